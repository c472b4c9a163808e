/*
 * Builds the economy report from a shared EconomyModel. Every call first recomputes the model's
 * outputs, then wraps six of them as named entries: five in the model's currency and the payback
 * period in years.
 */
package com.telralix.commons.economy;

import java.util.ArrayList;
import java.util.List;

abstract class EconomyAbstractImpl implements Economy {
	
	/**
	 * Must be set by the subclass constructor before getReportResults runs, because that method
	 * dereferences it.
	 */
	protected EconomyModel model;

	@Override
	public List<EconomyReportEntry> getReportResults() {
		
		//calculate all output variables
		model.calculateOutput();
		
		// A new list is built on each call.
		List<EconomyReportEntry> results = new ArrayList<EconomyReportEntry>();		
		
		//add all results to the list
		results.add(new EconomyReportEntry("totalCosts", String.valueOf(model.getResultTotalCost()), model.getCurrency()));
		results.add(new EconomyReportEntry("presentWorthValue", String.valueOf(model.getResultPresentWorthValue()), model.getCurrency()));
		results.add(new EconomyReportEntry("solarEnergyPricePerkWh", String.valueOf(model.getResultSolarEnergyPricePerkWh()), model.getCurrency()));
		results.add(new EconomyReportEntry("netPresentValue", String.valueOf(model.getResultNetPresentValue()), model.getCurrency()));
		results.add(new EconomyReportEntry("paybackPeriod", String.valueOf(model.getResultPaybackPeriod()), "years"));
		results.add(new EconomyReportEntry("costSavings", String.valueOf(model.getResultBenefit()), model.getCurrency()));
		
		return results;
	}



}
