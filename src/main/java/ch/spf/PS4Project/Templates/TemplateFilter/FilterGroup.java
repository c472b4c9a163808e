/*
 * Turns filter item states into SQL condition text that TemplateFilter appends to its template
 * query. A group owns sections, which own items. getExpression walks them three times: items set
 * to YES, then chosen options, then items set to NO. Adding a section links it back to this group,
 * and TemplateFilter.add links the group to its filter, which is the chain FilterItem follows to
 * reach state names.
 */
package ch.spf.PS4Project.Templates.TemplateFilter;

import java.util.ArrayList;
import java.util.List;

public class FilterGroup {
  private String mName;
  private List<FilterSection> mSectionList;
  private String mSelectedOperator, mUnselectedOperator;
  private TemplateFilter mFilter;

  public FilterGroup(String name) {
    this(name, "AND", "AND");
  }

  public FilterGroup(String name, String operator, String negatedOperator) {
    mName = name;
    mSelectedOperator = operator;
    mUnselectedOperator = negatedOperator;
    mSectionList = new ArrayList<FilterSection>();
  }

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    mName = name;
  }

  /**
   * Counts items across all sections. TemplateFilter.add uses this to reject a group holding a
   * single item with at most one option.
   */
  public int getTotalSize() {
    int size = 0;
    for (FilterSection section : mSectionList) {
      size += section.getItemList().size();
    }
    return size;
  }

  /**
   * Only items in the given state with a non-empty expression count. The first opens the clause
   * with operator, and later ones are joined by itemOperator. For YES items A and B joined by OR,
   * this gives AND ( (A)=1 OR (B)=1 ), apart from spacing.
   */
  private String getExpression(String operator, int filterState, String itemOperator, String comparedWith,
      String operator2) {
    String result = "";
    for (FilterSection section : mSectionList) {
      for (FilterItem item : section.getItemList()) {
        if (item.getFilterState() == filterState) {
          if (!item.getExpression().isEmpty()) {
            if (result.length() == 0)
              result += operator;
            else
              result += " " + itemOperator + " ";

            result += " (" + item.getExpression() + ")=" + comparedWith + " ";
          }
        }
      }
    }
    
    // The clause is closed only when something was written, so the group adds nothing to the query
    // when no item matches.
    if (result.length() > 0)
      result += operator2 + " ";
    
    return result;
  }

  private String getOptionExpression(String operator, String operator2) {
    String result = "";
    
    for (FilterSection section : mSectionList) {
      for (FilterItem item : section.getItemList()) {
        // Index 0 counts as no choice, and an index past the list end is skipped. Each chosen
        // option gets its own closed clause requiring its expression to be 1.
        if (item.getSelectedOptionIndex() > 0 && item.getSelectedOptionIndex() < item.getOptionList().size()) {
          FilterItem option = item.getOptionList().get(item.getSelectedOptionIndex());
          if (option != null && !option.getExpression().isEmpty()) {
            result += operator + " (" + option.getExpression() + ")=1 " + operator2;
          }
        }
      }
    }
    
    return result;
  }
  /**
   * Returns an expression that can be translated into a SQL expression with a
   * filter like <i>and ( [filterset1_name]=1 <i>operator</i>
   * [filterset2_name]=1 ) and ( [filterset3_name]=0 <i>operator</i>
   * [filterset4_name]=0 )</i>. Note that this method returns an empty string
   * if no filter is selected.
   * 
   * @return the expression that can be translated into a SQL expression
   */
  public String getExpression() {
    String operator = " AND ( ", operator2 = " ) ";
    String result = getExpression(operator, FilterItem.YES, mSelectedOperator, "1", operator2);
    result += getOptionExpression(operator, operator2);
    result += getExpression(operator, FilterItem.NO, mUnselectedOperator, "0", operator2);
    return result;
  }

  protected String getSelectedOperator() {
    return mSelectedOperator;
  }

  protected void setSelectedOperator(String selectedOperator) {
    mSelectedOperator = selectedOperator;
  }

  protected String getUnselectedOperator() {
    return mUnselectedOperator;
  }

  protected void setUnselectedOperator(String unselectedOperator) {
    mUnselectedOperator = unselectedOperator;
  }

  protected void setFilter(TemplateFilter filter) {
    mFilter = filter;
  }

  protected TemplateFilter getFilter() {
    return mFilter;
  }

  public boolean add(FilterSection filterSection) {
    if (filterSection.getItemList().isEmpty())
      return false;
    boolean returnValue = mSectionList.add(filterSection);
    filterSection.setGroup(this);
    return returnValue;
  }

  public List<FilterSection> getSectionList() {
    return mSectionList;
  }
}
