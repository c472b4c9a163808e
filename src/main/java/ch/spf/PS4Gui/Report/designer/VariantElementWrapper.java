/*
 * Holds one VariantElement given at construction and returns that same reference unchanged,
 * without copying it.
 */
package ch.spf.PS4Gui.Report.designer;

import ch.spf.PS4Project.GuiElement.VariantElement;

/**
 * Hülle für ein VariantElement.
 */
public class VariantElementWrapper {
    /** VCS Versionsstring */
    public static final String VERSION = "@(#) $Revision$";

    /**
     * Set only by the constructor, and null if null was passed.
     */
    private VariantElement mElement = null;

    public VariantElementWrapper(VariantElement element) {
        mElement = element;
    }

    public VariantElement getVariantElement() {
        return mElement;
    }
}
