/*
 * Models the AC cable leaving an inverter. Its current is read directly from the shared cable
 * supply instead of being built from string counts, and its current type is always AC.
 */
package com.telralix.commons.photovoltaic.model.components.cable.acCable;

import com.telralix.commons.photovoltaic.model.components.cable.AbstractCable;
import com.telralix.commons.photovoltaic.model.components.cable.CableSupply;
import com.telralix.commons.photovoltaic.model.components.cable.CurrentType;

public class InverterAcCable
  extends AbstractCable
{
  public InverterAcCable(CableSupply supply)
  {
    super(supply);
  }
  
  public float computeCurrent()
  {
    return this.mCableSupply.getAcCableCurrent();
  }
  
  public CurrentType getCurrentType()
  {
    return CurrentType.AC;
  }
}
