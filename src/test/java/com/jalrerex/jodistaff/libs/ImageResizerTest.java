/*
 * Checks ImageResizer.resize in FIT_TO_WIDTH mode on a 1500x1000 image, red on the left half and
 * blue on the right. It asserts the output size and that each half keeps its colour.
 */
package com.jalrerex.jodistaff.libs;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.jalrerex.jodistaff.libs.ImageResize.ImageResizer;
import com.jalrerex.jodistaff.libs.ImageResize.operations.ResizeMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageResizerTest {

    @Test
    public void fitToWidthTakesTheWidthAndKeepsTheProportionsWhateverHeightIsAsked() {
        Bitmap image = Bitmap.createBitmap(1500, 1000, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 750, 1000, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(750, 0, 1500, 1000, paint);

        // The height argument of 5 has no effect in this mode: 1000 * 1024 / 1500 = 682.67, and
        // the expected height of 682 shows it is truncated.
        Bitmap resized = ImageResizer.resize(image, 1024, 5, ResizeMode.FIT_TO_WIDTH);

        assertEquals(1024, resized.getWidth());
        assertEquals(682, resized.getHeight());
        // Row 341 is the middle row. The halves now meet at x 512, so x 100 and x 900 are far from
        // the blended seam and can be checked for exact colours.
        assertEquals(Color.RED, resized.getPixel(100, 341));
        assertEquals(Color.BLUE, resized.getPixel(900, 341));
    }
}
