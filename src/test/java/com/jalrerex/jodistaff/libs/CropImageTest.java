/*
 * Tests the image cropper end to end under Robolectric, with native graphics so the bitmaps hold
 * real pixels. image writes a three-band PNG to a temp file. startCrop opens the crop from a bare
 * host activity through the CropImage builder, then builds the activity that was asked for from
 * the recorded intent. cropAndRead presses the crop menu item and decodes the file the result
 * points to. The tests cover the default square crop, drags that the image edge and the minimum
 * size hold back, and a source that cannot be read finishing with the error result code.
 */
package com.jalrerex.jodistaff.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.libs.Cropper.CropImageActivity;
import com.jalrerex.jodistaff.libs.Cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {

    /** An 800x400 image: green up to x 200, red up to x 400, blue after. */
    private Uri image() throws Exception {
        // Each band has its own colour, so one pixel of the output shows which part of the source
        // the crop took: x 0 to 200 is green, 200 to 400 is red and 400 to 800 is blue.
        Bitmap bitmap = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 0, 200, 400, paint);
        paint.setColor(Color.RED);
        canvas.drawRect(200, 0, 400, 400, paint);
        paint.setColor(Color.BLUE);
        canvas.drawRect(400, 0, 800, 400, paint);
        // A new temp file on each call keeps tests from sharing a source, and the file Uri lets
        // the crop screen open it the way it opens a picked image.
        File file = File.createTempFile("source", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the source keeps exact band colours and only the crop output can
            // soften them.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Starts the crop as the app's screens do and returns the crop activity it opened. */
    private CropImageActivity startCrop(Uri source) {
        // A plain Activity is enough as host, because Robolectric records the intent passed to
        // startActivityForResult instead of launching another screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A fixed 1:1 ratio, a 200x200 minimum, no auto zoom and FIT_CENTER make both the starting
        // window and the limits on the drags predictable.
        CropImage.activity(source)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMinCropResultSize(200, 200)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setAutoZoomEnabled(false)
                .setScaleType(CropImageView.ScaleType.FIT_CENTER)
                .setAspectRatio(1, 1)
                .setFixAspectRatio(true)
                .start(host);
        // The request code must be CropImage's own, so that a host's onActivityResult can tell the
        // crop result apart from others.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, started.requestCode);
        // The crop screen reads its source Uri and all the options above from this intent.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get();
        // Runs the work the crop screen posted to the main thread, so that on return the image is
        // shown or the error result is already set.
        shadowOf(Looper.getMainLooper()).idle();
        return crop;
    }

    /**
     * Fails the test unless the crop gives RESULT_OK with no error, then decodes the saved file
     * named by the result's Uri.
     */
    private Bitmap cropAndRead(CropImageActivity crop) {
        shadowOf(crop).clickMenuItem(R.id.crop_image_menu_crop);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        CropImage.ActivityResult result = CropImage.getActivityResult(shadowOf(crop).getResultIntent());
        assertNull(result.getError());
        return BitmapFactory.decodeFile(new File(result.getUri().getPath()).getPath());
    }

    /**
     * Each channel may differ by under 40, because the saved output can be lossy and scaling
     * blends pixels. The actual colour in hex is the failure message.
     */
    private static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    @Test
    public void cropsTheCentredSquareOfTheAspectRatioIntoAJpegFile() throws Exception {
        // At 1:1 on an 800x400 image the starting window is the centred 400x400 square, image x
        // 200 to 600. Output pixel (100,200) comes from source x 300, which is red, and (300,200)
        // from source x 500, which is blue.
        Bitmap cropped = cropAndRead(startCrop(image()));

        assertEquals(400, cropped.getWidth());
        assertEquals(400, cropped.getHeight());
        assertColor(Color.RED, cropped.getPixel(100, 200));
        assertColor(Color.BLUE, cropped.getPixel(300, 200));
    }

    @Test
    public void windowMovesOnlyInsideTheImageAndShrinksNoFurtherThanTheMinimumAtItsRatio() throws Exception {
        CropImageActivity crop = startCrop(image());
        View view = crop.findViewById(android.R.id.content);
        CropImageView cropView = (CropImageView) ((android.view.ViewGroup) view).getChildAt(0);
        // FIT_CENTER scales the whole image into the view, and left and top are the margins, so
        // image point (x,y) is at view point left + x*scale, top + y*scale.
        float scale = Math.min(cropView.getWidth() / 800f, cropView.getHeight() / 400f);
        float left = (cropView.getWidth() - 800 * scale) / 2;
        float top = (cropView.getHeight() - 400 * scale) / 2;

        // Drag the middle of the window (image 400,200) far past the left edge: it stops at x 0.
        drag(cropView, left + 400 * scale, top + 200 * scale, left - 300 * scale, top + 200 * scale);
        // Drag its bottom-right corner (now image 400,400) almost onto the top-left one.
        drag(cropView, left + 400 * scale, top + 400 * scale, left + 10 * scale, top + 30 * scale);
        // The first drag asks to move the window 700 image pixels left, and the image edge stops
        // it at x 0, giving 0..400. The second drag pulls the corner toward (10,30), but the 1:1
        // ratio and the 200 minimum leave 0..200 square.
        Bitmap cropped = cropAndRead(crop);

        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        // Output (100,100) is source (100,100), inside the green band.
        assertColor(Color.GREEN, cropped.getPixel(100, 100));
    }

    /**
     * Sends down, one move and up, all with the same timestamp, so the whole distance arrives in a
     * single move event and the view must clamp it in one step.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void anImageThatCannotBeReadAnswersTheErrorCode() {
        // This file does not exist, so loading fails without the crop menu being used.
        CropImageActivity crop = startCrop(Uri.fromFile(new File("/nonexistent/picked.jpg")));

        // The failed load alone sets the error result code, with no output Uri and the
        // FileNotFoundException from opening the source as the error.
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, shadowOf(crop).getResultCode());
        CropImage.ActivityResult result = CropImage.getActivityResult(shadowOf(crop).getResultIntent());
        assertNull(result.getUri());
        assertTrue(result.getError() instanceof FileNotFoundException);
    }
}
