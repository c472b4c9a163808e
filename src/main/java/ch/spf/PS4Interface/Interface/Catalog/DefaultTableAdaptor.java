/*
 * Maps catalog filter types to table columns, SQL fragments and JDBC parameter bindings. The
 * column name is the enum constant's name, Producer is a Long id column, and every other type is a
 * String column. Callers build a where-clause piece with getPreparedSqlExpression and then bind
 * its single ? with setPreparedStatementValue. Subclasses override parts of this for tables whose
 * producer or name columns differ.
 */
package ch.spf.PS4Interface.Interface.Catalog;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Interface.Interface.PolysunConnection;
import ch.spf.PS4Interface.Interface.PsiException;
import ch.spf.PS4Interface.Interface.SimulationSystem;
import ch.spf.PS4Project.ProjectElement.ProjectElement;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Logger;

public class DefaultTableAdaptor implements TableAdaptor
{
	static Logger sLog = Logger.getLogger(DefaultTableAdaptor.class.getName());

	public DefaultTableAdaptor()
	{
	}

	public Class getColumnClass(CatalogFilterType type)
	{
		if (type == CatalogFilterType.Producer)
			return Long.class;
		else
			return String.class;
	}

	public String getColumnName(CatalogFilterType type)
	{
		return type.name();
	}

	public String getPreparedSqlExpression(CatalogFilterType type)
	{
		// Example: for Name this yields " (Name = ?) ", with one placeholder per filter.
		return " (" + getColumnName(type) + " = ?) ";
	}

	public void setPreparedStatementValue(CatalogFilterType type, PreparedStatement statement, int columnIndex, String catalogString) throws PsiException
	{
		try {
			if (type == CatalogFilterType.Producer) {
				// The caller supplies a producer name, which is looked up to its numeric id before
				// binding.
				statement.setLong(columnIndex, Long.valueOf(CatalogQueries.getProducerId(catalogString))); 	// to ensure that it is a Long
			}	
			else if (getColumnClass(type).equals(String.class)) {
				statement.setString(columnIndex, catalogString); 	
			}					
			else if (getColumnClass(type).equals(Long.class)) {
				statement.setLong(columnIndex, new Long(catalogString)); 	
			}					
		}
		catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new PsiException(PsiException.POLYSUN_SQL_ERROR);
		}
	}

	
	public String getVariantElementFilterSqlExpression(Long catalogTemplate, int variantElementUserId) throws PsiException
	{
		// A fresh system is loaded from the template so the element can be found by its user id.
		// When no element has that id, the filter is the empty string.
		SimulationSystem system = new SimulationSystem(PolysunConnection.getInstance());
		
		system.readTemplate(catalogTemplate.longValue());
		
		ProjectElement element = system.getSchema().getProjectElement(variantElementUserId);
		
		if (element != null) {
			return element.getCatalogFilterStatement(element.getCatalog());
		}
		else {
			return "";
		}
	}
	
	public String translate(String columnName, String cellString)
	{
		return cellString;
	}
}
