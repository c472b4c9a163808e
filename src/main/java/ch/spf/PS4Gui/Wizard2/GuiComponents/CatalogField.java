/*
 * Presents a TableProperty whose value comes from a catalog as a read-only text field with a "..."
 * button. A click on either, or the space key in the text field, opens a CatalogGui for the
 * property's catalog. A selection that differs from the current value is stored with setLong; the
 * text is then refreshed, the panel's own action listeners run and any broker is told of the
 * change. A broker notification from elsewhere updates the text when it no longer matches the
 * property's translated value. The dialog opens only when mIsCatalogGuiEnabled is set and the
 * panel itself is enabled.
 */
package ch.spf.PS4Gui.Wizard2.GuiComponents;

import ch.spf.PS4Gui.CatalogGui.CatalogGui;
import ch.spf.PS4Gui.CatalogGui.CatalogMapping;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Wizard2.Model.ValueChangeBroker;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.GuiUserException;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

/***
 * 
 * A generic catalog field component that contains a ready to use TextField and
 * open button. This field can query all available catalogs through the property
 * handler classes.
 * 
 */
public class CatalogField extends JPanel {

    static private Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.CatalogTextField");

    private static final long serialVersionUID = -6301829866341759229L;
    private JTextField mTextField;
    private JButton mButton;
    private TableProperty mTableProperty;
    private String mFilterColumn;
    private String mFilterValue;
    private String mExtraFilter;
    private ArrayList<ActionListener> mActionListenerList = new ArrayList<ActionListener>();
    private boolean mAutoSave = true;
    private boolean mAutoLoad = false;
    private boolean mIsCatalogGuiEnabled = true;

    private ValueChangeBroker mBroker;

    /**
     * mIsCatalogGuiEnabled must be set before build(), which reads it for the text field and the
     * button; the text field and button the delegated constructor built are removed first.
     */
    public CatalogField(TableProperty tableProperty, ValueChangeBroker broker, boolean isEnabled) {
        this(tableProperty, broker);
        mIsCatalogGuiEnabled = isEnabled;
        // The broker listener registered by the delegated constructor reads mTextField each time
        // it runs, so it updates the rebuilt text field rather than the removed one.
        removeAll();
        build();
    }

    public CatalogField(TableProperty tableProperty) {
        this(tableProperty, "");
    }

    public CatalogField(TableProperty tableProperty, ValueChangeBroker broker) {
        this(tableProperty, "");
        setValueChangeBroker(broker);
    }

    /**
     * Every other constructor leads here, so build runs once per construction, except in the
     * enabled-flag constructor, which runs it twice.
     */
    public CatalogField(TableProperty tableProperty, String extraFilter) {
        mTableProperty = tableProperty;
        mExtraFilter = extraFilter;
        build();
    }

    public CatalogField(TableProperty tableProperty, String extraFilter, ValueChangeBroker broker) {
        this(tableProperty, extraFilter);
        setValueChangeBroker(broker);
    }

    public void build() {
        
        // The text field fills the growing first column, a 2dlu gap follows, and the button sits
        // right-aligned in a fixed 15dlu column.
        setLayout(new FormLayout("fill:100dlu:grow,2dlu,right:15dlu", "pref"));

        CellConstraints cc = new CellConstraints();

        mTextField = new JTextField();
        mTextField.setText(mTableProperty.getTranslatedValue());
        // Not editable, so the shown value changes only through the catalog dialog,
        // setTableProperty or a broker reload.
        mTextField.setEditable(false);
        mTextField.setEnabled(mIsCatalogGuiEnabled);
        mTextField.setCaretPosition(0);
        mTextField.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.WHITE, Color.GRAY));

        //set name of text field
        mTextField.setName("TxfValue"+mTableProperty.getName());
        
        add(mTextField, cc.xy(1, 1));

        mTextField.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent arg0) {
                // Space is the keyboard path into the catalog because the field accepts no typing;
                // the caret is reset afterwards to show the start of the new text.
                if ((arg0.getKeyCode() == KeyEvent.VK_SPACE) && (mIsCatalogGuiEnabled)) {
                    openCatalog();
                    mTextField.setCaretPosition(0);
                }
            }
        });

        mTextField.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent arg0) {
                if (mIsCatalogGuiEnabled) {
                    openCatalog();
                    mTextField.setCaretPosition(0);
                }
            }
        });

        mButton = new JButton("...");
        mButton.setEnabled(mIsCatalogGuiEnabled);
        mButton.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (mIsCatalogGuiEnabled) {
                    openCatalog();
                }
            }
        });

        add(mButton, cc.xy(3, 1));
    }

    public TableProperty getTableProperty() {
        return mTableProperty;
    }

    public void setTableProperty(TableProperty TableProperty) {
        mTableProperty = TableProperty;
        mTextField.setText(mTableProperty.getTranslatedValue());
    }

    public void setFilter(String extraFilter) {
        mExtraFilter = extraFilter;
    }

    protected String getFilter() {
        return mExtraFilter;
    }
    
    /**
     * isEnabled reflects the component state set through setEnabled, while the listeners check
     * mIsCatalogGuiEnabled, so both must be true for the dialog to open.
     */
    private void openCatalog() {
        if(this.isEnabled()) {
            try {
               
                //Build Catalog mapping
                
                //Get current value
                long current = mTableProperty.getLong();
                CatalogMapping catalogMapping;
                // An explicit catalog name takes precedence; otherwise the property name itself
                // must match a CatalogEnum constant. A name with no matching constant makes
                // valueOf throw IllegalArgumentException, which the general handler below reports
                // as a GUI error.
                if(mTableProperty.getCatalogName() != null) {
                    catalogMapping = new CatalogMapping(CatalogMapping.CatalogEnum.valueOf(mTableProperty.getCatalogName()));
                } else {
                    catalogMapping = new CatalogMapping(CatalogMapping.CatalogEnum.valueOf(mTableProperty.getName())); 
                }
                
                // The code treats -1 as no selection, and picking the current value again changes
                // nothing.
                long selected = (new CatalogGui(catalogMapping, mFilterColumn, mFilterValue, mExtraFilter)).show(current);
                //If value selected and changed
                if ((selected != -1) && (selected != current)) {
                    //Set value in table property
                    if(mTableProperty.setLong(selected)) {
                        mTextField.setText(mTableProperty.getTranslatedValue());
                        fireActionEvent();
                        if (mBroker != null) {
                            mBroker.fireValueChange(mTableProperty);
                        }
                    }
                }
            } catch (CatalogUserException e) {
                Swinger.showErrorMessage(null, e, "##1341");
            } catch (Exception e) {
                // Any other failure is logged with its stack trace and shown as a generic GUI
                // error, so it does not propagate out of the Swing listener.
                sLog.severe("Fehler beim \u00f6ffnen des Gui: " + Swinger.getStackTraceString(e));
                Swinger.showErrorMessage(null, new GuiUserException(2), "##2261");
            }
            
        }
        
    }

    /**
     * Listeners run in registration order and receive id 0 with command "ValueChanged". A listener
     * added twice runs twice, and removeActionListener removes one occurrence.
     */
    protected void fireActionEvent() {
        ActionEvent event = new ActionEvent(this, 0, "ValueChanged");
        for (ActionListener actionListener : mActionListenerList) {
            actionListener.actionPerformed(event);
        }
    }

    public void addActionListener(ActionListener listener) {
        mActionListenerList.add(listener);
    }

    public void removeActionListener(ActionListener listener) {
        mActionListenerList.remove(listener);
    }

    /**
     * Registers a text reload on the broker for this property. It also fires after this field's
     * own broker notification, but the text already matches then, so nothing changes.
     */
    private void setValueChangeBroker(ValueChangeBroker broker) {
        mBroker = broker;
        setAutoSave(true);
        setAutoLoad(true);
        if (mTableProperty != null) {
            mBroker.addValueChangeListener(mTableProperty, new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent arg0) {
                    if ((mAutoLoad) && (!mTextField.getText().equals(mTableProperty.getTranslatedValue()))) {
                        mTextField.setText(mTableProperty.getTranslatedValue());
                    }
                }
            });
        }

    }

    @SuppressWarnings("unused")
    private void setAutoSave(boolean autoSave) {
        mAutoSave = autoSave;

    }

    @SuppressWarnings("unused")
    private void setAutoLoad(boolean autoLoad) {
        mAutoLoad = autoLoad;
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // JPanel does not pass its enabled state to its children, so both are set explicitly;
        // mIsCatalogGuiEnabled is left unchanged.
        super.setEnabled(enabled);
        
        mTextField.setEnabled(enabled);
        mButton.setEnabled(enabled);       
    }
    

}
