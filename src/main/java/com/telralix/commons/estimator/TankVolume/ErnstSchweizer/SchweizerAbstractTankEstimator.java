/*
 * Shared base for the tank sizers: it reports absorber area as the collector size measure and
 * turns a yearly volume into a daily one.
 */
package com.telralix.commons.estimator.TankVolume.ErnstSchweizer;

import com.telralix.commons.estimator.AbstractEstimator;
import com.telralix.commons.estimator.CollectorSize.CollectorSizeType;

/**
 * "Vorauslegung von thermischen Solaranlagen" Ernst&Schweizer
 */
public abstract class SchweizerAbstractTankEstimator extends AbstractEstimator {

    public CollectorSizeType getCollectorSizeType() {
        return CollectorSizeType.AbsorberArea;
    }

    /**
     * Multiplies by 1000 and spreads the result over 365 days, so a yearly value of 73 gives
     * 73*1000/365 = 200 per day.
     */
    protected float getLitersPerDay(float yearlyVolume){
        return yearlyVolume*1000f/365f;
    }
}
