package ch.spf.PS4Project.Property;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

/**
 * Class for decimal properties of components and functions.
 * Is able to translate value units and drives the content of table cells
 * and text fields using 'setPrecision' in the UI part.
 *
 */
public class FloatProperty
    implements Observer, Serializable {
  static final long serialVersionUID = 42L;

  static final String VERSION = "@(#) $Revision$";

  static Logger sLog = Logger.getLogger("ch.spf.PS4Project.Property.FloatProperty");

  // Unit 'of user interface' of value (no factors)
  private String mUnit = "";
  private String mDisplayUnit = "";
  private float mFactor;
  private float mOffset;
  private float mRawMinValue;
  private float mRawMaxValue;
  private int mScale = 0;
  /** 1 digit after decimal point */
  private int mPrecision = 1;
  private boolean mHasCurrency;
  private String mCurrencyCode = "";
  /**
   * Held as a Boolean object so that a stream without this field reads it as null, which
   * readObject can detect; a primitive would silently read as false.
   */
  private Boolean mTransformationPower = new Boolean(true);

  /**
   * Constructor creates a FloatProperty with given unit. Used if
   * the basic value is utilised and there is real no unit for the value
   *
   * @param unit String
   */
 public FloatProperty(final String unit) {
   // Only a unit starting with "EUR" is looked up with the currency flag; getDisplayUnit later
   // swaps "EUR" for the current currency code.
   mHasCurrency = unit.startsWith("EUR");
   // A percent unit is stored as an empty unit with scale -2, and the unit model derives factor
   // and display unit from that pair.
   if (unit.equals("%")) {
     mUnit = "";
     defineUnits(-2);
   } else {
     mUnit = unit;
     defineUnits(0);
   }
   // Registration keeps factor, offset and display unit in step with unit model changes;
   // readObject repeats it because constructors do not run on deserialisation.
   UnitModel.getInstance().addObserver(this);
  }

 /**
  * Constructor creates a FloatProperty with given unit. Used if
  * the basic value is utilised and there is real no unit for the value
  *
  * @param unit String
  * @param transformationPower boolean whether power units are transformed for monthly values
  */
public FloatProperty(final String unit, final boolean transformationPower) {
	mTransformationPower = new Boolean(transformationPower);
	mHasCurrency = unit.startsWith("EUR");
	if (unit.equals("%")) {
		mUnit = "";
		defineUnits(-2);
	} else {
		mUnit = unit;
		defineUnits(0);
	}
	UnitModel.getInstance().addObserver(this);
}

  /**
   * Constructor for a property having value units
   *
   * @param unit String is the 'raw' unit: E, kg, kgEC etc
   * @param minValue float
   * @param maxValue float
   * @param scale int
   * @param precision int
   */
  public FloatProperty(final String unit, final float minValue, final float maxValue,
                       final int scale, final int precision) {
    // this(unit) already applied scale 0 or -2; the defineUnits(scale) below replaces it, so for
    // "%" the given scale wins over -2.
    this(unit);
    mRawMinValue = minValue;
    mRawMaxValue = maxValue;
    mPrecision = precision;
    defineUnits(scale);
  }

  /**
   * Sets the scale and following prefix character and multiply factor
   *
   * @param scale int given system scale factor
   */
  private void defineUnits(final int scale) {
    // Factor, offset, display unit and currency code are cached, so every change of unit or scale
    // must pass through here to refresh them.
    mScale = scale;
    update(null, null);
  }

  public String getUnit() {
    return mUnit;
  }

  public void setUnit(String unit, final int scale) {
    mUnit = unit;
    defineUnits(scale);
  }

  /**
   * Get the number of Digits after decimal point
   *
   * @return int Digits after decimal point
   */
  public int getPrecision() {
    return mPrecision;
  }

  /**
   * Set the number of Digits after decimal point
   *
   * @param precision int  Digits after decimal point
   */
  public void setPrecision(final int precision) {
    mPrecision = precision;
    defineUnits(mScale);
  }

  public int getScale() {
    return mScale;
  }

  public float getRawMinValue() {
    return mRawMinValue;
  }

  public float getRawMaxValue() {
    return mRawMaxValue;
  }

  /**
   * Translates the given rough value into the selected unit of the current
   * model and returns a String representation of this value.
   * Translation has three major purposes:
   * - during input in table cell and text fields
   * - display in table cell and text fields
   * - error message during input validation(!)
   *
   * @param myVal float is a rough value in basic units and without any scale
   *
   * @return String readable and formatted value
   */
  public String translateAndFormatValue(final float myVal) {
    return translateAndFormatValue(myVal, -1);
  }

  /**
   * @param precision actual precision to be used(!), temporary float property
   *                  is modified
   *        if precision == -1, the actual precision of the floatProperty is used
   * @see #translateAndFormatValue(float)
   */
  public String translateAndFormatValue(final float myVal, final int precision) {
    // The precision is changed only for this call and then restored; any negative argument keeps
    // the current precision, while 0 is applied.
    int precisionBefore = getPrecision();
    if (precision > -1) {
      setPrecision(precision);
    }
    String string = formatValue(translateValue(myVal));
    setPrecision(precisionBefore);
    return string;
  }

  /**
   * Translates the given rough value into the selected unit of the current model.
   *
   * @param myVal is the parameter in base values display to the user
   * @return float translated value
   */
  public float translateValue(float myVal) {
    // Inverse of translateValueToBaseUnit. With factor 2 and offset 1, raw 10 becomes 10/2 - 1 =
    // 4, and (4 + 1) * 2 gives 10 back. A zero factor gives Infinity or NaN.
    return myVal / mFactor - mOffset;
  }

  /**
   * Translates the given value into a value in basic units
   *
   * @param myVal is the parameter in units used to display on screen
   * @return float translated 'raw' value
   */
  public float translateValueToBaseUnit(final float myVal) {
    return (myVal + mOffset) * mFactor;
  }

  /**
   * Function provides a rounded String value from the given float with the
   * actual precision. If a non-zero value rounds to zero, the precision is
   * raised (up to 10 digits). Example:
   * value =      0.0041
   * precision =  1
   * ->           0.004
   *
   * @param myVal float the unrounded float value
   *
   * @return String rounded value
   */
  public String formatValue(float myVal) {
    return formatValue(myVal, mPrecision);
  }

  /**
   * Function provides a rounded String value from the given float with the
   * given precision. If a non-zero value rounds to zero, the precision is
   * raised (up to 10 digits). Example:
   * value =      0.0041
   * precision =  1
   * ->           0.004
   *
   * @param myVal float the unrounded float value
   * @param precision int digits after decimal point
   *
   * @return String rounded value
   */
  public static String formatValue(float myVal, int precision) {
    float myRoundedValue = UnitModel.getInstance().roundAfterFractionDigits(myVal, precision);
    // Zero input skips the loop. Otherwise precision rises one digit at a time until the rounded
    // value is non-zero, stopping at 10, so 0.0041 at precision 1 passes through 0.0 and 0.00 to
    // 0.004.
    while ((myRoundedValue == 0) && (myVal != 0) && (precision < 10)) {
      precision = precision + 1;
      myRoundedValue = UnitModel.getInstance().roundAfterFractionDigits(myVal, precision);
    }
    return UnitModel.getInstance().formatValue(myRoundedValue, precision);
  }

  /** this and the next function check if the value entered in the table is in the range
   *  of these values which are allowed. It is possible that a value out of range is
   *  entered. The table's rendering takes care of choosing the nearest border. This is
   *  not possible while the user is still editing, thus we have to check by ourselves.
   * @param myVal float value in display unit to be checked
   * @return float value in basic unit
   */
  public float checkValueDispUnit(float myVal, final String tableUnit) {
    // Bounds are kept in raw units, so the display value is converted before comparing. The max
    // check runs first, so if min exceeds max the result ends at min after two messages. NaN fails
    // both comparisons and is returned unchanged.
    float rawVal = (myVal + mOffset) * mFactor;
    if (mRawMaxValue < rawVal) {
      Swinger.showErrorMessage(null,
                               new ValidationUserException(
          2,
          String.valueOf(myVal),
          String.valueOf(translateValue(mRawMaxValue)),
          tableUnit), "##2787");
      rawVal = mRawMaxValue;
    }
    if (rawVal < mRawMinValue) {
      Swinger.showErrorMessage(null,
                               new ValidationUserException(
          3,
          String.valueOf(myVal),
          String.valueOf(translateValue(mRawMinValue)),
          tableUnit), "##2788");
      rawVal = mRawMinValue;
    }
    return rawVal;
  }

  /** this and the previous function check if the value entered in the table is in the range
   *  of these values which are allowed. It is possible that a value out of range is
   *  entered. The table's rendering takes care of choosing the nearest border. This is
   *  not possible while the user is still editing, thus we have to check by ourselves.
   *  This check is used in the simple components where certain values are not saved
   *  as properties, thus we must convert to basic value and back again.
   * @param myVal float value in basic unit to be checked
   * @return float value in basic unit
   */
  public float checkValueBaseUnit(float myVal, final String tableUnit) {
    // The input is already raw; only the messages translate it back to display units.
    float checkedVal = myVal;
    if (mRawMaxValue < checkedVal) {
      Swinger.showErrorMessage(null,
                               new ValidationUserException(
          2,
          String.valueOf(translateValue(myVal)),
          String.valueOf(translateValue(mRawMaxValue)),
          tableUnit), "##2787");
      checkedVal = mRawMaxValue;
    }
    if (checkedVal < mRawMinValue) {
      Swinger.showErrorMessage(null,
                               new ValidationUserException(
          3,
          String.valueOf(translateValue(myVal)),
          String.valueOf(translateValue(mRawMinValue)),
          tableUnit), "##2788");
      checkedVal = mRawMinValue;
    }
    return checkedVal;
  }

  /** Returns display unit dressed with brackets and a space */
  public String getDressedDisplayUnit() {
    String unit = getDisplayUnit();
    // Both null and empty yield an empty string, so no bare brackets are shown.
    return ((unit == null) || (unit.equals(""))) ? "" : " [" + unit + "]";
  }

  /** Returns display unit */
  public String getDisplayUnit() {
    return Trans.v(mDisplayUnit.replace("EUR", mCurrencyCode));
  }

  /** Returns display unit for monthly values,
   *  otherwise display unit */
  public String getTranslatedMonthlyUnit(int unitType) {
    // With transformation on and unitType 0, power units are shown as energy units ("W" to "J",
    // "W/m2" to "J/m2") at scale 6, and "var"/"VA" as "vars"/"VAs" at scale 3. With transformation
    // off, the raw unit is shown at scale 3 whatever the unitType. All other cases use the normal
    // display unit.
    if ((unitType == 0) && (mUnit.equals("W") || mUnit.equals("W/m2")) && mTransformationPower) {

      String unit = mUnit;
      unit = unit.replaceAll("W", "J");

      List resultList = UnitModel.getInstance().getUnitParameters(unit, 6, false);
      return (String) resultList.get(2);
    } else if ((unitType == 0) && (mUnit.equals("var") && mTransformationPower)) {
      // geänderte Monatseneheiten für Blindleistung und scheinleistung
      String unit = mUnit;
      unit = unit.replaceAll("var", "vars");
      List resultList = UnitModel.getInstance().getUnitParameters(unit, 3, false);
      return (String) resultList.get(2);

    } else if ((unitType == 0) && (mUnit.equals("VA") && mTransformationPower)) {

      String unit = mUnit;
      unit = unit.replaceAll("VA", "VAs");
      List resultList = UnitModel.getInstance().getUnitParameters(unit, 3, false);
      return (String) resultList.get(2);

    } else if (!mTransformationPower) {

      List resultList = UnitModel.getInstance().getUnitParameters(mUnit, 3, false);
      return (String) resultList.get(2);

    } else {
      return getDisplayUnit();
    }
  }

  /**
   * Returns a value of a month value
   * @param unitType
   * @param rawValue float monthly energy,
   * @return value of a month value e. g. energy in J, flow in m3, mass in kg
   */
  public float getTranslatedMonthlyValue(int unitType, float rawValue) {
    // These branches only divide by the factor at index 0 and ignore the offset, unlike
    // translateValue. The currency flag is always passed as false here.
    if ((unitType == 0) && ((mUnit.equals("W") || (mUnit.equals("W/m2"))) && mTransformationPower)) {
      String unit = mUnit;
      unit = unit.replaceAll("W", "J");
      List resultList = UnitModel.getInstance().getUnitParameters(unit, 6, false);
      return rawValue / (Float) resultList.get(0);
    } else if ((unitType == 0) && (mUnit.equals("var") && mTransformationPower)) {
      // geänderte Monatseneheiten für Blindleistung und scheinleistung

      String unit = mUnit;
      unit = unit.replaceAll("var", "vars");
      List resultList = UnitModel.getInstance().getUnitParameters(unit, 3, false);
      return rawValue / (Float) resultList.get(0);

    } else if ((unitType == 0) && (mUnit.equals("VA") && mTransformationPower)) {

      String unit = mUnit;
      unit = unit.replaceAll("VA", "VAs");
      List resultList = UnitModel.getInstance().getUnitParameters(unit, 3, false);
      return rawValue / (Float) resultList.get(0);

    } else if (!mTransformationPower) {

      // (Geld)Werte nur dividieren und nicht transformieren
      List resultList = UnitModel.getInstance().getUnitParameters(mUnit, 3, false);
      return rawValue / (Float) resultList.get(0);

    } else {
      return translateValue(rawValue);
    }
  }

  /**
   * Returns the hourly value of a month value
   * @param unitType
   * @param rawValue float monthly energy,
   * @return value of a month value e. g. energy in J, flow in m3, mass in kg
   */
  public float getTranslatedHourlyValue(int unitType, float rawValue) {
    // Unlike the monthly methods, this one ignores mTransformationPower and keeps the raw power
    // unit at scale 3.
    if ((unitType == 0) && (mUnit.equals("W") || (mUnit.equals("W/m2")))) {
      List resultList = UnitModel.getInstance().getUnitParameters(mUnit, 3, false);
      return rawValue / (Float) resultList.get(0);
    } else if ((unitType == 0) && (mUnit.equals("var"))) {
      List resultList = UnitModel.getInstance().getUnitParameters(mUnit, 3, false);
      return rawValue / (Float) resultList.get(0);

    } else if ((unitType == 0) && (mUnit.equals("VA"))) {
      List resultList = UnitModel.getInstance().getUnitParameters(mUnit, 3, false);
      return rawValue / (Float) resultList.get(0);

    } else {
      return translateValue(rawValue);
    }
  }

  /**
   * Update is called from UnitModel.notifyObservers().
   * Method redefines factor, offset, display unit and currency code
   * depending on the current unit and scale.
   */
  public void update(Observable o, Object arg) {
    // The casts below depend on this list order: factor, offset, display unit, currency code.
    List unitParameters = UnitModel.getInstance().getUnitParameters(mUnit,
        mScale, mHasCurrency);
    mFactor = (Float) unitParameters.get(0);
    mOffset = (Float) unitParameters.get(1);
    mDisplayUnit = (String) unitParameters.get(2);
    mCurrencyCode = (String) unitParameters.get(3);
  }

  /**
   * Is called while deserialisation.
   */
  private void readObject(final ObjectInputStream inputStream) throws
      IOException, ClassNotFoundException {
    // Any serialised factor and offset are overwritten by update below, so stored objects follow
    // the unit model that is active now.
    inputStream.defaultReadObject();
    // A missing value defaults to true, matching the constructors that take no transformation
    // flag.
    if (mTransformationPower == null ){
    	mTransformationPower = new Boolean(true);
    }
    update(null, null);
    UnitModel.getInstance().addObserver(this);
  }

  public float getFactor() {
    return mFactor;
  }

  public float getOffset() {
    return mOffset;
  }
}
