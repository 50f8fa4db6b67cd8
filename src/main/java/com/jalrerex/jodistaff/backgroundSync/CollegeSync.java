/*
 * Fetches college records from the server and stores them locally, asking only for changes since
 * the last successful fetch. getColleges builds the request with an "after" timestamp kept in
 * shared preferences and enqueues it with OkHttp. The callback parses the JSON reply into College
 * objects, saves them through Database.addColleges, and stores the server's "time" for the next
 * call. Every outcome is posted to the caller's Handler as a message code: 200 on success, 400 on
 * transport or parse errors, 401 after a logout, and 0 for other statuses. run only lowers the
 * thread priority and does not start a fetch.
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
import com.jalrerex.jodistaff.model.College;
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

public class CollegeSync implements Runnable {

    private static final String TAG = "CollegeSync";
    /**
     * Used by getColleges to build the request Call.
     */
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * Used only to log each parsed College as JSON.
     */
    Gson gson = new Gson();
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    /**
     * Shared by the constructor, the success branch and the 401 branch; the 401 branch replaces it
     * with a fresh editor.
     */
    SharedPreferences.Editor editor;
    private Context context;
    /**
     * The context is kept because getColleges passes it to Database.initiate and to
     * dbHelper.formSubmit.
     */
    public CollegeSync(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    Database.initiate(context);
    }

    /**
     * This method only sets background priority for the thread that runs it; no sync work happens
     * here.
     */
    @Override
    public void run() {
        // Moves the current Thread into the background
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Returns at once; the result arrives later as a Message on newHandler, sent from the OkHttp
     * callback thread. When formSubmit returns null, no request is sent and no message is posted.
     */
    public void getColleges(final Handler newHandler) {

        JSONObject params = new JSONObject();
        try {
            Database.initiate(context);
            // A value of 0 means no previous sync, so "after" is left out and the full list is
            // requested. A stored value such as 1234 is sent as after=1234.
            long lastColleges = sharedPreferences.getLong("LAST_COLLEGES_GET_CALL", 0);
            Log.d(TAG, "Last Colleges Updated Time => " + lastColleges);
            if (lastColleges > 0) {
                params.put("after", lastColleges);
            }
            Call call = dbHelper.formSubmit(context, "colleges", params, "GET");
            if (call != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Only code 400 is reported here, so the caller cannot tell a network
                        // failure apart from a JSON parse error.
                        call.cancel();
                        Message message = newHandler.obtainMessage();
                        message.what = 400;
                        message.sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String mMessage;
                        try {
                            // The body can be read once, so it is copied into a String before any
                            // parsing.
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
                            JSONObject jsonObject = new JSONObject(mMessage);
                            // matches uses a regex over the whole string, so "success" must match
                            // exactly.
                            if (jsonObject.getString("status").matches("success")) {
                                Database.initiate(context);
                                JSONArray jsonArr = jsonObject.getJSONArray("data");
                                Log.d(TAG, "onResponse:ARRAY " + jsonArr.toString());
                                if (jsonArr.length() > 0) {
                                    List<College> newData = new ArrayList<>();
                                    for (int i = 0; i < jsonArr.length(); i++) {
                                        // Any field that is absent, JSON null or an empty string
                                        // is skipped and left at the College default. The id is
                                        // always required, and a missing id makes getInt throw,
                                        // which ends the whole batch with code 400.
                                        if (jsonArr.getJSONObject(i) != null) {
                                            JSONObject obj = jsonArr.getJSONObject(i);
                                            College college = new College();
                                            college.setId(obj.getInt("id"));
                                            if (obj.has("name") && !obj.isNull("name") && !obj.getString("name").equals("") && obj.getString("name") != null) {
                                                college.setName(obj.getString("name"));
                                            }
                                            if (obj.has("city") && !obj.isNull("city") && !obj.getString("city").equals("") && obj.getString("city") != null) {
                                                college.setCityName(obj.getString("city"));
                                            }

                                            if (obj.has("locationId") && !obj.isNull("locationId") && !obj.getString("locationId").equals("") && obj.getString("locationId") != null) {
                                                college.setLocationId(obj.getString("locationId"));
                                            }

                                            if (obj.has("locationInfo") && !obj.isNull("locationInfo") && !obj.getString("locationInfo").equals("") && obj.getString("locationInfo") != null) {
                                                college.setLocationInfo(obj.getString("locationInfo"));
                                            }
                                            if (obj.has("createdOn") && !obj.isNull("createdOn") && !obj.getString("createdOn").equals("") && obj.getString("createdOn") != null) {
                                                college.setCreatedOn(obj.getString("createdOn"));
                                            }
                                            if (obj.has("updatedOn") && !obj.isNull("updatedOn") && !obj.getString("updatedOn").equals("") && obj.getString("updatedOn") != null) {
                                                college.setUpdatedOn(obj.getString("updatedOn"));
                                            }

                                            // archived is read as an int, so the server must send
                                            // a number here.
                                            if (obj.has("archived") && !obj.isNull("archived")) {
                                                college.setIsArchived(obj.getInt("archived"));
                                            }
                                            newData.add(college);
                                            Log.d(TAG, "This is the data " + gson.toJson(college));

                                        }
                                    }
                                    // Colleges are saved in one batch only after every element has
                                    // parsed, so one malformed entry means none of the batch is
                                    // stored.
                                    if (newData.size() > 0) {
                                        Database.addColleges(newData);
                                    }
                                }

                                // The server's "time" is stored even when the data array is empty,
                                // so the next call starts from this reply. When "time" is missing,
                                // the old timestamp is kept.
                                if (jsonObject.has("time")) {
                                    editor.putLong("LAST_COLLEGES_GET_CALL", jsonObject.getLong("time"));
                                    editor.commit();
                                    editor.apply();
                                }
                                Message message = newHandler.obtainMessage();
                                message.what = 200;
                                message.sendToTarget();
                            } else if (jsonObject.getString("code").matches("401")) {
                                editor = sharedPreferences.edit();
                                // Clearing every preference also removes LAST_COLLEGES_GET_CALL,
                                // so the next sync after a new login fetches the full list again.
                                editor.clear();
                                editor.apply();
                                Message message = newHandler.obtainMessage();
                                message.what = 401;
                                Bundle bundle = new Bundle();
                                bundle.putString("message", "logout");
                                message.setData(bundle);
                                message.sendToTarget();
                            } else {
                                // The message's what stays at its default of 0 for any other
                                // status.
                                Message message = newHandler.obtainMessage();
                                message.sendToTarget();
                            }

                        } catch (JSONException ex) {
                            Message message = newHandler.obtainMessage();
                            message.what = 400;
                            message.sendToTarget();
                            ex.printStackTrace();
                        }
                    }
                });

            }
        } catch (JSONException ex) {
            Message message = newHandler.obtainMessage();
            message.what = 400;
            message.sendToTarget();
            ex.printStackTrace();
        } catch (IOException e) {
            Message message = newHandler.obtainMessage();
            message.what = 400;
            message.sendToTarget();
            e.printStackTrace();
        }
    }
}
