/*
 * Fetches questions from the server a batch at a time and stores them in the local Database,
 * reporting the outcome to a Handler the caller supplies. The constructor opens USER_PREFERENCES
 * and initialises Database. getQuestions sends the time saved under LAST_QUESTION_GET_CALL as
 * "after" and enqueues the request through ZDBHelper. It then parses the flat data array into
 * Questions objects, stores them, saves the server's time and signals 200. A 401 code clears the
 * preferences and signals logout, and failures signal 400. run only lowers thread priority.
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
import com.jalrerex.jodistaff.model.Questions;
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

public class QuestionSync implements Runnable {

    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String TAG = QuestionSync.class.getSimpleName();
     /**
      * Opened on the private USER_PREFERENCES file in the constructor. The 401 branch clears all
      * of it, including the saved question sync time.
      */
     SharedPreferences sharedPreferences;
    private Context context;
     /**
      * Created in the constructor and replaced with a fresh editor by the 401 branch before
      * clearing.
      */
     SharedPreferences.Editor editor;

    ZDBHelper dbHelper = new ZDBHelper();
    Gson gson = new Gson();

    /**
     * The Context must be non-null, because preferences and Database are set up from it
     * immediately.
     */
    public QuestionSync(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Database.initiate(context);
    }

    @Override
    public void run() {
        // Only sets background priority on the running thread. Callers must invoke getQuestions
        // themselves.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    /**
     * Returns at once. Outcomes arrive on the Handler as what 200, 401 with "message" set to
     * "logout", 400, or 0 for any other status. No message is sent if ZDBHelper builds no Call.
     */
    public void getQuestions(final Handler newHandler) {
        Log.d(TAG, "GETTING THREADS");
        Call call = null;
        JSONObject payload = new JSONObject();

        try {
            Database.initiate(context);
            // 0 means no time has been saved yet, for example on first run or after a 401 wipe.
            // The "after" field is then left out and every question is requested.
            long lastCallTime = sharedPreferences.getLong("LAST_QUESTION_GET_CALL", 0);
            Log.d(TAG, "Last Employee Updated Time => " + lastCallTime);

            if (lastCallTime > 0) {
                payload.put("after", lastCallTime);
            }
            call = dbHelper.formSubmit(context, "questions", payload, "GET");
            if (call != null) {
                // Both callbacks run on OkHttp's dispatcher thread, not the caller's, and report
                // back only through the Handler.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                        call.cancel();
                        Message message = newHandler.obtainMessage();
                        message.what = 400;
                        message.sendToTarget();
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {

                        final String result;
                        try {
                            // The body can be read only once. A read failure closes the response
                            // and reports 400 before any parsing.
                            result = response.body().string();
                        } catch (IOException e) {
                            response.close();
                            Message message = newHandler.obtainMessage();
                            message.what = 400;
                            message.sendToTarget();
                            e.printStackTrace();
                            return;
                        }
                        Log.d(TAG, result);
                        response.body().close();

                        JSONObject jsonResponse;
                        try {
                            jsonResponse = new JSONObject(result);
                            // Only the exact text success passes the whole-string match. A missing
                            // status key throws and ends in 400.
                            if (jsonResponse.getString("status").matches("success")) {
                                Database.initiate(context);
                                // Unlike the news response, data is the array itself. If it is an
                                // object instead, getJSONArray throws and the Handler gets 400.
                                JSONArray jsonArray = jsonResponse.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    List<Questions> questionsList = new ArrayList<>();
                                    List<Questions> questionList1 = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        if (jsonArray.getJSONObject(i) != null) {
                                            JSONObject dataJsonObj = jsonArray.getJSONObject(i);

                                            Questions questions = new Questions();
                                            // id and question are required. A missing or mistyped
                                            // value throws and ends the loop with 400.
                                            questions.setId(dataJsonObj.getInt("id"));
                                            questions.setQuestion(dataJsonObj.getString("question"));

                                            // Integer fields are skipped when absent, null or an
                                            // empty string. Otherwise getInt must be able to parse
                                            // them, or the batch fails.
                                            if (dataJsonObj.has("isRequired") && !dataJsonObj.isNull("isRequired") && !dataJsonObj.getString("isRequired").equals("") && dataJsonObj.getString("isRequired") != null) {
                                                questions.setIsRequired(dataJsonObj.getInt("isRequired"));
                                            }
                                            if (dataJsonObj.has("createdBy") && !dataJsonObj.isNull("createdBy") && !dataJsonObj.getString("createdBy").equals("") && dataJsonObj.getString("createdBy") != null) {
                                                questions.setCreatedBy(dataJsonObj.getInt("createdBy"));
                                            }

                                            if (dataJsonObj.has("updatedBy") && !dataJsonObj.isNull("updatedBy") && !dataJsonObj.getString("updatedBy").equals("") && dataJsonObj.getString("updatedBy") != null) {
                                                questions.setUpdatedBy(dataJsonObj.getInt("updatedBy"));
                                            }
                                            if (dataJsonObj.has("createdOn") && !dataJsonObj.isNull("createdOn") && !dataJsonObj.getString("createdOn").equals("") && dataJsonObj.getString("createdOn") != null) {
                                                questions.setCreatedOn(dataJsonObj.getString("createdOn"));
                                            }

                                            if (dataJsonObj.has("updatedOn") && !dataJsonObj.isNull("updatedOn") && !dataJsonObj.getString("updatedOn").equals("") && dataJsonObj.getString("updatedOn") != null) {
                                                questions.setUpdatedOn(dataJsonObj.getString("updatedOn"));
                                            }
                                            if (dataJsonObj.has("isArchived") && !dataJsonObj.isNull("isArchived") && !dataJsonObj.getString("isArchived").equals("") && dataJsonObj.getString("isArchived") != null) {
                                                questions.setIsArchived(dataJsonObj.getInt("isArchived"));
                                            }

                                            questionsList.add(questions);

                                            // This store call sits inside the loop, so it runs
                                            // once per question with the list built so far: three
                                            // questions give calls with one, two and then three
                                            // entries. A failure on a later item leaves the
                                            // earlier ones already handed to Database.
                                            if (questionsList.size() > 0){
                                                Log.d(TAG, "ADDEMP");
                                                Database.addQuestions(questionsList);
                                            }
                                        }
                                    }

                                }
                                // The server time is saved only after the whole array parsed, so a
                                // failed parse makes the next call request the same range again.
                                if (jsonResponse.has("time")) {
                                    editor.putLong("LAST_QUESTION_GET_CALL", jsonResponse.getLong("time"));
                                    editor.commit();
                                    editor.apply();
                                }
                                Message message = newHandler.obtainMessage();

                                message.what = 200;
                                message.sendToTarget();
                            } else if (jsonResponse.getString("code").matches("401")) {
                                // Clearing removes LAST_QUESTION_GET_CALL as well, so the next
                                // fetch after login starts from 0.
                                editor = sharedPreferences.edit();
                                editor.clear();
                                editor.apply();
                                Message message = newHandler.obtainMessage();
                                message.what = 401;
                                Bundle msgData = new Bundle();
                                msgData.putString("message", "logout");
                                message.setData(msgData);
                                message.sendToTarget();
                            } else {
                                // Any other status and code sends a Message whose what keeps its
                                // default of 0.
                                Message message = newHandler.obtainMessage();
                                message.sendToTarget();
                            }

                        } catch (JSONException e) {
                            Message message = newHandler.obtainMessage();
                            message.what = 400;
                            message.sendToTarget();
                            e.printStackTrace();
                        }

                    }
                });
            }

        } catch (JSONException e) {
            // Request-building failures report 400 before enqueueing, on the caller's own thread.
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
