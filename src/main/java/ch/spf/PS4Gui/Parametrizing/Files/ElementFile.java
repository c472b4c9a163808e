/*
 * Produces a result file whose columns are the display properties generated by one variant
 * element, re-read from that element before each record.
 */
package ch.spf.PS4Gui.Parametrizing.Files;

import ch.spf.PS4Project.GuiElement.VariantElement;

public class ElementFile extends ResultFile {

    VariantElement mElement;

    public ElementFile(String iPath, boolean iEnable, VariantElement iElement) throws Exception {
        super(iPath, iEnable);
        mElement = iElement;
        updateDisplayPropertyList();
    }

    @Override
    protected void updateDisplayPropertyList() {
        mDisplayPropertyList = mElement.generateDisplayPropertyList(true, null, null, null, null, null);
    }
}
