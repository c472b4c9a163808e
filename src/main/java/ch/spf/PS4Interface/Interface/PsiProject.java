/*
 * Holds the project side of the interface and moves it to and from XML: a Project with its wrapped
 * location, weather data, user and customer addresses and PV layout base data. After construction,
 * init must wrap the project location, because synchronize and getXmlTree both work through that
 * wrapper. synchronize reads each known element from the incoming document, updates the Project,
 * and also sets static user fields and settings of the GUI. getXmlTree writes the current state
 * back. clearContents detaches variant observers and drops every reference, after which
 * synchronize and getXmlTree have no project to work on.
 */
package ch.spf.PS4Interface.Interface;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Interface.Interface.Appearance.PsiAppearanceFactory;
import ch.spf.PS4Interface.Interface.Components.Location.WrappedLocation;
import ch.spf.PS4Interface.Interface.Photovoltaic.PvLayoutBaseData;
import ch.spf.PS4Interface.Interface.Xml.XmlUtil;
import ch.spf.PS4Interface.PS4Interface;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.ProjectElement.Horizon;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.ConnectionUserException;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.Variant;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.tree.DefaultElement;

public class PsiProject {

	static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.PolysunInterface.PsiProject");

	private Project mProject;
	private WrappedLocation mLocation;
	private PsiMeteo mMeteo;
	private PsiAddress mUser;
	private PsiAddress mCustomer;
	private PvLayoutBaseData mLayoutBaseData;

	/**
	 * If the catalog cannot be loaded, only a warning is logged, and both the project and the
	 * layout base data stay null.
	 */
	public PsiProject(String projectName) {
		try {
			mProject = new Project(projectName);
			mLayoutBaseData = new PvLayoutBaseData();
		} catch (CatalogUserException ex) {
			sLog.warning("Creation of project " + projectName + "  failed.");
		}
	}

	public PsiProject(Project project) {
		mProject = project;
		mLayoutBaseData = new PvLayoutBaseData();
	}

	/**
	 * Must run before synchronize or getXmlTree, which use the location wrapper without checking
	 * it for null.
	 */
	public void init() {
		initLocation();
	}

	private void initLocation() {
		mLocation = new WrappedLocation(mProject.getLocation());
	}

	public void clearContents() {
		if (mProject != null) {
			// This is done while the project is still reachable; once the field is cleared below,
			// the variants can no longer be reached from here.
			for (Variant lVariant : mProject.getVariantList()) {
			    lVariant.removeObservers();
			}
		}

	    mProject = null;
	    mLocation = null;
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

	public void synchronize(Element psiProjectDocumentElement) throws PsiException {
		{
			// The paths start with //, so dom4j searches the whole document the passed element
			// belongs to, not only its children; the same holds for every lookup below.
			Node lUserElement = psiProjectDocumentElement.selectSingleNode("//User");
			if (lUserElement != null) {
				mUser = new PsiAddress(lUserElement.getName());
				mUser.synchronize((Element) lUserElement);

				//set user data and company name in gui
				PS4Gui.sUserFirstName = mUser.getFirstName();
				PS4Gui.sUserLastName = mUser.getLastName();
				PS4Gui.sUserAddress = mUser.getAddress();
				PS4Gui.sUserZip = mUser.getZip();
				PS4Gui.sUserCity = mUser.getCity();
				PS4Gui.sUserCountry = mUser.getCountry();

				// A missing or empty company name clears the stored Company.Name setting instead
				// of leaving an older value.
				if (mUser.getCompany() != null && mUser.getCompany().length() > 0) {
					PS4Gui.getUserSettings().setString("Company.Name", mUser.getCompany());
				} else {
					PS4Gui.getUserSettings().setString("Company.Name", "");
				}

			}
		}

		{
			Node lCustomerElement = psiProjectDocumentElement.selectSingleNode("//Customer");
			if (lCustomerElement != null) {
				mCustomer = new PsiAddress(lCustomerElement.getName());
				mCustomer.synchronize((Element) lCustomerElement);
				// Builds a multi-line description from the customer fields, skipping empty ones.
				// Example: first name F, last name L, no company, address A, zip Z, city C and no
				// country give "F L\nA\nZ C\n", with the translated created-for label plus a colon
				// and newline put in front. When every field is empty, the whole text, label
				// included, is empty.
				mProject.getProjectInfo().setDescription(prefix(
						suffix(suffix(mCustomer.getFirstName(), " ") + null2empty(mCustomer.getLastName()), "\n")
						+ suffix(mCustomer.getCompany(), "\n")
						+ suffix(mCustomer.getAddress(), "\n")
						+ suffix(suffix(mCustomer.getZip(), " ") + null2empty(mCustomer.getCity()), "\n")
						+ null2empty(mCustomer.getCountry()),
						Trans.v("W2_Project_CreatedFor") + ":\n"));
			}
		}

		// Weather data now comes from the location. The consumer is switched off here and only
		// switched back on if an own consumption profile is read further down.
		mProject.getLocation().getExteriorEnvironment().setWeatherDataType(ExteriorEnvironment.WeatherDataType.FromLocation);

		// Turn off consumer profile
		if (mProject.getElectricGrid() != null)
		mProject.getElectricGrid(). setConsumerEnabled(false);

		{
			// LocationId is applied before Location, so when both exist the full Location element
			// is synchronized last.
			Node lLocationIdElement = psiProjectDocumentElement.selectSingleNode("//LocationId");
			if (lLocationIdElement != null){
				mLocation.synchronize((Element) lLocationIdElement);
			}
		}

		{
			Node lLocationElement = psiProjectDocumentElement.selectSingleNode("//Location");
			if (lLocationElement != null){
				long startTime = System.currentTimeMillis();

				mLocation.synchronize((Element) lLocationElement);
				System.out.println("... Synchronize location: " + (System.currentTimeMillis()-startTime));

			}
		}

		// polysun horizon
		boolean toFetchNewHorizon = true;
		{
			// A horizon line with at least one value replaces the online lookup; an absent or
			// empty one leaves the flag set.
			Node lHorizonLineElement = psiProjectDocumentElement.selectSingleNode("//HorizonLine");
			if (lHorizonLineElement != null) {
				Float[] horizonLineFloatArray = XmlUtil.getFloatArray((Element) lHorizonLineElement);
				if (horizonLineFloatArray != null && horizonLineFloatArray.length > 0) {
					installPolysunHorizon(horizonLineFloatArray);
					toFetchNewHorizon = false;
				}
			}
		}


		// Only queried when online services are enabled. A connection or GUI error is printed and
		// treated like a false result. A false result logs a warning and leaves the horizon
		// unsorted and not marked as changed.
		if (toFetchNewHorizon && PsiAppearanceFactory.getInstance().getPsiAppearance().isConnectingOnlineServicesEnabled()) {

			boolean isHorizonDetailNeeded = false;

			long startTime = System.currentTimeMillis();

			try {
				isHorizonDetailNeeded = mLocation.getLocation().getHorizon().getFromMeteonorm();
			} catch (ConnectionUserException e) {
				e.printStackTrace();
			} catch (GuiUserException e) {
				e.printStackTrace();
			}

			System.out.println("... Get horizon from Meteonorm: " + (System.currentTimeMillis() - startTime));
			startTime = System.currentTimeMillis();

			if (isHorizonDetailNeeded) {
				mLocation.getLocation().getHorizon().sortProjectProperties();
				mLocation.getLocation().getHorizon().setHasChanged(true);
			} else {
				sLog.warning("Getting horizon from Meteonorm failed.");
			}

		}

		{
			Node lGridVoltageElement = psiProjectDocumentElement.selectSingleNode("//GridVoltage");
			if (lGridVoltageElement != null){
				Float gridVoltage = XmlUtil.getFloat((Element) lGridVoltageElement);
				if (gridVoltage != null) {
					// Stored only when XmlUtil yields a value; otherwise the grid keeps its
					// previous voltage.
					mProject.getElectricGrid().setFloatBaseUnit("GridVoltage", gridVoltage);
				}
			}
		}

		{
			Node lOwnConsumptionProfileElement = psiProjectDocumentElement.selectSingleNode("//OwnConsumptionProfile");
			if (lOwnConsumptionProfileElement != null && lOwnConsumptionProfileElement instanceof Element) {

				Element lOwnConsumptionProfileEle = (Element)lOwnConsumptionProfileElement;
				PsiOwnConsumptionProfile psiProfile = new PsiOwnConsumptionProfile();

				// add consumption value, the consumption profile has to know it
				Node lOwnConsumptionYearlyEnergyElement = psiProjectDocumentElement.selectSingleNode("//OwnConsumptionYearlyEnergy");
				if (lOwnConsumptionYearlyEnergyElement != null && lOwnConsumptionYearlyEnergyElement instanceof Element) {
					Float yearlyEnergy = XmlUtil.getFloat((Element) lOwnConsumptionYearlyEnergyElement);
					if (yearlyEnergy != null) {

						// save the consumption
						mProject.getElectricGrid().setFloatBaseUnit("AnnualConsumption", yearlyEnergy);

						// then make it know in the profile
						psiProfile.setOwnConsumptionYearlyAmount(yearlyEnergy);
					}
				}

				// read profile and set it in the consumer
				psiProfile.synchronize(lOwnConsumptionProfileEle);
				// The consumer is enabled and given the profile only when synchronize produced
				// one, and the grid is then marked as changed.
				if (psiProfile.getProfile() != null) {
					mProject.getElectricGrid().setConsumerEnabled(true);
					mProject.getElectricGrid().getElectricalConsumer().setConsumerProfile(psiProfile.getProfile());
					mProject.getElectricGrid().setHasChanged(true);
				}
			}
		}

		{
			Node lMeteoDataElement = psiProjectDocumentElement.selectSingleNode("//MeteoData");
			if (lMeteoDataElement != null){
				// Each MeteoData element creates a new wrapper over the wrapped location's
				// exterior environment, replacing any earlier one.
				mMeteo = new PsiMeteo(mLocation.getLocation().getExteriorEnvironment());
				mMeteo.synchronize((Element) lMeteoDataElement);
			}
		}

		{
			Node lLayoutBaseDataElement = psiProjectDocumentElement.selectSingleNode("//PvLayoutsBaseData");
			if (lLayoutBaseDataElement != null){
				// Relies on mLayoutBaseData being set; the name-based constructor leaves it null
				// when project creation fails.
				mLayoutBaseData.synchronize((Element) lLayoutBaseDataElement);
			}
		}
	}

	/**
	 * Writes the name, the location and a GridVoltage element. GridVoltage is always present but
	 * has no text when no voltage is stored. Consumption data follows only for an enabled
	 * consumer.
	 */
	public Element getXmlTree() throws PsiException {
		Element xmlElement = new DefaultElement(this.getXmlElementName());
		Element xmlTempElement = new DefaultElement("Name");
		xmlTempElement.addText(mProject.getDescription());
		xmlElement.add(xmlTempElement);
		xmlElement.add(mLocation.getXmlTree());

		Element gridVoltageElement = xmlElement.addElement("GridVoltage");
		Float gridVoltage = mProject.getElectricGrid().getFloatBaseUnit("GridVoltage");
		if (gridVoltage != null) {
			gridVoltageElement.setText(gridVoltage.toString());
		}

		if (mProject.getElectricGrid().isConsumerEnabled()) {
			Element consumptionProfileElement = xmlElement.addElement("OwnConsuptionProfile");
			PsiOwnConsumptionProfile annualProfile = new PsiOwnConsumptionProfile();
			annualProfile.setProfile(mProject.getElectricGrid().getProfile());
			consumptionProfileElement.add(annualProfile.getXmlTree());

			Float yearlyAmount = mProject.getElectricGrid().getFloatBaseUnit("AnnualConsumption");
			if (yearlyAmount != null) {
				xmlTempElement = xmlElement.addElement("OwnConsuptionYearlyAmount");
				xmlTempElement.setText(yearlyAmount.toString());
			}
		}

		if (mMeteo != null) {
			xmlElement.add(mMeteo.getXmlTree());
		}
		// User and customer are written only when synchronize created them and their trees have at
		// least one child element.
		if (mUser != null) {
			Element mUserXmlTree = mUser.getXmlTree();
			if (! mUserXmlTree.elements().isEmpty()) {
				xmlElement.add(mUserXmlTree);
			}
		}
		if (mCustomer != null) {
			Element mCustomerXmlTree = mCustomer.getXmlTree();
			if ( ! mCustomerXmlTree.elements().isEmpty() ) {
				xmlElement.add(mCustomerXmlTree);
			}
		}
		// PV layout data is written only in generic PV mode.
		if (PS4Interface.isGenericPv() && mLayoutBaseData != null) {
			xmlElement.add(mLayoutBaseData.getXmlTree());
		}
		return xmlElement;
	}

	/**
	 * Reads the array as azimuth, elevation pairs, ignoring a trailing unpaired value. Azimuths
	 * are rounded, so pairs that round to the same degree keep the last elevation. Points fill
	 * slots in ascending azimuth order. Then (-180, 0) and (180, 0) are appended if missing, and
	 * all later slots up to index 360 get (0, 0). Example: [10, 5.2, -20, 3, 10.4, 6] gives slot 0
	 * (-20, 3), slot 1 (10, 6), slot 2 (-180, 0), slot 3 (180, 0) and zeros from slot 4.
	 */
	private void installPolysunHorizon(Float[] horizonLineFloatArray) {
		Map<Integer, Float> HorizonMap = new HashMap<Integer, Float>();
		for (int i = 0; i+1 < horizonLineFloatArray.length; i += 2) {
			int azimuth = Math.round(horizonLineFloatArray[i]);
			Float elevation = horizonLineFloatArray[i+1];
			HorizonMap.put(azimuth, elevation);
		}
		Horizon lHorizon = mLocation.getLocation().getHorizon();
		int i = 0;
		Integer[] sortedAzimuths = HorizonMap.keySet().toArray(new Integer[0]);
		Arrays.sort(sortedAzimuths);

		for (int j = 0; j < sortedAzimuths.length; j++) {
			lHorizon.setAzimuth(sortedAzimuths[j], i);
			lHorizon.setElevation(HorizonMap.get(sortedAzimuths[j]), i);
			i += 1;
		}
		// The edge points are appended after the sorted ones, not inserted in order.
		if (HorizonMap.get(-180) == null) {
			lHorizon.setAzimuth(-180f, i);
			lHorizon.setElevation(0f, i);
			i += 1;
		}
		if (HorizonMap.get(180) == null) {
			lHorizon.setAzimuth(180f, i);
			lHorizon.setElevation(0f, i);
			i += 1;
		}
		// fill the remaining horizon points with zeros
		for (; i < 361; i += 1) {
			lHorizon.setAzimuth(0f, i);
			lHorizon.setElevation(0f, i);
		}
	}

	public PsiAddress getCustomer() {
		return mCustomer;
	}

	public PsiAddress getUser() {
		return mUser;
	}

	/**
	 * @param s eventually null String
	 * @return empty String if s is null
	 */
	private static String null2empty(String s) {
		return s == null ? "" : s;
	}

	/**
	 * @param s eventually null string
	 * @param suffix e.g. "\n"
	 * @return empty string if s is null or consists of zero characters, else s followed by suffix
	 */
	private static String suffix(String s, String suffix) {
		return s != null && s.length() != 0 ? s + suffix : null2empty(s);
	}

	/**
	 * @param s eventually null string
	 * @param prefix e.g. "\n"
	 * @return empty string if s is null or consists of zero characters, else prefix followed by s
	 */
	private static String prefix(String s, String prefix) {
		return s != null && s.length() != 0 ? prefix + s : null2empty(s);
	}

	
	/**
	 * @return the PvLayoutBaseData
	 */
	public PvLayoutBaseData getPvLayoutBaseData() {
		return mLayoutBaseData;
	}

	/**
	 * @param pvLayoutBaseData the pvLayoutBaseData to set
	 */
	public void setPvLayoutBaseData(PvLayoutBaseData pvLayoutBaseData) {
		mLayoutBaseData = pvLayoutBaseData;
	}

	/**
	 * @return the grid voltage kept in the project's electric grid
	 */
	public Float getGridVoltage() {
		// Null when no voltage has been stored. Needs a project, which is null after
		// clearContents.
		return mProject.getElectricGrid().getFloatBaseUnit("GridVoltage");
	}

}
