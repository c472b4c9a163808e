/*
 * Mutable bag of sizing inputs passed to CollectorEstimator.getCollectorSize, with defaults for
 * site and geometry so callers need set only what differs. The hot-water estimator reads volume,
 * latitude, radiation, tilt and orientation, and the pool estimator reads only pool area.
 */
package com.telralix.commons.estimator.CollectorSize;

public class CollectorEstimatorArguments  implements Cloneable {
    /**
     * Fields are package-private, so classes in this package can read them without the getters.
     */
    float mDhwVolumeDemand = 0f; // cubic meter per year
    float mShEnergyDemand = 0f;  // kWh / year
    float mHeatedArea = 0f;      // square meter
    float mLatitude = 45f;       // degree angle (-90 to +90)
    float mRadiation = 1000f;    // W/m2 max radiation at the collector surface
    float mTiltAngle = 45f;      // degree angle (0 to 90)
    float mOrientation = 0f;     // degree angle (-180 to +180) 0 = south
    float mPoolArea = 0f;        // square meter
    
    public float getDhwVolumeDemand() {
        return mDhwVolumeDemand;
    }
    public float getShEnergyDemand() {
        return mShEnergyDemand;
    }
    public float getHeatedArea() {
        return mHeatedArea;
    }
    public float getLatitude() {
        return mLatitude;
    }
    public float getRadiation() {
        return mRadiation;
    }
    public float getTiltAngle() {
        return mTiltAngle;
    }
    public float getOrientation() {
        return mOrientation;
    }
    public float getPoolArea() {
        return mPoolArea;
    }
    public void setDhwVolumeDemand(float dhwVolumeDemand) {
        this.mDhwVolumeDemand = dhwVolumeDemand;
    }
    public void setShEnergyDemand(float shEnergyDemand) {
        this.mShEnergyDemand = shEnergyDemand;
    }
    public void setHeatedArea(float heatedArea) {
        this.mHeatedArea = heatedArea;
    }
    public void setLatitude(float latitude) {
        this.mLatitude = latitude;
    }
    public void setRadiation(float radiation) {
        this.mRadiation = radiation;
    }
    public void setTiltAngle(float tiltAngle) {
        this.mTiltAngle = tiltAngle;
    }
    public void setOrientation(float orientation) {
        this.mOrientation = orientation;
    }
    public void setPoolArea(float poolArea) {
        this.mPoolArea = poolArea;
    }
    @Override
    public CollectorEstimatorArguments clone() {
	// Builds a new instance and copies every field instead of calling Object.clone, so no
	// CloneNotSupportedException arises; all fields are primitives, so the copy shares nothing
	// with the source.
	CollectorEstimatorArguments o = new CollectorEstimatorArguments();
	o.mDhwVolumeDemand = this.mDhwVolumeDemand;
	o.mShEnergyDemand = this.mShEnergyDemand;
	o.mHeatedArea = this.mHeatedArea;
	o.mLatitude = this.mLatitude;
	o.mRadiation = this.mRadiation;
	o.mTiltAngle = this.mTiltAngle;
	o.mOrientation = this.mOrientation;
	o.mPoolArea = this.mPoolArea;
	return o;
    }
}
