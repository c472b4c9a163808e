/*
 * Holds module and string counts per tracker in two parallel arrays whose size is fixed by the
 * tracker count given to the constructor, plus a flag that marks an equal layout.
 */
package com.telralix.commons.photovoltaic.layout;

public class StringsLayout {
	
	private int[] mNumberOfModules;
	private int[] mNumberOfStrings;
	
	private boolean mEqual = false;
	
	public StringsLayout(int numberOfTrackers) {
		mNumberOfModules = new int[numberOfTrackers];
		mNumberOfStrings = new int[numberOfTrackers];
	}
	
	public int getNumberOfTrackers() {
		return mNumberOfModules.length;
	}
	
	/**
	 * Returns the live array rather than a copy, so writes to it change this layout directly.
	 */
	public int[] getNumberOfModules() {
		return mNumberOfModules;
	}

	public void setNumberOfModules(int tracker, int numberOfModules) {
		mNumberOfModules[tracker] = numberOfModules;
	}
	
	public int[] getNumberOfStrings() {
		return mNumberOfStrings;
	}
	
	public void setNumberOfStrings(int tracker, int numberOfStrings) {
		mNumberOfStrings[tracker] = numberOfStrings;
	}

	public boolean isEqualLayout() {
		return mEqual;
	}

	public void setEqualLayout(boolean equal) {
		this.mEqual = equal;
	}
	
	/**
	 * Writes the same counts into every tracker slot and then sets the flag; setting one tracker
	 * at a time never clears or sets the flag.
	 */
	public void setEqualLayout(int numberOfModules, int numberOfStrings) {
		for (int i=0; i<mNumberOfModules.length; i++) {
			setNumberOfModules(i, numberOfModules);
			setNumberOfStrings(i, numberOfStrings);
		}
		setEqualLayout(true);
	}
}
