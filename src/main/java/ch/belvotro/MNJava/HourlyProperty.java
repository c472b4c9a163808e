/*
 * Base class holding 8760 hourly values; computeHourlyValues does nothing here and subclasses
 * override it.
 */
package ch.belvotro.MNJava;

public class HourlyProperty {

	protected double[] mHourlyValues;
	
	{
		mHourlyValues = new double[8760];
	}
	
	
	public void computeHourlyValues() throws MeteonormException {
	}
	
	public double[] getHourlyValues() {
		return mHourlyValues;
	}
	
	public void setHourlyValues(double[] aHourlyValues) {
		mHourlyValues = aHourlyValues;
	}

}
