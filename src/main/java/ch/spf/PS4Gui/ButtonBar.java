/*
 * Builds a right-aligned row of fixed-width Swing buttons and forwards their clicks to registered
 * listeners. Callers first add buttons with addButton or addStandardButton, optionally marking
 * separators, and then call buildPanel once the set is complete. Seven parallel lists are kept in
 * step by index: five describe the buttons and three hold the listeners. buildPanel wires the bar
 * in as mouse and action listener of each button and lays the buttons out in a FormLayout. It can
 * also bind Enter and Escape on the root pane. Clicks then reach the all, text or icon listener
 * lists. A button counts as an icon button when it has a disabled icon.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

/**
 * A panel of buttons
 *
 */
public class ButtonBar extends JPanel implements MouseListener, ActionListener {
  
	private static final long serialVersionUID = 8793569888779313169L;
	/**
	 * Type codes accepted by addStandardButton. Any other value makes it return null and record
	 * nothing.
	 */
	public static final int STANDARD_OK_BUTTON = 0;
  public static final int STANDARD_CANCEL_BUTTON = 1;
  public static final int STANDARD_CLOSE_BUTTON = 2;
  public static final int STANDARD_NEXT_BUTTON = 5;
  public static final int STANDARD_BACK_BUTTON = 6;
  public static final int STANDARD_SAVE_BUTTON = 7;
  public static final int SPECIAL_OK_BUTTON = 9;
  
  private JLabel mLblTextForIcons;
  /**
   * Button that receives Escape and button made the root pane's default (Enter) button. The close
   * type fills both, and for Enter the last standard button added wins.
   */
  private JButton mEscButton, mEntButton;
  /**
   * Parallel lists: entry i of each describes the same button, so every add must append to all
   * five.
   */
  private ArrayList<AbstractButton> mButtonList = new ArrayList<>();
  private ArrayList<String> mButtonNameList = new ArrayList<>();
  private ArrayList<String> mButtonTextList = new ArrayList<>();
  private ArrayList<String> mButtonTextKeyList = new ArrayList<>();
  private ArrayList<Boolean> mButtonSeparatorList = new ArrayList<>();
  /**
   * Filled by the addActionListener methods and read by actionPerformed in registration order.
   */
  private ArrayList<ActionListener> mActionListenerTextButtonsList = new ArrayList<>();
  private ArrayList<ActionListener> mActionListenerIconButtonsList = new ArrayList<>();
  private ArrayList<ActionListener> mActionListenerAllButtonsList = new ArrayList<>();
  /**
   * Only toggle buttons from addButton join this group, so at most one of them is selected at a
   * time.
   */
  private ButtonGroup mToggleButtonGroup = new ButtonGroup();
  private int mButtonWidth;
    
  /**
   * Create a new panel
   * @param pButtonWidth the desired button width
   */
  public ButtonBar(int pButtonWidth) {
    mButtonWidth = pButtonWidth;
  }
  
  /**
   * Create a default-width panel
   */
  public ButtonBar() {
    // The width comes from the current appearance theme.
    this(AppearanceFactory.getInstance().getAppearanceTheme().getButtonSize());
  }

  /**
   * Add a toggle button with text and tool tip
   * @param pButton the button
   * @param pName the name of the button
   * @param pText the text of the button, also used as its tool tip
   * @param pTextKey key name for the translation of button text
   * @return the button
   */
  public JToggleButton addButton(JToggleButton pButton, String pName, String pText, String pTextKey) {
    // A null argument yields a fresh toggle button, which is returned so the caller can keep it.
    if (pButton == null)
      pButton = new JToggleButton();
    pButton.setToolTipText(pText);
    mButtonList.add(pButton);
    mButtonNameList.add(pName);
    mButtonTextList.add(pText);
    mButtonTextKeyList.add(pTextKey);
    // Every new button starts without a separator. addSeparator can later flip this last entry.
    mButtonSeparatorList.add(false);
    mToggleButtonGroup.add(pButton);
    return pButton;
  }
  
  /**
   * Add a standard button
   * @param pButton the button
   * @param pType the type of the button
   * @return the button
   */
  public JButton addStandardButton(JButton pButton, int pType) {
    // A button is created even for an unknown type, but the default case then drops it and returns
    // null.
    if (pButton == null)
      pButton = new JButton();
    String name = null, tooltip = null, text = null, textKey = null;
    switch (pType) {
      // OK becomes the Enter button. SPECIAL_OK gets the same name and text but is not registered
      // for Enter.
      case STANDARD_OK_BUTTON: name = "BtnOk";
                               text = Trans.v("OK");
                               textKey = "OK";
                               mEntButton = pButton;
                               break;
      case SPECIAL_OK_BUTTON:  name = "BtnOk";
                               text = Trans.v("OK");
                               textKey = "OK";
                               break;
      // Cancel is bound only to Escape and never becomes the default button.
      case STANDARD_CANCEL_BUTTON: name = "BtnCancel";
                                   text = Trans.v("Abbrechen");
                                   textKey = "Abbrechen";
                                   mEscButton = pButton;
                                   break;
      case STANDARD_CLOSE_BUTTON:  name = "BtnClose";
                                   text = Trans.v("Schliessen");
                                   textKey = "Schliessen";
                                   mEntButton = pButton;
                                   mEscButton = pButton;
                                   break;
      case STANDARD_NEXT_BUTTON: name = "BtnNext";
                                 text = Trans.v("Weiter");
                                 textKey = "Weiter";
                                 mEntButton = pButton;
                                 break;
      case STANDARD_SAVE_BUTTON: name = "BtnSave";
                                 text = Trans.v("Speichern");
                                 textKey = "Speichern";
                                 mEntButton = pButton;
                                 break;
      case STANDARD_BACK_BUTTON: name = "BtnBack";
                                 text = Trans.v("Zurueck");
                                 textKey = "Zurueck";
                                 mEntButton = pButton;
                                 break;
      default:
                               return null;
    }
    // tooltip is never assigned in the switch, so this sets a null tool tip.
    pButton.setToolTipText(tooltip);
    mButtonList.add(pButton);
    mButtonNameList.add(name);
    mButtonTextList.add(text);
    mButtonTextKeyList.add(textKey);
    mButtonSeparatorList.add(false);
    return pButton;
  }
  
  /**
   * Add a separator after the last added button
   */
  public void addSeparator() {
    // Must follow at least one add call, otherwise the index is -1 and set throws
    // IndexOutOfBoundsException.
    mButtonSeparatorList.set(mButtonSeparatorList.size() - 1, true);
  }

  /**
   * Registers an ActionListener to all buttons with text
   */
  public void addActionListenerTextButtons(ActionListener pListener) {
    mActionListenerTextButtonsList.add(pListener);
  }
  
  /**
   * Registers an ActionListener to all buttons with icons
   */
  public void addActionListenerIconButtons(ActionListener pListener) {
    mActionListenerIconButtonsList.add(pListener);
  }
  
  /**
   * Registers an ActionListener to all buttons
   */
  public void addActionListenerAllButtons(ActionListener pListener) {
    mActionListenerAllButtonsList.add(pListener);
  }

  /**
   * Removes an ActionListener from all buttons
   */
  public void removeAllActionListener(ActionListener pListener) {
    // A listener registered in several lists, or several times, loses only one occurrence per
    // list.
    mActionListenerTextButtonsList.remove(pListener);
    mActionListenerIconButtonsList.remove(pListener);
    mActionListenerAllButtonsList.remove(pListener);
  }
  
  /**
   * Build the panel of buttons
   * @param pRootPane the root pane of the parent window (can be null)
   */
  public void buildPanel(JRootPane pRootPane) {    
    // The label is recreated on each build. mouseEntered and mouseExited write the hovered icon
    // button's text into it.
    mLblTextForIcons = new JLabel();
    int i;
    AbstractButton btn;
    boolean separator;
    String layout = "";
    for (i = 0; i < mButtonList.size(); i++) {
      btn = mButtonList.get(i);
      separator = mButtonSeparatorList.get(i);
      // Removing before adding keeps a repeated buildPanel call from registering the bar twice and
      // firing listeners twice.
      btn.removeMouseListener(this);
      btn.removeActionListener(this);
      btn.addMouseListener(this);
      btn.addActionListener(this);
      // The name comes from the list: "BtnOk" and similar for standard buttons, and the caller's
      // name for toggle buttons.
      btn.setName(mButtonNameList.get(i));
      // Top and bottom margins are kept while the side margins shrink to 2 px, leaving more of the
      // fixed column width for the label.
      btn.setMargin(new Insets(btn.getMargin().top, 2, btn.getMargin().bottom, 2));
      // a separator widens the gap after the button
      if (separator)
        layout += ", " + mButtonWidth + "PX, 11PX";
      else
        layout += ", " + mButtonWidth + "PX, 6PX";
    }
    // With no buttons the layout is left unchanged. Example: two 80 px buttons with a separator
    // after the second give "12PX:grow, 80PX, 6PX, 80PX, 11PX, 6PX".
    if (layout.length() > 0) {
      // The growing first column absorbs extra width, which pushes the buttons to the right edge.
      // Each row keeps a 4 px margin above and below the buttons.
      setLayout(new FormLayout("12PX:grow" + layout + ", 6PX", "4PX, pref, 4PX"));
      CellConstraints cc = new CellConstraints();
      // Buttons sit in the even columns 2, 4, 6 and so on, and the gap columns lie between them.
      int col = 2;
      for (i = 0; i < mButtonList.size(); i++) {
        add(mButtonList.get(i), cc.xy(col, 2));
        col += 2;
      }
    }

    // Without a root pane, neither the default button nor the Escape binding is set up.
    if (mEntButton != null && pRootPane != null) {
      mEntButton.setDefaultCapable(true);
      pRootPane.setDefaultButton(mEntButton);
    }
    if (mEscButton != null && pRootPane != null) {
      // WHEN_IN_FOCUSED_WINDOW lets Escape work wherever focus is inside the window.
      mEscButton.getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "closeWindow");
      mEscButton.getActionMap().put("closeWindow", new AbstractAction("closeWindow") {
		private static final long serialVersionUID = -4938953999517798141L;
		@Override
        public void actionPerformed(ActionEvent ae) {
          // doClick runs the button's listeners, including this bar's actionPerformed, just like a
          // mouse click.
          mEscButton.doClick();
        }
      });
    }
    setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getButtonBarColor());
    // Button labels are set only here and in later updateText calls, not when buttons are added.
    updateText();
    // Runs after the text is set, so the preferred size includes the labels. The bar then cannot
    // shrink below its buttons.
    this.setMinimumSize(this.getPreferredSize());
  }
  
  /**
   * Update text to new language
   */
  public void updateText() {
    for (int i = 0; i < mButtonList.size(); i++) {
      AbstractButton btn = mButtonList.get(i);
      String textKey = mButtonTextKeyList.get(i);
      // A translation key takes precedence over the stored text. Tool tips set at add time are not
      // retranslated.
      if (textKey != null)
        btn.setText(Trans.v(textKey));
      else
        btn.setText(mButtonTextList.get(i));
    }
  }
  
  @Override
  public void mouseClicked(MouseEvent pMouseEvent) { }

  @Override
  public void mouseEntered(MouseEvent pMouseEvent) {
    // Only the bar's own buttons are registered with this listener, so the index lookup finds the
    // source.
    AbstractButton btn = (AbstractButton)pMouseEvent.getSource();
    int i = mButtonList.indexOf(btn);
    // Only icon buttons, meaning those with a disabled icon, show their text in the shared label.
    if (btn.getDisabledIcon() != null) {
      String textKey = mButtonTextKeyList.get(i);
      if (textKey != null)
        mLblTextForIcons.setText(Trans.v(textKey));
      else
        mLblTextForIcons.setText(mButtonTextList.get(i));
    }
  }

  @Override
  public void mouseExited(MouseEvent pMouseEvent) {
    // Clears the label for every button, whether or not it is an icon button.
    mLblTextForIcons.setText("");
  }

  @Override
  public void mousePressed(MouseEvent pMouseEvent) { }

  @Override
  public void mouseReleased(MouseEvent pMouseEvent) { }
  
  @Override
  public void actionPerformed(ActionEvent pActionEvent) {
    // All-buttons listeners fire first, then text-button listeners, then icon-button listeners.
    // Within each list, registration order is kept.
    for (int i = 0; i < mActionListenerAllButtonsList.size(); i++)
      mActionListenerAllButtonsList.get(i).actionPerformed(pActionEvent);
    for (int i = 0; i < mActionListenerTextButtonsList.size(); i++)
      if (((AbstractButton)pActionEvent.getSource()).getDisabledIcon() == null)
        mActionListenerTextButtonsList.get(i).actionPerformed(pActionEvent);           
    for (int i = 0; i < mActionListenerIconButtonsList.size(); i++)
      if (((AbstractButton)pActionEvent.getSource()).getDisabledIcon() != null)
        mActionListenerIconButtonsList.get(i).actionPerformed(pActionEvent);
  }
  
}
