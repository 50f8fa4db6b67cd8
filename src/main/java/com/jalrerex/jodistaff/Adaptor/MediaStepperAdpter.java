/*
 * Supplies a one-step stepper whose step is a MediaStep1 fragment built around the Media given to
 * the constructor. createStep builds that fragment for position 0 and passes it to the host
 * through setMediaFragment, so the host can reach the step on screen. getViewModel titles the step
 * "Basic", and getCount fixes the number of steps at 1.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.jalrerex.jodistaff.model.Media;
import com.jalrerex.jodistaff.ui.MediaStep1;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class MediaStepperAdpter extends AbstractFragmentStepAdapter {
    Media media;
    OnCallback onCallback;
    MediaStep1 mediaStep1;
    /**
     * Only the three-argument constructor sets media and onCallback, and createStep(0) calls
     * onCallback.
     */
    public MediaStepperAdpter(@NonNull FragmentManager fm, @NonNull Context context) {
        super(fm, context);
    }

    public MediaStepperAdpter(@NonNull FragmentManager fm, @NonNull Context context, Media media) {
        super(fm, context);
        this.media = media;
        if (context instanceof OnCallback) {
            onCallback = (OnCallback) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public Step createStep(int position) {
        Step step = null;
        switch (position) {
            case 0:
                mediaStep1 = new MediaStep1(media);
                step = mediaStep1;
                onCallback.setMediaFragment(mediaStep1);
                break;
            default:
                break;
        }
        return step;
    }

    @Override
    @NonNull
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        //Override this method to set Step title for the Tabs, not necessary for other stepper types
        StepViewModel.Builder builder = new StepViewModel.Builder(context);
        switch (position) {
            case 0:
                builder.setTitle("Basic");
                break;
            default:
                break;
        }
        return builder.create();
    }

    @Override
    public int getCount() {
        return 1;
    }



    public interface OnCallback {
        void setMediaFragment(MediaStep1 mediaStep1);
    }
}
