/*
 * Lists answer options in a RecyclerView, one text row each with an edit button. Tapping the
 * button sends that option's id to the hosting Context through OnCallback.openAddQuestion. The
 * Context must implement OnCallback, and update swaps in a new list.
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
import com.jalrerex.jodistaff.model.Options;

import java.util.List;

public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.ViewHolder> {

    /**
     * Although named questions, this holds Options rows; its size is the item count.
     */
    List<Options> questions;
    Context context;
    OnCallback callbak;
    /**
     * The constructor throws a RuntimeException unless the Context implements OnCallback.
     */
    public OptionsAdapter(Context context, List<Options> questions) {
        this.context = context;
        this.questions = questions;

        if(context instanceof OnCallback){
            callbak= (OnCallback) context;
        } else {
            throw new RuntimeException(context.toString()+ " must implement OnFragmentInteractionListener");
        }

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.options_items, null);
        OptionsAdapter.ViewHolder myViewHolder = new OptionsAdapter.ViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull OptionsAdapter.ViewHolder holder, final int position) {
        final Options quest = questions.get(position);
        holder.bind(quest, position);
        // Only the edit button is clickable; tapping the row elsewhere does nothing. The listener
        // is set again on each bind so it carries the current option's id.
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbak.openAddQuestion(quest.getId());
            }
        });

    }

    @Override
    public int getItemCount() {
        return questions.size();
    }


    public class ViewHolder  extends  RecyclerView.ViewHolder{
        TextView question;
        TextView editButton;

        public ViewHolder(@NonNull View view) {
            super(view);
            question = (TextView) view.findViewById(R.id.question);
            editButton = (TextView) view.findViewById(R.id.edit_button);

        }

        /**
         * Only the option text is shown; pos is not used.
         */
        public void bind(Options options, int pos){
            question.setText(options.getOptionText());
        }
    }

    /**
     * This replaces the list reference and rebinds all rows.
     */
    public void update(List<Options> results){
        questions= results;
        notifyDataSetChanged();
    }

    public interface OnCallback{
        public void openOptions(int id);
        public void openAddQuestion(int id);
    }
}
