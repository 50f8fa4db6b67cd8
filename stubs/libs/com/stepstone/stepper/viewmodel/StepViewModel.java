// Stand-in for the material-stepper library's StepViewModel (com.stepstone.stepper.viewmodel),
// which no registry here serves. Written from how this app's stepper adapters build it.
package com.stepstone.stepper.viewmodel;

import android.content.Context;

/**
 * The title and subtitle the stepper shows above a step.
 */
public class StepViewModel {

    private final CharSequence title;
    private final CharSequence subtitle;

    private StepViewModel(CharSequence title, CharSequence subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getSubtitle() {
        return subtitle;
    }

    public static class Builder {

        private CharSequence title;
        private CharSequence subtitle;

        public Builder(Context context) {
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(CharSequence subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public StepViewModel create() {
            return new StepViewModel(title, subtitle);
        }
    }
}
