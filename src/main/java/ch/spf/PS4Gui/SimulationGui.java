/*
 * Runs a variant's simulation on its own thread while a modal progress dialog shows how far it has
 * got; it can also build a variant and open GUI windows for its fluids. The constructor creates
 * the dialog, run() registers this object as an observer of the variant and calls simulate(), and
 * update() forwards each notification to the Swing event thread to refresh the bar and labels.
 * When simulate() returns, run() reports the elapsed time or an abort in the main frame's message
 * area and disposes the dialog, which lets a caller blocked in show() continue. User exceptions
 * become error dialogs, or go to standard error in batch mode.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Gui.Parametrizing.ParametrizingModel;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.fluid.FluidDomain;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.UserException.LicenseUserException;
import ch.spf.PS4Project.UserException.MeteoUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.UserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Variant;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Runs as a thread so that simulate() works outside the event thread while the modal dialog keeps
 * repainting.
 */
public class SimulationGui extends Thread implements Observer {
	static private Logger	sLog						= Logger.getLogger(SimulationGui.class.getName());

	private Variant		mVariant					= null;
	/**
	 * mSimulate decides whether run() does anything at all; mLogTimestepValues is passed straight
	 * to simulate().
	 */
	private boolean		mSimulate, mLogTimestepValues;
	private JDialog		mDlgSimulation;
	private JProgressBar	mPrbSimulation;
	private JLabel			mLblSimulation, mLblEtot;
	private JButton		mBtnAbort;

	/**
	 * Builds the dialog at once, owned by the main frame, and raises this thread to maximum
	 * priority before it is started.
	 */
	public SimulationGui(Variant pVariant, boolean pSimulate, boolean pLogTimestepValues) {
		mVariant = pVariant;
		mSimulate = pSimulate;
		mLogTimestepValues = pLogTimestepValues;

		createGui();

		setPriority(MAX_PRIORITY);
	}

	/**
	 * Builds the variant, then opens a GUI window for each fluid domain that is not shared. A
	 * failure opening one window is reported and the loop goes on with the next domain. A failure
	 * in build() itself skips all windows and is reported with a context code chosen by exception
	 * type; meteo errors carry their own code. Runs on the calling thread, not in run().
	 */
	public void build() {
		try {
			mVariant.build();
			for (FluidDomain fluidDomain : mVariant.getFluidDomainList()) {
				if (!fluidDomain.isSharedFluid()) { // FluidDomains, die "hidden" sind, werden nicht gezeigt.
					try {
						fluidDomain.getFluid().createGuiWrapper().setVisible(true);
					}
					catch (ValidationUserException sv) {
						showErrorMessage(null, sv, "##1231");
					}
					catch (Exception ex) {
						// Unexpected exceptions are logged with their stack trace, and the user
						// sees a generic dialog error instead.
						sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
						showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2270");
					}
				}
			}
		}
		catch (LicenseUserException sl) {
			showErrorMessage(null, sl, "##6010");
			sLog.severe(Swinger.getStackTraceString(sl));
		}
		catch (MeteoUserException sm) {
			showErrorMessage(null, sm, sm.getContextCode());
			sLog.severe(Swinger.getStackTraceString(sm));
		}
		catch (CatalogUserException sc) {
			showErrorMessage(null, sc, "##1230");
			sLog.severe(Swinger.getStackTraceString(sc));
		}
		catch (ValidationUserException sv) {
			showErrorMessage(null, sv, "##5070");
			sLog.severe(Swinger.getStackTraceString(sv));
		}
		catch (SimulationUserException se) {
			showErrorMessage(null, se, "##4000");
			sLog.severe(Swinger.getStackTraceString(se));
		}
	}

	/**
	 * In batch mode no dialog is shown: the variant's template name and the stack trace go to
	 * standard error, and the context code is not used. Otherwise Swinger shows the dialog
	 * relative to pComponent.
	 */
	private void showErrorMessage(Component pComponent, UserException pUserException, String pContextCode) {
		if (PS4Gui.isInBatchMode()) {
			System.err.println("Variant \"" + mVariant.getTemplateBasisName() + "\"" + ": ");
			System.err.println(Swinger.getStackTraceString(pUserException) + "\n");
		}
		else {
			Swinger.showErrorMessage(pComponent, pUserException, pContextCode);
		}
	}

	@Override
	public void run() {
		// With mSimulate false the thread ends at once and leaves the dialog untouched.
		if (mSimulate) {
			// The wait cursor is set on both the dialog and the main frame; each catch branch and
			// the end of run() restore the default.
			mDlgSimulation.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			PS4Gui.getMainframe().getMessageArea().addMessage(
					Swinger.replaceString(
							Trans.v("Simulation_der_Variante_#1_wurde_gestartet."),
							"#1",
							"'" + Trans.v(mVariant.getString("Description")) + "'"));
			long startTime = System.currentTimeMillis();
			// Observing only while simulate() runs lets update() receive progress; the observer is
			// removed afterwards so later notifications from the variant no longer touch this
			// dialog.
			mVariant.addObserver(this);
			try {
				// Blocks this thread until the simulation finishes, is aborted or throws; a caught
				// user exception is shown and the flow continues to the summary below.
				mVariant.simulate(mLogTimestepValues);
			}
			catch (MeteoUserException e) {
				mDlgSimulation.setCursor(Cursor.getDefaultCursor());
				PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
				showErrorMessage(null, e, e.getContextCode());
			}
			catch (ValidationUserException e) {
				mDlgSimulation.setCursor(Cursor.getDefaultCursor());
				PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
				showErrorMessage(null, e, "##4002");
			}
			catch (SimulationUserException e) {
				mDlgSimulation.setCursor(Cursor.getDefaultCursor());
				PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
				showErrorMessage(null, e, "##4001");
			}
			mVariant.deleteObserver(this);
			// Nur wenn Stunden- und Monatswerte gültig sind, gilt die Simulation als fertig
			if ((mVariant.getHourlyValuesValid()) && (mVariant.getMonthlyValuesValid())) {
				PS4Gui.getMainframe().getMessageArea().addMessage(
						Trans.v("Simulation_fertig")
								+ ": "
								+ (System.currentTimeMillis() - startTime) / 100 / 10.0f
								+ " "
								+ Trans.v("Sekunden"));
			}
			else {
				PS4Gui.getMainframe().getMessageArea().addMessage(Trans.v("Simulation_wurde_abgebrochen."));
			}

			// Disposal runs on the event thread; it closes the modal dialog and so lets show()
			// return.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					mDlgSimulation.dispose();
				}
			});
			mDlgSimulation.setCursor(Cursor.getDefaultCursor());
			PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
		}
	}

	public void show() {
		mDlgSimulation.setVisible(true);
	}

	// observer of variant
	@Override
	public void update(Observable pObservable, Object pArgument) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// -1 means initialisation is over, and progress switches to the day counter in
				// SimulationTime.
				if (mVariant.getInitSimulationProgess() != -1) {
					mPrbSimulation.setValue(mVariant.getInitSimulationProgess());
					mLblSimulation.setText(Trans.v("Initialisierung") + " " + mVariant.getInitSimulationText());
				}
				else {
					// After initialisation the label shows SimulationTime.dayOfYear and the bar
					// shows percentComplete within its 0 to 100 range.
					mLblSimulation.setText(Swinger.replaceString(Trans.v("Tag_#1_simulieren"), "#1", ""
							+ SimulationTime.dayOfYear));
					mLblEtot.setText(Trans.v("Etot") + ": " + mVariant.getEtot());
					mPrbSimulation.setValue(SimulationTime.percentComplete);
				}
				// Once abort is requested, this text replaces whatever the branches above set, on
				// every later notification.
				if (mVariant.getAbortSimulation()) {
					mLblSimulation.setText(Trans.v("Simulation_abbrechen"));
				}
			}
		});
	}

	/**
	 * Called once from the constructor; builds the dialog, its four components and the abort
	 * wiring, then packs it as a modal, fixed-size window centred on the main frame.
	 */
	public void createGui() {
		// Create Dialog
		mDlgSimulation = new JDialog(PS4Gui.getMainframe()) {
			private static final long	serialVersionUID	= 8760392875406694351L;

			@Override
			protected void processWindowEvent(WindowEvent e) {
				// Closing the window becomes a click on the abort button rather than hiding the
				// dialog; other window events are not passed on to JDialog's own handling.
				if (e.getID() == WindowEvent.WINDOW_CLOSING) {
					mBtnAbort.doClick();
				}
			}
		};

		mDlgSimulation.setName("SimulationGui");

		mPrbSimulation = new JProgressBar();
		mPrbSimulation.setUI(new GradientProgressBarUI());
		mPrbSimulation.setName("PrbSimulation");
		mPrbSimulation.setMinimum(0);
		mPrbSimulation.setMaximum(100);
		mPrbSimulation.setStringPainted(true);

		mLblSimulation = new JLabel();
		mLblSimulation.setName("LblSimulation");

		mLblEtot = new JLabel();
		mLblEtot.setName("LblEtot");

		mBtnAbort = new JButton();
		mBtnAbort.setName("BtnAbort");
		mBtnAbort.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Sets the variant's abort flag, which update() then shows in the label; the
				// dialog stays open until run() disposes it.
				mVariant.setAbortSimulation(true);
				// Wird gebraucht wenn Monats- oder Stundenwerte berechnet werden, damit die Berechnung gestoppt wird.
				if (ParametrizingModel.getUniqueInstance() != null) {
					ParametrizingModel.getUniqueInstance().mAbortSimulation = true;
				}
			}
		});

		// Escape and Shift+Escape anywhere in the dialog map to one action that clicks the abort
		// button, so the keyboard, the close box and the button all go through the same listener.
		mBtnAbort.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				"closeWindow");
		mBtnAbort.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, KeyEvent.SHIFT_DOWN_MASK),
				"closeWindow");
		mBtnAbort.getActionMap().put("closeWindow", new AbstractAction("closeWindow") {

			private static final long	serialVersionUID	= 8514403938848894116L;

			public void actionPerformed(ActionEvent e) {
				mBtnAbort.doClick();
			}

		});

		// Create FormLayout with column/row width constants
		// and a level of padding around components
		CellConstraints cc = new CellConstraints();
		// A 270 pixel content column sits between 12 pixel margins; rows 2, 4, 6 and 8 hold the
		// progress bar, status label, Etot label and abort button, with no gap between the status
		// and Etot rows.
		FormLayout layout = new FormLayout("12PX, 270PX, 12PX", "12PX, pref, 11PX, pref, 0PX, pref, 17PX, pref, 12PX");

		// Create UI
		mDlgSimulation.getContentPane().setLayout(layout);

		mDlgSimulation.getContentPane().add(mPrbSimulation, cc.xy(2, 2, "fill, default"));
		mDlgSimulation.getContentPane().add(mLblSimulation, cc.xy(2, 4, "center, default"));
		mDlgSimulation.getContentPane().add(mLblEtot, cc.xy(2, 6, "center, default"));
		mDlgSimulation.getContentPane().add(mBtnAbort, cc.xy(2, 8, "center, default"));

		// *** Define text of label and buttons
		mDlgSimulation.setTitle(Trans.v("Variant") + " " + mVariant.toString() + " - " + Trans.v("Simulation"));
		mLblSimulation.setText(Trans.v("Initialisierung"));
		// A single space gives the Etot label a text height when pack() runs, before any Etot
		// value arrives.
		mLblEtot.setText(" ");
		mBtnAbort.setText(Trans.v("Simulation_abbrechen"));
		mDlgSimulation.pack();
		mDlgSimulation.setModal(true);
		mDlgSimulation.setResizable(false);
		mDlgSimulation.setLocationRelativeTo(PS4Gui.getMainframe());
	} // createGui()
}
