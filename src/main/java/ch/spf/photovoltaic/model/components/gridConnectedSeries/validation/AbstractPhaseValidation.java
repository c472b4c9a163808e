/*
 * Supplies the fixed descriptive properties shared by phase-balance validations: validation type,
 * watt unit, grid component type, short name, test method name, maximum limit type and a constant
 * temperature. Subclasses add only the actual value and the limit.
 */
package ch.spf.photovoltaic.model.components.gridConnectedSeries.validation;

import ch.spf.photovoltaic.validation.Validation;
import ch.spf.photovoltaic.validation.ValidationComponentType;
import ch.spf.photovoltaic.validation.ValidationLimitType;
import ch.spf.photovoltaic.validation.ValidationType;
import ch.spf.photovoltaic.validation.ValidationUnit;

public abstract class AbstractPhaseValidation extends Validation {

	public AbstractPhaseValidation() {
		super();
	}
	
	
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public ValidationType getType() {
		return ValidationType.MaxAccumulatedUnbalanced;
	}

	
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public ValidationUnit getUnit() {
		return ValidationUnit.W;
	}

	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public ValidationComponentType getComponentType() {
		return ValidationComponentType.Grid;
	}

	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String getComponentName() {
		// The name is always empty because the check spans all phases rather than one named
		// component.
		return "";
	}

	
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String getShortName() {
		return "PhDmax";
	}

	
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String getTestMethodName() {
		return "NominalPowerOfInverters";
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public ValidationLimitType getValidationLimitType() {
		// The limit returned by a subclass is treated as an upper bound.
		return ValidationLimitType.Maximum;
	}
	
	
	
	/** 
	 * {@inheritDoc}
	 * <br><b>Overridden to always return 20°</b>.
	 */
	@Override
	public Float getTemperature() {
		// Constant 20, independent of any module or meteo state.
		return 20F;
	}


}
