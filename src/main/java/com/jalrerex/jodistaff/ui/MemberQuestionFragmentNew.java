/*
 * Lists the questions for one member, lets the answers be edited through MemberQuestionAdapterNew
 * and posts them to the server. The Next button pulls the adapter's current questions into
 * listquestion and builds a JSON map of question id to answer id. It sends that map with the
 * member id to "answer/submitAnswers" through ZDBHelper.formSubmit. The request runs
 * asynchronously, and its callbacks move UI work to the main thread. On success, listquestion is
 * rebuilt from the response and pushed back into the adapter through onResume.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.MemberQuestionAdapterNew;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Questions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MemberQuestionFragmentNew extends Fragment {


    String allOptions;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private static final String PREF_NAME = "USER_PREFERENCES";
    List<Questions> questions = null;

    ZDBHelper dbHelper = new ZDBHelper();
    private OnFragmentInteractionListener mListener;
    private String mParam1;
    private String mParam2;
    /**
     * Read from the "id" argument in onCreateView and sent as memberId; a missing key gives 0.
     */
    int memberId = 0;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    LinearLayoutManager llm;
    private static final String TAG = MemberQuestionFragmentNew.class.getSimpleName();

    MemberQuestionAdapterNew memberQuestionAdapter;
    /**
     * The questions shown and submitted; validate replaces it with the adapter's list, and it is
     * refilled from the server reply after a successful submit.
     */
    List<Questions> listquestion = new ArrayList<>();
    private RecyclerView listsView;
    Button next;
    JsonObject optionsObject;
    Gson gson = new Gson();

    @SuppressLint("ValidFragment")
    public MemberQuestionFragmentNew(List<Questions> questions) {
        // Keeps the passed list itself as listquestion, so the adapter is built on that same list.
        this.listquestion = questions;
    }

    public MemberQuestionFragmentNew() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_member_question_fragment_new, container, false);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // getArguments() must not be null here, so the fragment needs arguments even when built
        // with the list constructor.
        memberId = this.getArguments().getInt("id");
        listsView = (RecyclerView) view.findViewById(R.id.display_question_list);
        next = (Button) view.findViewById(R.id.nextbtn);


        llm = new LinearLayoutManager(getContext());
        listsView.setLayoutManager(llm);
        listsView.setAdapter(memberQuestionAdapter);

       next.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
              // Answers are sent only when validate returns true. validate also copies the
              // adapter's questions into listquestion, which sendData reads.
              if(validate()){
                  sendData();
              }else{
                  Toast.makeText(getContext(),"Please Answer  All Questions",Toast.LENGTH_SHORT).show();
              }



           }
       });
        // A new adapter over listquestion is created each time the view is created.
        memberQuestionAdapter = new MemberQuestionAdapterNew(getContext(), listquestion, memberId, 1);
        listsView.setAdapter(memberQuestionAdapter);
        listsView.setNestedScrollingEnabled(true);

        return view;
    }

    /**
     * Refreshes listquestion with the adapter's questions so that edits made in the list reach
     * getQuestionAnswerData.
     */
    private boolean validate() {
        listquestion = memberQuestionAdapter.getQuestions();
        return true;
    }

    /**
     * Builds an object keyed by question id with the answer id as a number. For example, questions
     * 12 and 15 answered 3 and 7 give {"12":3,"15":7}, and a repeated question id keeps the last
     * answer.
     */
    private String getQuestionAnswerData() {
        JsonObject questionAnswerJson = new JsonObject();
        for (int i = 0; i < listquestion.size(); i++) {
            questionAnswerJson.addProperty("" + listquestion.get(i).getQuestionId(), Integer.valueOf(listquestion.get(i).getAnswerId()));
        }
        return gson.toJson(questionAnswerJson);
    }


    /**
     * Shows a cancelable progress dialog, posts the answers and closes the dialog in each callback
     * path that reaches the UI thread.
     */
    public void sendData() {
        String questionAnswerJson = getQuestionAnswerData();
        Log.d(TAG, "QAJson=>" + questionAnswerJson);

        JSONObject parameters = new JSONObject();
        final MaterialDialog progressDialog = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                .content("Updating Answers")
                .progress(true, 0)
                .cancelable(true)
                .progressIndeterminateStyle(true)
                .show();
        try {
            // "answers" holds the map as a JSON string, not a nested object. The body is therefore
            // sent as {"answers":"{\"12\":3}","memberId":...}.
            parameters.put("answers", questionAnswerJson);
            parameters.put("memberId", memberId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("SEND PARAMS", "" + parameters.toString());
        try {
            // enqueue runs the call on OkHttp's own threads, so the callbacks below must not touch
            // views directly.
            Call call = dbHelper.formSubmit(getContext(), "answer/submitAnswers", parameters, "POST");
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // getActivity returns null once the fragment is no longer attached, and the
                    // failure is then dropped.
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(getContext(), "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once, so it is kept as a string before being
                    // closed and parsed.
                    String result = response.body().string();
                    response.body().close();
                    try {
                        Log.d(TAG, "RESPONSE DATA:  " + result);
                        JSONObject responseObject = new JSONObject(result);
                        // matches treats "success" as a regular expression over the whole value,
                        // so only an exact "success" counts.
                        if (responseObject.getString("status").matches("success")) {

                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {


                                    progressDialog.dismiss();
                                    Toast.makeText(getContext(), "Question Answer Updated", Toast.LENGTH_SHORT).show();
                                    try {
                                        // Each element of "data" carries a "question" object with
                                        // an id, the text and an "options" array kept as JSON
                                        // text, plus an optional "answer". An answer id is set
                                        // only when above 0, and option text only when it is
                                        // non-empty.
                                        JSONArray jsonArray = responseObject.getJSONArray("data");
                                        // listquestion is cleared before parsing, so a JSON error
                                        // partway through leaves only the questions read so far,
                                        // and onResume still shows them.
                                        listquestion.clear();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            Questions s = new Questions();
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            JSONObject questionObject = object.getJSONObject("question");
                                            s.setQuestionId(questionObject.getInt("id"));
                                            s.setQuestion(questionObject.getString("question"));
                                            JSONArray answerArray = questionObject.getJSONArray("options");
                                            s.setOptionsObject(answerArray.toString());
                                            if (object.has("answer") && !object.isNull("answer")) {
                                                JSONObject answerObject = object.getJSONObject("answer");
                                                JSONObject answerInfo = answerObject.getJSONObject("answerInfo");
                                                if (answerInfo.has("id") && !answerInfo.isNull("id")) {
                                                    int id = answerInfo.getInt("id");
                                                    if (id > 0) {
                                                        s.setAnswerId(answerInfo.getInt("id"));
                                                    }
                                                }
                                                if (answerInfo.has("optionText") && !answerInfo.isNull("optionText")) {
                                                    if (!answerInfo.getString("optionText").equals("") && answerInfo.getString("optionText") != null)
                                                        s.setAnswer(answerInfo.getString("optionText"));
                                                }

                                            }
                                            listquestion.add(s);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Calling onResume directly pushes the rebuilt listquestion
                                    // into the adapter.
                                    onResume();
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    try {
                                        // A non-success status shows the "errors" value; if that
                                        // key is missing, the exception is logged and nothing is
                                        // shown.
                                        CommonHelper.showError(getContext(), responseObject.getString("errors"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Parsing failures, such as a body that is not JSON or has no "status",
                        // end here with a retry message when the activity still exists.
                        e.printStackTrace();
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    Toast.makeText(getContext(), "Could not update answers, Please try after some time", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }







    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    /**
     * Hands the current listquestion to the adapter; it does nothing before onCreateView has built
     * the adapter.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (memberQuestionAdapter != null) {
            Log.d(TAG, "social List2==>" + listquestion);
            memberQuestionAdapter.update(listquestion);
            memberQuestionAdapter.notifyDataSetChanged();
        }

    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
