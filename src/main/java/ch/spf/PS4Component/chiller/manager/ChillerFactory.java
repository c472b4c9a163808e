/*
 * Maps a chiller model type to a new component: Adsorption to AdvancedAdsorptionChiller,
 * Absorption to AbsorptionChiller, GeneralSorptionCooling to GeneralSorptionChiller.
 */
package ch.spf.PS4Component.chiller.manager;

import ch.spf.PS4Component.HeatDrivenChiller;
import ch.spf.PS4Component.chiller.component.AbsorptionChiller;
import ch.spf.PS4Component.chiller.component.AdvancedAdsorptionChiller;
import ch.spf.PS4Component.chiller.component.GeneralSorptionChiller;
import ch.spf.PS4Component.chiller.component.IChiller;

public class ChillerFactory {

    /**
     * Each call creates a fresh instance; any other enum value leaves the result null, and a null
     * argument makes the switch throw NullPointerException.
     */
    public IChiller getInstance(HeatDrivenChiller.ChillerModel model) {
        IChiller mChiller = null;

        switch (model) {
        case Adsorption:
            mChiller = new AdvancedAdsorptionChiller();
            break;
        case Absorption:
            mChiller = new AbsorptionChiller();
            break;
        case GeneralSorptionCooling:
            mChiller = new GeneralSorptionChiller();
            break;
        }

        return mChiller;
    }
}
