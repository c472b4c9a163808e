/*
 * Builds one XML element from a table property: the caller supplies the element name, and the
 * element gets a type attribute derived from the property's numeric type code, optional unit and
 * min/max attributes, and the current value as text. In generic mode the property's own name is
 * added as a "name" attribute, so several properties can share one element name.
 */
package ch.spf.PS4Interface.Interface.Properties;

import ch.spf.PS4Project.Property.TableProperty;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

/*
 * Wrapper for a generic TableProperty.
 */
public class WrappedTableProperty extends PsiProperty {

    TableProperty mProperty;
    private boolean mGenericXml = false;

    public WrappedTableProperty(String newElementName, TableProperty tableProperty) {

        super(newElementName, tableProperty.getName());

        mProperty = tableProperty;
    }

    /**
     * Passing true turns on the "name" attribute; the two-argument constructor leaves it off.
     */
    public WrappedTableProperty(String newElementName, TableProperty tableProperty, boolean newGenericXml) {
        this(newElementName, tableProperty);

        mGenericXml = newGenericXml;
    }

    public TableProperty getTableProperty() {
        return mProperty;
    }

    /**
     * Type codes 0 to 3 map to Integer, Float, String and Catalog; any other code gives an empty
     * type attribute, and getText then gives empty text.
     */
    private String getTypeName() {
        switch (mProperty.getType()) {
            case 0:
                return "Integer";

            case 1:
                return "Float";

            case 2:
                return "String";

            case 3:
                return "Catalog";

            default:
                return "";
        }
    }

    private String getText() {
        switch (mProperty.getType()) {
            case 0:
                return new Integer(mProperty.getInt()).toString();

            case 1:
                return new Float(mProperty.getFloatBaseUnit()).toString();

            case 2:
                return mProperty.getString();

            case 3:
                return new Long(mProperty.getLong()).toString();

            default:
                return "";
        }
    }

    public Element getXmlTree() {

        Element element = new DefaultElement(getElementName());

        if (mGenericXml) {
            element.addAttribute("name", mProperty.getName());
        }

        element.addAttribute("type", getTypeName());

        // The unit attribute is written only when the unit string is not empty.
        if (mProperty.getUnit().length() > 0) {
            element.addAttribute("unit", mProperty.getUnit());
        }

        // For integers the raw float bounds are cut toward zero by intValue, so 2.9 becomes "2";
        // String and Catalog properties get no range attributes.
        if (mProperty.getType() == 0) {
            element.addAttribute("min", "" + new Float(mProperty.getRawMinValue()).intValue());
            element.addAttribute("max", "" + new Float(mProperty.getRawMaxValue()).intValue());
        }
        else if (mProperty.getType() == 1) {
            element.addAttribute("min", new Float(mProperty.getRawMinValue()).toString());
            element.addAttribute("max", new Float(mProperty.getRawMaxValue()).toString());
        }

        element.addText(getText());

        return element;
    }

}
