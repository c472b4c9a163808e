package ch.spf.PS4Project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.spf.PS4Component.Battery;
import ch.spf.PS4Component.CoilHeatExchanger;
import ch.spf.PS4Component.Collector;
import ch.spf.PS4Component.ColdWaterSupply;
import ch.spf.PS4Component.DomesticHotWater;
import ch.spf.PS4Component.Flange;
import ch.spf.PS4Component.InternalHeater;
import ch.spf.PS4Component.Pump;
import ch.spf.PS4Component.Recooler;
import ch.spf.PS4Component.Tank;
import ch.spf.PS4Controller.ProgrammableController;
import ch.spf.PS4Controller.PumpController;
import ch.spf.PS4Controller.ReheatController;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Designer.UIPort;
import ch.spf.PS4Designer.Elements.UIRecooler;
import ch.spf.PS4Designer.Elements.UITank;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.TestInstallation;
import ch.spf.PS4Gui.WorkingGui.LocationGui;
import ch.spf.PS4Gui.Parametrizing.Files.SimulationFileManager;
import ch.spf.PS4Gui.Parametrizing.Files.VariantSummaryFile;
import ch.spf.PS4Gui.Parametrizing.Input.InputHeader;
import ch.spf.PS4Gui.Parametrizing.Input.InputTableEntry;
import ch.spf.PS4Gui.Parametrizing.Tree.SelectionTree;
import ch.spf.PS4Gui.Parametrizing.Tree.Nodes.TableNode;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TablePropertyClassProgrammableControllerState;
import ch.spf.PS4Project.ProjectElement.ElectricGrid;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.database.HSQLDatabaseConnector;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A year of a solar hot-water system, joined as the designer joins it: a collector field, a pump
 * and the coil of a catalog tank in one loop (pipes between them), cold water into the tank's lower
 * flange and the hot-water draw from its upper flange, a pump controller on collector and tank
 * temperatures and a reheat controller on the tank's internal heater (its second layer left at the
 * defaults, unused and unlinked). The tank's energy balance
 * closes, the solar yield and the auxiliary energy are positive and both follow the collector area.
 */
public class VariantSimulationTest
{
	/** Catalog tank with two flanges, a coil and an internal heater */
	private static final long TANK_ID = 6;

	private Variant mVariant;

	/**
	 * @return the variant {@link #simulateYear(int)} built and simulated last
	 */
	public Variant getVariant()
	{
		return mVariant;
	}

	@BeforeClass
	public static void connectCatalog() throws Exception
	{
		TestInstallation.start();
	}

	@AfterClass
	public static void disconnectCatalog() throws Exception
	{
		TestInstallation.stop();
	}

	/** Places an element in the variant as the drawing area does. */
	public static GuiElement add(Variant variant, UIElement uiElement) throws Exception
	{
		variant.addUIElement(uiElement);
		variant.addGuiElement(uiElement.getGuiElement());
		return uiElement.getGuiElement();
	}

	/** Places a new element of the given name in the variant as the drawing area does. */
	public static GuiElement add(Variant variant, String name) throws Exception
	{
		return add(variant, new UIElement(null, name, 0f, 0f));
	}

	/** Connects two ports through a new pipe. */
	public static void pipe(Variant variant, FluidLoopVariantElement from, int fromPort, FluidLoopVariantElement to, int toPort) throws Exception
	{
		FluidLoopVariantElement pipe = (FluidLoopVariantElement)add(variant, "Pipe");
		variant.connectVariantElements(from, fromPort, pipe, 0);
		variant.connectVariantElements(pipe, 1, to, toPort);
	}

	/** @return the element's display property of the given name */
	public static DisplayProperty property(GuiElement element, String name)
	{
		for (DisplayProperty property : element.getDisplayPropertyList())
		{
			if (property.getName().equals(name))
			{
				return property;
			}
		}
		throw new AssertionError(element + " has no " + name);
	}

	/** Links a controller input or output to a property of an element. */
	public static void link(Controller controller, boolean input, String name, GuiElement element, String propertyName)
	{
		for (ControllerDisplayProperty connection : controller.getControllerDisplayList(input))
		{
			if (connection.getName().equals(name))
			{
				connection.setDisplayProperty(property(element, propertyName));
				return;
			}
		}
		throw new AssertionError(controller + " has no " + name);
	}

	/** @return the year's value of the element's property [base unit] */
	public static float year(GuiElement element, String propertyName)
	{
		return property(element, propertyName).getMonthlyFloatBaseUnit(0, DisplayProperty.DISPLAY_VALUE);
	}

	/**
	 * Builds the system with the given number of collector modules and simulates a year.
	 *
	 * @return solar yield, auxiliary energy, tank energy balance and hot-water energy drawn from the
	 *         tank, each for the year [J]
	 */
	public float[] simulateYear(int collectorModules) throws Exception
	{
		Project project = new Project("Simulation");
		mVariant = new Variant("Solar hot water");
		project.addVariant(mVariant, false);

		Collector collector = (Collector)add(mVariant, "Collector");
		collector.setFloatBaseUnit("NumberOfModules", collectorModules);
		collector.actualise();
		Pump pump = (Pump)add(mVariant, "Pump");
		pump.setInt("FlowrateModel", 2);
		Tank tank = (Tank)add(mVariant, new UITank(null, 0f, 0f, TANK_ID));
		DomesticHotWater hotWater = (DomesticHotWater)add(mVariant, "DomesticHotWater");
		for (int month = 1; month <= 12; month++)
		{
			hotWater.setFloatBaseUnit("Month" + month, 200f);
		}
		ColdWaterSupply coldWater = (ColdWaterSupply)add(mVariant, "ColdWaterSupply");

		List<Flange> flanges = new ArrayList<Flange>();
		CoilHeatExchanger coil = null;
		InternalHeater heater = null;
		for (VariantElement part : tank.getContainedVariantElementList())
		{
			if (part instanceof Flange)
			{
				flanges.add((Flange)part);
			}
			else if (part instanceof CoilHeatExchanger)
			{
				coil = (CoilHeatExchanger)part;
			}
			else if (part instanceof InternalHeater)
			{
				heater = (InternalHeater)part;
			}
		}
		Flange lowerFlange = flanges.get(0);
		Flange upperFlange = flanges.get(flanges.size() - 1);
		pipe(mVariant, collector, 1, coil, 0);
		pipe(mVariant, coil, 1, pump, 0);
		pipe(mVariant, pump, 1, collector, 0);
		pipe(mVariant, coldWater, 0, lowerFlange, 0);
		pipe(mVariant, upperFlange, 0, hotWater, 0);

		PumpController pumpController = (PumpController)add(mVariant, "PumpController");
		link(pumpController, true, "TemperatureCollector", collector, "MeanTemperature");
		link(pumpController, true, "TemperatureTank", tank, "BottomLayer");
		link(pumpController, true, "ApertureAreaDispProp", collector, "ApertureAreaDispProp");
		link(pumpController, false, "StatusPump1", pump, "Status");
		link(pumpController, false, "FlowratePump1", pump, "Flowrate");

		ReheatController reheatController = (ReheatController)add(mVariant, "ReheatController");
		reheatController.setInt("DesignTemperatureDefinitionRC1", 1);
		reheatController.setFloatBaseUnit("TemperatureTankOn1", 50f);
		reheatController.setFloatBaseUnit("TemperatureTankOff1", 55f);
		link(reheatController, true, "LayerTemperatureEnable", tank, "Layer_11");
		link(reheatController, true, "LayerTemperatureDisable", tank, "Layer_11");
		link(reheatController, false, "StatusHeater", heater, "Status");

		mVariant.build();
		assertTrue(mVariant.getBuildSuccessful());
		mVariant.simulate(false);

		return new float[] {year(collector, "CollectorFieldYield"), year(heater, "ReleasedEnergy"),
			year(tank, "EnergyBalance"), -year(upperFlange, "EnergyFlow")};
	}

	@Test
	public void yearIsPlausibleAndFollowsTheCollectorArea() throws Exception
	{
		float[] small = simulateYear(2);
		float[] large = simulateYear(4);
		for (float[] result : new float[][] {small, large})
		{
			assertTrue("solar yield " + result[0], result[0] > 0);
			assertTrue("auxiliary energy " + result[1], result[1] > 0);
			assertTrue("hot water drawn " + result[3], result[3] > 0);
			assertEquals("tank energy balance", 0, result[2] / result[3], 0.03);
		}
		assertTrue("solar yield " + small[0] + " -> " + large[0], large[0] > 1.2f * small[0]);
		assertTrue("auxiliary energy " + small[1] + " -> " + large[1], large[1] < 0.9f * small[1]);
	}

	/**
	 * The result array a report reads from an element (the result loop, 2) holds the year and the
	 * twelve months as the results table shows them, and names their unit.
	 */
	@Test
	public void reportResultArrayHoldsTheYearAndTheMonths() throws Exception
	{
		simulateYear(2);
		for (VariantElement element : mVariant.getVariantElementList())
		{
			if (element instanceof Collector)
			{
				DisplayProperty yield = property((Collector) element, "CollectorFieldYield");
				String[] values = ((Collector) element).getReportTranslatedValue("CollectorFieldYield", 2);
				for (int month = 0; month <= 12; month++)
				{
					assertEquals(yield.getTranslatedMonthlyValue(month, DisplayProperty.DISPLAY_VALUE), values[month]);
				}
				assertEquals(yield.toString() + " [" + yield.getTranslatedMonthlyUnit(DisplayProperty.DISPLAY_VALUE) + "]", values[14]);
			}
		}
	}

	/**
	 * A dry recooler as the symbol bar places it, in a loop whose pump a programmable controller
	 * keeps running at a fixed flowrate: the year simulates with the recooler reading the weather,
	 * and the cooling water enters it at a plausible temperature.
	 */
	@Test
	public void dryRecoolerLoopSimulatesAYear() throws Exception
	{
		Project project = new Project("Recooler");
		mVariant = new Variant("Dry recooler");
		project.addVariant(mVariant, false);
		Recooler recooler = (Recooler)add(mVariant, new UIRecooler(null, 0f, 0f, Recooler.RecoolerModel.DryRecooler));
		// as chosen on the element's component tab
		recooler.setInt("RecoolerModel", Recooler.RecoolerModel.DryRecooler.ordinal());
		recooler.actualise();
		Pump pump = (Pump)add(mVariant, "Pump");
		pump.setInt("FlowrateModel", 1);
		pump.setFloatBaseUnit("FixFlowrate", 1000f);
		pipe(mVariant, recooler, 1, pump, 0);
		pipe(mVariant, pump, 1, recooler, 0);
		ProgrammableController controller = (ProgrammableController)add(mVariant, "ProgrammableController");
		TablePropertyClassProgrammableControllerState state = (TablePropertyClassProgrammableControllerState)controller
			.getTableProperty("ProgrammableControllerState1").getTablePropertyClass();
		state.setDescriptionKey("State1");
		state.setCondition("1");
		state.setOutput(0, "1");
		controller.getControllerDisplayList(false).get(0).setDisplayProperty(property(pump, "Status"));

		mVariant.build();
		assertTrue(mVariant.getBuildSuccessful());
		mVariant.simulate(false);
		float inlet = year(recooler, "Cooling_Water_Inlet_Temperature");
		assertTrue("cooling water inlet " + inlet, inlet > 0f && inlet < 40f);
	}

	/**
	 * Weather data "From File" chosen on the location page and simulated without picking a profile:
	 * the default profile is the shipped hourly meteo file, which is read, and the collectors yield.
	 */
	@Test(timeout = 120000)
	public void weatherFromFileSimulatesWithTheDefaultProfile() throws Exception
	{
		simulateYear(2);
		ExteriorEnvironment environment = mVariant.getProject().getLocation().getExteriorEnvironment();
		// as the location page's "From File" button
		environment.setWeatherDataType(ExteriorEnvironment.WeatherDataType.FromFile);
		environment.setHasChanged(true);
		environment.setMeteoDataInvalid();
		mVariant.build();
		assertTrue(mVariant.getBuildSuccessful());
		mVariant.simulate(false);
		assertEquals("Meteo_Swiss_plateau", environment.getString("Profile.Name"));
		// the first hour of the file
		assertEquals(-3.2f, environment.getMeteoTemperature(0), 0.01f);
		for (VariantElement element : mVariant.getVariantElementList())
		{
			if (element instanceof Collector)
			{
				assertTrue(year((Collector) element, "CollectorFieldYield") > 0);
			}
		}
	}

	/**
	 * Another latitude typed on the location page, with the map as the location's source, is
	 * simulated with: 40° instead of 47.2° gives more global irradiation in the year.
	 */
	@Test
	public void latitudeTypedOnTheLocationPageIsSimulated() throws Exception
	{
		simulateYear(2);
		ExteriorEnvironment environment = mVariant.getProject().getLocation().getExteriorEnvironment();
		LocationGui[] page = new LocationGui[1];
		SwingUtilities.invokeAndWait(() -> {
			page[0] = new LocationGui(mVariant.getProject());
			((JRadioButton) TestInstallation.named(page[0], "RdbUseMap")).doClick();
		});
		environment.build();
		float before = environment.getYearlyGlobalIrradiance();
		SwingUtilities.invokeAndWait(() -> {
			JTextField latitude = (JTextField) TestInstallation.named(page[0], "TxfValueLatitudeMap");
			latitude.setText("40.0");
			for (FocusListener listener : latitude.getFocusListeners())
			{
				listener.focusLost(new FocusEvent(latitude, FocusEvent.FOCUS_LOST));
			}
		});
		mVariant.build();
		mVariant.simulate(false);
		assertEquals(40f, environment.getLatitude(), 0.01f);
		assertTrue(before + " -> " + environment.getYearlyGlobalIrradiance(), environment.getYearlyGlobalIrradiance() > 1.1f * before);
	}

	/**
	 * A collector set to use an IAM file reads it from the profiles folder, where the catalog's file
	 * columns choose and keep their files: with a table of 0.5 the yield falls well below the one
	 * of the computed IAM.
	 */
	@Test
	public void collectorReadsItsIamFileFromTheProfilesFolder() throws Exception
	{
		File file = new File(PS4Gui.getProfilePath(), "VariantSimulationTestIam.dat");
		float[][] table = new float[91][91];
		for (float[] row : table)
		{
			Arrays.fill(row, 0.5f);
		}
		PS4Gui.writeArrayToFile(file.getPath(), "IAM 0.5", table);
		try
		{
			float computed = simulateYear(2)[0];
			for (VariantElement element : mVariant.getVariantElementList())
			{
				if (element instanceof Collector)
				{
					element.setInt("UseIamFile", 1);
					element.getTableProperty("IamFile").setString(file.getName());
				}
			}
			mVariant.build();
			mVariant.simulate(false);
			for (VariantElement element : mVariant.getVariantElementList())
			{
				if (element instanceof Collector)
				{
					float fromFile = year((Collector) element, "CollectorFieldYield");
					assertTrue("solar yield " + computed + " -> " + fromFile, fromFile < 0.7f * computed);
				}
			}
		}
		finally
		{
			file.delete();
		}
	}

	/**
	 * A controller's time-switch profile whose first switch lies after the start of the year, read
	 * step by step as Controller.terminateTimestep reads it: off before the switch, on from it.
	 */
	@Test
	public void timeSwitchProfileStartingAfterMidnightIsReadFromTheStart() throws Exception
	{
		File file = new File(PS4Gui.getProfilePath(), "VariantSimulationTestSwitch.csv");
		Files.write(file.toPath(), Arrays.asList("21600;1", "64800;0"));
		try
		{
			Profile profile = new Profile(Catalog.CATALOG_ENTRIES_TELRALIX + 1, file.getName(), 0, Profile.ProfileType.TimeSwitch.ordinal(), 0f);
			assertEquals(false, profile.doesValueChange(0));
			assertEquals(0f, profile.getValue(3600, 0), 0f);
			assertEquals(1f, profile.getValue(21600, 0), 0f);
		}
		finally
		{
			file.delete();
		}
	}

	/**
	 * The files a parametrising run (Results ▸ logging & parametrising) writes after a simulation,
	 * as ParametrizingModel.defineOutputFiles makes them: a file per fluid loop, named by the loop,
	 * and the variant summary, of this solar hot-water variant and of a variant of the shipped PV
	 * template.
	 */
	@Test
	public void parametrisingRunWritesThermalAndPvVariantSummaries() throws Exception
	{
		simulateYear(2);
		Variant pv = Project.loadVariant(new File(PS4Gui.getPathData(), "templates/standard/2.pst"));
		mVariant.getProject().addVariant(pv, false);
		pv.simulate(false);
		// an input range start:step:end holds its end value
		InputTableEntry range = new InputTableEntry(new TableNode(null, mVariant.getProjectElement("Collector").get(0).getTableProperty("Inclination")));
		range.set("0:0.1:0.3", InputHeader.RANGE);
		assertEquals(4, range.getNumberOfParameters());
		for (Object loop : mVariant.getFluidLoopList())
		{
			assertTrue(((FluidLoop) loop).getTranslatedNameDescription().length() > 0);
		}
		SimulationFileManager.getInstance().mInputHeaderNameList = new ArrayList<String>(Arrays.asList("NumberOfModules"));
		SimulationFileManager.getInstance().mInputValueList = new ArrayList<String>(Arrays.asList("2"));
		for (Variant variant : new Variant[] {mVariant, pv})
		{
			File csv = File.createTempFile("VariantResultSummary", ".csv");
			csv.deleteOnExit();
			VariantSummaryFile file = new VariantSummaryFile(csv.getPath(), true, variant);
			file.writeHeader();
			file.writeRecord();
			file.closeFile();
			List<String> lines = Files.readAllLines(csv.toPath());
			assertEquals(2, lines.size());
			assertTrue(lines.get(0), lines.get(0).contains(variant == pv ? "PvTotalInverterEnergy" : "Qsol"));
			assertTrue(lines.get(1), lines.get(1).startsWith("2,"));
		}
	}

	/**
	 * A battery added to a variant of the shipped PV template, with the grid's consumer profile
	 * set: it simulates; its catalog entry then changed to a minimum state of charge of 0 (the
	 * catalog's default, which the battery model refuses) is not simulated with the model left from
	 * the earlier run, the simulation stops with a simulation error.
	 */
	@Test
	public void batteryWithInvalidCatalogValuesStopsTheSimulation() throws Exception
	{
		Project project = new Project("Battery");
		Variant pv = Project.loadVariant(new File(PS4Gui.getPathData(), "templates/standard/2.pst"));
		project.addVariant(pv, false);
		Battery battery = (Battery) add(pv, "Battery");
		ElectricGrid grid = project.getElectricGrid();
		grid.setConsumerEnabled(true);
		grid.setFloatBaseUnit("AnnualConsumption", 0.5f);
		grid.getElectricalConsumer().setConsumerProfile(new Profile(grid.getLong("(Profile)ProfileConsumer.Id"),
			grid.getString("(Profile)ProfileConsumer.ProfileFileName"), grid.getLong("(Profile)ProfileConsumer.Checksum"), 10,
			grid.getFloatBaseUnit("AnnualConsumption")));
		pv.build();
		pv.simulate(false);
		assertTrue(year(battery, "BatCharging") > 0);
		PreparedStatement socMin = HSQLDatabaseConnector.getConnection().prepareStatement("UPDATE Battery SET ManufacturerSOCMin=? WHERE Id=?");
		socMin.setLong(2, battery.getLong("Battery"));
		socMin.setDouble(1, 0);
		socMin.execute();
		try
		{
			pv.build();
			pv.simulate(false);
			fail("simulated with an invalid battery");
		}
		catch (SimulationUserException e)
		{
			assertEquals(SimulationUserException.UNDEFINED_ERROR, e.getErrorCode());
		}
		finally
		{
			socMin.setDouble(1, 0.1);
			socMin.execute();
			socMin.close();
		}
	}

	/**
	 * The input tree of logging & parametrising paints for a new empty variant, whose root is a leaf.
	 */
	@Test
	public void parametrisingInputTreeOfAnEmptyVariantPaints() throws Exception
	{
		Variant empty = new Variant("Empty");
		new Project("Empty").addVariant(empty, false);
		SelectionTree tree = new SelectionTree(null, empty, true);
		JTree view = (JTree) ((JScrollPane) tree.getContentPane().getComponent(0)).getViewport().getView();
		view.setSize(300, 100);
		view.paint(new BufferedImage(300, 100, BufferedImage.TYPE_INT_ARGB).createGraphics());
		tree.dispose();
	}

	/**
	 * The designer draws a tank's flange, coil, stratifier and coat heat exchanger ports at distinct
	 * places on the tank (the PORTLIST rows of their own layouts), so each port shows and can be
	 * connected; catalog tank 1 holds every kind of component.
	 */
	@Test
	public void tankComponentPortsSitAtDistinctPlaces() throws Exception
	{
		UITank tank = new UITank(null, 100f, 50f, 1);
		tank.paint(new BufferedImage(300, 300, BufferedImage.TYPE_INT_ARGB).createGraphics(), 0);
		Set<Point2D> places = new HashSet<Point2D>();
		int ports = 0;
		for (UIElement part : tank.getContainedUIElementList())
		{
			for (UIPort port : part.getUIPortList())
			{
				places.add(new Point2D.Float(port.getXPosition(), port.getYPosition()));
				ports++;
			}
		}
		assertTrue("ports " + ports, ports >= 4);
		assertEquals("port places " + places, ports, places.size());
	}
}
