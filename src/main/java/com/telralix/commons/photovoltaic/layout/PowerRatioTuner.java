package com.telralix.commons.photovoltaic.layout;

import com.telralix.commons.photovoltaic.model.meteo.PvMeteo;

import java.util.Arrays;
import java.util.logging.Logger;

/**
 * Class for default power ratio calculation using solar irradiation per m2.
 *
 */
public class PowerRatioTuner {
	
	protected static Logger sLog = Logger.getLogger("ch.spf.PS4Component.photovoltaic.layout.PowerRatioTuner");

	private static final float sRangeCheckingMinRatio = 0.3f;
	private static final float sRangeCheckingMaxRatio = 5.0f;
	
	private float mDefaultRatio = 1f;
	private float mNormIrradiance = 1000f;
	private float mTargetMaxLossRatio = 0.2f;
	private float mRangeScale = 0.05f;
	private float mTuningFactor = 1f;
	private float mTuningOffset = 0.07f;
	
	private PvMeteo mMeteo;
	
	public PowerRatioTuner(PvMeteo meteo) {
		mMeteo = meteo;
	}

	/**
	 * Returns the optimum power ratio widened by ±mRangeScale, for example 1.2 with scale 0.05
	 * gives [1.14, 1.26]. If meteo or the calculation throws, the failure is only logged and the
	 * range is built around 1.0.
	 */
	public float[] getOptimumPowerRatioRange(float longitudeDegrees, float latitudeDegrees, int timeZone, float correctionFactor) {
		float optimumPowerRatio = 1.0f;

		try {
			
			mMeteo.compute(longitudeDegrees, latitudeDegrees, timeZone);
			
			// Calculate optimum power ratio based on sorted list of irradiance values
			optimumPowerRatio = calculateOptimumPowerRatio(mMeteo.getIrradiancePerQm());
		
			// Correct the power ratio by the given correction factor
			if (correctionFactor > 0f && correctionFactor < 1f) {
				// Only factors strictly between 0 and 1 are applied, so the correction can only
				// raise the ratio, for example 1.2 / 0.8 = 1.5.
				optimumPowerRatio = optimumPowerRatio / correctionFactor;
			}
				
		} catch (Exception e) {
			sLog.warning("Power ratio tuner: failed to calculate optimum power ratio.");
		}
		
		// Return optimum ratio as range, scaled by constant factor.
		return new float[] {
				(1f - mRangeScale) * optimumPowerRatio, 
				(1f + mRangeScale) * optimumPowerRatio
		};
	}
	
	public float getRangeScale() {
		return mRangeScale;
	}

	public void setRangeScale(float scale) {
		mRangeScale = scale;
	}

	/**
	 * Determine optimum power ratio by analyzing irradiance values.
	 * 
	 * The optimum power ratio is calculated so that the loss due to power clipping will be 
	 * less than a target max loss ratio (20% by default).
	 * 
	 * @param irradiances Float array of irradiances.
	 * 
	 * @return Optimum power ratio
	 */
	private float calculateOptimumPowerRatio(float[] irradiances) {
		
		if (irradiances == null || irradiances.length == 0) {
			return mDefaultRatio;
		}
		
		// Sorts a copy so the caller's irradiance array keeps its order.
		float[] sorted = Arrays.copyOf(irradiances, irradiances.length);
		Arrays.sort(sorted);
		
		float sum = 0;
		for (int i=0; i<sorted.length; i++) {
			sum += sorted[i];
		}
		
		// A zero or negative total falls back to the default and avoids dividing by zero below.
		if (sum <= 0) {
			return mDefaultRatio;
		}
		
		float lostIrradiance = 0;
		float powerRatio = 1.0f;
		
		// From highest to lowest irradiance value, sum energy until target max loss ratio is reached
		for (int i=sorted.length-1; i>0; i--) {
			
			// The loop stops before index 0, so the smallest value is never added. If the target
			// share is never reached, 1.0 is returned.
			lostIrradiance += sorted[i];
			
			if (lostIrradiance / sum >= mTargetMaxLossRatio) {
				// The ratio comes from the irradiance where clipping starts, for example (1 * 800
				// / 1000) + 0.07 = 0.87.
				powerRatio = (mTuningFactor * sorted[i] / mNormIrradiance) + mTuningOffset;
				
				// Results outside 0.3 to 5.0 fall back to mDefaultRatio.
				if (powerRatio < sRangeCheckingMinRatio || powerRatio > sRangeCheckingMaxRatio) {
					powerRatio = mDefaultRatio;
				}
				
				break;
			}
		}
		
		return powerRatio;
	}
}
