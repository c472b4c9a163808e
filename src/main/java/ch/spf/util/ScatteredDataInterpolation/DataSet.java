package ch.spf.util.ScatteredDataInterpolation;

import java.util.TreeSet;

/**
 * The class <code>DataSet</code> is a container for DataPoints (N-Dimensional)
 * to be interpolated as fro example with the class or
 * <code>ScatteredDataInterpolation</code>. Its function is to make sure of the
 * correct insertion of the points in the structure. It is implemented with an
 * <code>TreeSet</code> to ensure this.
 * 
 */
public class DataSet<T extends NDimensionalPoint> {

	/**
	 * Ordering and duplicates follow NDimensionalPoint.compareTo. A point within the sameness
	 * precision of a stored point is not added again.
	 */
	private TreeSet<T> mCurve;

	private int mDimension;

	/**
	 * id is the dimension every added point must have.
	 */
	public DataSet(int id) {
		mDimension = id;
		mCurve = new TreeSet<T>();
	}

	/** Adds the point only if its dimension matches the one of this set.
	 */
	public boolean addDataPoint(T point) {
		// A point of another dimension is refused with false and no exception.
		if (point.getDim() == mDimension) {
			return mCurve.add(point);
		}
		return false;
	}

	public NDimensionalPoint getFirst() {
		// TreeSet.first() and last() throw NoSuchElementException when the set is empty.
		return mCurve.first();
	}

	public NDimensionalPoint getLast() {
		return mCurve.last();
	}
	
	public boolean removeDataPoint(T point) {
		return mCurve.remove(point);
	}
	
	public boolean isEmpty() {
		return mCurve.isEmpty();
	}	

	public int size() {
		return mCurve.size();
	}

	public int getDim() {
		return mDimension;
	}
	
	public TreeSet<T> getDataSet() {
		// The live set is returned. Points added through it skip the dimension check.
		return mCurve;
	}

}
