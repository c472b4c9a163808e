package ch.spf.util.ScatteredDataInterpolation;

import Jama.Matrix;

import ch.spf.util.ScatteredDataInterpolation.RBFStrategy.RationalBasisFunction;

import java.util.ArrayList;

/**
 * 
 *         This class collects the data sets of N-dimensional points and
 *         prepares a scattered data interpolation over all of their points
 *         with the given kind of RBF.
 * 
 */
public class ScatteredDataInterpolationHelper {

	/**
	 * Data sets are read in list order when the position and value arrays are built.
	 */
	protected ArrayList<DataSet<NDimensionalPoint>> mDataCollection;

	protected ScatteredDataInterpolator mSDInterpolation;

	protected int mDimension;

	/**
	 * Constructor of the class
	 * 
	 * @param dimSpace dimension of the data sets that can be added
	 */
	public ScatteredDataInterpolationHelper(int dimSpace) {
		mDimension = dimSpace;
		mDataCollection = new ArrayList<DataSet<NDimensionalPoint>>();
	}	
	
	/**
	 * A null or empty data set is not stored and returns false. A data set of another dimension
	 * throws.
	 */
	public boolean add(DataSet<NDimensionalPoint> ds) throws IllegalDimensionException {
		if (ds == null || ds.size() <= 0) {
			return false;
		}
		if (ds.getDim() == mDimension) {
			return mDataCollection.add(ds);
		} else {
			throw new IllegalDimensionException("Dimension does not match");
		}
	}
	
	public int numberOfDataSet() {
		return mDataCollection.size();
	}

	public Matrix getPositionMatrix() {
		return new Matrix(this.getPositionArray());
	}

	public double[][] getPositionArray() {
		// With no points, one row at the origin is returned and getValues returns a single 0. This
		// keeps the matrix at least 1×1.
		if (this.size() == 0) {
			double[][] coord = new double[1][mDimension];
			for (int i = 0; i < mDimension; i++) {
				coord[0][i] = 0d;
			}
			return coord;
		}
		int i = 0;
		// Rows follow list order, then each set's TreeSet order. getValues walks the data the same
		// way, so row i and value i belong to the same point.
		double[][] coord = new double[this.size()][mDimension];
		for (DataSet<NDimensionalPoint> ds : mDataCollection) {
			for (NDimensionalPoint ndp : ds.getDataSet()) {
				// Each row is the point's own position array, not a copy.
				coord[i] = ndp.getPosition();
				i++;
			}
		}
		return coord;
	}

	/** Builds the interpolator from the positions and values of all data sets.
	 */
	public void prepareScatteredInterpolation(RationalBasisFunction rbfFunction,
			boolean normalize) {
		// Must run before interpolate. Points added afterwards are not used until this is called
		// again.
		mSDInterpolation = new ScatteredDataInterpolator(this
				.getPositionMatrix(), this.getValues(), normalize, rbfFunction);
	}	
	

	public double interpolate(double[] position) throws Exception {
		if (mSDInterpolation == null) {
			throw new Exception("hasnt been init");
		}
		return mSDInterpolation.interpolation(position);
	}

	/**
	 * Counts the points of all sets. The same position in two sets is counted twice.
	 */
	private int size() {
		int size = 0;
		for (DataSet ds : mDataCollection) {
			size = size + ds.size();
		}
		return size;
	}


	public double[] getValues() {
		if (this.size() == 0) {
			return new double[]{0d};
		}
		int i = 0;
		double[] values = new double[this.size()];
		for (DataSet<NDimensionalPoint> ds : mDataCollection) {
			for (NDimensionalPoint ndp : ds.getDataSet()) {
				values[i] = ndp.getValue();
				i++;
			}
		}
		return values;
	}	
	

}
