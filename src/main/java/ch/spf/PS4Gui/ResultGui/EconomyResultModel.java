/*
 * Adapts a list of EconomyResult rows into a read-only three-column Swing table model. Row count
 * follows the list size, and each cell is read from the row's result by column index. Column
 * headers are translated labels for the columns 0 to 2.
 */
package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.EconomyResult;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table Model for the result Table in the Economy Tabsheet
 */
public class EconomyResultModel extends AbstractTableModel
{
	// Declarations ==============================================================
	private ArrayList<EconomyResult> mResultList;

	/**
	 * Constructor
	 * 
	 * @param resultList
	 *            List of EconomyResult-Objects
	 */
	public EconomyResultModel(ArrayList<EconomyResult> resultList)
	{
		mResultList = new ArrayList<EconomyResult>();
		// The model keeps the caller's list, so later changes to that list show on the next read.
		// A null list makes getRowCount throw.
		mResultList = resultList;
		// A freshly built model has no listeners yet, so this event reaches no table.
		fireTableDataChanged();
	}

	//------------------------------------------------------------------------------------------------
	@Override
	public int getColumnCount()
	{
		return 3;
	}

	//------------------------------------------------------------------------------------------------
	@Override
	public int getRowCount()
	{
		return mResultList.size();
	}

	//------------------------------------------------------------------------------------------------
	@Override
	public Object getValueAt(int row, int column)
	{
		return mResultList.get(row).getValue(column);
	}

	//------------------------------------------------------------------------------------------------
	@Override
	public void setValueAt(Object value, int row, int column)
	{
		// The value is cast to String, so any other type throws ClassCastException. A table never
		// calls this, because isCellEditable returns false.
		mResultList.get(row).setValue((String) value, column);
	}

	//------------------------------------------------------------------------------------------------
	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}

	//------------------------------------------------------------------------------------------------
	@Override
	public String getColumnName(int column)
	{
		// A column outside 0 to 2 gets a null header.
		String sColumnName = null;
		if (column == 0)
			sColumnName = Trans.v("Bezeichung");
		else if (column == 1)
			sColumnName = Trans.v("Einheit");
		else if (column == 2)
			sColumnName = Trans.v("Wert");

		return sColumnName;
	}
}
