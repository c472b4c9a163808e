/*
 * Shows a variant's results as tabs: an overview for thermal and one for photovoltaic results when
 * each list exists, plus, when details are enabled, one tab per fluid loop sorted by its
 * translated name. The details flag is read from the user settings key "SystemResults.WithDetails"
 * while the toolbar is built and written back on dispose, along with the window location. Clicking
 * the details label flips the flag, rebuilds every tab and swaps its icon and tooltip.
 */
package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.support.Help;
import ch.spf.PS4Project.FluidLoop;
import ch.spf.PS4Project.Variant;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

public class VariantResultGui extends ResultGui {

	private JLabel mLblDetails;

	private boolean mDetailsEnabled;



	public VariantResultGui(Variant theVariant)  {
		super(theVariant);

		setName("VariantResultGui");

		Help.attachHelp(mLblHelp, Help.Chapter.ResultsLoop);

		setTitle(Trans.v("Variant") + " " + mVariant.toString() + " - " + Trans.v("Resultate_der_Variante"));

		addTabbedPane();
		addTabsheets();
				
		loadLocation("Gui.VariantResultGuiLocation");
		mBtnClose.requestFocus();

		this.setCursor(Cursor.getDefaultCursor());
		PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
	}

	protected void generateButtonBar() {
		super.generateButtonBar();
		// A missing key yields false, and getBoolean stores "0" for it in the settings.
		mDetailsEnabled = PS4Gui.getUserSettings().getBoolean("SystemResults.WithDetails", false);
		mLblDetails = mToolBar.addItem(mLblDetails, "Details", "Show_Details", 
		            Swinger.loadImageIcon("TabsheetsOn.gif"));
		// While details are on, the label carries the Off icon and the hide tooltip, and the
		// reverse when off.
		if (mDetailsEnabled) {
			mLblDetails.setIcon(Swinger.loadImageIcon("TabsheetsOff.gif"));
			mLblDetails.setToolTipText(Trans.v("Verberge_Details"));
		} else {
			mLblDetails.setIcon(Swinger.loadImageIcon("TabsheetsOn.gif"));
			mLblDetails.setToolTipText(Trans.v("Zeige_Details"));
		}
		// Hidden unless the variant has at least one fluid loop and the appearance allows extra
		// result tabs.
		mLblDetails.setVisible(detailElementsExist() && 
	  				AppearanceFactory.getInstance().getAppearanceCharacteristic().showSystemResultWithAdditionalTabs());		
	}

	protected void registerListeners() {
		super.registerListeners();

		mLblDetails.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				if (evt.getSource() instanceof JLabel) {
					JLabel theLabel = (JLabel) evt.getSource();
					if (! theLabel.isEnabled())
						return;
					// Flip first, then rebuild, so addTabsheets sees the new state.
					mDetailsEnabled = !mDetailsEnabled;
					addTabsheets();
					if (mDetailsEnabled) {
						mLblDetails.setIcon(Swinger.loadImageIcon("TabsheetsOff.gif"));
						mLblDetails.setToolTipText(Trans.v("Verberge_Details"));
					}
					else {
						mLblDetails.setIcon(Swinger.loadImageIcon("TabsheetsOn.gif"));
						mLblDetails.setToolTipText(Trans.v("Zeige_Details"));
					}

				}
			}
		});
	}

	public void dispose() {
		saveLocation("Gui.VariantResultGuiLocation");
		PS4Gui.getUserSettings().setBoolean("SystemResults.WithDetails", mDetailsEnabled);
		super.dispose();
	}

	private void addTabsheets() {

		// Clearing first lets repeated toggles rebuild the set instead of appending duplicate
		// tabs.
		this.removeAllTabs();

		List dispProps = mVariant.getVariantResultSummary().getVariantDisplayPropertyListThermie();
	    if (dispProps != null) {
			addResultTab(Trans.v("Uebersicht_Thermie"),
					dispProps,
			        false, "Result.Variant.Variant");
		}		

		dispProps = mVariant.getVariantResultSummary().getVariantDisplayPropertyListPhotovoltaic();
	    if (dispProps != null) {
			addResultTab(Trans.v("Uebersicht_Photovoltaic"),
					dispProps,
			        false, "Result.Variant.Variant");
		}

		if (mDetailsEnabled) {

			ArrayList sortedLoopList = new ArrayList(); // NameLoop entries, sorted by tab name
			for (FluidLoop loop: mVariant.getFluidLoopList()) {
				NameLoop nl = new NameLoop(loop.getTranslatedNameDescription(), loop);
				sortedLoopList.add(nl);
			}
			Collections.sort(sortedLoopList);
			// Even with details on, loop tabs appear only if the appearance allows additional
			// tabs.
			if (AppearanceFactory.getInstance().getAppearanceCharacteristic().showSystemResultWithAdditionalTabs())
			  	for (NameLoop nl: (List<NameLoop>)sortedLoopList) {
					addResultTab(nl.getPanelName(),
					             nl.getFluidLoop().getLoopResultSummary().getDisplayPropertyList(), 
					             false, 
					             "Result.Variant.FluidLoop");
					}
		}

		// Selects the first cell of the first table, if any, after every rebuild; pack then
		// resizes to the new tab set.
		if (getResultTableList().size() > 0)
			((JTable) getResultTableList().get(0)).changeSelection(0,0,true,false);

		pack();

	}

	private boolean detailElementsExist() {
	  return mVariant.getFluidLoopList().size() > 0;
	}

    class NameLoop implements Comparable<NameLoop> {
      private String mPanelName;
      private FluidLoop mFluidLoop;
      
      public NameLoop(String panelName, FluidLoop fl) {
	    mPanelName = panelName;
	    mFluidLoop = fl;
      }
      
      /**
       * Case-sensitive String ordering, so "Zone" sorts before "boiler"; a null panel name would
       * throw.
       */
      public int compareTo(NameLoop name) {
	    return mPanelName.compareTo(name.getPanelName());
	  }
      
      public String getPanelName() { 
	    return mPanelName;
	  }
      
      public FluidLoop getFluidLoop() { 
	    return mFluidLoop;
	  }
    }
}
