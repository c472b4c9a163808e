/*
 * Holds mounting, environmental and temperature settings for one PV module as mutable fields.
 * Every setter compares the incoming value with the stored one and calls the inherited
 * notifyObservers only when they differ, so repeating the current value produces no notification.
 * clone returns a field-by-field copy.
 */
package com.telralix.commons.photovoltaic.model.components.module;

import com.telralix.commons.computation.ObservableSubjectImpl;

/**
 * Data class containing user defined parameters of a PV module
 * 
 */
public class PvModuleUserParams extends ObservableSubjectImpl implements
        Cloneable {

    // Installation / mounting conditions
    private PvModuleRearVentilation moduleRearVentilation;

    // Portion of wind intensity given the module angle.
    // Has nothing to do with the fraction of diffuse irradiation!
    // Physical range: [0, 1]
    // 0 = no wind, 1 = full wind intensity
    private float windPortion;

    /**
     * Flag paired with mGivenModuleTemperature; the two are set independently, and neither setter
     * changes the other field.
     */
    private boolean useFixModuleTemperature;

    private float mGivenModuleTemperature;

    // Environmental soiling of the module
    // (0: 100% soiling, 1: no soiling).
    private float soilingFactor;

    // Degradation of PV module per year (i.e. 1% = degradation factor of 0.99)
    private float degradationFactor;

    private float mInclination;

    private float mOrientation;

    // tracking
    private int mModuleTracking;

    public PvModuleUserParams() {

    }

    public PvModuleRearVentilation getModuleRearVentilation() {
        return moduleRearVentilation;
    }

    public void setModuleRearVentilation(
            final PvModuleRearVentilation moduleRearVentilation) {
        // Compares references rather than calling equals, so only a different object counts as a
        // change; setting null while the field is already null notifies nothing.
        if (moduleRearVentilation != this.moduleRearVentilation) {
            this.moduleRearVentilation = moduleRearVentilation;
            notifyObservers();
        }
    }

    public float getWindPortion() {
        return windPortion;
    }

    public void setWindPortion(final float windPortion) {
        // Floats are compared with !=, so a NaN argument always counts as a change and notifies on
        // every call, while 0.0 and -0.0 compare equal and do not.
        if (windPortion != this.windPortion) {
            this.windPortion = windPortion;
            notifyObservers();
        }
    }

    public boolean isUseFixModuleTemperature() {
        return useFixModuleTemperature;
    }

    public void setUseFixModuleTemperature(
            final boolean useFixModuleTemperature) {
        if (useFixModuleTemperature != this.useFixModuleTemperature) {
            this.useFixModuleTemperature = useFixModuleTemperature;
            notifyObservers();
        }
    }

    public float getGivenModuleTemperature() {
        return mGivenModuleTemperature;
    }

    public void setGivenModuleTemperature(final float givenModuleTemperature) {
        if (givenModuleTemperature != mGivenModuleTemperature) {
            mGivenModuleTemperature = givenModuleTemperature;
            notifyObservers();
        }
    }

    public float getSoilingFactor() {
        return soilingFactor;
    }

    public void setSoilingFactor(final float soilingFactor) {
        // No check keeps the factor within 0 to 1; a value of 1.5 is stored and notified like any
        // other.
        if (soilingFactor != this.soilingFactor) {
            this.soilingFactor = soilingFactor;
            notifyObservers();
        }
    }

    public float getDegradationFactor() {
        return degradationFactor;
    }

    public void setDegradationFactor(final float degradationFactor) {
        // A 1% yearly loss is stored as 0.99, so changing 0.99 to 0.98 notifies while setting 0.99
        // again does not.
        if (degradationFactor != this.degradationFactor) {
            this.degradationFactor = degradationFactor;
            notifyObservers();
        }
    }

    public float getInclination() {
        return mInclination;
    }

    public void setInclination(final float inclination) {
        if (inclination != this.mInclination) {
            this.mInclination = inclination;
            notifyObservers();
        }
    }

    public float getOrientation() {
        return mOrientation;
    }

    public void setOrientation(final float orientation) {
        if (orientation != this.mOrientation) {
            this.mOrientation = orientation;
            notifyObservers();
        }
    }

    public int getModuleTracking() {
        return mModuleTracking;
    }

    public void setModuleTracking(final int moduleTracking) {
        // Plain int comparison; any integer is accepted without being checked against a known set
        // of tracking modes.
        if (moduleTracking != mModuleTracking) {
            mModuleTracking = moduleTracking;
            notifyObservers();
        }
    }

    /**
     * Object.clone copies every field shallowly, so the copy shares the original's
     * moduleRearVentilation reference.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (final CloneNotSupportedException e) {
            return null;
        }
    }

}
