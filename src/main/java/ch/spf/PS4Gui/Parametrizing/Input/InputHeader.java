/*
 * Columns of the input table, in ordinal order, each with a header label and a preferred pixel
 * width.
 */
package ch.spf.PS4Gui.Parametrizing.Input;

import ch.spf.PS4Gui.Trans;

public enum InputHeader {
	/**
	 * Ordinal 0 is VALUE and ordinal 1 is RANGE; InputModel maps column indexes to constants by
	 * this order.
	 */
	VALUE(Trans.v("Eingangsgroesse"),500),
	RANGE(Trans.v("Bereich"),250);

	public String mDescription;
	public int mColumnSize;

	InputHeader(String description, int columnSize){
		mDescription = description;
		mColumnSize = columnSize;
	}

	public String getDescription(){
		return mDescription;
	}
	
	public int getColumnSize(){
		return mColumnSize;
	}
}
