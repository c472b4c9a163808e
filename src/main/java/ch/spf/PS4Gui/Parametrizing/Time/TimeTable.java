/*
 * Shows a TimeModel in an ExtendedTable and sets each column's preferred width from the TimeHeader
 * constants, 500 for the period and 125 for each date.
 */
package ch.spf.PS4Gui.Parametrizing.Time;

import ch.spf.PS4Gui.ExtendedTable;

import javax.swing.table.TableCellEditor;

/*==============================================================================
 * Table, in which the time periods are defined
 ==============================================================================*/
public class TimeTable extends ExtendedTable {

    public TimeModel   mTimeModel;
    
    //constructor
    public TimeTable(TimeModel pTimeModel){
        
        super(pTimeModel);
        
        mTimeModel = pTimeModel;
        // This runs after super has set the model, and it indexes columns in TimeHeader order, so
        // the table must hold one column per TimeHeader constant.
        setColumnSize();
        
    } //constructor
    
    public TimeModel getTimeModel() {
        return mTimeModel;
    }
    
    private void setColumnSize(){
        
        for (int i = 0; i < TimeHeader.values().length; i++) {
            this.getColumnModel().getColumn(i).setPreferredWidth(TimeHeader.values()[i].getColumnSize());
        }
        
    }

    @Override
    public TableCellEditor getCellEditor(int pRow, int pColumn){
        
        // Unlike OutputTable, no combo box is built here; every cell uses the editor that
        // ExtendedTable chooses.
        return super.getCellEditor(pRow, pColumn);
        
    } //getCellEditor(…)
    
    @Override
    public Class<?> getColumnClass(int pColumn){
        
        // The column class comes from ExtendedTable, since TimeHeader declares none.
        return super.getColumnClass(pColumn);
        
    } //getColumnClass(…)
    
    
    
    
}
