package ch.spf.PSDataConsistencyManagement.util;

/**
 * 
 * Enum type that to choose between different Type of TableProperty
 *
 */
public enum PropertyTyp {
	/**
	 * Passed to IPublisher.sendNotification and carried inside PropertyChangedEvent.
	 */
	FLOAT,
	INTEGER;
}
