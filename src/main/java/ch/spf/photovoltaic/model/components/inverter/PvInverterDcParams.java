/*
 * Holds the DC-side limits of an inverter as plain floats, each 0 until set, and copies them
 * through clone.
 */
package ch.spf.photovoltaic.model.components.inverter;

/**
 * Subset of PvInverter attributes refering to DC side.
 */
public class PvInverterDcParams implements Cloneable
{
    /**
     * Nothing here checks these fields. PvInverter.validateParameters reads the same-named values
     * from PvInverterTypeParams, not from this class.
     */
    private float uMppMin;
    private float uMppMax;
    private float uDcMax;
    private float iDcMax;
    private float pDcMax;

    public PvInverterDcParams()
    {
    }

    public float getUMppMin()
    {
        return uMppMin;
    }

    public void setUMppMin(float uMppMin)
    {
        this.uMppMin = uMppMin;
    }

    public float getUMppMax()
    {
        return uMppMax;
    }

    public void setUMppMax(float uMppMax)
    {
        this.uMppMax = uMppMax;
    }

    public float getUDcMax()
    {
        return uDcMax;
    }

    public void setUDcMax(float aUDcMax)
    {
        uDcMax = aUDcMax;
    }

    public float getIDcMax()
    {
        return iDcMax;
    }

    public void setIDcMax(float aIDcMax)
    {
        iDcMax = aIDcMax;
    }

    public float getPDcMax()
    {
        return pDcMax;
    }

    public void setPDcMax(float aPDcMax)
    {
        pDcMax = aPDcMax;
    }

    @Override
    public Object clone()
    {
        try
        {
            // Object.clone copies every float field, so the copy shares no state with this object.
            // Because the class implements Cloneable, the exception branch is not reached.
            PvInverterDcParams result = (PvInverterDcParams) super.clone();
            return result;
        }
        catch (CloneNotSupportedException ex)
        {
            return null;
        }
    }

}
