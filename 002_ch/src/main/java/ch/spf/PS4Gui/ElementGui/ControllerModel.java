package ch.spf.PS4Gui.ElementGui;

import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.DisplayProperty;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/** 
 * This is the table model of an instance of ControllerTable.
 *
 * As provided by AbstractTableModel it is made sure that changes of the data
 * are immediately signalled to the table displaying the data.
 */
public class ControllerModel extends AbstractTableModel
{

/** 
 * The ControllerDisplayProperty rows displayed in the table.
 */
private ArrayList mControllerDisplayList;

/** 
 * Whether the controller values are editable.
 */
private boolean mIsEditable;

/**
 * Passed to each row when its cell values are requested.
 */
private boolean mShowOption;

/**
 * Initialize this model with a list of elements to be displayed.
 */
public ControllerModel(ArrayList aControllerDisplayList, boolean aIsEditable, boolean aShowOption)
{
  mControllerDisplayList = aControllerDisplayList;
  mIsEditable = aIsEditable;
  mShowOption = aShowOption;
}

/**
 * Returns internal data structure of this model: the list of
 * ControllerDisplayProperty rows.
 */
public ArrayList getControllerDisplayList()
{
  // The live list is returned, so changes made through it fire no table events.
  return mControllerDisplayList;
}

/**
 * @return Number of rows displayed in the table.
 */
public int getRowCount()
{
  return mControllerDisplayList.size();
}

/**
 * @return Number of columns displayed in the table.
 */
public int getColumnCount()
{
    return 3;
}

/**
 * @return Name displayed in the header of a column.
 */
public String getColumnName(int column)
{
  // Names are keys for Trans.v. Any column past 2 gets an empty key.
  String lName = column == 0 ? "Name" : column == 1 ? "Wert" 
                 : column == 2  ? "Einheit" : "";
  return Trans.v(lName);
}

/**
 * @returns Whether a given table cell is editable.
 */
public boolean isCellEditable(int row, int column)
{
  // Every column, including ones past the column count, reports not editable, whatever mIsEditable
  // holds.
  switch (column)
  {
  case 0:
  case 2:
  case 3:
  case 4:
    return false;
  case 1:
    return false;
  default:
    return false;
  }
}

/**
 * Provides the row object of the given row.
 */
public Object getValueAt(int row, int column)
{
  // Each row object yields its own cell values and is told whether options are shown.
  return ((ControllerDisplayProperty)mControllerDisplayList.get(row)).getRowAt(column, mShowOption);
}
 
/**
 * Sets the display property of the given row and signals the change of its value column.
 */
public void setValueAt(Object aValue, int aRow, int aColumn)
{
  ((ControllerDisplayProperty)mControllerDisplayList.get(aRow)).setDisplayProperty((DisplayProperty)aValue);
  // aValue must be a DisplayProperty. Only the value column is signalled, whatever aColumn is.
  fireTableCellUpdated(aRow, 1);
}
  
public boolean getIsEditable()
{
  return mIsEditable;
}

} // endclass ControllerModel
