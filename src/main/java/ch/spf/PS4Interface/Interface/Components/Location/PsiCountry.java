/*
 * Represents a country by id and name and loads the countries of a region from the Country table.
 * getCountries runs a prepared query on the region number and wraps each row in a PsiCountry. It
 * turns SQL failures into a PsiException. getXmlTree emits the id and the name passed through
 * Trans.v.
 */
package ch.spf.PS4Interface.Interface.Components.Location;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Interface.Interface.Xml.PsiToXml;
import ch.spf.database.HSQLDatabaseConnector;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class PsiCountry implements PsiToXml
{
	static Logger sLog = Logger.getLogger(PsiCountry.class.getName());

	private Long 	mId;
	private String 	mName;
	private int 	mLevelOfDetail;

	public PsiCountry(Long id, String name)
	{
		mId = id;
		mName = name;		
	}

	/**
	 * Unboxes mId, so a country built with a null id throws NullPointerException here and in
	 * getXmlTree.
	 */
	public long getId()
	{
		return mId;
	}

	public Element getXmlTree()
	{
		Element country = new DefaultElement("Country");

		country.addElement("Id").addText(mId.toString());
		country.addElement("Name").addText(Trans.v(mName));

		return country;
	}

	public static PsiCountry[] getCountries(PsiRegion region) throws PsiException
	{
		// The region number is the enum constant's ordinal, so reordering the PsiRegion constants
		// changes which rows match.
		return getCountries(region.ordinal());
	}

	public static PsiCountry[] getCountries(int region) throws PsiException
	{		
		String whereString = "region = ?";

		String columns = "id,name";

		String query = "select " + columns + " from Country where " + whereString;

		try {
			PreparedStatement statement = HSQLDatabaseConnector.getInstance().prepareStatement(query);

			int convertIdToLong = 1;

			// Binds the region to the query's single placeholder at index 1.
			statement.setInt(convertIdToLong++, region);

			ResultSet resultSet = statement.executeQuery();

			ArrayList<PsiCountry> list = new ArrayList<PsiCountry>();

			while (resultSet.next()) {

				PsiCountry country = new PsiCountry(resultSet.getLong("id"), resultSet.getString("name"));

				list.add(country);
			}

			resultSet.close();

			// An empty result gives a zero-length array, never null.
			return list.toArray(new PsiCountry[0]);
		} catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new PsiException(PsiException.POLYSUN_SQL_ERROR); 
		}
	}

	@Override
	public int getLevelOfDetail()
	{
		return mLevelOfDetail;
	}

	@Override
	public void setLevelOfDetail(int levelOfDetail)
	{
		mLevelOfDetail = levelOfDetail;
	}

}
