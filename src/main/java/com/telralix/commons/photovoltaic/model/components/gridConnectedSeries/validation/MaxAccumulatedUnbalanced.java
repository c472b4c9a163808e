/*
 * Reports the spread between the highest and lowest of the three phase totals in a shared
 * PvPhasePowerAccumulator. The limit comes from that accumulator's own flag and maximum.
 */
package com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.validation;

import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvPhasePowerAccumulator;

public class MaxAccumulatedUnbalanced extends AbstractPhaseValidation {

  PvPhasePowerAccumulator mAccumulator;

  public MaxAccumulatedUnbalanced(PvPhasePowerAccumulator accumulator) {
    super();
    this.mAccumulator = accumulator;
  }

  @Override
  public float computeActualValue() {
    // For phase totals 7000, 4000 and 1000, max becomes 7000, min becomes 1000, and the result is
    // 6000.
    float max = 0;
    float[] powerOfPhases = mAccumulator.getAccumulatedPhasePower();
    for (int p = 0; p < 3; p++) {
      if (powerOfPhases[p] > max) max = powerOfPhases[p];
    }
    float min = max;
    for (int p = 0; p < 3; p++) {
      if (powerOfPhases[p] < min) min = powerOfPhases[p];
    }
    return max - min;
  }

  @Override
  public float getLimit() {
    // When checking is off, the limit becomes Float.MAX_VALUE, which no finite spread can exceed.
    return this.mAccumulator.isUnbalancedPowerChecked() ?
        this.mAccumulator.getMaxUnbalancedPower() : Float.MAX_VALUE;
  }
}
