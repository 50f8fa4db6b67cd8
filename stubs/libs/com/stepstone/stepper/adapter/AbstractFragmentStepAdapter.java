// Stand-in for the material-stepper library's AbstractFragmentStepAdapter
// (com.stepstone.stepper.adapter), which no registry here serves. Written from how this app's
// stepper adapters extend it.
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

/**
 * Supplies a StepperLayout with its steps. Each step must be a support Fragment; the layout adds
 * it through the FragmentManager given here the first time it is shown.
 */
public abstract class AbstractFragmentStepAdapter {

    protected final Context context;
    private final FragmentManager fragmentManager;

    public AbstractFragmentStepAdapter(@NonNull FragmentManager fm, @NonNull Context context) {
        this.fragmentManager = fm;
        this.context = context;
    }

    public abstract Step createStep(int position);

    public abstract int getCount();

    @NonNull
    public StepViewModel getViewModel(int position) {
        return new StepViewModel.Builder(context).create();
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
