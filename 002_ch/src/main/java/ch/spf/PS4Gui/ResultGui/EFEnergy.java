/*
 * Mutable holder that pairs a float value with a short name, a name, a description and a color;
 * the constructor sets all five, and each can be replaced later through its own setter, with no
 * checks and no derived state.
 */
package ch.spf.PS4Gui.ResultGui;

import java.awt.Color;

public class EFEnergy {

	/**
	 * No unit or range is enforced: any float, including NaN or a negative number, is stored
	 * exactly as given.
	 */
	private float mValue;
	private String mShortName;
	private String mName;
	private String mDescription;
	private Color mColor;

	public EFEnergy(float pValue, String pShortName, String pName, String pDescription, Color pColor) {
		mValue = pValue;
		mShortName = pShortName;
		mName = pName;
		mDescription = pDescription;
		mColor = pColor;
	}

	public float getValue() {
		return mValue;
	}

	public void setValue(float pValue) {
		mValue = pValue;
	}

	public String getShortName() {
		return mShortName;
	}

	public void setShortName(String pShortName) {
		mShortName = pShortName;
	}

	public String getName() {
		return mName;
	}

	public void setName(String pName) {
		mName = pName;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String pDescription) {
		mDescription = pDescription;
	}

	public Color getColor() {
		return mColor;
	}

	public void setColor(Color pColor) {
		mColor = pColor;
	}
}
