/*
 * Builds a wizard-side model of one project variant by wrapping its elements in adapters, then
 * writes the edited values back and feeds estimators. The constructor fixes the template selector
 * mode and creates the location and cold-water adapters once; init(Variant) rebuilds every other
 * adapter from the variant's element list. Getters expose the adapters through the Wizard*
 * interfaces, and the estimator methods derive collector, tank and auxiliary-power figures from
 * them. save() pushes the template selection and all adapter values back into the project
 * elements. applyAutoComponentSelection() sizes pipes, heat exchangers and the burner from the
 * primary collector.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Model;

import ch.spf.PS4Component.Borehole;
import ch.spf.PS4Component.BuildingZoneEnhanced;
import ch.spf.PS4Component.Burner;
import ch.spf.PS4Component.Collector;
import ch.spf.PS4Component.DomesticHotWater;
import ch.spf.PS4Component.GroundWaterProbe;
import ch.spf.PS4Component.PVTCollector;
import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Component.Pool;
import ch.spf.PS4Component.Tank;
import ch.spf.PS4Component.WWHeatPump;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.BoreholeAdapter;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.BuildingZoneEnhancedAdapter;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.BurnerAdapter;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.ColdWaterAdapter;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.CollectorAdapter;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.DomesticHotWaterAdapter;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.GroundWaterProbeAdapter;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.LocationAdapter;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.PVTCollectorAdapter;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.PhotovoltaicAdapter;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.PoolAdapter;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.TankAdapter;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.WWHeatPumpAdapter;
import ch.spf.PS4Gui.Wizard2.Model.ValueChangeBroker;
import ch.spf.PS4Gui.Wizard2.Model.ValueChangeBrokerImpl;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardBorehole;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardBuildingZoneEnhanced;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardBurner;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardColdWater;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardCollector;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardDomesticHotWater;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardGroundWaterProbe;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardLocation;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardPhotovoltaic;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardPool;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardTank;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateSelector.TemplateSelector;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateSelector.TemplateSelectorImplClassic;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateSelector.TemplateSelectorImplCombino;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateSelector.TemplateSelectorImplFlipper;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizard;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.Variant;
import ch.spf.estimator.AbstractEstimator.AbstractCollectorEstimator;
import ch.spf.estimator.AuxPowerEstimator;
import ch.spf.estimator.CollectorEstimator;
import ch.spf.estimator.CollectorSizeType;
import ch.spf.estimator.CollectorSystemType;
import ch.spf.estimator.EstimationType;
import ch.spf.estimator.EstimatorFactory;
import ch.spf.estimator.TankEstimator;
import ch.spf.estimator.TankSizingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

//------------------------------------------------------------------------------------------------

public class TemplateWizardModel {

    /**
     * Used only to log a failed radiation lookup in getEstimatedNumberOfModules.
     */
    static Logger                        sLog                         = Logger.getLogger(TemplateWizardModel.class.getName());

    private Variant                      mVariant;                                                                             // The associated PS4 project component.

    private WizardLocation               mWizardLocation;
    /**
     * Lists hold one adapter per matching element; init clears and refills them on each call.
     */
    private List<PhotovoltaicAdapter>    mPhotovoltaicList;
    private List<PVTCollectorAdapter>    mPVTCollectorList;
    private List<CollectorAdapter>       mCollectorList;
    private List<PoolAdapter>            mPoolList;
    private BurnerAdapter                mBurner;
    /**
     * Holds a Burner element named "HeatPump", wrapped in the same adapter type as the burner.
     */
    private BurnerAdapter                mAirWaterHeatPump;
    /**
     * Returned through getWaterWaterHeatPump as a WizardBurner, so this adapter type also serves
     * the burner interface.
     */
    private WWHeatPumpAdapter            mWaterWaterHeatPump;
    private BoreholeAdapter              mBorehole;
    private GroundWaterProbeAdapter      mGroundWaterProbe;
    private BuildingZoneEnhancedAdapter  mBuildingZoneEnhanced;
    private DomesticHotWaterAdapter      mDomesticHotWater;
    private ColdWaterAdapter             mColdWater;
    /**
     * At most one tank per sizing type; a later tank with the same type replaces an earlier one.
     */
    private Map<TankSizingType, TankAdapter> mTanksMap;

    /**
     * Points to whichever concrete selector the constructor chose; the Flipper and Classic fields
     * below are set only in their own mode and stay null otherwise.
     */
    private TemplateSelector                 mTemplateSelector;
    private TemplateSelectorImplFlipper      mTemplateSelectorFlipper;
    private TemplateSelectorImplClassic      mTemplateSelectorClassic;
    private WizardAutoComponentSelection     mAutoComponentSelection;                                                          // Encapsulates functionality to automatically select modules, pipes, heat exchangers...

    private ValueChangeBroker            mValueChangeBroker           = new ValueChangeBrokerImpl();                       // Helper for a mechanism that let wizard components observe each others state.

    //------------------------------------------------------------------------------------------------

    public TemplateWizardModel(TemplateWizard.TemplateSelectionMode iTemplateSelectionMode) {
        // Location and cold water are created here and not in init, so they survive
        // re-initialisation with another variant.
        mWizardLocation = new LocationAdapter(this);
        mWizardLocation.init();
        
        mColdWater = new ColdWaterAdapter(this);
        mColdWater.init();

        mPhotovoltaicList = new ArrayList<PhotovoltaicAdapter>();
        mPVTCollectorList = new ArrayList<PVTCollectorAdapter>();
        mCollectorList = new ArrayList<CollectorAdapter>();
        mPoolList = new ArrayList<PoolAdapter>();

        // Only the branch matching the mode assigns mTemplateSelector; save() calls it without a
        // null check, so the mode must be one of these three.
        if (iTemplateSelectionMode == TemplateWizard.TemplateSelectionMode.Combino) {
            mTemplateSelector = new TemplateSelectorImplCombino(this);
        } else if (iTemplateSelectionMode == TemplateWizard.TemplateSelectionMode.Flipper){
            mTemplateSelectorFlipper = new TemplateSelectorImplFlipper(this);
            mTemplateSelector = mTemplateSelectorFlipper;
        } else if (iTemplateSelectionMode == TemplateWizard.TemplateSelectionMode.Classic){
            mTemplateSelectorClassic = new TemplateSelectorImplClassic(this);
            mTemplateSelector = mTemplateSelectorClassic;
        }
        mAutoComponentSelection = new WizardAutoComponentSelection();
        mTanksMap               = new HashMap<TankSizingType, TankAdapter>();
    }

    /**
     * Must run before the component getters, save() or the estimators are used, since those read
     * the adapters built here.
     */
    public void init(Variant iVariant) {
        mVariant = iVariant;

        // Clears every variant-derived adapter so that calling init again with another variant
        // leaves nothing from the previous one.
        mPhotovoltaicList.clear();
        mPVTCollectorList.clear();
        mCollectorList.clear();
        mPoolList.clear();
        mBurner = null;
        mAirWaterHeatPump = null;
        mWaterWaterHeatPump = null;
        mBorehole = null;
        mGroundWaterProbe = null;
        mBuildingZoneEnhanced = null;
        mDomesticHotWater = null;
        mTanksMap.clear();

        // First pass: photovoltaics and pools are collected in full, while each single-valued
        // component keeps only the first matching element.
        for (VariantElement vl : iVariant.getVariantElementList()) {
            // Only elements named exactly "Photovoltaic" are taken, so other Photovoltaic subtypes
            // or renamed elements are skipped.
            if (vl instanceof Photovoltaic && vl.getName().equals("Photovoltaic")) {
                PhotovoltaicAdapter photo = new PhotovoltaicAdapter(this);
                photo.init(vl);
                mPhotovoltaicList.add(photo);
            }
            if (vl instanceof Pool) {
                PoolAdapter pool = new PoolAdapter(this);
                pool.init(vl);
                mPoolList.add(pool);
            }
            // Burner elements are split by name: "Burner" or "BurnerAdvanced" become the burner,
            // "HeatPump" below becomes the air-water heat pump, and any other name is ignored.
            if (vl instanceof Burner && (vl.getName().equals("Burner") || vl.getName().equals("BurnerAdvanced")) ) {
                if (mBurner == null) {
                    // Take the first found burner for the TemplateWizard.
                    mBurner = new BurnerAdapter(this);
                    mBurner.init(vl);
                }
            }
            if (vl instanceof Burner && vl.getName().equals("HeatPump")) {
                if (mAirWaterHeatPump == null) {
                    // Take the first found air-water heat pump for the TemplateWizard.
                    mAirWaterHeatPump = new BurnerAdapter(this);
                    mAirWaterHeatPump.init(vl);
                }
            }
            if (vl instanceof WWHeatPump) {
                if (mWaterWaterHeatPump == null) {
                    // Take the first found WWHeatpump for the TemplateWizard.
                    mWaterWaterHeatPump = new WWHeatPumpAdapter(this);
                    mWaterWaterHeatPump.init(vl);
                }
            }
            if (vl instanceof Borehole) {
                if (mBorehole == null) {
                    // Take the first found Borehole for the TemplateWizard.
                    mBorehole = new BoreholeAdapter(this);
                    mBorehole.init(vl);
                }
            }
            if (vl instanceof GroundWaterProbe) {
                if (mGroundWaterProbe == null) {
                    // Take the first found GroundWaterProbe for the TemplateWizard.
                    mGroundWaterProbe = new GroundWaterProbeAdapter(this);
                    mGroundWaterProbe.init(vl);
                }
            }
            if (vl instanceof BuildingZoneEnhanced) {
                if (mBuildingZoneEnhanced == null) {
                    // Take the first found BuildingZone for the TemplateWizard.
                    mBuildingZoneEnhanced = new BuildingZoneEnhancedAdapter(this);
                    mBuildingZoneEnhanced.init(vl);
                }
            }
            if (vl instanceof DomesticHotWater) {
                if (mDomesticHotWater == null) {
                    // Take the first found DomesticHotWater for the TemplateWizard.
                    mDomesticHotWater = new DomesticHotWaterAdapter(this);
                    mDomesticHotWater.init(vl);
                }
            }
        }

        // Second pass over the same list for solar thermal and PVT collectors; both kinds keep
        // every match, in list order.
        for (VariantElement vl : iVariant.getVariantElementList())
        {
            if (vl instanceof PVTCollector) {
                PVTCollectorAdapter pvtcollector = new PVTCollectorAdapter(this);
                // The model is handed to the PVT adapter both in its constructor and here, before
                // init reads the element.
                pvtcollector.setModel(this);
                pvtcollector.init(vl);
                mPVTCollectorList.add(pvtcollector);
            }
            if (vl instanceof Collector) {
                CollectorAdapter collector = new CollectorAdapter(this);
                collector.init(vl);
                mCollectorList.add(collector);
            }
        }

        // Third pass: tracks the largest tank as a fallback while mapping tanks that declare a
        // sizing type.
        Tank largestTank = null;
        for (VariantElement vl : iVariant.getVariantElementList()) {
            if (vl instanceof Tank) {
                Tank tank = (Tank)vl;
                // Strict comparison keeps the earlier tank on equal volume; e.g. volumes 300, 500,
                // 500 select the first 500.
                if (largestTank == null || tank.getFloatBaseUnit("Tank.Volume") > largestTank.getFloatBaseUnit("Tank.Volume")) {
                    largestTank = tank;
                }
                // A SizingType of 0 or below leaves the tank unmapped; positive values must lie
                // within the ordinal range of TankSizingType, since they index values() directly.
                if (tank.getInt("SizingType") > 0) {
                    TankAdapter tankAdapter = new TankAdapter(this);
                    tankAdapter.init(tank);
                    // The stored integer is treated as an enum ordinal, e.g. 2 maps to
                    // TankSizingType.values()[2].
                    mTanksMap.put(TankSizingType.values()[tank.getInt("SizingType")], tankAdapter);
                }
            }
        }
        // The fallback applies only when no tank had a positive sizing type; if at least one did,
        // the largest tank is not added unless it was mapped itself.
        if (largestTank != null && mTanksMap.isEmpty()) {
            // No sizing type has been defined for tanks, so take the largest
            // one and treat it as "not specified".
            TankAdapter tankAdapter = new TankAdapter(this);
            tankAdapter.init(largestTank);
            mTanksMap.put(TankSizingType.NotSpecified, tankAdapter);
        }
    }

    //------------------------------------------------------------------------------------------------

    public WizardLocation getWizardLocation() {
        return mWizardLocation;
    }
    public WizardPhotovoltaic[] getPhotovoltaics() {
        // Each call copies the list into a new array, so callers changing the array do not change
        // the model.
        WizardPhotovoltaic[] result = new WizardPhotovoltaic[mPhotovoltaicList.size()];
        int index = 0;
        for (PhotovoltaicAdapter pa : mPhotovoltaicList) {
            result[index++] = pa;
        }
        return result;
    }
    /**
     * Exposes the same PVT adapters as getPVTCollectors, seen through the photovoltaic interface
     * instead of the collector one.
     */
    public WizardPhotovoltaic[] getPVTPhotovoltaics() {
        WizardPhotovoltaic[] result = new WizardPhotovoltaic[mPVTCollectorList.size()];
        int index = 0;
        for (PVTCollectorAdapter pa : mPVTCollectorList) {
            result[index++] = pa;
        }
        return result;
    }
    public WizardCollector[] getPVTCollectors() {
        WizardCollector[] result = new WizardCollector[mPVTCollectorList.size()];
        int index = 0;
        for (PVTCollectorAdapter pa : mPVTCollectorList) {
            result[index++] = pa;
        }
        return result;
    }
    public WizardCollector[] getCollectors() {
        WizardCollector[] result = new WizardCollector[mCollectorList.size()];
        int index = 0;
        for (CollectorAdapter ca : mCollectorList) {
            result[index++] = ca;
        }
        return result;
    }
    public WizardPool[] getPools() {
        WizardPool[] result = new WizardPool[mPoolList.size()];
        int index = 0;
        for (PoolAdapter pool : mPoolList) {
            result[index++] = pool;
        }
        return result;
    }
    public WizardCollector getPrimaryCollector() {
        // PVT collectors take precedence: with one PVT and two plain collectors, the PVT adapter
        // is returned; null when neither list has entries.
        if(getPVTCollectors().length>0)return getPVTCollectors()[0];
        if(getCollectors().length>0)return getCollectors()[0];
        return null;
    }

    public WizardBurner getBurner() {
        return mBurner;
    }

    /**
     * Returns null for a sizing type with no mapped tank, including NotSpecified whenever some
     * tank declared a positive type.
     */
    public WizardTank getTank(TankSizingType tankSizingType) {
        return mTanksMap.get(tankSizingType);
    }

    public WizardBurner getAirWaterHeatPump() {
        return mAirWaterHeatPump;
    }

    /**
     * Typed as WizardBurner, which lets callers handle both heat pump kinds through one interface.
     */
    public WizardBurner getWaterWaterHeatPump() {
        return mWaterWaterHeatPump;
    }

    public WizardBorehole getBorehole() {
        return mBorehole;
    }

    public WizardGroundWaterProbe getGroundWaterProbe() {
        return mGroundWaterProbe;
    }

    public WizardBuildingZoneEnhanced getBuildingZoneEnhanced() {
        return mBuildingZoneEnhanced;
    }

    public WizardDomesticHotWater getDomesticHotWater() {
        return mDomesticHotWater;
    }

    public WizardColdWater getColdWater() {
        return mColdWater;
    }

    /**
     * Returns the live map, so changes by the caller affect which tanks save() writes.
     */
    public Map<TankSizingType, TankAdapter> getTanksMap() {
        return mTanksMap;
    }

    public void save() {
        // The template selection is saved before any component, ahead of the adapter values
        // written below.
        mTemplateSelector.save();

        mWizardLocation.save();
        mColdWater.save();
        for (PhotovoltaicAdapter photo : mPhotovoltaicList) {
            photo.save();
        }
        for (PVTCollectorAdapter collector : mPVTCollectorList) {
            collector.save();
        }
        for (CollectorAdapter collector : mCollectorList) {
            collector.save();
        }
        for (PoolAdapter pool : mPoolList) {
            pool.save();
        }
        
        // Single-valued components may be absent from the variant, so each is saved only when init
        // found one.
        if (mDomesticHotWater != null) {
            mDomesticHotWater.save();
        }
        if (mBurner != null) {
            mBurner.save();
        }
        if (mAirWaterHeatPump != null) {
            mAirWaterHeatPump.save();
        }
        if (mWaterWaterHeatPump != null) {
            mWaterWaterHeatPump.save();
        }
        if (mBorehole != null) {
            mBorehole.save();
        }
        if (mGroundWaterProbe != null) {
            mGroundWaterProbe.save();
        }
        if (mBuildingZoneEnhanced != null) {
            mBuildingZoneEnhanced.save();
        }

        // Only tanks present in the map are saved, which is either the sized tanks or the single
        // largest tank fallback.
        for (TankAdapter tankAdapter : mTanksMap.values()) {
            tankAdapter.save();
        }

        // Save settings at last.
        mAutoComponentSelection.saveSettings();
    }

    public Variant getVariant() {
        return mVariant;
    }

    /**
     * Reads the project from PS4Gui rather than from mVariant.
     */
    public Project getProject() {
        return PS4Gui.getProject();
    }

    public ValueChangeBroker getValueChangeBroker() {
        return mValueChangeBroker;
    }

    // ---- TemplateSelection ----

    public TemplateSelector getTemplateSelector() {
        return mTemplateSelector;
    }

    /**
     * Returns null unless the model was constructed in Classic mode.
     */
    public TemplateSelectorImplClassic getTemplateSelectorClassic() {
        return mTemplateSelectorClassic;
    }

    public TemplateSelectorImplFlipper getTemplateSelectorFlipper() {
        return mTemplateSelectorFlipper;
    }

    // ---- Estimators ----

    public CollectorSystemType getCollectorSystemType() {
        // Checks run in order, so hot water plus space heating wins even if pools also exist.
        if (getBuildingZoneEnhanced() != null && getDomesticHotWater() != null)        return CollectorSystemType.DomesticalHotWaterAndSpaceHeating;
        if (getDomesticHotWater() != null     && getPools().length > 0)                return CollectorSystemType.DomesticalHotWaterAndPool;
        if (getDomesticHotWater() != null     && getPools().length == 0)               return CollectorSystemType.DomesticalHotWater;
        if (getBuildingZoneEnhanced() != null  && getDomesticHotWater() == null)       return CollectorSystemType.SpaceHeating;
        // Reached when there is no hot water and no building zone, e.g. a variant with pools only
        // is still sized as domestic hot water.
        return CollectorSystemType.DomesticalHotWater;
    }

    public CollectorEstimator getCollectorEstimator() {
		EstimatorFactory factory = EstimatorFactory.getInstance();
		// The estimator depends on the system type derived above, the region type and the ordinal
		// of the user version.
		return factory.getCollectorEstimator(getCollectorSystemType(), 
				PS4Gui.getEstimatorRegionType(), 
				PS4Gui.getUserVersion().ordinal());
	}
    public AuxPowerEstimator getAuxPowerEstimator() {
        EstimatorFactory factory = EstimatorFactory.getInstance();
        return factory.getAuxPowerEstimator(getCollectorSystemType());
    }

    public TankEstimator getTankVolumeEstimator(TankSizingType iTankSizingType) {
        EstimatorFactory factory = EstimatorFactory.getInstance();
        return factory.getTankVolumeEstimator(iTankSizingType, PS4Gui.getUserVersion().ordinal());
    }

    /**
     * @return Auxilliary power in Watts.
     */
    public float getEstimatedAuxPower() {
        // Falls back to four inhabitants when the variant has no domestic hot water component.
        int inhabitants = getDomesticHotWater() != null ? getDomesticHotWater().getNumberOfPersons().intValue() : 4;
        float thermalPower = 0.0f;
        WizardBuildingZoneEnhanced bz = getBuildingZoneEnhanced();
        if (bz != null) {
            // Converts the heating power demand from Watts to kilowatts for the estimator; without
            // a building zone the thermal power stays 0.
            thermalPower = bz.getEstimatedHeatingPowerDemand() / 1000.0f; // unitize in [KiloWatts]
        }
        // The estimator result is scaled back by 1000, e.g. a returned 2.5 becomes 2500.
        return getAuxPowerEstimator().getAuxPower(inhabitants, thermalPower) * 1000.0f; // unitize in [Watts]
    }

    private float getYearlyHotwaterDemand() {
        // Default used when there is no hot water component, or when it has neither an enabled
        // profile nor a daily demand.
        float yearlyHotwaterDemand = 73;
        WizardDomesticHotWater dhw = getDomesticHotWater();

        if(dhw != null) {
            // The annual profile value is used only when profile hot water is enabled in the
            // appearance settings and the component itself has a profile.
            if(AppearanceFactory.getInstance().getAppearanceCharacteristic().isProfileHotwaterEnabled() && dhw.getHasProfile().getBoolean()) {
                yearlyHotwaterDemand = dhw.getAnnuallyHotWaterDemand().getFloatBaseUnit();
            } else if(dhw.getDailyHotWaterDemand() != null){
                // Scales the daily demand to a year and divides by 1000, e.g. a daily 200 gives
                // 200 * 365 / 1000 = 73.
                yearlyHotwaterDemand = dhw.getDailyHotWaterDemand().getFloatBaseUnit() * 365 / 1000;
            }
        }
        return yearlyHotwaterDemand;
    }

    /**
     * @return estimated number of modules.
     */
    public Integer getEstimatedNumberOfModules(EstimationType iEstimationType, float grossArea, float absorberArea, float tilt, float azimuth) {
        // Default radiation used if the location lookup throws; the failure is logged and
        // estimation continues.
        float radiation = 1000;
        try {
            radiation = getWizardLocation().getRadiation();
        } catch (Exception e) {
            // Only logs the stack trace; the default radiation of 1000 remains in place.
            sLog.severe(Swinger.getStackTraceString(e));
        }
        float yearlyHotwaterDemand = getYearlyHotwaterDemand();
        float specificSpaceHeatingPowerDemand = 0f;
        float estimatorHeatedArea = 0f;
        WizardBuildingZoneEnhanced bz = getBuildingZoneEnhanced();
        if (bz != null) {
            estimatorHeatedArea = bz.getEstimatorHeatedArea();
            // Guards the division, so a zone with zero heated area contributes a specific demand
            // of 0.
            if (estimatorHeatedArea > 0) {
                specificSpaceHeatingPowerDemand = bz.getEstimatorYearlyDemand() / bz.getEstimatorHeatedArea();
            }
        }

        // Sums length times width over all pools, e.g. pools of 10 x 4 and 8 x 3 give 40 + 24 =
        // 64.
        float poolCollectorArea = 0;
        for (WizardPool p : getPools()) {
            poolCollectorArea += p.getPoolLength().getFloatBaseUnit() * p.getPoolWidth().getFloatBaseUnit();
        }

        CollectorEstimator collectorEstimator = getCollectorEstimator();
        collectorEstimator.setEstimationType(iEstimationType);
        float estimatedCollectorSize = collectorEstimator.getCollectorSize(yearlyHotwaterDemand, specificSpaceHeatingPowerDemand, estimatorHeatedArea, getWizardLocation().getLatitude(), radiation, tilt, azimuth, poolCollectorArea);

        // The estimator reports which area its size refers to, so the module area passed in must
        // be the matching one.
        CollectorSizeType sizeType = collectorEstimator.getCollectorSizeType();
        float areaForModules = 0f;
        if (sizeType == CollectorSizeType.AbsorberArea) {
            areaForModules = absorberArea;
        } else {
            areaForModules = grossArea;
        }

        // Converts the estimated collector area into a module count using the area of one module
        // chosen above.
        return AbstractCollectorEstimator.getNumberOfModules(estimatedCollectorSize, areaForModules);
    }

    public float getEstimatedTankVolume(EstimationType type, float grossArea, float absorberArea, float collectorFactor, TankSizingType tankSizingType) {
        TankEstimator tankEstimator = getTankVolumeEstimator(tankSizingType);
        tankEstimator.setEstimationType(type);

        float areaForCollectors = 0f;
        // Like the collector estimate, the tank estimator decides whether absorber or gross area
        // is meant.
        if (tankEstimator.getCollectorSizeType() == CollectorSizeType.AbsorberArea) {
            areaForCollectors = absorberArea;
        } else {
            areaForCollectors = grossArea;
        }
        // collectorFactor scales the per-module area, e.g. gross area 2.5 with a factor of 6 gives
        // 15 as collector area.
        return tankEstimator.getTankVolume(areaForCollectors * collectorFactor, getYearlyHotwaterDemand());
    }

    // ---- Automatic Component Selection ----
    public WizardAutoComponentSelection getAutoComponentSelection() {
        return mAutoComponentSelection;
    }

    // Applies an automated component selection for pipes, solar and pool plate heat exchangers and burners.
    // It assumes that the pool plate heat exchanger belongs to the system with the primary collector.
    public void applyAutoComponentSelection() {
        // Without any collector there is nothing to size from, so the method returns without
        // changing any component.
        WizardCollector primaryCollector = getPrimaryCollector();
        if (primaryCollector == null) return;

        // Both sizing inputs come from the primary collector's own values, not from the model's
        // getEstimatedAuxPower.
        float nModules = primaryCollector.getNumberOfModules().getFloatBaseUnit();
        float powerInW = primaryCollector.getEstimatedAuxPower().getFloatBaseUnit();
        mAutoComponentSelection.selectPipes((Collector)primaryCollector.getProjectElement(), nModules, primaryCollector.getGrossArea());
        mAutoComponentSelection.selectSolarPlateHeatExchanger((Collector)primaryCollector.getProjectElement(), nModules, primaryCollector.getAbsorberArea());
        // Only the first pool gets a plate heat exchanger, sized from the primary collector's
        // modules and absorber area.
        if (!mPoolList.isEmpty()) {
            mAutoComponentSelection.selectPoolPlateHeatExchanger((Pool)mPoolList.get(0).getProjectElement(), nModules, primaryCollector.getAbsorberArea());
        }
        if (mBurner != null) {
            // The collector's auxiliary power is passed in kilowatts, e.g. 3000 becomes 3.0.
            mAutoComponentSelection.selectBurner((Burner)mBurner.getProjectElement(), powerInW / 1000.0f);
        }
    }

    //------------------------------------------------------------------------------------------------
}
