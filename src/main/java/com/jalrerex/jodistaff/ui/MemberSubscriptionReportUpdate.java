/*
 * Shows the subscription historical report for a chosen date range inside a WebView. onCreate
 * colors the toolbar and status bar from the saved M_COLOR, calls initViews to wire the two date
 * fields and the go button, sets the range to one month back through today, and clicks go to load
 * it. The go handler builds the report URL from an API base chosen by the developer flag, the
 * saved token and the converted dates. It also shows a progress dialog that the WebView client
 * closes when the page finishes or the main frame fails. setDateFlag links each date field's click
 * to onDateSet, and showDate bounds each picker by the other field's date.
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

public class MemberSubscriptionReportUpdate extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {


    /**
     * USER_PREFERENCES supplies the theme color and the TOKEN sent in the report URL.
     */
    SharedPreferences sharedPreferences;
    /**
     * DEV_PREFERENCES holds the IS_DEVELOPER flag that selects the API base URL.
     */
    SharedPreferences devSharedPreferences;
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String DEV_PREF_NAME = "DEV_PREFERENCES";
    /**
     * since and until show dates in the form CommonHelper.formatDate writes; go loads the report
     * for them.
     */
    TextView since, until, go;
    /**
     * Replaced by a new dialog on each go tap; the web client and onDestroy dismiss the current
     * one.
     */
    private ProgressDialog progressBar;

    private static final String TAG = MemberSubscriptionReportUpdate.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_subscription_report_update);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME, MODE_PRIVATE);
        toolbar.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        // An exception here, such as an unreadable M_COLOR from parseColor, is printed and the
        // screen still opens with the default status bar.
        try {
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        setTitle("Subscription Historical Report");
        initViews();

        //default --One Month
        Date today = new Date();
        // Calendar.add clamps the day, so from the 31st of a month the default since date lands on
        // the last day of a shorter previous month.
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        cal.add(Calendar.MONTH, -1);   //for 1 month back
        int defaultYear = cal.get(Calendar.YEAR);
        int defaultMonth = cal.get(Calendar.MONTH);
        int defaultDay = cal.get(Calendar.DAY_OF_MONTH);
        since.setText(CommonHelper.formatDate(defaultYear, defaultMonth, defaultDay));

        Date today2 = new Date();
        Calendar calnow = Calendar.getInstance();
        calnow.setTime(today2);
        int defaultYearLast = calnow.get(Calendar.YEAR);
        int defaultMonthLast = calnow.get(Calendar.MONTH);
        int defaultDayponeMonth = calnow.get(Calendar.DAY_OF_MONTH);
        until.setText(CommonHelper.formatDate(defaultYearLast, defaultMonthLast, defaultDayponeMonth));

        // performClick runs the go listener at once, so the report for the default range loads
        // when the screen opens.
        go.performClick();
    }

    /**
     * Must run after setContentView and after sharedPreferences is set, since it looks up the
     * views and reads M_COLOR.
     */
    public void initViews() {
        since = (TextView) findViewById(R.id.since_date);
        until = (TextView) findViewById(R.id.until_date);
        go = (TextView) findViewById(R.id.get_profile_report);
        go.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));

        since.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flag 0 sends the picked date to since. The picker opens on the current since
                // date, or on today when the field is empty, and until's text bounds it from
                // above.
                setDateFlag = 0;
                if (since.getText() != null && !since.getText().toString().trim().equals("") && !since.getText().equals("From")) {
                    Date dateObject = CommonHelper.getDateObject(since.getText().toString());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dateObject);
                    showDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, until.getText(), 0);
                } else {
                    Calendar cal = Calendar.getInstance();
                    showDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, until.getText(), 0);
                }
            }
        });

        until.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag 1 sends the picked date to until, with since's text as the earliest
                // selectable day.
                setDateFlag = 1;
                //While in To (until) set min date according to since
                if (until.getText() != null && !until.getText().toString().trim().equals("") && !until.getText().equals("To")) {
                    Date dateObject = CommonHelper.getDateObject(until.getText().toString());
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(dateObject);
                    showDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, since.getText(), 1);
                } else {
                    Calendar cal = Calendar.getInstance();
                    showDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                            cal.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, since.getText(), 1);
                }

            }
        });

        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // JavaScript is enabled on each tap, before the report page loads.
                final WebView myWebView = (WebView) findViewById(R.id.webView);
                myWebView.getSettings().setJavaScriptEnabled(true);
                String url = "";
                // Only an IS_DEVELOPER value of exactly 1 picks the local API base; a missing
                // entry reads as 0 and uses the regular one.
                if (devSharedPreferences.getInt("IS_DEVELOPER", 0)==1) {
                    url = getString(R.string.appAPIUrlLocal) + "members/subscriptionReport?token=" + sharedPreferences.getString("TOKEN", "");
                } else {
                    url = getString(R.string.appAPIUrl) + "members/subscriptionReport?token=" + sharedPreferences.getString("TOKEN", "");
                }
                // The token is masked before logging
                Log.d(TAG, "url" + url.replaceFirst("token=[^&]*", "token=***"));

                // The dates are appended after the token query, giving a URL of the form base
                // members/subscriptionReport?token=T&startDate=S&endDate=E, with S and E from
                // CommonHelper.getTimestamp.
                String url2 = url + "&startDate=" + CommonHelper.getTimestamp(since.getText().toString())
                        + "&endDate=" + CommonHelper.getTimestamp(until.getText().toString());

                Log.d(TAG, "url==>" + url2.replaceFirst("token=[^&]*", "token=***"));

                myWebView.loadUrl(url2);
                myWebView.setVisibility(View.VISIBLE);
                // Cancelable lets the user close the dialog with back while the page keeps
                // loading.
                progressBar = ProgressDialog.show(MemberSubscriptionReportUpdate.this, "Please wait", "Loading...");
                progressBar.setCancelable(true);

                myWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if ((progressBar.isShowing())) {
                            progressBar.dismiss();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView myWebView, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(myWebView, request, error);
                        // Errors for images, scripts or frames inside the page are ignored, so
                        // only a failed main page closes the dialog.
                        if (!request.isForMainFrame()) {
                            return;
                        }
                        if ((progressBar.isShowing())) {
                            progressBar.dismiss();
                        }
                        // Hiding the view on a main-frame error keeps a broken page off screen
                        // until the next tap makes it visible again.
                        myWebView.setVisibility(View.GONE);
                    }

                    @SuppressWarnings("deprecation")
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // mailto links become an email intent built from the parsed address,
                        // subject, body and cc. With no app to handle it, the exception is only
                        // printed, and the reload plus the true result keep the WebView on the
                        // report.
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
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            view.reload();
                            return true;
                        } else {
                            // Every other link loads inside the same WebView; true is returned
                            // because the load is started here.
                            view.loadUrl(url);
                        }
                        return true;
                    }

                });
            }
        });
    }

    int setDateFlag = 0;

    // minMax 0 limits the latest selectable date to eventDate, 1 limits the earliest
    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme, CharSequence eventDate, int minMax) {

        Log.d(TAG, "MAxdate=>" + eventDate + " " + minMax);
        // eventDate is the other field's text, and getDateObject turns it into the bound the
        // picker enforces. A minMax other than 0 or 1 opens no dialog.
        Date dateObject = CommonHelper.getDateObject(eventDate.toString());
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(dateObject);

        if (minMax == 0) {
            SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                    .context(MemberSubscriptionReportUpdate.this)
                    .callback(MemberSubscriptionReportUpdate.this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, monthOfYear, dayOfMonth)
                    .maxDate(calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH));
            DatePickerDialog ob = builder.build();
            ob.show();

        } else if (minMax == 1) {
            SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                    .context(MemberSubscriptionReportUpdate.this)
                    .callback(MemberSubscriptionReportUpdate.this)
                    .spinnerTheme(spinnerTheme)
                    .minDate(calendar2.get(Calendar.YEAR), calendar2.get(Calendar.MONTH), calendar2.get(Calendar.DAY_OF_MONTH))
                    .defaultDate(year, monthOfYear, dayOfMonth);
            DatePickerDialog ob = builder.build();
            ob.show();
        }
    }

    /**
     * Builds an ACTION_SEND intent typed message/rfc822 so email apps are offered; a null cc puts
     * a null CC extra rather than an array holding null.
     */
    private Intent newEmailIntent(String address, String subject, String body, String cc) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_CC, cc == null ? null : new String[]{cc});
        intent.setType("message/rfc822");
        return intent;
    }

    //Back pressed
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts as the back button; super still runs for every item.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the progress dialog's window from outliving the activity when it
        // closes mid-load.
        if (progressBar != null && progressBar.isShowing())
            progressBar.dismiss();
        super.onDestroy();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Months arrive zero-based and are passed on as is; flag 0 fills since, and anything else
        // fills until.
        String pickedDate = CommonHelper.formatDate(year, monthOfYear, dayOfMonth);

        if (setDateFlag == 0) {
            since.setText(pickedDate);
        } else {
            until.setText(pickedDate);
        }
    }
}
