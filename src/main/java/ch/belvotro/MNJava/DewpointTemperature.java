package ch.belvotro.MNJava;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Random;

public class DewpointTemperature extends MinuteProperty 
{
	public double mTD[] = new double[8760];				// Hourly dew point temperature
	public double mTDMonth[] = new double[13];		// Dew point temperature: monthly means

	// vapour pressure in mbar
	private double ep(double temp)
	{
		if (temp < -100)
			temp = -100.0;
		if (temp > 100)
			temp = 100.0;
		// Saturation vapour pressure, for example ep(0) = 6.11 and ep(20) of about 23.5 mbar.
		// Clamping to +-100 keeps the denominator away from -234.2.
		return 6.11 * Math.exp( 17.1 * temp / ( 234.2 + temp ));	
	}
	
	// dew point temperature in C from relative humidity and air temperature
	private double tdfRH(double temp, double rh)
	{
		if (rh <= 1)
			rh = 70.0;
		// An rh of 1 or less is replaced by 70, so the log never sees zero or a negative value.
		// For example, tdfRH(20, 50) is about 9.4 C.
		return 1.0 / (1.0 / (273.15 + temp) - 1.85 * Math.pow(10.0, -4.0) * Math.log(rh / 100.0)) - 273.15;
	}
	
	public double[] getDewPointMonthly()
	{
		return mTDMonth;
	}
	
	/**
	 * Generate minutely values from hourly values (linear interpolation).
	 * Midpoint at 30. Parameters must be defined before for hourly and
	 * monthly values
	 * 
	 * @throws MeteonormException
	 */
	@Override
	public void computeMinuteValues() throws MeteonormException
	{
		try {
			int i = -1;
			int n = -1;
			for (int m = 0; m < 12; m++)
			{
				for (int ndm = 0; ndm < (Constants.sDayMonthNr[m + 2] - Constants.sDayMonthNr[m + 1]); ndm++)
				{
					int nd = (ndm + Constants.sDayMonthNr[m + 1]);
					for (int nh = 0; nh < 24; nh++) // hours loop
					{
						double htl;					// Hourly value previous hour
						n++;
					
						if (n > 0)	
							htl = mHourlyValues[n - 1];
						else
							htl = mHourlyValues[0];

						// Next hour
						double htu;
						if (n < 8759) 
							htu = mHourlyValues[n + 1];
						else
							htu = mHourlyValues[8759];
					
						for (int nmin = 0; nmin < 60; nmin++)	// minutes loop
						{
							i++;
							if (nmin >= 30)
								mMinuteValues[i] = (nmin - 30) / 60.0 * (htu - mHourlyValues[n]) + mHourlyValues[n];
							else
								mMinuteValues[i] = (nmin - 30) / 60.0 * (mHourlyValues[n] - htl) + mHourlyValues[n];
						}
					}
				}
			}
		} catch (ArrayIndexOutOfBoundsException err) {
			// Any index overrun is reported as a MeteonormException.
			throw new MeteonormException(2, "##5999");
		}
	}
	
	/**
	 * Compute Dewpoint temperature hourly values from other parameters.
	 * It also computes the monthly values.
	 * 
	 * @throws MeteonormException
	 */
	@Override
	public void computeHourlyValues() throws MeteonormException
	{
		// Temporary vectors for temperature and global irradiance 8760 values
		double t[] = Meteo.getUniqueInstance().mAmbientTemperature.getHourlyValues();
		double tm[] = Meteo.getUniqueInstance().mAmbientTemperature.getMonthlyValues();
		int ix[] = Meteo.getUniqueInstance().mAmbientTemperature.getMinHTT();
		double ig[] = Meteo.getUniqueInstance().mGlobalIrradiance.getHourlyValues();
		double igm[] = Meteo.getUniqueInstance().mGlobalIrradiance.getMonthlyValues();

		double rhm[] = new double[365];		// Daily relative humidity
		Random rnd = new Random();
		// A fixed seed makes the random daily humidity reproducible between runs.
		rnd.setSeed(0L);

		// -999 marks unassigned hours; the gap fill tests for this.
		for (int i1 =0; i1<8760; i1++)
			mTD[i1] = -999.0;

		for (int m=0; m<12; m++)		// months loop
		{
			int daymonth = Constants.sDayMonthNr[m+2] - Constants.sDayMonthNr[m+1];
			// Check mean monthly dew point temperature (we don't want Td > Ta)
			if (mTDMonth[m] > tm[m]-.2)
				mTDMonth[m] = tm[m] - 0.2;
			mMonthlyValues[m] = 100.0 * ep(mTDMonth[m]) / ep(tm[m]);
			
			// Try until monthly value is reached
			double run = -999.0;
			int i4 = 0;
			double bf1 = 0;
			double pds = 0;		// Monthly average RH
			
			// The loop ends once the mean of the daily-minimum Td is within 2 K of the target,
			// after 10 tries, or when pds has reached 85. The single & evaluates every test.
			while ((Math.abs(run - mTDMonth[m]) > 2.0) & (i4 < 10) & (pds < 85.0))
			{
				double rpdm = 0.0;
				i4++;
				// Monthly normalised vapour pressure difference (empirical factors 0.79, 23)
				pds = mMonthlyValues[m] * 0.79 + 23.0 + bf1;
		
				if (pds > 95)		// 95 RH
					pds = 95;
				if (pds < 30.0)
					pds = 30.0;
		
				for (int ndm = 0; ndm < daymonth; ndm++)
				{
					int d = ndm + Constants.sDayMonthNr[m+1];
					int i7 = d*24;
					double rim = 0.0;
					for (int magic = 0; magic < 23; magic++)
					{
						rim = rim + ig[i7 + magic];
					}
					rim = rim / 24.0;
					double rrim;
					
					if (Location.sGexDay[d] > 1)
					{
						// Days with under 1 % of the extraterrestrial value, or such months, are
						// treated as humid (90).
						if ((rim / Location.sGexDay[d] < 0.01) | (igm[m] / Location.sGexMonth[m] < 0.01))
							rrim = 90;
						else
							rrim = pds;
					}
					else
						rrim = 90;
					
					if (rrim > 97)
						rrim = 97;
					if (rrim < 25)
						rrim = 25;
		
					// Check daily mean temperature
					double tmd = 0.0;
					for (int magic = 0; magic < 5; magic++)
					{
						tmd = tmd + AmbientTemperature.mNN[i7+magic];
					}
					tmd = tmd / 5.0;
					double rrimax;
					if (tmd > 5)
					{					
						rrimax = rrim - 5.0;
						if (rrimax < 25.0)
							rrimax = 25.0;
						if (rrimax > 90.0)
							rrimax = 90.0;
					} else {
						rrimax = rrim + 5.0;
						if (rrimax > 95)
							rrimax = 95;
						if (rrimax < 25.0)
							rrimax = 25.0;
					}
					// Uniform in [-12, 12) RH points.
					double rand_nr = 24*rnd.nextDouble() - 12;
					// Daily relative humidity with random variation
					double drh = (rrimax + rand_nr) ;
					if (drh > 97.0)
						drh = 97.0;
					if (drh < 25.0)
						drh = 25.0;
					rhm[d] = drh;
					
					// Calculate Td at the daily temperature minimum
					mTD[ix[d]] = tdfRH(t[ix[d]], drh);
					rpdm = rpdm + mTD[ix[d]];
				}
				
				run = rpdm / daymonth;	// Monthly average to check for match

				if (Math.abs(mTDMonth[m] - run) > 2.0)
				{
					if (i4 > 1)
					{
						// The offset grows with the try count. A 3 K miss on try 2 gives bf1 = 3 *
						// 0.5 * 2 = 3 RH points added to pds on the next try.
						bf1 = (mTDMonth[m]-run) * 0.5 * i4;
						
						// Clears this month's values so the next try starts from unassigned hours.
						if ((i4 < 10) & (pds < 85.0))
						for (int i3 = 0; i3 < daymonth; i3++)
						{
							int i7 = (i3 + Constants.sDayMonthNr[m+1]) * 24;
							for (int i2 = 0; i2 < 23; i2++)
							{
								mTD[i7 + i2] = -999.0;
							}
						}
						continue;
					}
					// A miss on the first try is retried with no offset; only the random draws
					// differ.
					bf1 = 0;
					continue;
				}
				bf1 = 0;
			}
		} // months	

		// fill missing values by interpolation to the next known value
		try
		{
			// Fill between midnight and first minima
			for (int ida=0; ida < ix[0]; ida++)
			{
				mTD[ida] = mTD[ix[0]];	// Before the first Tdmin of the year, same as first Tdmin
				if (mTD[ida]>t[ida])
					mTD[ida] = t[ida];
			}

			for (int ida=ix[0]; ida<8743; ida++)
			{
				if (mTD[ida] <= -998.0)	//If not assigned
				{
					double t2 = mTD[ida-1];
					int idah = ida-1;
					// Jumps 15 hours ahead before scanning for the next assigned hour. The upper
					// bound of 8743 leaves room for this jump.
					ida=ida+15;
					if (ida < 8760)
					{
						while (((mTD[ida] < -998.0) & (ida < 8758)))
						{
							ida++;
						}
					
						double tdhh = mTD[ida];
						int nzh = ida;
						// If no later assigned value exists, the previous value is held flat.
						if (tdhh < -100)
							tdhh = t2;
						for (int nh=idah + 1; nh < nzh; nh++)
						{
							// Linear fill. For Td 5 at hour 10 and 8 at hour 34, hour 22 gets 5 +
							// 12 * 3 / 24 = 6.5.
							mTD[nh] = t2 + (nh - idah) * ((tdhh-t2) / (nzh - idah));
							if (mTD[nh]>t[nh])
								mTD[nh] = t[nh];
						}
					}
				}
			}

			int nh = -1;
			//give weight adjustment to all hours within each month depending on RH
			for (int m=0; m<12; m++)
			{
				int daymonth = Constants.sDayMonthNr[m+2] - Constants.sDayMonthNr[m+1];
				
				for (int i3 = 0; i3 < daymonth; i3++)
				{
					int i5 = i3 + Constants.sDayMonthNr[m+1];
					double i6 = 0.0;
					for (int magic = 0; magic < 23; magic++)
					{
						i6 = i6 + ig[i5 * 24 + magic];
					}
					double i6m = i6 / 24.0;
					
					for (int i2 = 0; i2 < 24; i2++)
					{	
						nh += 1;
						// Adjusts only days whose mean irradiance exceeds 100.
						if (i6m > 100.0)
						{
							// Subtracting 24*i5 turns the absolute minimum hour into an hour of
							// the day. On humid days above freezing, Td is raised 0.5 K from the
							// minimum to 3 hours after it.
							if (rhm[i5] > 75.0 && ((i2 >= ix[i5]-24*i5) & (i2 <= ix[i5]+3-24*i5) &
								(t[nh]>0.0)))
								mTD[nh]=mTD[nh]+0.5;

							// After the daily minimum, lower Td by 20% of the temperature rise since the minimum
							if (i2 > ix[i5] + 3 - 24 * i5 && ((ig[nh]>0) & (t[nh]-t[ix[i5]]>0.0) & (t[nh]>0.0)))
							{	
								// A 10 K rise since the minimum lowers Td by 2 K.
								double td_amprel = -0.2 * (t[nh] - t[ix[i5]]);
								mTD[nh] = mTD[nh] + (td_amprel);
							}
							// Keep Td < T
							if (mTD[nh] > t[nh])
								mTD[nh] = t[nh];
						}
						
						if (mTD[nh] > Location.dpmx[m] + 2)
							mTD[nh] = Location.dpmx[m] + 2;
						if (mTD[nh] < Location.dpmi[m] - 4)
							mTD[nh] = Location.dpmi[m] - 4;
						if (mTD[nh] > t[nh])
							mTD[nh] = t[nh];
					}
				}
			}
			
			// After the last minimum of the year, same as last Tdmin
			for (int i1 = ix[364] + 1; i1 < 8760; i1++)
			{
				mTD[i1] = mTD[ix[364]];
				if (mTD[i1] > t[i1])
					mTD[i1] = t[i1];
			}
		}
		catch (ArrayIndexOutOfBoundsException err)
		{
			throw new MeteonormException(4, "##5932");
		}
		
		// Convert dew point temperature mTD[] to relative humidity
		for (int m = 0; m < 12; m++)
		{
			int daymonth = Constants.sDayMonthNr[m+2] - Constants.sDayMonthNr[m+1];
			
			// Equalise modelled mean monthly Td with given one
			// Get new modelled monthly mean Td 
			double pdm = 0.0;
			int ddm = 0;
			for (int i3 = 0; i3 < daymonth; i3++)
			{
				int nh = (i3 + Constants.sDayMonthNr[m+1]) * 24 - 1;
				for (int i2 = 0; i2 < 24; i2++)
				{
					nh++;
					pdm = pdm + mTD[nh];
					ddm = ddm + 1;
					mHourlyValues[nh] = 100.0 * ep(mTD[nh]) / ep(t[nh]);
					// RH is floored at 6 %, and Td is recomputed so the two stay consistent.
					if (mHourlyValues[nh] < 6.0)
					{
						mHourlyValues[nh] = 6.0;						
						mTD[nh] = tdfRH(t[nh], 6.0);
					}
				}
			}
			
			// Difference monthly modelled mean Td vs given monthly mean Td
			double mean_dt = mTDMonth[m] - pdm / ddm;
			// Add difference to each hourly value according to humidity difference to 100 % (initial model)
			pdm = 0.0;
			ddm = 0;
			for (int i3 = 0; i3 < daymonth; i3++)
			{
				int nh = (i3 + Constants.sDayMonthNr[m+1]) * 24 - 1;
				for (int i2 = 0; i2 < 24; i2++)
				{
					nh++;
					// The weight is 0.02 * (100 - RH): 1.0 at RH 50, 0 at saturation and 1.88 at
					// the 6 % floor. Dry hours therefore take most of the correction.
					double r1 = 0.02 * (100.0 - mHourlyValues[nh]);
					mTD[nh] = mTD[nh] + mean_dt * r1;
					if (mTD[nh] > t[nh])
						mTD[nh] = t[nh];
					mHourlyValues[nh] = 100.0 * ep(mTD[nh]) / ep(t[nh]);
					if (mHourlyValues[nh] < 6.0)
					{
						mHourlyValues[nh] = 6.0;						
						mTD[nh] = tdfRH(t[nh], 6.0);
					}
							
					pdm = pdm + mTD[nh];
					ddm = ddm + 1;
				}
			}

			// Difference monthly modelled mean Td vs given monthly mean Td
			mean_dt = mTDMonth[m] - pdm / ddm;
			// Add difference to each hourly value according to humidity difference to 100 %(initial model)
			double pds = 0.0;
			ddm = 0;
			for (int i3 = 0; i3 < daymonth; i3++)
			{
				int nh = (i3 + Constants.sDayMonthNr[m+1]) * 24 - 1;
				for (int i2 = 0; i2 < 24; i2++)
				{
					nh++;
					double r1 = 0.02 * (100.0 - mHourlyValues[nh]);
					mTD[nh] = mTD[nh] + mean_dt * r1;
					if (mTD[nh] > t[nh])
						mTD[nh] = t[nh];
					mHourlyValues[nh] = 100.0 * ep(mTD[nh]) / ep(t[nh]);
					if (mHourlyValues[nh] < 6.0)
					{
						mHourlyValues[nh] = 6.0;						
						mTD[nh] = tdfRH(t[nh], 6.0);
					}

					pds = pds + mTD[nh];
					ddm = ddm+1;
				}
			}

			// After this call, mTDMonth holds the modelled mean, not the input value.
			mTDMonth[m] = pds / ddm;
		} // for Months
	}

	/**
	 * Compute the monthly mean dew point temperatures by inverse distance
	 * weighting of the nearest stations of the station data file.
	 * 
	 * @throws MeteonormException 
	 */
	@Override
	public void computeMonthlyValues() throws MeteonormException
	{
		int nsd = 5205;
		double pi = 3.1415926535897932384626433;
		int kz[] = new int[6];
		long zz[] = new long[6];
		double err[] = new double[6];
		double wz[] = new double[6];
		double sw[] = new double[12];
		double sumw[] = new double[12];
		double dis[] = new double[nsd];
		int zz1[]= new int[6];
		double mTd[][] = new double[12][6];
		double dummy[] = new double[18];
		int km = 0;
		for (int ns=0; ns<nsd;ns++)
		{
			dis[ns] = 99999;
		}
		int ns = -1;
		double den = 20000.0;
		int nmi = 0;
		double dms = 10000.0;
		double dmmx = 200.0;
		double dmx;

		try
		{
			RandomAccessFile r = new RandomAccessFile(Meteo.getUniqueInstance().getDatapath()+"mnjmetdb_td_9605.bin","r");
	
			// The search stops early once a station lies within 5. Records that are never reached
			// or are filtered out keep distance 99999.
			while ((dms > 5) & (ns < nsd - 1))
			{
				ns++;
				// Each record is 18 floats (72 bytes). [1] is longitude and [2] latitude in
				// degrees, [3] is elevation, and [6..17] are monthly values. The first pass reads
				// only the first 4 floats.
				r.seek(ns * 4 * 18);
				for (int nn = 0; nn<4; nn++)
					dummy[nn] = r.readFloat();
				double lon1 = dummy[1] / Constants.sRadToDeg;		// in radians
				double lat1 = dummy[2] / Constants.sRadToDeg;
				double elev1 = dummy[3];
				boolean ll = false;
				// Default min longitude difference 20 degree :
				double lonm = 20;
				double fl;
				// The longitude window widens by 1/cos(latitude): at 60 degrees, fl = 2 and the
				// window is 40 degrees. Near the pole fl is fixed at 40.
				if (Location.sLatitude<88)
					fl = 1 / Math.cos(Location.sLatitude / Constants.sRadToDeg);
				else
					fl = 40;
				if ((Math.abs(lon1 * Constants.sRadToDeg - Location.sLongitude) < lonm * fl) & (Math.abs(lat1 * Constants.sRadToDeg - Location.sLatitude) < lonm))
					ll = true;
				// Near +-180 the window wraps across the date line.
				if (Location.sLongitude < lonm * fl - 180)
				{
					if (((Math.abs(lon1 * Constants.sRadToDeg- Location.sLongitude) < lonm * fl) | ((lon1 * Constants.sRadToDeg) > (360 - lonm * fl + Location.sLongitude))) & (Math.abs(lat1 * Constants.sRadToDeg- Location.sLatitude) < lonm))
						ll = true;
				}
				if (Location.sLongitude > 180 - lonm * fl)
				{
					if (((Math.abs(lon1 * Constants.sRadToDeg- Location.sLongitude) < lonm * fl) | ((lon1 * Constants.sRadToDeg) < (Location.sLongitude - (360 - lonm * fl)))) & (Math.abs(lat1 * Constants.sRadToDeg- Location.sLatitude) < lonm))
						ll = true;
				}
					
				if (ll == true)
				{
					// Chord length distance on the surface of a sphere
					//	lon: Longitude in Rad
					//	Lat: Latitude in Rad
					//	elev: Elevation in m
					// Returns the distance in km
					double cosqx = Math.sin(lon1);
					double qsqx = Math.cos(lon1);
					double cosqy = Math.sin(Location.sLongitude / Constants.sRadToDeg);
					double qsqy = Math.cos(Location.sLongitude / Constants.sRadToDeg);
					double cosqz = Math.sin(lat1);
					double qsqz = Math.cos(lat1);
					double cost = Math.sin(Location.sLatitude / Constants.sRadToDeg);
					double sint = Math.cos(Location.sLatitude / Constants.sRadToDeg);
					// The chord between the two unit vectors is turned into a central angle by
					// 2*asin(chord/2).
					double x = 2.0 * Math.asin(Math.sqrt(Math.pow(qsqz * cosqx - sint * cosqy, 2) + Math.pow(qsqz * qsqx - sint * qsqy, 2) + Math.pow(cosqz - cost, 2)) / 2.0);
					if (x < 0.0)
						x = -x;
					if (x > pi / 2.0)
						x = x - pi / 2.0;
					// Latitude difference increases the weighted distance
					double rw = 1 + 0.2 * Math.abs(Location.sLatitude / Constants.sRadToDeg - lat1) * Constants.sRadToDeg * (1 + (cosqz + cost)/2.0);
					// Combination of horizontal and reduced vertical distance
					dms = rw * Math.sqrt(Math.pow(x * 6378.0, 2.0) + Math.pow(0.4 * (elev1 - Location.sAltitude), 2.0));
					dis[ns] = dms;
					if (dms < den)
					{
						den = dms;
						nmi = ns;
					}
					continue;
				}
				dis[ns] = 99999.0;
			}

			// This pass runs only when nothing was accepted. It reads every record sequentially
			// from offset 0, with a wider window of 45 degrees longitude and 30 degrees latitude.
			if ((nmi == 0) & (den == 20000.0))
			{
				// no close data found so look up within larger range
				r.seek(0);
				for (int m1=0; m1<nsd; m1++)
				{
					dis[m1] = 9999;
				}
				ns = -1;					// station number
				den = 20000;					// Smallest distance
				nmi = 0;					// Stn. number of smallest distance
				dms = 10000;				// Current distance
				while ((dms > 5) & (ns < nsd - 1))
				{
					ns =ns + 1;
					for (int nn = 0; nn<18; nn++)
						dummy[nn] = r.readFloat();
					double lon1 = dummy[1] / Constants.sRadToDeg;		// in radians
					double lat1 = dummy[2] / Constants.sRadToDeg;
					double elev1 = dummy[3];
					boolean ll = false;
					// Default min longitude difference 45 degree :
					double lonm = 45;
					double fl;
					if (Location.sLatitude < 88)
						fl = 1 / Math.cos(Location.sLatitude / Constants.sRadToDeg);
					else
						fl = 40;
					if ((Math.abs(lon1 * Constants.sRadToDeg - Location.sLongitude) < lonm * fl) & (Math.abs(lat1 * Constants.sRadToDeg - Location.sLatitude) < 30))
						ll = true;
					if (Location.sLongitude < lonm * fl - 180)
					{
						if (((Math.abs(lon1 * Constants.sRadToDeg- Location.sLongitude) < lonm * fl) | ((lon1 * Constants.sRadToDeg) > (360 - lonm * fl + Location.sLongitude))) & (Math.abs(lat1 * Constants.sRadToDeg- Location.sLatitude) < 30))
							ll = true;
					}
					if (Location.sLongitude > 180 - lonm * fl)
					{
						if (((Math.abs(lon1 * Constants.sRadToDeg- Location.sLongitude) < lonm * fl) | ((lon1 * Constants.sRadToDeg) < (Location.sLongitude - (360 - lonm * fl)))) & (Math.abs(lat1 * Constants.sRadToDeg- Location.sLatitude) < 30))
							ll = true;
					}
						
					if (ll == true)
					{
						// Chord length distance on the surface of a sphere
						double cosqx = Math.sin(lon1);
						double qsqx = Math.cos(lon1);
						double cosqy = Math.sin(Location.sLongitude / Constants.sRadToDeg);
						double qsqy = Math.cos(Location.sLongitude / Constants.sRadToDeg);
						double cosqz = Math.sin(lat1);
						double qsqz = Math.cos(lat1);
						double cost = Math.sin(Location.sLatitude / Constants.sRadToDeg);
						double sint = Math.cos(Location.sLatitude / Constants.sRadToDeg);
						double x = 2.0 * Math.asin(Math.sqrt(Math.pow(qsqz * cosqx - sint * cosqy, 2) + Math.pow(qsqz * qsqx - sint * qsqy, 2) + Math.pow((cosqz - cost), 2)) / 2.0);
						if (x < 0.0)
							x = -x;
						if (x > pi / 2.0)
							x = x - pi / 2.0;
						// Latitude difference increases the weighted distance
						double rw = 1 + 0.2 * Math.abs(Location.sLatitude / Constants.sRadToDeg - lat1) * Constants.sRadToDeg * (1 + (cosqz + cost)/2.0);
						// Combination of horizontal and reduced vertical distance
						dms = rw * Math.sqrt(Math.pow(x * 6378.0, 2) + Math.pow(0.4 * (elev1 - Location.sAltitude), 2));
						dis[ns] = dms;
						if (dms < den)
						{
							den = dms;							
							nmi = ns;
						}
						continue;
					}
					dis[ns] = 99999.0;
				}
			}

			// Fails only if the whole file was scanned and the nearest station is 3000 or farther.
			if ((ns == nsd - 1) & (den >= 3000.0))
			{
				throw new MeteonormException(9, "##5931");
			}

			// Order of the 6 nearest distances, first station 
			err[0] = den;
			kz[0] = nmi;
			for (int nk = 1; nk< 6; nk++)
			{
				err[nk] = 20000.0;
				for (int kj = 0; kj < nsd-1; kj++)
				{
					// The ranking takes the smallest distance strictly above the previous rank, so
					// equal distances count once.
					if (dis[kj] > -998.0 && ((dis[kj] > err[nk-1]) & (dis[kj] < err[nk])))
					{
						err[nk] = dis[kj];
						kz[nk] = kj;	
					}
				}
			}
			
			// Number of stations found
			for (int ng= 0; ng < 6; ng++)
			{
				if (err[ng] < 20000.0)
				{
					km = km + 1;
				}
			}
			// The weight radius is 20 beyond the farthest selected station, so dr < 1 and each
			// weight (1-dr)^2/dr^2 stays positive. With distances 10 and 50 and dmx 70, the
			// weights are 36 and 0.16.
			dmx = (Math.round(err[km-1]) + 20L);

			// Closest stations, assign data
			for (int j = 0; j < km; j++)
			{
				r.seek(kz[j] * 4 * 18);
				for (int nn = 0; nn<18; nn++)
					dummy[nn] = r.readFloat();
				wz[j] = dis[kz[j]];
				zz[j] = (long) dummy[0];
				zz1[j] = (int) dummy[3];
				for (int m = 0; m < 12; m++)
				{
					mTd[m][j] = dummy[6+m];
				}
			}	
			
			r.close();
		} catch (EOFException e)	{
			throw(new MeteonormException(2, "##5930"));
		}
		catch (IOException e) {
			throw(new MeteonormException(3, "##5930"));
		}

		if (km == 0)
		{					
			throw new MeteonormException(6, "##5931");
		}

		if (km < 6)
		{
			for (int k = km; k<6; k++)
			{
				// Padding slots are excluded later by the > -100 test.
				wz[k] = 10000;
				zz[k] = 99;
				zz1[k] = 0;

				for (int m1 = 0; m1<12; m1++)
				{
					mTd[m1][k] = -999.9;
				}
			}
		}

		int er = 6;
		double dr = 0.0;

		for (int m5 = 0; m5 < 12; m5++)
		{
			sumw[m5] = 0.0;
		}

		// Station very close: take its values directly
		if (den < 5.0)
		{
			for (int jm =0; jm < 12; jm++)
			{
				mTDMonth[jm] = mTd[jm][0];
				// Within 5 of the location, the nearest station's values are used without
				// weighting.
				mTDMonth[12] = mTDMonth[12] + mTd[jm][0];
			}
		}
		else
		{
			for (int m4 = 0; m4 < er; m4++)
			{
				dr = wz[m4] / dmx;
				for (int g = 0; g < 12; g++)
				{
					if ((mTd[g][m4] > -100.0) & (dr > 0.0))
						sumw[g] = sumw[g] + Math.pow((1.0 - dr),2) / Math.pow(dr,2);
				}
			}

			int nst = 0;
			mTDMonth[12] = 0.0;
		
			for (int m3 = 0; m3 < 12; m3++)
			{
				sw[m3] = 0.0;
				for (int m5 = 0; m5 < er; m5++)
				{
					dr = wz[m5] / dmx;
					if ((mTd[m3][m5] > -100.0) & (dr > 0.0))
					{
						// Altitude correction of the station value
						sw[m3] = sw[m3] + (mTd[m3][m5] + (zz1[m5] - Location.sAltitude) * 0.002) * 
							(Math.pow((1 - dr),2) / Math.pow(dr,2));
					}
				}
				if (sumw[m3] > 0.0)
				{
					mTDMonth[m3] = sw[m3] / sumw[m3];
					nst = nst +1;
				}
				else
				{
					// -999 marks a month with no usable station.
					mTDMonth[m3] = -999.0;
				}
				// Index 12 accumulates the sum of the valid monthly means, not their average.
				if (mTDMonth[m3] > -80.0) {
					mTDMonth[12] = mTDMonth[12] + mTDMonth[m3];
				}
			}
		}
	}
}
