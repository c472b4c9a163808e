package ch.spf.photovoltaic.model.components.gridConnectedSeries.validation;

import ch.spf.photovoltaic.layout.PhotovoltaicLayout;
import ch.spf.photovoltaic.model.components.gridConnected.PvGridConnected;
import ch.spf.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;
import ch.spf.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeriesValidator;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Checks the phase spread produced by a greedy assignment of all used layouts' inverters against
 * the limit set in the series validator.
 */
public class MaxUnbalancedPhaseLoad extends AbstractPhaseValidation {

	private PvGridConnectedSeriesValidator mValidator;
	
	/**
	 * Distribution from the last computation. It is null until computePhaseLoadUnbalance has run.
	 */
	private int mInverterOnPhase[][];
	
	
	public MaxUnbalancedPhaseLoad(PvGridConnectedSeriesValidator aValidator) {
		mValidator = aValidator;
	}

	
	public PvGridConnectedSeriesValidator getValidator() {
		return mValidator;
	}
	
	
	public PvGridConnectedSeries getModel() {
		return mValidator.getModel();
	}

	
	@Override
	public float getLimit() {
		return getValidator().isUnbalancedPowerChecked() ? getValidator().getMaxUnbalancedPower(): Float.MAX_VALUE;
	}

	

	@Override
	public float computeActualValue() {
		
		
		// Every call redoes the assignment and replaces the stored distribution.
		return computePhaseLoadUnbalance();
	}

	
	
	
	
	
	
	/**
	 * Computation of Maximal Load unbalance.
	 * As there are different inverters or different layouts, all mixed up,
	 * the maximal load unbalance is the difference between the highest
	 * and the lowest phase load.
	 * 
	 * The algorithm is heuristic and iterative. 
	 * Goal is to keep all the phases as balanced as possible.
	 * 
	 * 1. Sort all layouts by AC Power of the inverters
	 * 2. Take the layout with highest power.
	 * 3. 	a) If it is a three phase inverter, split its power equally over all phases.
	 *      b) If it is a 2 phase inverter, put it on the pair with the overall lowest value.  
	 *      c) If it is a single phase inverter, put each inverter on the phase with lowest power. 
	 *      d) go to 2 with the next layout until all layouts are allocated.
	 * 
	 */
	public float computePhaseLoadUnbalance() {
		float maxUnbalanceCalc = 0; 
		
		// Rows are layout indices, sized 3 like the layout array. Columns are the phase constants
		// of PhotovoltaicLayout.
		int inverterOnPhase[][] = new int[3][7];
		float phasePower[] = {0.0f, 0.0f, 0.0f};
		
		// getSize must be at most 3, because each layout index addresses a row of inverterOnPhase.
		SortingContainer sortList[] = new SortingContainer[getModel().getSize()];
		
		for (int i=0; i < sortList.length; i++) {
			sortList[i] = new SortingContainer(i, getModel().getLayout(i));
		}
		
		// The largest inverters are placed first so smaller ones can even out the phases
		// afterwards.
		Arrays.sort(sortList, new MaxAcPowerComparator());
		
		// iterate all layouts
		for (int i=0; i < sortList.length; i++) {
			
			PvGridConnected layout = sortList[i].getContent();
			
			// The original index is kept so the row matches the layout, not its sorted position.
			int layIndex = sortList[i].getIndex();
			
			float nominalInvPower = layout.getInverter().getTypeParams().getPAcN();
			
			// The inverter count is truncated to int. For example, 2.9 becomes 2.
			int numOfInv = new Float(layout.getParams().getNumberOfInverters()).intValue();
			
			// if it's a three phase inverter
			if (layout.getInverter().getTypeParams().getNumberOfPhases() == 3) {
				
				// All inverters are recorded on PHASE123. Equal shares on every phase leave the
				// spread unchanged.
				inverterOnPhase[layIndex][PhotovoltaicLayout.PHASE123] = numOfInv;
				
				phasePower[0] += nominalInvPower/3.0f;
				phasePower[1] += nominalInvPower/3.0f;
				phasePower[2] += nominalInvPower/3.0f;
			}
			// if it's a two phase inverter
			else if (layout.getInverter().getTypeParams().getNumberOfPhases() == 2) {
					
				// put on 1-2
				if (phasePower[0] <= phasePower[2] && phasePower[1] <= phasePower[2]) {
					
					// The chosen pair leaves out the currently highest phase. Ties prefer 1-2,
					// then 1-3. All inverters of the layout go on that one pair.
					inverterOnPhase[layIndex][PhotovoltaicLayout.PHASE12] = numOfInv;
					
					phasePower[0] += numOfInv*nominalInvPower/2.0f;
					phasePower[1] += numOfInv*nominalInvPower/2.0f;
				}
				// put on 1-3
				else if (phasePower[0] <= phasePower[1] && phasePower[2] <= phasePower[1]) {
					
					inverterOnPhase[layIndex][PhotovoltaicLayout.PHASE13] = numOfInv;

					phasePower[0] += numOfInv*nominalInvPower/2.0f;
					phasePower[2] += numOfInv*nominalInvPower/2.0f;
				}					
				// put on 2-3
				else if (phasePower[1] <= phasePower[0] && phasePower[2] <= phasePower[0]) {

					inverterOnPhase[layIndex][PhotovoltaicLayout.PHASE23] = numOfInv;

					phasePower[1] += numOfInv*nominalInvPower/2.0f;
					phasePower[2] += numOfInv*nominalInvPower/2.0f;
				}
			}
			else { // ==1
					
				// Each single phase inverter goes to the currently lowest phase. The minimum is
				// recomputed after every placement.
				float minPhasePower = getMinPhasePower(phasePower);
			
				// number of single phase inverters
				for (int j=0; j < numOfInv; j++) {
					
					boolean invPlaced = false;
					// number of phases
					for (int p=0; p < 3 && invPlaced == false; p++) {
						// An exact float comparison matches because the minimum is copied from
						// this array. Ties go to the lowest phase number. For example, 3 inverters
						// of 2000 W on empty phases fill phases 1, 2 and 3 in turn.
						if (phasePower[p] == minPhasePower) {
							
							++inverterOnPhase[layIndex][p];
							
							phasePower[p] += nominalInvPower;
							
							minPhasePower = getMinPhasePower(phasePower);
							
							invPlaced = true;
						}
					}
				}
			}
		}
		
		mInverterOnPhase = inverterOnPhase;
		
		// Final spread. For example, loads {4000, 2000, 3000} give 2000 W.
		maxUnbalanceCalc = getMaxPhasePower(phasePower) - getMinPhasePower(phasePower);
				
		return maxUnbalanceCalc;
	}

	
	
	
	
	private static float getMinPhasePower(float[] aPhases) {
		// Ties return the same value whichever index wins.
		if (aPhases[0] <= aPhases[1] && aPhases[0] <= aPhases[2]) {
			return aPhases[0];
		}
		else if (aPhases[1] <= aPhases[0] && aPhases[1] <= aPhases[2]){
			return aPhases[1];
		}
		else {
			return aPhases[2];
		}
	}
	
	

	
	private static float getMaxPhasePower(float[] aPhases) {
		if (aPhases[0] >= aPhases[1] && aPhases[0] >= aPhases[2]) {
			return aPhases[0];
		}
		else if (aPhases[1] >= aPhases[0] && aPhases[1] >= aPhases[2]){
			return aPhases[1];
		}
		else {
			return aPhases[2];
		}
	}
	
	
	/**
	 * Pairs a layout with its index in the series so sorting does not lose it.
	 */
	private class SortingContainer { 
		
		private int mIndex;
		private PvGridConnected mContent;
		
		public SortingContainer(int aIndex, PvGridConnected aContent) {
			mIndex = aIndex;
			mContent = aContent;
		}
		
		public int getIndex() {
			return mIndex;
		}
		
		public PvGridConnected getContent() {
			return mContent;
		}
	}
	
	private class MaxAcPowerComparator implements Comparator<SortingContainer> {
		@Override
		public int compare(SortingContainer aO1, SortingContainer aO2) {
			
			float pO1 = aO1.getContent().getInverter().getTypeParams().getPAcN();
			float pO2 = aO2.getContent().getInverter().getTypeParams().getPAcN();
			
			// Sorts in descending order of nominal AC power. The rounded difference treats powers
			// less than 0.5 W apart as equal, and Arrays.sort keeps their layout order.
			return Math.round(pO2-pO1);
		}
	}



	/**
	 * Returns a two dimensional array of size [3][7] representing
	 * the distribution of inverters on the three phases,
	 * as computed by {@link #computePhaseLoadUnbalance()}.
	 * 
	 * The first index of the array is the layout index.
	 * The second index of the array is the phase or phase combination
	 * the inverters are connected to.
	 * 
	 * Indices of the phase combinations are configured at {@link PhotovoltaicLayout}.
	 *  
	 * @return two dimensional array of size [3][7] representing
	 * 		the distribution of inverters on the three phases
	 */
	public int[][] getOnPhase() {
		return mInverterOnPhase;
	}
	
	
}
