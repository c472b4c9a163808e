/*
 * Adaptor for catalog tables without a producer column. For Producer it reports no column class,
 * yields an empty SQL fragment and binds nothing, while all other types behave as in
 * DefaultTableAdaptor. RowData sees the null class and writes an empty producer name.
 */
package ch.spf.PS4Interface.Interface.Catalog;

import ch.spf.PS4Interface.Interface.PsiException;

import java.sql.PreparedStatement;

public class NoProducerTableAdaptor extends DefaultTableAdaptor
{
	public Class getColumnClass(CatalogFilterType type)
	{
		if (type == CatalogFilterType.Producer)
			return null;
		else
			return super.getColumnClass(type);
	}

	public String getPreparedSqlExpression(CatalogFilterType type)
	{
		if (type == CatalogFilterType.Producer)
			return "";
		else
			return super.getPreparedSqlExpression(type);
	}

	public void setPreparedStatementValue(CatalogFilterType type, PreparedStatement statement, int columnIndex, String catalogString) throws PsiException
	{
		if (type == CatalogFilterType.Producer)
			return;
		else
			super.setPreparedStatementValue(type, statement, columnIndex, catalogString);
	}
}
