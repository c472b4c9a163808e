/*
 * Simulates a solar controller that, at every timestep, switches a primary pump A1, an optional
 * secondary pump A2, a valve and a third pump A3, and sets the pumps' flow rates. build() copies
 * the user's parameters into transient fields. initialiseTimestep() reads those fields together
 * with the current sensor temperatures and each output's previous value to apply on/off
 * hysteresis. An optional sensor or output whose display property is null causes its whole block
 * to be skipped; pump A3 runs either in a collector mode (F7) or a pool mode (F8). readObject
 * rebuilds display properties that the stream did not carry.
 */
package ch.spf.PS4Controller;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;

public class SKSC3Controller extends Controller implements Serializable {

    static final long serialVersionUID = 42;

    /**
     * Sensor inputs are bound through getDisplayProperty(), and initialiseTimestep treats a null
     * result as unconnected; F1 and F3 are read with no null check, and F2 is read with no null
     * check whenever output 2 exists.
     */
    private ControllerDisplayProperty mTemperatureCollectorF1 = new ControllerDisplayProperty(this, "TemperatureCollectorF1", "\u00b0C", true, true, true);
    private ControllerDisplayProperty mTemperatureCollectorFlowF2 = new ControllerDisplayProperty(this, "TemperatureCollectorFlowF2", "\u00b0C", true, true, true);
    private ControllerDisplayProperty mTemperatureTankBottomF3 = new ControllerDisplayProperty(this, "TemperatureTankBottomF3", "\u00b0C", true, true, true);
    private ControllerDisplayProperty mTemperatureTankFlowInF5 = new ControllerDisplayProperty(this, "TemperatureTankFlowInF5", "\u00b0C", true, true, false);
    private ControllerDisplayProperty mTemperatureTankTopF6 = new ControllerDisplayProperty(this, "TemperatureTankTopF6", "\u00b0C", true, true, false);
    private ControllerDisplayProperty mTemperatureCollectorF7 = new ControllerDisplayProperty(this, "TemperatureCollectorF7", "\u00b0C", true, true, false);
    private ControllerDisplayProperty mTemperaturePoolF8 = new ControllerDisplayProperty(this, "TemperaturePoolF8", "\u00b0C", true, true, false);
    /**
     * These are created in the constructor rather than at declaration, and readObject re-creates
     * them when the stream leaves them null.
     */
    private ControllerDisplayProperty mFlowratePrimaryPump;
    private ControllerDisplayProperty mFlowrateSecondaryPump;
    private ControllerDisplayProperty mFlowratePrimaryPumpA3;

    /**
     * Parameters are copied in build(). Because they are transient they are zero after
     * deserialization until build() runs again, so build() has to come before
     * initialiseTimestep().
     */
    private transient float mTemperatureDT1On;
    private transient float mTemperatureDT1Off;
    private transient float mMinTemperatureCollectorDT1min;
    private transient float mMaxTemperatureTankDT1max;
    private transient float mMaxTemperatureCollectorDT1not;
    private transient float mTemperatureDT2On;
    private transient float mTemperatureDT2Off;
    private transient float mMinTemperatureCollectorDT2min;
    private transient float mMaxTemperatureTankDT2max;
    private transient float mMaxTemperatureCollectorDT2not;
    private transient float mTemperatureDT3On;
    private transient float mTemperatureDT3Off;
    private transient float mMinTemperatureCollectorDT3min;
    private transient float mMaxTemperatureTankDT3max;
    private transient float mMaxTemperatureCollectorDT3not;
    private transient float mHysteresisDWVon;
    private transient float mHysteresisDWVoff;

    private transient float mFlowRateLowA1;
    private transient float mFlowRateHighA1;
    private transient float mFlowRateLowA3;
    private transient float mFlowRateHighA3;
    private transient float mTemperatureFlowRate;

    public SKSC3Controller() {
        // The third constructor argument is PS600 when PROSOLAR is among the user versions,
        // otherwise SKSC3.
        super("", "", PS4Gui.getUserVersions().contains(Version.PROSOLAR) ? "PS600" : "SKSC3");
        // mOutput1 and mOutput2 come from the base class and are only renamed here, while outputs
        // 3 and 4 and the flow-rate properties are created here.
        mOutput1.setName("StatusPrimaryPumpA1");
        mOutput2.setName("StatusSecondaryPumpA2");
        mOutput3 = new ControllerDisplayProperty(this, "StatusValveA", "", false, false, false);
        mFlowratePrimaryPump = new ControllerDisplayProperty(this, "FlowratePrimaryPumpA1", "l/h", false, true, false);
        mFlowrateSecondaryPump = new ControllerDisplayProperty(this, "FlowrateSecondaryPumpA2", "l/h", false, true, false);
        mOutput4 = new ControllerDisplayProperty(this, "StatusPrimaryPumpA3", "", false, false, false);
        mFlowratePrimaryPumpA3 = new ControllerDisplayProperty(this, "FlowratePrimaryPumpA3", "l/h", false, true, false);
    }

    @Override
    public void build() throws ValidationUserException {
        // The base build runs first; each getFloatBaseUnit call then reads one named parameter in
        // base units.
        super.build();

        mTemperatureDT1On = getFloatBaseUnit("TemperatureDT1On");
        mTemperatureDT1Off = getFloatBaseUnit("TemperatureDT1Off");
        mMinTemperatureCollectorDT1min = getFloatBaseUnit("MinTemperatureCollectorDT1min");
        mMaxTemperatureTankDT1max = getFloatBaseUnit("MaxTemperatureTankDT1max");
        mMaxTemperatureCollectorDT1not = getFloatBaseUnit("MaxTemperatureCollectorDT1not");
        mTemperatureDT2On = getFloatBaseUnit("TemperatureDT2On");
        mTemperatureDT2Off = getFloatBaseUnit("TemperatureDT2Off");
        mMinTemperatureCollectorDT2min = getFloatBaseUnit("MinTemperatureCollectorDT2min");
        mMaxTemperatureTankDT2max = getFloatBaseUnit("MaxTemperatureTankDT2max");
        mMaxTemperatureCollectorDT2not = getFloatBaseUnit("MaxTemperatureCollectorDT2not");
        mTemperatureDT3On = getFloatBaseUnit("TemperatureDT3On");
        mTemperatureDT3Off = getFloatBaseUnit("TemperatureDT3Off");
        mMinTemperatureCollectorDT3min = getFloatBaseUnit("MinTemperatureCollectorDT3min");
        mMaxTemperatureTankDT3max = getFloatBaseUnit("MaxTemperatureTankDT3max");
        mMaxTemperatureCollectorDT3not = getFloatBaseUnit("MaxTemperatureCollectorDT3not");
        mHysteresisDWVon = getFloatBaseUnit("HysteresisDWVon");
        mHysteresisDWVoff = getFloatBaseUnit("HysteresisDWVoff");
        // TemperatureFlowrate is the collector temperature below which pumps A1 and A3 run at
        // their low flow rate.
        mTemperatureFlowRate = getFloatBaseUnit("TemperatureFlowrate");
        mFlowRateLowA1 = getFloatBaseUnit("FlowrateLowA1");
        mFlowRateHighA1 = getFloatBaseUnit("FlowrateHighA1");
        mFlowRateLowA3 = getFloatBaseUnit("FlowrateLowA3");
        mFlowRateHighA3 = getFloatBaseUnit("FlowrateHighA3");
    }

    @Override
    public void initialiseTimestep() {
        // Every output starts at 0, so a disabled hour or an out-of-range temperature leaves the
        // pump off.
        float pumpA1SensorDiff = 0;
        float pumpA1On = 0;
        float pumpA1Flowrate = 0;
        float temperatureCollector = mTemperatureCollectorF1.getDisplayProperty().getFloatBaseUnit();
        float temperatureTankBottom = mTemperatureTankBottomF3.getDisplayProperty().getFloatBaseUnit();

        // Pump A1 may run only when the controller is active this hour, collector F1 lies strictly
        // between DT1min and DT1not, and tank bottom F3 is below DT1max.
        if (getCurrentControllerStatus(SimulationTime.currentHour)) {
            if (temperatureCollector < mMaxTemperatureCollectorDT1not && temperatureCollector > mMinTemperatureCollectorDT1min && temperatureTankBottom < mMaxTemperatureTankDT1max) {
                pumpA1SensorDiff = temperatureCollector - temperatureTankBottom;
                // Hysteresis keyed on last step's output: a stopped pump needs diff >= DT1On to
                // start, and a running one stays on while diff >= DT1Off. With DT1On 6 and DT1Off
                // 3, F1 60 and F3 56 give diff 4, which keeps a running pump on but does not start
                // a stopped one.
                pumpA1On = pumpA1SensorDiff < (mOutput1.getDisplayProperty().getPreviousFloatBaseUnit() == 0 ? mTemperatureDT1On : mTemperatureDT1Off) ? 0 : 1;
            }
        }

        setState(mOutput1.getDisplayProperty(), false, false, pumpA1On);

        // The flow rate is set whether or not the pump runs. It is high when F1 is above DT1max,
        // low when F1 is below TemperatureFlowrate, and otherwise the mean, so low 100 and high
        // 300 give 200. The DT1max test comes first and wins when both tests hold.
        if (mFlowratePrimaryPump.getDisplayProperty() != null) {
            pumpA1Flowrate = (temperatureCollector > mMaxTemperatureTankDT1max) ? mFlowRateHighA1 :
                    (temperatureCollector < mTemperatureFlowRate) ? mFlowRateLowA1 : (mFlowRateLowA1 + mFlowRateHighA1) / 2;
            setState(mFlowratePrimaryPump.getDisplayProperty(), false, false, pumpA1Flowrate);
        }

        // Pump A2 uses collector-flow sensor F2 with the DT2 limits and the same hysteresis as A1,
        // but it is gated by mIsEnabled for the hour instead of getCurrentControllerStatus.
        if (mOutput2.getDisplayProperty() != null) {
            float pumpA2SensorDiff = 0;
            float pumpA2On = 0;
            float temperatureCollectorFlow = mTemperatureCollectorFlowF2.getDisplayProperty().getFloatBaseUnit();

            if (mIsEnabled[SimulationTime.currentHour]) {
                if (temperatureCollectorFlow < mMaxTemperatureCollectorDT2not && temperatureCollectorFlow > mMinTemperatureCollectorDT2min && temperatureTankBottom < mMaxTemperatureTankDT2max) {
                    pumpA2SensorDiff = temperatureCollectorFlow - temperatureTankBottom;
                    pumpA2On = pumpA2SensorDiff < (mOutput2.getDisplayProperty().getPreviousFloatBaseUnit() == 0 ? mTemperatureDT2On : mTemperatureDT2Off) ? 0 : 1;
                }
            }

            setState(mOutput2.getDisplayProperty(), false, false, pumpA2On);
        }

        // The valve needs both F5 and F6 and has no temperature limits. Its rule is the reverse of
        // the pumps' rule: it is 1 while F5 - F6 is below the threshold, which is HysteresisDWVon
        // after a step at 1 and HysteresisDWVoff otherwise. For example, HysteresisDWVon 2, F5 50
        // and F6 49 keep it at 1.
        if (mTemperatureTankFlowInF5.getDisplayProperty() != null && mTemperatureTankTopF6.getDisplayProperty() != null) {
            float valveSensorDiff = 0;
            float valveOn = 0;
            float temperatureTankFlowIn = mTemperatureTankFlowInF5.getDisplayProperty().getFloatBaseUnit();
            float temperatureTankTop = mTemperatureTankTopF6.getDisplayProperty().getFloatBaseUnit();

            if (mIsEnabled[SimulationTime.currentHour]) {
                valveSensorDiff = temperatureTankFlowIn - temperatureTankTop;
                valveOn = valveSensorDiff < (mOutput3.getDisplayProperty().getPreviousFloatBaseUnit() == 1 ? mHysteresisDWVon : mHysteresisDWVoff) ? 1 : 0;
            }

            setState(mOutput3.getDisplayProperty(), false, false, valveOn);
        }

        float pumpA3SensorDiff = 0;
        float pumpA3On = 0;
        float pumpA3Flowrate = 0;

        // Collector mode for A3 applies only with F7 connected and F8 unconnected, and mirrors A1
        // using F7, the DT3 limits and the A3 flow rates. When both or neither of F7 and F8 are
        // connected, neither A3 block runs and output 4 is not set here.
        if (mTemperatureCollectorF7.getDisplayProperty() != null && mTemperaturePoolF8.getDisplayProperty() == null && mOutput4.getDisplayProperty() != null) {
            float temperatureCollector7 = mTemperatureCollectorF7.getDisplayProperty().getFloatBaseUnit();

            if (mIsEnabled[SimulationTime.currentHour]) {
                if (temperatureCollector7 < mMaxTemperatureCollectorDT3not && temperatureCollector7 > mMinTemperatureCollectorDT3min && temperatureTankBottom < mMaxTemperatureTankDT3max) {
                    pumpA3SensorDiff = temperatureCollector7 - temperatureTankBottom;
                    pumpA3On = pumpA3SensorDiff < (mOutput4.getDisplayProperty().getPreviousFloatBaseUnit() == 0 ? mTemperatureDT3On : mTemperatureDT3Off) ? 0 : 1;
                }
            }

            setState(mOutput4.getDisplayProperty(), false, true, pumpA3On);

            if (mFlowratePrimaryPumpA3.getDisplayProperty() != null) {
                pumpA3Flowrate = (temperatureCollector7 > mMaxTemperatureTankDT3max) ? mFlowRateHighA3 :
                        (temperatureCollector7 < mTemperatureFlowRate) ? mFlowRateLowA3 : (mFlowRateLowA3 + mFlowRateHighA3) / 2;
                setState(mFlowratePrimaryPumpA3.getDisplayProperty(), false, false, pumpA3Flowrate);
            }
        }

        // Pool mode for A3 applies with F8 connected and F7 unconnected, and can run when
        // getIsProfile() is true even in a disabled hour. It needs the pool below DT3max and A1
        // not on, compares collector F1 with the pool using the DT3 hysteresis, and always uses
        // the mean A3 flow rate.
        if (mTemperatureCollectorF7.getDisplayProperty() == null && mTemperaturePoolF8.getDisplayProperty() != null && mOutput4.getDisplayProperty() != null) {
            float temperaturePool = mTemperaturePoolF8.getDisplayProperty().getFloatBaseUnit();

            if (mIsEnabled[SimulationTime.currentHour] || getIsProfile()) {
                if (temperaturePool < mMaxTemperatureTankDT3max && pumpA1On != 1) {
                    pumpA3SensorDiff = temperatureCollector - temperaturePool;
                    pumpA3On = pumpA3SensorDiff < (mOutput4.getDisplayProperty().getPreviousFloatBaseUnit() == 0 ? mTemperatureDT3On : mTemperatureDT3Off) ? 0 : 1;
                }
            }

            setState(mOutput4.getDisplayProperty(), false, true, pumpA3On);

            if (mFlowratePrimaryPumpA3.getDisplayProperty() != null) {
                pumpA3Flowrate = (mFlowRateLowA3 + mFlowRateHighA3) / 2;
                setState(mFlowratePrimaryPumpA3.getDisplayProperty(), false, true, pumpA3Flowrate);
            }
        }

        float flowA1 = 0;
        float flowA3 = 0;

        // The secondary flow is 90% of the flow of the pumps that are on, and A3 counts only in
        // collector mode. For example, A1 on at 200 and A3 on at 150 give (200 + 150) * 0.9 = 315.
        if (mFlowrateSecondaryPump.getDisplayProperty() != null) {
            flowA1 = pumpA1On == 1 ? pumpA1Flowrate : 0;
            if (mTemperatureCollectorF7.getDisplayProperty() != null) {
                flowA3 = pumpA3On == 1 ? pumpA3Flowrate : 0;
            }

            setState(mFlowrateSecondaryPump.getDisplayProperty(), false, false, (flowA1 + flowA3) * 0.9F);
        }
    }

    @Override
    public List<TableProperty> getTablePropertiesToHide() {
        List<TableProperty> tablePropertiesToHide = super.getTablePropertiesToHide();

        // Profile settings are always hidden for this controller, added to whatever the base class
        // hides.
        tablePropertiesToHide.add(getTableProperty("Profile"));
        tablePropertiesToHide.add(getTableProperty("Profile.SpfNr"));
        tablePropertiesToHide.add(getTableProperty("Profile.ProfileType"));
        tablePropertiesToHide.add(getTableProperty("Profile.ProfileFileName"));

        return tablePropertiesToHide;
    }

    @Override
    public String getImageName() {
        String imageName;
        // SONNENKRAFT is checked first, so it wins when both versions are present; with neither,
        // the base image name is used.
        if (PS4Gui.getUserVersions().contains(Version.SONNENKRAFT)) {
            imageName = "Controller_SK.gif";
        } else if (PS4Gui.getUserVersions().contains(Version.PROSOLAR)) {
            imageName = "Controller_PS.gif";
        } else {
            imageName = super.getImageName();
        }
        return imageName;
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // Fields that the stream did not carry stay null after defaultReadObject and are rebuilt
        // below.
        stream.defaultReadObject();

        // Only the first flow-rate property is tested, so the two are treated as present or absent
        // together; output 2 is then marked required.
        if (mFlowratePrimaryPump == null) {
            mFlowratePrimaryPump = new ControllerDisplayProperty(this, "FlowratePrimaryPumpA1", "l/h", false, true, false);
            mFlowrateSecondaryPump = new ControllerDisplayProperty(this, "FlowrateSecondaryPumpA2", "l/h", false, true, false);
            mOutput2.setRequired(true);
        }

        // A null A3 flow rate triggers re-creation of output 4, its flow rate and sensors F7 and
        // F8, replacing any output 4 the base class restored.
        if (mFlowratePrimaryPumpA3 == null) {
            mOutput4 = new ControllerDisplayProperty(this, "StatusPrimaryPumpA3", "", false, false, false);
            mFlowratePrimaryPumpA3 = new ControllerDisplayProperty(this, "FlowratePrimaryPumpA3", "l/h", false, true, false);
            mTemperatureCollectorF7 = new ControllerDisplayProperty(this, "TemperatureCollectorF7", "\u00b0C", true, true, false);
            mTemperaturePoolF8 = new ControllerDisplayProperty(this, "TemperaturePoolF8", "\u00b0C", true, true, false);
        }

        // Names are reapplied on every read, so deserialized properties carry the names used in
        // this class.
        mFlowratePrimaryPump.setName("FlowratePrimaryPumpA1");
        mFlowrateSecondaryPump.setName("FlowrateSecondaryPumpA2");
        mOutput4.setName("StatusPrimaryPumpA3");
        mFlowratePrimaryPumpA3.setName("FlowratePrimaryPumpA3");
        mTemperatureCollectorF7.setName("TemperatureCollectorF7");
        mTemperaturePoolF8.setName("TemperaturePoolF8");
    }
}
