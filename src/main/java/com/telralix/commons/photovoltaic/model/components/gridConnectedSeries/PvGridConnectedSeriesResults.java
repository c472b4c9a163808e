/*
 * Extends the grid-connected result fields with a nominal DC power, which the series sets each
 * time step to the sum of its layouts' nominal powers.
 */
package com.telralix.commons.photovoltaic.model.components.gridConnectedSeries;

import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnectedResults;

public class PvGridConnectedSeriesResults extends PvGridConnectedResults {

  private float mNominalDcPower;

  public float getNominalDcPower() {
    return mNominalDcPower;
  }

  public void setNominalDcPower(float nominalDcPower) {
    this.mNominalDcPower = nominalDcPower;
  }
}
