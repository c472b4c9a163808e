/*
 * Reads an own-consumption profile from XML. It takes the values of the ProfileParameter named
 * Power and builds a Profile from them together with the yearly amount. The yearly amount must be
 * set before synchronize is called, or it remains 0. A missing Power parameter, or a Profile that
 * fails validation, ends in XML_SCHEMA_ERROR.
 */
package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Interface.Interface.Xml.XmlUtil;
import ch.spf.PS4Project.Profile;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.util.Iterator;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Adapter between XML and PsiProfile.
 */
public class PsiOwnConsumptionProfile extends PsiProfile
{
	private static Logger sLog = Logger.getLogger(PsiOwnConsumptionProfile.class.getName());

	/**
	 * Defaults to 0 and is read when synchronize builds the Profile, so changing it later does not
	 * alter a profile already set.
	 */
	private float mOwnConsumptionYearlyAmount;

	@Override
	public void synchronize(final Element tree) throws PsiException
	{
		Iterator<Element> i;
		Element profileParameterElement;

		Float[] internalGainsPowerValues = null;

		final Node profileParameterListNode = tree.selectSingleNode("./ProfileParameterList");
		if (profileParameterListNode != null && profileParameterListNode instanceof Element)
		{
			i = ((Element) profileParameterListNode).elementIterator("ProfileParameter");
			while (i.hasNext())
			{
				profileParameterElement = i.next();
				// The loop does not stop at the first match, so if Power appears more than once,
				// the last occurrence wins.
				if (profileParameterElement.attribute("name").getText().equals("Power"))
				{
					internalGainsPowerValues = XmlUtil.getFloatArray(profileParameterElement);
				}
			}
		}
		if (internalGainsPowerValues != null)
		{
			try{
				setProfile(new Profile(internalGainsPowerValues, mOwnConsumptionYearlyAmount));
			}
			catch (ValidationUserException e) {
				sLog.severe(Swinger.getStackTraceString(e));
				throw new PsiException(PsiException.XML_SCHEMA_ERROR);
			}
		}
		else
		{
			// This also covers a tree with no ProfileParameterList at all.
			throw new PsiException(PsiException.XML_SCHEMA_ERROR);
		}
	}

	public float getOwnConsumptionYearlyAmount()
	{
		return mOwnConsumptionYearlyAmount;
	}

	public void setOwnConsumptionYearlyAmount(float ownConsumptionYearlyAmount)
	{
		mOwnConsumptionYearlyAmount = ownConsumptionYearlyAmount;
	}
}
