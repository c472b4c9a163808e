/*
 * Simulates a heating controller that switches a heater and up to three tank-charging loops on and
 * off at each timestep, sets a burner power output, and can position three mixing valves. The
 * constructor names the inherited outputs and creates the other display properties. build reads
 * the settings, rejects setups whose required sensors are missing, and creates the transient
 * timers and loop components. initialiseTimestep then reads sensors, applies hysteresis for each
 * loop and writes the pump, heater, burner and valve outputs. Switching state carries between
 * steps through the outputs' previous values, the timers and the relaxation counters, so build
 * must run before the first timestep.
 */
package ch.spf.PS4Controller;

import ch.spf.PS4Controller.Timer.MinOnOffDurationTimer;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.fluid.FluidElement;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, but every field marked transient is skipped by Java serialization and is rebuilt
 * by build from the settings. Only the display properties and the package-private float switches
 * are written out.
 */
public class SKSCHK_1Controller extends Controller implements Serializable
{
	static final long serialVersionUID = 42L;
	
	//Regelcontroller 1	
	private ControllerDisplayProperty mTemperatureEnable = new ControllerDisplayProperty(this, "LayerTemperatureEnable", "°C", true, true, true);
	/**
	 * Loop 1 reads two tank sensors. The enable sensor decides switching on while the heater was
	 * off, and the disable sensor decides staying on while it was on.
	 */
	private ControllerDisplayProperty mTemperatureDisable = new ControllerDisplayProperty(this, "LayerTemperatureDisable", "°C", true, true, true);	
	/**
	 * Reference sensor for loop 1. When DesignTemperatureDefinitionRC1 is 0, its reading plus the
	 * hysteresis values replaces the fixed tank levels.
	 */
	private ControllerDisplayProperty mTemperatureSensorRC1 = new ControllerDisplayProperty(this, "TemperatureSensorRC1", "°C", true, true, false);
	/**
	 * These are created in the constructor rather than inline. They supply the upper and lower
	 * loop temperatures and the optional variable design temperature for the mixing valve 1
	 * position.
	 */
	private ControllerDisplayProperty mUpperTemperature;
	private ControllerDisplayProperty mLowerTemperature;
	private ControllerDisplayProperty mVariableDesignTemperature;
	private ControllerDisplayProperty mMixingValve;
	/**
	 * These are filled by build from the first fluid element of the linked loops. Their flow rates
	 * start and stop the relaxation tracking.
	 */
	private transient FluidElement mComponentLower;
	private transient FluidElement mComponentUpper;
	/**
	 * True when FixDesignTemperature replaces the variable design sensor, set in build together
	 * with the fixed value and the offset added to either.
	 */
	private transient boolean mUseFixTemperature;
	private transient float mFixDesignTemperature;
	private transient float mTemperatureOffset;
	/**
	 * Relaxation tracking for each side. The flag is raised when flow starts, the last three
	 * temperatures are kept newest first (1, 2, 3), and the counter counts samples taken since the
	 * flow began.
	 */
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
	
	//Regelcontroller 2	
	private ControllerDisplayProperty mTemperatureEnable2 = new ControllerDisplayProperty(this, "LayerTemperatureEnable2", "°C", true, true, false);
	/**
	 * Same layout as loop 1 with the suffix 2. For a loop not linked to the burner, the enable
	 * sensor decides both switching on and staying on.
	 */
	private ControllerDisplayProperty mTemperatureDisable2 = new ControllerDisplayProperty(this, "LayerTemperatureDisable2", "°C", true, true, false);	
	private ControllerDisplayProperty mTemperatureSensorRC2 = new ControllerDisplayProperty(this, "TemperatureSensorRC2", "°C", true, true, false);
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
	
	//Regelcontroller 3	
	private ControllerDisplayProperty mTemperatureEnable3 = new ControllerDisplayProperty(this, "LayerTemperatureEnable3", "°C", true, true, false);
	/**
	 * Same layout again for loop 3, which is evaluated only when NbrHeatingLoop is 1 in combined
	 * mode.
	 */
	private ControllerDisplayProperty mTemperatureDisable3 = new ControllerDisplayProperty(this, "LayerTemperatureDisable3", "°C", true, true, false);	
	private ControllerDisplayProperty mTemperatureSensorRC3 = new ControllerDisplayProperty(this, "TemperatureSensorRC3", "°C", true, true, false);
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
	
	
	
	//Regelcontroller Flowrate Setting
	private ControllerDisplayProperty mFlowrateSetting2;
	/**
	 * Controlled flow outputs are written each step as the FlowrateSetting value while the loop
	 * status is 1, and 0 otherwise. They are written only when both properties are linked.
	 */
	private ControllerDisplayProperty mControlledFlowrate2;
	private ControllerDisplayProperty mFlowrateSetting3;
	private ControllerDisplayProperty mControlledFlowrate3;
	
	
	/**
	 * Valve switches read with getInt into floats. The value 1 turns on the valve checks, setup
	 * and position calculation, and any other value leaves the valve at 0.
	 */
	float mControl3WayValve;
	float mControl3WayValve2;
	float mControl3WayValve3;
	
	/**
	 * NbrHeatingLoop 1 brings loop 3 into use. LinkedToBurner 1 adds a loop's demand to the heater
	 * demand and switches it on the heater's previous state. The value 0 switches it on its own
	 * pump's previous state.
	 */
	float mnbrheatingloop;
	float mLinkedToBurner2;
	float mLinkedToBurner3;

	/**
	 * Boiler loop flow and inlet temperature. They are required only when the burner power output
	 * is linked, and build rejects the setup if they are missing then.
	 */
	private ControllerDisplayProperty mFlowRateBoilerLoop = new ControllerDisplayProperty(this, "FlowRateBoilerLoop", "l/h", true, true, false); 
	private ControllerDisplayProperty mInputTempBoiler = new ControllerDisplayProperty(this, "InputTempBoiler", "°C", true, true, false); 
		
	private ControllerDisplayProperty mStatusHeater;
	private ControllerDisplayProperty mStatusSwitch;
	
	
	/**
	 * For each loop, 0 derives the switching levels from the reference sensor plus hysteresis, and
	 * any other value uses the fixed TemperatureTankOn and TemperatureTankOff levels.
	 */
	private transient int mDesignTemperatureDefinitionRC1;
	private transient int mDesignTemperatureDefinitionRC2;
	private transient int mDesignTemperatureDefinitionRC3;
	
	
	/**
	 * 0 runs loop 1 alone and 1 runs loops 2 and 3 with it. Any other nonzero value still runs the
	 * loop 2/3 checks and statuses, but writes no heater, pump or burner outputs.
	 */
	private transient int mControlCombinationRC;
	
	
	
	
	/**
	 * Fixed tank switching levels in base units, used when the loop's definition is not 0.
	 */
	private transient float mTemperatureTankOn1;
	private transient float mTemperatureTankOff1;
	
	private transient float mTemperatureTankOn2;
	private transient float mTemperatureTankOff2;
	
	private transient float mTemperatureTankOn3;
	private transient float mTemperatureTankOff3;

	
	/**
	 * Offsets added to the reference sensor reading. For example, a reading of 45 with
	 * HysteresisOn 5 and HysteresisOff 10 gives an on-level of 50 and an off-level of 55.
	 */
	private transient float mHysteresisOn1;
	private transient float mHysteresisOff1;
	
	private transient float mHysteresisOn2;
	private transient float mHysteresisOff2;
	
	private transient float mHysteresisOn3;
	private transient float mHysteresisOff3;	
	
	
	/**
	 * IgnoreTimer setting as read by getInt. With 1, a final loopDemand of 1 sets the ignoreTimer
	 * flag passed to setState in initialiseTimestep.
	 */
	private transient float mIgnoreTimer;
	
	
	
	/**
	 * Minimum durations handed to all four timers, truncated to int when build constructs them.
	 */
	private transient float mMinimumOperationTime; //Minumum Operation Time
	private transient float mMinimumStopTime; //Minimumstop time
	/**
	 * mTimerBoiler carries the combined heater demand, mTimerBoiler1 carries loop 1 alone for the
	 * feed pump, and mTimerBoiler2 and 3 carry linked pumps 2 and 3. initialiseTimestep sets the
	 * simulation time on each before feeding any input.
	 */
	private transient MinOnOffDurationTimer mTimerBoiler;
	private transient MinOnOffDurationTimer mTimerBoiler1;
	private transient MinOnOffDurationTimer mTimerBoiler2;
	private transient MinOnOffDurationTimer mTimerBoiler3;

			
			
	/**
	 * Chooses the type identifier passed to super by whether the user versions contain one
	 * particular version, then names or creates every output and input property.
	 */
	public SKSCHK_1Controller()
	{
		super("", "", PS4Gui.getUserVersions().contains(Version.PROSOLAR) ? "PS600" : "SKSCHK_1");
		
		// Outputs 1 and 2 come from the base class and are only renamed. Outputs 3 to 9 are
		// replaced by new properties, and 7 to 9 carry the three mixing valve positions.
		mOutput1.setName("StatusHeater");				
		mOutput5 = new ControllerDisplayProperty(this, "ControlledBurnerPower", "W", false, true, false);
		mOutput2.setName("StatusSwitch");					
		mOutput3 = new ControllerDisplayProperty(this, "StatusFeedWaterPump1", "", false, false, false);
		mOutput4 = new ControllerDisplayProperty(this, "StatusHeatingLoopPump2", "", false, false, false);
		mOutput6 = new ControllerDisplayProperty(this, "StatusHeatingLoopPump3", "", false, false, false);

		// These are also read here, but build reads NbrHeatingLoop and both link flags again and
		// overwrites them, so the build values are the ones the timestep uses.
		mnbrheatingloop = getInt("NbrHeatingLoop");

		
		mLinkedToBurner2 = getInt("LinkedToBurner2");
		mLinkedToBurner3 = getInt("LinkedToBurner3");
		mUpperTemperature = new ControllerDisplayProperty(this, "UpperTemperatureLevel", "°C", true, true, false);
		mLowerTemperature = new ControllerDisplayProperty(this, "LowerTemperatureLevel", "°C", true, true, false);						
		mVariableDesignTemperature = new ControllerDisplayProperty(this, "VariableDesignTemperature", "°C", true, true, false);
		mOutput7 = new ControllerDisplayProperty(this, "MixingValve", "", false, false, false);
		
		mUpperTemperature2 = new ControllerDisplayProperty(this, "UpperTemperatureLevel2", "°C", true, true, false);
		mLowerTemperature2 = new ControllerDisplayProperty(this, "LowerTemperatureLevel2", "°C", true, true, false);						
		mVariableDesignTemperature2 = new ControllerDisplayProperty(this, "VariableDesignTemperature2", "°C", true, true, false);
		mOutput8 = new ControllerDisplayProperty(this, "MixingValve2", "", false, false, false);
		
		mUpperTemperature3 = new ControllerDisplayProperty(this, "UpperTemperatureLevel3", "°C", true, true, false);
		mLowerTemperature3 = new ControllerDisplayProperty(this, "LowerTemperatureLevel3", "°C", true, true, false);						
		mVariableDesignTemperature3 = new ControllerDisplayProperty(this, "VariableDesignTemperature3", "°C", true, true, false);
		mOutput9 = new ControllerDisplayProperty(this, "MixingValve3", "", false, false, false);
		
		
		mFlowrateSetting2 = new ControllerDisplayProperty(this, "FlowrateSetting2", "l/h", true, true, false);
		mFlowrateSetting3 = new ControllerDisplayProperty(this, "FlowrateSetting3", "l/h", true, true, false);

		mControlledFlowrate2 = new ControllerDisplayProperty(this, "ControlledFlowrate2", "l/h", false, true, false);
		mControlledFlowrate3 = new ControllerDisplayProperty(this, "ControlledFlowrate3", "l/h", false, true, false);
		

	}
	
	/**
	 * Reads every setting, validates the sensor links, and prepares the per-step state. The first
	 * missing link throws ValidationUserException with code 4. initialiseTimestep dereferences the
	 * timers and loop components created here, so this must run first.
	 */
	@Override
	public void build() throws ValidationUserException
	{
		// Runs the base build first so the inherited outputs and settings exist before the checks
		// below read them.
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
		
		
		mIgnoreTimer = getInt("IgnoreTimer");
		
		
		
		mMinimumOperationTime = getFloatBaseUnit("MinimumOperationTime");
		mMinimumStopTime = getFloatBaseUnit("MinimumStopTime");
		
		// Four independent timers with identical limits. They are recreated on every build, so
		// each build starts from fresh timer objects.
		mTimerBoiler = new MinOnOffDurationTimer((int) mMinimumOperationTime, (int) mMinimumStopTime);
		
		mTimerBoiler1 = new MinOnOffDurationTimer((int) mMinimumOperationTime, (int) mMinimumStopTime);				
		mTimerBoiler2 = new MinOnOffDurationTimer((int) mMinimumOperationTime, (int) mMinimumStopTime);
		mTimerBoiler3 = new MinOnOffDurationTimer((int) mMinimumOperationTime, (int) mMinimumStopTime);		
		
		mnbrheatingloop = getInt("NbrHeatingLoop");

		
		mControl3WayValve = getInt("Control3WayValve");
		mControl3WayValve2 = getInt("Control3WayValve2");
		mControl3WayValve3 = getInt("Control3WayValve3");
		
		mLinkedToBurner2 = getInt("LinkedToBurner2");
		mLinkedToBurner3 = getInt("LinkedToBurner3");


		
		// Sensor-relative mode (definition 0) needs a reference sensor for each loop in use: loop 2
		// in combined mode, loop 3 only when NbrHeatingLoop is 1 as well.
		if (mDesignTemperatureDefinitionRC1 == 0 && mTemperatureSensorRC1.getDisplayProperty() == null) throw new ValidationUserException(4, toString(),"");		
		if (mControlCombinationRC != 0 && mDesignTemperatureDefinitionRC2 == 0 && mTemperatureSensorRC2.getDisplayProperty() == null) throw new ValidationUserException(4, toString(),"");		
		if (mControlCombinationRC != 0 && mnbrheatingloop == 1 && mDesignTemperatureDefinitionRC3 == 0 && mTemperatureSensorRC3.getDisplayProperty() == null) throw new ValidationUserException(4, toString(),"");		
		
		// Combined mode requires the loop 2 enable and disable sensors, and loop 3's when
		// NbrHeatingLoop is 1, because initialiseTimestep reads them without null checks.
		if (mControlCombinationRC != 0)
		{
		    if (mTemperatureEnable2.getDisplayProperty() == null || mTemperatureDisable2.getDisplayProperty() == null) throw new ValidationUserException(4, toString(),"");
			if (mnbrheatingloop == 1)
			{
			    if (mTemperatureEnable3.getDisplayProperty() == null || mTemperatureDisable3.getDisplayProperty() == null) throw new ValidationUserException(4, toString(),"");
			}

			// The valve design definitions are read as floats only for these checks, which run
			// only in combined mode. A value of 0 means a variable design sensor must be linked.
			float designDefinition1 = getInt("DesignTemperatureDefinition");
			float designDefinition2 = getInt("DesignTemperatureDefinition20");
			float designDefinition3 = getInt("DesignTemperatureDefinition3");
			if (mControl3WayValve == 1)
			{
				if (mLowerTemperature.getDisplayProperty() == null || mUpperTemperature.getDisplayProperty() == null) throw new ValidationUserException(4, toString(),"");
			if (designDefinition1 == 0 && mVariableDesignTemperature.getDisplayProperty() == null) throw new ValidationUserException(4, toString(),"");
			}
			if (mControl3WayValve2 == 1)
			{
				if (mLowerTemperature2.getDisplayProperty() == null || mUpperTemperature2.getDisplayProperty() == null) throw new ValidationUserException(4, toString(),"");
			if (designDefinition2 == 0 && mVariableDesignTemperature2.getDisplayProperty() == null) throw new ValidationUserException(4, toString(),"");
			}
			if (mControl3WayValve3 == 1)
			{
				if (mLowerTemperature3.getDisplayProperty() == null || mUpperTemperature3.getDisplayProperty() == null) throw new ValidationUserException(4, toString(),"");
			if (designDefinition3 == 0 && mVariableDesignTemperature3.getDisplayProperty() == null) throw new ValidationUserException(4, toString(),"");
			}
			}
		
		
		// A linked burner power output needs both the boiler flow and the inlet temperature for
		// the heat calculation in initialiseTimestep.
		if (mOutput5.getDisplayProperty() != null)
		{
			if (mFlowRateBoilerLoop.getDisplayProperty() == null|| mInputTempBoiler.getDisplayProperty() == null)
			throw new ValidationUserException(4, toString(),"");
		}
		
		
		if (mControl3WayValve == 1)
		{
			// The fixed design temperature is used when the setting is true or when no variable
			// sensor is linked. For example, a setting of false with no sensor still falls back to
			// FixDesignTemperature.
			mUseFixTemperature = getBoolean("DesignTemperatureDefinition") || mVariableDesignTemperature.getDisplayProperty() == null;
			
			
			mFixDesignTemperature = getFloatBaseUnit("FixDesignTemperature");		
			
			// Only the first fluid element of the connected loop is used, and the connection must
			// be a FluidLoopVariantElement or the cast fails. The null check below makes these
			// properties present when valve 1 is enabled.
			if (mLowerTemperature.getDisplayProperty() == null || mUpperTemperature.getDisplayProperty() == null) throw new ValidationUserException(4, toString(),"");
			mComponentLower = ((FluidLoopVariantElement)mLowerTemperature.getDisplayProperty().getGuiElement()).getFluidElement()[0];
			mComponentUpper = ((FluidLoopVariantElement)mUpperTemperature.getDisplayProperty().getGuiElement()).getFluidElement()[0];
			mTemperatureOffset = getFloatBaseUnit("TemperatureOffset");
			
			// Relaxation tracking starts from an empty state on each build, so the first flowing
			// step begins a new run.
			mRelaxationU = false;
			mRelaxationL = false;
			mCountU = 0;
			mCountL = 0;
		}
		
		
		if (mControl3WayValve2 == 1)
		{
			// Valve 2 setup mirrors valve 1 using the suffix-2 properties and settings.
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
		
		
		if (mControl3WayValve3 == 1)
		{
			// Valve 3 setup mirrors valve 1 using the suffix-3 properties and settings.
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
	 * Runs once per simulation step. It decides each loop's status with hysteresis, turns the
	 * statuses into heater, pump and burner outputs, and computes the valve positions. Each on/off
	 * decision reads an output's previous value, so switching state carries over between steps
	 * through the outputs.
	 */
	@Override
	public void initialiseTimestep()
	{
 		
		// Loop statuses are 0 or 1 stored as floats. A loop that is not evaluated in this step
		// stays at 0 and so adds nothing to the heater demand or the burner power.
		float status1 = 0;
		float status2 = 0;
		float status3 = 0;
		
		// 1 when the last checked heating loop tank is below its switch-on level
		int loopDemand = 0;
		

		
		// Every timer receives the current second of the year before any setInput or getOutput
		// call further down.
		int secondOfYear = SimulationTime.getSecondOfYear();
		mTimerBoiler.setSimulationTime(secondOfYear);
		
		mTimerBoiler1.setSimulationTime(secondOfYear);
		mTimerBoiler2.setSimulationTime(secondOfYear);
		mTimerBoiler3.setSimulationTime(secondOfYear);
		

				// Heating loops not linked to the burner
				if (mControlCombinationRC != 0)
				{
					// A loop not linked to the burner switches on its own pump's previous state.
					// With an on-level of 50 and an off-level of 55, a pump that was off turns on
					// at a reading of 48 and then stays on until the reading exceeds 55.
					if (mLinkedToBurner2 == 0)
					{
						
			        	// Definition 0 takes the levels from the reference sensor plus hysteresis,
			        	// and any other value takes the fixed levels.
			        	float temperatureTankOn2  = mDesignTemperatureDefinitionRC2 == 0 ? mTemperatureSensorRC2.getDisplayProperty().getFloatBaseUnit() + mHysteresisOn2 : mTemperatureTankOn2;
			        	float temperatureTankOff2 = mDesignTemperatureDefinitionRC2 == 0 ? mTemperatureSensorRC2.getDisplayProperty().getFloatBaseUnit() + mHysteresisOff2 : mTemperatureTankOff2;
			        	
			        	
			        	// An unlinked pump output counts as previously off, so the loop is tested
			        	// against the on-level in every step.
			        	if (mOutput4.getDisplayProperty() == null || mOutput4.getDisplayProperty().getPreviousFloatBaseUnit() == 0)
						{
			        		status2 = (mTemperatureEnable2.getDisplayProperty().getFloatBaseUnit() < temperatureTankOn2) ? 1 : 0;
			        		if (mFlowrateSetting2.getDisplayProperty() != null && mControlledFlowrate2.getDisplayProperty() != null) mControlledFlowrate2.getDisplayProperty().setFloatBaseUnit(status2 == 1f ? mFlowrateSetting2.getDisplayProperty().getFloatBaseUnit() : 0);
			        		
							loopDemand = (mTemperatureEnable2.getDisplayProperty().getFloatBaseUnit() < temperatureTankOn2) ? 1 : 0;
							
						}
						else
						{
							// Staying on uses the same enable sensor against the off-level. A
							// reading of exactly 55 keeps it on, because only a reading strictly
							// above the level gives 0.
							status2 = (mTemperatureEnable2.getDisplayProperty().getFloatBaseUnit() > temperatureTankOff2) ? 0 : 1;
							if (mFlowrateSetting2.getDisplayProperty() != null && mControlledFlowrate2.getDisplayProperty() != null) mControlledFlowrate2.getDisplayProperty().setFloatBaseUnit(status2 == 1f ? mFlowrateSetting2.getDisplayProperty().getFloatBaseUnit() : 0);
							
							
							// loopDemand still tests the on-level, so a running loop whose tank
							// sits between the two levels, for example at 52, gives 0.
							loopDemand = (mTemperatureEnable2.getDisplayProperty().getFloatBaseUnit() < temperatureTankOn2) ? 1 : 0;
							
						}
					}
				}
					
				if (mControlCombinationRC != 0 && mnbrheatingloop == 1)
				{

					// Loop 3 uses the same hysteresis as loop 2 and switches on pump 3's previous
					// state.
					if (mLinkedToBurner3 == 0)
					{

			        	float temperatureTankOn3  = mDesignTemperatureDefinitionRC3 == 0 ? mTemperatureSensorRC3.getDisplayProperty().getFloatBaseUnit() + mHysteresisOn3 : mTemperatureTankOn3;
			        	float temperatureTankOff3 = mDesignTemperatureDefinitionRC3 == 0 ? mTemperatureSensorRC3.getDisplayProperty().getFloatBaseUnit() + mHysteresisOff3 : mTemperatureTankOff3;

						
			        	if (mOutput6.getDisplayProperty().getPreviousFloatBaseUnit() == 0)
						{
			        		status3 = (mTemperatureEnable3.getDisplayProperty().getFloatBaseUnit() < temperatureTankOn3) ? 1 : 0;
			        		if (mFlowrateSetting3.getDisplayProperty() != null && mControlledFlowrate3.getDisplayProperty() != null) mControlledFlowrate3.getDisplayProperty().setFloatBaseUnit(status3 == 1f ? mFlowrateSetting3.getDisplayProperty().getFloatBaseUnit() : 0);
			        		
							loopDemand = (mTemperatureEnable3.getDisplayProperty().getFloatBaseUnit() < temperatureTankOn3) ? 1 : 0;
							
						}
						else
						{
							status3 = (mTemperatureEnable3.getDisplayProperty().getFloatBaseUnit() > temperatureTankOff3) ? 0 : 1;
							if (mFlowrateSetting3.getDisplayProperty() != null && mControlledFlowrate3.getDisplayProperty() != null) mControlledFlowrate3.getDisplayProperty().setFloatBaseUnit(status3 == 1f ? mFlowrateSetting3.getDisplayProperty().getFloatBaseUnit() : 0);
							loopDemand = (mTemperatureEnable3.getDisplayProperty().getFloatBaseUnit() < temperatureTankOn3) ? 1 : 0;
							
						}
					}
				}
				
				
				// Heater branch. While the heater was off, loop 1 and every linked loop test their
				// on-levels. While it was on, they test their off-levels against the disable
				// sensors. Linked loops therefore follow the heater state rather than their own
				// pump state.
				if (mOutput1.getDisplayProperty().getPreviousFloatBaseUnit() == 0)
					{

					    float temperatureTankOn1  = mDesignTemperatureDefinitionRC1 == 0 ? mTemperatureSensorRC1.getDisplayProperty().getFloatBaseUnit() + mHysteresisOn1 : mTemperatureTankOn1;
					    //Speicherladung einschalten
					    status1 = (mTemperatureEnable.getDisplayProperty().getFloatBaseUnit() < temperatureTankOn1) ? 1 : 0;
					    
						if (mControlCombinationRC != 0)
						{

							// A linked loop sets status2 here. The unlinked block above runs only
							// when LinkedToBurner2 is 0, so at most one of the two assigns it.
							if (mLinkedToBurner2 == 1)
							{
								float temperatureTankOn2  = mDesignTemperatureDefinitionRC2 == 0 ? mTemperatureSensorRC2.getDisplayProperty().getFloatBaseUnit() + mHysteresisOn2 : mTemperatureTankOn2;
								
				        		status2 = (mTemperatureEnable2.getDisplayProperty().getFloatBaseUnit() < temperatureTankOn2) ? 1 : 0;
				        		if (mFlowrateSetting2.getDisplayProperty() != null && mControlledFlowrate2.getDisplayProperty() != null) mControlledFlowrate2.getDisplayProperty().setFloatBaseUnit(status2 == 1f ? mFlowrateSetting2.getDisplayProperty().getFloatBaseUnit() : 0);
				        		
				        		// loopDemand keeps the value of the last loop evaluated, in this
				        		// order: unlinked 2, unlinked 3, linked 2, linked 3. For example,
				        		// an unlinked loop 2 with demand and a satisfied linked loop 3
				        		// give 0.
				        		loopDemand = (mTemperatureEnable2.getDisplayProperty().getFloatBaseUnit() < temperatureTankOn2) ? 1 : 0;
				        		
							}
						
							if (mnbrheatingloop == 1)
							{
								if (mLinkedToBurner3 == 1)
								{
									
									float temperatureTankOn3  = mDesignTemperatureDefinitionRC3 == 0 ? mTemperatureSensorRC3.getDisplayProperty().getFloatBaseUnit() + mHysteresisOn3 : mTemperatureTankOn3;
									
					        		status3 = (mTemperatureEnable3.getDisplayProperty().getFloatBaseUnit() < temperatureTankOn3) ? 1 : 0;
					        		if (mFlowrateSetting3.getDisplayProperty() != null && mControlledFlowrate3.getDisplayProperty() != null) mControlledFlowrate3.getDisplayProperty().setFloatBaseUnit(status3 == 1f ? mFlowrateSetting3.getDisplayProperty().getFloatBaseUnit() : 0);
					        		
					        		loopDemand = (mTemperatureEnable3.getDisplayProperty().getFloatBaseUnit() < temperatureTankOn3) ? 1 : 0;
									
								}
							}

						}
						
					    
					    
				    	
					}
				else
					{
						//Speicherladung ausschalten
						float temperatureTankOff1 = mDesignTemperatureDefinitionRC1 == 0 ? mTemperatureSensorRC1.getDisplayProperty().getFloatBaseUnit() + mHysteresisOff1 : mTemperatureTankOff1;
						// The heater stays on while the disable sensor is below the off-level. A
						// reading at or above the level sets status1 to 0.
						status1 = (mTemperatureDisable.getDisplayProperty().getFloatBaseUnit() < temperatureTankOff1) ? 1 : 0;
						
						if (mControlCombinationRC != 0)
						{
												
							float temperatureTankOff2 = mDesignTemperatureDefinitionRC2 == 0 ? mTemperatureSensorRC2.getDisplayProperty().getFloatBaseUnit() + mHysteresisOff2 : mTemperatureTankOff2;
							// Loop 3's sensor is read only when loop 3 is in use. Otherwise the
							// fixed off-level stands, and status3 is never set from it.
							float temperatureTankOff3 = mnbrheatingloop == 1 && mDesignTemperatureDefinitionRC3 == 0 ? mTemperatureSensorRC3.getDisplayProperty().getFloatBaseUnit() + mHysteresisOff3 : mTemperatureTankOff3;

							if (mLinkedToBurner2 == 1)
							{

								status2 = (mTemperatureDisable2.getDisplayProperty().getFloatBaseUnit() < temperatureTankOff2) ? 1 : 0;
								
				        		if (mFlowrateSetting2.getDisplayProperty() != null && mControlledFlowrate2.getDisplayProperty() != null) mControlledFlowrate2.getDisplayProperty().setFloatBaseUnit(status2 == 1f ? mFlowrateSetting2.getDisplayProperty().getFloatBaseUnit() : 0);
						    	
				        		loopDemand = (mTemperatureEnable2.getDisplayProperty().getFloatBaseUnit() < temperatureTankOff2) ? 1 : 0;
								
							}
						
							if (mnbrheatingloop == 1)
							{
								if (mLinkedToBurner3 == 1)
								{
									
									status3 = (mTemperatureDisable3.getDisplayProperty().getFloatBaseUnit() < temperatureTankOff3) ? 1 : 0;
									
					        		if (mFlowrateSetting3.getDisplayProperty() != null && mControlledFlowrate3.getDisplayProperty() != null) mControlledFlowrate3.getDisplayProperty().setFloatBaseUnit(status3 == 1f ? mFlowrateSetting3.getDisplayProperty().getFloatBaseUnit() : 0);
									
					        		loopDemand = (mTemperatureEnable3.getDisplayProperty().getFloatBaseUnit() < temperatureTankOff3) ? 1 : 0;
									
								}
							}

						}
					    	
					}

			
			
				
				// Burner power is the boiler loop flow converted from per hour to per second,
				// times the fluid heat capacity at the inlet temperature, times the lift from the
				// inlet temperature to the highest active off-level. For example, 720 l/h gives
				// 0.2, and with a heat capacity of 4190 and a lift from 40 to 60 the result is 0.2
				// * 4190 * 20 = 16760.
				float status5 = 0;
				if (mOutput5.getDisplayProperty() != null)
				{					

					float inputTemperaturePrim = mInputTempBoiler.getDisplayProperty().getFloatBaseUnit();
					
					// Inactive loops contribute 0, so the maximum picks the highest off-level
					// among the active loops. With no loop active, the lift is 0 minus the inlet
					// temperature.
					float temperatureOffTank1 = 0;
					if (status1 == 1)
					{
					float temperatureTankOff1 = mDesignTemperatureDefinitionRC1 == 0 ? mTemperatureSensorRC1.getDisplayProperty().getFloatBaseUnit() + mHysteresisOff1 : mTemperatureTankOff1;
					temperatureOffTank1 =  temperatureTankOff1;
					}
					
					
					
					float temperatureOffTank2 = 0;
					if (status2 == 1)
					{
						float temperatureTankOff2 = mDesignTemperatureDefinitionRC2 == 0 ? mTemperatureSensorRC2.getDisplayProperty().getFloatBaseUnit() + mHysteresisOff2 : mTemperatureTankOff2;
						temperatureOffTank2 =  temperatureTankOff2;
					}

					float temperatureOffTank3 = 0;
					if (status3 == 1)
					{
						float temperatureTankOff3 = mDesignTemperatureDefinitionRC3 == 0 ? mTemperatureSensorRC3.getDisplayProperty().getFloatBaseUnit() + mHysteresisOff3 : mTemperatureTankOff3;
						temperatureOffTank3 =  temperatureTankOff3;
					}

					float MinmumOffTemperatur = Math.max(Math.max(temperatureOffTank2, temperatureOffTank3), temperatureOffTank1);

					// The inlet temperature property must belong to a FluidLoopVariantElement,
					// otherwise the cast throws. The heat capacity is taken at the current inlet
					// temperature.
					float cpPrim = ((FluidLoopVariantElement)mInputTempBoiler.getDisplayProperty().getGuiElement()).getFluid().getHeatCapacity(inputTemperaturePrim);
					status5 = (mFlowRateBoilerLoop.getDisplayProperty().getFloatBaseUnit() / 3600) * cpPrim * (MinmumOffTemperatur - inputTemperaturePrim);					
					
				}
				
					
					// ignoreTimer is true only when IgnoreTimer is 1 and loopDemand ended at 1. In
					// single mode no loop 2/3 block runs, so loopDemand stays 0 and the flag is
					// false.
					boolean ignoreTimer = false;
					if(mIgnoreTimer == 1 && loopDemand == 1)
					{
				    	ignoreTimer = true;
				    	
					}
				    
				//Regelcontroller1   mControlCombinationRC = 0
				if (mControlCombinationRC == 0){
					
				    // Heater, switch and feed pump all follow the single heater timer driven by
				    // status1. Only the burner power receives the ignoreTimer flag.
				    mTimerBoiler.setInput(status1);				    			    
				    setState(mOutput1.getDisplayProperty(), false, true , mTimerBoiler.getOutput());				    
					
				    
				    if (mOutput2 != null && mOutput2.getDisplayProperty() != null) setState(mOutput2.getDisplayProperty(), false, true , mTimerBoiler.getOutput());					
					if (mOutput3.getDisplayProperty() != null) setState(mOutput3.getDisplayProperty(), false, true , mTimerBoiler.getOutput());
					if (mOutput5.getDisplayProperty() != null) setState(mOutput5.getDisplayProperty(), ignoreTimer, true , status5);
					
				}
					
				// Valve positions default to 0 when a valve is disabled or the controller status
				// is false for the current hour.
				float status7 = 0;
				float status8 = 0;
				float status9 = 0;
				
				// The valve 1 position is calculated whenever the valve is enabled and
				// getCurrentControllerStatus is true for the current hour, in either combination
				// mode.
				if (mControl3WayValve == 1)
					if (getCurrentControllerStatus(SimulationTime.currentHour))
					{
				
						float lowerloop = mLowerTemperature.getDisplayProperty().getFloatBaseUnit();
						float upperloop = mUpperTemperature.getDisplayProperty().getFloatBaseUnit();
						float designTemperature = mUseFixTemperature ? mFixDesignTemperature : mVariableDesignTemperature.getDisplayProperty().getFloatBaseUnit();
						designTemperature += mTemperatureOffset;

						
						
						// While the upper loop has flow, the first flowing step (counter 0) starts
						// relaxation, and each step shifts the newest reading into the three-value
						// history.
						if (mComponentUpper.getFlowRate() > 0.0)
						{
							if (mCountU == 0) mRelaxationU = true;
							if (mRelaxationU)
							{
								mTemperatureU3 = mTemperatureU2;
								mTemperatureU2 = mTemperatureU1;
								mTemperatureU1 = upperloop; 
								mCountU++;
								
								
								// DeltaU is the ratio of the latest change to the previous change.
								// It stays 1 when the previous change is zero, which avoids
								// dividing by zero. For example, readings of 60, 62 and 62.5 give
								// 0.5 / 2 = 0.25.
								float DeltaU = 1;
								if (mTemperatureU2 != mTemperatureU3) 
								{
									DeltaU = Math.abs((mTemperatureU1 - mTemperatureU2) / (mTemperatureU2 - mTemperatureU3));
								}

								// From the third sample on, relaxation ends when the latest change
								// is under 1 and still shrinking, or when the ratio falls below
								// 0.3, so the example above ends it on that sample. The counter is
								// not reset here, so tracking restarts only after the flow has
								// stopped.
								if (mCountU > 2 && ( (Math.abs(mTemperatureU1 - mTemperatureU2) < 1 && DeltaU < 1) || DeltaU < 0.3))
								{
									mRelaxationU = false;
								}								
							}
						
						}
						else
						{
							// No flow clears the counter and the flag, so the next flowing step
							// starts a new relaxation.
							mCountU = 0;
							mRelaxationU = false;
						}
						
						// The lower loop is tracked the same way with its own history and counter.
						if (mComponentLower.getFlowRate() > 0.0)
						{
							if (mCountL == 0) mRelaxationL = true;
							if (mRelaxationL)
							{
								mTemperatureL3 = mTemperatureL2;
								mTemperatureL2 = mTemperatureL1;
								mTemperatureL1 = lowerloop; 
								mCountL++;
								float DeltaL = 1;
								if (mTemperatureL2 != mTemperatureL3) 
								{
									DeltaL = Math.abs((mTemperatureL1 - mTemperatureL2) / (mTemperatureL2 - mTemperatureL3));
								}

								if (mCountL > 2 && (( Math.abs(mTemperatureL1 - mTemperatureL2) < 1 && DeltaL < 1) || DeltaL < 0.3))
								{
									mRelaxationL = false;
								}
								
							}
						}
						else
						{
							mCountL = 0;
							mRelaxationL = false;
						}

						
						// Equal temperatures give 1 or 0 and avoid dividing by zero. Both
						// temperatures below the design value give 0. Otherwise the position is
						// the share of the span above the design value, clamped to 0..1. For
						// example, upper 70, lower 30 and design 50 give (70 - 50) / 40 = 0.5,
						// while design 20 gives 1.25, which is clamped to 1.
						if (upperloop == lowerloop)
						{
							status7 = ((designTemperature < upperloop) ? 1 : 0);
						}
						else if (upperloop < designTemperature && lowerloop < designTemperature )
						{
							status7 = 0;
						}
						else
						{
							status7 = Math.max(0, Math.min(((upperloop - designTemperature) / (upperloop - lowerloop)), 1.0f ));
						}

					
				    }	
				
					// Valves 2 and 3 use the same relaxation tracking and position formula with
					// their own state. Their positions are written only in combination mode 1.
					if (mControl3WayValve2 == 1 || mControl3WayValve3 == 1)
					{
						// Valve 2 block, using the suffix-2 fields.
						if (mControl3WayValve2 == 1 && getCurrentControllerStatus(SimulationTime.currentHour))
						{
					
							float lowerloop = mLowerTemperature2.getDisplayProperty().getFloatBaseUnit();
							float upperloop = mUpperTemperature2.getDisplayProperty().getFloatBaseUnit();
							float designTemperature = mUseFixTemperature2 ? mFixDesignTemperature2 : mVariableDesignTemperature2.getDisplayProperty().getFloatBaseUnit();
							designTemperature += mTemperatureOffset2;
	
							
							
							if (mComponentUpper2.getFlowRate() > 0.0)
							{
								if (mCountU2 == 0) mRelaxationU2 = true;
								if (mRelaxationU2)
								{
									mTemperatureU23 = mTemperatureU22;
									mTemperatureU22 = mTemperatureU21;
									mTemperatureU21 = upperloop; 
									mCountU2++;
									
									
									float DeltaU = 1;
									if (mTemperatureU22 != mTemperatureU23) 
									{
										DeltaU = Math.abs((mTemperatureU21 - mTemperatureU22) / (mTemperatureU22 - mTemperatureU23));
									}
	
									if (mCountU2 > 2 && (( Math.abs(mTemperatureU21 - mTemperatureU22) < 1 && DeltaU < 1) || DeltaU < 0.3))
									{
										mRelaxationU2 = false;
									}								
								}
							
							}
							else
							{
								mCountU2 = 0;
								mRelaxationU2 = false;
							}
							
							if (mComponentLower2.getFlowRate() > 0.0)
							{
								if (mCountL2 == 0) mRelaxationL2 = true;
								if (mRelaxationL2)
								{
									mTemperatureL23 = mTemperatureL22;
									mTemperatureL22 = mTemperatureL21;
									mTemperatureL21 = lowerloop; 
									mCountL2++;
									float DeltaL = 1;
									if (mTemperatureL22 != mTemperatureL23) 
									{
										DeltaL = Math.abs((mTemperatureL21 - mTemperatureL22) / (mTemperatureL22 - mTemperatureL23));
									}
	
									if (mCountL2 > 2 && (( Math.abs(mTemperatureL21 - mTemperatureL22) < 1 && DeltaL < 1) || DeltaL < 0.3))
									{
										mRelaxationL2 = false;
									}
									
								}
							}
							else
							{
								mCountL2 = 0;
								mRelaxationL2 = false;
							}
	
							
							if (upperloop == lowerloop)
							{
								status8 = ((designTemperature < upperloop) ? 1 : 0);
							}
							else if (upperloop < designTemperature && lowerloop < designTemperature )
							{
								status8 = 0;
							}
							else
							{
								status8 = Math.max(0, Math.min(((upperloop - designTemperature) / (upperloop - lowerloop)), 1.0f ));
							}
	
						
						}
					
						// Valve 3 block, using the suffix-3 fields.
						if (mControl3WayValve3 == 1 && getCurrentControllerStatus(SimulationTime.currentHour))
						{
						
							float lowerloop = mLowerTemperature3.getDisplayProperty().getFloatBaseUnit();
							float upperloop = mUpperTemperature3.getDisplayProperty().getFloatBaseUnit();
							float designTemperature = mUseFixTemperature3 ? mFixDesignTemperature3 : mVariableDesignTemperature3.getDisplayProperty().getFloatBaseUnit();
							designTemperature += mTemperatureOffset3;
	
							
							
							if (mComponentUpper3.getFlowRate() > 0.0)
							{
								if (mCountU3 == 0) mRelaxationU3 = true;
								if (mRelaxationU3)
								{
									mTemperatureU33 = mTemperatureU32;
									mTemperatureU32 = mTemperatureU31;
									mTemperatureU31 = upperloop; 
									mCountU3++;
									
									
									float DeltaU = 1;
									if (mTemperatureU32 != mTemperatureU33) 
									{
										DeltaU = Math.abs((mTemperatureU31 - mTemperatureU32) / (mTemperatureU32 - mTemperatureU33));
									}
	
									if (mCountU3 > 2 && (( Math.abs(mTemperatureU31 - mTemperatureU32) < 1 && DeltaU < 1) || DeltaU < 0.3))
									{
										mRelaxationU3 = false;
									}								
								}
							
							}
							else
							{
								mCountU3 = 0;
								mRelaxationU3 = false;
							}
							
							if (mComponentLower3.getFlowRate() > 0.0)
							{
								if (mCountL3 == 0) mRelaxationL3 = true;
								if (mRelaxationL3)
								{
									mTemperatureL33 = mTemperatureL32;
									mTemperatureL32 = mTemperatureL31;
									mTemperatureL31 = lowerloop; 
									mCountL3++;
									float DeltaL = 1;
									if (mTemperatureL32 != mTemperatureL33) 
									{
										DeltaL = Math.abs((mTemperatureL31 - mTemperatureL32) / (mTemperatureL32 - mTemperatureL33));
									}
	
									if (mCountL3 > 2 && (( Math.abs(mTemperatureL31 - mTemperatureL32) < 1 && DeltaL < 1) || DeltaL < 0.3))
									{
										mRelaxationL3 = false;
									}
									
								}
							}
							else
							{
								mCountL3 = 0;
								mRelaxationL3 = false;
							}
	
							
					
							if (upperloop == lowerloop)
							{
								status9 = ((designTemperature < upperloop) ? 1 : 0);
							}
							else if (upperloop < designTemperature && lowerloop < designTemperature )
							{
								status9 = 0;
							}
							else
							{
								status9 = Math.max(0, Math.min(((upperloop - designTemperature) / (upperloop - lowerloop)), 1.0f ));
							}
							
							
						}
					}

					
				
				// In single mode only valve 1's position is written. Valves 2 and 3 are still
				// calculated when enabled, but are not output.
				if (mControlCombinationRC == 0 && mOutput7.getDisplayProperty() != null) setState(mOutput7.getDisplayProperty(), true, true , status7);

				//Regelcontroller1   mControlCombinationRC = 1
				if (mControlCombinationRC == 1)
					{
				
					// The heater timer input is the OR of loop 1 and the linked loops, written as
					// a sum capped at 1. For example, status1 1 plus status2 1 gives 2, which is
					// capped to 1. The four branches cover every 0/1 pairing of the link flags.
					if (mLinkedToBurner2 == 1 && mLinkedToBurner3 == 1)
					{
					mTimerBoiler.setInput(status1 + status2 + status3 > 1 ? 1 :  status1 + status2 + status3);
					mTimerBoiler1.setInput(status1);
					}
				
					if (mLinkedToBurner2 == 1 && mLinkedToBurner3 == 0)
					{
						mTimerBoiler.setInput(status1 + status2 > 1 ? 1 :  status1 + status2);
						mTimerBoiler1.setInput(status1);
					}

					if (mLinkedToBurner2 == 0 && mLinkedToBurner3 == 0)
					{
						mTimerBoiler.setInput(status1  > 1 ? 1 :  status1 );
						mTimerBoiler1.setInput(status1);
					}
					if (mLinkedToBurner2 == 0 && mLinkedToBurner3 == 1)
					{
						mTimerBoiler.setInput(status1 + status3 > 1 ? 1 :  status1 + status3);
						mTimerBoiler1.setInput(status1);
					}
				
				
					// Heater and switch both follow the shared heater timer, with ignoreTimer as
					// the first flag.
					setState(mOutput1.getDisplayProperty(), ignoreTimer, true , mTimerBoiler.getOutput());
				
					if (mOutput2 != null && mOutput2.getDisplayProperty() != null) setState(mOutput2.getDisplayProperty(), ignoreTimer, true , mTimerBoiler.getOutput());					
					
					// The feed pump uses its own timer fed by loop 1's status alone, so demand
					// from a linked loop drives the heater timer but not this pump.
					if (mOutput3.getDisplayProperty() != null)
					{
						mTimerBoiler1.setInput(status1);	    			    
					    setState(mOutput3.getDisplayProperty(), false, true , mTimerBoiler1.getOutput());
					}


						// A linked pump passes through its own timer with ignoreTimer. An unlinked
						// pump takes its raw status with the flag set to true.
						if (mLinkedToBurner2 == 1)
						{
							if (mOutput4.getDisplayProperty() != null)    
							{
								mTimerBoiler2.setInput(status2);	    			    
							    setState(mOutput4.getDisplayProperty(), ignoreTimer, true , mTimerBoiler2.getOutput());
							   
							    
							   
							}
						}
							else
							{
								if (mOutput4.getDisplayProperty() != null) setState(mOutput4.getDisplayProperty(), true, true , status2);

							}
						if (mLinkedToBurner3 == 1)
						{
							if (mOutput6.getDisplayProperty() != null)    
							{
								mTimerBoiler3.setInput(status3);	    			    
							    setState(mOutput6.getDisplayProperty(), ignoreTimer, true , mTimerBoiler3.getOutput());
							}
						}
						else
						{
							setState(mOutput6.getDisplayProperty(), true, true , status3);

						}
							
					    
						if (mOutput5.getDisplayProperty() != null)
						{
							setState(mOutput5.getDisplayProperty(), ignoreTimer, true , status5);
						}
					
					
						// Each linked valve output receives its position. A valve that is disabled
						// or off for the hour receives 0.
						if (mOutput7.getDisplayProperty() != null)
						{
							setState(mOutput7.getDisplayProperty(), true, true , status7);							
						}
						if (mOutput8.getDisplayProperty() != null)
						{
							setState(mOutput8.getDisplayProperty(), true, true , status8);							
						}
						if (mOutput9.getDisplayProperty() != null)
						{
							setState(mOutput9.getDisplayProperty(), true, true , status9);
						}
					
					
					
					}
				
				
					
					
			
	}
	
	
	/**
	 * Extends the inherited list with the settings that do not apply to the current configuration.
	 * A missing setting never matches its test. The same property can be added more than once, for
	 * example TemperatureTankOn3 when both combination 0 and a loop 3 definition other than 1
	 * apply.
	 */
	@Override
	public List<TableProperty> getTablePropertiesToHide()
	{
		List<TableProperty> result = super.getTablePropertiesToHide();
		
		
		TableProperty dDesignTemperatureByRC = getTableProperty("ControlCombinationRC");
		TableProperty anNbrHeatingloop = getTableProperty("NbrHeatingLoop");
		
		// Single-loop mode hides every loop 2 and loop 3 setting, including the NbrHeatingLoop
		// switch itself.
		if (dDesignTemperatureByRC != null && dDesignTemperatureByRC.getInt() == 0)
		{
			result.add(getTableProperty("DesignTemperatureDefinitionRC2"));
			result.add(getTableProperty("DesignTemperatureDefinition20"));
			
			result.add(getTableProperty("TemperatureTankOn2"));
			result.add(getTableProperty("TemperatureTankOff2"));
			result.add(getTableProperty("HysteresisOn2"));
			result.add(getTableProperty("HysteresisOff2"));
			
			
			result.add(getTableProperty("DesignTemperatureDefinitionRC3"));
			result.add(getTableProperty("TemperatureTankOn3"));
			result.add(getTableProperty("TemperatureTankOff3"));
			result.add(getTableProperty("HysteresisOn3"));
			result.add(getTableProperty("HysteresisOff3"));
			
			result.add(getTableProperty("UpperTemperatureLevel2"));
			result.add(getTableProperty("LowerTemperatureLevel2"));
			result.add(getTableProperty("FixDesignTemperature2"));
			result.add(getTableProperty("ProfileDesignTemperature2"));
			result.add(getTableProperty("Control3WayValve2"));
			result.add(getTableProperty("Control3WayValve3"));
			result.add(anNbrHeatingloop);
			
			result.add(getTableProperty("TemperatureOffset2"));
			result.add(getTableProperty("TemperatureOffset3"));
			
			result.add(getTableProperty("DesignTemperatureDefinition3"));
			result.add(getTableProperty("ProfileDesignTemperature3"));
			
			result.add(getTableProperty("LinkedToBurner2"));
			result.add(getTableProperty("LinkedToBurner3"));
					
		}
		
		
		TableProperty  dDesignTemperatureDefinitionRC1  =  getTableProperty("DesignTemperatureDefinitionRC1");
		// Definition 1 uses the fixed levels, so the hysteresis is hidden. Any other value, or a
		// missing setting, hides the fixed levels instead.
		if (dDesignTemperatureDefinitionRC1 != null && dDesignTemperatureDefinitionRC1.getInt() == 1)
		{
			result.add(getTableProperty("HysteresisOn1"));
			result.add(getTableProperty("HysteresisOff1"));
		}
		else
		{
			result.add(getTableProperty("TemperatureTankOn1"));
			result.add(getTableProperty("TemperatureTankOff1"));
		}
		
		
		TableProperty  dDesignTemperatureDefinitionRC2  =  getTableProperty("DesignTemperatureDefinitionRC2");
		if (dDesignTemperatureDefinitionRC2 != null && dDesignTemperatureDefinitionRC2.getInt() == 1)
		{
			result.add(getTableProperty("HysteresisOn2"));
			result.add(getTableProperty("HysteresisOff2"));
		}
		else
		{
			result.add(getTableProperty("TemperatureTankOn2"));
			result.add(getTableProperty("TemperatureTankOff2"));
		}
		

		
		
		TableProperty anControl3WayValve = getTableProperty("Control3WayValve");
		// A disabled valve hides its level, fixed design, profile and design definition settings.
		if (anControl3WayValve != null && anControl3WayValve.getInt() == 0)
		{
			result.add(getTableProperty("UpperTemperatureLevel"));
			result.add(getTableProperty("LowerTemperatureLevel"));
			result.add(getTableProperty("FixDesignTemperature"));
			result.add(getTableProperty("ProfileDesignTemperature"));
			result.add(getTableProperty("DesignTemperatureDefinition"));
		}

		
		TableProperty anControl3WayValve2 = getTableProperty("Control3WayValve2");
		if (anControl3WayValve2 != null && anControl3WayValve2.getInt() == 0)
		{
			result.add(getTableProperty("UpperTemperatureLevel2"));
			result.add(getTableProperty("LowerTemperatureLevel2"));
			result.add(getTableProperty("FixDesignTemperature2"));
			result.add(getTableProperty("ProfileDesignTemperature2"));
			result.add(getTableProperty("DesignTemperatureDefinition20"));
		}
		
		TableProperty dDesignTemperatureDefinitionRC3  =  getTableProperty("DesignTemperatureDefinitionRC3");
		if (dDesignTemperatureDefinitionRC3 != null && dDesignTemperatureDefinitionRC3.getInt() == 1)
		{
			result.add(getTableProperty("HysteresisOn3"));
			result.add(getTableProperty("HysteresisOff3"));
		}
		else
		{
			result.add(getTableProperty("TemperatureTankOn3"));
			result.add(getTableProperty("TemperatureTankOff3"));
		}
		
		
		// NbrHeatingLoop 0 hides every loop 3 setting, matching initialiseTimestep, which
		// evaluates loop 3 only when the value is 1.
		if (anNbrHeatingloop != null && anNbrHeatingloop.getInt() == 0)
		{
			result.add(getTableProperty("TemperatureTankOn3"));
			result.add(getTableProperty("TemperatureTankOff3"));
			result.add(getTableProperty("DesignTemperatureDefinitionRC3"));
			result.add(getTableProperty("DesignTemperatureDefinition3"));
			result.add(getTableProperty("ProfileDesignTemperature3"));
			result.add(getTableProperty("UpperTemperatureLevel3"));
			result.add(getTableProperty("LowerTemperatureLevel3"));
			result.add(getTableProperty("FixDesignTemperature3"));
			result.add(getTableProperty("TemperatureOffset3"));
			result.add(getTableProperty("Control3WayValve3"));
			result.add(getTableProperty("HysteresisOn3"));
			result.add(getTableProperty("HysteresisOff3"));
			result.add(getTableProperty("LinkedToBurner3"));

		}
		
		TableProperty anControl3WayValve3 = getTableProperty("Control3WayValve3");
		if (anControl3WayValve3 != null && anControl3WayValve3.getInt() == 0)
		{
			result.add(getTableProperty("UpperTemperatureLevel3"));
			result.add(getTableProperty("LowerTemperatureLevel3"));
			result.add(getTableProperty("FixDesignTemperature3"));
			result.add(getTableProperty("ProfileDesignTemperature3"));
			result.add(getTableProperty("DesignTemperatureDefinition3"));
		}
			
		
		
		TableProperty dDesignTemperatureDefinition = getTableProperty("DesignTemperatureDefinition");
		// Design definition 1 selects the fixed design temperature and hides the offset. Any other
		// value hides the fixed temperature and leaves the offset visible.
		if (dDesignTemperatureDefinition != null && dDesignTemperatureDefinition.getInt() != 1)
		{
			result.add(getTableProperty("FixDesignTemperature"));
		}


		
		if (dDesignTemperatureDefinition != null && dDesignTemperatureDefinition.getInt() == 1)
		{
			result.add(getTableProperty("TemperatureOffset"));
		}
		
		TableProperty dDesignTemperatureDefinition2 = getTableProperty("DesignTemperatureDefinition20");
		if (dDesignTemperatureDefinition2 != null && dDesignTemperatureDefinition2.getInt() != 1)
		{
			result.add(getTableProperty("FixDesignTemperature2"));
		}


		
		if (dDesignTemperatureDefinition2 != null && dDesignTemperatureDefinition2.getInt() == 1)
		{
			result.add(getTableProperty("TemperatureOffset2"));
		}
		
		TableProperty dDesignTemperatureDefinition3 = getTableProperty("DesignTemperatureDefinition3");
		if (dDesignTemperatureDefinition3 != null && dDesignTemperatureDefinition3.getInt() != 1)
		{
			result.add(getTableProperty("FixDesignTemperature3"));
		}


		
		if (dDesignTemperatureDefinition3 != null && dDesignTemperatureDefinition3.getInt() == 1)
		{
			result.add(getTableProperty("TemperatureOffset3"));
		}
		
		
		
		// The profile settings are hidden in every configuration.
		result.add(getTableProperty("Profile"));
		result.add(getTableProperty("Profile.SpfNr"));
		result.add(getTableProperty("Profile.ProfileType"));
		result.add(getTableProperty("Profile.ProfileFileName"));
		return result;
	}	


	
	/**
	 * Adds the sensor and input links the configuration does not use to the inherited list. A
	 * reference sensor is hidden for any nonzero definition, matching initialiseTimestep, which
	 * reads it only for 0.
	 */
	@Override
	public List<ControllerDisplayProperty> getControllerPropertiesToHide()
	{
		List<ControllerDisplayProperty> result = super.getControllerPropertiesToHide();
		
		TableProperty dDesignTemperatureDefinitionRC1  =  getTableProperty("DesignTemperatureDefinitionRC1");
		if (dDesignTemperatureDefinitionRC1 != null && dDesignTemperatureDefinitionRC1.getInt() != 0)
		{
			result.add(mTemperatureSensorRC1);
		}
		
		TableProperty dDesignTemperatureDefinitionRC2  =  getTableProperty("DesignTemperatureDefinitionRC2");
		if (dDesignTemperatureDefinitionRC2 != null && dDesignTemperatureDefinitionRC2.getInt() != 0)
		{
			result.add(mTemperatureSensorRC2);
		}
		
		TableProperty dDesignTemperatureDefinitionRC3  =  getTableProperty("DesignTemperatureDefinitionRC3");
		if (dDesignTemperatureDefinitionRC3 != null && dDesignTemperatureDefinitionRC3.getInt() != 0)
		{
			result.add(mTemperatureSensorRC3);
		}
		
		
		TableProperty dDesignTemperatureByRC = getTableProperty("ControlCombinationRC");
		
		// Single-loop mode hides the loop 2 inputs. Loop 3's inputs are hidden only by the
		// NbrHeatingLoop test below.
		if (dDesignTemperatureByRC != null && dDesignTemperatureByRC.getInt() == 0)
		{
			result.add(mTemperatureEnable2);
			result.add(mTemperatureDisable2);
			result.add(mTemperatureSensorRC2);
			
			result.add(mUpperTemperature2);
			result.add(mLowerTemperature2);
			
			result.add(mFlowrateSetting2);
			
		}
		TableProperty anControl3WayValve = getTableProperty("Control3WayValve");
		// A disabled valve hides its upper and lower level inputs.
		if (anControl3WayValve != null && anControl3WayValve.getInt() == 0)
		{
			result.add(mUpperTemperature);
			result.add(mLowerTemperature);
		}
		
		TableProperty anControl3WayValve2 = getTableProperty("Control3WayValve2");
		if (anControl3WayValve2 != null && anControl3WayValve2.getInt() == 0)
		{
			result.add(mUpperTemperature2);
			result.add(mLowerTemperature2);
		}

		TableProperty anNbrHeatingloop = getTableProperty("NbrHeatingLoop");
		if (anNbrHeatingloop != null && anNbrHeatingloop.getInt() == 0)
		{
			result.add(mTemperatureEnable3);
			result.add(mTemperatureDisable3);
			result.add(mTemperatureSensorRC3);
			result.add(mUpperTemperature3);
			result.add(mLowerTemperature3);
			result.add(mFlowrateSetting3);

		}
		TableProperty anControl3WayValve3 = getTableProperty("Control3WayValve3");
		if (anControl3WayValve3 != null && anControl3WayValve3.getInt() == 0)
		{
			result.add(mUpperTemperature3);
			result.add(mLowerTemperature3);
		}

		
		
		TableProperty dDesignTemperatureDefinition = getTableProperty("DesignTemperatureDefinition");
		// A nonzero design definition means the fixed temperature is used, so the variable design
		// sensor is hidden.
		if (dDesignTemperatureDefinition != null && dDesignTemperatureDefinition.getInt() != 0)
		{
			result.add(mVariableDesignTemperature);		
		}

		
		TableProperty dDesignTemperatureDefinition2 = getTableProperty("DesignTemperatureDefinition20");
		if (dDesignTemperatureDefinition2 != null && dDesignTemperatureDefinition2.getInt() != 0)
		{
			result.add(mVariableDesignTemperature2);		
		}

		TableProperty dDesignTemperatureDefinition3 = getTableProperty("DesignTemperatureDefinition3");
		if (dDesignTemperatureDefinition3 != null && dDesignTemperatureDefinition3.getInt() != 0)
		{
			result.add(mVariableDesignTemperature3);		
		}

		

		return result;		
	}
	
	/**
	 * Picks a controller image for two particular user versions, tested in this order so the first
	 * match wins, and otherwise uses the inherited image.
	 */
	@Override
	public String getImageName() {
		String ImageName;
		if (PS4Gui.getUserVersions().contains(Version.SONNENKRAFT)) ImageName = "Controller_SK.gif";
		else if (PS4Gui.getUserVersions().contains(Version.PROSOLAR)) ImageName = "Controller_PS.gif";
		else ImageName = super.getImageName();

		return ImageName;
	}
	
	

}
