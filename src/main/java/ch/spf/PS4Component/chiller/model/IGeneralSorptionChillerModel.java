/*
 * Defines a chiller model that is initialised with a RationalBasisFunction and given power and COP
 * data sets. It then evaluates full-load cooling power and COP for an input vector and exposes
 * each result through a float getter.
 */
package ch.spf.PS4Component.chiller.model;

import ch.spf.util.ScatteredDataInterpolation.DataSet;
import ch.spf.util.ScatteredDataInterpolation.NDimensionalPoint;
import ch.spf.util.ScatteredDataInterpolation.RBFStrategy.RationalBasisFunction;

public interface IGeneralSorptionChillerModel {
	
	void initChiller(RationalBasisFunction rbf);
	
	void computeAdsorptionFullCoolingPower(double[] x);
	
	void computeAdsorptionFullCoolingCOP(double[] x);
	
	float getAdsorptionFullCoolingPower();
	
	float getAdsorptionFullCoolingCOP(); 
	
	void addCOPDataSet(DataSet<NDimensionalPoint> ds);
	
	void addPowerDataSet(DataSet<NDimensionalPoint> ds);

}
