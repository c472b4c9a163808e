package ch.spf.PS4Project.roofModuleAssembly.externalInterface;

import ch.spf.PS4Designer.Symbols.InsertPVModulesSymbol;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.StatusPanel;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizard;
import ch.spf.PS4Gui.WorkingGui.ModuleAssemblyGui;
import ch.spf.PS4Gui.WorkingGui.WorkingGui;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.roofModuleAssembly.GeneratorField;
import ch.spf.PS4Project.roofModuleAssembly.internalInterface.LoadBrokerObj;
import ch.spf.PS4Project.roofModuleAssembly.internalInterface.SaveBrokerObj;
import ch.spf.PS4Project.roofModuleAssembly.models.ModelFactory;
import ch.spf.PS4Project.roofModuleAssembly.models.PVModuleDataTablePropertiesSync;
import ch.spf.PS4Project.roofModuleAssembly.models.RoofDataTablePropertiesSync;
import ch.spf.PS4Project.roofModuleAssembly.models.WizardDataTablePropertiesSync;
import ch.spf.PS4Project.roofModuleAssembly.models.tree.InverterVisualizationTreeModel;
import ch.spf.PS4Project.roofModuleAssembly.utils.LibsLoaderUtil;
import ch.spf.PS4Project.roofModuleAssembly.views.InverterVisualizationDialog;
import ch.spf.PS4Project.roofModuleAssembly.views.InverterVisualizationTree;
import ch.spf.util.ScreenSizeUtil;
import ch.spf.util.WizardUtil;

import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayoutCombination;
import com.telralix.commons.solarGeo3D.Impl.JSConfiguration;
import com.telralix.commons.solarGeo3D.Impl.JSolarGeo3DImpl;
import com.telralix.commons.solarGeo3D.Impl.Options;
import com.telralix.commons.solarGeo3D.Impl.RoofData;
import com.telralix.commons.solarGeo3D.Interface.IExternApplication;
import com.telralix.commons.solarGeo3D.Interface.ISolarGeo3D;
import com.telralix.commons.solarGeo3D.Interface.ITypeDef;
import com.telralix.commons.solarGeo3D.JSolarGeo3D.HindernaceData;
import com.telralix.commons.solarGeo3D.JSolarGeo3D.JSModul;
import com.telralix.commons.solarGeo3D.JSolarGeo3D.JSModulStruct;
import com.telralix.commons.solarGeo3D.JSolarGeo3D.JSStrang;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

/**
 * This class handles the solargeo3d functionality
 */
public class ConcreteSolarGeo3DStrategy implements IVisualizationStrategy
{

    /**
     * Built once at class load from the working directory. With a working directory X/bin this is
     * X/bin/../commons/Pictures/Elements. Changing user.dir later has no effect.
     */
    public static final String       DEFAULT_PATH                  = ConcreteSolarGeo3DStrategy
                                                                           .getDefaultPath()
                                                                           + "/../commons/Pictures/Elements";

    public static final String       J3D_CORE_D3D_DLL              = "j3dcore-d3d";
    public static final String       J3D_CORE_OGL_DLL              = "j3dcore-ogl";
    public static final String       J3D_CORE_OGL_CG_DLL           = "j3dcore-ogl-cg";
    public static final String       J3D_CORE_OGL_CHK_DLL          = "j3dcore-ogl-chk";
    public static final String       J3D_GLUEGEN_MAC               = "gluegen-rt-natives-macosx-universal";
    public static final String       J3D_GLUEGEN_WIN               = "gluegen-rt-natives-windows-i586";
    public static final String       J3D_GLUEGEN_RT                = "gluegen-rt";
    public static final String       J3D_CORE                      = "j3dcore";
    public static final String       J3D_UTILS                     = "j3dutils";
    public static final String       J3D_VRML                      = "j3d-vrml97";
    public static final String       J3D_JOAL                      = "joal";
    public static final String       J3D_JOAL_MAC                  = J3D_JOAL
                                                                           + "-natives-macosx-universal";
    public static final String       J3D_JOAL_WIN                  = J3D_JOAL
                                                                           + "-natives-windows-i586";
    public static final String       J3D_JOGL_MAC                  = "jogl-all-natives-macosx-universal";
    public static final String       J3D_JOGL_WIN                  = "jogl-all-natives-windows-i586";
    public static final String       J3D_JOGL_ALL                  = "jogl-all";
    public static final String       J3D_VECMATH                   = "vecmath";

    /**
     * The logger is declared above the static block on purpose: static fields and blocks
     * initialize in text order, so the block below and loadFromJarAndWriteToTemp would see a null
     * logger if this moved below them.
     */
    private static Logger                             sLog          = Logger
                                                                             .getLogger(ConcreteSolarGeo3DStrategy.class
                                                                                     .getCanonicalName());

    /*
     * Loads the lib on runtime. If it cannot be loaded, the lib is
     * extracted to a directory outside the classpath dependent sources
     */
    static {
        // Only the D3D core library is probed. If it links, none of the libraries are extracted,
        // including the OpenGL variants. Only UnsatisfiedLinkError is caught, so any other
        // throwable here fails class initialization.
        try {
            /*
             * check whether the libs are already loaded
             * and therefore in memory
             *
             * if not, load util takes care
             */
            System.loadLibrary(ConcreteSolarGeo3DStrategy.J3D_CORE_D3D_DLL);
            sLog.info("DLL is loaded from memory");
        }
        catch (final UnsatisfiedLinkError e) {
            // Extraction failures are printed and swallowed, so the class still loads. The 3D view
            // then fails later, when native code is first needed.
            try {
                ConcreteSolarGeo3DStrategy.loadFromJarAndWriteToTemp();
            }
            catch (final Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private PVModuleDataTablePropertiesSync           mPVModuleSync = null;
    private RoofDataTablePropertiesSync               mRoofDataSync = null;
    private WizardDataTablePropertiesSync             mWizardDataSync = null;

    private GeneratorField                            mGeneratorField = null;
    private VariantElement                            mVariantElement = null;

    private JSConfiguration                           mSolarGeo3DConfig = null;
    private RoofData                                  mRoofData     = null;
    private Options                                   mOptions      = null;
    private JSModulStruct                             mModulStruct  = null;
    private LoadBrokerObj                             mPVBrokerObj  = null;
    private SaveBrokerObj                             mSaveBrokerObj = null;
    private IExternApplication                        mSolarGeo3ExternApp = null;
    private ISolarGeo3D                               mSolarGeo3DApp = null;
    private InverterVisualizationDialog               mInverterDialog = null;
    private InverterVisualizationTree                 mInverterVisualizationTree = null;
    private PhotovoltaicLayoutCombination[]           mLayoutOptions = null;
    private GuiElement                                mGuiElement   = null;
    private Map<Integer, JSStrang>                    mSolarGeo3DStringMapBack = null;

    private boolean                                   mIsLayoutOutdated = false;
    private boolean                                   mIsFromWizard = false;
    private boolean                                   mIsAutomaticLayoutMode = false;


    /**
     * Default constructor for strategy implementation for the visualization
     *
     * @param aGuiElement
     */
    public ConcreteSolarGeo3DStrategy(final GuiElement aGuiElement)
    {
        // All three models come from ModelFactory rather than being built here. The broker-based
        // loads in executeLoadStrategy need them before the first load.
        this.mPVModuleSync = ModelFactory.getInstance(PVModuleDataTablePropertiesSync.class);
        this.mRoofDataSync = ModelFactory.getInstance(RoofDataTablePropertiesSync.class);
        this.mWizardDataSync = ModelFactory.getInstance(WizardDataTablePropertiesSync.class);
        this.mGuiElement = aGuiElement;
        return;
    }

    /* (non-Javadoc)
     * @see ch.spf.PS4Project.roofModuleAssembly.externalInterface.IVisualizationStrategy#getVariantElement()
     */
    public VariantElement getVariantElement()
    {
        return this.mVariantElement;
    }

    /**
     * loads all class relevant data for the visualization of a concrete variant
     *
     * @param aGeneratorField
     * @param aElement
     */
    public void executeLoadStrategy(final GeneratorField aGeneratorField, final VariantElement aElement)
    {
        WorkingGui lWorkingPanel = null;
        StringBuffer lGeneratorFielXml = null;

        this.mGeneratorField = aGeneratorField;
        this.mVariantElement = aElement;

        // The module assembly GUI is cached on the generator field, so reloading the same field
        // reuses its panel instead of building a new one.
        lWorkingPanel = this.mGeneratorField.getModuleAssemblyGui();
        lGeneratorFielXml = this.mGeneratorField.getSolarGeo3DXmlRepresantation();

        if(lWorkingPanel == null) {
            lWorkingPanel = new ModuleAssemblyGui(this.mVariantElement.getVariant());
            this.mGeneratorField.setModuleAssemblyGui(lWorkingPanel);
        }

        this.mSolarGeo3DConfig = new JSConfiguration(lWorkingPanel.getWorkingPanel(),
                                                     ConcreteSolarGeo3DStrategy.DEFAULT_PATH);

        this.mPVBrokerObj = new LoadBrokerObj(this,
                                              this.mVariantElement,
                                              this.mGeneratorField);

        this.mModulStruct = this.mPVModuleSync.loadData(this.mPVBrokerObj);
        this.mRoofData = this.mRoofDataSync.loadData(new LoadBrokerObj(this.mVariantElement));
        this.mWizardDataSync.init(this.mVariantElement);
        this.mOptions = new Options();

        // The string map of the previous extern app must be read before the next statement
        // replaces that app. Otherwise strings drawn before a reload would be lost.
        if(this.mSolarGeo3ExternApp != null) {
            this.mSolarGeo3DStringMapBack = this.mSolarGeo3ExternApp.getSolarGeo3DStringMap();
        }

        this.mSolarGeo3ExternApp =
        new SolarGeo3DExternApp(this.mRoofData, this.mOptions, this.mModulStruct, ConcreteSolarGeo3DStrategy.DEFAULT_PATH,
                                this);

        // On the first load there is no previous app, so an empty map is used instead of null.
        if(this.mSolarGeo3DStringMapBack == null)
            this.mSolarGeo3DStringMapBack = new HashMap<Integer, JSStrang>();

        this.mSolarGeo3ExternApp.setSolarGeo3DStringMap(this.mSolarGeo3DStringMapBack);

        this.mSolarGeo3DApp = new JSolarGeo3DImpl(this.mSolarGeo3DConfig, this.mSolarGeo3ExternApp);
        // The panel size must be set before init, which builds the view from these dimensions.
        this.mSolarGeo3DApp.setPanelWidth(lWorkingPanel.getDrawArea().getWidth());
        this.mSolarGeo3DApp.setPanelHeight(lWorkingPanel.getDrawArea().getHeight());
        this.mSolarGeo3DApp.init(this.mGeneratorField.getDescriptor());

        // Saved XML is opened only after init, and only if non-empty. A field without saved state
        // starts from the freshly initialized empty layout.
        if(lGeneratorFielXml != null && lGeneratorFielXml.length() > 0) {
            final String lLookUpValue = lGeneratorFielXml.toString();
            this.mSolarGeo3DApp.open(lLookUpValue);
        }

        // Updated after open so the module count reflects the reopened layout.
        this.setStatusPanel();

        return;
    }

    /**
     * gets the load broker object
     *
     * @return LoadBrokerObj
     */
    public LoadBrokerObj getLoadBrokerObj()
    {
         return this.mPVBrokerObj;
    }

    /**
     * @return PVModuleDataTablePropertiesSync
     */
    public PVModuleDataTablePropertiesSync getPVModel()
    {
        return this.mPVModuleSync;
    }

    /**
     * @return RoofDataTablePropertiesSync
     */
    public RoofDataTablePropertiesSync getRoofModel()
    {
        return this.mRoofDataSync;
    }

    /**
     * reset the current mode to selection mode again
     */
    public void resetMode()
    {
        this.setMode(SolarGeo3DTypesMapping.SelectTypesMapping.SELECT_MODE.getCommand());
        return;
    }

    /**
     * delete the currently selected module(s)
     *
     * @param aEvt
     */
    public void deleteModule(final MouseEvent aEvt)
    {
        this.mSolarGeo3DApp.deleteModule(aEvt);
        // The new count is pushed to the wizard and the status panel after each deletion, so both
        // stay in step with the drawing.
        this.setCurrentNumberOfModulesFromSolarGeo3D();
        return;
    }

    /**
     * insert a module or modules
     *
     * @param aEvt
     */
    public void insertModule(final MouseEvent aEvt)
    {
        this.mSolarGeo3DApp.insertModule(aEvt);
        // The new count is pushed after each insertion, for the same reason as deleteModule.
        this.setCurrentNumberOfModulesFromSolarGeo3D();
        return;
    }

    /**
     * handles remaining modules which are not part of a string
     */
    public void handleRemainingModulesNotInString()
    {
        this.mSolarGeo3DApp.handleRemainingModulesNotInString();
        return;
    }

    /**
     * handles strings or modules depending on the user choice everything will be automatically set and
     * search for connections
     *
     * @param aMouseEvt
     */
    public void handleManualStrings(final MouseEvent aMouseEvt)
    {
        this.mSolarGeo3DApp.handleManualStrings(aMouseEvt);

        /*
         * we want to repaint the inverter tree
         */
        if(this.mInverterVisualizationTree != null)
            this.mInverterVisualizationTree.repaint();

        return;
    }

    /**
     * saves current visualization state to the generator field
     */
    public void saveVisualizationState()
    {
        // This XML is what executeLoadStrategy reopens on the next load of this generator field.
        this.mGeneratorField.setSolarGeo3DXmlRepresantion(this.mSolarGeo3DApp.toXML());
    }

    /**
     * sets the sampled geometric form and measure mode
     *
     * @param aWhichMode
     */
    public void setMode(final ITypeDef aWhichMode)
    {
        // aWhichMode must be a ModusGeneratorfeld, or the cast throws ClassCastException. The same
        // applies to every set_modus cast in this class.
        this.mSolarGeo3DApp.set_modus((ISolarGeo3D.ModusGeneratorfeld) aWhichMode);
        return;
    }

    /**
     * handles a certain insertion strategy and determines depending on the current solar geo 3d
     * state which kind of insertion shall be processed
     *
     * @param aManualMode
     * @param aModeOnly
     * @param aModuleTypeInsert
     */
    public void insert(final boolean aManualMode,
                       final boolean aModeOnly,
                       final int aModuleTypeInsert)
    {
        // Any insertion marks the inverter layout as outdated until the wizard recomputes it in
        // showInverterConfigStrategy.
        this.mIsLayoutOutdated = true;
        this.mPVModuleSync.setIsModuleTypeChanged(true);

        if(aManualMode == true) {
            /*
             * we are in manual mode
             */
            if(aModuleTypeInsert == 0) {
                /*
                 * module placement manually one by one length wise
                 */
                this.insertModulesLengthwiseManually();
            }
            else {
                /*
                 * module placement manually one by one cross wise
                 */
                this.insertModulesCrosswiseManually();
            }
            return;
        }
        else {
            /*
             * we are in any other automatic mode
             */
            if(aModeOnly == true) {
                /*
                 * takes the first indexed module input mode e.g. forward, backward, left ...
                 */
                final ITypesMapping lTmp = SolarGeo3DTypesMapping.PVModuleInsertionTypesMapping
                .getEnumFor(aModuleTypeInsert);

                this.mSolarGeo3DApp.set_modus((ISolarGeo3D.ModusGeneratorfeld) lTmp.getCommand());
                return;
            }

            final ITypesMapping lTmp = SolarGeo3DTypesMapping.PVModuleInsertionTypesMapping
            .getEnumFor(aModuleTypeInsert);

            this.mSolarGeo3DApp.insertCertainAmountOfModules((ISolarGeo3D.ModusGeneratorfeld) lTmp
                                                             .getCommand(), this.mWizardDataSync
                                                             .getNumberOfModulesFromWizard());
        }

        return;
    }

    /**
     * sets the sampled geometric form and measure mode for insertion
     *
     * @param aWhichMode
     */
    public void insertDimensioning(final ITypeDef aWhichMode)
    {
        // The begin mode is set first, then the specific dimensioning mode. Both calls are needed,
        // in this order.
        this.mSolarGeo3DApp.set_modus((ISolarGeo3D.ModusGeneratorfeld) SolarGeo3DTypesMapping.DimensioningInsertionTypesMapping.BEGIN_DIMENSIONING_MODE
                                      .getCommand());

        this.mSolarGeo3DApp.set_modus((ISolarGeo3D.ModusGeneratorfeld) aWhichMode);
        return;
    }

    /**
     * handles barriers in wall mode manually
     *
     * @param aWhichMode
     * @param aHindernaceData
     */
    public void insert(final ITypeDef aWhichMode,
                       final HindernaceData aHindernaceData)
    {
        // All modules are removed before a barrier is placed, so the layout is rebuilt around it.
        this.deleteAllModules();
        this.mSolarGeo3DApp.set_modus((ISolarGeo3D.ModusGeneratorfeld) aWhichMode,
                                      aHindernaceData);
        return;
    }

    /**
     * handles roof coordinates insertion
     *
     * @param aWhichMode
     */
    public void handleRoofCoordinates(final ITypeDef aWhichMode)
    {
        // All modules are removed, then the begin mode is set, then the specific roof coordinate
        // mode.
        this.deleteAllModules();

        this.mSolarGeo3DApp.set_modus((ISolarGeo3D.ModusGeneratorfeld) SolarGeo3DTypesMapping.RoofCoordinatesInsertionTypesMapping.BEGIN_ROOF_COORDINATES_MODE
                                      .getCommand());
        this.mSolarGeo3DApp.set_modus((ISolarGeo3D.ModusGeneratorfeld) aWhichMode);
        return;
    }

    /**
     * handles new roof dimensions
     */
    public void handleRoofDimensions()
    {
        // A null result leaves the roof unchanged. Otherwise the new data is stored, persisted,
        // handed to the extern app, and only then is the 3D roof refreshed.
        final RoofData lRoofDataBack = this.mSolarGeo3ExternApp.editRoofData(this.mRoofData);

        if(lRoofDataBack != null) {
            this.mRoofData = lRoofDataBack;
            this.mRoofDataSync.save(new SaveBrokerObj(this.mRoofData));
            this.mSolarGeo3ExternApp.setRoofData(lRoofDataBack);
            this.mSolarGeo3DApp.dachdatenAktualisieren();
        }

        return;
    }

    /**
     * method implements the length-wise manual module generator strategy
     */
    public void insertModulesLengthwiseManually()
    {
        this.mSolarGeo3DApp.modul_manuel_laengs();
        return;
    }

    /**
     * method implements the cross-wise manual module generator strategy
     */
    public void insertModulesCrosswiseManually()
    {
        this.mSolarGeo3DApp.modul_manuel_quer();
        return;
    }

    /**
     * shiftet methods which implement certain delete module functionalities
     */
    public void deleteMarkedModules()
    {
        this.mSolarGeo3DApp.markierte_module_entfernen();
        return;
    }

    /**
     * shiftet methods which implement certain delete module functionalities
     */
    public void deleteAllModules()
    {
        this.mSolarGeo3DApp.alle_module_entfernen();
        return;
    }

    /**
     * shiftet methods which implement certain delete module functionalities
     *
     * @param aButtonIndex
     */
    public void deleteStrategyForPVModules(final int aButtonIndex)
    {
        this.mIsLayoutOutdated = true;

        // Button 1 removes every module directly and clears the module-type-changed flag. Other
        // indices select a delete mode by mapping.
        if(aButtonIndex == 1) {
            this.mPVModuleSync.setIsModuleTypeChanged(false);
            this.deleteAllModules();
            return;
        }

        this.delete(SolarGeo3DTypesMapping.PVModuleDeleteTypesMapping.getEnumFor(aButtonIndex).
                    getCommand());
        return;
    }

    /**
     * shiftet methods which implement certain delete barrier functionalities
     *
     * @param aButtonIndex
     */
    public void deleteStrategyForBarriers(final int aButtonIndex)
    {
        this.delete(SolarGeo3DTypesMapping.BarriersDeleteTypesMapping.getEnumFor(aButtonIndex)
                    .getCommand());
    }

    /**
     * shiftet methods which implement certain delete dimensioning functionalities
     *
     * @param aButtonIndex
     */
    public void deleteStrategyForDimensionings(final int aButtonIndex)
    {
        this.delete(SolarGeo3DTypesMapping.DimensioningDeleteTypesMapping.getEnumFor(aButtonIndex)
                    .getCommand());
    }

    /**
     * shiftet methods which implement certain delete roof coordinate functionalities
     *
     * @param aButtonIndex
     */
    public void deleteStrategyForRoofCoordinates(final int aButtonIndex)
    {
        final ITypesMapping lTmpTypesMap = SolarGeo3DTypesMapping.RoofCoordinateDeleteTypesMapping
        .getEnumFor(0);

        // The begin mode is set before the delete mode, as with roof coordinate insertion.
        this.mSolarGeo3DApp.set_modus((ISolarGeo3D.ModusGeneratorfeld) SolarGeo3DTypesMapping.RoofCoordinateDeleteTypesMapping.BEGIN_ROOF_COORDINATES_MODE
                                      .getCommand());
        this.mSolarGeo3DApp.set_modus((ISolarGeo3D.ModusGeneratorfeld) lTmpTypesMap.getCommand());
        return;
    }

    /**
     * activates only the module mark remark mode
     */
    public void markModules()
    {
        this.mSolarGeo3DApp.set_modus(ISolarGeo3D.ModusGeneratorfeld.MODUL_MARK_REMARK);
        return;
    }

    /**
     * method starts 3D panel view window
     */
    public void create3DViewDialog()
    {
        this.mSolarGeo3ExternApp.create3DViewDialog(this.mSolarGeo3DApp);
        return;
    }

    /**
     * @return GeneratorField
     */
    public GeneratorField getCurrentGeneratorField()
    {
        return this.mGeneratorField;
    }

    /**
     * opens the template wizard and shows the inverter configuration
     */
    public void showInverterConfigStrategy()
    {
        int lModuleCount = 0;
        InsertPVModulesSymbol lTmp = new InsertPVModulesSymbol();
        TemplateWizard lWizard = null;

        final VariantElement lTmpVariant = this.mWizardDataSync.getVariantElement();
        final int lType = lTmpVariant.getTableProperty("PvLayoutMode")
        .getInt();

        // A PvLayoutMode of 1 means automatic layout mode. Any other value, including 0, is
        // treated as manual.
        this.mIsAutomaticLayoutMode = (lType == 1 ? true : false);

        if (TemplateWizard.isDirectlyAccessable(this.mGuiElement)) {
            // Read before the wizard opens, so it can later be compared with the count the wizard
            // saved.
            lModuleCount = this.mWizardDataSync.getNumberOfModulesFromWizard();

            lWizard = WizardUtil.openTemplateWizard(PS4Gui.getMainframe(), this.mGuiElement, true, false);

            if(lWizard.isDataSaved()) {
                /*
                 * show the wait cursor while the layout is processed
                 */
                PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                final int lModulesAllowed = this.mWizardDataSync.getNumberOfModulesFromWizard();
                // Counts are compared to decide whether modules must be placed again. That happens
                // when nothing is placed, when the wizard changed the allowed count, or when the
                // placed count differs from it.
                int lManuallyPlacedModules = this.mSolarGeo3DApp.getNumberOfPlacedModules();
                this.mIsFromWizard = true;

                if(lManuallyPlacedModules == 0 ||
                   lModuleCount != lModulesAllowed ||
                   lManuallyPlacedModules != lModulesAllowed) {
                    lTmp.setIsFromWizard(this.mIsFromWizard);
                    lTmp.executeExternalFunctionality();

                    lManuallyPlacedModules = this.mSolarGeo3DApp.getNumberOfPlacedModules();
                }

                // Fewer modules fit than the wizard allows. For example, 20 allowed and 14 placed
                // shows both numbers, writes 14 back to the wizard and restarts this method with
                // the reduced count. The restarted call resets the cursor and the symbol bar,
                // which is why this level returns immediately.
                if(lManuallyPlacedModules > 0 && lManuallyPlacedModules < lModulesAllowed) {
                    Swinger.showMessage(PS4Gui.getMainframe(),
                                        Swinger.replaceString(Trans.v("WIZARD_MORE_MODULES_#1_THAN_ALLOWED_IN_SOLARGEO3D_#2_MSG"),
                                                              "#1", Integer.toString(lModulesAllowed), "#2",
                                                              Integer.toString(lManuallyPlacedModules)),
                                        Trans.v("WIZARD_MORE_MODULES_THAN_IN_SOLARGEO3D_TITLE"),
                                        1);

                    /*
                     * set final number of modules to the wizard
                     */
                    this.setCurrentNumberOfModulesFromSolarGeo3D();

                    /*
                     * we need to call the symbol again because we need this way
                     * the current solargeo3d state for showing invertes and so forth
                     */
                    this.showInverterConfigStrategy();
                    return;
                }

                this.mLayoutOptions = this.mWizardDataSync.loadData(new LoadBrokerObj(this.mIsAutomaticLayoutMode,
                                                                                      this.mGuiElement.getUUID(),
                                                                                      lWizard));

                // Clears the flag set by insert and deleteStrategyForPVModules, so
                // showInverterDialog opens the dialog again.
                this.mIsLayoutOutdated = false;

                this.showInverterVisualizationDialog(this.mLayoutOptions);
                // This must follow showInverterVisualizationDialog, because createDialog is what
                // assigns the tree read here.
                this.mSaveBrokerObj = new SaveBrokerObj(lTmpVariant, this.mInverterVisualizationTree
                                                        .getStringMappingPerTrackerOfInverter());

                /*
                 * set cursor back to its orginal form
                 */
                PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }

        // Runs whether or not the wizard was accessible or saved, so the wizard symbol never stays
        // selected. mIsFromWizard is reset so later automatic insertions are not treated as
        // wizard-driven.
        this.mGeneratorField.getDrawArea().getSymbolbar(). deselect("WizardInverter");
        this.mIsFromWizard = false;
        return;
    }

    /**
     * shows the inverter dialog or informs the user that the layout is outdated
     */
    public void showInverterDialog()
    {
        // The options come from the generator field, where createDialog stored them, so this works
        // after a reload without rerunning the wizard.
        this.mLayoutOptions = this.mGeneratorField.getLayoutOptions();

        // If the layout is outdated, the user is warned instead. If there are no stored options
        // and nothing is outdated, nothing is shown.
        if(this.mLayoutOptions != null && this.mIsLayoutOutdated == false) {
            this.showInverterVisualizationDialog(this.mLayoutOptions);
        }
        else if(this.mIsLayoutOutdated == true) {
            /*
             * default message for module type changed messgae
             */
            Swinger.showMessage(PS4Gui.getMainframe(),
                                Trans.v("PVM_LAYOUT_CHANGED"),
                                Trans.v("PVM_LAYOUT_CHANGED_TITLE"), 1);
        }

        return;
    }

    /**
     * sets the strings to draw in solargeo3d
     *
     * @param aCompleteStringSet
     */
    public void drawStringInSolarGeo3D(final List<JSStrang> aCompleteStringSet)
    {
        this.mSolarGeo3DApp.setStraenge(aCompleteStringSet);
        return;
    }

    /**
     * @return WizardDataTablePropertiesSync
     */
    public WizardDataTablePropertiesSync getWizardDataFromTableProperties()
    {
       return this.mWizardDataSync;
    }

    /**
     * hides and releases the inverter dialog if it exists
     */
    public void closeExistingDialog()
    {
        if(this.mInverterDialog == null)
            return;

        // Only the dialog is dropped. The tree and its model stay available to
        // getInverterVisualizationTreeModel and setStatusPanel.
        this.mInverterDialog.setVisible(false);
        this.mInverterDialog = null;
        return;
    }

    /**
     * method to get a the real number of modules which visible that has been set in solargeo3d
     */
    public void setCurrentNumberOfModulesFromSolarGeo3D()
    {
        this.mWizardDataSync.setNumberOfModulesToWizardAndComponent(this.mGuiElement,
                this.mSolarGeo3DApp.getNumberOfPlacedModules());

        this.setStatusPanel();
        return;
    }

    /**
     * chooses the automatic insertion type
     */
    public int chooseAutomaticInsertionTypeStrategy()
    {
        // mIsFromWizard is true only while showInverterConfigStrategy is running.
        return this.mSolarGeo3ExternApp.isFillUpWithModules(this.mIsFromWizard);
    }

    /**
     * marks the modules of a certain string in solargeo3d
     * @param aElementName
     */
    public void markCertainStringInSolarGeo3D(final String aElementName)
    {
        this.mSolarGeo3DApp.markModulesOfCertainString(aElementName);
        return;
    }

    /**
     * resets the 2d zoom for solargeo3d
     */
    public void reset2DZoom()
    {
        this.mSolarGeo3DApp.gfRestore();

        return;
    }

    /**
     * sets the current module grid
     *
     * @param aGrid
     */
    public void setModuleGrid(final List<List<JSModul>> aGrid)
    {
        this.mSolarGeo3DApp.setModuleGrid(aGrid);
    }

    /**
     * gets the current module grid
     *
     * @return The ModuleGrid Value
     */
    public List<List<JSModul>> getModuleGrid()
    {
        return this.mSolarGeo3DApp.getModuleGrid();
    }

    /**
     * sets the current module list
     *
     * @param aModuleList
     */
    public void setModuleList(final List<JSModul> aModuleList)
    {
        this.mSolarGeo3DApp.setModuleList(aModuleList);
    }

    /**
     * gets the current inverter tree model
     *
     * @return InverterVisualizationTreeModel
     */
    public InverterVisualizationTreeModel getInverterVisualizationTreeModel()
    {
        // Before any inverter dialog has been built, an empty model with index -1 is returned, so
        // callers never receive null.
        if(this.mInverterVisualizationTree == null)
            return new InverterVisualizationTreeModel(-1,null);

        return this.mInverterVisualizationTree.getModel();
    }

    /**
     * saves a generator field as a png picture
     *
     * @param aFilePath
     * @param aHeight
     * @param aWidth
     */
    public void saveGeneratorAreaAsPng(final String aFilePath,
                                       final int aHeight,
                                       final int aWidth) {
        this.mSolarGeo3DApp.saveGeneratorAreaAsPng(aFilePath,
                                              aHeight,
                                              aWidth);
        return;
    }

    /**
     * saves a generator field as a png picture
     *
     * @param aFilePath
     * @param aZoomFactor
     */
    public void saveGeneratorAreaAsPng(final String aFilePath,final double aZoomFactor)
    {
        this.mSolarGeo3DApp.saveGeneratorAreaAsPng(aFilePath,
                         aZoomFactor);
        return;
    }

    /**
     * saves a generator field as a png picture
     *
     * @param aFilePath
     */
    public boolean saveGeneratorAreaAsPng(final String aFilePath)
    {
        return this.mSolarGeo3DApp.saveGeneratorAreaAsPng(aFilePath);
    }

    /* (non-Javadoc)
     * @see ch.spf.PS4Project.roofModuleAssembly.externalInterface.IVisualizationStrategy#saveInverterLayoutToTableProperties()
     */
    public void saveInverterLayoutToTableProperties()
    {
        // A save only happens after showInverterConfigStrategy has built the broker with a variant
        // and a string mapping. Before that, this is a no-op.
        if(this.mPVModuleSync != null &&
           this.mSaveBrokerObj != null &&
           this.mSaveBrokerObj.getVariantElement() != null &&
           this.mSaveBrokerObj.getStringMapping() != null) {
            this.mPVModuleSync.save(this.mSaveBrokerObj);
        }

        return;
    }

    /**
     * handles a solar geo 3d zoom, which pan axis def in sampled order
     *
     * @param aRichtung
     * @param aRandvergroesserung
     * @param aPanAxisX
     * @param aPanAxisY
     */
    public void handleGeneratorFieldZoom(final boolean aRichtung,
                                               final boolean aRandvergroesserung,
                                               final float aPanAxisX,
                                               final float aPanAxisY)
    {
        this.mSolarGeo3DApp.handleGeneratorFieldZoom(aRichtung,aRandvergroesserung,aPanAxisX,aPanAxisY);
        return;
    }

    /**
     * method for creating the inverter visualiziation dialog panel external it has a
     * roof visualization panel, image dialog and the dialog itself
     *
     * @param aLayoutOptions
     */
    private void showInverterVisualizationDialog(final PhotovoltaicLayoutCombination[] aLayoutOptions)
    {
        final Dimension lGoodSize = new Dimension(300, 600);
        int lLayoutIndex = this.mWizardDataSync.getSelectedLayoutIndex();
        // In automatic mode, a missing wizard selection (negative index) falls back to the index
        // last stored on the generator field by createDialog.
        lLayoutIndex  = (lLayoutIndex < 0 && this.mIsAutomaticLayoutMode == true) ?
                        this.mGeneratorField.getSelectedLayoutIndex() : lLayoutIndex;

        // With no selected layout but options to choose from, the dialog keeps its 300 px width
        // and takes the minimum screen height. A minimum height of 1024 gives 300x1024; otherwise
        // the size stays 300x600.
        if(lLayoutIndex < 0 && aLayoutOptions != null) {
            final Dimension lMinScreenDim = ScreenSizeUtil.getMinScreenDimensions();

            lGoodSize.setSize(lGoodSize.getWidth(), lMinScreenDim.getHeight());
        }

        this.createDialog(lGoodSize,lLayoutIndex,aLayoutOptions);

        return;
    }

    /**
     * creates and shows the inverter visualization dialog
     * @param aDialogDimension
     * @param aLayoutIndex
     * @param aLayoutOptions
     * @return the created dialog
     */
    private InverterVisualizationDialog createDialog(final Dimension aDialogDimension,
                                                     final int aLayoutIndex,
                                                     PhotovoltaicLayoutCombination[] aLayoutOptions)
    {
        // The tree must exist before the dialog, which is built around it. It must also exist
        // before setStatusPanel, which reads its last string identifier.
        this.mInverterVisualizationTree =
        InverterVisualizationTree.getInstance(this.mIsFromWizard,
                                              aLayoutIndex,
                                              aLayoutOptions,
                                              this.mSolarGeo3ExternApp);

        /*
         * create the inverter dialog
         */
        this.mInverterDialog = new InverterVisualizationDialog(this.mInverterVisualizationTree,
                                                               this.mGeneratorField, this);

        // Options, module list, grid and index are stored on the generator field so
        // showInverterDialog and a later reload can rebuild the same view.
        this.mGeneratorField.setLayoutOptions(aLayoutOptions);
        this.mGeneratorField.setModuleList(this.mSolarGeo3DApp.getModuleList());
        this.mGeneratorField.setModuleGrid(this.mSolarGeo3DApp.getModuleGrid());
        this.mGeneratorField.setSelectedLayoutIndex(aLayoutIndex);

        /*
         * set the statuspanel entry to the current
         * module and string number as a metadata
         */
        this.setStatusPanel();

        this.mInverterDialog.setSize(aDialogDimension);
        this.mInverterDialog.setLocation(5, 5);
        this.mInverterDialog.setVisible(true);
        return this.mInverterDialog;
    }

    /**
     * loads new resource lib form runtime
     *
     * extracts the libs to the temp directory for further process
     *
     */
    private static void loadFromJarAndWriteToTemp() throws Exception
    {
        // The temp directory property is joined to "J3D" without adding a separator, so a tmpdir
        // of /tmp/ gives /tmp/J3D.
        final String ENV_TMP = System.getProperty("java.io.tmpdir") + "J3D";
        final File lFile = new File(ENV_TMP);

        // cleanDirectory throws if a file cannot be deleted. That aborts the whole extraction, and
        // the static block only prints the exception.
        if (lFile.exists())
            /*
             * ensure that the temp directeory is empty before executing
             * everything
             */
            FileUtils.cleanDirectory(lFile);

        /*
         * main CORE dlls which have always be extracted
         */
        LibsLoaderUtil.handleLibsOnRuntime(ENV_TMP,
                                           ConcreteSolarGeo3DStrategy.J3D_CORE_D3D_DLL);

        // The OGL-CG, OGL and OGL-CHK variants are extracted after the D3D core, in this order,
        // every time the fallback runs.
        LibsLoaderUtil.handleLibsOnRuntime(ENV_TMP,
                                           ConcreteSolarGeo3DStrategy.J3D_CORE_OGL_CG_DLL);

        LibsLoaderUtil.handleLibsOnRuntime(ENV_TMP,
                                           ConcreteSolarGeo3DStrategy.J3D_CORE_OGL_DLL);

        LibsLoaderUtil.handleLibsOnRuntime(ENV_TMP,
                                           ConcreteSolarGeo3DStrategy.J3D_CORE_OGL_CHK_DLL);

        // The library path is logged so a failed native load can be traced to the directories the
        // JVM searched.
        ConcreteSolarGeo3DStrategy.sLog
        .info("SYSTEM LIBRARY PATH: "
              + System.getProperty("java.library.path"));

        return;
    }

    /**
     * shiftet methods which implement certain delete functionalities
     *
     * @param aWhichToDelete
     */
    private void delete(final ITypeDef aWhichToDelete)
    {
        this.mSolarGeo3DApp.set_modus((ISolarGeo3D.ModusGeneratorfeld) aWhichToDelete);
        return;
    }

    /**
     * sets the status panel with the number of placed modules and, if strings exist,
     * the last string identifier of the current variant
     */
    private void setStatusPanel()
    {
        final StatusPanel lStatusPanel = PS4Gui.getMainframe().getStatusPanel();
        int lLastStringIdentifier = -1;

        /*
         * shows the number of placed modules
         * of the current viewed variant
         */
        lStatusPanel.define(1,
                            new String[]{"Number_of_Modules",""},
                             ": ",
                             ", ",
                             true);

        lStatusPanel.update(1,
                            new String[]{Integer.toString(this.mSolarGeo3DApp.getNumberOfPlacedModules())});

        if(this.mInverterVisualizationTree != null)
            lLastStringIdentifier = this.mInverterVisualizationTree.getLastStringIdentifier();

        // Only identifiers above 0 count. The -1 default and 0 keep the panel showing modules
        // only.
        if(lLastStringIdentifier >  0) {
            /*
             * we need to expand the current status panel with the new identifier
             * to ensure that the user knows how many strings exist
             */
            String lNewVariant[] = lStatusPanel.getCurrentNamesByPosition(1);
            // This replaces the empty second label from the definition above. For example, 24
            // modules and last string 3 then display as the values "24" and "3".
            lNewVariant[(lNewVariant.length -1 )] = "SOLARGEO3D_STRINGS";

            /*
             * rename  the statuspanel new
             */
            lStatusPanel.define(1,
                                lNewVariant,
                                 ": ",
                                 ", ",
                                 true);

            lStatusPanel.update(1,
                                new String[]{Integer.toString(this.mSolarGeo3DApp.getNumberOfPlacedModules()),
                                             Integer.toString(lLastStringIdentifier)});
        }

        return;
    }

    /**
     * @return the current working directory path
     */
    private static String getDefaultPath()
    {
        // An empty relative File resolves to the JVM working directory, the user.dir property.
        return new File("").getAbsolutePath();
    }

}
