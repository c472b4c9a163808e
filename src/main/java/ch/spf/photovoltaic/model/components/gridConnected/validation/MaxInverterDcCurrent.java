/*
 * Checks one generator field's MPP current against the DC current limit of the inverter tracker
 * type that the field is assigned to. The current is evaluated at the validator's maximum module
 * temperature with the MaxValue initial-state consideration. The same limit and temperature also
 * give the largest number of parallel strings. Because the field comes from getGeneratorField(),
 * the check declares that it uses the generator field index.
 */
package ch.spf.photovoltaic.model.components.gridConnected.validation;

import ch.spf.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import ch.spf.photovoltaic.model.components.inverter.PvTrackerTypeParams;
import ch.spf.photovoltaic.model.components.module.PvModule;
import ch.spf.photovoltaic.validation.ValidationLimitType;
import ch.spf.photovoltaic.validation.ValidationType;
import ch.spf.photovoltaic.validation.ValidationUnit;

public class MaxInverterDcCurrent extends InverterValidation
{
	public MaxInverterDcCurrent(PvGridConnectedValidator validator)
	{
		super(validator);
	}
	
	@Override
	public ValidationType getType()
	{
		return ValidationType.MaxInverterDcCurrent;
	}

	@Override
	public ValidationUnit getUnit()
	{
		return ValidationUnit.A;
	}
	
	@Override
	public String getShortName()
	{
		return "Imax_dc";
	}
	
	@Override
	public String getTestMethodName()
	{
		return "MppCurrentOfStrings";
	}
	
	@Override
	public ValidationLimitType getValidationLimitType()
	{
		return ValidationLimitType.Maximum;
	}

	@Override
	public float getLimit()
	{
		// The field's tracker type index selects an entry of the inverter's tracker type list,
		// which is cast to PvTrackerTypeParams; an index outside the list throws.
		return ((PvTrackerTypeParams) getModel().getInverter().getTypeParams().getTrackerTypeList().get(getGeneratorField().getTrackerTypeIndex())).getIDcMax();
	}
	
	@Override
	public float computeActualValue()
	{
		return getGeneratorField().getSafeIMpp(getTemperature(), PvModule.InitialStateConsideration.MaxValue);
	}
	
	@Override
	public Float getTemperature()
	{
		// This single temperature feeds both the field current in computeActualValue and the
		// per-module current in getMaxNumberOfStrings, so the two results stay consistent.
		return getValidator().getMaxModuleTemperature();
	}
	
	@Override
	public int getMaxNumberOfStrings()
	{
		// Counts how many module MPP currents fit under the limit, rounded down so the result
		// stays within it; e.g. a 20 A limit over 8.5 A gives floor(2.35) = 2 strings. A zero
		// module current makes the quotient infinite, which intValue turns into Integer.MAX_VALUE.
		float maxNumberOfStrings = (float) Math.floor(
				getLimit() /
				getGeneratorField().getModule().getSafeIMpp(getTemperature(), PvModule.InitialStateConsideration.MaxValue));
		
		return new Float(maxNumberOfStrings).intValue();
	}
	
	@Override
	public boolean isGeneratorFieldIndexUsed()
	{
		return true;
	}
}
