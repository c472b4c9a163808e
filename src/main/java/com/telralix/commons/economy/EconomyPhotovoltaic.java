package com.telralix.commons.economy;

import java.util.List;

/**
 * Economy Implementation for the Photovoltaic Result Economical Results
 * 
 *
 */
class EconomyPhotovoltaic extends EconomyAbstractImpl {

	/**
	 * Keeps a reference to the model, so results always reflect its current inputs.
	 */
	public EconomyPhotovoltaic(EconomyModel model) {
		this.model = model;
	}

	@Override
	public List<EconomyReportEntry> getReportResults() {
		return super.getReportResults();
	}
}
