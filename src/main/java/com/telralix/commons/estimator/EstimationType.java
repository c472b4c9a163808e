/*
 * Estimate variants; order matters, since collector tables index rows by ordinal.
 */
package com.telralix.commons.estimator;

public enum EstimationType {
    MINIMUM,
    MAXIMUM,
    OPTIMUM;
}
