package ch.spf.PS4Project.Favorites;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.database.HSQLDatabaseConnector;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

/**
 * 
 * This class is a manager for any transaction with the database 
 * for addind, deleting and updating favorite entries.
 *
 */
class FavoriteQueries {
	
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Project.Favorites." + FavoriteQueries.class.getSimpleName());
	private static final HSQLDatabaseConnector sDBInstance = HSQLDatabaseConnector.getInstance();
	
	

	/**
	 * Method delegating to {@link #selectFavoriteEntriesForType(IMapping, long)}
	 * 
	 * @param 	aFavoriteMapping	Interface that contains the Enum 
	 * 								type and its method <em>getName()</em>
	 *  							to return the corresponding 
	 *  							type in String
	 *  
	 * @param	refId				refenceId to the object to be made as favorites
	 *  
	 * @return	ResultSet			contains the number of rows, which is either 0 or 1
	 * 
	 * @throws CatalogUserException if the query fails
	 */
	static ResultSet selectFavoriteTemplates(IMapping aFavoriteMapping, long refId) throws CatalogUserException {
		return selectFavoriteEntriesForType(aFavoriteMapping, refId);
	}
	
	
	/**
	 * Checks if a favorite corresponding to the passed type exists.
	 * 
	 * @param 	aFavoriteMapping	Interface that contains the Enum type and its
	 *  							method <em>getName()</em> to return the corresponding 
	 *  							type in String.
	 *  
	 * @return	ResultSet			contains the number of rows, which is either 0 or 1
	 * 
	 * @throws CatalogUserException if the query fails
	 */
	static ResultSet selectFavoriteEntriesForType(IMapping aFavoriteMapping, long refId) throws CatalogUserException {
		try {
			String query = "SELECT COUNT(1) AS FAVORITE_COUNT ";
			query += "FROM Favorite f ";
			query += " WHERE";
			query += " f.IdType = ? ";
			query += "AND ";
			query += "f.refId = ? ";
			PreparedStatement aPrepatedStatment = sDBInstance.prepareStatement(query);
			int index = 1;
			aPrepatedStatment.setString(index++, aFavoriteMapping.getName());
			aPrepatedStatment.setLong(index++, refId);
			ResultSet rs = aPrepatedStatment.executeQuery();
			// COUNT always yields exactly one row, so the cursor is placed on it here; callers
			// read column 1 directly and must not call next() again.
			rs.next();
			return rs;
		} catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new CatalogUserException(5);
		}
	}
	
	
	/**
	 * This method inserts a favorite of a given type in the database.
	 * 
	 * @param 	aType		Mapping to the corresponding type in String.
	 * 
	 * @throws CatalogUserException if the insertion fails
	 */
	static void insertAsFavorite(long refId, IMapping aType, boolean needsCommit) throws CatalogUserException {
		try {
			PreparedStatement aPrepatedStatment = sDBInstance.prepareStatement("INSERT INTO Favorite(id, refId, idType, version) values(?, ?, ?, ?)");
			int index = 1;
			// The new id is one above the current maximum, read just before the insert.
			aPrepatedStatment.setLong(index++, getLatestIdFromFavoriteTable());
			aPrepatedStatment.setLong(index++, refId);
			aPrepatedStatment.setString(index++, aType.getName());
			aPrepatedStatment.setLong(index++, 126876994);
			sLog.info("INSERT STATEMENT: " + aPrepatedStatment);
			aPrepatedStatment.executeUpdate();
			// Commit only when this call owns the transaction; otherwise the caller decides.
			if (needsCommit) {
				sDBInstance.commit();
			}
		} catch (Exception e) {
			if (needsCommit) {
				try {
					// A failing rollback is only logged, so the original error still ends up as
					// the thrown CatalogUserException.
					sDBInstance.rollback();
				} catch (SQLException e1) {
					sLog.severe(Swinger.getStackTraceString(e1));
				}
			}
			sLog.severe(Swinger.getStackTraceString(e));
			throw new CatalogUserException(6);
		}
	}
	
	
	static void deleteFromFavorite(long aRefId, IMapping aType, boolean needsCommit) throws CatalogUserException {
		try {
			// Matches on refId and IdType, so favorites of other types with the same refId stay.
			PreparedStatement aPrepatedStatment = sDBInstance.prepareStatement("DELETE FROM Favorite WHERE refId = ? AND IdType = ?");
			int index = 1;
			aPrepatedStatment.setLong(index++, aRefId);
			aPrepatedStatment.setString(index++, aType.getName());
			aPrepatedStatment.executeUpdate();
			if (needsCommit) {
				sDBInstance.commit();
			}
		} catch (SQLException e) {
			if (needsCommit) {
				try {
					sDBInstance.rollback();
				} catch (SQLException e1) {
					sLog.severe(Swinger.getStackTraceString(e1));
				}
			}
			sLog.severe(Swinger.getStackTraceString(e));
			throw new CatalogUserException(6);
		}
	}
	
	
	/**
	 * Returns MAX(id) + 1, e.g. 41 gives 42. On an empty table MAX is NULL, getLong reads 0, and
	 * the first id is 1.
	 */
	private static long getLatestIdFromFavoriteTable() throws SQLException {
		ResultSet rs = sDBInstance.prepareStatement("SELECT MAX(id) AS LATEST_FAVORITE_ID FROM Favorite").executeQuery();
		rs.next();
		long latestId = rs.getLong(1);
		sLog.info("LATEST FAVORITE ID: " + latestId);
		return ++latestId;
	}



}
