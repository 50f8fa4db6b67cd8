/*
 * Lists questions as text rows, each with an edit button and an options button that pass the
 * question's id to a host Context implementing OnCallback. The adapter throws at construction if
 * the Context is not such a host, and update replaces the list and redraws every row.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.Questions;

import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ViewHolder> {
    Context context;
    List<Questions> questions;
    OnCallback callbak;

    public QuestionAdapter(Context context, List<Questions> questions) {
        this.context = context;
        this.questions = questions;
        // Failing here on a wrong Context means the button handlers never run without a host.
        if (context instanceof OnCallback) {
            callbak = (OnCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @NonNull
    @Override
    public QuestionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.question_item, null);
        QuestionAdapter.ViewHolder viewHolder = new QuestionAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionAdapter.ViewHolder holder, int position) {
        // The item is kept final so both click handlers report the id of the question bound to
        // this row. They are set again on every bind, so a recycled row never keeps an old
        // question's id.
        final Questions quest = questions.get(position);
        holder.bind(quest, position);

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbak.openAddQuestion(quest.getId());
            }
        });
        holder.optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbak.openOptions(quest.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView question, editButton, optionButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.question);
            editButton = itemView.findViewById(R.id.edit_button);
            optionButton = itemView.findViewById(R.id.option_button);
        }

        public void bind(Questions questions, int position) {
            question.setText(questions.getQuestion());

        }
    }

    public interface OnCallback {
        void openAddQuestion(int id);
        void openOptions(int id);

    }

    /**
     * Replaces the list reference without copying it, then refreshes all rows.
     */
    public void update(List<Questions> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }
}
