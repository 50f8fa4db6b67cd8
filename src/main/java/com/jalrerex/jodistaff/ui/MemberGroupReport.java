/*
 * Shows a member joining report for a chosen date range inside a WebView, and lets the user have
 * an export of that report emailed through a dialog. onCreate tints the bars from the stored
 * colour, wires date pickers onto the Since and Until fields, presets them to one month ago and
 * today, then clicks Go itself so the report loads at once. Go builds the report URL from the
 * saved token and both dates, and exposes a JavaScript bridge that opens a member's details. The
 * shared setDateFlag field tells the single onDateSet callback which of four date fields a picker
 * fills. Flags 2 and 3, validate() and the export fields only work once exportReport has shown its
 * dialog and bound fromDate, toDate and email.
 */
package com.jalrerex.jodistaff.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every picker in this screen is built with callback(this), so all picked dates arrive in
 * onDateSet, which routes them by setDateFlag.
 */
public class MemberGroupReport extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private static final String TAG = MemberGroupReport.class.getSimpleName();
    /**
     * Preference file holding the theme colour (M_COLOR), the API token (TOKEN) and the email used
     * to prefill the export dialog (E_EMAIL).
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Separate preference file whose IS_DEVELOPER flag picks which base URL the report loads from.
     */
    private static final String DEV_PREF_NAME = "DEV_PREFERENCES";
    SharedPreferences sharedPreferences;
    SharedPreferences devSharedPreferences;
    TextView since;
    TextView until;
    TextView go;
    /**
     * Both stay null until the export dialog's show listener binds them from the dialog's layout,
     * so onDateSet with flag 2 or 3 and validate() rely on that dialog having been shown.
     */
    EditText fromDate, toDate;
    EditText email;
    /**
     * Replaced on each Go click; the WebView client dismisses it on load or main-frame error, and
     * onDestroy dismisses any that is still showing.
     */
    private ProgressDialog progressBar;
    private static final String SAVED_LAYOUT_MANAGER = "scroll_position";
    /**
     * Builds the OkHttp call that submits the export request in exportReport.
     */
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * 0 = since, 1 = until, 2 = export From, 3 = export To; each click listener sets it just
     * before opening its picker, and onDateSet reads it when the date comes back.
     */
    int setDateFlag = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_group_report);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar has just installed the toolbar, so the action bar exists here; the
        // Up arrow is handled as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME, MODE_PRIVATE);
        // Uses the stored M_COLOR string, or the default colour resource if none is saved; the
        // same lookup tints the status bar, the Go button and the export button.
        toolbar.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));

        // change status bar color
        try {
            // Wrapped in a try so any failure while recolouring the status bar is only logged and
            // the screen still loads with its default colour.
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        } catch (Exception e) {
            e.printStackTrace();
        }

        setTitle("Joining Report");

        since = (TextView) this.findViewById(R.id.since_date);
        until = (TextView) this.findViewById(R.id.until_date);
        go = (TextView) this.findViewById(R.id.get_birthdays);
        go.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));

        since.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the picker opens, so the date picked later is written into the Since
                // field.
                setDateFlag = 0;
                // If Since already holds a date, the picker opens on it (parsed back by
                // CommonHelper.getDateObject); otherwise it opens on today.
                if (since.getText() != null && !since.getText().toString().trim().equals("") && !since.getText().equals("From")) {
                    Date date = CommonHelper.getDateObject(since.getText().toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    showDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    showDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                }
            }
        });

        until.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 routes the picked date into Until; the picker opens on the shown date or,
                // if the field is empty, today.
                setDateFlag = 1;
                if (until.getText() != null && !until.getText().toString().trim().equals("") && !until.getText().equals("To")) {
                    Date date = CommonHelper.getDateObject(until.getText().toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    showDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                } else {
                    Calendar calendar = Calendar.getInstance();
                    showDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                }
            }
        });

        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same WebView from the layout is reused on every Go click; JavaScript is
                // enabled so the report page can call the bridge below.
                final WebView myWebView = (WebView) findViewById(R.id.webView);
                myWebView.getSettings().setJavaScriptEnabled(true);
                // Exposed to page JavaScript as "Android", so the page can call Android.open(id)
                // to show one member.
                class JsObject {
                    /**
                     * Without this annotation the method is not callable from JavaScript on
                     * current Android versions.
                     */
                    @JavascriptInterface
                    public void open(String id) {
                        final String memberId = id;
                        // Bridge calls arrive on a WebView background thread, not the main thread,
                        // so starting the activity is posted to the UI thread.
                        MemberGroupReport.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Intent intent = new Intent(MemberGroupReport.this, MemberDetailsNew.class);
                                    // The id comes from page script as text; a non-numeric value
                                    // throws NumberFormatException, which the catch below logs,
                                    // and no screen opens.
                                    intent.putExtra("id", Integer.parseInt(memberId));
                                    startActivity(intent);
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
                // Registered again on each Go click under the same name, replacing the earlier
                // object.
                myWebView.addJavascriptInterface(new JsObject(), "Android");
                String localUrl;
                // IS_DEVELOPER equal to 1 selects the appAPIUrlLocal base; any other value,
                // including a missing flag (read as 0), selects appAPIUrl. A missing token is sent
                // as an empty string.
                if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1)
                    localUrl = getString(R.string.appAPIUrlLocal) + "members/groupByCreated?token=" + (sharedPreferences.getString("TOKEN", ""));
                else
                    localUrl = getString(R.string.appAPIUrl) + "members/groupByCreated?token=" + (sharedPreferences.getString("TOKEN", ""));
                // The shown date texts are converted by CommonHelper.getTimestamp; for token T,
                // Since S and Until U the request is base +
                // "members/groupByCreated?token=T&startDate=" + getTimestamp(S) + "&endDate=" +
                // getTimestamp(U).
                String url = localUrl + "&startDate=" + CommonHelper.getTimestamp(since.getText().toString()) + "&endDate=" + CommonHelper.getTimestamp(until.getText().toString());
                myWebView.loadUrl(url);
                // Makes the view visible again after a previous main-frame error hid it, so
                // pressing Go retries the load.
                myWebView.setVisibility(View.VISIBLE);
                // Cancelable so the user can close the dialog with Back if the page never finishes
                // loading.
                progressBar = ProgressDialog.show(MemberGroupReport.this, "Please wait", "Loading...");
                progressBar.setCancelable(true);
                myWebView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Checked first because the dialog may already be gone, cancelled by the
                        // user or dismissed by the error callback.
                        if (progressBar.isShowing()) {
                            progressBar.dismiss();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request,
                                                WebResourceError error) {
                        // This overload also fires for failed sub-resources; only a main-frame
                        // error hides the whole report view.
                        super.onReceivedError(view, request, error);
                        if (!request.isForMainFrame()) {
                            return;
                        }
                        if (progressBar.isShowing()) {
                            progressBar.dismiss();
                        }
                        // Hiding the WebView leaves only the date controls on screen; a later Go
                        // click shows it again.
                        myWebView.setVisibility(View.GONE);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // A mailto: link is split by MailTo into recipient, subject, body and cc
                        // and handed to an email app; without such an app the
                        // ActivityNotFoundException is logged and nothing opens.
                        if (url.startsWith("mailto:")) {
                            MailTo mt = MailTo.parse(url);
                            Intent i = newEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
                            try {
                                startActivity(i);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            // Returning true tells the WebView the link is handled, so it never
                            // tries to load the mailto: URL itself.
                            view.reload();
                            return true;
                        } else if (url.startsWith("tel:")) {
                            // ACTION_DIAL only fills the number into the dialer and needs no call
                            // permission; the user places the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                            view.reload();
                            return true;
                        } else {
                            // Any other link opens inside this same WebView rather than in an
                            // external browser.
                            view.loadUrl(url);
                            return true;
                        }
                    }
                });
            }
        });

        // Default Since is one month before today; Calendar.add clamps the day, so 31 March
        // becomes 28 February in a non-leap year.
        Date sinceDate = new Date();
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(sinceDate);
        calendar1.add(Calendar.MONTH, -1);
        int sinceSelectedYear = calendar1.get(Calendar.YEAR);
        int sinceSelectedMonth = calendar1.get(Calendar.MONTH);
        int sinceSelectedDay = calendar1.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based (January is 0), the same convention onDateSet passes to
        // CommonHelper.formatDate.
        since.setText(CommonHelper.formatDate(sinceSelectedYear, sinceSelectedMonth, sinceSelectedDay));

        Date untilDate = new Date();
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(untilDate);
        int untilSelectedYear = calendar2.get(Calendar.YEAR);
        int untilSelectedMonth = calendar2.get(Calendar.MONTH);
        int untilSelectedDay = calendar2.get(Calendar.DAY_OF_MONTH);
        // Default Until is today, so the first report covers the last month.
        until.setText(CommonHelper.formatDate(untilSelectedYear, untilSelectedMonth, untilSelectedDay));

        // Runs the Go listener above, so both date fields must be filled before this call.
        go.performClick(); //load report for initial loading
    }

    //show the date picker dialog
    void showDate(int year, int month, int day, int spinnerTheme) {
        new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, month, day)
                .build()
                .show();
    }

    /**
     * EXTRA_EMAIL and EXTRA_CC must be String arrays; a null cc is stored as a null extra rather
     * than an array holding null. The message/rfc822 type limits the chooser to apps that handle
     * email messages.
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
        // Dismissing here keeps a dialog that is still showing from outliving its activity, which
        // Android reports as a leaked window.
        if (progressBar != null && progressBar.isShowing())
            progressBar.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.member_joining_report_menu, menu);
        // The inflated menu supplies the action_export item handled in onOptionsItemSelected.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Export opens the export dialog; home is the Up arrow enabled in onCreate.
        if (id == R.id.action_export) {

            exportReport();
        } else if (id == android.R.id.home) {
            onBackPressed();
        }

        // Every item, handled or not, still goes to the superclass and its result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        String formattedDate = CommonHelper.formatDate(year, monthOfYear, dayOfMonth);
        if (setDateFlag == 0)
            since.setText(formattedDate);
        else if (setDateFlag == 1)
            until.setText(formattedDate);
        else if (setDateFlag == 2)
            fromDate.setText(formattedDate);
        else if (setDateFlag == 3)
            toDate.setText(formattedDate);
    }

    /**
     * Checks run in a fixed order: From empty, To empty, Email empty, Email format via
     * CommonHelper.isValidEmail. Only the first failure is toasted, so an empty From hides any
     * email problem.
     */
    private boolean validate() {
        if (fromDate.getText().toString().trim().equals("")) {
            Toast.makeText(MemberGroupReport.this, "Please select From Date", Toast.LENGTH_SHORT).show();
            return false;
        } else if (toDate.getText().toString().trim().equals("")) {
            Toast.makeText(MemberGroupReport.this, "Please select To Date", Toast.LENGTH_SHORT).show();
            return false;
        } else if (email.getText().toString().trim().equals("")) {
            Toast.makeText(MemberGroupReport.this, "Please enter Email", Toast.LENGTH_SHORT).show();
            return false;
        } else if (!CommonHelper.isValidEmail(email.getText().toString().trim())) {
            Toast.makeText(MemberGroupReport.this, "Please enter valid Email", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Nothing opens without network, only a toast; dataObj is created once per dialog, so repeated
     * Export presses overwrite the same three keys.
     */
    private void exportReport() {

        final JSONObject dataObj = new JSONObject();
        NetworkConnectivity networkConnectivity = new NetworkConnectivity(MemberGroupReport.this);
        if (networkConnectivity.isNetworkAvailable()) {
            // The export form comes from the export_donation_report layout and supplies the email,
            // from_date and to_date fields.
            final View dialogView = getLayoutInflater().inflate(R.layout.export_donation_report, null);


            final MaterialDialog mdialog = new MaterialDialog.Builder(MemberGroupReport.this)
                    .title("Export Member Report")
                    .customView(dialogView, true)
                    .positiveText("Export")
                    .negativeText("Cancel")
                    .autoDismiss(false)
                    .negativeColor(MemberGroupReport.this.getResources().getColor(android.R.color.black))
                    .cancelable(false)
                    .positiveColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Bound again from the dialog's own view so validate() and the request
                            // read this dialog's current input.
                            email = (EditText) dialogView.findViewById(R.id.export_email);
                            fromDate = (EditText) dialogView.findViewById(R.id.from_date);
                            toDate = (EditText) dialogView.findViewById(R.id.to_date);
                            if (validate()) {
                                try {
                                    // Both dates go through CommonHelper.getTimestamp, the same
                                    // conversion used for the WebView URL, before being put under
                                    // startDate and endDate.
                                    String selectedFromDate = CommonHelper.getTimestamp(fromDate.getText().toString());
                                    String selectedToDate = CommonHelper.getTimestamp(toDate.getText().toString());
                                    dataObj.put("startDate", selectedFromDate);
                                    dataObj.put("endDate", selectedToDate);
                                    dataObj.put("email", email.getText().toString().trim());
                                    // Submits the form to dateWiseJoiningMemberExport as a GET;
                                    // when formSubmit returns null the dialog stays open and the
                                    // user sees no message.
                                    Call call = dbHelper.formSubmit(MemberGroupReport.this, "dateWiseJoiningMemberExport", dataObj, "GET");
                                    if (call != null) {
                                        dialog.dismiss();
                                        // An indeterminate progress dialog replaces the form while
                                        // the request runs; each outcome below dismisses it.
                                        final MaterialDialog progress = new MaterialDialog.Builder(MemberGroupReport.this)
                                                .title(getString(R.string.loading))
                                                .content("Exporting Match Report")
                                                .progress(true, 0)
                                                .progressIndeterminateStyle(true)
                                                .show();
                                        // OkHttp runs these callbacks on a background thread, so
                                        // every dismiss and toast is posted through runOnUiThread.
                                        call.enqueue(new okhttp3.Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                // A network failure only closes the progress dialog;
                                                // the user gets no toast.
                                                Log.d(TAG + ":GET", "ERRRRRORR");
                                                e.printStackTrace();
                                                Log.d(TAG + ":GET", call.toString());
                                                MemberGroupReport.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progress.dismiss();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, Response response) throws IOException {
                                                // string() reads the whole body at once; the body is
                                                // then closed because it is not read again.
                                                String responseStr = response.body().string();
                                                response.body().close();
                                                Log.d(TAG, responseStr);
                                                try {
                                                    JSONObject jsonObject = new JSONObject(responseStr);
                                                    // matches() needs the entire status to fit the
                                                    // pattern, so "success" passes while "successful" or
                                                    // "Success" take the else branch.
                                                    if (jsonObject.getString("status").matches("success")) {
                                                        MemberGroupReport.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                progress.dismiss();
                                                                Toast.makeText(MemberGroupReport.this, "Report sent successfully to your email.", Toast.LENGTH_SHORT).show();
                                                            }
                                                        });


                                                    } else {
                                                        // Any other status shows the same message as a parse
                                                        // failure.
                                                        MemberGroupReport.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(MemberGroupReport.this, "Could not reach to server. Please try again later.", Toast.LENGTH_SHORT).show();
                                                                progress.dismiss();
                                                            }
                                                        });
                                                    }

                                                } catch (Exception e) {
                                                    MemberGroupReport.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(MemberGroupReport.this, "Could not reach to server. Please try again later.", Toast.LENGTH_SHORT).show();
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
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Cancel has to dismiss explicitly because autoDismiss is off.
                            dialog.dismiss();
                        }
                    }).showListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            // Runs each time the dialog shows: it binds the form fields to this
                            // activity's fields, fills the saved email and resets both dates to
                            // their defaults.
                            email = (EditText) dialogView.findViewById(R.id.export_email);
                            fromDate = (EditText) dialogView.findViewById(R.id.from_date);
                            toDate = (EditText) dialogView.findViewById(R.id.to_date);
                            try {
                                // The E_EMAIL default is an empty string, which validate() later
                                // rejects with "Please enter Email".
                                email.setText(sharedPreferences.getString("E_EMAIL", ""));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            TextInputLayout textInputLayoutFromDate = (TextInputLayout) dialogView.findViewById(R.id.from_date_container);
                            TextInputLayout textInputLayoutToDate = (TextInputLayout) dialogView.findViewById(R.id.to_date_container);


                            // Same defaults as the main screen: From one month back, To today.
                            Date sinceDate = new Date();
                            Calendar calendar1 = Calendar.getInstance();
                            calendar1.setTime(sinceDate);
                            calendar1.add(Calendar.MONTH, -1);
                            int sinceSelectedYear = calendar1.get(Calendar.YEAR);
                            int sinceSelectedMonth = calendar1.get(Calendar.MONTH);
                            int sinceSelectedDay = calendar1.get(Calendar.DAY_OF_MONTH);
                            fromDate.setText(CommonHelper.formatDate(sinceSelectedYear, sinceSelectedMonth, sinceSelectedDay));

                            Date untilDate = new Date();
                            Calendar calendar2 = Calendar.getInstance();
                            calendar2.setTime(untilDate);
                            int untilSelectedYear = calendar2.get(Calendar.YEAR);
                            int untilSelectedMonth = calendar2.get(Calendar.MONTH);
                            int untilSelectedDay = calendar2.get(Calendar.DAY_OF_MONTH);
                            toDate.setText(CommonHelper.formatDate(untilSelectedYear, untilSelectedMonth, untilSelectedDay));


                            // Flag 2 routes the picked date into From; the picker's upper limit is
                            // the current To date so From can never be set after To.
                            fromDate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setDateFlag = 2;
                                    if (fromDate.getText() != null && !fromDate.getText().toString().trim().equals("")) {
                                        Date date = CommonHelper.getDateObject(fromDate.getText().toString());
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(date);

                                        // The To text is converted by CommonHelper.getTimestamp
                                        // and then parsed with the yyyy-MM-dd pattern to get the
                                        // upper limit; a ParseException is only logged.
                                        String selectedToDateStr = CommonHelper.getTimestamp(toDate.getText().toString());
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                        Date selectedToDate = null;
                                        try {
                                            selectedToDate = formatter.parse(selectedToDateStr);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        Calendar maxDateCalendar = Calendar.getInstance();
                                        maxDateCalendar.setTime(selectedToDate);

                                        sinceShowDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, maxDateCalendar);
                                    } else {
                                        // An empty From opens the picker on today, still limited
                                        // by the current To date.
                                        Calendar calendar = Calendar.getInstance();
                                        String selectedToDateStr = CommonHelper.getTimestamp(toDate.getText().toString());
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                        Date selectedToDate = null;
                                        try {
                                            selectedToDate = formatter.parse(selectedToDateStr);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        Calendar maxDateCalendar = Calendar.getInstance();
                                        maxDateCalendar.setTime(selectedToDate);

                                        sinceShowDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, maxDateCalendar);

                                    }
                                }
                            });

                            // Flag 3 routes the picked date into To; the From date is the lower
                            // limit and today the upper.
                            toDate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    setDateFlag = 3;
                                    if (toDate.getText() != null && !toDate.getText().toString().trim().equals("") && !toDate.getText().equals("To")) {
                                        Date date = CommonHelper.getDateObject(toDate.getText().toString());
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTime(date);

                                        // Calendar.getInstance() is the current time, so To can
                                        // never be set to a future day.
                                        Calendar maxCalendar = Calendar.getInstance();

                                        // The From text is converted and parsed the same way as
                                        // the To text above to get the lower limit.
                                        String selectedFromDateStr = CommonHelper.getTimestamp(fromDate.getText().toString());
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                        Date selectedFromDate = null;
                                        try {
                                            selectedFromDate = formatter.parse(selectedFromDateStr);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        Calendar minDateCalendar = Calendar.getInstance();
                                        minDateCalendar.setTime(selectedFromDate);

                                        untilShowDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, minDateCalendar, maxCalendar);
                                    } else {
                                        // An empty To opens the picker on today; the same calendar
                                        // serves as both the opening date and the upper limit.
                                        Calendar calendar = Calendar.getInstance();

                                        String selectedFromDateStr = CommonHelper.getTimestamp(fromDate.getText().toString());
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                        Date selectedFromDate = null;
                                        try {
                                            selectedFromDate = formatter.parse(selectedFromDateStr);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        Calendar minDateCalendar = Calendar.getInstance();
                                        minDateCalendar.setTime(selectedFromDate);
                                        untilShowDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, minDateCalendar, calendar);

                                    }
                                }
                            });


                        }
                    }).build();
            mdialog.show();
        } else
            Toast.makeText(MemberGroupReport.this, "No network", Toast.LENGTH_SHORT).show();

    }

    /**
     * Picker for the export From field with only an upper limit; like the others it reports back
     * through onDateSet.
     */
    void sinceShowDate(int year, int month, int day, int spinnerTheme, Calendar maxDateCalendar) {
        Log.d("myhey1", String.valueOf(year) + " " + String.valueOf(month) + " " + String.valueOf(day));
        Log.d("my Donation report", String.valueOf(year));
        new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, month, day)
                .maxDate(maxDateCalendar.get(Calendar.YEAR), maxDateCalendar.get(Calendar.MONTH), maxDateCalendar.get(Calendar.DAY_OF_MONTH))
                .build()
                .show();

    }

    /**
     * The picker cannot go before minCalendar or past maxCalendar. Only the year, month and day
     * fields are used.
     */
    void untilShowDate(int year, int month, int day, int spinnerTheme, Calendar minCalendar, Calendar maxCalendar) {
        Log.d("myhey", String.valueOf(year) + " " + String.valueOf(month) + " " + String.valueOf(day));
        // As with the other pickers, which field receives the date depends on the setDateFlag
        // value set by the click listener that opened it.
        new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, month, day)
                .minDate(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH), minCalendar.get(Calendar.DAY_OF_MONTH))
                .maxDate(maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH), maxCalendar.get(Calendar.DAY_OF_MONTH))
                .build()
                .show();
    }
}
