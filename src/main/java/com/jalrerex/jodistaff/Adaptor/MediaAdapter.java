/*
 * Shows Media items as cards in a RecyclerView, each with a caption and an image, and reports taps
 * by media id to the hosting Context. The constructor requires the Context to implement
 * OnCallback. onBindViewHolder hands each item to ViewHolder.bind and sets a click listener that
 * calls openDetails. update replaces the list and redraws all cards.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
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
import com.jalrerex.jodistaff.model.Media;
import com.google.gson.Gson;

import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {
    OnCallback callbak;
    LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference; update must be called for the RecyclerView to reflect a new or changed
     * list.
     */
    List<Media> mediaList;
    Gson gson = new Gson();
    private static final String TAG = MediaAdapter.class.getSimpleName();

    public MediaAdapter(Context context, List<Media> mediaList){
        this.context = context;
        this.mediaList=mediaList;

        if (context instanceof OnCallback) {
            callbak = (OnCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the layout params of the media_card root are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.media_card, null);
        MediaAdapter.ViewHolder holder = new MediaAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position){
        final Media media = mediaList.get(position);
        holder.bind(media, position);

        // Set on every bind so a recycled card reports the id of the media it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: Adapter "+media.getId());
                callbak.openDetails(media.getId());
            }
        });
    }

    @Override
    public int getItemCount(){
        return mediaList.size();
    }

    public void update(List<Media> mediaList) {
        this.mediaList = mediaList;
        notifyDataSetChanged();
    }

    public interface OnCallback {
        void openDetails(int id);
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView cityName;
        public TextView caption;
        public ImageView imageView;

        public ViewHolder(View view){
            super(view);
            caption = (TextView) view.findViewById(R.id.caption);
            imageView = (ImageView) view.findViewById(R.id.imageViewPhoto);
        }

        public void bind(final Media media, final int position) {
            // A null Media leaves the caption and image exactly as a previous bind left them on
            // this reused card.
            if(media != null){
                caption.setText(media.getCaption());
                // centerCrop fills the view; daily_prayers is shown whenever a load fails.
                RequestOptions options = new RequestOptions();
                options.apply(RequestOptions.centerCropTransform());
                options.error(R.drawable.daily_prayers);
                // A fixed remote image is requested first; the later request into the same view
                // replaces it, because Glide cancels a target's earlier load when a new one
                // starts.
                Glide.with(context).setDefaultRequestOptions(options).load("https://media.example/assets/dailyPrayers.jpg").into(imageView);

                String imagePath = "";
                // Only a non-null, non-empty file is used; otherwise Glide is given an empty
                // string.
                if(media.getFile() != null && !media.getFile().equals("")){
                    imagePath = media.getFile();
                }

                Glide.with(context).setDefaultRequestOptions(options).load(imagePath).into(imageView);

            }
        }
    }
}
