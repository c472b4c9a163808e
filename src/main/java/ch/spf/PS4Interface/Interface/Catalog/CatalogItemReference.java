/*
 * Names one catalog item by catalog table, data source, producer name and item name rather than by
 * database id, and converts between that form and others. A reference can be built from the four
 * values, parsed from the dot-joined string that toString produces, or loaded from a database id
 * with getCatalogItemReference. getCatalogItemId goes the other way through a CatalogItemSelector.
 * synchronize and getXmlTree read and write the same four values as child elements.
 */
package ch.spf.PS4Interface.Interface.Catalog;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.database.HSQLDatabaseConnector;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class CatalogItemReference{
	/**
	 * This class identifies unambiguously a catalog item in the user's installed catalog
	 */
	
	static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.Catalog.CatalogItemReference");

	private static String REFERENCE_STRING_DELIMITER = ".";
	
	private CatalogTable mCatalog;
	private String mDataSource;
	private String mProducerName;
	private String mName;
	
	public CatalogItemReference(){
		
	}
	
	public CatalogItemReference(CatalogTable pCatalog, String pDataSource, String pProducerName, String pName) throws PsiException{
		
		// The producer may be empty but not null; the data source and the name must be non-empty.
		if( pCatalog == null || pDataSource == null || pProducerName == null || pName == null 
				|| pDataSource.length() == 0 || pName.length() == 0){

			throw new PsiException(PsiException.ARGUMENTS_ERROR);
		}
		
		mCatalog = pCatalog;
		mDataSource = pDataSource;
		mProducerName = pProducerName;
		mName = pName;
	}
	
	public CatalogItemReference(String pCatalogItemReference) throws PsiException{
		// the delimiter is split literally, not as a regular expression
		String[] parts = pCatalogItemReference.split(Pattern.quote(REFERENCE_STRING_DELIMITER));
		
		// Exactly four parts are required. "Pump.src.maker.P1" parses, while a part containing a
		// dot, or a trailing empty part that split drops, gives a different count and
		// ARGUMENTS_ERROR. Unlike the four-value constructor, this one accepts empty middle parts
		// such as in "Pump.src..P1".
		if (parts.length != 4) {
			throw new PsiException(PsiException.ARGUMENTS_ERROR);
		}
		
		// An unknown table name throws IllegalArgumentException from valueOf, not a PsiException.
		mCatalog = CatalogTable.valueOf(parts[0]);
		mDataSource = parts[1];
		mProducerName = parts[2];
		mName = parts[3];
	}
	
	public long getCatalogItemId() throws PsiException{
		CatalogItemSelector itemSelector = new CatalogItemSelector(this);
		ResultSet rs = itemSelector.executeQuery();
		
		// closing the statement closes its result set
		try (Statement stmt = rs.getStatement()) {
			// Only the first matching row is used, and no match gives CATALOG_ITEM_NOT_FOUND. The
			// statement is closed by try-with-resources in both cases.
			if (rs.next()) {
				return rs.getLong("id"); 
			} else {
				throw new PsiException(PsiException.CATALOG_ITEM_NOT_FOUND);
			}
		} catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new PsiException(PsiException.POLYSUN_CATALOG_ERROR);
		}
	}
	
	public static CatalogItemReference getCatalogItemReference(CatalogTable catalog, long pId, Version pVersion) throws PsiException{
		// The row must have the given id and pass a version bit test: the lowest bit of its
		// Version is flipped, and the result must share a bit with the version code. For example,
		// Version 6 becomes 7 and matches code 2, while Version 5 becomes 4 and does not match
		// code 1.
		String sql = 
			"select datasource, producer, name" +
			" from " + catalog + " where id = ? and " + 
			" BIGBITAND(CASEWHEN(BIGMOD(Version,2)=0,Version+1,Version-1),?) != 0 ";
		try (PreparedStatement stmt = HSQLDatabaseConnector.getInstance().prepareStatement(sql)) {
			int index = 1;
			stmt.setLong(index++, pId);
			stmt.setLong(index++, pVersion.getCode());
			
			ResultSet rs = stmt.executeQuery();
			
			String datasource = null;
			String producer = null;
			String name = null;
			trySingleResult: {
				// Only the first row is read. A String producer column is taken as the name; any
				// other producer column is treated as an id and turned into a name.
				if (rs.next()) {
					datasource = rs.getString("datasource"); 
					if (catalog.getAdaptor().getColumnClass(CatalogFilterType.Producer).equals(String.class)) {
						producer = rs.getString("producer");
					} else {
						producer = CatalogQueries.getProducerName(rs.getLong("producer"));
					}
					name = rs.getString("name");
				} else {
					throw new PsiException(PsiException.CATALOG_ITEM_NOT_FOUND);
				}
			}

			// The constructor's checks still apply, so a null data source, producer or name, or an
			// empty data source or name, ends in ARGUMENTS_ERROR.
			return new CatalogItemReference(catalog, datasource, producer, name);
		} catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new PsiException(PsiException.POLYSUN_CATALOG_ERROR);
		}
	}
	
	public CatalogTable getCatalog(){
		return mCatalog;
	}
	
	public void setCatalog(CatalogTable pCatalog){
		this.mCatalog = pCatalog;
	}
	
	public String getDataSource(){
		return mDataSource;
	}
	
	public void setDataSource(String pDataSource){
		mDataSource = pDataSource;
	}
	
	public String getName(){
		return mName;
	}
	
	public void setName(String pName){
		mName = pName;
	}

	public String getProducerName(){
		return mProducerName;
	}
	
	public void setProducerName(String pProducerName){
		mProducerName = pProducerName;
	}

	public void synchronize(Element pRootElement) throws PsiException{
		
		// Children are matched by name, and unknown ones are ignored; a field whose element is
		// missing keeps its earlier value.
		Iterator it = pRootElement.elementIterator();
		while (it.hasNext()){
			Element item = (Element)it.next();
			if (item.getName().equals("Catalog")){
				mCatalog = CatalogTable.valueOf(item.getText());
			}
			if (item.getName().equals("DataSource")){
				mDataSource = item.getText();
			}
			if (item.getName().equals("Producer")){
				mProducerName = item.getText();
			}
			if (item.getName().equals("ItemName")){
				mName = item.getText();
			}	
		}
	}
	
	public Element getXmlTree() throws PsiException{
		// create node object
		Element it = new DefaultElement("CatalogItemReference");
		// Writes the four elements that synchronize reads; mCatalog must be set, or name() throws
		// NullPointerException.
		it.addElement("Catalog").setText(mCatalog.name());
		it.addElement("DataSource").setText(mDataSource);
		it.addElement("Producer").setText(mProducerName);
		it.addElement("ItemName").setText(mName);
		return it;
	}
	
	@Override
	public String toString(){
		// Joins the parts with the unescaped delimiter, so the string constructor can read the
		// result back only when no part contains a dot.
		return mCatalog + REFERENCE_STRING_DELIMITER + mDataSource + REFERENCE_STRING_DELIMITER + mProducerName + REFERENCE_STRING_DELIMITER + mName;
	}
}
