/*
 * Shows one support chat thread as a bottom-anchored list and lets the signed-in staff user send
 * text, photo and PDF messages, quote a message in a reply, and close the thread. History loads a
 * page at a time through getMessages into messagesMap, keyed by message id. updateView turns that
 * map into time-sorted JSON rows for MessagesAdapter and rebuilds idToIndex to match. sendMessage
 * stores an outgoing message locally, posts it to message/create (as a multipart upload when a
 * file is attached) and, once the server returns an id, adds it to the map and redraws.
 * Attachments gather in files from the picker, cropper and PDF selector results in
 * onActivityResult, and the upload dialog turns each one into its own message.
 */
package com.jalrerex.jodistaff.ui;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jalrerex.jodistaff.Adaptor.ChatFileAdapter;
import com.jalrerex.jodistaff.Adaptor.MessagesAdapter;
import com.jalrerex.jodistaff.AppClass;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.backgroundSync.ThreadsSync;
import com.jalrerex.jodistaff.helpers.BackgroundService;
import com.jalrerex.jodistaff.helpers.CheckPermission;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.libs.Cropper.CropImageView;
import com.jalrerex.jodistaff.libs.ImageResize.ImageResizer;
import com.jalrerex.jodistaff.libs.ImageResize.operations.ResizeMode;
import com.jalrerex.jodistaff.model.ChatFiles;
import com.jalrerex.jodistaff.model.ChatImage;
import com.jalrerex.jodistaff.model.ChatUserInfo;
import com.jalrerex.jodistaff.model.Employee;
import com.jalrerex.jodistaff.model.ThreadMessage;
import com.jalrerex.jodistaff.model.ThreadModel;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for a single thread, opened with threadId, name, picture, memberId and isOpen extras.
 * MessagesAdapter and ChatFileAdapter call back into it through reply, openImage, openVideo,
 * loadMoreMessages, copy and dismissDialog, so changes to those signatures must match both adapter
 * interfaces.
 */
public class Conversation extends AppCompatActivity implements MessagesAdapter.OnCallback, ChatFileAdapter.OnCallback {
    private static final String TAG = Conversation.class.getSimpleName();
    /**
     * SharedPreferences file read here for UID (the signed-in user id), M_COLOR (the theme color
     * string used for the toolbar, status bar and send button) and OPTIONS (a JSON object holding
     * a salutation map).
     */
    private static final String PREF_NAME = "USER_PREFERENCES";


    /**
     * Request code handed to CheckPermission for the camera and storage request. The photo path
     * and the PDF path both use this same code.
     */
    private static final int MULTIPLE_PERMISSIONS_PHOTO = 10231;
    /**
     * Serves both as the request code that starts PdfSelectorActivity and as the result code that
     * onActivityResult expects that activity to return, in place of RESULT_OK.
     */
    public static final int PDF_SELECTOR_CODE = 10232;


    Toolbar toolbar;
    EditText message;
    TextView userName, pdfFileName, pdfFileSize, replyName, replyMessageValue;
    SimpleDraweeView userProfile;
    ImageView sendChat, addFile, pdfImage, broadcastImage, cancelReply,scrollButton;
    RelativeLayout replyContainer, pdfContainer, progressBar;
    FrameLayout broadcastImageContainer;
    private int lastFirstVisiblePosition;
    JsonObject salutationOptions;

    private RecyclerView listsView;
    LinearLayoutManager llm;
    /**
     * threadId comes from the intent (0 if absent). index is a running position counter that
     * updateView and the send callback both reuse. replyTo holds the id of the message being
     * answered, and 0 means no reply. id holds the last server id returned by a send.
     */
    int threadId = 0, index = 0, replyTo = 0, id = 0, count = 0;
    boolean replyView = false;
    SharedPreferences sharedPreferences;
    AlertDialog alert = null;
    ThreadMessage replyInfo = null;
    File newFile;
    /**
     * 1024 x 1024 bounds the cropped photo's scale in onActivityResult. lastVisibleItemPos is
     * written by the scroll listener and read by updateView's delayed scroll.
     */
    int resizeWidth = 1024, resizeHeight = 1024,lastVisibleItemPos=0;
    int index1=0;
    int top=0;
    /**
     * One counter for the whole screen, raised by every failed send whatever message it belonged
     * to, and copied into msg.
     */
    int failedCount = 0;
    /**
     * messages, threadMessages and the JS list are rebuilt from messagesMap. threadMessagesJS is
     * the exact list of rows the adapter shows, newest first.
     */
    List<ThreadMessage> messages = new ArrayList<>();
    List<JsonObject> threadMessagesJS = new ArrayList<>();
    List<ThreadMessage> threadMessages = new ArrayList<>();
    /**
     * Holds the loaded and sent messages keyed by message id, so storing an id a second time
     * replaces the entry instead of adding one. updateView redraws from this map alone.
     */
    Map<Integer, ThreadMessage> messagesMap = new HashMap<>();
    List<ThreadMessage> messageList = new ArrayList<>();
    List<ThreadMessage> newMessageList = new ArrayList<>();
    ThreadMessage msg = new ThreadMessage();
    private int interval = 1000;
    final Handler handler = new Handler();
    MaterialDialog progress = null;
    ThreadModel threadInfo = null;
    ChatUserInfo chatUserInfo = null;
    private MessagesAdapter messagesAdapter;
    Gson gson = new Gson();
    ZDBHelper dbHelper = new ZDBHelper();
    private boolean isActiveActivity;
    /**
     * Paging state: offset is the number of messages already requested, and limit is the page size
     * sent to the server. tempId is pre-incremented in sendMessage, so the first local placeholder
     * id is 10000000, then 10000001, and so on.
     */
    int offset = 0, limit = 10, userId = 0, empAdminId = 0, tempId = 9999999, scrollPosition = 0;
    /**
     * Maps a message id to its adapter position in the sorted threadMessagesJS. updateView
     * rewrites it after every sort.
     */
    private Map<Integer, Integer> idToIndex = new HashMap<>();
    /**
     * attachmentType is filled from an outgoing attachment's JSON just before upload. isOpen comes
     * from the intent and decides whether the close-thread menu item shows.
     */
    int attachmentType = 0, isOpen = 0;
    String name = null;
    double size = 0;
    /**
     * Attachments picked but not yet sent. The upload dialog lists them, sends each one on Ok, and
     * then empties the list.
     */
    List<ChatFiles> files = new ArrayList<>();
    String empId = "0";
    String countryCode = "";
    String salutation = "";
    String phoneNumber = "";
    String firstName = "";
    String lastName = "";
    int memberId = 0, creatorId = 0;
    Employee employee = null;
    String connectedUserName = "", connectedUserProfile = "";
    /**
     * Image viewer dialog. openImage swaps in a new instance each time, and onPause dismisses
     * whichever one is current.
     */
    SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();

    /**
     * setOnScrollChangeListener, used below, exists only from API 23, hence the M requirement on
     * this method.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The loading dialog is shown even before the layout is set, and stays up until a
        // getMessages callback, the offline branch of getMessages, or onPause dismisses it.
        progress = new MaterialDialog.Builder(new ContextThemeWrapper(Conversation.this, R.style.AppTheme))
                .content("Loading...")
                .progress(true, 0)
                .cancelable(true).progressIndeterminateStyle(true).show();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.title_activity_conversation));
        // The database must be initiated before the getThreadInfo and getEmployeeData reads below.
        Database.initiate(Conversation.this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent i = getIntent();
        threadId = i.getIntExtra("threadId", 0);
        threadInfo = Database.getThreadInfo(threadId);
        Log.d(TAG, "threadId::" + threadId);
        connectedUserName = i.getStringExtra("name");
        connectedUserProfile = i.getStringExtra("picture");
        memberId = i.getIntExtra("memberId", 0);
        isOpen = i.getIntExtra("isOpen", 0);

        Log.d(TAG, "isOpen: => " + isOpen);
        Log.d(TAG, "memberId: => " + memberId);
        Log.d("sam", "threadId::" + connectedUserName + "-" + connectedUserProfile + "-");
        // UID defaults to 0 when nobody is stored. sendMessage uses it as the creator id of
        // outgoing messages.
        sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        userId = sharedPreferences.getInt("UID", 0);
        Log.d(TAG, "UID::" + userId);


        // M_COLOR falls back to the default_color resource. The stored value must be a string that
        // Color.parseColor accepts, such as #RRGGBB.
        toolbar.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        // Tints the round background drawable that is later set behind the send button.
        Drawable drawable = getResources().getDrawable(R.drawable.circle_bg_primary);
        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))), PorterDuff.Mode.SRC));


        userName = (TextView) findViewById(R.id.user_name);
        userProfile = (SimpleDraweeView) findViewById(R.id.user_picture);
        message = (EditText) findViewById(R.id.message);
        sendChat = (ImageView) findViewById(R.id.chat_send);
        addFile = (ImageView) findViewById(R.id.chat_add_file_button);
        replyContainer = (RelativeLayout) findViewById(R.id.replyContainer);
        listsView = (RecyclerView) findViewById(R.id.chats_container);
        replyName = (TextView) findViewById(R.id.replyName);
        pdfImage = (ImageView) findViewById(R.id.pdf_image);
        pdfFileName = (TextView) findViewById(R.id.pdf_name);
        pdfFileSize = (TextView) findViewById(R.id.pdf_size);
        pdfContainer = (RelativeLayout) findViewById(R.id.pdf_container);
        broadcastImageContainer = (FrameLayout) findViewById(R.id.broadcast_image_container);
        broadcastImage = (ImageView) findViewById(R.id.broadcast_image);
        replyMessageValue = (TextView) findViewById(R.id.replyMessageValue);
        cancelReply = (ImageView) findViewById(R.id.remove);
        progressBar = (RelativeLayout) findViewById(R.id.progress_bar);


        llm = new LinearLayoutManager(this);
        scrollButton= (ImageView) findViewById(R.id.down_scroll);


        // Profile of the signed-in user, whose name and phone go into creatorInfo on every
        // outgoing message.
        employee = Database.getEmployeeData(userId);

        // Everything sits in one try block, so a missing OPTIONS string or a null employee stops
        // the block early. In that case the name and phone fields keep their empty-string defaults
        // instead of crashing the screen. Gson returns null for an empty string, so the chained
        // getAsJsonObject throws and lands in the catch.
        try {
            String allOptions = sharedPreferences.getString("OPTIONS", "");
            salutationOptions = gson.fromJson(allOptions, JsonObject.class).getAsJsonObject("salutation");
            String id = employee.getSalutation();
            if (salutationOptions.has(id))
                salutation = salutationOptions.get(id).getAsString();


            salutation = employee.getSalutation();
            firstName = employee.getFirstName();
            lastName = employee.getLastName();
            phoneNumber = employee.getMobileNumber();
            Log.d(TAG, "allOptions==>" + allOptions);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts with no quoted message. reply makes the container visible, and a successful send
        // or the cancel button hides it again.
        replyContainer.setVisibility(View.GONE);


        // Shows the attach button only while the input is empty. Typing "hi" hides it, and
        // deleting the text brings it back, so a file can't be attached alongside typed text from
        // this button.
        message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (message.getText().toString().equals("")) {
                    addFile.setVisibility(View.VISIBLE);
                } else {
                    addFile.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // With a reversed layout stacked from the end, adapter position 0 is drawn at the bottom.
        // Together with the newest-first sort in updateView, the newest message sits at the bottom
        // and higher positions reach back into history.
        llm.setReverseLayout(true);
        llm.setSmoothScrollbarEnabled(false);
        llm.setStackFromEnd(true);

        listsView.setLayoutManager(llm);
        // Keeps the view anchored when the list gets shorter, for example when the soft keyboard
        // opens.
        listsView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Log.d(TAG, "scrollPosition -> " + scrollPosition);
                // A smaller bottom than before means the visible area shrank. Re-scrolling only
                // happens when the first visible item was position 0 before this change.
                if (bottom < oldBottom) {
                    if (scrollPosition == 0) {
                        // The 100 ms delay lets the new layout settle first. The runnable reads
                        // scrollPosition when it runs, after this callback has already refreshed
                        // it below, so a value above 10 scrolls back to that position and anything
                        // else goes to the newest message.
                        listsView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (scrollPosition > 10) {
                                    listsView.smoothScrollToPosition(scrollPosition);
                                } else {
                                    listsView.smoothScrollToPosition(0);
                                }
                            }
                        }, 100);
                    }
                }
                // Saved for the next layout change. A value of 0 means the newest message is in
                // view.
                scrollPosition = llm.findFirstVisibleItemPosition();
            }
        });

        // Tracks how far into history the user has scrolled, and shows a jump-to-newest button
        // once more than 10 rows sit below the viewport edge.
        listsView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            int scrollDy = 0;

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Log.d(TAG, "onScrollChange:SCROLLPOSITION a" + listsView.getScrollY() + "b" + listsView.getScrollState() + "c" + llm.findLastVisibleItemPosition() + "d" + oldScrollX);
                lastVisibleItemPos = llm.findLastVisibleItemPosition();
                Log.d(TAG, "onScrollChangeLastvisibble: lastvisibble" + lastVisibleItemPos);
                // Example: with rows 0–14 on screen, the last visible position is 14, which is
                // over 10, so the button appears. Tapping it jumps straight to position 0, the
                // newest message.
                if (llm.findLastVisibleItemPosition() > 10) {
                    scrollButton.setVisibility(View.VISIBLE);
                    scrollButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listsView.scrollToPosition(0);
                        }
                    });

                } else {
                    scrollButton.setVisibility(View.GONE);


                }
            }
        });
        // Applies the theme-tinted circle prepared above.
        sendChat.setBackground(drawable);

        // Colors the status bar with the theme color. The colors are only set on API 21 and up,
        // and any failure is logged and ignored.
        try {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(Color.parseColor(sharedPreferences.getString("M_COLOR",getString(R.string.default_color))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Keeps the keyboard closed when the screen opens, so the list is fully visible at first.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        userName.setText(connectedUserName);

        // The placeholder and error image cover both the loading time and a failed load of the
        // profile picture.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.user_loading);
        options.apply(RequestOptions.circleCropTransform());
        options.error(R.drawable.user_loading);
        Log.d("sam", "connectedUserProfile-" + connectedUserProfile + "-");
        try {
            // An empty picture URL falls back to the bundled placeholder drawable, still cropped
            // into a circle.
            if (!connectedUserProfile.equals("")) {
                Glide.with(this)
                        .setDefaultRequestOptions(options)
                        .load(connectedUserProfile)
                        .apply(RequestOptions.circleCropTransform())
                        .into(userProfile);
            } else {
                Glide.with(this)
                        .setDefaultRequestOptions(options)
                        .load(R.drawable.user_loading)
                        .apply(RequestOptions.circleCropTransform())
                        .into(userProfile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The action bar title is blanked because the toolbar layout shows user_name and
        // user_picture instead.
        getSupportActionBar().setTitle("");
        Log.d(TAG, "memberId::" + memberId);

        try {
            // Tapping anywhere on the toolbar opens the member's details, using the memberId extra
            // (0 if absent).
            toolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "memberId::" + "Coming here" + memberId);
                    Intent intent = new Intent(Conversation.this, MemberDetailsNew.class);
                    intent.putExtra("id", memberId);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
        }
        // When attachments are already waiting, the button reopens the upload dialog instead of
        // asking for another type.
        addFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (files.size() > 0) {
                    getUploadDialog();
                } else {
                    openTypeSelector();
                }
            }
        });
        // Sends a text-only message. validate blocks input that is empty after trimming.
        sendChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()) {
                    Log.d(TAG, "onClick:IMAGECHECK MESSAGE ");
                    sendMessage(null);
                }
            }
        });
        // Drops the quoted message before sending. replyTo keeps its value, but sendMessage
        // requires replyInfo to be set before it attaches reply data.
        cancelReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyInfo = null;
                Log.d(TAG, "replyInfo::" + gson.toJson(replyInfo));
                replyContainer.setVisibility(View.GONE);
            }
        });
        // Marks the screen as visible so that isConversationViewActive reports true from creation
        // until onPause.
        isActiveActivity = true;

        Database.deleteThread(threadId);


    }

    /**
     * Asks whether to attach a photo or a PDF. Item 0 starts the photo path through uploadPhoto.
     * Item 1 checks the same camera and storage permissions and then starts PdfSelectorActivity,
     * whose result comes back with PDF_SELECTOR_CODE.
     */
    private void openTypeSelector() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(Conversation.this);
        mBuilder.setTitle("Select Action");
        final CharSequence[] items = {"Upload a Photo", "Upload a PDF"};
        mBuilder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        uploadPhoto();
                        break;
                    case 1:
                        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        CheckPermission checker = new CheckPermission(Conversation.this, MULTIPLE_PERMISSIONS_PHOTO);
                        checker.multiProcess(permissions);
                        // The selector only opens when both permissions are already held at this
                        // moment. Otherwise the request made by multiProcess is left to the user,
                        // who must pick the item again after granting.
                        if (checker.hasPermissions(Conversation.this, permissions)) {
                            Intent intent = new Intent(Conversation.this, PdfSelectorActivity.class);
                            startActivityForResult(intent, PDF_SELECTOR_CODE);
                        } else if ((checker.isDNDOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                            // When the checker's isDNDOn reports true on API 23+, the user is sent
                            // to the app settings page to grant access manually.
                            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CommonHelper.openAppSettingsPage(Conversation.this);
                                }
                            };
                            new AlertDialog.Builder(Conversation.this).setMessage(getString(R.string.grantAccessCameraAndStorage)).setPositiveButton("Go to Settings", onClick).setNegativeButton("Cancel", null).show();
                        }
                        break;


                }
            }
        });
        mBuilder.show();
    }

    /**
     * Lists the pending files in a dialog. Ok sends them, Add More goes back to the type selector,
     * and cancelling keeps them for the next tap on the attach button.
     */
    private void getUploadDialog() {
        // The adapter is given the live files list, so the rows show whatever is pending at the
        // moment the dialog is built.
        ChatFileAdapter chatFileAdapter = new ChatFileAdapter(this, R.layout.chat_file_selector, files);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(Conversation.this);
        mBuilder.setTitle("Files");
        mBuilder.setCancelable(true);
        // Row taps do nothing here. The listener is only there so the adapter can fill the dialog
        // body.
        mBuilder.setAdapter(chatFileAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText(Conversation.this, "Added", Toast.LENGTH_LONG).show();
                // Each file becomes its own message. For example, three pending files lead to
                // three sendMessage calls with three new temp ids, and each carries the current
                // text box content as its message.
                if (files.size() > 0) {
                    Log.d(TAG, "onClick:IMAGECHECK IMAGE ");
                    for (ChatFiles file : files) {
                        sendMessage(file);
                    }
                }
                // The list is cleared right after the sends are started, not when they finish, so
                // a failed upload is not re-offered here.
                files.clear();
            }
        });

        // Leaves files untouched, so anything picked next is added to the same batch.
        mBuilder.setNegativeButton("Add More",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog_, int which) {
                        openTypeSelector();
                    }
                });
        // Kept in a field so that dismissDialog, called from ChatFileAdapter, can close this
        // dialog.
        alert = mBuilder.create();
        alert.show();
    }

    private void uploadPhoto() {

        // Same permission pair as the PDF branch of openTypeSelector, under the same request code.
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        CheckPermission checker = new CheckPermission(this, MULTIPLE_PERMISSIONS_PHOTO);
        checker.multiProcess(permissions);
        // The picker opens only if both permissions are already held. Its result returns to
        // onActivityResult with request code CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE.
        if (checker.hasPermissions(this, permissions)) {
            CropImage.startPickImageActivity(this);
        } else if ((checker.isDNDOn() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CommonHelper.openAppSettingsPage(Conversation.this);
                }
            };
            new AlertDialog.Builder(Conversation.this).setMessage(getString(R.string.grantAccessCameraAndStorage)).setPositiveButton("Go to Settings", onClick).setNegativeButton("Cancel", null).show();
        }

    }

    /**
     * Collects attachments from three flows. Request code 999 treats the returned data URI as a
     * PDF (type 2). PDF_SELECTOR_CODE takes a ready ChatFiles object. The remaining codes run the
     * image chain: the picker result is sent to the cropper, and the crop result is resized, saved
     * and queued as an image (type 3). Each accepted attachment is added to files and reopens the
     * upload dialog.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent intent) {
        Log.d("RESULCODE", ": " + resultCode + " " + requestCode);
        // Called first so that the support library can route results meant for fragments.
        super.onActivityResult(requestCode, resultCode, intent);


        Uri resultUri;
        File file;


        // For this request code only RESULT_OK is handled. The data URI is wrapped as type 2, the
        // type showReplyContainer draws as a PDF, and the attachment info JSON records its type,
        // name and size.
        if (requestCode == 999) {
            if (resultCode == RESULT_OK) {
                Uri uri = intent.getData();
                Cursor returnCursor = null;
                String fileName, pdfUriPath;

                String path = uri.toString();
                File newFile = new File(path);
                pdfUriPath = newFile.getAbsolutePath();
                if (path.startsWith("content://")) {
                    try {
                        returnCursor = getContentResolver().query(uri, null, null, null, null);
                        if (returnCursor != null && returnCursor.moveToFirst()) {
                            fileName = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));

                        }
                    } finally {
                        if (returnCursor != null) {
                            returnCursor.close();
                        }
                    }
                } else if (path.startsWith("file://")) {
                    fileName = newFile.getName();
                }

                ChatFiles chatFiles = new ChatFiles();
                Log.d(TAG, "onActivityResult:URLIMAGE " + newFile.getAbsolutePath());
                chatFiles.setFilePath(newFile.getAbsolutePath());
                chatFiles.setFileName(newFile.getName());
                chatFiles.setAttachmentType(2);
                chatFiles.setSize(newFile.length());
                JsonObject Attachmentparams = new JsonObject();
                try {
                    Attachmentparams.addProperty("type", chatFiles.getAttachmentType());
                    Attachmentparams.addProperty("attachmentName", chatFiles.getFileName());
                    Attachmentparams.addProperty("size", chatFiles.getSize());
                    Log.d("PARAM ", " : " + Attachmentparams.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                chatFiles.setAttachmentInfo(Attachmentparams.toString());

                files.add(chatFiles);

                getUploadDialog();
            }


        } else if (requestCode == PDF_SELECTOR_CODE) {
            // PdfSelectorActivity must finish with resultCode equal to PDF_SELECTOR_CODE and put a
            // Serializable ChatFiles under "result". A RESULT_OK from it is ignored here.
            if (resultCode == PDF_SELECTOR_CODE) {
                ChatFiles chatFiles = (ChatFiles) intent.getSerializableExtra("result");
                Log.d(TAG, "onActivityResult:RESULT " + chatFiles.getFilePath());
                files.add(chatFiles);

                getUploadDialog();
            }

        } else {
            // The image chain runs in two passes through this method: first the chooser result,
            // then the crop result. Both passes need RESULT_OK.
            if (resultCode == RESULT_OK) {
                Log.d("INSIDE OK", "");
                // With inJustDecodeBounds set, the decodeFile call below only fills outWidth and
                // outHeight and does not allocate a bitmap.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // image picked from the chooser
                if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
                    Log.d("INSIDE PICK_IMAGE_", "CHOOSER_REQUEST_CODE");
                    Log.d("REQUESTCODEISTHIS1", ": " + requestCode);
                    // The crop window starts square (1:1), but setFixAspectRatio(false) lets the
                    // user change the ratio. Results smaller than 200x200 are not allowed. The
                    // result comes back with CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity(CropImage.getPickImageResultUri(Conversation.this, intent)).setGuidelines(CropImageView.Guidelines.ON)
                            .setMinCropResultSize(200, 200)
                            .setCropShape(CropImageView.CropShape.RECTANGLE)
                            .setAutoZoomEnabled(false)
                            .setScaleType(CropImageView.ScaleType.FIT_CENTER)
                            .setAspectRatio(1, 1)
                            .setFixAspectRatio(false)
                            .start(this);
                }
                // cropped image returned
                if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                    Log.d("INSIDE CROP_IMAGE_", "ACTIVITY_REQUEST_CODE");
                    Log.d("REQUESTCODEISTHIS2", ": " + requestCode);
                    CropImage.ActivityResult result = CropImage.getActivityResult(intent);
                    if (resultCode != CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        Log.d("INSIDE IF CROP_IMAGE_", "ACTIVITY_RESULT_ERROR_CODE");
                        resultUri = result.getUri();

                        Log.d(TAG, "onActivityResult:" + resultUri);

                        int height;
                        int width;

                        newFile = null;
                        file = new File(resultUri.getPath());

                        // The pixels come from checkImageRotation, while the size used for scaling
                        // is read from the file's own bounds just below.
                        Bitmap bitmap = CommonHelper.checkImageRotation(Conversation.this, file.getAbsolutePath());
                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                        width = options.outWidth;
                        height = options.outHeight;
                        double scale = 0;
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // Resizing is triggered by width alone, and the smaller of the two ratios
                        // keeps the aspect ratio inside 1024 x 1024. Example: 3000x2000 gives
                        // widthScale 0.341 and heightScale 0.512, so 0.341 is used and the result
                        // is about 1024x682. An 800x3000 image is left at its own size.
                        if (width > resizeWidth) {
                            double widthScale = resizeWidth / (double) width;
                            double heightScale = resizeHeight / (double) height;
                            if (widthScale > heightScale) {
                                scale = heightScale;
                            } else {
                                scale = widthScale;
                            }
                            bitmap = ImageResizer.resize(bitmap, (int) (width * scale), (int) (height * scale), ResizeMode.FIT_TO_WIDTH);

                        }

                        // Re-encodes as JPEG at quality 90, whether or not the image was resized.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                        try {
                            // If the new file can't be created, the JPEG bytes overwrite the
                            // cropper's own output file instead.
                            newFile = createImageFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (newFile == null) {
                            newFile = file;
                        }
                        FileOutputStream fo = null;
                        try {
                            fo = new FileOutputStream(newFile.getAbsolutePath());
                            bytes.writeTo(fo);
                            // The cropper's file is removed only when the image went to a separate
                            // new file, so the fallback case does not delete its own output.
                            if (newFile != file)
                                file.delete();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (fo != null) {
                                try {
                                    fo.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }


                        // Type 3 is the value showReplyContainer draws as an image. The size
                        // recorded is the length of the re-encoded file.
                        if (newFile != null) {
                            ChatFiles chatFiles = new ChatFiles();
                            Log.d(TAG, "onActivityResult:URLIMAGE " + newFile.getAbsolutePath());
                            chatFiles.setFilePath(newFile.getAbsolutePath());
                            chatFiles.setFileName(newFile.getName());
                            chatFiles.setAttachmentType(3);
                            chatFiles.setSize(newFile.length());
                            JsonObject Attachmentparams = new JsonObject();
                            try {
                                Attachmentparams.addProperty("type", chatFiles.getAttachmentType());
                                Attachmentparams.addProperty("attachmentName", chatFiles.getFileName());
                                Attachmentparams.addProperty("size", chatFiles.getSize());
                                Log.d("PARAM ", " : " + Attachmentparams.toString());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            chatFiles.setAttachmentInfo(Attachmentparams.toString());

                            files.add(chatFiles);
                            getUploadDialog();


                        }

                        Log.d(TAG, gson.toJson(newFile));
                        Log.d(TAG, "PHOTOISCOMING==>" + newFile.getAbsolutePath());
                    } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                        Log.d("INSIDE else CROP_IMAGE_", "ACTIVITY_RESULT_ERROR_CODE");
                        Exception error = result.getError();
                    }
                }
            } else {
                Log.d("INSIDE Not OK", "");
            }
        }
    }

    /**
     * Creates a new empty JPEG file for a processed chat photo. The directories are made one level
     * at a time (mkdir, not mkdirs), so the parent folder is created before the ChatImage child.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "JODI_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = new File(Environment.getExternalStorageDirectory() + "/Jodi");
        if (!storageDir.exists()) {
            storageDir.mkdir();

        }
        File storageDir2 = new File(Environment.getExternalStorageDirectory() + "/Jodi/ChatImage");
        if (!storageDir2.exists()) {
            storageDir2.mkdir();

        }

        // createTempFile inserts a generated number between the timestamp prefix and the suffix.
        // Two photos saved in the same second therefore still get distinct names, such as
        // JODI_20240101_120000123.jpeg.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpeg",         /* suffix */
                storageDir2      /* directory */
        );


        return image;
    }

    /**
     * Returns the threadId extra this screen was opened with, or 0 when the extra was absent.
     */
    public int getThreadId() {
        return threadId;
    }

    public void updateChatStatus(int localId, int queueStatus, int id) {
        Log.d("ProcessQueue", "Local Chat Id in update Chat Status => " + localId);
        boolean updated = false;
        if (messagesMap != null) {
            Log.d("ProcessQueue", "STEP 1 => " + localId);
            if (messagesMap.size() > 0) {
                Log.d("ProcessQueue", "STEP 2 => " + localId);
                Log.d(TAG, gson.toJson(messagesMap.get(Long.valueOf(localId))));
                if (messagesMap.containsKey(Long.valueOf(localId))) {
                    Log.d("ProcessQueue", "STEP 3 => " + localId);
                    ThreadMessage msg = messagesMap.get(Long.valueOf(localId));

                    msg.setIsInQueue(queueStatus);
                    if (id != 0)
                        msg.setId(id);
                    messagesMap.put(localId, msg);
                    threadMessages = Arrays.asList(messagesMap.values().toArray(new ThreadMessage[0]));
                    threadMessages = cleanList(threadMessages);
                    Log.d(TAG, "ID TO INDEX");
                    Log.d(TAG, gson.toJson(idToIndex));
                    if (idToIndex.get(localId) != null) {
                        Log.d("ProcessQueue", "STEP 4 => " + localId);
                        if (threadMessagesJS.get(idToIndex.get(localId)) != null) {
                            Log.d("ProcessQueue", "STEP 5 => " + localId);
                            try {
                                Log.d("ProcessQueue", "STEP 6 => " + localId);
                                JsonObject m = threadMessagesJS.get(idToIndex.get(localId));
                                m.addProperty("chatMessage", gson.toJson(msg));
                                updated = true;
                                Log.d("ProcessQueue", gson.toJson(m));
                                try {
                                    threadMessagesJS.remove(idToIndex.get(Integer.valueOf(localId)));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Log.d("ProcessQueue", "INDEX FOR => " + localId + " |||| " + idToIndex.get(Integer.valueOf(localId)));
                                threadMessagesJS.set(idToIndex.get(localId), m);
                                idToIndex.put(localId, idToIndex.get(localId));
                                Log.d("ProcessQueue", "SIZE => " + threadMessagesJS.size());
                                Conversation.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        messagesAdapter.setData(threadMessagesJS);
                                        messagesAdapter.notifyDataSetChanged();
                                    }
                                });


                            } catch (Exception e) {
                                Log.d("ProcessQueue", "STEP 6 ERROR => " + localId);
                                e.printStackTrace();
                            }
                        }
                    }
                    if (!updated) {
                        updateView(0);
                    }
                }
            }
        }
    }

    /**
     * Rejects text that is empty after trimming. A message of only spaces shows the error dialog
     * and returns false, so nothing is sent.
     */
    private boolean validate() {
        if (message.getText().toString().trim().equals("")) {
            new AlertDialog.Builder(Conversation.this).setTitle(getString(R.string.title_dialog_error)).setMessage(getString(R.string.please_enter_message)).setPositiveButton(getString(R.string.dialog_option_close), null).show();
            return false;
        }
        return true;
    }

    /**
     * Builds one outgoing message from the text box, the optional attachment, the pending reply
     * and the user's profile, and stores it locally through Database.addThreadMessage. When the
     * network is available, it then posts the message to message/create. On a success status it
     * swaps the temp id for the server id, marks the stored row as no longer queued, adds the
     * message to messagesMap and redraws the list with updateView(1).
     */
    private void sendMessage(ChatFiles attachments) {
        // The temp id is a local placeholder used until the server returns the real id in the
        // response.
        tempId++;
        Log.d(TAG, "sendMessage:TEMPID " + tempId);
        ThreadMessage m = new ThreadMessage();
        m.setId(tempId);
        m.setThreadId(threadId);
        // appId is stored as a string resource and parsed here, so that resource must contain only
        // an integer.
        m.setAppId(Integer.parseInt(getString(R.string.appId)));
        m.setSourceType(1);


        // The local path is what the upload step later checks for an existing file. attachmentInfo
        // carries the type, name and size JSON built when the file was picked.
        if (attachments != null) {
            Log.d(TAG, "sendMessage:CHECK " + attachments.getFileName() + " " + attachments.getAttachmentInfo() + " " + attachments.getAttachmentType());
            m.setLocalUrl(attachments.getFilePath());
            m.setAttachment(attachments.getAttachmentInfo());
            m.setAttachmentType(attachments.getAttachmentType());
        }

        // Trimmed text is sent even for attachments, so every file in a batch carries the same
        // caption.
        m.setMessage(message.getText().toString().trim());
        m.setCreator(userId);
        m.setIsFromSupport(1);
        try {
            // Reply data is only added when both a reply id and the quoted message are set. The
            // cancel button clears replyInfo, which is enough to skip this block.
            if (replyTo != 0 && replyInfo != null) {


                m.setReplyTo(replyTo);
                JsonObject reply = new JsonObject();
                Log.d(TAG + ":REPLY", "REPLY INFO" + replyTo);


                reply.addProperty("id", replyInfo.getId());
                reply.addProperty("appId", replyInfo.getAppId());
                reply.addProperty("threadId", replyInfo.getThreadId());
                reply.addProperty("sourceType", replyInfo.getSourceType());
                reply.addProperty("isFromSupport", replyInfo.getIsFromSupport());
                reply.addProperty("message", replyInfo.getMessage());
                // The quoted message's own replyTo is left blank, so a reply nests only one level
                // deep.
                reply.addProperty("replyTo", "");
                reply.addProperty("likeType", replyInfo.getLikeType());
                reply.addProperty("likeUrl", replyInfo.getLikeUrl());
                reply.addProperty("likeQuestion", replyInfo.getLikeQuestion());
                reply.addProperty("likeAnswer", replyInfo.getLikeAnswer());
                reply.addProperty("broadcastId", replyInfo.getBroadcastId());
                reply.addProperty("broadcast_info", replyInfo.getBroadcastInfo());
                reply.addProperty("creator", replyInfo.getCreator());
                reply.addProperty("created", replyInfo.getCreated());
                reply.addProperty("archived", replyInfo.getArchived());
                reply.addProperty("archivedOn", replyInfo.getArchivedOn());
                reply.addProperty("creatorInfo", replyInfo.getCreatorInfo());
                JsonParser parser = new JsonParser();
                try {
                    // The quoted attachment is stored as a nested object under attachment_info. If
                    // it is blank or fails to parse, only that key is left out and the rest of the
                    // reply stays.
                    if (!replyInfo.getAttachment().equals("")) {
                        JsonObject replyAttachment = parser.parse(replyInfo.getAttachment()).getAsJsonObject();
                        reply.add("attachment_info", replyAttachment);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(TAG + ":REPLY", gson.toJson(reply));


                m.setReplyInfo(gson.toJson(reply));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // creatorInfo is built from the profile fields loaded in onCreate. name joins the
            // first and last name with one space, so empty fields give " ".
            JsonObject creatorInfo = new JsonObject();
            creatorInfo.addProperty("id", userId);
            creatorInfo.addProperty("userId", userId);
            creatorInfo.addProperty("salutation", salutation);
            creatorInfo.addProperty("firstName", firstName);
            creatorInfo.addProperty("lastName", lastName);
            creatorInfo.addProperty("countryCode", countryCode);
            creatorInfo.addProperty("mobileNumber1", phoneNumber);
            creatorInfo.addProperty("photo", "");
            creatorInfo.addProperty("name", firstName + " " + lastName);
            m.setCreatorInfo(gson.toJson(creatorInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The creation time is set in GMT on the device, then replaced by the server's createdOn
        // value when the send succeeds.
        m.setCreated(CommonHelper.getCurrentDateTimeInGMT());
        m.setSourceTypeText("JODI");
        Log.d(TAG, "Message::" + gson.toJson(m));
        // The message is stored before any network check, so it exists locally even when offline.
        // The returned localId identifies that row when it is marked as sent later.
        long localId = Database.addThreadMessage(m);

        // Offline, the method ends here and nothing is posted to the server.
        if ((new NetworkConnectivity(Conversation.this).isNetworkAvailable())) {
            Log.d(TAG, "Local Id -> " + localId);
            // Disables the button and spins a dots icon while the request is in flight. Both
            // callbacks undo this on the UI thread.
            sendChat.setClickable(false);
            sendChat.setImageDrawable(getResources().getDrawable(R.drawable.spinner_of_dots));
            sendChat.setColorFilter(Color.parseColor("#FF3465AA"));
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
            ThreadMessage sentMessages = m;
            animation.setDuration(1000);          // set duration for one cycle
            sendChat.startAnimation(animation);
            try {

                boolean isAttat = false;
                File f = null;

                // Attachment details are read back from the message's own JSON into the type, name
                // and size fields used for the multipart parameters.
                if (!sentMessages.getLocalUrl().equals("")) {
                    Log.d(TAG, "run:PDFOBJECT " + sentMessages.getAttachment().toString());
                    JSONObject getAttachInfo = new JSONObject(sentMessages.getAttachment().toString());
                    if (getAttachInfo.has("type")) {
                        Log.d(TAG, "run:ATTACHMENTTYPE " + getAttachInfo.getInt("type") + " " + getAttachInfo.getString("attachmentName"));
                        attachmentType = getAttachInfo.getInt("type");
                        name = getAttachInfo.getString("attachmentName");
                        size = getAttachInfo.getDouble("size");
                    }
                    String filePath = sentMessages.getLocalUrl();
                    f = new File(filePath);
                    // The multipart path is used only when the local path points to an existing
                    // regular file. Otherwise the message goes out as a plain form post.
                    if (f.exists() && f.isFile()) {
                        isAttat = true;
                    }
                }

                JSONObject params = new JSONObject();
                params.put("threadId", sentMessages.getThreadId());
                params.put("message", sentMessages.getMessage());
                params.put("appId", sentMessages.getAppId());
                params.put("isFromSupport", sentMessages.getIsFromSupport());
                params.put("sourceType", sentMessages.getSourceType());
                // inReplyToMessage is the reply id, or 0 when the message is not a reply.
                params.put("inReplyToMessage", sentMessages.getReplyTo());
                Log.d(TAG, "Local Iddd -> " + params.toString());

                Call request;
                // The file goes out as the multipart part named "file", next to the same form
                // fields plus type, attachmentName and size.
                if (isAttat) {
                    params.put("type", attachmentType);
                    JSONObject getAttachInfo = gson.fromJson(sentMessages.getAttachment(), JSONObject.class);
                    params.put("attachmentName", name);
                    params.put("size", size);
                    Log.d(TAG, "run:IMAGECHECK IMAGE" + params.toString());

                    Map<String, File> files = new HashMap<>();
                    files.put("file", f);
                    request = dbHelper.fileUpload(Conversation.this, "message/create", params, files, "POST");
                } else {
                    request = dbHelper.formSubmit(Conversation.this, "message/create", params, "POST");
                }

                // OkHttp runs both callbacks on a background thread, so each view change inside
                // them is posted through runOnUiThread.
                if (request != null) {
                    Log.d(TAG, "INACALL+> " + localId);
                    request.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, final IOException e) {
                            // Puts the send button back with the theme tint. The message remains
                            // stored locally.
                            Conversation.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sendChat.setClickable(true);
                                    sendChat.setImageDrawable(getResources().getDrawable(R.drawable.send));
                                    sendChat.setColorFilter(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
                                    sendChat.setAnimation(null);
                                }
                            });
                            Log.d(TAG, "ERRRRRORR 26534");
                            Log.d(TAG, call.toString());
                            call.cancel();
                            e.printStackTrace();
                            // Raises the shared counter and copies it onto msg. The temp message
                            // itself is not put into messagesMap.
                            failedCount += 1;
                            msg.setFailedCount(failedCount);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Restores the send icon with a fully transparent filter, unlike the
                            // themed tint used after a failure.
                            Conversation.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    sendChat.setClickable(true);
                                    sendChat.setImageDrawable(getResources().getDrawable(R.drawable.send));
                                    sendChat.setColorFilter(Color.parseColor("#00000000"));
                                    sendChat.setAnimation(null);
                                }
                            });
                            // The body can be read only once, so it is read into a string and then
                            // closed.
                            String res = response.body().string();
                            response.body().close();
                            Log.d(TAG, res);

                            try {
                                JSONObject jsonObject = new JSONObject(res);


                                JsonParser gsonParser = new JsonParser() ;
                                JsonObject responseJson = (JsonObject) gsonParser . parse ( jsonObject.toString() ) ;


                                Log.d(TAG, "INACALLresponse+> " + responseJson.toString());
                                // matches needs the whole status to equal "success". For example,
                                // "success " with a trailing space fails and is counted as a
                                // failure.
                                if (responseJson.get("status").getAsString().matches("success")) {
                                    JsonObject responseData = responseJson.getAsJsonObject("data");
                                    // From here on, sentMessages carries the server id. That is
                                    // the key later used in messagesMap, so a later page load of
                                    // the same message replaces it instead of duplicating it.
                                    sentMessages.setId(responseData.get("id").getAsInt());
                                    // Sent: the stored row leaves ChatQueue's queue.
                                    ContentValues sent = new ContentValues();
                                    // The row is found by the localId returned when it was stored
                                    // at the start of this method.
                                    sent.put("isInQueue", 0);
                                    Database.exeUpdateQuery("messages", sent, " localId = " + localId);
                                    msg.setId(responseData.get("id").getAsInt());
                                    Log.d("mxckcmnnc", "Locaks" + responseData.get("id").getAsInt());
                                    Log.d("mxckcmnnc1", "Locaks" + msg.getId());
                                    msg.setThreadId(responseData.get("threadId").getAsInt());


                                    // Each optional response field is copied only when it is
                                    // present and not JSON null. Text fields must also be
                                    // non-empty, so a missing field keeps the value already set.
                                    if (responseData.has("appId") && !responseData.get("appId").isJsonNull()) {
                                        msg.setAppId(responseData.get("appId").getAsInt());
                                    }
                                    if (!(!responseData.has("message") || responseData.get("message").isJsonNull()
                                            || responseData.get("message").getAsString().equals(""))) {
                                        msg.setMessage(responseData.get("message").getAsString());
                                    }


                                    if (responseData.has("replyTo") && !responseData.get("replyTo").isJsonNull()) {
                                        msg.setReplyTo(responseData.get("replyTo").getAsInt());
                                    }
                                    if (responseData.has("likeType") && !responseData.get("likeType").isJsonNull()) {
                                        msg.setLikeType(responseData.get("likeType").getAsInt());
                                    }


                                    if (!(!responseData.has("likeUrl") || responseData.get("likeUrl").isJsonNull()
                                            || responseData.get("likeUrl").getAsString().equals(""))) {
                                        msg.setLikeUrl(responseData.get("likeUrl").getAsString());
                                    }
                                    if (!(!responseData.has("likeQuestion") || responseData.get("likeQuestion").isJsonNull()
                                            || responseData.get("likeQuestion").getAsString().equals(""))) {
                                        msg.setLikeQuestion(responseData.get("likeQuestion").getAsString());
                                    }
                                    if (!(!responseData.has("likeAnswer") || responseData.get("likeAnswer").isJsonNull()
                                            || responseData.get("likeAnswer").getAsString().equals(""))) {
                                        msg.setLikeAnswer(responseData.get("likeAnswer").getAsString());
                                    }
                                    if (responseData.has("ip") && !responseData.get("ip").isJsonNull()) {
                                        msg.setIp(responseData.get("ip").getAsInt());
                                    }
                                    if (responseData.has("isFromSupport") && !responseData.get("isFromSupport").isJsonNull()) {
                                        msg.setIsFromSupport(responseData.get("isFromSupport").getAsInt());
                                    }
                                    if (responseData.has("creator") && !responseData.get("creator").isJsonNull()) {
                                        msg.setCreator(responseData.get("creator").getAsInt());
                                    }
                                    if (!(!responseData.has("createdOn") ||
                                            responseData.get("createdOn").isJsonNull()
                                            || responseData.get("createdOn").getAsString().equals(""))) {
                                        msg.setCreated(responseData.get("createdOn").getAsString());
                                        Log.d("getcreatedonli", "inthreadsync" + sentMessages.getCreated());
                                    }
                                    if (responseData.has("isArchived") && !responseData.get("isArchived").isJsonNull()) {
                                        sentMessages.setArchived(responseData.get("isArchived").getAsInt());
                                    }
                                    if (!(!responseData.has("archivedOn") || responseData.get("archivedOn").isJsonNull()
                                            || responseData.get("archivedOn").getAsString().equals(""))) {
                                        sentMessages.setArchivedOn(responseData.get("archivedOn").getAsString());
                                    }

                                    if (responseData.has("attachment_info")
                                            && !responseData.get("attachment_info").isJsonNull()) {

                                        Log.d(TAG, "hhhhhhhh");
                                        if (!responseData.get("attachment_info").toString().equals("")
                                                && responseData.get("attachment_info").toString()!=null) {
                                            Log.d(TAG, "ffffff");
                                            try {
                                                JsonObject attachmentInfo = responseData.getAsJsonObject("attachment_info");
                                                Log.d(TAG, "onResponse:JSONObjectCHATQUE " + attachmentInfo.toString());

                                                attachmentInfo.has("url");
                                                sentMessages.setAttachment(attachmentInfo.toString());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }

                                    }
                                    if (responseData.has("sourceType") && !responseData.get("sourceType").isJsonNull()) {
                                        msg.setSourceType(responseData.get("sourceType").getAsInt());
                                    }
                                    if (!responseData.has("creatorInfo") || responseData.get("creatorInfo").isJsonNull()
                                            || responseData.get("creatorInfo").toString().equals("")
                                            || responseData.get("creatorInfo").toString() == null) {

                                    } else {
                                        String displayInfo = "";
                                        try {

                                            JsonObject infoObj = responseData.getAsJsonObject("creatorInfo");
                                            displayInfo = gson.toJson(infoObj);
                                            Log.d(TAG, "infoObj==>" + displayInfo);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        msg.setCreatorInfo(displayInfo.toString());
                                    }

                                    // creatorInfo inside reply_info is turned into a JSON string
                                    // before the reply object is stored as text.
                                    if (responseData.has("reply_info")) {
                                        Log.d(TAG, "has reply info" + responseData.get("reply_info").toString());
                                        if (!responseData.get("reply_info").isJsonNull()) {
                                            String info = "";
                                            try {
                                                JsonObject s = responseData.get("reply_info").getAsJsonObject();
                                                JsonObject d = s.get("creatorInfo").getAsJsonObject();
                                                Log.d(TAG, "has reply infoattabefoe" + s.toString());
                                                // attachment_info stays an object, as getMessages keeps
                                                // it and MessagesAdapter reads it.
                                                String infoObj = gson.toJson(d, JsonObject.class);
                                                Log.d(TAG, "onMessageReceived: " + infoObj);

                                                s.addProperty("creatorInfo", infoObj);


                                                info = gson.toJson(s, JsonObject.class);
                                                Log.d(TAG, "replyInfoFireBase==>" + info);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            msg.setReplyInfo(info);
                                        }
                                    }


                                    // A confirmed message starts with a failure count of zero.
                                    msg.setFailedCount(0);
                                    messageList.add(msg);

                                    id = responseData.get("id").getAsInt();
                                    Log.d(TAG, "SEND -> " + gson.toJson(messageList));
                                    // The map and list are changed on the UI thread so that they
                                    // are never modified while updateView is reading them.
                                    Conversation.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Log.d(TAG, "Local Id -> " + id);
                                                Log.d(TAG, "UserId" + userId);


                                                // Keyed by the server id, so a later getMessages
                                                // page with this id replaces this entry instead of
                                                // adding a second row.
                                                messagesMap.put(id, sentMessages);
                                                // This position is only temporary. The updateView(1)
                                                // call just below rebuilds idToIndex from the sorted
                                                // rows.
                                                idToIndex.put(Integer.valueOf(id), index);
                                                index++;
                                                Log.d(TAG, "index1::" + index);
                                                for (Map.Entry<Integer, ThreadMessage> entry : messagesMap.entrySet()) {

                                                    Log.d(TAG, "MESSAGEID=> " + gson.toJson(entry.getValue()));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            try {
                                                // Clears the input, then redraws with flag 1, which
                                                // schedules the scroll back to the newest message or
                                                // to the saved position.
                                                message.setText("");

                                                updateView(1);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                            // A successful send uses up the quoted message, so the
                                            // next message is not a reply unless reply is called
                                            // again.
                                            replyInfo = null;
                                            replyTo = 0;
                                            replyContainer.setVisibility(View.GONE);

                                        }
                                    });

                                } else {
                                    // A response without a success status counts as a failure, and
                                    // so does a response that cannot be parsed. The button is
                                    // restored either way.
                                    failedCount += 1;
                                    msg.setFailedCount(failedCount);
                                }
                            } catch (Exception e) {
                                failedCount += 1;
                                msg.setFailedCount(failedCount);
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers this activity in AppClass and reloads messages each time the screen comes back to
     * the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "coming in resume");
        // From here until onPause the screen reports itself active, and AppClass holds a reference
        // to this instance.
        isActiveActivity = true;
        ((AppClass) getApplicationContext()).conversation = this;

        // When the flag is set, paging restarts from the first page: the map is emptied, offset
        // goes back to 0, and a loading dialog is shown. The flag is reset first, so the reload
        // happens only once per setting.
        if (photoDeletedFlag == 1) {
            Log.d(TAG, "onResume: IF");
            photoDeletedFlag = 0;
            offset = 0;
            messagesMap.clear();
            progress = new MaterialDialog.Builder(new ContextThemeWrapper(Conversation.this, R.style.AppTheme))
                    .content("Loading...")
                    .progress(true, 0)
                    .cancelable(true).progressIndeterminateStyle(true).show();
            setData(0);
        } else {
            Log.d(TAG, "onResume: ELSE");
            // Without the flag, the page at the current offset is requested again and merged into
            // the existing map by id.
            setData(0);
        }
    }

    /**
     * Static, so it can be set without a reference to this activity. A value of 1 makes the next
     * onResume start again from the first page.
     */
    public static int photoDeletedFlag = 0;

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Both dismiss calls share one try block, so an exception from the first one skips the
            // second.
            newFragment.dismiss();
            progress.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Records the first fully visible row at the moment the screen is left.
        lastFirstVisiblePosition = ((LinearLayoutManager) listsView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        Log.d(TAG, "lastFirstVisiblePosition1-> " +lastFirstVisiblePosition);
        isActiveActivity = false;
    }

    /**
     * The reference is cleared only if it still points to this instance. A newer Conversation may
     * already have registered itself in its own onResume, and that one must stay.
     */
    @Override
    protected void onDestroy() {
        if (((AppClass) getApplicationContext()).conversation == this) {
            ((AppClass) getApplicationContext()).conversation = null;
        }
        super.onDestroy();
    }

    /**
     * True between onResume and onPause, and also from onCreate onward.
     */
    public boolean isConversationViewActive() {
        return isActiveActivity;
    }

    /**
     * Starts an asynchronous page fetch and redraws right away from whatever is already in
     * messagesMap. When the fetch finishes, its own callback redraws again with the new page.
     */
    private void setData(int flag) {
        getMessages();
        if (messageList.size() > 0) {
            for (int i = 0; i < messageList.size(); i++) {
                try {
                    JsonObject m = new JsonObject();
                    if (messages.get(i).getCreator() == userId) {
                        m.addProperty("type", 2);
                    } else {
                        m.addProperty("type", 1);
                    }
                    if (messages.get(i).getIsFromSupport() == 1) {
                        m.addProperty("type", 2);
                    } else {
                        m.addProperty("type", 1);
                    }
                    m.addProperty("chatMessage", gson.toJson(messageList.get(i)));
                    m.addProperty("chatMessageTime", CommonHelper.getTimestampForEvents(messageList.get(i).getCreated()));
                    Log.d("bhghddh", "gdggdgd"+messageList.get(i).getId());
                    messagesMap.put(messageList.get(i).getId(), messageList.get(i));
                    Log.d(TAG, ":REPLY::setData:" + gson.toJson(messageList.get(i).getReplyInfo()));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        updateView(flag);


    }

    /**
     * Removes every null element and returns the same list. The list passed in must support
     * removal.
     */
    private List<ThreadMessage> cleanList(List<ThreadMessage> messages) {
        messages.removeAll(Collections.singleton(null));
        return messages;
    }

    /**
     * Rebuilds every adapter row from messagesMap. A row holds type (2 when isFromSupport is 1, 1
     * otherwise), a numeric time, the message id and the message as a JSON string. The rows are
     * sorted newest first, idToIndex is reset to those sorted positions, and the adapter is
     * created or refreshed. flag 1 also schedules a scroll.
     */
    private void updateView(int flag) {
        Log.d(TAG, "BEFORE -> " + messagesMap.size());
        Log.d(TAG, "BEFOREForcescroll -> " +flag);
        for (Map.Entry<Integer, ThreadMessage> ids : messagesMap.entrySet()) {
            Log.d(TAG, "BEFORE -> " + gson.toJson(ids.getValue()));
        }
        // HashMap values come back in no set order, which is why the rows are sorted by time
        // further down.
        threadMessages = new ArrayList<ThreadMessage>(messagesMap.values());

        threadMessagesJS = new ArrayList<>();

        // Reset so that the first pass numbers rows from 0. These numbers are replaced after
        // sorting.
        index = 0;
        for (int i = 0; i < threadMessages.size(); i++) {

            try {


                JsonObject m = new JsonObject();
                // Only isFromSupport decides the side. For example, a message sent from this
                // screen has isFromSupport 1 and therefore gets type 2.
                if (threadMessages.get(i).getIsFromSupport() == 1) {
                    m.addProperty("type", 2);


                } else {
                    m.addProperty("type", 1);
                }

                Log.d(TAG, "date::" + threadMessages.get(i).getCreated());
                Log.d(TAG, ":REPL::message::" + threadMessages.get(i).getReplyInfo());
                // The numeric timestamp becomes the sort key. The comparator returns 0 for a row
                // whose time can't be read, so such rows keep no defined place.
                m.addProperty("chatMessageTime", CommonHelper.getTimestampForEvents(threadMessages.get(i).getCreated()));
                m.addProperty("chatMessageId", threadMessages.get(i).getId());
                Log.d(TAG, "updateView:CHATMESSAGEID " + threadMessages.get(i).getId());
                m.addProperty("chatMessage", gson.toJson(threadMessages.get(i)));


                // Adding at index, which equals the current size, appends the row to the end of
                // the list.
                threadMessagesJS.add(index, m);
                idToIndex.put(threadMessages.get(i).getId(), index);
                index++;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // newest messages first
        Collections.sort(threadMessagesJS, new Comparator<JsonObject>() {
            // Larger timestamps come first. For example, times 100, 300 and 200 are ordered 300,
            // 200, 100, and the reversed layout then draws 300 at the bottom.
            @Override
            public int compare(JsonObject o1, JsonObject o2) {

                try {
                    if (o1.get("chatMessageTime").getAsLong() > o2.get("chatMessageTime").getAsLong()) {
                        return -1;
                    } else if (o1.get("chatMessageTime").getAsLong() < o2.get("chatMessageTime").getAsLong()) {
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });

        // The positions are reassigned in sorted order. With the example above, the message timed
        // 300 maps to 0, 200 to 1 and 100 to 2.
        if (threadMessagesJS.size() > 0) {
            index = 0;
            for (int i = 0; i < threadMessagesJS.size(); i++) {
                try {
                    idToIndex.put((int) threadMessagesJS.get(i).get("chatMessageId").getAsLong(), index);
                    index++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "data::" + gson.toJson(threadMessagesJS.size()));
        Log.d(TAG, "data::" + gson.toJson(threadMessagesJS));
        // The adapter is created only once, with the page size, and then reused with update and a
        // data-change notice.
        if (messagesAdapter == null) {

            messagesAdapter = new MessagesAdapter(this, threadMessagesJS, limit);


            Log.d(TAG, "messagebeforeAdaptor" + threadMessagesJS);
            listsView.setAdapter(messagesAdapter);

        } else {
            Log.d(TAG, "messagebeforeAdaptor" + threadMessagesJS);
            messagesAdapter.update(threadMessagesJS);
            messagesAdapter.notifyDataSetChanged();


        }
        // The scroll waits 100 ms so that the refreshed rows are laid out first.
        if(flag==1) {
            listsView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "onScrollChangeLastvisibble: lastvisibble" +
                            " in forcescroll" +lastVisibleItemPos);
                    // If the user was more than 10 rows back in history, the view returns to that
                    // position. Otherwise it goes to position 0, the newest message.
                    if (lastVisibleItemPos > 10) {
                        llm.scrollToPosition(lastVisibleItemPos);
                        listsView.scrollToPosition(lastVisibleItemPos);

                    } else {
                        llm.scrollToPosition(0);
                        listsView.scrollToPosition(0);
                    }
                }
            },100);
        }


        // The bottom loader that loadMoreMessages shows stays up while the adapter still reports
        // it is loading.
        if (!messagesAdapter.isLoading())
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Fetches a page through ThreadsSync on a background thread and hands the result to a
     * main-looper handler. A what value of 200 advances offset by one page and redraws through
     * setData. Without a connection it only dismisses the loader and shows a toast.
     */
    private void syncData() {
        if ((new NetworkConnectivity(Conversation.this).isNetworkAvailable())) {
            final ThreadsSync threadsSync = new ThreadsSync(this);
            // The handler is bound to the main looper, so handleMessage already runs on the UI
            // thread. The runOnUiThread inside it then runs its task immediately.
            final Handler messagesHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (progress != null)
                        progress.dismiss();
                    // Any what value other than 200 only dismisses the dialog. offset stays where
                    // it was.
                    if (msg.what == 200) {
                        Conversation.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                offset += limit;
                                setData(0);

                            }
                        });
                    }
                }
            };
            BackgroundService.execute(new Runnable() {
                public void run() {

                    Log.d(TAG + ":GO", "STEP 3");
                    try {
                        Log.d(TAG, "run:LIMITOFFSET " + limit + " " + offset);
                        threadsSync.getThreadMessages(threadId, limit, offset, messagesHandler);
                    } catch (Exception e) {
                        Log.d(TAG + ":GO", "STEP E 1");
                        Log.d(TAG + ":GO", "ERRRRRRRRR");
                        e.printStackTrace();
                    }

                }
            });
        } else {
            if (progress != null)
                progress.dismiss();
            Toast.makeText(Conversation.this, "Please Check Your Internet Connection", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The close action is shown only for threads opened with a nonzero isOpen extra.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.conversation_menu, menu);
        final MenuItem menuItem = menu.findItem(R.id.action_close);
        if (isOpen == 0) {
            menuItem.setVisible(false);
        } else {
            menuItem.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Up navigation acts like Back. Close confirms first, then posts thread/close, and on success
     * removes the local threads row and leaves the screen. Every item still goes on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_close) {


            // The confirm dialog is offered only when online. Otherwise a toast asks the user to
            // retry.
            if ((new NetworkConnectivity(Conversation.this).isNetworkAvailable())) {

                new MaterialDialog.Builder(this).title("Close Conversation").content("Are you sure you want to Close this Conversation").positiveText("Close").negativeText("Cancel").cancelable(true).positiveColor(getResources().getColor(android.R.color.holo_red_dark)).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // This progress dialog can't be cancelled, so the user waits until one of
                        // the callbacks dismisses it.
                        final MaterialDialog progress = new MaterialDialog.Builder(new ContextThemeWrapper(Conversation.this, R.style.AppTheme))
                                .content("Closing Conversation...")
                                .progress(true, 0)
                                .cancelable(false).progressIndeterminateStyle(true).show();
                        JSONObject params = new JSONObject();
                        try {
                            Log.d(TAG, "LOCATION PARAMETERS");
                            params.put("threadId", threadId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, gson.toJson(params));
                        try {
                            dbHelper.formSubmit(Conversation.this, "thread/close", params, "POST").enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, final IOException e) {
                                    Conversation.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progress.dismiss();
                                            Toast.makeText(Conversation.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();

                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {

                                        String res = response.body().string();
                                        response.body().close();
                                        Log.d(TAG, res);
                                        final JSONObject obj = new JSONObject(res);
                                        if (obj.getString("status").matches("success")) {
                                            // The local thread row is deleted on the background
                                            // callback thread, before the screen closes on the UI
                                            // thread.
                                            Database.deleteQuery("threads", "id = " + threadId);
                                            Conversation.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progress.dismiss();
                                                    onBackPressed();
                                                }
                                            });

                                        } else {
                                            // The server's errors field is shown. If that field is
                                            // missing, the JSONException is caught and only the
                                            // dialog is dismissed.
                                            Conversation.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        progress.dismiss();
                                                        CommonHelper.showError(Conversation.this, obj.getString("errors"));

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });
                                        }

                                    } catch (Exception e) {
                                        // This dismiss runs on the callback thread, not through
                                        // runOnUiThread like the other branches.
                                        progress.dismiss();
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            progress.dismiss();
                            e.printStackTrace();
                        } catch (IOException e) {
                            progress.dismiss();
                            e.printStackTrace();
                        }
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).build().show();


            } else {
                Toast.makeText(this, "Please check your Internet Connection and try again", Toast.LENGTH_SHORT).show();
            }
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * Requests one page (threadId, limit, offset) from messages and turns each item into a
     * ThreadMessage. Each message is put into messagesMap on the UI thread, followed by a redraw
     * with updateView(1). Without a connection it shows a warning and dismisses the loader.
     */
    private void getMessages() {
        JSONObject params = new JSONObject();
        try {
            params.put("threadId", threadId);
            params.put("limit", limit);
            params.put("offset", offset);
            Log.d(TAG, "getMessages:PARAMS " + limit + " " + offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if ((CommonHelper.isNetworkAvailable(this))) {
            try {
                // Sent as a GET through formSubmit, so the paging parameters depend on how that
                // helper encodes params for GET.
                dbHelper.formSubmit(Conversation.this, "messages", params, "GET").enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        Conversation.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toasty.warning(Conversation.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                progress.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // As in sendMessage, the body is read once into a string and then closed.
                        String res = response.body().string();
                        response.body().close();
                        Log.d(TAG, "onResponse: " + res.toString());
                        try {
                            final JSONObject obj = new JSONObject(res);

                            JsonParser gsonParser = new JsonParser() ;
                            JsonObject resObj = (JsonObject) gsonParser . parse ( obj.toString() ) ;

                            if (resObj.get("status").getAsString().matches("success")) {
                                Database.initiate(Conversation.this);
                                JsonArray dataArray = resObj.getAsJsonArray("data");

                                // count is kept when the response provides it. This method does
                                // not read it further.
                                if (resObj.has("count"))
                                    count = resObj.get("count").getAsInt();
                                Log.d(TAG, "dataarray" + gson.toJson(res));

                                // An empty data array adds nothing, but the redraw below still
                                // runs and dismisses the loader.
                                if (dataArray.size() > 0) {
                                    List<ThreadMessage> threadMessages = new ArrayList<>();
                                    for (int i = 0; i < dataArray.size(); i++) {
                                        Log.d(TAG, "dataArray::" + gson.toJson(dataArray));
                                        if (dataArray.get(i).getAsJsonObject() != null) {
                                            JsonObject dataObj = dataArray.get(i).getAsJsonObject();
                                            ThreadMessage message = new ThreadMessage();
                                            // id and threadId are read without presence checks,
                                            // unlike the optional fields after them.
                                            message.setId(dataObj.get("id").getAsInt());
                                            message.setThreadId(dataObj.get("threadId").getAsInt());
                                            if (dataObj.has("appId") && !dataObj.get("appId").isJsonNull()) {
                                                message.setAppId(dataObj.get("appId").getAsInt());
                                            }
                                            if (dataObj.has("threadId") && !dataObj.get("threadId").isJsonNull()) {
                                                message.setThreadId(dataObj.get("threadId").getAsInt());
                                            }
                                            if (dataObj.has("sourceType") && !dataObj.get("sourceType").isJsonNull()) {
                                                message.setSourceType(dataObj.get("sourceType").getAsInt());
                                            }
                                            if (dataObj.has("requestType") && !dataObj.get("requestType").isJsonNull()) {
                                                message.setRequestType(dataObj.get("requestType").getAsInt());
                                            }
                                            // Text fields are copied only when present, not JSON
                                            // null and not empty. Numeric fields only need to be
                                            // present and not null.
                                            if (!(!dataObj.has("message") || dataObj.get("message").isJsonNull()
                                                    || dataObj.get("message").getAsString().equals(""))) {
                                                message.setMessage(dataObj.get("message").getAsString());
                                            }


                                            if (dataObj.has("replyTo") && !dataObj.get("replyTo").isJsonNull()) {
                                                message.setReplyTo(dataObj.get("replyTo").getAsInt());
                                            }
                                            // attachment_info is kept as JSON text. The adapter
                                            // and reply later parse it back for its type, url,
                                            // attachmentName and size.
                                            if (dataObj.has("attachment_info") && !dataObj.get("attachment_info").isJsonNull()
                                                    && !dataObj.get("attachment_info").toString().equals("")
                                                    && dataObj.get("attachment_info").toString()!=null) {
                                                try {
                                                    JsonObject jsonObject = dataObj.getAsJsonObject("attachment_info");
                                                    jsonObject.has("url");
                                                    message.setAttachment(jsonObject.toString());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }


                                            }
                                            if (dataObj.has("likeType") && !dataObj.get("likeType").isJsonNull()) {
                                                message.setLikeType(dataObj.get("likeType").getAsInt());
                                            }


                                            if (!(!dataObj.has("likeUrl") || dataObj.get("likeUrl").isJsonNull()
                                                    || dataObj.get("likeUrl").getAsString().equals(""))) {
                                                message.setLikeUrl(dataObj.get("likeUrl").getAsString());
                                            }
                                            if (!(!dataObj.has("likeQuestion") || dataObj.get("likeQuestion").isJsonNull()
                                                    || dataObj.get("likeQuestion").getAsString().equals(""))) {
                                                message.setLikeQuestion(dataObj.get("likeQuestion").getAsString());
                                            }
                                            if (!(!dataObj.has("likeAnswer") || dataObj.get("likeAnswer").isJsonNull()
                                                    || dataObj.get("likeAnswer").getAsString().equals(""))) {
                                                message.setLikeAnswer(dataObj.get("likeAnswer").getAsString());
                                            }
                                            if (dataObj.has("ip") && !dataObj.get("ip").isJsonNull()) {
                                                message.setIp(dataObj.get("ip").getAsInt());
                                            }
                                            if (dataObj.has("isFromSupport") && !dataObj.get("isFromSupport").isJsonNull()) {
                                                message.setIsFromSupport(dataObj.get("isFromSupport").getAsInt());
                                            }
                                            if (dataObj.has("creator") && !dataObj.get("creator").isJsonNull()) {
                                                message.setCreator(dataObj.get("creator").getAsInt());
                                            }
                                            if (!(!dataObj.has("createdOn") || dataObj.get("createdOn").isJsonNull()
                                                    || dataObj.get("createdOn").getAsString().equals(""))) {
                                                message.setCreated(dataObj.get("createdOn").getAsString());
                                            }
                                            if (dataObj.has("isArchived") && !dataObj.get("isArchived").isJsonNull()) {
                                                message.setArchived(dataObj.get("isArchived").getAsInt());
                                            }
                                            if (!(!dataObj.has("archivedOn") || dataObj.get("archivedOn").isJsonNull()
                                                    || dataObj.get("archivedOn").getAsString().equals(""))) {
                                                message.setArchivedOn(dataObj.get("archivedOn").getAsString());
                                            }

                                            if (dataObj.has("sourceTypeText") && !dataObj.get("sourceTypeText").isJsonNull() && !dataObj.get("sourceTypeText").getAsString().equals("")) {

                                                message.setSourceTypeText(dataObj.get("sourceTypeText").getAsString());
                                            }
                                            if (dataObj.has("creatorInfo") && !dataObj.get("creatorInfo").isJsonNull()
                                                    && (!dataObj.get("creatorInfo").toString().equals("") || dataObj.get("creatorInfo").toString()!=null)) {
                                                String infoObj = "";
                                                try {
                                                    JsonObject jsonObject = dataObj.get("creatorInfo").getAsJsonObject();
                                                    // Customer-side messages (isFromSupport 0) overwrite
                                                    // connectedUserName with the creator's first and
                                                    // last name. reply shows that name when the user
                                                    // quotes a thread message.
                                                    if (message.getIsFromSupport() == 0) {
                                                        connectedUserName = jsonObject.get("firstName").getAsString() + " " + jsonObject.get("lastName").getAsString();
                                                    }
                                                    Log.d(TAG, "onResponse:USERNAME " + jsonObject.toString());
                                                    Conversation.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                        }
                                                    });
                                                    infoObj = gson.toJson(jsonObject);
                                                    Log.d(TAG, "infoObj==>" + infoObj);

                                                } catch (Exception e) {
                                                    Log.d(TAG, "onResponse:USERNAMECATCH " + e);
                                                    e.printStackTrace();

                                                }
                                                message.setCreatorInfo(infoObj);
                                            }
                                            // broadcast_info is kept as JSON text for the adapter.
                                            // openVideo later receives an object that is expected
                                            // to contain videoId.
                                            if (dataObj.has("broadcast_info")
                                                    && !dataObj.get("broadcast_info").isJsonNull()
                                                    && (!dataObj.get("broadcast_info").toString().equals("")
                                                    || dataObj.get("broadcast_info").toString()!=null)) {
                                                String infoBroadObj = "";
                                                try {
                                                    JsonObject jsonObject = dataObj.getAsJsonObject("broadcast_info");
                                                    infoBroadObj = gson.toJson(jsonObject);
                                                    Log.d(TAG, "infoBroadObj==>" + infoBroadObj);


                                                } catch (Exception e) {
                                                    Log.d(TAG, "onResponse:USERNAMECATCH " + e);
                                                    e.printStackTrace();
                                                }
                                                message.setBroadcastInfo(infoBroadObj);
                                            }

                                            // creatorInfo and attachment_info are put back into
                                            // the reply object as nested objects, so the stored
                                            // reply text keeps them as objects and not as strings.
                                            if (dataObj.has("reply_info")
                                                    && !dataObj.get("reply_info").isJsonNull()
                                                    && !dataObj.get("reply_info").toString().equals("")
                                                    && dataObj.get("reply_info").toString()!=null) {
                                                String replyInfo = "";
                                                try {
                                                    Log.d(TAG, "reply_infoo==>" + dataObj.getAsJsonObject("reply_info"));

                                                    JsonObject rep = dataObj.getAsJsonObject("reply_info");
                                                    JsonObject dat = rep.getAsJsonObject("creatorInfo");
                                                    if (rep.has("attachment_info") && !rep.get("attachment_info").isJsonNull()) {
                                                        JsonObject atta = rep.getAsJsonObject("attachment_info");
                                                        rep.add("attachment_info", atta);
                                                    }
                                                    rep.add("creatorInfo", dat);
                                                    replyInfo = gson.toJson(rep);
                                                    Log.d(TAG, "reply_info==>" + replyInfo);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                message.setReplyInfo(replyInfo);

                                            }
                                            // Messages loaded from the server start with a failure
                                            // count of zero.
                                            message.setFailedCount(0);

                                            // Keyed by server id, so fetching a page again
                                            // overwrites the same entries instead of adding rows.
                                            // This callback runs off the UI thread, so the entry is
                                            // put on the UI thread, ahead of the rendering below.
                                            final ThreadMessage loaded = message;
                                            // Each put is posted in its own runnable, in the same
                                            // order as the items in the page.
                                            Conversation.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    messagesMap.put(loaded.getId(), loaded);
                                                }
                                            });
                                            Log.d(TAG, "Data::" + gson.toJson(Integer.valueOf(message.getId())));
                                            Log.d(TAG, "Data::" + gson.toJson(message.getReplyInfo()));
                                        }
                                    }
                                }

                                // Posted after every per-message put, so the main thread's queue
                                // order means updateView sees the whole page. With limit 10, that
                                // is up to ten puts followed by this one redraw.
                                Conversation.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            progress.dismiss();
                                            updateView(1);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                            } else {
                                Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + resObj.toString());
                                Conversation.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            progress.dismiss();
                                            // Shows the error field from the response. If it is
                                            // missing, JSONObject.get throws, and the exception is
                                            // caught after the dialog has already been dismissed.
                                            CommonHelper.showError(Conversation.this, obj.get("error").toString());
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // The offline branch warns the user and dismisses the loading dialog directly, since
            // no callback will run.
            Toasty.warning(Conversation.this, "Something Went Wrong", Toast.LENGTH_LONG).show();
            progress.dismiss();
        }
    }

    /**
     * Called by the adapter when the user chooses to reply. It saves the target as replyTo and
     * replyInfo for the next sendMessage and fills the reply bar. thread labels the bar with
     * connectedUserName, while bro takes the name from the message's creatorInfo. If both flags
     * are true, the bro name is the one that stays.
     */
    @Override
    public void reply(int replyId, ThreadMessage threadMessage, boolean thread, boolean bro) {
        Log.d(TAG, "Id::" + replyId);
        Log.d(TAG, "Id::" + gson.toJson(threadMessage));
        Log.d(TAG, "reply:REPLYATTACHMENTINFO " + threadMessage.getAttachment() + "*");
        Log.d(TAG, "reply:REPLYATTACHMENTINFO " + threadMessage.getBroadcastInfo() + "*");
        JsonObject object = null;
        try {
            // A blank or unparsable attachment leaves object as null, and showReplyContainer then
            // hides both attachment previews.
            object = gson.fromJson(threadMessage.getAttachment(), JsonObject.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        replyTo = replyId;
        replyInfo = threadMessage;
        if (thread) {
            showReplyContainer(object);
            replyContainer.setVisibility(View.VISIBLE);
            replyName.setText(connectedUserName);
            replyMessageValue.setText(threadMessage.getMessage());
        }
        if (bro) {
            showReplyContainer(object);
            replyContainer.setVisibility(View.VISIBLE);
            String firstName = "", lastName = "";
            try {
                // The name is built from whichever of firstName and lastName are present and
                // non-empty. For example, only firstName "Ana" gives the label "Ana ".
                JSONObject dataOBJ = new JSONObject(threadMessage.getCreatorInfo());
                if (dataOBJ != null && dataOBJ.has("firstName") && !dataOBJ.getString("firstName").equals("")) {
                    firstName = dataOBJ.getString("firstName");
                }
                if (dataOBJ != null && dataOBJ.has("lastName") && !dataOBJ.getString("lastName").equals("")) {
                    lastName = dataOBJ.getString("lastName");
                }

            } catch (Exception e) {
                replyName.setText("");
                e.printStackTrace();
            }

            replyName.setText(firstName + " " + lastName);
            Log.d(TAG, "name::" + name);
            replyMessageValue.setText(threadMessage.getMessage());
        }
    }

    /**
     * Shows a preview of the quoted message's attachment. Type 3 loads the url into the image
     * slot, type 2 shows the PDF icon with its name and size, and null hides both slots. Any other
     * type leaves the two slots as they were.
     */
    private void showReplyContainer(JsonObject object) {
        if (object != null) {
            if (object.get("type").getAsInt() == 3) {
                pdfContainer.setVisibility(View.GONE);
                broadcastImageContainer.setVisibility(View.VISIBLE);

                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.ic_gallery);
                options.apply(RequestOptions.noTransformation());
                options.error(R.drawable.ic_gallery);

                Glide.with(this)
                        .setDefaultRequestOptions(options)
                        .load(object.get("url").getAsString())
                        .into(broadcastImage);

            } else if (2 == object.get("type").getAsInt()) {
                broadcastImageContainer.setVisibility(View.GONE);
                pdfContainer.setVisibility(View.VISIBLE);
                // size is divided by 1000 and printed as a double. For example, 245760 becomes
                // "245.76 KB".
                double kb = object.get("size").getAsDouble();
                double convert = kb / 1000;
                pdfImage.setImageDrawable(getResources().getDrawable(R.drawable.pdf));
                pdfFileName.setText(object.get("attachmentName").getAsString());
                pdfFileSize.setText(convert + " KB");
            }

        } else {
            broadcastImageContainer.setVisibility(View.GONE);
            pdfContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a single chat image in the slideshow dialog as a one-item list, starting at position
     * 0, with type 2.
     */
    @Override
    public void openImage(ChatImage chatImage) {
        Log.d(TAG, "ImageInfo" + chatImage.toString());
        List<ChatImage> chatImages = new ArrayList<>();
        chatImages.add(chatImage);
        Bundle bundle = new Bundle();
        bundle.putSerializable("images", (Serializable) chatImages);

        bundle.putInt("position", 0);
        bundle.putInt("type", 2);
        // The open viewer is closed and replaced with a new instance, so the arguments below go
        // onto a fragment that has not been shown yet. A failure here leaves the old instance in
        // place.
        try {
            newFragment.dismiss();
            newFragment = SlideshowDialogFragment.newInstance();
            newFragment.setContext(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        newFragment.setArguments(bundle);
        newFragment.show(getFragmentManager(), "slideshow");
    }

    /**
     * Starts YoutubeVideo with the broadcast's videoId. A missing field throws and is caught, so
     * nothing opens.
     */
    @Override
    public void openVideo(JsonObject broadcastInfo) {
        try {
            Log.d("BroadcastInfo=>>", "ndjhndk" + broadcastInfo.toString());
            Intent i = new Intent(this, YoutubeVideo.class);
            i.putExtra("VIDEO_ID", broadcastInfo.get("videoId").getAsString());
            this.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the adapter to request older history. offset always moves forward one page, but a
     * fetch only starts when the rows shown equal that new offset, meaning every earlier page came
     * back full.
     */
    @Override
    public void loadMoreMessages() {
        offset += limit;
        // Example with limit 10: 10 rows shown and offset going from 0 to 10 gives a match, so the
        // page at offset 10 is fetched. With only 7 rows, offset still becomes 10, but 7 ≠ 10, so
        // nothing is fetched.
        if (threadMessagesJS.size() == offset) {
            Log.d(TAG, "loadMoreMessages: " + limit + " " + offset + " " + messages.size());
            progressBar.setVisibility(View.VISIBLE);
            getMessages();
        }
    }

    @Override
    public void copy(int position, String copy) {

    }

    /**
     * Inserts or replaces one message by its id and redraws with the scroll step. The work runs on
     * the UI thread, so this can be called from any thread.
     */
    public void addItem(final ThreadMessage message) {

        Conversation.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messagesMap.put(message.getId(), message);
                updateView(1);
            }
        });
    }

    /**
     * Closes the upload dialog built in getUploadDialog. alert stays null until that dialog has
     * been built once.
     */
    @Override
    public void dismissDialog() {
        alert.dismiss();
    }
}
