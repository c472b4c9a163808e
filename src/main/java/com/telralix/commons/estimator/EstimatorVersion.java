/*
 * Integer codes that CollectorEstimatorFactory compares to choose an estimator variant.
 */
package com.telralix.commons.estimator;

public class EstimatorVersion {
    public static int ERNST_SCHWEIZER = 27;
    public static int POLYSUN_ONLINE_TELRALIX = 28;
}
