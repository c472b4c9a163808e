/*
 * Builds the results section of a report into the given dom4j element from the variant's
 * VariantResultSummary. It sets a translated title attribute, then adds tables of monthly rows and
 * graph tables for total solar fraction, solar gain against auxiliary or injection energy, the
 * hot-water and building solar fractions, daily maximum collector temperature and, when present,
 * pool temperature. One colorBlocks buffer is passed to every addRow and both addLegend calls and
 * is never cleared.
 */
package ch.spf.PS4Gui.Report;

import ch.spf.PS4Component.Collector;
import ch.spf.PS4Component.Pool;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.VariantResultSummary;

import java.util.EnumSet;

import org.dom4j.Element;

/**
 * The XML model class.
 */
public class XmlResultModel extends AbstractXmlModel {
  /**
   * Creates a ResultModel
   */
  public XmlResultModel( Element root, Variant variant, boolean detailed )
  {
    super();

    Element table = null;

    String title = detailed ? "Detaillierte_Resultate" : "Uebersicht_Resultate";
    root.addAttribute( "name", Trans.translate( title ) );

    VariantResultSummary result = variant.getVariantResultSummary();

    /* Graphic model */
    StringBuffer colorBlocks = new StringBuffer( "" );
    // The key "SFn" is replaced by a descriptive key when the version check with SONNENKRAFT and
    // PROSOLAR passes.
    String title0 = "SFn";

    if( PS4Gui.getUserVersions().contains( EnumSet.of( Version.SONNENKRAFT, Version.PROSOLAR ) ) )
      title0 = "Solarer_Deckungsgrad_gesamt";

    table = addTable( root, title0, new String[] { "Symbol", "Einheit", "Jahr", "Jan", "Feb", "Mrz", "Apr",
        "Mai", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dez" } );

    /* Solar fraction (SFn) */
    addRow( table, result.getSFn(), colorBlocks );

    /* Solar energy (Esol) */
    addRow( table, result.getQsol()[8], colorBlocks );
    /* Auxiliary or Injection energy */
    addRow( table, result.getSFi().getIsValid() ? result.getQxfr()[2] : result.getQaux()[8], colorBlocks );
    /* Demand */
    addRow( table, result.getQdem(), colorBlocks );
    /* Deficit */
    addRow( table, result.getQdef(), colorBlocks );
    /* Pool energy */
    if( variant.getVariantType().containsPool() )
    {
      // The pool-energy row is added only when the variant type contains a pool.
      addRow( table, result.getPoolReleasedEnergy(), colorBlocks );
    }
    addLegend( table, colorBlocks.toString() );

    /* 1st graph: monthly SF */
    table = addTable( root, Trans.translate( title0 ) + " [" + result.getSFn().getReportUnit() + "]", null );
    addOneGraph( table, result.getSFn(), true );

    /* 2nd graph: Solar gain and auxiliary demand or injection */
    table = addTable( root, Trans.translate( "Solarertrag_und_Zusatzenergie" ) + " ["
        + result.getQxfr()[2].getTranslatedMonthlyUnit( 0 ) + "]", null );
    // When SFi is valid, the graph shows Qxfr[2] and Qxfr[1] instead of Qaux[8] and Qsol[8]. This
    // matches the choice made for the auxiliary row in the table above.
    addTwoGraphs( table, result.getSFi().getIsValid() ? result.getQxfr()[2] : result.getQaux()[8],
        result.getSFi().getIsValid() ? result.getQxfr()[1] : result.getQsol()[8], false );

    /* Solar fraction for hotwater and building heating */
    String title1 = "Solarer_Deckungsgrad_Warmwasser-Heizung";
    table = addTable( root, Trans.translate( title1 ) + " [" + result.getSFi().getReportUnit() + "]", new String[] {
        "Symbol", "Einheit", "Jahr", "Jan", "Feb", "Mrz", "Apr", "Mai", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov",
        "Dez" } );

    DisplayProperty sfhotwater = null;
    DisplayProperty sfbuilding = null;

    sfhotwater = result.getSFnHotwater();
    sfbuilding = result.getSFnBuilding();

    /* filter the hot water solar when percent per year less than 1 %  */
    if( (sfhotwater.getMonthlyFloatBaseUnit()[0] * 100f) > 1 )
    {
      // Index 0 of the monthly array is treated as the yearly fraction. For example, 0.005 becomes
      // 0.5 and the row is skipped, while 0.2 becomes 20 and the row is added.
      addRow( table, sfhotwater, colorBlocks );
    }

    if( (sfbuilding.getMonthlyFloatBaseUnit()[0] * 100f) > 1 )
    {
      addRow( table, sfbuilding, colorBlocks );
    }

    addLegend( table, colorBlocks.toString() );

    /* 3rd graph: solar fraction for hotwater and building */
    table = addTable( root, Trans.translate( title1 ) + " [" + result.getSFnHotwater().getReportUnit() + "]",
        new String[] { Trans.translate( "Warmwasser" ), Trans.translate( "Gebaeude" ) } );

    // The graph is drawn from the same two fractions, whether or not their rows were filtered out
    // of the table above.
    addTwoGraphsWithYearValue( table, result.getSFnHotwater(), result.getSFnBuilding() );

    /* 4th graph: daly maximum collectors temperature */
    float[] collectorTemperature = null;

    /* Pool parameters */
    DisplayProperty poolTemperature = null;

    DisplayProperty collectorTemperatureDp = null;
    // If several collectors or pools exist, the last one in the element list supplies the values.
    for( VariantElement element : variant.getVariantElementList() )
    {
      if( element instanceof Collector )
      {
        collectorTemperatureDp = ((Collector)element).getDisplayProperty( "MeanTemperature" );
        collectorTemperature = collectorTemperatureDp.getHighestDaylyFloatsDisplayUnit();
      }
      else if( element instanceof Pool )
      {
        poolTemperature = ((Pool)element).getDisplayProperty( "Temperature" );
      }
    }

    // With no collector, the unit stays empty and a null temperature array reaches
    // addOneGraphDaylyValues.
    String unit = "";
    if( collectorTemperatureDp != null )
      unit = collectorTemperatureDp.getReportUnit();

    table = addTable( root, Trans.translate( "Taegliche_Maximaltemperatur_im_Kollektor" ) + " [" + unit + "]", null );

    addOneGraphDaylyValues( table, collectorTemperature );

    /* 5th graph: montly average Pool temperature */
    if( poolTemperature != null )
    {
      // The pool graph table is only created when a pool element was found.
      table = addTable( root, Trans.translate( "Monthly_average_Pool-Temperature" ) + " ["
          + poolTemperature.getReportUnit() + "]", null );

      addOneGraph( table, poolTemperature, false );
    }
  }
}
