/*
 * Stores the voltage and current of one port. Each setter also marks its value valid, and isValid
 * needs both flags. Frequency always reads zero and setting it does nothing.
 */
package com.telralix.commons.photovoltaic.model.ports;

public class DcPort implements ElectricPortInterface {
    /**
     * Both values start at zero and count as invalid until they are set or marked valid.
     */
    private float mVoltage = 0;
    private float mCurrent = 0;
    private boolean mVoltageValid = false;
    private boolean mCurrentValid = false;

    @Override
    public float getVoltage() {
        return mVoltage;
    }

    @Override
    public void setVoltage(float voltage) {
        mVoltage = voltage;
        mVoltageValid = true;
    }

    @Override
    public float getCurrent() {
        return mCurrent;
    }

    @Override
    public void setCurrent(float current) {
        mCurrent = current;
        mCurrentValid = true;
    }

    /**
     * valid for AC Ports only, always 0 for DC
     * @return 0
     */
    @Override
    public float getFrequency() {
        return 0;
    }

    @Override
    public void setFrequency(float frequency) {
    }

    @Override
    public boolean isVoltageValid() {
        return mVoltageValid;
    }

    @Override
    public void setVoltageValid(boolean voltageValid) {
        this.mVoltageValid = voltageValid;
    }

    @Override
    public boolean isCurrentValid() {
        return mCurrentValid;
    }

    @Override
    public void setCurrentValid(boolean currentValid) {
        this.mCurrentValid = currentValid;
    }

    @Override
    public boolean isValid() {
        return mCurrentValid && mVoltageValid;
    }

    /**
     * Sets both flags at once; setValid(false) after setVoltage makes isValid false while the
     * stored values stay unchanged.
     */
    @Override
    public void setValid(boolean valid) {
        mCurrentValid = valid;
        mVoltageValid = valid;
    }


}
