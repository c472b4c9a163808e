/*
 * Holds the unit, scale and precision of a float value and converts it between raw base units and
 * display units. Each instance observes the UnitModel singleton, and every update call reloads its
 * factor, offset, display unit and currency code from UnitModel.getUnitParameters. Raw values
 * become display values by dividing by the factor and subtracting the offset; toBaseUnit reverses
 * this. The check methods clamp input to the raw min/max range and show an error dialog when they
 * clamp. Setters that change unit, scale or precision rerun update, so the derived fields always
 * match the current settings and UnitModel state.
 */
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

public class FloatProperty implements Observer, Serializable {
    static final long serialVersionUID = 42;
    static final String VERSION = "@(#) $Revision$";
    static Logger sLog = Logger.getLogger("ch.spf.PS4Project.Property.FloatProperty");
    private String mUnit;
    private String mDisplayUnit;
    /**
     * Refreshed by update from index 0 of the UnitModel parameter list, so changing mUnit or
     * mScale without calling defineUnits leaves it stale.
     */
    private float mFactor;
    private float mOffset;
    /**
     * Bounds are in raw base units; they stay 0 unless the five-argument constructor sets them.
     */
    private float mRawMinValue;
    private float mRawMaxValue;
    private int mScale;
    private int mPrecision;
    private boolean mHasCurrency;
    private String mCurrencyCode;
    /**
     * Compared with false through unboxing, so it must never be null; readObject restores a null
     * value to true.
     */
    private Boolean mTransformationPower;

    public FloatProperty(String unit) {
        mUnit = "";
        mDisplayUnit = "";
        mScale = 0;
        mPrecision = 1;
        mCurrencyCode = "";
        mTransformationPower = new Boolean(true);

        // Currency handling is chosen only by an "EUR" prefix on the unit string passed in.
        mHasCurrency = unit.startsWith("EUR");
        // Percent is stored as an empty unit with scale -2, so the unit model supplies the factor
        // and display unit for it.
        if (unit.equals("%")) {
            mUnit = "";
            defineUnits(-2);
        } else {
            mUnit = unit;
            defineUnits(0);
        }
        // Registration lets UnitModel notifications call update and refresh the conversion
        // whenever the user's unit choices change.
        UnitModel.getInstance().addObserver(this);
    }

    public FloatProperty(String unit, boolean transformationPower) {
        mUnit = "";
        mDisplayUnit = "";
        mScale = 0;
        mPrecision = 1;
        mCurrencyCode = "";
        mTransformationPower = new Boolean(true);

        // Overrides the default true set just above; everything else matches the one-argument
        // constructor.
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

    public FloatProperty(String unit, float minValue, float maxValue, int defaultScale, int defaultPrecision) {
        this(unit);
        mRawMinValue = minValue;
        mRawMaxValue = maxValue;
        mPrecision = defaultPrecision;
        // Replaces the scale that this(unit) chose, including the -2 used for "%", and reruns
        // update with the new precision.
        defineUnits(defaultScale);
    }

    private void defineUnits(int scale) {
        mScale = scale;
        // Precondition: mUnit, mScale and mHasCurrency must already be set, because update reads
        // all three.
        update(null, null);
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit, int scale) {
        mUnit = unit;
        defineUnits(scale);
    }

    public int getPrecision() {
        return mPrecision;
    }

    public void setPrecision(int precision) {
        mPrecision = precision;
        // Reruns update although only the precision changed; the unit parameters are looked up
        // again with the same scale.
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

    public String translateAndFormatValue(float rawValue) {
        return translateAndFormatValue(rawValue, -1);
    }

    public String translateAndFormatValue(float rawValue, int precision) {
        int oldPrecision = getPrecision();
        // A negative precision such as -1 keeps the current precision.
        if (precision > -1) {
            setPrecision(precision);
        }
        String formattedValString = formatValue(translateValue(rawValue));
        // Restores the earlier precision so the override lasts for this one call only; each
        // setPrecision also triggers another update.
        setPrecision(oldPrecision);
        return formattedValString;
    }

    public float translateValue(float rawValue) {
        // Example: with factor 1000 and offset 0, raw 2500 becomes 2.5; translateValueToBaseUnit
        // gives back 1000 * (2.5 + 0) = 2500.
        return rawValue / mFactor - mOffset;
    }

    public float translateValueToBaseUnit(float value) {
        return mFactor * (value + mOffset);
    }

    public String formatValue(float value) {
        return formatValue(value, mPrecision);
    }

    public static String formatValue(float value, int precision) {
        float checkedVal = UnitModel.getInstance().roundAfterFractionDigits(value, precision);
        // If rounding turns a nonzero value into 0, precision goes up one digit at a time until
        // the rounded value is nonzero or precision reaches 10, so small values still show digits.
        while ((checkedVal == 0) && (value != 0) && (precision < 10)) {
            precision++;
            checkedVal = UnitModel.getInstance().roundAfterFractionDigits(value, precision);
        }
        return UnitModel.getInstance().formatValue(checkedVal, precision);
    }

    public float checkValueDispUnit(float value, String labelText) {
        // Converts the display value to raw base units first; the return value is in base units,
        // not display units.
        float checkedValue = (value + mOffset) * mFactor;
        // Max is checked before min, so if min were above max the result would end at min.
        // Example: factor 1000, max 5000, input 6 gives 6000, shows the error and returns 5000.
        if (mRawMaxValue < checkedValue) {
            // The messages show the limit translated back to display units, so the user sees it in
            // the same unit as the input.
            Swinger.showErrorMessage(null, new ValidationUserException(2, "" + value, "" + translateValue(mRawMaxValue), labelText), "##2787");
            checkedValue = mRawMaxValue;
        }

        if (checkedValue < mRawMinValue) {
            Swinger.showErrorMessage(null, new ValidationUserException(3, "" + value, "" + translateValue(mRawMinValue), labelText), "##2788");
            checkedValue = mRawMinValue;
        }
        return checkedValue;
    }

    public float checkValueBaseUnit(float value, String labelText) {
        float checkedValue = value;
        // Same clamping as checkValueDispUnit, but the input is already in base units, so both the
        // value and the limit are translated for the message.
        if (mRawMaxValue < checkedValue) {
            Swinger.showErrorMessage(null, new ValidationUserException(2, "" + translateValue(value), "" + translateValue(mRawMaxValue), labelText), "##2787");
            checkedValue = mRawMaxValue;
        }

        if (checkedValue < mRawMinValue) {
            Swinger.showErrorMessage(null, new ValidationUserException(3, "" + translateValue(value), "" + translateValue(mRawMinValue), labelText), "##2788");
            checkedValue = mRawMinValue;
        }
        return checkedValue;
    }

    public String getDressedDisplayUnit() {
        String displayUnit = getDisplayUnit();
        // Empty or missing units give "", so labels do not show empty brackets.
        if ((displayUnit == null) || (displayUnit.equals("")))
            return "";
        return " [" + displayUnit + "]";
    }

    public String getDisplayUnit() {
        // Puts the currently selected currency code in place of "EUR" before the translation
        // lookup.
        return Trans.v(mDisplayUnit.replace("EUR", mCurrencyCode));
    }

    /**
     * For power values with power transformation in mode 0 the unit of the
     * corresponding energy (W replaced by J) is returned.
     */
    public String getTranslatedMonthlyUnit(int mode) {
        if (((mode == 0) && ((mUnit.equals("W")) || (mUnit.equals("W/m2"))) && (mTransformationPower != false))) {
            String mUnit_ = mUnit.replaceAll("W", "J");
            return (String) UnitModel.getInstance().getUnitParameters(mUnit_, 6, false).get(2);
        } else if (mTransformationPower == false) {
            return (String) UnitModel.getInstance().getUnitParameters(mUnit, 3, false).get(2);
        } else {
            return getDisplayUnit();
        }
    }

    public float getTranslatedMonthlyValue(int mode, float monthlyRawValue) {
        // Uses the same branch conditions as getTranslatedMonthlyUnit, so the value and its unit
        // label always match. Only the factor is applied here, and the offset is ignored.
        if (((mode == 0) && ((mUnit.equals("W")) || (mUnit.equals("W/m2"))) && (mTransformationPower != false))) {
            String mUnit_ = mUnit.replaceAll("W", "J");
            return monthlyRawValue / ((Float) UnitModel.getInstance().getUnitParameters(mUnit_, 6, false).get(0)).floatValue();
        } else if (mTransformationPower == false) {
            return monthlyRawValue / ((Float) UnitModel.getInstance().getUnitParameters(mUnit, 3, false).get(0)).floatValue();
        } else {
            return translateValue(monthlyRawValue);
        }
    }

    public float getTranslatedHourlyValue(int mode, float rawValue) {
        // Divides by the factor of the scale-3 lookup for the unit; other cases use the normal
        // translateValue conversion.
        if ((mode == 0 && mUnit.equals("W")) || (mUnit.equals("W/m2"))) {
            return rawValue / ((Float) UnitModel.getInstance().getUnitParameters(mUnit, 3, false).get(0)).floatValue();
        } else {
            return translateValue(rawValue);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Index 0 is the factor, 1 the offset, 2 the display unit and 3 the currency code; all
        // four are taken from the current UnitModel state.
        List resut = UnitModel.getInstance().getUnitParameters(mUnit, mScale, mHasCurrency);
        mFactor = ((Float) resut.get(0)).floatValue();
        mOffset = ((Float) resut.get(1)).floatValue();
        mDisplayUnit = ((String) resut.get(2));
        mCurrencyCode = ((String) resut.get(3));
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // A stream with no value for this field leaves it null, so the constructor default of true
        // is restored.
        if (mTransformationPower == null) {
            mTransformationPower = new Boolean(true);
        }
        // Recomputes the conversion from the current UnitModel, then registers again, because the
        // observer registration is not part of the serialized state.
        update(null, null);
        UnitModel.getInstance().addObserver(this);
    }

    public float getFactor() {
        return mFactor;
    }

    public float getOffset() {
        return mOffset;
    }
}/*
 * END class FloatProperty
 */
