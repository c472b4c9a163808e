/*
 * Read-only three-column table model over a caller-supplied list of ControllerDisplayProperty
 * entries, with one row per entry; getValueAt hands each cell to the entry's getRowAt together
 * with the show-option flag, and the column headers pass through Trans.v.
 */
package ch.spf.PS4Gui.ElementGui;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.DisplayProperty;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public class ControllerModel extends AbstractTableModel
{

	/**
	 * Kept as passed to the constructor, so the row count follows whatever the list holds when the
	 * table asks.
	 */
	private ArrayList							mControllerDisplayList;

	/**
	 * Only reported by getIsEditable; isCellEditable ignores it and always returns false.
	 */
	private boolean								mIsEditable;
	private boolean								mShowOption;

	public ControllerModel(ArrayList displays, boolean isEditable, boolean showOption)
	{
		mControllerDisplayList = displays;
		mIsEditable = isEditable;
		mShowOption = showOption;
	}

	public ArrayList getControllerDisplayList()
	{
		return mControllerDisplayList;
	}

	public int getRowCount()
	{
		return mControllerDisplayList.size();
	}

	public int getColumnCount()
	{
		return 3;
	}

	public String getColumnName(int columnIndex)
	{
		return Trans.v(columnIndex == 0 ? "Name" : (columnIndex == 1 ? "Wert" : (columnIndex == 2 ? "Einheit" : "")));
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return ((ControllerDisplayProperty) mControllerDisplayList.get(rowIndex)).getRowAt(columnIndex, mShowOption);
	}

	public void setValueAt(Object value, int rowIndex, int columnIndex)
	{
		((ControllerDisplayProperty) mControllerDisplayList.get(rowIndex)).setDisplayProperty((DisplayProperty) value);

		// Only columns 1 and 2 are refreshed after the display property is replaced; column 0 is
		// not repainted by this call.
		fireTableCellUpdated(rowIndex, 1);
		fireTableCellUpdated(rowIndex, 2);
	}

	public boolean getIsEditable()
	{
		return mIsEditable;
	}
}
