/*
 * Base class for the direct-current cables on the generator side. It only fixes the current type
 * to DC and leaves the current calculation to each concrete subclass.
 */
package com.telralix.commons.photovoltaic.model.components.cable.dcCable;

import com.telralix.commons.photovoltaic.model.components.cable.AbstractCable;
import com.telralix.commons.photovoltaic.model.components.cable.CableSupply;
import com.telralix.commons.photovoltaic.model.components.cable.CurrentType;

public abstract class AbstractDcCable
  extends AbstractCable
{
  public AbstractDcCable(CableSupply supply)
  {
    super(supply);
  }
  
  public CurrentType getCurrentType()
  {
    return CurrentType.DC;
  }
}
