/*
 * Provides the message-type step of a broadcast stepper: the user ticks inbox, SMS and email
 * boxes, and each tap recomputes a numeric type stored on the shared Broadcast passed to the
 * constructor. onCreateView binds the host activity as OnCallback, resets the type to 1 and wires
 * the click handlers, while brodcastType maps the checked boxes to a type. When Next is pressed,
 * validate checks the type, the type goes to the host as JSON, and the stepper advances.
 * onSelected and onNextClicked use the callback set in onCreateView, so they need the view to have
 * been created first.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.Broadcast;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link BroadcastMessageTypeFragment.OnCallback} interface.
 */
@SuppressLint("ValidFragment")
public class BroadcastMessageTypeFragment extends Fragment implements BlockingStep {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String PREF_NAME = "USER_PREFERENCES";
    private String mParam1;
    private String mParam2;

    private static final String TAG = "BroadcastMessageTypeFragment";
    OnCallback onCallback;
    RelativeLayout inboxLayout, smsLayout, emailLayout;
    CheckBox inboxCheck, smsCheck, emailCheck;
    SharedPreferences sharedPreferences;
    private OnFragmentInteractionListener mListener;
    /**
     * Shared with the host and the other steps; this fragment writes the chosen type into this
     * same object rather than keeping its own copy.
     */
    Broadcast broadcast;

    @SuppressLint("ValidFragment")
    public BroadcastMessageTypeFragment(Broadcast broadcast) {
        this.broadcast = broadcast;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_broadcast_message_type, container, false);
        // The host must implement OnCallback, otherwise view creation fails with a
        // RuntimeException, because later methods call it without checking.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }

        inboxLayout = (RelativeLayout) v.findViewById(R.id.brodcast_inbox_layout);
        smsLayout = (RelativeLayout) v.findViewById(R.id.brodcast_sms_layout);
        emailLayout = (RelativeLayout) v.findViewById(R.id.brodcast_email_layout);


        inboxCheck = (CheckBox) v.findViewById(R.id.brodcast_inbox_check);
        smsCheck = (CheckBox) v.findViewById(R.id.brodcast_sms_check);
        emailCheck = (CheckBox) v.findViewById(R.id.brodcast_email_check);

        // Each new view starts at type 1, the value brodcastType gives when only inbox is checked,
        // so a recreated view drops an earlier choice until a box is tapped again.
        broadcast.setBroadcastType(1);

        // A CheckBox has already toggled itself when its click listener runs, so the recomputation
        // sees the new state.
        smsCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brodcastType();
            }
        });

        // The row is a separate view, so tapping it toggles the box by hand and then recomputes
        // the type the same way as a direct tap.
        smsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (smsCheck.isChecked()) {
                    smsCheck.setChecked(false);
                } else {
                    smsCheck.setChecked(true);
                }
                brodcastType();
            }
        });

        emailCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                brodcastType();
            }
        });

        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emailCheck.isChecked()) {
                    emailCheck.setChecked(false);
                } else {
                    emailCheck.setChecked(true);
                }
                brodcastType();
            }
        });

        return v;
    }

    /**
     * Takes the first matching rule, from most boxes to fewest, and every branch needs inbox
     * checked. Example: inbox and email checked with SMS unchecked gives 3, and all three checked
     * gives 4. With inbox unchecked no branch matches and the previous type stays.
     */
    private void brodcastType() {
        if (inboxCheck.isChecked() && smsCheck.isChecked() && emailCheck.isChecked()) {
            broadcast.setBroadcastType(4);
        } else if (inboxCheck.isChecked() && emailCheck.isChecked()) {
            broadcast.setBroadcastType(3);
        } else if (inboxCheck.isChecked() && smsCheck.isChecked()) {
            broadcast.setBroadcastType(2);
        } else if (inboxCheck.isChecked()) {
            broadcast.setBroadcastType(1);
        }
    }

    /**
     * Forwards only while a listener is set; onDetach clears it, so nothing is sent after
     * detaching.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * When validation fails, nothing is sent and goToNextStep is not called, so the stepper stays
     * on this step.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        if (validate()) {
            JSONObject broadcastMessageTypeData = new JSONObject();

            try {
                // The type is stored as a string, so 3 becomes "3". A failure here is only logged,
                // and the object is still sent.
                broadcastMessageTypeData.put("broadcastType", broadcast.getBroadcastType() + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            onCallback.messageTypeData(broadcastMessageTypeData);
            callback.goToNextStep();
        }
    }

    /**
     * A type of 0 counts as no selection: a warning toast is shown and false is returned.
     */
    private boolean validate() {
        if (broadcast.getBroadcastType() == 0) {
            Toasty.warning(getContext(), "Please Select Broadcast Message Type", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {

    }

    /**
     * Always reports no error; the check that can hold the step back is in onNextClicked.
     */
    @Nullable
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onSelected() {
        // Runs each time the step is shown and needs onCallback, which is set in onCreateView.
        onCallback.setSubTitle("Message Type");
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Implemented by the host activity, which receives the type JSON on Next and the subtitle when
     * the step is selected.
     */
    public interface OnCallback {
        public void messageTypeData(JSONObject data);

        public void setSubTitle(String subTitle);
    }
}
