/*
 * Group update strategy for members that wrap collectors. It refreshes the changed collector,
 * passes the event to the subscriber, and only then refreshes the receiving collector.
 */
package ch.spf.PSDataConsistencyManagement.DataUpdateModel;

import ch.spf.PS4Component.Collector;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PSDataConsistencyManagement.Subscriber.ISubscriber;
import ch.spf.PSDataConsistencyManagement.util.PropertyChangedEvent;

public class NumberOfCollectorTablePropUpdateModel implements IUpdateStrategy {
	

	@Override
	public void updateValue(PropertyChangedEvent event, ISubscriber subscriber) {
		// Both casts need a TableProperty whose project element is a Collector; anything else
		// throws ClassCastException.
		Collector collector = (Collector)((TableProperty)subscriber).getProjectElement();
		Collector changedCollector = (Collector)event.getTableProperty().getProjectElement();
		changedCollector.updateFromMultiLabel(3);
		subscriber.receiveNotification(event);
		collector.updateFromMultiLabel(3);

	}

}
