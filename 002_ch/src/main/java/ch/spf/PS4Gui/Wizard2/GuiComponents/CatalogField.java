/*
 * Shows a TableProperty's translated value in a read-only text field with a "..." button beside
 * it. A mouse click on either, or the space key in the field, opens a CatalogGui for picking a new
 * value. openCatalog is the only path that changes the value: it stores the pick with setLong,
 * refreshes the text, then notifies this field's ActionListeners and, if one was given, the
 * ValueChangeBroker. When a broker is given, the field also registers with it, so changes made
 * elsewhere to the same property are copied into the text.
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

public class CatalogField extends JPanel
{
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.CatalogTextField");
	private JTextField   mTextField;
	private JButton      mButton;
	private TableProperty mTableProperty;
	private String	     mFilterColumn;				// name der Filter Kolonne.
	private String	     mFilterValue;				// value fuer die Ausgangsselektion beim laden
	private String	     mExtraFilter; 	// Satz aus Filterkriterien, kommasepariert
	/**
	 * Listeners notified by fireActionEvent in insertion order; duplicates are kept and each entry
	 * is notified separately.
	 */
	private ArrayList<ActionListener> mActionListenerList =  new ArrayList<ActionListener>();
	private boolean mAutoSave = true;
	private boolean mAutoLoad = false;
	private ValueChangeBroker mBroker;

	public CatalogField(TableProperty tableProperty)
	{		
		this(tableProperty, "");
	}

	public CatalogField(TableProperty tableProperty, ValueChangeBroker broker)
	{		
		this(tableProperty, "");
		// The broker is attached only after build has created mTextField, which the broker
		// callback reads.
		setValueChangeBroker(broker);
	}

	public CatalogField(TableProperty tableProperty, String extraFilter)
	{
		mTableProperty = tableProperty;
		mExtraFilter = extraFilter;
		build();
	}

	public CatalogField(TableProperty tableProperty, String extraFilter, ValueChangeBroker broker)
	{
		this(tableProperty, extraFilter);
		setValueChangeBroker(broker);
	}

	public void build()
	{
		// Column 1 holds the text field, growing from 100dlu; a 2dlu gap separates it from the
		// 15dlu button column at the right.
		setLayout(new FormLayout("fill:100dlu:grow,2dlu,right:15dlu", "pref"));
		CellConstraints cc = new CellConstraints();
		mTextField = new JTextField();
		mTextField.setText(mTableProperty.getTranslatedValue());
		// Not editable, so the value only changes through the catalog dialog.
		mTextField.setEditable(false);
		// Caret at 0 keeps the start of a long value in view; it is reset the same way after each
		// catalog opening from the field.
		mTextField.setCaretPosition(0);
		mTextField.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED, Color.WHITE, Color.GRAY));
		mTextField.setName("TxfValue"+mTableProperty.getName());
		
        add(mTextField, cc.xy(1, 1)); 
		// Leertaste oder Mausklick oeffnet den Katalog
		mTextField.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if ( e.getKeyCode() == KeyEvent.VK_SPACE)
				{
					openCatalog();
					mTextField.setCaretPosition(0);
				}
			}
		});
		mTextField.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				openCatalog();
				mTextField.setCaretPosition(0);
			}
		});
        
        mButton = new JButton("...");
        mButton.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                openCatalog();
            }
        });
        add(mButton, cc.xy(3, 1));
	}

	public TableProperty getTableProperty()
	{
		return mTableProperty;
	}

	public void setTableProperty(TableProperty tableProperty)
	{
		mTableProperty = tableProperty;
		mTextField.setText(mTableProperty.getTranslatedValue());
	}

	public void setFilter(String filter)
	{
		mExtraFilter = filter;
	}

	protected String getFilter()
	{
		return mExtraFilter;
	}

    private void openCatalog()
    {
        // A disabled panel ignores clicks and key presses, since every trigger goes through here.
        if (isEnabled())
        {
            try
            {
                long oldValue = mTableProperty.getLong();
                CatalogMapping catalogMapping = null;
                // The catalog is chosen by the property's catalog name, or else by the property
                // name; either must match a CatalogEnum constant, otherwise valueOf throws and the
                // general catch below shows the generic error.
                if (mTableProperty.getCatalogName() != null)
                {
                    catalogMapping = new CatalogMapping(CatalogMapping.CatalogEnum.valueOf(mTableProperty.getCatalogName()));
                }
                else
                {
                    catalogMapping = new CatalogMapping(CatalogMapping.CatalogEnum.valueOf(mTableProperty.getName()));
                }
                CatalogGui catalogGui = new CatalogGui(catalogMapping, mFilterColumn, mFilterValue,mExtraFilter);
                // The current value is passed so the dialog can start from it; a result of -1 or
                // the unchanged value leaves everything untouched.
                long selection = catalogGui.show(oldValue);
                if (selection != -1 && selection != oldValue)
                {
                    // Only a value that setLong accepts is shown and announced: text first, then
                    // local listeners, then the broker, so listeners already see the new text.
                    if ( mTableProperty.setLong(selection))
                    {
                    	mTextField.setText(mTableProperty.getTranslatedValue());
                    	fireActionEvent();
                    	if( mBroker != null) { mBroker.fireValueChange(mTableProperty);	}
                    }
                }
            }
            catch (CatalogUserException e)
            {
                // Catalog errors show their own message; any other exception is logged with its
                // stack trace and reported as a generic GuiUserException.
                Swinger.showErrorMessage(null, e, "##1341");
            }
            catch (Exception e)
            {
                sLog.severe("Fehler beim \u00f6ffnen des Gui: "+Swinger.getStackTraceString(e));
                Swinger.showErrorMessage(null, new GuiUserException(2), "##2261");                
            }
        }
    }
    
    protected void fireActionEvent()
    {
	            // Source is this panel, id 0 and command "ValueChanged"; the event carries no
	            // value, so listeners read it through getTableProperty.
	            ActionEvent actionEvent = new ActionEvent( this, 0, "ValueChanged");
            for( ActionListener actionListener:mActionListenerList)
            {
                          actionListener.actionPerformed(actionEvent );
            }
		
    }
    
    public void addActionListener( ActionListener listener)
    {
                mActionListenerList.add(listener);
    }

    public void removeActionListener( ActionListener listener)
    {
                mActionListenerList.remove(listener);
    }
    
        private void setValueChangeBroker( ValueChangeBroker broker)
        {
                mBroker = broker;
                    // Both flags turn on whenever a broker is attached; mAutoLoad gates the broker
                    // callback below.
                    setAutoSave(true);
                    setAutoLoad(true);
                    // Without a property nothing is registered, so the broker is stored but never
                    // calls back into this field.
                    if( mTableProperty != null)
            {         
                                        mBroker.addValueChangeListener( mTableProperty, new ActionListener() {
                    public  void actionPerformed(ActionEvent e)
                    {
                                                        if(mAutoLoad)
                                                        {
                                                                // The text is rewritten only when it differs, which
                                                                // also makes the echo of this field's own
                                                                // fireValueChange do nothing, because openCatalog
                                                                // set the text first.
                                                                if( !mTextField.getText().equals(mTableProperty.getTranslatedValue()))
                                                                { mTextField.setText(mTableProperty.getTranslatedValue()); }
                                                        }                                                         
                    }                                
                                } );
            }
        }       
        
        private void setAutoSave( boolean autoSave)
        { mAutoSave = autoSave; }
        

        private void setAutoLoad(boolean autoLoad)
        {   mAutoLoad = autoLoad; }
    
}
