/*
 * Sixth page of the stepper-based testimonial form, with five text fields for embed values eleven
 * to fifteen. onCreateView binds the fields, takes OnCallback from the host context and calls
 * setData, which copies the given Testimonial's matching embed values into them when the post is
 * not null. onSelected reports the subtitle to the host. onNextClicked builds a JSONObject keyed
 * embed11 to embed15 from the current text, logs it, hands it to the host and advances without any
 * validation.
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
import android.widget.EditText;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.Testimonial;
import com.google.gson.Gson;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TestimonialPostStep6 extends Fragment implements BlockingStep {

    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Post used for prefilling; it may be null, in which case the fields start empty.
     */
    Testimonial createPost;
    /**
     * Used only to render the built JSONObject for the debug log.
     */
    Gson gson=new Gson();
    EditText embed11,embed12,embed13,embed14,embed15;
    SharedPreferences sharedPreferences;
    private OnCallback onCallback;
    private static final String TAG=TestimonialPostStep6.class.getSimpleName();

    @SuppressLint("ValidFragment")
    public TestimonialPostStep6(Testimonial createPost) {
        this.createPost=createPost;
    }

    public interface OnCallback {
        void setStep6(JSONObject step3);

        void setSubTitle(String title);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_testimonial_post_step6, container, false);

        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        embed11=(EditText)view.findViewById(R.id.embed11);
        embed12=(EditText)view.findViewById(R.id.embed12);
        embed13=(EditText)view.findViewById(R.id.embed13);
        embed14=(EditText)view.findViewById(R.id.embed14);
        embed15=(EditText)view.findViewById(R.id.embed15);

        // The host context must implement this class's OnCallback, otherwise the step throws while
        // creating its view.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // Needs the fields bound above, since it sets their text.
        setData();

        return view;
    }

    public void setData()
    {
        if(createPost!=null) {
            // Debug output of the post's first embed value, not one of this page's fields.
            Log.d(TAG, "craetePost"+createPost.getEmbed1());

            embed11.setText(createPost.getEmbed11());
            embed12.setText(createPost.getEmbed12());
            embed13.setText(createPost.getEmbed13());
            embed14.setText(createPost.getEmbed14());
            embed15.setText(createPost.getEmbed15());
        }
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Null means the step always counts as valid, so Next always reaches onNextClicked.
        return null;
    }



    @Override
    public void onSelected() {
        try {

            // A failing host call is caught and printed, so selecting the step never throws from
            // here.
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
        JSONObject postStep6 = new JSONObject();
        try
        {
            // Each value is the raw, untrimmed text, so a blank field is sent as an empty string.
            postStep6.put("embed11",embed11.getText().toString());
            postStep6.put("embed12",embed12.getText().toString());
            postStep6.put("embed13",embed13.getText().toString());
            postStep6.put("embed14",embed14.getText().toString());
            postStep6.put("embed15",embed15.getText().toString());
            Log.d(TAG,"Coming"+gson.toJson(postStep6));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Runs even if a put above failed, so the host may get a partial object. The stepper waits
        // for goToNextStep because this is a BlockingStep.
        onCallback.setStep6(postStep6);
        callback.goToNextStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {

        // The stepper moves back only because this callback is invoked.
        callback.goToPrevStep();
    }
}
