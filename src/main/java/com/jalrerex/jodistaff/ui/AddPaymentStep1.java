/*
 * First step of a stepper flow for recording a payment, where the user taps one of four rows to
 * choose cash, cheque, online or bank transfer, stored in mode as codes 1, 2, 3 and 7. The host
 * activity must implement OnCallback. onSelected reads back a previously chosen code from it, and
 * onNextClicked hands the new code to it as {"mode": n}. Cash, cheque and bank transfer advance
 * the stepper. Online leaves the flow by opening WebSubscription with the member id and finishing
 * the host activity.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AddPaymentStep1 extends Fragment implements  BlockingStep {
    /**
     * Contract the host activity must implement: getMode supplies the code to restore, setMode
     * receives the chosen code, and setSubTitle sets the header text.
     */
    public interface OnCallback{
        void setMode(JSONObject mode);
        int getMode();
        void setSubTitle(String subtitle);
    }
    /**
     * 0 means nothing chosen yet; the row listeners set 1 (cash), 2 (cheque), 3 (online) or 7
     * (bank transfer).
     */
    int mode=0;

    RelativeLayout cashMode,chequeMode,onlineMode,bankTransferMode;
    TextView cashSelect,chequeSelect,onlineSelect,bankTransferSelect;
    TextView  cashLabel,chequeLabel,onlineLabel,bankTransferLabel;
    /**
     * Used so the select markers render as icon glyphs from the bundled font.
     */
    Typeface fontAwesomeFont;
    SharedPreferences sharedPreferences;
    OnCallback onCallback;
    private static final String PREF_NAME = "USER_PREFERENCES";
    private static final String TAG = AddPaymentStep1.class.getSimpleName();
    /**
     * Forwarded to WebSubscription for online payment; it stays 0 when the no-arg constructor is
     * used.
     */
    int memberId=0;
    @SuppressLint("ValidFragment")
    public AddPaymentStep1() {
        // Required empty public constructor
    }


    public AddPaymentStep1(int memberId) {
        this.memberId=memberId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_add_donation_step_1, container, false);
        cashMode=(RelativeLayout) view.findViewById(R.id.cash_mode);
        chequeMode=(RelativeLayout) view.findViewById(R.id.cheque_mode);
        onlineMode=(RelativeLayout) view.findViewById(R.id.online_mode);
        bankTransferMode=(RelativeLayout) view.findViewById(R.id.bank_transfer_mode);
        cashSelect=(TextView) view.findViewById(R.id.cash_mode_select);
        chequeSelect=(TextView) view.findViewById(R.id.cheque_mode_select);
        onlineSelect=(TextView) view.findViewById(R.id.online_mode_select);
        bankTransferSelect=(TextView) view.findViewById(R.id.bank_transfer_mode_select);
        cashLabel=(TextView) view.findViewById(R.id.cash_mode_label);
        chequeLabel=(TextView) view.findViewById(R.id.cheque_mode_label);
        onlineLabel=(TextView) view.findViewById(R.id.online_mode_label);
        bankTransferLabel=(TextView) view.findViewById(R.id.bank_transfer_label);
        sharedPreferences=getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The host must implement OnCallback; otherwise view creation fails with a
        // RuntimeException.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }

        fontAwesomeFont = Typeface.createFromAsset(getContext().getAssets(), "fontawesome-webfont.ttf");

        cashSelect.setTypeface(fontAwesomeFont);
        chequeSelect.setTypeface(fontAwesomeFont);
        onlineSelect.setTypeface(fontAwesomeFont);
        bankTransferSelect.setTypeface(fontAwesomeFont);
        // Each row listener sets its code, shows and tints its own marker and hides the other
        // three, so one marker at most is visible. The tint is the M_COLOR preference, falling
        // back to default_color; Color.parseColor throws if the stored string is not a valid
        // color.
        cashMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode=1;
                cashSelect.setVisibility(View.VISIBLE);
                cashSelect.setTextColor(  Color.parseColor(
                        sharedPreferences.getString("M_COLOR",
                        getContext().getString(R.string.default_color))));
                chequeSelect.setVisibility(View.GONE);
                onlineSelect.setVisibility(View.GONE);
                bankTransferSelect.setVisibility(View.GONE);
            }
        });

        chequeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode=2;
                chequeSelect.setVisibility(View.VISIBLE);
                chequeSelect.setTextColor( Color.parseColor(
                        sharedPreferences.getString("M_COLOR",
                        getContext().getString(R.string.default_color))));
                cashSelect.setVisibility(View.GONE);
                onlineSelect.setVisibility(View.GONE);
                bankTransferSelect.setVisibility(View.GONE);
            }
        });
        onlineMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode=3;
                onlineSelect.setVisibility(View.VISIBLE);
                onlineSelect.setTextColor(  Color.parseColor(
                        sharedPreferences.getString("M_COLOR",
                        getContext().getString(R.string.default_color))));
                cashSelect.setVisibility(View.GONE);
                chequeSelect.setVisibility(View.GONE);
                bankTransferSelect.setVisibility(View.GONE);
            }
        });

        bankTransferMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bank transfer uses code 7, not 4, and onNextClicked and onSelected test for that
                // value.
                mode=7;
                bankTransferSelect.setVisibility(View.VISIBLE);
                bankTransferSelect.setTextColor(Color.parseColor(
                        sharedPreferences.getString("M_COLOR",
                        getContext().getString(R.string.default_color))));
                cashSelect.setVisibility(View.GONE);
                onlineSelect.setVisibility(View.GONE);
                chequeSelect.setVisibility(View.GONE);
            }
        });
        // The labels and markers forward to their row's listener, so tapping anywhere in a row
        // selects it.
        cashLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashMode.performClick();
            }
        });
        chequeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chequeMode.performClick();
            }
        });
        onlineLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onlineMode.performClick();
            }
        });
        cashSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashMode.performClick();
            }
        });
        chequeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chequeMode.performClick();
            }
        });
        onlineSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onlineMode.performClick();
            }
        });
        bankTransferLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bankTransferMode.performClick();
            }
        });
        return view ;
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

        // Codes 1 and 2 are handed to the host and the stepper moves on. Example: cheque sets mode
        // 2, which calls setMode({"mode":2}), hides the keyboard and calls goToNextStep.
        if(mode>0 && mode<3){
            JSONObject info = new JSONObject();
            try {
                info.put("mode",mode);
                onCallback.setMode(info);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Hides the soft keyboard, using this step's window token, before moving to the next
            // step.
            InputMethodManager inputManager = (InputMethodManager) getActivity().
                    getSystemService(getContext().INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getView().getWindowToken(),0);

            callback.goToNextStep();
        }else if(mode==7) {
            JSONObject info = new JSONObject();
            try {
                info.put("mode", 7);
                onCallback.setMode(info);
            } catch (Exception e) {
                e.printStackTrace();
            }

            InputMethodManager inputManager = (InputMethodManager) getActivity().
                    getSystemService(getContext().INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getView().getWindowToken(),0);

            callback.goToNextStep();
        } else if(mode==3) {
            Intent intent = new Intent(getContext(), WebSubscription.class);
            intent.putExtra("title","Online Payment");
            intent.putExtra("memberId",memberId);
            startActivity(intent);
            getActivity().finish();

        }
        else{
            // Reached when no row has been tapped (mode 0); the step stays put.
            Toasty.error(getContext(),"Please select mode of Donation", Toast.LENGTH_LONG).show();        }
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Always returns null, so the stepper never blocks here; progress is decided in
        // onNextClicked instead.
        return null;
    }

    @Override
    public void onSelected() {
        try {
            // Restores the code held by the host when the step is shown again; if getMode throws,
            // the error is logged and the current mode is kept.
            mode= onCallback.getMode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Replays the row click so the marker matches the restored code; the listener sets mode to
        // the same value again.
        if(mode==1) cashMode.performClick();
        else if(mode==2) chequeMode.performClick();
        else if(mode==3) onlineMode.performClick();
        else if(mode==7) bankTransferMode.performClick();
        try {
            onCallback.setSubTitle("Payment Details");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(@NonNull VerificationError error) {
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }
}
