/*
 * DC cable that gathers a fixed number of strings, given at construction and separate from the
 * supply's own string count. For example, 3 strings at 9 A give 27 A.
 */
package com.telralix.commons.photovoltaic.model.components.cable.dcCable;

import com.telralix.commons.photovoltaic.model.components.cable.CableSupply;

public class MultiStringCable
  extends AbstractDcCable
{
  private float mNumberOfStrings;
  
  public MultiStringCable(CableSupply supply, float numberOfStrings)
  {
    super(supply);
    this.mNumberOfStrings = numberOfStrings;
  }
  
  public float computeCurrent()
  {
    return this.mNumberOfStrings * this.mCableSupply.getStringCurrent();
  }
}
