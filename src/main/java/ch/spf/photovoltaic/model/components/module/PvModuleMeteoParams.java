/*
 * Holds the weather inputs one PvModule step uses: irradiance, ambient temperature, a fixed module
 * temperature and wind. When the module's overwrite flag is set, PvModule.compute refills
 * irradiance, ambient temperature and wind from PvMeteo before each step. Otherwise the values set
 * here are used as they stand.
 */
package ch.spf.photovoltaic.model.components.module;

public class PvModuleMeteoParams implements Cloneable
{
    private float irradiancePerQm;
    private float ambientTemperature;
    /**
     * PvModule reads this only when the user parameters ask for a fixed module temperature, and
     * compute never overwrites it.
     */
    private float givenModuleTemperature = 0;
    private float wind;

    public float getIrradiancePerQm()
    {
        return irradiancePerQm;
    }

    public void setIrradiancePerQm(float aIrradiancePerQm)
    {
        irradiancePerQm = aIrradiancePerQm;
    }

    public float getAmbientTemperature()
    {
        return ambientTemperature;
    }

    public void setAmbientTemperature(float aAmbientTemperature)
    {
        ambientTemperature = aAmbientTemperature;
    }

    public float getGivenModuleTemperature()
    {
        return givenModuleTemperature;
    }

    public void setGivenModuleTemperature(float aGivenModuleTemperature)
    {
        givenModuleTemperature = aGivenModuleTemperature;
    }

    public float getWind()
    {
        return wind;
    }

    public void setWind(float aWind)
    {
        wind = aWind;
    }

    @Override
    public Object clone()
    {
        try
        {
            PvModuleMeteoParams result = (PvModuleMeteoParams) super.clone();

            return result;
        }
        catch (CloneNotSupportedException ex)
        {
            return null;
        }
    }

}
