/*
 * Wraps one float kept in base unit and converts it for display through a FloatProperty, which
 * also checks values set in display unit. When mTranslatable is false, both value and unit bypass
 * the FloatProperty and stay in base unit. makeBackup and restoreBackup keep one earlier value.
 */
package ch.spf.PS4Project.Property;

import java.io.Serializable;

/**
 * A single named float value, kept in its base unit (e.g. Wh, kg) and shown in the unit the user
 * has chosen (e.g. kWh); the conversion is done by a {@link FloatProperty}.
 */
public class FloatDisplayProperty extends Property implements Serializable
{
    static final long serialVersionUID = 42;

    /** number of digits after the decimal point shown */
    private static final int PRECISION = 2;

    /** value in base unit */
    protected float mValue;

    /** value kept by makeBackup */
    protected float mBackupValue;

    /** converts between base and display unit and checks the range */
    protected FloatProperty mFloatProperty;

    /** if false the value is shown as it is, in base unit */
    protected boolean mTranslatable = true;

    // ===================================================================
    // CONSTRUCTORS
    // ===================================================================
    /**
     * @param name  name, also the translation key
     * @param value value in base unit
     * @param unit  base unit
     */
    public FloatDisplayProperty(String name, float value, String unit)
    {
        // -Float.MAX_VALUE is the most negative finite float (Float.MIN_VALUE would be the
        // smallest positive one), so this range is effectively unbounded.
        this(name, value, unit, -Float.MAX_VALUE, Float.MAX_VALUE);
    }

    /**
     * @param name  name, also the translation key
     * @param value value in base unit
     * @param unit  base unit
     * @param min   smallest value allowed, in base unit
     * @param max   largest value allowed, in base unit
     */
    public FloatDisplayProperty(String name, float value, String unit, float min, float max)
    {
        super(name);
        // Percent units pass -2 instead of 0 as the fourth argument; this range and PRECISION
        // serve every later check and formatting.
        mFloatProperty = new FloatProperty(unit, min, max, unit.equals("%") ? -2 : 0, PRECISION);
        mValue = value;
        // The backup starts as the initial value, so restoreBackup before any makeBackup returns
        // to it.
        mBackupValue = value;
    }

    // ===================================================================

    public float getValueInBaseUnit()
    {
        return mValue;
    }

    /**
     * Stores without any range check, unlike setValueInDispUnit.
     */
    public void setValueInBaseUnit(float value)
    {
        mValue = value;
    }

    /**
     * @return value in display unit (in base unit if not translatable)
     */
    public float getValueInDispUnit()
    {
        if (mTranslatable) {
            return mFloatProperty.translateValue(mValue);
        }
        return getValueInBaseUnit();
    }

    /**
     * Sets the value, clamped to the allowed range.
     *
     * @param value value in display unit (in base unit if not translatable)
     */
    public void setValueInDispUnit(float value)
    {
        if (mTranslatable) {
            // checkValueDispUnit turns the display-unit input into the stored base value and also
            // receives this property's toString().
            mValue = mFloatProperty.checkValueDispUnit(value, this.toString());
        }
        else {
            setValueInBaseUnit(value);
        }
    }

    /**
     * @return value in display unit, formatted with the precision of this property
     */
    public String getFormatedValueInDispUnit()
    {
        // Untranslatable properties are formatted in base unit, with the same precision.
        return mFloatProperty.formatValue(getValueInDispUnit());
    }

    public String getBaseUnit()
    {
        return mFloatProperty.getUnit();
    }

    /**
     * @return the unit the value is shown in
     */
    public String getDispUnit()
    {
        if (mTranslatable) {
            return mFloatProperty.getDisplayUnit();
        }
        return getBaseUnit();
    }

    public boolean isTranslatable()
    {
        return mTranslatable;
    }

    public void setTranslatable(boolean translatable)
    {
        // Switching this changes at once how getValueInDispUnit, setValueInDispUnit and
        // getDispUnit treat the same stored value.
        mTranslatable = translatable;
    }

    /**
     * Keeps the current value so restoreBackup can bring it back.
     */
    public void makeBackup()
    {
        mBackupValue = mValue;
    }

    /**
     * Sets the value kept by the last makeBackup.
     */
    public void restoreBackup()
    {
        mValue = mBackupValue;
    }
} /*
 * END class FloatDisplayProperty
 */
