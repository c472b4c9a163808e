/*
 * Loads a chiller performance table from a file under the profile path into a float matrix, then
 * turns each row into interpolation points for a power set and a COP set. The constructor checks
 * the checksum, then reads the rows and checks their shape. createDataSets must run afterwards,
 * because getPowerSet and getCOPSet return null until it does.
 */
package ch.spf.PS4Component.chiller.util;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Project.Catalog;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.util.FileAccess.PSFileReader;
import ch.spf.util.ScatteredDataInterpolation.DataSet;
import ch.spf.util.ScatteredDataInterpolation.NDimensionalPoint;

import java.util.ArrayList;

public class AdsorptionChillerDataFromFile implements IAdsorptionDataConnection {
	
	private DataSet<NDimensionalPoint> mHeatingSet;
	private DataSet<NDimensionalPoint> mCOPSet;
	private float[][] mChillerValues;
	private PSFileReader mPSReader;
	private String mFilePath;
	private String mFileName;
	
	/**
	 * A ragged table aborts construction with ValidationUserException, so a constructed instance
	 * holds a rectangular matrix.
	 */
	public AdsorptionChillerDataFromFile(long pId, String pFileName, long pChecksum) throws ValidationUserException {
		mFileName = pFileName;
		mFilePath = PS4Gui.getProfilePath()+mFileName;
		mPSReader = new PSFileReader(mFilePath);
		validate(pId,pChecksum);
		prepareData();
	}

	@Override
	public void createDataSets() {
		// input columns first, followed by one column each for power and COP
		int nInput = mChillerValues[0].length-2;
		// For a 5-column row, nInput is 3, power sits at index 3 and COP at index 4.
		int nHeating = nInput;
		int nCOP = nInput+1;
		mHeatingSet = new DataSet<NDimensionalPoint>(nInput);
		mCOPSet = new DataSet<NDimensionalPoint>(nInput);
		for (int i=0; i<mChillerValues.length; i++) {
			double[] values = getVector(nInput,i);
			double resultHeating = mChillerValues[i][nHeating];
			double resultCOP = mChillerValues[i][nCOP];
			// Ids carry the row index, e.g. Heating_0 and COP_0 for the first row.
			mHeatingSet.addDataPoint(createNDimensionalPoint(values,resultHeating,"Heating_"+String.valueOf(i)));
			mCOPSet.addDataPoint(createNDimensionalPoint(values,resultCOP,"COP_"+String.valueOf(i)));
		}
	}
		
	private double[] getVector(int nVector, int i) {
		double[] vector = new double[nVector];
		for (int j=0; j<nVector; j++) {
			vector[j] = mChillerValues[i][j];
		}
		return vector;
	}
	
	private NDimensionalPoint createNDimensionalPoint(double[] values, double result, String id) {
		return new NDimensionalPoint(values,result,id);
	}
	
	private void prepareData() throws ValidationUserException {
		ArrayList<Float[]> myList = mPSReader.readFile();
		boolean sameStructure = checkDataStructureFromFile(myList);
		if (sameStructure) {
			
			// Sizing from the first row works because the check above confirmed every row has that
			// length.
			int nColumns = myList.get(0).length;
			mChillerValues = new float[myList.size()][nColumns];
			for (int i=0; i<mChillerValues.length; i++) {
				for (int j=0; j<nColumns; j++) {
					// Each Float is unboxed here, so a null entry would throw
					// NullPointerException.
					mChillerValues[i][j] = myList.get(i)[j]; 
				}
			}
		}
		else {
			throw new ValidationUserException(48, mFileName);
		}
	}
	
	private boolean checkDataStructureFromFile(ArrayList<Float[]> myList) {
		boolean isSame = true;
		// An empty list throws IndexOutOfBoundsException at get(0) instead of failing validation.
		int nEntries = myList.get(0).length;
		for (Float[] val: myList) {
			if (val.length>nEntries || val.length<nEntries) {
				isSame = false;
				break;
			}
		}
		return isSame;
	}
	
	private void validate(long pID, long pChecksum) throws ValidationUserException{
		// Only IDs in the Vela range get a checksum check; other IDs load without one.
		if (Catalog.isIDInVelaRange(pID)) {
			mPSReader.validateChecksum(pChecksum);
		}
	}

	@Override
	public DataSet<NDimensionalPoint> getPowerSet() {
		return mHeatingSet;
	}

	@Override
	public DataSet<NDimensionalPoint> getCOPSet() {
		return mCOPSet;
	}

	@Override
	public DataSet<NDimensionalPoint> getEcoPowerSet() {
		// File tables carry no eco data, so callers must handle null from both eco getters.
		return null;
	}

	@Override
	public DataSet<NDimensionalPoint> getEcoCOPSet() {
		return null;
	}

}
