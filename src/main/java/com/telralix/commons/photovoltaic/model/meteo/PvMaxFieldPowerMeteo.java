package com.telralix.commons.photovoltaic.model.meteo;

/**
 * Concrete class to find out maximum power of a pv generator field considering maximum irradiance
 * and ambient temperature of the meteo input source.
 */
public class PvMaxFieldPowerMeteo implements PvMeteo, Cloneable {
    private static final int SECONDS_PER_HOUR = 3600;
    private PvMeteo             mMeteo;                 /** Underlying meteo object */
    /**
     * Stays 0 until compute() runs. All irradiance getters of this class read this field.
     */
    private float               mMaxIrradiation;        /** Max irradiation taken from the underlying meteo object */

    /**
     * Constructor clones underlying object.
     *
     * @param meteo - The original data source of irradiation and ambient temperature.
     */
    public PvMaxFieldPowerMeteo(PvMeteo meteo) {
        // A null meteo throws NullPointerException here. compute() then runs on this copy, not on
        // the caller's instance.
        mMeteo = (PvMeteo)meteo.clone();
    }

    /**
     * Returns a single value of max irradiation of the data set.
     *
     * @return irradiation per square meter per time (e.g. W/m^2)
     */
    @Override
    public float[] getIrradiancePerQm() {
        // A one-element array, so callers iterating over it see exactly one sample, the maximum.
        return new float[]{mMaxIrradiation};
    }

    /**
     * In this mode the single max irradiation value is returned for any hour.
     *
     * @param seconds - time in seconds (ignored)
     * @return irradiation per square meter per time (e.g. W/m^2)
     */
    @Override
    public float getIrradiancePerQm(int seconds) {
        return mMaxIrradiation;
    }

    /**
     * In this mode a single value is returned for any hour [degrees celsius]
     *
     * @param seconds - time in seconds (ignored)
     * @return ambient temperature at maximum irradiance of the underlying meteo source as [degrees celsius]
     */
    @Override
    public float getAmbientTemperature(int seconds) {
        // Read from the underlying source on every call rather than cached, so it reflects the
        // source's state after its last compute().
        return mMeteo.getAmbientTemperatureAtMaxIrradiation();
    }

    /**
     * In this mode wind speed is always zero.
     *
     * @param seconds - time in seconds (ignored)
     * @return 0
     */
    @Override
    public float getWindSpeed(int seconds) {
        return 0;
    }

    /**
     * In this mode value is degenerated and not used anymore.
     *
     * @return 0
     */
    @Override
    public float getMaxIrradiation() {
        // The facts of this wrapper are all 0. Wrapping one PvMaxFieldPowerMeteo in another would
        // therefore give the outer one a max irradiation of 0 after compute().
        return 0;
    }

    /**
     * In this mode value is degenerated and not used anymore.
     *
     * @return 0
     */
    @Override
    public float getMinAmbientTemperature() {
        return 0;
    }

    /**
     * In this mode value is degenerated and not used anymore.
     *
     * @return 0
     */
    @Override
    public float getMaxAmbientTemperature() {
        return 0;
    }

    /**
     * In this mode value is degenerated and not used anymore.
     *
     * @return 0
     */
    @Override
    public float getAmbientTemperatureAtMaxIrradiation() {
        return 0;
    }

    /**
     * Starts computation on the underlying Meteo object and takes over
     * its max irradiation for the next calls.
     *
     * @param latitude - Location latitude.
     * @param elevationAngle - The height of sun as an angle above the horizon.
     * @param hour - Hour index
     */
    @Override
    public void compute(float latitude, float elevationAngle, int hour) {
        // The order matters: the source must compute before its maximum is read, or the previous
        // value would be taken over.
        mMeteo.compute(latitude, elevationAngle, hour);
        mMaxIrradiation = mMeteo.getMaxIrradiation();
    }

    /**
     * Returns current underlying meteo source.
     *
     * @return underlying meteo source
     */
    public PvMeteo getMeteo() {
        return mMeteo;
    }

    @Override
    public Object clone() {
        try {
            PvMaxFieldPowerMeteo clone = (PvMaxFieldPowerMeteo)super.clone();
            clone.mMeteo = (PvMeteo)mMeteo.clone();
            return clone;
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
