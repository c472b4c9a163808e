package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Component.Collector;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.support.Help;

import java.awt.Cursor;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTable;

/**
 * class GrossHeatGainGui
 * Zeigt in Tabs die Brutto-Wärmegewinnungstabellen von allen Kollektoren an.
 */
public class GrossHeatGainGui extends ResultGui
{
  private Collector mCollector;

  /**
   * ctor
   *
   * @param collector der Kollektor
   */
  public GrossHeatGainGui(Collector collector)
  {
    // Super Konstruktor mit mehreren Tabs
    super(collector.getVariant());
    // mVariant is set by the super constructor from collector.getVariant().
    mCollector = collector;
    setName("GrossHeatGainGui");
    Help.attachHelp(mLblHelp, Help.Chapter.ResultsComponents);
    setTitle(Trans.v("Variant")+" "+mVariant.toString()+" - "+Trans.v("Gross_Heat_Gain"));
    // Tabbed Pane hinzufügen
    super.addTabbedPane();
    // Tabs are built before the saved location is loaded and pack() runs.
    addTabsheets();
    loadLocation("Gui.GrossHeatGainGuiLocation");
    mBtnClose.requestFocus();
    setCursor(Cursor.getDefaultCursor());
    PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
  }

  /**
   * fügt die Tabs in die Tabbed Pane hinzu,
   * jeweils mit Brutto-Wärmegewinnung (Tabelle) und Strahlungswerte (Tabelle)
   */
  private void addTabsheets()
  {
    // entferne die bereits vorhandenen Tabs
    removeAllTabs();
    // hole alle Kollektoren
    List collectors = mVariant.getCollectors();
    // iteriere über alle Kollektoren
    for (Iterator iter = collectors.iterator(); iter.hasNext();)
    {
      // Tabs are added in list order, so a collector's position in the list is also its tab index.
      Collector aCollector = (Collector)iter.next();

      // Name für das TabSheet
      String title = Trans.v(aCollector.toString());
      // berechne die Tabelle
      aCollector.computeGrossHeatGainTable();
      // füge die Strahlungs- und Wärmegewinnungstabellen hinzu
      addResultTab(title,
          Trans.v("GrossHeatGainGui_Title_Radiation"),
          Trans.v("GrossHeatGainGui_Title_GrossHeatGain"),
          aCollector.getGrossHeatGainRadiationList(),
          aCollector.getGrossHeatGainList(),
          true, "GrossHeatGainGui");
    }
    // wähle das Tabsheet mit dem Kollektor aus, für den der Dialog aufgerufen wurde
    int index = collectors.indexOf(mCollector);
    selectTab(index);
    JTable table = (JTable)(super.getResultTableList().get(index));
    // This puts the selection on the first cell of the collector's table.
    table.changeSelection(0, 0, true, false);
    pack();
  }
  
  
}
