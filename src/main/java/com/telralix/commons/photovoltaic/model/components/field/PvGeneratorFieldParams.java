/*
 * Stores a generator field's string count, modules per string and mismatch factor as floats, and
 * calls the inherited notifyObservers after each changed value; the module total is computed on
 * request, and clone gives a field-by-field copy.
 */
package com.telralix.commons.photovoltaic.model.components.field;

import com.telralix.commons.computation.ObservableSubjectImpl;

/**
 * Field layout parameters; each setter notifies observers only when the value actually changes, so
 * setting the same value again sends no notification.
 */
public class PvGeneratorFieldParams
  extends ObservableSubjectImpl
  implements Cloneable
{
  private float mNumberOfStrings;
  private float mNumberOfModulesPerString;
  private float mMissMatchFactor;
  
  public float getNumberOfStrings()
  {
    return this.mNumberOfStrings;
  }
  
  public void setNumberOfStrings(float numberOfStrings)
  {
    // Compared with !=, so a NaN argument never matches the stored value and notifies on every
    // call.
    if (numberOfStrings != this.mNumberOfStrings)
    {
      this.mNumberOfStrings = numberOfStrings;
      notifyObservers();
    }
  }
  
  public float getNumberOfModulesPerString()
  {
    return this.mNumberOfModulesPerString;
  }
  
  public void setNumberOfModulesPerString(float numberOfModulesPerString)
  {
    if (numberOfModulesPerString != this.mNumberOfModulesPerString)
    {
      this.mNumberOfModulesPerString = numberOfModulesPerString;
      notifyObservers();
    }
  }
  
  /**
   * Derived, not stored: 3 strings of 12 modules give 36.
   */
  public float getNumberOfModules()
  {
    // Both fields start at 0, so this stays 0 until both counts are set.
    return this.mNumberOfStrings * this.mNumberOfModulesPerString;
  }
  
  public float getMissMatchFactor()
  {
    return this.mMissMatchFactor;
  }
  
  public void setMissMatchFactor(float missMatchFactor)
  {
    if (missMatchFactor != this.mMissMatchFactor)
    {
      this.mMissMatchFactor = missMatchFactor;
      notifyObservers();
    }
  }
  
  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch (CloneNotSupportedException e) {}
    // Reached only when super.clone throws CloneNotSupportedException; callers then get null.
    return null;
  }
}
