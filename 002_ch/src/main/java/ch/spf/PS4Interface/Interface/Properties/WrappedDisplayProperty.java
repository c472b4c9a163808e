/*
 * Renders one DisplayProperty as a ParameterValues XML element that has a Parameter header and a
 * Values section. The header holds the short name, name and unit, plus min and max units when
 * min/max output applies. Values can hold semicolon-separated hourly and monthly series and a
 * yearly figure. Each part is written only when the appearance settings enable it for this
 * property. Min/max output is written only when the appearance asks for it and the property
 * belongs to a GUI element. Columns 0, 1 and 2 of the monthly data then give the value, minimum
 * and maximum.
 */
package ch.spf.PS4Interface.Interface.Properties;

import ch.spf.PS4Interface.Interface.Appearance.PsiAppearance;
import ch.spf.PS4Interface.Interface.Appearance.PsiAppearanceFactory;
import ch.spf.PS4Project.Property.DisplayProperty;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class WrappedDisplayProperty {
  
  public WrappedDisplayProperty(DisplayProperty property) {
    mProperty = property;
  }

  public DisplayProperty getDisplayProperty() {
    return mProperty;
  }
  
  
  private String getMonthlyElementText(int columnIndex) {
    return getMonthlyElementText(DELIMITER, columnIndex);
  }

  private String getHourlyElementText() {
    return getHourlyElementText(DELIMITER);
  }
    
  /**
   * Joins months 1 to 12 of the given column in display units. Index 0 is not used here because it
   * holds the yearly figure. For example, twelve values produce "v1;v2;…;v12" with eleven
   * delimiters.
   */
  private String getMonthlyElementText(String delimiter, int columnIndex) {
    String monthlyElementText = "";
    for (int i = 1; i <= 12; i++) {
      if (monthlyElementText.length() > 0) {
        monthlyElementText += delimiter;
      }
      monthlyElementText += mProperty.getMonthlyFloatDispUnit(i, columnIndex);
    }
    return monthlyElementText;
  }

  /**
   * Writes 8760 values, one per hour of a 365-day year, each translated from base units through
   * column 0. The array must hold at least 8760 entries. When no hourly array exists, the result
   * is an empty string.
   */
  private String getHourlyElementText(String delimiter) {
    String hourlyElementText = "";
    float[] hourlyValues = mProperty.getHourlyFloatBaseUnit();
    if (hourlyValues != null) {
      for (int i = 0; i < 8760; i++) {
          if (i > 0) {
              hourlyElementText += delimiter;
          }
        hourlyElementText += mProperty.getFloatProperty().getTranslatedHourlyValue(0, hourlyValues[i]);
      }
    }
    return hourlyElementText;
  }

  /**
   * Returns true as soon as any month in base units is non-zero, without looking at the yearly
   * slot at index 0.
   */
  private boolean hasMonthlyData() {
    for (int i = 1; i <= 12; i++) {
      if (mProperty.getMonthlyFloatBaseUnit()[i] != 0) {
        return true;
      }
    }
    
    // All monthly values are 0: data is reported only if the yearly value is 0 as well
    if (mProperty.getMonthlyFloatBaseUnit()[0] != 0) {
    	return false;
    }

    return true;
  }
  
  /**
   * Hourly output is gated by the same monthly test, not by the hourly array itself.
   */
  private boolean hasHourlyData() {
    return hasMonthlyData();
  }
  
  private static String getElementText(float[] array) {
    return getElementText(array, DELIMITER);
  }
  
  private static String getElementText(float[] array, String delimiter) {
    String arrayText = "";
    for (int i = 0; i < array.length; i++) {
      if (arrayText.length() > 0) {
        arrayText += delimiter;
      }
      arrayText += array[i];
    }
    return arrayText;
  }
    
  public Element getXmlTree() {
    PsiAppearance appearance = PsiAppearanceFactory.getInstance().getPsiAppearance();

    // Min/max needs both the appearance flag and a GUI element; a property without a GUI element
    // never gets UnitMin, UnitMax, MonthlyMin, MonthlyMax, YearlyMin or YearlyMax.
    boolean supportMinMax = false || (appearance.addMinMaxToResults() && (mProperty.getGuiElement() != null));

    Element parameterValuesElement = new DefaultElement("ParameterValues");
    Element parameterElement = new DefaultElement("Parameter");
    parameterValuesElement.add(parameterElement);
    {
      {
        Element shortNameElement = new DefaultElement("ShortName");
        parameterElement.add(shortNameElement);
        shortNameElement.setText(mProperty.getShortName());
      }
      {
        Element nameElement = new DefaultElement("Name");
        parameterElement.add(nameElement);
        nameElement.setText(mProperty.toString());
      }
      {
        Element unitElement = new DefaultElement("Unit");
        parameterElement.add(unitElement);
        unitElement.setText(mProperty.getTranslatedMonthlyUnit(0));  // yearly value unit equal to monthly value unit
      }
      if (supportMinMax) {
        {
          Element unitElement = new DefaultElement("UnitMin");
          parameterElement.add(unitElement);
          unitElement.setText(mProperty.getTranslatedMonthlyUnit(1));  // yearly value unit equal to monthly value unit
        }
        {
          Element unitElement = new DefaultElement("UnitMax");
          parameterElement.add(unitElement);
          unitElement.setText(mProperty.getTranslatedMonthlyUnit(2));  // yearly value unit equal to monthly value unit
        }
      }
    }
    Element valuesElement = new DefaultElement("Values");
    parameterValuesElement.add(valuesElement);    
    {
      // Values are added in a fixed order, Hourly then Monthly then Yearly, and each one is added
      // only when its appearance check allows it.
      if (hasHourlyData() && appearance.isHourlyResultEnabled(mProperty)) {
        Element hourlyElement = new DefaultElement("Hourly");
        valuesElement.add(hourlyElement);
        hourlyElement.addText(getHourlyElementText());
      }
      
      if (hasMonthlyData() && appearance.isMonthlyResultEnabled(mProperty)) {
        {
            Element monthlyElement = new DefaultElement("Monthly");
            valuesElement.add(monthlyElement);
            monthlyElement.addText(getMonthlyElementText(0));
        }
        if (supportMinMax) {
          {
              Element monthlyMinElement = new DefaultElement("MonthlyMin");
              valuesElement.add(monthlyMinElement);
              monthlyMinElement.addText(getMonthlyElementText(1));
          }
          {
              Element monthlyMaxElement = new DefaultElement("MonthlyMax");
              valuesElement.add(monthlyMaxElement);
              monthlyMaxElement.addText(getMonthlyElementText(2));
          }
        }
      }
      
      // The yearly figures do not depend on hasMonthlyData; they are read from index 0 of columns
      // 0, 1 and 2 in display units.
      if (appearance.isYearlyResultEnabled(mProperty)) {
        {
          Element yearlyElement = new DefaultElement("Yearly");
          yearlyElement.setText(1f*mProperty.getMonthlyFloatDispUnit(0, 0)+"");
          valuesElement.add(yearlyElement);
        }
        if (supportMinMax) {
          {
            Element yearlyMinElement = new DefaultElement("YearlyMin");
            yearlyMinElement.setText(1f*mProperty.getMonthlyFloatDispUnit(0, 1)+"");
            valuesElement.add(yearlyMinElement);
          }
          {
            Element yearlyMaxElement = new DefaultElement("YearlyMax");
            yearlyMaxElement.setText(1f*mProperty.getMonthlyFloatDispUnit(0, 2)+"");
            valuesElement.add(yearlyMaxElement);
          }
        }
      }
    }
    return parameterValuesElement;
  }

  // -----------------------------------------------------  
  // Member attributes                        
  // -----------------------------------------------------  

  DisplayProperty mProperty;
  /**
   * Separator placed between consecutive values in the hourly and monthly text.
   */
  private static String DELIMITER = ";";
}
