/*
 * Supplies the default answers a PsiAppearance gives the interface layer about what a caller may
 * see and call. These cover which catalogs and catalog fields are exposed, which result properties
 * are reported yearly, monthly or hourly, and a long set of per-operation access flags. Subclasses
 * must supply the three license methods and override whichever answers differ. The constructor
 * fills a fixed catalog-to-field whitelist. The result name list stays null until
 * setResultPropertyNames runs, so that call must come before isResultPropertyEnabled or the period
 * checks built on it. addEnergyDemandCoveredProperties is a helper that subclasses use to append
 * variant flags to a display list.
 */
package ch.spf.PS4Interface.Interface.Appearance.PsiAppearanceImpl;

import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Interface.Interface.Appearance.PsiAppearance;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Interface.Interface.SimulationSystem;
import ch.spf.PS4Interface.PolysunInterfaceAccessControl;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Variant;
import ch.spf.util.offlineAuth.InvalidIDException;
import ch.spf.util.offlineAuth.OtherEncryptionException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractPsiAppearance implements PsiAppearance, PolysunInterfaceAccessControl {	

	/**
	 * Maps a catalog name to the field names exposed for it; keys are matched exactly, field names
	 * ignoring case.
	 */
	protected Map<String,String[]> mCatalogPropertiesMap;
	
	/**
	 * Names of the result properties reported to the caller; null until setResultPropertyNames
	 * fills it.
	 */
	protected String[] mResultPropertyNames = null;

	/**
	 * Package-private and the only constructor, so only classes in this package can extend this
	 * class. It fills the whitelist used by isCatalogEnabled and isTablePropertyEnabled; a catalog
	 * absent here is hidden unless variant export is enabled.
	 */
	AbstractPsiAppearance() {
		mCatalogPropertiesMap = new HashMap<String,String[]>();
		mCatalogPropertiesMap.put("Collector", new String[]{"Collector","Ambient","NumberOfModules","Orientation","Inclination"});
		mCatalogPropertiesMap.put("Tank", new String[]{"Tank","Ambient"});
		mCatalogPropertiesMap.put("Pool", new String[]{"PoolType","PoolLength","PoolWidth","AverageDepth","DesignTemperature"});
		mCatalogPropertiesMap.put("DomesticHotWater", new String[]{"Temperature","NominalFlowrate","HasProfile"});
		mCatalogPropertiesMap.put("Burner", new String[]{"Burner"});
		mCatalogPropertiesMap.put("HeatPump", new String[]{"HeatPump"});
		mCatalogPropertiesMap.put("WWHeatPump", new String[]{"WWHeatPump"});
		mCatalogPropertiesMap.put("Borehole", new String[]{"Borehole","BoreholeLength","BoreholeSeparationDistance","PreloadTime","PreloadEnergy"});
		mCatalogPropertiesMap.put("ThermalDemand", new String[]{"NominalInletTemperature","NominalOutletTemperature","UseProfile"});
		mCatalogPropertiesMap.put("Photovoltaic", new String[]{"Photovoltaic","PvNumberOfModules","PvOrientation","PvInclination","PvModuleTracking","PvWindPortion","PvRearVentilation","PvSoilingFactor","PvDegradationFactor","PvCableLossMethod","PvCableLossFactor","PvMismatchFactor","PvParallelStrings1Tr1","PvModulesPerString1Tr1","Inverter1","PvParallelInverters1"});
	}

	@Override
	public abstract boolean isValidPluginLicense(File licenseFile) throws OtherEncryptionException, IOException, InvalidIDException, PsiException;

	@Override
	public abstract boolean isValidUserID(String userID) throws OtherEncryptionException, InvalidIDException;

	@Override
	public abstract boolean writeLicenseFile(String userID) throws OtherEncryptionException, InvalidIDException, PsiException, IOException;
	
	@Override
	public void setResultPropertyNames(SimulationSystem simulationSystem) {
		mResultPropertyNames = new String[]{"GlobalIrradiance", "DiffuseIrradiance", 
				"PvGrossTotalArea", "PvIrradianceGrossTotalArea",
				"PvTotalNominalPower", "PvTotalFieldEnergy", "PvTotalInverterEnergy", "PvTotalInverterReactiveEnergy", "PvTotalInverterApparentEnergy", "PvPerformanceRatio", "PvSpecificEnergy", "PvImpededCO2", 
				"Internal_Consumption", "OwnConsumptionByHour", "ConsumerProfile", "ExcessPVProduction", "ExcessPVProductionByHour",
				"SFn", "Qsol", "Quse", "Qaux", "Qdef"};
	}

	@Override
	public Version getPolysunVersion() {
		return Version.INSIDE;
	}

	@Override
	public Level getPolysunLevel() {
		return Level.PROFESSIONAL;
	}

	@Override
	public boolean isCatalogEnabled(String catalog) {
		// Variant export opens every catalog; this class returns false for it, so the whitelist
		// decides unless a subclass changes that.
		if (isVariantExportEnabled()) return true;
		// The lookup is case-sensitive: "Tank" is enabled, "tank" is not.
		return mCatalogPropertiesMap.containsKey(catalog);
	}

	@Override
	public boolean isTablePropertyEnabled(String catalog, String field) {
		if (isVariantExportEnabled()) return true;
		// Guards the get below: for a catalog that is not a key the map returns null, and
		// fields.length would then fail.
		if (!isCatalogEnabled(catalog)) return false;
		String[] fields = mCatalogPropertiesMap.get(catalog);
		// A linear scan with a case-insensitive match, so ("Tank", "ambient") returns true, while
		// ("Tank", "Inclination") returns false because that field is listed only under Collector.
		for (int i=0; i<fields.length; i++) {
			if (fields[i].equalsIgnoreCase(field)) return true;
		}
		return false;
	}

	@Override
	public boolean isResultPropertyEnabled(DisplayProperty property) {
		// Throws NullPointerException if setResultPropertyNames has not been called yet, since the
		// array starts as null. Matching ignores case, so a property named "pvgrosstotalarea" is
		// enabled.
		for (int i=0; i<mResultPropertyNames.length; i++) {
			if (mResultPropertyNames[i].equalsIgnoreCase(property.getName())) return true;
		}
		return false;
	}

	@Override
	public boolean isHourlyResultEnabled(DisplayProperty property) {
		// By default, no result is offered hourly.
		return false;
	}

	@Override
	public boolean isMonthlyResultEnabled(DisplayProperty property) {
		// These three names are dropped from monthly output only. The match ignores case, so
		// "PVGrossTotalArea" excludes the listed "PvGrossTotalArea". Every other name falls
		// through to the general check; for example, "Qsol" is enabled both monthly and yearly.
		if (property.getName().equalsIgnoreCase("PVGrossTotalArea")) return false;
		if (property.getName().equalsIgnoreCase("PvTotalNominalPower")) return false;
		if (property.getName().equalsIgnoreCase("PvSpecificEnergy")) return false;
		return isResultPropertyEnabled(property);
	}

	@Override
	public boolean isYearlyResultEnabled(DisplayProperty property) {
		return isResultPropertyEnabled(property);
	}
	
	@Override
	public String[] getResultPropertyNames() {
		// Returns the field itself rather than a new array, so writing into the result changes
		// what isResultPropertyEnabled sees.
		return mResultPropertyNames;
	}

	@Override
	public boolean addGuiElementNamesToResults() {
		return false;
	}
	
	@Override
	public boolean addMinMaxToResults() {
		return false;
	}

	@Override
	public ArrayList<DisplayProperty> getDisplayPropertyList(Variant variant) {
		// The default display list is whatever the variant's result summary builds for this
		// purpose; subclasses append to it or replace it.
		return variant.getVariantResultSummary().getDisplayPropertyListForPolysunInside();
	}
	
	@Override
	public boolean isGetPvLayoutsEnabled() {
		return true;
	}
	
	@Override
	public boolean isRedirectLogOutputEnabled() {
		return true;
	}
	
	@Override
	public boolean isVariantExportEnabled() {
		return false;
	}
	
	@Override
	public boolean isGenericPv() {
		return false;
	}
	
	@Override
	public boolean isEmptyDisplayPropertyShortNameAllowed() {
		return false;
	}
	
	@Override
	public boolean isConnectingOnlineServicesEnabled() {
		return false;
	}
	
	/**
	 * Each is_..._allowed flag is a constant for this class; a subclass must override the
	 * individual method to grant or withhold that one operation.
	 */
	@Override
	public boolean is_configureSimulationKernel_allowed() {
		return false;
	}
	
	@Override
	public boolean is_configureSimulationSystem_allowed() {
		return true;
	}
	
	@Override
	public boolean is_createLicense_allowed() {
		return false;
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
	public boolean is_findValidLicense_allowed() {
		return false;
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
		return false;
	}
	
	@Override
	public boolean is_getCurrentLocalization_allowed() {
		return false;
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
		return false;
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
		return false;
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
		return false;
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
		return false;
	}
	
	@Override
	public boolean is_setLocale_allowed() {
		return false;
	}
	
	@Override
	public boolean is_setLocalization_allowed() {
		return false;
	}
	
	@Override
	public boolean is_setInstallationPath_allowed() {
		return true;
	}
	
	@Override
	public boolean is_setXmlDelimiter_allowed() {
		return false;
	}
	
	/**
	 * Appends two flag properties, each holding 1 or 0 in slot 0 of its own 13-slot array, with
	 * the other slots left at 0.
	 */
	protected void addEnergyDemandCoveredProperties(Variant variant, ArrayList<DisplayProperty> displayPropertyList) {
		float[] results = new float[13];
		// The building flag is 1 only when both the zone-enhanced and the plain building demand
		// are covered; if either getter returns false, it is 0.
		results[0] = variant.getEnergyDemandBuildingZoneEnhancedCovered() && variant.getEnergyDemandBuildingCovered() ? 1 : 0;
		displayPropertyList.add(new DisplayProperty("EnergyDemandBuildingCovered", "", results));
		
		results = new float[13];
		results[0] = variant.getEnergyDemandHotwaterCovered() ? 1 : 0;
		displayPropertyList.add(new DisplayProperty("EnergyDemandHotwaterCovered", "s", results));
	}
}
