/*
 * Presents result parameters as a display property list, wrapping its XML in a SimulationResults
 * element and taking enabled names from the current appearance.
 */
package ch.spf.PS4Interface.Interface.Result;

import ch.spf.PS4Interface.Interface.Appearance.PsiAppearanceFactory;
import ch.spf.PS4Interface.Interface.Properties.WrappedDisplayPropertyList;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class PsiResult extends WrappedDisplayPropertyList
{
    public PsiResult()
    {
        super("ParameterResults");
    }
    
    public Element getXmlTree()
    {
        Element xmlElement = new DefaultElement("SimulationResults");
        // The inherited tree becomes the sole child of a fresh wrapper element.
        xmlElement.add(super.getXmlTree());
        return xmlElement;
    }

    public String[] getEnabledPropertyNames() {
      return PsiAppearanceFactory.getInstance().getPsiAppearance().getResultPropertyNames();
    }

}
