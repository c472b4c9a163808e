package ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.CablesTable;

import ch.spf.PS4Gui.CatalogGui.CatalogGui;
import ch.spf.PS4Gui.CatalogGui.CatalogMapping;
import ch.spf.PS4Gui.ExtendedTable;
import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.GuiUserException;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.Collator;
import java.text.ParseException;
import java.util.Comparator;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * The GUI representation of the photovoltaic cables table.
 */
public class PhotovoltaicCablesTable extends ExtendedTable {
	
	/** The initial field widths. */
	private static int [] sWidths = { 75, 175, 125, 75, 75, 125, 75 };
	
	/**
	 * Creates the photovoltaic cables table for the given table model.
	 * @param pvCablesTableModel the cables table model to use
	 */
	public PhotovoltaicCablesTable (PhotovoltaicCablesModel pvCablesTableModel) {
		// The loop below needs the model to have at least as many columns as sWidths has entries
		// (7), or getColumn throws.
		super (pvCablesTableModel);
		
		/* Set the column widths */
		for (int idx = 0; idx < sWidths.length; idx++) {
			getColumnModel ().getColumn (idx).setPreferredWidth (sWidths [idx]);
		}

		/* Set the tool tip on the header*/
		if (PS4Gui.getShowToolTips ()) {
			// Added only if tool tips are on when the table is built; changing the setting later
			// does not add or remove it.
			getTableHeader ().addMouseMotionListener (new MouseMotionAdapter () {
				public void mouseMoved (MouseEvent e) {
					JTableHeader header = (JTableHeader) e.getSource ();
					// This is a view column index and is passed to the model unchanged. It is -1
					// when the mouse is right of the last column.
					final int columnIdx = header.getTable ().getColumnModel ().
							getColumnIndexAtX (e.getX ());
					header.setToolTipText (((PhotovoltaicCablesModel) getModel ()).getToolTip (columnIdx));
				}
			});
		}
		
		addMouseListener (new MouseAdapter () {
			public void mouseClicked (MouseEvent e) {
				if (e.getClickCount () == 2) {
					final int column = columnAtPoint (e.getPoint ());
					final int row = rowAtPoint (e.getPoint ());

					final TableProperty tableProperty = getPropertyAtView (row, column);
					/* 3 = catalog reference property */
					if (tableProperty.getType () == 3) {
						// Only catalog reference cells open the catalog; a double click on any
						// other cell falls through to normal editing.
						openCatalog (tableProperty);
					}
				}
			}
		});
	}
	
	/**
	 * Open the catalog.
	 * @param tableProperty the catalog reference property to edit
	 */
	private void openCatalog (TableProperty tableProperty) {
		// A disabled table ignores the double click, so the catalog cannot change a value the user
		// may not edit.
		if (isEnabled ()) {
			try {
				long currentCatRefId = tableProperty.getLong ();
				CatalogMapping catalogMapping = new CatalogMapping (
						CatalogMapping.CatalogEnum.valueOf (tableProperty.getCatalogName ()));
				CatalogGui catalogGui = new CatalogGui (catalogMapping, "", "", "");
				long catRefId = catalogGui.show (currentCatRefId);

				// A result of -1 is treated as no choice. Choosing the current reference again
				// writes nothing.
				if (catRefId != -1 && catRefId != currentCatRefId) {
					if (tableProperty.setLong (catRefId)) {
					}
				}

			} catch (CatalogUserException e) {
				Swinger.showErrorMessage (null, e, "##1341"); //$NON-NLS-1$
			} catch (Exception e) {
				Swinger.showErrorMessage (null, new GuiUserException (2), "##2261"); //$NON-NLS-1$
			}
		}
	}
		
	@Override
    public TableCellEditor getCellEditor (int row, int column) {
		// Model column 0 always gets the default editor. Every other column gets a combo box when
		// the property has options.
		if (this.convertColumnIndexToModel(column) > 0) {
			TableProperty tableProperty = getPropertyAtView (row, column);
			final TableCellEditor tableCellEditor;
			
			if (tableProperty.getOptions () == null) {
				tableCellEditor = super.getCellEditor (row, column);
			} else {
				// A new combo box is built on each call, so its entries always come from the
				// current translated options.
				final JComboBox comboBox = new JComboBox (tableProperty.getTranslatedOptions ());
				tableCellEditor = new DefaultCellEditor (comboBox);
			}

			((DefaultCellEditor) tableCellEditor).setClickCountToStart (1);
			return tableCellEditor;
		} else {
			return super.getCellEditor (row, column);
		}
    }
    
	@Override
	public TableCellRenderer getCellRenderer (int row, int column) {
		final TableCellRenderer tableCellRenderer = super.getCellRenderer (row, column);

		// Checks the model column index, not the view index.
		if (convertColumnIndexToModel (column) != 0 && convertColumnIndexToModel (column) != 7) {
			TableProperty tableProperty = getPropertyAtView (row, column);

			if (tableCellRenderer instanceof JLabel) {
				ImageIcon icon = null;
				// The renderer is shared by all cells, so the icon is set on every call, even to
				// null. Otherwise an icon from the last cell drawn would stay.
				switch (tableProperty.getType ()) {
				case 0:
					if (tableProperty.getOptions () != null && tableProperty.isEditable ()) {
						icon = Swinger.loadImageIcon ("DropDownIcon.gif"); //$NON-NLS-1$
					}
					break;

				case 3:
					icon = tableProperty.getEditProperty () ? 
							Swinger.loadImageIcon ("Catalog.gif") : null; //$NON-NLS-1$
					break;

				default:
					icon = null;
				}
				((JLabel) tableCellRenderer).setIcon (icon);
			}
			return tableCellRenderer;
		} else {
			((JLabel) tableCellRenderer).setIcon (null);
			return tableCellRenderer;
		}
	}
	
	@Override
    public Component prepareRenderer (TableCellRenderer renderer, int row, int column) {
		Component comp = super.prepareRenderer (renderer, row, column);
		boolean isEditable = false;
		boolean isReadable = true;

		if (this.convertColumnIndexToModel (column) > 0) {
			isEditable = getModel ().isCellEditable ( 
					this.convertRowIndexToModel (row), this.convertColumnIndexToModel (column));
		    TableProperty tableProperty = getPropertyAtView (row, column);
		    // Catalog references are drawn as editable even if the model says otherwise, because a
		    // double click can still change them.
		    if (tableProperty != null && tableProperty.getType () == 3) {
		    	isEditable = true;
		    }
			isReadable = ((PhotovoltaicCablesModel) getModel ()).isCellReadable (
					this.convertRowIndexToModel (row), this.convertColumnIndexToModel (column));
		}

		// An unreadable cell gets its background colour as text colour, so its value is hidden.
		// Model column 0 is always grey.
		comp.setForeground (isReadable ? (isEditable ? Color.BLACK : Color.GRAY) : 
			getBackgroundColor (row, column));

		return comp;
    }
    
	@Override
	public String getToolTipText (MouseEvent e) {
		int index = this.columnAtPoint (e.getPoint ());
		if (index > -1) {
			return ((PhotovoltaicCablesModel) getModel ()).getToolTip (index);
		}
		// Shown when the pointer is outside every column (index -1).
		return Trans.v ("W2_PV_LayoutGui_Description"); //$NON-NLS-1$
	}
	
	/**
	 * This Comparator compares Strings that use the locale specific number format.
	 */
	private class NumberComparator implements Comparator <String> {
		final static String VERSION = "@(#) $Revision: 4418 $"; //$NON-NLS-1$

		public int compare (String ss1, String ss2) {
			// If the first string fails to parse, both values stay 0 and compare equal. If only
			// the second fails, it counts as 0. Example: "3.5" against "x" gives 3.5 > 0.
			float float1 = 0;
			float float2 = 0;
			try {
				float1 = UnitModel.getInstance ().getNumberFormat ().parse (ss1).floatValue ();			
				float2 = UnitModel.getInstance ().getNumberFormat ().parse (ss2).floatValue ();
			} catch (ParseException ex) {
				
			}

			return Float.compare (float1, float2);
		}
	}

	/**
	 * This Comparator compares Strings according to the current locale.
	 */
	private class StringComparator implements Comparator <String> {
		final static String VERSION = "@(#) $Revision: 4418 $"; //$NON-NLS-1$

		private Collator mLocaleCollator;
	
		StringComparator () {
			mLocaleCollator = Collator.getInstance (
				LocaleSubject.getInstance ().getLocale ());
		}
	
		public int compare (String s1, String s2) {	
			// The arguments are swapped, so the order is descending.
			return mLocaleCollator.compare (s2, s1);
		}
	}
	
	@Override
    public Class<?> getColumnClass(int columnIndex) {
        // Every column reports String, so the String renderer and editor apply and values compare
        // as text.
        return String.class;
    }

	/**
	 * Get the current selected table row index in the model.
	 * @return the row index in the model
	 */
	public int getSelectedModelRow () {
		// Returns -1 when nothing is selected.
		if (getSelectedRow () >= 0) { 
			return convertRowIndexToModel (getSelectedRow ());
		} else {
			return -1;
		}
	}
	
	/**
	 * Set the selected table row in the table model.
	 * @param modelRowIndex the model row index
	 */
	public void setSelectedModelRow (int modelRowIndex) {
		// Selects column 0 and replaces any previous selection; neither toggles nor extends it.
		changeSelection (convertRowIndexToView (modelRowIndex), 0, false, false);
	}
	
	/**
	 * Delete the current selected table rows in the model.
	 */
	public void deleteSelectedRow () {
		// Only the first selected row is deleted, even when several are selected.
		int rowIndex = getSelectedModelRow ();
		if (rowIndex >= 0) {
			((PhotovoltaicCablesModel) getModel ()).deleteRow (rowIndex);
		}
	}
	
	/**
	 * Adds a new row to the table model.
	 */
	public void addNewRow () {
		((PhotovoltaicCablesModel) getModel ()).addRow ();
	}
	
	/**
	 * Returns the property at the model row and column.
	 * @param row the model's row
	 * @param column the model's column
	 * @return the property at the given row and column
	 */
	private TableProperty getPropertyAtModel (int row, int column) {
		return ((PhotovoltaicCablesModel) getModel ()).getPropertyAt (row, column);
	}

	/**
	 * Returns the property at the view row and column.
	 * @param row the view's row
	 * @param column the view's column
	 * @return the property at the given row and column
	 */
	private TableProperty getPropertyAtView (int row, int column) {
		return getPropertyAtModel (convertRowIndexToModel (row), convertColumnIndexToModel (column));
	}

}
