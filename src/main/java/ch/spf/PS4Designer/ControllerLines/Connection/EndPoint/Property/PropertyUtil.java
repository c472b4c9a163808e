/*
 * Extracts the numeric index from a property name of the form "name_index".
 */
package ch.spf.PS4Designer.ControllerLines.Connection.EndPoint.Property;

import java.util.logging.Logger;

public class PropertyUtil {

	static Logger sLog = Logger.getLogger(PropertyUtil.class.getName());
	static String sDelimiter = "_";

	/**
	 * "Out_3" gives 3. "a_b_c" or "Out_" split into a count other than two and throw
	 * PropertyException. A non-numeric suffix throws NumberFormatException.
	 */
	public static int getPropertyIndex(String pInputProperty) 
	throws PropertyException {
		String []split = pInputProperty.split(sDelimiter);
		if (split.length != 2) {
			sLog.warning("Unable to get property index from: " + pInputProperty);
			throw new PropertyException();
		}
		return new Integer(split[1]);
	}
}
