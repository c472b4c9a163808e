/*
 * Runs a modal, multi-step dialog that shows one InputPanel at a time beside a banner image, above
 * a row of navigation buttons. A subclass calls setStartInputPanel to show the first step. From
 * then on, each InputPanel supplies its successor, its predecessor and the enabled state of the
 * four buttons. Next links the new panel back to the one it leaves, so Back can retrace the path.
 * Finish stores the dialog position, runs finallyAction and closes, and the next wizard reopens at
 * that position.
 */
package ch.spf.PS4Gui.Wizard;

import ch.spf.PS4Gui.ImagePanel;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Extend the JDialog for a Wizard.
 */
@SuppressWarnings("serial")
public abstract class Wizard extends JDialog {

  private JPanel mPnlBtnBar = new JPanel();
  private JButton mBtnBack = new JButton();
  private JButton mBtnNext = new JButton();
  private JButton mBtnFinish = new JButton();
  private JButton mBtnCancel = new JButton();
  /**
   * Null until setStartInputPanel runs, so the button listeners and updateButtonState need that
   * call first.
   */
  protected InputPanel mActiveInputPanel = null;

  /**
   * <code>Wizard</code> with a banner image.
   * 
   * @param parent       frame that should be the parent
   * @param banner       image shown on the left of the wizard
   * @param hasOnlyNext  show only the back and next buttons
   */
  public Wizard(Frame parent, Image banner, boolean hasOnlyNext) {
    super(parent, true);
    setIconImage(Swinger.loadImage("Polysun.png"));

    // create wizard
    CellConstraints cc = new CellConstraints();
    // Two columns and two rows: the banner sits at (1,1), the active InputPanel at (2,1), and the
    // button bar spans both columns in row 2.
    getContentPane().setLayout(new FormLayout("pref:grow, pref:grow", "pref, pref"));
    ImagePanel imgPnl = new ImagePanel(banner);
    imgPnl.setBackground(Color.WHITE);
    getContentPane().add(imgPnl, new CellConstraints().xy(1, 1, "left, bottom"));
    mPnlBtnBar = new JPanel();
    mBtnBack = new JButton(Trans.v("Zurueck"));
    mBtnBack.setMargin(new Insets(2, 6, 2, 6));
    mBtnNext = new JButton(Trans.v("Weiter"));
    mBtnNext.setMargin(new Insets(2, 6, 2, 6));
    mBtnFinish = new JButton(Trans.v("Fertig"));
    mBtnFinish.setMargin(new Insets(2, 6, 2, 6));
    mBtnCancel = new JButton(Trans.v("Schliessen"));
    mBtnCancel.setMargin(new Insets(2, 6, 2, 6));
    if (hasOnlyNext) {
      // Row 1 holds the separator and row 3 the buttons. With only back and next, they go in the
      // 80-pixel columns 6 and 8, and finish and cancel are not added to the bar.
      mPnlBtnBar.setLayout(new FormLayout("165PX, 80PX, 6PX, 80PX, 6PX, 80PX, 6PX, 80PX, pref:grow", "pref, 4PX, pref, 4PX"));
      mPnlBtnBar.add(mBtnBack, cc.xy(6, 3));
      mPnlBtnBar.add(mBtnNext, cc.xy(8, 3));
    } else {
      // The grow column 7 sits between finish in column 6 and cancel in column 8, so cancel is
      // pushed to the right edge of the bar.
      mPnlBtnBar.setLayout(new FormLayout("165PX, 80PX, 6PX, 80PX, 6PX, 80PX, pref:grow, 80PX, 12PX", "pref, 4PX, pref, 4PX"));
      mPnlBtnBar.add(mBtnBack, cc.xy(2, 3));
      mPnlBtnBar.add(mBtnNext, cc.xy(4, 3));
      mPnlBtnBar.add(mBtnFinish, cc.xy(6, 3));
      mPnlBtnBar.add(mBtnCancel, cc.xy(8, 3));
    }
    mPnlBtnBar.add(new JSeparator(), cc.xywh(1, 1, 9, 1));
    getContentPane().add(mPnlBtnBar, cc.xyw(1, 2, 2));
    mBtnBack.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // The previous panel was recorded by changeNextInputPanel when the current one was
        // entered.
        changeBackInputPanel(mActiveInputPanel.getPreviousInputPanel());
      }
    });
    mBtnNext.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        InputPanel tmpInputPanel = mActiveInputPanel.getNextInputPanel();
        if (tmpInputPanel == null) {
          // No successor means the current step is the last one, so Next acts like Finish.
          mBtnFinish.doClick();
        } else {
          changeNextInputPanel(tmpInputPanel);
        }
      }
    });
    mBtnFinish.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        // Saved before dispose so that setStartInputPanel of a later wizard can restore the same
        // screen position.
        PS4Gui.getUserSettings().setPoint("Gui.Wizard", getLocation());
        finallyAction();
        dispose();
      }
    });
    mBtnCancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        dispose();
      }
    });
  }

  /**
   * action to execute when finish the wizard
   */
  protected abstract void finallyAction();

  /**
   * Update the state of the buttons.
   */
  protected void updateButtonState() {

    // Indices 0 to 3 map to back, next, finish and cancel, so the panel's array needs at least
    // four entries.
    boolean[] isButtonEnabled = mActiveInputPanel.getButtonState();
    mBtnBack.setEnabled(isButtonEnabled[0]);
    mBtnNext.setEnabled(isButtonEnabled[1]);
    mBtnFinish.setEnabled(isButtonEnabled[2]);
    mBtnCancel.setEnabled(isButtonEnabled[3]);
    // Enter triggers Next while it is enabled, else Finish; if neither is enabled, the default
    // button set earlier stays.
    if (mBtnNext.isEnabled()) {
      getRootPane().setDefaultButton(mBtnNext);
    } else if (mBtnFinish.isEnabled()) {
      getRootPane().setDefaultButton(mBtnFinish);
    }
  }
  
  /**
   * Set the starting InputPanel to the wizard
   * 
   * @param startInputPanel InputPanel to start with
   */
  protected void setStartInputPanel(InputPanel startInputPanel) {
    mActiveInputPanel = startInputPanel;
    mActiveInputPanel.build();
    // The start panel is built here directly, not through the getIsBuilded check that
    // changeNextInputPanel uses.
    getContentPane().add(mActiveInputPanel, new CellConstraints().xy(2, 1, "fill, fill"));
    updateButtonState();
    pack();
    Point userPoint = PS4Gui.getUserSettings().getPoint("Gui.Wizard", null);
    if (userPoint == null) {
      setLocationRelativeTo(getOwner());
    } else {
      setLocation(userPoint);
    }
  }

  /**
   * Activate the forward button.
   */
  protected void stepForward() {
    
    // Finish is preferred over Next, the reverse of the default-button order: with both enabled,
    // Finish is clicked.
    if (mBtnFinish.isEnabled()) {
      mBtnFinish.doClick();
    } else if (mBtnNext.isEnabled()) {
      mBtnNext.doClick();
    }
  }

  /**
   * Change to a next InputPanel.
   * 
   * @param nextInputPanel next InputPanel
   */
  private void changeNextInputPanel(InputPanel nextInputPanel) {
    // A panel is built only on its first visit through Next, but prepare runs on every visit.
    if (! nextInputPanel.getIsBuilded()) {
      nextInputPanel.build();
      nextInputPanel.setIsBuilded(true);
    }
    nextInputPanel.prepare();
    nextInputPanel.setPreviousInputPanel(mActiveInputPanel);
    getContentPane().remove(mActiveInputPanel);
    getContentPane().add(nextInputPanel, new CellConstraints().xy(2, 1, "fill, fill"));
    // repaint and validate after the swap lay out and draw the new panel in the cell the old one
    // left.
    repaint();
    validate();
    mActiveInputPanel = nextInputPanel;
    updateButtonState();
  }

  /**
   * Go back to the previous InputPanel.
   * 
   * @param previousInputPanel previous InputPanel
   */
  private void changeBackInputPanel(InputPanel previousInputPanel) {

    // Going back neither builds nor prepares the previous panel, so it shows whatever state it had
    // when it was left.
    getContentPane().remove(mActiveInputPanel);
    getContentPane().add(previousInputPanel, new CellConstraints().xy(2, 1, "fill, fill"));
    repaint();
    validate();
    mActiveInputPanel = previousInputPanel;
    updateButtonState();
  }
  
  /**
   * Set focus to the next button.
   */
  public void setFocusToNext() {
    
    mBtnNext.requestFocus();
  }
}
