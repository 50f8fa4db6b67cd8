/*
 * Shows news posts in a RecyclerView. It loads each row's image with Glide according to the post's
 * media type and fills in the title, date, counts and a Published or Draft label. A tapped row
 * reports the post's id, title and photo to the hosting Context through OnCallback. update
 * replaces the whole list and redraws.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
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
import com.jalrerex.jodistaff.model.News;
import com.google.gson.Gson;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {
    List<News> posts;
    LayoutInflater inflater;
    Gson gson = new Gson();
    /**
     * This is the hosting Context, cast in the constructor; row taps go to it.
     */
    OnCallback callbak;

    private Context context;
    private static final String TAG= NewsAdapter.class.getSimpleName();


    /**
     * The Context must implement OnCallback or a RuntimeException is thrown. The posts list is
     * kept by reference.
     */
    public NewsAdapter(Context context, List<News> posts) {
        this.context = context;
        this.posts = posts;
        if(context instanceof OnCallback){
            callbak= (OnCallback) context;
        } else {
            throw new RuntimeException(context.toString()+ " must implement OnFragmentInteractionListener");
        }

    }

    // Inflate the row view
    @Override
    public NewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.news_item, null);
        NewsAdapter.ViewHolder myViewHolder = new NewsAdapter.ViewHolder(view);
        return myViewHolder;
    }
    @Override
    public void onBindViewHolder(final NewsAdapter.ViewHolder holder, final int position) {

        final News news = posts.get(position);
        holder.bind(news,position);
        // A fresh listener on each bind captures this position's post, so a recycled view reports
        // the right item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The photo field is passed even for media type 2, where the row showed the
                // YouTube thumbnail instead.
                callbak.openPostDetails(news.getId(), news.getTitle(), news.getPhoto());
                Log.d("NNNNNNN", news.getTitle());
            }
        });

    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    public class ViewHolder  extends  RecyclerView.ViewHolder{
        public ImageView creatorPicture;
        public TextView postTitle, postType, postTitleName, likeVal, commentVal, createdDate;
        public ImageView sync;
        public RelativeLayout relativeLayout;
        public TextView publishedImage;
        public ViewHolder(View view){
            super(view);
            publishedImage = (TextView) view.findViewById(R.id.publishedImage);
            creatorPicture = (ImageView) view.findViewById(R.id.post_picture_social);
            postTitleName = (TextView) view.findViewById(R.id.post_title_name);
            sync = (ImageView) view.findViewById(R.id.sync_status);
            relativeLayout = (RelativeLayout) view.findViewById(R.id.social_relative);
            likeVal = (TextView) view.findViewById(R.id.likeVal);
            commentVal = (TextView) view.findViewById(R.id.commentVal);
            createdDate = (TextView) view.findViewById(R.id.createdVal);

        }

        public void bind (final News news, final int position ) {


            String title = news.getTitle();
            postTitleName.setText(title);
            Log.d(TAG, gson.toJson(news));
            // The placeholder and error image are the same drawable, so a slow load and a failed
            // load look alike. Center-crop fills the image view.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.daily_prayers);
            requestOptions.apply(RequestOptions.centerCropTransform());
            requestOptions.error(R.drawable.daily_prayers);

            // Media type 1 loads the photo and type 2 loads the YouTube thumbnail. Any other value
            // clears this row's image.
            if(news.getMediaType()==1) {

                // Glide is tied to the application context, so requests are not bound to an
                // Activity lifecycle.
                Glide.with(context.getApplicationContext())
                        .applyDefaultRequestOptions(requestOptions)
                        .load(news.getPhoto())
                        .into(creatorPicture);

            } else if(news.getMediaType()==2){
                Glide.with(context.getApplicationContext())
                        .applyDefaultRequestOptions(requestOptions)
                        .load(news.getYoutubeThumbnail())
                        .into(creatorPicture);
                

            } else {
                Glide.with(context.getApplicationContext()).clear(creatorPicture);
                creatorPicture.setImageDrawable(null);
            }

            // The creation time goes through the shared date helper; formatFullDate is a different
            // format from the one the members list uses.
            createdDate.setText(CommonHelper.formatFullDate(news.getCreatedOn()));


            // Appending "" makes a String, because setText(int) would look up the count as a
            // resource id.
            likeVal.setText(news.getLikes()+"");
            commentVal.setText(news.getComments()+"");

            // Visibility is forced on every bind, so the label always shows on a recycled view.
            // Only isPublished equal to 1 counts as Published; anything else shows Draft in black.
            publishedImage.setVisibility(View.VISIBLE);
            if(news.getIsPublished()==1){
                publishedImage.setText("Published");
                publishedImage.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
            } else {
                publishedImage.setText("Draft");
                publishedImage.setTextColor(context.getResources().getColor(android.R.color.black));
            }


        }

    }
    /**
     * The list reference is replaced, not merged, and every row is rebound.
     */
    public void update(List<News> results){
        posts= results;
        notifyDataSetChanged();
    }

    public interface OnCallback{
        public void openPostDetails(int id,String title, String photo);
    }


}
