/*
 * Controls a boiler with up to three heating circuits inside a time-stepped fluid simulation.
 * build() reads the table parameters, checks that every sensor the chosen settings need is
 * connected, creates four minimum on/off duration timers and resolves the fluid elements behind
 * the mixing-valve temperature levels; initialiseTimestep() relies on all of that, so build() must
 * run first. Each timestep the circuit pumps switch by hysteresis: while a pump was off a layer
 * temperature is compared with an on threshold, and while it was on with an off threshold. Each
 * threshold is a fixed tank temperature or a sensor reading plus a hysteresis. The pump states
 * then feed the boiler timers, a burner power from the boiler-loop flow and temperature lift, and
 * up to three mixing-valve positions written to the outputs, while the two hide methods pick
 * properties that do not apply to the current settings.
 */
package ch.spf.PS4Controller;

import ch.spf.PS4Controller.Timer.MinOnOffDurationTimer;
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

/**
 * Instances are serialized: the display properties persist, while the transient parameters, timers
 * and fluid elements come back as zero, false or null and are set again by build().
 */
public class CompoundController extends Controller implements Serializable
{
    /**
     * Fixed serialization id; deserializing data written under a different id fails with
     * InvalidClassException.
     */
    static final long serialVersionUID = 42L;
    /**
     * Circuit 1 mixing-valve inputs. The upper and lower levels must be connected when
     * Control3WayValve is 1. The variable design temperature is required only when
     * DesignTemperatureDefinition is 0 in multi-circuit mode; otherwise a missing one falls back
     * to the fixed design temperature.
     */
    private ControllerDisplayProperty mUpperTemperature;
    private ControllerDisplayProperty mLowerTemperature;
    private ControllerDisplayProperty mVariableDesignTemperature;
    private ControllerDisplayProperty mMixingValve;
    /**
     * Fluid elements behind the lower and upper level sensors, taken in build() as element 0 of
     * their GUI element; their flow rate decides whether relaxation tracking runs in a step.
     */
    private transient FluidElement mComponentLower;
    private transient FluidElement mComponentUpper;
    /**
     * When true the valve design temperature is FixDesignTemperature instead of the variable
     * design input; the offset is added in both cases.
     */
    private transient boolean mUseFixTemperature;
    private transient float mFixDesignTemperature;
    private transient float mTemperatureOffset;
    /**
     * Relaxation flags for the upper and lower levels: set on the first step with flow and cleared
     * once the sampled temperature has settled or the flow stops.
     */
    private transient boolean mRelaxationU;
    private transient boolean mRelaxationL;
    /**
     * Sliding history of the upper level, newest in U1; each tracked step moves U2 into U3 and U1
     * into U2 before storing the new sample.
     */
    private transient float mTemperatureU1;
    private transient float mTemperatureU2;
    private transient float mTemperatureU3;
    /**
     * Same three-sample history for the lower level, newest in L1.
     */
    private transient float mTemperatureL1;
    private transient float mTemperatureL2;
    private transient float mTemperatureL3;
    /**
     * Samples stored since flow started. Zero means tracking must restart, and settling is tested
     * only once more than two samples exist.
     */
    private transient int mCountU;
    private transient int mCountL;
    
    /**
     * Circuit 2 copies of the valve inputs and relaxation state, used when Control3WayValve2 is 1;
     * U21 is its newest upper sample and U23 its oldest.
     */
    private ControllerDisplayProperty mUpperTemperature2;
    private ControllerDisplayProperty mLowerTemperature2;
    private ControllerDisplayProperty mVariableDesignTemperature2;
    private ControllerDisplayProperty mMixingValve2;
    private transient FluidElement mComponentLower2;
    private transient FluidElement mComponentUpper2;
    private transient boolean mUseFixTemperature2;
    private transient float mFixDesignTemperature2;
    private transient float mTemperatureOffset2;
    private transient boolean mRelaxationU2;
    private transient boolean mRelaxationL2;
    private transient float mTemperatureU21;
    private transient float mTemperatureU22;
    private transient float mTemperatureU23;
    private transient float mTemperatureL21;
    private transient float mTemperatureL22;
    private transient float mTemperatureL23;
    private transient int mCountU2;
    private transient int mCountL2;

    /**
     * Circuit 3 copies, used when Control3WayValve3 is 1, with U31 newest and U33 oldest.
     */
    private ControllerDisplayProperty mUpperTemperature3;
    private ControllerDisplayProperty mLowerTemperature3;
    private ControllerDisplayProperty mVariableDesignTemperature3;
    private ControllerDisplayProperty mMixingValve3;
    private transient FluidElement mComponentLower3;
    private transient FluidElement mComponentUpper3;
    private transient boolean mUseFixTemperature3;
    private transient float mFixDesignTemperature3;
    private transient float mTemperatureOffset3;
    private transient boolean mRelaxationU3;
    private transient boolean mRelaxationL3;
    private transient float mTemperatureU31;
    private transient float mTemperatureU32;
    private transient float mTemperatureU33;
    private transient float mTemperatureL31;
    private transient float mTemperatureL32;
    private transient float mTemperatureL33;
    private transient int mCountU3;
    private transient int mCountL3;

    
    /**
     * Flowrate setpoints and the controlled flowrates they drive. A controlled flowrate is written
     * only when it and its setting are both connected. Circuits 1 to 3 get their setting while
     * their pump state is 1 and 0 otherwise, and the second-switch pair copies its setting each
     * step.
     */
    private ControllerDisplayProperty mFlowrateSetting;
    private ControllerDisplayProperty mControlledFlowrate;
    private ControllerDisplayProperty mFlowrateSetting1;
    private ControllerDisplayProperty mControlledFlowrate1;
    private ControllerDisplayProperty mFlowrateSetting2;
    private ControllerDisplayProperty mControlledFlowrate2;
    private ControllerDisplayProperty mFlowrateSetting3;
    private ControllerDisplayProperty mControlledFlowrate3;
    
    /**
     * Valve enable flags, read as ints in build() and held as floats; only the value 1 switches a
     * valve on.
     */
    float mControl3WayValve;
    float mControl3WayValve2;
    float mControl3WayValve3;
    /**
     * Value 1 enables the third circuit; it is read both in the constructor and in build().
     */
    float mnbrheatingloop;
    
    // Inputs
    private ControllerDisplayProperty mTemperatureEnable = new ControllerDisplayProperty(this,"LayerTemperatureEnable","°C", true, true, true);
    /**
     * Circuit 1 compares the enable level while the heater was off last step and this disable
     * level while it was on. The enable and disable levels of circuits 2 and 3 are required by
     * build() whenever ControlCombinationRC is nonzero, and those of circuit 3 only with
     * NbrHeatingLoop 1.
     */
    private ControllerDisplayProperty mTemperatureDisable = new ControllerDisplayProperty(this,"LayerTemperatureDisable","°C", true, true, true);
    /**
     * Base reading for circuit 1 when DesignTemperatureDefinitionRC1 is 0: the on threshold is
     * this value plus HysteresisOn1 and the off threshold this value plus HysteresisOff1.
     */
    private ControllerDisplayProperty mTemperatureSensorRC1 = new ControllerDisplayProperty(this,"TemperatureSensorRC1","°C", true, true, false);
    private ControllerDisplayProperty mTemperatureEnable2 = new ControllerDisplayProperty(this,"LayerTemperatureEnable2","°C", true, true, false);
    private ControllerDisplayProperty mTemperatureDisable2 = new ControllerDisplayProperty(this,"LayerTemperatureDisable2","°C", true, true, false);
    private ControllerDisplayProperty mTemperatureSensorRC2 = new ControllerDisplayProperty(this,"TemperatureSensorRC2","°C", true, true, false);
    private ControllerDisplayProperty mTemperatureEnable3 = new ControllerDisplayProperty(this,"LayerTemperatureEnable3","°C", true, true, false);
    private ControllerDisplayProperty mTemperatureDisable3 = new ControllerDisplayProperty(this,"LayerTemperatureDisable3","°C", true, true, false);
    private ControllerDisplayProperty mTemperatureSensorRC3 = new ControllerDisplayProperty(this,"TemperatureSensorRC3","°C", true, true, false);
    /**
     * Boiler-loop flow in l/h and boiler inlet temperature. Both must be connected when the burner
     * power output is connected, since the power is computed from them.
     */
    private ControllerDisplayProperty mFlowRateBoilerLoop = new ControllerDisplayProperty(this,"FlowRateBoilerLoop","l/h", true, true, false);
    private ControllerDisplayProperty mInputTempBoiler = new ControllerDisplayProperty(this,"InputTempBoiler","°C", true, true, false);
    private ControllerDisplayProperty mStatusHeater;
    private ControllerDisplayProperty mStatusSwitch;

    
    // Parameters
    private transient int   mDesignTemperatureDefinitionRC1;
    /**
     * Per-circuit threshold source: 0 uses the RC sensor plus hysteresis, any other value uses the
     * fixed tank on and off temperatures.
     */
    private transient int   mDesignTemperatureDefinitionRC2;
    private transient int   mDesignTemperatureDefinitionRC3;
    /**
     * 0 runs circuit 1 alone; a nonzero value adds circuit 2, and circuit 3 when NbrHeatingLoop is
     * 1. The multi-circuit outputs are written only when it is exactly 1.
     */
    private transient int   mControlCombinationRC;
    /**
     * Fixed on and off thresholds per circuit, used when that circuit's definition is nonzero.
     */
    private transient float mTemperatureTankOn1;
    private transient float mTemperatureTankOff1;
    private transient float mTemperatureTankOn2;
    private transient float mTemperatureTankOff2;
    private transient float mTemperatureTankOn3;
    private transient float mTemperatureTankOff3;
    /**
     * Offsets added to the RC sensor reading to form the on and off thresholds in sensor mode;
     * e.g. reading 45 with HysteresisOn 5 gives an on threshold of 50.
     */
    private transient float mHysteresisOn1;
    private transient float mHysteresisOff1;
    private transient float mHysteresisOn2;
    private transient float mHysteresisOff2;
    private transient float mHysteresisOn3;
    private transient float mHysteresisOff3;
    /**
     * Read with getInt. The value 1, together with a boiler request, sets the flag passed as
     * setState's second argument for several timer-driven outputs.
     */
    private transient float mIgnoreTimer;
    /**
     * Minimum on and off durations, cast to int when the timers are built, so 90.7 becomes 90.
     */
    private transient float mMinimumOperationTime;
    private transient float mMinimumStopTime;
     
    // Utilities
    float mLinkedToBurner2; 
    float mLinkedToBurner3;
    /**
     * mTimerBoiler drives the heater and switch outputs (and the feed pump when
     * ControlCombinationRC is 0). mTimerBoiler1 drives the feed pump in multi-circuit mode, and
     * mTimerBoiler2 and mTimerBoiler3 drive the linked circuit 2 and 3 pumps. build() recreates
     * all four.
     */
    private transient MinOnOffDurationTimer mTimerBoiler;
    private transient MinOnOffDurationTimer mTimerBoiler1;
    private transient MinOnOffDurationTimer mTimerBoiler2;
    private transient MinOnOffDurationTimer mTimerBoiler3;
     
    /**
     * Renames inherited outputs 1 and 2 and creates outputs 3 to 9 and all per-circuit display
     * properties, so every property exists before the first build(). NbrHeatingLoop and the burner
     * links are read here as well as in build().
     */
    public CompoundController()
    {
        super("","","Compound");
        mOutput1.setName("StatusHeater");
        // Output 5 carries the computed burner power in W; build() makes the boiler-loop inputs
        // mandatory once it is connected.
        mOutput5 = new ControllerDisplayProperty(this,"ControlledBurnerPower","W", false, true, false);
        mOutput2.setName("StatusSwitch");
        // Outputs 3, 4 and 6 carry the feed pump state and the circuit 2 and 3 pump states.
        mOutput3 = new ControllerDisplayProperty(this,"StatusFeedWaterPump1","", false, false, false);
        mOutput4 = new ControllerDisplayProperty(this,"StatusHeatingLoopPump2","", false, false, false);
        mOutput6 = new ControllerDisplayProperty(this,"StatusHeatingLoopPump3","", false, false, false);
        mnbrheatingloop = getInt("NbrHeatingLoop");
        mLinkedToBurner2 = getInt("LinkedToBurner2");
        mLinkedToBurner3 = getInt("LinkedToBurner3");
        
        mUpperTemperature = new ControllerDisplayProperty(this,"UpperTemperatureLevel","°C", true, true, false);
        mLowerTemperature = new ControllerDisplayProperty(this,"LowerTemperatureLevel","°C", true, true, false);
        mVariableDesignTemperature = new ControllerDisplayProperty(this,"VariableDesignTemperature","°C", true, true, false);
        // Outputs 7, 8 and 9 carry the three mixing-valve positions, each clamped to the range 0
        // to 1.
        mOutput7 = new ControllerDisplayProperty(this,"MixingValve","" , false, false, false);
 
        mUpperTemperature2 = new ControllerDisplayProperty(this,"UpperTemperatureLevel2","°C", true, true, false);
        mLowerTemperature2 = new ControllerDisplayProperty(this,"LowerTemperatureLevel2","°C", true, true, false);
        mVariableDesignTemperature2 = new ControllerDisplayProperty(this,"VariableDesignTemperature2","°C", true, true, false);
        mOutput8 = new ControllerDisplayProperty(this,"MixingValve2","" , false, false, false);
 
        mUpperTemperature3 = new ControllerDisplayProperty(this,"UpperTemperatureLevel3","°C", true, true, false);
        mLowerTemperature3 = new ControllerDisplayProperty(this,"LowerTemperatureLevel3","°C", true, true, false);
        mVariableDesignTemperature3 = new ControllerDisplayProperty(this,"VariableDesignTemperature3","°C", true, true, false);
        mOutput9 = new ControllerDisplayProperty(this,"MixingValve3","" , false, false, false);
 

        // Flowrate properties; readObject recreates four of them with these same arguments when
        // deserialization leaves them null.
        mFlowrateSetting = new ControllerDisplayProperty(this,"FlowrateSetting2ndSwitch","l/h", true, true, false);
        mFlowrateSetting1 = new ControllerDisplayProperty(this,"FlowrateSetting1","l/h", true, true, false);
        mFlowrateSetting2 = new ControllerDisplayProperty(this,"FlowrateSetting2","l/h", true, true, false);
        mFlowrateSetting3 = new ControllerDisplayProperty(this,"FlowrateSetting3","l/h", true, true, false);
        mControlledFlowrate = new ControllerDisplayProperty(this,"ControlledFlowrate2ndSwitch","l/h", false, true, false);
        mControlledFlowrate1 = new ControllerDisplayProperty(this,"ControlledFlowrate1","l/h", false, true, false);
        mControlledFlowrate2 = new ControllerDisplayProperty(this,"ControlledFlowrate2","l/h", false, true, false);
        mControlledFlowrate3 = new ControllerDisplayProperty(this,"ControlledFlowrate3","l/h", false, true, false);
        
    }

    /**
     * Loads every parameter into the transient fields, creates the timers and then validates
     * connections. Each required input that is not connected throws ValidationUserException with
     * code 4 and the property's name, before any valve component is resolved.
     */
    public void build() throws ValidationUserException
    {
        super.build();
        mControlCombinationRC = getInt("ControlCombinationRC");
        mDesignTemperatureDefinitionRC1 = getInt("DesignTemperatureDefinitionRC1");
        mTemperatureTankOn1 = getFloatBaseUnit("TemperatureTankOn1");
        mTemperatureTankOff1 = getFloatBaseUnit("TemperatureTankOff1");
        mHysteresisOn1 = getFloatBaseUnit("HysteresisOn1");
        mHysteresisOff1 = getFloatBaseUnit("HysteresisOff1");
        mDesignTemperatureDefinitionRC2 = getInt("DesignTemperatureDefinitionRC2");
        mTemperatureTankOn2 = getFloatBaseUnit("TemperatureTankOn2");
        mTemperatureTankOff2 = getFloatBaseUnit("TemperatureTankOff2");
        mHysteresisOn2 = getFloatBaseUnit("HysteresisOn2");
        mHysteresisOff2 = getFloatBaseUnit("HysteresisOff2");
        mDesignTemperatureDefinitionRC3 = getInt("DesignTemperatureDefinitionRC3");
        mTemperatureTankOn3 = getFloatBaseUnit("TemperatureTankOn3");
        mTemperatureTankOff3 = getFloatBaseUnit("TemperatureTankOff3");
        mHysteresisOn3 = getFloatBaseUnit("HysteresisOn3");
        mHysteresisOff3 = getFloatBaseUnit("HysteresisOff3");
        // Read with getInt, so only a whole value can equal 1 in the timer-ignore test.
        mIgnoreTimer = getInt("IgnoreTimer");
        mMinimumOperationTime = getFloatBaseUnit("MinimumOperationTime");
        mMinimumStopTime= getFloatBaseUnit("MinimumStopTime");
        // Timers are created anew on each build(), so any on/off history from an earlier run is
        // dropped.
        mTimerBoiler=new MinOnOffDurationTimer((int)mMinimumOperationTime,(int)mMinimumStopTime);
        mTimerBoiler1=new MinOnOffDurationTimer((int)mMinimumOperationTime,(int)mMinimumStopTime);
        mTimerBoiler2=new MinOnOffDurationTimer((int)mMinimumOperationTime,(int)mMinimumStopTime);
        mTimerBoiler3=new MinOnOffDurationTimer((int)mMinimumOperationTime,(int)mMinimumStopTime);
        // Read again so that a change to NbrHeatingLoop after construction takes effect.
        mnbrheatingloop = getInt("NbrHeatingLoop");
        mControl3WayValve =  getInt("Control3WayValve");
        mControl3WayValve2 =  getInt("Control3WayValve2");        
        mControl3WayValve3 =  getInt("Control3WayValve3");        
        mLinkedToBurner2 = getInt("LinkedToBurner2");
        mLinkedToBurner3 = getInt("LinkedToBurner3");
          
        // Definition 0 means the threshold is the RC sensor reading plus the hysteresis, so that
        // sensor must be connected for each circuit in use. Any other value uses the fixed tank
        // temperatures.
        if(mDesignTemperatureDefinitionRC1 == 0)
        {
            // Circuit 1 always runs, so its sensor check does not depend on ControlCombinationRC.
            if(mTemperatureSensorRC1.getDisplayProperty() == null)
            throw new ValidationUserException(4, this.toString(),mTemperatureSensorRC1.toString());
        }
        // Circuit 2 thresholds read this sensor only in multi-circuit mode, so it is checked only
        // then.
        if(mControlCombinationRC != 0 && mDesignTemperatureDefinitionRC2 == 0)
        {
            if(mTemperatureSensorRC2.getDisplayProperty() == null)
            throw new ValidationUserException(4, this.toString(),mTemperatureSensorRC2.toString());
        }
        // Circuit 3 also needs NbrHeatingLoop 1, the same conditions under which
        // initialiseTimestep reads this sensor.
        if(mControlCombinationRC != 0 && mnbrheatingloop == 1 && mDesignTemperatureDefinitionRC3 == 0)
        {
            if(mTemperatureSensorRC3.getDisplayProperty() == null)
            throw new ValidationUserException(4, this.toString(),mTemperatureSensorRC3.toString());
        }
                
        if(mControlCombinationRC != 0)
        {
            // Both layer levels of circuit 2 are read by the hysteresis blocks, so both must be
            // connected.
            if(mTemperatureEnable2.getDisplayProperty()== null)
                throw new ValidationUserException(4, this.toString(), mTemperatureEnable2.toString());
            if(mTemperatureDisable2.getDisplayProperty()== null)
                throw new ValidationUserException(4, this.toString(), mTemperatureDisable2.toString());

            // Circuit 3 layer levels are required only when the third circuit is enabled.
            if(mnbrheatingloop == 1)
            {
                if(mTemperatureEnable3.getDisplayProperty()== null)
                    throw new ValidationUserException(4, this.toString(), mTemperatureEnable3.toString());
                if(mTemperatureDisable3.getDisplayProperty()== null)
                    throw new ValidationUserException(4, this.toString(), mTemperatureDisable3.toString());
             }

            // Valve design-temperature flags, one per circuit. 0 selects the variable design
            // temperature, which must then be connected.
            float  droffset = getInt("DesignTemperatureDefinition");
            float  droffset2 = getInt("DesignTemperatureDefinition20");
            float  droffset3 = getInt("DesignTemperatureDefinition3");
            
            // Valve 1 checks here run only in multi-circuit mode; the block after the burner check
            // repeats the level checks for every mode.
            if(mControl3WayValve ==1)
            {
                if(mLowerTemperature.getDisplayProperty()== null)
                    throw new ValidationUserException(4, this.toString(), mLowerTemperature.toString());
                if(mUpperTemperature.getDisplayProperty()== null)
                    throw new ValidationUserException(4, this.toString(), mUpperTemperature.toString());
                if(droffset == 0)
                {
                    if(mVariableDesignTemperature.getDisplayProperty()== null)
                        throw new ValidationUserException(4, this.toString(), mVariableDesignTemperature.toString());
                }
            }
        
            if(mControl3WayValve2 ==1)
            {
                if(mLowerTemperature2.getDisplayProperty()== null)
                    throw new ValidationUserException(4, this.toString(), mLowerTemperature2.toString());
                if(mUpperTemperature2.getDisplayProperty()== null)
                    throw new ValidationUserException(4, this.toString(), mUpperTemperature2.toString());
                if(droffset2 == 0)
                {
                    if(mVariableDesignTemperature2.getDisplayProperty()== null)
                        throw new ValidationUserException(4, this.toString(), mVariableDesignTemperature2.toString());
                }
            }
            if(mControl3WayValve3 ==1)
            {
                if(mLowerTemperature3.getDisplayProperty()== null)
                    throw new ValidationUserException(4, this.toString(), mLowerTemperature3.toString());
                if(mUpperTemperature3.getDisplayProperty()== null)
                    throw new ValidationUserException(4, this.toString(), mUpperTemperature3.toString());
                if(droffset3 == 0)
                {
                    if(mVariableDesignTemperature3.getDisplayProperty()== null)
                        throw new ValidationUserException(4, this.toString(), mVariableDesignTemperature3.toString());
                }
            }
        }

        // The burner power formula reads the loop flow and the inlet temperature, so connecting
        // output 5 makes both mandatory.
        if(mOutput5.getDisplayProperty()!= null)
         {
            if(mFlowRateBoilerLoop.getDisplayProperty()== null)
                   throw new ValidationUserException(4, this.toString(), mFlowRateBoilerLoop.toString());
            
            if(mInputTempBoiler.getDisplayProperty()== null)
                   throw new ValidationUserException(4, this.toString(), mInputTempBoiler.toString());

         }

        // Valve 1 setup runs in every mode. The level checks are repeated because the ones above
        // ran only when ControlCombinationRC is nonzero.
        if(mControl3WayValve ==1)
        {
            if(mLowerTemperature.getDisplayProperty()== null)
                throw new ValidationUserException(4, this.toString(), mLowerTemperature.toString());
            if(mUpperTemperature.getDisplayProperty()== null)
                throw new ValidationUserException(4, this.toString(), mUpperTemperature.toString());
            // The fixed temperature is used when the flag is set or when no variable design sensor
            // is connected, so the variable read in initialiseTimestep only happens with a
            // connected sensor.
            mUseFixTemperature = getBoolean("DesignTemperatureDefinition") || mVariableDesignTemperature.getDisplayProperty() == null;
            mFixDesignTemperature = getFloatBaseUnit("FixDesignTemperature");
            // Element 0 of the GUI element behind each level sensor is the component whose flow
            // rate gates relaxation tracking.
            mComponentLower = ((FluidLoopVariantElement)mLowerTemperature.getDisplayProperty().getGuiElement()).getFluidElement()[0];
            mComponentUpper = ((FluidLoopVariantElement)mUpperTemperature.getDisplayProperty().getGuiElement()).getFluidElement()[0];
            mTemperatureOffset = getFloatBaseUnit("TemperatureOffset");
            // Clearing the flags and counts makes tracking start again on the first step with
            // flow.
            mRelaxationU = false;
            mRelaxationL = false;
            mCountU = 0;
            mCountL = 0;
        }
        // Circuit 2 valve setup with the 2-suffixed parameters; its flag is named
        // DesignTemperatureDefinition20.
        if(mControl3WayValve2 ==1)
        {    
            mUseFixTemperature2 = getBoolean("DesignTemperatureDefinition20") || mVariableDesignTemperature2.getDisplayProperty() == null;
            mFixDesignTemperature2 = getFloatBaseUnit("FixDesignTemperature2");
            mComponentLower2 = ((FluidLoopVariantElement)mLowerTemperature2.getDisplayProperty().getGuiElement()).getFluidElement()[0];
            mComponentUpper2 = ((FluidLoopVariantElement)mUpperTemperature2.getDisplayProperty().getGuiElement()).getFluidElement()[0];
            mTemperatureOffset2 = getFloatBaseUnit("TemperatureOffset2");
            mRelaxationU2 = false;
            mRelaxationL2 = false;
            mCountU2 = 0;
            mCountL2 = 0;
        }
        // Circuit 3 valve setup with the 3-suffixed parameters.
        if(mControl3WayValve3 ==1)
        {    
            mUseFixTemperature3 = getBoolean("DesignTemperatureDefinition3") || mVariableDesignTemperature3.getDisplayProperty() == null;
            mFixDesignTemperature3 = getFloatBaseUnit("FixDesignTemperature3");
            mComponentLower3 = ((FluidLoopVariantElement)mLowerTemperature3.getDisplayProperty().getGuiElement()).getFluidElement()[0];
            mComponentUpper3 = ((FluidLoopVariantElement)mUpperTemperature3.getDisplayProperty().getGuiElement()).getFluidElement()[0];
            mTemperatureOffset3 = getFloatBaseUnit("TemperatureOffset3");
            mRelaxationU3 = false;
            mRelaxationL3 = false;
            mCountU3 = 0;
            mCountL3 = 0;
        }
    }
    
    /**
     * Runs once per simulation step and depends on the fields set by build(). The order matters:
     * timers get the time first, then pump states are decided, then burner power uses those pump
     * states, and outputs are written last.
     */
    public void initialiseTimestep()
    {
        // All four timers get the same second of the year before any input is set, so their
        // minimum durations are measured against one clock.
        int simulationTime = SimulationTime.getSecondOfYear();
        mTimerBoiler.setSimulationTime(simulationTime);
        mTimerBoiler1.setSimulationTime(simulationTime);
        mTimerBoiler2.setSimulationTime(simulationTime);
        mTimerBoiler3.setSimulationTime(simulationTime);

        // Pump states start at 0 each step. A circuit whose block does not run stays off, adds
        // nothing to the timer sums and contributes 0 to the burner target.
        float pumpstate1 = 0;
        float statuspumpstate2 = 0;
        float statuspumpstate3 = 0;
        float controlledBurnerPower = 0;
        // Set only by the circuit 2 and 3 blocks, and each block that runs overwrites it, so the
        // last one decides. With ControlCombinationRC 0 it stays 0 and the timer-ignore flag stays
        // false.
        int boilerRequest = 0;
        

       // The second-switch controlled flowrate copies its setting every step while both are
       // connected.
       if(mFlowrateSetting.getDisplayProperty() != null && mControlledFlowrate.getDisplayProperty() != null)
           {
                if(mOutput1 == null)
                    mControlledFlowrate.getDisplayProperty().setFloatBaseUnit(0);
              else
                mControlledFlowrate.getDisplayProperty().setFloatBaseUnit(mFlowrateSetting.getDisplayProperty().getFloatBaseUnit());
           }
       
       
       if(mControlCombinationRC != 0)
       {
           // Unlinked circuit 2 keeps its own hysteresis, based on output 4's value from the
           // previous step.
           if(mLinkedToBurner2 == 0)
           {
               float controlstatondHeatingRC2;
               float controlstatoffHeatingRC2;

               // Example: sensor 45 with HysteresisOn2 5 and HysteresisOff2 10 gives an on
               // threshold of 50 and an off threshold of 55.
               if(mDesignTemperatureDefinitionRC2 == 0)
               {
                   controlstatondHeatingRC2 =  mTemperatureSensorRC2.getDisplayProperty().getFloatBaseUnit() + mHysteresisOn2;
                   controlstatoffHeatingRC2 =  mTemperatureSensorRC2.getDisplayProperty().getFloatBaseUnit() + mHysteresisOff2;
               }
               else
               {
                   controlstatondHeatingRC2 = mTemperatureTankOn2;
                   controlstatoffHeatingRC2 = mTemperatureTankOff2;
               }
              

               // Pump was off, or output 4 is not connected: it turns on when the enable level is
               // below the on threshold, so 48 against 50 gives 1.
               if(mOutput4.getDisplayProperty() == null || mOutput4.getDisplayProperty().getPreviousFloatBaseUnit() == 0)
               {
                   statuspumpstate2 = mTemperatureEnable2.getDisplayProperty().getFloatBaseUnit() < controlstatondHeatingRC2 ? 1 : 0;
                   if(mFlowrateSetting2.getDisplayProperty() != null && mControlledFlowrate2.getDisplayProperty() != null)
                   mControlledFlowrate2.getDisplayProperty().setFloatBaseUnit(statuspumpstate2 == 1 ? mFlowrateSetting2.getDisplayProperty().getFloatBaseUnit() : 0);
                   // The boiler request uses the on threshold in both branches, whatever the pump
                   // decision.
                   boilerRequest = mTemperatureEnable2.getDisplayProperty().getFloatBaseUnit() < controlstatondHeatingRC2 ? 1 : 0;
               }
               else 
               {
                   // Pump was on: it stays on until the enable level exceeds the off threshold.
                   // With threshold 55, a reading of 54 keeps 1 and 56 gives 0.
                   statuspumpstate2 = mTemperatureEnable2.getDisplayProperty().getFloatBaseUnit() > controlstatoffHeatingRC2 ? 0 : 1;
                   if(mFlowrateSetting2.getDisplayProperty() != null && mControlledFlowrate2.getDisplayProperty() != null)
                   mControlledFlowrate2.getDisplayProperty().setFloatBaseUnit(statuspumpstate2 == 1 ? mFlowrateSetting2.getDisplayProperty().getFloatBaseUnit() : 0);
                   boilerRequest = mTemperatureEnable2.getDisplayProperty().getFloatBaseUnit() < controlstatondHeatingRC2 ? 1 : 0;
               }
           }
       }
              
       // Like circuit 2, this runs only when ControlCombinationRC is nonzero. It also needs
       // NbrHeatingLoop 1 and circuit 3 not linked to the burner.
       if(mControlCombinationRC != 0 && mnbrheatingloop == 1 && mLinkedToBurner3 == 0)
       {
           float controlstatondHeatingRC3;
           float controlstatoffHeatingRC3;

           // Circuit 3 thresholds follow the circuit 2 rules with the 3-suffixed parameters.
           if(mDesignTemperatureDefinitionRC3 == 0)
           {
               controlstatondHeatingRC3 =  mTemperatureSensorRC3.getDisplayProperty().getFloatBaseUnit() + mHysteresisOn3;
               controlstatoffHeatingRC3 =  mTemperatureSensorRC3.getDisplayProperty().getFloatBaseUnit() + mHysteresisOff3;
           }
           else
           {
               controlstatondHeatingRC3 = mTemperatureTankOn3;
               controlstatoffHeatingRC3 = mTemperatureTankOff3;
           }
          

           // Output 6's previous value selects between the on test and the off test, as output 4
           // does for circuit 2.
           if(mOutput6.getDisplayProperty().getPreviousFloatBaseUnit() == 0)
           {
               statuspumpstate3 = mTemperatureEnable3.getDisplayProperty().getFloatBaseUnit() < controlstatondHeatingRC3 ? 1 : 0;
               if(mFlowrateSetting3.getDisplayProperty() != null && mControlledFlowrate3.getDisplayProperty() != null)
               mControlledFlowrate3.getDisplayProperty().setFloatBaseUnit(statuspumpstate3 == 1 ? mFlowrateSetting3.getDisplayProperty().getFloatBaseUnit() : 0);
               boilerRequest = mTemperatureEnable3.getDisplayProperty().getFloatBaseUnit() < controlstatondHeatingRC3 ? 1 : 0;
           }
           else 
           {
               // On branch: the pump stays on until the enable level exceeds the off threshold.
               statuspumpstate3 = mTemperatureEnable3.getDisplayProperty().getFloatBaseUnit() > controlstatoffHeatingRC3 ? 0 : 1;
               if(mFlowrateSetting3.getDisplayProperty() != null && mControlledFlowrate3.getDisplayProperty() != null)
               mControlledFlowrate3.getDisplayProperty().setFloatBaseUnit(statuspumpstate3 == 1 ? mFlowrateSetting3.getDisplayProperty().getFloatBaseUnit() : 0);
               boilerRequest = mTemperatureEnable3.getDisplayProperty().getFloatBaseUnit() < controlstatondHeatingRC3 ? 1 : 0;
           }
       }
       
        // Circuit 1 switching depends on the heater output's previous value. Off compares the
        // enable level with the on threshold; on compares the disable level with the off
        // threshold.
        if(mOutput1.getDisplayProperty().getPreviousFloatBaseUnit() == 0)
       {
           float controlstatondRC1;

            if(mDesignTemperatureDefinitionRC1 == 0)
            {
                // Example: sensor 50 and HysteresisOn1 5 give 55, so an enable level of 52 sets
                // pumpstate1 to 1.
                controlstatondRC1 =  mTemperatureSensorRC1.getDisplayProperty().getFloatBaseUnit() + mHysteresisOn1;
            }
            else
            {
                controlstatondRC1 = mTemperatureTankOn1;
            }
           
           pumpstate1 = mTemperatureEnable.getDisplayProperty().getFloatBaseUnit() < controlstatondRC1 ? 1 : 0;
           // Linked circuits are decided only here and in the matching branch below, so they
           // switch with the heater's previous state rather than with their own output.
           if(mControlCombinationRC != 0)
           {
               if(mLinkedToBurner2 == 1)
               {
                    float controlstatondHeatingRC2;

                    if(mDesignTemperatureDefinitionRC2 == 0)
                    {
                        controlstatondHeatingRC2 =  mTemperatureSensorRC2.getDisplayProperty().getFloatBaseUnit() + mHysteresisOn2;
                    }
                    else
                    {
                        controlstatondHeatingRC2 = mTemperatureTankOn2;
                    }

                    // Linked circuit 2 turns on when its enable level is below its on threshold.
                    statuspumpstate2 = mTemperatureEnable2.getDisplayProperty().getFloatBaseUnit() < controlstatondHeatingRC2 ? 1 : 0;
                    if(mFlowrateSetting2.getDisplayProperty() != null && mControlledFlowrate2.getDisplayProperty() != null)
                    mControlledFlowrate2.getDisplayProperty().setFloatBaseUnit(statuspumpstate2 == 1 ? mFlowrateSetting2.getDisplayProperty().getFloatBaseUnit() : 0);
                    boilerRequest = mTemperatureEnable2.getDisplayProperty().getFloatBaseUnit() < controlstatondHeatingRC2 ? 1 : 0;
               }
              
               // Linked circuit 3 is considered only when the third circuit is enabled.
               if(mnbrheatingloop == 1)
               {
                   if(mLinkedToBurner3 == 1)
                   {
                        float controlstatondHeatingRC3;

                        if(mDesignTemperatureDefinitionRC3 == 0)
                        {
                            controlstatondHeatingRC3 =  mTemperatureSensorRC3.getDisplayProperty().getFloatBaseUnit() + mHysteresisOn3;
                        }
                        else
                        {
                            controlstatondHeatingRC3 = mTemperatureTankOn3;
                        }

                        statuspumpstate3 = mTemperatureEnable3.getDisplayProperty().getFloatBaseUnit() < controlstatondHeatingRC3 ? 1 : 0;
                        if(mFlowrateSetting3.getDisplayProperty() != null && mControlledFlowrate3.getDisplayProperty() != null)
                        mControlledFlowrate3.getDisplayProperty().setFloatBaseUnit(statuspumpstate3 == 1 ? mFlowrateSetting3.getDisplayProperty().getFloatBaseUnit() : 0);
                        boilerRequest = mTemperatureEnable3.getDisplayProperty().getFloatBaseUnit() < controlstatondHeatingRC3 ? 1 : 0;
                   }
               }
           } 
       }
       else 
       {
           // Heater was on: each circuit now compares against its off threshold.
           float controlstatoffRC1;
           float controlstatoffHeatingRC2;
           float controlstatoffHeatingRC3;
           
           if(mDesignTemperatureDefinitionRC1 == 0)
           {
               controlstatoffRC1 =  mTemperatureSensorRC1.getDisplayProperty().getFloatBaseUnit() + mHysteresisOff1;
           }
           else
           {
               controlstatoffRC1 = mTemperatureTankOff1;
           }
           
           // The heater stays on while the disable level is below the off threshold; with tank off
           // 60, a level of 58 gives 1 and 61 gives 0.
           pumpstate1 = mTemperatureDisable.getDisplayProperty().getFloatBaseUnit() < controlstatoffRC1 ? 1 : 0;
           if(mControlCombinationRC != 0)
           {
               // Both off thresholds are computed whenever ControlCombinationRC is nonzero, even
               // if circuit 3 is unused. mTemperatureSensorRC3 is read only when NbrHeatingLoop is
               // 1, the case in which build() requires it in sensor mode.
               if(mDesignTemperatureDefinitionRC2 == 0)
               {
                   controlstatoffHeatingRC2 =  mTemperatureSensorRC2.getDisplayProperty().getFloatBaseUnit() + mHysteresisOff2;
               }
               else
               {
                   controlstatoffHeatingRC2 = mTemperatureTankOff2;
               }

               if(mnbrheatingloop == 1 && mDesignTemperatureDefinitionRC3 == 0)
               {
                   controlstatoffHeatingRC3 =  mTemperatureSensorRC3.getDisplayProperty().getFloatBaseUnit() + mHysteresisOff3;
               }
               else
               {
                   controlstatoffHeatingRC3 = mTemperatureTankOff3;
               }

               if(mLinkedToBurner2 == 1)  //on utilise cette pompe pour 2e echangeurs
               {
                    // Linked circuit 2 decides its pump from the disable level against the off
                    // threshold, while its boiler request compares the enable level with that same
                    // threshold.
                    statuspumpstate2 = mTemperatureDisable2.getDisplayProperty().getFloatBaseUnit() < controlstatoffHeatingRC2 ? 1 : 0;
                    if(mFlowrateSetting2.getDisplayProperty() != null && mControlledFlowrate2.getDisplayProperty() != null)
                    mControlledFlowrate2.getDisplayProperty().setFloatBaseUnit(statuspumpstate2 == 1 ? mFlowrateSetting2.getDisplayProperty().getFloatBaseUnit() : 0);
                    boilerRequest = mTemperatureEnable2.getDisplayProperty().getFloatBaseUnit() < controlstatoffHeatingRC2 ? 1 : 0;
               }

               if(mnbrheatingloop == 1)
               {
                    if(mLinkedToBurner3 == 1)  //on utilise cette pompe pour 3e echangeurs
                    {
                         // Linked circuit 3 follows the same off-threshold rule with its own
                         // levels.
                         statuspumpstate3 = mTemperatureDisable3.getDisplayProperty().getFloatBaseUnit() < controlstatoffHeatingRC3 ? 1 : 0;
                         if(mFlowrateSetting3.getDisplayProperty() != null && mControlledFlowrate3.getDisplayProperty() != null)
                         mControlledFlowrate3.getDisplayProperty().setFloatBaseUnit(statuspumpstate3 == 1 ? mFlowrateSetting3.getDisplayProperty().getFloatBaseUnit() : 0);
                         boilerRequest = mTemperatureEnable3.getDisplayProperty().getFloatBaseUnit() < controlstatoffHeatingRC3 ? 1 : 0;
                    }
               }
           }
       }
       
       // Flowrate 1 follows pumpstate1 alone, in every mode.
       if(mFlowrateSetting1.getDisplayProperty() != null && mControlledFlowrate1.getDisplayProperty() != null)
       {
           mControlledFlowrate1.getDisplayProperty().setFloatBaseUnit(pumpstate1 == 1 ? mFlowrateSetting1.getDisplayProperty().getFloatBaseUnit() : 0);
       }
       
       // Burner power is computed only when output 5 is connected.
       if(mOutput5.getDisplayProperty() != null)
       {
            float intempBoiler = mInputTempBoiler.getDisplayProperty().getFloatBaseUnit();
            float controlstatondRC1 = 0;

            // Only pumps that are on contribute a target; a circuit that is off keeps 0 and drops
            // out of the maximum below.
            if(pumpstate1 ==1)
            {
                if(mDesignTemperatureDefinitionRC1 == 0)
                {
                    // The circuit 1 target is its off threshold: sensor plus HysteresisOff1, or
                    // TemperatureTankOff1.
                    controlstatondRC1 =  mTemperatureSensorRC1.getDisplayProperty().getFloatBaseUnit() + mHysteresisOff1;
                }
                else
                {
                    controlstatondRC1 = mTemperatureTankOff1;
                }
            }
            
            float controlstatondHeatingRC2 = 0;
             if(statuspumpstate2 ==1)
            {
                if(mDesignTemperatureDefinitionRC2 == 0)
                {
                    controlstatondHeatingRC2 =  mTemperatureSensorRC2.getDisplayProperty().getFloatBaseUnit() + mHysteresisOff2;
                }
                else
                {
                    controlstatondHeatingRC2 = mTemperatureTankOff2;
                }
            }
             
            float controlstatondHeatingRC3 = 0;
             if(statuspumpstate3 ==1)
            {
                if(mDesignTemperatureDefinitionRC3 == 0)
                {
                    controlstatondHeatingRC3 =  mTemperatureSensorRC3.getDisplayProperty().getFloatBaseUnit() + mHysteresisOff3;
                }
                else
                {
                    controlstatondHeatingRC3 = mTemperatureTankOff3;
                }
            }
              
            // The target is the highest active off threshold. Example: thresholds 60, 55 and 0,
            // inlet 40, flow 1000 and cp 4180 give 1000/3600*4180*(60-40), about 23222.
            float controlstatonBoiler = Math.max(Math.max(controlstatondHeatingRC2,controlstatondHeatingRC3),controlstatondRC1);
            // Heat capacity of the fluid in the inlet sensor's loop, evaluated at the inlet
            // temperature.
            float cp = ((FluidLoopVariantElement) mInputTempBoiler.getDisplayProperty().getGuiElement()).getFluid().getHeatCapacity(intempBoiler);
            controlledBurnerPower = mFlowRateBoilerLoop.getDisplayProperty().getFloatBaseUnit()/3600*cp * (controlstatonBoiler - intempBoiler);
       }
       
       // True only when IgnoreTimer is 1 and a circuit 2 or 3 block requested the boiler this
       // step.
       boolean ignoretimerOnOff = mIgnoreTimer == 1 && boilerRequest == 1;
        
       // In single-circuit mode (ControlCombinationRC 0), the heater, switch and feed pump all
       // follow the one boiler timer. Outputs 4, 6, 8 and 9 are not written in this mode; output 7
       // is written after the valve blocks below.
       if(mControlCombinationRC == 0)
       {
            // With ControlCombinationRC 0, the heater state passes through the minimum on/off
            // timer before reaching any output.
            mTimerBoiler.setInput(pumpstate1);
            // The heater, switch and feed pump get false as the second argument here, while the
            // burner power below gets the ignore flag.
            setState(mOutput1.getDisplayProperty(), false, true, mTimerBoiler.getOutput());
            if(mOutput2 != null && mOutput2.getDisplayProperty() != null)
            setState(mOutput2.getDisplayProperty(), false, true, mTimerBoiler.getOutput());
            if(mOutput3.getDisplayProperty() != null)
            setState(mOutput3.getDisplayProperty(), false, true, mTimerBoiler.getOutput());
            if(mOutput5.getDisplayProperty() != null)
            setState(mOutput5.getDisplayProperty(), ignoretimerOnOff, true, controlledBurnerPower);
       }
      
      // Valve positions stay 0 unless their block below computes them. They are written to outputs
      // 7 to 9 in the ControlCombinationRC 1 branch, and valve 1 to output 7 in mode 0 too.
      float mixingvalveState = 0;
      float mixingvalveState2 = 0;
      float mixingvalveState3 = 0;

      // Valve 1 is computed only while the controller status for the current hour is true;
      // otherwise its position stays 0 for this step.
      if(mControl3WayValve == 1 && getCurrentControllerStatus(SimulationTime.currentHour))
        {
          // temperatureCherry holds the lower level and temperatureSlides the upper level.
          float temperatureCherry = mLowerTemperature.getDisplayProperty().getFloatBaseUnit();
          float temperatureSlides = mUpperTemperature.getDisplayProperty().getFloatBaseUnit();
          // Example: fixed design 40 and offset 2 give 42; with a variable design input of 38 and
          // the same offset the result is 40.
          float temperatureDesign = (mUseFixTemperature ? mFixDesignTemperature : mVariableDesignTemperature.getDisplayProperty().getFloatBaseUnit()) + mTemperatureOffset;
          
          // Relaxation tracking of the upper level runs only while its component has flow.
          if(mComponentUpper.getFlowRate() > 0)
          {
              // A count of 0 means flow has just started or build() has just run, so tracking
              // switches on.
              if(mCountU == 0)
                  mRelaxationU = true;
              
              if(mRelaxationU)
              {
                mTemperatureU3 = mTemperatureU2;
                mTemperatureU2 = mTemperatureU1;
                mTemperatureU1 = temperatureSlides;
                mCountU++;
              
                float factorU = 1;
                // Equal older samples would divide by zero, so the factor stays 1 and cannot end
                // tracking on its own.
                if(mTemperatureU2 != mTemperatureU3)
                    factorU = Math.abs((mTemperatureU1 - mTemperatureU2)/(mTemperatureU2 - mTemperatureU3));
              
                // Tracking ends after more than two samples once the latest change is under 1 and
                // shrinking, or under 0.3 of the previous change. Example: samples 30, 34, 35 give
                // |35-34|/|34-30| = 0.25, which ends it.
                if(mCountU > 2 && ((Math.abs(mTemperatureU1 - mTemperatureU2) < 1 && factorU < 1) || factorU < 0.3))
                    mRelaxationU = false;
              }
          }
          else 
          {
              // No flow resets the count, so the next step with flow starts tracking again; older
              // samples stay in the history until shifted out.
              mCountU = 0;
              mRelaxationU = false;    
          }

          // The lower level is tracked the same way with its own component, flag, count and
          // history.
          if(mComponentLower.getFlowRate() > 0)
          {
              if(mCountL == 0)
                  mRelaxationL = true;
              
              if(mRelaxationL)
              {
                mTemperatureL3 = mTemperatureL2;
                mTemperatureL2 = mTemperatureL1;
                mTemperatureL1 = temperatureCherry;
                mCountL++;
              
                float factorL = 1;
                if(mTemperatureL2 != mTemperatureL3)
                    factorL = Math.abs((mTemperatureL1 - mTemperatureL2)/(mTemperatureL2 - mTemperatureL3));
                
                if(mCountL > 2 && ((Math.abs(mTemperatureL1 - mTemperatureL2) < 1 && factorL < 1) || factorL < 0.3))
                    mRelaxationL = false;
              }
          }
          else 
          {
              mCountL = 0;
              mRelaxationL = false;    
          }          
          
          // Position is (upper - design) / (upper - lower), clamped to 0..1. Equal levels would
          // divide by zero, so they give 1 when the design is below them and 0 otherwise, and both
          // levels below the design give 0. Example: upper 60, lower 30 and design 45 give 0.5,
          // while upper 80, lower 60 and design 50 give 1.5, clamped to 1.
          mixingvalveState =  (temperatureSlides == temperatureCherry ? (temperatureDesign < temperatureSlides ? 1 : 0) : 
              (temperatureSlides < temperatureDesign && temperatureCherry < temperatureDesign ? 0 : Math.max(0,Math.min((temperatureSlides-temperatureDesign)/(temperatureSlides-temperatureCherry),1))));
        }

        // The circuit 3 valve block sits inside this test, which also admits Control3WayValve3
        // alone. Each valve block checks its own flag and getCurrentControllerStatus.
        if(mControl3WayValve2 == 1 || mControl3WayValve3 == 1)
        {
            // Valve 2 repeats the valve 1 logic with the 2-suffixed fields, and its position stays
            // 0 when the controller status for the hour is false.
            if(mControl3WayValve2 == 1 && getCurrentControllerStatus(SimulationTime.currentHour))
              {
                float temperatureCherry = mLowerTemperature2.getDisplayProperty().getFloatBaseUnit();
                float temperatureSlides = mUpperTemperature2.getDisplayProperty().getFloatBaseUnit();
                // The choice between fixed and variable design temperature was made in build()
                // from DesignTemperatureDefinition20 and the sensor's connection.
                float temperatureDesign = (mUseFixTemperature2 ? mFixDesignTemperature2 : mVariableDesignTemperature2.getDisplayProperty().getFloatBaseUnit()) + mTemperatureOffset2;

                if(mComponentUpper2.getFlowRate() > 0)
                {
                    if(mCountU2 == 0)
                        mRelaxationU2 = true;

                    if(mRelaxationU2)
                    {
                      mTemperatureU23 = mTemperatureU22;
                      mTemperatureU22 = mTemperatureU21;
                      mTemperatureU21 = temperatureSlides;
                      mCountU2++;

                      float factorU = 1;
                      if(mTemperatureU22 != mTemperatureU23)
                          factorU = Math.abs((mTemperatureU21 - mTemperatureU22)/(mTemperatureU22 - mTemperatureU23));

                      if(mCountU2 > 2 && ((Math.abs(mTemperatureU21 - mTemperatureU22) < 1 && factorU < 1) || factorU < 0.3))
                          mRelaxationU2 = false;
                    }
                }
                else 
                {
                    mCountU2 = 0;
                    mRelaxationU2 = false;    
                }

                if(mComponentLower2.getFlowRate() > 0)
                {
                    if(mCountL2== 0)
                        mRelaxationL2 = true;

                    if(mRelaxationL2)
                    {
                      mTemperatureL23 = mTemperatureL22;
                      mTemperatureL22 = mTemperatureL21;
                      mTemperatureL21 = temperatureCherry;
                      mCountL2++;

                      float factorL = 1;
                      if(mTemperatureL22 != mTemperatureL23)
                          factorL = Math.abs((mTemperatureL21 - mTemperatureL22)/(mTemperatureL22 - mTemperatureL23));

                      if(mCountL2 > 2 && ((Math.abs(mTemperatureL21 - mTemperatureL22) < 1 && factorL < 1) || factorL < 0.3))
                          mRelaxationL2 = false;
                    }
                }
                else 
                {
                    mCountL2 = 0;
                    mRelaxationL2 = false;    
                }          

                // Same formula as valve 1; e.g. upper 50, lower 20 and design 70 leave both levels
                // below the design, giving 0.
                mixingvalveState2 =  (temperatureSlides == temperatureCherry ? (temperatureDesign < temperatureSlides ? 1 : 0) : 
                    (temperatureSlides < temperatureDesign && temperatureCherry < temperatureDesign ? 0 : Math.max(0,Math.min((temperatureSlides-temperatureDesign)/(temperatureSlides-temperatureCherry),1))));
              }
            
        
            // Valve 3 repeats the same logic with its own relaxation state and components.
            if(mControl3WayValve3 == 1 && getCurrentControllerStatus(SimulationTime.currentHour))
             {
                 float temperatureCherry = mLowerTemperature3.getDisplayProperty().getFloatBaseUnit();
                 float temperatureSlides = mUpperTemperature3.getDisplayProperty().getFloatBaseUnit();
                 float temperatureDesign = (mUseFixTemperature3 ? mFixDesignTemperature3 : mVariableDesignTemperature3.getDisplayProperty().getFloatBaseUnit()) + mTemperatureOffset3;

                 if(mComponentUpper3.getFlowRate() > 0)
                 {
                     if(mCountU3 == 0)
                         mRelaxationU3 = true;

                     if(mRelaxationU3)
                     {
                       mTemperatureU33 = mTemperatureU32;
                       mTemperatureU32 = mTemperatureU31;
                       mTemperatureU31 = temperatureSlides;
                       mCountU3++;

                       float factorU = 1;
                       if(mTemperatureU32 != mTemperatureU33)
                           factorU = Math.abs((mTemperatureU31 - mTemperatureU32)/(mTemperatureU32 - mTemperatureU33));

                       if(mCountU3 > 2 && ((Math.abs(mTemperatureU31 - mTemperatureU32) < 1 && factorU < 1) || factorU < 0.3))
                           mRelaxationU3 = false;
                     }
                 }
                 else 
                 {
                     mCountU3 = 0;
                     mRelaxationU3 = false;    
                 }

                 if(mComponentLower3.getFlowRate() > 0)
                 {
                     if(mCountL3 == 0)
                         mRelaxationL3 = true;

                     if(mRelaxationL3)
                     {
                       mTemperatureL33 = mTemperatureL32;
                       mTemperatureL32 = mTemperatureL31;
                       mTemperatureL31 = temperatureCherry;
                       mCountL3++;

                       float factorL = 1;
                       if(mTemperatureL32 != mTemperatureL33)
                           factorL = Math.abs((mTemperatureL31 - mTemperatureL32)/(mTemperatureL32 - mTemperatureL33));

                       if(mCountL3 > 2 && ((Math.abs(mTemperatureL31 - mTemperatureL32) < 1 && factorL < 1) || factorL < 0.3))
                           mRelaxationL3 = false;
                     }
                 }
                 else 
                 {
                     mCountL3 = 0;
                     mRelaxationL3 = false;    
                 }          

                 // Example: both levels at 55 give 1 with design 50 and 0 with design 60.
                 mixingvalveState3 =  (temperatureSlides == temperatureCherry ? (temperatureDesign < temperatureSlides ? 1 : 0) : 
                     (temperatureSlides < temperatureDesign && temperatureCherry < temperatureDesign ? 0 : Math.max(0,Math.min((temperatureSlides-temperatureDesign)/(temperatureSlides-temperatureCherry),1))));
             }
          
   
        }   

       // With ControlCombinationRC 0, only valve 1 is written, to output 7.
       if(mControlCombinationRC == 0 && mOutput7.getDisplayProperty() != null)
           setState(mOutput7.getDisplayProperty(), true, true, mixingvalveState);

       // Multi-circuit outputs. The four link cases set the shared boiler timer's input to 1 if
       // the heater or any linked circuit pump is on. Example: circuit 2 linked, circuit 3 not,
       // pumpstate1 0 and statuspumpstate2 1 give min(1, 1) = 1.
       if(mControlCombinationRC == 1)
        {
           if(mLinkedToBurner2 == 1 && mLinkedToBurner3 == 1 )
           { 
             // Summing up to three states and clamping with min keeps the timer input at 0 or 1.
             mTimerBoiler.setInput(Math.min(pumpstate1+statuspumpstate2+statuspumpstate3, 1));
             mTimerBoiler1.setInput(pumpstate1);
           }
           
           if(mLinkedToBurner2 == 1 && mLinkedToBurner3 == 0)
           {
             mTimerBoiler.setInput(Math.min(pumpstate1+statuspumpstate2, 1));
             mTimerBoiler1.setInput(pumpstate1);
           }

           if(mLinkedToBurner2 == 0 && mLinkedToBurner3 == 0)
           {
             mTimerBoiler.setInput(Math.min(pumpstate1, 1));
             mTimerBoiler1.setInput(pumpstate1);
           }
          
           if(mLinkedToBurner2 == 0 && mLinkedToBurner3 == 1)
           {
             mTimerBoiler.setInput(Math.min(pumpstate1+statuspumpstate3, 1));
             mTimerBoiler1.setInput(pumpstate1);
           }

           // Heater and switch share the boiler timer's output and, unlike with
           // ControlCombinationRC 0, receive the ignore flag.
           setState(mOutput1.getDisplayProperty(), ignoretimerOnOff, true, mTimerBoiler.getOutput());
           if(mOutput2 != null && mOutput2.getDisplayProperty() != null)
           setState(mOutput2.getDisplayProperty(), ignoretimerOnOff, true, mTimerBoiler.getOutput());
           // The feed pump follows only pumpstate1 through its own timer, independent of the
           // linked circuits.
           if(mOutput3.getDisplayProperty() != null)
           {
               mTimerBoiler1.setInput(pumpstate1);
               setState(mOutput3.getDisplayProperty(), false, true, mTimerBoiler1.getOutput());
           }
          
           // A linked circuit 2 pump passes through its own minimum on/off timer. An unlinked one
           // writes its hysteresis state directly, with true as the second argument.
           if(mLinkedToBurner2 == 1 )
           {
                mTimerBoiler2.setInput(statuspumpstate2);
                if(mOutput4.getDisplayProperty() != null)
                setState(mOutput4.getDisplayProperty(), ignoretimerOnOff, true, mTimerBoiler2.getOutput());
           }
           else 
           {
                if(mOutput4.getDisplayProperty() != null)
                setState(mOutput4.getDisplayProperty(), true, true, statuspumpstate2);
           }
           
           // The circuit 3 pump follows the same rule with mTimerBoiler3 and output 6.
           if(mLinkedToBurner3 == 1)
           {
               mTimerBoiler3.setInput(statuspumpstate3);
               if(mOutput6.getDisplayProperty() != null)
               {
                  mTimerBoiler3.setInput(statuspumpstate3);
                   setState(mOutput6.getDisplayProperty(), ignoretimerOnOff, true, mTimerBoiler3.getOutput());
               }
           }
           else
           {
                setState(mOutput6.getDisplayProperty(), true, true, statuspumpstate3);
           } 
           
           // Burner power and the three valve positions are written last, each only if connected.
           if(mOutput5.getDisplayProperty() != null)
           setState(mOutput5.getDisplayProperty(), ignoretimerOnOff, true, controlledBurnerPower);
           
           if(mOutput7.getDisplayProperty() != null)
           setState(mOutput7.getDisplayProperty(), true, true, mixingvalveState);
        
           if(mOutput8.getDisplayProperty() != null)
           setState(mOutput8.getDisplayProperty(), true, true, mixingvalveState2);
           
           if(mOutput9.getDisplayProperty() != null)
           setState(mOutput9.getDisplayProperty(), true, true, mixingvalveState3);
           
        }
    }
  

    /**
     * Builds on the base class list. Each test adds properties whose values have no effect under
     * the current settings. A property can be added more than once; e.g. TemperatureTankOn3 is
     * added by both the RC3 definition test and the NbrHeatingLoop test.
     */
    public List<TableProperty> getTablePropertiesToHide()
    { // Hides table controller properties where respect controller values/statuses
        // do not apply.
        List<TableProperty> tablePropertiesToHide = super.getTablePropertiesToHide();
        TableProperty tableControlCombinationRC = getTableProperty("ControlCombinationRC");
        TableProperty tableNbrHeatingLoop = getTableProperty("NbrHeatingLoop");

        // In single-circuit mode every circuit 2 and 3 parameter, the loop count and both burner
        // links are hidden, since circuits 2 and 3 do not switch in that mode.
        if(tableControlCombinationRC != null && tableControlCombinationRC.getInt() == 0)
        {
            tablePropertiesToHide.add(getTableProperty("DesignTemperatureDefinitionRC2"));
            tablePropertiesToHide.add(getTableProperty("DesignTemperatureDefinition20"));
            tablePropertiesToHide.add(getTableProperty("TemperatureTankOn2"));
            tablePropertiesToHide.add(getTableProperty("TemperatureTankOff2"));
            tablePropertiesToHide.add(getTableProperty("HysteresisOn2"));
            tablePropertiesToHide.add(getTableProperty("HysteresisOff2"));

            tablePropertiesToHide.add(getTableProperty("DesignTemperatureDefinitionRC3"));
            tablePropertiesToHide.add(getTableProperty("TemperatureTankOn3"));
            tablePropertiesToHide.add(getTableProperty("TemperatureTankOff3"));
            tablePropertiesToHide.add(getTableProperty("HysteresisOn3"));
            tablePropertiesToHide.add(getTableProperty("HysteresisOff3"));
            
            tablePropertiesToHide.add(getTableProperty("UpperTemperatureLevel2"));
            tablePropertiesToHide.add(getTableProperty("LowerTemperatureLevel2"));
            tablePropertiesToHide.add(getTableProperty("FixDesignTemperature2"));
            tablePropertiesToHide.add(getTableProperty("ProfileDesignTemperature2"));
            tablePropertiesToHide.add(getTableProperty("Control3WayValve2"));

            tablePropertiesToHide.add(getTableProperty("Control3WayValve3"));
            tablePropertiesToHide.add(tableNbrHeatingLoop);
            tablePropertiesToHide.add(getTableProperty("TemperatureOffset2"));
            tablePropertiesToHide.add(getTableProperty("TemperatureOffset3"));
            tablePropertiesToHide.add(getTableProperty("DesignTemperatureDefinition3"));
            tablePropertiesToHide.add(getTableProperty("ProfileDesignTemperature3"));
            tablePropertiesToHide.add(getTableProperty("LinkedToBurner2"));
            tablePropertiesToHide.add(getTableProperty("LinkedToBurner3"));
        }
    
        // Exactly one pair is hidden: definition 1 hides the hysteresis values, and any other
        // value, or a missing property, hides the fixed tank temperatures.
        TableProperty tableDesignTemperatureDefinitionRC1 = getTableProperty("DesignTemperatureDefinitionRC1");
        if(tableDesignTemperatureDefinitionRC1 != null && tableDesignTemperatureDefinitionRC1.getInt() == 1)
            {
            tablePropertiesToHide.add(getTableProperty("HysteresisOn1"));
            tablePropertiesToHide.add(getTableProperty("HysteresisOff1"));
            }
        else 
            {
                tablePropertiesToHide.add(getTableProperty("TemperatureTankOn1"));
                tablePropertiesToHide.add(getTableProperty("TemperatureTankOff1"));
            }
        
        TableProperty tableDesignTemperatureDefinitionRC2 = getTableProperty("DesignTemperatureDefinitionRC2");
        if(tableDesignTemperatureDefinitionRC2 != null && tableDesignTemperatureDefinitionRC2.getInt() == 1)
            {
            tablePropertiesToHide.add(getTableProperty("HysteresisOn2"));
            tablePropertiesToHide.add(getTableProperty("HysteresisOff2"));
            }
        else 
            {
                tablePropertiesToHide.add(getTableProperty("TemperatureTankOn2"));
                tablePropertiesToHide.add(getTableProperty("TemperatureTankOff2"));
            }
        
        // Valve 1 settings are hidden when Control3WayValve is 0.
        TableProperty tableControl3WayValve = getTableProperty("Control3WayValve");
        if(tableControl3WayValve != null && tableControl3WayValve.getInt() == 0)
            {
                tablePropertiesToHide.add(getTableProperty("UpperTemperatureLevel"));
                tablePropertiesToHide.add(getTableProperty("LowerTemperatureLevel"));
                tablePropertiesToHide.add(getTableProperty("FixDesignTemperature"));
                tablePropertiesToHide.add(getTableProperty("ProfileDesignTemperature"));
                tablePropertiesToHide.add(getTableProperty("DesignTemperatureDefinition"));
            }        
        
        TableProperty tableControl3WayValve2 = getTableProperty("Control3WayValve2");
        if(tableControl3WayValve2 != null && tableControl3WayValve2.getInt() == 0)
            {
                tablePropertiesToHide.add(getTableProperty("UpperTemperatureLevel2"));
                tablePropertiesToHide.add(getTableProperty("LowerTemperatureLevel2"));
                tablePropertiesToHide.add(getTableProperty("FixDesignTemperature2"));
                tablePropertiesToHide.add(getTableProperty("ProfileDesignTemperature2"));
                tablePropertiesToHide.add(getTableProperty("DesignTemperatureDefinition20"));
            }

        TableProperty tableDesignTemperatureDefinitionRC3 = getTableProperty("DesignTemperatureDefinitionRC3");
        if(tableDesignTemperatureDefinitionRC3 != null && tableDesignTemperatureDefinitionRC3.getInt() == 1)
            {
            tablePropertiesToHide.add(getTableProperty("HysteresisOn3"));
            tablePropertiesToHide.add(getTableProperty("HysteresisOff3"));
            }
        else 
            {
                tablePropertiesToHide.add(getTableProperty("TemperatureTankOn3"));
                tablePropertiesToHide.add(getTableProperty("TemperatureTankOff3"));
            }



        // Without a third circuit all of its parameters are hidden, including ones other tests may
        // already have added.
        if(tableNbrHeatingLoop != null && tableNbrHeatingLoop.getInt() == 0)
            {
                tablePropertiesToHide.add(getTableProperty("TemperatureTankOn3"));
                tablePropertiesToHide.add(getTableProperty("TemperatureTankOff3"));
                tablePropertiesToHide.add(getTableProperty("DesignTemperatureDefinitionRC3"));
                tablePropertiesToHide.add(getTableProperty("DesignTemperatureDefinition3"));
                tablePropertiesToHide.add(getTableProperty("ProfileDesignTemperature3"));
                tablePropertiesToHide.add(getTableProperty("UpperTemperatureLevel3"));
                tablePropertiesToHide.add(getTableProperty("LowerTemperatureLevel3"));
                tablePropertiesToHide.add(getTableProperty("FixDesignTemperature3"));
                tablePropertiesToHide.add(getTableProperty("TemperatureOffset3"));
                tablePropertiesToHide.add(getTableProperty("Control3WayValve3"));
                tablePropertiesToHide.add(getTableProperty("HysteresisOn3"));
                tablePropertiesToHide.add(getTableProperty("HysteresisOff3"));
                tablePropertiesToHide.add(getTableProperty("LinkedToBurner3"));
            } 

        TableProperty tableControl3WayValve3 = getTableProperty("Control3WayValve3");
        if(tableControl3WayValve3 != null && tableControl3WayValve3.getInt() == 0)
            {
                tablePropertiesToHide.add(getTableProperty("UpperTemperatureLevel3"));
                tablePropertiesToHide.add(getTableProperty("LowerTemperatureLevel3"));
                tablePropertiesToHide.add(getTableProperty("FixDesignTemperature3"));
                tablePropertiesToHide.add(getTableProperty("ProfileDesignTemperature3"));
                tablePropertiesToHide.add(getTableProperty("DesignTemperatureDefinition3"));
            }       

        // When the property exists, exactly one of FixDesignTemperature and TemperatureOffset is
        // hidden: 1 shows the fixed value, and any other value shows the offset.
        TableProperty tableDesignTemperatureDefinition =getTableProperty("DesignTemperatureDefinition");
        if(tableDesignTemperatureDefinition != null && tableDesignTemperatureDefinition.getInt() != 1)
        {
           tablePropertiesToHide.add(getTableProperty("FixDesignTemperature"));
        }

        if(tableDesignTemperatureDefinition != null && tableDesignTemperatureDefinition.getInt() == 1)
        {
           tablePropertiesToHide.add(getTableProperty("TemperatureOffset"));
        }

        TableProperty tableDesignTemperatureDefinition2 =getTableProperty("DesignTemperatureDefinition20");
        if(tableDesignTemperatureDefinition2 != null && tableDesignTemperatureDefinition2.getInt() != 1)
        {
           tablePropertiesToHide.add(getTableProperty("FixDesignTemperature2"));
        }

        if(tableDesignTemperatureDefinition2 != null && tableDesignTemperatureDefinition2.getInt() == 1)
        {
           tablePropertiesToHide.add(getTableProperty("TemperatureOffset2"));
        }
        
        TableProperty tableDesignTemperatureDefinition3 =getTableProperty("DesignTemperatureDefinition3");
        if(tableDesignTemperatureDefinition3 != null && tableDesignTemperatureDefinition3.getInt() != 1)
        {
           tablePropertiesToHide.add(getTableProperty("FixDesignTemperature3"));
        }

        if(tableDesignTemperatureDefinition3 != null && tableDesignTemperatureDefinition3.getInt() == 1)
        {
           tablePropertiesToHide.add(getTableProperty("TemperatureOffset3"));
        }
        
        // Profile properties are hidden for every configuration.
        tablePropertiesToHide.add(getTableProperty("Profile"));
        tablePropertiesToHide.add(getTableProperty("Profile.SpfNr"));
        tablePropertiesToHide.add(getTableProperty("Profile.ProfileType"));
        tablePropertiesToHide.add(getTableProperty("Profile.ProfileFileName"));

        return tablePropertiesToHide;
    }
    
        /**
         * Same approach as the table version but for connectable display properties, starting from
         * the base class list.
         */
        public List<ControllerDisplayProperty> getControllerPropertiesToHide()
    { // Hides controller properties where table controller values/statuses
        // do not apply.
        List<ControllerDisplayProperty> controllerPropertiesToHide = super.getControllerPropertiesToHide();
        
        // An RC sensor is shown only when its definition is 0, the case in which build() requires
        // it.
        TableProperty tableDesignTemperatureDefinitionRC1 = getTableProperty("DesignTemperatureDefinitionRC1");
        if(tableDesignTemperatureDefinitionRC1 != null && tableDesignTemperatureDefinitionRC1.getInt() != 0)
        {
            controllerPropertiesToHide.add(mTemperatureSensorRC1);
        }

        TableProperty tableDesignTemperatureDefinitionRC2 = getTableProperty("DesignTemperatureDefinitionRC2");
        if(tableDesignTemperatureDefinitionRC2 != null && tableDesignTemperatureDefinitionRC2.getInt() != 0)
        {
            controllerPropertiesToHide.add(mTemperatureSensorRC2);
        }

        TableProperty tableDesignTemperatureDefinitionRC3 = getTableProperty("DesignTemperatureDefinitionRC3");
        if(tableDesignTemperatureDefinitionRC3 != null && tableDesignTemperatureDefinitionRC3.getInt() != 0)
        {
            controllerPropertiesToHide.add(mTemperatureSensorRC3);
        }

        TableProperty tableControlCombinationRC = getTableProperty("ControlCombinationRC");
        // Single-circuit mode hides circuit 2's inputs; circuit 3's inputs are hidden by the
        // NbrHeatingLoop test below.
        if(tableControlCombinationRC != null && tableControlCombinationRC.getInt() == 0)
        {
            controllerPropertiesToHide.add(mTemperatureEnable2);
            controllerPropertiesToHide.add(mTemperatureDisable2);
            controllerPropertiesToHide.add(mTemperatureSensorRC2);
            controllerPropertiesToHide.add(mUpperTemperature2);
            controllerPropertiesToHide.add(mLowerTemperature2);
            controllerPropertiesToHide.add(mFlowrateSetting2);
        }
        
        TableProperty tableControl3WayValve = getTableProperty("Control3WayValve");
        if(tableControl3WayValve != null && tableControl3WayValve.getInt() == 0)
            {
                controllerPropertiesToHide.add(mUpperTemperature);
                controllerPropertiesToHide.add(mLowerTemperature);
            }
        TableProperty tableControl3WayValve2 = getTableProperty("Control3WayValve2");
        if(tableControl3WayValve2 != null && tableControl3WayValve2.getInt() == 0)
            {
                controllerPropertiesToHide.add(mUpperTemperature2);
                controllerPropertiesToHide.add(mLowerTemperature2);
            }
        
        TableProperty tableNbrHeatingLoop = getTableProperty("NbrHeatingLoop");
        if(tableNbrHeatingLoop != null && tableNbrHeatingLoop.getInt() == 0)
        {
            controllerPropertiesToHide.add(mTemperatureEnable3);
            controllerPropertiesToHide.add(mTemperatureDisable3);
            controllerPropertiesToHide.add(mTemperatureSensorRC3);
            controllerPropertiesToHide.add(mUpperTemperature3);
            controllerPropertiesToHide.add(mLowerTemperature3);
            controllerPropertiesToHide.add(mFlowrateSetting3);
        }
       
        TableProperty tableControl3WayValve3 = getTableProperty("Control3WayValve3");
        if(tableControl3WayValve3 != null && tableControl3WayValve3.getInt() == 0)
            {
                controllerPropertiesToHide.add(mUpperTemperature3);
                controllerPropertiesToHide.add(mLowerTemperature3);
            }
         
        // A variable design input is shown only when its flag is 0, the case in which build() can
        // require it.
        TableProperty tableDesignTemperatureDefinition =getTableProperty("DesignTemperatureDefinition");
        if(tableDesignTemperatureDefinition != null && tableDesignTemperatureDefinition.getInt() != 0)
        {
           controllerPropertiesToHide.add(mVariableDesignTemperature);
        }

        TableProperty tableDesignTemperatureDefinition2 =getTableProperty("DesignTemperatureDefinition20");
        if(tableDesignTemperatureDefinition2 != null && tableDesignTemperatureDefinition2.getInt() != 0)
        {
           controllerPropertiesToHide.add(mVariableDesignTemperature2);
        }

        TableProperty tableDesignTemperatureDefinition3 =getTableProperty("DesignTemperatureDefinition3");
        if(tableDesignTemperatureDefinition3 != null && tableDesignTemperatureDefinition3.getInt() != 0)
        {
           controllerPropertiesToHide.add(mVariableDesignTemperature3);
        }
        
        return controllerPropertiesToHide;
    }
        
     /**
      * Deserialization hook called by ObjectInputStream. defaultReadObject restores the
      * non-transient fields first. Any of the four flowrate properties still null is then
      * recreated with the constructor's arguments, so later getDisplayProperty calls have an
      * object to work on. Transient fields keep default values until build() runs.
      */
     private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        if(mFlowrateSetting==null)
            mFlowrateSetting=new ControllerDisplayProperty(this,"FlowrateSetting2ndSwitch","l/h", true, true, false);
        if(mFlowrateSetting1==null)
            mFlowrateSetting1=new ControllerDisplayProperty(this,"FlowrateSetting1","l/h", true, true, false);
        if(mControlledFlowrate==null)
            mControlledFlowrate=new ControllerDisplayProperty(this,"ControlledFlowrate2ndSwitch","l/h", false, true, false);
        if(mControlledFlowrate1==null)
            mControlledFlowrate1=new ControllerDisplayProperty(this,"ControlledFlowrate1","l/h", false, true, false);
    }
        
}
