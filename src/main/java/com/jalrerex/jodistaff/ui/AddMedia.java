/*
 * onCreate decides between adding and editing: a positive "id" extra that finds a stored record
 * sets mediaId, and that value then picks the endpoint, the title and the progress and toast
 * texts. The record goes to the stepper adapter, and setMediaFragment keeps the MediaStep1 it is
 * given so that images picked in the chooser, which arrive in onActivityResult, can be handed to
 * it. setImage builds and sends the request, blocks the screen with a progress dialog, and on
 * success saves the server's copy through Database.addMedia and closes the activity.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.MediaStepperAdpter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.libs.Cropper.CropImage;
import com.jalrerex.jodistaff.model.Media;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Adds a media item (a caption and an image) or, with an "id" extra of a stored item, edits it:
 * hosts MediaStep1, posts media/create or media/update and stores the item the server answers.
 */
public class AddMedia extends AppCompatActivity implements StepperLayout.StepperListener,
        MediaStepperAdpter.OnCallback, MediaStep1.OnCallback {

    /**
     * Builds the OkHttp calls; when it returns null, nothing is sent and no dialog is shown.
     */
    private final ZDBHelper dbHelper = new ZDBHelper();
    private MediaStep1 mediaStep1;
    /**
     * 0 means a new item; it stays 0 unless onCreate finds the stored record.
     */
    private int mediaId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null); // steps take the record in their constructors, so none is restored
        Database.initiate(this);
        Media media = null;
        if (getIntent().getIntExtra("id", 0) > 0) {
            media = Database.getMediaData(getIntent().getIntExtra("id", 0));
        }
        // An id that yields no record falls back to a fresh Media, so the screen becomes an add
        // and mediaId stays 0.
        if (media != null) {
            mediaId = media.getId();
        } else {
            media = new Media();
        }
        setContentView(R.layout.activity_stepper);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_stepper));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(mediaId > 0 ? "Edit Media" : "Add Media");
        StepperLayout stepperLayout = (StepperLayout) findViewById(R.id.stepperLayout);
        stepperLayout.setAdapter(new MediaStepperAdpter(getSupportFragmentManager(), this, media));
    }

    @Override
    public void setMediaFragment(MediaStep1 mediaStep1) {
        this.mediaStep1 = mediaStep1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed chooser pick is passed on; a cancelled pick, another request code, or a
        // step not yet registered is ignored.
        if (resultCode == RESULT_OK && requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE && mediaStep1 != null) {
            mediaStep1.updatePhoto(CropImage.getPickImageResultUri(this, data).toString());
        }
    }

    /** data: "caption", and "file", the picked image's path or "" to keep the stored one. */
    @Override
    public void setImage(JSONObject data) {
        try {
            JSONObject params = new JSONObject();
            params.put("caption", data.getString("caption"));
            // Example: editing item 12 with caption "Hi" sends
            // {"caption":"Hi","type":1,"mediaId":12} to media/update; adding leaves out mediaId
            // and goes to media/create.
            params.put("type", 1);
            String url = "media/create";
            if (mediaId > 0) {
                params.put("mediaId", mediaId);
                url = "media/update";
            }
            String file = data.getString("file");
            // An empty "file" sends a plain form, so an edit keeps the stored image; otherwise the
            // file goes as the "url" part of a multipart upload.
            Map<String, File> files = file.equals("") ? Collections.<String, File>emptyMap()
                    : Collections.singletonMap("url", new File(file));
            Call call = files.isEmpty() ? dbHelper.formSubmit(this, url, params, "POST")
                    : dbHelper.fileUpload(this, url, params, new HashMap<>(files), "POST");
            if (call == null) return;
            // The dialog cannot be cancelled and is dismissed in both callbacks, so the screen
            // stays blocked until the server answers or the call fails.
            MaterialDialog progress = new MaterialDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme))
                    .content(mediaId > 0 ? "Updating Media..." : "Adding Media...")
                    .progress(true, 0)
                    .cancelable(false)
                    .show();
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp runs callbacks on a background thread, so dialog and toast work is
                    // moved to the UI thread.
                    runOnUiThread(() -> {
                        progress.dismiss();
                        Toast.makeText(AddMedia.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body is read to a string on the callback thread, before switching
                    // threads.
                    String body = response.body().string();
                    response.body().close();
                    runOnUiThread(() -> {
                        progress.dismiss();
                        try {
                            JSONObject reply = new JSONObject(body);
                            // A reply other than "success" shows its "errors" text and leaves the
                            // activity open for another try; a missing status or errors key ends
                            // in the catch below.
                            if (!reply.getString("status").equals("success")) {
                                CommonHelper.showError(AddMedia.this, reply.getString("errors"));
                                return;
                            }
                            JSONObject saved = reply.getJSONObject("data");
                            Media media = new Media();
                            // The id is required, because getInt throws if it is absent; the other
                            // fields use opt getters, which give an empty string or 0 when a key
                            // is missing.
                            media.setId(saved.getInt("id"));
                            media.setCaption(saved.optString("caption"));
                            media.setFile(saved.optString("url"));
                            media.setType(saved.optInt("type"));
                            media.setCreatedOn(saved.optString("createdOn"));
                            media.setUpdatedOn(saved.optString("updatedOn"));
                            Database.addMedia(Collections.singletonList(media));
                            Toasty.success(AddMedia.this, mediaId > 0 ? "Media Updated" : "Media Added", Toast.LENGTH_LONG).show();
                            finish();
                        } catch (Exception e) {
                            CommonHelper.showError(AddMedia.this, "Something went wrong! Please restart the app and try again.");
                        }
                    });
                }
            });
        } catch (Exception e) {
            // An exception while building the request is only logged, so no message reaches the
            // user.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCompleted(View completeButton) {
    }

    @Override
    public void onError(VerificationError verificationError) {
    }

    @Override
    public void onStepSelected(int newStepPosition) {
    }

    @Override
    public void onReturn() {
    }
}
