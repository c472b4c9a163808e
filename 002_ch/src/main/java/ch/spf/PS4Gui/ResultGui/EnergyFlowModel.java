package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Component.BuildingZoneEnhanced;
import ch.spf.PS4Component.Burner;
import ch.spf.PS4Component.DomesticHotWater;
import ch.spf.PS4Component.GroundWaterProbe;
import ch.spf.PS4Component.HeatDrivenChiller;
import ch.spf.PS4Component.InternalHeater;
import ch.spf.PS4Component.PVTCollector;
import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Component.Pool;
import ch.spf.PS4Component.ThermalDemand;
import ch.spf.PS4Component.WWHeatPump;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Project.Variant;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provides the input and output information for the {@link EnergyFlowPnl} to display.
 */
public class EnergyFlowModel {

  /**
   * The {@link Variant} that is displayed
   */
  private Variant mVariant = null;

  /**
   * The list of positive energies displayed on the left side of the diagram
   */
  private List<EFEnergy> mInput = new ArrayList<>();

  /**
   * The list of negative energies displayed on the right side of the diagram
   */
  private List<EFEnergy> mOutput = new ArrayList<>();

  /**
   * The unit to display
   */
  private String mUnit = "";

  /**
   * The additional or lost accuracy
   */
  private float mAdditional = 0;

  /**
   * A new instance of this class with the provided {@link Variant}.
   *
   * @param pVariant The {@link Variant} to display
   */
  public EnergyFlowModel(Variant pVariant) {
    mVariant = pVariant;
    init();
  }

  /**
   * Initializes the model values and properties.
   */
  private void init() {
    initInput();
    initOutput();

    // The unit label is read from the same summary entry as the solar input value, so it matches
    // the display unit of that value.
    mUnit = mVariant.getVariantResultSummary().getQsol()[8].getTranslatedMonthlyUnit(0);
    // Must run after both lists are filled and before any debug entry is added, or the entry would
    // be counted in its own difference. Example: inputs 950, outputs 1000 give mAdditional = 50.
    mAdditional = getOutputTotal() - getInputTotal();

    // Only in debug mode is the gap balanced by a pseudo entry on the smaller side, so both totals
    // become equal afterwards. mAdditional keeps the unbalanced value. A zero gap adds nothing.
    if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled()) {
      if (mAdditional > 0) {
        mInput.add(new EFEnergy(Math.abs(mAdditional), "Qadd", "Additional (Debug only)",
                "Additional (Debug only)", new Color(250, 250, 250)));
      }
      else if (mAdditional < 0) {
        mOutput.add(new EFEnergy(Math.abs(mAdditional), "Qadd", "Additional (Debug only)",
                "Additional (Debug only)", new Color(250, 250, 250)));
      }
    }
  }

  /**
   * Initializes the input energies.
   */
  private void initInput() {
    float solarEnergy = mVariant.getVariantResultSummary().getQsol()[8].getMonthlyFloatDispUnit(0, 0);
    float electroEnergy = 0;
    float envEnergy = 0;
    float heatdrivenEnergy = 0;
    float coolenergy = 0;
    float auxenergy = 0;
    float param = 0;
    float pv = 0;

    //Auxiliary
    for (Burner heatpump : mVariant.getBurnersAirHeatpumps()) {
      // Only burners whose model is not HeatPump count as auxiliary energy here.
      if (heatpump.getHeaterModel() != Burner.HeaterModel.HeatPump) {
        electroEnergy += heatpump.getEndEnergy().getMonthlyFloatDispUnit(0, 0);
      }
    }
    for (InternalHeater pool : mVariant.getInternalHeaters()) {
      electroEnergy += pool.getEndEnergy().getMonthlyFloatDispUnit(0, 0);
    }

    //Environment
    for (ThermalDemand therm : mVariant.getThermalDemands()) {
      envEnergy += therm.getReleasedEnergyHeating().getMonthlyFloatDispUnit(0, 0);
    }

    //HeatDriven
    for (WWHeatPump heatpump : mVariant.getWaterHeatpumps()) {
      // Each heat pump contributes released minus end energy. Example: released 4000, end 1000
      // adds 3000.
      heatdrivenEnergy += heatpump.getReleasedEnergy().getMonthlyFloatDispUnit(0, 0);
      heatdrivenEnergy -= heatpump.getEndEnergy().getMonthlyFloatDispUnit(0, 0);
    }
    for (Burner heatpump : mVariant.getAirHeatpumps()) {
      heatdrivenEnergy += heatpump.getReleasedEnergy().getMonthlyFloatDispUnit(0, 0);
      heatdrivenEnergy -= heatpump.getEndEnergy().getMonthlyFloatDispUnit(0, 0);
    }

    //Cooling
    for (BuildingZoneEnhanced building1 : mVariant.getBuildingZoneEnhanced()) {
      coolenergy += building1.getCoolingEnergyFromTerminal().getMonthlyFloatDispUnit(0, 0);
    }

    //Electric energy
    for (Burner heatpump : mVariant.getAirHeatpumps()) {
      auxenergy += heatpump.getEndEnergy().getMonthlyFloatDispUnit(0, 0);
    }
    for (WWHeatPump heatpump : mVariant.getWaterHeatpumps()) {
      auxenergy += heatpump.getEndEnergy().getMonthlyFloatDispUnit(0, 0);
    }

    param = mVariant.getVariantResultSummary().getEpar().getMonthlyFloatDispUnit(0, 0);
    // This summary value is also the base of the PV loss split in initOutput, so the PV energy
    // appears on both sides.
    pv = mVariant.getVariantResultSummary().getQpvfPv().getMonthlyFloatDispUnit(0, 0);

    mInput.add(new EFEnergy(solarEnergy, "QSol", "QSol_name", "QSol_desc", new Color(51, 0, 0)));
    mInput.add(new EFEnergy(electroEnergy, "EAux", "EGas_name", "EGas_desc", new Color(102, 0, 0)));
    mInput.add(new EFEnergy(envEnergy, "QThermalSource", "QThermalSource_name", "QThermalSource_desc", new Color(127, 0, 0)));
    mInput.add(new EFEnergy(heatdrivenEnergy, "QHeatSource", "QHeatSource_name", "QHeatSource_desc", new Color(153, 0, 0)));
    mInput.add(new EFEnergy(coolenergy, "QCool", "QCool_name", "QCool_desc", new Color(204, 0, 0)));
    mInput.add(new EFEnergy(auxenergy, "EElektro", "EElektro_name", "EElektro_desc", new Color(15, 11, 128)));
    mInput.add(new EFEnergy(param, "EPar", "EPar_name", "EPar_desc", new Color(23, 26, 191)));
    mInput.add(new EFEnergy(pv, "QPvf", "QPvf_name", "QPvf_desc", new Color(31, 34, 255)));
  }

  /**
   * Initializes the output energies.
   */
  private void initOutput() {
    float building = 0;
    float warmwater = 0;
    float thermal = 0;
    float probe = 0;
    float pool = 0;
    float qloss = 0;
    float qint = 0;
    float qrecool = 0;
    float qcable = 0;
    float inverter = 0;
    float qpv = 0;

    //Building
    for (BuildingZoneEnhanced building1 : mVariant.getBuildingZoneEnhanced()) {
      // Only Comprehensive and Simple zones contribute; other model types add nothing.
      if (building1.getBuildingModelType() == BuildingZoneEnhanced.BuildingModelTypes.Comprehensive) {
        building += building1.getHeatingEnergyFromTerminal().getMonthlyFloatDispUnit(0, 0);
      }
      else if (building1.getBuildingModelType() == BuildingZoneEnhanced.BuildingModelTypes.Simple) {
        building += building1.getEnergyFromConvector().getMonthlyFloatDispUnit(0, 0);
      }
    }

    for (DomesticHotWater warm : mVariant.getHotWater()) {
      warmwater += warm.getReleasedEnergy().getMonthlyFloatDispUnit(0, 0);
    }
    for (ThermalDemand therm : mVariant.getThermalDemands()) {
      thermal += therm.getReleasedEnergy().getMonthlyFloatDispUnit(0, 0);
    }

    //Probe
    probe = mVariant.getVariantResultSummary().getProbePowerWithdraw().getMonthlyFloatDispUnit(0, 0);
    for (GroundWaterProbe groundprobe : mVariant.getGroundWaterProbes()) {
      probe += groundprobe.getProbePowerWithdrawal().getMonthlyFloatDispUnit(0, 0);
    }
    // Removes each water heat pump's released minus end energy, the same amount added to the heat
    // source input.
    for (WWHeatPump heatpump : mVariant.getWaterHeatpumps()) {
      probe -= heatpump.getReleasedEnergy().getMonthlyFloatDispUnit(0, 0);
      probe += heatpump.getEndEnergy().getMonthlyFloatDispUnit(0, 0);
    }

    //Pool
    for (Pool pool1 : mVariant.getPools()) {
      pool += pool1.getReleasedEnergy().getMonthlyFloatDispUnit(0, 0);
    }

    //Qext
    qloss = mVariant.getVariantResultSummary().getQext()[8].getMonthlyFloatDispUnit(0, 0);
    //Qint
    qint = mVariant.getVariantResultSummary().getQint()[8].getMonthlyFloatDispUnit(0, 0);
    //Heatpumps
    for (HeatDrivenChiller heat : mVariant.getHeatDrivenChillers()) {
      // Both cooling and generator energy of a chiller are counted as recooler heat.
      qrecool += heat.getCoolingEnergy().getMonthlyFloatDispUnit(0, 0);
      qrecool += heat.getGeneratorEnergy().getMonthlyFloatDispUnit(0, 0);
    }

    //Photovoltaic Panel
    for (Photovoltaic pv : mVariant.getPhotovoltaics()) {
      qcable += pv.getCableLosses().getMonthlyFloatDispUnit(0, 0);
    }
    for (Photovoltaic pv : mVariant.getPhotovoltaics()) {
      inverter += pv.getInverterEnergy().getMonthlyFloatDispUnit(0, 0);
    }
    for (PVTCollector pv : mVariant.getPVTCollectors()) {
      inverter += pv.getInverterEnergy().getMonthlyFloatDispUnit(0, 0);
    }
    // This keeps qcable + qpv + inverter equal to the PV input. Example: 5000 total, 100 cable,
    // 4700 inverter gives qpv = 200.
    qpv = mVariant.getVariantResultSummary().getQpvfPv().getMonthlyFloatDispUnit(0, 0) - inverter - qcable;

    mOutput.add(new EFEnergy(building, "QUseBuilding", "QUseBuilding_name", "QUseBuilding_desc", new Color(182, 72, 0)));
    mOutput.add(new EFEnergy(warmwater, "QUseWarmWater", "QUseWarmWater_name", "QUseWarmWater_desc", new Color(219, 87, 0)));
    mOutput.add(new EFEnergy(thermal, "QThermalDemand", "QThermalDemand_name", "QThermalDemand_desc", new Color(255, 102, 0)));
    // The probe balance is stored negated.
    mOutput.add(new EFEnergy(-probe, "QEarth", "QEarth_name", "QEarth_desc", new Color(255, 122, 34)));
    mOutput.add(new EFEnergy(pool, "QUsePool", "QUsePool_name", "QUsePool_desc", new Color(255, 143, 68)));
    mOutput.add(new EFEnergy(qloss, "QLoss", "QLoss_name", "QLoss_desc", new Color(255, 163, 102)));
    mOutput.add(new EFEnergy(qint, "QInt", "QInt_name", "QInt_desc", new Color(255, 184, 136)));
    mOutput.add(new EFEnergy(qrecool, "QRecooler", "QRecooler_name", "QRecooler_desc", new Color(255, 224, 204)));

    mOutput.add(new EFEnergy(qcable, "QCables", "QCables_name", "QCables_desc", new Color(121, 122, 255)));
    mOutput.add(new EFEnergy(qpv, "QInverterLoss", "QInverterLoss_name", "QInverterLoss_desc", new Color(165, 167, 255)));
    mOutput.add(new EFEnergy(inverter, "QPv", "QPv_name", "QPv_desc", new Color(210, 211, 255)));
  }

  /**
   * Calculates the total summary value of the input list.
   *
   * @return The total value
   */
  public float getInputTotal() {
    // Totals include every entry, even those dropped by the NotNull lists.
    float total = 0;
    for (EFEnergy effE : mInput) {
      total += effE.getValue();
    }
    return total;
  }

  /**
   * Calculates the total summary value of the output list.
   *
   * @return The total value
   */
  public float getOutputTotal() {
    float total = 0;
    for (EFEnergy effE : mOutput) {
      total += effE.getValue();
    }
    return total;
  }

  /**
   * Returns a new list that contains all {@link EFEnergy} of the input list that have a value that is not 0.
   *
   * @return The list of input {@link EFEnergy} with values that are not 0
   */
  public List<EFEnergy> getInputEnergiesNotNull() {
    List<EFEnergy> effE = new ArrayList<>();
    for (EFEnergy EFE : mInput) {
      // The int cast truncates toward zero, so values with magnitude below 1 (e.g. 0.7 or -0.4)
      // are filtered out although they still count in the totals.
      double value = (int) EFE.getValue();
      if (value != 0) {
        effE.add(EFE);
      }
    }
    return effE;
  }

  /**
   * Returns a new list that contains all {@link EFEnergy} of the output list that have a value that is not 0.
   *
   * @return The list of output {@link EFEnergy} with values that are not 0
   */
  public List<EFEnergy> getOutputEnergiesNotNull() {
    List<EFEnergy> effE = new ArrayList<>();
    for (EFEnergy EFE : mOutput) {
      double value = (int) EFE.getValue();
      if (value != 0) {
        effE.add(EFE);
      }
    }
    return effE;
  }

  /**
   * Check, if the input or output has negative {@link EFEnergy} values.
   *
   * @return True, if one {@link EFEnergy} has a negative value
   */
  private boolean containsNegativeEnergies() {
    for (EFEnergy effE : mInput) {
      if (effE.getValue() < 0) {
        return true;
      }
    }
    for (EFEnergy effE : mOutput) {
      if (effE.getValue() < 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the precision as {@link String} value.
   *
   * @return The precision as {@link String} value.
   */
  public String getPrecisionString() {
    // This also avoids 0/0 when both totals are zero and balanced.
    if (mAdditional == 0) {
      return "100%";
    }
    // Precision relates the smaller total to it plus the gap. Example: 950 and 1000 give 950 /
    // 1000 * 100 = 95%. In debug mode the totals are already balanced, giving 1000 / 1050 =
    // 95.24%.
    float lowenergy = Math.min(getInputTotal(), getOutputTotal());
    float precision = (lowenergy / (lowenergy + Math.abs(mAdditional))) * 100;
    return UnitModel.getInstance().formatValue(precision, 2) + "%";
  }

  /**
   * Returns true, if the precision should be displayed.
   *
   * @return True, if the precision should be displayed
   */
  public boolean shouldDisplayPrecision() {
    if (mAdditional == 0) {
      return false;
    }
    float lowenergy = Math.min(getInputTotal(), getOutputTotal());
    float precision = (lowenergy / (lowenergy + Math.abs(mAdditional))) * 100;
    // The precision is only shown when it falls below 99.9%.
    return precision < 99.9f;
  }

  /**
   * Checks if this flow diagram should be displayed.
   *
   * @return True, if it should be displayed
   */
  public boolean shouldDisplayDiagram() {
    // Debug mode always shows the diagram. Otherwise any negative entry hides it, whatever the
    // precision.
    if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled()) {
      return true;
    }
    if (containsNegativeEnergies()) {
      return false;
    }
    float precisionBorder = 98;
    float lowenergy = Math.min(getInputTotal(), getOutputTotal());
    // If both totals and the gap are zero this is NaN, which fails the comparison and hides the
    // diagram.
    float precision = (lowenergy / (lowenergy + Math.abs(mAdditional))) * 100;
    // Strictly above 98; exactly 98% is hidden.
    if (precision > precisionBorder) {
      return true;
    }
    return false;
  }

  /**
   * Returns true, if the model has additional and lost accuracy.
   *
   * @return True, if the model has additional and lost accuracy
   */
  public boolean hasAdditional() {
    return mAdditional != 0;
  }

  /**
   * Returns the input and output value offset.
   *
   * @return The value offset
   */
  public float getAdditional() {
    return mAdditional;
  }

  /**
   * Returns the unit that is displayed.
   *
   * @return The unit that is displayed
   */
  public String getUnit() {
    return mUnit;
  }

  /**
   * Returns the {@link #mVariant}.
   *
   * @return The {@link #mVariant}
   */
  public Variant getVariant() {
    return mVariant;
  }
}
