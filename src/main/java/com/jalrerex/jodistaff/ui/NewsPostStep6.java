/*
 * Page of the news-post stepper subtitled "Step 6", covering embed fields 11 to 15. It follows the
 * same pattern as the other embed pages: setData prefills the EditTexts from the constructor's
 * News, and onNextClicked packs their text into a JSONObject for the host's setStep6 before
 * advancing. The host context must implement OnCallback or onCreateView throws. The Gson instance
 * is used only to build a debug log line from that object.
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
public class NewsPostStep6 extends Fragment implements BlockingStep {
    /**
     * Assigned from the host context in onCreateView; before that it is null, hence the guard in
     * onSelected.
     */
    private OnCallback onCallback;
    private static final String TAG = NewsPostStep6.class.getSimpleName();
    /**
     * Source of the prefilled values; null means a new post and empty fields.
     */
    News createPost;
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    Gson gson = new Gson();
    EditText embed11, embed12, embed13, embed14, embed15;

    @SuppressLint("ValidFragment")
    public NewsPostStep6(News createPost) {
        this.createPost = createPost;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_social_post_step6, container, false);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        embed11 = (EditText) view.findViewById(R.id.embed11);
        embed12 = (EditText) view.findViewById(R.id.embed12);
        embed13 = (EditText) view.findViewById(R.id.embed13);
        embed14 = (EditText) view.findViewById(R.id.embed14);
        embed15 = (EditText) view.findViewById(R.id.embed15);

        // Every page sends its data to the hosting activity, so a context that is not an
        // OnCallback fails fast here.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        }

        // Runs only after all five fields are found, because setData writes into them directly.
        setData();
        return view;
    }

    public void setData() {
        if (createPost != null) {
            Log.d(TAG, "craetePost" + createPost.getEmbed1());
            embed11.setText(createPost.getEmbed11());
            embed12.setText(createPost.getEmbed12());
            embed13.setText(createPost.getEmbed13());
            embed14.setText(createPost.getEmbed14());
            embed15.setText((createPost.getEmbed15()));
        }
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        JSONObject data = new JSONObject();

        try {
            // Keys on this page carry the field number unpadded, e.g. embed11, which the receiver
            // of setStep6 relies on.
            data.put("embed11", embed11.getText().toString());
            data.put("embed12", embed12.getText().toString());
            data.put("embed13", embed13.getText().toString());
            data.put("embed14", embed14.getText().toString());
            data.put("embed15", embed15.getText().toString());
            Log.d(TAG, "Coming" + gson.toJson(data));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setStep6 is called even when the try block failed part-way, with whatever keys were set
        // by then; only afterwards does the stepper go to the next page.
        onCallback.setStep6(data);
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
            // Catches the NullPointerException that would occur if the page were selected before
            // onCreateView assigned onCallback.
            onCallback.setSubTitle("Step 6");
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
        // Returning null marks the page valid, so Next always reaches onNextClicked.
        return null;
    }

    public interface OnCallback {
        void setSubTitle(String subTitle);

        void setStep6(JSONObject page6);
    }
}
