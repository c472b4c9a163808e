/*
 * Checks the grid voltage set in the model parameters against the inverter type's minimum AC
 * voltage. It mirrors MaxInverterAcVoltage on the same grid voltage but with the UAcMin limit and
 * a Minimum limit type. Neither the limit nor the actual value depends on generator fields or on
 * temperature.
 */
package com.telralix.commons.photovoltaic.model.components.gridConnected.validation;

import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import com.telralix.commons.photovoltaic.validation.ValidationLimitType;
import com.telralix.commons.photovoltaic.validation.ValidationType;
import com.telralix.commons.photovoltaic.validation.ValidationUnit;

//--------------------------------------------------------------------
public class MinInverterAcVoltage extends InverterValidation {

  // *****************************************************************
  public MinInverterAcVoltage(PvGridConnectedValidator validator) {
    super(validator);
  }

  // -----------------------------------------------------------
  @Override
  public ValidationType getType() {
    return ValidationType.MinInverterAcVoltage;
  }

  // -----------------------------------------------------------
  @Override
  public ValidationUnit getUnit() {
    return ValidationUnit.V;
  }

  // ------------------------------------------------------------
  @Override
  public String getShortName() {
    return "Umin_ac";
  }

  // ------------------------------------------------------------
  @Override
  public String getTestMethodName() {
    return "GridVoltage";
  }

  // ------------------------------------------------------------
  @Override
  public ValidationLimitType getValidationLimitType() {
    // Minimum marks UAcMin as a floor for the grid voltage.
    return ValidationLimitType.Minimum;
  }

  // ------------------------------------------------------------
  @Override
  public float getLimit() {
    // Lower bound read from the inverter type parameters through the model.
    return getModel().getInverter().getTypeParams().getUAcMin();
  }

  // -------------------------------------------------------------
  @Override
  public float computeActualValue() {
    // The same configured grid voltage that the maximum AC check reads.
    return getModel().getParams().getGridVoltage();
  }
}
