package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.UIElement;

/**
 * draws a UIPlateHeatExchanger onto the DrawArea.
 */
public class UIPlateHeatExchanger extends UIElement {

    static final long serialVersionUID = 42;

    /** Constructor of UIPlateHeatExchanger. */
    public UIPlateHeatExchanger(DrawArea pDrawArea, float pXPosition, float pYPosition){
        // Passes the name "PlateHeatExchanger" to UIElement, which supplies all the behaviour.
        super(pDrawArea, "PlateHeatExchanger", pXPosition, pYPosition);
    }

}
