/*
 * Generates global irradiance series for one site in stages that pass data down through inherited
 * arrays. Monthly means come from an inverse-distance weighting of up to six stations in a binary
 * station file, blended with a gridded satellite value when stations are far. Daily values are
 * drawn month by month from a probability table until their mean fits the month, and hourly and
 * minute values are built as autocorrelated noise around a mean profile. Each stage reads what the
 * one before wrote, so monthly, daily, hourly and minute computation must run in that order. Every
 * random generator is seeded with 0, so equal inputs give equal series.
 */
package ch.belvotro.MNJava;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

public class GlobalIrradiance extends MinuteProperty{
	/**
	 * Hourly profile for 365 days × 24 hours, indexed uday*24+hour. It is static, so all instances
	 * share it. computeHourlyValues fills it in its first pass and reads it in its second.
	 */
	private static double[] mGhmean = new double[8760];
	/**
	 * Daily values per day of year, copied from mDailyValues at the end of computeHourlyValues;
	 * months at 2 or below get zeros.
	 */
	public double[] mGhday = new double[365];
	private MinuteProperty mMinuteProperty = new MinuteProperty();
	
	/**
	 * Reads one int per month from twelve grid files with 1080 columns starting at longitude -180
	 * and rows counted southward from latitude 62, 4 bytes per cell. Example: latitude 47.1 gives
	 * row round(44.7-0.5)=44, longitude 8.1 gives column round(564.3-0.5)=564, and the offset is
	 * 4*(44*1080+564)=192336. At 62 degrees or more north or south no file is read and each month
	 * stays -999.
	 */
	private void ghSatellite() throws MeteonormException{
		long SatLonIdx, SatLatIdx;
		long SatPosIdx;

		SatLatIdx = Math.round(3.0*(62.0 - Location.sLatitude) - 0.5);
		SatLonIdx = Math.round(3.0*(180.0 + Location.sLongitude) - 0.5);  
		SatPosIdx = 4 *  ((SatLatIdx) * 1080L + SatLonIdx);

		// The annual slot collects the plain sum of the twelve entries, -999 months included;
		// globalInterpolationWorld divides it by 12 later.
		mMonthlyValues[12] = 0.0;
		for (int Month = 0; Month < 12; Month++) {
			mMonthlyValues[Month] = -999.0;
			if (Math.abs(Location.sLatitude) < 62.0) {
				/* only until 62 degree... */
				mMonthlyValues[Month] = BinFileInput.readRandomAccesFilesInt(Meteo.
				getUniqueInstance().getDatapath() +"ghsat_" +Constants.sMonthNamesEng[Month].toLowerCase()+".bin",SatPosIdx); 
			}
			mMonthlyValues[12] += mMonthlyValues[Month];

		}
	}

	/**
	 * Interpolates monthly values from a grid spaced 5 units in sLakoX and sLakoY with one file
	 * per month and per altitude layer, 72 ints per row. Each value becomes sum(value/d)/sum(1/d)
	 * over the eight corners around the site, where altitude enters the distance at 100 per 1000
	 * units. When the site sits exactly on a corner, that corner's value is used instead. The
	 * annual slot ends as the mean of the twelve months.
	 */
	private void globalInterpolationCH() throws MeteonormException{
		int x = 0, y = 0, z = 0;
		int Lat = 0, Lon = 0, Alt = 0;
		int i, k;
		double[] dist = new double[8];
		double invDist = 0.0;
		double[] GlobSta = new double[12];

		int start;

		int[][][] InterpolationData = new int[2][2][2];
		int LakoIndex = 0;
		boolean specialPoint = false;

		String[] hourName = new String[9];
		hourName[0] = "0000";
		hourName[1] = "0500";
		hourName[2] = "1000";
		hourName[3] = "1500";
		hourName[4] = "2000";
		hourName[5] = "2500";
		hourName[6] = "3000";
		hourName[7] = "3500";
		hourName[8] = "4000";
		
		// Example: sLakoY 200 gives round(25-0.499)=25, so Lat is 43-25=18; negative rows are
		// clamped to 0.
		Lat = (int) (43 - Math.round(((Location.sLakoY - 75.0) / 5.0 - 0.499)));
		if (Lat < 0)
			Lat = 0;
		// Example: sLakoX 600 gives round(24-0.499)+1 = 25.
		Lon = (int) Math.round(((Location.sLakoX - 480.0) / 5.0 - 0.499)) + 1;
		// Example: altitude 1200 gives round(2.4-0.499)+1 = 3, so the two layers read are
		// hourName[2] and hourName[3], "1000" and "1500", which bracket the site.
		Alt = (int) Math.round((Location.sAltitude / 500.0 - 0.499)) + 1;
		// Capping at 8 keeps Alt+k-1 at most 8, the last of the nine layer names.
		if (Alt > 8.0)
			Alt = 8;

		LakoIndex = -1;
		specialPoint = false;
		// Corners are visited in z, x, y order; the weighting loops below walk the same order, so
		// dist[LakoIndex] lines up with each corner's value.
		for (z = Alt - 1; z < Alt + 1; z++)
			for (x = Lon - 1; x < Lon + 1; x++)
				for (y = Lat - 1; y < Lat + 1; y++) {
					LakoIndex += 1;
					dist[LakoIndex] = Math.sqrt(
					Math.pow((Location.sLakoX - 5 * x - 480.0), 2.0) 
					+ Math.pow((Location.sLakoY - (295 - 5 * y)), 2.0) 
					+ Math.pow((100.0 * (Location.sAltitude / 1000.0 - 0.5 * z)),2.0));
					// A zero distance is left out of the weight sum, because 1/d would be
					// infinite; the flag switches to taking that corner's value directly.
					if (dist[LakoIndex] > 0.0) {
						invDist = invDist + 1.0 / dist[LakoIndex];
					} else {
						specialPoint = true;
					}
				}

		for (i = 0; i < 12; i++) {

			for (k = 0; k < 2; k++) {

				// The left column is Lon-1, or Lon itself when Lon is 0 or below; each int takes 4
				// bytes.
				if (Lon > 0) {
					start = 4 * (Lat * 72 + Lon - 1);
				} else {
					start = 4 * (Lat * 72 + Lon);
				}

				InterpolationData[k][0][0] = BinFileInput.readRandomAccesFilesInt(Meteo.getUniqueInstance().getDatapath() + "I"+
				Constants.sMonthNamesGer[i].toLowerCase()+  hourName[Alt+k-1] +"R.bin", start); 
				InterpolationData[k][0][1] = BinFileInput.readRandomAccesFilesInt(Meteo.getUniqueInstance().getDatapath() + "I"+
				Constants.sMonthNamesGer[i].toLowerCase() + hourName[Alt+k-1] +"R.bin",  4*(Lat * 72+Lon));


				// The upper row is Lat+1 unless Lat is 71 or more, in which case the same row is
				// read again.
				if (Lon > 0) {
					if (Lat < 71) {
						start = 4 * ((Lat + 1) * 72 + Lon - 1);
					} else {
						start = 4 * (Lat * 72 + Lon - 1);
					}
				} else {
					if (Lat < 71) {
						start = 4 * ((Lat + 1) * 72 + Lon);
					} else {
						start = 4 * (Lat * 72 + Lon);
					}
				}

				InterpolationData[k][1][0] = BinFileInput.readRandomAccesFilesInt(Meteo.getUniqueInstance().getDatapath() + "I"+
				Constants.sMonthNamesGer[i].toLowerCase()+hourName[Alt+k-1]+"R.bin", start); 

				if (Lat < 71) {
					start = 4 * ((Lat + 1) * 72 + Lon);
				} else {
					start = 4 * (Lat * 72 + Lon);
				}

				InterpolationData[k][1][1] = BinFileInput.readRandomAccesFilesInt(Meteo.getUniqueInstance().getDatapath() + "I"+
				Constants.sMonthNamesGer[i].toLowerCase()+hourName[Alt+k-1]+"R.bin", start); 

			} 
			GlobSta[i] = 0.0;
			LakoIndex = -1;
			if (specialPoint) {

				for (z = 0; z < 2; z++)
					for (x = 0; x < 2; x++)
						for (y = 0; y < 2; y++) {
							LakoIndex += 1;
							if (dist[LakoIndex] <= 1e-4)
								mMonthlyValues[i] = InterpolationData[z][y][x];
						}
			} else {
				for (z = 0; z < 2; z++)
					for (x = 0; x < 2; x++)
						for (y = 0; y < 2; y++) {
							LakoIndex += 1;
							GlobSta[i] = GlobSta[i]
							+ (double) InterpolationData[z][y][x]
							                                  / dist[LakoIndex];
						}

				// Example with two corners at distances 5 and 10 holding 100 and 130:
				// (20+13)/(0.2+0.1) = 110.
				mMonthlyValues[i] = GlobSta[i] / invDist;
			}
			mMonthlyValues[12] = mMonthlyValues[12] + mMonthlyValues[i];
		} 

		mMonthlyValues[12] = mMonthlyValues[12] / 12.0;

	}

	/**
	 * Builds the twelve monthly values from mnjmetdb_gh.bin, whose records are 18 floats (72
	 * bytes): number, longitude and latitude in degrees, altitude, then monthly values in floats 6
	 * to 17. A first scan rates stations inside a window around the site by an effective distance,
	 * and a second scan with a wider window runs if none qualifies. Up to six nearest stations are
	 * then weighted, and the result is blended with ghSatellite when the nearest station lies
	 * beyond 50. The method throws when the file cannot be read or a high-latitude site has no
	 * usable station.
	 */
	private void globalInterpolationWorld() throws MeteonormException{
		RandomAccessFile InputFilePointer;
		int NrStations = 1508;
		int[] StationNumber = new int[6];
		int[] StationAltitude = new int[6];
 
		double[] TemporaryArray = new double[6];
		double[] TemporaryDistanceArray = new double[6];

		double[] MonthlyDistCorrector = new double[12];
		double[] DailyDistCorrector = new double[12];
		double[] SubArray = new double[12];
		double[] StationDistanceArray = new double[NrStations];
		double MaxSecondDist;

		double MeanAlti;
		double xa, xb, yb;
		double sinStaLon, cosStaLon, sinLon, cosLon, sinStaLat, cosStaLat, sinLat, cosLat, AngDist;
		double corrFactor;
		int[] StationPositionIndex = new int[6];
		int NrOfBestStations = 0;
		int UsedStationNr;

		double[][] NormalizedMonthlyValues = new double[12][6]; 

		double ShortestStationDist = 20000.0;
		int StationIndex;
		float[] RecordFloat = new float[18];
		boolean LoopNotDone;
		double Radius1 = 10000.0;
		double Radius2 = 200.0;
		double RadiusDist = 0.0;
		boolean NoStationFound;

		// 99999 marks stations that were not rated, so they stay above the 20000 cut-off used when
		// picking the best six.
		for ( StationIndex=0; StationIndex  <  NrStations; StationIndex++) {
			StationDistanceArray[StationIndex] = 99999.0;
		}
		StationIndex = -1;
		LoopNotDone = true;
		try {
			InputFilePointer = new RandomAccessFile(Meteo.getUniqueInstance().getDatapath() + "mnjmetdb_gh.bin", "r");

			// Reads stations in order until all were read or the last rated station came within 5
			// effective units, which ends the scan early.
			while ((Radius1 > 5.0) & (LoopNotDone)) {
				if (StationIndex  <  NrStations - 1) {
					StationIndex += 1;

					// Only the first four floats are needed for rating, so each record is reached
					// by seeking to index*72.
					InputFilePointer.seek(StationIndex * 4 * 18);
					for (int j=0; j  <  4; j++) {
						RecordFloat[j] = InputFilePointer.readFloat();
					}

					xb = RecordFloat[1] / Constants.sRadToDeg;
					yb = RecordFloat[2] / Constants.sRadToDeg;
					MeanAlti = RecordFloat[3];

					// corrFactor widens the longitude window by 1/cos(latitude), so the window
					// spans a similar ground width; at 88 degrees or more it is fixed at 40.
					if (Location.sLatitude  <  88.0) {
						corrFactor = 1.0 / Math.cos(Location.sLatitude / Constants.sRadToDeg);
					} else {
						corrFactor = 40.0;
					}

					NoStationFound = false;

					// NoStationFound here holds whether the station lies inside the window: within
					// 20·corrFactor degrees of longitude and 20 degrees of latitude.
					NoStationFound |= (Math.abs(xb * Constants.sRadToDeg - Location.sLongitude)  <  20.0 * corrFactor)
					&	(Math.abs(yb * Constants.sRadToDeg - Location.sLatitude)  <  20.0);

					// Near -180 the window wraps around, so stations at the far east end within
					// the window width also count; the next test mirrors this near +180.
					if ((Location.sLongitude  <  (20.0 * corrFactor - 180.0))
					&	((Math.abs(xb * Constants.sRadToDeg - Location.sLongitude)  <  20.0 * corrFactor) 
					|  (xb * Constants.sRadToDeg  >  (360.0 - 20.0 * corrFactor + Location.sLongitude)))
					&	(Math.abs(yb * Constants.sRadToDeg - Location.sLatitude)  <  20.0)) {
						NoStationFound = true;
					}

					if ((Location.sLongitude  >  (180.0 - 20.0 * corrFactor))
					&	((Math.abs(xb * Constants.sRadToDeg - Location.sLongitude)  <  20.0 * corrFactor) 
					|  (xb * Constants.sRadToDeg  <  (Location.sLongitude - (360.0 - 20.0 * corrFactor))))
					&	(Math.abs(yb * Constants.sRadToDeg - Location.sLatitude)  <  20.0)) {
						NoStationFound = true;
					}

					if ( NoStationFound ) { 
						sinStaLon = Math.sin(xb);
						cosStaLon = Math.cos(xb);
						sinLon = Math.sin(Location.sLongitude / Constants.sRadToDeg);
						cosLon = Math.cos(Location.sLongitude / Constants.sRadToDeg); 
						sinStaLat = Math.sin(yb);
						cosStaLat = Math.cos(yb);
						sinLat = Math.sin(Location.sLatitude / Constants.sRadToDeg);
						cosLat = Math.cos(Location.sLatitude / Constants.sRadToDeg);
						// Central angle from the chord between the two unit vectors: a chord c
						// gives 2·asin(c/2) radians, and multiplying by 6378 below turns it into a
						// distance in km.
						AngDist = 2.0
						*Math.asin(Math.sqrt(Math.pow((cosStaLat * sinStaLon - cosLat * sinLon),2.0) + Math.pow((cosStaLat * cosStaLon - cosLat * cosLon),2.0) + Math.pow((sinStaLat - sinLat),2.0)) / 2.0);

						if ( AngDist < 0)
							AngDist = -AngDist;
						if ( AngDist > Math.PI / 2.0)
							AngDist = AngDist - Math.PI / 2.0;

						// Effective distance: the ground distance combined with 0.15 × the
						// altitude difference, stretched by 0.3 per degree of latitude difference
						// times (1 + mean sine of both latitudes). Example at equal latitude: 0.01
						// rad gives 63.78, an altitude gap of 200 gives 30, and sqrt(63.78²+30²) ≈
						// 70.5.
						Radius1 = (1.0 + 0.3 * Math.abs(Location.sLatitude / Constants.sRadToDeg - yb)
						*	Constants.sRadToDeg
						*	(1.0 + (sinStaLat + sinLat) / 2.0))
						*	Math.sqrt(Math.pow((AngDist * 6378.0),2.0)
						+ Math.pow((0.15 * (MeanAlti - Location.sAltitude)),2.0));

						StationDistanceArray[StationIndex] = Radius1;
						// Slot 0 of StationPositionIndex tracks the nearest rated station.
						if (Radius1  <  ShortestStationDist){
							ShortestStationDist = Radius1;
							StationPositionIndex[0] = StationIndex;
						}
					}
					else{ // if(NoStationFound)
						StationDistanceArray[StationIndex] = 99999.0;
					}
				} else {
					LoopNotDone = false;
				}

			}
			// No station was rated if slot 0 is still 0 and the shortest distance is still 20000.
			NoStationFound  = ( (StationPositionIndex[0] == 0) & (ShortestStationDist == 20000.0) );
			if ( NoStationFound  ){
				// widen search radius if no stations found
				InputFilePointer.seek(0L);
				for (StationIndex=0; StationIndex < NrStations; StationIndex++)
					StationDistanceArray[StationIndex] = 9999.0;
				StationIndex = -1;
				ShortestStationDist = 20000.0;
				StationPositionIndex[0] = 0;
				Radius1 = 10000.0;
				LoopNotDone = true;
				while ((Radius1 > 5.0) & (LoopNotDone)) {
					if (StationIndex  <  NrStations - 1) {
						StationIndex += 1;

						for (int j=0; j < 18; j++) {
							RecordFloat[j] = InputFilePointer.readFloat();
						}
						xb = RecordFloat[1] / Constants.sRadToDeg;
						yb = RecordFloat[2] / Constants.sRadToDeg;
						MeanAlti = RecordFloat[3];
						if (Location.sLatitude < 88.0 ){
							corrFactor = 1.0 / Math.cos(Location.sLatitude / Constants.sRadToDeg);
						} else {
							corrFactor = 40.0;
						}

						NoStationFound = false;
						// The wider window spans 45·corrFactor degrees of longitude and 30 degrees
						// of latitude, with the same wrap-around near ±180.
						NoStationFound |=
							(Math.abs(xb * Constants.sRadToDeg - Location.sLongitude) < 45.0 * corrFactor) &
							(Math.abs(yb * Constants.sRadToDeg - Location.sLatitude)  < 30.0);
					

						if( (Location.sLongitude < (45.0 * corrFactor - 180.0)) && 
						  (((Math.abs(xb * Constants.sRadToDeg - Location.sLongitude) < 45.0 * corrFactor) | 
						 	(xb * Constants.sRadToDeg  >  (360.0 - 45.0 * corrFactor + Location.sLongitude))) &
							(Math.abs(yb * Constants.sRadToDeg - Location.sLatitude)  < 30.0)) )	{
							NoStationFound = true;
						}

						if ((Location.sLongitude > (180.0 - 45.0 * corrFactor)) && 
						  (((Math.abs(xb * Constants.sRadToDeg - Location.sLongitude)  < 45.0 * corrFactor) |
						  (xb * Constants.sRadToDeg < Location.sLongitude - (360.0 - 45.0 * corrFactor))) &
						  (Math.abs(yb * Constants.sRadToDeg - Location.sLatitude) < 30.0 ) )) { 
							NoStationFound = true;
						}

			
						if( NoStationFound ) {
							sinStaLon = Math.sin(xb);
							cosStaLon = Math.cos(xb);
							sinLon = Math.sin(Location.sLongitude / Constants.sRadToDeg);
							cosLon = Math.cos(Location.sLongitude / Constants.sRadToDeg);
							sinStaLat = Math.sin(yb);
							cosStaLat = Math.cos(yb);
							sinLat = Math.sin(Location.sLatitude / Constants.sRadToDeg);
							cosLat = Math.cos(Location.sLatitude / Constants.sRadToDeg);
							AngDist = 2.0 *
							Math.asin(Math.sqrt(Math.pow((cosStaLat * sinStaLon - cosLat * sinLon),2.0) + Math.pow((cosStaLat * cosStaLon - cosLat * cosLon),2.0) + Math.pow((sinStaLat - sinLat), 2.0)) / 2.0);
							if ( AngDist < 0)
								AngDist = -AngDist;
							if ( AngDist > Math.PI / 2.0)
								AngDist = AngDist - Math.PI / 2.0;

							// Same effective distance as in the first scan, but altitude is
							// weighted 0.3 instead of 0.15.
							Radius1 = (1.0 + 0.3 * Math.abs(Location.sLatitude / Constants.sRadToDeg - yb) 
							*	Constants.sRadToDeg 
							*	(1.0 + (sinStaLat + sinLat) / 2.0)) 
							*	Math.sqrt(Math.pow((AngDist * 6378.0),2.0) 
							+ Math.pow((0.3 * (MeanAlti - Location.sAltitude)),2.0));

							StationDistanceArray[StationIndex] = Radius1;
							if (Radius1  <  ShortestStationDist) {
								ShortestStationDist = Radius1;
								StationPositionIndex[0] = StationIndex;
							}
						}
						else{ // if(NoStationFound)
							StationDistanceArray[StationIndex] = 99999.0;
						}
					} else {
						LoopNotDone = false;
					}
				} 
			}
			// After a full scan whose nearest station is 2000 or more away, sites beyond 61
			// degrees latitude are rejected.
			if( (StationIndex == NrStations-1) & (ShortestStationDist >= 2000) & (Math.abs(Location.sLatitude) > 61.0) ){
				throw new MeteonormException(9, "##5951");
			}
			TemporaryArray[0] = ShortestStationDist;
			// Each pass takes the smallest distance strictly above the previous pick and below
			// 20000, so equal distances give only one pick. Slots left at 20000 mean fewer than
			// six stations qualified.
			for (int j=1; j < 6; j++) {
				TemporaryArray[j] = 20000.0;
				for (StationIndex=0; StationIndex < NrStations-1; StationIndex++) {
					if ((StationDistanceArray[StationIndex] > -998.0) & 
					 (StationDistanceArray[StationIndex] > TemporaryArray[j-1]) &
					 (StationDistanceArray[StationIndex] < TemporaryArray[j]) ) {
						TemporaryArray[j] = StationDistanceArray[StationIndex];
						StationPositionIndex[j] = StationIndex;
					}
				}
			}

			for ( StationIndex=0; StationIndex < 6; StationIndex++) {
				if (TemporaryArray[StationIndex]  <  20000.0)
					NrOfBestStations++;
			}
			// Scaling by the farthest chosen station plus 20 keeps every chosen ratio below 1, so
			// every weight is positive. Example: a farthest distance of 99.6 rounds to 100, which
			// gives 120.
			MaxSecondDist = Math.round(TemporaryArray[Math.max(NrOfBestStations-1, 0)]) + 20.0;

			for ( StationIndex=0; StationIndex < NrOfBestStations; StationIndex++)
			{
				InputFilePointer.seek(StationPositionIndex[StationIndex]*4*18);
				for (int j=0; j < 18; j++) {
					RecordFloat[j] = InputFilePointer.readFloat();
				}
				TemporaryDistanceArray[StationIndex] =  StationDistanceArray[StationPositionIndex[StationIndex]];
				StationNumber[StationIndex] = (int) RecordFloat[0];
				StationAltitude[StationIndex] = (int) RecordFloat[3];

				for (int j=0; j < 12; j++) {
					NormalizedMonthlyValues[j][StationIndex] = RecordFloat[6 + j];
				}
			}
			InputFilePointer.close();
			NoStationFound = ( NrOfBestStations == 0);
		}catch(EOFException e){
			throw new MeteonormException(2, "##5950");
		}catch(IOException e){
			throw new MeteonormException(3, "##5950");
		}	
		if ( NoStationFound & ( Math.abs(Location.sLatitude) > 58.0 ) ){
			throw new MeteonormException(6, "##5951");
		}

		// Unused slots get values of -999.9, so the > -100 tests below skip them in every month.
		if (NrOfBestStations < 6 ) {
			for (StationIndex=NrOfBestStations; StationIndex < 6; StationIndex++)
			{
				TemporaryDistanceArray[StationIndex] = 10000.0;
				StationNumber[StationIndex] = 99;
				StationAltitude[StationIndex] = 0;
				for (int j=0; j < 12; j++) {
					NormalizedMonthlyValues[j][StationIndex] = -999.9;
				}
			}
		}

		UsedStationNr = 6; 

		for ( StationIndex=0; StationIndex < 12; StationIndex++) {
			DailyDistCorrector[StationIndex] = 0.0;
		}

		// A station closer than 5 is used as it is, with no weighting and no satellite blending.
		if ( ShortestStationDist  <  5.0 ) { 
			mMonthlyValues[12] = 0.0;
			for (int j=0; j < 12; j++) {
				mMonthlyValues[j] = NormalizedMonthlyValues[j][0];
				mMonthlyValues[12] = mMonthlyValues[12] + NormalizedMonthlyValues[j][0];
			}
			mMonthlyValues[12] = mMonthlyValues[12] / 12.0;
		} else {
			// Sums the weights ((1-r)/r)² per month, with r = distance/MaxSecondDist, over
			// stations that have data. Example with MaxSecondDist 120: a station at 30 has r=0.25
			// and weight 9, one at 100 has r≈0.83 and weight 0.04.
			for ( StationIndex=0; StationIndex < UsedStationNr; StationIndex++)	{
				RadiusDist = TemporaryDistanceArray[StationIndex] / MaxSecondDist;
				for (int j=0; j < 12; j++) { 
					if (NormalizedMonthlyValues[j][StationIndex] > -100.0) {
						if (RadiusDist > 0.0 ) {
							DailyDistCorrector[j] += Math.pow((1.0	- RadiusDist),2.0) / Math.pow(RadiusDist, 2.0);
						}
					}
				}
			}


			// From here corrFactor is reused to count the months that received a weighted value.
			corrFactor = 0;

			mMonthlyValues[12] = 0.0;
			int replaceIndex=0;
			for (int j=0; j < 12; j++) {
				MonthlyDistCorrector[j] = 0.0;
				for (StationIndex=0; StationIndex < UsedStationNr; StationIndex++){
					replaceIndex = StationIndex;
					RadiusDist = TemporaryDistanceArray[StationIndex] / MaxSecondDist;
					if (NormalizedMonthlyValues[j][StationIndex] > -100.0) {
						if (RadiusDist > 0.0) {
							MonthlyDistCorrector[j] += NormalizedMonthlyValues[j][StationIndex]
							                        * (Math.pow((1.0 - RadiusDist),2.0) / Math.pow(RadiusDist, 2.0));
						}
					}
				}
				// The month value is the weighted mean; a month without station data becomes -999
				// and stays out of the annual sum.
				if (DailyDistCorrector[j] > 0.0) {
					RadiusDist = MonthlyDistCorrector[j] 
					/	DailyDistCorrector[j];
					mMonthlyValues[j] = RadiusDist;
					corrFactor++;
				} else {
					mMonthlyValues[j] = -999.0;
				}
				if ( mMonthlyValues[j]  >  -80.0)
					mMonthlyValues[12] = mMonthlyValues[12] + mMonthlyValues[j];
			}

			// RadiusDist is reused as the altitude difference between the site and
			// Location.alti30, which drives the blend below.
			RadiusDist = Math.abs(Location.sAltitude - Location.alti30);

			// The station-based months are saved because ghSatellite overwrites mMonthlyValues.
			for (int j=0; j < 12; j++) {
				SubArray[j] = mMonthlyValues[j];
			}

			// The satellite grid is used when the nearest station lies beyond 50 or April has no
			// station value.
			if ((ShortestStationDist  >  50.0)  |  (mMonthlyValues[3]  <  -99.0)) {
			
				ghSatellite();
				// Beyond 300 the satellite months are kept, unless the April satellite value is 0
				// or below; in that case the station months are restored.
				if( ShortestStationDist  >  300.0 ){
					if(mMonthlyValues[3] <= 0.0){
						for(int j=0; j<12; j++)	mMonthlyValues[j] = SubArray[j];
					}
				}else{
					mMonthlyValues[12] = 0.0;
					for (int j=0; j < 12; j++) {
						if( mMonthlyValues[j] >= 0.0 ){
							if( (SubArray[j] >= 0.0) & (mMonthlyValues[j] >= 0.0) ){
								// Blends linearly by nearest-station distance between 50 and 300.
								// Example at 110: the satellite weight is (110-50)/300 = 0.2, so a
								// station value of 140 and a satellite value of 150 give 142.
								xa = SubArray[j] * (1.0-(ShortestStationDist-50.0)/300.0) + mMonthlyValues[j]*((ShortestStationDist-50.0)/300.0);
								// For altitude differences from 200 to 600 the blend shifts
								// linearly back toward the station value (at 400, half each);
								// below 200 or from 600 up the blend stands.
								if( RadiusDist < 200.0 ){
									mMonthlyValues[j] = xa;
								}else if( RadiusDist < 600.0 ){
									mMonthlyValues[j] = xa * (1.0-(RadiusDist-200.0)/400.0)
									+ SubArray[j]*((RadiusDist-200.0)/400.0);
								}else{
									mMonthlyValues[j] = xa;
								}
							}else if(SubArray[j] >= 0.0 ) {
								mMonthlyValues[j] = SubArray[j];
							}else if (mMonthlyValues[j] >= 0.0){
								mMonthlyValues[j] = mMonthlyValues[j];
							}else{
								mMonthlyValues[j] = -999.0;
								mMonthlyValues[12] = -11988.0;
							}
						}else{
							// A negative satellite month falls back to the station value.
							mMonthlyValues[j] = SubArray[j];
						}
						if(mMonthlyValues[j] > -99.0) mMonthlyValues[12]+=mMonthlyValues[j];
					}
				}
			}else{
				mMonthlyValues[12] = 0.0;
				for(int j=0; j<12; j++){
					mMonthlyValues[j] = SubArray[j];
					mMonthlyValues[12] += mMonthlyValues[j];
				}
			}
			mMonthlyValues[12] = mMonthlyValues[12] / 12.0; 
		}
	}

	/**
	 * Spreads each hourly value over its 60 minutes as autocorrelated noise around a ramp through
	 * neighbouring hourly indices. Four 8×8 tables, chosen by the day class and the hour class,
	 * give the noise correlation, its spread, and lower and upper bounds. An hour is redrawn until
	 * its minute mean is close to the hourly value, then rescaled if it is still more than 2% off.
	 * mMonthlyValues ends as each month's mean over all its minutes.
	 */
	@Override
	public void computeMinuteValues() throws MeteonormException {

		double[] MinuteNoise = new double[60];
		double[] intermediateArray = new double[60];
		double[][] Mstdm = new double[8][8];
		double[][] Mstds = new double[8][8];
		double[][] MstdMin = new double[8][8];
		double[][] MstdMax = new double[8][8];
		double variance;
		int NumberOfRepetition = 10;
		int StartPosition, Position, PosMin, uday;

		int SampleSize = 8;
		int ClassSize = 10;
		double Temp, a, ot3, AnzM;
		double AverageRadiation, tmpRadi, PrevRadi, DayRadi, NewRadi, MinuteRadi;
		double tbas = 0.0;
		double MinuteCarry;
		double Anz;
		int Rec;
		int CorrFaktH, BasisColumnH;

		double alpha2H;
		double sqrt1Minusalpha2H;
		double alphaH;
		double partBis, partBisMin, sdMinute;
		double gexDayPartminu;
		double randval;

		boolean calcNotDone;
		boolean ifClause;
		RandomAccessFile in;

		try {
			in = new RandomAccessFile( Meteo.getUniqueInstance().getDatapath() + "acsd_all4_mes.bin", "r");

			// The file holds the four tables one after another, 64 floats each, with the first
			// index varying fastest; every value is divided by 1000.
			for (int j=0; j < SampleSize; j++) {
				for (int i=0; i < SampleSize; i++) {
					Mstdm[i][j] =  (double) in.readFloat() / 1000.0;
				}
			}
			for (int j=0; j < SampleSize; j++) {
				for (int i=0; i < SampleSize; i++) {
					Mstds[i][j] =  (double)  in.readFloat() / 1000.0;
				}
			}
			for (int j=0; j < SampleSize; j++) {
				for (int i=0; i < SampleSize; i++) {
					MstdMin[i][j] =  (double)  in.readFloat() / 1000.0;
				}
			}
			for (int j=0; j < SampleSize; j++) {
				for (int i=0; i < SampleSize; i++) {
					MstdMax[i][j] =  (double)  in.readFloat() / 1000.0;
				}
			}
			in.close();
		} catch(IOException e){
			throw new MeteonormException(3, "##5998");
		}
		a = 0.0;
		mMonthlyValues[12] = 0.0;
		Random generator = new Random();
		generator.setSeed(0);
		for (int Month = 0; Month < 12; Month++) {
			mMonthlyValues[Month] = 0.0;

			for (int Day = 0; Day < (Constants.sDayMonthNr[Month + 2] - Constants.sDayMonthNr[Month + 1]); Day++) {
				uday = Day + Constants.sDayMonthNr[Month + 1];
				// StartPosition is incremented before each use, so hour h of day uday lands at
				// uday*24+h.
				StartPosition = uday * 24 - 1;
				gexDayPartminu = Location.sGexD[uday];
				// noise of the last minute of the previous hour
				MinuteCarry = 0.0;
				for (int Hour = 0; Hour < 24; Hour++) {
					StartPosition = StartPosition + 1;
					if ((mHourlyValues[StartPosition] > 0.0) & (Location.sSunElevation[StartPosition] > 0.0)) {
						// The hour's index is its value divided by sGexD·sin(elevation)·sunpart;
						// the same division gives the neighbouring hours' indices for the ramp.
						AverageRadiation = mHourlyValues[StartPosition]	/ (gexDayPartminu * Math.sin(Location.sSunElevation[StartPosition]) * Location.sunpart[StartPosition]);
						// Hours 0 and 23 use their own index on both sides. Inside the day the
						// next hour is read ahead, and the previous one comes from tbas, the index
						// stored the last time this branch ran.
						if ((Hour > 0) & (Hour < 23)) {
							if (Location.sunpart[StartPosition + 1] > 0.0) {
								tmpRadi = mHourlyValues[StartPosition + 1]
								                        / (gexDayPartminu * Math.sin(Location.sSunElevation[StartPosition + 1]) * Location.sunpart[StartPosition + 1]);
							} else {
								tmpRadi = 0.0;
							}
							PrevRadi = tbas;
							tbas = AverageRadiation;
						} else {
							tmpRadi = AverageRadiation;
							PrevRadi = AverageRadiation;
						}

						if (mDailyValues[uday] > 0.0) {
							DayRadi = mDailyValues[uday] / Location.sGexDay[uday];
						} else {
							DayRadi = 0.0;
						}

						// Class 0..7 from an index in steps of 0.1: an index of 0.47 gives
						// (int)(5.2)-1 = 4; indices below 0.15 give 0, and 0.75 or more give 7.
						CorrFaktH = Math.min(
								Math.max(
										(int)((DayRadi + 0.05) * ClassSize) - 1, 0), SampleSize - 1);
						BasisColumnH = Math.min(
								Math.max(
										(int)((AverageRadiation + 0.05) * ClassSize) - 1, 0), SampleSize - 1);

						
						partBisMin = Mstds[CorrFaktH][BasisColumnH];

						// Lag-one correlation of the minute noise: 1.1 times the table value, kept
						// between 0.4 and 0.98.
						partBis = 1.1 * Mstdm[CorrFaktH][BasisColumnH];
						partBis = Math.min(partBis, 0.98);
						partBis = Math.max(partBis, 0.4);
						Temp = 1.0;

						// Noise spread is kept between 0.002 and 0.5 and never exceeds the day's
						// index.
						sdMinute = Math.min(partBisMin, 0.5);
						sdMinute = Math.max(sdMinute, 0.002);
						sdMinute = Math.min(sdMinute, DayRadi);

						// ot3 and AnzM bound each minute's index from above (0.4 to 1.0) and from
						// below (0.02 to 0.5).
						ot3 = Math.min(MstdMax[CorrFaktH][BasisColumnH], 1.0);
						ot3 = Math.max(ot3, 0.4);

						AnzM = Math.min(MstdMin[CorrFaktH][BasisColumnH], 0.5);
						AnzM = Math.max(AnzM, 0.02);

						// Scaling innovations by sqrt(1-ρ²) keeps the AR(1) series at spread
						// sdMinute.
						sqrt1Minusalpha2H = Math.sqrt(1.0 - Math.pow(partBis, 2.0));
						alpha2H = 1.0 / Math.sin(Location.sSunElevation[StartPosition]);
						alphaH = 0.135;

						Rec = 0;
						variance = -899.0;
						// First minute of the hour minus one, because Position is incremented
						// before use.
						PosMin = StartPosition * 60 - 1;
						calcNotDone = true;
						while (calcNotDone) {
							Position = PosMin;
							Temp = 0.0;
							for (int m = 0; m < 60; m++) {
								Position += 1;
								if (Location.sSunElevationMinu[Position] > 0.0) {
									randval = generator.nextDouble();
									// The power difference of the uniform draw, divided by 0.1975,
									// maps it to a symmetric, nearly normal deviate of about unit
									// spread.
									MinuteRadi = sdMinute
									* sqrt1Minusalpha2H
									* (Math.pow(randval, alphaH) - Math.pow((1.0 - randval), alphaH))
									/ 0.1975;
									// The first minute continues from MinuteCarry, so consecutive
									// hours join without a break in the noise; MinuteCarry
									// restarts at 0 each day.
									if ( m > 0)
										MinuteNoise[m] = partBis * MinuteNoise[m - 1]
										+ MinuteRadi;
									else
										MinuteNoise[m] = partBis * MinuteCarry + MinuteRadi;

									// Ramp: minute 30 sits on the hour's index, minute 0 lies
									// halfway back toward the previous index, and minute 59 lies
									// about halfway toward the next. Example: previous 0.4 and
									// current 0.6 give minute 0 an index of 0.6-0.5*0.2 = 0.5.
									if (m >= 30) {
										Anz = (m - 30) / 60.0;
										NewRadi = Anz
										* (tmpRadi - AverageRadiation)
										+ AverageRadiation;
									} else 	{
										Anz = (m - 30) / 60.0;
										NewRadi = Anz
										* (AverageRadiation - PrevRadi)
										+ AverageRadiation;
									}

									NewRadi = MinuteNoise[m] + NewRadi;
									if (NewRadi < AnzM)
										NewRadi = AnzM;
									if (NewRadi > ot3)
										NewRadi = ot3;

									// Converts the index back to irradiance using the minute's own
									// elevation and sunpart.
									mMinuteValues[Position] = NewRadi
									* (gexDayPartminu
									* Math.sin(Location.sSunElevationMinu[Position])
									* Location.sunpartminu[Position]);

								} else {
									mMinuteValues[Position] = 0.0;
								}
								Temp = Temp + mMinuteValues[Position];
							}

							Temp = Temp / 60.0;

							Rec += 1;
							// The acceptance tests loosen as Rec grows, and after 200 tries the
							// loop always ends, which bounds the work per hour.
							ifClause = (Math.abs(Temp / mHourlyValues[StartPosition] - 1.0) < 0.05)
							& (Math.abs(Temp - (mHourlyValues[StartPosition])) < 1.0);

							ifClause = ifClause | ((Math.abs(Temp / mHourlyValues[StartPosition] - 1.0) < 0.05)
									| (Math.abs(Temp - (mHourlyValues[StartPosition])) < 1.0))
									| ((Rec > NumberOfRepetition)
											& ((Math.abs(Temp / mHourlyValues[StartPosition] - 1.0) < 0.1)
													| (Math.abs(Temp - (mHourlyValues[StartPosition])) < 2.0)))
									| ((Rec > (10 * NumberOfRepetition))
											& (Math.abs(Temp / (mHourlyValues[StartPosition])) - 1.0 < 0.2)
											| (Math.abs(Temp - (mHourlyValues[StartPosition])) < 3.0))
									| (Rec > 200);
							calcNotDone = !ifClause;						
						}			

						MinuteCarry = MinuteNoise[59];
						Position = PosMin;
						if ((mHourlyValues[StartPosition] > 0.0)
								& (Temp > 0.0)) {
							// More than 2% off: every sunlit minute is scaled by hourly/mean, then
							// clamped again to the AnzM and ot3 bounds, which can leave a small
							// remaining difference.
							if (Math.abs((Temp - mHourlyValues[StartPosition])
									/ (mHourlyValues[StartPosition])) > 0.02) {
								tmpRadi = 0.0;
								for (int m = 0; m < 60; m++) {
									Position += 1;
									if (Location.sSunElevationMinu[Position] > 0.0) {
										mMinuteValues[Position] = mMinuteValues[Position]
										* ((mHourlyValues[StartPosition]) / Temp);

										if (mMinuteValues[Position] 
										          < (gexDayPartminu * Math.sin(Location.sSunElevationMinu[Position]) * Location.sunpartminu[Position] * AnzM)) {
											mMinuteValues[Position] = gexDayPartminu
											* Math.sin(Location.sSunElevationMinu[Position])
											* Location.sunpartminu[Position]
											* AnzM;
										}

										if (mMinuteValues[Position] > gexDayPartminu	* Math.sin(Location.sSunElevationMinu[Position]) * Location.sunpartminu[Position] * ot3) {
											mMinuteValues[Position] = gexDayPartminu
											* Math.sin(Location.sSunElevationMinu[Position])
											* Location.sunpartminu[Position]
											* ot3;
										}
										tmpRadi = tmpRadi + mMinuteValues[Position];
										// Month sums take the final minute values; hours skipped
										// above add nothing.
										mMonthlyValues[Month] = mMonthlyValues[Month] + mMinuteValues[Position];
									} else {
										mMinuteValues[Position] = 0.0;
									}
								}

								tmpRadi = tmpRadi / 60.0;

							} else {
								for (int m = 0; m < 60; m++) {
									Position += 1;
									mMonthlyValues[Month] = mMonthlyValues[Month] + mMinuteValues[Position];
								}
							}
						}
					}

				}

			}
			// Mean over every minute of the month, night included: January divides by 60*24*31 =
			// 44640.
			mMonthlyValues[Month] = mMonthlyValues[Month] / (double) (60 * 24 * (Constants.sDayMonthNr[Month + 2] - Constants.sDayMonthNr[Month + 1]));
			mMonthlyValues[12] = mMonthlyValues[12] + mMonthlyValues[Month];
		}

		mMonthlyValues[12] = mMonthlyValues[12] / 12.0;

	}
 
	/**
	 * Turns daily values into 24 hourly values in two passes. The first pass shapes each day by
	 * sGcs into mGhmean, applies bounds, and resets the daily value when the bounds move the mean.
	 * The second pass draws, for each day, autocorrelated noise over the sunlit hours around that
	 * profile until the day mean fits. It repeats the whole month until the month mean fits within
	 * tolerances that widen with tries, then scales hours by the month ratio and caps them against
	 * sGcs.
	 */
	@Override
	public void computeHourlyValues() throws MeteonormException{
		double[] randomSet = new double[25];

		double[][] ptsGlobHour = new double[31][24];
		double[][] RatioPO = new double[31][24];
		double[] ptsGlobHourPMD = new double[31];
		double[][] YPO = new double[31][24];
		double[] ARatioPO = new double[24];
		double[] ARatio = new double[24];

		Random generator = new Random();
		generator.setSeed(0);
		int ia = 10;

		int Month, Day, Hour, NumberOfDays, uday, StartPosition, Position, NoonPosition, DayDigit;
		int Trial, Trial2, SunHours, NrSun, MinHour, MaxHour;
		double DaySum, NoonValue, xA;
		double MonthSum, Ratio, tolRel, tolAbs, kt, alpha, sqrtAlpha, randval, noise, factor;
		double HourSum, MinKt, MaxKt, MinNoise, MaxNoise, KtSum, GexScaled, MonthDaySum;
		double DayMean = 0.0;
		double RatioSum = 0.0;
		boolean success;

		// mean hourly profile from the daily values and the clear sky profile
		for (Month = 0; Month < 12; Month++) {
			NumberOfDays = Constants.sDayMonthNr[Month + 2] - Constants.sDayMonthNr[Month + 1];
			if (mMonthlyValues[Month] > 1.0) {
				for (Day = 0; Day < NumberOfDays; Day++) {
					uday = Day + Constants.sDayMonthNr[Month + 1];
					StartPosition = uday * 24 - 1;
					DaySum = 0.0;
					NoonPosition = StartPosition + 12;
					// NoonValue divided by sGcs at hour 12 equals the day's ratio
					// mDailyValues/sGcsDay, which the first reshaping rule uses.
					NoonValue = mDailyValues[uday] * (Location.sGcs[NoonPosition] / Location.sGcsDay[uday]);
					if (Location.sGcsDay[uday] > 0.0) {
						for (Hour = 0; Hour < 24; Hour++) {
							StartPosition++;
							if (Location.sSunElevation[StartPosition] > 0.005) {
								// Base profile: an hour whose sGcs is 1.5 times sGcsDay gets 1.5
								// times the daily value.
								mGhmean[StartPosition] = mDailyValues[uday] * (Location.sGcs[StartPosition] / Location.sGcsDay[uday]);
								// The last digit of the day of year splits days into two groups,
								// 0-4 and 5-9, each with its own reshaping rule.
								DayDigit = uday - 10 * (uday / 10);
								// Bright days (value above 200, ratio 0.6 to 0.75) in the first
								// group: hours before 11 take the full sGcs value, and later hours
								// take the base profile times 1.1 times the day's ratio.
								if ((DayDigit < 5) & (mDailyValues[uday] > 200.0)
										& (mDailyValues[uday] / Location.sGcsDay[uday] > 0.6)
										& (mDailyValues[uday] / Location.sGcsDay[uday] < 0.75)) {
									if (Hour < 11) {
										xA = Location.sGcs[StartPosition];
									} else {
										xA = 1.1 * (NoonValue / Location.sGcs[NoonPosition]) * mDailyValues[uday]
												* (Location.sGcs[StartPosition] / Location.sGcsDay[uday]);
									}
									mGhmean[StartPosition] = xA;
								}
								// Dull days (value below 80, ratio 0.3 to 0.45) in the second
								// group: hours after 12 take 90% of sGcs, and the others take a
								// scaled base profile.
								if ((DayDigit > 4) & (mDailyValues[uday] < 80.0)
										& (mDailyValues[uday] / Location.sGcsDay[uday] > 0.3)
										& (mDailyValues[uday] / Location.sGcsDay[uday] < 0.45)) {
									if (Hour > 12) {
										xA = Location.sGcs[StartPosition] * 0.9;
									} else {
										xA = 1.1 * (NoonValue / Location.sGcs[NoonPosition + 1]) * mDailyValues[uday]
												* (Location.sGcs[StartPosition] / Location.sGcsDay[uday]);
									}
									mGhmean[StartPosition] = xA;
								}
								// Bounds apply in this order, so later ones win: at least 2% of
								// sGexD·sin(elevation), at least 8% of sGcs, at most 104% of sGcs,
								// and below 0.1745 rad (about 10 degrees) at most 80% of
								// sGexD·sin(elevation).
								if (mGhmean[StartPosition] < 0.02 * Location.sGexD[uday] * Math.sin(Location.sSunElevation[StartPosition])) {
									mGhmean[StartPosition] = 0.02 * Location.sGexD[uday] * Math.sin(Location.sSunElevation[StartPosition]);
								}
								if (mGhmean[StartPosition] < Location.sGcs[StartPosition] * 0.08) {
									mGhmean[StartPosition] = Location.sGcs[StartPosition] * 0.08;
								}
								if (mGhmean[StartPosition] > Location.sGcs[StartPosition] * 1.04) {
									mGhmean[StartPosition] = Location.sGcs[StartPosition] * 1.04;
								}
								if ((mGhmean[StartPosition] > Location.sGexD[uday] * Math.sin(Location.sSunElevation[StartPosition]) * 0.8)
										& (Location.sSunElevation[StartPosition] < 0.1745)) {
									mGhmean[StartPosition] = Location.sGexD[uday] * Math.sin(Location.sSunElevation[StartPosition]) * 0.8;
								}
								DaySum += mGhmean[StartPosition];
							} else {
								mGhmean[StartPosition] = 0.0;
							}
						}
					} else {
						for (Hour = 0; Hour < 24; Hour++) {
							StartPosition++;
							mGhmean[StartPosition] = 0.0;
						}
					}
					// Keeps the daily value consistent with the shaped hours when the bounds moved
					// their mean by more than 3.
					if (Math.abs(mDailyValues[uday] - DaySum / 24.0) > 3.0) {
						mDailyValues[uday] = DaySum / 24.0;
					}
				}
			}
		}

		for (Month = 0; Month < 12; Month++) {
			NumberOfDays = Constants.sDayMonthNr[Month + 2] - Constants.sDayMonthNr[Month + 1];
			if (mMonthlyValues[Month] > 2.0) {
				MonthSum = 0.0;
				ARatio[Month] = mMonthlyValues[Month] / Location.sGexMonth[Month];
				Math.round((int) (20.0 * ARatio[Month] - 4.001));
				if (ARatio[Month] <= 0.3) {
					int ClassNr = 1;
				}
				if (ARatio[Month] > 0.7) {
					int ClassNr = 10;
				}
				Ratio = 0.0;
				Trial = 0;
				tolRel = 0.05;
				tolAbs = 3.0;
				// Redraws the whole month until its mean fits within tolRel or tolAbs; Trial==0
				// forces at least one pass.
				while (((Math.abs(1.0 - Ratio) >= tolRel) & (Math.abs(MonthSum / NumberOfDays - mMonthlyValues[Month]) >= tolAbs))
						| (Trial == 0)) {
					MonthSum = 0.0;
					for (Day = 0; Day < NumberOfDays; Day++) {
						uday = Day + Constants.sDayMonthNr[Month + 1];
						StartPosition = uday * 24 - 1;
						if (mDailyValues[uday] > 0.0) {
							kt = mDailyValues[uday] / Location.sGexDay[uday];
							// Lag-one correlation of the hourly noise, a cubic in the daily index
							// capped at 0.999: kt=0.5 gives about 0.497.
							alpha = 0.148 + 2.356 * kt - 5.195 * Math.pow(kt, 2.0) + 3.758 * Math.pow(kt, 3.0);
							if (alpha > 0.999) {
								alpha = 0.999;
							}
							sqrtAlpha = Math.sqrt(1.0 - Math.pow(alpha, 2.0));
							// Noise spread peaks at kt=0.4 with 0.322 and falls off on both sides:
							// kt=0.5 gives about 0.196.
							ptsGlobHourPMD[Day] = 0.32 * Math.exp(-50.0 * Math.pow(kt - 0.4, 2.0)) + 0.002;
							for (Hour = 0; Hour < 24; Hour++) {
								StartPosition++;
								if (Location.sSunElevation[StartPosition] > 0.005) {
									// RatioPO is the profile's hourly index and YPO the sGcs
									// index, both relative to sGexD·sin(elevation); YPO sets the
									// 8% and 110% bounds below.
									RatioPO[Day][Hour] = mGhmean[StartPosition]
											/ (Location.sGexD[uday] * Math.sin(Location.sSunElevation[StartPosition]));
									YPO[Day][Hour] = Location.sGcs[StartPosition]
											/ (Location.sGexD[uday] * Math.sin(Location.sSunElevation[StartPosition]));
								} else {
									RatioPO[Day][Hour] = 0.0;
									YPO[Day][Hour] = 0.0;
								}
							}
							StartPosition -= 24;
							Trial2 = 0;
							success = false;
							MinHour = 11;
							MaxHour = 12;
							MinNoise = 0.1;
							MaxNoise = 0.8;
							// Each draw is an AR(1) series whose state is reset to 0 at night, so
							// the first sunlit hour takes bare noise.
							while (!success) {
								Position = uday * 24 - 1;
								HourSum = 0.0;
								SunHours = 0;
								MinKt = 2.0;
								MaxKt = -1.0;
								KtSum = 0.0;
								NrSun = 0;
								for (Hour = 0; Hour < 24; Hour++) {
									Position++;
									if (Location.sSunElevation[Position] > 0.005) {
										SunHours++;
										ARatioPO[Hour] = -0.11;
										randval = generator.nextDouble();
										noise = ptsGlobHourPMD[Day] * sqrtAlpha
												* (Math.pow(randval, 0.135) - Math.pow(1.0 - randval, 0.135))
												/ 0.1975;
										// SunHours was just incremented, so the Hour > 0 test is
										// what keeps randomSet[Hour-1] in range.
										if (SunHours > 0 && Hour > 0) {
											randomSet[Hour] = alpha * randomSet[Hour - 1] + noise;
										} else {
											randomSet[Hour] = noise;
										}
										ARatioPO[Hour] = randomSet[Hour] + RatioPO[Day][Hour];
										NrSun++;
										KtSum += ARatioPO[Hour];
										// The lowest and highest hours are stored with their
										// noise, so the noise can be rescaled to pull them back
										// within bounds.
										if (ARatioPO[Hour] < MinKt) {
											MinKt = ARatioPO[Hour];
											MinNoise = randomSet[Hour];
											MinHour = Hour;
										}
										if (ARatioPO[Hour] > MaxKt) {
											MaxKt = ARatioPO[Hour];
											MaxNoise = randomSet[Hour];
											MaxHour = Hour;
										}
									} else {
										ARatioPO[Hour] = 0.0;
										randomSet[Hour] = 0.0;
									}
									ptsGlobHour[Day][Hour] = ARatioPO[Hour];
									HourSum += ARatioPO[Hour] * Location.sGexD[uday] * Math.sin(Location.sSunElevation[Position])
											* Location.sunpart[Position];
								}
								Position = uday * 24 - 1;
								if ((MinKt < 0.05) | (MaxKt > 0.8)) {
									// scale the noise so that the hours stay within the clear sky limits
									HourSum = 0.0;
									factor = 1.0;
									// factor puts the lowest hour at 8% of YPO; if the highest
									// hour is over, factor instead puts it at 110% of YPO, since
									// that test runs second. factor is at least 0.1, and every
									// hour is then clamped to those bounds.
									if (((MinKt < 0.05) & (MinNoise < 0.0))
											&& 0.08 * YPO[Day][MinHour] - RatioPO[Day][MinHour] < 0.0) {
										factor = Math.abs((0.08 * YPO[Day][MinHour] - RatioPO[Day][MinHour]) / MinNoise);
									}
									if (((MaxKt > 0.8) & (MaxNoise > 0.0))
											&& 1.1 * YPO[Day][MaxHour] - RatioPO[Day][MaxHour] > 0.0) {
										factor = Math.abs((1.1 * YPO[Day][MaxHour] - RatioPO[Day][MaxHour]) / MaxNoise);
									}
									if (factor < 0.1) {
										factor = 0.1;
									}
									for (Hour = 0; Hour < 24; Hour++) {
										Position++;
										if (Location.sSunElevation[Position] > 0.005) {
											ARatioPO[Hour] = randomSet[Hour] * factor + RatioPO[Day][Hour];
											if (ARatioPO[Hour] < 0.08 * YPO[Day][Hour]) {
												ARatioPO[Hour] = 0.08 * YPO[Day][Hour];
											}
											if (ARatioPO[Hour] > YPO[Day][Hour] * 1.1) {
												ARatioPO[Hour] = YPO[Day][Hour] * 1.1;
											}
											ptsGlobHour[Day][Hour] = ARatioPO[Hour];
											HourSum += ARatioPO[Hour] * Location.sGexD[uday] * Math.sin(Location.sSunElevation[Position])
													* Location.sunpart[Position];
										}
									}
								}
								if (++Trial2 > 3000) {
									throw new MeteonormException(8, "##5954");
								}
								DayMean = HourSum / 24.0;
								// Accepts a mean within 5% or 1 unit. After 10 draws it also
								// accepts within 10% (with the mean between 2% and 105% of
								// sGcsDay) or within 2 units. After 100 draws it accepts 20% with
								// 110%, or 3 units, and after 1200 draws any result.
								if ((Math.abs(DayMean / mDailyValues[uday] - 1.0) < 0.05)
										| (Math.abs(DayMean - mDailyValues[uday]) < 1.0)) {
									success = true;
									continue;
								}
								if ((Trial2 > ia) & ((DayMean / Location.sGcsDay[uday] < 1.05)
										& (DayMean / Location.sGcsDay[uday] > 0.02)
										& (Math.abs(DayMean / mDailyValues[uday] - 1.0) < 0.1)
										| (Math.abs(DayMean - mDailyValues[uday]) < 2.0))) {
									success = true;
									continue;
								}
								if (((Trial2 > 10 * ia) & ((DayMean / Location.sGcsDay[uday] < 1.1)
										& (DayMean / Location.sGcsDay[uday] > 0.02)
										& (Math.abs(DayMean / mDailyValues[uday] - 1.0) < 0.2)
										| (Math.abs(DayMean - mDailyValues[uday]) < 3.0))) | (Trial2 > 1200)) {
									success = true;
								}
							}
							// A day still more than 2% off has all its hours scaled by
							// daily/DayMean, which brings DayMean to the daily value.
							if (Math.abs((DayMean - mDailyValues[uday]) / mDailyValues[uday]) > 0.02) {
								HourSum = 0.0;
								Position = uday * 24 - 1;
								for (Hour = 0; Hour < 24; Hour++) {
									Position++;
									ptsGlobHour[Day][Hour] = ptsGlobHour[Day][Hour] * (mDailyValues[uday] / DayMean);
									if (Location.sSunElevation[Position] > 0.005) {
										HourSum += ptsGlobHour[Day][Hour] * Location.sGexD[uday] * Math.sin(Location.sSunElevation[Position])
												* Location.sunpart[Position];
									}
								}
								DayMean = HourSum / 24.0;
							}
							MonthSum += DayMean;
						} else {
							for (Hour = 0; Hour < 24; Hour++) {
								StartPosition++;
								mHourlyValues[StartPosition] = 0.0;
								ptsGlobHour[Day][Hour] = 0.0;
							}
						}
					}
					Ratio = MonthSum / (NumberOfDays * mMonthlyValues[Month]);
					// More than 300 month passes throws. After 10 passes the tolerances widen to
					// 10% or 6 units, and after 250 to 20% or 10.
					if (Trial > 300) {
						throw new MeteonormException(8, "##5953");
					}
					if (++Trial > 10) {
						tolRel = 0.1;
						tolAbs = 6.0;
					}
					if (Trial > 250) {
						tolRel = 0.2;
						tolAbs = 10.0;
					}
				}
				RatioSum += Ratio;
				MonthDaySum = 0.0;
				for (Day = 0; Day < NumberOfDays; Day++) {
					uday = Day + Constants.sDayMonthNr[Month + 1];
					StartPosition = uday * 24 - 1;
					if (mDailyValues[uday] > 0.0) {
						DaySum = 0.0;
						// Dividing sGexD by the month ratio makes the hours absorb the remaining
						// month error: a ratio of 1.04 lowers every hour by about 4%.
						if (Ratio > 0.0) {
							GexScaled = Location.sGexD[uday] / Ratio;
						} else {
							GexScaled = Location.sGexD[uday];
						}
						for (Hour = 0; Hour < 24; Hour++) {
							StartPosition++;
							if (Location.sSunElevation[StartPosition] > 0.005) {
								mHourlyValues[StartPosition] = GexScaled * Math.sin(Location.sSunElevation[StartPosition]) * ptsGlobHour[Day][Hour]
										* Location.sunpart[StartPosition];
								// Caps each hour relative to sGcs, more tightly on days closer to
								// sGcsDay: 104% above a 0.9 day ratio, 107% above 0.75, otherwise
								// 110%.
								if (mDailyValues[uday] / Location.sGcsDay[uday] > 0.9) {
									if (mHourlyValues[StartPosition] > 1.04 * Location.sGcs[StartPosition]) {
										mHourlyValues[StartPosition] = 1.04 * Location.sGcs[StartPosition];
									}
								} else if (mDailyValues[uday] / Location.sGcsDay[uday] > 0.75) {
									if (mHourlyValues[StartPosition] > 1.07 * Location.sGcs[StartPosition]) {
										mHourlyValues[StartPosition] = 1.07 * Location.sGcs[StartPosition];
									}
								} else if (mHourlyValues[StartPosition] > 1.1 * Location.sGcs[StartPosition]) {
									mHourlyValues[StartPosition] = 1.1 * Location.sGcs[StartPosition];
								}
							} else {
								mHourlyValues[StartPosition] = 0.0;
							}
							DaySum += mHourlyValues[StartPosition];
						}
						// The daily value becomes the mean of the final hours, and mGhday keeps a
						// copy.
						mDailyValues[uday] = DaySum / 24.0;
						mGhday[uday] = mDailyValues[uday];
						MonthDaySum += mDailyValues[uday];
					} else {
						for (Hour = 0; Hour < 24; Hour++) {
							StartPosition++;
							mHourlyValues[StartPosition] = 0.0;
						}
					}
				}
				xA = MonthDaySum / NumberOfDays;
			} else {
				for (Day = 0; Day < NumberOfDays; Day++) {
					uday = Day + Constants.sDayMonthNr[Month + 1];
					StartPosition = uday * 24 - 1;
					for (Hour = 0; Hour < 24; Hour++) {
						StartPosition++;
						mHourlyValues[StartPosition] = 0.0;
					}
					mDailyValues[uday] = 0.0;
					mGhday[uday] = 0.0;
				}
			}
		}

	}

	/**
	 * Fills all thirteen monthly slots through globalInterpolationWorld, which may blend in
	 * ghSatellite.
	 */
	@Override
	public void computeMonthlyValues() throws MeteonormException {
		globalInterpolationWorld();
	}

	/**
	 * Draws each month's daily values as a chain over days. The class of the month's ratio to
	 * sGcsMonth and the class of the previous day's ratio select ten bin probabilities in
	 * ktdlup_cs.bin. A uniform draw picks a bin and a position inside it, and the day value is
	 * that ratio times sGcsDay. A month is redrawn until its mean is within 1 unit or 1% of the
	 * monthly value, with looser limits and a class shift on later tries.
	 */
	@Override
	public void computeDailyValues( ) throws MeteonormException{

		int Month, CarcClass, ptsClass, Rec, Trial1, Trial2, NumberOfDays, day, uday, CumulSelectValueIndex;
		double sini, CumulSelectValue, hill, tmst, daymm, daymm2, ptsbn, randval;
		double SubArray, ClassSize, ClassStart;
		double AverageValueSum, NewAverageValueSum, ptsglan;
		double topa = 1.02;

		double[] mfak =  new double[13];
		double[] sgd = new double[13];
		double[] ptsbm = new double[31];
		double[] RecordFloat = new double[10000];

		Random generator = new Random();
		generator.setSeed(0);
		sini = 0.5;

		RandomAccessFile in;
		for ( Month=0; Month < 12; Month++) {
			if (Location.sGcsMonth[ Month ] > 0.0) {
				// mfak is the month's ratio to sGcsMonth; above 1 both the ratio and the monthly
				// value are cut back to sGcsMonth.
				mfak[ Month ] = mMonthlyValues[ Month ] / Location.sGcsMonth[ Month ];
				if (mfak[ Month ] > 1.0) {
					mfak[ Month ] = 1.0;
					mMonthlyValues[ Month ] = Location.sGcsMonth[ Month ];
				}
			} else {
				mfak[ Month ] = 0.0;
			}
			if (Location.sGexMonth[ Month ] > 0.0) {
				sgd[ Month ] = mMonthlyValues[ Month ] / Location.sGexMonth[ Month ];
			} else {
				sgd[ Month ] = 0.0;
			}
		}

		try {
			in =  new RandomAccessFile(Meteo.getUniqueInstance().getDatapath() + "ktdlup_cs.bin", "r");
			// The 1000 floats are ten month classes × ten previous-day classes × ten bins.
			for(int i=0; i < 1000; i++) RecordFloat[i] = in.readFloat();
			in.close();
			// Month is reset after the loop above left it at 12; without this the month loop below
			// would not run at all.
			Month = 0;
		}catch(EOFException e){
			throw new MeteonormException(2, "##5952");
		}catch(IOException e){
			throw new MeteonormException(3, "##5952");
		}

		for ( ; Month < 12; Month++) {
			Trial1 = Constants.sDayMonthNr[Month+2] - Constants.sDayMonthNr[Month+1];

			// Only months above 2 and below 98% of sGcsMonth are drawn at random.
			if ((mMonthlyValues[ Month ] > 2.0) & (mfak[ Month ] < 0.98)) {

				// The ratio is raised to 0.02, or to 0.1 when sGexMonth exceeds 400, and sgd
				// follows the new monthly value.
				if (mfak[ Month ] < 0.02) {
					mfak[ Month ] = 0.02;
					mMonthlyValues[ Month ] = 0.02 * Location.sGcsMonth[ Month ];
					if ((Location.sGexMonth[ Month ] > 400.0) & (mfak[ Month ] < 0.1)) {
						mfak[ Month ] = 0.1;
						mMonthlyValues[ Month ] = 0.1 * Location.sGcsMonth[ Month ];
					}
					sgd[ Month ] = mMonthlyValues[ Month ] / Location.sGexMonth[ Month ];
				}

				if (mfak[ Month ] > 1.1) {
					mfak[ Month ] = 1.1;
					mMonthlyValues[ Month ] = 1.1 * Location.sGcsMonth[ Month ];
					if ((Location.sGexMonth[ Month ] < 100.0) & (mfak[ Month ] > 0.9)) {
						mfak[ Month ] = 0.9;
						mMonthlyValues[ Month ] = 0.9 * Location.sGcsMonth[ Month ];
					}
					sgd[ Month ] = mMonthlyValues[ Month ] / Location.sGexMonth[ Month ];
				}
				// The month class runs 1..10 by tenths of mfak: 0.55 gives round(5.001)+1 = 6.
				CarcClass = (int)Math.round(10.0 * mfak [ Month ] - 0.499) + 1;

				if (mfak [ Month ] <= 0.0) {
					CarcClass = 1;
				}
				if (mfak [ Month ] >= 1.0) {
					CarcClass = 10;
				}

				ClassSize = 0.1; 
				ClassStart = 0.0; 

				// For the first day's class, January takes December's mfak clamped to 0.05..1.1.
				// Other months take sini, the last day drawn in a random month, which is 0.5
				// before any month was drawn.
				if (Month == 0) {
					SubArray = mfak[11];
					if (SubArray < 0.05) {
						SubArray = 0.05;
					}
					if (SubArray > 1.1) {
						SubArray = 1.1;
					}
				} else {
					SubArray = sini;
				}

				Rec = 0;
				AverageValueSum = 0.0;
				CumulSelectValueIndex = 0;
				daymm = 1.0;
				daymm2 = 0.01;

				// Before the first pass, tmst equals the monthly value and hill equals 1, so the
				// loop always runs at least once for months above 2.
				tmst = Math.abs(AverageValueSum / Trial1 - mMonthlyValues[Month]);
				hill = Math.abs(1.0 - AverageValueSum / Trial1 / mMonthlyValues[Month]);

				// Continues while the month mean is off by more than daymm units and by more than
				// daymm2 relative, for at most 1000 passes.
				for ( ; (tmst > daymm) & (hill > daymm2) & (Rec < 1000); Rec++) {
					AverageValueSum = 0.0;
					NewAverageValueSum = 0.0;

					for (Trial2=0; Trial2 < Trial1; Trial2++) {

						uday = Trial2+Constants.sDayMonthNr[Month+1];

						if(Trial2 > 0){
							if(ptsbm[Trial2-1] > topa) ptsbm[Trial2-1] = topa;
							if(ptsbm[Trial2-1] < ClassStart) ptsbm[Trial2-1] = ClassStart;

							// Previous-day class from its ratio clamped to 0..1.02: 0.47 gives
							// round(5.201) = 5.
							ptsClass = (int)Math.round(1.0 + (ptsbm[Trial2-1] - ClassStart) / ClassSize - 0.499);
						}else{
							if(SubArray > topa) SubArray = topa;
							if(SubArray < ClassStart) SubArray = ClassStart;
							ptsClass = (int)Math.round(1.0 + (SubArray - ClassStart) / ClassSize - 0.499);
						}

						if(ptsClass > 10) ptsClass = 10;

						randval = generator.nextDouble();
						NumberOfDays = -1;
						// select the class from the cumulated probabilities
						for (CumulSelectValue = 0.0; (CumulSelectValue < randval) & (NumberOfDays < 9);
								CumulSelectValue = RecordFloat[CumulSelectValueIndex] + CumulSelectValue) {
							NumberOfDays++;
							CumulSelectValueIndex = 10 * ((CarcClass - 1) * 10 + ptsClass - 1) + NumberOfDays;
						}
						// ptsbn is the share of the bin lying above the draw, so the ratio is
						// interpolated inside the bin. Example: bins 0.1, 0.15 and 0.2 with a draw
						// of 0.3 stop in bin 2 at a sum of 0.45; ptsbn = 0.75 and the ratio is
						// 0.1*(3-0.75) = 0.225.
						if(RecordFloat[CumulSelectValueIndex] > 0.0){
							ptsbn = (CumulSelectValue - randval) / RecordFloat[CumulSelectValueIndex];
						}else{
							ptsbn = 0.0;
						}

						ptsbm[Trial2] = ClassStart +	ClassSize * (NumberOfDays + 1 - ptsbn);

						if(ptsbm[Trial2] > topa) ptsbm[Trial2] = topa;

						// A ratio below 0.05, or one that would give under 2 units on that day, is
						// raised to 0.05.
						if((ptsbm[Trial2] < 0.05) | (ptsbm[Trial2] * Location.sGcsDay[uday] < 2.0)){
							ptsbm[Trial2] = 0.05;
						}

						AverageValueSum = AverageValueSum + ptsbm[Trial2];
						// NewAverageValueSum sums the day values; the month tests below use it,
						// not the ratio sum.
						NewAverageValueSum = NewAverageValueSum + ptsbm[Trial2] * Location.sGcsDay[uday];
					}

					tmst = Math.abs(NewAverageValueSum / Trial1 - mMonthlyValues[Month]);
					hill = Math.abs(1.0 - NewAverageValueSum / Trial1 / mMonthlyValues[Month] );
					// The last day's ratio carries over into the first day of the next randomly
					// drawn month.
					sini = ptsbm[Trial2-1];

					// After 250 passes the limits loosen to 2 units or 2%. At pass 500 the month
					// class drops by one if the mean is more than 5 units high; otherwise the
					// class rises by one and the limits go to 3 units or 3%.
					if (Rec == 250) { 
						daymm = 2.0;
						daymm2 = 0.02;
					}
					if (Rec == 500) {
						if (NewAverageValueSum / Trial1 - mMonthlyValues[Month]  > 5.0) {
							CarcClass = CarcClass - 1;
							if (CarcClass < 1) {CarcClass = 1;}
						} else {
							CarcClass = CarcClass + 1;
							daymm = 3.0;
							daymm2 = 0.03;
							if (CarcClass > 10) {CarcClass = 10;}
						}
					}
				}
				if (Rec >= 1000) {
					throw new MeteonormException(8, "##5952");
				}
				for(day = 0; day < Trial1; day++) {
					uday = day+Constants.sDayMonthNr[Month+1];
					if (Location.sGcsDay[uday] > 0.0) {
						mDailyValues[uday] = ptsbm[day]*Location.sGcsDay[uday];
					} else {
						mDailyValues[uday] = 0.0;
					}
				}
			} else if (mMonthlyValues[Month] < 2.0) {
				// Months below 2 get zero for every day.
				for(day = 0; day < Trial1; day++) {
					uday = day+Constants.sDayMonthNr[Month+1];
					mDailyValues[uday] = 0.0;
				}
			} else {
				// Reached for months at 98% or more of sGcsMonth, and also when the monthly value
				// is exactly 2. Days follow sGcsDay, scaled to the monthly mean when it is off by
				// more than 1 unit and more than 1%.
				ptsglan = 0.0;
				for(day = 0; day < Trial1; day++) {
					uday = day+Constants.sDayMonthNr[Month+1];
					mDailyValues[uday] = Location.sGcsDay[uday];
					ptsglan = ptsglan + Location.sGcsDay[uday];
				}
				if((Math.abs(ptsglan / Trial1 - mMonthlyValues[Month]) > 1.0) & (Math.abs(1.0-ptsglan/Trial1/mMonthlyValues[Month]) > 0.01)) {
					for(day = 0; day < Trial1; day++) {
						uday = day+Constants.sDayMonthNr[Month+1];
						mDailyValues[uday] = mDailyValues[uday] / (ptsglan / Trial1 / mMonthlyValues[Month]);
					}
				}
			}
		} 
	}


}
