package ch.spf.database;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * This class will create User Defined Functions that are implemented here as static methods.
 */
public class StoredProcedures {
	
	/**
	 * The aliases name the methods below by their fully qualified name, so renaming, moving or
	 * changing their signature breaks the SQL functions.
	 */
	public StoredProcedures(Connection pConnection) throws SQLException {
		pConnection.createStatement().execute(
				"CREATE ALIAS BigBitAnd FOR \"ch.spf.database.StoredProcedures.bigBitAnd\"");
		pConnection.createStatement().execute(
				"CREATE ALIAS BigMod FOR \"ch.spf.database.StoredProcedures.bigMod\"");
	}
	
	/**
	 * Example: bigBitAnd(12, 10) is 8.
	 */
	public static long bigBitAnd(long a, long b) {
		return (a & b);
	}
	
	/**
	 * This is Java remainder, so the sign follows a: bigMod(-7, 3) is -1. A b of 0 throws
	 * ArithmeticException.
	 */
	public static long bigMod(long a, long b) {
		return (a % b);
	}
}
