/*
 * Estimates radiation from latitude by linear interpolation between fixed supporting points keyed
 * by latitude.
 */
package com.telralix.commons.estimator.Radiation;

import java.util.SortedMap;
import java.util.TreeMap;

public class RadiationEstimator {

    public SortedMap<Float, Float> supportingPoints = new TreeMap<Float, Float>();

    public RadiationEstimator() {
        supportingPoints.put(24f, 2200f);
        supportingPoints.put(36f, 1800f);
        supportingPoints.put(40f, 1650f);
        supportingPoints.put(47f, 1150f);
        supportingPoints.put(60f, 900f);
        supportingPoints.put(65f, 860f);
    }

    public float getEstimatedRadiation(float latitudePos) {

        // Uses the absolute value, so southern latitudes get the same result as their northern
        // mirror.
        float latitude = Math.abs(latitudePos);

        Float previous = null;
        Float next = null;

        // The TreeMap iterates keys in ascending order, so previous ends as the largest key not
        // above the latitude and next as the smallest key above it.
        for (Float key : supportingPoints.keySet()) {
            if (key.floatValue() <= latitude) {
                previous = key;
            }
            if (key.floatValue() > latitude && next == null) {
                next = key;
            }
        }
        // For example, latitude 38 lies between 36 (1800) and 40 (1650). The slope is 150 / -4 =
        // -37.5, giving 1800 - 75 = 1725.
        if (previous != null && next != null) {
            float m = (supportingPoints.get(previous) - supportingPoints.get(next)) / (previous - next);
            return supportingPoints.get(previous) + m * (latitude - previous);
        } else if (previous != null) {
            return supportingPoints.get(previous);
        } else {
            // Latitudes below 24 get the first value, 2200.
            return supportingPoints.get(supportingPoints.keySet().iterator().next());
        }
    }

}
