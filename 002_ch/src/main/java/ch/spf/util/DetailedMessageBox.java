/*
 * Shows a message dialog with an icon, a one-line message, a Close button and a button that shows
 * or hides a scrollable HTML details pane. Three constructors store the message, the details
 * source and two actions, then call initialize, which builds the whole content pane. Details come
 * either from a given string or from a throwable's class name and stack frames, turned into HTML.
 * Each press of the details button flips the action's flag and calls setUp(boolean), which runs
 * initialize again and replaces the content pane. createInstance picks the application's main
 * frame as the owner when it can.
 */
package ch.spf.util;

import ch.spf.PS4Gui.Mainframe;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Message box with a short message and an optional, expandable details area
 * (e.g. the stack trace of a throwable).
 */
public class DetailedMessageBox extends JDialog {

   public static final String VERSION = "@(#) $Revision$";

   private static Logger sLog = Logger.getLogger("ch.spf.util.DetailedMessageBox");

   /**
    * Replaced on every initialize run; it is added to the content only while details are shown.
    */
   private JScrollPane mScrollpane;

   private String mTitle;

   /**
    * When non-null, initialize shows the error icon, and setUp(boolean) rebuilds the details from
    * this throwable's stack trace instead of from mDetails.
    */
   private Throwable mThrowable;

   private String mMessage = "";

   private ShowDetailsAction mShowDetailsAction;

   private CloseAction mCloseAction;

   /**
    * Stays empty unless the string-details constructor sets it; setUp(boolean) reads it when
    * mThrowable is null.
    */
   private String mDetails = "";


   /**
    * Demo entry point: with a null Frame owner, the constructor logs the owner warning before the
    * dialog appears.
    */
   public static void main(String[] args) {

       DetailedMessageBox dm = new DetailedMessageBox("mTitle", "body",
                                                   JOptionPane.ERROR_MESSAGE, (Frame) null, true, new NullPointerException("hammer Fehler") );


      dm.setVisible(true);

   }

   // ************************************************
   //              KONSTRUKTOR
   // ************************************************

   /**
    * Contructs a MessageBox with a title, content and a throwable
    *
    * @param title
    * @param message
    * @param messageType
    * @param mOwnerDialog
    * @param throwable
    */
   public DetailedMessageBox(String title, String message, int messageType,
                             Dialog mOwnerDialog, boolean modal, Throwable throwable) {

      // The call to super must come first, so the null-owner check can only run after the dialog
      // already exists.
      super(mOwnerDialog, title, modal);

      if (mOwnerDialog == null) {
         sLog.warning("Dialog-Owner is null, what results to bad usability. Define a valid Owner or use a createInstance-Methode " +
               "(see example in JModalDialog).");
      }

      // Must run before setUp, because initialize reads mMessage, mThrowable and both action
      // fields.
      initInstance(title, message, messageType, throwable);
      // Starts collapsed; setUp reads the throwable's class and stack trace, so the throwable is
      // dereferenced here.
      setUp(title, throwable, false);
   }

   /**
    * Contructs a MessageBox with a title, content and a throwable
    *
    * @param title
    * @param message
    * @param messageType
    * @param mOwnerFrame
    * @param throwable
    */
   public DetailedMessageBox(String title, String message, int messageType, Frame mOwnerFrame, boolean modal,
                             Throwable throwable) {

      super(mOwnerFrame, title, modal);

      if (mOwnerFrame == null) {
         sLog.warning("Dialog-Owner is null, what results to bad usability. Define a valid Owner or use a createInstance-Methode " +
               "(see example in JModalDialog).");
      }

      initInstance(title, message, messageType, throwable);
      setUp(title, throwable, false);
   }

   /**
    * Contructs a MessageBox with a mTitle, content and a mDetails message
    *
    * @param title
    * @param message
    * @param details
    * @param messageType
    * @param ownerFrame
    */
   public DetailedMessageBox(String title, String message, String details, int messageType,
                             Frame ownerFrame, boolean modal, boolean showDetails) {

      super(ownerFrame, title, modal);
      // Stored so that later toggles through setUp(boolean) can rebuild from it, since mThrowable
      // stays null on this path.
      mDetails = details;

      if (ownerFrame == null) {
         sLog.warning("Dialog-Owner is null, what results to bad usability. Define a valid Owner or use a createInstance-Methode " +
               "(see example in JModalDialog).");
      }

      initInstance(title, message, details, showDetails, messageType);
      // Calls initialize directly with the caller's flag, so the dialog can open with details
      // already expanded.
      initialize(title, details, showDetails);
   }

   // ************************************************
   //          HELPER METHODS
   // ************************************************

   /**
    * Initialize the instance
    *
    * @param title
    * @param message
    * @param messageType
    * @param throwable
    */
   private void initInstance(String title, String message, int messageType, Throwable throwable) {
      mTitle = title;
      mMessage = message;
      mThrowable = throwable;

      // false matches the collapsed layout the throwable constructors build, so the button label
      // fits the first view.
      mShowDetailsAction = new ShowDetailsAction(false);
      mCloseAction = new CloseAction();
   }

   /**
    * Initialize the instance
    *
    * @param title
    * @param message
    * @param details
    * @param showDetails
    */
   private void initInstance(String title, String message, String details, boolean showDetails, int messageType) {
      mTitle = title;
      mMessage = message;

      mShowDetailsAction = new ShowDetailsAction(showDetails);
      mCloseAction = new CloseAction();
   }

   /**
    * Initialize the dialog
    *
    * @param showDetails
    */
   protected void setUp(boolean showDetails) {
      // Entry point used by ShowDetailsAction on each toggle; it rebuilds the entire content pane
      // rather than just adding or removing the scroll pane.
      if (mThrowable == null) {
         initialize(mTitle, mDetails, showDetails);
      }
      else {
         setUp(mTitle, mThrowable, showDetails);
      }
   }

   /**
    * Initialize the dialog with a throwable
    *
    * @param title
    * @param throwable
    * @param showDetails
    */
   private void setUp(String title, Throwable throwable, boolean showDetails) {

      // For a NullPointerException with two frames the result is "class
      // java.lang.NullPointerException<br>" followed by each frame and "<br>".
      StringBuffer details = new StringBuffer();
      details.append(throwable.getClass() + "<br>");

      for (int x = 0; x < throwable.getStackTrace().length; x++) {
         // Escaping matters because constructor frames contain "<init>", which becomes
         // "&lt;init&gt;" instead of being read as an HTML tag.
         details.append(StringEscapeUtils.escapeHtml(throwable.getStackTrace()[x].toString()) + "<br>");
      }

      initialize(title, details.toString(), showDetails);

   }


   private void initialize(String title, String details, boolean showDetails) {

      JEditorPane mJEditorPane = new JEditorPane();
      mJEditorPane.setEditable(false);
      mJEditorPane.setContentType("text/html");
      // The regex removes <html>, </HTML> and any mixed-case variant in the details, so a caller's
      // full HTML document nests inside this wrapper. The font face is taken from the dialog's own
      // font.
      mJEditorPane.setText("<HTML><font face=\"" + this.getFont().getFontName() + "\">" +
            details.replaceAll("<[/]?[hH][tT][mM][lL]>", "") + "</FONT></HTML>");

      this.getContentPane().setSize(600, 550);
      // A height of 130 fits only the icon row and the buttons; it grows to 450 below when details
      // are shown.
      this.setSize(new Dimension(600, 130));
      this.setResizable(false);

      JPanel ContentPanel = new JPanel(new BorderLayout());
      ContentPanel.setPreferredSize(new Dimension(600, 500));

      // components
      FormLayout layout = new FormLayout(
            "10px, 60px, 10px, 410px, 10px",
            "60px");

      JPanel mPanel1 = new JPanel(layout);
      CellConstraints cc = new CellConstraints();

      JLabel iconLabel = null;
      // The icon depends only on whether a throwable was given: information icon without one,
      // error icon with one. messageType is not consulted.
      if (mThrowable == null) {
         iconLabel = new JLabel(UIManager.getIcon("OptionPane.informationIcon"));

      }
      else {
         iconLabel = new JLabel(UIManager.getIcon("OptionPane.errorIcon"));

      }
      mPanel1.add(iconLabel, cc.xy(2, 1));
      mPanel1.add(new JLabel(mMessage), cc.xy(4, 1));

      JPanel mPanel2 = new JPanel(new FlowLayout(FlowLayout.CENTER));

      final JButton mCloseButton = new JButton(mCloseAction);
      // Escape anywhere in the window maps to the "closeWindow" key, which clicks the Close
      // button, so it takes the same path as a mouse click.
      mCloseButton.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke("ESCAPE"), "closeWindow");

      mCloseButton.getActionMap().put("closeWindow", new AbstractAction("closeWindow") {
         public void actionPerformed(java.awt.event.ActionEvent evt) {
            mCloseButton.doClick();
         }
      });

      mPanel2.add(mCloseButton);
      // Makes Enter trigger Close as well.
      this.getRootPane().setDefaultButton(mCloseButton);
      mPanel2.add(new JButton(mShowDetailsAction));

      mScrollpane = new JScrollPane(mJEditorPane);

      // Nothing is in this new panel yet, so the removeAll here clears nothing.
      ContentPanel.removeAll();
      ContentPanel.add(mPanel1, BorderLayout.NORTH);

      if (showDetails) {
         this.setSize(new Dimension(600, 450));
         ContentPanel.add(mScrollpane, BorderLayout.CENTER);

      }

      ContentPanel.add(mPanel2, BorderLayout.SOUTH);

      // Needed because each toggle runs initialize again; without it, the old panel would stay
      // next to the new one.
      this.getContentPane().removeAll();
      this.getContentPane().add(ContentPanel);

      // Keeps Tab focus off the read-only details so that Close keeps the keyboard focus.
      mJEditorPane.setFocusable(false);
      mCloseButton.requestFocusInWindow();
      this.setLocationRelativeTo(this.getOwner());

   }

   /**
    * @param title
    * @param message
    * @param messageType
    * @param parentComponent
    * @param throwable
    * @return
    */
   public static DetailedMessageBox createInstance(String title,
                                                   String message,
                                                   int messageType,
                                                   Component parentComponent,
                                                   boolean modal,
                                                   Throwable throwable) {

      DetailedMessageBox dm = null;

      // The owner comes from the application's main frame, not from parentComponent. Each branch
      // passes true for modal.
      Mainframe mMainframe = PS4Gui.getMainframe();

      if (mMainframe instanceof Frame) {
         dm = new DetailedMessageBox(title, message, messageType, (Frame) mMainframe, true, throwable);
      }
      else if ((Object) mMainframe instanceof Dialog) {
         dm = new DetailedMessageBox(title, message, messageType, (Dialog) (Object) mMainframe, true, throwable);
      }
      else {
         // Used when the main frame is neither a Frame nor a Dialog, including null; the
         // constructor then logs the owner warning.
         dm = new DetailedMessageBox(title, message, messageType, (Frame) null, true, throwable);

      }

      return dm;

   }

   // ************************************************
   //                   ACTIONS
   // ************************************************

   /**
    * ShowDetailsAction
    * <p/>
    */
   private class ShowDetailsAction extends AbstractAction {

      private boolean mShowDetails = false;

      public ShowDetailsAction(boolean showDetails) {
         // The label shows the action the next click will take: the "Verberge_Details" key when
         // details start visible, the "Zeige_Details" key otherwise.
         mShowDetails = showDetails;
         this.putValue(NAME, mShowDetails ? Trans.translate("Verberge_Details") : Trans.translate("Zeige_Details"));
      }

      public void actionPerformed(ActionEvent e) {
         flipFlop();

         // Reads the flag after the flip, so a click while collapsed rebuilds with details shown,
         // and the reverse.
         setUp(mShowDetails);
         repaint();
         // Re-lays out the dialog's new content pane after the rebuild.
         DetailedMessageBox.this.validate();
      }

      private void flipFlop() {
         if (mShowDetails) {
            this.putValue(NAME, Trans.translate("Zeige_Details"));
            mShowDetails = false;
         }
         else {
            this.putValue(NAME, Trans.translate("Verberge_Details"));
            mShowDetails = true;
         }
      }
   }

   /**
    * CloseAction
    * <p/>
    */
   private class CloseAction extends AbstractAction {

      public CloseAction() {
         this.putValue(NAME, Trans.translate("Schliessen"));
      }

      public void actionPerformed(ActionEvent e) {

         // Sends WINDOW_CLOSING instead of calling dispose, so the dialog's default close
         // operation and any window listeners run as if the title-bar close were used.
         DetailedMessageBox.this.dispatchEvent(new WindowEvent(DetailedMessageBox.this, WindowEvent.WINDOW_CLOSING));
      }
   }

}
