package ch.spf.estimator.AbstractEstimator;

import ch.spf.estimator.CollectorSizeType;

/**
 * <b>AbstractTankEstimator base class of tank estimators using the gross collector area</b>
 */
public abstract class AbstractTankEstimator extends AbstractEstimator
{

    /**
     * Tank sizes from these estimators are keyed to the gross collector area.
     */
    public CollectorSizeType getCollectorSizeType() {
        return CollectorSizeType.GrossArea;
    }
}
