/*
 * Validation strategy that accepts a candidate only when its identification string equals the
 * reference member's, compared case-sensitively.
 */
package ch.spf.PSDataConsistencyManagement.DataValidation;

import ch.spf.PSDataConsistencyManagement.Subscriber.ISubscriber;

public class DefaultTablePropertyGroupValidation implements IValidatorStrategy {

	@Override
	public boolean validateSubscriber(ISubscriber object,
			ISubscriber objectToValidate) {
		return object.getIdentification().equals(objectToValidate.getIdentification());
	}

}
