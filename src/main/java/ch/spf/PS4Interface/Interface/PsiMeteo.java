/*
 * Moves meteo data between an XML subtree and an ExteriorEnvironment. synchronize reads a time
 * array, or builds an hourly default for a year, then fills one value array per named parameter.
 * It requires all six parameters to be present and each to have the same length as the time array.
 * It then wraps the arrays in a Profile and hands that to the environment. getXmlTree writes back
 * whatever arrays synchronize last stored, so before any synchronize it yields an empty MeteoData
 * element.
 */
package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Interface.Interface.Xml.PsiToXml;
import ch.spf.PS4Interface.Interface.Xml.XmlUtil;
import ch.spf.PS4Project.Profile;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.fluid.SimulationTime;

import java.util.Iterator;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.tree.DefaultElement;

/**
 * Adapter between XML and ExteriorEnvironment.
 */
public class PsiMeteo implements PsiToXml
{
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.PsiMeteo");

	/**
	 * The position in this array fixes the row of mParameterValues and the matching unit in
	 * parameterUnits, so the three must stay in the same order.
	 */
	private static String[] parameterNames = { "Gh", "Dh", "Th", "Lin", "FF", "Rh" };
	private static String[] parameterUnits = { "Wh/m2", "Wh/m2", "C\u00b0", "Wh/m2", "m/s", "%" };

	private ExteriorEnvironment mExteriorEnvironment;

	/**
	 * Both arrays are null until synchronize runs; mParameterValues is indexed as [parameter
	 * position][time step].
	 */
	private Integer[] mTimeValues;
	private Float[][] mParameterValues;

	/**
	 * Constructor.
	 * @param exterior
	 */
	public PsiMeteo(final ExteriorEnvironment exterior)
	{
		mExteriorEnvironment = exterior;
	}

	/**
	 * Synchronizes given xml tree with meteo data project.
	 * @param tree
	 * @throws PsiException
	 */
	public void synchronize(final Element tree) throws PsiException
	{
		final Node timeNode = tree.selectSingleNode("./Time");
		if (timeNode != null && timeNode instanceof Element)
		{
			mTimeValues = XmlUtil.getIntArray((Element) timeNode);
		}
		else
		{
			// Without a Time element, entry i holds i * SECONDS_PER_HOUR, so entry 0 is 0 and
			// entry 2 is 2 * SECONDS_PER_HOUR. This default is stored even when no
			// MeteoParameterList follows.
			mTimeValues = new Integer[SimulationTime.HOURS_PER_YEAR];
			for (int i = 0; i < mTimeValues.length; i++)
			{
				mTimeValues[i] = i * SimulationTime.SECONDS_PER_HOUR;
			}
		}

		final Node meteoParameterListNode = tree.selectSingleNode("./MeteoParameterList");
		if (meteoParameterListNode != null && meteoParameterListNode instanceof Element)
		{
			final Iterator<Element> i = ((Element) meteoParameterListNode).elementIterator("MeteoParameter");
			// A fresh array on each call keeps rows from an earlier call from counting as present.
			// Unknown names are skipped, and a repeated name overwrites the earlier row.
			mParameterValues = new Float[parameterNames.length][];
			while (i.hasNext())
			{
				final Element meteoParameterElement = i.next();
				for (int j = 0; j < parameterNames.length; j++)
				{
					if (meteoParameterElement.attribute("name").getText().equals(parameterNames[j]))
					{
						mParameterValues[j] = XmlUtil.getFloatArray(meteoParameterElement);
						break;
					}
				}
			}

			// Every parameter must be present and must be as long as the time array; otherwise the
			// call fails with XML_SCHEMA_ERROR.
			for (int i2 = 0; i2 < parameterNames.length; i2++)
			{
				if (mParameterValues[i2] == null)
				{
					sLog.severe("Meteo parameter not found: " + parameterNames[i2]);
					throw new PsiException(PsiException.XML_SCHEMA_ERROR);
				}
				if (mParameterValues[i2].length != mTimeValues.length)
				{
					sLog.severe("Invalid meteo parameter array length (Should have same length as time array): "
						+ parameterNames[i2]);
					throw new PsiException(PsiException.XML_SCHEMA_ERROR);
				}
			}

			/* Set potentially imported data. */
			try
			{
				// The environment is changed only here, after all the checks pass. Without a
				// MeteoParameterList it is left untouched.
				mExteriorEnvironment.setWeatherDataType(ExteriorEnvironment.WeatherDataType.FromPolysunInside);
				mExteriorEnvironment.setProfile(new Profile(mTimeValues, mParameterValues));
				mExteriorEnvironment.setHasChanged(true);
				mExteriorEnvironment.computeSunTrajectory();
				mExteriorEnvironment.setMeteoDataInvalid();
			}
			catch (ValidationUserException e)
			{
				// A Profile that fails validation is reported as XML_SCHEMA_ERROR, the same status
				// used for missing or mismatched arrays.
				sLog.severe("Profile creation failed.");
				sLog.severe(Swinger.getStackTraceString(e));
				throw new PsiException(PsiException.XML_SCHEMA_ERROR);
			}
		}
	}

	/**
	 * @return XML-tree which is later used to create an XML document.
	 * @throws PsiException
	 */
	@Override
	public Element getXmlTree() throws PsiException
	{
		final Element element = new DefaultElement("MeteoData");
		if (mTimeValues != null)
		{
			// The times are written comma-separated.
			element.addElement("Time").setText(XmlUtil.toCommaSeparatedString(mTimeValues));
		}
		if (mParameterValues != null)
		{
			// All six parameters are written in the fixed name order, each with its name and unit
			// attributes and its values comma-separated.
			final Element meteoParameterListElement = element.addElement("MeteoParameterList");
			for (int i = 0; i < parameterNames.length; ++i)
			{
				final Element meteoParameterElement = meteoParameterListElement.addElement("MeteoParameter");
				meteoParameterElement.addAttribute("name", parameterNames[i]);
				meteoParameterElement.addAttribute("unit", parameterUnits[i]);
				meteoParameterElement.setText(XmlUtil.toCommaSeparatedString(mParameterValues[i]));
			}
		}
		return element;
	}

	/**
	 * The level of detail is fixed at 1, and the setter below ignores its argument.
	 */
	@Override
	public int getLevelOfDetail()
	{
		return 1;
	}

	@Override
	public void setLevelOfDetail(int levelOfDetail)
	{
		// change nothing
	}
}
