/*
 * Shows a full-screen, swipeable dialog of pictures with a page counter. onCreateView serialises
 * each item of the "images" argument with Gson, reads its "url" field into the shared urls list,
 * and clamps the start "position" into that list. SlidesAdapter builds one zoomable image view per
 * page from urls and loads each with Glide on the stored context. A page-change listener and a
 * direct first call to showCount keep the counter in step. setContext only takes effect if it runs
 * before the view is created; otherwise the hosting activity is used.
 */
package com.jalrerex.jodistaff.ui;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.TouchImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over a list of pictures. Arguments: "images", a Serializable list of items
 * that each carry their picture address in a "url" field (member photos and documents, chat
 * images), and "position", the one shown first (default 0). A counter shows "n of total".
 */
public class SlideshowDialogFragment extends DialogFragment {

    private Context context;
    /**
     * Filled by onCreateView and read by SlidesAdapter and showCount. Being final, the adapter
     * always sees the same list object.
     */
    private final List<String> urls = new ArrayList<>();
    private TextView count;

    public static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    /** The context the pictures are loaded with. */
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_slider, container, false);
        if (context == null) {
            context = getActivity();
        }
        // Emptied first so that a re-created view does not append a second copy of the addresses.
        urls.clear();
        int position = 0;
        Bundle bundle = getArguments();
        if (bundle != null) {
            Gson gson = new Gson();
            Object images = bundle.getSerializable("images");
            if (images instanceof List) {
                for (Object image : (List<?>) images) {
                    JsonElement url = gson.toJsonTree(image).getAsJsonObject().get("url");
                    // An item without a string url still gets a slot holding an empty string, so
                    // page indexes stay aligned with the argument list.
                    urls.add(url != null && url.isJsonPrimitive() ? url.getAsString() : "");
                }
            }
            // Clamps into 0..size-1. With 5 urls, position 9 becomes 4. With no urls, min gives -1
            // and max lifts it to 0.
            position = Math.max(0, Math.min(bundle.getInt("position", 0), urls.size() - 1));
        }
        count = (TextView) view.findViewById(R.id.lbl_count);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        viewPager.setAdapter(new SlidesAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                showCount(page);
            }
        });
        // With false the pager jumps without animation. Jumping to page 0, which is already
        // current, fires no onPageSelected, so the counter is set directly on the next line.
        viewPager.setCurrentItem(position, false);
        showCount(position);
        return view;
    }

    private void showCount(int page) {
        // The counter is 1-based: page index 2 of 5 urls shows "3 of 5".
        count.setText((page + 1) + " of " + urls.size());
    }

    /**
     * Each page object is the image view itself. That is why isViewFromObject compares by identity
     * and destroyItem removes the returned object.
     */
    private class SlidesAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TouchImageView imageView = (TouchImageView) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.image_fullscreen_preview, container, false);
            // Uses the fragment's stored context rather than the container's. A page reloads its
            // picture each time the pager re-creates it.
            Glide.with(context).load(urls.get(position)).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
