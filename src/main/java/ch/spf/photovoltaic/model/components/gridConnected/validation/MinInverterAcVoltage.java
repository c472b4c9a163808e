/*
 * Checks that the configured grid voltage is at least the inverter's minimum AC voltage. It is the
 * Minimum counterpart of MaxInverterAcVoltage and reads the same grid voltage parameter. No
 * temperature or field data enter this check.
 */
package ch.spf.photovoltaic.model.components.gridConnected.validation;

import ch.spf.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import ch.spf.photovoltaic.validation.ValidationLimitType;
import ch.spf.photovoltaic.validation.ValidationType;
import ch.spf.photovoltaic.validation.ValidationUnit;

public class MinInverterAcVoltage extends InverterValidation
{
	public MinInverterAcVoltage(PvGridConnectedValidator validator)
	{
		super(validator);
	}
	
	@Override
	public ValidationType getType()
	{
		return ValidationType.MinInverterAcVoltage;
	}
	
	@Override
	public ValidationUnit getUnit()
	{
		return ValidationUnit.V;
	}
	
	@Override
	public String getShortName()
	{
		return "Umin_ac";
	}
	
	@Override
	public String getTestMethodName()
	{
		return "GridVoltage";
	}
	
	@Override
	public ValidationLimitType getValidationLimitType()
	{
		// Minimum marks the limit as a lower bound, so the actual value must not fall below it.
		return ValidationLimitType.Minimum;
	}

	@Override
	public float getLimit()
	{
		return getModel().getInverter().getTypeParams().getUAcMin();
	}
	
	@Override
	public float computeActualValue()
	{
		return getModel().getParams().getGridVoltage();
	}
}
