/*
 * Reads typed values out of dom4j elements and writes them back. The numeric and boolean getters
 * turn an element's text into a boxed value or null, and the array getters split the text on a
 * delimiter and parse each piece. The attribute helpers tag elements with a type name and optional
 * min, max and unit. writeXml wraps a finished element under a namespaced root stamped with the
 * version setting and writes it to a file or standard output in ENCODING, while parseXml loads a
 * file back with external entities turned off. The class holds no state besides its logger and
 * public constants.
 */
package ch.spf.PS4Interface.Interface.Xml;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Interface.Interface.PsiException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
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

public class XmlUtil
{
      static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.Xml.XmlUtil");

   /**
    * Separator used by the array getters and by toCommaSeparatedString when no delimiter is given;
    * since it is passed to String.split, it is read as a regular expression.
    */
   public static String DEFAULT_DELIMITER = ";";
   public static String ENCODING = "ISO-8859-1";
   public static String XML_ROOT_NAME = "PS4Interface";
   public static String XML_PREFIX = "psi";
   public static String XSD_URI = "http://www.telralix.com/polysuninside/xsd";

   /**
    * Returns null instead of throwing when the text is not a valid number; getInteger, getLong and
    * getInt below follow the same pattern.
    */
   private static Float getFloat(String string)
   {
      try
      {
         return new Float(string);
      }
      catch(NumberFormatException e)
      {
      }
      return null;
   }

   private static Integer getInteger(String string)
   {
      try
      {
         return new Integer(string);
      }
      catch(NumberFormatException e)
      {
      }
      return null;
   }

   private static Long getLong(String string)
   {
      try
      {
         return new Long(string);
      }
      catch(NumberFormatException e)
      {
      }
      return null;
   }

   private static Integer getInt(String string)
   {
      try
      {
         return new Integer(string);
      }
      catch(NumberFormatException e)
      {
      }
      return null;
   }

   /**
    * Maps numeric text to a flag: 1 gives true, any other integer gives false, and non-numeric
    * text gives null, so "0" is false and "yes" is null.
    */
   private static Boolean getIntBoolean(String string)
   {
      try
      {
         Integer integer = getInteger(string);
         if (integer == null) return null;
         return integer.intValue() == 1;
      }
      catch(NumberFormatException e)
      {
      }
      return null;
   }

   public static Boolean getIntBoolean(Element elmnt)
   {
      // A missing element and an element with empty text both yield null, the same rule the other
      // element getters below use.
      return elmnt != null && elmnt.getText().length() != 0 ? getIntBoolean(elmnt.getText()) : null;
   }

   public static Long getLong(Element elmnt)
   {
      return elmnt != null && elmnt.getText().length() != 0 ? getLong(elmnt.getText()) : null;
   }

   public static Integer getInt(Element elmnt)
   {
      return elmnt != null && elmnt.getText().length() != 0 ? getInt(elmnt.getText()) : null;
   }

   public static Float getFloat(Element elmnt)
   {
      return elmnt != null && elmnt.getText().length() != 0 ? getFloat(elmnt.getText()) : null;
   }

   public static Integer[] getIntArray(Element elmnt, String delimiter)
   {
      Integer[] array = null;

      if(elmnt != null && elmnt.getText().length() != 0)
      {
         // split drops trailing empty pieces but keeps inner ones, and a piece that does not parse
         // is stored as a null entry rather than skipped, so "1;x;3" gives [1, null, 3], "1;;3"
         // gives [1, null, 3] and "1;2;" gives [1, 2].
         String[] values = elmnt.getText().split(delimiter);
         java.util.ArrayList<Integer> list = new java.util.ArrayList<>();

         for (int i = 0; i < values.length; i++)
         {
            list.add(getInt(values[i]));
         }

         array = list.toArray(new Integer[0]);
      }
      // Stays null when the element is missing or has empty text.
      return array;
   }

   public static Long[] getLongArray(Element elmnt, String delimiter)
   {
      Long[] array = null;

      if(elmnt != null && elmnt.getText().length() != 0)
      {
         // Same splitting and null-entry rules as getIntArray.
         String[] values = elmnt.getText().split(delimiter);
         java.util.ArrayList<Long> list = new java.util.ArrayList<>();

         for (int i = 0; i < values.length; i++)
         {
            list.add(getLong(values[i]));
         }

         array = list.toArray(new Long[0]);
      }
      return array;
   }

   public static Float[] getFloatArray(Element elmnt, String delimiter)
   {
      Float[] array = null;

      if(elmnt != null && elmnt.getText().length() != 0)
      {
         // Same splitting and null-entry rules as getIntArray.
         String[] values = elmnt.getText().split(delimiter);
         java.util.ArrayList<Float> list = new java.util.ArrayList<>();

         for (int i = 0; i < values.length; i++)
         {
            list.add(getFloat(values[i]));
         }

         array = list.toArray(new Float[0]);
      }
      return array;
   }

   public static Integer[] getIntArray(Element elmnt)
   {
      return getIntArray(elmnt, DEFAULT_DELIMITER);
   }

   public static Float[] getFloatArray(Element elmnt)
   {
      return getFloatArray(elmnt, DEFAULT_DELIMITER);
   }

   public static Long[] getLongArray(Element elmnt)
   {
      return getLongArray(elmnt, DEFAULT_DELIMITER);
   }

   public static String toSeparatedString(Object[] tokens, String delimiter)
   {
      String rc = "";
      // Puts the delimiter only between tokens, so {1, 2, 3} with ";" gives "1;2;3" and an empty
      // array gives an empty string; a null token is appended as the text null.
      for(int i=0; i<tokens.length; i++)
      {
         rc += tokens[i];
         if(i < (tokens.length-1))
         {
            rc += delimiter;
         }
      }
      return rc;
   }

   public static String toCommaSeparatedString(Object[] tokens)
   {
      return toSeparatedString(tokens, DEFAULT_DELIMITER);
   }

   static private String getTypeName(ElementTextType type)
   {
      // Four constants get fixed capitalised names; any other constant falls through the empty
      // default case to its enum name.
      switch(type)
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
      }
      return type.name();
   }

   public static void addStandardAttributes(Element elmnt, ElementTextType type)
   {
      elmnt.addAttribute("type", getTypeName(type));
   }

   public static void addStandardAttributes(Element elmnt, Float minValue, Float maxValue)
   {
      addStandardAttributes(elmnt, minValue, maxValue, "");
   }

   public static void addFloatAttributes(Element elmnt, String unit)
   {
      elmnt.addAttribute("type", getTypeName(ElementTextType.FLOAT));
      if(unit.length() > 0)
      {
         elmnt.addAttribute("unit", unit);
      }
   }

   /**
    * minValue, maxValue and unit must not be null, because toString and length are called on them;
    * an empty unit leaves the unit attribute out.
    */
   public static void addStandardAttributes(Element elmnt,
      Float minValue, Float maxValue, String unit)
   {
      elmnt.addAttribute("type", getTypeName(ElementTextType.FLOAT));
      elmnt.addAttribute("min", minValue.toString());
      elmnt.addAttribute("max", maxValue.toString());
      if(unit.length() > 0)
      {
         elmnt.addAttribute("unit", unit);
      }
   }

   public static void addStandardAttributes(Element elmnt, Integer minValue, Integer maxValue)
   {
      addStandardAttributes(elmnt, minValue, maxValue, "");
   }

   /**
    * Integer counterpart of the Float version above, tagging the element as Integer under the same
    * null and empty-unit rules.
    */
   public static void addStandardAttributes(Element elmnt, Integer minValue, Integer maxValue, String unit)
   {
      elmnt.addAttribute("type", getTypeName(ElementTextType.INTEGER));
      elmnt.addAttribute("min", minValue.toString());
      elmnt.addAttribute("max", maxValue.toString());
      if(unit.length() > 0)
      {
         elmnt.addAttribute("unit", unit);
      }
   }

   public static String getEncodedImageURI(ImageIcon imgIcon, String format) throws IOException
   {
      // Builds a data URI; for format png the result starts with data:image/png;base64, followed
      // by the encoded image.
      return "data:image/" + format + ";base64," + Swinger.encodeImageBase64(imgIcon, format);
   }

   public static void writeXml(Element root, String oFileName) throws IOException
   {
      // Pretty printing with the declaration kept and the encoding not omitted makes the header
      // name ENCODING.
      OutputFormat format = OutputFormat.createPrettyPrint();
      format.setEncoding(ENCODING);
      format.setOmitEncoding(false);
      format.setSuppressDeclaration(false);

      BufferedWriter writer = null;
      XMLWriter xmlWriter = null;

      // An empty file name sends the document to standard output instead of a file.
      if(oFileName.length() > 0)
      {
         // the file is written in the encoding declared in the XML header
         writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(oFileName), ENCODING));
         xmlWriter = new XMLWriter(writer, format);
      }

      else
      {
         xmlWriter = new XMLWriter(System.out, format);
      }

      // The caller's element is not written on its own but placed as the only child of a new root
      // in the XML_PREFIX namespace, whose Version attribute comes from the system settings and is
      // empty when that setting is absent.
      QName rootQName =
         DocumentFactory.getInstance().createQName(XML_ROOT_NAME, XML_PREFIX, XSD_URI);
      Element rootElement = DocumentFactory.getInstance().createElement(rootQName);
      Document document = DocumentHelper.createDocument(rootElement);
      rootElement.addAttribute("Version", PS4Gui.sSystemSettings.getString("Version.Actual.Number", ""));

      rootElement.add(root);
      xmlWriter.write(document);
      // For a file, the XML writer is closed before the underlying writer so its buffered output
      // reaches the file; standard output is only flushed so System.out stays open for later use.
      if(writer != null)
      {
         xmlWriter.close();
         writer.close();
      }
      else
      {
         xmlWriter.flush();
      }
   }

   /**
    * Parses the given XML file.
    *
    * @param oFileName path of the XML file
    * @return the parsed document
    * @throws PsiException if the file cannot be read or parsed
    */
   public static Document parseXml(String oFileName) throws PsiException
   {
      SAXReader reader = new SAXReader();
      try
      {
         // Turning off external general and parameter entities stops the reader from pulling in
         // content referenced outside the file; if the parser rejects a feature, the failure is
         // logged and parsing still goes ahead.
         reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
         reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      }
      catch(SAXException ex)
      {
         sLog.warning(Swinger.getStackTraceString(ex));
      }
      File fileName = new File(oFileName);
      
      try
      {
         // A read or parse failure is logged with its stack trace and reaches the caller only as a
         // PsiException carrying the XML processing error code.
         return reader.read(fileName);
      }

      catch(DocumentException ex)
      {
         sLog.severe(Swinger.getStackTraceString(ex));
         throw new PsiException(PsiException.XML_PROCESSING_ERROR);
      }
   }
}
