/*
 * Shows a web page named by the launching Intent in a WebView, under a toolbar with a tinted back
 * arrow. The caller passes the address as the "url" extra and an optional "title" extra; a missing
 * or empty title falls back to "Terms and Conditions", and a missing or empty url closes the
 * screen straight away. A progress dialog covers loading and is dismissed either by the
 * WebViewClient when the page finishes or in onDestroy.
 */
package com.jalrerex.jodistaff.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrerex.jodistaff.R;

public class TermsAndConditions extends AppCompatActivity {


    /**
     * Created only when a URL is loaded, so it stays null otherwise; onDestroy checks for that.
     */
    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);

        //TOOLBAR SETUP
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final Drawable upArrow = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_back_black_24dp);
        // SRC_ATOP recolours only the opaque pixels of the arrow icon with colorPrimary, keeping
        // its transparent background.
        upArrow.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        Log.d("URLTERMSANDCON", "onCreate: " + url);
        String title = intent.getStringExtra("title");
        // For example, a title of "Privacy" is shown as given, while null and "" both show the
        // default title.
        if (title != null) {
            if (!title.equals("")) {
                toolbar.setTitle(title);
                setTitle(title);
            } else {
                toolbar.setTitle("Terms and Conditions");
                setTitle("Terms and Conditions");
            }
        } else {
            toolbar.setTitle("Terms and Conditions");
            setTitle("Terms and Conditions");
        }

        if (url != null) {
            if (!url.equals("")) {
                Log.d("asdfgh", "url coming");
                WebView webView = findViewById(R.id.webView);
                // JavaScript is enabled so that pages relying on scripts render.
                webView.getSettings().setJavaScriptEnabled(true);
                // This dialog stays up until onPageFinished fires or the activity is destroyed.
                progressBar = ProgressDialog.show(TermsAndConditions.this, "Please wait", "Loading...");
                webView.loadUrl(url);
                webView.clearView();
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // onPageFinished can fire more than once, for example after redirects, so
                        // the dialog is dismissed only while it is still showing.
                        if (progressBar.isShowing()) {
                            progressBar.dismiss();
                        }
                    }
                });

            } else {
                // No address to show, so the screen closes immediately.
                onBackPressed();
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the system Back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The null check covers the paths where no URL was loaded; dismissing here keeps the
        // dialog from outliving the activity's window.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroy();
    }
}
