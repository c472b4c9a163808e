package ch.spf.PS4Project.ModelSync.SynchronizerImpl;

import ch.spf.PS4Component.PVTCollector;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;

import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;

/**
 * Synchronizes a {@link PVTCollector PVTCollector} with a {@link PvGridConnectedSeries PvGridConnectedSeries}.
 */
public class PVTCollectorToPvGridConnectedSeriesSync extends VariantElementToPvGridConnectedSeriesSync {
	/**
	 * Constructor with three parameters.
	 * @param aPVTCollector the Object which will be modeled by the API-Object
	 * @param aGridConnectedSeries the API-Object which is the modeled Object for the Mirror
	 * @param anExteriorEnvironment the exterior environment
	 */
	public PVTCollectorToPvGridConnectedSeriesSync(PVTCollector aPVTCollector, PvGridConnectedSeries aGridConnectedSeries, ExteriorEnvironment anExteriorEnvironment) {
		super(aPVTCollector, aGridConnectedSeries, anExteriorEnvironment);
	}

	/**
	 * Constructor with two parameters.
	 * @param aPVTCollector the Object which will be modeled by the API-Object
	 * @param aGridConnectedSeries the API-Object which is the modeled Object for the Mirror
	 */
	public PVTCollectorToPvGridConnectedSeriesSync(PVTCollector aPVTCollector, PvGridConnectedSeries aGridConnectedSeries) {
		super(aPVTCollector, aGridConnectedSeries);
	}
	
	/**
	 * Functions counting the number of MppTrackers of the inverter.
	 * 
	 * @param layoutIndex the index of the layout in base 0, also the index of the inverter -1
	 * @return the sum of the MppTrackers and MppTrackers2 of the inverter
	 */
	private int getTotalNumberOfMppTrackers(int layoutIndex) {
		// Layout index 0 reads the keys of "(Inverter)Inverter1". For example, MppTrackers 2 and
		// MppTrackers2 1 give 3.
		return this.getInt("(Inverter)Inverter" + (layoutIndex + 1) + ".MppTrackers") + this.getInt("(Inverter)Inverter" + (layoutIndex + 1) + ".MppTrackers2");
	}

	/**
	 * The orientation is not defined per MppTracker if the PvLayoutMode is 1.
	 * Otherwise it is, if there is more than one layout or the first inverter has more than one MppTracker.
	 */
	protected boolean isOrientationDefinedPerMppTracker() {
		// Layout mode 1 overrides everything else. With mode 0, one layout and one tracker on
		// inverter 1 give false; two layouts give true.
		if (this.getInt("PvLayoutMode") == 1) return false;
		else if (this.getInt("PvNumberOfLayouts") > 1)
			return true;
		else {
			return (this.getTotalNumberOfMppTrackers(0) > 1);
		}
	}
	
	protected int getMaxNumberOfMppTrackers(){
		// Caps how many trackers per inverter the base class reads, using the collector's own
		// limit.
		return PVTCollector.MAX_NUMBER_OF_MPP_TRACKERS;
	}
}
