/*
 * Stores the AC power and efficiency that PvInverter.compute writes after each run, and copies
 * them through clone.
 */
package ch.spf.photovoltaic.model.components.inverter;

/**
 * Calculation results for PV Inverters
 */
public class PvInverterResults implements Cloneable 
{
    /**
     * PvInverter.compute overwrites this on every call, even when the DC power is zero.
     */
    private float mEfficiency;
    private float mAcPower;
    private float mAcVoltage;
    private float mAcCurrent;

    public float getEfficiency()
    {
        return mEfficiency;
    }

    public void setEfficiency(float aEfficiency)
    {
        mEfficiency = aEfficiency;
    }

    public float getAcPower()
    {
        return mAcPower;
    }

    public void setAcPower(float aTotalAcPower)
    {
        mAcPower = aTotalAcPower;
    }

    @Override
    public Object clone()
    {
        try
        {
            // Object.clone copies all four float fields, which gives an independent snapshot.
            PvInverterResults result = (PvInverterResults) super.clone();

            return result;
        }
        catch (CloneNotSupportedException ex)
        {
            return null;
        }
    }
}
