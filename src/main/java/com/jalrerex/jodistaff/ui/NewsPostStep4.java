/*
 * Fourth step of a stepper form for a news post, holding five embed text fields. The fields are
 * pre-filled from the News passed to the constructor. When Next is pressed, their text is packed
 * into a JSONObject under the keys embed01 to embed05 and handed to the host activity through
 * OnCallback before the stepper advances. The host context must implement OnCallback, or creating
 * the view throws.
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
import com.jalrerex.jodistaff.model.News;
import com.google.gson.Gson;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NewsPostStep4 extends Fragment implements BlockingStep {

    private static final String TAG = NewsPostStep4.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    Gson gson = new Gson();
    SharedPreferences sharedPreferences;
    News createPost;
    private OnCallback onCallback;

    EditText embed1,embed2,embed3,embed4,embed5;

    /**
     * The post comes through the constructor instead of arguments, hence the ValidFragment
     * suppression; a null post leaves the fields unfilled.
     */
    @SuppressLint({"ValidFragment"})
    public NewsPostStep4(News createPost) {
        this.createPost = createPost;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_social_post_step4, container, false);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        embed1 = view.findViewById(R.id.embed1);
        embed2 = view.findViewById(R.id.embed2);
        embed3 = view.findViewById(R.id.embed3);
        embed4 = view.findViewById(R.id.embed4);
        embed5 = view.findViewById(R.id.embed5);
        // Resolved here, before setData and before any Next click uses it; a host without
        // OnCallback makes this throw.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }
        setData();
        return view;
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Returning null tells the stepper the step is valid, so Next is never blocked and no
        // field is checked.
        return null;
    }

    public void setData(){

        if(createPost != null) {
            Log.d(TAG, "craetePost" + createPost.getEmbed1());
            embed1.setText(createPost.getEmbed1());
            embed2.setText(createPost.getEmbed2());
            embed3.setText(createPost.getEmbed3());
            embed4.setText(createPost.getEmbed4());
            embed5.setText(createPost.getEmbed5());
        }
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        JSONObject jsonObj = new JSONObject();
        try {
            // Empty fields are sent as empty strings rather than left out.
            jsonObj.put("embed01",embed1.getText().toString());
            jsonObj.put("embed02",embed2.getText().toString());
            jsonObj.put("embed03",embed3.getText().toString());
            jsonObj.put("embed04",embed4.getText().toString());
            jsonObj.put("embed05",embed5.getText().toString());
            Log.d(TAG,"Coming"+gson.toJson(jsonObj));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The host gets this step's values before the stepper moves on, so they are in place when
        // the next step shows.
        onCallback.setStep4(jsonObj);
        callback.goToNextStep();
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Back moves to the previous step without saving these fields.
        callback.goToPrevStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onSelected() {
        try {
            // Called when the stepper shows this step; onCallback is still null if the view has
            // not been created yet, and the catch absorbs that case.
            onCallback.setSubTitle("Step 4");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host activity; setStep4 receives the embed values and setSubTitle labels
     * the current step.
     */
    public interface OnCallback {
        void setStep4(JSONObject jsonObj);
        void setSubTitle(String title);
    }
}
