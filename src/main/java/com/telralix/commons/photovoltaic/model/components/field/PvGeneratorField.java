/*
 * Scales one PV module's per-time-step results up to a field of parallel strings, each made of
 * series-connected modules. The field owns its module and parameter objects and registers itself
 * as an observer of both. When notifyObserver is called, the field passes the notice on to its own
 * observers. Each computeTimeStep first lets the module compute, then overwrites the field results
 * from the module's output. setMeteo hands the same meteo object to the module so that both stay
 * in step.
 */
package com.telralix.commons.photovoltaic.model.components.field;

import com.telralix.commons.computation.ComputationModel;
import com.telralix.commons.computation.ObservableSubjectImpl;
import com.telralix.commons.computation.Observer;
import com.telralix.commons.photovoltaic.model.components.module.PvModule;
import com.telralix.commons.photovoltaic.model.exceptions.InvalidNumberOfPortsException;
import com.telralix.commons.photovoltaic.model.exceptions.InvalidParameterException;
import com.telralix.commons.photovoltaic.model.meteo.PvMeteo;

public abstract class PvGeneratorField
  extends ObservableSubjectImpl
  implements Cloneable, Observer, ComputationModel
{
  private PvGeneratorFieldParams mParams;
  private PvGeneratorFieldResults mResults;
  private PvModule mModule;
  private PvMeteo mMeteo;
  
  public PvGeneratorField(PvMeteo meteo)
  {
    this.mMeteo = meteo;
    this.mModule = new PvModule(meteo);
    this.mModule.registerObserver(this);
    this.mParams = new PvGeneratorFieldParams();
    this.mParams.registerObserver(this);
    this.mResults = new PvGeneratorFieldResults();
  }
  
  public void validateParameters()
    throws InvalidParameterException
  {
    // Only the module's parameters are checked here; the field's string counts are not.
    this.mModule.validateParameters();
  }
  
  public void initializeComputation()
  {
    this.mModule.initializeComputation();
  }
  
  public void computeTimeStep(int timeIndex)
    throws InvalidNumberOfPortsException
  {
    this.mModule.computeTimeStep(timeIndex);
    // Total module count: 2 strings of 10 modules give 20. The module results read below come from
    // the module step just run for this timeIndex.
    float numberOfModules = this.mParams.getNumberOfStrings() * this.mParams.getNumberOfModulesPerString();
    this.mResults.setIrradianceGrossArea(numberOfModules * getModule().getResults().getIrradianceGrossArea());
    float fieldGrossPower = numberOfModules * getModule().getResults().getPower();
    // Mismatch loss is a fraction of gross power. With 20 modules at 250 W, gross power is 5000 W,
    // and a factor of 0.02 removes 100 W, leaving 4900 W.
    float powerLoss = this.mParams.getMissMatchFactor() * fieldGrossPower;
    // Strings are in parallel, so their currents add; modules within a string are in series, so
    // their voltages add.
    this.mResults.setCurrent(this.mModule.getResults().getCurrent() * this.mParams.getNumberOfStrings());
    this.mResults.setVoltage(this.mModule.getResults().getVoltage() * this.mParams.getNumberOfModulesPerString());
    this.mResults.setPower(fieldGrossPower - powerLoss);
    this.mResults.setNominalPower(numberOfModules * getModule().getTypeParams().getPMpp());
  }
  
  public float getSafeUOc(float safetyMargin, PvModule.InitialStateConsideration stateConsideration)
  {
    // The safe voltages scale with modules per string, while the safe current below scales with
    // the number of strings.
    return this.mParams.getNumberOfModulesPerString() * this.mModule.getSafeUOc(safetyMargin, stateConsideration);
  }
  
  public float getSafeUMpp(float safetyMargin, PvModule.InitialStateConsideration stateConsideration)
  {
    return this.mParams.getNumberOfModulesPerString() * this.mModule.getSafeUMpp(safetyMargin, stateConsideration);
  }
  
  public float getSafeIMpp(float safetyMargin, PvModule.InitialStateConsideration stateConsideration)
  {
    return this.mParams.getNumberOfStrings() * this.mModule.getSafeIMpp(safetyMargin, stateConsideration);
  }
  
  public PvGeneratorFieldResults getResults()
  {
    return this.mResults;
  }
  
  public PvModule getModule()
  {
    return this.mModule;
  }
  
  public PvGeneratorFieldParams getParams()
  {
    return this.mParams;
  }
  
  public void setParams(PvGeneratorFieldParams params)
  {
    this.mParams = params;
  }
  
  public Object clone()
  {
    try
    {
      // super.clone copies the meteo reference, so the clone shares meteo with the original; the
      // module, parameters and results each get their own clone below.
      PvGeneratorField clone = (PvGeneratorField)super.clone();
      clone.mModule = ((PvModule)this.mModule.clone());
      clone.mParams = ((PvGeneratorFieldParams)this.mParams.clone());
      clone.mResults = ((PvGeneratorFieldResults)this.mResults.clone());
      return clone;
    }
    catch (CloneNotSupportedException e)
    {
      return null;
    }
  }
  
  public PvMeteo getMeteo()
  {
    return this.mMeteo;
  }
  
  public void setMeteo(PvMeteo meteo)
  {
    this.mMeteo = meteo;
    this.mModule.setMeteo(meteo);
  }
  
  public void notifyObserver()
  {
    notifyObservers();
  }
}
