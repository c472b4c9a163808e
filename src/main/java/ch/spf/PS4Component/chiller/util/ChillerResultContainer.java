/*
 * Holds a chiller's computed results as fourteen float fields, written through public setters and
 * read through IChillerResultContainer. All fields start at zero and each setter overwrites only
 * its own field. Related pairs, such as full and eco power, are therefore never derived from each
 * other here.
 */
package ch.spf.PS4Component.chiller.util;

public class ChillerResultContainer implements IChillerResultContainer {
	
	/**
	 * Field and accessor names keep their spellings (Soluation, Solation, Adsortion); the getter
	 * names are fixed by the interface, so renaming them means changing IChillerResultContainer
	 * too.
	 */
	private float mWeakSoluationConcentration;
	private float mStrongSolationConcentration;
	private float mAdsortionPartLoadCooling;
	private float mAdsortionPartLoadCoolingCOP;
	private float mAdsorptionCoolingPower;
	private float mAdsorptionCoolingEcoPower;
	private float mAdsorptionCOPFull;
	private float mAdsorptionEcoCOP;
	private float mGeneratorPower;
	private float mRejectedPower;
	private float mCoolingPower;
	private float mCOP;
	private float mEcoPower;
	private float mEcoCOP;
	
	public ChillerResultContainer() {
		initValues();
	}
	
	/**
	 * Sets every field to the zero Java already assigns; it is private and called only from the
	 * constructor, so an instance cannot be reset for reuse.
	 */
	private void initValues() {
		mWeakSoluationConcentration = 0;
		mStrongSolationConcentration = 0;
		mAdsortionPartLoadCooling = 0;
		mAdsortionPartLoadCoolingCOP = 0;
		mAdsorptionCoolingPower = 0;
		mAdsorptionCoolingEcoPower = 0;
		mAdsorptionCOPFull = 0;
		mAdsorptionEcoCOP = 0;
		mGeneratorPower = 0;
		mRejectedPower = 0; 
		mCoolingPower = 0;
		mCOP = 0;
		mEcoPower = 0;
		mEcoCOP = 0;
	}
	
	@Override
	public float getWeakSoluationConcentration() {
		return mWeakSoluationConcentration;
	}
	
	@Override
	public float getStrongSolutionConcentration() {
		return mStrongSolationConcentration;
	}
	
	/**
	 * Reads mAdsortionPartLoadCooling, which setAdsortionPartLoadCooling writes; the getter and
	 * setter names differ.
	 */
	@Override
	public float getAdsortionPartLoadCoolingPower() {
		return mAdsortionPartLoadCooling;
	}
	
	@Override
	public float getAdsorptionPartLoadCoolingCOP() {
		return mAdsortionPartLoadCoolingCOP;
	}
	
	@Override
	public float getAdsorptionCoolingPower() {
		return mAdsorptionCoolingPower;
	}
	
	@Override
	public float getAdsorptionCoolingEcoPower() {
		return mAdsorptionCoolingEcoPower;
	}
	
	@Override
	public float getAdsorptionCOPFull() {
		return mAdsorptionCOPFull;
	}
	
	@Override
	public float getAdsorptionEcoCOP() {
		return mAdsorptionEcoCOP;
	}
	
	@Override
	public float getRejectedPower() {
		return mRejectedPower;
	}
	
	@Override
	public float getGeneratorPower() {
		return mGeneratorPower;
	}
	
	@Override
	public float getCoolingPower() {
		return mCoolingPower;
	}
	
	@Override
	public float getCOP() {
		return mCOP;
	}
	
	@Override
	public float getEcoPower() {
		return mEcoPower;
	}
	
	@Override
	public float getEcoCOP() {
		return mEcoCOP;
	}
	
	/**
	 * Setters are declared only on this class, so code holding an IChillerResultContainer
	 * reference can read results but not change them.
	 */
	public void setEcoPower(float pEco) {
		mEcoPower = pEco;
	}
	
	public void setWeakSoluationConcentration(float pConc) {
		mWeakSoluationConcentration = pConc;
	}
	
	/**
	 * Writes the value read by getStrongSolutionConcentration despite the different spelling.
	 */
	public void setStrongSolationConcentration(float pConc) {
		mStrongSolationConcentration = pConc;
	}
	
	public void setAdsortionPartLoadCooling(float pPower) {
		mAdsortionPartLoadCooling = pPower;
	}
	
	public void setAdsortionPartLoadCoolingCOP(float pCOP) {
		mAdsortionPartLoadCoolingCOP = pCOP;
	}
	
	public void setAdsorptionCoolingPower(float pPower) {
		mAdsorptionCoolingPower = pPower;
	}
	public void setAdsorptionCoolingEcoPower(float pPower) {
		mAdsorptionCoolingEcoPower = pPower;
	}
	public void setAdsorptionCOPFull(float pCOP) {
		mAdsorptionCOPFull = pCOP;
	}
	public void setAdsorptionEcoCOP(float pCOP) {
		mAdsorptionEcoCOP = pCOP;
	}
	
	public void setGeneratorPower(float pPower) {
		mGeneratorPower = pPower;
	}
	public void setRejectedPower(float pPower) {
		mRejectedPower = pPower;
	}
	/**
	 * mAdsorptionCoolingPower and mCoolingPower are independent fields; setting one leaves the
	 * other at its previous value.
	 */
	public void setCoolingPower(float pPower) {
		mCoolingPower = pPower;
	}
	
	public void setCOP(float pCOP) {
		mCOP = pCOP;
	}
	
	public void setEcoCOP(float pCOP) {
		mEcoCOP = pCOP;
	}
}
