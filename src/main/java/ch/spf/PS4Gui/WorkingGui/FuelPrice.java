package ch.spf.PS4Gui.WorkingGui;

import ch.spf.PS4Project.Property.PricePerDP;

import java.io.Serializable;

/**
 * Represents the price of a fuel, where a fuel is specified by its name and id.
 * This class takes care of the consistency of prices-per-unit and -per-consumption, that are actualized on changes.
 * The prices themselves are buffered in two PricePerDP objects with different display units.
 * */
public class FuelPrice implements Serializable
	{
	// This GUID should be modified every time, when a change in the file structure of this class is made.
	static final long serialVersionUID = 42;
	
	private String mFuelName = null;
	private long mFuelId = -1;
	private PricePerDP mPricePerUniT = null;
	private PricePerDP mPricePerConsumption = null;
	
	
	/**
	 * Constructor.
	 * */
	public FuelPrice(String pFuelName, long pFuelID, String pUnitName, float pStartValuePPU, float pStartValuePPC, float pMinValue, float pMaxValue, boolean pUntranslatable)
		{
		mFuelName = pFuelName;
		mFuelId = pFuelID;
		mPricePerUniT = new PricePerDP(mFuelName, pStartValuePPU, pUnitName, pMinValue, pMaxValue);
		// The consumption price is always per "kWh", whatever pUnitName is. Both prices share the
		// same min and max.
		mPricePerConsumption = new PricePerDP(mFuelName, pStartValuePPC, "kWh", pMinValue, pMaxValue);
		if(pUntranslatable)
			{
			mPricePerConsumption.setTranslatable(false);
			mPricePerUniT.setTranslatable(false);
			}
		}
	
	/**
	 * Makes a backup of both PricePerDP objects.
	 * */
	public void makeBackup()
		{
		// Both prices are backed up and restored together, so a restore brings back a matching
		// pair.
		mPricePerUniT.makeBackup();
		mPricePerConsumption.makeBackup();
		}
	
	/**
	 * Restores a backup.
	 * */
	public void restoreBackup()
		{
		mPricePerUniT.restoreBackup();
		mPricePerConsumption.restoreBackup();
		}
	
	/**
	 * Gets the name (MTag).
	 * */
	public String getFuelName()
		{
		return mFuelName;
		}
	
	/**
	 * Sets the name (MTag).
	 * */
	public void setFuelName(String pValue)
		{
		mFuelName = pValue;
		}
	
	/**
	 * Gets the id.
	 * */
	public long getFuelId()
		{
		return mFuelId;
		}
	
	/**
	 * Sets the id.
	 * */
	public void setFuelID(long pValue)
		{
		mFuelId = pValue;
		}
	
	/**
	 * Gets the price per unit.
	 * */
	public PricePerDP getPricePerUnit()
		{
		return mPricePerUniT;
		}
	
	/**
	 * Gets the price per consumption.
	 * */
	public PricePerDP getPricePerConsumption()
		{
		return mPricePerConsumption;
		}
	
	/**
	 * Actualizes the other price by multiplying with the ratio of this new value to the previous.
	 * */
	public void actualizeFromPPU(float pNewValue)
		{
		// The ratio is taken before the unit price is overwritten. For example, moving the unit
		// price from 2.0 to 3.0 gives a factor of 1.5, so a consumption price of 0.10 becomes
		// 0.15. A current unit price of 0 gives no usable ratio, so the consumption price is then
		// left as it is.
		float lOldValue = mPricePerUniT.getValueInDispUnit();
		float lFactor = pNewValue / lOldValue;
		mPricePerUniT.setValueInDispUnit(pNewValue);
		if(lOldValue != 0)
			{
			mPricePerConsumption.setValueInDispUnit(mPricePerConsumption.getValueInDispUnit() * lFactor);
			}
		}
	
	/**
	 * Actualizes the other price by multiplying with the ratio of this new value to the previous.
	 * */
	public void actualizeFromPPC(float pNewValue)
		{
		// This mirrors actualizeFromPPU. The ratio is read before the consumption price is
		// replaced, and a current value of 0 leaves the unit price as it is.
		float lOldValue = mPricePerConsumption.getValueInDispUnit();
		float lFactor = pNewValue / lOldValue;
		mPricePerConsumption.setValueInDispUnit(pNewValue);
		if(lOldValue != 0)
			{
			mPricePerUniT.setValueInDispUnit(mPricePerUniT.getValueInDispUnit() * lFactor);
			}
		}
	}
