/*
 * Extends an inverter layout with a module id and name, an inverter count, a power ratio and
 * per-phase inverter counts. The main constructor copies the id, name, arrays and phase count from
 * a given inverter layout and derives the power ratio from them. equals and hashCode add the
 * module id and inverter count to the inherited comparison.
 */
package com.telralix.commons.photovoltaic.layout;

import ch.spf.util.HashCodeUtil;

public class PhotovoltaicLayout extends InverterLayout{

	public static int PHASE1=0;
	public static int PHASE2=1;
	public static int PHASE3=2;
	public static int PHASE12=3;
	public static int PHASE13=4;
	public static int PHASE23=5;
	public static int PHASE123=6;

	private long mModuleId;
	private String mModuleName;
	private int mNumberOfInverters;
	private float mPowerRatio;
	private int[] mNumberOfInvertersOnPhase;

	public PhotovoltaicLayout(InverterLayout aInverterLayout, float aModulePower, int aNumberOfInverters){
		super();
		try{
			setInverterId(aInverterLayout.getInverterId());
			setInverterName(aInverterLayout.getInverterName());
			setNumberOfInverters(aNumberOfInverters);
			// The setters keep the source's arrays themselves, so this layout and the source share
			// their counts.
			setNumberOfModules(aInverterLayout.getNumberOfModules());
			setNumberOfStrings(aInverterLayout.getNumberOfStrings());
			// The producer is not copied, so it stays null and the inherited equals skips the
			// producer check.
			setInverterNominalAcPower(aInverterLayout.getInverterNominalAcPower());
			setNumberOfPhases(aInverterLayout.getNumberOfPhases());
			// Uses float division, e.g. 5000 max DC power over 250 per module times 20 modules
			// gives 1.0. A zero denominator yields Infinity or NaN rather than an exception.
			setPowerRatio(aInverterLayout.getInverterMaxDcPower()/(aModulePower*getNumberOfModulesPerInverter()));
		}
		catch(Exception ex){
			// Any exception is logged, and the layout is kept with whatever fields were set before
			// it.
			sLog.severe(ex.toString());
		}
	}

	public PhotovoltaicLayout(){}

	public String toString(){
		// Uses only the first tracker's entries, so it needs non-empty arrays.
		return ""+mNumberOfInverters+" x "+getInverterName()+" : "+getNumberOfStrings()[0]+" x "+getNumberOfModules()[0]+" x "+mModuleName;
	}
	
	public int[] getNumberOfInvertersOnPhase(){
		return mNumberOfInvertersOnPhase;
	}

	public void setNumberOfInvertersOnPhase(int[] aNumberOfInvertersOnPhase){
		mNumberOfInvertersOnPhase=aNumberOfInvertersOnPhase;
	}

	public long getModule() {
		return mModuleId;
	}

	public void setModuleId(long mModuleId) {
		this.mModuleId = mModuleId;
	}

	public String getModuleName() {
		return mModuleName;
	}

	public void setModuleName(String mModuleName) {
		this.mModuleName = mModuleName;
	}
	
	public int getTotalNumberOfModules(){
		// For example, 20 modules per inverter times 3 inverters gives 60.
		return getNumberOfModulesPerInverter()*getNumberOfInverters(); 
	}

	public int getNumberOfInverters() {
		return mNumberOfInverters;
	}

	public void setNumberOfInverters(int mNumberOfInverters) {
		this.mNumberOfInverters = mNumberOfInverters;
	}

	public float getPowerRatio() {
		return mPowerRatio;
	}

	public void setPowerRatio(float mPowerRatio) {
		this.mPowerRatio = mPowerRatio;
	}
	
	//the nominal AC power is not stored for a photovoltaic layout
	public void setInverterNominalAcPower(float aInverterNominalAcPower){
		
	}
	
	public int hashCode() {
		int hash=super.hashCode();
		hash=HashCodeUtil.hash(hash, mModuleId);
		hash=HashCodeUtil.hash(hash, mNumberOfInverters);
		return hash;
	}

	/**
	 * Overrides Object.equals, unlike the parent's overload. The power ratio, module name and
	 * phase counts take no part in the comparison.
	 */
	public boolean equals(Object aPvLayout){
		if( aPvLayout instanceof PhotovoltaicLayout==false ){
			return false;
		}
		PhotovoltaicLayout pv=(PhotovoltaicLayout)aPvLayout;
		if(super.equals(pv)==false){
			return false;
		}
		if(pv.mModuleId!=this.mModuleId){
			return false;
		}
		if(pv.mNumberOfInverters!=this.mNumberOfInverters){
			return false;
		}
		return true;

	}
	
}
