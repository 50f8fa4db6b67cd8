/*
 * Fetches a single terms-and-conditions record from the server's "preferences/get" endpoint and
 * stores it through Database.addTermsAndConditions. getTerms sends prefId 2 and, after the first
 * success, the saved server time as "after". The OkHttp callback reads the "data" object into one
 * TermsAndConditions, copying only fields that are present and non-empty. On a "success" status it
 * saves the reply's "time" and sends 200 to the caller's Handler. Failures send 400, a "401" code
 * clears all preferences and sends 401 with a logout flag, and other codes send what 0.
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
import com.jalrerex.jodistaff.model.TermsAndConditions;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As with the story sync, run() does no fetching; getTerms must be called explicitly to make the
 * request.
 */
public class TermsSync implements Runnable{


    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String TAG = TermsSync.class.getSimpleName();

    /**
     * Creates the Call that getTerms enqueues; each getTerms call asks it for a new one.
     */
    ZDBHelper dbHelper = new ZDBHelper();
    private Context context;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    Gson gson = new Gson();

    public TermsSync(Context context) {
        this.context = context;

        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // The database is initiated here and again before the write in the callback, because the
        // write happens later on an OkHttp thread.
        Database.initiate(context);
    }

    /**
     * Only sets background priority for whatever thread runs this object.
     */
    @Override
    public void run() {

        //Process threading
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Fetching terms and conditions from server
     *
     * @param newHandler On the new thread
     */
    public void getTerms(final Handler newHandler) {

        Log.d(TAG, "GETTING THREADS");

        // Request parameters: "prefId" is always sent, and "after" only once a timestamp exists.
        JSONObject object = new JSONObject();

        try {

            Database.initiate(context);

            // Stored under its own key, so this sync's progress is kept apart from the story sync
            // in the same preferences file.
            long time = sharedPreferences.getLong("LAST_TERMS_GET_CALL", 0);

            Log.d(TAG, "Last Employee Updated Time => "+time);

            if (time>0) object.put("after", time);

            object.put("prefId", 2);

            // Either exception from put or from building the call goes to the outer catch and
            // becomes a 400 message.
            Call c = dbHelper.formSubmit(context, "preferences/get", object, "GET");

            // When no call is built, no message is posted and the handler gets no reply.
            if (c != null) {

                c.enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {

                        // Network failures are reported as 400, like read and parse errors.
                        call.cancel();

                        android.os.Message message = newHandler.obtainMessage();
                        message.what = 400;
                        message.sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        final String jsonString;
                        try {
                            // If reading the body fails, the response is closed and 400 is sent
                            // before returning, so the caller is never left without an answer.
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

                        // Releases the connection once the body text has been read; parsing works
                        // only on the copied string.
                        response.body().close();

                        try {
                            JSONObject json = new JSONObject(jsonString);

                            // Full regex match, so "status" must equal "success"; a missing key
                            // throws and is reported as 400.
                            if (json.getString("status").matches("success")) {

                                Database.initiate(context);

                                List<TermsAndConditions> termsAndConditionsList = new ArrayList<>();

                                // Here "data" is a single object, not an array; if it is missing
                                // or not an object, the reply becomes 400.
                                JSONObject object = json.getJSONObject("data");

                                TermsAndConditions termsAndConditions = new TermsAndConditions();

                                // A record without "id" throws, so nothing is stored and no
                                // timestamp is saved.
                                termsAndConditions.setId(object.getInt("id"));

                                if (object.has("prefKey") && !object.isNull("prefKey")
                                        && !object.getString("prefKey").equals("") && object.getString("prefKey") != null) {
                                    termsAndConditions.setPrefKey(object.getString("prefKey"));
                                }

                                if (object.has("prefValue") && !object.isNull("prefValue")
                                        && !object.getString("prefValue").equals("") && object.getString("prefValue") != null) {
                                    termsAndConditions.setPrefValue(object.getString("prefValue"));
                                }

                                // getString gives the text form of a number, so the empty check
                                // works for numbers too; getInt then also accepts numeric strings.
                                if (object.has("createdBy") && !object.isNull("createdBy")
                                        && !object.getString("createdBy").equals("") && object.getString("createdBy") != null) {
                                    termsAndConditions.setCreatedBy(object.getInt("createdBy"));
                                }

                                if (object.has("updatedBy") && !object.isNull("updatedBy")
                                        && !object.getString("updatedBy").equals("") && object.getString("updatedBy") != null) {
                                    termsAndConditions.setUpdatedBy(object.getInt("updatedBy"));
                                }

                                if (object.has("createdOn") && !object.isNull("createdOn")
                                        && !object.getString("createdOn").equals("") && object.getString("createdOn") != null) {
                                    termsAndConditions.setCreatedOn(object.getString("createdOn"));
                                }

                                if (object.has("updatedOn") && !object.isNull("updatedOn")
                                        && !object.getString("updatedOn").equals("") && object.getString("updatedOn") != null) {
                                    termsAndConditions.setUpdatedOn(object.getString("updatedOn"));
                                }

                                if (object.has("isArchived") && !object.isNull("isArchived")
                                        && !object.getString("isArchived").equals("") && object.getString("isArchived") != null) {
                                    termsAndConditions.setIsArchived(object.getInt("isArchived"));
                                }

                                // The list holds exactly the one parsed record, so the size check
                                // passes and it is handed to Database for storage.
                                termsAndConditionsList.add(termsAndConditions);

                                if (termsAndConditionsList.size() > 0) {
                                    Log.d(TAG, "ADDEMP");
                                    Database.addTermsAndConditions(termsAndConditionsList);
                                }

                                // The timestamp is saved only after the record has been written,
                                // so a failed parse leaves "after" unchanged and the next call
                                // asks again from the old point.
                                if (json.has("time")) {
                                    editor.putLong("LAST_TERMS_GET_CALL", json.getLong("time"));
                                    editor.commit();
                                    editor.apply();
                                }

                                android.os.Message message = newHandler.obtainMessage();
                                message.what = 200;
                                message.sendToTarget();

                            } else {

                                if (json.getString("code").matches("401")) {

                                    // Clearing the whole file also removes the story sync's
                                    // timestamp and any other preferences kept there.
                                    editor = sharedPreferences.edit();
                                    editor.clear();
                                    editor.apply();

                                    android.os.Message message = newHandler.obtainMessage();
                                    Bundle bundle = new Bundle();
                                    message.what = 401;
                                    bundle.putString("message", "logout");
                                    message.setData(bundle);
                                    message.sendToTarget();

                                } else {

                                    // Leaves what at 0 for non-success replies whose code is not
                                    // "401".
                                    newHandler.obtainMessage().sendToTarget();

                                }
                            }

                        } catch (JSONException e) {

                            // A JSONException here can come after the database write, so a 400
                            // does not always mean nothing was stored.
                            android.os.Message message = newHandler.obtainMessage();
                            message.what = 400;
                            message.sendToTarget();
                            e.printStackTrace();

                        }
                    }
                });
            }

        } catch (JSONException | IOException e) {

            // Only errors raised while building the request arrive here; they are reported as 400
            // like network failures.
            android.os.Message message = newHandler.obtainMessage();
            message.what = 400;
            message.sendToTarget();
            e.printStackTrace();

        }
    }
}
