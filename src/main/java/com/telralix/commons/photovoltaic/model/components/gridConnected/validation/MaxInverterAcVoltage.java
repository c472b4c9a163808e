/*
 * Checks the grid voltage set in the model parameters against the inverter type's maximum AC
 * voltage. The limit comes from the inverter type parameters and the actual value from the model
 * parameters, so neither depends on a generator field or on temperature. The result is reported in
 * volts under the short name Umax_ac.
 */
package com.telralix.commons.photovoltaic.model.components.gridConnected.validation;

import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import com.telralix.commons.photovoltaic.validation.ValidationLimitType;
import com.telralix.commons.photovoltaic.validation.ValidationType;
import com.telralix.commons.photovoltaic.validation.ValidationUnit;

//--------------------------------------------------------------------
public class MaxInverterAcVoltage extends InverterValidation {
  // *****************************************************************
  public MaxInverterAcVoltage(PvGridConnectedValidator validator) {
    super(validator);
  }

  // -----------------------------------------------------------
  @Override
  public ValidationType getType() {
    return ValidationType.MaxInverterAcVoltage;
  }

  // -----------------------------------------------------------
  @Override
  public ValidationUnit getUnit() {
    return ValidationUnit.V;
  }

  // ------------------------------------------------------------
  @Override
  public String getShortName() {
    return "Umax_ac";
  }

  // ------------------------------------------------------------
  @Override
  public String getTestMethodName() {
    return "GridVoltage";
  }

  // ------------------------------------------------------------
  @Override
  public ValidationLimitType getValidationLimitType() {
    return ValidationLimitType.Maximum;
  }

  // ------------------------------------------------------------
  @Override
  public float getLimit() {
    // Upper bound read from the inverter type parameters through the validator's model; the
    // Maximum limit type marks it as a ceiling for the grid voltage.
    return getValidator().getModel().getInverter().getTypeParams()
      .getUAcMax();
  }

  // -------------------------------------------------------------
  @Override
  public float computeActualValue() {
    // Uses the configured grid voltage directly; MinInverterAcVoltage reads the same value, so the
    // two AC checks bracket one number.
    return getModel().getParams().getGridVoltage();
  }
}
