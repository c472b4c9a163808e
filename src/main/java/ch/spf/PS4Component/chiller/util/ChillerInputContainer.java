/*
 * Mutable holder for chiller inputs: two mass flow rates, three inlet temperatures, the current
 * chilling demand and a Celsius offset, all stored as floats without conversion or checks.
 */
package ch.spf.PS4Component.chiller.util;

public class ChillerInputContainer {

	private float mChilledWaterMassFlowRate;
	private float mCoolingWaterMassFlowRate;
	private float mChilledWaterInletTemp;
	private float mCoolingWaterInletTemp;
	private float mHotWaterInletTemp;
	private float mCurrentChillingDemand;
	/**
	 * Kept beside the temperatures but not applied to them here; each temperature is returned
	 * exactly as it was set.
	 */
	private float mCelsiusOffset;
	
	/**
	 * Every getter returns 0 until its setter is called, since there is no constructor and the
	 * fields keep Java's default value.
	 */
	public float getChilledWaterMassFlowRate() {
		return mChilledWaterMassFlowRate;
	}
	
	/**
	 * Setters accept any float, including negative or NaN values, with no validation.
	 */
	public void setChilledWaterMassFlowRate(float pChilledWaterMassFlowRate) {
		mChilledWaterMassFlowRate = pChilledWaterMassFlowRate;
	}
	
	public float getCoolingWaterMassFlowRate() {
		return mCoolingWaterMassFlowRate;
	}
	
	public void setCoolingWaterMassFlowRate(float pCoolingWaterMassFlowRate) {
		mCoolingWaterMassFlowRate = pCoolingWaterMassFlowRate;
	}
	
	public float getChilledWaterInletTemp() {
		return mChilledWaterInletTemp;
	}
	
	public void setChilledWaterInletTemp(float pChilledWaterInletTemp) {
		mChilledWaterInletTemp = pChilledWaterInletTemp;
	}
	
	public float getCoolingWaterInletTemp() {
		return mCoolingWaterInletTemp;
	}
	
	public void setCoolingWaterInletTemp(float pCoolingWaterInletTemp) {
		mCoolingWaterInletTemp = pCoolingWaterInletTemp;
	}
	
	public float getHotWaterInletTemp() {
		return mHotWaterInletTemp;
	}
	
	public void setHotWaterInletTemp(float pHotWaterInletTemp) {
		mHotWaterInletTemp = pHotWaterInletTemp;
	}
		
	public float getCurrentChillingDemand() {
		return mCurrentChillingDemand;
	}
	
	public void setCurrentChillingDemand(float pCurrentChillingDemand) {
		mCurrentChillingDemand = pCurrentChillingDemand;
	}
	
	public float getCelsiusOffset() {
		return mCelsiusOffset;
	}
	
	public void setCelsiusOffset(float pCelsiusOffset) {
		mCelsiusOffset = pCelsiusOffset;
	}
	
}
