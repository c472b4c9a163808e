/*
 * DC cable that feeds an inverter and carries every parallel string of the supply. For example, 4
 * strings at 8.5 A give 34 A.
 */
package com.telralix.commons.photovoltaic.model.components.cable.dcCable;

import com.telralix.commons.photovoltaic.model.components.cable.CableSupply;

public class InverterDcCable
  extends AbstractDcCable
{
  public InverterDcCable(CableSupply supply)
  {
    super(supply);
  }
  
  public float computeCurrent()
  {
    return this.mCableSupply.getNumberOfStrings() * this.mCableSupply.getStringCurrent();
  }
}
