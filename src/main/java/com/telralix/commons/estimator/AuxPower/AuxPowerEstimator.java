package com.telralix.commons.estimator.AuxPower;

/**
 * Implementations name the third parameter hotWaterTemp, and ShAuxPowerEstimator reads the second
 * one as heat demand.
 */
public interface AuxPowerEstimator {
    
    /**
     * 
     * @param hotWaterDemand (l/day)
     * @param tankVolume (l)
     * @return aux power (kWh/a)
     */
    public float getAuxPower(float hotWaterDemand, float tankVolume, float afr);
    
    /**
     *
     * @parameter hotWaterDemand (l/day)
     * @parameter heatDemand (kWh)
     *
     * @return aux power kWh
     */
    public float getAuxPower(float hotWaterDemand, float heatDemand);
}
