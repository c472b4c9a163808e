/*
 * Stores observers in the ArrayList it extends and notifies each one in registration order;
 * duplicates are kept, so one observer can be notified twice.
 */
package com.telralix.commons.computation;

import java.util.ArrayList;

/**
 * Describes a data structure for the observer registry.
 * 
 * 
 */
public class ObserverRegistry extends ArrayList<Observer> implements ObservableSubject {

	@Override
	public void registerObserver(Observer observer) {
		this.add(observer);
	}

	@Override
	public void unregisterObserver(Observer observer) {
		this.remove(observer);
	}

	@Override
	public void notifyObservers() {
		for (Observer observer : this) {
			observer.notifyObserver();
		}
	}
}
