package ch.spf.photovoltaic.model.meteo;

import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Variant;

/**
 * Computation of exterior meteo data derived from exterior environment meteo data
 * 
 */
public class PvMeteo implements Cloneable {
  /* Link to a global instance and read-only parameters */
  private ExteriorEnvironment mExteriorEnvironment;

  /* User options and parameters */
  private PvMeteoParams mParams;

  /* Results */
  private transient float[] mFieldIrradiancePerQm;
  private float mMaxIrradiation;
  private float mTempAtMaxIrradiation;

  private float mMeteoMinTemperature;
  private float mMeteoMaxTemperature;


  /**
   * Constructor
   */
  public PvMeteo() {
    // initialize reads inclination, orientation and tracking from mParams. The constructor
    // guarantees it is non-null before that happens.
    mParams = new PvMeteoParams();
  }

  /**
   * Compute irradiance on the plane for each hour of the period and determine temperature at maximum irradiation
   * 
   * @param variant PS4 variant
   * @param exteriorEnvironment exterior environment providing the meteo data
   * @throws ValidationUserException 
   */
  public void initialize(Variant variant, ExteriorEnvironment exteriorEnvironment) throws ValidationUserException {
	  // Link to the global ExteriorEnvironment instance
	  mExteriorEnvironment = exteriorEnvironment;
	  
    // Minimum and maximum annual temperature
	  mMeteoMinTemperature = mExteriorEnvironment.getMeteoMinTemperature();
	  // mExteriorEnvironment must be assigned above first. Every meteo read in this class goes
	  // through it, and any getter that delegates to it throws NullPointerException before
	  // initialize has run.
	  mMeteoMaxTemperature = mExteriorEnvironment.getMeteoMaxTemperature();
	    
    // Compute irradiance on the plane for each hour of the period and determine temperature at maximum irradiation 
    mFieldIrradiancePerQm = mExteriorEnvironment.computePlaneIrradiance(
          new float[] {mParams.getInclination()}, 
          new float[] {mParams.getOrientation()}, 
          null, 
          mParams.getModuleTracking(),
          variant)[0];
    
    // These are reset so that a repeated initialize starts a fresh scan. Because the start value
    // is 0 and the comparison is strict, hours with zero or negative irradiance never win. If no
    // hour is positive, both values stay 0. On ties the earliest hour is kept.
    mMaxIrradiation=0.0f;
    mTempAtMaxIrradiation=0.0f;
    for (int i=0; i<mFieldIrradiancePerQm.length; i++) {
      if (mMaxIrradiation<mFieldIrradiancePerQm[i]) {
        mMaxIrradiation=mFieldIrradiancePerQm[i];
        // The hour index is multiplied by 3600 before the lookup; for example, index 5 becomes
        // 18000.
        mTempAtMaxIrradiation=mExteriorEnvironment.getMeteoTemperature(i*3600);
      }
    }    
  }
  
  /**
   * Get computation parameters
   * 
   * @return computation parameters
   */
  public PvMeteoParams getParams() {
    // The live params object is returned, not a copy. Changes made before initialize determine the
    // plane that gets computed.
    return mParams;
  }

  /**
   * Irradiance on the system (according to inclination/orientation factors and
   * module background reflectivity)
   * 
   * @return system irradiance (in W/m²)
   */
  public float[] getFieldIrradiancePerQm() {
    return mFieldIrradiancePerQm;
  }

  /**
   * Get the maximum annual irradiation of the plane
   * 
   * @return maximum annual irradiation of the plane (in Wh/m²)
   */
  public float getMaxIrradiation() {
    return mMaxIrradiation;
  }

  public void setMaxIrradiation(float maxIrradiation) {
    mMaxIrradiation = maxIrradiation;
  }

  /**
   * Get environment temperature on maximum plane irradiation date (in °C)
   * 
   * @return environment temperature on maximum plane irradiation date
   *         (in °C)
   */
  public float getTempAtMaxIrradiation() {
    return mTempAtMaxIrradiation;
  }


  public void setTempAtMaxIrradiation(float tempAtMaxIrradiation) {
    mTempAtMaxIrradiation = tempAtMaxIrradiation;
  }


  public float getMeteoMinTemperature() {
    return mMeteoMinTemperature;
  }
  
  public void setMeteoMinTemperature(float meteoMinTemperature) {
    mMeteoMinTemperature = meteoMinTemperature;
  }
  
  public float getMeteoMaxTemperature() {
    return mMeteoMaxTemperature;
  }
  
  public void setMeteoMaxTemperature(float meteoMaxTemperature) {
    mMeteoMaxTemperature = meteoMaxTemperature;
  }

  
  /**
   * The argument is forwarded unchanged. initialize passes the hour index times 3600 to the same
   * environment method, so callers must pass the same unit.
   */
  public float getMeteoTemperature(int nHour) {
  	return mExteriorEnvironment.getMeteoTemperature(nHour);
  }
  

  public float getWindSpeed(int nHour) {
  	return mExteriorEnvironment.getWindSpeed(nHour);
  }
    

  /**
   * Make a copy of the instance
   * 
   * @return Clone of the instance (NOTE: Does not do a deep copy of
   *         embedded classes.)
   */
  @Override
  public Object clone() {
    try {
      // This is a shallow copy. The clone shares mParams, the linked ExteriorEnvironment and the
      // irradiance array, so changing the params through the clone also changes the original.
      return ((PvMeteo) super.clone());
    } catch (CloneNotSupportedException err) {
      return (null);
    }
  }
}
