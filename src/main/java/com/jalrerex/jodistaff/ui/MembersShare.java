/*
 * Shows a web page whose address and title arrive as intent extras, with a toolbar menu to copy or
 * share that address. onCreate reads the extras, colors the toolbar and status bar, and loads the
 * page in a JavaScript-enabled WebView. Its WebViewClient swaps the page for the no-internet view
 * when the main document fails to load. The url field is shared by the page load and both menu
 * actions, so they always act on the address that was opened.
 */
package com.jalrerex.jodistaff.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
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

import com.jalrerex.jodistaff.R;
import com.google.gson.Gson;

public class MembersShare extends AppCompatActivity {


    View noInternet;
    Gson gson = new Gson();
    private static final String TAG = WebSubscription.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Replaced in onCreate by the "url" extra; getStringExtra yields null when that extra is
     * missing, so url can be null afterwards.
     */
    String url= "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_share);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Read here only for the saved M_COLOR status bar color; the editor taken from it is not
        // written in this class.
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        editor = sharedPreferences.edit();

        try {
            url = getIntent().getStringExtra("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setTitle(getIntent().getStringExtra("title"));
        }catch (Exception e){
            e.printStackTrace();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        try {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // On Lollipop and later the status bar first gets the saved M_COLOR, or the
            // default_color string when none is saved; the statement after this block then sets
            // colorPrimary, so that is the color left showing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // finally change the color
                window.setStatusBarColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
            }
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));

        }catch (Exception e){
            e.printStackTrace();
        }
        // The page starts visible and the no-internet view hidden; only onReceivedError below
        // reverses this.
        noInternet = findViewById(R.id.no_internet);

        final WebView myWebView = (WebView) findViewById(R.id.share_members);
        myWebView.getSettings().setJavaScriptEnabled(true);
        Log.d(TAG,url);
        myWebView.loadUrl(url);
        myWebView.setVisibility(View.VISIBLE);
        noInternet.setVisibility(View.GONE);
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors from sub-resources such as images or scripts are ignored, so only a
                // failed main document hides the page.
                if (!request.isForMainFrame()) {
                    return;
                }
                myWebView.setVisibility(View.GONE);
                noInternet.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url){
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.member_share_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_copy_link:
                    Log.d(TAG,"COPY LINK");
                    ClipboardManager clipboardManager = (ClipboardManager) getApplicationContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the same url the WebView loaded, then closes the screen.
                    clipboardManager.setText(url);
                    finish();
                    break;
            case R.id.action_share:
                // Sends the url as plain text through ACTION_SEND; unlike the copy action, the
                // screen stays open.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT,url);
                sharingIntent.setType("text/plain");
                startActivity(sharingIntent);
                break;
            case android.R.id.home:
                finish();
                break;
        }

        // Items handled above still fall through to the superclass, and its result is what gets
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
