/*
 * Sizes a combined hot-water and space-heating collector as the sum of two independently scaled
 * areas. Estimation type changes are passed on to the nested space-heating estimator.
 */
package ch.spf.estimator.ConcreteEstimator;

import ch.spf.estimator.CollectorEstimator;
import ch.spf.estimator.EstimationType;

public class DhwShCollectorEstimator extends DhwCollectorEstimator implements CollectorEstimator {
    private ShCollectorEstimator mShCollectorEstimator = new ShCollectorEstimator();

    @Override
    public float getCollectorSize(
            float yearlyDhwDemand,
            float dailySHDemand,
            float usableRoofArea,
            float latitude,
            float radiation,
            float tilt,
            float orientation,
            float yearlyEnergySh) {
        // Both parts get the same climate inputs. The hot-water part uses this hierarchy's steep
        // tilt curve above the latitude, while the space-heating part always uses the flat curve.
        // dailySHDemand and usableRoofArea reach the nested estimator as its jbk and kd.
        return super.getCollectorSize(yearlyDhwDemand, dailySHDemand, usableRoofArea, latitude, radiation, tilt, orientation, yearlyEnergySh)
                + mShCollectorEstimator.getCollectorSize(yearlyDhwDemand, dailySHDemand, usableRoofArea, latitude, radiation, tilt, orientation, yearlyEnergySh);
    }

    @Override
    public void setEstimationType(EstimationType estimationType) {
        super.setEstimationType(estimationType);
        mShCollectorEstimator.setEstimationType(estimationType);
    }
}
