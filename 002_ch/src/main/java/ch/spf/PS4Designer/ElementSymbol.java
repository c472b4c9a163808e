package ch.spf.PS4Designer;

import ch.spf.PS4Gui.Swinger;

/**
 *  ElementSymbol is a user interface element, which is used for the creation of a UIElement. The object of
 *   ElementSymbol serves as a button and should be placed on the ElementPanel. This button is then
 *   represented by an icon, whose name depends on the name of this ElementSymbol.
 */
public class ElementSymbol
	extends Symbol
{
	private static final long serialVersionUID = 42;

	/*-------------------------------------------------------------------------------------------------------------
	Constructor
	@param name  Name of the ElementSymbol
	-------------------------------------------------------------------------------------------------------------*/
	public ElementSymbol(String name) {
		// The name must be set before the icon is loaded, since the file name is built from
		// getName(). For example, the name "Lamp" loads "LampButton.gif".
		setName(name);
		setIcon(Swinger.loadImageIcon(getName() + "Button.gif"));        // loads button image
	}

}

/*-------------------------------------------------------------------------------------------------------------
End of the ElementSymbol class
-------------------------------------------------------------------------------------------------------------*/
