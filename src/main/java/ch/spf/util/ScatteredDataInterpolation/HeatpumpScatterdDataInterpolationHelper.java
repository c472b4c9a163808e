/*
 * Builds the interpolator like its parent does, but first hands the collected data sets to an
 * extrapolation strategy.
 */
package ch.spf.util.ScatteredDataInterpolation;

import ch.spf.util.ScatteredDataInterpolation.ExtrapolationStrategy.ExtrapolationStrategy;
import ch.spf.util.ScatteredDataInterpolation.RBFStrategy.RationalBasisFunction;

public class HeatpumpScatterdDataInterpolationHelper extends
		ScatteredDataInterpolationHelper {

	private ExtrapolationStrategy mStrategy;

	public HeatpumpScatterdDataInterpolationHelper(int dimSpace,
												   ExtrapolationStrategy strategy) {
		super(dimSpace);
		mStrategy = strategy;
	}

	public void prepareScatteredInterpolation(RationalBasisFunction rbfFunction,
			boolean normalize) {
		// Runs before positions and values are read, so any change the strategy makes to the data
		// sets is interpolated.
		mStrategy.finalize(mDataCollection);
		mSDInterpolation = new ScatteredDataInterpolator(this.getPositionMatrix(),
														 this.getValues(), normalize, rbfFunction);
	}	

}
