/*
 * Holds the electric grid settings and an optional consumer load profile, which it hands to an
 * ElectricalConsumer. The constructor sets voltage and frequency defaults for one country code.
 * build() creates the Profile only while the consumer flag is on. The yearly string getters
 * delegate to the consumer and return null while the flag is off. Because the consumer is not
 * serialized, readObject gives it a fresh instance, and that instance gets its profile only at the
 * next build().
 */
package ch.spf.PS4Project.ProjectElement;

import ch.spf.PS4Component.ElectricalConsumer;
import ch.spf.PS4Project.Location;
import ch.spf.PS4Project.Profile;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 *	This class encapsulates all project dependent values that are to be passed to the
 *  electric consumption and it is located according to the current project-structure
 */
public class ElectricGrid extends ProjectElement implements Serializable
{
	static final long serialVersionUID = 42L;
	private Profile mProfile;
	private boolean mIsProfileActiv = false;
	private transient ElectricalConsumer mCurrentConsumer = null;  

	public ElectricGrid(Location location)
	{
		super("", "ElectricGrid", "ElectricGrid");
		switch (location.getInt("Location.Country"))
		{
			case 199:
			// For this country set values for 100 volt and 60 Hertz  
				setFloatBaseUnit("GridVoltage", 100.0f);
				setFloatBaseUnit("GridFrequency", 60.0f);
				break;
		}
		mCurrentConsumer = new ElectricalConsumer();
	}
	
	@Override
	public void build() throws CatalogUserException, ValidationUserException
	{
		if (isConsumerEnabled())
		{
			// The Profile is rebuilt on every build() call, so changes to the catalog profile or
			// AnnualConsumption reach the consumer only after build() runs again.
			mProfile = new Profile(getLong("(Profile)ProfileConsumer.Id"), getString("(Profile)ProfileConsumer.ProfileFileName"), 
					getLong("(Profile)ProfileConsumer.Checksum"), 10, getFloatBaseUnit("AnnualConsumption"));
			mCurrentConsumer.setProfile(mProfile);
		} 
	}
	
	public ElectricalConsumer getElectricalConsumer()
	{
		return mCurrentConsumer;
	}
	
	public Profile getProfile()
	{
		return mProfile;
	}
	
    public boolean isConsumerEnabled()
    {
        return mIsProfileActiv;
    }
    
    public void setConsumerEnabled(boolean value)
    {
    	mIsProfileActiv = value;
    }
    
	@Override
	public String getCatalogFilterStatement(String sCatalog)
	{
		String sCatalogFilterStatement = "";
		// Any catalog name other than Profile (case-insensitive) yields an empty filter string.
		if (sCatalog.equalsIgnoreCase("Profile"))
		{
			sCatalogFilterStatement = Profile.getCatalogFilter(Profile.ProfileType.PowerConsumer);
		}
		return sCatalogFilterStatement;
	}
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();
		// defaultReadObject leaves the transient consumer null; without this, the yearly getters
		// would dereference null once the flag is on.
		mCurrentConsumer = new ElectricalConsumer();
	}
	
	public String getYearlyOverHourString()
	{
		String sReturn = null;
		if (isConsumerEnabled())
		{
				sReturn = mCurrentConsumer.getYearlyOverHourString();
		}
		return sReturn;
	}
	
	public String getYearlyOverMonthlyString()
	{
		String sReturn = null;
		if (isConsumerEnabled())
		{
				sReturn = mCurrentConsumer.getYearlyOverMonthString();
		}
		return sReturn;
	}
}
