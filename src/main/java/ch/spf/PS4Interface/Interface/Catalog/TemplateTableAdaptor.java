/*
 * Adaptor for the template table, whose name and producer columns are NameKey and Company. Cells
 * in NameKey or CommentKey, matched case-insensitively, are passed through Trans.v.
 */
package ch.spf.PS4Interface.Interface.Catalog;

import ch.spf.PS4Gui.Trans;

public class TemplateTableAdaptor extends DefaultTableAdaptor
{
	public String getColumnName(CatalogFilterType type)
	{
		if (type == CatalogFilterType.Name)
			return "NameKey";
		else if (type == CatalogFilterType.Producer)
			return "Company";
		else
			return type.name();
	}

	public String translate(String columnName, String text)
	{
		if (columnName.equalsIgnoreCase("NameKey") || columnName.equalsIgnoreCase("CommentKey"))
			return Trans.v(text);
		else
			return text;
	}
}
