/*
 * Shows testimonial posts in a RecyclerView list, one card per post with title, thumbnail,
 * creation date, like and comment counts and a Published or Draft label. The hosting Context must
 * implement OnCallback, and a tap on a card sends that post's id, title and photo back through it.
 * ViewHolder looks up the card's views once, and bind fills them for each position. update swaps
 * in a new list and redraws every row.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.model.Testimonial;
import com.google.gson.Gson;

import java.util.List;

public class TestimonialAdapter extends RecyclerView.Adapter<TestimonialAdapter.ViewHolder>  {
    private static final String TAG = TestimonialAdapter.class.getSimpleName();
    /**
     * Holds the caller's list by reference. getItemCount and onBindViewHolder read it directly, so
     * it must be non-null.
     */
    List<Testimonial> posts;
    Gson gson = new Gson();
    private Context context;
    LayoutInflater inflater;
    OnCallback callbak;

    @Override
    public TestimonialAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.testimonial_item, null);
        return new ViewHolder(view);
    }

    public interface OnCallback {
        public void openPostDetails(int postId, String postTitle, String postImage);
    }
    /**
     * The context doubles as the click receiver, so a context that does not implement OnCallback
     * fails here with a RuntimeException instead of later on the first tap.
     */
    public TestimonialAdapter(Context context, List<Testimonial> posts) {
        this.context = context;
        this.posts = posts;
        if (context instanceof OnCallback) {
            callbak = (OnCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TestimonialAdapter.ViewHolder holder, final int position) {
        // The item is captured as final so the click listener created below reports this
        // position's post even after the holder is reused.
        final Testimonial testimonial = posts.get(position);
        holder.bind(testimonial, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbak.openPostDetails(testimonial.getId(), testimonial.getTitle(),testimonial.getPhoto());
                Log.d("NNNNNNN", testimonial.getTitle());
            }
        });
    }


    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Replaces the list reference rather than copying items, then redraws every row because no
     * finer change is known.
     */
    public void update(List<Testimonial> posts) {
        this.posts = posts;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView postTitle,postType,publishedImage,postTitleName;
        public ImageView creatorPicture,sync;
        public TextView likeVal,commentVal,createdDate;
        public RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            publishedImage = itemView.findViewById(R.id.publishedImage);
            creatorPicture = itemView.findViewById(R.id.post_picture_social);
            postTitleName = itemView.findViewById(R.id.post_title_name);
            sync = itemView.findViewById(R.id.sync_status);
            relativeLayout = itemView.findViewById(R.id.social_relative);
            likeVal = itemView.findViewById(R.id.likeVal);
            commentVal = itemView.findViewById(R.id.commentVal);
            createdDate = itemView.findViewById(R.id.createdVal);
        }

        /**
         * Fills a recycled card from scratch. Every view touched here must be reset on each call,
         * or a previous post's values would show through.
         */
        public void bind(Testimonial post, int position) {
            String postTitle_ = post.getTitle();
            postTitleName.setText(postTitle_);
            Log.d(TAG, gson.toJson(post));
            // The shared options give both media loads below the same placeholder, error image and
            // center crop.
            RequestOptions defaultOptions = new RequestOptions();
            defaultOptions.placeholder(R.drawable.daily_prayers);
            defaultOptions.apply(RequestOptions.centerCropTransform());
            defaultOptions.error(R.drawable.daily_prayers);
            Log.d(TAG, "bindImG: "+post.getPhoto()+" POS :"+position+
                    "mediaType : "+post.getMediaType());

            //load default image
            Glide.with(context.getApplicationContext())
                    .load("https://media.example/assets/dailyPrayers.jpg")
                    .into(creatorPicture);

            //load photo or youtube thumbnail
            if(post.getMediaType()==1){
                // Media type 1 loads the post's own photo. Glide clears the earlier default
                // request on the same ImageView, so this load replaces the fixed image.
                Glide.with(context.getApplicationContext()).applyDefaultRequestOptions(defaultOptions).load(post.getPhoto()).into(creatorPicture);
            }else if(post.getMediaType()==2){
                // Media type 2 uses the YouTube thumbnail URL. Any other type keeps only the
                // default image requested above.
                Glide.with(context.getApplicationContext()).applyDefaultRequestOptions(defaultOptions).load(post.getYoutubeThumbnail()).into(creatorPicture);
            }
            createdDate.setText(CommonHelper.formatFullDate(post.getCreatedOn()));
            likeVal.setText(post.getLikes()+"");
            commentVal.setText(post.getComments()+"");
            // Made visible on every bind so a recycled view always shows the label.
            publishedImage.setVisibility(View.VISIBLE);
            // Only the value 1 counts as published. For example, 0 or any other value shows
            // "Draft" in black.
            if(post.getIsPublished()==1){
                publishedImage.setText("Published");
                publishedImage.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
            }else{
                publishedImage.setText("Draft");
                publishedImage.setTextColor(context.getResources().getColor(android.R.color.black));
            }
        }
    }
}
