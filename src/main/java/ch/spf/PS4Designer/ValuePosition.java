/*
 * Holds a text value together with the integer x and y position where it belongs; nothing in the
 * class changes them after construction.
 */
package ch.spf.PS4Designer;

/**
 * Container Klasse für Werte mit deren Position.
 */
public class ValuePosition
{
	private int mXPosition;
	private int mYPosition;
	private String mValue;
	public static int PREFERRED_ROW_HEIGHT = 12;

	public ValuePosition(int xPosition, int yPosition, String value)
	{
		mXPosition = xPosition;
		mYPosition = yPosition;
		mValue = value;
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
}
