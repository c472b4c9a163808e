package com.telralix.commons.economy;

/**
 * Factory Class to get the Economy implementation based on the Economy Type
 * Input.
 * 
 */
public abstract class EconomyFactory {

	/**
	 * get a Economy of a certain type.
	 * 
	 * @param type economy type
	 * @param model economy model with the input values
	 * @return the economy implementation, currently always the photovoltaic one
	 */
	public static Economy getEconomy(EconomyType type, EconomyModel model) {
		// The type is not used to choose an implementation. A null type still throws
		// NullPointerException at the switch.
		Economy economy = null;

		switch (type) {
		default:
			economy = new EconomyPhotovoltaic(model);
			break;
		}

		return economy;
	}

}
