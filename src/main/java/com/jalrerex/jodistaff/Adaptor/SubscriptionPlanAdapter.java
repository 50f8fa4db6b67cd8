/*
 * Shows subscription plans as RecyclerView rows, binding each plan's name, duration, INR amount,
 * tax amounts, call minutes and an active or inactive label. The hosting Context must implement
 * OnCallback. The constructor casts it once, and each row click then reports the tapped plan's id
 * and category id through it. update swaps in a new list and redraws every row, so getItemCount
 * and onBindViewHolder read whichever list was set last.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.SubscriptionPlan;

import java.util.List;

public class SubscriptionPlanAdapter  extends RecyclerView.Adapter<SubscriptionPlanAdapter.ViewHolder> {

    /**
     * Used to inflate rows and, through the cast in the constructor, as the receiver of click
     * callbacks.
     */
    Context context;
    List<SubscriptionPlan> subscriptionPlans;

    /**
     * Each bind call overwrites this, so it holds the flag of the most recently bound plan only.
     */
    int isActive=0;

     OnCallback callbak;

    public SubscriptionPlanAdapter(
            @NonNull Context context,
            List<SubscriptionPlan> subscriptionPlans) {

        this.context=context;
        this.subscriptionPlans = subscriptionPlans;

        // The check happens at construction, so a host without OnCallback fails here rather than
        // at the first click.
        if (context instanceof OnCallback) {
            callbak = (OnCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @NonNull
    @Override
    public SubscriptionPlanAdapter.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {

        // The row is inflated with a null parent, so the layout params on the item XML's root are
        // not applied against the RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.subscription_item,
                null);

        return new SubscriptionPlanAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder,final int position) {

        final SubscriptionPlan subscriptionPlan = subscriptionPlans.get(position);
        holder.bind(subscriptionPlan,position);

        // A new listener is set on each bind and captures this position's plan, so a recycled row
        // reports the plan it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbak.openAddQuestion(subscriptionPlan.getId(),subscriptionPlan.getCategoryId());
            }
        });


    }

    @Override
    public int getItemCount() {
        return subscriptionPlans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView subscriptionPlanName;
        TextView subscriptionPlanDays;
        TextView subscriptionPlanStatus;
        TextView subscriptionPlanINR;
        TextView subscriptionPlanUSD;

        TextView amtCGST;
        TextView amtSGST;
        TextView subscriptionAudioMinute;
        TextView subscriptionvideoMinute;




        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            subscriptionPlanName = itemView.findViewById(R.id.subscriptionPlan);
            subscriptionPlanDays = itemView.findViewById(R.id.subscriptionPlanDays);
            subscriptionPlanStatus = itemView.findViewById(R.id.subscriptionPlanStatus);
            subscriptionPlanINR = itemView.findViewById(R.id.subscriptionPlanINR);
            amtCGST = itemView.findViewById(R.id.amtCGST);
            amtSGST = itemView.findViewById(R.id.amtSGST);
            subscriptionAudioMinute = itemView.findViewById(R.id.audio_minutes);
            subscriptionvideoMinute = itemView.findViewById(R.id.video_minutes);
        }

        public void bind(SubscriptionPlan subscriptionPlan, int position) {

            subscriptionPlanName.setText(subscriptionPlan.getPlanName());
            // For example, 30 days is shown as "30 Days".
            subscriptionPlanDays.setText(subscriptionPlan.getNoOfDays() + " Days");


            // Adding "" turns the amount into its text form, so 499 shows as "499".
            subscriptionPlanINR.setText(subscriptionPlan.getAmtINR() + "");

            isActive = subscriptionPlan.getIsActive();

            // Only the value 1 counts as active and is shown in green; 0 or any other value shows
            // a red "Inactive".
            if (isActive == 1) {
                subscriptionPlanStatus.setText("Active");
                subscriptionPlanStatus.setTextColor(Color.GREEN);
            } else {
                subscriptionPlanStatus.setText("Inactive");
                subscriptionPlanStatus.setTextColor(Color.RED);
            }
            amtCGST.setText(subscriptionPlan.getAmtCGST());
            amtSGST.setText(subscriptionPlan.getAmtSGST());

            subscriptionAudioMinute.setText(subscriptionPlan.getAudioCallMinutes() + " Min");
            subscriptionvideoMinute.setText(subscriptionPlan.getVideoCallMinutes() + " Min");
        }
    }

        /**
         * Keeps the caller's list reference rather than a copy, then rebinds all rows.
         */
        public void update(List<SubscriptionPlan>  subscriptionPlans) {
        this.subscriptionPlans = subscriptionPlans;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host Context; of these two methods, this adapter calls only
     * openAddQuestion.
     */
    public interface OnCallback {
        void deleteQuestion(int id);
        void openAddQuestion(int id,int categoryId);
    }
}
