/*
 * Holds one value label for the simulation display, with its position, a fixed 50 by 12 size, the
 * shown text and a tooltip. The main constructor reads the text from a DisplayProperty at a
 * timestep index, or builds a placeholder when the value is invalid. It composes the tooltip from
 * the property's element, translated name, short name and unit. The other constructors either take
 * their validity from the property or take the value and tooltip directly.
 */
package ch.spf.PS4Designer.AnalyseSimulation;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Property.DisplayProperty;

import java.text.DecimalFormatSymbols;

/**
 * Entspricht dem Model aus MVC.
 */
public class LabelData
{
	private int mXPosition;
	private int mYPosition;
	private int mWidth = 50;
	private int mHeight = 12;
	private String mValue;
	private String mTooltip = "";
	public static int PREFERRED_ROW_HEIGHT = 12;

	public LabelData(int xPosition, int yPosition, DisplayProperty displayProperty, int timestepIndex, boolean valid)
	{
		mXPosition = xPosition;
		mYPosition = yPosition;
		if (valid)
			mValue = displayProperty.getTranslatedTimestepValue(timestepIndex);
		else
		{
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			// The placeholder is the locale's NaN symbol twice around its decimal separator,
			// followed by the unit with no space between.
			mValue = dfs.getNaN() + dfs.getDecimalSeparator() + dfs.getNaN() + displayProperty.getTranslatedUnit();
		}
		String shortName = "";
		// An empty short name or unit adds nothing; otherwise they become " (T)" and " [kW]",
		// giving a tooltip such as "element: Name (T) [kW]".
		if (displayProperty.getShortName().length() > 0)
			shortName = " (" + displayProperty.getShortName() + ")";
		String translatedUnit = displayProperty.getTranslatedUnit();
		if (translatedUnit.length() > 0)
			translatedUnit = " [" + translatedUnit + "]";
		mTooltip = displayProperty.getGuiElement().toString()
			+ ": " + Trans.v(displayProperty.getName()) + shortName + translatedUnit;
	}

	public LabelData(int xPosition, int yPosition, DisplayProperty displayProperty, int timestepIndex)
	{
		this(xPosition, yPosition, displayProperty, timestepIndex, displayProperty.getIsValid());
	}

	public LabelData(int xPosition, int yPosition, String value, String tooltip)
	{
		mXPosition = xPosition;
		mYPosition = yPosition;
		mValue = value;
		mTooltip = tooltip;
	}

	public int getXPosition()
	{
		return mXPosition;
	}
	public int getYPosition()
	{
		return mYPosition;
	}
	public String getValue()
	{
		return mValue;
	}
	public String getTooltip()
	{
		return mTooltip;
	}
	public int getWidth()
	{
		return mWidth;
	}
	public int getHeight()
	{
		return mHeight;
	}
}
