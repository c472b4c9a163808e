/*
 * Feeds the horizon chart, a JFreeChart XY dataset, with the sun path of one day and the sun
 * position at one hour. computeDay copies the day's 360 samples out of the horizon's exterior
 * environment into two degree arrays, first computing the trajectory there if the environment has
 * none. The chart reads series 0 from those arrays and series 1 from the single sample matching
 * mHour. setDay and locationChanged recompute the arrays; setHour only moves that index. All three
 * fire a dataset change so the chart redraws.
 */
package ch.spf.PS4Gui.HorizonEditor;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.ProjectElement.Horizon;

import java.util.logging.Logger;

import org.jfree.data.xy.AbstractXYDataset;

/**
 * Data model of the sun trajectory shown in the horizon chart. Series 0 is the path of the sun
 * on the chosen day (one point per 4 minutes while the sun is above the horizontal), series 1
 * the sun's position at the chosen hour. Azimuth and elevation are in degrees, azimuth as the
 * horizon uses it (-180..180).
 */
@SuppressWarnings("serial")
public class TrajectoryModel extends AbstractXYDataset
{
	static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.HorizonEditor.TrajectoryModel");

	/** sun position samples per day (4-minute steps) */
	private static final int SAMPLES_PER_DAY = 360;

	/** samples per hour */
	private static final int SAMPLES_PER_HOUR = 15;

	/** horizon whose exterior environment gives the sun positions */
	private Horizon mHorizon;

	/** day of the year, 0 = 1 January */
	private int mDay;

	/** hour of the day, 0 .. 24 */
	private float mHour;

	/** azimuth of the day's samples, NaN below the horizontal */
	private double[] mDayAzimuth = new double[SAMPLES_PER_DAY];

	/** elevation of the day's samples, NaN below the horizontal */
	private double[] mDayElevation = new double[SAMPLES_PER_DAY];

	/**
	 * Creates the model on the day and hour the user chose last (Gui.TrajectoryDay,
	 * Gui.TrajectoryHour; default 21 June, noon).
	 *
	 * @param pHorizon the horizon shown together with the trajectory
	 */
	public TrajectoryModel(Horizon pHorizon)
	{
		mHorizon = pHorizon;
		// Day 171 counted from 0 is 21 June: January to May hold 151 days, and 171 - 151 = 20 is
		// the 21st day of June.
		mDay = PS4Gui.getUserSettings().getInteger("Gui.TrajectoryDay", 171);
		mHour = PS4Gui.getUserSettings().getFloat("Gui.TrajectoryHour", 12f);
		// The arrays are filled here, so the chart has data from its first read.
		computeDay();
	}

	public int getDay()
	{
		return mDay;
	}

	/**
	 * @param pDay day of the year, 0 = 1 January
	 */
	public void setDay(int pDay)
	{
		// Clamped to the 365-day year, e.g. 400 becomes 364 and -3 becomes 0, so the index
		// computed in computeDay stays inside the environment's arrays.
		mDay = Math.max(0, Math.min(364, pDay));
		computeDay();
		fireDatasetChanged();
	}

	public float getHour()
	{
		return mHour;
	}

	/**
	 * @param pHour hour of the day, e.g. 12.5 for half past twelve
	 */
	public void setHour(float pHour)
	{
		// No recomputation is needed, because the hour only selects one of the samples already
		// held for the day.
		mHour = pHour;
		fireDatasetChanged();
	}

	/**
	 * Reads the sun positions again, after the location (and with it the sun trajectory) changed.
	 */
	public void locationChanged()
	{
		computeDay();
		fireDatasetChanged();
	}

	/**
	 * Copies the sun positions of the chosen day out of the exterior environment.
	 */
	private void computeDay()
	{
		ExteriorEnvironment lEnvironment = mHorizon.getExteriorEnvironment();
		float[] lElevation = null;
		float[] lAzimuth = null;
		if (lEnvironment != null)
		{
			// The trajectory is computed once, on first use; later calls reuse the environment's
			// arrays.
			if (lEnvironment.getSunElevation() == null)
			{
				lEnvironment.computeSunTrajectory();
			}
			lElevation = lEnvironment.getSunElevation();
			lAzimuth = lEnvironment.getSunAzimuth();
		}
		for (int j = 0; j < SAMPLES_PER_DAY; j++)
		{
			// The environment's arrays hold 360 samples per day back to back, e.g. day 171, sample
			// 180 (noon) is index 171 * 360 + 180 = 61740.
			int lIndex = mDay * SAMPLES_PER_DAY + j;
			// Samples at or below the horizontal, and every sample when there is no environment,
			// become NaN, which leaves a gap in the drawn path instead of a line below the chart.
			if (lElevation != null && lElevation[lIndex] > 0)
			{
				// The environment keeps radians; the chart axes are in degrees.
				mDayAzimuth[j] = Math.toDegrees(lAzimuth[lIndex]);
				mDayElevation[j] = Math.toDegrees(lElevation[lIndex]);
			}
			else
			{
				mDayAzimuth[j] = Double.NaN;
				mDayElevation[j] = Double.NaN;
			}
		}
	}

	/**
	 * @return the day's sample nearest to the chosen hour
	 */
	private int getHourSample()
	{
		// At 15 samples per hour, 12.5 h gives sample 187. 24 h would give 360 and is clamped to
		// 359, and negative hours become 0.
		return Math.max(0, Math.min(SAMPLES_PER_DAY - 1, (int) (mHour * SAMPLES_PER_HOUR)));
	}

	@Override
	public int getSeriesCount()
	{
		return 2;
	}

	@Override
	public Comparable<?> getSeriesKey(int series)
	{
		return series == 0 ? Trans.v("Sonnenbahn") : Trans.v("Sonnenstand");
	}

	@Override
	public int getItemCount(int series)
	{
		return series == 0 ? SAMPLES_PER_DAY : 1;
	}

	@Override
	public Number getX(int series, int item)
	{
		return Double.valueOf(getXValue(series, item));
	}

	@Override
	public double getXValue(int series, int item)
	{
		// Series 1 has a single item, so its item index is ignored and the hour's sample is used.
		// If the sun is below the horizontal at that hour, the point is NaN and is not drawn.
		return mDayAzimuth[series == 0 ? item : getHourSample()];
	}

	@Override
	public Number getY(int series, int item)
	{
		return Double.valueOf(getYValue(series, item));
	}

	@Override
	public double getYValue(int series, int item)
	{
		return mDayElevation[series == 0 ? item : getHourSample()];
	}
}
