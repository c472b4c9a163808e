/*
 * Presents a borehole's earth layers as an editable table and reads the layer list anew from the
 * borehole's SIA384 data adapter on every call, so it follows that shared list. Each row is one
 * EarthLayerAdapter. Column 0 is a generated 1-based row number, and columns 1 to 4 are the
 * adapter's own property objects, so setValueAt writes straight into the adapter. Adding and
 * deleting rows change the shared list directly, and updateEarthLayerAt refreshes a row's database
 * values after its rock type changes.
 */
package ch.spf.PS4Gui.Wizard2.SIA384GUIElements;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.ListTable.EditableListTableModel;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardBorehole;
import ch.spf.PS4Project.Property.TableProperty;

import java.util.List;

public class EarthLayersTableModel extends EditableListTableModel {

    WizardBorehole mWizardBorehole;

    private static String[] sNames = new String[]{
            "",
            "W2_SIA384_earthlayer_stonetype",
            "W2_SIA384_earthlayer_thickness",
            "W2_SIA384_earthlayer_heatconductivity",
            "W2_SIA384_earthlayer_heatcapacity",
    };

    /**
     * Column 0 is the narrow row-number column.
     */
    private static int[] sWidths = new int[]{20,160, 100, 125, 125};

    /**
     * Only the thickness column can be edited in the table.
     */
    private static boolean[] sEditable = new boolean[]{
            false,
            false,
            true,
            false,
            false
    };

    /**
     * create a new earth layers table model
     *
     * @param boreholeData  the connector on the data in the table
     */
    public EarthLayersTableModel(WizardBorehole boreholeData) {
        mWizardBorehole = boreholeData;
    }

    @Override
    public String getColumnName(int columnIndex) {
        String unit ="";
        // The unit comes from the first row's property, so with no rows the headers show no unit.
        TableProperty prop = getRowCount() > 0 ? getPropertyAt(0, columnIndex) : null;
        if(prop != null) {
            unit = prop.getDisplayUnit();
            if (!"".equals(unit)) {
                unit = " [" + unit + "]";
            }
        }
        return Trans.v(sNames[columnIndex]) + unit;
    }

    @Override
    public String getToolTip(int columnIndex) {
        return Trans.v("W2_tooltip_earthlayerstable");
    }


    public TableProperty getPropertyAt(int rowIndex, int columnIndex) {

        EarthLayerAdapter earthLayer = getEarthLayersList().get(rowIndex);

        switch( columnIndex ) {
            case(0) :
                // The row number is rebuilt on each call, so row index 0 shows 1.
                return new TableProperty("", "", 0, "", String.valueOf(rowIndex +1),  0f,1000f, "", 0, 0);
            case(1) :
                return earthLayer.getLayerOfEarth();
            case(2) :
                return earthLayer.getThickness();
            case(3) :
                return earthLayer.getHeatConductivity();
            case(4) :
                return earthLayer.getHeatCapacity();
        }
        return null;

    }

    @Override
    public void deleteRow(int rowIndex) {
        // Later rows move up, so their displayed numbers drop by one.
        getEarthLayersList().remove(rowIndex);
        fireTableDataChanged();
    }

    @Override
    public void addRow() {
        // New rows start with catalog key 24 and a thickness of 400 m. Conductivity and capacity
        // are read from the database for that key.
        EarthLayerAdapter earthLayerProps = new EarthLayerAdapter(24L, 400);
        getEarthLayersList().add(earthLayerProps);
        fireTableDataChanged();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        if (getEarthLayersList() == null){
            return "";
        }else{
            return getPropertyAt(rowIndex, columnIndex).getTranslatedValue();
        }
    }

    public int getColumnCount() {
        return sNames.length;
    }

    public int getRowCount() {
        if( getEarthLayersList() == null ){
            return 0;
        }else{
            return getEarthLayersList().size();
        }
    }

    @Override
    public boolean isCellReadable(int rowIndex, int columnIndex) {
        return true;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return sEditable[columnIndex];
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        // For columns 1 to 4 this writes into the adapter's stored property, so the change stays
        // in the layer list. The whole table is then refreshed.
        getPropertyAt(rowIndex, columnIndex).setTranslatedValue((String) value);
        fireTableDataChanged();
    }

    /**
     * get the earth layers list
     *
     * @return earth layers list
     */
    private List<EarthLayerAdapter> getEarthLayersList() {
        // The list is fetched through the borehole on each call and never cached, so a list
        // replaced in the adapter is picked up at once.
        return mWizardBorehole.getSIA384DataAdapter().getEarthLayersList();
    }

    @Override
    protected int getColumnWidth(int columnIndex) {
        return (columnIndex >= 0 && sWidths.length > columnIndex)
            ? sWidths[columnIndex] : 20;
    }

    @Override
    public String getGeneralToolTip() {
        return Trans.v("W2_tooltip_earthlayerstable");
    }

    public void updateEarthLayerAt(int rowIndex) {
        EarthLayerAdapter earthLayerProps = getEarthLayersList().get(rowIndex);
        // Re-reads conductivity and capacity for the row's current rock type. No table event is
        // fired here.
        earthLayerProps.reloadFromDB();
    }
}
