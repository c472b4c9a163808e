package ch.spf.PS4Project.ModelSync;

import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Project.ModelSync.SynchronizerImpl.PhotovoltaicToPvGridConnectedSeriesSync;
import ch.spf.PS4Project.Variant;

import com.telralix.commons.photovoltaic.model.PvSystemModel;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;

import java.util.HashMap;
import java.util.Map;

/**
 * This class manages the PV system model of a variant.
 * There is one {@link VariantModelAgent} per Variant,
 * therefore the agents are held in a HashMap.
 */
public class VariantModelAgent {
    /**
     * Keyed by Variant, so lookup relies on Variant's equals and hashCode. This class never
     * removes entries.
     */
    private static Map<Variant, VariantModelAgent> sAgentMap = new HashMap<Variant, VariantModelAgent>();

    private Variant mVariant;
    private PvSystemModel mPvModel;

    private VariantModelAgent(Variant aVariant) {
        mVariant = aVariant;
        mPvModel = new PvSystemModel();
        // The model is first built here. Later getInstance calls rebuild the same model from
        // the current photovoltaics of the variant.
        this.synchronizeModel();
    }

    /**
     * Returns the agent, if there is already an agent for the variant.
     * If not, then it creates a new one and returns it.
     * @param aVariant the variant for which the agent is defined
     * @return the agent
     */
    public static VariantModelAgent getInstance(Variant aVariant) {
        if (sAgentMap.containsKey(aVariant)) {
            VariantModelAgent agent = sAgentMap.get(aVariant);
            agent.synchronizeModel();
            return agent;
        } else {
            VariantModelAgent newAgent = new VariantModelAgent(aVariant);
            sAgentMap.put(aVariant, newAgent);
            return newAgent;
        }
    }

    /**
     * Rebuilds the model with one grid connected series per photovoltaic of the variant.
     */
    private void synchronizeModel() {
        // Reset first so that rebuilding does not add series on top of the earlier ones.
        mPvModel.reset();
        for (Photovoltaic photovoltaic : mVariant.getPhotovoltaics()) {
            PvGridConnectedSeries gridConnectedSeries = new PvGridConnectedSeries();
            PhotovoltaicToPvGridConnectedSeriesSync sync = new PhotovoltaicToPvGridConnectedSeriesSync(photovoltaic, gridConnectedSeries);
            // Each series is filled before it is added to the model.
            sync.synchronize();

            mPvModel.addGridConnectedSeries(gridConnectedSeries);
        }
    }

    private void synchronizeVariant() {
    }

    public PvSystemModel getPvSystemModel() {
        return mPvModel;
    }
}
