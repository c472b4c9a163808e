/*
 * Keeps one HSQLDB JDBC connection in static fields behind a lazily created singleton and builds
 * query, transaction and dotted-path read/write helpers on it. connect must run first: it builds
 * the version condition from the user's versions, opens the connection with auto-commit off and
 * hands it to StoredProcedures, and every other method runs on that connection. Each SELECT sent
 * through executeQuery may get the version condition added by applyVersionCheck. The path helpers
 * split a path with splitTree, follow reference columns table by table, and read or update the
 * value at the last step; list reads collect values in the shared sResultList. generateSQLInsert
 * and getTimestamp follow BIGINT reference columns recursively, using the Property table's Unit
 * column to find the referenced table.
 */
package ch.spf.database;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.Catalog;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.util.CSVStringCorrector;
import ch.spf.util.offlineAuth.InvalidIDException;
import ch.spf.util.offlineAuth.OfflineAuth;
import ch.spf.util.offlineAuth.OtherEncryptionException;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * All state except the version condition is static, so the singleton and static callers such as
 * getConnection share one connection and one result list.
 */
public class HSQLDatabaseConnector
{

    static final String VERSION = "@(#) $Revision: 14007 $";

    static Logger sLog = Logger.getLogger("ch.spf.database.HSQLDatabaseConnector");

    private static final String DATABASE_USER = "sa";

    /**
     * connect passes this through OfflineAuth encrypt and sends the result, not this text, as the
     * password.
     */
    private static final String DATABASE_PWD = "<DATABASE_PASSWORD>";

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static HSQLDatabaseConnector sUniqueInstance = null;

    /**
     * Null until connect succeeds; every query, prepare, commit and rollback method reads it
     * directly.
     */
    private static Connection sConnection = null;

    private static String sDBPath = "";

    /**
     * Appended to the JDBC URL in connect; in HSQLDB this option shuts the database down when its
     * last connection closes.
     */
    private static String sDBArgs = ";shutdown=true";

    /**
     * Cleared by splitTree at the start of each path read or write and filled by list reads;
     * readIntArray and readFloatArray read it straight after their scalar read, so no other path
     * call may run in between.
     */
    private static ArrayList<Object> sResultList = new ArrayList<>();

    /**
     * Built by createVersionStatement, which connect calls before opening the connection, so it is
     * set whenever a query has a connection to run on.
     */
    private String mVersionCheckExtension;



    /**
     * Private so that instances come only from getInstance.
     */
    private HSQLDatabaseConnector()
    {
    }



    public static HSQLDatabaseConnector getInstance()
    {
        if(null == sUniqueInstance)
        {
            sUniqueInstance = new HSQLDatabaseConnector();
        }

        return sUniqueInstance;
    }


    /**
     * Opens the database at aDBPath with the fixed user, disables auto-commit and registers stored
     * procedures; SQL errors become CatalogUserException, while driver and encryption errors are
     * only logged.
     */
    public void connect(String aDBPath) throws CatalogUserException
    {
        // Runs before connecting so the version condition exists before executeQuery can be
        // reached.
        createVersionStatement();

        sDBPath = aDBPath;

        try
        {
            // Loads the HSQLDB driver class so DriverManager can resolve the jdbc:hsqldb URL.
            Class.forName("org.hsqldb.jdbcDriver");
            sConnection = DriverManager.getConnection("jdbc:hsqldb:" + sDBPath + sDBArgs, DATABASE_USER,
                OfflineAuth.getInstance().encrypt(DATABASE_PWD));

            if(sLog.isLoggable(Level.FINEST))
            {
                sLog.finest("Connected to database 'Catalogs' using version " + DriverManager.getDriver("jdbc:hsqldb:" + sDBPath).getMajorVersion() + "." + DriverManager.getDriver("jdbc:hsqldb:Database/Catalogs").getMinorVersion() + " of " + DriverManager.getDriver("jdbc:hsqldb:" + sDBPath).toString());
            }

            // From here on every change stays in a transaction until commit() or rollback() is
            // called.
            sConnection.setAutoCommit(false);

            new StoredProcedures(sConnection);
        }
        catch (ClassNotFoundException e)
        {
            sLog.severe(Swinger.getStackTraceString(e));
        }
        catch (SQLException e)
        {
            sLog.severe(Swinger.getStackTraceString(e));

            // Error codes are mapped in this order: -33 gives code 10 with the path, -29 or -11
            // give code 11 with the full URL, -1 gives code 2, any other gives code 0.
            if(e.getErrorCode() == -33)
            {
                throw new CatalogUserException(10, sDBPath, null, null);
            }

            if(e.getErrorCode() == -29 || e.getErrorCode() == -11)
            {
                throw new CatalogUserException(11, "jdbc:hsqldb:" + sDBPath, null, null);
            }
            else if(e.getErrorCode() == -1)
            {
                throw new CatalogUserException(2);
            }
            else
            {
                throw new CatalogUserException(0);
            }
        }
        catch (InvalidIDException e)
        {
            sLog.severe(Swinger.getStackTraceString(e));
        }
        catch (OtherEncryptionException e1)
        {
            sLog.severe(Swinger.getStackTraceString(e1));
        }
    }

    public static Connection getConnection() {return sConnection; }

    /**
     * Sends SHUTDOWN and then closes the connection; if either fails, every exception in the
     * SQLException chain is logged and code 9 is thrown.
     */
    public void disconnect() throws CatalogUserException
    {
        try
        {
            Statement st = sConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            st.executeQuery("SHUTDOWN");
            st.close();
            sConnection.close();
        }
        catch (SQLException e)
        {
            SQLException ex = e;
            while (ex != null)
            {
                sLog.severe("Message: disconnect() Exception:" + ex.toString() + " Code:" + ex.getErrorCode());
                ex = ex.getNextException();
            }


            throw new CatalogUserException(9);
        }
    }

    /**
     * Runs any SQL text; for SELECT statements the result may come from a second run with the
     * version condition added. Results close at commit, so callers must read them before calling
     * commit().
     */
    public ResultSet executeQuery(String aQuery) throws SQLException
    {
        if(sLog.isLoggable(Level.FINEST))
            sLog.finest("executeQuery(): " + aQuery);

        ResultSet rs = null;

        Statement aStatement = sConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);

        rs = aStatement.executeQuery(aQuery);

        // The prefix test is case-sensitive, so only statements starting with uppercase SELECT are
        // filtered; SAVEPOINT, ROLLBACK or UPDATE text runs once, unchanged.
        if(aQuery.startsWith("SELECT"))
        {
            // The table name comes from the first column of the first run's result; that result is
            // used only for this, and the query is then run again.
            String aTableName = rs.getMetaData().getTableName(1).toLowerCase();

            // SPF developers and the Property table see all rows; everyone else gets the version filter
            if(!PS4Gui.getUserVersions().contains(Version.SPF) || PS4Gui.getUserLevel().ordinal() != ch.spf.PS4Gui.license.Level.DEVELOPER.ordinal())
            {
                if(!aTableName.equalsIgnoreCase("property"))
                {
                    // Example: "SELECT Name FROM Pump WHERE Id=3" runs as "SELECT Name FROM Pump
                    // WHERE Id=3 AND <condition>".
                    rs = sConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT).executeQuery(applyVersionCheck(aQuery));
                }
                else
                {
                    rs = sConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT).executeQuery(aQuery);
                }
            }
            else
            {
                rs = sConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT).executeQuery(aQuery);
            }
        }

        return rs;
    }


    /**
     * Returns the largest Id of aTable inside the user Id range of Catalog, or the range start if
     * no row falls in the range.
     */
    public long getHighestCatalogID(String aTable) throws SQLException
    {
        String aQuery = "SELECT MAX(Id) AS lastID FROM " + aTable + " WHERE Id BETWEEN " + Catalog.CATALOG_USER_ID_START_VALUE + " AND " + Catalog.CATALOG_USER_ID_END_VALUE;

        if(sLog.isLoggable(Level.FINEST))
            sLog.finest("executeQuery(): " + aQuery);

        Statement aStatement = sConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
        ResultSet rs = aStatement.executeQuery(aQuery);
        rs.first();
        // With no row in range MAX gives SQL NULL, getLong returns 0, and Math.max lifts it to
        // CATALOG_USER_ID_START_VALUE; so the result is never below the range start.
        long aLastID = Math.max(rs.getLong("lastID"), Catalog.CATALOG_USER_ID_START_VALUE);
        rs.close();

        return aLastID;
    }

    /**
     * Same as getHighestCatalogID but for any key column and as an int, e.g. the largest Number
     * value in range, or the range start if there is none.
     */
    public int getHighestCatalogKey(String aTable, String aKey) throws SQLException
    {
        String aQuery = "SELECT MAX(" + aKey + ") AS lastKey FROM " + aTable + " WHERE " + aKey + " BETWEEN " + Catalog.CATALOG_USER_ID_START_VALUE + " AND " + Catalog.CATALOG_USER_ID_END_VALUE;

        if(sLog.isLoggable(Level.FINEST))
            sLog.finest("executeQuery(): " + aQuery);

        Statement aStatement = sConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
        ResultSet rs = aStatement.executeQuery(aQuery);
        rs.first();
        int aLastKey = Math.max(rs.getInt("lastKey"), Catalog.CATALOG_USER_ID_START_VALUE);
        rs.close();

        return aLastKey;
    }

    /**
     * Adds the version condition to a SELECT, in front of ORDER when present, joined with AND if
     * the text already contains WHERE and with WHERE otherwise. Example: "SELECT * FROM Pump WHERE
     * Id=3 ORDER BY Id" becomes "SELECT * FROM Pump WHERE Id=3 AND <condition> ORDER  BY Id".
     */
    private String applyVersionCheck(String aBaseQuery)
    {
        // Without any user version there is no condition, so the query is run as it is.
        if(mVersionCheckExtension.isEmpty())
        {
            return aBaseQuery;
        }

        if(aBaseQuery.toUpperCase().contains("ORDER"))
        {
            // A regular expression matching " ORDER" with a leading space and in uppercase as
            // written; every match in the text is replaced.
            String aOrder = "( ORDER)";

            if(aBaseQuery.toUpperCase().contains("WHERE"))
            {
                aBaseQuery = aBaseQuery.replaceAll(aOrder, " AND " + mVersionCheckExtension + " ORDER ");
            }
            else
            {
                aBaseQuery = aBaseQuery.replaceAll(aOrder, " WHERE " + mVersionCheckExtension + " ORDER ");
            }
        }
        else
        {
            // Without ORDER the condition is simply appended at the end.
            if(aBaseQuery.toUpperCase().contains("WHERE"))
            {
                aBaseQuery += " AND " + mVersionCheckExtension;
            }
            else
            {
                aBaseQuery += " WHERE " + mVersionCheckExtension;
            }
        }

        return aBaseQuery;
    }

    // Builds the SQL condition that filters rows by the bit of each of the user's versions
    public void createVersionStatement()
    {
        long aValue;
        mVersionCheckExtension = "";

        int k = 0;
        for(Version aVersion : PS4Gui.getUserVersions())
        {
            aValue = 1;

            // Doubles aValue ordinal times: ordinal 0 gives 1, ordinal 5 gives 32.
            for(int i = 0; i < aVersion.ordinal(); i++)
            {
                aValue *= 2;
            }

            boolean aDefaultShow = aVersion.getDefaultShow();

            mVersionCheckExtension += "(BIGBITAND(Version, " + aValue + ") = " + aValue + ") != " + aDefaultShow + " ";

            // Adds AND after every condition except the last, using k as the position in the set.
            if(PS4Gui.getUserVersions().size() > k + 1)
            {
                mVersionCheckExtension += " AND ";
            }

            k++;
        }
    }

    /**
     * Prepares on the shared connection directly, so statements built here never get the version
     * condition.
     */
    public PreparedStatement prepareStatement(String aQuery) throws SQLException
    {
        return sConnection.prepareStatement(aQuery);
    }

    /**
     * Only stores the path; no connection is opened, and connect overwrites it with its own
     * argument.
     */
    public void setDBPath(String aPath)
    {
        sDBPath = aPath;
    }

    /**
     * Exposes the shared list that list-style reads fill; it is cleared on the next path call.
     */
    public ArrayList getResultList() {return sResultList; }

    /**
     * Reads the value at aPath for the row aID of table aClassName and returns it as text; list
     * columns are joined with ";", and reference segments recurse. Example: ("Loop",
     * "Loop.(Pump)PumpRef.Name", 5) runs "SELECT PumpRef FROM Loop WHERE Id=5", gets 12, then
     * calls ("Pump", "Name", 12), which runs "SELECT Name FROM Pump WHERE Id=12".
     */
    public String readDataBase(String aClassName, String aPath, long aID)
    {
        int i;

        int k;
        String aStr = "";
        String[] aTable = new String[2];
        String aColumn = "";
        String aRecursivePath;
        String aStatement;

        i = aPath.indexOf(".");

        if(i > 0)
        {
            aTable[0] = aPath.substring(0, i);
            aRecursivePath = aPath.substring(i + 1, aPath.length());
        }
        else
        {
            aTable[0] = aPath;
            aRecursivePath = "";
        }

        // A leading segment equal to the class name is dropped, and the next segment is taken
        // instead.
        if(aClassName.equals(aTable[0]))
        {
            i = aRecursivePath.indexOf(".");

            if (i > 0)
            {
                aTable[0] = aRecursivePath.substring(0, i);
                aRecursivePath = aRecursivePath.substring(i + 1, aRecursivePath.length());
            }
            else
            {
                aTable[0] = aRecursivePath;
                aRecursivePath = "";
            }
        }

        // i still holds the index of the dot just searched, so recursion happens only if text is
        // left after the current segment.
        boolean bRecursive = i > 0;

        // A segment "(Pump)PumpRef" gives table Pump for the recursive call and column PumpRef;
        // without parentheses the whole segment serves as both.
        k = aTable[0].indexOf("(");
        i = aTable[0].indexOf(")");

        if(k > -1 && i > -1)
        {
            aTable[1] = aTable[0].substring(k + 1, i);
        }
        else
        {
            aTable[1] = aTable[0];
        }

        if(i > -1)
        {
            aColumn = aTable[0].substring(i + 1, aTable[0].length());
        }
        else
        {
            aColumn = aTable[1];
        }

        // A column ending in "[]" reads every row of aClassName linked by its many column to aID,
        // in Id order, instead of the single row with Id aID.
        if(aColumn.endsWith("[]"))
        {
            aStatement = "SELECT " + aColumn.substring(0, aColumn.length() - 2)
                + " FROM " + aClassName
                + " WHERE " + ManyToOne.getManyColumn(aClassName) + "=" + aID
                + " ORDER BY Id";
        }
        else
        {
            aStatement = "SELECT " + aColumn
                + " FROM " + aClassName
                + " WHERE Id=" + aID;
        }

        ResultSet rs;

        try
        {
            rs = sUniqueInstance.executeQuery(aStatement);
            boolean bFirst = false;

            // Each row either contributes a recursive read keyed by the Id it holds or its own
            // text, with ";" between values; no row only logs a warning and returns "".
            while(rs.next())
            {
                if(bRecursive)
                {
                    aStr += readDataBase(aTable[1], aRecursivePath, rs.getLong(1));
                }
                else
                    aStr += ((!bFirst) ? "" : ";") + rs.getString(1);

                // A single SQL NULL comes back as the text "null" and is turned into "".
                if(aStr.equals("null"))
                {
                    aStr = "";
                }

                bFirst = true;
            }

            if(!bFirst)
            {
                sLog.warning("Statement: " + aStatement + " --> " + aColumn + " von Tabelle " + aClassName + " nicht gefunden.");
            }

            rs.close();
        }
        catch (SQLException e)
        {
            // On any SQL error the caller gets the Id itself as text instead of a value.
            aStr = aID + "";
        }

        return aStr;
    }

    /**
     * Needed for changes to persist, since connect turns auto-commit off; it also closes all open
     * results.
     */
    public void commit() throws SQLException
    {
        sConnection.commit();
    }

    public void rollback() throws SQLException
    {
        sConnection.rollback();
    }

    /**
     * Sent as plain SQL through executeQuery; the marker must come from an earlier setSavePoint in
     * the same transaction.
     */
    public void rollback(String aMarker) throws SQLException
    {
        sUniqueInstance.executeQuery("ROLLBACK TO SAVEPOINT " + aMarker);
    }

    public void setSavePoint(String aMarker) throws SQLException
    {
        sUniqueInstance.executeQuery("SAVEPOINT " + aMarker);
    }

    /**
     * Reads every row of aTable whose many column equals aId; the lowercase "select" does not
     * match the uppercase SELECT test in executeQuery, so no version condition is added.
     */
    private ResultSet getManyRows(String aTable, long aId) throws SQLException
    {

        String aManyColumn = ManyToOne.getManyColumn(aTable);

        return executeQuery("select * from " + aTable + " where " + aManyColumn + " = " + aId);
    }

    /**
     * Appends one line "Name.Id=COL;value;COL;value..." for row aId of table aName, e.g.
     * "Pump.12=ID;12;NAME;P1". Referenced rows are exported first by recursive calls, so their
     * lines appear earlier in the buffer than the row that refers to them.
     */
    public void generateSQLInsert(StringBuffer aBufferString, String aName, long aId, boolean aEncoded) throws SQLException, CatalogUserException, IOException
    {
        StringBuffer insert = new StringBuffer(aName + "." + aId + "=");

        ResultSet oldRS;

        oldRS = executeQuery("SELECT * FROM " + aName + " WHERE Id=" + aId);
        CSVStringCorrector scc = new CSVStringCorrector();

        ResultSet unitRS;
        oldRS.first();
        for(int columnTypeCounter = 1; columnTypeCounter <= oldRS.getMetaData().getColumnCount(); columnTypeCounter++)
        {
            if(columnTypeCounter > 1)
            {
                insert.append(';');
            }

            String aColumnName = oldRS.getMetaData().getColumnName(columnTypeCounter).toUpperCase();

            insert.append(aColumnName + ';');

            switch (oldRS.getMetaData().getColumnType(columnTypeCounter))
            {
                case Types.BIGINT:
                    // Id and Version are BIGINT but hold no reference, so they are written as
                    // plain numbers.
                    if(!aColumnName.equalsIgnoreCase("Id") && !aColumnName.equalsIgnoreCase("Version"))
                    {
                        // Values in the Vela Id range are written without following the reference.
                        if(Catalog.isIDInVelaRange(oldRS.getLong(columnTypeCounter)))
                        {
                            insert.append(oldRS.getLong(columnTypeCounter));
                            break;
                        }

                        // The Unit of the column's Property entry names the referenced table.
                        unitRS = queryPropertyUnit(aName, aColumnName);
                        unitRS.first();

                        // For the one side of a one-to-many link the value is matched against the
                        // many table's link column, and every matching row is exported.
                        if(ManyToOne.isOneColumn(aName, aColumnName))
                        {
                            ManyToOne aMTO = ManyToOne.getManyToOne(aName, aColumnName);
                            ResultSet rs = getManyRows(aMTO.getManyTable(), oldRS.getLong(columnTypeCounter));

                            while(rs.next())
                            {
                                getInstance().generateSQLInsert(aBufferString, aMTO.getManyTable(), rs.getLong("id"), aEncoded);
                            }
                        }
                        else
                        {
                            getInstance().generateSQLInsert(aBufferString, unitRS.getString(1), oldRS.getLong(columnTypeCounter), aEncoded);
                        }
                    }

                    insert.append(oldRS.getLong(columnTypeCounter));
                    break;

                case Types.REAL:
                    insert.append(oldRS.getFloat(columnTypeCounter));
                    break;

                case Types.INTEGER:
                    insert.append(oldRS.getInt(columnTypeCounter));
                    break;

                case Types.VARCHAR:
                    insert.append(scc.correctString(oldRS.getString(columnTypeCounter)));
                    break;

                case Types.TIMESTAMP:
                    insert.append(scc.correctString(oldRS.getTimestamp(columnTypeCounter).toString()));
                    break;

                // Column types other than the five handled abort the whole export with code 24.
                default:
                    throw new CatalogUserException(24);
            }
        }

        // Encoding replaces the whole line, so the newline is added afterwards and stays plain.
        if(aEncoded)
        {
            try
            {
                insert = new StringBuffer(Swinger.simpleEncode(insert.toString()));
            }
            catch (Exception e)
            {
                throw new CatalogUserException(24);
            }
        }

        insert.append("\n");

        // A line already present in the buffer is not added again, so rows reached through several
        // references are exported once.
        if(!aBufferString.toString().contains(insert))
        {
            aBufferString.append(insert);
        }
    }

    /**
     * Returns the largest LastChanged of row aId and of every row it references through BIGINT
     * columns with a Property Unit, starting from aMark; any SQL error becomes code 24.
     */
    public float getTimestamp(String aTable, long aId, float aMark) throws CatalogUserException
    {
        try
        {
            float aLargestTimestamp = aMark;
            ResultSet rs;
            ResultSet rs2;
            rs = executeQuery("SELECT * FROM " + aTable + " WHERE Id=" + aId);

            // If the row does not exist, aMark is returned unchanged.
            if(rs.first())
            {
                aLargestTimestamp = Math.max(aLargestTimestamp, rs.getFloat("LastChanged"));

                for(int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
                {
                    // Id and Version columns are skipped because they hold no reference.
                    if(rs.getMetaData().getColumnType(i) == Types.BIGINT && !rs.getMetaData().getColumnName(i).equalsIgnoreCase("Id") && !rs.getMetaData().getColumnName(i).equalsIgnoreCase("Version"))
                    {
                        rs2 = queryPropertyUnit(aTable, rs.getMetaData().getColumnName(i).toUpperCase());

                        if(rs2.first())
                        {
                            aLargestTimestamp = Math.max(aLargestTimestamp, getInstance().getTimestamp(rs2.getString(1), rs.getLong(i), aLargestTimestamp));
                        }
                    }
                }
            }

            return aLargestTimestamp;
        }
        catch (SQLException e)
        {
            throw new CatalogUserException(24);
        }
    }

    /**
     * Looks up the Unit of the property aUpperName for element aElement or for
     * FluidLoopVariantElement; the name is compared in uppercase, so callers pass it uppercased.
     * With matches for both elements, the row picked by first() depends on the order the database
     * returns.
     */
    private ResultSet queryPropertyUnit(String aElement, String aUpperName) throws SQLException
    {
        PreparedStatement aStatement = sConnection.prepareStatement("SELECT Unit FROM Property WHERE Element in ('FluidLoopVariantElement', ?) AND Upper(Name) = ?",
            ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
        aStatement.setString(1, aElement);
        aStatement.setString(2, aUpperName);
        return aStatement.executeQuery();
    }

    /**
     * aElements is placed into the IN list as it stands, so it must already be a quoted,
     * comma-separated list such as "'Pump','Loop'". Only the first matching row is used; no match
     * or any exception gives null.
     */
    public TableProperty getTableProperty(String aElements, String aName)
    {
        TableProperty aProp = null;

        String aQuery = "SELECT * FROM Property WHERE Element IN (" + aElements + ") AND Name=?";

        try
        {
            PreparedStatement aStatement = sConnection.prepareStatement(aQuery, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
            aStatement.setString(1, aName);
            ResultSet rs = aStatement.executeQuery();
            if(rs.next())
            {
                aProp = new TableProperty(null, new ArrayList<String>(), new ArrayList<String>(), rs, "");
            }
        }
        catch(Exception e)
        {
            sLog.severe("SQL-Statement " + aQuery + " erzeugt einen Fehler: " + Swinger.getStackTraceString(e));
        }

        return aProp;
    }

    /**
     * Splits dotted segments into the table and the column for each step and reports whether the
     * last column is a list. Example: ["Loop", "(Pump)PumpRef", "Power"] gives tables Loop and
     * Pump and columns PumpRef and Power; a last segment "Values[]" returns true and leaves column
     * Values.
     */
    public boolean splitTree(String[] aBranch, String[] aTable, String[] aSubBranch)
    {
        sResultList.clear();
        String aStr = "";
        int i;
        for(int j = 0; j < aBranch.length; j++)
        {
            i = aBranch[j].indexOf("(");
            int k = aBranch[j].indexOf(")");
            aStr = aBranch[j].substring(k + 1, aBranch[j].length());

            if(j > 0)
            {
                aSubBranch[j - 1] = aStr;
            }

            if(j < aTable.length)
            {
                // substring(1, k) takes the table name between the parentheses and assumes "(" is
                // the first character.
                aTable[j] = (i > -1) ? aBranch[j].substring(1, k) : aStr;
            }
        }

        boolean bLastStr = aStr.endsWith("[]");

        if(bLastStr)
        {
            aSubBranch[aSubBranch.length - 1] = aSubBranch[aSubBranch.length - 1].substring(0, aSubBranch[aSubBranch.length - 1].length() - 2);
        }

        return bLastStr;
    }

    /**
     * Follows the path from row aID and returns the int at the end. Example:
     * "Loop.(Pump)PumpRef.Power" with 5 runs "SELECT PumpRef FROM Loop WHERE Id=5", gets 12, then
     * "SELECT Power FROM Pump WHERE Id=12".
     */
    public int readInt(String aPath, long aID)
    {
        int i;

        int aValue = 0;
        String aStatement;

        ResultSet rs;

        String[] aBranch = Pattern.compile("[.]").split(aPath);
        String[] aTable = new String[aBranch.length - 1];
        String[] aSubBranch = new String[aBranch.length - 1];
        boolean bLastStr = splitTree(aBranch, aTable, aSubBranch);

        try
        {
            long aID2 = aID;

            for(i = 0; i < aTable.length; i++)
            {
                // Only the last step of a list path selects by the many column and orders by Id;
                // every other step selects the single row by Id.
                aStatement = "SELECT " + aSubBranch[i] + " FROM " + aTable[i]
                    + " WHERE " + ((bLastStr && i == aTable.length - 1) ?
                    ManyToOne.getManyColumn(aTable[i]) + "=" + aID2 + " ORDER BY Id" :
                    "Id=" + aID2);

                rs = getInstance().executeQuery(aStatement);

                while(rs.next())
                {
                    if(i == aTable.length - 1)
                    {
                        if(bLastStr)
                        {
                            int bValue = rs.getInt(1);

                            sResultList.add(bValue);
                        }
                        else
                        {
                            aValue = rs.getInt(1);
                        }
                    }
                    else
                    {
                        // A non-final step's value becomes the Id for the next table; with several
                        // rows the last one wins.
                        aID2 = rs.getLong(1);
                    }
                }

                rs.close();
            }
        }
        catch (SQLException e)
        {
            sLog.severe("readInt: '" + aPath + "' " + "erzeugt eine Exception: " + Swinger.getStackTraceString(e));
        }

        // For a list path the result is the number of values collected in sResultList, not a
        // value; otherwise it is the last row read, or 0 if none.
        return (bLastStr) ? sResultList.size() : aValue;

    }

    /**
     * Follows the path like readInt and converts the final TIMESTAMP to a Date; it returns null if
     * no row is found or an SQL error occurs.
     */
    public Date readDate(String aPath, long aID)
    {

        int i;
        Date aValue = null;
        String aStatement;

        ResultSet rs;

        String[] aBranch = Pattern.compile("[.]").split(aPath);
        String[] aTable = new String[aBranch.length - 1];
        String[] aSubBranch = new String[aBranch.length - 1];
        boolean bLastStr = splitTree(aBranch, aTable, aSubBranch);

        try
        {
            long aID2 = aID;

            for(i = 0; i < aTable.length; i++)
            {

                aStatement = "SELECT " + aSubBranch[i] + " FROM " + aTable[i]
                    + " WHERE " + ((bLastStr && i == aTable.length - 1) ? ManyToOne.getManyColumn(aTable[i]) + "=" + aID2 + " ORDER BY Id" : "Id=" + aID2);


                rs = getInstance().executeQuery(aStatement);


                while(rs.next())
                {
                    if(i == aTable.length - 1)
                    {

                        if(bLastStr)
                        {
                            sResultList.add(rs.getFloat(1));
                        }
                        else
                        {
                            aValue = new Date(rs.getTimestamp(1).getTime());
                        }
                    }
                    else
                    {
                        aID2 = rs.getLong(1);
                    }
                }

                rs.close();

            }
        }
        catch (SQLException e)
        {
            sLog.severe("readDate: '" + aPath + "' " + "erzeugt eine Exception: " + Swinger.getStackTraceString(e));
        }

        return aValue;
    }

    /**
     * Follows the path like readInt; a list path fills sResultList with Float values and returns
     * their count as a float.
     */
    public float readFloat(String aPath, long aID)
    {
        int i;
        float aValue = 0;
        String aStatement;

        ResultSet rs;

        String[] aBranch = Pattern.compile("[.]").split(aPath);
        String[] aTable = new String[aBranch.length - 1];
        String[] aSubBranch = new String[aBranch.length - 1];
        boolean bLastStr = splitTree(aBranch, aTable, aSubBranch);

        try
        {
            long aID2 = aID;

            for(i = 0; i < aTable.length; i++)
            {

                aStatement = "SELECT " + aSubBranch[i] + " FROM " + aTable[i]
                    + " WHERE " + ((bLastStr && i == aTable.length - 1) ? ManyToOne.getManyColumn(aTable[i]) + "=" + aID2 + " ORDER BY Id" : "Id=" + aID2);


                rs = getInstance().executeQuery(aStatement);

                while(rs.next())
                {
                    if(i == aTable.length - 1)
                    {

                        if(bLastStr)
                        {
                            sResultList.add(rs.getFloat(1));
                        }
                        else
                        {
                            aValue = rs.getFloat(1);
                        }
                    }
                    else
                    {
                        aID2 = rs.getLong(1);
                    }
                }

                rs.close();

            }
        }
        catch (SQLException e)
        {
            sLog.severe("readFloat: '" + aPath + "' " + "erzeugt eine Exception: " + Swinger.getStackTraceString(e));
        }

        return (bLastStr) ? sResultList.size() : aValue;
    }

    /**
     * Follows the path like readInt; SQL errors are logged together with the last statement built.
     */
    public String readString(String aPath, long aID)
    {
        int i;
        String aValue = "", aStatement = "";

        ResultSet rs;

        String[] aBranch = Pattern.compile("[.]").split(aPath);
        String[] aTable = new String[aBranch.length - 1];
        String[] aSubBranch = new String[aBranch.length - 1];
        boolean bLastStr = splitTree(aBranch, aTable, aSubBranch);

        try
        {
            long aID2 = aID;

            for(i = 0; i < aTable.length; i++)
            {

                aStatement = "SELECT " + aSubBranch[i] + " FROM " + aTable[i]
                    + " WHERE " + ((bLastStr && i == aTable.length - 1) ? ManyToOne.getManyColumn(aTable[i]) + "=" + aID2 + " ORDER BY Id" : "Id=" + aID2);


                rs = getInstance().executeQuery(aStatement);

                while(rs.next())
                {
                    if(i == aTable.length - 1)
                    {
                        if(bLastStr)
                        {
                            sResultList.add(rs.getString(1));
                        }
                        else
                        {
                            aValue = rs.getString(1);
                        }
                    }
                    else
                    {
                        aID2 = rs.getLong(1);
                    }
                }

                rs.close();
            }
        }
        catch (SQLException e)
        {
            sLog.severe("readString: '" + aPath + "' " + "erzeugt eine Exception [SQL: " + aStatement + "]: " + Swinger.getStackTraceString(e));
        }

        // A list path returns its count as decimal text, e.g. "3".
        return (bLastStr) ? "" + sResultList.size() : aValue;
    }

    /**
     * Follows the path like readInt; a list path fills sResultList with Long values and returns
     * their count.
     */
    public long readLong(String aPath, long aID)
    {
        int i;
        Long aValue = 0L;

        ResultSet rs;

        String[] aBranch = Pattern.compile("[.]").split(aPath);
        String[] aTable = new String[aBranch.length - 1];
        String[] aSubBranch = new String[aBranch.length - 1];
        boolean bLastStr = splitTree(aBranch, aTable, aSubBranch);

        try
        {
            long aID2 = aID;

            for(i = 0; i < aTable.length; i++)
            {
                String aStatement = "SELECT " + aSubBranch[i] + " FROM " + aTable[i]
                    + " WHERE " + ((bLastStr && i == aTable.length - 1) ? ManyToOne.getManyColumn(aTable[i]) + "=" + aID2 + " ORDER BY Id" : "Id=" + aID2);


                rs = getInstance().executeQuery(aStatement);

                while(rs.next())
                {
                    if(i == aTable.length - 1)
                    {
                        if(bLastStr)
                        {
                            sResultList.add(rs.getLong(1));
                        }
                        else
                        {
                            aValue = rs.getLong(1);
                        }
                    }
                    else
                    {
                        aID2 = rs.getLong(1);
                    }
                }

                rs.close();
            }
        }
        catch (SQLException e)
        {
            sLog.severe("readLong: '" + aPath + "' " + "erzeugt eine Exception: " + Swinger.getStackTraceString(e));
        }

        return (bLastStr) ? sResultList.size() : aValue;

    }

    /**
     * readInt on a list path fills sResultList with Integer values and returns their count, which
     * sizes the array filled here.
     */
    public int[] readIntArray(String aPath, long aID)
    {
        int aSize = getInstance().readInt(aPath, aID);
        int[] vResult = new int[aSize];

        for(int i = 0; i < vResult.length; i++)
        {
            vResult[i] = (Integer) sResultList.get(i);
        }

        return vResult;
    }

    /**
     * Same pattern as readIntArray; the float count is cast back to int to size the array.
     */
    public float[] readFloatArray(String aPath, long aID)
    {
        int aSize = (int) getInstance().readFloat(aPath, aID);
        float[] vResult = new float[aSize];

        for(int i = 0; i < vResult.length; i++)
        {
            vResult[i] = (Float) sResultList.get(i);
        }

        return vResult;
    }

    /**
     * Follows the reference columns like readInt, then the last step updates the column of the
     * reached row to aValue. The UPDATE runs through executeQuery and stays uncommitted until
     * commit(); errors are logged, and true is returned in every case.
     */
    public boolean writeInt(String aPath, long aID, int aValue)
    {
        int i;
        String aStatement;
        ResultSet rs;

        String[] aBranch = Pattern.compile("[.]").split(aPath);
        String[] aTable = new String[aBranch.length - 1];
        String[] aSubBranch = new String[aBranch.length - 1];
        splitTree(aBranch, aTable, aSubBranch);

        try
        {
            long aID2 = aID;

            for(i = 0; i < aTable.length; i++)
            {
                // Non-final steps are SELECTs whose value becomes the next Id; only the last step
                // is an UPDATE, and every step is restricted by WHERE Id.
                aStatement = (i == aTable.length - 1) ? "UPDATE " + aTable[i] + " SET " + aSubBranch[i] + "=" + aValue

                    :

                    "SELECT " + aSubBranch[i] + " FROM " + aTable[i];

                aStatement += " WHERE Id=" + aID2;


                rs = executeQuery(aStatement);

                while(rs.next())
                {
                    if(i < aTable.length - 1)
                    {
                        aID2 = rs.getLong(1);
                    }
                }

                rs.close();
            }
        }
        catch (SQLException e)
        {
            sLog.severe("writeInt: '" + aPath + "' " + "erzeugt eine Exception: " + Swinger.getStackTraceString(e));
        }

        return true;
    }

    /**
     * Same as writeInt; the value enters the SQL text as Float.toString, e.g. 1.5f becomes "=1.5".
     */
    public boolean writeFloat(String aPath, long aID, float aValue)
    {
        int i;
        String aStatement;
        ResultSet rs;

        String[] aBranch = Pattern.compile("[.]").split(aPath);
        String[] aTable = new String[aBranch.length - 1];
        String[] aSubBranch = new String[aBranch.length - 1];
        splitTree(aBranch, aTable, aSubBranch);

        try
        {
            long aID2 = aID;

            for(i = 0; i < aTable.length; i++)
            {
                aStatement = (i == aTable.length - 1) ?
                    "UPDATE " + aTable[i] + " SET " + aSubBranch[i] + "=" + aValue :

                    "SELECT " + aSubBranch[i] + " FROM " + aTable[i];

                aStatement += " WHERE Id=" + aID2;


                rs = executeQuery(aStatement);

                while(rs.next())
                {
                    if(i < aTable.length - 1)
                    {
                        aID2 = rs.getLong(1);
                    }
                }

                rs.close();
            }

        }
        catch (SQLException e)
        {
            sLog.severe("writeFloat: '" + aPath + "' " + "erzeugt eine Exception: " + Swinger.getStackTraceString(e));
        }

        return true;
    }

    /**
     * Same walk as writeInt, but the final value is bound as a parameter of a prepared UPDATE,
     * which runs on the connection without the version condition.
     */
    public boolean writeString(String aPath, long aID, String aValue)
    {
        int i;
        String aStatement;
        ResultSet rs;

        String[] aBranch = Pattern.compile("[.]").split(aPath);
        String[] aTable = new String[aBranch.length - 1];
        String[] aSubBranch = new String[aBranch.length - 1];
        splitTree(aBranch, aTable, aSubBranch);

        try
        {
            long aID2 = aID;

            for(i = 0; i < aTable.length; i++)
            {
                // Apostrophes become the acute accent character and "=" becomes a space; repeating
                // this on every step changes nothing further.
                aValue = aValue.replaceAll("'", "´").replaceAll("=", " ");

                if(i == aTable.length - 1)
                {
                    PreparedStatement aUpdate = sConnection.prepareStatement("UPDATE " + aTable[i] + " SET " + aSubBranch[i] + "=? WHERE Id=?");
                    aUpdate.setString(1, aValue);
                    aUpdate.setLong(2, aID2);
                    aUpdate.executeUpdate();
                    aUpdate.close();
                    // continue skips the SELECT part, since the last step has no next Id to read.
                    continue;
                }

                aStatement = "SELECT " + aSubBranch[i] + " FROM " + aTable[i];

                aStatement += " WHERE Id=" + aID2;


                rs = executeQuery(aStatement);

                while(rs.next())
                {
                    if(i < aTable.length - 1)
                    {
                        aID2 = rs.getLong(1);
                    }
                }

                rs.close();
            }
        }
        catch (SQLException e)
        {
            sLog.severe("writeInt: '" + aPath + "' " + "erzeugt eine Exception: " + Swinger.getStackTraceString(e));
        }

        return true;
    }

    /**
     * Same walk as writeInt; the date is written as a quoted text literal in "yyyy-MM-dd HH:mm:ss"
     * form and converted by the database.
     */
    public boolean writeDate(String aPath, long aID, Date aDate)
    {
        int i;
        String aStatement;
        ResultSet rs;

        String[] aBranch = Pattern.compile("[.]").split(aPath);
        String[] aTable = new String[aBranch.length - 1];
        String[] aSubBranch = new String[aBranch.length - 1];
        splitTree(aBranch, aTable, aSubBranch);

        try
        {
            long aID2 = aID;

            for(i = 0; i < aTable.length; i++)
            {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String aTimestamp = sdf.format(aDate);

                aStatement = (i == aTable.length - 1) ?
                    "UPDATE " + aTable[i] + " SET " + aSubBranch[i] + "='" + aTimestamp + "'"
                    : "SELECT " + aSubBranch[i] + " FROM " + aTable[i];

                aStatement += " WHERE Id=" + aID2;


                rs = executeQuery(aStatement);

                while(rs.next())
                {
                    if(i < aTable.length - 1)
                    {
                        aID2 = rs.getLong(1);
                    }
                }

                rs.close();
            }
        }
        catch (SQLException e)
        {
            sLog.severe("writeDate: '" + aPath + "' " + "erzeugt eine Exception: " + Swinger.getStackTraceString(e));
        }

        return true;
    }

    /**
     * Same walk as writeInt with a long value concatenated into the UPDATE text.
     */
    public boolean writeLong(String aPath, long aID, long aValue)
    {
        int i;
        String aStatement;
        ResultSet rs;

        String[] aBranch = Pattern.compile("[.]").split(aPath);
        String[] aTable = new String[aBranch.length - 1];
        String[] aSubBranch = new String[aBranch.length - 1];
        splitTree(aBranch, aTable, aSubBranch);

        try
        {
            long aID2 = aID;

            for(i = 0; i < aTable.length; i++)
            {
                aStatement = (i == aTable.length - 1) ?
                    "UPDATE " + aTable[i] + " SET " + aSubBranch[i] + "=" + aValue
                    : "SELECT " + aSubBranch[i] + " FROM " + aTable[i];

                aStatement += " WHERE Id=" + aID2;


                rs = executeQuery(aStatement);

                while(rs.next())
                {
                    if(i < aTable.length - 1)
                    {
                        aID2 = rs.getLong(1);
                    }
                }

                rs.close();
            }
        }
        catch (SQLException e)
        {
            sLog.severe("writeLong: '" + aPath + "' " + "erzeugt eine Exception: " + Swinger.getStackTraceString(e));
        }

        return true;
    }
}
