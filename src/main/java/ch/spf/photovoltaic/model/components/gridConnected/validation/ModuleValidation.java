/*
 * Base for checks that concern the PV module: every subclass reports the Module component type and
 * is named after the module type of the field selected by the generator field index, so the name
 * follows the field being checked.
 */
package ch.spf.photovoltaic.model.components.gridConnected.validation;

import ch.spf.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import ch.spf.photovoltaic.validation.ValidationComponentType;

/**
 * Specific root of hierarchy for validation applying to a module
 */
public abstract class ModuleValidation extends PvGridConnectedValidation
{
	public ModuleValidation(PvGridConnectedValidator validator)
	{
		super(validator);
	}
	
	@Override
	public ValidationComponentType getComponentType()
	{
		return ValidationComponentType.Module;
	}
	
	@Override
	public String getComponentName()
	{
		return getGeneratorField().getModule().getTypeParams().getName();
	}
}
