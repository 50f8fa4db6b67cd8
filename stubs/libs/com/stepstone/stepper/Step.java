// Stand-in for the material-stepper library's Step (com.stepstone.stepper), which no registry here
// serves. Written from how this app's step fragments implement it.
package com.stepstone.stepper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * One page of a {@link StepperLayout}. verifyStep runs before Next or Complete; a non-null error
 * keeps the stepper on this step and goes to onError.
 */
public interface Step {

    @Nullable
    VerificationError verifyStep();

    void onSelected();

    void onError(@NonNull VerificationError error);
}
