/*
 * Adds screenshot data to a report: a comment node, then an untitled table with two rows. Row 0
 * holds the project's name in column 0, and row 1 holds the translated word "Variant" plus the
 * variant's name in column 1. A null project or variant passes null cell text to addCol.
 */
package ch.spf.PS4Gui.Report;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.Variant;

import java.util.logging.Logger;

import org.dom4j.Element;

/**
 * The XML screenshot model class.
 */
public class XmlScreenshotModel extends AbstractXmlModel {
  static final String VERSION = "@(#) $Revision$";

  private static Logger sLog = Logger.getLogger( "ch.spf.PS4Gui.Report.XmlScreenshotModel" );

  /**
   * Creates a ScreenshotModel.
   */
  public XmlScreenshotModel( Element root, Project project, Variant variant )
  {
    super();

    root.addComment( "Screenshot data" );

    Element table = null;

    /* Title and subtitles */
    table = addTable( root, null, null );

    Element tr = addRow( table, 0 );

    String s = null;
    // The project is optional; without it, s stays null.
    if( project != null )
      s = project.toString();
    addCol( tr, 0, s );

    tr = addRow( table, 1 );

    String run = null;
    if( variant != null )
      run = Trans.translate( "Variant" ) + " " + variant.toString();
    addCol( tr, 1, run );
  }
}
