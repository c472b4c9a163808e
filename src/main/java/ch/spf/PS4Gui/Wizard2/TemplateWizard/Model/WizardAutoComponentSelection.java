/*
 * Keeps one on/off switch per component kind for the wizard's automatic catalog selection, stored
 * in user settings, and applies those switches. When a kind's switch is on, its select method gets
 * a catalog item id from a selector, using the power and, where given, the temperature difference.
 * It then writes that id into the matching components found by walking the variant. Switches load
 * once at construction, and changes made with setEnabled persist only after saveSettings is
 * called.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Model;

import ch.spf.PS4Component.Burner;
import ch.spf.PS4Component.Collector;
import ch.spf.PS4Component.Pipe;
import ch.spf.PS4Component.PlateHeatExchanger;
import ch.spf.PS4Component.Pool;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Project.VariantTraversal;

import com.telralix.commons.selector.SelectorFactory;

import java.util.List;

public class WizardAutoComponentSelection {

    /**
     * These constants index both mNames and mEnabled, so their values must follow the array order.
     */
    public static int PIPE = 0;
    public static int PLATE_HEAT_EXCHANGER = 1;
    public static int BURNER = 2;

    /**
     * Each name becomes a settings key with the prefix "Wizard.AutoSelection.", giving for example
     * "Wizard.AutoSelection.W2_Solar_Burner".
     */
    private String[] mNames = new String[] {
        "W2_Solar_PipeDiameter",
        "W2_Solar_PlateHeatExchanger",
        "W2_Solar_Burner"
    };

    private boolean[] mEnabled;

    public WizardAutoComponentSelection() {
        loadSettings();
    }

    private void loadSettings() {
        // Keys not yet stored default to true, so every selection starts enabled.
        mEnabled = new boolean[mNames.length];
        for (int i=0; i < mEnabled.length; i++)
            mEnabled[i] = (PS4Gui.getUserSettings().getBoolean("Wizard.AutoSelection." + mNames[i], true));
    }

    public void saveSettings() {
        for (int i=0; i < mEnabled.length; i++)
            PS4Gui.getUserSettings().setBoolean("Wizard.AutoSelection." + mNames[i], mEnabled[i]);
    }

    public String[] getNames() {
        return mNames;
    }

    /**
     * An index outside 0..2 throws ArrayIndexOutOfBoundsException.
     */
    public boolean isEnabled(int i) {
        return mEnabled[i];
    }

    public void setEnabled(int i, boolean enabled) {
        mEnabled[i] = enabled;
    }

    public void selectPipes(Collector collector, float powerKw, float deltaT) {
        if (isEnabled(PIPE)) {
            // One id is computed and written to every solar-loop pipe found, so all of them get
            // the same catalog item; an empty list changes nothing.
            long id = SelectorFactory.getTubeSelector().getCatalogItemId(powerKw, deltaT);
            VariantTraversal traversal = new VariantTraversal(collector.getVariant());
            List<Pipe> pipes = traversal.findSolarLoopPipes(collector);
            for (Pipe pipe : pipes)
                pipe.setLong("Pipe", id);
        }
    }

    /**
     * This method and selectPoolPlateHeatExchanger share the PLATE_HEAT_EXCHANGER switch; if no
     * exchanger is found, nothing is written.
     */
    public void selectSolarPlateHeatExchanger(Collector collector, float powerKw, float deltaT) {
        if (isEnabled(PLATE_HEAT_EXCHANGER)) {
            long id = SelectorFactory.getSolarPlateHeatExchangerSelector().getCatalogItemId(powerKw, deltaT);
            VariantTraversal traversal = new VariantTraversal(collector.getVariant());
            PlateHeatExchanger exchanger = traversal.findFluidLoopPlateHeatExchanger(collector);
            if (exchanger != null)
                exchanger.setLong("PlateHeatExchanger", id);
        }
    }

    public void selectPoolPlateHeatExchanger(Pool pool, float powerKw, float deltaT) {
        if (isEnabled(PLATE_HEAT_EXCHANGER)) {
            long id = SelectorFactory.getPoolPlateHeatExchangerSelector().getCatalogItemId(powerKw, deltaT);
            VariantTraversal traversal = new VariantTraversal(pool.getVariant());
            PlateHeatExchanger exchanger = traversal.findFluidLoopPlateHeatExchanger(pool);
            if (exchanger != null)
                exchanger.setLong("PlateHeatExchanger", id);
        }
    }

    public void selectBurner(Burner burner, float powerKw) {
        if ((isEnabled(BURNER)) && (burner != null)) {
            long id = SelectorFactory.getBurnerSelector().getCatalogItemId(powerKw);
            // The burner's own name serves as the property key.
            burner.setLong(burner.getName(), id);
        }
    }

}
