/*
 * Checks one generator field's MPP string voltage against the inverter's upper MPP voltage bound.
 * The voltage is evaluated at the validator's minimum module temperature with the MaxValue
 * initial-state consideration. The same limit and temperature give the longest string whose MPP
 * voltage stays within the bound.
 */
package ch.spf.photovoltaic.model.components.gridConnected.validation;

import ch.spf.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import ch.spf.photovoltaic.model.components.module.PvModule;
import ch.spf.photovoltaic.validation.ValidationLimitType;
import ch.spf.photovoltaic.validation.ValidationType;
import ch.spf.photovoltaic.validation.ValidationUnit;

public class MaxInverterMppVoltage extends InverterValidation
{
	public MaxInverterMppVoltage(PvGridConnectedValidator validator)
	{
		super(validator);
	}
	
	@Override
	public ValidationType getType()
	{
		return ValidationType.MaxInverterMppVoltage;
	}

	@Override
	public ValidationUnit getUnit()
	{
		return ValidationUnit.V;
	}
	
	@Override
	public String getShortName()
	{
		return "Umax_mpp";
	}
	
	@Override
	public String getTestMethodName()
	{
		return "MppVoltageOfModules";
	}
	
	@Override
	public ValidationLimitType getValidationLimitType()
	{
		return ValidationLimitType.Maximum;
	}

	@Override
	public float getLimit()
	{
		return getModel().getInverter().getTypeParams().getUMppMax();
	}
	
	@Override
	public float computeActualValue()
	{
		return getGeneratorField().getSafeUMpp(getTemperature(), PvModule.InitialStateConsideration.MaxValue);
	}
	
	@Override
	public Float getTemperature()
	{
		// The minimum temperature feeds both the field voltage and the per-module voltage below,
		// keeping the two computations consistent.
		return getValidator().getMinModuleTemperature();
	}
	
	@Override
	public int getMaxNumberOfModulesPerString()
	{
		// Counts how many module MPP voltages fit under the limit, rounded down; e.g. 800 V / 36 V
		// = floor(22.2) = 22 modules. A zero module voltage gives infinity, which intValue turns
		// into Integer.MAX_VALUE.
		float maxNumberOfModules = (float) Math.floor(
				getLimit() /
				getGeneratorField().getModule().getSafeUMpp(getTemperature(), PvModule.InitialStateConsideration.MaxValue));
		
		return new Float(maxNumberOfModules).intValue();
	}
	
	@Override
	public boolean isGeneratorFieldIndexUsed()
	{
		// Tells callers that the result depends on which field the generator field index selects.
		return true;
	}
}
