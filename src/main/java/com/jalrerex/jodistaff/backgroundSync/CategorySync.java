/*
 * Downloads the category list from the server's jodiCategory endpoint, replaces the local category
 * table with it, and reports the outcome to a caller-supplied Handler. getCategories builds the
 * request through ZDBHelper.formSubmit and enqueues it. The OkHttp callback parses each entry into
 * a Category, deletes every stored row, then adds the new list. Message codes follow
 * BroadcastsSync: 200 on success, 400 on network, read or parse failure, 401 with a logout bundle
 * after USER_PREFERENCES is cleared, and 0 otherwise. The server time is saved under
 * LAST_CATEGORY_PLAN_CALL.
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
import com.jalrerex.jodistaff.model.Category;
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
 * run only lowers thread priority; the sync itself starts from getCategories.
 */
public class CategorySync implements Runnable {
    private static final String TAG = CategorySync.class.getSimpleName();
    /**
     * Used only for debug logging of the response and the parsed list.
     */
    Gson gson=new Gson();
    ZDBHelper dbHelper=new ZDBHelper();
    SharedPreferences sharedPreferences;
    /**
     * Reused for the timestamp write; the 401 path replaces it with a fresh editor.
     */
    SharedPreferences.Editor editor;
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Kept so getCategories and its callback can call Database.initiate again and pass it to
     * formSubmit.
     */
    private Context context;

    public CategorySync(Context context){
        this.context=context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Database.initiate(context);
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Returns at once, and the outcome arrives later as a Message on newHandler; nothing is sent
     * if formSubmit returns null. Parsing and database writes run on OkHttp's callback thread.
     */
    public void getCategories(Handler newHandler){
        JSONObject params = new JSONObject();
        try {
            Database.initiate(context);
            // Defaults to 0 before the first stored server time; it is only logged, and the
            // request params stay empty.
            long last_call_time=sharedPreferences.getLong("LAST_CATEGORY_PLAN_CALL",0);
            Log.d(TAG, "Last getNewsPosts Updated Time => "+last_call_time);

            //Submit form
            Call call = dbHelper.formSubmit(context, "jodiCategory", params, "GET");

            if( call != null) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Network failures are reported as 400, the same code used for read and
                        // parse errors.
                        call.cancel();
                        Message message = newHandler.obtainMessage();
                        message.what = 400;
                        message.sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String myResponse;
                        try {
                            // If the body cannot be read, the response is closed and 400 is sent
                            // before returning.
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
                           JSONObject jsonObject=new JSONObject(myResponse);
                            // matches with this literal pattern succeeds only when status is
                            // exactly success.
                            if(jsonObject.getString("status").matches("success")) {
                                Database.initiate(context);
                                // A missing or non-array data key throws here and is reported as
                                // 400 before anything is deleted.
                                JSONArray dataArray=jsonObject.getJSONArray("data");
                                Log.d(TAG,"dataarray"+gson.toJson(myResponse));
                                // With an empty array the table is left untouched rather than
                                // emptied, and the time and the 200 still follow.
                                if(dataArray.length()>0){
                                    List<Category> categories_ls=new ArrayList<>();
                                    for(int i=0;i<dataArray.length();i++){
                                        if(dataArray.getJSONObject(i) != null){
                                            JSONObject planObject=dataArray.getJSONObject(i);
                                            Category category=new Category();
                                            // A missing or non-integer id throws and abandons the
                                            // whole reply with 400; because the delete comes after
                                            // the loop, the stored categories survive.
                                            category.setId(planObject.getInt("id"));
                                            // Text fields are copied only when present, non-null
                                            // and non-empty; otherwise the field keeps what new
                                            // Category() set.
                                            if(planObject.has("name") && !planObject.isNull("name")) {
                                                if(!planObject.getString("name").equals("") && planObject.getString("name") != null) {
                                                    category.setName(planObject.getString("name"));
                                                }
                                            }
                                            if(planObject.has("description") && !planObject.isNull("description")) {
                                                if(!planObject.getString("description").equals("") && planObject.getString("description") != null) {
                                                    category.setDescription(planObject.getString("description"));
                                                }
                                            }
                                            // Integer fields are copied whenever present and
                                            // non-null, including 0; a non-integer value throws
                                            // and fails the reply.
                                            if(planObject.has("isFeatured") && !planObject.isNull("isFeatured")) {
                                                category.setIsFeatured(planObject.getInt("isFeatured"));
                                            }
                                            if(planObject.has("createdOn") && !planObject.isNull("createdOn")) {
                                                if(!planObject.getString("createdOn").equals("") && planObject.getString("createdOn") != null) {
                                                    category.setCreatedOn(planObject.getString("createdOn"));
                                                }
                                            }
                                            if(planObject.has("createdBy") && !planObject.isNull("createdBy")) {
                                                category.setCreatedBy(planObject.getInt("createdBy"));
                                            }
                                            if(planObject.has("updatedOn") && !planObject.isNull("updatedOn")) {
                                                if(!planObject.getString("updatedOn").equals("") && planObject.getString("updatedOn") != null) {
                                                    category.setUpdatedOn(planObject.getString("updatedOn"));
                                                }
                                            }
                                            if(planObject.has("updatedBy") && !planObject.isNull("updatedBy")) {
                                                category.setUpdatedBy(planObject.getInt("updatedBy"));
                                            }
                                            if(planObject.has("archivedOn") && !planObject.isNull("archivedOn")) {
                                                if(!planObject.getString("archivedOn").equals("") && planObject.getString("archivedOn") != null) {
                                                    category.setArchivedOn(planObject.getString("archivedOn"));
                                                }
                                            }
                                            if(planObject.has("archivedBy") && !planObject.isNull("archivedBy")) {
                                                category.setArchivedBy(planObject.getInt("archivedBy"));
                                            }
                                            if(planObject.has("isArchived") && !planObject.isNull("isArchived")) {
                                                category.setIsArchived(planObject.getInt("isArchived"));
                                            }
                                            // plans is copied as a string, like the text fields.
                                            if(planObject.has("plans") && !planObject.isNull("plans")) {
                                                if(!planObject.getString("plans").equals("") && planObject.getString("plans") !=null) {
                                                    category.setPlans(planObject.getString("plans"));
                                                }
                                            }

                                            categories_ls.add(category);
                                            Log.d(TAG,gson.toJson(categories_ls));

                                        }
                                    }
                                    // The condition 1=1 matches every row, so the table is emptied
                                    // and refilled from this reply alone. Example: stored
                                    // categories 1, 2 and 3 with a reply listing 2 and 4 leaves
                                    // exactly 2 and 4.
                                    Database.deleteQuery("category","1=1");
                                    if (categories_ls.size() > 0) {
                                        Database.addCategory(categories_ls);
                                    }
                                }
                                // Stored even when data was empty; a reply without time keeps the
                                // previous value.
                                if (jsonObject.has("time")) {
                                    editor.putLong("LAST_CATEGORY_PLAN_CALL", jsonObject.getLong("time"));
                                    editor.commit();
                                    editor.apply();
                                }
                                Message message = newHandler.obtainMessage();
                                message.what = 200;
                                message.sendToTarget();
                            }else  if (jsonObject.getString("code").matches("401")) {
                                // Clears every key in USER_PREFERENCES, including
                                // LAST_BROADCASTS_GET_CALL and LAST_CATEGORY_PLAN_CALL, before the
                                // logout message.
                                editor = sharedPreferences.edit();
                                editor.clear();
                                editor.apply();
                                Message message = newHandler.obtainMessage();
                                message.what = 401;
                                Bundle bundle = new Bundle();
                                bundle.putString("message", "logout");
                                message.setData(bundle);
                                message.sendToTarget();
                            }else {
                                // Other failure statuses reach the handler with what 0 and no
                                // data.
                                newHandler.obtainMessage().sendToTarget();
                            }

                        } catch (JSONException e) {
                            // Parsing failures of the body, data, entries, status or code end
                            // here, without any table change.
                            Message message = newHandler.obtainMessage();
                            message.what = 400;
                            message.sendToTarget();
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (JSONException e) {
            // Exceptions thrown while the request is being prepared, before anything is enqueued,
            // also map to 400.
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
