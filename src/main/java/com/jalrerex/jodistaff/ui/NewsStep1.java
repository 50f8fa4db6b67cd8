/*
 * Stepper page, subtitled "Mode", where the user picks who can see a news post: free for all (mode
 * 0) or partners only (mode 1). Each option is a row with a label and a Font Awesome marker.
 * Clicks on the label or marker are forwarded to the row, whose listener sets mode, shows and
 * tints that row's marker, and hides the other. setData applies the same state for an existing
 * post, and onNextClicked sends mode to the host's setMode as {"onlyForPartners": mode}.
 */
package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrerex.jodistaff.R;
import com.jalrerex.jodistaff.model.News;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NewsStep1 extends Fragment implements BlockingStep {

    private static final String TAG = MemberAdd.class.getSimpleName();
    private static final String PREF_NAME = "USER_PREFERENCES";
    /**
     * Starts at 0 and changes when one of the two options is clicked or a given post is shown.
     */
    int mode = 0;
    SharedPreferences sharedPreferences;
    /**
     * Tappable rows for the two options; their click listeners are the only code that changes mode
     * after setup.
     */
    RelativeLayout onlyForPartnersLayout, freeForAllLayout;
    /**
     * The two labels and the two marker icons; each marker is visible only while its option is the
     * chosen one.
     */
    TextView freeForAllLabel, partnersOnlyLabel, partnerSelect, freeSelect;
    /**
     * Existing post whose onlyForPartners value preselects an option; null leaves both markers
     * hidden.
     */
    News newsPost;
    Typeface fontAwesomeFont;
    /**
     * The host context, cast in onCreateView, which receives the chosen mode and the page
     * subtitle.
     */
    OnCallback onCallback;

    @SuppressLint("ValidFragment")
    public NewsStep1(News newsPost) {
        this.newsPost = newsPost;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_news_step1, container, false);

        freeForAllLayout = view.findViewById(R.id.free_for_all_layout);
        onlyForPartnersLayout = view.findViewById(R.id.partner_layout);
        freeSelect = view.findViewById(R.id.free_for_all_select);
        partnerSelect = view.findViewById(R.id.partners_select);
        freeForAllLabel = view.findViewById(R.id.free_for_all_label);
        partnersOnlyLabel = view.findViewById(R.id.partners_label);

//        Defining sharedPreferences
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // The host activity gathers every page's data, so a context that is not an OnCallback is
        // rejected with a RuntimeException.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString() + " must implement OnFragmentInteractionListener");
        }

        // The marker TextViews show their text as icon glyphs from this bundled font. Both markers
        // start hidden, so neither option looks chosen until a click or setData, even though mode
        // already holds 0.
        fontAwesomeFont = Typeface.createFromAsset(getContext().getAssets(), "fontawesome-webfont.ttf");
        freeSelect.setTypeface(fontAwesomeFont);
        partnerSelect.setTypeface(fontAwesomeFont);
        partnerSelect.setVisibility(View.GONE);
        freeSelect.setVisibility(View.GONE);

        freeForAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mode = 0;
                freeSelect.setVisibility(View.VISIBLE);
                // The tint comes from the M_COLOR preference, falling back to the default_color
                // string resource. Color.parseColor throws IllegalArgumentException if that string
                // is not a colour format it accepts.
                freeSelect.setTextColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getContext().getString(R.string.default_color))));
                partnerSelect.setVisibility(View.GONE);
            }
        });

        onlyForPartnersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the free-for-all handler: mode 1, the partners marker shown and
                // tinted, the free marker hidden. After any click exactly one marker is visible.
                mode = 1;
                partnerSelect.setVisibility(View.VISIBLE);
                partnerSelect.setTextColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getContext().getString(R.string.default_color))));
                freeSelect.setVisibility(View.GONE);
            }
        });

        // Labels and markers delegate to performClick on their row, so every part of an option
        // runs the same handler and sets mode the same way.
        freeForAllLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                freeForAllLayout.performClick();
            }
        });

        partnersOnlyLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onlyForPartnersLayout.performClick();
            }
        });

        freeSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                freeForAllLayout.performClick();
            }
        });

        partnerSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onlyForPartnersLayout.performClick();
            }
        });

        setData();
        return view;
    }

    private void setData() {
        if (newsPost != null) {
            // Only a value of exactly 1 selects partners-only. Any other value falls to
            // free-for-all; for example, 0 or 2 both show the free marker and set mode to 0.
            if (newsPost.getOnlyForPartners() == 1) {
                mode = 1;
                partnerSelect.setVisibility(View.VISIBLE);
                partnerSelect.setTextColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getContext().getString(R.string.default_color))));
                freeSelect.setVisibility(View.GONE);
            } else {
                mode = 0;
                freeSelect.setVisibility(View.VISIBLE);
                freeSelect.setTextColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getContext().getString(R.string.default_color))));
                partnerSelect.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        JSONObject data = new JSONObject();
        try {
            Log.d(TAG, "onNextClicked: onlyForPartner" + mode);
            // put, setMode and goToNextStep share one try block, so if either of the first two
            // throws, the exception is only printed and the stepper stays on this page.
            data.put("onlyForPartners", mode);
            onCallback.setMode(data);
            callback.goToNextStep();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    /**
     * Empty, so goToPrevStep is never called and Back does not move the stepper away from this
     * page.
     */
    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {

    }

    @Override
    public void onSelected() {
        try {
            // Wrapped because onCallback is still null if the stepper selects this page before
            // onCreateView has run.
            onCallback.setSubTitle("Mode");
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
        // Null marks the page valid, so onNextClicked always runs; a choice is never required
        // because mode defaults to 0.
        return null;
    }

    public interface OnCallback {
        void setMode(JSONObject page1);

        void setSubTitle(String subTitle);
    }
}
