/*
 * Holds the validator that every grid-connected check reads from, and gives subclasses shortcuts
 * to its model, to the generator field picked by the inherited field index, and to that field's
 * thin-film flag. Each shortcut reads through the validator at call time, so replacing the
 * validator with setValidator changes every later result.
 */
package ch.spf.photovoltaic.model.components.gridConnected.validation;

import ch.spf.photovoltaic.model.components.gridConnected.PvGridConnected;
import ch.spf.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import ch.spf.photovoltaic.model.components.gridConnected.PvTrackedGeneratorField;
import ch.spf.photovoltaic.validation.Validation;

/**
 * Specific root of validation hierarchy for grid-connected PV systems
 */
public abstract class PvGridConnectedValidation extends Validation
{
	/**
	 * Each shortcut below dereferences this, so a null validator makes getModel, getGeneratorField
	 * and isThinFilm throw NullPointerException.
	 */
	private PvGridConnectedValidator mValidator;
	
	public PvGridConnectedValidation(PvGridConnectedValidator validator)
	{
		mValidator = validator;
	}
	
	public void setValidator(PvGridConnectedValidator validator)
	{
		mValidator = validator;
	}
	
	public PvGridConnectedValidator getValidator()
	{
		return mValidator;
	}
	
	public PvGridConnected getModel()
	{
		return mValidator.getModel();
	}
	
	public PvTrackedGeneratorField getGeneratorField()
	{
		// The index comes from getGeneratorFieldIndex, which is not declared here, so the returned
		// field changes whenever that index changes.
		return mValidator.getModel().getGeneratorField(getGeneratorFieldIndex());
	}
	
	/*
	 * Returns whether the module type to be validated is thin film
	 */
	public boolean isThinFilm()
	{
		// Reads the module type of the currently selected field, so the answer can differ from one
		// field to another.
		return getGeneratorField().getModule().getTypeParams().getType().isThinFilm();
	}
}
