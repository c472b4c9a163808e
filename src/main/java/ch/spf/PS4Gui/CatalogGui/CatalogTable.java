/*
 * Shows a `CatalogModel` as a sortable Swing table and ties editing, rendering and row selection
 * to that model. The constructor casts its `TableModel` argument to `CatalogModel` and registers
 * itself with it. It then installs a row sorter whose per-column comparator is picked from the
 * column type, and optionally adds header tooltips. Cells are decorated by type: timestamps are
 * formatted, reference and file columns get icons, and favorite rows get an icon in the name
 * column. Editors are picked per column, and `changeSelection` drops the model's editable row when
 * another row is selected.
 */
package ch.spf.PS4Gui.CatalogGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ExtendedTable;
import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.Collator;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerDateModel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Acceptable table class for a class <code>Catalog</code>
 */
public class CatalogTable extends ExtendedTable {

	private static final long serialVersionUID = 1888070652031147100L;
	static final String VERSION = "@(#) $Revision$";
	static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.CatalogGui.CatalogTable");

	public CatalogTable(TableModel pCatalogModel, boolean pExpendLastColumn) {

		// With the flag set, resizing a column adjusts the columns after it; otherwise columns
		// keep their widths and nothing is auto-resized.
		super(pCatalogModel, pExpendLastColumn ? JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS : JTable.AUTO_RESIZE_OFF);
		((CatalogModel)pCatalogModel).setCatalogTable(this);
		TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(pCatalogModel);
		// Keeps the table from replacing this sorter with a default one, which would drop the
		// custom comparators.
		setAutoCreateRowSorter(false);
		setRowSorter(sorter);
		// One instance of each comparator is shared by all columns of that kind.
		CatalogTableNumberComparator numComparator = new CatalogTableNumberComparator();
		CatalogTableStringComparator strComparator = new CatalogTableStringComparator();
		CatalogTableDateComparator	dateComparator = new CatalogTableDateComparator();
		// Comparators are assigned only for the columns that exist at construction time.
		for (int i = 0; i < pCatalogModel.getColumnCount(); i++) {
			Comparator<?> c;
			// column types: 0 number (or options), 1 integer, 4 timestamp, others compared as strings
			switch(((CatalogModel)pCatalogModel).getColumnType(i)){
			case 0:
				// A type-0 column with options holds option text rather than numbers, so it is
				// collated as text; without options the text is parsed as a number.
				if ( ((CatalogModel)pCatalogModel).getTableProperty(i).getOptions() != null && ((CatalogModel)pCatalogModel).getTableProperty(i).getOptions().length > 0){
					c = strComparator;
				}
				else {
					c = numComparator;
				}
				break;
			case 1: 			c = numComparator; break;
			case 4:		c = dateComparator; break;
			default: 							c = strComparator; break;
			}
			sorter.setComparator(i, c);
		}

		if (PS4Gui.getShowToolTips()) {
			JTableHeader header = getTableHeader();
			// Refreshes the header tooltip from the column under the pointer as the mouse moves.
			header.addMouseMotionListener(new MouseMotionAdapter() {

				public void mouseMoved(MouseEvent pEvent) {
					JTableHeader header = (JTableHeader)pEvent.getSource();
					TableColumnModel colmod = header.getTable().getColumnModel();
					int index = colmod.getColumnIndexAtX(pEvent.getX());
					String toolTip = ((CatalogModel)getModel()).getToolTip(index);
					header.setToolTipText(toolTip);
				}
			});
		}
	}
	
	protected Component renderColumnsAppropriately(Component pC, Object value, int rowIndex, int vColIndex) {
		// if appropriate, format date in column to a string, set icons for reference and file columns, and return the component
		if (pC instanceof JLabel) {

			if (((CatalogModel)getModel()).getColumnType(vColIndex) == 4) {

				// A new formatter is made on each call; day and month names follow the default
				// locale, and a null value leaves the label text unchanged.
				SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd. MMMM HH:mm");
				if (value != null) { // string may contain language-specific characters
					String s = formatter.format((Date)value);
					((JLabel)pC).setText(s);
				}
			} else if (((CatalogModel)getModel()).getColumnType(vColIndex) == 3) {
				((JLabel)pC).setIcon(Swinger.loadImageIcon("Catalog.gif"));
			} else if (((CatalogModel)getModel()).getColumnType(vColIndex) == 5) {
				((JLabel)pC).setIcon(Swinger.loadImageIcon("File.gif"));
			} else {
				try {
					// The icon is set only when the feature is on, the row is a favorite and the
					// column's label is "LabelName". In every other case it is cleared, so a
					// reused renderer component does not carry the icon into other cells.
					if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isFavoriteFeatureEnabled() &&
							((CatalogModel)getModel()).isFavorite(convertRowIndexToModel(rowIndex)) &&
							((CatalogModel)getModel()).getTableProperty(vColIndex).getLabel().getName().equals("LabelName")) // only name column
						((JLabel)pC).setIcon(AppearanceFactory.getInstance().getAppearanceTheme().getFavoriteIcon());
					else
						((JLabel)pC).setIcon(null);
				} catch (CatalogUserException e) {
					// If the favorite lookup fails, an error is shown and the label's icon is left
					// as it was.
					Swinger.showErrorMessage(null, e, "##1019");
				}
			}
		}
			return pC;
	}

	/**
	 * All columns are reported as string columns.
	 */
	public Class<?> getColumnClass(int pColumn) {

		// Every column reports `String`, so JTable picks its generic renderer and text editor;
		// sorting still uses the comparators set per column.
		return "".getClass();
	}

	/**
	 * Options are checked first, so an options column gets a combo box even if its type is DATE.
	 */
	public TableCellEditor getCellEditor(int pRow, int pColumn) {

		// defines special editors for columns if necessary
		if (((CatalogModel)getModel()).getTableProperty(pColumn).getOptions() != null) {
			String[] options = ((CatalogModel)getModel()).getTableProperty(pColumn).getTranslatedOptions();
			// A new combo box editor is built on each call, listing the translated option texts.
			return new DefaultCellEditor(new JComboBox(options));
		} else if (((CatalogModel)getModel()).getTableProperty(pColumn).getType() == TableProperty.DATE) {
			return new DateEditor();
		} else if (((CatalogModel)getModel()).getTableProperty(pColumn).getType() == TableProperty.CATALOG
				|| ((CatalogModel)getModel()).getTableProperty(pColumn).getType() == TableProperty.FILE) {
			// With no editor, JTable refuses in-place editing, so reference and file cells cannot
			// be typed into.
			return null;
		} else {
			return super.getCellEditor(pRow, pColumn);
		}
	}

	public String getToolTipText(MouseEvent pEvent) {

		if (PS4Gui.getShowToolTips()) {
			// Outside every column the index is -1, and no tooltip is returned.
			int index = columnAtPoint(pEvent.getPoint());
			if (index > -1) {
				return ((CatalogModel)getModel()).getToolTip(index);
			}
		}
			return null;
	}

	/**
	 * Leaves the editing mode of the editable row when another row is selected.
	 * 
	 * @param pSelectedRow
	 * @param pColumn
	 * @param pToggle
	 * @param pExtend
	 */
	public void changeSelection(int pSelectedRow, int pColumn, boolean pToggle, boolean pExtend) {

		Object id = null;
		long rowId = -1;

		CatalogModel model = (CatalogModel)getModel();

		// -1 means no row is currently in edit mode.
		Long lastChanged = model.getIdOfEditableRow();

		if (lastChanged != -1) {
			// The view row is converted to a model row before its id is looked up, because sorting
			// can reorder rows.
			id = model.getCatalog().getIdByRow(convertRowIndexToModel(pSelectedRow));
			rowId = ((Long)id).longValue();
			if (lastChanged != rowId) {
				// last changed entry was cancelled!
				model.setIdOfEditableRow(-1);
				// editable color is deleted:
				setHighlightedRow(-1);
				// Only the row is selected here: the column, toggle and extend arguments are
				// ignored when leaving edit mode.
				super.setRowSelectionInterval(pSelectedRow, pSelectedRow);
			} else {
				super.changeSelection(pSelectedRow, pColumn, pToggle, pExtend);
			}
		} else {
			super.changeSelection(pSelectedRow, pColumn, pToggle, pExtend);
		}
	}
	
	class CatalogTableDateComparator implements Comparator<Date>
	{
		final static String VERSION = "@(#) $Revision: 4418 $";
	
		/**
		 * `DefaultRowSorter` orders null values itself, so this comparator receives only non-null
		 * dates.
		 */
		public int compare(Date pDate1, Date pDate2) { return pDate1.compareTo(pDate2); }
	}

	class CatalogTableNumberComparator implements Comparator<String>
	{
		final static String				VERSION		= "@(#) $Revision: 4418 $";
		private final NumberFormat	numberFormatInstance	= UnitModel.getInstance().getNumberFormat();
	
		public int compare(String pStr1, String pStr2) {
			// Text that does not start with a number keeps the value 0, so "abc" and "" sort
			// together with "0". A numeric prefix is parsed, so "12abc" sorts as 12.
			float num1 = 0, num2 = 0;
	
			try {
				num1 = numberFormatInstance.parse(pStr1).floatValue();
			} catch (ParseException pe) {
				// should be handled and logged somehow
			}
			try {
				num2 = numberFormatInstance.parse(pStr2).floatValue();
			} catch (ParseException pe) {
				// should be handled and logged somehow
			}
	
			return Float.compare(num1, num2);
		}
	}
	
	class CatalogTableStringComparator implements Comparator<String>
	{
		final static String	VERSION			= "@(#) $Revision: 4418 $";
		/**
		 * The collator is built from the locale in effect when the table is created; a later
		 * locale change does not re-sort.
		 */
		private Collator		mLocaleCollator	= Collator.getInstance(LocaleSubject.getInstance().getLocale());
	
		public int compare(String pStr1, String pStr2) {
			return mLocaleCollator.compare(pStr1, pStr2);
		}
	}

	class DateEditor extends JSpinner implements TableCellEditor {

		private static final long		serialVersionUID	= -2653641736367895911L;
		private SpinnerDateModel	model;
		private List<CellEditorListener> listeners		= new ArrayList<CellEditorListener>();

		public DateEditor() {

			// The spinner is confined to a fixed one-year range, and its arrows step the date by
			// day of year.
			model = new SpinnerDateModel(new Date(978303600000l),
			// 01.01.2001 00:00:00
				new Date(978303600000l), new Date(1009839599000l), // 31.12.2001 23:59:59
				Calendar.DAY_OF_YEAR);
			setModel(model);
			// The editor pattern adds a two-digit year to the renderer's format.
			setEditor(new JSpinner.DateEditor(this, "EEE, dd. MMMM HH:mm yy"));
		}

		// implement CellEditor
		public void addCellEditorListener(CellEditorListener pL) {
			listeners.add(pL);
		}

		public void removeCellEditorListener(CellEditorListener pL) {
			listeners.remove(pL);
		}

		public Object getCellEditorValue() {
			return model.getDate();
		}

		public Component getTableCellEditorComponent(JTable pTable,  Object pValue,
													boolean pIsSelected, int pRow, int pColumnm) {

			// A null cell value leaves the spinner on the last date it showed, or on the range
			// start if it was never set.
			if (pValue != null)
				model.setValue(pValue);
			return this;
		}

		public boolean isCellEditable(EventObject pAnEvent) {
			// Any event, including a single click, starts editing.
			return true;
		}

		public boolean shouldSelectCell(EventObject pAnEvent) {
			return true;
		}

		public void cancelCellEditing() {

			// JTable's listener then removes the editor without writing the spinner's date to the
			// model.
			fireEditingCanceled();
		}

		public boolean stopCellEditing() {
			// Always succeeds; JTable's listener then reads `getCellEditorValue` and stores that
			// date through the model's `setValueAt`.
			fireEditingStopped();
			return true;
		}

		protected void fireEditingCanceled() {
			ChangeEvent ce = new ChangeEvent(this);
			// The size is read once, before any listener is notified.
			for (int i = 0, size = listeners.size(); i < size; i++) {
				CellEditorListener cl = listeners.get(i);
				cl.editingCanceled(ce);
			}
		}

		protected void fireEditingStopped() {
			ChangeEvent ce = new ChangeEvent(this);
			for (int i = 0, size = listeners.size(); i < size; i++) {
				CellEditorListener cl = listeners.get(i);
				cl.editingStopped(ce);
			}
		}
	}
}
