/*
 * Holds the rated data of an inverter type: MPP and DC limits, AC ratings, phase count,
 * efficiencies at 10, 50 and 100 percent, and a list of tracker types. The setters for id, name,
 * MPP voltages and the three efficiencies notify registered observers, and only when the value
 * really changes. The remaining setters assign without notifying, so observers are not told about
 * those changes. clone copies each tracker so a copy can be edited without touching the original.
 */
package com.telralix.commons.photovoltaic.model.components.inverter;

import com.telralix.commons.computation.ObservableSubjectImpl;

import java.util.ArrayList;
import java.util.List;

/*
 * This is a class for specifying the characteristics of an inverter type.
 */

public class PvInverterTypeParams extends ObservableSubjectImpl implements
    Cloneable {

  // Private members ///////////////////////////////////////////////////
  private long id;
  private String name;
  /**
   * Starts empty and is filled through the list returned by getTrackerTypeList;
   * PvInverter.validateParameters rejects an empty list.
   */
  private List<PvTrackerTypeParams> trackerTypeList = new ArrayList<PvTrackerTypeParams>();
  private float uMppMin; // Minimum MPP voltage (V)
  private float uMppMax; // Maximum MPP voltage (V)
  private float uDcMax; // Maximum DC voltage (V)
  /**
   * Zero means unknown; PvInverter.validateParameters then sets it to 1.15 times pAcN.
   */
  private float pDcMax; // Maximum DC power (W)
  /**
   * PvInverter uses 1.2 times this value as the base of its load fraction.
   */
  private float pAcN; // Rated AC power (W)
  private float uAcN; // Rated AC voltage (V)
  private float uAcMin; // Minimum AC voltage (V)
  private float uAcMax; // Maximum AC voltage (V)
  /**
   * Zero is replaced by 1 in PvInverter.validateParameters.
   */
  private int numberOfPhases; // Number of AC Phases
  private float minCosPhi;
  /**
   * Percent values such as 90.5, with 0 meaning unset, at 100, 50 and 10 percent load.
   */
  private float eta100;
  private float eta50;
  private float eta10;

  public long getId() {
    return id;
  }

  public void setId(long id) {
    // Notifying only on a real change keeps repeated sets of the same value from triggering
    // observers.
    if (id != this.id) {
      this.id = id;
      notifyObservers();
    }
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    // equals is called on the argument, so a null name throws NullPointerException.
    if (!(name.equals(this.name))) {
      this.name = name;
      notifyObservers();
    }
  }

  public float getUMppMin() {
    return uMppMin;
  }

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

  /**
   * Assigns without notifying observers, as do the setters down to setMinCosPhi.
   */
  public void setUDcMax(float uDcMax) {
    this.uDcMax = uDcMax;
  }

  public float getPDcMax() {
    return pDcMax;
  }

  public void setPDcMax(float pDcMax) {
    // PvInverter.validateParameters uses this to fill in the default, so that default reaches no
    // observer.
    this.pDcMax = pDcMax;
  }

  public float getPAcN() {
    return pAcN;
  }

  public void setPAcN(float pAcRated) {
    this.pAcN = pAcRated;
  }

  public float getUAcN() {
    return uAcN;
  }

  public void setUAcN(float uAcRated) {
    this.uAcN = uAcRated;
  }

  public float getUAcMin() {
    return uAcMin;
  }

  public void setUAcMin(float uAcMinimum) {
    this.uAcMin = uAcMinimum;
  }

  public float getUAcMax() {
    return uAcMax;
  }

  public void setUAcMax(float uAcMaximum) {
    this.uAcMax = uAcMaximum;
  }

  public int getNumberOfPhases() {
    return numberOfPhases;
  }

  public void setNumberOfPhases(int numberOfPhases) {
    this.numberOfPhases = numberOfPhases;
  }

  public float getMinCosPhi() {
    return minCosPhi;
  }

  public void setMinCosPhi(float minCosPhi) {
    this.minCosPhi = minCosPhi;
  }

  public float getEta100() {
    return eta100;
  }

  public void setEta100(float eta100) {
    if (eta100 != this.eta100) {
      this.eta100 = eta100;
      notifyObservers();
    }
  }

  public float getEta50() {
    return eta50;
  }

  public void setEta50(float eta50) {
    if (eta50 != this.eta50) {
      this.eta50 = eta50;
      notifyObservers();
    }
  }

  public float getEta10() {
    return eta10;
  }

  public void setEta10(float eta10) {
    if (eta10 != this.eta10) {
      this.eta10 = eta10;
      notifyObservers();
    }
  }

  public List<PvTrackerTypeParams> getTrackerTypeList() {
    // Returns the live list, not a copy, and changes made through it notify no observer.
    return trackerTypeList;
  }

  @Override
  public Object clone() {
    try {
      // super.clone copies the primitive fields; the name and list fields are then replaced below.
      PvInverterTypeParams invTypeClone = (PvInverterTypeParams) super.clone();
      invTypeClone.name = name == null ? null : new String(name);
      // A fresh list of cloned trackers keeps the copy and the original from sharing tracker
      // objects.
      invTypeClone.trackerTypeList = new ArrayList<PvTrackerTypeParams>();
      for (PvTrackerTypeParams tracker : trackerTypeList) {
        invTypeClone.trackerTypeList
        .add((PvTrackerTypeParams) tracker.clone());
      }
      return invTypeClone;
    } catch (CloneNotSupportedException e) {
      // A failed clone yields null.
      return null;
    }
  }

}
