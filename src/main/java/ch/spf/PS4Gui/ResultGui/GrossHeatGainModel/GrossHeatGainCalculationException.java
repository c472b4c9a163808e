/*
 * Declares a checked exception for failed gross heat gain calculations.
 */
package ch.spf.PS4Gui.ResultGui.GrossHeatGainModel;

public class GrossHeatGainCalculationException extends java.lang.Exception{ }
