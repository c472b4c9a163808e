/*
 * Converts a load profile between its XML form and a Profile object. synchronize reads a
 * ProfileParameterList and builds the Profile in one of two ways: as a power series that also uses
 * the inlet and outlet temperatures given to the constructor, or as a hot-water volume series.
 * getXmlTree writes the current Profile back as hourly values. The Profile is held in one field,
 * which synchronize or setProfile must fill before getXmlTree is called.
 */
package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Interface.Interface.Xml.PsiToXml;
import ch.spf.PS4Interface.Interface.Xml.XmlUtil;
import ch.spf.PS4Project.Profile;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.fluid.SimulationTime;

import java.util.Iterator;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.tree.DefaultElement;

public class PsiProfile implements PsiToXml {

	private static Logger sLog = Logger.getLogger(PsiProfile.class.getName());

	private Profile mProfile;

	/**
	 * Only used when a Power series is read; with the no-argument constructor both stay 0.
	 */
	private float mInletTemperature;
	private float mOutletTemperature;

	public PsiProfile() {
		super();
	}

	public PsiProfile(float inletTemperature, float outletTemperature) {
		super();
		mInletTemperature = inletTemperature;
		mOutletTemperature = outletTemperature;
	}

	public void synchronize(Element lProfileElement) throws PsiException {
		Float[] powerArray = null;
		Float[] hotWaterArray = null;

		Node lProfileParameterListElement = lProfileElement.selectSingleNode("./ProfileParameterList");
		if (lProfileParameterListElement != null && lProfileParameterListElement instanceof Element) {
			// Each matching parameter overwrites the array found earlier for the same name, so the
			// last Power entry and the last HotWaterVolume entry win.
			Iterator<Element> iProfileParameter = ((Element)lProfileParameterListElement).elementIterator("ProfileParameter");
			while (iProfileParameter.hasNext()) {
				Element lProfileParameterElement = iProfileParameter.next();

				if (lProfileParameterElement.attribute("name").getText().equals("Power")) {
					powerArray = XmlUtil.getFloatArray(lProfileParameterElement);
				} if (lProfileParameterElement.attribute("name").getText().equals("HotWaterVolume")) {
					hotWaterArray = XmlUtil.getFloatArray(lProfileParameterElement);
				}
			}
		}

		// Power takes precedence, so when both series are present the hot-water one is ignored. A
		// validation failure of either series ends as an XML schema error, and so does the case
		// where neither series is present.
		if (powerArray != null) {
			try {
				mProfile = new Profile(powerArray, mInletTemperature, mOutletTemperature);
			} catch (ValidationUserException ex) {
				sLog.severe(Swinger.getStackTraceString(ex));
				throw new PsiException(PsiException.XML_SCHEMA_ERROR);
			}
		} else if (hotWaterArray != null) {
			try {
				mProfile = new Profile(hotWaterArray);
			} catch (ValidationUserException ex) {
				sLog.severe(Swinger.getStackTraceString(ex));
				throw new PsiException(PsiException.XML_SCHEMA_ERROR);
			}
		} else {
			throw new PsiException(PsiException.XML_SCHEMA_ERROR);
		}

	}

	public Element getXmlTree() throws PsiException {
		Element xmlElement = new DefaultElement("Profile");
		Element lProfileParameterListElement = xmlElement.addElement("ProfileParameterList");
		// Only UserDefined and HotwaterAmount profiles produce a parameter; any other type yields
		// an empty ProfileParameterList.
		if (mProfile.getProfileType() == Profile.ProfileType.UserDefined) {
			Element lProfileParameterElement = lProfileParameterListElement.addElement("ProfileParameter");
			lProfileParameterElement.addAttribute("name", "Power");
			lProfileParameterElement.addAttribute("type", "Float");
			lProfileParameterElement.addAttribute("unit", "W");
			Float[] temp = new Float[SimulationTime.HOURS_PER_YEAR];
			// One sample per hour: index i is read at i hours expressed in seconds, e.g. i = 2
			// reads the value at 2 * SECONDS_PER_HOUR.
			for (int i = 0; i < SimulationTime.HOURS_PER_YEAR; i++) {
				temp[i] = mProfile.getValue(i*SimulationTime.SECONDS_PER_HOUR, 2);
			}
			lProfileParameterElement.setText(XmlUtil.toCommaSeparatedString(temp));
		}
		if (mProfile.getProfileType() == Profile.ProfileType.HotwaterAmount) {
			Element lProfileParameterElement = lProfileParameterListElement.addElement("ProfileParameter");
			lProfileParameterElement.addAttribute("name", "HotWaterVolume");
			lProfileParameterElement.addAttribute("type", "Float");
			lProfileParameterElement.addAttribute("unit", "l");
			Float[] temp = new Float[SimulationTime.HOURS_PER_YEAR];
			for (int i = 0; i < SimulationTime.HOURS_PER_YEAR; i++) {
				temp[i] = mProfile.getValue(i*SimulationTime.SECONDS_PER_HOUR, 0) * ProjectElement.M3_LITER; // m3 -> l, the unit read in
			}
			lProfileParameterElement.setText(XmlUtil.toCommaSeparatedString(temp));
		}

		return xmlElement;
	}

	/**
	 * The level of detail is fixed at 1, and the setter below ignores its argument.
	 */
	public int getLevelOfDetail() {
		return 1;
	}

	public void setLevelOfDetail(int levelOfDetail) {
		//Don't do anything
	}

	public Profile getProfile() {
		return mProfile;
	}

	public void setProfile(Profile profile) {
		mProfile = profile;
	}

}
