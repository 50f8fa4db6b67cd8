/*
 * A registration step, shown inside a StepperLayout, that collects a member's free-text "about me"
 * entry. onCreateView inflates the view and requires the host context to implement OnCallback,
 * otherwise it throws. On the first resume after that, an existing member's saved text is filled
 * in. Pressing complete checks that the text is not empty, passes it to the host as a JSON object
 * under "aboutMe", and only then finishes the stepper.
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
import android.widget.TextView;
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.Members;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MemberAboutMe extends Fragment implements BlockingStep {

    private static final String TAG = MemberBasicInfo.class.getSimpleName();
    Gson gson = new Gson();
    private TextView aboutMe;

    SharedPreferences sharedPreferences;
    Members members;

    String allOptions;
    private static final String PREF_NAME = "USER_PREFERENCES";


    private MemberAboutMe.OnCallback onCallback;
    /**
     * Reset in onCreateView so that each newly created view is prefilled once from members on its
     * first resume.
     */
    private boolean memDataApplied = false;

    /**
     * The Members object is held by reference, and setMemData reads it later on the first resume.
     */
    @SuppressLint("ValidFragment")
    public MemberAboutMe(Members members) {
        this.members = members;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView:CHILD" + members.getNoOfChildren());
        View v = inflater.inflate(R.layout.frag_mem_about_me, container, false);
        memDataApplied = false;
        aboutMe = (TextView) v.findViewById(R.id.memAbout);

        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        allOptions = sharedPreferences.getString("OPTIONS", "");
        JsonObject allOptionsObject = gson.fromJson(allOptions, JsonObject.class);

        // The host activity must implement OnCallback; otherwise the step fails as soon as its
        // view is built.
        if (getContext() instanceof MemberAboutMe.OnCallback) {
            onCallback = (MemberAboutMe.OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        }

        return v;
    }

    @Override
    @Nullable
    public VerificationError verifyStep() {
        // Always reports the step as valid to the stepper; the real check runs in
        // onCompleteClicked through validate.
        return null;
    }

    @Override
    public void onSelected() {
        onCallback.setSubTitle("About Me");
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * Only an exactly empty string fails, so text made only of spaces passes; a failure shows an
     * error toast.
     */
    private boolean validate() {
        boolean valid = true;

        if (aboutMe.getText().toString().equals("")) {
            Toasty.error(getContext(), "Please Enter Something About You", Toast.LENGTH_LONG)
                    .show();
            valid = false;
        }

        if (!valid) {
            return false;
        }
        return true;
    }

    private void setMemData() {
        // Only members with a positive ID are prefilled; a null aboutMe leaves the field as it is.
        if (members.getId() > 0) {
            if (members.getAboutMe() != null) {
                aboutMe.setText(members.getAboutMe());
            }

        }
    }

    /**
     * Fills the field on the first resume after the view is created only, so text typed since is
     * kept when the screen resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!memDataApplied) {
            memDataApplied = true;
            setMemData();
        }
    }

    @Override
    public void onCompleteClicked(final StepperLayout.OnCompleteClickedCallback callback) {
        // When validation fails, callback.complete is never called, so the stepper stays on this
        // step.
        if (validate()) {
            JSONObject objectToSave = new JSONObject();

            try {
                objectToSave.put("aboutMe", aboutMe.getText().toString());
                Log.d(TAG, "onNextClicked: " + objectToSave.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The host receives the text before the stepper is told to complete.
            onCallback.aboutMe(objectToSave);

            callback.complete();
        }
    }

    @Override
    public void onBackClicked(final StepperLayout.OnBackClickedCallback callback) {
        // Going back does not pass the typed text to the host.
        callback.goToPrevStep();
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

    }

    public interface OnCallback {

        void setSubTitle(String sub);

        void aboutMe(JSONObject jobj);
    }
}
