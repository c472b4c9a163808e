/*
 * Table model for editing the plant's cable list. Each row is one Cable from the wizard's list,
 * and each column maps by index to a property name in sNames. Column 0 shows the 1-based row
 * number. Column 6 shows a computed instance count unless the quantity is manual, and column 7
 * always shows a computed total length. Both computations use the first string count, the first
 * inverter count and that inverter's phase count, which is cached per inverter id. Edits and row
 * changes go straight to the shared list and fire a full data change.
 */
package ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.CablesTable;

import ch.spf.PS4Component.Cable;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.ListTable.EditableListTableModel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.WizardDisplayProperty;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardPhotovoltaic;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.database.HSQLDatabaseConnector;

import java.util.List;

/**
 * Model for the Photovoltaic Cables.
 */
public class PhotovoltaicCablesModel extends EditableListTableModel {
    WizardPhotovoltaic mWizardPhotovoltaic;
    /**
     * Cache key and value for getNumberOfPhases; a null id means nothing is cached yet.
     */
    private Long mInverterId;
    private int mNumberOfPhases;
    /**
     * sNames and sWidths are parallel by column index and must keep the same length, because
     * getColumnCount uses sNames.length while getColumnWidth indexes sWidths directly.
     */
    private static String[] sNames = {"W2_PvCables_Col_SectionNumber", "Cable", "CurrentDetermination", "MultipleOfStringCurrent", "Length", "QuantityDetermination", "NumberOfInstances", "TotalLength"};
    private static int[] sWidths = new int[]{75, 175, 125, 75, 75, 125, 75, 75};
    /**
     * Shared converter for column 7: each total length is set in the base unit and read back in
     * the display unit, and its unit also labels the column 4 header.
     */
    private WizardDisplayProperty mTotalLengthProperty = new WizardDisplayProperty("TotalLength", "m", 0, 0);

    // -----------------
    // Constructor
    // -----------------
    public PhotovoltaicCablesModel(WizardPhotovoltaic wizardPhotovoltaic) {
        this.mWizardPhotovoltaic = wizardPhotovoltaic;
    }

    @Override
    protected int getColumnWidth(int column) {
        return sWidths[column];
    }

    @Override
    public String getColumnName(int column) {
        // Only the length column gets " [unit]" appended, taken from the total length property's
        // display unit.
        if (column == 4)
            return Trans.v(sNames[column]) + " [" + mTotalLengthProperty.getDisplayUnit() + "]";
        else
            return Trans.v(sNames[column]);
    }

    @Override
    public String getToolTip(int column) {
        // Column 4 uses a fixed tooltip key; all other columns use "tt_" plus their name key.
        if (column == 4)
            return Trans.v("tt_Cable.Length");
        else
            return Trans.v("tt_" + sNames[column]);
    }

    @Override
    public TableProperty getPropertyAt(int row, int column) {
        // getValueAt answers column 0 itself, and columns 6 and 7 when they are computed, before
        // falling back to this lookup.
        return getCableList().get(row).getTableProperty(sNames[column]);
    }

    @Override
    public void deleteRow(int row) {
        // Removes the cable from the wizard's own list, so anything else holding that list sees
        // the deletion; the full-data event makes the table redraw and recount its rows.
        getCableList().remove(row);
        fireTableDataChanged();
    }

    @Override
    public void addRow() {
        Cable cable = new Cable(1L);
        // Appended at the end, so the new row's number in column 0 equals the new list size.
        getCableList().add(cable);
        fireTableDataChanged();
    }

    /**
     * Return the value for all columns.
     */
    @Override
    public Object getValueAt(int row, int column) {
        // A null list gives empty cells here and zero rows in getRowCount, instead of an
        // exception.
        if (getCableList() == null) return "";
        // Column 0 shows the 1-based position; for example, row 0 shows 1.
        if (column == 0) return new Integer(row + 1);
            // if the quantity of cable is in "automatic determination mode", calculate and show the cable instances
        else if (column == 6 && getCableList().get(row).getInt("QuantityDetermination") != 1) {
            // In automatic mode (any QuantityDetermination other than 1), the count comes from the
            // first string count, the first inverter count, a fixed 1.0 argument and the phase
            // count. The float is truncated to an int, so 3.7 shows as 3.
            float cableInstances = getCableList().get(row).getCount(
                    mWizardPhotovoltaic.getNumberOfStrings()[0][0].getFloatBaseUnit(),
                    mWizardPhotovoltaic.getNumberOfInverters()[0].getFloatBaseUnit(),
                    1.0F, getNumberOfPhases());
            return new Float(cableInstances).intValue();
        } else if (column == 7) {
            // The total length is always computed, never stored, from the same inputs as the
            // instance count.
            float totalLength = getCableList().get(row).getTotalLength(
                    mWizardPhotovoltaic.getNumberOfStrings()[0][0].getFloatBaseUnit(),
                    mWizardPhotovoltaic.getNumberOfInverters()[0].getFloatBaseUnit(),
                    1.0F, getNumberOfPhases());
            // Converts from the base unit to the display unit through the shared property, which
            // keeps the value of the last row rendered.
            mTotalLengthProperty.setFloatBaseUnit(totalLength);
            return mTotalLengthProperty.getFloatDispUnit();
        } else
            return getPropertyAt(row, column).getTranslatedValue();
    }

    @Override
    public int getColumnCount() {
        return sNames.length;
    }

    @Override
    public int getRowCount() {
        if (getCableList() == null) return 0;
        return getCableList().size();
    }

    /**
     * The string current multiple is only readable when the current is determined manually.
     */
    @Override
    public boolean isCellReadable(int row, int column) {
        if (column == 3) {
            // Column 3 applies only when CurrentDetermination is 1; in any other mode it is
            // unreadable and therefore not editable.
            return getCableList().get(row).getInt("CurrentDetermination") == 1;
        } else
            return true;
    }

    /**
     * Checks if the column is readable and if the corresponding tableProperty is editable
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        // Columns 0 and 7 are computed and never editable. Column 6 is editable exactly when the
        // quantity is manual (1), without consulting the property's own editable flag.
        if (column == 0) return false;
        else if (column == 6) {
            return getCableList().get(row).getInt("QuantityDetermination") == 1;
        } else if (column == 7) {
            return false;
        }

        TableProperty tableProperty = getCableList().get(row).getTableProperty(sNames[column]);
        // Remaining columns need both readability and the property's own editable flag.
        return isCellReadable(row, column) && tableProperty.isEditable();

    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // The editor must supply a String; any other type fails the cast with a
        // ClassCastException.
        getPropertyAt(row, column).setTranslatedValue((String) value);
        // A full data change also redraws the computed columns 6 and 7, not just the edited cell.
        fireTableDataChanged();
    }

    private List<Cable> getCableList() {
        // Fetched on every call, so the model always reflects the list the wizard currently holds.
        return mWizardPhotovoltaic.getCableList();
    }


    private int getNumberOfPhases() {
        // Reloads only when nothing is cached or the first inverter's id differs from the cached
        // one, which avoids a database read for every computed cell.
        if (mInverterId == null || mInverterId.longValue() != mWizardPhotovoltaic.getInverter()[0].getLong()) {
            mInverterId = mWizardPhotovoltaic.getInverter()[0].getLong();
            mNumberOfPhases = HSQLDatabaseConnector.getInstance().readInt("Inverter.NumberOfPhases", mInverterId);
        }
        return mNumberOfPhases;
    }

    /**
     * Returns true if the column should include a CatalogIcon.
     * This is every column, except column 0 and column 7
     * @param column column index
     * @return true or false
     */
    @Override
    public boolean showCatalogOrDorpdownIcon(int column) {
        return column != 0 && column != 7;
    }

    @Override
    public boolean isIndexColumn(int column) {
        return column == 0;
    }

    @Override
    public String getGeneralToolTip() {
        return Trans.v("W2_PV_LayoutGui_Description");
    }
}
