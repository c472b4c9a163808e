package ch.spf.photovoltaic.model;

/**
 * General interface for a electric port
 *
 */
public interface ElectricPortInterface {

	/**
	 * Get voltage level
	 */
	public float getVoltage();
	/**
	 * Set voltage level
	 * @param voltage
	 */
	public void setVoltage(float voltage);
	/**
	 * Get current level
	 */
	public float getCurrent();
	/**
	 * Set current level
	 * @param current
	 */
	public void setCurrent(float current);
	/**
	 * Get frequency
	 */
	public float getFrequency();
	/**
	 * Set frequency
	 * @param frequency
	 */
	public void setFrequency(float frequency);
	/**
	 * Is voltage level valid
	 */
	public boolean isVoltageValid();
	/**
	 * Set voltage level valid flag
	 * @param valid
	 */
	public void setVoltageValid(boolean valid);
	/**
	 * Is current level valid
	 */
	public boolean isCurrentValid();
	/**
	 * Set current level valid flag
	 * @param valid
	 */
	public void setCurrentValid(boolean valid);
	/**
	 * Is complete port valid
	 */
	public boolean isValid();
	/**
	 * Set port as valid or not valid
	 * @param valid
	 */
	public void setValid(boolean valid);	
}
