/*
 * Lists candidate inverter setups for a grid-connected PV series whose target module count is
 * fixed; getLayoutOptions builds each candidate from one to three inverter layouts. It first runs
 * the inverter query of the series validator and loads each row into the inverter parameters of
 * the series' first layout. From those parameters it derives the module counts per inverter and
 * their string splits through getStringsLayouts, collecting them in an InverterLayoutStore. It
 * then combines stored layouts of one, two or three kinds over growing inverter totals so that
 * their modules add up to the target. It keeps those that pass the phase unbalance check and
 * returns them sorted by compareTo and cut to the filter's limit. The first layout of the passed
 * series is modified as shared working state for every inverter row.
 */
package com.telralix.commons.photovoltaic.layout;

import ch.spf.util.HashCodeUtil;

import com.telralix.commons.photovoltaic.model.components.gridConnected.PvTrackedGeneratorField;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeriesValidator;
import com.telralix.commons.photovoltaic.model.components.inverter.PvInverterTypeParams;
import com.telralix.commons.photovoltaic.model.components.inverter.PvTrackerTypeParams;
import com.telralix.commons.photovoltaic.model.meteo.PvMeteo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.lang.ArrayUtils;

/**
 * Holds one candidate: a producer name and the layouts it mixes, each layout carrying its own
 * inverter count; equals and compareTo let getLayoutOptions deduplicate candidates in a HashSet
 * and rank them.
 */
public class PhotovoltaicLayoutCombination implements Comparable<PhotovoltaicLayoutCombination> {

	/**
	 * Receives the exception text when getLayoutOptions fails.
	 */
	static Logger sLog = Logger.getLogger("ch.spf.PS4Component.photovoltaic.layout.PhotovoltaicLayoutCombination");
	
	/**
	 * Producer name of the first inverter kind when built by getLayoutOptions; compareTo orders on
	 * it.
	 */
	private String mProducer;
	/**
	 * One entry per inverter kind; getLayoutOptions fills one to three entries, and
	 * isMaxPhaseLoadUnbalanceMet writes each entry's per-phase inverter distribution back into it.
	 */
	private PhotovoltaicLayout[] mLayouts;
	
	public PhotovoltaicLayoutCombination() {
	}
	
	public PhotovoltaicLayoutCombination(String pProducer, PhotovoltaicLayout pOne) {
		
		mProducer = pProducer;
		mLayouts = new PhotovoltaicLayout[] { pOne };
	}
	
	public PhotovoltaicLayoutCombination(String pProducer, PhotovoltaicLayout pOne, PhotovoltaicLayout pTwo) {

		mProducer = pProducer;
		mLayouts = new PhotovoltaicLayout[] { pOne, pTwo };
	}
	
	public PhotovoltaicLayoutCombination(String pProducer, PhotovoltaicLayout pOne, PhotovoltaicLayout pTwo, PhotovoltaicLayout pThree) {

		mProducer = pProducer;
		mLayouts = new PhotovoltaicLayout[] { pOne, pTwo, pThree };
	}

	/**
	 * Stores the given array itself, so later changes the caller makes to it show through
	 * getLayouts.
	 */
	public PhotovoltaicLayoutCombination(String pProducer, PhotovoltaicLayout[] pLayouts) {

		mProducer = pProducer;
		mLayouts = pLayouts;
	}
	
	public static PhotovoltaicLayoutCombination[] getLayoutOptions(Connection pCon, long pProjectId, PvGridConnectedSeries pSeries, 
			InverterSelectionFilter pFilter) {

		return getLayoutOptions(pCon, pProjectId, pSeries, pFilter, false);
	}
	
	/**
	 * Returns null when bCancel is true at any of its checks or when any exception is thrown,
	 * which is logged; an empty array means no combination qualified.
	 */
	public static PhotovoltaicLayoutCombination[] getLayoutOptions(Connection pCon, long pProjectId, PvGridConnectedSeries pSeries, 
			InverterSelectionFilter pFilter, Boolean bCancel) {

		try {
			
			InverterLayoutStore store = new InverterLayoutStore();
			
			// genSingle is the series' existing first generator field and serves the first tracker
			// type; genDouble is a second field on a cloned meteo with the same parameters but
			// tracker type index 2, used for the second tracker type.
			PvTrackedGeneratorField genSingle = pSeries.getLayout(0).getGeneratorField(0);
			PvMeteo meteo = (PvMeteo) genSingle.getMeteo().clone();
			PvTrackedGeneratorField genDouble = new PvTrackedGeneratorField(meteo, pSeries.getLayout(0));
			genDouble.setParams(genSingle.getParams());
			genDouble.setTrackerTypeIndex(2);

			int modules = (int) pSeries.getTargetNumberOfModules();
			
			int numberOfModulesToCombineMax = 3;
			if (pFilter.getMaxCombine() != null) {
				numberOfModulesToCombineMax = pFilter.getMaxCombine();
			}
			
			// Upper bound on the inverter total tried below: for 45 modules it is 4, and any
			// target under 40 modules still allows 3.
			int inverterMax = Math.max(modules/10, 3);
			int stringsMin = 1;
			int stringsMax = modules;

			// Both ratios default to 0.1, and filter values replace them only when greater than
			// 0.1.
			float ratioOfRatedPowerMin = 0.1f, ratioOfRatedPowerMax = 0.1f;

			if ((pFilter.getMinPowerRatio() != null) && (pFilter.getMinPowerRatio() > 0.1)) {
				ratioOfRatedPowerMin = pFilter.getMinPowerRatio();
			}
			if ((pFilter.getMaxPowerRatio() != null) && (pFilter.getMaxPowerRatio() > 0.1)) {
				ratioOfRatedPowerMax = pFilter.getMaxPowerRatio();
			}
			
			float powerModule = genSingle.getModule().getTypeParams().getPMpp();
			// DC power window passed to the inverter query: one module at the minimum ratio up to
			// all modules at the maximum ratio; with a module PMpp of 300, 40 modules and default
			// ratios this is 30 to 1200.
			float powerDcMin = stringsMin*powerModule*ratioOfRatedPowerMin;
			float powerDcMax = stringsMax*powerModule*ratioOfRatedPowerMax;
			
			pSeries.getLayout(0).initializeComputation();

			ResultSet rs = pSeries.getLayout(0).getValidator().getInverterTypes(pCon, pProjectId, pFilter, powerDcMin, powerDcMax, powerModule*modules);
			
			// Each row is one inverter type whose values are written into the shared inverter
			// parameters of the series' first layout, so everything derived from that layout below
			// reflects the current row only.
			while (rs.next()) {
				
				if (bCancel) {

					return null;
				}
				
				long id = rs.getLong("Id");
				String producer = rs.getString("Name");
				PvInverterTypeParams inverter = pSeries.getLayout(0).getInverter().getTypeParams();
				// A stored phase count of 0 is treated as single phase; the nominal AC voltage is
				// fixed at 230 rather than read from the row.
				inverter.setNumberOfPhases(rs.getInt("NumberOfPhases") == 0 ? 1 : rs.getInt("NumberOfPhases"));
				inverter.setPAcN(rs.getFloat("InverterPowerNominalAc"));
				inverter.setUAcMin(rs.getFloat("InverterMinAcU"));
				inverter.setUAcMax(rs.getFloat("InverterMaxAcU"));
				inverter.setUAcN(230f);
				inverter.setPDcMax(rs.getFloat("InverterPowerMaxDc"));
				inverter.setUDcMax(rs.getFloat("InverterMaxDcU"));
				inverter.setUMppMin(rs.getFloat("InverterMinMppU"));
				inverter.setUMppMax(rs.getFloat("InverterMaxMppU"));
				inverter.setEta10(rs.getFloat("InverterEfficiency10"));
				inverter.setEta50(rs.getFloat("InverterEfficiency50"));
				inverter.setEta100(rs.getFloat("InverterEfficiency100"));
				// The tracker list is rebuilt for every row, with one entry always and a second
				// only when MppTrackers2 is non-zero, so trackers below is 1 or 2.
				inverter.getTrackerTypeList().clear();
				inverter.getTrackerTypeList().add(new PvTrackerTypeParams());
				inverter.getTrackerTypeList().get(0).setIDcMax(rs.getFloat("InverterMaxDcI"));
				inverter.getTrackerTypeList().get(0).setNumberOfInstances(rs.getInt("MppTrackers"));
				if (rs.getInt("MppTrackers2") != 0) {
					inverter.getTrackerTypeList().add(new PvTrackerTypeParams());
					inverter.getTrackerTypeList().get(1).setIDcMax(rs.getFloat("InverterMaxDcI2"));
					inverter.getTrackerTypeList().get(1).setNumberOfInstances(rs.getInt("MppTrackers2"));
				}
				
				int trackers = inverter.getTrackerTypeList().size();
				pSeries.getLayout(0).getInverter().validateParameters();
				// Evaluates the layout as a single inverter while per-inverter options are
				// generated; the combination phase sets the inverter total again before its
				// checks.
				pSeries.getLayout(0).getParams().setNumberOfInverters(1);
				
				String producerName = rs.getString("Producer");
				
				// MPP input counts per tracker type, with 0 read as 1 so that getStringsLayouts
				// always receives at least one input.
				int[] trackerInstances = new int[trackers];
				for (int i=0; i<trackerInstances.length; i++) {
					trackerInstances[i] = inverter.getTrackerTypeList().get(i).getNumberOfInstances();
					trackerInstances[i] = trackerInstances[i] != 0 ? trackerInstances[i] : 1;
				}
				
				// Range of module counts per inverter: at least enough to reach the DC power limit
				// at the maximum ratio, and at most the smaller of the minimum-ratio bound and the
				// DC limit plus the validation tolerance. With PDcMax 5000, module PMpp 250,
				// ratios 0.8 and 1.25 and tolerance 0.2 this gives 16 to 24; a minimum above the
				// maximum leaves the loop empty.
				int stringsPerInverterMin = (int)Math.ceil(inverter.getPDcMax()/(powerModule*ratioOfRatedPowerMax));
				int stringsPerInverterMax = Math.min(
						(int)Math.floor(inverter.getPDcMax()/(powerModule*ratioOfRatedPowerMin)), 
						(int)Math.floor((1 + pSeries.getLayout(0).getMaxInverterDcPowerValidation().getTolerance())*inverter.getPDcMax()/powerModule));

				for (int i=stringsPerInverterMin; i<=stringsPerInverterMax; i++) {
					
					if (trackers == 1) {
						
						// One tracker type: every placement of i modules returned by
						// getStringsLayouts becomes a stored layout, with unequal splits passed
						// through the filter's variation rules.
						List<StringsLayout> simpleLayouts = getStringsLayouts(i, genSingle, trackerInstances[0], pFilter);
						for (StringsLayout layout : simpleLayouts) {
							
							InverterLayout item = new InverterLayout(producerName, id, producer, inverter.getPDcMax(), inverter.getPAcN(), 
									trackerInstances, inverter.getNumberOfPhases(),	
									layout.getNumberOfModules(), layout.getNumberOfStrings());
							addInverterLayoutAndVariations(item, store, pFilter, layout.isEqualLayout());
						}
					} else {
						
						// Splits i between the two tracker types in proportion to their maximum DC
						// currents. With i 20 and currents 20 and 10, round(6.67) gives 7 modules
						// to the second type (genDouble) and 13 to the first.
						int stringsForTracker1 = Math.round(i / 
								(1 + inverter.getTrackerTypeList().get(0).getIDcMax()/inverter.getTrackerTypeList().get(1).getIDcMax()));
						int stringsForTracker2 = i - stringsForTracker1;
						
						List<StringsLayout> simpleLayouts1 = getStringsLayouts(stringsForTracker2, genSingle, trackerInstances[0], pFilter);
						List<StringsLayout> simpleLayouts2 = getStringsLayouts(stringsForTracker1, genDouble, trackerInstances[1], pFilter);
						
						// Every pairing of a first-type and a second-type split is stored as one
						// layout whose module and string arrays are the two concatenated, first
						// type first; these bypass addInverterLayoutAndVariations, so no balanced
						// variant is made here.
						for (StringsLayout layout1 : simpleLayouts1) {
							for (StringsLayout layout2 : simpleLayouts2) {
								InverterLayout item = new InverterLayout(producerName, id, producer, inverter.getPDcMax(), inverter.getPAcN(), 
										trackerInstances, inverter.getNumberOfPhases(),	
										ArrayUtils.addAll(layout1.getNumberOfModules(), layout2.getNumberOfModules()), 
										ArrayUtils.addAll(layout1.getNumberOfStrings(), layout2.getNumberOfStrings()));
								store.addLayout(item);
							}
						}

						// additional variation with the first tracker filled up to its maximum capacity
						if (pFilter.isUnbalancedUnequalSuppressed() == false) {
							// The first tracker type takes its maximum string count times the
							// longest string that still leaves the second type its minimum string
							// length; with 2 strings, a length cap of 10, i 30 and a second-type
							// minimum of 6 it takes 20 and the second type 10.
							stringsForTracker1 = getMaxNumberOfStrings(genSingle) * 
									getMaxNumberOfModulesPerString(genSingle, i - getMinNumberOfModulesPerString(genDouble));
							stringsForTracker2 = i - stringsForTracker1;

							List<StringsLayout> simpleLayouts3 = getStringsLayouts(stringsForTracker1, genSingle, trackerInstances[0], pFilter);
							List<StringsLayout> simpleLayouts4 = getStringsLayouts(stringsForTracker2, genDouble, trackerInstances[1], pFilter);
							
							for (StringsLayout layout3 : simpleLayouts3) {
								for (StringsLayout layout4 : simpleLayouts4) {
									InverterLayout item2 = new InverterLayout(producerName, id, producer, inverter.getPDcMax(), inverter.getPAcN(), 
											trackerInstances, inverter.getNumberOfPhases(),	
											ArrayUtils.addAll(layout3.getNumberOfModules(), layout4.getNumberOfModules()), 
											ArrayUtils.addAll(layout3.getNumberOfStrings(), layout4.getNumberOfStrings()));
									store.addLayout(item2);
								}
							}
						}
					}
				}
			}
			
			// A set, so that candidates equal under equals are kept once.
			Set<PhotovoltaicLayoutCombination> combinations = new HashSet<PhotovoltaicLayoutCombination>();

			// Tries inverter totals from 1 to inverterMax and stops before the next total once the
			// set holds getMaxLayouts() entries; the set can overshoot within one total and is cut
			// after sorting. A limit of zero or below never enters the loop.
			for (int arity=1; arity<=inverterMax && combinations.size()<pFilter.getMaxLayouts(); arity++) {	// inverter arity

				if (bCancel) {
					return null;
				}
				
				// All inverters alike, only when the target divides evenly: 60 modules over 3
				// inverters takes every stored layout for 20 modules.
				if (modules%arity == 0) {	// simple combination
					InverterLayout[] simpleLayouts = store.getLayouts(modules/arity);
					for (int i=0; i<simpleLayouts.length; i++) {

						PhotovoltaicLayoutCombination item = 
								new PhotovoltaicLayoutCombination(simpleLayouts[i].getInverterProducerName(), 
										new PhotovoltaicLayout(simpleLayouts[i], powerModule, arity));
						// Records the current inverter total on the series' first layout before
						// each check.
						pSeries.getLayout(0).getParams().setNumberOfInverters(arity);
						if (item.isMaxPhaseLoadUnbalanceMet(pSeries.getValidator())) {
							combinations.add(item);
						}
					}
				}
				
				if (bCancel) {
					return null;
				}
				
				// count1 inverters of size stringsSize1 plus arity2 inverters sharing the rest
				// evenly. The size test builds each pair once: with 50 modules and 3 inverters,
				// 1×20 plus 2×15 is built, while 2×15 plus 1×20 is rejected because 15 is below
				// 20.
				if ((numberOfModulesToCombineMax > 1) && (arity >= 2)) {	// two different types of inverters
					
					for (Integer stringsSize1 : store.getOrderedNumberOfModules()) {
						
						for (int count1=1; count1<arity && count1*stringsSize1<modules; count1++) {
		
							int stringsOfSize2 = modules - count1*stringsSize1;
							int arity2 = arity - count1;
							
							if (stringsOfSize2%arity2 == 0) {
								
								int stringsSize2 = stringsOfSize2/arity2;
							
								if ((stringsSize1 > stringsSize2) || ((stringsSize1 == stringsSize2) && (count1 >= arity2))) {
			
									InverterLayout[] simpleLayouts1 = store.getLayouts(stringsSize1);
									for (int i=0; i<simpleLayouts1.length; i++) {
			
										// The second kind is looked up only under the first kind's
										// producer name, and the pair must pass isCombinableWith.
										InverterLayout[] simpleLayouts2 = store.getLayouts(stringsSize2, simpleLayouts1[i].getInverterProducerName());
										for (int j=0; j<simpleLayouts2.length; j++) {
											if (simpleLayouts1[i].isCombinableWith(simpleLayouts2[j])) {
												
												// With equal sizes and counts, the pair is kept only
												// in the order where the first does not compare
												// above the second, so mirrored pairs are not built
												// twice.
												if ((stringsSize1 == stringsSize2) && (count1 == arity2) && 
														(simpleLayouts1[i].compareTo(simpleLayouts2[j]) > 0)) {
													// drop (only check lower index combinations)
												} else {
													PhotovoltaicLayoutCombination item = 
															new PhotovoltaicLayoutCombination(simpleLayouts1[i].getInverterProducerName(), 
																	new PhotovoltaicLayout(simpleLayouts1[i], powerModule, count1), 
																	new PhotovoltaicLayout(simpleLayouts2[j], powerModule, arity2));
													if (item.isMaxPhaseLoadUnbalanceMet(pSeries.getValidator())) {
														combinations.add(item);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				
				if (bCancel) {
					return null;
				}
				
				// Three kinds: count1 of stringsSize1, count2 of stringsSize2 and the remaining
				// arity3 inverters sharing what is left evenly. Sizes must not increase, and tied
				// sizes are ordered by count, so each triple is built once; with 60 modules and 4
				// inverters, 1×20, 2×15 and 1×10 is one such case.
				if ((numberOfModulesToCombineMax > 2) && (arity >= 3)) {	// three different types of inverters
					
					for (Integer stringsSize1 : store.getOrderedNumberOfModules()) {
						
						// count1 stays below arity-1 so at least two inverters remain for the
						// other kinds; strings2 holds the modules already taken by the first kind.
						for (int count1=1; count1<arity-1; count1++) {

							int strings2 = count1*stringsSize1;
							for (Integer stringsSize2 : store.getOrderedNumberOfModules()) {
				
								// count2 leaves at least one inverter and a positive module
								// remainder for the third kind.
								for (int count2=1; count2<arity-count1 && count2*stringsSize2<modules-strings2; count2++) {

									int strings3 = count2*stringsSize2;
									if ((stringsSize1 > stringsSize2) || ((stringsSize1 == stringsSize2) && (count1 >= count2))) {
										
										int stringsOfSize3 = modules - strings2 - strings3;
										int arity3 = arity - count1 - count2;
										
										if (stringsOfSize3%arity3 == 0) {

											int stringSize3 = stringsOfSize3/arity3;
									
											if (bCancel) {
												return null;
											}
								
											if ((stringsSize2 > stringSize3) || ((stringsSize2 == stringSize3) && (count2 >= arity3))) {												
												
												InverterLayout[] simpleLayouts1 = store.getLayouts(stringsSize1);
												for (int i=0; i<simpleLayouts1.length; i++) {
					
													InverterLayout[] simpleLayouts2 = store.getLayouts(stringsSize2, simpleLayouts1[i].getInverterProducerName());
													for (int j=0; j<simpleLayouts2.length; j++) {
														if (simpleLayouts1[i].isCombinableWith(simpleLayouts2[j])) {
						
															if ((stringsSize1 == stringsSize2) && (count1 == count2) && 
																	(simpleLayouts1[i].compareTo(simpleLayouts2[j]) > 0)) {
																// drop (only check lower index combinations)
															} else {
																	
																// The third kind also comes from the first kind's
																// producer and must be combinable with both others.
																InverterLayout[] simpleLayouts3 = store.getLayouts(stringSize3, simpleLayouts1[i].getInverterProducerName());
																for (int k=0; k<simpleLayouts3.length; k++) {
						
																	if (simpleLayouts2[j].isCombinableWith(simpleLayouts3[k])) {
																		if (simpleLayouts1[i].isCombinableWith(simpleLayouts3[k])) {
						
																			if ((stringsSize2 == stringSize3) && (count2 == arity3) && 
																					(simpleLayouts2[j].compareTo(simpleLayouts3[k]) > 0)) {
																				// drop (only check lower index combinations)
																			} else {
		
																				PhotovoltaicLayoutCombination item = 
																						new PhotovoltaicLayoutCombination(simpleLayouts1[i].getInverterProducerName(), 
																								new PhotovoltaicLayout(simpleLayouts1[i], powerModule, count1), 
																								new PhotovoltaicLayout(simpleLayouts2[j], powerModule, count2),
																								new PhotovoltaicLayout(simpleLayouts3[k], powerModule, arity3));
																				
																				pSeries.getLayout(0).getParams().setNumberOfInverters(arity);
																				if (item.isMaxPhaseLoadUnbalanceMet(pSeries.getValidator())) {
																					
																					combinations.add(item);
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}			
			
			if (bCancel) {
				return null;
			}
			
			// Sorting uses compareTo, so the cut below keeps the candidates with the fewest
			// inverters first.
			List<PhotovoltaicLayoutCombination> list = new ArrayList<PhotovoltaicLayoutCombination>(combinations);

			if (pFilter.getMaxLayouts() == 0) {
				combinations.clear();
			} else if (pFilter.getMaxLayouts() > 0) {
				Collections.sort(list);
				if (list.size() > pFilter.getMaxLayouts()) {
					// keep only the first entries of the sorted list
					return list.subList(0, pFilter.getMaxLayouts()).toArray(new PhotovoltaicLayoutCombination[0]);
				}
			}
				
			return list.toArray(new PhotovoltaicLayoutCombination[0]);

		} catch (Exception ex) {
			sLog.severe(ex.toString());
			ex.printStackTrace();
		}
				
		return null;
	}

	/**
	 * An equal layout is stored as it is. An unequal one is stored itself unless unbalanced
	 * unequal layouts are suppressed, and its createBalancedLayout form is also added when
	 * balanced unequal layouts are not suppressed and that form is non-null.
	 */
	private static void addInverterLayoutAndVariations(InverterLayout pItem, InverterLayoutStore pStore, 
			InverterSelectionFilter pFilter, boolean bEqualCombination) {
		
		if (bEqualCombination) {

			pStore.addLayout(pItem);
		
		} else {
			if (pFilter.isUnbalancedUnequalSuppressed() == false) {
				pStore.addLayout(pItem);
			}
			if (pFilter.isBalancedUnequalSuppressed() == false) {
				InverterLayout item = pItem.createBalancedLayout();
				if (item != null) {
					pStore.addLayout(item);
				}
			}
		}
	}
	
	/**
	 * Returns ways to place pStrings modules on one tracker type with pMppInstances MPP inputs, as
	 * module and string counts per input; the list is empty when the current limit allows no
	 * string or no string length fits.
	 */
	private static List<StringsLayout> getStringsLayouts(int pStrings, PvTrackedGeneratorField pGen, int pMppInstances, InverterSelectionFilter pFilter) {
		
		List<StringsLayout> layouts = new ArrayList<StringsLayout>();
		
		int stringsMax = getMaxNumberOfStrings(pGen);
		
		if (stringsMax <= 0) {
			return layouts;
		}
		
		int modulesPerStringMin = getMinNumberOfModulesPerString(pGen);
		// The length cap is also limited to pStrings, so a string never holds more modules than
		// are placed.
		int modulesPerStringMax = getMaxNumberOfModulesPerString(pGen, pStrings);
		
		if (pMppInstances == 1) {
		
			// The shortest length that keeps the string count within stringsMax; searching
			// downward from the cap keeps only the longest length that divides pStrings. With 24
			// modules, at most 2 strings and lengths 6 to 14, lengths 14 and 13 fail and 12 gives
			// 2 strings of 12.
			int modulesPerStringMin2 = Math.max(Math.max(modulesPerStringMin, (int)Math.ceil(pStrings/(float)stringsMax)), 1);
			
			for (int i=modulesPerStringMax; i>=modulesPerStringMin2; i--) {
			
				if (pStrings%i == 0) {
	
					StringsLayout layout = new StringsLayout(pMppInstances);
					layout.setEqualLayout(pStrings, pStrings/i);
					layouts.add(layout);
					break;
				}
			}
		} else {
			
			if ((pFilter.isUnbalancedUnequalSuppressed() == false) || (pFilter.isBalancedUnequalSuppressed() == false)) {
							
				// first layout: (pMppInstances-1)*x full plus y strings (x,y maximums)
				int	startValue = (int) Math.ceil((pStrings - modulesPerStringMax*stringsMax)/
						((float)modulesPerStringMax*(pMppInstances-1)));	
				int xmin = startValue > 0 ? startValue : 1;	
				int xmax = Math.min((int) Math.floor((pStrings - modulesPerStringMin)/
						((float)modulesPerStringMax*(pMppInstances-1))), stringsMax);	
					
				for (int i=xmin; i<=xmax; i++) {
						
					StringsLayout layout = new StringsLayout(pMppInstances);
					for (int j=0; j<pMppInstances-1; j++) {
						layout.setNumberOfModules(j, modulesPerStringMax * i);
						layout.setNumberOfStrings(j, i);
					}
					int remainder = pStrings - (pMppInstances-1) * modulesPerStringMax * i;
					// A remainder equal to a full input's module count would repeat the equal
					// layout built below, and a remainder that cannot form y equal strings is
					// dropped.
					if (remainder > 0 && remainder != layout.getNumberOfModules()[pMppInstances-2]) {
						int y = (int) Math.ceil(remainder / (float)modulesPerStringMax);
						if (remainder%y == 0) {
							layout.setNumberOfModules(pMppInstances-1, remainder);
							layout.setNumberOfStrings(pMppInstances-1, y);
							layouts.add(layout);
						}
					}
				}
			}
			
			// Equal layout: each input gets pStrings/pMppInstances modules with the same
			// longest-dividing-length search; 40 modules on 2 inputs with lengths up to 10 and 2
			// strings allowed give 2 strings of 10 per input.
			if (pStrings%pMppInstances == 0) {
			
				int eachMppStrings = pStrings/pMppInstances;
				int modulesPerStringMin2 = Math.max(Math.max(modulesPerStringMin, (int)Math.ceil(eachMppStrings/(float)stringsMax)), 1);
				for (int i=modulesPerStringMax; i>=modulesPerStringMin2; i--) {
					if (eachMppStrings%i == 0) {
						
						StringsLayout layout = new StringsLayout(pMppInstances);
						layout.setEqualLayout(eachMppStrings, eachMppStrings/i);
						layouts.add(layout);
						break;
					}
				}
			}
		}
		
		return layouts;
	}
	
	private static int getMaxNumberOfStrings(PvTrackedGeneratorField pField) {
		
		// Largest string count per input allowed by the inverter DC current validation of pField.
		return pField.getMaxInverterDcCurrentValidation().getMaxNumberOfStrings(); 
	}
	
	private static int getMinNumberOfModulesPerString(PvTrackedGeneratorField pField) {
		
		// Minimum string length from the MPP voltage validation, never below 1.
		return Math.max(pField.getMinInverterMppVoltageValidation().getMinNumberOfModulesPerString(),1); 
	}
	
	private static int getMaxNumberOfModulesPerString(PvTrackedGeneratorField pField, int pStrings) {
		
		// Longest allowed string: the smallest of the DC voltage, MPP voltage and module system
		// voltage limits, and pStrings.
		return Math.min(Math.min(Math.min(pField.getMaxInverterDcVoltageValidation().getMaxNumberOfModulesPerString(),
				pField.getMaxInverterMppVoltageValidation().getMaxNumberOfModulesPerString()),
				pField.getMaxModuleSystemVoltageValidation().getMaxNumberOfModulesPerString()),
				pStrings); 
	}
	
	/**
	 * Builds a temporary series with one layout per entry, copying AC power, phase count and
	 * inverter count, to compute the largest phase unbalance. The per-phase inverter distribution
	 * it produces is written back into every entry before the limit is tested, so failing
	 * candidates get it too. Passes when the validator does not check unbalance or the value is
	 * within its maximum.
	 */
	private boolean isMaxPhaseLoadUnbalanceMet(PvGridConnectedSeriesValidator pValidator) {
		
		// to get validation operational, assign layouts and number of inverters to series in order to calculate phase distribution
		
		PvGridConnectedSeries s = new PvGridConnectedSeries();
		s.setSize(mLayouts.length);
		
		for (int i=0; i<mLayouts.length; i++) {
			s.getLayout(i).getInverter().getTypeParams().setPAcN(mLayouts[i].getInverterNominalAcPower());
			s.getLayout(i).getInverter().getTypeParams().setNumberOfPhases(mLayouts[i].getNumberOfPhases());
			s.getLayout(i).getParams().setNumberOfInverters(mLayouts[i].getNumberOfInverters());
		}
		
		float maxUnbalancedPower = s.getMaxUnbalancedPhaseLoad().computeActualValue();
		int[][] array = s.getMaxUnbalancedPhaseLoad().getOnPhase();
		
		for (int i=0; i<mLayouts.length; i++) {
			// Each row of getOnPhase() supplies seven values, copied into a fresh array per
			// layout.
			mLayouts[i].setNumberOfInvertersOnPhase(new int[] { array[i][0], array[i][1], array[i][2], array[i][3], 
					array[i][4], array[i][5], array[i][6] });
		}
		
		if ((pValidator.isUnbalancedPowerChecked() == false) || (maxUnbalancedPower <= pValidator.getMaxUnbalancedPower())) {
			
			return true;
		} 
		return false;
	}

	public PhotovoltaicLayout[] getLayouts() {
		
		return mLayouts;
	}

	public void setLayouts(PhotovoltaicLayout[] pLayouts) {
		mLayouts = pLayouts;
	}

	@Override
	public int compareTo(PhotovoltaicLayoutCombination pLayout) {
		
		if ((pLayout == null) || (pLayout.getLayouts() == null) || (pLayout.getLayouts().length == 0)) {
			
			return -1;
		} 
		
		if ((mLayouts == null) || (mLayouts.length == 0)) {
			
			return 1;
		}
		
		if (getNumberOfInverters() > pLayout.getNumberOfInverters()) {
			
			return 1;
		} else if (getNumberOfInverters() < pLayout.getNumberOfInverters()) {
			
			return -1;
		}
		
		if (mLayouts.length < pLayout.getLayouts().length) {
			
			return 1;
		} else if (mLayouts.length > pLayout.getLayouts().length) {
			
			return -1;
		}
		
		if (getNumberOfStrings() > pLayout.getNumberOfStrings()) {
			
			return 1;
		} else if (getNumberOfStrings() < pLayout.getNumberOfStrings()) {
			
			return -1;
		}
		
		int producerComparison = getProducer().compareTo(pLayout.getProducer());
		if (producerComparison != 0) {
		
			return producerComparison;
		}

		// Each side is represented by the highest inverter id among its layouts.
		long id = 0;
		for (int i=0; i<mLayouts.length; i++) {
			id = Math.max(mLayouts[i].getInverterId(), id);
		}
		long idPLayout = 0;
		for (int i=0; i<pLayout.getLayouts().length; i++) {
			idPLayout = Math.max(pLayout.getLayouts()[i].getInverterId(), idPLayout);
		}

		if (id > idPLayout) {
			
			return 1;
		} else if (id < idPLayout) {
			
			return -1;
		}

		// Power ratios: order with lowest ratios first
		float ratio = 0;
		for (int i=0; i<mLayouts.length; i++) {
			ratio += mLayouts[i].getPowerRatio();
		}
		float ratioPLayout = 0;
		for (int i=0; i<pLayout.getLayouts().length; i++) {
			ratioPLayout += pLayout.getLayouts()[i].getPowerRatio();
		}
		
		if (ratio > ratioPLayout) {
			
			return 1;
		} else if (ratio < ratioPLayout) {
			
			return -1;
		}

		return 0;
	}

	@Override
	public boolean equals(Object pLayout) {
		
		if (pLayout instanceof PhotovoltaicLayoutCombination == false) {
			return false;
		}
		
		PhotovoltaicLayoutCombination p = (PhotovoltaicLayoutCombination) pLayout;
		
		if (p.mLayouts.length != mLayouts.length) {
			
			return false;
		} else if (p.mLayouts.length == 1) {
		
			return p.mLayouts[0].equals(mLayouts[0]);
		} else if (p.mLayouts.length == 2) {
			
			return (p.mLayouts[0].equals(mLayouts[0]) && p.mLayouts[1].equals(mLayouts[1])) || 
					((p.mLayouts[1].equals(mLayouts[1]) && p.mLayouts[0].equals(mLayouts[0])));
		} else if (p.mLayouts.length == 3) {
			
			return (p.mLayouts[0].equals(mLayouts[0]) && p.mLayouts[1].equals(mLayouts[1]) && p.mLayouts[2].equals(mLayouts[2])) || 
					((p.mLayouts[0].equals(mLayouts[1]) && p.mLayouts[1].equals(mLayouts[0]) && p.mLayouts[2].equals(mLayouts[2])) || 
					(p.mLayouts[0].equals(mLayouts[0]) && p.mLayouts[1].equals(mLayouts[2]) && p.mLayouts[2].equals(mLayouts[1])));
		} else {
			
			return true;
		}
	}

	@Override
	public int hashCode() {

		return HashCodeUtil.hash(23, mLayouts);
	}
	
	/**
	 * Sums the inverter count of each layout; null layouts give 0.
	 */
	public int getNumberOfInverters() {

		if (mLayouts == null) {
			return 0;
		}
		
		int inverters = 0;
		for (int i=0; i<mLayouts.length; i++) {
			inverters += mLayouts[i].getNumberOfInverters();
		}
		
		return inverters;
	}
	
	/**
	 * Each layout adds its inverter count times its strings per inverter, so 2 inverters of 3
	 * strings plus 1 of 4 give 10.
	 */
	public int getNumberOfStrings() {

		if (mLayouts == null) {
			return 0;
		}
		
		int strings = 0;
		for (int i=0; i<mLayouts.length; i++) {
			strings += mLayouts[i].getNumberOfInverters() * mLayouts[i].getNumberOfStringsPerInverter();
		}
		
		return strings;
	}

	public String getProducer() {
		return mProducer;
	}

	public void setProducer(String pProducer) {
		mProducer = pProducer;
	}
}
