package com.telralix.commons.photovoltaic.model.ports;

/**
 * One voltage/current pair with separate validity flags. isValid() requires both flags. Frequency
 * applies only to AC ports.
 */
public interface ElectricPortInterface {
    /**
     * Voltage
     * @return voltage
     */
    float getVoltage();
    void setVoltage(float voltage);
    /**
     * Current
     * @return current
     */
    float getCurrent();
    void setCurrent(float current);

    /**
     * valid for AC Ports
     * @return frequency in Hz
     */
    float getFrequency();
    void setFrequency(float frequency);

    boolean isVoltageValid();
    void setVoltageValid(boolean voltageValid);

    boolean isCurrentValid();
    void setCurrentValid(boolean currentValid);

    /**
     * Returns true if both voltage and current are valid
     * @return true if valid
     */
    boolean isValid();
    void setValid(boolean valid);
}
