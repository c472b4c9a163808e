package ch.spf.PS4Gui.Parametrizing.Output;

import ch.spf.PS4Gui.ExtendedTable;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableCellEditor;

/*==============================================================================
 * Table of the output (results) most of the methods is defined in ExtendedTable
 ==============================================================================*/
public class OutputTable extends ExtendedTable {
    
    //fields
    public OutputModel mOutputModel;
    
    //constructor
    public OutputTable(OutputModel pOutputModel){
        
        super(pOutputModel);
        
        mOutputModel = pOutputModel;
        
        setColumnSize();
        
    } //constructor
    
    //getter
    public OutputModel getOutputModel() {
        return mOutputModel;
    }
    
    //sets the size of the columns because of the property specified in the OutputHeader values
    private void setColumnSize() {
        
        for (int i = 0; i < OutputHeader.values().length; i++) {
            // Assumes the column model holds one column per OutputHeader, in enum order;
            // getColumn(i) throws if there are fewer.
            this.getColumnModel().getColumn(i).setPreferredWidth(OutputHeader.values()[i].getColumnSize());
        }
        
    } //setColumnSize()
    
    //overidde the implementation of the basic table
    //columns with a precision list get a combo box as cell-editor
    @Override
    public TableCellEditor getCellEditor(int pRow, int pColumn){
        
        // The editor is chosen per column from the header's precision list.
        Precision[] preciList = OutputHeader.values()[pColumn].getPrecisionList();
        
        if (preciList != null) {
            // A new combo box is built on every call, so no selection carries over between cells.
            JComboBox cBox = new JComboBox(preciList);
            // The ordinal works as a combo index only because the list is Precision.values(). The
            // cell value must be a non-null Precision.
            cBox.setSelectedIndex(((Precision) mOutputModel.getValueAt(pRow, pColumn)).ordinal());
            return new DefaultCellEditor(cBox);
        } else {
            return super.getCellEditor(pRow, pColumn);
        }
        
    } //getCellEditor(…)
    
    @Override
    public Class<?> getColumnClass(int pColumn){
        
        // The column class comes from the header: String for VALUE, Precision for PRECISION.
        return OutputHeader.values()[pColumn].getColumnClass();
        
    } //getColumnClass(…)
    
     

    
} //class OutputTable
