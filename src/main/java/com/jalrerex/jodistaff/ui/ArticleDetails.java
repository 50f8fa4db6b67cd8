/*
 * Shows one article from the app's API in a WebView and offers menu actions to edit or archive it,
 * plus a link that opens the article's own address in a Custom Tab. onCreate reads the id, title
 * and url extras and sets up the WebView clients. onResume then chooses the live or local API base
 * from the developer preferences and loads the article view URL with the stored token, so the page
 * reloads each time the screen returns. Delete asks for confirmation, posts the id to the archive
 * endpoint through ZDBHelper with OkHttp, and leaves the screen when the status is "success".
 * OkHttp callbacks run off the main thread, so all UI work from them is posted with runOnUiThread.
 */
package com.jalrerex.jodistaff.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.customtabs.CustomTabsIntent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetails extends AppCompatActivity {

    /**
     * The user preferences file holds the "TOKEN" string, and the developer preferences file holds
     * the IS_DEVELOPER flag that onResume reads.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String DEV_PREF_NAME = "DEV_PREFERENCES";
    private static final String TAG = ArticleDetails.class.getSimpleName();

    SharedPreferences sharedPreferences;
    SharedPreferences devSharedPreferences;

    /**
     * Comes from the "id" extra, which defaults to 0 when missing. onResume builds an API URL only
     * when this is above 0.
     */
    int articleId;
    String articleTitle;
    String baseUrl;

    /**
     * Used only to log the delete parameters before the request is sent.
     */
    Gson gson = new Gson();
    ZDBHelper dbHelper = new ZDBHelper();

    /**
     * postUrl is rebuilt on every onResume. articleUrl is the article's external address from the
     * "url" extra, and only openUrl uses it.
     */
    private String postUrl;
    private String articleUrl = "";
    WebView webView;
    View noInternet;
    TextView opeUrlView;
    // One dialog serves a whole page load. It is created on the first progress event and set back
    // to null at 100%, so the next load creates a fresh dialog instead of reusing a dismissed one.
    // onDestroy dismisses one that is still showing.
    ProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which turns it into
        // a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // TRANSPARENT STATUS BAR
        try {
            Window window = getWindow();
            // Clearing the translucent flag and letting the window draw the system bar backgrounds
            // lets the theme color the status bar. Any failure here is only logged, so the screen
            // still opens.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // GET PREFERENCES
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME, MODE_PRIVATE);

        articleId = getIntent().getIntExtra("id", 0);
        articleTitle = getIntent().getStringExtra("title");
        articleUrl = getIntent().getStringExtra("url");


        // This is only a starting value, because onResume runs after onCreate and sets baseUrl
        // again before the first page load.
        baseUrl = getString(R.string.appAPIUrl);

        // FIND VIEWS
        webView = (WebView) findViewById(R.id.article_web_view);
        noInternet = findViewById(R.id.no_internet);
        opeUrlView = (TextView) findViewById(R.id.open_url);



        webView.getSettings().setJavaScriptEnabled(true);

        noInternet.setVisibility(View.GONE);
        Log.d(TAG, "onCreate: ID :" + articleId);
        Log.d(TAG, "onCreate: ID :" + articleTitle);
        setTitle(articleTitle);
        // Worked example: events at 10, 45 and 100 first create and show a dialog reading "Loading
        // 10%", then change it to "Loading 45%", and finally dismiss it and clear the field at
        // 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any exception from creating or updating the dialog is only logged, so it cannot
                // interrupt the page load.
                try {
                    if (mProgress == null) {
                        mProgress = new ProgressDialog(ArticleDetails.this);
                        mProgress.show();
                    }
                    mProgress.setMessage("Loading " + String.valueOf(newProgress) + "%");
                    if (newProgress == 100) {
                        mProgress.dismiss();
                        mProgress = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                super.onReceivedError(view, request, error);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d(TAG, "shouldOverrideUrlLoading: REQ" + request.getUrl().getHost());
                // For example, a link on the same host as the API base returns false and opens in
                // place, while a link to any other host opens the chooser.
                String host = request.getUrl().getHost();
                // Only links whose host matches the host of baseUrl stay in the WebView. Returning true
                // cancels the load and hands every other link to a chooser, so outside pages never
                // open inside this screen.
                if (host != null && host.equals(Uri.parse(baseUrl).getHost())) {
                    //return false so that WebView make the request
                    return false;
                }else {

                    // The chooser is started from the WebView's own context, so the other app
                    // opens on top of this screen.
                    Intent intent = Intent.createChooser( new Intent(Intent.ACTION_VIEW, request.getUrl()), "Open with"   );
                    view.getContext().startActivity( intent );
                    return true;

                }
            }

        });
        opeUrlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl();
            }
        });
    }

    /**
     * Launches only when URLUtil.isValidUrl accepts articleUrl. A missing "url" extra leaves it
     * null and fails that check, which is only logged. The Custom Tab gets a share item, the
     * primary color on its toolbar and the page title. If no app can open it,
     * ActivityNotFoundException becomes a toast.
     */
    private void openUrl() {
        try {
            if (URLUtil.isValidUrl(articleUrl)) {
                CustomTabsIntent tabsIntent = new CustomTabsIntent.Builder()
                        .addDefaultShareMenuItem()
                        .setToolbarColor(getResources().getColor(R.color.colorPrimary))
                        .setShowTitle(true)
                        .build();
                tabsIntent.launchUrl(this, Uri.parse(articleUrl));
            } else {
                Log.d(TAG, "openArticleDetails: NOT VALID URL ..");
            }

        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " You don't have any browser to open web page", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both views are reset on each resume so the WebView is visible before the new load
        // starts.
        noInternet.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // CHECK IF DEV OR LIVE
        if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
            // The developer flag switches baseUrl to the local API; when the flag is cleared,
            // the next onResume sets it back to the live API.
            this.baseUrl = getString(R.string.appAPIUrlLocal);
        } else {
            this.baseUrl = getString(R.string.appAPIUrl);
        }

        // Worked example: id 42 gives base + "article/view/42?token=" + the stored token. A
        // missing token gives an empty value after "token=". No separator is added, so the path
        // follows the last character of the base string directly.
        if (articleId > 0) {
            postUrl = baseUrl + "article/view/" + articleId + "?token=" + sharedPreferences.getString("TOKEN", "");
        } else {
            // With no valid id, an empty string is passed to loadUrl instead of an API address.
            postUrl = "";
        }
        // token is left out of the log
        Log.d(TAG, "onResume:URL" + (articleId > 0 ? baseUrl + "article/view/" + articleId : ""));
        // Because the load happens on every resume, returning from ArticlesAdd after an edit shows
        // the article fresh from the server.
        webView.loadUrl(postUrl);
    }

    @Override
    protected void onDestroy() {
        // A dialog still open from an unfinished load is dismissed before the window goes away.
        // The field is null once a load reaches 100%.
        if (mProgress != null && mProgress.isShowing())
            mProgress.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.articles_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // After each branch runs, the item still goes on to the superclass handler.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_delete) {
            deleteArticle();
        } else if (id == R.id.action_update) {
            // The editor gets the same id, and onResume reloads this page when the user comes
            // back.
            Intent intent = new Intent(ArticleDetails.this, ArticlesAdd.class);
            intent.putExtra("id", articleId);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    private void deleteArticle() {

        // Only the positive button sends a request. Cancel, back or a tap outside (cancelable is
        // true) closes the dialog without deleting anything.
        new MaterialDialog.Builder(this)
                .title("Delete Article")
                .content("Are you sure you want to delete this Article")
                .positiveText("Delete")
                .negativeText("Cancel")
                .cancelable(true)
                .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // The request body is just {"id": articleId}. A failing put is only
                        // logged, and the request is still sent.
                        JSONObject parameters = new JSONObject();
                        try {
                            Log.d(TAG, "LOCATION PARAMETERS");

                            parameters.put("id", articleId);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.d(TAG, gson.toJson(parameters));

                        // This dialog cannot be cancelled, so it blocks the screen until a
                        // callback below dismisses it. Every success, error and failure path below
                        // dismisses it.
                        final MaterialDialog addLocationDialog = new MaterialDialog.Builder(new ContextThemeWrapper(ArticleDetails.this, R.style.AppTheme))
                                .content("Deleting Article...")
                                .progress(true, 0)
                                .cancelable(false)
                                .progressIndeterminateStyle(true)
                                .show();

                        try {

                            // Building the request can throw JSONException or IOException right
                            // away, and those are caught at the end. The response itself comes
                            // later on an OkHttp thread through enqueue.
                            dbHelper.formSubmit(ArticleDetails.this, "article/archive", parameters, "POST")
                                    .enqueue(new Callback() {
                                        @Override
                                        public void onFailure(Call call, final IOException e) {

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    addLocationDialog.dismiss();
                                                    Toast.makeText(ArticleDetails.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                                }
                                            });

                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            try {
                                                // The body can be read only once, so it is kept as a
                                                // string and closed before parsing.
                                                final String resStr = response.body().string();
                                                response.body().close();
                                                Log.d(TAG, resStr);

                                                final JSONObject jsonObj = new JSONObject(resStr);


                                                // matches treats its argument as a regex that must
                                                // cover the whole value, so only a status of exactly
                                                // "success" counts. A status like "success_partial"
                                                // goes to the error branch.
                                                if (jsonObj.getString("status").matches("success")) {

                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toasty.success(ArticleDetails.this, "Article Deleted", Toast.LENGTH_LONG).show();
                                                            addLocationDialog.dismiss();
                                                            // The article is gone, so the back press returns to
                                                            // the previous screen.
                                                            onBackPressed();
                                                        }
                                                    });

                                                } else {

                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {

                                                            try {
                                                                addLocationDialog.dismiss();
                                                                // The server's "errors" field is shown through
                                                                // CommonHelper. If that field is missing, getString
                                                                // throws and a generic toast is shown instead.
                                                                CommonHelper.showError(ArticleDetails.this, jsonObj.getString("errors"));

                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                                Toast.makeText(ArticleDetails.this, "Could not delete Article, Please try again", Toast.LENGTH_SHORT).show();
                                                            }


                                                        }
                                                    });
                                                }

                                            } catch (Exception e) {
                                                // This catch takes a body that is not JSON, or one
                                                // with no "status" field. It dismisses the busy
                                                // dialog and shows a message asking the user to
                                                // check.
                                                addLocationDialog.dismiss();
                                                e.printStackTrace();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toast.makeText(ArticleDetails.this, "Could not confirm the delete, Please check and try again", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        }
                                    });

                        } catch (JSONException e) {
                            // Building or sending the request failed before any callback could
                            // run, so only the busy dialog is closed here.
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
                        // Cancel only closes the confirmation dialog. No request is made.
                        dialog.dismiss();
                    }
                })
                .build()
                .show();

    }
}
