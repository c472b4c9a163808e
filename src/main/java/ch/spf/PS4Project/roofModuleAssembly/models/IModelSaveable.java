package ch.spf.PS4Project.roofModuleAssembly.models;

import ch.spf.PS4Project.roofModuleAssembly.internalInterface.SaveBrokerObj;

/**
 * Some models needs to be also savable. e.g. StringMapping Model
 *
 */
public interface IModelSaveable<T> extends IModel<T>
{
	/**
	 * Saves data to polysun project
	 * @param  brokerObj
	 *         - This observable stores all the data (i.e. polysun Table Property objects,
	 *           com.telralix3D objects)
	 */
	public void save(SaveBrokerObj brokerObj);
}
