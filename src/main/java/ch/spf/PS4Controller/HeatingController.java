/*
 * Simulates the control of a heating circuit for each timestep: it switches the pump, sets a
 * controlled flow rate and, when the temperature levels are connected, sets a mixing valve. build
 * reads the table parameters and checks which display properties are connected. It also resolves
 * the fluid elements behind the upper and lower temperature levels and reads the location's lowest
 * meteo temperature. initialiseTimestep uses those transient fields, so build must run first. When
 * HeatingControl is 2, the pump follows a hysteresis on the space temperature; otherwise it
 * follows the hour's enable flag and the ambient temperature, optionally throttled by a
 * thermostat. readObject recreates display properties that come back null after deserialization.
 */
package ch.spf.PS4Controller;

import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.fluid.FluidElement;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;

public class HeatingController extends Controller implements Serializable {
    static final long serialVersionUID = 42L;
    private ControllerDisplayProperty mTemperatureAmbient;
    private ControllerDisplayProperty mDesignSpaceTemperature, mActualSpaceTemperature;
    private ControllerDisplayProperty mStatusPump, mFlowrateSetting, mControlledFlowrate;
    private transient boolean mUseThermostat;
    private transient float mHeatingTemperature;
    /**
     * These two fields are not transient, so they are serialized with the object; build reads both
     * from the table again anyway.
     */
    float mOffsetoff, mHeatingControl;
    private transient float mOffseton;

    private ControllerDisplayProperty mUpperTemperature;
    private ControllerDisplayProperty mLowerTemperature;
    private ControllerDisplayProperty mVariableDesignTemperature;
    private ControllerDisplayProperty mMixingValve;
    private transient FluidElement mComponentLower, mComponentUpper;
    /**
     * True while the newest readings of a temperature level are still changing strongly after flow
     * through its component started.
     */
    private transient boolean mRelaxationU, mRelaxationL;

    /**
     * Rolling readings for each level; index 1 is the newest and index 3 the oldest.
     */
    private transient float mTemperatureU1, mTemperatureU2, mTemperatureU3, mTemperatureL1, mTemperatureL2, mTemperatureL3;
    private transient int mCountU, mCountL;
    /**
     * mTempMax and mTempMin bound the heating curve, and mDesignTemperature is its result for the
     * current timestep.
     */
    private transient float mMinimumTemperature, mTempMax, mTempMin, mDesignTemperature;

    public HeatingController() {
        super("", "", "Heating");
        mTemperatureAmbient = new ControllerDisplayProperty(this, "TemperatureAmbient", "°C", true, true, true);
        mDesignSpaceTemperature = new ControllerDisplayProperty(this, "DesignSpaceTemperature", "°C", true, true, false);
        mActualSpaceTemperature = new ControllerDisplayProperty(this, "ActualSpaceTemperature", "°C", true, true, false);
        mFlowrateSetting = new ControllerDisplayProperty(this, "FlowrateSetting", "l/h", true, true, true);
        mControlledFlowrate = new ControllerDisplayProperty(this, "ControlledFlowrate", "l/h", false, true, true);
        mOutput1.setName("StatusPump");

        // The constructor already reads HeatingControl from the table; build reads it again before
        // any simulation uses it.
        mHeatingControl = getInt("HeatingControl");

        mUpperTemperature = new ControllerDisplayProperty(this, "UpperTemperatureLevelHeatingController", "°C", true, true, false);
        mLowerTemperature = new ControllerDisplayProperty(this, "LowerTemperatureLevelHeatingController", "°C", true, true, false);
        mVariableDesignTemperature = new ControllerDisplayProperty(this, "VariableDesignTemperatureHeatingController", "°C", true, true, false);
        mOutput4 = new ControllerDisplayProperty(this, "MixingValveHeatingController", "", false, true, false);
    }

    @Override
    public void build() throws ValidationUserException {
        super.build();

        // Read parameters from the table
        mHeatingControl = getInt("HeatingControl");
        mHeatingTemperature = getFloatBaseUnit("HeatingTemperature");
        // Thermostat throttling applies only when the HeatingControl flag reads true and both
        // space temperatures are connected.
        mUseThermostat = getBoolean("HeatingControl") && mDesignSpaceTemperature.getDisplayProperty() != null && mActualSpaceTemperature.getDisplayProperty() != null;
        mOffseton = getFloatBaseUnit("OffSetOn");
        mOffsetoff = getFloatBaseUnit("OffSetOff");

        // The four mixing-valve properties must be connected all together or not at all; a partial
        // set fails validation.
        if (!((mLowerTemperature.getDisplayProperty() == null && mUpperTemperature.getDisplayProperty() == null &&
                mOutput4.getDisplayProperty() == null && mVariableDesignTemperature.getDisplayProperty() == null) ||
                ((mLowerTemperature.getDisplayProperty() != null && mUpperTemperature.getDisplayProperty() != null &&
                        mOutput4.getDisplayProperty() != null && mVariableDesignTemperature.getDisplayProperty() != null))))
            throw new ValidationUserException(4, toString(), "");

        // Both space temperatures are required in every control mode.
        if ((mActualSpaceTemperature.getDisplayProperty() == null || mDesignSpaceTemperature.getDisplayProperty() == null))
            throw new ValidationUserException(4, toString(), "");

        if (mOutput1.getDisplayProperty() == null)
            throw new ValidationUserException(4, toString(), "");
        // A flow rate setting needs a controlled flow rate property to write the throttled value
        // into.
        if (mFlowrateSetting.getDisplayProperty() != null && mControlledFlowrate.getDisplayProperty() == null)
            throw new ValidationUserException(4, toString(), "");

        // Because of the all-or-none check above, one level being connected means both are, so
        // neither lookup meets a null property. The first fluid element of each loop is taken, and
        // the relaxation tracking is reset.
        if (mLowerTemperature.getDisplayProperty() != null || mUpperTemperature.getDisplayProperty() != null) {
            mComponentLower = ((FluidLoopVariantElement) mLowerTemperature.getDisplayProperty().getGuiElement()).getFluidElement()[0];
            mComponentUpper = ((FluidLoopVariantElement) mUpperTemperature.getDisplayProperty().getGuiElement()).getFluidElement()[0];
            mRelaxationU = false;
            mRelaxationL = false;
            mCountU = 0;
            mCountL = 0;
        }

        // The cold end of the heating curve is derived from the location's lowest meteo
        // temperature.
        mMinimumTemperature = getVariant().getProject().getLocation().getExteriorEnvironment().getMeteoMinTemperature();
    }

    @Override
    public void initialiseTimestep() {
        float statusPump = 0.0f;
        boolean statusHeating = false;
        if (mHeatingControl == 2) {
            // hysteresis: a stopped pump switches on below design - OffSetOn,
            // a running pump stays on below design + OffSetOff
            if (mOutput1.getDisplayProperty().getPreviousFloatBaseUnit() == 0)
                statusHeating = (mActualSpaceTemperature.getDisplayProperty().getFloatBaseUnit() -
                        mOffseton < mDesignSpaceTemperature.getDisplayProperty().getFloatBaseUnit());
            else
                statusHeating = (mActualSpaceTemperature.getDisplayProperty().getFloatBaseUnit() <
                        mDesignSpaceTemperature.getDisplayProperty().getFloatBaseUnit() + mOffsetoff);

            // The controlled flow scales with the distance from design in either direction. For
            // example, with a setting of 400 l/h, actual 20.2 and design 20, the factor is min(0.5
            // + 0.2, 1) = 0.7, giving 280 l/h; a distance of 0.5 K or more gives full flow.
            float overshootTemperature = mActualSpaceTemperature.getDisplayProperty().getFloatBaseUnit() -
                    mDesignSpaceTemperature.getDisplayProperty().getFloatBaseUnit();
            mControlledFlowrate.getDisplayProperty().setFloatBaseUnit(statusHeating ? (mFlowrateSetting.getDisplayProperty().getFloatBaseUnit() * Math.min((0.5f + Math.abs(overshootTemperature)) / 1f, 1f)) : 0);
            statusPump = (statusHeating ? 1 : 0);
        } else {
            // In the other modes, heating runs only if the controller is enabled this hour and the
            // ambient temperature is below the heating limit.
            statusHeating = (mIsEnabled[SimulationTime.currentHour] && mTemperatureAmbient.getDisplayProperty().getFloatBaseUnit() < mHeatingTemperature);
            float capacity = 1.0f;
            float overshootTemperature = 0.0f;

            if (mUseThermostat) {
                overshootTemperature = mActualSpaceTemperature.getDisplayProperty().getFloatBaseUnit() - mDesignSpaceTemperature.getDisplayProperty().getFloatBaseUnit();
                // Capacity falls linearly from 1 to 0 over 2 K of overshoot: 1 K above design
                // gives 0.5, and 2 K or more gives 0. At or below design, capacity stays 1.
                capacity = overshootTemperature > 0 ? Math.max(1 - overshootTemperature / 2.0f, 0.0f) : 1;
            }
            mControlledFlowrate.getDisplayProperty().setFloatBaseUnit(statusHeating ? (mFlowrateSetting.getDisplayProperty().getFloatBaseUnit() * capacity) : 0);
            statusPump = (statusHeating ? 1 : 0);
        }

        if (mLowerTemperature.getDisplayProperty() != null || mUpperTemperature.getDisplayProperty() != null) {
            mTempMax = mVariableDesignTemperature.getDisplayProperty().getFloatBaseUnit();
            // The curve minimum is 65 % of the maximum, but never less than 10 K above the design
            // space temperature. With a maximum of 60, the minimum is 39; with a maximum of 40, 26
            // is raised to 30 when the design is 20.
            mTempMin = mTempMax * 0.650f;
            if (mTempMin < mDesignSpaceTemperature.getDisplayProperty().getFloatBaseUnit() + 10)
                mTempMin = mDesignSpaceTemperature.getDisplayProperty().getFloatBaseUnit() + 10;

            mDesignTemperature = 0;
            float mixingvalve = 0.0f;

            if (getCurrentControllerStatus(SimulationTime.currentHour)) {
                float temperatureL = mLowerTemperature.getDisplayProperty().getFloatBaseUnit();
                float temperatureU = mUpperTemperature.getDisplayProperty().getFloatBaseUnit();
                // The curve reaches its maximum 4 K above the lowest meteo temperature.
                float temperatureA = mMinimumTemperature + 4f;

                // heating curve: linear between mTempMax at temperatureA and mTempMin at the heating temperature
                if (mTemperatureAmbient.getDisplayProperty().getFloatBaseUnit() > temperatureA
                        && mTemperatureAmbient.getDisplayProperty().getFloatBaseUnit() < mHeatingTemperature) {
                    // For example, with a meteo minimum of -8 (A = -4), a heating limit of 15, a
                    // maximum of 60 and a minimum of 39, the slope is -21/19 ≈ -1.105, so an
                    // ambient of 5 gives 60 - 1.105 * 9 ≈ 50.05.
                    float slope = (mTempMin - mTempMax) / (mHeatingTemperature - temperatureA);
                    float intercept = mTempMax - slope * temperatureA;
                    mDesignTemperature = slope * mTemperatureAmbient.getDisplayProperty().getFloatBaseUnit() + intercept;
                }
                // Outside the open interval, the curve clamps to its end values.
                if (mTemperatureAmbient.getDisplayProperty().getFloatBaseUnit() <= temperatureA)
                    mDesignTemperature = mTempMax;
                if (mTemperatureAmbient.getDisplayProperty().getFloatBaseUnit() >= mHeatingTemperature)
                    mDesignTemperature = mTempMin;

                // thermal relaxation upper temperature
                if (mComponentUpper.getFlowRate() > 0) {
                    // A zero count means flow has just started or was interrupted, so tracking
                    // starts again.
                    if (mCountU == 0)
                        mRelaxationU = true;
                    if (mRelaxationU) {
                        mTemperatureU3 = mTemperatureU2;
                        mTemperatureU2 = mTemperatureU1;
                        mTemperatureU1 = temperatureU;
                        mCountU++;
                        float update;
                        // The update is the ratio of the latest step to the one before it; if the
                        // two older readings are equal, it is set to 1 to avoid dividing by zero.
                        if (mTemperatureU2 != mTemperatureU3)
                            update = Math.abs((mTemperatureU1 - mTemperatureU2) / (mTemperatureU2 - mTemperatureU3));
                        else
                            update = 1f;
                        // At least three readings are needed. Tracking ends when the last step is
                        // under 1 K and shrinking, or when the ratio drops below 0.3.
                        if (mCountU > 2) {
                            if ((Math.abs(mTemperatureU1 - mTemperatureU2) < 1f && update < 1f) || (update < 0.3))
                                mRelaxationU = false;
                        }
                    }
                } else {
                    // Without flow, the tracking resets, so the next flow start begins a fresh
                    // sequence.
                    mCountU = 0;
                    mRelaxationU = false;
                }

                // thermal relaxation lower temperature
                if (mComponentLower.getFlowRate() > 0) {
                    // Same tracking as for the upper level, applied to the lower level's
                    // component.
                    if (mCountL == 0)
                        mRelaxationL = true;
                    if (mRelaxationL) {
                        mTemperatureL3 = mTemperatureL2;
                        mTemperatureL2 = mTemperatureL1;
                        mTemperatureL1 = temperatureL;
                        mCountL++;
                        float update;
                        if (mTemperatureL2 != mTemperatureL3)
                            update = Math.abs((mTemperatureL1 - mTemperatureL2) / (mTemperatureL2 - mTemperatureL3));
                        else
                            update = 1f;
                        if (mCountL > 2) {
                            if ((Math.abs(mTemperatureL1 - mTemperatureL2) < 1f && update < 1f) || (update < 0.3))
                                mRelaxationL = false;
                        }
                    }
                } else {
                    mCountL = 0;
                    mRelaxationL = false;
                }

                // determine the mixing valve position
                if (temperatureU == temperatureL)
                    mixingvalve = (mDesignTemperature < temperatureU) ? 1 : 0;
                else {
                    // If both levels are below design, the valve is set to 0. Otherwise it takes
                    // the fraction (U - D) / (U - L), clamped to 0..1; for example, U 70, L 30 and
                    // D 50 give 0.5.
                    if (temperatureU < mDesignTemperature && temperatureL < mDesignTemperature)
                        mixingvalve = 0.0f;
                    else
                        mixingvalve = Math.max(0.0f, Math.min((temperatureU - mDesignTemperature) / (temperatureU - temperatureL), 1.0f));
                }

                // The valve is written only while the controller is active this hour; otherwise no
                // new valve state is set.
                if (mOutput4 != null && mOutput4.getDisplayProperty() != null)
                    setState(mOutput4.getDisplayProperty(), false, true, mixingvalve);
            }
        }
        // The pump status goes to the base class, which handles the main output.
        initialiseTimestep(statusPump, true);
    }

    @Override
    public List<TableProperty> getTablePropertiesToHide() {
        List<TableProperty> hide = super.getTablePropertiesToHide();

        // The on/off offsets only matter for control mode 2, so lower modes hide them; the mode
        // itself and the profile settings are always hidden.
        if (getTableProperty("HeatingControl").getInt() < 2) {
            hide.add(getTableProperty("OffSetOn"));
            hide.add(getTableProperty("OffSetOff"));
        }
        hide.add(getTableProperty("HeatingControl"));
        hide.add(getTableProperty("Parity"));
        hide.add(getTableProperty("Profile"));
        hide.add(getTableProperty("Profile.SpfNr"));
        hide.add(getTableProperty("Profile.ProfileType"));
        hide.add(getTableProperty("Profile.ProfileFileName"));

        return hide;
    }

    @Override
    public List<ControllerDisplayProperty> getControllerPropertiesToHide() {
        List<ControllerDisplayProperty> hide = super.getControllerPropertiesToHide();

        // User has decided to supply Design-Temperature
        TableProperty definition = getTableProperty("DesignTemperatureDefinition");
        // A non-zero definition means the design temperature is not supplied through the variable
        // input, so that input is hidden.
        if (definition != null && definition.getInt() != 0)
            hide.add(mVariableDesignTemperature);

        return hide;
    }

    /**
     * Restores defaults for display properties that deserialize as null; the transient state stays
     * unset until build runs.
     */
    private void readObject(ObjectInputStream pStream) throws IOException, ClassNotFoundException {
        pStream.defaultReadObject();

        // Both flow properties are created together when the setting is missing.
        if (mFlowrateSetting == null) {
            mFlowrateSetting = new ControllerDisplayProperty(this, "FlowrateSetting", "l/h", false, true, false);
            mControlledFlowrate = new ControllerDisplayProperty(this, "ControlledFlowrate", "l/h", false, true, false);
        }
        // A null main output takes the deserialized pump status property.
        if (mOutput1 == null) mOutput1 = mStatusPump;
        if (mVariableDesignTemperature == null) mVariableDesignTemperature = new ControllerDisplayProperty(this, "VariableDesignTemperature", "°C", true, true, false);
        if (mOutput4 == null) mOutput4 = new ControllerDisplayProperty(this, "MixingValve", "", false, true, false);
        if (mUpperTemperature == null) mUpperTemperature = new ControllerDisplayProperty(this, "UpperTemperatureLevel", "°C", true, true, false);
        if (mLowerTemperature == null) mLowerTemperature = new ControllerDisplayProperty(this, "LowerTemperatureLevel", "°C", true, true, false);
    }
}
