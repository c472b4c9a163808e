package ch.spf.PS4Project.Favorites;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.UserException.CatalogUserException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

public class FavoriteHandler  {
	
	static Logger sLog = Logger.getLogger("ch.spf.PS4Project.Favorites.FavoriteChecker");
	
	private IMapping mType;
	
	/**
	 * When false, inserts and deletes do not commit or roll back, which leaves that to the
	 * caller's transaction.
	 */
	private boolean mNeedsCommit = false;
	
	public FavoriteHandler() {
		super();
	}
	
	public FavoriteHandler(IMapping aType) {
		super();
		mType = aType;
	}
	
	public FavoriteHandler(IMapping aType, boolean isEditInFavorite) {
		this(aType);
		mNeedsCommit = isEditInFavorite;
	}
	
	public void setFavoriteType(IMapping aType) {
		mType = aType;
	}
	
	public boolean isFavorite(long refId) throws CatalogUserException {
		ResultSet result = FavoriteQueries.selectFavoriteEntriesForType(mType, refId);
		int count = -1;
		try {
			// selectFavoriteEntriesForType has already moved the cursor onto the single COUNT row,
			// so column 1 is read without calling next(); a failure throws, so the -1 is never
			// returned.
			count = result.getInt(1);
		} catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new CatalogUserException(5);
		}
		return count > 0;	
	}
	

	/**
	 * Method to add an element as favorite of the current type.
	 * 
	 * @param 	refId		refenceId to the object to be made as favorites
	 * @throws CatalogUserException 
	 */
	public void insertAsFavorite(long refId) throws CatalogUserException {
		FavoriteQueries.insertAsFavorite(refId, mType, mNeedsCommit);
	}
	
	public void deleteFromFavorite(long refId) throws CatalogUserException {
		// Only the favorite of the current type is removed.
		FavoriteQueries.deleteFromFavorite(refId, mType, mNeedsCommit);
	}
	
	
}
