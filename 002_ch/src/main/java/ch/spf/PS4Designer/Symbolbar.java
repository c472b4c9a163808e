/*
 * Builds the designer's symbol palette: initializeComponents fills five groups of ElementSymbols
 * according to the appearance feature flags, buildLayout stacks each non-empty group as a
 * two-column sub-panel, and writeTexts sets the tooltips, so the constructor has to run them in
 * that order. Afterwards the panel acts as the palette's selection model: one listener can be
 * attached to every symbol, and the selected symbol is found or set by scanning all groups.
 */
package ch.spf.PS4Designer;

import ch.spf.PS4Designer.Symbols.ArrowSymbol;
import ch.spf.PS4Designer.Symbols.BuildingSymbol;
import ch.spf.PS4Designer.Symbols.BurnerSymbol;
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

import javax.swing.JPanel;

public class Symbolbar extends JPanel 
{
	private static final long serialVersionUID = 42L;

	/**
	 * The outer index is the group, which becomes one row of the bar; initializeComponents always
	 * adds five groups, but a group stays empty when its flags are off.
	 */
	private ArrayList<ArrayList<ElementSymbol>> mSymbolsList = new ArrayList<ArrayList<ElementSymbol>> ();
	private DrawArea mDrawArea;
  /**
   * Created on every construction and returned by getPipeSymbol even when plumbing is disabled and
   * the symbol is therefore not placed in the bar.
   */
  private PipeSymbol mPipeSymbol = null;

	public Symbolbar(DrawArea iDrawArea)
	{
		super();
	  mDrawArea = iDrawArea;
	  initializeComponents();
		buildLayout();
		writeTexts();
		parametrizeContainer();
	}
  
  public PipeSymbol getPipeSymbol()
  {
    return mPipeSymbol;
  }
	
	private void initializeComponents ()
	{
		ArrayList <ElementSymbol> columnList;
	  
    // The feature flags are read once here; changing them later does not rebuild the bar.
    AppearanceCharacteristic ap = AppearanceFactory.getInstance().getAppearanceCharacteristic();
    mPipeSymbol = new PipeSymbol();
		columnList = new ArrayList <ElementSymbol> ();
		columnList.add(new ArrowSymbol());
		if (ap.isControllerEnabled()) 
    {
      columnList.add(new ControllerSymbol());    
    }
    if (ap.isLabelEnabled()) 
    {
      columnList.add(new LabelSymbol());    
    }
    // MultiLabelSymbol is gated by the same label flag as LabelSymbol.
    if (ap.isLabelEnabled()) 
    {
      columnList.add(new MultiLabelSymbol());
    }
		mSymbolsList.add(columnList);
		
		columnList = new ArrayList <ElementSymbol> ();
    if (ap.isPlumbingEnabled())
    {
		  columnList.add(mPipeSymbol);
		  columnList.add(new ElementSymbol("ThreeWayJoin"));
		  columnList.add(new ElementSymbol("ThreeWayValve"));
		  columnList.add(new ElementSymbol("Pump"));
    }
    if (ap.isTankEnabled()) 
    {
      columnList.add(new TankSymbol());      
		}
    if (ap.isPlateHeatExchangerEnabled()) 
    {
      columnList.add(new ElementSymbol("PlateHeatExchanger"));      
		}
    if (ap.isFlowrateMultiplierEnabled())
    {
      columnList.add(new ElementSymbol("OutflowMultiplier"));
      columnList.add(new ElementSymbol("InflowMultiplier"));           
    }
    mSymbolsList.add(columnList);
		
		columnList = new ArrayList <ElementSymbol> ();
    if (ap.isCollectorEnabled())
    {
		  columnList.add(new ElementSymbol("Collector"));
    }
    if (ap.isPhotovoltaicEnabled())
    {
		  columnList.add(new ElementSymbol("Photovoltaic"));
    }
    if (ap.isPhotovolaicThermalEnabled())
    {
		  columnList.add(new ElementSymbol("PVTCollector"));
    }
    if (ap.isBurnerEnabled())
    {
		  columnList.add(new BurnerSymbol());
    }
    if (ap.isWwHeatPumpEnabled())
    {
		  columnList.add(new ElementSymbol("WWHeatPump"));
    }
    if (ap.isGeothermalEnabled())
    {
      columnList.add(new ElementSymbol("Borehole"));      
      columnList.add(new ElementSymbol("GroundWaterProbe"));      
    }
		mSymbolsList.add(columnList);
		
		columnList = new ArrayList <ElementSymbol> ();
    if (ap.isDomesticWaterEnabled())
    {
      columnList.add(new ElementSymbol("DomesticHotWater"));
      columnList.add(new ElementSymbol("ColdWaterSupply"));			      
    }
    if (ap.isBuildingEnabled())
    {
		  columnList.add(new BuildingSymbol());
      columnList.add(new ConvectorSymbol());      
    }
    if (ap.isPoolEnabled())
    {
      columnList.add(new ElementSymbol("Pool"));      
    }
    if (ap.isEnergyComponentEnabled())
    {
      columnList.add(new EnergyComponentSymbol());      
    }
		mSymbolsList.add(columnList);
		
		columnList = new ArrayList <ElementSymbol> ();
    if (ap.isCoolingEnabled())
    {
		  columnList.add(new HeatDrivenChillerSymbol());
      columnList.add(new RecoolerSymbol());      
    }
		mSymbolsList.add(columnList);
	}
	
	/**
	 * Row spec for a group's two-column grid: a 6-pixel gap and a pref row per pair of symbols,
	 * rounded up, then an 18-pixel bottom gap. For 5 symbols the loop runs 5/2 + 5%2 = 3 times,
	 * giving "6PX, pref,6PX, pref,6PX, pref, 18PX". Zero symbols give an empty spec, which
	 * buildLayout never requests.
	 */
	private String getRowsLayout (int iSymbolsAmount)
	{
	  if (iSymbolsAmount > 0)
	  {
	    String vReturnString = "";
	    for (int vCount = 0; vCount < iSymbolsAmount/2 + iSymbolsAmount%2; vCount++)
	    {
	      vReturnString = vReturnString + "6PX, pref,";
	    }
	    vReturnString += " 18PX";
	    return vReturnString;
	  }
	  else
	  {
	    return "";
	  }
	}
	
	private void buildLayout ()
	{
		// Outer rows are a 6-pixel top gap, one pref row per group and a 6-pixel bottom gap, so
		// group vCount sits in row 2 + vCount; with five groups the spec has seven rows.
		String vRowLayout = "6PX, ";
		int vRowAmount = 0;
		
		for (vRowAmount = 0; vRowAmount < mSymbolsList.size()-1; vRowAmount++)
		{
			vRowLayout = vRowLayout + "pref, ";
		}
		vRowLayout = vRowLayout + "pref, 6PX";
		
		setLayout(new FormLayout("4PX, pref, 4PX", vRowLayout));
		CellConstraints constr = new CellConstraints();
		
		ArrayList <ElementSymbol> vTmpList;
		for (int vCount = 0; vCount < mSymbolsList.size(); vCount++)
		{			
			vTmpList = mSymbolsList.get(vCount);
			// Empty groups get no sub-panel, leaving their pref row without a component.
			if (vTmpList.size() > 0)
			{
				JPanel tmp = new JPanel();
        tmp.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getButtonBarColor());
        tmp.setLayout(new FormLayout("4PX, pref, 4PX, pref, 4PX",
  		                   getRowsLayout(vTmpList.size())));
				for (int vCount2 = 0; vCount2 < vTmpList.size(); vCount2++)
				{
					// FormLayout cells are 1-based with gaps on odd indices, so symbol k goes to
					// column 2 for even k or 4 for odd k, and to row 2 * (1 + k/2): k = 0 at
					// (2,2), k = 1 at (4,2), k = 2 at (2,4).
					tmp.add((ElementSymbol)vTmpList.get(vCount2),
	                constr.xy(2 * (1 + vCount2%2), 2 * (1 + vCount2/2)));
				}
		    add(tmp, constr.xy(2, 2 + vCount));			  
			}
		}
	}
	
	/**
	 * Calls setGuiStrings on every symbol placed in any group.
	 */
	public void writeTexts ()
	{
	  for (int i = 0; i < mSymbolsList.size(); i++)
	  {
	    ArrayList <ElementSymbol> vTemp = mSymbolsList.get(i);
	    for (int i2 = 0; i2 < vTemp.size(); i2++)
	    {
	      vTemp.get(i2).setGuiStrings();
	    }
	  }
	}
	
	private void parametrizeContainer()
	{
    setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getButtonBarColor());
	}
	
	/**
	 * Adds the listener to each symbol in the bar; nothing checks for duplicates, so a second call
	 * registers it twice on every button.
	 */
	public void registerListeners (ActionListener iListener)
	{
		ArrayList <ElementSymbol> vTemp;
		for (int vCount = 0; vCount < mSymbolsList.size(); vCount++)
		{
			vTemp = mSymbolsList.get(vCount);
			for (int vCount2 = 0; vCount2 < vTemp.size(); vCount2++)
			{
				vTemp.get(vCount2).addActionListener(iListener);
			}
		}
	}
	
	/**
	 * Keeps the last selected symbol found in group order, so if several buttons are selected the
	 * latest one wins; returns null when none is selected.
	 */
	public ElementSymbol getSelectedSymbol()
	{
		ElementSymbol vTempSymb = null;
		ArrayList <ElementSymbol> vTemp;
		for (int vCount = 0; vCount < mSymbolsList.size(); vCount++)
		{
			vTemp = mSymbolsList.get(vCount);
			for (int vCount2 = 0; vCount2 < vTemp.size(); vCount2++)
			{
				if (vTemp.get(vCount2).isSelected())
				{
					vTempSymb = vTemp.get(vCount2);								
				}
			}
		}
		return vTempSymb;
	}
	
	public void setSelectedSymbol (String iElementName)
	{
		ArrayList <ElementSymbol> vTemp;
		for (int vCount = 0; vCount < mSymbolsList.size(); vCount++)
		{
			vTemp = mSymbolsList.get(vCount);
			for (int vCount2 = 0; vCount2 < vTemp.size(); vCount2++)
			{
				// Only symbols whose name equals iElementName end up selected and all others are
				// cleared; a name that matches nothing, or null, deselects the whole bar.
				boolean vSelection = vTemp.get(vCount2).getName().equals(iElementName)? true: false;
				vTemp.get(vCount2).setSelected(vSelection);
			}
		}
		
		// After the palette is updated, any selection in the drawing area is cleared too.
		mDrawArea.deselectAll();
	}
}
