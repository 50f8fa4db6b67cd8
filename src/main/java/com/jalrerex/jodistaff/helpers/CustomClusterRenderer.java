package com.jalrerex.jodistaff.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalrerex.jodistaff.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

/**
 * CUSTOM RENDERER FOR MAP CLUSTERING
 */
public class CustomClusterRenderer extends DefaultClusterRenderer<LocationCoordinates>
{
    private final Context mContext;
    public static final String TAG = "CustomClusterRenderer";
    private IconGenerator mIconGenerator;
    private ImageView mImageView;
    private int mDimension;
    private GoogleMap gmap;
    RequestOptions requestOptions;

    public CustomClusterRenderer(Context context, GoogleMap map,
                                 ClusterManager<LocationCoordinates> clusterManager)
    {
        super(context, map, clusterManager);
        // One ImageView is reused for every item. IconGenerator draws its current content into
        // each marker bitmap.
        this.mImageView = new ImageView(context);
        // This size and the padding below are raw pixels, not dp.
        mDimension = 100;
        this.mImageView.setLayoutParams(new ViewGroup.LayoutParams(mDimension, mDimension));
        int padding = 4;
        this.mImageView.setPadding(padding, padding, padding, padding);
        this.mContext = context;
        this.gmap = map;
        requestOptions = new RequestOptions();
        mIconGenerator = new IconGenerator(this.mContext);
        mIconGenerator.setContentView(mImageView);
        requestOptions.placeholder(R.drawable.pro_image_placeholder_bw);
        requestOptions.apply(RequestOptions.centerCropTransform());
        requestOptions.error(R.drawable.image_loading_failed);
        requestOptions.transforms(new RoundedCorners(12));
    }

    /**
     * Renders cluster items, this can also be edited to display multiple images
     *
     * @param item          the cluster items
     * @param markerOptions the maker options
     */
    @Override
    protected void onBeforeClusterItemRendered(LocationCoordinates item, MarkerOptions markerOptions)
    {
        Log.d(TAG, "onBeforeClusterItemRendered: " + item.getName() + " " + item.getImage());

        // The marker starts with the placeholder. The item's image is loaded in onClusterItemRendered
        // and replaces the icon once ready.
        mImageView.setImageResource(R.drawable.pro_image_placeholder_bw);


        Bitmap icon = mIconGenerator.makeIcon();
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon)).title(item.getName());
    }

    @Override
    protected void onClusterItemRendered(LocationCoordinates item, final Marker marker)
    {
        Glide.with(mContext).setDefaultRequestOptions(requestOptions).load(item.getImage()).into(new SimpleTarget<Drawable>(mDimension, mDimension)
        {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition)
            {
                mImageView.setImageDrawable(resource);
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon()));
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable)
            {
                mImageView.setImageDrawable(errorDrawable);
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(mIconGenerator.makeIcon()));
            }
        });
    }


    /**
     * renders clusters when there are at least 2 items, this can be edited to set a custom limit
     *
     * @param cluster       items of the cluster
     * @param markerOptions markerOptions
     */
    @Override
    protected void onBeforeClusterRendered(Cluster<LocationCoordinates> cluster, MarkerOptions markerOptions)
    {
        // A fresh generator per cluster keeps the cluster style and padding separate from the item
        // generator.
        IconGenerator mClusterIconGenerator = new IconGenerator(mContext);

        // 7 or fewer items are drawn blue, and 8 or more orange.
        if (cluster.getSize() < 8)
        {
            mClusterIconGenerator.setStyle(IconGenerator.STYLE_BLUE);
        }
        else
        {
            mClusterIconGenerator.setStyle(IconGenerator.STYLE_ORANGE);
        }

        int padding = 5;
        // 20 px left and right, 5 px top and bottom, around the count text.
        mClusterIconGenerator.setContentPadding(20, padding, 20, padding);
        Bitmap icon = mClusterIconGenerator.makeIcon(cluster.getSize() + "");
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon)).title(cluster.getSize()+" Locations in this cluster");
    }

    /**
     * this can be edited to show clusters at custom item amounts. Here it's lowered to 2
     *
     * @param cluster cluster of items
     * @return if it should be rendered as a cluster
     */
    @Override
    protected boolean shouldRenderAsCluster(Cluster cluster)
    {
        // A single item is drawn through onBeforeClusterItemRendered with its own image.
        return cluster.getSize() > 1; //show clusters starting from 2 items
    }
}
