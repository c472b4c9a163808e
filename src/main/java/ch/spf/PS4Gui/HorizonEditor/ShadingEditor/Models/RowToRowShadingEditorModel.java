/*
 * Builds a horizon for shading by a neighbouring module row: 181 points one degree apart centred
 * on the orientation, with a parabolic elevation that peaks at the orientation and falls to about
 * 0 ninety degrees to either side, then adds it to the stored Horizon.
 */
package ch.spf.PS4Gui.HorizonEditor.ShadingEditor.Models;

import ch.spf.PS4Gui.HorizonEditor.HorizonPoint;
import ch.spf.PS4Project.ProjectElement.Horizon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RowToRowShadingEditorModel extends AbstractShadingEditorModel {
   
	/**
	 * Attributes
	 */
	private float mDistance;
	private float mTiltAngle;
	private float mModuleHeight;
	private float mOrientation;
	
	/**
	 * Calculation
	 */
	public void calculate() {
		
		Horizon horizon = new Horizon(getHorizon().getExteriorEnvironment());
		
		// Base angle
		double tiltAngleRad = Math.PI * mTiltAngle / 180.0;
		// Vertical rise of the tilted module; height 1 at tilt 35 gives about 0.574, and distance
		// 2 then yields an elevation of about 16.0 degrees.
		double base = mModuleHeight * Math.sin(tiltAngleRad);
		double elevation = 180 * Math.atan2(base, mDistance) / Math.PI;
		
		// Curvature
		double R = 8100.0;
		// R equals 90 squared, so 90 degrees from the orientation the curvature term cancels the
		// peak, e.g. 16.0 - 16.0 / 8100 * 8100 = 0.
		double curvature = - elevation / R;
		
		List<HorizonPoint> points = new ArrayList<HorizonPoint>();
		
		// Add points
		int minAzimuth = -90 + Math.round(mOrientation);
		int maxAzimuth = 90 + Math.round(mOrientation);
		for (int i = minAzimuth; i <= maxAzimuth; i++) {
			
			int azimuth = i;
			// Wraps into -180..180: with orientation 120 the loop runs 30..210, 181 becomes -179
			// and 210 becomes -150, while -180 and 180 are kept as they are.
			if (azimuth > 180) {
				azimuth = - (360 - azimuth);
			}
			if (azimuth < -180) {
				azimuth = 360 + azimuth;
			}
			
			double currentElevation = elevation + curvature * ((i - mOrientation) * (i - mOrientation));
			points.add(new HorizonPoint(azimuth, (float)currentElevation));
			
		}
		
		// Sort points
		Collections.sort(points);
		
		// Write values to horizon
		int index = 0;
		// After sorting by HorizonPoint's natural order, indices 0 to 180 are filled in that
		// order.
		for (HorizonPoint currentPoint : points) {
			horizon.setElevation(currentPoint.getElevation(), index);
			horizon.setAzimuth(currentPoint.getAzimuth(), index++);
		}
		
		// Add horizon
		getHorizon().addHorizon(horizon);
		
	}
	
	/**
	 * Getters and Setters
	 */
	public float getDistance() { return mDistance; }
	public float getTiltAngle() { return mTiltAngle; }
	public float getModuleHeight() { return mModuleHeight; }
	public void setDistance(float aDistance) { mDistance = aDistance; }
	public void setTiltAngle(float aTiltAngle) { mTiltAngle = aTiltAngle; }
	public void setModuleHeight(float aModuleHeight) { mModuleHeight = aModuleHeight; }
	public float getOrientation() { return mOrientation; }
	public void setOrientation(float anOrientation) { mOrientation = anOrientation; }
	
}
