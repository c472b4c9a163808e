package ch.spf.PS4Project.GuiElement;

import ch.spf.PS4Gui.ElementGui.ControllerElementGui;
import ch.spf.PS4Gui.ElementGui.ElementGui;
import ch.spf.PS4Project.A.G;
import ch.spf.PS4Project.Profile;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The common base type of all controllers.
 *
 */
public abstract class Controller extends GuiElement implements Serializable {
	/**
	 * The transient fields are not serialized, so build() must run again after deserialization
	 * before the schedule or profile is used.
	 */
	static final long serialVersionUID = 42;

	//these are the statuses of controlled properties (the outputs)
	
	/**
	 * A list of all controlled properties (stored in the properties of this controller)
	 */
	protected ArrayList<ControllerDisplayProperty> mControllerDisplayList = new ArrayList<ControllerDisplayProperty>();
	
	/**
	 * Property 1 controlled by this controller.
	 */
	protected ControllerDisplayProperty mOutput1;

	/**
	 * Property 2 controlled by this controller.
	 */
	protected ControllerDisplayProperty mOutput2;
	
	/**
	 * Property 3 controlled by this controller.
	 */
	protected ControllerDisplayProperty mOutput3;

	/**
	 * Property 4 controlled by this controller.
	 */
	protected ControllerDisplayProperty mOutput4;

	/**
	 * Property 5 controlled by this controller.
	 */
	protected ControllerDisplayProperty mOutput5;
	
	/**
	 * Property 6 controlled by this controller.
	 */
	protected ControllerDisplayProperty mOutput6;
	
	/**
	 * Property 7 controlled by this controller.
	 */
	protected ControllerDisplayProperty mOutput7;
	
	/**
	 * Property 8 controlled by this controller.
	 */
	protected ControllerDisplayProperty mOutput8;
	
	/**
	 * Property 9 controlled by this controller.
	 */
	protected ControllerDisplayProperty mOutput9;
	
	/**
	 * Not transient, unlike mControllerProfile, so it survives serialization while the profile has
	 * to be rebuilt.
	 */
	protected boolean mIsProfileSelected;
	
	
	/**
	 * Enabled/disabled status for every hour of the year.
	 */
	protected transient boolean[] mIsEnabled;
	
	/**
	 * If set, the output value is inverted.
	 */
	protected transient boolean mParity;
	
	
	private transient Profile mControllerProfile;
	
	/**
	 * Starts at 0, so a profile-driven controller reads as off until the first terminateTimestep.
	 */
	private transient float mCurrentProfileSatus = 0.0f;
	

	/**
	 * Create a new Controller with the supplied name.
	 *
	 * @param folderName the folder in which this Controller shall be stored.
	 * @param name the name of the new Controller or an empty string in which case the default name will be used
	 * @param defaultName the default name to use if name is empty.
	 */
	public Controller(String folderName, String name, String defaultName) {
		// An empty name falls back to the default; both get the suffix, e.g. name "" and default
		// "Pump" give "PumpController".
		super(folderName + ",'Controller'", name.equals("") ? defaultName + "Controller" : name + "Controller", defaultName + "Controller");
		mOutput1 = new ControllerDisplayProperty(this, "StatusSwitch1", "", false, false, true);
		mOutput2 = new ControllerDisplayProperty(this, "StatusSwitch2", "", false, false, false);
	}

	/**
	 * @return the list of all display properties of this controller, inputs and outputs.
	 */
	public ArrayList<ControllerDisplayProperty> getControllerDisplayList() {
		// Returns the live list, so changes made by callers alter this controller.
		return mControllerDisplayList;
	}
	
	/**
	 * @see GuiElement#getImageName()
	 */
	@Override
	public String getImageName() {
		return "Controller.jpg";
	}
	
	/**
	 * @return all display properties for this controller that are either input properties (inputProperties = true) or output properties (inputProperties = false).
	 */
	public ArrayList<ControllerDisplayProperty> getControllerDisplayList(boolean inputProperties) {
		ArrayList<ControllerDisplayProperty> aResultList = new ArrayList<ControllerDisplayProperty>();
		for(ControllerDisplayProperty aProp : mControllerDisplayList) {
			if(aProp.getInput() == inputProperties) {
				aResultList.add(aProp);
			}
		}
		return aResultList;
	}

	@Override
	public ElementGui createGuiWrapper() throws ValidationUserException {
		super.createGuiWrapper();
		return new ControllerElementGui(this);
	}

	@Override
	public void build() throws ValidationUserException {
		// Validation comes first: a required property without a display property aborts with error
		// 4, and the previous schedule is kept.
		for(ControllerDisplayProperty p : mControllerDisplayList) {
			if(p.getRequired() && p.getDisplayProperty() == null) {
				throw new ValidationUserException(4, this.toString(), p.toString());
			}
		}

		// calculate all hour-profiles from the HourOfDay-Integers:
		// HoursEnabled
		String hoursEnabledOutput = "";
		boolean[] hoursEnabled = new boolean[24];
		int hourOfDayFlags = getInt("HourOfDay");
		// Bit n enables hour n, and the string is written lowest bit first. For example, flags 5
		// (binary 101) give hours 0 and 2 and "101000000000000000000000".
		for(int hour = 0, mask = 1; hour < hoursEnabled.length; ++hour, mask *= 2) {
			hoursEnabled[hour] = (hourOfDayFlags & mask) > 0;
			hoursEnabledOutput = hoursEnabledOutput + (hoursEnabled[hour] ? "1" : "0");
		}
		setString("HoursEnabled", hoursEnabledOutput);

		// DaysEnabled
		String daysEnabledOutput = "";
		boolean[] daysEnabled = new boolean[7];
		int dayOfWeekFlags = getInt("DayOfWeek");
		// Same encoding over 7 bits. For example, 31 gives "1111100".
		for(int day = 0, mask = 1; day < daysEnabled.length; ++day, mask *= 2) {
			daysEnabled[day] = (dayOfWeekFlags & mask) > 0;
			daysEnabledOutput = daysEnabledOutput + (daysEnabled[day] ? "1" : "0");
		}
		setString("DaysEnabled", daysEnabledOutput);

		// MonthsEnabled
		String monthsEnabledOutput = "";
		boolean[] monthsEnabled = new boolean[12];
		int monthOfYearFlags = getInt("MonthOfYear");
		// Same encoding over 12 bits, with bit 0 for the first month.
		for(int month = 0, mask = 1; month < monthsEnabled.length; ++month, mask *= 2) {
			monthsEnabled[month] = (monthOfYearFlags & mask) > 0;
			monthsEnabledOutput = monthsEnabledOutput + (monthsEnabled[month] ? "1" : "0");
		}
		setString("MonthsEnabled", monthsEnabledOutput);

		// calculate the enabledness for every hour
		mIsEnabled = new boolean[8760];
		// The array has 365 × 24 = 8760 entries, and hourOfYear keeps counting across month
		// boundaries.
		int hourOfYear = 0;
		for(int month = 1; month <= 12; ++month) {
			// hour restarts at 0 each month, so hour % 24 is the hour of day, and (hourOfYear/24) % 7
			// counts days from the first of the year. For example, hour 50 gives hour 2 on day
			// 2.
			for(int hour = 0; hour < 24 * G.q[month]; ++hour, ++hourOfYear) {
				mIsEnabled[hourOfYear] =
						 monthsEnabled[month-1] // Controller is enabled in selected month
					&& hoursEnabled[hour % 24]  // Controller is enabled during selected hour of day
					&& daysEnabled[(hourOfYear/24) % 7]; // Controller is enabled during selected day of week
			}
		}
		
		mParity = getBoolean("Parity");
		
	 if (this.getIsProfile()) {
		// Loaded only when getIsProfile(); terminateTimestep dereferences it whenever the
		// profile-selected flag is set, so that flag needs a profile built here.
		mControllerProfile = new Profile(getLong("Profile.Id"), 
				                         getString("Profile.ProfileFileName"), 
				                         getLong("Profile.Checksum"),
				                         5,
				                         0.0f);
	 }
	 else {
		 mControllerProfile=null;
	 }
	}

	
	@Override
	public void terminateTimestep() {
		if(getIsControllerProfileSelected()) {
			// If a controller profile mode is selected, the proper switching status is to be taken from the profile
			int index = G.B();
			// Cached so that getCurrentControllerStatus and setState in the same step see the same
			// value.
			mCurrentProfileSatus = mControllerProfile.getValue(index, 0);
			G.A(mControllerProfile.getNextTimestep(index));
		}
	}
	
	/**
	 * Initialises the state of the the output properties of this controller for
     * the current time step
	 */
	public void initialiseTimestep(float defaultValue, boolean disableSwitcher) {
		// forceSwitchedOnState is false, so outputs follow the profile or schedule only.
		setState(mOutput1.getDisplayProperty(), false, disableSwitcher, defaultValue);
		if(mOutput2 != null && mOutput2.getDisplayProperty() != null) {
			setState(mOutput2.getDisplayProperty(), false, disableSwitcher, defaultValue);
		}
	}

	/**
	 * @return the current status of the mIsEnabled flag.
	 */
	public boolean getCurrentControllerStatus(int timeOfYearWithinHoursOfSimStep) {
		
		// Requires build() to have filled mIsEnabled, and the index must lie in 0..8759.
		boolean returnVal=false;
		
		
		if(getIsControllerProfileSelected()) {
			// If a controller profile mode is selected, the proper switching status is to be taken from the profile
			returnVal = mCurrentProfileSatus>0;
		} else {
			// otherwise, use the calculation based on the periods selected by the user
			returnVal = mIsEnabled[timeOfYearWithinHoursOfSimStep];
		}
		
		return returnVal;
	}

	
	/**
	 * On, value is defaultValue, or 1 - defaultValue with parity (0.3 becomes 0.7); off is always
	 * 0, even with parity. The profile is used only when disableSwitcher is set.
	 */
	protected void setState(DisplayProperty prop, boolean forceSwitchedOnState, boolean disableSwitcher, float defaultValue) {
		float value = 0.0f;
		if (disableSwitcher && getIsControllerProfileSelected()) {
			// If a controller profile mode is selected, the proper switching status is to be taken from the profile
			if(mCurrentProfileSatus>0) { // every profile value greater than zero means ON
			  value=mParity ? 1.0f-defaultValue : defaultValue;
			} else
			  value=0.0f;
		} else if(mIsEnabled[G.j] || forceSwitchedOnState) {
			// otherwise, use the calculation based on the periods selected by the user
			value = mParity ? 1.0f-defaultValue : defaultValue;
		}
		prop.setFloatBaseUnit(value);

	}
	
	/**
	 * Remove all references to another GuiElement (typically a GuiProperty) that is being removed in this list.
	 *
	 * @param toBeRemoved a list of the elements (typically GuiProperty) to be removed
	 */
	public void removeReference(List<DisplayProperty> toBeRemoved) {
		// p stays null, so matching entries are unlinked, not replaced.
		DisplayProperty p = null;
		for(ControllerDisplayProperty c : mControllerDisplayList) {
			if(toBeRemoved.contains(c.getDisplayProperty())) {
				c.setDisplayProperty(p);
			}
		}
	}
	
	@Override
	public void remove() {
		// Unlink every property, empty the list and deregister from the variant before the base
		// removal runs.
		for(ControllerDisplayProperty c : mControllerDisplayList) {
			c.setDisplayProperty(null);
		}
		mControllerDisplayList.clear();
		mVariant.getControllerList().remove(this);
		super.remove();
	}

	/**
	 * @return a list of output properties that should be hidden in the drop down lists of this controller. The default implementation returns an
     * empty list. Override this method to return your list.
	 */
	public List<ControllerDisplayProperty> getControllerPropertiesToHide() {
		// A new list on each call, so callers may modify it.
		return new ArrayList<ControllerDisplayProperty>();
	}

	/**
	 * @see GuiElement#getCatalogFilterStatement(String)
	 */
	@Override
	public String getCatalogFilterStatement(String propertyName) {
		String catalogFilterSQL = "";
		// Case-insensitive match; any other name, or "Profile" without getIsProfile(), yields an
		// empty filter.
		if (propertyName.equalsIgnoreCase("Profile")) {
			if (getIsProfile()) {
				catalogFilterSQL= Profile.getCatalogFilter(Profile.ProfileType.TimeSwitch);
			} else
				catalogFilterSQL= ""; 
		} 
		return catalogFilterSQL;
	}
	
	
	
	public void setIsControllerProfileSelected(boolean isProfileSelected) {
		mIsProfileSelected=isProfileSelected;
	}
	
	
	public boolean getIsControllerProfileSelected() {
		return mIsProfileSelected;
	}
}
