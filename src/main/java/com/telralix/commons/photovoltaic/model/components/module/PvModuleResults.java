package com.telralix.commons.photovoltaic.model.components.module;

/**
 * Represents the results computed for a PV module.
 * 
 */
public class PvModuleResults implements Cloneable {
    // Irradiance on the gross module area in W/m²
    private float mIrradianceGrossArea;

    // Module temperature in °C
    private float mModuleTemperature;

    // Module efficiency
    private float mModuleEfficiency;

    // Electrical power in W
    private float mModulePower;

    // Resulting operating point voltage in V
    private float mVoltage;

    // Resulting operating point current in A
    private float mCurrent;

    public float getIrradianceGrossArea() {
        return mIrradianceGrossArea;
    }

    public void setIrradianceGrossArea(final float irradianceGrossArea) {
        mIrradianceGrossArea = irradianceGrossArea;
    }

    public float getModuleTemperature() {
        return mModuleTemperature;
    }

    public void setModuleTemperature(final float moduleTemperature) {
        mModuleTemperature = moduleTemperature;
    }

    public float getEfficiency() {
        return mModuleEfficiency;
    }

    public void setEfficiency(final float moduleEfficiency) {
        mModuleEfficiency = moduleEfficiency;
    }

    public float getPower() {
        return mModulePower;
    }

    public void setPower(final float modulePower) {
        mModulePower = modulePower;
    }

    public float getVoltage() {
        return mVoltage;
    }

    public void setVoltage(final float voltage) {
        mVoltage = voltage;
    }

    public float getCurrent() {
        return mCurrent;
    }

    public void setCurrent(final float current) {
        mCurrent = current;
    }

    /**
     * All fields declared here are float primitives, so the shallow copy from super.clone() is
     * already independent of the original. The catch branch is unreachable because the class
     * implements Cloneable, so null is never returned.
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
