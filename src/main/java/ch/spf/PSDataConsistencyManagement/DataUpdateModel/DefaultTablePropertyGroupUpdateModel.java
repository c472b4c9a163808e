package ch.spf.PSDataConsistencyManagement.DataUpdateModel;

import ch.spf.PSDataConsistencyManagement.Subscriber.ISubscriber;
import ch.spf.PSDataConsistencyManagement.util.PropertyChangedEvent;

/**
 * Default Strategy of TableProperty group update model,
 * Receive updated TableProperty.
 * Update Value of other TableProperty.
 */
public class DefaultTablePropertyGroupUpdateModel implements IUpdateStrategy {
	
	/**
	 * The event is passed on unchanged, and every subscriber except the sender receives it.
	 */
	@Override
	public void updateValue(PropertyChangedEvent event, ISubscriber subscriber) {
		subscriber.receiveNotification(event);
	}


}
