/*
 * Identifies a catalog item by table, data source, producer name and item name rather than by
 * database id, so the reference can be stored and resolved later. The dotted string from toString
 * is parsed back by the string constructor, and getXmlTree pairs with synchronize for the XML
 * form. getCatalogItemId resolves a reference to an id through a CatalogItemSelector query. The
 * static getCatalogItemReference goes the other way, reading the text fields for a given id and
 * version.
 */
package ch.spf.PS4Interface.Interface.Catalog;

import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.database.HSQLDatabaseConnector;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class CatalogItemReference
{
	/**
	 * The dot is used literally in toString but is quoted as a regex when splitting, because a
	 * bare dot would match any character.
	 */
	private static String REFERENCE_STRING_DELIMITER = ".";

	private CatalogTable mCatalog;
	private String mDataSource;
	private String mProducerName;
	private String mName;
	
	public CatalogItemReference()
	{
		super();
	}

	public CatalogItemReference(CatalogTable aCatalog, String aDataSource, String aProducerName, String aName) throws PsiException
	{
		// The producer name may be empty but not null, while the data source and name must be
		// non-empty.
		if (aCatalog == null || aDataSource == null || aProducerName == null || aName == null || aDataSource.length() == 0 || aName.length() == 0)
		{
			throw new PsiException(PsiException.ARGUMENTS_ERROR);
		}
		mCatalog = aCatalog;
		mDataSource = aDataSource;
		mProducerName = aProducerName;
		mName = aName;
	}
	
	public CatalogItemReference(String aReferenceString) throws PsiException
	{
		// "Tank.db..X1" splits into four parts with an empty producer and is accepted. A name such
		// as "X1.2" gives five parts and is rejected. "Tank.db.." loses its trailing empty parts
		// in split, leaving two, and is also rejected.
		String[] splitResult = aReferenceString.split(Pattern.quote(REFERENCE_STRING_DELIMITER));
		if (splitResult.length != 4)
		{
			throw new PsiException(PsiException.ARGUMENTS_ERROR);			
		}
		// An unknown table name throws IllegalArgumentException here, not PsiException.
		mCatalog = CatalogTable.valueOf(splitResult[0]);
		mDataSource = splitResult[1];
		mProducerName = splitResult[2];
		mName = splitResult[3];
	}

	public long getCatalogItemId() throws PsiException
	{
		// The selector filters by data source, by producer when the table has a producer column,
		// by name, and by the current version.
		CatalogItemSelector aSelector = new CatalogItemSelector(this);
		ResultSet rs = aSelector.executeQuery();
		// closing the statement closes its result set
		try (Statement statement = rs.getStatement())
		{
			// Only the first matching row is used; any further matches are ignored.
			if (rs.next())
			{
				return rs.getLong("id");
			}
			else
			{
				throw new PsiException(PsiException.CATALOG_ITEM_NOT_FOUND);
			}
		}
		catch (SQLException e)
		{
			throw new PsiException(PsiException.POLYSUN_CATALOG_ERROR);
		}
	}

	/**
	 * Get a catalog item reference for a given ID, provided such an item exists for the given table and version.
	 * @param aTable The catalog table.
	 * @param aCatalogItemId The item ID.
	 * @param aVersion The PS version.
	 * @return A catalog item reference.
	 * @throws PsiException 
	 */
	public static CatalogItemReference getCatalogItemReference(CatalogTable aTable, long aCatalogItemId, Version aVersion) throws PsiException
	{
		// The table name comes from the enum constant. The id and the version code are bound in
		// that order, matching the two question marks.
		String sql = "select datasource, producer, name from "+aTable+
			" where id = ? and "+
			CatalogQueries.SQL_BOOL_VERSION_EXPR;

		PreparedStatement statement = null;
		ResultSet rs = null;
		try
		{
			statement = 
				HSQLDatabaseConnector.getInstance().prepareStatement(sql);
			int parameterIndex = 1;
			statement.setLong(parameterIndex++, aCatalogItemId);
			statement.setLong(parameterIndex++, aVersion.getCode());
			rs = statement.executeQuery();
			if (rs.next())
			{
				String aDataSource = rs.getString("datasource");
				String aProducerName = null;
				// The producer is read as text when the column class is String; otherwise it is
				// read as a producer-table id and resolved to its name.
				if (aTable.getAdaptor().getColumnClass(CatalogFilterType.Producer).equals(String.class))
					aProducerName = rs.getString("producer");
				else
					aProducerName = CatalogQueries.getProducerName(rs.getLong("producer"));
				String aName = rs.getString("name");
				// The constructor validates again, so a row with an empty data source or name
				// yields ARGUMENTS_ERROR.
				return new CatalogItemReference(aTable, aDataSource, aProducerName, aName);
			}
			else
			{
				throw new PsiException(PsiException.CATALOG_ITEM_NOT_FOUND);
			}
		}
		catch (SQLException e)
		{
			throw new PsiException(PsiException.POLYSUN_CATALOG_ERROR);
		}
		finally
		{
			// Close failures are swallowed so they cannot replace the returned value or the
			// exception already being thrown.
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (SQLException e)
			{
			}
			try
			{
				if (statement != null)
					statement.close();
			}
			catch (SQLException e)
			{
			}
		}
	}
	
	public CatalogTable getCatalog()
	{
		return mCatalog;
	}

	public void setCatalog(CatalogTable catalog)
	{
		this.mCatalog = catalog;
	}

	public String getDataSource()
	{
		return mDataSource;
	}

	public void setDataSource(String dataSource)
	{
		this.mDataSource = dataSource;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		this.mName = name;
	}

	public String getProducerName()
	{
		return mProducerName;
	}

	public void setProducerName(String producerName)
	{
		this.mProducerName = producerName;
	}

	public void synchronize(Element rootElement) throws PsiException
	{
		// Unknown child elements are ignored, and missing ones leave the current field values
		// unchanged. None of the constructor's validation is applied.
		Iterator iterator = rootElement.elementIterator();
		while (iterator.hasNext())
		{
			Element element = (Element)iterator.next();
			if (element.getName().equals("Catalog"))
			{
				mCatalog = CatalogTable.valueOf(element.getText());
			}
			if (element.getName().equals("DataSource"))
			{
				mDataSource = element.getText();
			}
			if (element.getName().equals("Producer"))
			{
				mProducerName = element.getText();
			}
			if (element.getName().equals("ItemName"))
			{
				mName = element.getText();
			}
		}
	}

	public Element getXmlTree() throws PsiException
	{
		// create document root element
		Element rootElement = new DefaultElement("CatalogItemReference");
		// Throws NullPointerException when mCatalog is unset, for example on a reference built
		// with the no-argument constructor.
		rootElement.addElement("Catalog").setText(mCatalog.name());
		rootElement.addElement("DataSource").setText(mDataSource);
		rootElement.addElement("Producer").setText(mProducerName);
		rootElement.addElement("ItemName").setText(mName);
		return rootElement;
	}
	
	public String toString()
	{
		// Produces Catalog.DataSource.Producer.Name, the form the string constructor parses.
		return mCatalog+REFERENCE_STRING_DELIMITER+mDataSource+REFERENCE_STRING_DELIMITER+mProducerName+REFERENCE_STRING_DELIMITER+mName;
	}
}
