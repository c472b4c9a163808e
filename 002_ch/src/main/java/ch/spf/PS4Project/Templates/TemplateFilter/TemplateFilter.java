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

/**
 * Holds the filter groups and builds the template query from them.
 */
public class TemplateFilter {
  private Version mVersion;
  private int mUserLevel;
  private String[] mStateNames;
  private List<FilterGroup> mGroupList;

  private Map<String, FilterItem> mNameToFilterItemMap;
  
  static Logger sLog = Logger.getLogger(TemplateFilter.class.getName());
  
  public TemplateFilter(Version version, int userLevel) {
    mVersion = version;
    mUserLevel = userLevel;
    // Indexed by FilterItem.YES, NO and IGNORE.
    mStateNames = new String[] {
      "Ja",
      "Nein",
      "---"
    };
    mGroupList = new ArrayList<FilterGroup>();
  }

  /**
   * Computes a new hash map from the filter group list.
   */
  public void computeHashMap() {
    // Keyed by item name, so with duplicate names the last item wins. The map is built only once
    // lazily; call this again after adding groups or items.
    mNameToFilterItemMap = new HashMap<String, FilterItem>();
    for (FilterGroup group : mGroupList) {
      for (FilterSection section : group.getSectionList()) {
        for (FilterItem item : section.getItemList()) {
          mNameToFilterItemMap.put(item.getName(), item);
        }
      }
    }
  }
  
  public boolean add(FilterGroup filterGroup) {
    // Rejects groups with no sections, and groups whose only item has at most one option, since
    // they offer no choice. This expects the first section to contain an item.
    if (filterGroup.getSectionList().isEmpty() || (filterGroup.getTotalSize() == 1
        && filterGroup.getSectionList().get(0).getItemList().get(0).getOptionList().size() <= 1))
      return false;
    boolean returnValue = mGroupList.add(filterGroup);
    filterGroup.setFilter(this);
    return returnValue;
  }

  public FilterItem getItem(String name) {
    if (mNameToFilterItemMap == null)
      computeHashMap();
    return mNameToFilterItemMap.get(name);
  }

  public int getFilterState(String filterName) {
    // Throws NullPointerException for an unknown name.
    return getItem(filterName).getFilterState();
  }
  
  protected String getAllTemplatesQuery() {
    String allTemplatesQuery = "SELECT * FROM Template ";

    // keep only templates whose version bits match the current version code
    allTemplatesQuery += " WHERE BIGBITAND(CASEWHEN(BIGMOD(Version,2)=0,Version+1,Version-1)," + getVersion().getCode() + ") != 0 ";
    
    // remove Polysun Inside path templates unless the user level is 4
    allTemplatesQuery += " AND (SpecialPath is null OR (SpecialPath!='Polysun Inside') OR ("
      + PS4Gui.getUserLevel().ordinal() + " =4)) ";
    
    // removes template of an certain category for the wrong company and user level
    allTemplatesQuery += " AND (((" + getVersion().isCompanyVersion() + "=TRUE) AND (Company!=1)) OR (" +PS4Gui.getUserLevel().ordinal() +" >= UserLevel))";
    
    return allTemplatesQuery;
  }

  public ResultSet getTemplates() throws CatalogUserException {
    return getTemplates(null);
  }

  public ResultSet getTemplates(List<JCheckBox> companyList) throws CatalogUserException {
    ResultSet result = null;
    try {
      String allTemplatesQuery = getAllTemplatesQuery();

      // append the expression of each filter group
      for (FilterGroup group : mGroupList) {
        // Each group expression begins with " AND ", so they chain after the WHERE clause.
        allTemplatesQuery += group.getExpression();
      }

      // Filter list. 
      // This query add all active Companies to the statement above 
      if (companyList != null) {
        int indexCheckBoxList = 0; // Index of current checkbox
        boolean atLeastOneCompanySelected = false; /* This point indicates whether at least 
        one company is selected */
  
        for (JCheckBox cb : companyList) {
          if (cb.isSelected()) {
            atLeastOneCompanySelected = true;
            if (indexCheckBoxList == 0) { // only at the first selected item
              allTemplatesQuery += " AND (";
              indexCheckBoxList++; // That this step will not be repeated
            } else { // The next element (min. 2 select.)
              allTemplatesQuery += " OR ";
            }
            // The checkbox name is inserted directly as the compared COMPANY value.
            allTemplatesQuery += "COMPANY=" + cb.getName();
          }
        }
  
        // If at least one company is selected, the query is closed
        if (atLeastOneCompanySelected) {
          allTemplatesQuery += ")";
        } else { // No company is selected
          // Company versions get no company restriction when nothing is selected.
          if (!getVersion().isCompanyVersion())
            allTemplatesQuery += " AND COMPANY=99999";
        }
      }
      // Category affects the order only within company 1.
      allTemplatesQuery += " ORDER BY Company, SpecialPath, casewhen(company=1,category,0), ShortName";

      result = HSQLDatabaseConnector.getInstance().executeQuery(allTemplatesQuery);
    } catch (SQLException e) {
      sLog.severe(Swinger.getStackTraceString(e));
      throw new CatalogUserException(5);
    }
    
    return result;
  }

  public void readFromUserSettings() {
    for (FilterGroup group : mGroupList) {
      for (FilterSection section : group.getSectionList()) {
        for (FilterItem item : section.getItemList()) {

          // The stored value passes through setFilterState, so unsupported stored states are
          // ignored. The current state is the default.
          item.setFilterState(PS4Gui.getUserSettings().getInteger("Wizard.TemplateFilter." + item.getName(),
              item.getFilterState()));
        }
      }
    }
  }

  public void saveToUserSettings() {
    for (FilterGroup group : mGroupList) {
      for (FilterSection section : group.getSectionList()) {
        for (FilterItem item : section.getItemList()) {
          // The key prefix must match the one used in readFromUserSettings.
          PS4Gui.getUserSettings().setInteger("Wizard.TemplateFilter." + item.getName(), item.getFilterState());
        }
      }
    }
  }

  public Version getVersion() {
    return mVersion;
  }

  public int getUserLevel() {
    return mUserLevel;
  }

  public void setStateName(int index, String stateName) {
    // There is no bounds check here, unlike getStateName, which returns "" when out of range.
    mStateNames[index] = stateName;
  }

  public String getStateName(int index) {
    if (index < 0 || index >= mStateNames.length)
      return "";

    return mStateNames[index];
  }

  public String[] getStateNames() {
    // Returns the internal array, so changes to it alter the state names.
    return mStateNames;
  }

  public List<FilterGroup> getGroupList() {
    // Adding to this list directly skips the checks in add and leaves the group's filter unset.
    return mGroupList;
  }
  
}
