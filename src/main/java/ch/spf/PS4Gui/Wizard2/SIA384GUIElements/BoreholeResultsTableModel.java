/*
 * Shows computed borehole arrangements and the length per probe as a read-only two-column table.
 * The constructor and updateResults copy the adapter's result map into a list sorted by probe
 * count, and rows are read from that list. The row count and the null check are read live from the
 * adapter, so updateResults has to run after the adapter's results change for the two to match.
 * Rows can't be added or deleted.
 */
package ch.spf.PS4Gui.Wizard2.SIA384GUIElements;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.ListTable.EditableListTableModel;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.SIA384DataAdapter;
import ch.spf.PS4Project.Property.TableProperty;

import com.telralix.commons.estimator.borehole.BoreholeArrangement;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class BoreholeResultsTableModel extends EditableListTableModel {

    SIA384DataAdapter mSIA384data;

    /**
     * Snapshot of the result entries ordered by probe count, rebuilt by initSortedResults. It is
     * empty when the results are null or empty.
     */
    ArrayList<Map.Entry<BoreholeArrangement, Integer>> mResultsSorted;

    /**
     * Supplies only the header name keys and report units; column 1's "m" turns its header into
     * the translated name followed by " [m]".
     */
    private static TableProperty[] sNames = new TableProperty[]{
            new TableProperty("", "W2_borehole_result_arrangement", 1, "",  "0", 0f, 0f, "", 0, 0),
            new TableProperty("", "W2_borehole_result_length_per_probe", 1, "",  "0", 0f, 0f, "m", 0, 0)
    };

    private static int[] sWidths = new int[]{340, 190};

    private static boolean[] sEditable = new boolean[]{false, false};

    public BoreholeResultsTableModel(SIA384DataAdapter data) {
        super();
        mSIA384data = data;
        initSortedResults();
    }

    private void initSortedResults() {
        Map<BoreholeArrangement, Integer> mResults = mSIA384data.getResults();

        // A new list replaces the old one each time, so nothing from the previous snapshot
        // survives.
        mResultsSorted = new ArrayList<>();
        if (mResults != null && mResults.size() > 0) {
            mResultsSorted.addAll(mResults.entrySet());

            // Collections.sort is stable, so arrangements with equal probe counts keep the map's
            // iteration order; for example, entries with 4, 2 and 6 probes become rows 2, 4 and 6.
            Collections.sort(mResultsSorted, new Comparator<Map.Entry<BoreholeArrangement, Integer>>() {
                @Override
                public int compare(Map.Entry<BoreholeArrangement, Integer> o1, Map.Entry<BoreholeArrangement, Integer> o2) {
                    if (o1.getKey().getNumberOfProbes() < o2.getKey().getNumberOfProbes()) {
                        return -1;
                    } else if (o1.getKey().getNumberOfProbes() > o2.getKey().getNumberOfProbes()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    public void updateResults() {
        initSortedResults();
        // Notifies listeners so the whole table is redrawn in the new order.
        fireTableDataChanged();
    }

    @Override
    public String getColumnName(int columnIndex) {
        String unit = sNames[columnIndex].getReportUnit();
        // An empty unit adds no brackets, so column 0 shows only its translated name.
        if (unit.length() > 0) {
            unit = " [" + unit + "]";
        }

        return Trans.v(sNames[columnIndex].getName()) + unit;

    }

    @Override
    public String getToolTip(int columnIndex) {
        return Trans.v("W2_tooltip_boreholearrangementresulttable");
    }


    public TableProperty getPropertyAt(int rowIndex, int columnIndex) {
        switch( columnIndex ) {
            case(0) :
                // Each call builds a new property from the sorted entry. Column 0 carries the
                // key's name() and column 1 the integer length in m; any other column yields null.
                return new TableProperty("", "", 2, "", getResultEntryAt(rowIndex).getKey().name(),  0f, 0f, "", 0, 0);
            case(1) :
                return new TableProperty("", "", 0, "", String.valueOf(getResultEntryAt(rowIndex).getValue()),  0f, 0f, "m", 0, 0);

        }
        return null;
    }

    public Map.Entry<BoreholeArrangement, Integer> getResultEntryAt(int rowIndex) {
        return mResultsSorted.get(rowIndex);
    }

    @Override
    public void deleteRow(int rowIndex) {
        throw new UnsupportedOperationException("dynamically deleting row not supported");
    }

    @Override
    public void addRow() {
        throw new UnsupportedOperationException("dynamically adding row not supported");
    }

    public Object getValueAt(int rowIndex, int columnIndex) {

        // In demo mode the length column shows "Demo" before the results are even looked at.
        if( PS4Gui.isDemoMode()  && columnIndex == 1 ){
            return "Demo";
        }

        // Null results give an empty cell; otherwise the text comes from the property built for
        // this cell.
        if (mSIA384data.getResults() == null){
            return "";
        }else{
            return getPropertyAt(rowIndex, columnIndex).getTranslatedValue();
        }
    }

    public int getColumnCount() {
        return sNames.length;
    }

    public int getRowCount() {
        if( mSIA384data.getResults() == null ){
            return 0;
        }else{
            return mSIA384data.getResults().size();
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
        getPropertyAt(rowIndex, columnIndex).setTranslatedValue((String) value);
        fireTableDataChanged();
    }

    @Override
    protected int getColumnWidth(int columnIndex) {
        // Any column index outside the width array falls back to a width of 20.
        return (columnIndex >= 0 && sWidths.length > columnIndex)
                ? sWidths[columnIndex] : 20;
    }

    public String getGeneralToolTip() {
        return Trans.v("W2_tooltip_boreholearrangementresulttable");
    }

    public Color getNotEditableTextColor() {
        return Color.BLACK;
    }
}
