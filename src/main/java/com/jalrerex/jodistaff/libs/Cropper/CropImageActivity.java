/*
 * Runs as an activity for result. It decodes the image behind its intent's Uri and hands it, with
 * the crop options from the intent extras, to a CropImageView that fills the screen, then adds a
 * Crop action to the app bar. Crop compresses the view's cropped bitmap into a new JPEG in the
 * cache directory and finishes with RESULT_OK. A load or write failure finishes through
 * answerError instead.
 */
package com.jalrerex.jodistaff.libs.Cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.jalrerex.jodistaff.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opened by CropImage.ActivityBuilder.start: loads the image from the intent's Uri, lets the user
 * place the crop window, and on Crop writes what it covers as a JPEG to the cache folder and
 * answers with its file Uri. An image that cannot be read or written answers
 * CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error; Back cancels.
 */
public class CropImageActivity extends AppCompatActivity {

    /** Images are loaded at no more than this many pixels a side. */
    private static final int MAX_SIDE = 2048;

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.crop_title);
        Intent intent = getIntent();
        Bitmap bitmap;
        try {
            bitmap = load(intent.getData());
        } catch (IOException e) {
            answerError(e);
            // Returning skips building the view, because answerError has already set the result
            // and called finish.
            return;
        }
        cropImageView = new CropImageView(this);
        // Missing extras mean no guidelines, no aspect ratio, no fixed ratio and a minimum size of
        // zero.
        cropImageView.setImage(bitmap,
                intent.getBooleanExtra(CropImage.EXTRA_GUIDELINES, false),
                intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0),
                intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0),
                intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT, false),
                intent.getIntExtra(CropImage.EXTRA_MIN_WIDTH, 0),
                intent.getIntExtra(CropImage.EXTRA_MIN_HEIGHT, 0));
        setContentView(cropImageView);
    }

    private Bitmap load(Uri uri) throws IOException {
        if (uri == null) throw new FileNotFoundException("No image to crop");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight without allocating
        // pixels. The stream is opened twice because that pass consumes it.
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inSampleSize = 1;
        // The sample size doubles until the longer side fits MAX_SIDE: a 5000x3000 image still
        // needs 2500 at 2, so it takes 4 and loads at 1250x750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // decodeStream returns null for content it cannot decode, and that becomes an error answer
        // here rather than a failure later in the view.
        if (bitmap == null) throw new IOException("Not an image: " + uri);
        return bitmap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.crop_image_menu_crop, Menu.NONE, R.string.crop_action)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.crop_image_menu_crop) {
            crop();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void crop() {
        // The current time in the name gives successive crops different files.
        File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream stream = new FileOutputStream(out)) {
            // A false return from compress is turned into an IOException so it reaches answerError
            // the same way as a stream error; the JPEG quality is 90 of 100.
            if (!cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                throw new IOException("Could not write " + out);
            }
        } catch (IOException e) {
            answerError(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, new CropImage.ActivityResult(Uri.fromFile(out), null)));
        finish();
    }

    private void answerError(Exception error) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE,
                new Intent().putExtra(CropImage.EXTRA_RESULT, new CropImage.ActivityResult(null, error)));
        finish();
    }
}
