package ch.spf.PS4Project.Property;

import ch.spf.PS4Gui.UnitModel;

import java.io.Serializable;

/**
 *  PricePerDP writes and reads data in
 * base units (e.g. EUR/Wh, US$/Wh) and displays
 * them in user-chosen units (e.g. EUR/kWh , US$/kWh)
 */
public class PricePerDP extends FloatDisplayProperty implements Serializable
{
    static final long serialVersionUID = 42;

    // ===================================================================
    // CONSTRUCTORS
    // ===================================================================
    public PricePerDP(String name, float value, String unit)
    {
        super(name, value, unit);
    }

    public PricePerDP(String name, float value, String unit, float min, float max)
    {
        super(name, value, unit, min, max);
    }

    // ===================================================================

    @Override
    public float getValueInDispUnit()
    {
        float valueInDispUnit;
        // Conversions run opposite to plain FloatProperty usage: the stored value is passed
        // through translateValueToBaseUnit for display, matching a unit that sits in a price's
        // divisor.
        if (mTranslatable) {
            valueInDispUnit = mFloatProperty.translateValueToBaseUnit(mValue);
        }
        else {
            valueInDispUnit = getValueInBaseUnit ();
        }
        // in the chosen currency, converted as the money fields are
        return valueInDispUnit / UnitModel.getInstance().getCurrencyFactor();
    }    

    /**
     *
     * @param value     value in display unit
     */
    @Override
    public void setValueInDispUnit(float value)
    {
        // typed in the chosen currency, kept in EUR
        value *= UnitModel.getInstance().getCurrencyFactor();
        if (mTranslatable) {
            // A display value is clamped with checkValueBaseUnit and stored via translateValue,
            // mirroring the reversed conversion in getValueInDispUnit.
            float checkedValue = mFloatProperty.checkValueBaseUnit(value, this.toString());
            mValue = mFloatProperty.translateValue(checkedValue);
            
        }
        else {
            setValueInBaseUnit(value);
        }
    }
} /*
 * END class PricePerDP
 */
