/*
 * Table model with one row per DisplayProperty and five columns: name, display unit, and icons for
 * axis side, colour and line style. getValueAt builds new icons from each property's
 * GraphicGuiSpecification on every call. When the user picks an icon in one of the last three
 * columns, setValueAt reads the choice back from that icon and writes it into the specification.
 * The list passed in is kept as is, so the row count follows that list.
 */
package ch.spf.PS4Gui.GraphicGui;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Property.DisplayProperty;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class SeriesModel extends AbstractTableModel {

  private ArrayList<DisplayProperty> mDisplayPropertyList;

  public SeriesModel(ArrayList<DisplayProperty> pDisplayPropertyList) {
    super();
    mDisplayPropertyList = pDisplayPropertyList;
  }

  @Override
  public int getRowCount() {
    return mDisplayPropertyList.size();
  }

  @Override
  public int getColumnCount() {
    return 5;
  }

  @Override
  public boolean isCellEditable(int pRowIndex, int pColumnIndex) {
    // Name and unit are read-only; only the icon columns 2 to 4 can be edited.
    return pColumnIndex > 1;
  }

  @Override
  public Object getValueAt(int pRowIndex, int pColumnIndex) {
    Object object = null;
    DisplayProperty displayProperty = mDisplayPropertyList.get(pRowIndex);
    switch (pColumnIndex) {
      case 0:
        object = displayProperty.getNameForTable();
        break;
      case 1:
        object = displayProperty.getFloatProperty().getDisplayUnit();
        break;
      case 2:
        object = new AxisIcon(displayProperty.getGraphicGuiSpecification().getGuiLeftAxis(), 30, 12);
        break;
      case 3:
        object = new ColorIcon(displayProperty.getGraphicGuiSpecification().getGuiColor(), 30, 12);
        break;
      case 4:
        object = new LineIcon(displayProperty.getGraphicGuiSpecification().getGuiLine(), 50, 12);
        break;
      default:
        object = "";
    }
    return object;
  }

  @Override
  public void setValueAt(Object pValue, int pRowIndex, int pColumnIndex) {
    DisplayProperty displayProperty = mDisplayPropertyList.get(pRowIndex);
    switch (pColumnIndex) {
      case 2:
        displayProperty.getGraphicGuiSpecification().setGuiLeftAxis(((AxisIcon)pValue).getAxisLeft());
        break;
      case 3:
        displayProperty.getGraphicGuiSpecification().setGuiColorIndex(((ColorIcon)pValue).getColor());
        break;
      case 4:
        displayProperty.getGraphicGuiSpecification().setGuiLine(((LineIcon)pValue).getLine());
        break;
      default:
    }
    // Fires a whole-table change, so every row is redrawn, not just the edited cell.
    fireTableDataChanged();
  }

  @Override
  public String getColumnName(int pColumnIndex) {
    String string = "";
    switch (pColumnIndex) {
      case 0:
        string = Trans.v("Name");
        break;
      case 1:
        string = Trans.v("Einheit");
        break;
      case 2:
        string = Trans.v("Achse");
        break;
      case 3:
        string = Trans.v("Farbe");
        break;
      case 4:
        string = Trans.v("Linie");
        break;
      default:
        string = "";
    }
    return string;
  }

  public DisplayProperty getDisplayPropertyAt(int pIndex) {
    return mDisplayPropertyList.get(pIndex);
  }
}
