package com.telralix.commons.photovoltaic.validation;

/**
 * Result of validation; Returns PASSED or "Validation <type> failed.".
 */
public class ValidationResult {

    private boolean     mPassed = true;
    private Validation  mValidation;

    /**
     * Inits a new ValidationResult with a predefined validation result.
     *
     * @param validation
     * @param passed
     */
    public ValidationResult(Validation validation, boolean passed) {
        mPassed = passed;
        mValidation = validation;
    }

    public boolean passed() {
        return mPassed;
    }

    @Override
    public String toString() {
        if(mPassed) {
            return "PASSED";
        } else {
            // Only this branch dereferences mValidation. With passed true, a null validation still
            // prints PASSED.
            return "Validation " + mValidation.getType().name() + " failed.";
        }
    }

}
