/*
 * Table for the series list that edits the three icon columns through combo boxes of icons. For
 * each edit, getCellEditor builds a new combo holding every choice from GraphicGuiSpecification
 * and preselects the row's current setting. It wraps the combo in a DefaultCellEditor, whose value
 * is the picked icon that SeriesModel.setValueAt then reads. getColumnClass makes those columns
 * render their icon values, and column 0 shows the property's tool tip.
 */
package ch.spf.PS4Gui.GraphicGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ExtendedTable;
import ch.spf.PS4Project.GraphicGuiSpecification;

import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

public class SeriesTable extends ExtendedTable {

  public SeriesTable(SeriesModel pSeriesModel) {
    super(pSeriesModel);
    setColumnSize();
  }

  @Override
  public TableCellEditor getCellEditor(int pRowIndex, int pColumnIndex) {
    TableCellEditor editor;
    switch (pColumnIndex) {
      case 2: {
        // Entry 0 is a left axis and entry 1 a right axis, so the index from getGuiAxisIndex has
        // to follow that order.
        JComboBox axisCombo = new JComboBox(new AxisIcon[] {new AxisIcon(true, 30, 12), new AxisIcon(false, 30, 12)});
        axisCombo.setRenderer(new IconRenderer());
        axisCombo.setSelectedIndex(((SeriesModel)getModel()).getDisplayPropertyAt(pRowIndex).getGraphicGuiSpecification().getGuiAxisIndex());
        editor = new DefaultCellEditor(axisCombo);
        break;
      }
      case 3: {
        ColorIcon[] colorIcon = new ColorIcon[GraphicGuiSpecification.sCOLOR_LIST.length];
        for (int i = 0; i < colorIcon.length; i++) {
          colorIcon[i] = new ColorIcon(GraphicGuiSpecification.sCOLOR_LIST[i], 30, 12);
        }
        JComboBox colorCombo = new JComboBox(colorIcon);
        colorCombo.setRenderer(new IconRenderer());
        // The index has to lie within sCOLOR_LIST, because setSelectedIndex throws
        // IllegalArgumentException for an index below -1 or at or above the entry count.
        colorCombo.setSelectedIndex(((SeriesModel)getModel()).getDisplayPropertyAt(pRowIndex).getGraphicGuiSpecification().getArrayIndex());
        editor = new DefaultCellEditor(colorCombo);
        break;
      }
      case 4: {
        LineIcon[] lineIcon = new LineIcon[GraphicGuiSpecification.sLINE_TYPES.length];
        for (int i = 0; i < lineIcon.length; i++) {
          lineIcon[i] = new LineIcon(GraphicGuiSpecification.sLINE_TYPES[i], 60, 12);
        }
        JComboBox lineCombo = new JComboBox(lineIcon);
        // Up to nine line styles show before the popup scrolls.
        lineCombo.setMaximumRowCount(9);
        lineCombo.setRenderer(new IconRenderer());
        lineCombo.setSelectedIndex(((SeriesModel)getModel()).getDisplayPropertyAt(pRowIndex).getGraphicGuiSpecification().getGuiLineIndex());
        editor = new DefaultCellEditor(lineCombo);
        break;
      }
      default:
        editor = super.getCellEditor(pRowIndex, pColumnIndex);
    }

    return editor;
  }

  @Override
  public Class<?> getColumnClass(int pColumn) {
    Class<?> c;
    // Reporting ImageIcon as the class makes JTable use its built-in icon renderer for the
    // AxisIcon, ColorIcon and LineIcon values instead of drawing their toString text.
    if ((pColumn >= 2) && (pColumn <= 4)) {
      ImageIcon icon = new ImageIcon();
      c = icon.getClass();
    } else {
      c = super.getColumnClass(pColumn);
    }
    return c;
  }

  /**
   * The model has to have at least five columns, since getColumn throws for a missing one.
   */
  private void setColumnSize() {
    getColumnModel().getColumn(0).setPreferredWidth(400);
    getColumnModel().getColumn(1).setPreferredWidth(65);
    getColumnModel().getColumn(2).setPreferredWidth(65);
    getColumnModel().getColumn(3).setPreferredWidth(65);
    getColumnModel().getColumn(4).setPreferredWidth(65);
  }

  @Override
  public String getToolTipText(MouseEvent pEvent) {
    String mes = null;
    int columnIndex = columnAtPoint(pEvent.getPoint());

    // Columns other than 0 return null, which shows no tool tip.
    switch (columnIndex) {
      case 0:
        AppearanceFactory.getInstance().getAppearanceTheme().createToolTip();
        mes = ((SeriesModel)getModel()).getDisplayPropertyAt(rowAtPoint(pEvent.getPoint())).getToolTip();
        break;
      default:
    }
    return mes;
  }
}
