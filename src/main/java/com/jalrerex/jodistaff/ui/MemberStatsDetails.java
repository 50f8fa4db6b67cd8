/*
 * Displays a server-rendered statistics page for one member in a WebView, with a black toolbar and
 * status bar. onCreate reads the stat type, date range and member id from the launching intent.
 * onResume then rebuilds the URL from those values, the saved token and the developer switch, and
 * reloads, so every return to the screen fetches the page again. A WebViewClient replaces the page
 * with a no-internet view when a main-frame load fails, sends tel: links to the dialer, and keeps
 * all other links inside this WebView.
 */
package com.jalrerex.jodistaff.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrerex.jodistaff.R;
import com.google.gson.Gson;

public class MemberStatsDetails extends AppCompatActivity{
    SharedPreferences sharedPreferences;
    private static final String PREF_NAME = "USER_PREFERENCES", DEV_PREF_NAME = "DEV_PREFERENCES";


    SharedPreferences devSharedPreferences;

    private static final String TAG = "MemberStatsDetails";
    WebView myWebView;
    View noInternet;
    Gson gson = new Gson();
    String url = "";
    String statType = "";
    String startDate = "";
    String endDate = "";

    private int memberId = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_stats_details);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Stats Details");


        // Missing string extras come back null and appear as "null" in the query string; a missing
        // member id becomes 0.
        statType        = getIntent().getStringExtra("statsType");
        startDate       = getIntent().getStringExtra("startDate");
        endDate         = getIntent().getStringExtra("endDate");
        memberId        = getIntent().getIntExtra("memberId", 0);

        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME, MODE_PRIVATE);

        myWebView = (WebView) findViewById(R.id.webView);
        noInternet = (View) findViewById(R.id.no_internet);

        // The theme color preference is not read here; the bars are always black.
        myToolbar.setBackgroundColor(Color.BLACK);
        // Status bar failures are printed and ignored.
        try {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.BLACK);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateWebView();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called on every resume: rebuilds url from the current fields, resets the views to show the
     * page and installs a fresh client. Example: memberId 7 with empty dates ends the query in
     * "&memberId=7&type=" followed by the stat type, then "&sinceDate=&untilDate=".
     */
    private void updateWebView(){
        // Only IS_DEVELOPER equal to 1 switches to the local API base.
        if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1)
            url = getString(R.string.appAPIUrlLocal) + "member/statInfo?token=" +
                    sharedPreferences.getString("TOKEN", "") + "&memberId=" + memberId + "&type=" + statType + "&sinceDate=" + startDate + "&untilDate=" + endDate;
        else
            url = getString(R.string.appAPIUrl) + "member/statInfo?token=" +
                    sharedPreferences.getString("TOKEN", "") + "&memberId=" + memberId + "&type=" + statType + "&sinceDate=" + startDate + "&untilDate=" + endDate;

        // Keep the session token out of the log
        Log.d(TAG, "Stats URL : " + url.replaceAll("token=[^&]*", "token=***"));
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.loadUrl(url);
        myWebView.setVisibility(View.VISIBLE);
        // Resetting visibility here lets a later resume recover from an earlier error view.
        noInternet.setVisibility(View.GONE);

        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failure of the main page switches to the offline view; failed
                // sub-resources leave the page shown.
                if (!request.isForMainFrame()) {
                    return;
                }
                Log.d(TAG, "onReceivedError: " + error);
                myWebView.setVisibility(View.GONE);
                noInternet.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open the dialer, a missing dialer is only printed, and the current
                // page is reloaded; returning true stops the WebView from loading the tel: URL
                // itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    view.reload();
                    return true;
                } else {
                    // Other links are loaded explicitly into the same WebView and true is
                    // returned, so they open here rather than in another app.
                    view.loadUrl(url);
                    return true;
                }
            }
        });
    }
}
