package com.telralix.commons.computation;

/**
 * Describes an interface of a subject that can be observed. Implementation
 * based on Gof Design Pattern "Observer"
 * 
 * 
 */
public interface ObservableSubject {

	/**
	 * Registers the input as an observable chained to this subject.
	 * 
	 * @param observer
	 *            to be registered
	 */
	public void registerObserver(Observer observer);

	/**
	 * Unregisters the input as an observable.
	 * 
	 * @param observable
	 *            to be un-registered
	 */
	public void unregisterObserver(Observer observable);

	/**
	 * Notifies all registered observables.
	 */
	public void notifyObservers();

}
