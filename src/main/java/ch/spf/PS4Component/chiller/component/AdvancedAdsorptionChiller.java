/*
 * Models an adsorption chiller whose outputs come from interpolated data sets over three inputs:
 * the chilled, cooling and hot water inlet temperatures. The expected order of calls is the
 * constructor, addData to load the four COP and power sets, init to attach a multiquadric RBF for
 * eco mode, then calcuate on each step and finally getResults. calcuate asks the model for
 * full-load and part-load power and COP, and validate then picks the operating cooling power and
 * COP. In normal mode validate uses the full-load values. In debug mode it averages the demand
 * over cycles of at least 1200 seconds and interpolates between part load and full load. Generator
 * and rejected power are then derived from the chosen power and COP.
 */
package ch.spf.PS4Component.chiller.component;

import ch.spf.PS4Component.HeatDrivenChiller;
import ch.spf.PS4Component.chiller.model.AdvancedAdsorptionChillerModel;
import ch.spf.PS4Component.chiller.model.IAdsorptionChillerModel;
import ch.spf.PS4Component.chiller.util.ChillerInputContainer;
import ch.spf.PS4Component.chiller.util.ChillerResultContainer;
import ch.spf.PS4Component.chiller.util.IAdsorptionDataConnection;
import ch.spf.PS4Component.chiller.util.IChillerResultContainer;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.CatalogGui.CatalogMapping;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.util.ScatteredDataInterpolation.ExtrapolationStrategy.AdsorptionChillerFinalizeStrategy;
import ch.spf.util.ScatteredDataInterpolation.RBFStrategy.RBFMultiquadric;
import ch.spf.util.ScatteredDataInterpolation.RBFStrategy.RationalBasisFunction;

import java.util.ArrayList;
import java.util.List;

public class AdvancedAdsorptionChiller implements IChiller{
    
    private IAdsorptionChillerModel mModel;
    
    private RationalBasisFunction rbf;
    
    private AdsorptionChillerFinalizeStrategy strategyCOP, strategyPower;
    
    private final int SECONDS_PER_MINUTE = 60;
    
    private final double MAX_TEMPERATURE = 100;
    
    private final double MIN_TEMPERATURE = 0;
    
    private final int CHILLER_DIMENSION = 3;
    
    /** Extrapolation factor that favours the COP data set. */
    private final double COP_ADSORBATILITY_FACTOR = 0.8;
    
    /** Extrapolation factor that favours the power data set. */
    private final double POWER_ADSORBATILITY_FACTOR = 1.5;
    
    /**
     * Starts at 1200 seconds, the cycle threshold in validate, so the first debug-mode call closes
     * a cycle right away.
     */
    private float mCycleTiming = SECONDS_PER_MINUTE * 20;
    
    /**
     * Starts at 1 so that the first average divides the first demand by one step.
     */
    private float mNumberofSteps = 1;
    
    private float mCurrentCoolingDemand = 0;
    
    private ChillerResultContainer mChillerResultContainer;
    
    private float mCoolingPower;
    
    private float mAdsorptionCoolingCOP;
    
    private float mLastCoolingPower;
    
    private float mLastAdsorptionCoolingCOP;
    
    private float mGeneratorPower;

    private float mRejectedPower;
    
    public AdvancedAdsorptionChiller(){
        // The COP strategy gets factor 0.8 and the power strategy factor 1.5; both get the
        // three-input dimension and the limits 100 and 0.
        strategyCOP = new AdsorptionChillerFinalizeStrategy(CHILLER_DIMENSION, MAX_TEMPERATURE, MIN_TEMPERATURE, 0.8);
        strategyPower = new AdsorptionChillerFinalizeStrategy(CHILLER_DIMENSION, MAX_TEMPERATURE, MIN_TEMPERATURE, 1.5);
        mModel = new AdvancedAdsorptionChillerModel(strategyCOP, strategyPower, CHILLER_DIMENSION);
    }

    public void addData( IAdsorptionDataConnection data ){
        mModel.addCOPDataSet(data.getCOPSet());
        mModel.addEcoCOPDataSet(data.getEcoCOPSet());
        mModel.addEcoPowerDataSet(data.getEcoPowerSet());
        mModel.addPowerDataSet(data.getPowerSet());
    }
    
    /**
     * Init the rational basis function of the eco mode model.
     */
    @Override
    public void init(){
        rbf = new RationalBasisFunction(new RBFMultiquadric(1.0));
        mModel.initEcoModeChiller( rbf );
    }
    
    @Override
    public void calcuate( ChillerInputContainer pInput ) { 
        float chilledWaterInlet;
        float coolingWaterInlet;
        float hotWaterInlet;
        
        // The temperatures are used as given, with no Celsius offset. Their order in inputPara
        // must match the three data-set dimensions.
        chilledWaterInlet = pInput.getChilledWaterInletTemp();
        coolingWaterInlet = pInput.getCoolingWaterInletTemp();
        hotWaterInlet = pInput.getHotWaterInletTemp();
        
        double[] inputPara = {chilledWaterInlet, coolingWaterInlet, hotWaterInlet};
        
        mModel.computeAdsorptionFullCoolingCOP( inputPara );
        mModel.computeAdsorptionFullCoolingPower( inputPara );
        mModel.computeAdsorptionPartLoadCoolingCOP( inputPara );
        mModel.computeAdsorptionPartLoadCoolingPower( inputPara );
        
        validate( pInput.getCurrentChillingDemand() );
    } //end of calculate
    
    
    private void validate( float pCurrentDemand ){
        
        // In normal mode the full-load values are taken on every step, with no averaging.
        if(!AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled()){
            mCoolingPower = mModel.getAdsorptionFullCoolingPower();
            mAdsorptionCoolingCOP = mModel.getAdsorptionFullCoolingCOP();
        }
        else{
            
            // The demand is summed over the steps of the current cycle, including the step that
            // closes it.
            mCurrentCoolingDemand = mCurrentCoolingDemand + pCurrentDemand;
                      
            // A cycle closes once at least 1200 seconds have accumulated. On that step only the
            // last values are updated, so mCoolingPower and mAdsorptionCoolingCOP keep their
            // previous values until the next step copies them.
            if( mCycleTiming  >= 1200 ){
                mCycleTiming = 0;
                
                float averageCoolingDemand = mCurrentCoolingDemand/mNumberofSteps; 
                
                mCurrentCoolingDemand = 0;
                // The counter is reset to 0 but is raised to 1 at the end of this same call. For
                // example, with a 600 s timestep the next cycle closes two calls later and
                // averages the two demands of those calls.
                mNumberofSteps = 0;
                
                if( averageCoolingDemand >= mModel.getAdsorptionFullCoolingPower()) {                 
                    mLastCoolingPower = mModel.getAdsorptionFullCoolingPower();
                    mLastAdsorptionCoolingCOP = mModel.getAdsorptionFullCoolingCOP();
                }
                else if( averageCoolingDemand <= mModel.getAdsorptionPartLoadCoolingPower()) {                 
                    mLastCoolingPower = mModel.getAdsorptionPartLoadCoolingPower(); 
                    mLastAdsorptionCoolingCOP = mModel.getAdsorptionPartLoadCoolingCOP();
                }
                else if(averageCoolingDemand > mModel.getAdsorptionPartLoadCoolingPower() && 
                        averageCoolingDemand < mModel.getAdsorptionFullCoolingPower() ){
                    mLastCoolingPower = averageCoolingDemand;
                    // This is a linear interpolation of the COP between the part-load and
                    // full-load points. For example, with part load at 5 and COP 0.7 and full load
                    // at 10 and COP 0.5, a demand of 7.5 gives a slope of -0.04 and a COP of 0.7 -
                    // 0.1 = 0.6.
                    mLastAdsorptionCoolingCOP = (((mModel.getAdsorptionPartLoadCoolingCOP() - mModel.getAdsorptionFullCoolingCOP())/
                            (mModel.getAdsorptionPartLoadCoolingPower() - mModel.getAdsorptionFullCoolingPower()) ) *
                            (averageCoolingDemand - mModel.getAdsorptionPartLoadCoolingPower()) + mModel.getAdsorptionPartLoadCoolingCOP());

                }
              
            }
            else {
                mCoolingPower = mLastCoolingPower;
                mAdsorptionCoolingCOP = mLastAdsorptionCoolingCOP; 
            }
            
            mCycleTiming = mCycleTiming + (float)SimulationTime.timestep;
            mNumberofSteps = mNumberofSteps + 1;
            
        }
        
        // The generator power is the cooling power divided by the COP, so 10 / 0.5 gives 20. A COP
        // of exactly 0 gives 0, and a negative COP leaves the previous generator power in place.
        if( mAdsorptionCoolingCOP > 0 ){
            mGeneratorPower = mCoolingPower / mAdsorptionCoolingCOP;  
        }
        else if( mAdsorptionCoolingCOP == 0 ){
            mGeneratorPower = 0;
        }
        // The rejected heat is the sum of the driving heat and the cooling power, so the example
        // above gives 30.
        mRejectedPower = mGeneratorPower + mCoolingPower;
        
    }
    
    private void collectResult(){
       mChillerResultContainer = new ChillerResultContainer();
       
       // The raw full-load and part-load model values are reported next to the operating values
       // chosen in validate; the part-load power fills both eco fields.
       mChillerResultContainer.setEcoPower( mModel.getAdsorptionPartLoadCoolingPower() );
       mChillerResultContainer.setEcoCOP( mModel.getAdsorptionPartLoadCoolingCOP() );

       mChillerResultContainer.setAdsorptionCoolingPower( mModel.getAdsorptionFullCoolingPower() );
       mChillerResultContainer.setAdsorptionCoolingEcoPower( mModel.getAdsorptionPartLoadCoolingPower() );
       mChillerResultContainer.setAdsorptionCOPFull( mModel.getAdsorptionFullCoolingCOP() );
       mChillerResultContainer.setAdsorptionEcoCOP( mModel.getAdsorptionPartLoadCoolingCOP() );
    
       mChillerResultContainer.setGeneratorPower( mGeneratorPower );
       mChillerResultContainer.setRejectedPower( mRejectedPower );
       
       mChillerResultContainer.setCoolingPower( mCoolingPower );
       mChillerResultContainer.setCOP( mAdsorptionCoolingCOP );
    }

    /** 
     * {@inheritDoc}  
    */
    @Override
    public String getTypDescription(){
        return CatalogMapping.CatalogEnum.AdsorptionChiller.name();
    }
    
    /** 
     * {@inheritDoc}  
     */
    @Override
    public List<String> getTablePropertiesToHide(){
        return propertiesToHide();
    }
    
    /** 
     * Define all properties to hide.
     * 
     */
    private List<String> propertiesToHide(){
        List<String> propertiesToHide = new ArrayList<String>();
        
        // Every entry names a property of the absorption chiller or the general sorption machine,
        // which hides them while this adsorption model is selected.
        propertiesToHide.add("AbsorptionChiller");
        propertiesToHide.add("AbsorptionChiller.SpfNr");
        propertiesToHide.add("AbsorptionChiller.DesignChilledWaterFlowRate");
        propertiesToHide.add("AbsorptionChiller.DesignCoolingWaterFlowRate");
        propertiesToHide.add("AbsorptionChiller.DesignHotWaterFlowRate");
        propertiesToHide.add("AbsorptionChiller.Refrigerant_Absorbent_Pair");
        propertiesToHide.add("AbsorptionChiller.DesignCoolingPower");
        propertiesToHide.add("AbsorptionChiller.DesignCoolingCOP");
        propertiesToHide.add("AbsorptionChiller.DesignSolutionMassFlowRate");
        propertiesToHide.add("AbsorptionChiller.DesignChilledWaterInletTemp");
        propertiesToHide.add("AbsorptionChiller.DesignChilledWaterOutletTemp");
        propertiesToHide.add("AbsorptionChiller.DesignCoolingWaterInletTemp");
        propertiesToHide.add("AbsorptionChiller.DesignCoolingWaterOutletTemp");
        propertiesToHide.add("AbsorptionChiller.DesignHotWaterInletTemp");
        propertiesToHide.add("AbsorptionChiller.DesignHotWaterOutletTemp");
        propertiesToHide.add("GeneralSorptionCoolingMachine");
        propertiesToHide.add("GeneralSorptionCoolingMachine.SpfNr");
        propertiesToHide.add("GeneralSorptionCoolingMachine.DesignCoolingPower");
        propertiesToHide.add("GeneralSorptionCoolingMachine.ChilledWaterOutletTempSetPoint");
        propertiesToHide.add("GeneralSorptionCoolingMachine.DesignChilledWaterFlowRate");
        propertiesToHide.add("GeneralSorptionCoolingMachine.DesignCoolingWaterFlowRate");
        propertiesToHide.add("GeneralSorptionCoolingMachine.DesignHotWaterFlowRate");
        return propertiesToHide;
    }
    
    /** 
     * {@inheritDoc}  
    */
    @Override
    public HeatDrivenChiller.ChillerModel getModelTyp(){
        return HeatDrivenChiller.ChillerModel.Adsorption;
    }

    @Override
    public IChillerResultContainer getResults() {
        // The container is rebuilt on each call from the latest calcuate and validate values.
        collectResult();
        return mChillerResultContainer;
    }
}
