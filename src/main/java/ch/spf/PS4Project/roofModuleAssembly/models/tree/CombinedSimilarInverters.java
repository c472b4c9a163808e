/*
 * Groups the number of inverters, a flag that marks a new inverter type, and a list of combined
 * string texts into one value object with getters and setters. The constructor with arguments
 * fills in all three values through the setters.
 */
package ch.spf.PS4Project.roofModuleAssembly.models.tree;

import java.util.List;

public class CombinedSimilarInverters
{
	/**
	 * Stays -1 until it is set by the setter or by the constructor with arguments.
	 */
	private int mNumberOfInverters = -1;
	private boolean isNewInverterType = false;
	/**
	 * The list is stored and returned by reference, so changes the caller makes to it show here.
	 */
	private List<StringBuilder> mCombinedStrings = null;

	public CombinedSimilarInverters()
	{
	}

	public CombinedSimilarInverters(final boolean isNewInvType, final int numOfInv,
			final List<StringBuilder> aCombString)
	{
		this.setIsNewInverterType(isNewInvType);
		this.setNumberOfInverters(numOfInv);
		this.setCombinedStrings(aCombString);
	}

	public int getNumberOfInverters()
	{
		return this.mNumberOfInverters;
	}

	public void setNumberOfInverters(final int numberOfInverters)
	{
		this.mNumberOfInverters = numberOfInverters;
	}

	public List<StringBuilder> getCombinedStrings()
	{
		return this.mCombinedStrings;
	}

	public void setCombinedStrings(final List<StringBuilder> combinedStrings)
	{
		this.mCombinedStrings = combinedStrings;
	}

	public boolean isNewInverterType()
	{
		return this.isNewInverterType;
	}

	public void setIsNewInverterType(final boolean isNewInverterType)
	{
		this.isNewInverterType = isNewInverterType;
	}

}
