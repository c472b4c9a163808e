/*
 * Groups filter items under one FilterGroup. Adding an item sets its back-link to this section,
 * and the section's own group link is set when it is added to a group.
 */
package ch.spf.PS4Project.Templates.TemplateFilter;

import java.util.ArrayList;
import java.util.List;

public class FilterSection {
  private List<FilterItem> mItemList;
  private FilterGroup mGroup;
  public FilterSection() {
    mItemList = new ArrayList<FilterItem>();
  }

  public boolean add(FilterItem filterItem) {
    boolean returnValue = mItemList.add(filterItem);
    filterItem.setSection(this);
    return returnValue;
  }

  protected void setGroup(FilterGroup group) {
    mGroup = group;
  }

  protected FilterGroup getGroup() {
    return mGroup;
  }
  
  public List<FilterItem> getItemList() {
    return mItemList;
  }
}
