package ch.spf.PS4Controller;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.fluid.FluidElement;
import ch.spf.PS4Project.fluid.SimulationTime;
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
 * The FWM35 controller is used to provide the signal for the
 * three way blending mixer valve.
 */
public class FWM35Controller extends Controller implements Serializable
{
	public static final String VERSION = "@(#) $Revision$";

	/** Class version for serialization */
	final static long serialVersionUID = 42;

	/** Upper temperature level display property */
    private ControllerDisplayProperty mUpperTemperature = new ControllerDisplayProperty(this, "UpperTemperatureLevel", "\u00b0C", true, true, true);	
    
    /** Lower temperature display property */
    private ControllerDisplayProperty mLowerTemperature = new ControllerDisplayProperty(this, "LowerTemperatureLevel", "\u00b0C", true, true, true);
    
    /** Variable design temperature */
    private ControllerDisplayProperty mVariableDesignTemperature = new ControllerDisplayProperty(this, "VariableDesignTemperature", "\u00b0C", true, true, false);
    
    /** Lower temperature fluid element */
    private transient FluidElement mComponentLower;
    /** Upper temperature fluid element */
    private transient FluidElement mComponentUpper;

    /** Temperature level selection */
    private transient boolean mUseFixTemperature;
    /** Fix design temperature (only possible if not variable) */
    private transient float mFixDesignTemperature;
    /** Temperature offset */
    private transient float mTemperatureOffset;

    /** Controlled flowrate */
    private ControllerDisplayProperty mControlledFlowrate = new ControllerDisplayProperty(this, "ControlledFlowrate", "l/h", true, true, true);
    
    // The following variables are used for the relaxation of the measured temperatures
    /******************************************************/
    /** upper temperature relaxation switch */
    private transient boolean mRelaxationU;
    /** lower temperature relaxation switch */
    private transient boolean mRelaxationL;
    /** upper temperature 1st value */
    private transient float mTemperatureU1;
    /** upper temperature 2nd value */
    private transient float mTemperatureU2;
    /** upper temperature 3rd value */
    private transient float mTemperatureU3;
    /** lower temperature 1st value */
    private transient float mTemperatureL1;
    /** lower temperature 2nd value */
    private transient float mTemperatureL2;
    /** lower temperature 3rd value */
    private transient float mTemperatureL3;
    /** upper temperature counter */
    private transient int mCountU;
    /** lower temperature counter */
    private transient int mCountL;
    /******************************************************/
    
    /** Primary pump flowrate display property */
    private ControllerDisplayProperty mFlowratePrimaryPump;

	/**
	 * Public constructor.
	 */
	public FWM35Controller()
	{
		super("", "", "FWM35");
	
		// Output 1 carries the analog valve position in [0, 1]; output 2 is the on/off status of
		// the primary pump.
		mOutput1.setName("MixingValve");
		mOutput1.setAnalog(true);

		mOutput2.setName("StatusPrimaryPumpFWM");
		mOutput2.setRequired(true);
		
		// Created here rather than as a field initialiser; readObject recreates it when a stored
		// object lacks it.
		mFlowratePrimaryPump = new ControllerDisplayProperty(this, "FlowratePrimaryPumpFWM", "l/h", false, true, false);
	}

	/**
	 * Build the controller
	 */
	public void build () throws ValidationUserException
	{
		// Transient fields come back as defaults after deserialization, so build must run before
		// initialiseTimestep uses them.
		super.build();

		// Falls back to the fixed temperature whenever no variable design property is connected,
		// so the variable property is never read while null.
		mUseFixTemperature = getBoolean("DesignTemperatureDefinition") || mVariableDesignTemperature.getDisplayProperty() == null;

		mFixDesignTemperature = getFloatBaseUnit("FixDesignTemperature");

		// Requires both temperature properties to be connected to a FluidLoopVariantElement; only
		// its first fluid element supplies the flow rate checked for relaxation.
		mComponentLower = ((FluidLoopVariantElement)mLowerTemperature.getDisplayProperty().getGuiElement()).getFluidElement()[0];
		mComponentUpper = ((FluidLoopVariantElement)mUpperTemperature.getDisplayProperty().getGuiElement()).getFluidElement()[0];
		mTemperatureOffset = getFloatBaseUnit("TemperatureOffset");
		// Each build starts with both sides in the "no flow yet" state; the stored temperature
		// history is not cleared.
		mRelaxationU = false;
		mRelaxationL = false;
		mCountU = 0;
		mCountL = 0;
	}

	/**
	 * Initialise Time Step
	 */
	public void initialiseTimestep()
	{
		// These defaults mean the valve output is 0 for any hour in which the controller is
		// inactive.
		float valuePumpController  = 0.0f;
		float temperatureUpperNew = 0.0f;
		float temperatureLowerNew = 0.0f;
		float temperatureTemp = 0.0f;
		float temperatureDesign = 0.0f;

		// Get current temperature values
		if (getCurrentControllerStatus(SimulationTime.currentHour))
		{
			// get actual temperatures of the environment
			temperatureLowerNew = mLowerTemperature.getDisplayProperty().getFloatBaseUnit();
			temperatureUpperNew = mUpperTemperature.getDisplayProperty().getFloatBaseUnit();
			// get the design temperature
			temperatureDesign = (mUseFixTemperature ? mFixDesignTemperature : mVariableDesignTemperature.getDisplayProperty().getFloatBaseUnit());

			// apply the temperature offset
			temperatureDesign = temperatureDesign + mTemperatureOffset;

			//RELAXATION UPPER
			//check the relaxation of the upper temperature
			if(mComponentUpper.getFlowRate() > 0.0f)
			{
				//time until now the flowrate is not existing
				if (mCountU == 0)
					mRelaxationU = true;
				//here relaxation
				if (mRelaxationU == true)
				{
					// Keeps a three-sample window: U1 newest, U3 oldest.
					temperatureTemp = 0.0f;
					//get temperatures
					mTemperatureU3 = mTemperatureU2;
					mTemperatureU2 = mTemperatureU1;
					// Relaxation ends after the third sample when the step |U1 - U2| is below 1
					// and shrinking, or when the step ratio is below 0.3; e.g. 40, 45, 46 gives 1
					// / 5 = 0.2. If U2 equals U3 the ratio is set to 1, which passes neither test,
					// so relaxation continues.
					mTemperatureU1 = temperatureUpperNew;
					//count the time
					mCountU++;
					//compute ratio for the stationary case
					if (mTemperatureU2 != mTemperatureU3)
						temperatureTemp = Math.abs((mTemperatureU1 - mTemperatureU2 )/(mTemperatureU2 - mTemperatureU3));
					else
						temperatureTemp = 1.0f;
					// after two future temperatures I can decide --> lower or bigger temperature
					if ((mCountU > 2 && ((Math.abs(mTemperatureU1 - mTemperatureU2 ) < 1.0f &&
										temperatureTemp < 1.00f) || temperatureTemp < 0.30f)))
					{
						//end of relaxation
						mRelaxationU = false;
					}
				}
			}
			else
			{
				//resetting if no flow
				mCountU = 0;
				// A zero count makes the next step with flow restart relaxation from a fresh
				// window.
				mRelaxationU = false;
			}

			//RELAXATION LOWER
			//check the relaxation of the lower temperature
			if(mComponentLower.getFlowRate() > 0.0f)
			{
				//time until now the flowrate is not existing
				if (mCountL == 0)
					mRelaxationL = true;
				//here relaxation
				if (mRelaxationL == true)
				{
					temperatureTemp = 0.0f;
					mTemperatureL3 = mTemperatureL2;
					mTemperatureL2 = mTemperatureL1;
					// Same window and end test as the upper side.
					mTemperatureL1 = temperatureLowerNew;
					//count the time
					mCountL++;
					//compute ratio for the stationary case
					if (mTemperatureL2 != mTemperatureL3)
						temperatureTemp = Math.abs((mTemperatureL1 - mTemperatureL2 )/(mTemperatureL2 - mTemperatureL3));
					else
						temperatureTemp = 1.0f;
					// after two future temperatures I can decide atilise the actual temperature of the lower plant parts
					if ((mCountL > 2 && ((Math.abs(mTemperatureL1 - mTemperatureL2 ) < 1.0f &&
										temperatureTemp < 1.00f) || temperatureTemp < 0.30f)))
					{
						//end of relaxation
						mRelaxationL = false;
					}
				}
			}
			else
			{
				//resetting if no flow
				mCountL = 0;
				// A zero count makes the next step with flow restart relaxation from a fresh
				// window.
				mRelaxationL = false;
			}
						
			//ANALOG
			// This creates a value between 0 and 1
			if (temperatureUpperNew == temperatureLowerNew)
			{
				// Equal temperatures would divide by zero below, so the output becomes a step: 1
				// if the design temperature is below them, else 0.
				if (temperatureDesign < temperatureUpperNew)
					valuePumpController = 1;
				else
					valuePumpController = 0;
			}
			else
			{
				// Fraction of the span from upper down to design, clamped to [0, 1]; e.g. upper
				// 60, lower 20, design 45 gives 15 / 40 = 0.375. Design above upper gives 0,
				// design below lower gives 1.
				valuePumpController = Math.max(0.0f, Math.min((temperatureUpperNew - temperatureDesign) /
							(temperatureUpperNew - temperatureLowerNew), 1.0f));
			}
		}
		// Written every step, so an inactive controller drives the valve to 0.
		setState(mOutput1.getDisplayProperty(), false, true, valuePumpController);
		
		//OUTPUTS FOR PRIMARY PUMP OF PS3
		valuePumpController = 0.0f;
		// Pump status is 1 only while the controller is active and the controlled flowrate is
		// positive.
		if (getCurrentControllerStatus(SimulationTime.currentHour))
			valuePumpController = mControlledFlowrate.getDisplayProperty().getFloatBaseUnit()>0.0 ? 1 : 0;
		
        setState(mOutput2.getDisplayProperty(), false, true, valuePumpController);
        
        // Optional property; nothing is written when it is not connected.
        if (mFlowratePrimaryPump.getDisplayProperty() != null)
		{
	        float flow = 0.0f;
			if (getCurrentControllerStatus(SimulationTime.currentHour)) 
				flow = mControlledFlowrate.getDisplayProperty().getFloatBaseUnit();
				
			// Writes 0 while the controller is inactive, otherwise the controlled flowrate
			// unchanged.
			setState(mFlowratePrimaryPump.getDisplayProperty(), false, true, flow);
		}
	}

	/**
	 * Get table properties to hide
	 */
	public List<TableProperty> getTablePropertiesToHide()
	{
		List<TableProperty> list = super.getTablePropertiesToHide();
	
		// Hide profile table property
		list.add(getTableProperty("Profile"));
		// This controller ignores profiles, so all profile fields are hidden.
		list.add(getTableProperty("Profile.SpfNr"));
		list.add(getTableProperty("Profile.ProfileType"));
		list.add(getTableProperty("Profile.ProfileFileName"));

		return list;
	}
	
	/**
	 * Return the overwritten image name
	 */
	public String getImageName ()
	{
		String name;
	
		// The first matching user version wins when several are present.
		if (PS4Gui.getUserVersions().contains(Version.SONNENKRAFT))
			name = "Controller_SK.gif";
		else if (PS4Gui.getUserVersions().contains(Version.PROSOLAR))
			name = "Controller_PS.gif";
		else
			name = super.getImageName();

		return name;
	}

	/**
	 * Deserialization; creates the primary pump flowrate property
	 * for objects stored without it
	 */
    private void readObject (ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        stream.defaultReadObject();
        // Streams without this field leave it null; output 2 is also given the same name and
        // required flag the constructor sets.
        if (mFlowratePrimaryPump == null)
		{
			mFlowratePrimaryPump = new ControllerDisplayProperty(this, "FlowratePrimaryPumpFWM", "l/h", false, true, false);
			mOutput2.setName("StatusPrimaryPumpFWM");
            mOutput2.setRequired(true);
		}
	}
	
} // END
