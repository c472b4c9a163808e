/*
 * Holds the user's on/off switches for automatic sizing of solar pipes, plate heat exchangers and
 * burners, stored in user settings. Each select method first checks its switch. If the switch is
 * on, it asks a catalog selector for an item id based on flow and temperature spread, or on power,
 * and writes that id into the matching components of the variant.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Model;

import ch.spf.PS4Component.Burner;
import ch.spf.PS4Component.Collector;
import ch.spf.PS4Component.Pipe;
import ch.spf.PS4Component.PlateHeatExchanger;
import ch.spf.PS4Component.Pool;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Project.VariantTraversal;
import ch.spf.estimator.selector.SelectorFactory;

public class WizardAutoComponentSelection {
    /**
     * These index constants point into mNames and mEnabled, so their values must follow the order
     * of the names array.
     */
    public static int PIPE = 0;
    public static int PLATE_HEAT_EXCHANGER = 1;
    public static int BURNER = 2;

    private String[] mNames = new String[]{
            "W2_Solar_PipeDiameter",
            "W2_Solar_PlateHeatExchanger",
            "W2_Solar_Burner"
    };

    private boolean[] mEnabled;

    public WizardAutoComponentSelection() {
        loadSettings();
    }

    private void loadSettings() {
        // The array is sized from mNames. Each switch is read under the key
        // "Wizard.AutoSelection." plus its name and defaults to true, so automatic selection is on
        // until the user turns it off.
        mEnabled = new boolean[mNames.length];
        for (int i = 0; i < mEnabled.length; i++) {
            mEnabled[i] = PS4Gui.getUserSettings().getBoolean("Wizard." + "AutoSelection." + mNames[i], true);
        }
    }

    public void saveSettings() {
        for (int i = 0; i < mEnabled.length; i++) {
            PS4Gui.getUserSettings().setBoolean("Wizard." + "AutoSelection." + mNames[i], mEnabled[i]);
        }
    }

    public String[] getNames() {
        // Returns the internal array itself, not a copy.
        return mNames;
    }

    public boolean isEnabled(int index) {
        return mEnabled[index];
    }

    public void setEnabled(int index, boolean value) {
        mEnabled[index] = value;
    }

    public void selectPipes(Collector collector, float flow, float temperatureSpread) {
        if (isEnabled(PIPE)) {
            long catalogId = SelectorFactory.getTubeSelector().getCatalogItemId(flow, temperatureSpread);
            VariantTraversal variantTraversal = new VariantTraversal(collector.getVariant());
            // Every pipe found in the collector's solar loop gets the same catalog id.
            for (Pipe pipe : variantTraversal.findSolarLoopPipes(collector)) {
                pipe.setLong("Pipe", catalogId);
            }
        }
    }

    public void selectSolarPlateHeatExchanger(Collector collector, float flow, float temperatureSpread) {
        if (isEnabled(PLATE_HEAT_EXCHANGER)) {
            long catalogId = SelectorFactory.getSolarPlateHeatExchangerSelector().getCatalogItemId(flow, temperatureSpread);
            VariantTraversal variantTraversal = new VariantTraversal(collector.getVariant());
            PlateHeatExchanger plateHeatExchanger = variantTraversal.findFluidLoopPlateHeatExchanger(collector);
            if (plateHeatExchanger != null) {
                plateHeatExchanger.setLong("PlateHeatExchanger", catalogId);
            }
        }
    }

    public void selectPoolPlateHeatExchanger(Pool pool, float flow, float temperatureSpread) {
        // The solar and pool methods share one switch, so turning off PLATE_HEAT_EXCHANGER
        // disables both. If no exchanger is found in the fluid loop, nothing is written.
        if (isEnabled(PLATE_HEAT_EXCHANGER)) {
            long catalogId = SelectorFactory.getPoolPlateHeatExchangerSelector().getCatalogItemId(flow, temperatureSpread);
            VariantTraversal variantTraversal = new VariantTraversal(pool.getVariant());
            PlateHeatExchanger plateHeatExchanger = variantTraversal.findFluidLoopPlateHeatExchanger(pool);
            if (plateHeatExchanger != null) {
                plateHeatExchanger.setLong("PlateHeatExchanger", catalogId);
            }
        }
    }

    public void selectBurner(Burner burner, float powerKw) {
        // A null burner is skipped. The id is stored under the burner's own name as the key.
        if (isEnabled(BURNER) && burner != null) {
            long catalogId = SelectorFactory.getBurnerSelector().getCatalogItemId(powerKw);
            burner.setLong(burner.getName(), catalogId);
        }
    }
}
