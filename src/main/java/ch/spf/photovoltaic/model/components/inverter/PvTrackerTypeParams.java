/*
 * Describes one tracker type of an inverter: its DC current limit and how many identical instances
 * it has.
 */
package ch.spf.photovoltaic.model.components.inverter;

public class PvTrackerTypeParams implements Cloneable
{
    private int numberOfInstances;
    private float iDcMax;

    public PvTrackerTypeParams()
    {
        // The count defaults to one instance, so a newly added tracker counts once without further
        // setup.
        numberOfInstances = 1;
    }

    public float getIDcMax()
    {
        return iDcMax;
    }

    public void setIDcMax(float aIDcMax)
    {
        iDcMax = aIDcMax;
    }

    public int getNumberOfInstances()
    {
        return numberOfInstances;
    }

    public void setNumberOfInstances(int aNumberOfInstances)
    {
        numberOfInstances = aNumberOfInstances;
    }

    @Override
    public Object clone()
    {
        try
        {
            // Both fields are primitives, so Object.clone gives an independent copy.
            PvTrackerTypeParams result = (PvTrackerTypeParams) super.clone();
            return result;
        }
        catch (CloneNotSupportedException ex)
        {
            return null;
        }
    }
    
}
