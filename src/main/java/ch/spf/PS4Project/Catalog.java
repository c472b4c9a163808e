/*
 * Models one database table as a grid for a catalog view: the constructor reads the table's column
 * descriptors from the Property table as TableProperty objects and finds the highest ID in use.
 * reloadView runs the current filters and keeps the matching row IDs in mIdByRow, and the row and
 * column accessors map a row index to an ID and a column index to a TableProperty. reloadView must
 * run before any row accessor is used, because mIdByRow stays null until then. newRecord copies a
 * row, together with its many-to-one child rows, under fresh IDs. startEdit, undoEdit and saveEdit
 * use a savepoint named after the table and a commit on the shared connector, and the remaining
 * methods move single rows to and from files or SQL text.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.CatalogGui.CatalogMapping;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.Favorites.FavoriteHandler;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.exchange.CatalogImpExp;
import ch.spf.database.HSQLDatabaseConnector;
import ch.spf.database.ManyToOne;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Model of a catalog table.
 * <p>
 * 
 * In case the names of this class contains the term "Catalog", it does not
 * refer to a whole catalog (=the total product structure), but to one table of
 * the data base.
 * <p>
 */
public class Catalog
{
    static final String VERSION = "@(#) $Revision$";

    /** Logger instance. */
    private static Logger sLog = Logger.getLogger("ch.spf.PS4Project.Catalog");

    /** Number of entries that can be created by the user. */
    public static final int CATALOG_ENTRIES_USER_DEFINED = 10000;

    /**
     * One less than the entry count so that START + AMOUNT is an inclusive end: for user id 3 the
     * range is 30000 to 39999, which is exactly 10000 IDs.
     */
    public static final int CATALOG_USER_ID_AMOUNT = CATALOG_ENTRIES_USER_DEFINED - 1;

    /**
     * Minimum ID value of user catalog entries. The value varies upon the
     * current user and depends on the actual user.
     */
    public static final int CATALOG_USER_ID_START_VALUE = ch.spf.PS4Gui.PS4Gui
            .getUserId()
            * CATALOG_ENTRIES_USER_DEFINED;

    /**
     * Maximum ID value of user catalog entries. The value varies upon the
     * current user and depends on the current user.
     */
    public static final int CATALOG_USER_ID_END_VALUE = CATALOG_USER_ID_START_VALUE
            + CATALOG_USER_ID_AMOUNT;

    /**
     * Maximum IDs for catalog entries. IDs of the built-in database entries
     * are not above this value.
     */
    public static final int CATALOG_ENTRIES_TELRALIX = 1000000;

    /**
     * Shows the favorites only instead of the complete list
     */
    private boolean mIsShowFavoritesOnly = false;

    /**
     * Method to switch the favorites mode of the catalog
     */
    public void isShowFavoritesOnly(boolean isSFO) {
        // Only stores the flag; it takes effect at the next setFilter(String) call, which reads it
        // to choose between no filter and the favorites subquery.
        mIsShowFavoritesOnly = isSFO;
    }

    /** HSQL table name. */
    private String mCatalogName;

    /** Mapping of the observed table. */
    private CatalogMapping mCatalogMapping;

	/** Help id of the catalog. */
    private String mHelpId = "Catalog";

    /** EditInCatalog mode of the catalog. */
    private int mEditInCatalog = Level.PROFESSIONAL.ordinal();

    /** List of columns of the catalog table. */
    private String mColumnString = "*";

    /** Amount of catalog property columns (without Id and Version). */
    private int mColumnCount = 0;

    /** Amount of rows that currently are selected by filters. */
    private int mRowCount = 0;

    /** Filter as defined in SQL syntax. */
    private String mFilter = "";

    /** Extra filter as specified in the category. */
    private String mExtraFilter = "";

    /** IDs of the shown rows. */
    private Long[] mIdByRow;

    /** Result of the last query. */
    private ResultSet mTempResultSet = null;

    /**
     * Highest id in use. We need it to generate new IDs.
     */
    private int mLargestUserId = -1;

    /**
     * Variable for saving the field names of the external catalog columns in
     * cases where their values shall not be shown to the user.
     */
    private String[] mHiddenCols;

    /**
     * Array of all the TableProperty of this catalog.
     */
    private TableProperty[] mTablePropertyArray = null;

    /**
     * for FavoriteHandling
     */
    private FavoriteHandler mFavoriteHandler = null;

    /**
     * Constructor with favorite handling.
     */
    public Catalog(FavoriteHandler favoriteHandler, CatalogMapping theCatMap,
            String theExtraFilter) throws CatalogUserException {
        // The delegated constructor runs first, so the handler is still null while the table is
        // loaded; newRecord checks it for null before using it.
        this(theCatMap, theExtraFilter);
        mFavoriteHandler = favoriteHandler;
    }

    /**
     * Constructor.
     * 
     * @param theCatMap
     *            instance of CatalogMapping that represents a Catalog table
     * @param theExtraFilter
     *            additional filter as set by the class installation
     *            specification. Set to "" if not needed. For further
     *            information see definitions in the SQL database.
     * @throws CatalogUserException
     *             if SQL access did not work.
     */
    public Catalog(CatalogMapping theCatMap, String theExtraFilter)
            throws CatalogUserException {
        // The parent-class string goes verbatim into an SQL IN list, so it must already be a
        // comma-separated list of quoted names; the table's own name is appended to it as the last
        // element.
        String tListOfParentClasses = theCatMap.getParentClasses();
        mCatalogName = theCatMap.getName();
        mCatalogMapping = theCatMap;

        // Appended to every reloadView query through getWhereStatement; an empty string adds no
        // condition.
        this.mExtraFilter = theExtraFilter;

        ResultSet tResult = null;
        String tQuery = "";

        // All queries in this class go through this one shared connector instance, so savepoints
        // and commits affect everything run on it.
        HSQLDatabaseConnector lDBCon = HSQLDatabaseConnector.getInstance();

        List<TableProperty> tmpVector = new ArrayList<TableProperty>();
        TableProperty tProperty;
        try {
            // Picks the properties of this table and its parent classes that are marked as catalog
            // properties and allowed at the current user level. ORDER BY Id fixes the column
            // order, so column index i in every accessor is the position in this result after Id
            // and Version are dropped.
            tQuery = "SELECT * FROM Property WHERE Element IN ("
                    + tListOfParentClasses + "," + "'" + this.mCatalogName
                    + "') AND CatalogProperty=true" + " AND UserLevel <= "
                    + PS4Gui.getUserLevel().ordinal() + " ORDER BY Id";
            tResult = lDBCon.executeQuery(tQuery);
            while (tResult.next()) {
                // We cannot use method readRecord, because we read from
                // a different table.
                if (tResult.getString("Name").equals("Id")
                        || tResult.getString("Name").equals("Version")) {
                    // Id and Version are skipped so that column indices, and mColumnCount, count
                    // only the editable property columns.
                    continue;
                }
                tProperty = new TableProperty(mCatalogName, tResult);
                tmpVector.add(tProperty);
            }
            tResult.close();
        } catch (SQLException e) {
            // Only the query is logged; the properties read before the error are kept, so the
            // catalog may end up with fewer columns, or none, rather than failing.
            sLog.severe(tQuery);
        }

        // getColumn searches only up to this count.
        mColumnCount = tmpVector.size();

        TableProperty[] aPropArray = (TableProperty[]) tmpVector
                .toArray(new TableProperty[tmpVector.size()]);

        mTablePropertyArray = aPropArray;

        try {
            // Math.max against the initial -1 simply takes the database value, narrowed to int.
            // newRecord increments it before each copy, so if the highest ID is 30012 the first
            // copy gets 30013.
            mLargestUserId = Math.max(mLargestUserId, (int) lDBCon
                    .getHighestCatalogID(mCatalogName));
        } catch (SQLException e) {
            sLog.severe("findLargestUserId()" + e.getMessage());
            // Unlike a failure while loading the properties, failing to read the highest ID aborts
            // construction.
            throw new CatalogUserException(5);
        }

    }

    // ---------------------- ID methods --------------------

    /**
     * Checks if ID lies in the range of the built-in entries.
     */
    public static boolean isIDInVelaRange(long aID) {
        // The bound is inclusive: 1000000 counts as built-in, 1000001 does not.
        if (aID <= CATALOG_ENTRIES_TELRALIX) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks if ID lies in Range that is usable by the user.
     */
    public static boolean isIDInUserRange(long aID) {
        // Both bounds are inclusive; for user id 3, the IDs 30000 and 39999 pass and 40000 fails.
        if (aID >= CATALOG_USER_ID_START_VALUE
                && aID <= CATALOG_USER_ID_END_VALUE) { // user level
            return true;
        } else {
            return false;
        }
    }

    // ---------------------- viewing methods --------------------

    /**
     * Creates a 'where' clause for the filter and reloads the catalog view.
     * 
     * @param theFilterColumn
     *            column number of the catalog
     * @param theString
     *            the String with which the search is made
     */
    public void setFilter(String theString, int theFilterColumn)
            throws CatalogUserException {
        // Type 3 marks a reference to another catalog, which is matched by a substring of the
        // referenced row's Name. Spaces become "_", which LIKE matches as any single character, so
        // "flat plate" searches for '%flat_plate%'.
        if (mTablePropertyArray[theFilterColumn].getType() == 3) {

            // Assigning mFilter replaces the previous filter, including a favorites filter set by
            // setFilter(String).
            mFilter = mTablePropertyArray[theFilterColumn].getName()
                    + " IN (SELECT Id FROM "
                    + mTablePropertyArray[theFilterColumn].getCatalogName()
                    + " WHERE Name LIKE '%"
                    + escapeQuotes(theString.replaceAll("\\x20", "_")) + "%')";
        } else if (mTablePropertyArray[theFilterColumn].getType() == 2) {
            // Type 2 columns are matched by substring, with quotes doubled, so "it's" becomes LIKE
            // '%it''s%'.
            mFilter = mTablePropertyArray[theFilterColumn].getName()
                    + " LIKE '%" + escapeQuotes(theString) + "%'";
        } else {
            // All other types are compared for equality with a literal chosen by toValueLiteral.
            mFilter = mTablePropertyArray[theFilterColumn].getName() + "="
                    + toValueLiteral(theString);
        }
        // Reloading renumbers the rows, so row indices held from before this call no longer apply.
        reloadView();
    }

    /**
     * Doubles single quotes so the value can be used inside an SQL string
     * literal.
     */
    private static String escapeQuotes(String theValue) {
        // A null argument is returned as null, which becomes the text "null" when a caller
        // concatenates it.
        return theValue == null ? null : theValue.replace("'", "''");
    }

    /**
     * Returns a numeric or boolean value as SQL literal, any other text as
     * quoted SQL string literal.
     */
    private static String toValueLiteral(String theValue) {
        // Null and blank input become "", which is neither a boolean nor a number, so it ends up
        // as the empty string literal ''.
        String tValue = theValue == null ? "" : theValue.trim();
        // Booleans are passed through unquoted and keep their case, so "TRUE" stays TRUE.
        if (tValue.equalsIgnoreCase("true") || tValue.equalsIgnoreCase("false")) {
            return tValue;
        }
        try {
            // BigDecimal both checks that the text is a number and normalises it: " 12.50 " gives
            // 12.50 and "1e3" gives 1E+3; text such as "abc" falls through to '\'abc\''.
            return new BigDecimal(tValue).toString();
        } catch (NumberFormatException e) {
            return "'" + escapeQuotes(tValue) + "'";
        }
    }

    /**
     * Creates a 'where' clause for the filter and reloads the catalog view.
     * 
     * @param theClassName
     *            class name used to select the favorites
     */
    public void setFilter(String theClassName)
            throws CatalogUserException {
        sLog.info("CATALOG NAME: " + theClassName);
        // With favorites mode off, this clears any column filter; with it on, only rows whose Id
        // appears as refId in Favorite under the given IdType remain.
        if (!mIsShowFavoritesOnly) {
            mFilter = "";
        } else {
            mFilter = " Id IN (SELECT refId FROM Favorite WHERE IdType = '"
                    + theClassName + "')";
        }

        reloadView();
    }

    /**
     * Reloads the Catalog view according to the given filter string. This method
     * has to be called any time the displayed records in the catalog have been
     * changed (by adding/deleting/changing a record).
     * 
     */
    public void reloadView() throws CatalogUserException {
        ResultSet tResult;
        String tQuery = "";

        // Filter first, extra filter second; empty entries are dropped by getWhereStatement.
        ArrayList<String> tWhereClauseList = new ArrayList<String>();
        tWhereClauseList.add(mFilter);
        tWhereClauseList.add(mExtraFilter);
        
		// "(1=1)" keeps the WHERE clause valid even without conditions, so each condition can be
		// appended with a leading AND. For example, the filter "Name LIKE '%a%'" with no extra
		// filter gives SELECT Id FROM T WHERE (1=1)  AND Name LIKE '%a%'.
		tQuery = "SELECT Id FROM " + mCatalogName + " WHERE (1=1) " + getWhereStatement(tWhereClauseList);
		// Historic rows are excluded unless the user setting asks for them.
		if (isHistoricDataHidden()) {
			tQuery += " AND HISTORIC=0 ";
		}
        try {
            tResult = HSQLDatabaseConnector.getInstance().executeQuery(tQuery);

            // A failing executeQuery leaves mRowCount untouched; it is reset only once the query
            // has run.
            mRowCount = 0; // Must be initialized at the
                            // beginning of a new query!
            List<Long> tmpLongVector = new ArrayList<Long>();
            while (tResult.next()) {
                // The query has no ORDER BY, so the row order is whatever the database returns,
                // and row i shows the record with ID mIdByRow[i].
                tmpLongVector.add(new Long(tResult.getLong("Id")));
            }
            mRowCount = tmpLongVector.size();

            mIdByRow = tmpLongVector.toArray(new Long[mRowCount]);
            tResult.close();
        } catch (SQLException e) {
            // The error is logged but not rethrown, so callers keep the previous mIdByRow.
            sLog.severe("reloadView(): " + "Error occured while processing "
                    + "SQL: " + tQuery + " --> " + Swinger.getStackTraceString(e));
        }
    }

    /**
     * Evaluates from the user settings if this catalog shall hide user
     * data that are historic.
     * 
     */
    private boolean isHistoricDataHidden() {
    	boolean tHidden = false;
    	// A missing setting defaults to 0, which hides historic rows; any other value shows them.
    	if (PS4Gui.getUserSettings().getInteger("Catalog.HistoricData", 0) == 0) {
    		tHidden = true;
    	}
    	return tHidden;
    }

    /**
     * Returns the where-part formed out of the string of a 'where'-clause array
     * 
     * @param theStrings
     *            Vector with where-clauses to stick together
     * @return the where-statement
     */
    private String getWhereStatement(ArrayList<String> theStrings) {
        String tResult = "";
        Iterator<String> tIterator = theStrings.iterator();
        while (tIterator.hasNext()) {
            String tTemp = tIterator.next();
            // Each non-empty clause gets a leading " AND ": ["A=1", "", "B=2"] gives " AND A=1 AND
            // B=2", and a list of empty clauses gives "".
            tResult = tResult.concat(tTemp.length() > 0 ? " AND " + tTemp : "");
        }
        return tResult;
    }

    /**
     * Returns the row that is currently associated with the argument id. If the
     * id is not retrieved by the current filter, -1 is returned.
     * 
     * @param theId
     *            ID of which row has to be returned
     * @return the row on which the id is on. If the id is not retrieved down
     *         from the last SQL statement, -1 is returned.
     */
    public int getRowById(long theId) {
        // A linear search over the current view; it needs reloadView to have filled mIdByRow.
        for (int i = 0; i < mIdByRow.length; i++) {
            if (mIdByRow[i].longValue() == theId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the id that corresponds to row 'theRow'
     * 
     * @param theRow
     *            the row number of which the id has to be returned
     */
    public long getIdByRow(int theRow) {
        // Rows outside 0 to getRowCount()-1 throw ArrayIndexOutOfBoundsException.
        return mIdByRow[theRow];
    }

    /** @return the column name followed by its display unit. */
    public String getColumnName(int theColumn) {
        // The label and the dressed unit are joined with no separator; any spacing has to come
        // from getDressedDisplayUnit.
        return mTablePropertyArray[theColumn].toString()
                + mTablePropertyArray[theColumn].getDressedDisplayUnit();
    }

    // ---------------- other functions ---------------------------
    /**
     * @return the CatalogMapping of the table represented by this instance of
     *         {@link Catalog}.
     */
    public CatalogMapping getCatalogMapping() {
        return mCatalogMapping;
    }

    public String getCatalogName() {
        return mCatalogName;
    }

    /** @return TableProperties of catalog */
    public TableProperty[] getTablePropertyArray() {
        return mTablePropertyArray;
    }

    /** @return help id of the catalog */
    public String getHelpId() {
        return mHelpId;
    }

    /** @return EditInCatalog mode of the catalog */
    public int getEditInCatalog() {
        return mEditInCatalog;
    }

    /** @return amount of rows in data model. */
    public int getRowCount() {
        return mRowCount;
    }

    // ------------------- data access ----------------------

    /**
     * Changes a catalog record.
     */
    public void setValueAt(Object aValue, int aRow, int aColumn)
            throws ValidationUserException {
        // Type 4 columns hold dates, so aValue must be a Date for them and a String for every
        // other type, or the cast fails. The row is turned into its record ID, so the write
        // targets the record and not the view position.
        if (mTablePropertyArray[aColumn].getType() == 4) {
            mTablePropertyArray[aColumn].setDate((Date) aValue,
                    mIdByRow[aRow].longValue());
        } else {
            mTablePropertyArray[aColumn].setTranslatedValue((String) aValue,
                    mIdByRow[aRow].longValue());
        }
    }

    /**
     * Returns the value of the real database field
     */
    public Object getValueAt(final int aRow, final int aColumn) {
        // Each call reads the value through the TableProperty by record ID; the catalog itself
        // caches no cell values.
        if (mTablePropertyArray[aColumn].getType() == 4) {
            return mTablePropertyArray[aColumn].getDate(mIdByRow[aRow]
                    .longValue());
        }

        return mTablePropertyArray[aColumn]
                .getTranslatedCatalogValue(mIdByRow[aRow]);
    }

    /**
     * Returns whether a cell is editable. The SpfNr and IamNr columns are only
     * editable if the debug mode of the appearance characteristic is enabled.
     */
    public boolean isCellEditable(int aRow, int aColumn) {
        // The names are compared ignoring case; the row argument is not used, and every other
        // column is editable.
        if (mTablePropertyArray[aColumn].getName().equalsIgnoreCase("SpfNr")
                || mTablePropertyArray[aColumn].getName().equalsIgnoreCase(
                        "IamNr")) {
            if (AppearanceFactory.getInstance().getAppearanceCharacteristic()
                    .isDebugModeEnabled()) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Returns the TableProperty at the column given by theColumn
     */
    public TableProperty getTableProperty(int theColumn) {
        return mTablePropertyArray[theColumn];
    }

    /**
     * @return the type of the column.
     */
    public int getColumnType(int theColumn) {
        return mTablePropertyArray[theColumn].getType();
    }

    /**
     * @return the SQL name of the column.
     */
    public String getSqlColumnName(int aColumn) {
        return mTablePropertyArray[aColumn].getName();
    }

    /**
     * @return the display unit of the column.
     */
    public String getColumnUnits(int aColumn) {
        return mTablePropertyArray[aColumn].getDisplayUnit();
    }

    /** @return translated catalog name. */
    public String getTranslatedName() {
        return Trans.v(mCatalogName);
    }

    /** @return the translated column unit. */
    public String getTranslatedColumnUnits(int theColumn) {
        // Returns the same display unit as getColumnUnits.
        return mTablePropertyArray[theColumn].getDisplayUnit();
    }

    /** @return the tool tip of a column. */
    public String getColumnToolTip(int aColumn) {
        // A negative column, such as the -1 returned by getColumn for an unknown name, gives an
        // empty tool tip.
        if (aColumn >= 0) {
            return mTablePropertyArray[aColumn].getToolTip();
        } else {
            return "";
        }
    }

    // --------------make changes on catalog --------------------------------------
    /**
     * Copies all the values of a row except the name and creates a new record
     * out of these values.
     * 
     * @param aRow
     *            row number
     * @param aName
     *            Name of the new entry
     * @return Id of new record
     * @throws CatalogUserException
     *             if new value could not be inserted.
     */
    public long newRecord(int aRow, String aName) throws CatalogUserException {

        String tInsert = "";
        long tRetVal = -1L;

        // Change Name into '´'
        String tName = aName;
        // Single quotes become the acute accent "´" and "=" becomes a space, because the name is
        // inserted into the SQL text unescaped; "A'B=C" becomes "A´B C".
        tName = tName.replaceAll("'", "´");
        tName = tName.replaceAll("=", " ");

        long lOldRowId = -1; 
        // The row refers to the view at the last reloadView.
        lOldRowId = getIdByRow(aRow);
        ResultSet tResult;
        try {
            tResult = HSQLDatabaseConnector.getInstance().executeQuery(
                    "SELECT * FROM " + mCatalogName + " WHERE Id=" + lOldRowId);
            // The result of next() is not checked; if the ID is gone, the following getLong throws
            // SQLException and the catch block rolls back.
            tResult.next();

            // Sets all the values except the name to the values of
            // the old record
            mLargestUserId++;
            // The first six values are the new ID, 0, the old Version, 'u' followed by the user
            // id, the current simulation day and the name, which is why copying starts at column
            // 7. mLargestUserId was raised just before this and is not lowered if the insert
            // fails.
            StringBuffer lSb = new StringBuffer(mLargestUserId + ",0 , "
                    + tResult.getLong("Version") + ",'u"
                    + PS4Gui.getUserId()
                    + "'," + SimulationTime.getInstance().getCurrentTimeDays() + ",'" + tName + "'");

            // A column with a ManyToOne mapping does not copy its old key: the child rows are
            // duplicated and the new key is stored in the copy instead.
            for (int i = 7; i <= tResult.getMetaData().getColumnCount(); i++) {

                ManyToOne lMTO = null;

                lMTO = ManyToOne.getManyToOne(mCatalogName, tResult
                        .getMetaData().getColumnName(i));

                if (lMTO == null) {
                    lSb.append("," + this.getValueString(tResult, i));
                } else {
                    // The child rows that carry the old key are copied under one new key, and that
                    // new key becomes the copy's value for this column.
                    int lManySpf = newManyToOneRecords(lMTO.getManyTable(), lMTO
                            .getManyColumn(), tResult.getInt(i));
                    lSb.append("," + lManySpf);
                }
            }
            // compose the SQL query
            tInsert = "INSERT INTO " + mCatalogName + " VALUES (" + lSb.toString()
                    + ")"; 
            // Statements of every kind, inserts included, are run through executeQuery in this
            // class.
            tResult = HSQLDatabaseConnector.getInstance().executeQuery(tInsert);

            // try to see if original record belongs to the user's favorites
            
            if (this.mFavoriteHandler != null
                    && this.mFavoriteHandler.isFavorite(lOldRowId)) {
                this.mFavoriteHandler.insertAsFavorite(mLargestUserId);
            }
            // Id of last inserting process
            tRetVal = mLargestUserId;
        } catch (SQLException e) {
            // After an SQL error the connection is rolled back. If the rollback fails as well,
            // error 23 replaces error 6 and the first exception is not logged.
            try {
                HSQLDatabaseConnector.getInstance().rollback();
            } catch (SQLException e1) {
                sLog
                        .severe("Error executing rollback after SQL-INSERT error with Statement: "
                                + tInsert + " - " + Swinger.getStackTraceString(e1));
                throw new CatalogUserException(23);
            }
            sLog.severe("newRecord(aRow=" + aRow + " theName=" + tName
                    + ")- Error in SQL-Statement: " + tInsert + " - "
                    + Swinger.getStackTraceString(e));
            throw new CatalogUserException(6);
        }
        // The new record appears only if it matches the current filters; getRowById(returned id)
        // gives -1 otherwise.
        reloadView();
        
        return tRetVal;
    }

    /**
     * Copies all the many records that belong to the given key and creates new
     * records out of these values.
     * 
     * @param aManyTable
     *            table of the many records
     * @param aManyColumn
     *            key column of the many records
     * @param aId
     *            key value of the records to copy
     * @return New header ID
     *            
     * @throws SQLException
     *             if new value could not be inserted.
     */
    public int newManyToOneRecords(String aManyTable, String aManyColumn, 
    		int aId) throws SQLException
    {
        String tInsert = "";
        ResultSet tResult;
        HSQLDatabaseConnector tInstance = HSQLDatabaseConnector.getInstance();
        try
        {
            // Reads every child row whose key column equals aId.
            tResult = tInstance.executeQuery("SELECT * FROM " + aManyTable + 
            		" WHERE " + aManyColumn + " = " + aId);
            // New child IDs follow the highest ID in the child table, one per copied row.
            long tIDOffset = tInstance.getHighestCatalogID(aManyTable) + 1;
            long tNewId = tIDOffset;
            // All copies share one new key, one above the highest key in use. With highest ID 120,
            // highest key 7 and three child rows, the copies get IDs 121, 122 and 123 and key 8.
            // With no child rows, nothing is inserted but key 8 is still returned.
            int tnewIdManySpf = tInstance.getHighestCatalogKey(aManyTable, aManyColumn) + 1;
            while (tResult.next())
            {
                // Sets all the values except the name to the values of the
                // old record
                StringBuffer lSb = new StringBuffer(tNewId++ + ",0 , "
                        + tResult.getLong("Version") + ",'u"
                        + PS4Gui.getUserId() + "'," + SimulationTime.getInstance().getCurrentTimeDays() + ",'"
                        + escapeQuotes(tResult.getString("Name")) + "'" + ","
                        + tResult.getInt("Historic") + "," + tnewIdManySpf);

                for (int j = 9; j <= tResult.getMetaData().getColumnCount(); j++)
                {
                    lSb.append("," + this.getValueString(tResult, j));
                }

                tInsert = "INSERT INTO " + aManyTable + " VALUES (" +
                        lSb.toString() + ")";
                tInstance.executeQuery(tInsert);
            }
            return tnewIdManySpf;
        }
        catch (SQLException e)
        {
            sLog.severe(
            		"newManyRecords(aManyTable=" + aManyTable + 
            		" aManyColumn=" + aManyColumn + 
            		")- Error in SQL-Statement: " + 
            		tInsert + " - " + Swinger.getStackTraceString(e));
            // The exception is rethrown so that newRecord's handler rolls back the whole copy,
            // parent insert included.
            throw e;
        }
    }

    /**
     * Returns the value string of a column of the current row
     * 
     * @param aResult
     *            The resultset to take the value out of
     * @param aColumn
     *            column index of the value
     * @throws SQLException
     *             if SQL access fails for some reason
     */
    private String getValueString(ResultSet aResult, int aColumn)
            throws SQLException {
        String lTemp = "";

        // The SQL form is chosen from the suffix of the JDBC column class name. Strings are quoted
        // with their quotes doubled, and a null string becomes an unquoted null.
        if (aResult.getMetaData().getColumnClassName(aColumn)
                .endsWith("String")) {
            String lValue = aResult.getString(aColumn);
            lTemp = lValue == null ? "null" : "'" + escapeQuotes(lValue) + "'";
        } else if (aResult.getMetaData().getColumnClassName(aColumn).endsWith(
                "Long")) {
            // The numeric getters return 0 for SQL NULL, so a null number is copied as 0.
            lTemp = "" + aResult.getLong(aColumn);
        } else if (aResult.getMetaData().getColumnClassName(aColumn).endsWith(
                "Integer")) {
            lTemp = "" + aResult.getInt(aColumn);
        } else if (aResult.getMetaData().getColumnClassName(aColumn).endsWith(
                "Double")) {
            lTemp = "" + aResult.getDouble(aColumn);
        } else if (aResult.getMetaData().getColumnClassName(aColumn).endsWith(
                "Float")) {
            lTemp = "" + aResult.getFloat(aColumn);
        } else if (aResult.getMetaData().getColumnClassName(aColumn).endsWith(
                "Timestamp")) {
            lTemp = "'" + aResult.getString(aColumn) + "'";
        } else {
            // Any other column class is only logged, and an empty string is returned for it.
            sLog
                    .severe("Unimplemented column type "
                            + aResult.getMetaData().getColumnClassName(aColumn)
                            + ".");
        }

        return lTemp;
    }

    /*******************************************************************************************
     * Deletes a record of the catalog.
     * 
     * @param theRow
     *            the row to delete
     * @return -1
     * @throws CatalogUserException
     *             if the record could not be deleted
     */
    public int deleteRecord(int theRow) throws CatalogUserException {
        // The method returns -1 on success; failures throw instead.
        int tRetVal = -1;
        String tDelete = "";

        try {
            // The ID comes from the current view, so theRow must index the view from the last
            // reload.
            tDelete = "DELETE FROM " + mCatalogName + " WHERE "
                    + "Id=" + mIdByRow[theRow];

            HSQLDatabaseConnector.getInstance().executeQuery(tDelete);

            reloadView();
            return tRetVal;
        } catch (SQLException e) {
            // The same rollback pattern as newRecord: a failed rollback gives error 23, a failed
            // delete gives error 7.
            try {
                HSQLDatabaseConnector.getInstance().rollback();
            } catch (SQLException e1) {
                sLog
                        .severe("Error executing rollback after SQL-DELETE error with Statmenet: "
                                + tDelete
                                + " - "
                                + Swinger.getStackTraceString(e1));
                throw new CatalogUserException(23);
            }
            sLog.severe("deleteRecord(aRow=" + theRow + ")"
                    + Swinger.getStackTraceString(e));
            throw new CatalogUserException(7);
        }
    }

    /********************************************************
     * Starts edit mode and creates a Savepoint
     * 
     * @throws CatalogUserException
     *             if something happens while creating a Savepoint
     **/
    public void startEdit() throws CatalogUserException {
        try {
            // The savepoint is named after the table, so undoEdit can roll back to it; startEdit
            // must run first, because ROLLBACK TO SAVEPOINT needs an existing savepoint.
            mTempResultSet = HSQLDatabaseConnector.getInstance()
                    .executeQuery("SAVEPOINT " + mCatalogName);
        } catch (SQLException e) {
            sLog.severe("startEdit()" + Swinger.getStackTraceString(e));
            throw new CatalogUserException(6);
        }
    }

    /****************************************************************************
     * Undoes edit mode
     * 
     * @throws CatalogUserException
     *             if something happens while connecting with the database
     */
    public void undoEdit() throws CatalogUserException {
        try {
            // The view is not reloaded here, so mIdByRow can still list rows that the rollback
            // removed until reloadView runs.
            mTempResultSet = HSQLDatabaseConnector.getInstance().executeQuery(
                    "ROLLBACK TO SAVEPOINT " + mCatalogName);
        } catch (SQLException e) {
            sLog.severe("undoEdit()" + Swinger.getStackTraceString(e));
            throw new CatalogUserException(6);
        }
    }

    /****************************************************************************
     * Saves edit mode
     * 
     * @throws CatalogUserException
     *             if something happens while connecting with the database
     */
    public void saveEdit() throws CatalogUserException {
        try {
            // The commit goes to the shared connector, so it ends the transaction for all work
            // done through it, not only this table's.
            HSQLDatabaseConnector.getInstance().commit();
        } catch (SQLException e) {
            sLog.severe("saveEdit()" + Swinger.getStackTraceString(e));
            throw new CatalogUserException(6);
        }
    }

    /**
     * Export a catalog data set(row) to a file
     * 
     * @param theFile
     *            - the file that the data set (row) export to
     * @param theId
     *            - data set(row) id
     * @throws CatalogUserException
     *             - if something can not write to the file
     */
    public void exportRow(File theFile, long theId)
            throws CatalogUserException {
        BufferedWriter tBufWriter = null;

        try {
            // A file that cannot be opened gives error 11 before anything is written.
            tBufWriter = new BufferedWriter(new FileWriter(theFile));
        } catch (Exception e) {
            throw new CatalogUserException(11, theFile.toString(),
                    null, null);
        }

        try {
            StringBuffer lSB = new StringBuffer();
            // The connector appends the INSERT statement for the row with this ID to the buffer,
            // which is then written to the file in one piece.
            HSQLDatabaseConnector.getInstance().generateSQLInsert(lSB, 
            		mCatalogName, theId, true);
            tBufWriter.write(lSB.toString());
        } catch (SQLException e) {
            sLog.severe("Error accessing the database: "
                    + Swinger.getStackTraceString(e));
            // Database errors give error 5; any other failure gives error 14.
            throw new CatalogUserException(5);
        } catch (Exception e) {
            sLog.severe("Could not export row for catalog: "
                    + mCatalogName + ": " + Swinger.getStackTraceString(e));
            try {
                tBufWriter.close();
            } catch (Exception e1) {
                // Nothing
            }
            throw new CatalogUserException(14, theFile.toString(),
                    null, null);
        } finally {
            try {
                // The writer is always closed here. If closing throws, error 12 replaces any
                // exception the try block was throwing, as Java does for a throw in finally.
                tBufWriter.close();
            } catch (IOException e) {
                throw new CatalogUserException(12,
                        theFile.toString(), null, null);
            }
        }

    }

    /**
     * Import file to a data set(row) of the catalog
     * 
     * @param theFile
     *            - the file
     * @return the id of the imported row
     * @throws CatalogUserException
     *             - something can't read from the file
     */
    public long importRow(File theFile) throws CatalogUserException {
        long tRetVal = -1;

        BufferedReader tBufReader = null;
        try {

            tBufReader = new BufferedReader(new FileReader(theFile));
        } catch (Exception e) {
            throw new CatalogUserException(13, theFile.toString(),
                    null, null);
        }

        try {
            // CatalogImpExp reads the file and returns the imported row's ID as text.
            CatalogImpExp catImp = new CatalogImpExp(tBufReader, true);
            String tId = catImp.readAndProcessData();
            // Partial errors only show a message; the import still returns the ID.
            if (catImp.hasPartialErrors()) {
                Swinger.showErrorMessage(null, Trans
                        .v("Catalog_import_partial_failure"), Trans
                        .v("Catalog_import_was_not_fully_successful."), Trans
                        .v("Try_to_restart_Polysun_and_import_again."),
                        "#9919");
            }
            // ID text that is not a number throws NumberFormatException, which the generic catch
            // turns into error 13.
            tRetVal = Long.parseLong(tId);
            // Not committed here: the catalog window's OK commits the import, its Cancel gives it back.
            reloadView();
            return tRetVal;
        } catch (Exception e) {
            sLog.severe("Could not import row for catalog: "
                    + mCatalogName + ": " + Swinger.getStackTraceString(e));
            try {
                tBufReader.close();
            } catch (Exception e2) {
                // Nothing
            }
            throw new CatalogUserException(13, theFile.toString(),
                    null, null);
        }
    }

    /**
     * Get the String of the Sql-Insert-Statement of a catalog-entry. For IDs in
     * the range of the built-in entries an empty string is returned.
     * 
     * @param theId
     *            The ID of the catalog-entry you want to export
     * @return The complete Sql-Insert of the entry
     * @throws CatalogUserException
     *             if Database fails.
     */
    public String getSqlInsert(long theId) throws CatalogUserException {
        // Built-in IDs, those up to 1000000, skip the whole block and yield an empty string.
        char[] HEXCHAR = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };
        StringBuffer lHeader = new StringBuffer("");
        StringBuffer lFooter = new StringBuffer("");

        if (!isIDInVelaRange(theId)) {
            try {

                // The row is read into the shared field mTempResultSet, which is closed once the
                // statement is built.
                mTempResultSet = HSQLDatabaseConnector.getInstance()
                        .executeQuery(
                                "SELECT * FROM " + mCatalogName + " WHERE "
                                        + "Id = " + theId);
                if (mTempResultSet.next()) {
                    // First line
                    lHeader.append("INSERT INTO " + mCatalogName + " VALUES (");
                    int lColumnCount = mTempResultSet.getMetaData()
                            .getColumnCount();
                    for (int i = 1; i <= lColumnCount; i++) {
                        if (i > 4
                                && mTempResultSet.getMetaData().getColumnType(
                                        i) == Types.INTEGER) {
                            if (!isIDInVelaRange(mTempResultSet.getLong(i))) {

                            }
                        }

                        // A separator goes before every column except the first.
                        if (i != 1) {
                            lHeader.append(", ");
                        }

                        // Columns of type OTHER hold Java objects: each is serialized and written
                        // as a quoted string of two lowercase hex digits per byte, high half
                        // first.
                        if (mTempResultSet.getMetaData().getColumnType(i) == Types.OTHER) {
                            try {
                            	Object tObj = mTempResultSet.getObject(i);
                            	if (tObj != null) {
	                            	lHeader.append("'");
                                    // serialized object written as hex string
                                    ByteArrayOutputStream tBAOS = new ByteArrayOutputStream();
                                    ObjectOutputStream tOOS = new ObjectOutputStream(tBAOS);
                                    tOOS.writeObject(tObj);
                                    tOOS.close();
                                    tBAOS.close();
                                    byte[] byteArray = tBAOS.toByteArray();                                	
                                    for (int j = 0; j < byteArray.length; j++) {
                                        // The mask turns the signed byte into 0 to 255 before the
                                        // shifts, so -1 becomes 255 and is written as "ff".
                                        final int _byte = byteArray[j] & 0x000000ff;
                                        lHeader.append(HEXCHAR[(_byte >> 4) & 0xf]);
                                        lHeader.append(HEXCHAR[_byte & 0xf]);
                                    }                            	
                                    lHeader.append("'");
                                } else {
                                    lHeader.append("null");
                                }
                            } catch (Exception e) {
                                sLog.severe("Object " + theId
                                        + " not found in column " + i
                                        + " of table " + mCatalogName
                                        + " not readable.");
                                throw new CatalogUserException(5);
                            }
                        } else {
                            // All other non-null values, numbers included, are wrapped in single
                            // quotes exactly as getString returns them.
                            String lValueString = mTempResultSet.getString(i);
                            if (lValueString != null) {
                                lHeader.append("'" + lValueString
                                        + "'");
                            } else {
                                lHeader.append("null");
                            }
                        }

                    }
                    // End
                    lHeader.append(");\n");
                    mTempResultSet.close();
                } else {
                    // A missing row gives error 16 and not an empty result.
                    sLog.severe("Row " + theId + " not found of table "
                            + mCatalogName + ".");
                    throw new CatalogUserException(16);
                }
            } catch (SQLException e) {
                sLog.severe("getSqlInsert(aId=" + theId + ")"
                        + Swinger.getStackTraceString(e));
                throw new CatalogUserException(5);
            }
        }
        lHeader.append(lFooter);

        return lHeader.toString();

    }

    /**
     * Does nothing.
     * 
     * @param theSqlInsert
     *            ignored
     */
    public void setSqlInsert(String theSqlInsert) {
    }

    /**
     * Returns the column in the actual viewed catalog by its name.
     * 
     * @param theFieldName
     *            name of the field
     * @return column number of the field. If not found, -1 is returned.
     */
    public int getColumn(String theFieldName) {
        int lColumn = -1;
        // All columns are scanned, so if names repeat the last match wins; an unknown name gives
        // -1.
        for (int i = 0; i < mColumnCount; i++) {
            if (mTablePropertyArray[i].getName().equals(theFieldName)) {
                lColumn = i;
            }
        }
        return lColumn;
    }

    /**
     * @param theColumnNr
     *            number of column
     * @return true if column contains a pointer to a catalog
     */
    public boolean isCatalogColumn(int theColumnNr) {
        return mTablePropertyArray[theColumnNr].getType() == 3
                && !mTablePropertyArray[theColumnNr].getName().equals("Id");
    }

    /**
     * This method is important b/c it reloads the string for the table that is
     * the SQL Select statement
     * 
     * @param theDBMetaDataRS
     *            the result set which contains details over all the FKs of the
     *            Catalog
     * @param theReloadString
     *            actual reload string, which needs to be increased
     * @param theLevel
     *            level that the method has to go deep
     * @return reload string for table
     */
    public String updateReloadStringAboutHiddenCatCols(
            ResultSet theDBMetaDataRS, String theReloadString, int theLevel) {

        // Works recursively: theLevel counts down, and each level reads one foreign-key metadata
        // row, stores its FK column in mHiddenCols[theLevel-1] and wraps a subquery that
        // left-joins the referenced table to add a column named after the FK column with NAME
        // appended. mHiddenCols must hold at least theLevel entries, otherwise the exception is
        // caught and null is returned.
        String lRetVal = null;
        String lTemp1 = null;
        String lTemp2 = null;
        String lTemp3 = null;
        String lTemp4 = null;

        // Level 0 ends the recursion with the plain select of the configured columns.
        if (theLevel == 0) {
            lRetVal = "SELECT " + this.mColumnString + " FROM "
                    + this.mCatalogName;
        } else {
            try {
                // When the metadata has no further row, the result stays null.
                if (theDBMetaDataRS.next()) {
                    lTemp1 = theDBMetaDataRS.getString("fkcolumn_name");
                    lTemp2 = theDBMetaDataRS.getString("fktable_name");
                    lTemp3 = theDBMetaDataRS.getString("pkcolumn_name");
                    lTemp4 = theDBMetaDataRS.getString("pktable_name");

                    this.mHiddenCols[theLevel - 1] = lTemp1;

                    // Level 1 is the innermost subquery, joining the FK table directly and naming
                    // the result aTemp1.
                    if (theLevel == 1) {
                        lRetVal = theReloadString + "(SELECT " + lTemp2
                                + ".*" + ", " + lTemp4 + "."
                                + "NAME AS " + lTemp1 + "NAME " + "FROM ";

                        lRetVal += lTemp2;

                        lRetVal += " LEFT OUTER JOIN " + lTemp4 + " ON "
                                + lTemp2 + "." + lTemp1 + " = " + lTemp4
                                + "." + lTemp3 + ")" + " aTemp" + theLevel;
                    } else {
                        // Deeper levels read their metadata row before recursing, so the outer
                        // joins use the earlier rows. For level 2, the first row's join wraps
                        // aTemp1, which is built from the second row, and the result is named
                        // aTemp2. theReloadString is passed down so that the prefix stays at the
                        // front.
                        lRetVal = theReloadString + "(SELECT aTemp"
                                + (theLevel - 1) + ".*" + ", " + lTemp4
                                + "." + "NAME AS " + lTemp1 + "NAME"
                                + " FROM ";
                        lRetVal = this.updateReloadStringAboutHiddenCatCols(
                                theDBMetaDataRS, lRetVal, theLevel - 1);

                        lRetVal += " LEFT OUTER JOIN " + lTemp4 + " ON"
                                + " aTemp" + (theLevel - 1) + "." + lTemp1
                                + " = " + lTemp4 + "." + lTemp3 + ")"
                                + " aTemp" + theLevel;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                lRetVal = null;
            }
        }

        return lRetVal;
    }

}
