/*
 * Switches one output by comparing sensor 1, and optionally sensor 3, with reference temperatures
 * that come either from another sensor or from a fixed value. build() reads the settings into
 * transient fields and rejects configurations whose needed sensors are not connected.
 * initialiseTimestep() then applies hysteresis against the output's previous value and combines
 * the two comparisons as ControlCombinationTC selects. The hide methods keep the property table
 * and the sensor list consistent with the chosen definitions, and readObject fills in sensors that
 * the stream did not carry.
 */
package ch.spf.PS4Controller;

import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;

public class TemperatureController extends Controller implements Serializable {

    static final long serialVersionUID = 42;

    private ControllerDisplayProperty mTemperatureSensor1 = new ControllerDisplayProperty(this, "TemperatureSensor1", "\u00b0C", true, true, true);
    private ControllerDisplayProperty mTemperatureSensor2 = new ControllerDisplayProperty(this, "TemperatureSensor2", "\u00b0C", true, true, false);
    private ControllerDisplayProperty mTemperatureSensor3 = new ControllerDisplayProperty(this, "TemperatureSensor3", "\u00b0C", true, true, false);
    private ControllerDisplayProperty mTemperatureSensor4 = new ControllerDisplayProperty(this, "TemperatureSensor4", "\u00b0C", true, true, false);

    private transient DisplayProperty mSensorOn1;
    private transient DisplayProperty mSensorOn2;
    private transient DisplayProperty mSensorOff;

    private transient int mDesignTemperatureDefinition1;
    private transient int mDesignTemperatureDefinition2;
    private transient int mControlCombinationTC;
    private transient float mFixDesignTemperature1;
    private transient float mFixDesignTemperature2;
    private transient float[] mProfileDesignTemperature;
    private transient float mHysteresisOn;
    private transient float mHysteresisOff;
    private transient int mParity;

    public TemperatureController() {
        super("", "", "Temperature");
    }

    @Override
    public void build() throws ValidationUserException {
        super.build();
        mDesignTemperatureDefinition1 = getInt("DesignTemperatureDefinition1");
        mFixDesignTemperature1 = getFloatBaseUnit("FixDesignTemperature1");
        mDesignTemperatureDefinition2 = getInt("DesignTemperatureDefinition2");
        mFixDesignTemperature2 = getFloatBaseUnit("FixDesignTemperature2");
        mControlCombinationTC = getInt("ControlCombinationTC");

        // Definition 0 takes the reference from a sensor, so sensor 2, or sensor 4 for the second
        // comparison, must be connected. Any combination also needs sensor 3. Each failing case
        // throws ValidationUserException with code 4.
        if (mDesignTemperatureDefinition1 == 0 && mTemperatureSensor2.getDisplayProperty() == null) {
            throw new ValidationUserException(4, toString(), "");
        }
        if (mControlCombinationTC != 0 && mDesignTemperatureDefinition2 == 0 && mTemperatureSensor4.getDisplayProperty() == null) {
            throw new ValidationUserException(4, toString(), "");
        }
        if (mControlCombinationTC != 0 && mTemperatureSensor3.getDisplayProperty() == null) {
            throw new ValidationUserException(4, toString(), "");
        }

        mParity = super.mParity ? 1 : 0;
        // When UseHysteresis is false both hysteresis values become 0, so the output switches as
        // soon as the difference turns positive.
        mHysteresisOn = getFloatBaseUnit("HysteresisOn") * (getBoolean("UseHysteresis") ? 1 : 0);
        mHysteresisOff = getFloatBaseUnit("HysteresisOff") * (getBoolean("UseHysteresis") ? 1 : 0);
    }

    @Override
    public void initialiseTimestep() {
        float baseUnit1 = 0;
        float baseUnit2 = 0;
        float baseUnit3 = 0;

        // When the controller is inactive, baseUnit2 stays 0 and that is what is passed on.
        if (getCurrentControllerStatus(SimulationTime.currentHour)) {
            float referenceTemperature1 = mDesignTemperatureDefinition1 == 0 ? mTemperatureSensor2.getDisplayProperty().getFloatBaseUnit() : mFixDesignTemperature1;
            mSensorOn1 = mTemperatureSensor1.getDisplayProperty();
            // Hysteresis is keyed on the previous output: an off output needs sensor1 - reference
            // > HysteresisOn, and an on output needs > HysteresisOff. With reference 50,
            // HysteresisOn 5, HysteresisOff 2 and sensor 54, off gives -1 and stays 0, while on
            // gives 2 and stays 1.
            baseUnit1 = (mOutput1.getDisplayProperty().getPreviousFloatBaseUnit() == 0) ?
                    mSensorOn1.getFloatBaseUnit() - referenceTemperature1 - mHysteresisOn > 0 ? 1 : 0 :
                    mSensorOn1.getFloatBaseUnit() - referenceTemperature1 - mHysteresisOff > 0 ? 1 : 0;

            // Reference 2 is read from sensor 4 only when a combination is set and definition 2
            // is 0; build() therefore requires sensor 4 in that case.
            float referenceTemperature2 = (mControlCombinationTC != 0 && mDesignTemperatureDefinition2 == 0) ? mTemperatureSensor4.getDisplayProperty().getFloatBaseUnit() : mFixDesignTemperature2;
            if (mControlCombinationTC != 0) {
                mSensorOn2 = mTemperatureSensor3.getDisplayProperty();
                // The second comparison also keys its hysteresis on output 1's previous value,
                // since this controller has a single output.
                baseUnit3 = (mOutput1.getDisplayProperty().getPreviousFloatBaseUnit() == 0) ?
                        mSensorOn2.getFloatBaseUnit() - referenceTemperature2 - mHysteresisOn > 0 ? 1 : 0 :
                        mSensorOn2.getFloatBaseUnit() - referenceTemperature2 - mHysteresisOff > 0 ? 1 : 0;
            }

            // Combination 0 uses comparison 1 alone, 1 needs both (the product of two 0/1 values),
            // and 2 needs either (the sum capped at 1); any other value leaves 0.
            baseUnit2 = (mControlCombinationTC == 0) ? baseUnit1 : baseUnit2;
            baseUnit2 = (mControlCombinationTC == 1) ? baseUnit1 * baseUnit3 : baseUnit2;
            baseUnit2 = (mControlCombinationTC == 2) ? Math.min(baseUnit1 + baseUnit3, 1) : baseUnit2;
        }

        // The combined 0/1 state is handed to the base class's two-argument overload.
        initialiseTimestep(baseUnit2, true);
    }

    @Override
    public List<TableProperty> getTablePropertiesToHide() {
        List<TableProperty> tablePropertiesToHide = super.getTablePropertiesToHide();

        TableProperty useHysteresis = getTableProperty("UseHysteresis");
        // The hysteresis values are hidden only when UseHysteresis exists and is false.
        if (useHysteresis != null && !useHysteresis.getBoolean()) {
            tablePropertiesToHide.add(getTableProperty("HysteresisOn"));
            tablePropertiesToHide.add(getTableProperty("HysteresisOff"));
        }

        TableProperty designTemperatureDefinition1 = getTableProperty("DesignTemperatureDefinition1");
        // Fixed reference temperatures are shown only for definition 1, so FixDesignTemperature2
        // is added twice when combination 0 also hides it.
        if (designTemperatureDefinition1 != null && designTemperatureDefinition1.getInt() != 1) {
            tablePropertiesToHide.add(getTableProperty("FixDesignTemperature1"));
        }

        TableProperty designTemperatureDefinition2 = getTableProperty("DesignTemperatureDefinition2");
        if (designTemperatureDefinition2 != null && designTemperatureDefinition2.getInt() != 1) {
            tablePropertiesToHide.add(getTableProperty("FixDesignTemperature2"));
        }

        TableProperty controlCombinationTC = getTableProperty("ControlCombinationTC");
        if (controlCombinationTC != null && controlCombinationTC.getInt() == 0) {
            tablePropertiesToHide.add(getTableProperty("DesignTemperatureDefinition2"));
            tablePropertiesToHide.add(getTableProperty("FixDesignTemperature2"));
        }

        tablePropertiesToHide.add(getTableProperty("Profile"));
        tablePropertiesToHide.add(getTableProperty("Profile.SpfNr"));
        tablePropertiesToHide.add(getTableProperty("Profile.ProfileType"));
        tablePropertiesToHide.add(getTableProperty("Profile.ProfileFileName"));

        return tablePropertiesToHide;
    }

    @Override
    public List<ControllerDisplayProperty> getControllerPropertiesToHide() {
        List<ControllerDisplayProperty> controllerPropertiesToHide = super.getControllerPropertiesToHide();

        TableProperty designTemperatureDefinition1 = getTableProperty("DesignTemperatureDefinition1");
        // Sensors 2 and 4 are hidden for any definition other than 0, while the fixed values show
        // only for 1, so a value other than 0 or 1 hides both the sensor and the fixed value.
        if (designTemperatureDefinition1 != null && designTemperatureDefinition1.getInt() != 0) {
            controllerPropertiesToHide.add(mTemperatureSensor2);
        }

        TableProperty designTemperatureDefinition2 = getTableProperty("DesignTemperatureDefinition2");
        if (designTemperatureDefinition2 != null && designTemperatureDefinition2.getInt() != 0) {
            controllerPropertiesToHide.add(mTemperatureSensor4);
        }

        TableProperty controlCombinationTC = getTableProperty("ControlCombinationTC");
        // Without a combination, sensors 3 and 4 are hidden, so sensor 4 can appear twice in the
        // list.
        if (controlCombinationTC != null && controlCombinationTC.getInt() == 0) {
            controllerPropertiesToHide.add(mTemperatureSensor3);
            controllerPropertiesToHide.add(mTemperatureSensor4);
        }

        return controllerPropertiesToHide;
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();

        // A stream without sensor 2 takes sensor 1 from index 2 of the base class's display list
        // and creates sensor 2 anew.
        if (mTemperatureSensor2 == null) {
            mTemperatureSensor1 = mControllerDisplayList.get(2);
            mTemperatureSensor2 = new ControllerDisplayProperty(this, "TemperatureSensor2", "\u00b0C", true, true, false);
        }

        // Sensors 3 and 4 are treated as absent together and re-created as a pair.
        if (mTemperatureSensor3 == null) {
            mTemperatureSensor3 = new ControllerDisplayProperty(this, "TemperatureSensor3", "\u00b0C", true, true, false);
            mTemperatureSensor4 = new ControllerDisplayProperty(this, "TemperatureSensor4", "\u00b0C", true, true, false);
        }
    }
}
