/*
 * Checks that the configured grid voltage does not exceed the inverter's maximum AC voltage. Both
 * values are plain parameters read from the model, so no temperature, generator field or module
 * data enter this check.
 */
package ch.spf.photovoltaic.model.components.gridConnected.validation;

import ch.spf.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import ch.spf.photovoltaic.validation.ValidationLimitType;
import ch.spf.photovoltaic.validation.ValidationType;
import ch.spf.photovoltaic.validation.ValidationUnit;

public class MaxInverterAcVoltage extends InverterValidation
{
	public MaxInverterAcVoltage(PvGridConnectedValidator validator)
	{
		super(validator);
	}
	
	@Override
	public ValidationType getType()
	{
		return ValidationType.MaxInverterAcVoltage;
	}

	@Override
	public ValidationUnit getUnit()
	{
		return ValidationUnit.V;
	}
	
	@Override
	public String getShortName()
	{
		return "Umax_ac";
	}
	
	@Override
	public String getTestMethodName()
	{
		return "GridVoltage";
	}
	
	@Override
	public ValidationLimitType getValidationLimitType()
	{
		return ValidationLimitType.Maximum;
	}

	@Override
	public float getLimit()
	{
		// Reached through getValidator().getModel(), which is the same model that getModel()
		// returns, so this is the inverter type's maximum AC voltage.
		return getValidator().getModel().getInverter().getTypeParams().getUAcMax();
	}

	@Override
	public float computeActualValue()
	{
		// Read directly from the system parameters; the same value serves as the actual value of
		// MinInverterAcVoltage, so both AC checks test one grid voltage.
		return getModel().getParams().getGridVoltage();
	}
}
