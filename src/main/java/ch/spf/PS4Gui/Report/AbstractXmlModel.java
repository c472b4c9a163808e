package ch.spf.PS4Gui.Report;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;

import org.dom4j.Element;

/**
 * Base class with helpers to build the XML data of a report.
 */
abstract public class AbstractXmlModel {

	/**
	 * Some constants share a tag name: CELL_ELEMENT and VALUE_ELEMENT are both "value", and
	 * COLUMN_HEADER_ELEMENT and COLUMN_ELEMENT are both "col". The numbered helpers append a
	 * one-based index to them.
	 */
	protected static final String TABLE_ELEMENT			= "table";
	protected static final String LEGEND_ELEMENT			= "legend";
	protected static final String COLUMN_DEFINITION_ELEMENT	= "columnDefinition";
	protected static final String COLUMN_HEADER_ELEMENT	= "col";
	protected static final String ROW_ELEMENT				= "row";
	protected static final String CELL_ELEMENT				= "value";
	protected static final String VALUE_ELEMENT			= "value";
	protected static final String COLUMN_ELEMENT			= "col";
	protected static final String LINE_ELEMENT			= "line";
	protected static final String NAME_ELEMENT				= "name";
	protected static final String TITLE_ELEMENT			= "title";
	protected static final String SUBTITLE_ELEMENT			= "subTitle";
	protected static final String COMPANY_ELEMENT			= "company";
	protected static final String ADDRESS_ELEMENT			= "address";
	
	protected static final String VALUE_X_ELEMENT			= "valueX";
	protected static final String VALUE_Y_ELEMENT			= "valueY";
	protected static final String VALUE_Y1_ELEMENT			= "valueY1";
	protected static final String VALUE_Y2_ELEMENT			= "valueY2";

	
	/**
	 * Creates a new Table Element and adds the column names to it.
	 * @param parent The Element to which the Element will be added to.
	 * @param title Name of Table
	 * @param colNames An String array which defines the names of the columns
	 * @return The new Table Element
	 */
	protected Element addTable( Element parent, String title, String[] colNames ) { 
		// A null title leaves out the name attribute, and null colNames leaves out the column
		// definition. Headers are numbered from one, so three names give col1, col2 and col3.
		Element table = parent.addElement(TABLE_ELEMENT);
		if(title != null)
			table.addAttribute( NAME_ELEMENT, Trans.v(title) );
					
		if (colNames != null) {
			Element colDef = table.addElement(COLUMN_DEFINITION_ELEMENT);
	
			for(int i = 0; i < colNames.length; i++)
				colDef.addElement(COLUMN_HEADER_ELEMENT+(i+1)).addText( Trans.v(colNames[i]));
		}
		return table;
	}
	

	/**
	 * Creates a new Row Element and adds it to the parent Element.
	 * @param parent The Element to which the Element will be added to.
	 * @return The new Row Element
	 */
	protected Element addRow(Element parent) {
		// Don't add ' CDATA' to these Strings!!!
		return parent.addElement(ROW_ELEMENT);
	}
	
	
	/**
	 * Creates a new numbered Row Element and adds it to the parent Element.
	 * @param parent The Element to which the Element will be added to.
	 * @param lineType Zero based number appended to the element name
	 * @return The new RowElement
	 */
	protected static Element addRow(Element parent, int lineType) {
		// Don't add ' CDATA' to these Strings!!!
		return parent.addElement(ROW_ELEMENT+(lineType+1));
	}
	
	
	/**
	 * Creates a new Row Element and adds it to the parent Element.
	 * Extract the informations from a ProjectElement object.
	 * @param parent The Element to which the Element will be added to.
	 * @param element
	 * @param fields Further values of the row
	 * @return The new Row Element
	 */
	protected Element addRow(Element parent, ProjectElement element, String[] fields) {
		// Fixed layout: value1 is the element name, value2 the catalog SpfNr and value3 the
		// catalog name; fields start at value4. A null element or one without a catalog gives
		// empty strings. fields must not be null.
		Element rowElem = parent.addElement(ROW_ELEMENT);
		addValue(rowElem, 0, element != null ? element.toString() : "");	// Name
		addValue(rowElem, 1, element != null && element.getHasCatalog() ? element.getInt(element.getCatalog() + ".SpfNr") + "" : "");	// Spf-Nr. 
		addValue(rowElem, 2, element != null && element.getHasCatalog() ? Trans.v (element.getString(element.getCatalog() + ".Name")) : "");	// Name 
		
		for (int iii = 0; iii < fields.length; iii++) {
			addValue(rowElem, iii+3, fields[iii]);
		}
		return rowElem;
	}
	
	
	/**
	 * Creates a new Row Element and adds it to the parent Element.
	 * Uses the given Strings as the first values of the row.
	 * @param parent The Element to which the Element will be added to.
	 * @param fields Further values of the row
	 * @return The new Row Element
	 */
	protected Element addRow(Element parent, String elementName, String spfNr, String name, String[] fields) {
		// Same value1 to value3 layout as the ProjectElement variant, with null strings replaced
		// by empty ones. fields must not be null.
		Element rowElem = parent.addElement(ROW_ELEMENT);
		addValue(rowElem, 0, elementName != null ? elementName : "");	// Name
		addValue(rowElem, 1, spfNr != null ? spfNr : "");				// Spf-Nr. 
		addValue(rowElem, 2, name != null ? name : "");					// Name 
		
		for (int iii = 0; iii < fields.length; iii++) {
			addValue(rowElem, iii+3, fields[iii]);
		}
		return rowElem;
	}

	
	/**
	 * Creates a new Row Element and adds it to the parent Element.
	 * Extract the informations from a ProjectElement object and prefixes the name with the amount.
	 * @param parent The Element to which the Element will be added to.
	 * @param element
	 * @param fields Further values of the row
	 * @return The new Row Element
	 */
	protected Element addRowWithAmount(Element parent, ProjectElement element, String[] fields, float amount) {
		Element rowElem = parent.addElement(ROW_ELEMENT);
		addValue(rowElem, 0, element != null ? element.toString() : "");	// Name
		addValue(rowElem, 1, element != null && element.getHasCatalog() ? element.getInt(element.getCatalog() + ".SpfNr") + "" : "");	// Spf-Nr. 
		// Whole amounts print without decimals, so 2.0 gives "2x Name" and 2.5 gives "2.5x Name".
		// Below 1, (int)amount is 0 and the float remainder is NaN, so 0.5 prints as "0.5x Name".
		if (amount % (int)amount == 0)
			addValue(rowElem, 2, element != null && element.getHasCatalog() ? (int)amount + "x " + Trans.v (element.getString(element.getCatalog() + ".Name")) : "");	// Name 
		else
			addValue(rowElem, 2, element != null && element.getHasCatalog() ? amount + "x " + Trans.v (element.getString(element.getCatalog() + ".Name")) : "");	// Name 

		for (int iii = 0; iii < fields.length; iii++) {
			addValue(rowElem, iii+3, fields[iii]);
		}
		return rowElem;
	}
	
	
	/**
	 * Creates a new Row Element and adds it to the parent Element.
	 * Extract the informations from a DisplayProperty object.
	 * @param parent The Element to which the Element will be added to.
	 * @param property The DisplayProperty from which the informations will be extracted.
	 * @param buf
	 */
	protected void addRow(Element parent, DisplayProperty property, StringBuffer buf) {
		// Add Comma if StringBuffer is not Empty
		buf.append( (buf.length() == 0 ? "" : ", ") + property.getShortName() + ": " + property.toString() );
		
		// Add Row
		Element rowElem = parent.addElement(ROW_ELEMENT);
		
		// Short Name
		addCell(rowElem, 0).addCDATA(property.getShortName());
		// Unit
		addCell(rowElem, 1).addCDATA(property.getTranslatedMonthlyUnit(0));
		// Values
		for(int iii = 0; iii <= 12; iii++) {
			// Index 0 is the yearly value and 1 to 12 are the months, written to col3 through
			// col15. An invalid property writes "0" in every column. Time-averaged properties use
			// the translated text; the others are rounded to whole numbers.
			addCell(rowElem, iii+2).addText(property.getIsValid() ? (property.getTimeAverage() ? property.getTranslatedMonthlyValue(iii, 0) :
																   Math.round( property.getMonthlyFloatDispUnit(iii, 0)) + "") : "0");
		}
	}
	
	
	/**
	 * Adds the monthly values of a property as graph rows.
	 * @param parent The Element which the graph will be added to.
	 * @param property The DisplayProperty from which the informations will be extracted.
	 * @param hasAverageValue Whether the yearly value (index 0) is included
	 */
	protected void addOneGraph(Element parent, DisplayProperty property, boolean hasAverageValue) {
		// Values
		for(int iii = hasAverageValue ? 0 : 1; iii <= 12; iii++) {
			// Rounded to one decimal, so 12.34 becomes 12.3. The yearly row, index 0, is left
			// empty unless the property is a time average.
			Element rowElem = parent.addElement(ROW_ELEMENT);
			// value, rounded to one decimal
			rowElem.addElement(VALUE_Y_ELEMENT).addText( iii <= 0 && !property.getTimeAverage() ? "" : Math.round( property.getMonthlyFloatDispUnit(iii, 0)* 10 )/ 10f + "" );
			/*                               xValue       month*/
			rowElem.addElement(VALUE_X_ELEMENT).addCDATA( Swinger.getShortMonthName(iii));
		}
	}
	
	
	/**
	 * Adds the monthly values of two properties as graph rows.
	 * @param parent The Element which the graph will be added to.
	 * @param property The DisplayProperty from which the informations will be extracted.
	 * @param property2 The second DisplayProperty
	 * @param hasAverageValue Whether the yearly value (index 0) is included
	 */
	protected void addTwoGraphs(Element parent, DisplayProperty property, DisplayProperty property2, boolean hasAverageValue) {
		// Values
		for(int iii = hasAverageValue ? 0 : 1; iii <= 12; iii++) {
			// Each property's yearly value is blanked on its own, based on its own getTimeAverage,
			// and monthly values are rounded to whole numbers.
			Element rowElem = parent.addElement(ROW_ELEMENT);
			// rounded values
			rowElem.addElement(VALUE_Y1_ELEMENT).addText( iii <= 0 && !property.getTimeAverage() ? "" : Math.round( property.getMonthlyFloatDispUnit(iii, 0))+ "" );
			rowElem.addElement(VALUE_Y2_ELEMENT).addText( iii <= 0 && !property2.getTimeAverage() ? "" : Math.round( property2.getMonthlyFloatDispUnit(iii, 0))+ "" );
			/*                               xValue       month*/
			rowElem.addElement(VALUE_X_ELEMENT).addCDATA( Swinger.getShortMonthName(iii));
		}
	}

	
	/**
	 * Adds the yearly and monthly values of two properties as graph rows.
	 * @param parent The Element which the graph will be added to.
	 * @param property The DisplayProperty from which the informations will be extracted.
	 * @param property2 The second DisplayProperty
	 */
	protected void addTwoGraphsWithYearValue(Element parent, DisplayProperty property, DisplayProperty property2) {
		// Values
		for(int iii = 0; iii <= 12; iii++) {
			// Unlike addTwoGraphs, the yearly value at index 0 is always written, whatever
			// getTimeAverage returns.
			Element rowElem = parent.addElement(ROW_ELEMENT);
			// rounded values
			rowElem.addElement(VALUE_Y1_ELEMENT).addText( String.valueOf( Math.round( property.getMonthlyFloatDispUnit(iii, 0))));
			rowElem.addElement(VALUE_Y2_ELEMENT).addText( String.valueOf( Math.round( property2.getMonthlyFloatDispUnit(iii, 0))));
			/*                               xValue       month*/
			rowElem.addElement(VALUE_X_ELEMENT).addCDATA(Swinger.getShortMonthName(iii));
		}
	}
	

	
	/**
	 * Adds the daily values of a year as graph rows.
	 * @param parent The Element which the graph will be added to.
	 * @param values The values of the 365 days
	 */
	protected void addOneGraphDaylyValues(Element parent, float[] values) {
		// Values
		for(int iii = 0; iii < 365; iii++) {
			// values must hold at least 365 entries; an index past the end throws. X labels run
			// from 1 to 365.
			Element rowElem = parent.addElement(ROW_ELEMENT);
			/*                                                           value   (rounded) */
			rowElem.addElement(VALUE_Y_ELEMENT).addText( String.valueOf( Math.round( values[iii])));
			/*                               xValue       day*/
			rowElem.addElement(VALUE_X_ELEMENT).addText(String.valueOf(iii+1));
		}
	}
	
	
	/**
	 * Creates a new Legend Element and adds it to the parent Element.
	 * @param parent The Element to which the Legend Element will be added to.
	 * @return Returns the new Legend Element
	 */
	protected Element addLegend(Element parent, String legend) {
		return parent.addElement(LEGEND_ELEMENT).addCDATA(legend);
	}

	
	/**
	 * Creates a new Cell Element and adds it to the parent Element.
	 * @param parent The Element to which the Element will be added to.
	 * @return Returns the new Cell Element
	 */
	protected static Element addCell(Element parent, int column) {
		// The column index is zero-based, so column 0 yields col1.
		return parent.addElement(COLUMN_ELEMENT+(column+1));
	}
	
	
	/**
	 * Creates a new Value Element with title and subtitle and adds it to the parent Element.
	 * @param parent The Element to which the Element will be added to.
	 * @return Returns the new Value Element
	 */
	protected Element addCell(Element parent, int column, String title, String subTitle) {
		// Returns the new value element rather than a title child, so callers can add more to it.
		return addTitleSubTitle(parent.addElement(VALUE_ELEMENT+(column+1)), title, subTitle);
	}
	
	
	/**
	 * Used to generate the Title and Subtitle of object parent. 
	 * It first checks whether title or subtitle strings are not null and adds the contents of
	 * them to their respective fields.
	 * @param parent The Element to which the Element will be added to.
	 * @param title Title of this parent element.
	 * @return Returns the parent Element
	 */
	protected Element addTitleSubTitle(Element parent, String title, String subTitle) {
		
		if (title != null)
			parent.addElement(TITLE_ELEMENT).addCDATA(Trans.v(title));
		
		if (subTitle != null)
			parent.addElement(SUBTITLE_ELEMENT).addCDATA(Trans.v(subTitle));
		
		return parent;
	}
	
	
	/**
	 * Creates a new Column Element and adds it to the parent Element.
	 * @param parent The Element to which the Element will be added to.
	 * @param column The column of the table to which the value text is added.
	 * @param text The text which will be added to the object value.
	 * @return Returns a Element object (Value)
	 */
	protected static Element addCol(Element parent, int column, String text) {
		return parent.addElement(COLUMN_ELEMENT+(column+1)).addCDATA(Trans.v(text));
	}
	
	
	/**
	 * Creates a new Value Element and adds it to the parent Element.
	 * @param parent The Element to which the Element will be added to.
	 * @param column The column of the table to which the value text is added.
	 * @param text The text which will be added to the object value.
	 * @return Returns a Element object (Value)
	 */
	protected Element addValue(Element parent, int column, String text) {
		// The text is passed through Trans.v before it is wrapped in CDATA.
		return parent.addElement(VALUE_ELEMENT+(column+1)).addCDATA(Trans.v(text));
	}

	
	/**
	 * Creates a new Line Element and adds it to the parent Element.
	 * @param parent The Element to which the Element will be added to.
	 * @return Returns the Line Element
	 */
	protected static Element addLine(Element parent) {
		return parent.addElement(LINE_ELEMENT);
	}

	
	/**
	 * Creates a new Line Element and adds it to the parent Element.
	 * @param parent The Element to which the Element will be added to.
	 * @return Returns a Line Element object
	 */
	protected static Element addLine(Element parent, int line, String text) {
		return parent.addElement(LINE_ELEMENT+(line+1)).addCDATA(Trans.v(text));
	}

	
	/**
	 * Adds the title, name, company and address of the report creator to the parent Element.
	 * @param parent The Element to which the Elements will be added to.
	 */
	protected void addPersonalities(Element parent, String name, String company, String address) {
		// name, company and address must be non-null, since trim() is called on them. They are not
		// translated, unlike the title.
		parent.addElement(TITLE_ELEMENT).addCDATA(Trans.v("Dieser_Report_wurde_erstellt_durch:"));
		parent.addElement(NAME_ELEMENT).addCDATA(name.trim());
		parent.addElement(COMPANY_ELEMENT).addCDATA(company.trim());
		parent.addElement(ADDRESS_ELEMENT).addCDATA(address.trim());
	}
	
	
	/**
	 * Empty text creates an empty element with no CDATA or text node. text must not be null.
	 */
	protected Element addElement (Element parent, String name, String text, boolean isCData) {
		if (text.length() > 0)
			if (isCData)
				return parent.addElement(name).addCDATA(text);
			else
				return parent.addElement(name).addText(text);
		else
			return parent.addElement(name);
	}
	
}
