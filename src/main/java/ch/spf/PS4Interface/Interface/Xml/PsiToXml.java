/*
 * Contract for objects that build a dom4j XML tree at a settable detail level, with REFERENCE, LOW
 * and HIGH as constants.
 */
package ch.spf.PS4Interface.Interface.Xml;

import ch.spf.PS4Interface.Interface.PsiException;

import org.dom4j.Element;

public interface PsiToXml
{
    static final int REFERENCE = 0;
    static final int LOW = 1;
    static final int HIGH = 2;

    int getLevelOfDetail();
    void setLevelOfDetail(int lod);
    Element getXmlTree() throws PsiException;
}
