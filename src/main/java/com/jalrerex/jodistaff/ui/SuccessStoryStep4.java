/*
 * Fourth page of the success-story stepper. It holds five embed text fields, filled from the story
 * when one was passed in. On Next it puts their text, unchecked, under the keys embed01 to embed05
 * in a JSONObject, hands it to the host through OnCallback.setStep4, and moves on. The host
 * activity must implement OnCallback, or onCreateView throws. verifyStep never blocks, so every
 * press of Next moves forward.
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

public class SuccessStoryStep4 extends Fragment implements BlockingStep {


    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    Gson gson = new Gson();
    EditText embed1, embed2, embed3, embed4, embed5;
    private OnFragmentInteractionListener mListener;
    private static final String TAG = SuccessStoryStep4.class.getSimpleName();
    private OnCallback onCallback;

    SuccessStory successStory;


    /**
     * Leaves successStory null, so setData fills nothing and the fields keep their layout
     * contents.
     */
    public SuccessStoryStep4() {
        // Required empty public constructor
    }

    /**
     * gson is a field initialized before this body runs, so it is ready for the log line.
     */
    @SuppressLint("ValidFragment")
    public SuccessStoryStep4(SuccessStory successStory) {
        Log.d(TAG, "STORYINSTEP4"+gson.toJson(successStory));
        this.successStory = successStory;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_success_story_step4,
                container, false);

        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        embed1 = view.findViewById(R.id.embed1);
        embed2 = view.findViewById(R.id.embed2);
        embed3 = view.findViewById(R.id.embed3);
        embed4 = view.findViewById(R.id.embed4);
        embed5 = view.findViewById(R.id.embed5);


        // Checked while the view is built, so a host that lacks the callback fails as soon as this
        // page is created.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }

        setData();


        return view;
    }

    /**
     * Does nothing when successStory is null. Otherwise each embed field is set to the matching
     * stored value.
     */
    public void setData() {
        if (successStory != null) {
            Log.d(TAG, "craetePost" + successStory.getEmbed1());
            embed1.setText(successStory.getEmbed1());
            embed2.setText(successStory.getEmbed2());
            embed3.setText(successStory.getEmbed3());
            embed4.setText(successStory.getEmbed4());
            embed5.setText(successStory.getEmbed5());
        }
    }

    /**
     * Forwards the uri only while a listener is set; with none it does nothing.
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
     * Field text is sent as-is, including empty strings, under zero-padded keys. A JSON error is
     * printed and the partly built post is still delivered, then the stepper advances.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {


        JSONObject post = new JSONObject();
        try {
            post.put("embed01", embed1.getText().toString());
            post.put("embed02", embed2.getText().toString());
            post.put("embed03", embed3.getText().toString());
            post.put("embed04", embed4.getText().toString());
            post.put("embed05", embed5.getText().toString());
            Log.d(TAG, "Coming" + gson.toJson(post));
        } catch (Exception e) {
            e.printStackTrace();
        }
        onCallback.setStep4(post);
        callback.goToNextStep();

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onSelected() {
        try {
            // A failing host callback is printed and ignored.
            onCallback.setSubTitle("Step 4");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }


    @Override
    @Nullable
    public VerificationError verifyStep() {

        return null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Implemented by the host activity: setStep4 receives this page's JSON and setSubTitle the
     * page label.
     */
    public interface OnCallback {
        void setStep4(JSONObject post);

        void setSubTitle(String value);
    }


}
