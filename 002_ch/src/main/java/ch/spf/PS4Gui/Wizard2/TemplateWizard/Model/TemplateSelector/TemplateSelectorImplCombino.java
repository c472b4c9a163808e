/*
 * Builds a template filter for the wizard from the appearance feature switches, lists the
 * templates that pass it in sorted order, and tracks which template is selected. The constructor
 * adds up to three groups: consumers, producers and system options. Each group holds one section
 * of filter items, and only features whose appearance flag is on get an item. After the groups are
 * built, stored filter states are loaded. selectTemplates runs the filter query and works out
 * where the selected template sits in the result, and save writes the filter states and the
 * selected id back to user settings.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateSelector;

import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Project.Templates.Company;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.Templates.TemplateFilter.FilterGroup;
import ch.spf.PS4Project.Templates.TemplateFilter.FilterItem;
import ch.spf.PS4Project.Templates.TemplateFilter.FilterSection;
import ch.spf.PS4Project.Templates.TemplateFilter.TemplateFilter;
import ch.spf.PS4Project.Templates.TemplateQueries;
import ch.spf.PS4Project.UserException.CatalogUserException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

/**
 * Keeps the selected template and its position in the last listed result. The constructor is the
 * only place the filter's groups and items are created.
 */
public class TemplateSelectorImplCombino implements TemplateSelector {
    static Logger sLog = Logger.getLogger(TemplateSelectorImplCombino.class.getName());

    /**
     * Set by the constructor; nothing in this class reads it.
     */
    private TemplateWizardModel mModel;
    private Template mTemplate;
    private int mTemplateIndex;
    /**
     * Built once in the constructor and shared with callers through getTemplateFilter, so any
     * state changes a caller makes show up in the next selectTemplates call and in save.
     */
    private TemplateFilter mTemplateFilter;

    public TemplateSelectorImplCombino(TemplateWizardModel model) {
        mModel = model;

        mTemplateFilter = new TemplateFilter(PS4Gui.getUserVersion(), PS4Gui.getUserLevel().ordinal());
        // filter states: 0 = include, 1 = exclude, 2 = ignore
        mTemplateFilter.setStateName(0, "W2_Combino_Include");
        mTemplateFilter.setStateName(1, "W2_Combino_Exclude");
        mTemplateFilter.setStateName(2, "W2_Combino_Ignore");

        AppearanceCharacteristic appearance = AppearanceFactory.getInstance().getAppearanceCharacteristic();
        // Consumer items are included only when their feature is enabled. If the group flag is on
        // but every consumer feature is off, the group still gets an empty section.
        if(appearance.isWizard2TemplateFilterConsumerGroupEnabled()) {
            FilterGroup filterGroup = new FilterGroup("W2_Combino_Consumer");
            FilterSection filterSection = new FilterSection();
            if(appearance.isDomesticWaterEnabled()) {
                FilterItem filterItem = new FilterItem("W2_Combino_Consumer_HotWater", "HASHOTWATER", 0);
                filterSection.add(filterItem);
                // This call is made for every consumer item. Under the state numbering above, it
                // turns off state 2, the ignore state, for these items.
                filterItem.setSupportedState(2, false);
            }
            if(appearance.isBuildingEnabled()) {
                FilterItem filterItem = new FilterItem("W2_Combino_Consumer_Building", "HASBUILDING", 0);
                filterSection.add(filterItem);
                filterItem.setSupportedState(2, false);
            }
            if(appearance.isPoolEnabled()) {
                FilterItem filterItem = new FilterItem("W2_Combino_Consumer_Pool", "HASPOOL", 1);
                filterSection.add(filterItem);
                filterItem.setSupportedState(2, false);
            }
            if(appearance.isProcessHeatEnabled()) {
                FilterItem filterItem = new FilterItem("W2_Combino_Consumer_ProcessHeat", "HASPROCESSHEAT", 1);
                filterSection.add(filterItem);
                filterItem.setSupportedState(2, false);
            }
            filterGroup.add(filterSection);
            mTemplateFilter.add(filterGroup);
        }
        if(appearance.isWizard2TemplateFilterProducerGroupEnabled()) {
            FilterGroup filterGroup = new FilterGroup("W2_Combino_Producer");
            FilterSection filterSection = new FilterSection();
            // One solar item covers thermal collectors, PV and PVT, with a query that ORs the
            // three flags. The item appears if any one of the three features is enabled.
            if(appearance.isCollectorEnabled() || appearance.isPhotovoltaicEnabled() || appearance.isPhotovolaicThermalEnabled()) {
                FilterItem filterItem = new FilterItem("W2_Combino_Producer_Solar", "HASSOLARTHERMAL OR HASPV OR HASPVT",
                        2);
                if(appearance.isWizard2TemplateFilterProducerTypeCombosEnabled()) {
                    filterItem.addOption(new FilterItem("W2_Combino_AllTypes", ""));
                    if(appearance.isCollectorEnabled()) {
                        filterItem.addOption(new FilterItem("W2_Combino_Producer_Solar_Thermal", "HASSOLARTHERMAL"));
                    }
                    if(appearance.isPhotovoltaicEnabled()) {
                        filterItem.addOption(new FilterItem("W2_Combino_Producer_Solar_PV", "hasPV"));
                    }
                    if(appearance.isPhotovolaicThermalEnabled()) {
                        filterItem.addOption(new FilterItem("W2_Combino_Producer_Solar_PVT", "hasPVT"));
                    }
                    // The list holds AllTypes plus one entry per enabled sub-type, so a size of 2
                    // or less means at most one real choice and the options are dropped. For
                    // example, with only collectors enabled the list is [AllTypes, Thermal], size
                    // 2, and it is cleared. With collectors and PV enabled it has 3 entries and is
                    // kept.
                    if(filterItem.getOptionList().size() <= 2) {
                        filterItem.getOptionList().clear();
                    }
                }
                filterSection.add(filterItem);
            }
            if(appearance.isBurnerEnabled()) {
                FilterItem filterItem = new FilterItem("W2_Combino_Producer_Heater", "HASHEATSOURCEBOILER OR hasHeatSourceContiniousFlow",
                        2);
                // Unlike the solar and heat pump items, these options are added whether or not the
                // type combos flag is on, and they are never trimmed.
                filterItem.addOption(new FilterItem("W2_Combino_AllTypes", ""));
                filterItem.addOption(new FilterItem("W2_Combino_Producer_Heater_Burner", "hasHeatSourceBoiler"));
                filterItem.addOption(new FilterItem("W2_Combino_Producer_Heater_ContinuousFlow", "hasHeatSourceContiniousFlow"));
                filterSection.add(filterItem);
            }
            // The burner flag also adds this separate item, which has no sub-type options.
            if(appearance.isBurnerEnabled()) {
                FilterItem filterItem = new FilterItem("W2_Combino_Producer_Heater_Boiler", "hasHeatSourceInternalHeater",
                        2);
                filterSection.add(filterItem);
            }
            if(appearance.isAwHeatPumpEnabled() || appearance.isWwHeatPumpEnabled() || appearance.isGeothermalEnabled()) {
                FilterItem filterItem = new FilterItem("W2_Combino_Producer_HeatPump", "HASHEATPUMPAIR OR HASHEATPUMPEARTH OR HASGROUNDWATERPROBE OR HASBOREHOLE",
                        2);
                if(appearance.isWizard2TemplateFilterProducerTypeCombosEnabled()) {
                    filterItem.addOption(new FilterItem("W2_Combino_AllTypes", ""));
                    if(appearance.isAwHeatPumpEnabled()) {
                        filterItem.addOption(new FilterItem("W2_Combino_Producer_HeatPump_AirWater", "hasHeatpumpAir"));
                    }
                    if(appearance.isWwHeatPumpEnabled()) {
                        filterItem.addOption(new FilterItem("W2_Combino_Producer_HeatPump_GroundWater", "hasGroundWaterProbe"));
                    }
                    // The borehole option needs both the water-water heat pump and the geothermal
                    // feature. Its parent item appears when any one of the three heat pump
                    // features is enabled.
                    if(appearance.isWwHeatPumpEnabled() && appearance.isGeothermalEnabled()) {
                        filterItem.addOption(new FilterItem("W2_Combino_Producer_HeatPump_BoreHole", "hasBoreHole"));
                    }
                    // Same rule as the solar item: with only the air-water pump enabled, the list
                    // is [AllTypes, AirWater] and is cleared.
                    if(filterItem.getOptionList().size() <= 2) {
                        filterItem.getOptionList().clear();
                    }
                }
                filterSection.add(filterItem);
            }
            if(appearance.isDistrictHeatingEnabled()) {
                FilterItem filterItem = new FilterItem("W2_Combino_Producer_DistrictHeating", "HASHEATSOURCEDISTRICT",
                        2);
                filterSection.add(filterItem);
            }
            if(appearance.isCoolingEnabled()) {
                FilterItem filterItem = new FilterItem("W2_Combino_Producer_CoolingMachine", "HASCOMPRESSIONCOOLING OR hasAbsorptionCooling OR hasAdsorptionCooling OR hasPassiveCooling",
                        2);
                // All four cooling sub-types are offered whenever combos are enabled, with no
                // check on list size.
                if(appearance.isWizard2TemplateFilterProducerTypeCombosEnabled()) {
                    filterItem.addOption(new FilterItem("W2_Combino_AllTypes", ""));
                    filterItem.addOption(new FilterItem("W2_Combino_Producer_CoolingMachine_Compression", "hasCompressionCooling"));
                    filterItem.addOption(new FilterItem("W2_Combino_Producer_CoolingMachine_Adsorption", "hasAdsorptionCooling"));
                    filterItem.addOption(new FilterItem("W2_Combino_Producer_CoolingMachine_Absorption", "hasAbsorptionCooling"));
                    filterItem.addOption(new FilterItem("W2_Combino_Producer_CoolingMachine_Passive", "hasPassiveCooling"));
                }
                filterSection.add(filterItem);
            }
            filterGroup.add(filterSection);
            mTemplateFilter.add(filterGroup);
        }
        if(appearance.isWizard2TemplateFilterSystemGroupEnabled()) {
            FilterGroup filterGroup = new FilterGroup("W2_Combino_System");
            FilterSection filterSection = new FilterSection();
            // The dimension item has an empty query of its own, so the choice is carried entirely
            // by its options: AllTypes (empty), small or large system.
            FilterItem filterItem = new FilterItem("W2_Combino_System_Dimension", "", 0);
            filterItem.addOption(new FilterItem("W2_Combino_AllTypes", ""));
            filterItem.addOption(new FilterItem("W2_Combino_System_Dimension_Small", "isSmallSystem"));
            filterItem.addOption(new FilterItem("W2_Combino_System_Dimension_Large", "isBigSystem"));
            filterSection.add(filterItem);
            if(appearance.isCollectorEnabled() || appearance.isPhotovoltaicEnabled() || appearance.isPhotovolaicThermalEnabled()) {
                filterItem = new FilterItem("W2_Combino_System_Field", "", 0);
                filterItem.addOption(new FilterItem("W2_Combino_AllTypes", ""));
                filterItem.addOption(new FilterItem("W2_Combino_System_Field_Single", "(NOT isMultipleCollectorSystem)"));
                filterItem.addOption(new FilterItem("W2_Combino_System_Field_Multiple", "isMultipleCollectorSystem"));
                filterSection.add(filterItem);
            }
            if(appearance.isDomesticWaterEnabled()) {
                filterItem = new FilterItem("W2_Combino_System_PotableWater", "", 0);
                filterItem.addOption(new FilterItem("W2_Combino_AllTypes", ""));
                filterItem.addOption(new FilterItem("W2_Combino_System_PotableWater_Tank", "isSystemHotwaterTank"));
                filterItem.addOption(new FilterItem("W2_Combino_System_PotableWater_FreshWaterStation", "isSystemHotwaterStation"));
                filterItem.addOption(new FilterItem("W2_Combino_System_PotableWater_Buffer", "isSystemBatchPileOrCoil"));
                filterSection.add(filterItem);
            }
            // Only versions that are not company versions get this item. It offers AllTypes,
            // standard templates (Company=1), all company templates (Company!=1), and then one
            // option per company read from the catalog, each matching that company's id.
            if(!PS4Gui.getUserVersion().isCompanyVersion()) {
                filterItem = new FilterItem("W2_Templates", "", 2);
                filterSection.add(filterItem);
                filterItem.addOption(new FilterItem("W2_Combino_AllTypes", ""));
                FilterItem companyItem = new FilterItem("W2_Templates_Standard", "(Company=1)");
                companyItem.setEmphasized(true);
                filterItem.addOption(companyItem);
                companyItem = new FilterItem("W2_Templates_Companies", "(Company!=1)");
                companyItem.setEmphasized(true);
                filterItem.addOption(companyItem);
                try {
                    ResultSet resultSet = TemplateQueries.selectCompanies(PS4Gui.getUserVersion(), PS4Gui.getUserLevel().ordinal());
                    List<Company> companies = TemplateQueries.getCompanyList(resultSet, true);
                    for(Company company : companies) {
                        filterItem.addOption(new FilterItem(company.getName(), "(Company=" + company.getId() + ")"));
                    }
                } catch(CatalogUserException ignored) {
                }
            }
            filterGroup.add(filterSection);
            mTemplateFilter.add(filterGroup);
        }

        // Called last, after every group and item for the enabled features has been added.
        // saveToUserSettings writes these states back.
        mTemplateFilter.readFromUserSettings();
    }

    @Override
    public void save() {
        saveToUserSettings();
    }

    /**
     * The selected id is written only when a template is set. With no selection, the id stored
     * earlier stays in the settings unchanged.
     */
    private void saveToUserSettings() {
        mTemplateFilter.saveToUserSettings();
        if(mTemplate != null) {
            PS4Gui.getUserSettings().setLong("Wizard.TemplatePage.SelectedId", getTemplate().getId());
        }
    }

    @Override
    public TemplateFilter getTemplateFilter() {
        return mTemplateFilter;
    }

    /**
     * These helpers return true only when the state for the given key is 0, the include state. Any
     * other state, including exclude or ignore, gives false.
     */
    public boolean hasHotWater() {
        return mTemplateFilter.getFilterState("HASHOTWATER") == 0;
    }

    public boolean hasBuilding() {
        return mTemplateFilter.getFilterState("HASBUILDING") == 0;
    }

    public boolean hasSolarThermal() {
        return mTemplateFilter.getFilterState("HASSOLARTHERMAL") == 0;
    }

    public boolean hasAirWaterHeatPump() {
        return mTemplateFilter.getFilterState("HASHEATPUMPAIR") == 0;
    }

    @Override
    public List<Template> selectTemplates(List<Template> list) throws CatalogUserException, SQLException {
        // The caller's list is reused and emptied if one is given. Otherwise a new list is made,
        // so the result is never null.
        List<Template> result = list == null ? new ArrayList<Template>() : list;
        result.clear();
        ResultSet resultSet = mTemplateFilter.getTemplates(null);
        // The index is reset to -1 before loading, so it stays -1 unless the current template
        // turns up in this query.
        mTemplateIndex = -1;
        while(resultSet.next()) {
            Template template = TemplateQueries.getTemplate(resultSet);
            result.add(template);
            if(isCurrentTemplate(template)) {
                mTemplateIndex = result.size() - 1;
            }
        }
        // If the selected template is not among the filtered results, the selection is cleared, so
        // the wizard never keeps a template the filter now hides.
        if(mTemplateIndex < 0) {
            mTemplate = null;
        }
        // Sorting moves entries, so the index found while loading is stale. The loop below looks
        // it up again. For example, a template loaded at position 3 that sorts to position 0 ends
        // with mTemplateIndex 0.
        Collections.sort(result);
        if(mTemplateIndex >= 0) {
            for(int i = 0; i < result.size(); i++) {
                if(isCurrentTemplate(result.get(i))) {
                    mTemplateIndex = i;
                }
            }
        }
        return result;
    }

    @Override
    public Template getTemplate() {
        return mTemplate;
    }

    @Override
    public boolean isCurrentTemplate(Template template) {
        boolean result;
        // Templates are compared by id, not by identity. Two nulls count as a match, and one null
        // against a non-null template does not.
        if(mTemplate != null && template != null) {
            result = mTemplate.getId().equals(template.getId());
        } else {
            result = mTemplate == null && template == null;
        }
        return result;
    }

    @Override
    public int getTemplateIndex() {
        return mTemplateIndex;
    }

    @Override
    public void setTemplate(Template template) {
        mTemplate = template;
    }
}
