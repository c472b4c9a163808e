package com.telralix.commons.computation;

/**
 * Interface for an observable that gets informed from a computation model after
 * a computation was triggered for a defined set of parameters. Implementation
 * based on Gof Design Pattern "Observer"
 * 
 * 
 */
public interface Observer {

	/**
	 * Triggers the notification if an observable listen to a
	 * <code>ObservableSubjectImpl</code>.
	 */
	public void notifyObserver();
}
