/*
 * A DisplayProperty built from a value and a unit, with an optional FloatProperty that converts
 * between the stored base-unit float and the displayed unit. The display-unit methods and toString
 * go through that FloatProperty, so one must be set before they are used.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.FloatProperty;

public class WizardDisplayProperty extends DisplayProperty {

	private static final long serialVersionUID = 6757465004448936339L;

	public WizardDisplayProperty(String name) {
		super("", "", name);
	}

	public WizardDisplayProperty(String value, String unit) {
		super(value, "", unit);
	}

	/**
	 * With no range given, the bounds are negative and positive infinity.
	 */
	public WizardDisplayProperty(String value, String unit,
			int digitsInteger, int repeatableFractionDigits) {
		super(value, "", unit);

		setFloatProperty(new FloatProperty(unit, Float.NEGATIVE_INFINITY,
				Float.POSITIVE_INFINITY, digitsInteger,
				repeatableFractionDigits));
	}

	public WizardDisplayProperty(String value, String unit, float min,
			float max, int digitsInteger, int repeatableFractionDigits) {
		super(value, "", unit);

		setFloatProperty(new FloatProperty(unit, min, max, digitsInteger,
				repeatableFractionDigits));
	}

	public float getFloatDispUnit() {
		return getFloatProperty().translateValue(getFloatBaseUnit());
	}

	@Override
	public String toString() {
		return getFloatProperty().translateAndFormatValue(getFloatBaseUnit());
	}

	public void setFloatDispUnit(float value) {
		setFloatBaseUnit(inverseTranslateValue(value));
	}

	public String getDisplayUnit() {
		return getFloatProperty().getDisplayUnit();
	}

	/**
	 * Computes (value + offset) * factor; with offset 0 and factor 2, a displayed value of 3 is
	 * stored as 6.
	 */
	private float inverseTranslateValue(float value) {
		FloatProperty fp = getFloatProperty();

		return (value + fp.getOffset()) * fp.getFactor();
	}
}
