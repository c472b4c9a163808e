/*
 * Supplies a table with one row per hour from 0 to 8760 and one column per hourly display
 * property, plus a leading hour-number column. Cell texts and headers come from the
 * DisplayProperty objects, read by the hour index or the column index.
 */
package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Variant;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * TableModel für die Stundenwert-Resultate.
 *
 */

public class HourlyResultsModel extends AbstractTableModel
  {
  private ArrayList<DisplayProperty> mHourlyPropertyList;  // Liste mit allen Hourly Properties

  public HourlyResultsModel(Variant variant)
    {
    // The list is copied into a new ArrayList; its order sets the column order and the indices
    // used by HourlyResultsGui when it scrolls.
    mHourlyPropertyList = new ArrayList<DisplayProperty>(variant.generateDisplayPropertyList(null,null,null,null,true));
    }

    public ArrayList<DisplayProperty> getHourlyPropertyList() { return mHourlyPropertyList; }

    public int getRowCount() { return 8761; }                 // Stunden 0 bis 8760
    /**
     * The extra column is the hour number; a column c greater than 0 maps to list index c-1.
     */
    public int getColumnCount() { return mHourlyPropertyList.size()+1; }

    public Object getValueAt(int rowIdx, int columnIdx)
      {
      if (columnIdx==0)
        {
        return rowIdx+""; // Stundennummer
        }
      else
        {
        DisplayProperty prop = (DisplayProperty)mHourlyPropertyList.get(columnIdx-1);
        String result = prop.getTranslatedValue(rowIdx);
        return result;
        }
      }

    public String getColumnName(int columnIdx)
      {
      if (columnIdx==0)
        {
        return Trans.v("Stunde");
        }
      else
        {
        DisplayProperty prop = (DisplayProperty)mHourlyPropertyList.get(columnIdx-1);
        // The header uses the short name when it is not empty, otherwise the table name, followed
        // by the dressed display unit.
        return (prop.getShortName().length()>0?prop.getShortName():prop.getNameForTable())
                +prop.getFloatProperty().getDressedDisplayUnit();
        }
      }
  }
