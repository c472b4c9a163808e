package ch.spf.util;

import Jama.Matrix;
import Jama.QRDecomposition;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.UserException.SimulationUserException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.logging.Logger;

/**
 * Solves linear systems by QR and keeps the transposed inverse, so later single-cell matrix
 * changes can be folded in with Sherman-Morrison updates instead of a new factorization.
 */
public class MatrixSolver
{
	/** matrix of inverse values to optimize solving */
	private float[][] mMatrixInverse = null;
	/** number of equation */
	private int mNumberOfEquations = 0;
	/** number of variable */
	private int mNumberOfVariables = 0;
	/** buffer containing update */
	private HashMap<Integer, HashMap<Integer, Float>> mPendingUpdates = new HashMap<Integer, HashMap<Integer, Float>>();
	/** logger */
	private static Logger sLog = Logger.getLogger("ch.spf.util.MatrixSolver");
	/** number of calls that accumulated matrix changes */
	private long accumulateUpdates = 0L;
	/** number of calls that computed results */
	private long solveSystem = 0L;
	/** number of calls that applied pending changes to the inverse */
	private long updateMatrix = 0L;

	/**
	 * Constructs a {@code MatrixSolver} with the specified number of equation
	 * and variables for the associated system of linear equations.
	 *
	 * @param numberOfEquations the number of equation in the system
	 * @param numberOfVariables the number of variables in the system
	 */
	public MatrixSolver(int numberOfEquations, int numberOfVariables)
	{
		mNumberOfEquations = numberOfEquations;
		mNumberOfVariables = numberOfVariables;
		// Row i holds column i of the inverse, so the first index is an equation and the second a
		// variable.
		mMatrixInverse = new float[mNumberOfEquations][mNumberOfVariables];
	}

	/**
	 * Solves a full system of linear equations.
	 *
	 * <p>This method talkes the necessary matrix and vector describing the
	 * system and solves it for the variables given by the problem. The matrix
	 * is described by a 2-dimensional array with the first index for the row
	 * and the second index for the column.
	 *
	 * <p>The vector containing the right side of the equation is represented by
	 * a hashmap with an index for every row given and the corresponding value.
	 * If no value is given for a row, {@code 0} is assumed.
	 *
	 * @param aData
	 *   the system matrix describing the system
	 * @param bData
	 *   the vector containing the right side of the equation
	 * @return a vector containing the results of the system
	 * @throws SimulationUserException will be thrown if a result does not exist
	 */
	public float[] solveFullSystem(float[][] aData, HashMap<Integer, Float> bData) throws SimulationUserException
	{
		try
		{
			int rows = mNumberOfEquations;
			int columns = mNumberOfVariables;
			Matrix a = new Matrix(rows, columns);

			for (int i = 0; i < rows; ++i)
				for (int j = 0; j < columns; ++j)
					a.set(i, j, aData[i][j]);
			Matrix b = new Matrix(mNumberOfEquations, 1);
			// Rows missing from bData stay 0. A key outside the row range ends up as
			// SimulationUserException(8).
			for (Entry<Integer, Float> bIt : bData.entrySet())
				b.set(bIt.getKey(), 0, bIt.getValue());
			// Jama works in double. A rank-deficient matrix makes solve throw a RuntimeException,
			// which is reported as SimulationUserException(8).
			QRDecomposition qr = new QRDecomposition(a);
			Matrix res = qr.solve(b);
			Matrix q = qr.getQ();
			// R^-1 Q^T is the inverse, or the pseudo-inverse when rows exceed columns. Transposing
			// it stores column i as row i, which reSolveSystem relies on.
			Matrix inv = qr.getR().inverse().times(q.transpose()).transpose();
			double[][] invContent = inv.getArray();
			// This overwrites the stored inverse, but pending updates recorded earlier are left in
			// place and will be applied to it.
			for (int i = 0; i < mNumberOfEquations; ++i)
			{
				float[] mib = mMatrixInverse[i];
				double[] ic = invContent[i];
				for (int j = 0; j < mNumberOfVariables; ++j)
					mib[j] = (float) ic[j];
			}
			float[] finalResult = new float[mNumberOfVariables];
			for (int i = 0; i < mNumberOfVariables; ++i)
				finalResult[i] = (float) res.get(i, 0);
			cleanAlmostZeroValues(finalResult);
			return (finalResult);
		} catch (IllegalArgumentException e) {
			sLog.severe("Internal error when solving system matrix.");
			sLog.severe(Swinger.getStackTraceString(e));
			throw new SimulationUserException(8);
		} catch (RuntimeException re) {
			throw new SimulationUserException(8);
		}
	}

	/**
	 * Solves an incremental part of a system of linear equations.
	 *
	 * <p>This method is supposed to be called multiple times while the system
	 * is actually in the solving process. It keeps track of the inverse of the
	 * matrix and only solves it if results are actually needed. This can reduce
	 * computing time drastically, as the matrix inverse is updated if a new
	 * change in the matrix occurs. If no change was made, the inverse can be
	 * used directly for computing the results.
	 *
	 * <p>This method considers changes in the matrix and the vector containing
	 * the right side of the equation. The matrix is given as a list of triples
	 * describing a cell and the value to change. The triple consists of the row
	 * index, the column index and the value to change. Changes to the same cell
	 * multiple times are accumulated until they are solved.
	 *
	 * <p>The vector containing the right side of the equation is represented by
	 * a hashmap with an index for every row given and the corresponding value.
	 * If no value is given for a row, {@code 0} is assumed.
	 *
	 * @param changes
	 *   the changes to apply to the system matrix
	 * @param bData
	 *   the vector containing the right side of the equation
	 * @param solveSystemCompletly
	 *   {@code true} to solve the system, even if it was not modified
	 * @return a vector containing the results of the system
	 * @throws SimulationUserException will be thrown if a result does not exist
	 */
	public float[] reSolveSystem(ArrayList<Triple<Integer, Integer, Float>> changes, HashMap<Integer, Float> bData, boolean solveSystemCompletly) throws SimulationUserException
	{
		// The long 0/1 flags also serve as the increments for the call counters.
		long doSolve = bData.isEmpty() ? 0 : 1;
		long doupdate = changes.isEmpty() ? 0 : 1;
		// With no matrix change and no forced solve, the result is null rather than a zero vector.
		if (doupdate == 0 && !solveSystemCompletly)
			return (null);
		if (doupdate != 0)
		{ //record matrix changes for a later sherman-morrison update of the inverse
			accumulateUpdates += doupdate;
			for (int i = 0, lim = changes.size(); i < lim; ++i)
			{ //record each modification
				// These unboxings run outside the try, so a null component escapes as a
				// NullPointerException.
				Triple<Integer, Integer, Float> tripArg = changes.get(i);
				int mod_i = tripArg.first();
				int mod_j = tripArg.second();
				float mod_val = tripArg.third();
				//store the change in the pending update library
				if (!mPendingUpdates.containsKey(mod_i))
				{
					HashMap<Integer, Float> linecont = new HashMap<Integer, Float>();
					linecont.put(mod_j, mod_val);
					mPendingUpdates.put(mod_i, linecont);
				}
				else
				{
					HashMap<Integer, Float> linecont = mPendingUpdates.get(mod_i);
					// Repeated changes to one cell add up. For example, +0.5 then -0.2 leaves a
					// pending +0.3.
					if (!linecont.containsKey(mod_j))
						linecont.put(mod_j, mod_val);
					else
						linecont.put(mod_j, mod_val + linecont.get(mod_j));
				}
			}
		}
		//using bData for solving
		try
		{
			float[] finalResult = new float[mNumberOfVariables];
			// With empty bData, pending updates are kept and a zero vector is returned.
			if (doSolve != 0)
			{ //if values are needed, then compute the result
				solveSystem += doSolve;
				if (!mPendingUpdates.isEmpty())
				{ //if change was noticed on matrix, apply change to inverse
					updateMatrix += doSolve;
					//applying all the changes to the inverse matrix
					for (Entry<Integer, HashMap<Integer, Float> > updateLine : mPendingUpdates.entrySet())
					{
						int mod_i = updateLine.getKey();
						HashMap<Integer, Float> linecont = updateLine.getValue();
						for (Entry<Integer, Float> updateval : linecont.entrySet())
						{
							int mod_j = updateval.getKey();
							float mod_val = updateval.getValue();
							//compute intermediate quantities
							float qinv = 1.0f / (1.0f + mod_val * mMatrixInverse[mod_i][mod_j]);
							// The column is copied because the loop below overwrites it, so every
							// row uses the pre-update values.
							float[] vprim = new float[mNumberOfEquations];
							for (int k = 0; k < mNumberOfEquations; ++k)
								vprim[k] = mMatrixInverse[k][mod_j];
							float[] wprim = mMatrixInverse[mod_i].clone();
							float mutu = qinv * mod_val;
							for (int k = 0; k < mNumberOfEquations; ++k)
							{ //apply sherman-morrison formula to update it in n^2
								float[] invk = mMatrixInverse[k];
								float vpk = vprim[k] * mutu;
								for (int l = 0; l < mNumberOfVariables; ++l)
									invk[l] -= wprim[l] * vpk;
							}
						}
					}
					// Cleared only after every recorded change has been applied.
					mPendingUpdates.clear();
				}
				//compute the results from the inverse matrix
				for (Entry<Integer, Float> bIt : bData.entrySet())
				{
					// Row i of the store is column i of the inverse, so summing rows weighted by b
					// gives A^-1*b.
					float[] invl = mMatrixInverse[bIt.getKey()];
					float val = bIt.getValue();
					for (int j = 0; j < mNumberOfVariables; ++j)
						finalResult[j] += invl[j] * val;
				}
				cleanAlmostZeroValues(finalResult);
			}
			return (finalResult);
		} catch (IllegalArgumentException e) {
			sLog.severe("Internal error when solving system matrix.");
			sLog.severe(Swinger.getStackTraceString(e));
			throw new SimulationUserException(8);
		} catch (RuntimeException re) {
			throw new SimulationUserException(8);
		}
	}

	/**
	 * Sets entries with magnitude below 1e-8 to 0 in place. For example, 5e-9 becomes 0 and -1e-8
	 * is kept. NaN also fails the test and becomes 0.
	 */
	private static float[] cleanAlmostZeroValues(float[] vector)
	{
		float smallNumber = 0.00000001f;
		for (int i = 0; i < vector.length; ++i)
		{
			float val = vector[i];
			val = (Math.abs(val) >= smallNumber) ? val : 0.0f;
			vector[i] = val;
		}
		return (vector);
	}
}
