package ch.spf.photovoltaic.model.meteo;

/**
 * Meteo user parameters and options configured by the user
 * 
 */
public class PvMeteoParams {

  /**
   * Fields default to 0 and are never range-checked. The documented -90 to 90 inclination range is
   * not enforced.
   */
  private float mInclination;
  private float mOrientation;
  private int mModuleTracking;

  /**
   * Module inclination (-90° – 90°)
   * 
   * @return Module inclination
   */
  public float getInclination() {
    return mInclination;
  }

  /**
   * Module inclination (-90° – 90°)
   * 
   * @param inclination Module inclination
   */
  public void setInclination(float inclination) {
    mInclination = inclination;
  }

  /**
   * This class is not Cloneable, so a cloned PvMeteo shares the same parameter instance with its
   * original.
   */
  public float getOrientation() {
		return mOrientation;
	}

	public void setOrientation(float orientation) {
		mOrientation = orientation;
	}

  public int getModuleTracking() {
    return mModuleTracking;
  }

  public void setModuleTracking(int moduleTracking) {
    this.mModuleTracking = moduleTracking;
  }

}
