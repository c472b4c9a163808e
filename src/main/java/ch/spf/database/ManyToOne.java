/*
 * Holds a fixed table of many-to-one links between database tables and columns, and answers
 * lookups on it that ignore case. Each row gives the many table, its linking column, the one
 * table, and the column there that refers to it. The index constants pick these fields. The static
 * helpers scan the rows in order, and getManyToOne turns the first matching row into an instance.
 */
package ch.spf.database;

/**
 * Describes a many-to-one relationship between a column of a "many" table
 * and a column of a "one" table.
 * 
 */
public class ManyToOne {
	/**
	 * A one table can appear in several rows, e.g. Pump appears three times, once for each of its
	 * level columns.
	 */
	private static final String RELATIONSHIPS[][] = {
		{"PumpLevel",  "Level",  "Pump",            "Level1"},
		{"PumpLevel",  "Level",  "Pump",            "Level2"},
		{"PumpLevel",  "Level",  "Pump",            "Level3"},
		{"IamType",    "IamNr",  "Collector",       "IamType"},
		{"IamData",    "IamNr",  "Collector",       "IamData"},
		{"IamType",    "IamNr",  "CollectorAshrae", "IamType"},
		{"IamData",    "IamNr",  "CollectorAshrae", "IamData"},
		{"IamType",    "IamNr",  "CollectorChina",  "IamType"},
		{"IamData",    "IamNr",  "CollectorChina",  "IamData"},
		{"IamType",    "IamNr",  "PVTCollector",    "IamType"},
		{"IamData",    "IamNr",  "PVTCollector",    "IamData"},
		{"IamType",    "IamNr",  "PVTCollectorAshrae","IamType"},
		{"IamData",    "IamNr",  "PVTCollectorAshrae","IamData"}
	};
	
	private static final int MANY_TABLE_INDEX = 0; 
	private static final int MANY_COLUMN_INDEX = 1;
	private static final int ONE_TABLE_INDEX = 2;
	private static final int ONE_COLUMN_INDEX = 3;
	
	/**
	 * Uses the same four index positions as the table rows.
	 */
	private String[] mRelationship = new String[4];
	
	public ManyToOne(String manyTable, String manyColumn, 
					 String oneTable, String oneColumn) {
		mRelationship[MANY_TABLE_INDEX] = manyTable;
		mRelationship[MANY_COLUMN_INDEX] = manyColumn;
		mRelationship[ONE_TABLE_INDEX] = oneTable;
		mRelationship[ONE_COLUMN_INDEX] = oneColumn;
	}
	
	public String getManyColumn() {
		return mRelationship[MANY_COLUMN_INDEX];
	}
	
	public String getManyTable() {
		return mRelationship[MANY_TABLE_INDEX];
	}
	
	public String getOneColumn() {
		return mRelationship[ONE_COLUMN_INDEX];
	}
	
	public String getOneTable() {
		return mRelationship[ONE_TABLE_INDEX];
	}
	
	/**
	 * Returns the many column of the first row whose many table matches, ignoring case; e.g.
	 * "iamdata" gives "IamNr". An unknown table gets "SpfNr".
	 */
	public static String getManyColumn(String pManyTableName) {
		for (int x = 0; x < RELATIONSHIPS.length; x++) {
			String manyTable = RELATIONSHIPS[x][MANY_TABLE_INDEX].toUpperCase();
			if (pManyTableName.toUpperCase().equals(manyTable))
				return RELATIONSHIPS[x][MANY_COLUMN_INDEX];
		}
		return "SpfNr";
	}
	
	/**
	 * True when one row matches both the given one table and the given one column, e.g. "pump"
	 * with "level2".
	 */
	public static boolean isOneColumn(String pOneTable, String pOneColumn) {
		for (int x = 0; x < RELATIONSHIPS.length; x++) {
			if (pOneTable.equalsIgnoreCase(RELATIONSHIPS[x][ONE_TABLE_INDEX].toUpperCase()) &&
				pOneColumn.equalsIgnoreCase(RELATIONSHIPS[x][ONE_COLUMN_INDEX]))
				return true;
		}
		return false;
	}
	
	/**
	 * Compares the argument with the one-table field of each row, so "Collector" gives true and
	 * "IamType" gives false.
	 */
	public static boolean hasOneColumn(String pManyTableName) {
		for (int x = 0; x < RELATIONSHIPS.length; x++) {
			String oneTable = RELATIONSHIPS[x][ONE_TABLE_INDEX].toUpperCase();
			if (pManyTableName.toUpperCase().equals(oneTable))
				return true;
		}
		return false;
	}
	
	/**
	 * Compares the argument with the many-table field; "PumpLevel" gives true.
	 */
	public static boolean hasManyColumn(String pManyTableName) {
		for (int x = 0; x < RELATIONSHIPS.length; x++) {
			String manyTable = RELATIONSHIPS[x][MANY_TABLE_INDEX].toUpperCase();
			if (pManyTableName.toUpperCase().equals(manyTable))
				return true;
		}
		return false;
	}
	
	/**
	 * Builds an instance from the first row matching both names, ignoring case, and keeps the
	 * caller's spelling of those two names. Returns null when no row matches.
	 */
	public static ManyToOne getManyToOne(String pOneTableName, String pOneColumnName) {
		for (int x = 0; x < RELATIONSHIPS.length; x++) {
			if (pOneTableName.toUpperCase().equals(RELATIONSHIPS[x][ONE_TABLE_INDEX].toUpperCase()) && 
				pOneColumnName.toUpperCase().equals(RELATIONSHIPS[x][ONE_COLUMN_INDEX].toUpperCase()))
				return new ManyToOne(RELATIONSHIPS[x][MANY_TABLE_INDEX],
									 RELATIONSHIPS[x][MANY_COLUMN_INDEX],
							   		 pOneTableName,
							   		 pOneColumnName);
		}
		return null;
	}
}
