/*
 * Shows the server's duplicate-members report in a WebView. onCreate colours the toolbar and
 * status bar from the saved "M_COLOR" preference. It then builds the report URL from either the
 * local or the regular API base, chosen by the developer flag, appends the stored token, and loads
 * the page behind a progress dialog. The WebViewClient dismisses that dialog when the page
 * finishes or the main frame fails. It hands mailto and tel links to mail and dialer apps, keeps
 * links with the API's scheme, host and port inside the WebView, and opens every other link with
 * an external viewer.
 */
package com.jalrerex.jodistaff.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;

public class MemberDuplicateReport extends AppCompatActivity {
    TextView go;
    /**
     * Shown in onCreate; dismissed by the page-finished and main-frame-error callbacks, or in
     * onDestroy if it is still up.
     */
    private ProgressDialog progressBar;
    SharedPreferences sharedPreferences,devSharedPreferences;

    private static final String PREF_NAME = "USER_PREFERENCES";

    private static final String DEV_PREF_NAME = "DEV_PREFERENCES";
    private static final String TAG = "MemberDuplicateReport";
    private static final String SAVED_LAYOUT_MANAGER = "scroll_position";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_duplicate_report);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME, MODE_PRIVATE);

        // The stored value, or the default colour resource when none is saved, must be a colour
        // string that Color.parseColor accepts; the same value colours the status bar below.
        toolbar.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR",getString(R.string.default_color))));

        //for status bar color
        try {
            // Any exception from these window calls is printed and onCreate carries on, so the
            // page still loads with only the toolbar coloured.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));

        }catch (Exception e) {e.printStackTrace();}

        setTitle("Member Duplicate Report");

        final WebView myWebView = findViewById(R.id.webView);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String url = "";
        // Only a stored value of exactly 1 selects the local API base; a missing flag reads as 0
        // and uses the regular base. A missing token is appended as an empty string.
        if (devSharedPreferences.getInt("IS_DEVELOPER",0) == 1){
            url = getString(R.string.appAPIUrlLocal) + "members/duplicates?token="+sharedPreferences.getString("TOKEN","") ;
        }else {
            url = getString(R.string.appAPIUrl) +  "members/duplicates?token="+sharedPreferences.getString("TOKEN","") ;
        }
        // Kept as the reference origin so the client below can decide which link targets stay
        // inside the WebView.
        final Uri apiUri = Uri.parse(url);
        myWebView.loadUrl(url);
        myWebView.setVisibility(View.VISIBLE);

        // The dialog is cancelable, so the user can dismiss it with back while the page keeps
        // loading.
        progressBar = ProgressDialog.show(MemberDuplicateReport.this, "Please wait", "Loading...");
        progressBar.setCancelable(true);

        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The dialog may already be gone because the user cancelled it or the error
                // callback closed it, so it is checked before dismissing.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources such as images or scripts are ignored; only a failure
                // of the page itself ends loading and hides the view.
                if (!request.isForMainFrame()) {
                    return;
                }
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                // A main-frame error hides the whole WebView.
                myWebView.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The mailto URL is split into recipient, subject, body and cc, and these are
                // copied into a send intent built by newEmailIntent.
                if (url.startsWith("mailto:")) {
                    MailTo mt = MailTo.parse(url);
                    Intent i = newEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The page is reloaded after the hand-off whether or not an app was found to
                    // handle the link.
                    view.reload();
                    return true;
                } else if (url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    view.reload();
                    return true;
                }else {
                    Uri target = Uri.parse(url);
                    if (isApiHost(apiUri, target)) {
                        view.loadUrl(url);
                    } else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, target));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Every branch returns true, so the WebView never navigates on its own;
                // same-origin pages load only through the explicit loadUrl call above.
                return true;
            }
        });


    }

    private static boolean isApiHost(Uri apiUri, Uri target) {
        String host = apiUri.getHost();
        String scheme = apiUri.getScheme();
        return host != null && scheme != null
                && host.equalsIgnoreCase(target.getHost())
                && scheme.equalsIgnoreCase(target.getScheme())
                && apiUri.getPort() == target.getPort();
    }

    /**
     * EXTRA_CC is put as a one-entry array, as mail apps expect.
     */
    private Intent newEmailIntent(String address, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // A null cc is stored as a null extra rather than as an array holding null.
        intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[]{cc});
        intent.setType("message/rfc822");
        return intent;
    }

    @Override
    protected void onDestroy() {
        // Closes a still-showing dialog before the activity goes away, so its window is not left
        // attached to a finished activity.
        if (progressBar != null && progressBar.isShowing())
            progressBar.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch ( item.getItemId() )
        {
            // The toolbar's up arrow behaves like the back button; the item is still passed to
            // super afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return  super.onOptionsItemSelected(item);
    }
}
