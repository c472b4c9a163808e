/*
 * Checks one generator field's open-circuit string voltage against the maximum system voltage of
 * that field's module type, using the same test value as MaxInverterDcVoltage but a module-side
 * limit. The voltage is evaluated at the validator's minimum module temperature with the MaxValue
 * initial-state consideration, and the same inputs give the longest allowed string.
 */
package ch.spf.photovoltaic.model.components.gridConnected.validation;

import ch.spf.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import ch.spf.photovoltaic.model.components.module.PvModule;
import ch.spf.photovoltaic.validation.ValidationLimitType;
import ch.spf.photovoltaic.validation.ValidationType;
import ch.spf.photovoltaic.validation.ValidationUnit;

public class MaxModuleSystemVoltage extends ModuleValidation
{
	public MaxModuleSystemVoltage(PvGridConnectedValidator validator)
	{
		super(validator);
	}
	
	@Override
	public ValidationType getType()
	{
		return ValidationType.MaxModuleSystemVoltage;
	}

	@Override
	public ValidationUnit getUnit()
	{
		return ValidationUnit.V;
	}
	
	@Override
	public String getShortName()
	{
		return "Umax_sys";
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
		// Taken from the module type of the field selected by the generator field index, so each
		// field is checked against its own module.
		return getGeneratorField().getModule().getTypeParams().getSystemMaxU();
	}

	@Override
	public float computeActualValue()
	{
		return getGeneratorField().getSafeUOc(getTemperature(), PvModule.InitialStateConsideration.MaxValue);
	}
	
	@Override
	public Float getTemperature()
	{
		return getValidator().getMinModuleTemperature();
	}
	
	@Override
	public int getMaxNumberOfModulesPerString()
	{
		// Counts how many module open-circuit voltages fit under the module's system voltage,
		// rounded down; e.g. 1000 V / 48 V = floor(20.83) = 20 modules. A zero module voltage
		// gives Integer.MAX_VALUE.
		float maxNumberOfModules = (float) Math.floor(
				getLimit() /
				getGeneratorField().getModule().getSafeUOc(getTemperature(), PvModule.InitialStateConsideration.MaxValue));
		
		return new Float(maxNumberOfModules).intValue();
	}
	
	@Override
	public boolean isGeneratorFieldIndexUsed()
	{
		// Tells callers that both the limit and the actual value follow the field selected by the
		// generator field index.
		return true;
	}
}
