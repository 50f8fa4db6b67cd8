/*
 * Shows a read-only confirmation page as a step in a stepper flow for adding a payment. Each time
 * the step is selected, it takes the Receipts object from the hosting context through OnCallback.
 * It looks up the member in Database when a member id is set, then fills the member, payment mode,
 * amount and cheque or transfer fields. onCreateView stores the callback and every view handle
 * that onSelected later writes to, so it must run before onSelected. Completing the step asks the
 * host to submit, at most once per fragment instance, and going back hides the keyboard and
 * returns to the previous step.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.helpers.CommonHelper;
import com.jalrerex.jodistaff.helpers.Database;
import com.jalrerex.jodistaff.model.Members;
import com.jalrerex.jodistaff.model.Receipts;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.io.File;
import java.text.DecimalFormat;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AddPaymentStep3 extends Fragment implements BlockingStep {

    private static final String TAG = AddPaymentStep3.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    OnCallback onCallback;
    TextView memberName, memberNumber, memberAddress, memberLocation;
    TextView paymentMode, paymentAmount, chequeNumber, chequeDate, bankName, branchName, donationDate;
    TextView amountLabel;
    LinearLayout chequeContainer;
    SharedPreferences sharedPreferences;
    ImageView chequeImage;
    /**
     * Counts completion clicks. Nothing in the shown code resets it, so after the first click
     * submits, this instance ignores every later completion.
     */
    int onCompleteCalled = 0;
    Gson gson = new Gson();

    @SuppressLint("ValidFragment")
    public AddPaymentStep3() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_add_donation_step_3, container, false);

        // Fails fast when the host context lacks OnCallback, because onSelected and
        // onCompleteClicked call it without null checks.
        if (!(getContext() instanceof OnCallback)) {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }
        onCallback = (OnCallback) getContext();
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        memberName = (TextView) rootView.findViewById(R.id.member_name);
        memberNumber = (TextView) rootView.findViewById(R.id.member_number);
        memberAddress = (TextView) rootView.findViewById(R.id.member_address);
        memberLocation = (TextView) rootView.findViewById(R.id.location_info);
        amountLabel = (TextView) rootView.findViewById(R.id.amount_label);
        paymentMode = (TextView) rootView.findViewById(R.id.payment_mode);
        paymentAmount = (TextView) rootView.findViewById(R.id.payment_amount);
        chequeContainer = (LinearLayout) rootView.findViewById(R.id.cheque_info_container);
        chequeNumber = (TextView) rootView.findViewById(R.id.cheque_number);
        chequeDate = (TextView) rootView.findViewById(R.id.cheque_dated);
        bankName = (TextView) rootView.findViewById(R.id.bank);
        branchName = (TextView) rootView.findViewById(R.id.branch);
        donationDate = (TextView) rootView.findViewById(R.id.donation_date);
        chequeImage = (ImageView) rootView.findViewById(R.id.cheque_image);


        return rootView;
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Returning null means the stepper always treats this step as valid, since the page has no
        // inputs to check.
        return null;
    }

    /**
     * Rebuilds every field from the current receipt data on each selection, so changes made in
     * earlier steps show up when the user comes back here.
     */
    @Override
    public void onSelected() {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);
        // Starts as an empty Members, so when the member id is zero or negative the name and
        // location code below reads a blank object. Any exception that causes is caught by the
        // surrounding try.
        Members members = new Members();
        Receipts receipts = onCallback.getData();
        Log.d(TAG, "Receipt Data");
        Log.d(TAG, gson.toJson(receipts));

        if (receipts.getMemberId() > 0) {
            members = Database.getMembersData(receipts.getMemberId());
        }

        // Type 2 (cheque) and type 7 (bank transfer) share the cheque detail container. Every
        // other type hides it.
        if ((receipts.getPaymentType() == 2 || receipts.getPaymentType() == 7)) {
            chequeContainer.setVisibility(View.VISIBLE);
        } else {
            chequeContainer.setVisibility(View.GONE);
        }

        Log.d(TAG, "In step3==>" + receipts.getEventName());

        // The name is built as first, then middle only if it is non-null and non-empty, then last.
        // For example, "Asha", "", "Rao" gives "Asha Rao". One try covers the whole member block,
        // so a failure here leaves later member fields unset but still lets the payment section
        // run.
        try {
            String mName = members.getFirstName();
            if (members.getMiddleName() != null && !members.getMiddleName().equals("")) {
                mName += " " + members.getMiddleName();
            }
            mName += " " + members.getLastName();
            memberName.setText(mName);
            String memberNumberString = CommonHelper.formatPhoneNumber(members.getMemberMobileNumber(), members.getCountryCodeMobile());
            memberNumber.setText(memberNumberString);
            memberAddress.setText(members.getLocationName());
            try {
                // The stored place string is first parsed into an org.json JSONObject. If that
                // comes out non-empty it is formatted directly. Otherwise the string is reparsed
                // as a Gson JsonObject and formatted through that overload. Parse errors are only
                // logged and leave the location text unchanged.
                JSONObject json = gson.fromJson(members.getLocationPlace(), JSONObject.class);
                Log.d(TAG, "Location Info");
                Log.d(TAG, gson.toJson(json));
                Log.d(TAG, json.length() + "");
                if (json.length() > 0) {
                    memberLocation.setText(CommonHelper.formatLocation(json));
                } else {
                    JsonObject jsonObject = gson.fromJson(members.getLocationPlace(), JsonObject.class);
                    memberLocation.setText(CommonHelper.formatLocation(jsonObject));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Defaults are set first, so type 1 and any type not matched below show CASH with an
            // INR label. Type 4 is the only branch that switches the label to USD.
            amountLabel.setText("Amount (INR):");
            paymentMode.setText("CASH");

            if (receipts.getPaymentType() == 2) {
                paymentMode.setText("CHEQUE");
            } else if (receipts.getPaymentType() == 3) {
                paymentMode.setText("ONLINE");
            } else if (receipts.getPaymentType() == 4) {
                paymentMode.setText("ONLINE (International)");
                amountLabel.setText("Amount (USD):");
            } else if (receipts.getPaymentType() == 5) {
                paymentMode.setText("PayTM");
            } else if (receipts.getPaymentType() == 7) {
                paymentMode.setText("Bank Transfer");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // DecimalFormat uses only the interval after the last grouping separator, so this
            // groups by three. It keeps at most two fraction digits, with no trailing zeros. For
            // example, 1234567.5 becomes "1,234,567.5/-" and 100 becomes "100/-".
            DecimalFormat formatter = new DecimalFormat("##,##,##,##,##,##,###.##");
            String yourFormattedString = formatter.format(receipts.getAmount());
            paymentAmount.setText(yourFormattedString + "/-");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each cheque field is set in its own try, so one failing getter does not stop the
        // remaining fields from being filled.
        if (receipts.getPaymentType() == 2) {
            try {
                chequeNumber.setText(receipts.getChequeNumber() + "");
                Log.d(TAG, String.valueOf(chequeNumber));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                chequeDate.setText(receipts.getChequeDate());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bankName.setText(receipts.getBank());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                branchName.setText(receipts.getBranch());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The photo URL is treated as a local file path. Glide loads it into chequeImage
                // only when that file exists; otherwise the image view keeps whatever it showed
                // before.
                File imgFile = new File(receipts.getPhotoUrl());
                Log.d(TAG, "ImageUrl=" + imgFile);
                if (imgFile.exists()) {
                    Log.d(TAG, "YO MAN!!!");
                    Glide.with(getContext()).load(imgFile).into(chequeImage);
                } else {
                    Log.d(TAG, "FILE NOT EXISTS");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Bank transfers reuse the cheque views for reference, date, bank and branch. Unlike the
        // cheque branch, this one skips the image load when the photo path is the empty string.
        if (receipts.getPaymentType() == 7) {
            Log.d(TAG, "coming::" + gson.toJson(receipts));
            try {
                chequeNumber.setText(receipts.getChequeNumber() + "");
                Log.d(TAG, String.valueOf(chequeNumber));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                chequeDate.setText(receipts.getChequeDate());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                bankName.setText(receipts.getBank());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                branchName.setText(receipts.getBranch());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!receipts.getPhotoUrl().equals("")) {
                try {
                    File imgFile = new File(receipts.getPhotoUrl());
                    Log.d(TAG, "ImageUrl=" + imgFile);
                    if (imgFile.exists()) {
                        Log.d(TAG, "YO MAN!!!");
                        Glide.with(getContext()).load(imgFile).into(chequeImage);
                    } else {
                        Log.d(TAG, "FILE NOT EXISTS");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Sets the host's title to mark the confirmation stage. Any failure is only logged, so
            // the filled page still shows.
            onCallback.setSubTitle("Payment Confirm");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        // The counter is incremented before the check, so the second and later clicks give values
        // above 1. Those clicks skip both confirmSubmit and callback.complete. On the first click,
        // the host's submission is started before the stepper is told the step is finished.
        onCompleteCalled++;
        Log.d(TAG, "onCompleteClicked: " + onCompleteCalled);
        // Only the first click submits; later clicks are ignored
        if (onCompleteCalled == 1) {
            Log.d(TAG, "onCompleteClicked: if");
            onCallback.confirmSubmit();
            callback.complete();
        }

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);
        // The keyboard is hidden before navigating, so it does not stay open over the previous
        // step.
        callback.goToPrevStep();
    }


    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

    }

    /**
     * Contract the host must fulfil. getData supplies the receipt shown on selection,
     * confirmSubmit performs the actual submission, and setSubTitle updates the host's title.
     */
    public interface OnCallback {
        Receipts getData();

        void confirmSubmit();

        void setSubTitle(String subTitle);
    }
}
