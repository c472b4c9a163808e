/*
 * A table cell editor that offers itself, a bare text field, as the editing component for every
 * cell, whatever value or row is passed. It registers no listeners, and its editor value is always
 * null.
 */
package ch.spf.PS4Gui.Parametrizing.Time;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;

public class TimeEditor extends JTextField implements TableCellEditor{

    @Override
    public Component getTableCellEditorComponent(JTable pTable, Object pValue, boolean pIsSelected, int pRow, int pColumn) {
        
        return this;
        
    }

    @Override
    public void addCellEditorListener(CellEditorListener l) { }

    @Override
    public void cancelCellEditing() { }

    @Override
    public Object getCellEditorValue() {
        return null;
    }

    @Override
    public boolean isCellEditable(EventObject anEvent) { return true; }

    @Override
    public void removeCellEditorListener(CellEditorListener l) { }

    /**
     * Returning false tells the table not to change the selection when editing starts on a cell.
     */
    @Override
    public boolean shouldSelectCell(EventObject anEvent) { return false; }

    /**
     * Under the TableCellEditor contract, false tells the table that editing could not be stopped.
     */
    @Override
    public boolean stopCellEditing() { return false; }
    
    
    
    
    
} //class TimeEditor
