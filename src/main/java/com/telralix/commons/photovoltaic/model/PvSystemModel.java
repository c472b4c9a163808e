package com.telralix.commons.photovoltaic.model;

import com.telralix.commons.computation.ObservableSubjectImpl;
import com.telralix.commons.computation.Observer;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;

import java.util.ArrayList;
import java.util.List;

/**
 * The PV system model is the container of a PV system,
 * including all PV arrays and ancillary equipment.
 * The model is observable, so that observers can be informed
 * of changes of the model.
 * 
 */
public class PvSystemModel extends ObservableSubjectImpl implements Observer {

	private List<PvGridConnectedSeries> mGridConnectedSeriesList;
	
	/**
	 * Creates the system model.
	 */
	public PvSystemModel() {
		super();
		mGridConnectedSeriesList = new ArrayList<>();
	}
	
	/**
	 * Adds a grid-connected series to the list. The model is also registered 
	 * as an observer of the series so that it will be informed of any change 
	 * in the series.
	 * @param series The Series component.
	 */
	public void addGridConnectedSeries(PvGridConnectedSeries series) {
		// Registration lets any change in the series reach notifyObserver, which passes it on to
		// this model's observers.
		mGridConnectedSeriesList.add(series);
		series.registerObserver(this);
	}
	
	public PvGridConnectedSeries getGridConnectedSeries(int index) {
		return mGridConnectedSeriesList.get(index);
	}
	
	/**
	 * Returns the live list. Series added to it directly are not registered with this model as
	 * observer.
	 */
	public List<PvGridConnectedSeries> getGridConnectedSeries() {
		return mGridConnectedSeriesList;
	}
	
	/**
	 * Removes all grid-connected series from the list.
	 */
	public void reset() {
		// Only empties the list. This model stays registered as observer on the removed series.
		mGridConnectedSeriesList.clear();
	}

	/**
	 * Override required by model to act as an observer.
	 * Forwards the notification to the observers of this model.
	 */
	@Override
	public void notifyObserver() {
		notifyObservers();
	}
	
}
