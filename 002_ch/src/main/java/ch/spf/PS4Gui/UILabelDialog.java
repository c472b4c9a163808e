/*
 * Runs a modal dialog that edits a UILabel: a read-only field shows the chosen table property, a
 * text field holds the displayed text, a checkbox holds the editable flag, and a value panel edits
 * the property itself. Clicking the property field opens a selection dialog. Each chosen property
 * is backed up once. Cancel, Escape and closing the window all restore every backup. OK instead
 * writes the three values into the label and flags the selected variant as changed. The
 * constructor must create components before setValues fills them, and setValues must run before
 * buildLayout, which needs the value panel.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Designer.Elements.UILabel;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PropertySelectionGui.PropertySelectionGui;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.Variant;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The dialog window for editing a UILabel
 */
public class UILabelDialog extends JDialog
{
	private JPanel mPnlMain;
	private ProjectPropertyPanel mPnlValue;
	private ButtonBar mButtonBar;
	private JButton mBtnOK, mBtnCancel;

	private JLabel mLblTableProperty, mLblDispText, mLblEditable;
	private JTextField mTxfTableProperty, mTxfDispText;
	private JCheckBox mChbEditable;

	private UILabel mUILabel;
	private TableProperty mTableProperty;
	/**
	 * Holds each property backed up while the dialog is open, at most once each, so Cancel can
	 * undo edits made in the value panel for every property chosen along the way.
	 */
	private List<TableProperty> mBackedUpProperties = new ArrayList<TableProperty>();
	
	
	/**
	 * Public constructor
	 * @param parent the parent component
	 * @param uiLabel the UILabel object
	 * @param tp the table property
	 * @param dispText the displayed text
	 * @param editable true if the TableProperty is editable
	 */
	public UILabelDialog(Frame parent, UILabel uiLabel, TableProperty tp, String dispText, boolean editable)
	{
		super(parent, true);
		
		initializeComponents();
		setValues(uiLabel, tp, dispText, editable);
		registerListeners();
		buildLayout();
		writeTexts();
		parametrizeContainer();
	}
	
	/**
	 * Creates the components
	 */
	private void initializeComponents()
	{
		setName("UILabelDialog");
		
		mPnlMain = new JPanel();
		mPnlValue = null;
		
		mButtonBar = new ButtonBar();
		// The returned buttons are kept so the shared action listener can tell OK from Cancel by
		// event source.
		mBtnOK = mButtonBar.addStandardButton(mBtnOK, 9);
		mBtnCancel = mButtonBar.addStandardButton(mBtnCancel, 1);
		mButtonBar.buildPanel(getRootPane());
		
		mLblTableProperty = new JLabel();
		mLblTableProperty.setName("LblTableProperty");
		
		mLblDispText = new JLabel();
		mLblDispText.setName("LblDispText");
		
		mLblEditable = new JLabel();
		mLblEditable.setName("LblEditable");
		
		mTxfTableProperty = new JTextField("");
		// Read-only: the property changes only through the selection dialog opened by clicking
		// this field.
		mTxfTableProperty.setEditable(false);
		mTxfTableProperty.setName("TxfTableProperty");
		
		mTxfDispText = new JTextField("");
		mTxfDispText.setName("TxfDispText");
		
		mChbEditable = new JCheckBox();
		mChbEditable.setName("ChbEditable");
	}
	
	/**
	 * Registers the listeners
	 */
	private void registerListeners()
	{		
		mButtonBar.addActionListenerAllButtons(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Only properties backed up by this dialog are restored, undoing edits made in the
				// value panel.
				if(event.getSource() == mBtnCancel)
				{
					//restore
					for(TableProperty backedUp : mBackedUpProperties)
						backedUp.restore();
					dispose();
				}
				
				if(event.getSource() == mBtnOK)
				{
					// The backups are not restored here, so value-panel edits stay; the property
					// may be null if none was ever chosen.
					mUILabel.setValues(mTableProperty, mTxfDispText.getText(), mChbEditable.isSelected());
					
					// The project, if any, is marked changed and the selected variant's values are
					// marked not valid after the label changes.
					Variant v = PS4Gui.getMainframe().getNavigator().getSelectedVariant();
	        		if(v != null)
	        		{
	        			if(v.getProject() != null)
	        				v.getProject().getProjectInfo().markAsChanged();
	        			
	        			v.setVariantValuesValid(false, false, false);
	        		}
	        		
					dispose();
				}	
			}
		});
		
		mTxfTableProperty.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent event)
			{
				//show PropertySelectionGui
				final PropertySelectionGui psg = new PropertySelectionGui(UILabelDialog.this, mUILabel.getVariant());
				psg.setModal(true);
				psg.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent selectionEvent)
					{
						// The dispose state is a Boolean, so the null check avoids unboxing a
						// null; only true counts as a confirmed selection.
						if(psg.getDisposeState() != null && psg.getDisposeState())
						{
							mTableProperty = psg.getSelectedTableProperty();
							// Backing up only on first selection means Cancel restores the state
							// from before the first edit, not an intermediate one.
							if(!mBackedUpProperties.contains(mTableProperty))
							{
								mTableProperty.backup();
								mBackedUpProperties.add(mTableProperty);
							}
							
							if(mTxfTableProperty != null)
							{
								mTxfTableProperty.setText(mTableProperty.getFullName());
								// The displayed text is cleared whenever a new property is chosen.
								mTxfDispText.setText("");
								mPnlValue = new ProjectPropertyPanel(mTableProperty.getProjectElement(), mTableProperty, 
										ProjectPropertyPanel.BorderType.LRTB, ProjectPropertyPanel.LayoutType.HORIZONTAL);
								
								// Rebuilding swaps the new value panel in; buildLayout clears the
								// content pane and packs again.
								buildLayout();
							}
							
						}
						// Repaints at once, and does so whether or not a selection was confirmed.
						update(getGraphics());
					}
				});
				
				// With a current property the selection dialog opens with it preselected;
				// otherwise it is simply shown.
				if(mTableProperty != null)
					psg.showSelectTP(mTableProperty);
				else
					psg.setVisible(true);
			}
		});
		
		addKeyListener(new KeyListener()
		{
			public void keyPressed(KeyEvent e)
			{					
				if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					// Escape goes through Cancel so the backups are restored before disposal.
					mBtnCancel.doClick();
				}
			}
			public void keyReleased(KeyEvent e){}
			public void keyTyped(KeyEvent e){}
		});
	}
	
	/**
	 * Builds the layout
	 */
	private void buildLayout()
	{
		CellConstraints cc = new CellConstraints();
		
		//depending on appearance type hide or show parts of the dialog
		boolean showDetails = AppearanceFactory.getInstance().getAppearanceCharacteristic().isLabelEnabled();
		
		FormLayout pnlMainLayout = null;
		
		//panel: main
		//
		if(showDetails)
		{
			// Widths add up to the dialog's 439 px: 12+200+15+200+12 = 439 here, and 12+415+12 =
			// 439 in the other branch.
			pnlMainLayout = new FormLayout(
					"12PX, 200PX, 15PX, 200PX, 12PX",
					"12PX, pref, 12PX, pref, 12PX, pref, 12PX, pref, 12PX");
		}
		else
		{
			pnlMainLayout = new FormLayout(
					"12PX, 415PX, 12PX",
					"12PX, pref, 12PX");
		}
		
		// A fresh panel each call drops any value panel from an earlier layout.
		mPnlMain = new JPanel();
		mPnlMain.setLayout(pnlMainLayout);
		
		//labels, texts
		if(showDetails)
		{
			mPnlMain.add(mLblTableProperty, cc.xy(2, 2));
			mPnlMain.add(mLblDispText, cc.xy(2, 4));
			mPnlMain.add(mLblEditable, cc.xy(2, 6));
			mPnlMain.add(mTxfTableProperty, cc.xy(4, 2));
			mPnlMain.add(mTxfDispText, cc.xy(4, 4));
			mPnlMain.add(mChbEditable, cc.xy(4, 6));
		}
		
		if(mPnlValue != null)
		{
			if(showDetails)
				mPnlMain.add(mPnlValue, cc.xyw(2, 8, 3));
			else
				mPnlMain.add(mPnlValue, cc.xy(2, 2));
		}
		
		//whole dialog
		//
		FormLayout dialogLayout = new FormLayout("439PX", "pref, pref");
		
		// Clearing first matters because this method runs again after each property selection.
		getContentPane().removeAll();
		getContentPane().setLayout(dialogLayout);
		getContentPane().setBackground(Color.WHITE);
		getContentPane().add(mPnlMain, cc.xy(1, 1));
		getContentPane().add(mButtonBar, cc.xy(1, 2));

		pack();
	}
	
	/**
	 * Writes the text
	 */
	private void writeTexts()
	{
		// writeTexts runs only from the constructor, so the title reflects the property given
		// then.
		if(mTableProperty != null)
			setTitle(Trans.v(mTableProperty.getProjectElement().getName()) + "-" +
					Trans.v(mTableProperty.getName()));
		else
			setTitle(Trans.v("Label"));
		
		mLblTableProperty.setText(Trans.v("Table_property"));
		mLblDispText.setText(Trans.v("Displayed_text"));
		mLblEditable.setText(Trans.v("Editable"));
	}
	
	/**
	 * Parametrizes the dialog
	 */
	private void parametrizeContainer()
	{
		setIconImage(Swinger.loadImage("Polysun.png"));
		
		pack();
		setResizable(false);
		setLocationRelativeTo(PS4Gui.getMainframe());
		
		mBtnCancel.requestFocus();
	}
	
	/**
	 * Sets the values
	 * @param uiLabel the UILabel object
	 * @param tp the table property
	 * @param dispText the displayed text
	 * @param editable true if the TableProperty is editable
	 */
	private void setValues(UILabel uiLabel, TableProperty tp, String dispText, boolean editable)
	{
		mUILabel = uiLabel;
		mTableProperty = tp;
		
		if(mTableProperty != null)
		{
			// The initial property is backed up before any value-panel edit so Cancel can return
			// it to this state.
			mTableProperty.backup();
			mBackedUpProperties.add(mTableProperty);
			mTxfTableProperty.setText(mTableProperty.getFullName());
			mPnlValue = new ProjectPropertyPanel(mTableProperty.getProjectElement(), mTableProperty, 
					ProjectPropertyPanel.BorderType.LRTB, ProjectPropertyPanel.LayoutType.HORIZONTAL);
		}
		else
		{
			mTxfTableProperty.setText("");
			mPnlValue = null;
		}
			
		mTxfDispText.setText(dispText);
		mChbEditable.setSelected(editable);
	}
	
	@Override
	public void processWindowEvent(WindowEvent event)
	{
		// Closing the window is handled as Cancel, so backups are restored and the dialog
		// disposed.
		if(event.getID() == WindowEvent.WINDOW_CLOSING)
			mBtnCancel.doClick();
	}
}
