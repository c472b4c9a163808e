/*
 * Holds three inverter efficiency values as floats, each 0 until set, and copies them through
 * clone.
 */
package ch.spf.photovoltaic.model.components.inverter;

/**
 * Subset of PvInverter attributes refering to efficiency measurements.
 */
public class PvInverterEfficiencyParams implements Cloneable
{
    /**
     * PvInverter reads same-named efficiencies from PvInverterTypeParams and substitutes defaults
     * there when they are 0.
     */
    private float eta100;
    private float eta50;
    private float eta10;

    public float getEta100()
    {
        return eta100;
    }

    public void setEta100(float aEta100)
    {
        eta100 = aEta100;
    }

    public float getEta50()
    {
        return eta50;
    }

    public void setEta50(float aEta50)
    {
        eta50 = aEta50;
    }

    public float getEta10()
    {
        return eta10;
    }

    public void setEta10(float aEta10)
    {
        eta10 = aEta10;
    }

    @Override
    public Object clone()
    {
        try
        {
            // A field copy by Object.clone is enough here because every field is a primitive
            // float.
            PvInverterEfficiencyParams result = (PvInverterEfficiencyParams) super.clone();
            return result;
        }
        catch (CloneNotSupportedException ex)
        {
            return null;
        }
    }

}
