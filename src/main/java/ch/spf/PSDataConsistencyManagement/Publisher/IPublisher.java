package ch.spf.PSDataConsistencyManagement.Publisher;

import ch.spf.PSDataConsistencyManagement.DataManager.IPropertyEventListener;
import ch.spf.PSDataConsistencyManagement.util.PropertyTyp;

/**
 * Interface for each Publisher object if it want to notify other subcriber,
 * it must add type of listener to list of event listener.
 * To allow subscriber class to reciece Message from this Publisher.
 * 
 */
public interface IPublisher {
	
	/**
	 * TablePropertyGroup registers itself here and leaves through removeEventHandler. It ignores
	 * the returned flag and prevents double registration on its own side.
	 */
	public boolean addEventHandler (IPropertyEventListener listener);
	
	public boolean removeEventHandler (IPropertyEventListener listener);
	
	public void sendNotification (PropertyTyp pPropertyTyp);

}
