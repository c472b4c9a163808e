package ch.spf.PSPhotovoltaic;

import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.UserException.ValidationUserException;

import com.telralix.commons.photovoltaic.model.meteo.PvMeteo;

/**
 * Adapts ExteriorEnvironment meteo data to PvMeteo. Irradiance and its maximum are set only by
 * compute.
 */
public class PvMeteoImpl implements PvMeteo, Cloneable
{
  ExteriorEnvironment mExteriorEnvironment=null;
  //-----------------------------------------------------------------
  private float mIrradiancePerQm[]=null; 
  private float mMaxIrradiation=0;
  private float mMinAmbientTemperature=0;
  private float mMaxAmbientTemperature=0;
  private float mAmbientTemperatureAtMaxIrradiation=0;
  //-----------------------------------------------------------------
  public PvMeteoImpl(ExteriorEnvironment exteriorEnvironment)
  {
    this.mExteriorEnvironment=exteriorEnvironment;
  }
  //-----------------------------------------------------------------
  /**
   * Returns the ambient temperature
   * @param seconds
   * @return ambient_temperature [°C]
   */
  @Override
  public float getAmbientTemperature(int seconds)
  {
    return mExteriorEnvironment.getMeteoTemperature(seconds);
  }
  /**
   * Returns the wind speed [m/s]
   * @param seconds
   * @return wind_speed [m/s]
   */
  @Override
  public float getWindSpeed(int seconds)
  {
    return mExteriorEnvironment.getWindSpeed(seconds);
  }
  /**
   * Returns the minimal ambient temperature [°C]
   * @return
   */
  @Override
  public float getMinAmbientTemperature()
  {
    return mExteriorEnvironment.getMeteoMinTemperature();
  }
  /**
   * Returns the maximal ambient temperature [°C]
   * @return
   */
  @Override
  public float getMaxAmbientTemperature()
  {
    return mExteriorEnvironment.getMeteoMaxTemperature();
  }
  /**
   * Returns the irradiance of a module [W/qm]
   * @return
   */
  @Override
  public float[] getIrradiancePerQm()
  {
    return mIrradiancePerQm;
  }
  /**
   * Returns irradiance per module for the specified time [W/qm]
   * @param seconds time in seconds, divided by 3600 to index the hourly irradiance array
   * @return
   */
  @Override
  public float getIrradiancePerQm(int seconds)
  {
    if(mIrradiancePerQm!=null)
    {
      // Seconds are integer-divided into an hourly index, e.g. 7199 gives 1 and 7200 gives 2.
      return mIrradiancePerQm[seconds/3600];
    }
    else return 0;
  }

  /**
   * Returns the maximal irradiation
   * @return
   */
  @Override
  public float getMaxIrradiation()
  {
    return mMaxIrradiation;
  }
  
  /**
   * Returns the ambient temperature for maximal irradiation
   * @return
   */
  @Override
  public float getAmbientTemperatureAtMaxIrradiation()
  {
    return mAmbientTemperatureAtMaxIrradiation;
  }

  
  
  /**
   * compute the irradiance
   * @param lat_deg[in] latitude [deg]
   * @param lon_deg[in] longitude [deg]
   * @param property[in] property - general property.
   */
  @Override
  public void compute(float lat_deg,float lon_deg,int property)
  {
    // get all the outputs of the property
    try 
    {
      // Single-element location arrays are passed, so row 0 of the result is the hourly irradiance
      // for this one location.
      mIrradiancePerQm = mExteriorEnvironment.computePlaneIrradiance(new float[] {lat_deg},
                                                                     new float[] {lon_deg},
                                                                     null,//timeZoneOffset[hour]
                                                                     property,//[Gij] 
                                                                     null)[0];//[Ta]
    } 
    catch (ValidationUserException e) 
    {
      // On failure the array keeps its previous value, which is null before the first successful
      // call.
      e.printStackTrace();
      return;
    }
    // find the hour with the highest irradiance and its ambient temperature
    this.mAmbientTemperatureAtMaxIrradiation=0;
    this.mMaxIrradiation=0;
    for (int hour=0; hour< mIrradiancePerQm.length; hour++)
    {
      // The strict comparison keeps the earliest hour on ties. If no value is above zero, both
      // results stay 0.
      if(mMaxIrradiation < mIrradiancePerQm[hour])
      {
        mMaxIrradiation= mIrradiancePerQm[hour];
        // Converts the hour index back to seconds for the temperature lookup.
        mAmbientTemperatureAtMaxIrradiation=mExteriorEnvironment.getMeteoTemperature(hour*3600);
      }
    }
    
  }
  
  //-----------------------------------------------------------------
  @Override
  public Object clone() 
  {
    try 
    {
      PvMeteoImpl clone = (PvMeteoImpl) super.clone();
      // The environment is shared with the clone, while the irradiance array is copied element by
      // element so the clone's array is independent.
      clone.mExteriorEnvironment=this.mExteriorEnvironment;
      if(this.mIrradiancePerQm!=null)
      {
        clone.mIrradiancePerQm=new float[this.mIrradiancePerQm.length];
        for(int i=0;i<this.mIrradiancePerQm.length;i++)clone.mIrradiancePerQm[i]=this.mIrradiancePerQm[i];
      }
      return clone;
      
    } 
    catch (CloneNotSupportedException e) 
    {
      e.printStackTrace();
      // Not reached while the class implements Cloneable.
      return null;
    }
  }  
  //-----------------------------------------------------------------
  
  
}
