package com.telralix.commons.economy;

/**
 * EconomyFactory returns the photovoltaic economy for every value.
 */
public enum EconomyType {
	General,
	Solarthermal,
	Photovoltaic,
	Heatpump;
}
