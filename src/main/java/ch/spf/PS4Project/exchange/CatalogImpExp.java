package ch.spf.PS4Project.exchange;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Version;
import ch.spf.database.HSQLDatabaseConnector;
import ch.spf.util.Pair;

import com.Ostermiller.util.CSVParser;

import java.io.BufferedReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * This class reads a catalog stream (e.g. from db import). It checks if the
 * elements exist in the database and updates or inserts them
 * 
 * 
 */

public class CatalogImpExp
{
	// Attributes
	private static Logger sLog = Logger.getLogger(CatalogImpExp.class.getName());

	/**
	 * Table and column names are concatenated into SQL, so they must be plain identifiers: a
	 * letter or underscore, then letters, digits or underscores.
	 */
	private static final Pattern SQL_IDENTIFIER = Pattern
			.compile("[A-Za-z_][A-Za-z0-9_]*");

	private BufferedReader mBufferedReader = null;
	private boolean mDecrypt = false;

	private String mCatalogName = "";
	private String mPrimKey = "";
	private String mKey = "";
	private List<Pair<String, String>> mValues = new ArrayList<Pair<String, String>>();

	// The outcome was not completely successful
	private boolean mHasPartialErrors = false;

	// Constructor
	/**
	 * Constructs an CatalogImpExp object that can be used for importing entries
	 * from a catalog
	 * 
	 * @param cbr
	 *            BufferedReader where the catalog entry is read from.
	 */
	public CatalogImpExp(BufferedReader cbr, boolean decrypt)
	{
		mBufferedReader = cbr;
		mDecrypt = decrypt;
	}

	// Member methods

	/**
	 * Parses the buffer with the object data and inserts/updates the data in
	 * the database
	 * 
	 * @return the primary key of the last imported object.
	 */
	public String readAndProcessData()
	{
		// Each line is handled on its own. A failing step marks partial errors and skips only that
		// line. The loop ends when readLine returns null or throws. The returned key is the one
		// from the last parsed line, even if that line failed.
		boolean eos = false;
		String line = "";
		mHasPartialErrors = false;

		while (line != null)
		{
			// Read the import line
			eos = false;
			try
			{
				line = mBufferedReader.readLine();
				if (line == null)
				{
					eos = true;
				}
			}
			catch (Exception e)
			{
				sLog.severe("Error: read an import line from the buffer");
				// Setting line to null ends the loop, so after a read error the rest of the stream
				// is not read.
				line = null;
				mHasPartialErrors = true;
				eos = true;
			}

			// Check if decryption is necessary
			if (mDecrypt && !eos)
			{
				try
				{
					line = Swinger.simpleDecode(line);
				}
				catch (Exception e)
				{
					sLog.severe("Error: decrypt the line if it is encrypted");
					mHasPartialErrors = true;
					eos = true;
				}
			}

			// Split the data into key and value pairs
			if (!eos)
			{
				eos = parseAndSplit(line);
			}

			// Apply any version compatibility
			if (!eos)
			{
				applyVerCompatibility();
				// Validation runs after the compatibility step, so the names checked are the ones
				// that will be written, for example NumberOfPhases instead of ThreePhase.
				if (!hasValidSqlNames())
				{
					sLog.severe("Error: invalid table, column or id in the import line");
					mHasPartialErrors = true;
					eos = true;
				}
			}

			// Check if the data exists in the database
			boolean exist = false;
			boolean matchesDb = false;
			if (!eos)
			{
				try
				{
					HSQLDatabaseConnector dbConn = HSQLDatabaseConnector
							.getInstance();
					// The catalog name and key go into the query unquoted. Only the identifier and
					// number checks above make this query well-formed.
					String searchCmd = "SELECT Id FROM "
							+ mCatalogName + " WHERE Id = " + mPrimKey;
					ResultSet rs = dbConn.executeQuery(searchCmd);
					if (rs.first())
					{
						exist = true;
						// An existing row whose values already match is left untouched. Only
						// differing rows are updated.
						matchesDb = dbEntryMatchesImport();
					}
				}
				catch (Exception e)
				{
					sLog
							.severe("Error: search if the import ID and data match the entry in the DB");
					mHasPartialErrors = true;
					eos = true;
				}
			}

			// Update or insert the data
			if (!eos)
			{
				String dbq = "";
				boolean hasExecuteError = false;

				if (!exist)
				{
					dbq = createInsertStatement();
					try
					{
						HSQLDatabaseConnector dbConn = HSQLDatabaseConnector
								.getInstance();
						dbConn.executeQuery(dbq);
					}
					catch (SQLException err)
					{
						sLog
								.severe("Error: insert into the database if the id does not exist");
						mHasPartialErrors = true;
						hasExecuteError = true;
					}
				}
				else if (!matchesDb)
				{
					try
					{
						if (!hasExecuteError)
						{
							dbq = createUpdateStatement();
							HSQLDatabaseConnector dbConn = HSQLDatabaseConnector
									.getInstance();
							dbConn.executeQuery(dbq);
						}
					}
					catch (SQLException err)
					{
						sLog
								.severe("Error: Update the DB with the data from the import file");
						mHasPartialErrors = true;
						hasExecuteError = true;
					}
				}
			}
		}
		return mPrimKey;
	}

	private boolean parseAndSplit(String sin)
	{
		boolean errorFound = false;

		// Get key seperator
		mKey = (sin.trim().split("="))[0];

		// Split into key/values
		try
		{
			mValues = extractValues(sin);
		}
		catch (Exception e)
		{
			sLog.severe("Error: parsing and splitting the import line");
			mHasPartialErrors = true;
			errorFound = true;
		}

		// Info about the data
		String[] keyParts = mKey.split("\\.");
		if (keyParts.length < 2)
		{
			sLog.severe("Error: the import line has no catalog name and id");
			mHasPartialErrors = true;
			return true;
		}
		mCatalogName = keyParts[0];
		mPrimKey = keyParts[1]; // Assuming that Id is always set and
											// the
											// first column

		return errorFound;
	}

	private List<Pair<String, String>> extractValues(String inputString)
			throws Exception
	{
		String[] keyValues = {};
		String[][] tList;
		String s1 = "";
		List<Pair<String, String>> returnList = new ArrayList<Pair<String, String>>();

		// Only the text between the first and second '=' is used, so a value containing '=' is cut
		// off there.
		s1 = (inputString.trim().split("="))[1];

		// Catch bug if string contains something like somebody";
		if (s1.contains("';"))
		{
			System.out.println("found strange '; ");
			System.out.println(s1);
			s1 = s1.replaceAll("'", "\"");
		}

		// Only the first parsed row is used. Fields are taken in pairs, so
		// ["Id","12","Name","A","x"] gives (Id,12) and (Name,A), and the odd trailing field is
		// dropped.
		tList = CSVParser.parse(s1, ';');
		keyValues = tList[0];

		int count = 0;
		String actKey = "";
		String actValue = "";
		Pair<String, String> actPair = null;
		while (count < (keyValues.length - 1))
		{
			actKey = keyValues[count];
			actValue = keyValues[count + 1];
			actPair = new Pair<String, String>(actKey, actValue);
			returnList.add(actPair);
			count = count + 2;
		}

		return returnList;
	}

	/**
	 * Looks at the version of the data and adjusts, adds or removes old or new
	 * values. The following steps will be executed: <br>
	 * - Updates the version no. to the current used in PS4 <br>
	 * - Updates the data if necessary (values that have changed) <br>
	 * - Updates any deleted columns <br>
	 * - Updates any new columns (Not implemented yet) <br>
	 * - Removes surround ''. Should be able to get rid of the '...' . <br>
	 * 
	 */
	private void applyVerCompatibility()
	{
		// Check if the column "DefinitionTemperature" is part of the stored
		// data.
		if (mCatalogName.equalsIgnoreCase("BuildingService"))
		{
			removeColumn("DefinitionTemperature");
		}

		// Update to the current version
		if (mValues.size() > 2
				&& mValues.get(2).first().equalsIgnoreCase("VERSION"))
		{
			boolean[] vtList = new boolean[Version.values().length];
			Arrays.fill(vtList, true);
			mValues.set(2, new Pair<String, String>("VERSION", ""
					+ Version.getVersionNumber(vtList)));
		}

		// Removes surrounding ' if necessary
		for (int i = 0; i < mValues.size(); i++)
		{
			String key = mValues.get(i).first();
			String value = mValues.get(i).second();
			if (value.startsWith("'") && value.endsWith("'"))
			{
				String newValue = value.substring(1, value.length() - 1);
				mValues.set(i, new Pair<String, String>(key, newValue));
			}
		}

		// Adjustments from ThreePhase to NumberOfPhases
		if (mCatalogName.equalsIgnoreCase("Inverter"))
		{
			// ThreePhase 0 becomes 1 phase and 1 becomes 3 phases. Any other value is kept. The
			// column is renamed either way.
			int i = getColumnIndex("ThreePhase");
			if (i >= 0)
			{
				String oldVal = mValues.get(i).second();
				String newVal = new String(oldVal);
				if (oldVal.equals("0"))
				{
					newVal = "1";
				}
				else if (oldVal.equals("1"))
				{
					newVal = "3";
				}
				mValues.set(i, new Pair<String, String>("NumberOfPhases", newVal));
			}
		}
	}

	private boolean hasValidSqlNames()
	{
		// The catalog must be an identifier, the key a long, and every column an identifier. The
		// first value must also be a long because the update puts it unquoted into WHERE. An empty
		// value list passes.
		if (!SQL_IDENTIFIER.matcher(mCatalogName.trim()).matches()
				|| !isLong(mPrimKey))
		{
			return false;
		}
		for (Pair<String, String> value : mValues)
		{
			if (!SQL_IDENTIFIER.matcher(value.first().trim()).matches())
			{
				return false;
			}
		}
		return mValues.isEmpty() || isLong(mValues.get(0).second());
	}

	private boolean isLong(String value)
	{
		try
		{
			Long.parseLong(value.trim());
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	private int getColumnIndex(String columnname)
	{
		// Case-insensitive. The last match wins, and -1 means absent.
		int index = -1;
		for (int i = 0; i < mValues.size(); i++)
		{
			if (mValues.get(i).first().equalsIgnoreCase(columnname))
			{
				index = i;
			}
		}
		return index;
	}

	private void removeColumn(String columnname)
	{
		int position = getColumnIndex(columnname);
		if (position != -1)
		{
			mValues.remove(position);
		}
	}

	/**
	 * Compares from the sixth pair on, so the first five, including Id and VERSION, are ignored.
	 * Each imported pair must appear among the database pairs, case-insensitively in key and
	 * value. Extra database columns do not count. Only the last line of the generated insert text
	 * is parsed.
	 */
	private boolean dbEntryMatchesImport() throws Exception
	{
		boolean isMatching = true;
		StringBuffer sb = new StringBuffer();
		HSQLDatabaseConnector.getInstance().generateSQLInsert(sb,
				mCatalogName, Long.parseLong(mPrimKey), false);
		List<Pair<String, String>> values = extractValues(getLastLine(sb
				.toString()));
		for (int i = 5; i < mValues.size(); i++)
		{
			String checkKey = mValues.get(i).first();
			String checkValue = mValues.get(i).second();

			boolean checkb = false;
			for (int j = 5; j < values.size(); j++)
			{
				if (values.get(j).first().equalsIgnoreCase(checkKey)
						&& values.get(j).second().equalsIgnoreCase(checkValue))
				{
					checkb = true;
					break;
				}
			}
			if (!checkb)
			{
				isMatching = false;
				break;
			}
		}
		return isMatching;
	}

	private String getLastLine(String multilines)
	{
		String[] lines = multilines.split("\n");
		return lines[lines.length - 1];
	}

	private String createInsertStatement()
	{
		String retStatement = "";
		String attList = "INSERT INTO " + mCatalogName + " (";
		for (int i = 0; i < mValues.size(); i++)
		{
			attList = attList + mValues.get(i).first() + ",";
		}
		attList = attList.substring(0, attList.length() - 1) + ") VALUES (";

		for (int i = 0; i < mValues.size(); i++)
		{
			// Quotes inside a value are doubled so they stay part of the SQL string literal
			attList = attList + "'" + mValues.get(i).second().replace("'", "''") + "',";
		}
		attList = attList.substring(0, attList.length() - 1) + ")";
		retStatement = attList;
		if (sLog.isLoggable(Level.FINEST))
		{
			sLog.finest("SQL-Statment for Insert: " + attList);
		}
		return retStatement;
	}

	private String createUpdateStatement()
	{
		String retStatement = "";
		String attList = "UPDATE " + mCatalogName + " SET ";
		for (int i = 0; i < mValues.size(); i++)
		{
			// Quotes inside a value are doubled so they stay part of the SQL string literal
			attList = attList + mValues.get(i).first() + "='"
					+ mValues.get(i).second().replace("'", "''") + "',";
		}
		// The first pair is taken as the key column. Its value is written unquoted and was checked
		// to be a long.
		attList = attList.substring(0, attList.length() - 1) + " WHERE "
				+ mValues.get(0).first() + "=" + mValues.get(0).second();
		retStatement = attList;
		if (sLog.isLoggable(Level.FINEST))
		{
			sLog.finest("SQL-Statment for update: " + attList);
		}
		return retStatement;
	}

	/**
	 * Returns if errors occurred during importing the catalog element
	 */
	public boolean hasPartialErrors()
	{
		return mHasPartialErrors;
	}
}
