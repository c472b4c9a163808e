/*
 * Common contract of tank sizers: callers set an estimation type, then ask for an integer volume
 * from TankEstimatorArguments, and can query the collector size type.
 */
package com.telralix.commons.estimator.TankVolume;

import com.telralix.commons.estimator.CollectorSize.CollectorSizeType;
import com.telralix.commons.estimator.EstimationType;

public interface TankEstimator {
    EstimationType getEstimationType();

    void setEstimationType(EstimationType estimationType);

    int getTankVolume(TankEstimatorArguments tea);

    CollectorSizeType getCollectorSizeType();
}
