/*
 * Describes one warning raised by a simulation. Each warning is tied to an optional variant
 * element and carries up to two text values that are spliced into its translated message. Callers
 * build a warning with one of three constructors and collect warnings in sets. They later call
 * generateWarningText to get the line shown to the user, which is prefixed by the element's name
 * when an element is set. Equality, hashing and ordering depend only on the warning code and the
 * identity of the element, so the dynamic values never make two warnings distinct. The static
 * contains helpers search such a set by code, and optionally also by the element's exact class.
 */
package ch.spf.PS4Project.UserWarning;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.GuiElement.VariantElement;

import java.util.Set;

public class SimulationUserWarning
  implements Comparable<SimulationUserWarning>
{
  /**
   * May be null; generateWarningText then omits the element prefix and hashCode falls back to the
   * code's ordinal.
   */
  private VariantElement mVariantElement;
  private WarningCode mWarningCode;
  /**
   * Text substituted for the "#1" placeholder by codes whose message has one; empty when a shorter
   * constructor was used.
   */
  private String mDynamicValue1;
  private String mDynamicValue2;

  public SimulationUserWarning(WarningCode pWarningCode, VariantElement pVariantElement, String pDynamicValue1, String pDynamicValue2)
  {
    mWarningCode = pWarningCode;
    mVariantElement = pVariantElement;
    mDynamicValue1 = pDynamicValue1;
    mDynamicValue2 = pDynamicValue2;
  }

  /**
   * Leaves the second value empty, for codes whose message uses at most the "#1" placeholder.
   */
  public SimulationUserWarning(WarningCode pWarningCode, VariantElement pVariantElement, String pDynamicValue1) {
    this(pWarningCode, pVariantElement, pDynamicValue1, "");
  }

  public SimulationUserWarning(WarningCode pWarningCode, VariantElement pVariantElement) {
    this(pWarningCode, pVariantElement, "", "");
  }

  public VariantElement getVariantElement()
  {
    return mVariantElement;
  }

  public WarningCode getWarningCode() {
    return mWarningCode;
  }

  /**
   * Picks a translation key per code, fills "#1" and "#2" from the dynamic values where the
   * message has them, and prefixes the element name. Example: SystemIsUnderSize with values "5"
   * and "8" on an element whose toString is "Boiler" gives "Boiler: " followed by the translated
   * text with "#1" replaced by "5" and "#2" by "8".
   */
  public String generateWarningText() {
    String lWarningText;
    switch (mWarningCode) {
    case SimulationResultInconsistency:
      lWarningText = " ** DEBUG MESSAGE: ** " + Trans.v("An_inconsistency_in_the_simulation_results_has_been_found");
      break;
    case SimulationConvergenceProblem:
      // Character 10 is a line feed, so the convergence detail in the first value appears on its
      // own line below the debug text.
      lWarningText = " ** DEBUG MESSAGE: ** " + Trans.v("Simulation_shows_convergence_problem") + ( char )10 + mDynamicValue1;
      break;
    case EnergyDemandNotCovered:
      lWarningText = Trans.v("Energiebedarf_nicht_gedeckt");
      break;
    case BoreholeTemperatureExceeded:
      lWarningText = Trans.v("The_maximum_fluid-temperature_is_exceeded");
      break;
    case NumberOfModulesChanged:
      lWarningText = Trans.v("The_number_of_mdules_changed_to_an_integer_value");
      break;
    case HotWaterCirculationTurnedOff:
      lWarningText = Trans.v("The_hot_water_circulation_has_been_turned_off");
      break;
    case PvInverterPowerTooSmall:
      lWarningText = Trans.v("The_inverter_power_is_to_low");
      break;
    case PvInverterOpenCircuitVoltageTooLow:
      lWarningText = Trans.v("The_inverter_open_circuit_voltage_is_too_low");
      break;
    case PvInverterMaximumMppVoltageTooLow:
      lWarningText = Trans.v("The_inverter_maximum_MPP_voltage_is_too_low");
      break;
    case PvInverterMinimumMppVoltageTooHigh:
      lWarningText = Trans.v("The_inverter_minimum_MPP_voltage_is_too_high");
      break;
    case PvInverterRatedInputCurrentTooLow:
      lWarningText = Trans.v("The_inverter_input_current_is_too_low");
      break;
    case PvInverterEfficiencyUndefined:
      lWarningText = Trans.v("The_inverter_efficiency_is_undefined");
      break;
    case PvModuleSystemVoltageTooLow:
      lWarningText = Trans.v("The_module_system_voltage_is_too_low");
      break;

    case PvModuleParticipationIsNotTrunc:
      lWarningText = Trans.v("The_module_participation_is_not_trunc");
      break;
    case PvMismatchedNumberOfModules:
      // The inner replace fills "#1" first, then the outer call fills "#2" in its result.
      lWarningText = Swinger.replaceString(Swinger.replaceString(Trans.v("Mismatched_number_of_modules"), "#1", mDynamicValue1), "#2", mDynamicValue2);
      break;
    case PvModuleMaximumSystemVoltageUndefined:
      lWarningText = Trans.v("The_module_maximum_system_voltage_is_undefined");
      break;
    case StratificationEfficiencyIsLow:
      lWarningText = Trans.v("The_stratification_efficiency_is_low");
      break;
    case SystemIsUnderSize:
      lWarningText = Swinger.replaceString(Swinger.replaceString(Trans.v("System_is_Undersize_#1_#2"), "#1", mDynamicValue1), "#2", mDynamicValue2);
      break;
    case CoolingSystemIsUnderSize:
      lWarningText = Trans.v("Cooling_System_is_Undersize");
      break;
    case WWHeatPumpColdSideInflowTemperatureExceeded:
      lWarningText = Trans.v("The_inflow_maximum_fluid-temperature_is_exceeded_on_the_cold_side");
      break;
    case WWHeatPumpColdSideInflowTemperatureUnderrun:
      lWarningText = Trans.v("The_inflow_minimum_fluid-temperature_is_under_run_on_the_cold_side");
      break;
    case WWHeatPumpChilledSideInflowTemperatureUnderrun:
      lWarningText = Trans.v("The_inflow_minimum_fluid-temperature_is_under_run_on_the_chilled_side");
      break;
    case WWHeatPumpWarmSideInflowTemperatureExceeded:
      lWarningText = Trans.v("The_inflow_maximum_fluid-temperature_is_exceeded_on_the_warm_side");
      break;
    case HeatPumpWarmSideInflowTemperatureExceeded:
      lWarningText = Trans.v("The_inflow_maximum_fluid-temperature_is_exceeded_on_the_warm_side");
      break;
    case TankIsMissingComponents:
      lWarningText = Trans.v("The_tank_that_you_are_using_is_missing_internal_components._The_results_may_not_be_accurate.");
      break;
    case WWHeatPumpMissingSupportingPoint:

      lWarningText = Swinger.replaceString(Trans.v("The_calculation_can_be_less_accurate_because_less_than_#1_supporting_points_have_been_available"), "#1", mDynamicValue1);

      break;
    case AirHeatPumpMissingSupportingPoint:

      lWarningText = Swinger.replaceString(Trans.v("The_calculation_can_be_less_accurate_because_less_than_#1_supporting_points_have_been_available"), "#1", mDynamicValue1);

      break;
    case PvInverterCosPhiToLow:
      // The enum constant's own name serves as the translation key, and the longer replaceString
      // overload fills both placeholders in one call.
      lWarningText = Swinger.replaceString(Trans.v(mWarningCode.name()), "#1", mDynamicValue1, "#2", mDynamicValue2);

      break;
    // Every current constant has its own case, so an empty text comes only from a constant added
    // without one.
    default:
      lWarningText = "";
    }

    if (mVariantElement != null)
      return mVariantElement.toString() + ": " + lWarningText;
    return lWarningText;
  }

  /**
   * Two warnings match when they share the code and the very same element instance (reference
   * comparison), whatever their dynamic values; a null argument gives false.
   */
  public boolean equals(Object pObject)
  {
    if (pObject == null) {
      return false;
    }
    return (mWarningCode == ((SimulationUserWarning)pObject).getWarningCode()) && (mVariantElement == ((SimulationUserWarning)pObject).getVariantElement());
  }

  /**
   * Uses the element's hash when an element is set and the code's ordinal otherwise, which keeps
   * equal warnings (same code, same element reference) at equal hashes.
   */
  public int hashCode()
  {
    int lHashCode = 0;
    if (mVariantElement != null)
      lHashCode += mVariantElement.hashCode();
    else if (mWarningCode != null) {
      lHashCode += mWarningCode.ordinal();
    }
    return lHashCode;
  }
  /**
   * Sorts by the position of the code in WarningCode, so reordering the enum constants changes
   * sort order; ties are broken by the hashCode difference, which is 0 for two warnings of one
   * code on the same element.
   */
  @Override
public int compareTo(SimulationUserWarning pSimulationUserWarning) {
    int lCompare = mWarningCode.ordinal() - pSimulationUserWarning.getWarningCode().ordinal();
    if (lCompare != 0)
      return lCompare;
    return hashCode() - pSimulationUserWarning.hashCode();
  }

  /**
   * Scans the whole set and reports whether any warning carries the given code, regardless of
   * element; an empty set gives false.
   */
  public static boolean contains(Set<SimulationUserWarning> pSimulationUserWarningSet, WarningCode pWarningCode)
  {
    boolean lContains = false;
    for (SimulationUserWarning lSimulationUserWarning : pSimulationUserWarningSet) {
      if (lSimulationUserWarning.getWarningCode().equals(pWarningCode)) {
        lContains = true;
      }
    }
    return lContains;
  }

  /**
   * Like the two-argument form, but the element's runtime class must also equal the given class
   * exactly, so subclasses do not match.
   */
  public static boolean contains(Set<SimulationUserWarning> pSimulationUserWarningSet, WarningCode pWarningCode, Class pClass)
  {
    boolean lContains = false;
    for (SimulationUserWarning lSimulationUserWarning : pSimulationUserWarningSet) {
      if ((lSimulationUserWarning.getWarningCode().equals(pWarningCode)) && (lSimulationUserWarning.getVariantElement().getClass().equals(pClass)))
      {
        lContains = true;
      }
    }
    return lContains;
  }

  /**
   * Declaration order matters: compareTo sorts by ordinal, and hashCode uses the ordinal when a
   * warning has no element.
   */
  public static enum WarningCode
  {
    SimulationResultInconsistency, 
    SimulationConvergenceProblem, 
    EnergyDemandNotCovered, 
    BoreholeTemperatureExceeded, 
    NumberOfModulesChanged, 
    HotWaterCirculationTurnedOff, 
    PvInverterPowerTooSmall, 
    PvInverterOpenCircuitVoltageTooLow, 
    PvInverterMaximumMppVoltageTooLow, 
    PvInverterMinimumMppVoltageTooHigh, 
    PvInverterRatedInputCurrentTooLow, 
    PvInverterEfficiencyUndefined, 
    PvInverterCosPhiToLow, 
    PvModuleSystemVoltageTooLow, 
    PvModuleParticipationIsNotTrunc, 
    PvMismatchedNumberOfModules, 
    PvModuleMaximumSystemVoltageUndefined, 
    StratificationEfficiencyIsLow, 
    SystemIsUnderSize, 
    CoolingSystemIsUnderSize, 
    WWHeatPumpColdSideInflowTemperatureExceeded, 
    WWHeatPumpColdSideInflowTemperatureUnderrun, 
    WWHeatPumpChilledSideInflowTemperatureUnderrun, 
    WWHeatPumpWarmSideInflowTemperatureExceeded, 
    HeatPumpWarmSideInflowTemperatureExceeded, 
    TankIsMissingComponents, 
    WWHeatPumpMissingSupportingPoint, 
    AirHeatPumpMissingSupportingPoint;
  }
}
