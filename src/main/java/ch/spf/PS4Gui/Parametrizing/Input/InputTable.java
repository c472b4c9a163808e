/*
 * JTable view over an InputModel. It sizes the columns from InputHeader and blocks in-place
 * editing for controller display rows. Their parameter lists change only through the entry
 * methods.
 */
package ch.spf.PS4Gui.Parametrizing.Input;

import ch.spf.PS4Gui.ExtendedTable;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;

import javax.swing.table.TableCellEditor;

public class InputTable extends ExtendedTable{
	public InputModel mInputModel; 
	
	/**
	 * Column widths are set after super so the column model built from the model already exists.
	 */
	public InputTable(InputModel inputModel){
		super(inputModel);
		mInputModel = inputModel;
		setColumnSize();
	}
	
	public InputModel getInputModel(){
		return mInputModel;
	}
	
	private void setColumnSize(){
		for(int i=0;i<InputHeader.values().length;i++){
			getColumnModel().getColumn(i).setPreferredWidth(InputHeader.values()[i].getColumnSize());
		}
	}
			
	@Override
	public Class<?> getColumnClass(int columnIndex){
	        return super.getColumnClass(columnIndex);
	}
	
	@Override
    public TableCellEditor getCellEditor(int rowIndex, int columnIndex) {
		// A null editor makes JTable refuse to start editing, even though the model reports the
		// RANGE column editable.
		if(mInputModel.getInputEntry(rowIndex).getMainValue() instanceof ControllerDisplayProperty){
			return null;
		}
        return super.getCellEditor(rowIndex,columnIndex);
    }
}
