/*
 * Fetches receipts from the server in increments and stores them in the local database, reporting
 * the outcome to a caller-supplied Handler as a Message whose what field holds a status code.
 * getReceipts reads a saved cursor from the "USER_PREFERENCES" preferences and sends it as "after"
 * when it is positive. It then enqueues the call built by ZDBHelper.formSubmit, so the result
 * arrives later on an OkHttp callback thread. On a "success" reply, each element of "data" is
 * mapped into a Receipts object, the batch goes to Database.addReceipts, the server's "time"
 * becomes the next cursor, and 200 is sent. Code "0002" clears the preferences and sends 401, and
 * parse or I/O failures send 400.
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
import com.jalrerex.jodistaff.model.Receipts;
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
 * Implements Runnable, but the fetch itself is started by calling getReceipts directly. run only
 * lowers the priority of whatever thread executes it.
 */
public class ReceiptsSync implements Runnable {
    private Context context;
    /**
     * Builds the HTTP call. When formSubmit returns null, nothing is enqueued and the handler
     * receives no message at all.
     */
    ZDBHelper dbHelper = new ZDBHelper();
    SharedPreferences sharedPreferences;
    /**
     * Created once in the constructor and used later from the callback thread to save the cursor.
     * The logout branch replaces it with a fresh editor before clearing.
     */
    SharedPreferences.Editor editor;
    /**
     * SubscriptionPlanSync opens the same preferences file, so both sync cursors live side by side
     * in it and are wiped together by either logout branch.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String TAG = ReceiptsSync.class.getSimpleName();
    /**
     * Used only to serialise each raw receipt object for the debug log.
     */
    Gson gson = new Gson();

    public ReceiptsSync(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Database.initiate(context);
    }


    @Override
    public void run() {
        // Affects only the thread running this Runnable. The network callback in getReceipts runs
        // on OkHttp's own thread regardless.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Returns as soon as the request is enqueued, and the outcome reaches receiptsHandler later
     * via sendToTarget on the handler's own looper. The possible codes are 200, 400 and 401. A
     * non-success reply whose "code" is anything other than "0002" sends nothing.
     */
    public void getReceipts(final Handler receiptsHandler) {
        Log.d(TAG + ":RECEIPTS", "GETTING RECEIPTS");
        final JSONObject requestBody = new JSONObject();
        try {
            Database.initiate(context);
            // A default of 0 means no cursor has been saved yet, so the request carries no "after"
            // field. After a reply with "time": 1234, the next request sends after=1234.
            long lastCall = sharedPreferences.getLong("LAST_RECEIPTS_GET_CALL", 0);
            Log.d(TAG + ":RECEIPTS","Last Locations updated time => " + lastCall);
            if (lastCall > 0) {
                requestBody.put("after", lastCall);
            }
            Call call = dbHelper.formSubmit(context, "receipt/getAll", requestBody, "GET");
            if (call != null) {
                // enqueue returns immediately, and exactly one of the two callbacks later runs on
                // an OkHttp worker thread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network failures report 400, the same code used for parse failures, so
                        // the handler cannot tell the two apart.
                        Message msg = receiptsHandler.obtainMessage();
                        msg.what = 400;
                        msg.sendToTarget();
                        call.cancel();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String jsonString;
                        try {
                            // string() reads the whole body into memory. If reading fails, the
                            // response is closed and 400 is sent before any parsing or database
                            // work.
                            jsonString = response.body().string();
                        } catch (IOException e) {
                            response.close();
                            Message msg = receiptsHandler.obtainMessage();
                            msg.what = 400;
                            msg.sendToTarget();
                            e.printStackTrace();
                            return;
                        }
                        Log.d(TAG + ":RECEIPTS", jsonString);
                        // The body has already been consumed into jsonString, so closing it here
                        // releases the connection before the slower parsing and database writes.
                        response.body().close();

                        try {
                            JSONObject json = new JSONObject(jsonString);
                            // matches treats "success" as a regex that must cover the whole
                            // string, so "Success" or "success " does not count and falls through
                            // to the "code" check. A reply without "status" throws JSONException
                            // and ends as 400.
                            if (json.getString("status").matches("success")) {
                                //Adding New Receipts code starts here

                                Database.initiate(context);

                                //Adding New Receipts
                                JSONArray receiptsArray = json.getJSONArray("data");
                                // An empty "data" array skips the database write, but the cursor
                                // is still saved and 200 is still sent.
                                if (receiptsArray.length() > 0) {
                                    List<Receipts> receiptsList = new ArrayList<>();
                                    for (int i = 0; i < receiptsArray.length(); i++) {
                                        // org.json's getJSONObject throws JSONException for a
                                        // non-object element. That jumps to the 400 branch before
                                        // addReceipts runs, so none of the batch is stored.
                                        if (receiptsArray.getJSONObject(i) != null) {
                                            JSONObject recpts = receiptsArray.getJSONObject(i);
                                            Log.d(TAG + ":RECEIPTS", gson.toJson(recpts));
                                            Receipts receipts = new Receipts();
                                            // "id" and "memberId" here, and "amount" and "status"
                                            // below, are read unconditionally. If any of them is
                                            // missing or not numeric, the whole reply ends as 400
                                            // with nothing saved.
                                            receipts.setId(recpts.getInt("id"));
                                            receipts.setMemberId(recpts.getInt("memberId"));
                                            // Optional fields follow one pattern: absent keys,
                                            // JSON null, numbers that are 0 or negative, and empty
                                            // strings are not copied, so the Receipts object keeps
                                            // its own default. For example, "paymentType": 0
                                            // leaves paymentType unset, while 2 is copied.
                                            if (recpts.has("paymentType") && !recpts.isNull("paymentType")) {
                                                if (recpts.getInt("paymentType") > 0) {
                                                    receipts.setPaymentType(recpts.getInt("paymentType"));
                                                }
                                            }
                                            if (recpts.has("memberName") && !recpts.isNull("memberName")) {
                                                if (!recpts.getString("memberName").equals("")) {
                                                    receipts.setMemberName(recpts.getString("memberName"));
                                                }
                                            }
                                            if (recpts.has("number") && !recpts.isNull("number")) {
                                                if (!recpts.getString("number").equals("")) {
                                                    receipts.setMemberNumber(recpts.getString("number"));
                                                }
                                            }
                                            if (recpts.has("isHidden") && !recpts.isNull("isHidden")) {
                                                if (recpts.getInt("isHidden") > 0) {
                                                    receipts.setIsHidden(recpts.getInt("isHidden"));
                                                }
                                            }
                                            if (recpts.has("isIos") && !recpts.isNull("isIos")) {
                                                if (recpts.getInt("isIos") > 0) {
                                                    receipts.setIsIos(recpts.getInt("isIos"));
                                                }
                                            }
                                            // getDouble also accepts a numeric string such as
                                            // "250.5". A non-numeric value throws and fails the
                                            // whole reply.
                                            receipts.setAmount(recpts.getDouble("amount"));
                                            if (recpts.has("paymentInfo") && !recpts.isNull("paymentInfo")) {
                                                if (!recpts.getString("paymentInfo").equals("")) {
                                                    receipts.setPaymentInfo(recpts.getString("paymentInfo"));
                                                }
                                            }
                                            if (recpts.has("donationDate") && !recpts.isNull("donationDate")) {
                                                if (!recpts.getString("donationDate").equals("")) {
                                                    receipts.setDonationDate(recpts.getString("donationDate"));
                                                }
                                            }
                                            receipts.setStatus(recpts.getInt("status"));
                                            if (recpts.has("paymentId") && !recpts.isNull("paymentId")) {
                                                if (!recpts.getString("paymentId").equals("")) {
                                                    receipts.setPaymentId(recpts.getString("paymentId"));
                                                }
                                            }
                                            if (recpts.has("photoUrl") && !recpts.isNull("photoUrl")) {
                                                if (!recpts.getString("photoUrl").equals("")) {
                                                    receipts.setPhotoUrl(recpts.getString("photoUrl"));
                                                }
                                            }
                                            if (recpts.has("chequeNo") && !recpts.isNull("chequeNo")) {
                                                if (!recpts.getString("chequeNo").equals("")) {
                                                    receipts.setChequeNumber(recpts.getString("chequeNo"));
                                                }
                                            }
                                            if (recpts.has("chequeDate") && !recpts.isNull("chequeDate")) {
                                                if (!recpts.getString("chequeDate").equals("")) {
                                                    receipts.setChequeDate(recpts.getString("chequeDate"));
                                                }
                                            }
                                            if (recpts.has("bank") && !recpts.isNull("bank")) {
                                                if (!recpts.getString("bank").equals("")) {
                                                    receipts.setBank(recpts.getString("bank"));
                                                }
                                            }
                                            if (recpts.has("bankBranch") && !recpts.isNull("bankBranch")) {
                                                if (!recpts.getString("bankBranch").equals("")) {
                                                    receipts.setBranch(recpts.getString("bankBranch"));
                                                }
                                            }
                                            if (recpts.has("comment") && !recpts.isNull("comment")) {
                                                if (!recpts.getString("comment").equals("")) {
                                                    receipts.setComment(recpts.getString("comment"));
                                                }
                                            }
                                            if (recpts.has("eventId") && !recpts.isNull("eventId")) {
                                                if (recpts.getInt("eventId") > 0) {
                                                    receipts.setEventId(recpts.getInt("eventId"));
                                                }
                                            }
                                            if (recpts.has("eventName") && !recpts.isNull("eventName")) {
                                                if (!recpts.getString("eventName").equals("")) {
                                                    receipts.setEventName(recpts.getString("eventName"));
                                                }
                                            }
                                            if (recpts.has("createdOn") && !recpts.isNull("createdOn")) {
                                                if (!recpts.getString("createdOn").equals("")) {
                                                    receipts.setCreatedAt(recpts.getString("createdOn"));
                                                }
                                            }
                                            if (recpts.has("createdBy") && !recpts.isNull("createdBy")) {
                                                if (recpts.getInt("createdBy") > 0) {
                                                    receipts.setCreatedBy(recpts.getInt("createdBy"));
                                                }
                                            }
                                            if (recpts.has("createdByType") && !recpts.isNull("createdByType")) {
                                                if (recpts.getInt("createdByType") > 0) {
                                                    receipts.setCreatedByType(recpts.getInt("createdByType"));
                                                }
                                            }
                                            if (recpts.has("updatedOn") && !recpts.isNull("updatedOn")) {
                                                if (!recpts.getString("updatedOn").equals("")) {
                                                    receipts.setUpdatedAt(recpts.getString("updatedOn"));
                                                }
                                            }
                                            if (recpts.has("updatedBy") && !recpts.isNull("updatedBy")) {
                                                if (recpts.getInt("updatedBy") > 0) {
                                                    receipts.setUpdatedBy(recpts.getInt("updatedBy"));
                                                }
                                            }
                                            if (recpts.has("updatedByType") && !recpts.isNull("updatedByType")) {
                                                if (recpts.getInt("updatedByType") > 0) {
                                                    receipts.setUpdatedByType(recpts.getInt("updatedByType"));
                                                }
                                            }
                                            if (recpts.has("archivedOn") && !recpts.isNull("archivedOn")) {
                                                if (!recpts.getString("archivedOn").equals("")) {
                                                    receipts.setArchivedAt(recpts.getString("archivedOn"));
                                                }
                                            }
                                            if (recpts.has("archivedBy") && !recpts.isNull("archivedBy")) {
                                                if (recpts.getInt("archivedBy") > 0) {
                                                    receipts.setArchivedBy(recpts.getInt("archivedBy"));
                                                }
                                            }
                                            if (recpts.has("archived") && !recpts.isNull("archived")) {
                                                if (recpts.getInt("archived") > 0) {
                                                    receipts.setArchived(recpts.getInt("archived"));
                                                }
                                            }
                                            if (recpts.has("archivedByType") && !recpts.isNull("archivedByType")) {
                                                if (recpts.getInt("archivedByType") > 0) {
                                                    receipts.setArchivedByType(recpts.getInt("archivedByType"));
                                                }
                                            }
                                            // Copied as a single string, exactly as the server
                                            // sent it, without splitting it into separate ids.
                                            if (recpts.has("familyMemberIds") && !recpts.isNull("familyMemberIds")) {
                                                if (!recpts.getString("familyMemberIds").equals("")) {
                                                    receipts.setFamilyMemebersIds(recpts.getString("familyMemberIds"));
                                                }
                                            }
                                            // Receipts are collected in the order the server
                                            // listed them and written in one batch after the loop.
                                            receiptsList.add(receipts);
                                        }
                                    }
                                    if (receiptsList.size() > 0) {
                                        // The write happens only after every element parsed, so a
                                        // failure partway through the loop leaves the database
                                        // unchanged.
                                        Database.addReceipts(receiptsList);
                                    }
                                }

                                // The cursor moves only after the batch has been stored, and it
                                // uses the server's "time" rather than the device clock. If "time"
                                // is missing, the cursor stays put and the next fetch sends the
                                // same "after". If "time" is present but not numeric, getLong
                                // throws after the write, so receipts are saved but 400 is
                                // reported.
                                if (json.has("time")) {
                                    editor.putLong("LAST_RECEIPTS_GET_CALL", json.getLong("time"));
                                    editor.commit();
                                    editor.apply();
                                }
                                Message msg = receiptsHandler.obtainMessage();
                                msg.what = 200;
                                msg.sendToTarget();
                            } else if (json.getString("code").matches("0002")) {
                                editor = sharedPreferences.edit();
                                // clear() removes every key in USER_PREFERENCES when applied,
                                // including both sync cursors and anything else stored there, not
                                // only the keys this class wrote.
                                editor.clear();
                                editor.apply();
                                Message msg = receiptsHandler.obtainMessage();
                                msg.what = 401;
                                // The handler can check the "message" extra equal to "logout" in
                                // addition to what == 401.
                                Bundle b = new Bundle();
                                b.putString("message", "logout");
                                msg.setData(b);
                                msg.sendToTarget();
                            }
                        } catch (JSONException e) {
                            // This catches malformed JSON, a missing "status", a missing required
                            // receipt field, or a non-numeric "time". Apart from the "time" case,
                            // nothing from this reply has been stored.
                            Message msg = receiptsHandler.obtainMessage();
                            msg.what = 400;
                            msg.sendToTarget();
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            // Both outer catches cover errors raised on the caller's thread before any request is
            // sent, from putting "after" or from formSubmit, and they report 400 synchronously.
            Message msg = receiptsHandler.obtainMessage();
            msg.what = 400;
            msg.sendToTarget();
            e.printStackTrace();
        } catch (IOException e) {
            Message msg = receiptsHandler.obtainMessage();
            msg.what = 400;
            msg.sendToTarget();
            e.printStackTrace();
        }
    }
}
