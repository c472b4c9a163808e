/*
 * Carries the criteria for an inverter and layout search as a plain settings object; it filters
 * nothing itself and only stores what its setters receive. Wrapper-typed settings start null,
 * except the layout limit, which starts at 100. The boolean flags start false and cosPhi starts at
 * 1. Producers sit in an internal list that is only cleared or appended to, never replaced.
 */
package com.telralix.commons.photovoltaic.layout;

import java.util.ArrayList;

public class InverterSelectionFilter{
	/**
	 * The power ratio bounds stay null until set, so an unset bound can be told apart from any
	 * number.
	 */
	private Float minPowerRatio;
	private Float maxPowerRatio;
	/**
	 * Created in the constructor and never reassigned.
	 */
	private ArrayList<String> producerList;
	private Long[] inverters;
	private String producerNameFragment;
	private Boolean withFuse;
	/**
	 * These Boolean wrappers can hold null as well as true and false, unlike the primitive flags
	 * below, so each has three possible states.
	 */
	private Boolean withTransformer;
	private Boolean indoorAssembling;
	private Boolean outdoorAssembling;
	private String dataSource;
	private Integer maxCombine;
	/**
	 * This is the only numeric limit with a non-null default; setting it to null clears it.
	 */
	private Integer maxLayouts=100;
	private Integer maxMppTrackers=null;
	private boolean unbalancedUnequalSuppressed=false;
	private boolean balancedUnequalSuppressed=false;
	private boolean withHistoricInverters=false;
	private boolean withUnavailableInverters=false;
	private boolean thinFilmWithoutTransformer=false;
	
	private float cosPhi=1f;
	/**
	 * The three phase flags are independent booleans, and nothing here stops more than one from
	 * being true at once.
	 */
	private boolean forceNumberOfPhases1=false;
	private boolean forceNumberOfPhases2=false;
	private boolean forceNumberOfPhases3=false;
	
	private boolean mIsFavoriteInverterOnly = false;
	
	public InverterSelectionFilter(){
		producerList=new ArrayList<String>();
	}
	public Long[] getInverters() {
		return inverters;
	}
	/**
	 * Stores the array as given, without a copy, so the caller and this filter share it.
	 */
	public void setInverters(Long[] inverters) {
		this.inverters = inverters;
	}
	public Float getMaxPowerRatio() {
		return maxPowerRatio;
	}
	public void setMaxPowerRatio(Float maxPowerRatio) {
		this.maxPowerRatio = maxPowerRatio;
	}
	public Float getMinPowerRatio() {
		return minPowerRatio;
	}
	public void setMinPowerRatio(Float minPowerRatio) {
		this.minPowerRatio = minPowerRatio;
	}
	public String[] getProducers() {
		if(producerList==null){
			return null;
		}
		// Returns a fresh array, so changing it does not change the filter's producer list.
		return producerList.toArray(new String[0]);
	}
	/**
	 * Replaces the list's contents in order while keeping the same list object. A null array
	 * throws a NullPointerException, and an empty one clears all producers.
	 */
	public void setProducers(String[] producers) {
		this.producerList.clear();
		for(int i=0;i<producers.length;i++){
			this.producerList.add(producers[i]);
		}
	}
	/**
	 * Appends without checking, so the same producer can appear more than once.
	 */
	public void addProducer(String producer){
		this.producerList.add(producer);
	}
	public Boolean getWithFuse() {
		return withFuse;
	}
	public void setWithFuse(Boolean withFuse) {
		this.withFuse = withFuse;
	}
	public Boolean getWithTransformer() {
		return withTransformer;
	}
	public void setWithTransformer(Boolean withTransformer) {
		this.withTransformer = withTransformer;
	}
	public String getDataSource() {
		return dataSource;
	}
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}
	public Boolean getIndoorAssembling() {
		return indoorAssembling;
	}
	public void setIndoorAssembling(Boolean indoorAssembling) {
		this.indoorAssembling = indoorAssembling;
	}
	public Boolean getOutdoorAssembling() {
		return outdoorAssembling;
	}
	public void setOutdoorAssembling(Boolean outdoorAssembling) {
		this.outdoorAssembling = outdoorAssembling;
	}
	public Integer getMaxCombine() {
		return maxCombine;
	}
	public void setMaxCombine(Integer maxCombine) {
		this.maxCombine = maxCombine;
	}
	public Integer getMaxLayouts() {
		return maxLayouts;
	}
	/**
	 * Accepts null, which replaces the default of 100.
	 */
	public void setMaxLayouts(Integer maxLayouts) {
		this.maxLayouts = maxLayouts;
	}
	public Integer getMaxMppTrackers() {
		return maxMppTrackers;
	}
	public void setMaxMppTrackers(Integer maxMppTrackers) {
		this.maxMppTrackers = maxMppTrackers;
	}
	public boolean isUnbalancedUnequalSuppressed() {
		return unbalancedUnequalSuppressed;
	}
	public void setUnbalancedUnequalSuppressed(boolean unbalancedUnequalSuppressed) {
		this.unbalancedUnequalSuppressed = unbalancedUnequalSuppressed;
	}
	public boolean isBalancedUnequalSuppressed() {
		return balancedUnequalSuppressed;
	}
	public void setBalancedUnequalSuppressed(boolean balancedUnequalSuppressed) {
		this.balancedUnequalSuppressed = balancedUnequalSuppressed;
	}
	public boolean isWithHistoricInverters() {
		return withHistoricInverters;
	}
	public void setWithHistoricInverters(boolean withHistoricInverters) {
		this.withHistoricInverters = withHistoricInverters;
	}
	public boolean isWithUnavailableInverters() {
		return withUnavailableInverters;
	}
	public void setWithUnavailableInverters(boolean withUnavailableInverters) {
		this.withUnavailableInverters = withUnavailableInverters;
	}
	public boolean isThinFilmWithoutTransformer() {
		return thinFilmWithoutTransformer;
	}
	public void setThinFilmWithoutTransformer(boolean thinFilmWithoutTransformer) {
		this.thinFilmWithoutTransformer = thinFilmWithoutTransformer;
	}
	public String getProducerNameFragment() {
		return producerNameFragment;
	}
	public void setProducerNameFragment(String producerNameFragment) {
		this.producerNameFragment = producerNameFragment;
	}
	public float getCosPhi() {
		return cosPhi;
	}
	public void setCosPhi(float cosPhi) {
		// Defaults to 1 rather than 0, so a filter left untouched carries a cosPhi of 1.
		this.cosPhi = cosPhi;
	}
	public boolean isForceNumberOfPhases1() {
		return forceNumberOfPhases1;
	}
	public boolean isForceNumberOfPhases2() {
		return forceNumberOfPhases2;
	}
	public boolean isForceNumberOfPhases3() {
		return forceNumberOfPhases3;
	}
	public void setForceNumberOfPhases1(boolean forceNumberOfPhases1) {
		this.forceNumberOfPhases1 = forceNumberOfPhases1;
	}
	public void setForceNumberOfPhases2(boolean forceNumberOfPhases2) {
		this.forceNumberOfPhases2 = forceNumberOfPhases2;
	}
	public void setForceNumberOfPhases3(boolean forceNumberOfPhases3) {
		this.forceNumberOfPhases3 = forceNumberOfPhases3;
	}
	
	public void setIsFavoriteInverterOnly(boolean isFavoriteInverterOnly){
		mIsFavoriteInverterOnly = isFavoriteInverterOnly;
	}
	public boolean getIsFavoriteInverterOnly(){
		return mIsFavoriteInverterOnly;
	}
}
