/*
 * Opens almost everything: any non-empty catalog and field, every result property, all access
 * flags, developer level and Version.SPF. It keeps the simulation system passed to
 * setResultPropertyNames, so getResultPropertyNames can later rebuild the name list from that
 * system's current variant. That rebuild uses getDisplayPropertyList, which gathers all valid
 * summary properties plus generated, per-energy-source, energy-demand and time-step entries.
 * Without a stored system or variant, the base fixed list is returned. No license is needed.
 */
package ch.spf.PS4Interface.Interface.Appearance.PsiAppearanceImpl;

import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Interface.Interface.PsiLicense;
import ch.spf.PS4Interface.Interface.SimulationSystem;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Variant;
import ch.spf.util.offlineAuth.InvalidIDException;
import ch.spf.util.offlineAuth.OtherEncryptionException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class TelralixPsiAppearance extends AbstractPsiAppearance {
	
	/**
	 * Set by setResultPropertyNames; while it is null, getResultPropertyNames falls back to the
	 * base list.
	 */
	private SimulationSystem mSimulationSystem = null;
	
	@Override
	public boolean isValidPluginLicense(File licenseFile) throws OtherEncryptionException, IOException, InvalidIDException {
		return true;
	}

	@Override
	public boolean isValidUserID(String userID) throws OtherEncryptionException, InvalidIDException {
		return true;
	}
	
	@Override
	public boolean writeLicenseFile(String userID) {
		return PsiLicense.writeDefaultLicenseFile(userID);
	}
	
	@Override
	public Version getPolysunVersion() {
		return Version.SPF;
	}

	@Override
	public Level getPolysunLevel() {
		return Level.DEVELOPER;
	}

	@Override
	public boolean isCatalogEnabled(String catalog) {
		// Only null or the empty string is rejected; any other name is enabled, even one missing
		// from the base whitelist.
		if (catalog == null || catalog.equalsIgnoreCase("")) return false;
		return true;
	}
	
	@Override
	public boolean isTablePropertyEnabled(String catalog, String field) {
		if (catalog == null || catalog.equalsIgnoreCase("")) return false;
		return true;
	}
	
	@Override
	public boolean isHourlyResultEnabled(DisplayProperty property) {
		// Only the collector's MeanTemperature is offered hourly, and only for properties tied to
		// a GUI element; catalog and name match ignoring case. A summary property with no GUI
		// element is never hourly.
		if (property.getGuiElement() != null 
				&& property.getGuiElement().getCatalog().equalsIgnoreCase("Collector") 
				&& property.getName().equalsIgnoreCase("MeanTemperature"))
			return true;
		else 
			return false;
	}
	
	@Override
	public boolean isResultPropertyEnabled(DisplayProperty property) {
		// Because the inherited yearly and monthly checks call this method, every property is
		// yearly, and every property is monthly except the three names the base monthly check
		// excludes.
		return true;
	}

	@Override
	public void setResultPropertyNames(SimulationSystem simulationSystem) {
		// Stored before the base call so a later getResultPropertyNames can read the current
		// variant; the base list filled here serves only as the fallback.
		mSimulationSystem = simulationSystem;
		super.setResultPropertyNames(simulationSystem);
	}

	@Override
	public String[] getResultPropertyNames() {
		// Names are rebuilt on every call, so they match the variant's results at call time and
		// overwrite the stored list.
		if (mSimulationSystem != null) {
			Variant variant = mSimulationSystem.getVariant();
			if (variant != null) {
				ArrayList<DisplayProperty> displayPropertyList = getDisplayPropertyList(variant);
				String[] resultPropertyNames = new String[displayPropertyList.size()];
				for (int i=0; i<displayPropertyList.size(); i++) {
					DisplayProperty displayProperty = displayPropertyList.get(i);
					if (displayProperty.getGuiElement() == null) {
						// A property without a GUI element is labelled "Variant Summary:" plus its
						// name, e.g. "Variant Summary:NumberOfTimeSteps"; any other property gets
						// the element's toString, a colon and the name.
						resultPropertyNames[i] = "Variant Summary:" + displayProperty.getName();
					} else {
						resultPropertyNames[i] = displayProperty.getGuiElement().toString() + ":" + displayProperty.getName();
					}
				}
				mResultPropertyNames = resultPropertyNames;
				return mResultPropertyNames;
			}
		}
		return super.getResultPropertyNames();
	}
	
	@Override
	public ArrayList<DisplayProperty> getDisplayPropertyList(Variant variant) {
		// Starts from every valid summary property, instead of the restricted list the base class
		// uses.
		ArrayList<DisplayProperty> displayPropertyList = variant.getVariantResultSummary().getAllValidDisplayProperties();
		// Append the display properties generated for the variant to the result summary as well.
		displayPropertyList.addAll(variant.generateDisplayPropertyList(null, null, null, null, null));
		displayPropertyList.addAll(variant.getVariantResultSummary().getNetEnergyPerEnergySourceDisplayProperties());
		addEnergyDemandCoveredProperties(variant, displayPropertyList);
		
		// Add number of time steps.
		float[] numberOfTimeSteps = new float[13];
		// Slot 0 of the 13-slot array holds the count of the variant's time steps; the other slots
		// stay 0.
		numberOfTimeSteps[0] = variant.getTimesteps().size();
		DisplayProperty displayProperty = new DisplayProperty("NumberOfTimeSteps", "", numberOfTimeSteps);
		displayPropertyList.add(displayProperty);
		
		return displayPropertyList;
	}
	
	@Override
	public boolean addGuiElementNamesToResults() {
		return true;
	}
	
	@Override
	public boolean addMinMaxToResults() {
		return true;
	}
	
	@Override
	public boolean isGenericPv() {
		return true;
	}
	
	@Override
	public boolean isConnectingOnlineServicesEnabled() {
		return true;
	}
	
	@Override
	public boolean is_configureSimulationKernel_allowed() {
		return true;
	}
	
	@Override
	public boolean is_configureSimulationSystem_allowed() {
		return true;
	}
	
	@Override
	public boolean is_deleteCatalogData_allowed() {
		return true;
	}
	
	@Override
	public boolean is_exportCatalogData_allowed() {
		return true;
	}
	
	@Override
	public boolean is_getCatalogItemId_allowed() {
		return true;
	}

	@Override
	public boolean is_getCatalogItemReference_allowed() {
		return true;
	}
	
	@Override
	public boolean is_getCountries_allowed() {
		return true;
	}
	
	@Override
	public boolean is_getCurrentLocale_allowed() {
		return true;
	}
	
	@Override
	public boolean is_getCurrentLocalization_allowed() {
		return true;
	}
	
	@Override
	public boolean is_getInstallationPath_allowed() {
		return true;
	}
	
	@Override
	public boolean is_getLocationDetails_allowed() {
		return true;
	}
	
	@Override
	public boolean is_getLocations_allowed() {
		return true;
	}
	
	@Override
	public boolean is_getPolysunVersionInfo_allowed() {
		return true;
	}
	
	@Override
	public boolean is_getProject_allowed() {
		return true;
	}
	
	@Override
	public boolean is_getPvLayoutDetails_allowed() {
		return true;
	}
	
	@Override
	public boolean is_getPvLayouts_allowed() {
		return true;
	}
	
	@Override
	public boolean is_getRegions_allowed() {
		return true;
	}
	
	@Override
	public boolean is_getReport_allowed() {
		return true;
	}
	
	@Override
	public boolean is_getResults_allowed() {
		return true;
	}
	
	@Override
	public boolean is_getSimulationSystem_allowed() {
		return true;
	}
	
	@Override
	public boolean is_clearSimulationSystem_allowed() {
		return true;
	}
	
	@Override
	public boolean is_getTemplateList_allowed() {
		return true;
	}
	
	@Override
	public boolean is_getXmlDelimiter_allowed() {
		return true;
	}
	
	@Override
	public boolean is_importCatalogData_allowed() {
		return true;
	}
	
	@Override
	public boolean is_readVersionNumber_allowed() {
		return true;
	}
	
	@Override
	public boolean is_redirectLogOutput_allowed() {
		return true;
	}
	
	@Override
	public boolean is_setCallerCode_allowed() {
		return true;
	}
	
	@Override
	public boolean is_setLocale_allowed() {
		return true;
	}
	
	@Override
	public boolean is_setLocalization_allowed() {
		return true;
	}

	@Override
	public boolean is_setXmlDelimiter_allowed() {
		return true;
	}
}
