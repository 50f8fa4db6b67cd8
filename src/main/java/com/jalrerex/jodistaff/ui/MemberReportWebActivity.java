/*
 * Shows a server-rendered member verification report inside a WebView, colored with the user's
 * saved theme. onCreate colors the toolbar and status bar from the "M_COLOR" preference. It then
 * builds the report URL from the local or the regular API base, chosen by a developer flag in a
 * second preferences file, appends the saved session token, and starts loading behind a cancelable
 * progress dialog. A WebViewClient dismisses that dialog when a page finishes or a main-frame load
 * fails, swaps the page for a no-internet view on failure, and hands tel: links to the dialer. The
 * options menu offers back navigation and a historical report screen.
 */
package com.jalrerex.jodistaff.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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

public class MemberReportWebActivity extends AppCompatActivity {

    TextView go;
    SharedPreferences sharedPreferences;
    SharedPreferences devSharedPreferences;

    private static final String SAVED_LAYOUT_MANAGER = "scroll_position";
    private static final String PREF_NAME = "USER_PREFERENCES",DEV_PREF_NAME = "DEV_PREFERENCES";
    private static final String TAG = "MemberReportWebActivity";
    /**
     * Shown while the first page loads and dismissed by the page callbacks below or by onDestroy,
     * whichever comes first.
     */
    private ProgressDialog progressBar;
    View noInternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_report_web);

        Toolbar myToolbar =  (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // USER_PREFERENCES supplies the theme color and TOKEN; DEV_PREFERENCES supplies only the
        // IS_DEVELOPER switch.
        sharedPreferences = getSharedPreferences(PREF_NAME,MODE_PRIVATE);
        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME,MODE_PRIVATE);

        myToolbar.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        // Failures while recoloring the status bar are printed and ignored, so the screen still
        // opens with only the toolbar colored.
        try {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        }catch (Exception e){
            e.printStackTrace();
        }

        setTitle("Total Member Report");

        WebView myWebView = findViewById(R.id.webView);

        myWebView.getSettings().setJavaScriptEnabled(true);
        String ur;
        // Only IS_DEVELOPER equal to 1 selects the local API base; 0, the default, or any other
        // value uses appAPIUrl. A missing TOKEN is sent as an empty token= value.
        if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1)
            ur = getString(R.string.appAPIUrlLocal) + "report/memberVerification?token=" + sharedPreferences.getString("TOKEN", "");
        else
            ur = getString(R.string.appAPIUrl) + "report/memberVerification?token=" + sharedPreferences.getString("TOKEN", "");

        // Keep the session token out of the log
        Log.d("nick", "" + ur.replaceAll("token=[^&]*", "token=***"));

        noInternet = (View) findViewById(R.id.no_internet);
        noInternet.setVisibility(View.GONE);
        myWebView.loadUrl(ur);
        myWebView.setVisibility(View.VISIBLE);
        // Cancelable, so the user can close the dialog with back while the page is still loading.
        progressBar = ProgressDialog.show(this, "Please wait", "Loading...");
        progressBar.setCancelable(true);

        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The check matters because onPageFinished fires again for later navigations,
                // after the dialog is already gone.
                if (progressBar.isShowing())
                    progressBar.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Sub-resource failures such as a broken image are ignored; only a failure of the
                // page itself switches to the offline view.
                if (!request.isForMainFrame())
                    return;
                if (progressBar.isShowing())
                    progressBar.dismiss();
                // A failed main-frame request hides the page and shows the no-internet view instead.
                myWebView.setVisibility(View.GONE);
                noInternet.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links open the dialer and return true so the WebView doesn't try to load
                // them; if no app can dial, the error is printed and the link is still consumed.
                // Every other URL returns false and loads in this WebView.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would outlive its window, so it is
        // dismissed before the superclass tears the activity down.
        if (progressBar != null && progressBar.isShowing())
            progressBar.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.member_verification_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like the system back button.
                onBackPressed();
                break;
            case R.id.historical_report:
                // Opens the historical report screen; both cases still reach the superclass call
                // below.
                startActivity(new Intent(MemberReportWebActivity.this,TotalVerifiedAndUnverifiedProfile.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
