/*
 * Lists articles in a RecyclerView. Each picture is sized from the screen width and the article's
 * height multiplier, and each row shows the title, the formatted creation date and the link. The
 * host Context must implement OnCallback, and tapping a row passes the article's id, title and
 * link to openPostDetails. Pictures load through Glide with a placeholder, an error drawable and a
 * center crop.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.model.Article;
import com.google.gson.Gson;

import java.util.List;

public class ArticlesAdapter extends RecyclerView.Adapter<ArticlesAdapter.ViewHolder> {
    private static final String TAG = NewsAdapter.class.getSimpleName();
    Gson gson = new Gson();
    List<Article> posts;
    private Context context;
    OnCallback callbak;
    LayoutInflater inflater;

    /**
     * Throws a RuntimeException unless the context implements OnCallback, so callbak is set
     * whenever an instance exists.
     */
    public ArticlesAdapter(Context context, List<Article> posts) {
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
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.article_item,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The listener captures the article for this position at bind time, so a recycled row
        // reports the article it shows now.
        final Article article = posts.get(position);
        holder.bind(article, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callbak.openPostDetails(article.getId(), article.getTitle(), article.getLink());

            }
        });
    }

    @Override
    public int getItemCount() {

        return posts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView articlePicture;
        public TextView postTitleName, createdDate, linkUrl;
        public ViewHolder(View view) {
            super(view);

            articlePicture = view.findViewById(R.id.article_img);
            postTitleName  =view.findViewById(R.id.article_title);
            createdDate = view.findViewById(R.id.created_date);
            linkUrl = view.findViewById(R.id.article_link);
        }

        public void bind(Article article, int position) {
            String title = article.getTitle();
            // Width is the full display width in pixels, and the picture stays square when no
            // positive multiplier is set.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = width;

            Log.d(TAG, "bind: multiplier : "+article.getHeightMultiplier());
            // A positive multiplier scales the height and is capped at 1.2. For a 1080-pixel
            // width, 0.5 gives 540, 1.5 is capped and gives 1296, and 0 or less keeps 1080.
            if(article.getHeightMultiplier()>0.0){

                if(article.getHeightMultiplier()>1.2) {
                    // The cap is written back into the article object itself, so later binds and
                    // the JSON log below see 1.2.
                    article.setHeightMultiplier(1.2);
                }
                height   = (int) (width * article.getHeightMultiplier());
            }
            Log.d(TAG, "bind: Height : "+height);
            Log.d(TAG, "bind: width : "+width);


            LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
            articlePicture.setLayoutParams(parms);
            postTitleName.setText(title);
            Log.d(TAG,gson.toJson(article));
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.daily_prayers);
            options.apply(RequestOptions.centerCropTransform());
            options.error(R.drawable.daily_prayers);

            // Uses the application context, so the load is tied to the application rather than to
            // the lifecycle of the hosting screen.
            Glide.with(context.getApplicationContext()).applyDefaultRequestOptions(options).load(article.getPhoto()).into(articlePicture);

            createdDate.setText(CommonHelper.formatFullDate(article.getCreatedOn()));
            postTitleName.setText(article.getTitle());
            linkUrl.setText((article.getLink()));
        }

    }


    public interface OnCallback {
        public void openPostDetails(int id, String title, String link);
    }


}
