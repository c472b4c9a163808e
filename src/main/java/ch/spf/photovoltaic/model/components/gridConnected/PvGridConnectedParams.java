package ch.spf.photovoltaic.model.components.gridConnected;

/**
 * Input parameters used in the PvGridConnected model.
 * Contains the number of inverters present in the model,
 * the desired voltage at the grid coupling point and the
 * number of used MPP-trackers.
 * 
 * Provides the possibility to model the global cable loss (method CABLE_LOSS_METHOD_FACTOR)
 * or the cable loss for every cable present in the system (CABLE_LOSS_METHOD_LIST).
 * In the second case, a cable list must be given.
 * 
 *
 */
public class PvGridConnectedParams implements Cloneable{
	/**
	 * compute() tests only these two values; any other method value applies no cable loss.
	 */
	public static int CABLE_LOSS_METHOD_FACTOR = 0;
	public static int CABLE_LOSS_METHOD_LIST = 1;
	
	/**
	 * The default is 0, which makes every scaled result of PvGridConnected 0.
	 */
	private float mNumberOfInverters;
	private float mNumberOfTrackersUsed;
	/**
	 * Voltage used in the AC cable set equations, not for the inverter.
	 * This voltage is, for example, the supposed constant grid voltage
	 * at the grid coupling point.
	 */
	private float mGridVoltage;
	
	/**
	 * The default 0 equals CABLE_LOSS_METHOD_FACTOR; with the default factor of 0, no loss is
	 * applied.
	 */
	private int mCableLossMethod;
	/**
	 * A dimensionless factor in the quadratic loss, relative to 1.2 times the inverter's nominal
	 * AC power.
	 */
	private float mCableLossFactor;
	
	public float getNumberOfInverters() {
		return mNumberOfInverters;
	}

	public void setNumberOfInverters(float numberOfInverters) {
		mNumberOfInverters = numberOfInverters;
	}

	public float getNumberOfMppTrackersUsed() {
		return mNumberOfTrackersUsed;
	}
	
	public void setNumberOfMppTrackersUsed(float numberOfMppTrackersUsed) {
		mNumberOfTrackersUsed = numberOfMppTrackersUsed;
	}

	public float getGridVoltage() {
		return mGridVoltage;
	}

	public void setGridVoltage(float gridVoltage) {
		mGridVoltage = gridVoltage;
	}

	public int getCableLossMethod() {
		return mCableLossMethod;
	}

	public void setCableLossMethod(int cableLossMethod) {
		mCableLossMethod = cableLossMethod;
	}

	public float getCableLossFactor() {
		return mCableLossFactor;
	}

	public void setCableLossFactor(float cableLossFactor) {
		mCableLossFactor = cableLossFactor;
	}

	/**
	 * Note: it is enough to call "super.clone()" because
	 * the parameters are of primitive type.
	 */
	public Object clone() {
		// The class implements Cloneable, so null is never returned.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
