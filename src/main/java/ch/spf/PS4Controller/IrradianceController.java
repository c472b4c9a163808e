package ch.spf.PS4Controller;

import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.Serializable;
import java.util.List;

/**
 * Switches its output on an irradiance threshold, taken from a bound property or a fixed table
 * value, with optional hysteresis.
 */
public class IrradianceController extends Controller implements Serializable {
    static final long serialVersionUID = 42L;
    private ControllerDisplayProperty mIrradianceSensorOn, mIrradianceSensorOff, mVariableDesignIrradiance;
    private transient DisplayProperty mSensorOn, mSensorOff;
    private transient int mDesignIrradianceDefinition;
    private transient float mFixDesignIrradiance, mHysteresisOn, mHysteresisOff;
    private transient int mParity;
    private transient float mLastStatus;

    public IrradianceController() {
        super("", "", "Irradiance");
        mIrradianceSensorOn = new ControllerDisplayProperty(this, "IrradianceSensorOn", "W/m2", true, true, true);
        mVariableDesignIrradiance = new ControllerDisplayProperty(this, "VariableDesignIrradiance", "W/m2", true, true, false);
    }

    /**
     * Override: Check user input and convert into standard value
     */
    @Override
    public void build() throws ValidationUserException {
        super.build();

        // Check settings
        mDesignIrradianceDefinition = getInt("DesignIrradianceDefinition");
        mFixDesignIrradiance = getFloatBaseUnit("FixDesignIrradiance");
        // Without a bound variable design irradiance, the fixed value is used. Writing the setting
        // back makes the table show that choice and keeps the variable branch in
        // initialiseTimestep from reading an unbound property.
        if (mDesignIrradianceDefinition == 0 && mVariableDesignIrradiance.getDisplayProperty() == null)
            mDesignIrradianceDefinition = 1;
        setInt("DesignIrradianceDefinition", mDesignIrradianceDefinition);

        // Set what the on-sensor monitors
        mSensorOn = mIrradianceSensorOn.getDisplayProperty();

        // Read parameters from the table
        mHysteresisOn = getFloatBaseUnit("HysteresisOn") * (getBoolean("UseHysteresis") ? 1 : 0);
        mHysteresisOff = getFloatBaseUnit("HysteresisOff") * (getBoolean("UseHysteresis") ? 1 : 0);

        // Parity is -1 if the on-hysteresis is smaller than the off-hysteresis, else +1
        mParity = mHysteresisOn < mHysteresisOff ? -1 : 1;
        mLastStatus = 0;
    }

    /**
     * Set value
     */
    @Override
    public void initialiseTimestep() {
        // Inactive hours always give status 0.
        float status = 0;
        // Only switch when the controller is active at the current hour
        if (getCurrentControllerStatus(SimulationTime.currentHour)) {
            float designIrradiance = mDesignIrradianceDefinition == 0 ?
                    mVariableDesignIrradiance.getDisplayProperty().getFloatBaseUnit() : mFixDesignIrradiance;
            // HysteresisOn sets the switch-on level and HysteresisOff the switch-off level.
            // With design 200, HysteresisOn 20 and HysteresisOff 0, parity +1 turns the output on
            // above 220 and off at or below 200; in between the previous status is kept.
            float irradiance = mSensorOn.getFloatBaseUnit();
            if (mParity * (irradiance - designIrradiance - mHysteresisOn) > 0)
                status = 1;
            else if (mParity * (irradiance - designIrradiance - mHysteresisOff) > 0)
                status = mLastStatus;
        }

        mLastStatus = status;
        initialiseTimestep(status, true);
    }

    /**
     * Override: Dynamically show, which DisplayProperties are needed for this, Controller.
     */
    @Override
    public List<TableProperty> getTablePropertiesToHide() {
        List<TableProperty> hide = super.getTablePropertiesToHide();

        // Hide the hysteresis if it's not used
        TableProperty useHysteresis = getTableProperty("UseHysteresis");
        if (useHysteresis != null && !useHysteresis.getBoolean()) {
            hide.add(getTableProperty("HysteresisOn"));
            hide.add(getTableProperty("HysteresisOff"));
        }

        // Hide the irradiance
        TableProperty definition = getTableProperty("DesignIrradianceDefinition");
        // A missing definition property leaves FixDesignIrradiance visible; otherwise it shows
        // only for definition 1.
        if (definition != null && definition.getInt() != 1) {
            hide.add(getTableProperty("FixDesignIrradiance"));
        }

        // Hide the profile settings
        hide.add(getTableProperty("Profile"));
        hide.add(getTableProperty("Profile.SpfNr"));
        hide.add(getTableProperty("Profile.ProfileType"));
        hide.add(getTableProperty("Profile.ProfileFileName"));

        return hide;
    }

    /**
     * Override: Dynamically show, which ControllerDisplayProperties are needed for this, Controller.
     */
    @Override
    public List<ControllerDisplayProperty> getControllerPropertiesToHide() {
        List<ControllerDisplayProperty> hide = super.getControllerPropertiesToHide();

        // User has decided to supply Design-Irradiance
        TableProperty definition = getTableProperty("DesignIrradianceDefinition");
        if (definition != null && definition.getInt() != 0)
            hide.add(mVariableDesignIrradiance);

        return hide;
    }
}
