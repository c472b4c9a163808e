/*
 * Samples the sun's elevation and azimuth from a location's exterior environment at fixed hours on
 * a few fixed days and writes them as an Ecliptic XML element. The hour list goes into the
 * metadata once. For each day, the azimuth and elevation lists follow that hour list position by
 * position.
 */
package ch.spf.PS4Interface.Interface.Components.Location;

import ch.spf.PS4Interface.Interface.Xml.XmlUtil;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.fluid.SimulationTime;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class PsiEcliptic
{
	Location mLocation;

	/**
	 * Hours of day sampled on each day; their order sets the order of values in every azimuth and
	 * elevation list.
	 */
	Integer mDailyHours[] = new Integer[] {6,9,12,15,18,21};
	/**
	 * Day-of-year numbers, used as whole-day offsets into the environment's arrays.
	 */
	Integer mYearyDays[] = new Integer[] {79,173,356};

	public PsiEcliptic(Location location)
	{
		mLocation = location;
	}

	public Element getXmlTree()
	{
		Element element = new DefaultElement("Ecliptic");

		Element metaData = element.addElement("EclipticMetaData");
		
		metaData.addElement("DailyTimes").setText(XmlUtil.toCommaSeparatedString(mDailyHours));
		Element yearEcliptic = element.addElement("YearEcliptic");

		for (int i=0; i<mYearyDays.length; i++) {
			Element dayEcliptic = yearEcliptic.addElement("DayEcliptic");

			int dayOfYear = mYearyDays[i];

			dayEcliptic.addElement("DayOfYear").setText(""+dayOfYear);
			Element azimuthValues = dayEcliptic.addElement("AzimuthValues");
			Element elevationValues = dayEcliptic.addElement("ElevationValues");

			Float elevationArray[] = new Float[mDailyHours.length];
			Float azimuthArray[] = new Float[mDailyHours.length];

			for (int j=0; j<mDailyHours.length; j++) {
				// The arrays are read at 15 samples per hour, so index = 15 * (day * HOURS_PER_DAY
				// + hour). With 24 hours per day, day 79 at hour 6 gives 15 * 1902 = 28530. The
				// index must fall within both arrays.
				int time =  dayOfYear * SimulationTime.HOURS_PER_DAY + mDailyHours[j];

				int stepsPerHour = 15;
				int index = stepsPerHour * time;
				
				elevationArray[j] = mLocation.getExteriorEnvironment().getSunElevation()[index];
				azimuthArray[j] = mLocation.getExteriorEnvironment().getSunAzimuth()[index];
			}

			azimuthValues.setText(XmlUtil.toCommaSeparatedString(azimuthArray));
			elevationValues.setText(XmlUtil.toCommaSeparatedString(elevationArray));
		}

		return element;
	}
}
