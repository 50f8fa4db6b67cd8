/*
 * Fetches chat threads, closed threads and the messages of one thread from a remote service, turns
 * the JSON replies into ThreadModel, ChatUserInfo and ThreadMessage objects, and stores them
 * through the static Database helper. Each fetch method builds a parameter object, gets an OkHttp
 * Call from ZDBHelper.formSubmit and enqueues it. Parsing and storing happen inside the
 * asynchronous callback, which then posts a Message to the caller's Handler: 200 on success, 400
 * on failure, 403 with a "logout" bundle for code "0002", and what 0 for any other non-success
 * reply. All three methods share one SharedPreferences file. It holds the server-supplied sync
 * timestamps, and the "0002" path wipes it entirely.
 */
package com.jalrerex.jodistaff.backgroundSync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.ChatUserInfo;
import com.jalrerex.jodistaff.model.ThreadMessage;
import com.jalrerex.jodistaff.model.ThreadModel;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * run only lowers the priority of the thread that executes it. The fetch work starts only when a
 * caller invokes getThreads, getClosedThreads or getThreadMessages directly, and each of those
 * returns as soon as its call is enqueued.
 */
public class ThreadsSync implements Runnable {

    private final static String TAG = "ThreadsSync";
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Used to build log text and to turn nested Gson objects, such as creatorInfo and reply_info,
     * back into JSON strings before they are stored.
     */
    Gson gson = new Gson();
    /**
     * The "USER_PREFERENCES" file holds the keys LAST_THREADS_GET_CALL and
     * LAST_CLOSED_THREADS_GET_CALL, which are written from each response's "time" field.
     */
    SharedPreferences sharedPreferences;
    /**
     * The constructor creates one editor that all callbacks reuse. The logout path replaces this
     * field with a fresh editor, so later writes go through that one.
     */
    SharedPreferences.Editor editor;
    /**
     * Builds the HTTP calls. formSubmit receives an endpoint name, a parameter object and a method
     * string, and its result may be null.
     */
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * Kept for Database.initiate and formSubmit, which both need it on every fetch.
     */
    private Context context;

    /**
     * Requires a non-null context, because it is dereferenced at once to open the preferences and
     * to initialise Database.
     */
    public ThreadsSync(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Database.initiate(context);
    }


    /**
     * Starts executing the active part of the class' code. This method is
     * called when a thread is started that has been created with a class which
     * implements {@code Runnable}.
     */
    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

    }

    /**
     * With limitFlag 0 the request is incremental and sends the last stored server time as
     * "after". Any other value requests without that filter. Exactly one Handler message results
     * from each enqueued call. If formSubmit returns null, nothing is enqueued and the handler
     * receives nothing.
     */
    public void getThreads(final Handler newHandler, int limitFlag) {
        Log.d(TAG + ":OPEN", "getEvent");
        JSONObject map = new JSONObject();

        try {
            // Database is initialised again on every call, so the fetch does not depend on the
            // constructor's initialisation still being in effect.
            Database.initiate(context);
            // Defaults to 0 when no successful sync has stored a time yet, which forces a full
            // request.
            long lastGetCallTime = sharedPreferences.getLong("LAST_THREADS_GET_CALL", 0);
            Log.d(TAG + ":OPEN", "Last getEvent Updated Time => " + lastGetCallTime);
            // Example: a stored value of 5000 with limitFlag 0 gives {"after":5000}. The same
            // value with limitFlag 1 gives {}, and so does a stored 0 with any flag.
            if (lastGetCallTime > 0 && limitFlag == 0) {
                map.put("after", lastGetCallTime);
            }
            Call call = dbHelper.formSubmit(context, "thread", map, "GET");
            if (call != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The failed call is cancelled, and the handler gets 400 so the caller can
                        // stop waiting.
                        call.cancel();
                        Message mes = newHandler.obtainMessage();
                        mes.what = 400;
                        mes.sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String json;
                        try {
                            // The body stream can be read only once. The text is kept in json and
                            // used for every later step.
                            json = response.body().string();
                        } catch (IOException e) {
                            // If reading the body fails, the response is closed here and the
                            // method returns, so the parsing below never runs on a partial body.
                            response.close();
                            Message mes = newHandler.obtainMessage();
                            mes.what = 400;
                            mes.sendToTarget();
                            e.printStackTrace();
                            return;
                        }
                        Log.d(TAG + ":OPEN", json);
                        response.body().close();
                        try {
                            // Malformed JSON throws JSONException, which the catch at the end
                            // turns into a 400 message.
                            JSONObject jsonObject = new JSONObject(json);
                            String status = jsonObject.getString("status");
                            // "success" has no regex metacharacters, so matches succeeds only when
                            // status is exactly "success".
                            if (status.matches("success")) {
                                Database.initiate(context);
                                // data must be an object that holds both a "threads" and a "users"
                                // array. If either is missing, the parse throws before anything is
                                // stored.
                                JSONObject dataobj = jsonObject.getJSONObject("data");
                                JSONArray dataarray = dataobj.getJSONArray("threads");
                                JSONArray userarray = dataobj.getJSONArray("users");
                                Log.d(TAG + ":OPEN", "dataarray" + gson.toJson(json));
                                // An empty threads array skips the thread store, but the users
                                // array is still processed below.
                                if (dataarray.length() > 0) {
                                    List<ThreadModel> list = new ArrayList<>();
                                    for (int i = 0; i < dataarray.length(); i++) {
                                        // getJSONObject throws for an element that is not an
                                        // object instead of returning null. Such an element aborts
                                        // the whole response with 400, and neither list from this
                                        // reply is stored.
                                        if (dataarray.getJSONObject(i) != null) {
                                            JSONObject obj = dataarray.getJSONObject(i);
                                            ThreadModel data = new ThreadModel();
                                            // id and users are required. A missing key throws and
                                            // aborts the response. Every field after these is
                                            // optional and is left at the model's default when it
                                            // is absent or null.
                                            data.setId(obj.getInt("id"));
                                            data.setUsers(obj.getString("users"));
                                            // lastMessage starts as "" and is replaced only by a
                                            // non-empty value, so absent, null and "" are all
                                            // stored as "".
                                            data.setLastMessage("");
                                            if (obj.has("lastMessage") && !obj.isNull("lastMessage") && !obj.getString("lastMessage").equals("")) {
                                                data.setLastMessage(obj.getString("lastMessage"));
                                            }

                                            if (obj.has("lastMessageUserId") && !obj.isNull("lastMessageUserId")) {
                                                data.setLastMessageUserId(obj.getInt("lastMessageUserId"));
                                            }

                                            if (obj.has("creator") && !obj.isNull("creator")) {
                                                data.setCreator(obj.getInt("creator"));
                                            }

                                            if (obj.has("name") && !obj.isNull("name") && !obj.getString("name").equals("")) {
                                                data.setName(obj.getString("name"));
                                            }

                                            if (obj.has("createdOn") && !obj.isNull("createdOn") && !obj.getString("createdOn").equals("")) {
                                                data.setCreated(obj.getString("createdOn"));
                                            }

                                            if (obj.has("updatedOn") && !obj.isNull("updatedOn") && !obj.getString("updatedOn").equals("")) {
                                                data.setUpdated(obj.getString("updatedOn"));
                                            }

                                            if (obj.has("isArchived") && !obj.isNull("isArchived")) {
                                                data.setArchived(obj.getInt("isArchived"));
                                            }
                                            if (obj.has("archivedOn") && !obj.isNull("archivedOn") && !obj.getString("archivedOn").equals("")) {
                                                data.setArchivedOn(obj.getString("archivedOn"));
                                            }
                                            if (obj.has("isOpen") && !obj.isNull("isOpen")) {
                                                data.setIsOpen(obj.getInt("isOpen"));
                                            }
                                            list.add(data);
                                            Log.d(TAG, "Data==>" + gson.toJson(data));
                                        }
                                    }
                                    if (list.size() > 0) {
                                        // The parsed threads are handed to Database in one batch,
                                        // only after every element has parsed without error.
                                        Database.addThreadsList(list);
                                    }
                                }


                                //users
                                if (userarray.length() > 0) {
                                    // Each user object needs only "id". Names, date of birth and
                                    // photo are set only when they are non-empty strings, and
                                    // gender only when it is non-null.
                                    List<ChatUserInfo> list = new ArrayList<>();
                                    for (int i = 0; i < userarray.length(); i++) {
                                        if (userarray.getJSONObject(i) != null) {
                                            JSONObject obj = userarray.getJSONObject(i);
                                            ChatUserInfo data = new ChatUserInfo();
                                            data.setId(obj.getInt("id"));
                                            if (obj.has("firstName") && !obj.isNull("firstName") && !obj.getString("firstName").equals("")) {
                                                data.setfName(obj.getString("firstName"));
                                            }
                                            if (obj.has("lastName") && !obj.isNull("lastName") && !obj.getString("lastName").equals("")) {
                                                data.setlName(obj.getString("lastName"));
                                            }

                                            if (obj.has("gender") && !obj.isNull("gender")) {
                                                data.setGender(obj.getInt("gender"));
                                            }

                                            if (obj.has("dateOfBirth") && !obj.isNull("dateOfBirth") && !obj.getString("dateOfBirth").equals("")) {
                                                data.setDob(obj.getString("dateOfBirth"));
                                            }

                                            if (obj.has("photo") && !obj.isNull("photo") && !obj.getString("photo").equals("")) {
                                                data.setPhoto(obj.getString("photo"));
                                            }
                                            list.add(data);
                                            Log.d(TAG, "Data==>" + gson.toJson(data));
                                        }
                                    }
                                    if (list.size() > 0) {
                                        // Users are stored after the threads. A parse error in the
                                        // users array therefore leaves this reply's threads
                                        // stored, yet the handler still gets 400.
                                        Database.addChatUserInfo(list);
                                    }
                                }


                                // The server's "time" becomes the next "after" value. It is saved
                                // only after both lists are stored, so a reply that fails earlier
                                // leaves the old timestamp, and the next incremental call asks for
                                // the same range again.
                                if (jsonObject.has("time")) {
                                    editor.putLong("LAST_THREADS_GET_CALL", jsonObject.getLong("time"));
                                    // commit writes the value synchronously, so it is on disk
                                    // before the 200 message reaches the handler.
                                    editor.commit();
                                    editor.apply();
                                }
                                // Sent after all storing is done, so a handler that reloads from
                                // Database on 200 sees the new rows.
                                Message mes = newHandler.obtainMessage();
                                mes.what = 200;
                                mes.sendToTarget();
                            } else if (jsonObject.getString("code").matches("0002")) {
                                editor = sharedPreferences.edit();
                                // Every key in the preference file is cleared, including both sync
                                // timestamps, so the next getThreads call after a new login makes
                                // a full request.
                                editor.clear();
                                editor.apply();
                                Message msg = newHandler.obtainMessage();
                                // The handler can tell this case apart by what 403 and by the
                                // bundle entry "message" set to "logout".
                                msg.what = 403;
                                Bundle bundle = new Bundle();
                                bundle.putString("message", "logout");
                                msg.setData(bundle);
                                msg.sendToTarget();
                            } else {
                                // A freshly obtained Message has what 0, so any other non-success
                                // reply reaches the handler as what 0 with no data.
                                Message msg = newHandler.obtainMessage();
                                msg.sendToTarget();
                            }

                        } catch (JSONException e) {
                            // Anything Database stored before the failing element stays stored.
                            // Only the timestamp update and the 200 message are skipped.
                            Message mes = newHandler.obtainMessage();
                            mes.what = 400;
                            mes.sendToTarget();
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch (JSONException e) {
            // Failures while building the request (map.put or formSubmit) are posted as what 400,
            // and no request is sent.
            Message mes = newHandler.obtainMessage();
            mes.what = 400;
            mes.sendToTarget();
            e.printStackTrace();
        } catch (IOException e) {
            // formSubmit is the only call in the try block that can throw IOException. A failure
            // there reports 400 and sends no request.
            Message mes = newHandler.obtainMessage();
            mes.what = 400;
            mes.sendToTarget();
            e.printStackTrace();
        }
    }


    /**
     * Always requests with an empty parameter object, so no "after" filter is sent. limitFlag 1
     * additionally deletes local threads that are not open before the new rows are written. The
     * result codes and their meanings are the same as in getThreads.
     */
    public void getClosedThreads(final Handler newHandler, int limitFlag) {
        Log.d(TAG, "getClosedThread");
        JSONObject map = new JSONObject();

        try {
            Database.initiate(context);
            long lastGetCallTime = sharedPreferences.getLong("LAST_CLOSED_THREADS_GET_CALL", 0);
            Log.d(TAG, "Last closed thread Updated Time => " + lastGetCallTime);

            // Uses the "getClosedThread" endpoint, whose reply carries "data" directly as an array
            // of threads with no users array.
            Call call = dbHelper.formSubmit(context, "getClosedThread", map, "GET");
            if (call != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        call.cancel();
                        Message mes = newHandler.obtainMessage();
                        mes.what = 400;
                        mes.sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String json;
                        try {
                            json = response.body().string();
                        } catch (IOException e) {
                            response.close();
                            Message mes = newHandler.obtainMessage();
                            mes.what = 400;
                            mes.sendToTarget();
                            e.printStackTrace();
                            return;
                        }
                        Log.d(TAG, json);
                        response.body().close();
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String status = jsonObject.getString("status");
                            if (status.matches("success")) {
                                Database.initiate(context);
                                // data must be an array here. If data is an object, as in the
                                // getThreads reply, getJSONArray throws and the handler gets 400.
                                JSONArray dataarray = jsonObject.getJSONArray("data");
                                Log.d(TAG, "dataArrayClosed" + gson.toJson(json));
                                // The list is created outside the length check, so the store step
                                // below can test it even when data is empty.
                                List<ThreadModel> list = new ArrayList<>();
                                if (dataarray.length() > 0) {
                                    for (int i = 0; i < dataarray.length(); i++) {
                                        if (dataarray.getJSONObject(i) != null) {
                                            JSONObject obj = dataarray.getJSONObject(i);
                                            ThreadModel data = new ThreadModel();
                                            data.setId(obj.getInt("id"));
                                            data.setUsers(obj.getString("users"));
                                            data.setLastMessage("");
                                            if (obj.has("lastMessage") && !obj.isNull("lastMessage") && !obj.getString("lastMessage").equals("")) {
                                                data.setLastMessage(obj.getString("lastMessage"));
                                            }

                                            // Unlike getThreads, lastMessageUserId is always set:
                                            // a missing or null value is stored as 0.
                                            if (obj.has("lastMessageUserId") && !obj.isNull("lastMessageUserId")) {
                                                data.setLastMessageUserId(obj.getInt("lastMessageUserId"));
                                            } else {
                                                data.setLastMessageUserId(0);
                                            }

                                            if (obj.has("creator") && !obj.isNull("creator")) {
                                                data.setCreator(obj.getInt("creator"));
                                            }

                                            if (obj.has("name") && !obj.isNull("name") && !obj.getString("name").equals("")) {
                                                data.setName(obj.getString("name"));
                                            }
                                            // isOpen defaults to 0. Example: {"isOpen":1} stores
                                            // 1, while {"isOpen":null} or no isOpen key stores 0.
                                            // Such rows have isOpen != 1, so the next run with
                                            // limitFlag 1 deletes them again.
                                            data.setIsOpen(0);
                                            if (obj.has("isOpen")) {
                                                if (!obj.isNull("isOpen")) {
                                                    data.setIsOpen(obj.getInt("isOpen"));
                                                } else {
                                                    data.setIsOpen(0);
                                                }
                                            }

                                            if (obj.has("createdOn") && !obj.isNull("createdOn") && !obj.getString("createdOn").equals("")) {
                                                data.setCreated(obj.getString("createdOn"));
                                            }

                                            if (obj.has("updatedOn") && !obj.isNull("updatedOn") && !obj.getString("updatedOn").equals("")) {
                                                data.setUpdated(obj.getString("updatedOn"));
                                            }


                                            // isArchived follows the same rule: the server's value
                                            // when it is present and non-null, otherwise 0.
                                            data.setArchived(0);
                                            if (obj.has("isArchived")) {
                                                if (!obj.isNull("isArchived")) {
                                                    data.setArchived(obj.getInt("isArchived"));
                                                } else {
                                                    data.setArchived(0);
                                                }
                                            }

                                            // archivedOn is read without a presence check. A
                                            // thread without this key throws, which aborts the
                                            // whole reply with 400 before anything is stored.
                                            data.setArchivedOn(obj.getString("archivedOn"));
                                            list.add(data);
                                            Log.d(TAG, "Data==>" + gson.toJson(data));
                                        }
                                    }
                                }

                                // With limitFlag 1, local rows whose isOpen is not 1 are deleted
                                // only after the whole response has been parsed.
                                if (limitFlag == 1) {
                                    //delete closed chats if found
                                    String conversationsDWhere = "isOpen != 1";
                                    // The delete runs even when data is empty. Example: limitFlag
                                    // 1 with an empty data array leaves only rows whose isOpen is
                                    // 1 in the threads table.
                                    Database.deleteQuery("threads", conversationsDWhere);
                                }
                                if (list.size() > 0) {
                                    // Inserting after the delete keeps the rows from this reply,
                                    // because the delete has already run when they are added.
                                    Database.addThreadsList(list);
                                }

                                if (jsonObject.has("time")) {
                                    // Kept under its own key, so closed-thread syncs never change
                                    // the timestamp that getThreads sends as "after".
                                    editor.putLong("LAST_CLOSED_THREADS_GET_CALL", jsonObject.getLong("time"));
                                    editor.commit();
                                    editor.apply();
                                }


                                Message mes = newHandler.obtainMessage();
                                mes.what = 200;
                                mes.sendToTarget();
                            } else if (jsonObject.getString("code").matches("0002")) {
                                // Same logout handling as getThreads: the whole preference file is
                                // cleared, and 403 is sent with the "logout" bundle.
                                editor = sharedPreferences.edit();
                                editor.clear();
                                editor.apply();
                                Message msg = newHandler.obtainMessage();
                                msg.what = 403;
                                Bundle bundle = new Bundle();
                                bundle.putString("message", "logout");
                                msg.setData(bundle);
                                msg.sendToTarget();
                            } else {
                                Message msg = newHandler.obtainMessage();
                                msg.sendToTarget();
                            }

                        } catch (JSONException e) {
                            // A JSON error after the delete above leaves the closed threads
                            // deleted, with no replacement rows.
                            Message mes = newHandler.obtainMessage();
                            mes.what = 400;
                            mes.sendToTarget();
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch (JSONException e) {
            Message mes = newHandler.obtainMessage();
            mes.what = 400;
            mes.sendToTarget();
            e.printStackTrace();
        } catch (IOException e) {
            Message mes = newHandler.obtainMessage();
            mes.what = 400;
            mes.sendToTarget();
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page of messages for a thread. The page is set by limit and offset, for example
     * limit 20 and offset 40 to skip the first 40 messages. No sync timestamp is sent or written.
     * The reply is parsed with Gson's tree model instead of org.json.
     */
    public void getThreadMessages(final int zchatThreadId, int limit, int offset, final Handler newHandler) {
        Log.d(TAG, "getEvent");
        JSONObject map = new JSONObject();
        try {
            Database.initiate(context);
            long lastGetCallTime = sharedPreferences.getLong("LAST_EVENT_GET_CALL", 0);
            Log.d(TAG, "Last getEvent Updated Time => " + lastGetCallTime);
            // Sent as the request parameters. Paging depends entirely on the caller: this method
            // does not track which offsets it has already fetched.
            map.put("threadId", zchatThreadId);
            map.put("limit", limit);
            map.put("offset", offset);
            Call call = dbHelper.formSubmit(context, "messages", map, "GET");
            if (call != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        call.cancel();
                        Message mes = newHandler.obtainMessage();
                        mes.what = 400;
                        mes.sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String json;
                        try {
                            json = response.body().string();
                        } catch (IOException e) {
                            response.close();
                            Message mes = newHandler.obtainMessage();
                            mes.what = 400;
                            mes.sendToTarget();
                            e.printStackTrace();
                            return;
                        }
                        Log.d(TAG, json);
                        response.body().close();
                        try {
                            // The body is first parsed with org.json, so malformed JSON throws
                            // JSONException and becomes 400. It is then re-serialised and parsed
                            // again as a Gson JsonObject for the field access below.
                            JSONObject jsonObject = new JSONObject(json);
                            JsonObject jsonObject1 = (JsonObject) new JsonParser().parse(jsonObject.toString());
                            // Gson accessors throw unchecked exceptions, for example on a missing
                            // status or a value of the wrong type. The JSONException handler below
                            // does not catch these.
                            String status = jsonObject1.get("status").getAsString();
                            if (status.matches("success")) {
                                Database.initiate(context);
                                // data must be an array of message objects. An empty array stores
                                // nothing, and the handler still receives 200.
                                JsonArray dataarray = jsonObject1.getAsJsonArray("data");

                                Log.d(TAG, "dataarray" + gson.toJson(json));
                                if (dataarray.size() > 0) {
                                    List<ThreadMessage> list = new ArrayList<>();
                                    List<ThreadMessage> updatelist = new ArrayList<>();
                                    for (int i = 0; i < dataarray.size(); i++) {
                                        // getAsJsonObject throws IllegalStateException for an
                                        // element that is not an object instead of returning null.
                                        if (dataarray.get(i).getAsJsonObject() != null) {
                                            JsonObject obj = dataarray.get(i).getAsJsonObject();
                                            ThreadMessage data = new ThreadMessage();
                                            // id and threadId are read unconditionally, so each
                                            // message must carry both as numbers.
                                            data.setId(obj.get("id").getAsInt());
                                            data.setThreadId(obj.get("threadId").getAsInt());
                                            if (obj.has("appId") && !obj.get("appId").isJsonNull()) {
                                                data.setAppId(obj.get("appId").getAsInt());
                                            }

                                            if (obj.has("threadId") && !obj.get("threadId").isJsonNull()) {
                                                data.setThreadId(obj.get("threadId").getAsInt());
                                            }

                                            if (obj.has("sourceType") && !obj.get("sourceType").isJsonNull()) {
                                                data.setSourceType(obj.get("sourceType").getAsInt());
                                            }

                                            // message is set only when it is a non-empty string.
                                            // An empty or null message leaves the model's default.
                                            if (obj.has("message") && !obj.get("message").isJsonNull() && !obj.get("message").getAsString().equals("")) {
                                                data.setMessage(obj.get("message").getAsString());
                                            }

                                            if (obj.has("replyTo") && !obj.get("replyTo").isJsonNull()) {
                                                data.setReplyTo(obj.get("replyTo").getAsInt());
                                            }
                                            if (obj.has("likeType") && !obj.get("likeType").isJsonNull()) {
                                                data.setLikeType(obj.get("likeType").getAsInt());
                                            }
                                            if (obj.has("likeUrl") && !obj.get("likeUrl").isJsonNull() && !obj.get("likeUrl").getAsString().equals("")) {
                                                data.setLikeUrl(obj.get("likeUrl").getAsString());
                                            }

                                            if (obj.has("likeQuestion") && !obj.get("likeQuestion").isJsonNull() && !obj.get("likeQuestion").getAsString().equals("")) {
                                                data.setLikeQuestion(obj.get("likeQuestion").getAsString());
                                            }

                                            if (obj.has("likeAnswer") && !obj.get("likeAnswer").isJsonNull() && !obj.get("likeAnswer").getAsString().equals("")) {
                                                data.setLikeAnswer(obj.get("likeAnswer").getAsString());
                                            }
                                            if (obj.has("ip") && !obj.get("ip").isJsonNull()) {
                                                data.setIp(obj.get("ip").getAsInt());
                                            }

                                            if (obj.has("isFromSupport") && !obj.get("isFromSupport").isJsonNull()) {
                                                data.setIsFromSupport(obj.get("isFromSupport").getAsInt());
                                            }

                                            if (obj.has("creator") && !obj.get("creator").isJsonNull()) {
                                                data.setCreator(obj.get("creator").getAsInt());
                                            }


                                            if (obj.has("createdOn") && !obj.get("createdOn").isJsonNull() && !obj.get("createdOn").getAsString().equals("")) {
                                                data.setCreated(obj.get("createdOn").getAsString());
                                                Log.d("getcreatedonli", "inthreadsync" + data.getCreated());
                                            }

                                            if (obj.has("isArchived") && !obj.get("isArchived").isJsonNull()) {
                                                data.setArchived(obj.get("isArchived").getAsInt());
                                            }

                                            if (obj.has("archivedOn") && !obj.get("archivedOn").isJsonNull() && !obj.get("archivedOn").getAsString().equals("")) {
                                                data.setArchivedOn(obj.get("archivedOn").getAsString());
                                            }
                                            if (obj.has("sourceTypeText") && !obj.get("sourceTypeText").isJsonNull() && !obj.get("sourceTypeText").getAsString().equals("")) {
                                                data.setSourceTypeText(obj.get("sourceTypeText").getAsString());
                                            }

                                            // creatorInfo is stored as its JSON text. Example:
                                            // {"name":"x"} is stored as the string {"name":"x"}. A
                                            // value that is not an object makes getAsJsonObject
                                            // throw, and the catch leaves "" to be stored.
                                            if (obj.has("creatorInfo") && !obj.get("creatorInfo").isJsonNull() && !obj.get("creatorInfo").toString().equals("") && obj.get("creatorInfo").toString() != null) {
                                                String infoObjects = "";
                                                try {
                                                    JsonObject infoObj = obj.getAsJsonObject("creatorInfo");
                                                    infoObjects = gson.toJson(infoObj);
                                                    Log.d(TAG, "infoObj==>" + infoObjects);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                data.setCreatorInfo(infoObjects);
                                            }


                                            // attachments is stored as JSON text only when it is
                                            // an object. For any other value the exception is
                                            // caught and the attachment field is left unchanged.
                                            if (obj.has("attachments") && !obj.get("attachments").isJsonNull() && !obj.get("attachments").toString().equals("") && obj.get("attachments").toString() != null) {
                                                try {
                                                    JsonObject infoObj = obj.getAsJsonObject("attachments");
                                                    String infoObjects = gson.toJson(infoObj, JsonObject.class);
                                                    data.setAttachment(infoObjects);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            if (obj.has("broadcastId") && !obj.get("broadcastId").isJsonNull()) {
                                                data.setBroadcastId(obj.get("broadcastId").getAsInt());
                                            }

                                            // The condition passes for any broadcast_info that is
                                            // present and not JSON null. A non-object value is
                                            // stored as "".
                                            if (obj.has("broadcast_info") && !obj.get("broadcast_info").isJsonNull() && (!obj.get("broadcast_info").toString().equals("") || obj.get("broadcast_info").toString() != null)) {
                                                String infoObjects = "";
                                                try {
                                                    JsonObject infoObj = obj.getAsJsonObject("broadcast_info");
                                                    infoObjects = gson.toJson(infoObj);
                                                    Log.d(TAG, "infoBroadObj==>" + infoObjects);
                                                } catch (Exception e) {
                                                    Log.d(TAG, "onResponse:USERNAMECATCH " + e);
                                                    e.printStackTrace();
                                                }

                                                data.setBroadcastInfo(infoObjects);
                                            }

                                            // This runs after attachments, so when both keys are
                                            // present the attachment_info text replaces the value
                                            // stored from attachments.
                                            if (obj.has("attachment_info") && !obj.get("attachment_info").isJsonNull() && !obj.get("attachment_info").toString().equals("") && obj.get("attachment_info").toString() != null) {
                                                try {
                                                    JsonObject infoObj = obj.getAsJsonObject("attachment_info");
                                                    if (infoObj.has("url")) {
                                                    }
                                                    data.setAttachment(infoObj.toString());
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            if (obj.has("reply_info") && !obj.get("reply_info").isJsonNull() && !obj.get("reply_info").toString().equals("") && obj.get("reply_info").toString() != null) {
                                                String replyInfo = "";
                                                try {
                                                    // If reply_info is not an object, the call throws.
                                                    // The catch then leaves replyInfo as "", and "" is
                                                    // what gets stored.
                                                    JsonObject replyObj = obj.getAsJsonObject("reply_info");
                                                    Log.d(TAG, "replyInfo==>" + gson.toJson(replyObj));
                                                    // A non-null attachment_info inside reply_info must
                                                    // itself be an object. Otherwise this throws, and
                                                    // the whole reply_info is stored as "".
                                                    if (replyObj.has("attachment_info") && !replyObj.get("attachment_info").isJsonNull()) {
                                                        JsonObject infoObj = replyObj.getAsJsonObject("attachment_info");
                                                        replyObj.add("attachment_info", infoObj);
                                                    }
                                                    replyInfo = gson.toJson(replyObj);
                                                    Log.d(TAG, "replyInfo11==>" + replyInfo);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                data.setReplyInfo(replyInfo);
                                            }


                                            // Rows that come from the server are stored as not
                                            // queued and with no failed attempts, whatever those
                                            // fields held before.
                                            data.setIsInQueue(0);
                                            data.setFailedCount(0);
                                            Database.getLocalMessageId(obj.get("id").getAsInt());
                                            list.add(data);


                                            Log.d(TAG, "Data==>sync" + gson.toJson(data));
                                        }
                                    }
                                    if (list.size() > 0) {
                                        // All parsed messages go to Database in one batch, only
                                        // after every element has parsed.
                                        Database.addThreadMessages(list);
                                    }

                                    if (updatelist.size() > 0) {
                                        Database.updateThreadMessages(updatelist);
                                    }

                                }

                                // Sent whether or not any messages were returned, so 200 alone
                                // does not mean new messages arrived.
                                Message mes = newHandler.obtainMessage();
                                mes.what = 200;
                                mes.sendToTarget();
                            } else if (jsonObject1.get("code").getAsString().matches("0002")) {
                                editor = sharedPreferences.edit();
                                editor.clear();
                                editor.apply();
                                Message msg = newHandler.obtainMessage();
                                msg.what = 403;
                                Bundle bundle = new Bundle();
                                bundle.putString("message", "logout");
                                msg.setData(bundle);
                                msg.sendToTarget();
                            } else {
                                // Any other non-success reply reaches the handler with what 0 and
                                // no data.
                                Message msg = newHandler.obtainMessage();
                                msg.sendToTarget();
                            }

                        } catch (JSONException e) {
                            // This catch covers only the org.json parse at the top of the
                            // callback, since the Gson steps throw unchecked exceptions.
                            Message mes = newHandler.obtainMessage();
                            mes.what = 400;
                            mes.sendToTarget();
                            e.printStackTrace();
                        }
                    }
                });
            }

        } catch (JSONException e) {
            Message mes = newHandler.obtainMessage();
            mes.what = 400;
            mes.sendToTarget();
            e.printStackTrace();
        } catch (IOException e) {
            Message mes = newHandler.obtainMessage();
            mes.what = 400;
            mes.sendToTarget();
            e.printStackTrace();
        }
    }
}
