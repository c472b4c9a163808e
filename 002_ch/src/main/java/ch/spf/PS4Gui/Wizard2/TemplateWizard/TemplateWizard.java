/*
 * Builds and runs a multi-page dialog that either creates a project variant from a catalog
 * template or edits an existing variant. The constructor adds a project page. It then adds one or
 * two template-selection pages, chosen by a mode read from user settings. Once a template is
 * chosen, loadVariant loads its variant, initializes the model and rebuilds the variant-specific
 * pages. Those pages are tracked in mVariantPageList so they can be removed as a group. On finish,
 * the pages save into the model and the variant pages are removed. Unless the wizard was started
 * with an existing variant, the variant is then added to the open project and selected in the
 * navigator.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard;

import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardCollector;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardPhotovoltaic;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardPool;
import ch.spf.PS4Gui.Wizard2.Page;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages.BuildingPage;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages.CategoryPageClassic;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages.GeneratorFieldPage;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages.GroundLoopPage;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages.HeatGeneratorPage;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages.HotWaterPage;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages.PhotovoltaicCablesPage;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages.PhotovoltaicLayoutPage;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages.PhotovoltaicValidationPage;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages.PoolPage;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages.ProjectPage;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages.SolarThermalPage;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages.TemplatePageClassic;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages.TemplatePageCombino;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages.TemplatePageFlipper;
import ch.spf.PS4Gui.Wizard2.Wizard;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Templates.Template;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.UserException.UserException;
import ch.spf.PS4Project.Variant;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JFrame;

public class TemplateWizard extends Wizard {

	static final long serialVersionUID = 42;

	static Logger sLog = Logger.getLogger(TemplateWizard.class.getName());

	public enum TemplateSelectionMode {
		Classic, Flipper, Combino
	};

	public enum WizardStartupMethod {
		Standard, WithTemplate, WithVariant;
	};

	/**
	 * Set by the preset methods. finishAction checks it to decide whether the variant is new and
	 * must be added to the project.
	 */
	private WizardStartupMethod mStartupMethod = WizardStartupMethod.Standard;

	/**
	 * Used unless the user setting names another mode. It stays fixed after construction because
	 * it decides which selection pages exist.
	 */
	private TemplateSelectionMode mTemplateSelectionMode = TemplateSelectionMode.Combino; // default is Combino mode

	private ProjectPage mProjectPage;

	private TemplatePageFlipper mTemplatePageFlipper;
	private TemplatePageCombino mTemplatePageCombino;
	private CategoryPageClassic mCategoryPageClassic;
	private TemplatePageClassic mTemplatePageClassic;

	private SolarThermalPage mSolarThermalPage;
	private GeneratorFieldPage mGeneratorFieldPage;

	private TemplateWizardModel mModel;

	/**
	 * Holds every page added through addVariantPage, so removeVariantPages can take out exactly
	 * these while the project and template pages stay.
	 */
	private List<Page> mVariantPageList;

	/**
	 * Variant loaded from the selected template. It is null when no template is selected or when
	 * loading failed.
	 */
	private Variant mVariant;

	/**
	 * Matches the setting case-insensitively against the enum names, so "flipper" selects Flipper.
	 * An empty or unknown value leaves the Combino default.
	 */
	private void readTemplateSelectionMode() {
		String tsMode = PS4Gui.getUserSettings().getString("Wizard.TemplateSelection.Mode", "");
		for (TemplateSelectionMode mode : TemplateSelectionMode.values()) {
			if (mode.name().equalsIgnoreCase(tsMode)) {
				mTemplateSelectionMode = mode;
				break;
			}
		}
	}

	public TemplateWizard(JFrame owner) {
		super(owner);
		// The wait cursor is reset to the default on both the success and the exception path. An
		// exception is only printed, so construction still completes.
		try {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Must run before the model is built, since both the model and the set of selection
			// pages depend on the mode.
			readTemplateSelectionMode();
			mModel = new TemplateWizardModel(mTemplateSelectionMode);
			mVariantPageList = new ArrayList<Page>();
			mProjectPage = new ProjectPage(this);
			addPage(mProjectPage);
			if (mTemplateSelectionMode == TemplateSelectionMode.Combino) {
				mTemplatePageCombino = new TemplatePageCombino(this);
				addPage(mTemplatePageCombino);
			} else if (mTemplateSelectionMode == TemplateSelectionMode.Flipper) {
				mTemplatePageFlipper = new TemplatePageFlipper(this);
				addPage(mTemplatePageFlipper);
			} else if (mTemplateSelectionMode == TemplateSelectionMode.Classic) {
				mCategoryPageClassic = new CategoryPageClassic(this);
				addPage(mCategoryPageClassic);
				mTemplatePageClassic = new TemplatePageClassic(this);
				addPage(mTemplatePageClassic);
			}
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} catch (Exception e) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			e.printStackTrace();
		}
	}

	/**
	 * Detaches each tracked page from the wizard, clears its child components and then forgets it.
	 * It is called before each rebuild and on finish and cancel, so pages from a previous variant
	 * do not stay behind.
	 */
	public void removeVariantPages() {
		for (Page p : mVariantPageList) {
			removePage(p);
			p.removeAll();
		}
		mVariantPageList.clear();
		mSolarThermalPage = null;
	}

	/**
	 * A null componentList means every component group is considered. Otherwise a group's pages
	 * are added only if one of its names is in the list. Each group also needs its appearance flag
	 * and matching model data. The order of the blocks here is the order of the pages.
	 */
	public void addVariantPages(ArrayList<String> componentList) {
		AppearanceCharacteristic appearanceCharacteristic = AppearanceFactory.getInstance()
				.getAppearanceCharacteristic();
		if ((componentList == null || componentList.contains("DomesticHotWater"))
				&& appearanceCharacteristic.isDomesticWaterEnabled()) {
			if (getModel().getDomesticHotWater() != null) {
				addVariantPage(new HotWaterPage(this, getModel().getDomesticHotWater()));
			}
		}
		if ((componentList == null || componentList.contains("BuildingZoneEnhanced"))
				&& appearanceCharacteristic.isBuildingEnabled()) {
			if (getModel().getBuildingZoneEnhanced() != null) {
				addVariantPage(new BuildingPage(this, getModel().getBuildingZoneEnhanced()));
			}
		}
		if ((componentList == null || componentList.contains("Pool")) && appearanceCharacteristic.isPoolEnabled()) {
			WizardPool[] pools = getModel().getPools();
			for (int i = 0; i < pools.length; i++) {
				// Part numbers start at 1. With two pools, for example, the pages get 1 and 2, and
				// the last argument tells addPage there is more than one.
				addVariantPage(new PoolPage(this, pools[i]), i + 1, pools.length > 1);
			}
		}
		if ((componentList == null || componentList.contains("Collector") || componentList.contains("Burner"))
				&& (appearanceCharacteristic.isCollectorEnabled() || appearanceCharacteristic.isBurnerEnabled())) {
			// Only the primary collector gets a page, and that page is kept in mSolarThermalPage.
			WizardCollector wc = getModel().getPrimaryCollector();
			if (wc != null) {
				mSolarThermalPage = new SolarThermalPage(this, wc);
				addVariantPage(mSolarThermalPage);
			}
		}
		// Because of the second null test, this page is added only when no component list is
		// given, at least one heat generator exists in the model, and automatic component
		// selection is off.
		if ((componentList == null || componentList.contains("Burner") || componentList.contains("WWHeatPump")
				|| componentList.contains("HeatPump")) && (componentList == null) && (getModel().getBurner() != null
						|| getModel().getAirWaterHeatPump() != null || getModel().getWaterWaterHeatPump() != null)) {
			if (!appearanceCharacteristic.isWizard2AutoComponentSelectionEnabled()) {
				addVariantPage(new HeatGeneratorPage(this, getModel().getBurner(), getModel().getAirWaterHeatPump(),
						getModel().getWaterWaterHeatPump()));
			}
		}
		// Likewise added only without a component list, and only with geothermal enabled and a
		// borehole or ground water probe present.
		if ((componentList == null || componentList.contains("Borehole")
				|| componentList.contains("GroundWaterProbe")) && (componentList == null)
				&& appearanceCharacteristic.isGeothermalEnabled() && (getModel().getBorehole() != null
						|| getModel().getGroundWaterProbe() != null)) {
			addVariantPage(new GroundLoopPage(this, getModel().getBorehole(), getModel().getGroundWaterProbe()));
		}
		if ((componentList == null || componentList.contains("Photovoltaic"))
				&& appearanceCharacteristic.isPhotovoltaicEnabled()) {
			WizardPhotovoltaic[] photovoltaics = getModel().getPhotovoltaics();
			boolean many = photovoltaics.length > 1;
			// Each photovoltaic field gets a generator-field page. With enhanced pages enabled it
			// also gets layout, cables and validation pages, all sharing the field's part number.
			for (int i = 0; i < photovoltaics.length; i++) {
				// After the loop this field holds the page of the last field.
				mGeneratorFieldPage = new GeneratorFieldPage(this, photovoltaics[i]);
				addVariantPage(mGeneratorFieldPage, i + 1, many);
				if (appearanceCharacteristic.isWizard2PhotovoltaicEnhancedPagesEnabled()) {
					addVariantPage(new PhotovoltaicLayoutPage(this, photovoltaics[i]), i + 1, many);
				}
				if (appearanceCharacteristic.isWizard2PhotovoltaicEnhancedPagesEnabled()) {
					addVariantPage(new PhotovoltaicCablesPage(this, photovoltaics[i]), i + 1, many);
					addVariantPage(new PhotovoltaicValidationPage(this, photovoltaics[i]), i + 1, many);
				}
			}
		}
		if ((componentList == null || componentList.contains("PVTCollector")
				|| componentList.contains("PVTCollectorAshrae")) && appearanceCharacteristic.isPhotovolaicThermalEnabled()) {
			WizardPhotovoltaic[] photovoltaics = getModel().getPVTPhotovoltaics();
			boolean many = photovoltaics.length > 1;
			// PVT fields get only the enhanced pages, under this title prefix. With enhanced pages
			// disabled, no PVT pages are added.
			String title = "PVT:";
			for (int i = 0; i < photovoltaics.length; i++) {
				if (appearanceCharacteristic.isWizard2PhotovoltaicEnhancedPagesEnabled()) {
					addVariantPage(title, new PhotovoltaicLayoutPage(this, photovoltaics[i]), i + 1, many);
				}
				if (appearanceCharacteristic.isWizard2PhotovoltaicEnhancedPagesEnabled()) {
					addVariantPage(title, new PhotovoltaicCablesPage(this, photovoltaics[i]), i + 1, many);
					addVariantPage(title, new PhotovoltaicValidationPage(this, photovoltaics[i]), i + 1, many);
				}
			}
		}
	}

	public TemplateWizardModel getModel() {
		return mModel;
	}

	/**
	 * Selects the given template, loads its variant and rebuilds the pages, then refreshes tab and
	 * button state. changeFavourite is not read here.
	 */
	public void presetTemplateSelection(Template preselectedTemplate, boolean changeFavourite)
			throws CatalogUserException {
		mStartupMethod = WizardStartupMethod.WithTemplate;
		getModel().getTemplateSelector().setTemplate(preselectedTemplate);
		loadVariant();
		setTabsState();
		setButtonsState(true);
	}

	/**
	 * Edits an existing variant. The model is initialized from it directly, only the components in
	 * the menu get pages, and the wizard moves on to the next page.
	 */
	public void presetVariantSelection(Variant variant, ArrayList<String> componentMenu)
			throws CatalogUserException {
		mStartupMethod = WizardStartupMethod.WithVariant;
		getModel().init(variant);
		removeVariantPages();
		addVariantPages(componentMenu);
		setTabsState();
		setButtonsState(true);
		changePage(getNextPageNumber());
	}

	@Override
	protected void finishAction() {
		// The project page and flipper page save first, then the model, so automatic component
		// selection runs on the saved model.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if (mProjectPage != null && mProjectPage.isApplicable()) {
			mProjectPage.save();
		}
		if (mTemplatePageFlipper != null && mTemplatePageFlipper.isApplicable()) {
			mTemplatePageFlipper.save();
		}
		getModel().save();
		if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isWizard2AutoComponentSelectionEnabled()) {
			getModel().applyAutoComponentSelection();
		}
		// the variant pages are removed before the variant is added to the project
		removeVariantPages();
		// A variant opened for editing is already in the project. So only a new variant is added,
		// the project tree refreshed and the variant selected.
		if (mStartupMethod != WizardStartupMethod.WithVariant) {
			PS4Gui.getProject().addVariant(getModel().getVariant(), false);
			PS4Gui.getMainframe().getNavigator().getTreeProject().updateModel();
			PS4Gui.getMainframe().getNavigator().getTreeProject().selectProjectInfo(true);
			getModel().getProject().getProjectInfo().addObserver(PS4Gui.getMainframe());
			PS4Gui.getMainframe().update(null, null);
			PS4Gui.getMainframe().getNavigator().getTreeProject().selectVariant(getModel().getVariant(), true);
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// The dialog is hidden before the summary results menu item is triggered.
		this.setVisible(false);
		if (mStartupMethod != WizardStartupMethod.WithVariant) {
			PS4Gui.getMainframe().getMainmenu().getMniSummaryResults().doClick();
		}
		super.finishAction();
	}

	@Override
	protected void cancelAction() {
		// Only drops the variant pages. The model and any loaded variant are left as they are.
		removeVariantPages();
	}

	/**
	 * True only for the photovoltaic and PVT element names. A null element or a null name throws.
	 */
	public static boolean isDirectlyAccessable(ProjectElement element) {
		String name = element.getName();
		return (name.equals("Photovoltaic") || name.equals("PVTCollector")
				|| name.equals("PVTCollectorAshrae"));
	}

	public WizardStartupMethod getStartupMethod() {
		return mStartupMethod;
	}

	/**
	 * Does nothing when the template is already current. A new template loads its variant under
	 * the wait cursor. Null clears the variant but leaves the existing variant pages in place.
	 */
	public void setSelectedTemplate(Template template) throws CatalogUserException, PersistanceUserException {
		if (!mModel.getTemplateSelector().isCurrentTemplate(template)) {
			mModel.getTemplateSelector().setTemplate(template);
			if (template != null) {
				this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				loadVariant();
				this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			} else {
				mVariant = null;
			}
		}
	}

	public Variant getVariant() {
		// Loads lazily when a template is selected but no variant is held. The result can still be
		// null if loading fails.
		if (mVariant == null && mModel.getTemplateSelector().getTemplate() != null) {
			loadVariant();
		}
		return mVariant;
	}

	/**
	 * Without a template this does nothing, and the current variant and pages stay as they are. A
	 * template that fails to load is reported and deselected, and the pages stay as they are.
	 */
	public void loadVariant() {
		if (mModel.getTemplateSelector().getTemplate() == null) {
			return;
		}
		try {
			mVariant = Project.loadVariant(mModel.getTemplateSelector().getTemplate());
		} catch (Exception e) {
			sLog.severe(Swinger.getStackTraceString(e));
			if (e instanceof UserException)
				Swinger.showErrorMessage(this, (UserException) e, "##3060");
			// Deselecting the template stops getVariant from retrying the failed load on every
			// call.
			mModel.getTemplateSelector().setTemplate(null);
			mVariant = null;
			return;
		}
		// The model is initialized before the pages are rebuilt, because addVariantPages reads the
		// components from the model.
		mModel.init(mVariant);
		removeVariantPages();
		addVariantPages(null);
	}

	/**
	 * Each addVariantPage overload adds the page to the wizard and records it in mVariantPageList.
	 * This overload also passes a title prefix to addPage.
	 */
	private void addVariantPage(String title, Page page, int partNumber, boolean many) {
		addPage(title, page, partNumber, many);
		mVariantPageList.add(page);
	}

	private void addVariantPage(Page page, int partNumber, boolean many) {
		addPage(page, partNumber, many);
		mVariantPageList.add(page);
	}

	private void addVariantPage(Page page) {
		addPage(page);
		mVariantPageList.add(page);
	}

}
