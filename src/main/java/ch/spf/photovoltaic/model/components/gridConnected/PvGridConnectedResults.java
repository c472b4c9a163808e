package ch.spf.photovoltaic.model.components.gridConnected;

/**
 * Results computed in the PvGridConnected model:
 * irradiance on the gross area, cable losses power
 * (DC or AC), DC power, AC power, nominal power,
 * power ratio, specific power and performance ratio.
 *
 */
public class PvGridConnectedResults implements Cloneable{
	/**
	 * All values are totals over all inverters and stay 0 until PvGridConnected.compute() runs.
	 */
	private float mIrradianceGrossArea;
	private float mDcPower;
	private float mAcPower;
	/**
	 * NaN when the nominal power is 0.
	 */
	private float mPowerRatio;
	private float mSpecificPower;
	private float mPerformanceRatio;
	
	/*
	 * Cable losses.
	 */
	private float mCableLossAcPower;
	/**
	 * Includes loss that exceeded a field's power, which was then clamped to 0.
	 */
	private float mCableLossDcPower;
	
	/**
	 * Already multiplied by the number of inverters.
	 */
	private float mNominalPower;
	
	public float getIrradianceGrossArea() {
		return mIrradianceGrossArea;
	}

	public void setIrradianceGrossArea(float irrGrossArea) {
		mIrradianceGrossArea = irrGrossArea;
	}

	public float getAcPower() {
		return mAcPower;
	}

	public void setAcPower(float acPower) {
		mAcPower = acPower;
	}

	public float getPowerRatio() {
		return mPowerRatio;
	}

	public void setPowerRatio(float powerRatio) {
		mPowerRatio = powerRatio;
	}

	public float getSpecificPower() {
		return mSpecificPower;
	}

	public void setSpecificPower(float specificPower) {
		mSpecificPower = specificPower;
	}

	/**
	 * Holds whatever compute() stored, which can be Infinity or NaN.
	 */
	public float getmPerformanceRatio() {
		return mPerformanceRatio;
	}

	public void setPerformanceRatio(float performanceRatio) {
		mPerformanceRatio = performanceRatio;
	}

	public float getCableLossAcPower() {
		return mCableLossAcPower;
	}

	public void setCableLossAcPower(float cableLossAcPower) {
		this.mCableLossAcPower = cableLossAcPower;
	}

	public float getCableLossDcPower() {
		return mCableLossDcPower;
	}

	public void setCableLossDcPower(float cableLossDcPower) {
		this.mCableLossDcPower = cableLossDcPower;
	}

	public float getDcPower() {
		return mDcPower;
	}

	public void setDcPower(float dcPower) {
		this.mDcPower = dcPower;
	}

	public float getNominalPower() {
		return mNominalPower;
	}

	public void setNominalPower(float nominalPower) {
		mNominalPower = nominalPower;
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
