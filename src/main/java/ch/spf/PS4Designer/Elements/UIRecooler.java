/*
 * Defines the recooler element: the superclass is built from the Recooler class, then mGuiElement
 * is set to a Recooler of the given model.
 */
package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Component.Recooler;
import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.UIElement;

/**
 * draws a UIRecooler onto the DrawArea.
 */
public class UIRecooler extends UIElement {

    static final long serialVersionUID = 42;

    public UIRecooler(DrawArea pDrawArea, float pXPosition, float pYPosition, Recooler.RecoolerModel pRecoolerModel){
        super(pDrawArea, Recooler.class, pXPosition, pYPosition);

        // Set after the super call, so it overrides any value the superclass constructor assigned.
        mGuiElement = new Recooler(pRecoolerModel);
    }
}
