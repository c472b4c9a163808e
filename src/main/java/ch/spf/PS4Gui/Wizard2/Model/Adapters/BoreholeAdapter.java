/*
 * Wizard adapter that connects a Borehole variant element to the wizard: it holds the probe id,
 * the borehole length and the first earth layer, plus a SIA384DataAdapter for the extended data.
 * init must run first, because it creates these properties and the SIA adapter.
 * estimateBoreholeLenght builds estimator inputs from the wizard model and stores the resulting
 * arrangements in the SIA adapter. save then writes either the selected arrangement and the earth
 * layers (SIA mode) or the plain length and first layer back to the element, and actualises it.
 */
package ch.spf.PS4Gui.Wizard2.Model.Adapters;

import ch.spf.PS4Component.Borehole;
import ch.spf.PS4Component.SIA384Data;
import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardBorehole;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardLocation;
import ch.spf.PS4Gui.Wizard2.SIA384GUIElements.EarthLayerAdapter;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.Model.TemplateWizardModel;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;

import com.telralix.commons.estimator.borehole.BoreholeArrangement;
import com.telralix.commons.estimator.borehole.BoreholeEstimator;
import com.telralix.commons.estimator.borehole.EarthLayer;
import com.telralix.commons.estimator.borehole.EarthProbeType;
import com.telralix.commons.estimator.borehole.SIA384.SIA384BoreholeEstimator;
import com.telralix.commons.estimator.borehole.SimpleBoreholeEstimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class BoreholeAdapter extends Adapter implements VariantAdapter, WizardBorehole {
    static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.Model.Adapters.BurnerAdapter");


    /**
     * Set by init; every getter and save() depend on it, so calling them before init fails.
     */
    private Borehole mVariantBorehole;
    private TableProperty mId;
    private TableProperty mBoreholeLength;
    private TableProperty mLayerOfEarth1;

    SIA384DataAdapter mSIA384Adapter;
    /**
     * Created once per adapter and reused both by estimateBoreholeLenght and by save when the SIA
     * data is written.
     */
    SIA384BoreholeEstimator mSIABoreholeEstimator = new SIA384BoreholeEstimator();
    /**
     * Keyed by warning type. It is cleared at the start of each estimation, so it only ever holds
     * the warnings of the last run.
     */
    private Map<String,String> mEstimationWarnings = new HashMap<String, String>();
    

    private boolean mSIA384Compliant;

    public BoreholeAdapter(TemplateWizardModel pModel) {
        super(pModel);
        // The stored user setting wins. Without it, the default is 1 (compliant) when the locale's
        // country is CH, and 0 otherwise.
        mSIA384Compliant = PS4Gui.getUserSettings().getInteger("Wizard.BoreholeEstimationSIA384Compliant", LocaleSubject.getInstance().getLocale().getCountry().equalsIgnoreCase("CH") ? 1 : 0) == 1;
    }

    public void init(VariantElement pVariantElement) {
        mVariantBorehole = (Borehole) pVariantElement;
        long id = mVariantBorehole.getLong(getName() + ".Id");
        // An id with no known probe type is replaced by the Duplex40mm probe, but only when the
        // SIA384 wizard is enabled; otherwise the stored id is kept as it is.
        if (EarthProbeType.getTypeForPsId(id) == null && getModel().isSIA384BoreholeWizardEnabled()) {
          id = EarthProbeType.Duplex40mm.getPolysunId();
        }
        mId = new TableProperty(getName(), id);
        mBoreholeLength = mVariantBorehole.getTableProperty("BoreholeLength");
        mLayerOfEarth1 = mVariantBorehole.getTableProperty("LayerOfEarth1");
        mSIA384Adapter = new SIA384DataAdapter();
        mSIA384Adapter.init(mVariantBorehole);
    }

    public void save(Borehole pVariantBorehole) {
        pVariantBorehole.setLong(getName(), mId.getLong());
        // In SIA mode the values come from the SIA adapter and its estimation results. Otherwise
        // only the length and the first earth layer edited in the wizard are written.
        if (getModel().isSIA384BoreholeWizardEnabled()) {
          // init SIA384 data 

          if (pVariantBorehole.getSIA384Data() == null) {
            // Creates SIA384 data on first save, so the SIA adapter always has a target to write
            // into.
            pVariantBorehole.setSIA384Data(new SIA384Data());
          }
          mSIA384Adapter.save(pVariantBorehole.getSIA384Data(), getModel(), mSIABoreholeEstimator);
          // init axialtemperaturgradient
          pVariantBorehole.setFloatBaseUnit("AxialTemperatureGradient", mSIA384Adapter.getTemperatureGradient().getFloatBaseUnit());

          // init up to ten layers of earth 
          int layerNr = 1;
          for (EarthLayerAdapter earthLayerAdapter : mSIA384Adapter.getEarthLayersList()) {
            // The element has slots for at most ten layers (LayerOfEarth1 to LayerOfEarth10), so
            // any further layers are dropped.
            if (layerNr > 10) {
              break;
            }

            pVariantBorehole.setLong("LayerOfEarth" + layerNr, earthLayerAdapter.getLayerOfEarth().getLong());
            pVariantBorehole.setFloatBaseUnit("LayerOfEarthThickness" + layerNr, earthLayerAdapter.getThickness().getFloatBaseUnit());
            layerNr += 1;
          }

          // Stores the count of layers minus one, capped at 9. For example, 3 layers give 2, and
          // 12 layers give 9, matching the ten written slots.
          pVariantBorehole.setInt("NumberOfELayer", Math.min(mSIA384Adapter.getEarthLayersList().size() - 1, 9));

          // set separation distance 
          pVariantBorehole.setFloatBaseUnit("BoreholeSeparationDistance", mSIA384Adapter.getProbeDistance().getFloatBaseUnit());

          // set GFunction 
          Map.Entry<BoreholeArrangement, Integer> selectedResult = mSIA384Adapter.getSelectedResult();
          // The selected arrangement supplies the GFunction id and its integer value supplies the
          // borehole length, so an estimation has to have produced a selected result before save.
          pVariantBorehole.setLong("GFunction", selectedResult.getKey().getPolysunId());

          // set borehole length
          pVariantBorehole.setFloatBaseUnit("BoreholeLength", selectedResult.getValue());

          if (PS4Gui.isDemoMode()) {
            // Demo mode overwrites the estimated length with a fixed 99.
            pVariantBorehole.setFloatBaseUnit("BoreholeLength", 99);
          }
        } else {
          pVariantBorehole.setFloatBaseUnit("BoreholeLength", mBoreholeLength.getFloatBaseUnit());
          pVariantBorehole.setLong("LayerOfEarth1", mLayerOfEarth1.getLong());
        }

        // Marking the element as changed before actualise; any validation failure is shown to the
        // user as ##3336 and not rethrown.
        pVariantBorehole.setHasChanged(true);

        try {
          pVariantBorehole.actualise();
        } catch (ValidationUserException e) {
          Swinger.showErrorMessage(null, e, "##3336");
        }
    }

    public void save() {
        save(mVariantBorehole);
    }

    public TableProperty getId() {
        return mId;
    }

    public String getCatalogFilterStatement() {
        return mVariantBorehole.getCatalogFilterStatement(getName());
    }

    public String getDescription() {
        return mVariantBorehole.getString("Description");
    }

    public String getName() {
        return mVariantBorehole.getName();
    }

    public ProjectElement getProjectElement() {
        return mVariantBorehole;
    }

    @Override
    public TableProperty getBoreholeLength() {
       return mBoreholeLength;
    }

    @Override
    public TableProperty getLayerOfEarth1() {
        return mLayerOfEarth1;
    }

    @Override
    public SIA384DataAdapter getSIA384DataAdapter() {
        return mSIA384Adapter;
    }
    
    @Override
	public boolean isSIA384Compliant() {
		return mSIA384Compliant;
	}
    
    /**
     * Initialize estimator and try to get borehole arrangement
     */
    @Override
    public void estimateBoreholeLenght() {
      EarthProbeType earthProbe = EarthProbeType.getTypeForPsId(getId().getLong());
      WizardLocation location = getModel().getWizardLocation();
        
      // Warnings are cleared before the estimator runs, so stale messages from a previous
      // estimation never mix with the new ones.
      mEstimationWarnings.clear();
      ArrayList<EarthLayer> earthLayers = new ArrayList<EarthLayer>(); 
      
      for (EarthLayerAdapter earthLayerAdapter : mSIA384Adapter.getEarthLayersList()) {
        earthLayers.add(earthLayerAdapter.convertToSIAEarthLayer());	
      }
      
      // try to get arrangements with SIA constraints
      initEstimator(mSIABoreholeEstimator, earthProbe, location, earthLayers);
      // The SIA estimator is tried first, with the SIA arrangements only; the bounds 30 and 400
      // are also used by the fallback run.
      Map<BoreholeArrangement, Integer> result = mSIABoreholeEstimator.getBoreholeArrangements(BoreholeArrangement.getSIAArrangements(), 30, 400);
          
      // try virtual arrengements 
      if (result.isEmpty()){
        mEstimationWarnings.put(AdditionalWarningsEstimator.borehole_warning_not_sia.name(), "" );  
        BoreholeEstimator anonymEstimator = new SimpleBoreholeEstimator();
        initEstimator(anonymEstimator, earthProbe, location, earthLayers);
        List<BoreholeArrangement> arrengements = new ArrayList<BoreholeArrangement>(); 
        arrengements.addAll(BoreholeArrangement.getSIAArrangements());
        arrengements.add(BoreholeArrangement.SixProbes);
        arrengements.add(BoreholeArrangement.EightProbes);
        arrengements.add(BoreholeArrangement.TenProbes);
        arrengements.add(BoreholeArrangement.TwoXTenProbes);
        arrengements.add(BoreholeArrangement.ThreeXTenProbes);
        arrengements.add(BoreholeArrangement.FourXTenProbes);
        arrengements.add(BoreholeArrangement.FiveXTenProbes);
        arrengements.add(BoreholeArrangement.SixXTenProbes);
        arrengements.add(BoreholeArrangement.SevenXTenProbes);
        arrengements.add(BoreholeArrangement.EightXTenProbes);
        arrengements.add(BoreholeArrangement.NineXTenProbes);
        arrengements.add(BoreholeArrangement.TenXTenProbes);
        result = anonymEstimator.getBoreholeArrangements(arrengements, 30, 400);
        mEstimationWarnings.putAll(anonymEstimator.getWarningMsg());
        // This flag tells the SIA adapter which estimator produced the results that are stored
        // next.
        mSIA384Adapter.setEstimationSIA(false);
      } else {
        mSIA384Adapter.setEstimationSIA(true);
        mEstimationWarnings.putAll(mSIABoreholeEstimator.getWarningMsg());
      }
    
      // These results are later read back through getSelectedResult when save runs.
      mSIA384Adapter.setResults(result);
    }
    
    /** 
     *  returns a map <TYPE, WARNING>
     */
    @Override
    public Map<String,String> getEstimationWarnings(){
        return mEstimationWarnings;
    }
    
    private void initEstimator(BoreholeEstimator pEstimator, EarthProbeType pEarthProbe, WizardLocation pLocation, ArrayList<EarthLayer> pEarthLayers) {
      // The domestic hot water temperature is used when the model has hot water; otherwise the
      // convector inlet temperature takes its place.
      double hotWaterTemperature = 0;
      if (getModel().getDomesticHotWater() != null) {
        hotWaterTemperature = getModel().getDomesticHotWater().getTemperature().getFloatBaseUnit();
      } else {
        hotWaterTemperature = getModel().getConvector().getInletTemperature();
      }
      
      // calculate/get the hpWorkingpoints and set the norm operation hours 
      mSIA384Adapter.initHpWorkingPoints((WWHeatPumpAdapter) getModel().getWaterWaterHeatPump(), getModel().getConvector().getInletTemperature(), hotWaterTemperature);
      
      if (isSIA384Compliant()) {
        // In compliant mode the norm operation hours are replaced by the model's SIA384 estimate.
        // This must happen before setEstimatorArguments, which reads them.
        mSIA384Adapter.getHpNormOpHours().setFloatBaseUnit(getModel().getEstimatedNormHpOpTimeSIA384());
      }
      
      // Powers and demands are divided by 1000. The additional demand is also divided by 3600, so
      // 7,200,000 base units become 2. The altitude is rounded to a whole number.
      pEstimator.setEstimatorArguments( // W -> kW
          mSIA384Adapter.getProbeDistance().getFloatBaseUnit(),
          pEarthProbe,
          mSIA384Adapter.getBuildingDemandUser().getFloatBaseUnit() / 1000,
          pLocation.getModel().getBuildingZoneEnhanced().getEstimatorYearlyDemand(),
          mSIA384Adapter.getAddDemandUser().getFloatBaseUnit() /3600 / 1000,
          mSIA384Adapter.getShPointHeatingPower().getFloatBaseUnit() / 1000,
          mSIA384Adapter.getShPointCoolingPower().getFloatBaseUnit() / 1000,
          mSIA384Adapter.getDhwPointHeatingPower().getFloatBaseUnit() / 1000,
          mSIA384Adapter.getHpNormOpHours().getFloatBaseUnit(),
          pLocation.getMeanTemperature(),
          Math.round(pLocation.getAltitude()),
          mSIA384Adapter.getDesignTemperature().getFloatBaseUnit(),
          mSIA384Adapter.getTemperatureGradient().getFloatBaseUnit(),
          pEarthLayers
          );
    }
    
    public static enum AdditionalWarningsEstimator {
      /**
       * Its name is used as a key in the estimation warnings map.
       */
      borehole_warning_not_sia
      
    }

}
