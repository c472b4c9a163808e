/*
 * Checks the field power at maximum irradiation, shared evenly over the inverters, against the
 * inverter's maximum DC power. The constructor sets a 0.25 tolerance, so the module count it
 * derives may exceed the strict limit. The air temperature at maximum irradiation is reported as
 * the check's temperature. The allowed module count scales the first field's module count by the
 * ratio of tolerated to actual power.
 */
package ch.spf.photovoltaic.model.components.gridConnected.validation;

import ch.spf.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import ch.spf.photovoltaic.validation.ValidationComponentType;
import ch.spf.photovoltaic.validation.ValidationLimitType;
import ch.spf.photovoltaic.validation.ValidationType;
import ch.spf.photovoltaic.validation.ValidationUnit;

/**
 * Maximum generator field power acceptable for inverter (considering some power tolerance (oversize))
 */
public class MaxInverterDcPower extends InverterValidation
{
	public MaxInverterDcPower(PvGridConnectedValidator validator)
	{
		super(validator);
		
		// Used as the factor 1 + 0.25 = 1.25 on the limit in getMaxNumberOfModulesPerString.
		setTolerance(0.25f);
	}
	
	@Override
	public ValidationType getType()
	{
		return ValidationType.MaxInverterDcPower;
	}

	@Override
	public ValidationUnit getUnit()
	{
		return ValidationUnit.W;
	}
	
	@Override
	public ValidationComponentType getComponentType()
	{
		return ValidationComponentType.Inverter;
	}
	
	@Override
	public String getShortName()
	{
		return "Pmax_dc";
	}
	
	@Override
	public String getTestMethodName()
	{
		return "PowerOfModulesAtMaxRadiation";
	}
	
	@Override
	public ValidationLimitType getValidationLimitType()
	{
		return ValidationLimitType.Maximum;
	}

	@Override
	public float getLimit()
	{
		return getModel().getInverter().getTypeParams().getPDcMax();
	}

	@Override
	public float computeActualValue()
	{
		// The validator's total field power is divided by the number of inverters, so each
		// inverter is compared against an equal share.
		return getValidator().getMaxFieldPower() / getModel().getParams().getNumberOfInverters();
	}
	
	@Override
	public Float getTemperature()
	{
		return getValidator().getAirTemperatureAtMaxIrradiation();
	}
	
	@Override
	public int getMaxNumberOfModulesPerString()
	{
		// Only generator field 0 is read, so with several fields the count is based on the first
		// one alone.
		float fieldNumberOfModules = getModel().getGeneratorField(0).getParams().getNumberOfModules();  // For a single generator field
		float fieldPowerAtMaxCondition = computeActualValue();
		
		// Scales the module count by tolerated power over actual power and rounds down; e.g. a
		// 5000 W limit, 20 modules and 5500 W actual give floor(1.25 × 5000 × 20 / 5500) =
		// floor(22.73) = 22.
		float fieldMaxNumberOfModules = (float) Math.floor(
				(1.0f + getTolerance()) * getLimit() *
				fieldNumberOfModules /
				fieldPowerAtMaxCondition);
		
		return (int) fieldMaxNumberOfModules;
	}
}
