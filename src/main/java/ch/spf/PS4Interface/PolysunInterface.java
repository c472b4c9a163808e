package ch.spf.PS4Interface;

import ch.spf.PS4Interface.Interface.Appearance.PsiAppearanceFactory;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.util.Triple;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/**
 * Facade over the kernel in which each guarded call first asks the access control from
 * PsiAppearanceFactory and then needs a kernel instance. A denial returns
 * COMMAND_NOT_ALLOWED_ERROR, and a missing kernel returns COMMAND_SEQUENCE_ERROR. Static methods
 * call PS4Interface directly and work before any instance exists.
 */
public class PolysunInterface
{
	// Reference to the Polysun interface kernel.
	private static PS4Interface sPS4Interface = null;
	// default location
	private static int DEFAULT_LOCATION_ID = 2607;


	/**
	 * Constructor.
	 */
	public PolysunInterface()
	{
		// The field is static, so constructing another instance replaces the kernel used by every
		// existing instance.
		sPS4Interface = new PS4Interface();
	}

	/**
	 * Same as the default constructor, but the kernel is built with the given catalog database
	 * file.
	 */
	public PolysunInterface(String catalogDbFileName)
	{
		sPS4Interface = new PS4Interface(catalogDbFileName);
	} // PolysunInterface

	/**
	 * Same as the default constructor; <code>true</code> builds the kernel on the connection instance
	 * without initializing it (callers inside the running program, whose settings and catalog are used).
	 */
	public PolysunInterface(boolean implemented)
	{
		sPS4Interface = new PS4Interface(implemented);
	}


	/**
	 * Initializes the library.
	 * 
	 * @return error code.
	 */
	public int init() {
		return 0;
	}

	/**
	 * Closes the library.
	 * 
	 * @return error code.
	 */
	public int close()
	{
		// close has no access check and only needs a kernel. Without one the sequence error is
		// returned.
		int iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
		if (this.sPS4Interface != null)
		{
			iRet = this.sPS4Interface.close();
		}
		
		return iRet;
	}


	/**
	 * Configures the images used in reports.
	 * 
	 * @param pcReportDir
	 *            Directory of the report images.
	 * @param pcCopyrightText
	 *            Copyright text.
	 * @param pcLogFile
	 *            Log file.
	 *
	 * @return error code.
	 */
	public int configureReportImages(String pcReportDir, String pcCopyrightText, String pcLogFile)
	{
		// Here the sequence error is the starting value and the denial code is set in the else
		// branch. The codes a caller can receive are the same as in the other methods.
		int iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_configureSimulationKernel_allowed())
		{
			if (sPS4Interface != null)
			{
				iRet = sPS4Interface.configureReportImages(pcReportDir, pcCopyrightText, pcLogFile);
			}
		}
		else
		{
			iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		}
		
		return iRet;
	}

	/**
	 * Configures the system to be simulated.
	 * 
	 * @param pcXml
	 *            Path to the xml file of system to be the configured.
	 * @param pcCatalogDb
	 *            Path to the database file of catalog.
	 * @param pcCatalogXml
	 *            Path to the xml file of catalog items.
	 *
	 * @return error code.
	 */
	public int configureSimulationSystem(String pcXml, String pcCatalogDb, String pcCatalogXml)
	{
		// The denial code is set first and changed to the sequence error only after the check
		// passes, so the two causes stay distinguishable.
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_configureSimulationSystem_allowed())
		{
			iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
			if (sPS4Interface != null)
			{
				iRet = sPS4Interface.configureSimulationSystem(pcXml, pcCatalogDb, pcCatalogXml);
			}
		}
		
		return iRet;
	}

	/**
	 * Creates a PS4 license.
	 *
	 * @param systemProductName
	 *            String object that indicates the product name.
	 * 
	 * @return error code.
	 */
	public static int createLicense(String systemProductName)
	{
		// Static and kernel-independent, so a license can be created before any instance is
		// constructed.
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;

		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_createLicense_allowed())
		{
			iRet = PS4Interface.createLicense(systemProductName);
		}
		
		return iRet;
	}

	/**
	 * Deletes Catalog Data.
	 *
	 * @param pcCatTable
	 *            Input string object. Denotes the table of the catalog from
	 *            where entries shall be deleted.
	 * @param pcExtern_Id
	 *            Input string object. Extern_ID denotes the catalog entries to
	 *            be deleted.
	 *
	 * @return error code.
	 */
	public int deleteCatalogData(String pcCatTable, String pcExtern_Id)
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_deleteCatalogData_allowed())
		{
			iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
			if (this.sPS4Interface != null)
			{
				iRet = this.sPS4Interface.deleteCatalogData(pcCatTable, pcExtern_Id);
			}
		}
		
		return iRet;
	}

	/**
	 * Exports the content of the catalog database to an XML file.
	 *
	 * @param pcPath
	 *            Input string object. Path and name of the XML file containing
	 *            the catalog items.
	 * @param pcCatalog
	 *            Input string object. Denotes the catalog from which the data
	 *            shall be retrieved.
	 *
	 * @return error code.
	 */
	public int exportCatalogData(String pcPath, String pcCatalog)
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_exportCatalogData_allowed())
		{
			iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
			if (this.sPS4Interface != null)
			{
				iRet = this.sPS4Interface.exportCatalogData(pcPath, pcCatalog);
			}
		}
		
		return iRet;
	}

	/**
	 * Find whether there exists a valid license.
	 * 
	 * @return error code. If no valid license exists the error is
	 *         "POLYSUN_NO_VALID_LICENSE".
	 */
	public static int findValidLicense()
	{
		// Static: can be called before construction. A missing license comes back as
		// POLYSUN_NO_VALID_LICENSE.
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_findValidLicense_allowed())
		{
			iRet = PS4Interface.findValidLicense();
		}
		
		return iRet;
	}

	/**
	 * Read ID from Catalog Data by Extern_ID.
	 *
	 * @param pcExtern_Id
	 *            Input string object. Denotes the catalog entries to be read.
	 * @return the ID of the catalog item. If error it is returned a negative
	 *         number (error code).
	 */
	public long getCatalogItemId(String pcExtern_Id)
	{
		// Error codes are widened to long and stay negative (-1 stays -1), so a negative result
		// means failure and any other value is an item ID.
		long lRet = (long)PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_getCatalogItemId_allowed())
		{
			lRet = (long)PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
			if (this.sPS4Interface != null)
			{
				lRet = this.sPS4Interface.getCatalogItemId(pcExtern_Id);
			}
		}
		
		return lRet;
	}

	/**
	 * ID of Catalog Item by any Column.
	 *
	 * @param pcCatTable
	 *            Input string object. Denotes the table of the catalog to be read.
	 * @param pcCol
	 *            Input string object. Denotes the column name of the catalog entry
	 *            to be read.
	 * @param pcLimit
	 *            Input string object. Denotes the lower limit.
	 * @param pcUpper_Limit
	 *            Input string object. Denotes the upper limit.
	 * @return id of the catalog item. If error it is returned a negative
	 *         number (error code).
	 */
	public long getCatalogItemId(String pcCatTable, String pcCol, String pcLimit, String pcUpper_Limit)
	{
		// Same sign rule as the single-argument overload. Both overloads share one access check.
		long lRet = (long)PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_getCatalogItemId_allowed())
		{
			lRet = (long)PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
			if (this.sPS4Interface != null)
			{
				lRet = this.sPS4Interface.getCatalogItemId(pcCatTable, pcCol, pcLimit, pcUpper_Limit);
			}
		}
		
		return lRet;
	}

	/**
	 * Reads Catalog Data by ID.
	 *
	 * @param pcCatalog
	 *            Input string object. Denotes the target of the catalog item data.
	 * @param pcCatTable
	 *            Input string object. Denotes the table of the catalog item.
	 * @param lID
	 *            ID of the catalog item.
	 *
	 * @return error code.
	 */
	public int getCatalogItemReference(String pcCatalog, String pcCatTable, long lID)
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_getCatalogItemReference_allowed())
		{
			iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
			if (this.sPS4Interface != null)
			{
				iRet = this.sPS4Interface.getCatalogItemReference(pcCatalog, pcCatTable, lID);
			}
		}
		
		return iRet;
	}


	/**
	 * Gets the list of countries.
	 *
	 * @param pcPath
	 *            Input string object to define the path of the target file.
	 * @param iLang
	 *            Input numeric value of the output language.
	 * 
	 * @return error code.
	 */
	public int getCountries(String pcPath, long iLang)
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_getCountries_allowed())
		{
			iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
			if (this.sPS4Interface != null)
			{
				iRet = this.sPS4Interface.getCountries(pcPath, iLang);
			}
		}
		
		return iRet;
	}	

	/**
	 * Gets the current locale.
	 *
	 * @return the locale of the Polysun Kernel, or null if the command is not allowed.
	 */
	public String getCurrentLocale()
	{
		// A denial gives null here, unlike the string getters that return "Invalid Command".
		String pcRet = null;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_getCurrentLocale_allowed())
		{
			pcRet = PS4Interface.getCurrentLocale();
		}
		
		return pcRet;
	}

	/**
	 * Gets the current settings for localization (locale, language and units).
	 *
	 * @return the current localization, or null if the command is not allowed.
	 */
	public Triple<Locale, Integer, Integer> getCurrentLocalization()
	{
		Triple<Locale, Integer, Integer> rRet = null;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_getCurrentLocalization_allowed())
		{
			rRet = PS4Interface.getCurrentLocalization();
		}
		
		return rRet;
	}


	/**
	 * Gets the current installation path for the Polysun installation.
	 *
	 * @return the installation path.
	 */
	public static String getInstallationPath()
	{
		// A denial is reported as the text "Invalid Command" rather than null, so callers must
		// compare the string.
		String pcRet = "Invalid Command";
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_getInstallationPath_allowed())
		{
			pcRet = PS4Interface.getInstallationPath();
		}
		
		return pcRet;
	}


	/**
	 * Gets the details of a location.
	 *
	 * @param pcPath
	 *            Input string object to define the path of the target file.
	 * @param iLoc_ID
	 *            Input numeric value of the location ID.
	 * 
	 * @return error code.
	 */
	public int getLocationDetails(String pcPath, long iLoc_ID)
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_getLocationDetails_allowed())
		{
			iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
			if (this.sPS4Interface != null)
			{
				iRet = this.sPS4Interface.getLocationDetails(pcPath, iLoc_ID);
			}
		}
		
		return iRet;
	}

	/**
	 * Gets the list of locations.
	 *
	 * @param pcPath
	 *            Input string object to define the path of the target file.
	 * @param iLang
	 *            Input numeric value passed to the kernel.
	 * 
	 * @return error code.
	 */
	public int getLocations(String pcPath, long iLang)
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_getLocations_allowed())
		{
			iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
			if (this.sPS4Interface != null)
			{
				iRet = this.sPS4Interface.getLocations(pcPath, iLang);
			}
		}
		
		return iRet;
	}

	/**
	 * Read XML information about the PSI version.
	 *
     * @param pcPath
     *            Input string object to define the path of the target file.
	 * 
	 * @return error code.
	 */
	public int getPolysunVersionInfo(String pcPath)
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_getPolysunVersionInfo_allowed())
		{
			iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
			if (this.sPS4Interface != null)
			{
				iRet = this.sPS4Interface.getPolysunVersionInfo(pcPath);
			}
		}
		
		return iRet;
	}


	/**
	 * Generates a Project File from the given system.
	 * 
	 * @param p_cPath
	 *            Path to project file.
	 *
	 * @return error code.
	 */
	public int getProject(String p_cPath)
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_getProject_allowed())
		{
			iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
			if (this.sPS4Interface != null)
			{
				iRet = this.sPS4Interface.getProject(p_cPath);
			}
		}
		
		return iRet;
	}


	/**
	 * Retrieves the PS4 PV detail.
	 * 
	 * @param pcPath
	 *            Input string object to define the output file.
	 * @param pcPVName
	 *            Input string object to define the name of the PV layout.
	 * 
	 * @return returns the error code.
	 */
	public int getPvLayoutDetails(String pcPath, String pcPVName)
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_getPvLayoutDetails_allowed())
		{
			iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
			if (this.sPS4Interface != null)
			{
				iRet = this.sPS4Interface.getPvLayoutDetails(pcPath, pcPVName);
			}
		}
		
		return iRet;
	}

	/**
	 * It gets the names of all available PV Layouts in PS4.
	 * 
	 * @param pcPath
	 *            Input string object to define the output file.
	 * @param pcPVLayout
	 *            Input string object to define the layout in the output file.
	 * 
	 * @return error code.
	 */
	public int getPvLayouts(String pcPath, String pcPVLayout)
	{
		
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_getPvLayouts_allowed())
		{
			iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
			if (this.sPS4Interface != null)
			{
				iRet = this.sPS4Interface.getPvLayouts(pcPath, pcPVLayout);
			}
		}
		
		return iRet;
	}

	/**
	 * Gets the list of regions for selecting a location.
	 *
     * @param pcPath
     *            Input string object to define the path of the target file.
	 * 
	 * @return error code.
	 */
	public int getRegions(String pcPath)
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_getRegions_allowed())
		{
			iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
			if (this.sPS4Interface != null)
			{
				iRet = this.sPS4Interface.getRegions(pcPath);
			}
		}
		
		return iRet;
	}


	/**
	 * Retrieves one of the PS4 Polysun Reports.
	 * 
	 * @param pcPath
	 *            Input string object to define the location of
	 *            the project to be calculated.
	 * @param iTemplateID
	 *            Input int to define the template ID.
	 * @param iReportID
     *            Input int to define the report ID.
     * @param pcOutput
     *            Input string object to define the name of the output file.
     * @param carrJob
     *            Latch for monitoring the job.
     *
	 * @return error code.
	 */
	public int getReport(String pcPath,
			int iTemplateID,
			int iReportID, 
			String pcOutput,
			CountDownLatch carrJob)
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_getReport_allowed())
		{
			iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
			if (this.sPS4Interface != null)
			{
				iRet = this.sPS4Interface.getReport(pcPath, iTemplateID, iReportID, pcOutput, carrJob);
			}
		}
		
		return iRet;
	}

	/**
	 * Calculate the Polysun system.
	 *
	 * @param pcPath
	 *            Path to project file or to the file where the project is
	 *            stored.
	 * @param pcDest
	 *            Path to export file.
	 *
	 * @return error code.
	 */
	public int getResults(String pcPath, String pcDest)
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_getResults_allowed())
		{
			iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
			if (this.sPS4Interface != null)
			{
				iRet = this.sPS4Interface.getResults(pcPath, pcDest);
			}
		}
		
		return iRet;
	}

	/**
	 * Gets a system from the current simulation system managed in the kernel.
	 * 
	 * @param pcPath
	 *            Input string object to define the path of the target file.
	 * @param iOutFormat
     *            Output format.
     * @param iLoadId
     *            ID passed to the kernel; -1 selects the default ID.
     *
     * @return Returns the error code.
	 */
	public int getSimulationSystem(String pcPath, long iOutFormat, long iLoadId)
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_getSimulationSystem_allowed())
		{
			iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
			if (this.sPS4Interface != null)
			{
				// Only -1 is replaced by DEFAULT_LOCATION_ID (2607). Every other value, including
				// other negatives, reaches the kernel unchanged. Both branches return the kernel's
				// code directly.
				if (iLoadId == -1)
				{
					return this.sPS4Interface.getSimulationSystem(pcPath, iOutFormat, DEFAULT_LOCATION_ID);
				}
				else
				{
					return this.sPS4Interface.getSimulationSystem(pcPath, iOutFormat, iLoadId);
				}
			}
		}
		
		return iRet;
	}

	/**
	 * Clears the current simulation system managed in the kernel.
	 *
	 * @return Returns the error code.
	 */
	public int clearSimulationSystem()
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_clearSimulationSystem_allowed())
		{
			iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
			if (this.sPS4Interface != null)
			{
				iRet = this.sPS4Interface.clearSimulationSystem();
			}
		}
		
		return iRet;
	}

	/**
	 * Returns the list of templates.
	 * 
	 * Optionally the list of templates can be filtered by location.
	 *
	 * @param pcPath
	 *            Input string object to define the path of the file that contains the found templates.
	 * @param pcLoc_Name
	 *            Optional input string object to define the location; null or empty means no filter.
	 * 
	 * @return returns error code.
	 */
	public int getTemplateList(String pcPath, String pcLoc_Name)
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_getTemplateList_allowed())
		{
			iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
			if (this.sPS4Interface != null)
			{
				// Null and "" both reach the kernel as null, meaning no location filter.
				// Whitespace-only names are passed as given.
				String pcRefined_Location_Name = null;
				if (pcLoc_Name != null)
				{
					if (!pcLoc_Name.equalsIgnoreCase(""))
					{
						pcRefined_Location_Name = pcLoc_Name;
					}
				}
				
				iRet = this.sPS4Interface.getTemplateList(pcPath, pcRefined_Location_Name);
			}
		}
		
		return iRet;
	}

	/** 
	 * Returns the xml delimiter set in order to read xml string output correctly.
	 * 
	 * @return the delimiter, or an error text.
	 */
	public String getXmlDelimiter()
	{
		// A denial gives "Invalid Command" and a missing kernel gives "Invalid Command Sequence".
		// Otherwise the kernel's delimiter is returned.
		String pcRet = "Invalid Command";
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_getXmlDelimiter_allowed())
		{
			if (this.sPS4Interface != null)
			{
				pcRet = this.sPS4Interface.getXmlDelimiter();
			}
			else
			{
				pcRet = "Invalid Command Sequence";
			}
		}
		
		return pcRet;
	}

	/** 
	 * Returns whether the generic PV calculation mode is set (see setGenericPv()).
	 * 
	 * @return returns bool.
	 */
	public boolean isGenericPv()
	{
		// No access check and no kernel needed. This reads the static mode that setGenericPv
		// writes.
		return PS4Interface.isGenericPv();
	}

	/**
	 * Imports Catalog Data.
	 * 
	 * @param pcPath
	 *            Input string object. Path and name of the XML file containing
	 *            the catalog items.
	 *
	 * @return error code.
	 */
	public int importCatalogData(String pcPath)
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_importCatalogData_allowed())
		{
			iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
			if (this.sPS4Interface != null)
			{
				iRet = this.sPS4Interface.importCatalogData(pcPath);
			}
		}
		
		return iRet;
	}

	/**
	 * Imports favorite catalog data.
	 * 
	 * @param pcPath
	 *            Input string object. Path and name of the XML file containing
	 *            the favorite catalog items.
	 *
	 * @return error code.
	 */
	public int importFavoriteCatalogData(String pcPath) throws PsiException, PersistanceUserException
	{
		int iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
		if (sPS4Interface != null)
		{
			iRet = sPS4Interface.importFavoriteCatalogData(pcPath);
		}
		
		return iRet;
	}

	/**
	 * Read version number as string.
	 *
	 * @return version number of Polysun.
	 */
	public String readVersionNumber()
	{
		// A denial gives the text "Invalid Command" instead of a version string.
		String pcRet = "Invalid Command";
		
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_readVersionNumber_allowed())
		{
			pcRet = PS4Interface.readVersionNumber();
		}
		
		return pcRet;
	}


	/**
	 * Redirects all log output to a stream or file.
	 *
	 * @param pcTarget
	 *            stream or file where to redirect the log output to
	 *
	 * @return error code.
	 */
	public static int redirectLogOutput(String pcTarget)
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		
		// Static: log redirection can be set before any kernel instance exists.
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_redirectLogOutput_allowed())
		{
			iRet = PS4Interface.redirectLogOutput(pcTarget);
		}
		
		return iRet;
	}

	/**
	 * Sets the caller code to be used for communication with the PS4
	 * Server.
	 *
	 * @param pcCode
	 *            String object with the caller code.
	 * 
	 * @return returns error code.
	 */
	public static int setCallerCode(String pcCode)
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		// Static and kernel-independent, so the caller code can be set before construction.
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_setCallerCode_allowed())
		{
			iRet = PS4Interface.setCallerCode(pcCode);
		}
		return iRet;
	}

	/**
	 * Sets the installation path of the Polysun installation.
	 *
	 * @param pcPSIPath
	 *            String object with the directory path of the Polysun
	 *            installation.
	 * 
	 * @return error code.
	 */
	public static int setInstallationPath(String pcPSIPath)
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_setInstallationPath_allowed())
		{
			// returns NO_ERROR without checking the given path
			PS4Interface.setInstallationPath(pcPSIPath);
			iRet = PolysunInterfaceError.NO_ERROR;
		}
		return iRet;
	}

	/**
	 * Sets the locale for the system's language.
	 *
	 * @param pcLang
	 *            Input string object to define the language.
	 *
	 * @return Returns error code of the operation.
	 */
	public static int setLocale(String pcLang)
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_setLocale_allowed())
		{
			iRet = PS4Interface.setLocale(pcLang);
		}
		return iRet;
	}

	/**
	 * Sets the current settings for localization (locale, language and units).
	 *
	 * @param pcLang
	 *            The new locale for the language.
	 * @param iLan
	 *            Language ID
	 * @param iUni
	 *            Units ID
	 *
	 * @return error code.
	 */
	public static int setLocalization(Locale pcLang, Integer iLan, Integer iUni)
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_setLocalization_allowed())
		{
			iRet = PS4Interface.setLocalization(pcLang, iLan, iUni);
		}
		return iRet;
	}


	/** 
	 * Sets the delimiter needed to read xml string output correctly. 
	 *
     *@param pcXmlDel
     *           String with ASCII character combination of delimiter
     *
     * @return error code.
     */ 
	public int setXmlDelimiter(String pcXmlDel)
	{
		int iRet = PolysunInterfaceError.COMMAND_NOT_ALLOWED_ERROR;
		if (PsiAppearanceFactory.getInstance().getPsiAccessControl().is_setXmlDelimiter_allowed())
		{
			iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
			if (this.sPS4Interface != null)
			{
				// The kernel's handling of the delimiter is not inspected. NO_ERROR is reported
				// whenever access is allowed and a kernel exists.
				this.sPS4Interface.setXmlDelimiter(pcXmlDel);
				
				iRet = PolysunInterfaceError.NO_ERROR;
			}
		}
		
		return iRet;
	}

	
	/**
	 * No access check. The mode lives statically in PS4Interface, yet it changes only while a
	 * kernel instance exists. Otherwise COMMAND_SEQUENCE_ERROR is returned and the mode is left
	 * unchanged.
	 */
	public int setGenericPv(boolean bGeneric)
	{
		int iRet = PolysunInterfaceError.COMMAND_SEQUENCE_ERROR;
		
		if (this.sPS4Interface != null)
		{
			PS4Interface.setGenericPv(bGeneric);
			iRet = PolysunInterfaceError.NO_ERROR;
		}
		
		return iRet;
	}
	
}
