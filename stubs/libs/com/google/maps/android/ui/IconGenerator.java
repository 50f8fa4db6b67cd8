// Stand-in for the Google Maps utility library's clustering (com.google.maps.android), which works
// only on the Play services map; none is here. Written from how this app's member map and cluster
// renderer call it.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Draws marker icons: a rounded bubble in the chosen style around a content view, by default a
 * text view.
 */
public class IconGenerator {

    public static final int STYLE_BLUE = 4;
    public static final int STYLE_ORANGE = 7;

    private final FrameLayout container;
    private final TextView textView;
    private View contentView;

    public IconGenerator(Context context) {
        container = new FrameLayout(context);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        setContentView(textView);
        setStyle(0);
    }

    public void setContentView(View contentView) {
        container.removeAllViews();
        container.addView(contentView);
        this.contentView = contentView;
    }

    public void setStyle(int style) {
        GradientDrawable bubble = new GradientDrawable();
        bubble.setCornerRadius(8 * container.getResources().getDisplayMetrics().density);
        bubble.setColor(style == STYLE_BLUE ? 0xFF0099CC : style == STYLE_ORANGE ? 0xFFFF8800 : Color.WHITE);
        textView.setTextColor(style == STYLE_BLUE || style == STYLE_ORANGE ? Color.WHITE : Color.BLACK);
        container.setBackground(bubble);
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        contentView.setPadding(left, top, right, bottom);
    }

    public Bitmap makeIcon(CharSequence text) {
        textView.setText(text);
        return makeIcon();
    }

    public Bitmap makeIcon() {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        container.measure(unspecified, unspecified);
        int width = Math.max(1, container.getMeasuredWidth());
        int height = Math.max(1, container.getMeasuredHeight());
        container.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        container.draw(new Canvas(bitmap));
        return bitmap;
    }
}
