/*
 * Moves catalog rows between the HSQL database and dom4j XML trees. Callers first gather
 * CatalogItemSelector objects through the constructor, setSelector, addSelector or
 * addSelectors(Variant). getXmlTree then runs each selector's query and writes one Articles
 * element per selector, with one Article per row and one Attribute per exported non-null column.
 * synchronize reads that same layout back, turns each Article into a RowData written to the
 * database, and commits once at the end. Both directions reset and count mRowCount, so getRowCount
 * reports only the most recent call.
 */
package ch.spf.PS4Interface.Interface.Catalog;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Interface.Interface.PolysunConnection;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Variant;
import ch.spf.database.HSQLDatabaseConnector;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class CatalogData
{
	static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.Catalog.CatalogData");

	/**
	 * These columns are never sent as Attribute elements and are compared ignoring case. NAME,
	 * DATASOURCE and PRODUCER travel as attributes of the Article element instead, ID goes out as
	 * the "id" attribute, and the rest are not sent at all.
	 */
	private static String[] IGNORE_COLUMNS = { 
		"ID", "SPFNR", "VERSION", "LASTCHANGED", "LAYOUT", "DATASOURCE", "NAME", "PRODUCER" };

	private Version mVersion;
	/**
	 * Selectors are kept in insertion order, and getXmlTree emits one Articles element per entry,
	 * so a duplicate selector produces duplicate output.
	 */
	private List<CatalogItemSelector> mSelectorList;
	/**
	 * Number of rows handled by the most recent synchronize or getXmlTree call.
	 */
	private int mRowCount;

	public CatalogData()
	{
		super();
		mVersion = PolysunConnection.getInstance().getVersion();
		mSelectorList = new ArrayList<CatalogItemSelector>();
	}

	public CatalogData(CatalogItemSelector newValue)
	{
		this();
		mSelectorList.add(newValue);
	}

	public CatalogItemSelector getSelector()
	{
		// Throws IndexOutOfBoundsException when no selector has been added yet.
		return mSelectorList.get(0);
	}
	
	public List<CatalogItemSelector> getSelectorList()
	{
		// Returns the field itself, so changes the caller makes to this list affect later
		// getXmlTree calls.
		return mSelectorList;
	}

	public void setSelector(CatalogItemSelector newValue)
	{
		// Replaces all existing selectors with the single new one.
		mSelectorList.clear();
		mSelectorList.add(newValue);
	}

	public void addSelector(CatalogItemSelector newValue)
	{
		mSelectorList.add(newValue);
	}

	/**
	 * Adds zero, one or more catalog data selectors.
	 * 
	 * @param aVariant The Variant providing the catalog data references.
	 */
	public void addSelectors(Variant aVariant)
	{
		// first pass: get the union of unique catalog items
		Map<CatalogTable, Set<Long>> catalogMap = new HashMap<CatalogTable, Set<Long>>();
		for (VariantElement variantElement : aVariant.getVariantElementList())
		{
			try
			{
				// valueOf throws IllegalArgumentException for a catalog name not in CatalogTable;
				// such an element is logged and skipped. The item id is read from the value stored
				// under the catalog's own name.
				CatalogTable aTable = CatalogTable.valueOf(variantElement.getCatalog());
				Set<Long> idSet = catalogMap.get(aTable);
				if (idSet == null)
				{
					idSet = new HashSet<Long>();
					catalogMap.put(aTable, idSet);
				}
				idSet.add(variantElement.getLong(variantElement.getCatalog()));
			}
			catch (IllegalArgumentException e)
			{
				sLog.severe("Catalog table not supported by class CatalogTable: "+variantElement.getCatalog());
			}
		}

		// second pass: add selectors, do not get doubles by using a set for unique items
		Set<CatalogItemId> idSet = new HashSet<CatalogItemId>();
		for (VariantElement variantElement : aVariant.getVariantElementList())
		{
			try
			{
				CatalogTable aTable = CatalogTable.valueOf(variantElement.getCatalog());
				long anId = variantElement.getLong(variantElement.getCatalog());
				idSet.add(new CatalogItemId(aTable, anId));
			}
			catch (IllegalArgumentException e)
			{
				sLog.severe("Catalog table not supported by class CatalogTable: "+variantElement.getCatalog());
			}
		}
		// HashSet iteration order is unspecified, so selector order, and with it the Articles
		// order in getXmlTree, does not follow the variant element order.
		Iterator<CatalogItemId> it = idSet.iterator();
		while (it.hasNext())
		{
			CatalogItemId id = it.next();
			CatalogItemSelector aSelector = new CatalogItemSelector();
			aSelector.setCatalog(id.getTable());
			// Each selector added here filters only by Id, with the id passed as text.
			aSelector.setFilterValue(CatalogFilterType.Id, new Long(id.getId()).toString());
			addSelector(aSelector);
		}
	}

	public void synchronize(Element rootElement) throws PsiException
	{
		// iterate over all Articles lists
		Iterator articlesIter = rootElement.elementIterator("Articles");
		// Reset before the loop so the count reflects only this import.
		mRowCount = 0;
		while (articlesIter.hasNext())
		{
			Element aArticleListElement = (Element)articlesIter.next();
			// iterate over all Article lists
			Iterator articleIter = aArticleListElement.elementIterator("Article");
			// The type attribute must match a CatalogTable name exactly. Otherwise valueOf throws
			// IllegalArgumentException, which is not caught in this method.
			CatalogTable aCatalog = CatalogTable.valueOf(aArticleListElement.attributeValue("type"));
			boolean aStringProducerFlag = false;
			boolean aLongProducerFlag = false;
			// The producer column class decides how the producer is stored. With Long, the name is
			// looked up and stored as its producer-table id. With String, the name is stored as
			// is. With null, no PRODUCER value is added.
			if (aCatalog.getAdaptor().getColumnClass(CatalogFilterType.Producer) != null)
			{
				aLongProducerFlag = aCatalog.getAdaptor().getColumnClass(CatalogFilterType.Producer).equals(Long.class);
				aStringProducerFlag = aCatalog.getAdaptor().getColumnClass(CatalogFilterType.Producer).equals(String.class);				
			}
			while (articleIter.hasNext())
			{
				Element articleElement = (Element)articleIter.next();
				Iterator attributeIter = articleElement.elementIterator("Attribute");
				RowData rowData = new RowData(aCatalog);
				rowData.add("NAME", articleElement.attributeValue("articleNumber"));
				rowData.add("DATASOURCE", articleElement.attributeValue("dataSource"));
				String producerName = articleElement.attributeValue("producer");
				if (aLongProducerFlag)
				{
					// getProducerId throws PsiException (CATALOG_ITEM_NOT_FOUND) when the name has
					// no producer row for the current version, which aborts the import before the
					// commit.
					rowData.add("PRODUCER", new Long(CatalogQueries.getProducerId(producerName)).toString());
				}
				else if (aStringProducerFlag)
				{
					rowData.add("PRODUCER", articleElement.attributeValue("producer"));
				}
				while (attributeIter.hasNext())
				{
					Element attributeElement = (Element)attributeIter.next();
					// has attribute name "key" and "value"
					if (isColumnExported(attributeElement.attributeValue("key")))
					{
						rowData.add(attributeElement.attributeValue("key"), attributeElement.attributeValue("value"));
					}
				}
				// Each article is written as soon as it is read; nothing is committed until every
				// Articles element is processed.
				rowData.writeToDatabase();
				mRowCount++;
			}
		}
		try
		{
			// One commit covers all rows written above; an SQLException here is logged and
			// reported as CATALOG_SQL_ERROR.
			HSQLDatabaseConnector.getInstance().commit();
		} 
		catch (SQLException e)
		{
			sLog.severe(Swinger.getStackTraceString(e));
			throw new PsiException(PsiException.CATALOG_SQL_ERROR);
		}
	}
	
	public int getRowCount()
	{
		return mRowCount;
	}

	public Element getXmlTree() throws PsiException
	{
		// Reset so the count covers only this export.
		mRowCount = 0;
		// create document root element
		Element rootElement = new DefaultElement("CatalogData");
		Iterator iterator = mSelectorList.iterator();
		while (iterator.hasNext())
		{
			CatalogItemSelector aSelector = (CatalogItemSelector)iterator.next();
			Element articlesElement = rootElement.addElement("Articles");
			articlesElement.addAttribute("type", aSelector.getCatalog().name());
			//execute the query where the attributes are filtered
			ResultSet rs = aSelector.executeQuery();
			try
			{
				ResultSetMetaData metaData = rs.getMetaData();
				TableAdaptor tableAdaptor = aSelector.getCatalog().getAdaptor();
				boolean aStringProducerFlag = false;
				boolean aLongProducerFlag = false;
				// This mirrors synchronize. A Long producer column is turned back into the
				// producer name, a String column is copied, and a table without a producer column
				// exports an empty string.
				if (tableAdaptor.getColumnClass(CatalogFilterType.Producer) != null)
				{
					aLongProducerFlag = tableAdaptor.getColumnClass(CatalogFilterType.Producer).equals(Long.class);
					aStringProducerFlag = tableAdaptor.getColumnClass(CatalogFilterType.Producer).equals(String.class);				
				}
				while (rs.next())
				{
					Element articleElement = articlesElement.addElement("Article");
					// The database id is exported here, but synchronize does not read it back.
					articleElement.addAttribute("id", rs.getString("id"));
					articleElement.addAttribute("articleNumber", rs.getString(tableAdaptor.getColumnName(CatalogFilterType.Name)));
					String producerName = "";
					if (aLongProducerFlag)
					{
						producerName = CatalogQueries.getProducerName(rs.getLong(tableAdaptor.getColumnName(CatalogFilterType.Producer)));
					}
					else if (aStringProducerFlag)
					{
						producerName = rs.getString(tableAdaptor.getColumnName(CatalogFilterType.Producer));
					}
					articleElement.addAttribute("producer", producerName);
					articleElement.addAttribute("dataSource", rs.getString(tableAdaptor.getColumnName(CatalogFilterType.DataSource)));
					// JDBC column indexes are 1-based, so i runs from 1 to the column count
					// inclusive.
					for (int i = 1; i <= metaData.getColumnCount(); i++)
					{
						String columnName = metaData.getColumnName(i);
						if (! isColumnExported(columnName))
						{
							// ignore columns that are not exported
							continue;
						}
						// Null columns get no Attribute element, so on import those keys are
						// simply absent from the RowData.
						if (rs.getString(i) == null)
						{
							// ignore null values
							continue;
						}
						Element attributeElement = articleElement.addElement("Attribute");
						attributeElement.addAttribute("key", columnName);
						// The raw column text passes through the table adaptor's translate before
						// export.
						attributeElement.addAttribute("value", tableAdaptor.translate(columnName, rs.getString(i)));
					}
					mRowCount++;
				}
			}
			catch (SQLException e)
			{
				// An SQLException on any row aborts the whole export as POLYSUN_CATALOG_ERROR.
				sLog.severe(Swinger.getStackTraceString(e));
				throw new PsiException(PsiException.POLYSUN_CATALOG_ERROR);
			}
		}
		return rootElement;
	}
	
	/**
	 * Returns false when the name matches an IGNORE_COLUMNS entry ignoring case, such as "name" or
	 * "Version". Every other name, including null, returns true.
	 */
	private boolean isColumnExported(String columnName)
	{
		for (int i = 0; i < IGNORE_COLUMNS.length; i++)
		{
			if (IGNORE_COLUMNS[i].equalsIgnoreCase(columnName))
			{
				return false;
			}
		}
		return true;
	}

}
