package ch.spf.photovoltaic.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class storing all generated inverter/module layout.
 */
public class InverterLayoutStore
{
	/**
	 * Stores Inverter Layout by producer
	 */
	private Map<String,List<InverterLayout>> mProducerMap = new HashMap<>();
	
	/**
	 * Stores Inverter Layout by inverter
	 */
	private Map<Long,List<InverterLayout>> mInverterMap = new HashMap<>();
	
	/**
	 * Stores Inverter Layout by number of modules
	 */
	private Map<Integer,List<InverterLayout>> mNumberOfModulesMap = new HashMap<>();

	/**
	 * Stores Inverter Layout by producer and number of modules
	 */
	private Map<String,List<InverterLayout>> mProducerNumberOfModulesMap = new HashMap<>(); 
	
	
	/**
	 * The maps are created at field declaration, so a new store is empty but usable.
	 */
	public InverterLayoutStore()
	{
	}

	/**
	 * Adds a layout into the store for each map.
	 * 
	 * @param layout the new inverter/module layout  
	 */
	public void addLayout( InverterLayout layout )
	{
		// The same layout goes into all four indexes. Keys come from its current values, so
		// changing its arrays or producer after adding leaves it filed under the old keys.
		List<InverterLayout> list = null;

		if ( !mProducerMap.containsKey(layout.getProducer()) )
		{
			list = new ArrayList<>();
			mProducerMap.put( layout.getProducer(), list );
		}
		else
		{
			list = mProducerMap.get( layout.getProducer() );
		}
		list.add( layout );

		if ( !mInverterMap.containsKey(layout.getInverterId()) )
		{
			list = new ArrayList<>();
			mInverterMap.put( layout.getInverterId(), list );
		}
		else
		{
			list = mInverterMap.get( layout.getInverterId() );
		}
		list.add( layout );

		if ( !mNumberOfModulesMap.containsKey(layout.getNumberOfModulesPerInverter()) )
		{
			list = new ArrayList<>();
			mNumberOfModulesMap.put( layout.getNumberOfModulesPerInverter(), list );
		}
		else
		{
			list = mNumberOfModulesMap.get( layout.getNumberOfModulesPerInverter() );
		}
		list.add( layout );

		// The composite key is the module total, then "@", then the producer, so 24 modules from
		// producer P gives "24@P". Lookups must build the key the same way.
		if ( !mProducerNumberOfModulesMap.containsKey(layout.getNumberOfModulesPerInverter() + "@" + layout.getProducer()) )
		{
			list = new ArrayList<> ();
			mProducerNumberOfModulesMap.put( layout.getNumberOfModulesPerInverter()+ "@"+ layout.getProducer(), list);
		}
		else
		{
			list = mProducerNumberOfModulesMap.get(layout.getNumberOfModulesPerInverter()+ "@" + layout.getProducer());
		}
		list.add( layout );
	}

	/**
	 * Gets all layout for a certain inverter.
	 * 
	 * @param inverterId inverter to search with
	 * @return array of layout
	 */
	public InverterLayout[] getLayouts( Long inverterId )
	{
		// Unknown keys give an empty array, never null. Hits return a new array, so edits to it do
		// not touch the store.
		if ( !mInverterMap.containsKey(inverterId) )
		{
			return new InverterLayout[0];
		}
	
		return mInverterMap.get(inverterId).toArray(new InverterLayout[0]);
	}

	/**
	 * Gets all layout for a certain producer.
	 *
     * @param producer name of the producer
     * @return array of layouts
	 */
	public InverterLayout[] getLayouts( String producer )
	{
		if ( !mProducerMap.containsKey(producer) )
		{
			return new InverterLayout[0];
		}
	
		return mProducerMap.get(producer).toArray(new InverterLayout[0]);
	}

	/**
	 * Gets all layout for a certain number of modules per inverter.
	 * 
	 * @param numberOfModules number of modules per inverter
	 * @return array of layout
	 */
	public InverterLayout[] getLayouts( int numberOfModules )
	{
		// An int argument lands here, not in the inverter overload, so inverter ids must be passed
		// as long or Long.
		if ( !mNumberOfModulesMap.containsKey(numberOfModules) )
		{
			return new InverterLayout[0];
		}

		return mNumberOfModulesMap.get(numberOfModules).toArray(new InverterLayout[0]);
	}

	/**
	 * Has the entry any layouts with (xx) modules.
	 *
     * @param numberOfModules Number of modules.
     * @return true if layouts exist
	 */
	public boolean hasLayouts( int numberOfModules )
	{
		return mNumberOfModulesMap.containsKey( numberOfModules );
	}


	/**
	 * Has the entry any layouts with (xx) modules and with a certain producer
     * @param numberOfModules Number of modules
     * @param producer Name of the producer
     * @return true if layouts exist
	 */
	public boolean hasLayouts( int numberOfModules, String producer )
	{
		return mProducerNumberOfModulesMap.containsKey( numberOfModules + "@" + producer );
	}

	/**
	 * Gets all layout for a certain number of modules per inverter.
	 * 
	 * @param numberOfModules number of modules per inverter
     * @param producer
	 * @return array of layout
	 */
	public InverterLayout[] getLayouts( int numberOfModules, String producer )
	{
		if ( !mProducerNumberOfModulesMap.containsKey(numberOfModules + "@" + producer) )
		{
			return new InverterLayout[0];
		}

		return mProducerNumberOfModulesMap.get(numberOfModules + "@" +producer).toArray(new InverterLayout[0]);
	}
	
	/**
	 * Gets all number of modules available.
	 * @return set of integers
	 */
	public Set<Integer> getNumberOfModules()
	{
		// Returns the live key set of the map, so removing from it removes layouts from this
		// index.
		return mNumberOfModulesMap.keySet();
	}

	/**
	 * Gets a number of modules available in ascending order.
	 * @return list of integers
	 */
	public List<Integer> getOrderedNumberOfModules()
	{
		// Sorted copy, so keys {36, 12, 24} give [12, 24, 36].
		ArrayList<Integer> list = new ArrayList<>( getNumberOfModules() );
		
		Collections.sort( list );
		
		return list;
	}
}
