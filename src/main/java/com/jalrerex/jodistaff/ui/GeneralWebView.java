/*
 * Shows a payment-received report for a chosen date range inside a WebView. onCreate reads the
 * title and refresh option from the launching intent and colors the toolbar and status bar with
 * the stored M_COLOR. It then calls initViews, which wires two date fields and a go button,
 * presets the range to the last month and clicks go at once. The go handler builds the report URL
 * into the url field from the stored TOKEN and both dates, and updateView loads it behind a
 * progress dialog. Both date fields share one picker callback, onDateSet, which reads setDateFlag
 * to decide which field to fill, so the flag must be set before each picker opens.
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
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.util.Calendar;
import java.util.Date;

public class GeneralWebView extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * since and until hold dates as CommonHelper.formatDate text, and that same text is parsed
     * back for picker bounds and report timestamps, so the formatting and parsing helpers must
     * agree.
     */
    TextView since, until, go;
    /**
     * 0 means the since field is being picked and 1 means the until field; onDateSet reads it to
     * choose where the picked date goes.
     */
    int setDateFlag = 0;
    /**
     * The go handler rebuilds url before every load, so a url extra from the intent is replaced by
     * the first automatic click in initViews.
     */
    String title = "", url = "";
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String DEV_PREF_NAME = "DEV_PREFERENCES";
    SharedPreferences sharedPreferences, devSharedPreferences;
    public static final String TAG = GeneralWebView.class.getCanonicalName();
    View noInternet;
    /**
     * Only the value 1 shows the refresh menu item; other values hide it.
     */
    int addRefresh = 0;
    /**
     * Each updateView call replaces this with a new dialog; onDestroy dismisses whichever one is
     * current.
     */
    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_web_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME, MODE_PRIVATE);
        Intent intent = getIntent();
        // Blank or whitespace-only extras are ignored, leaving the empty title set just above.
        if (intent.hasExtra("title") && !intent.getStringExtra("title").trim().equals("")) {
            setTitle(intent.getStringExtra("title").trim());
        }
        if (intent.hasExtra("url") && !intent.getStringExtra("url").trim().equals("")) {
            url = intent.getStringExtra("url").trim();
        }
        // Zero and an absent extra both keep the default of 0.
        if (intent.hasExtra("addRefresh") && intent.getIntExtra("addRefresh", 0) != 0) {
            addRefresh = intent.getIntExtra("addRefresh", 0);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // M_COLOR holds a color string for Color.parseColor; when none is stored, the
        // default_color resource is used.
        toolbar.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));

        //APP STATUS BAR
        try {
            // Failures here, including an unparsable stored color, are only printed, and the
            // status bar keeps the theme's look.
            Window window = getWindow();

            // draw system bar backgrounds and clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        }catch (Exception e){
            e.printStackTrace();
        }


        noInternet = findViewById(R.id.no_internet);
        // Stays hidden until a main-frame load error in updateView shows it.
        noInternet.setVisibility(View.GONE);
        initViews();
    }
    /**
     * Binds the date fields and the go button, sets since to one month back and until to today,
     * then triggers go so a report loads without user input. Both fields must hold text before
     * performClick, because the go handler parses them into timestamps.
     */
    public void initViews(){
        since = (TextView) findViewById(R.id.since_date);
        until = (TextView) findViewById(R.id.until_date);
        go = (TextView) findViewById(R.id.get_data);
        go.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        since.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The since picker starts on its own date, or on today when the field is empty or
                // reads "From", and uses until's date as its maximum, so the start cannot fall
                // after the end.
                setDateFlag = 0;
                if (since.getText() != null && !since.getText().toString().trim().equals("") && !since.getText().equals("From")) {
                    Date convertedDate = CommonHelper.getDateObject(since.getText().toString());
                    Calendar c = Calendar.getInstance();
                    c.setTime(convertedDate);
                    showDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, until.getText(), 0);
                } else {
                    Calendar c = Calendar.getInstance();
                    showDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, until.getText(), 0);
                }

            }
        });

        until.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This mirrors the since handler, but until's picker takes since's date as its
                // minimum.
                setDateFlag = 1;
                if (until.getText() != null && !until.getText().toString().trim().equals("") && !until.getText().equals("To")) {
                    Date convertedDate = CommonHelper.getDateObject(until.getText().toString());
                    Calendar c = Calendar.getInstance();
                    c.setTime(convertedDate);
                    showDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, since.getText(), 1);
                } else {
                    Calendar c = Calendar.getInstance();
                    showDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, since.getText(), 1);
                }
            }
        });

        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // IS_DEVELOPER equal to 1 selects appAPIUrlLocal; a missing or any other value
                // selects appAPIUrl. The stored TOKEN, or an empty string if none is stored,
                // becomes the token query parameter.
                if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
                    url = getString(R.string.appAPIUrlLocal) + "report/paymentReceivedReport?token=" + sharedPreferences.getString("TOKEN", "");
                } else {
                    url = getString(R.string.appAPIUrl) + "report/paymentReceivedReport?token=" + sharedPreferences.getString("TOKEN", "");
                }
                // the token is masked before logging
                Log.d(TAG, "url" + url.replaceAll("token=[^&]*", "token=***"));
                // Each field is converted by CommonHelper.getTimestamp, giving base +
                // "report/paymentReceivedReport?token=T&startDate=S&endDate=E".
                String frmdate = CommonHelper.getTimestamp(since.getText().toString());
                String todate = CommonHelper.getTimestamp(until.getText().toString());
                url = url + "&startDate=" + frmdate + "&endDate=" + todate;
                Log.d(TAG, "url==>" + url.replaceAll("token=[^&]*", "token=***"));
                updateView();


            }
        });
        Date date = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.add clamps the day when the earlier month is shorter, so 31 March becomes 28 or
        // 29 February, depending on the year.
        c.add(Calendar.MONTH, -1);
        int newYear = c.get(Calendar.YEAR);
        int newMonth = c.get(Calendar.MONTH);
        int newDay = c.get(Calendar.DAY_OF_MONTH);
        since.setText(CommonHelper.formatDate(newYear, newMonth, newDay));

        Date date2 = new Date();
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        int newYear2 = c2.get(Calendar.YEAR);
        int newMonth2 = c2.get(Calendar.MONTH);
        int newDay2 = c2.get(Calendar.DAY_OF_MONTH);
        until.setText(CommonHelper.formatDate(newYear2, newMonth2, newDay2));
        // Runs the go handler synchronously, so the first report starts loading during onCreate.
        go.performClick();
    }


    /**
     * Opens a spinner date picker whose result arrives in onDateSet. frmDate is the other field's
     * text and becomes the bound: type 0 uses it as maxDate, type 1 uses it as minDate, and any
     * other type opens nothing. The bound is parsed before type is checked, so that text must be
     * readable by CommonHelper.getDateObject.
     */
    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme, CharSequence frmDate, int type) {
        Log.d(TAG, "MAxdate=>" + frmDate + " " + type);
        Date convertedDate = CommonHelper.getDateObject(frmDate.toString());
        Calendar c = Calendar.getInstance();
        c.setTime(convertedDate);
        if (type == 0) {
            new SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback(this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, monthOfYear, dayOfMonth)
                    .maxDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
                    .build()
                    .show();
        } else if (type == 1) {
            new SpinnerDatePickerDialogBuilder()
                    .context(this)
                    .callback(this)
                    .spinnerTheme(spinnerTheme)
                    .minDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH))
                    .defaultDate(year, monthOfYear, dayOfMonth)
                    .build()
                    .show();
        }

    }



    /**
     * Loads the current url with JavaScript on, shows the WebView, hides the error view and puts
     * up a cancelable progress dialog. The client set here closes the dialog when a page finishes
     * or its main frame fails, and it keeps link navigation inside this activity. Both the go
     * button and the refresh item call this, and each call makes a new dialog and client.
     */
    private void updateView() {
        final WebView myWebView = (WebView) findViewById(R.id.general_web_view);

        myWebView.getSettings().setJavaScriptEnabled(true); //Enable Js if the URL you're loading requires it
        myWebView.loadUrl(url);
        Log.d(TAG, url.replaceAll("token=[^&]*", "token=***"));
        myWebView.setVisibility(View.VISIBLE);
        noInternet.setVisibility(View.GONE);
        // The dialog is cancelable so the user can close it if the page never finishes.
        progressBar = ProgressDialog.show(this, "Please wait", "Loading...");
        progressBar.setCancelable(true);

        myWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                //hide loading dialog
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }

            // This overload is also called for failed subresources. Only a main frame failure
            // swaps the page for the no-internet view.
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) {
                    return;
                }
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                myWebView.setVisibility(View.GONE);
                noInternet.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mailto:")) {
                    MailTo mt = MailTo.parse(url);
                    Intent i = newEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt
                            .getCc());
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
                    view.loadUrl(url);
                }
                return true;
            }
        });

    }

    /**
     * Builds an ACTION_SEND intent from the parsed mailto fields, and the message/rfc822 type
     * limits the handlers to email apps. A null cc gives an empty CC array rather than one holding
     * null.
     */
    private Intent newEmailIntent(String address, String subject, String body, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, cc == null ? new String[0] : new String[]{cc});
        intent.setType("message/rfc822");
        return intent;
    }


    @Override
    protected void onDestroy() {
        // Dismissing before the activity is destroyed keeps the dialog's window from leaking.
        if (progressBar != null && progressBar.isShowing())
            progressBar.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_general_web_view, menu);

        MenuItem refresh = menu.findItem(R.id.action_refresh);
        // Only 1 makes refresh visible; 0, an unset value or any other number hides it.
        if (addRefresh == 1) {
            refresh.setVisible(true);
        } else {
            refresh.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toolbar's up arrow acts like the back button.
                onBackPressed();
                break;
            case R.id.action_refresh:
                // Refresh reloads the last built url and does not re-read the date fields, so
                // changed dates take effect only after go is pressed.
                updateView();
                break;
            default:
                break;
        }
        // The superclass result is returned for every item, including the two handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared callback for both pickers. setDateFlag, set by the field's click handler before
     * showDate, picks the target: 0 writes since and any other value writes until. The report does
     * not reload until go is pressed.
     */
    @Override
    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
        String selectedDate = CommonHelper.formatDate(selectedYear, selectedMonth, selectedDay);
        if (setDateFlag == 0) {
            since.setText(selectedDate);
        } else {
            until.setText(selectedDate);
        }
    }
}
