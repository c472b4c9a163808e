package ch.spf.photovoltaic.model.components.module;

/**
 * Module results
 *
 */
public class PvModuleResults implements Cloneable {

    /**
     * All fields are primitive floats, so the shallow copy made by clone() shares no state with
     * the original.
     */
    private float mIrradianceGrossArea;
    private float mModuleTemperature;
    /**
     * This field is reached through getEfficiency and setEfficiency, not through accessors named
     * after the field.
     */
    private float mModuleEfficiency;
    private float mModulePower;
    private float mVoltage;
    private float mCurrent;

    /**
     * Irradiance projected to the gross area, given the inclination and
     * orientation
     *
     * @return Irradiance projected to the gross area, given the inclination and
     * orientation
     */
    public float getIrradianceGrossArea() {
        return (mIrradianceGrossArea);
    }

    /**
     * Irradiance projected to the gross area, given the inclination
     *
     * @param irradianceGrossArea Irradiance projected to the gross area, given
     * the inclination and orientation
     */
    public void setIrradianceGrossArea(float irradianceGrossArea) {
        mIrradianceGrossArea = irradianceGrossArea;
    }

    /**
     * System module temperature
     *
     * @return System module temperature
     */
    public float getModuleTemperature() {
        return (mModuleTemperature);
    }

    /**
     * System module temperature
     *
     * @param moduleTemperature System module temperature
     */
    public void setModuleTemperature(float moduleTemperature) {
        this.mModuleTemperature = moduleTemperature;
    }

    /**
     * Module efficiency
     *
     * @return Module efficiency
     */
    public float getEfficiency() {
        return (mModuleEfficiency);
    }

    /**
     * Module efficiency
     *
     * @param efficiency Module efficiency
     */
    public void setEfficiency(float efficiency) {
        this.mModuleEfficiency = efficiency;
    }

    /**
     * Module "MPP" power
     *
     * @return Module "MPP" power
     */
    public float getPower() {
        return (mModulePower);
    }

    /**
     * Module "MPP" power
     *
     * @param power Module "MPP" power
     */
    public void setPower(float power) {
        this.mModulePower = power;
    }

    /**
     * Module "MPP" voltage
     *
     * @return Module "MPP" voltage
     */
    public float getVoltage() {
        return (mVoltage);
    }

    /**
     * Module "MPP" voltage
     *
     * @param voltage Module "MPP" voltage
     */
    public void setVoltage(float voltage) {
        this.mVoltage = voltage;
    }

    /**
     * Module "MPP" current
     *
     * @return Module "MPP" current
     */
    public float getCurrent() {
        return (mCurrent);
    }

    /**
     * Module "MPP" current
     *
     * @param current Module "MPP" current
     */
    public void setCurrent(float current) {
        this.mCurrent = current;
    }

    /**
     * Make a copy of the instance
     *
     * @return Clone of the instance
     */
    @Override
    public Object clone() {
        try {
            // The class implements Cloneable, so super.clone() does not throw here. The catch only
            // satisfies the checked exception, and the null return is not reached.
            return ((PvModuleResults) super.clone());
        } catch (CloneNotSupportedException err) {
            return (null);
        }
    }
}
