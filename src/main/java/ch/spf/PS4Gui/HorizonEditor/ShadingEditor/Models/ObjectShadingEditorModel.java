/*
 * Builds a six-point horizon profile for a single obstacle from two end points and adds it to the
 * stored Horizon: flat at elevation 0 except between the two azimuths, where each end's elevation
 * is the angle its height subtends at its distance.
 */
package ch.spf.PS4Gui.HorizonEditor.ShadingEditor.Models;

import ch.spf.PS4Project.ProjectElement.Horizon;

public class ObjectShadingEditorModel extends AbstractShadingEditorModel {
   
	/**
	 * Attributes
	 */
	private float[] mDistance = new float[2];
	private float[] mHeight = new float[2];
	private float[] mAzimuth = new float[2];

	/**
	 * Calculation
	 */
	public void calculate() {
		
		Horizon horizon = new Horizon(getHorizon().getExteriorEnvironment());
		int index = 0;
		
		// First part of the horizon
		horizon.setAzimuth(-180, index);
		horizon.setElevation(0, index++);
		
		// Ground point just before the object
		int firstPoint = mAzimuth[0] <= mAzimuth[1] ? 0 : 1;
		// One degree outside each end the profile drops back to 0, e.g. azimuths 30 and 10 give
		// points at -180, 9, 10, 30, 31 and 180.
		horizon.setAzimuth(mAzimuth[firstPoint] - 1, index);
		horizon.setElevation(0, index++);
		
		// First point of the object
		horizon.setAzimuth(mAzimuth[firstPoint], index);
		horizon.setElevation(this.computeElevation(firstPoint), index++);
		
		// Second point of the object
		int secondPoint = mAzimuth[0] <= mAzimuth[1] ? 1 : 0;
		horizon.setAzimuth(mAzimuth[secondPoint], index);
		horizon.setElevation(this.computeElevation(secondPoint), index++);
		
		// Last part of the horizon
		horizon.setAzimuth(mAzimuth[secondPoint] + 1, index);
		horizon.setElevation(0, index++);
		
		horizon.setAzimuth(180, index);
		horizon.setElevation(0, index);
		
		getHorizon().addHorizon(horizon);
		
	}
	
	/**
	 * Getters and Setters
	 */
	public float[] getDistance() { return mDistance; }
	public float[] getHeight() { return mHeight; }
	public float[] getAzimuth() { return mAzimuth; }
	public void setAzimuth(float[] anAzimuthArray) { mAzimuth = anAzimuthArray; }
	public void setDistance(float[] aDistanceArray) { mDistance = aDistanceArray; }
	public void setHeight(float[] aHeightArray) { mHeight = aHeightArray; }
	
	/**
	 * Helpers
	 */
	private float computeElevation(int anIndex) {
		return this.computeElevation(mHeight[anIndex], mDistance[anIndex]);
	}
	
	private float computeElevation(float aHeight, float aDistance) {
		// atan2 converted to degrees: height 10 at distance 10 gives 45; distance 0 with a
		// positive height gives 90.
		return (float) (180 * Math.atan2(aHeight, aDistance) / Math.PI);
	}
	
}
