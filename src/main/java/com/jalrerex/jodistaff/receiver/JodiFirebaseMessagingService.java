/*
 * Turns incoming push data payloads into local state and system notifications. onMessageReceived
 * parses an optional "message" JSON into a ThreadMessage and an optional "thread" JSON into a
 * ThreadModel, which it saves through Database and passes to the threads screen if that screen is
 * active. If the message's conversation is open on screen, the message goes straight to it and no
 * notification is made. Otherwise a NotificationQueue row is stored, and sendNotification or
 * sendNotificationWithImage renders the stored queue. The threadId field is shared state: the
 * payload parsing writes it and the notification methods read and overwrite it, so call order
 * matters.
 */
package com.jalrerex.jodistaff.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.jalrerex.jodistaff.AppClass;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.NotificationQueue;
import com.jalrerex.jodistaff.model.ThreadMessage;
import com.jalrerex.jodistaff.model.ThreadModel;
import com.jalrerex.jodistaff.ui.Conversation;
import com.jalrerex.jodistaff.ui.Home;
import com.jalrerex.jodistaff.ui.Threads;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;


public class JodiFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Log tag taken from the class's simple name.
     */
    private static final String TAG = JodiFirebaseMessagingService.class.getSimpleName();
    /**
     * Name of the preferences file that holds the NOTIFICATIONS_ENABLED switch read in
     * onMessageReceived.
     */
    public static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Holds the last image fetched by getBitmapFromUrl, or null if that fetch failed.
     */
    Bitmap bitmap;

    /**
     * Screen references copied from AppClass in the message branch. Between calls they keep their
     * last values, so a "thread"-only payload sees whatever an earlier message left, or null.
     */
    public Threads chats;
    public Conversation conversation;

    Gson gson = new Gson();
    SharedPreferences sharedPreferences;
    /**
     * Thread id shared across methods: set from the payload, written into the queue row, then
     * overwritten by sendNotification's loop and used as a notification id by
     * sendNotificationWithImage.
     */
    int threadId = 0;
    /**
     * The field is shadowed by a local of the same name in onMessageReceived. Only textMessage and
     * createdOn among these are written, from the thread and message payloads.
     */
    String title = "";
    String textMessage = "";
    String createdOn = "";
    String extra = "";
    int oldThread = 0;
    ArrayList<String> msgArray = null;
    /**
     * Group key shared by the per-thread notifications and the summary so the system bundles them
     * together.
     */
    String GROUP_KEY_JODI = "com.jalrerex.JODI";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Preferences are loaded on every message because the notification switch is read further
        // down this method.
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // scheduleJob only writes a log line.
            scheduleJob();
        }

        if (remoteMessage.getData() != null) {

            // An optional image URL. When it is non-empty, the notification path switches to the
            // big-picture notification.
            String image = remoteMessage.getData().get("image");

            // Notification target: 0 opens the default screen, 1 opens the inbox, and 2 opens a
            // chat (set once a message payload is parsed).
            int type = 0;

            try {
                // If "open" is absent, get returns null and equals throws, and the catch leaves
                // type at 0.
                if (remoteMessage.getData().get("open").equals("inbox")) {
                    type = 1;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Database must be initiated before any of the Database calls below.
            Database.initiate(getApplicationContext());

            String title = "";
            // Keeps the title empty unless the payload has a non-empty one. sendNotification later
            // replaces an empty title with "Jodie Support".
            if (remoteMessage.getData().containsKey("title") && (remoteMessage.getData().get("title") != null && !remoteMessage.getData().get("title").equals(""))) {
                title = remoteMessage.getData().get("title");
            }
            String notificationTitle = "", picture = "", content = "";
            int memberId = 0;
            boolean shouldSendNotification = true;

            int isOpen = 0;
            if (remoteMessage.getData().containsKey("message")) {
                Log.d(TAG, "MESSAGE");
                Log.d(TAG, remoteMessage.getData().get("message"));
                // The message payload is itself a JSON string. "id" and "threadId" must be present
                // as numbers, because invalid JSON or a missing key throws out of this method
                // here, where there is no catch.
                JsonObject jsonObject = gson.fromJson(remoteMessage.getData().get("message"), JsonObject.class);

                conversation = ((AppClass) getApplicationContext()).conversation;
                chats = ((AppClass) getApplicationContext()).chats;
                ThreadMessage threadMessage = new ThreadMessage();
                threadMessage.setId(jsonObject.get("id").getAsInt());
                threadMessage.setThreadId(jsonObject.get("threadId").getAsInt());
                // Records the thread so the queue row is tagged with it, unless a "thread" payload
                // later overrides it.
                threadId = jsonObject.get("threadId").getAsInt();

                if (jsonObject.has("appId") && !jsonObject.get("appId").isJsonNull()) {
                    threadMessage.setAppId(jsonObject.get("appId").getAsInt());
                }
                if (jsonObject.has("sourceType") && !jsonObject.get("sourceType").isJsonNull()) {
                    threadMessage.setSourceType(jsonObject.get("sourceType").getAsInt());
                }
                if (jsonObject.has("requestType") && !jsonObject.get("requestType").isJsonNull()) {
                    threadMessage.setRequestType(jsonObject.get("requestType").getAsInt());
                }
                // Empty text is skipped, so content stays "" and the notification body is blank.
                if (jsonObject.has("message") && !jsonObject.get("message").isJsonNull() && !jsonObject.get("message").getAsString().equals("")) {
                    threadMessage.setMessage(jsonObject.get("message").getAsString());
                    content = jsonObject.get("message").getAsString();
                }
                if (jsonObject.has("replyTo") && !jsonObject.get("replyTo").isJsonNull()) {
                    threadMessage.setReplyTo(jsonObject.get("replyTo").getAsInt());
                }
                if (jsonObject.has("creator") && !jsonObject.get("creator").isJsonNull()) {
                    threadMessage.setCreator(jsonObject.get("creator").getAsInt());
                }
                if (jsonObject.has("createdOn") && !jsonObject.get("createdOn").isJsonNull() && !jsonObject.get("createdOn").getAsString().equals("")) {
                    threadMessage.setCreated(jsonObject.get("createdOn").getAsString());
                    createdOn = jsonObject.get("createdOn").getAsString();
                }
                if (jsonObject.has("archivedOn") && !jsonObject.get("archivedOn").isJsonNull() && !jsonObject.get("archivedOn").getAsString().equals("")) {
                    threadMessage.setArchivedOn(jsonObject.get("archivedOn").getAsString());
                }
                if (jsonObject.has("attachment_info")) {
                    Log.d(TAG, "onResponse:ATTACHMENT " + jsonObject.get("attachment_info"));
                    if (!jsonObject.get("attachment_info").isJsonNull()) {
                        Log.d(TAG, "onMessageReceived: ");

                        try {
                            // getAsJsonObject() throws unless attachment_info is an object
                            jsonObject.get("attachment_info").getAsJsonObject().has("url");
                            // Stores the raw attachment JSON text. A later "attachments" object,
                            // if present, overwrites this value.
                            threadMessage.setAttachment(jsonObject.get("attachment_info").toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                }

                if (jsonObject.has("broadcastId") && !jsonObject.get("broadcastId").isJsonNull()) {
                    threadMessage.setBroadcastId(jsonObject.get("broadcastId").getAsInt());
                }
                try {

                    // broadcast_info is stored as its JSON text whatever its JSON type.
                    if (jsonObject.has("broadcast_info") && !jsonObject.get("broadcast_info").isJsonNull() && !jsonObject.get("broadcast_info").toString().equals("") && jsonObject.get("broadcast_info").toString() != null) {
                        threadMessage.setBroadcastInfo(jsonObject.get("broadcast_info").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {

                    //attachments
                    if (jsonObject.has("attachments") && !jsonObject.get("attachments").isJsonNull() && jsonObject.get("attachments").isJsonObject()) {
                        JsonObject attachmentObject = jsonObject.get("attachments").getAsJsonObject();
                        String attachmentString = gson.toJson(attachmentObject, JsonObject.class);
                        // The "attachments" object takes precedence over attachment_info because
                        // it is written last.
                        threadMessage.setAttachment(attachmentString);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                try {
                    // memberId is assigned before creatorInfo is read, so it survives a missing
                    // creatorInfo. In that case the exception leaves picture and notificationTitle
                    // as "".
                    memberId = jsonObject.has("creator") && !jsonObject.get("creator").isJsonNull() ? jsonObject.get("creator").getAsInt() : 0;
                    JsonObject infoObj = jsonObject.get("creatorInfo").getAsJsonObject();
                    picture = infoObj.has("photo") && !infoObj.get("photo").getAsString().equals("") ? infoObj.get("photo").getAsString() : "";
                    // The sender name is built from firstName and lastName. For example, "Ann" and
                    // "Lee" give "Ann Lee", while an empty firstName with "Lee" gives " Lee".
                    notificationTitle = infoObj.has("firstName") && !infoObj.get("firstName").getAsString().equals("") ? infoObj.get("firstName").getAsString() : "";
                    if (infoObj.has("lastName") && !infoObj.get("lastName").getAsString().equals("")) {
                        notificationTitle = notificationTitle + " " + infoObj.get("lastName").getAsString();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                //creator info
                if (jsonObject.has("creatorInfo") && !jsonObject.get("creatorInfo").isJsonNull()) {
                    // If creatorInfo is not an object, the catch leaves this "" and an empty
                    // string is stored as creator info.
                    String replyObjecString = "";
                    try {

                        JsonObject replyObject = jsonObject.get("creatorInfo").getAsJsonObject();
                        replyObjecString = gson.toJson(replyObject, JsonObject.class);
                        Log.d(TAG, "infoObj==>" + replyObjecString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        threadMessage.setCreatorInfo(replyObjecString);

                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }


                }


                if (jsonObject.has("reply_info") && !jsonObject.get("reply_info").isJsonNull()) {
                    String replyInfoFireBase = "";
                    try {
                        // reply_info is flattened so nested objects become strings. For example,
                        // {"id":5,"creatorInfo":{"firstName":"A"}} becomes
                        // {"id":5,"creatorInfo":"{\"firstName\":\"A\"}"}, and attachment_info is
                        // handled the same way.
                        JsonObject replyInfo = jsonObject.get("reply_info").getAsJsonObject();
                        Log.d(TAG, "hasareplyinfo" + replyInfo.toString());


                        // A reply without creatorInfo throws here, and the catch leaves
                        // replyInfoFireBase as "", which is then stored.
                        JsonObject infoObj = replyInfo.get("creatorInfo").getAsJsonObject();

                        /*attachement*/

                        if (replyInfo.has("attachment_info") && !replyInfo.get("attachment_info").isJsonNull()) {
                            JsonObject attachmentObj = replyInfo.get("attachment_info").getAsJsonObject();
                            replyInfo.addProperty("attachment_info", gson.toJson(attachmentObj, JsonObject.class));
                        }

                        String infoObject = gson.toJson(infoObj, JsonObject.class);
                        Log.d(TAG, "onMessageReceived: " + infoObject);
                        replyInfo.addProperty("creatorInfo", infoObject);
                        replyInfoFireBase = gson.toJson(replyInfo, JsonObject.class);
                        Log.d(TAG, "replyInfoFireBase==> " + replyInfoFireBase);
                    } catch (Exception ff) {
                        ff.printStackTrace();
                    }
                    try {
                        threadMessage.setReplyInfo(replyInfoFireBase);
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }


                }

                // The message is flagged as not queued for sending, with no failed attempts.
                threadMessage.setIsInQueue(0);
                threadMessage.setFailedCount(0);


                // If the user is viewing this exact thread, the message is appended to that
                // screen. Both the queue row and the notification are then skipped.
                if (conversation != null && conversation.isConversationViewActive() && conversation.getThreadId() == jsonObject.get("threadId").getAsInt()) {

                    conversation.addItem(threadMessage);
                    shouldSendNotification = false;

                }
                // Any message payload forces the chat target, replacing an "inbox" type from the
                // "open" key.
                type = 2;

            }
            if (remoteMessage.getData().containsKey("thread")) {
                Log.d(TAG, "THREAD");
                Log.d(TAG, remoteMessage.getData().get("thread"));
                Log.d(TAG, remoteMessage.getData().get("thread").toString());
                try {
                    // The whole thread block is in one try, so a missing "id" or "users" aborts
                    // the rest of it without affecting the message handling above.
                    JsonObject jsonObject = gson.fromJson(remoteMessage.getData().get("thread").toString(), JsonObject.class);

                    ThreadModel threadModel = new ThreadModel();

                    Log.d(TAG, gson.toJson(jsonObject));
                    // This sets the field used as the queue row's tid. Without a thread payload,
                    // the message payload's threadId is used, or else the value left earlier.
                    threadId = jsonObject.get("id").getAsInt();
                    threadModel.setId(jsonObject.get("id").getAsInt());
                    threadModel.setUsers(jsonObject.get("users").getAsString());

                    if (jsonObject.has("lastMessage") && !jsonObject.get("lastMessage").isJsonNull() && !jsonObject.get("lastMessage").getAsString().equals("")) {
                        threadModel.setLastMessage(jsonObject.get("lastMessage").getAsString());
                        textMessage = jsonObject.get("lastMessage").getAsString();
                    }
                    if (jsonObject.has("lastMessageUserId") && !jsonObject.get("lastMessageUserId").isJsonNull()) {
                        threadModel.setLastMessageUserId(jsonObject.get("lastMessageUserId").getAsInt());
                    }
                    if (jsonObject.has("creator") && !jsonObject.get("creator").isJsonNull()) {
                        threadModel.setCreator(jsonObject.get("creator").getAsInt());
                    }
                    if (jsonObject.has("name") && !jsonObject.get("name").isJsonNull() && !jsonObject.get("name").getAsString().equals("")) {
                        threadModel.setName(jsonObject.get("name").getAsString());
                    }
                    if (jsonObject.has("created") && !jsonObject.get("created").isJsonNull() && !jsonObject.get("created").getAsString().equals("")) {
                        threadModel.setCreated(jsonObject.get("created").getAsString());
                    }
                    if (jsonObject.has("updatedOn") && !jsonObject.get("updatedOn").isJsonNull() && !jsonObject.get("updatedOn").getAsString().equals("")) {
                        threadModel.setUpdated(jsonObject.get("updatedOn").getAsString());
                    }
                    if (jsonObject.has("archivedOn") && !jsonObject.get("archivedOn").isJsonNull() && !jsonObject.get("archivedOn").getAsString().equals("")) {
                        threadModel.setArchivedOn(jsonObject.get("archivedOn").getAsString());
                    }
                    if (jsonObject.has("isOpen") && !jsonObject.get("isOpen").isJsonNull()) {
                        threadModel.setIsOpen(jsonObject.get("isOpen").getAsInt());
                        // Kept locally so the queue row records whether the thread is open.
                        isOpen = jsonObject.get("isOpen").getAsInt();
                    }

                    try {
                        // The first connected member supplies the thread's display name and
                        // picture, replacing "name". The thread is saved only if this array and
                        // that member's firstName, lastName and photo are all present, because any
                        // failure skips addThreadsList.
                        JsonArray jsonArray = jsonObject.get("connectedMemberInfo").getAsJsonArray();
                        String users = gson.toJson(jsonArray, JsonArray.class);
                        JsonObject connectedMembers = (JsonObject) jsonArray.get(0);
                        threadModel.setName(connectedMembers.get("firstName").getAsString() + " " + connectedMembers.get("lastName").getAsString());
                        threadModel.setPicture(connectedMembers.get("photo").getAsString());

                        Log.d(TAG, "USERS");
                        Log.d(TAG, users);
                        threadModel.setConnectedUsers(users);
                        List<ThreadModel> result = new ArrayList<>();
                        result.add(threadModel);
                        Database.addThreadsList(result);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        // The threads screen is updated live only when it is showing. Its own
                        // failures are caught separately so they cannot undo the saved thread.
                        if (chats != null && chats.isThreadsViewActive()) {


                            Log.d(TAG, "onMessageReceived: updateData");

                            chats.updateNewMessage(threadModel);
                        }
                    } catch (Exception ee) {
                        ee.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (shouldSendNotification) {
                try {
                    // Queue time is in seconds. For example, 12345678 ms is stored as 12345.
                    long time = new Date().getTime() / 1000;
                    NotificationQueue notificationQueue = new NotificationQueue();
                    notificationQueue.setContent(content);
                    notificationQueue.setTitle(title);
                    notificationQueue.setTid(threadId);
                    notificationQueue.setTime(time);
                    notificationQueue.setExtra("");
                    notificationQueue.setType("");
                    notificationQueue.setArchived(0);
                    notificationQueue.setMemberId(memberId);
                    // memberName is the sender name from creatorInfo, while title is the payload
                    // title.
                    notificationQueue.setMemberName(notificationTitle);
                    notificationQueue.setMemberPicture(picture);
                    notificationQueue.setIsOpen(isOpen);
                    Log.d("bello", "notificationn info :\n" + notificationQueue.toString());
                    // The row is grouped by tid, and sendNotification reads rows back per distinct
                    // thread id.
                    Database.addnotificationQueue(notificationQueue);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Notifications are on by default when the preference has never been set.
                boolean sound = sharedPreferences.getBoolean("NOTIFICATIONS_ENABLED", true);

                Log.d("nick1", sound + "");
                if (sound) {

                    // Image comes from the payload - send it with the notification
                    if (image != null && !image.equals("")) {

                        // The image is downloaded synchronously on this thread. A failed download
                        // passes a null bitmap on to the notification.
                        bitmap = getBitmapFromUrl(image);
                        sendNotificationWithImage(content, bitmap, title, type);

                    } else {
                        // If payload contains no image, send a basic notification
                        sendNotification(content, title, type);
                    }

                } else {
                    // With notifications off, every queued row is deleted, including the one just
                    // added, so nothing builds up for later.
                    Database.deleteQuery("notification", "id > 0");
                }

            }
        }
    }


    /*
     * Get image from provided url
     * */
    private Bitmap getBitmapFromUrl(String imageUrl) {
        // Opens the URL, decodes the response body into a Bitmap, and always closes the stream and
        // disconnects. Any failure, including a bad URL or an HTTP error, returns null.
        HttpURLConnection connection = null;
        try {
            URL url = new URL(imageUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap image;
            try {
                // decodeStream returns null for undecodable data, which makes the log line below
                // throw, and the catch then returns null.
                image = BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
            Log.d("bitmap : ", image.toString() + "");

            return image;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

    }


    /**
     * Only logs. No job is scheduled here.
     */
    private void scheduleJob() {
        Log.d(TAG, "scheduleJob.");
    }

    /**
     * Only logs a completion line.
     */
    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }


    /**
     * Renders every queued notification row. On API 24 and above it posts one notification per
     * thread plus a group summary with id 0. Below that it posts only one combined summary. The
     * type argument chooses the tap target, and messageBody is not used in the parts that get
     * posted.
     */
    private void sendNotification(String messageBody, String title, int type) {
        String channelId = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // Each distinct thread id in the queue becomes its own notification.
            List<Integer> ids = Database.getDistinctThreadIds();

            channelId = getString(R.string.default_notification_channel_id);
            PendingIntent resultPendingIntent = null;

            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // NotificationChannel exists only on API 26+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel's display name is the same string as its id. Creating a channel that
                // already exists does not add a second one.
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(channelId, channelId, importance);
                mNotifyMgr.createNotificationChannel(channel);
            }
            NotificationManagerCompat barCompat = NotificationManagerCompat.from(this);

            for (int i = 0; i < ids.size(); i++) {

                // This overwrites the shared threadId field, which holds the last thread's id
                // after the loop.
                threadId = ids.get(i);

                List<NotificationQueue> queue = Database.getNotificationsbytid(ids.get(i));


                Log.d(TAG, gson.toJson(queue));

                // The first queued row for the thread supplies the member details passed to the
                // chat screen.
                int nMemberId = queue.get(0).getMemberId();
                String nMemberName = queue.get(0).getMemberName();
                String nMemberPicture = queue.get(0).getMemberPicture();
                int isOpen = queue.get(0).getIsOpen();
                Intent resultIntent = new Intent(this, Threads.class);

                // Type 1 opens the inbox. Type 2 opens this thread's chat with its member details,
                // but only for a non-zero id.
                if (type == 1) {
                    resultIntent.putExtra("open", "inbox");
                } else if (type == 2) {
                    if (threadId != 0) {
                        resultIntent.putExtra("open", "chat");
                        resultIntent.putExtra("threadId", threadId);
                        resultIntent.putExtra("memberId", nMemberId);
                        resultIntent.putExtra("memberName", nMemberName);
                        resultIntent.putExtra("picture", nMemberPicture);
                        resultIntent.putExtra("isOpen", isOpen);
                    }

                }

                // Extras do not count in Intent equality. A unique action and a per-thread request
                // code keep each thread's PendingIntent from being matched to another thread's
                // and carrying its extras.
                resultIntent.setAction(Long.toString(System.currentTimeMillis()));
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing Threads activity and removes anything
                // above it.
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The thread id is the request code, so each thread has its own PendingIntent.
                // FLAG_ONE_SHOT lets it fire once.
                resultPendingIntent = PendingIntent.getActivity(this, threadId, resultIntent, PendingIntent.FLAG_ONE_SHOT);


                Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_notification_icon)).getBitmap();
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(messageBody);

                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

                String firstMessage = "";
                // Each queued row becomes one line in the expanded view. The collapsed text is the
                // first non-empty content, found by skipping empty ones.
                for (int j = 0; j < queue.size(); j++) {

                    inboxStyle.addLine(queue.get(j).getContent());

                    if (firstMessage.equals("")) {
                        firstMessage = queue.get(j).getContent();
                    }
                }

                String messageTitle = "";

                if (queue.size() > 0) {
                    // Only the first row's title is used, with "Jodie Support" as the fallback
                    // when it is empty.
                    if (queue.get(0).getTitle().equals("")) {
                        messageTitle = "Jodie Support";
                    } else {
                        messageTitle = queue.get(0).getTitle();
                    }
                }
                // For example, three queued rows give "3 messages".
                inboxStyle.setSummaryText(queue.size() + " messages");
                Notification notification = new NotificationCompat.Builder(this, channelId)

                        .setLargeIcon(bm)
                        .setSmallIcon(R.drawable.ic_notification_icon)
                        .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                        .setContentTitle(messageTitle)
                        .setContentText(firstMessage)
                        .setContentIntent(resultPendingIntent)
                        .setStyle(inboxStyle)
                        .setChannelId(channelId)
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setGroup(GROUP_KEY_JODI)
                        .build();
                // The thread id is used as the notification id, so a new message replaces that
                // thread's existing notification.
                barCompat.notify(threadId, notification);
            }

            // The summary opens Threads with no extras. If there are no thread ids, the loop never
            // ran and the summary has no content intent.
            if (ids.size() > 0) {
                resultPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, Threads.class), PendingIntent.FLAG_ONE_SHOT);
            }
            // The custom sound comes from a raw resource and is set only on the summary
            // notification.
            Uri defaultSoundUri = Uri.parse("android.resource://" + this.getBaseContext().getPackageName() + "/" + R.raw.notification);

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setSummaryText("Messages from " + ids.size() + " contacts");

            Notification n = new NotificationCompat.Builder(this, channelId)

                    .setContentTitle("JODI")
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                    .setStyle(inboxStyle)
                    .setGroup(GROUP_KEY_JODI)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setChannelId(channelId)
                    .setContentIntent(resultPendingIntent)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setGroupSummary(true)
                    .build();
            // The summary uses id 0 and setGroupSummary, so the system collapses the grouped
            // per-thread notifications under it.
            barCompat.notify(0, n);


        } else {
            // Below API 24, one notification lists all threads. Its tap target uses the threadId
            // left by the payload, not a per-thread value.
            List<Integer> ids = Database.getDistinctThreadIds();
            Intent resultIntent = new Intent(this, Threads.class);

            // Here a chat target only sets "open" to "chat". No thread or member extras are added.
            if (type == 1) {
                resultIntent.putExtra("open", "inbox");
            } else if (type == 2) {

                if (threadId != 0) {
                    resultIntent.putExtra("open", "chat");
                    Log.d(TAG, "sendNotification:NAME " + title);
                }

            }

            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 means this PendingIntent is shared by every notification this branch
            // posts.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);


            channelId = getString(R.string.default_notification_channel_id);
            NotificationManagerCompat barCompat = NotificationManagerCompat.from(this);

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            // The parameter title is the starting value. A thread with no queued rows keeps the
            // previous thread's title.
            String messageTitle = title;
            int count = 0;

            for (int i = 0; i < ids.size(); i++) {
                threadId = ids.get(i);
                List<NotificationQueue> queue = Database.getNotificationsbytid(ids.get(i));


                Log.d(TAG, gson.toJson(queue));
                if (queue.size() > 0) {
                    if (queue.get(0).getTitle().equals("")) {
                        messageTitle = "Jodie Support";
                    } else {
                        messageTitle = queue.get(0).getTitle();
                    }
                }

                String firstMessage = "";

                for (int j = 0; j < queue.size(); j++) {
                    // count adds up rows across all threads for the summary line.
                    count++;
                    if (firstMessage.equals("")) {
                        firstMessage = queue.get(j).getContent();
                    }
                }


                // Each thread gives one line, such as "Ann: hello".
                inboxStyle.addLine(messageTitle + ": " + firstMessage);

            }

            // For example, threads with 3 and 1 queued rows give "4 Messages from 2 contacts".
            inboxStyle.setSummaryText(count + " Messages" + " from " + ids.size() + " contacts");
            Notification n = new NotificationCompat.Builder(this, channelId)

                    .setContentTitle("JODI")
                    .setSmallIcon(R.drawable.ic_notification_icon)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                    .setStyle(inboxStyle)
                    .setGroup(GROUP_KEY_JODI)
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setGroupSummary(true)
                    .build();

            barCompat.notify(0, n);
        }
    }

    /**
     * Posts a single big-picture notification that opens Home, with only the inbox extra for type
     * 1. It does not read the notification queue, and it uses the shared threadId field as its
     * notification id.
     */
    private void sendNotificationWithImage(String messageBody, Bitmap image, String title, int type) {
        Intent intent = new Intent(this, Home.class);

        if (type == 1) {
            intent.putExtra("open", "inbox");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT, and no per-call action, so later notifications reuse
        // the same PendingIntent slot.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Bitmap bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.notification_icon)).getBitmap();
        String channelId = getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)

                        .setSmallIcon(R.drawable.notification_icon)
                        .setLargeIcon(bm)
                        .setColor(Color.TRANSPARENT)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(image)/*Notification Image*/
                                .setSummaryText(messageBody))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This uses the same channel id as sendNotification but passes "JODI" as the display
            // name.
            NotificationChannel channel = new NotificationChannel(channelId, "JODI", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        int m = (int) new Date().getTime() / 1000;

        // Because the id is the shared threadId, this replaces any notification already posted
        // under that thread's id.
        notificationManager.notify(threadId, notificationBuilder.build()); /*Notification ID*/
    }
}
