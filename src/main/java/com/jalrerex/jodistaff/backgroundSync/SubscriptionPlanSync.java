/*
 * Fetches subscription plans from the "plans" endpoint and mirrors them in the local database.
 * Plans present in the reply are stored, and local plans absent from a non-empty reply are
 * deleted. getSubscriptionPlans sends the saved "LAST_SUBSCRIPTION_PLAN_CALL" cursor as "after"
 * when it is positive, enqueues the ZDBHelper call, and handles the reply on the OkHttp callback
 * thread. On success it stores the plans, deletes leftovers, saves the server's "time" and sends
 * 200 to the caller's Handler. The preferences and editor opened in the constructor are shared
 * with that callback, and the file is the same "USER_PREFERENCES" that ReceiptsSync uses.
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
import com.jalrerex.jodistaff.model.SubscriptionPlan;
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

/**
 * The plan fetch is started by calling getSubscriptionPlans directly. run only lowers the priority
 * of the thread that executes it.
 */
public class SubscriptionPlanSync implements Runnable {


    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String TAG = SubscriptionPlanSync.class.getSimpleName();

    /**
     * Used again inside the callback to call Database.initiate before reading and writing plans.
     */
    private Context context;
    Gson gson = new Gson();
    /**
     * When formSubmit returns null, nothing is enqueued and newHandler receives no message.
     */
    ZDBHelper dbHelper = new ZDBHelper();
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;


    public SubscriptionPlanSync(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Database.initiate(context);
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Same flow as the receipts sync, but with different codes. Code "401" means logout, and any
     * other non-success reply sends a message whose what is 0. Failures while building the request
     * report 400.
     */
    public void getSubscriptionPlans(final Handler newHandler) {

        final JSONObject requestBody = new JSONObject();
        try {
            Database.initiate(context);
            // A default of 0 means no cursor has been saved, so no "after" field is sent. After a
            // reply with "time": 1234, the next request sends after=1234.
            long lastCall = sharedPreferences.getLong("LAST_SUBSCRIPTION_PLAN_CALL", 0);
            Log.d(TAG, "Last getNewsPosts Updated Time => " + lastCall);
            if (lastCall > 0) {
                requestBody.put("after", lastCall);
            }
            Call call = dbHelper.formSubmit(context, "plans", requestBody, "GET");
            if (call != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Cancels the call, then reports 400 for any network failure.
                        call.cancel();
                        Message msg = newHandler.obtainMessage();
                        msg.what = 400;
                        msg.sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        String jsonString;
                        try {
                            // Reads the whole body into memory. If reading fails, the response is
                            // closed and 400 is sent without parsing.
                            jsonString = response.body().string();
                        } catch (IOException e) {
                            response.close();
                            Message msg = newHandler.obtainMessage();
                            msg.what = 400;
                            msg.sendToTarget();
                            e.printStackTrace();
                            return;
                        }
                        Log.d(TAG, jsonString);
                        response.body().close();

                        try {
                            JSONObject json = new JSONObject(jsonString);
                            if (json.getString("status").matches("success")) {

                                Database.initiate(context);
                                // Loads the ids of all locally stored plans. Ids matched by this
                                // reply are removed from the list, so whatever remains at the end
                                // is deleted. A null result is treated as an empty list, so
                                // nothing gets deleted.
                                List<Integer> planIds = Database.getPlanIds();
                                if (planIds == null) {
                                    planIds = new ArrayList<>();
                                }

                                JSONArray dataArray = json.getJSONArray("data");
                                // Logs the entire raw response string passed through Gson, not
                                // just the data array.
                                Log.d(TAG, "dataarray" + gson.toJson(jsonString));
                                // An empty "data" array skips both the store and the delete, so
                                // every local plan is kept, while the cursor is still saved and
                                // 200 is still sent.
                                if (dataArray.length() > 0) {
                                    List<SubscriptionPlan> planList = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        // A non-object element makes getJSONObject throw, which
                                        // sends 400 before any plan is stored or deleted.
                                        if (dataArray.getJSONObject(i) != null) {
                                            JSONObject planObject = dataArray.getJSONObject(i);
                                            SubscriptionPlan plan = new SubscriptionPlan();
                                            // planIds holds Integer values, so indexOf finds the
                                            // position and remove(int) deletes one entry by that
                                            // position. For example, local ids [1, 2, 3] with
                                            // reply ids 2 and 3 leave [1] to delete.
                                            if (planIds.contains(planObject.getInt("id"))) {
                                                planIds.remove(planIds.indexOf(planObject.getInt("id")));
                                            }
                                            // "id" is required: a missing or non-numeric id ends
                                            // the whole reply as 400.
                                            plan.setId(planObject.getInt("id"));
                                            if (planObject.has("planName") && !planObject.isNull("planName")) {
                                                if (!planObject.getString("planName").equals("") && planObject.getString("planName") != null)
                                                    plan.setPlanName(planObject.getString("planName"));
                                            }
                                            // Numeric fields such as "noOfDays", "amtINR",
                                            // "amtUSD" and "isArchived" are copied whenever
                                            // present and not null, including 0. The
                                            // string-checked fields that follow skip empty strings
                                            // instead.
                                            if (planObject.has("noOfDays") && !planObject.isNull("noOfDays")) {
                                                plan.setNoOfDays(planObject.getInt("noOfDays"));
                                            }
                                            if (planObject.has("amtINR") && !planObject.isNull("amtINR")) {
                                                plan.setAmtINR(planObject.getDouble("amtINR"));
                                            }
                                            if (planObject.has("amtUSD") && !planObject.isNull("amtUSD")) {
                                                plan.setAmtUSD(planObject.getDouble("amtUSD"));
                                            }
                                            if (planObject.has("isArchived") && !planObject.isNull("isArchived")) {
                                                plan.setIsArchived(planObject.getInt("isArchived"));
                                            }
                                            if (planObject.has("isActive") && !planObject.isNull("isActive")) {
                                                // The value is first checked as non-empty text, then
                                                // read as an int. A value such as "yes" passes the
                                                // text check, throws in getInt and ends the reply as
                                                // 400.
                                                if (!planObject.getString("isActive").equals("") && planObject.getString("isActive") != null)
                                                    plan.setIsActive(planObject.getInt("isActive"));
                                            }
                                            if (planObject.has("description") && !planObject.isNull("description")) {
                                                if (!planObject.getString("description").equals("") && planObject.getString("description") != null)
                                                    plan.setDescription(planObject.getString("description"));
                                            }
                                            if (planObject.has("categoryId") && !planObject.isNull("categoryId")) {
                                                if (!planObject.getString("categoryId").equals("") && planObject.getString("categoryId") != null)
                                                    plan.setCategoryId(planObject.getInt("categoryId"));
                                            }
                                            if (planObject.has("cgstPercent") && !planObject.isNull("cgstPercent")) {
                                                // The CGST and SGST percentages are stored as text,
                                                // exactly as sent, not converted to numbers.
                                                if (!planObject.getString("cgstPercent").equals("") && planObject.getString("cgstPercent") != null)
                                                    plan.setAmtCGST(planObject.getString("cgstPercent"));
                                            }
                                            if (planObject.has("sgstPercent") && !planObject.isNull("sgstPercent")) {
                                                if (!planObject.getString("sgstPercent").equals("") && planObject.getString("sgstPercent") != null)
                                                    plan.setAmtSGST(planObject.getString("sgstPercent"));
                                            }
                                            if (planObject.has("noOfMinutesForAudio") && !planObject.isNull("noOfMinutesForAudio")) {
                                                if (!planObject.getString("noOfMinutesForAudio").equals("") && planObject.getString("noOfMinutesForAudio") != null)
                                                    plan.setAudioCallMinutes(planObject.getInt("noOfMinutesForAudio"));
                                            }
                                            if (planObject.has("noOfMinutesForVideo") && !planObject.isNull("noOfMinutesForVideo")) {
                                                if (!planObject.getString("noOfMinutesForVideo").equals("") && planObject.getString("noOfMinutesForVideo") != null)
                                                    plan.setVideoCallMinutes(planObject.getInt("noOfMinutesForVideo"));
                                            }

                                            planList.add(plan);
                                            Log.d(TAG, gson.toJson(plan));
                                        }
                                    }

                                    // Plans are stored before leftovers are deleted, and each
                                    // happens only when its list is non-empty.
                                    if (planList.size() > 0) {
                                        Database.addSubscriptionPlans(planList);
                                    }
                                    if (planIds.size() > 0) {
                                        Log.d(TAG, "PLANS TO DELETE");
                                        Log.d(TAG, gson.toJson(planIds));
                                        Database.deletePlans(planIds);
                                    }
                                }

                                // The cursor is saved after the database writes. If "time" is
                                // present but not numeric, getLong throws after those writes, so
                                // plans are changed yet 400 is reported. A reply without "time"
                                // leaves the cursor unchanged.
                                if (json.has("time")) {
                                    editor.putLong("LAST_SUBSCRIPTION_PLAN_CALL", json.getLong("time"));
                                    editor.commit();
                                    editor.apply();
                                }

                                Message msg = newHandler.obtainMessage();
                                msg.what = 200;
                                msg.sendToTarget();

                            } else if (json.getString("code").matches("401")) {
                                editor = sharedPreferences.edit();
                                // Clears every key in the shared USER_PREFERENCES file, including
                                // the receipts cursor.
                                editor.clear();
                                editor.apply();
                                Message msg = newHandler.obtainMessage();
                                msg.what = 401;
                                Bundle b = new Bundle();
                                b.putString("message", "logout");
                                msg.setData(b);
                                msg.sendToTarget();
                            } else {
                                Message msg = newHandler.obtainMessage();
                                msg.sendToTarget();
                            }
                        } catch (JSONException e) {
                            // This catches malformed JSON, a missing "status", "data" or "id", and
                            // a non-numeric value read by getInt or getDouble. Unless the failure
                            // is the "time" case, the database has not been touched for this
                            // reply.
                            Message msg = newHandler.obtainMessage();
                            msg.what = 400;
                            msg.sendToTarget();
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            // Raised on the caller's thread from putting "after" or from formSubmit, before any
            // request exists, and reported as 400 immediately.
            Message msg = newHandler.obtainMessage();
            msg.what = 400;
            msg.sendToTarget();
            e.printStackTrace();
        } catch (IOException e) {
            Message msg = newHandler.obtainMessage();
            msg.what = 400;
            msg.sendToTarget();
            e.printStackTrace();
        }
    }
}
