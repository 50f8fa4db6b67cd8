/*
 * Fetches news posts from the server a batch at a time and stores them in the local Database,
 * reporting the outcome to a Handler the caller supplies. The constructor opens the private
 * USER_PREFERENCES store and initialises Database. getNewsPosts reads the server time saved under
 * LAST_NEWS_GET_CALL and sends it as "after", so only newer posts are requested, then enqueues the
 * request through ZDBHelper. The callback turns each returned item into a News object, saves the
 * batch, stores the new server time and signals 200. A 401 code wipes the preferences and signals
 * logout, and network, read or parse failures signal 400. run only lowers thread priority; it does
 * no fetching.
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
import com.jalrerex.jodistaff.model.News;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsSync implements Runnable {
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String TAG = NewsSync.class.getSimpleName();
     /**
      * Opened on the private USER_PREFERENCES file in the constructor. It holds the sync time used
      * for incremental fetches, and the 401 branch clears all of it.
      */
     SharedPreferences sharedPreferences;
     /**
      * Created once in the constructor. The 401 branch replaces it with a fresh editor before
      * clearing, so any later write on this instance goes through that new editor.
      */
     SharedPreferences.Editor editor;
    /**
     * Used only to turn the raw body and each parsed News object into text for debug logging.
     */
    Gson gson = new Gson();
    /**
     * Builds the outgoing Call in getNewsPosts. One instance is kept per NewsSync.
     */
    ZDBHelper dbHelper = new ZDBHelper();
    private Context context;

    /**
     * The Context is used at once to read preferences, so it must be non-null here.
     * Database.initiate is called again at the start of getNewsPosts and before storing, so the
     * database is set up again on each of those paths too.
     */
    public NewsSync(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Database.initiate(context);
    }

    @Override
    public void run() {
        // Only sets the running thread to background priority. No fetch starts here, so callers
        // must invoke getNewsPosts directly.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Starts one asynchronous fetch and returns at once. Results arrive later on the Handler's
     * thread as Message.what codes: 200 when stored; 401 for logout, with "message" set to
     * "logout" in the data Bundle; 400 for a network, read or JSON failure; and 0 for any other
     * server status. If ZDBHelper returns no Call, the Handler gets no message at all.
     */
    public void getNewsPosts(final Handler newHandler) {

        Call call = null;
        JSONObject payload = new JSONObject();

        try {
            Database.initiate(context);
            // A value of 0 means no successful sync has saved a time yet, for example on first run
            // or after the 401 branch has cleared the preferences.
            long lastCallTime = sharedPreferences.getLong("LAST_NEWS_GET_CALL", 0);
            Log.d(TAG, "Last getNewsPosts Updated Time => " + lastCallTime);

            // Leaving out "after" when the time is 0 asks for the full list. A saved value of
            // 12345 instead sends {"after":12345}.
            if (lastCallTime > 0) {
                payload.put("after", lastCallTime);
            }
            // Builds a GET request for the "news" endpoint with the payload. A null return skips
            // enqueueing entirely.
            call = dbHelper.formSubmit(context,"news", payload, "GET");
            if (call != null) {
                // enqueue runs the request on OkHttp's dispatcher thread. Both callbacks therefore
                // run off the caller's thread and report back only through Handler messages.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        // Cancels the failed call so OkHttp does no further work on it, then
                        // reports 400.
                        call.cancel();
                        Message message = newHandler.obtainMessage();
                        message.what = 400;
                        message.sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {

                        final String result;
                        try {
                            // The body can be read only once. If reading fails, the response is
                            // closed and 400 is reported before any JSON parsing.
                            result = response.body().string();
                        } catch (IOException e) {
                            response.close();
                            Message message = newHandler.obtainMessage();
                            message.what = 400;
                            message.sendToTarget();
                            e.printStackTrace();
                            return;
                        }
                        Log.d(TAG, result);
                        // string() has already consumed the body, and closing it releases the
                        // underlying connection.
                        response.body().close();

                        JSONObject jsonResponse;
                        try {
                            jsonResponse = new JSONObject(result);
                            // matches treats "success" as a regular expression over the whole
                            // value, so only the exact text success passes. A missing status key
                            // throws and ends in the 400 catch below.
                            if (jsonResponse.getString("status").matches("success")) {
                                Database.initiate(context);
                                JSONObject dataObj = jsonResponse.getJSONObject("data");

                                Log.d(TAG, "onResponse:DATAOBJ" + dataObj.toString());

                                // News items are nested one level deeper than a flat list: the
                                // top-level data object holds its own data array.
                                JSONArray jsonArray = dataObj.getJSONArray("data");
                                Log.d(TAG, "dataarray" + gson.toJson(result));
                                if (jsonArray.length() > 0) {
                                    List<News> newsList = new ArrayList<>();
                                    // A missing or non-integer id throws JSONException, which
                                    // abandons the whole batch. Nothing has been stored at that
                                    // point and the saved time is not advanced, so the next call
                                    // requests the same range again.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if (jsonArray.getJSONObject(i) != null) {

                                            JSONObject dataJsonObj = jsonArray.getJSONObject(i);
                                            News news = new News();

                                            news.setId(dataJsonObj.getInt("id"));
                                            // Text fields are copied only when present, non-null
                                            // and non-empty; otherwise the News default stays.
                                            // getString turns a numeric value into its text, so
                                            // such values are still kept.
                                            if (dataJsonObj.has("title") && !dataJsonObj.isNull("title") && !dataJsonObj.getString("title").equals("") && dataJsonObj.getString("title") != null) {
                                                news.setTitle(dataJsonObj.getString("title"));
                                            }
                                            if (dataJsonObj.has("content") && !dataJsonObj.isNull("content") && !dataJsonObj.getString("content").equals("") ) {
                                               
                                                try {
                                                    // Content is URL-decoded as UTF-8, which also turns
                                                    // + into a space. A malformed escape such as a lone
                                                    // % makes decode throw, and the raw text is stored
                                                    // instead.
                                                    news.setContent(URLDecoder.decode(dataJsonObj.getString("content"), "UTF-8"));
                                                } catch (Exception e){
                                                    e.printStackTrace();
                                                    news.setContent(dataJsonObj.getString("content"));
                                                }
                                            }

                                            if (dataJsonObj.has("photo") && !dataJsonObj.isNull("photo") && !dataJsonObj.getString("photo").equals("")) {
                                                news.setPhoto(dataJsonObj.getString("photo"));
                                            }

                                            if (dataJsonObj.has("video") && !dataJsonObj.isNull("video") && !dataJsonObj.getString("video").equals("")) {
                                                news.setVideo(dataJsonObj.getString("video"));
                                            }
                                            if (dataJsonObj.has("youtubeUrl") && !dataJsonObj.isNull("youtubeUrl") && !dataJsonObj.getString("youtubeUrl").equals("")) {
                                                news.setYoutubeUrl(dataJsonObj.getString("youtubeUrl"));
                                            }
                                            if (dataJsonObj.has("youtubeId") && !dataJsonObj.isNull("youtubeId") && !dataJsonObj.getString("youtubeId").equals("")) {
                                                news.setYoutubeId(dataJsonObj.getString("youtubeId"));
                                            }
                                            if (dataJsonObj.has("youtubeThumbnail") && !dataJsonObj.isNull("youtubeThumbnail") && !dataJsonObj.getString("youtubeThumbnail").equals("")) {
                                                news.setYoutubeThumbnail(dataJsonObj.getString("youtubeThumbnail"));
                                            }

                                            if (dataJsonObj.has("tags") && !dataJsonObj.isNull("tags") && !dataJsonObj.getString("tags").equals("") && dataJsonObj.getString("tags") != null) {
                                                news.setTags(dataJsonObj.getString("tags"));
                                            }


                                            // Numeric fields only need to be present and non-null.
                                            // getInt accepts a number or a numeric string, so "5"
                                            // gives 5. A value such as "abc" throws, which fails
                                            // the batch just as a bad id does.
                                            if (dataJsonObj.has("comments") && !dataJsonObj.isNull("comments")) {
                                                news.setComments(dataJsonObj.getInt("comments"));
                                            }
                                            if (dataJsonObj.has("mediaType") && !dataJsonObj.isNull("mediaType")) {
                                                news.setMediaType(dataJsonObj.getInt("mediaType"));
                                            }
                                            if (dataJsonObj.has("likes") && !dataJsonObj.isNull("likes")) {
                                                news.setLikes(dataJsonObj.getInt("likes"));
                                            }
                                            if (dataJsonObj.has("createdBy") && !dataJsonObj.isNull("createdBy")) {
                                                news.setCreatedBy(dataJsonObj.getInt("createdBy"));
                                            }

                                            if (dataJsonObj.has("createdOn") && !dataJsonObj.isNull("createdOn") && !dataJsonObj.getString("createdOn").equals("") && dataJsonObj.getString("createdOn") != null) {
                                                news.setCreatedOn(dataJsonObj.getString("createdOn"));
                                            }

                                            if (dataJsonObj.has("updatedBy") && !dataJsonObj.isNull("updatedBy")) {
                                                news.setUpdatedBy(dataJsonObj.getInt("updatedBy"));
                                            }
                                            if (dataJsonObj.has("updatedOn") && !dataJsonObj.isNull("updatedOn") && !dataJsonObj.getString("updatedOn").equals("") && dataJsonObj.getString("updatedOn") != null) {
                                                news.setUpdatedOn(dataJsonObj.getString("updatedOn"));
                                            }
                                            if (dataJsonObj.has("archivedBy") && !dataJsonObj.isNull("archivedBy")) {
                                                news.setArchivedBy(dataJsonObj.getInt("archivedBy"));
                                            }
                                            if (dataJsonObj.has("archivedOn") && !dataJsonObj.isNull("archivedOn") && !dataJsonObj.getString("archivedOn").equals("") && dataJsonObj.getString("archivedOn") != null) {
                                                news.setArchivedOn(dataJsonObj.getString("archivedOn"));
                                            }
                                            // isArchived and isPublished also skip an empty
                                            // string, so "" leaves the flag unset instead of
                                            // making getInt throw.
                                            if (dataJsonObj.has("isArchived") && !dataJsonObj.isNull("isArchived") && !dataJsonObj.getString("isArchived").equals("") && dataJsonObj.getString("isArchived") != null) {
                                                news.setIsArchived(dataJsonObj.getInt("isArchived"));
                                            }
                                            if (dataJsonObj.has("isPublished") && !dataJsonObj.isNull("isPublished") && !dataJsonObj.getString("isPublished").equals("") && dataJsonObj.getString("isPublished") != null) {
                                                news.setIsPublished(dataJsonObj.getInt("isPublished"));
                                            }

                                            // The keys embed01 to embed20 feed setEmbed1 to
                                            // setEmbed20; the setter names drop the leading zero.
                                            if (dataJsonObj.has("embed01") && !dataJsonObj.isNull("embed01") && !dataJsonObj.getString("embed01").equals("") && dataJsonObj.getString("embed01") != null) {
                                                news.setEmbed1(dataJsonObj.getString("embed01"));
                                            }

                                            if (dataJsonObj.has("embed02") && !dataJsonObj.isNull("embed02") && !dataJsonObj.getString("embed02").equals("") && dataJsonObj.getString("embed02") != null) {
                                                news.setEmbed2(dataJsonObj.getString("embed02"));
                                            }

                                            if (dataJsonObj.has("embed03") && !dataJsonObj.isNull("embed03") && !dataJsonObj.getString("embed03").equals("") && dataJsonObj.getString("embed03") != null) {
                                                news.setEmbed3(dataJsonObj.getString("embed03"));
                                            }

                                            if (dataJsonObj.has("embed04") && !dataJsonObj.isNull("embed04") && !dataJsonObj.getString("embed04").equals("") && dataJsonObj.getString("embed04") != null) {
                                                news.setEmbed4(dataJsonObj.getString("embed04"));
                                            }

                                            if (dataJsonObj.has("embed05") && !dataJsonObj.isNull("embed05") && !dataJsonObj.getString("embed05").equals("") && dataJsonObj.getString("embed05") != null) {
                                                news.setEmbed5(dataJsonObj.getString("embed05"));
                                            }

                                            if (dataJsonObj.has("embed06") && !dataJsonObj.isNull("embed06") && !dataJsonObj.getString("embed06").equals("") && dataJsonObj.getString("embed06") != null) {
                                                news.setEmbed6(dataJsonObj.getString("embed06"));
                                            }

                                            if (dataJsonObj.has("embed07") && !dataJsonObj.isNull("embed07") && !dataJsonObj.getString("embed07").equals("") && dataJsonObj.getString("embed07") != null) {
                                                news.setEmbed7(dataJsonObj.getString("embed07"));
                                            }

                                            if (dataJsonObj.has("embed08") && !dataJsonObj.isNull("embed08") && !dataJsonObj.getString("embed08").equals("") && dataJsonObj.getString("embed08") != null) {
                                                news.setEmbed8(dataJsonObj.getString("embed08"));
                                            }

                                            if (dataJsonObj.has("embed09") && !dataJsonObj.isNull("embed09") && !dataJsonObj.getString("embed09").equals("") && dataJsonObj.getString("embed09") != null) {
                                                news.setEmbed9(dataJsonObj.getString("embed09"));
                                            }

                                            if (dataJsonObj.has("embed10") && !dataJsonObj.isNull("embed10") && !dataJsonObj.getString("embed10").equals("") && dataJsonObj.getString("embed10") != null) {
                                                news.setEmbed10(dataJsonObj.getString("embed10"));
                                            }

                                            if (dataJsonObj.has("embed11") && !dataJsonObj.isNull("embed11") && !dataJsonObj.getString("embed11").equals("") && dataJsonObj.getString("embed11") != null) {
                                                news.setEmbed11(dataJsonObj.getString("embed11"));
                                            }

                                            if (dataJsonObj.has("embed12") && !dataJsonObj.isNull("embed12") && !dataJsonObj.getString("embed12").equals("") && dataJsonObj.getString("embed12") != null) {
                                                news.setEmbed12(dataJsonObj.getString("embed12"));
                                            }

                                            if (dataJsonObj.has("embed13") && !dataJsonObj.isNull("embed13") && !dataJsonObj.getString("embed13").equals("") && dataJsonObj.getString("embed13") != null) {
                                                news.setEmbed13(dataJsonObj.getString("embed13"));
                                            }

                                            if (dataJsonObj.has("embed14") && !dataJsonObj.isNull("embed14") && !dataJsonObj.getString("embed14").equals("") && dataJsonObj.getString("embed14") != null) {
                                                news.setEmbed14(dataJsonObj.getString("embed14"));
                                            }

                                            if (dataJsonObj.has("embed15") && !dataJsonObj.isNull("embed15") && !dataJsonObj.getString("embed15").equals("") && dataJsonObj.getString("embed15") != null) {
                                                news.setEmbed15(dataJsonObj.getString("embed15"));
                                            }

                                            if (dataJsonObj.has("embed16") && !dataJsonObj.isNull("embed16") && !dataJsonObj.getString("embed16").equals("") && dataJsonObj.getString("embed16") != null) {
                                                news.setEmbed16(dataJsonObj.getString("embed16"));
                                            }

                                            if (dataJsonObj.has("embed17") && !dataJsonObj.isNull("embed17") && !dataJsonObj.getString("embed17").equals("") && dataJsonObj.getString("embed17") != null) {
                                                news.setEmbed17(dataJsonObj.getString("embed17"));
                                            }

                                            if (dataJsonObj.has("embed18") && !dataJsonObj.isNull("embed18") && !dataJsonObj.getString("embed18").equals("") && dataJsonObj.getString("embed18") != null) {
                                                news.setEmbed18(dataJsonObj.getString("embed18"));
                                            }

                                            if (dataJsonObj.has("embed19") && !dataJsonObj.isNull("embed19") && !dataJsonObj.getString("embed19").equals("") && dataJsonObj.getString("embed19") != null) {
                                                news.setEmbed19(dataJsonObj.getString("embed19"));
                                            }

                                            if (dataJsonObj.has("embed20") && !dataJsonObj.isNull("embed20") && !dataJsonObj.getString("embed20").equals("") && dataJsonObj.getString("embed20") != null) {
                                                news.setEmbed20(dataJsonObj.getString("embed20"));
                                            }

                                            // Only an element that parsed completely reaches the
                                            // list, because any throw above leaves the loop.
                                            newsList.add(news);

                                            Log.d(TAG, gson.toJson(news));
                                        }
                                    }
                                    // All posts are stored in one call after the loop, and only
                                    // when at least one was parsed.
                                    if (newsList.size()>0){
                                        Database.addNewsPosts(newsList);
                                    }
                                }
                                // The server's time, not the device clock, becomes the next
                                // "after" value. Without a time key the old value stays, and the
                                // next call repeats the same range.
                                if (jsonResponse.has("time")) {
                                    editor.putLong("LAST_NEWS_GET_CALL", jsonResponse.getLong("time"));
                                    editor.commit();
                                    editor.apply();
                                }
                                // 200 is sent even when the data array was empty and nothing was
                                // stored.
                                Message message = newHandler.obtainMessage();

                                message.what = 200;
                                message.sendToTarget();
                            } else if (jsonResponse.getString("code").matches("401")) {
                                editor = sharedPreferences.edit();
                                editor.clear();
                                editor.apply();
                                Message message = newHandler.obtainMessage();
                                message.what = 401;
                                Bundle msgData = new Bundle();
                                msgData.putString("message", "logout");
                                message.setData(msgData);
                                message.sendToTarget();
                            } else {
                                // Any other status and code sends a Message whose what keeps its
                                // default of 0.
                                Message message = newHandler.obtainMessage();
                                message.sendToTarget();
                            }

                        } catch (JSONException e) {
                            // Catches JSON errors anywhere in the response, including in a single
                            // item, and reports 400 without updating the saved time.
                            Message message = newHandler.obtainMessage();
                            message.what = 400;
                            message.sendToTarget();
                            e.printStackTrace();
                        }

                    }
                });
            }

        } catch (JSONException e) {
            // These catch failures while building the request, before anything is enqueued, so
            // this 400 is sent from the caller's own thread.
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
