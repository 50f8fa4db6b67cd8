/*
 * Supplies the two steps of an add-on editing wizard to the stepper library: a basic-details step
 * and an image step, both built around the same Addons object. The host Context must implement
 * OnCallback. When the image step is created, it is handed to the host through setImageFragment so
 * the host can reach it later.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.jalrerex.jodistaff.model.Addons;
import com.jalrerex.jodistaff.ui.AddonsImage;
import com.jalrerex.jodistaff.ui.AddonsMaster;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class AddonsStepperAdapter extends AbstractFragmentStepAdapter {
    Addons addons;
    AddonsImage addonsImage;
    OnCallback onCallback;

    public AddonsStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context) {
        super(fm, context);
    }

    public AddonsStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context,Addons addons) {
        super(fm, context);
        this.addons = addons;
        if (context instanceof OnCallback) {
            onCallback = (OnCallback) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public Step createStep(int position) {
        // Positions other than 0 and 1 leave step null, and getCount returning 2 keeps the library
        // from asking for them.
        Step step = null;
        switch (position) {
            case 0:
                step = new AddonsMaster(addons);
                break;
            case 1:
                addonsImage = new AddonsImage(addons);
                step = addonsImage;
                // onCallback is set only by the three-argument constructor, so creating this step
                // needs an adapter built that way.
                onCallback.setImageFragment(addonsImage);
                break;
        }
        return step;
    }

    @NonNull
    @Override
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        // Titles follow the same position order as createStep: "Basic" at 0, then "Image" at 1.
        StepViewModel.Builder builder = new StepViewModel.Builder(context);
        switch (position) {
            case 0:
                builder.setTitle("Basic"); // can be a CharSequence instead
                break;
            case 1:
                builder.setTitle("Image"); // can be a CharSequence instead
                break;
        }
        return builder.create();
    }

    @Override
    public int getCount() {
        return 2;
    }

    public interface OnCallback {
        public void setImageFragment(AddonsImage addonsImageFragment);

    }
}
