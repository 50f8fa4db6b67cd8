/*
 * First page of the stepper-based testimonial form, where the user picks who can see the
 * testimonial: free for all (mode 0) or only for partners (mode 1). Two rows each carry a label
 * and a Font Awesome tick. A click on the row, its label or its tick ends in the row's listener,
 * which sets mode, shows that tick in the stored theme colour and hides the other tick. setData
 * restores the choice from an existing Testimonial. onNextClicked sends mode to the host as
 * {"onlyForPartners": mode} and advances.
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
import com.jalrerex.jodistaff.model.Testimonial;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class TestimonialStep1 extends Fragment implements BlockingStep {

    private static final String TAG = TestimonialStep1.class.getSimpleName();

    private static final String PREF_NAME = "USER_PREFERENCES";

    RelativeLayout freeForAllLayout, onlyForPartnersLayout;
    SharedPreferences sharedPreferences;
    TextView partnerSelect, freeSelect, freeLabel, partnerLabel;
    Typeface fontAwesomeFont;
    OnCallback onCallback;
    /**
     * Post being edited; when null, setData does nothing and both ticks stay hidden.
     */
    Testimonial testimonialPost;
    /**
     * Selected visibility, 0 for free for all and 1 for partners only. It starts at 0, so with no
     * post and no click the step still sends 0 although no tick is visible.
     */
    int mode = 0;


    public interface OnCallback {
        void setSubTitle(String subTitle);

        void setMode(JSONObject mode);
    }

    @SuppressLint("ValidFragment")
    public TestimonialStep1(Testimonial testimonialPost) {
        this.testimonialPost = testimonialPost;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_testimonial_step1, container, false);

        freeForAllLayout = (RelativeLayout) view.findViewById(R.id.free_for_all_layout);
        onlyForPartnersLayout = (RelativeLayout) view.findViewById(R.id.partner_layout);
        freeSelect = (TextView) view.findViewById(R.id.free_for_all_select);
        partnerSelect = (TextView) view.findViewById(R.id.partners_select);
        freeLabel = (TextView) view.findViewById(R.id.free_for_all_label);
        partnerLabel = (TextView) view.findViewById(R.id.partners_label);
        sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // The host context must implement this class's OnCallback, or creating the view throws.
        if (getContext() instanceof OnCallback) {
            onCallback = (OnCallback) getContext();
        } else {
            throw new RuntimeException(getContext().toString()
                    + " must implement OnFragmentInteractionListener");
        }

        // The tick views render glyphs from this bundled icon font, so they need the typeface
        // before being shown.
        fontAwesomeFont = Typeface.createFromAsset(getContext().getAssets(), "fontawesome-webfont.ttf");
        freeSelect.setTypeface(fontAwesomeFont);
        partnerSelect.setTypeface(fontAwesomeFont);
        // Both ticks start hidden, and only a click or setData reveals one.
        partnerSelect.setVisibility(View.GONE);
        freeSelect.setVisibility(View.GONE);

        freeForAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode = 0;
                freeSelect.setVisibility(View.VISIBLE);
                // The colour comes from the M_COLOR preference, falling back to the default_color
                // string resource. Color.parseColor throws IllegalArgumentException for an
                // unparseable value.
                freeSelect.setTextColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getContext().getString(R.string.default_color))));
                partnerSelect.setVisibility(View.GONE);
            }
        });

        onlyForPartnersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mode = 1;
                partnerSelect.setVisibility(View.VISIBLE);
                partnerSelect.setTextColor(Color.parseColor(sharedPreferences.getString("M_COLOR", getContext().getString(R.string.default_color))));
                freeSelect.setVisibility(View.GONE);
            }
        });

        // Labels and ticks forward to performClick on their row, so the selection logic lives only
        // in the two row listeners.
        freeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                freeForAllLayout.performClick();
            }
        });

        partnerLabel.setOnClickListener(new View.OnClickListener() {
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
        // Runs after every view and listener is ready, since it changes tick visibility and
        // colour.
        setData();
        return view;

    }

    private void setData() {
        if (testimonialPost != null) {
            Log.d(TAG, "setData: testimonial " + testimonialPost.getOnlyForPartners());
            // Any value other than 1 shows free for all and sets mode to 0 to match.
            if (testimonialPost.getOnlyForPartners() == 1) {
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

    @Nullable
    @Override
    public VerificationError verifyStep() {
        // Always valid, so onNextClicked runs on every Next press.
        return null;
    }


    @Override
    public void onSelected() {
        try {

            onCallback.setSubTitle("Mode");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(@NonNull VerificationError error) {

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

        JSONObject postStep1 = new JSONObject();
        try
        {

            // Wrapped in the try, so if the put, setMode or navigation throws, the exception is
            // printed and the stepper stays on this step.
            postStep1.put("onlyForPartners", mode);
            Log.d(TAG, "onNextClicked: " + mode);
            onCallback.setMode(postStep1);
            callback.goToNextStep();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {

    }
}
