package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.WorkingGui.FuelPrice;
import ch.spf.PS4Gui.support.Help;
import ch.spf.PS4Project.Economy;
import ch.spf.PS4Project.EconomyyBoiler;
import ch.spf.PS4Project.EconomyyHeatPump;
import ch.spf.PS4Project.EconomyyPV;
import ch.spf.PS4Project.EconomyySolar;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.Variant;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.eclipse.birt.report.engine.api.EngineException;

/**
 * Dialog showing the economy of a variant with one tab per economy module. It observes each tab's
 * EconomyModel and recalculates on change.
 */
public class EconomyResultGui extends ResultGui implements Observer {

	/**
	 * Constant names are also translation keys for the tab titles, so renaming one changes its
	 * title lookup.
	 */
	public static enum EconomyVersion { SOLAR, PV, HEATPUMP, BOILER, }
	
	public static final long serialVersionUID = 42L;
	public static final String VERSION = "@(#) $Revision$";

	/** Dialogspezifische Buttons */
	protected JButton mBtnOK;

	/** Schlüssel für die gespeicherte Dialogposition */
	private static final String GUI_LOCATION_KEY = "Gui.EconomieResultGui.Location";

	/** Klassenspezifische Variablen */
	private List<EconomyTabsheet> mTabSheets;
	/**
	 * All four modules are read and used unconditionally below, so the variant must supply each of
	 * them even when it has no tab for it.
	 */
	private EconomyyPV mEconomyPV = null;
	private EconomyySolar mEconomySolar = null;
	private EconomyyHeatPump mEconomyHeatPump = null;
	private EconomyyBoiler mEconomyBoiler = null;

	/**
	 * Der Konstruktor holt die Economy-Module der Variante und ruft danach die benötigten Methoden auf um den Dialog zu erzeugen.
	 */
	public EconomyResultGui(Variant pVariant) {
		super(pVariant);
		setName("EconomyResultGui");

		mEconomyPV = pVariant.getEconomyPV();
		mEconomySolar = pVariant.getEconomySolar();
		mEconomyHeatPump = pVariant.getEconomyHeatPump();
		mEconomyBoiler = pVariant.getEconomyBoiler();

		Help.attachHelp(mLblHelp, Help.Chapter.ResultsEconomy);

		// Fuel data is refreshed before makeBackup, so Close restores the state with the updated
		// fuel data rather than the stored one.
		mEconomyPV.updateFuelData();
		mEconomySolar.updateFuelData();
		mEconomyHeatPump.updateFuelData();
		mEconomyBoiler.updateFuelData();

		makeBackup();
		setTitle(Trans.v("Variant") + " " + mVariant.toString() + " - " + Trans.v("Wirtschaftlichkeit"));

		addTabbedPane();

		initializeComponents();
		buildLayout();
		// Runs after buildLayout because it updates the tab sheets and resizes the window to the
		// packed layout.
		callEconomyCalculationForAll();

		loadLocation(GUI_LOCATION_KEY);
		
		setCursor(Cursor.getDefaultCursor());
		PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * Speichert die Position des Dialogs und gibt die Resourcen wieder frei.
	 */
	public void dispose() {
		this.saveLocation(GUI_LOCATION_KEY);
		super.dispose();
	}

	/**
	 * Methode initialisiert die einzelnen Tabsheets is dem result-Tabbedpane.
	 */
	private void initializeComponents() {
		mTabSheets = new ArrayList<EconomyTabsheet>();

		// Tabs are created in the order SOLAR, PV, HEATPUMP, BOILER. buildLayout adds them in list
		// order, and callEconomyCalculation relies on the tab index equalling the list index.
		if (mVariant.hasEconomySolarThermal()) {
			EconomyModel tableModel = new EconomyModel(mEconomySolar, getFuelPrices(EconomyVersion.SOLAR));
			// Any setter on this model triggers update and thus a recalculation.
			tableModel.addObserver(this);
			mTabSheets.add(new EconomyTabsheet(this, EconomyVersion.SOLAR, tableModel));
		}

		if (mVariant.hasEconomyPV()) {
			EconomyModel tableModel = new EconomyModel(mEconomyPV, getFuelPrices(EconomyVersion.PV));
			tableModel.addObserver(this);

			mTabSheets.add(new EconomyTabsheet(this, EconomyVersion.PV, tableModel));
		}

		if (mVariant.hasEconomyHeatPump()) {
			EconomyModel tableModel = new EconomyModel(mEconomyHeatPump, getFuelPrices(EconomyVersion.HEATPUMP));
			tableModel.addObserver(this);
		
			mTabSheets.add(new EconomyTabsheet(this, EconomyVersion.HEATPUMP, tableModel));
		}

		if (mVariant.hasEconomyBoiler()) {
			EconomyModel tableModel = new EconomyModel(mEconomyBoiler, getFuelPrices(EconomyVersion.BOILER));
			tableModel.addObserver(this);

			mTabSheets.add(new EconomyTabsheet(this, EconomyVersion.BOILER, tableModel));
		}
	}

	/**
	 * Die einzelnen Buttons werden erzeugt und in der ButtonBar platziert. Anschliessend wird auf dem Panel die ToolBar angelegt.
	 * Die Listeners bilden im Result eine Ausnahme: Diese werden im Gui registriert und nicht beim Erzeugen der einzelnen
	 * Components...
	 */
	public void generateButtonBar() {
		mButtonBar = new ButtonBar();
		mBtnOK = mButtonBar.addStandardButton(mBtnOK, 0);
		mBtnClose = mButtonBar.addStandardButton(mBtnClose, 2);
		mButtonBar.buildPanel(this.getRootPane());

		mToolBar = new ToolBar(false);
		mLblHelp = mToolBar.addStandardItem(mLblHelp, ToolBar.TBItemType.Help);
		mLblPrint = mToolBar.addStandardItem(mLblPrint, ToolBar.TBItemType.Print);
		mLblPrint.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isPrintEnabled());
	}

	/**
	 * Die Listener der ButtonBar sowie der ToolBar werden registriert. Als Listener wird jeweils eine Anonyme innere Klasse
	 * instanziiert.
	 */
	protected void registerListeners() {
		/*
		 * Listeners der Button
		 */
		mButtonBar.addActionListenerAllButtons(new ActionListener() {
			/**
			 * Wird gerufen wenn ein Button gedrückt wird.
			 */
			public void actionPerformed(ActionEvent pE) {
				if (pE.getSource() == mBtnOK) {
					int i = JOptionPane.showConfirmDialog(PS4Gui.getMainframe(), Trans.v("Save_economy_data_and_fuel_prices_as_standard_for_future_templates?"), Trans.v("Save_economy_data"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
					// OK_OPTION and YES_OPTION share the value 0, so Yes stores the values as
					// standard before closing. No closes and keeps the edits; Cancel or closing
					// the question leaves the dialog open.
					if (i == JOptionPane.OK_OPTION) {
						setUserDefinedEconomyInfo();
						dispose();
					} else if (i == JOptionPane.NO_OPTION) {
						dispose();
					}
				}

				if (pE.getSource() == mBtnClose) {
					// Close discards edits by restoring the backups of all four modules taken when
					// the dialog opened, after the events already queued: a field's focus loss
					// writes what was typed.
					SwingUtilities.invokeLater(() -> restoreBackup());
					dispose();
				}
			}
		});

		// Tastenkürzel Shift+Escape zum Schliessen des Dialogs
		mBtnClose.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("shift ESCAPE"), "closeWindow");
		mBtnClose.getActionMap().put("closeWindow", new AbstractAction("closeWindow") {
			public void actionPerformed(ActionEvent e) {
				// Goes through the Close button, so the shortcut also restores the backups.
				mBtnClose.doClick();
			}
		});

		/*
		 * Listener für ToolBar
		 */
		mLblPrint.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent pE) {
				// Mouse listeners on a JLabel fire even when it is disabled, hence the explicit
				// check.
				if (pE.getSource() instanceof JLabel && ((JLabel) pE.getSource()).isEnabled()) {
					mScreenshotReportGenerator.generateXMLData(PS4Gui.getProject(), mVariant);
					if (mScreenshotReportGenerator.showFileChooser()) {
						try {
							mScreenshotReportGenerator.startRendering(mPnlWork, null);
						} catch (EngineException e) {
							PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
							sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(e));
							Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2175");
						}
					}
				}
			}
		});
	}

	/**
	 * Overwrite Methode so, dass nur das WINDOW_CLOSING-Event weitergeleitet wird.
	 */
	protected void processWindowEvent(WindowEvent pE) {
		// Other window events are swallowed, so registered WindowListeners receive only
		// WINDOW_CLOSING.
		if (pE.getID() == WindowEvent.WINDOW_CLOSING) {
			super.processWindowEvent(pE);
		}
	}

	/**
	 * Die einzelnen Panels bzw. Elemente werden auf die JFrame gesetzt.
	 */
	private void buildLayout() {
		// Cleared first so that repeated calls do not duplicate tabs.
		mTdpResults.removeAll();

		for (int i = 0; i < mTabSheets.size(); i++) {
			mTdpResults.addTab(Trans.v(mTabSheets.get(i).getVersion().name()), (EconomyTabsheet) mTabSheets.get(i));
		}

		pack();
	}

	/**
	 * Methode ruft die EconomyCalculation der Version auf, welches des Neuberechnen der Wirtschaftlichkeit in dem jeweiligen Modul anstösst.
	 */
	public void callEconomyCalculation() {
		// The index is -1 when no tab exists, for example when the variant has no economy module
		// enabled.
		if (mTdpResults.getSelectedIndex() >= 0) {

			EconomyVersion version = mTabSheets.get(mTdpResults.getSelectedIndex()).getVersion();
			if (version == EconomyVersion.HEATPUMP) {
				mEconomyHeatPump.calcEconomy(mTabSheets.get(mTdpResults.getSelectedIndex()).getTabModel().getFuelPriceList());
			}

			else if (version == EconomyVersion.PV) {
				mEconomyPV.calcEconomy(mTabSheets.get(mTdpResults.getSelectedIndex()).getTabModel().getFuelPriceList());
			}

			else if (version == EconomyVersion.SOLAR) {
				mEconomySolar.calcEconomy(mTabSheets.get(mTdpResults.getSelectedIndex()).getTabModel().getFuelPriceList());
			}
			
			else if (version == EconomyVersion.BOILER) {
				mEconomyBoiler.calcEconomy(mTabSheets.get(mTdpResults.getSelectedIndex()).getTabModel().getFuelPriceList());
			}		
			
			// The sheet is updated only after its module has recalculated.
			mTabSheets.get(mTdpResults.getSelectedIndex()).update(null, null);			
		}
	}

	/**
	 * Methode ruft die EconomyCalculation von allen verfügbaren Economy-Modulen (HeatPump, PV, Boiler, Solar) auf, aktualisiert
	 * die Tabsheets und setzt anschliessend die neue Window Grösse.
	 */
	public void callEconomyCalculationForAll() {
		// All four modules are recalculated, with fuel prices taken fresh from each module rather
		// than from the tab models as in callEconomyCalculation.
		mEconomyHeatPump.calcEconomy(getFuelPrices(EconomyVersion.HEATPUMP));
		mEconomyPV.calcEconomy(getFuelPrices(EconomyVersion.PV));
		mEconomySolar.calcEconomy(getFuelPrices(EconomyVersion.SOLAR));
		mEconomyBoiler.calcEconomy(getFuelPrices(EconomyVersion.BOILER));
		
		for (EconomyTabsheet est : mTabSheets) {
			est.update(null, null);
		}

		setSize(getPreferredSize().width, getPreferredSize().height);
		repaint();
	}

	/**
	 * Methode ruft für sämtliche Economy-Modulen die makeBackup-Funktion auf und ermöglicht somit das Zurücksetzten der
	 * Berechnungsdaten.
	 */
	public void makeBackup() {
		mEconomyBoiler.makeBackup();
		mEconomyHeatPump.makeBackup();
		mEconomySolar.makeBackup();
		mEconomyPV.makeBackup();
	}

	/**
	 * Methode ruft für sämtliche Economy-Modulen die restoreBackup-Funktion auf und ermöglicht somit das Zurücksetzten der
	 * Berechnungsdaten.
	 */
	public void restoreBackup() {
		mEconomyBoiler.restoreBackup();
		mEconomyPV.restoreBackup();
		mEconomyHeatPump.restoreBackup();
		mEconomySolar.restoreBackup();
	}

	/**
	 * Methode ruft für sämtliche Economy-Modulen die setUserDefinedEconomyInfo-Funktion auf und ermöglicht somit das speichern der
	 * UserDefined Werte der Tableproperties.
	 */
	public void setUserDefinedEconomyInfo() {
		mEconomyBoiler.setUserDefinedEconomyInfo();
		mEconomyPV.setUserDefinedEconomyInfo();
		mEconomyHeatPump.setUserDefinedEconomyInfo();
		mEconomySolar.setUserDefinedEconomyInfo();
	}

	/**
	 * Methode retourniert das Economy-Modul für die übergebene Versionsinformation.
	 */
	public Economy getEconomy(EconomyVersion pVersion) {
		// A null version falls through to the solar module.
		if (pVersion == EconomyVersion.HEATPUMP) {
			return mEconomyHeatPump;
		} else if (pVersion == EconomyVersion.PV) {
			return mEconomyPV;
		} else if (pVersion == EconomyVersion.SOLAR) {
			return mEconomySolar;
		} else if (pVersion == EconomyVersion.BOILER) {
			return mEconomyBoiler;
		} else {
			return mEconomySolar;
		}
	}

	/**
	 * Methode retourniert die Liste der Brennstoffpreise für die übergebene Economy-Version.
	 */
	public ArrayList<FuelPrice> getFuelPrices(EconomyVersion pVersion) {
		// Same fallback: a null version returns the solar prices.
		if (pVersion == EconomyVersion.PV) {
			return mEconomyPV.getFuelPricesForEconomyVersion();
		} else if (pVersion == EconomyVersion.SOLAR) {
			return mEconomySolar.getFuelPricesForEconomyVersion();
		} else if (pVersion == EconomyVersion.HEATPUMP) {
			return mEconomyHeatPump.getFuelPricesForEconomyVersion();
		} else if (pVersion == EconomyVersion.BOILER) {
			return mEconomyBoiler.getFuelPricesForEconomyVersion();
		} else {
			return mEconomySolar.getFuelPricesForEconomyVersion();
		}
	}

	@Override
	/**
	 * Methode wird durch registrierte Models aufgerufen sobald diese sich geändert haben. Bei einer Änderung im jeweiligen Model
	 * wird die Methode callEconomyCalculation aufgerufen.
	 */
	public void update(Observable pO, Object pArg) {
		// Only the module of the selected tab is recalculated, whichever model sent the
		// notification.
		callEconomyCalculation();
		repaint();
	}
}
