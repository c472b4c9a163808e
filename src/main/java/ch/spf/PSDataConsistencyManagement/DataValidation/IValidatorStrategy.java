package ch.spf.PSDataConsistencyManagement.DataValidation;

import ch.spf.PSDataConsistencyManagement.Subscriber.ISubscriber;

/**
 * Strategy of the  class TablePropertyGroup, validate before adding
 * new Reference of object to this group of TableProperty.
 *
 */
public interface IValidatorStrategy {
	
	/**
	 * object is the group's first subscriber. Returning false keeps objectToValidate out of the
	 * subscriber list.
	 */
	public boolean validateSubscriber(ISubscriber object, ISubscriber objectToValidate);

}
