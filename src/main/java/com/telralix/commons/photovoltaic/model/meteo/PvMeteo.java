package com.telralix.commons.photovoltaic.model.meteo;

/**
 * Source of hourly irradiance, ambient temperature and wind speed. The extracted facts are read
 * after compute() has analysed the raw data.
 */
public interface PvMeteo {
    /**
     * All samples at once. The overload taking a time in seconds returns the entry of its hour.
     */
    float[] getIrradiancePerQm();
    float getIrradiancePerQm(int seconds);
    float getAmbientTemperature(int seconds);
    float getWindSpeed(int seconds);

    /**
     * Extracted fact from data - maximum value found
     *
     * @return irradiation per square meter per time (e.g. W/m^2)
     */
    float getMaxIrradiation();
    /**
     * Extracted fact from data - minimum value found
     *
     * @return ambient temperature [degrees celsius]
     */
    float getMinAmbientTemperature();
    /**
     * Extracted fact from data - maximum value found
     *
     * @return ambient temperature [degrees celsius]
     */
    float getMaxAmbientTemperature();
    /**
     * Extracted fact from data - ambient temperature of the moment of maximum irradiance
     *
     * @return ambient temperature [degrees celsius]
     */
    float getAmbientTemperatureAtMaxIrradiation();

    /**
     * Starts local computation based on raw input data and extracts actual
     * analyzed data for next calls
     *
     * @param latitude - Location Latitude
     * @param sunHeightAngle - Solar elevation angle
     * @param hour - Hour index
     */
    void compute(float latitude, float sunHeightAngle, int hour);

    /**
     * Clones actual object
     *
     * @return clone of this object
     */
    Object clone();
}
