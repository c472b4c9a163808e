package ch.spf.PS4Project.roofModuleAssembly.models;

import ch.spf.PS4Project.roofModuleAssembly.internalInterface.LoadBrokerObj;

/**
 * Common methods which is used by every Model Adapter
 *
 */
public interface IModel<T> 
{
	/**
	 * Calls this method to initialize model data.
	 */
	public void init();
	
	/**
	 * Data is loaded and transformed via this method
	 * @param  brokerObj
	 *         - This observable stores all the data (i.e. polysun Table Property objects,
	 *           com.telralix3D objects)
	 * @return data
	 *         - transformed data to com.telralix3D objects
	 */
	public T loadData(LoadBrokerObj brokerObj);
}
