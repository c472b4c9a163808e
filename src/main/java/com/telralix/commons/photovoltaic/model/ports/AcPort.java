/*
 * DC port that also keeps a frequency; setting it leaves the voltage and current validity flags
 * untouched.
 */
package com.telralix.commons.photovoltaic.model.ports;

public class AcPort extends DcPort {
    private float mFrequency;

    /**
     * valid for AC Ports
     * @return frequency
     */
    @Override
    public float getFrequency() {
        return mFrequency;
    }

    @Override
    public void setFrequency(float frequency) {
        mFrequency = frequency;
    }

}
