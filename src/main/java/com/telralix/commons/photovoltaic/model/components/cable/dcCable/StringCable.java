/*
 * DC cable for a single string, so its current is simply the supply's per-string current.
 */
package com.telralix.commons.photovoltaic.model.components.cable.dcCable;

import com.telralix.commons.photovoltaic.model.components.cable.CableSupply;

public class StringCable
  extends AbstractDcCable
{
  public StringCable(CableSupply supply)
  {
    super(supply);
  }
  
  public float computeCurrent()
  {
    return this.mCableSupply.getStringCurrent();
  }
}
