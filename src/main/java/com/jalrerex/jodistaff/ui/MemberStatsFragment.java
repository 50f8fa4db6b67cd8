/*
 * Shows one member's statistics for a chosen date range and opens a detail screen for a row.
 * onActivityCreated reads memberId from the arguments and wires the two date fields to spinner
 * date pickers. It then sets the range to one year back through today and clicks the go button,
 * which converts both dates with CommonHelper.getTimestamp and calls getStatisticsData.
 * getStatisticsData sends memberId and the range through ZDBHelper.formSubmit to
 * member/statistics. It turns each entry of the returned data object into its own single-key row
 * for a new MemberStatsAdapter. openStatsDetails maps a row's key through the saved OPTIONS
 * preference and starts MemberStatsDetails; setDateFlag tells onDateSet which field a picked date
 * belongs to.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.Adaptor.MemberStatsAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Members;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class MemberStatsFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Replaced on every successful fetch, so an empty result clears the previous rows.
     */
    MemberStatsAdapter memberStatsAdapter;
    /**
     * Opened in onActivityCreated from the USER_PREFERENCES file and read there for the button
     * color and in openStatsDetails for the stored OPTIONS JSON; it is null until
     * onActivityCreated has run.
     */
    SharedPreferences sharedPreferences;

    private static final String TAG = MemberStatsFragment.class.getSimpleName();

    private static final String PREF_NAME = "USER_PREFERENCES";

    private int userId = 0;
    private int memberId = 0;

    Gson gson = new Gson();

    private RecyclerView listsView;

    /**
     * Holds the rows of the latest successful fetch, one single-key object per statistic; each
     * fetch reassigns it rather than appending to it.
     */
    List<JSONObject> statsList = new ArrayList<>();

    /**
     * These fields show dates in the form CommonHelper.formatDate writes; every use converts the
     * text back with CommonHelper.getTimestamp.
     */
    TextView since, until;
    private TextView go;
    /**
     * Set only when the go button is clicked, so a date picked afterwards reaches neither the
     * request nor the details screen until go is clicked again.
     */
    String sinceDate = "";
    String untilDate = "";

    ZDBHelper dbHelper = new ZDBHelper();

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public MemberStatsFragment() {
        // Required empty public constructor
    }

    /**
     * The system re-creates fragments through the empty constructor, so members set here is not
     * restored then; the statistics request reads memberId from the arguments instead.
     */
    @SuppressLint("ValidFragment")
    public MemberStatsFragment(Members member) {
        this.members = member;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_member_stats, container, false);
        return v;
    }

    private OnFragmentInteractionListener mListener;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bundle.getInt yields 0 when the arguments lack a memberId entry, and that 0 is then sent
        // with every request.
        memberId = this.getArguments().getInt("memberId");

        sharedPreferences = getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);

        listsView = (RecyclerView) getView().findViewById(R.id.stats_list);
        Log.d(TAG, "userId" + userId);
        Log.d(TAG, "memberId" + memberId);


        since = (TextView) getView().findViewById(R.id.since_date);
        until = (TextView) getView().findViewById(R.id.until_date);
        go = (TextView) getView().findViewById(R.id.get_report);

        // Color.parseColor throws on a string it cannot read, so the stored M_COLOR, or the
        // default_color fallback, must be a valid color value.
        go.setBackgroundColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getString(R.string.default_color))));

        since.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 0 tells onDateSet to write the picked date into since.
                setDateFlag = 0;
                // The until date, parsed with the yyyy-MM-dd pattern, is both the picker's
                // starting day and its latest selectable day, so the from date cannot be moved
                // past the to date.
                String untilK = CommonHelper.getTimestamp(until.getText().toString());
                SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
                Date unitl = null;
                try {
                    unitl = curFormater.parse(untilK);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar u = Calendar.getInstance();
                u.setTime(unitl);

                int k_year = u.get(Calendar.YEAR);
                int k_month = u.get(Calendar.MONTH);
                int k_day = u.get(Calendar.DAY_OF_MONTH);

                Calendar d = Calendar.getInstance();
                d.setTime(unitl);

                SinceShowDate(k_year, k_month, k_day, R.style.NumberPickerDateStyle, d);
            }
        });

        until.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 1 routes the picked date into until; the since date becomes both the
                // picker's starting day and its earliest selectable day, so the to date cannot
                // precede the from date.
                setDateFlag = 1;
                String sinceK = CommonHelper.getTimestamp(since.getText().toString());
                SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
                Date since = null;
                try {
                    since = curFormater.parse(sinceK);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar s = Calendar.getInstance();
                s.setTime(since);

                int k_year = s.get(Calendar.YEAR);
                int k_month = s.get(Calendar.MONTH);
                int k_day = s.get(Calendar.DAY_OF_MONTH);
                Calendar d = Calendar.getInstance();
                d.setTime(since);
                UntilShowDate(k_year, k_month, k_day, R.style.NumberPickerDateStyle, d);
            }
        });

        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The range is captured here as converted strings, and these fields then feed both
                // getStatisticsData and openStatsDetails.
                sinceDate = CommonHelper.getTimestamp(since.getText().toString());
                untilDate = CommonHelper.getTimestamp(until.getText().toString());

                getStatisticsData();
            }
        });

        //default --One Year
        Date today = new Date();
        // Calendar.add rolls the year back and clamps the day, so a 29 February today gives 28
        // February of the prior year as the default since date.
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        cal.add(Calendar.YEAR, -1);   //for 1 yr back
        int defaultYear = cal.get(Calendar.YEAR);
        int defaultMonth = cal.get(Calendar.MONTH);
        int defaultDay = cal.get(Calendar.DAY_OF_MONTH);
        // Months are passed zero-based, as Calendar.MONTH returns them, the same convention
        // onDateSet receives from the picker.
        since.setText(CommonHelper.formatDate(defaultYear, defaultMonth, defaultDay));

        Date today2 = new Date();
        Calendar calnow = Calendar.getInstance();
        calnow.setTime(today2);
        int defaultYearLast = calnow.get(Calendar.YEAR);
        int defaultMonthLast = calnow.get(Calendar.MONTH);
        int defaultDayponeMonth = calnow.get(Calendar.DAY_OF_MONTH);

        until.setText(CommonHelper.formatDate(defaultYearLast, defaultMonthLast, defaultDayponeMonth));
        // performClick runs the go listener at once, which stores the default range and starts the
        // first fetch.
        go.performClick();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        listsView.setLayoutManager(mLayoutManager);
        listsView.setNestedScrollingEnabled(false);
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again with the range stored by the last go click; on first display this follows
        // the request already started by the performClick in onActivityCreated.
        getStatisticsData();
    }


    /**
     * Callback for passing interaction events from this fragment on to a listener.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Opens a spinner date picker starting on the given day, with dt as its earliest selectable
     * day; the choice comes back through onDateSet, which reads setDateFlag to pick the field.
     */
    void UntilShowDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme, Calendar dt) {
        Calendar calendar = dt;

        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(getContext())
                .callback(MemberStatsFragment.this)
                .spinnerTheme(spinnerTheme)


                .defaultDate(year, monthOfYear, dayOfMonth)
                .minDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        DatePickerDialog dialog = builder.build();

        dialog.show();
    }

    /**
     * Same as UntilShowDate except that dt is the latest selectable day instead of the earliest.
     */
    void SinceShowDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme, Calendar dt) {
        Log.d("report", String.valueOf(year));

        Calendar calendar = dt;

        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(getContext())
                .callback(MemberStatsFragment.this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, monthOfYear, dayOfMonth)
                .maxDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        DatePickerDialog dialog = builder.build();

        dialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        // formatDate gets the zero-based month from the picker, matching how the default dates are
        // built; any flag other than 0 fills until.
        String pickedDate = CommonHelper.formatDate(year, monthOfYear, dayOfMonth);
        if (setDateFlag == 0)
            since.setText(pickedDate);
        else
            until.setText(pickedDate);
    }


    /**
     * 0 while the since picker is open and 1 for the until picker; the click handlers set it
     * before the dialog shows, and onDateSet reads it.
     */
    private int setDateFlag = 0;
    Members members;

    /**
     * Opens the details screen for one stats row. The loop leaves kkey holding the last key, which
     * for rows built by getStatisticsData is their only key.
     */
    public void openStatsDetails(JSONObject jsonObject) {
        String statsType = "";
        Iterator<String> keys = jsonObject.keys();
        String kkey = "";
        try {
            while (keys.hasNext()) {
                kkey = keys.next();
                Log.d(TAG, "openStatsDetails: kkey : " + kkey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The two chat message totals open nothing. Every other key is looked up in the
        // memberStatType object of the saved OPTIONS JSON, and a missing key or a failed lookup
        // leaves statsType empty but still opens the screen.
        if (!kkey.equals("totalChatMessageSent") && !kkey.equals("totalChatMessageReceived")) {
            String OptionsStringData = sharedPreferences.getString("OPTIONS", "");
            JsonObject optionsObject = gson.fromJson(OptionsStringData, JsonObject.class);
            try {
                JsonObject jsonObject1 = optionsObject.getAsJsonObject("memberStatType");
                if (jsonObject1.has(kkey)) {
                    statsType = jsonObject1.get(kkey).getAsString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The details screen gets the range last captured by go, not whatever the date fields
            // show now.
            Intent i = new Intent(getActivity(), MemberStatsDetails.class);
            i.putExtra("statsType", statsType);
            i.putExtra("startDate", sinceDate);
            i.putExtra("endDate", untilDate);
            i.putExtra("memberId", memberId);
            startActivity(i);
        }

    }

    /**
     * Loads the stats for memberId between sinceDate and untilDate and replaces the list. Without
     * a network it only shows a warning toast and keeps the old rows.
     */
    public void getStatisticsData() {
        JSONObject postData = new JSONObject();

        if (CommonHelper.isNetworkAvailable(getContext())) {
            // The user cannot cancel the dialog, so every exit below has to dismiss it: success,
            // server error, parse failure and network failure.
            final MaterialDialog updateDialog = new MaterialDialog.Builder(new ContextThemeWrapper(getContext(), R.style.AppTheme))
                    .content("Loading...")
                    .progress(true, 0)
                    .cancelable(false)
                    .progressIndeterminateStyle(true)
                    .show();

            try {
                postData.put("memberId", memberId);
                postData.put("sinceDate", sinceDate);
                postData.put("untilDate", untilDate);
                // formSubmit may throw IOException before anything is queued; that, or a
                // JSONException from the put calls, is caught at the end and only dismisses the
                // dialog.
                dbHelper.formSubmit(getContext(), "member/statistics", postData, "GET")
                        .enqueue(new Callback() {
                            // OkHttp runs these callbacks on a background thread, so UI work is
                            // posted with runOnUiThread and skipped when the fragment has no
                            // activity.
                            @Override
                            public void onFailure(Call call, IOException e) {

                                //Error
                                // The dialog is dismissed even when the page has left meanwhile,
                                // as the catches below do from this thread.
                                updateDialog.dismiss();
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CommonHelper.showError(getContext(), "Unable to load stats. Please try again.");
                                        }
                                    });
                                }
                            }


                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String jsonData = response.body().string();
                                response.body().close();

                                try {
                                    final JSONObject jsonObj = new JSONObject(jsonData);
                                    // matches treats success as a pattern covering the whole
                                    // string; it has no special characters, so only the exact
                                    // status success passes.
                                    if (jsonObj.getString("status").matches("success")) {

                                        // Each entry of data becomes its own row with the value
                                        // read as a string; for example, data holding totalPosts 3
                                        // and totalLikes 7 yields the rows totalPosts "3" and
                                        // totalLikes "7", in the order keys() returns them.
                                        JSONObject participationData = jsonObj.getJSONObject("data");
                                        final List<JSONObject> fetchedStats = new ArrayList<>();
                                        Iterator<String> iter = participationData.keys();
                                        while (iter.hasNext()) {
                                            String key = iter.next();
                                            String value = participationData.getString(key);
                                            Log.d(TAG, "onResponsePB: " + key + " " + value);

                                            JSONObject invObj = new JSONObject();
                                            invObj.put(key, value);
                                            fetchedStats.add(invObj);
                                        }

                                        updateDialog.dismiss();
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Log.d(TAG, "run:123");
                                                    // The list is assigned here on the UI thread, after
                                                    // the callback thread has finished filling it, so
                                                    // the adapter only sees a complete list.
                                                    statsList = fetchedStats;
                                                    // A page detached meanwhile, as by a rotation,
                                                    // has no context for the adapter.
                                                    if (getContext() != null) {
                                                        memberStatsAdapter = new MemberStatsAdapter(getContext(), statsList);

                                                        listsView.setAdapter(memberStatsAdapter);
                                                    }
                                                }
                                            });
                                        }

                                    } else {

                                        // A non-success status shows the response's error field;
                                        // if that field is absent, the JSONException is printed
                                        // and no message appears.
                                        Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());

                                        updateDialog.dismiss();
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        CommonHelper.showError(getContext(), jsonObj.getString("error"));
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A body that is not JSON, or that lacks status or data, ends
                                    // here with no message to the user.
                                    updateDialog.dismiss();
                                    e.printStackTrace();
                                }

                            }
                        });
            } catch (IOException e) {
                updateDialog.dismiss();
                e.printStackTrace();
            } catch (JSONException e) {
                updateDialog.dismiss();
                e.printStackTrace();
            }
        } else {
            Toasty.warning(getContext(), "Please Check Your Connection",
                    Toast.LENGTH_LONG)
                    .show();
        }
    }
}
