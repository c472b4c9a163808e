package ch.spf.photovoltaic.model.components.field;

/**
 * Model results used in the PvGeneratorField object:
 * the irradiance on the field gross area, the power generated
 * by the field and the nominal power of the field.
 *
 */
public class PvGeneratorFieldResults implements Cloneable {
	/**
	 * All values stay 0 until PvGeneratorField.compute() runs. Power is after mismatch loss;
	 * nominal power is from PMpp.
	 */
	private float mIrradianceGrossArea;
	private float mFieldPower;
	private float mFieldNominalPower;
	
	public float getIrradianceGrossArea() {
		return mIrradianceGrossArea;
	}

	public void setIrradianceGrossArea(float irrGrossArea) {
		mIrradianceGrossArea = irrGrossArea;
	}

	public float getPower() {
		return mFieldPower;
	}

	public void setPower(float power) {
		mFieldPower = power;
	}

	public float getNominalPower() {
		return mFieldNominalPower;
	}

	public void setNominalPower(float nominalPower) {
		mFieldNominalPower = nominalPower;
	}
	
	/**
	 * Note: it is enough to call "super.clone()" because
	 * the parameters are of primitive type.
	 */
	public Object clone() {
		// The class implements Cloneable, so null is never returned.
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
