/*
 * Produces a result file for one fluid loop of a variant, selected by its position in the loop
 * list. Its columns are that loop's result-summary display properties.
 */
package ch.spf.PS4Gui.Parametrizing.Files;

import ch.spf.PS4Project.FluidLoop;
import ch.spf.PS4Project.Variant;

public class LoopFile extends ResultFile {

    Variant mVariant;
    int mLoopIndex;

    public LoopFile(String iPath, boolean iEnable, Variant iVariant, int iLoopIndex) throws Exception {
        super(iPath, iEnable);
        mVariant = iVariant;
        mLoopIndex = iLoopIndex;
        updateDisplayPropertyList();
    }

    @Override
    protected void updateDisplayPropertyList() {
        // The index must lie within the loop list and point to a FluidLoop, otherwise the
        // constructor throws.
        mDisplayPropertyList = ((FluidLoop) mVariant.getFluidLoopList().get(mLoopIndex)).getLoopResultSummary().getDisplayPropertyList();
    }
}
