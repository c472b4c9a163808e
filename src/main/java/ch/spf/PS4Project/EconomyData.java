package ch.spf.PS4Project;

import ch.spf.PS4Gui.ResultGui.EconomyResultGui;

import java.util.EnumSet;

/**
 * This class handles the data for the economy tables.
 *
 */
public class EconomyData {

  /**
   * Version constant for serialized forms; it is public here, unlike the package-private one in
   * the Economy subclasses.
   */
  public static final long serialVersionUID = 42L;

  /**
   * The solar thermal data for the economy data.
   *
   */
  /**
   * The fuel saving for solar thermal.
   */
  private float mFuelSavingST;
  /**
   * The co2 saving for solar thermal.
   */
  private float mCO2SavingST;
  /**
   * The energy saving for solar thermal in [J].
   */
  private float mEnergySavingST;

  /**
   * The heat pump data for the economy data.
   *
   */
  /**
   * The fuel saving for heat pump.
   */
  private float mFuelSavingHP;
  /**
   * The co2 saving for heat pump.
   */
  private float mCO2SavingHP;
  /**
   * The energy saving for heat pump in [J].
   */
  private float mEnergySavingHP;

  /**
   * The photovoltaic data for the economy data.
   *
   */
  /**
   * The fuel saving for photovoltaic.
   */
  private float mFuelSavingPV;
  /**
   * The co2 saving for photovoltaic.
   */
  private float mCO2SavingPV;
  /**
   * The energy saving for photovoltaic in [J].
   */
  private float mEnergySavingPV;

  /**
   * The Heatpump energy produced in [J].
   */
  private float mEnergyProducedHP;
  /**
   * The solar thermal energy produced in [J].
   */
  private float mEnergyProducedST;

  /**
   * The fuel id.
   */
  private String mFuelId;
  /**
   * The unit of the fuel.
   */
  private String mFuelUnit;
  /**
   * The unit of the CO2.
   */
  private String mCO2Unit;
  /**
   * The heatingProducer Name.
   */
  private String mHeatingProducerName;
  /**
   * The economy version.
   */
  private EnumSet<EconomyResultGui.EconomyVersion> mEconomyVersion;

  /**
   * The constructor for the object EconomyData
   */
  public EconomyData(String heatingProducerName, float fuelSavingST,
          float CO2SavingST, float energySavingST, float fuelSavingHP,
          float CO2SavingHP, float energySavingHP, float fuelSavingPV,
          float CO2SavingPV, float energySavingPV,
          float energyProducedHP, float energyProducedST,
          String firelUnit, String CO2Unit, String fuelId,
          EnumSet<EconomyResultGui.EconomyVersion> economyVersion) {
    // The parameter order differs from the assignment order, and the fuel unit, CO2 unit and fuel
    // id come last in that order. Callers must match the parameter order because neighbouring
    // floats are easy to swap. All energy arguments are in joules; the Economy subclasses divide
    // them by 3600000 to get kWh.
    mHeatingProducerName = heatingProducerName;
    mFuelSavingST = fuelSavingST;
    mCO2SavingST = CO2SavingST;
    mEnergySavingST = energySavingST;
    mFuelSavingHP = fuelSavingHP;
    mCO2SavingHP = CO2SavingHP;
    mEnergySavingHP = energySavingHP;
    mFuelSavingPV = fuelSavingPV;
    mCO2SavingPV = CO2SavingPV;
    mEnergySavingPV = energySavingPV;
    mFuelId = fuelId;
    // The parameter firelUnit holds the fuel unit.
    mFuelUnit = firelUnit;
    mCO2Unit = CO2Unit;
    // The set is stored by reference, so later changes the caller makes to it show up here.
    mEconomyVersion = economyVersion;
    mEnergyProducedHP = energyProducedHP;
    mEnergyProducedST = energyProducedST;
  }

  /**
   * @return the CO2Saving for the solar thermal collector
   */
  public float getCO2SavingST() {
    return mCO2SavingST;
  }

  /**
   * Sets the CO2Saving for the solar thermal collector
   *
   * @param CO2Saving
   */
  public void setCO2SavingST(float CO2Saving) {
    mCO2SavingST = CO2Saving;
  }

  /**
   * @return the fuelId
   */
  public String getFuelId() {
    return mFuelId;
  }

  /**
   * Sets the fuelId.
   *
   * @param fuelId
   */
  public void setFuelId(String fuelId) {
    mFuelId = fuelId;
  }

  /**
   * @return the fuelSaving for the solar thermal collector.
   */
  public float getFuelSavingST() {
    return mFuelSavingST;
  }

  /**
   * Sets the fuelSaving for the solar thermal collector.
   *
   * @param fuelSaving
   */
  public void setFuelSavingST(float fuelSaving) {
    mFuelSavingST = fuelSaving;
  }

  /**
   * @return the energySaving for the solar thermal collector in [J].
   */
  public float getEnergySavingST() {
    return mEnergySavingST;
  }

  /**
   * Sets the energySaving for the solar thermal collector in [J].
   *
   * @param energySavingST
   */
  public void setEnergySavingST(float energySavingST) {
    mEnergySavingST = energySavingST;
  }

  /**
   * @return the fuelUnit
   */
  public String getFuelUnit() {
    return mFuelUnit;
  }

  /**
   * Sets the fuelUnit.
   *
   * @param fuelUnit
   */
  public void setFuelUnit(String fuelUnit) {
    mFuelUnit = fuelUnit;
  }

  /**
   * @return the heaterName
   */
  public String getHeaterName() {
    // Returns the heating producer name given first to the constructor; getHeaterName and
    // setHeaterName are the accessors for that field.
    return mHeatingProducerName;
  }

  /**
   * Sets the heaterName.
   *
   * @param heaterName
   */
  public void setHeaterName(String heaterName) {
    mHeatingProducerName = heaterName;
  }

  /**
   * @return the mCO2Unit
   */
  public String getCO2Unit() {
    return mCO2Unit;
  }

  /**
   * @param mCO2Unit the mCO2Unit to set
   */
  public void setCO2Unit(String mCO2Unit) {
    this.mCO2Unit = mCO2Unit;
  }
  
  /**
   * Returns the stored set itself, so changing it changes this object's economy versions.
   */
  public EnumSet<EconomyResultGui.EconomyVersion> getEconomyVersion() {
    return mEconomyVersion;
  }

  /**
   * Keeps the given set by reference without copying it.
   */
  public void setEconomyVersion(EnumSet<EconomyResultGui.EconomyVersion> economyVersion) {
    this.mEconomyVersion = economyVersion;
  }

  /**
   *
   * @return the fuel saving for the heat pump
   */
  public float getFuelSavingHP() {
    return mFuelSavingHP;
  }

  /**
   *
   * Set the fuel saving for the heat pump
   *
   * @param fuelSaving
   */
  public void setFuelSavingHP(float fuelSaving) {
    mFuelSavingHP = fuelSaving;
  }

  /**
   *
   * @return the CO2 saving for the heat pump
   */
  public float getCO2SavingHP() {
    return mCO2SavingHP;
  }

  /**
   *
   * Set the CO2 saving for the heat pump
   *
   * @param CO2Saving
   */
  public void setCO2SavingHP(float CO2Saving) {
    mCO2SavingHP = CO2Saving;
  }

  /**
   *
   * @return the energy saving for the heat pump
   */
  public float getEnergySavingHP() {
    return mEnergySavingHP;
  }

  /**
   *
   * Set the energy saving for the heat pump
   *
   * @param energySaving
   */
  public void setEnergySavingHP(float energySaving) {
    mEnergySavingHP = energySaving;
  }

  /**
   *
   * @return the fuel saving for the photovoltaic
   */
  public float getFuelSavingPV() {
    return mFuelSavingPV;
  }

  /**
   *
   * Set the fuel saving for photovoltaic
   *
   * @param fuelSaving
   */
  public void setFuelSavingPV(float fuelSaving) {
    mFuelSavingPV = fuelSaving;
  }

  /**
   *
   * @return the CO2 saving for the photovoltaic
   */
  public float getCO2SavingPV() {
    return mCO2SavingPV;
  }

  /**
   *
   * Set the CO2 saving for the photovoltaic
   *
   * @param CO2Saving
   */
  public void setCO2SavingPV(float CO2Saving) {
    mCO2SavingPV = CO2Saving;
  }

  /**
   *
   * @return the energy saving for the photovoltaic
   */
  public float getEnergySavingPV() {
    return mEnergySavingPV;
  }

  /**
   *
   * Set the energy saving for the photovoltaic
   *
   * @param energySaving
   */
  public void setEnergySavingPV(float energySaving) {
    mEnergySavingPV = energySaving;
  }

  /**
   * Get the Energy produced by the heat pump
   *
   * @return the energy produced by the heat pump
   */
  public float getEnergyProducedHP() {
    // In joules; only heat pump and solar thermal have a produced-energy value, so photovoltaic
    // code has to work from its energy saving instead.
    return mEnergyProducedHP;
  }

  /**
   * Set the Energy produced by the heat pump
   *
   * @param energyProducedHP
   */
  public void setEnergyProducedHP(float energyProducedHP) {
    this.mEnergyProducedHP = energyProducedHP;
  }

  /**
   * Get the Energy produced by the solar thermal collector
   *
   * @return the energy produced by the solar thermal collector
   */
  public float getEnergyProducedST() {
    return mEnergyProducedST;
  }

  /**
   * Set the Energy produced by the solar thermal collector
   *
   * @param energyProducedST
   */
  public void setEnergyProducedST(float energyProducedST) {
    this.mEnergyProducedST = energyProducedST;
  }
}
