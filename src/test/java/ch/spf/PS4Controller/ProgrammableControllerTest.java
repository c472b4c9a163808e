package ch.spf.PS4Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.TestInstallation;
import ch.spf.PS4Gui.license.Version;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.Property.ControllerDisplayProperty;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TablePropertyClassProgrammableControllerState;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.util.EnumSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The programmable controller evaluates its state conditions and output formulas through the math
 * parser in every timestep; a formula that cannot be parsed stops the build (error 53), told in words.
 * The other controllers build in their single mode and follow their weekly schedule.
 */
public class ProgrammableControllerTest
{
	@BeforeClass
	public static void connectCatalog() throws Exception
	{
		TestInstallation.start();
		LocaleSubject.getInstance().setLocaleFromIniFileOrOS();
	}

	@AfterClass
	public static void disconnectCatalog() throws Exception
	{
		TestInstallation.stop();
	}

	/** Sets description, condition and output 1 of a state of the controller. */
	private static void setState(ProgrammableController controller, int state, String condition, String output1)
	{
		TablePropertyClassProgrammableControllerState tpc = (TablePropertyClassProgrammableControllerState)controller
			.getTableProperty("ProgrammableControllerState" + state).getTablePropertyClass();
		tpc.setDescriptionKey("State" + state);
		tpc.setCondition(condition);
		tpc.setOutput(0, output1);
	}

	/** Links the first input or output of the controller to a property. */
	private static void link(ProgrammableController controller, boolean input, DisplayProperty property)
	{
		ControllerDisplayProperty first = controller.getControllerDisplayList(input).get(0);
		first.setDisplayProperty(property);
	}

	/** Links the input or output of the controller named so to a property. */
	private static void link(Controller controller, String name, DisplayProperty property)
	{
		for (ControllerDisplayProperty cdp : controller.getControllerDisplayList())
		{
			if (cdp.getName().equals(name))
			{
				cdp.setDisplayProperty(property);
			}
		}
	}

	/** the sensors and the output of {@link #temperatureController()}, new for each test */
	private final DisplayProperty mSensor = new DisplayProperty("Sensor", "T1", "°C");
	private final DisplayProperty mReference = new DisplayProperty("Reference", "T2", "°C");
	private final DisplayProperty mOutput = new DisplayProperty("Pump", "P", "-");

	/** A temperature controller switching output 1 on while sensor 1 is above sensor 2. */
	private TemperatureController temperatureController()
	{
		TemperatureController controller = new TemperatureController();
		link(controller, "TemperatureSensor1", mSensor);
		link(controller, "TemperatureSensor2", mReference);
		link(controller, "StatusSwitch1", mOutput);
		return controller;
	}

	@Test
	public void controllersInTheirSingleModeBuildWithoutTheSensorsTheyHide() throws Exception
	{
		// combination 0 hides sensor 4 and the definition 2 that asks for it
		TemperatureController temperature = temperatureController();
		temperature.build();
		mSensor.setFloatBaseUnit(60);
		mReference.setFloatBaseUnit(50);
		temperature.initialiseTimestep();
		assertEquals(1, mOutput.getFloatBaseUnit(), 0);

		// without combination the compound controller hides circuits 2 and 3 and their sensors
		CompoundController compound = new CompoundController();
		DisplayProperty layer = new DisplayProperty("Layer", "T", "°C");
		DisplayProperty heater = new DisplayProperty("Heater", "H", "-");
		link(compound, "LayerTemperatureEnable", layer);
		link(compound, "LayerTemperatureDisable", layer);
		link(compound, "TemperatureSensorRC1", mReference);
		link(compound, "StatusHeater", heater);
		compound.build();
		layer.setFloatBaseUnit(40);
		compound.initialiseTimestep();
		assertEquals(1, heater.getFloatBaseUnit(), 0);
	}

	/** With the alternate user version active the SKSCHK and SKSC3 controllers take the alternate type name. */
	@Test
	public void sksControllersTakeTheAlternateNameInTheAlternateVersion() throws Exception
	{
		EnumSet<Version> versions = EnumSet.copyOf(PS4Gui.getUserVersions());
		try
		{
			PS4Gui.setUserVersions(EnumSet.of(Version.PROSOLAR));
			assertEquals("PS600Controller", new SKSCHK_1Controller().getName());
			assertEquals("PS600Controller", new SKSC3Controller().getName());
		}
		finally
		{
			PS4Gui.setUserVersions(versions);
		}
	}

	@Test
	public void aWeekdayScheduleFollowsTheWeekInEveryMonth() throws Exception
	{
		// the year starts on a Monday: 1 February is a Thursday, 3 February a Saturday
		TemperatureController controller = temperatureController();
		controller.setInt("DayOfWeek", 31);
		controller.build();
		mSensor.setFloatBaseUnit(60);
		mReference.setFloatBaseUnit(50);
		try
		{
			SimulationTime.currentHour = 31 * 24 + 12;
			controller.initialiseTimestep();
			assertEquals(1, mOutput.getFloatBaseUnit(), 0);
			SimulationTime.currentHour = 33 * 24 + 12;
			controller.initialiseTimestep();
			assertEquals(0, mOutput.getFloatBaseUnit(), 0);
		}
		finally
		{
			SimulationTime.currentHour = 0;
		}
	}

	@Test
	public void formulasAreEvaluatedEachTimestep() throws Exception
	{
		ProgrammableController controller = new ProgrammableController();
		DisplayProperty temperature = new DisplayProperty("Temperature", "T", "°C");
		DisplayProperty pump = new DisplayProperty("Pump", "P", "-");
		link(controller, true, temperature);
		link(controller, false, pump);
		setState(controller, 1, "I1 > 30 AND NOT(I1 > 90)", "MIN(I1 / 10, 1) * 2 + MEANVALUE(2, 4)");
		setState(controller, 2, "1", "PO1 / 10");
		controller.build();

		temperature.setFloatBaseUnit(35);
		controller.initialiseTimestep();
		assertEquals(5, pump.getFloatBaseUnit(), 1e-6);

		temperature.setFloatBaseUnit(20);
		controller.initialiseTimestep();
		assertEquals(0.5, pump.getFloatBaseUnit(), 1e-6);
	}

	@Test
	public void syntaxErrorStopsTheBuild()
	{
		ProgrammableController controller = new ProgrammableController();
		setState(controller, 1, "I1 > (30", "1");
		try
		{
			controller.build();
			fail("the build accepted a formula that cannot be parsed");
		}
		catch (ValidationUserException e)
		{
			assertEquals(53, e.getErrorCode());
			assertEquals("Ein Ausdruck im Regler '" + controller + "' ist fehlerhaft: '" + e.getInfo2() + "'", e.generateErrorText(""));
		}
	}
}
