/*
 * Measures the spread between the highest and lowest of the three phase powers held in a shared
 * PvPhasePowerAccumulator, and reads its limit from that same accumulator.
 */
package ch.spf.photovoltaic.model.components.gridConnectedSeries.validation;

import ch.spf.photovoltaic.model.components.gridConnectedSeries.PvPhasePowerAccumulator;

public class MaxAccumulatedUnbalanced extends AbstractPhaseValidation {
	
	PvPhasePowerAccumulator mAccumulator;
	
	public MaxAccumulatedUnbalanced(PvPhasePowerAccumulator aAccumulator) {
		mAccumulator = aAccumulator;
	}



	@Override
	public float computeActualValue() {
		
		float phasePower[] = mAccumulator.getAccumulatedPhasePower();
		float maxPhasePower=0;
		for (int i=0; i < 3; i++) {
			if (phasePower[i] > maxPhasePower ) {
				maxPhasePower = phasePower[i];
			}
		}
		
		// Seeding with the maximum lets the second pass only lower it.
		float minPhasePower = maxPhasePower;
		for (int i=0; i < 3; i++) {
			if (phasePower[i] < minPhasePower ) {
				minPhasePower = phasePower[i];
			}
		}
		
		// Example: phases {3000, 1500, 2000} give 3000 - 1500 = 1500 W.
		return maxPhasePower - minPhasePower;
	}



	@Override
	public float getLimit() {
		// Float.MAX_VALUE makes the limit unreachable when the check is off.
		return mAccumulator.isUnbalancedPowerChecked() ? mAccumulator.getMaxUnbalancedPower() : Float.MAX_VALUE;
	}

	
	

}
