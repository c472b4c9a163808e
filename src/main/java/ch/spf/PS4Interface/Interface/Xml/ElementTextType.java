/*
 * Lists the kinds of element text that XmlUtil maps to a type attribute.
 */
package ch.spf.PS4Interface.Interface.Xml;

public enum ElementTextType
{
    STRING, INTEGER, FLOAT, CATALOG
};
