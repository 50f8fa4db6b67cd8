/*
 * Shows one card per statistics JSON object in a RecyclerView and passes a tapped card's object to
 * the host through OnCallback.openDetails. Each card turns a camelCase key into a capitalized,
 * space-separated title and shows its value as the count. The hosting Context must implement
 * OnCallback, or the constructor throws.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberStatsAdapter extends RecyclerView.Adapter<MemberStatsAdapter.ViewHolder> {
    private static final String TAG = MemberStatsAdapter.class.getSimpleName();
    private Context context;
    List<JSONObject> statisticsList;
    LayoutInflater inflater;
    Gson gson=new Gson();
    OnCallback callbak;
    public MemberStatsAdapter(Context context, List<JSONObject> statsList){
        this.context = context;
        this.statisticsList=statsList;
        // The callback comes from the Context, so a host that lacks OnCallback makes construction
        // fail at once with a RuntimeException.
        if (context instanceof OnCallback) {
            callbak = (OnCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.member_statistics_card,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // statsObj is final, so the click listener passes the exact object bound at this position.
        final JSONObject statsObj=statisticsList.get(position);
        holder.bind(statsObj,position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbak.openDetails(statsObj);
            }
        });
    }

    @Override
    public int getItemCount() {
        return statisticsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView statsTitle,statsCount;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            statsTitle=itemView.findViewById(R.id.stats_title);
            statsCount=itemView.findViewById(R.id.stats_count);
        }

        public void bind(JSONObject obj,int pos){
            Log.d(TAG, gson.toJson(obj));
            Iterator it=obj.keys();

            try {
                // Each key overwrites the title and count set by the one before, so a card ends up
                // showing the last key the iterator returns; an object with no keys leaves the
                // views unchanged.
                while (it.hasNext()) {
                    String statsKey = (String)it.next();
                    // getString turns a numeric value into its text, so counts stored as numbers
                    // still display.
                    String statsValue=obj.getString(statsKey);
                    Log.d(TAG, "STATSOBJ: "+statsKey +" "+statsValue);

                    // split the camelCase key into space separated words
                    String statsTitleFormatted="";
                    // The key is split before an uppercase letter that follows a lowercase one,
                    // and before an uppercase letter followed by a lowercase one. For example,
                    // "totalMembers" gives "total" and "Members", so the title becomes "total
                    // Members " with a trailing space.
                    for (String w : statsKey.split("(?<!(^|[A-Z]))(?=[A-Z])|(?<!^)(?=[A-Z][a-z])"))
                    {
                        statsTitleFormatted=statsTitleFormatted+w+" ";
                    }
                    // Only the first character is uppercased, turning "total Members " into "Total
                    // Members ".
                    statsTitle.setText(statsTitleFormatted.substring(0, 1).toUpperCase() + statsTitleFormatted. substring(1, statsTitleFormatted.length()));
                    statsCount.setText(statsValue);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }



        }

    }

    public interface OnCallback{
         public void openDetails(JSONObject memberObj);
    }
}
