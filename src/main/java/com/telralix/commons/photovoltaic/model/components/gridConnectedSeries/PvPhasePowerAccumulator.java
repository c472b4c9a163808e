/*
 * Adds the nominal AC power of placed inverters onto three running phase totals. The inverter
 * counts per phase group come from an array indexed by the PhotovoltaicLayout phase constants.
 * Single-phase inverters add full power to one phase, two-phase inverters add half to each of two
 * phases, and three-phase inverters add a third to every phase. The totals only grow, across any
 * number of calls, until setAccumulatedPhasePower replaces the array. MaxAccumulatedUnbalanced
 * reads those totals together with the limit and flag held here.
 */
package com.telralix.commons.photovoltaic.model.components.gridConnectedSeries;

import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayout;
import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnected;

/**
 * Accumulates phase power while computing the PV layout
 * and stores the results in this object.
 * It contains the temporary power storage for all phases.
 */
public class PvPhasePowerAccumulator {

  /**
   * These are the limit and check flag read by MaxAccumulatedUnbalanced.getLimit. They are
   * separate from the same-named fields in PvGridConnectedSeriesValidator.
   */
  private float mMaxUnbalancedPower = 4600;
  private boolean mCheckUnbalancedPower = true;
  private float[] mAccumulatedPhasePower;

  public PvPhasePowerAccumulator() {
    mAccumulatedPhasePower = new float[3];
  }

  public void accumulatePhasePower(PvGridConnected layout, int[] inverterOnPhase) {
    float nominalPower = layout.getInverter().getTypeParams().getPAcN();
    // This is the internal array, so the additions below change the stored totals directly.
    float[] powerOfPhases = this.getAccumulatedPhasePower();
    // Single phase inverters, indices 0..2
    for (int p = 0; p < 3 && p < inverterOnPhase.length; p++) {
      powerOfPhases[p] += inverterOnPhase[p] * nominalPower;
    }
    // Two phase inverters: index 3 on phases 1-2, 4 on phases 1-3, 5 on phases 2-3
    if (PhotovoltaicLayout.PHASE23 < inverterOnPhase.length) {
      powerOfPhases[0] += inverterOnPhase[PhotovoltaicLayout.PHASE12] * nominalPower / 2.0F;
      powerOfPhases[1] += inverterOnPhase[PhotovoltaicLayout.PHASE12] * nominalPower / 2.0F;
      powerOfPhases[0] += inverterOnPhase[PhotovoltaicLayout.PHASE13] * nominalPower / 2.0F;
      powerOfPhases[2] += inverterOnPhase[PhotovoltaicLayout.PHASE13] * nominalPower / 2.0F;
      powerOfPhases[1] += inverterOnPhase[PhotovoltaicLayout.PHASE23] * nominalPower / 2.0F;
      powerOfPhases[2] += inverterOnPhase[PhotovoltaicLayout.PHASE23] * nominalPower / 2.0F;
    }
    // Three phase inverters, index 6
    if (PhotovoltaicLayout.PHASE123 < inverterOnPhase.length) {
      for (int p = 0; p < 3; p++) {
        powerOfPhases[p] += inverterOnPhase[PhotovoltaicLayout.PHASE123] * nominalPower / 3.0F;
      }
    }
  }

  public float[] getAccumulatedPhasePower() {
    return mAccumulatedPhasePower;
  }

  public void setAccumulatedPhasePower(float[] accumulatedPhasePower) {
    this.mAccumulatedPhasePower = accumulatedPhasePower;
  }

  public float getMaxUnbalancedPower() {
    return mMaxUnbalancedPower;
  }

  public void setMaxUnbalancedPower(float maxUnbalancedPower) {
    this.mMaxUnbalancedPower = maxUnbalancedPower;
  }

  public boolean isUnbalancedPowerChecked() {
    return mCheckUnbalancedPower;
  }

  public void setUnbalancedPowerChecked(boolean isChecked) {
    this.mCheckUnbalancedPower = isChecked;
  }
}
