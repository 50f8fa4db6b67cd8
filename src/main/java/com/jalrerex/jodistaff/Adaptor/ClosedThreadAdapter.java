/*
 * Binds a list of ThreadModel items to RecyclerView cards and reports taps back to the hosting
 * Context. The constructor takes the list and requires the Context to implement OnCallBack. Each
 * bind fills the title, featured badge, circular picture via Glide, last message and formatted
 * update time, then attaches a click listener that forwards the thread's fields to
 * openClosedDetail. update swaps in a whole new list and redraws every row, so the adapter always
 * reads the list it was given last.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.model.ThreadModel;
import com.google.gson.Gson;

import java.util.List;

public class ClosedThreadAdapter extends RecyclerView.Adapter<ClosedThreadAdapter.ViewHolder> {
    private static final String TAG = "ClosedThreadAdapter";
    private static final String PREF_NAME = "USER_PREFERENCES";
    List<ThreadModel> threadsList;
    SharedPreferences sharedPreferences;
    public Context context;
    Gson gson = new Gson();
    OnCallBack callback;

       /**
        * Implemented by the host Context; the adapter calls it once per tap with the tapped
        * thread's id, name, creator id, open flag and picture URL.
        */
       public interface OnCallBack {
        void openClosedDetail(int threadId, String threadName, int userId, int isOpen, String picture);
    }


    public ClosedThreadAdapter(Context context, List<ThreadModel> threadsList) {
        this.context = context;
        this.threadsList = threadsList;
        // The cast is checked here, so a host lacking OnCallBack fails when the adapter is built
        // rather than on the first tap.
        if (context instanceof OnCallBack) {
            callback = (OnCallBack) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @NonNull
    @Override
    public ClosedThreadAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed for layout parameters but attachToRoot is false, because
        // RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.closed_thread_card, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ClosedThreadAdapter.ViewHolder holder, int position) {
        ThreadModel thread = threadsList.get(position);
        holder.title.setText(thread.getName());
        // Only the value 1 shows the badge; any other value, such as 0 or 2, hides it. Both
        // branches set visibility because holders are reused between rows.
        if (thread.getUserFeatured() == 1) {
            holder.featuredMember.setVisibility(View.VISIBLE);
        } else {
            holder.featuredMember.setVisibility(View.GONE);
        }
        // Placeholder and error use the same drawable, so a failed load looks the same as one
        // still in progress.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.user_loading);
        options.apply(RequestOptions.circleCropTransform());
        options.error(R.drawable.user_loading);
        if (thread.getPicture() != null) {
            // An empty picture string loads the placeholder drawable itself, cropped to a circle,
            // instead of a URL.
            if (!thread.getPicture().equals("")) {
                Glide.with(context).setDefaultRequestOptions(options)
                        .load(thread.getPicture())
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.threadImage);
            }else {
                Glide.with(context).setDefaultRequestOptions(options)
                        .load(R.drawable.user_loading)
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.threadImage);

            }
        }
        // The message is hidden first so a recycled holder never shows another thread's text; it
        // becomes visible only for a non-null, non-empty last message.
        holder.message.setVisibility(View.GONE);
        if(thread.getLastMessage()!=null){
            if(!thread.getLastMessage().equals("")){
                holder.message.setText(thread.getLastMessage());
                holder.message.setVisibility(View.VISIBLE);

            }
        }
        // CommonHelper.formatThreadTime turns the thread's updated value into the displayed time
        // text.
        holder.updateDate.setText(CommonHelper.formatThreadTime(thread.getUpdated()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The thread's creator is what the host receives as the userId argument.
                callback.openClosedDetail(thread.getId(), thread.getName(), thread.getCreator(), thread.getIsOpen(), thread.getPicture());
            }
        });
    }

    @Override
    public int getItemCount() {
        return threadsList.size();
    }

    /**
     * The list reference is replaced rather than copied into, and notifyDataSetChanged rebinds
     * every row.
     */
    public void update(List<ThreadModel> threadsList) {
        this.threadsList = threadsList;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title, message;
        public ImageView threadImage;
        public TextView updateDate;
        public ImageView featuredMember;
        public ViewHolder(View view) {
            super(view);
            title = (TextView) itemView.findViewById(R.id.title);
            message = (TextView) itemView.findViewById(R.id.message);
            threadImage = (ImageView) itemView.findViewById(R.id.thread_picture);
            updateDate = (TextView) itemView.findViewById(R.id.update_date);
            featuredMember = (ImageView) itemView.findViewById(R.id.featured_member_img);
        }

    }


}
