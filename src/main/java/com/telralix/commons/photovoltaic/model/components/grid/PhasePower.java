/*
 * Describes one group of identical inverters for phase balancing: nominal power, inverter count
 * and phase count. The phase assignment writes the assignment index to remember the group's
 * position in its input.
 */
package com.telralix.commons.photovoltaic.model.components.grid;

public class PhasePower
{
  private int mAssigmentIndex;
  private float mNominalPower;
  private int mNumberOfInverters;
  private int mNumberOfPhases;
  
  public PhasePower(float nominalPower, int numberOfInverters, int numberOfPhases)
  {
    this.mNominalPower = nominalPower;
    this.mNumberOfInverters = numberOfInverters;
    this.mNumberOfPhases = numberOfPhases;
  }
  
  public float getNominalPower()
  {
    return this.mNominalPower;
  }
  
  public int getNumberOfPhases()
  {
    return this.mNumberOfPhases;
  }
  
  public void setNominalPower(float nominalPower)
  {
    this.mNominalPower = nominalPower;
  }
  
  public void setNumberOfPhases(int numberOfPhases)
  {
    this.mNumberOfPhases = numberOfPhases;
  }
  
  /**
   * Protected access, so it is reachable from the grid package, where the phase assignment uses it
   * as a row index into its table.
   */
  protected int getAssignmentIndex()
  {
    return this.mAssigmentIndex;
  }
  
  protected void setAssignmentIndex(int assigmentIndex)
  {
    this.mAssigmentIndex = assigmentIndex;
  }
  
  public int getNumberOfInverters()
  {
    return this.mNumberOfInverters;
  }
  
  public void setNumberOfInverters(int numberOfInverters)
  {
    this.mNumberOfInverters = numberOfInverters;
  }
}
