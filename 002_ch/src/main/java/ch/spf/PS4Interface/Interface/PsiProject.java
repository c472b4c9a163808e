/*
 * Holds a Project together with its wrapped location, grid voltage, meteo data, user and customer
 * addresses, and PV layout base data. synchronize walks the child elements of a Project XML
 * element and sends each one by name into the project, the location, static GUI user settings or
 * the layout data. getXmlTree builds the reverse element, without variants. initLocation must run
 * before synchronize or getXmlTree, because both use mLocation. clearContents detaches observers
 * from every variant and then drops all references, after which the instance holds only nulls.
 */
package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Interface.Interface.Components.Location.WrappedLocation;
import ch.spf.PS4Interface.Interface.Photovoltaic.PvLayoutBaseData;
import ch.spf.PS4Interface.Interface.Xml.XmlUtil;
import ch.spf.PS4Interface.PS4Interface;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.ProjectElement.Horizon;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.Variant;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class PsiProject {

    static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.PolysunInterface.PsiProject");

    private Project mProject;

    private WrappedLocation mLocation;

    /**
     * Defaults to 230 until a GridVoltage element is read. It becomes null after clearContents,
     * and then getXmlTree omits it.
     */
    private Float mGridVoltage = 230f;

    private PsiMeteo mMeteo;

    private PsiAddress mUser;

    private PsiAddress mCustomer;

    private PvLayoutBaseData mLayoutBaseData;

    /**
     * If the project cannot be created, the failure is only logged and mProject and
     * mLayoutBaseData stay null.
     */
    public PsiProject(String pProjectDirectory) {
        try {
            mProject = new Project(pProjectDirectory);
            mLayoutBaseData = new PvLayoutBaseData();
        } catch (CatalogUserException e) {
            sLog.warning("Creation of project " + pProjectDirectory + "  failed.");
        }
    }

    public PsiProject(Project pProject) {
        mProject = pProject;
        mLayoutBaseData = new PvLayoutBaseData();
    }

    public void initLocation() {
        // Wraps the project's current location. Calling this again replaces the wrapper, and any
        // data already synchronized into it must be applied again.
        mLocation = new WrappedLocation(mProject.getLocation());
    }

    public void clearContents() {
        // Observers are removed before the project reference is dropped, so variants no longer
        // call back into listeners after the clear.
        if (mProject != null) {
            for (Variant v : mProject.getVariantList()) {
                v.removeObservers();
            }
        }
        mProject = null;
        mLocation = null;
        mGridVoltage = null;
        mMeteo = null;
        mUser = null;
        mCustomer = null;
        mLayoutBaseData = null;
    }

    public Project getProject() {
        return mProject;
    }

    public WrappedLocation getWrappedLocation() {
        return mLocation;
    }

    public String getXmlElementName() {
        return "Project";
    }

    public void synchronize(Element pRootAtProject) throws PsiException {
        // -------------------
        // Synchronize project
        // -------------------

        Element node;

        // The weather data type is reset to FromLocation before the children are read. A MeteoData
        // child later in the same element switches it again through PsiMeteo, so input without
        // meteo data falls back to location weather.
        @SuppressWarnings("unchecked")
        Iterator<Element> it = pRootAtProject.elementIterator();

        // Set location data type to FromLocation
        mProject.getLocation().getExteriorEnvironment()
                .setWeatherDataType(ExteriorEnvironment.WeatherDataType.FromLocation);

        // Children are handled in document order and each branch tests the name on its own. A
        // repeated element is processed again, and the later one overwrites the earlier result.
        while (it.hasNext()) {
            node = it.next();

            // Location
            if (node.getName().equals("LocationId") || node.getName().equals("Location")) {
                // LocationId still accepted
                mLocation.synchronize(node);
            }

            // Grid voltage
            if (node.getName().equals("GridVoltage")) {
                mGridVoltage = XmlUtil.getFloat(node);
            }

            // Read horizon line raw data
            if (node.getName().equals("HorizonLine")) {
                // An empty or missing list leaves the current horizon unchanged.
                Float[] horizonLine = XmlUtil.getFloatArray(node);
                if ((horizonLine != null) && (horizonLine.length > 0)) {
                    installPolysunHorizon(horizonLine);
                }
            }

            // Meteo data
            if (node.getName().equals("MeteoData")) {
                // A new PsiMeteo is bound to the wrapped location's exterior environment each
                // time, so only the last MeteoData element is kept for writing.
                mMeteo = new PsiMeteo(mLocation.getLocation().getExteriorEnvironment());
                mMeteo.synchronize(node);
            }

            // User
            if (node.getName().equals("User")) {
                // The user's fields overwrite the static user fields in PS4Gui, including null
                // values. The company setting is written only when the company name is non-empty.
                mUser = new PsiAddress(node.getName());
                mUser.synchronize(node);
                // User address becomes user settings
                PS4Gui.sUserFirstName = mUser.getFirstName();
                PS4Gui.sUserLastName = mUser.getLastName();
                PS4Gui.sUserAddress = mUser.getAddress();
                PS4Gui.sUserZip = mUser.getZip();
                PS4Gui.sUserCity = mUser.getCity();
                PS4Gui.sUserCountry = mUser.getCountry();
                if ((mUser.getCompany() != null) && (mUser.getCompany().length() > 0)) {
                    PS4Gui.getUserSettings().setString("Company.Name", mUser.getCompany());
                }
            }

            // Customer
            if (node.getName().equals("Customer")) {
                // Builds the description line by line, leaving out empty parts. For example, first
                // name "X", no last name, address "Main 1", city "Bern" and everything else null
                // gives "X \nMain 1\nBern\n", preceded by the translated label and ":\n". If every
                // field is empty, the result is "".
                mCustomer = new PsiAddress(node.getName());
                mCustomer.synchronize(node);
                // Customer address becomes project description
                mProject.getProjectInfo().setDescription(
                        prefix(suffix(suffix(mCustomer.getFirstName(), " ") + null2empty(mCustomer.getLastName()),
                                "\n")
                                + suffix(mCustomer.getCompany(), "\n")
                                + suffix(mCustomer.getAddress(), "\n")
                                + suffix(suffix(mCustomer.getZip(), " ") + null2empty(mCustomer.getCity()), "\n")
                                + null2empty(mCustomer.getCountry()), Trans.v("W2_Project_CreatedFor") + ":\n"));
            }

            // Layout create from Psi-file
            if (node.getName().equals("PvLayoutsBaseData")) {
                mLayoutBaseData.synchronize(node);
            }

        }
    }

    /**
     * Get project as XML element.
     * 
     * The returned xml does not contain variants!
     */
    public Element getXmlTree() throws PsiException {
        // Writes Name first and then Location. The other elements appear only when they are set:
        // the user and customer elements also need at least one child element, and the layout data
        // needs generic PV mode.
        Element root = new DefaultElement(getXmlElementName());
        Element element;

        element = new DefaultElement("Name");
        element.addText(mProject.getDescription());
        root.add(element);

        // Location
        root.add(mLocation.getXmlTree());

        // Grid Voltage
        if (mGridVoltage != null) {
            Element node = root.addElement("GridVoltage");
            node.setText(mGridVoltage.toString());
        }

        // Meteo data
        if (mMeteo != null) {
            root.add(mMeteo.getXmlTree());
        }

        // User
        if (mUser != null) {
            Element userNode = mUser.getXmlTree();
            if (!userNode.elements().isEmpty()) {
                root.add(userNode);
            }
        }

        // Customer
        if (mCustomer != null) {
            Element customerNode = mCustomer.getXmlTree();
            if (!customerNode.elements().isEmpty()) {
                root.add(customerNode);
            }
        }

        if (PS4Interface.isGenericPv() && mLayoutBaseData != null) {
            root.add(mLayoutBaseData.getXmlTree());
        }

        return root;
    }

    /**
     * @return mGridVoltage
     */
    public Float getGridVoltage() {
        return mGridVoltage;
    }

    /**
     * @param pGridVoltage
     */
    public void setGridVoltage(Float pGridVoltage) {
        mGridVoltage = pGridVoltage;
    }

    /**
     * Install Polysun horizon line from template file or as saved from Polysun
     * 
     * @param pHorizonLine curve points alternating azimuth and elevation angle [deg]
     */
    private void installPolysunHorizon(Float[] pHorizonLine) {
        Map<Integer, Float> horizonLine = new HashMap<Integer, Float>();
        // Reads (azimuth, elevation) pairs and rounds each azimuth to an integer key. A trailing
        // odd value is ignored, and azimuths that round to the same key keep the last elevation.
        for (int i = 0; (i + 1) < pHorizonLine.length; i += 2) {
            horizonLine.put(Math.round(pHorizonLine[i]), pHorizonLine[i + 1]);
        }
        Horizon horizon = mLocation.getLocation().getHorizon();
        int i = 0;
        Integer[] azimuthArray = horizonLine.keySet().toArray(new Integer[0]); // new empty array
        // Sorted azimuths fill the slots from index 0. For example, [-90.4, 10, 0, 5] gives slot 0
        // as (-90, 10) and slot 1 as (0, 5). Slots 2 and 3 then become (-180, 0) and (180, 0), and
        // slots 4 to 360 become (0, 0).
        Arrays.sort(azimuthArray); // tolerate unsorted input
        for (int a : azimuthArray) {
            horizon.setAzimuth(a, i);
            horizon.setElevation(horizonLine.get(a), i);
            i++;
        }
        // fill horizon until azimuth covers 360 deg
        if (horizonLine.get(-180) == null) {
            horizon.setAzimuth(-180f, i);
            horizon.setElevation(0f, i);
            i++;
        }
        if (horizonLine.get(180) == null) {
            horizon.setAzimuth(180f, i);
            horizon.setElevation(0f, i);
            i++;
        }
        // reset the remaining horizon points
        while (i < 361) {
            horizon.setAzimuth(0f, i);
            horizon.setElevation(0f, i);
            i++;
        }
    }

    public PsiAddress getCustomer() {
        return mCustomer;
    }

    public PsiAddress getUser() {
        return mUser;
    }

    /** Use empty string instead of a null string */
    private static String null2empty(String pString) {
        return ((pString == null) ? "" : pString);
    }

    /** Append a suffix unless a string is empty */
    private static String suffix(String pString, String pSuffix) {
        // Null and "" both give "" without the suffix, so suffix(null, "\n") contributes nothing.
        return (((pString == null) || (pString.length() == 0)) ? null2empty(pString) : (pString + pSuffix));
    }

    /** Prepend a prefix unless a string is empty */
    private static String prefix(String pString, String pPrefix) {
        // Like suffix, an empty or null string stays "", so an empty description gets no label.
        return (((pString == null) || (pString.length() == 0)) ? null2empty(pString) : (pPrefix + pString));
    }

    public PvLayoutBaseData getPvLayoutBaseData() {
        return mLayoutBaseData;
    }

    public void setPvLayoutBaseData(PvLayoutBaseData pLayoutBaseData) {
        mLayoutBaseData = pLayoutBaseData;
    }

}
