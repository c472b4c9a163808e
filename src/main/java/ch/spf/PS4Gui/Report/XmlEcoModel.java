package ch.spf.PS4Gui.Report;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Variant;

import org.dom4j.Element;

/**
 * The XML model class.
 */
public class XmlEcoModel extends AbstractXmlModel {
  /**
   * Constructs a ecology balance object
   * @param root the xml root element
   * @param variant the variant
   */
  public XmlEcoModel( Element root, Variant variant )
  {
    super();

    // This report part only sets its translated name and adds no tables.
    root.addAttribute( "name", Trans.translate( "Oeko-Bilanz" ) );
  }
}
