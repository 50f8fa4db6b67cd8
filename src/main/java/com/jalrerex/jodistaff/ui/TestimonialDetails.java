/*
 * Shows one testimonial as a web page and lets the user open an edit screen for it or archive it.
 * onCreate reads the title, the numeric id and a fallback url from the launching Intent. onResume
 * then picks the API base from a developer flag and loads either the testimonial endpoint with the
 * saved token (when the id is above 0) or the passed url. The edit and delete menu only appears
 * when an id was given. Deleting asks for confirmation, posts the id to "testimonial/archive"
 * through ZDBHelper, and on a "success" status removes the local row and leaves the screen.
 */
package com.jalrerex.jodistaff.ui;

import android.content.Context;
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
import android.webkit.WebView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TestimonialDetails extends AppCompatActivity {
    private static final String TAG = TestimonialDetails.class.getSimpleName();
    /**
     * Two preference files are read: the user file supplies MEM_ID and TOKEN, the developer file
     * supplies IS_DEVELOPER.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String DEV_PREF_NAME = "DEV_PREFERENCES";
    String layoutTitle;
    Gson gson = new Gson();

    WebView webView;
    /**
     * postUrl is rebuilt on every resume; url is used only when testimonialPostId is 0 or less.
     */
    String postUrl = "";
    String url = "";
    int testimonialPostId = 0;
    SharedPreferences sharedPreferences;
    SharedPreferences devSharedPreferences;
    private int memberId = 0;
    /**
     * Set here and in onCreate, then overwritten in onResume before any use, so the developer flag
     * decides the final value.
     */
    String baseUrl = "";
    ZDBHelper dbHelper = new ZDBHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        // Both preference handles must exist before onResume reads them, which holds because
        // onCreate always runs first.
        sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME, Context.MODE_PRIVATE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        baseUrl = getString(R.string.appAPIUrl);
        webView = findViewById(R.id.news_web_view);
        // JavaScript is enabled so scripts in the loaded page can run.
        webView.getSettings().setJavaScriptEnabled(true);
        Intent intent = getIntent();
        layoutTitle = intent.getStringExtra("title");
        Log.d(TAG, "onCreate:TITLE " + layoutTitle);
        // A missing "id" extra gives 0, which makes onResume load the "url" extra instead and
        // keeps the edit/delete menu hidden.
        testimonialPostId = intent.getIntExtra("id", 0);
        url = intent.getStringExtra("url");
        memberId = sharedPreferences.getInt("MEM_ID", 0);
        // getSupportActionBar only returns the toolbar's bar after setSupportActionBar above, so
        // these calls must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The status bar flag changes sit in a try block so a failure there is only printed and
        // does not stop the screen from opening.
        try {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        toolbar.setTitle(layoutTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is read on every resume, so changing it elsewhere takes effect when the user
        // returns here; only the value 1 selects the local API, and any other or missing value
        // selects the normal one.
        if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1)
            baseUrl = getString(R.string.appAPIUrlLocal);
        else
            baseUrl = getString(R.string.appAPIUrl);
        if (testimonialPostId > 0) {
            // For id 42 this gives baseUrl + "testimonial/42?token=" + the saved token; with no
            // saved token the query ends in an empty "?token=".
            postUrl = baseUrl + "testimonial/" + testimonialPostId + "?token=" + sharedPreferences.getString("TOKEN", "");
        } else {
            postUrl = url;
        }
        // The page reloads on each resume, so changes made in AddTestimonial show when the user
        // comes back.
        webView.loadUrl(postUrl);
        // keep the token out of the log
        Log.d(TAG, "onResume:POSTURL" + (testimonialPostId > 0 ? baseUrl + "testimonial/" + testimonialPostId : postUrl));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared before inflating so repeated prepare calls do not add duplicate
        // items; with no id nothing is added.
        if (testimonialPostId > 0) {
            menu.clear();
            getMenuInflater().inflate(R.menu.news_details_menu, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only delegates; the items are added in onPrepareOptionsMenu.
        return super.onCreateOptionsMenu(menu);
    }

    // handle toolbar menu items
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back; update opens AddTestimonial with the same id; delete shows a
        // confirmation dialog first.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.news_action_update) {
            Intent intent = new Intent(TestimonialDetails.this, AddTestimonial.class);
            intent.putExtra("id", testimonialPostId);
            startActivity(intent);
        } else if (id == R.id.news_action_delete) {
            new MaterialDialog.Builder(this)
                    .title("Delete FAQ")
                    .content("Are you sure you want to delete this FAQ")
                    .positiveText("Delete")
                    .negativeText("Cancel")
                    .cancelable(true)
                    .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            final JSONObject jsonObject = new JSONObject();
                            try {
                                Log.d(TAG, "LOCATION PARAMETERS");
                                jsonObject.put("id", testimonialPostId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.d(TAG, gson.toJson(jsonObject));

                            // The progress dialog cannot be cancelled and blocks the screen until
                            // one of the paths below dismisses it; each success, error and
                            // exception path does.
                            final MaterialDialog addLocationDialog = new MaterialDialog.Builder(new ContextThemeWrapper(TestimonialDetails.this, R.style.AppTheme))
                                    .content("Deleting FAQ...")
                                    .progress(true, 0)
                                    .cancelable(false)
                                    .progressIndeterminateStyle(true).show();

                            try {
                                // enqueue returns at once and OkHttp calls the callback on a
                                // background thread, which is why each UI change below goes
                                // through runOnUiThread.
                                dbHelper.formSubmit(TestimonialDetails.this, "testimonial/archive", jsonObject, "POST").enqueue(
                                        new okhttp3.Callback() {
                                            @Override
                                            public void onFailure(Call call, final IOException e) {
                                                TestimonialDetails.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        addLocationDialog.dismiss();
                                                        Toast.makeText(TestimonialDetails.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                try {
                                                    // The whole body is read into a string before the
                                                    // body is closed, so parsing works on the saved
                                                    // text.
                                                    String obj = response.body().string();
                                                    response.body().close();
                                                    Log.d(TAG, obj);
                                                    final JSONObject jsonObj = new JSONObject(obj);
                                                    // matches treats "success" as a pattern over the
                                                    // whole string, so only an exact "success" status
                                                    // takes this branch; "Success" or any other value
                                                    // goes to the error branch, and a missing "status"
                                                    // key throws and lands in the catch below.
                                                    if (jsonObj.getString("status").matches("success")) {
                                                        // The matching row is removed from the local
                                                        // "testimonial" table on the background thread,
                                                        // before the UI update, so the local copy agrees
                                                        // with the server.
                                                        Database.deleteQuery("testimonial", "id = " + testimonialPostId);
                                                        TestimonialDetails.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toasty.success(TestimonialDetails.this, "Post Deleted", Toast.LENGTH_LONG).show();
                                                                addLocationDialog.dismiss();
                                                                // Leaving the screen after success stops the user
                                                                // from acting on a testimonial that is already
                                                                // archived.
                                                                onBackPressed();
                                                            }
                                                        });
                                                    } else {
                                                        TestimonialDetails.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    addLocationDialog.dismiss();
                                                                    // The server's "errors" value is shown as a string;
                                                                    // if that key is absent the JSONException is only
                                                                    // printed, and the progress dialog has already been
                                                                    // dismissed.
                                                                    CommonHelper.showError(TestimonialDetails.this, jsonObj.getString("errors"));
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    }
                                                } catch (final Exception e) {
                                                    addLocationDialog.dismiss();
                                                    e.printStackTrace();
                                                    TestimonialDetails.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(TestimonialDetails.this, "Could not delete post, Please try after some time", Toast.LENGTH_SHORT).show();
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                );
                            } catch (JSONException e) {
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
                            // Cancelling only closes the confirmation; no request is made.
                            dialog.dismiss();
                        }
                    }).build().show();
        }
        // Every item, handled here or not, still passes to the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
