package ch.spf.PS4Gui.CatalogGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.Catalog;
import ch.spf.PS4Project.Favorites.FavoriteHandler;
import ch.spf.PS4Project.Favorites.FavoriteMapping;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Table model for a class <code>Catalog</code>
 */
public class CatalogModel extends AbstractTableModel {

	private static final long		serialVersionUID		= 1985819618665188792L;
	/**
	 * Id of the only row that may be edited; -1 means no row is in edit mode. Filtering and
	 * deleting reset it, while creating or importing a record sets it to the new record.
	 */
	private long					mIdOfEditableRow		= -1;
	/*
	 * cell selection in editable table is lost when editor is opened;
	 * this variable is a workaround
	 */
	private int						mColumnForInvokeLater;
	private Catalog					mCatalog				= null;					// catalog
	private String					mCatalogName			= null;					// catalog name
	private CatalogTable			mCatalogTable			= null;					// catalog table
	private FavoriteHandler			mFavoriteHandler 		= null; 				

	/**
	 * The favorites handler is built first because the catalog takes it. The view is loaded here
	 * so row and column counts are ready before a table uses the model.
	 */
	public CatalogModel(CatalogMapping pMapper,
						String pTableOutputString,
						String pPropertyFileDirectory,
						String pPropertyFilePrefix) throws CatalogUserException {
		mFavoriteHandler = new FavoriteHandler(new FavoriteMapping(pMapper));
		mCatalogName = pMapper.getName();
		mCatalog = new Catalog(mFavoriteHandler, pMapper, pPropertyFilePrefix);
		mCatalog.reloadView();
	
	}

	/**
	 * Get name of catalog.
	 * @return catalog name
	 */
	public String getCatalogName() {
		return mCatalogName;
	}

	/**
	 * Get id of editable row.
	 * @return id of editable row.
	 */
	public long getIdOfEditableRow() {
		return mIdOfEditableRow;
	}

	/**
	 * Set id of editable row.
	 * @param pIdOfEditableRow id of editable row.
	 */
	public void setIdOfEditableRow(long pIdOfEditableRow) {
		mIdOfEditableRow = pIdOfEditableRow;
	}

	/**
	 * One column per table property of the catalog.
	 */
	public int getColumnCount() {
		return mCatalog.getTablePropertyArray().length;
	}

	/**
	 * Get catalog object contained in model.
	 * @return catalog object contained in model
	 */
	public Catalog getCatalog() {
		return mCatalog;
	}

	/**
	 * Set table object.
	 * @param pCatalogTable table object
	 */
	public void setCatalogTable(CatalogTable pCatalogTable) {
		mCatalogTable = pCatalogTable;
	}

	/**
	 * Set filter for name of records.
	 * @param pFilterString filter string
	 * @param pColumn column for which to filter records
	 * @exception ch.spf.PS4Project.UserException.CatalogUserException propagated from <code>Catalog</code> object
	 * @see ch.spf.PS4Project.Catalog#setFilter(String, int)
	 */
	public void setFilter(String pFilterString, int pColumn) throws CatalogUserException {
		// The edit row is cleared after filtering because the edited record may no longer be
		// shown.
		mCatalog.setFilter(pFilterString, pColumn);
		fireTableDataChanged();
		mIdOfEditableRow = -1;
	}

	/**
	 * A cell is editable only in the row currently in edit mode, and only if both the catalog and
	 * the active appearance allow it.
	 */
	@Override
	public boolean isCellEditable(int pRow, int pColumn) {
		long rowId = mCatalog.getIdByRow(pRow);
		return rowId == mIdOfEditableRow && mCatalog.isCellEditable(pRow, pColumn) &&
			AppearanceFactory.getInstance().getAppearanceCharacteristic().isCatalogEntryEditable(rowId);
	}

	/**
	 * Get value in catalog at position <code>[pRow, pColumn]</code>.
	 * @param pRow row position
	 * @param pColumn column position
	 * @return object at desired position
	 * @see ch.spf.PS4Project.Catalog#getValueAt(int, int)
	 */
	public Object getValueAt(int pRow, int pColumn) {
		return mCatalog.getValueAt(pRow, pColumn);
	}

	/**
	 * Set object at position <code>[pRow, pColumn]</code> in catalog.
	 * If <code>pValue</code> is not appropriate for <code>pColumn</code>, an error message is shown.
	 * @param pValue value to set
	 * @param pRow row position
	 * @param pColumn column position
	 * @see ch.spf.PS4Project.Catalog#setValueAt(Object, int, int)
	 */
	public void setValueAt(Object pValue, int pRow, int pColumn) {
		// On a validation error the cell is not reported as updated. setCatalogTable must have
		// been called before this, or the deferred reselection fails.
		try {
			mCatalog.setValueAt(pValue, pRow, pColumn);
			fireTableCellUpdated(pRow, pColumn);
		} catch (ValidationUserException e) {
			Swinger.showErrorMessage(null, e, "##1032");
			/*
			 * cell selection in editable table is lost when editor is opened;
			 * this is a workaround
			 */
			mColumnForInvokeLater = pColumn;
			// Runs after the current event has been handled and reads the field at that time, so a
			// later failure before it runs selects that later column.
			SwingUtilities.invokeLater(new Runnable() {

				public void run() {
					mCatalogTable.setColumnSelectionInterval(mColumnForInvokeLater, mColumnForInvokeLater);
				}
			});
		}
	}

	@Override
	public String getColumnName(int pColumn) {
		return mCatalog.getColumnName(pColumn);
	}

	public int getRowCount() {
		return mCatalog.getRowCount();
	}

	/**
	 * Get tooltip for columns header.
	 * @param pColumn column number
	 * @return string for tooltip
	 */
	public String getToolTip(int pColumn) {
		return mCatalog.getColumnToolTip(pColumn);
	}

	public int getColumnType(int pColumn) {
		return mCatalog.getColumnType(pColumn);
	}

	/**
	 * pColumn must be a valid column index, otherwise the array access throws.
	 */
	public TableProperty getTableProperty(int pColumn) {
		return mCatalog.getTablePropertyArray()[pColumn];
	}

	/**
	 * Create a new record in catalog.
	 * @param pCopyRow row number of record to copy
	 * @param pCopyIdString id from which to copy values
	 * @return row number of new record
	 * @exception ch.spf.PS4Project.UserException.CatalogUserException propagated from <code>Catalog</code> object
	 * @see ch.spf.PS4Project.Catalog#newRecord(int, String)
	 */
	public int newRecord(int pCopyRow, String pCopyIdString) throws CatalogUserException {

		int newRow = -1;
		// The new record becomes the edit row. Its row number is looked up by id because the
		// catalog returns an id, not a position.
		mIdOfEditableRow = mCatalog.newRecord(pCopyRow, pCopyIdString);
		newRow = mCatalog.getRowById(mIdOfEditableRow);
		fireTableDataChanged();
		return newRow;
	}

	/**
	 * Delete selected record.
	 * @param pRow row to delete
	 * @return row number returned by the catalog
	 * @exception ch.spf.PS4Project.UserException.CatalogUserException propagated from <code>Catalog</code> object
	 * @see ch.spf.PS4Project.Catalog#deleteRecord(int)
	 */
	public int deleteRecord(int pRow) throws CatalogUserException {

		int selectedRow = -1;
		selectedRow = mCatalog.deleteRecord(pRow);
		fireTableDataChanged();
		// Edit mode ends after a delete, even if a different row was being edited.
		mIdOfEditableRow = -1;
		return selectedRow;
	}

	/**
	 * Export a row into an external file.
	 * @param pExportFile selected file
	 * @param pExportRowId Id of the row to export
	 * @exception ch.spf.PS4Project.UserException.CatalogUserException propagated from <code>Catalog</code> object
	 * @see ch.spf.PS4Project.Catalog#exportRow(File, long)
	 */
	public void exportRow(File pExportFile, long pExportRowId) throws CatalogUserException {
		mCatalog.exportRow(pExportFile, pExportRowId);
	}

	/**
	 * Import row from an external file.
	 * @param pImportFile file from which to import row
	 * @return row number of imported row in table
	 * @exception ch.spf.PS4Project.UserException.CatalogUserException propagated from <code>Catalog</code> object
	 * @see ch.spf.PS4Project.Catalog#importRow(File)
	 */
	public int importRow(File pImportFile) throws CatalogUserException {

		int importedRow = -1;

		// An imported record becomes the edit row, just like a new one.
		mIdOfEditableRow = mCatalog.importRow(pImportFile);
		importedRow = mCatalog.getRowById(mIdOfEditableRow);
		fireTableDataChanged();

		return importedRow;
	}
	
	/**
	 * pRow is a model row index; the table converts view rows before calling.
	 */
	public boolean isFavorite(int pRow) throws CatalogUserException {
		long projElId = mCatalog.getIdByRow(pRow);
		return mFavoriteHandler.isFavorite(projElId);
	}
}
