/*
 * Builds a template filter for the wizard's template page and tracks which template is selected.
 * The constructor adds up to three groups (consumer, producer and system), each holding one
 * section whose items depend on appearance switches, and then restores saved filter states.
 * selectTemplates queries the filter, turns each row into a template, sorts the list and finds
 * where the current selection sits in it. setTemplate, getTemplate and isCurrentTemplate share
 * that selection, and save writes the filter states and the selected id to user settings.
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
 * Holds three pieces of shared state: the filter, the selected template and that template's index.
 * The index is correct only after selectTemplates has run for the current selection.
 */
public class TemplateSelectorImplCombino implements TemplateSelector {

    static Logger sLog = Logger.getLogger(TemplateSelectorImplCombino.class.getName());

    private TemplateWizardModel     mModel;

    /**
     * Built once in the constructor and handed out by getTemplateFilter, so state changes made by
     * callers act on the same object that selectTemplates queries and save stores.
     */
    private TemplateFilter          mTemplateFilter;
    /**
     * Null means nothing is selected, which is also the starting value. setTemplate sets it, and
     * selectTemplates clears it when the template is missing from the results.
     */
    private Template                mTemplate;
    /**
     * Position of mTemplate in the list last returned by selectTemplates, or -1 when it is not
     * there. It starts as 0 by Java default, so before the first query it reads 0 rather than -1.
     */
    private int                     mTemplateIndex;

    /**
     * Groups are built in a fixed order (consumer, producer, system), and each is added only when
     * its switch is on. With all three switches off, the filter has no groups.
     */
    public TemplateSelectorImplCombino(TemplateWizardModel model) {
        mModel = model;
        // States are indexed 0 include, 1 exclude, 2 ignore. The getFilterState checks below rely
        // on this order.
        mTemplateFilter = new TemplateFilter(PS4Gui.getUserVersion(), PS4Gui.getUserLevel().ordinal());
        mTemplateFilter.setStateName(FilterItem.YES, "W2_Combino_Include");
        mTemplateFilter.setStateName(FilterItem.NO, "W2_Combino_Exclude");
        mTemplateFilter.setStateName(FilterItem.IGNORE, "W2_Combino_Ignore");
        
        // Every later decision about which items and options exist comes from this one appearance
        // object.
        AppearanceCharacteristic apc = AppearanceFactory.getInstance().getAppearanceCharacteristic();

        // The consumer group is added whenever its switch is on, even if none of the four consumer
        // switches is on and its section stays empty.
        if (apc.isWizard2TemplateFilterConsumerGroupEnabled()) {
            FilterGroup consumerSelection = new FilterGroup("W2_Combino_Consumer"); 
            FilterSection section = new FilterSection();
            {
                if (apc.isDomesticWaterEnabled()) {
                    // Hot water and building start as included (YES), while pool and process heat
                    // below start as excluded (NO).
                    FilterItem item = new FilterItem("W2_Combino_Consumer_HotWater", "HASHOTWATER", FilterItem.YES);
                    section.add(item);
                    // Consumer items cannot be set to state 2, the ignore state.
                    item.setSupportedState(2, false);
                }
                if (apc.isBuildingEnabled()) {
                    FilterItem item = new FilterItem("W2_Combino_Consumer_Building", "HASBUILDING", FilterItem.YES);
                    section.add(item);
                    item.setSupportedState(2, false);
                }
                if (apc.isPoolEnabled()) {
                    FilterItem item = new FilterItem("W2_Combino_Consumer_Pool", "HASPOOL", FilterItem.NO);
                    section.add(item);
                    item.setSupportedState(2, false);
                }
                if (apc.isProcessHeatEnabled()) {
                    FilterItem item = new FilterItem("W2_Combino_Consumer_ProcessHeat", "HASPROCESSHEAT", FilterItem.NO);
                    section.add(item);
                    item.setSupportedState(2, false);
                }
            }
            consumerSelection.add(section);
            mTemplateFilter.add(consumerSelection);
        }
        if (apc.isWizard2TemplateFilterProducerGroupEnabled()) {
            FilterGroup producerSelection = new FilterGroup("W2_Combino_Producer");
            FilterSection section = new FilterSection();
            {
                if (apc.isCollectorEnabled() || apc.isPhotovoltaicEnabled() || apc.isPhotovolaicThermalEnabled()) {
                    // The item's condition ORs the three solar flags, and its default state is
                    // IGNORE, so it does not narrow the results until the user changes it.
                    FilterItem item = new FilterItem("W2_Combino_Producer_Solar", "HASSOLARTHERMAL OR HASPV OR HASPVT", FilterItem.IGNORE);
                    // When the combo switch is off, the item gets no options and filters only by
                    // its own condition.
                    if (apc.isWizard2TemplateFilterProducerTypeCombosEnabled()) {
                        item.addOption(new FilterItem("W2_Combino_AllTypes", ""));
                        if (apc.isCollectorEnabled())
                            item.addOption(new FilterItem("W2_Combino_Producer_Solar_Thermal", "HASSOLARTHERMAL"));
                        if (apc.isPhotovoltaicEnabled())
                            item.addOption(new FilterItem("W2_Combino_Producer_Solar_PV", "hasPV"));
                        if (apc.isPhotovolaicThermalEnabled())
                            item.addOption(new FilterItem("W2_Combino_Producer_Solar_PVT", "hasPVT"));
                        // Two entries mean "all types" plus a single type, which adds nothing to
                        // the item itself, so the list is emptied. A type choice therefore appears
                        // only when at least two solar types are enabled.
                        if (item.getOptionList().size() <= 2)
                            item.getOptionList().clear();
                    }
                    section.add(item);
                }
                
                if (apc.isBurnerEnabled()) {
                    // Unlike solar and heat pump, this item always gets its three options,
                    // whatever the combo switch says, and the list is never emptied.
                    FilterItem item = new FilterItem("W2_Combino_Producer_Heater", "HASHEATSOURCEBOILER OR hasHeatSourceContiniousFlow", FilterItem.IGNORE); 
                    item.addOption(new FilterItem("W2_Combino_AllTypes", ""));
                    item.addOption(new FilterItem("W2_Combino_Producer_Heater_Burner", "hasHeatSourceBoiler"));
                    item.addOption(new FilterItem("W2_Combino_Producer_Heater_ContinuousFlow", "hasHeatSourceContiniousFlow"));
                    section.add(item);
                }
                if (apc.isBurnerEnabled()) {
                    // A second, separate item under the same burner switch, for templates with an
                    // internal heater; it has no options.
                    FilterItem item = new FilterItem("W2_Combino_Producer_Heater_Boiler", "hasHeatSourceInternalHeater", FilterItem.IGNORE); 
                    section.add(item);
                }
                // The item exists if any of the three switches is on, and its condition covers all
                // four heat pump flags.
                if (apc.isAwHeatPumpEnabled() || apc.isWwHeatPumpEnabled() || apc.isGeothermalEnabled()) {
                    FilterItem item = new FilterItem("W2_Combino_Producer_HeatPump", "HASHEATPUMPAIR OR HASHEATPUMPEARTH OR HASGROUNDWATERPROBE OR HASBOREHOLE", FilterItem.IGNORE);
                    if (apc.isWizard2TemplateFilterProducerTypeCombosEnabled()) {
                        item.addOption(new FilterItem("W2_Combino_AllTypes", ""));
                        if (apc.isAwHeatPumpEnabled())
                            item.addOption(new FilterItem("W2_Combino_Producer_HeatPump_AirWater", "hasHeatpumpAir"));
                        if (apc.isWwHeatPumpEnabled())
                            item.addOption(new FilterItem("W2_Combino_Producer_HeatPump_GroundWater", "hasGroundWaterProbe"));
                        // Borehole needs both the water heat pump and the geothermal switch. With
                        // only geothermal on, the list holds just the "all types" entry (1 entry),
                        // so it is cleared below and no type choice is shown.
                        if (apc.isWwHeatPumpEnabled() && apc.isGeothermalEnabled())
                            item.addOption(new FilterItem("W2_Combino_Producer_HeatPump_BoreHole", "hasBoreHole"));
                        // Same rule as for solar: with fewer than two heat pump types there is no
                        // type choice.
                        if (item.getOptionList().size() <= 2)
                            item.getOptionList().clear();
                    }
                    section.add(item);
                }
                if (apc.isDistrictHeatingEnabled()) {
                    FilterItem item = new FilterItem("W2_Combino_Producer_DistrictHeating", "HASHEATSOURCEDISTRICT", FilterItem.IGNORE);
                    section.add(item);
                }
                if (apc.isCoolingEnabled()) {
                    FilterItem item = new FilterItem("W2_Combino_Producer_CoolingMachine", "HASCOMPRESSIONCOOLING OR hasAbsorptionCooling OR hasAdsorptionCooling OR hasPassiveCooling", FilterItem.IGNORE);
                    // All four cooling types are always added, so this list is never emptied.
                    if (apc.isWizard2TemplateFilterProducerTypeCombosEnabled()) {
                        item.addOption(new FilterItem("W2_Combino_AllTypes", ""));
                        item.addOption(new FilterItem("W2_Combino_Producer_CoolingMachine_Compression", "hasCompressionCooling"));
                        item.addOption(new FilterItem("W2_Combino_Producer_CoolingMachine_Adsorption", "hasAdsorptionCooling"));
                        item.addOption(new FilterItem("W2_Combino_Producer_CoolingMachine_Absorption", "hasAbsorptionCooling"));
                        item.addOption(new FilterItem("W2_Combino_Producer_CoolingMachine_Passive", "hasPassiveCooling"));
                    }
                    section.add(item);
                } 
            }
            producerSelection.add(section);
            mTemplateFilter.add(producerSelection);
        }
        if (apc.isWizard2TemplateFilterSystemGroupEnabled()) {
            FilterGroup systemSelection = new FilterGroup("W2_Combino_System");
            FilterSection section = new FilterSection();
            {
                // The item's own condition is empty, so filtering comes only from the chosen
                // option. The first option, which also has an empty condition, is the "all types"
                // entry.
                FilterItem systemOptions = new FilterItem("W2_Combino_System_Dimension", "", FilterItem.YES);
                systemOptions.addOption(new FilterItem("W2_Combino_AllTypes", ""));
                systemOptions.addOption(new FilterItem("W2_Combino_System_Dimension_Small", "isSmallSystem"));
                systemOptions.addOption(new FilterItem("W2_Combino_System_Dimension_Large", "isBigSystem"));
                section.add(systemOptions);

                if (apc.isCollectorEnabled() || apc.isPhotovoltaicEnabled() || apc.isPhotovolaicThermalEnabled()) {
                    // Shown only when some solar type is enabled. The single option negates the
                    // flag that the multiple option tests.
                    FilterItem fieldOptions = new FilterItem("W2_Combino_System_Field", "", FilterItem.YES);
                    fieldOptions.addOption(new FilterItem("W2_Combino_AllTypes", ""));
                    fieldOptions.addOption(new FilterItem("W2_Combino_System_Field_Single", "(NOT isMultipleCollectorSystem)"));
                    fieldOptions.addOption(new FilterItem("W2_Combino_System_Field_Multiple", "isMultipleCollectorSystem"));
                    section.add(fieldOptions);
                }
                
                if (apc.isDomesticWaterEnabled()) {
                    FilterItem systemStorage = new FilterItem("W2_Combino_System_PotableWater", "", FilterItem.YES);
                    systemStorage.addOption(new FilterItem("W2_Combino_AllTypes", ""));
                    systemStorage.addOption(new FilterItem("W2_Combino_System_PotableWater_Tank", "isSystemHotwaterTank"));
                    systemStorage.addOption(new FilterItem("W2_Combino_System_PotableWater_FreshWaterStation", "isSystemHotwaterStation"));
                    systemStorage.addOption(new FilterItem("W2_Combino_System_PotableWater_Buffer", "isSystemBatchPileOrCoil"));
                    section.add(systemStorage);
                }

	    	   // Company versions get no choice of template source.
	    	   if (!PS4Gui.getUserVersion().isCompanyVersion()) {
	               // The item is added to the section before its options are filled in; the
	               // options are added to this same object afterwards.
	               FilterItem companySelection = new FilterItem("W2_Templates", "", FilterItem.IGNORE);
	               section.add(companySelection);
	               companySelection.addOption(new FilterItem("W2_Combino_AllTypes", ""));
	
	               // Company id 1 marks the standard templates. The next entry covers every other
	               // company.
	               FilterItem item = new FilterItem("W2_Templates_Standard", "(Company=1)");
	               item.setEmphasized(true);
	               companySelection.addOption(item);
	
	               item = new FilterItem("W2_Templates_Companies", "(Company!=1)");
	               item.setEmphasized(true);
	               companySelection.addOption(item);
	
	               try {
	                   // Company entries follow the three fixed options. If the catalog query
	                   // fails, only the fixed options remain and construction continues.
	                   for(Company company: TemplateQueries.getCompanyList(TemplateQueries.selectCompanies(PS4Gui.getUserVersion(), PS4Gui.getUserLevel().ordinal()), true))
	                       companySelection.addOption(new FilterItem(company.getName(), "(Company=" + company.getId() + ")"));
	               }
	    	       catch(CatalogUserException ignore) {}
	    	   }
            }
            // The section is attached only after all of its items are in place.
            systemSelection.add(section);
            mTemplateFilter.add(systemSelection);
        }

        // Runs last, so every group and item built above exists when saved states are read back.
        mTemplateFilter.readFromUserSettings();
    }

    @Override
    public void save(){
        saveToUserSettings();
    }

    private void saveToUserSettings() {
        mTemplateFilter.saveToUserSettings();
        // With no selected template, the id stored earlier is left in place.
        if (mTemplate != null)
            PS4Gui.getUserSettings().setLong("Wizard.TemplatePage.SelectedId", getTemplate().getId());
    }

    @Override
    public TemplateFilter getTemplateFilter() {
        // Returns the field itself, so any state a caller sets here is what selectTemplates and
        // save later use.
        return mTemplateFilter;
    }

    public boolean hasHotWater() {
        // State 0 is "W2_Combino_Include".
        return mTemplateFilter.getFilterState("HASHOTWATER") == FilterItem.YES;
    }

    public boolean hasBuilding() {
        return mTemplateFilter.getFilterState("HASBUILDING") == FilterItem.YES;
    }

    @Deprecated
    public boolean hasSolarThermal() {
        return mTemplateFilter.getFilterState("HASSOLARTHERMAL") == FilterItem.YES;
    }

    @Deprecated
    public boolean hasAirWaterHeatPump() {
        return mTemplateFilter.getFilterState("HASHEATPUMPAIR") == FilterItem.YES;
    }


    @Override
    public List<Template> selectTemplates(List<Template> templates) throws CatalogUserException, SQLException {
        // A passed list is cleared and refilled, and a null gets a new list. Callers should use
        // the returned list.
        if(templates == null)
            templates = new ArrayList<Template>();
        else
            templates.clear();

        ResultSet result;
        Template selectedTemplate;

        // Each call runs a new query, so the results follow the item states at the time of the
        // call.
        result = mTemplateFilter.getTemplates(null);
        // Reset on each query. It stays -1 when the current template is not among the results.
        mTemplateIndex = -1;
        while (result.next()) {
            // Each row becomes one template. A row whose id matches the current selection marks it
            // as still present.
            selectedTemplate = TemplateQueries.getTemplate(result);
            templates.add(selectedTemplate);
            if (isCurrentTemplate(selectedTemplate))
                mTemplateIndex = templates.size() -1 ;
        }
        // A current template that no longer passes the filter is dropped as the selection.
        if (mTemplateIndex < 0)
            mTemplate = null;
        // Uses the natural order of Template, which therefore has to implement Comparable. Sorting
        // moves entries, so the index from the first pass is no longer valid.
        Collections.sort(templates);
        // If mTemplate was cleared above, no non-null template matches a null selection and the
        // index stays -1. Otherwise the last matching position wins.
        for (int i = 0; i < templates.size(); i++)
            if (isCurrentTemplate(templates.get(i)))
                mTemplateIndex = i;
        return templates;
    }

    @Override
    public Template getTemplate() {
        return mTemplate;
    }
    
    @Override
    public boolean isCurrentTemplate(Template template) {
        // Templates match by id, so an equal template from a fresh query counts as current. Two
        // nulls also match; one null against a template does not.
        if (mTemplate != null && template != null)
            return mTemplate.getId().equals(template.getId());
        // Reached when at least one side is null.
        return (mTemplate == null && template == null);
    }
    
    @Override
    public int getTemplateIndex() {
        // Refers to the list from the last selectTemplates call. It can be out of date after
        // setTemplate until the next query.
        return mTemplateIndex;
    }

    @Override
    public void setTemplate(Template template) {
        // Leaves the template index as it is; only selectTemplates changes it.
        mTemplate = template;
    }

}
