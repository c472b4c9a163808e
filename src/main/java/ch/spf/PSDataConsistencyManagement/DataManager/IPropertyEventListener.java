package ch.spf.PSDataConsistencyManagement.DataManager;

import ch.spf.PSDataConsistencyManagement.util.PropertyChangedEvent;

/**
 * A Subscriber that selected as EventListener to receive Notification for
 * EventPublisher.
 * Each concrete IEventListener have to implement the notify method to handle recieved
 * Notification from concrete EventPublisher
 */
public interface IPropertyEventListener {
	
    /**
     * This overloads Object.notify() and does not replace it, so a call with no argument reaches
     * the monitor method instead of this one.
     */
    void notify(PropertyChangedEvent event);

}
