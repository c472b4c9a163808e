/*
 * Presents one database catalog table as a row-and-column model for the catalog editor. The
 * constructor reads the catalog's visible column definitions from the Property table into
 * mTablePropertyArray and records the highest catalog id. reloadView (also run by setFilter,
 * newRecord, deleteRecord and importRow) fills mIdByRow with the ids that match the filters, so a
 * row index is only a position in that array. All cell reads and writes go through the column's
 * TableProperty, keyed by the row's id. Editing follows startEdit, then undoEdit or saveEdit, and
 * SQL INSERT text can be copied out of rows, exported to a file or imported from one.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.CatalogGui.CatalogMapping;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.license.Level;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.exchange.CatalogImpExp;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.database.HSQLDatabaseConnector;
import ch.spf.database.ManyToOne;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.ObjectOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * Catalog
 * <p>Table model of a database catalog. It loads the visible catalog properties and the ids of the
 * rows matching the current filters, and provides editing, import and export of catalog rows.
 */
public class Catalog {
    static final String VERSION="@(#) $Revision$";

    private static Logger sLog = Logger.getLogger( "ch.spf.PS4Project.Catalog" );

    /**
     * User catalog ids: every user owns a block of CATALOG_USER_ID_AMOUNT ids
     * starting at userId * CATALOG_ENTRIES_USER_DEFINED.
     */
    public static final int                     CATALOG_ENTRIES_USER_DEFINED    = 10000;
    /**
     * Gives 9999, so a block's start plus this amount is the last id of the block and every block
     * stays inside its own 10000-wide slot.
     */
    public static final int                     CATALOG_USER_ID_AMOUNT          = CATALOG_ENTRIES_USER_DEFINED - 1;
    /**
     * If PS4Gui.getUserId() returns 3, the block starts at 30000 and ends at 30000 + 9999 = 39999.
     * Because the field is static final, it is computed once when the class initializes, so a
     * later change of user id is not picked up.
     */
    public static final int                     CATALOG_USER_ID_START_VALUE     = PS4Gui.getUserId() * CATALOG_ENTRIES_USER_DEFINED;
    public static final int                     CATALOG_USER_ID_END_VALUE       = CATALOG_USER_ID_START_VALUE + CATALOG_USER_ID_AMOUNT;

    /** Ids up to this value belong to the built-in catalog entries */
    public static final int                     CATALOG_ENTRIES_TELRALIX     = 1000000;

    private String mCatalogName;                                                  // The
                                                                                 // database's
                                                                                 // catalog
                                                                                 // name
    private String mHelpId = "Catalog";
    /**
     * Kept as an ordinal, the same form the constructor uses when it compares the Property table's
     * UserLevel with the current user's level.
     */
    private int mEditInCatalog = Level.PROFESSIONAL.ordinal();                    // User
                                                                                 // level
                                                                                 // required
                                                                                 // to
                                                                                 // edit
                                                                                 // the
                                                                                 // catalog
    private String mColumnString = "*";                                           // The
                                                                                 // column
                                                                                 // list
                                                                                 // used
                                                                                 // for
                                                                                 // queries

    private int mColumnCount = 0;                                                 // The
                                                                                 // column
                                                                                 // count
    private int mRowCount = 0;                                                    // The
                                                                                 // row
                                                                                 // count
    private String mFilter = "";                                                  // The
                                                                                 // mFilter
                                                                                 // String
                                                                                 // holds
                                                                                 // the
                                                                                 // where
                                                                                 // clause
                                                                                 // for
                                                                                 // filtering
                                                                                 // entries
                                                                                 // respectively.
                                                                                 // If
                                                                                 // empty
                                                                                 // no
                                                                                 // filter
                                                                                 // is
                                                                                 // active.
                                                                                 // The
                                                                                 // mFilter
                                                                                 // string
                                                                                 // never
                                                                                 // includes
                                                                                 // the
                                                                                 // "WHERE"
                                                                                 // keyword.
                                                                                 // The
                                                                                 // "WHERE"
                                                                                 // keyword
                                                                                 // is
                                                                                 // added
                                                                                 // only
                                                                                 // if
                                                                                 // no
                                                                                 // previous
                                                                                 // filter
                                                                                 // has
                                                                                 // been
                                                                                 // set
    private String mExtraFilter = "";                                             // a
                                                                                 // filter
                                                                                 // that
                                                                                 // is
                                                                                 // set
                                                                                 // by
                                                                                 // external
                                                                                 // sources
                                                                                 // but
                                                                                 // evaluated
                                                                                 // here

    private long[] mIdByRow;                                                     // Each
                                                                                 // catalog
                                                                                 // entry
                                                                                 // is
                                                                                 // identified
                                                                                 // by
                                                                                 // a
                                                                                 // unique
                                                                                 // Id.
                                                                                 // The
                                                                                 // row
                                                                                 // index
                                                                                 // of
                                                                                 // the
                                                                                 // table
                                                                                 // is
                                                                                 // just
                                                                                 // the
                                                                                 // position
                                                                                 // in
                                                                                 // mIdByRow.
    private ResultSet mTempResultSet = null;                                      // Resultset
                                                                                 // -
                                                                                 // used
                                                                                 // to
                                                                                 // read
                                                                                 // data
    private int mLargestUserId = -1;                                              // Last
                                                                                 // occupied
                                                                                 // user
                                                                                 // catalog
                                                                                 // ID
    private String[] mHiddenCols;                                                 // In
                                                                                 // case
                                                                                 // of
                                                                                 // pointers
                                                                                 // to
                                                                                 // catalogs
                                                                                 // we
                                                                                 // need
                                                                                 // to
                                                                                 // keep
                                                                                 // track
                                                                                 // of
                                                                                 // the
                                                                                 // names
                                                                                 // to
                                                                                 // show
                                                                                 // rather
                                                                                 // than
                                                                                 // the
                                                                                 // actual
                                                                                 // keys
                                                                                 // of
                                                                                 // the
                                                                                 // catalogs
                                                                                 // in
                                                                                 // the
                                                                                 // table.

    private TableProperty[] mTablePropertyArray = null;

    /**
     * The class constructor loads the catalog's properties from the database
     * and determines the largest catalog id.
     * 
     * @param mapping
     *            The mapping of the catalog
     * @param extraFilter
     *            An additional where clause, empty if none
     */
    public Catalog( CatalogMapping mapping, String extraFilter ) throws CatalogUserException {
        // This string is placed unchanged inside the SQL IN list, so it must already be a
        // comma-separated list of quoted element names; the catalog's own name is added after it
        // with quotes.
        String lParentClasses = mapping.getParentClasses();
        mCatalogName = mapping.getName();
        mExtraFilter = extraFilter;

        String sql = "";
        HSQLDatabaseConnector db = HSQLDatabaseConnector.getInstance();

        // Collects one TableProperty per visible column, in the order the query returns them,
        // before they are copied into the fixed array that all column indices refer to.
        ArrayList arrColumns = new ArrayList();

        try {
            // Selects the catalog properties defined for the parent elements and for the catalog
            // itself that the current user's level may see. ORDER BY Id fixes the column order, so
            // a column index stays stable across instances built for the same user level.
            sql = "SELECT * FROM Property"
                + " WHERE "
                + "Element IN (" + lParentClasses + "," + "'" + mCatalogName + "'" + ") AND "
                + "CatalogProperty=true AND "
                + "UserLevel <= " + PS4Gui.getUserLevel().ordinal()
                + " ORDER BY Id";

            ResultSet rs = db.executeQuery( sql );

            while ( rs.next() ) {
                // Id and Version are never shown as columns. A column index is therefore a
                // position in mTablePropertyArray and never a position in the table's SQL column
                // list.
                if ( !rs.getString( "Name" ).equals( "Id" )
                     && !rs.getString( "Name" ).equals( "Version" ) ) {
                    arrColumns.add( new TableProperty( mCatalogName, rs ) );
                }
            }
            rs.close();
        } catch ( SQLException e ) {
            // A failed property query is only logged with its SQL text, and construction goes on
            // with whatever columns were read before the failure, possibly none.
            sLog.severe( sql );
        }
        // mColumnCount always equals the length of mTablePropertyArray, and getColumn relies on
        // this to bound its loop.
        mColumnCount = arrColumns.size();

        mTablePropertyArray = (TableProperty[]) arrColumns.toArray( new TableProperty[arrColumns.size()] );

        //update Id counter
        try {
            // Get the largest ID in the catalog,
            long lResultLong = db.getHighestCatalogID( mCatalogName );
            // mLargestUserId starts at -1, so this takes the database value. If the highest id is
            // 30007, the next newRecord call inserts 30008.
            mLargestUserId = Math.max(mLargestUserId, (int) lResultLong);
        } catch ( SQLException ex ) {
            sLog.severe( "findLargestUserId()" + ex.getMessage() );
            // Code 5 is the same code used for the other database read failures in this class,
            // such as in exportRow and getSqlInsert.
            throw new CatalogUserException( 5 );
        }
    }

    /**
     * Returns true, if the catalog entry with this id is in the range of the built-in
     * catalog entries. 0 is also in the range and returns true
     * @param id the catalog id
     * @return true if the id belongs to a built-in entry
     */
    public static boolean isIDInVelaRange(long id) {
        // Every id up to and including 1000000 counts as built in, including 0 and negative ids:
        // 1000000 gives true and 1000001 gives false. getSqlInsert uses this test to skip those
        // rows.
        return id <= CATALOG_ENTRIES_TELRALIX;
    }
    
    /**
     * Returns true, if the catalog entry with this id is in the range of the users 
     * id range. 9999 ids are reserved for each user account.
     * 
     * @param id the catalog id
     * @return true if the id belongs to the current user
     */
    public static boolean isIDInUserRange(long id) {
        // Both ends are inclusive. For user 3, 30000 and 39999 give true, while 29999 and 40000
        // give false.
        return id >= CATALOG_USER_ID_START_VALUE && id <= CATALOG_USER_ID_END_VALUE;
    }

    /**
     * Sets the filter for the given column and reloads the view.
     */

    public void setFilter( String aFilter, int aColIndex ) throws CatalogUserException {
        //
        // Filter makes type distinction
        if ( mTablePropertyArray[aColIndex].getType() == 3 ) {

            // For type 3 columns the filter text is matched against the Name of the referenced
            // catalog, and the column's key must be one of the ids found. Spaces become "_", which
            // LIKE treats as any single character, and single quotes are doubled: "a b" gives
            // "Name LIKE '%a_b%'", which matches "a b" and also "a-b".
            mFilter = 
              mTablePropertyArray[aColIndex].getName() + " IN "
                + "(SELECT Id "
                + "FROM " + mTablePropertyArray[aColIndex].getCatalogName()
                + " WHERE Name LIKE '%" + aFilter.replaceAll( "\\x20", "_" ).replace( "'", "''" ) + "%')";

        }
        //
        // For TYPE_STRING use % before and after e.g. (WHERE NAME LIKE '%'
        // AND NAME LIKE '%Name%') or (WHERE NAME LIKE '%Name%')
        else if ( mTablePropertyArray[aColIndex].getType() == 2 ) {
            // Type 2 values match anywhere in the text. The filter "O'Neil" on column Name gives
            // "Name LIKE '%O''Neil%'", where the doubled quote keeps the SQL literal closed in the
            // right place.
            mFilter = mTablePropertyArray[aColIndex].getName() + " LIKE " + "'%" + String.valueOf( aFilter ).replace( "'", "''" ) + "%'";
        } else {
            // Every other type needs an exact match against a quoted literal, for example
            // "Power='5'", and the database converts the literal to the column's type.
            mFilter = mTablePropertyArray[aColIndex].getName() + "=" + "'" + String.valueOf( aFilter ).replace( "'", "''" ) + "'";
        }

        // Only one column filter is active at a time, because each call replaces mFilter entirely.
        // The extra filter set in the constructor is always combined with it.
        reloadView();
    }

    /**
     * The method loads the ids of all rows matching the current filters
     * into the mIdByRow array.
     * 
     * Be aware: the method does not check for changes but
     * only loads the table again
     * 
     */
    public void reloadView() throws CatalogUserException {

        String sql = "";

        ArrayList linArrayList = new ArrayList();

        // mFilter is added first, so when both filters are set the WHERE clause reads "column
        // filter AND extra filter".
        linArrayList.add( mFilter );
        linArrayList.add( mExtraFilter );

        try {
            // ----- LOAD OF ID
            sql = "SELECT Id FROM " + mCatalogName + getWhereStatement( linArrayList );
            ResultSet rs = HSQLDatabaseConnector.getInstance().executeQuery( sql );
            mRowCount = 0;
            ArrayList arrList = new ArrayList();
            while ( rs.next() ) {
                // The ids are first collected in a list because the number of matching rows is
                // unknown until the result set has been read to the end.
                arrList.add( new Long( rs.getLong( "Id" ) ) );
            }
            mRowCount = arrList.size();
            // A fresh array replaces the old one, so a row index taken before the reload may now
            // point to a different id. Callers should keep ids rather than row indices across
            // reloads.
            mIdByRow = new long[mRowCount];
            Iterator it = arrList.iterator();
            for ( int i = 0; i < mRowCount; i++ )
                mIdByRow[i] = ( (Long) it.next() ).longValue();

            rs.close();
        } catch ( SQLException e ) {
            // The SQL failure is only logged and never reaches the caller, so a failed reload
            // looks like a successful one.
            sLog.severe( "reloadView(): Error occured while processing SQL: " + sql + " --> "
                         + Swinger.getStackTraceString( e ) );
        }
    }

    /**
     * Joins the non-empty clauses: the first gets " WHERE " and each later one " AND ". For ["Name
     * LIKE '%x%'", "Typ=1"] the result is " WHERE Name LIKE '%x%' AND Typ=1", and for ["", ""] it
     * is the empty string. The leading space allows the result to be appended directly after a
     * table name.
     */
    private String getWhereStatement( ArrayList<String> aWhereList ) {
        String lWhereStatement = "";

        Iterator linIter = aWhereList.iterator();
        while ( linIter.hasNext() ) {
            String lCurrentWhere = (String) linIter.next();
            // An empty clause adds nothing, and it does not change whether the next clause gets
            // WHERE or AND.
            lWhereStatement += lCurrentWhere.length() > 0
                    ? ( lWhereStatement.length() > 0 ? " AND " : " WHERE " ) + lCurrentWhere
                    : "";
        }
        return lWhereStatement;
    }

    /**
     * The method returns a the row of a given Id
     * 
     * @param anId
     *            The row's unique Id
     * @return The row's index; -1 if it does not exist.
     */
    public int getRowById( long anId ) {
        // A linear search through the ids of the current view. An id that is filtered out, or that
        // was added after the last reload, gives -1. The array only exists after reloadView has
        // run at least once.
        for ( int i = 0; i < mIdByRow.length; i++ )
            if ( mIdByRow[i] == anId )
                return i;
        return -1;
    }

    /**
     * The method returns a a given row's Id
     * 
     * @param aRowIndex
     *            The row index
     * @return The row's Id
     */
    public long getIdByRow( int aRowIndex ) {
        // aRowIndex must lie within the current view, from 0 to getRowCount() - 1. Otherwise an
        // ArrayIndexOutOfBoundsException is thrown.
        return mIdByRow[aRowIndex];
    }

    /**
     * The method returns the display name of a column including its unit.
     * 
     * @param aColIndex
     *            The column's index.
     * @return The name of the column
     */
    public String getColumnName( int aColIndex ) {
        // The dressed unit is appended directly to the property's text, so any separator between
        // name and unit comes from getDressedDisplayUnit.
        return mTablePropertyArray[aColIndex].toString() + mTablePropertyArray[aColIndex].getDressedDisplayUnit();
    }

    public String getCatalogName() {
        return mCatalogName;
    }


    public TableProperty[] getTablePropertyArray() {
        return mTablePropertyArray;
    }

    public String getHelpId() {
        return mHelpId;
    }

    public int getEditInCatalog() {
        return mEditInCatalog;
    }

    /**
     * The method returns the row count
     * 
     * @return The row count
     */
    public int getRowCount() {
        // This is the size of the view after the last reload, with the filters applied, and not
        // the number of rows in the whole table.
        return mRowCount;
    }

    /**
     * The method changes to the given value the table at the given 
     * row and column-position. Changes are written to the database
     * through the column's table property.
     * 
     * @param theValue
     *            Some type of object
     * @param theRowIndex
     *            The table's row
     * @param theColIndex
     *            The table's column
     * @throws ValidationUserException 
     */
    public void setValueAt( Object theValue, int theRowIndex, int theColIndex ) throws ValidationUserException {
        // Type 4 cells carry Date values and all other cells carry display strings that the
        // TableProperty converts back. Passing any other object type causes a ClassCastException.
        // The write goes to the row's id, not to the row index.
        if ( mTablePropertyArray[theColIndex].getType() == 4 )
            mTablePropertyArray[theColIndex].setDate( (Date) theValue, mIdByRow[theRowIndex] );
        else
            mTablePropertyArray[theColIndex].setTranslatedValue( (String) theValue, mIdByRow[theRowIndex] );

    }

    /**
     * The method returns the value or object from a table's cell at the given
     * row and column-coordinates.
     * 
     * @param theRowIndex
     *            The table's row
     * @param theColIndex
     *            The table's column
     */
    public Object getValueAt( int theRowIndex, int theColIndex ) {
        if ( mTablePropertyArray[theColIndex].getType() == 4 ) {
            // Type 4 returns the stored date, so the caller receives a Date here and a translated
            // value for every other type. This is the same split that setValueAt uses.
            return mTablePropertyArray[theColIndex].getDate( mIdByRow[theRowIndex] );
        } else {
            return mTablePropertyArray[theColIndex].getTranslatedCatalogValue( mIdByRow[theRowIndex] );
        }
    }

    /**
     * The method determines if a cell can be edited or not. The SpfNr and
     * IamNr columns can only be edited in debug mode.
     * 
     * @param aRowIndex
     *            The table's row
     * @param aColIndex
     *            The table's column
     */
    public boolean isCellEditable( int aRowIndex, int aColIndex ) {
        // is cell not editable? always false for IAM and SPF numbers
        if ( ( mTablePropertyArray[aColIndex].getName().equalsIgnoreCase( "SpfNr" ) || mTablePropertyArray[aColIndex].getName()
                .equalsIgnoreCase( "IamNr" ) )
             && !AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled() )
            return false;

        else
            return true;
    }

    /**
     * The array element itself is returned, not a copy, so changes the caller makes to it affect
     * every later read and write on this column.
     */
    public TableProperty getTableProperty( int theColIndex ) {
        // return TableProperty obtained earlier
        return mTablePropertyArray[theColIndex];
    }

    /**
     * The method returns a column's type.
     * 
     * @param aColIndex
     *            The column's index.
     * @return The column's type
     */
    public int getColumnType( int aColIndex ) {
        return mTablePropertyArray[aColIndex].getType();
    }

    /**
     * This is the raw property name used in SQL and in setFilter, unlike getColumnName, which adds
     * the translated display text and the unit.
     */
    public String getSqlColumnName( int theColIndex ) {
        return mTablePropertyArray[theColIndex].getName();
    }

    /**
     * The method returns a column's units
     * 
     * @return The column's units
     */
    public String getColumnUnits( int aColIndex ) {
        return mTablePropertyArray[aColIndex].getDisplayUnit();
    }

    /**
     * Only the table name is translated here; the column names are translated through their
     * TableProperty.
     */
    public String getTranslatedName() {
        return Trans.translate( mCatalogName );
    }

    /**
     * The method returns the translated version of a column's units
     * 
     * @param aColIndex
     *            The column's index.
     * @return The translated column's units
     */
    public String getTranslatedColumnUnits( int aColIndex ) {
        return mTablePropertyArray[aColIndex].getDisplayUnit();
    }

    /**
     * The method returns the tooltip of a column
     * 
     * @param aColIndex
     *            The column's index.
     * @return The tooltip of the column
     */
    public String getColumnToolTip( int aColIndex ) {
        // A negative index, such as -1 from getColumn when no column matches, gives an empty
        // tooltip instead of an exception. An index that is too large still throws.
        if ( aColIndex >= 0 )
            return mTablePropertyArray[aColIndex].getToolTip();
        return "";
    }

    /**
     * The method creates a new database row. It is equivalent to an SQL INSERT
     * statement.
     * <p>
     * The new row copies the attributes of the given row except for the
     * 'Name' column, which is taken from the argument theName. The new record
     * gets the next free id; catalog columns with a many-to-one relation get
     * copies of their referenced records.
     * 
     * @param theRowIndex
     *            row from which new record will carry same attributes
     * @param theName
     *            new "Name" of new row
     * @return Id of new row.
     * @throws CatalogUserException
     */
    public long newRecord( int theRowIndex, String theName ) throws CatalogUserException {

        // Stays -1 only on paths that throw, so a caller that returns normally always receives the
        // new id.
        long lResult = -1;
        String sql = "";

        try {

            // get relevant data from old entry
            ResultSet rs = HSQLDatabaseConnector.getInstance().executeQuery( "SELECT * FROM " + mCatalogName + " WHERE "
                                                                 + "Id=" + getIdByRow( theRowIndex ) );
            // The source row is assumed to exist. The result of next() is not checked, so a row
            // removed since the last reload makes the following reads fail.
            rs.next();

            // create new entry
            mLargestUserId++;

            // modify theName argument String by replacing some chars
            // which may prevent the converting process to work correctly
            theName = theName.replaceAll( "'", "´" );
            // Together with the line before, "O'Neil=2" becomes "O´Neil 2". This keeps the name
            // from closing the quoted SQL literal it is placed in.
            theName = theName.replaceAll( "=", " " );

            // The first six positional values are the new id, 0, the source row's Version, "u"
            // followed by the user id (for example 'u3'), the current simulation day and the new
            // name. The table's first six columns must be in this order, because the INSERT names
            // no columns.
            StringBuffer lValues = new StringBuffer(mLargestUserId + ",0 , " 
                                                    + rs.getLong( "Version" ) + ",'u"
                                                    + PS4Gui.getUserId() + "',"
                                                    + SimulationTime.getInstance().getCurrentTimeDays() + ",'"
                                                    + theName + "'");
                        
            
            // traverse rest of fields of old catalog
            for ( int lCount = 7; lCount <= rs.getMetaData().getColumnCount(); lCount++ ) {
                // Copying starts at SQL column 7, right after the six values above. Each column is
                // checked for a registered many-to-one link to decide between a plain copy and a
                // deep copy.
                ManyToOne lManyToOne = ManyToOne.getManyToOne( mCatalogName, rs.getMetaData().getColumnName( lCount ) );
                
                if ( lManyToOne == null ) {
                    // Plain columns are copied as SQL literals built by getValueString, in the
                    // same column order, so the VALUES list matches the table's column list.
                    lValues.append( "," + getValueString(rs, lCount));
                } else {
                    // A linked column does not keep the source key. Instead, the referenced rows
                    // are duplicated and the new copy stores the fresh key, so editing those rows
                    // later does not change the source record.
                    int lIntValue = newManyToOneRecords(lManyToOne.getManyTable(), lManyToOne.getManyColumn(), rs.getInt( lCount ));
                    lValues.append( "," + lIntValue);
                }
            }
            
            // The statement lists the values by position only, so its order must match the table
            // definition exactly.
            sql = "INSERT INTO " + mCatalogName + " VALUES (" + lValues.toString()  + ")";
            HSQLDatabaseConnector.getInstance().executeQuery( sql );

            // return new entry's Id
            lResult = mLargestUserId;

        } catch ( SQLException ex ) {
            //
            // Roll back the failed transaction
            //
            try {
                // If the rollback itself fails, code 23 is thrown in place of code 6, and the
                // INSERT error is not logged.
                HSQLDatabaseConnector.getInstance().rollback();
            } catch ( SQLException rollbackException ) {
                sLog.severe(
                               "Error executing rollback after SQL-INSERT error with Statement: " + sql + " - "
                                       + Swinger.getStackTraceString( rollbackException ) );
                throw new CatalogUserException( 23 );
            }
            //
            // Show the statement with the insert - this helps to
            // debug with the catalog manager
            //
            sLog.severe( "newRecord(aRow=" + theRowIndex + " theName=" + theName + ")- Error in SQL-Statement: "
                         + sql + " - " + Swinger.getStackTraceString( ex ) );
            // This code is shared with the editing methods startEdit, undoEdit and saveEdit.
            throw new CatalogUserException( 6 );
        }
        //
        // Here we have to reload views because a new record has been added to
        // the database
        reloadView();
        return lResult;
    }

    /**
     * Get the string that represents this column of the result set. Note, that
     * also the quotes are put around the string value.
     * @param theResultSet the result set
     * @param theColumnIndex the index of the column
     * @return the value as it can be added to a sql statement
     * @throws SQLException thrown when reading from the result set.
     */
    private String getValueString( ResultSet theResultSet, int theColumnIndex ) throws SQLException {
        String sqlValueString = "";
        // The column type is chosen from the end of the Java class name the driver reports, so
        // "java.lang.String" and "java.lang.Integer" both match by suffix.
        String lColumnClassName = theResultSet.getMetaData().getColumnClassName(theColumnIndex);

        if(lColumnClassName.endsWith( "String" )) {
            String lString = theResultSet.getString(theColumnIndex);
            // SQL NULL stays unquoted null, and any other text is quoted with its single quotes
            // doubled: It's becomes 'It''s'.
            sqlValueString = lString == null ? "null" : "'" + lString.replace( "'", "''" ) + "'";
        } else if(lColumnClassName.endsWith( "Long" )) {
            // JDBC getLong returns 0 for SQL NULL, so a null numeric value is copied as 0. The
            // same holds for the Integer, Double and Float branches below.
            sqlValueString = "" + theResultSet.getLong(theColumnIndex) + "";
        } else if(lColumnClassName.endsWith( "Integer" )) {
            sqlValueString = "" + theResultSet.getInt(theColumnIndex) + "";
        } else if(lColumnClassName.endsWith( "Double" )) {
            sqlValueString = "" + theResultSet.getDouble(theColumnIndex) + "";
        } else if(lColumnClassName.endsWith( "Float" )) {
            sqlValueString = "" + theResultSet.getFloat(theColumnIndex) + "";
        } else if(lColumnClassName.endsWith( "Timestamp" )) {
            // The timestamp's text form is quoted so the database parses it back as a literal.
            sqlValueString = "'" + theResultSet.getString(theColumnIndex) + "'";
        } else {
            // For any other column class only a log entry is written and an empty string is
            // returned.
            sLog.severe( "Unimplemented column type " + lColumnClassName + "." );
        }
        // The returned text goes straight into a VALUES list with no further quoting.
        return sqlValueString;
    }
    
    /** 
     * This method copies all records of the table aManyTable whose column
     * aManyColumn holds aKeyValue. The copies get new ids and the next free
     * key value in aManyColumn, which is returned.
     * @throws SQLException in case of an SQL error; the database might be
     *             left in an inconsistent state.
     */
    public int newManyToOneRecords(String aManyTable, String aManyColumn, 
                                     int aKeyValue) throws SQLException {
        // Starts at one above the highest existing id and grows by one for each row copied, so the
        // copies get consecutive ids.
        long lTargetHighestId; // next free row Id
        String sql = "";
        HSQLDatabaseConnector lHSQLDatabaseConnector = HSQLDatabaseConnector.getInstance();

        try {

            // proceed with copy process
            ResultSet lSelectResultSet = lHSQLDatabaseConnector.
                executeQuery( "SELECT * FROM " + aManyTable + " WHERE " + aManyColumn
                                     + " = " + aKeyValue );

            //
            // Determine highest Id prior to copy process
            lTargetHighestId = lHSQLDatabaseConnector.getHighestCatalogID(aManyTable) + 1;
            // Get next available key
            int lNewKeyValue = lHSQLDatabaseConnector.getHighestCatalogKey(aManyTable,
                                                                               aManyColumn) + 1;
            // End of preparation and determination of free key value
            //
            // Loop in selected rows
            while ( lSelectResultSet.next() ) {
                // Example: if the highest id is 500, the highest key is 40 and two rows have key
                // 12, the copies get ids 501 and 502, both get key 41, and 41 is returned. The
                // seventh positional value is the new key, so aManyColumn must be the table's
                // seventh column.
                StringBuffer lValues = new StringBuffer(""+ lTargetHighestId++ + ",0 , " +
                                                         lSelectResultSet.getLong( "Version" ) + ",'u"
                                                         + PS4Gui.getUserId() + "',"
                                                         + SimulationTime.getInstance().getCurrentTimeDays() + 
                                                         ",'" + String.valueOf( lSelectResultSet.getString( "Name" ) ).replace( "'", "''" ) + "'" +
                                                         "," + lNewKeyValue);

                // Columns 8 onward are copied unchanged. Columns 1 to 7 were filled above with the
                // new id, 0, Version, owner, day, Name and the new key.
                for ( int lCount = 8; lCount <= lSelectResultSet.getMetaData().getColumnCount(); lCount++ ) {
                    lValues.append( "," + getValueString(lSelectResultSet, lCount));
                }
                sql = "INSERT INTO " + aManyTable + " VALUES (" + lValues.toString()  + ")";
                // Each copy is inserted as it is built. If a later insert fails, the earlier
                // copies stay unless the caller rolls back, as newRecord does.
                lHSQLDatabaseConnector.executeQuery( sql );
            } // end of WHERE loop

            //
            // If we reached this point so copy
            // process has finished successfully.
            //
            //Return new lNewKey
            return lNewKeyValue;
        } catch ( SQLException e ) {
            // The error is logged and then rethrown, so newRecord's SQLException handler runs its
            // rollback and reports code 6.
            sLog.severe( "newManyRecords(aManyTable=" + aManyTable + " aManyColumn=" + aManyColumn + ")- Error in SQL-Statement: "
                         + sql + " - " + Swinger.getStackTraceString( e ) );
            //
            // Throw this exception because
            // database might be damaged
            //
            throw e;
        }
    }

    /**
     * The method deletes the selected database row.
     * 
     * @param aRow
     *            The row to be deleted.
     * @return Always -1.
     * @throws CatalogUserException
     */
    public int deleteRecord( int aRow ) throws CatalogUserException {

        // Nothing changes this value, so the method always returns -1 when it succeeds.
        int lResult = -1;

        String sql = "";
        try {
            // The row index is turned into an id with the current view. aRow must therefore refer
            // to the view from the last reload.
            sql = "DELETE FROM " + mCatalogName + " WHERE Id=" + mIdByRow[aRow];

            HSQLDatabaseConnector.getInstance().executeQuery( sql );
            // The reload runs inside the try, right after the DELETE, so the removed id leaves
            // mIdByRow before the method returns.
            reloadView();
            
        } catch ( SQLException e ) {
            //
            // Roll back the failed transaction
            //
            try {
                HSQLDatabaseConnector.getInstance().rollback();
            } catch ( SQLException rollbackException ) {
                sLog.severe(
                               "Error executing rollback after SQL-DELETE error with Statmenet: " + sql + " - "
                                       + Swinger.getStackTraceString( rollbackException ) );
                // A failed rollback gives code 23 instead of code 7, in the same way as in
                // newRecord.
                throw new CatalogUserException( 23 );
            }
            //
            sLog.severe( "deleteRecord(aRow=" + aRow + ")" + Swinger.getStackTraceString( e ) );
            throw new CatalogUserException( 7 );
        }

        return lResult;
    }

    /**
     * This method starts the editing process. It establishes a SAVEPOINT in a
     * transaction that can be rolled back if the user cancels editing.
     * 
     * @throws CatalogUserException
     */
    public void startEdit() throws CatalogUserException {
        //
        try {
            // The savepoint is named after the catalog, so undoEdit on this same catalog returns
            // to it. A second startEdit with the same name replaces the earlier savepoint under
            // the usual SQL savepoint rules.
            mTempResultSet = HSQLDatabaseConnector.getInstance().executeQuery( "SAVEPOINT "
                                                                   + mCatalogName );

        } catch ( SQLException e ) {
            sLog.severe( "startEdit()" + Swinger.getStackTraceString( e ) );
            throw new CatalogUserException( 6 );
        }
    }

    /**
     * This method ends the editing process by cancelling all changes. It rolls
     * back the transaction to the previously saved SAVEPOINT. It is important
     * not to trigger back to the SAVEPOINT after the commit method has been
     * invoked.
     * 
     * @throws CatalogUserException
     */
    public void undoEdit() throws CatalogUserException {
        try {
            // This needs a savepoint set by startEdit. Changes made since then are undone,
            // including rows added by newRecord or removed by deleteRecord. The view is not
            // reloaded, so call reloadView afterward.
            mTempResultSet = HSQLDatabaseConnector.getInstance().executeQuery( "ROLLBACK TO SAVEPOINT "
                                                                   + mCatalogName );
        } catch ( SQLException e ) {
            sLog.severe( "undoEdit()" + Swinger.getStackTraceString( e ) );
            throw new CatalogUserException( 6 );
        }
    }

    /**
     * This method ends the editing process by accepting all changes. It issues
     * a COMMIT statement that permanently writes changes to the database. This
     * process cannot be undone.
     * 
     * @throws CatalogUserException
     */
    public void saveEdit() throws CatalogUserException {
        try {
            // After the commit the savepoint from startEdit is gone, so a new startEdit must run
            // before undoEdit can be used again.
            HSQLDatabaseConnector.getInstance().commit();

        } catch ( SQLException e ) {
            sLog.severe( "saveEdit()" + Swinger.getStackTraceString( e ) );
            throw new CatalogUserException( 6 );
        }
    }

    /**
     * Exports the given catalog line into the given file.
     * 
     * @param aFile
     * @param anId
     * @throws CatalogUserException
     */
    public void exportRow( File aFile, long anId ) throws CatalogUserException {
        // Creates a BufferedWriter in order to write the file.
        BufferedWriter lWriter = null;
        try {
            // Opening the file is handled separately so that failure to open gets code 11, which
            // is different from write failures (14) and close failures (12).
            lWriter = new BufferedWriter( new FileWriter( aFile ) );
        } catch ( Exception ex ) {
            throw new CatalogUserException( 11, aFile
                .toString(), null, null );
        }
        try {
            StringBuffer linInsertStatement = new StringBuffer();
            // The connector builds the INSERT statement for the row with this id. The id does not
            // have to be in the current view.
            HSQLDatabaseConnector.getInstance().generateSQLInsert( linInsertStatement, mCatalogName, anId, true );
            lWriter.write( linInsertStatement.toString() );
        } catch ( SQLException e ) {
            sLog.severe( "Error accessing the database: " + Swinger.getStackTraceString( e ) );
            // Database errors are caught before the general handler, so they report code 5 instead
            // of code 14.
            throw new CatalogUserException( 5 );
        } catch ( Exception e ) {
            sLog.severe( "Could not export row for catalog: " + mCatalogName + ": " + Swinger.getStackTraceString( e ) );
            try {
                lWriter.close();
            } catch ( Exception ex ) {
                // ignored, the export has already failed
            }
            throw new CatalogUserException( 14, aFile.toString(), null, null );
        }
        try {
            // The writer is closed only after the write succeeds, and closing is what flushes the
            // buffered text to the file.
            lWriter.close();
        } catch ( Exception ex ) {
            throw new CatalogUserException( 12, aFile
                .toString(), null, null );
        }
    }

    /**
     * Imports the a catalog line from the given file.
     * 
     * @param aFile
     * @throws CatalogUserException
     */
    public long importRow( File aFile ) throws CatalogUserException {
        long lNewId = -1;

        // Creates a BufferedReader in order to read the file.
        BufferedReader lReader = null;
        try {
            lReader = new BufferedReader( new FileReader( aFile ) );
        } catch ( Exception ex ) {
            throw new CatalogUserException( 13, aFile
                .toString(), null, null );
        }

        try {
            // The statements are immediately written into the database and can be
            // rolled back later
            // if necessary.
            CatalogImpExp lCatalogImporter = new CatalogImpExp( lReader, true );
            // The importer writes its statements to the database right away. They stay uncommitted
            // until the commit below, so a failure before that point leaves them pending.
            String lRowsImported = lCatalogImporter.readAndProcessData();
            // Partial errors only show a message. The import still continues, is committed and
            // returns an id.
            if ( lCatalogImporter.hasPartialErrors() ) {
                Swinger.showErrorMessage(
                    null,
                    Trans.translate( "Catalog_import_partial_failure" ),
                    Trans.translate( "Catalog_import_was_not_fully_successful." ),
                    Trans.translate( "Try_to_restart_Polysun_and_import_again." ),
                    "#9919" );
            }
            // The importer's result text is taken as the new row's id. Text that is not a number
            // raises NumberFormatException, which the handler below reports as code 13.
            lNewId = Long.parseLong( lRowsImported );
            // If there is no exception thrown by now, a commit is needed.
            HSQLDatabaseConnector.getInstance().commit();
            // Reloading after the commit makes the imported row appear in the view, so getRowById
            // can find the returned id.
            reloadView();
        } catch ( Exception e ) {
            sLog.severe( "Could not import row for catalog: " + mCatalogName + ": " + Swinger.getStackTraceString( e ) );
            try {
                lReader.close();
            } catch ( Exception ex ) {
                // ignored, the import has already failed
            }
            // Failures to open the file and failures to import both report code 13, with the file
            // name.
            throw new CatalogUserException( 13, aFile.toString(), null, null );
        }
        return lNewId;
    }

    /**
     * Builds a single INSERT statement ending in ";" and a newline for a row whose id is above the
     * built-in range. For a built-in id the result is the empty string.
     */
    public String getSqlInsert( long anId ) throws CatalogUserException {

        // Maps each 4-bit value from 0 to 15 to one character, and is used to write serialized
        // objects as text.
        char[] HEX = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

        StringBuffer lResult = new StringBuffer( "" );
        StringBuffer lLinkInserts = new StringBuffer( "" );
        // Standard catalog entries should not be inserted
        if ( !isIDInVelaRange(anId) ) {
            try {
                // The row is read by id directly, so it does not have to match the current
                // filters.
                mTempResultSet = HSQLDatabaseConnector.getInstance().executeQuery(
                    "SELECT * FROM " + mCatalogName + " WHERE Id = " + anId );

                if ( mTempResultSet.next() ) {
                    lResult.append( "INSERT INTO " + mCatalogName + " VALUES (" );
                    
                    // Every SQL column is written, including Id and Version, so the statement
                    // recreates the row with its original id.
                    int iColumnCount = mTempResultSet.getMetaData().getColumnCount();
                    
                    for ( int lColumn = 1; lColumn <= iColumnCount; lColumn++ ) {
                        // check for catalog columns referencing user entries; the result is not used
                        if ( ( lColumn > 4 )
                             && ( mTempResultSet.getMetaData().getColumnType( lColumn ) == Types.INTEGER )
                             && ( !isIDInVelaRange(mTempResultSet.getLong(lColumn)) ) ) {
                        }
                        // A separator goes before every value except the first, giving "(v1, v2,
                        // ...)".
                        if ( lColumn != 1 )
                            lResult.append( ", " );
                        // deal with objects

                        if ( mTempResultSet.getMetaData().getColumnType( lColumn ) == Types.OTHER ) {
                            Object lObject;
                            try {
                                // Columns of SQL type OTHER hold Java objects. They are serialized
                                // with ObjectOutputStream and written as text between quotes.
                                lObject = mTempResultSet.getObject( lColumn );
                                if ( lObject != null ) {
                                    lResult.append( "'" );

                                    //
                                    // Transform the object into a binary
                                    // representation
                                    // This is then wrapped into the conversion
                                    // to a string representation.
                                    //
                                    ByteArrayOutputStream lByteStream = new ByteArrayOutputStream();
                                    ObjectOutputStream lObjectStream = new ObjectOutputStream( lByteStream );
                                    lObjectStream.writeObject( lObject );
                                    lObjectStream.close();
                                    lByteStream.close();
                                    // The bytes are only read after both streams are closed, so
                                    // the object stream's buffered data is already in the array.
                                    byte[] lBuffer = lByteStream.toByteArray();
                                    //
                                    // Create the string representation here
                                    for ( int lIndex = 0; lIndex < lBuffer.length; lIndex++ ) {
                                        // Masking turns the signed byte into 0 to 255. For
                                        // example, byte -1 becomes 255, which is high nibble 15
                                        // and low nibble 15, so two characters per byte are
                                        // written, high nibble first.
                                        int lByte = lBuffer[lIndex] & 0xff;
                                        lResult.append( HEX[lByte >> 4 & 0xf] );
                                        lResult.append( HEX[lByte & 0xf] );
                                    }
                                    lResult.append( "'" );
                                } else {
                                    lResult.append( "null" );
                                }
                            } catch ( Exception e ) {
                                sLog.severe( "Object " + anId + " not found in column " + lColumn + " of table "
                                             + mCatalogName + " not readable." );
                                throw new CatalogUserException( 5 );
                            }
                        }
                        // deal with normal data
                        else {
                            // All other columns are written as their text form in quotes, and SQL
                            // NULL is written unquoted.
                            String lValue = mTempResultSet.getString( lColumn );
                            if ( lValue != null ) {
                                lResult.append( "'" + lValue + "'" );
                            } else {
                                lResult.append( "null" );
                            }
                        }
                    }
                    lResult.append( ");" + "\n" );
                    mTempResultSet.close();
                } else {
                    // An id above the built-in range with no matching row gives code 16. This
                    // keeps a missing row distinct from a database error, which gives code 5.
                    sLog.severe( "Row " + anId + " not found of table " + mCatalogName + "." );
                    throw new CatalogUserException( 16 );
                }
            } catch ( SQLException e ) {
                sLog.severe( "getSqlInsert(aId=" + anId + ")" + Swinger.getStackTraceString( e ) );
                throw new CatalogUserException( 5 );
            }
        }
        lResult.append( lLinkInserts );
        // The result has one line per exported row.
        return lResult.toString();
    }

    public void setSqlInsert( String aDllIdNr ) {

    }

    /**
     * The method returns the index of a column given its name. The search is
     * case sensitive.
     * 
     * @param aColumnName
     *            The column name
     * @return The column index, -1 if not present
     */
    public int getColumn( String aColumnName ) {
        int lColumn = -1;
        // The loop does not stop at the first match, so if names repeat, the last matching index
        // is returned. The comparison is case sensitive, so "name" does not find "Name".
        for ( int i = 0; i < mColumnCount; i++ )
            if ( mTablePropertyArray[i].getName().equals( aColumnName ) )
                lColumn = i;
        return lColumn;
    }

    /**
     * The method determines if a column is a Catalog (or Select) column
     * 
     * @param aColIndex
     *            The column index
     * @return true if it is a Catalog column.
     */
    public boolean isCatalogColumn( int aColIndex ) {
        // Type 3 marks a column that refers to another catalog. The same type is handled by the
        // subquery filter in setFilter.
        return ( mTablePropertyArray[aColIndex].getType() == 3 && !mTablePropertyArray[aColIndex]
            .getName().equals( "Id" ) );
    }

    /**
     * The method builds the reload query that joins the names of the referenced
     * catalogs and records the foreign key columns in mHiddenCols.
     * 
     * @param aRsInfo ResultSet containing information about the 
     * catalog column's foreign keys
     * @param aReloadstring String that will be updated
     * @param aDepth recursion depth
     * @return the reload string, null if no further foreign key is available or an error occurred
     */
    public String updateReloadStringAboutHiddenCatCols( ResultSet aRsInfo, String aReloadstring, int aDepth ) {
        //
        // Define the abort condition
        if ( aDepth == 0 ) {
            // At depth 0 the given string is ignored and a fresh SELECT of mColumnString from the
            // catalog is returned. This happens only when the method is first called with aDepth
            // 0.
            return "SELECT " + mColumnString + " FROM " + mCatalogName;
        }
        //
        // Update the strings if this is a valid entry
        try {
            //
            // Get the next row from the info table
            if ( aRsInfo.next() ) {
                //
                // Get a sub result table
                String lColumnNameStr = aRsInfo.getString( "fkcolumn_name" );
                // Each call, at whatever level, reads the next row of aRsInfo. The outermost level
                // uses the first row and each deeper level uses the following row.
                String lForeignTableStr = aRsInfo.getString( "fktable_name" );
                String lPrimaryColumnStr = aRsInfo.getString( "pkcolumn_name" );
                String lPrimaryTableStr = aRsInfo.getString( "pktable_name" );
                String lNewReloadString;
                //
                // Get the column identifier for the column with name aDepth
                mHiddenCols[aDepth - 1] = lColumnNameStr;
                //
                // Update the reload string with recursive calls
                // if necessary
                if ( aDepth == 1 ) {
                    // At depth 1 the innermost subquery is built on the foreign-key table itself.
                    // It adds the referenced table's NAME as <fk column>NAME and takes the alias
                    // aTemp1. Example: with column Typ referring to Collector.Id, this appends
                    // "(SELECT T.*, Collector.NAME AS TypNAME FROM T LEFT OUTER JOIN Collector ON
                    // T.Typ = Collector.Id) aTemp1". The LEFT OUTER JOIN keeps rows whose key has
                    // no match, giving a null name for them.
                    lNewReloadString = aReloadstring;
                    lNewReloadString += "(SELECT " + lForeignTableStr + ".*" + ", " + lPrimaryTableStr + ".NAME AS "
                                        + lColumnNameStr + "NAME FROM ";
                    lNewReloadString += lForeignTableStr;
                    lNewReloadString += " LEFT OUTER JOIN " + lPrimaryTableStr + " ON " + lForeignTableStr + "."
                                        + lColumnNameStr + " = " + lPrimaryTableStr + "." + lPrimaryColumnStr + ") aTemp"
                                        + aDepth;
                } else {
                    // Above depth 1 the subquery is built on the next inner level,
                    // aTemp(aDepth-1), which keeps its columns and adds this level's name column.
                    // The recursive call inserts the inner subquery text between this FROM and the
                    // join below.
                    lNewReloadString = aReloadstring;
                    lNewReloadString += "(SELECT aTemp" + ( aDepth - 1 ) + ".*" + ", " + lPrimaryTableStr + ".NAME AS "
                                        + lColumnNameStr + "NAME" + " FROM ";
                    // The recursion fills mHiddenCols from index aDepth - 2 down to 0, so
                    // mHiddenCols must already hold at least aDepth entries before the first call.
                    lNewReloadString = updateReloadStringAboutHiddenCatCols( aRsInfo, lNewReloadString, aDepth - 1 );
                    // For depth 2 the final shape is "(SELECT aTemp1.*, P.NAME AS ANAME FROM
                    // <depth-1 subquery> LEFT OUTER JOIN P ON aTemp1.A = P.<key>) aTemp2", where A
                    // comes from the first info row.
                    lNewReloadString += " LEFT OUTER JOIN " + lPrimaryTableStr + " ON aTemp" + ( aDepth - 1 )
                                        + "." + lColumnNameStr + " = " + lPrimaryTableStr + "." + lPrimaryColumnStr
                                        + ") aTemp" + aDepth;
                }
                return lNewReloadString;
            } else {
                // Running out of info rows before depth 0 is reached returns null.
                return null;
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        // Any exception is printed and then null is returned, so the caller gets the same result
        // as when the info rows run out.
        return null;
    }

}
