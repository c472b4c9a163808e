/*
 * Displays a ResultModel with fixed column widths for its 4- or 16-column layout; Tab and
 * Shift+Tab move between rows, and Control+C copies the whole table to the clipboard. Selecting a
 * row first clears the selection in every table of the owning ResultGui and asks that GUI to show
 * a chart for the row's property, comparison property and display mode. As a result, at most one
 * row is selected across all the tables. Tooltips come from the display property of the row under
 * the mouse.
 */
package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ExtendedTable;
import ch.spf.PS4Gui.Trans;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * Tabelle für den Resultteil mit Jahres- oder Monatswerten.
 *
 */

public class ResultTable extends ExtendedTable
  {
  static final String VERSION = "@(#) $Revision$";

  // fields

  static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.ResultGui.ResultTable");
  /**
   * Holds the model with its ResultModel type, because the chart and tooltip code needs the
   * per-row property, comparison and mode.
   */
  private ResultModel mResultModel = null;

  private String mResultName;
  private ResultGui mResultGui;

  // constructor

  public ResultTable(ResultModel model, String modelName, ResultGui gui)
    {
    super(model);
    mResultModel = model;
    mResultName = modelName;
    mResultGui = gui;
    setRowSelectionAllowed(true);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);     // es hat einen anzeigebereich pro table
    // With auto-resize off, the preferred widths below keep their size and the table scrolls
    // horizontally instead of squeezing the columns.
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    // With reordering disabled, the view columns stay in model order, so the index-based widths
    // and the copy loop match the intended columns.
    this.getTableHeader().setReorderingAllowed(false);

    // The yearly layout adds up to 560 pixels: 335 + 70 + 70 + 85.
    if (this.getModel().getColumnCount()==4)
      {
      this.getColumnModel().getColumn(0).setPreferredWidth(335);
      this.getColumnModel().getColumn(1).setPreferredWidth(70);
      this.getColumnModel().getColumn(2).setPreferredWidth(70);
      this.getColumnModel().getColumn(3).setPreferredWidth(85);
      }

    if (this.getModel().getColumnCount()==16)
      {
      this.getColumnModel().getColumn(0).setPreferredWidth(178);
      this.getColumnModel().getColumn(1).setPreferredWidth(45);
      this.getColumnModel().getColumn(2).setPreferredWidth(45);
      this.getColumnModel().getColumn(3).setPreferredWidth(60);
      // The monthly layout adds up to 928 pixels: 178 + 45 + 45 + 60, plus 12 columns of 50.
      for (int i=4;i<this.getModel().getColumnCount();i++) this.getColumnModel().getColumn(i).setPreferredWidth(50);      // restliche Spalten in Breite 50 Pixel
      }
    // Tab and Shift+Tab are bound to the standard row actions, so they move whole rows instead of
    // single cells.
    this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("TAB"),"selectNextRow");
    this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("shift TAB"),"selectPreviousRow");

    // The binding is active anywhere in the window, not only when this table has focus.
    this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("control C"),"copyTable");
    this.getActionMap().put("copyTable",new AbstractAction("copyTable")                    // ermöglicht das verhalten von copy bei einer JTable
      {
      public void actionPerformed(ActionEvent event)
        {
        StringBuffer resultString = new StringBuffer();
        if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultExportEnabled())
          {
          // The copied text starts with the result name on its own line, then a tab-separated
          // header line, then every row with all of its columns.
          resultString = resultString.append(mResultName+"\n");                 // Resultname
          for (int i=0;i<ResultTable.this.getColumnCount();i++)    // Spaltennamen in die erste Zeile schreiben
            {
            resultString = resultString.append(ResultTable.this.getColumnName(i)+(i<ResultTable.this.getColumnCount()-1?"\t":"\n"));
            }
          for (int i=0;i<ResultTable.this.getRowCount();i++)
            {
            for (int j=0;j<ResultTable.this.getColumnCount();j++)                                      // jede Zelle der Zeilen einzeln übernehmen
              {
              resultString = resultString.append(ResultTable.this.getValueAt(i,j)+(j<ResultTable.this.getColumnCount()-1?"\t":"\n"));
              }
            }
          }
        else
          {
          resultString.append(Trans.v("In_der_Vollversion_koennen_diese_Werte_in_die_Zwischenablage_kopiert_werden."));
          }
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(resultString.toString()),null);
        }
      });
    }

    public String getToolTipText(MouseEvent e)
      {
      Point p = e.getPoint();
      AppearanceFactory.getInstance().getAppearanceTheme().createToolTip();
      // The tooltip is the text of the display property in the row under the mouse pointer.
      return mResultModel.getDisplayPropertyAt(rowAtPoint(p)).getToolTip();
      }

    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend)
      {
      // This table is cleared too; super.changeSelection below then selects the new row, so only
      // that row stays selected.
      for (JTable table : mResultGui.getResultTableList()) { table.clearSelection(); }  // Losche Selektion in allen JTables
      // The chart is requested for the model row index before the selection itself changes.
      mResultGui.addChartPanel(mResultModel.getDisplayPropertyAt(rowIndex),mResultModel.getComparisonPropertyAt(rowIndex),mResultModel.getDisplayModeAt(rowIndex));
      super.changeSelection(rowIndex,columnIndex,toggle,extend);
      }
  }
