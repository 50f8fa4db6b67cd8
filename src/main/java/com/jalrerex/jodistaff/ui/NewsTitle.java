/*
 * Stepper page for a post's title and its published flag. The user types a title and picks
 * published or not in a radio group, whose listener keeps isPublished at 1 or 0; setData seeds
 * both from the constructor's News. On Next, validate rejects a blank title with an error toast.
 * Otherwise the trimmed title and the flag go to the host's setPostTitle and setPublished, in that
 * order, before the stepper moves on.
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
import com.jalrerex.jodistaff.model.News;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import es.dmoral.toasty.Toasty;

@SuppressLint("ValidFragment")
public class NewsTitle extends Fragment implements BlockingStep {
    TextInputLayout addTitleContainer;
    private OnCallback onCallback;
    private static final String PREF_NAME = "USER_PREFERENCES";
    SharedPreferences sharedPreferences;
    EditText titleName;
    /**
     * Post being edited, or null for a new one, in which case the title is empty and no radio
     * button is checked.
     */
    News createPost;
    /**
     * An int field, so it starts at 0; a new post where the user never touches the radio group is
     * sent as 0.
     */
    int isPublished;
    RadioGroup radioGroup;
    RadioButton published, notPublished;

    public NewsTitle(News createPost) {
        this.createPost = createPost;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_add_post_title, container, false);

//        Defining sharedPreferences
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        addTitleContainer = (TextInputLayout) view.findViewById(R.id.post_title_layout);
        titleName = (EditText) view.findViewById(R.id.title_name);

        radioGroup = (RadioGroup) view.findViewById(R.id.publishedGroup);
        published = (RadioButton) radioGroup.findViewById(R.id.isPublished);
        notPublished = (RadioButton) radioGroup.findViewById(R.id.isNotPublished);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Compares the view found for the checked id with the published button. Any other
                // id yields 0, including -1 when the group is cleared, since findViewById then
                // returns null.
                if (published == radioGroup.findViewById(i)) {
                    isPublished = 1;
                } else {
                    isPublished = 0;
                }
            }
        });


        // The host activity receives the title and flag, so a context without OnCallback is
        // rejected with a RuntimeException.
        if (getContext() instanceof NewsTitle.OnCallback) {
            onCallback = (NewsTitle.OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        }
        setData();
        return view;
    }

    private void setData() {
        try {
            if (createPost != null) {
                titleName.setText(createPost.getTitle());
                // Only a stored 1 is reflected in the radio group; setChecked fires the listener,
                // which sets isPublished to 1 again. For any other stored value no button is
                // checked, and isPublished keeps that value until the user picks one.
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
        // Trimming makes a whitespace-only title count as empty; for example, "   " shows the
        // error toast and Next does not advance.
        if (titleName.getText().toString().trim().equals("")) {
            Toasty.error(getContext(), "Please enter Post Title", Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        if (validate()) {
            // Both values are handed over only after validation passes, and the title is trimmed
            // again so the host gets it without surrounding spaces.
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

    @Override
    public void onSelected() {
        try {
            // Any exception, such as onCallback still being null before onCreateView, is printed
            // instead of crashing.
            onCallback.setSubTitle("Title");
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
        // Always null, so the title check lives in validate inside onNextClicked rather than in
        // the stepper's own verification.
        return null;
    }

    public interface OnCallback {
        void setSubTitle(String subTitle);

        void setPostTitle(String postTitle);

        void setPublished(int isPublished);
    }
}
