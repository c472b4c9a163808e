/*
 * Holds one row of an economy result table: a name, a unit, a float value, a component label, and
 * the set of economy versions the row belongs to. Columns 0 to 2 address name, unit and value, so
 * generic table code can read and write cells by index. The value is rendered with three decimals.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Gui.ResultGui.EconomyResultGui;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.EnumSet;

/**
 * Enthält die Informationen eines Zeilenobjekts eines Wirtschaftlichkeitsergebnisses.
 *
 */
public class EconomyResult implements Serializable {

	static final long serialVersionUID = 42L;
	
	/**
	 * These are the column indices that getValue and setValue switch on.
	 */
	protected static final int RESULT_NAME = 0;
	protected static final int RESULT_UNIT = 1;
	protected static final int RESULT_RESULT = 2;
	
	private String mResultName;
	private String mResultUnit;
	private float mResultValue;
	private String mComponent;
	private EnumSet<EconomyResultGui.EconomyVersion> mEconomyVersion;
	
	// Formatiert den Ergebniswert mit drei Nachkommastellen
	private DecimalFormat mDecimalFormatter;
	
	
	public EconomyResult(String resultName, String component, String costUnit, float costresult, EnumSet<EconomyResultGui.EconomyVersion> economyVersion) {
		// The "0.000" pattern gives exactly three decimals, so 2.5 becomes "2.500"; the separator
		// symbols follow the default locale.
		mDecimalFormatter = new DecimalFormat("0.000");
		this.mResultName = resultName;
		this.mResultUnit = costUnit;
		this.mResultValue = costresult;
		this.mComponent = component;
		this.mEconomyVersion = economyVersion;
		
	}


	public Object getValue(int column) {
		String tempStr = null;
		switch (column) {
		case RESULT_NAME:
			tempStr = getResultName();
			break;
		case RESULT_UNIT:
			tempStr = getResultUnit();
			break;
		case RESULT_RESULT:
			tempStr = mDecimalFormatter.format(getResultValue());
			break;

		default:
			break;
		}
		// Any other column index yields null.
		return tempStr;
	}
	
	
	public void setValue(String value, int column) {
		switch (column) {
		case RESULT_NAME:
			this.mResultName = new String(value);
			break;
		case RESULT_UNIT:
			this.mResultUnit = new String(value);
			break;
		case RESULT_RESULT:
			// Parsed with Float's own syntax rather than the display formatter, so "2.5" is
			// accepted and non-numeric text throws NumberFormatException. Unknown columns are
			// ignored.
			this.mResultValue = new Float(value);
			break;
		default:
			break;
		}
	}


	public String getResultName() {
		return mResultName;
	}


	public void setResultName(String resultName) {
		this.mResultName = resultName;
	}


	public String getResultUnit() {
		return mResultUnit;
	}


	public void setResultUnit(String resultUnit) {
		this.mResultUnit = resultUnit;
	}


	public float getResultValue() {
		return mResultValue;
	}


	public void setResultValue(float resultValue) {
		this.mResultValue = resultValue;
	}


	public String getComponent() {
		return mComponent;
	}


	public void setComponent(String component) {
		this.mComponent = component;
	}


	public EnumSet<EconomyResultGui.EconomyVersion> getEconomyVersion() {
		return mEconomyVersion;
	}


	public void setEconomyVersion(EnumSet<EconomyResultGui.EconomyVersion> economyVersion) {
		this.mEconomyVersion = economyVersion;
	}
	
	
}
