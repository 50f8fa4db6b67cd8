/*
 * Shows a detailed revenue report in a WebView for a date range chosen in two date fields, and can
 * email the same report on request. On start, initViews fills the range with six months ago until
 * today and clicks Go. Go turns both dates into timestamps, builds the report URL with the saved
 * token and loads it through loadWebView. Each date field opens a spinner picker bounded by the
 * other field, and setDateFlag, set by the click before the dialog opens, tells onDateSet which
 * field to fill. The export menu item asks for an email in a dialog and submits startDate and
 * endDate, as last set by Go, through ZDBHelper, updating the UI from OkHttp callbacks via
 * runOnUiThread.
 */
package com.jalrerex.jodistaff.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailedRevenueReportWebview extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    public static final String TAG = DetailedRevenueReportWebview.class.getName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String DEV_PREF_NAME = "DEV_PREFERENCES";
    private ProgressDialog progressBar;
    /**
     * setDateFlag is 0 while the From picker is open and 1 for the To picker; onDateSet reads it
     * to choose the field.
     */
    int setDateFlag = 0, monthSelected, yearSelected;
    TextView since, until, go;
    String title = "";
    /**
     * Bound to the export dialog's input only when that dialog is shown or its Export button is
     * pressed; validate reads it, so it must not run before then.
     */
    EditText email;
    /**
     * Timestamps of the range last loaded by Go; export sends these rather than the current field
     * text, so changing a date without pressing Go exports the previous range.
     */
    String startDate, endDate;
    String url = "";
    int addRefresh=0;
    SharedPreferences sharedPreferences, devSharedPreferences;
    View noInternet;

    ZDBHelper dbHelper = new ZDBHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detailed_revenue_report_webview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME,Context.MODE_PRIVATE);

        Intent i = getIntent();
        // A blank or missing title extra leaves the empty title set above.
        if(i.hasExtra("title") && !i.getStringExtra("title").trim().equals("")){
            setTitle(i.getStringExtra("title").trim());
        }

        // M_COLOR from the user preferences colors the toolbar, status bar, Go button and export
        // button, with the default_color string as fallback.
        toolbar.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        // A failure while coloring the status bar is only logged, leaving the window as it was.
        try{
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));

        }
        catch(Exception e){
            e.printStackTrace();
        }
        noInternet = findViewById(R.id.no_internet);
        // The no-internet view starts hidden; only a main-frame load error in loadWebView shows
        // it.
        noInternet.setVisibility(View.GONE);

        initViews();
    }

    public void initViews(){
        since = (TextView) findViewById(R.id.since_date);
        until = (TextView) findViewById(R.id.until_date);
        go = (TextView) findViewById(R.id.get_data);

        go.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        since.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Set before the dialog opens, because onDateSet has no other way to know which
                // field the picked date belongs to.
                setDateFlag = 0;
                // When the field already holds a date the picker opens on it, otherwise on today;
                // until's text goes in with mode 0, so the start cannot be set after the end date.
                if(since.getText() != null && !since.getText().toString().trim().equals("") && !since.getText().equals("From")){

                    Date selectedDate = CommonHelper.getDateObject(since.getText().toString());
                    Calendar selectedDateCal = Calendar.getInstance();
                    selectedDateCal.setTime(selectedDate);
                    showDate(selectedDateCal.get(Calendar.YEAR), selectedDateCal.get(Calendar.MONTH), selectedDateCal.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, until.getText(), 0);
                }else{
                    Calendar cal = Calendar.getInstance();
                    showDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, until.getText(), 0);
                }


            }
        });
        until.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateFlag = 1;
                // Mirrors the From handler with mode 1, so since's text becomes the earliest date
                // the end picker allows.
                if(until.getText() != null && !until.getText().toString().trim().equals("") && !until.getText().equals("To")){

                    Date selectedDate = CommonHelper.getDateObject(until.getText().toString());
                    Calendar selectedDateCal = Calendar.getInstance();
                    selectedDateCal.setTime(selectedDate);
                    showDate(selectedDateCal.get(Calendar.YEAR), selectedDateCal.get(Calendar.MONTH), selectedDateCal.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, since.getText(), 1);
                }else{
                    Calendar cal = Calendar.getInstance();
                    showDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, since.getText(), 1);
                }


            }
        });
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // IS_DEVELOPER equal to 1 in the developer preferences switches to the local API
                // base; the token comes from the user preferences, empty if absent.
                if(devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1){
                    url = getString(R.string.appAPIUrlLocal)+"report/detailedRevenueReport?token="+sharedPreferences.getString("TOKEN","");
                }else{
                    url = getString(R.string.appAPIUrl)+"report/detailedRevenueReport?token="+sharedPreferences.getString("TOKEN","");
                }
                // Both displayed dates go through CommonHelper.getTimestamp and are appended as
                // query parameters, giving base +
                // report/detailedRevenueReport?token=T&startDate=S&endDate=E.
                startDate = CommonHelper.getTimestamp(since.getText().toString());
                endDate = CommonHelper.getTimestamp(until.getText().toString());

                url = url + "&startDate="+startDate+"&endDate="+ endDate;
                Log.d(TAG,"startDate==>"+startDate+" endDate==>"+endDate);

                loadWebView();
            }
        });

        /***Default range: six months ago until today****/
        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // Calendar.add clamps the day to the length of the target month, so starting on the 31st
        // can give a start day of the 30th or the 28th.
        cal.add(Calendar.MONTH, -6);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // The zero-based Calendar month goes straight to formatDate, the same formatter onDateSet
        // uses for picked dates.
        since.setText(CommonHelper.formatDate(year, month, day));

        Date nowEnd = new Date();
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(nowEnd);
        int yearEnd = calEnd.get(Calendar.YEAR);
        int monthEnd = calEnd.get(Calendar.MONTH);
        int dayEnd = calEnd.get(Calendar.DAY_OF_MONTH);
        until.setText(CommonHelper.formatDate(yearEnd, monthEnd, dayEnd));

        // Loads the default range at once; it has to follow both setText calls because the Go
        // handler reads the two fields.
        go.performClick();

    }


    /**
     * boundDate is the other field's text and becomes the bound: maxDate for mode 0, minDate for
     * mode 1. Any other mode shows no dialog.
     */
    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme, CharSequence boundDate, int setMinDate) {

        // The other field's text is parsed before the mode is checked, and Calendar.setTime needs
        // a non-null Date, so that field must hold a readable date.
        Date bound = CommonHelper.getDateObject(boundDate.toString());
        Calendar boundCal = Calendar.getInstance();
        boundCal.setTime(bound);
        if(setMinDate == 0){
            new SpinnerDatePickerDialogBuilder()
                    .context(DetailedRevenueReportWebview.this)
                    .callback(DetailedRevenueReportWebview.this)
                    .spinnerTheme(spinnerTheme)
                    .defaultDate(year, monthOfYear, dayOfMonth)
                    .maxDate(boundCal.get(Calendar.YEAR), boundCal.get(Calendar.MONTH), boundCal.get(Calendar.DAY_OF_MONTH))
                    .build()
                    .show();
        }else if(setMinDate == 1){
            new SpinnerDatePickerDialogBuilder()
                    .context(DetailedRevenueReportWebview.this)
                    .callback(DetailedRevenueReportWebview.this)
                    .spinnerTheme(spinnerTheme)
                    .minDate(boundCal.get(Calendar.YEAR), boundCal.get(Calendar.MONTH), boundCal.get(Calendar.DAY_OF_MONTH))
                    .defaultDate(year, monthOfYear, dayOfMonth)
                    .build()
                    .show();
        }


    }

    private void loadWebView(){

        // The WebView is looked up on every load, and each call installs a new WebViewClient in
        // place of the one from the previous load.
        final WebView myWebView = (WebView) findViewById(R.id.revenue_report_web_view);
        WebSettings webSettings = myWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        myWebView.loadUrl(url);
        myWebView.setVisibility(View.VISIBLE);
        noInternet.setVisibility(View.GONE);


        // One progress dialog is shown per load; the user may cancel it, and onPageFinished or a
        // main-frame error dismisses it.
        progressBar = ProgressDialog.show(DetailedRevenueReportWebview.this, "Please wait", "Loading...");
        progressBar.setCancelable(true);
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar.isShowing())
                    progressBar.dismiss();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors on images, scripts or other subresources are ignored, so a page that did
                // load keeps showing.
                if (!request.isForMainFrame())
                    return;
                if (progressBar.isShowing())
                    progressBar.dismiss();
                // On a main-frame load error, the page is hidden and the no-internet view is shown in its
                // place.
                myWebView.setVisibility(View.GONE);
                noInternet.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // mailto and tel links are handed to an email app or the dialer and the report
                // page is reloaded; returning true keeps the WebView from loading them itself, and
                // a missing handler is only logged.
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
                    // Every other link loads inside this same WebView rather than an external
                    // browser.
                    view.loadUrl(url);
                    return true;
                }
            }

        });

    }

    /**
     * Maps parsed mailto parts onto an ACTION_SEND intent, with the recipient as a one-element
     * array; CC becomes an array only when present, and the message/rfc822 type targets email
     * apps.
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
    protected void onDestroy() {
        // Dismissed here so the dialog does not outlive the activity's window.
        if (progressBar != null && progressBar.isShowing())
            progressBar.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.revenue_report_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow acts as back, and the export item opens the export dialog;
            // both then fall through to the superclass result.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_export_revenue_report:
                exportReport();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean validate(){
        // Checks the trimmed input for emptiness first, then with CommonHelper.isValidEmail; each
        // failure shows a short toast and returns false.
        if(email.getText().toString().trim().equals("")){
            Toast.makeText(this, "Please enter Email", Toast.LENGTH_SHORT).show();
            return false;
        }else if (!CommonHelper.isValidEmail(email.getText().toString().trim())){
            Toast.makeText(this, "Please enter valid Email", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void exportReport(){

        // One object per dialog; repeated Export presses put the same three keys again,
        // overwriting them.
        JSONObject dataObj = new JSONObject();

        NetworkConnectivity nc = new NetworkConnectivity(this);
        // Without a network the dialog is never built; only a toast appears.
        if (nc.isNetworkAvailable()) {

            final View dialogView = getLayoutInflater().inflate(R.layout.export_revenue_report, null);
            // autoDismiss is off so an invalid email keeps the dialog open, and with cancelable
            // off only the two buttons close it.
            MaterialDialog exportDialog = new MaterialDialog.Builder(DetailedRevenueReportWebview.this)
                    .title("Export Detailed Revenue Report")
                    .customView(dialogView, true)
                    .positiveText("Export")
                    .negativeText("Cancel")
                    .autoDismiss(false)
                    .negativeColor(getResources().getColor(android.R.color.black))
                    .cancelable(false)
                    .positiveColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            email = (EditText) dialogView.findViewById(R.id.export_email);
                            if(validate()){
                                // dataObj.put throws JSONException and formSubmit can throw
                                // IOException; both are only logged, leaving the form dialog open.
                                try {
                                    // startDate and endDate are the timestamps from the last Go
                                    // click.
                                    dataObj.put("startDate", startDate);
                                    dataObj.put("endDate", endDate);
                                    dataObj.put("email", email.getText().toString().trim());

                                    String routeStr = "export/detailedRevenue";
                                    // The export route is submitted through ZDBHelper with GET; a
                                    // null call leaves the form dialog open and nothing is sent.
                                    okhttp3.Call call = dbHelper.formSubmit(DetailedRevenueReportWebview.this, routeStr, dataObj, "GET");
                                    if (call != null) {
                                        dialog.dismiss();
                                        // The form dialog closes only once a call exists, and an
                                        // indeterminate progress dialog replaces it until one of
                                        // the callbacks dismisses it.
                                        final MaterialDialog progress = new MaterialDialog.Builder(DetailedRevenueReportWebview.this).title(DetailedRevenueReportWebview.this.getString(R.string.loading)).content("Exporting Detailed Revenue Report").progress(true, 0).progressIndeterminateStyle(true).show();
                                        call.enqueue(new Callback() {
                                            // OkHttp runs these callbacks off the main thread, so
                                            // each dialog and toast change goes through
                                            // runOnUiThread.
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                Log.d(TAG + ":GET", "ERRRRRORR");
                                                e.printStackTrace();
                                                Log.d(TAG + ":GET", call.toString());
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progress.dismiss();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                // The body is read fully into a string before the
                                                // response body is closed.
                                                String body = response.body().string();
                                                response.body().close();
                                                Log.d(TAG, body);
                                                try {
                                                    JSONObject jsonObject = new JSONObject(body);

                                                    // Only a status matching "success" counts; matches
                                                    // tests the whole string, so anything longer fails.
                                                    // Any other status, or a body that is not JSON or
                                                    // has no status, shows the same server error toast.
                                                    if (jsonObject.getString("status").matches("success")) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                progress.dismiss();
                                                                Toast.makeText(DetailedRevenueReportWebview.this, "Report sent successfully to your email.", Toast.LENGTH_SHORT).show();
                                                            }
                                                        });

                                                    } else {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(DetailedRevenueReportWebview.this, "Could not reach to server. Please try again later.", Toast.LENGTH_SHORT).show();
                                                                progress.dismiss();
                                                            }
                                                        });
                                                    }

                                                } catch (Exception e) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(DetailedRevenueReportWebview.this, "Could not reach to server. Please try again later.", Toast.LENGTH_SHORT).show();
                                                            progress.dismiss();
                                                        }
                                                    });
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                }
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .showListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            // Binds email to the dialog's field and prefills it with E_EMAIL from
                            // the user preferences, or empty when unset.
                            email = (EditText) dialogView.findViewById(R.id.export_email);
                            try {
                                email.setText(sharedPreferences.getString("E_EMAIL",""));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    })
                    .build();
            exportDialog.show();
        }
        else{
            Toast.makeText(DetailedRevenueReportWebview.this, "No network", Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // Writes the picked date into the field chosen by setDateFlag; the report is not reloaded
        // until Go is pressed.
        String date = CommonHelper.formatDate(year, monthOfYear, dayOfMonth);
        if (setDateFlag == 0) {
            since.setText(date);
        } else {
            until.setText(date);
        }

    }
}
