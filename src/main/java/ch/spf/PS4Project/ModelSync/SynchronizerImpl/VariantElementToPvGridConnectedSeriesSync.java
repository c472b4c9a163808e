/*
 * Copies the property values of a variant element into a PvGridConnectedSeries model. synchronize
 * first sizes the model to "PvNumberOfLayouts" layouts and then fills each layout in three steps:
 * user parameters, inverter parameters, then module parameters. The user step clears and rebuilds
 * each layout's generator field list, and the module step only walks the fields that list then
 * holds, so the module step must run after it. Every property value is read by name through the
 * protected getters, which delegate to the wrapped element. Subclasses supply the tracker cap and
 * decide whether orientation is read per MPP tracker.
 */
package ch.spf.PS4Project.ModelSync.SynchronizerImpl;

import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ModelSync.Synchronizer;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PSPhotovoltaic.PvMeteoFactory;

import com.telralix.commons.photovoltaic.model.components.field.PvGeneratorFieldParams;
import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnectedParams;
import com.telralix.commons.photovoltaic.model.components.gridConnected.PvTrackedGeneratorField;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;
import com.telralix.commons.photovoltaic.model.components.inverter.PvInverterTypeParams;
import com.telralix.commons.photovoltaic.model.components.inverter.PvTrackerTypeParams;
import com.telralix.commons.photovoltaic.model.components.module.PvModuleRearVentilation;
import com.telralix.commons.photovoltaic.model.components.module.PvModuleType;
import com.telralix.commons.photovoltaic.model.components.module.PvModuleTypeParams;
import com.telralix.commons.photovoltaic.model.components.module.PvModuleUserParams;

import java.util.Iterator;

/**
 * Abstract Synchronizer which transfers the properties of a VariantElement
 * to a {@link PvGridConnectedSeries PvGridConnectedSeries}.
 */
public abstract class VariantElementToPvGridConnectedSeriesSync implements Synchronizer {

    /**
     * Source of every property value; it is read only through the delegating getters at the end of
     * the class.
     */
    private VariantElement mVariantElement;
    
    /**
     * Target of the synchronization; protected so that subclasses can write more layout data after
     * super.synchronize(), as the photovoltaic subclass does with cables.
     */
    protected PvGridConnectedSeries mModel;
    
    /**
     * Passed to PvMeteoFactory.getInstance each time a generator field is created in
     * setUserParameters.
     */
    private ExteriorEnvironment mExteriorEnvironment;

    

    /**
     * Constructor with three parameters.
     * 
     * @param aVariantElement
     *            the Object which will be modeled by the API-Object
     * @param aGridConnectedSeries
     *            the API-Object which is the modeled Object for the Mirror
     * @param anExteriorEnvironment
     *            the exterior environment
     */
    public VariantElementToPvGridConnectedSeriesSync(VariantElement aVariantElement, PvGridConnectedSeries aGridConnectedSeries,
	    ExteriorEnvironment anExteriorEnvironment) {
	// The constructor only stores its arguments; nothing in the model changes until synchronize is
	// called.
	mVariantElement = aVariantElement;
	mModel = aGridConnectedSeries;
	mExteriorEnvironment = anExteriorEnvironment;
    }

    /**
     * Constructor with two parameters. The exterior environment is taken
     * from the location of the element's project.
     * 
     * @param aVariantElement
     *            the Object which will be modeled by the API-Object
     * @param aGridConnectedSeries
     *            the API-Object which is the modeled Object for the Mirror
     */
    public VariantElementToPvGridConnectedSeriesSync(VariantElement aVariantElement, PvGridConnectedSeries aGridConnectedSeries) {
	// Needs the element to already have a variant whose project has a location, since the whole
	// chain is dereferenced here; the exterior environment is resolved once, at construction.
	this(aVariantElement, aGridConnectedSeries, aVariantElement.getVariant().getProject().getLocation().getExteriorEnvironment());
    }
    
    /**
     * Synchronizes a
     * {@link ch.spf.PS4Project.GuiElement.VariantElement VariantElement} with a
     * {@link com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries PvGridConnectedSeries}.
     * 
     */
    public void synchronize() {
        // Every later loop addresses layouts 0 to PvNumberOfLayouts-1 with getLayout, so the model
        // is sized before any of them run.
        mModel.setSize(this.getInt("PvNumberOfLayouts"));
        // Runs first because it clears and recreates the generator fields; module parameters set
        // before this step would land on fields that are then dropped.
        setUserParameters();
        // Independent of the generator fields; it only touches each layout's inverter and its
        // tracker type list.
        setInverterParameters();
        // Must follow setUserParameters, because it iterates the generator fields that step leaves
        // in each layout.
        setModuleParameters();
        
    }
    
    /**
     * Writes identical module type parameters to every generator field of every layout, since all
     * values come from the same "Photovoltaic.*" properties.
     */
    private void setModuleParameters(){
        for (int layoutCtr = 0; layoutCtr < this.getInt("PvNumberOfLayouts"); layoutCtr++) {
            for (Iterator i = mModel
                    .getLayout(layoutCtr).getGeneratorFieldList()
                    .iterator(); i.hasNext();) {
                PvTrackedGeneratorField generatorField = (PvTrackedGeneratorField) i
                        .next();
                PvModuleTypeParams moduleTypeParams = generatorField
                        .getModule().getTypeParams();
                
                moduleTypeParams.setId(this.getLong("Photovoltaic.Id"));
                moduleTypeParams.setName(this.getString("Photovoltaic.Name"));
                // The stored int is used as an index into PvModuleType.values(); a value outside
                // that range throws ArrayIndexOutOfBoundsException.
                moduleTypeParams.setType(PvModuleType.values()[this.getInt("Photovoltaic.ModuleType")]);
                // Stored as an int flag: only the value 1 yields true, any other value yields
                // false.
                moduleTypeParams.setGalvanicSeparationRequired(this.getInt("Photovoltaic.GalvanicSeparationRequired") == 1);
                moduleTypeParams.setGrossArea(this.getFloatBaseUnit("Photovoltaic.ModuleGrossArea"));
                // The stored value is scaled by 1/100 before it is handed over, for example 0.45
                // becomes 0.0045.
                moduleTypeParams.setAlpha(this.getFloatBaseUnit("Photovoltaic.ModuleAlpha") / 100f);
                moduleTypeParams.setPmpp(this.getFloatBaseUnit("Photovoltaic.ModuleNominalPower"));
                moduleTypeParams.setEta1000(this.getFloatBaseUnit("Photovoltaic.ModuleEtaStc"));
                moduleTypeParams.setUMpp(this.getFloatBaseUnit("Photovoltaic.ModuleUmpp"));
                moduleTypeParams.setIMpp(this.getFloatBaseUnit("Photovoltaic.ModuleImpp"));
                moduleTypeParams.setU500(this.getFloatBaseUnit("Photovoltaic.ModuleU500"));
                moduleTypeParams.setI500(this.getFloatBaseUnit("Photovoltaic.ModuleI500"));
                moduleTypeParams.setU100(this.getFloatBaseUnit("Photovoltaic.ModuleU100"));
                moduleTypeParams.setI100(this.getFloatBaseUnit("Photovoltaic.ModuleI100"));
                moduleTypeParams.setUOc(this.getFloatBaseUnit("Photovoltaic.ModuleUoc"));
                
                moduleTypeParams.setTempCoeffU(this.getFloatBaseUnit("Photovoltaic.ModuleTempKoeffU"));
                moduleTypeParams.setTempCoeffI(this.getFloatBaseUnit("Photovoltaic.ModuleTempKoeffI"));
                moduleTypeParams.setSystemMaxU(this.getFloatBaseUnit("Photovoltaic.ModuleSystemMaxU"));
                moduleTypeParams.setUMppInitial(this.getFloatBaseUnit("Photovoltaic.ModuleInitialUmpp"));
                moduleTypeParams.setIMppInitial(this.getFloatBaseUnit("Photovoltaic.ModuleInitialImpp"));
                moduleTypeParams.setUOcInitial(this.getFloatBaseUnit("Photovoltaic.ModuleInitialUoc"));
            }
        }
    }
    
    /**
     * Layout index and inverter number differ by one, so layout 0 reads properties such as
     * "(Inverter)Inverter1.InverterPowerMaxDC".
     */
    private void setInverterParameters() {
        for (int layoutCtr = 0; layoutCtr < this.getInt("PvNumberOfLayouts"); layoutCtr++) {
            int inverterCtr = layoutCtr + 1;
            PvInverterTypeParams inverterTypeParams = mModel.getLayout(
                    layoutCtr).getInverter().getTypeParams();

            // The id is read from the property whose name is the bare inverter prefix, with no
            // suffix.
            inverterTypeParams.setId(this.getLong("(Inverter)Inverter"
                    + inverterCtr));
            inverterTypeParams.setName(this.getString("(Inverter)Inverter"
                    + inverterCtr + ".Name"));
            inverterTypeParams
                    .setPDcMax(this.getFloatBaseUnit("(Inverter)Inverter"
                            + inverterCtr + ".InverterPowerMaxDC"));
            inverterTypeParams
                    .setUMppMin(this.getFloatBaseUnit("(Inverter)Inverter"
                            + inverterCtr + ".InverterMinMppU"));
            inverterTypeParams
                    .setUMppMax(this.getFloatBaseUnit("(Inverter)Inverter"
                            + inverterCtr + ".InverterMaxMppU"));
            inverterTypeParams
                    .setUDcMax(this.getFloatBaseUnit("(Inverter)Inverter"
                            + inverterCtr + ".InverterMaxDcU"));
            inverterTypeParams.setPAcN(this
                    .getFloatBaseUnit("(Inverter)Inverter" + inverterCtr
                            + ".InverterPowerNominalAC"));
            inverterTypeParams
                    .setUAcMin(this.getFloatBaseUnit("(Inverter)Inverter"
                            + inverterCtr + ".InverterMinAcU"));
            inverterTypeParams
                    .setUAcMax(this.getFloatBaseUnit("(Inverter)Inverter"
                            + inverterCtr + ".InverterMaxAcU"));
            inverterTypeParams.setNumberOfPhases(this
                    .getInt("(Inverter)Inverter" + inverterCtr
                            + ".NumberOfPhases"));
            inverterTypeParams.setUAcN(230f); // fixed nominal AC voltage
            inverterTypeParams
                    .setMinCosPhi(this.getFloatBaseUnit("(Inverter)Inverter"
                            + inverterCtr + ".InverterMinCosPhi"));
            inverterTypeParams.setEta10(this
                    .getFloatBaseUnit("(Inverter)Inverter" + inverterCtr
                            + ".InverterEfficiency10"));
            inverterTypeParams.setEta50(this
                    .getFloatBaseUnit("(Inverter)Inverter" + inverterCtr
                            + ".InverterEfficiency50"));
            inverterTypeParams.setEta100(this
                    .getFloatBaseUnit("(Inverter)Inverter" + inverterCtr
                            + ".InverterEfficiency100"));

            // The tracker type list is emptied before it is rebuilt, so repeated synchronize calls
            // do not pile up entries; index 0 always holds the first tracker type, with
            // MppTrackers instances.
            inverterTypeParams.getTrackerTypeList().clear();
            
            inverterTypeParams.getTrackerTypeList()
                    .add(new PvTrackerTypeParams());
            ((PvTrackerTypeParams) inverterTypeParams.getTrackerTypeList().get(0))
                    .setIDcMax(this
                            .getFloatBaseUnit("(Inverter)Inverter"
                                    + inverterCtr + ".InverterMaxDcI"));
            
            ((PvTrackerTypeParams) inverterTypeParams.getTrackerTypeList().get(0))
                    .setNumberOfInstances(this.getInt("(Inverter)Inverter"
                            + inverterCtr + ".MppTrackers"));
            
            // a second tracker type exists only if its maximal DC current is set
            if (this.getFloatBaseUnit("(Inverter)Inverter"
                    + inverterCtr + ".InverterMaxDcI2") > 0) {
                // The second tracker type, with MppTrackers2 instances, is added only when
                // "InverterMaxDcI2" is positive; generator fields numbered past the first type's
                // trackers are given tracker type index 1.
                inverterTypeParams.getTrackerTypeList()
                        .add(new PvTrackerTypeParams());
                ((PvTrackerTypeParams) inverterTypeParams.getTrackerTypeList()
                        .get(1))
                        .setIDcMax(this
                                .getFloatBaseUnit("(Inverter)Inverter"
                                        + inverterCtr
                                        + ".InverterMaxDcI2"));
                ((PvTrackerTypeParams) inverterTypeParams.getTrackerTypeList()
                        .get(1))
                        .setNumberOfInstances(this
                                .getInt("(Inverter)Inverter"
                                        + inverterCtr + ".MppTrackers2"));
            }
        }
    }
    
    /**
     * Sets the target module count for the whole series, then, for each layout, builds one
     * generator field per usable MPP tracker and sets module user parameters and layout
     * parameters.
     */
    private void setUserParameters() {
        mModel.setTargetNumberOfModules(this
                .getFloatBaseUnit("PvNumberOfModules"));

        for (int layoutCtr = 0; layoutCtr < this.getInt("PvNumberOfLayouts"); layoutCtr++) {
            int inverterCtr = layoutCtr + 1;

            // Drops the fields left from any earlier synchronize. The fields created below are
            // given this layout rather than added here explicitly, and the second loop reads
            // whatever this list holds afterwards.
            mModel
                    .getLayout(layoutCtr).getGeneratorFieldList().clear();
            // Clamped to at least one, so an inverter whose MppTrackers is 0 still gets one
            // tracker slot; the second count is not clamped.
            int noOfFirstMppTracker = Math.max(this
                    .getInt("(Inverter)Inverter" + inverterCtr
                            + ".MppTrackers"), 1);
            int noOfSecondMppTrackers = this
                    .getInt("(Inverter)Inverter" + inverterCtr
                            + ".MppTrackers2");
            // The total tracker count is capped by the subclass limit. Example: MppTrackers 2,
            // MppTrackers2 3, limit 4 gives counters 0 to 3; counters 0 and 1 belong to the first
            // type, 2 and 3 to the second, and the fifth tracker is never read.
            for (int mppTrackerCtr = 0; mppTrackerCtr < noOfFirstMppTracker
                    + noOfSecondMppTrackers
                    && mppTrackerCtr < getMaxNumberOfMppTrackers(); mppTrackerCtr++) {
                // Names are built from the inverter number and the 1-based tracker number, for
                // example "PvModulesPerString1Tr3" for layout 0, counter 2.
                float modulesPerString = this
                        .getFloatBaseUnit("PvModulesPerString"
                                + inverterCtr
                                + "Tr"
                                + (mppTrackerCtr + 1));
                float parallelStrings = this
                        .getFloatBaseUnit("PvParallelStrings"
                                + inverterCtr
                                + "Tr" + (mppTrackerCtr + 1));
                // A tracker whose module or string count is zero or negative gets no generator
                // field at all.
                if (modulesPerString > 0 && parallelStrings > 0) {
                    try {
                        // If the meteo lookup or the field construction throws
                        // ValidationUserException, that tracker's field is not configured and the
                        // loop continues with the next tracker.
                        PvTrackedGeneratorField generatorField = new PvTrackedGeneratorField(
                                PvMeteoFactory.getInstance(mExteriorEnvironment),
                                mModel.getLayout(layoutCtr));

                        // trackers beyond the first tracker type belong to the second one
                        if (mppTrackerCtr >= noOfFirstMppTracker)
                            generatorField.setTrackerTypeIndex(1);

                        // Both counts are passed as floats; the mismatch factor is the same for
                        // every field of every layout.
                        PvGeneratorFieldParams pvgFieldParams = generatorField
                                .getParams();

                        pvgFieldParams
                                .setNumberOfStrings(parallelStrings);
                        pvgFieldParams
                                .setNumberOfModulesPerString(modulesPerString);

                        pvgFieldParams.setMissMatchFactor(this
                                .getFloatBaseUnit("PvMismatchFactor"));
                     } catch (ValidationUserException e) {
                        // The failure is only printed to standard error; synchronize neither stops
                        // nor reports it to the caller.
                        e.printStackTrace();
                    }
                }
            }
            // Counts the position in the generator field list, starting at 0; it is used 1-based
            // in the per-tracker property names below.
            int mppTrackerCtr2 = 0;
            
            // Second pass over the fields of this layout, setting the module user parameters on
            // each one.
            for (Iterator i = mModel.getLayout(
                    layoutCtr).getGeneratorFieldList().iterator(); i.hasNext(); mppTrackerCtr2++) {
                PvTrackedGeneratorField generatorField = (PvTrackedGeneratorField) i
                        .next();

                PvModuleUserParams moduleUserParams = generatorField
                        .getModule().getUserParams();
                
                // Degradation, rear ventilation, soiling and wind portion come from single
                // properties, so they are the same for all fields.
                moduleUserParams.setDegradationFactor(this
                        .getFloatBaseUnit("PvDegradationFactor"));
                // The stored int is used as an index into PvModuleRearVentilation.values().
                moduleUserParams
                        .setModuleRearVentilation(PvModuleRearVentilation.values()[this
                                .getInt("PvRearVentilation")]);
                moduleUserParams.setSoilingFactor(this
                        .getFloatBaseUnit("PvSoilingFactor"));

                // Always switched off here, whatever the element holds.
                moduleUserParams.setUseFixModuleTemperature(false);
                moduleUserParams.setWindPortion(this
                        .getFloatBaseUnit("PvWindPortion"));

                // When the subclass reports per-tracker orientation, the name gets inverter and
                // position appended, for example "PvOrientation2Tr1" for layout 1, first field;
                // otherwise the single "PvOrientation" value goes to every field. The same rule
                // applies to inclination.
                moduleUserParams
                        .setOrientation(isOrientationDefinedPerMppTracker() ? this
                                .getFloatBaseUnit("PvOrientation"
                                        + inverterCtr + "Tr"
                                        + (mppTrackerCtr2 + 1))
                                : this.getFloatBaseUnit("PvOrientation"));
                moduleUserParams
                        .setInclination(isOrientationDefinedPerMppTracker() ? this
                                .getFloatBaseUnit("PvInclination"
                                        + inverterCtr + "Tr"
                                        + (mppTrackerCtr2 + 1))
                                : this.getFloatBaseUnit("PvInclination"));

                // Read through the TableProperty object itself rather than through the getInt
                // helper.
                moduleUserParams.setModuleTracking(this.getTableProperty("PvModuleTracking").getInt());
            }

            // Layout-level parameters: the inverter count, cos phi and its mode are read per
            // inverter number, while the cable loss method and factor are shared by all layouts.
            PvGridConnectedParams params = mModel.getLayout(
                    layoutCtr).getParams();

            // The number of parallel inverters is passed as a float, for example from
            // "PvParallelInverters1" for layout 0.
            params.setNumberOfInverters(this
                    .getFloatBaseUnit("PvParallelInverters"
                            + inverterCtr));

            params.setCableLossMethod(this
                    .getInt("PvCableLossMethod"));
            params.setCableLossFactor(this
                    .getFloatBaseUnit("PvCableLossFactor"));

            params.setCosPhi(this.getFloatBaseUnit("PvCosPhi"
                    + inverterCtr));
            params
                    .setCosPhiMode(this.getInt("PvCosPhiMode"
                            + inverterCtr));
        }
    }
    
    /**
     * Upper bound on the MPP trackers turned into generator fields per layout, however many the
     * inverter properties declare.
     */
    protected abstract int getMaxNumberOfMppTrackers();

    /**
     * Decides whether orientation and inclination are read per tracker or from the single shared
     * properties; it is called again for every field and for each of the two values.
     */
    protected abstract boolean isOrientationDefinedPerMppTracker();
    
    /**
     * These getters pass the property name straight to the wrapped element, so both subclasses and
     * this class read values the same way.
     */
    protected float getFloatBaseUnit(String aPropertyName){
        return mVariantElement.getFloatBaseUnit(aPropertyName);
    }
    
    protected int getInt(String aPropertyName){
        return mVariantElement.getInt(aPropertyName);
    }
    
    protected long getLong(String aPropertyName){
        return mVariantElement.getLong(aPropertyName);
    }
    
    protected String getString(String aPropertyName){
        return mVariantElement.getString(aPropertyName);
    }
    
    protected TableProperty getTableProperty(String aPropertyName){
        return mVariantElement.getTableProperty(aPropertyName);
    }

    /**
     * Returns the same model object given to the constructor; it holds the synchronized values
     * only after synchronize has run.
     */
    public PvGridConnectedSeries getModel() {
        return mModel;
    }
}
