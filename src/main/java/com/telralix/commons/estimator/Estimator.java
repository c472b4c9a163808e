/*
 * Lets callers read and choose which estimate variant an estimator produces.
 */
package com.telralix.commons.estimator;

public interface Estimator {
    public EstimationType getEstimationType();
    public void setEstimationType(EstimationType estimationType);
}
