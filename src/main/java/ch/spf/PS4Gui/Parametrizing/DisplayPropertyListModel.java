/*
 * Table model exposing the parameters of one InputControllerEntry as a single column of names plus
 * one trailing "..." row, which DisplayPropertyListGui uses to trigger adding. Adds and removes go
 * straight to the entry and then fire a full data change so the table redraws.
 */
package ch.spf.PS4Gui.Parametrizing;

import ch.spf.PS4Gui.Parametrizing.Input.InputControllerEntry;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.DisplayProperty;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * This class is the model for a gui entry that knows about
 * an {@link InputControllerEntry}.
 *
 */
public class DisplayPropertyListModel extends AbstractTableModel{
	InputControllerEntry mInputControllerEntry;
	ControllerDisplayProperty mControllerDisplayProperty;
	
	public DisplayPropertyListModel (InputControllerEntry ice){
		mInputControllerEntry = ice;
		// The entry's main value must be a ControllerDisplayProperty, or this cast throws.
		mControllerDisplayProperty = (ControllerDisplayProperty) ice.getMainValue();
	}
	
	public int getColumnCount() {
		return 1;
	}
	
	/**
	 * Returns table column name.
	 */
	public String getColumnName(int column) {
		return Trans.v("Parameter");
	}

	/**
	 * Returns row count.
	 */
	public int getRowCount() {
		// One extra row beyond the parameters: with 2 parameters there are 3 rows, rows 0 and 1
		// showing names and row 2 showing "...".
		return mInputControllerEntry.getNumberOfParameters()+1;
	}

	/**
	 * Returns value at the specified cell.
	 */
	public Object getValueAt(int row, int column) {
		if(row<mInputControllerEntry.getNumberOfParameters()){
			return ((DisplayProperty)mInputControllerEntry.getParameter(row)).getNameForTable();
		}else{
			return "...";
		}
	}
	
	public ControllerDisplayProperty getControllerDisplayProperty(){
		return mControllerDisplayProperty;
	}

	/**
	 * Row and column are ignored: any value set here is appended as a new parameter through add.
	 */
	public void setValueAt(Object arg0, int row, int column) {
		add((DisplayProperty)arg0);
	}
	
	public void add(DisplayProperty arg){
		mInputControllerEntry.addParameter(arg);
		fireTableDataChanged();
	}
	
	public void remove(int row)
	{
		// The entry decides whether the row may be removed; when it refuses, an information dialog
		// is shown and the table is left unchanged.
		if (mInputControllerEntry.removeParameter(row))
			fireTableDataChanged();
		else
			JOptionPane.showMessageDialog(null, "Ein Element muss mindestens gewählt sein", "Bedienungshinweis", JOptionPane.INFORMATION_MESSAGE);
	}

	public DisplayProperty getDisplayProperty(int row) {
		return (DisplayProperty) mInputControllerEntry.getParameter(row);
	}
	
}
