/*
 * Display property for wizard fields that holds a float in a base unit and converts it to and from
 * a display unit through its FloatProperty. Constructors without a range make it unbounded from
 * negative to positive infinity. The first two constructors attach no FloatProperty themselves.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.FloatProperty;

public class WizardDisplayProperty extends DisplayProperty
{
	
	public WizardDisplayProperty(String transName)	
	{
		super("", "", transName);
	}
	
	public WizardDisplayProperty(String ptKey, String transName)	
	{
		super(ptKey, "", transName);
	}
	
	public WizardDisplayProperty(String ptKey, String transName, int dispWidth, int decimal)
	{
		super(ptKey, "", transName);
		setFloatProperty(new FloatProperty(transName, Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY, dispWidth, decimal));
	}

	public WizardDisplayProperty(String ptKey, String transName, float min, float max, int dispWidth, int decimal)	
	{
		super(ptKey, "", transName);
		setFloatProperty(new FloatProperty(transName, min, max, dispWidth, decimal));
	}
	
	public float getFloatDispUnit()
	{
		return getFloatProperty().translateValue(getFloatBaseUnit());
	}
	
	/**
	 * Returns the formatted display value, not a name.
	 */
	public String toString()
	{
		return getFloatProperty().translateAndFormatValue(getFloatBaseUnit());
	}	
	public void setFloatDispUnit(float value)
	{
		setFloatBaseUnit(inverseTranslateValue(value));
	}
	
	public String getDisplayUnit()
	{
		return getFloatProperty().getDisplayUnit();
	}

	/*
	 * Returns the value inverse translated such that it can be set via setFloatBaseUnit.
	 */
	private float inverseTranslateValue(float translatedValue)
	{
		FloatProperty fp = getFloatProperty();
		return (translatedValue + fp.getOffset()) * fp.getFactor();
	}
	
	
	
}
