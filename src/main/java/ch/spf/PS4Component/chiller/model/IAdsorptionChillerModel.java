/*
 * Extends the general sorption chiller contract with an eco-mode part-load variant: it adds its
 * own init method, its own COP and power data set registration, and a compute and get pair for
 * part-load cooling power and COP.
 */
package ch.spf.PS4Component.chiller.model;

import ch.spf.util.ScatteredDataInterpolation.DataSet;
import ch.spf.util.ScatteredDataInterpolation.NDimensionalPoint;
import ch.spf.util.ScatteredDataInterpolation.RBFStrategy.RationalBasisFunction;

public interface IAdsorptionChillerModel extends IGeneralSorptionChillerModel {
	
	void initEcoModeChiller(RationalBasisFunction rbf);
	
	void computeAdsorptionPartLoadCoolingPower(double[] x);
	
	void computeAdsorptionPartLoadCoolingCOP(double[] x);
	
	float getAdsorptionPartLoadCoolingPower();
	
	float getAdsorptionPartLoadCoolingCOP();
	
	void addEcoCOPDataSet(DataSet<NDimensionalPoint> ds);
	
	void addEcoPowerDataSet(DataSet<NDimensionalPoint> ds);

}
