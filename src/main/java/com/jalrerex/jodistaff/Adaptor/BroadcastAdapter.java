/*
 * Lists SMS broadcasts in a RecyclerView. Each card shows the body, the creation date, the member
 * count and a colored status worked out from the sent flag and the schedule time. Tapping a card
 * opens BroadcastDetails with the broadcast's id under the "id" extra. It needs no callback from
 * the host Context.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.Broadcast;
import com.jalrerex.jodistaff.ui.BroadcastDetails;

import java.util.List;

public class BroadcastAdapter extends RecyclerView.Adapter<BroadcastAdapter.ViewHolder> {

    List<Broadcast> broadcasts;
    private Context context;


    public BroadcastAdapter( Context context, List<Broadcast> broadcasts) {

        this.context = context;
        this.broadcasts = broadcasts;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the card's XML layout params
        // without adding it to the parent yet.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.broadcast_card, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final    Broadcast broadcastObj = broadcasts.get(position);
        String statusStr = "";
        Database.initiate(context);
        holder.smsContent.setText(broadcastObj.getSmsBody());
        // Hidden on every bind so a recycled card that once showed a scheduled time starts clean,
        // and only the Scheduled branch shows it again.
        holder.scheduledDateTimeStr.setVisibility(View.GONE);
        holder.createdDate.setText(CommonHelper.formatFullDate(broadcastObj.getCreatedAt()));

        // Status is chosen in this order. A send value of 1 gives Sent in red. Otherwise a
        // non-empty scheduledOn gives Scheduled in orange with the formatted time. Otherwise the
        // card shows Draft in black. Each branch writes the same bold member count.
        try {if (broadcastObj.getSend() == 1) {
            statusStr = "Sent";
            holder.status.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
            holder.count.setText(Html.fromHtml("<b>" + broadcastObj.getMemberCount() + "</b> member(s)"));
        } else {
            if (broadcastObj.getScheduledOn() != null && !broadcastObj.getScheduledOn().equals("")) {
                statusStr = "Scheduled";
                holder.status.setTextColor(context.getResources().getColor(android.R.color.holo_orange_light));
                holder.scheduledDateTimeStr.setVisibility(View.VISIBLE);
                holder.scheduledDateTimeStr.setText(CommonHelper.formatFullDateProper(broadcastObj.getScheduledOn()));
                holder.count.setText(Html.fromHtml("<b>" + broadcastObj.getMemberCount() + "</b> member(s)"));
            } else {
                statusStr = "Draft";
                holder.status.setTextColor(context.getResources().getColor(android.R.color.black));
                holder.count.setText(Html.fromHtml("<b>" + broadcastObj.getMemberCount() + "</b> member(s)"));

            }
        }}
        catch (Exception e){
            e.printStackTrace();;
        }
        // Set after the try block so the label is still written when a branch throws.
        holder.status.setText(statusStr);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures this card's broadcast at bind time, so a recycled card
                // opens the broadcast it shows now.
                Intent intent = new Intent(context, BroadcastDetails.class);
                intent.putExtra("id", broadcastObj.getId());
                context.startActivity(intent);
            }
        });
    }



    @Override
    public int getItemCount() {
        return broadcasts.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView smsContent,scheduledDateTimeStr,creator,createdDate,status,count;
        public ViewHolder(View view) {
            super(view);
            smsContent  =view.findViewById(R.id.sms_content);
            scheduledDateTimeStr = view.findViewById(R.id.scheduled_date_time_str);
            creator = view.findViewById(R.id.creator);
            createdDate = view.findViewById(R.id.create_date);
            status = view.findViewById(R.id.is_sent);
            count = view.findViewById(R.id.member_count);


        }

    }
}
