/*
 * Holds one filter choice: a name, the SQL expression it tests, its state among YES, NO and
 * IGNORE, which of those states may be picked, and option items of which one is selected by index.
 * FilterGroup reads the state, expression and selected option to build SQL. The section link lets
 * the item reach its filter's state names.
 */
package ch.spf.PS4Project.Templates.TemplateFilter;

import java.util.ArrayList;
import java.util.List;

public class FilterItem {
  /**
   * States double as indices into the supported-state array and into the filter's state names.
   */
  public static final int YES = 0, NO = 1, IGNORE = 2;

  private String mName, mExpression;
  private int mFilterState, mSelectedOptionIndex;
  private boolean[] mSupportedFilterStates;
  private List<FilterItem> mOptionList;
  private FilterSection mSection;
  public FilterItem(String name, String expression) {
    this(name, expression, IGNORE);
  }

  /**
   * The constructor stores the state without checking support, unlike setFilterState.
   */
  public FilterItem(String name, String expression, int filterState) {
    mFilterState = IGNORE;
    mName = name;
    mExpression = expression;
    mFilterState = filterState;
    mOptionList = new ArrayList<FilterItem>();
    mSupportedFilterStates = new boolean[] { true, true, true };
  }

  public String getName() {
    return mName;
  }

  public void setName(String name) {
    mName = name;
  }

  public String getExpression() {
    return mExpression;
  }

  public void setExpression(String expression) {
    mExpression = expression;
  }

  public int getFilterState() {
    return mFilterState;
  }

  /**
   * Unsupported or out-of-range states are dropped silently, and the previous state is kept.
   */
  public void setFilterState(int filterState) {
    if (isSupportedState(filterState))
      mFilterState = filterState;
  }

  public boolean isSupportedState(int state) {
    if (state < 0 || state >= mSupportedFilterStates.length)
      return false;
    return mSupportedFilterStates[state];
  }
  
  public void setSupportedState(int state, boolean supported) {
    mSupportedFilterStates[state] = supported;
  }
  
  /**
   * Needs the item to be attached through section, group and filter. With YES and IGNORE supported
   * and the default names, this returns Ja and ---.
   */
  public String[] getSupportedStateNames() {
    int count = 0;
    for (int i = 0; i < mSupportedFilterStates.length; i++) {
      if (mSupportedFilterStates[i])
        count++;
    }

    String[] result = new String[count];
    int index = 0;
    for (int i = 0; i < mSupportedFilterStates.length; i++) {
      if (mSupportedFilterStates[i])
        result[index++] = mSection.getGroup().getFilter().getStateName(i);
    }

    return result;
  }

  public void addOption(FilterItem option) {
    mOptionList.add(option);
  }

  /**
   * Starts at 0, which FilterGroup treats as no option chosen.
   */
  public int getSelectedOptionIndex() {
    return mSelectedOptionIndex;
  }

  public void setSelectedOptionIndex(int index) {
    mSelectedOptionIndex = index;
  }

  public List<FilterItem> getOptionList() {
    return mOptionList;
  }

  public String[] getOptionNames() {
    String[] names = new String[getOptionList().size()];
    int index = 0;
    for (FilterItem option : getOptionList()) {
      names[index++] = option.getName();
    }
    
    return names;
  }
  
  protected void setSection(FilterSection section) {
    mSection = section;
  }
  
  private boolean mEmphasized = false;
  
  public int getGuiComponentType() {
    return 0;
  }

  public void setGuiComponentType(int type) {
  }
  
  public boolean isEmphasized() {
    return mEmphasized;
  }
  
  public void setEmphasized(boolean b) {
    mEmphasized = b;
  }
}
