package ch.spf.photovoltaic.layout;

import ch.spf.PS4Gui.Swinger;
import ch.spf.database.HSQLDatabaseConnector;

import java.util.logging.Logger;

/**
 * Representation of an inverter/modules layout.
 *
 */
public class InverterLayout implements Cloneable
{
	/**
	 * Logger
	 */
	static Logger sLog = Logger.getLogger("ch.spf.PS4Component.photovoltaic.layout.InverterLayout");

	/**
	 * Inverter id
	 */
	private long mInverterId = 0l;

	/**
	 * Inverter maximum DC power
	 */
	private float mInverterMaxDcPower = 0f;

	/**
	 * Inverter nominal AC power
	 */
	private float mInverterNominalAcPower = 0f;

	/**
	 * Inverter number of identic trackers
	 */
	private int[]  mNumberOfTrackers = null;

	/**
	 * Number of modules in each string
	 */
	private int[] mNumberOfModules = null;

	/**
	 * Number of strings connected to any tracker
	 */
	private int[] mNumberOfStrings = null;

    /**
     * Layout producer name
     */
	private String mProducer = "";

	/**
	 * Creates a new instance of the layout modules/strings class.
	 * 
	 * Two arrays require description:<p>
	 * Number of strings: <br>
	 * This array has an element for each tracker. Its value
	 * is the number of strings connected on this tracker. It must
	 * be as long as the number of trackers.<p>
	 * 
	 * Number of modules: <br>
	 * This contains the number of modules on every string.
	 * The length of this array is the sum of every element in mNumberOfStrings.
	 *
     * @param producer           the producer of the inverter
	 * @param inverterId         the id of the inverter in the catalog
	 * @param inverterMaxDcPower maximum DC power of the inverter
	 * @param inverterNominalAcPower nominal AC power of the inverter
	 * @param numberOfTrackers   number of trackers to be filled
	 * @param numberOfModules    array filled with numbers of modules in each string
	 * @param numberOfStrings    number of strings on each trackers
	 */
	public InverterLayout( String    producer,
            	           long      inverterId,
						   float     inverterMaxDcPower,
						   float     inverterNominalAcPower,
						   int[]     numberOfTrackers,
						   int[]     numberOfModules,
						   int[]     numberOfStrings )
	{
		mInverterId          = inverterId;
		mInverterMaxDcPower  = inverterMaxDcPower;
		mInverterNominalAcPower = inverterNominalAcPower;
		// The trackers array is stored as passed, so the caller's later changes show through.
		// Modules and strings below are copied, and a null for either throws NullPointerException.
		mNumberOfTrackers    = numberOfTrackers;

		mNumberOfModules     = numberOfModules.clone();
		mNumberOfStrings     = numberOfStrings.clone();
        // producer must be non-null, because equals calls mProducer.equals.
        mProducer            = producer;
	}

    public String getProducer()
    {
        return mProducer;
    }

	/**
	 * Gets the id of the inverter used in this layout.
	 * 
	 * @return the id
	 */
	public long getInverterId()
	{
		return mInverterId;
	}
	
	/**
	 * Gets the maximum DC power of the inverter used in this layout.
	 * 
	 * @return maximum DC power
	 */
	public float getInverterMaxDcPower()
	{
		return mInverterMaxDcPower;
	}

	/**
	 * Gets the nominal AC power of the inverter used in this layout.
	 * 
	 * @return nominal AC power
	 */
	public float getInverterNominalAcPower()
	{
		return mInverterNominalAcPower;
	}

	/**
	 * Gets the number of trackers.
	 *
	 * @return array with one element per tracker
	 */
	public int[] getNumberOfTrackers()
	{
		return mNumberOfTrackers;
	}

	/**
	 * Gets the number of strings on each tracker.
	 * @return array
	 */
	public int[] getNumberOfStrings()
	{
		return mNumberOfStrings;
	}

	/**
	 * Gets the number of modules of each string.
	 *
	 * @return array
	 */
	public int[] getNumberOfModules()
	{
		// Returns the stored array itself, so writes into it change this layout.
		return mNumberOfModules;
	}

	/**
	 * Sets the number of modules in each string.
	 *
	 * @param numbers  the number of modules in each string
	 */
	public void setNumberOfModules( int[] numbers )
	{
		// Unlike the constructor, the setters keep the caller's array without copying.
		mNumberOfModules = numbers;
	}

	/**
	 * Sets the number of strings on each tracker.
	 *
	 * The length of the array must be the number of trackers. Each
	 * value of this array defines the number of strings connected
	 * on the same tracker.
	 *
	 * @param numbers	the number of strings on each tracker
	 */
	public void setNumberOfStrings( int[] numbers )
	{
		mNumberOfStrings = numbers;
	}

	/**
	 * Gets the number of modules on this inverter only.
	 * 
	 * @return number of modules
	 */
	public int getNumberOfModulesPerInverter()
	{
		int count = 0;
		
		// Sums the modules over all strings, so {12, 12, 11} gives 35.
		for ( int j = 0; j < mNumberOfModules.length; j++ )
			count += mNumberOfModules[j];
			
		return count;
	}

	/**
	 * Gets the number of strings on this inverter only.
	 * @return number of strings
	 */
	public int getNumberOfStringsPerInverter()
	{
		int count = 0;
		
		// Sums the strings over all trackers, so {2, 1} gives 3.
		for ( int j = 0; j < mNumberOfStrings.length; j++ )
			count += mNumberOfStrings[j];
			
		return count;
	}
	
	/**
	 * Checks if this layout is equivalent to another one.
	 *
	 * two layout are equal if they have the same producer, inverter
	 * and modules/string arrangement. The trackers are not considered.
	 *
	 * @param layout the other layout
	 * @return boolean. true if the two layout are equals, false otherwise.
	 */
	public boolean equals( InverterLayout layout )
	{
        // Producer, inverter id and the module and string arrays decide equality. Trackers and
        // power values are ignored.
        if ( !mProducer.equals(layout.getProducer()))
        {
            return false;
        }

		if ( mInverterId != layout.getInverterId() )
		{
			return false;
		}

		// Lengths are checked first so the element loops below cannot index past the end of the
		// other array.
		if ( mNumberOfModules.length != layout.getNumberOfModules().length )
		{
			return false;
		}

        if ( mNumberOfStrings.length != layout.getNumberOfStrings().length )
        {
        	return false;
        }

		for ( int i = 0; i < mNumberOfModules.length; i++ )
		{
			if ( mNumberOfModules[i] != layout.getNumberOfModules()[i] )
			{
				return false;
			}
		}

        for ( int i = 0; i < mNumberOfStrings.length; i++ )
        	if ( mNumberOfStrings[i] != layout.getNumberOfStrings()[i] )
        		return false;

		return true;
	}

	/**
	 * Compares this layout with another one.
	 *
	 * @param layout the other layout to compare with
	 * @return int  +1 if greater, 0 equal, -1 lesser
	 */
	public int compareTo( InverterLayout layout )
	{
		// Order is total modules, total strings, inverter id, array lengths, then the elements of
		// modules and strings. Producer is not compared, so two layouts that differ only by
		// producer compare as 0 even though equals returns false.
		if ( getNumberOfModulesPerInverter() > layout.getNumberOfModulesPerInverter() )
		{
			return 1;
		}
		else if ( getNumberOfModulesPerInverter() < layout.getNumberOfModulesPerInverter() )
		{
			return -1;
		}
		else if ( getNumberOfStringsPerInverter() > layout.getNumberOfStringsPerInverter() )
		{
			return 1;
        }
		else if ( getNumberOfStringsPerInverter() < layout.getNumberOfStringsPerInverter() )
		{
			return -1;
		}
		else if ( mInverterId > layout.getInverterId() )
		{
			return 1;
		}
		else if ( mInverterId < layout.getInverterId() )
		{
			return -1;
		}
		else if ( mNumberOfModules.length > layout.getNumberOfModules().length )
		{
			return 1;
		}
		else if ( mNumberOfModules.length < layout.getNumberOfModules().length )
		{
			return -1;
		}

		else if ( mNumberOfStrings.length > layout.getNumberOfStrings().length )
		{
			return 1;
		}
		else if ( mNumberOfStrings.length < layout.getNumberOfStrings().length )
		{
			return -1;
		}
		else
		{
			// Reached only with equal lengths, so index i is valid in both arrays.
			for ( int i = 0; i < mNumberOfModules.length; i++ )
			{
				if ( mNumberOfModules[i] > layout.getNumberOfModules()[i] )
				{
					return 1;
				}
				else if ( mNumberOfModules[i] < layout.getNumberOfModules()[i] )
				{
					return -1;
				}
			}

			for ( int i = 0; i < mNumberOfStrings.length; i++ )
			if ( mNumberOfStrings[i] > layout.getNumberOfStrings()[i] )
			{
				return 1;
			}
			else if ( mNumberOfStrings[i] < layout.getNumberOfStrings()[i] )
			{
				return -1;
			}
		}

		return 0;
	}

	/**
	 * Checks if the layout is combinable with another one.
	 *
	 * To be combinable, two layouts must fit the following
	 * requirements: <p>
	 * <li> They must not be equal.
	 * <li> If this layout has a single string and both use the same inverter,
	 * they must have a different number of modules.
	 *
	 * @param layout the other layout
	 * @return true if the layouts are combinable
	 */
	public boolean isCombinableWith( InverterLayout layout )
	{
		if ( equals(layout) )
		{
			return false;
		}

		// For a single-string layout, the same inverter with the same module total is not
		// combinable, even if producer or strings differ.
		if ( mNumberOfModules.length == 1 )
		{
			if ( getInverterId() == layout.getInverterId() &&
		         getNumberOfModulesPerInverter() == layout.getNumberOfModulesPerInverter() )
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Creates a PhotovoltaicLayout object for this layout.
	 * 
	 * The created layout has the exactly the inverters/modules
	 * proposed in this object. It uses the catalog to find
	 * the number of phases and the power ratio.
	 *
	 * @param modulePower      power of a module (DC value)
	 * @param numberOfInverter number of inverter used
	 * @return PhotovoltaicLayout
	 */
	public PhotovoltaicLayout createPhotovoltaicLayout( float modulePower, int numberOfInverter )
	{
		try
		{
			PhotovoltaicLayout layout = new PhotovoltaicLayout();
			layout.setInverter( getInverterId() );
			layout.setNumberOfInverters( numberOfInverter );
			layout.setNumberOfModules( getNumberOfModules() );
			layout.setNumberOfStrings( getNumberOfStrings() );
			layout.setInverterNominalAcPower( getInverterNominalAcPower() );
			// The number of phases comes from the catalog, and a failed read lands in the catch
			// below.
			layout.setNumberOfPhases( HSQLDatabaseConnector.getInstance().readInt( "Inverter.NumberOfPhases", getInverterId() ) );
			// This is the ratio of inverter DC capacity to total module DC power, so 5000 / (20 *
			// 250) = 1.0. With zero modules or zero module power, the float division gives
			// Infinity or NaN rather than throwing.
			layout.setPowerRatio( mInverterMaxDcPower / ( getNumberOfModulesPerInverter() * modulePower ) ); 

			return layout;   
		}
		catch ( Exception e )
		{
			// Any failure is logged and null is returned, so callers must check for null.
			sLog.severe( Swinger.getStackTraceString(e) );
			return null;
		}
	}

	/**
	 * Creates a copy of this layout with the modules spread evenly over the
	 * trackers, provided that every tracker carries exactly one string.
	 *
	 * @return new InverterLayout object, or null if a tracker carries
	 * more or less than one string
	 */
	public InverterLayout createBalancedLayout()
	{
		// Every string must sit on its own tracker, else a balanced tracker would need a longer
		// string.
		for ( int i = 0; i < mNumberOfModules.length; i++ )
		{
			if ( mNumberOfStrings[i] != 1 )
			{
				return null;
			}
		}

		InverterLayout layout = (InverterLayout)clone();

		int total = 0;
		for ( int j = 0; j < mNumberOfModules.length; j++ )
		{
			total += mNumberOfModules[j];
		}
		
		int[] shares = new int[mNumberOfModules.length];
		
		// The modules keep their number, e.g. 20 on 3 trackers give 6, 7, 7.
		for ( int j = 0; j < shares.length; j++ )
		{
			shares[j] = (total + j)/mNumberOfModules.length;
			
		}
		
		layout.setNumberOfModules(shares);
		
		return layout;
	}

	/**
	 * Clones this InverterLayout.
	 *
	 * @return object this clone
	 *
	 * @see Object#clone()
	 */
	public Object clone()
	{
		try
		{
			// super.clone copies fields shallowly, so the arrays are replaced with copies and the
			// clone can change them independently. mNumberOfTrackers must be non-null here, unlike
			// in the constructor.
			InverterLayout layout = (InverterLayout)super.clone();
			layout.mNumberOfModules = mNumberOfModules.clone();
			layout.mNumberOfStrings = mNumberOfStrings.clone();
			layout.mNumberOfTrackers = mNumberOfTrackers.clone();
            layout.mProducer        = new String(mProducer);
			return layout;
		}
		catch ( CloneNotSupportedException e )
		{
			// Cannot be reached, since this class implements Cloneable.
			return null;
		}
	}
}
