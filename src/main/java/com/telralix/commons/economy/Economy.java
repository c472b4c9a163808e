package com.telralix.commons.economy;

import java.util.List;

/**
 * Entry point for economy results; callers get it from EconomyFactory.
 */
public interface Economy {

	/**
	 * Get all the economy results as a list of key value paires 
	 * @return List of Results
	 */
	public List<EconomyReportEntry> getReportResults();
}
