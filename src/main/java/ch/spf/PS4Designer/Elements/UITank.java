package ch.spf.PS4Designer.Elements;

import ch.spf.PS4Component.BatchPile;
import ch.spf.PS4Component.Tank;
import ch.spf.PS4Designer.DrawArea;
import ch.spf.PS4Designer.UIElement;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.GuiElement.VariantElement;

import java.util.Iterator;
import java.util.logging.Logger;

/**
 * draws a UITank onto the DrawArea.
 */
public class UITank extends UIElement {

    /** Version string. */
    static final String VERSION = "@(#) $Revision$";

    /** Serial version unique ID for backward compatibility. */
    static final long serialVersionUID = 42;

    /** All warning and error logging goes to this instance. */
    private static Logger sLog = Logger.getLogger(UITank.class.getName());

    /**
     * Constructor of UITank, custom.
     *
     * @param pDrawArea DrawArea where it is drawn
     * @param pXPosition World position X.
     * @param pYPosition World position Y.
     * @param pTankID The now known ID of the tank.
     */
    public UITank(DrawArea pDrawArea, float pXPosition, float pYPosition, long pTankID)  {
        super(pDrawArea, pXPosition, pYPosition);

        try {
            mGuiElement = new Tank(pTankID);
            // The cast requires the tank to be a VariantElement. next() below throws on an empty
            // list; like any failure here, it is logged and mGuiElement is set to null.
            Iterator<VariantElement> lVEIterator = ((VariantElement)mGuiElement).getContainedVariantElementList().iterator();
            // the first contained element is skipped
            lVEIterator.next();
            while(lVEIterator.hasNext()) {
                VariantElement lVariantElement = lVEIterator.next();
                // Batch piles get their own UI class; all other contained elements get a plain
                // UIElement, both with this tank as parent.
                if(lVariantElement instanceof BatchPile) {
                    mContainedUIElementList.add(new UIBatchPile(pDrawArea,this,lVariantElement));
                } else {
                    mContainedUIElementList.add(new UIElement(pDrawArea,this,lVariantElement)); }
            }
        } catch (Exception lE) {
            sLog.severe("Creating an UITank throws an exception: " + Swinger.getStackTraceString(lE));
            // Elements already added to mContainedUIElementList before the exception stay in the
            // list.
            mGuiElement = null; }
    }
}
