/*
 * Builds the wizard's editable model of one project variant and connects it to the estimators that
 * size collectors, tanks and auxiliary power. The constructor creates the pieces that live as long
 * as the model (location, cold water, value-change broker, template selector, auto component
 * selection), and init then scans a variant's elements and wraps each recognised one in an
 * adapter. Kinds that can occur several times (photovoltaic, PVT, collectors, pools) are kept in
 * lists, most others take only the first match, and tanks are keyed by their sizing type. save and
 * cancel pass through to every adapter that exists, so init must have run before either is called.
 * The estimate methods read the current adapters and location to fill argument objects for the
 * external estimator library.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Model;

import ch.spf.PS4Component.Borehole;
import ch.spf.PS4Component.BuildingZoneEnhanced;
import ch.spf.PS4Component.Burner;
import ch.spf.PS4Component.Collector;
import ch.spf.PS4Component.Convector;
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
import ch.spf.PS4Gui.Wizard2.Model.Adapters.ConvectorAdapter;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.DomesticHotWaterAdapter;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.GroundWaterProbeAdapter;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.LocationAdapter;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.PVTCollectorAdapter;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.PhotovoltaicAdapter;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.PoolAdapter;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.SIA384DataAdapter;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.TankAdapter;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.WWHeatPumpAdapter;
import ch.spf.PS4Gui.Wizard2.Model.ValueChangeBroker;
import ch.spf.PS4Gui.Wizard2.Model.ValueChangeBrokerImpl;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardBorehole;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardBuildingZoneEnhanced;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardBurner;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardColdWater;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardCollector;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardConvector;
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
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.fluid.SimulationTime;

import com.telralix.commons.estimator.AuxPower.AuxPowerEstimator;
import com.telralix.commons.estimator.AuxPower.AuxPowerEstimatorFactory;
import com.telralix.commons.estimator.CollectorSize.AbstractCollectorEstimator;
import com.telralix.commons.estimator.CollectorSize.CollectorEstimator;
import com.telralix.commons.estimator.CollectorSize.CollectorEstimatorArguments;
import com.telralix.commons.estimator.CollectorSize.CollectorEstimatorFactory;
import com.telralix.commons.estimator.CollectorSize.CollectorSizeType;
import com.telralix.commons.estimator.ConsumerType;
import com.telralix.commons.estimator.EstimationType;
import com.telralix.commons.estimator.TankVolume.TankEstimator;
import com.telralix.commons.estimator.TankVolume.TankEstimatorArguments;
import com.telralix.commons.estimator.TankVolume.TankEstimatorFactory;
import com.telralix.commons.estimator.TankVolume.TankSizingType;
import com.telralix.commons.estimator.borehole.BoreholeEstimator;
import com.telralix.commons.estimator.borehole.SIA384.SIA384BoreholeEstimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

public class TemplateWizardModel
{
    /**
     * Used only to report a failure while reading the location radiation in
     * getEstimatedNumberOfModules.
     */
    static Logger sLog = Logger.getLogger(TemplateWizardModel.class.getName());

    /**
     * Variant from the last init call; null until init runs.
     */
    private Variant mVariant ;
    
    /**
     * Created once in the constructor and kept across init calls, unlike the component adapters
     * that init rebuilds.
     */
    private WizardLocation mWizardLocation;

    /**
     * Filled together with mPhotovoltaicList, so a lookup by UUID and a lookup by list position
     * give the same adapter.
     */
    private Map<UUID, PhotovoltaicAdapter> mPhotovoltaicMap ;
    private List<PhotovoltaicAdapter> mPhotovoltaicList ;
    private List<PVTCollectorAdapter> mPVTCollectorList ;
    private List<CollectorAdapter> mCollectorList ;
    private List<PoolAdapter> mPoolList ;
    /**
     * First element that is a Burner and is named "Burner" or "BurnerAdvanced"; null when the
     * variant has none.
     */
    private BurnerAdapter mBurner;
    /**
     * First Burner element named "HeatPump", wrapped in the same adapter type as the burner.
     */
    private BurnerAdapter mAirWaterHeatPump;
    private WWHeatPumpAdapter mWaterWaterHeatPump;
    private BoreholeAdapter mBorehole;
    private GroundWaterProbeAdapter mGroundWaterProbe;
    private BuildingZoneEnhancedAdapter mBuildingZoneEnhanced;
    private ConvectorAdapter mConvector;
    private DomesticHotWaterAdapter mDomesticHotWater;
    private ColdWaterAdapter mColdWater;

    /**
     * At most one adapter per sizing type; when two tanks share a type, the one met later in the
     * variant replaces the earlier one.
     */
    private Map<TankSizingType, TankAdapter> mTanksMap ;

    /**
     * Active selector for the chosen mode; the flipper and classic fields below also hold it in
     * those modes so callers can reach the concrete type, and are null otherwise.
     */
    private TemplateSelector mTemplateSelector;
    private TemplateSelectorImplFlipper mTemplateSelectorFlipper;
    private TemplateSelectorImplClassic mTemplateSelectorClassic;

    /**
     * Last photovoltaic adapter built by init; it is not reset at the start of init.
     */
    private PhotovoltaicAdapter mPhotovoltaicAdapter = null;
    
    private WizardAutoComponentSelection mAutoComponentSelection;
    
    private ValueChangeBroker mValueChangeBroker;
    
    /**
     * Only stored here; callers set and read it.
     */
    private boolean mIsModelInitialized = false;
    
    /**
     * Recomputed by each init and read by getEstimatedAuxPower to choose between the SIA 384 heat
     * pump estimator and the aux power estimator.
     */
    private boolean mSIA384BoreholeWizardEnabled;
    
	public TemplateWizardModel(TemplateWizard.TemplateSelectionMode pMode)
    {
    	// The broker is created before the location and cold water adapters are built, so it is
    	// already set if they reach it through this model during construction.
    	mValueChangeBroker = new ValueChangeBrokerImpl();
        mWizardLocation = new LocationAdapter(this);
        mWizardLocation.init();

        mColdWater = new ColdWaterAdapter(this);
        mColdWater.init();
        
        mPhotovoltaicMap = new HashMap<>();
        mPhotovoltaicList = new ArrayList<>();
        mPVTCollectorList = new ArrayList<>();
    	mCollectorList = new ArrayList<>();
    	mPoolList = new ArrayList<>();

        // In Combino mode only mTemplateSelector is set, so getTemplateSelectorClassic and
        // getTemplateSelectorFlipper return null.
        if (pMode ==  TemplateWizard.TemplateSelectionMode.Combino) {
        	mTemplateSelector = new TemplateSelectorImplCombino(this);
	    } else if (pMode ==  TemplateWizard.TemplateSelectionMode.Flipper) {
	        mTemplateSelectorFlipper = new TemplateSelectorImplFlipper(this);
	        mTemplateSelector = mTemplateSelectorFlipper;
	    } else if (pMode ==  TemplateWizard.TemplateSelectionMode.Classic) {
	        mTemplateSelectorClassic = new TemplateSelectorImplClassic(this);
	        mTemplateSelector = mTemplateSelectorClassic;
	    }
        
    	mAutoComponentSelection = new WizardAutoComponentSelection();
    	
    	mTanksMap = new HashMap<> ();
    }

    /**
     * Resets all per-variant state, then makes three passes over the variant elements: single
     * components and pools, then collectors, then tanks.
     */
    public void init(Variant pVariant)
    {
    	mVariant = pVariant;
    	mPhotovoltaicMap.clear();
        mPhotovoltaicList.clear();
        mPVTCollectorList.clear();
    	mCollectorList.clear();
    	mPoolList.clear();

    	// Reset here because it is only ever assigned inside the borehole branch below; a variant
    	// without a borehole must not keep the value from the previous one.
    	mSIA384BoreholeWizardEnabled = false;

    	mBurner  = null;
    	mAirWaterHeatPump = null;  //Burner data parameters used for additional heat pump
    	mWaterWaterHeatPump = null;	
    	mBorehole = null;
    	mGroundWaterProbe = null;
    	mBuildingZoneEnhanced = null;
    	mConvector = null;
    	mDomesticHotWater = null; 	
    	mTanksMap.clear();
        // The null checks make each single-component field take the first matching element; later
        // matches are ignored.
        for(VariantElement element : pVariant.getVariantElementList())
        {  //create the model for each component
            if (element instanceof Photovoltaic) {
                // Only photovoltaic elements named exactly "Photovoltaic" get an adapter; other
                // Photovoltaic elements are not shown in the wizard.
                if (element.getName().equals("Photovoltaic"))
                {
                    mPhotovoltaicAdapter = new PhotovoltaicAdapter( this );
                    mPhotovoltaicAdapter.init ( element );
                    mPhotovoltaicList.add(mPhotovoltaicAdapter);
                    mPhotovoltaicMap.put(element.getUUID(), mPhotovoltaicAdapter);

                }
            }
        	// Every pool gets an adapter, unlike the single-instance components.
        	if (element instanceof Pool) {
                PoolAdapter poolAdapter = new PoolAdapter(this);
                poolAdapter.init( element );
                mPoolList.add(poolAdapter);
            }
        	if ((element instanceof Burner) && ((element.getName().equals("Burner") || 
                    element.getName().equals("BurnerAdvanced"))) && mBurner == null) {
                mBurner = new BurnerAdapter ( this );
                mBurner.init(element);
            }
        	// The name distinguishes the air-water heat pump from the burner, since both are
        	// Burner elements.
        	if ((element instanceof Burner)&& (element.getName().equals("HeatPump")) && mAirWaterHeatPump == null) {
        		mAirWaterHeatPump = new BurnerAdapter ( this );
                mAirWaterHeatPump.init(element);
            }
        	if (element instanceof WWHeatPump && mWaterWaterHeatPump == null) {
        		mWaterWaterHeatPump = new WWHeatPumpAdapter ( this );
                mWaterWaterHeatPump.init(element);
            }
            // The SIA 384 check reads the variant's own lists rather than the adapters built in
            // this loop, so it does not depend on where the borehole sits in the element order.
            if ((element instanceof Borehole)&& (mBorehole == null)) {
            	if(AppearanceFactory.getInstance().getAppearanceCharacteristic().isWizard2SIA384Enabled()){
            		// test if borehole Wizard data can be displayed
            		if(mVariant.getBuildingZoneEnhanced().isEmpty() || mVariant.getConvectors().isEmpty() || mVariant.getWaterHeatpumps().isEmpty()){
	            		// For example, a variant with a building zone and convectors but no water
	            		// heat pump leaves the SIA 384 borehole wizard disabled.
	            		mSIA384BoreholeWizardEnabled = false;
	            	}else{
	            		mSIA384BoreholeWizardEnabled = true;
	            	}
            	}


            	mBorehole = new BoreholeAdapter ( this );
                mBorehole.init(element);
            }
        	if (element instanceof GroundWaterProbe && (mGroundWaterProbe == null)) {
        		mGroundWaterProbe = new GroundWaterProbeAdapter ( this );
                mGroundWaterProbe.init(element);
            }
        	if(element instanceof BuildingZoneEnhanced && (mBuildingZoneEnhanced == null)) {
        			mBuildingZoneEnhanced = new BuildingZoneEnhancedAdapter ( this );
        			mBuildingZoneEnhanced.init(element);
        	}
        	if(element instanceof Convector && (mConvector == null)) {
    			mConvector = new ConvectorAdapter ( this );
    			mConvector.init(element);
        	}
        	if (element instanceof DomesticHotWater && (mDomesticHotWater == null)) {
        		mDomesticHotWater = new DomesticHotWaterAdapter ( this );
        		mDomesticHotWater.init(element);
        	}
        }
        // Collectors get their own pass after all single components have been set up.
        for(VariantElement component : pVariant.getVariantElementList())
        {
            if (component instanceof PVTCollector)
            {
            	PVTCollectorAdapter adapter = new PVTCollectorAdapter( this );
            	adapter.setModel(this);
                adapter.init (component);
                mPVTCollectorList.add(adapter);

            }
            if (component instanceof Collector) {
                CollectorAdapter adapter = new CollectorAdapter(this);
                adapter.init(component);
                mCollectorList.add(adapter);
            }
        }
        // Tracks the tank with the largest "Tank.Volume"; on equal volumes the earlier tank is
        // kept because the comparison is strict.
        Tank firstTank = null;
        for (VariantElement element : pVariant.getVariantElementList()) {
            if (element instanceof Tank) {
                Tank tank = (Tank) element;
                if (firstTank == null) {
                    firstTank = tank;
                }
                else {
                	if(tank.getFloatBaseUnit("Tank.Volume") > firstTank.getFloatBaseUnit("Tank.Volume")){
                		firstTank = tank;
                	}
                }

            	// The sizing type is stored as an enum ordinal, and 0 is treated as unset; for
            	// example an ordinal of 2 selects TankSizingType.values()[2].
            	int ordinal = tank.getInt("SizingType");
            	if (ordinal > 0) {
            		TankSizingType type = TankSizingType.values()[ordinal];
            		TankAdapter tankAdapter = new TankAdapter(this);
                    tankAdapter.init(element);
                    mTanksMap.put(type, tankAdapter);
            	}
            }
        }

        // if no tank has a SizingType set, the largest tank
        // is handled as the primary tank
        if (firstTank != null && mTanksMap.isEmpty()) {
    		TankAdapter tankAdapter = new TankAdapter(this);
            tankAdapter.init(firstTank);
            // Example: two tanks of volume 500 and 800, both with SizingType 0, leave the map
            // empty after the loop, so the 800 tank is stored under NotSpecified.
            mTanksMap.put(TankSizingType.NotSpecified, tankAdapter);
        }
    }

    
    public void setIsModelInitialized (boolean pValue)
    {
    	mIsModelInitialized = pValue;
    }
    
    public boolean getIsModelInitialized()
    {
    	return mIsModelInitialized;
    }
    
    public WizardLocation getWizardLocation()
    {
        return mWizardLocation;
    }

    /**
     * Returns null for an unknown UUID or before init.
     */
    public PhotovoltaicAdapter getPhotovoltaicAdapterIdentifiedBy(UUID pPhotovoltaicUUID)
    {
        return mPhotovoltaicMap.get(pPhotovoltaicUUID);
    }
    
    /**
     * Returns -1 when the adapter is not in the list.
     */
    public int getIndexOf ( PhotovoltaicAdapter pAdapter)
    {
    	return mPhotovoltaicList.indexOf(pAdapter);
    }

    /**
     * Returns a new array in list order on each call, so changes to the array do not affect the
     * model's list.
     */
    public WizardPhotovoltaic[] getPhotovoltaics()
    {
        WizardPhotovoltaic[] photovoltaics = new WizardPhotovoltaic[mPhotovoltaicList.size()];
        int i = 0;
        for(WizardPhotovoltaic element : mPhotovoltaicList)
            photovoltaics[i++] = element;
        return photovoltaics;
    }
    
    /**
     * Views the PVT adapters as photovoltaics in the same order as getPVTCollectors, so index i
     * refers to the same element in both arrays.
     */
    public WizardPhotovoltaic[] getPVTPhotovoltaics()
    {
        WizardPhotovoltaic[] photovoltaics = new WizardPhotovoltaic[mPVTCollectorList.size()];
        int i = 0;
        for(WizardPhotovoltaic element : mPVTCollectorList)
            photovoltaics[i++] = element;
        return photovoltaics;
    }
    
    
    public WizardCollector[] getPVTCollectors()
    {
        WizardCollector[] collectors = new WizardCollector[mPVTCollectorList.size()];
        int i = 0;
        for(WizardCollector element : mPVTCollectorList)
        	collectors[i++] = element;
        return collectors;
    }
    
    
    public WizardCollector[] getCollectors()
    {
        WizardCollector[] collectors = new WizardCollector[mCollectorList.size()];
        int i = 0;
        for(WizardCollector element : mCollectorList)
            collectors[i++] = element;
        return collectors;
    }
    
    public WizardPool[] getPools()
    {
    	WizardPool [] pools = new WizardPool[mPoolList.size()];
    	int i = 0;
    	for (WizardPool pool : mPoolList)
    		pools[i++] = pool;
    	return pools;
    }
    
    /**
     * PVT collectors take precedence over plain collectors; null when the variant has neither,
     * which makes applyAutoComponentSelection do nothing.
     */
    public WizardCollector getPrimaryCollector()
    {
    	if (getPVTCollectors().length > 0 ) return getPVTCollectors()[0];
    	if (getCollectors().length > 0) return getCollectors()[0];
    	return null;
    }

    public WizardBurner getBurner()
    {
        return mBurner;
    }
    
    /**
     * Returns null when no tank has this sizing type; when no tank had a sizing type, only
     * NotSpecified finds a tank.
     */
    public WizardTank getTank(TankSizingType type)
    {
        return mTanksMap.get(type);
    }

    //Burner data parameters used for additional heat pump
    public WizardBurner getAirWaterHeatPump()
    {
    	return mAirWaterHeatPump;
    }
    
    public WizardBurner getWaterWaterHeatPump()
    {
    	return mWaterWaterHeatPump;
    }
    
    public WizardBorehole getBorehole()
    {
    	return mBorehole;
    }
    
    public WizardGroundWaterProbe getGroundWaterProbe()
    {
    	return mGroundWaterProbe; 
    }
    
    public WizardBuildingZoneEnhanced getBuildingZoneEnhanced()
    {
    	return mBuildingZoneEnhanced;
    }
    
    public WizardConvector getConvector()
    {
    	return mConvector;
    }
    
    public WizardDomesticHotWater getDomesticHotWater()
    {
    	return mDomesticHotWater;
    }
    
    public WizardColdWater getColdWater()
    {
    	return mColdWater;
    }        
    
    /**
     * Returns the live map, so changes made through it also change what save and cancel iterate.
     */
    public Map<TankSizingType, TankAdapter>getTanksMap()
    {
        return mTanksMap;
    }


    /**
     * True only if init found a Borehole element.
     */
    public boolean hasBorehole() { return getBorehole() != null; }
    
    /**
     * Location and cold water are always saved because the constructor creates them; the optional
     * components are saved only if init found them; tanks come last, followed by the auto
     * component selection settings.
     */
    public void save()
    {
        // The template selector is saved before any component adapter.
        mTemplateSelector.save();
        mWizardLocation.save();
        mColdWater.save();
        
        for (PhotovoltaicAdapter adapter : mPhotovoltaicList)
        {
            adapter.save();
           
        }
        for (PVTCollectorAdapter adapter : mPVTCollectorList)
        {
            adapter.save();
        }
        for (CollectorAdapter adapter : mCollectorList)
        {
        	adapter.save();
        }
        for (PoolAdapter adapter : mPoolList) {
        	adapter.save();
        }
    	if(mDomesticHotWater != null){
    		mDomesticHotWater.save();
    	}

    	//Burner data parameters used for additional heat pump
    	if(mBurner != null){
    		mBurner.save();
    	}
        if(mAirWaterHeatPump != null){
        	mAirWaterHeatPump.save();
        }
        //WWHeatPump data parameters used for additional heat pump
        if(mWaterWaterHeatPump != null){
        	mWaterWaterHeatPump.save();
        }
    	if(mBorehole != null){
    		mBorehole.save();
    	}
    	if(mGroundWaterProbe != null){
    		mGroundWaterProbe.save();
    	}
    	if (mBuildingZoneEnhanced != null) {
    		mBuildingZoneEnhanced.save();
    	}
       if (mConvector != null) {
    		mConvector.save();
      }
      
    	for (TankAdapter adapter : mTanksMap.values()) {
            adapter.save();
        }
        mAutoComponentSelection.saveSettings();
    }
    
    /**
     * Undoes pending edits in the same component order as save, but leaves the template selector
     * and the auto component selection untouched.
     */
    public void cancel()
    {
    	mWizardLocation.cancel();
    	mColdWater.cancel();
        for (PhotovoltaicAdapter adapter : mPhotovoltaicList) {
            adapter.cancel();
        }
        for (PVTCollectorAdapter adapter : mPVTCollectorList) {
        	adapter.cancel();
        }
        for (CollectorAdapter adapter : mCollectorList) {
        	adapter.cancel();
        }
        for (PoolAdapter adapter : mPoolList) {
        	adapter.cancel();
        }
    	if(mDomesticHotWater != null){
    		mDomesticHotWater.cancel();
    	}

    	//Burner data parameters used for additional heat pump
    	if(mBurner != null){
    		mBurner.cancel();
    	}
        if(mAirWaterHeatPump != null){
        	mAirWaterHeatPump.cancel();
        }
        //WWHeatPump data parameters used for additional heat pump
        if(mWaterWaterHeatPump != null){
        	mWaterWaterHeatPump.cancel();
        }        
    	if(mBorehole != null){
    		mBorehole.cancel();
    	}
    	if(mGroundWaterProbe != null){
    		mGroundWaterProbe.cancel();
    	}
    	if (mBuildingZoneEnhanced != null) {
    		mBuildingZoneEnhanced.cancel();
    	}
      if (mConvector != null) {
    		mConvector.cancel();
      }
      
    	for (TankAdapter adapter : mTanksMap.values()) {
            adapter.cancel();
        }
    }
    
    public Variant getVariant() { return mVariant; }
    /**
     * Taken from the application-wide PS4Gui state, not from the variant.
     */
    public Project getProject() { return PS4Gui.getProject(); }
    
    public ValueChangeBroker getValueChangeBroker() { return mValueChangeBroker; }
    
    public TemplateSelector getTemplateSelector()
    {
    	return mTemplateSelector;
    }
 
    
    public TemplateSelectorImplClassic getTemplateSelectorClassic()
    {
    	return mTemplateSelectorClassic;
    }
        
    public TemplateSelectorImplFlipper getTemplateSelectorFlipper()
    {
    	return mTemplateSelectorFlipper;
    }
    
    /**
     * Derives the consumer type from which consumers exist: domestic hot water, a building zone,
     * and at least one pool; when the library returns null for a combination, DomesticHotWater is
     * used.
     */
    public ConsumerType getConsumerType() {
    	ConsumerType consumerType = ConsumerType.getConsumerType(
    			getDomesticHotWater() != null, getBuildingZoneEnhanced() != null, getPools().length > 0);
    	if (consumerType == null) {
    		consumerType = ConsumerType.DomesticHotWater;
    	}
    	return consumerType;
    }

	/**
	 * The estimator depends on the consumer type, the region type and the user version ordinal, so
	 * it can change after init with a different variant.
	 */
	public CollectorEstimator getCollectorEstimator() {
		CollectorEstimatorFactory ctorFactory = CollectorEstimatorFactory.getInstance();
		return ctorFactory.getCollectorEstimator(
				getConsumerType(), PS4Gui.getEstimatorRegionType(), PS4Gui.getUserVersion().ordinal());
	}

    public AuxPowerEstimator getAuxPowerEstimator() {
    	return AuxPowerEstimatorFactory.getInstance().getAuxPowerEstimator(getConsumerType());
    }

	public TankEstimator getTankVolumeEstimator(TankSizingType tankSizingType) {
		TankEstimatorFactory tankFactory = TankEstimatorFactory.getInstance();
		return tankFactory.getTankVolumeEstimator(tankSizingType,
				getConsumerType(), PS4Gui.getUserVersion().ordinal(), PS4Gui.getEstimatorRegionType());
	}

	/**
	 * Converts the building zone heating demand to kW (12000 becomes 12) for the estimators and
	 * scales the result back by 1000, so the returned value is in the zone's original unit.
	 */
	public float getEstimatedAuxPower() {
		float heatDemand = 0.0f;  //[kW]
		WizardBuildingZoneEnhanced wBZE = getBuildingZoneEnhanced();
		if(wBZE != null) {
			heatDemand = wBZE.getEstimatedHeatingPowerDemand() / 1000.0f;
		}
        //Estimate HpPower
        float hpPower;
        // When the flag is true, init found a borehole, so mBorehole is set here.
        if(mSIA384BoreholeWizardEnabled){
	        float hotWaterDemand = 0.0f;
	        if(getDomesticHotWater() != null){
	        	hotWaterDemand = mDomesticHotWater.getEstimatedHotWaterDemand().getFloatBaseUnit();
	        }
        	hpPower = mBorehole.getSIA384DataAdapter().getHpPowerEstimator().getHPPower(heatDemand, hotWaterDemand);
        }else{
        	// Default number of persons when there is no domestic hot water.
        	int persons = 4;
        	if(getDomesticHotWater() != null) {
        		persons = getDomesticHotWater().getNumberOfPersons().intValue();
        	}
        	hpPower = getAuxPowerEstimator().getAuxPower(persons, heatDemand );
        }
		return hpPower * 1000.0f;
	}
	
	/**
	 * The hot water profile takes precedence when the appearance enables it and the profile flag
	 * is set; otherwise a daily demand is scaled to a year; otherwise the default is used.
	 */
	private float getYearlyHotwaterDemand() {
		// The default of 73 equals the noted 200 l/day over 365 days in m³ (0.2 × 365).
		float yearlyHotwaterDemand = 73.0f;  // 200l/day
		WizardDomesticHotWater wDom = getDomesticHotWater();
		if (wDom != null) {
			if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isProfileHotwaterEnabled() && wDom.getHasProfile().getBoolean()) {  // the profile takes precedence
				yearlyHotwaterDemand = wDom.getAnnuallyHotWaterDemand().getFloatBaseUnit();
			} else if (wDom.getDailyHotWaterDemand() != null){
				float dailyDemand = wDom.getDailyHotWaterDemand().getFloatBaseUnit();
				// Example: a daily demand of 200 gives 200 × DAYS_PER_YEAR / M3_LITER.
				yearlyHotwaterDemand=dailyDemand * SimulationTime.DAYS_PER_YEAR / ProjectElement.M3_LITER; //in [m³/year]
			}
		}
		return yearlyHotwaterDemand;
	}

    /**
     * Collects location, hot water, heating and pool data into the estimator arguments, asks for a
     * total collector size, and divides it into modules of the given size.
     */
    public Integer getEstimatedNumberOfModules(EstimationType estimationType, float grossArea,
    		float absorberArea, float tiltAngle, float orientation, int collectorNumberOfSeries) {
    	CollectorEstimatorArguments args = new CollectorEstimatorArguments();
    	args.setLatitude(getWizardLocation().getLatitude());
    	args.setTiltAngle(tiltAngle);
    	args.setOrientation(orientation);
    	// If reading the radiation fails, the error is logged and the estimate continues without
    	// the radiation value.
    	try {
			args.setRadiation(getWizardLocation().getRadiation());
		} catch (Exception e) {
			sLog.severe(Swinger.getStackTraceString(e));
		}

    	args.setDhwVolumeDemand(getYearlyHotwaterDemand());

		WizardBuildingZoneEnhanced wBZE = getBuildingZoneEnhanced();
		if(wBZE != null){
			args.setHeatedArea(wBZE.getEstimatorHeatedArea());
			// The heating demand per area is set only for a positive heated area, which avoids a
			// division by zero.
			if (args.getHeatedArea() > 0) {
				args.setShEnergyDemand(wBZE.getEstimatorYearlyDemand()  / args.getHeatedArea());
			}
		}
		float poolArea = 0.0f;
        for(WizardPool pool : getPools()) {
			// Pool areas are summed; for example pools of 10×4 and 5×3 give a pool area of 55.
			poolArea += pool.getPoolLength().getFloatBaseUnit() * pool.getPoolWidth().getFloatBaseUnit();
        }
    	args.setPoolArea(poolArea);	

		CollectorEstimator collectorEstimator = getCollectorEstimator();
		collectorEstimator.setEstimationType(estimationType);

		float calculatedCollectorSize = collectorEstimator.getCollectorSize(args);

		float collectorSize = 0.0f;
		// The estimator decides whether its size is in absorber or gross area, so the module area
		// must be given in the same measure.
		if (collectorEstimator.getCollectorSizeType() == CollectorSizeType.AbsorberArea) {
			collectorSize = absorberArea;
		} else {
			collectorSize = grossArea;
		}

		int numberOfModules =  AbstractCollectorEstimator.getNumberOfModules(calculatedCollectorSize, collectorSize);
		
		if (collectorNumberOfSeries > 1) {
			// Example: 10 modules in 3 series gives round(3.33) = 3; a series count of 1 or less
			// leaves the count unchanged.
			numberOfModules = Math.round((float) numberOfModules / (float) collectorNumberOfSeries);
		}

		return numberOfModules;
	}
    
    /**
     * Sizes a tank from the total collector area and the yearly hot water demand, using the
     * estimator for the requested sizing type.
     */
    public float getEstimatedTankVolume(EstimationType estimationType, float grossArea,
    		float absorberArea, float numberOfModules, TankSizingType tankSizingType) {
		TankEstimator tankVolumeEstimator = getTankVolumeEstimator(tankSizingType);
	
		tankVolumeEstimator.setEstimationType(estimationType);

    	float collectorSize = 0.0f;
    	if (tankVolumeEstimator.getCollectorSizeType() == CollectorSizeType.AbsorberArea) {
    		collectorSize = absorberArea;
    	} else {
    		collectorSize = grossArea;
    	}

    	TankEstimatorArguments args = new TankEstimatorArguments();
		// The total area is the per-module area times the module count, e.g. 2.0 × 6 = 12.
		args.setCollectorArea(collectorSize * numberOfModules);

		args.setDhwVolumeDemand(getYearlyHotwaterDemand());

		float volume = tankVolumeEstimator.getTankVolume(args);   
		 	  
		return volume;
	}
    
    public WizardAutoComponentSelection getAutoComponentSelection(){
    	return mAutoComponentSelection;
    }
    
    /**
     * Requires a primary collector and uses its current module count and estimated aux power to
     * select pipes, heat exchangers and the burner.
     */
    public void applyAutoComponentSelection (){
    	WizardCollector collector = getPrimaryCollector();
    	if (collector == null) return;
    	
    	float nbModules = collector.getNumberOfModules().getFloatBaseUnit();
    	float auxPower = collector.getEstimatedAuxPower().getFloatBaseUnit();
    	
    	mAutoComponentSelection.selectPipes((Collector)collector.getProjectElement(), nbModules, collector.getGrossArea());
    	mAutoComponentSelection.selectSolarPlateHeatExchanger( 
    			(Collector)collector.getProjectElement(), nbModules, collector.getAbsorberArea());
    	if (!mPoolList.isEmpty()) {
    		// Only the first pool is given a plate heat exchanger.
    		mAutoComponentSelection.selectPoolPlateHeatExchanger( 
        			(Pool)mPoolList.get(0).getProjectElement(), nbModules, collector.getAbsorberArea());
    	}
    	if (mBurner != null) {
    		mAutoComponentSelection.selectBurner(
    				(Burner)mBurner.getProjectElement(), auxPower / 1000.0f);
    	}
    }

	/**
	 * Uses the demands the user entered in the SIA 384 data rather than the estimated ones;
	 * requires a borehole, since mBorehole is read directly.
	 */
	public float getEstimatedHpPowerForSIA384UserInputs(){
		SIA384DataAdapter adap = mBorehole.getSIA384DataAdapter();
		float power = adap.getHpPowerEstimator().getHPPower(
					adap.getBuildingDemandUser().getFloatBaseUnit(),
					adap.getAddDemandUser().getFloatBaseUnit());
		return power;
	}
	

	/**
	 * Chooses the climate area from the location's south flag and passes it with the altitude to
	 * get the normative heating operating time.
	 */
	public int getEstimatedNormHpOpTimeSIA384(){
		SIA384BoreholeEstimator estimator = new SIA384BoreholeEstimator();
		BoreholeEstimator.ClimateArea pCA;
		if(mWizardLocation.isCHSouth()){
			pCA = BoreholeEstimator.ClimateArea.AlpenSuedSeite;
		}else {
			pCA = BoreholeEstimator.ClimateArea.AlpenNordSeite;
		}
		return estimator.getEstimatedNormOpTimeHeating(mWizardLocation.getAltitude(), 
				pCA);
	}

	/**
	 * Reflects the last init; false before init runs.
	 */
	public boolean isSIA384BoreholeWizardEnabled() {
		return mSIA384BoreholeWizardEnabled;
	}
	
}
