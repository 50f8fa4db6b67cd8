/*
 * Fetches global options from the server, stores them in the shared USER_PREFERENCES file and
 * reports the outcome to a Handler the caller supplies, using a message code. getGlobalOptions
 * sends a GET to "options", adding the stored LAST_LOCATIONS_GET_CALL time as "after" when it is
 * positive. Its callback runs on an OkHttp thread. On success it saves OPTIONS and two counts and
 * sends 200. When the server reports code 401 it clears all preferences and sends 401 with a
 * "logout" extra. Other failures send 400, but if formSubmit returns no call, nothing is sent. run
 * only lowers the priority of the thread that executes it.
 */
package com.jalrerex.jodistaff.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundProcessThread implements Runnable
{
    private static final String TAG = "BackgroundProcessThread";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private static final String PREF_NAME = "USER_PREFERENCES";
    private Context context;
    ZDBHelper dbHelper = new ZDBHelper();
    Handler handler;
    Gson gson = new Gson();

    /*****************************************************************************
     *                constructor for this class                                 *
     *****************************************************************************/
    public BackgroundProcessThread(Context context)
    {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Database.initiate(context);
        handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
            }
        };
    }

    @Override
    public void run()
    {
        // Only changes the priority of whichever thread calls run; no options fetch happens here.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * The result arrives later through optHandler, not as a return value. Callers should tell 200,
     * 401 and 400 apart by msg.what.
     */
    public void getGlobalOptions(final Handler optHandler){
        // A fresh editor is taken for this request, so the writes below are committed together.
        editor = sharedPreferences.edit();
        Log.d(TAG, "GETTING GLOBAL OPTIONS");
        JSONObject reqObj = new JSONObject();
        try
        {
            Database.initiate(context);
            // The default of 0 means a first call sends no "after" field. This class reads the key
            // but never writes it.
            long lastUpdatedTime = sharedPreferences.getLong("LAST_LOCATIONS_GET_CALL", 0);
            Log.d(TAG, "Last Locations updated time => " + lastUpdatedTime);
            if (lastUpdatedTime > 0)
            {
                reqObj.put("after", lastUpdatedTime);
            }
            Call call = dbHelper.formSubmit(context, "options", reqObj, "GET");
            // When no call is returned, optHandler receives no message, so a caller waiting for a
            // reply will not get one.
            if(call != null){
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // obtainMessage sets optHandler as the target, so sendToTarget delivers
                        // the code on that handler's looper rather than on the OkHttp thread.
                        Message msg = optHandler.obtainMessage();
                        msg.what = 400;
                        msg.sendToTarget();
                        call.cancel();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String jsonString;
                        try
                        {
                            // If the body cannot be read, the response is closed and 400 is
                            // reported before returning, so the parsing below never sees a null
                            // string.
                            jsonString = response.body().string();
                        }
                        catch (IOException e)
                        {
                            response.close();
                            Message msg = optHandler.obtainMessage();
                            msg.what = 400;
                            msg.sendToTarget();
                            e.printStackTrace();
                            return;
                        }
                        Log.d(TAG, jsonString);
                        response.body().close();
                        try
                        {
                            // A response without a "status" field makes get return null. The
                            // resulting exception is caught below and reported as 400.
                            JsonObject statusObj = gson.fromJson(jsonString, JsonObject.class);
                            if (statusObj.get("status").getAsString().equals("success"))
                            {
                                JsonObject options = statusObj.getAsJsonObject("options");

                                Log.d("GlobalPicker", gson.toJson(options));
                                // The whole options object is stored as JSON text under OPTIONS.
                                editor.putString("OPTIONS", gson.toJson(options));
                                // The counts are read in their own try, so a missing count does
                                // not stop OPTIONS being saved or 200 being sent. If
                                // SuccessStoryCount is missing, ARTICLE_COUNT is skipped as well.
                                try{
                                    editor.putInt("SUCCESS_STORY_COUNT", options.get("SuccessStoryCount").getAsInt());
                                    editor.putInt("ARTICLE_COUNT", options.get("articleCount").getAsInt());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // commit writes synchronously before the 200 message goes out, so
                                // a handler that reads OPTIONS right away sees the new value.
                                editor.commit();
                                editor.apply();
                                Message msg = optHandler.obtainMessage();
                                msg.what = 200;
                                msg.sendToTarget();
                            }
                            else
                            {
                                // getAsString also accepts a numeric code, for example 401 becomes
                                // "401", so the comparison below works for either form.
                                Log.d(TAG + "ERR", statusObj.get("code").getAsString());
                                if (statusObj.get("code").getAsString().equals("401"))
                                {
                                    // Clears every key in USER_PREFERENCES, which other helpers
                                    // also open, including UID and the permission markers, before
                                    // the 401 and "logout" notice.
                                    editor = sharedPreferences.edit();
                                    editor.clear();
                                    editor.apply();
                                    Message msg = optHandler.obtainMessage();
                                    msg.what = 401;
                                    Bundle stuff1 = new Bundle();
                                    stuff1.putString("message", "logout");
                                    msg.setData(stuff1);
                                    msg.sendToTarget();
                                }
                                else
                                {
                                    Message msg = optHandler.obtainMessage();
                                    msg.what = 400;
                                    msg.sendToTarget();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            Message msg = optHandler.obtainMessage();
                            msg.what = 400;
                            msg.sendToTarget();
                            e.printStackTrace();
                        }
                    }
                });
            }


        }
        catch (JSONException e)
        {
            // Thrown by reqObj.put when building the request; reported as 400 like the other
            // failures.
            Message msg = optHandler.obtainMessage();
            msg.what = 400;
            msg.sendToTarget();
            e.printStackTrace();
        }
        catch (IOException e)
        {
            // Checked IOException from formSubmit before the request is queued; reported the same
            // way.
            Message msg = optHandler.obtainMessage();
            msg.what = 400;
            msg.sendToTarget();
            e.printStackTrace();
        }
    }
}
