/*
 * Extends HourlyProperty with a 13-entry monthly array; computeMonthlyValues does nothing here,
 * and setMonthlyValues accepts any array without a length check.
 */
package ch.belvotro.MNJava;

public class MonthlyProperty extends HourlyProperty {
	
	// Monatswerte: Speicher mit 13 Einträgen
	protected double[] mMonthlyValues = new double[13];
	
	// Monatswerte berechnen
	public void computeMonthlyValues() throws MeteonormException {}

	public double[] getMonthlyValues() { return mMonthlyValues; }
	public void setMonthlyValues(double[] values) { mMonthlyValues = values; }
}
