/*
 * Extends JFormattedTextField so that a number can be loaded from and saved back to a
 * TableProperty or a DisplayProperty, or shown from a plain object. Loading converts the
 * property's float from its base unit via translateValue. saveValue writes the value back and,
 * when a ValueChangeBroker is set, announces the change. The broker constructors turn on
 * auto-save, so each value change saves through propertyChange. They also turn on auto-load, so
 * that broker notifications for the same property reload the field when the property differs from
 * what it shows.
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

/**
 * Number field bound to a TableProperty, a DisplayProperty or a plain value.
 * The value can be saved back to the property and, together with a
 * ValueChangeBroker, reloaded when the property changes elsewhere.
 */
@SuppressWarnings("serial")
public class CFormattedTextField extends JFormattedTextField
	implements PropertyChangeListener {
	private static Logger sLog = Logger.getLogger(CFormattedTextField.class.getName());
	/**
	 * The constructors set at most one of these three sources, and the no-argument one sets none;
	 * setTableProperty can add a TableProperty afterwards.
	 */
	private TableProperty mTableProperty   = null;
	private DisplayProperty mDisplayProperty = null;
	private Object mObject                 = null;
	private boolean mAutoSave              = false;
	private boolean mAutoLoad              = false;
	private ValueChangeBroker mBroker;

	// -------------------------------------------------------------------------
	
	public CFormattedTextField() {
		super(NumberFormat.getInstance());
	}
	
	public CFormattedTextField(Object object, NumberFormat format) {
		super(format);
		// A plain object is shown as is and is never saved back, since saveValue handles only the
		// two property kinds; no value listener is added.
		mObject = object;
		setValue(object);
	}

	public CFormattedTextField(TableProperty property, NumberFormat format) {
		super(format);
		// The value is set before the property is stored and before the listener is attached, so
		// the initial load does not trigger a save.
		setValue(property.getFloatProperty().translateValue(property.getFloatBaseUnit()));
		setTableProperty(property);
		// Listening to its own value property lets propertyChange save each edit once auto-save is
		// on.
		addPropertyChangeListener("value", this);
	}
	
	public CFormattedTextField(TableProperty property, NumberFormat format, 
			ValueChangeBroker broker) {
		this(property, format);
		setValueChangeBroker(broker);
	}
	
	public CFormattedTextField(DisplayProperty property, NumberFormat format) {
		super(format);
		mDisplayProperty = property;
		setValue(property);
		addPropertyChangeListener("value", this);
	}
	
	public CFormattedTextField(DisplayProperty property, NumberFormat format, 
			ValueChangeBroker broker) {
		this(property, format);
		setValueChangeBroker(broker);
	}
	
	private void setValueChangeBroker(ValueChangeBroker broker) {
		mBroker   = broker;
		// A field given a broker saves on every value change and reloads on the broker's
		// notifications.
		setAutoSave(true);
		setAutoLoad(true);
		if (mTableProperty != null)
			mBroker.addValueChangeListener(mTableProperty, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The comparison stops the reload when the broker reports this field's own
					// save, because the property then already equals the shown value; without it,
					// setValue would run again on every notification.
					if (mAutoLoad && hasValueChanged(mTableProperty))
						setValue(mTableProperty);
				}
			});
		if (mDisplayProperty != null)
			mBroker.addValueChangeListener(mDisplayProperty, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (mAutoLoad && hasValueChanged(mDisplayProperty))
						setValue(mDisplayProperty);
				}
			});
	}
	
	// -------------------------------------------------------------------------
	/**
	 * Returns the value of the property translated from its base unit.
	 * @param property
	 * @return float
	 */
	private float getFloatValue(TableProperty property) {
		return property.getFloatProperty().
				translateValue(property.getFloatBaseUnit());
	}
	
	private float getFloatValue(DisplayProperty property) {
		return property.getFloatProperty().
				translateValue(property.getFloatBaseUnit());
	}
	// type 1: float-valued property
	public void setValue(TableProperty property) {
		// Only type 1 properties are loaded; for any other type the field keeps its current value.
		if (property.getType() == 1)
			setValue(getFloatValue(property));
	}
	
	public void setValue(DisplayProperty property) {
			setValue(getFloatValue(property));
	}
	private boolean hasValueChanged(TableProperty property) {
		// A property that is not type 1 always counts as changed, but setValue(TableProperty) then
		// ignores it.
		return property.getType() == 1? 
			getFloatValue() != getFloatValue(property) : true;
	}

	private boolean hasValueChanged(DisplayProperty property) {
		return getFloatValue() != getFloatValue(mDisplayProperty);
	}

	
	private boolean hasValueChanged(Object object) {
		return getFloatValue() != getFloatValue(mObject);
	}

	// -------------------------------------------------------------------------
	
	public void setTableProperty(TableProperty property) {
		mTableProperty = property;
	}

	// -------------------------------------------------------------------------
	
	public void saveValue() {
		if (mTableProperty != null) {
			// The TableProperty receives the number as a display-unit value, whereas the
			// DisplayProperty below is first converted to its base unit; a non-numeric value is
			// only logged, yet the broker is still notified.
			if (getValue() instanceof Number)
				mTableProperty.setFloatDispUnit(((Number) getValue()).floatValue());
			else
				sLog.severe("Some value set in the wizard was not transffered correctly");
			if (mBroker != null)
				mBroker.fireValueChange(mTableProperty);
		}
		// This is not an else branch: if setTableProperty was also used, both properties are
		// written and both are announced.
		if (mDisplayProperty != null) {
			if (getValue() instanceof Number)
				mDisplayProperty.setFloatBaseUnit(mDisplayProperty.getFloatProperty().
						translateValueToBaseUnit(((Number) getValue()).floatValue()));
			else
				sLog.severe("Some value set in the wizard was not transffered correctly");
			if (mBroker != null)
				mBroker.fireValueChange(mDisplayProperty);
		}
	}
		
	// -------------------------------------------------------------------------
	
	public void setAutoSave(boolean autoSave) {
		mAutoSave = autoSave;
	}
	
	// -------------------------------------------------------------------------
	
	public void setAutoLoad(boolean autoLoad) {
		mAutoLoad = autoLoad;
	}
	
	// -------------------------------------------------------------------------
	
	private float getFloatValue(Object object) {
		// A Double 2.5 gives 2.5f, and a String is parsed with the UnitModel number format; null,
		// any other type or an unparsable string is logged and gives 0.
		if (object instanceof Number)
			return ((Number) object).floatValue();
		if (object instanceof String)
			try {
				return UnitModel.getInstance().getNumberFormat()
				.parse((String) object).floatValue();
			} catch (ParseException e) {
				
			}
		sLog.severe("Some value set in the wizard was not transffered correctly. " +
				"Now using 0 instead");
		return 0;
	}
	
	// -------------------------------------------------------------------------
	
	public float getFloatValue() {
		return getFloatValue(getValue());
	}
	
	// -------------------------------------------------------------------------
	
	private int getIntegerValue(Object object) {
		// Follows the same rules as the float version but truncates through intValue, so 2.9 gives
		// 2.
		if (object instanceof Number)
			return ((Number) object).intValue();
		if (object instanceof String)
			try {
				return UnitModel.getInstance().getNumberFormat()
				.parse((String) object).intValue();
			} catch (ParseException e) {
				
			}
		sLog.severe("Some value set in the wizard was not transffered correctly. " +
				"Now using 0 instead");
		return 0;
		
	}
	
	// -------------------------------------------------------------------------
	
	public int getIntegerValue() {
		return getIntegerValue(getValue());
	}
	
	// -------------------------------------------------------------------------
	
	public boolean getValueValid() {
		// Checks that the property holds the shown value within 1 percent of the field value: a
		// field of 100 and a property of 99.5 differ by 0.5, which is below 1.0, so the result is
		// true. A field of 0 never passes, because the bound is then 0. With no property or a
		// non-numeric value the result is false, and when both properties are set the
		// DisplayProperty check decides.
		boolean b = false;
		if (mTableProperty != null) {
			if (getValue() instanceof Number)
				b = Math.abs(getFloatValue() - getFloatValue(mTableProperty)) < 
				Math.abs(getFloatValue()) * 0.01;
			else
				sLog.severe("Some value set in the wizard was not transffered correctly");
		}
		if (mDisplayProperty != null) {
			if (getValue() instanceof Number)
				b = Math.abs(getFloatValue() - getFloatValue(mDisplayProperty)) < 
				Math.abs(getFloatValue()) * 0.01;
			else
				sLog.severe("Some value set in the wizard was not transffered correctly");
		}
		return b;
	}
	
	// -------------------------------------------------------------------------
	
	public void propertyChange(PropertyChangeEvent e) {
		// Only value changes arrive here, as registered by the property constructors; without
		// auto-save an edit stays in the field until saveValue is called.
		if (mAutoSave)
			saveValue();
	}
	
	// -------------------------------------------------------------------------
	

}
