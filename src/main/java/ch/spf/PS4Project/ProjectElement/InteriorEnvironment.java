/*
 * Fills an hourly room temperature array for the year, with one cosine-shaped value per month from
 * a mean, a range and a warmest month; getRoomTemperature returns the array itself, so build()
 * must run first.
 */
package ch.spf.PS4Project.ProjectElement;

import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.Serializable;

/**
 * The climate inside the building (e.g. for components placed indoors): the room temperature
 * follows a yearly cosine given by its mean, its range and the warmest month.
 */
public class InteriorEnvironment extends ProjectElement implements Serializable
{
	static final long serialVersionUID = 42L;

	private Location mLocation;

	/**
	 * Transient, so after deserialization build() allocates the array again.
	 */
	private transient float[] mRoomTemperature;

	public InteriorEnvironment(Location location)
	{
		super("", "InteriorEnvironment", "InteriorEnvironment");
		mLocation = location;
	}

	public Location getLocation()
	{
		return mLocation;
	}

	/**
	 * @return the room temperature of each hour of the year, in °C
	 */
	public float[] getRoomTemperature()
	{
		return mRoomTemperature;
	}

	/**
	 * Computes the hourly room temperature: mean + range * cos(π (month - warmest month) / 6),
	 * constant within a month.
	 */
	@Override
	public void build() throws CatalogUserException, ValidationUserException
	{
		if (mRoomTemperature == null)
		{
			mRoomTemperature = new float[8760];
		}
		float lMeanTemperature = getFloatBaseUnit("MeanTemperature");
		float lTemperatureRange = getFloatBaseUnit("TemperatureRange");
		// WarmestMonth is stored zero-based, as in ColdWater
		int lWarmestMonth = getInt("WarmestMonth") + 1;
		int lHourOfYear = 0;
		for (int month = 1; month <= 12; month++)
		{
			// Example: mean 20, range 2 and stored warmest month 6 (so 7) give 22 in month 7, 20
			// in month 4 and 18 in month 1; the range is therefore the amplitude, half the full
			// swing.
			float lTemperature = lMeanTemperature
					+ (float) (lTemperatureRange * Math.cos(Math.PI * (month - lWarmestMonth) / 6.0));
			// Every hour of a month gets the same value, and the month lengths must total 8760
			// hours to fill the array.
			for (int hour = 1; hour <= 24 * SimulationTime.DAYS_IN_MONTH[month]; hour++)
			{
				mRoomTemperature[lHourOfYear++] = lTemperature;
			}
		}
	}
}
