/*
 * Builds and runs the SQL query that lists templates for the wizard. The query combines fixed
 * visibility conditions, each registered FilterGroup's expression and an optional company checkbox
 * filter, then orders the rows. Groups enter through add, which skips groups offering nothing to
 * choose and links each accepted group back to this filter. Items are looked up by name through a
 * lazily built map, and their states are loaded from and stored to user settings under a shared
 * key prefix.
 */
package ch.spf.PS4Project.Templates.TemplateFilter;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.database.HSQLDatabaseConnector;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JCheckBox;

public class TemplateFilter {
	private Version mVersion;
	private int mUserLevel;

	/**
	 * Labels for filter states, indexed 0 to 2.
	 */
	private String[] mStateNames;
	private List<FilterGroup> mGroupList;

	/**
	 * Built on the first getItem call or by computeHashMap and not refreshed by add, so
	 * computeHashMap must be called again after adding groups once the map exists.
	 */
	private Map<String, FilterItem> mNameToFilterItemMap;

	static Logger sLog = Logger.getLogger(TemplateFilter.class.getName());

	public TemplateFilter(
			Version pVersion,
			int pUserLevel) {
		mVersion = pVersion;
		mUserLevel = pUserLevel;

		mStateNames = new String[]{"Ja", "Nein", "---"};

		mGroupList = new ArrayList<FilterGroup>();
	}

	public void computeHashMap() {
		mNameToFilterItemMap = new HashMap<String, FilterItem>();
		for (final FilterGroup group : mGroupList) {
			for (final FilterSection section : group.getSectionList()) {
				for (final FilterItem item : section.getItemList()) {
					// If two items share a name, the one visited last in group, section, item
					// order wins.
					mNameToFilterItemMap.put(item.getName(), item);
				}
			}
		}
	}

	public boolean add(
			FilterGroup pGroup) {
		if (pGroup.getSectionList().isEmpty()) {
			return false; // Empty group should not be used
		}

		// A one-field group is kept only if that item, taken as the first item of the first
		// section, offers at least two options.
		if (pGroup.getTotalSize() == 1) {
			final FilterItem firstItem = pGroup.getSectionList().get(0).getItemList().get(0);
			if (firstItem.getOptionList().size() <= 1) {
				return false; // Group with one field and at most one option should not be displayed
			}
		}

		final boolean added = mGroupList.add(pGroup);
		// Only accepted groups get the back-reference.
		pGroup.setFilter(this);
		return added;
	}

	public FilterItem getItem(
			String pName) {
		if (mNameToFilterItemMap == null) {
			computeHashMap();
		}
		return mNameToFilterItemMap.get(pName);
	}

	public int getFilterState(
			String pName) {
		// The name must belong to an item; otherwise getItem returns null and this throws
		// NullPointerException.
		return getItem(pName).getFilterState();
	}

	/**
	 * The version test flips the lowest bit of the stored Version and ANDs it with the current
	 * code: stored 4 becomes 5 (binary 101), so code 4 gives 4 and the row is shown, while code 2
	 * gives 0 and it is hidden.
	 */
	protected String getAllTemplatesQuery() {
		// Query not dependent on filter displayed
		String query = "SELECT * FROM Template ";

		// Display if version and template are compatible (lowest bit of Version toggled)
		query += " WHERE BIGBITAND(CASEWHEN(BIGMOD(Version,2)=0," +
				"Version+1," +
				"Version-1)," +
				String.valueOf(getVersion().getCode()) +
				") != 0 ";

		// Don't show inside templates except for user level 4
		query += " AND (SpecialPath is null OR (SpecialPath!='Polysun Inside') OR (" +
				PS4Gui.getUserLevel().ordinal() +
				" =4)) ";

		// Don't show historical templates
		query += " AND (Historic <> 1) ";

		// Company versions show templates of other companies than 1; otherwise the user level must suffice
		query += " AND (((" +
				String.valueOf(getVersion().isCompanyVersion()) +
				"=TRUE) AND (Company!=1)) OR (" + PS4Gui.getUserLevel().ordinal() +
				" >= UserLevel))";

		return query;
	}

	public ResultSet getTemplates()
			throws CatalogUserException {
		return getTemplates(null);
	}

	public ResultSet getTemplates(List<JCheckBox> pCompanyFilterList)
			throws CatalogUserException {
		ResultSet result = null;
		try {
			String query = getAllTemplatesQuery();

			// Each group's expression is appended directly after the fixed conditions, so it must
			// be empty or begin with its own connective.
			for (final FilterGroup group : mGroupList) {
				query += group.getExpression();
			}

			//Wizard: Show company templates
			if (pCompanyFilterList != null) {
				// companyCount only marks whether the opening " AND (" has been written; later
				// selected boxes join with OR, so boxes named 3 and 7 give " AND (COMPANY=3 OR
				// COMPANY=7)".
				int companyCount = 0;
				boolean useFilter = false;
				for (final JCheckBox check : pCompanyFilterList) {
					if (check.isSelected()) {
						useFilter = true;
						if (companyCount == 0) {
							query += " AND (";
							companyCount++;
						} else {
							query += " OR ";
						}
						// The checkbox name is placed into the SQL as the company id.
						query += "COMPANY=" + check.getName();
					}
				}
				if (useFilter) {
					query += ")";
				} else if (!mVersion.isCompanyVersion()) {
					query += " AND COMPANY=99999";
				}
			}

			//Sort
			query += " ORDER BY Company, SpecialPath, casewhen(company=1,category,0), ShortName";

			result = HSQLDatabaseConnector.getInstance().executeQuery(query);
		} catch (final SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			// SQL failures are logged with their stack trace and surface as CatalogUserException
			// with code 5.
			throw new CatalogUserException(5);
		}
		return result;
	}

	public void readFromUserSettings() {
		for (final FilterGroup group : mGroupList) {
			for (final FilterSection section : group.getSectionList()) {
				for (final FilterItem item : section.getItemList()) {
					// Reads the key "Wizard.TemplateFilter." plus the item name, with the current
					// state as default, so items with no saved value keep theirs;
					// saveToUserSettings writes the same keys.
					item.setFilterState(
							PS4Gui.getUserSettings()
									.getInteger("Wizard.TemplateFilter." + item.getName(), item.getFilterState()));
				}
			}
		}
	}

	public void saveToUserSettings() {
		for (final FilterGroup group : mGroupList) {
			for (final FilterSection section : group.getSectionList()) {
				for (final FilterItem item : section.getItemList()) {
					PS4Gui.getUserSettings()
							.setInteger("Wizard.TemplateFilter." + item.getName(), item.getFilterState());
				}
			}
		}
	}

	// ////////////// Set/Get

	public Version getVersion() {
		return mVersion;
	}

	public int getUserLevel() {
		return mUserLevel;
	}

	public void setStateName(
			int pIndex,
			String pStateName) {
		// Unlike getStateName there is no bounds check, so an index outside 0 to 2 throws
		// ArrayIndexOutOfBoundsException.
		mStateNames[pIndex] = pStateName;
	}

	public String getStateName(
			int pIndex) {
		if (pIndex < 0 || pIndex >= mStateNames.length) {
			return "";
		}
		return mStateNames[pIndex];
	}

	public String[] getStateNames() {
		// Returns the internal array, so writes through it change the labels.
		return mStateNames;
	}

	public List<FilterGroup> getGroupList() {
		return mGroupList;
	}
}
