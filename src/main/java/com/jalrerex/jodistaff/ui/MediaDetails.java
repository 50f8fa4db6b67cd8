/*
 * Shows one media item from the local database, chosen by the integer "id" extra, as a caption and
 * an image, and offers edit and delete actions for it. onResume reloads the record from Database
 * and calls setData, so the screen reflects edits made in AddMedia, which the update action opens
 * with the same id. The delete action asks for confirmation and posts the id to media/archive.
 * Only on a success status does it remove the local row and leave the screen. Network callbacks
 * run off the UI thread and post their dialog, toast and navigation steps through runOnUiThread.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Media;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaDetails extends AppCompatActivity {
    private static final String TAG = MediaDetails.class.getSimpleName();
    Gson gson = new Gson();
    SharedPreferences sharedPreferences, devSharedPreferences;
    private static final String DEV_PREF_NAME = "DEV_PREFERENCES";
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Set from the intent in onCreate. It is 0 when the extra is missing, and that hides the menu.
     */
    int mediaId = 0;
    private int memberId = 0;
    String baseUrl = "";
    TextView caption;
    ImageView mediaImage;
    /**
     * Reloaded in every onResume. setData reads it without a null check, so the id must exist in
     * the local media table.
     */
    Media media;
    String  layoutTitle;
    ZDBHelper dbHelper = new ZDBHelper();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_details);

        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME, MODE_PRIVATE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // to put the action arrow on top of toolbar(back)
        setSupportActionBar(toolbar);
        mediaId = getIntent().getIntExtra("id", 0);
        Log.d(TAG,"mediaId"+mediaId);
        // Shows the up arrow; pressing it arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        caption = (TextView) findViewById(R.id.caption_val);
        mediaImage = (ImageView) findViewById(R.id.mediaImage);


        // Lets the window draw its own status bar background instead of a translucent one. Any
        // exception is printed and onCreate continues.
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar.setTitle(layoutTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded here rather than in onCreate so that returning from AddMedia shows the edited
        // record.
        media = Database.getMediaData(mediaId);
        Log.d(TAG,"details::"+gson.toJson(media));
        // Clears the action bar title on every resume.
        setTitle("");
        setData();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs each time the menu is prepared, so clearing first stops the items from being
        // added twice. With mediaId 0 the menu stays empty.
        menu.clear();
        if(mediaId > 0)
             getMenuInflater().inflate(R.menu.news_details_menu, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Up behaves like back and returns to the previous screen.
            onBackPressed();
        } else if (id == R.id.news_action_update) {

            // Opens the editor with the same id; the changes show when onResume reloads the
            // record.
            Intent locIntent = new Intent(MediaDetails.this, AddMedia.class);
            locIntent.putExtra("id", mediaId);
            startActivity(locIntent);

        }
         else if(id == R.id.news_action_delete) {

            // Nothing is sent until the user confirms; Cancel only closes this dialog.
            new MaterialDialog.Builder(MediaDetails.this)
                    .title("Delete Media")
                    .content("Are you sure you want to delete this Media")
                    .positiveText("Delete")
                    .negativeText("Cancel")
                    .cancelable(true)
                    .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        JSONObject paramsDeleteMembers = new JSONObject();
                        try {
                            Log.d(TAG, "LOCATION PARAMETERS");
                            // The server identifies the item only by mediaId.
                            paramsDeleteMembers.put("mediaId", mediaId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, gson.toJson(paramsDeleteMembers));

                        // This dialog cannot be cancelled, so it stays until one of the callbacks
                        // below dismisses it.
                        final MaterialDialog addLocationDialog = new MaterialDialog.Builder(new ContextThemeWrapper(MediaDetails.this, R.style.AppTheme))
                                .content("Deleting Media...")
                                .progress(true, 0)
                                .cancelable(false)
                                .progressIndeterminateStyle(true)
                                .show();

                        try {
                            // enqueue runs the request on a background thread, so each callback
                            // touches the UI only through runOnUiThread.
                            dbHelper.formSubmit(MediaDetails.this, "media/archive", paramsDeleteMembers, "POST")
                                    .enqueue(new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            MediaDetails.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    addLocationDialog.dismiss();
                                                    Toast.makeText(MediaDetails.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            try {
                                                // The body can be read only once; the text is kept
                                                // for logging and parsing.
                                                String myResponse = response.body().string();
                                                response.body().close();
                                                Log.d(TAG, myResponse);

                                                final JSONObject jsonObj = new JSONObject(myResponse);

                                                // This is a full-string regex match against a
                                                // literal, so only an exact "success" counts.
                                                if (jsonObj.getString("status").matches("success")) {

                                                    // The local row is removed only after the server
                                                    // reports success. mediaId is an int, so the where
                                                    // clause is plain text such as "id = 12".
                                                    Database.deleteQuery("media", "id = " + mediaId);

                                                    MediaDetails.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                    Toasty.success(MediaDetails.this, "Media Deleted", Toast.LENGTH_LONG).show();
                                                    addLocationDialog.dismiss();
                                                    // Leaves the screen because the record it showed no
                                                    // longer exists locally.
                                                    onBackPressed();
                                                            }
                                                    });
                                                    return;

                                                } else {
                                                    MediaDetails.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // Dismissing first means the dialog closes even when
                                                                // the response has no "errors" key and getString
                                                                // throws.
                                                                addLocationDialog.dismiss();
                                                                CommonHelper.showError(MediaDetails.this, jsonObj.getString("errors"));
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                MediaDetails.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        addLocationDialog.dismiss();
                                                        Toast.makeText(MediaDetails.this, "Could not delete Media, Please try after some time", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }

                                        }
                                    });
                        } catch (JSONException e) {
                            // formSubmit failures happen before anything is queued, so the dialog
                            // is closed here directly.
                            addLocationDialog.dismiss();
                            e.printStackTrace();
                        } catch (IOException e) {
                            addLocationDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .build().show();

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs media to be non-null, as loaded in onResume.
     */
    public void setData() {
        Log.d(TAG,"data::"+gson.toJson(media));
        caption.setText(media.getCaption());
        RequestOptions options = new RequestOptions();
        options.apply(RequestOptions.centerCropTransform());
        // The error drawable is shown when a load fails.
        options.error(R.drawable.daily_prayers);

        // Loads a fixed image first. The second load below targets the same ImageView, and Glide
        // replaces the earlier request on a view with the later one.
        Glide
                .with(MediaDetails.this)
                .setDefaultRequestOptions(options)
                .load("https://cdn.example/assets/dailyPrayers.jpg")
                .into(mediaImage);
        // image stays empty when the media has no file path; otherwise it holds the stored file
        // string.
        String image = "";
        if (media.getFile() != null && !media.getFile().equals("")) {
            image = media.getFile();
        }
        Glide
                .with(MediaDetails.this)
                .setDefaultRequestOptions(options)
                .load(image)
                .into(mediaImage);


    }
}
