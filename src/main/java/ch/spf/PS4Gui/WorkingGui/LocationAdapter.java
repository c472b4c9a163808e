package ch.spf.PS4Gui.WorkingGui;

/**
 * A <code>LocationAdapter</code> inserts in the JComboBox Cities and Regions
 * the corresponding Name of the Location and what type of location (MTag)
 * (Countries, Regions or Cities) it is in, so that it is possible to make the
 * difference between a City and a Region which have the same name.
 */

public class LocationAdapter
	{
	static final String VERSION = "@(#) $Revision: 4366 $";
	
	private String mName = ""; // stores the name of the City, Region or Country
	private long mID = -1; // stores the ID of the Entry in the Location table
	/**
	 * The catalog name keeps a City and a Region with the same name distinguishable, even though
	 * both display the same text.
	 */
	private String mCatalogName = ""; // stores the Name type of the entry, it
										// can be Countries, Region or City
	
	/** Constructor for the <code>LocationAdapter</code>.
	 * @param pType <code>Region</code>, <code>Location</code> or <code>Country</code>.
	 * @param pName
	 *        The name (as MTag).
	 * @param pID
	 *        The id.
	 */
	public LocationAdapter(String pType, String pName, long pID)
		{
		// The id is -1 unless the caller supplies one.
		mID = pID;
		mCatalogName = pType;
		mName = pName;
		}
	
	/**
	 * @return String The catalog name of the entry
	 */
	public String getCatalogName()
		{
		return mCatalogName;
		}
	
	/**
	 * @return long The ID of the entry
	 */
	public long getID()
		{
		return mID;
		}
	
	/**
	 * @return String The name of the Entry.
	 */
	public String getName()
		{
		return mName;
		}
	
	/**
	 * In the JComboBox this is the only thing displayed of the
	 * <code>LocationAdapter</code>.
	 * 
	 * @return String The name of the City/Region/Country
	 */
	public String toString()
		{
		// Only the name is shown, so entries from different catalogs can look identical. Use
		// getCatalogName and getID to tell them apart.
		return mName;
		}
	}
