/*
 * Feeds a three-step stepper from the stepstone library: the stepper reads getCount, then asks
 * createStep for each position and getViewModel for its tab title. Steps 1 and 3 are built fresh
 * on each request, while step 2 is one fragment held by the adapter. The member id and the step 2
 * fragment are fixed at construction, and only the third constructor lets a caller supply them.
 */
package com.jalrerex.jodistaff.Adaptor;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.jalrerex.jodistaff.model.Employee;
import com.jalrerex.jodistaff.ui.AddPaymentStep1;
import com.jalrerex.jodistaff.ui.AddPaymentStep2;
import com.jalrerex.jodistaff.ui.AddPaymentStep3;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

import org.json.JSONObject;

public class ReceiptsStepperAdapter extends AbstractFragmentStepAdapter {
    Context context;
    JSONObject object = new JSONObject();
    AddPaymentStep2 addPaymentStep2;
    /**
     * Passed to step 1; stays 0 unless the third constructor sets it.
     */
    int memberId = 0;
    int planId = 0;

    public ReceiptsStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context) {
        super(fm, context);
        this.context = context;
        addPaymentStep2 = new AddPaymentStep2(new JSONObject());
    }

    /**
     * Builds the same state as the two-argument constructor, so step 1 gets member id 0 and step 2
     * starts from an empty JSON object.
     */
    public ReceiptsStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context, Employee u, boolean isUpdate) {
        super(fm, context);
        this.context = context;
        addPaymentStep2 = new AddPaymentStep2(new JSONObject());
    }

    /**
     * Uses the caller's own step 2 fragment, so the caller keeps a reference to the fragment the
     * stepper shows.
     */
    public ReceiptsStepperAdapter(@NonNull FragmentManager fm, @NonNull Context context, AddPaymentStep2 fragment, int memberId) {
        super(fm, context);
        addPaymentStep2 = fragment;
        this.context = context;
        this.memberId = memberId;
    }

    @Override
    public Step createStep(int position) {
        Step step = null;
        switch (position) {
            case 0:
                step = new AddPaymentStep1(memberId);
                break;
            case 1:
                // Step 2 is the fragment passed in by the caller, or an empty one under the first
                // two constructors, so the same instance is returned every time.
                step = addPaymentStep2;
                break;
            case 2:
                step = new AddPaymentStep3();
                break;
        }
        // Positions outside 0 to 2 return null.
        return step;
    }

    @Override
    @NonNull
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        //Override this method to set Step title for the Tabs, not necessary for other stepper types
        StepViewModel.Builder builder = new StepViewModel.Builder(context);
        switch (position) {
            case 0:
                builder.setTitle("Unique Phone Number");
                break;
            case 1:
                // Position 1 gets no title.
                break;
            case 2:
                builder.setTitle("2");
                break;
            case 3:
                builder.setTitle("3");
                break;
        }
        return builder.create();
    }


    @Override
    public int getCount() {
        // Must match the cases createStep handles, since any position beyond them gives a null
        // step.
        return 3;
    }
}
