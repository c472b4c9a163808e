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
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages.EstimatorGroundLoopPage;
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
import ch.spf.PS4Project.roofModuleAssembly.SolarGeo3DGeneratorFieldBinder;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JFrame;

public class TemplateWizard extends Wizard {
	
	static final 					long 				serialVersionUID=42L; //for serialization
	static 	Logger	 	sLog 				= Logger.getLogger("ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizard");
	
	//Wizard start and setup options
	//----------------------------------------------------------------------------------
	//initial setup behavior: choice between empty start, selecting a template or selecting a variant
	public	 enum 	WizardStartupMethod			{Standard,		WithTemplate,		WithVariant}
	private		WizardStartupMethod	mStartupMethod = WizardStartupMethod.Standard;
	
	//photovoltaic layout page
	//-----------------------------------------------------------------------------------
	private PhotovoltaicLayoutPage mPhotovoltaicLayoutPage = null;
	public PhotovoltaicLayoutPage getLayoutPage() {
		return mPhotovoltaicLayoutPage;
	}
	
	//template page selection mode (configurable via user settings)
	//-----------------------------------------------------------------------------------
	public	 enum 	TemplateSelectionMode		{Classic,	Flipper,	Combino}
	private		TemplateSelectionMode		mTemplateSelectionMode = TemplateSelectionMode.Combino;
	private	 	void 			readTemplateSelectionMode() {
		// Case-insensitive match against the enum names. An empty or unknown setting keeps the
		// Combino default.
		String modeString = PS4Gui.getUserSettings().getString("Wizard.TemplateSelection.Mode", "");
		for (TemplateSelectionMode i : TemplateSelectionMode.values()) {
			if (i.name().equalsIgnoreCase(modeString)) {
				mTemplateSelectionMode = i;
				break;
			}
		}
	}
	
	//standard wizard pages, fixed size list
	//-----------------------------------------------------------------------------------
	private ProjectPage					mProjectPage;
	private TemplatePageFlipper 		mTemplatePageFlipper;
	private TemplatePageCombino			mTemplatePageCombino;
	private CategoryPageClassic 		mCategoryPageClassic;
	private TemplatePageClassic 		mTemplatePageClassic;
	private SolarThermalPage 			mSolarThermalPage;
	private GeneratorFieldPage			mGeneratorFieldPage;
	
	//wizard model
	//-----------------------------------------------------------------------------------
	private TemplateWizardModel	mModel;
	
	public TemplateWizardModel			getModel() {
		return mModel;
	}
	
	//variant pages (delivered by the wizard model, removed whenever they are no longer required, for example for a template)
	//-----------------------------------------------------------------------------------
	private List<Page>			mVariantPageList;
	
	//TODO remove this construct
	private Variant mVariant;
	
	//========================================================================================================================
	//Construction
	//========================================================================================================================
	//TemplateWizard(JFrame)
	//--------------------------------------------------------------------------------------------------------------------------------------------
	public TemplateWizard(JFrame parent) {
		super(parent);
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			readTemplateSelectionMode();
			// The model is built with the selection mode, so the mode must be read first.
			mModel = new TemplateWizardModel(mTemplateSelectionMode);
			mVariantPageList = new ArrayList<Page>(); 
	
			//add wizard pages
			mProjectPage = new ProjectPage(this);
			addPage(mProjectPage);
			// Only the pages of the chosen mode are created; the fields of the other modes stay
			// null.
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
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} catch(Exception ex) {
			// Restores the cursor on failure. The exception is only printed, so the wizard may be
			// left with only some of its pages.
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			ex.printStackTrace();
		}
	}
	
	//========================================================================================================================
	//Public
	//========================================================================================================================
	//public void removeVariantPages()
	//-----------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Removes the standard variant pages, such as heat generator, borehole and pv pages from the wizard
	 */
	public void		removeVariantPages() {
		// Each page is taken off the wizard and emptied of its child components before the list is
		// cleared.
		for (Page i : mVariantPageList) {
			this.removePage(i);
			i.removeAll();
		}
		mVariantPageList.clear();
		// This reference is the last solar thermal page added, so it is cleared with the other
		// variant pages.
		mSolarThermalPage = null; //TODO there should be a list of solar thermal pages
	}
	
	//public void addVariantPages(List<String>)
	public void 	addVariantPages(List<String> allowedPageGroups){

		// Defaults are all page groups, not a single tab, generator field pages, and no start
		// index.
		handleSingleOrMultipleTabPages(allowedPageGroups, false, true, -1);
	}
	
	/**
	 * If <b>singleTab</b> is <b>true</b> and <b>startTabNumber</b> is not negative, only the generator field with that index is added.<br/>
	 * <b>isGeneratorField</b> is passed on to the generator field pages.<br/>
	 * <b>startTabNumber</b> is ignored if a standard (non photovoltaic) page group was passed.
	 * 
	 * @param allowedPageGroups
	 * @param singleTab
	 * @param isGeneratorField
	 * @param startTabNumber
	 */
	public void 	addVariantPages(List<String> allowedPageGroups, boolean singleTab, boolean isGeneratorField, int startTabNumber){
		handleSingleOrMultipleTabPages(allowedPageGroups, singleTab, isGeneratorField, startTabNumber);
	}
	
	private void 	handleSingleOrMultipleTabPages(List<String> allowedPageGroups, boolean singleTab, boolean isGeneratorField, int index){
		
		AppearanceCharacteristic ac = AppearanceFactory.getInstance().getAppearanceCharacteristic();
		
		// A null list means every page group is allowed. Otherwise a group is added only if its
		// name is listed and the appearance setting enables it.
		if (	(allowedPageGroups == null || allowedPageGroups.contains("DomesticHotWater")) && 
				ac.isDomesticWaterEnabled()) {
			if (getModel().getDomesticHotWater() != null) {
				addVariantPage(new HotWaterPage(this, getModel().getDomesticHotWater()));
			}
		}
		if (	(allowedPageGroups == null || allowedPageGroups.contains("BuildingZoneEnhanced")) && 
				ac.isBuildingEnabled()) {
			if (getModel().getBuildingZoneEnhanced() != null) {
			addVariantPage(new BuildingPage(this, getModel().getBuildingZoneEnhanced(), getModel().getConvector()));
			}
		}
		if (	allowedPageGroups == null || allowedPageGroups.contains("Pool")) {
			if (ac.isPoolEnabled()) {					
				WizardPool[] pools = getModel().getPools();
				for (int i=0; i<pools.length; i++){
					addVariantPage(new PoolPage(this, pools[i]), i+1, pools.length > 1);
				}
			}
		}
		// A listed "Burner" group also opens the solar thermal page when a primary collector
		// exists.
		if (	(allowedPageGroups == null || allowedPageGroups.contains("Collector") || allowedPageGroups.contains("Burner")) && 
				(ac.isCollectorEnabled() || ac.isBurnerEnabled())) {
			WizardCollector solarCollector = getModel().getPrimaryCollector();
			if (solarCollector != null) {
				mSolarThermalPage = new SolarThermalPage(this, solarCollector);
				addVariantPage(mSolarThermalPage);
			}
		}
		// No heat generator page when automatic component selection is on. finishAction then picks
		// the components through applyAutoComponentSelection instead.
		if (	(allowedPageGroups == null || allowedPageGroups.contains("Burner") || allowedPageGroups.contains("WWHeatPump") || allowedPageGroups.contains("HeatPump")) && 
				((getModel().getBurner() != null || getModel().getAirWaterHeatPump() != null || getModel().getWaterWaterHeatPump() != null) && !ac.isWizard2AutoComponentSelectionEnabled())) {
			addVariantPage(new HeatGeneratorPage(this, getModel().getBurner(), getModel().getAirWaterHeatPump(), getModel().getWaterWaterHeatPump()));
		}
		if (	(allowedPageGroups == null || allowedPageGroups.contains("Borehole") || allowedPageGroups.contains("GroundWaterProbe")) && 
				ac.isGeothermalEnabled()) { // no ground loop page if geothermal is disabled
			//show estimator-gui instead of default ground-loop-page?
			if (getModel().isSIA384BoreholeWizardEnabled())
				addVariantPage(new EstimatorGroundLoopPage(this, getModel().getBorehole()));
			else {
				if (getModel().getBorehole() != null || getModel().getGroundWaterProbe() != null) {
					addVariantPage(new GroundLoopPage(this, getModel().getBorehole(), getModel().getGroundWaterProbe()));
				}
			}
		}
		if (	(allowedPageGroups == null || allowedPageGroups.contains("Photovoltaic")) && 
				ac.isPhotovoltaicEnabled()) {
			WizardPhotovoltaic pvPhotovoltaics[] = getModel().getPhotovoltaics();
			//for a single tab with an index greater than -1, only the generator field at that index is kept
			if (singleTab && index > -1){
				// Keeps only the field at index, so index must not exceed the array length. An
				// index equal to the length yields a single null element, and a larger one throws.
				// Example: index 2 of 4 fields gives one field, and it is labelled as number 1
				// without a count, since the array now has length 1.
				pvPhotovoltaics = Arrays.copyOfRange(pvPhotovoltaics, index, index + 1);
			}
			// Numbering is shown only when more than one field is present, so a single field gets
			// an unnumbered title.
			boolean photovoltaicIsCountable = pvPhotovoltaics.length > 1;
			for(int i=0; i<pvPhotovoltaics.length; i++) {
				mGeneratorFieldPage = new GeneratorFieldPage(this, pvPhotovoltaics[i], isGeneratorField);
				
				addVariantPage(mGeneratorFieldPage, i+1, photovoltaicIsCountable);
				
				if (ac.isWizard2PhotovoltaicEnhancedPagesEnabled()) {
					mPhotovoltaicLayoutPage = new PhotovoltaicLayoutPage(this, pvPhotovoltaics[i]);
					addVariantPage(mPhotovoltaicLayoutPage, i+1, photovoltaicIsCountable);
				}
				if (ac.isWizard2PhotovoltaicEnhancedPagesEnabled()) {
					addVariantPage(new PhotovoltaicCablesPage(this, pvPhotovoltaics[i]), i+1, photovoltaicIsCountable);
					addVariantPage(new PhotovoltaicValidationPage(this, pvPhotovoltaics[i]), i+1, photovoltaicIsCountable);
				}
			}
		}
		if (	(allowedPageGroups == null || allowedPageGroups.contains("PVTCollector") || allowedPageGroups.contains("PVTCollectorAshrae")) && 
				ac.isPhotovolaicThermalEnabled()) {
			WizardPhotovoltaic pvPvtPhotovoltaics[] = getModel().getPVTPhotovoltaics();
			boolean photovoltaicIsCountable = pvPvtPhotovoltaics.length > 1;
			String titleAppendix = "PVT:";
			for(int i=0; i<pvPvtPhotovoltaics.length; i++) {
				if (ac.isWizard2PhotovoltaicEnhancedPagesEnabled()) {
					addVariantPage(titleAppendix, new PhotovoltaicLayoutPage(this, pvPvtPhotovoltaics[i]), i+1, photovoltaicIsCountable);
				}
				if (ac.isWizard2PhotovoltaicEnhancedPagesEnabled()) {
					addVariantPage(titleAppendix, new PhotovoltaicCablesPage(this, pvPvtPhotovoltaics[i]), i+1, photovoltaicIsCountable);
					addVariantPage(titleAppendix, new PhotovoltaicValidationPage(this, pvPvtPhotovoltaics[i]), i+1, photovoltaicIsCountable);
				}
			}
		}
	}
	
	//public void presetTemplateSelection(Template, boolean)
	//-----------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Presets the components based on the given template.
	 * 
	 * @throws CatalogUserException 
	 */
	//TODO: probably merge presetTemplateSelection(...) and presetVariantSelection(...)
	public void 	presetTemplateSelection(Template template, boolean transferElements) throws CatalogUserException {
		// Set before loading because finishAction decides from it whether the variant is new to
		// the project.
		mStartupMethod = WizardStartupMethod.WithTemplate;
		mModel.getTemplateSelector().setTemplate(template);
		
		loadVariant();
		setTabsState();
		setButtonsState(true);
	}
	
	//public void presetVariantSelection(Variant, List<String>)
	//-----------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Presets the components based on the given variant.
	 * 
	 * @throws CatalogUserException 
	 */
	//TODO: probably merge presetTemplateSelection(...) and presetVariantSelection(...)
	public void 	presetVariantSelection(Variant variant, List<String> allowedPageGroups) throws CatalogUserException {
	
		presetVariantSelection(variant, allowedPageGroups, false, true, -1);
	}
	
	//public void presetVariantSelection(Variant, List<String>, boolean, boolean, int)
	//-----------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Presets the components based on the given variant.
	 * 
	 * @throws CatalogUserException 
	 */
	//TODO: probably merge presetTemplateSelection(...) and presetVariantSelection(...)
	public void 	presetVariantSelection(Variant variant, List<String> allowedPageGroups, boolean addSingleIndex, boolean isGeneratorField, int startPage) throws CatalogUserException {
	
		// WithVariant makes finishAction skip adding the variant to the project and skip opening
		// the summary results.
		mStartupMethod = WizardStartupMethod.WithVariant;
		getModel().init(variant);
		// Old variant pages are removed first so pages of a previous variant don't accumulate.
		removeVariantPages();
		addVariantPages(allowedPageGroups, addSingleIndex, isGeneratorField, startPage);
		setTabsState();
		
		//go to next page
		setButtonsState(true);
		// Moves past the current page once the pages for the preset variant exist.
		changePage(getNextPageNumber());
	}

	
	//protected void finishAction()
	//-----------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void finishAction() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		if(mProjectPage != null && mProjectPage.isApplicable()) {
			mProjectPage.save();
			// A project that could not be created leaves nothing to save the variant into.
			if (getModel().getProject() == null) {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return;
			}
		}
		// The flipper page exists only in Flipper mode, hence the null check.
		if (mTemplatePageFlipper != null && mTemplatePageFlipper.isApplicable())
			mTemplatePageFlipper.save();
		getModel().save();
		// Runs after the model is saved, so the automatic selection works on the saved state.
		if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isWizard2AutoComponentSelectionEnabled())
			getModel().applyAutoComponentSelection();
		removeVariantPages();
		// Only a variant built from scratch or from a template is added to the project and
		// selected in the tree. An edited existing variant is already there.
		if (mStartupMethod != WizardStartupMethod.WithVariant) {
			PS4Gui.getProject().addVariant(getModel().getVariant(), false);
			PS4Gui.getMainframe().getNavigator().getTreeProject().updateModel();
			PS4Gui.getMainframe().getNavigator().getTreeProject().selectProjectInfo(true);
			getModel().getProject().getProjectInfo().addObserver(PS4Gui.getMainframe());
			PS4Gui.getMainframe().update(null, null);
			PS4Gui.getMainframe().getNavigator().getTreeProject().selectVariant(getModel().getVariant(), true);
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		// Hidden before the summary menu item is clicked, so the results appear without the wizard
		// in front.
		setVisible(false);
		if (mStartupMethod != WizardStartupMethod.WithVariant) {
			PS4Gui.getMainframe().getMainmenu().getMniSummaryResults().doClick();
		}
		// Called last, after the wizard is hidden and the project updated.
		super.finishAction();
	}
	
	//protected void cancelAction()
	//-----------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void cancelAction() {
		// Pages are removed before the model discards its changes.
		removeVariantPages();
		getModel().cancel();
	}
	
	//========================================================================================================================
	//Helper Methods
	//========================================================================================================================
	//private void addVariantPage(...)
	//---------------------------------------------------------------------------------------
	//adds the page to the wizard and remembers it as a variant page
	private void 	addVariantPage(String titleDescription, Page page, int index, boolean countPage) {
		// Every variant page must be recorded here; a page added through addPage alone would
		// survive removeVariantPages.
		addPage(titleDescription, page, index, countPage);
		mVariantPageList.add(page);
	}
	
	private void 	addVariantPage(Page page, int index, boolean countPage) {
		
		addPage(page, index, countPage);
		mVariantPageList.add(page);
	}
	
	private void 	addVariantPage(Page page) {
		addPage(page);
		mVariantPageList.add(page);
	}
	
	//public Variant getVariant()
	//-----------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Returns the loaded variant, loading it from the selected template if it was not loaded yet.
	 */
	@Deprecated
	public Variant 	getVariant() {
		
		// Loads lazily only when no variant is held and a template is selected. Otherwise it
		// returns the held value, which may be null.
		if (mVariant == null && mModel.getTemplateSelector().getTemplate() != null) {
			loadVariant();
		}
		return mVariant;
	}
	
	private void loadSolarGeo3D() {
		
		new SolarGeo3DGeneratorFieldBinder(mVariant).createForTemplates();
	}
	
	/**
	 * Loads the variant of the selected template and rebuilds the variant pages
	 */
	public void		loadVariant() {
		// Without a selected template nothing changes and the current pages stay.
		if (mModel.getTemplateSelector().getTemplate() == null)
			return;
		try {
			// If loading fails the error is logged and shown, the template is deselected, and the
			// model and pages stay as they are.
			mVariant = Project.loadVariant(mModel.getTemplateSelector().getTemplate());
		} catch(Exception e) {
			sLog.severe(Swinger.getStackTraceString(e));
			if (e instanceof UserException)
				Swinger.showErrorMessage(this, (UserException)e, "##3060");
			mModel.getTemplateSelector().setTemplate(null);
			mVariant = null;
			return;
		}
		mModel.init(mVariant);
		loadSolarGeo3D();
		removeVariantPages();
		// null loads the pages of every enabled group.
		addVariantPages(null);
	}
	
	//public static boolean isDirectlyAccessable(ProjectElement)
	//-----------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * @param element whose page group should be considered
	 * @return true if the page group of the given project element can be opened directly
	 */
	public static boolean isDirectlyAccessable(ProjectElement element) {
		String name = element.getName();
		// element and its name must not be null. Borehole qualifies only when SIA 384 support is
		// enabled.
		return name.equals("Photovoltaic")
				|| (name.equals("PVTCollector") || name.equals("PVTCollectorAshrae")) 
				|| (name.equals("Borehole") && AppearanceFactory.getInstance().getAppearanceCharacteristic().isWizard2SIA384Enabled());
	}
	
	public static List<String> getPageGroupsForElement(ProjectElement element){
		String elemName = element.getName();
		List<String> res = new ArrayList<String>();
		res.add(elemName);
		
		// Example: "Borehole" gives ["Borehole", "WWHeatPump"], so the heat generator page comes
		// with the ground loop page. Other names give a one-element list.
		if (elemName.equalsIgnoreCase("Borehole"))
			res.add("WWHeatPump");
		
		return res;
	}
	
	/**
	 * @return wizard startup method
	 */
	public WizardStartupMethod		getStartupMethod() {
		return mStartupMethod;
	}
	
	//public void setSelectedTemplate(Template template)
	//-----------------------------------------------------------------------------------------------------------------------------------------------
	/**
	 * Loads the given template in to the template wizard, unless it is already the current one
	 * 
	 * @throws PersistanceUserException 
	 * @throws CatalogUserException 
	 */
	public void setSelectedTemplate(Template template) throws CatalogUserException, PersistanceUserException {
		// Selecting the current template again does no reload.
		if (!mModel.getTemplateSelector().isCurrentTemplate(template)) {
			mModel.getTemplateSelector().setTemplate(template);
			if (template != null) {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				loadVariant();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			} else {
				// Clearing the template drops the variant but leaves the current pages in place.
				mVariant = null;
			}
		}
	}

}
