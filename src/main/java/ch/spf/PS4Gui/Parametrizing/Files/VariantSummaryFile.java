/*
 * Produces the variant's overall result file: all variant display properties plus two true/false
 * columns that report whether building and hot-water energy demand were covered.
 */
package ch.spf.PS4Gui.Parametrizing.Files;

import ch.spf.PS4Project.Variant;

public class VariantSummaryFile extends ResultFile {

    private Variant mVariant;

    public VariantSummaryFile(String iPath, boolean iEnable, Variant iVariant) throws Exception {
        super(iPath, iEnable);
        mVariant = iVariant;
        updateDisplayPropertyList();
    }

    @Override
    protected void updateDisplayPropertyList() {
        mDisplayPropertyList = mVariant.getVariantResultSummary().getVariantDisplayPropertyListAll();
    }

    @Override
    protected String writeSpecialHeader() {
        // The two labels must stay in the same order as the values appended by writeSpecialRecord.
        return entrySep +
                "Energy demand Building ok" + entrySep +
                "Energy demand hot water ok";
    }

    @Override
    protected String writeSpecialRecord() {

        // The building column is true only when both the building demand and the enhanced-zone
        // building demand are covered.
        boolean EnergyDemandBuilding_ok = mVariant.getEnergyDemandBuildingCovered() &&
                mVariant.getEnergyDemandBuildingZoneEnhancedCovered();
        boolean energyDemandHotwaterCovered = mVariant.getEnergyDemandHotwaterCovered();

        return entrySep +
                (EnergyDemandBuilding_ok ? "true" : "false") + entrySep +
                (energyDemandHotwaterCovered ? "true" : "false");
    }
}
