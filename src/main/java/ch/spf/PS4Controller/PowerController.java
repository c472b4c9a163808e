/*
 * Sets a controlled temperature each timestep while the controller is active for the current hour.
 * The value is either a fixed design temperature from the table or the value read from the linked
 * output-design-temperature property. build() must run before initialiseTimestep(), because it
 * caches that choice and the fixed value in transient fields. The two inherited outputs are
 * dropped in the constructor, and the profile entries are hidden from the table.
 */
package ch.spf.PS4Controller;

import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.fluid.SimulationTime;

import java.io.Serializable;
import java.util.List;

public class PowerController extends Controller implements Serializable{
	static final long serialVersionUID = 42;

	private ControllerDisplayProperty mOutputDesignTemperature = new ControllerDisplayProperty(this, "OutputDesignTemperature", "°C", true, true, false);
	private ControllerDisplayProperty mControlledTemperature = new ControllerDisplayProperty(this, "ControlledTemperature", "°C", false, true, true);

	private transient boolean mUseFixTemperature;
	private transient float mFixDesignTemperature;

	public PowerController(){
		super("","", "Power");
		
		// Each output is taken out of the inherited display list before its field is nulled, so
		// the list no longer holds the removed objects.
		mControllerDisplayList.remove(mOutput1);
		mOutput1 = null;
		mControllerDisplayList.remove(mOutput2);
		mOutput2 = null;

	}

	@Override 
	public void build() throws ValidationUserException {
		super.build();
		// The fixed value is chosen when the table flag is set, or when no design-temperature
		// property is linked, so initialiseTimestep never reads through a missing link.
		mUseFixTemperature = getBoolean("DesignTemperatureDefinition") || mOutputDesignTemperature.getDisplayProperty() == null;
		mFixDesignTemperature = getFloatBaseUnit("FixDesignTemperature");
	}

	@Override
	public void initialiseTimestep(){
		
		// In an inactive hour the controlled temperature is not written at all for this timestep.
		if(getCurrentControllerStatus(SimulationTime.currentHour)){
			mControlledTemperature.getDisplayProperty().setFloatBaseUnit(mUseFixTemperature ? mFixDesignTemperature : mOutputDesignTemperature.getDisplayProperty().getFloatBaseUnit());
		}
		
	}


	@Override
	public List<TableProperty> getTablePropertiesToHide() {
		List<TableProperty> myHideList = super.getTablePropertiesToHide();
		
		myHideList.add(getTableProperty("Profile"));	
		myHideList.add(getTableProperty("Profile.SpfNr"));
		myHideList.add(getTableProperty("Profile.ProfileType"));
		myHideList.add(getTableProperty("Profile.ProfileFileName"));	
		
		return myHideList;
	}
	

}
