package ch.spf.PS4Project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.spf.PS4Component.Burner;
import ch.spf.PS4Component.CoGenerator;
import ch.spf.PS4Component.Convector;
import ch.spf.PS4Component.HeatDrivenChiller;
import ch.spf.PS4Component.Recooler;
import ch.spf.PS4Component.Tank;
import ch.spf.PS4Gui.CatalogGui.CatalogMapping;
import ch.spf.PS4Gui.CatalogGui.CatalogMapping.CatalogEnum;
import ch.spf.PS4Gui.CatalogGui.CatalogModel;
import ch.spf.PS4Gui.ElementGui.ElementModel;
import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Gui.TestInstallation;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Favorites.FavoriteHandler;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.FloatProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.database.HSQLDatabaseConnector;
import ch.spf.database.ManyToOne;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The catalog database (data/Database) read through the program's own classes, on a copy so the
 * checked-in files stay as they are: every catalog the Catalog menu opens lists, filters, takes a
 * user entry and exports it, every element the designer places finds its properties with
 * defaults, and the unit and currency settings convert tank and economy values. Failures the code
 * only logs (SEVERE) count as errors.
 */
public class CatalogDatabaseTest
{
	/** SEVERE log messages since the last {@link #takeSevere()} */
	private static final List<String> sSevere = new ArrayList<String>();

	private static final Handler sHandler = new Handler()
	{
		@Override
		public void publish(LogRecord record)
		{
			if (record.getLevel().intValue() >= java.util.logging.Level.SEVERE.intValue())
			{
				sSevere.add(record.getLoggerName() + ": " + record.getMessage());
			}
		}

		@Override
		public void flush()
		{
		}

		@Override
		public void close()
		{
		}
	};

	/** The catalogs of the Catalog menu (Mainmenu's openCatalogGUI calls) */
	private static final CatalogEnum[] MENU_CATALOGS = { CatalogEnum.Tank, CatalogEnum.BatchPile, CatalogEnum.Flange,
		CatalogEnum.CoilHeatExchanger, CatalogEnum.CoatHeatExchanger, CatalogEnum.Stratifier, CatalogEnum.InternalHeater,
		CatalogEnum.Fluid, CatalogEnum.Pipe, CatalogEnum.Collector, CatalogEnum.CollectorAshrae, CatalogEnum.CollectorChina,
		CatalogEnum.PVTCollector, CatalogEnum.PVTCollectorAshrae, CatalogEnum.Pump, CatalogEnum.Burner,
		CatalogEnum.BurnerAdvanced, CatalogEnum.CoGenerator, CatalogEnum.Backfill, CatalogEnum.LayerOfEarth,
		CatalogEnum.GFunction, CatalogEnum.AbsorptionChiller, CatalogEnum.AdsorptionChiller, CatalogEnum.Pool,
		CatalogEnum.PlateHeatExchanger, CatalogEnum.WetRecooler, CatalogEnum.Fuel, CatalogEnum.Material,
		CatalogEnum.TimePeriods, CatalogEnum.DayVolumeProfile, CatalogEnum.ColdWater, CatalogEnum.BuildingZoneEnhanced,
		CatalogEnum.Convector, CatalogEnum.Profile, CatalogEnum.HeatPump, CatalogEnum.Borehole, CatalogEnum.WWHeatPump,
		CatalogEnum.Photovoltaic, CatalogEnum.Battery, CatalogEnum.Inverter, CatalogEnum.BatteryInverter,
		CatalogEnum.Cable, CatalogEnum.Location, CatalogEnum.Currency };

	/** Elements the symbol bar creates by name (ElementSymbol, ControllerSymbol, EnergyComponentSymbol …) */
	private static final String[] ELEMENTS_BY_NAME = { "ThreeWayJoin", "ThreeWayValve", "Pump", "PlateHeatExchanger",
		"OutflowMultiplier", "InflowMultiplier", "Collector", "Photovoltaic", "PVTCollector", "WWHeatPump", "Borehole",
		"GroundWaterProbe", "Battery", "DomesticHotWater", "ColdWaterSupply", "BuildingZoneEnhanced", "Pool",
		"ThermalDemand", "Pipe", "PumpController", "PlateHeatExchangerController", "ReheatController",
		"MixingController", "HeatingController", "TemperatureController", "FlowrateController",
		"IrradianceController", "LoadController", "CompoundController", "SKSC3Controller", "FWM35Controller",
		"SKSCHK_1Controller", "ProgrammableController" };

	/**
	 * Connects to a copy of the database as the program does, with the standard version at designer
	 * level.
	 */
	@BeforeClass
	public static void connect() throws Exception
	{
		Logger.getLogger("").addHandler(sHandler);
		TestInstallation.start();
		LocaleSubject.getInstance().setLocaleFromIniFileOrOS();
		PS4Gui.sUserId = 4711;
		assertEquals("connect", "", takeSevere());
	}

	@AfterClass
	public static void disconnect() throws Exception
	{
		Logger.getLogger("").removeHandler(sHandler);
		TestInstallation.stop();
	}

	/**
	 * @return the SEVERE messages logged since the last call, one a line
	 */
	private static String takeSevere()
	{
		String messages = String.join("\n", sSevere);
		sSevere.clear();
		return messages;
	}

	/**
	 * Each catalog of the Catalog menu as the catalog dialog uses it: list and show every cell,
	 * filter by name, copy an entry into a user entry and edit it, export, cancel.
	 */
	@Test
	public void everyMenuCatalogListsFiltersEditsAndExports() throws Exception
	{
		StringBuilder failures = new StringBuilder();
		for (CatalogEnum catalogEnum : MENU_CATALOGS)
		{
			String name = catalogEnum.name();
			try
			{
				CatalogModel model = new CatalogModel(new CatalogMapping(catalogEnum), "", "", "");
				Catalog catalog = model.getCatalog();
				catalog.startEdit();
				assertTrue(name + " has columns", model.getColumnCount() > 0);
				assertTrue(name + " has entries", model.getRowCount() > 0);
				for (int row = 0; row < model.getRowCount(); row++)
				{
					for (int column = 0; column < model.getColumnCount(); column++)
					{
						model.getColumnName(column);
						Object value = model.getValueAt(row, column);
						// a file cell holds a file name or the catalog dialog's "empty" (only "choose" offered)
						if (model.getColumnType(column) == TableProperty.FILE && (value == null || "".equals(value)))
						{
							failures.append(name + ": file cell " + model.getColumnName(column) + " of row " + row + " is '" + value + "'\n");
						}
						// a many-to-one cell (IAM tables, pump levels) reads "Tabelle", not the name of a row of that table
						if (ManyToOne.isOneColumn(name, catalog.getSqlColumnName(column)) && !Trans.v("Tabelle").equals(value))
						{
							failures.append(name + ": many-to-one cell " + model.getColumnName(column) + " of row " + row + " is '" + value + "'\n");
						}
					}
				}
				int nameColumn = catalog.getColumn("Name");
				assertTrue(name + " has a Name column", nameColumn >= 0);
				String firstName = HSQLDatabaseConnector.getInstance().readString(catalog.getCatalogName() + ".Name", catalog.getIdByRow(0));
				model.setFilter(firstName, nameColumn);
				assertTrue(name + " filter by name", model.getRowCount() > 0);
				model.setFilter("", nameColumn);

				int row = model.newRecord(0, "Test " + name);
				assertTrue(name + " new user entry", row >= 0);
				long id = catalog.getIdByRow(row);
				assertTrue(name + " user entry id in the user's range", Catalog.isIDInUserRange(id));
				// the copy's many-to-one rows (IAM tables, pump levels) hold the original's values
				ResultSet original = HSQLDatabaseConnector.getInstance().executeQuery("SELECT * FROM " + catalog.getCatalogName() + " WHERE Id=" + catalog.getIdByRow(0));
				ResultSet copy = HSQLDatabaseConnector.getInstance().executeQuery("SELECT * FROM " + catalog.getCatalogName() + " WHERE Id=" + id);
				original.next();
				copy.next();
				for (int column = 1; column <= original.getMetaData().getColumnCount(); column++)
				{
					ManyToOne manyToOne = ManyToOne.getManyToOne(catalog.getCatalogName(), original.getMetaData().getColumnName(column));
					if (manyToOne != null)
					{
						assertEquals(name + " copied " + manyToOne.getManyTable(), manyRows(manyToOne, original.getInt(column)), manyRows(manyToOne, copy.getInt(column)));
					}
				}
				for (int column = 0; column < model.getColumnCount(); column++)
				{
					if (model.getColumnType(column) == TableProperty.FLOAT || model.getColumnType(column) == TableProperty.INTEGER)
					{
						model.setValueAt(String.valueOf(model.getValueAt(row, column)), row, column);
					}
				}
				model.exportRow(new File(TestInstallation.getFolder().toFile(), name + ".sql"), id);
				assertTrue(name + " export", new File(TestInstallation.getFolder().toFile(), name + ".sql").length() > 0);
				catalog.undoEdit();
			}
			catch (Throwable e)
			{
				failures.append(name + ": " + e + " at " + e.getStackTrace()[0] + "\n");
			}
			String severe = takeSevere();
			if (severe.length() > 0)
			{
				failures.append(name + ": " + severe + "\n");
			}
		}
		assertEquals("", failures.toString());
	}

	/**
	 * @return the values of the many-to-one rows with the key, one row a line, without their ids,
	 *         versions, sources, dates and key
	 */
	private static String manyRows(ManyToOne manyToOne, int key) throws Exception
	{
		ResultSet rows = HSQLDatabaseConnector.getInstance().executeQuery("SELECT * FROM " + manyToOne.getManyTable() + " WHERE " + manyToOne.getManyColumn() + " = " + key + " ORDER BY Id");
		StringBuilder values = new StringBuilder();
		while (rows.next())
		{
			for (int column = 1; column <= rows.getMetaData().getColumnCount(); column++)
			{
				if (!Arrays.asList("ID", "SPFNR", "VERSION", "DATASOURCE", "LASTCHANGED").contains(rows.getMetaData().getColumnName(column)) && !rows.getMetaData().getColumnName(column).equalsIgnoreCase(manyToOne.getManyColumn()))
				{
					values.append(rows.getMetaData().getColumnName(column) + "=" + rows.getString(column) + " ");
				}
			}
			values.append('\n');
		}
		return values.toString();
	}

	/**
	 * The catalog dialog's favourite star and "show favourites only" box on the collector catalog,
	 * as CatalogGui calls them: the marked entry is a favourite, and the favourites-only view lists
	 * it alone.
	 */
	@Test
	public void collectorMarkedAsFavouriteIsListedAloneInTheFavouritesView() throws Exception
	{
		CatalogMapping mapping = new CatalogMapping(CatalogEnum.Collector);
		CatalogModel model = new CatalogModel(mapping, "", "", "");
		Catalog catalog = model.getCatalog();
		catalog.startEdit();
		assertTrue("more than one collector", model.getRowCount() > 1);
		long id = catalog.getIdByRow(1);
		new FavoriteHandler(mapping).insertAsFavorite(id);
		catalog.reloadView();
		assertTrue(model.isFavorite(1));
		catalog.isShowFavoritesOnly(true);
		catalog.setFilter(mapping.getName());
		assertEquals(1, model.getRowCount());
		assertEquals(id, catalog.getIdByRow(0));
		catalog.undoEdit();
		assertEquals("", takeSevere());
	}

	/**
	 * The favourite star taken off a collector leaves the tank of the same id a favourite.
	 */
	@Test
	public void favouriteTakenOffACollectorLeavesTheTankOfTheSameId() throws Exception
	{
		CatalogMapping mapping = new CatalogMapping(CatalogEnum.Collector);
		Catalog catalog = new CatalogModel(mapping, "", "", "").getCatalog();
		catalog.startEdit();
		long id = catalog.getIdByRow(0);
		FavoriteHandler collectors = new FavoriteHandler(mapping);
		FavoriteHandler tanks = new FavoriteHandler(new CatalogMapping(CatalogEnum.Tank));
		collectors.insertAsFavorite(id);
		tanks.insertAsFavorite(id);
		collectors.deleteFromFavorite(id);
		assertFalse(collectors.isFavorite(id));
		assertTrue(tanks.isFavorite(id));
		catalog.undoEdit();
		assertEquals("", takeSevere());
	}

	/**
	 * Every element the designer places, created the way its symbol creates it, and the project
	 * with its variant: the properties come with their defaults, the element dialog shows them
	 * and the layout gives the element's image.
	 */
	@Test
	public void everyDesignerElementFindsItsProperties() throws Exception
	{
		StringBuilder failures = new StringBuilder();
		List<Object> elements = new ArrayList<Object>();
		for (String name : ELEMENTS_BY_NAME)
		{
			elements.add(name);
		}
		elements.add("new Tank");
		for (Burner.HeaterModel model : Burner.HeaterModel.values())
		{
			elements.add(model);
		}
		elements.add(CoGenerator.HeaterModel.CoGenerator);
		for (Convector.TerminalTypes terminal : Convector.TerminalTypes.values())
		{
			elements.add(terminal);
		}
		for (HeatDrivenChiller.ChillerModel model : HeatDrivenChiller.ChillerModel.values())
		{
			elements.add(model);
		}
		for (Recooler.RecoolerModel model : Recooler.RecoolerModel.values())
		{
			elements.add(model);
		}
		elements.add("Project");
		elements.add("Variant");
		for (Object kind : elements)
		{
			try
			{
				ProjectElement element = create(kind);
				assertNotNull(kind + " created", element);
				check(kind + "", element, !(element instanceof Project || element instanceof Variant), failures);
				List<Object> parts = new ArrayList<Object>();
				if (element instanceof Project)
				{
					Project project = (Project) element;
					parts.add(project.getProjectInfo());
					parts.add(project.getLocation());
					parts.add(project.getUsers());
				}
				if (element instanceof Variant)
				{
					Variant variant = (Variant) element;
					parts.add(variant.getExteriorZone());
					parts.add(variant.getInteriorZone());
					parts.add(variant.getEconomyPV());
					parts.add(variant.getEconomySolar());
					parts.add(variant.getEconomyHeatPump());
					parts.add(variant.getEconomyBoiler());
					parts.add(variant.getHeatpumpSpfVdi());
				}
				for (Object part : parts)
				{
					check(kind + "/" + part.getClass().getSimpleName(), (ProjectElement) part, false, failures);
				}
			}
			catch (Throwable e)
			{
				failures.append(kind + ": " + e + " at " + java.util.Arrays.asList(e.getStackTrace()).subList(0, 3) + "\n");
			}
			String severe = takeSevere();
			if (severe.length() > 0)
			{
				failures.append(kind + ": " + severe + "\n");
			}
		}
		assertEquals("", failures.toString());
	}

	/**
	 * Every catalog tank passes the check its dialog runs on opening (Tank.actualise): each coil,
	 * from its position down by its height, lies inside the tank; a coil outside is refused in words.
	 */
	@Test
	public void everyCatalogTankHasItsCoilsInside() throws Exception
	{
		StringBuilder failures = new StringBuilder();
		ResultSet tanks = HSQLDatabaseConnector.getInstance().executeQuery("SELECT Id FROM Tank");
		while (tanks.next())
		{
			Tank tank = new Tank(tanks.getLong(1));
			try
			{
				tank.actualise();
			}
			catch (ValidationUserException e)
			{
				failures.append(tank.getString("Tank.Name") + ": error " + e.getErrorCode() + "\n");
			}
		}
		assertEquals("", failures.toString());
		// a coil moved below the bottom is refused with its name in words
		Tank tank = new Tank(6);
		tank.getTableProperty("Tank.PositionC1").setFloatBaseUnit(0.1f);
		try
		{
			tank.actualise();
			fail("coil outside the tank passed");
		}
		catch (ValidationUserException e)
		{
			assertEquals("Der Waermetauscher 'Coil 1.0m2' liegt ausserhalb des Speichers.", e.generateErrorText(""));
		}
		finally
		{
			tank.getTableProperty("Tank.PositionC1").setFloatBaseUnit(0.45f);
		}
	}

	/**
	 * The element dialog of template 1's catalog tank names the tank's own flanges, heaters and
	 * coat heat exchanger: each component row shows what its Name row below it shows.
	 */
	@Test
	public void tankDialogNamesTheTanksOwnComponents() throws Exception
	{
		ElementModel model = new ElementModel(new Tank(6), true);
		StringBuilder rows = new StringBuilder(), names = new StringBuilder();
		for (int row = 0; row + 1 < model.getRowCount(); row++)
		{
			if (model.getGuiPropertyContainer().getPropertyAt(row + 1).getFullName().equals(model.getGuiPropertyContainer().getPropertyAt(row).getFullName() + ".Name"))
			{
				rows.append(model.getValueAt(row, 1) + ": " + model.getValueAt(row, 2) + "\n");
				names.append(model.getValueAt(row, 1) + ": " + model.getValueAt(row + 1, 2) + "\n");
			}
		}
		assertEquals(names.toString(), rows.toString());
	}

	/**
	 * The unit system and currency of Extras ▸ Settings ▸ General convert what the tank and
	 * economy pages show: US [ft, gal, pound, °F, btu] and US dollars.
	 */
	@Test
	public void unitSystemAndCurrencyConvertTankAndEconomyValues() throws Exception
	{
		UnitModel units = UnitModel.getInstance();
		int unitIndex = units.getUnitIndex();
		int currencyIndex = units.getCurrencyIndex();
		try
		{
			units.setUnitIndex(3);
			for (int i = 0; i < units.getCurrencyEntries().length; i++)
			{
				if (units.getCurrencyEntries()[i].endsWith("[USD]"))
				{
					units.setCurrencyIndex(i);
				}
			}
			Tank tank = new Tank(6);
			FloatProperty volume = tank.getTableProperty("Tank.Volume").getFloatProperty();
			assertEquals("gal", volume.getDisplayUnit());
			assertEquals(79.25f, volume.translateValue(300f), 0.01f);
			// the batch pile and coat volumes Tank.actualise writes are litres too
			for (String name : new String[] { "VolumeBatchPile", "VolumeCoatHeatExchanger" })
			{
				assertEquals(name, "gal", tank.getTableProperty(name).getFloatProperty().getDisplayUnit());
				assertEquals(name, 79.25f, tank.getTableProperty(name).getFloatProperty().translateValue(300f), 0.01f);
			}
			// flange and coil positions are fractions of the tank height
			FloatProperty position = tank.getTableProperty("Tank.PositionC1").getFloatProperty();
			assertEquals("-", position.getDisplayUnit());
			assertEquals(0.3f, position.translateValue(0.3f), 1e-6f);
			FloatProperty temperature = VariantSimulationTest.property(tank, "TopLayer").getFloatProperty();
			assertEquals("\u00b0F", temperature.getDisplayUnit());
			assertEquals(212f, temperature.translateValue(100f), 0.01f);
			FloatProperty cost = new EconomyySolar(new Variant("Economy")).getTableProperty("TotalCost").getFloatProperty();
			assertEquals("USD", cost.getDisplayUnit());
			assertEquals(110f, cost.translateValue(100f), 0.01f);
		}
		finally
		{
			units.setUnitIndex(unitIndex);
			units.setCurrencyIndex(currencyIndex);
		}
	}

	/**
	 * The location page's map position as it takes a place picked on the map: Cape Town (south, east)
	 * and Denver (north, west) keep their coordinates; a latitude of 95 and a time zone of 99 are
	 * refused and set to the bound.
	 */
	@Test
	public void mapLocationKeepsPlacesOnEveryContinentAndRefusesImpossibleOnes() throws Exception
	{
		Location location = new Project("Map").getLocation();
		String[] names = { "LatitudeMap", "LongitudeMap", "AltitudeMap", "TimezoneMap" };
		for (float[] place : new float[][] { { -33.92f, 18.42f, 0f, 1f }, { 39.74f, -104.99f, 1609f, -7f } })
		{
			for (int i = 0; i < names.length; i++)
			{
				location.getTableProperty(names[i]).setFloatBaseUnit(place[i]);
				assertEquals(names[i], place[i], location.getFloatBaseUnit(names[i]), 1e-4f);
			}
		}
		assertEquals("", takeSevere());
		location.getTableProperty("LatitudeMap").setFloatBaseUnit(95f);
		location.getTableProperty("TimezoneMap").setFloatBaseUnit(99f);
		assertEquals(90f, location.getFloatBaseUnit("LatitudeMap"), 1e-4f);
		assertEquals(14f, location.getFloatBaseUnit("TimezoneMap"), 1e-4f);
		assertTrue(takeSevere().length() > 0);
	}

	/**
	 * Creates an element as its designer symbol does.
	 */
	private static ProjectElement create(Object kind) throws Exception
	{
		if (kind instanceof Burner.HeaterModel)
		{
			return new Burner(true, (Burner.HeaterModel) kind);
		}
		if (kind instanceof CoGenerator.HeaterModel)
		{
			return new CoGenerator(true, (CoGenerator.HeaterModel) kind);
		}
		if (kind instanceof Convector.TerminalTypes)
		{
			return new Convector((Convector.TerminalTypes) kind);
		}
		if (kind instanceof HeatDrivenChiller.ChillerModel)
		{
			return new HeatDrivenChiller((HeatDrivenChiller.ChillerModel) kind);
		}
		if (kind instanceof Recooler.RecoolerModel)
		{
			return new Recooler((Recooler.RecoolerModel) kind);
		}
		if ("new Tank".equals(kind))
		{
			return new Tank(2);
		}
		if ("Project".equals(kind))
		{
			return new Project("Test");
		}
		if ("Variant".equals(kind))
		{
			return new Variant("Test");
		}
		return GuiElementFactory.createGuiElement((String) kind);
	}

	/**
	 * The element has properties, each with a readable value; a catalog property points at an
	 * existing entry; an element placed in the designer shows in the element dialog and has its
	 * image.
	 */
	private static void check(String kind, ProjectElement element, boolean placed, StringBuilder failures)
	{
		if (element.getTablePropertyList().isEmpty())
		{
			failures.append(kind + ": no properties\n");
		}
		for (TableProperty property : element.getTablePropertyTreeSet())
		{
			property.getTranslatedValue();
			if (property.getType() == TableProperty.CATALOG && !property.getCatalogProperty() && property.getLong() > 1
				&& (property.getCatalogName() == null
					|| "".equals(HSQLDatabaseConnector.getInstance().readString(property.getCatalogName() + ".Name", property.getLong()))))
			{
				failures.append(kind + ": " + property.getFullName() + " points at no " + property.getCatalogName() + " entry "
					+ property.getLong() + "\n");
			}
		}
		if (placed)
		{
			ElementModel model = new ElementModel((GuiElement) element, true);
			for (int row = 0; row < model.getRowCount(); row++)
			{
				for (int column = 0; column < model.getColumnCount(); column++)
				{
					model.getValueAt(row, column);
				}
			}
			if (((GuiElement) element).getImageName() == null)
			{
				failures.append(kind + ": no image\n");
			}
		}
	}
}
