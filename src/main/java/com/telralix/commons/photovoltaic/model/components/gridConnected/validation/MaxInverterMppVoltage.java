/*
 * Checks a generator field's string MPP voltage against the top of the inverter type's MPP voltage
 * range, taking the validator's minimum module temperature as the coldest and so highest-voltage
 * case. getTemperature feeds both computeActualValue, which asks the generator field for the whole
 * string's value, and getMaxNumberOfModulesPerString, which divides getLimit by one module's value
 * at that same temperature. The class holds no fields, so every call reads the model and validator
 * afresh.
 */
package com.telralix.commons.photovoltaic.model.components.gridConnected.validation;

import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import com.telralix.commons.photovoltaic.model.components.module.PvModule;
import com.telralix.commons.photovoltaic.validation.ValidationLimitType;
import com.telralix.commons.photovoltaic.validation.ValidationType;
import com.telralix.commons.photovoltaic.validation.ValidationUnit;

//--------------------------------------------------------------------
public class MaxInverterMppVoltage extends InverterValidation {

  // *****************************************************************
  public MaxInverterMppVoltage(PvGridConnectedValidator validator) {
    // Nothing is cached here; later changes to the model or temperatures show up in the next call.
    super(validator);
  }

  // -----------------------------------------------------------
  @Override
  public ValidationType getType() {
    return ValidationType.MaxInverterMppVoltage;
  }

  // -----------------------------------------------------------
  @Override
  public ValidationUnit getUnit() {
    return ValidationUnit.V;
  }

  // ------------------------------------------------------------
  @Override
  public String getShortName() {
    return "Umax_mpp";
  }

  // ------------------------------------------------------------
  @Override
  public String getTestMethodName() {
    // This is the only test method name among these checks that points at MPP voltage rather than
    // open-circuit voltage or current.
    return "MppVoltageOfModules";
  }

  // ------------------------------------------------------------
  @Override
  public ValidationLimitType getValidationLimitType() {
    // Maximum treats getLimit as an upper bound, which fits the coldest-temperature value from
    // computeActualValue.
    return ValidationLimitType.Maximum;
  }

  // ------------------------------------------------------------
  @Override
  public float getLimit() {
    // The upper bound is the top of the inverter's MPP voltage range.
    return getModel().getInverter().getTypeParams().getUMppMax();
  }

  // -------------------------------------------------------------
  @Override
  public float computeActualValue() {
    // The coldest module temperature gives the highest MPP voltage. MaxValue is the same
    // initial-state option the other upper-limit checks use.
    return getGeneratorField().getSafeUMpp(
      getTemperature(), PvModule.InitialStateConsideration.MaxValue);
  }

  // -------------------------------------------------------------
  @Override
  public Float getTemperature() {
    // The minimum is used because MPP voltage rises as modules get colder.
    // getMaxNumberOfModulesPerString unboxes this value, so a null temperature throws
    // NullPointerException there.
    return getValidator().getMinModuleTemperature();
  }

  // ------------------------------------------------------------
  @Override
  public int getMaxNumberOfModulesPerString() {
    // The count is floor(limit / one module's MPP voltage), e.g. 800 V / 36.2 V = 22.1 gives 22
    // modules per string.
    return (int) Math.floor(getLimit() /
      getGeneratorField().getModule().getSafeUMpp(
        getTemperature().floatValue(), PvModule.InitialStateConsideration.MaxValue));
  }

  // -------------------------------------------------------------
  @Override
  public boolean isGeneratorFieldIndexUsed() {
    // True because computeActualValue and the per-string count both read the selected generator
    // field, even though the limit itself comes from the inverter.
    return true;
  }
}
