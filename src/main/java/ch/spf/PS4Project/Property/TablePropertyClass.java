/*
 * Serializable base for table property objects holding one description key, which
 * getDescriptionTranslated passes through Trans.v on each call while the key getter returns it
 * raw.
 */
package ch.spf.PS4Project.Property;

import ch.spf.PS4Gui.Trans;

import java.io.Serializable;

public abstract class TablePropertyClass
    implements Serializable {

  static final long serialVersionUID = 42L;
  private String mDescription = "";

  public String getDescriptionKey() {
    return mDescription;
  }

  public String getDescriptionTranslated(){
    return Trans.v(mDescription);
  }

  public void setDescriptionKey(final String descrKey) {
    mDescription = descrKey;
  }
}
