/*
 * Describes an inverter type: its identity, DC and AC voltage and power limits, phase count, three
 * efficiency values and a list of tracker descriptions. PvInverter reads it in validateParameters,
 * which replaces a zero PDcMax, zero efficiencies and a zero phase count with defaults. PvInverter
 * also reads it in compute, where PAcN and the efficiencies shape the AC result. clone copies the
 * tracker list and each of its entries, so those can be changed on the copy independently.
 */
package ch.spf.photovoltaic.model.components.inverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters of physical PV inverters
 */
public class PvInverterTypeParams implements Cloneable
{
    private long id;
    private String name;
    private List<PvTrackerTypeParams> trackerTypeList;
    private float uMppMin;
    private float uMppMax;
    private float uDcMax;
    private float pDcMax;
    private float pAcN;
    private float uAcN;
    private float uAcMin;
    private float uAcMax;
    private int numberOfPhases;
    private float eta100;
    private float eta50;
    private float eta10;

    public PvInverterTypeParams()
    {
        // The list starts empty rather than null. PvInverter.validateParameters still rejects it
        // until at least one tracker is added through the list returned by getTrackerTypeList.
        trackerTypeList = new ArrayList<PvTrackerTypeParams>();
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String aName)
    {
        name = aName;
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

    public float getPDcMax()
    {
        return pDcMax;
    }

    public void setPDcMax(float aPDcMax)
    {
        pDcMax = aPDcMax;
    }

    public float getPAcN()
    {
        return pAcN;
    }

    public void setPAcN(float aPAcN)
    {
        pAcN = aPAcN;
    }

    public float getUAcN()
    {
        return uAcN;
    }

    public void setUAcN(float aUAcN)
    {
        uAcN = aUAcN;
    }

    public float getUAcMin()
    {
        return uAcMin;
    }

    public void setUAcMin(float aUAcMin)
    {
        uAcMin = aUAcMin;
    }

    public float getUAcMax()
    {
        return uAcMax;
    }

    public void setUAcMax(float aUAcMax)
    {
        uAcMax = aUAcMax;
    }

    public int getNumberOfPhases()
    {
        return numberOfPhases;
    }

    public void setNumberOfPhases(int aNumberOfPhases)
    {
        numberOfPhases = aNumberOfPhases;
    }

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

    /**
     * Returns the live list, not a copy, so callers add or remove trackers on it directly; the
     * class has no setter for it.
     */
    public List<PvTrackerTypeParams> getTrackerTypeList()
    {
        return trackerTypeList;
    }

    @Override
    public Object clone()
    {
        try
        {
            PvInverterTypeParams result = (PvInverterTypeParams) super.clone();
            // A null name stays null in the copy.
            result.name = this.name == null ? null : new String(this.name);
            // A fresh list is filled with a clone of each tracker, so changes to the copy's
            // trackers do not reach this object. An empty list gives an empty copy.
            result.trackerTypeList = new ArrayList<PvTrackerTypeParams>();
            for (PvTrackerTypeParams tracker : trackerTypeList)
            {
                result.trackerTypeList.add((PvTrackerTypeParams) tracker.clone());
            }
            return result;
        }
        catch (CloneNotSupportedException ex)
        {
            return null;
        }
    }
}
