/*
 * Contract that lets catalog code query and write tables with differing layouts. For each filter
 * type it names the column, gives its Java class, builds a one-placeholder SQL fragment and binds
 * that placeholder. It also supplies element filters and cell translation.
 */
package ch.spf.PS4Interface.Interface.Catalog;

import ch.spf.PS4Interface.Interface.PsiException;

import java.sql.PreparedStatement;

public interface TableAdaptor
{
	public Class getColumnClass(CatalogFilterType type);
	public String getColumnName(CatalogFilterType type);

	public String getPreparedSqlExpression(CatalogFilterType type);
	public void setPreparedStatementValue(CatalogFilterType type, PreparedStatement statement, int columnIndex, String catalogString) throws PsiException;
	
	public String getVariantElementFilterSqlExpression(Long catalogTemplateId, int elementId) throws PsiException;
	
	public String translate(String columnName, String text);
}
