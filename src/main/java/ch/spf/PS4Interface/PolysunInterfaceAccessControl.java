/*
 * Declares one yes/no permission query per command of the interface wrapper. PolysunInterface asks
 * the same-named query before forwarding a command to the kernel. A false answer returns
 * COMMAND_NOT_ALLOWED_ERROR, or null or "Invalid Command" for text and localization getters, and
 * the kernel is not called. importFavoriteCatalogData, setGenericPv and isGenericPv are forwarded
 * without any query.
 */
package ch.spf.PS4Interface;

public interface PolysunInterfaceAccessControl {
	
	/**
	 * Gates configureReportImages, which has no query of its own.
	 */
	public boolean is_configureSimulationKernel_allowed();
	public boolean is_configureSimulationSystem_allowed();
	public boolean is_createLicense_allowed();
	public boolean is_deleteCatalogData_allowed();
	public boolean is_exportCatalogData_allowed();
	public boolean is_findValidLicense_allowed();
	/**
	 * Shared by both getCatalogItemId overloads, so one answer allows or denies both lookups.
	 */
	public boolean is_getCatalogItemId_allowed();
	public boolean is_getCatalogItemReference_allowed();
	public boolean is_getCountries_allowed();
	public boolean is_getCurrentLocale_allowed();
	public boolean is_getCurrentLocalization_allowed();
	public boolean is_getInstallationPath_allowed();
	public boolean is_getLocationDetails_allowed();
	public boolean is_getLocations_allowed();
	public boolean is_getPolysunVersionInfo_allowed();
	public boolean is_getProject_allowed();
	public boolean is_getPvLayoutDetails_allowed();
	public boolean is_getPvLayouts_allowed();
	public boolean is_getRegions_allowed();
	public boolean is_getReport_allowed();
	public boolean is_getResults_allowed();
	public boolean is_getSimulationSystem_allowed();
	public boolean is_clearSimulationSystem_allowed();
	public boolean is_getTemplateList_allowed();
	public boolean is_getXmlDelimiter_allowed();
	public boolean is_importCatalogData_allowed();
	public boolean is_readVersionNumber_allowed();
	public boolean is_redirectLogOutput_allowed();
	public boolean is_setCallerCode_allowed();
	public boolean is_setLocale_allowed();
	public boolean is_setLocalization_allowed();
	public boolean is_setInstallationPath_allowed();
	public boolean is_setXmlDelimiter_allowed();
	
}
