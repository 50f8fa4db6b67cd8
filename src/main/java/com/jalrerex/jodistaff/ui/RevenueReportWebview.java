/*
 * Shows a revenue report web page for a month range the user picks. onCreate colors the toolbar
 * and status bar from the stored "M_COLOR" value and then calls initViews. initViews wires the
 * since and until labels to a month-year picker and the go button to a URL build, sets a default
 * range of one year back to the current month, and clicks go at once. The picker writes the chosen
 * month through updateViews into the label text and the MM-yyyy strings. The next go press reads
 * those strings, and loadWebView shows the page with a progress dialog and switches to a
 * no-internet view on main-frame errors.
 */
package com.jalrerex.jodistaff.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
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
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialog;
import com.github.dewinjm.monthyearpicker.MonthYearPickerDialogFragment;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RevenueReportWebview extends AppCompatActivity {
    public static final String TAG = RevenueReportWebview.class.getName();
    /**
     * Both are held as two-digit month, hyphen, four-digit year; a zero-based month index of 2
     * gives "03-" followed by the year.
     */
    String startDate;
    String endDate;
    String url = "";
    TextView go;
    SharedPreferences sharedPreferences;
    SharedPreferences devSharedPreferences;
    /**
     * Zero-based month, matching Calendar.MONTH and the picker callback.
     */
    int monthSelected, yearSelected;
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String DEV_PREF_NAME = "DEV_PREFERENCES";

    View noInternet;
    /**
     * 0 means the since label and 1 means the until label. A click handler sets it before opening
     * the picker, and onDateSet reads it to choose which end to update.
     */
    int setDateFlag = 0;
    TextView since;
    TextView until;

    private ProgressDialog progressBar;
    String title = "";
    int addRefresh = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revenue_report_webview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME, Context.MODE_PRIVATE);
        Intent intent = getIntent();
        if (intent.hasExtra("title") && !intent.getStringExtra("title").trim().equals(""))
            setTitle(intent.getStringExtra("title").trim());
        // Stored color string, or the resource default when none is saved, parsed with
        // Color.parseColor.
        toolbar.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        // Window and status-bar calls are wrapped so a failure there still lets the rest of the
        // screen set up.
        try {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        noInternet = findViewById(R.id.no_internet);
        noInternet.setVisibility(View.GONE);
        initViews();
    }

    public void initViews() {
        since = findViewById(R.id.since_date);
        until = findViewById(R.id.until_date);
        go = findViewById(R.id.get_data);
        go.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        since.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateFlag = 0;
                // Passes this label's own text for the starting month and the other label's text
                // to bound the picker.
                selectMonthYear(0, since.getText().toString(), until.getText());
            }
        });
        until.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateFlag = 1;
                selectMonthYear(1, until.getText().toString(), since.getText());

            }
        });
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored IS_DEVELOPER of 1 selects the local base URL. The token comes from the
                // TOKEN preference, and is empty when it is absent.
                if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                    url = getString(R.string.appAPIUrlLocal) + "report/revenueReport?token=" + sharedPreferences.getString("TOKEN", "");
                } else {
                    url = getString(R.string.appAPIUrl) + "report/revenueReport?token=" + sharedPreferences.getString("TOKEN", "");
                }
                // The dates are appended as they are; they hold only digits and a hyphen.
                url += "&startDate=" + startDate + "&endDate=" + endDate;
                loadWebView();
            }
        });

        Calendar cal = Calendar.getInstance();

        // The default start is the current month one year back. With a current month index of 4,
        // startDate becomes "05-" plus last year's number, and the label shows "May-" plus that
        // year.
        cal.add(Calendar.YEAR, -1);
        startDate = String.format("%02d", (cal.get(Calendar.MONTH) + 1)) + "-" + cal.get(Calendar.YEAR);
        since.setText(new SimpleDateFormat("MMMM", Locale.US).format(cal.getTime()) + "-" + cal.get(Calendar.YEAR));

        cal = Calendar.getInstance();
        endDate = String.format("%02d", (cal.get(Calendar.MONTH) + 1)) + "-" + cal.get(Calendar.YEAR);
        until.setText(new SimpleDateFormat("MMMM", Locale.US).format(cal.getTime()) + "-" + cal.get(Calendar.YEAR));
        // Loads the default range at once; startDate and endDate must already be set, which the
        // lines above ensure.
        go.performClick();
    }

    /**
     * Each call loads the current url and shows a new progress dialog that the client dismisses
     * when the page finishes or fails.
     */
    private void loadWebView() {
        final WebView myWebView = findViewById(R.id.revenue_report_web_view);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.loadUrl(url);
        myWebView.setVisibility(View.VISIBLE);
        noInternet.setVisibility(View.GONE);
        progressBar = ProgressDialog.show(RevenueReportWebview.this, "Please wait", "Loading...");
        // Cancelable, so the user can close the dialog with back while a slow page is loading.
        progressBar.setCancelable(true);
        myWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                if (progressBar.isShowing())
                    progressBar.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for sub-resources such as images are ignored; only a main-page failure
                // changes the views.
                if (!request.isForMainFrame())
                    return;
                if (progressBar.isShowing())
                    progressBar.dismiss();
                myWebView.setVisibility(View.GONE);
                // On a main-frame load error the page is hidden and the no-internet view is shown.
                // Pressing go again reloads and restores the page view.
                noInternet.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto links become a send intent for a mail app and are not loaded in the
                // WebView. Returning true stops the WebView from navigating.
                if (url.startsWith("mailto:")) {
                    MailTo mailTo = MailTo.parse(url);
                    Intent i = newEmailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    view.reload();
                    return true;
                } else if (url.startsWith("tel:")) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed.
                    Intent myIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(myIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    view.reload();
                    return true;
                } else {
                    // Any other link loads in this same WebView instead of an external browser.
                    view.loadUrl(url);
                }
                return true;
            }
        });
    }

    private Intent newEmailIntent(String to, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // CC is omitted, as a null extra, when the mailto link has none.
        intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[]{cc});
        // The message/rfc822 type limits the chooser to apps that handle email.
        intent.setType("message/rfc822");
        return intent;
    }

    /**
     * which 1 updates the end of the range and any other value updates the start. For example
     * mMonth 0 sets the string to "01-" plus the year and the label to "January-" plus the year.
     */
    private void updateViews(int which, int mMonth, int mYear) {
        if (which == 1) {
            endDate = String.format("%02d", (mMonth + 1)) + "-" + mYear;
            String[] months = new DateFormatSymbols(Locale.US).getMonths();
            String mon = months[mMonth];
            until.setText(String.format("%s-%s", mon, mYear));
        } else {
            startDate = String.format("%02d", (mMonth + 1)) + "-" + mYear;
            String[] months = new DateFormatSymbols(Locale.US).getMonths();
            String mon = months[mMonth];
            since.setText(String.format("%s-%s", mon, mYear));
        }
    }

    /**
     * Opens the month-year picker, starting at this label's month and bounded by the other label's
     * month. Labels have the form "MonthName-Year", split on the hyphen, with the name parsed in
     * the US locale.
     */
    public void selectMonthYear(int which, String text, CharSequence convert) {
        Log.d(TAG, "CONVERT=>" + convert);
        Calendar cal = Calendar.getInstance();
        // A blank label, or one reading "To", falls back to the current month and year.
        if (text == null || text.trim().equals("") || text.equals("To")) {
            yearSelected = cal.get(Calendar.YEAR);
            monthSelected = cal.get(Calendar.MONTH);
        } else {
            String[] dt = text.split("-");

            SimpleDateFormat format = new SimpleDateFormat("MMMM", Locale.US);
            Date month1 = null;
            try {
                month1 = format.parse(dt[0]);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Parsing only a month name yields a date whose month is that name, so only the month
            // is taken from it; the year comes from the text after the hyphen.
            cal.clear();
            cal.setTime(month1);
            yearSelected = Integer.parseInt(dt[1]);
            monthSelected = cal.get(Calendar.MONTH);
        }

        // The other label supplies the bound's month. If parsing fails, setMonth stays 0, which is
        // January.
        String[] dt1 = convert.toString().split("-");

        SimpleDateFormat format = new SimpleDateFormat("MMMM", Locale.US);
        Date month1 = null;
        int setMonth = 0;
        try {
            month1 = format.parse(dt1[0]);
            cal.clear();
            cal.setTime(month1);
            setMonth = cal.get(Calendar.MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long minDate = 0;
        long maxDate = 0;
        // For the since end, the earliest month is a fixed month set in code, and the latest is
        // the until label's month, so the start cannot pass the end.
        if (which == 0) {
            cal.clear();
            cal.set(2018, 0, 1);
            minDate = cal.getTimeInMillis();

            if (!(dt1[1] == null || dt1[1] == "")) {
                cal.clear();
                cal.set(Integer.parseInt(dt1[1]), setMonth, 1);
                maxDate = cal.getTimeInMillis();
            }
        } else {
            // For the until end, the earliest month is the since label's month, and the latest is
            // the first of the current month.
            if (dt1[0] != null && dt1[1] != "") {
                cal.clear();
                cal.set(Integer.parseInt(dt1[1]), setMonth, 1);
                minDate = cal.getTimeInMillis();
            }
            cal.clear();
            Calendar dt = Calendar.getInstance();
            cal.set(dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), 1);
            maxDate = cal.getTimeInMillis();
        }

        // Bounds are passed in epoch milliseconds, each taken from the first day of its month.
        final MonthYearPickerDialogFragment dialogFragment = MonthYearPickerDialogFragment.getInstance(monthSelected, yearSelected, minDate, maxDate);

        dialogFragment.setOnDateSetListener(new MonthYearPickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(int year, int monthOfYear) {
                monthSelected = monthOfYear;
                yearSelected = year;
                // Uses setDateFlag, which the click handler set to the same value as which before
                // this picker opened.
                updateViews(setDateFlag, monthSelected, yearSelected);
            }
        });
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing, so it does not outlive the activity's window.
        if (progressBar != null && progressBar.isShowing())
            progressBar.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch ((item.getItemId())) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
