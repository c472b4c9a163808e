/*
 * Assigns each active layout's inverters to the three grid phases, handling layouts with the
 * largest inverter first, and keeps running per-phase power totals. The result is the spread
 * between the highest and lowest total. Three-phase inverters add to every phase equally.
 * Two-phase inverters go onto the two phases other than the highest one. Single-phase inverters go
 * one at a time onto the currently lowest phase. The per-layout inverter counts behind the result
 * are kept for getOnPhase, and the limit comes from the series validator.
 */
package com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.validation;

import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayout;
import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnected;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeriesValidator;

import java.util.Arrays;
import java.util.Comparator;

public class MaxUnbalancedPhaseLoad extends AbstractPhaseValidation {

  private PvGridConnectedSeriesValidator mValidator;
  /**
   * Holds one row per layout index and one column per PhotovoltaicLayout phase constant. It is
   * replaced on every computation and stays null before the first one.
   */
  private int[][] mInverterOnPhase;

  public MaxUnbalancedPhaseLoad(PvGridConnectedSeriesValidator validator) {
    super();
    this.mValidator = validator;
  }

  public PvGridConnectedSeriesValidator getValidator() {
    return mValidator;
  }

  public PvGridConnectedSeries getModel() {
    return mValidator.getModel();
  }

  @Override
  public float getLimit() {
    return getValidator().isUnbalancedPowerChecked() ?
        getValidator().getMaxUnbalancedPower() : Float.MAX_VALUE;
  }

  @Override
  public float computeActualValue() {
    return computePhaseLoadUnbalance();
  }

  public float computePhaseLoadUnbalance() {
    float unbalancedPower;
    int layout;
    PvGridConnected pvLayout;
    // There are three rows, matching the series' three layouts. This relies on getSize() being at
    // most 3, as validateParameters requires.
    int[][] inverterOnPhase = new int[3][7];
    float[] powerOfPhases = {0, 0, 0};

    //Creates sortable array
    SortingContainer[] sortedLayouts = new SortingContainer[getModel().getSize()];
    for (int i = 0; i < sortedLayouts.length; i++) {
      sortedLayouts[i] = new SortingContainer(i, getModel().getLayout(i));
    }

    //Sort by nominal power of inverters, highest first
    Arrays.sort(sortedLayouts, new MaxAcPowerComparator());

    for (int i = 0; i < sortedLayouts.length; i++) {
      pvLayout = sortedLayouts[i].getContent();
      layout = sortedLayouts[i].getIndex();
      float nominalPower = pvLayout.getInverter().getTypeParams().getPAcN();
      // Any fractional inverter count is truncated by the int cast.
      int inverterAmount = (int) pvLayout.getParams().getNumberOfInverters();
      // All 3 Phases selected
      if (pvLayout.getInverter().getTypeParams().getNumberOfPhases() == 3) {
        inverterOnPhase[layout][PhotovoltaicLayout.PHASE123] = inverterAmount;
        powerOfPhases[0] += (nominalPower / 3);
        powerOfPhases[1] += (nominalPower / 3);
        powerOfPhases[2] += (nominalPower / 3);
      }
      // Only 2 Phases selected
      else if (pvLayout.getInverter().getTypeParams().getNumberOfPhases() == 2) {
        //Select 2 lowest Phases. P3 is highest => highest not selected
        if (powerOfPhases[0] <= powerOfPhases[2] && powerOfPhases[1] <= powerOfPhases[2]) {
          inverterOnPhase[layout][PhotovoltaicLayout.PHASE12] = inverterAmount;
          powerOfPhases[0] += (inverterAmount * nominalPower / 2);
          powerOfPhases[1] += (inverterAmount * nominalPower / 2);
        }
        //Select 2 lowest Phases. P2 is highest => highest not selected
        else if (powerOfPhases[0] <= powerOfPhases[1] && powerOfPhases[2] <= powerOfPhases[1]) {
          inverterOnPhase[layout][PhotovoltaicLayout.PHASE13] = inverterAmount;
          powerOfPhases[0] += (inverterAmount * nominalPower / 2);
          powerOfPhases[2] += (inverterAmount * nominalPower / 2);
        }
        //Select 2 lowest Phases. P1 is highest => highest not selected
        else if (powerOfPhases[1] <= powerOfPhases[0] && powerOfPhases[2] <= powerOfPhases[0]) {
          inverterOnPhase[layout][PhotovoltaicLayout.PHASE23] = inverterAmount;
          powerOfPhases[1] += (inverterAmount * nominalPower / 2);
          powerOfPhases[2] += (inverterAmount * nominalPower / 2);
        }
      }
      // Only 1 Phase
      else {
        // Any phase count other than 2 or 3 lands here. Each inverter goes to the lowest phase,
        // with ties going to the lower index. For example, with 1000 W inverters starting from
        // {2000,2000,0}, three inverters give {2000,2000,1000}, then {2000,2000,2000}, then
        // {3000,2000,2000}. The layout's counts are then 1 on phase 0 and 2 on phase 2.
        float minPowerOfPhases = getMinPhasePower(powerOfPhases);
        for (int l = 0; l < inverterAmount; l++) {
          boolean inverterOnPhaseSet = false;
          for (int p = 0; p < 3 && !(inverterOnPhaseSet); p++) {
            if (powerOfPhases[p] == minPowerOfPhases) {
              // The inner loop stops after the first match, so each inverter is counted exactly
              // once.
              inverterOnPhase[layout][p]++;
              // Add the inverter's power to the phase
              powerOfPhases[p] += nominalPower;
              // Again find minimum value
              minPowerOfPhases = getMinPhasePower(powerOfPhases);
              inverterOnPhaseSet = true;
            }
          }
        }
      }
    }

    // Store relation of inverters to phases
    mInverterOnPhase = inverterOnPhase;

    // Find highest and lowest powerOfPhases value
    unbalancedPower = getMaxPhasePower(powerOfPhases) - getMinPhasePower(powerOfPhases);

    return unbalancedPower;

  }

  /**
   * Only the value is returned, so which phase wins a tie does not affect the result.
   */
  private static float getMinPhasePower(float[] powerOfPhases) {
    float minPower;
    if (powerOfPhases[0] <= powerOfPhases[1] && powerOfPhases[0] <= powerOfPhases[2]) {
      minPower = powerOfPhases[0];
    } else if (powerOfPhases[1] <= powerOfPhases[0] && powerOfPhases[1] <= powerOfPhases[2]) {
      minPower = powerOfPhases[1];
    } else {
      minPower = powerOfPhases[2];
    }
    return minPower;
  }

  private static float getMaxPhasePower(float[] powerOfPhases) {
    float maxPower;
    if (powerOfPhases[0] >= powerOfPhases[1] && powerOfPhases[0] >= powerOfPhases[2]) {
      maxPower = powerOfPhases[0];
    } else if (powerOfPhases[1] >= powerOfPhases[0] && powerOfPhases[1] >= powerOfPhases[2]) {
      maxPower = powerOfPhases[1];
    } else {
      maxPower = powerOfPhases[2];
    }
    return maxPower;
  }

  public int[][] getOnPhase() {
    return mInverterOnPhase;
  }


  /**
   * Pairs a layout with its index in the series so that sorting does not lose the index.
   */
  private class SortingContainer {
    private int mIndex;
    private PvGridConnected mContent;

    public SortingContainer(int index, PvGridConnected content) {
      this.mIndex = index;
      this.mContent = content;
    }

    public int getIndex() {
      return mIndex;
    }

    public PvGridConnected getContent() {
      return mContent;
    }

  }

  /**
   * Sorts layouts by the nominal AC power of their inverters, highest first
   */
  private class MaxAcPowerComparator implements Comparator<SortingContainer> {

    @Override
    public int compare(SortingContainer sc0, SortingContainer sc1) {
      // The arguments are reversed to give descending order. Rounding makes differences under 0.5
      // W compare as equal.
      return Math.round(sc1.getContent().getInverter().getTypeParams().getPAcN() - sc0.getContent().getInverter().getTypeParams().getPAcN());
    }
  }
}
