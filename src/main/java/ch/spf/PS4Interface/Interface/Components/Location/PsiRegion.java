/*
 * Fixed set of world regions, each written as a Region element whose Id is the constant's ordinal
 * and whose Name is its constant name passed through Trans.v.
 */
package ch.spf.PS4Interface.Interface.Components.Location;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Interface.Interface.Xml.PsiToXml;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public enum PsiRegion implements PsiToXml {
    Afrika,
    Asien,
    Europa,
    Nordamerika,
    Ozeanien,
    Suedamerika;

    /**
     * Each enum constant is a single shared instance, so a level set here applies to every user of
     * it; getXmlTree does not read it.
     */
    private int mLevelOfDetail;

    @Override
    public Element getXmlTree() {
        Element elementRegion = new DefaultElement("Region");
        Element elementID = elementRegion.addElement("Id");
        // Ids follow declaration order, so inserting or reordering constants changes the ids
        // written for existing regions.
        elementID.addText(new Integer(ordinal()).toString());
        Element elementName = elementRegion.addElement("Name");
        elementName.addText(Trans.v(this.name()));
        return elementRegion;
    }

    @Override
    public int getLevelOfDetail() {
        return mLevelOfDetail;
    }

    @Override
    public void setLevelOfDetail(int levelOfDetail) {
        mLevelOfDetail = levelOfDetail;
    }
}
