/*
 * Pulls testimonial records from the server in increments, turns each JSON item into a
 * Testimonial, saves the batch to the local Database and reports the outcome to the caller's
 * Handler as a message code. The constructor opens the USER_PREFERENCES file and initialises the
 * Database. getTestimonialPosts then reads the last server time from that file and sends it as
 * "after"; the OkHttp callback parses the reply, stores the rows and writes back the new time.
 * Results arrive asynchronously on the Handler's thread: 200 for success, 400 for a network, read
 * or parse failure, 401 with a "logout" bundle after the preferences are wiped, and 0 for any
 * other status. run() only lowers the priority of the thread that calls it and does not start a
 * fetch.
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
import com.jalrerex.jodistaff.model.Testimonial;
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

/**
 * The anonymous callback keeps a reference to this instance, so its preferences, editor and helper
 * stay in use until the request completes.
 */
public class TestimonialSync implements Runnable {
    private static final String TAG = "TestimonialSync";
    /**
     * Name of the private preferences file; a 401 reply clears every key in it, not just the sync
     * timestamp.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    /**
     * Editor created once in the constructor and reused for timestamp writes; the 401 branch
     * replaces it with a fresh editor before clearing.
     */
    SharedPreferences.Editor editor;
    private Context context;
    /**
     * Used only to turn values into JSON text for log output.
     */
    Gson gson = new Gson();
    /**
     * Builds the OkHttp Call for the request made in getTestimonialPosts.
     */
    ZDBHelper dbHelper = new ZDBHelper();

    /**
     * Constructor: loads the shared preferences and initiates the database.
     *
     * @param context : application context
     */
    public TestimonialSync (Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app; the same preferences instance is
        // later read for LAST_TESTIMONIAL_GET_CALL.
        sharedPreferences = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The Database is set up here so it is ready before a fetch writes rows;
        // getTestimonialPosts initialises it again before each request and again before storing.
        Database.initiate(context);
    }

    /**
     * Only changes the priority of the thread running it and fetches nothing, so callers still
     * invoke getTestimonialPosts themselves.
     */
    @Override
    public void run () {
        //run on a background thread
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Fetches the testimonials changed since the last call, stores them in the database
     * and reports the result to the handler.
     *
     * @param newHandler
     */
    public void getTestimonialPosts (final Handler newHandler) {
        // Request parameters; this stays empty on the first sync, so the server gets no "after"
        // filter.
        JSONObject jsonObject = new JSONObject();
        try {
            Database.initiate(context);
            // Server time from the last successful sync, as reported in "time"; 0 when it was
            // never stored or after a 401 cleared the file.
            long offset = sharedPreferences.getLong("LAST_TESTIMONIAL_GET_CALL", 0);
            Log.d(TAG, "Last getTestimonialPosts Updated Time => " + offset);
            // Only positive values are sent, e.g. a stored 5000 becomes "after": 5000, while 0
            // asks for the full list.
            if (offset > 0) {
                jsonObject.put("after", offset);
            }
            // May return null, in which case no request is made and the handler receives no
            // message at all.
            Call call = dbHelper.formSubmit(context, "testimonial", jsonObject, "GET");
            if (call != null) {
                // enqueue returns at once, and the callbacks below run on an OkHttp worker thread,
                // which is why results go back through the Handler instead of a return value.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure (Call call, IOException e) {
                        // A transport failure cancels the call and reports code 400; the stored
                        // timestamp is left unchanged, so the next attempt asks for the same
                        // window.
                        call.cancel();
                        Message message = newHandler.obtainMessage();
                        message.what = 400;
                        message.sendToTarget();
                    }

                    @Override
                    public void onResponse (Call call, Response response) throws IOException {
                        String res;
                        try {
                            // The body can be read only once, so the text is kept in res for
                            // parsing.
                            res = response.body().string();
                        } catch (IOException e) {
                            // On a read error the response is closed here, because the return
                            // skips the normal close below.
                            response.close();
                            Message message = newHandler.obtainMessage();
                            message.what = 400;
                            message.sendToTarget();
                            e.printStackTrace();
                            return;
                        }
                        Log.d(TAG, res);
                        long getAt = 0;
                        // Closing the body releases the connection; the rest of the method works
                        // only on the string.
                        response.body().close();

                        try {
                            // Any JSONException from here on drops the whole batch and reports
                            // 400, including a missing key or a non-numeric int field in a single
                            // item, because rows are stored only after the loop finishes.
                            JSONObject objResponse = new JSONObject(res);

                            // matches treats its argument as a regular expression over the whole
                            // string, so only the exact status "success" takes this branch.
                            if (objResponse.getString("status")
                                    .matches("success")) {
                                Database.initiate(context);
                                JSONObject objData = objResponse.getJSONObject("data");
                                Log.d(TAG, "onResponse:DATAOBJ" + objData.toString());
                                // The items sit in a nested array, at response.data.data.
                                JSONArray dataArray = objData.getJSONArray("data");
                                Log.d(TAG, "dataarray" + gson.toJson(res));
                                // An empty array skips storing but still updates the timestamp and
                                // reports 200.
                                if (dataArray.length() > 0) {
                                    List<Testimonial> toAddTestimonial = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        if (dataArray.getJSONObject(i) != null) {
                                            JSONObject json = dataArray.getJSONObject(i);
                                            Testimonial testimonial = new Testimonial();
                                            // id is required: getInt throws if it is missing or
                                            // not a number, which ends parsing for the entire
                                            // response.
                                            testimonial.setId(json.getInt("id"));

                                            // String fields are copied only when the key exists,
                                            // is not JSON null and is not empty; otherwise the
                                            // Testimonial keeps the value it starts with, so
                                            // "title": "" and a missing title end up the same.
                                            if (json.has("title")
                                                    && !json.isNull("title")
                                                    && !json.getString("title").equals("")
                                                    && json.getString("title") != null)
                                                testimonial.setTitle(json.getString("title"));

                                            // content may be URL encoded; fall back to the raw value
                                            if (json.has("content")
                                                    && !json.isNull("content")
                                                    && !json.getString("content").equals("")) {
                                                try {
                                                    // URLDecoder turns "%20" and "+" into spaces, so
                                                    // "Great%20team" is stored as "Great team".
                                                    testimonial.setContent(URLDecoder.decode(
                                                            json.getString(
                                                                    "content"),
                                                            "UTF-8"));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    // A malformed escape such as a trailing "100%" makes
                                                    // decode throw, and the undecoded text is stored
                                                    // instead, so the content is kept even when its
                                                    // encoding is bad.
                                                    testimonial.setContent(json.getString("content"));
                                                }
                                            }

                                            if (json.has("photo")
                                                    && !json.isNull("photo")
                                                    && !json.getString("photo").equals(""))
                                                testimonial.setPhoto(json.getString("photo"));

                                            if (json.has("video")
                                                    && !json.isNull("video")
                                                    && !json.getString("video").equals(""))
                                                testimonial.setVideo(json.getString("video"));

                                            // The YouTube fields follow the same present,
                                            // non-null, non-empty rule, and each is copied on its
                                            // own, with no check against mediaType.
                                            if (json.has("youtubeUrl")
                                                    && !json.isNull("youtubeUrl")
                                                    && !json.getString("youtubeUrl").equals(""))
                                                testimonial.setYoutubeUrl(json.getString("youtubeUrl"));

                                            if (json.has("youtubeId")
                                                    && !json.isNull("youtubeId")
                                                    && !json.getString("youtubeId").equals(""))
                                                testimonial.setYoutubeId(json.getString("youtubeId"));

                                            if (json.has("youtubeThumbnail")
                                                    && !json.isNull("youtubeThumbnail")
                                                    && !json.getString("youtubeThumbnail").equals(""))
                                                testimonial.setYoutubeThumbnail(json.getString("youtubeThumbnail"));

                                            // Tags are stored as the single raw string the server
                                            // sends, without splitting.
                                            if (json.has("tags")
                                                    && !json.isNull("tags")
                                                    && !json.getString("tags").equals("")
                                                    && json.getString("tags") != null)
                                                testimonial.setTags(json.getString("tags"));

                                            // Numeric fields are checked only for presence and
                                            // null; getInt accepts numbers and numeric strings
                                            // like "3", but an empty or non-numeric string throws
                                            // and fails the whole response.
                                            if (json.has("comments") && !json.isNull("comments"))
                                                testimonial.setComments(json.getInt("comments"));

                                            if (json.has("mediaType") && !json.isNull("mediaType"))
                                                testimonial.setMediaType(json.getInt("mediaType"));

                                            if (json.has("likes") && !json.isNull("likes"))
                                                testimonial.setLikes(json.getInt("likes"));

                                            if (json.has("createdBy") && !json.isNull("createdBy"))
                                                testimonial.setCreatedBy(json.getInt("createdBy"));

                                            // Timestamps are kept as the server's strings, with no
                                            // parsing or conversion.
                                            if (json.has("createdOn") && !json.isNull("createdOn")
                                                    && !json.getString("createdOn").equals("")
                                                    && json.getString("createdOn") != null)
                                                testimonial.setCreatedOn(json.getString("createdOn"));

                                            if (json.has("updatedBy") && !json.isNull("updatedBy"))
                                                testimonial.setUpdatedBy(json.getInt("updatedBy"));

                                            if (json.has("updatedOn") && !json.isNull("updatedOn")
                                                    && !json.getString("updatedOn").equals("")
                                                    && json.getString("updatedOn") != null)
                                                testimonial.setUpdatedOn(json.getString("updatedOn"));

                                            if (json.has("archivedBy") && !json.isNull("archivedBy"))
                                                testimonial.setArchivedBy(json.getInt("archivedBy"));

                                            if (json.has("archivedOn") && !json.isNull("archivedOn")
                                                    && !json.getString("archivedOn").equals("")
                                                    && json.getString("archivedOn") != null)
                                                testimonial.setArchivedOn(json.getString("archivedOn"));

                                            // The empty-string test matters here: getString reads
                                            // a number as its text, and without the check an empty
                                            // value would reach getInt and throw; "1" and 1 both
                                            // become 1.
                                            if (json.has("isArchived") && !json.isNull("isArchived")
                                                    && !json.getString("isArchived").equals("")
                                                    && json.getString("isArchived") != null)
                                                testimonial.setIsArchived(json.getInt("isArchived"));

                                            if (json.has("isPublished") && !json.isNull("isPublished")
                                                    && !json.getString("isPublished").equals("")
                                                    && json.getString("isPublished") != null)
                                                testimonial.setIsPublished(json.getInt("isPublished"));

                                            // The twenty embed fields map embedNN keys to
                                            // setEmbedN setters, e.g. "embed01" to setEmbed1; the
                                            // keys keep their leading zero, so the key and setter
                                            // names must be changed together.
                                            if (json.has("embed01") && !json.isNull("embed01")
                                                    && !json.getString("embed01").equals("")
                                                    && json.getString("embed01") != null)
                                                testimonial.setEmbed1(json.getString("embed01"));

                                            if (json.has("embed02") && !json.isNull("embed02")
                                                    && !json.getString("embed02").equals("")
                                                    && json.getString("embed02") != null)
                                                testimonial.setEmbed2(json.getString("embed02"));

                                            if (json.has("embed03")
                                                    && !json.isNull("embed03")
                                                    && !json.getString("embed03").equals("")
                                                    && json.getString("embed03") != null)
                                                testimonial.setEmbed3(json.getString("embed03"));

                                            if (json.has("embed04") && !json.isNull("embed04")
                                                    && !json.getString("embed04").equals("")
                                                    && json.getString("embed04") != null)
                                                testimonial.setEmbed4(json.getString("embed04"));

                                            if (json.has("embed05") && !json.isNull("embed05")
                                                    && !json.getString("embed05").equals("")
                                                    && json.getString("embed05") != null)
                                                testimonial.setEmbed5(json.getString("embed05"));

                                            if (json.has("embed06") && !json.isNull("embed06")
                                                    && !json.getString("embed06").equals("")
                                                    && json.getString("embed06") != null)
                                                testimonial.setEmbed6(json.getString("embed06"));

                                            if (json.has("embed07") && !json.isNull("embed07")
                                                    && !json.getString("embed07").equals("")
                                                    && json.getString("embed07") != null)
                                                testimonial.setEmbed7(json.getString("embed07"));

                                            if (json.has("embed08") && !json.isNull("embed08")
                                                    && !json.getString("embed08").equals("")
                                                    && json.getString("embed08") != null)
                                                testimonial.setEmbed8(json.getString("embed08"));

                                            if (json.has("embed09") && !json.isNull("embed09")
                                                    && !json.getString("embed09").equals("")
                                                    && json.getString("embed09") != null)
                                                testimonial.setEmbed9(json.getString("embed09"));

                                            if (json.has("embed10") && !json.isNull("embed10")
                                                    && !json.getString("embed10").equals("")
                                                    && json.getString("embed10") != null)
                                                testimonial.setEmbed10(json.getString("embed10"));

                                            if (json.has("embed11") && !json.isNull("embed11")
                                                    && !json.getString("embed11").equals("")
                                                    && json.getString("embed11") != null)
                                                testimonial.setEmbed11(json.getString("embed11"));

                                            if (json.has("embed12") && !json.isNull("embed12")
                                                    && !json.getString("embed12").equals("")
                                                    && json.getString("embed12") != null)
                                                testimonial.setEmbed12(json.getString("embed12"));

                                            if (json.has("embed13") && !json.isNull("embed13")
                                                    && !json.getString("embed13").equals("")
                                                    && json.getString("embed13") != null)
                                                testimonial.setEmbed13(json.getString("embed13"));

                                            if (json.has("embed14") && !json.isNull("embed14")
                                                    && !json.getString("embed14").equals("")
                                                    && json.getString("embed14") != null)
                                                testimonial.setEmbed14(json.getString("embed14"));

                                            if (json.has("embed15") && !json.isNull("embed15")
                                                    && !json.getString("embed15").equals("")
                                                    && json.getString("embed15") != null)
                                                testimonial.setEmbed15(json.getString("embed15"));

                                            if (json.has("embed16") && !json.isNull("embed16")
                                                    && !json.getString("embed16").equals("")
                                                    && json.getString("embed16") != null)
                                                testimonial.setEmbed16(json.getString("embed16"));

                                            if (json.has("embed17") && !json.isNull("embed17")
                                                    && !json.getString("embed17").equals("")
                                                    && json.getString("embed17") != null)
                                                testimonial.setEmbed17(json.getString("embed17"));

                                            if (json.has("embed18") && !json.isNull("embed18")
                                                    && !json.getString("embed18").equals("")
                                                    && json.getString("embed18") != null)
                                                testimonial.setEmbed18(json.getString("embed18"));

                                            if (json.has("embed19") && !json.isNull("embed19")
                                                    && !json.getString("embed19").equals("")
                                                    && json.getString("embed19") != null)
                                                testimonial.setEmbed19(json.getString("embed19"));

                                            if (json.has("embed20")
                                                    && !json.isNull("embed20")
                                                    && !json.getString("embed20").equals("")
                                                    && json.getString("embed20") != null)
                                                testimonial.setEmbed20(json.getString("embed20"));

                                            // Each parsed item is added in array order, and the
                                            // list is written in one call after the loop.
                                            toAddTestimonial.add(testimonial);
                                            Log.d(TAG, gson.toJson(testimonial));
                                        }
                                    }
                                    // The Database call is skipped when no item was collected.
                                    if (toAddTestimonial.size() > 0)
                                        Database.addTestimonialPosts(toAddTestimonial);
                                }
                                // The new time is saved only on success and only if the server
                                // sent it; without "time" the next call repeats the same "after"
                                // value and may receive the same items again.
                                if (objResponse.has("time")) {
                                    getAt = objResponse.getLong("time");
                                    editor.putLong("LAST_TESTIMONIAL_GET_CALL", getAt);
                                    // commit writes to disk synchronously before the 200 message
                                    // goes out, so a handler that starts another sync reads the
                                    // new value; apply then queues the same state that was just
                                    // written.
                                    editor.commit();
                                    editor.apply();
                                }
                                Message message = newHandler.obtainMessage();
                                // Sent after the rows are stored and the timestamp saved, so the
                                // handler can read fresh data.
                                message.what = 200;
                                message.sendToTarget();
                            } else if (objResponse.getString("code").matches("401")) {
                                editor = sharedPreferences.edit();
                                // Clears every key in USER_PREFERENCES, including
                                // LAST_TESTIMONIAL_GET_CALL, so the next sync after signing in
                                // again fetches everything.
                                editor.clear();
                                editor.apply();

                                Message message = newHandler.obtainMessage();
                                message.what = 401;
                                Bundle bundle = new Bundle();
                                // The "message" value "logout" lets the handler tell this case
                                // apart from other messages that carry code 401.
                                bundle.putString("message", "logout");
                                message.setData(bundle);
                                message.sendToTarget();
                            } else {
                                // Any other status produces a message with the default what of 0
                                // and no data.
                                newHandler.obtainMessage().sendToTarget();
                            }

                        } catch (JSONException e) {
                            Message message = newHandler.obtainMessage();
                            // Parse errors share code 400 with transport failures, so the handler
                            // cannot tell them apart, and the stored timestamp is left as it was.
                            message.what = 400;
                            message.sendToTarget();
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            // Errors while building the request are reported on the calling thread rather than the
            // OkHttp thread, but still through the same Handler with code 400.
            Message message = newHandler.obtainMessage();
            message.what = 400;
            message.sendToTarget();
            e.printStackTrace();
        } catch (IOException e) {
            // This IOException comes from the calls made before enqueue; failures of the network
            // exchange itself arrive through onFailure instead.
            Message message = newHandler.obtainMessage();
            message.what = 400;
            message.sendToTarget();
            e.printStackTrace();
        }
    }
}
