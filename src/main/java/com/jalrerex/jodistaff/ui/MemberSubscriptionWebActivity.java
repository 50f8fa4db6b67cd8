/*
 * Shows a server-rendered subscription report in a WebView, with the toolbar and status bar tinted
 * from a colour kept in shared preferences. The page URL is built from one of two string-resource
 * base URLs, chosen by a developer flag in a second preferences file, plus the saved token as a
 * query parameter. A progress dialog covers the load until the WebViewClient reports that the page
 * finished or that the main frame failed, and on failure the WebView is swapped for the offline
 * view. The menu's home item goes back and its report item opens MemberSubscriptionReportUpdate.
 */
package com.jalrerex.jodistaff.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;

public class MemberSubscriptionWebActivity extends AppCompatActivity {

    SharedPreferences sharedPreferences, devSharedPreferences;
    View noInternet;
    TextView go;

    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String DEV_PREF_NAME = "DEV_PREFERENCES";
    private static final String TAG = MemberSubscriptionWebActivity.class.getSimpleName();
    private static final String SAVED_LAYOUT_MANAGER = "scroll_position";
    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_subscription_web);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // USER_PREFERENCES supplies the theme colour ("M_COLOR") and the token ("TOKEN");
        // DEV_PREFERENCES supplies only the "IS_DEVELOPER" flag read below.
        sharedPreferences = this.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        devSharedPreferences = this.getSharedPreferences(DEV_PREF_NAME, Context.MODE_PRIVATE);
        // When "M_COLOR" is absent, the default_color string resource is parsed instead;
        // Color.parseColor accepts forms such as "#RRGGBB".
        toolbar.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));

        // Tint the status bar with the theme colour
        try {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse; the
            // catch here means such a failure leaves the status bar untinted instead of ending
            // onCreate.
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        noInternet = (View) findViewById(R.id.no_internet);
        // Kept hidden until onReceivedError sees a main-frame failure.
        noInternet.setVisibility(View.GONE);

        this.setTitle("Subscription Report");

        WebView myWebView = (WebView) findViewById(R.id.webView);
        myWebView.getSettings().setJavaScriptEnabled(true);

        // With IS_DEVELOPER == 1 the URL is appAPIUrlLocal + "report/categoryWiseDonation?token="
        // + token, and with any other value, including the default 0, appAPIUrl is the base; a
        // missing TOKEN leaves the query as "token=" with nothing after it.
        String webUrl = devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1 ? getString(R.string.appAPIUrlLocal) + "report/categoryWiseDonation?token=" + sharedPreferences.getString("TOKEN", "")
                : getString(R.string.appAPIUrl) + "report/categoryWiseDonation?token=" + sharedPreferences.getString("TOKEN", "");
        myWebView.loadUrl(webUrl);
        myWebView.setVisibility(View.VISIBLE);

        // The dialog is cancelable, so the user can dismiss it before the page loads; both client
        // callbacks test isShowing first, so they do not dismiss a dialog that is already gone.
        progressBar = ProgressDialog.show(this, "Please wait", "Loading...");
        progressBar.setCancelable(true);
        myWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) {
                    return;
                }
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                // This overload is reported for subresources as well; only a failing main frame
                // replaces the whole page with the offline view.
                myWebView.setVisibility(View.GONE);
                noInternet.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A "tel:" link opens the dialer with the number filled in, and returning true
                // keeps the WebView from loading it; if no app handles ACTION_DIAL the exception
                // is only printed and the link is still consumed. Any other URL returns false, so
                // the WebView loads it itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-visible dialog here keeps its window from outliving the activity; the
        // null check covers a destroy that happens before onCreate reached the show call.
        if (progressBar != null && progressBar.isShowing())
            progressBar.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.member_subscription_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Both handled items fall through to super, and that result is what gets returned.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.historical_report:
                startActivity(new Intent(this, MemberSubscriptionReportUpdate.class));
                break;
        }


        return super.onOptionsItemSelected(item);
    }

}
