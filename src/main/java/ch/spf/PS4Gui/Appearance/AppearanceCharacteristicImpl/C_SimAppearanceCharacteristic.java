/*
 * Configures a cooling simulation edition by overriding the base defaults. Collectors and their
 * catalogs are off, while cooling and the pool catalog are on. The photovoltaic, PVT, water heat
 * pump, inverter, cable and ground-related catalogs are hidden. Only the geothermal switch depends
 * on the licence level.
 */
package ch.spf.PS4Gui.Appearance.AppearanceCharacteristicImpl;

import ch.spf.PS4Gui.license.Level;

/**
 * {@link AppearanceCharacteristic} for "C_Sim" (cooling simulations) version
 */
public class C_SimAppearanceCharacteristic extends AbstractAppearanceCharacteristic
{
	public C_SimAppearanceCharacteristic(Level pLevel)
	{
		super(pLevel);
	}

	/**
	 * Turning collectors off and hiding every collector catalog below keeps this edition focused
	 * on cooling.
	 */
	@Override
	public boolean isCollectorEnabled()
	{
		return false;
	}
	
	@Override
	public boolean showCollectorCatalogButton(){
		return false;
	}

	@Override
	public boolean isCoolingEnabled()
	{
		return true;
	}
	
	@Override
	public boolean showPoolCatalogButton()
	{
		return true;
	}

	// those below should return false. just in case, mark them explicitly
	@Override
	public boolean isPhotovoltaicEnabled()
	{
		return false;
	}
	@Override
	public boolean isPhotovolaicThermalEnabled()
	{
		return false;
	}
	
	// and this should be smart: conditioned to Level
	@Override
	public boolean isGeothermalEnabled()
	{
		// Delegates to isLightOrHigher from the base class, which makes this the only switch here
		// whose value is not fixed within this class.
		return isLightOrHigher();
	}
	@Override
	public boolean isWwHeatPumpEnabled()
	{
		return false;
	}

	@Override
	public boolean showCollectorAshraeCatalogButton() {		
		return false;
	}

	@Override
	public boolean showCollectorChinaCatalogButton() {
		return false;
	}

	@Override
	public boolean showPVTCollectorCatalogButton() {
		return false;
	}

	@Override
	public boolean showPVTCollectorAshraeCatalogButton() {
		return false;
	}

	@Override
	public boolean showPhotovoltaicCatalogButton() {
		return false;
	}

	@Override
	public boolean showInverterCatalogButton() {
		return false;
	}

	@Override
	public boolean showWWHeatPumpCatalogButton() {
		return false;
	}

	@Override
	public boolean showBoreholeCatalogButton() {
		return false;
	}

	@Override
	public boolean showBackfillCatalogButton() {
		return false;
	}

	@Override
	public boolean showLayerOfEarthCatalogButton() {
		return false;
	}

	@Override
	public boolean showGFunctionCatalogButton() {
		return false;
	}

	@Override
	public boolean showCableCatalogButton() {
		return false;
	}

	@Override
	public String getVersionLevelName()
	{
		// Yields, for example, "Cooling Simulation - LIGHT" for a LIGHT level, using the enum
		// constant name.
		return "Cooling Simulation" + " - " + getLevel().name();
	}	
}
