/*
 * Swing table model that shows the photovoltaic wizard's cable list, with one row per Cable and
 * one column per entry in sNames. Most cells read and write the cable's TableProperty named by the
 * column, as translated text. Column 0 is a 1-based row number. Columns 6 and 7 can be computed
 * from the first inverter's string count, the inverter count and the phase count. The phase count
 * is read from the database and cached per inverter id. Every edit calls fireTableDataChanged so
 * the whole table refreshes.
 */
package ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.CablesTable;

import ch.spf.PS4Component.Cable;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.WizardDisplayProperty;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardPhotovoltaic;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.database.HSQLDatabaseConnector;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class PhotovoltaicCablesModel extends AbstractTableModel {

    /**
     * Entries serve as translation keys and as the property names looked up on each Cable, and
     * their order fixes the indices used below: 3 multiple of string current, 4 length, 6 number
     * of instances, 7 total length.
     */
    private static String[] sNames = {"W2_PvCables_Col_SectionNumber", "Cable", "CurrentDetermination", "MultipleOfStringCurrent", "Length", "QuantityDetermination", "NumberOfInstances", "TotalLength"};
    WizardPhotovoltaic mWizardPhotovoltaic;

    /**
     * Cache for getNumberOfPhases; both stay unset until the first call.
     */
    private Long mInverterId;
    private int mNumberOfPhases;
    /**
     * Used only to convert units: column 7 stores the computed length in base unit and reads it
     * back in display unit, and column 4's header borrows its unit label.
     */
    private WizardDisplayProperty mTotalLengthProperty = new WizardDisplayProperty( "TotalLength", "m", 0,0);

    public PhotovoltaicCablesModel(WizardPhotovoltaic wizardPhotovoltaic) {
        super();
        mWizardPhotovoltaic = wizardPhotovoltaic;
    }

    public String getColumnName(int C) {
        // Length and total length share the unit label of mTotalLengthProperty.
        if (C == 4) {
            return Trans.v( sNames[C]) + " [" + mTotalLengthProperty.getDisplayUnit() + "]";
        } else {
            return Trans.v( sNames[C]);
        }
    }

    /**
     * The tooltip key is the column name with the prefix tt_.
     */
    public String getToolTip( int C){
        return Trans.v( "tt_" + sNames[C]);
    }

    public TableProperty getPropertyAt(int R, int C) {
            return getCableList().get(R).getTableProperty(sNames[C]);
    }

    public void deleteRow(int selectedRow) {
        getCableList().remove(selectedRow);
        fireTableDataChanged();
    }

    public void addRow() {
        // put new Cable
        Cable cable = new Cable(1L);
        getCableList().add(cable);
        fireTableDataChanged();
    }

    public Object getValueAt(int R, int C) {

        // Blank cell for a null list; getRowCount reports 0 rows in that case.
        if (getCableList() == null)
            return "";

        // Computed from the row index, so row 0 shows 1.
        if (C == 0)
            return new Integer( R+1);
        if (C == 6){
            // If QuantityDetermination is not 1, the count comes from getCount with the first
            // string count, the first inverter count, 1 and the phase count, and is truncated (5.9
            // gives 5). If it is 1, control falls through to the stored property value.
            if (getCableList().get( R).getInt( "QuantityDetermination") != 1 ){
                float numberOfInstances =  getCableList().get(R).getCount(mWizardPhotovoltaic.getNumberOfStrings()[0][0].getFloatBaseUnit(), mWizardPhotovoltaic.getNumberOfInverters()[0].getFloatBaseUnit(), 1, getNumberOfPhases());
                return new Float( numberOfInstances).intValue();
            }
        }
        if (C == 7){
            // Always computed, with the same arguments as column 6. Setting the base value on
            // mTotalLengthProperty and reading the display value converts units.
            float totalLength =  getCableList().get(R).getTotalLength(mWizardPhotovoltaic.getNumberOfStrings()[0][0].getFloatBaseUnit(), mWizardPhotovoltaic.getNumberOfInverters()[0].getFloatBaseUnit(), 1, getNumberOfPhases());
            mTotalLengthProperty.setFloatBaseUnit( totalLength);
            return mTotalLengthProperty.getFloatDispUnit();
        }
        return getPropertyAt(R, C).getTranslatedValue();
    }

    public int getColumnCount() {
        return sNames.length;
    }

    public int getRowCount() {
        if (getCableList() == null)
            return 0;

        return getCableList().size();
    }

    public boolean isCellReadable(int R, int C){
        // Column 3 counts as readable only when CurrentDetermination is 1; every other column is
        // readable.
        if (C == 3){
            return (getCableList().get(R).getInt( "CurrentDetermination") == 1);
        }
        return true;
    }

    public boolean isCellEditable(int R, int C) {
        // Row numbers are never editable.
        if (C==0)
            return false;

        // Column 6 is editable exactly when getValueAt shows the stored value rather than a
        // computed one.
        if (C==6){
            return (getCableList().get(R).getInt( "QuantityDetermination") == 1);
        }

        if (C == 7){
            return false;
        }

        // Remaining columns need to be readable and need the property itself to allow edits.
        TableProperty prop = getCableList().get(R).getTableProperty(sNames[C]);
        return isCellReadable(R,C) && prop.isEditable();
    }

    public void setValueAt(Object obj, int R, int C) {
        // Expects the editor to pass a String; any other type fails the cast.
        getPropertyAt(R, C).setTranslatedValue((String) obj);
        fireTableDataChanged();
    }

    /**
     * Fetched on every call, so the table always follows whatever list the wizard returns now.
     */
    private List<Cable> getCableList(){
        return mWizardPhotovoltaic.getCableList();
    }

    private int getNumberOfPhases(){
        // Reloads Inverter.NumberOfPhases only when the first inverter's id changes. mInverterId
        // is unboxed for the != check, so ids are compared by value.
        if (mInverterId == null || mInverterId != mWizardPhotovoltaic.getInverter()[0].getLong() ) {
            mInverterId = mWizardPhotovoltaic.getInverter()[0].getLong();
            mNumberOfPhases = HSQLDatabaseConnector.getInstance().readInt("Inverter.NumberOfPhases", mInverterId);
        }
        return mNumberOfPhases;
    }
}
