package ch.spf.photovoltaic.model.components.field;

/**
 * Input parameters used in the PvGeneratorField model.
 * The number of strings, the number of modules per string
 * and the miss-match losses factor.
 *	The number of modules is computed by multiplying the two first parameters.
 *
 */
public class PvGeneratorFieldParams implements Cloneable{
	/**
	 * Counts are floats so the products need no cast; fractional or negative values are not
	 * rejected here.
	 */
	private float mNumberOfStrings;
	private float mNumberOfModulesPerString;
	private float mMissMatchFactor;

	public float getNumberOfStrings() {
		return mNumberOfStrings;
	}

	public void setNumberOfStrings(float numberOfStrings) {
		mNumberOfStrings = numberOfStrings;
	}

	public float getNumberOfModulesPerString() {
		return mNumberOfModulesPerString;
	}

	public void setNumberOfModulesPerString(float numberOfModulesPerString) {
		mNumberOfModulesPerString = numberOfModulesPerString;
	}

	/**
	 * This is the same product PvGeneratorField.compute() uses as the module count.
	 */
	public float getNumberOfModules() {
		return mNumberOfStrings * mNumberOfModulesPerString;
	}

	/**
	 * The field multiplies both its power and its voltage by (1 - factor).
	 */
	public float getMissMatchFactor() {
		return mMissMatchFactor;
	}

	public void setMissMatchFactor(float missMatchFactor) {
		mMissMatchFactor = missMatchFactor;
	}
	
	/**
	 * Note: it is enough to call "super.clone()" because
	 * the parameters are of primitive type.
	 */
	public Object clone() {
		// The class implements Cloneable, so the exception cannot occur and null is never
		// returned.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
