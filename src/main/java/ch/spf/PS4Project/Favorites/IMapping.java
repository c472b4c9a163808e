/*
 * Supplies the type name stored with each favorite entry.
 */
package ch.spf.PS4Project.Favorites;

public interface IMapping {

	public String getName();
	
}
