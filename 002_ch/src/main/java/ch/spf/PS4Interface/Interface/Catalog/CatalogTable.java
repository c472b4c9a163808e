/*
 * Lists the catalog tables. Each constant's name serves as both the SQL table name and the XML
 * type, and each constant holds one TableAdaptor shared by all users, which is a
 * DefaultTableAdaptor when none is given.
 */
package ch.spf.PS4Interface.Interface.Catalog;

public enum CatalogTable
{
	Template(new TemplateTableAdaptor()),
	Inverter(new StringProducerTableAdaptor()),
	Photovoltaic(new StringProducerTableAdaptor()),
	Borehole,
	BuildingZoneEnhanced(new NoProducerTableAdaptor()),
	Burner,
	Collector,
	ColdWater(new NoProducerTableAdaptor()),
	Convector,
	DomesticHotWater(new NoProducerTableAdaptor()),
	PlateHeatExchanger,
	Pipe,
	Pool,
	Pump,
	Stratifier,
	Tank,
	ThreeWayJoin,
	ThreeWayValve,
	WWHeatPump;

	private TableAdaptor mTableAdaptor;

	CatalogTable()
	{
		mTableAdaptor = new DefaultTableAdaptor();
	}

	CatalogTable(TableAdaptor newValue)
	{
		mTableAdaptor = newValue;
	}

	public TableAdaptor getAdaptor()
	{
		return mTableAdaptor;
	}

}
