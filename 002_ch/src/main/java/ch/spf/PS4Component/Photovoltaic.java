/*
 * Couples a table-driven photovoltaic component to a grid-connected PV series model and turns the
 * model's output into displayed results. build and synchronizePvModel copy the component's
 * properties into the model: the catalog module, one inverter per layout, and the strings per MPP
 * tracker. initializePvModel then attaches weather data derived from the exterior environment. In
 * warm-up timesteps the model is computed and its results are stored in display properties;
 * terminateTimestep writes them out, and terminateSimulation derives monthly, seasonal and yearly
 * figures and raises warnings. actualise keeps module count, gross area and nominal power
 * consistent and sets which fields can be edited, and readObject converts properties from older
 * files. mPvModel is created only in build or synchronizePvModel, so one of them must run before
 * the simulation callbacks.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.LicenseUserException;
import ch.spf.PS4Project.UserException.MeteoUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.UserWarning.SimulationUserWarning;
import ch.spf.PS4Project.VersionNumber;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.photovoltaic.model.components.field.PvGeneratorFieldParams;
import ch.spf.photovoltaic.model.components.gridConnected.PvGridConnected;
import ch.spf.photovoltaic.model.components.gridConnected.PvGridConnectedParams;
import ch.spf.photovoltaic.model.components.gridConnected.PvTrackedGeneratorField;
import ch.spf.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;
import ch.spf.photovoltaic.model.components.inverter.PvInverterTypeParams;
import ch.spf.photovoltaic.model.components.inverter.PvTrackerTypeParams;
import ch.spf.photovoltaic.model.components.module.PvModule;
import ch.spf.photovoltaic.model.components.module.PvModuleRearVentilation;
import ch.spf.photovoltaic.model.components.module.PvModuleType;
import ch.spf.photovoltaic.model.components.module.PvModuleTypeParams;
import ch.spf.photovoltaic.model.components.module.PvModuleUserParams;
import ch.spf.photovoltaic.model.exceptions.InvalidNumberOfPortsException;
import ch.spf.photovoltaic.model.exceptions.InvalidParameterException;
import ch.spf.photovoltaic.model.meteo.PvMeteo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;

/**
 * Component for Photovoltaics.
 */
public class Photovoltaic extends VariantElement implements Serializable
{
    /**
     * Kept fixed so saved components stay readable; transient fields are not written and come back
     * as null or zero after loading.
     */
    static final long serialVersionUID = -4242081667697331863L;
    /**
     * Upper bound for tracker indices in property names such as "PvModulesPerString<layout>Tr<j>"
     * and for the tracked fields created per layout. It is public and not final, and several loops
     * build property names up to this count, so every such name must exist in the property table.
     */
    public static int MAX_NUMBER_OF_MPP_TRACKERS = 10;   
    /**
     * Upper bound for layout indices in the names "(Inverter)Inverter<i>",
     * "PvParallelInverters<i>" and the per-tracker properties; updateEditProperty and
     * getTablePropertiesToHide walk all of them whatever the current layout count.
     */
    public static int MAX_NUMBER_OF_LAYOUTS = 3;  



    // TRANSIENT ATTRIBUTES  
    private transient PvGridConnectedSeries mPvModel;
    /**
     * Weather source passed to initializePvModel by initialiseSimulation. It is filled from the
     * project location in build, or through setExteriorEnvironment.
     */
    private transient ExteriorEnvironment mExteriorEnvironment;
    /**
     * Module count from the last updateAreas. actualise compares the current property against it
     * to detect that the user edited the module count.
     */
    private transient float mNumberOfModules; 
    /**
     * Gross area from the last updateAreas. It is used to detect an edited area in actualise and
     * to turn irradiance into a per-area value in terminateSimulation.
     */
    private transient float mFieldGrossArea;
    /**
     * Nominal power from the last updateAreas, compared in actualise to detect an edited total
     * power.
     */
    private transient float mFieldNominalPower;
    /**
     * Catalog module nominal power, the divisor when the module count is derived from total power.
     */
    private transient float mModulePmpp;
    /**
     * Catalog module gross area, the factor that turns the module count into the field gross area.
     */
    private transient float mModuleGrossArea;   
    /**
     * Tracking selection read in build from the "PvModuleTracking" table entry.
     */
    private transient int mModuleTracking;  
    /**
     * Module-level inclination as last seen. updatePerMppTrackerOrientation uses it to find
     * per-tracker inclinations that still match the old value.
     */
    private transient float mInclination;
    /**
     * Module-level orientation as last seen, used the same way as mInclination for the per-tracker
     * orientations.
     */
    private transient float mOrientation;
    private transient Integer mMppTrackersUsed;
    /**
     * Emission factor of the selected fuel catalog entry, read in build and multiplied into the
     * impeded-CO2 value on every timestep.
     */
    private transient float mFuelCo2Emission;
    
    private transient float[] mFieldIrradiancePerQm;

    
    
    // PERSISTENT ATTRIBUTES
    private DisplayProperty mPvIrradianceGrossTotalArea;  
    /**
     * Module temperature, taken from the first module of the first layout only.
     */
    private DisplayProperty mPvModuleTemperature;
    /**
     * Module efficiency of that same first module.
     */
    private DisplayProperty mPvModuleEfficiency;
    /**
     * DC power of the whole generator field; it is also the divisor of the overall inverter
     * efficiency.
     */
    private DisplayProperty mPvFieldEnergy;

    /**
     * Efficiency of the first layout's inverter as reported by the model.
     */
    private DisplayProperty mPvInverterEfficiency;
    /**
     * AC output of all layouts. It is the base for specific energy, performance ratio, CO2, the
     * seasonal sums and the hours of operation.
     */
    private DisplayProperty mPvInverterEnergy;
    /**
     * Filled only per month and for the year in terminateSimulation, never per timestep.
     */
    private DisplayProperty mPvSpecificEnergy;
    /**
     * Filled only per month and for the year in terminateSimulation.
     */
    private DisplayProperty mPvPerformanceRatio;
    /**
     * Written every timestep from the AC power and marked summable, so its monthly values add up
     * instead of averaging.
     */
    private DisplayProperty mPvImpededCO2;
    /**
     * Persistent but created lazily in build, so components loaded without it still get one before
     * the first simulation.
     */
    private DisplayProperty mPvCableLosses;
    /**
     * Created lazily in build like mPvCableLosses, and filled per timestep and per month as AC
     * power divided by DC power.
     */
    private DisplayProperty mOverallInverterEfficiency;
    /**
     * Cable definitions kept with the component; with cable loss method 1, build hands the same
     * list instance to every model layout.
     */
    private List<Cable> mCableList;
    
    /**
     * Transient, so these four are null after loading; terminateSimulation recreates each one on
     * first use and keeps them hidden in the table.
     */
    private transient DisplayProperty mPvInverterEnergyWinter;
    private transient DisplayProperty mPvInverterEnergySummer;
    private transient DisplayProperty mPvMaxInverterEnergy;
    private transient DisplayProperty mPvHoursOfOperation;
        


    /**
     * Creates a photovoltaic component.
     */
    public Photovoltaic()
    {
        // The inherited constructor receives the name and type strings before any property is
        // created, because the DisplayProperty constructors below take this element as owner.
        super("", "Photovoltaic", "Photovoltaic");
        // Registers the component itself in the inherited list of contained variant elements.
        mContainedVariantElementList.add( this );
                         

        // Power- and energy-type results are created with time averaging off and precision 0,
        // while efficiencies and temperature below turn it on.
        mPvIrradianceGrossTotalArea = new DisplayProperty("PvIrradianceGrossTotalArea", "Esol","W", this);
        mPvIrradianceGrossTotalArea.setTimeAverage( false );
        mPvIrradianceGrossTotalArea.setHideMin( true );
        mPvIrradianceGrossTotalArea.getFloatProperty().setPrecision( 0 );

        mPvModuleTemperature = new DisplayProperty("PvModuleTemperature", "°C", this);
        mPvModuleTemperature.setTimeAverage( true );

        mPvModuleEfficiency = new DisplayProperty("PvModuleEfficiency", "", this);
        mPvModuleEfficiency.setTimeAverage( true );
        // Efficiencies are flagged non-zero and hide their minimum.
        mPvModuleEfficiency.setNonZero( true );
        mPvModuleEfficiency.setHideMin( true );

        mPvFieldEnergy = new DisplayProperty("PvFieldEnergy", "Qpvf","W",  this);
        mPvFieldEnergy.setTimeAverage( false );
        mPvFieldEnergy.setHideMin( true );
        mPvFieldEnergy.getFloatProperty().setPrecision( 0 );

        mPvInverterEfficiency = new DisplayProperty("PvInverterEfficiency", "", this);
        mPvInverterEfficiency.setTimeAverage( true );
        mPvInverterEfficiency.setNonZero( true );
        mPvInverterEfficiency.setHideMin( true );

        mPvInverterEnergy = new DisplayProperty("PvInverterEnergy", "Qinv", "W", this);
        mPvInverterEnergy.setTimeAverage( false );
        mPvInverterEnergy.setHideMin( true );
        mPvInverterEnergy.getFloatProperty().setPrecision( 0 );
        
        // Specific energy and performance ratio get values only at the end of a simulation, so
        // they are kept out of the graph.
        mPvSpecificEnergy = new DisplayProperty("PvSpecificEnergy", "", "kWh/kWp/a", this);
        mPvSpecificEnergy.setTimeAverage( false );
        mPvSpecificEnergy.setNonZero( true );
        mPvSpecificEnergy.setIsVisibleInGraph( false );

        mPvPerformanceRatio = new DisplayProperty("PvPerformanceRatio", "", "%", this);
        mPvPerformanceRatio.setTimeAverage( true );
        mPvPerformanceRatio.setNonZero( true );
        mPvPerformanceRatio.setIsVisibleInGraph( false );
        
        mPvImpededCO2 = new DisplayProperty("PvImpededCO2", "", "kg", this);
        mPvImpededCO2.setSummable( true );
        mPvImpededCO2.setTimeAverage( false );
        mPvImpededCO2.setIsVisibleInGraph( false );
        
        // The inherited temperature property has no meaning here and is hidden from both table and
        // graph; terminateSimulation hides it again after each run.
        mTemperature.setIsVisible( false );
        mTemperature.setIsVisibleInGraph( false );        
        
        // Derives module count, area and power, modules per string and the layout module total
        // from the default property values. These steps run before the default catalog entry is
        // set on the next line, so they see the defaults.
        updateAreas();
        updateModulesPerString();
        updateLayoutNumberOfModules();

        // set default photovoltaic catalog entry (depending on the appearance).
        setLong("Photovoltaic", AppearanceFactory.getInstance().getAppearanceCharacteristic().getDefaultPhotovoltaicId());
    }
 


    /**
     * Build the photovoltaic component
     * @see ch.spf.PS4Project.GuiElement.VariantElement#build()
     */
    @Override
    public void build() throws LicenseUserException, CatalogUserException, ValidationUserException,
        SimulationUserException, MeteoUserException 
    {
        // The inherited build runs first; everything after it reads the component's properties.
        super.build();
        
        // Recomputes area, power and layout module total so that the model gets values consistent
        // with the current reference type.
        updateAreas();
        updateLayoutNumberOfModules();
                
        // Without a project the exterior environment keeps its previous value, which may still be
        // null for a new instance.
        if( mVariant.getProject() != null )
        {
            mExteriorEnvironment = mVariant.getProject().getLocation().getExteriorEnvironment();
        }

        // Captures module-level inclination and orientation as the baseline that
        // updatePerMppTrackerOrientation compares against.
        mInclination = this.getFloatBaseUnit("PvInclination");
        mOrientation = this.getFloatBaseUnit("PvOrientation");
        mModuleTracking = this.getTableProperty("PvModuleTracking").getInt();
        // Emission factor for the impeded-CO2 calculation in terminateTimestep.
        mFuelCo2Emission = this.getFloatBaseUnit("Fuel.CO2Emission");
                
        // build initial PV-model
        this.buildPvModel();
        // Must follow buildPvModel, which creates mPvModel on first use; the parameters are set
        // here, but weather data is only attached later by initializePvModel.
        this.updatePvModel();
             
           
        // The field is persistent, so it is null only for components saved without it; existing
        // ones are kept with their accumulated results.
        if(mPvCableLosses == null)
        {
            mPvCableLosses = new DisplayProperty("PvCableLossesPower", "Qcbl","W", this);
            mPvCableLosses.setTimeAverage( false );
            mPvCableLosses.setHideMin( true );
            mPvCableLosses.getFloatProperty().setPrecision( 0 );
        }        

        // user defined cable loss method
        if (this.getInt("PvCableLossMethod") == 1 )
        {
            // Method 1 uses the user's cable list: an empty one is created on first use, and each
            // cable is built before the model gets it.
            if( mCableList == null)
            {
                mCableList = Cable.createEmptyCableList();
            }
            for( Cable cable : mCableList)
            {
                cable.build();
            }
            
            // synchonize cable-list with model
            for (int i = 0; i < this.getInt("PvNumberOfLayouts"); i++)
            {
                // Every layout receives the same list instance, so changes through getCableList
                // reach all layouts. actualise forces the method back to 0 as soon as more than
                // one layout is used.
                this.mPvModel.getLayout(i).setCableList(this.mCableList);
            }
        }

        if(mOverallInverterEfficiency == null)
        {
            // Created lazily for the same reason as the cable-loss property, since it may be
            // missing in older saved components.
            mOverallInverterEfficiency = new DisplayProperty("OverallInverterEfficiency", "εinv_oa", "%", this);
            mOverallInverterEfficiency.setTimeAverage( false );
            mOverallInverterEfficiency.setHideMin( true );
            mOverallInverterEfficiency.getFloatProperty().setPrecision( 1 );
        }
        
        // Inverter efficiency precision is set on every build, including for properties that were
        // loaded from a file.
        mPvInverterEfficiency.getFloatProperty().setPrecision( 2 );
    }



    /**
     * creates only the empty PV-Model.
     */
    private void buildPvModel()
    {
        // build model (only empty model-objects: links could be incorrect and the model is not validated)
        if( this.mPvModel == null )
        {
            // The model object is created only once. Later calls reuse it, and updatePvModel
            // resizes it and replaces its generator fields.
            this.mPvModel = new PvGridConnectedSeries( );
        }
    }
    
    
    
    /**
     * Updates the pv model.
     */
    private void updatePvModel()
    {   
        // resize
        this.mPvModel.setSize(this.getInt("PvNumberOfLayouts"));
        
        // Order matters: setUserParameters clears and recreates the generator fields of each
        // layout, and setModuleParameters then fills the catalog module data into exactly those
        // fields. If the order were swapped, the new fields would lack module data.
        setUserParameters();
        setInverterParameters();
        setModuleParameters();
    }    






    /**
     * Sets all Parameters for the photovoltaic modules
     */
    private void setModuleParameters()
    {
        // Every generator field of every layout gets the same catalog module, so the component has
        // a single module type.
        for (int i = 0; i < this.getInt("PvNumberOfLayouts"); i++)
        {            
            // Only fields that setUserParameters created are visited; trackers skipped there get
            // no module data.
            for (PvTrackedGeneratorField trackedField : this.mPvModel.getLayout(i).getGeneratorFieldList())
            {
                PvModuleTypeParams moduleTypeParams = trackedField.getModule().getTypeParams();

                moduleTypeParams.setId(this.getLong("Photovoltaic.Id"));
                moduleTypeParams.setName(this.getString("Photovoltaic.Name"));
                // The stored integer is used as an ordinal into PvModuleType, so it must lie
                // inside the enum's range or indexing throws.
                moduleTypeParams.setType(PvModuleType.values()[this.getInt("Photovoltaic.ModuleType")]);
                moduleTypeParams.setGrossArea(getFloatBaseUnit("Photovoltaic.ModuleGrossArea"));
                // The stored value is divided by 100 before it reaches the model; for example, 45
                // becomes 0.45.
                moduleTypeParams.setAlpha(getFloatBaseUnit("Photovoltaic.ModuleAlpha") / 100f);
                moduleTypeParams.setPmpp(getFloatBaseUnit("Photovoltaic.ModuleNominalPower"));
                // Efficiency and the current and voltage points at 500 and 100 come straight from
                // the catalog entry in base units.
                moduleTypeParams.setEta1000(getFloatBaseUnit("Photovoltaic.ModuleEtaStc"));
                moduleTypeParams.setUMpp(getFloatBaseUnit("Photovoltaic.ModuleUmpp"));
                moduleTypeParams.setIMpp(getFloatBaseUnit("Photovoltaic.ModuleImpp"));
                moduleTypeParams.setU500(getFloatBaseUnit("Photovoltaic.ModuleU500"));
                moduleTypeParams.setI500(getFloatBaseUnit("Photovoltaic.ModuleI500"));
                moduleTypeParams.setU100(getFloatBaseUnit("Photovoltaic.ModuleU100"));
                moduleTypeParams.setI100(getFloatBaseUnit("Photovoltaic.ModuleI100"));
                moduleTypeParams.setUOc(getFloatBaseUnit("Photovoltaic.ModuleUoc"));
                moduleTypeParams.setTempCoeffU(getFloatBaseUnit("Photovoltaic.ModuleTempKoeffU"));
                moduleTypeParams.setTempCoeffI(getFloatBaseUnit("Photovoltaic.ModuleTempKoeffI"));
                moduleTypeParams.setSystemMaxU(getFloatBaseUnit("Photovoltaic.ModuleSystemMaxU"));

                // The initial Umpp, Impp and Uoc are passed to the model as separate values next
                // to the regular ones.
                moduleTypeParams.setUMppInitial(getFloatBaseUnit("Photovoltaic.ModuleInitialUmpp"));
                moduleTypeParams.setIMppInitial(getFloatBaseUnit("Photovoltaic.ModuleInitialImpp"));
                moduleTypeParams.setUOcInitial(getFloatBaseUnit("Photovoltaic.ModuleInitialUoc"));
            }
        }
    }

    
    
    /**
     * Sets all Parameters for the PV-Inverters
     */
    private void setInverterParameters()
    {
        for (int i = 0; i < this.getInt("PvNumberOfLayouts"); i++)
        {
            // Property names are 1-based, so layout index 0 reads "(Inverter)Inverter1…", index 1
            // reads "Inverter2…", and so on.
            int layoutNr = i + 1;
            // Each layout has one inverter type; the parallel count comes from setUserParameters
            // through the layout params.
            PvInverterTypeParams inverterParams = this.mPvModel.getLayout(i).getInverter().getTypeParams();
            
            // The catalog id stored under the inverter property becomes the model's inverter id.
            inverterParams.setId(this.getLong("(Inverter)Inverter" + layoutNr));
            inverterParams.setName(this.getString("(Inverter)Inverter" + layoutNr + ".Name"));
            inverterParams.setPDcMax(this.getFloatBaseUnit("(Inverter)Inverter" + layoutNr + ".InverterPowerMaxDC"));
            inverterParams.setUMppMin(this.getFloatBaseUnit("(Inverter)Inverter" + layoutNr + ".InverterMinMppU"));
            inverterParams.setUMppMax(this.getFloatBaseUnit("(Inverter)Inverter" + layoutNr + ".InverterMaxMppU"));
            inverterParams.setUDcMax(this.getFloatBaseUnit("(Inverter)Inverter" + layoutNr + ".InverterMaxDcU"));
            inverterParams.setPAcN(this.getFloatBaseUnit("(Inverter)Inverter" + layoutNr + ".InverterPowerNominalAC"));
            inverterParams.setUAcMin(this.getFloatBaseUnit("(Inverter)Inverter" + layoutNr + ".InverterMinAcU"));
            inverterParams.setUAcMax(this.getFloatBaseUnit("(Inverter)Inverter" + layoutNr + ".InverterMaxAcU"));
            inverterParams.setNumberOfPhases(this.getInt("(Inverter)Inverter" + layoutNr + ".NumberOfPhases"));
            // The nominal AC voltage is a fixed constant here and is not read from the catalog.
            inverterParams.setUAcN(230f);
            inverterParams.setEta10(this.getFloatBaseUnit("(Inverter)Inverter" + layoutNr + ".InverterEfficiency10"));
            inverterParams.setEta50(this.getFloatBaseUnit("(Inverter)Inverter" + layoutNr + ".InverterEfficiency50"));
            inverterParams.setEta100(this.getFloatBaseUnit("(Inverter)Inverter" + layoutNr + ".InverterEfficiency100"));

            // create first tracker-type
            inverterParams.getTrackerTypeList().clear();
            // The tracker-type list is cleared and rebuilt on every update, so repeated builds do
            // not pile up types; the first type always exists.
            inverterParams.getTrackerTypeList().add(new PvTrackerTypeParams());
            // Maximum DC current and instance count of the first tracker type come from the
            // catalog entry.
            inverterParams.getTrackerTypeList().get(0).setIDcMax(this.getFloatBaseUnit("(Inverter)Inverter" + layoutNr + ".InverterMaxDcI"));            
            inverterParams.getTrackerTypeList().get(0).setNumberOfInstances(this.getInt("(Inverter)Inverter" + layoutNr + ".MppTrackers"));
                       
            // A second tracker type is added only when the catalog gives a positive second maximum
            // DC current. Otherwise the list has just one entry, and tracker type index 1 set in
            // setUserParameters would have no matching type.
            if( this.getFloatBaseUnit("(Inverter)Inverter" + layoutNr + ".InverterMaxDcI2") > 0)
            {
                // create second tracker-type
                inverterParams.getTrackerTypeList().add(new PvTrackerTypeParams());
                inverterParams.getTrackerTypeList().get(1).setIDcMax(this.getFloatBaseUnit("(Inverter)Inverter" + layoutNr + ".InverterMaxDcI2"));
                // The second type's instance count comes from "MppTrackers2".
                inverterParams.getTrackerTypeList().get(1).setNumberOfInstances(this.getInt("(Inverter)Inverter" + layoutNr + ".MppTrackers2"));
            }
        }
    }

    
    

    /**
     * Sets all user Parameters for the photovoltaic model
     */
    private void setUserParameters()
    {        
        // set model parameters (common parameters)
        this.mPvModel.setTargetNumberOfModules(this.getFloatBaseUnit("PvNumberOfModules"));

        // Builds one set of tracked generator fields per layout, from the per-tracker string data
        // in the property table.
        for (int i = 0; i < this.getInt("PvNumberOfLayouts"); i++)
        {
            int layoutNr = i + 1;
            // The old fields are cleared. The fields created below are not added here, yet the
            // module loop further down reads them back from this same list.
            mPvModel.getLayout(i).getGeneratorFieldList().clear();
                                    
            // create trackedGeneratorFields (the number of MPP trackers is set in the inverter model)
            int inverter1Number = Math.max(this.getInt("(Inverter)Inverter" + layoutNr + ".MppTrackers"),1);  // there is at least one mpp tracker.
            // Trackers of the second type follow those of the first, and their count may be 0. The
            // loop below runs over both counts together, capped at MAX_NUMBER_OF_MPP_TRACKERS.
            int inverter2Number = this.getInt("(Inverter)Inverter" + layoutNr + ".MppTrackers2");
            // number of mpp tracker
            for (int j = 0; j < (inverter1Number + inverter2Number) && j < Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS; j++)
            {
                // Tracker numbers in property names are 1-based: j = 0 reads
                // "PvModulesPerString1Tr1" for layout 1.
                float modulesPerString = this.getFloatBaseUnit("PvModulesPerString" + layoutNr + "Tr" + (j + 1));
                float parallelStrings = this.getFloatBaseUnit("PvParallelStrings" + layoutNr + "Tr" + (j + 1));
                
                // A tracker slot with zero modules per string or zero parallel strings gets no
                // field, so a layout can have fewer fields than trackers.
                if (modulesPerString > 0 && parallelStrings > 0)
                {
                    PvTrackedGeneratorField trackedField = new PvTrackedGeneratorField(this.mPvModel.getLayout(i));
                    // Slots past the first type's count use tracker type 1. For example, with
                    // inverter1Number = 2 and inverter2Number = 1, j = 0 and 1 keep type 0 and j =
                    // 2 gets type 1.
                    if (j >= inverter1Number)
                    {
                        trackedField.setTrackerTypeIndex(1);
                    }
                    
                    PvGeneratorFieldParams fieldParams = trackedField.getParams();
                    fieldParams.setNumberOfStrings(parallelStrings);
                    fieldParams.setNumberOfModulesPerString(modulesPerString);
                    // Strings and modules per string come from the tracker's own properties, while
                    // the mismatch factor is shared by all fields.
                    fieldParams.setMissMatchFactor(this.getFloatBaseUnit("PvMismatchFactor"));
                }
            }

            // Counts the created fields and picks the per-tracker orientation names
            // "PvOrientation<layout>Tr<n>" from that count.
            int mppTrackerNr = 0;
            for (PvTrackedGeneratorField trackedField : this.mPvModel.getLayout(i).getGeneratorFieldList())
            {
                PvModuleUserParams moduleUserParams = trackedField.getModule().getUserParams();
                
                moduleUserParams.setDegradationFactor(this.getFloatBaseUnit("PvDegradationFactor"));
                // The rear-ventilation integer is used as an ordinal into PvModuleRearVentilation
                // and must be in range.
                moduleUserParams.setModuleRearVentilation( PvModuleRearVentilation.values()[this.getInt("PvRearVentilation")]);
                moduleUserParams.setSoilingFactor(this.getFloatBaseUnit("PvSoilingFactor"));
                // A fixed module temperature is always switched off, so the model computes module
                // temperature itself.
                moduleUserParams.setUseFixModuleTemperature(false);
                moduleUserParams.setWindPortion(this.getFloatBaseUnit("PvWindPortion"));
                // Per-tracker orientation and inclination are used only when
                // isOrientationDefinedPerMppTracker allows it; otherwise every field takes the
                // module-level values.
                moduleUserParams.setOrientation( isOrientationDefinedPerMppTracker() ? this.getFloatBaseUnit("PvOrientation"+layoutNr+"Tr"+(mppTrackerNr+1)) : this.getFloatBaseUnit("PvOrientation") );
                moduleUserParams.setInclination( isOrientationDefinedPerMppTracker() ? this.getFloatBaseUnit("PvInclination"+layoutNr+"Tr"+(mppTrackerNr+1)) : this.getFloatBaseUnit("PvInclination"));
                moduleUserParams.setModuleTracking( this.getTableProperty("PvModuleTracking").getInt());
                
                mppTrackerNr++;
            }

            // Layout-level data: parallel inverter count, cable loss method and flat cable loss
            // factor.
            PvGridConnectedParams layoutParams = this.mPvModel.getLayout(i).getParams();
            // The parallel inverter count is passed as a float taken straight from the property.
            layoutParams.setNumberOfInverters(this.getFloatBaseUnit("PvParallelInverters" + layoutNr));
            layoutParams.setCableLossMethod( this.getInt("PvCableLossMethod"));
            layoutParams.setCableLossFactor(this.getFloatBaseUnit("PvCableLossFactor"));
        }
    }

    
    

    /**
     * initializes the modules with weather data from the locations exterior environment (IsoHours, AirTemperature etc.)
     * @param exteriorEnvironment exterior environment with weather data (IsoHours, AirTemperature etc.)
     */
    private void initializePvModel( ExteriorEnvironment exteriorEnvironment )
    {
        // read location data to calculate irradiance and temperature
        try
        {
            // common meteo-data (temeprature)
            PvMeteo fieldMeteo = new PvMeteo();
            // This PvMeteo is shared by all modules that have no per-tracker orientation; it uses
            // the module-level orientation, inclination and tracking.
            fieldMeteo.getParams().setOrientation( this.getFloatBaseUnit("PvOrientation") );
            fieldMeteo.getParams().setInclination( this.getFloatBaseUnit("PvInclination"));
            fieldMeteo.getParams().setModuleTracking( this.getTableProperty("PvModuleTracking").getInt());
            // Prepares the shared weather data for this orientation from the variant and the given
            // exterior environment; it can throw ValidationUserException.
            fieldMeteo.initialize(mVariant, exteriorEnvironment);   
            
            
            // set common meteo data (temperature)
            for( int i = 0; i < mPvModel.getSize(); i++)
            {                            
                // Each module of each layout gets weather data; the loop uses the model's size,
                // which updatePvModel set from "PvNumberOfLayouts".
                for( PvTrackedGeneratorField field : mPvModel.getLayout(i).getGeneratorFieldList() )
                {                    
                    PvModule module = field.getModule();

                    // With per-tracker orientation, each module gets its own PvMeteo built from
                    // the orientation stored in its user params. Otherwise all modules share the
                    // one fieldMeteo instance.
                    if( this.isOrientationDefinedPerMppTracker() )
                    {
                        PvMeteo moduleMeteo = new PvMeteo();
                        moduleMeteo.getParams().setOrientation(module.getUserParams().getOrientation());
                        moduleMeteo.getParams().setInclination(module.getUserParams().getInclination());
                        moduleMeteo.getParams().setModuleTracking(module.getUserParams().getModuleTracking());
                        moduleMeteo.initialize(mVariant, exteriorEnvironment);
                        
                        module.setMeteo(moduleMeteo);
                    }
                    else
                    {
                        module.setMeteo( fieldMeteo );
                    }
                }
            }
        }
        catch (ValidationUserException vue)
        {
            // The error is printed and shown to the user, and the method goes on to parameter
            // validation. Modules not reached before the exception keep whatever weather data they
            // had.
            System.out.println(Swinger.getStackTraceString(vue));
            Swinger.showErrorMessage( null, vue,"##9999");
        }

        
        // validate (for prerequisites and catalog values)        
        try
        {
            // Checks the prerequisites and catalog values of the whole model.
            mPvModel.validateParameters();
        }
        catch (InvalidParameterException ipe)
        {
            // only logged, no message is shown
            System.out.println( Swinger.getStackTraceString(ipe) );
        }
    }
        
    
    
    
    /** 
     * Builds the model with the location of the project.
     */
    public void synchronizePvModel()
    {
        // Uses the project's location, so mVariant and its project must be non-null here.
        synchronizePvModel( mVariant.getProject().getLocation());
    }
    
    
     /** 
     * Builds the model with the weather data of the given location.
     * @param location location with weather data and other values
     */
    public void synchronizePvModel( Location location )
    {
        // The horizon is built before the exterior environment. Any exception is only printed, and
        // the model is rebuilt with the state the location already has.
        try
        {
            // build horizon
            location.getHorizon().build();                
            // build exterior environment
            location.getExteriorEnvironment().build();
        }
        catch (Exception e)
        {
            System.out.println( Swinger.getStackTraceString(e) );
        }

        // build model (re-create)
        buildPvModel();
        // updatePvModel recreates the generator fields, so initializePvModel must follow it to
        // attach weather data to the new fields.
        updatePvModel();
        // Uses the environment of the given location, not mExteriorEnvironment.
        initializePvModel( location.getExteriorEnvironment() );     

        // set some location values.
        for (int i = 0; i < this.getInt("PvNumberOfLayouts"); i++)
        {
            // Each layout takes its grid voltage from the location's electric grid.
            mPvModel.getLayout(i).getParams().setGridVoltage( location.getElectricGrid().getFloatBaseUnit("GridVoltage"));            
        }
                      
        // prepare validator (set num.of modules)
        this.mPvModel.getValidator().prepare();
    }

  





    /**
     * Initialize simulation.
     * @param autoSize false for normal simulation and true for expert simulation with autosize
     * @see ch.spf.PS4Project.GuiElement.VariantElement#initialiseSimulation(boolean)
     */
    @Override
    public void initialiseSimulation(boolean autoSize) throws SimulationUserException 
    {
        // The inherited setup runs first. Weather data then comes from the environment captured in
        // build or set through setExteriorEnvironment; the fields created in build's updatePvModel
        // have none until now.
        super.initialiseSimulation( autoSize );

        // Update weather data 
        initializePvModel(mExteriorEnvironment);
    }




    /**
     * Initialise timestep.
     * @see ch.spf.PS4Project.GuiElement.VariantElement#initialiseTimestep()
     */
    @Override
    public void initialiseTimestep() throws SimulationUserException 
    {
        // The model is computed and results copied only when SimulationTime.isWarmupStep is true.
        // In other steps the display properties keep their last values, and terminateTimestep
        // writes those again.
        if (SimulationTime.isWarmupStep)
        {
            // compute model
            try
            {
                // An InvalidNumberOfPortsException is swallowed, so the results read below are
                // whatever the model holds after the failed compute.
                this.mPvModel.compute();
                
            } catch( InvalidNumberOfPortsException inope  )
            {
                // ignored
            }

            // Irradiance, DC power, cable losses and AC power are totals of the whole model.
            this.mPvIrradianceGrossTotalArea.setFloatBaseUnit( this.mPvModel.getResults().getIrradianceGrossArea() );
            // Module temperature and efficiency come from field 0 of layout 0 only, so layout 0
            // needs at least one generator field.
            this.mPvModuleTemperature.setFloatBaseUnit( this.mPvModel.getLayout(0).getGeneratorField(0).getModule().getResults().getModuleTemperature());
            this.mPvModuleEfficiency.setFloatBaseUnit( this.mPvModel.getLayout(0).getGeneratorField(0).getModule().getResults().getEfficiency());
            this.mPvFieldEnergy.setFloatBaseUnit( this.mPvModel.getResults().getDcPower() );    
            // Inverter efficiency likewise comes from layout 0's inverter only.
            this.mPvInverterEfficiency.setFloatBaseUnit( this.mPvModel.getLayout(0).getInverter().getResults().getEfficiency() );
            // Cable losses are reported as DC loss plus AC loss.
            this.mPvCableLosses.setFloatBaseUnit( this.mPvModel.getResults().getCableLossDcPower() + this.mPvModel.getResults().getCableLossAcPower() );
            // AC output of all layouts, later used for CO2, specific energy and the seasonal sums.
            this.mPvInverterEnergy.setFloatBaseUnit( this.mPvModel.getResults().getAcPower() );
        }
        // The inherited timestep setup runs after the PV values are set.
        super.initialiseTimestep();
    }




    
    /**
     * Terminate the actual timestep.
     * @see ch.spf.PS4Project.GuiElement.VariantElement#terminateTimestep()
     */
    @Override
    public void terminateTimestep() 
    {
        // The inherited end-of-step work runs before the PV results are written.
        super.terminateTimestep();

        // model results        
        this.mPvIrradianceGrossTotalArea.writeValue( mPvIrradianceGrossTotalArea.getFloatBaseUnit() );
        // Each result is written with the value it currently holds, which outside warm-up steps is
        // the last computed one.
        this.mPvModuleTemperature.writeValue( mPvModuleTemperature.getFloatBaseUnit() );
        this.mPvModuleEfficiency.writeValue( mPvModuleEfficiency.getFloatBaseUnit() );
        this.mPvFieldEnergy.writeValue( mPvFieldEnergy.getFloatBaseUnit() );
        this.mPvInverterEfficiency.writeValue( mPvInverterEfficiency.getFloatBaseUnit() );
        this.mPvInverterEnergy.writeValue( mPvInverterEnergy.getFloatBaseUnit() );
        this.mPvCableLosses.writeValue( mPvCableLosses.getFloatBaseUnit() );
        // Impeded CO2 is AC power times the timestep times the fuel factor, scaled by 1e-9. For
        // example, 2000 W × 3600 gives 7.2e6, which becomes 0.0072 × the factor.
        this.mPvImpededCO2.writeValue( mPvInverterEnergy.getFloatBaseUnit() / 1000000000f  * mFuelCo2Emission * SimulationTime.timestep );
        
        // A zero DC power would divide by zero, so 0 is written instead. Otherwise the value is AC
        // over DC, for example 900 W / 1000 W = 0.9.
        if(this.mPvFieldEnergy.getFloatBaseUnit() != 0)
        {
            this.mOverallInverterEfficiency.writeValue( this.mPvInverterEnergy.getFloatBaseUnit() / this.mPvFieldEnergy.getFloatBaseUnit() );
        }
        else
        {
            this.mOverallInverterEfficiency.writeValue( 0f );
        }         
    }




    /**
     * Terminates a simulation
     * @see ch.spf.PS4Project.GuiElement.VariantElement#terminateSimulation()
     */
    @Override
    public void terminateSimulation()
    {
        // The inherited end-of-simulation work runs first; the monthly arrays used below are those
        // it leaves behind.
        super.terminateSimulation();
        
        // Slots 1 to 12 are months and slot 0 is the whole year; the seasonal code below writes
        // its totals to slot 0.
        for (int i = 0; i <= 12; i++)
        {           
            // Specific energy relates each month's AC energy to the model's nominal DC power.
            mPvSpecificEnergy.getMonthlyFloatBaseUnit()[i] = PvGridConnected.computeSpecificPower(this.mPvInverterEnergy.getMonthlyFloatBaseUnit()[i], this.mPvModel.getResults().getNominalDcPower());
            // Irradiance is divided by the field gross area from the last updateAreas to get a
            // per-area value. In float arithmetic a zero area gives Infinity or NaN here.
            mPvPerformanceRatio.getMonthlyFloatBaseUnit()[i] = PvGridConnected.computePerformanceRatio(this.mPvInverterEnergy.getMonthlyFloatBaseUnit()[i], this.mPvModel.getResults().getNominalDcPower(), this.mPvIrradianceGrossTotalArea.getMonthlyFloatBaseUnit()[i] / this.mFieldGrossArea);            
            
            // Zero DC energy in a slot gives efficiency 0 instead of a division by zero.
            if(this.mPvFieldEnergy.getMonthlyFloatBaseUnit()[i] != 0)
            {
                mOverallInverterEfficiency.getMonthlyFloatBaseUnit()[i] = this.mPvInverterEnergy.getMonthlyFloatBaseUnit()[i] / this.mPvFieldEnergy.getMonthlyFloatBaseUnit()[i];
            }
            else
            {
                mOverallInverterEfficiency.getMonthlyFloatBaseUnit()[i] = 0;
            }
        }
        
        // Values for graphics "inverter energy summer/winter (monthly values)
        if( mPvInverterEnergyWinter == null)
        {
            // Transient, so null again after loading; created once per instance and hidden in the
            // table, since it only feeds the monthly graphs.
            mPvInverterEnergyWinter = new DisplayProperty("PvInverterEnergyWinter", "Qinv", "W", this );  
            mPvInverterEnergyWinter.setHideMin( true );
            mPvInverterEnergyWinter.getFloatProperty().setPrecision( 0 );
            mPvInverterEnergyWinter.setIsVisible( false );
		}
        
        if( mPvInverterEnergySummer == null)
        {
            mPvInverterEnergySummer = new DisplayProperty("PvInverterEnergySummer", "Qinv", "W", this );
            mPvInverterEnergySummer.setHideMin( true );
            mPvInverterEnergySummer.getFloatProperty().setPrecision( 0 );
            mPvInverterEnergySummer.setIsVisible( false );
        } 
        
        if( mPvMaxInverterEnergy == null)
        {
            // Holds the per-slot values copied below with selector 2; precision is 2 while the
            // other new properties use 0.
            mPvMaxInverterEnergy = new DisplayProperty("PvMaxInverterEnergy", "Pinv_max", "W", false, this );
            mPvMaxInverterEnergy.setHideMin( true );
            mPvMaxInverterEnergy.getFloatProperty().setPrecision( 2 );
            mPvMaxInverterEnergy.setIsVisible( false );
        } 
        
        if( mPvHoursOfOperation == null)
        {
        	// Holds only one value, the count of hours of operation, in slot 0.
        	mPvHoursOfOperation = new DisplayProperty("PvHoursOfOperation", "Hours_per_year", this );
        	mPvHoursOfOperation.setHideMin( true );
        	mPvHoursOfOperation.getFloatProperty().setPrecision( 0 );
        	mPvHoursOfOperation.setIsVisible( false );
        } 
       
        // winter months
        int[] winterMonths = {10,11,12,1,2,3};
        // Copies the October to March AC energies and stores their sum in slot 0; for example, six
        // months of 100 each give 600.
        float sum = 0;
        for (int i = 0; i < winterMonths.length; i++)
        {
            int month = winterMonths[i];

            float value = this.mPvInverterEnergy.getMonthlyFloatBaseUnit()[month];
            mPvInverterEnergyWinter.getMonthlyFloatBaseUnit()[month] = value;
            sum = sum + value;
        }        
        mPvInverterEnergyWinter.getMonthlyFloatBaseUnit()[0] = sum;
        
        // summer months
        int[] summerMonths = {4,5,6,7,8,9};
        // The sum is reset before the April to September months are added up the same way.
        sum = 0;
        for (int i = 0; i < summerMonths.length; i++)
        {
            int month = summerMonths[i];

            float value = this.mPvInverterEnergy.getMonthlyFloatBaseUnit()[month];
            mPvInverterEnergySummer.getMonthlyFloatBaseUnit()[month] = value;
            sum = sum + value;
        }                
        mPvInverterEnergySummer.getMonthlyFloatBaseUnit()[0] = sum;
        
        for (int i = 0; i <= 12; i++)
        {
        	// Copies, for every slot 0 to 12, the value the inverter-energy property returns for
        	// that slot with the second argument 2.
        	mPvMaxInverterEnergy.getMonthlyFloatBaseUnit()[i] = mPvInverterEnergy.getMonthlyFloatBaseUnit(i, 2);

        }
        
        // Counts the hourly entries with positive AC energy and stores the count in slot 0 as the
        // yearly value.
        int hoursOfOperation = 0;
        for (int i = 0; i <= 8760; i++)
        {        
        	if (mPvInverterEnergy.getHourlyFloatBaseUnit()[i] > 0)
        	{
        		hoursOfOperation++;
        	}
        }

        mPvHoursOfOperation.getMonthlyFloatBaseUnit()[0] = hoursOfOperation;
        
        // hide min/max values and graphs
        this.mPvSpecificEnergy.setShowMinMax( false );
        // These settings are reapplied after each simulation, so properties loaded from files end
        // up with the same visibility.
        this.mPvSpecificEnergy.setIsVisibleInGraph( false );
        this.mPvPerformanceRatio.setShowMinMax( false );
        this.mPvPerformanceRatio.setIsVisibleInGraph( false );
        this.mPvImpededCO2.setShowMinMax( false );
        this.mOverallInverterEfficiency.setShowMinMax( false );
        this.mTemperature.setIsVisible( false   );
        this.mTemperature.setIsVisibleInGraph( false );
           
        // generate warnings 
        // check for inverter efficiency
        boolean inverterEfficiencyUndefined = false;
        // Layout numbers are 1-based here. The flag is ORed across layouts, so there is one
        // warning no matter how many inverters have a zero efficiency point.
        for (int i = 1; i <= this.getInt("PvNumberOfLayouts"); i++)
        {
            inverterEfficiencyUndefined = inverterEfficiencyUndefined || 
                                          ( this.getFloatBaseUnit("(Inverter)Inverter" + i + ".InverterEfficiency10") == 0 ||
                                            this.getFloatBaseUnit("(Inverter)Inverter" + i + ".InverterEfficiency50") == 0 ||
                                            this.getFloatBaseUnit("(Inverter)Inverter" + i + ".InverterEfficiency100") == 0);        
        }
        if( inverterEfficiencyUndefined )
        {            
            mVariant.getSimulationWarnings().add( new SimulationUserWarning( SimulationUserWarning.WarningCode.PvInverterEfficiencyUndefined, this ));
        }
        
        // check for module system voltage
        if( this.getFloatBaseUnit("Photovoltaic.ModuleSystemMaxU") == 0 )
        {
            // A zero system voltage in the module catalog entry gives its own warning.
            mVariant.getSimulationWarnings().add( new SimulationUserWarning( SimulationUserWarning.WarningCode.PvModuleMaximumSystemVoltageUndefined, this));                      	
        }        

        // check for correct number of modules
        if( this.getFloatBaseUnit("PvNumberOfModules") != this.getFloatBaseUnit("PvNumberOfModulesLayout") )
        {            
            // The target count and the layout sum are compared as exact floats; a fractional
            // target such as 20.4 against a layout sum of 20 triggers the warning. Both values go
            // into the warning as strings.
            mVariant.getSimulationWarnings().add( new SimulationUserWarning(
                SimulationUserWarning.WarningCode.PvMismatchedNumberOfModules, 
                this, 
                new Float(this.getFloatBaseUnit("PvNumberOfModules")).toString(), 
                new Float(this.getFloatBaseUnit("PvNumberOfModulesLayout")).toString()));
        }
        
        // check for user defined min/max module temperatures       
        if( this.getInt("ValidationModuleTemperatureMethod") == 0 )
        {
            // Only method 0 passes user limits to the validator, and it must happen before prepare
            // below. The editor hides these limits when the method is 1.
            mPvModel.getValidator().setUserMinModuleTemperature(this.getFloatBaseUnit("ValidationMinModuleTemperature"));
            mPvModel.getValidator().setUserMaxModuleTemperature(this.getFloatBaseUnit("ValidationMaxModuleTemperature"));            
        }
               
        // prepare model validator (to check for warnings)
        this.mPvModel.getValidator().prepare();
        
        // check validation rules per layout
        for (int i = 0; i < this.mPvModel.getSize(); i++)
        {            
            // Checks each layout separately, so the same warning code can be added once per
            // failing layout.
            if( !this.mPvModel.getLayout(i).getMaxInverterDcPowerValidation().validate() )
            {                
                mVariant.getSimulationWarnings().add( new SimulationUserWarning( SimulationUserWarning.WarningCode.PvInverterPowerTooSmall, this ));
            }
            
            // The voltage and current checks run per tracked field, so one layout can add the same
            // warning several times.
            for (PvTrackedGeneratorField trackedField : this.mPvModel.getLayout(i).getGeneratorFieldList())
            {
                if( !trackedField.getMaxInverterDcVoltageValidation().validate())
                {                
                    mVariant.getSimulationWarnings().add( new SimulationUserWarning( SimulationUserWarning.WarningCode.PvInverterOpenCircuitVoltageTooLow, this));
                }

                if( !trackedField.getMaxInverterMppVoltageValidation().validate() )
                {                
                    mVariant.getSimulationWarnings().add( new SimulationUserWarning( SimulationUserWarning.WarningCode.PvInverterMaximumMppVoltageTooLow, this));
                }

                if( !trackedField.getMinInverterMppVoltageValidation().validate() )
                {                
                    mVariant.getSimulationWarnings().add( new SimulationUserWarning( SimulationUserWarning.WarningCode.PvInverterMinimumMppVoltageTooHigh, this));
                }

                if( !trackedField.getMaxInverterDcCurrentValidation().validate() )
                {                
                    mVariant.getSimulationWarnings().add( new SimulationUserWarning( SimulationUserWarning.WarningCode.PvInverterRatedInputCurrentTooLow, this));
                }

                if( !trackedField.getMaxModuleSystemVoltageValidation().validate() )
                {                
                    mVariant.getSimulationWarnings().add( new SimulationUserWarning( SimulationUserWarning.WarningCode.PvModuleSystemVoltageTooLow, this ));
                }
            }

            // A failed cardinality check gets its own warning.
            if( !this.mPvModel.getLayout(i).getValidator().validateCardinality() )
            {                
                mVariant.getSimulationWarnings().add( new SimulationUserWarning( SimulationUserWarning.WarningCode.PvModuleParticipationIsNotTrunc, this));
            }
        }
    }


    


    /**
     * Check equation. Update special user properties 'area'.
     * @see ch.spf.PS4Project.GuiElement.VariantElement#actualise()
     * @throws ValidationUserException 
     */
    public void actualise() throws ValidationUserException
    {
        // After the inherited checks, the current module count, total power and gross area are
        // compared with the values cached by the last updateAreas. If any differs, the first in
        // the order modules, power, area that changed and has a positive cached value sets
        // PvAreaReferenceType to 0, 1 or 2. For example, changing the power from 5000 to 6000
        // while the count stays 20 selects type 1.
        super.actualise();

        // check if UserAreaTypeMode changed
        if( (this.getFloatBaseUnit("PvGrossTotalArea") != mFieldGrossArea) 
                || (this.getFloatBaseUnit("PvTotalNominalPower") != mFieldNominalPower) 
                || (this.getFloatBaseUnit("PvNumberOfModules") != mNumberOfModules) )
        {     
            // user changed reference value for layout
            if( (mNumberOfModules > 0) && (this.getFloatBaseUnit("PvNumberOfModules") != mNumberOfModules))
            {
                // modules
                this.setInt("PvAreaReferenceType", 0 );
            }
            else if( (mFieldNominalPower > 0) && (this.getFloatBaseUnit("PvTotalNominalPower") != mFieldNominalPower))
            {
                // overall power
                this.setInt("PvAreaReferenceType", 1 );
            }
            else if( (mFieldGrossArea > 0) && (this.getFloatBaseUnit("PvGrossTotalArea") != mFieldGrossArea))
            {
                // overall area
                this.setInt("PvAreaReferenceType", 2 );
            }
        }
        
        // updateAreas recomputes the two other quantities from the chosen reference. The later
        // steps read its result: modules per string uses the new module count, and the layout
        // total sums the string data afterwards.
        this.updateAreas();
        this.updateModulesPerString();
        this.updateEditProperty();
        // Must run before the next build, which resets the orientation baseline.
        this.updatePerMppTrackerOrientation();
        this.updateLayoutNumberOfModules();
        // Runs last, so a layout count above one forces cable loss method 0 even if the user has
        // just selected another.
        this.updateCableLossMethod();
    }
    
    
    
    /**
     * Update all area values (module area, nominal power, overall area etc.)
     */
    public void updateAreas()
    {                  
        // Module area and power are read fresh from the catalog entry on each call.
        this.mModuleGrossArea = this.getFloatBaseUnit("Photovoltaic.ModuleGrossArea"); 
        this.mModulePmpp = this.getFloatBaseUnit("Photovoltaic.ModuleNominalPower");
        
        // set area by reference type
        switch( this.getInt("PvAreaReferenceType") )
        {
            // Reference type 0 keeps the entered module count; any other value leaves
            // mNumberOfModules at its previous value.
            case 0:  // modules            
                mNumberOfModules = this.getFloatBaseUnit("PvNumberOfModules");
                break;
                
            case 1:  // nominal power
                // Count = total power / module power; for example, 5000 W / 250 W = 20. The result
                // is not rounded: 5100 W gives 20.4. A zero module power gives Infinity or NaN.
                mNumberOfModules = this.getFloatBaseUnit("PvTotalNominalPower") / mModulePmpp;
                break;
                
            case 2:  //  area
                // Count = total area / module area; for example, 32 m² / 1.6 m² = 20.
                mNumberOfModules = (this.getFloatBaseUnit("PvGrossTotalArea") / this.getFloatBaseUnit("Photovoltaic.ModuleGrossArea"));
                break;
        }       
        
        // number of modules
        this.setFloatBaseUnit( "PvNumberOfModules", mNumberOfModules );
        
        // overall area 
        mFieldGrossArea = mNumberOfModules * mModuleGrossArea;
        // Area written back from the count: 20 × 1.6 m² = 32 m².
        this.setFloatBaseUnit( "PvGrossTotalArea", mFieldGrossArea );
        
        // nominal power              
        mFieldNominalPower = mNumberOfModules * mModulePmpp;
        // Power written back from the count: 20 × 250 W = 5000 W.
        this.setFloatBaseUnit( "PvTotalNominalPower", mFieldNominalPower );
    }
    
    
    
    /**
     * Update modules per string (if input-data is valid).
     */
    private void updateModulesPerString()
    {
        // only for one layout with a single mpp tracker
        if( this.getInt("PvNumberOfLayouts") == 1 
            && this.getInt("(Inverter)Inverter1.MppTrackers") <= 1 
            && this.getInt("(Inverter)Inverter1.MppTrackers2") < 1 )
        {   
            // Only with one layout and at most one tracker of the first type and none of the
            // second: modules per string = modules / (strings × inverters). For example, 20 / (2 ×
            // 1) = 10 is written, while 21 / 2 = 10.5 is not a whole number and leaves the
            // property unchanged.
            float modulesPerString = this.getFloatBaseUnit("PvNumberOfModules") / ( this.getFloatBaseUnit("PvParallelStrings1Tr1") * this.getFloatBaseUnit("PvParallelInverters1"));              
            if( Math.floor(modulesPerString) == modulesPerString )
            {
                this.setFloatBaseUnit("PvModulesPerString1Tr1", modulesPerString);
            }
        }     
    }
    
    
    
    /**
     * Update modules per layout.
     */
    private void updateLayoutNumberOfModules()
    {
        // Adds up inverters × strings × modules per string over every layout in use and all MAX
        // tracker slots, whatever the inverter's own tracker count. For example, 2 inverters × (2
        // × 10 + 1 × 8) = 56.
        float modulesPerLayout = 0;  // add number of modules per layout        
        for(int i = 1; i <= this.getInt("PvNumberOfLayouts"); i++)
        {
            float parallelInverters = this.getFloatBaseUnit("PvParallelInverters" + i);
            // sum over trackers
            for(int j = 1; j <= Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS; j++)
            {
                modulesPerLayout += parallelInverters *
                                    this.getFloatBaseUnit("PvParallelStrings" + i + "Tr" + j) * 
                                    this.getFloatBaseUnit("PvModulesPerString" + i + "Tr" + j);
            }
        }
        // The total is compared with "PvNumberOfModules" in terminateSimulation to warn about
        // mismatches.
        this.setFloatBaseUnit("PvNumberOfModulesLayout", modulesPerLayout);

    }
    
    
    
    /**
     * Update all edit properties of inverter layouts (enabled / disabled)
     */
    private void updateEditProperty()
    {
        // update edit property ("highlighted" white color) of all layout-values
        boolean isLayoutModeFree = (this.getInt("PvLayoutMode")==0);
        
        // Layout mode 0 makes the layout values editable; any other mode disables them.
        getTableProperty("PvNumberOfLayouts").setEditProperty( isLayoutModeFree );
        // All MAX layouts and tracker slots are handled, including hidden ones, so they are in the
        // right state when they are shown again.
        for (int i = 1; i <= Photovoltaic.MAX_NUMBER_OF_LAYOUTS; i++)
        {
            this.getTableProperty("PvParallelInverters" + i).setEditProperty(isLayoutModeFree);
            this.getTableProperty("(Inverter)Inverter" + i).setEditProperty(isLayoutModeFree);
            for (int j = 1; j <= Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS; j++)
            {
                this.getTableProperty("PvParallelStrings" + i + "Tr" + j).setEditProperty(isLayoutModeFree);
                this.getTableProperty("PvModulesPerString" + i + "Tr" + j).setEditProperty(isLayoutModeFree);
            }
        }
    }

    
    
    /**
     * Update orientation of all per-mpp-trackers (if orientation/inclination of modules were updates).
     */
    private void updatePerMppTrackerOrientation()
    {
        // Only layout mode 0 propagates a changed module-level orientation or inclination to the
        // trackers.
        if( this.getInt("PvLayoutMode") == 0 )
        {
            // update mpp-tracker inc/orientation value
            for (int i = 1; i <= Photovoltaic.MAX_NUMBER_OF_LAYOUTS; i++)
            {
                for (int j = 1; j <= Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS; j++)
                {
                    // A tracker value that still equals the old module-level value follows the new
                    // one, and values the user changed stay. For example, going from 0° to 15°
                    // moves trackers at 0° to 15° but leaves one at 30°.
                    if( mOrientation != this.getFloatBaseUnit("PvOrientation"))
                    {
                        TableProperty orientationProperty = this.getTableProperty("PvOrientation"+i+"Tr"+j);
                        if( mOrientation == orientationProperty.getFloatBaseUnit())
                        {
                            orientationProperty.setFloatBaseUnit( this.getFloatBaseUnit("PvOrientation") );
                        }
                    }

                    if( mInclination != this.getFloatBaseUnit("PvInclination"))
                    {
                        TableProperty inclinationProperty = this.getTableProperty("PvInclination"+i+"Tr"+j);
                        if( mInclination == inclinationProperty.getFloatBaseUnit())
                        {
                            inclinationProperty.setFloatBaseUnit( this.getFloatBaseUnit("PvInclination") );
                        }
                    }
                }
            }
            // The baseline is updated only in mode 0. In other modes it keeps its old value until
            // the next build reads the properties again.
            mOrientation = this.getFloatBaseUnit("PvOrientation");
            mInclination = this.getFloatBaseUnit("PvInclination");
        }        
    }
    
    
    
    /**
     * Update cable loss method (disable if more then one layout is used)
     */
    private void updateCableLossMethod()
    {
        // More than one layout forces method 0 and disables the field; with one layout the field
        // is editable and keeps its value.
        TableProperty tableProperty = getTableProperty("PvCableLossMethod");

        // value depends on layout number
        if( this.getInt("PvNumberOfLayouts") > 1 )
        {
            tableProperty.setInt( 0 );
        }
        tableProperty.setEditProperty( this.getInt("PvNumberOfLayouts") == 1 );               
    }
    
    
    
    /**
     * Return the list of properties to hide in the editor window
     * @return the list of hidden properties
     */
    @Override
    public List<TableProperty> getTablePropertiesToHide()
    {
        // Starts from the inherited list and adds PV-specific properties to it.
        List<TableProperty> list = super.getTablePropertiesToHide();
        
        TableProperty tableProperty = this.getTableProperty("PvModuleTracking");   
        // Tracking 1 hides the orientation, 2 the inclination and 3 both.
        if( tableProperty != null && tableProperty.getInt() == 1 )
        {
            list.add( this.getTableProperty("PvOrientation"));
        }
        
        if( tableProperty != null && tableProperty.getInt() == 2 )
        {
            list.add( this.getTableProperty("PvInclination"));
        }
               
        if( tableProperty != null && tableProperty.getInt() == 3 )
        {
            list.add( this.getTableProperty("PvOrientation"));
            list.add( this.getTableProperty("PvInclination"));
        }
                
        // Method 0 hides the phase unbalance limit.
        tableProperty = this.getTableProperty("ValidationMaxPhaseUnbalanceMethod");
        if( tableProperty != null && tableProperty.getInt() == 0 )
        {
            list.add( this.getTableProperty("ValidationMaxPhaseUnbalance"));
        }

        // Method 1 hides the user module temperature limits, which terminateSimulation uses only
        // with method 0.
        tableProperty = this.getTableProperty("ValidationModuleTemperatureMethod");
        if( tableProperty != null && tableProperty.getInt() == 1 )
        {
            list.add( this.getTableProperty("ValidationMinModuleTemperature"));
            list.add( this.getTableProperty("ValidationMaxModuleTemperature"));
        }

        // hide catalog id's
        list.add( this.getTableProperty("Photovoltaic.SpfNr") );
        // Catalog numbers of the module, the three inverters and the fuel are always hidden.
        list.add( this.getTableProperty("(Inverter)Inverter1.SpfNr") );
        list.add( this.getTableProperty("(Inverter)Inverter2.SpfNr") );
        list.add( this.getTableProperty("(Inverter)Inverter3.SpfNr") );
        list.add( this.getTableProperty("Fuel.SpfNr") );
        
        // cable loss method
        if( !AppearanceFactory.getInstance().getAppearanceCharacteristic().isPhotovoltaicPvCableLossMethodVisible() )
        {
            // The cable loss method is hidden when the current appearance does not offer it.
            list.add( this.getTableProperty("PvCableLossMethod") );
        }
        // With method 1 the losses come from the cable list, so the flat loss factor is hidden.
        if( this.getInt("PvCableLossMethod") == 1 )
        {
            list.add( this.getTableProperty("PvCableLossFactor") );
        }
                
        // hide layouts
        if( this.getInt("PvNumberOfLayouts") < 3)
        {
            // Fewer than 3 layouts hides layout 3's inverter, parallel count and tracker count;
            // the next block also hides layout 2's for fewer than 2.
            list.add( this.getTableProperty("(Inverter)Inverter3"));
            list.add( this.getTableProperty("PvParallelInverters3"));
            list.add( this.getTableProperty("MppTrackersUsed3"));
        }

        if( this.getInt("PvNumberOfLayouts") < 2)
        {
            list.add( this.getTableProperty("(Inverter)Inverter2"));
            list.add( this.getTableProperty("PvParallelInverters2"));
            list.add(this.getTableProperty("MppTrackersUsed2"));
        }

        // hide non existing modules-per-string mpp-tracker
        int layoutToHide = this.getInt("PvNumberOfLayouts") + 1;
        // All tracker properties of layouts past the current count are hidden; with 2 layouts,
        // this covers layout 3's slots 1 to 10.
        while (layoutToHide <= Photovoltaic.MAX_NUMBER_OF_LAYOUTS)
        {
            for (int i = 1; i <= Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS; i++)
            {
                list.add(this.getTableProperty("PvParallelStrings" + layoutToHide + "Tr" + i));
                list.add(this.getTableProperty("PvModulesPerString" + layoutToHide + "Tr" + i));
                list.add(this.getTableProperty("PvOrientation" + layoutToHide + "Tr" + i));
                list.add(this.getTableProperty("PvInclination" + layoutToHide + "Tr" + i));
            }
            layoutToHide++;
        }
        
        // hide unused mpp-trackers by layout
        for (int i = 1; i <= this.getInt("PvNumberOfLayouts"); i++)
        {        	
        	// Tracker slots past the inverter's total count are hidden. For example, 4 + 0
        	// trackers hides slots 5 to 10, and a total of 0 hides every slot from 1.
        	int trackersToHide = this.getTotalNumberOfMppTrackers(i-1) +1;  
	    	while (trackersToHide <= Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS)
	        {
	            list.add(this.getTableProperty("PvParallelStrings" + i + "Tr" + trackersToHide));
	            list.add(this.getTableProperty("PvModulesPerString" + i + "Tr" + trackersToHide));
	            list.add(this.getTableProperty("PvOrientation" + i + "Tr" + trackersToHide));
	            list.add(this.getTableProperty("PvInclination" + i + "Tr" + trackersToHide));
	            
	            trackersToHide++;
	        }
            
            // remove orientation and inclination of first tracker if it is not defined per mpp-tracker (i.e., orientation of mpp-tracker is linked to the orientation of the module)
            if( !this.isOrientationDefinedPerMppTracker() )
            {
            	// Without per-tracker orientation, tracker 1's orientation and inclination are
            	// hidden; the module-level values apply instead.
            	list.add(this.getTableProperty("PvOrientation" + i + "Tr1"));
	            list.add(this.getTableProperty("PvInclination" + i + "Tr1"));
            }
            
            // hide all orientation / inclination properties in layout mode 1
            if( this.getInt("PvLayoutMode") == 1 )
            {
            	// Layout mode 1 also hides the orientation and inclination of every tracker the
            	// inverter has.
            	for (int j = 1; j <= this.getTotalNumberOfMppTrackers(i-1); j++)
                {
            		list.add(this.getTableProperty("PvOrientation" + i + "Tr" + j));
    	            list.add(this.getTableProperty("PvInclination" + i + "Tr" + j));
                }
            }
        }
        
        // The list is returned with all additions, and a property may appear in it more than once.
        return list;
    }
    
    
    
    /**
     * Returns the total number of mpp-trackers of one inverter layout.
     * @param inverterNumber requested inverter (zero-based)
     * @return total number of mpp-trackers
     */
    private int getTotalNumberOfMppTrackers( int inverterNumber )
    {
    	// Takes a 0-based layout index and builds 1-based names: 0 reads "(Inverter)Inverter1".
    	// Returns the sum of both tracker-type counts.
    	return this.getInt("(Inverter)Inverter" + (inverterNumber +1) + ".MppTrackers") + this.getInt("(Inverter)Inverter" + (inverterNumber +1) + ".MppTrackers2");    	
    }
    
    
    
    /**
     * Returns true if the orientation can be defined per mpp-tracker (i.e., one orientation value for each mpp-tracker)
     * @return true if enabled.
     */
    private boolean isOrientationDefinedPerMppTracker()
    {
    	// The rules are checked in order. Layout mode 1 always means no per-tracker orientation;
    	// otherwise more than one layout, or more than one tracker in layout 1, turns it on.
    	if( this.getInt("PvLayoutMode") == 1 )
    	{
    		// one module-layout
    		return false;    		
    	}
    	
    	// With several layouts, each layout can be oriented on its own.
    	if( this.getInt("PvNumberOfLayouts") > 1 )
    	{
    		// more then one layout
    		return true;
    	}
    	
    	// A single layout with a total of two or more trackers also gets per-tracker orientation.
    	if( this.getTotalNumberOfMppTrackers(0) > 1 )
    	{
    		// more then one mpp tracker
    		return true;
    	}
       	
    	// default
    	return false;    		
    }
    

    

    
    /**
     * Filter for catalogue
     * @param catalog the catalogue title
     * @return filter for the fuel catalog (only electricity, 'IsElectricity' == 1)
     */
    @Override
    public String getCatalogFilterStatement( String catalog )
    {
        // Catalogs other than the fuel catalog get an empty filter; the name is matched without
        // regard to case.
        String filter = "";
        
        if( catalog.equalsIgnoreCase("Fuel") )
        {
            filter = "IsElectricity = 1";
        } 
        return filter;
    }



    /**
     * Returns the live property object, so callers see later writes.
     */
    public DisplayProperty getIrradianceGrossTotalArea()
    {
        return mPvIrradianceGrossTotalArea;
    }

    
    /**
     * Live DC-power property of the whole field.
     */
    public DisplayProperty getFieldEnergy()
    {
        return mPvFieldEnergy;
    }

    
    /**
     * Live AC-power property of all layouts.
     */
    public DisplayProperty getInverterEnergy()
    {
        return mPvInverterEnergy;
    }
    
    
    /**
     * Stays null until build has run for a component saved without it.
     */
    public DisplayProperty getCableLosses()
    {
        return mPvCableLosses;
    }
    
    
    /**
     * Live impeded-CO2 property.
     */
    public DisplayProperty getImpededCO2()    
    {
    	return mPvImpededCO2;
    }

    
    
    /**
     * Returns the overall photovoltaic inverter efficiency.
     * @return efficiency
     */
    public DisplayProperty getOverallInverterEfficiency() 
    {
    	// Stays null until build has run for a component saved without it.
    	return mOverallInverterEfficiency;
    }

    
    
    /**
     * Return the overall gross area.
     * @return Photovoltaic gross-area in m²
     */
    public float getFieldGrossArea()
    {
       // Transient, so it is 0 after loading until updateAreas runs again in build or actualise.
       return mFieldGrossArea;
    }

    
    
    /**
     * Return the overall nominal power.
     * @return Photovoltaic nominal-power in W
     */
    public float getFieldNominalPower()
    {
    	// Transient as well, and refreshed only by updateAreas.
    	return mFieldNominalPower;
    }

    
    
    /**
     * Returns the NamePlaque text from description, name of module and nominal power.
     * @see ch.spf.PS4Project.GuiElement.VariantElement#getTypeDescritptionName()
     */
    @Override
    public String getTypeDescritptionName()
    {
        // Builds a label such as "<name> <description>: <power> <unit>, 20 x <module>"; an empty
        // or null description leaves out the text and its leading space.
        String description = Trans.translate( getString("Description"));
        String moduleName = Trans.translate( getString(this.getCatalog()  + ".Name"));
        
        String power = this.getTableProperty("PvTotalNominalPower").getTranslatedValue() + " " + this.getTableProperty("PvTotalNominalPower").getDisplayUnit();
        // The module count is cut to an integer for display, so 20.4 shows as 20.
        int numberOfModules = (int)this.getFloatBaseUnit("PvNumberOfModules");
        
        if (description != null && description.length() > 0)
        {
            description = " " + description;
        }
        else
        {
            description = "";
        }
        
        return Trans.translate( mName ) + description + ": " + power + ", " + numberOfModules + " x " + moduleName;
    }



    /**
     * read the photovoltaic component.
     * @param stream input stream
     */
    private void readObject(java.io.ObjectInputStream stream)  throws IOException, ClassNotFoundException
    {                
        // Restores the persistent fields; transient ones such as mPvModel stay null until build.
        stream.defaultReadObject();
        
        // The short name and the summable flag are reapplied to properties read from older files.
        mPvIrradianceGrossTotalArea.setShortName( "Esol" );
        
        this.mPvImpededCO2.setSummable( true );
        
        // Conversion runs only for components attached to a variant that is not being copied, so
        // copies keep their values as they are.
        if(mVariant != null && mVariant.isBeingCopyied() == false)
        {
            // migrate older photovoltaic files
            if( VersionNumber.getFileVersionNumber() < 5005000000l )
            {
                // one layout with the first inverter.
                this.setInt("PvNumberOfLayouts", 1);
                // Files below the first version threshold had one inverter; it becomes layout 1's
                // inverter.
                this.setLong("(Inverter)Inverter1", this.getLong("Inverter"));

                // ensure that at least one inverter is declared per layout
                if( this.getTableProperty("(Inverter)Inverter1") == null )
                {
                    // Missing inverter properties get the id 1, so every possible layout has an
                    // inverter entry.
                    this.setLong("(Inverter)Inverter1", 1);
                }                
                if( this.getTableProperty("(Inverter)Inverter2") == null )
                {
                    this.setLong("(Inverter)Inverter2", 1);
                }  
                if( this.getTableProperty("(Inverter)Inverter3") == null )
                {
                    this.setLong("(Inverter)Inverter3", 1);
                }  

                // Old totals become layout 1, tracker 1: 40 modules with 4 strings give 10 modules
                // per string.
                this.setFloatBaseUnit("PvParallelInverters1", this.getFloatBaseUnit("PvParallelInverters"));
                this.setFloatBaseUnit("PvModulesPerString1Tr1", (this.getFloatBaseUnit("PvNumberOfModules") / this.getFloatBaseUnit("PvParallelStrings")));
                this.setFloatBaseUnit("PvParallelStrings1Tr1", this.getFloatBaseUnit("PvParallelStrings"));

                // declare the used mpp-trackers of the first layout
                if( this.getTableProperty("MppTrackersUsed") != null )
                {
                    // The used tracker count is capped at the inverter's count. For example, 3
                    // used with 2 available fills trackers 1 and 2, each with the old string
                    // layout.
                    int numberOfMppTrackers = Math.min(this.getInt("MppTrackersUsed"),this.getInt("(Inverter)Inverter1.MppTrackers"));  // never define more trackers then inverter have.
                    for (int j = 1; j <= numberOfMppTrackers; j++)
                    {
                        this.setFloatBaseUnit("PvModulesPerString1Tr" + j, (this.getFloatBaseUnit("PvNumberOfModules") / this.getFloatBaseUnit("PvParallelStrings")));
                        this.setFloatBaseUnit("PvParallelStrings1Tr" + j, this.getFloatBaseUnit("PvParallelStrings"));                            
                    }
                }
                
            }
            else if(VersionNumber.getFileVersionNumber() < 5006000000l )
            {
                // Files between the two thresholds have per-layout string data, which is copied to
                // each used tracker; at least one tracker is always filled.
                if( this.getTableProperty("MppTrackersUsed1") != null )
                {
                    // init module-per string and paralle strings by mpp tracker
                    for (int i = 1; i <= this.getInt("PvNumberOfLayouts"); i++)
                    {                    
                        int numberOfMppTrackers = Math.min(this.getInt("MppTrackersUsed" + i),this.getInt("(Inverter)Inverter" + i + ".MppTrackers"));  // never define more trackers then inverter have.                        

                        if( numberOfMppTrackers < 1)
                        {
                            numberOfMppTrackers = 1;
                        }
                        
                        for (int j = 1; j <= numberOfMppTrackers; j++)
                        {
                            this.setFloatBaseUnit("PvModulesPerString" + i + "Tr" + j, this.getFloatBaseUnit("PvModulesPerString" + i));
                            this.setFloatBaseUnit("PvParallelStrings" + i + "Tr" + j, this.getFloatBaseUnit("PvParallelStrings" + i));
                        }
                    }
                }
                else if( this.getTableProperty("PvParallelStrings") != null  &&  this.getTableProperty("PvNumberOfModules") != null )
                {
                    // single layout with a single mpp tracker
                    this.setFloatBaseUnit("PvModulesPerString1Tr1", (this.getFloatBaseUnit("PvNumberOfModules") / this.getFloatBaseUnit("PvParallelStrings")));
                    // Old files without per-tracker data get a single string definition on tracker
                    // 1.
                    this.setFloatBaseUnit("PvParallelStrings1Tr1", this.getFloatBaseUnit("PvParallelStrings"));
                }
            }            
        }

        // Derived values are recomputed after every load, whether or not conversion ran.
        updateModulesPerString();            
        this.updateLayoutNumberOfModules();
    }
    

    
    /**
     * Returns the PvModell.
     * @return PV-Modell
     */
    public PvGridConnectedSeries getModel()
    {
        // Null until build or synchronizePvModel has run.
        return mPvModel;
    }
   

    
    /**
     * Returns the stored list itself; with method 1, build shares the same instance with the model
     * layouts.
     */
    public List<Cable> getCableList()
    {
        return mCableList;
    }



    public void setCableList(List<Cable> list)
    {
        // Replaces the list; model layouts receive it only at the next build with method 1.
        this.mCableList = list;
    }

    
    
    /**
     * sets the exterior environment.
     * @param exteriorEnvironment external environment.
     */
    public void setExteriorEnvironment(ExteriorEnvironment exteriorEnvironment)
    {
        // Sets the weather source without a project; initialiseSimulation uses it until the next
        // build overwrites it.
        this.mExteriorEnvironment = exteriorEnvironment;        
    }

    
    /**
     * Returns true if the photovoltaic-component is enabled in the current appearance.
     * @see ch.spf.PS4Project.GuiElement.VariantElement#isUsableWithCurrentVersion()
     */
    @Override
    public boolean isUsableWithCurrentVersion()
    {
        // Delegates to the current appearance, which decides whether photovoltaics are offered at
        // all.
        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isPhotovoltaicEnabled(); 
    }

}
