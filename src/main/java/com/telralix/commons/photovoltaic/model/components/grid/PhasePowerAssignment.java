/*
 * Spreads inverter groups over three grid phases with a greedy rule and reports the imbalance as
 * the gap between the most and the least loaded phase. The constructor tags each group with its
 * input position. compute then sorts the groups by falling nominal power and places them one by
 * one, writing rows by that tag so the sort never mixes up rows. computeActualValue runs compute
 * and returns the imbalance. Before the first compute, the assignment is null and the imbalance is
 * zero.
 */
package com.telralix.commons.photovoltaic.model.components.grid;

import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayout;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.validation.AbstractPhaseValidation;

import java.util.Arrays;
import java.util.Comparator;

public class PhasePowerAssignment
  extends AbstractPhaseValidation
{
  private PhasePower[] mAllPhasePower;
  private int[][] mAssignment;
  private float mImbalance;
  private float mLimit;
  
  public PhasePowerAssignment(PhasePower[] allPhasePower, float phaseImbalanceLimit)
  {
    // Only the array is copied, so sorting leaves the caller's order unchanged. The PhasePower
    // objects themselves are shared, so the index is set on the caller's instances.
    this.mAllPhasePower = Arrays.copyOf(allPhasePower, allPhasePower.length);
    for (int indexPhasePower = 0; indexPhasePower < this.mAllPhasePower.length; indexPhasePower++) {
      this.mAllPhasePower[indexPhasePower].setAssignmentIndex(indexPhasePower);
    }
    this.mLimit = phaseImbalanceLimit;
  }
  
  public float getLimit()
  {
    return this.mLimit;
  }
  
  public float computeActualValue()
  {
    compute();
    return getPhaseLoadImbalance();
  }
  
  public void compute()
  {
    float tSum = 0.0F;
    // One row per group, by input position. Columns are addressed by the layout phase constants,
    // and single-phase inverters use columns 0 to 2 directly as phase numbers.
    int[][] tAssignments = new int[this.mAllPhasePower.length][7];
    float[] tPhasePowerSums = { 0.0F, 0.0F, 0.0F };
    
    Arrays.sort(this.mAllPhasePower, new PhasePowerComparator());
    for (int index = 0; index < this.mAllPhasePower.length; index++)
    {
      float nominalPower = this.mAllPhasePower[index].getNominalPower();
      int numberOfInverter = this.mAllPhasePower[index].getNumberOfInverters();
      int assignmentsIndex = this.mAllPhasePower[index].getAssignmentIndex();
      if (this.mAllPhasePower[index].getNumberOfPhases() == 3)
      {
        tAssignments[assignmentsIndex][PhotovoltaicLayout.PHASE123] = numberOfInverter;
        // A three-phase entry adds the same amount to every phase, so it never changes the spread
        // between phases.
        tPhasePowerSums[0] += nominalPower / 3.0F;
        tPhasePowerSums[1] += nominalPower / 3.0F;
        tPhasePowerSums[2] += nominalPower / 3.0F;
      }
      else if (this.mAllPhasePower[index].getNumberOfPhases() == 2)
      {
        // Two-phase groups go, as a whole, to the pair that avoids the currently heaviest phase,
        // and ties take the first matching branch. For example, sums 100, 50 and 80 fail the first
        // two tests and land on the second and third phases.
        if ((tPhasePowerSums[0] <= tPhasePowerSums[2]) && (tPhasePowerSums[1] <= tPhasePowerSums[2]))
        {
          tAssignments[assignmentsIndex][PhotovoltaicLayout.PHASE12] = numberOfInverter;
          tPhasePowerSums[0] += numberOfInverter * nominalPower / 2.0F;
          tPhasePowerSums[1] += numberOfInverter * nominalPower / 2.0F;
        }
        else if ((tPhasePowerSums[0] <= tPhasePowerSums[1]) && (tPhasePowerSums[2] <= tPhasePowerSums[1]))
        {
          tAssignments[assignmentsIndex][PhotovoltaicLayout.PHASE13] = numberOfInverter;
          tPhasePowerSums[0] += numberOfInverter * nominalPower / 2.0F;
          tPhasePowerSums[2] += numberOfInverter * nominalPower / 2.0F;
        }
        else if ((tPhasePowerSums[1] <= tPhasePowerSums[0]) && (tPhasePowerSums[2] <= tPhasePowerSums[0]))
        {
          tAssignments[assignmentsIndex][PhotovoltaicLayout.PHASE23] = numberOfInverter;
          tPhasePowerSums[1] += numberOfInverter * nominalPower / 2.0F;
          tPhasePowerSums[2] += numberOfInverter * nominalPower / 2.0F;
        }
      }
      else
      {
        // Any other phase count is treated as single-phase. Inverters are placed one at a time on
        // the lightest phase, with the lowest index winning ties, so three equal inverters on
        // empty phases go to columns 0, 1 and 2 in turn.
        float tPhasePoweMin = getMinPhasePower(tPhasePowerSums);
        for (int invNumber = 0; invNumber < numberOfInverter; invNumber++)
        {
          boolean lowestPowerPhaseFound = false;
          for (int indexPhase = 0; (indexPhase < 3) && (!lowestPowerPhaseFound); indexPhase++) {
            // Exact float equality works here because the minimum was taken from this same array.
            if (tPhasePowerSums[indexPhase] == tPhasePoweMin)
            {
              tAssignments[assignmentsIndex][indexPhase] += 1;
              tPhasePowerSums[indexPhase] += nominalPower;
              tPhasePoweMin = getMinPhasePower(tPhasePowerSums);
              lowestPowerPhaseFound = true;
            }
          }
        }
      }
    }
    this.mAssignment = tAssignments;
    float tPhasePoweMax = getMaxPhasePower(tPhasePowerSums);
    float tPhasePoweMin = getMinPhasePower(tPhasePowerSums);
    // Example: phase sums of 12, 10 and 11 kW give an imbalance of 2 kW.
    this.mImbalance = (tPhasePoweMax - tPhasePoweMin);
  }
  
  private static float getMinPhasePower(float[] tPhasePowerSums)
  {
    if ((tPhasePowerSums[0] <= tPhasePowerSums[1]) && (tPhasePowerSums[0] <= tPhasePowerSums[2])) {
      return tPhasePowerSums[0];
    }
    if ((tPhasePowerSums[1] <= tPhasePowerSums[0]) && (tPhasePowerSums[1] <= tPhasePowerSums[2])) {
      return tPhasePowerSums[1];
    }
    return tPhasePowerSums[2];
  }
  
  private static float getMaxPhasePower(float[] tPhasePowerSums)
  {
    if ((tPhasePowerSums[0] >= tPhasePowerSums[1]) && (tPhasePowerSums[0] >= tPhasePowerSums[2])) {
      return tPhasePowerSums[0];
    }
    if ((tPhasePowerSums[1] >= tPhasePowerSums[0]) && (tPhasePowerSums[1] >= tPhasePowerSums[2])) {
      return tPhasePowerSums[1];
    }
    return tPhasePowerSums[2];
  }
  
  public int[][] getPhaseAssignment()
  {
    return this.mAssignment;
  }
  
  public float getPhaseLoadImbalance()
  {
    return this.mImbalance;
  }
  
  private class PhasePowerComparator
    implements Comparator<PhasePower>
  {
    private PhasePowerComparator() {}
    
    public int compare(PhasePower power1, PhasePower power2)
    {
      // Orders groups by falling nominal power. Differences of less than about half a unit round
      // to zero and count as equal.
      return Math.round(power2.getNominalPower() - power1.getNominalPower());
    }
  }
}
