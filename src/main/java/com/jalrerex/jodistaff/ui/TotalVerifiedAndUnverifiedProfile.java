/*
 * Loads the server's verified and unverified profiles report into a WebView. If the page itself
 * fails to load, the WebView is swapped for the no-internet view. The base address depends on a
 * developer flag in DEV_PREFERENCES. The TOKEN from USER_PREFERENCES is appended as a query
 * parameter. The screen reuses the member report layout.
 */
package com.jalrerex.jodistaff.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrerex.jodistaff.R;

/**
 * The historical side of the member verification report (opened from MemberReportWebActivity):
 * the server's page of verified and unverified profiles, authorised by the stored TOKEN.
 */
public class TotalVerifiedAndUnverifiedProfile extends AppCompatActivity {

    private static final String PREF_NAME = "USER_PREFERENCES", DEV_PREF_NAME = "DEV_PREFERENCES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_report_web);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Verified and Unverified Profiles");

        // IS_DEVELOPER equal to 1 selects appAPIUrlLocal. Any other value, or none, selects
        // appAPIUrl.
        String base = getSharedPreferences(DEV_PREF_NAME, MODE_PRIVATE).getInt("IS_DEVELOPER", 0) == 1
                ? getString(R.string.appAPIUrlLocal) : getString(R.string.appAPIUrl);
        final View noInternet = findViewById(R.id.no_internet);
        // Stays hidden unless the main page fails.
        noInternet.setVisibility(View.GONE);
        WebView webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources such as images or scripts are ignored. Only a
                // main-frame failure hides the page and shows the no-internet view.
                if (!request.isForMainFrame()) {
                    return;
                }
                view.setVisibility(View.GONE);
                noInternet.setVisibility(View.VISIBLE);
            }
        });
        // A missing TOKEN leaves the token parameter empty.
        webView.loadUrl(base + "report/totalVerifiedAndUnverifiedProfile?token="
                + getSharedPreferences(PREF_NAME, MODE_PRIVATE).getString("TOKEN", ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
