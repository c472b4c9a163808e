package ch.spf.estimator;

/**
 * 
 * This interface will provide the Service of estimate the size of storage Tank.
 *
 */
public interface TankEstimator {
	
	public abstract EstimationType getEstimationType ();
	
	public abstract void setEstimationType (EstimationType pType);
	
	public abstract CollectorSizeType getCollectorSizeType ();
	
	/**
	 * The volume is returned as a whole number.
	 */
	public abstract int getTankVolume (float grossArea, 
									   float hotWaterTemperature);

}
