/*
 * Collector sizing contract: daily and yearly hot water demand from a head count, and collector
 * size from demand, tank, temperature, insolation and orientation. EstimatorFactory sets the
 * region on a shared instance before returning it, so that instance keeps the last region set.
 */
package ch.spf.estimator;

public interface CollectorEstimator {
	
	public float getDailyHotWaterDemand (int pPeopleNumbers);
	
	public float getYearlyHotWaterDemand (int pPeopleNumbers);
	
	public float getCollectorSize (float pDailyHotWaterDemand, 
								   float pYearlyHotWaterDemand, 
								   float pTankVolume, 
								   float pInnerTankHeight, 
								   float pInputTemperature, 
								   float pInsolation,
								   float pCollectorSlope, 
								   float pCollectorAzimut);
	
	/**
	 * Set the type of region 
	 * @param pRegionTyp
	 */
	public abstract void setRegionType (RegionType pRegionTyp);
	
	/*
	 * Get Estimation Type.
	 */
	public abstract EstimationType getEstimationType ();
	
	/*
	 * set Estimation Type.
	 */
	public abstract void setEstimationType (EstimationType pType);
	
	public CollectorSizeType getCollectorSizeType ();

}
