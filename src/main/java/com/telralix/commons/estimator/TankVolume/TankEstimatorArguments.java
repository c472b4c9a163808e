/*
 * Mutable bundle of tank sizing inputs, including nested collector estimator arguments. Its clone
 * copies every field so an estimator can alter a copy.
 */
package com.telralix.commons.estimator.TankVolume;

import com.telralix.commons.estimator.CollectorSize.CollectorEstimatorArguments;

public class TankEstimatorArguments implements Cloneable {

    private float mCollectorArea;
    private float mDhwVolumeDemand;
    /**
     * Held as a float although it counts persons, and StorageTankEstimator passes it straight to
     * computePolynomFunction.
     */
    private float mNumberOfPersons;
    private CollectorEstimatorArguments mCollectorEstimatorArguments;

    public float getCollectorArea() {
        return mCollectorArea;
    }

    public float getDhwVolumeDemand() {
        return mDhwVolumeDemand;
    }

    public float getNumberOfPersons() {
        return mNumberOfPersons;
    }

    public void setCollectorArea(float collectorArea) {
        this.mCollectorArea = collectorArea;
    }

    public void setDhwVolumeDemand(float dhwVolumeDemand) {
        this.mDhwVolumeDemand = dhwVolumeDemand;
    }

    public void setNumberOfPersons(float numberOfPersons) {
        this.mNumberOfPersons = numberOfPersons;
    }

    public CollectorEstimatorArguments getCollectorEstimatorArguments() {
        return mCollectorEstimatorArguments;
    }

    public void setCollectorEstimatorArguments(CollectorEstimatorArguments collectorEstimatorArguments) {
        this.mCollectorEstimatorArguments = collectorEstimatorArguments;
    }

    @Override
    public TankEstimatorArguments clone() {
        // Builds a new instance directly instead of calling super.clone(), so any field added
        // later must be copied here by hand.
        TankEstimatorArguments tea = new TankEstimatorArguments();
        tea.mCollectorArea = mCollectorArea;
        if (mCollectorEstimatorArguments != null) {
            // The copy gets the result of CollectorEstimatorArguments.clone() rather than the
            // shared reference, which lets PoolCombiSystemSolarTankEstimator zero the pool area
            // without touching the caller's arguments. A null value stays null.
            tea.mCollectorEstimatorArguments = this.mCollectorEstimatorArguments.clone();
        } else {
            tea.mCollectorEstimatorArguments = null;
        }
        tea.mDhwVolumeDemand = mDhwVolumeDemand;
        tea.mNumberOfPersons = mNumberOfPersons;
        return tea;
    }

}
