/*
 * Shows one member's featured end date and lets staff change or reset it on the server. The member
 * comes from the constructor or, after recreation, from JSON saved in the instance state, and the
 * member id comes from the fragment arguments. The edit button opens a spinner date picker that
 * starts on the label's date or on today, and onDateSet writes the chosen date into the label and
 * posts it. The featureValue label is the shared state: updatePlanDate reads the date to send from
 * its text, so callers set the label before calling it. Server replies are handled on an OkHttp
 * thread and reported on the UI thread.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.ZDBHelper;
import com.jalrerex.jodistaff.model.Members;
import com.jalrerex.jodistaff.model.Receipts;
import com.google.gson.Gson;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnDateSetListener so showDate can pass this fragment as the picker callback, and the
 * picked date comes back through onDateSet.
 */
public class MemberFeaturesFragment extends Fragment implements DatePickerDialog.OnDateSetListener{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private int userId=0;
    /**
     * Read from the "memberId" argument in onActivityCreated and sent with every set or clear
     * request.
     */
    private int memberId=0;
    private RecyclerView listsView;
    private OnFragmentInteractionListener mListener;
    MaterialDialog progress = null;
    private boolean memberDonationPageSelected = false;
    Gson gson = new Gson();
    List<Receipts> list = new ArrayList<Receipts>();
    private static final String TAG = MemberFeaturesFragment.class.getSimpleName();
    /**
     * Private preferences file; onActivityCreated reads the "OPTIONS" string from it, with an
     * empty default.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    /**
     * Builds the HTTP call for each update request in updatePlanDate.
     */
    ZDBHelper dbHelper = new ZDBHelper();
    String allOptions;
    /**
     * Label showing the featured end date. Its text is also the source of the date sent to the
     * server, and "Not Available" marks that no date is set.
     */
    TextView featureValue;
    ImageButton editDate;
    ImageButton deteleDate;
    /**
     * Set by the one-argument constructor or restored in onCreate. onActivityCreated dereferences
     * it, so it must be non-null by then.
     */
    Members members;


    /**
     * The member passed here is read in onActivityCreated to fill the label, so this is the
     * constructor to use when the fragment is shown. On recreation members is restored from the
     * saved state.
     */
    @SuppressLint("ValidFragment")
    public MemberFeaturesFragment(Members members){
        this.members = members;
        Log.d(TAG, "MemberDonationsFragment: "+list.size());
    }

    /**
     * Used when the system recreates the fragment; members is then rebuilt from the saved state in
     * onCreate.
     */
    public MemberFeaturesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Restore only when the constructor did not supply a member. On recreation the empty
        // constructor runs, so members is null and the bundle holds the JSON written by
        // onSaveInstanceState.
        if (members == null && savedInstanceState != null) {
            members = gson.fromJson(savedInstanceState.getString("members"), Members.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the member as JSON under "members", the key onCreate reads back.
        outState.putString("members", gson.toJson(members));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_member_features, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        memberDonationPageSelected = true;
        // Assumes arguments were set; Bundle.getInt returns 0 when the "memberId" key is absent.
        memberId = getArguments().getInt("memberId");
        listsView = (RecyclerView)getView().findViewById(R.id.donations_list);
        Log.d(TAG,"userId"+userId);
        Log.d(TAG,"memberId"+memberId);

        FloatingActionButton myFab = (FloatingActionButton) getView().findViewById(R.id.floatingActionButton);

        final LinearLayoutManager linearLayoutManagerAvailable = new LinearLayoutManager(getActivity());
        listsView.setLayoutManager(linearLayoutManagerAvailable);
        listsView.setNestedScrollingEnabled(false);

        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        allOptions = sharedPreferences.getString("OPTIONS","");
        featureValue = (TextView) getView().findViewById(R.id.partnership_valid);
        editDate =(ImageButton) getView().findViewById(R.id.edit_partnership);
        deteleDate =(ImageButton) getView().findViewById(R.id.delete_partnership);

        // The label is filled only for a non-null, non-empty date; otherwise it keeps the layout's
        // text.
        if(members.getFeaturedExpDate()!=null && !members.getFeaturedExpDate().equals("")){
            featureValue.setText(CommonHelper.formatDateForPartner(members.getFeaturedExpDate()));
        }




        editDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty label or "Not Available" means there is no date to start from, so the
                // picker opens on today.
                if(featureValue.getText()!=null
                        && !featureValue.getText().toString().trim().equals("")
                        && !featureValue.getText().toString().trim().equals("Not Available")){
                    try {
                        // Parses the label back with the partner date format. If parsing throws,
                        // the catch opens the picker on today instead.
                        Date date = CommonHelper.getDateObjectForPartner(featureValue.getText().toString());
                        Calendar calendarDate = Calendar.getInstance();
                        calendarDate.setTime(date);
                        // Calendar.MONTH is zero-based, like the picker's monthOfYear, so it is
                        // passed through unchanged.
                        showDate(calendarDate.get(Calendar.YEAR), calendarDate.get(Calendar.MONTH), calendarDate.get(Calendar.DAY_OF_MONTH),R.style.NumberPickerDateStyle);
                    }catch (Exception e){
                        e.printStackTrace();
                        final Calendar c = Calendar.getInstance();
                        showDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), R.style.NumberPickerDateStyle);
                    }
                }else{
                    final Calendar c = Calendar.getInstance();
                    showDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),R.style.NumberPickerDateStyle);
                }
            }
        });

        deteleDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirmation dialog; only the positive "Reset" button triggers the clear
                // request, and Cancel just dismisses it.
                new MaterialDialog.Builder(MemberFeaturesFragment.this.getContext())
                        .title("Delete Featured Date")
                        .content("Are you sure you want to reset this Member's Featured end date")
                        .positiveText("Reset")
                        .negativeText("Cancel")
                        .cancelable(true)
                        .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The label is set first, then updatePlanDate(1) selects the clear
                                // endpoint.
                                featureValue.setText("Not Available");
                                updatePlanDate(1);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .build().show();

            }
        });
    }






    /**
     * Forwards the uri to the listener and does nothing while mListener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Turns the picker values into the label's text format. The label is updated before the
        // request because updatePlanDate reads the date from it.
        String dateString = CommonHelper.formatDate(year, monthOfYear, dayOfMonth);
        featureValue.setText(dateString);
        String timeInMillis = CommonHelper.getTimestamp(dateString);
        ContentValues params = new ContentValues();
        JSONObject param = new JSONObject();
        try {
            Log.d(TAG, "LOCATION PARAMETERS");
            param.put("memberId", memberId);
            param.put("expDate", timeInMillis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String paramString = gson.toJson(param, JSONObject.class);
        // 0 selects the set endpoint; the date sent is the one just written to the label.
        updatePlanDate(0);
    }


    /**
     * A positive delete selects "members/featured/clear", and zero selects "members/featured/set".
     * Both send the same two fields, memberId and a timestamp parsed from the label.
     */
    private void updatePlanDate( final int delete) {
        JSONObject param = new JSONObject();
        String url = "members/featured/set";
        if(delete>0){
            url = "members/featured/clear";
        }
        // When offline, no request is made and only a warning toast is shown.
        if(CommonHelper.isNetworkAvailable(getContext())) {
            try {
                // The expiry timestamp comes from the label text, not from the picker values.
                param.put("featuredExpDate",CommonHelper.getTimestamp(featureValue.getText().toString()));
                param.put("memberId", memberId);
                Call call = null;

                // formSubmit may throw IOException, which the outer catch logs without showing
                // anything to the user.
                call = dbHelper.formSubmit(getContext(),url, param, "POST");

                // enqueue runs the request asynchronously; its callbacks run off the main thread,
                // so every view change goes through runOnUiThread.
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        FragmentActivity activity = MemberFeaturesFragment.this.getActivity();
                        // getActivity returns null once the fragment is detached, and the failure
                        // toast is then skipped.
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toasty.warning(getContext(), "Could not connect, Please try after some time", Toast.LENGTH_LONG).show();
                            }
                        });

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read fully into a string before it is closed, and JSON
                        // parsing works on that string.
                        String responseSrt = response.body().string();
                        response.body().close();
                        try {
                            final JSONObject jsonObject = new JSONObject(responseSrt);
                            // matches with a plain pattern succeeds only when the whole status
                            // string is exactly "success".
                            if (jsonObject.getString("status").matches("success")) {
                                MemberFeaturesFragment.this.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {


                                        // For a reset, the label is set to "Not Available" again
                                        // once the server confirms.
                                        if(delete>0){
                                            featureValue.setText("Not Available");
                                            Toasty.success(getContext(), "Featured Date Reset", Toast.LENGTH_LONG).show();
                                        }else{
                                            Toasty.success(getContext(), "Featured Date Updated", Toast.LENGTH_LONG).show();
                                        }

                                    }
                                });


                            } else {

                                MemberFeaturesFragment.this.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // When setting a date fails, the label shows "Not
                                            // Available" rather than the previous date; a failed
                                            // reset leaves the label as it is.
                                            if (delete == 0) {
                                                featureValue.setText("Not Available");
                                            }
                                            // Shows the server's "error" message. If that key is
                                            // missing, the JSONException is logged and no message
                                            // appears.
                                            CommonHelper.showError(getContext(), jsonObject.getString("error"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                            }

                        } catch (JSONException e) {
                            // A reply that is not valid JSON, or has no "status" key, is only
                            // logged and the user gets no feedback.
                            e.printStackTrace();
                        }

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            // Shown when the network check fails, before any request is built.
            Toasty.warning(getContext(), "Please Check Your Internet Connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the spinner picker preset to the given date, with monthOfYear zero-based. This
     * fragment is the callback, so the selection arrives in onDateSet.
     */
    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme) {
        new SpinnerDatePickerDialogBuilder()
                .context(getActivity())
                .callback(this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, monthOfYear, dayOfMonth)
                .build()
                .show();
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the uri that onButtonPressed forwards.
         */
        void onFragmentInteraction(Uri uri);
    }
}
