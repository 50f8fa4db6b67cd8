/*
 * Hosts the receipts screen. A toolbar and tab strip take their color from a stored theme value,
 * and a pager shows the confirmed and failed payment lists as its first two pages. Admins and
 * superadmins also get seven extra placeholder pages. Menu actions export a report by email for a
 * chosen date range, refresh local receipts through a two-stage background sync, or open report
 * web views. The list fragments call back here to open a receipt's detail page or to hide a
 * receipt on the server. After a hide or a successful sync, onResume is invoked directly so the
 * visible list fragment reloads and the delete state is reset.
 */
package com.jalrerex.jodistaff.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.ReceiptsAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.backgroundSync.ReceiptsSync;
import com.jalrerex.jodistaff.helpers.BackgroundProcessThread;
import com.jalrerex.jodistaff.helpers.BackgroundService;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.helpers.NetworkConnectivity;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.google.gson.Gson;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the fragment interaction listeners (a no-op here), the date-set callback shared by
 * both export date pickers, and the adapter callbacks that open or hide a receipt.
 */
public class ReceiptsHome extends AppCompatActivity implements PaymentsConfirmed.OnFragmentInteractionListener, PaymentsFailed.OnFragmentInteractionListener, DatePickerDialog.OnDateSetListener, ReceiptsAdapter.OnCallBack {

    private static final String TAG = "ReceiptsHome";
    /**
     * Used only to log the JSON body of the hide request.
     */
    Gson gson = new Gson();
    /**
     * Progress dialog for syncData. It is a field so the Cancel button, both sync handlers and the
     * offline branch can all dismiss it. The export flow uses its own local dialog with the same
     * name.
     */
    MaterialDialog progress = null;
    /**
     * Preferences file for developer flags; its IS_DEVELOPER entry selects the local web URL in
     * openDonationDetails.
     */
    private static final String DEV_PREF_NAME = "DEV_PREFERENCES";
    /**
     * Preferences file holding the theme color (M_COLOR), the stored role flags and the default
     * export email (E_EMAIL).
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    private boolean donationHomeFlag = false;

    String allOptions;
    /**
     * The three export dialog inputs are assigned each time the dialog shows and again on each
     * Export press. validate and onDateSet read them, so they always point at the most recently
     * shown dialog's views.
     */
    EditText fromDate;
    EditText toDate;
    EditText email;
    private ViewPager mViewPager;
    /**
     * Builds the OkHttp calls for export and hide through formSubmit.
     */
    ZDBHelper dbHelper = new ZDBHelper();
    /**
     * Set by SectionsPagerAdapter.getItem when page 0 is created. It stays null until then, which
     * onResume checks before using it.
     */
    PaymentsConfirmed paymentsConfirmed ;
    PaymentsFailed paymentsFailed ;

    /**
     * True for admins and superadmins. It decides whether the pager has 9 pages or 2, and whether
     * the tab strip scrolls.
     */
    boolean showExtraTabs = false;
    /**
     * Each date field's click listener sets this before opening its picker, and onDateSet reads it
     * to choose which field receives the picked date.
     */
    int setDateFlag = 0; // 1 => "TO Date", 0 => "FROM Date"
    /**
     * Cleared together with the show flag on every onResume.
     */
    List<Integer> deleteMsgList;
    TabLayout tabLayout;
    SharedPreferences sharedPreferences;
    SharedPreferences devSharedPreferences;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donations_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow's click arrives in onOptionsItemSelected as android.R.id.home and is routed
        // to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPreferences = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        devSharedPreferences = getSharedPreferences(DEV_PREF_NAME, MODE_PRIVATE);

        // The role is taken from CommonHelper here. The report menu items instead use the stored
        // ISSUPERADMIN value read at the end of this method.
        if (CommonHelper.isSuperadmin(this) || CommonHelper.isAdmin(this)) {
            showExtraTabs = true;
        }
        deleteMsgList = new ArrayList<>();

        // Create the adapter that will return a fragment for each of the
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // The adapter must be set before setupWithViewPager below, because the tabs are built from
        // the adapter's page count and titles.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // M_COLOR holds a color string for Color.parseColor, with the default_color resource as
        // fallback. The same lookup is repeated for the status bar, tab indicator, selected tab
        // text and FAB.
        toolbar.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));

        // Status bar coloring sits in a try, so any exception from the window calls or the color
        // parsing is only logged and setup continues.
        try{
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Clearing translucent status and enabling system bar backgrounds is required for
            // setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        }catch(Exception e){
            e.printStackTrace();
        }
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        if (showExtraTabs) {
            // Nine tabs do not fit a fixed strip, so the admin layout scrolls. The two-tab layout
            // splits the width evenly.
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));
        // Unselected tabs use translucent black text, and the selected tab uses the theme color.
        tabLayout.setTabTextColors(Color.parseColor("#88000000"), Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // The FAB is GONE, so its listener that opens AddPayment stays attached but cannot be
        // tapped.
        fab.setVisibility(View.GONE);
        fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color)))));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ReceiptsHome.this, AddPayment.class);
                startActivity(intent);

            }
        });
        // Stored role flags, where 1 means set. onCreateOptionsMenu reads isSuperAdmin to decide
        // on the three report items. Both fields are declared further down the class.
        isSuperAdmin = sharedPreferences.getInt("ISSUPERADMIN", 0);
        admin = sharedPreferences.getInt("ISADMIN", 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_donations_home, menu);
        MenuItem export = menu.findItem(R.id.action_export);

        // Export is offered only to admins and superadmins, the same roles that get the extra
        // tabs.
        if (!CommonHelper.isAdmin(this) && !CommonHelper.isSuperadmin(this)) {
            export.setVisible(false);
        } else {
            export.setVisible(true);
        }

        // The delete item is made visible only while show is true. Otherwise it keeps whatever
        // visibility the menu resource gives it.
        if (show){
            menu.findItem(R.id.action_delete).setVisible(true);
        }

        MenuItem reportPaymentReceived = menu.findItem(R.id.action_payment_report);
        MenuItem reportRevenue = menu.findItem(R.id.action_revenue_report);
        MenuItem detailedReport = menu.findItem(R.id.action_detailed_revenue_report);
        Log.d("ADMINCHECK=>", "=> "+ isSuperAdmin + " " + admin);
        // Only a stored value of exactly 1 reveals the three report items, so an admin without the
        // superadmin flag does not see them.
        if(isSuperAdmin == 1) {
            reportRevenue.setVisible(true);
            reportPaymentReceived.setVisible(true);
            detailedReport.setVisible(true);
        }
        else{
            reportRevenue.setVisible(false);
            reportPaymentReceived.setVisible(false);
            detailedReport.setVisible(false);
        }
        // Returning true makes the inflated menu display.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_export) {
            exportReport();
        }else if (id == R.id.action_refresh) {
            syncData();

        }else if (id == R.id.action_payment_report) {
            // Each report entry opens its own web view activity with a title extra and addRefresh
            // set to 1.
            Intent intent = new Intent(this, GeneralWebView.class);
            intent.putExtra("title", "Payment Received Report");
            intent.putExtra("addRefresh", 1);
            startActivity(intent);

        }else if (id == R.id.action_revenue_report) {
            Intent intent = new Intent(this, RevenueReportWebview.class);
            intent.putExtra("title", "Revenue Report");
            intent.putExtra("addRefresh", 1);
            startActivity(intent);

        }else if (id == R.id.action_detailed_revenue_report) {
            Intent intent = new Intent(this, DetailedRevenueReportWebview.class);
            intent.putExtra("title", "Detailed Revenue Report");
            intent.putExtra("addRefresh", 1);
            startActivity(intent);

        }  else if (id == android.R.id.home){
            onBackPressed();
        }
        // super is called for every item, whether or not a branch above handled it.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Show Export Report Dialog
     */
    private void exportReport() {

        // One JSON object per dialog. Each Export press overwrites its startDate, endDate and
        // email keys, so repeated attempts do not accumulate fields.
        final JSONObject dataObj = new JSONObject();

        NetworkConnectivity connectivity = new NetworkConnectivity(this);
        // When offline, the user gets a toast and no dialog is built.
        if (connectivity.isNetworkAvailable()) {

            final View dialogView = getLayoutInflater().inflate(R.layout.export_donation_report, null);
            // autoDismiss(false) keeps the dialog open when validation fails or the request cannot
            // be built; the positive callback dismisses it itself once a call exists.
            // cancelable(false) means only Cancel closes it otherwise.
            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title("Export Donation Report")
                    .customView(dialogView, true)
                    .positiveText("Export")
                    .negativeText("Cancel")
                    .autoDismiss(false)
                    .negativeColor(getResources().getColor( android.R.color.black ))
                    .cancelable(false)
                    .positiveColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            // The views are looked up again so validate and the request read this
                            // dialog's current inputs.
                            email = (EditText) dialogView.findViewById(R.id.export_email);
                            fromDate = (EditText) dialogView.findViewById(R.id.from_date);
                            toDate = (EditText) dialogView.findViewById(R.id.to_date);

                            if (validate()) {
                                String start = null;
                                try {
                                    // getTimestamp converts the displayed date into the form sent
                                    // to the server. The picker listeners below parse that same
                                    // output as yyyy-MM-dd.
                                    start = CommonHelper.getTimestamp(fromDate.getText().toString());
                                    String end = CommonHelper.getTimestamp(toDate.getText().toString());

                                    dataObj.put("startDate", start);
                                    dataObj.put("endDate", end);
                                    dataObj.put("email", email.getText().toString().trim());

                                    // The export goes as a GET to receipts/export with dataObj as
                                    // parameters. A null call leaves the dialog open and sends
                                    // nothing.
                                    Call call = dbHelper.formSubmit(ReceiptsHome.this, "receipts/export", dataObj, "GET");
                                    if (call != null) {
                                        dialog.dismiss();
                                        // A local progress dialog captured by the callbacks; it
                                        // shadows the progress field that syncData uses.
                                        final MaterialDialog progress = new MaterialDialog.Builder(ReceiptsHome.this)
                                                .title(getString(R.string.loading))
                                                .content("Exporting Donation Report")
                                                .progress(true, 0)
                                                .progressIndeterminateStyle(true)
                                                .show();

                                        // enqueue runs the request asynchronously. Both callbacks
                                        // arrive off the main thread, so every dialog and toast
                                        // change is posted through runOnUiThread.
                                        call.enqueue(new okhttp3.Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                Log.d(TAG + ":GET", "ERRRRRORR");
                                                e.printStackTrace();
                                                Log.d(TAG + ":GET", call.toString());
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        progress.dismiss();
                                                        Toast.makeText(ReceiptsHome.this, "Could not reach to server. Please try again later.", Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onResponse(Call call, final Response response) throws IOException {
                                                // The body is read fully into a string before
                                                // closing. It must parse as a JSON object with a
                                                // status field.
                                                String resp = response.body().string();
                                                response.body().close();

                                                Log.d(TAG, resp);
                                                try {
                                                    JSONObject respObj = new JSONObject(resp);
                                                    String status = respObj.getString("status");
                                                    // matches is a whole-string regex test, so only a
                                                    // status of exactly "success" counts. Any other
                                                    // status goes to the generic server error toast.
                                                    if (status.matches("success")) {

                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                progress.dismiss();
                                                                Toast.makeText(ReceiptsHome.this, "Report sent successfully to your email.", Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
                                                    } else {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                            Toast.makeText(ReceiptsHome.this, "Could not reach to server. Please try again later.", Toast.LENGTH_SHORT).show();
                                                            progress.dismiss();
                                                            }
                                                        });
                                                    }
                                                } catch (Exception e){
                                                    // Reached when the body is not valid JSON or has no
                                                    // status key; the user sees the same error toast as
                                                    // for a failed status.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(ReceiptsHome.this, "Could not reach to server. Please try again later.", Toast.LENGTH_SHORT).show();
                                                            progress.dismiss();
                                                        }
                                                    });

                                                    e.printStackTrace();
                                                }

                                            }
                                        });
                                    }
                                } catch (JSONException e) {
                                    // JSON or IO failures while building the request are only
                                    // logged. The dialog stays open for another attempt.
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

                            // Runs whenever the dialog is shown. It prefills the email and both
                            // dates, then attaches the picker listeners to the two date fields.
                            email = (EditText) dialogView.findViewById(R.id.export_email);
                            fromDate = (EditText) dialogView.findViewById(R.id.from_date);
                            toDate = (EditText) dialogView.findViewById(R.id.to_date);

                            try {
                                // Prefills the stored E_EMAIL, or an empty string if none is
                                // stored.
                                email.setText(sharedPreferences.getString("E_EMAIL", ""));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            TextInputLayout fromDateContainer = (TextInputLayout) dialogView.findViewById(R.id.from_date_container);
                            TextInputLayout toDateContainer = (TextInputLayout) dialogView.findViewById(R.id.to_date_container);

                            Date myDate = new Date();
                            Calendar myCal = Calendar.getInstance();
                            myCal.setTime(myDate);
                            // From defaults to one month before today. Calendar.add clamps the
                            // day, so 31 March becomes the last day of February.
                            myCal.add(Calendar.MONTH, -1);
                            int year = myCal.get(Calendar.YEAR);
                            int month = myCal.get(Calendar.MONTH);
                            int day = myCal.get(Calendar.DAY_OF_MONTH);
                            // formatDate receives Calendar's zero-based month, the same convention
                            // onDateSet gets back from the picker.
                            fromDate.setText(CommonHelper.formatDate(year, month, day));

                            Date myDate1 = new Date();
                            Calendar myCal1 = Calendar.getInstance();
                            myCal1.setTime(myDate1);

                            year = myCal1.get(Calendar.YEAR);
                            month = myCal1.get(Calendar.MONTH);
                            day = myCal1.get(Calendar.DAY_OF_MONTH);
                            // To defaults to today's date.
                            toDate.setText(CommonHelper.formatDate(year, month, day));
                            fromDate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The flag is set before the picker opens, so onDateSet writes
                                    // the result into From.
                                    setDateFlag = 0;
                                    // With a From value, the picker starts on that date; otherwise
                                    // it starts on today. Either way, the current To value, parsed
                                    // as yyyy-MM-dd from getTimestamp, becomes the maximum, so
                                    // From cannot be set after To.
                                    if (fromDate.getText()!= null && !fromDate.getText().toString().trim().equals("")) {

                                        Date date = CommonHelper.getDateObject(fromDate.getText().toString());
                                        Calendar dateCal = Calendar.getInstance();
                                        dateCal.setTime(date);
                                        String endTmp = CommonHelper.getTimestamp(toDate.getText().toString());
                                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                        Date endDate = null;
                                        try {
                                            endDate = sdf1.parse(endTmp);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        Calendar endCal = Calendar.getInstance();
                                        endCal.setTime(endDate);
                                        SinceShowDate(dateCal.get(Calendar.YEAR), dateCal.get(Calendar.MONTH), dateCal.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, endCal);

                                    } else {
                                        Calendar dateCal = Calendar.getInstance();
                                        String endTmp = CommonHelper.getTimestamp(toDate.getText().toString());
                                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                        Date endDate = null;
                                        try {
                                            endDate = sdf1.parse(endTmp);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        Calendar endCal = Calendar.getInstance();
                                        endCal.setTime(endDate);
                                        SinceShowDate(dateCal.get(Calendar.YEAR), dateCal.get(Calendar.MONTH), dateCal.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle, endCal);
                                    }

                                }
                            });
                            toDate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Flag 1 routes the picked date into To.
                                    setDateFlag = 1;
                                    // The To picker starts on the current To value when there is
                                    // one, else on today. The From date, parsed the same way, is
                                    // its minimum, so the range cannot be inverted.
                                    if (toDate.getText() != null && !toDate.getText().toString().trim().equals("") && !toDate.getText().equals("To")) {

                                        Date date = CommonHelper.getDateObject(toDate.getText().toString());
                                        Calendar dateCal = Calendar.getInstance();
                                        dateCal.setTime(date);

                                        Calendar minCal = Calendar.getInstance();
                                        String startTmp = CommonHelper.getTimestamp(fromDate.getText().toString());
                                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                        Date startDate = null;
                                        try {
                                            startDate = sdf1.parse(startTmp);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                        Calendar startCal = Calendar.getInstance();
                                        startCal.setTime(startDate);
                                        UntilShowDate(dateCal.get(Calendar.YEAR), dateCal.get(Calendar.MONTH), dateCal.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle,startCal,minCal);

                                    } else {
                                        Calendar dateCal = Calendar.getInstance();

                                        String startTmp = CommonHelper.getTimestamp(fromDate.getText().toString());
                                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                        Date startDate = null;
                                        try {
                                            startDate = sdf1.parse(startTmp);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        Calendar startCal = Calendar.getInstance();
                                        startCal.setTime(startDate);
                                        UntilShowDate(dateCal.get(Calendar.YEAR), dateCal.get(Calendar.MONTH), dateCal.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle,startCal,dateCal);
                                    }

                                }
                            });
                        }
                    })
                    .build();

            // Showing the built dialog triggers the showListener above, which fills the fields.
            dialog.show();
        } else {
            Toast.makeText ( this, "No network", Toast.LENGTH_SHORT ).show();
        }
    }


    /**
     * Opens the spinner picker for the From field at the given date, with mcal as the latest
     * selectable day. The month is zero-based, and the picked date comes back through onDateSet.
     */
    void SinceShowDate(int year, int month, int day, int wspinner, Calendar mcal) {

        Log.d("myhey1", String.valueOf(year) + " " + String.valueOf(month) + " " + String.valueOf(day));
        Log.d("my Donation report", String.valueOf(year));

        DatePickerDialog dpd = new SpinnerDatePickerDialogBuilder()
                .context(ReceiptsHome.this)
                .callback(this)
                .spinnerTheme(wspinner)
                .defaultDate(year, month, day)
                .maxDate(mcal.get(Calendar.YEAR), mcal.get(Calendar.MONTH), mcal.get(Calendar.DAY_OF_MONTH))
                .build();

        dpd.show();
    }

    /**
     * Opens the spinner picker for the To field at the given date, with mcal as the earliest
     * selectable day and no maximum. The result returns through onDateSet.
     */
    void UntilShowDate(int year, int month, int day, int wspinner, Calendar mcal,  Calendar mcal1) {

        Log.d("myhey", String.valueOf(year) + " " + String.valueOf(month) + " " + String.valueOf(day));

        DatePickerDialog dpd = new SpinnerDatePickerDialogBuilder()
                .context(ReceiptsHome.this)
                .callback(this)
                .spinnerTheme(wspinner)
                .defaultDate(year, month, day)
                .minDate(mcal.get(Calendar.YEAR), mcal.get(Calendar.MONTH), mcal.get(Calendar.DAY_OF_MONTH))
                .build();

        dpd.show();
    }

    /**
     * An unbounded picker using the same onDateSet callback; which field it fills depends on
     * setDateFlag when the date is set.
     */
    void showDate(int year, int month, int day,int wspinner) {
        DatePickerDialog dpd = new SpinnerDatePickerDialogBuilder()
                .context(ReceiptsHome.this)
                .callback(this)
                .spinnerTheme(wspinner)
                .defaultDate(year, month, day)
                .build();
        dpd.show();
    }

    /**
     * Checks, in order, that From is present, To is present, email is present and email passes
     * CommonHelper.isValidEmail. The first failure shows its toast and returns false. It reads the
     * fields the Export handler has just bound, so it must not run before those are assigned.
     */
    private boolean validate() {
        if (fromDate.getText().toString().trim().equals("")) {
            Toast.makeText(this, "Please select From Date", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (toDate.getText().toString().trim().equals("")) {

            Toast.makeText(this, "Please select To Date", Toast.LENGTH_SHORT).show();
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (email.getText().toString().trim().equals("")) {

            Toast.makeText(this, "Please enter Email", Toast.LENGTH_SHORT).show();
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The trimmed text is validated, which is the same trimmed value the request sends.
        if (!CommonHelper.isValidEmail(email.getText().toString().trim())) {

            Toast.makeText(this, "Please enter valid Email", Toast.LENGTH_SHORT).show();
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * An empty public constructor lets the framework recreate the fragment; the section number
         * goes through newInstance instead.
         */
        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number travels in the arguments bundle, which is kept when the fragment
            // is recreated, unlike a constructor parameter.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_donations_home, container, false);
            TextView textView = (TextView) rootView.findViewById(R.id.section_label);
            // The label shows the section number through the section_format resource. Pager
            // position 2 yields section 3.
            textView.setText(getString(R.string.section_format, getArguments().getInt(ARG_SECTION_NUMBER)));
            return rootView;
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Pages 0 and 1 are the two list fragments, stored in activity fields so onResume can
         * refresh them. Positions 2 to 8, present only for admins, are placeholders numbered
         * position + 1. FragmentPagerAdapter calls this only when no fragment exists yet for the
         * page.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class above) for the extra tabs.
            if (position == 0) {
                paymentsConfirmed = new PaymentsConfirmed();
                return paymentsConfirmed;
            } else if (position == 1) {
                paymentsFailed = new PaymentsFailed();
                return paymentsFailed ;
            } else {
                return PlaceholderFragment.newInstance(position + 1);
            }
        }

        @Override
        public int getCount() {
            // Returns 9 pages for admins and superadmins, else 2. The count is fixed because
            // showExtraTabs is decided in onCreate before the adapter is created.
            if (showExtraTabs) {
                return 9;
            }
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only the first two pages have titles. The extra pages return null, which gives
            // untitled tabs.
            switch (position) {
                case 0:
                    return "Confirmed";
                case 1:
                    return "Failed";
            }
            return null;
        }
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen and is also called directly after a hide or a sync
        // succeeds. It resets the delete state, then forwards onResume to the list fragment on the
        // selected tab so that list reloads. On a placeholder tab nothing is refreshed.
        super.onResume();
        show = false;
        deleteMsgList.clear();

        if (tabLayout.getSelectedTabPosition() == 0) {
            if(paymentsConfirmed != null) paymentsConfirmed.onResume();

        } else if(tabLayout.getSelectedTabPosition() == 1) {
            if(paymentsFailed != null) paymentsFailed.onResume();

        }
    }
    /**
     * Controls the delete menu item in onCreateOptionsMenu; it is reset to false on each onResume.
     */
    private boolean show = false;
    /**
     * Both role fields stay 0 until onCreate reads them from preferences.
     */
    int isSuperAdmin = 0;
    int admin = 0;

    /**
     * Builds the receipt's web URL and opens it in ReceiptDetails, passing both the URL and the
     * receipt id.
     */
    @Override
    public void openDonationDetails(int id) {

        Log.d(TAG, "openDonationDetails: "+ id);
        // The pass key is the last five characters of the MD5 of the id followed by "jodi". For id
        // 7 that is the tail of md5("7jodi"), giving a path of r/7/ plus those five characters.
        String md5Hash = CommonHelper.md5(id + "jodi");
        String passKey = md5Hash.substring(md5Hash.length() - 5);
        String adminUrl = null;
        // IS_DEVELOPER set to 1 in the developer preferences switches to the appWebUrlLocal base.
        // Any other value, or no entry, uses appWebUrl.
        if (devSharedPreferences.getInt("IS_DEVELOPER", 0) == 1) {
            adminUrl = getString(R.string.appWebUrlLocal) + "r/" + id + "/" + passKey;
        } else {
            adminUrl = getString(R.string.appWebUrl) + "r/" + id + "/" + passKey;
        }

        Intent intent = new Intent(this, ReceiptDetails.class);
        Log.d(TAG, "openDonationDetails: "+adminUrl + " id "+ id);
        intent.putExtra("url", adminUrl);
        intent.putExtra("receiptId",id);
        startActivity(intent);
    }

    /**
     * Required by both fragment listener interfaces; it does nothing here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * @param id receipt id
     */
    @Override
    public void hideReceipt(final int id) {

        // Asks for confirmation, then POSTs the receipt id to receipt/hide. On success it deletes
        // the local receipts row and refreshes the visible tab through onResume.
        new MaterialDialog.Builder(ReceiptsHome.this)
                .title("Hide this Receipt")
                .content("Are you sure you want to Hide this Receipt?")
                .positiveText("Hide")
                .negativeText("Cancel")
                .cancelable(true)
                .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // The id is added inside a try; a failing put is only logged and the
                        // request still goes out.
                        JSONObject delete = new JSONObject();

                        try {
                            Log.d(TAG, "LOCATION PARAMETERS");
                            delete.put("id", id);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.d(TAG, gson.toJson(delete));
                        // The progress dialog is not cancelable. It stays until a network callback
                        // or a request-building failure dismisses it.
                        final MaterialDialog addLocationDialog = new MaterialDialog.Builder(new android.view.ContextThemeWrapper(ReceiptsHome.this, R.style.AppTheme))
                                .content("Hiding this Receipt...")
                                .progress(true, 0)
                                .cancelable(false)
                                .progressIndeterminateStyle(true)
                                .show();
                        try {
                            Call call = dbHelper.formSubmit(ReceiptsHome.this, "receipt/hide", delete, "POST");
                            call.enqueue(new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addLocationDialog.dismiss();
                                            Toast.makeText(ReceiptsHome.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    try {
                                        // The body is read and parsed inside the try, so read,
                                        // parse and missing-key errors all reach the catch below.
                                        String resp = response.body().string();
                                        response.body().close();
                                        Log.d(TAG, resp);

                                        final JSONObject jsonObj = new JSONObject(resp);

                                        String status = jsonObj.getString("status");

                                        // Only an exact "success" status hides locally. The row is
                                        // removed on the network thread before the UI refresh is
                                        // posted, so the reloaded list no longer shows it.
                                        if (status.matches("success")) {
                                            // The where clause is built from the id, so id 15
                                            // gives "id = 15".
                                            Database.deleteQuery("receipts", "id = " + id);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    addLocationDialog.dismiss();
                                                    onResume();
                                                }
                                            });
                                        } else {
                                            // A non-success status shows the server's errors
                                            // field. The dialog is dismissed first, so if errors
                                            // is absent only the JSONException is logged.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        addLocationDialog.dismiss();
                                                        CommonHelper.showError(ReceiptsHome.this, jsonObj.getString("errors"));

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        // On any exception, the dialog is closed, the connection
                                        // toast is shown and the visible list is reloaded.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                addLocationDialog.dismiss();
                                                Toast.makeText(ReceiptsHome.this, "Could not connect, Please try after some time", Toast.LENGTH_SHORT).show();
                                                onResume();
                                            }
                                        });
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } catch (JSONException e) {
                            // The request could not be built, so the progress dialog is closed
                            // here because no callback will run.
                            addLocationDialog.dismiss();
                            e.printStackTrace();
                        } catch (IOException e) {
                            addLocationDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Shared by every picker opened from this activity. setDateFlag, set by whichever field opened
     * the picker, chooses where the formatted date goes. monthOfYear is zero-based, like
     * Calendar.MONTH.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        String date = CommonHelper.formatDate(year, monthOfYear, dayOfMonth);
        if (setDateFlag == 1) {
            toDate.setText(date);

        } else {
            fromDate.setText(date);
        }

    }

    /**
     * Refreshes local receipts in two chained steps: global options first, then receipts. The
     * visible list reloads when both steps succeed.
     */
    private void syncData() {

        NetworkConnectivity connectivity = new NetworkConnectivity(this);
        if (connectivity.isNetworkAvailable()) {

            // The Cancel button only hides the dialog. The background work keeps running, and its
            // handlers still fire later.
            progress = new MaterialDialog.Builder(new android.support.v7.view.ContextThemeWrapper(this, R.style.AppTheme))
                    .title("Updating")
                    .progress(true, 0)
                    .cancelable(true)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            progress.dismiss();
                        }
                    })
                    .negativeText("Cancel")
                    .progressIndeterminateStyle(true)
                    .show();

            final BackgroundProcessThread startSync = new BackgroundProcessThread(this);

            final ReceiptsSync startReceiptsSync = new ReceiptsSync(this);
            // Both handlers are bound to the main looper, so handleMessage runs on the UI thread
            // whichever thread the sync posts from.
            final Handler receiptsHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Any result code closes the dialog, but only 200 reloads the list through
                    // onResume.
                    progress.dismiss();
                    if (msg.what == 200) {
                        // The handler is already on the main thread, so runOnUiThread runs this
                        // immediately.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onResume();
                            }
                        });
                    } else {

                    }
                }
            };

            // Receipts are fetched once the global options have been synced
            final Handler optHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {

                    // A 200 from the options sync chains into the receipts fetch, which reports to
                    // receiptsHandler. A 401 ends the flow by closing the dialog. Other codes are
                    // not acted on here.
                    if (msg.what == 200) {
                        startReceiptsSync.getReceipts(receiptsHandler);
                    } else if (msg.what == 401) {
                        progress.dismiss();
                    }

                }
            };
            // getGlobalOptions runs on BackgroundService's worker, off the main thread. Exceptions
            // that escape it are only logged.
            BackgroundService.execute(new Runnable() {
                @Override
                public void run() {

                    Log.d(TAG + ":GO", "STEP 3");

                    try {
                        Log.d(TAG + ":GO", "Background Process => afterId -> ");
                        Log.d(TAG + ":GO", "STEP 4");
                        startSync.getGlobalOptions(optHandler);
                    } catch (Exception e) {
                        Log.d(TAG + ":GO", "STEP E 1");
                        Log.d(TAG + ":GO", "ERRRRRRRRR");
                        e.printStackTrace();
                    }

                }
            });
        } else {
            // When offline, any progress dialog left over from an earlier sync is closed before
            // the user is told.
            if (progress != null) {
                progress.dismiss();
            }
            Toast.makeText(this, "Please Check Your Internet Connection !!!", Toast.LENGTH_SHORT).show();
        }

    }

}
