package com.jalrerex.jodistaff.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalrerex.jodistaff.R;

/**
 * Shows the page at the "url" extra (for example an e-mail's file) inside the app.
 */
public class WebLauncher extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_launcher);
        WebView webView = (WebView) findViewById(R.id.web_view);
        // Links open in this view rather than handing off to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
