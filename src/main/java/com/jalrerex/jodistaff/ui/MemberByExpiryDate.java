/*
 * Shows a subscription expiry report in a WebView for a date range chosen with two spinner date
 * pickers. onCreate defaults the range to one month ago through today and clicks Go itself. Go
 * builds the report URL from the API base (local or regular, by the IS_DEVELOPER flag), the stored
 * token and both dates converted by CommonHelper.getTimestamp, then loads it. setDateFlag records
 * which date field opened the picker so that onDateSet writes back to the right one. Pages can
 * call Android.open(id) to open a member's details, and mailto and tel links are handed to other
 * apps.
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
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.util.Calendar;
import java.util.Date;

public class MemberByExpiryDate extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    private static final String DEV_PREF_NAME = "DEV_PREFERENCES";
    private static final String TAG = "MemberByExpiryDate";
    SharedPreferences sharedPreferences;
    SharedPreferences devSharedPreferences;
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String SAVED_LAYOUT_MANAGER = "scroll_position";
    private ProgressDialog progressBar;
    ZDBHelper dbHelper = new ZDBHelper();
    EditText email;
    EditText fromDate;
    EditText toDate;
    /**
     * 0 when the since field opened the picker, 1 for until; it is read in onDateSet.
     */
    int setDateFlag = 0;
    TextView since;
    TextView until;
    TextView go;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_by_expiry_date);
        Toolbar toolbar =findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME, MODE_PRIVATE);
        //set toolbar bg color
        toolbar.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR",getString(R.string.default_color))));
        //set status bar bg color
        try {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(sharedPreferences.getString("M_COLOR",getString(R.string.default_color))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        setTitle("Subscription Report By Expiry Date");
        since = findViewById(R.id.since_date);
        until = findViewById(R.id.until_date);
        go = findViewById(R.id.get_report);
        go.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR",getString(R.string.default_color))));
        since.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateFlag =0;
                // Empty or "From" text opens the picker at today; otherwise it opens at the shown
                // date. In both cases the until date is passed as the upper bound (mode 0).
                if(since.getText()== null || since.getText().toString().trim().equals("") || since.getText().equals("From")){
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    showDate(year, month, day, R.style.NumberPickerDateStyle, until.getText(),0);
                }else{
                    Date date = CommonHelper.getDateObject(since.getText().toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    showDate(year, month, day, R.style.NumberPickerDateStyle, until.getText(),0);

                }


            }
        });
        until.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDateFlag=1;
                // Mirrors the since handler, but the since date is passed as the lower bound (mode
                // 1), so until cannot be set before since.
                if(until.getText()==null || until.getText().toString().trim().equals("")|| until.getText().equals("To")) {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    showDate(year, month, day, R.style.NumberPickerDateStyle, since.getText(),1);
                }else{
                    Date date = CommonHelper.getDateObject(until.getText().toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    showDate(year, month, day, R.style.NumberPickerDateStyle, since.getText(),1);
                }
            }
        });
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "inOnclick");
                final WebView myWebView = findViewById(R.id.webView);
                WebSettings webSettings = myWebView.getSettings();
                webSettings.setJavaScriptEnabled(true);

                // Exposed to page scripts as "Android". Bridge calls arrive off the main thread,
                // so the activity start is posted to the UI thread. A non-numeric id makes
                // parseInt throw, and the error is only printed.
                class JsObject {
                    @JavascriptInterface
                    public void open(final String mID) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Intent mem = new Intent(MemberByExpiryDate.this, MemberDetailsNew.class);
                                    mem.putExtra("id", Integer.parseInt(mID));
                                    startActivity(mem);
                                } catch (Exception e) {
                                    try {
                                        e.printStackTrace();
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        });


                    }


                }
                myWebView.addJavascriptInterface(new JsObject(), "Android");
                String url = "";
                // A stored IS_DEVELOPER value of 1 switches the base URL to appAPIUrlLocal; 0 or a
                // missing value uses appAPIUrl.
                if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                    url = getString(R.string.appAPIUrlLocal) + "members/membershipExpiryReport?token="+sharedPreferences.getString("TOKEN","");
                } else {
                    url = getString(R.string.appAPIUrl) + "members/membershipExpiryReport?token="+sharedPreferences.getString("TOKEN","");
                }
                // the token is masked before logging
                Log.d(TAG,"url"+url.replaceFirst("token=[^&]*", "token=***"));
                // The date range is appended after the first log line, so that line shows the URL
                // without startDate and endDate.
                url+="&startDate="+CommonHelper.getTimestamp(since.getText().toString())+"&endDate="+CommonHelper.getTimestamp(until.getText().toString());
                Log.d(TAG,"url==>"+url.replaceFirst("token=[^&]*", "token=***"));
                myWebView.loadUrl(url);
                myWebView.setVisibility(View.VISIBLE);
                // A new cancelable dialog opens on every Go click; onPageFinished and main-frame
                // errors close it.
                progressBar = ProgressDialog.show(MemberByExpiryDate.this, "Please wait", "Loading...");
                progressBar.setCancelable(true);
                myWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (progressBar.isShowing()) {
                            progressBar.dismiss();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        // Failed subresources such as images are ignored. Only a main-frame
                        // failure closes the dialog and hides the WebView.
                        if (!request.isForMainFrame()) {
                            return;
                        }
                        if (progressBar.isShowing()) {
                            progressBar.dismiss();
                        }
                        myWebView.setVisibility(View.GONE);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // mailto links become an email send intent. The page is reloaded
                        // afterward, and a missing email app is only logged.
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
                        } else if(url.startsWith("tel:")){
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse(url));
                            try {
                                startActivity(callIntent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            view.reload();
                            return true;
                        }else {
                            // Any other link is loaded inside the same WebView rather than in a
                            // browser.
                            view.loadUrl(url);
                            return true;
                        }

                    }
                });
            }
        });
        // Default range is the same day one month back through today. For example, on 15 March
        // since becomes 15 February; on 31 March Calendar clamps it to the last day of February.
        // Months stay 0-based as Calendar returns them.
        Date date = new Date();
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, -1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        since.setText(CommonHelper.formatDate(year,month,day));

        Date date2 = new Date();
        final Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        int year2= calendar2.get(Calendar.YEAR);
        int month2 = calendar2.get(Calendar.MONTH);
        int day2 = calendar2.get(Calendar.DAY_OF_MONTH);
        until.setText(CommonHelper.formatDate(year2,month2,day2));
        // Loads the default report as soon as the screen opens, through the same path as a user
        // tap on Go.
        go.performClick();
    }
    /**
     * date is the other field's text, parsed as the bound. Mode 0 makes it the latest selectable
     * date (for since), mode 1 the earliest (for until); any other value shows no dialog.
     */
    void showDate(int year, int month, int day, int spinnerTheme, CharSequence date, int maxDate){

        Date dateObject = CommonHelper.getDateObject(date.toString());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateObject);

        if(maxDate==0) {
            new SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback(this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, month, day)
                    .maxDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                    .build()
                    .show();
        }else if(maxDate==1){
            new SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback(this)
                    .spinnerTheme(spinnerTheme)
                    .minDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
                    .defaultDate(year, month, day)
                    .build()
                    .show();
        }
    }
    /**
     * The message/rfc822 type narrows the chooser to email apps. The CC extra is an array only
     * when cc is present, otherwise null.
     */
    private Intent newEmailIntent(String address, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[]{cc});
        intent.setType("message/rfc822");
        return intent;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Treats the toolbar's up arrow as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closes a still-showing dialog so its window is not left attached to the destroyed
        // activity.
        if (progressBar != null && progressBar.isShowing())
            progressBar.dismiss();
        super.onDestroy();
    }

    @Override
    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
        // The picker's 0-based month goes straight to formatDate, and setDateFlag picks which
        // field receives the text.
        String formattedDate = CommonHelper.formatDate(selectedYear,selectedMonth,selectedDay);
        if(setDateFlag==0){
            since.setText(formattedDate);
        }else{
            until.setText(formattedDate);
        }


    }
}
