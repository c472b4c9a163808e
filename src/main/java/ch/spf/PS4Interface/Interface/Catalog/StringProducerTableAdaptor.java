/*
 * Adaptor for tables whose producer column stores the name as text. Every filter type reports
 * String, and the producer string is bound as given instead of being mapped to a numeric id. Other
 * types fall through to the default string binding.
 */
package ch.spf.PS4Interface.Interface.Catalog;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Interface.Interface.PsiException;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class StringProducerTableAdaptor extends DefaultTableAdaptor
{
	public Class getColumnClass(CatalogFilterType type)
	{
		return String.class;
	}

	public void setPreparedStatementValue(CatalogFilterType type, PreparedStatement statement, int columnIndex, String catalogString) throws PsiException
	{
		try {
			if (type == CatalogFilterType.Producer) {
				statement.setString(columnIndex, catalogString);
			}				
			else {
				super.setPreparedStatementValue(type, statement, columnIndex, catalogString);
			}
		}
		catch (SQLException e) {
			sLog.severe(Swinger.getStackTraceString(e));
			throw new PsiException(PsiException.POLYSUN_SQL_ERROR);
		}
	}
}
