/*
 * Holds a condition string and a fixed list of sixteen output strings, addressed by index 0 to 15;
 * the description key comes from the base class, and both it and each output count as set only
 * when non-null and non-empty.
 */
package ch.spf.PS4Project.Property;

import java.io.Serializable;
import java.util.ArrayList;

public class TablePropertyClassProgrammableControllerState
     extends TablePropertyClass
     implements Serializable {
  static final long serialVersionUID = 42L;
  private String mCondition = null;
  private ArrayList<String> mOutputs = new ArrayList<String>();
  private static final int sNumberOfOutputs = 16;

  /**
   * Filling every slot up front lets setOutput use set instead of add; an index outside 0..15
   * makes ArrayList throw IndexOutOfBoundsException.
   */
  public TablePropertyClassProgrammableControllerState() {
    for (int i = 0; i < sNumberOfOutputs; i++) {
      mOutputs.add("");
    }
  }

  public String getCondition() {
    return mCondition;
  }

  public void setCondition(final String condition) {
    mCondition = condition;
  }

  public int getNumberOfOutputs() {
    return sNumberOfOutputs;
  }

  public String getOutput(final int index) {
    return mOutputs.get(index);
  }

  public void setOutput(final int index, final String in) {
    mOutputs.set(index, in);
  }

  public boolean isDescriptionSet(){
    return !(getDescriptionKey() == null ||
        getDescriptionKey().equals(""));
  }

  public boolean isOutputSet(final int output){
    return !(mOutputs.get(output) == null ||
        mOutputs.get(output).equals(""));

  }
}
