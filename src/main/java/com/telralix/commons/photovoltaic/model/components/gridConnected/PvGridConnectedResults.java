package com.telralix.commons.photovoltaic.model.components.gridConnected;

/**
 * Results for the grid-connected PV system
 */
public class PvGridConnectedResults implements Cloneable {
	///< average irradiance energy for perez transposition
	private float mIrradianceGrossArea;	// GACF kWh(/m2)
	///< DC power after loss and max power tracking in the modules
	private float mDcPower;
	///< AC power produced by the Inverter
	private float mAcTruePower;			///< <EemAC> kWh
	///< Cos PHI AC complex power 
	private float mAcReactivePower;
	/**
	 * Apparent and reactive power are only written when cos phi is not 0.
	 */
	private float mAcApparentPower;
	///< the ratio of the sum of the DC input rated power of the array(s) to the AC rated power of the GCI
	private float mPowerRatio;
	///< the ratio of the produced AC energy, in kWhac divided by the array nominal power, in kWp
	private float mSpecificPower;		///< Pspec = Pac / (PDCN * 3600) 1/s; normalized to array nominal power
	///< Ratio of the end-user yield (YF) to the reference yield (YR)	kWh / kWp
	///< PR = Pac / (PDCN * G)
	private float mPerformanceRatio;	
	
	/**
	 * Both cable losses hold the per-inverter loss multiplied by the number of inverters.
	 */
	private float mCableLossAcPower;
	private float mCableLossDcPower;
	
	
	/// The sum of the nominal powers of the PV modules installed, at STC conditions (T25, 1000W/m2)
	private float mNominalPower;

	
	/*
	 * Power Results
	 */
	public float getIrradianceGrossArea() {
		return mIrradianceGrossArea;
	}
	
	/**
	 * Sets the average irradiance per m2 for the connected field
	 * 
	 * @param irradiance 
	 */
	public void setIrradianceGrossArea(float irradiance) {
		// PvGridConnected stores the sum over all fields multiplied by the number of inverters
		// here.
		this.mIrradianceGrossArea = irradiance;
	}
	
	/**
	 * Returns the AC true power injected into the grid at the defined
	 * cosPhi.
	 * @return the AC power injected in W
	 */
	public float getAcTruePower() {
		// This is the per-inverter AC power after cable losses and the PDcMax cap, multiplied by
		// the number of inverters.
		return mAcTruePower;
	}
	
	/**
	 * Sets the loss corrected AC power computed in this system.
	 * 
	 * @param power
	 */
	public void setAcTruePower(float power) {
		this.mAcTruePower = power;
	}

	/**
	 * Returns the AC reactive power forced into the grid at the defined
	 * cosPhi.
	 * @return the AC power injected in VAr
	 */
	public float getAcReactivePower() {
		return mAcReactivePower;
	}
	
	public void setAcReactivePower(float power) {
		this.mAcReactivePower = power;
	}

	/**
	 * 
	 * @return the AC apparent power according to selected cosPhi
	 */
	public float getAcApparentPower() {
		return mAcApparentPower;
	}
	
	public void setAcApparentPower(float power) {
		this.mAcApparentPower = power;
	}

	/**
	 * Returns the power ratio computed in this system.
	 * @return the power ratio
	 */
	public float getPowerRatio() {
		return mPowerRatio;
	}
	
	/**
	 * Sets the power ratio computed in this system.
	 * 
	 * @param power
	 */
	public void setPowerRatio(float power) {
		this.mPowerRatio = power;
	}
	
	/**
	 * The ratio of produced AC energy [kWhAC] divided by the array nominal power [kWp]
	 * @return power in 1/s normalized to array nominal power
	 */
	public float getSpecificPower() {
		// This is set per time step, in 1/s, against the nominal power of all inverters.
		return mSpecificPower;
	}
	
	public void setSpecificPower(float power) {
		mSpecificPower = power;
	}
	
	/**
	 * Performance ratio (efficiency index of a PV plant).
	 * @return The PR = productionEnergyAC / (PDcN * G)
	 */
	public float getmPerformanceRatio() {
		// The getter carries the m prefix, so callers must use getmPerformanceRatio.
		return mPerformanceRatio;
	}
	
	/**
	 * Sets the performance ratio for the current computed time step.
	 * @param ratio
	 */
	public void setPerformanceRatio(float ratio) {
		this.mPerformanceRatio = ratio;
	}
	
	/*
	 *  Cable Loss Results
	 */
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
	
	/**
	 * 
	 * @return the DC power fed to the inverters
	 */
	public float getDcPower() {
		return mDcPower;
	}
	
	public void setDcPower(float dcPower) {
		this.mDcPower = dcPower;
	}
	
	/*
	 *  Nominal Power
	 */
	public float getNominalPower() {
		return mNominalPower;
	}
	
	public void setNominalPower(float nominalPower) {
		this.mNominalPower = nominalPower;
	}
	
	/*
	 *  Cloning
	 */
	@Override
	public Object clone() {
		try {
			// Every field is a primitive float, so the copy shares no state with the original.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

}
