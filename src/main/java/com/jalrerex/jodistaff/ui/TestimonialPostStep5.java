/*
 * Fifth page of the stepper-based testimonial form, with five text fields for embed values six to
 * ten. onCreateView binds the fields, takes OnCallback from the host context and calls setData to
 * prefill them from the given Testimonial. onSelected sends the subtitle to the host.
 * onNextClicked packs the field text into a JSONObject under keys embed06 to embed10, passes it to
 * the host and advances.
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
import com.jalrerex.jodistaff.model.Testimonial;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TestimonialPostStep5 extends Fragment implements BlockingStep {

    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Post whose values prefill the fields; when null, setData leaves every field empty.
     */
    Testimonial createPost;
    EditText embed6,embed7,embed8,embed9,embed10;
    SharedPreferences sharedPreferences;
    private OnCallback onCallback;

    @SuppressLint("ValidFragment")
    public TestimonialPostStep5(Testimonial createPost) {
        this.createPost=createPost;
    }

    public interface OnCallback {
        void setStep5(JSONObject step3);

        void setSubTitle(String title);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_testimonial_post_step5, container, false);

        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        embed6=(EditText)view.findViewById(R.id.embed6);
        embed7=(EditText)view.findViewById(R.id.embed7);
        embed8=(EditText)view.findViewById(R.id.embed8);
        embed9=(EditText)view.findViewById(R.id.embed9);
        embed10=(EditText)view.findViewById(R.id.embed10);

        // The hosting context must implement this class's OnCallback, or onCreateView throws and
        // the step cannot be shown without a receiver for its data.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Must run after the five fields are bound, because setData writes into them.
        setData();

        return view;
    }

    public void setData()
    {
        if(createPost!=null) {
            embed6.setText(createPost.getEmbed6());
            embed7.setText(createPost.getEmbed7());
            embed8.setText(createPost.getEmbed8());
            embed9.setText(createPost.getEmbed9());
            embed10.setText(createPost.getEmbed10());
        }
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Returning null marks the step valid, so Next always reaches onNextClicked.
        return null;
    }



    @Override
    public void onSelected() {
        try {

            onCallback.setSubTitle("Step 5");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // Keys are zero-padded (embed06, not embed6), and each value is the untrimmed field text,
        // so an empty field sends an empty string.
        JSONObject postStep5 = new JSONObject();
        try
        {
            postStep5.put("embed06",embed6.getText().toString());
            postStep5.put("embed07",embed7.getText().toString());
            postStep5.put("embed08",embed8.getText().toString());
            postStep5.put("embed09",embed9.getText().toString());
            postStep5.put("embed10",embed10.getText().toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Sits outside the try block, so the host receives the object even if a put failed. The
        // stepper then advances, because a BlockingStep holds navigation until goToNextStep is
        // called.
        onCallback.setStep5(postStep5);
        callback.goToNextStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {

        // Back moves only because goToPrevStep is invoked here.
        callback.goToPrevStep();
    }
}
