/*
 * Wraps one Photovoltaic project element for the second wizard. init binds the element's table
 * properties to fields, loads wizard-only values (power ratio range, module temperature limits,
 * producer filter, sub-layout cap, module-count stepping) from user settings, and registers change
 * listeners. save writes both sets back. createPvModel builds a model from a clone carrying
 * unsaved wizard values. calculateLayoutOptions prepares an InverterSelectionFilter and the
 * model's validator, then queries inverter layout combinations from the HSQL database, optionally
 * lowering the target module count step by step. A flag set by the listeners records whether
 * module, count, tilt, orientation or temperature limits changed since it was last cleared.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Component.Cable;
import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Settings.Settings;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Gui.Wizard2.Model.ValueChangeBroker;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardPhotovoltaic;
import ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.LayoutTree.CombinedLayoutTree;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Variant;
import ch.spf.PSPhotovoltaic.PvMeteoFactory;
import ch.spf.database.HSQLDatabaseConnector;
import ch.spf.util.TranslatedTerm;

import com.telralix.commons.estimator.CollectorSize.AbstractCollectorEstimator;
import com.telralix.commons.photovoltaic.layout.InverterSelectionFilter;
import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayoutCombination;
import com.telralix.commons.photovoltaic.layout.PowerRatioTuner;
import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * 
 * This is a facade to the Photovoltaic element specific for wizard2.
 * 
 * Most photovoltaic property getters are declared in WizardPhotovoltaic
 * interfaces.
 * 
 * 
 */
public class PhotovoltaicAdapter extends Adapter implements WizardPhotovoltaic, VariantAdapter
{
    /**
     * Encapsulated photovoltaic.
     */
    private Photovoltaic mPhotovoltaic;

    /**
     * Encapsulated calculated layout options.
     */
    private PhotovoltaicLayoutCombination[] mLayoutOptions;

    /**
     * The layout tree providing the selected layout index.
     */
    private CombinedLayoutTree mLayoutTree = null;

    /**
     * Not fetched from the element like the other properties but created in init from the
     * Photovoltaic class name and the element's "Photovoltaic.Id" value. save writes its long
     * value back under the key "Photovoltaic", and it is one of the properties watched for
     * changes.
     */
    protected TableProperty mModule;

    /**
     * Read as a float in base units and truncated to int where a whole count is needed, as in
     * getInverterProducerNames with power ratios.
     */
    protected TableProperty mNumberOfModules;

    protected TableProperty mOrientation;

    protected TableProperty mTiltAngle;

    /**
     * init sets this to 1 for an element whose variant belongs to no project; an element already
     * in a project keeps its stored mode.
     */
    protected TableProperty mLayoutMode;

    /**
     * getLayoutAsString and save visit only slots 0 to this value minus one, so per-layout entries
     * above it are never read there.
     */
    protected TableProperty mNumberOfLayouts;

    /**
     * One property per layout slot, bound in init to "(Inverter)Inverter1" upward; its long value
     * is the inverter id that getNumberOfMppTrackers looks up in the database.
     */
    protected TableProperty mInverter[] = new TableProperty[Photovoltaic.MAX_NUMBER_OF_LAYOUTS];

    /**
     * Parallel inverter count per layout slot; getLayoutAsString prints it without decimals.
     */
    protected TableProperty mNumberOfInverters[] = new TableProperty[Photovoltaic.MAX_NUMBER_OF_LAYOUTS];

    protected TableProperty mCosPhi[] = new TableProperty[Photovoltaic.MAX_NUMBER_OF_LAYOUTS];

    /**
     * Indexed as [layout][MPP tracker], both zero based, while the property names count from one:
     * slot [0][1] holds "PvParallelStrings1Tr2".
     */
    protected TableProperty mNumberOfStrings[][] = new TableProperty[Photovoltaic.MAX_NUMBER_OF_LAYOUTS][Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS];

    protected TableProperty mNumberOfModulesPerString[][] = new TableProperty[Photovoltaic.MAX_NUMBER_OF_LAYOUTS][Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS];

    protected TableProperty mCableLossMethod;

    protected TableProperty mCableLossFactor;

    /**
     * Value 0 makes the min and max properties fixed limits. init then copies them into the user
     * temperature fields for project elements, and initialiseValidator passes them to the
     * validator.
     */
    protected TableProperty mValidationModuleTemperatureMethod;

    protected TableProperty mValidationMinModuleTemperature;

    protected TableProperty mValidationMaxModuleTemperature;

    /**
     * Value 1 enables the phase unbalance check in initialiseValidator, with
     * mValidationMaxPhaseUnbalance as the limit. init(Settings) may overwrite it from settings for
     * elements outside a project.
     */
    protected TableProperty mValidationMaxPhaseUnbalanceMethod;

    protected TableProperty mValidationMaxPhaseUnbalance;

    /**
     * Power factor cosinus phi filter.
     */
    protected TableProperty mCosPhiFilter;

    /**
     * Whether the power ratio is calculated.
     */
    protected boolean mIsPowerRatioCalculated;

    /**
     * Minimum power ratio set by user.
     */
    protected float mUserMinPowerRatio;

    /**
     * Maximum power ratio set by user.
     */
    protected float mUserMaxPowerRatio;

    /**
     * Minimum module temperature set by user.
     */
    protected float mUserMinModuleTemperature;

    /**
     * Maximum module temperature set by user.
     */
    protected float mUserMaxModuleTemperature;

    /**
     * The maximum number of sub layouts of inverters.
     */
    protected int mFilterMaxNumberOfSubLayouts;
 
    /**
     * The maximum number by which the number of modules is reduced
     * in order to get matching inverter list of layouts.
     * 
     * 0 means not decrementing the number of modules. 
     */
    protected int mAdaptNumberOfModules;

    /**
     * Edited by the wizard. init fills it from the element through Cable.copyCableList, or with a
     * default list when the element has none. save(Photovoltaic) hands it back to the element.
     */
    protected List<Cable> mCableList;

    /**
     * Replaced in init(Settings) by the stored key or the appearance default.
     * initialiseInverterSelectionFilter compares it with FILTER_ALL_PRODUCERS to decide whether to
     * restrict the producer.
     */
    private TranslatedTerm mInverterProducer = new TranslatedTerm("Anonymous");

    /**
     * Translated term used for combo item 'all producers' in filter by 
     * inverter producer.
     */
    private static String FILTER_ALL_PRODUCERS = "W2_ALL_PRODUCERS";

    /**
     * SQL condition matching the inverters available for the given version code.
     */
    private static final String SQL_BOOL_VERSION_EXPR = " BIGBITAND(CASEWHEN(BIGMOD(Version,2)=0,Version+1,Version-1),?) != 0 ";

    /**
     * Flag changed when any model attribute changes.
     */
    private boolean mModelChanged = false;

    /**
     * A single shared listener that addModelChangedListeners registers on six properties. Any
     * change only sets mModelChanged, which stays true until setModelChanged(false) is called.
     */
    private ActionListener mModelChangedListener = new ActionListener() {
        public void actionPerformed(ActionEvent e)
        {
            mModelChanged = true;
        }
    };
    
    /**
     * Logger.
     */
    static Logger sLog = Logger.getLogger(PhotovoltaicAdapter.class.getName());

    public PhotovoltaicAdapter()
    {
    }

    public PhotovoltaicAdapter(TemplateWizardModel pModel)
    {
        super(pModel);
    }

    /**
     * Must run before any getter or save. It casts the element to Photovoltaic, so other
     * VariantElement types fail with ClassCastException. It binds every property field, loads
     * settings, and only then may override the user temperature limits from the element.
     */
    public void init(VariantElement pVariantElement)
    {
        mPhotovoltaic = (Photovoltaic) pVariantElement;
        Long lPvId = mPhotovoltaic.getLong("Photovoltaic.Id");
        mModule = new TableProperty(
            Photovoltaic.class.getSimpleName(), lPvId);
        mNumberOfModules = mPhotovoltaic.getTableProperty("PvNumberOfModules");
        mOrientation = mPhotovoltaic.getTableProperty("PvOrientation");
        mLayoutMode = mPhotovoltaic.getTableProperty("PvLayoutMode");
        Variant lVariant = pVariantElement.getVariant();
        // A variant with no project gets the optional optimal orientation and layout mode 1.
        // Elements already in a project keep their stored orientation and mode.
        if (lVariant != null && lVariant.getProject() == null)
        {
            // The optimal orientation depends only on the wizard location's latitude and is
            // written in base units. It is computed only when the appearance enables it and a
            // wizard model exists.
            if (AppearanceFactory.getInstance().getAppearanceCharacteristic().
                isWizard2OptimalOrientationCalculated() &&
                getModel() != null)
            {
                // calculate optimal orientation of module profile/azimut.
                mOrientation.setFloatBaseUnit(AbstractCollectorEstimator.getOptimalOrientation(
                    getModel().getWizardLocation().getLatitude()));
            }
            mLayoutMode.setInt(1);
        }
        mTiltAngle = mPhotovoltaic.getTableProperty("PvInclination");
        mNumberOfLayouts = mPhotovoltaic.getTableProperty( "PvNumberOfLayouts");
        // Binds the per-layout and per-tracker arrays for every slot up to the Photovoltaic
        // maxima, not only the slots in use, so later loops can index any slot.
        for (int t = 0; t < Photovoltaic.MAX_NUMBER_OF_LAYOUTS; t++)
        {
            mInverter[t] = mPhotovoltaic.getTableProperty("(Inverter)Inverter" + (t + 1));
            mNumberOfInverters[t] = mPhotovoltaic.getTableProperty("PvParallelInverters" + (t + 1));
            mCosPhi[t] = mPhotovoltaic.getTableProperty("PvCosPhi" + (t + 1));
            for (int k = 0; k < Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS; k++)
            {
                mNumberOfStrings[t][k] = mPhotovoltaic.getTableProperty("PvParallelStrings" + (t + 1) + "Tr" + (k + 1));
                mNumberOfModulesPerString[t][k] = mPhotovoltaic.getTableProperty("PvModulesPerString" + (t + 1) + "Tr" + (k + 1));
            }
        }
        mCableLossMethod = mPhotovoltaic.getTableProperty("PvCableLossMethod");
        mCableLossFactor = mPhotovoltaic.getTableProperty("PvCableLossFactor");
        mValidationModuleTemperatureMethod = mPhotovoltaic.getTableProperty("ValidationModuleTemperatureMethod");
        mValidationMinModuleTemperature = mPhotovoltaic.getTableProperty("ValidationMinModuleTemperature");
        mValidationMaxModuleTemperature = mPhotovoltaic.getTableProperty("ValidationMaxModuleTemperature");
        mValidationMaxPhaseUnbalanceMethod = mPhotovoltaic.getTableProperty("ValidationMaxPhaseUnbalanceMethod");
        mValidationMaxPhaseUnbalance = mPhotovoltaic.getTableProperty("ValidationMaxPhaseUnbalance");
        // The field is filled on both branches, so code using mCableList after init does not
        // depend on whether the element had cables.
        if (mPhotovoltaic.getCableList() != null)
        {
            mCableList = Cable.copyCableList(mPhotovoltaic.getCableList());
        }
        else
        {
            mCableList = Cable.createDefaultCableList();
        }
        // parameters of wizard, but not part of photovoltaic as such.
        mCosPhiFilter = new TableProperty("", "W2_CosPhi",
            1, "", "1.0", 0f, 1f, "", 0, 3);
        // The filter is a wizard-only property, not stored on the element, and starts from the
        // first layout's power factor PvCosPhi1.
        mCosPhiFilter.setFloatBaseUnit(mPhotovoltaic.getFloatBaseUnit("PvCosPhi1"));
        // Settings must load before the next block, because that block overrides the temperature
        // limits init(Settings) has just read.
        init(PS4Gui.getUserSettings());
        // For temperature method 0 on an element already in a project, the stored validation
        // limits replace the settings values. The user fields then show the same range as the
        // project.
        if (mValidationModuleTemperatureMethod.getInt() == 0 && mPhotovoltaic.getVariant().getProject() != null)
        {
            // Also for element included in project, we want to show
            // the same value error range.
            mUserMinModuleTemperature = mValidationMinModuleTemperature.getFloatBaseUnit() ;
            mUserMaxModuleTemperature = mValidationMaxModuleTemperature.getFloatBaseUnit() ;
        }
        // Listeners are registered only when a wizard model exists. Without one, isModelChanged
        // stays false unless set directly.
        if (getModel() != null)
        {
            addModelChangedListeners(getModel().getValueChangeBroker());
        }
    }

    /**
     * Initializes the user values of properties.
     */
    protected void init(Settings pSettings)
    {
        // Defaults apply when a key is missing: power ratio check on, range 0.75 to 1.25.
        mIsPowerRatioCalculated = pSettings.getBoolean(
            "Wizard.PVSetup.PowerRatioCheckBox", true);
        mUserMinPowerRatio = pSettings.getFloat(
            "Wizard.PVSetup.MinPowerRatio", 0.75f);
        mUserMaxPowerRatio = pSettings.getFloat(
            "Wizard.PVSetup.MaxPowerRatio", 1.25f);
        // Unit index 0 or 1 selects the plain keys with defaults 10 and 70; any higher index
        // selects the "USA" keys with defaults 14 and 158. save(Settings) uses the same test, so
        // each value returns to the key it was read from.
        boolean lIsKelvin = UnitModel.getInstance().getUnitIndex() <= 1;
        if (lIsKelvin)
        {
            mUserMinModuleTemperature = pSettings.getFloat(
                "Wizard.PVSetup.MinModuleTemperature", 10f);
            mUserMaxModuleTemperature = pSettings.getFloat(
                "Wizard.PVSetup.MaxModuleTemperature", 70f);
        }
        else
        {
            mUserMinModuleTemperature = pSettings.getFloat(
                "Wizard.PVSetup.MinModuleTemperatureUSA", 14f);
            mUserMaxModuleTemperature = pSettings.getFloat(
                "Wizard.PVSetup.MaxModuleTemperatureUSA", 158f);
            
        }
        // validation parameters
        // do not overwrite validation values from project.
        if (getModel() != null && getModel().getVariant().getProject() == null)
        {
            // Runs only when a model exists and its variant has no project. The phase unbalance
            // method falls back to its current value when the key is missing; the temperature
            // method falls back to 1.
            mValidationMaxPhaseUnbalanceMethod.setInt(pSettings.getInteger(
                "ValidationMaxPhaseUnbalanceMethod", 
                mValidationMaxPhaseUnbalanceMethod.getInt()));
            mValidationModuleTemperatureMethod.setInt(pSettings.getInteger(
                "ValidationModuleTemperatureMethod", 
                1));
        }
        // limits the level of combination of layouts by the appearance
        int lWizard2NbrOfCombinedLayouts = 1;
        AppearanceCharacteristic lFactory = AppearanceFactory.getInstance().getAppearanceCharacteristic();
        if (lFactory.isWizard2MultiInverterTypeLayoutEnabled())
        {
            lWizard2NbrOfCombinedLayouts = 3;
        }
        // The cap is 3 when the appearance enables multi-inverter-type layouts, else 1, and the
        // stored setting cannot exceed it. A setting of 5 gives 3 or 1; a setting of 2 gives 2 or
        // 1. setFilterMaxNumberOfSubLayouts applies no cap.
        mFilterMaxNumberOfSubLayouts = Math.min(pSettings.getInteger(
            "Wizard.FilterMaxNumberOfSubLayouts", lWizard2NbrOfCombinedLayouts), lWizard2NbrOfCombinedLayouts);

        // The default key comes from the appearance, so a fresh installation starts with the
        // appearance's producer filter.
        mInverterProducer = new TranslatedTerm(pSettings.getString(
            "Wizard.PVSetup.InverterProducer", lFactory.getWizard2InitialInverterProducerFilter()));
        // fall back to the initial producer filter if the stored producer is unknown
        if (PS4Gui.getUserVersion() == Version.ERNST_SCHWEIZER)
        {
            // Applies only to one user version. If the stored key matches no entry of the producer
            // list, case ignored, the appearance default replaces it. The list's first entry is
            // the all-producers term, so a stored all-producers key counts as found.
            boolean lIsFound = false;
            for (TranslatedTerm lT : getInverterProducerNamesAll())
            {
                if (mInverterProducer.getKey().equalsIgnoreCase(lT.getKey()))
                {
                    lIsFound = true;
                }
            }
            if (lIsFound == false)
            {
                mInverterProducer = new TranslatedTerm(lFactory.getWizard2InitialInverterProducerFilter());
            }
        }
        // Default 0 makes getIterativeLayoutOptions run a single query without reducing the module
        // count.
        mAdaptNumberOfModules = pSettings.getInteger("Pv.Layout.AdaptNumberOfModules", 0);
    }

    /**
     * Writes the wizard's property values into the element first, then the wizard-only values into
     * user settings.
     */
    public void save()
    {
        save(mPhotovoltaic);
        save(PS4Gui.getUserSettings());
    }

    /**
     * Also used by getClone to write the same values into a fresh element, so the clone matches
     * what save would produce.
     */
    private void save(Photovoltaic pPhotovoltaic)
    {
        pPhotovoltaic.setLong("Photovoltaic", mModule.getLong());
        pPhotovoltaic.setFloatBaseUnit("PvOrientation", mOrientation.getFloatBaseUnit());
        pPhotovoltaic.setFloatBaseUnit("PvInclination", mTiltAngle.getFloatBaseUnit());
        pPhotovoltaic.setFloatBaseUnit("PvNumberOfModules", mNumberOfModules.getFloatBaseUnit());
        pPhotovoltaic.setInt("PvLayoutMode", mLayoutMode.getInt());
        pPhotovoltaic.setInt("PvNumberOfLayouts", mNumberOfLayouts.getInt());
        // Only layouts in use are written; per-layout properties of higher slots on the target
        // keep whatever they held.
        for (int lLayoutIndex = 0; lLayoutIndex < mNumberOfLayouts.getInt(); lLayoutIndex++)
        {
            pPhotovoltaic.setLong("(Inverter)Inverter" + (lLayoutIndex + 1),
                mInverter[lLayoutIndex].getLong());
            pPhotovoltaic.setFloatBaseUnit("PvParallelInverters" + (lLayoutIndex + 1),
                mNumberOfInverters[lLayoutIndex].getFloatBaseUnit());
            pPhotovoltaic.setFloatBaseUnit("PvCosPhi" + (lLayoutIndex + 1),
                mCosPhi[lLayoutIndex].getFloatBaseUnit());
            // Every tracker slot of a used layout is written, whatever number of trackers that
            // layout's inverter has.
            for (int lTrackerIndex = 0; lTrackerIndex < Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS; lTrackerIndex++)
            {
                pPhotovoltaic.setFloatBaseUnit("PvParallelStrings" + (lLayoutIndex + 1) + "Tr" + (lTrackerIndex + 1),
                    mNumberOfStrings[lLayoutIndex][lTrackerIndex].getFloatBaseUnit());
                pPhotovoltaic.setFloatBaseUnit("PvModulesPerString" + (lLayoutIndex + 1) + "Tr" + (lTrackerIndex + 1),
                    mNumberOfModulesPerString[lLayoutIndex][lTrackerIndex].getFloatBaseUnit());
            }
        }
        pPhotovoltaic.setInt("PvCableLossMethod", mCableLossMethod.getInt());
        pPhotovoltaic.setFloatBaseUnit("PvCableLossFactor", mCableLossFactor.getFloatBaseUnit());
        pPhotovoltaic.setInt("ValidationModuleTemperatureMethod", mValidationModuleTemperatureMethod.getInt());
        pPhotovoltaic.setFloatBaseUnit("ValidationMinModuleTemperature",
            mValidationMinModuleTemperature.getFloatBaseUnit());
        pPhotovoltaic.setFloatBaseUnit("ValidationMaxModuleTemperature",
            mValidationMaxModuleTemperature.getFloatBaseUnit());
        pPhotovoltaic.setInt("ValidationMaxPhaseUnbalanceMethod", mValidationMaxPhaseUnbalanceMethod.getInt());
        pPhotovoltaic.setFloatBaseUnit("ValidationMaxPhaseUnbalance", mValidationMaxPhaseUnbalance.getFloatBaseUnit());
        pPhotovoltaic.setCableList(mCableList);
    }

    /**
     * Stores the user values into the settings.
     */
    protected void save(Settings pSettings)
    {
        // Writes only settings-level values. The unit test mirrors init(Settings), so min and max
        // go to the key pair they were read from.
        pSettings.setBoolean("Wizard.PVSetup.PowerRatioCheckBox",
            mIsPowerRatioCalculated);
        pSettings.setFloat("Wizard.PVSetup.MinPowerRatio",
            mUserMinPowerRatio);
        pSettings.setFloat("Wizard.PVSetup.MaxPowerRatio",
            mUserMaxPowerRatio);
        pSettings.setInteger("ValidationModuleTemperatureMethod",
            mValidationModuleTemperatureMethod.getInt());
        boolean lIsKelvin = UnitModel.getInstance().getUnitIndex() <= 1;
        pSettings.setFloat("Wizard.PVSetup.MinModuleTemperature" +
            (lIsKelvin ? "" : "USA"), mUserMinModuleTemperature);
        pSettings.setFloat("Wizard.PVSetup.MaxModuleTemperature" +
            (lIsKelvin ? "" : "USA"), mUserMaxModuleTemperature);
        pSettings.setInteger("ValidationMaxPhaseUnbalanceMethod",
            mValidationMaxPhaseUnbalanceMethod.getInt());
        pSettings.setInteger("Wizard.FilterMaxNumberOfSubLayouts",
            mFilterMaxNumberOfSubLayouts);
        pSettings.setString("Wizard.PVSetup.InverterProducer",
            mInverterProducer.getKey());
    }

    /**
     * Makes a clone.
     */
    private Photovoltaic getClone()
    {
        // The new element gets the original's properties, then save overlays the wizard's values.
        // A model can thus be built from unsaved wizard edits without writing to mPhotovoltaic.
        Photovoltaic lPhotovoltaic = new Photovoltaic();
        mPhotovoltaic.copyPropertiesToSimilarElement(
            lPhotovoltaic, lPhotovoltaic.getTablePropertyList());
        // Copy table properties of the wizard to clone of
        // photovoltaic table property set.
        save(lPhotovoltaic);
        // The clone shares the original's variant.
        lPhotovoltaic.setVariant(mPhotovoltaic.getVariant());
        return lPhotovoltaic;
    }

    /**
     * Creates an own instance of photovoltaic model and returns it.
     * 
     * Precondition to be fulfilled: Calculation location is available
     * in model.
     */
    public PvGridConnectedSeries createPvModel()
    {
        // getModel() must be non-null with a wizard location. The model is synchronized against
        // its shadow location and returned from the clone, not from mPhotovoltaic.
        Photovoltaic lPhotovoltaic = getClone();
        lPhotovoltaic.synchronizePvModel(
            getModel().getWizardLocation().getShadowLocation());
        return lPhotovoltaic.getModel();
    }
    

    // Tree and TableProperty getters
    public String getName()
    {
        return mPhotovoltaic.getName();
    }

    public String getDescription()
    {
        return mPhotovoltaic.getString("Description");
    }

    public TableProperty getModule()
    {
        return mModule;
    }

    public TableProperty getOrientation()
    {
        return mOrientation;
    }

    public TableProperty getTiltAngle()
    {
        return mTiltAngle;
    }

    public TableProperty getNumberOfModules()
    {
        return mNumberOfModules;
    }

    public void setNumberOfModules(int pNumberOfModules)
    {
        // Writes the element's property by name, not through the mNumberOfModules field that save
        // copies back.
        mPhotovoltaic.setFloatBaseUnit("PvNumberOfModules", pNumberOfModules);
    }
    
    public TableProperty getLayoutMode()
    {
        return mLayoutMode;
    }

    public TableProperty getNumberOfLayouts()
    {
        return mNumberOfLayouts;
    }

    public TableProperty[] getInverter()
    {
        return mInverter;
    }

    public TableProperty[] getNumberOfInverters()
    {
        return mNumberOfInverters;
    }
    
    public TableProperty[] getCosPhi()
    {
        return mCosPhi;
    }

    public TableProperty[][] getNumberOfStrings()
    {
        return mNumberOfStrings;
    }

    public TableProperty[][] getNumberOfModulesPerString()
    {
        return mNumberOfModulesPerString;
    }

    public TableProperty getCableLossMethod()
    {
        return mCableLossMethod;
    }

    public TableProperty getCableLossFactor()
    {
        return mCableLossFactor;
    }

    public TableProperty getValidationMaxModuleTemperature()
    {
        return mValidationMaxModuleTemperature;
    }

    public TableProperty getValidationMaxPhaseUnbalance()
    {
        return mValidationMaxPhaseUnbalance;
    }

    public TableProperty getValidationMaxPhaseUnbalanceMethod()
    {
        return mValidationMaxPhaseUnbalanceMethod;
    }

    public TableProperty getValidationMinModuleTemperature()
    {
        return mValidationMinModuleTemperature;
    }

    public boolean isPowerRatioCalculated()
    {
        return mIsPowerRatioCalculated;
    }

    public void setPowerRatioCalculated(boolean pIsPowerRatioCalculated)
    {
        mIsPowerRatioCalculated = pIsPowerRatioCalculated;
    }

    public TableProperty getValidationModuleTemperatureMethod()
    {
        return mValidationModuleTemperatureMethod;
    }

    // End of Tree and TableProperty getters.
    public TableProperty getCosPhiFilter()
    {
        return mCosPhiFilter;
    }

    public List<Cable> getCableList()
    {
        return mCableList;
    }

    /**
     * Joins each used layout with " + ". Two layouts with 2 of inverter A and 1 of inverter B give
     * "2 x A + 1 x B". Zero layouts give an empty string.
     */
    public String getLayoutAsString()
    {
        String lLayout = "";
        for (int t = 0; t < mNumberOfLayouts.getInt(); t++)
        {
            lLayout += getLayoutAsString(t);
            if (t < mNumberOfLayouts.getInt() - 1)
            {
                lLayout += " + ";
            }
        }
        return lLayout;
    }

    /**
     * Allows other objects to keep a pointer here.
     */
    public void setLayoutTree(CombinedLayoutTree pLayout)
    {
        mLayoutTree = pLayout;
    }

    public int getSelectedLayoutIndex()
    {
        // setLayoutTree must have been called first, otherwise mLayoutTree is null here.
        return mLayoutTree.getSelectedLayoutIndex();
    }

    /**
     * Returns the layout as "number of inverters x inverter".
     *
     * @param pLayoutIndex index of the layout
     */
    public String getLayoutAsString(int pLayoutIndex)
    {
        NumberFormat lFormat = NumberFormat.getNumberInstance();
        // With no fraction digits, the inverter count prints as a whole number: 2.0 becomes "2".
        // Values are rounded by NumberFormat's default rounding.
        lFormat.setMaximumFractionDigits(0);
        return lFormat.format(getNumberOfInverters()[pLayoutIndex].
            getFloatBaseUnit()) +
            " x " + getInverter()[pLayoutIndex].getTranslatedValue();
    }

    public float[] getOptimumPowerRatioRange()
    {
        float[] lPowerRatioRange = null;
        try
        {
            // Meteo data comes from the exterior environment of the wizard location's shadow
            // location, so getModel() and a wizard location must be available.
            PowerRatioTuner lPowerRatioTuner = new PowerRatioTuner(
                PvMeteoFactory.getInstance(getModel().getWizardLocation().getShadowLocation().getExteriorEnvironment()));
            lPowerRatioTuner.setRangeScale(AppearanceFactory.getInstance().
                getAppearanceCharacteristic().getWizard2PowerRatioTunerRangeScale());
            // Tilt and orientation are read from the element's properties by name. The power
            // factor falls back to 1 when no cos phi filter exists.
            lPowerRatioRange = lPowerRatioTuner.getOptimumPowerRatioRange(
                mPhotovoltaic.getTableProperty("PvInclination").getFloatBaseUnit(),
                mPhotovoltaic.getTableProperty("PvOrientation").getFloatBaseUnit(),
                0, mCosPhiFilter != null ? mCosPhiFilter.getFloatBaseUnit() : 1);
        }
        catch (ValidationUserException pEx)
        {
            // When the tuner rejects the input, the stack trace is printed and the fixed range 0.8
            // to 1.2 is returned.
            pEx.printStackTrace();
            lPowerRatioRange = new float[] { 0.8f, 1.2f };
        }
        return lPowerRatioRange;
    }

    /**
     * Returns the range of module temperature calculated for the given location.
     */
    public float[] getCalculatedModuleTemperatureRange(Location pLocation)
    {
        // Rebuilds the element's own model, not a clone, for the given location. The range comes
        // from the validator of layout 0 only and is returned as {min, max}.
        mPhotovoltaic.synchronizePvModel(pLocation);
        PvGridConnectedValidator lPvValidator = mPhotovoltaic.getModel().getLayout(0).getValidator();

        return new float[] { lPvValidator.getMinModuleTemperature(), lPvValidator.getMaxModuleTemperature() };
    }

    public int getNumberOfMppTrackers(int pIndex)
    {
        // The column key is built from the one-based layout number: index 0 reads
        // "(Inverter)Inverter1.MppTrackers" for that layout's inverter id.
        return HSQLDatabaseConnector.getInstance().
            readInt("(Inverter)" + "Inverter" + 
                (pIndex + 1) + ".MppTrackers",
                mInverter[pIndex].getLong());
    }

    protected float getModuleMppPower()
    {
        // Power of one module, the base of both power bounds in getInverterProducerNames with
        // power ratios.
        return mPhotovoltaic.getFloatBaseUnit("Photovoltaic.ModuleNominalPower");
    }

    /**
     * Returns all inverter producers for the user version. Takes account of
     * user settings for historic and unavailable inverters.
     */
    public TranslatedTerm[] getInverterProducerNamesAll()
    {
        // A settings value of 1 includes historic or unavailable inverters; any other value or a
        // missing key excludes them.
        InverterSelectionFilter lFilter = new InverterSelectionFilter();
        lFilter.setWithHistoricInverters(PS4Gui.getUserSettings().getInteger (
            "Pv.Layout.HistoricInverters", 0) == 1);
        lFilter.setWithUnavailableInverters(PS4Gui.getUserSettings().getInteger (
                "Pv.Layout.UnavailableInverters", 0) == 1);
        return getInverterProducerNames(lFilter, PS4Gui.getUserVersion());
    }

    /**
     * Gets the inverter producers available for the given version, filtered
     * by historic and unavailable inverters. The first entry is the
     * 'all producers' term.
     * 
     * @param pFilter filter defining whether historic and unavailable inverters are included
     * @param pVersion user version
     * @return producer names, or null on database error
     */
    public TranslatedTerm[] getInverterProducerNames(InverterSelectionFilter pFilter, Version pVersion)
    {
        try
        {
            // The version expression flips the lowest bit of Version, even to plus one and odd to
            // minus one, and keeps rows where the result shares a bit with the bound code. Stored
            // 6 becomes 7, and with code 4, 7 AND 4 is 4, so the row matches.
            String lSql = "select distinct producer from inverter " +
                " WHERE " + 
                SQL_BOOL_VERSION_EXPR;
            // Exclusion clauses are appended only when the filter does not include those
            // inverters, so the default filter keeps only non-historic, available ones.
            if (pFilter.isWithHistoricInverters() == false)
            {
                // exclude these inverters.
                lSql += " AND Historic=0 ";
            }
            if (pFilter.isWithUnavailableInverters() == false)
            {
                // exclude these inverters.
                lSql += " AND Available=1 ";
            }
            PreparedStatement lPs = HSQLDatabaseConnector.getInstance().prepareStatement(lSql);
            int lParamIndex = 1;
            // The only parameter is the version code, used by the version expression.
            lPs.setLong(lParamIndex++, pVersion.getCode());
            ResultSet lRs = lPs.executeQuery();
            List<TranslatedTerm> lResult = new ArrayList<TranslatedTerm>();
            // The all-producers term comes first, so a successful query returns at least one entry
            // even with no matching rows.
            lResult.add(new TranslatedTerm(FILTER_ALL_PRODUCERS));
            while (lRs.next())
            {
                lResult.add(new TranslatedTerm(lRs.getString(1)));
            }
            return lResult.toArray(new TranslatedTerm[0]);
        }
        catch (SQLException pEx)
        {
            // Any SQL error is swallowed here and yields null instead of an array.
            return null;
        }
    }

    /**
     * Gets the non historic inverter producers whose maximum DC power lies
     * within the range given by the power ratios. The first entry is the
     * 'all producers' term.
     * 
     * @param pMinPowerRatio minimum power ratio
     * @param pMaxPowerRatio maximum power ratio
     * @return producer names, or null on database error
     */
    public TranslatedTerm[] getInverterProducerNames(float pMinPowerRatio, float pMaxPowerRatio)
    {
        // Lower bound is one module's power times the min ratio; upper bound is all modules' power
        // times the max ratio. 20 modules of 250 with ratios 0.8 and 1.25 give 1 × 250 × 0.8 = 200
        // and 20 × 250 × 1.25 = 6250.
        int lNumOfModules = (int) getNumberOfModules().getFloatBaseUnit();
        int lNumOfInverters = 1;
        float lMinPowerInverter = lNumOfInverters * getModuleMppPower() * pMinPowerRatio;
        float lMaxPowerInverter = lNumOfModules * getModuleMppPower() * pMaxPowerRatio;
        try
        {
            // Filters only by the DC power range and Historic=0, with no version or availability
            // condition.
            PreparedStatement lPs = HSQLDatabaseConnector.getInstance().prepareStatement(
                "select distinct producer " +
                " from inverter" +
                " WHERE InverterPowerMaxDc >= ?" +
                " AND InverterPowerMaxDc <= ?" +
                " AND Historic=0");
            int lParamIndex = 1;
            lPs.setFloat(lParamIndex++, lMinPowerInverter);
            lPs.setFloat(lParamIndex++, lMaxPowerInverter);
            ResultSet lRs = lPs.executeQuery();
            List<TranslatedTerm> lResult = new ArrayList<TranslatedTerm>();
            // As in the version-based query, the all-producers term is the first entry.
            lResult.add(new TranslatedTerm(FILTER_ALL_PRODUCERS));
            while (lRs.next())
            {
                lResult.add(new TranslatedTerm(lRs.getString(1)));
            }
            return lResult.toArray(new TranslatedTerm[0]);
        }
        catch (SQLException pEx)
        {
            // SQL errors yield null.
            return null;
        }
    }

    /**
     * Returns the minimum target value for the power ratio filter.
     */
    public float getUserMinPowerRatio()
    {
        return mUserMinPowerRatio;
    }

    /**
     * Sets minimum target value for the power ratio filter.
     * @param pUserMinPowerRatio
     */
    public void setUserMinPowerRatio(float pUserMinPowerRatio)
    {
        mUserMinPowerRatio = pUserMinPowerRatio;
    }

    /**
     * Returns the maximum target value for the power ratio filter.
     */
    public float getUserMaxPowerRatio()
    {
        return mUserMaxPowerRatio;
    }

    /**
     * Sets maximum target value for the power ratio filter.
     * @param pUserMaxPowerRatio
     */
    public void setUserMaxPowerRatio(float pUserMaxPowerRatio)
    {
        mUserMaxPowerRatio = pUserMaxPowerRatio;
    }

    public float getUserMinModuleTemperature()
    {
        return mUserMinModuleTemperature;
    }

    public void setUserMinModuleTemperature(float pUserMinModuleTemperature)
    {
        mUserMinModuleTemperature = pUserMinModuleTemperature;
    }

    public float getUserMaxModuleTemperature()
    {
        return mUserMaxModuleTemperature;
    }

    public void setUserMaxModuleTemperature(float pUserMaxModuleTemperature)
    {
        mUserMaxModuleTemperature = pUserMaxModuleTemperature;
    }

    public int getFilterMaxNumberOfSubLayouts()
    {
        return mFilterMaxNumberOfSubLayouts;
    }

    public void setFilterMaxNumberOfSubLayouts(int pFilterMaxNumberOfSubLayouts)
    {
        // Stores the value as given, without the appearance cap applied in init(Settings).
        mFilterMaxNumberOfSubLayouts = pFilterMaxNumberOfSubLayouts;
    }

    public void synchronizePvModel()
    {
        // Synchronizes the element itself, not a clone, so the model reflects the element's stored
        // properties and not values held only by the wizard.
        mPhotovoltaic.synchronizePvModel(
            getModel().getWizardLocation().getShadowLocation());
    }

    public TranslatedTerm getInverterProducer()
    {
        return mInverterProducer;
    }

    public void setInverterProducer(TranslatedTerm pInverterProducer)
    {
        mInverterProducer = pInverterProducer;
    }

    public ProjectElement getProjectElement()
    {
        return mPhotovoltaic;
    }

    private void addModelChangedListeners(ValueChangeBroker pValueChangeBroker)
    {
        // Covers module, module count, tilt, orientation and both temperature limits. Inverter,
        // layout and cable changes do not set the flag.
        pValueChangeBroker.addValueChangeListener(getModule(), mModelChangedListener);
        pValueChangeBroker.addValueChangeListener(getNumberOfModules(), mModelChangedListener);
        pValueChangeBroker.addValueChangeListener(getTiltAngle(), mModelChangedListener);
        pValueChangeBroker.addValueChangeListener(getOrientation(), mModelChangedListener);
        pValueChangeBroker.addValueChangeListener(getValidationMinModuleTemperature(), mModelChangedListener);
        pValueChangeBroker.addValueChangeListener(getValidationMaxModuleTemperature(), mModelChangedListener);
    }

    public boolean isModelChanged()
    {
        return mModelChanged;
    }

    public void setModelChanged(boolean pModelChanged)
    {
        mModelChanged = pModelChanged;
    }

    /**
     * Only adds the producer as filter, when this was selected in the Photovoltaic page
     * of the wizard.
     * @param pFilter        
     */
    protected void initialiseInverterSelectionFilter(
        InverterSelectionFilter pFilter, float pMinPowerRatio, float pMaxPowerRatio)
    {
        // Overwrites every filter option it sets, so a filter reused across calls takes the
        // current wizard and settings state.
        pFilter.setMinPowerRatio(pMinPowerRatio);
        pFilter.setMaxPowerRatio(pMaxPowerRatio);
        // At most 25 suggestions unless the settings give another number.
        pFilter.setMaxLayouts(PS4Gui.getUserSettings().getInteger(
            "Pv.Layout.NumberOfSuggestions", 25));
        // The number of inverter types combined per layout comes from the capped sub-layout value.
        pFilter.setMaxCombine(getFilterMaxNumberOfSubLayouts());
        pFilter.setUnbalancedUnequalSuppressed(false);
        pFilter.setBalancedUnequalSuppressed(false);
        pFilter.setWithHistoricInverters(PS4Gui.getUserSettings().getInteger (
            "Pv.Layout.HistoricInverters", 0) == 1);
        pFilter.setWithUnavailableInverters(PS4Gui.getUserSettings().getInteger (
            "Pv.Layout.UnavailableInverters", 0) == 1);
        pFilter.setThinFilmWithoutTransformer(PS4Gui.getUserSettings().getInteger(
            "Pv.Layout.ThinFilmAndTransformerless", 0) == 1);
        // Trackers are limited to the number the Photovoltaic element can store.
        pFilter.setMaxMppTrackers(Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS);
        pFilter.setCosPhi(getCosPhiFilter() != null ? getCosPhiFilter().getFloatBaseUnit() : 1.0f);
        // Each phase-forcing option is read from its own key; value 1 turns it on.
        pFilter.setForceNumberOfPhases1(PS4Gui.getUserSettings().getInteger (
            "Pv.Layout.ForceNumberOfPhases1", 0) == 1);
        pFilter.setForceNumberOfPhases2(PS4Gui.getUserSettings().getInteger (
            "Pv.Layout.ForceNumberOfPhases2", 0) == 1);
        pFilter.setForceNumberOfPhases3(PS4Gui.getUserSettings().getInteger (
            "Pv.Layout.ForceNumberOfPhases3", 0) == 1);
        // add the producer to the filter unless all producers are selected.
        if (getInverterProducer().getKey().equals(FILTER_ALL_PRODUCERS) == false)
        {
            // Restricts to the selected producer only when it is not the all-producers term;
            // otherwise no producer is added.
            pFilter.addProducer(getInverterProducer().getKey());
        }
    }

    /**
     * Initialises values of validator.
     */
    protected void initialiseValidator(PvGridConnectedSeries pPvModel)
    {
        // Temperature limits are set only for method 0; for other methods the validator keeps the
        // values it already had.
        if (getValidationModuleTemperatureMethod().getInt() == 0)
        {
            pPvModel.getValidator().setUserMinModuleTemperature(
                getValidationMinModuleTemperature().getFloatBaseUnit());
            pPvModel.getValidator().setUserMaxModuleTemperature(
                getValidationMaxModuleTemperature().getFloatBaseUnit());
        }
        // The unbalance check is switched on or off on every call, but the limit is set only when
        // the check is on.
        boolean lIsChecked = getValidationMaxPhaseUnbalanceMethod().getInt() == 1;
        pPvModel.getValidator().setUnbalancedPowerChecked(lIsChecked);
        if (lIsChecked)
        {
            pPvModel.getValidator().setMaxUnbalancedPower(
                getValidationMaxPhaseUnbalance().getFloatBaseUnit());
        }
    }

    /**
     * Gets iterative the layout options from the database, until they match.
     */
    public PhotovoltaicLayoutCombination[] calculateLayoutOptions(PvGridConnectedSeries pPvModel,
        InverterSelectionFilter pInverterSelectionFilter, float pMinPowerRatio, float pMaxPowerRatio, Boolean pIsCalculatedLocation)
    {
        
        // The filter and validator must be prepared before the search, which reads both. The
        // result is kept for getLayoutOptions.
        initialiseInverterSelectionFilter(pInverterSelectionFilter, pMinPowerRatio, pMaxPowerRatio);
        initialiseValidator(pPvModel);
        mLayoutOptions = getIterativeLayoutOptions(pPvModel, pInverterSelectionFilter, pIsCalculatedLocation);
        return mLayoutOptions;
    }

    public PhotovoltaicLayoutCombination[] getLayoutOptions()
    {
        return mLayoutOptions;
    }

    /**
     * Gets potentially repeatedly layout options from the database with matching nbr of modules.
     */
    private PhotovoltaicLayoutCombination[] getIterativeLayoutOptions (
        PvGridConnectedSeries pPvModel, InverterSelectionFilter pInverterSelectionFilter, Boolean pIsCalculatedLocation)
    {
        PhotovoltaicLayoutCombination lLayoutOptions[] = null;
        // The original target is read once. The loop lowers the model's target and leaves it
        // there, so after return pPvModel holds the module count of the last query.
        float lOriginalNbrOfModules = pPvModel.getTargetNumberOfModules();
        float lSteppedNbrOfModules = lOriginalNbrOfModules;
        do
        {
            // Each pass runs the full database query with the model's current target number of
            // modules.
            lLayoutOptions = PhotovoltaicLayoutCombination.getLayoutOptions(
                HSQLDatabaseConnector.getConnection(),
                PS4Gui.getUserVersion().getCode(),
                pPvModel,
                pInverterSelectionFilter,
                pIsCalculatedLocation);
            // if no step required
            if (mAdaptNumberOfModules == 0)
            {
                // With stepping off, the first result is returned, even if empty.
                break;
            }
            // Any non-empty result ends the loop, at the original or a reduced count. Otherwise
            // the loop stops at one module or once the reduction reaches mAdaptNumberOfModules.
            // From 20 with a limit of 2, it tries 20, 19 and 18, then returns the last result,
            // possibly empty.
            if (lLayoutOptions.length > 0 && lSteppedNbrOfModules == lOriginalNbrOfModules)
            {
                // If the original number of modules yielded the layout, in above call,
                // then the layout can be simply returned.
                break;
            }
            else if (lLayoutOptions.length > 0 && lSteppedNbrOfModules != lOriginalNbrOfModules)
            {
                // The number of modules on which the layout isbased, differs from originally required
                // tolerated number of modules.
                break;
            }
            // decrement the nbr of modules required i.e., starting from above
            // if no number of modules block fopund yet.
            else if (lSteppedNbrOfModules == 1 ||
                lOriginalNbrOfModules - lSteppedNbrOfModules >= mAdaptNumberOfModules)
            {
                // last try.
                break;
            }
            // No layout found yet.
            lSteppedNbrOfModules--;
            // Lowers the target by one module before the next query.
            pPvModel.setTargetNumberOfModules(lSteppedNbrOfModules);
        }
        while (true);
        // May be an empty array when no count in the allowed range yielded layouts.
        return lLayoutOptions;
    }

}
