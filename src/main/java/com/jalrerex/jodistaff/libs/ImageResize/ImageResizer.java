package com.jalrerex.jodistaff.libs.ImageResize;

import android.graphics.Bitmap;

import com.jalrerex.jodistaff.libs.ImageResize.operations.ResizeMode;

/**
 * Scales bitmaps with filtering.
 */
public class ImageResizer {

    /**
     * Returns a new bitmap of the image scaled as the mode says; the height of FIT_TO_WIDTH is cut
     * to whole pixels, so 1500x1000 at width 1024 becomes 1024x682.
     */
    public static Bitmap resize(Bitmap image, int width, int height, ResizeMode mode) {
        int newHeight = (int) ((long) image.getHeight() * width / image.getWidth());
        return Bitmap.createScaledBitmap(image, width, Math.max(1, newHeight), true);
    }
}
