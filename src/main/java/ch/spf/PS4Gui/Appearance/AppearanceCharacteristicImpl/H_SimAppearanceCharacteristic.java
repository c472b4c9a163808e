/*
 * Defines the heat-pump-only simulation variant on top of the base class defaults. It turns off
 * the collector, photovoltaic, PVT and horizon features, hides their catalog buttons along with
 * the inverter and cable buttons, and turns district heating on.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.license.Level;

import java.util.ArrayList;
import java.util.List;

public class H_SimAppearanceCharacteristic extends AbstractAppearanceCharacteristic {

    public H_SimAppearanceCharacteristic(Level level) {
        super(level);
    }

    @Override
    public boolean isCollectorEnabled() {
        return false;
    }

    @Override
    public boolean isPhotovoltaicEnabled() {
        return false;
    }

    @Override
    public boolean isPhotovolaicThermalEnabled() {
        return false;
    }

    /**
     * The only feature flag this class forces on; HC_SimAppearanceCharacteristic therefore reports
     * district heating as enabled through its OR.
     */
    @Override
    public boolean isDistrictHeatingEnabled() {
        return true;
    }

    @Override
    public boolean isHorizonEnabled() {
        return false;
    }


    @Override
    public boolean showCollectorCatalogButton() {
        return false;
    }

    @Override
    public boolean showCollectorAshraeCatalogButton() {
        return false;
    }

    @Override
    public boolean showCollectorChinaCatalogButton() {
        return false;
    }

    @Override
    public boolean showPVTCollectorCatalogButton() {
        return false;
    }

    @Override
    public boolean showPVTCollectorAshraeCatalogButton() {
        return false;
    }

    @Override
    public boolean showPhotovoltaicCatalogButton() {
        return false;
    }

    @Override
    public boolean showInverterCatalogButton() {
        return false;
    }

    @Override
    public boolean showCableCatalogButton() {
        return false;
    }


    @Override
    public String getVersionLevelName() {
        // Fixed prefix followed by name() of the level from getLevel().
        return "Heatpump Simulation - " + getLevel().name();
    }

    @Override
    public boolean isGrossHeatGainEnabled() {
        return false;
    }

    @Override
    public List<String> getEnabledCustomReports() {
        // A new list on each call, so a caller that changes it does not affect later calls; it
        // grows past its initial capacity of 1 when the second name is added.
        List<String> _temporaryList = new ArrayList<String>(1);
        _temporaryList.add("Rheinzink");
        _temporaryList.add("EnEV");
        return _temporaryList;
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
