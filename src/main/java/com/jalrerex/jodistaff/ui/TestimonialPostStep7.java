/*
 * Seventh and finishing page of the stepper-based testimonial form, with five text fields for
 * embed values sixteen to twenty. onCreateView binds the fields, takes OnCallback from the host
 * context and prefills the fields from the given Testimonial through setData. Unlike the earlier
 * embed pages, this step hands its data over in onCompleteClicked rather than onNextClicked. It
 * builds a JSONObject keyed embed16 to embed20, passes it to the host through setStep7 and then
 * calls complete so the stepper finishes.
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
public class TestimonialPostStep7 extends Fragment implements BlockingStep {

    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Post whose embed16 to embed20 values prefill the fields; null leaves them empty.
     */
    Testimonial createPost;
    Gson gson=new Gson();
    EditText embed16,embed17,embed18,embed19,embed20;
    SharedPreferences sharedPreferences;
    private OnCallback onCallback;
    private static final String TAG=TestimonialPostStep7.class.getSimpleName();

    @SuppressLint("ValidFragment")
    public TestimonialPostStep7(Testimonial createPost) {
        this.createPost=createPost;
    }

    public interface OnCallback {
        void setStep7(JSONObject step3);

        void setSubTitle(String title);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_testimonial_post_step7, container, false);

        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        embed16=(EditText)view.findViewById(R.id.embed16);
        embed17=(EditText)view.findViewById(R.id.embed17);
        embed18=(EditText)view.findViewById(R.id.embed18);
        embed19=(EditText)view.findViewById(R.id.embed19);
        embed20=(EditText)view.findViewById(R.id.embed20);

        // Throws unless the host context implements this class's OnCallback, which must be in
        // place before onSelected or onCompleteClicked use it.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }

        setData();

        return view;
    }

    public void setData()
    {

        if(createPost!=null) {
            // Logs the post's first embed value for debugging, not one of this page's fields.
            Log.d(TAG, "craetePost"+createPost.getEmbed1());
            embed16.setText(createPost.getEmbed16());
            embed17.setText(createPost.getEmbed17());
            embed18.setText(createPost.getEmbed18());
            embed19.setText(createPost.getEmbed19());
            embed20.setText(createPost.getEmbed20());
        }
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Null makes the step always valid, so the complete action always reaches
        // onCompleteClicked.
        return null;
    }



    @Override
    public void onSelected() {
        try {

            // Exceptions from the host are caught and printed, keeping step selection from
            // throwing.
            onCallback.setSubTitle("Step 7");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        JSONObject postStep7 = new JSONObject();
        try
        {
            // Untrimmed field text goes in as-is, so an empty field becomes an empty string value.
            postStep7.put("embed16",embed16.getText().toString());
            postStep7.put("embed17",embed17.getText().toString());
            postStep7.put("embed18",embed18.getText().toString());
            postStep7.put("embed19",embed19.getText().toString());
            postStep7.put("embed20",embed20.getText().toString());
            Log.d(TAG,"Coming"+gson.toJson(postStep7));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // setStep7 is called before complete, so the host has the last embed values when
        // completion is signalled. It runs even if a put failed and left the object partial.
        onCallback.setStep7(postStep7);
        callback.complete();
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {

        // Only this call lets Back leave the step.
        callback.goToPrevStep();
    }
}
