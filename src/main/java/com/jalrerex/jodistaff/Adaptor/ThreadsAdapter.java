/*
 * Lists message threads in a RecyclerView, each row with name, picture, featured badge, last
 * message and update time, and supports selecting several threads for deletion. A long press turns
 * on multi-select mode and toggles the row. While the mode is on, taps also toggle. Otherwise a
 * tap opens the thread through the host's OnCallBack. The selection list comes from the caller and
 * is shared with it, and the mode switches off again when the list becomes empty. Rows are
 * highlighted from that list on every bind, so recycled views show the right state.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class ThreadsAdapter extends RecyclerView.Adapter<ThreadsAdapter.ViewHolder> {

    private static final String TAG = ThreadsAdapter.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    List<ThreadModel> threadsList;
    public Context context;
    OnCallBack callback;
    /**
     * Shared with the caller who passed it in. contains and remove below depend on ThreadModel's
     * equality.
     */
    List<ThreadModel> selectedThreadList;
    SharedPreferences sharedPreferences;
    /**
     * True while taps toggle selection instead of opening a thread.
     */
    private boolean multiSelect = false;
    Gson gson = new Gson();
    public interface OnCallBack {
        public void openDetail(final int threadId,String threadTitle,int creatorId,int isOpen,String photo);
        /**
         * Called with the thread id both when a row is selected and when it is deselected, so the
         * call itself says nothing about direction.
         */
        public void getIdForDelete(int id);

    }

    public ThreadsAdapter(Context context, List<ThreadModel> threads, List<ThreadModel> selectedMessage) {
        this.context = context;
        this.threadsList = threads;
        this.selectedThreadList = selectedMessage;
        if (context instanceof OnCallBack) {
            callback = (OnCallBack) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Leaves multi-select off but keeps selectedThreadList. Rows whose threads are still in that
     * list are highlighted again when bound.
     */
    public void update(List<ThreadModel> newMessage){
        Log.d(TAG, "setData:newMessage update" + newMessage.toString());
        this.multiSelect = false;
        threadsList = newMessage;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ThreadsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.thread_card, parent, false);
        return new ThreadsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Any exception while binding is printed and swallowed, leaving the row with whatever was
        // set up to that point.
        try {
             final ThreadModel thread = threadsList.get(position);
            holder.title.setText(thread.getName());
            if(thread.getUserFeatured()==1){
                holder.featuredMember.setVisibility(View.VISIBLE);
            }else{
                holder.featuredMember.setVisibility(View.GONE);
            }
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.user_loading);
            options.apply(RequestOptions.circleCropTransform());
            options.error(R.drawable.user_loading);
            // A null picture makes no Glide call, so the image view keeps its previous content. An
            // empty string loads the placeholder drawable instead.
            if (thread.getPicture() != null) {
                if(!thread.getPicture().equals("")){
                    Glide.with(context).setDefaultRequestOptions(options).load(thread.getPicture()).apply(RequestOptions.circleCropTransform()).into(holder.threadImage);
                }else{
                    Glide.with(context).setDefaultRequestOptions(options).load(R.drawable.user_loading).apply(RequestOptions.circleCropTransform()).into(holder.threadImage);
                }
            }
            // Hidden first because the holder may be recycled. It is shown only for a real text,
            // which excludes null, "" and the literal string "null".
            holder.message.setVisibility(View.GONE);
            if(thread.getLastMessage()!=null && !thread.getLastMessage().equals("") && !thread.getLastMessage().equals("null")){
                holder.message.setText(thread.getLastMessage());
                holder.message.setVisibility(View.VISIBLE);
            }


            holder.updateDate.setText(CommonHelper.formatThreadTime(thread.getUpdated()));


            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press always turns the mode on. Deselecting the last item turns it
                    // off again.
                    multiSelect = true;
                    if (selectedThreadList.contains(thread)){
                        callback.getIdForDelete(thread.getId());
                        selectedThreadList.remove(thread);
                        unhighlightView(holder,thread);
                        if(selectedThreadList.size()==0){
                            multiSelect = false;
                        }
                    }
                    else {
                        selectedThreadList.add(thread);
                        highlightView(holder);
                        callback.getIdForDelete(thread.getId());
                    }
                    // Returning true consumes the long press, so the normal click listener does
                    // not also fire.
                    return true;
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (multiSelect) {
                        if (selectedThreadList.contains(thread)) {
                            callback.getIdForDelete(thread.getId());
                            selectedThreadList.remove(thread);
                            unhighlightView(holder,thread);
                            Log.d(TAG,"size:::1::"+selectedThreadList.size());
                            Log.d(TAG,"size:::1::"+multiSelect);
                            if(selectedThreadList.size()==0){
                                Log.d(TAG,"size:::2::"+selectedThreadList.size());
                                Log.d(TAG,"size:::2::"+multiSelect);
                                multiSelect = false;
                            }
                        }
                        else {
                            selectedThreadList.add(thread);
                            highlightView(holder);
                            callback.getIdForDelete(thread.getId());

                        }
                    }else{
                        callback.openDetail(thread.getId(), thread.getName(),thread.getCreator(),thread.getIsOpen(),thread.getPicture());

                    }
                }
            });

            // Applies the stored selection state on every bind. Without this, a recycled row would
            // keep the highlight of the thread it showed before.
            if (selectedThreadList.contains(thread)){
                highlightView(holder);
            }else
            {
                unhighlightView(holder,thread);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
    /**
     * Leaves selection mode and empties the shared list. The full redraw then unhighlights every
     * row.
     */
    public void updateMultiSelect(){

        this.multiSelect=false;
        this.selectedThreadList.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return threadsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView message;
        public ImageView threadImage;
        public TextView updateDate;
        public ImageView featuredMember;
        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            message = (TextView) itemView.findViewById(R.id.message);
            threadImage = (ImageView) itemView.findViewById(R.id.thread_picture);
            updateDate = (TextView) itemView.findViewById(R.id.update_date);
            featuredMember = itemView.findViewById(R.id.featured_member_img);
        }
    }
    /**
     * The thread argument is not used. Only the holder's background changes.
     */
    private void unhighlightView(ViewHolder holder, ThreadModel thread){
        holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.border_bottom_1_faint));

    }

    private void highlightView(ViewHolder holder){
        holder.itemView.setBackground(context.getResources().getDrawable(R.drawable.border_bottom_1_selected));
    }
}
