/*
 * Supplies a one-step stepper flow built around a College. getCount is 1, and position 0 builds a
 * CollegeStep1 from the held college, shown with the tab title "Basic". Every position other than
 * 0 yields no step and an empty view model.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.jalrerex.jodistaff.model.College;
import com.jalrerex.jodistaff.ui.CollegeStep1;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class CollegeStepperAdapter extends AbstractFragmentStepAdapter {
    College college;
    /**
     * With this constructor college stays null, so the single step is built with a null college.
     */
    public CollegeStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context) {
        super(fm, context);
    }


    public CollegeStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context, College college) {
        super(fm, context);
        this.college=college;
    }

    @Override
    public Step createStep(int position) {
        // Any position other than 0 returns null; getCount of 1 keeps the stepper from asking for
        // other positions.
        switch (position) {
            case 0:
                final CollegeStep1 step1 = new CollegeStep1(college);
                return step1;

            default:
                return null;
        }
    }

    @NonNull
    @Override
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        //Sets the step title shown in the tabs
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
        // Must match the positions handled in createStep and getViewModel.
        return 1;
    }
}
