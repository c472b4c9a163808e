/*
 * Checked exception carrying no message, thrown when a property name cannot be parsed.
 */
package ch.spf.PS4Designer.ControllerLines.Connection.EndPoint.Property;

@SuppressWarnings("serial")
public class PropertyException extends Exception {

}
