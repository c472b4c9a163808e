package ch.spf.PSDataConsistencyManagement.DataManager;

import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PSDataConsistencyManagement.DataUpdateModel.IUpdateStrategy;
import ch.spf.PSDataConsistencyManagement.DataValidation.IValidatorStrategy;
import ch.spf.PSDataConsistencyManagement.Publisher.IPublisher;
import ch.spf.PSDataConsistencyManagement.Subscriber.ISubscriber;
import ch.spf.PSDataConsistencyManagement.util.PropertyChangedEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This component control a group of type Subscriber and Publisher. It is responsible to
 * dispatch a given Message form a Publisher to all involved 
 * Subcriber. 
 * 
 * This Component follows the design pattern Observer, With Ignorance of the concrete
 * implementation of it's Publisher and Subscriber. all concrete
 * implementation must be observe if it implements IPublisher or
 * ISubscriber. 
 * 
 * It's also use as strategy pattern to enable instance user to change behavior of group
 * on runtime, like update notification, validation of new subscriber. 
 * 
 */
public class TablePropertyGroup implements IPropertyEventListener {
	
	/**
	 * Both lists keep insertion order and hold no duplicates. The first subscriber is the
	 * reference that every later subscriber is validated against.
	 */
	private transient List <ISubscriber>mSubscriberList 
		= new ArrayList<ISubscriber>();
	private transient List <IPublisher>mPublisherList 
		= new ArrayList<IPublisher>();
	private transient IUpdateStrategy mUpdateStrategy;
	private transient IValidatorStrategy mValidator;
	
	
	/**
	 * Neither strategy is checked for null. mValidator runs on every add once the group has a
	 * subscriber, and mUpdateStrategy runs on every notification.
	 */
	public TablePropertyGroup (IValidatorStrategy mValidator, 
			IUpdateStrategy mUpdateStrategy) {
		this.mValidator = mValidator;
		this.mUpdateStrategy = mUpdateStrategy;
	}
	
	/**
	 * The first subscriber is accepted without validation. The return value is only the
	 * validator's verdict, so a duplicate is not stored again but still returns true when it is
	 * valid.
	 */
	public boolean addSubscriber (final ISubscriber pSubscriber){
		boolean isValide = true;
		if (mSubscriberList.size() >= 1) {
			ISubscriber object = mSubscriberList.get(0);
			isValide = mValidator.validateSubscriber(object, pSubscriber);
		}
		if (isValide && !mSubscriberList.contains (pSubscriber) && pSubscriber != null) {
			mSubscriberList.add (pSubscriber);
		}
		return isValide;
	}
	
	/**
	 * This group registers as a listener once per publisher, so adding the same publisher again
	 * does not double its notifications. The method always returns true.
	 */
	public boolean addPublisher (final IPublisher pPublisher) {
		if (!mPublisherList.contains(pPublisher)) {
			mPublisherList.add (pPublisher);
			pPublisher.addEventHandler(this);
		}
		return true;
	}
	
	public void remove (ISubscriber pSubscriber) {
		if (mSubscriberList.contains(pSubscriber)) {
			mSubscriberList.remove(pSubscriber);
		}
	}
	
	/**
	 * The sender is compared by reference and skipped, so a property never receives its own change
	 * back. Each other subscriber is updated through the strategy.
	 */
	private void notifySubscriber (PropertyChangedEvent event) {
		for (ISubscriber subscriber : mSubscriberList) {
			if (event.getTableProperty () != subscriber) {
				mUpdateStrategy.updateValue(event, subscriber);
			}
			
		}
	}


	@Override
	public void notify(PropertyChangedEvent event) {
		notifySubscriber (event);
	}
	
	/**
	 * add an object to group of publisher AND subcriber.
	 * 
	 * Caution:
	 * 		This method replace (addSubscriber(object) && addPublisher(object)) !!!
	 * 
	 * @param object to link to other table property, shared some ISubscriber and IPublisher.
	 * @return true if don't raise error on check consistency.
	 */
	public boolean add (final TableProperty object) {
		// The publisher is registered only when the subscriber check passes. Because addPublisher
		// is always true, the result equals the validation result.
		boolean addSubScriber = addSubscriber (object);
		boolean addPublisher = addSubScriber && addPublisher (object);
		return addSubScriber && addPublisher;
	}
	
	/**
	 * This returns the internal list, not a copy, so changing it changes the group's membership.
	 */
	public List<ISubscriber> getAllSubcriber () {
		return mSubscriberList;
	}

	public int size () {
		return mSubscriberList.size();
	}

	public IUpdateStrategy getUpdateStrategy () {
		return mUpdateStrategy;
	}

	/**
	 * Replaces the update strategy, e.g. when the group is refilled with properties of another kind.
	 */
	public void setUpdateStrategy (IUpdateStrategy pUpdateStrategy) {
		mUpdateStrategy = pUpdateStrategy;
	}

	/**
	 * The group detaches from its publishers first, so no further notify call reaches it while its
	 * subscribers are cleared. Afterwards the group is empty and can be filled again.
	 */
	public void unbuild () {
		unlinkGroupFromPublishers ();
		removeAllSubscriber();
	}

	private void unlinkGroupFromPublishers () {
		for (IPublisher publisher : mPublisherList) {
			publisher.removeEventHandler (this);
		}
		mPublisherList.clear();
	}

	private void removeAllSubscriber() {
		mSubscriberList.clear();
	}

	/**
	 * Returns null when the group has no subscriber.
	 */
	public ISubscriber getFristSubscriber () {
		return !mSubscriberList.isEmpty () ? mSubscriberList.get(0) : null;
	}
}
