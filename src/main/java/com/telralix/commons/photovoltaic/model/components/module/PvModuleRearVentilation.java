package com.telralix.commons.photovoltaic.model.components.module;

/*
 * Rear air ventilation. This leads to different cooling effects of the
 * module depending on the installation.
 */
public enum PvModuleRearVentilation {
	/**
	 * Each value selects heating and wind coefficients in PvModule's temperature model.
	 */
	poor, medium, good
}
