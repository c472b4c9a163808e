/*
 * Computes an analog mixing-valve position each time step from a lower and an upper temperature
 * reading and a design temperature, which is either a fixed table value or a linked display
 * property, plus an offset. build() must run first: it reads the table settings, resets the
 * per-run state, checks that the required display properties are linked and caches the first fluid
 * element behind each temperature. initialiseTimestep() then derives the position and passes it to
 * the inherited output handling. Two further methods choose which table and controller properties
 * the GUI hides, and readObject() adapts deserialized objects.
 */
package ch.spf.PS4Controller;

import ch.spf.PS4Project.A.G;
import ch.spf.PS4Project.A.H;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;

/**
 * For a defined design temperature the upper temperature component is mixed
 * with the lower temperature component. The design temperature is either a
 * fixed value or taken from a variable display property.
 *
 */
public class MixingController extends Controller implements Serializable {

    /**
     * The transient fields are not serialized and are refilled by build(), so a deserialized
     * object needs build() before its first time step.
     */
    static final long serialVersionUID = 42L;
    private ControllerDisplayProperty mUpperTemperature = new ControllerDisplayProperty(this, "UpperTemperatureLevel", "°C", true, true, true);
    private ControllerDisplayProperty mLowerTemperature = new ControllerDisplayProperty(this, "LowerTemperatureLevel", "°C", true, true, true);
    private ControllerDisplayProperty mVariableDesignTemperature = new ControllerDisplayProperty(this, "VariableDesignTemperature", "°C", true, true, false);
    private ControllerDisplayProperty mMixingValve;
    private transient H mComponentLower;
    private transient H mComponentUpper;
    private transient boolean mUseFixTemperature;
    private transient float mFixDesignTemperature;
    private transient float mTemperatureOffset;
    private transient boolean mRelaxationU;
    private transient boolean mRelaxationL;
    private transient float mTemperatureU1;
    private transient float mTemperatureU2;
    private transient float mTemperatureU3;
    private transient float mTemperatureL1;
    private transient float mTemperatureL2;
    private transient float mTemperatureL3;
    private transient int mCountU;
    private transient int mCountL;

    /**
     * Constructs a new object.
     */
    public MixingController() {
        super("", "", "Mixing");
        mOutput1.setName("MixingValve");
        mOutput1.setAnalog(true);
        // The controller keeps only one output, the analog valve. mOutput2 is taken out of the
        // display list before it is cleared, so no null entry stays listed.
        mControllerDisplayList.remove(mOutput2);
        mOutput2 = null;
    }

    /**
     * Get depending GUI elements
     *
     * @throws ValidationUserException if a required element is missing
     */
    public void build() throws ValidationUserException {
        super.build();
        // The fixed value is used when the definition flag is set or when no variable property is
        // linked.
        mUseFixTemperature = (getBoolean("DesignTemperatureDefinition") || mVariableDesignTemperature.getDisplayProperty() == null);
        mFixDesignTemperature = getFloatBaseUnit("FixDesignTemperature");
        mTemperatureOffset = getFloatBaseUnit("TemperatureOffset");
        mRelaxationU = false;
        mRelaxationL = false;
        mCountU = 0;
        mCountL = 0;
        //check the elements being present
        if (mLowerTemperature.getDisplayProperty() == null) {
            // Each missing link aborts the build, and the first missing one is named in the
            // exception. The variable design temperature is required only while the definition
            // flag is false.
            throw new ValidationUserException(4, toString(),
                    mLowerTemperature.toString());
        }
        if (mUpperTemperature.getDisplayProperty() == null) {
            throw new ValidationUserException(4, toString(),
                    mUpperTemperature.toString());
        }
        if (mOutput1.getDisplayProperty() == null) {
            throw new ValidationUserException(4, toString(),
                    mOutput1.toString());
        }
        if ((!getBoolean("DesignTemperatureDefinition") && mVariableDesignTemperature.getDisplayProperty() == null)) {
            throw new ValidationUserException(4, toString(),
                    mVariableDesignTemperature.toString());
        }
        // The cast expects each linked temperature property to belong to a
        // FluidLoopVariantElement. Only element 0 of its fluid elements is kept.
        mComponentLower = ((FluidLoopVariantElement) mLowerTemperature.getDisplayProperty().getGuiElement()).getFluidElement()[0];
        mComponentUpper = ((FluidLoopVariantElement) mUpperTemperature.getDisplayProperty().getGuiElement()).getFluidElement()[0];
    }

    /**
     * Executes controller logic.
     *
     */
    public void initialiseTimestep() {
        // Stays 0 when the status check fails, so the valve output is then driven to 0.
        float value1 = 0;
        if (getCurrentControllerStatus(G.j)) {
            float temp1 = mLowerTemperature.getDisplayProperty().getFloatBaseUnit();
            float temp2 = mUpperTemperature.getDisplayProperty().getFloatBaseUnit();
            // Design target plus offset, e.g. fixed 45 and offset 5 give temp3 = 50.
            float temp3 = (mUseFixTemperature ? mFixDesignTemperature
                    : mVariableDesignTemperature.getDisplayProperty().getFloatBaseUnit())
                    + mTemperatureOffset;

            //turbulance of upper temperature
            if (mComponentUpper.µ() > 0) {
                if (mCountU == 0) {
                    mRelaxationU = true;
                }
                if (mRelaxationU) {
                    mTemperatureU3 = mTemperatureU2;
                    mTemperatureU2 = mTemperatureU1;
                    mTemperatureU1 = temp2;
                    mCountU++;
                    // Ratio of the latest change to the change before it. It is 1 when the two
                    // older readings are equal, which also avoids division by zero. For example,
                    // readings 48, 50 and then 50.5 give 0.5 / 2 = 0.25.
                    float coeff = (mTemperatureU2 != mTemperatureU3 ? Math.abs((mTemperatureU1 - mTemperatureU2) / (mTemperatureU2 - mTemperatureU3)) : 1);
                    // Tracking stops after at least three readings, once the last step is under 1
                    // degree with a shrinking ratio or once the ratio is below 0.3. The 0.25
                    // example ends it.
                    if (mCountU > 2 && ((Math.abs(mTemperatureU1 - mTemperatureU2) < 1 && coeff < 1) || coeff < 0.3)) {
                        mRelaxationU = false;
                    }
                }
            } else {
                // When µ() is not positive the counter resets, so tracking restarts on the next
                // positive step.
                mCountU = 0;
                mRelaxationU = false;
            }

            //turbulence of lower measured temperature
            if (mComponentLower.µ() > 0) {
                if (mCountL == 0) {
                    mRelaxationL = true;
                }
                if (mRelaxationL) {
                    mTemperatureL3 = mTemperatureL2;
                    mTemperatureL2 = mTemperatureL1;
                    mTemperatureL1 = temp1;
                    mCountL++;
                    float coeff = mTemperatureL2 != mTemperatureL3 ? Math.abs((mTemperatureL1 - mTemperatureL2) / (mTemperatureL2 - mTemperatureL3)) : 1;
                    if (mCountL > 2 && ((Math.abs(mTemperatureL1 - mTemperatureL2) < 1 && coeff < 1) || coeff < 0.3)) {
                        mRelaxationL = false;
                    }
                }
            } else {
                mCountL = 0;
                mRelaxationL = false;
            }
            //equal temperature levels
            if (temp2 == temp1) {
                // With equal levels no mix is possible: 1 when the target is below them, else 0.
                // For example, both levels at 50 with target 40 give 1.
                value1 = (temp3 < temp2 ? 1 : 0);
                //fully open
            } else if ((temp2 < temp3) && (temp1 < temp3)) {
                // Both levels are below the target, so the result is 0.
                value1 = 0;
                //modulation between temperatures
            } else {
                // The share of the way from the upper level toward the lower one, clamped to 0..1.
                // Upper 60, lower 20 and target 40 give (60-40)/(60-20) = 0.5. A target of 10
                // gives 1.25, which is clamped to 1.
                value1 = Math.max(0, Math.min((temp2 - temp3) / (temp2 - temp1), 1));
            }
        }
        initialiseTimestep(value1, true);
    }

    /**
     * @return the table properties hidden for the current design temperature definition
     */
    public List<TableProperty> getTablePropertiesToHide() {
        List<TableProperty> outList = super.getTablePropertiesToHide();
        TableProperty offsetProperty = getTableProperty("DesignTemperatureDefinition");
        // The fixed value is hidden unless the definition setting is 1, and the offset is hidden
        // when it is 1. If the setting is absent, neither is added.
        if (offsetProperty != null && offsetProperty.getInt() != 1) {
            outList.add(getTableProperty("FixDesignTemperature"));
        }
        if (offsetProperty != null && offsetProperty.getInt() == 1) {
            outList.add(getTableProperty("TemperatureOffset"));
        }
        // The profile properties are hidden in every case.
        outList.add(getTableProperty("Profile"));
        outList.add(getTableProperty("Profile.SpfNr"));
        outList.add(getTableProperty("Profile.ProfileType"));
        outList.add(getTableProperty("Profile.ProfileFileName"));
        return outList;
    }

    /**
     * @return the controller properties hidden for the current design temperature definition
     */
    public List<ControllerDisplayProperty> getControllerPropertiesToHide() {
        List<ControllerDisplayProperty> outList = super.getControllerPropertiesToHide();
        TableProperty offsetProperty = getTableProperty("DesignTemperatureDefinition");
        // The variable design-temperature link is shown only while the definition setting is 0.
        if (offsetProperty != null && offsetProperty.getInt() != 0) {
            outList.add(mVariableDesignTemperature);
        }
        return outList;
    }

    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        // Deserialization runs no field initializers, so a stream without this field leaves it
        // null and it is recreated here.
        if (mVariableDesignTemperature == null) {
            mVariableDesignTemperature = new ControllerDisplayProperty(this, "VariableDesignTemperature", "°C", true, true, false);
        }
        // A table property stored as "DesignTemperature" is renamed so that build() finds it under
        // "FixDesignTemperature".
        TableProperty tp = getTableProperty("DesignTemperature");
        if (tp != null) {
            tp.setName("FixDesignTemperature");
        }
        // If no output was restored, the valve property read from the stream is used in its place.
        if (mOutput1 == null) {
            mOutput1 = mMixingValve;
        }
    }
}
