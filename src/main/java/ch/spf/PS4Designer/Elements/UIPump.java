/*
 * Defines the pump element of the designer; its constructor passes the draw area, the fixed name
 * "Pump" and the position to UIElement.
 */
package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.UIElement;

/**
 * draws a UIPump onto the DrawArea.
 */
public class UIPump extends UIElement {

    static final long serialVersionUID = 42;


    public UIPump(DrawArea pDrawArea, float pXPosition, float pYPosition){
        super(pDrawArea, "Pump", pXPosition, pYPosition);
    }

}
