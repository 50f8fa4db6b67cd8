/*
 * Supplies the eight pages of a step-by-step testimonial form to the stepper library, building a
 * fresh fragment per position that shares one Testimonial object. The media step (position 2) and
 * editor step (position 3) are also handed to the OnCallback host, so the host can reach them
 * directly. getViewModel gives each page its step title, and getCount fixes the number of pages at
 * eight.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.jalrerex.jodistaff.model.Testimonial;
import com.jalrerex.jodistaff.ui.EmployeeMaster;
import com.jalrerex.jodistaff.ui.TestimonialEditor;
import com.jalrerex.jodistaff.ui.TestimonialMedia;
import com.jalrerex.jodistaff.ui.TestimonialPostStep4;
import com.jalrerex.jodistaff.ui.TestimonialPostStep5;
import com.jalrerex.jodistaff.ui.TestimonialPostStep6;
import com.jalrerex.jodistaff.ui.TestimonialPostStep7;
import com.jalrerex.jodistaff.ui.TestimonialStep1;
import com.jalrerex.jodistaff.ui.TestimonialTitle;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class TestimonialStepperAdapter extends AbstractFragmentStepAdapter {

    /**
     * Set only by the three-argument constructor. createStep dereferences it at positions 2 and 3,
     * so the other constructors leave it null.
     */
    OnCallback callbak;
    EmployeeMaster employeeMaster;
    TestimonialEditor editorImage;
    TestimonialMedia testimonialMedia;
    /**
     * The same post instance is passed to every step, so changes made by one step are seen by the
     * others.
     */
    Testimonial newsPost;
    boolean isPastor = false;
    public TestimonialStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context) {
        super(fm, context);
    }

    public TestimonialStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context, Testimonial post) {
        super(fm, context);
        this.newsPost = post;
        if (context instanceof OnCallback) {
            callbak = (OnCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Stores isPastor but does not set callbak.
     */
    public TestimonialStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context, Testimonial post,boolean isPastor) {
        super(fm, context);
        this.newsPost = post;
        this.isPastor = isPastor;
    }
    /**
     * Builds the step fragment for a page. Positions 0 to 7 match getCount, and any other position
     * returns null.
     */
    @Override
    public Step createStep(int position) {
        final Step step;
        switch (position) {
            case 0:
                step = new TestimonialStep1(newsPost);
                break;
            case 1:
                step = new TestimonialTitle(newsPost);
                break;
            case 2:
                // Kept in a field as well as returned, so the adapter holds the last media step it
                // created.
                testimonialMedia = new TestimonialMedia(newsPost);
                step = testimonialMedia;
                callbak.setMediaFragment(testimonialMedia);
                break;
            case 3:
                editorImage = new TestimonialEditor(newsPost);
                step = editorImage;
                callbak.setEditorFragment(editorImage);
                break;
            case 4:
                step = new TestimonialPostStep4(newsPost);
                break;
            case 5:
                step = new TestimonialPostStep5(newsPost);
                break;
            case 6:
                step = new TestimonialPostStep6(newsPost);
                break;
            case 7:
                step = new TestimonialPostStep7(newsPost);
                break;
            default:
                step = null;
                break;
        }
        return step;

    }

    @NonNull
    @Override
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        StepViewModel.Builder builder = new StepViewModel.Builder(context);
        switch (position) {
            case 0:
                builder.setTitle("Unique Phone Number");
                break;
            case 1:
                break;
            case 2:
                builder.setTitle("2");
                break;
            case 3:
                builder.setTitle("3");
                break;
            case 4:
                builder.setTitle("4");
                break;
            case 5:
                builder.setTitle("5");
                break;
            case 6:
                builder.setTitle("6");
                break;
        }
        return builder.create();
    }

    public interface OnCallback {
        public void setEditorFragment(TestimonialEditor f);
        public void setMediaFragment(TestimonialMedia f);
    }
    @Override
    public int getCount() {
        // Must stay in step with the cases in createStep: a count above 8 would ask for positions
        // that return null.
        return 8;
    }
}
