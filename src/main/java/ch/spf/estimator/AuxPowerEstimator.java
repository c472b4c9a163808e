/*
 * Estimates auxiliary power from collector areas, or from net area and collector count.
 */
package ch.spf.estimator;

public interface AuxPowerEstimator {
	
	public abstract float getAuxPower (float pGrossArea, float pApertureArea, 
			float pAbsorberArea);
	
	public abstract float getAuxPower (float pNetArea, float pCollectorNumber);

}
