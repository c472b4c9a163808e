/*
 * Describes the default simulation edition. It always enables cooling, district heating, editable
 * controller inputs and outputs, and two second-wizard options. Expansion tank and simulation
 * analysis are gated on the inherited level checks. Every other flag keeps the base class default.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.license.Level;

public class SpfAppearanceCharacteristic extends AbstractAppearanceCharacteristic {
    public SpfAppearanceCharacteristic(Level level) {
        super(level);
    }

    @Override
    public boolean isCoolingEnabled() {
        return true;
    }

    @Override
    public boolean isDistrictHeatingEnabled() {
        return true;
    }

    @Override
    public boolean isExpansionTankEnabled() {
        return isProfessionalOrHigher();
    }

    @Override
    public boolean isSimulationAnalysisEnabled() {
        return isDesignerOrHigher();
    }

    /**
     * Controller outputs and inputs are both editable unconditionally, with no level check.
     */
    @Override
    public boolean isControllerOutputEditable() {
        return true;
    }

    @Override
    public boolean isControllerInputEditable() {
        return true;
    }

    @Override
    public String getVersionLevelName() {
        return "Simulation Software - " + getLevel().name();
    }

    @Override
    public boolean isWizard2SIA384Enabled() {
        return true;
    }

    @Override
    public boolean isWizard2HeatingLoopSelectionEnabled() {
        return true;
    }
}
