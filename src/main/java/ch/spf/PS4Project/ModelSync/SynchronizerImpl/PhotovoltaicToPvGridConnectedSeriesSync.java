package ch.spf.PS4Project.ModelSync.SynchronizerImpl;

import ch.spf.PS4Component.Cable;
import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;

import com.telralix.commons.photovoltaic.model.components.cable.CableList;
import com.telralix.commons.photovoltaic.model.components.cable.Conductor;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;

import java.util.Iterator;
import java.util.List;

/**
 * Synchronizes a
 * {@link ch.spf.PS4Component.Photovoltaic Photovoltaic} with a
 * {@link com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries PvGridConnectedSeries}.
 */
public class PhotovoltaicToPvGridConnectedSeriesSync extends VariantElementToPvGridConnectedSeriesSync {
    
    private List<Cable> mCableList;

    /**
     * Constructor with three parameters.
     * 
     * @param aPhotovoltaic
     *            the Object which will be modeled by the API-Object
     * @param aGridConnectedSeries
     *            the API-Object which is the modeled Object for the Mirror
     * @param anExteriorEnvironment
     *            the exterior environment
     */
    public PhotovoltaicToPvGridConnectedSeriesSync(Photovoltaic aPhotovoltaic, PvGridConnectedSeries aGridConnectedSeries, ExteriorEnvironment anExteriorEnvironment) {
        super(aPhotovoltaic, aGridConnectedSeries, anExteriorEnvironment);
        // The cable list is read once here, and synchronize uses this reference.
        mCableList = aPhotovoltaic.getCableList();
    }

    /**
     * Constructor with two parameters. Used by the VariantModelAgent.
     * 
     * @param aPhotovoltaic
     *            the Object which will be modeled by the API-Object
     * @param aGridConnectedSeries
     *            the API-Object which is the modeled Object for the Mirror
     */
    public PhotovoltaicToPvGridConnectedSeriesSync(Photovoltaic aPhotovoltaic, PvGridConnectedSeries aGridConnectedSeries) {
        super(aPhotovoltaic, aGridConnectedSeries);
        mCableList = aPhotovoltaic.getCableList();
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
        // Layout mode 1 takes precedence over the layout and tracker counts.
        if (this.getInt("PvLayoutMode") == 1) return false;
        else if (this.getInt("PvNumberOfLayouts") > 1)
            return true;
        else {
            return (this.getTotalNumberOfMppTrackers(0) > 1);
        }
    }

    protected int getMaxNumberOfMppTrackers() {
        return Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS;
    }

    /**
     * Synchronizes a
     * {@link ch.spf.PS4Component.Photovoltaic Photovoltaic} with a
     * {@link com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries PvGridConnectedSeries}.
     * 
     */
    public void synchronize() {
        // synchronize the user, inverter and module params
        super.synchronize();

        // Cables
        if (mCableList != null) {
            // super.synchronize() must run first, because it sizes the layouts so that layout 0
            // exists. All cables go to layout 0 only. Clearing first keeps repeated
            // synchronization from duplicating cables; with a null cable list the existing cables
            // are left as they are.
            mModel.getLayout(0).getCableList().clear();
            for (Iterator cableIterator = mCableList.iterator(); cableIterator.hasNext(); ) {
                Cable currentCable = (Cable) cableIterator.next();
                getCableModel(currentCable);
            }
        }
    }

    private Conductor getCableModel(Cable aCable) {
        Conductor returnCable = null;
        CableList logicCablesList = mModel.getLayout(0).getCableList();
        int cableType = aCable.getInt("CurrentDetermination");
        // The stored integer is matched against enum ordinals, so reordering
        // Cable.CurrentDetermination changes which cable kind a saved value selects.
        if (cableType == Cable.CurrentDetermination.StringCurrent.ordinal()) {
            returnCable = logicCablesList.addNewStringCable();
        } else if (cableType == Cable.CurrentDetermination.MultipleOfStringCurrent.ordinal()) {
            // Only the multi-string cable takes NumberOfInstances, as its multiple of the string
            // current.
            returnCable = logicCablesList.addNewMultiStringCable(aCable.getFloatBaseUnit("NumberOfInstances"));
        } else if (cableType == Cable.CurrentDetermination.InverterDcCurrent.ordinal()) {
            returnCable = logicCablesList.addNewInverterDcCable();
        } else if (cableType == Cable.CurrentDetermination.InverterAcCurrent.ordinal()) {
            returnCable = logicCablesList.addNewInverterAcCable();
        }
        
        // Length, specific resistance and cross section are all read in base units.
        returnCable.setLength(aCable.getFloatBaseUnit("Length"));
        returnCable.setSpecificResistance(aCable.getFloatBaseUnit("Cable.SpecificResistance"));
        returnCable.setConductorCrossSection(aCable.getFloatBaseUnit("Cable.ConductorCrossSection"));
        return returnCable;
    }
}
