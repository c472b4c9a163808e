/*
 * Builds three hourly arrays for the year from the users' hot water settings: design temperature,
 * design flowrate and drawn volume. It can also build a demand Profile. build() must run first,
 * since the arrays and the circulation ratio are transient and start null or zero. The getters
 * hand out the arrays themselves. Drawn volumes include circulation losses, which
 * estimateEnergyDemand divides back out. The three profile methods need profile mode, where
 * build() creates mProfile.
 */
package ch.spf.PS4Project.ProjectElement;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Project.Profile;
import ch.spf.PS4Project.Users;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.Serializable;
import java.util.logging.Logger;

/**
 * The users' hot water demand of a project (catalog "HotWater"): temperature, nominal flowrate,
 * a daily volume profile and a volume per month, or a demand profile. build() turns them into
 * hourly values for the HotWaterDemand component; circulation losses are added on top of the
 * pure demand.
 */
public class HotWater extends ProjectElement implements Serializable
{
	static final long serialVersionUID = 42L;

	private static Logger sLogLocal = Logger.getLogger("ch.spf.PS4Project.ProjectElement.HotWater");

	/** specific heat of water in J/(kg K) */
	private static final float SPECIFIC_HEAT_WATER = 4187f;

	private Users mUsers;

	/**
	 * Circulation losses as a share of the pure demand, e.g. 0.1 adds 10 %; build() sets it, and
	 * it both inflates and later deflates the volumes.
	 */
	private transient float mRatioCirculationLossesPureDemand;
	private transient Profile mProfile;
	/** design temperature of each hour, °C */
	private transient float[] mDesignTemperature;
	/** volume drawn in each hour, m³, circulation included */
	private transient float[] mWithdrawVolume;
	/** design flowrate of each hour, m³/s */
	private transient float[] mDesignFlowrate;

	/**
	 * @param users the users of the project, null for a detached element
	 */
	public HotWater(Users users)
	{
		super("", "HotWater", "HotWater");
		mUsers = users;
	}

	public Users getUsers()
	{
		return mUsers;
	}

	/**
	 * Computes the hourly design temperature, design flowrate and withdraw volume, and reads the
	 * demand profile if this element uses one.
	 */
	@Override
	public void build() throws CatalogUserException, ValidationUserException
	{
		// The arrays are allocated once and overwritten by later builds; after deserialization
		// they are null again because they are transient.
		if (mDesignTemperature == null)
		{
			mDesignTemperature = new float[8760];
			mDesignFlowrate = new float[8760];
			mWithdrawVolume = new float[8760];
		}

		// In profile mode a Profile is made from the stored file id, name, checksum, type and
		// annual demand; otherwise mProfile is cleared so estimateEnergyDemand uses the hourly
		// arrays.
		if (getIsProfile())
		{
			mProfile = new Profile(getLong("Profile.Id"), getString("Profile.ProfileFileName"),
					getLong("Profile.Checksum"), getInt("Profile.ProfileType"),
					getFloatBaseUnit("AnnuallyHotWaterDemand"));
		}
		else
		{
			mProfile = null;
		}

		float[] lDayProfile = new float[24];
		float lProfileAmount = 0;
		for (int i = 0; i < 24; i++)
		{
			lDayProfile[i] = getFloatBaseUnit("DayVolumeProfile.Hour" + (i + 1)); // fraction of 1
			lProfileAmount += lDayProfile[i] * 100f;
		}
		// The day profile is read and checked in every mode: the fractions must sum to 100 %
		// within 0.01, so a 99.5 % sum throws code 42 (PROFILE_SUM_ERROR) with the name and
		// formatted sum.
		if (Math.abs(lProfileAmount - 100) > 0.01)
		{
			throw new ValidationUserException(42, getString("DayVolumeProfile.Name"),
					"" + UnitModel.getInstance().formatValue(lProfileAmount, 2));
		}

		float lDesignTemperature = getFloatBaseUnit("Temperature");
		// l/h -> m³/s
		float lDesignFlowrate = getFloatBaseUnit("NominalFlowrate") / 3600000;
		// Circulation counts only when both this element and the application appearance enable it;
		// otherwise the ratio stays 0.
		mRatioCirculationLossesPureDemand = getBoolean("HasHotWaterCirculation")
				&& AppearanceFactory.getInstance().getAppearanceCharacteristic().isCirculationHotwaterEnabled()
						? getFloatBaseUnit("RatioHotWaterCirculation") : 0f;

		int lHourOfYear = 0;
		for (int month = 1; month <= 12; month++)
		{
			// litres per day in this month
			float lMonthAmount = getFloatBaseUnit("Month" + month);
			// Months hold whole days, so lHourOfYear % 24 is always the hour of the day; the month
			// lengths must total 8760 hours to fit the arrays.
			for (int hour = 1; hour <= 24 * SimulationTime.DAYS_IN_MONTH[month]; hour++)
			{
				mDesignTemperature[lHourOfYear] = lDesignTemperature;
				mDesignFlowrate[lHourOfYear] = lDesignFlowrate;
				// Example: 100 l/day, fraction 0.05 and ratio 0.1 give 100 × 0.05 / 1000 × 1.1 =
				// 0.0055 m³.
				mWithdrawVolume[lHourOfYear] = lMonthAmount * lDayProfile[lHourOfYear % 24] / 1000
						* (1 + mRatioCirculationLossesPureDemand);
				lHourOfYear++;
			}
		}
	}

	/**
	 * @return circulation losses as share of the pure demand (0 without circulation)
	 */
	public float getRatioCirculationLossesPureDemand()
	{
		return mRatioCirculationLossesPureDemand;
	}

	public float[] getDesignTemperature()
	{
		return mDesignTemperature;
	}

	public float[] getWithdrawVolume()
	{
		return mWithdrawVolume;
	}

	public float[] getDesignFlowrate()
	{
		return mDesignFlowrate;
	}

	/**
	 * @param second second of the year
	 * @return true if the demand profile changes at this second
	 */
	public boolean doesProfileValueChange(int second)
	{
		// mProfile is set only in profile mode and is null otherwise.
		return mProfile.doesValueChange(second);
	}

	/**
	 * @param second second of the year
	 * @return the second of the next change of the demand profile
	 */
	public int getProfileNextTimeStep(int second)
	{
		return mProfile.getNextTimestep(second);
	}

	/**
	 * @param second second of the year
	 * @return the volume (m³, circulation included) to draw from this change of the profile on
	 */
	public float getProfileWithdrawVolume(int second)
	{
		return mProfile.getValue(second, 0) * (1 + mRatioCirculationLossesPureDemand);
	}

	/**
	 * Estimates the yearly energy to heat the pure hot water demand from the cold water
	 * temperature to the design temperature. build() must have run.
	 *
	 * @param supplyTemperature cold water temperature of each hour, °C
	 * @return energy in J
	 */
	public float estimateEnergyDemand(float[] supplyTemperature)
	{
		float lEnergy = 0;
		if (mProfile != null)
		{
			// Walks from change to change of the profile; the loop ends once the next timestep
			// leaves the year or turns negative, and each change adds its volume without
			// circulation.
			for (int second = 0; second >= 0 && second < 8760 * 3600; second = mProfile.getNextTimestep(second))
			{
				int lHour = second / 3600;
				lEnergy += (mDesignTemperature[lHour] - supplyTemperature[lHour]) * mProfile.getValue(second, 0)
						* SPECIFIC_HEAT_WATER;
			}
		}
		else
		{
			for (int i = 0; i < 8760; i++)
			{
				// Circulation is removed again: 0.0055 m³ at ratio 0.1 becomes 0.005 m³, and with
				// 50 °C design and 10 °C supply it adds 40 × 0.005 × 4187 = 837.4 before the
				// factor 1000.
				lEnergy += (mDesignTemperature[i] - supplyTemperature[i])
						* (mWithdrawVolume[i] / (1 + mRatioCirculationLossesPureDemand)) * SPECIFIC_HEAT_WATER;
			}
		}
		// m³ -> kg
		float lDemand = lEnergy * 1000;
		sLogLocal.fine("Estimated hot water energy demand: " + lDemand + " J");
		return lDemand;
	}
}
