/*
 * Abstract base for controller elements that switch connected display properties on or off during
 * a simulation. build() checks that required connections are set and turns the HourOfDay,
 * DayOfWeek and MonthOfYear bitmasks into digit strings and an hourly schedule for the year. It
 * also reads the parity flag and loads a profile when getIsProfile() holds. Each step,
 * terminateTimestep() samples the profile if one is selected, and initialiseTimestep() passes
 * through setState() to write each output's value. build() must run before any timestep call,
 * because mIsEnabled is only allocated there.
 */
package ch.spf.PS4Project.GuiElement;

import ch.spf.PS4Gui.ElementGui.ControllerElementGui;
import ch.spf.PS4Gui.ElementGui.ElementGui;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.Profile;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class Controller extends GuiElement implements Serializable
{
	static final long serialVersionUID = 42L;

	protected ArrayList<ControllerDisplayProperty> mControllerDisplayList = new ArrayList<ControllerDisplayProperty>();

	/**
	 * display properties of all connections.
	 */
	protected ControllerDisplayProperty mOutput1, mOutput2, mOutput3, mOutput4, mOutput5, mOutput6, mOutput7, mOutput8, mOutput9;

	protected boolean mIsProfileSelected;

	/**
	 * One entry per hour of a 365-day year, indexed by hour of year; being transient, it is empty
	 * after deserialisation until build() runs again.
	 */
	protected transient boolean[] mIsEnabled; //!< schedule for this controller. True means switched on.
	protected transient boolean mParity; //!< if true, the output is inverted. If false, the output is taken directly.

	private transient Profile mControllerProfile;
	/**
	 * Last profile value sampled in terminateTimestep(); any value above zero counts as switched
	 * on.
	 */
	private transient float mCurrentProfileSatus = 0;

	public ArrayList<ControllerDisplayProperty> getControllerDisplayList()
	{
		return mControllerDisplayList;
	}

	@Override
	public String getImageName()
	{
		return "Controller.jpg";
	}


	public Controller(String variantName, String underscoredName, String shortName)
	{
		// With underscoredName "" and shortName "Pump", the second argument becomes
		// "PumpController".
		super(variantName + ",'Controller'", (underscoredName.equals("") ? shortName : underscoredName) + "Controller", shortName + "Controller");

		mOutput1 = new ControllerDisplayProperty(this, "StatusSwitch1", "", false, false, true);
		mOutput2 = new ControllerDisplayProperty(this, "StatusSwitch2", "", false, false, false);

	}


	/**
	 * Builds a new list of the entries whose getInput() equals direction, keeping list order.
	 */
	public ArrayList<ControllerDisplayProperty> getControllerDisplayList(boolean direction)
	{
		ArrayList<ControllerDisplayProperty> result = new ArrayList<ControllerDisplayProperty>();
		for (ControllerDisplayProperty cdp : mControllerDisplayList)
		{
			if (cdp.getInput() == direction)
				result.add(cdp);
		}
		return result;
	}


	@Override
	public ElementGui createGuiWrapper() throws ValidationUserException
	{
		super.createGuiWrapper();
		return new ControllerElementGui(this);
	}

	@Override
	public void build() throws ValidationUserException
	{
		for (ControllerDisplayProperty cdp : mControllerDisplayList)
		{
			// A required slot with no target stops the build before any schedule is computed.
			if (cdp.getRequired() && cdp.getDisplayProperty() == null)
				throw new ValidationUserException(4, toString(), "");
		}

		int i = 0, val = 1;

		String acc = "";
		boolean[] hourEnabled = new boolean[24];
		int temp = getInt("HourOfDay");
		// val doubles each pass, so bit i of the integer enables hour i. For example, temp 6
		// (binary 110) gives a string starting "011", with hours 1 and 2 enabled and the lowest
		// bit written first.
		for (i = 0, val = 1; i < hourEnabled.length; i++, val *= 2)
		{
			hourEnabled[i] = (temp & val) > 0;
			acc += hourEnabled[i] ? "1" : "0";
		}
		setString("HoursEnabled", acc);

		acc = "";
		boolean[] dayEnabled = new boolean[7];
		temp = getInt("DayOfWeek");
		for (i = 0, val = 1; i < dayEnabled.length; i++, val *= 2)
		{
			dayEnabled[i] = (temp & val) > 0;
			acc += dayEnabled[i] ? "1" : "0";
		}
		setString("DaysEnabled", acc);

		acc = "";
		boolean[] monthEnabled = new boolean[12];
		temp = getInt("MonthOfYear");
		for (i = 0, val = 1; i < monthEnabled.length; i++, val *= 2)
		{
			monthEnabled[i] = (temp & val) > 0;
			acc += monthEnabled[i] ? "1" : "0";
		}
		setString("MonthsEnabled", acc);

		// initiate the schedule
		mIsEnabled = new boolean[365 * 24];
		i = 0;

		// i runs on across month boundaries, so the weekday is (i / 24) % 7 counted from the first
		// day of the schedule. Month lengths from DAYS_IN_MONTH[1..12] must total no more than 365
		// days to fit the array. For example, i = 30 gives weekday 1 and hour 6.
		for (int month = 1; month <= 12; ++month)
			for (int t = 0; t < 24 * SimulationTime.DAYS_IN_MONTH[month]; ++t, ++i)
				mIsEnabled[i] = monthEnabled[month - 1] && hourEnabled[t % 24] && dayEnabled[(i / 24) % 7];

		mParity = getBoolean("Parity");

		if (getIsProfile())
		{
			mControllerProfile = new Profile(getLong("Profile.Id"), getString("Profile.ProfileFileName"), getLong("Profile.Checksum"), 5, 0.0f);
		}
		else
		{
			mControllerProfile = null;
		}
	}

	@Override
	public void terminateTimestep()
	{
		// Runs only when the selection flag is set, and registers the profile's next change time
		// so the step ends there.
		if (getIsControllerProfileSelected())
		{
			int currenttime = SimulationTime.getSecondOfYear();
			mCurrentProfileSatus = mControllerProfile.getValue(currenttime, 0);
			SimulationTime.registerTimestep(mControllerProfile.getNextTimestep(currenttime));
		}
	}

	/**
	 * modifies the output states according to the current schedule, the imported parity, and the desired control setting
	 */
	public void initialiseTimestep(float state, boolean forceEnabled)
	{
		// Both outputs pass ignoreSchedule as false, so they follow the schedule unless
		// forceEnabled applies with a selected profile; mOutput2 is only switched when it has a
		// target.
		setState(mOutput1.getDisplayProperty(), false, forceEnabled, state);
		if (mOutput2 != null && mOutput2.getDisplayProperty() != null)
		{
			setState(mOutput2.getDisplayProperty(), false, forceEnabled, state);
		}
	}

	public boolean getCurrentControllerStatus(int currentHour)
	{
		boolean ret = false;
		if (getIsControllerProfileSelected())
		{
			ret = mCurrentProfileSatus > 0;
		}
		else
		{
			// Without a selected profile, currentHour is the hour of year that indexes the
			// schedule.
			ret = mIsEnabled[currentHour];
		}
		return ret;
	}

	/**
	 *
	 * @param target target to be switched
	 * @param ignoreSchedule if true, the schedule is not checked
	 * @param forceEnabled if true and a profile is selected, the profile status is used instead of the schedule
	 * @param targetState desired state of target
	 */
	protected void setState(DisplayProperty target, boolean ignoreSchedule, boolean forceEnabled, float targetState)
	{
		float val = 0f;
		// The checks run in order: forced profile, then schedule off, then parity. With parity on,
		// schedule on and targetState 0.3, the value is 0.7; a forced profile with status 0 gives
		// 0.
		if (forceEnabled && getIsControllerProfileSelected())
		{
			val = (mCurrentProfileSatus > 0 ? (mParity ? 1f - targetState : targetState) : 0f);
		}
		else if (!mIsEnabled[SimulationTime.currentHour] && !ignoreSchedule)
		{
			val = 0f;
		}
		else
		{
			val = (mParity ? 1f - targetState : targetState);
		}
		target.setFloatBaseUnit(val);
	}


	public void removeReference(List toBeDeleted)
	{
		for (ControllerDisplayProperty cdp : mControllerDisplayList)
		{
			// The slot is kept with its target cleared, so build() will reject it if it is
			// required.
			if (toBeDeleted.contains(cdp.getDisplayProperty()))
			{
				cdp.setDisplayProperty(null);
			}
		}
	}

	@Override
	public void remove()
	{
		for (ControllerDisplayProperty cdp : mControllerDisplayList)
		{
			// Links are cleared before the list is emptied, and the controller then leaves its
			// variant's controller list before super.remove().
			cdp.setDisplayProperty(null); // remove reference to display properties of elements
		}
		mControllerDisplayList.clear();
		mVariant.getControllerList().remove(this);
		super.remove();
	}

	public List<ControllerDisplayProperty> getControllerPropertiesToHide()
	{
		return new ArrayList<>();
	}

	@Override
	public String getCatalogFilterStatement(String propertyName)
	{
		String hql = "";

		// Only the name "Profile", in any letter case, gets a filter, and only when getIsProfile()
		// holds; every other name yields an empty string.
		if (propertyName.equalsIgnoreCase("Profile"))
		{
			if (getIsProfile())
			{
				hql = Profile.getCatalogFilter(Profile.ProfileType.TimeSwitch);
			}
			else
			{
				hql = "";
			}
		}


		return hql;
	}

	public void setIsControllerProfileSelected(boolean pValue)
	{
		mIsProfileSelected = pValue;
	}

	public boolean getIsControllerProfileSelected()
	{
		return mIsProfileSelected;
	}

}
