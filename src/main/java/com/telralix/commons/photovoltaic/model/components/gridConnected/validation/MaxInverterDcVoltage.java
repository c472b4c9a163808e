/*
 * Checks the open-circuit voltage of one generator field's strings against the inverter type's
 * UDcMax. The voltage is taken at the validator's minimum module temperature with initial-state
 * values at their maximum. The same limit divided by one module's open-circuit voltage gives the
 * largest number of modules per string.
 */
package com.telralix.commons.photovoltaic.model.components.gridConnected.validation;

import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import com.telralix.commons.photovoltaic.model.components.module.PvModule;
import com.telralix.commons.photovoltaic.validation.ValidationLimitType;
import com.telralix.commons.photovoltaic.validation.ValidationType;
import com.telralix.commons.photovoltaic.validation.ValidationUnit;

//--------------------------------------------------------------------
public class MaxInverterDcVoltage extends InverterValidation {

  // *****************************************************************
  public MaxInverterDcVoltage(PvGridConnectedValidator validator) {
    super(validator);
  }

  // -----------------------------------------------------------
  @Override
  public ValidationType getType() {
    return ValidationType.MaxInverterDcVoltage;
  }

  // -----------------------------------------------------------
  @Override
  public ValidationUnit getUnit() {
    return ValidationUnit.V;
  }

  // ------------------------------------------------------------
  @Override
  public String getShortName() {
    return "Umax_dc";
  }

  // ------------------------------------------------------------
  @Override
  public String getTestMethodName() {
    return "OpenCurcuitStringVoltage";
  }

  // ------------------------------------------------------------
  @Override
  public ValidationLimitType getValidationLimitType() {
    return ValidationLimitType.Maximum;
  }

  // ------------------------------------------------------------
  @Override
  public float getLimit() {
    return getModel().getInverter().getTypeParams().getUDcMax();
  }

  // -------------------------------------------------------------
  @Override
  public float computeActualValue() {
    // String open-circuit voltage of the field selected by the generator field index.
    return getGeneratorField().getSafeUOc(getTemperature(),
      PvModule.InitialStateConsideration.MaxValue);
  }

  // -------------------------------------------------------------
  @Override
  public Float getTemperature() {
    // The minimum module temperature serves both the actual value and the per-string module count,
    // keeping them on the same condition.
    return getValidator().getMinModuleTemperature();
  }

  // ------------------------------------------------------------
  @Override
  public int getMaxNumberOfModulesPerString() {
    // With a 1000 V limit and 45 V per module, 1000 / 45 = 22.2 floors to 22, and 22 × 45 = 990 V
    // stays under the limit. getTemperature must not return null, since floatValue is called on
    // it.
    return (int) Math.floor(getLimit() /
      getGeneratorField().getModule().getSafeUOc(
        getTemperature().floatValue(), PvModule.InitialStateConsideration.MaxValue));
  }

  // -------------------------------------------------------------
  @Override
  public boolean isGeneratorFieldIndexUsed() {
    // The actual value depends on the selected generator field, so the field index takes part in
    // this check.
    return true;
  }
}
