/*
 * Shows questions in a RecyclerView, each numbered from one with its answer text beneath. The list
 * is held by reference: update swaps it and redraws every row, and getAnswerData returns the same
 * list the rows are bound from. The hosting Context must implement OnCallback, or the constructor
 * throws.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.Questions;

import java.util.List;

public class MemberQuestionAdapter extends RecyclerView.Adapter<MemberQuestionAdapter.ViewHolder> {
    private static final String TAG = MemberQuestionAdapter.class.getSimpleName();
    private Context context;
    private List<Questions> questions;
    OnCallback callback;
    private static final String PREF_NAME = "USER_PREFERENCES";

    public MemberQuestionAdapter(Context context, List<Questions> questions){
        this.context = context;
        this.questions = questions;
        // The callback is taken from the Context itself, so the adapter can only be built by a
        // host that implements OnCallback; any other Context makes construction fail with a
        // RuntimeException.
        if (context instanceof OnCallback) {
            callback = (OnCallback) context;
        } else {
            throw new RuntimeException(context.toString()+" must implement  ");
        }
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.question_list,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        viewHolder.bind(questions.get(i),i);

    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * Replaces the list reference rather than copying it, then rebinds every row because no
     * per-item change is reported.
     */
    public void update(List<Questions> questions){
        this.questions = questions;
        notifyDataSetChanged();
    }

    public List<Questions> getAnswerData(){
        Log.d("KDJDJFFFJJFJF", "KDJDJFFFJJFJF"+questions);
        Log.d("SIZEOFARRAY", "SIZEOFARRAY"+questions.size());

        return questions;
    }



    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView question;
        TextView answers;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.question);
            answers = itemView.findViewById(R.id.answer);
        }

        public void bind(Questions questions,int pos){
            Log.d(TAG, "bind: ");
            // pos+1 is integer addition done before string concatenation, so position 0 shows as
            // "1. " followed by the question text.
            question.setText(pos+1+". "+questions.getQuestion());
            answers.setText(questions.getAnswer());
        }
    }

    public interface OnCallback{
        void updateAnswer(int memberId, int questionId, String answerId,  DialogInterface dialogInterface);
    }
}
