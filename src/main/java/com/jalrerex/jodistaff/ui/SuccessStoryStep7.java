/*
 * Captures the seventh page of the story form, fields embed16 to embed20, and hands them to the
 * host when Complete is pressed rather than Next. onCreateView binds the fields, checks and stores
 * the host as OnCallback, and prefills from the SuccessStory given to the constructor, if any.
 * onCompleteClicked copies the text into a JSONObject, passes it to setStep7 and then calls
 * complete() on the stepper's callback; Back returns to the previous page without sending
 * anything.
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

public class SuccessStoryStep7 extends Fragment implements BlockingStep {

    private static final String TAG = SuccessStoryStep7.class.getSimpleName();

    private static final String PREF_NAME = "USER_PREFERENCES";
    Gson gson = new Gson();

    SharedPreferences sharedPreferences;
    SuccessStory successStory;
    EditText embed16, embed17, embed18, embed19, embed20;

    private OnFragmentInteractionListener mListener;
    private OnCallback onCallback;

    public SuccessStoryStep7() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Prefill constructor; the lint annotation silences the non-default-constructor warning. The
     * no-argument constructor leaves successStory null, so nothing is prefilled.
     */
    @SuppressLint("ValidFragment")
    public SuccessStoryStep7(SuccessStory successStory) {
        this.successStory = successStory;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_success_story_step7, container, false);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        embed16 = v.findViewById(R.id.embed16);
        embed17 = v.findViewById(R.id.embed17);
        embed18 = v.findViewById(R.id.embed18);
        embed19 = v.findViewById(R.id.embed19);
        embed20 = v.findViewById(R.id.embed20);
        // A host that is not an OnCallback makes view creation throw a RuntimeException.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        }
        // Needs the field bindings above to have run, as setData writes into them.
        setData();

        return v;
    }

    public void setData() {
        if (successStory != null) {
            Log.d(TAG, "craetePost" + successStory.getEmbed1());
            embed16.setText(successStory.getEmbed16());
            embed17.setText(successStory.getEmbed17());
            embed18.setText(successStory.getEmbed18());
            embed19.setText(successStory.getEmbed19());
            embed20.setText(successStory.getEmbed20());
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
        // onCallback only exists after onCreateView; an earlier selection throws here, and the
        // exception is caught and logged.
        try {
            onCallback.setSubTitle("Step 7");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    /**
     * Empty: this page reports its fields only through onCompleteClicked.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

        // Keys match the field names, "embed16" to "embed20".
        JSONObject object = new JSONObject();
        try {
            object.put("embed16", embed16.getText().toString());
            object.put("embed17", embed17.getText().toString());
            object.put("embed18", embed18.getText().toString());
            object.put("embed19", embed19.getText().toString());
            object.put("embed20", embed20.getText().toString());
            Log.d(TAG, "Coming" + gson.toJson(object));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The host receives the text before complete() is invoked, so all page data is with the
        // host when the stepper finishes; a put failure earlier was only logged.
        onCallback.setStep7(object);

        callback.complete();
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * What the hosting context must provide: setStep7 with this page's text on Complete, and
     * setSubTitle on selection.
     */
    public interface OnCallback {
        void setStep7(JSONObject object);

        void setSubTitle(String title);
    }

}
