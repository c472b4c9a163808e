/*
 * Holds the tool symbols for the drawing area as a list of groups and lays out each non-empty
 * group as a two-column panel, the groups stacked in one column. The constructor runs a fixed
 * sequence: initializeComponents fills mSymbolsList from the appearance settings, buildLayout
 * places the groups, writeTexts labels every symbol and parametrizeContainer sets the background.
 * Subclasses that override initializeComponents feed their own groups into the same sequence.
 * Selection is kept on the symbols themselves: setSelectedSymbol and deselect change it by name,
 * and getSelectedSymbol scans all groups for it.
 */
package ch.spf.PS4Designer;

import ch.spf.PS4Designer.Symbols.ArrowSymbol;
import ch.spf.PS4Designer.Symbols.BuildingSymbol;
import ch.spf.PS4Designer.Symbols.BurnerSymbol;
import ch.spf.PS4Designer.Symbols.CoGeneratorSymbol;
import ch.spf.PS4Designer.Symbols.ControllerSymbol;
import ch.spf.PS4Designer.Symbols.ConvectorSymbol;
import ch.spf.PS4Designer.Symbols.EnergyComponentSymbol;
import ch.spf.PS4Designer.Symbols.HeatDrivenChillerSymbol;
import ch.spf.PS4Designer.Symbols.LabelSymbol;
import ch.spf.PS4Designer.Symbols.MultiLabelSymbol;
import ch.spf.PS4Designer.Symbols.PipeSymbol;
import ch.spf.PS4Designer.Symbols.RecoolerSymbol;
import ch.spf.PS4Designer.Symbols.TankSymbol;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

/**
 * The Class Symbolbar.
 * In the SymbolbarContainer the symbols for creating various graphical objects in
 * the drawing area are shown.
 *
 */
public class Symbolbar extends JPanel {

	private static final long serialVersionUID = 42L;
	/**
	 * Outer list order is the row order of the bar; inner list order fills each group's grid left
	 * to right, then top to bottom. Initialised at declaration, so it exists when the constructor
	 * calls a possibly overridden initializeComponents.
	 */
	private List<List<ElementSymbol>> mSymbolsList = new ArrayList<List<ElementSymbol>>();
	/**
	 * Must be set through setDrawArea before setSelectedSymbol is called, which uses it without a
	 * null check.
	 */
	private DrawArea mDrawArea;
	private PipeSymbol mPipeSymbol = null;
	/**
	 * Name of the symbol getSelectedSymbol falls back to when none is selected; null means no
	 * fallback.
	 */
	protected String mDefaultSymbolElementName = null;

    public Symbolbar () {
        super();
        // The groups must exist before buildLayout and writeTexts, which only walk mSymbolsList.
        initializeComponents();
        buildLayout();
        writeTexts();
        parametrizeContainer();
    }

    public void setDrawArea(DrawArea aDrawArea) {
    	mDrawArea = aDrawArea;
    }

    public PipeSymbol getPipeSymbol() {
    	return mPipeSymbol;
    }

    /**
     * Initializes all components of the Symbol Bar
     */
    public void initializeComponents() {
        AppearanceCharacteristic appearanceCharacteristic = AppearanceFactory.getInstance().getAppearanceCharacteristic();

        // Created even when plumbing is disabled, so getPipeSymbol can return a symbol that is not
        // shown in the bar.
        mPipeSymbol = new PipeSymbol();

        // Each group list is added even when empty, so the base bar always has six groups whatever
        // the appearance flags; buildLayout skips the empty ones.
        List<ElementSymbol> lGraphicGroup = new ArrayList<ElementSymbol>();
        lGraphicGroup.add(new ArrowSymbol());
        if (appearanceCharacteristic.isControllerEnabled()) lGraphicGroup.add(new ControllerSymbol());
        if (appearanceCharacteristic.isLabelEnabled()) lGraphicGroup.add(new LabelSymbol());
        if (appearanceCharacteristic.isMultiLabelEnabled()) lGraphicGroup.add(new MultiLabelSymbol());
        mSymbolsList.add(lGraphicGroup);

        List<ElementSymbol> lPipeGroup = new ArrayList<ElementSymbol>();
        if (appearanceCharacteristic.isPlumbingEnabled()) {
            lPipeGroup.add(mPipeSymbol);
            lPipeGroup.add(new ElementSymbol("ThreeWayJoin"));
            lPipeGroup.add(new ElementSymbol("ThreeWayValve"));
            lPipeGroup.add(new ElementSymbol("Pump"));
        }
        if (appearanceCharacteristic.isTankEnabled()) lPipeGroup.add(new TankSymbol());
        if (appearanceCharacteristic.isPlateHeatExchangerEnabled()) lPipeGroup.add(new ElementSymbol("PlateHeatExchanger"));
        if (appearanceCharacteristic.isFlowrateMultiplierEnabled()) {
            lPipeGroup.add(new ElementSymbol("OutflowMultiplier"));
            lPipeGroup.add(new ElementSymbol("InflowMultiplier"));
        }
        mSymbolsList.add(lPipeGroup);

        List<ElementSymbol> lProducerGroup = new ArrayList<ElementSymbol>();
        if (appearanceCharacteristic.isCollectorEnabled()) lProducerGroup.add(new ElementSymbol("Collector"));
        if (appearanceCharacteristic.isPhotovoltaicEnabled())	lProducerGroup.add(new ElementSymbol("Photovoltaic"));
        if (appearanceCharacteristic.isPhotovolaicThermalEnabled()) lProducerGroup.add(new ElementSymbol("PVTCollector"));
        if (appearanceCharacteristic.isBurnerEnabled()) lProducerGroup.add(new BurnerSymbol());
        if (appearanceCharacteristic.isCoGeneratorEnabled()) lProducerGroup.add(new CoGeneratorSymbol());
        if (appearanceCharacteristic.isWwHeatPumpEnabled()) lProducerGroup.add(new ElementSymbol("WWHeatPump"));
        if (appearanceCharacteristic.isGeothermalEnabled()) {
            lProducerGroup.add(new ElementSymbol("Borehole"));
            lProducerGroup.add(new ElementSymbol("GroundWaterProbe"));
        }
        mSymbolsList.add(lProducerGroup);

        List<ElementSymbol> lStorageEnergyGroup = new ArrayList<ElementSymbol>();
        if (appearanceCharacteristic.isBatteryEnabled()) lStorageEnergyGroup.add(new ElementSymbol("Battery"));
        mSymbolsList.add(lStorageEnergyGroup);

        List<ElementSymbol> lConsumerGroup = new ArrayList<ElementSymbol>();
        if (appearanceCharacteristic.isDomesticWaterEnabled()){
            lConsumerGroup.add(new ElementSymbol("DomesticHotWater"));
            lConsumerGroup.add(new ElementSymbol("ColdWaterSupply"));
        }
        if (appearanceCharacteristic.isBuildingEnabled()) {
        	lConsumerGroup.add(new BuildingSymbol());
            lConsumerGroup.add(new ConvectorSymbol());
        }
        if (appearanceCharacteristic.isPoolEnabled()) lConsumerGroup.add(new ElementSymbol("Pool"));
        if (appearanceCharacteristic.isEnergyComponentEnabled()) lConsumerGroup.add(new EnergyComponentSymbol());
        mSymbolsList.add(lConsumerGroup);

        List<ElementSymbol> lCoolingGroup = new ArrayList<ElementSymbol>();
        if (appearanceCharacteristic.isCoolingEnabled()) {
        	lCoolingGroup.add(new HeatDrivenChillerSymbol());
            lCoolingGroup.add(new RecoolerSymbol());
        }
        mSymbolsList.add(lCoolingGroup);
    }

    /**
     * Builds the row spec for a group of n symbols in two columns: ceil(n/2) pairs of a 6 px gap
     * and a preferred-height row, then an 18 px bottom margin. For n = 5 the loop runs 3 times,
     * giving rows 2, 4 and 6 for symbols and row 7 as the margin. n <= 0 gives an empty spec;
     * buildLayout never passes 0.
     */
    private String getRowsLayout(int n) {
        if (n <= 0) {
            return "";
        }
        String lRowsLayout = "";
        for(int i = 0; i < (n / 2 + n % 2); i++) {
            lRowsLayout += "6PX, pref,";
        }
        lRowsLayout += " 18PX";
        return lRowsLayout;
    }

    /**
     * Builds the layout for the toolbar.
     */
    private void buildLayout() {
        // One preferred-height row per group between 6 px top and bottom gaps; with 6 groups this
        // gives 8 rows, with the groups in rows 2 to 7. An empty mSymbolsList still yields one
        // pref row.
        String lRowsLayout = "6PX, ";
        for(int i = 0; i < mSymbolsList.size() - 1; i++) {
            lRowsLayout += "pref, ";
        }

        lRowsLayout += "pref, 6PX";

        setLayout(new FormLayout("4PX, pref, 4PX", lRowsLayout));

        CellConstraints lCellConstraints = new CellConstraints();
        for (int j = 0; j < mSymbolsList.size(); j++) {
            List<ElementSymbol> lAktualSymbolList = mSymbolsList.get(j);
            // Empty groups get no panel, leaving their row without a component.
            if (lAktualSymbolList.size()>0) {
	            JPanel lAktualSymbolBar = new JPanel();
	            lAktualSymbolBar.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getButtonBarColor());
	            lAktualSymbolBar.setLayout(new FormLayout("4PX, pref, 4PX, pref, 4PX", getRowsLayout(lAktualSymbolList.size())));

	            for (int i = 0; i < lAktualSymbolList.size(); i++) {
	                // Symbol i goes to column 2 or 4 by i % 2 and to row 2, 4, 6 and so on by i /
	                // 2, the preferred-height cells between the gaps from getRowsLayout; symbol 3
	                // lands at column 4, row 4.
	                lAktualSymbolBar.add(lAktualSymbolList.get(i),
	                		lCellConstraints.xy((i % 2 + 1) * 2, (i / 2 + 1) * 2));
	            }
	            // Row 2 + j keeps group j in its own row even when earlier groups were skipped.
	            add(lAktualSymbolBar, lCellConstraints.xy(2, 2 + j));
            }
        }
    }

    /**
     * Sets the tool tip texts of the symbols.
     */
    public void writeTexts() {
        // Visits every symbol in every group, including the ones in groups that got no panel.
        for (int i = 0; i < mSymbolsList.size(); i++) {
            List<ElementSymbol> lCurrentSymbolList = mSymbolsList.get(i);
            for (int j = 0; j < lCurrentSymbolList.size(); j++) {
            lCurrentSymbolList.get(j).setGuiStrings();
            }
        }
    }

    /**
     * Adjusts the appearance of the symbol bar container.
     */
    private void parametrizeContainer() {
       setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getButtonBarColor());
    }

    public void registerListeners(ActionListener listener) {
        // The same listener is attached to every symbol in every group; the constructor attaches
        // none, so callers register after construction.
        for (int i = 0; i < mSymbolsList.size(); i++) {
            List<ElementSymbol> lCurrentSymbolList = mSymbolsList.get(i);
            for (int j = 0; j < lCurrentSymbolList.size(); j++) {
                lCurrentSymbolList.get(j).addActionListener(listener);
            }
        }
    }

    public void setDefaultSelectedSymbol(String aDefaultSelectedSymbolName) {
    	mDefaultSymbolElementName = aDefaultSelectedSymbolName;
    }

    /**
     * Gets the currently selected symbol
     *
     * @return the selected symbol
     */
    public ElementSymbol getSelectedSymbol() {
        ElementSymbol lSelectedElementSymbol = null;
        // The fallback is a new symbol built from the name, not one of the bar's own symbols, so
        // it belongs to no group and is not selected.
        if (mDefaultSymbolElementName != null)
        	lSelectedElementSymbol = new ElementSymbol(mDefaultSymbolElementName);
        for (int i = 0; i < mSymbolsList.size(); i++) {
        List<ElementSymbol> lCurrentSymbolList = mSymbolsList.get(i);
            for (int j = 0; j < lCurrentSymbolList.size(); j++) {
                // A selected symbol replaces the fallback; if several are selected, the last in
                // group order wins. With no selection and no fallback the result is null.
                if (lCurrentSymbolList.get(j).isSelected())
                lSelectedElementSymbol = lCurrentSymbolList.get(j);
            }
        }
        return lSelectedElementSymbol;
    }

    public void deselect(String name) {
        Iterator<List<ElementSymbol>> evenSymbolIterator  = mSymbolsList.iterator();
        while (evenSymbolIterator.hasNext()) {
            Iterator<ElementSymbol> elementSymbolsIterator  = evenSymbolIterator.next().iterator();
            while (elementSymbolsIterator.hasNext()){
                ElementSymbol nextObject = elementSymbolsIterator.next();
                // Clears every symbol with this name in all groups and leaves the others as they
                // are, unlike setSelectedSymbol.
                if (nextObject.getName().equals(name)) {
                    nextObject.setSelected(false);
                    nextObject.setFocusPainted(false);
                }
            }
        }
    }

    /**
     * Sets the the symbol with the given name selected
     *
     * @param name the name of the symbol
     */
    public void setSelectedSymbol(String name) {

        for (int i=0; i<mSymbolsList.size(); i++) {
            List<ElementSymbol> lCurrentSymbolList = mSymbolsList.get(i);

            for (int j=0; j<lCurrentSymbolList.size(); j++) {
                // Selects the symbols whose name matches and clears all others, so an unknown name
                // leaves nothing selected.
                lCurrentSymbolList.get(j).setSelected(lCurrentSymbolList.get(j).getName().equals(name));
            }
        }
        // Clears the draw area's selection after each symbol choice, which needs setDrawArea to
        // have run first.
        mDrawArea.deselectAll();
    }

    /**
     * Returns the list itself, which subclasses fill in their initializeComponents.
     */
    public List<List<ElementSymbol>> getSymbolsList() {
    	return mSymbolsList;
    }
}
