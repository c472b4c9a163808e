package ch.spf.PS4Controller;

import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;

/**
 * <h2>Controller to represent the displayproperty FlowrateController.
 * </h2>
 * <p></p>
 * 
 * <p>The FlowrateController can be connected to up to two fluid-elements 
 * 	that provide the flow information. This is necessary, because 
 * 	sometimes the components do not have always getFlow (e. g. sun pipe)
 * 	which makes it impossible to use the flow information for the control.</p>
 * <p>The design-temperature for the analog controller is replaced by the
 * 	design-flowrate. The design-flowrate can either be "variable" (defined by
 * 	another controller, typically thermostat) or "fix" (indicated by the user).
 * 	</p>
 */
public class FlowrateController extends Controller implements Serializable
{
	/** Class version for serialization */
	final static long serialVersionUID = 42;

    /** Controlled flowrate value*/
    private ControllerDisplayProperty mControlledFlowrate = new ControllerDisplayProperty(this, "MeasuredFlowrate", "l/h", true, true, true);
 	/** Optional second controlled flowrate value, added to the first one*/
    private ControllerDisplayProperty mControlledSecondaryFlowrate = new ControllerDisplayProperty(this, "MeasuredFlowrate2", "l/h", true, true, false);
    
   /** Design flowrate value*/
    private ControllerDisplayProperty mVariableDesignFlowrate = new ControllerDisplayProperty(this, "VariableDesignFlowrate", "l/h", true, true, false);

    /** Scale flowrate value*/
    private ControllerDisplayProperty mFlowrateScale = new ControllerDisplayProperty(this, "FlowratePump1", "l/h", false, true, false);

	/** Define design flowrate definition*/
    private transient int mDesignFlowrateDefinition;
	/** Fix design flowrate */
	private transient float mFixDesignFlowrate;
	/** Scale factor */
	private transient float mScaleFlowrate;
   
	/**
	 * Public constructor.
	 */
	public FlowrateController()
	{
		super("", "", "Flowrate");
	
		mOutput1.setName("StatusPump1");
		mOutput2.setName("Status");
	}

	/**
	 * Build the controller
	 */
	public void build() throws ValidationUserException
	{
		super.build();
		mFixDesignFlowrate = getFloatBaseUnit("FixDesignFlowrate");
		mScaleFlowrate = getFloatBaseUnit("ScaleFlowrate");
		// 0 selects the variable design flowrate, 1 the fixed one; any other value leaves the
		// status at 0.
		mDesignFlowrateDefinition = getInt("DesignFlowrateDefinition");
	}

	/**
	 * Initialise Time Step
	 */
	public void initialiseTimestep()
	{
		// Stays 0 when the controller is inactive, or when definition 0 has no variable property
		// connected.
		float value = 0.0f;

		//0: variable design flowrate
		//1: fix design flowrate
		if (getCurrentControllerStatus(SimulationTime.currentHour) &&
			mDesignFlowrateDefinition == 0 && 
			mVariableDesignFlowrate.getDisplayProperty() != null)
		{
			// The second measured flowrate counts as 0 when not connected. The test is strict, so
			// 300 + 200 against a design of 500 gives 0.
			value = ((mControlledFlowrate.getDisplayProperty().getFloatBaseUnit()+(mControlledSecondaryFlowrate.getDisplayProperty()!=null?mControlledSecondaryFlowrate.getDisplayProperty().getFloatBaseUnit():0f))>
						mVariableDesignFlowrate.getDisplayProperty().getFloatBaseUnit()?1.0f: 0.0f);
		}
		if (getCurrentControllerStatus(SimulationTime.currentHour) &&
			mDesignFlowrateDefinition == 1) 
		{
			// Same comparison against the user's fixed design flowrate.
			value = ((mControlledFlowrate.getDisplayProperty().getFloatBaseUnit()+(mControlledSecondaryFlowrate.getDisplayProperty()!=null?mControlledSecondaryFlowrate.getDisplayProperty().getFloatBaseUnit():0f))>
						mFixDesignFlowrate?1.0f: 0.0f);
		}
		
        initialiseTimestep(value, true);

		if (mFlowrateScale.getDisplayProperty() != null)
		{
        	// Computed even while the controller is inactive, unlike the status; e.g. 500 * 0.5 =
        	// 250.
        	float flow = (mControlledFlowrate.getDisplayProperty().getFloatBaseUnit()+(mControlledSecondaryFlowrate.getDisplayProperty()!=null?mControlledSecondaryFlowrate.getDisplayProperty().getFloatBaseUnit():0f)) * mScaleFlowrate;
			
			setState(mFlowrateScale.getDisplayProperty(), false, true, flow);
		}
	}

	/**
	 * Get table properties to hide
	 */
	public List<TableProperty> getTablePropertiesToHide()
	{
		List<TableProperty> list = super.getTablePropertiesToHide();
	
		// Hide fix design flowrate when the design flowrate
		// is not defined as "fix"
		TableProperty displayType = getTableProperty("DesignFlowrateDefinition");
		// The fixed flowrate stays visible only for definition 1; without the table property
		// nothing is hidden here.
		if (displayType != null && displayType.getInt() != 1)
			list.add(getTableProperty("FixDesignFlowrate"));

		// Hide profile table property
		list.add(getTableProperty("Profile"));
		list.add(getTableProperty("Profile.SpfNr"));
		list.add(getTableProperty("Profile.ProfileType"));
		list.add(getTableProperty("Profile.ProfileFileName"));

		return list;
	}

	/**
	 * Get ControllerDisplayProperty to hide
	 */
	public List<ControllerDisplayProperty> getControllerPropertiesToHide()
	{
		List<ControllerDisplayProperty> list = super.getControllerPropertiesToHide();
	
		// Hide variable design flowrate display property when the
		// design flowrate is not defined as variable
		TableProperty displayType = getTableProperty("DesignFlowrateDefinition");
		// The variable design property stays visible only for definition 0.
		if (displayType != null && displayType.getInt() != 0)
			list.add(mVariableDesignFlowrate);

		return list;
	}

	/**
 	 * Deserialization
	 */
	private void readObject (ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
		stream.defaultReadObject();

		// Streams without this field leave it null; it is recreated unconnected, so the sum treats
		// it as 0.
		if (mControlledSecondaryFlowrate == null)
			mControlledSecondaryFlowrate = new ControllerDisplayProperty(this, "MeasuredFlowrate2", "l/h", true, true, false);
	}
} // END
