// Stand-in for the material-stepper library's BlockingStep (com.stepstone.stepper), which no
// registry here serves. Written from how this app's step fragments implement it.
package com.stepstone.stepper;

/**
 * A step that decides itself when the stepper moves: the stepper hands it a callback and moves
 * only when the step calls it.
 */
public interface BlockingStep extends Step {

    void onNextClicked(StepperLayout.OnNextClickedCallback callback);

    void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback);

    void onBackClicked(StepperLayout.OnBackClickedCallback callback);
}
