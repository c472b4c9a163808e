/*
 * Adapts the Favorite table by reporting no column class for producer, name and data source, so
 * CatalogData's export writes those Article attributes as empty strings. Those filter types still
 * resolve to the column names RefId, IdType and Version.
 */
package ch.spf.PS4Interface.Interface.Catalog;

public class FavoriteTableAdaptor extends DefaultTableAdaptor {
	@Override
	public Class<?> getColumnClass(CatalogFilterType filterType) {
		// Favorites don't have producer, name or dataSource columns
		if (filterType == CatalogFilterType.Producer) {
			return null;
		} else if (filterType == CatalogFilterType.Name) {
			return null;
		} else if (filterType == CatalogFilterType.DataSource) {
			return null;
		} else {
			return super.getColumnClass(filterType);
		}
	}

	@Override
	public String getColumnName(CatalogFilterType filterType) {
		// name, producer and data source map onto other favorite columns
		if (filterType == CatalogFilterType.Name) {
			return "RefId";
		}
		
		if (filterType == CatalogFilterType.Producer) {
			return "IdType";
		}

		if (filterType == CatalogFilterType.DataSource) {
			return "Version";
		}
		
		return super.getColumnName(filterType);
	}
	
	@Override
	public String translate(String columnName, String value) {
		// Values are exported exactly as read from the database.
		return value;
	}

}
