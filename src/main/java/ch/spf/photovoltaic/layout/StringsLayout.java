/*
 * Holds module and string counts per tracker in two arrays whose length is fixed at construction,
 * with a flag telling whether every tracker got the same counts.
 */
package ch.spf.photovoltaic.layout;

public class StringsLayout {
	private int[] mNumberOfModules;
	private int[] mNumberOfStrings;
	private boolean mEqual = false;
	
	public StringsLayout(int number) {
		mNumberOfModules = new int[number];
		mNumberOfStrings = new int[number];
	}

	public int getNumberOfTrackers() {
		return mNumberOfModules.length;
	}

	public int[] getNumberOfModules() {
		return mNumberOfModules;
	}

	/**
	 * An index outside 0 to number-1 throws ArrayIndexOutOfBoundsException.
	 */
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


	/**
	 * Only sets the flag; the per-tracker counts stay as they are.
	 */
	public void setEqualLayout(boolean equal) {
		mEqual = equal;
	}

	public void setEqualLayout(int numberOfModules, int numberOfStrings) {
		for (int i=0; i < mNumberOfModules.length; i++) {
			setNumberOfModules(i, numberOfModules);
			setNumberOfStrings(i, numberOfStrings);
		}
		setEqualLayout(true);
	}

}
