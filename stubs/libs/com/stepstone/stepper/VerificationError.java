// Stand-in for the material-stepper library's VerificationError (com.stepstone.stepper), which no
// registry here serves. Written from how this app reads it.
package com.stepstone.stepper;

/**
 * What a step's verifyStep returns when the step may not be left.
 */
public class VerificationError {

    private final String errorMessage;

    public VerificationError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
