/*
 * Abstract table model that supplies the per-cell TableProperty objects, tooltips, column widths,
 * readability and row adding or deleting that EditableListTable relies on. By default it shows
 * icons in every column, has no index columns and uses gray for text that cannot be edited;
 * subclasses override these defaults. A catalog selection is written into the property, and the
 * table is refreshed only when the property reports a change.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents.ListTable;

import ch.spf.PS4Project.Property.TableProperty;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

public abstract class EditableListTableModel extends AbstractTableModel
{
  // ===============================================================
  // Abstract Methoden
  // ===============================================================
  public abstract String getToolTip (int columnIndex);
  
  public abstract TableProperty getPropertyAt(int row, int column);
  
  public abstract void deleteRow(int row);
  
  public abstract void addRow();
  
  public abstract boolean isCellReadable(int row, int column);
  
  protected abstract int getColumnWidth(int column);


  // ===============================================================
  // Methoden
  // ===============================================================
  public boolean showCatalogOrDorpdownIcon(int column) {
	   // Returning true lets the renderer decide icons by property type for every column.
	   return true;	  
  }
  
  public boolean isIndexColumn(int column) {
	   // With false, no column is treated as an index column, so every cell gets a property-based
	   // editor and coloring.
	   return false;	  
  }
  
  public abstract String getGeneralToolTip();

  /** saves a value from a catalog selection */
  public void saveCatalogPropertyChange(TableProperty tableProperty, long oldId, long newId) {
    // setLong reports whether the value changed; a full data-changed event is fired only in that
    // case, so choosing the same id again causes no refresh.
    boolean tableChanged = tableProperty.setLong(newId);
    if (tableChanged) {
      fireTableDataChanged();
    }
  }
  
  /** can be overridden to return the foreground color for not editable elements in the table */
  public Color getNotEditableTextColor () {
    return Color.GRAY;
  }

}
