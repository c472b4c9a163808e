package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Gui.WorkingGui.FuelPrice;
import ch.spf.PS4Project.Economy;
import ch.spf.PS4Project.Property.TableProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Datenhalterklasse welche sämtliche Daten bzw. die View-Objekte hält. Die Funktion ist beschränkt auf Set/Get Methoden. Als
 * Parameter wird das jeweilge Economyobjekt aus dem Datenmodell des entsprechenden Results mitgegeben welches im Modell analog
 * geführt wird und als Eingabedateien für die Economy- und Results-Berechnung dient.
 */
public class EconomyModel extends Observable {

	/**
	 * Every setter below calls setChanged before notifyObservers, because java.util.Observable
	 * sends nothing without it. Notification runs synchronously on the caller's thread with a null
	 * argument, so observers cannot tell which field changed.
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
	/**
	 * The four Is* properties are held beside their amounts; this class does not check that only
	 * one of them is set.
	 */
	private TableProperty mIsFinancePercentaged;
	private TableProperty mIsFinancePerSurface;
	private TableProperty mIsFinanceFixAmount;
	private TableProperty mIsFinancePerKWh;
	private List<FuelPrice> mFuelPriceList;

	/**
	 * Im Konstruktor werden die Felder aus Übergabe-Economy in die Member-Variablen kopiert.
	 */
	public EconomyModel(Economy pEconomy, List<FuelPrice> pFuelPriceList) {

		// The keys must match the names Economy uses for its table properties. The two per-kWh
		// keys are spelled "FinancePerkWh" and "IsFinancePerkWh" with a lowercase k, unlike the
		// field names.
		mTotalCost = pEconomy.getTableProperty("TotalCost");
		mLifeSpan = pEconomy.getTableProperty("LifeSpan");
		mInflation = pEconomy.getTableProperty("Inflation");
		mInterest = pEconomy.getTableProperty("Interest");
		mFuelEscalation = pEconomy.getTableProperty("FuelEscalation");
		mFixMaintenanceCost = pEconomy.getTableProperty("FixMaintenanceCost");
		mPercentagedMaintenanceCost = pEconomy.getTableProperty("PercentagedMaintenanceCost");
		mSalvageValue = pEconomy.getTableProperty("SalvageValue");
		mFinancePercentaged = pEconomy.getTableProperty("FinancePercentaged");
		mFinancePerSurface = pEconomy.getTableProperty("FinancePerSurface");
		mFinanceFixAmount = pEconomy.getTableProperty("FinanceFixAmount");
		mFinancePerKWh = pEconomy.getTableProperty("FinancePerkWh");
		mIsFinancePercentaged = pEconomy.getTableProperty("IsFinancePercentaged");
		mIsFinancePerSurface = pEconomy.getTableProperty("IsFinancePerSurface");
		mIsFinanceFixAmount = pEconomy.getTableProperty("IsFinanceFixAmount");
		mIsFinancePerKWh = pEconomy.getTableProperty("IsFinancePerkWh");
		// The list reference is stored as given, so later changes the caller makes to it are seen
		// here without any notification.
		mFuelPriceList = pFuelPriceList;
	}

	/**
	 * Get-Methode: Gesamtkosten
	 */
	public TableProperty getTotalCost() {
		// Getters return the held object itself, so changes made through it bypass notification;
		// call refresh afterwards.
		return mTotalCost;
	}

	/**
	 * Set-Methode: Gesamtkosten
	 */
	public void setTotalCost(TableProperty pTotalCost) {
		// Replacing the property notifies observers; in EconomyResultGui this recalculates the
		// economy of the selected tab.
		mTotalCost = pTotalCost;
		setChanged();
		notifyObservers();
	}

	/**
	 * Get-Methode: Lebenserwartung
	 */
	public TableProperty getLifeSpan() {
		return mLifeSpan;
	}

	/**
	 * Set-Methode: Lebenserwartung
	 */
	public void setLifeSpan(TableProperty pLifeSpan) {
		mLifeSpan = pLifeSpan;
		setChanged();
		notifyObservers();
	}

	/**
	 * Get-Methode: Inflation
	 */
	public TableProperty getInflation() {
		return mInflation;
	}

	/**
	 * Set-Methode: Inflation
	 */
	public void setInflation(TableProperty pInflation) {
		mInflation = pInflation;
		setChanged();
		notifyObservers();
	}

	/**
	 * Get-Methode: Zins
	 */
	public TableProperty getInterest() {
		return mInterest;
	}

	/**
	 * Set-Methode: Zins
	 */
	public void setInterest(TableProperty pInterest) {
		mInterest = pInterest;
		setChanged();
		notifyObservers();
	}

	/**
	 * Get-Methode: Zusätzlicher Betrag pro kWh.
	 */
	public TableProperty getFinancePerKWh() {
		return mFinancePerKWh;
	}

	/**
	 * Set-Methode: Zusätzlicher Betrag pro kWh.
	 */
	public void setFinancePerKWh(TableProperty pFinanceKWh) {
		mFinancePerKWh = pFinanceKWh;
		setChanged();
		notifyObservers();
	}

	/**
	 * Get-Methode: Brennstoffeskalation
	 */
	public TableProperty getFuelEscalation() {
		return mFuelEscalation;
	}

	/**
	 * Set-Methode: Brennstoffeskalation
	 */
	public void setFuelEscalation(TableProperty pFuelEscalation) {
		mFuelEscalation = pFuelEscalation;
		setChanged();
		notifyObservers();
	}

	/**
	 * Get-Methode: Jährliche Unterhaltskosten
	 */
	public TableProperty getFixMaintenanceCost() {
		return mFixMaintenanceCost;
	}

	/**
	 * Set-Methode: Jährliche Unterhaltskosten
	 */
	public void setFixMaintenanceCost(TableProperty pMaintenanceCost) {
		mFixMaintenanceCost = pMaintenanceCost;
		setChanged();
		notifyObservers();
	}

	/**
	 * Get-Methode: Prozentualer Anteil der Unterhaltskosten.
	 */
	public TableProperty getPercentagedMaintenanceCost() {
		return mPercentagedMaintenanceCost;
	}

	/**
	 * Set-Methode: Prozentualer Anteil der Unterhaltskosten.
	 */
	public void setPercentagedMaintenanceCost(TableProperty pPerMaintenanceCost) {
		mPercentagedMaintenanceCost = pPerMaintenanceCost;
		setChanged();
		notifyObservers();
	}

	/**
	 * Get-Methode: Zusätzlicher Betrag in Prozent
	 */
	public TableProperty getFinancePercentaged() {
		return mFinancePercentaged;
	}

	/**
	 * Set-Methode: Zusätzlicher Betrag in Prozent
	 */
	public void setFinancePercentaged(TableProperty pFinancePercentaged) {
		mFinancePercentaged = pFinancePercentaged;
		setChanged();
		notifyObservers();
	}

	/**
	 * Get-Methode: Zusätzlicher Betrag pro Fläche
	 */
	public TableProperty getFinancePerSurface() {
		return mFinancePerSurface;
	}

	/**
	 * Set-Methode: Zusätzlicher Betrag pro Fläche
	 */
	public void setFinancePerSurface(TableProperty pFinancePerSurface) {
		mFinancePerSurface = pFinancePerSurface;
		setChanged();
		notifyObservers();
	}

	/**
	 * Get-Methode: Feststehender Betrag
	 */
	public TableProperty getFinanceFixAmount() {
		return mFinanceFixAmount;
	}

	/**
	 * Set-Methode: Feststehender Betrag
	 */
	public void setFinanceFixAmount(TableProperty pFinanceFixAmount) {
		mFinanceFixAmount = pFinanceFixAmount;
		setChanged();
		notifyObservers();
	}

	/**
	 * Get-Methode: Wiederverkaufswert
	 */
	public TableProperty getSalvageValue() {
		return mSalvageValue;
	}

	/**
	 * Set-Methode: Wiederverkaufswert
	 */
	public void setSalvageValue(TableProperty pMoneyBackWhenOut) {
		mSalvageValue = pMoneyBackWhenOut;
		setChanged();
		notifyObservers();
	}

	/**
	 * Get-Methode: Liste mit den Preisen der einzelnen Brennstoffe.
	 */
	public List<FuelPrice> getFuelPriceList() {
		return mFuelPriceList;
	}

	/**
	 * Set-Methode: Liste mit den Preisen der einzelnen Brennstoffe.
	 */
	public void setFuelPriceList(ArrayList<FuelPrice> pFuelPriceList) {
		// Accepts only an ArrayList although the getter returns a List.
		mFuelPriceList = pFuelPriceList;
		setChanged();
		notifyObservers();
	}

	/**
	 * Get-Methode: Indikator welcher festhält ob Betrag in % berechnet wurde.
	 */
	public TableProperty getIsFinancePercentaged() {
		return mIsFinancePercentaged;
	}

	/**
	 * Set-Methode: Indikator welcher festhält ob Betrag in % berechnet wurde.
	 */
	public void setIsFinancePercentaged(TableProperty pIsFinPercentaged) {
		mIsFinancePercentaged = pIsFinPercentaged;
		setChanged();
		notifyObservers();
	}

	/**
	 * Get-Methode: Indikator welcher festhält ob Betrag pro Fläche.
	 */
	public TableProperty getIsFinancePerSurface() {
		return mIsFinancePerSurface;
	}

	/**
	 * Set-Methode: Indikator welcher festhält ob Betrag pro Fläche.
	 */
	public void setIsFinancePerSurface(TableProperty pIsFinPerSurface) {
		mIsFinancePerSurface = pIsFinPerSurface;
		setChanged();
		notifyObservers();
	}

	/**
	 * Get-Methode: Indikator welcher festhält ob Betrag feststehend ist.
	 */
	public TableProperty getIsFinanceFixAmount() {
		return mIsFinanceFixAmount;
	}

	/**
	 * Set-Methode: Indikator welcher festhält ob Betrag feststehend ist.
	 */
	public void setIsFinanceFixAmount(TableProperty pIsFinFixAmount) {
		mIsFinanceFixAmount = pIsFinFixAmount;
		setChanged();
		notifyObservers();
	}

	/**
	 * Get-Methode: Indikator welcher festhält ob Betrag pro kWh.
	 */
	public TableProperty getIsFinancePerKWh() {
		return mIsFinancePerKWh;
	}

	/**
	 * Set-Methode: Indikator welcher festhält ob Betrag pro kWh.
	 */
	public void setIsFinancePerKWh(TableProperty pIsFinPerkWh) {
		mIsFinancePerKWh = pIsFinPerkWh;
		setChanged();
		notifyObservers();
	}

	/*
	 * Informiert die registrierten Observer über Änderungen im Economy-Modell.
	 */
	public void refresh() {
		setChanged();
		notifyObservers();
	}
}
