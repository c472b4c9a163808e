/*
 * Lists the catalog tables by the names used in SQL and in XML type attributes, and gives each one
 * a TableAdaptor describing its producer, name and data source columns. Constants declared without
 * an argument get a DefaultTableAdaptor. Each constant keeps its single adaptor instance for the
 * life of the enum.
 */
package ch.spf.PS4Interface.Interface.Catalog;

public enum CatalogTable {
	Template (new TemplateTableAdaptor()), 
	Inverter (new StringProducerTableAdaptor()),
	Photovoltaic (new StringProducerTableAdaptor()),
	Borehole,
	BuildingZoneEnhanced (new NoProducerTableAdaptor()),
	Burner,
	Collector,
	ColdWater(new NoProducerTableAdaptor()),
	Convector,
	DomesticHotWater(new NoProducerTableAdaptor()),
	Favorite (new FavoriteTableAdaptor()),
	PlateHeatExchanger,
	Pipe,
	Pool,
	Pump,
	Stratifier,
	Tank,
	ThreeWayJoin,
	ThreeWayValve,
	WWHeatPump,
	HeatPump;

	private TableAdaptor mTableAdaptor;
	
	private CatalogTable() {
		mTableAdaptor = new DefaultTableAdaptor();
	}

	private CatalogTable(TableAdaptor tableAdaptor) {
		mTableAdaptor = tableAdaptor;
	}
	
	public TableAdaptor getAdaptor() {
		return mTableAdaptor;
	}

}
