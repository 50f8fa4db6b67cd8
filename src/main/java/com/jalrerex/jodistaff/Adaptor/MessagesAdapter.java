/*
 * Renders a chat thread in a RecyclerView from a list of JsonObject rows. Each row carries an
 * integer "type" and a "chatMessage" string that Gson decodes into a ThreadMessage; date rows also
 * carry a "date". onBindViewHolder fills in the text, time, delivery status, sender name, a
 * preview of the message being replied to, broadcast photo or video thumbnails, image or PDF
 * attachments and an email link. Taps, long presses and paging requests go to the hosting Context
 * through OnCallback. Tapping a PDF either opens a copy already stored under the external
 * Jodi/ChatMedia folder or starts a DownloadingTask, which reads the URL and file name that the
 * click handler last stored in shared fields.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CheckPermission;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.model.ChatImage;
import com.jalrerex.jodistaff.model.ThreadMessage;
import com.jalrerex.jodistaff.ui.WebLauncher;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * One ViewHolder class serves all three row layouts, so any view that a given layout lacks comes
 * back null from findViewById, and bind code must allow for that.
 */
public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.ViewHolder> {

    private static final String TAG = "MessagesAdapter";
    /**
     * Name of the private SharedPreferences file opened in the constructor.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Request code handed to CheckPermission when openPdf asks for the camera and storage
     * permissions.
     */
    private static final int MULTIPLE_PERMISSIONS_PHOTO = 10231;
    public Context context;
    /**
     * Minimum list size before reaching the last row triggers paging; the default 4 is replaced by
     * the constructor argument. With limit 20, a list of 15 rows never asks for more, while a list
     * of 20 asks when position 19 is bound.
     */
    int limit = 4;
    /**
     * Set by the host once no older messages remain; while true, binding the last row no longer
     * calls loadMoreMessages.
     */
    boolean allDone = false;
    /**
     * Turned on when a page is requested and turned off again by update(), so re-binding the last
     * row during scrolling does not fire duplicate requests.
     */
    boolean isLoading = false;
    /**
     * Each element needs an int "type" and a "chatMessage" string holding JSON; rows of type 3
     * also need a "date" string for the separator header.
     */
    List<JsonObject> threadMessages;
    Gson gson = new Gson();


    /**
     * Written by the PDF click handler just before DownloadingTask is started, then read in
     * doInBackground. All rows share this one pair, so a task uses whatever the most recent tap
     * stored.
     */
    private String downloadUrl = "", downloadFileName = "";
    SharedPreferences sharedPreferences;
    /**
     * A single dialog reused by every download; it starts indeterminate and switches to a 0–100
     * bar on the first progress update.
     */
    ProgressDialog mProgressDialog;

    /**
     * The context must implement OnCallback or a RuntimeException is thrown. It is also cast to
     * Activity in the long-press sheet and in openPdf, so in practice it must be an Activity as
     * well.
     */
    public MessagesAdapter(Context context, List<JsonObject> messages, int limit) {
        this.context = context;
        this.threadMessages = messages;
        this.limit = limit;
        if (context instanceof OnCallback) {
            onCallback = (OnCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // Built once here, so each DownloadingTask only has to set the message and show the
        // dialog.
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);
    }

    /**
     * Swaps in the new list and clears isLoading, so the next bind of the last row may request
     * another page, then redraws every row.
     */
    public void update(List<JsonObject> messages) {
        this.threadMessages = messages;
        isLoading = false;
        notifyDataSetChanged();
    }


    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Passing true stops all further paging requests until it is set back to false.
     */
    public void setAllDone(boolean allDone) {
        this.allDone = allDone;
    }

    /**
     * Ids follow the adapter position, so a message's id changes whenever rows are inserted in
     * front of it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reads the row's "type" to choose a layout. A missing or non-numeric value throws inside the
     * try and falls back to 1. For example, {"type":2} gives 2, while a row with no "type" key
     * hits a null dereference and gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 1;
        try {
            viewType = threadMessages.get(position).get("type").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return viewType;
    }

    /**
     * Type 1 inflates chat_you_card and type 2 inflates chat_me_card; any other value, including
     * 3, gets the date separator layout.
     */
    @Override
    public MessagesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_you_card, parent, false);
        } else if (viewType == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_me_card, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_date_separator, parent, false);
        }
        MessagesAdapter.ViewHolder vh = new MessagesAdapter.ViewHolder(v);
        return vh;
    }

    /**
     * Binding runs in two guarded passes over the same row. The first sets text, time, status and
     * sender name, or the header for date rows. The second wires the reply preview, broadcast
     * media, attachments, the email link and the long-press menu. An exception in either pass is
     * printed and the rest of that pass is skipped.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Holders are recycled, so the reply image container is made visible again here and then
        // hidden further down by whichever reply case applies.
        holder.replyBroadcastImageContainer.setVisibility(View.VISIBLE);
        // The request fires only when the list holds at least limit rows, the last position is
        // being bound, no load is pending and more pages exist. isLoading is set before the
        // callback so a re-bind cannot repeat it.
        if (threadMessages.size() >= limit) {
            if (position == (threadMessages.size() - 1) && !isLoading && !allDone) {
                isLoading = true;
                Log.d(TAG, "LOAD MORE MESSAGES........");
                onCallback.loadMoreMessages();
            }
        }

        try {
            JsonObject rowObj = threadMessages.get(position);
            ThreadMessage chatMessage = gson.fromJson(rowObj.get("chatMessage").getAsString(), ThreadMessage.class);
            Log.d(TAG, "message::" + gson.toJson(chatMessage));
            Log.d(TAG, "message::reply::" + gson.toJson(chatMessage.getReplyInfo()));
            // Date rows only get their header text. Other rows first hide the image and PDF
            // containers and show the text view, so a recycled holder does not keep the previous
            // row's media.
            if (rowObj.get("type").getAsInt() == 3) {
                String date = rowObj.get("date").getAsString();
                holder.dateHeader.setText(date);
            } else {
                Log.d(TAG, gson.toJson(chatMessage));
                holder.broadcastImageContainer.setVisibility(View.GONE);
                holder.pdfContainer.setVisibility(View.GONE);
                holder.message.setVisibility(View.VISIBLE);
                holder.message.setText(chatMessage.getMessage());
                holder.createdTime.setText(CommonHelper.chatFormatDateTime(chatMessage.getCreated()));
                try {
                    // Only layouts that contain a messageStatus view get a status icon. More than
                    // 3 failed sends shows the danger icon: a count of 4 shows danger and a count
                    // of 3 shows done.
                    if (holder.status != null) {
                        if (chatMessage.getFailedCount() > 3) {
                            holder.status.setImageDrawable(context.getResources().getDrawable(R.drawable.danger));
                        } else {
                            holder.status.setImageDrawable(context.getResources().getDrawable(R.drawable.done));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // creatorInfo is a JSON string. When it decodes to null, a fixed support label
                    // is shown. Otherwise first and last name are joined with a space; a missing
                    // name key throws into the catch, and the holder keeps whatever name it showed
                    // before.
                    if (holder.creatorName != null) {
                        JsonObject creatorInfo = gson.fromJson(chatMessage.getCreatorInfo(), JsonObject.class);
                        Log.d(TAG, "onBindViewHolder: Creator Info : " + gson.toJson(creatorInfo));
                        if (creatorInfo != null) {
                            if (creatorInfo.get("id").getAsString() != null) {
                                String creatorName = creatorInfo.get("firstName").getAsString() + " " + creatorInfo.get("lastName").getAsString();
                                if (!creatorName.equals("")) {
                                    holder.creatorName.setText(creatorName);
                                }
                            }
                        } else {
                            holder.creatorName.setText("Jodie Support");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The row is decoded again into final locals so the anonymous listeners below can capture
        // the message and the raw row.
        try {
            final JsonObject rowObj = threadMessages.get(position);
            final ThreadMessage chatMessage = gson.fromJson(rowObj.get("chatMessage").getAsString(), ThreadMessage.class);
            Log.d("Chatmessagesinadapter", "abcd" + chatMessage.toString());
            Log.d("ROWOBJ ", "abcd  " + gson.toJson(rowObj));
            // first check for replies
            holder.replyContainer.setVisibility(View.GONE);
            // The reply block runs only when replyInfo is a non-empty JSON string. replyFound
            // records whether anything worth showing was filled in, and it alone decides whether
            // the reply container appears at the end.
            if (chatMessage.getReplyInfo() != null && !chatMessage.getReplyInfo().equals("")) {
                Log.d(TAG + ":REPLY", "HERE => " + chatMessage.getMessage());
                Log.d(TAG + ":REPLY", chatMessage.getReplyInfo());
                JsonObject replyInfo = gson.fromJson(chatMessage.getReplyInfo().toString(), JsonObject.class);
                boolean replyFound = false;
                try {
                    // attachment_info type 3 shows the replied-to image through Glide, type 2
                    // shows a PDF card, and any other type falls back to the reply text view. An
                    // explicit JSON null hides both media containers, and a missing key shows the
                    // text view.
                    if (replyInfo.has("attachment_info")) {
                        if (!replyInfo.get("attachment_info").isJsonNull()) {
                            JsonObject attachment_info = gson.fromJson(replyInfo.get("attachment_info").toString(), JsonObject.class);

                            Log.d(TAG, "onBindViewHolder:ATTACHTYPE " + attachment_info.get("type"));
                            if (attachment_info.has("type")) {
                                Log.d(TAG, "onBindViewHolder:INSIDETYPE " + attachment_info.get("type").getAsInt());
                                if (attachment_info.get("type").getAsInt() == 3) {
                                    Log.d(TAG, "onBindViewHolder:INSIDETYPE1 " + attachment_info.get("type").getAsInt());

                                    RequestOptions options = new RequestOptions();
                                    options.placeholder(R.drawable.ic_gallery);
                                    options.apply(RequestOptions.noTransformation());
                                    options.error(R.drawable.ic_gallery);
                                    Log.d(TAG, "onBindViewHolder:PATH " + attachment_info.get("url").getAsString());
                                    holder.replyBroadcastImageContainer.setVisibility(View.VISIBLE);
                                    holder.replyPdfContainer.setVisibility(View.GONE);
                                    holder.replyToMessage.setVisibility(View.GONE);
                                    Glide.with(context)
                                            .setDefaultRequestOptions(options)
                                            .load(attachment_info.get("url").getAsString())
                                            .into(holder.replyBroadcastImage);
                                    replyFound = true;
                                } else if (attachment_info.get("type").getAsInt() == 2) {
                                    // Size is divided by 1000 and labelled KB; for example, a size
                                    // of 245760 displays as "245.76 KB".
                                    double fileSize = attachment_info.get("size").getAsDouble() / 1000;
                                    holder.replyPdfContainer.setVisibility(View.VISIBLE);
                                    holder.replyBroadcastImageContainer.setVisibility(View.GONE);
                                    holder.replyToMessage.setVisibility(View.GONE);
                                    holder.replyPdfImage.setImageDrawable(context.getResources().getDrawable(R.drawable.pdf));
                                    holder.replyPdfFileName.setText(attachment_info.get("attachmentName").getAsString());
                                    holder.replyPdfFileSize.setText(fileSize + " KB");
                                    replyFound = true;
                                } else {
                                    holder.replyPdfContainer.setVisibility(View.GONE);
                                    holder.replyBroadcastImageContainer.setVisibility(View.GONE);
                                    holder.replyToMessage.setVisibility(View.VISIBLE);
                                }
                            }

                        } else {
                            holder.replyBroadcastImageContainer.setVisibility(View.GONE);
                            holder.replyPdfContainer.setVisibility(View.GONE);
                        }
                    } else {
                        holder.replyPdfContainer.setVisibility(View.GONE);
                        holder.replyBroadcastImageContainer.setVisibility(View.GONE);
                        holder.replyToMessage.setVisibility(View.VISIBLE);
                    }
                    // A "message" key hides the main broadcast and PDF containers, which the
                    // attachment code further down may show again. Only non-empty text counts as
                    // found: a reply with an unknown attachment type and an empty message leaves
                    // replyFound false, and the whole preview is hidden.
                    if (replyInfo.has("message")) {
                        holder.broadcastImageContainer.setVisibility(View.GONE);
                        holder.pdfContainer.setVisibility(View.GONE);
                        Log.d(TAG, "onBindViewHolder:REPLYINFO " + replyInfo.get("message").getAsString());
                        if (!replyInfo.get("message").getAsString().equals("")) {
                            Log.d(TAG, "onBindViewHolder:NOTCOMING " + replyInfo.get("message").getAsString());
                            holder.replyToMessage.setText(replyInfo.get("message").getAsString());
                            replyFound = true;
                        }


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Each name part becomes "" when it is absent or empty, so a reply creator
                    // with only a first name shows that name followed by a trailing space.
                    if (replyInfo.has("creatorInfo")) {
                        Log.d(TAG + ":REPLY1::", chatMessage.getReplyInfo());
                        if (!replyInfo.get("creatorInfo").toString().equals("")) {
                            Log.d(TAG + ":REPLY2::", chatMessage.getReplyInfo());
                            JsonObject creatorInfo = gson.fromJson(replyInfo.get("creatorInfo").toString(), JsonObject.class);
                            Log.d(TAG + ":REPLY3::", gson.toJson(creatorInfo));
                            String firstName = creatorInfo != null && creatorInfo.has("firstName") && !creatorInfo.get("firstName").getAsString().equals("") ? creatorInfo.get("firstName").getAsString() : "";
                            String lastName = creatorInfo != null && creatorInfo.has("lastName") && !creatorInfo.get("lastName").getAsString().equals("") ? creatorInfo.get("lastName").getAsString() : "";
                            Log.d(TAG + ":REPLY4::", firstName + " " + lastName);
                            holder.chatReplyToCreatorName.setText(firstName + " " + lastName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG + ":REPLY5::", gson.toJson(replyFound));
                // If nothing was found, the reply container and both of its media containers are
                // hidden, so no stale preview survives recycling.
                if (replyFound) {
                    holder.replyContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.replyContainer.setVisibility(View.GONE);
                    holder.replyBroadcastImageContainer.setVisibility(View.GONE);
                    holder.replyPdfContainer.setVisibility(View.GONE);
                }
            }


            // Both broadcast containers start hidden and are shown only for a non-empty "photo" or
            // "videoThumb"; a broadcast that has both shows both.
            holder.broadcastImageContainer.setVisibility(View.GONE);
            holder.broadcastVideoContainer.setVisibility(View.GONE);
            if (chatMessage.getBroadcastInfo() != null && !chatMessage.getBroadcastInfo().equals("")) {
                final JsonObject brodcastInfo = gson.fromJson(chatMessage.getBroadcastInfo().toString(), JsonObject.class);
                try {
                    Log.d(TAG + ":BINFO", "BROADCAST");
                    Log.d(TAG + ":BINFO", gson.toJson(brodcastInfo));
                    if (brodcastInfo.has("photo") && !brodcastInfo.get("photo").getAsString().equals("")) {
                        holder.broadcastImageContainer.setVisibility(View.VISIBLE);
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.ic_gallery);
                        options.apply(RequestOptions.noTransformation());
                        options.error(R.drawable.ic_gallery);
                        Glide.with(context)
                                .setDefaultRequestOptions(options)
                                .load(brodcastInfo.get("photo").getAsString())
                                .into(holder.broadcastImage);
                        // Opens the photo as a ChatImage with a fixed id of 1. A missing
                        // "photoName" throws inside the try, and the image is not opened.
                        holder.broadcastImageContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d(TAG, "onClick: Type broadCAst");
                                try {
                                    ChatImage chatImage = new ChatImage();
                                    chatImage.setId(1);
                                    chatImage.setUrl(brodcastInfo.get("photo").getAsString());
                                    chatImage.setName(brodcastInfo.get("photoName").getAsString());
                                    onCallback.openImage(chatImage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    if (brodcastInfo.has("videoThumb") && !brodcastInfo.get("videoThumb").getAsString().equals("")) {
                        holder.broadcastVideoContainer.setVisibility(View.VISIBLE);
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.ic_gallery);
                        options.apply(RequestOptions.noTransformation());
                        options.error(R.drawable.ic_gallery);
                        Glide.with(context)
                                .setDefaultRequestOptions(options)
                                .load(brodcastInfo.get("videoThumb").getAsString())
                                .into(holder.broadcastVideo);

                        // The whole broadcast JSON is passed to the host, which decides how to
                        // play the video.
                        holder.broadcastVideoContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    onCallback.openVideo(brodcastInfo);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // getAttachment() is dereferenced here, so a null attachment throws into the outer
            // catch, and the long-press and email wiring below is then skipped for that row.
            if (!chatMessage.getAttachment().equals("") && !chatMessage.getAttachment().equals("")) {
                final JsonObject attchmentInfo = gson.fromJson(chatMessage.getAttachment(), JsonObject.class);

                try {
                    Log.d(TAG + ":BINFO", "THISISWHATISCOMING " + chatMessage.getAttachment());
                    Log.d(TAG + ":BINFO", "THISISWHATISCOMINGkkk" + gson.toJson(attchmentInfo));

                    // url is what will decide now
                    if (attchmentInfo.has("url")) {
                        int finalIsImageArchive;
                        int finalId;

                        // Without an "id" key, the id defaults to 1 and the archive flag to 0.
                        // With an id, "isArchived" is read only when it is present and not JSON
                        // null. For example, {"url":"u","type":3,"id":57} gives id 57 and archived
                        // 0.
                        if (attchmentInfo.has("id")) {
                            if (attchmentInfo.get("id") != null && !attchmentInfo.get("id").equals("")) {
                                finalId = attchmentInfo.get("id").getAsInt();
                                Log.d(TAG, "onBindViewHolder: ID : " + finalId);
                            } else {
                                finalId = 1;
                            }
                            if (attchmentInfo.has("isArchived") && !attchmentInfo.get("isArchived").isJsonNull() && !attchmentInfo.get("isArchived").equals("")) {
                                finalIsImageArchive = attchmentInfo.get("isArchived").getAsInt();
                                Log.d(TAG, "onBindViewHolder: IsArchived: " + finalIsImageArchive);
                            } else {
                                finalIsImageArchive = 0; // default not archived
                            }
                        } else {
                            finalId = 1;
                            finalIsImageArchive = 0;
                        }

                        // An empty "url" string, like a missing "url" key, hands the row to
                        // checkImageFromLocal, which renders from the message's local path
                        // instead.
                        if (!attchmentInfo.get("url").getAsString().equals("")) {
                            // Only type 3 is drawn as an image; every other type with a URL, such
                            // as 2, is treated as a PDF card.
                            if (attchmentInfo.get("type").getAsInt() == 3) {
                                Log.d(TAG, "InaType3");
                                Log.d(TAG, "onBindViewHolder:COMING " + attchmentInfo.get("type").getAsInt() + " " + attchmentInfo.get("url").getAsString());
                                holder.pdfContainer.setVisibility(View.GONE);
                                holder.broadcastImageContainer.setVisibility(View.VISIBLE);
                                RequestOptions options = new RequestOptions();
                                options.placeholder(R.drawable.ic_gallery);
                                options.apply(RequestOptions.noTransformation());
                                options.error(R.drawable.ic_gallery);
                                Glide.with(context)
                                        .setDefaultRequestOptions(options)
                                        .load(attchmentInfo.get("url").getAsString())
                                        .into(holder.broadcastImage);

                                // Copied into final locals because the anonymous click listener
                                // cannot capture the reassigned finalId and finalIsImageArchive
                                // variables.
                                final int finalId1 = finalId;
                                final int finalIsImageArchive1 = finalIsImageArchive;
                                holder.broadcastImageContainer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            Log.d(TAG, "onClick: Type chatMsg");
                                            ChatImage chatImage = new ChatImage();
                                            chatImage.setId(finalId1);
                                            chatImage.setCaption(chatMessage.getMessage());
                                            chatImage.setUrl(attchmentInfo.get("url").getAsString());
                                            chatImage.setName(attchmentInfo.get("attachmentName").getAsString());
                                            chatImage.setIsImageArchive(finalIsImageArchive1);
                                            // requestType is copied only when it is non-zero;
                                            // otherwise ChatImage keeps its own default.
                                            if (chatMessage.getRequestType() != 0) {
                                                Log.d(TAG, "onClick: REQTYPE " + chatMessage.getRequestType());
                                                chatImage.setRequestType(chatMessage.getRequestType());
                                            }
                                            Log.d("Image:ooo", "sss" + chatImage.toString());
                                            onCallback.openImage(chatImage);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Log.d(TAG, "onClick: ERROR : " + e.getMessage());
                                        }
                                    }
                                });
                            } else {
                                Log.d(TAG, "InaType2");
                                // The message text is hidden for PDFs, and the size is shown
                                // divided by 1000 with a KB label, the same way as in the reply
                                // card.
                                double fileSize = attchmentInfo.get("size").getAsDouble() / 1000;
                                holder.message.setVisibility(View.GONE);
                                holder.pdfContainer.setVisibility(View.VISIBLE);
                                holder.pdfImage.setImageDrawable(context.getResources().getDrawable(R.drawable.pdf));
                                holder.pdfFileName.setText(attchmentInfo.get("attachmentName").getAsString());
                                holder.pdfFileSize.setText(fileSize + " KB");

                                holder.pdfContainer.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The attachment is decoded again at tap time, and its URL
                                        // and name are stored in the shared fields that
                                        // DownloadingTask reads once it is started.
                                        JsonObject attachment = gson.fromJson(chatMessage.getAttachment(), JsonObject.class);
                                        downloadUrl = attachment.get("url").getAsString();
                                        downloadFileName = attachment.get("attachmentName").getAsString();
                                        File checkFile = new File(Environment.getExternalStorageDirectory() + "/Jodi/ChatMedia", downloadFileName);
                                        Log.d(TAG, "onClick:FILENAME " + downloadFileName);
                                        // The stored copy is opened only if it exists and its
                                        // canonical path lies under the ChatMedia folder, so a
                                        // name with ".." or separators that resolve elsewhere goes
                                        // to the download path. The download task applies the same
                                        // folder check before writing.
                                        if (checkFile.exists() && isInsideFolder(checkFile.getParentFile(), checkFile)
                                                && isInsideFolder(new File(Environment.getExternalStorageDirectory() + "/Jodi/ChatMedia"), checkFile)) {
                                            openPdf(checkFile);
                                        } else {
                                            new DownloadingTask().execute();
                                        }

                                    }
                                });

                                // The name, size and icon views forward taps to the container, so
                                // the whole card triggers the same open-or-download logic.
                                holder.pdfFileName.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        holder.pdfContainer.performClick();
                                    }
                                });

                                holder.pdfFileSize.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        holder.pdfContainer.performClick();
                                    }
                                });

                                holder.pdfImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        holder.pdfContainer.performClick();
                                    }
                                });
                            }
                        } else {
                            Log.d(TAG, "onBindViewHolder:COMINGHERE " + chatMessage.getLocalUrl());
                            checkImageFromLocal(holder, chatMessage);
                        }

                    } else {
                        Log.d(TAG, "onBindViewHolder:COMINGELSE ");
                        checkImageFromLocal(holder, chatMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "onBindViewHolder: ERROR :" + e.getMessage());
                }
            }

            // A long press highlights the row and shows a bottom sheet with copy and reply
            // actions. Each action, and cancelling the sheet, clears the highlight. Returning true
            // consumes the press.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    highlightView(holder);
                    View sheetView = ((Activity) context).getLayoutInflater().inflate(R.layout.chat_reply_copy_file, null);
                    final Dialog mBottomSheetDialog2 = new Dialog(context, R.style.MaterialDialogSheet);
                    mBottomSheetDialog2.setContentView(sheetView);
                    mBottomSheetDialog2.setCancelable(true);
                    mBottomSheetDialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mBottomSheetDialog2.getWindow().setGravity(Gravity.BOTTOM);
                    mBottomSheetDialog2.show();

                    LinearLayout copyContainer = (LinearLayout) sheetView.findViewById(R.id.copyContainer);
                    LinearLayout replyToContainer = (LinearLayout) sheetView.findViewById(R.id.replyToContainer);


                    copyContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Puts the message text on the clipboard, then closes the sheet and
                            // removes the highlight.
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(chatMessage.getMessage());
                            mBottomSheetDialog2.dismiss();
                            holder.itemView.setBackgroundColor(Color.TRANSPARENT);

                        }
                    });

                    replyToContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // The row counts as sent by the user when its holder was built from
                            // view type 2, the chat_me_card layout.
                            boolean fromMe = holder.getItemViewType() == 2;
                            Log.d("INREPLYHHH", "bdbnsdbid " + chatMessage.getId());
                            Log.d("INREPLYHHH", "bdbnsdb " + chatMessage.toString());
                            onCallback.reply(chatMessage.getId(), chatMessage, true, fromMe);
                            mBottomSheetDialog2.dismiss();
                            holder.itemView.setBackgroundColor(Color.TRANSPARENT);

                        }
                    });

                    mBottomSheetDialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
                        }
                    });

                    return true;
                }
            });

            try {
                // Child views that handle touches themselves forward long presses to itemView, so
                // the sheet opens wherever the bubble is pressed.
                holder.message.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        holder.itemView.performLongClick();
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                holder.broadcastImageContainer.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        holder.itemView.performLongClick();
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                holder.createdTime.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        holder.itemView.performLongClick();
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The email link is shown only for sourceType 2 with a non-empty "emailFile" value,
            // and it opens that value in WebLauncher under the "url" extra. It is hidden first so
            // recycled rows do not keep it.
            holder.viewEmail.setVisibility(View.GONE);
            if (chatMessage.getSourceType() == 2 && chatMessage.getAttachment() != null && !chatMessage.getAttachment().equals("")) {
                try {
                    final JsonObject attachments = gson.fromJson(chatMessage.getAttachment().toString(), JsonObject.class);
                    if (attachments.has("emailFile") && !attachments.get("emailFile").getAsString().equals("")) {
                        holder.viewEmail.setVisibility(View.VISIBLE);
                        holder.viewEmail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    Intent send = new Intent(context, WebLauncher.class);
                                    send.putExtra("url", attachments.get("emailFile").getAsString());
                                    context.startActivity(send);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // status and creatorName are null-checked because only some of the inflated
                // layouts contain those views.
                if (holder.status != null) {
                    holder.status.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            holder.itemView.performLongClick();
                            return false;
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                holder.pdfFileSize.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        holder.itemView.performLongClick();
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                holder.pdfFileName.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        holder.itemView.performLongClick();
                        return false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (holder.creatorName != null) {
                    holder.creatorName.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            holder.itemView.performLongClick();
                            return false;
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks CheckPermission for the camera and write-storage permissions, then opens the file only
     * if both are already held at that moment; otherwise no viewer is launched by this call. After
     * a failed download the file is null, and the resulting exception is caught inside the
     * Runnable, so nothing opens.
     */
    private void openPdf(final File checkFile) {
        Log.d("InOpenPdf", "abcd"+checkFile);
        String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CheckPermission checkPermission = new CheckPermission(context, MULTIPLE_PERMISSIONS_PHOTO);
        checkPermission.multiProcess(PERMISSIONS);
        if (checkPermission.hasPermissions(context, PERMISSIONS)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        File pdfFile = new File(checkFile.getAbsolutePath());
                        Log.d(TAG, pdfFile.getAbsolutePath());
                        Log.d(TAG, "URI: " + pdfFile.toURI().toString());
                        Log.d(TAG, "Authority: " + pdfFile.toURI().getAuthority());
                        // The authority is the package name plus ".provider", and FileProvider
                        // only resolves it if the manifest declares a provider with that
                        // authority. The read-grant flag lets the external PDF viewer open the
                        // returned content URI.
                        Uri photoUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", pdfFile);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(photoUri, "application/pdf");
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            if (checkPermission.isDNDOn() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonHelper.openAppSettingsPage(context);
                    }
                };
            }
        }
    }


    /**
     * Used when an attachment has no usable URL. A missing "type" counts as 0. Type 3 with a
     * non-empty local path loads that path through Glide and opens it as a ChatImage with id 1;
     * type 3 with an empty path leaves the containers as the first pass set them. Any other type
     * shows the PDF card with the raw "size" string, not converted to KB.
     */
    private void checkImageFromLocal(final MessagesAdapter.ViewHolder holder, final ThreadMessage chatMessage) {
        Log.d(TAG, "checkImageFromLocal:ATTACHMENT " + chatMessage.getAttachment());
        JsonParser parser = new JsonParser();
        JsonObject attachment = (JsonObject) parser.parse(chatMessage.getAttachment().toString());
        int type = 0;
        if (attachment.has("type")) {
            type = attachment.get("type").getAsInt();
        }
        if (type == 3) {
            if (!chatMessage.getLocalUrl().equals("")) {
                holder.broadcastImageContainer.setVisibility(View.VISIBLE);
                holder.pdfContainer.setVisibility(View.GONE);
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.ic_gallery);
                options.apply(RequestOptions.noTransformation());
                options.error(R.drawable.ic_gallery);
                Glide.with(context)
                        .setDefaultRequestOptions(options)
                        .load(chatMessage.getLocalUrl())
                        .into(holder.broadcastImage);
                holder.broadcastImageContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "checkImageFromLocal: Type 3 ");
                        try {
                            ChatImage chatImage = new ChatImage();
                            chatImage.setId(1);
                            chatImage.setCaption(chatMessage.getMessage());
                            chatImage.setUrl(chatMessage.getLocalUrl());
                            onCallback.openImage(chatImage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } else {
            holder.pdfContainer.setVisibility(View.VISIBLE);
            holder.pdfImage.setImageDrawable(context.getResources().getDrawable(R.drawable.pdf));
            holder.pdfFileName.setText(attachment.get("attachmentName").getAsString());
            holder.pdfFileSize.setText(attachment.get("size").getAsString());
        }

    }

    /**
     * Compares canonical paths, which resolve ".." segments and symlinks. A separator is appended
     * so that a sibling folder such as ChatMedia2 does not count as inside ChatMedia. With folder
     * /s/Jodi/ChatMedia, the name "../x.pdf" resolves to /s/Jodi/x.pdf and returns false; the
     * folder itself also returns false, and any IOException returns false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Marks the long-pressed row. Each sheet action, and cancelling the sheet, resets the
     * background to transparent.
     */
    private void highlightView(ViewHolder holder) {
        holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.border_bottom_1_selected));
    }
    @Override
    public int getItemCount() {
        return threadMessages.size();
    }


    /**
     * Unlike update(), this replaces the list without notifying the RecyclerView and without
     * clearing isLoading.
     */
    public void setData(List<JsonObject> messages) {
        this.threadMessages = messages;
    }


    /**
     * Views are looked up in field initializers, which run after super(v) has set itemView. A view
     * missing from the inflated layout stays null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        // date separator
        public LinearLayout dateContainer = (LinearLayout) itemView.findViewById(R.id.dateContainer);
        public TextView dateHeader = (TextView) itemView.findViewById(R.id.dateHeader);

        //Normal text containers
        LinearLayout normalMessageContainer = (LinearLayout) itemView.findViewById(R.id.normal_message_container);
        public LinearLayout creatorNameContainer = (LinearLayout) itemView.findViewById(R.id.chat_sender_name_container);
        public TextView creatorName = (TextView) itemView.findViewById(R.id.creatorName);
        public TextView message = (TextView) itemView.findViewById(R.id.message);
        public TextView viewEmail = (TextView) itemView.findViewById(R.id.view_email);
        public TextView createdTime = (TextView) itemView.findViewById(R.id.createdDate);
        public ImageView status = (ImageView) itemView.findViewById(R.id.messageStatus);

        // broadcast section
        // image section
        public FrameLayout broadcastImageContainer = (FrameLayout) itemView.findViewById(R.id.broadcast_image_container);
        public FrameLayout broadcastVideoContainer = (FrameLayout) itemView.findViewById(R.id.broadcast_video_container);

        public ImageView broadcastVideo = (ImageView) itemView.findViewById(R.id.broadcast_video);
        public ImageView broadcastImage = (ImageView) itemView.findViewById(R.id.broadcast_image);
        public ImageView videoIcon = (ImageView) itemView.findViewById(R.id.video_icon);


        //reply to section
        public LinearLayout replyContainer = (LinearLayout) itemView.findViewById(R.id.reply_to_container);
        public TextView chatReplyToCreatorName = (TextView) itemView.findViewById(R.id.chat_reply_to_creator_name);
        public TextView replyToMessage = (TextView) itemView.findViewById(R.id.reply_to_formatted_message);
        public FrameLayout replyBroadcastImageContainer = (FrameLayout) itemView.findViewById(R.id.broadcast_reply_image_container);

        public ImageView replyBroadcastImage = (ImageView) itemView.findViewById(R.id.broadcast_reply_image);
        public ImageView replyPdfImage = (ImageView) itemView.findViewById(R.id.pdf_reply_image);
        public TextView replyPdfFileName = (TextView) itemView.findViewById(R.id.pdf_reply_name);
        public TextView replyPdfFileSize = (TextView) itemView.findViewById(R.id.pdf_reply_size);
        public RelativeLayout replyPdfContainer = (RelativeLayout)itemView.findViewById(R.id.pdf_reply_container);

        // attachment
        public ImageView pdfImage = (ImageView) itemView.findViewById(R.id.pdf_image);
        public TextView pdfFileName = (TextView) itemView.findViewById(R.id.pdf_name);
        public TextView pdfFileSize = (TextView) itemView.findViewById(R.id.pdf_size);
        public RelativeLayout pdfContainer = (RelativeLayout) itemView.findViewById(R.id.pdf_container);

        public ImageView threadImage;

        public ViewHolder(View v) {
            super(v);

        }
    }

    /**
     * Downloads downloadUrl into Jodi/ChatMedia/downloadFileName on a background thread, showing
     * progress in the shared dialog, then opens the result with openPdf. A failed download leaves
     * outputFile null.
     */
    private class DownloadingTask extends AsyncTask<Void, Integer, Void> {

        File mediaFolder = null;
        File outputFile = null;

        /**
         * Runs on the UI thread before the download starts, so the dialog is visible while the
         * connection opens.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage("Downloading... ");
            mProgressDialog.show();
        }

        /**
         * Runs on the UI thread after the download, opening either the finished file or null after
         * a failure, then dismissing the dialog.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            openPdf(outputFile);
            mProgressDialog.dismiss();
        }

        /**
         * The first update switches the dialog from indeterminate to a 0–100 scale, and each later
         * one moves the bar to the published percentage.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(values[0]);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpURLConnection c = null;
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                URL url = new URL(downloadUrl);
                c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.connect();
                // getContentLength returns -1 when the server sends no length; in that case no
                // progress is published and the dialog stays indeterminate.
                int lenghtOfFile = c.getContentLength();

                // Any status other than 200 throws, so the catch below cleans up and no partial
                // file is opened.
                if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "Server returned HTTP " + c.getResponseCode()
                            + " " + c.getResponseMessage());
                    throw new IOException("Server returned HTTP " + c.getResponseCode());
                }

                mediaFolder = new File(
                        String.valueOf(Environment
                                .getExternalStorageDirectory() + "/" + "Jodi" + "/" + "ChatMedia"));

                Log.d(TAG, "doInBackground: " + mediaFolder.getAbsolutePath());
                if (!mediaFolder.exists()) {
                    mediaFolder.mkdirs();
                    Log.e(TAG, "Directory Created.");
                }


                outputFile = new File(mediaFolder, downloadFileName);
                // A name that resolves outside the media folder is refused before any file is
                // created or written.
                if (!isInsideFolder(mediaFolder, outputFile)) {
                    throw new IOException("Invalid file name: " + downloadFileName);
                }
                Log.d(TAG, "doInBackground:OF" + outputFile.getAbsolutePath());
                if (!outputFile.exists()) {
                    outputFile.createNewFile();
                    Log.e(TAG, "File Created");
                }

                fos = new FileOutputStream(outputFile);

                is = c.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;
                long total = 0;

                // total is a long so that total * 100 cannot overflow: for a 30,000,000-byte file,
                // that product is 3,000,000,000, which exceeds the int range. With a 2048-byte
                // file, the first 1024-byte read publishes 50.
                while ((len1 = is.read(buffer)) != -1) {
                    total += len1;
                    if (lenghtOfFile > 0) {
                        publishProgress((int) (total * 100 / lenghtOfFile));
                    }
                    fos.write(buffer, 0, len1);
                }
                fos.close();
                is.close();
            } catch (Exception e) {
                // On failure, the output stream is closed and the partial file is deleted, but
                // only when it lies inside the media folder. outputFile is then set to null so
                // onPostExecute receives null.
                e.printStackTrace();
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                if (outputFile != null && isInsideFolder(mediaFolder, outputFile)) {
                    outputFile.delete();
                }
                outputFile = null;
                Log.e(TAG, "Download Error Exception " + e.getMessage());
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (c != null) {
                    c.disconnect();
                }
            }
            return null;
        }

    }

    /**
     * Must be implemented by the context passed to the constructor. The adapter calls
     * loadMoreMessages when paging, reply with the message id, the message, true and whether it
     * was the user's own, openVideo with the broadcast JSON, and openImage with a prepared
     * ChatImage.
     */
    public interface OnCallback {
        void loadMoreMessages();

        void reply(int id, ThreadMessage message, boolean b, boolean b1);

        void openVideo(JsonObject brodcastInfo);

        void copy(int messageId, String chatMessage);

        void openImage(ChatImage chatImage);
    }


    /**
     * Assigned once in the constructor from the context and used by every click and paging path
     * above.
     */
    OnCallback onCallback;
}
