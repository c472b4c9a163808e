/*
 * Wraps a Collector.CollectorNorm so that its string form is a translated label. Instances come
 * only from code in this package, such as the static array converter.
 */
package ch.spf.PS4Gui.Wizard2.Model.WizardObjects;

import ch.spf.PS4Component.Collector;
import ch.spf.PS4Gui.Trans;

public class WizardCollectorNorm {
    private Collector.CollectorNorm mCollectorNorm;

    WizardCollectorNorm(Collector.CollectorNorm pCollectorNorm){
        mCollectorNorm = pCollectorNorm;
    }

    public Collector.CollectorNorm getCollectorNorm() {
        return mCollectorNorm;
    }

    @Override
    public String toString(){
        // The key is Norm followed by the enum constant's name, so a constant X is translated from
        // NormX.
        return Trans.v("Norm" + mCollectorNorm.name());
    }

    /**
     * Wraps element by element and keeps order and length; empty input gives an empty array.
     */
    public static WizardCollectorNorm[] getWizardCollectorNorms(Collector.CollectorNorm[] collectorNorms){
        WizardCollectorNorm[] wizardCollectorNorms = new WizardCollectorNorm[collectorNorms.length];
        for(int i = 0; i < collectorNorms.length; i++){
            wizardCollectorNorms[i] = new WizardCollectorNorm(collectorNorms[i]);
        }
        return wizardCollectorNorms;
    }
}
