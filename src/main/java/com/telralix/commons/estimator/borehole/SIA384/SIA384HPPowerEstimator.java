/*
 * Estimates a heat pump's power from the building's heating load and extra hot-water demand, using
 * the blocked time and loss factor fixed at construction.
 */
package com.telralix.commons.estimator.borehole.SIA384;

import com.telralix.commons.estimator.borehole.HPPowerEstimator;

/**
 * this class implements calculating of heat pump powers based on SIA384 algorithms
 */
public class SIA384HPPowerEstimator implements HPPowerEstimator {

    private int mBlockedTime;
    private float mLossFactor;

    public SIA384HPPowerEstimator(int blockedTime, float lossFactor) {
        this.mBlockedTime = blockedTime;
        this.mLossFactor = lossFactor;
    }

    @Override
    public float getHPPower(float heatingLoad, float dhwAddDemand) {
        float heatingRelated;
        // The heating load is scaled up for the hours the pump is blocked each day, e.g.
        // blockedTime 6 gives 24/18 ≈ 1.33; the hot-water demand is divided by 1000, 3600 and
        // 8760.
        heatingRelated = (heatingLoad * 24F / (24 - mBlockedTime)
                + dhwAddDemand / 1000 / 3600 / 8760);
        // A lossFactor of 0.1, for example, raises the sum by 10%.
        heatingRelated *= (1F + mLossFactor);
        return heatingRelated;
    }


}
