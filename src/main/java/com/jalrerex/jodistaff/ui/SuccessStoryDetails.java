/*
 * Shows one success story as a web page and lets the user edit or delete it. onCreate takes the
 * story id and title from the launching intent, sets up the toolbar, and attaches a Chrome client
 * that shows load progress in a dialog. onResume picks the API base URL from the developer
 * preference, builds the story page address with the stored token, and loads it. The options menu
 * appears only for a positive story id. Delete asks for confirmation, posts the id through
 * ZDBHelper on an OkHttp callback thread, and returns to the UI thread to report the result and
 * close the screen.
 */
package com.jalrerex.jodistaff.ui;

import android.app.ProgressDialog;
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
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.SuccessStory;
import com.google.gson.Gson;

import es.dmoral.toasty.Toasty;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessStoryDetails extends AppCompatActivity {
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String DEV_PREF_NAME = "DEV_PREFERENCES";
    /**
     * Two separate preference files: the user file supplies MEM_ID and TOKEN, the developer file
     * supplies IS_DEVELOPER.
     */
    SharedPreferences sharedPreferences, devSharedPreferences;
    private static final String TAG = SuccessStoryDetails.class.getSimpleName();
    SuccessStory successStoryObj;
    String layoutTitle;
    WebView webView;
    Gson gson = new Gson();
    /**
     * Rebuilt on every resume from baseUrl, storyId and the token, or taken from url when there is
     * no story id.
     */
    String postUrl = "";
    String url = "";
    /**
     * Stays 0 when the intent has no "id" extra. Only a positive value counts as a real story, and
     * that check gates both the page address and the menu items.
     */
    int storyId = 0;
    private int memberId = 0;
    MaterialDialog progress = null;
    // The page-load dialog; a field of the activity so onDestroy can dismiss one still showing.
    private ProgressDialog mProgress;
    /**
     * The value set in onCreate is always replaced in onResume, which runs after it, so the
     * onResume choice is the one that reaches the WebView.
     */
    String baseUrl = "";
    ZDBHelper dbHelper = new ZDBHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_story_details);
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME, MODE_PRIVATE);
        Intent i = getIntent();
        layoutTitle = i.getStringExtra("title");
        // getIntExtra falls back to 0, so a missing extra puts the screen in its no-story mode.
        storyId = i.getIntExtra("id", 0);
        memberId = sharedPreferences.getInt("MEM_ID", 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(layoutTitle);
        setSupportActionBar(toolbar);
        baseUrl = getString(R.string.appAPIUrl);
        webView = (WebView) findViewById(R.id.story_web_view);
        // The story page is loaded with JavaScript allowed, so its scripts can run inside the
        // WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above; called
        // earlier it would be null and these calls would throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Window flag changes are wrapped so that any exception is only logged and the screen
        // still opens.
        try {

            Window window = this.getWindow();

            // draw the system bar backgrounds and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("CHECK", "CheckTitlr" + layoutTitle);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                try {
                    // The dialog is created lazily on the first progress callback of a load. For
                    // callbacks 10, 60 and 100, it is created at 10, shows "Loading 60%", and is
                    // dismissed and cleared at 100. The next load then starts a fresh dialog. A
                    // load that never reports 100 leaves the dialog up until onDestroy.
                    if (mProgress == null) {
                        mProgress = new ProgressDialog(SuccessStoryDetails.this);
                        mProgress.show();
                    }
                    mProgress.setMessage("Loading " + String.valueOf(progress) + "%");
                    if (progress == 100) {
                        mProgress.dismiss();
                        mProgress = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The developer flag is read on every resume, so switching it takes effect without
        // restarting the activity, in either direction.
        if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
            baseUrl = getString(R.string.appAPIUrlLocal);
        } else {
            baseUrl = getString(R.string.appAPIUrl);
        }
        // For example, with IS_DEVELOPER at 1 and storyId 42, this gives the local API string +
        // "story/show/42?token=" + the stored token. If no token is stored, the token value is
        // empty.
        if (storyId > 0)
            postUrl = baseUrl + "story/show/" + storyId + "?token=" + sharedPreferences.getString("TOKEN", "");
        else postUrl = url;

        // The page reloads on every resume, so coming back from the edit screen shows the story as
        // it is now.
        webView.loadUrl(postUrl);

        // the token is masked so it never reaches the log
        Log.d(TAG, "onResume:POSTURL" + postUrl.replaceAll("token=[^&]*", "token=***"));
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the activity goes away avoids leaking
        // its window.
        if (mProgress != null && mProgress.isShowing())
            mProgress.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first stops items from piling up each time the menu is prepared again. With no
        // story id, the menu stays empty.
        menu.clear();
        if (storyId > 0)
            getMenuInflater().inflate(R.menu.news_details_menu, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items of its own; the menu is filled only in onPrepareOptionsMenu.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts the same as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.news_action_update) {
            // Opens the edit screen for the same id. This screen's onResume reloads the page when
            // the user comes back.
            Intent in = new Intent(this, AddSuccessStory.class);
            in.putExtra("id", storyId);
            startActivity(in);
        } else if (id == R.id.news_action_delete) {
            // A confirmation dialog; only the positive button sends the delete request.
            new MaterialDialog.Builder(this)
                    .title("Delete Success Story")
                    .content("Are you sure you want to delete this Story")
                    .positiveText("Delete")
                    .negativeText("Cancel")
                    .cancelable(true)
                    .positiveColor(getResources().getColor(android.R.color.holo_red_dark))

                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            // The request body is just {"id": storyId}.
                            JSONObject mJsonObject = new JSONObject();
                            try {
                                Log.d(TAG, "LOCATION PARAMETERS");
                                mJsonObject.put("id", storyId);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.d(TAG, gson.toJson(mJsonObject));
                            // The progress dialog cannot be cancelled, so it stays up while the
                            // request is pending. Each outcome below dismisses it.
                            final MaterialDialog mDialog = new MaterialDialog.Builder(new ContextThemeWrapper(SuccessStoryDetails.this, R.style.AppTheme))
                                    .content("Deleting Success Story...")
                                    .progress(true, 0)
                                    .cancelable(false)
                                    .progressIndeterminateStyle(true)
                                    .show();
                            try {
                                // formSubmit can throw JSONException or IOException while building
                                // the call. Both are caught at the end, which dismisses the dialog
                                // and logs the error.
                                Call call = dbHelper.formSubmit(SuccessStoryDetails.this, "story/delete", mJsonObject, "POST");
                                Log.d(TAG, "UrL" + call);
                                // The call runs asynchronously and its callbacks arrive off the
                                // main thread, so toasts, dialogs and navigation are posted
                                // through runOnUiThread.
                                call.enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {

                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mDialog.dismiss();

                                                Toast.makeText(SuccessStoryDetails.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                            }

                                        });


                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        try {
                                            // The body is read fully into a string before being
                                            // closed, since it can be read only once.
                                            final String myResponse = response.body().string();
                                            response.body().close();
                                            Log.d(TAG, myResponse);
                                            final JSONObject jsonObj = new JSONObject(myResponse);
                                            // matches needs the whole status string to match
                                            // "success". Any other value goes to the branch that
                                            // shows the server's "errors" field.
                                            if (jsonObj.getString("status").matches("success")) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        Toasty.success(SuccessStoryDetails.this, "Story Deleted", Toast.LENGTH_LONG).show();
                                                        mDialog.dismiss();
                                                        // After a successful delete the screen is closed,
                                                        // because the story it shows no longer exists.
                                                        onBackPressed();
                                                    }
                                                });
                                            } else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            mDialog.dismiss();
                                                            CommonHelper.showError(SuccessStoryDetails.this, jsonObj.getString("errors"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }


                                                    }

                                                });
                                            }
                                        } catch (Exception e) {
                                            // Any failure while reading or parsing the reply ends
                                            // here with a generic toast. This includes a body that
                                            // is not JSON or a reply without "status".
                                            mDialog.dismiss();
                                            e.printStackTrace();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(SuccessStoryDetails.this, "Could not delete story, Please try after some time", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }


                                });
                            } catch (JSONException e) {
                                // Failure while building the request, before anything was sent;
                                // the progress dialog is closed so the screen is not left blocked.
                                mDialog.dismiss();
                                e.printStackTrace();
                            } catch (IOException e) {
                                mDialog.dismiss();
                                e.printStackTrace();
                            }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            // Cancel only closes the confirmation dialog; nothing is sent.
                            materialDialog.dismiss();
                        }
                    })
                    .build()

                    .show();


        }
        // Every item id, including those handled above, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

}
