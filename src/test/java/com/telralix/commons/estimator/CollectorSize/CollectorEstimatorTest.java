package com.telralix.commons.estimator.CollectorSize;

import static org.junit.Assert.assertEquals;

import com.telralix.commons.estimator.ConsumerType;
import com.telralix.commons.estimator.EstimationType;
import com.telralix.commons.estimator.RegionType;

import org.junit.Test;

/**
 * The hot-water collector size as the template wizard estimates it: mirrored northern and southern
 * sites get the same area, and tilts steeper than the latitude follow the hot-water curve.
 */
public class CollectorEstimatorTest
{
	private static float estimate(float latitude, float tiltAngle, float orientation)
	{
		CollectorEstimator estimator = CollectorEstimatorFactory.getInstance().getCollectorEstimator(
			ConsumerType.DomesticHotWater, RegionType.OTHER, 0);
		estimator.setEstimationType(EstimationType.OPTIMUM);
		CollectorEstimatorArguments args = new CollectorEstimatorArguments();
		args.setLatitude(latitude);
		args.setTiltAngle(tiltAngle);
		args.setOrientation(orientation);
		args.setRadiation(1150);
		args.setDhwVolumeDemand(219);
		return estimator.getCollectorSize(args);
	}

	@Test
	public void mirroredSitesAndSteepTilt()
	{
		assertEquals(estimate(35, 30, 0), estimate(-35, 30, 180), 0.01);
		// 10° off north either way
		assertEquals(estimate(-35, 30, 170), estimate(-35, 30, -170), 0.01);
		// 23° steeper than the latitude: 1 - 0.00162249 * 23 + 0.000177232 * 23² = 1.0564
		assertEquals(1.0564, estimate(47, 70, 0) / estimate(47, 47, 0), 0.001);
		assertEquals(1.0564, estimate(-47, 70, 180) / estimate(-47, 47, 180), 0.001);
	}

	/**
	 * The hot-water estimator of the ch.spf.estimator package sizes steep tilts by the hot-water
	 * curve too, and mirrored northern and southern sites alike.
	 */
	@Test
	public void spfDhwEstimatorSteepTilt()
	{
		ch.spf.estimator.CollectorEstimator estimator = ch.spf.estimator.EstimatorFactory.getInstance().getCollectorEstimator(
			ch.spf.estimator.CollectorSystemType.DomesticalHotWater, ch.spf.estimator.RegionType.OTHER);
		estimator.setEstimationType(ch.spf.estimator.EstimationType.OPTIMUM);
		// yearly demand, -, -, latitude, radiation, tilt, orientation, -
		float steep = estimator.getCollectorSize(219, 0, 0, 47, 1150, 70, 0, 0);
		assertEquals(1.0564, steep / estimator.getCollectorSize(219, 0, 0, 47, 1150, 47, 0, 0), 0.001);
		assertEquals(estimator.getCollectorSize(219, 0, 0, 35, 1150, 30, 0, 0), estimator.getCollectorSize(219, 0, 0, -35, 1150, 30, 180, 0), 0.01);
	}
}
