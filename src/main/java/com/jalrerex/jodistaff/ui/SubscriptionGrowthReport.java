/*
 * Shows a per-day member subscription report in a WebView for a date range picked with two spinner
 * date pickers. onCreate colours the toolbar and status bar from the stored M_COLOR preference,
 * puts the date one month back in since and today in until, then clicks go so the report loads at
 * once. Each date view sets setDateFlag before opening its picker, and onDateSet reads that flag
 * to choose which view gets the picked date. Each picker is bounded by the other view's date. The
 * go handler builds the request from the stored token, chooses the local or remote API base by a
 * developer preference, and sends mailto and tel links out to other apps.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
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
import android.util.Log;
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
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.util.Calendar;
import java.util.Date;

public class SubscriptionGrowthReport extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private static final String TAG = "SubscriptionGrowthReport";

    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String DEV_PREF_NAME = "DEV_PREFERENCES";
    /**
     * Shared by three places: the go handler shows a new dialog on each load, the WebViewClient
     * dismisses it, and onDestroy dismisses it if it is still up so it is not left showing over a
     * destroyed activity.
     */
    private ProgressDialog progressBar;
    SharedPreferences sharedPreferences;
    TextView since;
    TextView until;
    TextView go;
    /**
     * A value of 0 sends the next picked date to since, and any other value sends it to until. The
     * click listeners set it just before showDate, and onDateSet reads it.
     */
    int setDateFlag = 0;
    SharedPreferences devSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_growth_report);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME, MODE_PRIVATE);
        // The same M_COLOR string colours the toolbar, the status bar and the go button.
        // Color.parseColor expects a form such as #RRGGBB.
        toolbar.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        // Any exception from the window calls is only printed, which leaves the default status bar
        // while the screen still opens.
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        setTitle("Subscription Growth Report");
        // Must come before the date setup below, because it assigns since, until and go, which
        // that code uses.
        initViews();

        Date date1 = new java.util.Date();
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        // If today's day of month does not exist in the previous month, Calendar clamps it to that
        // month's last day, so day 31 becomes day 30.
        cal1.add(Calendar.MONTH, -1);
        int currentYear = cal1.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based and goes to formatDate unchanged, just as onDateSet passes the
        // picker's monthOfYear.
        int currentMonth = cal1.get(Calendar.MONTH);
        int currentDay = cal1.get(Calendar.DAY_OF_MONTH);
        since.setText(CommonHelper.formatDate(currentYear, currentMonth, currentDay));

        Date date2 = new java.util.Date();
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int currentYearx = cal2.get(Calendar.YEAR);
        int currentMonthx = cal2.get(Calendar.MONTH);
        int currentDayx = cal2.get(Calendar.DAY_OF_MONTH);
        until.setText(CommonHelper.formatDate(currentYearx, currentMonthx, currentDayx));

        // performClick runs the go listener right away. It must follow both setText calls because
        // the listener reads both texts to build the request.
        go.performClick();
    }

    public void initViews() {
        since = (TextView) findViewById(R.id.since_date);
        until = (TextView) findViewById(R.id.until_date);
        go = (TextView) findViewById(R.id.get_profile_report);
        go.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));

        since.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateFlag = 0;
                // If since already holds a date, the picker opens on it; otherwise it opens on
                // today. In both cases the until text is passed as the bound, so it must hold a
                // date that CommonHelper.getDateObject can parse.
                if (since.getText() != null && !since.getText().toString().trim().equals("") && !since.getText().equals("From")) {
                    Date date = CommonHelper.getDateObject(since.getText().toString());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    int currentYear = cal.get(Calendar.YEAR);
                    int currentMonth = cal.get(Calendar.MONTH);
                    int currentDay = cal.get(Calendar.DAY_OF_MONTH);
                    // Type 0 makes until's date the latest selectable date, so since cannot be
                    // moved past until.
                    showDate(currentYear, currentMonth, currentDay, R.style.NumberPickerDateStyle, until.getText(), 0);
                } else {
                    Calendar cal = Calendar.getInstance();
                    int currentYear = cal.get(Calendar.YEAR);
                    int currentMonth = cal.get(Calendar.MONTH);
                    int currentDay = cal.get(Calendar.DAY_OF_MONTH);
                    showDate(currentYear, currentMonth, currentDay, R.style.NumberPickerDateStyle, until.getText(), 0);
                }
            }
        });

        until.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending the next picked date to until.
                setDateFlag = 1;
                if (until.getText() != null && !until.getText().toString().trim().equals("") && !until.getText().equals("To")) {
                    Date date = CommonHelper.getDateObject(until.getText().toString());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    int currentYear = cal.get(Calendar.YEAR);
                    int currentMonth = cal.get(Calendar.MONTH);
                    int currentDay = cal.get(Calendar.DAY_OF_MONTH);
                    // Type 1 makes since's date the earliest selectable date, so until cannot be
                    // moved before since.
                    showDate(currentYear, currentMonth, currentDay, R.style.NumberPickerDateStyle, since.getText(), 1);
                } else {
                    Calendar cal = Calendar.getInstance();
                    int currentYear = cal.get(Calendar.YEAR);
                    int currentMonth = cal.get(Calendar.MONTH);
                    int currentDay = cal.get(Calendar.DAY_OF_MONTH);
                    showDate(currentYear, currentMonth, currentDay, R.style.NumberPickerDateStyle, since.getText(), 1);
                }
            }
        });

        go.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void onClick(View v) {
                // The WebView is looked up again on each click, and each click sets JavaScript and
                // a new client on it.
                final WebView myWebView = (WebView) findViewById(R.id.webView);
                myWebView.getSettings().setJavaScriptEnabled(true);

                String url = "";
                // Only a stored value of exactly 1 picks appAPIUrlLocal. Any other value, or no
                // value (default 0), picks appAPIUrl. A missing TOKEN is sent as an empty string.
                if(devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1 ){
                    url = getString(R.string.appAPIUrlLocal) + "report/memberSubscriptionPerDay?token=" + sharedPreferences.getString("TOKEN", "");
                } else {
                    url = getString(R.string.appAPIUrl) + "report/memberSubscriptionPerDay?token=" + sharedPreferences.getString("TOKEN", "");
                }
                // The token is left out of the logged URL
                Log.d(TAG , "url" + url.split("\\?token=")[0]);
                // Both dates are converted from their displayed text by CommonHelper.getTimestamp,
                // so the texts must stay in the format formatDate writes.
                url += "&startDate=" + CommonHelper.getTimestamp(since.getText().toString()) + "&endDate=" + CommonHelper.getTimestamp(until.getText().toString());
                // Splitting at "?token=" logs only the base path, so the dates after the token are
                // left out of this log too.
                Log.d(TAG,"url==>"+url.split("\\?token=")[0]);

                myWebView.loadUrl(url);
                myWebView.setVisibility(View.VISIBLE);
                // setCancelable(true) lets the user close the dialog with back. Closing it does
                // not stop the page load.
                progressBar = ProgressDialog.show(SubscriptionGrowthReport.this, "Please wait", "Loading...");
                progressBar.setCancelable(true);

                myWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // The isShowing check covers a dialog already closed by the user or by the
                        // error handler.
                        if (progressBar.isShowing()) {
                            progressBar.dismiss();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        // Errors for subresources such as images or scripts are ignored, so one
                        // failed asset does not dismiss the dialog or hide a page that otherwise
                        // loaded.
                        if (!request.isForMainFrame()) {
                            return;
                        }
                        if (progressBar.isShowing()) {
                            progressBar.dismiss();
                        }
                        // On a main-frame load error the WebView is hidden, leaving only the date controls.
                        myWebView.setVisibility(View.GONE);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                        // MailTo.parse splits the link into address, subject, body and cc for the
                        // email intent. If no app can take it, the exception is only printed.
                        // Returning true stops the WebView from trying to load the mailto link
                        // itself.
                        if (url.startsWith("mailto:")) {
                            MailTo mt = MailTo.parse(url);
                            Intent i = newEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                            try {
                                startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            view.reload();
                            return true;
                        } else if (url.startsWith("tel:")) {
                            // ACTION_DIAL opens the dialer with the number filled in and does not
                            // place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            view.reload();
                            return true;
                        } else {
                            // Every other link is loaded in this same WebView rather than in an
                            // outside browser.
                            view.loadUrl(url);
                        }
                        return true;
                    }

                });
            }
        });
    }

    /**
     * A type of 0 limits the picker to dates up to the text's date, and 1 limits it to dates from
     * that date. Any other type shows nothing. The text must be parseable by
     * CommonHelper.getDateObject. monthOfYear is the Calendar month, which is 0-based.
     */
    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme, CharSequence text, int type) {
        Log.d(TAG, "MAxdate=>" + text + " " + type);
        // cal1 holds the other view's date, which becomes the bound. defaultDate only sets where
        // the spinners start.
        Date date = CommonHelper.getDateObject(text.toString());
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date);
        if (type == 0) {
            new SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback(this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, monthOfYear, dayOfMonth)
                    .maxDate(cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH), cal1.get(Calendar.DAY_OF_MONTH))
                    .build()
                    .show();
        } else if (type == 1) {
            new SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback(this)
                    .spinnerTheme(spinnerTheme)
                    .minDate(cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH), cal1.get(Calendar.DAY_OF_MONTH))
                    .defaultDate(year, monthOfYear, dayOfMonth)
                    .build()
                    .show();
        }
    }

    /**
     * Builds an ACTION_SEND intent typed message/rfc822 so that mail apps handle it. The cc goes
     * in as a one-entry array.
     */
    private Intent newEmailIntent(String email, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // When the mail link has no cc, EXTRA_CC is set to null rather than to an array.
        intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[]{cc});
        intent.setType("message/rfc822");
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like back. The super result is still returned for every
        // item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The dialog can still be showing if the activity closes before the page finishes loading.
        if (progressBar != null && progressBar.isShowing())
            progressBar.dismiss();
        super.onDestroy();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String date = CommonHelper.formatDate(year, monthOfYear, dayOfMonth);
        // Only the text changes here. The report is not reloaded until go is clicked again.
        if (setDateFlag == 0) {
            since.setText(date);
        } else {
            until.setText(date);
        }
    }
}
