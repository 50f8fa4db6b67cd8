/*
 * Lists Category names in cards with an edit button and an options button, passing taps to the
 * host. The host context must implement OnCallback, or the constructor throws. The edit button
 * calls openAddQuestion with the category's id, while both the options button and a tap elsewhere
 * on the card call openOptions with it. update replaces the list and redraws every row.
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
import com.jalrerex.jodistaff.model.Category;

import java.util.List;

public class SubscriptionCategoryAdapter extends RecyclerView.Adapter<SubscriptionCategoryAdapter.ViewHolder> {

    List<Category> questions;
    Context context;
     OnCallback callbak;

    public SubscriptionCategoryAdapter(Context context, List<Category> questions){
        this.context = context;
        this.questions = questions;
        if (context instanceof OnCallback){
            callbak = (OnCallback)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.plans_item,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // Final so the three click listeners below can capture this position's category; they are
        // replaced on each bind, so recycled rows report their current category.
        final Category quest = questions.get(position);
        holder.bind(quest, position);

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbak.openAddQuestion(quest.getId());
            }
        });

        holder.optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbak.openOptions(quest.getId());
            }
        });

        // A tap on the card body does the same as the options button.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbak.openOptions(quest.getId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return  questions.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView question, editButton, optionButton;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.question);
            editButton = itemView.findViewById(R.id.edit_button);
            optionButton = itemView.findViewById(R.id.option_button);

        }

        public void bind(Category q, int position) {
            question.setText(q.getName());
        }
    }

    /**
     * Keeps the new list by reference and redraws all rows.
     */
    public void update(List<Category> newQuestions){
        questions = newQuestions;
        notifyDataSetChanged();
    }

    public interface OnCallback {
        void openOptions(int id);
        void openAddQuestion(int id);
    }
}
