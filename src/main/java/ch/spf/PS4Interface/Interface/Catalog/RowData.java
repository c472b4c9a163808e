/*
 * Stores one catalog row of column values in a database table, and records catalog entries as
 * favorites. Callers add column values by name, then call writeToDatabase or
 * writeFavoritesToDatabase. writeToDatabase reads the table's column types from JDBC metadata and
 * looks up the catalog item by data source, producer and name. It updates the row that lookup
 * finds, or inserts a new row when the item is not found. Each SQL statement is built as a string,
 * and only columns that exist in the table are included.
 */
package ch.spf.PS4Interface.Interface.Catalog;

import ch.spf.PS4Gui.CatalogGui.CatalogMapping;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Interface.Interface.PolysunConnection;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Project.Favorites.FavoriteHandler;
import ch.spf.PS4Project.Favorites.FavoriteMapping;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.database.HSQLDatabaseConnector;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

public class RowData {
     static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.Catalog.RowData");


    /***************************
     * ATTRIBUTES              *
     ***************************/
    private CatalogTable mTable;
    /**
     * Column values keyed by upper-cased column name; a later add with the same name replaces the
     * earlier value.
     */
    private HashMap<String,String> mColumnDataMap;
    /**
     * SQL types from the table's metadata, keyed by upper-cased name; a column added by the caller
     * but missing here is left out of both insert and update.
     */
    private HashMap<String,Integer> mColumnTypeMap;
    /**
     * Column names in the order they were added, used by index when building SQL; a name added
     * twice appears twice in the statement, both times with the latest value.
     */
    private ArrayList<String> mColumns;
    private Version mVersion;
    private FavoriteHandler mFavoriteHandler;

    /***************************
     * CONSTRUCTORS            *
     ***************************/
    public RowData(CatalogTable table){
        mTable = table;
        mColumnDataMap = new HashMap<String,String>();
        mColumnTypeMap = new HashMap<String,Integer>();
        mColumns = new ArrayList<String>();
        // Version read once at construction; its code goes into the version column on insert.
        mVersion = PolysunConnection.getInstance().getVersion();
        mFavoriteHandler = new FavoriteHandler();
    }
    /***************************
     * PUBLIC METHODS          *
     ***************************/
    public void add(String columnName,String value){
        // Upper-casing makes getValue and getType ignore case, e.g. add("Name","X") then
        // getValue("name") returns "X".
        mColumnDataMap.put(columnName.toUpperCase(),value);
        mColumns.add(columnName.toUpperCase());
    }
    public void writeToDatabase() throws PsiException{
        // catalog type has either number or string type

        String producer = "";

        // The producer stays "" when the adaptor has no producer column class; when the class is
        // Long, PRODUCER holds an id that is turned into a name, otherwise the text is used as it
        // stands.
        if (mTable.getAdaptor().getColumnClass(CatalogFilterType.Producer) != null) {
            if (mTable.getAdaptor().getColumnClass(CatalogFilterType.Producer).equals(Long.class)) {
                producer = CatalogQueries.getProducerName(new Long(getValue("PRODUCER")));
            } else {
                producer = getValue("PRODUCER");
            }
        }

        CatalogItemReference catalogItemReference = new CatalogItemReference(
                this.mTable,
                getValue("DATASOURCE"),
                producer,
                getValue("NAME"));

        try{
            // Types are loaded before the id lookup, so when the lookup fails with not found, the
            // insert in the catch block already sees the types; without them it would write only
            // the fixed columns.
            getColumnTypesFromMetaData();
            update(Long.valueOf(catalogItemReference.getCatalogItemId()));
        }catch(PsiException psiException){
            // Only the not-found status falls back to insert; any other status is logged and
            // rethrown, and SQL errors from reading metadata become CATALOG_SQL_ERROR.
            if(psiException.getStatus() == PsiException.CATALOG_ITEM_NOT_FOUND){
                insert();
            }else{
                sLog.severe(Swinger.getStackTraceString(psiException));
                throw psiException;
            }
        }catch(SQLException sqlException){
            sLog.severe(Swinger.getStackTraceString(sqlException));
            throw new PsiException(PsiException.CATALOG_SQL_ERROR);
        }
    }

    public void writeFavoritesToDatabase() throws PersistanceUserException {
        String stype = getValue("IDTYPE");
        long id = 0;

        // IDTYPE is tried first as a catalog kind, then as a template kind; if it matches neither,
        // exception code 33 is thrown.
        CatalogMapping.CatalogEnum catType = CatalogMapping.CatalogEnum.getEnumFor(stype);

        if (catType == null) {

            FavoriteMapping.TemplateEnum tempType = FavoriteMapping.TemplateEnum.getEnumFor(stype);

            if (tempType == null) {
                throw new PersistanceUserException(33);
            } else {
                mFavoriteHandler.setFavoriteType(new FavoriteMapping(tempType));
            }

        } else {
            mFavoriteHandler.setFavoriteType(new CatalogMapping(catType));
        }

        try {
            // A missing or non-numeric REFID makes parseLong throw NumberFormatException, which
            // maps to the same code 33.
            id = Long.parseLong(getValue("REFID"));

            // Checking first keeps repeated calls from adding the same favorite twice.
            if (!mFavoriteHandler.isFavorite(id)) {
                mFavoriteHandler.insertAsFavorite(id);
            }

        } catch (CatalogUserException ex) {
            throw new PersistanceUserException(33);
        } catch (NumberFormatException ex) {
            throw new PersistanceUserException(33);
        }

    }


    /***************************
     * PRIVATE METHODS         *
     ***************************/
    private String getValue(String column){
        return mColumnDataMap.get(column.toUpperCase());
    }
    private String getValue(int column){
        return getValue(getColumnName(column));
    }
    /**
     * Builds the SQL literal, e.g. "" gives null, "O'Neil" in a VARCHAR column gives 'O''Neil',
     * "1,5" in a numeric column gives 1.5, and "abc" in a numeric column gives 'abc'.
     */
    private String getSqlValue(int column){
        String value = getValue(column);
        if(value==null || value.length() == 0) return "null";
        if(isStringType(getType(column))) return getQuotedString(value);
        String literal = value.replace(",",".");
        if(isPlainLiteral(literal.trim())) return literal.trim();
        return getQuotedString(literal);
    }
    private static boolean isPlainLiteral(String value){
        // Booleans, null and anything BigDecimal accepts, such as "-2.5E3", go into the SQL
        // unquoted.
        if(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false") || value.equalsIgnoreCase("null")) return true;
        try{
            new BigDecimal(value);
            return true;
        }catch(NumberFormatException e){
            return false;
        }
    }
    private String getQuotedString(String value){
        // single quotes are doubled so the value stays a SQL string literal
        return "'"+value.replace("'","''")+"'";
    }
    private String getColumnName(int column){
        return mColumns.get(column);
    }
    private Integer getType(String column){
        return mColumnTypeMap.get(column.toUpperCase());
    }
    private Integer getType(int column){
        return getType(getColumnName(column));
    }
    private int getSize(){
        return mColumns.size();
    }
    private long insert() throws PsiException {
        long nextId = getNextId();
        // Produces e.g. "insert into T (id,spfnr,version,lastchanged,NAME)
        // values(5,5,<code>,1322,'X')"; id and spfnr both get the new id.
        String sql = "insert into "+mTable.name()+" (id,spfnr,version,lastchanged";
        // Both loops use the same type filter, so the column list and the value list stay the same
        // length and in the same order.
        for(int i=0;i<getSize();i++) if(getType(i)!=null) sql += ","+getColumnName(i);
        sql+=") values("+nextId+","+nextId+","+getVersionCode()+","+getLastChanged();
        for(int i=0;i<getSize();i++) if(getType(i)!=null) sql+=","+getSqlValue(i);
        sql+=")";
        try{
            HSQLDatabaseConnector.getInstance().executeQuery(sql);
        }catch(SQLException sqlException){
            sLog.severe("Failed to insert row: "+getValue("NAME"));
            sLog.severe(Swinger.getStackTraceString(sqlException));
            throw new PsiException(PsiException.CATALOG_SQL_ERROR);
        }
        return nextId;
    }
    private void update(long spfnr) throws PsiException{
        try{
            // Matches the row whose id equals the catalog item id and rewrites every typed column;
            // version and lastchanged are not touched.
            String sql = "update "+mTable.name()+" set spfnr="+spfnr;
            for(int i=0;i<getSize();i++) if(getType(i)!=null) {
                String clause = ","+getColumnName(i)+"="+getSqlValue(i);
                sql+=clause;
            }
            sql+=" where id="+spfnr;
            HSQLDatabaseConnector.getInstance().executeQuery(sql);
        }catch(SQLException sqlException){
            sLog.severe(Swinger.getStackTraceString(sqlException));
            throw new PsiException(PsiException.CATALOG_SQL_ERROR);
        }
    }
    private void getColumnTypesFromMetaData() throws SQLException{
        // Under SQL null rules, comparing id to null matches no rows, so only the column metadata
        // is read.
        String sql = "select * from "+mTable+" where id="+"null";
        ResultSet rs = HSQLDatabaseConnector.getInstance().executeQuery(sql);
        ResultSetMetaData meta =   rs.getMetaData();
        for(int i=1;i<=meta.getColumnCount();i++){
            String column = meta.getColumnName(i);
            mColumnTypeMap.put(column.toUpperCase(),meta.getColumnType(i));
        }
    }
    private long getNextId() throws PsiException{
        try{
            // On an empty table max(id) is NULL and getLong returns 0 for SQL NULL, so the first
            // row gets id 0.
            String sql = "select max(id)+1 from "+mTable.name();
            ResultSet rs = HSQLDatabaseConnector.getInstance().executeQuery(sql);
            if(!rs.next()) throw new PsiException(PsiException.CATALOG_TABLE_NOT_FOUND);
            return rs.getLong(1);
        }catch(SQLException sqlException){
            sLog.severe(Swinger.getStackTraceString(sqlException));
            throw new PsiException(PsiException.CATALOG_TABLE_NOT_FOUND);
        }
    }
    private long getVersionCode(){
        // << binds tighter than ^, so this is code ^ 1, which flips the lowest bit: code 6 gives 7
        // and 7 gives 6.
        return mVersion.getCode() ^ 1L<<0;
    }
    private static int getLastChanged(){
        return 1322;
    }
    private boolean isStringType(Integer type){
        // An unknown type is treated as text, so the value is quoted.
        if(type==null) return true;
        switch(type){
            case Types.LONGNVARCHAR: return true;
            case Types.NCHAR: return true;
            case Types.NVARCHAR: return true;
            case Types.CHAR: return true;
            case Types.VARCHAR: return true;
            default: return false;
        }
    }
}
