package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Gui.WorkingGui.FuelPrice;
import ch.spf.PS4Project.Economy;
import ch.spf.PS4Project.Property.TableProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * EconomyModel: Observable model holding the economy table properties
 * and the fuel price list.
 */
public class EconomyModel extends Observable {

  /**
   * Each field is looked up once from the Economy by key in the constructor. The setters replace
   * only this model's reference and never write back into the Economy, which is not kept.
   */
  private TableProperty mTotalCost;
  private TableProperty mLifeSpan;
  private TableProperty mInflation;
  private TableProperty mInterest;
  private TableProperty mFuelEscalation;
  private TableProperty mFixMaintenanceCost;
  private TableProperty mPercentagedMaintenanceCost;
  private TableProperty mSalvageValue;
  private TableProperty mFinancePercentaged;
  private TableProperty mFinancePerSurface;
  private TableProperty mFinanceFixAmount;
  private TableProperty mFinancePerKWh;
  private TableProperty mFinanceGenerationTarifPerkWh;
  private TableProperty mIsFinancePercentaged;
  private TableProperty mIsFinancePerSurface;
  private TableProperty mIsFinanceFixAmount;
  private TableProperty mIsFinancePerKWh;
  private TableProperty mIsFinanceGenerationTarifPerkWh;

  /**
   * Unlike the table properties, this list does not come from the Economy and is supplied by the
   * caller.
   */
  private List<FuelPrice> mFuelPriceList;

  /**
   * Constructor
   * 
   * @param pEconomy       Economy
   * @param pFuelPriceList Fuel Price List
   */
  public EconomyModel(Economy pEconomy, List<FuelPrice> pFuelPriceList) {
    // Observable starts with no observers registered, so nothing is notified during construction.
    super();

    // Create
    mTotalCost = pEconomy.getTableProperty("TotalCost");
    mLifeSpan = pEconomy.getTableProperty("LifeSpan");
    mInflation = pEconomy.getTableProperty("Inflation");
    mInterest = pEconomy.getTableProperty("Interest");
    mFuelEscalation = pEconomy.getTableProperty("FuelEscalation");
    mFixMaintenanceCost = pEconomy.getTableProperty("FixMaintenanceCost");
    mPercentagedMaintenanceCost =
        pEconomy.getTableProperty("PercentagedMaintenanceCost");
    mSalvageValue = pEconomy.getTableProperty("SalvageValue");
    mFinancePercentaged = pEconomy.getTableProperty("FinancePercentaged");
    mFinancePerSurface = pEconomy.getTableProperty("FinancePerSurface");
    mFinanceFixAmount = pEconomy.getTableProperty("FinanceFixAmount");
    // The key is spelled "FinancePerkWh" with a lower-case k, although the field uses KWh. The
    // key, not the field name, must match the Economy.
    mFinancePerKWh = pEconomy.getTableProperty("FinancePerkWh");
    mFinanceGenerationTarifPerkWh = 
        pEconomy.getTableProperty("FinanceGenerationTarifPerkWh");
    mIsFinancePercentaged = pEconomy.getTableProperty("IsFinancePercentaged");
    mIsFinancePerSurface = pEconomy.getTableProperty("IsFinancePerSurface");
    mIsFinanceFixAmount = pEconomy.getTableProperty("IsFinanceFixAmount");
    // As with FinancePerkWh, this key uses a lower-case k.
    mIsFinancePerKWh = pEconomy.getTableProperty("IsFinancePerkWh");
    mIsFinanceGenerationTarifPerkWh = 
        pEconomy.getTableProperty("IsFinanceGenerationTarifPerkWh");

    // The caller's list is kept as given, not copied. In-place edits made elsewhere are seen here
    // but fire no notification, so refresh must be called after them. Null is accepted and later
    // returned as is.
    mFuelPriceList = pFuelPriceList;
  }

  /**
   * Get the total cost.
   * 
   * @return The total cost
   */
  public TableProperty getTotalCost() {
    // Returns this model's own TableProperty object. Changes made through the returned reference
    // are not announced until refresh is called.
    return mTotalCost;
  }

  /**
   * Set the TotalCost.
   * 
   * @param pTotalCost TotalCost to set
   */
  public void setTotalCost(TableProperty pTotalCost) {
    mTotalCost = pTotalCost;
    // setChanged must come first, because Observable.notifyObservers does nothing unless the
    // changed flag is set and clears the flag after informing observers. Observers run
    // synchronously on the calling thread and receive a null argument, so they must re-read
    // whichever property they need.
    setChanged();
    // Every setter follows the same two-step pattern, so keep it when adding a new property.
    notifyObservers();
  }

  /**
   * Get the mLifeSpan.
   * @return The mLifeSpan
   */
  public TableProperty getLifeSpan() {
    return mLifeSpan;
  }

  /**
   * Set the mLifeSpan.
   * @param pLifeSpan the new mLifeSpan
   */
  public void setLifeSpan(TableProperty pLifeSpan) {
    mLifeSpan = pLifeSpan;
    setChanged();
    notifyObservers();
  }

  /**
   * Get the mInflation.
   * @return The mInflation
   */
  public TableProperty getInflation() {
    return mInflation;
  }

  /**
   * Set the mInflation.
   * @param pInflation the new mInflation
   */
  public void setInflation(TableProperty pInflation) {
    mInflation = pInflation;
    setChanged();
    notifyObservers();
  }

  /**
   * Get the mInterest.
   * @return The mInterest
   */
  public TableProperty getInterest() {
    return mInterest;
  }

  /**
   * Set the mInterest.
   * @param pInterest the new mInterest
   */
  public void setInterest(TableProperty pInterest) {
    mInterest = pInterest;
    setChanged();
    notifyObservers();
  }

  /**
   * Get the mFinancePerKWh.
   * @return The mFinancePerKWh
   */
  public TableProperty getFinancePerKWh() {
    return mFinancePerKWh;
  }

  /**
   * Set the mFinancePerKWh.
   * @param pFinancePerKWh the new mFinancePerKWh
   */
  public void setFinancePerKWh(TableProperty pFinancePerKWh) {
    mFinancePerKWh = pFinancePerKWh;
    setChanged();
    notifyObservers();
  }

  /**
   * Get the mFinanceGenerationTarifPerkWh.
   * @return The mFinanceGenerationTarifPerkWh
   */
  public TableProperty getFinanceGenerationTarifPerkWh() {
    return mFinanceGenerationTarifPerkWh;
  }

  /**
   * Set the mFinanceGenerationTarifPerkWh.
   * @param pFinanceGenerationTarifPerkWh the new mFinanceGenerationTarifPerkWh
   */
  public void setFinanceGenerationTarifPerkWh(
      TableProperty pFinanceGenerationTarifPerkWh) {
    mFinanceGenerationTarifPerkWh = pFinanceGenerationTarifPerkWh;
    setChanged();
    notifyObservers();
  }

  /**
   * Get the mFuelEscalation.
   * @return The mFuelEscalation
   */
  public TableProperty getFuelEscalation() {
    return mFuelEscalation;
  }

  /**
   * Set the mFuelEscalation.
   * @param pFuelEscalation the new mFuelEscalation
   */
  public void setFuelEscalation(TableProperty pFuelEscalation) {
    mFuelEscalation = pFuelEscalation;
    setChanged();
    notifyObservers();
  }

  /**
   * Get the mFixMaintenanceCost.
   * @return The mFixMaintenanceCost
   */
  public TableProperty getFixMaintenanceCost() {
    return mFixMaintenanceCost;
  }

  /**
   * Set the mFixMaintenanceCost.
   * @param pFixMaintenanceCost the new mFixMaintenanceCost
   */
  public void setFixMaintenanceCost(
      TableProperty pFixMaintenanceCost) {
    mFixMaintenanceCost = pFixMaintenanceCost;
    setChanged();
    notifyObservers();
  }

  /**
   * Get the mPercentagedMaintenanceCost.
   * @return The mPercentagedMaintenanceCost
   */
  public TableProperty getPercentagedMaintenanceCost() {
    return mPercentagedMaintenanceCost;
  }

  /**
   * Set the mPercentagedMaintenanceCost.
   * @param pPercentagedMaintenanceCost the new mPercentagedMaintenanceCost
   */
  public void setPercentagedMaintenanceCost(
      TableProperty pPercentagedMaintenanceCost) {
    mPercentagedMaintenanceCost = pPercentagedMaintenanceCost;
    setChanged();
    notifyObservers();
  }

  /**
   * Get the mFinancePercentaged.
   * @return The mFinancePercentaged
   */
  public TableProperty getFinancePercentaged() {
    return mFinancePercentaged;
  }

  /**
   * Set the mFinancePercentaged.
   * @param pFinancePercentaged the new mFinancePercentaged
   */
  public void setFinancePercentaged(
      TableProperty pFinancePercentaged) {
    mFinancePercentaged = pFinancePercentaged;
    setChanged();
    notifyObservers();
  }

  /**
   * Get the mFinancePerSurface.
   * @return The mFinancePerSurface
   */
  public TableProperty getFinancePerSurface() {
    return mFinancePerSurface;
  }

  /**
   * Set the mFinancePerSurface.
   * @param pFinancePerSurface the new mFinancePerSurface
   */
  public void setFinancePerSurface(TableProperty pFinancePerSurface) {
    mFinancePerSurface = pFinancePerSurface;
    setChanged();
    notifyObservers();
  }

  /**
   * Get the mFinanceFixAmount.
   * @return The mFinanceFixAmount
   */
  public TableProperty getFinanceFixAmount() {
    return mFinanceFixAmount;
  }

  /**
   * Set the mFinanceFixAmount.
   * @param pFinanceFixAmount the new mFinanceFixAmount
   */
  public void setFinanceFixAmount(TableProperty pFinanceFixAmount) {
    mFinanceFixAmount = pFinanceFixAmount;
    setChanged();
    notifyObservers();
  }

  /**
   * Get the SalvageValue.
   * 
   * @return The SalvageValue
   */
  public TableProperty getSalvageValue() {
    return mSalvageValue;
  }

  /**
   * Set the SalvageValue.
   * 
   * @param pSalvageValue SalvageValue to set
   */
  public void setSalvageValue(TableProperty pSalvageValue) {
    mSalvageValue = pSalvageValue;
    setChanged();
    notifyObservers();
  }

  /**
   * Get the mFuelPriceList. 
   * @return The mFuelPriceList
   */
  public List<FuelPrice> getFuelPriceList() {
    return mFuelPriceList;
  }

  /**
   * Set the mFuelPriceList.
   * @param pFuelPriceList the new mFuelPriceList
   */
  public void setFuelPriceList(ArrayList<FuelPrice> pFuelPriceList) {
    // Accepts only an ArrayList, although the field and getter use List, so a caller holding
    // another List type must copy it first. The list is stored without copying.
    mFuelPriceList = pFuelPriceList;
    setChanged();
    notifyObservers();
  }

  /**
   * Get the mIsFinancePercentaged.
   * @return The mIsFinancePercentaged
   */
  public TableProperty getIsFinancePercentaged() {
    return mIsFinancePercentaged;
  }
  
  /**
   * Set the mIsFinancePercentaged.
   * @param pIsFinancePercentaged the new mIsFinancePercentaged
   */
  public void setIsFinancePercentaged(TableProperty pIsFinancePercentaged) {
    mIsFinancePercentaged = pIsFinancePercentaged;
    setChanged();
    notifyObservers();
  }

  /**
   * Get the mIsFinancePerSurface. 
   * @return The mIsFinancePerSurface
   */
  public TableProperty getIsFinancePerSurface() {
    return mIsFinancePerSurface;
  }

  /**
   * Set the mIsFinancePerSurface.
   * @param pIsFinancePerSurface The mIsFinancePerSurface to set
   */
  public void setIsFinancePerSurface(TableProperty pIsFinancePerSurface) {
    mIsFinancePerSurface = pIsFinancePerSurface;
    setChanged();
    notifyObservers();
  }

  /**
   * Get the mIsFinanceFixAmount. 
   * @return The mIsFinanceFixAmount
   */
  public TableProperty getIsFinanceFixAmount() {
    return mIsFinanceFixAmount;
  }

  /**
   * Set the mIsFinanceFixAmount.
   * @param pIsFinanceFixAmount The mIsFinanceFixAmount to set
   */
  public void setIsFinanceFixAmount(TableProperty pIsFinanceFixAmount) {
    mIsFinanceFixAmount = pIsFinanceFixAmount;
    setChanged();
    notifyObservers();
  }

  /**
   * Get the mIsFinancePerKWh.
   * @return The mIsFinancePerKWh
   */
  public TableProperty getIsFinancePerKWh() {
    return mIsFinancePerKWh;
  }

  /**
   * Set the mIsFinancePerKWh.
   * @param pIsFinancePerKWh The mIsFinancePerKWh to set
   */
  public void setIsFinancePerKWh(TableProperty pIsFinancePerKWh) {
    mIsFinancePerKWh = pIsFinancePerKWh;
    setChanged();
    notifyObservers();
  }

  /**
   * Get the mIsFinanceGenerationTarifPerkWh. 
   * @return The mIsFinanceGenerationTarifPerkWh
   */
  public TableProperty getIsFinanceGenerationTarifPerkWh() {
    return mIsFinanceGenerationTarifPerkWh;
  }

  /**
   * Set the mIsFinanceGenerationTarifPerkWh.
   * @param pIsFinanceGenerationTarif The mIsFinanceGenerationTarifPerkWh to set
   */
  public void setIsFinanceGenerationTarif(
      TableProperty pIsFinanceGenerationTarif) {
    // Writes the field read by getIsFinanceGenerationTarifPerkWh. The setter name omits PerkWh, so
    // it does not pair with that getter under bean naming.
    mIsFinanceGenerationTarifPerkWh = pIsFinanceGenerationTarif;
    setChanged();
    notifyObservers();
  }

  /**
   * Refresh datas.
   */
  public void refresh() {
    // This is the only way to notify observers without replacing a field. It is needed after a
    // TableProperty or the fuel price list has been changed in place. The flag must be set first,
    // otherwise notifyObservers sends nothing.
    setChanged();
    notifyObservers();
  }
  
}
