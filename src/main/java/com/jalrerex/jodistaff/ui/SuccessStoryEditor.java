package com.jalrerex.jodistaff.ui;

import android.annotation.SuppressLint;

import com.jalrerex.jodistaff.model.SuccessStory;
import com.jalrerex.jodistaff.model.Testimonial;

/**
 * Rich-text step of the success-story stepper: the testimonial editor, prefilled with the story's
 * comment. The hosting activity must implement OnCallback.
 */
@SuppressLint("ValidFragment")
public class SuccessStoryEditor extends TestimonialEditor {

    public SuccessStoryEditor(SuccessStory successStory) {
        super(withContent(successStory.getComment()));
    }

    private static Testimonial withContent(String comment) {
        Testimonial testimonial = new Testimonial();
        testimonial.setContent(comment);
        return testimonial;
    }

    public interface OnCallback extends TestimonialEditor.OnCallback {
    }
}
