/*
 * Defines the tank flange element, built by handing the draw area, the fixed name "Flange" and the
 * position to UIElement.
 */
package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.UIElement;

/**
 * draws a UITankFlange onto the DrawArea.
 */
public class UITankFlange extends UIElement {

    static final long serialVersionUID = 42;

    public UITankFlange(DrawArea pDrawArea, float pXPosition, float pYPosition){
        super(pDrawArea, "Flange", pXPosition, pYPosition);
    }

}
