/*
 * Runs a two-layer hysteresis controller for a reheat heater driven by tank layer temperatures,
 * and decides each timestep the heater, switch and pump status outputs and an optional burner
 * power. build reads the table settings into transient fields, creates the minimum on/off duration
 * timers and rejects setups where a display property that initialiseTimestep reads is unassigned,
 * so it must run before any timestep. initialiseTimestep derives a demand for each layer from the
 * previous heater output, zeroes the demands above the maximum tank temperature, and drives the
 * outputs through the timers according to the control combination. The two hide methods choose
 * which settings and display properties the GUI shows, and readObject backfills properties absent
 * from older serialised projects.
 */
package ch.spf.PS4Controller;

import ch.spf.PS4Controller.Timer.MinOnOffDurationTimer;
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
 * Hydraulic Reheat Controller.
 */
public class ReheatController extends Controller implements Serializable
{
	/** Serial version UID for serialisation purpose. */
	static final long	serialVersionUID	= 42L;

	/** Display property for temperature enable 1 */
	private ControllerDisplayProperty mTemperatureEnable = new ControllerDisplayProperty(this, "LayerTemperatureEnable", "°C", true, true,
																							true);
	/** Display property for temperature disable 1 */
	private ControllerDisplayProperty mTemperatureDisable = new ControllerDisplayProperty(this, "LayerTemperatureDisable", "°C", true, true,
																							true);

	/** Display property for temperature sensor at reheat controller */
	private ControllerDisplayProperty mTemperatureSensorRC1 = new ControllerDisplayProperty(this, "TemperatureSensorRC1", "°C", true, true,
																							false);
	/** Display property for temperature enable 2 */
	private ControllerDisplayProperty mTemperatureEnable2 = new ControllerDisplayProperty(this, "LayerTemperatureEnable2", "°C", true,
																							true, false);
	/** Display property for temperature disable 2 */
	private ControllerDisplayProperty mTemperatureDisable2 = new ControllerDisplayProperty(this, "LayerTemperatureDisable2", "°C", true,
																							true, false);
	/** Display property for temperature sensor at reheat controller */
	private ControllerDisplayProperty mTemperatureSensorRC2 = new ControllerDisplayProperty(this, "TemperatureSensorRC2", "°C", true, true,
																							false);
	/** Display property for flowrate of the control loop of the burner */
	private ControllerDisplayProperty mFlowRateBoilerLoop = new ControllerDisplayProperty(this, "FlowRateBoilerLoop", "l/h", true, true,
																							false);
	/** Display property for temperature of the control loop of the burner */
	private ControllerDisplayProperty mInputTempBoiler = new ControllerDisplayProperty(this, "InputTempBoiler", "°C", true, true, false);

	/** Display property for the status of heater */
	private ControllerDisplayProperty mStatusHeater;
	/** Display property for the status of the 2nd switch in the reheat controller */
	private ControllerDisplayProperty mStatusSwitch;

	// Usable component descriptors
	/** Status of the design temperature definition 1 */
	private transient int	mDesignTemperatureDefinitionRC1;

	/** Status of the design temperature definition 2 */
	private transient int	mDesignTemperatureDefinitionRC2;

	/** Status of the control combination */
	private transient int	mControlCombinationRC;

	/** Parameter 1 for control */
	private transient float	mTemperatureTankOn1;

	/** Parameter 2 for control */
	private transient float	mTemperatureTankOff1;

	/** Parameter 3 for control */
	private transient float	mTemperatureTankOn2;

	/** Parameter 4 for control */
	private transient float	mTemperatureTankOff2;

	/** Parameter 5 for control */
	private transient float	mHysteresisOn1;

	/** Parameter 6 for control */
	private transient float	mHysteresisOff1;

	/** Parameter 7 for control */
	private transient float	mHysteresisOn2;

	/** Parameter 8 for control */
	private transient float	mHysteresisOff2;

	/** Parameter 9 for control */
	private transient float	mIgnoreTimer;

	/** Parameter 10 for control */
	private transient float	mMinimumOperationTime;

	/** Parameter 11 for control */
	private transient float	mMinimumStopTime;

	/** Timer for boiler or reheat controller. */
	private transient MinOnOffDurationTimer	mTimerBoiler;

	/** Timer for boiler or reheat controller connected to top 1 */
	private transient MinOnOffDurationTimer	mTimerBoiler1;

	/** Timer for boiler or reheat controller connected to top 2 */
	private transient MinOnOffDurationTimer	mTimerBoiler2;

	/** Display property for flowrate setting of 2nd valve */
	private ControllerDisplayProperty mFlowrateSetting;

	/** Display property for controlled flowrate of 2nd valve */
	private ControllerDisplayProperty mControlledFlowrate;

	/** Parameter for the reheat controller. */
	private transient float mMaxTemperatureTank;

	/**
	 * Creates a reheat controller.
	 */
	public ReheatController()
	{
		super("", "", "Reheat");
		// mOutput1 and mOutput2 keep the objects the superclass created and are only renamed,
		// while mOutput3 to mOutput5 are replaced with new display properties.
		mOutput1.setName("StatusHeater");
		mOutput5 = new ControllerDisplayProperty (this, "ControlledBurnerPower", "W", false, true, false);
		mOutput2.setName("StatusSwitch");
		mOutput3 = new ControllerDisplayProperty(this, "StatusFeedWaterPump", "", false, false, false);
		mOutput4 = new ControllerDisplayProperty(this, "StatusHeatingLoopPump", "", false, false, false);

		// initialiseTimestep copies the setting into the controlled value, and build requires the
		// controlled one whenever the setting is assigned.
		mFlowrateSetting = new ControllerDisplayProperty(this, "FlowrateSetting2ndSwitch", "l/h", true, true, false);
		mControlledFlowrate = new ControllerDisplayProperty(this, "ControlledFlowrate2ndSwitch", "l/h", false, true, false);
	}

	/**
	 * Instantiates the controller properties.
	 */
	@Override
	public void build () throws ValidationUserException
	{
		super.build ();
		// These parameters are transient and are lost on deserialisation, so every build rereads
		// them. A design temperature definition of 0 makes a layer's thresholds the sensor reading
		// plus hysteresis, and any other value uses the fixed tank temperatures.
		mControlCombinationRC = getInt ("ControlCombinationRC");
		mDesignTemperatureDefinitionRC1 = getInt ("DesignTemperatureDefinitionRC1");
		mTemperatureTankOn1 = getFloatBaseUnit ("TemperatureTankOn1");
		mTemperatureTankOff1 = getFloatBaseUnit ("TemperatureTankOff1");
		mHysteresisOn1 = getFloatBaseUnit ("HysteresisOn1");
		mHysteresisOff1 = getFloatBaseUnit ("HysteresisOff1");
		mDesignTemperatureDefinitionRC2 = getInt ("DesignTemperatureDefinitionRC2");
		mTemperatureTankOn2 = getFloatBaseUnit ("TemperatureTankOn2");
		mTemperatureTankOff2 = getFloatBaseUnit ("TemperatureTankOff2");
		mHysteresisOn2 = getFloatBaseUnit ("HysteresisOn2");
		mHysteresisOff2 = getFloatBaseUnit ("HysteresisOff2");
		// IgnoreTimer is read as an integer into a float field, and initialiseTimestep treats only
		// exactly 1 as enabled.
		mIgnoreTimer = getInt ("IgnoreTimer");
		mMinimumOperationTime = getFloatBaseUnit ("MinimumOperationTime");
		mMinimumStopTime = getFloatBaseUnit ("MinimumStopTime");

		// The three timers share the same minimum operation and stop times, truncated toward zero
		// (90.7 becomes 90). They are recreated on each build, so any timer state from an earlier
		// run is discarded.
		mTimerBoiler = new MinOnOffDurationTimer ((int) mMinimumOperationTime, (int) mMinimumStopTime);
		mTimerBoiler1 = new MinOnOffDurationTimer ((int) mMinimumOperationTime, (int) mMinimumStopTime);
		mTimerBoiler2 = new MinOnOffDurationTimer ((int) mMinimumOperationTime, (int) mMinimumStopTime);

		mMaxTemperatureTank = getFloatBaseUnit("MaxTemperatureTank"); 

		// Each check throws when a display property that initialiseTimestep will read is
		// unassigned; with definition 0, for example, the RC1 sensor value is read to build the
		// layer-1 thresholds.
		if (mDesignTemperatureDefinitionRC1==0)
		{
			if (mTemperatureSensorRC1.getDisplayProperty()==null)
				throw new ValidationUserException (4, toString (), mTemperatureSensorRC1.toString ());
		}

		// The RC2 sensor is read only when the combination uses the second layer.
		if (mControlCombinationRC!=0 && mDesignTemperatureDefinitionRC2==0)
		{
			if (mTemperatureSensorRC2.getDisplayProperty()==null)
				throw new ValidationUserException (4, toString (), mTemperatureSensorRC2.toString ());
		}
		
		// Combination 0 is the single-layer case; any other value reads the second-layer enable
		// and disable temperatures every step.
		if (mControlCombinationRC!=0)
		{
			if (mTemperatureEnable2.getDisplayProperty()==null)
				throw new ValidationUserException (4, toString (), mTemperatureEnable2.toString ());

			if (mTemperatureDisable2.getDisplayProperty()==null)
				throw new ValidationUserException (4, toString (), mTemperatureDisable2.toString ());
		}

		// Assigning the burner power output requires the loop flow rate and the boiler inlet
		// temperature, which are both inputs to the power formula.
		if (mOutput5.getDisplayProperty()!=null)
		{
			if (mFlowRateBoilerLoop.getDisplayProperty()==null)
				throw new ValidationUserException (4, toString (), mFlowRateBoilerLoop.toString ());

			if (mInputTempBoiler.getDisplayProperty()==null)
				throw new ValidationUserException (4, toString (), mInputTempBoiler.toString ());
		}
		
		if (mFlowrateSetting.getDisplayProperty()!=null)
		{
			if (mControlledFlowrate.getDisplayProperty()==null)
				throw new ValidationUserException (4, toString (), mControlledFlowrate.toString ());
		}
	}

	/**
	 * Method for initialising data before each simulation time stamp.
	 */
	@Override
	public void initialiseTimestep ()
	{
		int			SimulationTime;
		float		S3;
		float		R;
		float		P;
		float		Det;
		int			PressAverage;

		// All three timers get the current second of the year before their inputs are set, so
		// their minimum durations are measured against this step.
		SimulationTime = ch.spf.PS4Project.fluid.SimulationTime.getSecondOfYear();
		mTimerBoiler.setSimulationTime(SimulationTime);
		mTimerBoiler1.setSimulationTime(SimulationTime);
		mTimerBoiler2.setSimulationTime(SimulationTime);

		P = 0;
		S3 = 0;

		R = 0;
		Det = 0;
		PressAverage = 0;
		// This status is read before any output is written in this step, and in combination 1 it
		// steers the pump outputs.
		boolean previousOutputState = getCurrentControllerStatus(ch.spf.PS4Project.fluid.SimulationTime.currentHour);
		
		final boolean isIgnoreTimerActive = mIgnoreTimer == 1;
		
		// When the flowrate setting is assigned, its value is copied unchanged into the controlled
		// flowrate on every step.
		if (mFlowrateSetting.getDisplayProperty()!=null)
		{
			float mFlowRateScaling1 = 0;
			if ( mOutput1 != null )
				mFlowRateScaling1 = mFlowrateSetting.getDisplayProperty().getFloatBaseUnit();
			
			mControlledFlowrate.getDisplayProperty().setFloatBaseUnit(mFlowRateScaling1);
		}

		// The previous heater output selects the threshold set. While the heater is off, demand R
		// starts when the enable-layer temperature drops below the on threshold; while it is on, R
		// holds until the disable-layer temperature reaches the off threshold. Example with fixed
		// values 50 on and 60 off: off at 45 gives R=1, then on at 55 keeps R=1, and at 60 R
		// becomes 0.
		if (mOutput1.getDisplayProperty().getPreviousFloatBaseUnit()==0)
		{
			// With definition 0 the threshold moves with the RC1 sensor: a reading of 48 plus a
			// hysteresis of 5 gives 53. Otherwise the fixed tank temperature is used.
			float temperatureThreshold1 = (mDesignTemperatureDefinitionRC1==0) ? (mTemperatureSensorRC1.getDisplayProperty().getFloatBaseUnit()+
							mHysteresisOn1): mTemperatureTankOn1;
			R = mTemperatureEnable.getDisplayProperty().getFloatBaseUnit()<temperatureThreshold1 ? 1:0;
			// The second layer is evaluated only for a non-zero combination, so S3 and
			// PressAverage stay 0 in the single-layer case.
			if (mControlCombinationRC!=0)
			{
				float temperatureThreshold2 = mDesignTemperatureDefinitionRC2==0? (mTemperatureSensorRC2.getDisplayProperty().getFloatBaseUnit() +
								mHysteresisOn2) : mTemperatureTankOn2;
				S3 = mTemperatureEnable2.getDisplayProperty().getFloatBaseUnit() < temperatureThreshold2 ? 1 : 0;
				PressAverage = mTemperatureEnable2.getDisplayProperty().getFloatBaseUnit() < temperatureThreshold2 ? 1 : 0;
			}
		}
		else
		{
			float temperatureThreshold1 = (mDesignTemperatureDefinitionRC1==0)? (mTemperatureSensorRC1.getDisplayProperty().getFloatBaseUnit()+
							mHysteresisOff1) : mTemperatureTankOff1;
			R = mTemperatureDisable.getDisplayProperty().getFloatBaseUnit() < temperatureThreshold1? 1 : 0;
			if (mControlCombinationRC!=0)
			{
				float temperatureThreshold2 = mDesignTemperatureDefinitionRC2==0? (mTemperatureSensorRC2.getDisplayProperty().getFloatBaseUnit()+
								mHysteresisOff2) : mTemperatureTankOff2;
				// S3 stays 1 while the second disable temperature is at or below the off
				// threshold, so equality still counts as demand here, whereas R above drops to 0
				// at equality.
				S3 = mTemperatureDisable2.getDisplayProperty().getFloatBaseUnit() > temperatureThreshold2?0:1;
				PressAverage = mTemperatureEnable2.getDisplayProperty().getFloatBaseUnit() < temperatureThreshold2 ? 1 : 0;
			}
		}

		// The target supply temperature T9 is the higher off threshold among the layers that
		// currently demand heat. A layer without demand contributes 0.
		if (mOutput5.getDisplayProperty()!=null)
		{
			// Example: a flow of 720 per hour divided by 3600 gives 0.2 per second; with Cp 4180,
			// T9 at 60 and inlet T141 at 40, P = 0.2 * 4180 * 20 = 16720 W.
			float T141 = mInputTempBoiler.getDisplayProperty().getFloatBaseUnit();

			float T6 = 0;
			if (R==1)
			{
				T6 = mDesignTemperatureDefinitionRC1==0 ? (mTemperatureSensorRC1.getDisplayProperty().getFloatBaseUnit()+
								mHysteresisOff1) : mTemperatureTankOff1;
			}
			float T7 = 0;
			if (S3==1)
			{
				T7 = mDesignTemperatureDefinitionRC2==0 ? (mTemperatureSensorRC2.getDisplayProperty().getFloatBaseUnit()+
									mHysteresisOff2) : mTemperatureTankOff2;
			}
			// Boiler Supply temperature at area supply
			float T9 = Math.max(T6,T7);

			// The heat capacity comes from the fluid of the loop element that owns the inlet
			// temperature property, evaluated at the inlet temperature. The cast requires that
			// element to be a FluidLoopVariantElement, or it throws ClassCastException.
			float Cp = ((FluidLoopVariantElement)(mInputTempBoiler.getDisplayProperty().getGuiElement())).getFluid().getHeatCapacity(T141);

			// Boiler thermal power
			P = mFlowRateBoilerLoop.getDisplayProperty().getFloatBaseUnit()/3600*Cp*(T9-T141);
		}

		// Timer is bypassed when ignoring is enabled and the second layer demands heat
		boolean ignoreTimerOverride = isIgnoreTimerActive && (PressAverage==1);

		// The guard runs after the power calculation, so it overrides both layer demands and the
		// power. For example, a maximum of 90 with layer 1 at 92 forces R, S3 and P to 0 whatever
		// the hysteresis decided. ignoreTimerOverride was already computed from PressAverage and
		// is not reset here.
		if (mMaxTemperatureTank < mTemperatureEnable.getDisplayProperty().getFloatBaseUnit())
		{
			R = 0;
			S3 = 0;
			P = 0;
		}
		// The second layer is checked only when its enable property is assigned, which build
		// enforces only for a non-zero combination.
		if (mTemperatureEnable2.getDisplayProperty() != null)
		{
			if (mMaxTemperatureTank < mTemperatureEnable2.getDisplayProperty().getFloatBaseUnit())
			{
				R = 0;
				S3 = 0;
				P = 0;
			}
		}

		// In the single-layer case the heater, switch and feed water pump all follow the timed
		// layer-1 demand with the override flag false; only the burner power may bypass the timer.
		// The heating loop pump output is not written.
		if (mControlCombinationRC==0)
		{
			mTimerBoiler.setInput(R);
			setState (mOutput1.getDisplayProperty(), false, true, mTimerBoiler.getOutput());
			if ((mOutput2 != null) && (mOutput2.getDisplayProperty () != null))
				setState(mOutput2.getDisplayProperty(), false, true, mTimerBoiler.getOutput ());

			if ( mOutput3.getDisplayProperty() != null )
				setState(mOutput3.getDisplayProperty(), false, true, mTimerBoiler.getOutput ());

			if (mOutput5.getDisplayProperty ()!=null)
				setState (mOutput5.getDisplayProperty(), ignoreTimerOverride, true, P);
		}

		// Combination values other than 0 and 1 leave every output unchanged for the step.
		if (mControlCombinationRC==1)
		{
			int pumpOn1 = 0;
			int pumpOn2 = 0;
			boolean pumpOff = false;

			// The heater demand is the OR of both layers: R+S3 reaches 2 when both demand, so it
			// is clamped to 1. Each per-layer timer also receives its own layer's demand.
			mTimerBoiler.setInput(Math.min(R+S3, 1));
			mTimerBoiler1.setInput(R);
			mTimerBoiler2.setInput(S3);
			setState (mOutput1.getDisplayProperty(), ignoreTimerOverride, true, mTimerBoiler.getOutput());
			if ((mOutput2 != null) && (mOutput2.getDisplayProperty () != null))
				setState(mOutput2.getDisplayProperty(), ignoreTimerOverride, true, mTimerBoiler.getOutput ());
			
			// When layer 1 demands, the feed water pump output repeats the previous controller
			// status, and the heating loop pump runs only if layer 2 also demands, the timer is
			// ignored and the controller was previously off. Without layer 1 demand, layer 2
			// demand runs it when the timer is ignored or the controller was on. Example: R=0,
			// S3=1, ignore off and previously on gives pumpOn2=1.
			if (R==1)
			{
				pumpOff = previousOutputState;
				pumpOn2 = ((S3==1) && (isIgnoreTimerActive && (!previousOutputState))) ? 1 : 0;
			}
			else
				pumpOn2 = ((S3==1) && (isIgnoreTimerActive || previousOutputState)) ? 1 : 0;

			if ( mOutput3.getDisplayProperty() != null )
			{
				// A true pumpOff writes 1.0 to the feed water pump output and false writes 0.0, so
				// the output is set on both paths every step.
				if (pumpOff)
					mOutput3.getDisplayProperty ().setFloatBaseUnit (1.0f);
				else
					mOutput3.getDisplayProperty ().setFloatBaseUnit (0.0f);
			}

			if ( mOutput4.getDisplayProperty() != null )
			{
				if (pumpOn2 == 1)
					mOutput4.getDisplayProperty ().setFloatBaseUnit (1.0f);
				else
					mOutput4.getDisplayProperty ().setFloatBaseUnit (0.0f);
			}

			if (mOutput5.getDisplayProperty ()!=null)
				setState (mOutput5.getDisplayProperty(), ignoreTimerOverride, true, P);
		}
	}

	/**
	 * Determines the settings to be hidden depending on the selected control options.
	 *
	 * @return all settings to be hidden.
	 */
	@Override
	public List <TableProperty> getTablePropertiesToHide ()
	{
		// The superclass list is extended in place and returned.
		List <TableProperty> tablePropertiesToHide = super.getTablePropertiesToHide();
		TableProperty tableProperty;
		
		tableProperty = getTableProperty("ControlCombinationRC");
		if (tableProperty != null)
		{
			// Combination 0 hides every second-layer setting; the RC2 branch below can add some of
			// them again, so the list may hold duplicates.
			if (tableProperty.getInt()==0)
			{
				tablePropertiesToHide.add(getTableProperty("DesignTemperatureDefinitionRC2"));
				tablePropertiesToHide.add(getTableProperty("TemperatureTankOn2"));
				tablePropertiesToHide.add(getTableProperty("TemperatureTankOff2"));
				tablePropertiesToHide.add(getTableProperty("HysteresisOn2"));
				tablePropertiesToHide.add(getTableProperty("HysteresisOff2"));
			}
		}

		tableProperty = getTableProperty("DesignTemperatureDefinitionRC1");
		// Only definition 1 counts as fixed temperatures here and hides the hysteresis. A value of
		// 0, any other value or a missing property hides the fixed tank temperatures instead.
		if (tableProperty != null && tableProperty.getInt()==1)
		{
			tablePropertiesToHide.add(getTableProperty("HysteresisOn1"));
			tablePropertiesToHide.add(getTableProperty("HysteresisOff1"));
		}
		else
		{
			tablePropertiesToHide.add(getTableProperty("TemperatureTankOn1"));
			tablePropertiesToHide.add(getTableProperty("TemperatureTankOff1"));
		}

		tableProperty = getTableProperty("DesignTemperatureDefinitionRC2");
		if (tableProperty != null && tableProperty.getInt()==1)
		{
			tablePropertiesToHide.add(getTableProperty("HysteresisOn2"));
			tablePropertiesToHide.add(getTableProperty("HysteresisOff2"));
		}
		else
		{
			tablePropertiesToHide.add(getTableProperty("TemperatureTankOn2"));
			tablePropertiesToHide.add(getTableProperty("TemperatureTankOff2"));
		}

		// The profile settings are hidden in every case.
		tablePropertiesToHide.add (getTableProperty ("Profile"));
		tablePropertiesToHide.add (getTableProperty ("Profile.SpfNr"));
		tablePropertiesToHide.add (getTableProperty ("Profile.ProfileType"));
		tablePropertiesToHide.add (getTableProperty ("Profile.ProfileFileName"));
		return tablePropertiesToHide;
	}

	/**
	 * Sets the visibility of the controller display properties to be displayed on the GUI element.
	 *
	 * @return the controller display properties to be hidden.
	 */
	@Override
	public List<ControllerDisplayProperty> getControllerPropertiesToHide ()
	{
		List<ControllerDisplayProperty> controllerDisplayProperties = super.getControllerPropertiesToHide ();
		TableProperty tableProperty;

		tableProperty = getTableProperty("DesignTemperatureDefinitionRC1");
		if (tableProperty != null)
		{
			// A non-zero definition hides the layer sensor, which matches build requiring the
			// sensor only for definition 0.
			if (tableProperty.getInt()!=0)
				controllerDisplayProperties.add(mTemperatureSensorRC1);
		}

		tableProperty = getTableProperty("DesignTemperatureDefinitionRC2");
		if (tableProperty != null)
		{
			if (tableProperty.getInt()!=0)
				controllerDisplayProperties.add(mTemperatureSensorRC2);
		}

		tableProperty = getTableProperty ("ControlCombinationRC");
		if (tableProperty!=null)
		{
			// Combination 0 hides the second-layer properties; the RC2 sensor may already be in
			// the list from the check above.
			if (tableProperty.getInt()==0)
			{
				controllerDisplayProperties.add(mTemperatureEnable2);
				controllerDisplayProperties.add(mTemperatureDisable2);
				controllerDisplayProperties.add(mTemperatureSensorRC2);
			}
		}
		return controllerDisplayProperties;
	}

	/**
	 * Customised method to read an object of the reheat controller, adding properties missing in older projects.
	 */
	private void readObject (ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException
	{
		// defaultReadObject restores only non-transient fields, so the parameters and timers stay
		// at default values, with the timers null, until build runs again.
		objectInputStream.defaultReadObject();

		// Older projects do not have this property.
		// For downward compatibility it must be added.
		if (mFlowrateSetting == null)
			mFlowrateSetting = new ControllerDisplayProperty(this, "FlowrateSetting2ndSwitch", "l/h", true, true, false);

		if (mControlledFlowrate == null)
			mControlledFlowrate = new ControllerDisplayProperty(this, "ControlledFlowrate2ndSwitch", "l/h", false, true, false);

		// A stored status-switch property is removed from the display list and cleared, and
		// mOutput2 now carries the StatusSwitch name.
		if (mStatusSwitch != null)
		{
			if (this.mControllerDisplayList.contains(mStatusSwitch))
			{
				this.mControllerDisplayList.remove(mStatusSwitch);
				mStatusSwitch = null;
			}
		}

		if (mOutput1 == null)
		{
			// When mOutput1 is missing, the stored heater status property is reused as output 1.
			mOutput1 = mStatusHeater;
		}
		if (mOutput2 == null)
		{
			mOutput2 = new ControllerDisplayProperty(this, "StatusSwitch", "", false, false, false);
		}
		if (mOutput5 == null)
		{
			// The burner power output and its two inputs are created together. This replaces
			// whatever loop flow rate and inlet temperature properties were deserialised.
			mOutput5 = new ControllerDisplayProperty (this, "ControlledBurnerPower", "W", false, true, false);
			mFlowRateBoilerLoop = new ControllerDisplayProperty(this, "FlowRateBoilerLoop", "l/h", true, true, false);
			mInputTempBoiler = new ControllerDisplayProperty(this, "InputTempBoiler", "°C", true, true, false);
		}
		if (mOutput3 == null)
		{
			mOutput3 = new ControllerDisplayProperty(this, "StatusFeedWaterPump", "", false, false, false);
		}
		if (mOutput4 == null)
		{
			// A missing mOutput4 also recreates the layer-1 sensor and the three second-layer
			// properties, replacing any deserialised values of them.
			mOutput4 = new ControllerDisplayProperty(this, "StatusHeatingLoopPump", "", false, false, false);
			mTemperatureSensorRC1 = new ControllerDisplayProperty(this, "TemperatureSensorRC1", "°C", true, true, false);
			mTemperatureEnable2 = new ControllerDisplayProperty(this, "LayerTemperatureEnable2", "°C", true, true, false);
			mTemperatureDisable2 = new ControllerDisplayProperty(this, "LayerTemperatureDisable2", "°C", true, true, false);
			mTemperatureSensorRC2 = new ControllerDisplayProperty(this, "TemperatureSensorRC2", "°C", true, true, false);
		}
	}
}
