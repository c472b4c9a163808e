/*
 * Turns a collector's hourly plane irradiance and ambient temperature into monthly and yearly
 * sums. The calculation walks the 8760 hours of the year month by month and adds the irradiance to
 * row 0. For each of the ten fluid temperatures it adds the positive part of the efficiency curve
 * to that temperature's row, and the yearly column is summed last. The collector is only read, and
 * the result is a newly created array.
 */
package ch.spf.PS4Gui.ResultGui.GrossHeatGainModel;

import java.util.logging.Logger;

/**
 * Computes the table of the collector's gross heat gain: for ten fixed mean fluid temperatures
 * (0, 10, ... 90 °C) the heat the collector would deliver per m² with the efficiency curve
 * eta0 * G - a1 * (Tm - Ta) - a2 * (Tm - Ta)², counted only in hours where it is positive.
 */
public class GrossHeatGainModel {

	private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.ResultGui.GrossHeatGainModel.GrossHeatGainModel");

	/** number of mean fluid temperatures in the table */
	public static final int NUMBER_OF_TEMPERATURES = 10;

	/** step between the mean fluid temperatures, in °C */
	public static final float TEMPERATURE_STEP = 10f;

	/** days per month of the 365-day simulation year */
	private static final int[] DAYS_PER_MONTH = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

	/**
	 * Computes the table.
	 *
	 * @param collector the collector, built for the current location
	 * @return 1 + NUMBER_OF_TEMPERATURES rows of 13 values in Wh/m²: columns 0..11 are the
	 *         months, column 12 the year. Row 0 holds the irradiance onto the collector plane,
	 *         row k + 1 the gross heat gain at mean fluid temperature k * TEMPERATURE_STEP.
	 * @throws GrossHeatGainCalculationException if the collector has no gross heat gain or the
	 *         irradiance cannot be computed
	 */
	public static float[][] calculate(GrossHeatGainCollector collector) throws GrossHeatGainCalculationException {
		// Checked first, so a collector without gross heat gain never reaches the irradiance
		// calculation.
		if (!collector.isGrossHeatGainSupported()) {
			throw new GrossHeatGainCalculationException();
		}
		float[] irradiance = collector.computePlaneIrradiance()[0];
		float[] ambientTemperature = collector.getMeteoTemperature();
		float eta0 = collector.getEta0Laminar();
		float a1 = collector.getA1();
		float a2 = collector.getA2();

		float[][] values = new float[1 + NUMBER_OF_TEMPERATURES][13];
		int hour = 0;
		for (int month = 0; month < 12; month++) {
			// hour carries on across months, so both input arrays need at least 8760 hourly
			// values; January covers hours 0..743 and February 744..1415.
			int lastHour = hour + 24 * DAYS_PER_MONTH[month];
			for (; hour < lastHour; hour++) {
				float g = irradiance[hour];
				values[0][month] += g;
				for (int k = 0; k < NUMBER_OF_TEMPERATURES; k++) {
					// Example: k = 3 with an ambient of 10 °C gives dT = 20 and gain = eta0·G -
					// 20·a1 - 400·a2. A negative result (night, cold) adds nothing instead of
					// lowering the month.
					float dT = k * TEMPERATURE_STEP - ambientTemperature[hour];
					float gain = eta0 * g - a1 * dT - a2 * dT * dT;
					if (gain > 0) {
						values[k + 1][month] += gain;
					}
				}
			}
		}
		for (float[] row : values) {
			for (int month = 0; month < 12; month++) {
				row[12] += row[month];
			}
		}
		sLog.fine("Gross heat gain table computed, yearly irradiance " + values[0][12] + " Wh/m2");
		return values;
	}
}
