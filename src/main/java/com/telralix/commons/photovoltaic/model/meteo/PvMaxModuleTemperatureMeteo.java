package com.telralix.commons.photovoltaic.model.meteo;

/**
 * Concrete class to find out maximum module temperature of pv generator considering
 * the maximum ambient temperature of the meteo input source together with its maximum irradiance.
 */
public class PvMaxModuleTemperatureMeteo extends PvMaxFieldPowerMeteo {

    /**
     * Constructor clones underlying object.
     *
     * @param meteo - The original data source of irradiation and ambient temperature.
     */
    public PvMaxModuleTemperatureMeteo(PvMeteo meteo) {
        super(meteo);
    }

    /**
     * In this mode a single value is returned for any hour [degrees celsius]
     *
     * @param hour - Hour index (ignored)
     * @return maximum ambient temperature of the underlying meteo source as [degrees celsius]
     */
    @Override
    public float getAmbientTemperature(int hour) {
        // Pairs the highest ambient temperature with the inherited maximum irradiance, even if
        // both never occur at the same moment. This gives the upper bound for module temperature.
        return getMeteo().getMaxAmbientTemperature();
    }

}
