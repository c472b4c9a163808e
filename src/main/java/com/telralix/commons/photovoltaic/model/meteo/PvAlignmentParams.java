/*
 * Mutable holder for an inclination, an orientation and an integer module tracking value, each
 * read and written through a plain getter and setter with no checks or conversion.
 */
package com.telralix.commons.photovoltaic.model.meteo;

public class PvAlignmentParams {
    private float mInclination;
    private float mOrientation;
    private int mModuleTracking;

    public float getInclination() {
        return mInclination;
    }

    /**
     * Stores the given tilt unchanged as the inclination.
     */
    public void setInclination(float tilt) {
        this.mInclination = tilt;
    }

    public float getOrientation() {
        return mOrientation;
    }

    public void setOrientation(float orientation) {
        this.mOrientation = orientation;
    }

    public int getModuleTracking() {
        return mModuleTracking;
    }

    public void setModuleTracking(int moduleTracking) {
        this.mModuleTracking = moduleTracking;
    }

}
