/*
 * Page of the news-post stepper subtitled "Step 5", holding five embed fields. The News passed to
 * the constructor prefills them in setData, and onNextClicked copies their current text into a
 * JSONObject for the host's setStep5 before moving on. The host context must implement OnCallback,
 * which onCreateView checks before calling setData. Because verifyStep always returns null,
 * nothing on this page ever blocks Next.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.News;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NewsPostStep5 extends Fragment implements BlockingStep {
    /**
     * Cast from the host context in onCreateView and null until then, which is why onSelected
     * wraps its call.
     */
    private OnCallback onCallback;
    /**
     * Post being edited, or null for a new one; when null, the fields start empty.
     */
    News createPost;
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    EditText embed6, embed7, embed8, embed9, embed10;

    @SuppressLint("ValidFragment")
    public NewsPostStep5(News createPost) {
        this.createPost = createPost;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_social_post_step5, container, false);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        embed6 = (EditText) view.findViewById(R.id.embed6);
        embed7 = (EditText) view.findViewById(R.id.embed7);
        embed8 = (EditText) view.findViewById(R.id.embed8);
        embed9 = (EditText) view.findViewById(R.id.embed9);
        embed10 = (EditText) view.findViewById(R.id.embed10);

        // The host activity receives every page's data, so a context without OnCallback is
        // rejected with a RuntimeException as soon as the view is built.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        }

        // Must run after the five EditTexts are bound, since setData writes straight into them.
        setData();
        return view;
    }

    public void setData() {
        if (createPost != null) {
            embed6.setText(createPost.getEmbed6());
            embed7.setText(createPost.getEmbed7());
            embed8.setText(createPost.getEmbed8());
            embed9.setText(createPost.getEmbed9());
            embed10.setText((createPost.getEmbed10()));
        }
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        JSONObject data = new JSONObject();

        try {
            // Keys are zero-padded, so the embed6 field goes out as embed06 while embed10 stays
            // unpadded; whatever reads the combined data depends on these exact names.
            data.put("embed06", embed6.getText().toString());
            data.put("embed07", embed7.getText().toString());
            data.put("embed08", embed8.getText().toString());
            data.put("embed09", embed9.getText().toString());
            data.put("embed10", embed10.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached even if a put threw, in which case setStep5 gets only the keys added before the
        // exception; the step advances only after the host has the data.
        onCallback.setStep5(data);
        callback.goToNextStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    @Override
    public void onSelected() {
        try {
            // If the stepper selects this page before onCreateView has set onCallback, the
            // NullPointerException is caught and printed rather than crashing.
            onCallback.setSubTitle("Step 5");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // A null result tells the stepper the page is valid, so onNextClicked always runs and
        // onError is not reached from here.
        return null;
    }

    public interface OnCallback {
        void setSubTitle(String subTitle);

        void setStep5(JSONObject page5);
    }
}
