/*
 * Base for borehole estimators. It collects warnings in a map keyed by warning name and offers
 * shared checks for yearly operation time and length limits. Failed checks return false and store
 * a warning instead of throwing.
 */
package com.telralix.commons.estimator.borehole;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractBoreholeEstimator implements BoreholeEstimator {

    public static enum WarningMsg {
        borehole_warning_not_enough_earth_layers, borehole_warning_op_time_exceeded
    }

    public static int MAX_POSSIBLE_OPERATION_TIME_HP = 8640;

    protected Map<String, String> warnings = new HashMap<>();

    /**
     * Time equal to the limit passes; a larger time is stored under the op-time key and replaces
     * any earlier value there.
     */
    protected boolean checkGeneralMaxOperationTime(int opTime) {
        if (opTime > MAX_POSSIBLE_OPERATION_TIME_HP) {
            warnings.put(WarningMsg.borehole_warning_op_time_exceeded.name(), String.valueOf(Math.round(opTime)));
            return false;
        }
        return true;
    }

    /**
     * Returns the live map, so changes made by the caller affect this instance.
     */
    public Map<String, String> getWarningMsg() {
        return warnings;
    }

    /**
     * Both bounds are inclusive.
     */
    protected boolean checkIsLengthValid(int value, int minLimit, int maxLimit) {
        return value >= minLimit && value <= maxLimit;
    }


}
