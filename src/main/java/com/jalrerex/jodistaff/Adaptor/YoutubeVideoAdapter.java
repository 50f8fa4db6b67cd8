/*
 * Presents YouTube video results in a ListView-style BaseAdapter, one row per video showing title,
 * channel title and thumbnail. Rows are recycled through a Cell holder stored in each view's tag,
 * so lookups happen only when a view is first inflated. A tap on a row passes that YoutubeVideo to
 * the host Context, which must implement OnCallback.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.YoutubeVideo;

import java.lang.reflect.Field;
import java.util.List;

public class YoutubeVideoAdapter extends BaseAdapter {
    List<YoutubeVideo> videos ;
    private Context context;
    LayoutInflater inflater;
    OnCallback callback;
    private static final String TAG = YoutubeVideoAdapter.class.getSimpleName();
    /**
     * Loaded once in the constructor from assets. It is not read anywhere else in the code shown.
     */
    Typeface fontAwesomeFont;
    SharedPreferences sharedPreferences;
    private static final String PREF_NAME = "USER_PREFERENCES";

    public interface OnCallback {
        public void selectedVideo(YoutubeVideo video);
    }

    /**
     * The context must implement OnCallback or construction fails with a RuntimeException. Font
     * loading then happens last, after the callback check.
     */
    public YoutubeVideoAdapter(Context context, List<YoutubeVideo> videos) {
        this.context = context;
        this.videos = videos;
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (context instanceof OnCallback) {
            callback = (OnCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        fontAwesomeFont = Typeface.createFromAsset(context.getAssets(),"fontawesome-webfont.ttf");
    }

    @Override
    public int getCount() {
        return this.videos.size();
    }

    /**
     * Returns null, and getItemId below returns 0 for every position, so callers get videos
     * through the click callback rather than through these methods.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Looks up an R.drawable constant by field name through reflection. Any failure, such as an
     * unknown name, is logged and returns -1.
     */
    private int getResId(String resName) {
        try {
            Field idField = R.drawable.class.getField(resName);
            return idField.getInt(null);
        } catch (Exception e) {
            Log.e("CountryCodePicker", "Failure to get drawable id.", e);
            return -1;
        }
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Cell cell;

        // A null view means there is no recycled row, so a new row is inflated and its children
        // are cached in a Cell. Otherwise the cached Cell is reused.
        if (view == null) {
            cell = new Cell();
            view = inflater.inflate(R.layout.youtube_item_row, null);
            cell.title = view.findViewById(R.id.title);
            cell.description =  view.findViewById(R.id.channel_title);
            cell.imageView =  view.findViewById(R.id.video_thumb);
            view.setTag(cell);
        } else {
            cell = (Cell) view.getTag();
        }
        final YoutubeVideo video = this.videos.get(position);
        cell.title.setText(video.getVideoTitle());
        cell.description.setText(video.getVideoChannelTitle());
        // Placeholder and error share the YouTube drawable, and fitCenter keeps the whole
        // thumbnail visible.
        RequestOptions defaultOptions = new RequestOptions();
        defaultOptions.placeholder(R.drawable.youtube);
        defaultOptions.apply(RequestOptions.fitCenterTransform());
        defaultOptions.error(R.drawable.youtube);
        Glide.with(this.context).
                applyDefaultRequestOptions(defaultOptions).
                load(video.getVideoThumbnail()).
                into(cell.imageView);
        // Replaced on every bind, so a recycled row always reports the video it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.selectedVideo(video);

            }
        });
        return view;
    }

    /**
     * Static holder for one row's child views. It is stored as the view's tag.
     */
    static class Cell {
        public TextView title, description;
        public ImageView imageView;
    }
}
