/*
 * Wraps an absorption chiller model behind the IChiller interface. addData stores the design data,
 * and calcuate feeds those design values, the two water flows and three inlet temperatures into
 * the model. Each temperature is first shifted by the input container's Celsius offset. The model
 * keeps its own results, and getResults copies them into a new result container, scaling the
 * cooling, generator and condenser/absorber powers by 1000. addData must be called before
 * calcuate, because mData is read there without a null check.
 */
package ch.spf.PS4Component.chiller.component;

import ch.spf.PS4Component.HeatDrivenChiller;
import ch.spf.PS4Component.chiller.model.AbsorptionChillerModel;
import ch.spf.PS4Component.chiller.model.IAbsorptionChillerModel;
import ch.spf.PS4Component.chiller.util.ChillerInputContainer;
import ch.spf.PS4Component.chiller.util.ChillerResultContainer;
import ch.spf.PS4Component.chiller.util.IChillerResultContainer;
import ch.spf.PS4Gui.CatalogGui.CatalogMapping;

import java.util.ArrayList;
import java.util.List;

public class AbsorptionChiller implements IChiller{  
    
    private HeatDrivenChiller.AbsorptionChillerData mData;
    
    private IAbsorptionChillerModel mModel;
    
    private ChillerResultContainer mChillerResultContainer;
    
    public AbsorptionChiller(){
        mModel = new AbsorptionChillerModel();
    }
    
    @Override
    public void init(){
        
    }
    
    @Override
    public void calcuate( ChillerInputContainer pInput ) {
        float chilledWaterFlow;
        float coolingWaterFlow;
        float chilledWaterInlet;
        float coolingWaterInlet;
        float hotWaterInlet;
        
        
        // Flows pass to the model unchanged, while each inlet temperature gets the Celsius offset
        // added first.
        chilledWaterFlow = pInput.getChilledWaterMassFlowRate();
        coolingWaterFlow = pInput.getCoolingWaterMassFlowRate();
        chilledWaterInlet = pInput.getChilledWaterInletTemp() + pInput.getCelsiusOffset();
        coolingWaterInlet = pInput.getCoolingWaterInletTemp() + pInput.getCelsiusOffset();
        hotWaterInlet = pInput.getHotWaterInletTemp() + pInput.getCelsiusOffset();
        
        // The call returns nothing; the model keeps its results, which getResults reads back
        // later. The argument order must match the model's parameter list, since all effectiveness
        // values are of the same type and a swap would not be caught.
        mModel.computeCoolingPower(mData.getmRefrigerantAbsorbentPair(),
                mData.getmSolutionMassFlowRate(),
                mData.getmGeneratorEffectiveness(),
                mData.getmAbsorberEffectiveness(),
                mData.getmCondenserEffectiveness(),
                mData.getmEvaporatorEffectiveness(),
                mData.getmSolutionHXEffectiveness(),
                chilledWaterFlow,
                coolingWaterFlow,
                chilledWaterInlet,
                coolingWaterInlet,
                hotWaterInlet);
    }
    
    private void collectResults(){
        // A new container is built on every call, so a container handed out earlier keeps its old
        // values. For example, a model cooling power of 35.2 is stored as 35200; the
        // concentrations are copied without scaling.
        mChillerResultContainer = new ChillerResultContainer();
       mChillerResultContainer.setCoolingPower(mModel.getCoolingPower() * 1000);
       mChillerResultContainer.setGeneratorPower(mModel.getGeneratorPower() * 1000);
       mChillerResultContainer.setRejectedPower(mModel.getCondenserAbsorberPower() * 1000);
       mChillerResultContainer.setStrongSolationConcentration(mModel.getStrongSolutionConcentration());
       mChillerResultContainer.setWeakSoluationConcentration(mModel.getWeakSolutionConcentration());
        
    }
    
    /** 
     * {@inheritDoc}  
    */
    @Override
    public String getTypDescription(){
        return CatalogMapping.CatalogEnum.AbsorptionChiller.name();
    }   

    @Override
    public List<String> getTablePropertiesToHide() {
        return propertiesToHide();
    }
    
    /** 
     * Define all properties to hide.
     * 
    */
    private List<String> propertiesToHide(){
        List<String> propertiesToHide = new ArrayList<String>();
        // Every entry names a property of the adsorption chiller or the general sorption machine,
        // so only the absorption chiller's own fields stay visible in the table.
        propertiesToHide.add("AdsorptionChiller");
        propertiesToHide.add("AdsorptionChiller.SpfNr");
        propertiesToHide.add("AdsorptionChiller.DesignChilledWaterFlowRate");
        propertiesToHide.add("AdsorptionChiller.DesignCoolingWaterFlowRate");
        propertiesToHide.add("AdsorptionChiller.DesignHotWaterFlowRate");
        propertiesToHide.add("AdsorptionChiller.Refrigerant_Adsorbent_Pair");
        propertiesToHide.add("AdsorptionChiller.ChW18CW25HW95FullCoolPower");
        propertiesToHide.add("AdsorptionChiller.ChW18CW25HW95EcoCoolCOP");
        propertiesToHide.add("AdsorptionChiller.ChilledWaterOutletTempSetPoint");
        propertiesToHide.add("GeneralSorptionCoolingMachine");
        propertiesToHide.add("GeneralSorptionCoolingMachine.SpfNr");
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
    public HeatDrivenChiller.ChillerModel getModelTyp() {
        return HeatDrivenChiller.ChillerModel.Absorption;
    }
    
    public void addData( HeatDrivenChiller.AbsorptionChillerData pData ) {
        // Only the reference is stored, so later changes to the data object are seen by the next
        // calcuate.
        mData = pData;
    }

    @Override
    public IChillerResultContainer getResults() {
        // Results are rebuilt on each call and reflect the most recent calcuate.
        collectResults();
        return mChillerResultContainer;
    }
}
