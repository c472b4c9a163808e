package com.telralix.commons.photovoltaic.model.components.inverter;

import com.telralix.commons.computation.ObservableSubjectImpl;

/*
 * This is a class for specifying the DC characteristics of a tracker.
 */

public class PvTrackerTypeParams extends ObservableSubjectImpl implements
    Cloneable {

  /**
   * One instance unless set otherwise. Setters here do not notify observers.
   */
  private int numberOfInstances = 1;
  private float iDcMax; // Maximum DC current (A)

  public float getIDcMax() {
    return iDcMax;
  }

  public void setIDcMax(float iDcMax) {
    this.iDcMax = iDcMax;
  }

  public int getNumberOfInstances() {
    return numberOfInstances;
  }

  public void setNumberOfInstances(int numberOfInstances) {
    this.numberOfInstances = numberOfInstances;
  }

  /**
   * A shallow copy suffices, as both fields are primitives.
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
  }
}
