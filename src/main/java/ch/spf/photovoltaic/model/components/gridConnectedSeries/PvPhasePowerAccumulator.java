package ch.spf.photovoltaic.model.components.gridConnectedSeries;

import ch.spf.photovoltaic.model.components.gridConnected.PvGridConnected;

/**
 * Class to hold the three phase powers summed over all inverters
 * connected to one phase.
 *
 */
public class PvPhasePowerAccumulator {

	/**
	 * Array to hold the accumulated power per phase 
	 */
	private float mAccumulatedPhasePower[];
	
	
	/**
	 * Maximal power that can unbalance the phases
	 */
	private float mMaxUnbalancedPower = 4600.0f;
	
	/**
	 * Flag whether the max phase power is considered
	 */
	private boolean mCheckUnbalancedPower = true;
	
	
	
	/**
	 * All three phase sums start at 0 W.
	 */
	public PvPhasePowerAccumulator() {
		mAccumulatedPhasePower = new float[3];
	}

	
	
	/**
	 * Adds the power of the inverters on the three phases to the accumulated
	 * phase powers of this object.
	 * Two phase inverters add half of their power to each of their phases,
	 * three phase inverters a third to each phase.
	 * @param aGridConnected layout whose inverter power is added
	 * @param aInverterOnPhase number of inverters per phase or phase combination
	 */
	public void accumulatePhasePower(PvGridConnected aGridConnected, int[] aInverterOnPhase) {
		
		// Every inverter of the layout is counted with the nominal AC power of its inverter type.
		float invPower = aGridConnected.getInverter().getTypeParams().getPAcN();
		
		// Adds into the stored array itself. Repeated calls keep adding, and nothing here resets
		// it.
		float acPhases[] = getAccumulatedPhasePower();
		
		// Indices 0 to 2 count single phase inverters per phase, each adding its full power.
		for (int i=0; i < 3 && i < aInverterOnPhase.length; i++) {
			
			acPhases[i] += aInverterOnPhase[i] * invPower;
		}
		
		// in case of 2 phase inverter
		if (5 < aInverterOnPhase.length) {
			// Indices 3, 4 and 5 are the pairs 1-2, 1-3 and 2-3. For example, 2 inverters of 3000
			// W on index 3 add 3000 W to phase 1 and to phase 2.
			acPhases[0] += aInverterOnPhase[3] * invPower/2.0f;
			acPhases[1] += aInverterOnPhase[3] * invPower/2.0f;
			acPhases[0] += aInverterOnPhase[4] * invPower/2.0f;
			acPhases[2] += aInverterOnPhase[4] * invPower/2.0f;
			acPhases[1] += aInverterOnPhase[5] * invPower/2.0f;
			acPhases[2] += aInverterOnPhase[5] * invPower/2.0f;
		}

		// in case of three phase inverter
		if (6 < aInverterOnPhase.length) {
			// Index 6 counts three phase inverters. For example, one 6000 W inverter adds 2000 W
			// to each phase.
			for (int i=0; i < 3; i++) {
				acPhases[i] += aInverterOnPhase[6] * invPower/3.0f;
			}
		}
	}


	
	
	
	public float[] getAccumulatedPhasePower() {
		return mAccumulatedPhasePower;
	}

	public void setAccumulatedPhasePower(float aAccumulatedPhasePower[]) {
		this.mAccumulatedPhasePower = aAccumulatedPhasePower;
	}

	public float getMaxUnbalancedPower() {
		return mMaxUnbalancedPower;
	}

	public void setMaxUnbalancedPower(float aMaxUnbalancedPower) {
		this.mMaxUnbalancedPower = aMaxUnbalancedPower;
	}

	public boolean isUnbalancedPowerChecked() {
		return mCheckUnbalancedPower;
	}

	public void setUnbalancedPowerChecked(boolean aCheckUnbalancedPower) {
		this.mCheckUnbalancedPower = aCheckUnbalancedPower;
	}
	
}
