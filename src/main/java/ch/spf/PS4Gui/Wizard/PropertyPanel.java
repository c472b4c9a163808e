/*
 * Shows one TableProperty as a row with a label and a single value widget, and writes user edits
 * back into that property. The constructor picks the widget: a check box when asked for, a text
 * field when the property has no options, otherwise a combo box. Catalog-type properties get a
 * read-only text field that opens a catalog chooser on a click or the space key. Each accepted
 * change goes to the property first and is then announced to the registered ActionListeners.
 * updateValue copies the property back into the widget, and the filter setters only affect the
 * catalog chooser.
 */
package ch.spf.PS4Gui.Wizard;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.CatalogGui.CatalogGui;
import ch.spf.PS4Gui.CatalogGui.CatalogMapping;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.GuiUserException;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/**
 * The panel which represents a TableProperty on a Gui.
 */

@SuppressWarnings("serial")
class PropertyPanel extends JPanel {
  
  private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard.PropertyPanel");

  /**
   * Listeners are notified in the order they were added; the list allows the same listener twice,
   * and each removeActionListener call drops one occurrence.
   */
  private ArrayList<ActionListener> mActionListenerList = new ArrayList<ActionListener>();

  private JLabel mLabel;
  private JTextField mValueTextField;
  /**
   * Only one of the three value widgets is created per panel; the other two stay null, which
   * updateValue and setEnabled check.
   */
  private JComboBox mValueComboBox;
  private JCheckBox mValueCheckBox;
  
  /**
   * Both are passed to the catalog chooser as they are and stay null unless set before a catalog
   * is opened.
   */
  private String mFilterColumn;
  private String mFilterValue;
  
  private TableProperty mTableProperty = null;
  
  /**
   * <code>PropertyPanel</code> attached to a <code>TableProperty</code>.
   */
  public PropertyPanel(TableProperty tableProperty, boolean withCheckBox, boolean checkBoxRight, FormLayout layout) {
    
    mTableProperty = tableProperty;
    
    // Set Layout (type 3 is a catalog property)
    if (layout == null) {
      if (mTableProperty.getType() == TableProperty.CATALOG) {
        setLayout(new FormLayout("200px, 20px, 160px", "25px"));
      } else if (! withCheckBox) {
        setLayout(new FormLayout("220PX, 160PX", "25PX"));
      } else {
        setLayout(new FormLayout((checkBoxRight ? "220PX, 160PX" : "20PX, pref"), "25PX"));
      }
    } else {
      setLayout(layout);
    }
    
    // Build PropertyPanel
    CellConstraints cc = new CellConstraints();
    String labelText;
    mLabel = Swinger.newLabelMultiLineToolTip("");
    // A name such as "(A)B" shows only the translated text after the closing parenthesis, "B";
    // names without a ")" past position 0 fall back to toString.
    if (mTableProperty.getName().indexOf(")") > 0) {
      labelText = Trans.v(mTableProperty.getName().substring(mTableProperty.getName().indexOf(")") + 1));
    } else {
      labelText = mTableProperty.toString();
    }
    mLabel.setText(labelText + mTableProperty.getDressedDisplayUnit());
    mLabel.setToolTipText(mTableProperty.getToolTip());
    mLabel.setName("LblName" + mTableProperty.getName());
    // The label takes column 2 only when a check box sits to its left, matching the layouts chosen
    // above.
    add(mLabel, cc.xy((withCheckBox && ! checkBoxRight) ? 2 : 1, 1));
    if (withCheckBox) {
      mValueCheckBox = new JCheckBox();
      mValueCheckBox.setName("CkbValue" + mTableProperty.getName());
      add(mValueCheckBox, cc.xy((checkBoxRight) ? 2 : 1, 1));
      mValueCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent evt) {
          // The property is updated before listeners are told, so they read the new value.
          mTableProperty.setBoolean(mValueCheckBox.isSelected());
          fireActionEvent();
        }
      });
    } else if (tableProperty.getOptions() == null) {
      mValueTextField = Swinger.newTextFieldMultiLineToolTip("");
      if (mTableProperty.getType() == TableProperty.CATALOG) {
        // Catalog values are never typed: the field is read-only, and a new value comes only
        // through openCatalog.
        mValueTextField.setEditable(false);
        mValueTextField.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.white, Color.GRAY));
        mValueTextField.addKeyListener(new KeyAdapter() {
          @Override
          public void keyPressed(final KeyEvent evt) {
            if (evt.getKeyCode() == KeyEvent.VK_SPACE) {
              openCatalog();
              // Resetting the caret keeps the start of a long value visible after the text
              // changes.
              mValueTextField.setCaretPosition(0);
            }
          }
        });
        mValueTextField.addMouseListener(new MouseAdapter() {
          @Override
          public void mouseClicked(final MouseEvent evt) {
            openCatalog();
            mValueTextField.setCaretPosition(0);
          }
        });
        add(new JLabel(Swinger.loadImageIcon("Catalog.gif")), cc.xy(2, 1));
        add(mValueTextField, cc.xy(3, 1));
      } else {
        mValueTextField.addFocusListener(new FocusAdapter() {
          @Override
          public void focusLost(final FocusEvent evt) {
            // Typed text is committed only when the field loses focus, and listeners fire only if
            // setTranslatedValue returns true.
            if (mTableProperty.setTranslatedValue(mValueTextField.getText())) {
              fireActionEvent();
              mValueTextField.setCaretPosition(0);
            }
          }
        });
        add(mValueTextField, cc.xy(2, 1));
      }
      mValueTextField.setName("TxfValue" + mTableProperty.getName());
      mValueTextField.setText(mTableProperty.getTranslatedValue());
      mValueTextField.setToolTipText(mTableProperty.getToolTip());
      mValueTextField.setCaretPosition(0);
    } else {
      // Combo item positions are used as the property's option indices, both here and in
      // updateValue.
      mValueComboBox = new JComboBox(mTableProperty.getTranslatedOptions());
      mValueComboBox.setName("CobValue" + mTableProperty.getName());
      mValueComboBox.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getComboBoxColor());
      mValueComboBox.setToolTipText(mTableProperty.getToolTip());
      add(mValueComboBox, cc.xy(2, 1));
      mValueComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent evt) {
          mTableProperty.setSelectedIndex(mValueComboBox.getSelectedIndex());
          fireActionEvent();
        }
      });
    }
    updateValue();
  }
  
  /**
   * Set the filter column.
   * 
   * @param filterColumn filter column
   */
  public void setFilterColumn(String filterColumn) {
    mFilterColumn = filterColumn;
  }
  
  /**
   * Set the filter value.
   * 
   * @param filterValue filter value
   */
  public void setFilterValue(String filterValue) {
    mFilterValue = filterValue;
  }
  
  /**
   * Get <code>TableProperty</code> attached to the <code>PropertyPanel</code>.
   * 
   * @return TableProperty
   */
  public TableProperty getTableProperty() {
    
    return mTableProperty;
  }
  
  /**
   * Update the displayed <code>PropertyValue</code>.
   */
  public void updateValue() {
    
    if (mValueTextField != null) {
      mValueTextField.setText(mTableProperty.getTranslatedValue());
    }
    if (mValueComboBox != null) {
      mValueComboBox.setSelectedIndex(mTableProperty.getSelectedIndex());
    }
    if (mValueCheckBox != null) {
      mValueCheckBox.setSelected(mTableProperty.getBoolean());
    }
  }

  /**
   * Fire the <code>ActionEvent</code>.
   */
  private void fireActionEvent() {

    // Each event carries this panel as its source, id 0 and the command "ValueChanged".
    ActionEvent actionEvent = new ActionEvent(this, 0, "ValueChanged");
    for (ActionListener actionListener : mActionListenerList) {
      actionListener.actionPerformed(actionEvent);
    }
  }

  /**
   * Open the catalog to select an entry. 
   */
  private void openCatalog() {
    
    // A disabled panel (see setEnabled) ignores clicks and the space key.
    if (mValueTextField.isEnabled()) {
      try {
        long idKey = mTableProperty.getLong();
        String catalogName;
        if (mTableProperty.getName().indexOf(")") > 0) {
          // For a name such as "(A)B" the catalog is "A", the text between the parentheses;
          // otherwise the whole name is used. The result must equal a CatalogEnum constant, or
          // valueOf throws and the generic handler below reports it.
          catalogName = mTableProperty.getName().substring(mTableProperty.getName().indexOf("(") + 1, mTableProperty.getName().indexOf(")"));
        } else {
          catalogName = mTableProperty.getName();
        }
        CatalogMapping catalogMapping = new CatalogMapping(CatalogMapping.CatalogEnum.valueOf(catalogName));
        // show starts from the current id and returns the chosen one; -1 counts as no choice.
        long newId = new CatalogGui(catalogMapping, mFilterColumn, mFilterValue, "").show(idKey);
        // Nothing changes unless a different id was picked and setLong returns true.
        if (newId !=-1 && newId != idKey && mTableProperty.setLong(newId)) {
          mValueTextField.setText(mTableProperty.getTranslatedValue());
          fireActionEvent();
        }
      }
      catch (CatalogUserException userException) {
        Swinger.showErrorMessage(null, userException, "##1340");
      }
      catch (Exception exception) {
        // Any other failure, including an unknown catalog name, is logged with its stack trace and
        // shown as a generic dialog error.
        sLog.severe("Fehler beim \u00f6ffnen des Gui: " + Swinger.getStackTraceString(exception));
        Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2260");
      }
    }
  }
  
  /**
   * Remove an <code>ActionListener</code>.
   */
  public void removeActionListener(ActionListener actionListener) {
    
    mActionListenerList.remove(actionListener);
  }
  
  /**
   * Add an <code>ActionListener</code>.
   */
  public void addActionListener(ActionListener actionListener) {
    
    mActionListenerList.add(actionListener);
  }
  
  /**
   * Set the state of the gui parts
   *  
   * @param doEnable information about the enabled state
   */
  @Override
  public void setEnabled(boolean doEnable) {
    
    // Swing does not pass setEnabled on to child components, so each widget and the label are
    // switched here.
    super.setEnabled(doEnable);
    if (mValueTextField != null) {
      mValueTextField.setEnabled(doEnable);
    }
    if (mValueComboBox != null) {
      mValueComboBox.setEnabled(doEnable);
    }
    if (mValueCheckBox != null) {
      mValueCheckBox.setEnabled(doEnable);
    }
    if (mLabel != null) {
      mLabel.setEnabled(doEnable);
    }
  }

  /**
   * Get the selected index of the combo box.
   * 
   * @return selected index
   */
  public int getComboBoxIndex() {
    
    // Only valid for a panel built with a combo box; otherwise mValueComboBox is null.
    return mValueComboBox.getSelectedIndex();
  }

  /**
   * Get the value text field of the property panel.
   * 
   * @return value text field
   */
  public JTextField getValueTextField() {
    
    // Null for check-box and combo-box panels.
    return mValueTextField;
  }
}
