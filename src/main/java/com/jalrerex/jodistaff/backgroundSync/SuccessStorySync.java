/*
 * Fetches success stories from the server and reports the outcome to a caller's Handler as a
 * message code. getSuccessStories sends the last saved server time as "after" on a GET to "story".
 * The OkHttp callback turns each element of the reply's "data" array into a SuccessStory, copying
 * only fields that are present and non-empty. On a "success" status it saves the reply's "time"
 * for the next call and sends 200. Failures send 400; a "401" code clears all preferences and
 * sends 401 with a logout flag; any other code sends a message whose what is 0.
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
import com.jalrerex.jodistaff.model.SuccessStory;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing Runnable only lets the object be handed to a thread; the fetch itself is started by
 * calling getSuccessStories directly.
 */
public class SuccessStorySync implements Runnable{


    /**
     * TermsSync uses the same preferences file, so both syncs keep their timestamps side by side,
     * and a 401 from either one clears both.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String TAG = SuccessStorySync.class.getSimpleName();

    private Context context;
    /**
     * Created in the constructor and replaced in the 401 branch; the success branch writes the
     * timestamp through whichever editor is current.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;

    Gson gson = new Gson();
    /**
     * Builds the OkHttp Call for each request; getSuccessStories asks it for one call per
     * invocation.
     */
    ZDBHelper dbHelper = new ZDBHelper();

    public SuccessStorySync(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Database must be initiated before use; the same call is repeated in getSuccessStories
        // and in the callback, so the object works even if the database was reset in between.
        Database.initiate(context);
    }

    /**
     * Only lowers the calling thread to background priority; no request is made here, so a thread
     * running this object fetches nothing.
     */
    @Override
    public void run() {

        //Process threading
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Fetching success stories from server
     *
     * @param newHandler On the new thread
     */
    public void getSuccessStories(final Handler newHandler) {

        // Query parameters for the request; it stays empty on the first sync, when no timestamp
        // has been stored yet.
        JSONObject object = new JSONObject();
        try {

            Database.initiate(context);

            // A default of 0 means no previous successful call, which the next check treats as
            // "send no lower bound".
            long time = sharedPreferences.getLong("LAST_STORY_GET_CALL", 0);

            Log.d(TAG, "Last getNewsPosts Updated Time => "+time);

            // Only a positive stored time is sent, so the first call goes out without an "after"
            // filter.
            if (time>0) object.put("after", time);

            // Because of the multi-catch below, a JSONException from put or an IOException from
            // building the call ends in a 400 message instead of escaping.
            Call c = dbHelper.formSubmit(context, "story", object, "GET");

            // A null call sends no message at all, so a caller waiting on the handler hears
            // nothing in that case.
            if (c != null) {

                // enqueue returns at once; both callbacks run on an OkHttp worker thread, and
                // results reach the caller only through the Handler's looper.
                c.enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {

                        // A transport failure (no network, timeout) is reported as 400, the same
                        // code used for unreadable or unparsable replies.
                        call.cancel();

                        android.os.Message message = newHandler.obtainMessage();
                        message.what = 400;
                        message.sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        final String jsonString;
                        try {
                            // string() reads the whole body into memory; if the read fails, the
                            // response is closed and 400 is sent, so the caller still gets an
                            // answer.
                            jsonString = response.body().string();
                        } catch (IOException e) {
                            response.close();
                            android.os.Message message = newHandler.obtainMessage();
                            message.what = 400;
                            message.sendToTarget();
                            e.printStackTrace();
                            return;
                        }

                        Log.d(TAG, jsonString);

                        // The body has already been consumed into jsonString, so closing it here
                        // releases the connection before the slower parsing below.
                        response.body().close();

                        try {
                            JSONObject json = new JSONObject(jsonString);

                            // matches() is a full regex match, so "status" must be exactly
                            // "success"; a missing "status" key throws and becomes 400.
                            if (json.getString("status").matches("success")) {

                                Database.initiate(context);

                                // A reply without a "data" array throws JSONException here, so
                                // even a "success" status is then reported as 400.
                                JSONArray dataarray = json.getJSONArray("data");
                                Log.d(TAG, "dataarray"+gson.toJson(jsonString));

                                // An empty array skips parsing but still stores the new "time" and
                                // sends 200.
                                if (dataarray.length() > 0) {

                                    List<SuccessStory> storyMessageList = new ArrayList<>();

                                    for(int i = 0; i < dataarray.length(); i++) {

                                        // getJSONObject throws instead of returning null when an
                                        // element is not an object, so one bad element makes the
                                        // whole batch a 400.
                                        if (dataarray.getJSONObject(i) != null ){

                                            JSONObject object = dataarray.getJSONObject(i);
                                            SuccessStory successStory = new SuccessStory();
                                            // "id" is the one required field; a story without it
                                            // aborts the batch with a JSONException.
                                            successStory.setId(object.getInt("id"));

                                            if (object.has("memberId") && !object.isNull("memberId")) {
                                                successStory.setMemId(object.getInt("memberId"));
                                            }

                                            if (object.has("otherMemberId") && !object.isNull("otherMemberId")) {
                                                successStory.setOtherMemberId(object.getInt("otherMemberId"));
                                            }

                                            // The raw string is stored, and a seconds timestamp is
                                            // derived from it so stories can be compared
                                            // numerically.
                                            if (object.has("marriageDate") && !object.isNull("marriageDate")
                                                    && !object.getString("marriageDate").equals("") && object.getString("marriageDate") != null) {
                                                successStory.setMarriageDate(object.getString("marriageDate"));


                                                try {

                                                    String date = object.getString("marriageDate");

                                                    long longDate = 0L;

                                                    // The date is parsed in the device's default time
                                                    // zone; a parse giving 1,500,000,000,000 ms is
                                                    // stored as 1,500,000,000 seconds after the divide
                                                    // below.
                                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                                                    if (!date.equals("")) {
                                                        longDate = dateFormat.parse(date).getTime();
                                                        longDate = longDate / 1000;
                                                    }

                                                    successStory.setMarriageTimeStamp(longDate);

                                                } catch (Exception e) {
                                                    // A date that does not fit yyyy-MM-dd keeps its
                                                    // string but leaves the timestamp unset, and parsing
                                                    // of this story continues.
                                                    e.printStackTrace();
                                                }
                                            }

                                            if (object.has("engagementDate") && !object.isNull("engagementDate")
                                                    && !object.getString("engagementDate").equals("") && object.getString("engagementDate") != null) {
                                                successStory.setEngagementDate(object.getString("engagementDate"));

                                                try {

                                                    String date = object.getString("engagementDate");

                                                    long longDate = 0L;

                                                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                                                    if (!date.equals("")) {
                                                        longDate = dateFormat.parse(date).getTime();
                                                        longDate = longDate / 1000;
                                                    }

                                                    successStory.setEngagementTimeStamp(longDate);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            if (object.has("comment") && !object.isNull("comment")
                                                    && !object.getString("comment").equals("") && object.getString("comment") != null) {
                                                successStory.setComment(object.getString("comment"));
                                            }


                                            if (object.has("photo") && !object.isNull("photo")
                                                    && !object.getString("photo").equals("")) {
                                                successStory.setPhoto(object.getString("photo"));
                                            }

                                            if (object.has("createdBy") && !object.isNull("createdBy")) {
                                                successStory.setCreatedBy(object.getInt("createdBy"));
                                            }

                                            if (object.has("createdOn") && !object.isNull("createdOn")
                                                    && !object.getString("createdOn").equals("") && object.getString("createdOn") != null) {
                                                successStory.setCreatedOn(object.getString("createdOn"));

                                            }

                                            if (object.has("updatedBy") && !object.isNull("updatedBy")) {
                                                successStory.setUpdatedBy(object.getInt("updatedBy"));
                                            }

                                            if (object.has("updatedOn") && !object.isNull("updatedOn")
                                                    && !object.getString("updatedOn").equals("") && object.getString("updatedOn") != null) {
                                                successStory.setUpdatedOn(object.getString("updatedOn"));
                                            }

                                            if (object.has("archivedBy") && !object.isNull("archivedBy")) {
                                                successStory.setArchivedBy(object.getInt("archivedBy"));
                                            }

                                            if (object.has("archivedOn") && !object.isNull("archivedOn")
                                                    && !object.getString("archivedOn").equals("") && object.getString("archivedOn") != null) {
                                                successStory.setArchivedOn(object.getString("archivedOn"));
                                            }

                                            if (object.has("isArchived") && !object.isNull("isArchived")
                                                    && !object.getString("isArchived").equals("") && object.getString("isArchived") != null) {
                                                // org.json getInt also accepts numeric strings such
                                                // as "1"; a non-numeric value throws and turns the
                                                // whole reply into 400.
                                                successStory.setIsArchived(object.getInt("isArchived"));
                                            }

                                            if (object.has("isPublished") && !object.isNull("isPublished")
                                                    && !object.getString("isPublished").equals("") && object.getString("isPublished") != null) {
                                                successStory.setIsPublished(object.getInt("isPublished"));
                                            }

                                            if (object.has("publishDate") && !object.isNull("publishDate")
                                                    && !object.getString("publishDate").equals("") && object.getString("publishDate") != null) {
                                                successStory.setPublishedDate(object.getString("publishDate"));
                                            }

                                            // This logs "title" before the has() check below. A
                                            // story without a "title" key logs an empty string
                                            // here and is still parsed.
                                            Log.d(TAG, "TitleCheck=>"+object.optString("title"));

                                            if (object.has("title") && !object.isNull("title")
                                                    && !object.getString("title").equals("") && object.getString("title") != null) {
                                                successStory.setTitle(object.getString("title"));
                                            }

                                            if (object.has("fullUrl") && !object.isNull("fullUrl")
                                                    && !object.getString("fullUrl").equals("") && object.getString("fullUrl") != null) {
                                                successStory.setFullUrl(object.getString("fullUrl"));
                                            }

                                            // Each story is added only after all optional fields
                                            // have been copied, so absent fields keep the model's
                                            // defaults.
                                            storyMessageList.add(successStory);

                                            Log.d(TAG, gson.toJson(successStory));
                                        }
                                    }
                                }

                                // The server's "time" becomes the next call's "after" value, so
                                // only a successful parse advances the sync point.
                                if (json.has("time")) {
                                    editor.putLong("LAST_STORY_GET_CALL", json.getLong("time"));
                                    // commit() writes synchronously and returns once the value is
                                    // stored, so the timestamp is saved before 200 is sent.
                                    editor.commit();
                                    editor.apply();
                                }

                                android.os.Message message = newHandler.obtainMessage();
                                message.what = 200;
                                message.sendToTarget();

                            } else {

                                // Any non-success reply must carry a "code" key; without one,
                                // getString throws and the catch sends 400.
                                if (json.getString("code").matches("401")) {

                                    // A fresh editor clears the whole USER_PREFERENCES file,
                                    // including both sync timestamps, so the next fetch after
                                    // login starts with no "after" filter.
                                    editor = sharedPreferences.edit();
                                    editor.clear();
                                    editor.apply();

                                    android.os.Message message = newHandler.obtainMessage();
                                    message.what = 401;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("message", "logout");
                                    message.setData(bundle);
                                    message.sendToTarget();

                                } else {

                                    // A message with what left at 0 means a non-success status
                                    // other than 401.
                                    newHandler.obtainMessage().sendToTarget();

                                }
                            }

                        } catch (JSONException e) {

                            // A malformed body or a missing required key ends here as 400, after
                            // any earlier steps in this callback have already run.
                            android.os.Message message = newHandler.obtainMessage();
                            message.what = 400;
                            message.sendToTarget();
                            e.printStackTrace();

                        }
                    }
                });
            }

        } catch (JSONException | IOException e) {

            // Reached only while building the request, before any network call, so the caller gets
            // a 400 message either way.
            android.os.Message message = newHandler.obtainMessage();
            message.what = 400;
            message.sendToTarget();
            e.printStackTrace();

        }
    }
}
