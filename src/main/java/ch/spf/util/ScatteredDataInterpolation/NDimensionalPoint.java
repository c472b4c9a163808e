package ch.spf.util.ScatteredDataInterpolation;

/**
 * This class represents an <code>NDimesnionalPoint</code>. It has a position
 * and a value. It also has a name and implements the <code>Comparable</code>
 * so that sets or pq can use this class properly. <br>
 * <br>
 * Actually the compareTo() method is not well defined, only to find position in
 * a TreeSet.
 */
public class NDimensionalPoint implements Comparable<NDimensionalPoint> {

	/**
	 * Dimension in Space of this point.
	 */
	private int mDimension;

	/**
	 * The position of this point.
	 */
	private double[] mPoint;

	/**
	 * Value at the position of this point.
	 */
	private double mValue;

	/**
	 * The name of this point.
	 */
	private String mName = null;
	
	/**
	 * Two points whose Euclidean distance is below 1e-6 compare as 0 and test equal.
	 */
	private final double mSAMENESS_PRESICION = 0.000001;

	/**
	 * The position stays null until setPosition or addValues is called. Until then compareTo and
	 * equals cannot run on this point.
	 */
	public NDimensionalPoint(int dim) {
		mDimension = dim;
	}

	/** Ctor to easily add values.
	 */
	public NDimensionalPoint(double[] position, double val, String name) {
		// The dimension comes from the array length. The array is stored by reference, not copied.
		mDimension = position.length;
		mPoint = position;
		mValue = val;
		mName = name;
	}
	
	/** method to easily add values; the name is not stored
	 */
	public void addValues(double[] pos, double val, String name){		
		// Unlike setPosition, this replaces the dimension with the new array's length instead of
		// checking it.
		mPoint = pos;
		mValue = val;	
		mDimension = mPoint.length;
	}

	public double getValue() {
		return mValue;
	}

	public void setPosition(double[] pos) throws IllegalDimensionException {
		if (pos.length == mDimension) {
			mPoint = pos;
		} else {
			throw new IllegalDimensionException(
					"Dimension of the point does not match");
		}
	}

	public void setValue(double val) {
		mValue = val;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public double[] getPosition() {
		return mPoint;
	}

	/**
	 * Since this method is only for finding the right bucket in the set, the
	 * compareTo() is not well defined. <br>
	 * <br>
	 * In order to know what's going on in the background, here is what this
	 * method should do.<br>
	 * <br>
	 * It calculates just the difference vector between both points. If this
	 * vector has Euclidean-Norm < SAMENESS_PRECISION, the both points are
	 * equal. Otherwise this method compares the absolute values of both points
	 * in the hyper-space.
	 */
	public int compareTo(NDimensionalPoint other) {
		double[] otherPos = other.getPosition();
		double sum = 0.;
		// The loop runs over this point's dimension, so the other point needs at least that many
		// coordinates.
		for (int i = 0; i < this.getDim(); i++) {
			sum += Math.pow((otherPos[i] - mPoint[i]), 2);
		}
		sum = Math.sqrt(sum);

		// Distinct points are ordered by their distance from the origin. For example, (3,4) with
		// norm 5 sorts before (6,8) with norm 10.
		double posVecVal = this.getVectorValue(mPoint);
		double otherVecVal = this.getVectorValue(otherPos);

		// A return of 0 makes a TreeSet treat the two points as one entry.
		if (sum < mSAMENESS_PRESICION) {
			return 0;
		}

		if (posVecVal < otherVecVal) {
			return -1;
		}

		return 1;

	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Uses the same distance tolerance as compareTo.
		double[] otherPos = ((NDimensionalPoint) obj).getPosition();
		double sum = 0.;
		for (int i = 0; i < this.getDim(); i++) {
			sum += Math.pow((otherPos[i] - mPoint[i]), 2);
		}
		sum = Math.sqrt(sum);

		if (sum < mSAMENESS_PRESICION) {
			return true;
		}

		return false;
	}

	private double getVectorValue(double[] v) {
		double sum = 0.;
		for (double d : v) {
			sum += Math.pow(d, 2);
		}
		return Math.sqrt(sum);
	}

	public int getDim() {
		return mDimension;
	}

}
