/*
 * Holds a unit description made of a scale, a currency flag, a unit type and a currency type,
 * along with an attached list of results; every field can be read and replaced after construction.
 */
package ch.spf.util;

import java.util.List;

public class UnitParameters {
	
	private int mScale;
	private boolean mHasCurrency;
	private int mUnitType;
	private int mCurrencyType;
	private List<Object> mResults;

	public UnitParameters(int scale, boolean hasCurrency, int unitType, int currencyType, List<Object> results) {
		mScale = scale;
		mHasCurrency = hasCurrency;
		mUnitType = unitType;
		mCurrencyType = currencyType;
		mResults = results;
	}
	
	/**
	 * Compares only the four unit fields and ignores the results list, so two instances with
	 * different results still count as equal; a null argument throws a NullPointerException.
	 */
	public boolean isEqual(UnitParameters unit) {
		boolean ret = true;		
		
		ret = ret && unit.getScale() == mScale;
		ret = ret && unit.getHasCurrency() == mHasCurrency;
		ret = ret && unit.getUnitType() == mUnitType;
		ret = ret && unit.getCurrencyType() == mCurrencyType;
		
		return ret;
	}

	public int getScale() {
		return mScale;
	}

	public void setScale(int scale) {
		mScale = scale;
	}

	public boolean getHasCurrency() {
		return mHasCurrency;
	}

	public void setHasCurrency(boolean hasCurrency) {
		mHasCurrency = hasCurrency;
	}

	public int getUnitType() {
		return mUnitType;
	}

	public void setUnitType(int unitType) {
		mUnitType = unitType;
	}

	public int getCurrencyType() {
		return mCurrencyType;
	}

	public void setCurrencyType(int currencyType) {
		mCurrencyType = currencyType;
	}

	public List<Object> getResults() {
		return mResults;
	}

	public void setResults(List<Object> results) {
		mResults = results;
	}

}
