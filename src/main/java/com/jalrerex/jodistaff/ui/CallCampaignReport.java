/*
 * Reads the saved session token and loads the server's report page, built from the appAPIUrl
 * resource, into a WebView; the toolbar's up arrow acts as back.
 */
package com.jalrerex.jodistaff.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrerex.jodistaff.R;

/**
 * The call campaign's report, opened from its reports action: the server's call log report page
 * for the signed-in staff member, shown in a WebView.
 */
public class CallCampaignReport extends AppCompatActivity {

    /**
     * Preferences file that holds the "TOKEN" value; a missing token leaves the query parameter
     * empty.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_report);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Call Campaign Report");
        SharedPreferences sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        WebView webView = (WebView) findViewById(R.id.webView);
        // With a WebViewClient set, links followed in the page load in this WebView instead of an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        // appAPIUrl is joined as is, so it must end with the separator that comes before callLog.
        webView.loadUrl(getString(R.string.appAPIUrl) + "callLog/report?token=" + sharedPreferences.getString("TOKEN", ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
