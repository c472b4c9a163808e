package com.telralix.commons.computation;

/**
 * Implementation for an observable that gets exchangeable its internals as
 * compared to inheritance.
 * 
 */
public class ObservableSubjectImpl implements ObservableSubject {

	/**
	 * Holds all registered observables.
	 */
	private ObserverRegistry mObserverRegistry = new ObserverRegistry();

	/**
	 * All three methods delegate to the registry, so registration order and duplicate handling
	 * follow ObserverRegistry.
	 */
	@Override
	public void registerObserver(Observer observer) {
		mObserverRegistry.registerObserver(observer);
	}

	@Override
	public void unregisterObserver(Observer observer) {
		mObserverRegistry.unregisterObserver(observer);
	}

	@Override
	public void notifyObservers() {
		mObserverRegistry.notifyObservers();
	}

}
