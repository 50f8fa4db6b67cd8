/*
 * Displays one news post in a WebView and, for posts identified by a numeric id, offers edit and
 * delete actions. onCreate reads the title, id and fallback url from the intent. onResume picks
 * the local or remote API base from the developer preference and loads either the API news page
 * for the id or the raw url. Delete asks for confirmation, posts the id to "news/archive", and on
 * a "success" status removes the row from the local news table before leaving. Network callbacks
 * arrive off the main thread, so every UI change they make is posted through runOnUiThread.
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
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetails extends AppCompatActivity {

    private static final String TAG = NewsDetails.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String DEV_PREF_NAME = "DEV_PREFERENCES";
    WebView webView;
    Gson gson = new Gson();
    String layoutTitle;
    String postUrl = "";
    String url = "";
    /**
     * 0 is the default when the "id" extra is missing and means the screen shows the plain url,
     * with no edit or delete menu.
     */
    int newsPostId = 0;
    private int memberId = 0;

    /**
     * Rebuilt in every onResume, so the value set in onCreate is replaced before anything is
     * loaded.
     */
    String baseUrl = "";
    SharedPreferences sharedPreferences;
    SharedPreferences devSharedPreferences;
    ZDBHelper dbHelper = new ZDBHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME, MODE_PRIVATE);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        baseUrl = getString(R.string.appAPIUrl);

        webView = (WebView) findViewById(R.id.news_web_view);
        webView.getSettings().setJavaScriptEnabled(true);

        Intent intent = getIntent();

        layoutTitle = intent.getStringExtra("title");
        Log.d(TAG,"onCreate:TITLE "+layoutTitle);
        newsPostId = intent.getIntExtra("id",0);

        // Used only when newsPostId is 0 or less.
        url = intent.getStringExtra("url");
        memberId = sharedPreferences.getInt("MEM_ID", 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        try {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTitle(layoutTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume, so a change to the developer flag takes effect the next time the
        // screen is shown.
        if(devSharedPreferences.getInt("IS_DEVELOPER", 0 ) == 1){
            baseUrl = getString(R.string.appAPIUrlLocal);
        }else{
            baseUrl = getString(R.string.appAPIUrl);
        }

        if(newsPostId > 0){
            // For id 42 this gives the base followed by "news/42?token=" and the saved token; the
            // token is an empty string when none is saved.
            postUrl = baseUrl+"news/"+newsPostId+"?token="+sharedPreferences.getString("TOKEN","");
        }else{
            postUrl = url;
        }
        // Loading here rather than in onCreate reloads the post after returning from AddPost, so
        // edits show up.
        webView.loadUrl(postUrl);
        // the token is left out of the log
        Log.d(TAG,"onResume:POSTURL => "+(newsPostId > 0 ? baseUrl+"news/"+newsPostId : postUrl));
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps items from piling up each time the menu is prepared; only posts
        // with an id get the edit and delete items.
        menu.clear();
        if (newsPostId > 0)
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
            // Up in the toolbar behaves like the back button.
            onBackPressed();
        } else if (id == R.id.news_action_update) {
            // Opens AddPost with this post's id; coming back runs onResume, which reloads the
            // page.
            Intent intent = new Intent(this, AddPost.class);
            intent.putExtra("id",newsPostId);
            startActivity(intent);
        } else if (id == R.id.news_action_delete) {
            new MaterialDialog.Builder(NewsDetails.this)
                    .title("Delete News ")
                    .content("Are you sure you want to delete this News ?")
                    .positiveText("Delete")
                    .negativeText("Cancel")
                    .cancelable(true)
                    .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            JSONObject jsonObj = new JSONObject();

                            try {
                                Log.d(TAG, "LOCATION PARAMETERS");
                                // The server is told which post to archive only by this id.
                                jsonObj.put("id",newsPostId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.d(TAG, gson.toJson(jsonObj));

                            // Not cancelable, so the user cannot dismiss it while the request
                            // runs; each outcome below, including failure to build the request,
                            // dismisses it.
                            final MaterialDialog deleteProgressDialog = new MaterialDialog.Builder(new ContextThemeWrapper(NewsDetails.this, R.style.AppTheme))
                                    .content("Deleting News Post...")
                                    .progress(true, 0)
                                    .cancelable(false)
                                    .progressIndeterminateStyle(true)
                                    .show();

                            try {
                                // enqueue runs the request asynchronously, and OkHttp calls
                                // onFailure or onResponse on a background thread.
                                dbHelper.formSubmit(NewsDetails.this, "news/archive", jsonObj, "POST").enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, final IOException e) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                deleteProgressDialog.dismiss();
                                                Toast.makeText(NewsDetails.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        try {
                                            // The body can be read only once, so it is kept as a
                                            // string before being closed.
                                            String responseDB = response.body().string();
                                            response.body().close();
                                            Log.d(TAG, responseDB);
                                            final JSONObject json = new JSONObject(responseDB);
                                            // matches tests the whole string as a regular
                                            // expression, so only a status of exactly "success"
                                            // passes.
                                            if (json.getString("status").matches("success")) {
                                                // Removes the local copy so NewsHome, which reloads
                                                // from Database on every resume, no longer lists the
                                                // post.
                                                Database.deleteQuery("news","id = "+newsPostId);
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toasty.success(NewsDetails.this, "Post Deleted", Toast.LENGTH_LONG).show();
                                                        deleteProgressDialog.dismiss();
                                                        // Leaves the details screen once the post is gone.
                                                        onBackPressed();
                                                    }
                                                });
                                            }else{
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            deleteProgressDialog.dismiss();
                                                            // Shows the server's errors value; if that key is
                                                            // missing, the JSONException is only printed and no
                                                            // message appears.
                                                            CommonHelper.showError(NewsDetails.this, json.getString("errors"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });

                                            }

                                        } catch (Exception e) {
                                            deleteProgressDialog.dismiss();
                                            e.printStackTrace();
                                            // Reached when the body is not valid JSON or has no
                                            // status field; the user sees a generic failure toast.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(NewsDetails.this, "Could not delete post, Please try after some time", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                // formSubmit threw before enqueue, so no request was sent and only
                                // the progress dialog needs closing.
                                deleteProgressDialog.dismiss();
                                e.printStackTrace();
                            } catch (IOException e) {
                                deleteProgressDialog.dismiss();
                                e.printStackTrace();
                            }


                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Cancel closes the dialog and nothing is sent.
                    dialog.dismiss();
                }
            }).build().show();
        }

        return super.onOptionsItemSelected(item);
    }


}
