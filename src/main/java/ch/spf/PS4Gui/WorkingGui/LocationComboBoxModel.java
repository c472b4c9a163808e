package ch.spf.PS4Gui.WorkingGui;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.database.HSQLDatabaseConnector;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * A <code>LocationComboBoxModel</code> displays an ArrayList with
 * <code>LocationAdapter</code>.
 * <p>
 * <b>For complex tables, an example could be:</b><br/>
 * <code>
 * LocationComboBoxModel lLCBM = new LocationComboBoxModel("Country", "", false, -1, 43);<br/>
 * LocationComboBoxModel mLCBM = new LocationComboBoxModel("Region", "Country", false, 43, 4972);<br/>
 * LocationComboBoxModel nLCBM = new LocationComboBoxModel("Location", "Region", false, 4972, 18366);<br/>
 * </code>
 * </p>
 * <p>
 * <b>For simple tables with only an MTag and options:</b><br/>
 * <code>
 * LocationComboBoxModel lLCBM = new LocationComboBoxModel("Country", "", true, -1, -1);<br/>
 * </code>
 * </p>
 */

public class LocationComboBoxModel extends DefaultComboBoxModel
	{
	static final String VERSION = "@(#) $Revision: 14738 $";
	
	/** Obtain a Logger for this class */
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.WorkingGui.LocationComboBoxModel");
	
	/** Defines which country will be preset by default */
	public static final int DEFAULT_COUNTRY = 30;
	
	/** Defines which region will be preset by default (if there are any) */
	public static final int DEFAULT_REGION = 2;
	
	/** Defines which city will be preset by default (if there are any) */
	public static final int DEFAULT_LOCATION = 2607;
	
	private String mCatalogName = null; // contains the name of the catalog table
	private String mRelationalTable = null; // indicate to which other table the entry is related do (if any)
	private String mPropertyName = null; // contains the MTag of the property for which the CB is made
		
	/**
	 * Constructor for the <code>LocationComboBoxModel</code>.
	 *
	 * @param pType
	 *        <code>Region</code>, <code>Location</code> or
	 *        <code>Country</code> or the name of a property
	 * @param pRelatedToType <code>Region</code>, <code>Location</code> or
	 * <code>Country</code>
	 * @param pIsOption Boolean to differ between relational tables and properties
	 * @param pRelatedTableID The id of the relational entry (-1 for none)
	 * @param pBaseID The id of the base entry in the base table (-1 for none)
	 * */
	public LocationComboBoxModel(String pType, String pRelatedToType, boolean pIsOption, long pRelatedTableID, Long pBaseID)
		{
		// Any negative id is normalised to -1, which means "no related entry".
		long lRelatedTableID = (pRelatedTableID > -1) ? pRelatedTableID : -1;
		// pBaseID is a Long, so passing null throws a NullPointerException during unboxing.
		long lBaseID = (pBaseID.longValue() > -1) ? pBaseID.longValue() : -1;
		
		// In option mode the table is always "Property", and pRelatedToType and pRelatedTableID
		// are ignored.
		if(pIsOption)
			{
			mCatalogName = "Property";
			mPropertyName = pType;
			reloadPropertyModel(lBaseID);
			}
		else
			{
			mCatalogName = pType;
			mRelationalTable = pRelatedToType;
			reloadModel(lRelatedTableID, lBaseID);
			}
		}
	
	/**
	 * Forces this comboBox to reload itself, retrieving all values from the
	 * Database again. The items are sorted according to the current locale. <br>
	 * The names retrieved out of the Database are translated.
	 * */
	public void reloadModel(long pRelatedTableID, long pBaseID)
		{
		ArrayList lLocationAdapters = new ArrayList();
		ResultSet lLocations = null;
		String lSelectQuery = null;
		try
			{
			lSelectQuery = "SELECT NAME,ID FROM " + mCatalogName;
			// With a related id of -1, every row of the catalog table is listed.
			if(pRelatedTableID >= 0)
				lSelectQuery = lSelectQuery + " WHERE " + mRelationalTable + "=" + pRelatedTableID;
			lLocations = HSQLDatabaseConnector.getInstance().executeQuery(lSelectQuery);

			// The LocationAdapters are collected in a list first,
			// then added sorted into the comboBox.
			this.removeAllElements();
			while(lLocations.next())
				{
				LocationAdapter lAdd = new LocationAdapter(mCatalogName, Trans.v(lLocations.getString("NAME")), lLocations.getLong("ID"));
				lLocationAdapters.add(lAdd);
				// Default preselection applies to a Location list with no related filter and id
				// DEFAULT_LOCATION. It also applies to a Country list when pBaseID is below 1 and
				// pRelatedTableID is 2; for example, that case selects country 30.
				if((pRelatedTableID == -1 && mCatalogName.trim().equalsIgnoreCase("Location") && lAdd.getID() == DEFAULT_LOCATION)
						|| (pBaseID < 1 && pRelatedTableID == 2 && mCatalogName.trim().equalsIgnoreCase("Country") && lAdd.getID() == DEFAULT_COUNTRY))
					{
					// DefaultComboBoxModel accepts a selection that is not yet among its elements.
					// The adapter is only added after sorting.
					this.setSelectedItem(lAdd);
					}
				// Selection is set while rows are read, so the last matching row wins.
				if(pBaseID > -1 && lAdd.getID() == pBaseID)
					{
					this.setSelectedItem(lAdd);
					}
				}
			}
		catch(SQLException lException)
			{
			sLog.severe("Could not reload model for " + mCatalogName + " with ForeignKey [" + pRelatedTableID + "] to "
					+ mRelationalTable + Swinger.getStackTraceString(lException));
			}
		// Sorting happens on the collected list before any element is added, so the combo box
		// receives its entries in locale order.
		Collections.sort(lLocationAdapters, new LocationComparator());
		Iterator lIt = lLocationAdapters.iterator();
		while(lIt.hasNext())
			{
			// If nothing has been selected yet, DefaultComboBoxModel selects the first element
			// added, which is the first name in sorted order.
			this.addElement(lIt.next());
			}
		}
	
	/**
	 * Dynamically loads the properties's options into the combo-box.
	 *
	 * @param pBaseID The id of the preset element (-1 for none)
	 * */
	private void reloadPropertyModel(long pBaseID)
		{
		ResultSet lOptions = null;
		// escape single quotes so the name cannot break out of the SQL literal
		String lEscapedName = (mPropertyName == null) ? null : mPropertyName.replace("'", "''");
		String lSelectQuery = "SELECT OPTIONS FROM " + mCatalogName + " WHERE NAME='" + lEscapedName + "'";
		try
			{
			lOptions = HSQLDatabaseConnector.getInstance().executeQuery(lSelectQuery);
			// Only the first matching row is used.
			lOptions.next();
			// Options are stored as one ';'-separated string, and each adapter's id is its index.
			// For example, "a;b;c" yields ids 0, 1 and 2.
			String[] lOptionArray = lOptions.getString("OPTIONS").split(";");
			for(int i = 0; i < lOptionArray.length; i++)
				{
				LocationAdapter lAdapter = new LocationAdapter(mCatalogName, Trans.v(lOptionArray[i]), new Long(i));
				this.addElement(lAdapter);
				// Without a base id, index 2 is preselected. With fewer than three options,
				// addElement's automatic selection of the first entry applies instead.
				if((i == 2 && pBaseID < 0) || i == pBaseID)
					this.setSelectedItem(lAdapter);
				}
			}
		catch(SQLException lException)
			{
			sLog.severe("Could not reload model for " + mCatalogName + "." + mPropertyName + Swinger.getStackTraceString(lException));
			}
		}
	
	/**
	 * removeAllElements has been overridden to clear the
	 * DefaultComboBoxModel without notifying its listeners.
	 */
	public void removeAllElements()
		{
		// The listeners are detached, the list is cleared, and the same listeners are re-attached
		// in their original order. DefaultComboBoxModel also clears the selection here.
		ListDataListener[] lListeners = super.getListDataListeners();

		// Detach the listeners while the elements are removed
		for(int i = 0; i < lListeners.length; i++)
		    removeListDataListener(lListeners[i]);

		super.removeAllElements();
		
		for(int i = 0; i < lListeners.length; i++)
		    addListDataListener(lListeners[i]);
		
		}
	}
