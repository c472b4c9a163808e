/*
 * Fills the symbol bar with four groups for editing a roof-mounted photovoltaic field: selection,
 * insert, delete and tools. The Symbolbar constructor invokes this override before laying out,
 * labelling and colouring the bar, so the groups added here are what the inherited buildLayout
 * arranges, one row per group in the order they are added.
 */
package ch.spf.PS4Designer;

import ch.spf.PS4Designer.Symbols.Create3DViewDialogSymbol;
import ch.spf.PS4Designer.Symbols.CurrentInverterCombinationSymbol;
import ch.spf.PS4Designer.Symbols.DeleteBarriersSymbol;
import ch.spf.PS4Designer.Symbols.DeleteDimensioningSymbol;
import ch.spf.PS4Designer.Symbols.DeletePVModulesSymbol;
import ch.spf.PS4Designer.Symbols.DeleteRoofCoordinatesSymbol;
import ch.spf.PS4Designer.Symbols.InsertBarriersSymbol;
import ch.spf.PS4Designer.Symbols.InsertDimensioningSymbol;
import ch.spf.PS4Designer.Symbols.InsertPVModulesSymbol;
import ch.spf.PS4Designer.Symbols.InsertRoofCoordinatesSymbol;
import ch.spf.PS4Designer.Symbols.PVCatalogGuiSymbol;
import ch.spf.PS4Designer.Symbols.SelectSymbol;
import ch.spf.PS4Designer.Symbols.WizardSymbol;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * GeneratorFieldSymbolbar is a container which provides symbols for roof mounted photovoltaic
 * modules configurations.
 *
 * @invariant A symbolbar shall provide selectable symbols for the analyse in the drawing area
 *            of a project element as well as creation of additional graphical objects.
 */
public class GeneratorFieldSymbolbar extends Symbolbar implements ISymbolbarState {

    private static final long serialVersionUID = 4562438617010900033L;

    public GeneratorFieldSymbolbar() {
        super();
    }

    @Override
    /** {@inheritDoc} */
    public void initializeComponents() {
        // This override does not call the base initializeComponents, so none of the base groups
        // are added and getPipeSymbol returns null for this bar.
        List<ElementSymbol> selectSymbolList = new ArrayList<ElementSymbol>();
        List<ElementSymbol> insertSymbolList = new ArrayList<ElementSymbol>();
        List<ElementSymbol> deleteSymbolList = new ArrayList<ElementSymbol>();
        List<ElementSymbol> toolsSymbolList = new ArrayList<ElementSymbol>();

        selectSymbolList.add(new SelectSymbol());
        selectSymbolList.add(new PVCatalogGuiSymbol());

        // The insert and delete groups list the same four object kinds in the same order, so in
        // the two-column grid each delete symbol sits at the same position as its insert
        // counterpart.
        insertSymbolList.add(new InsertRoofCoordinatesSymbol());
        insertSymbolList.add(new InsertPVModulesSymbol());
        insertSymbolList.add(new InsertDimensioningSymbol());
        insertSymbolList.add(new InsertBarriersSymbol());

        deleteSymbolList.add(new DeleteRoofCoordinatesSymbol());
        deleteSymbolList.add(new DeletePVModulesSymbol());
        deleteSymbolList.add(new DeleteDimensioningSymbol());
        deleteSymbolList.add(new DeleteBarriersSymbol());

        // The 3D view symbol depends on the appearance setting, so the tools group holds two or
        // three symbols.
        if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isSolarGeo3DVisionEnabled())
            toolsSymbolList.add(new Create3DViewDialogSymbol());
        toolsSymbolList.add(new WizardSymbol());
        toolsSymbolList.add(new CurrentInverterCombinationSymbol());

        // The order of these adds becomes the row order of the bar: selection first, tools last.
        super.getSymbolsList().add(selectSymbolList);
        super.getSymbolsList().add(insertSymbolList);
        super.getSymbolsList().add(deleteSymbolList);
        super.getSymbolsList().add(toolsSymbolList);
    }
}
