/*
 * Defines the tank coil heat exchanger element; its constructor hands the draw area, the fixed
 * name "CoilHeatExchanger" and the position to UIElement.
 */
package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.UIElement;

/**
 * draws a UITankCoilHeatExchanger onto the DrawArea.
 */
public class UITankCoilHeatExchanger extends UIElement {

    static final long serialVersionUID = 42;

    public UITankCoilHeatExchanger(DrawArea pDrawArea, float pXPosition, float pYPosition){
        super(pDrawArea, "CoilHeatExchanger", pXPosition, pYPosition);
    }

}
