package com.telralix.commons.photovoltaic.validation;

/**
 * Unit enum used for validation values.
 */
public enum ValidationUnit {
    /**
     * The unit reported by getUnit() for a validation's actual value.
     */
    V,
    A,
    W
}
