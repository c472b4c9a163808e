/*
 * Base for the tank estimators. It reports gross area as the collector size type unless a subclass
 * overrides it.
 */
package com.telralix.commons.estimator.TankVolume;

import com.telralix.commons.estimator.AbstractEstimator;
import com.telralix.commons.estimator.CollectorSize.CollectorSizeType;

public abstract class AbstractTankEstimator extends AbstractEstimator {

    public CollectorSizeType getCollectorSizeType() {
        return CollectorSizeType.GrossArea;
    }
}
