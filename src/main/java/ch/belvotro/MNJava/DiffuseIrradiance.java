/*
 * Derives diffuse horizontal irradiance from global irradiance by estimating the direct normal
 * irradiance of each time step and subtracting its horizontal projection. Both compute methods
 * walk the year month by month, taking global values from the Meteo singleton and sun elevations
 * from Location. Each opens the coefficient table file once and hands it to dirInt for every step,
 * and dirInt reads single coefficients through cM. dirInt classifies a step by clearness kt',
 * zenith angle and how much kt' changes against its neighbours, then looks up or interpolates a
 * table coefficient. Results fill the minute or hourly array and the monthly means.
 */
package ch.belvotro.MNJava;

import java.io.IOException;
import java.io.RandomAccessFile;

public class DiffuseIrradiance extends MinuteProperty {

	//*****************************************************************************************
    //***** Function that reads one coefficient of the 4d table of the model
	//***** (stored as long values scaled by 100000 in a random access file)
	//*****************************************************************************************  
	private double cM (int kd, int gamma, int dkt, int dgz, RandomAccessFile reindlModel) throws MeteonormException {
	
		double returnvalue = 0;
//		table layout [kt bin][zenith bin (6)][delta kt bin (7)][last bin (5)], 8 bytes per value
		long filePosition = 8 * ((kd * 42 + gamma * 7 + dkt) * 5 + dgz);
				
		// The caller owns the open file and this only seeks, so no file position carries over
		// between calls; e.g. kd=1, gamma=2, dkt=3, dgz=4 gives offset 8*(59*5+4)=2392, and a
		// stored long of 123456 returns 1.23456.
		returnvalue =	((double)BinFileInput.readRandomAccesFilesLong(reindlModel, filePosition)) / 100000;
		return returnvalue;
	}
	
	
	//*****************************************************************************************
	//***** Function computes the direct normal irradiance for one single time step
	//***** from the previous, current and next global irradiance and zenith angle
	//*****************************************************************************************     
	private double dirInt (double GiP, double GiC, double GiN, double zenP, double zenC, double zenN, double exD, RandomAccessFile reindlModel) throws MeteonormException {

	    // Index 0 holds the previous step, 1 the current step and 2 the next step in all these
	    // arrays.
	    double[] cosZen = new double[3];
	    double[] kt = new double[3];
	    double[] airMass = new double[3];
	    double[] ktPrime = new double[3];
	    double[] degZen = new double[3];
	    double[] zenith = new double[3];
	    double[] GI = new double[3];
	
//	   define all the intervals for kt, zenith and delta kt
	    double[] intervaldktC = new double[6];
	    // Upper bounds of the kt' bins; the loop at the kdI lookup stops at the first bound above
	    // kt', so kt'=0.5 passes 0.24 and 0.4 and gives bin 2.
	    intervaldktC[0] = 0.24;
	    intervaldktC[1] = 0.4;
	    intervaldktC[2] = 0.56;
	    intervaldktC[3] = 0.7;
	    intervaldktC[4] = 0.8;
	    intervaldktC[5] = 1;

	    double[] intervalgazimuthC = new double[6];
	    intervalgazimuthC[0] = 25;
	    intervalgazimuthC[1] = 40;
	    intervalgazimuthC[2] = 55;
	    intervalgazimuthC[3] = 70;
	    intervalgazimuthC[4] = 80;
	    intervalgazimuthC[5] = 90;   
	    
	    double[] intervaldeltakt = new double[6];
	    // Upper bounds of the kt' change bins; a change of 0.05 passes 0.015 and 0.035 and lands
	    // in bin 2.
	    intervaldeltakt[0] = 0.015;
	    intervaldeltakt[1] = 0.035;
	    intervaldeltakt[2] = 0.07;
	    intervaldeltakt[3] = 0.15;
	    intervaldeltakt[4] = 0.3;
	    intervaldeltakt[5] = 1;    
	    
	    double[] intervalgamma = new double[4];
	    intervalgamma[0] = 1;
	    intervalgamma[1] = 2;
	    intervalgamma[2] = 3;
	    intervalgamma[3] = Math.pow(10, 33);
	    
//	    centres of the zenith bins in degrees
	    double [] gcCalc = new double[6];
	    gcCalc[0] = 19;
	    gcCalc[1] = 32.5;
	    gcCalc[2] = 47.5;
	    gcCalc[3] = 62.5;
	    gcCalc[4] = 75;
	    gcCalc[5] = 82.5;
	    
//	    centres of the bins of the last table dimension
	    double[] deltaGammaCalc = new double[4];
	    deltaGammaCalc[0] = 0.75;
	    deltaGammaCalc[1] = 1.5;
	    deltaGammaCalc[2] = 2.5;
	    deltaGammaCalc[3] = 3.5;

//	   fill in the actual values    
	    zenith[0] = zenP;
	    zenith[1] = zenC;
	    zenith[2] = zenN;
     
	    GI[0] = GiP;
	    GI[1] = GiC;
	    GI[2] = GiN;

	    double wValue = 2.0;
    
//***** if the current radiation (horizontal) smaller than 1 W/m², then the   
//***** output is zero. Additional if the Zenith angle is larger than pi/2   
	    if (GiC < 1 | zenC > Math.PI / 2) {
	    	return 0;
	    }

	    // Altitude is divided by 1000, so 1000 gives exp(-0.1184), about 0.888, which raises the
	    // air mass term used for kt'.
	    double pressureFactor = Math.exp(-0.1184 * (Location.sAltitude / 1000.0));

//***** previous and/or next time step missing: only the available ones are treated
	    int first = 0;
	    int last = 2;
	    // A neighbour below -990 counts as missing; its kt' is set to -999 so the stability step
	    // ignores it, and the loop range shrinks to skip it.
	    if (GiP < -990 | zenP < -990) {
	    	first = 1;
	    	ktPrime[0] = -999;
	    }
	    if (GiN < -990 | zenN < -990) {
	    	last = 1;
	    	ktPrime[2] = -999;
	    }

	    for (int i = first; i <= last; ++i) {
	    	cosZen[i] = Math.cos(zenith[i]);
	    	if (cosZen[i] < 0) {
	    		ktPrime[i] = -999;
	    	} else {
	    		degZen[i] = zenith[i] * Constants.sRadToDeg;
	    		// Clearness index is global over extraterrestrial on the horizontal; cosine is
	    		// floored at 0.065 to keep kt bounded near the horizon, e.g. 400 W/m² with exD
	    		// 1360 and cos 0.5 gives 0.588.
	    		kt[i] = GI[i] / (exD * Math.max(0.065, cosZen[i]));
	    		// Air mass is capped at 15.25 so low sun angles cannot inflate kt' without limit.
	    		airMass[i] = Math.min(15.25, 1.0 / (cosZen[i] + 0.15 * Math.pow(93.9 - degZen[i], -1.253)));
	    		ktPrime[i] = kt[i] / (1.031 * Math.exp(-1.4 / (0.9 + 9.4 / (airMass[i] * pressureFactor))) + 0.1);
	    	}
	    }

//***** clear sky direct normal transmittance minus the model estimate for the current kt
	    double amC = airMass[1];
	    double ktC = kt[1];
	    double coefA;
	    double coefB;
	    double coefC;
	    // The fitted polynomials switch at kt 0.6; their result is the model direct transmittance
	    // subtracted from knc below.
	    if (ktC <= 0.6) {
	    	coefA = 0.512 + ktC * (-1.56 + ktC * (2.286 - ktC * 2.22));
	    	coefB = 0.37 + 0.962 * ktC;
	    	coefC = -0.28 + ktC * (0.932 - ktC * 2.048);
	    } else {
	    	coefA = -5.743 + ktC * (21.77 + ktC * (-27.49 + ktC * 11.56));
	    	coefB = 41.4 + ktC * (-118.5 + ktC * (66.05 + ktC * 31.9));
	    	coefC = -47.01 + ktC * (184.2 + ktC * (-222.0 + ktC * 73.81));
	    }
	    double knc = 0.866 + amC * (-0.122 + amC * (0.0121 + amC * (-0.000653 + amC * 1.4e-05)));
	    // Guards Math.exp against overflow; a product above 500 returns zero instead of an
	    // infinite result.
	    if (coefC * amC > 500) {
	    	return 0;
	    }
	    double deltaKn = knc - (coefA + coefB * Math.exp(coefC * amC));
	    // A clear sky transmittance below the model estimate would give negative direct
	    // irradiance, so zero is returned.
	    if (deltaKn < 0) {
	    	return 0;
	    }

//***** bin of the stability index (change of kt' between the time steps)
	    int gamI;
	    // With both neighbours missing the extra bin 6 is used; otherwise the change uses only the
	    // usable side, and a neighbour at 85 degrees zenith or more is dropped, else both changes
	    // are averaged.
	    if ((ktPrime[0] < -990) & (ktPrime[2] < -990)) {
	    	gamI = 6;
	    } else {
	    	double dkt;
	    	if ((ktPrime[0] < -990) | (degZen[0] >= 85)) {
	    		dkt = Math.abs(ktPrime[2] - ktPrime[1]);
	    	} else if ((ktPrime[2] < -990) | (degZen[2] >= 85)) {
	    		dkt = Math.abs(ktPrime[1] - ktPrime[0]);
	    	} else {
	    		dkt = (Math.abs(ktPrime[1] - ktPrime[0]) + Math.abs(ktPrime[2] - ktPrime[1])) / 2;
	    	}
	    	// Stops at the first bound above dkt, capped at 5, so gamI ranges 0 to 5 here.
	    	for (gamI = 0; (gamI < 5) & (dkt >= intervaldeltakt[gamI]); ++gamI) {}
	    }

//***** bins of kt' and of the zenith angle
	    int kdI;
	    for (kdI = 0; (kdI < 5) & (ktPrime[1] >= intervaldktC[kdI]); ++kdI) {}
	    int gC;
	    // Degree of zenith finds its bin the same way, e.g. 50 degrees passes 25 and 40 and gives
	    // bin 2.
	    for (gC = 0; (gC < 6) & (degZen[1] >= intervalgazimuthC[gC]); ++gC) {}

	    // Index in the last table dimension; at 4 the branch below gives wWeight 1, so only index
	    // 4 weighs in.
	    int gPP = 4;
	    double dirCoefficient;
	    // Bin 4 or higher means kt' of at least 0.7; these steps blend table rows 4 and 5 instead
	    // of a single lookup.
	    if (kdI >= 4) {
//	    	interpolation between the two highest kt' bins, the zenith bins and the last dimension
	    	double weightHigh;
	    	// Weight of row 5 rises linearly from 0 at kt' 0.75 to 1 at 0.82, e.g. kt' 0.785 gives
	    	// 0.5.
	    	if (ktPrime[1] >= 0.75) {
	    		weightHigh = Math.min(1.0, (ktPrime[1] - 0.75) / 0.07);
	    	} else {
	    		weightHigh = 0.0;
	    	}
	    	double weightLow = 1.0 - weightHigh;

	    	double zenWeight;
	    	// At or above its bin centre the step blends with the next bin; below it the bin index
	    	// steps back one, e.g. 50 degrees in bin 2 gives (62.5-50)/(62.5-47.5)=0.833 for bin
	    	// 2.
	    	if (degZen[1] - gcCalc[gC] >= 0) {
	    		if (gC == 5) {
	    			zenWeight = 1.0;
	    		} else {
	    			zenWeight = (gcCalc[gC + 1] - degZen[1]) / (gcCalc[gC + 1] - gcCalc[gC]);
	    		}
	    	} else if (gC == 0) {
	    		zenWeight = 1.0;
	    	} else {
	    		gC--;
	    		zenWeight = (gcCalc[gC + 1] - degZen[1]) / (gcCalc[gC + 1] - gcCalc[gC]);
	    	}
	    	double zenWeightNext = 1.0 - zenWeight;

	    	double wWeight;
	    	if (gPP == 4) {
	    		wWeight = 1.0;
	    	} else if (wValue - deltaGammaCalc[gPP] >= 0) {
	    		if (gPP == 3) {
	    			wWeight = 1.0;
	    		} else {
	    			wWeight = (deltaGammaCalc[gPP + 1] - wValue) / (deltaGammaCalc[gPP + 1] - deltaGammaCalc[gPP]);
	    		}
	    	} else if (gPP == 0) {
	    		wWeight = 1.0;
	    	} else {
	    		gPP -= gPP;
	    		wWeight = (deltaGammaCalc[gPP + 1] - wValue) / (deltaGammaCalc[gPP + 1] - deltaGammaCalc[gPP]);
	    	}
	    	double wWeightNext = 1.0 - wWeight;

	    	// Math.min clamps the neighbouring indices to the last zenith and last-dimension bins
	    	// so the file offset stays inside the table.
	    	double dirNextZen = weightHigh * cM(5, Math.min(5, gC + 1), gamI, gPP, reindlModel)
	    			+ weightLow * cM(4, Math.min(5, gC + 1), gamI, gPP, reindlModel);
	    	double dirZen = weightHigh * cM(5, gC, gamI, gPP, reindlModel)
	    			+ weightLow * cM(4, gC, gamI, gPP, reindlModel);
	    	double dirNextZenNextW = weightHigh * cM(5, Math.min(5, gC + 1), gamI, Math.min(4, gPP + 1), reindlModel)
	    			+ weightLow * cM(4, Math.min(5, gC + 1), gamI, Math.min(4, gPP + 1), reindlModel);
	    	// Bilinear blend over zenith and the last dimension of the kt'-weighted coefficients.
	    	dirCoefficient = wWeight * (zenWeight * dirZen + zenWeightNext * dirNextZen)
	    			+ wWeightNext * (zenWeight * (weightHigh * cM(5, gC, gamI, Math.min(4, gPP + 1), reindlModel)
	    					+ weightLow * cM(4, gC, gamI, Math.min(4, gPP + 1), reindlModel))
	    			+ zenWeightNext * dirNextZenNextW);
	    } else {
	    	dirCoefficient = cM(kdI, gC, gamI, gPP, reindlModel);
	    }
	    // Scales the coefficient by extraterrestrial irradiance and the transmittance gap to give
	    // direct normal irradiance.
	    return exD * deltaKn * dirCoefficient;
	}


	@Override
	public void computeMinuteValues() throws MeteonormException {
		// Global minute values must already be computed on the singleton, as they are read here.
		double[] globalMinute = Meteo.getUniqueInstance().mGlobalIrradiance.getMinuteValues();
		// Both counters start at -1 and are incremented before use, so the first step is index 0.
		int hourIndex = -1;
		int minuteIndex = -1;
		RandomAccessFile reindlModel;
		try {
			reindlModel = new RandomAccessFile(Meteo.getUniqueInstance().getDatapath() + "cmtabler.bin", "r");
		} catch (IOException e) {throw new MeteonormException(3,"##5912");}

		for (int month = 0; month < 12; ++month) {
			// Day counts come from consecutive entries of the cumulative day table, which is
			// offset by one from the month index.
			int daysInMonth = Constants.sDayMonthNr[month + 2] - Constants.sDayMonthNr[month + 1];
			int monthCount = 0;
			mMonthlyValues[month] = 0.0;
			for (int day = 0; day < daysInMonth; ++day) {
				int dayOfYear = day + Constants.sDayMonthNr[month + 1];
				for (int hour = 0; hour < 24; ++hour) {
					hourIndex++;
					int hourCount = 0;
					mHourlyValues[hourIndex] = 0.0;
					for (int minute = 0; minute < 60; ++minute) {
						minuteIndex++;
//						previous time step (the current one at the very beginning)
						double zenP;
						double giP;
						// At the first minute the previous step reuses the current one, so the
						// stability change falls back to the next step.
						if (minuteIndex > 0) {
							zenP = Math.PI / 2 - Location.sSunElevationMinu[minuteIndex - 1];
							giP = globalMinute[minuteIndex - 1];
						} else {
							zenP = Math.PI / 2 - Location.sSunElevationMinu[minuteIndex];
							giP = globalMinute[minuteIndex];
						}
						double zenC = Math.PI / 2 - Location.sSunElevationMinu[minuteIndex];
						double giC = globalMinute[minuteIndex];
//						next time step (the current one at the end)
						double zenN;
						double giN;
						// 525598 is the second to last of 525600 minutes; the last minute reuses
						// itself as next step.
						if (minuteIndex < 525598) {
							zenN = Math.PI / 2 - Location.sSunElevationMinu[minuteIndex + 1];
							giN = globalMinute[minuteIndex + 1];
						} else {
							zenN = Math.PI / 2 - Location.sSunElevationMinu[minuteIndex];
							giN = globalMinute[minuteIndex];
						}
						double dni = dirInt(giP, giC, giN, zenP, zenC, zenN, Location.sGexD[dayOfYear], reindlModel);
//						diffuse = global - direct normal projected on the horizontal
						mMinuteValues[minuteIndex] = globalMinute[minuteIndex] - dni * Math.sin(Location.sSunElevationMinu[minuteIndex]);
						mHourlyValues[hourIndex] += mMinuteValues[minuteIndex];
						mMonthlyValues[month] += mMinuteValues[minuteIndex];
						monthCount++;
						hourCount++;
					}
					if (hourCount > 0) {
						// Mean of the 60 minute values of the hour.
						mHourlyValues[hourIndex] = mHourlyValues[hourIndex] / hourCount;
					} else {
						mHourlyValues[month] = 0.0;
					}
				}
			}
			if (monthCount > 0) {
				// Mean over all minutes of the month.
				mMonthlyValues[month] = mMonthlyValues[month] / monthCount;
			} else {
				mMonthlyValues[month] = 0.0;
			}
		}
		try {
			reindlModel.close();
		} catch (IOException e) {throw new MeteonormException(3,"##5912");}
	}


	@Override
	public void computeHourlyValues() throws MeteonormException {
		double[] globalHourly = Meteo.getUniqueInstance().mGlobalIrradiance.getHourlyValues();
		int hourIndex = -1;
		RandomAccessFile reindlModel;
		try {
			reindlModel = new RandomAccessFile(Meteo.getUniqueInstance().getDatapath() + "cmtabler.bin", "r");
		} catch (IOException e) {throw new MeteonormException(3,"##5912");}

		for (int month = 0; month < 12; ++month) {
			int daysInMonth = Constants.sDayMonthNr[month + 2] - Constants.sDayMonthNr[month + 1];
			int monthCount = 0;
			for (int day = 0; day < daysInMonth; ++day) {
				int dayOfYear = day + Constants.sDayMonthNr[month + 1];
				for (int hour = 0; hour < 24; ++hour) {
					hourIndex++;
//					previous time step (the current one at the very beginning)
					double zenP;
					double giP;
					// First hour reuses itself as previous step; 8758 below is the second to last
					// of 8760 hours.
					if (hourIndex > 0) {
						zenP = Math.PI / 2 - Location.sSunElevation[hourIndex - 1];
						giP = globalHourly[hourIndex - 1];
					} else {
						zenP = Math.PI / 2 - Location.sSunElevation[hourIndex];
						giP = globalHourly[hourIndex];
					}
					double zenC = Math.PI / 2 - Location.sSunElevation[hourIndex];
					double giC = globalHourly[hourIndex];
//					next time step (the current one at the end)
					double zenN;
					double giN;
					if (hourIndex < 8758) {
						zenN = Math.PI / 2 - Location.sSunElevation[hourIndex + 1];
						giN = globalHourly[hourIndex + 1];
					} else {
						zenN = Math.PI / 2 - Location.sSunElevation[hourIndex];
						giN = globalHourly[hourIndex];
					}
					double dni = dirInt(giP, giC, giN, zenP, zenC, zenN, Location.sGexD[dayOfYear], reindlModel);
//					diffuse = global - direct normal projected on the horizontal
					mHourlyValues[hourIndex] = globalHourly[hourIndex] - dni * Math.sin(Location.sSunElevation[hourIndex]);
					mMonthlyValues[month] += mHourlyValues[hourIndex];
					monthCount++;
				}
			}
			// Month count is days times 24, so it is never zero here.
			mMonthlyValues[month] = mMonthlyValues[month] / monthCount;
		}
		try {
			reindlModel.close();
		} catch (IOException e) {throw new MeteonormException(3,"##5912");}
	}
}
