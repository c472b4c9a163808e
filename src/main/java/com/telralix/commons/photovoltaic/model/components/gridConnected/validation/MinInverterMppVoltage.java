/*
 * Checks a generator field's MPP voltage against the inverter's minimum MPP voltage, after that
 * minimum has been adjusted for the grid voltage and for thin-film modules. The actual value uses
 * the validator's maximum module temperature with initial-state values at their minimum. The
 * adjusted limit divided by one module's MPP voltage gives the smallest number of modules per
 * string.
 */
package com.telralix.commons.photovoltaic.model.components.gridConnected.validation;

import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import com.telralix.commons.photovoltaic.model.components.module.PvModule;
import com.telralix.commons.photovoltaic.validation.ValidationLimitType;
import com.telralix.commons.photovoltaic.validation.ValidationType;
import com.telralix.commons.photovoltaic.validation.ValidationUnit;

//--------------------------------------------------------------------
public class MinInverterMppVoltage extends InverterValidation {

  // *****************************************************************
  private final static float mThinFilmMinMppVoltageFactor = 1.1f;
  // *****************************************************************

  public MinInverterMppVoltage(PvGridConnectedValidator validator) {
    super(validator);
  }

  // -----------------------------------------------------------
  @Override
  public ValidationType getType() {
    return ValidationType.MinInverterMppVoltage;
  }

  // -----------------------------------------------------------
  @Override
  public ValidationUnit getUnit() {
    return ValidationUnit.V;
  }

  // ------------------------------------------------------------
  @Override
  public String getShortName() {
    return "Umin_mpp";
  }

  // ------------------------------------------------------------
  @Override
  public String getTestMethodName() {
    return "MppVoltageOfModules";
  }

  // ------------------------------------------------------------
  @Override
  public ValidationLimitType getValidationLimitType() {
    return ValidationLimitType.Minimum;
  }

  // ------------------------------------------------------------
  @Override
  public float getLimit() {
    float uMppMin = getModel().getInverter().getTypeParams().getUMppMin();
    // Scales UMppMin by the grid voltage's relative deviation from the nominal AC voltage UAcN:
    // UMppMin 200 V, grid 240 V and UAcN 230 V give 200 × (1 + 10/230) ≈ 208.7 V. A grid voltage
    // of zero or less leaves UMppMin unscaled.
    if (getModel().getParams().getGridVoltage() > 0) {
      uMppMin *= 1.0f + (getModel().getParams().getGridVoltage() -
        getModel().getInverter().getTypeParams().getUAcN()) /
          getModel().getInverter().getTypeParams().getUAcN();
    }
    // Thin-film modules raise the limit further, so 208.7 V becomes about 229.6 V.
    if (isThinFilm()) {
      uMppMin *= mThinFilmMinMppVoltageFactor;
    }
    return uMppMin;
  }

  // -------------------------------------------------------------
  @Override
  public float computeActualValue() {
    // String MPP voltage of the selected field with the MinValue initial-state option, the lower
    // end compared against the floor.
    return getGeneratorField().getSafeUMpp(getTemperature(),
      PvModule.InitialStateConsideration.MinValue);
  }

  // -------------------------------------------------------------
  @Override
  public Float getTemperature() {
    return getValidator().getMaxModuleTemperature();
  }

  // ------------------------------------------------------------
  @Override
  public int getMinNumberOfModulesPerString() {
    // Floors the limit over one module's MPP voltage and adds one: 229.6 / 30 = 7.65 gives 8
    // modules, while an exact quotient such as 240 / 30 = 8 gives 9. getTemperature must not
    // return null, since floatValue is called on it.
    return new Float(1 + Math.floor(getLimit() /
      getGeneratorField().getModule().getSafeUMpp(
        getTemperature().floatValue(), PvModule.InitialStateConsideration.MinValue)))
        .intValue();
  }

  // -------------------------------------------------------------
  @Override
  public boolean isGeneratorFieldIndexUsed() {
    return true;
  }
}
