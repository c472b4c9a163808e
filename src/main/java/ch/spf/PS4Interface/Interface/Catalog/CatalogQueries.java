/*
 * Static SQL helpers for the producer table and for bulk deletion, each limited to rows visible in
 * the user version from PS4Gui. Every query binds its own value first and the version code second,
 * matching the order of the question marks.
 */
package ch.spf.PS4Interface.Interface.Catalog;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.database.HSQLDatabaseConnector;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

public class CatalogQueries
{
	static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.Catalog.CatalogQueries");

	/**
	 * Flips the lowest bit of the row's Version (even adds one, odd subtracts one), then ANDs the
	 * result with the bound version code. A row matches when any bit is shared. For example,
	 * Version 4 becomes 5 and matches code 1, while Version 5 becomes 4 and does not.
	 */
	protected static final String SQL_BOOL_VERSION_EXPR = 
		" BIGBITAND(CASEWHEN(BIGMOD(Version,2)=0,Version+1,Version-1),?) != 0 ";
	
	public static long getProducerId(String aProducerName) throws PsiException
	{
		String sql = "select id from producer"+
			" where name = ? and "+
			SQL_BOOL_VERSION_EXPR;

		try (PreparedStatement statement = 
				HSQLDatabaseConnector.getInstance().prepareStatement(sql))
		{
			int parameterIndex = 1;
			statement.setString(parameterIndex++, aProducerName);
			statement.setLong(parameterIndex++, getVersion().getCode());
			ResultSet rs = statement.executeQuery();
			// Only the first matching producer is used; no match yields CATALOG_ITEM_NOT_FOUND.
			if (rs.next())
			{
				return rs.getLong(1);
			}
			else
			{
				throw new PsiException(PsiException.CATALOG_ITEM_NOT_FOUND);
			}
		}
		catch (SQLException e)
		{
			sLog.severe(Swinger.getStackTraceString(e));
			throw new PsiException(PsiException.POLYSUN_SQL_ERROR);
		}
	}

	protected static String getProducerName(long aProducerId) throws PsiException
	{
		String sql = "select name from producer"+
			" where id = ? and "+
			SQL_BOOL_VERSION_EXPR;

		try
		{
			PreparedStatement statement = 
				HSQLDatabaseConnector.getInstance().prepareStatement(sql);
			int parameterIndex = 1;
			statement.setLong(parameterIndex++, aProducerId);
			statement.setLong(parameterIndex++, getVersion().getCode());
			ResultSet rs = statement.executeQuery();
			if (rs.next())
			{
				return rs.getString(1);
			}
			else
			{
				throw new PsiException(PsiException.CATALOG_ITEM_NOT_FOUND);
			}
		}
		catch (SQLException e)
		{
			sLog.severe(Swinger.getStackTraceString(e));
			throw new PsiException(PsiException.POLYSUN_CATALOG_ERROR);
		}
	}

	public static int deleteCatalogData(CatalogTable aCatalogTable, String aDataSource) throws PsiException
	{
		String sql = "delete from "+aCatalogTable.name()+
			" where datasource=? and "+
			SQL_BOOL_VERSION_EXPR;

		try
		{
			PreparedStatement statement = 
				HSQLDatabaseConnector.getInstance().prepareStatement(sql);
			int parameterIndex = 1;
			statement.setString(parameterIndex++, aDataSource);
			statement.setLong(parameterIndex++, getVersion().getCode());
			statement.execute();
			// Commits right after the delete, before the update count is read.
			HSQLDatabaseConnector.getInstance().commit();
			// Returns the number of rows deleted, which is 0 when none matched.
			return statement.getUpdateCount();
		}
		catch (SQLException e)
		{
			sLog.severe(Swinger.getStackTraceString(e));
			throw new PsiException(PsiException.POLYSUN_CATALOG_ERROR);
		}
	}

	/**
	 * Uses the GUI's user version, whereas CatalogItemSelector reads the version from
	 * PolysunConnection.
	 */
	private static Version getVersion()
	{
		return PS4Gui.getUserVersion();
	}
}
