/*
 * Builds and runs a version-filtered query over one catalog table. A selector is filled from a
 * CatalogItemReference, through setCatalog and setFilterValue, or from XML by synchronize, and
 * getXmlTree writes the same Filter layout back. executeQuery puts the adaptor's SQL expression
 * for each set filter into the query text, binds the values in the same enum order, and hands back
 * the open result set. The catalog must be set before getXmlTree, which calls mCatalog.name().
 */
package ch.spf.PS4Interface.Interface.Catalog;

import ch.spf.PS4Gui.Swinger;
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
 * Selects rows of one catalog table visible to the current version, narrowed by optional per-type
 * filters and an optional template/variant-element filter.
 */
public class CatalogItemSelector {
	

	static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.Catalog.CatalogItemSelector");

	private CatalogTable mCatalog;
	/**
	 * One slot per CatalogFilterType, indexed by ordinal. Null means the type does not filter.
	 */
	private String[] mFilterValues = new String[CatalogFilterType.values().length];
	private Long mTemplateId;
	private Integer mVariantElementIndex;
	/**
	 * Read once, when the selector is created, and bound as the first query parameter.
	 */
	private Version mVersion = PolysunConnection.getInstance().getVersion();
	
	public CatalogItemSelector(){
	}
	
	/**
	 * The reference must have its catalog set, because mCatalog.getAdaptor() is called on it here.
	 */
	public CatalogItemSelector(CatalogItemReference catalogItemReference){
		
		this();
		
		mCatalog = catalogItemReference.getCatalog();
		setFilterValue(CatalogFilterType.DataSource, catalogItemReference.getDataSource());
		
		// Handle nullable producer column
		if (mCatalog.getAdaptor().getColumnClass(CatalogFilterType.Producer) != null) {
			setFilterValue(CatalogFilterType.Producer, catalogItemReference.getProducerName());
		} else {
			// Tables without a producer column get no producer condition and no bound value, even
			// when the reference carries a producer name.
			setFilterValue(CatalogFilterType.Producer, null);
		}
		setFilterValue(CatalogFilterType.Name, catalogItemReference.getName());
		
	}
	
	public void setFilterValue(CatalogFilterType filterType, String value) {
		mFilterValues[filterType.ordinal()] = value;
	}
	
	public String getFilterValue(CatalogFilterType filterType) {
		return mFilterValues[filterType.ordinal()];
	}
	
	public CatalogTable getCatalog(){
		return mCatalog;
	}
	
	public void setCatalog(CatalogTable pCatalog){
		this.mCatalog = pCatalog;
	}
	
	/**
	 * Filter values and ids are not cleared first, so ones that the XML leaves out keep their
	 * earlier values. An empty element sets "", which is non-null and so still filters.
	 */
	public void synchronize(Element pRootElement) throws PsiException{
		
		Iterator it = pRootElement.elementIterator();
		while (it.hasNext()){
			Element item = (Element)it.next();
			
			if (item.getName().equals("Catalog")){
				mCatalog = CatalogTable.valueOf(item.getText());
			}
			
			if (item.getName().equals("Filter")){
				Iterator filters = item.elementIterator();
				while (filters.hasNext()) {
					Element filterElement = (Element)filters.next();
					
					if (filterElement.getName().equals("DataSource")){
						setFilterValue(CatalogFilterType.DataSource, filterElement.getText());
					}
					if (filterElement.getName().equals("Producer")){
						setFilterValue(CatalogFilterType.Producer, filterElement.getText());
					}	
					// getXmlTree writes the enum name "Name", so both spellings read back into the
					// same slot.
					if (filterElement.getName().equals("ItemName") || filterElement.getName().equals("Name")){
						setFilterValue(CatalogFilterType.Name, filterElement.getText());
					}
					if (filterElement.getName().equals("TemplateId")){
						// Non-numeric text throws NumberFormatException.
						mTemplateId = new Long(filterElement.getText());
					}	
					if (filterElement.getName().equals("VariantElementIndex")){
						mVariantElementIndex = new Integer(filterElement.getText());
					}
				}
			}
		}
	}
	
	public Element getXmlTree() throws PsiException{
		// create node object
		Element it = new DefaultElement("CatalogItemSelection");
		it.addElement("Catalog").setText(mCatalog.name());
		
		Element filterElement = it.addElement("Filter");
		// Only non-null slots are written, each under its enum constant name, such as DataSource
		// or Id.
		for (CatalogFilterType filterType: CatalogFilterType.values()){
			if (getFilterValue(filterType) != null){
				filterElement.addElement(filterType.name()).setText(getFilterValue(filterType));
			}
		}

		if (mTemplateId != null) {
			filterElement.addElement("TemplateId").setText(mTemplateId.toString());
		}
		if (mVariantElementIndex != null) {
			filterElement.addElement("VariantElementIndex").setText(mVariantElementIndex.toString());
		}

		
		return it;
	}
	
	public ResultSet executeQuery() throws PsiException {
		// Version is always the first placeholder. Binding below follows the same order: version,
		// then non-null filters in enum order.
		String sql = "select * from " + mCatalog + " where " + " BIGBITAND(CASEWHEN(BIGMOD(Version,2)=0,Version+1,Version-1),?) != 0 ";
		for(CatalogFilterType filterType: CatalogFilterType.values()) {
			if (getFilterValue(filterType) != null) {
				String expr = mCatalog.getAdaptor().getPreparedSqlExpression(filterType);
				if (expr != null && expr.length() > 0) {
					sql += " and " + expr;
				}
			}
		}

		// Applied only when both the template id and the element index are set. No value is bound
		// for it.
		if (mTemplateId != null && mVariantElementIndex != null) {
			String expr = mCatalog.getAdaptor().getVariantElementFilterSqlExpression(mTemplateId, mVariantElementIndex);
			if (expr.length() > 0) {
				sql += " and " + expr;
			}
		}
		
		try {
			// The statement is not closed here. It stays open with the returned result set, and
			// getCatalogItemId closes it through rs.getStatement().
			PreparedStatement stmt = HSQLDatabaseConnector.getInstance().prepareStatement(sql);
			// set value for SQL statement
			int n = 1;
			stmt.setLong(n++, mVersion.getCode());
			for(CatalogFilterType filterType: CatalogFilterType.values()) {
				String value = mFilterValues[filterType.ordinal()];
				if (value != null) {
					mCatalog.getAdaptor().setPreparedStatementValue(filterType, stmt, n++, value);
				}
			}
			return stmt.executeQuery();
		} catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			// The stack trace is logged, and any SQL failure reaches the caller only as
			// POLYSUN_CATALOG_ERROR.
			throw new PsiException(PsiException.POLYSUN_CATALOG_ERROR);
		}
	}
}
