/*
 * Computes one site's solar geometry and clear-sky irradiance and stores it in static fields that
 * the rest of the program reads. setBasicAttributes stores coordinates, altitude, time zone and
 * site code. setDerivedAttributes then adds Swiss grid coordinates and region codes for sites near
 * Switzerland, a terrain class, hourly and per-minute sun positions over a 365-day year, daily
 * extraterrestrial irradiance and monthly turbidity from binary grid files. It ends with hourly
 * clear-sky irradiance and its daily and monthly means. Results are static, so each new site
 * overwrites the previous one.
 */
package ch.belvotro.MNJava;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.StringTokenizer;
import java.util.logging.Logger;

public class Location {
	private static Logger sLog = Logger.getLogger("ch.belvotro.MNJava.Location");
	public static double sLatitude;
	public static double sLongitude;
	public static double sAltitude;
	public static float sTimeZone;
	public static int sSiteCode;
	/**
	 * Radian copies of latitude and longitude, set in setBasicAttributes by dividing degrees by
	 * Constants.sRadToDeg.
	 */
	public static double sLatRad;
	public static double sLongRad;
	/**
	 * Swiss grid coordinates in kilometres, offset by 600 and 200 km; written only when sNearCH is
	 * true.
	 */
	public static double sLakoX;
	public static double sLakoY;
	public static boolean sInCH;
	public static boolean sNearCH;
	/**
	 * Hourly arrays hold 8760 entries, indexed day * 24 + hour, with day 0..364 and hour 0..23.
	 */
	public static double[] sSunAzimut;
	public static double[] sSunElevation;
	/**
	 * Per-minute arrays hold 525600 = 365 * 24 * 60 entries, indexed hourIndex * 60 + minute.
	 */
	public static double[] sSunElevationMinu;
	/**
	 * Fraction of each hour with the sun above the horizon, from 0 to 1.
	 */
	public static double sunpart[];
	public static double sunpartminu[];
	public static double[] sAirMass;
	public static double[] sGexD;
	public static double[] sGexDay;
	public static double[] sGcs;
	public static double[] sDcs;
	public static double[] sGcsDay;
	public static double[] sGcsMonth;
	public static double[] sGexMonth;
	public static double[] sSsAng;
	public static double[] sGex;
	public static int sMNRegion;
	public static int sGrossregion;
	public static int sKaTi;
	public static int alti30;
	/**
	 * Monthly turbidity values, clamped to [0.8, 10] in setTLMonthly and interpolated per day in
	 * setGcs.
	 */
	private static double[] sTLm;
	public static double dpmm[] = new double[12];
	public static double dpmi[] = new double[12];
	public static double dpmx[] = new double[12];
	public static double dpmmi[] = new double[12];
	public static double dpmmx[] = new double[12];

	/**
	 * Must run before setDerivedAttributes, which reads every field set here; although it is an
	 * instance method, it writes static state.
	 */
	public void setBasicAttributes(double lat, double lon, double alt, float timez, int lagco) {
		sLatitude = lat;
		sLongitude = lon;
		sLatRad = sLatitude / Constants.sRadToDeg;
		sLongRad = sLongitude / Constants.sRadToDeg;
		sAltitude = alt;
		sTimeZone = timez;
		sSiteCode = lagco;
	}

	/**
	 * Order matters: setInCH reads sLakoX/sLakoY from setCHCoordinates, setLageTT reads sInCH, and
	 * setGcs reads sSunElevation, sGexD and sTLm from the three calls before it. sMNRegion and
	 * sGrossregion are assigned only inside setInCH, so a site outside Switzerland keeps earlier
	 * values.
	 */
	public void setDerivedAttributes() throws MeteonormException {
		// Reset first so that a site not near Switzerland never keeps true from an earlier site.
		sInCH = false;

		setNearCH(sLongitude, sLatitude);
		if (sNearCH) {
			setCHCoordinates();
			setInCH();
		} 

		sKaTi = setLageTT(sSiteCode, (int)sAltitude);
		setSunPosition(sLongitude, sLatitude, sAltitude);
		setmGexD();
		setTLMonthly();
		setGcs();
		
		alti30 = setAltitude((float)sLongitude, (float)sLatitude);
	}

	/**
	 * Projects sLatRad/sLongRad onto a sphere and then into an oblique conformal grid around the
	 * origin LongO/LatO, in radians. a is the ellipsoid semi-major axis in metres and ee its
	 * squared eccentricity.
	 */
	private void setCHCoordinates() {
		double a = 6377397.155;
		float ee = (float) 0.00667437223;
		float LongO = (float) 0.12984522;
		float LatO = (float) 0.81947404;

		double f = Math.PI / 4;
		double e = Math.sqrt(ee);
		double k = Math.sqrt(1 + (ee / (1 - ee)) * Math.pow(Math.cos(LatO), 4));
		double Ch0 = Math.sin(LatO) / k;
		double Chi = Math.atan(Ch0 / Math.sqrt(1 - Math.pow(Ch0, 2)));
		double R = (a * Math.sqrt(1 - ee)) / (1 - ee * Math.pow(Math.sin(LatO), 2));
		double lg1 = Math.log(Math.sin(f + Chi / 2) / Math.cos(f + Chi / 2));
		double lg2 = k * Math.log(Math.sin(f + LatO / 2) / Math.cos(f + LatO / 2));
		double lg3 = k * (e / 2) * Math.log((1 + e * Math.sin(LatO)) / (1 - e * Math.sin(LatO)));
		double d = Math.log(Math.sin(f + sLatRad / 2) / Math.cos(f + sLatRad / 2));
		double CH = k * d;
		double lwrad = CH + lg1 - lg2 + lg3 - k * (e / 2) * Math.log((1 + e * Math.sin(sLatRad)) / (1 - e * Math.sin(sLatRad)));
		// phi is the latitude on the sphere and llam the longitude difference from the origin,
		// scaled by k.
		double phi = (Math.atan(Math.exp(lwrad)) - f) * 2;
		double llam = k * (sLongRad - LongO);

		sLakoX = R * Math.atan((Math.cos(phi) * Math.sin(llam)) / (Math.sin(Chi) * Math.sin(phi) + Math.cos(Chi) * Math.cos(phi) * Math.cos(llam)));

		double phid = Math.atan((Math.cos(Chi) * Math.sin(phi) - Math.sin(Chi) * Math.cos(phi) * Math.cos(llam))
				/ Math.sqrt(Math.pow(Math.sin(Chi) * Math.sin(phi) + Math.cos(Chi) * Math.cos(phi) * Math.cos(llam), 2) + Math.pow(Math.cos(phi) * Math.sin(llam), 2)));

		sLakoY = R / 2 * Math.log((1 + Math.sin(phid)) / (1 - Math.sin(phid)));
		// Metres become kilometres after adding the false origin, so the projection origin itself,
		// where llam is 0, maps to X = 600 and Y = 200.
		sLakoX = (600000 + sLakoX) / 1000;
		sLakoY = (200000 + sLakoY) / 1000;
	}

	/**
	 * Arrays are reallocated on each call. z runs 0..8759 over hours and zz runs 0..525599 over
	 * minutes, both in day-major order.
	 */
	private void setSunPosition(double sLon, double sLat, double hg) {
		double stndm;
		sAirMass = new double[8760];
		sSunElevation = new double[8760];
		sSunAzimut = new double[8760];
		sSsAng = new double[365];
		sunpart = new double[8760];
		sunpartminu = new double[525600];
		sSunElevationMinu = new double[525600];

		int z = -1;
		long zz = -1;
		for (int yd = 0; yd <= 364; yd++) {
			double day = yd + (-0.5 + sLon / 360 - (88.09819999999999 - Math.round(9.001))) + 1;
			double tg = 2.0 * Math.PI / 365.25 * day;
			// Declination in radians, from a Fourier series in the day angle tg.
			double declination = 0.0064979 + 0.405906 * Math.sin(tg) + 0.0020054 * Math.sin(2 * tg) - 0.002988 * Math.sin(3 * tg) - 0.0132296 * Math.cos(tg)
					+ 0.0063809 * Math.cos(2 * tg) + 0.0003508 * Math.cos(3 * tg);

			// The argument equals -tan(lat) * tan(declination). During polar day or night it falls
			// outside [-1, 1] and Math.acos returns NaN.
			sSsAng[yd] = Math.acos(-(Math.sin(Math.toRadians(sLat)) * Math.sin(declination)) / (Math.cos(Math.toRadians(sLat)) * Math.cos(declination)));
			stndm = yd + 2.7378507871321013E-03;
			Math.asin(0.3978 * Math.sin(stndm - 1.4 + 0.0355 * Math.sin(stndm - 0.0489)));

			double csn = 2.0 * Math.PI * (yd + 1.00) / 365.25;
			double et = -0.1280 * Math.sin(csn - 0.04887) - 0.1650 * Math.sin(2.000 * csn + 0.34383);
			// 0.066667 is 1/15 and turns degrees of longitude into hours. The -0.5 places hour j
			// at its midpoint, and et is added as a time correction.
			double SST = sTimeZone + 0.066667 * sLon - .5 + et;
			for (int j = 1; j <= 24; j++) {
				double h;
				z = z + 1;

				// 0.261799593 is pi/12, that is 15 degrees per hour, so j + SST = 12 gives hr = 0
				// and the sun on the meridian.
				double hr = (j + SST - 12.00000) * 0.261799593;
				double elev = Math.asin(Math.sin(Math.toRadians(sLat)) * Math.sin(declination) + Math.cos(Math.toRadians(sLat)) * Math.cos(declination) * Math.cos(hr));
				sSunElevation[z] = elev;
				double azim2 = (Math.sin(Math.toRadians(sLat)) * Math.cos(declination) * Math.cos(hr) - (Math.cos(Math.toRadians(sLat)) * Math.sin(declination))) / Math.cos(elev);
				// Azimuth is negative while hr < 0 and positive after; hr = 0 counts as positive.
				sSunAzimut[z] = sign(hr) * Math.acos(azim2);
				// Air mass uses a refraction-corrected elevation h4 and the pressure factor
				// exp(-altitude / 8435.2). Below the horizon a fixed value of 37.92 times that
				// factor is used.
				if (elev > 0.00) {
					double h4 = elev + ((.061359 * (0.1594 + 1.123 * elev + 0.065656 * (Math.pow(elev, 2)))) / (1 + (28.9344 * elev) + (277.3971 * (Math.pow(elev, 2)))));
					sAirMass[z] = Math.exp(-hg / 8435.2) / (Math.sin(h4) + 0.50572 * Math.pow(Constants.sRadToDeg * h4 + 6.07995, -1.6364));
				} else {
					sAirMass[z] = Math.exp(-hg / 8435.2) * 37.92;
				}
				
				if (elev < 0) {
					sunpart[z]=0.;
				} else {
					sunpart[z]=1.;
				}
                
				// Within 0.3 rad of the horizon, the sine of elevation is taken at the start and
				// end of the hour. When the sign flips, sunpart becomes half the interpolated
				// fraction: el1 = -0.1 and el2 = 0.3 give 0.5 * 0.3 / 0.4 = 0.375.
				if (Math.abs(elev) < 0.3) {
					double el1=Math.sin(Math.toRadians(sLat)) *  Math.sin(declination) + Math.cos(Math.toRadians(sLat)) * Math.cos(declination)* Math.cos((j + SST - 12.0 - 0.5) * 0.261799593);
			    	double el2=Math.sin(Math.toRadians(sLat)) *  Math.sin(declination) + Math.cos(Math.toRadians(sLat)) * Math.cos(declination)* Math.cos((j + SST - 12.0 + 0.5) * 0.261799593);
					if (((el1<0) & (el2>0)) | ((el1>0) & (el2<0))) {
						if (el2>0) {
							sunpart[z]=0.5*el2/(el2-el1);
							h = Math.asin(el2);
						} else {
							sunpart[z]=0.5*el1/(el1-el2);
							h = Math.asin(el1);
						}
					} else if ((el1>0)&(el2>0)) {
						sunpart[z]=1.;
					} else {
						sunpart[z]=0.;
					}
				}
				// Minute mi is evaluated at hour start plus mi/60 h. sunpartminu is strictly 0 or
				// 1, with no interpolation.
				for (int mi = 0; mi <= 59; mi++) {
					zz = zz + 1;
					h = Math.asin(Math.sin(Math.toRadians(sLat)) * Math.sin(declination) + Math.cos(Math.toRadians(sLat)) * Math.cos(declination)* Math.cos((j + SST - 12.0 - 0.5 + mi / 60.0) * 0.261799593));
					sSunElevationMinu[((int) zz)] = h;
					if (h <0) {
						sunpartminu[((int) zz)]=0.;
					} else {
						sunpartminu[((int) zz)]=1.;
					}
				}
			}
		}
	}
	
	/**
	 * Returns -1 only for negative input; zero and NaN both give 1.
	 */
	private int sign(double arg) {
		int sign=1;
		if (arg==0.) {
			sign=1;
		} else if (arg < 0.) {
			sign=-1;
		} else {
			sign=1;
		}
		return sign;
	}

	private void setNearCH(double sLongitude, double sLatitude) {
		// Bounding box in degrees, bounds inclusive; only inside it are Swiss coordinates
		// computed.
		sNearCH = (sLongitude >= 5.55 && sLongitude <= 11.0) && (sLatitude <= 48.0 && sLatitude >= 45.0);

	}

	/**
	 *  Sets the sInCH, sMNRegion and sGrossregion variables. Reads the sregrast.bin file
	 *  from the data path.
	 */
	private void setInCH() throws MeteonormException {
		sInCH = (sLakoX > 480 && sLakoX <= 840) && (sLakoY > 75 && sLakoY <= 300);
		if (sInCH) {
			BinFileInput.main(Meteo.getUniqueInstance().getDatapath() + "sregrast.bin", 1);
			// The raster has 5 km cells, with rows counted from the north edge at Y = 300. round(v
			// - 0.499) acts like floor here: X = 600 and Y = 200 give fy = 25 and fx = 20, so cell
			// [24][19] is read.
			int fx = (int) (45 - Math.round((sLakoY - 75.0) / 5.0 - 0.499));
			int fy = (int) Math.round((sLakoX - 480.0) / 5.0 - 0.499) + 1;
			int terregio = BinFileInput.sFileOutputInt[(fy - 1)][(fx - 1)];

			// Codes outside 1..16 match no case and leave sMNRegion and sGrossregion unchanged.
			switch (terregio) {
			case 1:
				sMNRegion = 1;
				sGrossregion = 1;
				break;

			case 2:
				sMNRegion = 1;
				sGrossregion = 1;
				break;

			case 3:
				sMNRegion = 2;
				sGrossregion = 1;
				break;

			case 4:
				sMNRegion = 3;
				sGrossregion = 2;
				break;

			case 5:
				sMNRegion = 4;
				sGrossregion = 2;
				break;

			case 6:
				sMNRegion = 5;
				sGrossregion = 2;
				break;

			case 7:
				sMNRegion = 4;
				sGrossregion = 2;
				break;

			case 8:
				sMNRegion = 6;
				sGrossregion = 1;
				break;

			case 9:
				sMNRegion = 6;
				// Check if south of alps, if so: region 3
				if (sLatitude < 46.07) {
					sGrossregion = 3;
				} else {
					sGrossregion = 2;
				}
				break;

			case 10:
				sMNRegion = 7;
				sGrossregion = 2;
				break;

			case 11:
				sMNRegion = 8;
				sGrossregion = 2;
				break;

			case 12:
				sMNRegion = 8;
				sGrossregion = 2;
				break;

			case 13:
				sMNRegion = 9;
				sGrossregion = 1;
				break;

			case 14:
				sMNRegion = 9;
				sGrossregion = 1;
				break;

			case 15:
				sMNRegion = 10;
				sGrossregion = 1;
				break;

			case 16:
				sMNRegion = 11;
				sGrossregion = 1;
				break;
			}

			// A non-positive raster code marks a cell outside the country even though it lies
			// inside the box.
			if (terregio <= 0) {
				sInCH = false;
			}
		}
	}

	private void setmGexD() {
		sGexD = new double[365];
		for (int dm = 1; dm <= 365; dm++) {
			// Day dm (1..365) goes to index dm - 1. 1367 is varied by ±3.344 %, giving values from
			// about 1321.3 to 1412.7.
			sGexD[dm - 1] = 1367 * (1. + 0.03344 * Math.cos((2.*Math.PI) *(dm) / 365.25 - 0.048869));
		}
	}


	private void setTLMonthly() throws MeteonormException {
		// Both files are 360 x 180 grids of 4-byte ints stored row by row, so the byte offset is 4
		// * (row * 360 + column). The altitude grid counts rows from the north (90 - lat) and adds
		// 1 to the column; the turbidity grids below count rows from the south.
		long fy = Math.round(180 + sLongitude - 0.499 + 1);
		long fx = Math.round(90 - sLatitude - 0.499);
		if (fy < 0) {
			fy = fy + 360;
		}
		if (fy > 359) {
			fy = fy - 360;
		}
		if (fx > 179) {
			fx = 179;
		}

		long adresse = 4 * (fx * 360 + fy);
		float alt = BinFileInput.readRandomAccesFilesInt(Meteo.getUniqueInstance().getDatapath() + "altitude_1d.bin", adresse);
		// A site above the grid cell altitude gets a factor below 1: grid 500 m and site 1100 m
		// give exp(-0.1) ≈ 0.905.
		double faktorbodenhoehe = Math.exp((float) ((alt - (float) sAltitude) / 6000.0));

		fy = Math.round(180 + sLongitude - 0.499);
		fx = Math.round(90 + sLatitude - 0.499);
		if (fy < 0) {
			fy = fy + 360;
		}
		if (fy > 359) {
			fy = fy - 360;
		}
		if (fx > 179) {
			fx = 179;
		}
		adresse = 4 * (fx * 360 + fy);

		sTLm = new double[12];
		for (int mon = 0; mon < 12; mon++) {
			// File values are turbidity times 100.
			sTLm[mon] = BinFileInput.readRandomAccesFilesInt(Meteo.getUniqueInstance().getDatapath() + "tl_" + Constants.sMonthNamesEng[mon].toLowerCase() + ".bin", adresse) / 100. * faktorbodenhoehe;

			// correction factor derived from the turbidity itself, limited to [0.8, 1.05]
			double faktor = 1.133 - 0.0667 * sTLm[mon];
			if (faktor < 0.8) {
				faktor = 0.8;
			}
			if (faktor > 1.05) {
				faktor = 1.05;
			}

			// Example: a value of 4 gives faktor 1.133 - 0.2668 = 0.866, so 4 becomes about 3.465.
			sTLm[mon] = sTLm[mon] * faktor;
			if (sTLm[mon] < 0.80) {
				sTLm[mon] = 0.80;
			}
			if (sTLm[mon] > 10.) {
				sTLm[mon] = 10.;
			}

		}
	}

	/**
	 * Reads a 720-column half-degree grid. Any exception during the read leaves the default of 10.
	 */
	private int setAltitude(float sLon, float sLat) {
		int hg=10;
		long fy = Math.round((180 + sLon) * 2 - 0.499);
		long fx = Math.round((90 + sLat) * 2 - 0.499);
		if (fy < 0) {
			fy = fy + 720;
		}
		if (fy > 719) {
			fy = fy - 720;
		}
		if (fx > 719) {
			fx = 719;
		}

		long adresse = 4 * (fx * 720 + fy);
		try {
			hg = BinFileInput.readRandomAccesFilesInt(Meteo.getUniqueInstance().getDatapath() + "tbase_30.bin", adresse);
		} catch (Exception e) {
		}
		return hg;
	}

	/**
	 * Any exception inside is rethrown as MeteonormException code 5. Consecutive entries of
	 * Constants.sDayMonthNr act as month start offsets, so their difference is the month length.
	 * Hours with elevation at or below 0.01 rad stay 0 in sGcs, sDcs and sGex.
	 */
	private void setGcs() throws MeteonormException {
		int iMonate;
		double tgliu1;
		double tgliu2;
		long ixt = -1;
		double faktor;
		double Mliu;
		double ah4;
		double amu;
		double amu0;
		double a;
		double b;
		double c;
		double d;
		double umc;

		// Pressure factor: 1 at sea level, about 0.75 near 2427 m.
		double hgfk = Math.exp((-sAltitude / 8435));

		sGcs = new double[8760];
		sDcs = new double[8760];
		sGex = new double[8760];
		sGcsMonth = new double[12];
		sGexMonth = new double[12];
		sGcsDay = new double[365];
		sGexDay = new double[365];
		try {
			for (iMonate = 0; iMonate < 12; iMonate++) {
				int Tage = Constants.sDayMonthNr[iMonate + 2] - Constants.sDayMonthNr[iMonate + 1];
				long ixtMoy = 0;

				// Neighbouring months wrap around, so January's previous month is December and
				// December's next is January.
				if (iMonate > 0) {
					tgliu1 = sTLm[iMonate - 1];
				} else {
					tgliu1 = sTLm[11];
				}

				if (iMonate < 11) {
					tgliu2 = sTLm[iMonate + 1];
				} else {
					tgliu2 = sTLm[0];
				}
				for (int Tag = 0; Tag < Tage; Tag++) {
					int idTag = Tag + Constants.sDayMonthNr[iMonate + 1];
					// Turbidity is linear in the day, equal to the month value at day index 14.
					// Before that it leans toward the previous month using that month's length,
					// after it toward the next month using the current month's length. Tag 0 gives
					// sTLm - 14/prevLength * (sTLm - previous).
					if (Tag >= 14) {
						double thelp = (Tag - 14);
						double theln = (Constants.sDayMonthNr[iMonate + 2] - Constants.sDayMonthNr[iMonate + 1]);
						Mliu = (thelp / theln) * (tgliu2 - sTLm[iMonate]) + sTLm[iMonate];
					} else {

						double thelp = (Tag - 14);
						double theld = (Constants.sDayMonthNr[iMonate + 1] - Constants.sDayMonthNr[iMonate]);
						Mliu = (thelp / theld) * (sTLm[iMonate] - tgliu1) + sTLm[iMonate];
					}

					for (int Stunde = 0; Stunde < 24; Stunde++) {
						ixt++;
						// ixt follows the same day * 24 + hour order as z in setSunPosition, so
						// both index the same hour.
						if (sSunElevation[((int) ixt)] > 0.01) {

				
							double Mliuhef = Mliu * hgfk;

							// Same refraction-corrected elevation as h4 in setSunPosition. amu is
							// scaled by pressure; amu0 is the sea-level value.
							double az = sSunElevation[((int) ixt)] + ((.061359 * (0.1594 + 1.123 * sSunElevation[((int) ixt)] + 0.065656 * (Math.pow(sSunElevation[((int) ixt)], 2))))
									/ (1 + (28.9344 * sSunElevation[((int) ixt)]) + (277.3971 * (Math.pow(sSunElevation[((int) ixt)], 2)))));
							amu = hgfk / (Math.sin(az) + 0.50572 * Math.pow(Constants.sRadToDeg * az + 6.07995, -1.6364));
							amu0 = 1. / (Math.sin(az) + 0.50572 * Math.pow(Constants.sRadToDeg * az + 6.07995, -1.6364));

							double fu = 1.;
							// fu blends polynomials in amu0 by hgfk: 1 at hgfk = 1, fumoins at
							// 0.75, fuplusplus at 0.5 and below. Sites below 5 m use 1.
							if (sAltitude < 5) {
								fu = 1.;
							} else {
								double fuplus = 1.;
								double fumoins = 1.248174 - (0.011997 * amu0) + (0.00037 * Math.pow(amu0, 2));
								double fuplusplus = 1.68219 - (0.03059 * amu0) + (0.00089 * Math.pow(amu0, 2));
								if (hgfk >= 0.75) {
									fu = fuplus * ((hgfk - 0.75) / 0.25) + fumoins * ((1. - hgfk) / 0.25);
								} else if (hgfk >= 0.75) {
									fu = fuplus * ((hgfk - 0.75) / 0.25) + fumoins * ((1. - hgfk) / 0.25);
								} else if (hgfk >= 0.5) {
									fu = fumoins * ((hgfk - 0.5) / 0.25) + fuplusplus * ((0.750 - hgfk) / 0.25);
								} else {
									fu = fuplusplus;
								}
							}

							if (amu0 < 20) {
								umc = 1. / (fu * (6.625928 + (1.929690 * amu0) - (0.170073 * Math.pow(amu0, 2)) + (0.011517 * Math.pow(amu0, 3)) - (0.000285 * Math.pow(amu0, 4))));
							} else {
								umc = 1 / (fu * (10.4 + (0.7180 * amu0)));
							}

							ah4 = sSunElevation[((int) ixt)];
							// Beam transmittance, which falls as turbidity Mliu and air mass grow.
							faktor = Math.exp(-Mliu * 0.8662 * amu * umc);

							a = -0.015843 + 0.030543 * Mliuhef + 0.0003797 * (Math.pow(Mliuhef, 2));
							b = 0.26463 - 0.061581 * Mliuhef + 0.0031408 * (Math.pow(Mliuhef, 2));
							// Raises b so that the product a * b is at least 0.002.
							if (b * a < 0.002) {
								b = 0.002 / a;
							}
							c = 2.04020 + 0.018945 * Mliuhef - 0.011161 * (Math.pow(Mliuhef, 2));
							d = -1.30250 + 0.039231 * Mliuhef + 0.0085079 * (Math.pow(Mliuhef, 2));

							// First term: the extraterrestrial value times a quadratic in
							// sin(elevation). sGcs adds the transmitted beam on the horizontal to
							// it.
							sDcs[((int) ixt)] = sGexD[idTag] * a * (b + c * Math.sin(ah4) + d * Math.pow(Math.sin(ah4), 2));

							sGcs[((int) ixt)] = sDcs[((int) ixt)] + sGexD[idTag] * Math.sin(ah4) * faktor;

							sGex[((int) ixt)] = sGexD[idTag] * Math.sin(ah4);

							sGcsMonth[iMonate] = sGcsMonth[iMonate] + sGcs[((int) ixt)];
							sGcsDay[idTag] = sGcsDay[idTag] + sGcs[((int) ixt)];

							sGexDay[idTag] = sGexDay[idTag] + sGex[((int) ixt)];
							sGexMonth[iMonate] = sGexMonth[iMonate] + sGex[((int) ixt)];
						}
						ixtMoy++;
					}
					// Divides by 24 rather than by daylight hours, so night hours count as zero in
					// the daily mean.
					sGcsDay[idTag] = sGcsDay[idTag] / 24.;
					sGexDay[idTag] = sGexDay[idTag] / 24.;
				}
				// ixtMoy counts every hour of the month, for example 744 for 31 days, so this is a
				// mean over all hours.
				sGcsMonth[iMonate] = sGcsMonth[iMonate] / ixtMoy;
				sGexMonth[iMonate] = sGexMonth[iMonate] / ixtMoy;
			}
		} catch (Exception e) {
			throw new MeteonormException(5, "##5960");
		}
	}

	/**
	 * Maps site code and whole-metre altitude to a terrain class. Codes not listed give 0. The
	 * Swiss southern variants apply only when sInCH, lat < 46.5 and lon > 8.5. Code 2 at 1200 m
	 * gives 10, but at exactly 1000 m it gives 3, because the test is strict.
	 */
	private int setLageTT(int lagcode, int alti) {
		int KAtiso = 0;
		switch (lagcode) 
		{
			case 8: 
				KAtiso = 0;
				break;
	
			case 7: 
				KAtiso = (byte) (alti < 1000 ? 2 : 0);
				break;
			case 9: 
				if (sInCH) {
					KAtiso = (byte) ((sLatitude < 46.5 && sLongitude > 8.5) ? 7 : 2);
				} else {
					KAtiso = 2;
				}
				break;
	
			case 10: 
				KAtiso = (byte) (alti < 1000 ? 2 : 0);
				break;
	
			case 2: 
				KAtiso = (byte) (alti > 1000 ? 10 : 3);
				break;
	
			case 3: 
				KAtiso = 4;
				break;
	
			case 1: 
				KAtiso = (byte) (alti > 1000 ? 3 : 0);
				break;
	
			case 11: 
				if (sInCH) {
					KAtiso = (byte) ((sLatitude < 46.5 & sLongitude > 8.5) ? 6 : 1);
				} else {
					KAtiso = 1;
				}
				break;
	
			case 4: 
				KAtiso = 5;
				break;
	
			case 5: 
				if (sInCH) {
					KAtiso = (byte) ((sLatitude < 46.5 & sLongitude > 8.5) ? 6 : 1);
				} else {
					KAtiso = 1;
				}
				break;
			case 6: 
				if (sInCH) {
					KAtiso = (byte) ((sLatitude < 46.5 & sLongitude > 8.5) ? 9 : 8);
				} else {
					KAtiso = 8;
				}
				break;
			case 12: 
				if (sInCH) {
					KAtiso = (byte) ((sLatitude < 46.5 & sLongitude > 8.5) ? 9 : 8);
				} else {
					KAtiso = 8;
				}
				break;
	
			case 13: 
				KAtiso = 0;
				break;
	
		}
		return KAtiso;
	}
	
	/* Programminterne Prozedure, in externe Datei gespeichert --------------*/
	private void makeTLFile() {
		String bname = "tl_dec";
		int xmin = 0;
		int xmax = +359;
		int ymin = 0;
		int ymax = +179;
		int xdim = xmax - xmin + 1;
		int ydim = ymax - ymin + 1;
		int[][] tl1 = new int[xdim][ydim];
		try {
			BufferedReader fic = new BufferedReader(new FileReader(Meteo.getUniqueInstance().getDatapath() + bname + ".txt"));
			Object tl1fnl = null;

			for (int i = 0; i <= ymax - ymin; i++) {
				String inputString = fic.readLine();
				StringTokenizer tokens = new StringTokenizer(inputString, ",");
				int j = 0;
				// Tokens that fail to parse, and columns missing from a short line, leave 0 in
				// tl1.
				while (j < xdim && tokens.hasMoreTokens()) {
					try {

						String nbrStr = tokens.nextToken();
						int nbr = Integer.parseInt(nbrStr);
						tl1[j][i] = 10 * nbr;
					} catch (NumberFormatException nfe) {
					}
					j++;
				}
			}
			fic.close();
			try {
				RandomAccessFile fic2 = new RandomAccessFile(Meteo.getUniqueInstance().getDatapath() + bname + ".bin", "rw");
				for (int i = 0; i <= ymax - ymin; i++) {
					for (int j = 0; j <= xmax - xmin; j++) {
						fic2.writeInt(tl1[j][i]);
					}
				}
				fic2.close();

			} catch (EOFException e) {
				sLog.warning("MN-Fehler: " + bname + " " + e);
			}
		} catch (IOException e) {

			sLog.warning("MN-Fehler: " + bname + " " + e);
		}

	}
	
	/**
	 * Region 9 comes only from raster codes 13 and 14 in setInCH.
	 */
	public static boolean isCHSouth() {
		return (sInCH && sMNRegion==9);
	}
}
