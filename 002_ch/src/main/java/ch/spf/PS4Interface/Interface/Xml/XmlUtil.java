package ch.spf.PS4Interface.Interface.Xml;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Interface.Interface.PsiException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.ImageIcon;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * Static helpers to read typed values from element text and to write or parse the XML file.
 * Readers return null rather than throwing on missing or unparsable text.
 */
public class XmlUtil
{
    static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.Xml.XmlUtil");

    /**
     * Used by every reader and writer overload that takes no delimiter.
     */
    public static String DEFAULT_DELIMITER = ";";
    public static String ENCODING = "ISO-8859-1";
    public static String XML_ROOT_NAME = "PS4Interface";
    public static String XML_PREFIX = "psi";
    public static String XSD_URI = "http://www.simvendor.example/xsd";


    /**
     * Float parsing trims surrounding whitespace and also accepts forms like "NaN" or "1e3".
     * Unparsable text gives null.
     */
    private static Float getFloat(String text)
    {
        try
        {
            return new Float(text);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    /**
     * Plain decimal only, so " 2" or "2147483648" (above int range) gives null.
     */
    private static Integer getInteger(String input)
    {
        try
        {
            return new Integer(input);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    /**
     * Same rules as the int parser but with long range.
     */
    private static Long getLong(String input)
    {
        try
        {
            return new Long(input);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    private static Integer getInt(String input)
    {
        try
        {
            return new Integer(input);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }


    /**
     * Only exactly 1 maps to true, so "01" is true while 0, 2 or -1 are false. Non-integer text
     * gives null.
     */
    private static Boolean getIntBoolean(String input)
    {
        Integer i;
        try
        {
            i = getInteger(input);
            
            if (i == null)
            {
                return null;
            }
            return i.intValue() == 1;
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    /**
     * May return null if the text is not a number.
     */
    public static Boolean getIntBoolean(Element element)
    {
        // A null element and empty text both give null, so callers cannot tell a missing element
        // from an empty one. Whitespace-only text still reaches the parser.
        if (element == null || element.getText().length() == 0)
        {
            return null;
        }
        return getIntBoolean(element.getText());
    }

    /**
     * May return null if the text is not a number.
     */
    public static Long getLong(Element element)
    {
        if (element == null || element.getText().length() == 0)
        {
            return null;
        }
        return getLong(element.getText());
    }

    /**
     * May return null if the text is not a number.
     */
    public static Integer getInt(Element element)
    {
        if (element == null || element.getText().length() == 0)
        {
            return null;
        }
        return getInt(element.getText());
    }


    public static Float getFloat(Element element)
    {
        if (element == null || element.getText().length() == 0)
        {
            return null;
        }
        return getFloat(element.getText());
    }

    /**
     * Values will be initialized with null if they are not integers!
     * 
     * @param deliminator
     *            The deliminator can be whatever string.
     * @return Return an array of integers, which might contain null entries if the text could not be parsed.
     */
    public static Integer[] getIntArray(Element element, String deliminator)
    {
        if (element == null || element.getText().length() == 0)
        {
            return null;
        }
        // String.split treats the delimiter as a regular expression, so "." or "|" need escaping.
        // Trailing empty pieces are dropped: "1;;2;;" gives [1, null, 2].
        String[] values = element.getText().split(deliminator);

        ArrayList<Integer> output = new ArrayList<Integer>();
        for (int i = 0; i < values.length; i++)
        {
            output.add(getInt(values[i]));
        }
        return output.toArray(new Integer[0]);
    }

    /**
     * Values will be initialized with null if they are not longs!
     * 
     * @param deliminator
     *            The deliminator can be whatever string.
     * @return Return an array of longs, which might contain null entries if the text could not be parsed.
     */
    public static Long[] getLongArray(Element element, String deliminator)
    {
        if (element == null || element.getText().length() == 0)
        {
            return null;
        }
        // Same splitting rules as getIntArray.
        String[] values = element.getText().split(deliminator);

        ArrayList<Long> output = new ArrayList<Long>();
        for (int i = 0; i < values.length; i++)
        {
            output.add(getLong(values[i]));
        }
        return output.toArray(new Long[0]);
    }

    /**
     * Values will be initialized with null if they are not floats!
     * 
     * @param deliminator
     *            The deliminator can be whatever string.
     * @return Return an array of floats, which might contain null entries if the text could not be parsed.
     */
    public static Float[] getFloatArray(Element element, String deliminator)
    {
        if (element == null || element.getText().length() == 0)
        {
            return null;
        }
        // Unlike the int and long arrays, "1; 2" parses both entries, because float parsing trims
        // the space.
        String[] values = element.getText().split(deliminator);

        ArrayList<Float> output = new ArrayList<Float>();
        for (int i = 0; i < values.length; i++)
        {
            output.add(getFloat(values[i]));
        }
        return output.toArray(new Float[0]);
    }

    public static Integer[] getIntArray(Element element)
    {
        return getIntArray(element, DEFAULT_DELIMITER);
    }

    public static Float[] getFloatArray(Element element)
    {
        return getFloatArray(element, DEFAULT_DELIMITER);
    }

    public static Long[] getLongArray(Element element)
    {
        return getLongArray(element, DEFAULT_DELIMITER);
    }

    /**
     * This method converts an array of values to a deliminator separated string.
     * Note: the toString() will be used for the array values, so there is no problem putting
     * the Floats or Integers into the array to get nice return values
     * 
     * @param array
     *            The array of values. Any values whatsoever, since they will be
     *            converted to the default toString() method.
     */
    public static String toSeparatedString(Object[] array, String deliminator)
    {
        // Null entries become "null", and an empty array gives "". [1, null, 3] becomes
        // "1;null;3", which getIntArray reads back as [1, null, 3].
        String output = "";
        for (int i = 0; i < array.length; i++)
        {
            output += array[i];
            if (i < (array.length - 1))
            {
                output += deliminator;
            }
        }
        return output;
    }

    /**
     * Joins with DEFAULT_DELIMITER, currently ";", not a comma.
     */
    public static String toCommaSeparatedString(Object[] array)
    {
        return toSeparatedString(array, DEFAULT_DELIMITER);
    }

    /**
     * Any constant without a case here is written with its enum name.
     */
    private static String getTypeName(ElementTextType type)
    {
        switch (type)
        {
            case INTEGER:
                return "Integer";
            case FLOAT:
                return "Float";
            case STRING:
                return "String";
            case CATALOG:
                return "Catalog";
            default:
                return type.name();
        }
    }

    /**
     * Only adds the type.
     */
    public static void addStandardAttributes(Element e, ElementTextType type)
    {
        e.addAttribute("type", getTypeName(type));
    }

    /**
     * Adds the type and the minimal and maximal values.
     */
    public static void addStandardAttributes(Element e, Float minimum, Float maximum)
    {
        // An empty unit means no "unit" attribute is written.
        addStandardAttributes(e, minimum, maximum, "");
    }

    /**
     * Adds the float type and the unit, if one is given.
     */
    public static void addFloatAttributes(Element e, String unit)
    {
        e.addAttribute("type", getTypeName(ElementTextType.FLOAT));
        // unit must be non-null; only a non-empty unit adds the attribute.
        if (unit.length() > 0)
            e.addAttribute("unit", unit);
    }

    /**
     * Adds the type and the minimal and maximal values.
     */
    public static void addStandardAttributes(Element e, Float minimum, Float maximum, String unit)
    {
        e.addAttribute("type", getTypeName(ElementTextType.FLOAT));
        // Both bounds must be non-null. They are written via toString, e.g. 0.5f as "0.5".
        e.addAttribute("min", minimum.toString());
        e.addAttribute("max", maximum.toString());
        if (unit.length() > 0)
            e.addAttribute("unit", unit);
    }

    /**
     * Adds the type and the minimal and maximal values.
     */
    public static void addStandardAttributes(Element e, Integer minimum, Integer maximum)
    {
        addStandardAttributes(e, minimum, maximum, "");
    }

    /**
     * Adds the type and the minimal and maximal values.
     */
    public static void addStandardAttributes(Element e, Integer minimum, Integer maximum, String unit)
    {
        // Both bounds must be non-null, e.g. min 0 and max 10 give min="0" max="10".
        e.addAttribute("type", getTypeName(ElementTextType.INTEGER));
        e.addAttribute("min", minimum.toString());
        e.addAttribute("max", maximum.toString());
        if (unit.length() > 0)
            e.addAttribute("unit", unit);
    }

    /**
     *  Returns the string to insert in an src=... to make it part of the html page .
     * this uses the Swinger Methode to encode the image.
     * 
     * @param type the extension of the image to be encoded (jpg, png,...)     
     * @return returns the base64 data URI.
     */
    public static String getEncodedImageURI(ImageIcon image, String type) throws IOException
    {
        // type becomes the MIME subtype as given, e.g. "png" yields "data:image/png;base64,...".
        return "data:image/" + type + ";base64," + Swinger.encodeImageBase64(image, type);
    }

    public static void writeXml(Element element, String fileName) throws IOException
    {
        // create the output format.
        OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding(ENCODING);
        format.setOmitEncoding(false);
        format.setSuppressDeclaration(false);
        XMLWriter xmlWriter = null;
        BufferedWriter writer = null;

        // An empty fileName writes to standard output. Otherwise any existing file is replaced.
        if (fileName.length() > 0)
        {
            // Create a "Buffered Writer" to communicate with the disk.
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), ENCODING));
            xmlWriter = new XMLWriter(writer, format);
        }
        else
        {
            // Create a stream writer to communicate with the console.
            xmlWriter = new XMLWriter(System.out, format);
        }

        // Create a well formatted xml document.
        QName rootQname = DocumentFactory.getInstance().createQName(XML_ROOT_NAME, XML_PREFIX, XSD_URI);
        // The given element is placed under a root named XML_ROOT_NAME with prefix XML_PREFIX in
        // the XSD_URI namespace.
        Element root = DocumentFactory.getInstance().createElement(rootQname);
        Document document = DocumentHelper.createDocument(root);

        // Fill in the data with the actual version. 
        root.addAttribute("Version", PS4Gui.sSystemSettings.getString("Version.Actual.Number", ""));

        // Grab the output and insert it into the xml down here.
        root.add(element);

        // Write the document to the file or the console
        xmlWriter.write(document);
        xmlWriter.close();
        // Closed after xmlWriter, so the XML output is flushed through before the file is closed.
        if (writer != null)
            writer.close();

    }

    public static Document parseXml(String fileName) throws PsiException
    {
        SAXReader xmlReader = new SAXReader();
        // Do not resolve external entities or external DTDs.
        try
        {
            xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        }
        catch (SAXException e)
        {
            sLog.warning("Could not disable external entities: " + e.getMessage());
        }
        Document document = null;
        File inputFile = new File(fileName);
        try
        {
            // A missing file or malformed XML becomes PsiException with XML_PROCESSING_ERROR. The
            // cause is only printed, not attached.
            document = xmlReader.read(inputFile);
        }
        catch (DocumentException e)
        {
            e.printStackTrace();
            throw new PsiException(PsiException.XML_PROCESSING_ERROR);
        }
        return document;
    }

}
