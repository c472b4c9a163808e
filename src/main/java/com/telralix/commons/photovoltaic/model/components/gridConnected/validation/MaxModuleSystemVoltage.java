/*
 * Checks a generator field's string open-circuit voltage against the module type's maximum system
 * voltage, at the validator's minimum module temperature. The actual value, temperature and
 * per-string count are worked out in the same way as in MaxInverterDcVoltage. Only getLimit
 * differs: it reads the generator field's own module rather than the inverter, so both sides of
 * the check depend on the selected field. getMaxNumberOfModulesPerString divides that limit by one
 * module's Uoc at the same temperature.
 */
package com.telralix.commons.photovoltaic.model.components.gridConnected.validation;

import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import com.telralix.commons.photovoltaic.model.components.module.PvModule;
import com.telralix.commons.photovoltaic.validation.ValidationLimitType;
import com.telralix.commons.photovoltaic.validation.ValidationType;
import com.telralix.commons.photovoltaic.validation.ValidationUnit;

//--------------------------------------------------------------------
public class MaxModuleSystemVoltage extends ModuleValidation {

  // *****************************************************************
  public MaxModuleSystemVoltage(PvGridConnectedValidator validator) {
    // No state is kept here; each getter reaches the generator field, its module and the validator
    // on every call.
    super(validator);
  }

  // -----------------------------------------------------------
  @Override
  public ValidationType getType() {
    return ValidationType.MaxModuleSystemVoltage;
  }

  // -----------------------------------------------------------
  @Override
  public ValidationUnit getUnit() {
    return ValidationUnit.V;
  }

  // ------------------------------------------------------------
  @Override
  public String getShortName() {
    return "Umax_sys";
  }

  // ------------------------------------------------------------
  @Override
  public String getTestMethodName() {
    // It is the same string as MaxInverterDcVoltage returns, since both checks measure the
    // string's open-circuit voltage.
    return "OpenCurcuitStringVoltage";
  }

  // ------------------------------------------------------------
  @Override
  public ValidationLimitType getValidationLimitType() {
    // Maximum marks the module's system voltage as a ceiling that the coldest-case string Uoc is
    // checked against.
    return ValidationLimitType.Maximum;
  }

  // ------------------------------------------------------------
  @Override
  public float getLimit() {
    // Unlike MaxInverterDcVoltage, the bound is the module type's own maximum system voltage, so
    // it follows the generator field's module.
    return getGeneratorField().getModule().getTypeParams().getSystemMaxU();
  }

  // -------------------------------------------------------------
  @Override
  public float computeActualValue() {
    // This is the same worst-case string Uoc as MaxInverterDcVoltage, taken at the lowest module
    // temperature.
    return getGeneratorField().getSafeUOc(getTemperature(),
      PvModule.InitialStateConsideration.MaxValue);
  }

  // -------------------------------------------------------------
  @Override
  public Float getTemperature() {
    // The coldest module temperature gives the highest Uoc. getMaxNumberOfModulesPerString unboxes
    // this value, so a null temperature throws NullPointerException there.
    return getValidator().getMinModuleTemperature();
  }

  // ------------------------------------------------------------
  @Override
  public int getMaxNumberOfModulesPerString() {
    // The count is floor(system limit / one module's Uoc), e.g. 1000 V / 49.0 V = 20.4 gives 20
    // modules.
    return (int) Math.floor(getLimit() /
      getGeneratorField().getModule().getSafeUOc(
        getTemperature().floatValue(), PvModule.InitialStateConsideration.MaxValue));
  }

  // -------------------------------------------------------------
  @Override
  public boolean isGeneratorFieldIndexUsed() {
    // True because both the limit and the actual value come from the selected generator field and
    // its module.
    return true;
  }
}
