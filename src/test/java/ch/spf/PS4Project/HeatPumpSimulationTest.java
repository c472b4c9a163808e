package ch.spf.PS4Project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ch.spf.PS4Project.VariantSimulationTest.add;
import static ch.spf.PS4Project.VariantSimulationTest.link;
import static ch.spf.PS4Project.VariantSimulationTest.pipe;
import static ch.spf.PS4Project.VariantSimulationTest.year;

import ch.spf.PS4Component.Burner;
import ch.spf.PS4Component.CoatHeatExchanger;
import ch.spf.PS4Component.CoilHeatExchanger;
import ch.spf.PS4Component.ColdWaterSupply;
import ch.spf.PS4Component.DomesticHotWater;
import ch.spf.PS4Component.Flange;
import ch.spf.PS4Component.GroundWaterProbe;
import ch.spf.PS4Component.Pump;
import ch.spf.PS4Component.Stratifier;
import ch.spf.PS4Component.Tank;
import ch.spf.PS4Component.WWHeatPump;
import ch.spf.PS4Controller.ReheatController;
import ch.spf.PS4Designer.Elements.UIBurner;
import ch.spf.PS4Designer.Elements.UITank;
import ch.spf.PS4Gui.TestInstallation;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.util.ScatteredDataInterpolation.ScatteredDataInterpolator;
import ch.spf.util.ScatteredDataInterpolation.RBFStrategy.RBFGauss;
import ch.spf.util.ScatteredDataInterpolation.RBFStrategy.RationalBasisFunction;

import java.util.ArrayList;
import java.util.List;

import Jama.Matrix;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A year of hot water from a heat pump, joined as the designer joins it: the heat pump (the
 * designer's default catalog entry) draws its heat from a ground-water well through a pump and
 * charges the coil of a catalog tank through a second pump; cold water flows into the tank's lower
 * flange and the hot-water draw takes from its upper flange. A reheat controller on the upper tank
 * layer switches the heat pump and both pumps. The heat pump delivers heat with a plausible COP and
 * the tank's energy balance closes.
 */
public class HeatPumpSimulationTest
{
	/** Catalog tank with two flanges, a coil and an internal heater */
	private static final long TANK_ID = 6;

	private Variant mVariant;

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

	private static Pump fixedFlowPump(Pump pump, float flowrate)
	{
		pump.setInt("FlowrateModel", 1);
		pump.setFloatBaseUnit("FixFlowrate", flowrate);
		return pump;
	}

	@Test
	public void heatPumpHeatsTheTankForAYear() throws Exception
	{
		Project project = new Project("Heat pump");
		mVariant = new Variant("Heat pump hot water");
		project.addVariant(mVariant, false);

		WWHeatPump heatPump = (WWHeatPump)add(mVariant, "WWHeatPump");
		GroundWaterProbe well = (GroundWaterProbe)add(mVariant, "GroundWaterProbe");
		well.setInt("UseCalculatedTemperature", 0);
		well.setFloatBaseUnit("UserAverageTemperature", 10f);
		well.setFloatBaseUnit("UserSeasonalTemperatureFluctuation", 2f);
		Pump sourcePump = fixedFlowPump((Pump)add(mVariant, "Pump"), 2000f);
		Pump loadPump = fixedFlowPump((Pump)add(mVariant, "Pump"), 1700f);
		Tank tank = (Tank)add(mVariant, new UITank(null, 0f, 0f, TANK_ID));
		DomesticHotWater hotWater = (DomesticHotWater)add(mVariant, "DomesticHotWater");
		for (int month = 1; month <= 12; month++)
		{
			hotWater.setFloatBaseUnit("Month" + month, 200f);
		}
		ColdWaterSupply coldWater = (ColdWaterSupply)add(mVariant, "ColdWaterSupply");

		List<Flange> flanges = new ArrayList<Flange>();
		CoilHeatExchanger coil = null;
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
		}
		Flange upperFlange = flanges.get(flanges.size() - 1);
		// source side: ports 0 and 1, heating side: ports 2 and 3
		pipe(mVariant, well, 1, sourcePump, 0);
		pipe(mVariant, sourcePump, 1, heatPump, 0);
		pipe(mVariant, heatPump, 1, well, 0);
		pipe(mVariant, heatPump, 3, coil, 0);
		pipe(mVariant, coil, 1, loadPump, 0);
		pipe(mVariant, loadPump, 1, heatPump, 2);
		pipe(mVariant, coldWater, 0, flanges.get(0), 0);
		pipe(mVariant, upperFlange, 0, hotWater, 0);

		ReheatController controller = (ReheatController)add(mVariant, "ReheatController");
		controller.setInt("DesignTemperatureDefinitionRC1", 1);
		controller.setInt("DesignTemperatureDefinitionRC2", 1);
		controller.setFloatBaseUnit("TemperatureTankOn1", 40f);
		controller.setFloatBaseUnit("TemperatureTankOff1", 45f);
		link(controller, true, "LayerTemperatureEnable", tank, "Layer_11");
		link(controller, true, "LayerTemperatureDisable", tank, "Layer_11");
		link(controller, false, "StatusHeater", heatPump, "Status");
		link(controller, false, "StatusSwitch", loadPump, "Status");
		link(controller, false, "StatusFeedWaterPump", sourcePump, "Status");

		mVariant.build();
		assertTrue(mVariant.getBuildSuccessful());
		mVariant.simulate(false);

		float heating = year(heatPump, "Heating_Energy_Only_of_WWHeatPump");
		float electrical = year(heatPump, "Heating_Electrical_Energy_Only_Consumption_of_WWHeatPump");
		float drawn = -year(upperFlange, "EnergyFlow");
		assertTrue("hot water drawn " + drawn, drawn > 0);
		assertTrue("heating energy " + heating + " for " + drawn + " drawn", heating > 0.5f * drawn && heating < 1.5f * drawn);
		assertTrue("COP " + heating / electrical, heating / electrical > 2.5f && heating / electrical < 5f);
		assertEquals("COP property", heating / electrical, year(heatPump, "COPofWWHeatPump"), 0.05);
		assertEquals("tank energy balance", 0, year(tank, "EnergyBalance") / drawn, 0.03);

		// economy of the heat pump: a generation tariff of 0.2 per kWh on the heat it delivers
		EconomyyHeatPump economy = mVariant.getEconomyHeatPump();
		economy.updateFuelData();
		economy.setBoolean("IsFinanceGenerationTarifPerkWh", true);
		economy.setFloatBaseUnit("FinanceGenerationTarifPerkWh", 0.2f);
		economy.calcEconomy(economy.getFuelPricesForEconomyVersion());
		float income = result(economy, "Annual_income_from_generation_tarif");
		float delivered = heatPump.getReleasedEnergy().getMonthlyFloatBaseUnit()[0] / 3600000f;
		assertTrue("heat delivered " + delivered + " kWh", delivered > 0);
		assertEquals("tariff income", 0.2f * delivered, income, 0.01f * delivered);

		// with the interest rate equal to inflation (no real interest) the net present value is a
		// number and counts the tariff income once a year over the life span
		economy.setFloatBaseUnit("LifeSpan", 20f);
		economy.setFloatBaseUnit("Interest", economy.getFloatBaseUnit("Inflation"));
		economy.calcEconomy(economy.getFuelPricesForEconomyVersion());
		float withTariff = result(economy, "Netto_Barwert");
		economy.setBoolean("IsFinanceGenerationTarifPerkWh", false);
		economy.calcEconomy(economy.getFuelPricesForEconomyVersion());
		float withoutTariff = result(economy, "Netto_Barwert");
		assertEquals("net present value of the tariff income", 20f * income, withTariff - withoutTariff, 0.01f * 20f * income);
	}

	private static float result(Economy economy, String name)
	{
		for (EconomyResult result : economy.getResults())
		{
			if (result.getResultName().equals(Trans.v(name)))
			{
				return result.getResultValue();
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * A ground-water well set to the calculated temperature takes it from its own project's
	 * location, with no project open in the program (as in a batch or interface run): a pump
	 * circulates through it for a year and its water is at about the location's mean temperature.
	 */
	@Test
	public void aWellWithTheCalculatedTemperatureUsesItsProjectsLocation() throws Exception
	{
		Project project = new Project("Well");
		mVariant = new Variant("Well");
		project.addVariant(mVariant, false);
		GroundWaterProbe well = (GroundWaterProbe)add(mVariant, "GroundWaterProbe");
		well.setInt("UseCalculatedTemperature", 1);
		Pump pump = fixedFlowPump((Pump)add(mVariant, "Pump"), 2000f);
		pipe(mVariant, well, 1, pump, 0);
		pipe(mVariant, pump, 1, well, 0);

		mVariant.build();
		assertTrue(mVariant.getBuildSuccessful());
		mVariant.simulate(false);

		assertEquals(project.getLocation().getExteriorEnvironment().getMeteoMeanTemperature(),
			year(well, "Mittlere_Aussentemperatur"), 1f);
	}

	/**
	 * The scattered-data interpolation of the heat pump maps with the Gaussian basis, which is 1 at
	 * distance 0: between two map points (1 at 0, 2 at 1) it gives about 1 right next to the first.
	 */
	@Test
	public void gaussianInterpolationIsContinuousAtItsPoints() throws Exception
	{
		ScatteredDataInterpolator interpolator = new ScatteredDataInterpolator(new Matrix(new double[][] {{0}, {1}}),
			new double[] {1, 2}, false, new RationalBasisFunction(new RBFGauss(1)));
		assertEquals(1, interpolator.interpolation(new double[] {1e-6}), 1e-3);
	}

	/**
	 * An air heat pump as the symbol bar places it (heat pump without integrated pump, the
	 * appearance's default catalog entry) charges a tank newly defined in the designer (flanges left
	 * bottom and top, left stratifier) through a pump and the stratifier; cold water flows into the
	 * lower flange, hot water is drawn from the upper one, a reheat controller on an upper layer
	 * switches heat pump and pump. The heat pump heats with an air heat pump's COP, its heat enters
	 * the tank through the stratifier and the tank's energy balance closes. Placed with integrated
	 * pump, the default catalog heat pump drives its loop's flow itself.
	 */
	@Test
	public void airHeatPumpChargesANewTankThroughItsStratifier() throws Exception
	{
		airHeatPumpChargesANewTank(new boolean[] {true, false, false, false}, false, Stratifier.class);
	}

	/**
	 * As above, the tank charged through its coat heat exchanger (the example tank's
	 * Mantle_1.2m2, reading its coat thickness, positions, material and connection losses); its
	 * warmer loop loses more in pipes and pump, the coat passes on about 0.84 of the heat.
	 */
	@Test
	public void airHeatPumpChargesANewTankThroughItsCoatHeatExchanger() throws Exception
	{
		airHeatPumpChargesANewTank(new boolean[4], true, CoatHeatExchanger.class);
	}

	private void airHeatPumpChargesANewTank(boolean[] stratifiers, boolean coat, Class<?> chargerType) throws Exception
	{
		Project project = new Project("Air heat pump");
		mVariant = new Variant("Air heat pump " + chargerType.getSimpleName() + " tank");
		project.addVariant(mVariant, false);

		assertTrue(new Burner(true, Burner.HeaterModel.HeatPump).getBoolean("HeatPump.FlowGenerator"));
		Burner heatPump = (Burner)add(mVariant, new UIBurner(null, 0f, 0f, false, Burner.HeaterModel.HeatPump));
		Pump pump = fixedFlowPump((Pump)add(mVariant, "Pump"), 1700f);
		boolean[] flanges = new boolean[10];
		flanges[0] = true;
		flanges[3] = true;
		long tankId = Tank.insertRow(flanges, new boolean[6], stratifiers, new boolean[3], new int[3],
			false, chargerType.getSimpleName() + " tank", 1, coat);
		Tank tank = (Tank)add(mVariant, new UITank(null, 0f, 0f, tankId));
		List<Flange> tankFlanges = new ArrayList<Flange>();
		FluidLoopVariantElement charger = null;
		for (VariantElement part : tank.getContainedVariantElementList())
		{
			if (part instanceof Flange)
			{
				tankFlanges.add((Flange)part);
			}
			else if (chargerType.isInstance(part))
			{
				charger = (FluidLoopVariantElement)part;
			}
		}
		DomesticHotWater hotWater = (DomesticHotWater)add(mVariant, "DomesticHotWater");
		for (int month = 1; month <= 12; month++)
		{
			hotWater.setFloatBaseUnit("Month" + month, 200f);
		}
		ColdWaterSupply coldWater = (ColdWaterSupply)add(mVariant, "ColdWaterSupply");
		Flange upperFlange = tankFlanges.get(1);
		pipe(mVariant, charger, 1, pump, 0);
		pipe(mVariant, pump, 1, heatPump, 0);
		pipe(mVariant, heatPump, 1, charger, 0);
		pipe(mVariant, coldWater, 0, tankFlanges.get(0), 0);
		pipe(mVariant, upperFlange, 0, hotWater, 0);

		ReheatController controller = (ReheatController)add(mVariant, "ReheatController");
		controller.setInt("DesignTemperatureDefinitionRC1", 1);
		controller.setInt("DesignTemperatureDefinitionRC2", 1);
		controller.setFloatBaseUnit("TemperatureTankOn1", 45f);
		controller.setFloatBaseUnit("TemperatureTankOff1", 50f);
		link(controller, true, "LayerTemperatureEnable", tank, "Layer_10");
		link(controller, true, "LayerTemperatureDisable", tank, "Layer_10");
		link(controller, false, "StatusHeater", heatPump, "Status");
		link(controller, false, "StatusSwitch", pump, "Status");

		mVariant.build();
		assertTrue(mVariant.getBuildSuccessful());
		mVariant.simulate(false);

		float heating = year(heatPump, "ReleasedEnergy");
		float electrical = year(heatPump, "EndEnergy");
		float drawn = -year(upperFlange, "EnergyFlow");
		assertTrue("hot water drawn " + drawn, drawn > 0);
		assertTrue("heating energy " + heating + " for " + drawn + " drawn", heating > 0.5f * drawn && heating < 1.5f * drawn);
		assertTrue("COP " + heating / electrical, heating / electrical > 2f && heating / electrical < 5f);
		assertEquals("tank charge, less the loop's pipe and pump losses", 1, year(charger, "EnergyFlow") / heating, 0.2);
		assertEquals("tank energy balance", 0, year(tank, "EnergyBalance") / drawn, 0.03);
	}
}
