/*
 * Renders a DisplayProperty as a ParameterValues XML tree: a Parameter header with short name,
 * name and unit, and a Values block with hourly, monthly and yearly series joined by semicolons.
 * Which series appear is decided by the current PsiAppearance settings together with the data
 * checks below. Index 0 selects the main value and indices 1 and 2 the minimum and maximum
 * variants. The variants are only written when the appearance asks for them and the property has a
 * GUI element.
 */
package ch.spf.PS4Interface.Interface.Properties;

import ch.spf.PS4Interface.Interface.Appearance.PsiAppearance;
import ch.spf.PS4Interface.Interface.Appearance.PsiAppearanceFactory;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.fluid.SimulationTime;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class WrappedDisplayProperty {

	private static String DELIMITER = ";";
	DisplayProperty mProperty;

	public WrappedDisplayProperty(DisplayProperty aDisplayProperty) {
		mProperty = aDisplayProperty;
	}

	public DisplayProperty getDisplayProperty() {
		return mProperty;
	}

	private String getMonthlyElementText(int aProperty) {
		return getMonthlyElementText(DELIMITER, aProperty);
	}

	private String getHourlyElementText() {
		return getHourlyElementText(DELIMITER);
	}

	/**
	 * Joins the display-unit values for months 1 to MONTHS_PER_YEAR. The separator goes before
	 * every value but the first, so with ";" and values 1.0 and 2.5 the text starts "1.0;2.5".
	 */
	private String getMonthlyElementText(String aSeparator, int aProperty) {
		String myText = "";
		for (int aMonth = 1; aMonth <= SimulationTime.MONTHS_PER_YEAR; aMonth++) {
			if (myText.length() > 0) {
				myText += aSeparator;
			}
			myText += mProperty.getMonthlyFloatDispUnit(aMonth, aProperty);
		}
		return myText;
	}
	/**
	 * Reads base-unit hourly values and translates each one for output; a null array gives an
	 * empty string.
	 */
	private String getHourlyElementText(String aSeparator) {
		String myText = "";
		float[] aValues = mProperty.getHourlyFloatBaseUnit();
		if (aValues != null) {
			// one value per hour of a year
			for (int aHour = 0; aHour < SimulationTime.HOURS_PER_YEAR; aHour++) {
				if (aHour > 0) {
					myText += aSeparator;
				}
				myText += mProperty.getFloatProperty().getTranslatedHourlyValue(0, aValues[aHour]);
			}
		}
		return myText;
	}

	/**
	 * Returns true at the first non-zero month from 1 onward. Only when all months are zero does
	 * slot 0 decide, giving true when it is also zero.
	 */
	private boolean hasMonthlyData() {
		for (int aMonth = 1; aMonth <= SimulationTime.MONTHS_PER_YEAR; aMonth++) {
			if (mProperty.getMonthlyFloatBaseUnit()[aMonth] != 0f) {
				return true;
			}
		}
		return mProperty.getMonthlyFloatBaseUnit()[0] == 0f;
	}

	/**
	 * Uses the same monthly-array test, without looking at the hourly values.
	 */
	private boolean hasHourlyData() {
		return hasMonthlyData();
	}

	private static String getElementText(float[] aValues) {
		return getElementText(aValues, DELIMITER);
	}

	/**
	 * Joins any float array the same way; for example, {1.0, 2.0} becomes "1.0;2.0", and an empty
	 * array gives an empty string.
	 */
	private static String getElementText(float[] aValues, String aSeparator) {
		String myText = "";
		for (int aIdx = 0; aIdx < aValues.length; aIdx++) {
			if (myText.length() > 0) {
				myText += aSeparator;
			}
			myText += aValues[aIdx];
		}
		return myText;
	}

	public Element getXmlTree() {

		PsiAppearance aAppearance = PsiAppearanceFactory.getInstance().getPsiAppearance();
		// Min and max units and series are only written when the appearance enables them and the
		// property has a GUI element.
		boolean aAddMinMax = aAppearance.addMinMaxToResults() && mProperty.getGuiElement() != null;

		Element aParentElement = new DefaultElement("ParameterValues");
		Element aProperty = new DefaultElement("Parameter");
		aParentElement.add(aProperty);

		Element aShortName = new DefaultElement("ShortName");
		aProperty.add(aShortName);
		// An empty short name is replaced by the full name unless the appearance allows empty
		// short names.
		aShortName.setText( (mProperty.getShortName().isEmpty() && !aAppearance.isEmptyDisplayPropertyShortNameAllowed()) ? mProperty.getName() : mProperty.getShortName());

		Element aLongName = new DefaultElement("Name");
		aProperty.add(aLongName);
		aLongName.setText(mProperty.toString());

		Element aUnitElement = new DefaultElement("Unit");
		aProperty.add(aUnitElement);
		aUnitElement.setText(mProperty.getTranslatedMonthlyUnit(0));

		if (aAddMinMax) {
			Element aMinUnitElement = new DefaultElement("UnitMin");
			aProperty.add(aMinUnitElement);
			aMinUnitElement.setText(mProperty.getTranslatedMonthlyUnit(1));

			Element aMaxUnitElement = new DefaultElement("UnitMax");
			aProperty.add(aMaxUnitElement);
			aMaxUnitElement.setText(mProperty.getTranslatedMonthlyUnit(2));
		}

		Element aValuesElement = new DefaultElement("Values");
		aParentElement.add(aValuesElement);

		if (hasHourlyData() && aAppearance.isHourlyResultEnabled(mProperty)) {
			Element aHourlyElement = new DefaultElement("Hourly");
			aValuesElement.add(aHourlyElement);
			aHourlyElement.addText(getHourlyElementText());
		}

		if (hasMonthlyData() && aAppearance.isMonthlyResultEnabled(mProperty)) {
			Element aMonthlyValuesElement = new DefaultElement("Monthly");
			aValuesElement.add(aMonthlyValuesElement);
			aMonthlyValuesElement.addText(getMonthlyElementText(0));

			if (aAddMinMax) {
				Element aMonthlyValuesElementMin = new DefaultElement("MonthlyMin");
				aValuesElement.add(aMonthlyValuesElementMin);
				aMonthlyValuesElementMin.addText(getMonthlyElementText(1));

				Element aMonthlyValuesElementMax = new DefaultElement("MonthlyMax");
				aValuesElement.add(aMonthlyValuesElementMax);
				aMonthlyValuesElementMax.addText(getMonthlyElementText(2));
			}
		}

		if (aAppearance.isYearlyResultEnabled(mProperty)) {
			Element aYearlyElement = new DefaultElement("Yearly");
			// The yearly figure is read from month slot 0, with variants 1 and 2 for minimum and
			// maximum.
			aYearlyElement.setText("" + mProperty.getMonthlyFloatDispUnit(0, 0));
			aValuesElement.add(aYearlyElement);

			if (aAddMinMax) {
				Element aYearlyMinElement = new DefaultElement("YearlyMin");
				aYearlyMinElement.setText("" + mProperty.getMonthlyFloatDispUnit(0, 1));
				aValuesElement.add(aYearlyMinElement);

				Element aYearlyMaxElement = new DefaultElement("YearlyMax");
				aYearlyMaxElement.setText("" + mProperty.getMonthlyFloatDispUnit(0, 2));
				aValuesElement.add(aYearlyMaxElement);
			}
		}

		return aParentElement;
	}
}
