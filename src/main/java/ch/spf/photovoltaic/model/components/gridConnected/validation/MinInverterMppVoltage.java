/*
 * Checks that one field's MPP string voltage stays at or above the inverter's lower MPP bound. The
 * voltage is evaluated at the validator's maximum module temperature with the MinValue
 * initial-state consideration. The bound is raised or lowered with the grid voltage and raised
 * further for thin-film modules. The same adjusted bound gives the shortest allowed string.
 */
package ch.spf.photovoltaic.model.components.gridConnected.validation;

import ch.spf.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import ch.spf.photovoltaic.model.components.module.PvModule;
import ch.spf.photovoltaic.validation.ValidationLimitType;
import ch.spf.photovoltaic.validation.ValidationType;
import ch.spf.photovoltaic.validation.ValidationUnit;

public class MinInverterMppVoltage extends InverterValidation
{
	public MinInverterMppVoltage(PvGridConnectedValidator validator)
	{
		super(validator);
	}
	
	@Override
	public ValidationType getType()
	{
		return ValidationType.MinInverterMppVoltage;
	}

	@Override
	public ValidationUnit getUnit()
	{
		return ValidationUnit.V;
	}
	
	@Override
	public String getShortName()
	{
		return "Umin_mpp";
	}
	
	@Override
	public String getTestMethodName()
	{
		return "MppVoltageOfModules";
	}
	
	@Override
	public ValidationLimitType getValidationLimitType()
	{
		return ValidationLimitType.Minimum;
	}

	@Override
	public float getLimit()
	{
		// A grid voltage of zero or less skips the grid scaling. Example: a 200 V minimum, 230 V
		// nominal AC and a 240 V grid give 200 × (1 + 10/230) ≈ 208.7 V, and a thin-film module
		// then gives ≈ 229.6 V.
		float limit = getModel().getInverter().getTypeParams().getUMppMin();
		
		// Adjust for the fact that the MPP voltage range depends on the grid (AC) voltage
		if (getModel().getParams().getGridVoltage() > 0.0f)
			limit *= 1.0f + (getModel().getParams().getGridVoltage() - getModel().getInverter().getTypeParams().getUAcN()) / getModel().getInverter().getTypeParams().getUAcN();
		
		// For thin-film modules, a security margin is applied
		if (isThinFilm())
			limit *= mThinFilmMinMppVoltageFactor;
		
		return limit;
	}
	
	@Override
	public float computeActualValue()
	{
		return getGeneratorField().getSafeUMpp(getTemperature(), PvModule.InitialStateConsideration.MinValue);
	}

	@Override
	public Float getTemperature()
	{
		// Maximum temperature pairs with MinValue here, the opposite of the maximum-voltage
		// checks, and feeds both the field value and the per-module value used for the string
		// length.
		return getValidator().getMaxModuleTemperature();
	}

	@Override
	public int getMinNumberOfModulesPerString()
	{
		// Adds one to the rounded-down quotient, so the module count's voltage is strictly above
		// the limit; e.g. 229.6 V / 30 V = 7.65 gives 8, and an exact 7.0 also gives 8.
		float minNumberOfModules = 1.0f + (float) Math.floor(
				getLimit() /
				getGeneratorField().getModule().getSafeUMpp(getTemperature(), PvModule.InitialStateConsideration.MinValue));
		
		return new Float(minNumberOfModules).intValue();
	}
	
	@Override
	public boolean isGeneratorFieldIndexUsed()
	{
		return true;
	}
	
	/**
	 * Applied after the grid scaling, so the two adjustments multiply: 1.1 raises the scaled limit
	 * by a tenth.
	 */
	private static final float mThinFilmMinMppVoltageFactor = 1.1f;  // Security margin for thin-film modules
}
