/*
 * Adapts a photovoltaic variant element to the wizard's photovoltaic interface and keeps the
 * wizard's working values between loading and saving. init must run first: it collects the
 * element's table properties into fields, including per-layout and per-tracker arrays, and then
 * layers user settings on top. The wizard reads and edits those fields, and save writes them back
 * both to the element and to the user settings. The PV model and the inverter producer lists are
 * computed on demand, from a synced clone of the element or from inverter database queries.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Component.Cable;
import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Settings.Settings;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardPhotovoltaic;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.database.HSQLDatabaseConnector;
import ch.spf.estimator.AbstractEstimator.AbstractCollectorEstimator;
import ch.spf.photovoltaic.layout.InverterSelectionFilter;
import ch.spf.photovoltaic.layout.PowerRatioTuner;
import ch.spf.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import ch.spf.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;
import ch.spf.util.TranslatedTerm;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class PhotovoltaicAdapter extends Adapter implements WizardPhotovoltaic, VariantAdapter {

    static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.Model.Adapters.PhotovoltaicAdapter");
    /**
     * Key of the first entry in every producer list built below, placed ahead of the producers
     * read from the database.
     */
    private static String FILTER_ALL_PRODUCERS = "W2_ALL_PRODUCERS";
    private Photovoltaic mPhotovoltaic;
    protected TableProperty mModule;
    protected TableProperty mNumberOfModules;
    protected TableProperty mOrientation;
    protected TableProperty mTiltAngle;
    protected TableProperty mLayoutMode;
    protected TableProperty mNumberOfLayouts;
    /**
     * Indexed by zero-based layout, while the matching property names use one-based layout numbers
     * (index 0 reads "(Inverter)Inverter1").
     */
    protected TableProperty[] mInverter = new TableProperty[Photovoltaic.MAX_NUMBER_OF_LAYOUTS];
    protected TableProperty[] mNumberOfInverters = new TableProperty[Photovoltaic.MAX_NUMBER_OF_LAYOUTS];
    /**
     * Indexed as [layout][MPP tracker], both zero-based; property names such as
     * "PvParallelStrings2Tr1" use one-based numbers.
     */
    protected TableProperty[][] mNumberOfStrings =
            new TableProperty[Photovoltaic.MAX_NUMBER_OF_LAYOUTS][Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS];
    protected TableProperty[][] mNumberOfModulesPerString =
            new TableProperty[Photovoltaic.MAX_NUMBER_OF_LAYOUTS][Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS];
    protected TableProperty mCableLossMethod;
    protected TableProperty mCableLossFactor;
    protected TableProperty mValidationModuleTemperatureMethod;
    protected TableProperty mValidationMinModuleTemperature;
    protected TableProperty mValidationMaxModuleTemperature;
    protected TableProperty mValidationMaxPhaseUnbalanceMethod;
    protected TableProperty mValidationMaxPhaseUnbalance;
    protected boolean mIsPowerRatioCalculated;
    /**
     * User power-ratio bounds from the settings, defaulting to 0.75 and 1.25, stored back to the
     * settings on save.
     */
    protected float mUserMinPowerRatio;
    protected float mUserMaxPowerRatio;
    /**
     * Filled from the settings, but replaced by the element's stored validation temperatures when
     * the temperature method is 0 on an element that belongs to a project.
     */
    protected float mUserMinModuleTemperature;
    protected float mUserMaxModuleTemperature;
    /**
     * Capped in init(Settings) at 3 when multi-inverter-type layouts are enabled and at 1
     * otherwise.
     */
    protected int mFilterMaxNumberOfSubLayouts;
    protected List<Cable> mCableList;
    /**
     * Placeholder only; init(Settings) always replaces it with the setting or the appearance
     * default.
     */
    private TranslatedTerm mInverterProducer = new TranslatedTerm("Anonymous");

    public PhotovoltaicAdapter(TemplateWizardModel templateWizardModel) {
        super(templateWizardModel);
    }

    @Override
    public void init(VariantElement variantElement) {
        // The cast fails with ClassCastException if the variant element is not a Photovoltaic.
        mPhotovoltaic = (Photovoltaic) variantElement;

        // Unlike the other fields, the module selection is a new property named "Photovoltaic"
        // that holds the element's current module id; save writes it back under that key.
        mModule = new TableProperty("Photovoltaic", mPhotovoltaic.getLong("Photovoltaic.Id"));
        mNumberOfModules = mPhotovoltaic.getTableProperty("PvNumberOfModules");
        mOrientation = mPhotovoltaic.getTableProperty("PvOrientation");
        mLayoutMode = mPhotovoltaic.getTableProperty("PvLayoutMode");
        // A variant without a project is treated as new, so it gets start values: an optional
        // optimal orientation from the wizard location's latitude and layout mode 1.
        if (variantElement.getVariant().getProject() == null) {
            if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isWizard2OptimalOrientationCalculated()) {
                mOrientation.setFloatBaseUnit(AbstractCollectorEstimator.getOptimalOrientation(
                        getModel().getWizardLocation().getLatitude()));
            }
            mLayoutMode.setInt(1);
        }
        mTiltAngle = mPhotovoltaic.getTableProperty("PvInclination");
        mNumberOfLayouts = mPhotovoltaic.getTableProperty("PvNumberOfLayouts");
        // Every slot up to the maximum layout and tracker counts is filled, not just the layouts
        // currently in use, so the arrays never hold null even when the number of layouts changes
        // later.
        for (int i = 0; i < Photovoltaic.MAX_NUMBER_OF_LAYOUTS; i++) {
            int layout = i + 1;
            mInverter[i] = mPhotovoltaic.getTableProperty("(Inverter)" + "Inverter" + layout);
            mNumberOfInverters[i] = mPhotovoltaic.getTableProperty("PvParallelInverters" + layout);
            for (int j = 0; j < Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS; j++) {
                mNumberOfStrings[i][j] = mPhotovoltaic.getTableProperty("PvParallelStrings" + layout + "Tr" + (j + 1));
                mNumberOfModulesPerString[i][j] =
                        mPhotovoltaic.getTableProperty("PvModulesPerString" + layout + "Tr" + (j + 1));
            }
        }
        mCableLossMethod = mPhotovoltaic.getTableProperty("PvCableLossMethod");
        mCableLossFactor = mPhotovoltaic.getTableProperty("PvCableLossFactor");
        mValidationModuleTemperatureMethod = mPhotovoltaic.getTableProperty("ValidationModuleTemperatureMethod");
        mValidationMinModuleTemperature = mPhotovoltaic.getTableProperty("ValidationMinModuleTemperature");
        mValidationMaxModuleTemperature = mPhotovoltaic.getTableProperty("ValidationMaxModuleTemperature");
        mValidationMaxPhaseUnbalanceMethod = mPhotovoltaic.getTableProperty("ValidationMaxPhaseUnbalanceMethod");
        mValidationMaxPhaseUnbalance = mPhotovoltaic.getTableProperty("ValidationMaxPhaseUnbalance");

        // With no cable list on the element, a default list is created, so mCableList is never
        // null after init.
        if (mPhotovoltaic.getCableList() != null) {
            mCableList = Cable.copyCableList(mPhotovoltaic.getCableList());
        } else {
            mCableList = Cable.createDefaultCableList();
        }

        // Must come after the property fields are set, because for a new variant init(Settings)
        // writes into mValidationMaxPhaseUnbalanceMethod and mValidationModuleTemperatureMethod
        // and would fail on null fields.
        init(PS4Gui.getUserSettings());
        
        //get the temperature range depending on a calculated or constant method
        if (mValidationModuleTemperatureMethod.getInt()==0 && mPhotovoltaic.getVariant().getProject()!=null) {
            mUserMinModuleTemperature = mValidationMinModuleTemperature.getFloatBaseUnit();
            mUserMaxModuleTemperature = mValidationMaxModuleTemperature.getFloatBaseUnit();
        }
        
    }

    /**
     * Loads wizard preferences from the user settings. The method settings overwrite element
     * values only for a variant that is not yet in a project, so an existing project keeps its own
     * phase-unbalance and temperature methods.
     */
    protected void init(Settings settings) {
        mIsPowerRatioCalculated = settings.getBoolean("Wizard.PVSetup.PowerRatioCheckBox", true);
        mUserMinPowerRatio = settings.getFloat("Wizard.PVSetup.MinPowerRatio", 0.75f);
        mUserMaxPowerRatio = settings.getFloat("Wizard.PVSetup.MaxPowerRatio", 1.25f);
        // Unit indices 0 and 1 count as metric. The temperature defaults -10/70 and 14/158 are the
        // same range in Celsius and Fahrenheit.
        boolean metricSystem = UnitModel.getInstance().getUnitIndex() <= 1;
        mUserMinModuleTemperature =
                settings.getFloat("Wizard.PVSetup.MinModuleTemperature", metricSystem ? -10f : 14f);
        mUserMaxModuleTemperature =
                settings.getFloat("Wizard.PVSetup.MaxModuleTemperature", metricSystem ? 70f : 158f);
        if (getModel().getVariant().getProject() == null) {
            mValidationMaxPhaseUnbalanceMethod.setInt(settings.getInteger("ValidationMaxPhaseUnbalanceMethod",
                    mValidationMaxPhaseUnbalanceMethod.getInt()));
            mValidationModuleTemperatureMethod.setInt(
                    settings.getInteger("ValidationModuleTemperatureMethod", 1));
        }
        AppearanceCharacteristic appearanceCharacteristic =
                AppearanceFactory.getInstance().getAppearanceCharacteristic();
        int defaultMaxNumberOfSubLayouts = 1;
        if (appearanceCharacteristic.isWizard2MultiInverterTypeLayoutEnabled()) {
            defaultMaxNumberOfSubLayouts = 3;
        }        
        // The stored preference can lower the limit but never raise it above the cap. For example,
        // a stored 5 gives min(5, 3) = 3 with multi-inverter-type layouts enabled and min(5, 1) =
        // 1 without them.
        mFilterMaxNumberOfSubLayouts = Math.min(
                settings.getInteger("Wizard.FilterMaxNumberOfSubLayouts", defaultMaxNumberOfSubLayouts),
                defaultMaxNumberOfSubLayouts);
        mInverterProducer =
                new TranslatedTerm(settings.getString("Wizard.PVSetup.InverterProducer", appearanceCharacteristic.getWizard2InitialInverterProducerFilter()));
        //intercept only on inverter producer filter
        if (PS4Gui.getUserVersion()==Version.ERNST_SCHWEIZER &&  mInverterProducer.getKey().equalsIgnoreCase("Anonymous")) {
            mInverterProducer = new TranslatedTerm(appearanceCharacteristic.getWizard2InitialInverterProducerFilter());
        }
    }

    @Override
    public void save() {
        save(mPhotovoltaic);
        save(PS4Gui.getUserSettings());
    }

    /**
     * Only layouts below the current number of layouts are written, so properties of unused higher
     * layouts on the target keep their previous values. The cable list is handed over as the
     * adapter's own list reference.
     */
    private void save(Photovoltaic photovoltaic) {
        photovoltaic.setLong("Photovoltaic", mModule.getLong());
        photovoltaic.setFloatBaseUnit("PvOrientation", mOrientation.getFloatBaseUnit());
        photovoltaic.setFloatBaseUnit("PvInclination", mTiltAngle.getFloatBaseUnit());
        photovoltaic.setFloatBaseUnit("PvNumberOfModules", mNumberOfModules.getFloatBaseUnit());
        photovoltaic.setInt("PvLayoutMode", mLayoutMode.getInt());
        photovoltaic.setInt("PvNumberOfLayouts", mNumberOfLayouts.getInt());
        for (int i = 0; i < mNumberOfLayouts.getInt(); i++) {
            int layout = i + 1;
            photovoltaic.setLong("(Inverter)" + "Inverter" + layout, mInverter[i].getLong());
            photovoltaic
                    .setFloatBaseUnit("PvParallelInverters" + layout, mNumberOfInverters[i].getFloatBaseUnit());
            for (int j = 0; j < Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS; j++) {
                photovoltaic.setFloatBaseUnit("PvParallelStrings" + layout + "Tr" + (j + 1),
                        mNumberOfStrings[i][j].getFloatBaseUnit());
                photovoltaic.setFloatBaseUnit("PvModulesPerString" + layout + "Tr" + (j + 1),
                        mNumberOfModulesPerString[i][j].getFloatBaseUnit());
            }
        }
        photovoltaic.setInt("PvCableLossMethod", mCableLossMethod.getInt());
        photovoltaic.setFloatBaseUnit("PvCableLossFactor", mCableLossFactor.getFloatBaseUnit());
        photovoltaic.setInt("ValidationModuleTemperatureMethod", mValidationModuleTemperatureMethod.getInt());
        photovoltaic.setFloatBaseUnit("ValidationMinModuleTemperature",
                mValidationMinModuleTemperature.getFloatBaseUnit());
        photovoltaic.setFloatBaseUnit("ValidationMaxModuleTemperature",
                mValidationMaxModuleTemperature.getFloatBaseUnit());
        photovoltaic.setInt("ValidationMaxPhaseUnbalanceMethod", mValidationMaxPhaseUnbalanceMethod.getInt());
        photovoltaic.setFloatBaseUnit("ValidationMaxPhaseUnbalance", mValidationMaxPhaseUnbalance.getFloatBaseUnit());
        photovoltaic.setCableList(mCableList);
    }

    /**
     * Stores the preferences that init(Settings) reads back. The method values saved here are only
     * read back for variants without a project.
     */
    protected void save(Settings settings) {
        settings.setBoolean("Wizard.PVSetup.PowerRatioCheckBox", mIsPowerRatioCalculated);
        settings.setFloat("Wizard.PVSetup.MinPowerRatio", mUserMinPowerRatio);
        settings.setFloat("Wizard.PVSetup.MaxPowerRatio", mUserMaxPowerRatio);
        settings.setInteger("ValidationModuleTemperatureMethod", mValidationModuleTemperatureMethod.getInt());
        settings.setFloat("Wizard.PVSetup.MinModuleTemperature", mUserMinModuleTemperature);
        settings.setFloat("Wizard.PVSetup.MaxModuleTemperature", mUserMaxModuleTemperature);
        settings.setInteger("ValidationMaxPhaseUnbalanceMethod", mValidationMaxPhaseUnbalanceMethod.getInt());
        settings.setInteger("Wizard.FilterMaxNumberOfSubLayouts", mFilterMaxNumberOfSubLayouts);
        settings.setString("Wizard.PVSetup.InverterProducer", mInverterProducer.getKey());        
    }

    //returns a clone of the model, fully synced with the input, but not a full clone!
    private Photovoltaic getClone() {
        // Starts from the element's own properties and then overlays the wizard's working values
        // through save(clone). The order matters, because copying second would overwrite the
        // edits.
        Photovoltaic clone = new Photovoltaic();
        mPhotovoltaic.copyPropertiesToSimilarElement(clone, clone.getTablePropertyList());
        save(clone);
        // The variant is set so the clone can be synchronized within the same variant context as
        // the original.
        clone.setVariant(mPhotovoltaic.getVariant());
        return clone;
    }

    //returns the pv model of a clone synced with input
    @Override
    public PvGridConnectedSeries getPvModel() {
        // Works on a clone so that the wizard's unsaved edits are reflected in the model without
        // being written into mPhotovoltaic.
        Photovoltaic clone = getClone();
        clone.synchronizePvModel(getModel().getWizardLocation().getShadowLocation());
        return clone.getModel();
    }

    @Override
    public String getName() {
        return mPhotovoltaic.getName();
    }

    @Override
    public String getDescription() {
        return mPhotovoltaic.getString("Description");
    }

    @Override
    public TableProperty getModule() {
        return mModule;
    }

    @Override
    public TableProperty getOrientation() {
        return mOrientation;
    }

    @Override
    public TableProperty getTiltAngle() {
        return mTiltAngle;
    }

    @Override
    public TableProperty getNumberOfModules() {
        return mNumberOfModules;
    }

    @Override
    public TableProperty getLayoutMode() {
        return mLayoutMode;
    }

    @Override
    public TableProperty getNumberOfLayouts() {
        return mNumberOfLayouts;
    }

    @Override
    public TableProperty[] getInverter() {
        return mInverter;
    }

    @Override
    public TableProperty[] getNumberOfInverters() {
        return mNumberOfInverters;
    }

    @Override
    public TableProperty[][] getNumberOfStrings() {
        return mNumberOfStrings;
    }

    @Override
    public TableProperty[][] getNumberOfModulesPerString() {
        return mNumberOfModulesPerString;
    }

    @Override
    public TableProperty getCableLossMethod() {
        return mCableLossMethod;
    }

    @Override
    public TableProperty getCableLossFactor() {
        return mCableLossFactor;
    }

    @Override
    public TableProperty getValidationMaxModuleTemperature() {
        return mValidationMaxModuleTemperature;
    }

    @Override
    public TableProperty getValidationMaxPhaseUnbalance() {
        return mValidationMaxPhaseUnbalance;
    }

    @Override
    public TableProperty getValidationMaxPhaseUnbalanceMethod() {
        return mValidationMaxPhaseUnbalanceMethod;
    }

    @Override
    public TableProperty getValidationMinModuleTemperature() {
        return mValidationMinModuleTemperature;
    }

    @Override
    public boolean isPowerRatioCalculated() {
        return mIsPowerRatioCalculated;
    }

    @Override
    public void setPowerRatioCalculated(boolean isPowerRatioCalculated) {
        mIsPowerRatioCalculated = isPowerRatioCalculated;
    }

    @Override
    public TableProperty getValidationModuleTemperatureMethod() {
        return mValidationModuleTemperatureMethod;
    }

    @Override
    public List<Cable> getCableList() {
        return mCableList;
    }

    @Override
    public String getLayoutAsString() {
        String layoutString = "";
        // Joins one entry per active layout with " + ". For example, two layouts give "2 x A + 1 x
        // B", where A and B are the inverters' translated values. Zero layouts give an empty
        // string.
        for (int i = 0; i < mNumberOfLayouts.getInt(); i++) {
            layoutString += getLayoutAsString(i);
            if (i < mNumberOfLayouts.getInt() - 1) {
                layoutString += " + ";
            }
        }
        return layoutString;
    }

    public String getLayoutAsString(int i) {
        // Zero fraction digits round the parallel inverter count to a whole number in the default
        // locale, so 2.0 prints as "2".
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(0);
        return format.format(getNumberOfInverters()[i].getFloatBaseUnit()) + " x "
                + getInverter()[i].getTranslatedValue();
    }

    @Override
    public float[] getOptimumPowerRatioRange(Location location) {
        // The tuner is built for the whole variant at the given location and receives the current
        // tilt and orientation. A range scale of 0.15 is set before the range is requested.
        PowerRatioTuner tuner = new PowerRatioTuner(getModel()
                .getVariant(), location);
        tuner.setRangeScale(0.15f);
        float[] ratioRange = tuner.getOptimumPowerRatioRange(
                mTiltAngle.getFloatBaseUnit(), mOrientation.getFloatBaseUnit(), 0);
        return ratioRange;
    }

    @Override
    public float[] getCalculatedModuleTemperatureRange(Location location) {
        // Unlike getPvModel, this synchronizes mPhotovoltaic itself rather than a clone. Only the
        // first layout's validator supplies the returned [min, max] pair.
        mPhotovoltaic.synchronizePvModel(location);
        PvGridConnectedValidator validatior = mPhotovoltaic.getModel().getLayout(0).getValidator();
        return new float[]{
                    validatior.getMinModuleTemperature(),
                    validatior.getMaxModuleTemperature()
                };
    }

    @Override
    public int getNumberOfMppTrackers(int layoutIndex) {
        // layoutIndex is zero-based. It selects both the one-based inverter column prefix and the
        // inverter id chosen for that layout, and the tracker count is read for that id.
        return HSQLDatabaseConnector.getInstance().readInt("(Inverter)" + "Inverter" +
                (layoutIndex + 1) + ".MppTrackers", mInverter[layoutIndex].getLong());
    }

    protected float getModuleMppPower() {
        // Reads the nominal power of the currently selected module through the element's joined
        // "Photovoltaic." key.
        return mPhotovoltaic.getFloatBaseUnit("Photovoltaic.ModuleNominalPower");
    }
    /**
     * Matches an inverter row when the Version column, with its lowest bit flipped (even +1, odd
     * -1), shares any bit with the bound code. For example, Version 6 becomes 7, and 7 & 4 = 4
     * matches code 4; Version 5 becomes 4, and 4 & 1 = 0 does not match code 1.
     */
    private static final String SQL_BOOL_VERSION_EXPR =
            " BIGBITAND(CASEWHEN(BIGMOD(Version,2)=0,Version+1,Version-1),?) != 0 ";

    @Override
    public TranslatedTerm[] getInverterProducerNamesAll() {
        InverterSelectionFilter filter = new InverterSelectionFilter();
        // A stored value of 1 turns on historic or unavailable inverters; any other value,
        // including the default 0, leaves them out.
        filter.setWithHistoricInverters(PS4Gui.getUserSettings().getInteger("Pv.Layout.HistoricInverters", 0) == 1);
        filter.setWithUnavailableInverters(PS4Gui.getUserSettings().getInteger("Pv.Layout.UnavailableInverters", 0) == 1);
        return getInverterProducerNames(filter, PS4Gui.getUserVersion());
    }

    /**
     * Builds the producer list for the given version code, adding the historic and availability
     * conditions only when the filter excludes those inverters. Every returned list starts with
     * the all-producers entry, followed by the distinct producers in query order. Any SQLException
     * yields null instead of a list.
     */
    public TranslatedTerm[] getInverterProducerNames(InverterSelectionFilter filter, Version userversion) {
        try {
            String sqlSelect = "select distinct producer from inverter " + " WHERE " +
                    SQL_BOOL_VERSION_EXPR;
            if (!filter.isWithHistoricInverters()) {
                sqlSelect += " AND Historic=0 ";
            }
            if (!filter.isWithUnavailableInverters()) {
                sqlSelect += " AND Available=1 ";
            }
            PreparedStatement preparedStatement = HSQLDatabaseConnector.getInstance().prepareStatement(sqlSelect);
            int column = 1;
            // The only parameter is the ? inside the version expression, bound to the user
            // version's code.
            preparedStatement.setLong(column++, userversion.getCode());
            ResultSet resultSet = preparedStatement.executeQuery();
                List<TranslatedTerm> producersList = new ArrayList<TranslatedTerm>();
                producersList.add(new TranslatedTerm(FILTER_ALL_PRODUCERS));
                while (resultSet.next()) {
                    producersList.add(new TranslatedTerm(resultSet.getString(1)));
                }
                return producersList.toArray(new TranslatedTerm[0]);
        } catch (SQLException exception) {
        }
        return null;
    }

    @Override
    public TranslatedTerm[] getInverterProducerNames(float minRatio, float maxRatio) {
        // The DC power window spans from one module at the minimum ratio to all modules at the
        // maximum ratio. For example, 300 W modules, 20 modules and ratios 0.75 and 1.25 give 225
        // to 7500. The module count is truncated, so 20.7 counts as 20.
        final int minCollectorStringCount = 1;
        final int maxCollectorStringCount = (int) getNumberOfModules().getFloatBaseUnit();
        float minPower = minCollectorStringCount * getModuleMppPower() * minRatio;
        float maxPower = maxCollectorStringCount * getModuleMppPower() * maxRatio;
        try {
            // Unlike the filter-based overload, this query always excludes historic inverters and
            // has no version or availability condition. The result has the same shape: the
            // all-producers entry first, and null on SQLException.
            PreparedStatement preparedStatement =
                    HSQLDatabaseConnector.getInstance().prepareStatement(
                    "select distinct producer from inverter WHERE InverterPowerMaxDc >= ? AND " +
                    "InverterPowerMaxDc <= ? AND Historic=0");
            int column = 1;
            preparedStatement.setFloat(column++, minPower);
            preparedStatement.setFloat(column++, maxPower);
            ResultSet resultSet = preparedStatement.executeQuery();
                List<TranslatedTerm> producersList = new ArrayList<TranslatedTerm>();
                producersList.add(new TranslatedTerm(FILTER_ALL_PRODUCERS));
                while (resultSet.next()) {
                    producersList.add(new TranslatedTerm(resultSet.getString(1)));
                }
                return producersList.toArray(new TranslatedTerm[0]);
        } catch (SQLException exception) {
        }
        return null;
    }

    @Override
    public float getUserMinPowerRatio() {
        return mUserMinPowerRatio;
    }

    @Override
    public void setUserMinPowerRatio(float userMinPowerRatio) {
        mUserMinPowerRatio = userMinPowerRatio;
    }

    @Override
    public float getUserMaxPowerRatio() {
        return mUserMaxPowerRatio;
    }

    @Override
    public void setUserMaxPowerRatio(float userMaxPowerRatio) {
        mUserMaxPowerRatio = userMaxPowerRatio;
    }

    @Override
    public float getUserMinModuleTemperature() {
        return mUserMinModuleTemperature;
    }

    @Override
    public void setUserMinModuleTemperature(float userMinModuleTemperature) {
        mUserMinModuleTemperature = userMinModuleTemperature;
    }

    @Override
    public float getUserMaxModuleTemperature() {
        return mUserMaxModuleTemperature;
    }

    @Override
    public void setUserMaxModuleTemperature(float userMaxModuleTemperature) {
        mUserMaxModuleTemperature = userMaxModuleTemperature;
    }

    @Override
    public int getFilterMaxNumberOfSubLayouts() {
        return mFilterMaxNumberOfSubLayouts;
    }

    @Override
    public void setFilterMaxNumberOfSubLayouts(int filterMaxNumberOfSubLayouts) {
        // No cap is applied here, unlike the clamping in init(Settings), so the caller decides the
        // range.
        mFilterMaxNumberOfSubLayouts = filterMaxNumberOfSubLayouts;
    }

    @Override
    public void synchronizePvModel() {
        // Synchronizes the wrapped element with the wizard location's shadow location, so it uses
        // the element's stored values and not unsaved wizard edits.
        mPhotovoltaic.synchronizePvModel(getModel().getWizardLocation().getShadowLocation());
    }

    @Override
    public TranslatedTerm getInverterProducer() {
        return mInverterProducer;
    }

    @Override
    public void setInverterProducer(TranslatedTerm inverterProducer) {
        mInverterProducer = inverterProducer;
    }

    @Override
    public ProjectElement getProjectElement() {
        // Returns the wrapped element itself rather than a copy, so changes made through it affect
        // the adapter's source.
        return mPhotovoltaic;

    }
}
