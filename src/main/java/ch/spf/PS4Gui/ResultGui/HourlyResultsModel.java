/*
 * Feeds the hourly results table with a fixed 8761 rows: column 0 holds the hour number, and each
 * later column holds one display property's value for that hour. Property columns follow the
 * variant's general hourly properties, then its controller properties, in list order.
 */
package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Variant;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

//TABLE-MODEL
public class HourlyResultsModel extends AbstractTableModel {

    private ArrayList<DisplayProperty> mHourlyPropertyList = null;

    public HourlyResultsModel(Variant pVariant) {
        // The order of this combined list sets the column order, and it is the list the dialog
        // searches to find a column to scroll to.
        mHourlyPropertyList = new ArrayList<DisplayProperty>(pVariant.generateDisplayPropertyList(null, null, null, null, true));
        mHourlyPropertyList.addAll(new ArrayList(pVariant.generateDisplayPropertyListForController(null, null, null, null, true)));
    }

    public ArrayList<DisplayProperty> getHourlyPropertyList() {
        return mHourlyPropertyList;
    }

    public int getRowCount() {
        // 365 × 24 + 1 = 8761 rows, numbered 0 to 8760.
        return 365 * 24 + 1;
    }

    public int getColumnCount() {
        return mHourlyPropertyList.size() + 1;
    }

    public Object getValueAt(int pRow, int pColumn) {
        if (pColumn == 0) {
            return "" + pRow;
        }
        // Model column k reads property k − 1 at this row; for example, column 1 is the first
        // property in the list.
        return mHourlyPropertyList.get(pColumn - 1).getTranslatedValue(pRow);
    }

    public String getColumnName(int pCol) {
        if (pCol == 0) {
            return Trans.v("Stunde");
        } else {
            DisplayProperty tDP = mHourlyPropertyList.get(pCol - 1);
            // Uses the short name if it is non-empty and the table name otherwise, then appends
            // the property's dressed display unit.
            return ((tDP.getShortName().length() > 0) ? tDP.getShortName() : tDP.getNameForTable()) + tDP.getFloatProperty().getDressedDisplayUnit();
        }
    }
}
