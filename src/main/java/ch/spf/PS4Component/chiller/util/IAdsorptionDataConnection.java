/*
 * Supplies power, COP and eco-variant interpolation data sets of n-dimensional points, plus a
 * createDataSets call to build them.
 */
package ch.spf.PS4Component.chiller.util;

import ch.spf.util.ScatteredDataInterpolation.DataSet;
import ch.spf.util.ScatteredDataInterpolation.NDimensionalPoint;

public interface IAdsorptionDataConnection {

	DataSet<NDimensionalPoint> getPowerSet();
	
	DataSet<NDimensionalPoint> getEcoPowerSet();

	DataSet<NDimensionalPoint> getCOPSet();
	
	DataSet<NDimensionalPoint> getEcoCOPSet();
	
	void createDataSets();
	
}
