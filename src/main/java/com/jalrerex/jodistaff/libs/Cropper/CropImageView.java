/*
 * Keeps the bitmap and the crop window in bitmap pixel coordinates. Every draw and touch first
 * calls layoutImage to recompute the scale and offset that map between view and image. onDraw maps
 * the window out to shade the rest of the image and draw the border and grid. onTouchEvent maps
 * touches in, chooses a corner or the inside, and moves or resizes the window within the image.
 * setImage must run before drawing or touching does anything.
 */
package com.jalrerex.jodistaff.libs.Cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows an image whole and centred with a crop window over it. Dragging inside the window moves
 * it; dragging a corner resizes it, keeping the aspect ratio when that is fixed and never below
 * the minimum size. The window is kept in image pixels, so getCroppedImage cuts exactly what it
 * covers.
 */
public class CropImageView extends View {

    public enum CropShape {
        RECTANGLE
    }

    public enum Guidelines {
        ON
    }

    public enum ScaleType {
        FIT_CENTER
    }

    private final Paint shade = new Paint();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint grid = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchSlop;

    private Bitmap bitmap;
    private final RectF window = new RectF();
    private boolean guidelines;
    private int aspectX;
    private int aspectY;
    private boolean fixAspectRatio;
    private float minWidth;
    private float minHeight;

    private float scale;
    private float offsetX;
    private float offsetY;
    /** -1 nothing, 0-3 the corner being dragged (left-top, right-top, right-bottom, left-bottom), 4 the whole window. */
    private int dragging = -1;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // touchSlop is 24 dp in screen pixels; hit divides it by scale to get the grab distance in
        // image pixels.
        touchSlop = 24 * density;
        shade.setColor(0x99000000);
        border.setColor(Color.WHITE);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(2 * density);
        grid.setColor(0x99FFFFFF);
        grid.setStrokeWidth(density);
    }

    /**
     * Sets the image and the crop options and starts the window at the largest centred rectangle
     * of the aspect ratio (the whole image when there is none).
     */
    void setImage(Bitmap bitmap, boolean guidelines, int aspectX, int aspectY, boolean fixAspectRatio,
                  int minWidth, int minHeight) {
        this.bitmap = bitmap;
        this.guidelines = guidelines;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        // A fixed ratio needs both parts positive, because resize divides by them.
        this.fixAspectRatio = fixAspectRatio && aspectX > 0 && aspectY > 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float w = width;
        float h = height;
        if (aspectX > 0 && aspectY > 0) {
            // Example: a 1000x800 image at 1:1 first tries 1000x1000, which is too tall, so the
            // window becomes 800x800 with its left edge at 100.
            h = w * aspectY / aspectX;
            if (h > height) {
                h = height;
                w = h * aspectX / aspectY;
            }
        }
        // The minimums are capped at the starting window so that a minimum larger than the image
        // can still be met.
        this.minWidth = Math.min(minWidth, w);
        this.minHeight = Math.min(minHeight, h);
        if (this.fixAspectRatio) {
            // The smallest window of the ratio that is at least the minimum both ways.
            float byWidth = this.minWidth * aspectY / aspectX;
            // Example at 16:9 with a 100x100 minimum: 100 wide gives 56.25 tall, which is below
            // 100, so the width becomes 177.78 for a 177.78x100 minimum.
            if (byWidth >= this.minHeight) {
                this.minHeight = byWidth;
            } else {
                this.minWidth = this.minHeight * aspectX / aspectY;
            }
        }
        window.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        invalidate();
    }

    /** The part of the image under the crop window, in image pixels. */
    Rect getCropRect() {
        Rect rect = new Rect(Math.round(window.left), Math.round(window.top), Math.round(window.right), Math.round(window.bottom));
        // Rounding can put an edge just past the bitmap, so the rectangle is clipped before
        // createBitmap uses it.
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return rect;
    }

    Bitmap getCroppedImage() {
        Rect rect = getCropRect();
        return Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    private void layoutImage() {
        // The scale is the smaller of the two ratios and the offsets centre the image, so a
        // 1000x500 image in a 500x500 view gets scale 0.5 and offsetY 125.
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;
        layoutImage();
        RectF shown = new RectF(offsetX, offsetY, offsetX + bitmap.getWidth() * scale, offsetY + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, shown, null);
        RectF w = new RectF(offsetX + window.left * scale, offsetY + window.top * scale,
                offsetX + window.right * scale, offsetY + window.bottom * scale);
        // Four bands above, below, left and right of the window darken the image outside it
        // without covering the window.
        canvas.drawRect(shown.left, shown.top, shown.right, w.top, shade);
        canvas.drawRect(shown.left, w.bottom, shown.right, shown.bottom, shade);
        canvas.drawRect(shown.left, w.top, w.left, w.bottom, shade);
        canvas.drawRect(w.right, w.top, shown.right, w.bottom, shade);
        if (guidelines) {
            for (int i = 1; i < 3; i++) {
                float x = w.left + w.width() * i / 3;
                float y = w.top + w.height() * i / 3;
                canvas.drawLine(x, w.top, x, w.bottom, grid);
                canvas.drawLine(w.left, y, w.right, y, grid);
            }
        }
        canvas.drawRect(w, border);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) return false;
        layoutImage();
        // Touches are converted to image pixels so that every window change is in the window's own
        // units.
        float x = (event.getX() - offsetX) / scale;
        float y = (event.getY() - offsetY) / scale;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = hit(x, y);
                lastX = x;
                lastY = y;
                // Returning false for a press away from the window and its corners means the view
                // gets no further events from that gesture.
                return dragging != -1;
            case MotionEvent.ACTION_MOVE:
                if (dragging == 4) {
                    // The move is clamped so the window stops at the image edges without
                    // shrinking, with dx kept between -left and width-right.
                    float dx = Math.max(-window.left, Math.min(bitmap.getWidth() - window.right, x - lastX));
                    float dy = Math.max(-window.top, Math.min(bitmap.getHeight() - window.bottom, y - lastY));
                    window.offset(dx, dy);
                } else if (dragging != -1) {
                    resize(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            // Up, cancel and any other action end the drag.
            default:
                dragging = -1;
                return true;
        }
    }

    private int hit(float x, float y) {
        float slop = touchSlop / scale;
        float[][] corners = {{window.left, window.top}, {window.right, window.top},
                {window.right, window.bottom}, {window.left, window.bottom}};
        // Corners are tested before the inside, so a press near a corner resizes the window rather
        // than moving it.
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= slop && Math.abs(y - corners[i][1]) <= slop) return i;
        }
        return window.contains(x, y) ? 4 : -1;
    }

    /** Moves the dragged corner towards (x, y), the opposite corner staying where it is. */
    private void resize(float x, float y) {
        boolean left = dragging == 0 || dragging == 3;
        boolean top = dragging == 0 || dragging == 1;
        float anchorX = left ? window.right : window.left;
        float anchorY = top ? window.bottom : window.top;
        // The corner can go only as far as the image edge on its side: anchorX pixels for a left
        // corner, or the width beyond the anchor for a right one.
        float maxW = left ? anchorX : bitmap.getWidth() - anchorX;
        float maxH = top ? anchorY : bitmap.getHeight() - anchorY;
        // Each side is the distance from the anchor, clamped between the minimum and the room
        // available; because of abs, dragging past the anchor never flips the window.
        float w = Math.max(minWidth, Math.min(maxW, Math.abs(x - anchorX)));
        float h = Math.max(minHeight, Math.min(maxH, Math.abs(y - anchorY)));
        if (fixAspectRatio) {
            // With a fixed ratio the height follows the width; if that is too tall, the width is
            // taken from the capped height instead.
            h = w * aspectY / aspectX;
            if (h > maxH) {
                h = maxH;
                w = h * aspectX / aspectY;
            }
        }
        window.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
                left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
    }
}
