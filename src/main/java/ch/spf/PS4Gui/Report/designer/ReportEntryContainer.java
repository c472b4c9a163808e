package ch.spf.PS4Gui.Report.designer;

/**
 * This class is a container for report generator entries
 * 
 * 
 */
public class ReportEntryContainer {

	/** Class data containing the property key of the report entry */
	private String mPropertyKey = null;
	
	/** Class data containing the unit of report value */
	private String mReportUnit = null;
	
	/** Class data containing the report value */
	private String mReportValue = null;
	
	/**
	 *  Method to return the property key of the class data
	 * 
	 * @return the mPropertyKey
	 */
	public String getPropertyKey() {
		// All three fields start as null. Setters store any value, including null, without checks,
		// so callers must handle null from every getter.
		return mPropertyKey;
	}
	
	/**
	 * Method to set the property key of the class data
	 * 
	 * @param pPropertyKey
	 *            the mPropertyKey to set
	 */
	public void setPropertyKey(String pPropertyKey) {		
		this.mPropertyKey = pPropertyKey;
	}
	/**
	 *  Method to return the unit of report value of the class data
	 * 
	 * @return the mReportUnit
	 */
	public String getReportUnit() {
		return mReportUnit;
	}
	/**
	 * Method to set the unit of report value of the class data
	 * 
	 * @param pReportUnit
	 *            the mReportUnit to set
	 */
	public void setReportUnit(String pReportUnit) {
		this.mReportUnit = pReportUnit;
	}
	/**
	 * Method to return the report value of the class data
	 * 
	 * @return the mReportValue
	 */
	public String getReportValue() {
		return mReportValue;
	}
	/**
	 * Method to set the report value of the class data
	 * 
	 * @param pReportValue
	 *            the mReportValue to set
	 */
	public void setReportValue(String pReportValue) {
		// The value is held as text, so any number formatting must be done before it is set.
		this.mReportValue = pReportValue;
	}
}
