/*
 * Decides each timestep whether a temperature-driven output is on (1) or off (0) by comparing one
 * or two measured temperatures against design temperatures. build reads the table settings, checks
 * that each sensor the chosen modes read is assigned, and caches the values in transient fields.
 * initialiseTimestep uses only those cached values, so build must run before it. The two hide
 * lists follow the same settings, so the editor shows only the fields and sensors the chosen modes
 * read. readObject creates sensor slots that a deserialized stream did not carry.
 */
package ch.spf.PS4Controller;

import ch.spf.PS4Project.A.G;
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
    static final long serialVersionUID = 42L;

    /**
     * Sensors 1 and 3 are the measured temperatures; sensors 2 and 4 supply the design
     * temperatures when the matching definition is 0. These four are the only serialized instance
     * fields.
     */
    private ControllerDisplayProperty mTemperatureSensor1, mTemperatureSensor2, mTemperatureSensor3, mTemperatureSensor4;

    /**
     * Recomputed by build from the table settings, so after deserialization they hold defaults (0
     * or null) until build runs again.
     */
    private transient DisplayProperty mSensorOn1, mSensorOn2, mSensorOff;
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
        mTemperatureSensor1 = new ControllerDisplayProperty(this, "TemperatureSensor1", "°C" , true, true, true);
        mTemperatureSensor2 = new ControllerDisplayProperty(this, "TemperatureSensor2", "°C" , true, true, false);
        mTemperatureSensor3 = new ControllerDisplayProperty(this, "TemperatureSensor3", "°C" , true, true, false);
        mTemperatureSensor4 = new ControllerDisplayProperty(this, "TemperatureSensor4", "°C" , true, true, false);
    }

    public void build() throws ValidationUserException {
        super.build();
        mDesignTemperatureDefinition1 = getInt("DesignTemperatureDefinition1");
        mFixDesignTemperature1 = getFloatBaseUnit("FixDesignTemperature1");
        mDesignTemperatureDefinition2 = getInt("DesignTemperatureDefinition2");
        mFixDesignTemperature2 = getFloatBaseUnit("FixDesignTemperature2");
        mControlCombinationTC = getInt("ControlCombinationTC");
        // Definition 0 means the first design temperature is read from sensor 2, so that sensor
        // must be assigned; the exception carries code 4 with this controller's and the missing
        // sensor's names.
        if (mDesignTemperatureDefinition1 == 0 && mTemperatureSensor2.getDisplayProperty() == null) throw new ValidationUserException(4, toString(), mTemperatureSensor2.toString());
        // Sensor 4 is only needed when a combination mode other than 0 evaluates designTemperature2.
        if (mControlCombinationTC != 0 && mDesignTemperatureDefinition2 == 0 && mTemperatureSensor4.getDisplayProperty() == null) throw new ValidationUserException(4, toString(), mTemperatureSensor4.toString());
        // Any combination mode other than 0 reads sensor 3 as the second measured temperature.
        if (mControlCombinationTC!=0 && mTemperatureSensor3.getDisplayProperty() == null) throw new ValidationUserException(4, toString(), mTemperatureSensor3.toString());

        mParity = super.mParity ? 1 : 0;

        // With UseHysteresis off the factor is 0, so both thresholds become zero and the test in
        // initialiseTimestep reduces to sensor > design.
        mHysteresisOn = getFloatBaseUnit("HysteresisOn") * (getBoolean("UseHysteresis") ? 1 : 0);
        mHysteresisOff = getFloatBaseUnit("HysteresisOff") * (getBoolean("UseHysteresis") ? 1 : 0);
    }

    public void initialiseTimestep() {

        float output1 = 0; float output2 = 0; float output = 0;
        // When the status check fails, output stays 0 and the output is driven off.
        if (getCurrentControllerStatus(G.j)) {

            float designTemperature1 = mDesignTemperatureDefinition1 == 0 ? mTemperatureSensor2.getDisplayProperty().getFloatBaseUnit() : mFixDesignTemperature1;
            mSensorOn1 = mTemperatureSensor1.getDisplayProperty();
            // The previous output picks the threshold: while off, HysteresisOn must be exceeded to
            // switch on; while on, HysteresisOff applies. Example: sensor 60, design 55, previous
            // 0, HysteresisOn 3 gives 60 - 55 - 3 = 2 > 0, so output1 = 1; on the next step, with
            // previous 1 and HysteresisOff 6, it gives -1, so output1 = 0.
            output1 = mOutput1.getDisplayProperty().getPreviousFloatBaseUnit() == 0 ? (float) (mSensorOn1.getFloatBaseUnit() - designTemperature1 - mHysteresisOn > 0 ? 1 : 0) : (float) (mSensorOn1.getFloatBaseUnit() - designTemperature1 - mHysteresisOff > 0 ? 1 : 0);

            // Falls back to the fixed value whenever the sensor is not read.
            float designTemperature2 = mControlCombinationTC != 0 && mDesignTemperatureDefinition2 == 0 ? mTemperatureSensor4.getDisplayProperty().getFloatBaseUnit() : mFixDesignTemperature2;
            if (mControlCombinationTC != 0) {
                mSensorOn2 = mTemperatureSensor3.getDisplayProperty();
                // Same hysteresis rule as output1, also keyed on the previous value of mOutput1
                // rather than a separate second output.
                output2 = mOutput1.getDisplayProperty().getPreviousFloatBaseUnit() == 0 ? (float) (mSensorOn2.getFloatBaseUnit() - designTemperature2 - mHysteresisOn > 0 ? 1 : 0) : (float) (mSensorOn2.getFloatBaseUnit() - designTemperature2 - mHysteresisOff > 0 ? 1 : 0);
            }

            // Mode 1 is a logical AND of the two 0/1 results (their product); mode 2 is a logical
            // OR capped at 1, so output1 = 1 and output2 = 1 gives min(2, 1) = 1. Any other mode
            // value leaves output at 0.
            if (mControlCombinationTC == 0) output = output1;
            if (mControlCombinationTC == 1) output = output1 * output2;
            if (mControlCombinationTC == 2) output = Math.min(output1 + output2, 1);
        }

        // Hands the computed 0/1 value to the inherited overload; this also runs when the status
        // check failed, with 0.
        initialiseTimestep(output, true);
    }

    public List<TableProperty> getTablePropertiesToHide() {
        List<TableProperty> tablePropertiesToHide = super.getTablePropertiesToHide();
        TableProperty tableProperty = getTableProperty("UseHysteresis");
        // Each setting is checked for null before use, so a missing table property hides nothing
        // on its account.
        if (tableProperty != null && !tableProperty.getBoolean()) {
            tablePropertiesToHide.add(getTableProperty("HysteresisOn"));
            tablePropertiesToHide.add(getTableProperty("HysteresisOff"));
        }
        tableProperty = getTableProperty("DesignTemperatureDefinition1");
        // The fixed temperature field is shown only for definition 1, while
        // getControllerPropertiesToHide shows the sensor only for definition 0, so any other value
        // hides both.
        if (tableProperty != null && tableProperty.getInt() != 1) {
            tablePropertiesToHide.add(getTableProperty("FixDesignTemperature1"));
        }
        tableProperty = getTableProperty("DesignTemperatureDefinition2");
        if (tableProperty != null && tableProperty.getInt() != 1) {
            tablePropertiesToHide.add(getTableProperty("FixDesignTemperature2"));
        }
        tableProperty = getTableProperty("ControlCombinationTC");
        if (tableProperty != null && tableProperty.getInt() == 0) {
            tablePropertiesToHide.add(getTableProperty("DesignTemperatureDefinition2"));
            tablePropertiesToHide.add(getTableProperty("FixDesignTemperature2"));
        }
        // The profile fields are hidden whatever the settings.
        tablePropertiesToHide.add(getTableProperty("Profile"));
        tablePropertiesToHide.add(getTableProperty("Profile.SpfNr"));
        tablePropertiesToHide.add(getTableProperty("Profile.ProfileType"));
        tablePropertiesToHide.add(getTableProperty("Profile.ProfileFileName"));
        return tablePropertiesToHide;
    }

    public List<ControllerDisplayProperty> getControllerPropertiesToHide() {
        List<ControllerDisplayProperty> controllerPropertiesToHide = super.getControllerPropertiesToHide();
        TableProperty tableProperty = getTableProperty("DesignTemperatureDefinition1");
        if (tableProperty != null && tableProperty.getInt() != 0) {
            controllerPropertiesToHide.add(mTemperatureSensor2);
        }
        tableProperty = getTableProperty("DesignTemperatureDefinition2");
        if (tableProperty != null && tableProperty.getInt() != 0) {
            controllerPropertiesToHide.add(mTemperatureSensor4);
        }
        tableProperty = getTableProperty("ControlCombinationTC");
        // Combination 0 reads only sensor 1 and the first design temperature, so sensors 3 and 4
        // are hidden even when definition 2 is 0.
        if (tableProperty != null && tableProperty.getInt() == 0) {
            controllerPropertiesToHide.add(mTemperatureSensor3);
            controllerPropertiesToHide.add(mTemperatureSensor4);
        }
        return controllerPropertiesToHide;
    }

    // Backward compatibility
    private void readObject(ObjectInputStream aStream) throws IOException, ClassNotFoundException {
        // Restores the four sensor fields; the transient fields stay at their defaults until build
        // runs.
        aStream.defaultReadObject();
        if (mTemperatureSensor2 == null) {
            // When the stream carries no sensor 2, sensor 1 is taken from the third entry of the
            // inherited display list and sensor 2 is created with the constructor's settings.
            mTemperatureSensor1 = (ControllerDisplayProperty) mControllerDisplayList.get(2);
            mTemperatureSensor2 = new ControllerDisplayProperty(this, "TemperatureSensor2", "°C" , true, true, false);
        }
        if (mTemperatureSensor3 == null) {
            // Sensors 3 and 4 are created together, with the constructor's settings, when the
            // stream lacks sensor 3.
            mTemperatureSensor3 = new ControllerDisplayProperty(this, "TemperatureSensor3", "°C" , true, true, false);
            mTemperatureSensor4 = new ControllerDisplayProperty(this, "TemperatureSensor4", "°C" , true, true, false);
        }
    }

}
