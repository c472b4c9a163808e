/*
 * Holds an XML element name, handed to the base class, together with the name of a property.
 */
package ch.spf.PS4Interface.Interface.Properties;

import ch.spf.PS4Interface.Interface.Xml.PsiXmlEnabledChilds;

public class PsiProperty extends PsiXmlEnabledChilds {

  PsiProperty(String name, String propertyName) {
    super(name);
    mPropertyName = propertyName;
  }

  private String mPropertyName;
  
}
