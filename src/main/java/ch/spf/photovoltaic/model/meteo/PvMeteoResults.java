package ch.spf.photovoltaic.model.meteo;

/**
 * Meteo results
 * 
 */
public class PvMeteoResults {

  /**
   * This field is transient, so Java serialization skips the array and a deserialized instance
   * holds null here.
   */
  private transient float[] mFieldIrradiancePerQm;
  /**
   * Nothing ties this value to the stored array. Each setter is independent, so the caller must
   * keep the maximum and its temperature consistent with the irradiance series.
   */
  private float mMaxIrradiation;
  private float mTempAtMaxIrradiation;

  /**
   * Irradiance on the system (according to inclination/orientation factors and
   * module background reflectivity)
   * 
   * @return Plane irradiance (in W/m²)
   */
  public float[] getFieldIrradiancePerQm() {
    return mFieldIrradiancePerQm;
  }

  /**
   * Irradiance on the system (according to inclination/orientation factors and
   * module background reflectivity)
   * 
   * @param fieldIrradiancePerQm Irradiance on the system
   */
  public void setFieldIrradiancePerQm(float[] fieldIrradiancePerQm) {
    // The array reference is stored without copying, so later writes by the caller show through
    // the getter.
    mFieldIrradiancePerQm = fieldIrradiancePerQm;
  }

  /**
   * Get the maximum annual irradiation of the plane
   * 
   * @return Maximum annual irradiance of the plane (in Wh/m²)
   */
  public float getMaxIrradiation() {
    return mMaxIrradiation;
  }

  /**
   * Set the maximum annual irradiation of the plane
   * 
   * @param maxIrradiation Maximum annual irradiance of the plane
   */
  public void setMaxIrradiation(float maxIrradiation) {
    mMaxIrradiation = maxIrradiation;
  }

  /**
   * Get temperature at date with maximum annual irradiation
   * 
   * @return Temperature at date with maximum annual irradiation
   */
  public float getTempAtMaxIrradiation() {
    return mTempAtMaxIrradiation;
  }

  /**
   * Set temperature at date with maximum annual irradiation
   * 
   * @param tempAtMaxIrradiation Temperature at date with maximum annual
   *          irradiation
   */
  public void setTempAtMaxIrradiation(float tempAtMaxIrradiation) {
    mTempAtMaxIrradiation = tempAtMaxIrradiation;
  }
}
