/*
 * Builds and runs a version-filtered SQL query over one catalog table. Filter values sit in an
 * array indexed by CatalogFilterType ordinal. Each non-null value adds a table-adaptor expression
 * to the WHERE clause and one bound parameter, in enum order, after the version parameter. A
 * template id together with a variant element index adds a further adaptor-built condition. Values
 * come from setFilterValue, from a CatalogItemReference or from XML through synchronize, and
 * getXmlTree writes them back out.
 */
package ch.spf.PS4Interface.Interface.Catalog;

import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Interface.Interface.PolysunConnection;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.database.HSQLDatabaseConnector;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.logging.Logger;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

/**
 * Selection of items from a catalog table.
 * 
 * The selection can be done by
 * * A non-empty subset of the catalog filter attributes
 * or
 * * An item's template variant
 * 
 * 
 */
public class CatalogItemSelector {
	static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.Catalog.CatalogItemSelector");
	
	/** Catalog table to search in **/
	private CatalogTable mCatalog;
	
	/** Selection filters. These are alternatives to choosing from the items a variant refers to, see `mTemplateId` and `mVariantElementIndex`. **/
	private String[] mFilterValues;
	
	/** Selection by variant. Only valid if `mVariantElementIndex` is set. **/
	private Long mTemplateId;
	/** Selection by variant. Only valid if `mTemplateId` is set. **/
	private Integer mVariantElementIndex;
	
	private Version mVersion;

	public CatalogItemSelector()
	{
		super();
		// One slot per filter type; every slot starts as null, which means no filter.
		mFilterValues = new String[CatalogFilterType.values().length];
		// The version is fixed at construction, and executeQuery binds this code even if the
		// connection's version changes later.
		mVersion = PolysunConnection.getInstance().getVersion();
	}
	
	public CatalogItemSelector(CatalogItemReference aCatalogItemReference)
	{
		this();
		mCatalog = aCatalogItemReference.getCatalog();
		setFilterValue(CatalogFilterType.DataSource, aCatalogItemReference.getDataSource());
		// Tables without a producer column get a null producer filter, so no producer condition is
		// added for them.
		if (mCatalog.getAdaptor().getColumnClass(CatalogFilterType.Producer) != null)
		{
			setFilterValue(CatalogFilterType.Producer, aCatalogItemReference.getProducerName());
		}
		else
		{
			setFilterValue(CatalogFilterType.Producer, null);
		}
		setFilterValue(CatalogFilterType.Name, aCatalogItemReference.getName());
	}

	public void setFilterValue(CatalogFilterType aFilterType, String aFilterValue)
	{
		// Null clears the filter, while an empty string still counts as a filter value.
		mFilterValues[aFilterType.ordinal()] = aFilterValue;
	}

	public String getFilterValue(CatalogFilterType aFilterType)
	{
		return mFilterValues[aFilterType.ordinal()];
	}

	public CatalogTable getCatalog()
	{
		return mCatalog;
	}

	public void setCatalog(CatalogTable catalog)
	{
		this.mCatalog = catalog;
	}

	public void synchronize(Element rootElement) throws PsiException
	{
		Iterator iterator1 = rootElement.elementIterator();
		while (iterator1.hasNext())
		{
			Element element = (Element)iterator1.next();
			if (element.getName().equals("Catalog"))
			{
				// valueOf throws IllegalArgumentException for an unknown table name.
				mCatalog = CatalogTable.valueOf(element.getText());
			}
			if (element.getName().equals("Filter"))
			{
				Iterator iterator2 = element.elementIterator();
				while (iterator2.hasNext())
				{
					Element elementL2 = (Element)iterator2.next();
					if (elementL2.getName().equals("DataSource"))
					{
						setFilterValue(CatalogFilterType.DataSource, elementL2.getText());
					}
					if (elementL2.getName().equals("Producer"))
					{
						setFilterValue(CatalogFilterType.Producer, elementL2.getText());
					}
					if (elementL2.getName().equals("ItemName"))
					{
						setFilterValue(CatalogFilterType.Name, elementL2.getText());
					}
					if (elementL2.getName().equals("TemplateId"))
					{
						// Non-numeric text throws NumberFormatException; the same holds for the
						// element index below.
						mTemplateId = new Long(elementL2.getText());
					}
					if (elementL2.getName().equals("VariantElementIndex"))
					{
						mVariantElementIndex = new Integer(elementL2.getText());
					}
				}
			}
		}
	}

	public Element getXmlTree() throws PsiException
	{
		// create document root element
		Element rootElement = new DefaultElement("CatalogItemSelection");
		// Throws NullPointerException when no catalog has been set.
		rootElement.addElement("Catalog").setText(mCatalog.name());
		Element filterElement = rootElement.addElement("Filter");
		for (CatalogFilterType filterType : CatalogFilterType.values())
		{
			// Each non-null filter becomes a child element named after its enum constant, such as
			// DataSource or Id.
			if (getFilterValue(filterType) != null)
				filterElement.addElement(filterType.name()).setText(getFilterValue(filterType));
		}
		if (mTemplateId != null)
		{
			filterElement.addElement("TemplateId").setText(mTemplateId.toString());
		}
		if (mVariantElementIndex != null)
		{
			filterElement.addElement("VariantElementIndex").setText(mVariantElementIndex.toString());
		}
		return rootElement;
	}
	
	public ResultSet executeQuery() throws PsiException
	{
		// prepare sql statement (filter on attribute values) ...
		String sql = "select * from "+mCatalog+
			" where "+CatalogQueries.SQL_BOOL_VERSION_EXPR;
		// Conditions are appended in enum order, the same order the binding loop below walks, so
		// each value meets its own question mark. An adaptor expression that is null or empty adds
		// no condition.
		for (CatalogFilterType filterType : CatalogFilterType.values())
		{
			if (getFilterValue(filterType) != null)
			{
				String preparedSqlExpr = mCatalog.getAdaptor().getPreparedSqlExpression(filterType);
				if (preparedSqlExpr != null && preparedSqlExpr.length()>0)
					sql += " and "+preparedSqlExpr;
			}
		}
		// ... filter on variants ...
		if (mTemplateId != null && mVariantElementIndex != null)
		{
			sql += " and "+mCatalog.getAdaptor().getVariantElementFilterSqlExpression(mTemplateId, mVariantElementIndex.intValue());
		}

		// ... execute prepared sql statement
		try
		{
			PreparedStatement statement = 
				HSQLDatabaseConnector.getInstance().prepareStatement(sql);
			int parameterIndex = 1;
			// The version code fills the question mark of SQL_BOOL_VERSION_EXPR, which comes first
			// in the WHERE clause.
			statement.setLong(parameterIndex++, mVersion.getCode());
			for (CatalogFilterType filterType : CatalogFilterType.values())
			{
				String filterValue = mFilterValues[filterType.ordinal()];
				if (filterValue != null)
				{
					// parameterIndex advances only for non-null filters. For example, with
					// DataSource and Name set, DataSource is bound at index 2 and Name at index 3.
					mCatalog.getAdaptor().setPreparedStatementValue(filterType, statement, parameterIndex++, filterValue);
				}
			}
			ResultSet rs = statement.executeQuery();
			// The statement is left open for the caller; getCatalogItemId closes it through
			// rs.getStatement().
			return rs;
		}
		catch (SQLException e)
		{
			throw new PsiException(PsiException.POLYSUN_CATALOG_ERROR);
		}
	}
}
