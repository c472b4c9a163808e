/*
 * Builds a Profile from a ProfileParameterList element and writes it back as 8760 hourly values. A
 * Power row produces a profile built with the inlet and outlet temperatures from the constructor.
 * A HotWaterVolume row is used only when there is no Power row. The no-argument constructor leaves
 * both temperatures at 0. getXmlTree needs mProfile to be set, either by synchronize or by
 * setProfile. A profile whose type is neither UserDefined nor HotwaterAmount gives an empty
 * parameter list.
 */
package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Interface.Interface.Xml.PsiToXml;
import ch.spf.PS4Interface.Interface.Xml.XmlUtil;
import ch.spf.PS4Interface.PolysunInterfaceError;
import ch.spf.PS4Project.Profile;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.util.Iterator;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.tree.DefaultElement;

/**
 * Profile data row in an XML Project file.
 * 
 * This class is able to update a project from a psi Profile representation.
 */
public class PsiProfile implements PsiToXml {

    private static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.PsiProfile");

    private Profile mProfile;

    /**
     * Used only when a Power row is read. It is passed to the Profile constructor together with
     * the outlet temperature.
     */
    private float mInletTemperature;

    private float mOutletTemperature;

    /**
     * Constructor.
     *
     * @param pInletTemperature
     * @param pOutletTemperature
     */
    public PsiProfile(float pInletTemperature, float pOutletTemperature) {
        mInletTemperature = pInletTemperature;
        mOutletTemperature = pOutletTemperature;
    }

    /**
     * Constructor.
     *
     */
    public PsiProfile() {
    }


    /**
     * @param pRootAtProfile
     * @throws PsiException
     */
    public void synchronize(Element pRootAtProfile) throws PsiException {
        // Both arrays are collected before either is used, so the order of the child elements does
        // not decide which kind of profile is built.
        Node node;
        Float[] hotWaterProfileWithUnknownTemperature = null;
        Float[] floatProfileWithUnknownTemperature = null;
        node = pRootAtProfile.selectSingleNode("./ProfileParameterList");
        if ((node != null) && (node instanceof Element)) {
            for (@SuppressWarnings("unchecked")
            Iterator<Element> it = ((Element) node).elementIterator("ProfileParameter"); it.hasNext();) {
                Element element = it.next();
                // If a name appears more than once, the last element with that name wins.
                if (element.attribute("name").getText().equals("Power"))
                    floatProfileWithUnknownTemperature = XmlUtil.getFloatArray(element);
                if (element.attribute("name").getText().equals("HotWaterVolume"))
                    hotWaterProfileWithUnknownTemperature = XmlUtil.getFloatArray(element);
            }
        }
        // Power takes priority: when both rows are present, the hot water row is ignored.
        if (floatProfileWithUnknownTemperature != null) {
            try {
                mProfile = new Profile(floatProfileWithUnknownTemperature, mInletTemperature, mOutletTemperature);
            } catch (ValidationUserException e) {
                throw new PsiException(PolysunInterfaceError.XML_SCHEMA_ERROR);
            }
        } else {
            if (hotWaterProfileWithUnknownTemperature != null) {
                try {
                    mProfile = new Profile(hotWaterProfileWithUnknownTemperature);
                } catch (ValidationUserException e) {
                    throw new PsiException(PolysunInterfaceError.XML_SCHEMA_ERROR);
                }
            } else {
                // A missing ProfileParameterList, or one with neither name, is treated as a schema
                // error, and mProfile keeps its previous value.
                throw new PsiException(PolysunInterfaceError.XML_SCHEMA_ERROR);
            }
        }
    }

    /**
     * Samples the profile at each hourly step i * 3600 and writes the values as one
     * comma-separated list. For example, i = 1 samples at 3600.
     */
    @Override
    public Element getXmlTree() throws PsiException {
        Element root;
        root = new DefaultElement("Profile");
        Element profileParameter = root.addElement("ProfileParameterList");
        // A UserDefined profile is written as Power in watts.
        if (mProfile.getProfileType() == Profile.ProfileType.UserDefined) {
            Element node2 = profileParameter.addElement("ProfileParameter");
            node2.addAttribute("name", "Power");
            node2.addAttribute("type", "Float");
            node2.addAttribute("unit", "W");

            Float[] profileLevels = new Float[8760];
            for (int i = 0; i < 8760; i++)
                profileLevels[i] = mProfile.getValue(i * 3600, 2);
            node2.setText(XmlUtil.toCommaSeparatedString(profileLevels));

        }

        // A HotwaterAmount profile is written as HotWaterVolume in litres. Only one of the two
        // branches can match, because both compare the same profile type.
        if (mProfile.getProfileType() == Profile.ProfileType.HotwaterAmount) {
            Element node2 = profileParameter.addElement("ProfileParameter");
            node2.addAttribute("name", "HotWaterVolume");
            node2.addAttribute("type", "Float");
            node2.addAttribute("unit", "l");

            Float[] profileLevels = new Float[8760];
            for (int i = 0; i < 8760; i++)
                profileLevels[i] = mProfile.getValue(i * 3600, 0);
            node2.setText(XmlUtil.toCommaSeparatedString(profileLevels));
        }

        return root;
    }

    @Override
    public int getLevelOfDetail() {
        return 1;
    }

    @Override
    public void setLevelOfDetail(int pLevelOfDetail) {
    }

    public Profile getProfile() {
        return mProfile;
    }

    /**
     * @param pProfile
     */
    public void setProfile(Profile pProfile) {
        mProfile = pProfile;
    }

}
