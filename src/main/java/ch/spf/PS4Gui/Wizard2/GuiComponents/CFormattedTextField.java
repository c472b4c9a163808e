/*
 * Wraps a JFormattedTextField around a number held in a TableProperty or a DisplayProperty, or
 * around a plain object. The property constructors load the property's value through
 * translateValue and then listen to their own "value" property, so that when autosave is on, each
 * committed edit is written back by saveValue. Attaching a ValueChangeBroker turns on both
 * autosave and autoload. Saves then announce the property on the broker, and a broker notification
 * reloads the field only if its shown number differs from the property's.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Gui.Wizard2.Model.ValueChangeBroker;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.logging.Logger;

import javax.swing.JFormattedTextField;

public class CFormattedTextField extends JFormattedTextField implements
        PropertyChangeListener {

    static private Logger sLog = Logger.getLogger(CFormattedTextField.class
            .getName());

    private static final long serialVersionUID = -4668871640721733525L;
    private TableProperty mTableProperty = null;
    private DisplayProperty mDisplayProperty = null;
    private Object mObject = null;
    private boolean mAutoSave = false;
    private boolean mAutoLoad = false;

    private ValueChangeBroker mBroker;

    public CFormattedTextField() {
        super(NumberFormat.getInstance());
    }

    public CFormattedTextField(Object obj, NumberFormat format) {
        super(format);
        mObject = obj;
        // The static type Object selects JFormattedTextField.setValue, so the object itself
        // becomes the value. No property is bound and no listener is registered, so saveValue
        // writes nothing for such a field.
        setValue(obj);
    }

    public CFormattedTextField(TableProperty tableProperty, NumberFormat format) {
        super(format);
        // The value is set before the property and listener are attached, so loading the initial
        // number cannot trigger a save.
        setValue(new Float(tableProperty.getFloatProperty().translateValue(
                tableProperty.getFloatBaseUnit())));
        setTableProperty(tableProperty);

        // Register the change listener
        addPropertyChangeListener("value", this);
    }

    public CFormattedTextField(TableProperty tableProperty,
            NumberFormat format, ValueChangeBroker broker) {
        this(tableProperty, format);
        setValueChangeBroker(broker);
    }

    public CFormattedTextField(DisplayProperty displayProperty,
            NumberFormat format) {
        super(format);
        mDisplayProperty = displayProperty;
        // Resolves to setValue(DisplayProperty) below, which stores the translated Float rather
        // than the property object.
        setValue(displayProperty);

        // Register the change listener
        addPropertyChangeListener("value", this);
    }

    public CFormattedTextField(DisplayProperty displayProperty,
            NumberFormat format, ValueChangeBroker broker) {
        this(displayProperty, format);
        setValueChangeBroker(broker);
    }

    /**
     * Needs a non-null broker when a property is bound. The listener registered here runs for
     * every broker change of that property, including changes this field fired from saveValue; in
     * that case the equality check prevents a redundant reload.
     */
    private void setValueChangeBroker(ValueChangeBroker broker) {
        mBroker = broker;
        setAutoSave(true);
        setAutoLoad(true);

        if (mTableProperty != null) {
            mBroker.addValueChangeListener(mTableProperty, new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent arg0) {
                    if ((mAutoLoad) && (hasValueChanged(mTableProperty))) {
                        setValue(mTableProperty);
                    }
                }

            });
        }

        if (mDisplayProperty != null) {
            mBroker.addValueChangeListener(mDisplayProperty,
                    new ActionListener() {

                        @Override
                        public void actionPerformed(ActionEvent arg0) {
                            if ((mAutoLoad)
                                    && (hasValueChanged(mDisplayProperty))) {
                                setValue(mDisplayProperty);
                            }
                        }

                    });
        }

    }

    private float getFloatValue(TableProperty tableProperty) {
        return tableProperty.getFloatProperty().translateValue(
                tableProperty.getFloatBaseUnit());
    }

    private float getFloatValue(DisplayProperty displayProperty) {
        return displayProperty.getFloatProperty().translateValue(
                displayProperty.getFloatBaseUnit());
    }

    public void setValue(TableProperty tableProperty) {
        // Only type 1 properties are loaded as floats; for any other type the shown value is left
        // as it is.
        if (tableProperty.getType() == 1) {
            setValue(new Float(getFloatValue(tableProperty)));

        }
    }

    public void setValue(DisplayProperty displayProperty) {
        setValue(new Float(getFloatValue(displayProperty)));
    }

    private boolean hasValueChanged(TableProperty tableProperty) {
        if (tableProperty.getType() == 1) {
            // Uses an exact float comparison, so any difference, however small, triggers a reload.
            // Non-float types always count as changed, but setValue then ignores them.
            return getFloatValue() != getFloatValue(tableProperty);
        } else {
            return true;
        }
    }

    private boolean hasValueChanged(DisplayProperty displayProperty) {
        return getFloatValue() != getFloatValue(mDisplayProperty);
    }

    public void setTableProperty(TableProperty tableProperty) {
        mTableProperty = tableProperty;
    }

    public TableProperty getTableProperty() {
        return mTableProperty;
    }

    /**
     * A table property receives the number in display units through setFloatDispUnit, while a
     * display property receives it converted to base units. A non-numeric value is only logged,
     * but the broker is still notified.
     */
    public void saveValue() {
        if (mTableProperty != null) {
            if (getValue() instanceof Number) {
                mTableProperty.setFloatDispUnit(((Number) getValue())
                        .floatValue());
            } else {
                sLog.severe("Some value set in the wizard was not transffered correctly");
            }
            if (mBroker != null) {
                mBroker.fireValueChange(mTableProperty);
            }
        }
        if (mDisplayProperty != null) {
            if (getValue() instanceof Number) {
                mDisplayProperty.setFloatBaseUnit(mDisplayProperty.getFloatProperty()
                        .translateValueToBaseUnit(((Number) getValue()).floatValue()));
            } else {
                sLog.severe("Some value set in the wizard was not transffered correctly");
            }
            if (mBroker != null) {
                mBroker.fireValueChange(mDisplayProperty);
            }
        }
    }

    public void setAutoSave(boolean autoSave) {
        mAutoSave = autoSave;

    }

    public void setAutoLoad(boolean autoLoad) {
        mAutoLoad = autoLoad;
    }

    /**
     * Null values, and strings the unit model's number format cannot parse, are logged and read as
     * 0.
     */
    private float getFloatValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        } else if (value instanceof String) {
            try {
                return UnitModel.getInstance().getNumberFormat()
                        .parse((String) value).floatValue();
            } catch (ParseException e) {
            }
        }
        sLog.severe("Some value set in the wizard was not transffered correctly. Now using 0 instead");
        return Float.valueOf(0);
    }

    public float getFloatValue() {
        return getFloatValue(getValue());
    }

    /**
     * Numbers are truncated by intValue; for example, 2.7 gives 2.
     */
    private int getIntegerValue(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            try {
                return UnitModel.getInstance().getNumberFormat()
                        .parse((String) value).intValue();
            } catch (ParseException e) {
            }
        }
        sLog.severe("Some value set in the wizard was not transffered correctly. Now using 0 instead");
        return 0;
    }

    public int getIntegerValue() {
        return getIntegerValue(getValue());
    }

    /**
     * Valid means the property is within 1% of the shown value: shown 100 and property 100.5 give
     * 0.5 < 1. A shown 0 is never valid, because the bound is 0 and the test is strict. When both
     * properties are set, the display property decides; when neither is set, the result is false.
     */
    public boolean getValueValid() {
        boolean isValueValid = false;
        if (mTableProperty != null) {
            if (getValue() instanceof Number) {
                isValueValid = Math.abs(getFloatValue()
                        - getFloatValue(mTableProperty)) < Math
                        .abs(getFloatValue()) * 0.01;
            } else {
                sLog.severe("Some value set in the wizard was not transffered correctly");
            }
        }
        if (mDisplayProperty != null) {
            if (getValue() instanceof Number) {
                isValueValid = Math.abs(getFloatValue()
                        - getFloatValue(mDisplayProperty)) < Math
                        .abs(getFloatValue()) * 0.01;
            } else {
                sLog.severe("Some value set in the wizard was not transffered correctly");
            }
        }
        return isValueValid;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (mAutoSave) {
            saveValue();
        }
    }
}
