package ch.spf.PS4Gui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Settings.Settings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Adds methods to scroll to a cell, to create a tool tip, to adjust cell editors and cell background colours
 *
 */
public class ExtendedTable extends JTable {

  private static final long serialVersionUID = -5720971076442818281L;

  /**
   * -1 means no row is highlighted. The value is compared with view row indexes.
   */
  private int mHighlightedRow = -1;
  
  public ExtendedTable(TableModel pTableModel) {
    this(pTableModel, ListSelectionModel.SINGLE_SELECTION);
  }
  
  public ExtendedTable(TableModel pTableModel, int pSelectionMode) {
    super(pTableModel);
    init(pSelectionMode);
  }
  
  private void init(int pSelectionMode) {
    
    // The header is rebuilt on the existing column model to get multi-line tool tips. The columns
    // are unchanged.
    setTableHeader(new JTableHeader(getTableHeader().getColumnModel()) {
			private static final long serialVersionUID = -5405393285712983321L;

			@Override
      public JToolTip createToolTip() {
        return new MultiLineToolTip();
      }
    });
    // A cell edit is ended when the table loses focus, rather than left open.
    putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
    setRowSelectionAllowed(true);
    setSelectionMode(pSelectionMode);
    // With auto-resize off, loaded or saved column widths are kept as they are and the table
    // scrolls horizontally.
    setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    getTableHeader().setReorderingAllowed(false);
    setShowHorizontalLines(false);
    setIntercellSpacing(new Dimension(0, 0));
    setSelectionBackground(AppearanceFactory.getInstance().getAppearanceTheme().getSelectionColor());
    getTableHeader().setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBarColor());
    getTableHeader().setForeground(Color.BLACK);
    
    // Only columns whose class is String use this renderer, so only they reach
    // renderColumnsAppropriately.
    setDefaultRenderer(String.class, new CustomTableCellRenderer());
    
  }
  
  /**
   * Scrolls the view so that it contains the cell at the given coordinates
   */
  public void scrollToVisible(int pRow, int pColumn) {
    // The table must be the view of a viewport; otherwise nothing scrolls.
    if (!(getParent() instanceof JViewport)) {
      return;
    }
    JViewport viewport = (JViewport)getParent();
    Rectangle cell = getCellRect(pRow, pColumn, true);
    Point pt = viewport.getViewPosition();
    // The cell is moved into viewport coordinates. With row height 16 it moves down 48 px, so rows
    // below the target come into view too.
    cell.setLocation(cell.x - pt.x, cell.y - pt.y + cell.height * 3); // scroll three rows further
    viewport.scrollRectToVisible(cell);
  }
  
  @Override
  public JToolTip createToolTip() {
    return new MultiLineToolTip();
  }
 
  /**
   * Modified to change click count to start editing to 1
   */
  @Override
  public TableCellEditor getCellEditor(int pRow, int pColumn) {
    // The cast requires every editor to be a DefaultCellEditor; any other editor throws
    // ClassCastException.
    final DefaultCellEditor editor = (DefaultCellEditor)super.getCellEditor(pRow, pColumn);
    editor.setClickCountToStart(1);
    return editor;
  }

  @Override
  public Component prepareRenderer(final TableCellRenderer pCellRenderer, final int pRow, final int pColumn) {
    final Component component = super.prepareRenderer(pCellRenderer, pRow, pColumn);
    // This runs after the renderer, so this background replaces any background set by the renderer
    // or by renderColumnsAppropriately.
    component.setBackground(getBackgroundColor(pRow, pColumn));
    return component;
  }
  
  /**
   * Returns the appropriate background colour for the given cell
   */
  public Color getBackgroundColor(int pRow, int pColumn) {
    // Priority is highlight, then selection, then zebra stripe. A highlighted row stays red even
    // when selected.
    if (pRow == mHighlightedRow)
      return Color.RED;
    if (isCellSelected(pRow, pColumn))
      return getSelectionBackground();
    // Even rows (0, 2, 4 and so on) get the zebra colour.
    if (pRow % 2 == 0)
      return AppearanceFactory.getInstance().getAppearanceTheme().getZebraColor();
    else
      return getBackground();
  }
  
  /**
   * Compute optimal table size of the table: width is the sum of all preferred column widths,
   * height is the height of all rows plus one row, and 20 more
   */
  public Dimension getOptimalTableSize() {
    int tableWidth = 0;
    int tableHeight = 0;
    int col = 0;
    while (col < getModel().getColumnCount()) {
      tableWidth += getColumnModel().getColumn(col).getPreferredWidth();
      col++;
    }
    // For example, 10 rows at height 16 give (10 + 1) * 16 = 176, and 196 after adding 20.
    tableHeight = (getModel().getRowCount() + 1) * getRowHeight();
    Dimension tableSize = new Dimension(tableWidth, tableHeight + 20);
    return tableSize;
  }
  
  /**
   * Load the preferred column width for each column from the settings
   * @param pPrefix the prefix of the settings key
   * @param pNr a number that is part of the settings key
   * @param pSettings the settings - if no width is stored, the optimal column size is used
   */
  public void loadColumnWidth(String pPrefix, int pNr, Settings pSettings) {
    for (int column = 0; column < getModel().getColumnCount(); column++) {
      // The key must match saveColumnWidth, for example "Gui.Main.1.2With" for prefix Main, number
      // 1, column 2. A stored 0 is treated the same as no entry.
      int width = pSettings.getInteger("Gui." + pPrefix + "." + pNr + "." + column + "With", 0);
      if (width == 0)
        width = getOptimalColumnSize(column);
      getColumnModel().getColumn(column).setPreferredWidth(width);
      // setWidth is set as well so the width applies at once, not only on the next layout.
      getColumnModel().getColumn(column).setWidth(width);
    }
  }
  
  /**
   * Returns the optimal width of the column, based on the header and the first three rows
   */
  public int getOptimalColumnSize(int pColumn) {
    // 60 is a floor for cell width. The header width keeps 60 only when the table has no header.
    int headerWidth = 60;
    int cellWidth = 60;
    if (getTableHeader() != null) {
      FontMetrics fontMetrics = getFontMetrics(getTableHeader().getFont());
      headerWidth = fontMetrics.stringWidth(getModel().getColumnName(pColumn)) + 18;
      // Only the first three rows are measured, and non-String values are skipped. Each width gets
      // 18 px of padding, so 50 px of text gives 68.
      for (int row = 0; row < getRowCount() && row < 3; row++) {
        Object value = getValueAt(row, pColumn);
        if (value != null && value instanceof String) {
          String string = (String)value;
          int newWidth = fontMetrics.stringWidth(string) + 18;
          if (newWidth > cellWidth) {
            cellWidth = newWidth;
          }
        }
      }
    }
    return Math.max(headerWidth, cellWidth);
  }

  
  /**
   * Save the preferred column width for each column into the settings
   * @param pPrefix the prefix of the settings key
   * @param pNr a number that is part of the settings key
   * @param pSettings the settings
   */
  public void saveColumnWidth(String pPrefix, int pNr, Settings pSettings) {
    for (int column = 0; column < getModel().getColumnCount(); column++)
      pSettings.setInteger("Gui." + pPrefix + "." + pNr + "." + column + "With", getColumnModel().getColumn(column).getPreferredWidth());
  }
  
  public void prepareScrollPane() {
    // Call this only after the table sits in a scroll pane's viewport. getParent() is null before
    // the table is added.
    if (!(getParent().getParent() instanceof JScrollPane)) {
      return;
    }
    JScrollPane scrollPane = (JScrollPane)getParent().getParent();
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    scrollPane.getViewport().setBackground(Color.WHITE);
  }
  
  public void setHighlightedRow(int pRow) {
    mHighlightedRow = pRow;
    // The highlight is applied only while rendering, so a repaint is needed to show it.
    repaint();
  }
  
  public boolean isHighlightedRow(int pRow) {
    return (pRow == mHighlightedRow);
  }
  
  /**
   * Change the rendered component depending on the object in a certain row and column
   */
  protected Component renderColumnsAppropriately(Component pComponent, Object pValue, int pRow, int pColumn) {
    // This is a hook for subclasses and by default returns the component unchanged.
    return pComponent;
  }
  
  /**
   * A renderer of cell contents with the ability to change appearance on a cell by cell basis
   */
  public class CustomTableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 2489003522264585017L;

	@Override
    public Component getTableCellRendererComponent(JTable pTable, Object pValue, boolean pIsSelected, boolean pHasFocus, int pRow, int pColumn) {
      Component component = super.getTableCellRendererComponent(pTable, pValue, pIsSelected, pHasFocus, pRow, pColumn);
      return renderColumnsAppropriately(component, pValue, pRow, pColumn);
    }
  }
  
  
}
