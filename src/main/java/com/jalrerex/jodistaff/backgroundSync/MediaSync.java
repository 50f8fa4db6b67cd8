/*
 * Fetches the media list from the "media/list" endpoint through an OkHttp call built by ZDBHelper,
 * replaces the local "media" table with the returned rows, and reports the outcome to the caller
 * through a Handler. getMedia reads the last sync time from the shared preferences and sends it as
 * "after" when it is set. On a successful reply it writes the server's "time" value back under the
 * same key. Results arrive as Message codes: 200 on success, 400 on network, read or JSON failure,
 * 403 with a "logout" bundle when the reply's code is "401", and an empty message otherwise. The
 * constructor opens the preferences and the database, and the other methods depend on both.
 */
package com.jalrerex.jodistaff.backgroundSync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Media;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaSync implements Runnable {

    private static final String TAG = MediaSync.class.getSimpleName();
    /**
     * MembersSync uses the same preference file, so the 401 branch below clears the member sync
     * keys as well as the media ones.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    ZDBHelper dbHelper = new ZDBHelper();
    Gson gson = new Gson();
    SharedPreferences sharedPreferences;
    /**
     * Created once in the constructor and reused to save the sync time; the 401 branch replaces it
     * with a fresh editor before clearing.
     */
    SharedPreferences.Editor editor;
    private Context context;

    public MediaSync(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Database.initiate(context);
    }

    /**
     * Only lowers the calling thread's priority to background; the network work is started by
     * calling getMedia, not by running this.
     */
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Returns as soon as the call is enqueued; the callback runs on an OkHttp thread, and
     * newHandler is how the result reaches the handler's own thread.
     */
    public void getMedia(final Handler newHandler) {

        JSONObject params = new JSONObject();
        try {
            Database.initiate(context);

            // The default is 0 when no sync has succeeded yet, and then no "after" parameter is
            // sent.
            long lastUpdated = sharedPreferences.getLong("LAST_MEDIA_GET_CALL", 0);
            Log.d(TAG, "Last Colleges Updated Time => " + lastUpdated);
            if (lastUpdated > 0) {
                params.put("after", lastUpdated);
            }
            // If formSubmit returns null, nothing is enqueued and no message is sent, so the
            // caller gets no reply at all.
            Call call = dbHelper.formSubmit(context, "media/list", params, "GET");

            if (call != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        call.cancel();
                        Message message = newHandler.obtainMessage();
                        message.what = 400;
                        message.sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String mMessage;
                        try {
                            // The body can be read only once; if reading fails, the response is
                            // closed and the caller gets 400.
                            mMessage = response.body().string();
                        } catch (IOException e) {
                            response.close();
                            Message message = newHandler.obtainMessage();
                            message.what = 400;
                            message.sendToTarget();
                            e.printStackTrace();
                            return;
                        }
                        response.body().close();
                        try {

                            JSONObject Jobject = new JSONObject(mMessage);
                            // When "status" is missing, getString throws and the JSON catch below
                            // reports 400.
                            if (Jobject.getString("status").matches("success")) {

                                Database.initiate(context);

                                JSONArray data = Jobject.getJSONArray("data");
                                Log.d(TAG, "onResponse:ARRAY "+data.toString());
                                // An empty data array leaves the table untouched; only a non-empty
                                // reply clears and rewrites it.
                                if (data.length() > 0) {

                                    List<Media> medias = new ArrayList<>();

                                    for (int i = 0; i < data.length(); i++) {
                                        if (data.getJSONObject(i) != null) {
                                            JSONObject mediaObject = data.getJSONObject(i);

                                            Media media = new Media();
                                            media.setId(mediaObject.getInt("id"));
                                            // Each optional field is copied only when it is
                                            // present, non-null and non-empty, otherwise the Media
                                            // keeps its default. A non-numeric "type" makes getInt
                                            // throw, which drops the whole reply with 400.
                                            if (mediaObject.has("type") && !mediaObject.isNull("type") && !mediaObject.getString("type").equals("") && mediaObject.getString("type") != null) {
                                                media.setType(mediaObject.getInt("type"));
                                            }
                                            if (mediaObject.has("url") && !mediaObject.isNull("url") && !mediaObject.getString("url").equals("") && mediaObject.getString("url") != null) {
                                                media.setFile(mediaObject.getString("url"));
                                            }
                                            if (mediaObject.has("caption") && !mediaObject.isNull("caption") && !mediaObject.getString("caption").equals("") && mediaObject.getString("caption") != null) {
                                                media.setCaption(mediaObject.getString("caption"));
                                            }
                                            if (mediaObject.has("createdOn") && !mediaObject.isNull("createdOn") && !mediaObject.getString("createdOn").equals("") && mediaObject.getString("createdOn") != null) {
                                                media.setCreatedOn(mediaObject.getString("createdOn"));
                                            }
                                            if (mediaObject.has("updatedOn") && !mediaObject.isNull("updatedOn") && !mediaObject.getString("updatedOn").equals("") && mediaObject.getString("updatedOn") != null) {
                                                media.setUpdatedOn(mediaObject.getString("updatedOn"));
                                            }
                                            if (mediaObject.has("isArchived") && !mediaObject.isNull("isArchived")) {
                                                media.setIsArchived(mediaObject.getInt("isArchived"));
                                            }

                                            medias.add(media);
                                            Log.d(TAG, "This is the data "+gson.toJson(media));

                                        }
                                    }
                                    // Every row is deleted before the insert, so after a non-empty
                                    // reply the table holds exactly the items of this reply.
                                    Database.deleteQuery("media", "1=1");
                                    if (medias.size() > 0) {
                                        Database.addMedia(medias);
                                    }
                                }

                                // The time is stored only on success, so a failed call leaves the
                                // next request using the previous "after" value.
                                if (Jobject.has("time")) {
                                    editor.putLong("LAST_MEDIA_GET_CALL", Jobject.getLong("time"));
                                    editor.commit();
                                    editor.apply();
                                }
                                Message message = newHandler.obtainMessage();
                                message.what=200;
                                message.sendToTarget();



                            }

                            else if(Jobject.getString("code").matches("401")){
                                // Reached when the status is not success and the code is "401".
                                // This clears every key in USER_PREFERENCES, including the sync
                                // time, then sends 403 carrying "logout".
                                editor = sharedPreferences.edit();
                                editor.clear();
                                editor.apply();
                                Message message = newHandler.obtainMessage();
                                message.what = 403;

                                Bundle bundle = new Bundle();
                                bundle.putString("message", "logout");
                                message.setData(bundle);
                                message.sendToTarget();

                            }

                            else {
                                // Any other failure status yields a message with what 0 and no
                                // data.
                                Message msg = newHandler.obtainMessage();
                                msg.sendToTarget();

                            }

                        } catch (JSONException e) {
                            // Malformed JSON or a missing required key such as "id" or "code"
                            // lands here. Nothing has been written to the table when the error
                            // comes from the parsing loop.
                            Message message = newHandler.obtainMessage();
                            message.what = 400;
                            message.sendToTarget();
                            e.printStackTrace();
                        }
                    }
                });

            }

        } catch (JSONException e) {
            // Covers params.put and formSubmit throwing before anything is enqueued; both report
            // 400.
            Message message = newHandler.obtainMessage();
            message.what = 400;
            message.sendToTarget();
            e.printStackTrace();
        } catch (IOException e) {
            Message message = newHandler.obtainMessage();
            message.what = 400;
            message.sendToTarget();
            e.printStackTrace();
        }


    }

}
