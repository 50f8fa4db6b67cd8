/*
 * Fetches the broadcast list from the server's "broadcasts" endpoint, mirrors it into the local
 * Database, and reports the outcome to a caller-supplied Handler as a Message code. getBroadcasts
 * builds the request through ZDBHelper.formSubmit and enqueues it. The OkHttp callback parses the
 * JSON, builds one Broadcast per entry and passes them to Database.addBroadcasts, then deletes
 * stored broadcasts whose ids the server did not return. The Handler gets 200 on success, 400 on
 * network, read or parse failure, and 401 with a "logout" bundle after all USER_PREFERENCES values
 * are cleared; any other server reply arrives with what 0. The server-supplied "time" is saved
 * under LAST_BROADCASTS_GET_CALL in the same preferences that the 401 path wipes.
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
import com.jalrerex.jodistaff.model.Broadcast;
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
 * Implements Runnable, but run only adjusts thread priority; the sync itself happens when a caller
 * invokes getBroadcasts with a Handler.
 */
public class BroadcastsSync implements Runnable {
    private static final String TAG = BroadcastsSync.class.getSimpleName();
    /**
     * Request builder shared by every getBroadcasts call on this instance; it also receives the
     * context and the HTTP method.
     */
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * Used only to log the list of ids about to be deleted.
     */
    Gson gson = new Gson();
    /**
     * Opened in the constructor on the private USER_PREFERENCES file; it holds the last-call
     * timestamp and is cleared entirely on a 401 reply.
     */
    SharedPreferences sharedPreferences;
    /**
     * Created once in the constructor and reused for timestamp writes; the 401 path replaces it
     * with a fresh editor before clearing.
     */
    SharedPreferences.Editor editor;
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Kept after construction because getBroadcasts and its callback call Database.initiate again
     * and pass the context to formSubmit.
     */
    private Context context;

    /**
     * Opens the preferences and editor and initialises Database, so the object is usable as soon
     * as it is built; the context must be non-null because getSharedPreferences is called on it at
     * once.
     */
    public BroadcastsSync(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Database.initiate(context);
    }

    /**
     * Only lowers the calling thread to background priority; running this Runnable on a thread
     * starts no network work.
     */
    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Starts an asynchronous fetch and returns at once; the result arrives later as a Message on
     * newHandler, which must be non-null because every outcome path calls obtainMessage on it.
     * Parsing and database writes run on OkHttp's callback thread, not on the Handler's thread.
     */
    public void getBroadcasts(Handler newHandler) {
        Log.d(TAG,"GETTING THREADS");
        // Sent as the request parameters while still empty, since nothing is put into it before
        // formSubmit.
        JSONObject params = new JSONObject();

        try {
            Database.initiate(context);
            // Defaults to 0 when no successful sync has stored a server time yet; here it is only
            // logged.
            long last_call_time = sharedPreferences.getLong("LAST_BROADCASTS_GET_CALL", 0);
            Log.d(TAG, "Last Broadcasts Updated Time => " + last_call_time);

            //Submit form
            Call call = dbHelper.formSubmit(context, "broadcasts", params, "GET");

            // When formSubmit yields null, no request is enqueued and newHandler receives no
            // message at all, so a caller waiting on the handler gets nothing.
            if (call != null) {
                // enqueue returns immediately; OkHttp later invokes exactly one of onFailure or
                // onResponse on its own worker thread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network-level failure is reported as 400, the same code used for read
                        // and parse failures, so the handler cannot tell them apart by what alone.
                        call.cancel();
                        Message message = newHandler.obtainMessage();
                        message.what = 400;
                        message.sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String myResponse;
                        try {
                            // string() reads the whole body into memory; if the read fails, the
                            // response is closed and 400 is sent before returning, so no parsing
                            // is attempted.
                            myResponse = response.body().string();
                        } catch (IOException e) {
                            response.close();
                            Message message = newHandler.obtainMessage();
                            message.what = 400;
                            message.sendToTarget();
                            e.printStackTrace();
                            return;
                        }
                        Log.d(TAG, myResponse);

                        response.body().close();
                        try {

                            // A body that is not a JSON object throws here and lands in the outer
                            // catch, giving 400.
                            JSONObject jsonObject = new JSONObject(myResponse);
                            // matches applies a whole-string regular expression; with this literal
                            // pattern it succeeds only when status is exactly success.
                            if (jsonObject.getString("status").matches("success")) {
                                Database.initiate(context);
                                // Snapshot of the locally stored broadcasts taken before the
                                // server list is applied; its ids seed the deletion list.
                                List<Broadcast> broadcasts_ls = Database.getBroadcasts();
                                // ids of stored broadcasts; those not returned by the server get deleted
                                List<Integer> deleteBroadcasts = new ArrayList<>();
                                if (broadcasts_ls.size()>0) {
                                    for (int j = 0; j < broadcasts_ls.size(); j++) {
                                        // The list starts with every stored id; each id the server
                                        // returns is removed below, and whatever remains is
                                        // deleted at the end.
                                        deleteBroadcasts.add(broadcasts_ls.get(j).getId());
                                    }
                                }
                                try {
                                    // getJSONArray throws when data is missing or not an array;
                                    // the inner catch reports that as 400, and neither the
                                    // database nor the stored time is touched.
                                    JSONArray dataArray = jsonObject.getJSONArray("data");
                                    // With an empty array neither the add step nor the delete step
                                    // runs, so stored broadcasts stay as they are even though the
                                    // server listed none; the time and the 200 below still follow.
                                    if (dataArray.length() > 0) {
                                        List<Broadcast> broadcastsList = new ArrayList<>();
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            if (dataArray.getJSONObject(i) != null) {
                                                JSONObject broadcastObject = dataArray.getJSONObject(i);
                                                Broadcast broadcast = new Broadcast();
                                                Log.d(TAG+"BroadcastID-",""+broadcastObject.getInt("id"));
                                                // getInt throws if an entry lacks an integer id;
                                                // because adding and deleting come after the loop,
                                                // one bad entry means nothing from this reply is
                                                // written.
                                                broadcast.setId(broadcastObject.getInt("id"));
                                                try {
                                                    // indexOf autoboxes the id and compares by equals,
                                                    // and remove(int) then drops that position, not that
                                                    // value. Example: stored ids [3, 5, 8] and a reply
                                                    // with 5 and 9; 5 is found at index 1 and removed,
                                                    // leaving [3, 8]; 9 gives -1, remove throws
                                                    // IndexOutOfBoundsException, the catch logs it, and
                                                    // the entry is still kept.
                                                    int index=deleteBroadcasts.indexOf(broadcastObject.getInt("id"));
                                                    deleteBroadcasts.remove(index);
                                                }catch(Exception e){
                                                    e.printStackTrace();
                                                }
                                                // memberCount, send and sendTo each have their own
                                                // catch, so a value that is not an integer is logged
                                                // and skipped rather than failing the whole reply.
                                                try {
                                                    if (broadcastObject.has("memberCount") && !broadcastObject.isNull("memberCount")) {
                                                        broadcast.setMemberCount(broadcastObject.getInt("memberCount"));
                                                    }
                                                }catch(Exception e){e.printStackTrace();}
                                                try {
                                                    if (broadcastObject.has("send") && !broadcastObject.isNull("send")) {
                                                        broadcast.setSend(broadcastObject.getInt("send"));
                                                    }
                                                }catch(Exception e){e.printStackTrace();}
                                                try {
                                                    if (broadcastObject.has("sendTo") && !broadcastObject.isNull("sendTo")) {
                                                        broadcast.setSendTo(broadcastObject.getInt("sendTo"));
                                                    }
                                                }catch(Exception e){e.printStackTrace();}

                                                // Unlike the three fields above, broadcastType has
                                                // no local catch, so a non-integer value ends the
                                                // reply with 400. A value of 0 or below is not
                                                // copied, leaving what new Broadcast() set.
                                                if (broadcastObject.has("broadcastType") && !broadcastObject.isNull("broadcastType")) {
                                                    if(broadcastObject.getInt("broadcastType")>0) {
                                                        broadcast.setBroadcastType(broadcastObject.getInt("broadcastType"));
                                                    }
                                                }
                                                // smsBody is read without a has check, so an entry
                                                // without it throws and the whole reply is reported
                                                // as 400 with nothing stored.
                                                broadcast.setSmsBody(broadcastObject.getString("smsBody"));

                                                // Optional text fields follow one pattern: they are
                                                // copied only when present, non-null and non-empty;
                                                // otherwise the Broadcast keeps its constructed
                                                // value.
                                                if (broadcastObject.has("emailSubject") && !broadcastObject.isNull("emailSubject")) {
                                                    if(!broadcastObject.getString("emailSubject").equals("")) {
                                                        broadcast.setEmailSubject(broadcastObject.getString("emailSubject"));
                                                    }
                                                }
                                                if (broadcastObject.has("emailBody") && !broadcastObject.isNull("emailBody")) {
                                                    if(!broadcastObject.getString("emailBody").equals("")) {
                                                        broadcast.setEmailBody(broadcastObject.getString("emailBody"));
                                                    }
                                                }

                                                // The targeting filters below are stored as received
                                                // strings, and an empty string is treated the same
                                                // as an absent key.
                                                if (broadcastObject.has("minAge") && !broadcastObject.isNull("minAge")) {
                                                    if(!broadcastObject.getString("minAge").equals("") && broadcastObject.getString("minAge") != null) {
                                                        broadcast.setMinAge(broadcastObject.getString("minAge"));
                                                    }
                                                }
                                                if (broadcastObject.has("maxAge") && !broadcastObject.isNull("maxAge")) {
                                                    if(!broadcastObject.getString("maxAge").equals("") && broadcastObject.getString("maxAge") != null) {
                                                        broadcast.setMaxAge(broadcastObject.getString("maxAge"));
                                                    }
                                                }
                                                if (broadcastObject.has("minHeight") && !broadcastObject.isNull("minHeight")) {
                                                    if(!broadcastObject.getString("minHeight").equals("") && broadcastObject.getString("minHeight") != null) {
                                                        broadcast.setMinHeight(broadcastObject.getString("minHeight"));
                                                    }
                                                }
                                                if (broadcastObject.has("maxHeight") && !broadcastObject.isNull("maxHeight")) {
                                                    if(!broadcastObject.getString("maxHeight").equals("") && broadcastObject.getString("maxHeight") != null) {
                                                        broadcast.setMaxHeight(broadcastObject.getString("maxHeight"));
                                                    }
                                                }
                                                if (broadcastObject.has("minWeight") && !broadcastObject.isNull("minWeight")) {
                                                    if(!broadcastObject.getString("minWeight").equals("") && broadcastObject.getString("minWeight") != null) {
                                                        broadcast.setMinWeight(broadcastObject.getString("minWeight"));
                                                    }
                                                }
                                                if (broadcastObject.has("maxWeight") && !broadcastObject.isNull("maxWeight")) {
                                                    if(!broadcastObject.getString("maxWeight").equals("") && broadcastObject.getString("maxWeight") != null) {
                                                        broadcast.setMaxWeight(broadcastObject.getString("maxWeight"));
                                                    }
                                                }

                                                if (broadcastObject.has("maritalStatus") && !broadcastObject.isNull("maritalStatus")) {
                                                    if(!broadcastObject.getString("maritalStatus").equals("") && broadcastObject.getString("maritalStatus") != null) {
                                                        broadcast.setMaritalStatus(broadcastObject.getString("maritalStatus"));
                                                    }
                                                }
                                                if (broadcastObject.has("gender") && !broadcastObject.isNull("gender")) {
                                                    if(!broadcastObject.getString("gender").equals("") && broadcastObject.getString("gender") != null) {
                                                        broadcast.setGender(broadcastObject.getString("gender"));
                                                    }
                                                }
                                                if (broadcastObject.has("motherTongue") && !broadcastObject.isNull("motherTongue")) {
                                                    if(!broadcastObject.getString("motherTongue").equals("") && broadcastObject.getString("motherTongue") != null) {
                                                        broadcast.setMotherTongue(broadcastObject.getString("motherTongue"));
                                                    }
                                                }
                                                if (broadcastObject.has("denomination") && !broadcastObject.isNull("denomination")) {
                                                    if(!broadcastObject.getString("denomination").equals("") && broadcastObject.getString("denomination") != null) {
                                                        broadcast.setDenomination(broadcastObject.getString("denomination"));
                                                    }
                                                }
                                                if (broadcastObject.has("subCaste") && !broadcastObject.isNull("subCaste")) {
                                                    if(!broadcastObject.getString("subCaste").equals("") && broadcastObject.getString("subCaste") != null) {
                                                        broadcast.setSubCaste(broadcastObject.getString("subCaste"));
                                                    }
                                                }
                                                if (broadcastObject.has("bloodGroup") && !broadcastObject.isNull("bloodGroup")) {
                                                    if(!broadcastObject.getString("bloodGroup").equals("") && broadcastObject.getString("bloodGroup") != null) {
                                                        broadcast.setBloodGroup(broadcastObject.getString("bloodGroup"));
                                                    }
                                                }
                                                if (broadcastObject.has("education") && !broadcastObject.isNull("education")) {
                                                    if(!broadcastObject.getString("education").equals("") && broadcastObject.getString("education") != null) {
                                                        broadcast.setEducation(broadcastObject.getString("education"));
                                                    }
                                                }
                                                if (broadcastObject.has("occupation") && !broadcastObject.isNull("occupation")) {
                                                    if(!broadcastObject.getString("occupation").equals("") && broadcastObject.getString("occupation") != null) {
                                                        broadcast.setOccupation(broadcastObject.getString("occupation"));
                                                    }
                                                }

                                                // The server key languagesKnown maps to setLanguage.
                                                if (broadcastObject.has("languagesKnown") && !broadcastObject.isNull("languagesKnown")) {
                                                    if(!broadcastObject.getString("languagesKnown").equals("") && broadcastObject.getString("languagesKnown") != null) {
                                                        broadcast.setLanguage(broadcastObject.getString("languagesKnown"));
                                                    }
                                                }
                                                if (broadcastObject.has("annualIncome") && !broadcastObject.isNull("annualIncome")) {
                                                    if(!broadcastObject.getString("annualIncome").equals("") && broadcastObject.getString("annualIncome") != null) {
                                                        broadcast.setAnnualIncome(broadcastObject.getString("annualIncome"));
                                                    }
                                                }
                                                if (broadcastObject.has("diet") && !broadcastObject.isNull("diet")) {
                                                    if(!broadcastObject.getString("diet").equals("") && broadcastObject.getString("diet") != null) {
                                                        broadcast.setDiet(broadcastObject.getString("diet"));
                                                    }
                                                }
                                                if (broadcastObject.has("drink") && !broadcastObject.isNull("drink")) {
                                                    if(!broadcastObject.getString("drink").equals("") && broadcastObject.getString("drink") != null) {
                                                        broadcast.setDrink(broadcastObject.getString("drink"));
                                                    }
                                                }
                                                if (broadcastObject.has("smoke") && !broadcastObject.isNull("smoke")) {
                                                    if(!broadcastObject.getString("smoke").equals("") && broadcastObject.getString("smoke") != null) {
                                                        broadcast.setSmoke(broadcastObject.getString("smoke"));
                                                    }
                                                }
                                                // Timestamps are copied as strings without parsing;
                                                // createdOn and updatedOn map to setCreatedAt and
                                                // setUpdatedAt.
                                                if (broadcastObject.has("createdOn") && !broadcastObject.isNull("createdOn")) {
                                                    if(!broadcastObject.getString("createdOn").equals("")) {
                                                        broadcast.setCreatedAt(broadcastObject.getString("createdOn"));
                                                    }
                                                }
                                                // createdBy and updatedBy are copied only when above
                                                // 0, so a 0 from the server counts as unset; a
                                                // non-integer value throws and fails the reply.
                                                if (broadcastObject.has("createdBy") && !broadcastObject.isNull("createdBy")) {
                                                    if(broadcastObject.getInt("createdBy") >0) {
                                                        broadcast.setCreatedBy(broadcastObject.getInt("createdBy"));
                                                    }
                                                }
                                                if (broadcastObject.has("scheduledOn") && !broadcastObject.isNull("scheduledOn")) {
                                                    if(!broadcastObject.getString("scheduledOn").equals("")) {
                                                        broadcast.setScheduledOn(broadcastObject.getString("scheduledOn"));
                                                    }
                                                }
                                                if (broadcastObject.has("updatedOn") && !broadcastObject.isNull("updatedOn")) {
                                                    if(!broadcastObject.getString("updatedOn").equals("")) {
                                                        broadcast.setUpdatedAt(broadcastObject.getString("updatedOn"));
                                                    }
                                                }
                                                if (broadcastObject.has("updatedBy") && !broadcastObject.isNull("updatedBy")) {
                                                    if(broadcastObject.getInt("updatedBy") >0) {
                                                        broadcast.setUpdatedBy(broadcastObject.getInt("updatedBy"));
                                                    }
                                                }
                                                // isArchived is copied only when positive, so a flag
                                                // of 0 leaves the Broadcast default.
                                                if (broadcastObject.has("isArchived") && !broadcastObject.isNull("isArchived")) {
                                                    if(broadcastObject.getInt("isArchived") >0) {
                                                        broadcast.setArchived(broadcastObject.getInt("isArchived"));
                                                    }
                                                }
                                                // The server key photo maps to setBroadcastImage.
                                                if (broadcastObject.has("photo") && !broadcastObject.isNull("photo")) {
                                                    if(!broadcastObject.getString("photo").equals("")) {
                                                        broadcast.setBroadcastImage(broadcastObject.getString("photo"));
                                                    }
                                                }

                                                if (broadcastObject.has("videoId") && !broadcastObject.isNull("videoId")) {
                                                    if(!broadcastObject.getString("videoId").equals("")) {
                                                        broadcast.setBroadcastVideoId(broadcastObject.getString("videoId"));
                                                    }
                                                }
                                                if (broadcastObject.has("videoUrl") && !broadcastObject.isNull("videoUrl")) {
                                                    if(!broadcastObject.getString("videoUrl").equals("")) {
                                                        broadcast.setBroadcastVideoUrl(broadcastObject.getString("videoUrl"));
                                                    }
                                                }
                                                // videoType is checked for emptiness as a string and
                                                // then read with getInt, so a non-numeric value
                                                // throws and fails the whole reply with 400.
                                                if (broadcastObject.has("videoType") && !broadcastObject.isNull("videoType")) {
                                                    if(!broadcastObject.getString("videoType").equals("")) {
                                                        broadcast.setBroadcastVideoType(broadcastObject.getInt("videoType"));
                                                    }
                                                }
                                                if (broadcastObject.has("videoThumb") && !broadcastObject.isNull("videoThumb")) {
                                                    if(!broadcastObject.getString("videoThumb").equals("")) {
                                                        broadcast.setBroadcastVideoThumb(broadcastObject.getString("videoThumb"));
                                                    }
                                                }
                                                broadcastsList.add(broadcast);
                                            }
                                        }
                                        // Every parsed entry reaches Database.addBroadcasts in a
                                        // single call, including entries whose ids are already
                                        // stored locally.
                                        if (broadcastsList.size() > 0) {
                                            Log.d(TAG, "ADD BROADCAST -> " + broadcastsList.size());
                                            Database.addBroadcasts(broadcastsList);
                                        }
                                        // Runs one delete query per leftover id; with [3, 8] the
                                        // conditions are id = 3 and then id = 8.
                                        if(deleteBroadcasts.size()>0){
                                            Log.d(TAG,gson.toJson(deleteBroadcasts));
                                            for(int i=0;i<deleteBroadcasts.size();i++){
                                                Database.deleteQuery("broadcasts","id = "+deleteBroadcasts.get(i));
                                            }
                                        }
                                    }
                                    // The server's time is stored even when data was empty; a
                                    // reply without time keeps the previous value, which
                                    // getBroadcasts reads back on the next call.
                                    if (jsonObject.has("time")) {
                                        editor.putLong("LAST_BROADCASTS_GET_CALL", jsonObject.getLong("time"));
                                        editor.commit();
                                        editor.apply();
                                    }

                                    // Reached only when no JSONException was thrown while reading
                                    // the array, the entries or time.
                                    Message message = newHandler.obtainMessage();
                                    message.what = 200;
                                    message.sendToTarget();
                                }catch(JSONException e){
                                    Message message = newHandler.obtainMessage();
                                    message.what = 400;
                                    message.sendToTarget();
                                    e.printStackTrace();
                                }
                            }else  if (jsonObject.getString("code").matches("401")) {
                                // A fresh editor clears every key in USER_PREFERENCES, not just
                                // the sync time, before the handler is told to log out; the field
                                // keeps this editor for later writes.
                                editor = sharedPreferences.edit();
                                editor.clear();
                                editor.apply();
                                Message message = newHandler.obtainMessage();
                                message.what = 401;
                                // The handler can read the reason from the message key of the data
                                // bundle.
                                Bundle bundle = new Bundle();
                                bundle.putString("message", "logout");
                                message.setData(bundle);
                                message.sendToTarget();
                            }else {
                                // Any other failure status is forwarded with what left at its
                                // default of 0 and no data.
                                newHandler.obtainMessage().sendToTarget();
                            }

                        } catch (JSONException e) {
                            // Parsing failures of the body, of status, or of code end here.
                            Message message = newHandler.obtainMessage();
                            message.what = 400;
                            message.sendToTarget();
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            // These catches handle exceptions thrown while the request is being prepared, before
            // anything is enqueued; both are reported as 400.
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
