/*
 * Compares the DC power each inverter receives at maximum radiation with the inverter type's
 * PDcMax. The actual value divides the validator's maximum field power by the configured number of
 * inverters. The constructor sets a default tolerance, and that tolerance widens the limit when a
 * maximum number of modules is derived from the ratio of limit to actual power.
 */
package com.telralix.commons.photovoltaic.model.components.gridConnected.validation;

import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import com.telralix.commons.photovoltaic.validation.ValidationComponentType;
import com.telralix.commons.photovoltaic.validation.ValidationLimitType;
import com.telralix.commons.photovoltaic.validation.ValidationType;
import com.telralix.commons.photovoltaic.validation.ValidationUnit;

//--------------------------------------------------------------------
public class MaxInverterDcPower extends InverterValidation {

  // *****************************************************************
  public MaxInverterDcPower(PvGridConnectedValidator validator) {
    super(validator);
    // Stored as a fraction, so 0.25 enters the module count below as the factor 1.25.
    setTolerance(0.25f); // By default a tolerance of 25% is used
  }

  // -----------------------------------------------------------
  @Override
  public ValidationType getType() {
    return ValidationType.MaxInverterDcPower;
  }

  // -----------------------------------------------------------
  @Override
  public ValidationUnit getUnit() {
    return ValidationUnit.W;
  }

  // ------------------------------------------------------------
  @Override
  public ValidationComponentType getComponentType() {
    return ValidationComponentType.Inverter;
  }

  // ------------------------------------------------------------
  @Override
  public String getShortName() {
    return "Pmax_dc";
  }

  // ------------------------------------------------------------
  @Override
  public String getTestMethodName() {
    return "PowerOfModulesAtMaxRadiation";
  }

  // ------------------------------------------------------------
  @Override
  public ValidationLimitType getValidationLimitType() {
    return ValidationLimitType.Maximum;
  }

  // ------------------------------------------------------------
  @Override
  public float getLimit() {
    return getModel().getInverter().getTypeParams().getPDcMax();
  }

  // -------------------------------------------------------------
  @Override
  public float computeActualValue() {
    // Per-inverter share of the field power: 12000 W maximum field power over 3 inverters gives an
    // actual value of 4000 W.
    return getValidator().getMaxFieldPower()
           / getModel().getParams().getNumberOfInverters();
  }

  // ------------------------------------------------------------
  @Override
  public Float getTemperature() {
    // Air temperature at maximum irradiation, the condition under which the field power is taken.
    return getValidator().getAirTemperatureAtMaxIrradiation();
  }

  // ------------------------------------------------------------
  @Override
  public int getMaxNumberOfModulesPerString() {
    float nM = getModel().getGeneratorField(0).getParams()
      .getNumberOfModules();
    // Scales the first generator field's module count by the tolerated limit over the per-inverter
    // power: 20 modules, a 5000 W limit and 4000 W actual give 1.25 × 5000 × 20 / 4000 = 31.25,
    // floored to 31. Only field 0 is read, whatever the generator field index is.
    return (int) Math.floor((1 + getTolerance()) * getLimit() * nM
      / computeActualValue());
  }
}
