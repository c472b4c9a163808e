/*
 * Builds a template filter from the features enabled in the current appearance and uses it to load
 * matching templates and track which one is selected. The constructor nests filter items into
 * sections and sections into groups, adds only the groups that end up non-empty, and then restores
 * the filter's stored user settings. selectTemplates runs the filter's query and records where the
 * current template landed in the resulting list. save writes the filter state and the selected
 * template's id back to user settings.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateSelector;

import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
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
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JCheckBox;

public class TemplateSelectorImplFlipper implements TemplateSelector {

	static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.Model.TemplateSelector");

	private TemplateWizardModel mModel;
	private Template mTemplate;
	/**
	 * Position of the current template in the list last built by selectTemplates, or -1 when that
	 * list did not contain it.
	 */
	private int mTemplateIndex;

	private TemplateFilter mTemplateFilter;
	private List<JCheckBox> mListOfCompanyCheckboxes;

	public TemplateSelectorImplFlipper(TemplateWizardModel model) {

		mModel = model;

		// Create TemplateFilter
		mTemplateFilter = new TemplateFilter(PS4Gui.getUserVersion(), PS4Gui
				.getUserLevel().ordinal());

		AppearanceCharacteristic ac = AppearanceFactory.getInstance()
				.getAppearanceCharacteristic();

		// Every group follows the same pattern: items are added only for enabled features, a
		// section joins its group only if it has items, and a group joins the filter only if it
		// has sections, so disabled features never leave empty groups behind.
		FilterGroup fgConsumer = new FilterGroup("W2_Energy_Consumer", "OR", "AND");
		FilterSection fsConsumer = new FilterSection();
		if (ac.isDomesticWaterEnabled())
			fsConsumer
					.add(new FilterItem("W2_Hotwater", "HASHOTWATER", FilterItem.YES));
		if (ac.isBuildingEnabled())
			fsConsumer.add(new FilterItem("W2_Building", "HASBUILDING"));
		if (ac.isPoolEnabled())
			fsConsumer.add(new FilterItem("W2_Pool", "HASPOOL"));
		if (ac.isProcessHeatEnabled())
			fsConsumer.add(new FilterItem("W2_ProcessHeat", "HASPROCESSHEAT"));
		if (!fsConsumer.getItemList().isEmpty())
			fgConsumer.add(fsConsumer);

		if (!fgConsumer.getSectionList().isEmpty())
			mTemplateFilter.add(fgConsumer);

		FilterGroup fgSolar = new FilterGroup("W2_Solar", "OR", "AND");
		FilterSection fsSolar = new FilterSection();
		if (ac.isCollectorEnabled())
			fsSolar.add(new FilterItem("W2_Solarthermal",
					"HASSOLARTHERMAL", FilterItem.YES));
		if (ac.isPhotovoltaicEnabled())
			fsSolar.add(new FilterItem("W2_PV", "HASPV", FilterItem.YES));
		if (ac.isPhotovolaicThermalEnabled())
			fsSolar.add(new FilterItem("W2_PVT", "HASPVT", FilterItem.YES));
		if (!fsSolar.getItemList().isEmpty())
			fgSolar.add(fsSolar);
		if (!fgSolar.getSectionList().isEmpty())
			mTemplateFilter.add(fgSolar);

		FilterGroup fgHeatsource = new FilterGroup("W2_Energy_Producer", "OR",
				"AND");
		FilterSection fsHeatsource = new FilterSection();
		if (ac.isAwHeatPumpEnabled())
			fsHeatsource.add(new FilterItem("W2_Heatpump_Air",
					"HASHEATPUMPAIR", FilterItem.YES));
		if (ac.isWwHeatPumpEnabled())
			fsHeatsource.add(new FilterItem("W2_Heatpump_Earth",
					"HASHEATPUMPEARTH", FilterItem.YES));
		if (ac.isGeothermalEnabled())
			fsHeatsource
					.add(new FilterItem("W2_Heatpump_Groundwater",
							"HASGROUNDWATERPROBE", FilterItem.YES));
		// The groundwater and borehole items both depend on the same geothermal flag, so they
		// always appear or disappear together.
		if (ac.isGeothermalEnabled())
			fsHeatsource.add(new FilterItem("W2_Borehole",
					"HASBOREHOLE", FilterItem.YES));

		if (!fsHeatsource.getItemList().isEmpty()) {
			fgHeatsource.add(fsHeatsource);
		}

		// The internal-heater and continuous-flow items are added unconditionally, so this section
		// is never empty and the heat source group is always added to the filter.
		FilterSection fsInternalHeat = new FilterSection();
		fsInternalHeat.add(new FilterItem(
				"W2_Heatsource_InternalHeater",
				"HASHEATSOURCEINTERNALHEATER", FilterItem.YES));
		if (ac.isBurnerEnabled())
			fsInternalHeat.add(new FilterItem("W2_Heatsource_Boiler",
					"HASHEATSOURCEBOILER", FilterItem.YES));
		fsInternalHeat.add(new FilterItem(
				"W2_Heatsource_Continous_Flow_Heat",
				"HASHEATSOURCECONTINIOUSFLOW"));

		if (!fsInternalHeat.getItemList().isEmpty()) {
			fgHeatsource.add(fsInternalHeat);
		}

		FilterSection fsDistrict = new FilterSection();
		fsDistrict.add(new FilterItem("W2_District_Heating",
				"HASHEATSOURCEDISTRICT"));
		if (!fsDistrict.getItemList().isEmpty())
			fgHeatsource.add(fsDistrict);

		if (!fgHeatsource.getSectionList().isEmpty())
			mTemplateFilter.add(fgHeatsource);

		FilterGroup fgCooling = new FilterGroup("W2_Cooling", "OR", "AND");
		FilterSection fsCooling = new FilterSection();
		// All three cooling items depend on one flag, so the cooling group is either complete or
		// left out entirely.
		if (ac.isCoolingEnabled())
			fsCooling.add(new FilterItem(
					"W2_Compression_Cooling", "HASCOMPRESSIONCOOLING", FilterItem.NO));
		if (ac.isCoolingEnabled())
			fsCooling.add(new FilterItem(
					"W2_AdAndApsorption_Cooling",
					"HASADSORPTIONCOOLING", FilterItem.NO));
		if (ac.isCoolingEnabled())
			fsCooling.add(new FilterItem("W2_Passive_Cooling",
					"HASPASSIVECOOLING", FilterItem.NO));

		if (!fsCooling.getItemList().isEmpty())
			fgCooling.add(fsCooling);

		if (!fgCooling.getSectionList().isEmpty())
			mTemplateFilter.add(fgCooling);

		FilterGroup fgSystemType = new FilterGroup("W2_System_Type", "OR",
				"AND");
		FilterSection fsSystemType = new FilterSection();
		// System type items are offered only when collectors or PVT are enabled; otherwise the
		// whole group is omitted.
		if (ac.isCollectorEnabled() || ac.isPhotovolaicThermalEnabled()) {
			fsSystemType.add(new FilterItem(
					"W2_SystemType_Big_Systems", "ISBIGSYSTEM"));
			fsSystemType.add(new FilterItem(
					"W2_SystemType_Small_Systems", "ISSMALLSYSTEM", FilterItem.YES));
			fsSystemType
					.add(new FilterItem(
							"W2_SystemType_Multiple_Collectorfields",
							"ISMULTIPLECOLLECTORSYSTEM"));
			fsSystemType.add(new FilterItem(
					"W2_SystemType_Hotwater_Tank",
					"ISSYSTEMHOTWATERTANK", FilterItem.YES));
			fsSystemType.add(new FilterItem(
					"W2_SystemType_Hotwater_Station",
					"ISSYSTEMHOTWATERSTATION"));
			fsSystemType.add(new FilterItem(
					"W2_SystemType_BatchPile_Coil",
					"ISSYSTEMBATCHPILEORCOIL"));
		}

		if (!fsSystemType.getItemList().isEmpty())
			fgSystemType.add(fsSystemType);
		if (!fgSystemType.getSectionList().isEmpty())
			mTemplateFilter.add(fgSystemType);

		// This call comes last, once every group has been added to the filter.
		mTemplateFilter.readFromUserSettings();

	}

	@Override
	public void save() {
		saveToUserSettings();
	}

	private void saveToUserSettings() {

		mTemplateFilter.saveToUserSettings();

		// The id is written only while a template is selected; with no selection, any previously
		// stored id is left unchanged.
		if (mTemplate != null) {
			PS4Gui
					.getUserSettings()
					.setLong("Wizard.TemplatePage.SelectedId",
							getTemplate().getId());
		}

	}

	@Override
	public TemplateFilter getTemplateFilter() {
		return mTemplateFilter;
	}

	@Override
	public List<Template> selectTemplates(List<Template> templateList)
			throws CatalogUserException, SQLException {

		List<Template> lTemplateList;

		// A non-null list is appended to rather than replaced, so its existing entries count
		// toward the index. For example, with 3 entries already present, a match on the first row
		// yields index 3.
		if (templateList == null) {
			lTemplateList = new ArrayList<Template>();
		} else {
			lTemplateList = templateList;
		}

		ResultSet rs = mTemplateFilter.getTemplates(mListOfCompanyCheckboxes);

		// The index is reset before scanning so a stale position never survives; if no row
		// matches, the selection is cleared below.
		mTemplateIndex = -1;
		while (rs.next()) {
			Template template = TemplateQueries.getTemplate(rs);
			lTemplateList.add(template);

			if (isCurrentTemplate(template)) {
				mTemplateIndex = lTemplateList.size() - 1;
			}
		}

		// Once the selection is cleared, getTemplate returns null and save stores no id until
		// setTemplate is called again.
		if (mTemplateIndex < 0) {
			mTemplate = null;
		}

		return lTemplateList;

	}

	/**
	 * The stored list is handed to the filter's query on each selectTemplates call.
	 */
	public void setListOfCompanyCheckboxes(List<JCheckBox> listOfCompanyCheckboxes) {
		mListOfCompanyCheckboxes = listOfCompanyCheckboxes;
	}

	@Override
	public Template getTemplate() {
		return mTemplate;
	}

	@Override
	public boolean isCurrentTemplate(Template template) {
		if ((mTemplate != null) && (template != null)) {
			// Templates are compared by id, so distinct objects loaded from separate queries still
			// match.
			return this.mTemplate.getId().equals(template.getId());
		}

		// Two nulls count as a match, while a null paired with a non-null template does not.
		return ((mTemplate == null) && (template == null));
	}

	@Override
	public int getTemplateIndex() {
		return mTemplateIndex;
	}

	@Override
	public void setTemplate(Template template) {
		// This does not update mTemplateIndex; only selectTemplates recomputes it.
		this.mTemplate = template;
	}
}
