/*
 * Fixes the shared metadata of phase-unbalance checks: validation type, W unit, grid component,
 * short name, test method name, a maximum-type limit and a temperature of 20 °C. Subclasses supply
 * only the actual value and the limit.
 */
package com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.validation;

import com.telralix.commons.photovoltaic.validation.Validation;
import com.telralix.commons.photovoltaic.validation.ValidationComponentType;
import com.telralix.commons.photovoltaic.validation.ValidationLimitType;
import com.telralix.commons.photovoltaic.validation.ValidationType;
import com.telralix.commons.photovoltaic.validation.ValidationUnit;

public abstract class AbstractPhaseValidation extends Validation {

  @Override
  public ValidationType getType() {
    return ValidationType.MaxAccumulatedUnbalanced;
  }

  @Override
  public ValidationUnit getUnit() {
    return ValidationUnit.W;
  }

  @Override
  public ValidationComponentType getComponentType() {
    return ValidationComponentType.Grid;
  }

  @Override
  public String getComponentName() {
    return "";
  }

  @Override
  public String getShortName() {
    return "PhDmax";
  }

  @Override
  public String getTestMethodName() {
    return "NominalPowerOfInverters";
  }

  @Override
  public ValidationLimitType getValidationLimitType() {
    return ValidationLimitType.Maximum;
  }

  @Override
  public Float getTemperature() {
    // This is a constant, not derived from any model or meteo data.
    return 20.0F;
  }


}
