/*
 * Shows the server's online payment page for one member in a WebView with JavaScript enabled. The
 * title comes from the "title" extra, or "Online Payment" if there is none. The address is built
 * from appAPIUrl, the memberId extra and the TOKEN stored in USER_PREFERENCES.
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
 * Opened from AddPaymentStep1 for an online payment, with the extras "title" and "memberId": shows
 * the server's payment page of that member ("payment/member/<memberId>?token=...").
 */
public class WebSubscription extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_subscription);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra("title");
        setTitle(title != null ? title : "Online Payment");
        SharedPreferences sharedPreferences = getSharedPreferences("USER_PREFERENCES", MODE_PRIVATE);
        WebView webView = (WebView) findViewById(R.id.web_subscription_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps navigation, such as the payment page's own links and
        // redirects, inside this view.
        webView.setWebViewClient(new WebViewClient());
        // A missing memberId gives "payment/member/0", and a missing TOKEN gives an empty token.
        webView.loadUrl(getString(R.string.appAPIUrl) + "payment/member/" + getIntent().getIntExtra("memberId", 0)
                + "?token=" + sharedPreferences.getString("TOKEN", ""));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
