/*
 * Lists questions whose answers are picked from a dialog of options, and sends each pick to the
 * server for one member. Each row parses the question's options JSON into a map ordered by option
 * id and shows the saved answer text. A tap rebuilds the same map and opens a single-choice dialog
 * with the saved answer preselected. A pick writes the new option id, position and text into both
 * the bound Questions object and the adapter's list. updateAnswer then posts it, choosing create
 * or update from the answer id held before the pick, and shows the reply on the Activity's UI
 * thread.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Questions;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberQuestionAdapterNew extends RecyclerView.Adapter<MemberQuestionAdapterNew.ViewHolder> {
    private static final String TAG = MemberQuestionAdapterNew.class.getSimpleName();
    private Context context;
    private List<Questions> questions;
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String all_options;
    /**
     * The member whose answers are sent; it is added to every request body in updateAnswer.
     */
    private int memberId=0;
    Gson gson=new Gson();
    /**
     * Builds the HTTP call that updateAnswer enqueues.
     */
    ZDBHelper dbHelper=new ZDBHelper();
    private int type=0;
    public MemberQuestionAdapterNew(Context context, List<Questions> questions,int memberId,int type){
        this.context = context;
        this.questions = questions;
        this.memberId = memberId;
        this.type = type;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_list_new,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        viewHolder.bind(questions.get(i),i);
        // A row click only logs the answer, because choosing an answer is wired to the dropdown
        // container in bind. i is final, so the listener keeps the position the row was bound at.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: "+questions.get(i).getAnswer());
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * Returns the live list, which holds the answers picked in the dialogs because the dialog
     * handler writes them into it.
     */
    public List<Questions> getQuestions(){
        return questions;
    }

    public void update(List<Questions> questions){
        this.questions = questions;
        notifyDataSetChanged();
    }

    /**
     * answerId is the question's answer id from before the pick, not the new one, and it only
     * chooses the endpoint. Both bodies carry the same questionId, optionId and memberId; only the
     * path differs. For example, a first answer of option 12 on question 5 posts questionId 5,
     * optionId 12 and the member id to answers/create.
     */
    private void updateAnswer(int questionId,int optionId,int answerId){
        Log.d(TAG, "updateAnswer: ANSID"+optionId);
        Log.d(TAG, "updateAnswer: QID"+questionId);

        JSONObject obj=new JSONObject();
        String url="";
        try{
            // answer id 0 means the question has no answer yet
            if(answerId==0) {
                url="answers/create";
                obj.put("questionId", questionId);
                obj.put("optionId", optionId);

            }else
            {   url="answers/update";
                obj.put("questionId", questionId);
                obj.put("optionId", optionId);

            }
            obj.put("memberId", memberId);
            Log.d("SENDFDFFD", gson.toJson(obj));
            // The request runs asynchronously and its callbacks arrive off the main thread, so
            // every toast is posted through runOnUiThread; this needs context to be an Activity.
            dbHelper.formSubmit(context, url,obj, "POST")
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                    Toasty.warning(context, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read once into a string before it is closed, because a
                            // response body can only be consumed once.
                            final String myResponse = response.body().string();
                            response.body().close();
                            try {
                                final JSONObject jsonObj = new JSONObject(myResponse);
                                // matches needs the whole status string to match the pattern
                                // "success", so only an exact "success" counts; any other status
                                // shows the server's error field.
                                if (jsonObj.getString("status").matches("success")) {
                                    Log.d(TAG, "onResponse: DATA "+jsonObj.toString());
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toasty.success(context, "Answer updated ", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } else {
                                    Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : "+jsonObj.toString());
                                    ((Activity) context).runOnUiThread(new Runnable() {
                                        public void run() {
                                            try{
                                                // A reply without an error field throws here and is
                                                // only logged, so nothing is shown to the user.
                                                CommonHelper.showError(context,  jsonObj.getString("error"));
                                            }catch (JSONException je){
                                                je.printStackTrace();
                                            }
                                        }
                                    });
                                }

                            } catch (JSONException e) {
                                // A reply that is not JSON, or has no status field, ends up here
                                // and is reported as not saved.
                                e.printStackTrace();
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toasty.warning(context, "Answer could not be saved, Please try again", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }

                    });
        }catch (JSONException e){
            // Errors while building the body or starting the request are only logged; no message
            // reaches the user.
            e.printStackTrace();
        }catch (IOException i){
            i.printStackTrace();
        }
    }

    /**
     * Holds one question row. answersSpinner is a TextView that shows the current answer, and the
     * container around it opens the choice dialog.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView question;
        EditText answers;
        RelativeLayout answers_spinner_container;
        TextView answersSpinner;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.question);
            answers = itemView.findViewById(R.id.answer);
            answersSpinner = itemView.findViewById(R.id.answersSpinner);
            answers_spinner_container=itemView.findViewById(R.id.answers_spinner_container);
        }

        /**
         * Rebuilds the option map from the question's JSON on every bind and resyncs the saved
         * answer's position.
         */
        public void bind(final Questions questionObject, final int position){
            question.setText("Q. "+questionObject.getQuestion());
            JSONArray options=null;
            try {
                options=new JSONArray(questionObject.getOptionsObject());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A TreeMap orders options by ascending id whatever the JSON order, so dropdown index
            // i is the i-th smallest id, and a repeated id keeps the last optionText seen. For
            // example, options with ids 30, 10 and 20 appear in the order 10, 20, 30.
            final Map<Integer, String> sortedOptions = new TreeMap<>();
            for(int i=0;i<options.length();i++)
            {
                try {
                    // An option missing its id or optionText is skipped, and the rest still load.
                    JSONObject option=options.getJSONObject(i);
                    int id=option.getInt("id");
                    String optionText=option.getString("optionText");
                    sortedOptions.put(id,optionText);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The saved answer's place in the dropdown, which lists the options by id. If no
            // option id equals the saved answer id, the stored answer position is left unchanged.
            int saved = new ArrayList<>(sortedOptions.keySet()).indexOf(questionObject.getAnswerId());
            // With ids 10, 20 and 30 and a saved answer id of 20, saved is 1, so both copies of
            // the question get position 1; a saved id that is not among the options gives -1.
            if (saved >= 0) {
                questionObject.setAnswerPosition(saved);
                questions.get(position).setAnswerPosition(saved);
            }
            List<String> valuesList = new ArrayList<>();
            valuesList.addAll(sortedOptions.values());
            // The array keeps the id order of sortedOptions, so a dialog index lines up with the
            // position computed above.
            final String[] optionsDropdown = new String[valuesList.size()];
            for(int i=0;i<valuesList.size();i++)
            {
                optionsDropdown[i]=valuesList.get(i);
            }
            // Shows the stored answer text as it is, without looking it up among the options.
            answersSpinner.setText(questionObject.getAnswer());

            // The tap handler parses the options again and recomputes the position at tap time, so
            // it reflects any answer picked earlier in this row.
            answers_spinner_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONArray options=null;
                    try {
                        options=new JSONArray(questionObject.getOptionsObject());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    final Map<Integer, String> sortedOptions = new TreeMap<>();
                    for(int i=0;i<options.length();i++)
                    {
                        try {
                            JSONObject option=options.getJSONObject(i);
                            int id=option.getInt("id");
                            String optionText=option.getString("optionText");
                            sortedOptions.put(id,optionText);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    int saved = new ArrayList<>(sortedOptions.keySet()).indexOf(questionObject.getAnswerId());
                    if (saved >= 0) {
                        questionObject.setAnswerPosition(saved);
                        questions.get(position).setAnswerPosition(saved);
                    }
                    List<String> valuesList = new ArrayList<>();
                    valuesList.addAll(sortedOptions.values());
                    final String[] optionsDropdown = new String[valuesList.size()];
                    for(int i=0;i<valuesList.size();i++)
                    {
                        optionsDropdown[i]=valuesList.get(i);
                    }
                    answersSpinner.setText(questionObject.getAnswer());
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle("Select Answer");
                    alertDialog.setCancelable(true);
                    // Preselects the entry at the list element's answer position, which the lines
                    // above have just resynced.
                    alertDialog.setSingleChoiceItems(optionsDropdown, questions.get(position).getAnswerPosition(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // ans keeps the answer id from before this pick; updateAnswer uses it
                            // to choose between create and update.
                            int ans=questionObject.getAnswerId();
                            // Finds the option id whose text equals the picked text by walking the
                            // map in id order; if two options share the same text, the first match
                            // wins.
                            Iterator it = sortedOptions.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry pair = (Map.Entry)it.next();
                                if(pair.getValue().equals(optionsDropdown[which]) )
                                {
                                    Integer contr= (Integer) pair.getKey();
                                    questionObject.setAnswerId(contr);
                                    questions.get(position).setAnswerId(contr);
                                    questionObject.setAnswerPosition(which);
                                    questions.get(position).setAnswerPosition(which);
                                    questionObject.setAnswer(optionsDropdown[which]);
                                    questions.get(position).setAnswer(optionsDropdown[which]);
                                    break;
                                }
                                it.remove();
                            }
                            // Reads the text back through the position just stored, so the label
                            // shows the picked option.
                            answersSpinner.setText(optionsDropdown[questionObject.getAnswerPosition()]);
                            dialog.cancel();
                            // Sends the picked option id even when it equals the answer already
                            // saved.
                            updateAnswer(questionObject.getQuestionId(),questionObject.getAnswerId(),ans);
                        }
                    });
                    // Cancel only closes the dialog; nothing is changed or sent.
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.show();

                }
            });
        }
    }


    /**
     * Returning the position gives every row its own view type, so a recycled holder is never
     * shared between rows at different positions.
     */
    public int getItemViewType(int position) {
        return position;
    }

}
