/*
 * Page of the news-post stepper subtitled "Step 7", covering embed fields 16 to 20, and the page
 * that ends the wizard by calling complete(). It prefills the fields from the constructor's News
 * in setData. Its data is gathered in onCompleteClicked rather than onNextClicked: the five texts
 * go into a JSONObject for the host's setStep7, and then the stepper is told to complete. The host
 * context must implement OnCallback.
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
public class NewsPostStep7 extends Fragment implements BlockingStep {
    /**
     * Set in onCreateView from the host context and null before it, which onSelected guards
     * against.
     */
    private OnCallback onCallback;
    private static final String TAG = NewsPostStep7.class.getSimpleName();
    /**
     * Post whose embed values prefill the fields; null leaves them empty.
     */
    News createPost;
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    Gson gson = new Gson();
    EditText embed16, embed17, embed18, embed19, embed20;

    @SuppressLint("ValidFragment")
    public NewsPostStep7(News createPost) {
        this.createPost = createPost;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_social_post_step7, container, false);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        embed16 = (EditText) view.findViewById(R.id.embed16);
        embed17 = (EditText) view.findViewById(R.id.embed17);
        embed18 = (EditText) view.findViewById(R.id.embed18);
        embed19 = (EditText) view.findViewById(R.id.embed19);
        embed20 = (EditText) view.findViewById(R.id.embed20);

        // The host collects the data of every page, so a context without OnCallback is refused
        // with a RuntimeException.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        }

        setData();
        return view;
    }

    public void setData() {
        if (createPost != null) {
            Log.d(TAG, "craetePost" + createPost.getEmbed1());
            embed16.setText(createPost.getEmbed16());
            embed17.setText(createPost.getEmbed17());
            embed18.setText(createPost.getEmbed18());
            embed19.setText(createPost.getEmbed19());
            embed20.setText((createPost.getEmbed20()));
        }
    }

    /**
     * The stepper offers Complete rather than Next on its final step, so this is where the page's
     * text is read and handed over.
     */
    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        JSONObject data = new JSONObject();

        try {
            // Keys use the unpadded field numbers, embed16 to embed20, which the host's setStep7
            // receives as they stand.
            data.put("embed16", embed16.getText().toString());
            data.put("embed17", embed17.getText().toString());
            data.put("embed18", embed18.getText().toString());
            data.put("embed19", embed19.getText().toString());
            data.put("embed20", embed20.getText().toString());
            Log.d(TAG, "Coming" + gson.toJson(data));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setStep7 runs before complete(), so this page's data reaches the host before the stepper
        // reports completion, even if some puts failed.
        onCallback.setStep7(data);
        callback.complete();
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    @Override
    public void onSelected() {
        try {
            // Any exception, such as onCallback still being null because the view is not built
            // yet, is printed instead of crashing.
            onCallback.setSubTitle("Step 7");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * Left empty because this page finishes through onCompleteClicked.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Null means valid, so pressing Complete always reaches onCompleteClicked.
        return null;
    }

    public interface OnCallback {
        void setSubTitle(String subTitle);

        void setStep7(JSONObject page7);
    }
}
