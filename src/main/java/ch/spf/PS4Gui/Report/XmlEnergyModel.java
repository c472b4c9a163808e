package ch.spf.PS4Gui.Report;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Variant;

import org.dom4j.Element;

/**
 * The XML model class.
 */
public class XmlEnergyModel extends AbstractXmlModel {
  /**
   * Constructs a EnergyModel
   * @param root the xml root element
   * @param variant the variant
   */
  public XmlEnergyModel( Element root, Variant variant )
  {
    super();

    // This report part only sets its translated name and adds no tables.
    root.addAttribute( "name", Trans.translate( "Energie-Analyse" ) );
  }
}
