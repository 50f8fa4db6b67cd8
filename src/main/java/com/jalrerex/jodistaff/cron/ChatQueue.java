/*
 * Uploads queued chat messages to the server one at a time, polling about once a second on a
 * Handler. startProcessQueue builds a Runnable that reschedules itself: each tick checks the
 * network, takes one queued message from Database and posts it to "message/create" through
 * ZDBHelper.formSubmit. The next tick is scheduled only after the asynchronous response or failure
 * arrives, so one chain never has two sends in flight. On success the server's copy of the message
 * is saved with the queued row's localId, and the thread's last-message fields are updated. On any
 * failure the row's failedCount goes up by one. The static processFlag is shared by every
 * instance, so stopProcessQueue and resumeProcessQueue pause or resume all chains at once.
 */
package com.jalrerex.jodistaff.cron;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.ThreadMessage;
import com.jalrerex.jodistaff.ui.Conversation;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class ChatQueue
{
    /**
     * Static and set to true by the constructor; nothing in this class sets it back to false, so
     * it means an instance was built, not that a chain is currently ticking.
     */
    private static boolean isStarted;
    ZDBHelper dbHelper;
    /**
     * Delay in milliseconds before each reschedule after a normal tick or a finished request; a
     * paused tick uses a fixed 2000 instead.
     */
    private int interval = 1000; // 1 Second
    final Handler handler = new Handler();
    /**
     * Static so the static stop and resume methods can reach it. While it is false, ticks still
     * run every 2 seconds but skip all work.
     */
    private static boolean processFlag = true;
    /**
     * Package-private and not assigned inside this class; while it is null, the conversation check
     * after a successful send is skipped.
     */
    Conversation conversationActivity;
    private int count = 0;
    Gson gson = new Gson();

    private static final String TAG = "ChatQueue";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private static final String PREF_NAME = "USER_PREFERENCES";
    private NetworkConnectivity networkConnectivity;
    private Context context;

    /**
     * CONSTRUCTOR
     */
    public ChatQueue(Context context)
    {
        this.context = context;
        this.networkConnectivity = new NetworkConnectivity(context);
        this.dbHelper = new ZDBHelper();
        // Writes the static flag through the instance, so constructing any ChatQueue makes
        // isProcessQueueRunning return true for the whole process.
        this.isStarted = true;
        // This is the same USER_PREFERENCES file the other helpers use.
        this.sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
    }

    /**
     * CRON - PROCESS THE QUEUE FOR CHAT
     */
    public void startProcessQueue()
    {
        // Local Gson used only to log the fetched message; it hides the field of the same name.
        final Gson gson = new Gson();
        Runnable updateRemainingTimeRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Read on every tick rather than once, so a stop or resume takes effect at the
                // next tick without restarting the chain.
                if (ChatQueue.processFlag)
                {
                    // CHECK NETWORK
                    try
                    {
                        // Connectivity is checked before the database is touched, so offline ticks
                        // only log and reschedule.
                        if (networkConnectivity.isNetworkAvailable())
                        {
                            // Called on every tick, before the query, because the runnable may run
                            // long after the constructor and no other initialisation is done here.
                            Database.initiate(context);
                            // At most one message is handled per tick; null means nothing is
                            // queued and leads to a plain reschedule.
                            final ThreadMessage finalMsg = Database.getQueuedMessage(1, 0);
                            if (finalMsg != null)
                            {
                                // MESSAGE FOUND
                                Log.d(ChatQueue.TAG, gson.toJson(finalMsg));
                                // GET LOGGED IN USER ID
                                final int userId = sharedPreferences.getInt("UID", 0);
                                // PREPARE THE PAYLOAD
                                JSONObject payBody = new JSONObject();
                                Log.d(ChatQueue.TAG, "Queue Processing " + count);
                                // The payload is built from the queued row; the row's replyTo
                                // value is sent under the key inReplyToMessage.
                                payBody.put("threadId", finalMsg.getThreadId());
                                payBody.put("message", finalMsg.getMessage());
                                payBody.put("appId", finalMsg.getAppId());
                                payBody.put("isFromSupport", finalMsg.getIsFromSupport());
                                payBody.put("sourceType", finalMsg.getSourceType());
                                payBody.put("inReplyToMessage", finalMsg.getReplyTo());
                                // formSubmit may return null, which is handled below by retrying
                                // on the next tick; its checked exceptions fall to the outer
                                // catch, which restarts the queue.
                                Call call = dbHelper.formSubmit(context, "message/create", payBody, "POST");
                                // Captures the Runnable itself, because inside the anonymous
                                // Callback "this" is the callback and the tick could not otherwise
                                // be reposted.
                                final Runnable tick = this;
                                if (call != null)
                                {
                                    // Callbacks run on an OkHttp worker thread. They post this
                                    // runnable (tick) back onto this object's handler, whose
                                    // looper belongs to the thread that built the ChatQueue.
                                    call.enqueue(new Callback()
                                    {
                                        @Override
                                        public void onFailure(Call call, IOException calle)
                                        {
                                            // Transport failure: the request never produced a
                                            // response, so the attempt is counted against the row
                                            // and the chain continues.
                                            Log.d(ChatQueue.TAG, "ERRRRRORR" + " 26534");
                                            Log.d(ChatQueue.TAG, call.toString());
                                            call.cancel();
                                            calle.printStackTrace();
                                            // Counts from the value read when the message was
                                            // fetched; for example a row fetched with failedCount
                                            // 2 is written back as 3, matched by its localId.
                                            final int finalfailedCount = finalMsg.getFailedCount() + 1;
                                            ContentValues values = new ContentValues();
                                            values.put("failedCount", finalfailedCount);
                                            Database.exeUpdateQuery("messages", values, " localId = " + finalMsg.getLocalId());
                                            // Without this repost the chain would end here,
                                            // because nothing else schedules the next tick on this
                                            // path.
                                            handler.postDelayed(tick, interval);
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException
                                        {
                                            String jsonString;
                                            try
                                            {
                                                // A failed body read reposts the tick before
                                                // rethrowing, so the chain keeps going even though
                                                // the code below is skipped.
                                                jsonString = response.body().string();
                                            }
                                            catch (IOException ioe)
                                            {
                                                handler.postDelayed(tick, interval);
                                                throw ioe;
                                            }
                                            // The body has already been read into jsonString, so
                                            // closing it here frees the connection before parsing.
                                            response.body().close();
                                            Log.d(ChatQueue.TAG, jsonString);
                                            try
                                            {
                                                JSONObject statusObj = new JSONObject(jsonString);

                                                // String.matches treats "success" as a regular
                                                // expression that must match the whole status, so it
                                                // acts as an exact comparison.
                                                if (statusObj.getString("status").matches("success"))
                                                {
                                                    // Holds just this one message, because
                                                    // updateThreadMessages takes a list.
                                                    List<ThreadMessage> tmm = new ArrayList<>();
                                                    JSONObject obj = statusObj.getJSONObject("data");
                                                    ThreadMessage tm = new ThreadMessage();
                                                    // id and threadId are read with getInt, which throws
                                                    // when they are missing; the outer catch then counts
                                                    // the send as failed even though the server reported
                                                    // success.
                                                    tm.setId(obj.getInt("id"));    // Message Id
                                                    tm.setThreadId(obj.getInt("threadId"));
                                                    // Each optional field is copied only when it is
                                                    // present and not JSON null, and empty strings count
                                                    // as absent; any field that is skipped keeps
                                                    // ThreadMessage's default.
                                                    if (obj.has("appId") && !obj.isNull("appId"))
                                                    {
                                                        tm.setAppId(obj.getInt("appId"));
                                                    }
                                                    if (obj.has("sourceType") && !obj.isNull("sourceType"))
                                                    {
                                                        tm.setSourceType(obj.getInt("sourceType"));
                                                    }
                                                    if (obj.has("message") && !obj.isNull("message") && !obj.getString("message").equals(""))
                                                    {
                                                        tm.setMessage(obj.getString("message"));
                                                    }
                                                    if (obj.has("replyTo") && !obj.isNull("replyTo"))
                                                    {
                                                        tm.setReplyTo(obj.getInt("replyTo"));
                                                    }
                                                    // isNull is also true when the key is missing, so
                                                    // this condition covers an absent replyInfo without
                                                    // a separate has check.
                                                    if (!obj.isNull("replyInfo") && !obj.getString("replyInfo").equals("") && !(obj.getString("replyInfo") == null))
                                                    {
                                                        String replyInfo = "";
                                                        try
                                                        {
                                                            // The nested creatorInfo object is replaced by its
                                                            // JSON text, so replyInfo is saved as one string
                                                            // with the creator embedded as a string value, for
                                                            // example {"creatorInfo":"{\"id\":5}"}.
                                                            JSONObject replyObj = obj.getJSONObject("replyInfo");
                                                            JSONObject creatorObj = replyObj.getJSONObject("creatorInfo");
                                                            replyObj.put("creatorInfo", creatorObj.toString());
                                                            replyInfo = replyObj.toString();
                                                            Log.d(TAG, "replyInfo==>" + replyInfo);
                                                        }
                                                        catch (Exception eee)
                                                        {
                                                            eee.printStackTrace();
                                                        }
                                                        // If parsing replyInfo failed above, an empty string
                                                        // is saved instead of leaving the field unset.
                                                        tm.setReplyInfo(replyInfo);    // Replied details
                                                    }

                                                    if (obj.has("creator") && !obj.isNull("creator"))
                                                    {
                                                        tm.setCreator(obj.getInt("creator"));
                                                    }
                                                    if (obj.has("createdOn") && !obj.isNull("createdOn") && !obj.getString("createdOn").equals(""))
                                                    {
                                                        tm.setCreated(obj.getString("createdOn"));
                                                    }
                                                    if (obj.has("archived") && !obj.isNull("archived"))
                                                    {
                                                        tm.setArchived(obj.getInt("archived"));
                                                    }
                                                    if (obj.has("archivedOn") && !obj.isNull("archivedOn") && !obj.getString("archivedOn").equals(""))
                                                    {
                                                        tm.setArchivedOn(obj.getString("archivedOn"));
                                                    }
                                                    if (obj.has("sourceTypeText") && !obj.isNull("sourceTypeText") && !obj.getString("sourceTypeText").equals(""))
                                                    {
                                                        tm.setSourceTypeText(obj.getString("sourceTypeText"));
                                                    }
                                                    // creatorInfo is stored as its JSON text, or as an
                                                    // empty string when it is not an object.
                                                    if (obj.has("creatorInfo") && !obj.isNull("creatorInfo") && !obj.getString("creatorInfo").equals("") && !(obj.getString("creatorInfo") == null))
                                                    {
                                                        JSONObject creatorObj;
                                                        String creatorInfo = "";
                                                        try
                                                        {
                                                            creatorObj = obj.getJSONObject("creatorInfo");
                                                            creatorInfo = creatorObj.toString();
                                                            Log.d(TAG, "infoObj==>" + creatorInfo);
                                                        }
                                                        catch (Exception eeee)
                                                        {
                                                            eeee.printStackTrace();
                                                        }
                                                        tm.setCreatorInfo(creatorInfo);
                                                    }
                                                    // The saved copy is marked as no longer queued and
                                                    // its failure count is reset.
                                                    tm.setIsInQueue(0);
                                                    tm.setFailedCount(0);
                                                    // Marked as coming from support no matter what the
                                                    // queued row held.
                                                    tm.setIsFromSupport(1); // THIS WILL BE BY ME
                                                    // Carries the queue row's localId over to the server
                                                    // copy so the saved message is tied to the row that
                                                    // was sent.
                                                    tm.setLocalId(finalMsg.getLocalId()); // THIS IS FROM THE QUEUE
                                                    tmm.add(tm);
                                                    if (tmm.size() > 0)
                                                    {
                                                        Database.updateThreadMessages(tmm);
                                                    }

                                                    // CHANGE THREAD UPDATED TIME
                                                    try
                                                    {
                                                        // Wrapped in its own try so that a bad threadInfo
                                                        // block does not reach the outer catch and mark a
                                                        // message the server accepted as failed.
                                                        if (obj.has("threadInfo"))
                                                        {
                                                            JSONObject threadObj = obj.getJSONObject("threadInfo");
                                                            ContentValues cv = new ContentValues();
                                                            cv.put("lastMessage", threadObj.getString("lastMessage"));
                                                            cv.put("lastMessageUserId", threadObj.getInt("lastMessageUserId"));
                                                            cv.put("updated", threadObj.getString("updated"));
                                                            // Updates the local thread row chosen by the
                                                            // server's thread id; all four fields are required,
                                                            // or the whole update is skipped.
                                                            Database.exeUpdateQuery("threads", cv, "id = " + threadObj.getInt("id"));
                                                        }
                                                    }
                                                    catch (Exception oe)
                                                    {
                                                        oe.printStackTrace();
                                                    }
                                                    // Conversation page is open for changing text..
                                                    if (conversationActivity != null && conversationActivity.isConversationViewActive())
                                                    {
                                                        int cThreadId = conversationActivity.getThreadId();
                                                        int mThreadId = obj.getInt("threadId");
                                                    }
                                                }
                                                else
                                                { // MESSAGE SEND FAILED
                                                    // The server answered but did not report success, so
                                                    // this counts as a failed attempt just like a
                                                    // transport error.
                                                    final int finalfailedCount = finalMsg.getFailedCount() + 1;
                                                    ContentValues values = new ContentValues();
                                                    values.put("failedCount", finalfailedCount);
                                                    Database.exeUpdateQuery("messages", values, " localId = " + finalMsg.getLocalId());
                                                }
                                            }
                                            catch (Exception e)
                                            {
                                                // Any parse or database exception in the block
                                                // above, including a missing id or threadId, is
                                                // counted as one more failed attempt.
                                                final int finalfailedCount = finalMsg.getFailedCount() + 1;
                                                ContentValues values = new ContentValues();
                                                values.put("failedCount", finalfailedCount);
                                                Database.exeUpdateQuery("messages", values, " localId = " + finalMsg.getLocalId());
                                                e.printStackTrace();
                                            }
                                            // Reached after success or a handled failure. On this
                                            // path it is the only place the next tick is
                                            // scheduled.
                                            handler.postDelayed(tick, interval);
                                        }
                                    });
                                }
                                else
                                { // FORMSUBMIT RETURNED NO CALL
                                    // No request was created, so the same tick is retried after
                                    // the usual interval.
                                    handler.postDelayed(this, interval);
                                }
                            }
                            else
                            {
                                // NO DATA AVAILABLE
                                handler.postDelayed(this, interval);
                            }
                        }
                        else
                        {
                            // CONNECTIVITY ERROR
                            Log.d(ChatQueue.TAG, "Queue Processing (CONNECTIVITY ERROR) " + count);
                            // Offline ticks keep polling at the normal interval until the network
                            // returns.
                            handler.postDelayed(this, interval);
                        }
                    }
                    catch (Exception ee)
                    {
                        ee.printStackTrace();
                        // This chain posts nothing further. The restart builds a fresh runnable
                        // that first runs one second later, so an exception does not stop
                        // processing.
                        startProcessQueue();
                    }
                }
                else
                {
                    Log.d(ChatQueue.TAG, "****** Processing Paused");
                    // While paused, the chain keeps polling every 2 seconds, so resumeProcessQueue
                    // needs no reference to the runnable.
                    handler.postDelayed(this, 2000);
                }
            }
        };
        // Because the flag is static, starting one queue also resumes any paused chains. Each call
        // starts its own chain, so calling it twice gives two chains that poll side by side.
        this.processFlag = true;
        handler.postDelayed(updateRemainingTimeRunnable, 1000);
    }

    // STOP PROCESSING
    public static void stopProcessQueue()
    {
        // Only sets the shared flag; pending posts stay queued, so every chain keeps ticking in
        // its paused mode.
        processFlag = false;
    }

    // RESUME PROCESSING
    public static void resumeProcessQueue()
    {
        processFlag = true;
    }

    /**
     * True once any ChatQueue has been constructed, whether or not startProcessQueue was ever
     * called.
     */
    public static boolean isProcessQueueRunning()
    {
        return isStarted;
    }
}
