package ch.spf.PS4Project.Templates;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.Templates.TemplateFilter.FilterGroup;
import ch.spf.PS4Project.Templates.TemplateFilter.FilterItem;
import ch.spf.PS4Project.Templates.TemplateFilter.FilterSection;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.database.HSQLDatabaseConnector;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.JCheckBox;

/**
 * This class contains all SQL queries to the template database that are not used as part of a database import.
 * This class should contain all SQL queries to the template database.
 */
public class TemplateQueries {

	static final String	VERSION	= "@(#) $Revision: 4765 $";

	static Logger sLog = Logger.getLogger(TemplateQueries.class.getName());

	/**
	 * Bit 0 of the stored Version is inverted before it is ANDed with the bound version code: even
	 * values get +1 and odd values get -1. For example, Version 6 becomes 7 and matches code 1 (7
	 * & 1 = 1), while Version 7 becomes 6 and does not (6 & 1 = 0). Each use takes exactly one
	 * placeholder, and the filter-group query relies on that when it replaces "?".
	 */
	private static final String	SQL_BOOL_VERSION_EXPR = " BIGBITAND(CASEWHEN(BIGMOD(Version,2)=0,Version+1,Version-1),?) != 0 ";

	/**
	 * This equals the company id 1 that the queries below hard-code.
	 */
	public static final long	COMPANY_ID_TELRALIX = 1;

	/**
	 * Read the query results and build a list of company.
	 * @param aRs the result set.
	 * @param aClose whether to close the result set afterwards.
	 * @return the company list.
	 * @throws CatalogUserException 
	 */
	public static LinkedList<Company> getCompanyList(ResultSet aRs, boolean aClose) throws CatalogUserException {
		// An empty result set yields an empty list. With aClose false, the caller still owns the
		// result set. As in every method here, an SQLException is logged and mapped to
		// CatalogUserException code 5.
		try {
			LinkedList<Company> companyList = new LinkedList<Company>();
			while ( aRs.next() ) 
				companyList.add(getCompany(aRs));
			if ( aClose ) aRs.close();
			return companyList;
		} 
		catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new CatalogUserException(5);
		}
	}

	/**
	 * Query the current company list, linked to at least one published template. List is ordered by company name.
	 * Company 1 is excluded.
	 * @param aVersion the Polysun version.
	 * @param userLevel the user level.
	 * @return the result set.
	 * @throws CatalogUserException
	 */
	public static ResultSet selectCompanies(Version aVersion, int userLevel) throws CatalogUserException {
		try {
			String	query;
			query = 
					"SELECT DISTINCT p.Id, p.Name, p.TemplateDirName "	+
					" from Template t, Producer p  "					+
					" WHERE "											+
					SQL_BOOL_VERSION_EXPR;
			// Rows of companies other than 1 pass without a level check in a company version.
			// Company 1 rows always need a user level at least equal to their UserLevel. DISTINCT
			// reduces the join, which yields one row per template, to one row per producer.
			query +=
					" AND (((?=TRUE) AND (t.Company!=1)) "			+
					"     OR (? >= t.UserLevel)) "						+
							" AND p.id = t.company"					+
							"  AND p.id != 1"						+
							" ORDER BY p.Name";	

			PreparedStatement	pstmt = HSQLDatabaseConnector.getInstance().prepareStatement(query);
			int	col = 1;
			// Binding order must follow the placeholder order in the query text: version code,
			// company-version flag, user level.
			pstmt.setLong(col++, aVersion.getCode());
			pstmt.setBoolean(col++, aVersion.isCompanyVersion());
			pstmt.setInt(col++, userLevel);

			// The result set is returned open, and the caller reads and closes it, for example
			// through getCompanyList(rs, true).
			return pstmt.executeQuery();
		}
		catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new CatalogUserException(5);
		}
	}

	/**
	 * Read the query results and build a company.
	 * @param aRs the result set.
	 * @return the company.
	 * @throws CatalogUserException 
	 */
	public static Company getCompany(ResultSet aRs) throws CatalogUserException {
		try {
			Company	company = new Company();
			company.setId(aRs.getLong("Id"));
			company.setName(aRs.getString("Name"));
			company.setTemplateDirName(aRs.getString("TemplateDirName"));
			
			return company;
		} 
		catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new CatalogUserException(5);
		}
	}

	/**
	 * Read the query results and build a list of category.
	 * @param aRs the result set.
	 * @param aClose whether to close the result set afterwards.
	 * @return the category list.
	 */
	public static LinkedList<Category> getCategoryList(ResultSet aRs, boolean aClose) throws CatalogUserException  {
		try {
			LinkedList<Category>	categoryList = new LinkedList<Category>();
			while ( aRs.next() ) 
				categoryList.add(getCategory(aRs));
			if ( aClose ) aRs.close();
			return categoryList;
		} 
		catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new CatalogUserException(5);
		}
	}

	/**
	 * Query the current list of categories, filter by categorie.
	 * List is ordered by category number.
	 * Each flag is 0, 1 or 2=dont care.
	 * @param aVersion the Polysun version.
	 * @param userLevel the user level.
	 * @param hotWater the hot water flag.
	 * @param building the building flag.
	 * @param pool the pool flag.
	 * @param processHeat the process heat flag.
	 * @param cooling the cooling flag.
	 * @param solarThermal the solar thermal flag.
	 * @param airWaterHP the air water or water water heat pump flag.
	 * @param boiler the boiler flag.
	 * @param borehole the borehole pump flag.
	 * @param districtHeating the district heating flag.
	 * @param PV the photo voltaic.
	 * @return the result set.
	 * @throws CatalogUserException
	 */
	public static ResultSet selectCategories(Version aVersion, int userLevel, 
			int hotWater, 
			int building, 
			int pool, 
			int processHeat,  
			int cooling, 
			int solarThermal,
			int airWaterHP, 
			int boiler, 
			int borehole, 
			int districtHeating, 
			int PV) 
					throws CatalogUserException {
		PreparedStatement	pstmt = null;
		try {
			String	query;
			query =
					"SELECT c.* FROM Category c, "			+
					"    (SELECT distinct Category from Template  " +
					"     WHERE "											+
					SQL_BOOL_VERSION_EXPR;
			query +=
					"      AND (((?=TRUE) AND (Company!=1)) "			+
					"          OR (? >= UserLevel))) t ";

			query +=
					" WHERE c.Id = t.Category ";
			// This second version test applies to the Category row itself; the one in the subquery
			// applies to its templates.
			query +=
					" AND "										+
					SQL_BOOL_VERSION_EXPR;	

			// Each flag clause takes the same value three times. 2 lets every row through, 1
			// requires the column to be 1, 0 requires it to be 0, and any other value matches no
			// row.
			query +=
					" AND (?=2 OR (?=1 AND HotWater=1                      ) OR (?=0 AND HotWater=0                        )) ";
			query +=
					" AND (?=2 OR (?=1 AND Building=1                      ) OR (?=0 AND Building=0                        )) ";
			query +=
					" AND (?=2 OR (?=1 AND Pool=1                          ) OR (?=0 AND Pool=0                            )) ";
			query +=
					" AND (?=2 OR (?=1 AND ProcessHeat=1                   ) OR (?=0 AND ProcessHeat=0                     )) ";
			query +=
					" AND (?=2 OR (?=1 AND Cooling=1                       ) OR (?=0 AND Cooling=0                         )) ";
			query +=
					" AND (?=2 OR (?=1 AND SolarThermal=1                  ) OR (?=0 AND SolarThermal=0                    )) ";
			// The heat pump flag covers two columns: 1 needs either of them set, and 0 needs both
			// cleared.
			query +=
					" AND (?=2 OR (?=1 AND (AirWaterHP=1 OR WaterWaterHP=1)) OR (?=0 AND (AirWaterHP=0 AND WaterWaterHP=0) )) ";
			query +=
					" AND (?=2 OR (?=1 AND Boiler=1                        ) OR (?=0 AND Boiler=0                          )) ";
			query +=
					" AND (?=2 OR (?=1 AND Borehole=1                ) OR (?=0 AND Borehole=0                  )) ";
			query +=
					" AND (?=2 OR (?=1 AND DistricHeating=1                ) OR (?=0 AND DistricHeating=0                  )) ";
			query +=
					" AND (?=2 OR (?=1 AND PV=1                            ) OR (?=0 AND PV=0                              )) ";
			
			query +=
					" ORDER BY SpfNr";	

			pstmt = HSQLDatabaseConnector.getInstance().prepareStatement(query);
			int	col = 1;
			pstmt.setLong(col++, aVersion.getCode());
			pstmt.setBoolean(col++, aVersion.isCompanyVersion());
			pstmt.setInt(col++, userLevel);
			
			// The second version code binds the outer Category test, so it comes after the three
			// subquery values and before the flags.
			pstmt.setLong(col++, aVersion.getCode());
			pstmt.setInt(col++, hotWater);
			pstmt.setInt(col++, hotWater);
			pstmt.setInt(col++, hotWater);
			pstmt.setInt(col++, building);
			pstmt.setInt(col++, building);
			pstmt.setInt(col++, building);
			pstmt.setInt(col++, pool);
			pstmt.setInt(col++, pool);
			pstmt.setInt(col++, pool);
			pstmt.setInt(col++, processHeat);
			pstmt.setInt(col++, processHeat);
			pstmt.setInt(col++, processHeat);
			pstmt.setInt(col++, cooling);
			pstmt.setInt(col++, cooling);
			pstmt.setInt(col++, cooling);
			pstmt.setInt(col++, solarThermal);
			pstmt.setInt(col++, solarThermal);
			pstmt.setInt(col++, solarThermal);
			pstmt.setInt(col++, airWaterHP);
			pstmt.setInt(col++, airWaterHP);
			pstmt.setInt(col++, airWaterHP);
			pstmt.setInt(col++, boiler);
			pstmt.setInt(col++, boiler);
			pstmt.setInt(col++, boiler);
			pstmt.setInt(col++, borehole);
			pstmt.setInt(col++, borehole);
			pstmt.setInt(col++, borehole);
			pstmt.setInt(col++, districtHeating);
			pstmt.setInt(col++, districtHeating);
			pstmt.setInt(col++, districtHeating);
			pstmt.setInt(col++, PV);
			pstmt.setInt(col++, PV);
			pstmt.setInt(col++, PV);

			return pstmt.executeQuery();
		}
		catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new CatalogUserException(5);
		}
	}

	/**
	 * Query the category specified by its id.
	 * @param aCategoryId the category identifier.
	 * @return the result set.
	 * @throws CatalogUserException
	 */
	public static ResultSet selectCategory(long aCategoryId) 
			throws CatalogUserException {
		PreparedStatement	pstmt = null;
		try {
			String	query;
			query =
					"SELECT * FROM Category WHERE id = ?";

			pstmt = HSQLDatabaseConnector.getInstance().prepareStatement(query);
			int	col = 1;
			pstmt.setLong(col++, aCategoryId);

			return pstmt.executeQuery();
		}
		catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new CatalogUserException(5);
		}
	}

	/**
	 * read the query results and build a category.
	 * @param aRs the result set.
	 * @return the category.
	 */
	public static Category getCategory(ResultSet aRs) throws CatalogUserException {
		try {
			Category category = new Category();
			category.setId(aRs.getLong("Id"));
			category.setNumber(aRs.getLong("SpfNr"));
			category.setNameKey(aRs.getString("CategoryName"));
			category.setHotWater(aRs.getInt("HotWater"));
			category.setBuilding(aRs.getInt("Building"));
			category.setPool(aRs.getInt("Pool"));
			category.setProcessHeat(aRs.getInt("ProcessHeat"));
			category.setCooling(aRs.getInt("Cooling"));
			category.setSolarThermal(aRs.getInt("SolarThermal"));
			category.setAirWaterHeatPump(aRs.getInt("AirWaterHP"));
			category.setWaterWaterHeatPump(aRs.getInt("WaterWaterHP"));
			category.setBoiler(aRs.getInt("Boiler"));
			category.setBorehole(aRs.getInt("Borehole"));
			category.setPV(aRs.getInt("PV"));
			return category;
		} 
		catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new CatalogUserException(5);
		}
	}

	/**
	 * Query the current template list of the given company.
	 * @param aCompanyName the company name, or the special path for kind "d".
	 * @param aKind either "c" (company) or "d" (special path).
	 * @return the result set.
	 * @throws CatalogUserException
	 */
	public static ResultSet selectTemplates(String aCompanyName, String aKind) 
			throws CatalogUserException {
		try {
			String	query;
			String	companyOrspecialPath = aCompanyName;

			query = null;
			if ( aKind.equalsIgnoreCase("c") ) {
				// For kind "c", aKind and aCompanyName must not be null, because equalsIgnoreCase
				// is called on them. Both reserved names below are looked up under the producer
				// name "Anonymous". The first returns only templates without a special path, the
				// second only those with one.
				if ( aCompanyName.equalsIgnoreCase("TelraLix") )
				{
					companyOrspecialPath = "Anonymous";
				query =
						"SELECT t.* FROM Template t, Producer p " +
						" WHERE p.id = t.company ";
				query +=
						" AND p.Name = ? ";
				query += " AND t.SpecialPath is null ";
				// Company 1 templates are sorted by category, then short name. For other companies
				// the category term is 0, so only ShortName orders the templates within a company.
				query +=
						" ORDER BY t.Company, casewhen(t.company=1,t.category,0), t.ShortName";	
				}
				else if ( aCompanyName.equalsIgnoreCase("TelraLixSpecial") )
				{
					companyOrspecialPath = "Anonymous";
				query =
						"SELECT t.* FROM Template t, Producer p " +
						" WHERE p.id = t.company ";
				query +=
						" AND p.Name = ? ";
				query += " AND NOT t.SpecialPath is null ";
				query += " AND t.SpecialPath LIKE ('Spezial/' + '%') ";
				query +=
						" ORDER BY t.Company, casewhen(t.company=1,t.category,0), t.ShortName";	
				}
				else
				{
				query =
						"SELECT t.* FROM Template t, Producer p " +
						" WHERE p.id = t.company ";
				// Other companies are matched on TemplateDirName when it is set, otherwise on
				// Name.
				query +=
						" AND casewhen(not p.TemplateDirName is null,p.TemplateDirName,p.Name) = ? ";
				query +=
						" ORDER BY t.Company, casewhen(t.company=1,t.category,0), t.ShortName";	
				}
			}
			else if ( aKind.equalsIgnoreCase("d") ) {
				companyOrspecialPath = aCompanyName;
				query =
						"SELECT t.* FROM Template t " +
								" WHERE t.SpecialPath = ? ";
				query +=
						" ORDER BY t.ShortName";	

			}

			PreparedStatement	pstmt = HSQLDatabaseConnector.getInstance().prepareStatement(query);
			pstmt.setString(1, companyOrspecialPath);

			return pstmt.executeQuery();
		}
		catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new CatalogUserException(5);
		}
	}

	/**
	 * Query the current list of templates, ordered by company and category.
	 * Historic templates are skipped, and templates with special path 'Polysun Inside' are skipped
	 * when the version code is 1 and the user level is below 4.
	 * @param aVersion the Polysun version.
	 * @param userLevel the user level.
	 * @return the result set.
	 * @throws CatalogUserException
	 */
	public static ResultSet selectTemplates(Version aVersion, int userLevel) 
			throws CatalogUserException {
		PreparedStatement	pstmt = null;
		try {
			String	query;
			query =
					"SELECT * FROM Template "			+
					" WHERE "							+
					SQL_BOOL_VERSION_EXPR;

			query +=
					" AND (((?=TRUE) AND (Company!=1)) "			+
					"     OR (? >= UserLevel)) ";
			// Templates with the special path tested here are dropped only when the version code
			// equals 1 and the user level is below 4.
			query +=
					" AND ((SpecialPath is null) OR NOT (SpecialPath='Polysun Inside' AND ?=1 AND ?<4)) ";
			// A NULL Historic also drops the row, because NULL <> 1 is not true.
			query +=
					" AND (Historic <> 1) ";

			query +=
					" ORDER BY Company, casewhen(company=1,category,0), ShortName";	

			pstmt = HSQLDatabaseConnector.getInstance().prepareStatement(query);
			int	col = 1;
			pstmt.setLong(col++, aVersion.getCode());
			pstmt.setBoolean(col++, aVersion.isCompanyVersion());
			pstmt.setInt(col++, userLevel);
			pstmt.setLong(col++, aVersion.getCode());
			pstmt.setInt(col++, userLevel);

			return pstmt.executeQuery();
		}
		catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new CatalogUserException(5);
		}
	}

	/**
	 * Read the query results and build a list of template.
	 * During the templates retrieval this method checks that the Template xml file exists.
	 * If not, it is not added to the returned list.
	 * @param aRs the result set.
	 * @param aClose whether to close the result set afterwards.
	 * @return the template list.
	 */
	public static LinkedList<Template> getTemplateList(ResultSet aRs, boolean aClose) throws CatalogUserException {
		try {
			LinkedList<Template>	templateList = new LinkedList<Template>();
			while ( aRs.next() ) {
				// Rows whose XML file is missing on disk are skipped without notice, so the list
				// can be shorter than the number of rows.
				String	xmlFileName = Template.getTemplatePath(aRs.getLong("Id"));
				if ( (new File(xmlFileName)).exists() )
					templateList.add(getTemplate(aRs));
			}
			if ( aClose ) aRs.close();
			return templateList;
		} 
		catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new CatalogUserException(5);
		}
	}

	/**
	 * Query the current template from its identifier.
	 * @param aVersion the Polysun version.
	 * @param aUserLevel the user level.
	 * @param aTemplateId the template identifier.
	 * @return the result set.
	 * @throws CatalogUserException
	 */
	public static ResultSet selectTemplate(Version aVersion, int aUserLevel, long aTemplateId)
			throws CatalogUserException {
		PreparedStatement	pstmt = null;
		try {
			String	query;
			query =
					"SELECT * FROM Template "				+
					" WHERE "								+
					SQL_BOOL_VERSION_EXPR;
			query +=
					" AND (((?=TRUE) AND (Company!=1)) "			+

					"     OR (? >= UserLevel)) ";

			query +=
					" AND id = ?";

			pstmt = HSQLDatabaseConnector.getInstance().prepareStatement(query);
			int	col = 1;
			pstmt.setLong(col++, aVersion.getCode());
			pstmt.setBoolean(col++, aVersion.isCompanyVersion());
			pstmt.setInt(col++, aUserLevel);
			pstmt.setLong(col++, aTemplateId);

			return pstmt.executeQuery();
		}
		catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new CatalogUserException(5);
		}
	}

	/**
	 * Query the current template from consumer providers. Checkings order by company.
	 * @param aVersion the Polysun version.
	 * @param userLevel the user level.
	 * @param includeMine flag to include company 1; if false only other companies are returned.
	 * @param includeOther flag to include other companies; if false only company 1 is returned.
	 * @param aClimateLevel climate level.
	 * @param climateValid whether the climate level is checked.
	 * @param hotWater the hot water flag.
	 * @param building the building flag.
	 * @param pool the pool flag.
	 * @return the result set.
	 * @throws CatalogUserException
	 */
	public static ResultSet selectTemplates(Version aVersion, int userLevel, boolean includeMine, boolean includeOther, int aClimateLevel,
			boolean climateValid, boolean hotWater, boolean building,  boolean pool) 
					throws CatalogUserException {
		PreparedStatement	pstmt = null;
		try {
			String	query;

			query =
					"SELECT * FROM Template "	+
					" WHERE "					+
					SQL_BOOL_VERSION_EXPR;

			query +=
					" AND (((?=TRUE) AND (Company!=1)) "			+
					"     OR (? >= UserLevel)) ";	

			// True requires a positive count and false requires NULL. A row holding 0 matches
			// neither value, so it is never returned.
			query +=
					" AND ((?=TRUE AND ConsumerWater   >0) OR (?=FALSE AND (ConsumerWater IS NULL))) ";
			query +=
					" AND ((?=TRUE AND ConsumerHeating >0) OR (?=FALSE AND (ConsumerHeating IS NULL))) ";
			query +=
					" AND ((?=TRUE AND ConsumerPool    >0) OR (?=FALSE AND (ConsumerPool IS NULL))) ";
			// ClimateLevel is tested as a bit mask. With ClimateLevel 6, a level of 2 matches (6 &
			// 2 = 2) and a level of 1 does not (6 & 1 = 0).
			query +=
					" AND (?=FALSE OR (BITAND(ClimateLevel,?)!=0)) ";
			// includeOther binds this clause and includeMine the next one, which is the reverse of
			// their order in the signature. With both false, no row matches.
			query +=
					" AND (?=TRUE OR (Company = 1)) ";
			query +=
					" AND (?=TRUE OR (Company != 1)) ";

			query +=
					" ORDER BY Company, ShortName";

			pstmt = HSQLDatabaseConnector.getInstance().prepareStatement(query);
			int	col = 1;

			pstmt.setLong(col++, aVersion.getCode());
			pstmt.setBoolean(col++, aVersion.isCompanyVersion());

			pstmt.setInt(col++, userLevel);

			pstmt.setBoolean(col++, hotWater);
			pstmt.setBoolean(col++, hotWater);
			pstmt.setBoolean(col++, building);
			pstmt.setBoolean(col++, building);
			pstmt.setBoolean(col++, pool);
			pstmt.setBoolean(col++, pool);
			pstmt.setBoolean(col++, climateValid);
			pstmt.setInt(col++, aClimateLevel);
			pstmt.setBoolean(col++, includeOther);
			pstmt.setBoolean(col++, includeMine);

			return pstmt.executeQuery();
		}
		catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new CatalogUserException(5);
		}
	}

	/**
	 * Query the current template from consumer providers. Checkings order by company.
	 * @param aVersion the Polysun version.
	 * @param userLevel the user level.
	 * @param dontCare unused.
	 * @param includeMine flag to include company 1; if false only other companies are returned.
	 * @param includeOther flag to include other companies; if false only company 1 is returned.
	 * @param aClimateLevel climate level.
	 * @param waterValue the water flag.
	 * @param heatingValue the heating flag.
	 * @param coolingValue the cooling flag.
	 * @param poolValue the pool flag.
	 * @param climateValid whether the climate level is checked.
	 * @param waterValid whether the water value is checked.
	 * @param heatingValid whether the heating value is checked.
	 * @param coolingValid whether the cooling value is checked.
	 * @param poolValid whether the pool value is checked.
	 * @return the result set.
	 * @throws CatalogUserException
	 */
	public static ResultSet selectTemplates(Version aVersion, int userLevel, boolean dontCare, boolean includeMine, boolean includeOther, int aClimateLevel,
			int waterValue, int heatingValue, int coolingValue, int poolValue,
			boolean climateValid, boolean waterValid, boolean heatingValid, boolean coolingValid, boolean poolValid) 
					throws CatalogUserException {
		PreparedStatement	pstmt = null;
		try {
			String	query;

			query =
					"SELECT * FROM Template "	+
					" WHERE "					+
					SQL_BOOL_VERSION_EXPR;

			query +=
					" AND (((?=TRUE) AND (Company!=1)) " +
					"     OR (? >= UserLevel)) ";	


			query +=
					" AND (?=FALSE OR (ConsumerWater = ?)) ";
			query +=
					" AND (?=FALSE OR (ConsumerHeating = ?)) ";
			query +=
					" AND (?=FALSE OR (ConsumerPool = ?)) ";
			query +=
					" AND (?=FALSE OR (ConsumerCooling = ?)) ";
			query +=
					" AND (?=FALSE OR (BITAND(ClimateLevel,?)!=0)) ";
			query +=
					" AND (?=TRUE OR (Company = 1)) ";
			query +=
					" AND (?=TRUE OR (Company != 1)) ";

			query +=
					" ORDER BY Company, ShortName";

			pstmt = HSQLDatabaseConnector.getInstance().prepareStatement(query);
			int	col = 1;

			pstmt.setLong(col++, aVersion.getCode());
			pstmt.setBoolean(col++, aVersion.isCompanyVersion());

			pstmt.setInt(col++, userLevel);

			// Values are bound in query order: water, heating, pool, cooling. This differs from
			// the order of the value parameters in the signature.
			pstmt.setBoolean(col++, waterValid);
			pstmt.setInt(col++, waterValue);
			pstmt.setBoolean(col++, heatingValid);
			pstmt.setInt(col++, heatingValue);
			pstmt.setBoolean(col++, poolValid);
			pstmt.setInt(col++, poolValue);
			pstmt.setBoolean(col++, coolingValid);
			pstmt.setInt(col++, coolingValue);
			pstmt.setBoolean(col++, climateValid);
			pstmt.setInt(col++, aClimateLevel);
			pstmt.setBoolean(col++, includeOther);
			pstmt.setBoolean(col++, includeMine);

			return pstmt.executeQuery();
		}
		catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new CatalogUserException(5);
		}
	}

	/**
	 * Query the templates matching the given filter groups and the selected organizations.
	 * The user level is taken from the GUI, not from the userLevel argument.
	 */
	public static ResultSet selectTemplates(Version aVersion, int userLevel, 
		List<FilterGroup>	aFilterGroupArray, List<JCheckBox> anOrganizationCbArray) 
						throws CatalogUserException {

		try {
			String	query;

			query =
					"SELECT * FROM Template "	;
			query +=
					" WHERE "		+
					SQL_BOOL_VERSION_EXPR.replace("?", String.valueOf(aVersion.getCode()));

			query +=
					" AND (((" + String.valueOf(aVersion.isCompanyVersion()) + "=TRUE) AND (Company!=1)) " +
					"     OR (" +  PS4Gui.getUserLevel().ordinal() + " >= UserLevel))";	

			for ( FilterGroup group : aFilterGroupArray ) {				
				// This becomes true as soon as any item of the group has filter state 0, and stays
				// true.
				boolean	aMustInlcudeZeros = false;
				for ( FilterSection sec : group.getSectionList() ) {
					for ( FilterItem item : sec.getItemList() ) {
						if ( aMustInlcudeZeros == false )
							aMustInlcudeZeros = (item.getFilterState() == 0);
					}
				}
				// If the group has items in state 0, at least one of their expressions must equal
				// 1. For example, items A and B in state 0 and C in state 1 give (A=1 OR B=1) AND
				// (C=0). Items in any other state add nothing.
				if ( aMustInlcudeZeros ) {
					query += " AND (0=1 ";
					for ( FilterSection sec : group.getSectionList() ) {
						for ( FilterItem item : sec.getItemList() ) {
							if ( item.getFilterState() == 0 ) {
								query += " OR (" + item.getExpression() + ") =1";
							}
						}
					}
					query += ") ";
				}

				// Every item in state 1 must evaluate to 0. If there are none, 1=1 leaves the
				// group open.
				query += " AND (1=1 ";
				for ( FilterSection sec : group.getSectionList() ) {
					for ( FilterItem item : sec.getItemList() ) {
						if ( item.getFilterState() == 1 ) {
							query += " AND (" + item.getExpression() + ") =0";
						}
					}
				}
				query += ") ";
			}

			boolean	aFirstIn = true;	
			boolean	rdoSelected = false;
			// The name of each selected checkbox is used as a company id, and the selected
			// companies are ORed inside one bracket.
			for ( JCheckBox org : anOrganizationCbArray ) {				
				if ( org.isSelected() ) {
					rdoSelected = true;
					if (  aFirstIn ){
						query += " AND (";
						aFirstIn = false;
					} else {
						query += " OR ";
					}
					query += "COMPANY=" + org.getName();
				}
			}
			// When no company is selected, a company version adds no company restriction at all.
			if ( rdoSelected  )
				query += ")"; 
			else	if ( !aVersion.isCompanyVersion() ) // no organization selected: match nothing
				query += " AND COMPANY=99999"; 

			query +=	" ORDER BY Company, SpecialPath, ShortName";
			return HSQLDatabaseConnector.getInstance().executeQuery(query);
		}
		catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new CatalogUserException(5);
		}
	}
	/**
	 * Query the current template from consumer and volume providers. 
	 * Checkings order by
	 * 1) Category
	 * 2) Company == 1 status 0,1, 2=dont care, 
	 * 3) Company == CompanyId status 0,1, 2=dont care, 
	 * 4) TotVolumeLarger1000L not set status 0,1, 2=dont care, 
	 * 5) TotVolumeLarger1000L set status 0,1, 2=dont care, 
	 * 6) Template.DHWStorage  0,1, 2=dont care, 
	 * 7) Template.BufferStorage  0,1, 2=dont care, 
	 * 8) Template.VariousCollectorFields 0,1, 2=dont care, 
	 * 9) Template.Climate==Map.Climate  0,1, 2=dont care, 
	 * 10) Template.CountrySystem==Map.CountrySystem  0,1, 2=dont care, 
	 *
	 * @param aVersion The Polysun version.
	 * @param userLevel the user level.
	 * @param aCategoryId Template category id.
	 * @param aCompanyOneState Company 1 status 0,1, 2=dont care
	 * @param aCompanyIdState CompanyId status 0,1, 2=dont care
	 * @param aCompanyId the company id.
	 * @param aTotalVolumeNotLargeState TotVolumeLarger1000L not set status 0,1, 2=dont care 	 
	 * @param aTotalVolumeLargeState TotVolumeLarger1000L set status 0,1, 2=dont care 	 
	 * @param aDHWStorge  bool - 0, 1, 2=dontcare
	 * @param aBufferStorge bool - 0, 1, 2=dontcare
	 * @param aVariousColl bool - 0, 1, 2=dontcare
	 * @param aBoolClimateState 0, 1, 2=dontcare	 
	 * @param aClimateMap180 map Climate 
	 * @param aBoolCountrySystemState bool - 0, 1, 2=dontcare
	 * @param aCountrySystemId CountrySystemId
	 * @return the result set.
	 * @throws CatalogUserException
	 */
	public static ResultSet selectTemplates(Version aVersion, int userLevel, long aCategoryId, 
			int aCompanyOneState, int aCompanyIdState, long aCompanyId, 
			int aTotalVolumeNotLargeState, int aTotalVolumeLargeState, int aDHWStorge, int aBufferStorge, 
			int aVariousColl, int aBoolClimateState, int aClimateMap180, int aBoolCountrySystemState, long aCountrySystemId) 
					throws CatalogUserException {
		PreparedStatement	pstmt = null;
		try {
			String	query;

			query =
					"SELECT * FROM Template "	+
					" WHERE "					+
					SQL_BOOL_VERSION_EXPR;

			query +=
					" AND (((?=TRUE) AND (Company!=1)) " +
					"     OR (? >= UserLevel)) ";	

			query +=
					" AND Category = ? ";
			// Company 1 state: 1 keeps only company 1, 0 keeps only other companies, and 2 keeps
			// both.
			query +=
					" AND (?=2 OR (?=1 AND Company=1                      ) OR (?=0 AND Company!=1                        )) ";
			query +=
					" AND (?=2 OR (?=1 AND Company=?                      ) OR (?=0 AND Company!=?                        )) ";
			// This state is inverted against the column: 1 requires TotVolumeLarger1000L=0.
			query +=
					" AND (?=2 OR (?=1 AND TotVolumeLarger1000L=0         ) OR (?=0 AND TotVolumeLarger1000L=1            )) ";
			query +=
					" AND (?=2 OR (?=1 AND TotVolumeLarger1000L=1         ) OR (?=0 AND TotVolumeLarger1000L=0            )) ";
			query +=
					" AND (?=2 OR (?=1 AND DHWStorage=1                   ) OR (?=0 AND DHWStorage=0                      )) ";
			query +=
					" AND (?=2 OR (?=1 AND BufferStorage=1                ) OR (?=0 AND BufferStorage=0                   )) ";
			query +=
					" AND (?=2 OR (?=1 AND VariousCollectorFields=1       ) OR (?=0 AND VariousCollectorFields=0          )) ";
			query +=
					" AND (?=2 OR (?=1 AND BITAND(ClimateLevel,?)!=0      ) OR (?=0 AND BITAND(ClimateLevel,?)=0          )) ";
			// State 0 also keeps templates with a NULL CountrySystem, which a plain != would drop.
			query +=
					" AND (?=2 OR (?=1 AND CountrySystem=?                ) OR (?=0 AND (CountrySystem IS NULL OR CountrySystem!=?))) ";
			query +=
					" ORDER BY Company, SpecialPath, ShortName";
			pstmt = HSQLDatabaseConnector.getInstance().prepareStatement(query);
			int	col = 1;

			pstmt.setLong(col++, aVersion.getCode());
			pstmt.setBoolean(col++, aVersion.isCompanyVersion());

			pstmt.setInt(col++, userLevel);

			pstmt.setLong(col++, aCategoryId);

			// The company-id, climate and country clauses take five placeholders each (state,
			// state, value, state, value). The other clauses take three.
			pstmt.setInt(col++, aCompanyOneState);
			pstmt.setInt(col++, aCompanyOneState);
			pstmt.setInt(col++, aCompanyOneState);

			pstmt.setInt(col++, aCompanyIdState);
			pstmt.setInt(col++, aCompanyIdState);
			pstmt.setLong(col++, aCompanyId);
			pstmt.setInt(col++, aCompanyIdState);
			pstmt.setLong(col++, aCompanyId);

			pstmt.setInt(col++, aTotalVolumeNotLargeState);
			pstmt.setInt(col++, aTotalVolumeNotLargeState);
			pstmt.setInt(col++, aTotalVolumeNotLargeState);
			pstmt.setInt(col++, aTotalVolumeLargeState);
			pstmt.setInt(col++, aTotalVolumeLargeState);
			pstmt.setInt(col++, aTotalVolumeLargeState);

			pstmt.setInt(col++, aDHWStorge);
			pstmt.setInt(col++, aDHWStorge);
			pstmt.setInt(col++, aDHWStorge);

			pstmt.setInt(col++, aBufferStorge);
			pstmt.setInt(col++, aBufferStorge);
			pstmt.setInt(col++, aBufferStorge);

			pstmt.setInt(col++, aVariousColl);
			pstmt.setInt(col++, aVariousColl);
			pstmt.setInt(col++, aVariousColl);

			pstmt.setInt(col++, aBoolClimateState);
			pstmt.setInt(col++, aBoolClimateState);
			pstmt.setInt(col++, aClimateMap180);
			pstmt.setInt(col++, aBoolClimateState);
			pstmt.setInt(col++, aClimateMap180);

			pstmt.setInt(col++, aBoolCountrySystemState);
			pstmt.setInt(col++, aBoolCountrySystemState);
			pstmt.setLong(col++, aCountrySystemId);
			pstmt.setInt(col++, aBoolCountrySystemState);
			pstmt.setLong(col++, aCountrySystemId);

			return pstmt.executeQuery();
		}
		catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new CatalogUserException(5);
		}
	}	

	/**
	 * read the query results and build a template.
	 * @param aRs the result set.
	 * @return the template.
	 */
	public static Template getTemplate(ResultSet aRs) throws CatalogUserException {
		try {
			Template	template = new Template();

			// Only these columns are read; the other columns returned by SELECT * are ignored.
			template.setId(aRs.getLong("Id"));			
			template.setShortName(aRs.getString("ShortName"));
			template.setNameKey(aRs.getString("NameKey"));
			template.setCommentKey(aRs.getString("CommentKey"));
			template.setCompanyId(aRs.getLong("Company"));
			template.setSpecialPath(aRs.getString("SpecialPath"));
			template.setCategoryId(aRs.getLong("Category"));
				

			return template;
		} 
		catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));

			throw new CatalogUserException(5);
		}
	}
}
