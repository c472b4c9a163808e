/*
 * Compares the MPP current of the strings in one generator field with the DC current limit of the
 * inverter tracker that field uses. The field is picked by the generator field index, which
 * isGeneratorFieldIndexUsed declares relevant, and its tracker type index selects the tracker
 * entry whose IDcMax is the limit. Current is evaluated at the validator's maximum module
 * temperature with initial-state values at their maximum. The same limit, divided by one module's
 * current, also gives a maximum string count.
 */
package com.telralix.commons.photovoltaic.model.components.gridConnected.validation;

import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import com.telralix.commons.photovoltaic.model.components.inverter.PvTrackerTypeParams;
import com.telralix.commons.photovoltaic.model.components.module.PvModule;
import com.telralix.commons.photovoltaic.validation.ValidationLimitType;
import com.telralix.commons.photovoltaic.validation.ValidationType;
import com.telralix.commons.photovoltaic.validation.ValidationUnit;

//--------------------------------------------------------------------
public class MaxInverterDcCurrent extends InverterValidation {

  // *****************************************************************
  public MaxInverterDcCurrent(PvGridConnectedValidator validator) {
    super(validator);
  }

  // -----------------------------------------------------------
  @Override
  public ValidationType getType() {
    return ValidationType.MaxInverterDcCurrent;
  }

  // -----------------------------------------------------------
  @Override
  public ValidationUnit getUnit() {
    return ValidationUnit.A;
  }

  // ------------------------------------------------------------
  @Override
  public String getShortName() {
    return "Imax_dc";
  }

  // ------------------------------------------------------------
  @Override
  public String getTestMethodName() {
    return "MppCurrentOfStrings";
  }

  // ------------------------------------------------------------
  @Override
  public ValidationLimitType getValidationLimitType() {
    return ValidationLimitType.Maximum;
  }

  // ------------------------------------------------------------
  @Override
  public float getLimit() {
    // Each entry of the tracker list is cast to PvTrackerTypeParams, so the entry at the field's
    // tracker type index must be of that type; an index outside the list makes the list lookup
    // throw IndexOutOfBoundsException.
    return ((PvTrackerTypeParams) getModel().getInverter().getTypeParams().getTrackerTypeList()
      .get(getGeneratorField().getTrackerTypeIndex())).getIDcMax();
  }

  // -------------------------------------------------------------
  @Override
  public float computeActualValue() {
    // String current of the selected field at the maximum module temperature, with the MaxValue
    // initial-state option.
    return getGeneratorField().getSafeIMpp(getTemperature(),
      PvModule.InitialStateConsideration.MaxValue);
  }

  // -------------------------------------------------------------
  @Override
  public Float getTemperature() {
    // The maximum module temperature serves both the actual value and the string count, so the two
    // are computed under the same condition.
    return getValidator().getMaxModuleTemperature();
  }

  // ------------------------------------------------------------
  @Override
  public int getMaxNumberOfStrings() {
    // Divides the tracker limit by one module's MPP current at that temperature and floors the
    // quotient: a 30 A limit with 8.5 A per module gives 3.53, so 3 strings. getTemperature must
    // not return null here, since floatValue is called on it.
    return (int) Math.floor(getLimit() /
      getGeneratorField().getModule().getSafeIMpp(
        getTemperature().floatValue(), PvModule.InitialStateConsideration.MaxValue));
  }

  // -------------------------------------------------------------
  @Override
  public boolean isGeneratorFieldIndexUsed() {
    return true;
  }
}
