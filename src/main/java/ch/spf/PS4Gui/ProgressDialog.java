package ch.spf.PS4Gui;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class ProgressDialog extends javax.swing.JDialog {

   static final String VERSION = "@(#) $Revision:1$";

   ////////////////////////////////////////////////////////////////////////////////////////////////////
   // Fields
   ////////////////////////////////////////////////////////////////////////////////////////////////////

   private JLabel mTextLabel;
   private JProgressBar mProgressBar;
   /**
    * Stays null unless the five-argument constructor supplies it. init then adds no cancel button.
    */
   private ActionListener mCancelAction = null;


   ////////////////////////////////////////////////////////////////////////////////////////////////////
   // Methods
   ////////////////////////////////////////////////////////////////////////////////////////////////////

   /**
    * 
    * Constructs a new instance with an indeterminate progress bar.
    *
    * @param parent Frame
    * @param message Message to display
    */
   public ProgressDialog(final Frame parent, final String message) {
      super(parent);

      init(message, true, 0, 0);

      // The window's close button does nothing. The caller must hide or dispose the dialog.
      this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
   }


   /**
    * 
    * Constructs a new instance.
    *
    * @param parent Frame
    * @param message Message to display
    * @param minimum Minimum of the progress bar
    * @param maximum Maximum of the progress bar
    */
   public ProgressDialog(final Frame parent, final String message, final int minimum, final int maximum) {
      super(parent);

      // A range with maximum <= minimum, for example 0..0, falls back to an indeterminate bar.
      if (maximum > minimum) {
         init(message, false, minimum, maximum);
      } else {
         init(message, true, 0, 0);
      }

      this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
   }


   /**
    * 
    * Constructs a new instance with a cancel button.
    *
    * @param parent Frame
    * @param message Message to display
    * @param minimum Minimum of the progress bar
    * @param maximum Maximum of the progress bar
    * @param cancelAction Listener called by the cancel button
    */
   public ProgressDialog(final Frame parent, final String message, final int minimum, final int maximum, final ActionListener cancelAction) {
      super(parent);
      // Must be assigned before init, because init adds the cancel button only when this is
      // non-null.
      mCancelAction = cancelAction;
      if (maximum > minimum) {
         init(message, false, minimum, maximum);
      } else {
         init(message, true, 0, 0);
      }

      this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
   }


   /**
    * Method init
    *
    * @param message Message to display
    * @param indeterminate Whether the progress bar is indeterminate
    * @param minimum Minimum of the progress bar
    * @param maximum Maximum of the progress bar
    */
   private void init(final String message, final boolean indeterminate, final int minimum, final int maximum) {
      // One column: row 0 holds the message, row 1 the horizontally filled bar, row 2 the optional
      // cancel button.
      this.getContentPane().setLayout(new GridBagLayout());

      mTextLabel = new JLabel(message);

      GridBagConstraints gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weighty = 0.75;
      gbc.insets = new Insets(5, 0, 0, 0);
      getContentPane().add(mTextLabel, gbc);

      mProgressBar = new JProgressBar();
      mProgressBar.setIndeterminate(indeterminate);
      // Minimum and maximum are only applied to a determinate bar.
      if (!indeterminate) {
         mProgressBar.setMinimum(minimum);
         mProgressBar.setMaximum(maximum);
      }
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      getContentPane().add(mProgressBar, gbc);
      if (mCancelAction != null) {
         gbc = new GridBagConstraints();
         gbc.gridx = 0;
         gbc.gridy = 2;
         gbc.weighty = 0.75;
         JButton btnCancel = new JButton(Trans.translate("Abbrechen"));
         btnCancel.addActionListener(mCancelAction);
         getContentPane().add(btnCancel, gbc);
      }
      // Fixed 300 x 150 pixels; the dialog cannot be resized.
      this.setSize(300, 150);
      this.setResizable(false);
      this.setTitle(Trans.translate("Information"));
   }

   /**
    * Method setProgressString
    *
    * @param text Message to display
    */
   public void setProgressString(final String text) {
      this.mTextLabel.setText(text);
   }

   /**
    * Method getProgressBar
    *
    * @return JProgressBar of this dialog
    */
   public JProgressBar getProgressBar() {
      // Callers advance progress through the returned bar.
      return this.mProgressBar;
   }
}
