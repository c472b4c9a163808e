package ch.spf.PS4Interface.Interface.Xml;

import java.util.HashSet;

/**
 * This abstract class implements the storing of disabled elements.
 * Every element name that has not been disabled counts as enabled.
 */
public abstract class PsiXmlEnabledChilds
{
    private String mElementName;
    /**
     * Only disabled names are kept, so any name never passed to setEnabled, known or not, reads as
     * enabled.
     */
    private HashSet<String> mDisabledElementsSet = new HashSet<String>();


    public PsiXmlEnabledChilds(String elementName)
    {
        mElementName = elementName;
    }

    public String getElementName()
    {
        return mElementName;
    }


    /**
     * Enabling a name that was never disabled, or disabling one twice, leaves the set unchanged.
     */
    public void setEnabled(String elementName, boolean enabled)
    {
        if (enabled)
        {
            mDisabledElementsSet.remove(elementName);
        }
        else
        {
            mDisabledElementsSet.add(elementName);
        }
    }

    public boolean isEnabled(String elementName)
    {
        return !mDisabledElementsSet.contains(elementName);
    }
}
