/*
 * Copies hourly (8760) and monthly (12) weather series from the Meteo singleton into float arrays,
 * and keeps the error code and context of the last reported MeteonormException. A caller runs
 * prepareResults once the singleton has been filled, or prepareError when an exception is raised,
 * then reads the arrays through the getters.
 */
package ch.belvotro.MNJava;

import java.util.logging.Logger;

public class MeteoData {
	private static Logger	sLog = Logger.getLogger("ch.belvotro.MNJava.MeteoData");
	
	/**
	 * An error code of -1 with an empty context means no error is recorded; clearError restores
	 * exactly this pair.
	 */
	private int mErrorCode = -1;
	private String mContextCode = "";
	
	// Stundenwerte
	private float[] mGlobal = new float[8760],
					mDiffuse = new float[8760],
					mTemperature = new float[8760],
					mSkyTemperature = new float[8760],
					mWind = new float[8760],
					mHumidity = new float[8760];
					
	// Monatswerte
	private float[] mGlobalMonthly = new float[12],
					mDiffuseMonthly = new float[12],
					mTemperatureMonthly = new float[12],
					mSkyTemperatureMonthly = new float[12],
					mWindMonthly = new float[12],
					mHumidityMonthly = new float[12];

    
    public int getErrorCode() { return mErrorCode; }
    public String getContextCode() { return mContextCode; }
	
	// Meteodaten aus der Singleton-Instanz holen
	public void prepareResults()
	{
		double[] temp;
		
		// Globalstrahlung
		temp = Meteo.getUniqueInstance().mGlobalIrradiance.getHourlyValues();
		// Each hourly source must hold at least 8760 values, one per hour of a 365-day year, or
		// the loop throws ArrayIndexOutOfBoundsException; extra entries are ignored.
		for (int i= 0; i<8760; i++)
			mGlobal[i] = (float)temp[i];
   		temp = Meteo.getUniqueInstance().mDiffuseIrradiance.getHourlyValues();
		for (int i= 0; i<8760; i++)
			mDiffuse[i] = (float)temp[i];
		temp = Meteo.getUniqueInstance().mAmbientTemperature.getHourlyValues();
		for (int i= 0; i<8760; i++)
			mTemperature[i] = (float)temp[i];
		// The sky temperature array receives the longwave irradiance series unchanged.
		temp = Meteo.getUniqueInstance().mLongwaveIrradiance.getHourlyValues();
		for (int i= 0; i<8760; i++)
			mSkyTemperature[i] = (float)temp[i];
		temp = Meteo.getUniqueInstance().mWindspeed.getHourlyValues();
		for (int i= 0; i<8760; i++)
			mWind[i] = (float)temp[i];
		// Likewise, the humidity array receives the dewpoint temperature series unchanged.
		temp = Meteo.getUniqueInstance().mDewpointTemperature.getHourlyValues();
		for (int i= 0; i<8760; i++)
			mHumidity[i] = (float)temp[i];
		
		// Monthly loops copy only indices 0 to 11, so a source needs at least 12 entries and
		// anything past index 11 is skipped.
		temp = Meteo.getUniqueInstance().mGlobalIrradiance.getMonthlyValues();
		for (int i= 0; i<12; i++)
			mGlobalMonthly[i] = (float)temp[i];
		temp = Meteo.getUniqueInstance().mDiffuseIrradiance.getMonthlyValues();
		for (int i= 0; i<12; i++)
			mDiffuseMonthly[i] = (float)temp[i];
		temp = Meteo.getUniqueInstance().mAmbientTemperature.getMonthlyValues();
		for (int i= 0; i<12; i++)
			mTemperatureMonthly[i] = (float)temp[i];
		temp = Meteo.getUniqueInstance().mLongwaveIrradiance.getMonthlyValues();
		for (int i= 0; i<12; i++)
			mSkyTemperatureMonthly[i] = (float)temp[i];
		temp = Meteo.getUniqueInstance().mWindspeed.getMonthlyValues();
		for (int i= 0; i<12; i++)
			mWindMonthly[i] = (float)temp[i];
		temp = Meteo.getUniqueInstance().mDewpointTemperature.getMonthlyValues();
		for (int i= 0; i<12; i++)
			mHumidityMonthly[i] = (float)temp[i];
	}

    /**
     * Recording an error leaves the copied arrays untouched, so the getters still return the last
     * prepared results.
     */
    public void prepareError(MeteonormException e) {
    	mErrorCode = e.getErrorCode();
    	mContextCode = e.getContextCode();
		sLog.warning("MN-Fehler: " + mErrorCode + " " + mContextCode);
    }
    
    public void clearError() {
    	mErrorCode = -1;
    	mContextCode = "";
    }
	
	// Ergebnisse anfordern
    public float[] getGlobal() 				{ return mGlobal; }
    public float[] getDiffuse() 			{ return mDiffuse; }
    public float[] getTemperature() 		{ return mTemperature; }
    public float[] getSkyTemperature()     	{ return mSkyTemperature; }
    public float[] getWind()				{ return mWind; }
    public float[] getHumidity()      		{ return mHumidity; }
    
    /**
     * Getters hand out the internal arrays, not copies; prepareResults overwrites them in place,
     * so a held reference sees later values and caller writes change this object.
     */
    public float[] getGlobalMonthly() 				{ return mGlobalMonthly; }
    public float[] getDiffuseMonthly() 				{ return mDiffuseMonthly; }
    public float[] getTemperatureMonthly() 			{ return mTemperatureMonthly; }
    public float[] getSkyTemperatureMonthly()     	{ return mSkyTemperatureMonthly; }
    public float[] getWindMonthly()					{ return mWindMonthly; }
    public float[] getHumidityMonthly()      		{ return mHumidityMonthly; }
}
