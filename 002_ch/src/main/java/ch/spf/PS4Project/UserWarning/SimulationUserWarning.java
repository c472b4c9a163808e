/*
 * Represents one warning raised by a simulation run, tied to the variant element it concerns, and
 * renders it as localized text for the user. A warning code selects a translation key, and up to
 * two dynamic strings fill the "#1" and "#2" markers in that text. Equality, hashing and ordering
 * use only the code and the element, so a Set keeps one warning per code and element. Static
 * helpers scan such a set for a code, optionally limited to one element class.
 */
package ch.spf.PS4Project.UserWarning;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.GuiElement.VariantElement;

import java.util.Set;

public class SimulationUserWarning implements Comparable<SimulationUserWarning>
{
	/**
	 * Declaration order matters because compareTo and hashCode use the ordinal, so reordering or
	 * inserting constants changes how warnings sort.
	 */
	public enum WarningCode
	{
		SimulationResultInconsistency, SimulationConvergenceProblem, EnergyDemandNotCovered, BoreholeTemperatureExceeded, NumberOfModulesChanged, HotWaterCirculationTurnedOff, PvInverterPowerTooSmall, PvInverterOpenCircuitVoltageTooLow, PvInverterMaximumMppVoltageTooLow, PvInverterMinimumMppVoltageTooHigh, PvInverterRatedInputCurrentTooLow, PvInverterEfficiencyUndefined, PvModuleSystemVoltageTooLow, PvModuleParticipationIsNotTrunc, PvMismatchedNumberOfModules, PvModuleMaximumSystemVoltageUndefined, StratificationEfficiencyIsLow, SystemIsUnderSize, CoolingSystemIsUnderSize, WWHeatPumpColdSideInflowTemperatureExceeded, WWHeatPumpColdSideInflowTemperatureUnderrun, WWHeatPumpChilledSideInflowTemperatureUnderrun, WWHeatPumpWarmSideInflowTemperatureExceeded, HeatPumpWarmSideInflowTemperatureExceeded, TankIsMissingComponents, WWHeatPumpMissingSupportingPoint, AirHeatPumpMissingSupportingPoint
	};

	private VariantElement mVariantElement;
	private WarningCode mWarningCode;
	/**
	 * Substituted for the "#1" marker by generateWarningText; only some codes use it.
	 */
	private String mDynamicValue1;
	/**
	 * Substituted for the "#2" marker; only PvMismatchedNumberOfModules and SystemIsUnderSize use
	 * it.
	 */
	private String mDynamicValue2;

	public SimulationUserWarning(WarningCode warningCode,
			VariantElement variantElement, String dynamicValue1,
			String dynamicValue2)
	{
		mWarningCode = warningCode;
		mVariantElement = variantElement;
		mDynamicValue1 = dynamicValue1;
		mDynamicValue2 = dynamicValue2;
	}

	public SimulationUserWarning(WarningCode warningCode,
			VariantElement variantElement, String dynamicValue1)
	{
		// An omitted value becomes "", so replacing its marker simply deletes it from the text.
		this(warningCode, variantElement, dynamicValue1, "");
	}

	public SimulationUserWarning(WarningCode warningCode,
			VariantElement variantElement)
	{
		this(warningCode, variantElement, "", "");
	}
	
	public VariantElement getVariantElement()
	{
		return mVariantElement;
	}

	public WarningCode getWarningCode()
	{
		return mWarningCode;
	}

	/**
	 * Looks up the translation for the code, fills in any markers and prefixes the element's
	 * toString with ": " when an element is set; with no element the bare text is returned.
	 */
	public String generateWarningText()
	{
		String warningText = "";
		String dynamicValue1 = mDynamicValue1;
		String dynamicValue2 = mDynamicValue2;

		switch (mWarningCode)
		{
		// The convergence text carries the first dynamic value on its own line after the
		// translated message.
		case SimulationConvergenceProblem:
			warningText = " ** DEBUG MESSAGE: ** "
					+ Trans.v("Simulation_shows_convergence_problem")
					+ "\n" + dynamicValue1;
			break;
		case SimulationResultInconsistency:
			warningText = " ** DEBUG MESSAGE: ** "
					+ Trans.v("An_inconsistency_in_the_simulation_results_has_been_found");
			break;
		case NumberOfModulesChanged:
			warningText = Trans
					.v("The_number_of_mdules_changed_to_an_integer_value");
			break;
		case PvModuleParticipationIsNotTrunc:
			warningText = Trans
					.v("The_module_participation_is_not_trunc");
			break;
		case PvMismatchedNumberOfModules:
			// The inner call fills "#1" and the outer call fills "#2", so values "4" and "6" turn
			// "#1 vs #2" into "4 vs 6".
			warningText = Swinger.replaceString(Swinger.replaceString(Trans
					.v("Mismatched_number_of_modules"), "#1",
					dynamicValue1), "#2", dynamicValue2);
			break;
		case HotWaterCirculationTurnedOff:
			warningText = Trans
					.v("The_hot_water_circulation_has_been_turned_off");
			break;
		case EnergyDemandNotCovered:
			warningText = Trans.v("Energiebedarf_nicht_gedeckt");
			break;
		case BoreholeTemperatureExceeded:
			warningText = Trans.v("The_maximum_fluid-temperature_is_exceeded");
			break;
		case PvModuleSystemVoltageTooLow:
			warningText = Trans
					.v("The_module_system_voltage_is_too_low");
			break;
		case PvModuleMaximumSystemVoltageUndefined:
			warningText = Trans
					.v("The_module_maximum_system_voltage_is_undefined");
			break;
		case PvInverterEfficiencyUndefined:
			warningText = Trans
					.v("The_inverter_efficiency_is_undefined");
			break;
		case PvInverterOpenCircuitVoltageTooLow:
			warningText = Trans
					.v("The_inverter_open_circuit_voltage_is_too_low");
			break;
		case PvInverterPowerTooSmall:
			warningText = Trans.v("The_inverter_power_is_to_low");
			break;
		case PvInverterRatedInputCurrentTooLow:
			warningText = Trans.v("The_inverter_input_current_is_too_low");
			break;
		case PvInverterMaximumMppVoltageTooLow:
			warningText = Trans
					.v("The_inverter_maximum_MPP_voltage_is_too_low");
			break;
		case PvInverterMinimumMppVoltageTooHigh:
			warningText = Trans
					.v("The_inverter_minimum_MPP_voltage_is_too_high");
			break;
		case StratificationEfficiencyIsLow:
			warningText = Trans
					.v("The_stratification_efficiency_is_low");
			break;
		case SystemIsUnderSize:
			warningText = Trans.v("System_is_Undersize_#1_#2");
			warningText = Swinger.replaceString(Swinger.replaceString(
					warningText, "#1", dynamicValue1), "#2", dynamicValue2);
			break;
		case CoolingSystemIsUnderSize:
			warningText = Trans.v("Cooling_System_is_Undersize");
			break;		
		case WWHeatPumpColdSideInflowTemperatureExceeded:
			warningText = Trans.v("The_inflow_maximum_fluid-temperature_is_exceeded_on_the_cold_side");
			break;
		case WWHeatPumpColdSideInflowTemperatureUnderrun:
			warningText = Trans.v("The_inflow_minimum_fluid-temperature_is_under_run_on_the_cold_side");
			break;
		case WWHeatPumpChilledSideInflowTemperatureUnderrun:
			warningText = Trans.v("The_inflow_minimum_fluid-temperature_is_under_run_on_the_chilled_side");
			break;
		case WWHeatPumpWarmSideInflowTemperatureExceeded:
			warningText = Trans.v("The_inflow_maximum_fluid-temperature_is_exceeded_on_the_warm_side");
			break;
		// Shares its translation key with the water-to-water variant, so both codes show the same
		// text.
		case HeatPumpWarmSideInflowTemperatureExceeded:
			warningText = Trans.v("The_inflow_maximum_fluid-temperature_is_exceeded_on_the_warm_side");
			break;
		case TankIsMissingComponents:
			warningText = Trans.v("The_tank_that_you_are_using_is_missing_internal_components._The_results_may_not_be_accurate.");
			break;
		case WWHeatPumpMissingSupportingPoint:
			// Only "#1" is replaced here, so a second value passed for this code never appears.
			warningText = Trans.v("The_calculation_can_be_less_accurate_because_less_than_#1_supporting_points_have_been_available");
			warningText = Swinger.replaceString(warningText, "#1", dynamicValue1);
			break;
		case AirHeatPumpMissingSupportingPoint:
			warningText = Trans.v("The_calculation_can_be_less_accurate_because_less_than_#1_supporting_points_have_been_available");
			warningText = Swinger.replaceString(warningText, "#1", dynamicValue1);
			break;
		// Every current code has a case, so a newly added code without one yields empty text or
		// just the element prefix.
		default:
			break;

		}
		if (mVariantElement != null)
		{
			return mVariantElement.toString() + ": " + warningText;
		}
		return warningText;
	}

	/**
	 * The dynamic values are ignored and the element is compared by reference, so adding a second
	 * warning that differs only in its values to a Set leaves the first one in place.
	 */
	@Override
	public boolean equals(Object obj)
	{
		return (obj != null)
				&& mWarningCode == ((SimulationUserWarning) obj)
						.getWarningCode()
				&& mVariantElement == ((SimulationUserWarning) obj)
						.getVariantElement();
	}

	@Override
	public int hashCode()
	{
		// Built from the same two fields as equals, so equal warnings hash alike.
		return mWarningCode.ordinal() + mVariantElement.hashCode();
	}

	/**
	 * Sorts by code declaration order first, e.g. ordinals 3 and 7 give -4 so the first sorts
	 * earlier; within one code the hash difference decides, and equal hashes compare as 0.
	 */
	@Override
	public int compareTo(SimulationUserWarning warning)
	{
		int warningCodeDifference = (mWarningCode.ordinal() - warning
				.getWarningCode().ordinal());
		if (warningCodeDifference != 0)
		{
			return warningCodeDifference;
		}
		return hashCode() - warning.hashCode();
	}

	public static boolean contains(Set<SimulationUserWarning> warningSet,
			SimulationUserWarning.WarningCode warningCode)
	{
		boolean containsWarning = false;
		// The whole set is always walked with no early exit; the result is true if any warning
		// carries the code.
		for (SimulationUserWarning warning : warningSet)
		{
			if (warning.getWarningCode().equals(warningCode))
			{
				containsWarning = true;
			}
		}
		return containsWarning;
	}
	
	public static boolean contains(Set<SimulationUserWarning> warningSet,
			SimulationUserWarning.WarningCode warningCode,
			Class variantClass)
	{
		boolean containsWarning = false;
		for (SimulationUserWarning warning : warningSet)
		{
			// The element's runtime class must equal variantClass exactly, so elements of a
			// subclass of variantClass do not match.
			if (warning.getWarningCode().equals(warningCode) && warning.getVariantElement().getClass().equals(variantClass))
			{
				containsWarning = true;
			}
		}
		return containsWarning;
	}
}
