/*
 * Estimates a target ratio band from irradiance. setLocation builds the location's horizon and
 * environment once, then getOptimumPowerRatioRange turns direct and diffuse inputs into plane
 * irradiance values and picks the value at which the highest readings reach a fixed share of the
 * total. Failures fall back to a ratio of 1 and are only logged.
 */
package ch.spf.photovoltaic.layout;

import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.Variant;

import java.util.Arrays;
import java.util.logging.Logger;

public class PowerRatioTuner
{
    protected static Logger sLog = Logger.getLogger("ch.spf.PS4Component.photovoltaic.layout.PowerRatioTuner");

	private Variant mVariant;
	private Location mLocation;

	private float mDefaultRatio, mNormIrradiance, mTargetMaxLossRatio, mRangeScale, mTuningFactor, mTuningOffset;
	private static final float sRangeCheckingMinRatio = 0.3f, sRangeCheckingMaxRatio = 5.0f;

	public PowerRatioTuner( Variant variant, Location location )
	{
		mDefaultRatio = 1;
		mNormIrradiance = 1000;
		mTargetMaxLossRatio = 0.2f;
		mRangeScale = 0.05f;
		mTuningFactor = 1;
		mTuningOffset = 0.07f;
		mVariant = variant;
		// Goes through setLocation so the horizon and environment get built; a failed build is
		// logged, not thrown.
		setLocation( location );
	}

	public void setLocation( Location location )
	{
		mLocation = location;
		try
		{
			mLocation.getHorizon().build();
			mLocation.getExteriorEnvironment().build();
		}
		catch ( Exception e )
		{
            sLog.warning( "Power ratio tuner: initialization failed." );
		}
	}


	public float[] getOptimumPowerRatioRange( float directSrw, float diffuseSrw, int index )
	{
		float ratio = 1;
		try
		{
			float[] planeIrradiance = mLocation.getExteriorEnvironment().computePlaneIrradiance( new float[] { directSrw }, new float[] { diffuseSrw }, null, index, mVariant )[0];
			ratio = calculateOptimumPowerRatio( planeIrradiance );
		}
		catch ( Exception e )
		{
			sLog.warning( "Power ratio tuner: failed to calculate optimum power ratio." );
		}
		// Example: ratio 1.2 with range scale 0.05 gives [1.14, 1.26]; after a failure the ratio
		// stays 1 and the band is [0.95, 1.05].
		return new float[] { ( 1 - mRangeScale ) * ratio, ( 1 + mRangeScale ) * ratio };
	}


	public float getRangeScale()
	{
		return mRangeScale;
	}

	public void setRangeScale( float rangeScale )
	{
		mRangeScale = rangeScale;
	}


	private float calculateOptimumPowerRatio( float[] generatorPowerRatio )
	{
		if ( generatorPowerRatio == null || generatorPowerRatio.length == 0 )
		{
			return mDefaultRatio;
		}
		float result = mDefaultRatio;

		// Sorts a copy so the caller's array keeps its order.
		float[] sortedGeneratorPowerRatio = Arrays.copyOf( generatorPowerRatio, generatorPowerRatio.length );
		Arrays.sort( sortedGeneratorPowerRatio );
		float sum = 0;
		//Determine sum of power values
		for ( int i = 0; i < sortedGeneratorPowerRatio.length; i++ )
		{
			sum += sortedGeneratorPowerRatio[i];
		}
		if ( sum <= 0 )
		{
			return result;
		}
		float compare = 0;
		// Adds values from the largest down until they reach 20 % of the sum. Index 0 is never
		// added, so a one-element array returns the default.
		for ( int j = sortedGeneratorPowerRatio.length - 1; j > 0; j-- )
		{
			compare += sortedGeneratorPowerRatio[j];
			if ( compare / sum >= mTargetMaxLossRatio )
			{
				// Example: values 100, 200, 300, 400 sum to 1000; 400 alone is 40 %, so the ratio
				// is 400 x 1 / 1000 + 0.07 = 0.47, inside the 0.3 to 5 range.
				float powerRatio = sortedGeneratorPowerRatio[j] * mTuningFactor / mNormIrradiance + mTuningOffset;
				if ( powerRatio >= sRangeCheckingMinRatio && powerRatio <= sRangeCheckingMaxRatio )
				{
					result = powerRatio;
				}
				else
				{
					result = mDefaultRatio;
				}
				return result;
			}
		}
		return result;
	}
}
