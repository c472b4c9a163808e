/*
 * Extends the monthly property with a 365-element daily array; subclasses override
 * computeDailyValues, which does nothing here.
 */
package ch.belvotro.MNJava;

public class DailyProperty extends MonthlyProperty {
	protected double[] mDailyValues;
		
	{
		mDailyValues = new double[365];
	}
	
	public void computeDailyValues() throws MeteonormException {
	}

	public double[] getDailyValues() {
		return mDailyValues;
	}
	public void setDailyValues(double[] aDailyValues) {
		mDailyValues = aDailyValues;
	}

}
