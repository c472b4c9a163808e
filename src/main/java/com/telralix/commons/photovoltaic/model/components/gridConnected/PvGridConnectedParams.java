package com.telralix.commons.photovoltaic.model.components.gridConnected;

import com.telralix.commons.computation.ObservableSubjectImpl;

/**
 * Parameters for grid-connected PV systems.
 *
 */
public class PvGridConnectedParams extends ObservableSubjectImpl implements Cloneable {
	/*
	 * Grid-connected PV system parameters
	 */
	private float	mNumberOfInverters;					///< Number of inverters used in this system
	private float	mNumberOfTrackersUsed;				///< Number of used tracker modules in this field
	private float	mGridVoltage;						///< Grid voltage

	/** Constants for cable loss determination methods */
	public static int CABLE_LOSS_METHOD_FACTOR = 0;
	public static int CABLE_LOSS_METHOD_LIST = 1;
	/**
	 * Compared against CABLE_LOSS_METHOD_FACTOR and CABLE_LOSS_METHOD_LIST; the default of 0
	 * selects the factor method.
	 */
	private int		mCableLossMethod;
	private float   mCableLossFactor;
	
	/** Constants and variables for cos phi combined AC connected power */
	public static int COS_PHI_CAPACITIVE = 0;
	public static int COS_PHI_INDUCTIVE = 1;
	/**
	 * The default of 1 makes apparent power equal true power with no reactive power; 0 turns the
	 * cos phi results off.
	 */
	private float mCosPhi = 1.0f;
	private int mCosPhiMode = 0;

	/*
	 * Physical Properties Setter / Getter
	 */
	public float getNumberOfInverters() {
		// The default is 0 until set, which makes every scaled result 0 and the ratios based on
		// nominal power NaN.
		return mNumberOfInverters;
	}

	/**
	 * Sets the number of inverters used in this system
	 * @param number
	 */
	public void setNumberOfInverters(float number) {
		// Observers are notified only on an actual change, so setting the same value again
		// triggers no update.
		if (number != mNumberOfInverters) {
			mNumberOfInverters = number;
			notifyObservers();
		}
	}

	@Deprecated
	public float getNumberOfMppTrackersUsed() {
		return mNumberOfTrackersUsed;
	}

	@Deprecated
	public void setNumberOfMppTrackersUsed( float number ) {
		if( number != mNumberOfTrackersUsed ) {
			mNumberOfTrackersUsed = number;
			notifyObservers();
		}
	}

	public float  getGridVoltage() {
		return mGridVoltage;
	}
	
	/**
	 * Sets the grid voltage (Vn)
	 * @param voltage
	 */
	public void setGridVoltage(float voltage) {
		if (voltage != mGridVoltage) {
			mGridVoltage = voltage;
			notifyObservers();
		}
	}

	public int getCableLossMethod() {
		return mCableLossMethod;
	}

	public void setCableLossMethod(int method) {
		if( method != mCableLossMethod ) {
			mCableLossMethod = method;
			notifyObservers();
		}
	}

	public float getCableLossFactor() {
		return mCableLossFactor;
	}

	public void setCableLossFactor(float cableLossFactor) {
		if( cableLossFactor != mCableLossFactor ) {
			mCableLossFactor = cableLossFactor;
			notifyObservers();
		}
	}
	
	/**
	 * Returns cos phi value for the AC connected power in this system.
	 * @return the value 0 <= cos phi <= 1
	 */
	public float getCosPhi() {
		return mCosPhi;
	}
	
	public void setCosPhi(float cosPhi) {
		if (cosPhi != mCosPhi) {
			mCosPhi = cosPhi;
			notifyObservers();
		}
	}
	
	public int getCosPhiMode() {
		return mCosPhiMode;
	}

	public void setCosPhiMode(int mode) {
		if (mode != mCosPhiMode) {
			mCosPhiMode = mode;
			notifyObservers();
		}
	}
	
	/*
	 * Cloning
	 */
	@Override
	public Object clone() {
		try {
			// All fields are primitives, so the shallow copy holds independent values.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

}
