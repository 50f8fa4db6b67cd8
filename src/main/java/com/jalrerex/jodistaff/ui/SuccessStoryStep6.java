/*
 * Captures the sixth page of the story form: five text fields, embed11 to embed15, prefilled from
 * a SuccessStory when one is passed to the constructor. onCreateView binds the fields, casts the
 * host context to OnCallback and fills the fields, and every later callback relies on that cast
 * having run. When the stepper's Next is pressed, onNextClicked copies the text into a JSONObject,
 * hands it to the host's setStep6, and only then releases the blocked step with goToNextStep. Back
 * moves to the previous page without sending anything to the host.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.SuccessStory;
import com.google.gson.Gson;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import org.json.JSONObject;

public class SuccessStoryStep6 extends Fragment implements BlockingStep {

    private static final String TAG = SuccessStoryStep6.class.getSimpleName();

    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Used here only to render the collected JSONObject in a debug log line.
     */
    Gson gson = new Gson();

    SharedPreferences sharedPreferences;
    SuccessStory successStory;

    private OnFragmentInteractionListener mListener;
    private OnCallback onCallback;

    EditText embed11, embed12, embed13, embed14, embed15;

    public SuccessStoryStep6() {
    }

    /**
     * Prefill constructor; lint's warning about non-default fragment constructors is suppressed.
     * With the no-argument constructor successStory stays null and setData fills nothing.
     */
    @SuppressLint("ValidFragment")
    public SuccessStoryStep6(SuccessStory successStory) {
        this.successStory = successStory;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_success_story_step6, container, false);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        embed11 = v.findViewById(R.id.embed11);
        embed12 = v.findViewById(R.id.embed12);
        embed13 = v.findViewById(R.id.embed13);
        embed14 = v.findViewById(R.id.embed14);
        embed15 = v.findViewById(R.id.embed15);
        // The host must implement OnCallback, otherwise view creation throws a RuntimeException.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        }
        // Runs after the fields are bound, since setData writes straight into them.
        setData();

        return v;
    }

    public void setData() {
        if (successStory != null) {
            Log.d(TAG, "craetePost" + successStory.getEmbed1());
            embed11.setText(successStory.getEmbed11());
            embed12.setText(successStory.getEmbed12());
            embed13.setText(successStory.getEmbed13());
            embed14.setText(successStory.getEmbed14());
            embed15.setText(successStory.getEmbed15());
        }
    }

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

    @Nullable
    @Override
    public VerificationError verifyStep() {
        return null;
    }

    @Override
    public void onSelected() {
        // onCallback is assigned only in onCreateView, so an early selection would fail here; the
        // exception is caught and only logged.
        try {
            onCallback.setSubTitle("Step 6");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // Keys equal the field names, "embed11" through "embed15", so they need no zero padding,
        // unlike the page before.
        JSONObject object = new JSONObject();
        try {
            object.put("embed11", embed11.getText().toString());
            object.put("embed12", embed12.getText().toString());
            object.put("embed13", embed13.getText().toString());
            object.put("embed14", embed14.getText().toString());
            object.put("embed15", embed15.getText().toString());
            Log.d(TAG, "Coming" + gson.toJson(object));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any put failure has only been logged; the possibly partial object still reaches the
        // host, and only after that does the stepper advance.
        onCallback.setStep6(object);
        callback.goToNextStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * What the hosting context must provide: setStep6 for this page's text on Next, and
     * setSubTitle on selection.
     */
    public interface OnCallback {
        void setStep6(JSONObject object);

        void setSubTitle(String title);
    }

}
