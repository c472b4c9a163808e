package ch.spf.PSDataConsistencyManagement.DataUpdateModel;

import ch.spf.PSDataConsistencyManagement.Subscriber.ISubscriber;
import ch.spf.PSDataConsistencyManagement.util.PropertyChangedEvent;

/**
 * strategy design pattern for the TableProperty group update model, 
 * receive update TableProperty and propagate changed to involved
 * table property  
 *  
 */
public interface IUpdateStrategy {
	
	/**
	 * This is called once for each subscriber other than the event's sender.
	 */
	void updateValue(PropertyChangedEvent pEvent, ISubscriber object);
}
