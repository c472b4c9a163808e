/*
 * Moves catalog rows between the local database and a dom4j XML tree, in both directions. For
 * export, getXmlTree runs a list of CatalogItemSelector objects, which are added one at a time or
 * built from the catalog items a Variant's elements refer to. It writes one Articles element per
 * selector and one Article per result row. For import, synchronize and synchronizeForFavorites
 * read the same Articles/Article/Attribute shape, write each Article as a RowData row and commit
 * once at the end. Each of these three calls resets mRowCount, which then holds the number of
 * articles handled by the last one.
 */
package ch.spf.PS4Interface.Interface.Catalog;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Interface.Interface.PolysunConnection;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.UserException.PersistanceUserException;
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

public class CatalogData {
	
	static Logger sLog = Logger.getLogger("ch.spf.PS4Interface.Interface.Catalog.CatalogData");
	
	
	// Columns to ignore for export
	private static String[] IGNORE_COLUMNS = {"ID", "SPFNR", "VERSION", "LASTCHANGED", "LAYOUT", "DATASOURCE", "NAME", "PRODUCER"};
	
	/**
	 * Number of articles written or read by the most recent synchronize, synchronizeForFavorites
	 * or getXmlTree call.
	 */
	private int mRowCount;
	private Version mVersion = PolysunConnection.getInstance().getVersion();
	private List<CatalogItemSelector> mSelectorList = new ArrayList<CatalogItemSelector>();
	
	
	public CatalogData(){
	}
	
	public CatalogData(CatalogItemSelector transmitNetBuilder){
		this();
		mSelectorList.add(transmitNetBuilder);
	}
	
	public CatalogItemSelector getSelector(){
		// Returns only the first selector. Throws IndexOutOfBoundsException when the list is
		// empty, as it is after the no-argument constructor.
		return mSelectorList.get(0);
	}
	
	public List<CatalogItemSelector> getSelectorList(){
		// The field itself is returned, so changes a caller makes to this list change what
		// getXmlTree exports.
		return mSelectorList;
	}
	
	public void setSelector(CatalogItemSelector pSelector){
		// Replaces every selector with this one, so getXmlTree then exports a single Articles
		// element.
		mSelectorList.clear();
		mSelectorList.add(pSelector);
	}
	
	public void addSelector(CatalogItemSelector pSelector){
		mSelectorList.add(pSelector);
	}
	
	public void addSelectors(Variant pVariant){
		
		// HashMap of CatalogTable to Set of unique IDs
		Map<CatalogTable, Set<Long>> mySet = new HashMap<CatalogTable, Set<Long>>();
		
		// An element's catalog item is held by its catalog trunk (ColdWaterSupply's by the location's
		// ColdWater); an element whose trunk has no catalog (ExteriorZone, InteriorZone) is left out.
		for (VariantElement myElem: pVariant.getVariantElementList()) {
			ProjectElement myTrunk = myElem.getCatalogTrunk();
			if (myTrunk.getCatalog().length() == 0) {
				continue;
			}
			try {
				CatalogTable t = CatalogTable.valueOf(myTrunk.getCatalog());
				Set<Long> s = mySet.get(t);
				if (s == null) {
					s = new HashSet<Long>();
					mySet.put(t, s);
				}
				s.add(myTrunk.getLong(myTrunk.getCatalog()));
			} catch (IllegalArgumentException e) {
				sLog.severe("Catalog table not supported by class CatalogTable: " + myTrunk.getCatalog());
			}
		}
		
		// Each element's trunk adds one (table, id) pair, where the id is what getLong returns for
		// the catalog name used as key. Trunks with an empty catalog name are skipped, and names
		// that are not CatalogTable constants are logged and skipped.
		Set<CatalogItemId> myNewSet = new HashSet<CatalogItemId>();
		for (VariantElement myElem: pVariant.getVariantElementList()) {
			ProjectElement myTrunk = myElem.getCatalogTrunk();
			if (myTrunk.getCatalog().length() == 0) {
				continue;
			}
			try {
				CatalogTable t = CatalogTable.valueOf(myTrunk.getCatalog());
				long id = myTrunk.getLong(myTrunk.getCatalog());
				myNewSet.add(new CatalogItemId(t, id));
			} catch (IllegalArgumentException e) {
				sLog.severe("Catalog table not supported by class CatalogTable: " + myTrunk.getCatalog());
			}
		}
		
		// One Id-filtered selector per collected pair is appended after any existing selectors;
		// for table Pump and id 42 the filter value is the string "42".
		for(CatalogItemId id: myNewSet) {
			CatalogItemSelector s = new CatalogItemSelector();
			s.setCatalog(id.getTable());
			s.setFilterValue(CatalogFilterType.Id, new Long(id.getId()).toString());
			addSelector(s);				
			
		}		
		
	}
	

	// --- Transmit ---

	public void synchronize(Element pRootElement) throws PsiException{
		
		// Expects a root holding Articles elements whose type attribute is a CatalogTable constant
		// name. An unknown type makes valueOf throw IllegalArgumentException, which is not caught
		// here and ends the import before the commit.
		Iterator atit = pRootElement.elementIterator("Articles");
		mRowCount = 0;
		while (atit.hasNext()) {
			
			Element articlesElement = (Element)atit.next();
			Iterator ait = articlesElement.elementIterator("Article");
			CatalogTable table = CatalogTable.valueOf(articlesElement.attributeValue("type"));

			// determine the type of the producer column
			boolean isProducerIdLongColumn = false;
			boolean isProducerNameStringColumn = false;
			// The producer column decides how the producer attribute is stored: a Long column gets
			// the id looked up from the name, a String column gets the name itself, and a table
			// whose adaptor reports no producer column gets no PRODUCER value at all.
			if (table.getAdaptor().getColumnClass(CatalogFilterType.Producer) != null) {
				isProducerIdLongColumn = table.getAdaptor().getColumnClass(CatalogFilterType.Producer).equals(Long.class);
				isProducerNameStringColumn = table.getAdaptor().getColumnClass(CatalogFilterType.Producer).equals(String.class);
			}	

			while (ait.hasNext()){
				Element articleElement = (Element)ait.next();
				Iterator it = articleElement.elementIterator("Attribute");
				
				// One RowData per Article. The fixed NAME, DATASOURCE and PRODUCER values are
				// added first, and Attribute children with those keys are filtered out by
				// isColumnExported.
				RowData rowBuilder = new RowData(table);
				
				// Set Name, Producer and Datasource
				rowBuilder.add("NAME", articleElement.attributeValue("articleNumber"));
				rowBuilder.add("DATASOURCE", articleElement.attributeValue("dataSource"));
				String producer = articleElement.attributeValue("producer");
				if (isProducerIdLongColumn) {
					rowBuilder.add("PRODUCER", new Long(CatalogQueries.getProducerId(producer)).toString() );
				} else if (isProducerNameStringColumn){
					rowBuilder.add("PRODUCER", articleElement.attributeValue("producer"));
				}

				while (it.hasNext()){
					Element attributeElement = (Element)it.next();
					if (isColumnExported(attributeElement.attributeValue("key"))) {
						rowBuilder.add(attributeElement.attributeValue("key"), attributeElement.attributeValue("value"));
					}
				}
				
				// Each row is written as soon as it is built, but nothing is committed until every
				// Articles element has been processed; an exception from any row skips the commit.
				rowBuilder.writeToDatabase();
				mRowCount++;
			}
		}
		
		try {
			// At this time all data has been successfully transfered to the database so we commit
			HSQLDatabaseConnector.getInstance().commit();
		} catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new PsiException(PsiException.CATALOG_SQL_ERROR);
		}

	}
	
	
	// --- Synchronize ---
	
	public void synchronizeForFavorites(Element pRootElement) throws PsiException, PersistanceUserException {
		
		// Same walk as synchronize, except that the Article attributes are not used: favorite rows
		// are built only from the exported Attribute children and written with
		// writeFavoritesToDatabase.
		Iterator atit = pRootElement.elementIterator("Articles");
		CatalogTable table;
		mRowCount = 0;
		
		while (atit.hasNext()) {
			
			Element articlesElement = (Element)atit.next();		
			Iterator ait = articlesElement.elementIterator("Article");
			table = CatalogTable.valueOf(articlesElement.attributeValue("type"));

			while (ait.hasNext()){
				
				Element articleElement = (Element)ait.next();
				Iterator it = articleElement.elementIterator("Attribute");
				RowData rowBuilder = new RowData(table);

				while (it.hasNext()){
					Element attributeElement = (Element)it.next();
					if (isColumnExported(attributeElement.attributeValue("key"))) {
						rowBuilder.add(attributeElement.attributeValue("key"), attributeElement.attributeValue("value"));
					}
				}
				
				rowBuilder.writeFavoritesToDatabase();
				mRowCount++;
			}
		}
		
		try {
			// At this time all data has been successfully transfered to the database so we commit
			HSQLDatabaseConnector.getInstance().commit();
		} catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new PsiException(PsiException.CATALOG_SQL_ERROR);
		}

	}
	
	
	// --- Results ---
	
	public int getRowCount(){
		return mRowCount;
	}
	
	
	// --- XML ---
	
	public Element getXmlTree() throws PsiException{
		// The count runs across all selectors; an empty selector list yields a bare CatalogData
		// root and a count of 0.
		mRowCount = 0;
		Element rootElement = new DefaultElement("CatalogData");

		// for each selector
		for (CatalogItemSelector selector : mSelectorList) {

			Element articlesElement = rootElement.addElement("Articles");
			articlesElement.addAttribute("type", selector.getCatalog().name());
			// One Articles element per selector, so two selectors on the same table produce two
			// Articles elements with the same type.
			ResultSet rs = selector.executeQuery();
			
			try {
				ResultSetMetaData qMD = rs.getMetaData();
				
				// Handle producer field
				TableAdaptor adaptor = selector.getCatalog().getAdaptor();
				boolean isProducerIdLongColumn = false;
				boolean isProducerNameStringColumn = false;
				if (adaptor.getColumnClass(CatalogFilterType.Producer) != null) {
					isProducerIdLongColumn = adaptor.getColumnClass(CatalogFilterType.Producer).equals(Long.class);
					isProducerNameStringColumn = adaptor.getColumnClass(CatalogFilterType.Producer).equals(String.class);
				}

				// Handle name field
				boolean isNameStringColumn = adaptor.getColumnClass(CatalogFilterType.Name) != null;
				
				// Handle data source field
				boolean isDatasourceColumn = adaptor.getColumnClass(CatalogFilterType.DataSource) != null;
				// write articles in xml structure
				while (rs.next()){
					Element articleElement = articlesElement.addElement("Article");
					articleElement.addAttribute("id", rs.getString("id"));
	
					// The articleNumber, producer and dataSource attributes are always written.
					// When the adaptor reports no column for one of them, as for Favorite rows,
					// that attribute is the empty string.
					String name = "";
					if (isNameStringColumn) {
						name = rs.getString(adaptor.getColumnName(CatalogFilterType.Name));
					}
					articleElement.addAttribute("articleNumber", name);

					String producerName = "";
					if (isProducerIdLongColumn){
						// A Long producer column holds an id that CatalogQueries maps back to a
						// name; getLong gives 0 for SQL NULL.
						producerName = CatalogQueries.getProducerName(new Long(rs.getLong(adaptor.getColumnName(CatalogFilterType.Producer))));
					} else if (isProducerNameStringColumn) {
						producerName = rs.getString(adaptor.getColumnName(CatalogFilterType.Producer));
					}
					articleElement.addAttribute("producer", producerName);

					String dataSource = "";
					if (isDatasourceColumn){
						dataSource = rs.getString(adaptor.getColumnName(CatalogFilterType.DataSource));
					}
					articleElement.addAttribute("dataSource", dataSource);
					
					// walk over each column and write its name and value
					for (int i=1; i<=qMD.getColumnCount(); i++) {
						String key = qMD.getColumnName(i);
						if (isColumnExported(key) && rs.getString(i) != null) {
								Element attributeElement = articleElement.addElement("Attribute");
								attributeElement.addAttribute("key", key);
								attributeElement.addAttribute("value", adaptor.translate(key, rs.getString(i)));
						}
					}						

					mRowCount++;
				}
			} catch (SQLException e) {
				// Any SQLException while reading stops the export with POLYSUN_CATALOG_ERROR, and
				// no tree is returned.
				sLog.severe(Swinger.getStackTraceString(e));
				throw new PsiException(PsiException.POLYSUN_CATALOG_ERROR);
			}
		}


		return rootElement;
	}
	
	private boolean isColumnExported(String pColumnName) {
		// The comparison ignores case, so "name" or "Id" are dropped too; a null name matches
		// nothing and counts as exported.
		for (int i=0; i<IGNORE_COLUMNS.length; i++) {
			if (IGNORE_COLUMNS[i].equalsIgnoreCase(pColumnName)) {
				return false;
			}
		}
		return true;
		
	}
}
