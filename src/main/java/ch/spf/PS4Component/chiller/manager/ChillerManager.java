/*
 * Owns one chiller component and routes data, initialisation and evaluation to it. create picks
 * the component through ChillerFactory, and each addData overload hands input only to the
 * component type that accepts it. calculate runs the component and keeps its result container,
 * which the getters then read. create must come before any other call, because the model field is
 * null until then, and the result getters need a prior calculate for the same reason.
 */
package ch.spf.PS4Component.chiller.manager;

import ch.spf.PS4Component.HeatDrivenChiller;
import ch.spf.PS4Component.chiller.component.AbsorptionChiller;
import ch.spf.PS4Component.chiller.component.AdvancedAdsorptionChiller;
import ch.spf.PS4Component.chiller.component.GeneralSorptionChiller;
import ch.spf.PS4Component.chiller.component.IChiller;
import ch.spf.PS4Component.chiller.util.ChillerInputContainer;
import ch.spf.PS4Component.chiller.util.IAdsorptionDataConnection;
import ch.spf.PS4Component.chiller.util.IChillerResultContainer;

import java.util.List;

public class ChillerManager {

    private IChiller mModel;
    private ChillerFactory mFactory = new ChillerFactory();
    private IChillerResultContainer mResult;

    /**
     * createDataSets runs before the type check, so it is invoked on the connection for every
     * model type; for an absorption model the input is then ignored.
     */
    public void addData(IAdsorptionDataConnection input) {
        input.createDataSets();

        if (isAdsorptionModel()) {
            ((AdvancedAdsorptionChiller) mModel).addData(input);
        }

        if (isGeneralSorptionModel()) {
            ((GeneralSorptionChiller) mModel).addData(input);
        }
    }

    private boolean isAdsorptionModel() {
        return mModel.getModelTyp() == HeatDrivenChiller.ChillerModel.Adsorption;
    }
    
    private boolean isGeneralSorptionModel() {
        return mModel.getModelTyp() == HeatDrivenChiller.ChillerModel.GeneralSorptionCooling;
    }

    /**
     * readData is called only for an absorption model; other models leave this input untouched.
     */
    public void addData(HeatDrivenChiller.AbsorptionChillerData inputData) {
        if (isAbsorptionModel()) {
            inputData.readData();
            ((AbsorptionChiller) mModel).addData(inputData);
        }

    }

    private boolean isAbsorptionModel() {
        return mModel.getModelTyp() == HeatDrivenChiller.ChillerModel.Absorption;
    }

    public void init() {
        mModel.init();

    }

    public void calculate(ChillerInputContainer mChillerInputContainer) {
        mModel.calcuate(mChillerInputContainer);
        // The container is fetched again after each calculate; GeneralSorptionChiller returns a
        // new one per call, so references taken earlier are not updated.
        mResult = mModel.getResults();
    }

    public boolean isAbsorptionChiller() {
        return isAbsorptionModel();
    }

    public List<String> getPropertiesToHide() {
        return mModel.getTablePropertiesToHide();
    }

    public String getTypeDescriptionName() {
        return mModel.getTypDescription();
    }

    public void create(HeatDrivenChiller.ChillerModel modelType) {
        mModel = mFactory.getInstance(modelType);
    }
    
    public float getCoolingPower() {
        return mResult.getCoolingPower();
    }

    public float getGeneratorPower() {
        return mResult.getGeneratorPower();
    }

    public float getRejectedPower() {
        return mResult.getRejectedPower();
    }

    public float getCOP() {
        return mResult.getCOP();
    }

    public float getWeakSoluationConcentration() {
        return mResult.getWeakSoluationConcentration();
    }

    public float getStrongSolutionConcentration() {
        return mResult.getStrongSolutionConcentration();
    }

}
