/*
 * Contract for group members: they receive change events and expose an identification string that
 * validators compare.
 */
package ch.spf.PSDataConsistencyManagement.Subscriber;

import ch.spf.PSDataConsistencyManagement.util.PropertyChangedEvent;

public interface ISubscriber {
	
	public abstract void receiveNotification (PropertyChangedEvent pEvent);

	public abstract String getIdentification ();
}
