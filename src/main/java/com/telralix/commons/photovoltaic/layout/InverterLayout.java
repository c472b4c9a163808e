/*
 * Holds one inverter's datasheet values with per-tracker counts of modules and strings, where
 * index i of each count array describes the same tracker. Totals, modules per string, equality,
 * ordering and combinability are all derived from the inverter id and these two arrays. clone
 * copies the arrays, which lets createBalancedLayout replace the module counts of a copy while the
 * source layout stays as it was.
 */
package com.telralix.commons.photovoltaic.layout;

import ch.spf.util.HashCodeUtil;

import java.util.logging.Logger;

/**
 * A InverterLayout specifies datasheet PV parameters
 * put in an Inverter.
 */
public class InverterLayout implements Cloneable{

	static Logger sLog = Logger.getLogger("ch.spf.PS4Component.photovoltaic.layout.InverterLayout");

	private long mInverterId;
	private String mInverterName;
	private String mInverterProducer;
	private float mInverterMaxDcPower;
	private float mInverterNominalAcPower;
	private int[] mNumberOfTrackers;
	private int[] mNumberOfStrings;
	private int[] mNumberOfModules;
	private int mNumberOfPhases;
	
	public InverterLayout(String aInverterProducer, long aInverterId, String aInverterName, float aInverterMaxDcPower, float aInverterNominalAcPower, int[] aNumberOfTrackers, int aNumberOfPhases, int[] aNumberOfModules, int[] aNumberOfStrings) {
		mInverterId=aInverterId;
		mInverterName=aInverterName;
		mInverterMaxDcPower = aInverterMaxDcPower;
		mInverterNominalAcPower=aInverterNominalAcPower;
		mNumberOfTrackers=aNumberOfTrackers;
		// The module and string counts are copied, so later writes to the caller's arrays do not
		// reach this layout.
		mNumberOfModules=aNumberOfModules.clone();
		mNumberOfStrings=aNumberOfStrings.clone();
		mInverterProducer=aInverterProducer;
		mNumberOfPhases=aNumberOfPhases;
	}
	
	/**
	 * Leaves every array null, so they must be set before totals, equals or compareTo are called;
	 * otherwise those throw a NullPointerException.
	 */
	public InverterLayout(){}
	
	public String getInverterProducerName(){
		return mInverterProducer;
	}
	
	public long getInverterId() {
		return mInverterId;
	}

	public String getInverterName() {
		return mInverterName;
	}

	public float getInverterMaxDcPower() {
		return mInverterMaxDcPower;
	}

	public float getInverterNominalAcPower() {
		return mInverterNominalAcPower;
	}

	public int[] getNumberOfTrackers() {
		return mNumberOfTrackers;
	}

	public int[] getNumberOfStrings() {
		return mNumberOfStrings;
	}

	public int[] getNumberOfModules() {
		return mNumberOfModules;
	}
	/**
	 * Both setters store the given array itself, so the caller and this layout then share it.
	 */
	public void setNumberOfModules(int[] aNumberOfModules) {
		mNumberOfModules=aNumberOfModules;
	}
	public void setNumberOfStrings(int[] aNumberOfStrings) {
		mNumberOfStrings=aNumberOfStrings;
	}

	public int getNumberOfPhases(){
		return mNumberOfPhases;
	}

	public void setInverterId(long mInverterId) {
		this.mInverterId = mInverterId;
	}

	public void setInverterName(String mInverterName) {
		this.mInverterName = mInverterName;
	}

	public void setNumberOfPhases(int aNumberOfPhases) {
		mNumberOfPhases=aNumberOfPhases;
	}

	/**
	 * Adds the per-tracker counts, e.g. {7, 7, 6} gives 20; an empty array gives 0.
	 */
	public int getNumberOfModulesPerInverter(){
		int n=0;
		for(int i=0;i<mNumberOfModules.length;i++){
			n+=mNumberOfModules[i];
		}
		return n;
	}

	public int getNumberOfStringsPerInverter(){
		int n=0;
		for(int i=0;i<mNumberOfStrings.length;i++){
			n+=mNumberOfStrings[i];
		}
		return n;
	}

	/**
	 * Divides entry by entry with integer division, e.g. 21 modules on 2 strings gives 10. The
	 * string array must be at least as long as the module array.
	 */
	public int[] getNumberOfModulesPerString(){
		int[] n=new int[mNumberOfModules.length];
		for(int i=0;i<n.length;i++){
			n[i]=mNumberOfModules[i]/mNumberOfStrings[i];
		}
		return n;
	}
	@Override
	public int hashCode() {
		// Mixes in the inverter id and both count arrays, which are fields that equals also
		// compares.
		int hash=23;
		hash=HashCodeUtil.hash(hash, mInverterId);
		hash=HashCodeUtil.hash(hash, mNumberOfModules);
		hash=HashCodeUtil.hash(hash, mNumberOfStrings);
		return hash;
	}

	/**
	 * The producer is compared only when this layout has one, so a layout without a producer
	 * matches any producer. The arrays must agree in length and in every element.
	 */
	public boolean equals(InverterLayout aLayout){
		if(mInverterProducer!=null && !mInverterProducer.equals(aLayout.getInverterProducerName())){
			return false;
		}
		if(mInverterId!=aLayout.getInverterId()){
			return false;
		}
		if(mNumberOfModules.length!=aLayout.getNumberOfModules().length){
			return false;
		}
		if(mNumberOfStrings.length!=aLayout.getNumberOfStrings().length){
			return false;
		}
		for(int i=0;i<mNumberOfModules.length;i++ ){
			if(mNumberOfModules[i]!=aLayout.getNumberOfModules()[i]){
				return false;
			}
		}
		for(int i=0;i<mNumberOfStrings.length;i++ ){
			if(mNumberOfStrings[i]!=aLayout.getNumberOfStrings()[i]){
				return false;
			}
		}
		return true;
	}

	/**
	 * Orders by total modules, then total strings, inverter id and array lengths, and finally the
	 * module and string entries in turn. For example, 20 modules rank above 18 before strings are
	 * looked at, and the producer never takes part.
	 */
	public int compareTo(InverterLayout aLayout){
		if(getNumberOfModulesPerInverter()>aLayout.getNumberOfModulesPerInverter()){
			return 1;
		}if(getNumberOfModulesPerInverter()<aLayout.getNumberOfModulesPerInverter()){
			return -1;
		}if(getNumberOfStringsPerInverter()>aLayout.getNumberOfStringsPerInverter()){
			return 1;
		}if(getNumberOfStringsPerInverter()<aLayout.getNumberOfStringsPerInverter()){
			return -1;
		}
		if(mInverterId>aLayout.getInverterId()){
			return 1;
		}if(mInverterId<aLayout.getInverterId()){
			return -1;
		}if(mNumberOfModules.length>aLayout.getNumberOfModules().length){
			return 1;
		}if(mNumberOfModules.length<aLayout.getNumberOfModules().length){
			return -1;
		}if(mNumberOfStrings.length>aLayout.getNumberOfStrings().length){
			return 1;
		}if(mNumberOfStrings.length<aLayout.getNumberOfStrings().length){
			return -1;
		}
		for(int i=0;i<mNumberOfModules.length;i++ ){
			if(mNumberOfModules[i]>aLayout.getNumberOfModules()[i]){
				return 1;
			}if(mNumberOfModules[i]<aLayout.getNumberOfModules()[i]){
				return -1;
			}			
		}
		for(int i=0;i<mNumberOfStrings.length;i++ ){
			if(mNumberOfStrings[i]>aLayout.getNumberOfStrings()[i]){
				return 1;
			}if(mNumberOfStrings[i]<aLayout.getNumberOfStrings()[i]){
				return -1;
			}			
		}
		return 0;
	}

	/**
	 * Rejects an equal layout. For a single-tracker layout it also rejects any layout of the same
	 * inverter with the same module total; every other pair counts as combinable.
	 */
	public boolean isCombinableWith(InverterLayout aLayout){
		if(equals(aLayout)){
			return false;
		}
		if(mNumberOfModules.length==1 ){
			if(getInverterId()==aLayout.getInverterId() && getNumberOfModulesPerInverter()==aLayout.getNumberOfModulesPerInverter()){
				return false;
			}
		}
		return true;
	}

	public Object clone(){
		Object result=null;
		try {
			// super.clone copies the fields shallowly, so the three arrays are cloned to keep the
			// copy's counts independent.
			result = super.clone();
			((InverterLayout)result).mNumberOfModules=mNumberOfModules.clone();
			((InverterLayout)result).mNumberOfStrings=mNumberOfStrings.clone();
			((InverterLayout)result).mNumberOfTrackers=mNumberOfTrackers.clone();
			((InverterLayout)result).mInverterProducer=mInverterProducer;
		} catch (CloneNotSupportedException e) {
			result=null;
		}
		return result;
	}

	/**
	 * Returns null unless every tracker has exactly one string.
	 */
	public InverterLayout createBalancedLayout(){
		//all trackers must have a single string, else a balanced tracker would need a longer string
		for(int i=0;i<mNumberOfModules.length;i++){
			if(mNumberOfStrings[i]!=1){
				return null;
			}
		}
		// The copy keeps one string per tracker, so only its module counts are replaced below.
		InverterLayout result=(InverterLayout)clone();
		int numberOfModules=0;
		for(int i=0;i<mNumberOfModules.length;i++){
			numberOfModules+=mNumberOfModules[i];
		}
		int[] layout=new int[mNumberOfModules.length];
		//the modules keep their number, e.g. 20 on 3 trackers give 6, 7, 7
		for(int i=0;i<layout.length;i++){
			// Each share is the total plus the index, divided by the tracker count. This way the
			// shares differ by at most one and add back up to the total.
			layout[i]=(numberOfModules+i)/mNumberOfModules.length;
		}
		result.setNumberOfModules(layout);
		return result;
	}
	
}
