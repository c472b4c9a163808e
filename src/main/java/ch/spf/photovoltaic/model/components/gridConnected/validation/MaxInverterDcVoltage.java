/*
 * Checks one generator field's open-circuit string voltage against the inverter's maximum DC
 * voltage. The voltage is evaluated at the validator's minimum module temperature with the
 * MaxValue initial-state consideration. The same limit and temperature give the longest string
 * that stays under the limit.
 */
package ch.spf.photovoltaic.model.components.gridConnected.validation;

import ch.spf.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import ch.spf.photovoltaic.model.components.module.PvModule;
import ch.spf.photovoltaic.validation.ValidationLimitType;
import ch.spf.photovoltaic.validation.ValidationType;
import ch.spf.photovoltaic.validation.ValidationUnit;

public class MaxInverterDcVoltage extends InverterValidation
{
	public MaxInverterDcVoltage(PvGridConnectedValidator validator)
	{
		super(validator);
	}
	
	@Override
	public ValidationType getType()
	{
		return ValidationType.MaxInverterDcVoltage;
	}

	@Override
	public ValidationUnit getUnit()
	{
		return ValidationUnit.V;
	}
	
	@Override
	public String getShortName()
	{
		return "Umax_dc";
	}
	
	@Override
	public String getTestMethodName()
	{
		return "OpenCurcuitStringVoltage";
	}
	
	@Override
	public ValidationLimitType getValidationLimitType()
	{
		return ValidationLimitType.Maximum;
	}

	@Override
	public float getLimit()
	{
		return getModel().getInverter().getTypeParams().getUDcMax();
	}

	@Override
	public float computeActualValue()
	{
		return getGeneratorField().getSafeUOc(getTemperature(), PvModule.InitialStateConsideration.MaxValue);
	}
	
	@Override
	public Float getTemperature()
	{
		// The minimum temperature feeds both the field voltage and the per-module voltage in
		// getMaxNumberOfModulesPerString.
		return getValidator().getMinModuleTemperature();
	}
	
	@Override
	public int getMaxNumberOfModulesPerString()
	{
		// Counts how many module open-circuit voltages fit under the limit, rounded down; e.g.
		// 1000 V / 45.5 V = floor(21.98) = 21 modules. A zero module voltage gives infinity, which
		// intValue turns into Integer.MAX_VALUE.
		float maxNumberOfModules = (float) Math.floor(
				getLimit() /
				getGeneratorField().getModule().getSafeUOc(getTemperature(), PvModule.InitialStateConsideration.MaxValue));
		
		return new Float(maxNumberOfModules).intValue();
	}
	
	@Override
	public boolean isGeneratorFieldIndexUsed()
	{
		// Tells callers that the result depends on which field the generator field index selects.
		return true;
	}
}
