/*
 * Base for checks that concern the inverter: every subclass reports the Inverter component type
 * and is named after the inverter type of the validator's model, while each subclass supplies its
 * own limit, actual value, unit and limit type.
 */
package ch.spf.photovoltaic.model.components.gridConnected.validation;

import ch.spf.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import ch.spf.photovoltaic.validation.ValidationComponentType;

/**
 * Specific root of hierarchy for validation applying to an inverter
 */
public abstract class InverterValidation extends PvGridConnectedValidation
{
	public InverterValidation(PvGridConnectedValidator validator)
	{
		super(validator);
	}
	
	@Override
	public ValidationComponentType getComponentType()
	{
		return ValidationComponentType.Inverter;
	}
	
	@Override
	public String getComponentName()
	{
		return getValidator().getModel().getInverter().getTypeParams().getName();
	}
}
