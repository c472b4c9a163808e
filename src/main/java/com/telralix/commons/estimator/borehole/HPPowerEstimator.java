/*
 * Contract for deriving heat pump power from nominal power and tsmin.
 */
package com.telralix.commons.estimator.borehole;

public interface HPPowerEstimator {

    float getHPPower(float hpNominalPower, float tsmin);
}
