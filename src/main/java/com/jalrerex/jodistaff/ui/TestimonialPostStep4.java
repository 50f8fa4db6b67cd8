/*
 * Fourth step of the testimonial stepper: five text fields for embeds, filled from the Testimonial
 * being edited, whose text is packed on Next into a JSONObject under the keys embed01 to embed05.
 * The host activity must implement this class's OnCallback, which receives that object and the
 * step subtitle. No field is required, so Next always advances.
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

/**
 * Suppresses the lint rule that a fragment needs a public no-argument constructor, since this one
 * is built with a Testimonial.
 */
@SuppressLint("ValidFragment")
public class TestimonialPostStep4 extends Fragment implements BlockingStep {

    private static final String TAG = TestimonialPostStep4.class.getSimpleName();
    SharedPreferences sharedPreferences;
    private static final String PREF_NAME = "USER_PREFERENCES";

    private OnCallback onCallback;
    Gson gson = new Gson();
    /**
     * May be null; setData then leaves the fields as the layout defines them.
     */
    Testimonial createPost;
    @SuppressLint("ValidFragment")
    public TestimonialPostStep4(Testimonial createPost) {
        this.createPost = createPost;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    EditText embed1, embed2, embed3, embed4, embed5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_testimonial_post_step4, container, false);

        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        embed1 = (EditText) v.findViewById(R.id.embed1);
        embed2 = (EditText) v.findViewById(R.id.embed2);
        embed3 = (EditText) v.findViewById(R.id.embed3);
        embed4 = (EditText) v.findViewById(R.id.embed4);
        embed5 = (EditText) v.findViewById(R.id.embed5);


        // The host context must implement OnCallback, or a RuntimeException is thrown here.
        if (!(getContext() instanceof OnCallback))
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        onCallback = (OnCallback) getContext();
        setData();
        return v;
    }

    public void setData(){
        // A null value from a getter clears its field, since setText treats null as empty text.
        if(createPost!=null) {
            Log.d(TAG, "craetePost" + createPost.getEmbed1());
            embed1.setText(createPost.getEmbed1());
            embed2.setText(createPost.getEmbed2());
            embed3.setText(createPost.getEmbed3());
            embed4.setText(createPost.getEmbed4());
            embed5.setText(createPost.getEmbed5());
        }
    }

    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {

        JSONObject paramObj = new JSONObject();

        try {
            // Keys use two digits ("embed01") and empty fields are sent as empty strings, not left
            // out.
            paramObj.put("embed01", embed1.getText().toString());
            paramObj.put("embed02", embed2.getText().toString());
            paramObj.put("embed03", embed3.getText().toString());
            paramObj.put("embed04", embed4.getText().toString());
            paramObj.put("embed05", embed5.getText().toString());

            Log.d(TAG, "Coming" + gson.toJson(paramObj));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The object goes to the host on every tap, with no check of the field contents.
        onCallback.setStep4(paramObj);


        callback.goToNextStep();


    }

    @Override
    public void onBackClicked(final StepperLayout.OnBackClickedCallback callback) {

        callback.goToPrevStep();

    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Nullable
    @Override
    public VerificationError verifyStep() {

        // Returning null reports the step as valid, so the stepper never blocks here.
        return null;
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onSelected() {

        // onCallback is null if this step is selected before onCreateView has run; the catch
        // absorbs that.
        try {
            onCallback.setSubTitle("Step 4");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnCallback {
        void setStep4(final JSONObject step4);

        void setSubTitle(final String subTitle);

    }


}
