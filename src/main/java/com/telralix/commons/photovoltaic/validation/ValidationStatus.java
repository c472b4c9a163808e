/*
 * Pass, fail and warning states; toString gives an empty string for each.
 */
package com.telralix.commons.photovoltaic.validation;

public enum ValidationStatus{
    PASSED,
    FAILED,
    WARNING;

    @Override
    public String toString() {
        return "";
    }
}
