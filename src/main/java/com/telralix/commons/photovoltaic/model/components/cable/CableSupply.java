/*
 * Gives the string current, string count and AC cable current to the cables bound to it.
 */
package com.telralix.commons.photovoltaic.model.components.cable;

public interface CableSupply {
	public float getStringCurrent();
	public float getNumberOfStrings();
	public float getAcCableCurrent();
}
