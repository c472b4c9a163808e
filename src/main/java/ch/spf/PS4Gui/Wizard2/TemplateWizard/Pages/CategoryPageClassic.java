/*
 * Lets the user narrow the list of template categories with consumer and energy-source filter
 * boxes, then pick one category that the wizard model's classic template selector keeps. When the
 * page becomes visible, refresh calls update, which builds the layout once and reloads the list
 * through updateScrollPane. That query reads every filter state through the get* accessors. A
 * click on any filter box reruns update, while a selection change runs valueChanged, which writes
 * the chosen category and the feature flags derived from it into the model. save writes the filter
 * states and the selected index to user settings, and build and update read them back the next
 * time the page is built.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages;

import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CategoryImageIconList;
import ch.spf.PS4Gui.Wizard2.GuiComponents.FilterArrayPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TextArea;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TripleCheckBoxPanel;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateSelector.TemplateSelectorImplClassic;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizard;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardPage;
import ch.spf.PS4Gui.Wizard2.Wizard;
import ch.spf.PS4Project.Templates.Category;
import ch.spf.PS4Project.Templates.TemplateQueries;
import ch.spf.PS4Project.UserException.CatalogUserException;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Registers itself as the mouse listener of each filter check box it creates, and as the selection
 * listener of the category list.
 */
public class CategoryPageClassic extends TemplateWizardPage implements MouseListener, ListSelectionListener {

    static final long serialVersionUID = 42L;
    static final String VERSION = "@(#) $Revision: 4765 $";
    static Logger sLog = Logger.getLogger("ch.spf.PS4Project.Wizard2.CategoryPage");
    /**
     * Each filter panel stays null when its appearance feature is disabled; getState then reports
     * 2 for it, so the query always gets a value for all eleven filters.
     */
    private TripleCheckBoxPanel mHotWaterCheckBoxPanel;
    private TripleCheckBoxPanel mBuildingCheckBoxPanel;
    private TripleCheckBoxPanel mPoolCheckBoxPanel;
    private TripleCheckBoxPanel mProcessHeatCheckBoxPanel;
    private TripleCheckBoxPanel mCoolingCheckBoxPanel;
    private TripleCheckBoxPanel mSolarThermalCheckBoxPanel;
    private TripleCheckBoxPanel mHeatPumpCheckBoxPanel;
    private TripleCheckBoxPanel mBoilerCheckBoxPanel;
    private TripleCheckBoxPanel mBoreholeCheckBoxPanel;
    private TripleCheckBoxPanel mDistrictHeatingCheckBoxPanel;
    private TripleCheckBoxPanel mPVCheckBoxPanel;
    JScrollPane mScrollPane;
    CategoryImageIconList mScrollPaneList;
    /**
     * Set by the first update after build runs, so the layout is created only once and later
     * updates only reload the list.
     */
    private boolean mBuilt = false;
    private Category mStartupCategory = null;

    /**
     * Only names the tab here; all components are created lazily on the first visible refresh, so
     * no component field can be used before then.
     */
    public CategoryPageClassic(Wizard wizard) throws CatalogUserException {
        super(wizard);
        setName(Trans.v("W2_Category_TabName"));
    }

    /**
     * Places the header across columns 1 to 3 of row 1, the filter column in column 1 of row 3 and
     * the category list in column 3 of row 3. Each filter panel is created only when its
     * appearance feature is enabled, starts from the saved user setting, and gets this page as
     * mouse listener so that a click requeries the list.
     */
    private void build() {
        setLayout(new FormLayout("pref,3dlu,pref,pref:grow", "pref,5dlu,pref:grow,5dlu"));
        CellConstraints cc = new CellConstraints();
        JPanel headerPanel = new JPanel();
        headerPanel.setLayout(new FormLayout("5dlu,fill:pref:grow,10dlu", "10dlu,pref,3dlu,pref,8dlu"));
        JLabel titleLabel = new JLabel(Trans.v("W2_Category_PageTitle"));
        titleLabel.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
        headerPanel.add(titleLabel, cc.xy(2, 2));
        TextArea actionTextArea = new TextArea(Trans.v("W2_Category_PageAction"));
        actionTextArea.setBackground(getBackground());
        headerPanel.add(actionTextArea, cc.xy(2, 4));
        add(headerPanel, cc.xywh(1, 1, 3, 1));
        AppearanceCharacteristic appearance = AppearanceFactory.getInstance().getAppearanceCharacteristic();
        JPanel filterListContainer = new JPanel();
        filterListContainer.setLayout(new FormLayout("5dlu,100dlu", "pref,5dlu,pref"));
        filterListContainer.setOpaque(false);
        filterListContainer.setBackground(Color.white);
        add(filterListContainer, cc.xy(1, 3, "left,top"));
        // The count passed here matches the consumer panels that may be added below (five); the
        // energy-source panel below takes six for its six possible panels.
        FilterArrayPanel consumersFilterListPanel = new FilterArrayPanel(Trans.v("W2_Category_Consumers"), 5);
        filterListContainer.add(consumersFilterListPanel, cc.xy(2, 1));
        if (appearance.isDomesticWaterEnabled()) {
            mHotWaterCheckBoxPanel = new TripleCheckBoxPanel("W2_Category_HotWater");
            mHotWaterCheckBoxPanel.setState(getInitialFilterState("Wizard.CategoryPage.HotWater"));
            mHotWaterCheckBoxPanel.getCheckBox().addMouseListener(this);
            consumersFilterListPanel.add(mHotWaterCheckBoxPanel);
        }
        if (appearance.isBuildingEnabled()) {
            mBuildingCheckBoxPanel = new TripleCheckBoxPanel("W2_Category_Building");
            mBuildingCheckBoxPanel.getCheckBox().addMouseListener(this);
            mBuildingCheckBoxPanel.setState(getInitialFilterState("Wizard.CategoryPage.Building"));
            consumersFilterListPanel.add(mBuildingCheckBoxPanel);
        }
        if (appearance.isPoolEnabled()) {
            mPoolCheckBoxPanel = new TripleCheckBoxPanel("W2_Category_Pool");
            mPoolCheckBoxPanel.setState(getInitialFilterState("Wizard.CategoryPage.Pool"));
            mPoolCheckBoxPanel.getCheckBox().addMouseListener(this);
            consumersFilterListPanel.add(mPoolCheckBoxPanel);
        }
        if (appearance.isEnergyComponentEnabled()) {
            mProcessHeatCheckBoxPanel = new TripleCheckBoxPanel("W2_Category_Process");
            mProcessHeatCheckBoxPanel.setState(getInitialFilterState("Wizard.CategoryPage.ProcessHeating"));
            mProcessHeatCheckBoxPanel.getCheckBox().addMouseListener(this);
            consumersFilterListPanel.add(mProcessHeatCheckBoxPanel);
        }
        if (appearance.isCoolingEnabled()) {
            mCoolingCheckBoxPanel = new TripleCheckBoxPanel("W2_Category_Cooling");
            mCoolingCheckBoxPanel.setState(getInitialFilterState("Wizard.CategoryPage.Cooling"));
            mCoolingCheckBoxPanel.getCheckBox().addMouseListener(this);
            consumersFilterListPanel.add(mCoolingCheckBoxPanel);
        }
        FilterArrayPanel sourcesFilterListPanel = new FilterArrayPanel(
                Trans.v("W2_Category_EnergySources"), 6);
        filterListContainer.add(sourcesFilterListPanel, cc.xy(2, 3));
        if (appearance.isCollectorEnabled()) {
            mSolarThermalCheckBoxPanel = new TripleCheckBoxPanel("W2_Category_SolarThermal");
            mSolarThermalCheckBoxPanel.setState(getInitialFilterState("Wizard.CategoryPage.SolarThermal"));
            mSolarThermalCheckBoxPanel.getCheckBox().addMouseListener(this);
            sourcesFilterListPanel.add(mSolarThermalCheckBoxPanel);
        }
        if (appearance.isWwHeatPumpEnabled()) {
            mHeatPumpCheckBoxPanel = new TripleCheckBoxPanel("W2_Category_HeatPump");
            mHeatPumpCheckBoxPanel.setState(getInitialFilterState("Wizard.CategoryPage.HeatPump"));
            mHeatPumpCheckBoxPanel.getCheckBox().addMouseListener(this);
            sourcesFilterListPanel.add(mHeatPumpCheckBoxPanel);
        }
        if (appearance.isBurnerEnabled()) {
            mBoilerCheckBoxPanel = new TripleCheckBoxPanel("W2_Category_Burner");
            mBoilerCheckBoxPanel.setState(getInitialFilterState("Wizard.CategoryPage.Boiler"));
            mBoilerCheckBoxPanel.getCheckBox().addMouseListener(this);
            sourcesFilterListPanel.add(mBoilerCheckBoxPanel);
        }
        if (appearance.isGeothermalEnabled()) {
            mBoreholeCheckBoxPanel = new TripleCheckBoxPanel("W2_Category_Borehole");
            mBoreholeCheckBoxPanel.setState(getInitialFilterState("Wizard.CategoryPage.Borehole"));
            mBoreholeCheckBoxPanel.getCheckBox().addMouseListener(this);
            sourcesFilterListPanel.add(mBoreholeCheckBoxPanel);
        }
        if (appearance.isBurnerEnabled()) {
            mDistrictHeatingCheckBoxPanel = new TripleCheckBoxPanel("W2_Category_DistrictHeat");
            mDistrictHeatingCheckBoxPanel.setState(getInitialFilterState("Wizard.CategoryPage.DistrictHeating"));
            mDistrictHeatingCheckBoxPanel.getCheckBox().addMouseListener(this);
            sourcesFilterListPanel.add(mDistrictHeatingCheckBoxPanel);
        }
        if (appearance.isPhotovoltaicEnabled()) {
            mPVCheckBoxPanel = new TripleCheckBoxPanel("W2_Category_PV");
            mPVCheckBoxPanel.setState(getInitialFilterState("Wizard.CategoryPage.Photovoltaic"));
            mPVCheckBoxPanel.getCheckBox().addMouseListener(this);
            sourcesFilterListPanel.add(mPVCheckBoxPanel);
        }
        mScrollPane = new JScrollPane();
        mScrollPane.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        // Kept as a DefaultListModel because updateScrollPane casts the list's model back to this
        // type to refill it.
        DefaultListModel dlm = new DefaultListModel<>();
        mScrollPaneList = new CategoryImageIconList(dlm);
        mScrollPaneList.addListSelectionListener(this);
        // A double-click marks the page complete and moves straight to the next page. The first
        // click of the pair has already selected the item, so valueChanged has stored the category
        // by then.
        MouseAdapter mouseAdapter = new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent me) {
                if (me.getClickCount() == 2) {
                    notifyCompletion(true);
                    getWizard().changePage(getWizard().getNextPageNumber());
                }
            }
        };
        mScrollPaneList.addMouseListener(mouseAdapter);
        mScrollPane.setViewportView(mScrollPaneList);
        mScrollPane.setPreferredSize(new Dimension(630, 428));
        mScrollPane.setAlignmentX(0.5f);
        add(mScrollPane, cc.xy(3, 3, "left,top"));
    }

    /**
     * Passes a default of 1 for the solar-thermal and hot-water keys and 2 for every other key, to
     * be used when the settings hold no value. For example, on a first run the hot-water box
     * starts at 1 and the pool box at 2.
     */
    private int getInitialFilterState(String key) {
        int defaultState = 2;
        if (key == "Wizard.CategoryPage.SolarThermal" || key == "Wizard.CategoryPage.HotWater") {
            defaultState = 1;
        }
        return PS4Gui.getUserSettings().getInteger(key, defaultState);
    }

    /**
     * Restores the saved selected index only on the first call. Later calls, such as those made
     * after a filter click, select the first row instead. Setting the selection fires
     * valueChanged, which stores the category in the model.
     */
    private void update() throws CatalogUserException {
        int selectedIndex = -1;
        if (!mBuilt) {
            build();
            mBuilt = true;
            selectedIndex = PS4Gui.getUserSettings().getInteger("Wizard.CategoryPage.SelectedIndex", -1);
        }
        updateScrollPane();
        // A saved index is used only if it still fits the refreshed list. For example, with a
        // saved index of 3, a list of 5 rows selects row 3. A list of 2 rows falls through to row
        // 0, and an empty list reports the page as not completed.
        if (selectedIndex >= 0 && selectedIndex < mScrollPaneList.getModel().getSize()) {
            mScrollPaneList.setSelectedIndex(selectedIndex);
            notifyCompletion(true);
        } else if (mScrollPaneList.getModel().getSize() > 0) {
            mScrollPaneList.setSelectedIndex(0);
            notifyCompletion(true);
        } else {
            notifyCompletion(false);
        }
    }

    /**
     * Rebuilds only when the page is shown. Catalog errors here are only logged, whereas a filter
     * click shows them in a dialog.
     */
    @Override
    public void refresh(boolean visible) {
        if (visible) {
            try {
                update();
            } catch (CatalogUserException ex) {
                sLog.severe(Swinger.getStackTraceString(ex));
            }
        }
    }

    /**
     * A missing panel means the feature is disabled; it reports 2, the same default most filters
     * start with.
     */
    private int getState(TripleCheckBoxPanel tripleCheckBoxPanel) {
        return tripleCheckBoxPanel != null ? tripleCheckBoxPanel.getState() : 2;
    }

    public int getHotWater() {
        return getState(mHotWaterCheckBoxPanel);
    }

    public int getBuilding() {
        return getState(mBuildingCheckBoxPanel);
    }

    public int getPool() {
        return getState(mPoolCheckBoxPanel);
    }

    public int getProcessHeat() {
        return getState(mProcessHeatCheckBoxPanel);
    }

    public int getCooling() {
        return getState(mCoolingCheckBoxPanel);
    }

    public int getSolarThermal() {
        return getState(mSolarThermalCheckBoxPanel);
    }

    public int getHeatPump() {
        return getState(mHeatPumpCheckBoxPanel);
    }

    public int getBoiler() {
        return getState(mBoilerCheckBoxPanel);
    }

    public int getBorehole() {
        return getState(mBoreholeCheckBoxPanel);
    }

    public int getDistrictHeating() {
        return getState(mDistrictHeatingCheckBoxPanel);
    }

    public int getPV() {
        return getState(mPVCheckBoxPanel);
    }

    /**
     * The page takes part in the wizard only when the wizard was started with the Standard startup
     * method.
     */
    @Override
    public boolean isApplicable() {
        return  (getWizard().getStartupMethod() == TemplateWizard.WizardStartupMethod.Standard);
    }

    /**
     * Triggered by a click on any filter check box. It reruns the query with the new states,
     * showing a wait cursor meanwhile, and restores the default cursor on both the success and the
     * error path.
     */
    @Override
    public void mouseClicked(MouseEvent me) {
        try {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            update();
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } catch (CatalogUserException ex) {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            Swinger.showErrorMessage(null, ex, "##1335");
        }
    }

    @Override
    public void mousePressed(MouseEvent me) {
    }

    @Override
    public void mouseReleased(MouseEvent me) {
    }

    @Override
    public void mouseEntered(MouseEvent me) {
    }

    @Override
    public void mouseExited(MouseEvent me) {
    }

    /**
     * Empties the list, then asks for categories matching the user version, the ordinal of the
     * user level and the eleven filter states. The states are passed in a fixed order: hot water,
     * building, pool, process heat, cooling, solar thermal, heat pump, boiler, borehole, district
     * heating, PV. Each result row becomes one Category element. An SQLException is logged and
     * rethrown as a CatalogUserException, leaving the list empty or holding only the rows read so
     * far.
     */
    private void updateScrollPane() throws CatalogUserException {
        DefaultListModel listModel = (DefaultListModel) mScrollPaneList.getModel();
        listModel.clear();
        try {
            ResultSet images = TemplateQueries.selectCategories(PS4Gui.getUserVersion(), PS4Gui.getUserLevel().ordinal(), getHotWater(), getBuilding(), getPool(), getProcessHeat(), getCooling(), getSolarThermal(), getHeatPump(), getBoiler(), getBorehole(), getDistrictHeating(), getPV());
            while (images.next()) {
                listModel.addElement(TemplateQueries.getCategory(images));
            }
        } catch (SQLException ex) {
            sLog.severe(Swinger.getStackTraceString(ex));
            throw new CatalogUserException(5);
        }
    }

    /**
     * Completion depends only on the model holding a category, whether it came from a list
     * selection or from setSelection.
     */
    @Override
    public boolean isCompleted() {
        return getWizard().getModel().getTemplateSelectorClassic().getCategory() != null;
    }

    /**
     * Writes the selected category into the model first, because every has* method reads the
     * category back from the model through getCategory. The flags set after it are then derived
     * from the new category rather than the old one. An empty selection, or a list not yet built,
     * clears the model's category.
     */
    @Override
    public void valueChanged(ListSelectionEvent lse) {
        if (mScrollPaneList != null) {
            int indexSelected = mScrollPaneList.getSelectedIndex();
            if (indexSelected >= 0 && mScrollPaneList.getModel().getSize() > 0) {
                TemplateSelectorImplClassic classic = getWizard().getModel().getTemplateSelectorClassic();
                classic.setCategory((Category) mScrollPaneList.getModel().getElementAt(indexSelected));
                // Auxiliary heating is derived from three other flags. For example, a category
                // with only its boiler flag equal to 1 gives true here.
                classic.setAirWaterHeatPump(hasAirWaterHeatPump());
                classic.setAuxHeating(hasAuxHeating());
                classic.setBoiler(hasBoiler());
                classic.setBoreHole(hasGroundLoop());
                classic.setBuilding(hasBuilding());
                classic.setGroundLoop(hasGroundLoop());
                classic.setHotWater(hasHotWater());
                classic.setPool(hasPool());
                classic.setSolarThermal(hasSolarThermal());
                classic.setWaterWaterHeatPump(hasWaterWaterHeatPump());
                notifyCompletion(true);
            } else {
                getWizard().getModel().getTemplateSelectorClassic().setCategory(null);
            }
        } else {
            getWizard().getModel().getTemplateSelectorClassic().setCategory(null);
        }
    }

    /**
     * Looks up a single category by its key and puts it into the model directly, without touching
     * the list or the derived flags. If no row matches, the model is left unchanged. An SQL error
     * is logged and rethrown as a CatalogUserException.
     */
    public void setSelection(long startupCategoryKey) throws CatalogUserException {
        try {
            ResultSet rs = TemplateQueries.selectCategory(startupCategoryKey);
            if (rs.next()) {
                mStartupCategory = TemplateQueries.getCategory(rs);
                getWizard().getModel().getTemplateSelectorClassic().setCategory(mStartupCategory);
            }
        } catch (SQLException ex) {
            sLog.severe(Swinger.getStackTraceString(ex));
            throw new CatalogUserException(5);
        }
    }

    protected void save() {
        saveToUserSettings();
    }

    /**
     * Writes the same keys that getInitialFilterState and update read. A disabled filter is saved
     * as 2, and an empty selection is saved as -1, which update treats as having no saved index.
     * Must run only after the page has been built, since the category list is read here.
     */
    private void saveToUserSettings() {
        PS4Gui.getUserSettings().setInteger("Wizard.CategoryPage.HotWater", getHotWater());
        PS4Gui.getUserSettings().setInteger("Wizard.CategoryPage.Building", getBuilding());
        PS4Gui.getUserSettings().setInteger("Wizard.CategoryPage.Pool", getPool());
        PS4Gui.getUserSettings().setInteger("Wizard.CategoryPage.ProcessHeating", getProcessHeat());
        PS4Gui.getUserSettings().setInteger("Wizard.CategoryPage.Cooling", getCooling());
        PS4Gui.getUserSettings().setInteger("Wizard.CategoryPage.SolarThermal", getSolarThermal());
        PS4Gui.getUserSettings().setInteger("Wizard.CategoryPage.HeatPump", getHeatPump());
        PS4Gui.getUserSettings().setInteger("Wizard.CategoryPage.Boiler", getBoiler());
        PS4Gui.getUserSettings().setInteger("Wizard.CategoryPage.Borehole", getBorehole());
        PS4Gui.getUserSettings().setInteger("Wizard.CategoryPage.Photovoltaic", getPV());
        PS4Gui.getUserSettings().setInteger("Wizard.CategoryPage.DistrictHeating", getDistrictHeating());
        PS4Gui.getUserSettings().setInteger("Wizard.CategoryPage.SelectedIndex", mScrollPaneList.getSelectedIndex());
    }

    /**
     * Each flag check treats exactly 1 as present and returns false when the model holds no
     * category.
     */
    protected boolean hasHotWater() {
        return getCategory() != null && getCategory().getHotWater() == 1;
    }

    protected boolean hasBuilding() {
        return getCategory() != null && getCategory().getBuilding() == 1;
    }

    protected boolean hasPool() {
        return getCategory() != null && getCategory().getPool() == 1;
    }

    protected boolean hasSolarThermal() {
        return getCategory() != null && getCategory().getSolarThermal() == 1;
    }

    protected boolean hasWaterWaterHeatPump() {
        return getCategory() != null && getCategory().getWaterWaterHeatPump() == 1;
    }

    protected boolean hasAirWaterHeatPump() {
        return getCategory() != null && getCategory().getAirWaterHeatPump() == 1;
    }

    protected boolean hasBoiler() {
        return getCategory() != null && getCategory().getBoiler() == 1;
    }

    protected boolean hasAuxHeating() {
        return hasWaterWaterHeatPump() || hasAirWaterHeatPump() || hasBoiler();
    }

    protected boolean hasPV() {
        return getCategory() != null && getCategory().getPV() == 1;
    }

    /**
     * Reads the category's borehole field.
     */
    protected boolean hasGroundLoop() {
        return getCategory() != null && getCategory().getBorehole() == 1;
    }

    /**
     * Reads the model on every call, so the has* checks follow whatever category the model
     * currently holds, including one set by setSelection.
     */
    private Category getCategory() {
        return getWizard().getModel().getTemplateSelectorClassic().getCategory();
    }
}
