package ch.spf.PS4Project;

import ch.spf.PS4Gui.ResultGui.EconomyResultGui;

import java.util.EnumSet;

/**
 * Die EconomyData Klasse speichert die Einsparungsdaten eines Economy Objektes.
 */
public class EconomyData {

	/**
	 * The solar-thermal (ST), heat pump (HP) and photovoltaic (PV) groups each hold a fuel, a CO2
	 * and an energy saving. EconomyyHeatPump reads only the HP group and EconomyyPV reads only the
	 * PV group.
	 */
	public static final long serialVersionUID = 42L;
	
	private float mFuelSavingST;
	private float mCO2SavingST;
	/**
	 * Energy savings are stored in joules. The subclasses divide by 3600000 to get kWh, so 7200000
	 * becomes 2 kWh.
	 */
	private float mEnergySavingST;
	
	
	private float mFuelSavingHP;
	private float mCO2SavingHP;
	private float mEnergySavingHP;
	
	
	private float mFuelSavingPV;
	private float mCO2SavingPV;
	private float mEnergySavingPV;
	

	private String mFuelId;
	private String mFuelUnit;
	private String mCO2Unit;

	private String mHeatingProducerName;
	
	private EnumSet<EconomyResultGui.EconomyVersion> mEconomyVersion;
	
	 
	/**
	 * Arguments come in ST, HP, PV order, each as fuel, CO2 and energy, so swapping two floats
	 * compiles without error but mixes up the groups. The set is stored as given and not copied,
	 * so later changes the caller makes to it show up here.
	 */
	public EconomyData( String heater_name, float st_fuel, float st_cO2, float st_energy, float hp_fuel, float hp_cO2, float hp_energy,
			float pv_fuel, float pv_cO2, float pv_energy, String fuelUnit, String cO2Unit, String fuelId, EnumSet<EconomyResultGui.EconomyVersion> economyVersion) {

		this.mHeatingProducerName = heater_name;
		
		this.mFuelSavingST = st_fuel;
		this.mCO2SavingST = st_cO2;
		this.mEnergySavingST = st_energy;
		
		this.mFuelSavingHP = hp_fuel;
		this.mCO2SavingHP = hp_cO2;
		this.mEnergySavingHP = hp_energy;
		
		this.mFuelSavingPV = pv_fuel;
		this.mCO2SavingPV = pv_cO2;
		this.mEnergySavingPV = pv_energy;
		
		this.mFuelId = fuelId;
		this.mFuelUnit = fuelUnit;
		this.mCO2Unit = cO2Unit;
		
		this.mEconomyVersion = economyVersion;
	}
	

	/**
	 * Liefert den zurzeit festgelegte Einsparung von CO2 der Solaranlage.
	 */
	public float getCO2SavingST() {
		return mCO2SavingST;
	}
	
	/**
	 * Schreibt den Wert fuer die CO2 Einsparung des Brennstoffkonsums der Solaranlage.
	 */
	public void setCO2SavingST(float saving) {
		this.mCO2SavingST = saving;
	}
	
	/**
	 * Liefert die zurzeit festgelegte ID des Brennstoffes der Heizung.
	 */
	public String getFuelId() {
		return mFuelId;
	}
	
	/**
	 * Schreibt die zu verwendente Brennstoff ID 
	 */
	public void setFuelId(String fuelId) {
		this.mFuelId = fuelId;
	}
	
	/**
	 * Liefert die Einsparung des Brennstoffkonsums der Solaranlage.
	 */
	public float getFuelSavingST() {
		return mFuelSavingST;
	}
	
	/**
	 * Schreibt den Wert fuer die Einsparung des Brennstoffkonsums der Solaranlage.
	 */
	public void setFuelSavingST(float saving) {
		this.mFuelSavingST = saving;
	}
	
	/**
	 * Liefert die Nutzenergie der Solaranlage.
	 */
	public float getEnergySavingST() {
		return mEnergySavingST;
	}
	
	/**
	 * Schreibt den Wert fuer die Nutzenergie der Solaranlage.
	 */
	public void setEnergySavingST(float energy) {
		this.mEnergySavingST = energy;
	}
	
	/**
	 * Liefert die Bezeichnung des Brennstoffs
	 */
	public String getFuelUnit() {
		return mFuelUnit;
	}
	
	/**
	 * Schreibt die Bezeichnung des Brennstoffs
	 */
	public void setFuelUnit(String fuelUnit) {
		this.mFuelUnit = fuelUnit;
	}
	

	public String getHeaterName() {
		return mHeatingProducerName;
	}
	
	public void setHeaterName(String heater_name) {
		this.mHeatingProducerName = heater_name;
	}
	
	/**
	 * Liefert die Bezeichnung von CO2
	 */
	public String getCO2Unit() {
		return mCO2Unit;
	}
	
	public void setCO2Unit(String cO2Unit) {
		this.mCO2Unit = cO2Unit;
	}

	/**
	 * Returns the stored set itself, so a caller that changes it also changes this object.
	 */
	public EnumSet<EconomyResultGui.EconomyVersion> getEconomyVersion() {
		return mEconomyVersion;
	}

	public void setEconomyVersion(EnumSet<EconomyResultGui.EconomyVersion> economyVersion) {
		this.mEconomyVersion = economyVersion;
	}
	
	public float getFuelSavingHP() {
		return mFuelSavingHP;
	}

	public void setFuelSavingHP(float fuelSavingHP) {
		this.mFuelSavingHP = fuelSavingHP;
	}

	public float getCO2SavingHP() {
		return mCO2SavingHP;
	}

	public void setCO2SavingHP(float cO2SavingHP) {
		this.mCO2SavingHP = cO2SavingHP;
	}

	public float getEnergySavingHP() {
		return mEnergySavingHP;
	}

	public void setEnergySavingHP(float energySavingHP) {
		this.mEnergySavingHP = energySavingHP;
	}

	
	public float getFuelSavingPV() {
		return mFuelSavingPV;
	}

	public void setFuelSavingPV(float fuelSavingPV) {
		this.mFuelSavingPV = fuelSavingPV;
	}

	public float getCO2SavingPV() {
		return mCO2SavingPV;
	}

	public void setCO2SavingPV(float cO2SavingPV) {
		this.mCO2SavingPV = cO2SavingPV;
	}

	public float getEnergySavingPV() {
		return mEnergySavingPV;
	}

	public void setEnergySavingPV(float energySavingPV) {
		this.mEnergySavingPV = energySavingPV;
	}
	
}
