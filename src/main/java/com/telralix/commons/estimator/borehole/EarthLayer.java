/*
 * Holds one ground layer's thermal data: heat conductivity, heat capacity, thickness and an
 * optional external id. All of these can be changed through setters.
 */
package com.telralix.commons.estimator.borehole;

public class EarthLayer {

    private float mHeatConductivity, mHeatCapacity;
    private int mThickness;

    /**
     * -1 marks a layer without an id; the three-argument constructor leaves this value in place.
     */
    private long mPolysunId = -1;

    /**
     * lambda, c and delta_z map in turn to conductivity, capacity and thickness.
     */
    public EarthLayer(long polysunID, float lambda, float c, int delta_z) {
        mHeatConductivity = lambda;
        mHeatCapacity = c;
        mThickness = delta_z;
        mPolysunId = polysunID;
    }

    public EarthLayer(float lambda, float c, int delta_z) {
        mHeatConductivity = lambda;
        mHeatCapacity = c;
        mThickness = delta_z;
    }

    public float getHeatConductivity() {
        return mHeatConductivity;
    }

    public void setHeatConductivity(float mHeatConductivity) {
        this.mHeatConductivity = mHeatConductivity;
    }

    public float getHeatCapacity() {
        return mHeatCapacity;
    }

    public void setHeatCapacity(float mHeatCapacity) {
        this.mHeatCapacity = mHeatCapacity;
    }

    public int getThickness() {
        return mThickness;
    }

    public void setThickness(int mThickness) {
        this.mThickness = mThickness;
    }

    public long getPolysunId() {
        return mPolysunId;
    }

    public void setPolysunId(long mPolysunId) {
        this.mPolysunId = mPolysunId;
    }

}
