/*
 * Wraps one catalog kind as an `IMapping`. Each enum constant carries a parent-class string and a
 * favorites flag, and the wrapper's getters read both from the constant it was built with. A
 * name-keyed table, filled when the enum class loads, turns a name back into its constant.
 */
package ch.spf.PS4Gui.CatalogGui;

import ch.spf.PS4Project.Favorites.IMapping;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class CatalogMapping implements IMapping
{
	/**
	 * The constant whose name, parent classes and favorites flag every getter of this wrapper
	 * returns.
	 */
	private CatalogEnum mCatalogEnum;
	private static final String PC_PROJELEM = "'ProjectElement'";
	/**
	 * Default parent-class list, used by every constant that passes no string of its own.
	 */
	private static final String PC_PROJELEMFLVE = "'ProjectElement','FluidLoopVariantElement'";

	public enum CatalogEnum
	{
		// @formatter:off
		Tank(true), 
		BatchPile(true),
		Flange(true),
		CoilHeatExchanger(true),
		CoatHeatExchanger(true),
		Stratifier(true),
		InternalHeater(true),
		Fluid(PC_PROJELEM,true),
		Pipe(true),
		Collector(true),
		CollectorAshrae(true),
        CollectorChina(true),
		PVTCollector(true),
		/**
		 * Uses the no-argument constructor, so unlike the other constants its favorites flag is
		 * false and it gets the default parent classes.
		 */
		PVTCollectorAshrae,
		Pump(true),
		Burner(true),
		BurnerAdvanced(true),
		CoGenerator(true),
		Backfill(true),
		LayerOfEarth(true),
		GFunction(true),
		Pool(true),
		PlateHeatExchanger(true),
		Fuel(true),
		Material(PC_PROJELEM,true),
		TimePeriods(PC_PROJELEM,true),
		DayVolumeProfile(PC_PROJELEM,true),
		ColdWater(PC_PROJELEM,true),
		BuildingZoneEnhanced(PC_PROJELEM,true),
		Convector(PC_PROJELEM,true),
		Profile(PC_PROJELEM,true),
		HeatPump(true),
		Borehole(true),
		WWHeatPump(true),
		Photovoltaic(PC_PROJELEM,true),
		Battery(true),
		BatteryInverter(true),
		Inverter(PC_PROJELEM,true),
		Cable(PC_PROJELEM,true),
		Location(PC_PROJELEM,true),
		Currency(PC_PROJELEM,true),
		Country(PC_PROJELEM,true),
		SimpleFluid(PC_PROJELEM,true),
		Producer(PC_PROJELEM,true),
		Layout(PC_PROJELEM,true),
		Unit(PC_PROJELEM,true),
		TimePeriod(PC_PROJELEM,true),
		PumpLevel(PC_PROJELEM,true),
		IamData(PC_PROJELEM,true),
		IamType(PC_PROJELEM,true),
		WetRecooler(true),
		FanCoil(true),
		AbsorptionChiller(true),
		AdsorptionChiller(true),
		WWHeatPumpCooling(true),
		Building(PC_PROJELEM,true),
		BuildingInsulation(PC_PROJELEM,true),
		BuildingService(PC_PROJELEM,true),
		InflowMultiplier(PC_PROJELEM,true),
		OutflowMultiplier(PC_PROJELEM,true),
		ThreeWayJoin(PC_PROJELEM,true),
		ThreeWayValve(PC_PROJELEM,true),
		Glass(PC_PROJELEM,true),
		GeneralSorptionCoolingMachine(true);
		// @formatter:on
		
		private String	mCatParentClasses		= PC_PROJELEMFLVE;
		private boolean	mIsFavoriteFeatureEnabled	= false;

		/* Construct it first. */
		private static final Map<String, CatalogEnum> sLOOKUP = new HashMap<String, CatalogEnum>();

		/* Populate the lookup table on loading time. */
		static {
			// Keys are the exact constant names, so lookups are case-sensitive.
			for (CatalogEnum s : EnumSet.allOf(CatalogEnum.class)) {
				sLOOKUP.put(s.name(), s);
			}
		}

		CatalogEnum() {
			this(PC_PROJELEMFLVE, false);
		}

		CatalogEnum(String parentClasses) {
			this(parentClasses, false);
		}

		CatalogEnum(boolean favoriteFeatureEnabled) {
			this(PC_PROJELEMFLVE, favoriteFeatureEnabled);
		}

		CatalogEnum(String parentClasses, boolean favoriteFeatureEnabled) {
			mCatParentClasses = parentClasses;
			mIsFavoriteFeatureEnabled = favoriteFeatureEnabled;
		}

		/**
		 * Returns null for a name that matches no constant exactly, e.g. "tank" instead of "Tank".
		 */
		public static CatalogEnum getEnumFor(String pColumnName) {
			return sLOOKUP.get(pColumnName);
		}
	}

	public CatalogMapping(CatalogEnum pMCatalogEnum) {
		mCatalogEnum = pMCatalogEnum;
	}

	@Override
	public String getName() {
		return mCatalogEnum.name();
	}

	public String getParentClasses() {
		return mCatalogEnum.mCatParentClasses;
	}

	public boolean isFavoriteFeatureEnabled() {
		return mCatalogEnum.mIsFavoriteFeatureEnabled;
	}
}
