/*
 * Title page of the stepper-based testimonial form, with a post title field and a published / not
 * published radio pair. onCreateView binds the views, records radio changes in isPublished (1 for
 * published, 0 otherwise) and prefills from the given Testimonial via setData. verifyStep accepts
 * everything, so the real check is validate, called from onNextClicked. A blank title shows an
 * error toast and keeps the stepper here. Otherwise the trimmed title and the publish flag go to
 * the host before advancing.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.Testimonial;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

@SuppressLint("ValidFragment")
public class TestimonialTitle extends Fragment implements BlockingStep {
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    TextInputLayout addTitleContainer;
    EditText titleName;
    private OnCallback onCallback;
    RadioGroup radioGroup;
    RadioButton notPublished, published;
    Testimonial createPost;
    /**
     * Publish flag sent to the host; it starts at 0 unless setData or the radio listener changes
     * it.
     */
    int isPublished;

    public interface OnCallback {
        void setSubTitle(String title);

        void setPostTitle(String postName);

        void setPublished(int published);
    }

    public TestimonialTitle(Testimonial createPost) {
        this.createPost = createPost;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_add_testimonial_title, container, false);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        addTitleContainer = (TextInputLayout) view.findViewById(R.id.post_title_layout);

        titleName = (EditText) view.findViewById(R.id.title_name);

        radioGroup = (RadioGroup) view.findViewById(R.id.publishedGroup);
        published = (RadioButton) radioGroup.findViewById(R.id.isPublished);
        notPublished = (RadioButton) radioGroup.findViewById(R.id.isNotPublished);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroupes, int i) {
                // Compares the button view with the checked id. After a clearCheck the id is -1,
                // no view matches, and the flag becomes 0.
                if (published == radioGroupes.findViewById(i)) {
                    isPublished = 1;
                } else {
                    isPublished = 0;
                }
            }
        });

        // The host context must implement this class's OnCallback, or the view cannot be created.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // Must follow the listener registration, so that checking the published button during
        // setData also passes through the listener.
        setData();

        return view;
    }

    private void setData() {
        try {
            if (createPost != null) {
                titleName.setText(createPost.getTitle());
                // The stored value is kept as loaded. A value other than 1 checks neither button,
                // and it is sent unchanged unless the user picks one; for example, 2 stays 2.
                isPublished = createPost.getIsPublished();

                if (isPublished == 1) {
                    published.setChecked(true);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean validate() {
        // Trimming first means a title of only spaces counts as empty.
        if (titleName.getText().toString().trim().equals("")) {
            Toasty.error(getContext(), "Please enter Post Title", Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Null lets every Next press through to onNextClicked, where validate does the checking.
        return null;
    }




    @Override
    public void onSelected() {
        try {
            onCallback.setSubTitle("Title");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        // When validation fails, no callback is invoked, so the BlockingStep stays on this page
        // after the toast.
        if (validate()) {
            onCallback.setPostTitle(titleName.getText().toString().trim());
            onCallback.setPublished(isPublished);
            callback.goToNextStep();
        }
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }
}
