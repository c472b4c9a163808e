package ch.spf.PS4Gui.CatalogGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.Catalog;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.File;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * <b>CatalogModel</b> is the data model for catalog tables.
 */
public class CatalogModel
extends AbstractTableModel
{
   /**
    * ID of row that is currently editable.
    */
   private long mIdOfEditableRow = -1;

   /**
    * Integer needed for <code>invokeLater()</code>.
    */
   private int mColumnForInvokeLater;

   /**
    * The catalog behind this model.
    */
   private Catalog mCatalog = null;

   /**
    * The name of the catalog behind this model.
    */
   private String mCatalogName = null;

   /**
    * Reference to the CatalogTable (used to reselect the column after a validation error)
    */
   private CatalogTable mCatalogTable = null;

   /**
    * Constructor of CatalogModel. Stores the catalog name and instantiates <code>Catalog</code>.
    * 
    * @param catalogType
    *        the kind/type of catalog
    * @param fileName
    *        not used.
    * @param catalogAndModuleName
    *        not used.
    * @param userDirectory
    *        directory where the user-specific catalogs are to be found.
    * @throws CatalogUserException
    *        if we don't get the database view.
    */
   public CatalogModel(CatalogMapping catalogType, String fileName, String catalogAndModuleName, String userDirectory)
   throws CatalogUserException
   {
		  // catalogType is dereferenced here, so it must not be null. fileName and
		  // catalogAndModuleName are never read.
		  mCatalogName = catalogType.getName();
        mCatalog = new Catalog(catalogType, userDirectory);
        // The view is loaded once here, before the table first asks for rows or columns.
        mCatalog.reloadView();
   }

   /**
    * Get the name of this catalog/tablemodel (nicknames are not used).
    * 
    * @return name of this catalog/tablemodel.
    */
   public String getCatalogName()
   {
      return mCatalogName;
   }

   /**
    * Get the ID of the row that is currently editable. -1 if not editable row yet.
    * 
    * @return ID of row that is currently editable.
    */
   public long getIdOfEditableRow()
   {
      return mIdOfEditableRow;
   }

   /**
    * Set the ID of the row that is currently editable.
    * 
    * @param idOfEdiableRow
    */
   public void setIdOfEditableRow(long idOfEdiableRow)
   {
      mIdOfEditableRow = idOfEdiableRow;
   }

   /**
    * Return the number of columns in this model.
    * 
    * @return returns the number of columns.
    */
   @Override
   public int getColumnCount()
   {
      // This is not cached. The column count is asked of the catalog on every call.
      TableProperty[] columns = mCatalog.getTablePropertyArray();
      return columns.length;
   }

   /**
    * Get the <code>Catalog</code> associated with this model.
    * 
    * @return the Catalog associated with this model.
    */
   public Catalog getCatalog()
   {
      return mCatalog;
   }

   /**
    * Setter method for the CatalogTable
    * 
    * @param catalogTable
    */
   public void setCatalogTable(CatalogTable catalogTable)
   {
      mCatalogTable = catalogTable;
   }

   /**
    * Set the filter by Nick name.
    * 
    * @param nickName
    *        the nick name of the filter.
    * @param authorMask
    *        the author mask of the filter.
    * @throws CatalogUserException
    *         as the name says.
    */
   public void setFilter(String nickName, int authorMask)
   throws CatalogUserException
   {
      mCatalog.setFilter(nickName, authorMask);
      // Listeners are notified while the old editable ID is still set. It is cleared right after,
      // because the filtered rows may no longer contain it.
      fireTableDataChanged();
      mIdOfEditableRow = -1L;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean isCellEditable(int row, int column)
   {
      long idOfTheRow = mCatalog.getIdByRow(row);
      // A cell is editable only when all three hold: its row is the single editable row, the
      // catalog allows the cell, and the appearance characteristic allows the entry. While the ID
      // is -1, no row matches unless the catalog reports -1 as an ID.
      return (idOfTheRow == mIdOfEditableRow && mCatalog.isCellEditable(row, column) && (AppearanceFactory.getInstance().getAppearanceCharacteristic().isCatalogEntryEditable(idOfTheRow)));
   }

   /**
    * {@inheritDoc} This class overrides this method so that it returns the catalog's value for
    * the column.
    */
   @Override
   public Object getValueAt(int row, int column)
   {
      return mCatalog.getValueAt(row, column);
   }

   /**
    * Sets the value at the specified cell of the view. If the new value isn't valid for the
    * catalog, an error message is shown and the column is selected again.
    */
   @Override
   public void setValueAt(Object entry, int row, int column)
   {
      try
      {
         mCatalog.setValueAt(entry, row, column);
         // The update event is fired only after the catalog has accepted the value. A rejected
         // value fires nothing.
         fireTableCellUpdated(row, column);
      }
      catch (ValidationUserException e)
      {
         Swinger.showErrorMessage(null, e, "##1032");
         // The column is kept in a field for the Runnable. If several failures are queued before
         // it runs, they all select the last stored column.
         mColumnForInvokeLater = column;
         // The reselection is deferred until the current event has been handled. It requires
         // setCatalogTable to have been called first, or run() throws NullPointerException.
         SwingUtilities.invokeLater(new Runnable()
         {
            @Override
            public void run()
            {
               mCatalogTable.setColumnSelectionInterval(mColumnForInvokeLater, mColumnForInvokeLater);
            }
         });
      }
   }

   /**
    * Gets the name of the specified columnName for catalogs.
    * 
    * @return the name of the specified position.
    */
   @Override
   public String getColumnName(int column)
   {
      return mCatalog.getColumnName(column);
   }

   /**
    * Gets the number of rows in this model.
    * 
    * @return number of rows.
    */
   @Override
   public int getRowCount()
   {
      return mCatalog.getRowCount();
   }

   /**
    * get a simple tooltip for every column.
    * 
    * @param column
    *        the column for which we create a tooltip.
    * @return a String containing the ToolTip for the column.
    */
   public String getToolTip(int column)
   {
      return mCatalog.getColumnToolTip(column);
   }

   /**
    * get the type of the column.
    * 
    * @param column
    *        the column to query. Id of the column.
    * @return The type of the column.
    */
   public int getColumnType(int column)
   {
      return mCatalog.getColumnType(column);
   }

   /**
    * get a TableProperty object for every column.
    * 
    * @param column
    *        the column for which we need the table property.
    * @return returns a table property for the column.
    */
   public TableProperty getTableProperty(int column)
   {
      // A column outside the property array throws ArrayIndexOutOfBoundsException.
      return mCatalog.getTablePropertyArray()[column];
   }

   /**
    * Generate a new row in the database and make it the editable row. Return the row index.
    * 
    * @param flags
    *        flag that we track for the new record.
    * @param nickName
    *        of the new row.
    * @return the row Index.
    * @throws CatalogUserException
    *         as the name says.
    */
   public int newRecord(int flags, String nickName)
   throws CatalogUserException
   {
      int rowIndex = -1;
      // The new record becomes the only editable row, and any row editable before it stops being
      // editable.
      mIdOfEditableRow = mCatalog.newRecord(flags, nickName);
      rowIndex = mCatalog.getRowById(mIdOfEditableRow);
      // The editable ID is already set here, so listeners that repaint see the new row as
      // editable.
      fireTableDataChanged();
      return rowIndex;
   }

   /**
    * Delete the record from the database.
    * 
    * @param rowId
    *        the id of the row in the database view.
    * @return the row Index.
    * @throws CatalogUserException
    *         as the name says.
    */
   public int deleteRecord(int rowId)
   throws CatalogUserException
   {
      int rowIndex = -1;
      rowIndex = mCatalog.deleteRecord(rowId);
      fireTableDataChanged();
      // The editable row is cleared after every delete, whichever row was removed, and only after
      // listeners have been notified.
      mIdOfEditableRow = -1;
      return rowIndex;
   }

   /**
    * Export a row of the catalog.
    * 
    * @param exportDir
    *        the file to which to export the row.
    * @param rowId
    *        the id of the row in the database view.
    * @throws CatalogUserException
    *         as the name says.
    */
   public void exportRow(File exportDir, long rowId)
   throws CatalogUserException
   {
      mCatalog.exportRow(exportDir, rowId);
   }

   /**
    * Import a row into the catalog and make it the editable row. Return the row with the
    * imported entry.
    * 
    * @param inputDir
    *        the file from which to import the row.
    * @throws CatalogUserException
    *         as the name says.
    * @return the row Index.
    */
   public int importRow(File inputDir)
   throws CatalogUserException
   {
      int rowIndex = -1;
      // As in newRecord, the imported entry replaces any earlier editable row. Its index is looked
      // up before listeners are notified.
      mIdOfEditableRow = mCatalog.importRow(inputDir);
      rowIndex = mCatalog.getRowById(mIdOfEditableRow);
      fireTableDataChanged();
      return rowIndex;
   }
}
