/*
 * Captures the fifth page of a multi-page story form: five text fields, prefilled from a
 * SuccessStory when one is given, handed to the host as a JSONObject. The host context is fetched
 * and checked in onCreateView, so every call that uses onCallback depends on the view having been
 * created first. The stepper library drives the page: onSelected sets the host subtitle,
 * verifyStep lets the step pass, and onNextClicked collects the text, passes it to setStep5, and
 * only then tells the stepper to advance.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.SuccessStory;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import org.json.JSONObject;

public class SuccessStoryStep5 extends Fragment implements BlockingStep {

    private static final String PREF_NAME = "USER_PREFERENCES";

    SharedPreferences sharedPreferences;
    SuccessStory successStory;
    EditText embed6, embed7, embed8, embed9, embed10;

    private OnFragmentInteractionListener mListener;
    private OnCallback onCallback;

    public SuccessStoryStep5() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Prefill constructor; the lint annotation silences the warning about non-default fragment
     * constructors. A fragment built through the no-argument constructor keeps successStory null,
     * so setData leaves the fields as the layout defines them.
     */
    @SuppressLint("ValidFragment")
    public SuccessStoryStep5(SuccessStory successStory) {
        this.successStory = successStory;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_success_story_step5, container, false);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        embed6 = v.findViewById(R.id.embed6);
        embed7 = v.findViewById(R.id.embed7);
        embed8 = v.findViewById(R.id.embed8);
        embed9 = v.findViewById(R.id.embed9);
        embed10 = v.findViewById(R.id.embed10);
        // The host must implement OnCallback; any other context makes view creation throw a
        // RuntimeException instead of failing later on Next.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        }
        // Must come after the findViewById calls, because setData writes into these fields.
        setData();
        return v;
    }

    public void setData() {
        if (successStory != null) {
            embed6.setText(successStory.getEmbed6());
            embed7.setText(successStory.getEmbed7());
            embed8.setText(successStory.getEmbed8());
            embed9.setText(successStory.getEmbed9());
            embed10.setText(successStory.getEmbed10());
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
        // onCallback is set only in onCreateView; if selection comes first, the resulting
        // exception is caught and only logged.
        try {
            onCallback.setSubTitle("Step 5");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

        // Keys are two-digit, so field embed6 is sent as "embed06" and embed10 as "embed10";
        // whatever reads setStep5's object must use these exact names.
        JSONObject object = new JSONObject();
        try {
            object.put("embed06", embed6.getText().toString());
            object.put("embed07", embed7.getText().toString());
            object.put("embed08", embed8.getText().toString());
            object.put("embed09", embed9.getText().toString());
            object.put("embed10", embed10.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A put failure is only logged, and the object, possibly missing later keys, is still
        // passed on before the step advances.
        onCallback.setStep5(object);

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
     * What the hosting context must provide: setSubTitle, called on selection, and setStep5,
     * called with the collected text on Next.
     */
    public interface OnCallback {
        void setSubTitle(String title);

        void setStep5(JSONObject object);
    }

}
