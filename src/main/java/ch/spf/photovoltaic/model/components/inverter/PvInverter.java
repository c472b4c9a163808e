/*
 * Turns a DC input power into an AC power and an efficiency for one PV inverter. It reads its
 * settings from PvInverterTypeParams and writes the outcome into PvInverterResults.
 * validateParameters is meant to run first: it rejects a missing or empty tracker list and fills a
 * zero DC limit, zero efficiencies and a zero phase count with defaults. compute first derives
 * three loss coefficients from the efficiency values. It then evaluates them at the load ratio of
 * the DC power last passed to setDcPower.
 */
package ch.spf.photovoltaic.model.components.inverter;

import ch.spf.photovoltaic.model.MultiPort;
import ch.spf.photovoltaic.model.exceptions.InvalidParameterException;

/**
 * This component models a PV Inverter with a given input named DC power and an ac output port.
 */
public class PvInverter extends MultiPort implements Cloneable
{
    private PvInverterTypeParams mTypeParams;
    private PvInverterResults mResults;

    private float mDcPower;

    public PvInverter()
    {
        mTypeParams = new PvInverterTypeParams();
        mResults = new PvInverterResults();
    }

    public void validateParameters() throws InvalidParameterException
    {
        if (mTypeParams.getTrackerTypeList() == null)
            throw new InvalidParameterException();
        if (mTypeParams.getTrackerTypeList().size() == 0)
            throw new InvalidParameterException();
        // A zero DC limit is filled from the nominal AC power, e.g. PAcN 5000 gives PDcMax 5750.
        if (mTypeParams.getPDcMax() == 0)
            mTypeParams.setPDcMax(1.15f * mTypeParams.getPAcN());
        if (mTypeParams.getEta100() == 0)
            mTypeParams.setEta100(90.5f);
        if (mTypeParams.getEta50() == 0)
            mTypeParams.setEta50(90.7f);
        if (mTypeParams.getEta10() == 0)
            mTypeParams.setEta10(87);
        if (mTypeParams.getNumberOfPhases() == 0)
            mTypeParams.setNumberOfPhases(1);
    }

    /**
     * computeInverterEfficiency recomputes these coefficients at the start of every compute call,
     * and compute is their only reader.
     */
    private float pSelf;
    private float vLoss;
    private float rLoss;

    public void compute()
    {
        computeInverterEfficiency();
        float eta, pAc = 0, _K;
        // This is the load ratio against 1.2 times nominal AC power: DC 6000 with PAcN 5000 gives
        // _K = 1. This is float division, so a zero PAcN yields an infinite or NaN ratio rather
        // than an exception.
        _K = mDcPower / (1.2f * mTypeParams.getPAcN());
        eta = _K / ((_K + pSelf + vLoss * _K + rLoss * _K * _K) * 100);
        // Zero or negative DC power leaves pAc at 0, but the efficiency computed above is still
        // stored.
        if (mDcPower > 0)
            pAc += mDcPower * eta;
        //TODO compute inverter current 
        mResults.setAcPower(pAc);
        mResults.setEfficiency(eta);
    }

    private void computeInverterEfficiency()
    {
        float eta10 = mTypeParams.getEta10(), eta50 = mTypeParams.getEta50(), eta100 = mTypeParams.getEta100();
        // These coefficients depend only on the three efficiencies, so they stay the same from
        // call to call unless the type parameters change.
        pSelf = (float) (0.05 * (eta10 * eta50 * -0.4 + eta50 * eta100 * -0.5 - eta10 * eta100 * -0.9) / (eta10 * eta50 * eta100 * -0.4 * -0.9 * -0.5));// total self-consumption: 5% of PacN
        vLoss = (float) ((eta10 * eta50 * -0.4 * (eta100 * -0.5 * -0.9 + 0.6) + eta10 * eta100 * 0.5 * 0.99 + eta50 * eta100 * 0.1 * -0.75) / (eta10 * eta50 * eta100 * -0.4 * -0.9 * 0.5)); // linear - losses 
        rLoss = (float) ((eta10 * (eta50 * 1 * -0.4 + eta100 * 0.5 * 0.9) + eta50 * eta100 * 0.1 * -0.5) / (eta10 * eta50 * eta100 * 0.36 * -0.5)); // square loss (resistive loss)
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    public PvInverterTypeParams getTypeParams()
    {
        return mTypeParams;
    }

    public void setTypeParams(PvInverterTypeParams aTypeParams)
    {
        mTypeParams = aTypeParams;
    }

    public PvInverterResults getResults()
    {
        return mResults;
    }

    public void setResults(PvInverterResults mResults)
    {
        this.mResults = mResults;
    }

    public float getDcPower()
    {
        return mDcPower;
    }

    public void setDcPower(float aDcPower)
    {
        mDcPower = aDcPower;
    }

    /**
     * Custom clone method that calls Object.clone and then clones the mTypeParams
     * and mResults fields 
     */
    @Override
    public Object clone()
    {
        try
        {
            PvInverter result = (PvInverter) super.clone();
            // The type parameters and results are replaced by their own clones, so the copy can be
            // changed without touching this inverter.
            result.mTypeParams = (PvInverterTypeParams) mTypeParams.clone();
            result.mResults = (PvInverterResults) mResults.clone();
            return result;
        }
        catch (CloneNotSupportedException ex)
        {
            return null;
        }
    }
}
