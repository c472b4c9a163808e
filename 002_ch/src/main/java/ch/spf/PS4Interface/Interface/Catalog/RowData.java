/*
 * Holds one catalog row as column-name/value strings and writes it to the HSQL catalog table. It
 * updates the existing item or inserts a new one. Callers fill the row with add and then call
 * writeToDatabase. That method resolves the producer name through the table's adaptor, looks up
 * the item id, reads the table's column types from result-set metadata and then runs update. When
 * the lookup reports the item missing, insert runs instead. Both SQL builders include only the row
 * columns the metadata knows, and both bind parameters in the same list order, so placeholders and
 * values line up.
 */
package ch.spf.PS4Interface.Interface.Catalog;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Interface.Interface.PolysunConnection;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.database.HSQLDatabaseConnector;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

public class RowData
{
	static Logger 	sLog = Logger.getLogger(RowData.class.getName());

	private CatalogTable				mTable;
	private HashMap<String, String> 	mColumnDataMap; 	// string types is preserved
	/**
	 * Filled by getColumnTypesFromMetaData with uppercased column names; a row column missing here
	 * is left out of every insert and update.
	 */
	private HashMap<String, Integer>	mColumnTypeMap;		// types retrieved from retrieved SQL statement
	/**
	 * Keeps insertion order, which fixes the order of columns and ? placeholders in the generated
	 * SQL.
	 */
	private ArrayList<String> 			mColumns;			// list of column names
	private Version						mVersion;

	public RowData(CatalogTable table)
	{
		mTable = table;
		mColumnDataMap = new HashMap<String, String>();
		mColumnTypeMap = new HashMap<String, Integer>();
		mColumns = new ArrayList<String>();
		// The version is read once, at construction; getVersionCode derives the stored version
		// column from it.
		mVersion = PolysunConnection.getInstance().getVersion();
	}

	public void add(String columnName, String valueString)
	{
		// Names are uppercased on entry so they match the metadata names, which are also
		// uppercased, whatever case the caller used.
		mColumnDataMap.put(columnName.toUpperCase(), valueString);
		mColumns.add(columnName.toUpperCase());
	}

	// update this row if it exists in catalog, otherwise insert it
	public void writeToDatabase() throws PsiException
	{
		String producerName = "";

		// The producer column class decides the name. Long means the row holds a producer id that
		// is mapped to a name. String means the row already holds the name. Null, meaning no
		// producer column, leaves it empty.
		if (mTable.getAdaptor().getColumnClass(CatalogFilterType.Producer) != null) {
			if (mTable.getAdaptor().getColumnClass(CatalogFilterType.Producer).equals(Long.class))
				producerName = CatalogQueries.getProducerName(new Long(getValue("PRODUCER")));
			else
				producerName = getValue("PRODUCER");
		}

		CatalogItemReference catalogItemReference = new CatalogItemReference(mTable, getValue("DATASOURCE"), producerName, getValue("NAME"));

		try {
			// Types must be loaded before update or insert, because both skip any column whose
			// type is still null.
			getColumnTypesFromMetaData();		
			
			update(catalogItemReference.getCatalogItemId());
		} catch (PsiException e) {

			// Only a missing catalog item falls through to insert; any other lookup failure is
			// logged and rethrown. A PsiException thrown by insert itself propagates to the
			// caller.
			if (e.getStatus() != PsiException.CATALOG_ITEM_NOT_FOUND) {
				sLog.severe(Swinger.getStackTraceString(e));
				throw e; 
			}
			
			insert();
		} catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new PsiException(PsiException.CATALOG_SQL_ERROR); 
		}
	}

	private String getValue(String columnName)
	{
		return mColumnDataMap.get(columnName.toUpperCase());
	}

	private String getValue(int index)
	{
		return getValue(getColumnName(index));
	}

	private void setSqlValue(PreparedStatement statement, int parameterIndex, int index) throws SQLException
	{
		String value = getValue(index);
		// Callers pass only indexes whose type is non-null, because the Integer from getType is
		// unboxed into an int here.
		int type = getType(index);

		// Empty or null strings become SQL NULL of the column's type. Non-string values have
		// commas turned into dots before conversion, so "3,5" is sent as "3.5".
		if (value == null || value.length() == 0)
			statement.setNull(parameterIndex, type);
		else if (isStringType(type))
			statement.setString(parameterIndex, value);
		else
			statement.setObject(parameterIndex, value.replace(",", "."), type);
	}

	private String getColumnName(int index)
	{
		return mColumns.get(index);
	}

	private Integer getType(String columnName)
	{
		return mColumnTypeMap.get(columnName.toUpperCase());
	}

	private Integer getType(int index)
	{
		return getType(getColumnName(index));
	}

	private int getSize()
	{
		return mColumns.size();
	}

	private long insert() throws PsiException
	{
		// The new id is also written into spfnr, so both columns hold the same value for inserted
		// rows.
		long id = getNextId();
		long versionCode = getVersionCode();
		int lastChanged = getLastChanged();

		String insertDataString = "insert into " + mTable.name() + " ";
		insertDataString += "(id,spfnr,version,lastchanged";

		// Example: columns NAME, X and POWER, where X has no type, give
		// (id,spfnr,version,lastchanged,NAME,POWER) and two ? placeholders, bound to the NAME and
		// POWER values.
		for (int i=0; i<getSize(); i++) {
			if (getType(i) != null)
				insertDataString += ("," + getColumnName(i));
		}

		insertDataString += ") values(" + id + "," + id + "," + versionCode + "," + lastChanged;

		for (int i=0; i<getSize(); i++) 
		{
			if (getType(i) != null)
				insertDataString += ",?";
		}
		
		insertDataString += ")";

		try {
			
			PreparedStatement statement = HSQLDatabaseConnector.getInstance().prepareStatement(insertDataString);

			int parameterIndex = 1;

			// parameterIndex starts at 1 and advances only for typed columns, matching the
			// placeholders emitted above.
			for (int i=0; i<getSize(); i++) {
				if (getType(i) != null)
					setSqlValue(statement, parameterIndex++, i);
			}

			statement.executeUpdate();
			statement.close();
			
			return id;
		} catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			sLog.severe("Failed to insert row: " + getValue("NAME"));
			throw new PsiException(PsiException.CATALOG_SQL_ERROR);
		}
	}

	private void update(long id) throws PsiException
	{
		try {
			// spfnr is reset to the item id on every update, as insert does for new rows.
			String updateDataString = "update " + mTable.name() + " set spfnr=" + id;

			for (int i=0; i<getSize(); i++) {
				if (getType(i) != null)
					updateDataString += ("," + getColumnName(i) + "=?");
			}

			updateDataString += " where id=" + id;

			PreparedStatement statement = HSQLDatabaseConnector.getInstance().prepareStatement(updateDataString);

			int parameterIndex = 1;

			for (int i=0; i<getSize(); i++) {
				if (getType(i) != null)
					setSqlValue(statement, parameterIndex++, i);
			}

			statement.executeUpdate();
			statement.close();
		} catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new PsiException(PsiException.CATALOG_SQL_ERROR);
		}
	}

	private void getColumnTypesFromMetaData() throws SQLException
	{
		// The result set is read only for its column metadata; comparing id with null matches no
		// rows in SQL.
		String query = "select * from " + mTable + " where id=null";

		ResultSet resultSet = HSQLDatabaseConnector.getInstance().executeQuery(query);

		ResultSetMetaData metaData = resultSet.getMetaData();

		for (int i=1; i<=metaData.getColumnCount(); i++)
		{
			String columnName = metaData.getColumnName(i);
			Integer type = metaData.getColumnType(i); 

			mColumnTypeMap.put(columnName.toUpperCase(), type);
		}
	}

	private long getNextId() throws PsiException
	{
		try {
			// On an empty table max(id)+1 is NULL, and getLong returns 0 for SQL NULL, so the
			// first id is 0.
			String getMaxIdString = "select max(id)+1 from " + mTable.name();

			ResultSet resultSet = HSQLDatabaseConnector.getInstance().executeQuery(getMaxIdString);

			if (resultSet.next())
				return resultSet.getLong(1);

			throw new PsiException(PsiException.CATALOG_TABLE_NOT_FOUND);

		} catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new PsiException(PsiException.CATALOG_TABLE_NOT_FOUND);
		}
	}

	private long getVersionCode()
	{
		return mVersion.getCode() ^ 1L;
	}

	private static int getLastChanged()
	{
		return 1322;
	}

	private boolean isStringType(Integer type)
	{
		if (type == null)
			return true;

		switch (type) {
		case Types.CHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.VARCHAR:
			return true;
		default:
			return false;
		}
	}
}
