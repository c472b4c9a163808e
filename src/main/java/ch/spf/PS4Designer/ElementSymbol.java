package ch.spf.PS4Designer;

import ch.spf.PS4Gui.Swinger;

/**
 * The Class ElementSymbol.
 * In the drawing area the elements and additional graphical objects are selected by
 * these symbols.
 */
public class ElementSymbol extends Symbol {

    private static final long serialVersionUID = 42L;

    public ElementSymbol() {
    }

    /**
     * The icon file is the name plus "Button.gif", so "Pump" loads "PumpButton.gif".
     */
    public ElementSymbol(String name) {
        setName(name);
        setIcon(Swinger.loadImageIcon(getName() + "Button.gif"));
    }

}
