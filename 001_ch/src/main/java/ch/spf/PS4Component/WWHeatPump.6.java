package ch.spf.PS4Component;
import ch.spf.PS4Project.GuiElement.SourceVariantElement;
import java.io.Serializable;

/**
 * Water/water heat pump for ps4.
 */
public class WWHeatPump extends SourceVariantElement implements Serializable {

	/*
	 * Set of individual variables
	 */
	/**
	 * Heating of source in kW at 2°C and water temp at 38°C
	 */
	private transient float mHeatingPower2W38;
	/**
	 * Heating of source in kW at 4°C and water temp at 38°C
	 */
	private transient float mHeatingPower4W38;
	/**
	 * Heating of source in kW at 10°C and water temp at 38°C
	 */
	private transient float mHeatingPower10W38;
	/**
	 * Heating of source in kW at 16°C and water temp at 38°C
	 */
	private transient float mHeatingPower16W38;
	/**
	 * Heating of source in kW at 21°C and water temp at 38°C
	 */
	private transient float mHeatingPower21W38;

	/**
	 * Heating of source in kW at 2°C and water temp at 43°C
	 */
	private transient float mHeatingPower2W43;
	/**
	 * Heating of source in kW at 4°C and water temp at 43°C
	 */
	private transient float mHeatingPower4W43;
	/**
	 * Heating of source in kW at 10°C and water temp at 43°C
	 */
	private transient float mHeatingPower10W43;
	/**
	 * Heating of source in kW at 16°C and water temp at 43°C
	 */
	private transient float mHeatingPower16W43;
	/**
	 * Heating of source in kW at 21°C and water temp at 43°C
	 */
	private transient float mHeatingPower21W43;

	/**
	 * Heating of source in kW at 2°C and water temp at 49°C
	 */
	private transient float mHeatingPower2W49;
	/**
	 * Heating of source in kW at 4°C and water temp at 49°C
	 */
	private transient float mHeatingPower4W49;
	/**
	 * Heating of source in kW at 10°C and water temp at 49°C
	 */
	private transient float mHeatingPower10W49;
	/**
	 * Heating of source in kW at 16°C and water temp at 49°C
	 */
	private transient float mHeatingPower16W49;
	/**
	 * Heating of source in kW at 21°C and water temp at 49°C
	 */
	private transient float mHeatingPower21W49;

	/**
	 * Heating of source in kW at 2°C and water temp at 52°C
	 */
	private transient float mHeatingPower2W52;
	/**
	 * Heating of source in kW at 4°C and water temp at 52°C
	 */
	private transient float mHeatingPower4W52;
	/**
	 * Heating of source in kW at 10°C and water temp at 52°C
	 */
	private transient float mHeatingPower10W52;
	/**
	 * Heating of source in kW at 16°C and water temp at 52°C
	 */
	private transient float mHeatingPower16W52;
	/**
	 * Heating of source in kW at 21°C and water temp at 52°C
	 */
	private transient float mHeatingPower21W52;

	/**
	 * Electrical power of source in kW at 2°C and water temp at 38°C
	 */
	private transient float mHeatingElectricalPower2W38;
	/**
	 * Electrical power of source in kW at 4°C and water temp at 38°C
	 */
	private transient float mHeatingElectricalPower4W38;
	/**
	 * Electrical power of source in kW at 10°C and water temp at 38°C
	 */
	private transient float mHeatingElectricalPower10W38;
	/**
	 * Electrical power of source in kW at 16°C and water temp at 38°C
	 */
	private transient float mHeatingElectricalPower16W38;
	/**
	 * Electrical power of source in kW at 21°C and water temp at 38°C
	 */
	private transient float mHeatingElectricalPower21W38;

	/**
	 * Electrical power of source in kW at 2°C and water temp at 43°C
	 */
	private transient float mHeatingElectricalPower2W43;
	/**
	 * Electrical power of source in kW at 4°C and water temp at 43°C
	 */
	private transient float mHeatingElectricalPower4W43;
	/**
	 * Electrical power of source in kW at 10°C and water temp at 43°C
	 */
	private transient float mHeatingElectricalPower10W43;
	/**
	 * Electrical power of source in kW at 16°C and water temp at 43°C
	 */
	private transient float mHeatingElectricalPower16W43;
	/**
	 * Electrical power of source in kW at 21°C and water temp at 43°C
	 */
	private transient float mHeatingElectricalPower21W43;

	/**
	 * Electrical power of source in kW at 2°C and water temp at 49°C
	 */
	private transient float mHeatingElectricalPower2W49;
	/**
	 * Electrical power of source in kW at 4°C and water temp at 49°C
	 */
	private transient float mHeatingElectricalPower4W49;
	/**
	 * Electrical power of source in kW at 10°C and water temp at 49°C
	 */
	private transient float mHeatingElectricalPower10W49;
	/**
	 * Electrical power of source in kW at 16°C and water temp at 49°C
	 */
	private transient float mHeatingElectricalPower16W49;
	/**
	 * Electrical power of source in kW at 21°C and water temp at 49°C
	 */
	private transient float mHeatingElectricalPower21W49;

	/**
	 * Electrical power of source in kW at 2°C and water temp at 52°C
	 */
	private transient float mHeatingElectricalPower2W52;
	/**
	 * Electrical power of source in kW at 4°C and water temp at 52°C
	 */
	private transient float mHeatingElectricalPower4W52;
	/**
	 * Electrical power of source in kW at 10°C and water temp at 52°C
	 */
	private transient float mHeatingElectricalPower10W52;
	/**
	 * Electrical power of source in kW at 16°C and water temp at 52°C
	 */
	private transient float mHeatingElectricalPower16W52;
	/**
	 * Electrical power of source in kW at 21°C and water temp at 52°C
	 */
	private transient float mHeatingElectricalPower21W52;

	/**
	 * The heating electrical power result in kW for specific water and ambient air temperature,
	 * linearly interpolated from the table values.
	 * 
	 * @param TBEL - the flow temperature in °C
	 * @param TAMB - the ambient temperature in °C
	 * @param dT - the flow diff temperature for lower spread defined in °C
	 * @param Pref - the reference power for COP definition
	*/
	private float heatPumpHeatingElectricalPowerResult(float TBEL, float TAMB, float dT, float Pref) {

		// tmpAA and tmpResInt are scratch values overwritten by whichever segment runs. Only res
		// leaves the method.
		float tmpResInt = 0, tmpAA = 0;
		float res = 0;

		// A TBEL below 19 matches no band, so res stays 0. Below 38 only the 38°C column is read,
		// with no interpolation in TBEL.
		if (TBEL < 38 && TBEL >= 19) {

			// The TAMB ranges are disjoint, with 2 and 4 in the 2–4 segment and 10, 16 and 21 in
			// the lower segment, so exactly one assignment runs for any ordinary TAMB. A NaN TAMB
			// or TBEL fails every test and returns 0.
			if (TAMB <  2) res = mHeatingElectricalPower2W38;
			// Each TAMB segment is a linear interpolation between two table points. The negative
			// denominator (2-4) pairs with the reversed difference, so the slope is (P4-P2)/2.
			// Example: P2=2.0, P4=2.2, TAMB=3 gives (-0.2)/(-2)*1+2.0=2.1.
			if (TAMB >= 2  && TAMB <= 4) res = (mHeatingElectricalPower2W38 - mHeatingElectricalPower4W38)/(2-4)*(TAMB-2) + mHeatingElectricalPower2W38;
			if (TAMB >  4  && TAMB <= 10) res = (mHeatingElectricalPower4W38 - mHeatingElectricalPower10W38)/(4-10)*(TAMB-4) + mHeatingElectricalPower4W38;
			if (TAMB > 10 && TAMB <= 16) res = (mHeatingElectricalPower10W38 - mHeatingElectricalPower16W38)/(10-16)*(TAMB-10) + mHeatingElectricalPower10W38;
			if (TAMB > 16  && TAMB <= 21) res = (mHeatingElectricalPower16W38 - mHeatingElectricalPower21W38)/(16-21)*(TAMB-16) + mHeatingElectricalPower16W38;
			if (TAMB > 21) res = mHeatingElectricalPower21W38;

		}

		// The TBEL bands use bounds at 38, 43, 49 and 52 (inclusive here, then >43, >49, >52), so
		// each TBEL value hits exactly one band. Moving one bound without its neighbour either
		// leaves a gap that returns 0 or lets a later band overwrite res.
		if (TBEL >= 38. && TBEL <= 43.) {

			// Outside the TAMB table range the result is the mean of the two bounding columns and
			// does not depend on TBEL within the band. For example, TBEL=38 with TAMB=0 gives
			// (P2W38+P2W43)/2, not P2W38.
			if (TAMB <  2) res = (mHeatingElectricalPower2W38 + mHeatingElectricalPower2W43)/(2);

			if (TAMB >= 2  && TAMB <= 4) {
				tmpAA = (mHeatingElectricalPower2W38 - mHeatingElectricalPower4W38)/(2-4)*(TAMB-2) + mHeatingElectricalPower2W38;
				tmpResInt = (mHeatingElectricalPower2W43 - mHeatingElectricalPower4W43)/(2-4)*(TAMB-2) + mHeatingElectricalPower2W43 - tmpAA;
				// Bilinear step. tmpAA is the TAMB-interpolated value in the 38°C column, and
				// tmpResInt is the 43°C column value minus tmpAA. The divisor 5 is 43-38, so
				// TBEL=38 yields tmpAA and TBEL=43 yields the 43°C column value. Example:
				// tmpAA=2.1, 43°C value 2.6, TBEL=40 gives 0.5/5*2+2.1=2.3.
				res = tmpResInt/5*(TBEL-38) + tmpAA;
			}

			if (TAMB >  4  && TAMB <= 10) {
				tmpAA = (mHeatingElectricalPower4W38 - mHeatingElectricalPower10W38)/(4-10)*(TAMB-4) + mHeatingElectricalPower4W38;
				tmpResInt = (mHeatingElectricalPower4W43 - mHeatingElectricalPower10W43)/(4-10)*(TAMB-4) + mHeatingElectricalPower4W43 - tmpAA;
				res = tmpResInt/5*(TBEL-38) + tmpAA;
			}

			if (TAMB > 10 && TAMB <= 16) {
				tmpAA = (mHeatingElectricalPower10W38 - mHeatingElectricalPower16W38)/(10-16)*(TAMB-10) + mHeatingElectricalPower10W38;
				tmpResInt = (mHeatingElectricalPower10W43 - mHeatingElectricalPower16W43)/(10-16)*(TAMB-10) + mHeatingElectricalPower10W43 - tmpAA;
				res = tmpResInt/5*(TBEL-38) + tmpAA;
			}

			if (TAMB > 16  && TAMB <= 21) {
				tmpAA = (mHeatingElectricalPower16W38 - mHeatingElectricalPower21W38)/(16-21)*(TAMB-16) + mHeatingElectricalPower16W38;
				tmpResInt = (mHeatingElectricalPower16W43 - mHeatingElectricalPower21W43)/(16-21)*(TAMB-16) + mHeatingElectricalPower16W43 - tmpAA;
				res = tmpResInt/5*(TBEL-38) + tmpAA;
			}

			if (TAMB > 21) res = (mHeatingElectricalPower21W38 + mHeatingElectricalPower21W43)/(2);
		}

		if (TBEL > 43. && TBEL <= 49.) {

			if (TAMB <  2) res = (mHeatingElectricalPower2W43 + mHeatingElectricalPower2W49)/(2);

			if (TAMB >= 2  && TAMB <= 4) {
				tmpAA = (mHeatingElectricalPower2W43 - mHeatingElectricalPower4W43)/(2-4)*(TAMB-2) + mHeatingElectricalPower2W43;
				tmpResInt = (mHeatingElectricalPower2W49 - mHeatingElectricalPower4W49)/(2-4)*(TAMB-2) + mHeatingElectricalPower2W49 - tmpAA;
				// The divisor 49-43 is this band's TBEL width. TBEL=43 falls in the previous band,
				// so (TBEL-43) is always above 0 here.
				res = tmpResInt/(49-43)*(TBEL-43) + tmpAA;
			}

			if (TAMB >  4  && TAMB <= 10) {
				tmpAA = (mHeatingElectricalPower4W43 - mHeatingElectricalPower10W43)/(4-10)*(TAMB-4) + mHeatingElectricalPower4W43;
				tmpResInt = (mHeatingElectricalPower4W49 - mHeatingElectricalPower10W49)/(4-10)*(TAMB-4) + mHeatingElectricalPower4W49 - tmpAA;
				res = tmpResInt/(49-43)*(TBEL-43) + tmpAA;
			}

			if (TAMB > 10 && TAMB <= 16) {
				tmpAA = (mHeatingElectricalPower10W43 - mHeatingElectricalPower16W43)/(10-16)*(TAMB-10) + mHeatingElectricalPower10W43;
				tmpResInt = (mHeatingElectricalPower10W49 - mHeatingElectricalPower16W49)/(10-16)*(TAMB-10) + mHeatingElectricalPower10W49 - tmpAA;
				res = tmpResInt/(49-43)*(TBEL-43) + tmpAA;
			}

			if (TAMB > 16  && TAMB <= 21) {
				tmpAA = (mHeatingElectricalPower16W43 - mHeatingElectricalPower21W43)/(16-21)*(TAMB-16) + mHeatingElectricalPower16W43;
				tmpResInt = (mHeatingElectricalPower16W49 - mHeatingElectricalPower21W49)/(16-21)*(TAMB-16) + mHeatingElectricalPower16W49 - tmpAA;
				res = tmpResInt/(49-43)*(TBEL-43) + tmpAA;
			}

			if (TAMB > 21) res = (mHeatingElectricalPower21W43 + mHeatingElectricalPower21W49)/(2);
		}

		if (TBEL > 49. && TBEL <= 52.) {

			if (TAMB <  2) res = (mHeatingElectricalPower2W49 + mHeatingElectricalPower2W52)/(2);

			if (TAMB >= 2  && TAMB <= 4) {
				tmpAA = (mHeatingElectricalPower2W49 - mHeatingElectricalPower4W49)/(2-4)*(TAMB-2) + mHeatingElectricalPower2W49;
				tmpResInt = (mHeatingElectricalPower2W52 - mHeatingElectricalPower4W52)/(2-4)*(TAMB-2) + mHeatingElectricalPower2W52 - tmpAA;
				// This is the same scheme over the 3°C band from 49 to 52. For example, TBEL=50.5
				// takes half of the 49→52 difference.
				res = tmpResInt/(52-49)*(TBEL-49) + tmpAA;
			}

			if (TAMB >  4  && TAMB <= 10) {
				tmpAA = (mHeatingElectricalPower4W49 - mHeatingElectricalPower10W49)/(4-10)*(TAMB-4) + mHeatingElectricalPower4W49;
				tmpResInt = (mHeatingElectricalPower4W52 - mHeatingElectricalPower10W52)/(4-10)*(TAMB-4) + mHeatingElectricalPower4W52 - tmpAA;
				res = tmpResInt/(52-49)*(TBEL-49) + tmpAA;
			}

			if (TAMB > 10 && TAMB <= 16) {
				tmpAA = (mHeatingElectricalPower10W49 - mHeatingElectricalPower16W49)/(10-16)*(TAMB-10) + mHeatingElectricalPower10W49;
				tmpResInt = (mHeatingElectricalPower10W52 - mHeatingElectricalPower16W52)/(10-16)*(TAMB-10) + mHeatingElectricalPower10W52 - tmpAA;
				res = tmpResInt/(52-49)*(TBEL-49) + tmpAA;
			}

			if (TAMB > 16  && TAMB <= 21) {
				tmpAA = (mHeatingElectricalPower16W49 - mHeatingElectricalPower21W49)/(16-21)*(TAMB-16) + mHeatingElectricalPower16W49;
				tmpResInt = (mHeatingElectricalPower16W52 - mHeatingElectricalPower21W52)/(16-21)*(TAMB-16) + mHeatingElectricalPower16W52 - tmpAA;
				res = tmpResInt/(52-49)*(TBEL-49) + tmpAA;
			}

			if (TAMB > 21) res = (mHeatingElectricalPower21W49 + mHeatingElectricalPower21W52)/(2);
		}

		/*
		 * Over 52°C TBEL
		 */
		if (TBEL > 52) {

			// Above 52°C the 52°C column is used as is, so TBEL is clamped rather than
			// extrapolated.
			if (TAMB <  2) res = mHeatingElectricalPower2W52;
			if (TAMB >= 2  && TAMB <= 4) res = (mHeatingElectricalPower2W52 - mHeatingElectricalPower4W52)/(2-4)*(TAMB-2) + mHeatingElectricalPower2W52;
			if (TAMB >  4  && TAMB <= 10) res = (mHeatingElectricalPower4W52 - mHeatingElectricalPower10W52)/(4-10)*(TAMB-4) + mHeatingElectricalPower4W52;
			if (TAMB > 10 && TAMB <= 16) res = (mHeatingElectricalPower10W52 - mHeatingElectricalPower16W52)/(10-16)*(TAMB-10) + mHeatingElectricalPower10W52;
			if (TAMB > 16  && TAMB <= 21) res = (mHeatingElectricalPower16W52 - mHeatingElectricalPower21W52)/(16-21)*(TAMB-16) + mHeatingElectricalPower16W52;
			if (TAMB > 21) res = mHeatingElectricalPower21W52;

		}
		// The fields read here are transient, so after Java deserialization they are 0 and every
		// result is 0 until they are assigned again.
		return res;

	}
	
	/**
	 * The heating result in kW for specific water and ambient air temperature,
	 * linearly interpolated from the table values.
	 * 
	 * @param TBEL - the flow temperature in °C
	 * @param TAMB - the ambient temperature in °C
	 * @param dT - the flow diff temperature for lower spread defined in °C
	 * @param Pref - the reference power for COP definition
	*/
	private float heatPumpHeatingResult(float TBEL, float TAMB, float dT, float Pref) {

		// Same band and segment layout as heatPumpHeatingElectricalPowerResult, applied to the
		// heating-power fields. Bounds changed in one method must be changed in the other to keep
		// both results evaluated on the same grid.
		float tmpResInt = 0, tmpAA = 0;
		float res = 0;

		// A TBEL below 19 returns 0. Below 38 only the 38°C column is used, with no interpolation
		// in TBEL.
		if (TBEL < 38 && TBEL >= 19) {

			if (TAMB <  2) res = mHeatingPower2W38;
			if (TAMB >= 2  && TAMB <= 4) res = (mHeatingPower2W38 - mHeatingPower4W38)/(2-4)*(TAMB-2) + mHeatingPower2W38;
			if (TAMB >  4  && TAMB <= 10) res = (mHeatingPower4W38 - mHeatingPower10W38)/(4-10)*(TAMB-4) + mHeatingPower4W38;
			if (TAMB > 10 && TAMB <= 16) res = (mHeatingPower10W38 - mHeatingPower16W38)/(10-16)*(TAMB-10) + mHeatingPower10W38;
			if (TAMB > 16  && TAMB <= 21) res = (mHeatingPower16W38 - mHeatingPower21W38)/(16-21)*(TAMB-16) + mHeatingPower16W38;
			if (TAMB > 21) res = mHeatingPower21W38;

		}

		if (TBEL >= 38. && TBEL <= 43.) {

			// Outside the TAMB range this is the mean of the 38°C and 43°C values, whatever the
			// TBEL within the band.
			if (TAMB <  2) res = (mHeatingPower2W38 + mHeatingPower2W43)/(2);
			
			if (TAMB >= 2  && TAMB <= 4) {
				tmpAA = (mHeatingPower2W38 - mHeatingPower4W38)/(2-4)*(TAMB-2) + mHeatingPower2W38;
			    tmpResInt = (mHeatingPower2W43 - mHeatingPower4W43)/(2-4)*(TAMB-2) + mHeatingPower2W43 - tmpAA;
			    // The divisor 5 is 43-38, the width of this TBEL band.
			    res = tmpResInt/5*(TBEL-38) + tmpAA;
				}
			
			if (TAMB >  4  && TAMB <= 10) {
				tmpAA = (mHeatingPower4W38 - mHeatingPower10W38)/(4-10)*(TAMB-4) + mHeatingPower4W38;
			    tmpResInt = (mHeatingPower4W43 - mHeatingPower10W43)/(4-10)*(TAMB-4) + mHeatingPower4W43 - tmpAA;
			    res = tmpResInt/5*(TBEL-38) + tmpAA;
				}
			
			if (TAMB > 10 && TAMB <= 16) {
				tmpAA = (mHeatingPower10W38 - mHeatingPower16W38)/(10-16)*(TAMB-10) + mHeatingPower10W38;
			    tmpResInt = (mHeatingPower10W43 - mHeatingPower16W43)/(10-16)*(TAMB-10) + mHeatingPower10W43 - tmpAA;
			    res = tmpResInt/5*(TBEL-38) + tmpAA;
				}
			
			if (TAMB > 16  && TAMB <= 21) {
				tmpAA = (mHeatingPower16W38 - mHeatingPower21W38)/(16-21)*(TAMB-16) + mHeatingPower16W38;
			    tmpResInt = (mHeatingPower16W43 - mHeatingPower21W43)/(16-21)*(TAMB-16) + mHeatingPower16W43 - tmpAA;
			    res = tmpResInt/5*(TBEL-38) + tmpAA;
				}
			
			if (TAMB > 21) res = (mHeatingPower21W38 + mHeatingPower21W43)/(2);

		}

		if (TBEL > 43. && TBEL <= 49.) {

			if (TAMB <  2) res = (mHeatingPower2W43 + mHeatingPower2W49)/(2);
			if (TAMB >= 2  && TAMB <= 4) {
				tmpAA = (mHeatingPower2W43 - mHeatingPower4W43)/(2-4)*(TAMB-2) + mHeatingPower2W43;
			    tmpResInt = (mHeatingPower2W49 - mHeatingPower4W49)/(2-4)*(TAMB-2) + mHeatingPower2W49 - tmpAA;
			    res = tmpResInt/(49-43)*(TBEL-43) + tmpAA;
				}
			
			if (TAMB >  4  && TAMB <= 10) {
				tmpAA = (mHeatingPower4W43 - mHeatingPower10W43)/(4-10)*(TAMB-4) + mHeatingPower4W43;
			    tmpResInt = (mHeatingPower4W49 - mHeatingPower10W49)/(4-10)*(TAMB-4) + mHeatingPower4W49 - tmpAA;
			    res = tmpResInt/(49-43)*(TBEL-43) + tmpAA;
				}
			
			if (TAMB > 10 && TAMB <= 16) {
				tmpAA = (mHeatingPower10W43 - mHeatingPower16W43)/(10-16)*(TAMB-10) + mHeatingPower10W43;
			    tmpResInt = (mHeatingPower10W49 - mHeatingPower16W49)/(10-16)*(TAMB-10) + mHeatingPower10W49 - tmpAA;
			    res = tmpResInt/(49-43)*(TBEL-43) + tmpAA;
				}
			
			if (TAMB > 16  && TAMB <= 21) {
				tmpAA = (mHeatingPower16W43 - mHeatingPower21W43)/(16-21)*(TAMB-16) + mHeatingPower16W43;
			    tmpResInt = (mHeatingPower16W49 - mHeatingPower21W49)/(16-21)*(TAMB-16) + mHeatingPower16W49 - tmpAA;
			    res = tmpResInt/(49-43)*(TBEL-43) + tmpAA;
				}
			
			if (TAMB > 21) res = (mHeatingPower21W43 + mHeatingPower21W49)/(2);

		}
		
		if (TBEL > 49. && TBEL <= 52.) {

			if (TAMB <  2) res = (mHeatingPower2W49 + mHeatingPower2W52)/(2);
			if (TAMB >= 2  && TAMB <= 4) {
				tmpAA = (mHeatingPower2W49 - mHeatingPower4W49)/(2-4)*(TAMB-2) + mHeatingPower2W49;
			    tmpResInt = (mHeatingPower2W52 - mHeatingPower4W52)/(2-4)*(TAMB-2) + mHeatingPower2W52 - tmpAA;
			    res = tmpResInt/(52-49)*(TBEL-49) + tmpAA;
				}
			
			if (TAMB >  4  && TAMB <= 10) {
				tmpAA = (mHeatingPower4W49 - mHeatingPower10W49)/(4-10)*(TAMB-4) + mHeatingPower4W49;
			    tmpResInt = (mHeatingPower4W52 - mHeatingPower10W52)/(4-10)*(TAMB-4) + mHeatingPower4W52 - tmpAA;
			    res = tmpResInt/(52-49)*(TBEL-49) + tmpAA;
				}
			
			if (TAMB > 10 && TAMB <= 16) {
				tmpAA = (mHeatingPower10W49 - mHeatingPower16W49)/(10-16)*(TAMB-10) + mHeatingPower10W49;
			    tmpResInt = (mHeatingPower10W52 - mHeatingPower16W52)/(10-16)*(TAMB-10) + mHeatingPower10W52 - tmpAA;
			    res = tmpResInt/(52-49)*(TBEL-49) + tmpAA;
				}
			
			if (TAMB > 16  && TAMB <= 21) {
				tmpAA = (mHeatingPower16W49 - mHeatingPower21W49)/(16-21)*(TAMB-16) + mHeatingPower16W49;
			    tmpResInt = (mHeatingPower16W52 - mHeatingPower21W52)/(16-21)*(TAMB-16) + mHeatingPower16W52 - tmpAA;
			    res = tmpResInt/(52-49)*(TBEL-49) + tmpAA;
				}
			
			if (TAMB > 21) res = (mHeatingPower21W49 + mHeatingPower21W52)/(2);

		}
		
		/*
		 * Over 52°C TBEL
		 */
		if (TBEL > 52) {

			// Above 52°C only the 52°C column is read, so TBEL is clamped.
			if (TAMB <  2) res = mHeatingPower2W52;
			if (TAMB >= 2  && TAMB <= 4) res = (mHeatingPower2W52 - mHeatingPower4W52)/(2-4)*(TAMB-2) + mHeatingPower2W52;
			if (TAMB >  4  && TAMB <= 10) res = (mHeatingPower4W52 - mHeatingPower10W52)/(4-10)*(TAMB-4) + mHeatingPower4W52;
			if (TAMB > 10 && TAMB <= 16) res = (mHeatingPower10W52 - mHeatingPower16W52)/(10-16)*(TAMB-10) + mHeatingPower10W52;
			if (TAMB > 16  && TAMB <= 21) res = (mHeatingPower16W52 - mHeatingPower21W52)/(16-21)*(TAMB-16) + mHeatingPower16W52;
			if (TAMB > 21) res = mHeatingPower21W52;

		}
		return res;

	}
}
