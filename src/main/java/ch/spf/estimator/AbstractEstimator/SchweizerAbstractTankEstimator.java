package ch.spf.estimator.AbstractEstimator;

import ch.spf.estimator.CollectorSizeType;

/**
 * <b>SchweizerAbstractTankEstimator base class of tank estimators using the absorber area</b>
 */
public abstract class SchweizerAbstractTankEstimator extends AbstractEstimator
{

    /**
     * Tank sizes from these estimators are keyed to the absorber area.
     */
    public CollectorSizeType getCollectorSizeType() {
        return CollectorSizeType.AbsorberArea;
    }

    /** derived values **/
    protected float getLitersPerDay(float dhwVolume) {
        // Spreads the yearly volume over 365 days with a factor of 1000, so 36.5 gives 100.
        return dhwVolume * 1000 / 365;
    }
}
