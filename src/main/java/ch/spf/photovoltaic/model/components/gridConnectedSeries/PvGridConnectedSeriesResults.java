package ch.spf.photovoltaic.model.components.gridConnectedSeries;

import ch.spf.photovoltaic.model.components.gridConnected.PvGridConnectedResults;

/**
 * Class to hold the results of a {@link PvGridConnectedSeries}.
 * Subclasses {@link PvGridConnectedResults} and adds nominal DC Power.
 *
 */
public class PvGridConnectedSeriesResults extends PvGridConnectedResults {

	/**
	 * Sum of the nominal power of all used layouts, set by PvGridConnectedSeries.compute.
	 */
	private float mNominalDcPower;

	
	public float getNominalDcPower() {
		return mNominalDcPower;
	}

	public void setNominalDcPower(float aNominalDcPower) {
		this.mNominalDcPower = aNominalDcPower;
	}

}
