/*
 * Builds a variant, opens its fluid GUIs and runs its simulation on this separate thread behind a
 * modal progress dialog. The constructor stores the variant and flags, then createGui assembles
 * the dialog. The show method blocks the calling thread while the dialog is visible, because the
 * dialog is modal. The run method closes the dialog with dispose once simulate returns or fails.
 * While simulating, the variant notifies this observer, and update moves each progress refresh
 * onto the Swing event thread. The abort button, the window close box, Escape and Shift+Escape all
 * set the abort flags that the simulation reads.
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
 * Das Gui, um eine Simulation laufen zu lassen. Die Simulation selbst wird in
 * der run-Methode dieses Threads ausgeführt.
 */
public class SimulationGui extends Thread implements Observer
{
   // == Attributes ====================================================================
   private boolean mSimulate;
   /**
    * Passed unchanged to Variant.simulate in run.
    */
   private boolean mLogTimestepValues;
   private JDialog mDlgSimulation;
   private JProgressBar mPrbSimulation;
   private JLabel mLblSimulation;
   private JLabel mLblEtot;
   private JButton mBtnAbort;

   private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.SimulationGui");

   /**
    * Read from three threads: the simulation in run, the event thread in update, and the abort
    * listener.
    */
   private Variant mVariant = null;

   // == Constructors ==================================================================
   /**
    *
    * Generiert ein SimnulationGui.
    *
    * @param aVariant das Variant in welches das Gui gehört.
    * @param aSimulate definiert ob die Simulation jetzt gestartet werden soll. Bzw. muss.
    * @param aLogTimestepValues definiert ob für jede Simulationseinheit ein WetterDatensatz im Log ausgegeben werden soll.
    */
   public SimulationGui(Variant aVariant,
                        boolean aSimulate,
                        boolean aLogTimestepValues)
   {
      mVariant = aVariant;
      mSimulate  = aSimulate;
      mLogTimestepValues = aLogTimestepValues;

      // The dialog and its components exist from construction on, so show and update can be called
      // before run starts.
      createGui();

      // Only a scheduling hint to the JVM; the simulation itself runs in run on this thread.
      setPriority(Thread.MAX_PRIORITY);

   }

   // == Public Methods ================================================================
   /**
    * Builded die Variante und öffnet die Gui's der Fluids
    */
   public void build()
   {
      // Failures of the variant build are mapped to a message code per exception type, logged, and
      // stop the loop below because they are thrown before it.
      try
      {
         mVariant.build();

         // Gui aufmachen:
         for (FluidDomain fd : mVariant.getFluidDomainList())
         {
            // Shared fluid domains get no window of their own here.
            if (fd.isSharedFluid() == false)
            {
               // Each fluid is handled in its own try block, so a failing window is reported and
               // the loop goes on with the next domain.
               try
               {
                  fd.getFluid().createGuiWrapper().setVisible(true);
               }
               catch (ValidationUserException ex)
               {
                  showErrorMessage(null, ex, "##1231");
               }
               catch (Exception ex)
               {
	               // Any other failure is logged with its stack trace and shown to the user as a
	               // generic GUI error.
	               sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ex));
                  showErrorMessage(null, new GuiUserException(2), "##2270");
               }
            }
         }
      }
      catch (LicenseUserException ex)
      {
         showErrorMessage(null, ex, "##6010");
	      sLog.severe(Swinger.getStackTraceString(ex));
      }
      catch (MeteoUserException ex)
      {
         showErrorMessage(null, ex, ex.getContextCode());
	      sLog.severe(Swinger.getStackTraceString(ex));
      }
      catch (CatalogUserException ex)
      {
         showErrorMessage(null, ex, "##1230");
	      sLog.severe(Swinger.getStackTraceString(ex));
      }
      catch (ValidationUserException ex)
      {
         showErrorMessage(null, ex, "##5070");
	      sLog.severe(Swinger.getStackTraceString(ex));
      }
      catch (SimulationUserException ex)
      {
         showErrorMessage(null, ex, "##4000");
	      sLog.severe(Swinger.getStackTraceString(ex));
      }

   }

   /**
    * Es wird dass richtige ausgabemedium gewählt, entweder Swinger oder
    * (im Batch-Modus) System.err.
    */
   private void showErrorMessage(Component aParent, UserException aEx, 
                                 String aMessageCode)
   {
      // Batch mode has no dialog to show, so the variant name and stack trace go to standard
      // error; otherwise Swinger shows a dialog for aParent with the given message code.
      if (PS4Gui.isInBatchMode())
      {
         System.err.println("Variant " + '"' + mVariant.getTemplateBasisName() + '"' +  ": ");
         System.err.println(Swinger.getStackTraceString(aEx) + "\n");
      }
      else
      {
         Swinger.showErrorMessage(aParent, aEx, aMessageCode);
      }
   }

   /**
    * Startet die Simulation. Zeichnet den setCursor, trägt im Meldungsbereich ein,
    * dass die Simulation gestartet wurde. Ruft die simulate-Methode in Variant auf.
    */
   public void run()
   {
      // With mSimulate false, run does nothing and never disposes the dialog.
      if (mSimulate)
      {
         mDlgSimulation.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         PS4Gui.getMainframe().getMessageArea().addMessage(Swinger.replaceString(Trans.translate("Simulation_der_Variante_#1_wurde_gestartet."), "#1", "'" + Trans.translate(mVariant.getString("Description")) + "'"));

         long startTime = System.currentTimeMillis();
	       // Registered just before simulate and removed after it, so update only receives
	       // notifications from this run.
	       mVariant.addObserver(this);

			 try
         {
	         // Only the three exception types below are caught; each resets both cursors and
	         // reports the error, then execution falls through to the cleanup and the result
	         // message.
	         mVariant.simulate(mLogTimestepValues);
         }
         catch (MeteoUserException ex)
         {
            mDlgSimulation.setCursor(Cursor.getDefaultCursor());
            PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
				   showErrorMessage(null, ex, ex.getContextCode());
         }
         catch (ValidationUserException ex)
         {
            mDlgSimulation.setCursor(Cursor.getDefaultCursor());
            PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
            showErrorMessage(null, ex, "##4002");
         }
         catch (SimulationUserException ex)
         {
            mDlgSimulation.setCursor(Cursor.getDefaultCursor());
            PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
            showErrorMessage(null, ex, "##4001");
         }
         // Detaching the observer before dispose means no further update calls are queued for the
         // closed dialog.
         mVariant.deleteObserver(this);

         // Success requires both hourly and monthly results to be valid; otherwise, for example
         // after an abort or one of the errors above, the abort message is shown. The duration is
         // rounded down to tenths of a second: 12345 ms / 100 = 123 in integer arithmetic, then
         // 123 / 10 as a float gives 12.3.
         if ((mVariant.getHourlyValuesValid()) && (mVariant.getMonthlyValuesValid()))
            PS4Gui.getMainframe().getMessageArea().addMessage(Trans.translate("Simulation_fertig") +
              ": " + (float)((System.currentTimeMillis() - startTime) / 100) / 10 + " " + Trans.translate("Sekunden"));
         else
            PS4Gui.getMainframe().getMessageArea().addMessage(Trans.translate("Simulation_wurde_abgebrochen."));
         
         // Disposing the modal dialog ends the blocked show call on the thread that opened it.
         mDlgSimulation.dispose();

			 mDlgSimulation.setCursor(Cursor.getDefaultCursor());
			 PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
      }
   }

   /**
    * Ruft die show Methode in Dialog auf.
    */
   public void show()
   {
      // Blocks until run disposes the dialog, because createGui makes it modal.
      mDlgSimulation.setVisible(true);
   }

   /**
    * Update Methode vom Observer. Wird immer aufgerufen, wenn von Variant aufgerufen.
    * Setzt die Progessbar, den Text und den Etot.
    *
    * Die Aktualisierung wird mittels javax.swing.SwingUtilities.invokeLater
    * im Swing-Ereignis-Thread ausgeführt.
    *
    * @param aObservable Variant.
    * @param aArg nicht verwendet.
    */
   public void update(Observable aObservable, Object aArg)
   {
      // The simulation calls this on its own thread, and Swing components may only be changed on
      // the event thread, so the refresh is posted there.
      SwingUtilities.invokeLater(new Runnable()
      {

         public void run()
         {
            // An initialisation progress of -1 means initialisation is finished; the bar then
            // shows the overall percentage, and the label shows the day of the year from the
            // static SimulationTime fields.
            if (mVariant.getInitSimulationProgess() != -1)
            {
               mPrbSimulation.setValue(mVariant.getInitSimulationProgess());
               mLblSimulation.setText(Trans.translate("Initialisierung") + " " + mVariant.getInitSimulationText());
            }
            else
            {
               mLblSimulation.setText(Swinger.replaceString(Trans.translate("Tag_#1_simulieren"), "#1", "" + SimulationTime.dayOfYear));
               mLblEtot.setText(Trans.translate("Etot") + ": " + mVariant.getEtot());
               mPrbSimulation.setValue(SimulationTime.percentComplete);
            }
			    // Checked last so that, once abort is requested, its label text replaces the
			    // progress text on every later refresh.
			    if (mVariant.getAbortSimulation() == true)
            {
               mLblSimulation.setText(Trans.translate("Simulation_abbrechen"));
            }
         }
      });
   }

   /**
    * Initialisiert Gui.
    *
    */
   public void createGui()
   {
      // processWindowEvent below does not call the superclass, so a window event neither closes
      // nor hides the dialog and window listeners do not get it; only dispose in run closes it.
      mDlgSimulation = new JDialog(PS4Gui.getMainframe())
      {

         @Override
         protected void processWindowEvent(WindowEvent aEvt)
         {
            // Schliessen des Fensters bricht die Simulation ab
            if (aEvt.getID() == WindowEvent.WINDOW_CLOSING)
            {
               // Closing the window behaves exactly like pressing the abort button.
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
      mBtnAbort.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent aEvt)
         {
            // Only a request: the simulation itself has to check the flag, and the dialog stays
            // open until run disposes it.
            mVariant.setAbortSimulation(true);
				// The parametrizing model exists only in some sessions, so its abort flag is set
				// only if there is an instance.
				if (ParametrizingModel.getUniqueInstance() != null)
            {
               ParametrizingModel.getUniqueInstance().mAbortSimulation = true;
            }
         }
      });

      // WHEN_IN_FOCUSED_WINDOW lets Escape and Shift+Escape abort even when the button does not
      // have the focus.
      mBtnAbort.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "closeWindow");
      mBtnAbort.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("shift ESCAPE"), "closeWindow");
      mBtnAbort.getActionMap().put("closeWindow", new AbstractAction("closeWindow")
      {
         public void actionPerformed(ActionEvent e)
         {
            mBtnAbort.doClick();
         }
      });

      CellConstraints cc = new CellConstraints();
      // Three columns with the content in the 270-pixel middle column, and rows for the bar, the
      // status label, the Etot label and the button at rows 2, 4, 6 and 8, with fixed-size gaps
      // between them.
      FormLayout layout = new FormLayout("12PX, 270PX, 12PX", "12PX, pref, 11PX, pref, 0PX, pref, 17PX, pref, 12PX");
      mDlgSimulation.getContentPane().setLayout(layout);

      // Progressbar einfügen:
      mDlgSimulation.getContentPane().add(mPrbSimulation, cc.xy(2, 2, "fill, default"));

      // The Etot label starts as a single space so that pack reserves its row height before any
      // energy value is known.
      mDlgSimulation.getContentPane().add(mLblSimulation, cc.xy(2, 4, "center, default"));
      mDlgSimulation.getContentPane().add(mLblEtot, cc.xy(2, 6, "center, default"));
      mDlgSimulation.getContentPane().add(mBtnAbort, cc.xy(2, 8, "center, default"));

      mDlgSimulation.setTitle(Trans.translate("Variant") + " " + mVariant.toString() + " - " + Trans.translate("Simulation"));
      mLblSimulation.setText(Trans.translate("Initialisierung"));
      mLblEtot.setText(" ");

      mBtnAbort.setText(Trans.translate("Simulation_abbrechen"));

      mDlgSimulation.pack();
      // Modality is set after pack and before any call to show, so show blocks the caller.
      mDlgSimulation.setModal(true);
      mDlgSimulation.setResizable(false);
      mDlgSimulation.setLocationRelativeTo(PS4Gui.getMainframe());
   }

}
