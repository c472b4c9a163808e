/*
 * Extends DailyProperty with a 525600-entry minute series (60·24·365); computeMinuteValues does
 * nothing here, and the setter replaces the array without checking its length.
 */
package ch.belvotro.MNJava;

public class MinuteProperty extends DailyProperty {
	
	// Minutenwerte: Speicher für alle 525600 Jahreswerte (Minutenauflösung)
	protected double[] mMinuteValues = new double[60*24*365];
	
	public void computeMinuteValues() throws MeteonormException {}
	
	public double[] getMinuteValues() { return mMinuteValues; }
	public void setMinuteValues(double[] values) { mMinuteValues = values; }
}
