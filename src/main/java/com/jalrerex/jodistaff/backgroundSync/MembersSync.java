/*
 * Copies member records and per-member unverified-document counts from the server into the local
 * database, reporting each outcome through a Handler. getMembers requests "members" with the last
 * sync time as "after" and an optional "limit". It inserts unknown members and updates stored
 * ones, keeping their local id and image URL. It saves the server's "time" and "count" in
 * preferences, then replies 201 when a full page arrived or 200 otherwise. getUnverifiedDocuments
 * sets every member's unverified count to zero, then writes the counts from the reply. On a 401
 * code both clear the shared preferences and send 401 with a "logout" bundle.
 */
package com.jalrerex.jodistaff.backgroundSync;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Members;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembersSync implements Runnable {


    private static final String TAG = MembersSync.class.getSimpleName();
    /**
     * The same preference file as MediaSync, so clearing it on 401 also wipes the media sync time.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    ZDBHelper dbHelper=new ZDBHelper();
    /**
     * totalCount holds the server's "count" from the latest successful members reply.
     * totalSyncDataCount adds up the lengths of full pages across calls on this instance and is
     * never reset here, so one instance should drive a whole paging run.
     */
    public int totalCount = 0, totalSyncDataCount = 0;
    Gson gson = new Gson();
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Kept for Database.initiate and for building each request through formSubmit.
     */
    private  Context context;

    public MembersSync(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Database.initiate(context);
    }

    /**
     * Only lowers the calling thread's priority; syncing starts from getMembers or
     * getUnverifiedDocuments.
     */
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Sends empty parameters, so each reply covers the counts as a whole rather than changes since
     * a time, and no sync time is stored afterwards.
     */
    public void getUnverifiedDocuments(final Handler newHandler) {
        JSONObject params = new JSONObject();
        try {
            Database.initiate(context);

            // formSubmit's result is enqueued directly here, with no null check like the one in
            // getMembers.
            Call call = dbHelper.formSubmit(context, "members/unverifiedDocumentsCount", params, "GET");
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
                        // The body is read once into a string and logged; a read failure closes
                        // the response and reports 400.
                        mMessage = response.body().string();
                    } catch (IOException e) {
                        response.close();
                        Message message = newHandler.obtainMessage();
                        message.what = 400;
                        message.sendToTarget();
                        e.printStackTrace();
                        return;
                    }
                    Log.d(TAG, mMessage);
                    response.body().close();
                    try {

                        JSONObject Jobject = new JSONObject(mMessage);
                        if (Jobject.getString("status").matches("success")) {
                            JSONArray data = Jobject.getJSONArray("data");

                            // Every member's count is zeroed first, so members absent from the
                            // reply end with 0 unverified documents.
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("unverifiedDocuments", 0);
                            Database.exeUpdateQuery("members", contentValues, "1=1");

                            if (data.length() > 0) {
                                Map<Integer, Integer> memberMap = new HashMap<>();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jsonObject = data.getJSONObject(i);
                                    // Entries without a memberId are skipped. A duplicate memberId
                                    // keeps the later count. A missing "unverifiedDocuments"
                                    // throws, and the generic catch reports 400 after the zeroing
                                    // above has already been written.
                                    if (jsonObject.has("memberId") && !jsonObject.isNull("memberId")) {
                                        memberMap.put(jsonObject.getInt("memberId"), jsonObject.getInt("unverifiedDocuments"));
                                    }
                                }
                                Database.addUnverifiedDoc(memberMap);
                            }


                            Message message = newHandler.obtainMessage();
                            message.what = 200;
                            message.sendToTarget();
                        } else if (Jobject.getString("code").matches("401")) {
                            // Clears every key in USER_PREFERENCES, then sends 401 with "logout",
                            // unlike MediaSync, which uses 403 for the same case.
                            editor = sharedPreferences.edit();
                            editor.clear();
                            editor.apply();
                            Message message = newHandler.obtainMessage();
                            message.what = 401;

                            Bundle bundle = new Bundle();
                            bundle.putString("message", "logout");
                            message.setData(bundle);
                            message.sendToTarget();
                        } else {
                            // Any other failure status sends a message with what 0 and no data.
                            Message msg = newHandler.obtainMessage();
                            msg.sendToTarget();
                        }


                    } catch (Exception e) {
                        // Any exception here is printed and reported to the handler as 400.
                        Message message = newHandler.obtainMessage();
                        message.what = 400;
                        message.sendToTarget();
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            // Only prints the error; no message reaches the handler on this path.
            e.printStackTrace();
        }


    }

    /**
     * When limit is 0 or negative, no "limit" is sent and the full-page test below can never hold,
     * so the reply is always 200. With limit 50 and a reply of exactly 50 rows, the caller
     * receives 201.
     */
    public void getMembers(final Handler newHandler, int limit) {

        Log.d(TAG + "::MS", "GETTING THREADS => " + limit);

        JSONObject params = new JSONObject();
        try {
            Database.initiate(context);

            // A stored value of 0 means no earlier successful sync, so "after" is omitted.
            long lastUpdated = sharedPreferences.getLong("LAST_MEMBER_GET_CALL", 0);
            Log.d(TAG + "::MS", "Last Member Updated Time => " + lastUpdated);
            if (lastUpdated > 0) {
                params.put("after", lastUpdated);
            }

            if (limit > 0) {
                params.put("limit", limit);
            }

            // A null call means nothing is enqueued and the handler receives nothing.
            Call call = dbHelper.formSubmit(context, "members", params, "GET");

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
                            mMessage = response.body().string();
                        } catch (IOException e) {
                            response.close();
                            Message message = newHandler.obtainMessage();
                            message.what = 400;
                            message.sendToTarget();
                            e.printStackTrace();
                            return;
                        }
                        Log.d(TAG + "::MS", mMessage);
                        response.body().close();
                        try {

                            JSONObject Jobject = new JSONObject(mMessage);
                            if (Jobject.getString("status").matches("success")) {

                                Database.initiate(context);


                                // "count" is required; when it is missing, getInt throws and the
                                // reply becomes 400 before any database write.
                                totalCount = Jobject.getInt("count");

                                JSONArray data = Jobject.getJSONArray("data");


                                Map<Integer, Integer> memberMap = new HashMap<>();

                                Log.d(TAG + "::MS", "Response Length => " + data.length());
                                if (data.length() > 0) {

                                    List<Members> members = new ArrayList<>();
                                    List<Members> updateMemberList = new ArrayList<>();
                                    for (int i = 0; i < data.length(); i++) {
                                        // Every database write for this reply happens after the
                                        // loop, so a parse error on any member leaves the local
                                        // tables unchanged.
                                        if (data.getJSONObject(i) != null) {
                                            JSONObject memObject = data.getJSONObject(i);

                                            Members member = new Members();
                                            // "id" is required and is the server key used below to
                                            // find an existing local row.
                                            member.setId(memObject.getInt("id"));
                                            Log.d(TAG, "onResponse: id::" + memObject.getInt("id"));
                                            // String fields are copied only when present, non-null
                                            // and non-empty; numeric flags read through getInt
                                            // throw on non-numeric text and drop the whole reply
                                            // with 400.
                                            if (memObject.has("firstName") && !memObject.isNull("firstName") && !memObject.getString("firstName").equals("") && memObject.getString("firstName") != null) {
                                                member.setFirstName(memObject.getString("firstName"));
                                            }
                                            if (memObject.has("middleName") && !memObject.isNull("middleName") && !memObject.getString("middleName").equals("") && memObject.getString("middleName") != null) {
                                                member.setMiddleName(memObject.getString("middleName"));
                                            }
                                            if (memObject.has("lastName") && !memObject.isNull("lastName") && !memObject.getString("lastName").equals("") && memObject.getString("lastName") != null) {
                                                member.setLastName(memObject.getString("lastName"));
                                            }
                                            if (memObject.has("countryCode") && !memObject.isNull("countryCode") && !memObject.getString("countryCode").equals("") && memObject.getString("countryCode") != null) {
                                                member.setCountryCodeMobile(memObject.getString("countryCode"));
                                            }
                                            if (memObject.has("isBasicInfoVerified") && !memObject.isNull("isBasicInfoVerified") && !memObject.getString("isBasicInfoVerified").equals("") && memObject.getString("isBasicInfoVerified") != null) {
                                                member.setIsBasicInfoVerified(memObject.getInt("isBasicInfoVerified"));
                                            }
                                            if (memObject.has("isPastorVerified") && !memObject.isNull("isPastorVerified") && !memObject.getString("isPastorVerified").equals("") && memObject.getString("isPastorVerified") != null) {
                                                member.setIsPastorVerified(memObject.getInt("isPastorVerified"));
                                            }
                                            if (memObject.has("isPhotosVerified") && !memObject.isNull("isPhotosVerified") && !memObject.getString("isPhotosVerified").equals("") && memObject.getString("isPhotosVerified") != null) {
                                                member.setIsPhotosVerified(memObject.getInt("isPhotosVerified"));
                                            }
                                            // Gender and the flags from isArchived onward only
                                            // need to be present and non-null; a 0 is stored as
                                            // given.
                                            if (memObject.has("gender") && !memObject.isNull("gender")) {
                                                member.setGender(memObject.getInt("gender"));
                                            }
                                            if (memObject.has("phoneNumber") && !memObject.isNull("phoneNumber") && !memObject.getString("phoneNumber").equals("") && memObject.getString("phoneNumber") != null) {
                                                member.setMemberMobileNumber(memObject.getString("phoneNumber"));
                                                Log.d(TAG, "onResponse: " + memObject.getString("phoneNumber"));
                                            }
                                            // Every member built from the server reply is marked
                                            // as synced.
                                            member.setSync(1);

                                            if (memObject.has("photo") && !memObject.isNull("photo") && !memObject.getString("photo").equals("") && memObject.getString("photo") != null) {
                                                member.setPicture(memObject.getString("photo"));
                                            }
                                            if (memObject.has("createdOn") && !memObject.isNull("createdOn") && !memObject.getString("createdOn").equals("") && memObject.getString("createdOn") != null) {
                                                member.setCreatedAt(memObject.getString("createdOn"));
                                            }
                                            if (memObject.has("updatedOn") && !memObject.isNull("updatedOn") && !memObject.getString("updatedOn").equals("") && memObject.getString("updatedOn") != null) {
                                                member.setUpdatedAt(memObject.getString("updatedOn"));
                                                // updatedOn is also converted with CommonHelper into
                                                // a timestamp stored next to the raw string.
                                                member.setUpdatedTimeStamp(CommonHelper.getTimestampForEvents(memObject.getString("updatedOn")));
                                            }
                                            if (memObject.has("archivedOn") && !memObject.isNull("archivedOn") && !memObject.getString("archivedOn").equals("") && memObject.getString("archivedOn") != null) {
                                                member.setArchivedAt(memObject.getString("archivedOn"));
                                            }
                                            if (memObject.has("isArchived") && !memObject.isNull("isArchived")) {
                                                member.setArchived(memObject.getInt("isArchived"));
                                            }

                                            if (memObject.has("isVerified") && !memObject.isNull("isVerified")) {
                                                member.setVerified(memObject.getInt("isVerified"));
                                            }
                                            if (memObject.has("isEmailVerified") && !memObject.isNull("isEmailVerified")) {
                                                member.setIsEmailVerified(memObject.getInt("isEmailVerified"));
                                            }
                                            if (memObject.has("addedSuccessStroy") && !memObject.isNull("addedSuccessStroy")) {
                                                member.setAddedSuccessStroy(memObject.getInt("addedSuccessStroy"));
                                            }


                                            // Members already stored locally are updated, new ones are inserted
                                            Members existingMember = Database.getLocalMemId(memObject.getInt("id"));
                                            // The stored local id is copied so the update targets
                                            // the same row. The parser never sets an image URL, so
                                            // the stored one is carried over instead of being
                                            // blanked.
                                            if (existingMember != null) {
                                                memberMap.put(memObject.getInt("id"), existingMember.getLocalId());
                                                member.setLocalId(existingMember.getLocalId());
                                                if (existingMember.getImageUrl() != null) {
                                                    member.setImageUrl(existingMember.getImageUrl());
                                                }
                                                updateMemberList.add(member);
                                            } else {
                                                members.add(member);
                                            }
                                        }
                                    }

                                    // New members are inserted before stored ones are updated;
                                    // each list is written only when non-empty.
                                    if (members.size() > 0) {
                                        Log.d(TAG + "::MS", "ADD MEM -> " + members.size());
                                        Database.addMembers(members);
                                    }

                                    if(updateMemberList.size()>0){
                                        Log.d(TAG + "::MS", "UPDATE MEM -> " + updateMemberList.size());
                                        Database.updateMembers(updateMemberList);
                                    }

                                }

                                // The new "time" is saved only after the rows are written, so the
                                // next call asks from that point.
                                if (Jobject.has("time")) {
                                    editor.putLong("LAST_MEMBER_GET_CALL", Jobject.getLong("time"));
                                    editor.commit();
                                    editor.apply();
                                }

                                // The total is stored on every successful reply, even when data is
                                // empty.
                                editor.putInt("MEMBER_TOTAL_DATA_COUNT", totalCount);
                                editor.commit();
                                editor.apply();

                                Log.d(TAG + "::MS", "Data Length => " + data.length());
                                Log.d(TAG + "::MS", "LIMIT => " + limit);
                                // A full page means more members may still be waiting on the server
                                if (data.length() > 0 && data.length() == limit) {
                                    // Only full pages are added here. With limit 50 and replies of
                                    // 50, 50 and 20 rows, the two 201 messages carry 50 and then
                                    // 100.
                                    totalSyncDataCount += data.length();
                                    Message message = newHandler.obtainMessage();
                                    message.what = 201;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("totalCount", totalCount);
                                    bundle.putInt("totalSyncDataCount", totalSyncDataCount);
                                    message.setData(bundle);
                                    message.sendToTarget();
                                } else {
                                    Message message = newHandler.obtainMessage();
                                    message.what = 200;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("totalCount", totalCount);
                                    // The final message reports only this reply's length, so the
                                    // last step of that run carries 20, not 120.
                                    bundle.putInt("totalSyncDataCount", data.length());
                                    message.setData(bundle);
                                    message.sendToTarget();
                                }

                            } else if (Jobject.getString("code").matches("401")) {
                                // A 401 code clears every key in USER_PREFERENCES, including both
                                // sync times and the stored total, then sends 401 with "logout".
                                editor = sharedPreferences.edit();
                                editor.clear();
                                editor.apply();
                                Message message = newHandler.obtainMessage();
                                message.what = 401;

                                Bundle bundle = new Bundle();
                                bundle.putString("message", "logout");
                                message.setData(bundle);
                                message.sendToTarget();
                            } else {
                                // Any other failure status sends a message with what 0 and no
                                // bundle.
                                Message msg = newHandler.obtainMessage();
                                msg.sendToTarget();

                            }

                        } catch (JSONException e) {
                            // Malformed JSON or a missing "status", "code", "data" or member "id"
                            // ends here as 400.
                            Message message = newHandler.obtainMessage();
                            message.what = 400;
                            message.sendToTarget();
                            e.printStackTrace();
                        }
                    }
                });

            }

        } catch (JSONException e) {
            // Covers params.put and formSubmit throwing before the call is enqueued; both report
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
