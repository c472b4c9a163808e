package ch.spf.util.ScatteredDataInterpolation;

import Jama.LUDecomposition;
import Jama.Matrix;

import ch.spf.util.ScatteredDataInterpolation.RBFStrategy.RationalBasisFunction;

import java.util.logging.Logger;

/**
 * ScatteredDataInterpolator is for interpolating scattered data with an
 * arbitrary number of dimensions. It works much like 2 dimensional
 * interpolation except for it will accept points of arbitrary length and assign
 * function values to them.
 * 
 */
public class ScatteredDataInterpolator {
	private static Logger sLog = Logger.getLogger(ScatteredDataInterpolator.class.getName());
	
	// Used for calculating and storing vectors
	private int n, dim;
	private double [] rhsVector;
	private double [] vals;
	private Matrix rbf;
	private Matrix w;
	private Matrix pts;
	private double localrbf;	
	private double rad;
	private boolean norm;
	private RationalBasisFunction rbfFunction;
	
	
	/** Construct an instance of ScatteredDataInterpolator.
	 *
	 * This constructor automatically passes in the points to the object
	 * and performs the linear algebraic functions necessary to set up the
	 * class.
	 *
	 * @param pts      Points to be cast from Euclidean n-space to the values
	 *                 stored here.
	 * @param vals     Array of values that map to the points specified by the
	 *                 pts parameter.
	 * @param norm     Specify if interpolation should be normalized.
	 * @param rbfFunction radial basis function applied to the distances
	 */
	public ScatteredDataInterpolator(final Matrix pts, final double []vals,
	                                 boolean norm, RationalBasisFunction rbfFunction) {
		// Store the parameters in this so we have access to them
		this.n = pts.getRowDimension();
		// n is the number of points (rows) and dim the number of coordinates per point (columns).
		this.dim = pts.getColumnDimension();
		this.pts = pts;
		this.norm = norm;
		this.vals = vals;
		this.rhsVector = new double[n];
		this.rbf = new Matrix(n, n);
		this.rbfFunction = rbfFunction;

		// Prepare the data
		prepareData();
	}

	/** Prepare the data for interpolation.
	 *
	 * This prepares the radial basis functions and preps them for function
	 * values.
	 */
	private void prepareData() {
		double [] rhs = new double[n];
		double sumrbf;
		double [][]r = pts.getArray();
		double [][]a = new double[n][n];

		// Builds the symmetric n×n matrix A[i][j] = rbf(|p_i - p_j|).
		for(int i = 0; i < n; i++) {
			sumrbf = 0.0;
			for(int j = 0; j < n; j++) {
				a[i][j] = rbfFunction.executeRBF(rad(r[i], makePoint(j)));
				rbf.set(i, j, a[i][j]);
				sumrbf += rbf.get(i,j);
			}

			// Building rhsVector vector
			if (norm) {
				// Each value is scaled by its row sum, so dividing by the same sum in
				// interpolation returns the data value exactly at a data point. For example, a row
				// sum of 2.5 and a value of 4 give a right-hand side of 10, and 10 / 2.5 = 4.
				rhs[i] = sumrbf * vals[i];
			} else {
				rhs[i] = vals[i];
			}
			rhsVector[i] = rhs[i];
		}

		// Define temporary matrix
		Matrix rhsVec = new Matrix(n, n);

		// Calculate the RHS vector
		for(int i = 0; i < rbf.getRowDimension(); i++) {
				rhsVec.set(i, 0, rhsVector[i]);
		}

		// Finally, we need to calculate the weights to be assigned to the
		//   rbfFunction
		LUDecomposition x = new LUDecomposition(rbf);
		w = x.solve(rhsVec);
	}

	/**
	 * Euclidean distance between two points
	 * 
	 * @param from
	 *            startpoint of the norm
	 * @param to
	 *            endpoint of the norm
	 * @return euclidean distance between from and to
	 */
	private double rad(double[] from, double[] to) {
		double sum = 0d;
		
		// Runs over the stored dimension. A shorter argument array throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < dim; i++) {
			sum = sum + Math.pow((from[i] - to[i]), 2d);
		}
		return Math.sqrt(sum);
	}

	/**
	 * Copies the coordinates of one of the stored points
	 * 
	 * @param index
	 *            row of the point in pts
	 */
	private double [] makePoint(int index) {
		// Returns a copy, so the stored coordinates are not exposed.
		double point[] = new double[pts.getColumnDimension()];
		double administered[][] = pts.getArray();
				
		for (int i = 0; i < pts.getColumnDimension(); ++i) {
			point[i] = administered[index][i];
		}

		return point;
	}
	
	/** Interpolate the function described by the scattered data.
	 *
	 * This member function allows for interpolation of scattered data that
	 * should represent some continuous function.  In order to properly
	 * interpolate the data, the function must be passed in as an n-1
	 * dimensional array (For example, an array of length one stores points
	 * for 2d Euclidean space.  Therefore, these arrays can be thought of as
	 * storing the values for the independent variables of the scattered data
	 * and the minimum length for one of these arrays is 1.
	 *
	 * @param point    The point that is to be interpolated.
	 * @return         The value of the scattered data at point.
	 */
	public double interpolation(double point[]) {
		double temp = 0.0, intVal = 0.0, f = 0.0;
		
		/*
		 * Just make sure that the array storing the point to interpolate has
		 *   the same length as the array storing the points describing the
		 *   scattered data
		 */
		if(point.length != dim) {
			sLog.severe("The dimension does not fit");
		}
		
		double pt[][] = this.pts.getArray();
		for(int i = 0; i < n; i++) {
			temp = rbfFunction.executeRBF(rad(point, pt[i]));
			
			// After the loop, rad and localrbf describe the last stored point (index n-1). getRad
			// and getRBFValue return these.
			this.rad = rad(point, pt[i]);
			this.localrbf = rbfFunction.executeRBF(rad(point, pt[i]));
			
			// Multiply by the weight and append to return value
			intVal += this.w.get(i, 0) * temp;

			// f is the sum of the basis values at the query point. If it is 0, normalizing yields
			// NaN or infinity.
			f += temp;
		}

		// Normalize if specified in constructor
		if(norm) {
			intVal = intVal / f;
		}
		return intVal;
	}
	
	public double getRBFValue() {
		return this.localrbf;
	}
	public double getRad() {
		return this.rad;
	}
	

} // End class ScatteredDataInterpolator
