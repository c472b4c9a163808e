package com.telralix.commons.photovoltaic.model.components.inverter;

import com.telralix.commons.computation.ObservableSubjectImpl;

/*
 * This is a class for specifying the DC characteristics of an inverter.
 */

public class PvInverterDcParams extends ObservableSubjectImpl implements
    Cloneable {

  private float uMppMin; // Minimum mpp voltage (V)
  private float uMppMax; // Maximum mpp voltage (V)
  private float uDcMax; // Maximum DC voltage (V)
  private float iDcMax; // Maximum DC current (A)
  private float pDcMax; // Maximum DC power (W)

  public float getUMppMin() {
    return uMppMin;
  }

  /**
   * Observers are notified only on an actual change; setting the same value again is silent. NaN
   * never equals itself, so setting NaN always notifies.
   */
  public void setUMppMin(float mppMin) {
    if (mppMin != this.uMppMin) {
      this.uMppMin = mppMin;
      notifyObservers();
    }
  }

  public float getUMppMax() {
    return uMppMax;
  }

  public void setUMppMax(float mppMax) {
    if (mppMax != this.uMppMax) {
      this.uMppMax = mppMax;
      notifyObservers();
    }
  }

  public float getUDcMax() {
    return uDcMax;
  }

  public void setUDcMax(float uDcMax) {
    if (uDcMax != this.uDcMax) {
      this.uDcMax = uDcMax;
      notifyObservers();
    }
  }

  public float getIDcMax() {
    return iDcMax;
  }

  public void setIDcMax(float iDcMax) {
    if (iDcMax != this.iDcMax) {
      this.iDcMax = iDcMax;
      notifyObservers();
    }
  }

  public float getPDcMax() {
    return pDcMax;
  }

  public void setPDcMax(float pDcMax) {
    if (pDcMax != this.pDcMax) {
      this.pDcMax = pDcMax;
      notifyObservers();
    }
  }

  /**
   * A shallow copy is enough here, because all fields of this class are primitive floats.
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
