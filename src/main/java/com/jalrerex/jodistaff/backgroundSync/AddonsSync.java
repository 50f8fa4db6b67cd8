/*
 * Fetches the addon list from the server, replaces the local addons table with it, and reports the
 * outcome to a caller's Handler. getAddons asks ZDBHelper.formSubmit for a GET call to "addon"
 * with empty parameters and enqueues it, so the method returns before any result exists. The
 * OkHttp callback maps each element of the response's "data" array into an Addons object, clears
 * the addons table, inserts the new list and stores the server's "time" in shared preferences.
 * Results arrive as Message.what codes: 200 for success, 400 for network or parse failure, 401
 * with a "logout" bundle, and 0 for other server errors.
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
import com.jalrerex.jodistaff.model.Addons;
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

public class AddonsSync implements Runnable {

    private static final String TAG = AddonsSync.class.getSimpleName();
    Gson gson = new Gson();
    ZDBHelper dbHelper = new ZDBHelper();
    private Context context;
    /**
     * The preferences and editor are opened once in the constructor and shared with the async
     * callback, which also replaces the editor on a 401.
     */
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * This one preferences file holds LAST_ADDONS_CALL, and the 401 branch clears the whole file,
     * not just that key.
     */
    private final static String PREF_NAME = "USER_PREFERENCES";

    /**
     * Database is initiated here and again before each fetch and write, so the helper is ready
     * whichever path runs first.
     */
    public AddonsSync(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Database.initiate(context);

    }


    /**
     * Running this on a thread only lowers that thread's priority and performs no sync, so callers
     * must invoke getAddons themselves.
     */
    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Exactly one message is sent per enqueued call, but if formSubmit returns null nothing is
     * enqueued and the handler receives no message at all.
     */
    public void getAddons(final Handler newHandler) {
        JSONObject params_map = new JSONObject();
        try {
            Database.initiate(context);
            // The stored timestamp is only logged; the request parameters stay empty, so the full
            // list is always fetched.
            long lastCallTime = sharedPreferences.getLong("LAST_ADDONS_CALL", 0);
            Log.d(TAG, "Last getNewsPosts Updated Time => " + lastCallTime);
            // JSONException or IOException raised while preparing the call is caught at the end of
            // this method and reported as code 400.
            Call call = dbHelper.formSubmit(context, "addon", params_map, "GET");
            if (call != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        call.cancel();

                        Message message = newHandler.obtainMessage();
                        // 100 * 4 = 400 is the failure code shared by network errors, body-read
                        // errors and JSON parse errors.
                        message.what = 100 * 4;
                        message.sendToTarget();

                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        String body;
                        try {
                            // Reading the body can fail midway; the response is then closed and
                            // 400 is reported without touching the database.
                            body = response.body().string();
                        } catch (IOException e) {
                            response.close();
                            Message message = newHandler.obtainMessage();
                            message.what = 100 * 4;
                            message.sendToTarget();
                            e.printStackTrace();
                            return;
                        }
                        Log.d(TAG, body);
                        // The body has been read into a string, so closing it here releases the
                        // connection before the slower parsing work.
                        response.body().close();
                        JSONObject responseObject, jsonObject;
                        try {
                            responseObject = new JSONObject(body);
                            // matches is a full regular-expression match, so the status must be
                            // exactly "success"; "Success" would take the error branch.
                            if (responseObject.getString("status").matches("success")) {
                                Database.initiate(context);
                                JSONArray dataArray = responseObject.getJSONArray("data");
                                Log.d(TAG, "dataarray" + gson.toJson(body));
                                // An empty data array skips both the delete and the insert, so
                                // existing addons stay stored, yet the call still reports 200 and
                                // saves the time.
                                if (dataArray.length() > 0) {
                                    List<Addons> addons = new ArrayList<Addons>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        // getJSONObject throws rather than returning null for a
                                        // non-object element, which aborts the whole batch with
                                        // 400 before anything is deleted.
                                        if (dataArray.getJSONObject(i) != null) {
                                            jsonObject = dataArray.getJSONObject(i);
                                            Addons addon = new Addons();
                                            // A missing or non-numeric id throws, so the table is
                                            // only cleared once every element has parsed.
                                            addon.setId(jsonObject.getInt("id"));
                                            // Text fields are set only when present, not JSON null
                                            // and not empty; otherwise the Addons default stays.
                                            // getString also converts numbers, so an amtINR of 150
                                            // is stored as "150".
                                            if (jsonObject.has("name") && !jsonObject.isNull("name") && !jsonObject.getString("name").equals("") && jsonObject.getString("name") != null) {
                                                addon.setName(jsonObject.getString("name"));
                                            }

                                            if (jsonObject.has("description") && !jsonObject.isNull("description") && !jsonObject.getString("description").equals("") && jsonObject.getString("description") != null) {
                                                addon.setDescription(jsonObject.getString("description"));
                                            }

                                            if (jsonObject.has("photo") && !jsonObject.isNull("photo") && !jsonObject.getString("photo").equals("") && jsonObject.getString("photo") != null) {
                                                addon.setPhoto(jsonObject.getString("photo"));
                                            }

                                            if (jsonObject.has("amtINR") && !jsonObject.isNull("amtINR") && !jsonObject.getString("amtINR").equals("") && jsonObject.getString("amtINR") != null) {
                                                addon.setAmtINR(jsonObject.getString("amtINR"));
                                            }
                                            // The percentage string from cgstPercent is passed
                                            // unchanged to setCGSTINR, and sgstPercent is handled
                                            // the same way below.
                                            if (jsonObject.has("cgstPercent") && !jsonObject.isNull("cgstPercent") && !jsonObject.getString("cgstPercent").equals("") && jsonObject.getString("cgstPercent") != null) {
                                                addon.setCGSTINR(jsonObject.getString("cgstPercent"));
                                            }
                                            if (jsonObject.has("sgstPercent") && !jsonObject.isNull("sgstPercent") && !jsonObject.getString("sgstPercent").equals("") && jsonObject.getString("sgstPercent") != null) {
                                                addon.setSGSTINR(jsonObject.getString("sgstPercent"));
                                            }
                                            if (jsonObject.has("terms") && !jsonObject.isNull("terms") && !jsonObject.getString("terms").equals("") && jsonObject.getString("terms") != null) {
                                                addon.setTerms(jsonObject.getString("terms"));
                                            }
                                            if (jsonObject.has("createdOn") && !jsonObject.isNull("createdOn") && !jsonObject.getString("createdOn").equals("") && jsonObject.getString("createdOn") != null) {
                                                addon.setCreatedOn(jsonObject.getString("createdOn"));
                                            }
                                            // Integer fields are checked only for presence and
                                            // null; a value such as "abc" makes getInt throw and
                                            // the batch fails with 400.
                                            if (jsonObject.has("createdBy") && !jsonObject.isNull("createdBy")) {
                                                addon.setCreatedBy(jsonObject.getInt("createdBy"));
                                            }
                                            if (jsonObject.has("updatedOn") && !jsonObject.isNull("updatedOn") && !jsonObject.getString("updatedOn").equals("") && jsonObject.getString("updatedOn") != null) {
                                                addon.setUpdatedOn(jsonObject.getString("updatedOn"));
                                            }
                                            if (jsonObject.has("updatedBy") && !jsonObject.isNull("updatedBy")) {
                                                addon.setUpdatedBy(jsonObject.getInt("updatedBy"));
                                            }
                                            if (jsonObject.has("archivedOn") && !jsonObject.isNull("archivedOn") && !jsonObject.getString("archivedOn").equals("") && jsonObject.getString("archivedOn") != null) {
                                                addon.setArchivedOn(jsonObject.getString("archivedOn"));
                                            }
                                            if (jsonObject.has("archivedBy") && !jsonObject.isNull("archivedBy")) {
                                                addon.setArchivedBy(jsonObject.getInt("archivedBy"));
                                            }
                                            if (jsonObject.has("isArchived") && !jsonObject.isNull("isArchived")) {
                                                addon.setIsArchived(jsonObject.getInt("isArchived"));
                                            }
                                            if (jsonObject.has("order") && !jsonObject.isNull("order")) {
                                                addon.setOrder(jsonObject.getInt("order"));
                                            }
                                            addons.add(addon);
                                            // The whole list built so far is logged after each
                                            // element, so log output grows with the square of the
                                            // element count.
                                            Log.d(TAG, gson.toJson(addons));
                                        }
                                    }
                                    // Replace all stored addons with the fetched ones
                                    Database.deleteQuery("addons", "1=1");
                                    if (addons.size() > 0) {
                                        Database.addAddons(addons);
                                    }

                                }
                                // The timestamp is saved only when the server sends "time"; if it
                                // does not, the previous value stays.
                                if (responseObject.has("time")) {
                                    editor.putLong("LAST_ADDONS_CALL", responseObject.getLong("time"));
                                    // commit writes synchronously on this callback thread; the
                                    // following apply has nothing new left to write.
                                    editor.commit();
                                    editor.apply();
                                }
                                Message message = newHandler.obtainMessage();
                                // 100 * 2 = 200 signals that the fetch succeeded, whether or not
                                // the data array was empty.
                                message.what = 100 * 2;
                                message.sendToTarget();
                            } else {
                                // A missing "code" key throws here and is reported as 400. Code
                                // "401" wipes every stored preference before the caller is told to
                                // log out.
                                if (responseObject.getString("code").matches("401")) {
                                    editor = sharedPreferences.edit();
                                    editor.clear();
                                    editor.apply();
                                    Message message = newHandler.obtainMessage();
                                    // 100 * 4 + 1 = 401, with the "logout" string in the data
                                    // bundle so the handler can tell this apart from a plain
                                    // failure.
                                    message.what = 100 * 4 + 1;
                                    Bundle data = new Bundle();
                                    data.putString("message", "logout");
                                    message.setData(data);
                                    message.sendToTarget();
                                } else {
                                    Message message = newHandler.obtainMessage();
                                    // The message keeps the default what of 0, the code for any
                                    // non-success status other than 401.
                                    message.sendToTarget();
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing required key anywhere in parsing ends
                            // here; any delete and insert that already ran are not undone.
                            Message message = newHandler.obtainMessage();
                            message.what = 100 * 4;
                            message.sendToTarget();
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            // These catch failures while preparing the request, before any callback exists, and
            // report them with the same 400 code.
            Message message = newHandler.obtainMessage();
            message.what = 100 * 4;
            message.sendToTarget();
            e.printStackTrace();
        } catch (IOException e) {
            Message message = newHandler.obtainMessage();
            message.what = 100 * 4;
            message.sendToTarget();
            e.printStackTrace();
        }
    }
}
