/*
 * Models the electric grid as a project element with an optional electrical consumer. The
 * constructor sets country-dependent grid defaults and creates the consumer. build() attaches a
 * catalog load profile to the consumer, and the yearly energy and percentage getters pass through
 * to the consumer only while the consumer flag is set. The consumer is transient, so after
 * deserialization it is recreated empty, and build() must run again before it carries a profile.
 */
package ch.spf.PS4Project.ProjectElement;

import ch.spf.PS4Component.ElectricalConsumer;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.Profile;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * This class represent the behavior of the electric grid.
 */
public class ElectricGrid extends ProjectElement implements Serializable
{
    static final long serialVersionUID = 42;

	/**
	 * Unlike the consumer, the profile and the enable flag are serialized with the element.
	 */
	private Profile mProfile = null;
	private boolean mIsProfileActiv = false;
    
    //@aggr
    // attribute: Component electrical consumer
    private transient ElectricalConsumer mCurrentConsumer = null;

    /**
     * Constructor 
     *  
     */
    public ElectricGrid(Location pLocation)
    {
        super("", "ElectricGrid", "ElectricGrid");

        // Some default values are chosen according to context
        switch (pLocation.getInt("Location.Country"))
        {
        // For country code 199, the grid voltage becomes 100 and the frequency 60; any other code
        // leaves both values untouched.
        case 199:
            setFloatBaseUnit("GridVoltage", 100);
            setFloatBaseUnit("GridFrequency", 60);
            break;
        }
        
        // Created here and again in readObject, since the transient field is null after
        // deserialization.
        mCurrentConsumer = new ElectricalConsumer();
    }

    /**
     * Build this component.
     */
    public void build() throws CatalogUserException, ValidationUserException
    {

    	// - catalog profile
    	if (isConsumerEnabled() && !PS4Gui.isPolysunInsideMode())
    	{
    		// Each build replaces the profile with a new one made from the catalog id, file name,
    		// checksum and annual consumption. When the consumer is disabled or inside mode is
    		// active, build leaves the existing profile and consumer as they are.
    		mProfile = new Profile(
					getLong("(Profile)ProfileConsumer.Id"), 
					getString("(Profile)ProfileConsumer.ProfileFileName"), 
					getLong("(Profile)ProfileConsumer.Checksum"),
					10,
					getFloatBaseUnit("AnnualConsumption"));

    		mCurrentConsumer.setConsumerProfile(mProfile);
    	}	
    }

    /**
     * This method returns the electrical consumer.
     *
     * @return Electrical consumer model (class ElectricalConsumer)
     */
    public ElectricalConsumer getElectricalConsumer()
    {
    	return mCurrentConsumer;
    }
 
    /** 
     * accessor method  getProfile returns profile for consumer
     * 
     *  @return profile object reference
     */
    public Profile getProfile()
    {
    	return mProfile;
    }
    
    /** 
     * accessor method  isConsumerEnabled is true when a consumer profile is activated
     * 
     * @return true or false
     */
    public boolean isConsumerEnabled()
    {
    	return mIsProfileActiv;
    }
    
    
    public void setConsumerEnabled(boolean pIsConsumerEnabled)
    {
    	mIsProfileActiv = pIsConsumerEnabled;
    }
    
    /**
     * Returns the power-consumer catalog filter only when the argument equals "Profile" ignoring
     * case, and an empty string for any other argument.
     */
    public String getCatalogFilterStatement(String pString)
    {
    	String mCatFilter = ""; //$NON-NLS-1$

    	if(pString.equalsIgnoreCase("Profile"))
    		mCatFilter = Profile.getCatalogFilter(Profile.ProfileType.PowerConsumer);

    	return mCatFilter;
    }   
    
    /**
     * method to read in the class serialized
     * 
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(ObjectInputStream pInputStream)
    		throws java.io.IOException, java.lang.ClassNotFoundException
    {
    	pInputStream.defaultReadObject();
    	// The new consumer has no profile until build() calls setConsumerProfile again.
    	mCurrentConsumer = new ElectricalConsumer();
    }
    
    /**
     * Yields null while the consumer is disabled, so callers must handle a missing string.
     */
    public String getYearlyTotalOwnConsumptionEnergyOverHourString()
	{
    	String myEnergy = null;

		if (isConsumerEnabled())
	    	myEnergy = mCurrentConsumer.getYearlyTotalOwnConsumptionEnergyOnHourBasisString();
		return myEnergy;
	}
	
    public String getYearlyTotalOwnConsumptionEnergyOverMonthString()
	{
    	String myEnergy = null;

		if (isConsumerEnabled())
	    	myEnergy = mCurrentConsumer.getYearlyTotalOwnConsumptionEnergyOnMonthBasisString();
		return myEnergy;
	}
    
    /**
     * Returns 0 rather than null when disabled, so a zero here cannot tell "disabled" from "no
     * consumption".
     */
    public float getYearlyTotalOwnConsumptionEnergyOverHour()
	{
    	float myEnergy = 0.0f;

		if (isConsumerEnabled())
	    	myEnergy = mCurrentConsumer.getYearlyTotalOwnConsumptionEnergyOnHourBasis();
		return myEnergy;
	}
	
    public float getYearlyTotalOwnConsumptionEnergyOverMonth()
	{
    	float myEnergy = 0.0f;

		if (isConsumerEnabled())
	    	myEnergy = mCurrentConsumer.getYearlyTotalOwnConsumptionEnergyOnMonthBasis();
		return myEnergy;
	}

	/**
	 * Like the energy strings, the percentage strings are null whenever the consumer flag is off.
	 */
	public String getYearlyPercentageOverHourString()
	{
		String myPercentage = null;
	
		if (isConsumerEnabled())
		{
			myPercentage = mCurrentConsumer.getYearlyPercentageOverHourString();
		}
		return myPercentage;
	}
	
	public String getYearlyPercentageOverMonthlyString()
	{
		String myPercentage = null;
	
		if (isConsumerEnabled())
		{
			myPercentage = mCurrentConsumer.getYearlyPercentageOverMonthString();
		}
		return myPercentage;
	}
}
