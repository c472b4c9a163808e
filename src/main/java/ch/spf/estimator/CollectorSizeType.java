package ch.spf.estimator;

/**
 * Size Typ describe what size (width and hight) used to calculate Area of collector.
 *
 */
public enum CollectorSizeType {
	/**
	 * Returned by estimators to say which area they size by.
	 */
	GrossArea,
	ApertureArea,
	AbsorberArea;
}
