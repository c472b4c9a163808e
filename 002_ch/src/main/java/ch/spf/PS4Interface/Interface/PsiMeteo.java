/*
 * Reads a meteo time series from an XML element into a time array and six parameter rows, checks
 * them, and installs them into an ExteriorEnvironment as a Profile. It can also write the same
 * data back out as a MeteoData element. synchronize fills the arrays, and getXmlTree writes only
 * the parts that have been filled, so calling getXmlTree first returns an empty MeteoData element.
 * The order of parameterNames sets the row index in mParameterValues and the matching entry in
 * parameterUnits.
 */
package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Interface.Interface.Xml.PsiToXml;
import ch.spf.PS4Interface.Interface.Xml.XmlUtil;
import ch.spf.PS4Interface.PolysunInterfaceError;
import ch.spf.PS4Project.Profile;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.util.Iterator;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.tree.DefaultElement;

/**
 * Meteo data row in an XML Project file.
 * 
 * This class is able to update a project from a psi Meteo representation.
 */
public class PsiMeteo implements PsiToXml {

    private static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.PsiMeteo");

    /**
     * The order of these names defines the row order of mParameterValues, both when reading and
     * when writing.
     */
    private static String parameterNames[] = { "Gh", "Dh", "Th", "Lin", "FF", "Rh" };

    /**
     * Units are matched to parameterNames by index and are only written, never checked on input.
     */
    private static String parameterUnits[] = { "Wh/m2", "Wh/m2", "C\u00b0", "Wh/m2", "m/s", "%" };

    private ExteriorEnvironment mExteriorEnvironment;

    /**
     * Time stamps of the series. When no Time element is given they default to hourly steps of
     * 3600.
     */
    private Integer[] mTimeValues;

    /**
     * One row per entry of parameterNames. Each row must have as many values as mTimeValues.
     */
    private Float[][] mParameterValues;

    /**
     * Constructor.
     * 
     * @param pExteriorEnvironment
     */
    public PsiMeteo(ExteriorEnvironment pExteriorEnvironment) {
        mExteriorEnvironment = pExteriorEnvironment;
    }

    /**
     * Not a full XML synchronization but only meteo row related.
     * 
     * @param pRootAtSystem
     * @throws PsiException
     */
    public void synchronize(Element pRootAtSystem) throws PsiException {
        // The Time element is read first because every parameter row is later checked against its
        // length. If MeteoParameterList is absent, only the time array changes: the environment is
        // left untouched and mParameterValues keeps its previous value.
        Node node;
        node = pRootAtSystem.selectSingleNode("./Time");
        if ((node != null) && (node instanceof Element)) {
            mTimeValues = XmlUtil.getIntArray((Element) node);
        } else {
            // construct default hourly values
            mTimeValues = new Integer[8760];
            for (int i = 0; i < mTimeValues.length; i++) {
                mTimeValues[i] = i * 3600;
            }
        }

        node = pRootAtSystem.selectSingleNode("./MeteoParameterList");
        if ((node != null) && (node instanceof Element)) {
            // A fresh array is used, so a row that is missing from this input stays null and fails
            // the check below.
            mParameterValues = new Float[parameterNames.length][];
            for (@SuppressWarnings("unchecked")
            Iterator<Element> it = ((Element) node).elementIterator("MeteoParameter"); it.hasNext();) {
                Element element = it.next();
                // Names that are not in parameterNames are skipped. If a name appears twice, the
                // later element overwrites the row.
                inner: for (int i = 0; i < parameterNames.length; i++) {
                    if (element.attribute("name").getText().equals(parameterNames[i])) {
                        mParameterValues[i] = XmlUtil.getFloatArray(element);
                        break inner;
                    }
                }
            }
            // Each of the six parameters must be present and match the time array. For example,
            // with the default time array every row needs exactly 8760 values.
            for (int i = 0; i < parameterNames.length; i++) {
                if (mParameterValues[i] == null) {
                    sLog.severe("Meteo parameter not found: " + parameterNames[i]);
                    throw new PsiException(PolysunInterfaceError.XML_SCHEMA_ERROR);
                }
                if (mParameterValues[i].length != mTimeValues.length) {
                    sLog.severe("Invalid meteo parameter array length (Should have same length as time array): "
                            + parameterNames[i]);
                    throw new PsiException(PolysunInterfaceError.XML_SCHEMA_ERROR);
                }
            }
            try {
                // These setters run in this order. If a ValidationUserException comes from a later
                // call, the earlier ones have already changed the environment.
                mExteriorEnvironment.setWeatherDataType(ExteriorEnvironment.WeatherDataType.FromPolysunInside);
                mExteriorEnvironment.setProfile(new Profile(mTimeValues, mParameterValues));
                mExteriorEnvironment.setHasChanged(true);
                mExteriorEnvironment.computeSunTrajectory();
                mExteriorEnvironment.setMeteoDataInvalid();
            } catch (ValidationUserException e) {
                sLog.severe("Profile creation failed.");
                throw new PsiException(PolysunInterfaceError.XML_SCHEMA_ERROR);
            }
        }

    }

    /**
     * Time is written only after it has been set. When parameters are set, all six MeteoParameter
     * elements are written, each with its name and unit from the arrays at the same index.
     */
    @Override
    public Element getXmlTree() throws PsiException {
        Element root;
        root = new DefaultElement("MeteoData");

        if (mTimeValues != null) {
            Element node = root.addElement("Time");
            node.setText(XmlUtil.toCommaSeparatedString(mTimeValues));
        }

        if (mParameterValues != null) {
            Element parameters = root.addElement("MeteoParameterList");
            for (int i = 0; i < parameterNames.length; i++) {
                {
                    Element node = parameters.addElement("MeteoParameter");
                    node.addAttribute("name", parameterNames[i]);
                    node.addAttribute("unit", parameterUnits[i]);
                    node.setText(XmlUtil.toCommaSeparatedString(mParameterValues[i]));
                }
            }
        }
        return root;
    }

    @Override
    public int getLevelOfDetail() {
        // Always a fixed level of 1. The setter below ignores its argument.
        return 1;
    }

    @Override
    public void setLevelOfDetail(int pLevelOfDetail) {
    }
}
