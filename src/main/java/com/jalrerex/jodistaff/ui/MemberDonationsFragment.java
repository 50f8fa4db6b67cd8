/*
 * Shows one member's receipts in a list, lets staff change or reset the member's partnership
 * expiry date, and opens the add-payment and receipt-detail screens. onActivityCreated reads
 * memberId from the arguments, binds the views and sets up the click listeners; each onResume
 * calls getReceipts. getReceipts sends the request through ZDBHelper.formSubmit, parses the reply
 * on the OkHttp thread into the shared list, then hops to the UI thread for setData. Date edits
 * run editDate → showDate → onDateSet → updatePlanDate(0), and the delete button runs a
 * confirmation dialog → updatePlanDate(1). members must come from the two-argument constructor or
 * from the saved state before onActivityCreated runs, and the arguments must be present.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import com.jalrerex.jodistaff.Adaptor.ReceiptsAdapter;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ReceiptsAdapter.OnCallBack so adapter rows can call openDonationDetails and
 * hideReceipt, and OnDateSetListener so the spinner date picker built in showDate reports back to
 * onDateSet.
 */
public class MemberDonationsFragment extends Fragment implements ReceiptsAdapter.OnCallBack, DatePickerDialog.OnDateSetListener {

    /**
     * Read only by onButtonPressed, which forwards to it only when it is non-null.
     */
    private OnFragmentInteractionListener mListener;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Name of the private SharedPreferences file that onActivityCreated reads the OPTIONS string
     * from.
     */
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String TAG = "MemberDonationsFragment";


    private String mParam1;
    private String mParam2;
    private int userId = 0;
    /**
     * Holds 0 until onActivityCreated reads the "memberId" argument. It is then sent with every
     * server request, used in the local members update clause and passed to AddPayment.
     */
    private int memberId = 0;
    private RecyclerView listsView;
    /**
     * Created on the first setData call and reused on later calls, so one adapter instance serves
     * every refresh.
     */
    private ReceiptsAdapter receiptsAdapter;
    /**
     * Source of the plan expiry date shown at startup and of the plan id passed to AddPayment.
     * onSaveInstanceState writes it as JSON so onCreate can restore it.
     */
    Members members;
    MaterialDialog progress = null;
    /**
     * Set to true in onActivityCreated, which runs before any setData call, and passed to the
     * ReceiptsAdapter constructor.
     */
    private boolean memberDonationPageSelected = false;
    /**
     * Shows the expiry date. Its text is also the date that updatePlanDate sends and the date the
     * picker opens on. The text "Not Available" marks that no date is set.
     */
    TextView partnershipValue;
    String allOptions;
    ImageButton editDate, deteleDate;
    SharedPreferences sharedPreferences;
    Gson gson = new Gson();
    /**
     * Filled by the getReceipts response callback and handed to the adapter by setData.
     * getReceipts clears it at the start of every call.
     */
    List<Receipts> list = new ArrayList<>();
    /**
     * Builds the OkHttp calls used by getReceipts and updatePlanDate through formSubmit.
     */
    ZDBHelper dbHelper = new ZDBHelper();

    /**
     * Used by the framework when it recreates the fragment. In that case members is null until
     * onCreate restores it from the saved state.
     */
    public MemberDonationsFragment() {

    }

    /**
     * This constructor is the only one that sets members, which onActivityCreated and the
     * add-payment button read. When the framework recreates the fragment, it uses the no-argument
     * constructor and members is restored from the saved state.
     */
    @SuppressLint("ValidFragment")
    public MemberDonationsFragment(List<Receipts> lister, Members mem) {
        members = mem;
        // The receipts list passed in is only logged. The list on screen is filled only by
        // getReceipts.
        Log.d(TAG, "MemberDonationsFragment: " + lister.size());

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Restores members only when the constructor did not set it. For example, after recreation
        // members is null and savedInstanceState holds the JSON written by onSaveInstanceState,
        // which Gson turns back into a Members object.
        if (members == null && savedInstanceState != null) {
            members = gson.fromJson(savedInstanceState.getString("members"), Members.class);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Gson writes a null members as the JSON literal null, which fromJson turns back into null
        // on restore.
        outState.putString("members", gson.toJson(members));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_member_donations, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        memberDonationPageSelected = true;
        // getArguments must be non-null at this point. If the "memberId" key is missing,
        // Bundle.getInt returns 0.
        memberId = getArguments().getInt("memberId");
        // getView is non-null here because onCreateView has already returned the inflated layout.
        listsView = getView().findViewById(R.id.donations_list);
        Log.d(TAG, "userId" + userId);
        Log.d(TAG, "memberId" + memberId);


        FloatingActionButton fab = (FloatingActionButton) getView().findViewById(R.id.floatingActionButton);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        listsView.setLayoutManager(linearLayoutManager);
        // Stops the RecyclerView from sending nested scroll events to an enclosing scrolling
        // parent.
        listsView.setNestedScrollingEnabled(false);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Falls back to an empty string when no OPTIONS value has been stored.
        allOptions = sharedPreferences.getString("OPTIONS", "");

        partnershipValue = getView().findViewById(R.id.partnership_valid);
        editDate = getView().findViewById(R.id.edit_partnership);
        deteleDate = getView().findViewById(R.id.delete_partnership);


        // A null or empty expiry date leaves the label with its layout text. Any other value is
        // formatted by formatDateForPartner before it is shown.
        if ((members.getPlanExpireOn() == null || members.getPlanExpireOn().equals(""))) {
        } else {

            partnershipValue.setText(CommonHelper.formatDateForPartner(members.getPlanExpireOn()));
        }

        editDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the picker on the shown date only when the label holds a real date. A
                // blank label, "Not Available" or a text that getDateObjectForPartner cannot parse
                // all fall back to today. Calendar.MONTH is zero-based, and showDate passes it
                // straight on as monthOfYear.
                if (partnershipValue.getText() != null && !partnershipValue.getText().toString().trim().equals("") && !partnershipValue.getText().toString().trim().equals("Not Available")) {
                    try {
                        Date date = CommonHelper.getDateObjectForPartner(partnershipValue.getText().toString());
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        showDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), R.style.NumberPickerDateStyle);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Calendar cal = Calendar.getInstance();
                        showDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), R.style.NumberPickerDateStyle);
                    }
                } else {
                    Calendar cal = Calendar.getInstance();
                    showDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), R.style.NumberPickerDateStyle);
                }

            }
        });

        deteleDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for confirmation before resetting. Cancel only dismisses the dialog. Reset
                // first sets the label to "Not Available" and then calls updatePlanDate(1), which
                // builds its date field from that label text.
                new MaterialDialog.Builder(getContext())
                        .title("Delete Partnership Date")
                        .content("Are you sure you want to reset this Member's partnership end date")
                        .positiveText("Reset")
                        .negativeText("Cancel")
                        .cancelable(true)
                        .positiveColor(getResources().getColor(android.R.color.holo_red_dark))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                partnershipValue.setText("Not Available");
                                updatePlanDate(1);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).build().show();


            }
        });


        // Opens AddPayment with this member's id and plan id. Because onResume calls getReceipts,
        // the list is fetched again when the user returns from that screen.
        fab.setBackgroundTintList(ColorStateList.valueOf(Color.BLACK));
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AddPayment.class);
                intent.putExtra("memberId", memberId);
                intent.putExtra("planId", members.getJodiPlanId());
                startActivity(intent);
            }
        });

    }


    /**
     * Forwards the uri to the host's OnFragmentInteractionListener when one is attached, and
     * otherwise does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getReceipts();
    }


    /**
     * Runs on the UI thread from the getReceipts callback. The first call wraps the shared list in
     * a new adapter with the page flag, and later calls hand the same list to update.
     */
    private void setData() {
        Database.initiate(getContext());
        if (receiptsAdapter == null) {
            receiptsAdapter = new ReceiptsAdapter(getContext(), list, memberDonationPageSelected);
            listsView.setAdapter(receiptsAdapter);
        } else {
            receiptsAdapter.update(list);
            listsView.setAdapter(receiptsAdapter);
        }
        listsView.setAdapter(receiptsAdapter);
    }

    @Override
    public void openDonationDetails(int id) {
        Log.d(TAG, "openDonationDetails: " + id);

        // Builds a short link suffix from the last five characters of CommonHelper.md5 applied to
        // the id followed by "jodi". For id 42, md5 of "42jodi" is taken and its last five
        // characters are appended directly after "r/42", with no separator.
        String hash = CommonHelper.md5(id + "jodi");
        String hashForLinks = hash.substring(hash.length() - 5);

        // The URL is appWebUrl + "r/" + id + suffix. ReceiptDetails receives both this URL and the
        // raw receipt id.
        String eventUrl = getString(R.string.appWebUrl) + "r/" + id + hashForLinks;
        Intent intent = new Intent(getContext(), ReceiptDetails.class);
        Log.d(TAG, "openDonationDetails: " + eventUrl);
        intent.putExtra("url", eventUrl);
        intent.putExtra("receiptId", id);
        startActivity(intent);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        String formattedValue = CommonHelper.formatDate(year, monthOfYear, dayOfMonth);
        partnershipValue.setText(formattedValue);
        String actualDate = CommonHelper.getTimestamp(formattedValue);
        ContentValues cv = new ContentValues();
        cv.put("partnershipExpireOn", actualDate);
        // The where clause is built by joining the int memberId onto the text, for example
        // "localId = 7".
        Database.exeUpdateQuery("members", cv, "localId = " + memberId);
        JSONObject objectToPost = new JSONObject();
        try {
            Log.d(TAG, "LOCATION PARAMETERS");
            objectToPost.put("memberId", memberId);
            objectToPost.put("expDate", actualDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String creds = gson.toJson(objectToPost, JSONObject.class);
        updatePlanDate(0);
    }


    /**
     * type greater than 0 selects the reset endpoint, and 0 or less selects the update endpoint.
     * The body holds the label text converted by getTimestamp, plus memberId, and is sent with
     * POST. Without a network connection only a warning toast is shown and nothing is sent.
     */
    private void updatePlanDate(int type) {
        JSONObject objectTemp = new JSONObject();
        String URL = "";
        if (type > 0) {
            URL = "memberSubscription/reset";
        } else {
            URL = "memberSubscription/update";
        }
        if (CommonHelper.isNetworkAvailable(getContext())) {

            try {
                objectTemp.put("date", CommonHelper.getTimestamp(partnershipValue.getText().toString()));
                objectTemp.put("memberId", memberId);


                // Both callbacks run on an OkHttp background thread, so every view or toast change
                // goes through runOnUiThread. The getActivity null check drops the UI work once
                // the fragment is detached.
                dbHelper.formSubmit(getContext(), URL, objectTemp, "POST").enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        FragmentActivity activity = getActivity();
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
                        // The body is read into a string once before parsing, because the OkHttp
                        // response body can be consumed only once.
                        final String myResponse = response.body().string();
                        response.body().close();
                        FragmentActivity activity = getActivity();
                        if (activity == null) {
                            return;
                        }

                        try {
                            final JSONObject jsonObj = new JSONObject(myResponse);
                            // String.matches treats "success" as a regex that must match the whole
                            // status, so the status must be exactly "success".
                            if ((jsonObj.getString("status")).matches("success")) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // On success the reset path sets the label to "Not
                                        // Available" again and reports the reset. The update path
                                        // keeps the picked date and reports the update.
                                        if (type > 0) {
                                            partnershipValue.setText("Not Available");
                                            Toasty.success(getContext(), "Expiry Date Reset", Toast.LENGTH_LONG).show();
                                        } else {
                                            Toasty.success(getContext(), "Expiry Date Updated", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // On a server error the update path (type 0) sets the
                                            // label to "Not Available", while the reset path
                                            // leaves it as is. Both paths show the server's
                                            // "error" text.
                                            if (type == 0) {
                                                partnershipValue.setText("Not Available");
                                            }
                                            CommonHelper.showError(getContext(), jsonObj.getString("error"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            Toasty.warning(getContext(), "Please Check Your Internet Connection", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Builds the spinner date picker on the host activity with the given theme and opens it on the
     * given date. The user's choice comes back to this fragment's onDateSet.
     */
    void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme) {
        new SpinnerDatePickerDialogBuilder()
                .context(getActivity())
                .callback(MemberDonationsFragment.this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, monthOfYear, dayOfMonth)
                .build()
                .show();

    }


    /**
     * Clears the list, then sends memberId to "receipt/get" with method GET. A success reply is
     * mapped entry by entry into Receipts objects appended to the list, and setData is then called
     * on the UI thread. Offline, only a warning toast is shown.
     */
    public void getReceipts() {

        list.clear();

        JSONObject objectTemp = new JSONObject();

        if (CommonHelper.isNetworkAvailable(getContext())) {

            try {
                objectTemp.put("memberId", memberId);

                dbHelper.formSubmit(getContext(), "receipt/get", objectTemp, "GET").enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String myResponse = response.body().string();
                        response.body().close();

                        try {
                            final JSONObject jsonObj = new JSONObject(myResponse);
                            if ((jsonObj.getString("status")).matches("success")) {
                                final JSONArray result = jsonObj.getJSONArray("data");
                                // An empty data array skips the loop but still reaches setData, so
                                // the adapter is refreshed with an empty list.
                                if (result.length() > 0) {
                                    List<Receipts> receipts = new ArrayList<>();
                                    for (int i = 0; i < result.length(); i++) {
                                        if (result.getJSONObject(i) != null) {

                                            JSONObject receiptsDetail = result.getJSONObject(i);

                                            Log.d(TAG + ":RECEIPTS", gson.toJson(receiptsDetail));
                                            Receipts object = new Receipts();

                                            // id, memberId, amount and status are read with
                                            // getters that throw when the key is missing or has
                                            // the wrong type. The outer catch then ends parsing at
                                            // that entry, and setData is not called.
                                            object.setId(receiptsDetail.getInt("id"));
                                            object.setMemberId(receiptsDetail.getInt("memberId"));

                                            // Integer fields such as this one follow one pattern:
                                            // they are copied only when present, non-null and
                                            // greater than 0. A value of 0 or less leaves the
                                            // model's default in place.
                                            if (receiptsDetail.has("paymentType") && !receiptsDetail.isNull("paymentType")) {
                                                if (receiptsDetail.getInt("paymentType") > 0) {
                                                    object.setPaymentType(receiptsDetail.getInt("paymentType"));
                                                }
                                            }

                                            if (receiptsDetail.has("isHidden") && !receiptsDetail.isNull("isHidden")) {
                                                if (receiptsDetail.getInt("isHidden") > 0) {
                                                    object.setIsHidden(receiptsDetail.getInt("isHidden"));
                                                }
                                            }

                                            object.setAmount(receiptsDetail.getDouble("amount"));

                                            // String fields follow a matching pattern: they are
                                            // copied only when present, non-null and not the empty
                                            // string.
                                            if (receiptsDetail.has("paymentInfo") && !receiptsDetail.isNull("paymentInfo") && !receiptsDetail.getString("paymentInfo").equals("")) {
                                                object.setPaymentInfo(receiptsDetail.getString("paymentInfo"));
                                            }

                                            if (receiptsDetail.has("donationDate") && !receiptsDetail.isNull("donationDate") && !receiptsDetail.getString("donationDate").equals("")) {
                                                object.setDonationDate(receiptsDetail.getString("donationDate"));
                                            }

                                            // status has no presence check, so an entry without it
                                            // throws JSONException like the other required fields.
                                            object.setStatus(receiptsDetail.getInt("status"));

                                            if (receiptsDetail.has("paymentId") && !receiptsDetail.isNull("paymentId") && !receiptsDetail.getString("paymentId").equals("")) {
                                                object.setPaymentId(receiptsDetail.getString("paymentId"));
                                            }
                                            if (receiptsDetail.has("photoUrl") && !receiptsDetail.isNull("photoUrl") && !receiptsDetail.getString("photoUrl").equals("")) {
                                                object.setPhotoUrl(receiptsDetail.getString("photoUrl"));
                                            }
                                            if (receiptsDetail.has("chequeNo") && !receiptsDetail.isNull("chequeNo") && !receiptsDetail.getString("chequeNo").equals("")) {
                                                object.setChequeNumber(receiptsDetail.getString("chequeNo"));
                                            }
                                            if (receiptsDetail.has("chequeDate") && !receiptsDetail.isNull("chequeDate") && !receiptsDetail.getString("chequeDate").equals("")) {
                                                object.setChequeDate(receiptsDetail.getString("chequeDate"));
                                            }
                                            if (receiptsDetail.has("bank") && !receiptsDetail.isNull("bank") && !receiptsDetail.getString("bank").equals("")) {
                                                object.setBank(receiptsDetail.getString("bank"));
                                            }
                                            if (receiptsDetail.has("bankBranch") && !receiptsDetail.isNull("bankBranch") && !receiptsDetail.getString("bankBranch").equals("")) {
                                                object.setBranch(receiptsDetail.getString("bankBranch"));
                                            }
                                            if (receiptsDetail.has("comment") && !receiptsDetail.isNull("comment") && !receiptsDetail.getString("comment").equals("")) {
                                                object.setComment(receiptsDetail.getString("comment"));
                                            }

                                            if (receiptsDetail.has("eventId") && !receiptsDetail.isNull("eventId")) {
                                                if (receiptsDetail.getInt("eventId") > 0) {
                                                    object.setEventId(receiptsDetail.getInt("eventId"));
                                                }
                                            }

                                            if (receiptsDetail.has("eventName") && !receiptsDetail.isNull("eventName") && !receiptsDetail.getString("eventName").equals("")) {
                                                object.setEventName(receiptsDetail.getString("eventName"));
                                            }

                                            //Adding common attributes
                                            if (receiptsDetail.has("createdOn") && !receiptsDetail.isNull("createdOn") && !receiptsDetail.getString("createdOn").equals("")) {
                                                object.setCreatedAt(receiptsDetail.getString("createdOn"));
                                            }
                                            if (receiptsDetail.has("createdBy") && !receiptsDetail.isNull("createdBy")) {
                                                if (receiptsDetail.getInt("createdBy") > 0) {
                                                    object.setCreatedBy(receiptsDetail.getInt("createdBy"));
                                                }
                                            }
                                            if (receiptsDetail.has("createdByType") && !receiptsDetail.isNull("createdByType")) {
                                                if (receiptsDetail.getInt("createdByType") > 0) {
                                                    object.setCreatedByType(receiptsDetail.getInt("createdByType"));
                                                }
                                            }
                                            if (receiptsDetail.has("updatedOn") && !receiptsDetail.isNull("updatedOn") && !receiptsDetail.getString("updatedOn").equals("")) {
                                                object.setUpdatedAt(receiptsDetail.getString("updatedOn"));
                                            }
                                            if (receiptsDetail.has("updatedBy") && !receiptsDetail.isNull("updatedBy")) {
                                                if (receiptsDetail.getInt("updatedBy") > 0) {
                                                    object.setUpdatedBy(receiptsDetail.getInt("updatedBy"));
                                                }
                                            }
                                            if (receiptsDetail.has("updatedByType") && !receiptsDetail.isNull("updatedByType")) {
                                                if (receiptsDetail.getInt("updatedByType") > 0) {
                                                    object.setUpdatedByType(receiptsDetail.getInt("updatedByType"));
                                                }
                                            }
                                            if (receiptsDetail.has("archivedOn") && !receiptsDetail.isNull("archivedOn") && !receiptsDetail.getString("archivedOn").equals("")) {
                                                object.setArchivedAt(receiptsDetail.getString("archivedOn"));
                                            }
                                            if (receiptsDetail.has("archivedBy") && !receiptsDetail.isNull("archivedBy")) {
                                                if (receiptsDetail.getInt("archivedBy") > 0) {
                                                    object.setArchivedBy(receiptsDetail.getInt("archivedBy"));
                                                }
                                            }
                                            if (receiptsDetail.has("archived") && !receiptsDetail.isNull("archived")) {
                                                if (receiptsDetail.getInt("archived") > 0) {
                                                    object.setArchived(receiptsDetail.getInt("archived"));
                                                }
                                            }
                                            if (receiptsDetail.has("archivedByType") && !receiptsDetail.isNull("archivedByType")) {
                                                if (receiptsDetail.getInt("archivedByType") > 0) {
                                                    object.setArchivedByType(receiptsDetail.getInt("archivedByType"));
                                                }
                                            }

                                            // The family member ids are kept as the raw string the
                                            // server sent, without any splitting.
                                            if (receiptsDetail.has("familyMemberIds") && !receiptsDetail.isNull("familyMemberIds") && !receiptsDetail.getString("familyMemberIds").equals("")) {
                                                object.setFamilyMemebersIds(receiptsDetail.getString("familyMemberIds"));
                                            }

                                            // Only an isHidden of exactly 1 hides a receipt. For
                                            // example, isHidden 2 is stored as 2 and the receipt
                                            // is still listed, while a missing or 0 value leaves
                                            // the model default.
                                            if (object.getIsHidden() != 1) {
                                                list.add(object);
                                            }


                                        }
                                    }
                                }


                                // setData touches views, so it is posted to the UI thread, and
                                // only while the fragment is still attached to an activity.
                                if (getActivity() != null) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Log.d(TAG, "run:123");
                                            setData();
                                        }
                                    });
                                }


                            } else {
                                // A non-success status logs the whole reply and, if the fragment
                                // is still attached, shows the server's "error" text on the UI
                                // thread.
                                Log.d("CHECKINGTHERESPONSE", " INSIDE FAIL : " + jsonObj.toString());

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
                        }

                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            // progress is dismissed only when it is non-null, so this branch is safe to run when
            // no dialog was shown.
            Toasty.warning(getContext(), "Please Check Your Connection",Toast.LENGTH_LONG).show();
            if (progress != null) {
                progress.dismiss();
            }

        }


    }

    /**
     * Adapter callback for hiding a receipt. This fragment takes no action on it.
     */
    @Override
    public void hideReceipt(int receiptId) {

    }



    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the uri it was given.
         */
        void onFragmentInteraction(Uri uri);
    }
}
