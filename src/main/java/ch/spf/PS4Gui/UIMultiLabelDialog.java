/*
 * Modal dialog that binds a multi-label to a group of table properties, with a display text and an
 * editable flag. The constructor fills the widgets from the caller's group and backs up its
 * members' values. Clicking the read-only property field opens a picker, and a confirmed selection
 * refills the same group object. It also builds a shadow group of AreaReferenceType properties
 * when the first pick is a collector. OK pushes everything to mUIMultiLabel and marks the project
 * changed. Cancel, Escape and window closing all run the Cancel path, which restores backed-up
 * values and the caller's original members.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Designer.Elements.UIMultiLabel;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PropertySelectionGui.MultiplePropertySelectionGui;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.Variant;
import ch.spf.PSDataConsistencyManagement.DataManager.TablePropertyGroup;
import ch.spf.PSDataConsistencyManagement.DataUpdateModel.DefaultTablePropertyGroupUpdateModel;
import ch.spf.PSDataConsistencyManagement.DataUpdateModel.IUpdateStrategy;
import ch.spf.PSDataConsistencyManagement.DataUpdateModel.NumberOfCollectorTablePropUpdateModel;
import ch.spf.PSDataConsistencyManagement.DataValidation.DefaultTablePropertyGroupValidation;
import ch.spf.PSDataConsistencyManagement.Subscriber.ISubscriber;
import ch.spf.PSDataConsistencyManagement.util.PropertyTyp;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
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

public class UIMultiLabelDialog extends JDialog
{
	private JPanel mPnlMain;
	private ProjectPropertyGroupPanel mPnlValue;
	private ButtonBar mButtonBar;
	private JButton mBtnOK;
	private JButton mBtnCancel;
	private JLabel mLblTableProperty;
	private JTextField mTxfTableProperty;
	private JLabel mLblDispText;
	private JTextField mTxfDispText;
	private JLabel mLblEditable;
	private JCheckBox mChbEditable;

	/**
	 * Current selection, handed to the picker for preselection; it may be null when the dialog
	 * opens without a group.
	 */
	private List<TableProperty> mSelectedProperty;
	private UIMultiLabel mUIMultiLabel;
	private TablePropertyGroup mTablePropertyGroup;
	/**
	 * Holds one AreaReferenceType property per selected collector property, or null for
	 * non-collector selections; it is passed to the label on OK.
	 */
	private TablePropertyGroup mShadowPropertyGroup;

	/**
	 * Set only once a group's members have been backed up, so Cancel never calls restore on values
	 * that were never saved.
	 */
	private boolean mCanBeRestored;

	// the caller's group, its members and update strategy on opening, put back on Cancel once the
	// group was refilled
	private TablePropertyGroup mOriginalGroup;
	private final List<TableProperty> mOriginalProperties = new ArrayList<TableProperty>();
	private IUpdateStrategy mOriginalUpdateStrategy;
	private boolean mGroupRefilled;

	/**
	 * The order matters: widgets must exist before setValues writes into them, and setValues must
	 * create mPnlValue before buildLayout places it. writeTexts comes after setValues because the
	 * title is read from the group.
	 */
	public UIMultiLabelDialog(Frame frame, UIMultiLabel uiMaintainable, TablePropertyGroup tableGroup, String dispText, boolean editable, List<TableProperty> selectedTableproperties)
	{
		super(frame, true);
		initializeComponents();
		setValues(uiMaintainable, tableGroup, dispText, editable, selectedTableproperties);
		registerListeners();
		buildLayout();
		writeTexts();
		parametrizeContainer();
	}

	private void initializeComponents()
	{
		this.setName("UILabelDialog");
		mPnlMain = new JPanel();
		mPnlValue = null;
		mButtonBar = new ButtonBar();
		// The returned buttons are kept because the shared listener identifies OK and Cancel by
		// comparing event sources with them.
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
		// Read-only on purpose: the field is changed only through the picker opened by the mouse
		// listener below.
		mTxfTableProperty.setEditable(false);
		mTxfTableProperty.setName("TxfTableProperty");
		mTxfDispText = new JTextField("");
		mTxfDispText.setName("TxfDispText");
		mChbEditable = new JCheckBox();
		mChbEditable.setName("ChbEditable");
	}

	private void registerListeners()
	{
		mButtonBar.addActionListenerAllButtons(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (e.getSource() == mBtnCancel)
				{
					// This restores the members the current group holds now, before the original
					// member list is put back below.
					if (mTablePropertyGroup != null)
					{
						if (mCanBeRestored)
						{
							restoreGroup(mTablePropertyGroup);
						}
					}
					// When the caller passed a group, mOriginalGroup is the same object that
					// updateTablePropertyGroup refilled. It gets its original strategy and members
					// back, and their values are then restored. This still runs if a cancelled
					// pick set mTablePropertyGroup to null.
					if (mGroupRefilled && mOriginalGroup != null)
					{
						mOriginalGroup.unbuild();
						mOriginalGroup.setUpdateStrategy(mOriginalUpdateStrategy);
						for (TableProperty tableProperty : mOriginalProperties)
						{
							mOriginalGroup.add(tableProperty);
						}
						restoreGroup(mOriginalGroup);
					}
					
					dispose();
				}
				if (e.getSource() == mBtnOK)
				{
					mUIMultiLabel.setValues(mTablePropertyGroup, mTxfDispText.getText(), mChbEditable.isSelected(), mSelectedProperty, mShadowPropertyGroup);
					// The variant is taken from the navigator's current selection, not from the
					// label.
					Variant variant = PS4Gui.getMainframe().getNavigator().getSelectedVariant();
					if (variant != null)
					{
						if (variant.getProject() != null)
						{
							variant.getProject().getProjectInfo().markAsChanged();
						}
						variant.setVariantValuesValid(false, false, false);
					}
					
					dispose();
				}
			}
		});

		mTxfTableProperty.addMouseListener(new MouseAdapter()
		{

			@Override
			public void mouseClicked(MouseEvent e)
			{

				final MultiplePropertySelectionGui propGui = new MultiplePropertySelectionGui(UIMultiLabelDialog.this, mUIMultiLabel.getVariant());
				propGui.setModal(true);
				propGui.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// The dispose state is a Boolean that may be null; only an explicit true
						// counts as a confirmed selection.
						if (propGui.getDisposeState() != null && propGui.getDisposeState() == true)
						{
							mSelectedProperty = propGui.getSelectedTableProperties();
							updateTablePropertyGroup(mSelectedProperty);
							mGroupRefilled = true;
							mCanBeRestored = true;
							// The backup is taken after the refill, so a later Cancel reverts
							// edits made in the new value panel to the values at selection time.
							backupGroup(mTablePropertyGroup);
							if (mTxfTableProperty != null && mTablePropertyGroup != null && getFirstTableProperty(mTablePropertyGroup) != null)
							{
								mTxfTableProperty.setText(getFirstTableProperty(mTablePropertyGroup).getFullName());
								mTxfDispText.setText("");
								mPnlValue = new ProjectPropertyGroupPanel(getFirstTableProperty(mTablePropertyGroup).getProjectElement(), getFirstTableProperty(mTablePropertyGroup), ProjectPropertyGroupPanel.BorderType.LRTB, ProjectPropertyGroupPanel.LayoutType.HORIZONTAL);
								// With exactly one property the value panel is read-only; it can
								// be edited only when several properties are grouped.
								if (mSelectedProperty.size() == 1)
								{
									mPnlValue.setEditable(false);
								}
								buildLayout();
							}
						}
						else
						{
							// Only the dialog's reference is dropped and the group object is not
							// unbuilt, so Cancel can still rebuild it through mOriginalGroup.
							mTxfTableProperty.setText("");
							mTablePropertyGroup = null;
							mPnlValue = null;
						}
						// The layout is rebuilt on both branches so that a removed value panel
						// disappears, and the forced update repaints it at once.
						buildLayout();
						update(getGraphics());
					}
				});
				if (mSelectedProperty != null)
				{
					propGui.showSelectTableProperties(mSelectedProperty);
				} else {
					propGui.setVisible(true);
				}
			}
		});

		this.addKeyListener(new KeyListener()
		{
			public void keyTyped(KeyEvent e) {
			}

			public void keyPressed(KeyEvent e)
			{
				// Escape goes through the Cancel button so that the same restore logic runs.
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					mBtnCancel.doClick();
				}
			}

			public void keyReleased(KeyEvent e) {
			}
		});
	}

	/**
	 * The list must not be empty, because the collector check uses only its first element. An
	 * existing group object is reused: it is unbuilt and refilled, not replaced, and takes the
	 * update strategy of the new selection.
	 */
	private void updateTablePropertyGroup(List<TableProperty> selectedTablePropeties)
	{
		// The previous shadow group is unbuilt before it is replaced or dropped.
		if (mShadowPropertyGroup != null)
		{
			mShadowPropertyGroup.unbuild();
		}
		
		// Only the first element decides: if its catalog contains "Collector", the whole selection
		// gets a shadow group and the collector update strategy.
		if (isCollector(selectedTablePropeties.get(0)))
		{
			mShadowPropertyGroup = buildShadowTablePropertyGroupForCollector(selectedTablePropeties, new DefaultTablePropertyGroupUpdateModel());
		} else {
			mShadowPropertyGroup = null;
		}
		
		IUpdateStrategy updateStrategy = null;
		
		if (isCollector(selectedTablePropeties.get(0)))
		{
			updateStrategy = new NumberOfCollectorTablePropUpdateModel();
		} else {
			updateStrategy = new DefaultTablePropertyGroupUpdateModel();
		}
		
		// A new group is created only when none is held; otherwise the caller's group object is
		// emptied and refilled.
		if (mTablePropertyGroup == null)
		{
			mTablePropertyGroup = new TablePropertyGroup(new DefaultTablePropertyGroupValidation(), updateStrategy);
		}
		
		mTablePropertyGroup.unbuild();
		mTablePropertyGroup.setUpdateStrategy(updateStrategy);
		
		for (TableProperty tableProperty : selectedTablePropeties)
		{
			boolean canBeAdded = mTablePropertyGroup.add(tableProperty);
			if (canBeAdded == false)
			{
				// A rejected property turns the label red, and nothing in this dialog sets the
				// colour back.
				mLblTableProperty.setForeground(Color.red);
			}
		}
	}

	/**
	 * Collector detection is a substring test on the element's catalog.
	 */
	private boolean isCollector(TableProperty tableProperty)
	{
		if (tableProperty.getProjectElement().getCatalog().contains("Collector"))
		{
			return true;
		}
		return false;
	}

	private TablePropertyGroup buildShadowTablePropertyGroupForCollector(List<TableProperty> selectedTablePropeties, IUpdateStrategy updateStrategy)
	{
		TablePropertyGroup shadowPropertyGroup = new TablePropertyGroup(new DefaultTablePropertyGroupValidation(), updateStrategy);
		for (TableProperty tableProperty : selectedTablePropeties)
		{
			// Each selected property contributes its own element's AreaReferenceType property, so
			// two selections give two shadow members.
			shadowPropertyGroup.add(tableProperty.getProjectElement().getTableProperty("AreaReferenceType"));
		}
		
		// Only the first selected property is notified, with the INTEGER type.
		selectedTablePropeties.get(0).sendNotification(PropertyTyp.INTEGER);
		return shadowPropertyGroup;
	}

	private void buildLayout()
	{
		// labelEditable wins over labelEnabled. For example, editable false and enabled true gives
		// the designer layout with no editable checkbox, and both false gives only the value
		// panel.
		final boolean labelEnabled = AppearanceFactory.getInstance().getAppearanceCharacteristic().isLabelEnabled();
		final boolean labelEditable = AppearanceFactory.getInstance().getAppearanceCharacteristic().isLabelEditable();
		
		// A fresh main panel, together with clearing the content pane, keeps repeated calls from
		// stacking old panels; pack then resizes the dialog.
		mPnlMain = new JPanel();

		if (labelEditable ) {
			buildDeveloperGui();	
		} else {
			if (labelEnabled) {
				buildDesignerGui();
			} else {
				buildEditGui();
			}
		}
		getContentPane().setLayout(new BorderLayout());
		getContentPane().removeAll();
		getContentPane().add(mPnlMain, BorderLayout.CENTER);
		getContentPane().add(mButtonBar, BorderLayout.SOUTH);
		pack();
	}
	
	private void buildEditGui()
	{
		final CellConstraints cellConstraints = new CellConstraints();

		// 415 px equals 200 + 15 + 200 of the two-column layouts, so the value panel has the same
		// width in every mode.
		final FormLayout formLayout = new FormLayout(
				"12PX, 415PX, 12PX",
				"12PX, pref, 12PX"
				);

		mPnlMain.setLayout(formLayout);
		
		// Without a value panel this layout shows nothing but the margins.
		if (mPnlValue != null)
		{
			mPnlMain.add(mPnlValue, cellConstraints.xy(2, 2));
		}	
	}

	private void buildDesignerGui()
	{
		CellConstraints cellConstraints = new CellConstraints();

		FormLayout formLayout = new FormLayout(
				"12PX, 200PX, 15PX, 200PX, 12PX",
				"12PX, pref, 12PX, pref, 12PX, pref, 12PX"
				);

		mPnlMain.setLayout(formLayout);
		mPnlMain.add(mLblTableProperty, cellConstraints.xy(2, 2));
		mPnlMain.add(mLblDispText, cellConstraints.xy(2, 4));
		mPnlMain.add(mTxfTableProperty, cellConstraints.xy(4, 2));
		mPnlMain.add(mTxfDispText, cellConstraints.xy(4, 4));
		if (mPnlValue != null) {
			// The value panel spans three columns, from the label column across the gap to the
			// field column.
			mPnlMain.add(mPnlValue, cellConstraints.xyw(2, 6, 3));
		}
	}
	
	private void buildDeveloperGui()
	{
		CellConstraints cellConstraints = new CellConstraints();

		FormLayout formLayout = new FormLayout(
				"12PX, 200PX, 15PX, 200PX, 12PX",
				"12PX, pref, 12PX, pref, 12PX, pref, 12PX, pref, 12PX"
				);

		mPnlMain.setLayout(formLayout);

		mPnlMain.add(mLblTableProperty, cellConstraints.xy(2, 2));
		mPnlMain.add(mLblDispText, cellConstraints.xy(2, 4));
		mPnlMain.add(mLblEditable, cellConstraints.xy(2, 6));
		mPnlMain.add(mTxfTableProperty, cellConstraints.xy(4, 2));
		mPnlMain.add(mTxfDispText, cellConstraints.xy(4, 4));
		mPnlMain.add(mChbEditable, cellConstraints.xy(4, 6));
		if (mPnlValue != null) {
			// The extra editable row pushes the value panel down to row 8.
			mPnlMain.add(mPnlValue, cellConstraints.xyw(2, 8, 3));
		}
	}

	private void writeTexts()
	{
		// Because this runs after setValues, the field first shows the translated short name
		// instead of the full name that setValues wrote, while after a new pick it shows the full
		// name.
		if (mTablePropertyGroup != null && getFirstTableProperty(mTablePropertyGroup) != null) {
			setTitle(Trans.v(getFirstTableProperty(mTablePropertyGroup).getProjectElement().getName()) + "-" + Trans.v(getFirstTableProperty(mTablePropertyGroup).getName()));
			mTxfTableProperty.setText(Trans.v(getFirstTableProperty(mTablePropertyGroup).getName()));
		} else {
			setTitle(Trans.v("Label"));
		}
		mLblTableProperty.setText(Trans.v("Table_property"));
		mLblDispText.setText(Trans.v("Displayed_text"));
		mLblEditable.setText(Trans.v("Editable"));
	}

	private void parametrizeContainer()
	{
		setIconImage(Swinger.loadImage("Polysun.png"));
		pack();
		// The dialog is packed before it is centred on the main frame, so centring uses its final
		// size; focus starts on Cancel.
		setResizable(false);
		setLocationRelativeTo(PS4Gui.getMainframe());
		mBtnCancel.requestFocus();
	}

	private void setValues(UIMultiLabel uiMaintainable, TablePropertyGroup tableGroup, String dispText, boolean editable, List<TableProperty> selectedTableproperties)
	{
		mUIMultiLabel = uiMaintainable;
		mTablePropertyGroup = tableGroup;
		mSelectedProperty = selectedTableproperties;
		// This expects a non-empty group with at least one TableProperty subscriber and a non-null
		// selection list, because both are dereferenced below.
		if (mTablePropertyGroup != null)
		{
			mCanBeRestored = true;
			mOriginalGroup = mTablePropertyGroup;
			mOriginalUpdateStrategy = mTablePropertyGroup.getUpdateStrategy();
			for (ISubscriber subscriber : mTablePropertyGroup.getAllSubcriber())
			{
				if (subscriber instanceof TableProperty)
				{
					// Only TableProperty subscribers are recorded, so other subscriber types are
					// not re-added on Cancel.
					mOriginalProperties.add((TableProperty) subscriber);
				}
			}
			backupGroup(mTablePropertyGroup);
			mTxfTableProperty.setText(getFirstTableProperty(mTablePropertyGroup).getFullName());
			mPnlValue = new ProjectPropertyGroupPanel(getFirstTableProperty(mTablePropertyGroup).getProjectElement(), getFirstTableProperty(mTablePropertyGroup), ProjectPropertyGroupPanel.BorderType.LRTB, ProjectPropertyGroupPanel.LayoutType.HORIZONTAL);
			// Here a selection of zero or one property keeps the panel read-only, while the picker
			// path checks for exactly one.
			if (mSelectedProperty.size() <= 1)
			{
				mPnlValue.setEditable(false);
			}
		}else
		{
			mCanBeRestored = false;
			mTxfTableProperty.setText("");
			mPnlValue = null;
		}
		mTxfDispText.setText(dispText);
		mChbEditable.setSelected(editable);
		
	}

	/**
	 * backup is called on each TableProperty subscriber and other subscribers are skipped; a null
	 * group does nothing.
	 */
	private void backupGroup(TablePropertyGroup tableGroup)
	{
		if (tableGroup != null)
		{
			for (ISubscriber subscriber : tableGroup.getAllSubcriber())
			{
				if (subscriber instanceof TableProperty)
				{
					((TableProperty)subscriber).backup();
				}
			}
		}
	}
	
	/**
	 * This is the counterpart of backupGroup: each TableProperty subscriber gets its saved value
	 * back.
	 */
	private void restoreGroup(TablePropertyGroup tablePropertyGroup)
	{
		if (tablePropertyGroup != null)
		{
			for (ISubscriber subscriber : tablePropertyGroup.getAllSubcriber())
			{
				if (subscriber instanceof TableProperty)
				{
					((TableProperty)subscriber).restore();
				}
			}
		}
	}

	/**
	 * Returns the first TableProperty in the group's subscriber iteration order, or null for a
	 * null group or one with no such subscriber.
	 */
	private TableProperty getFirstTableProperty(TablePropertyGroup tableGroup)
	{
		if (tableGroup != null)
		{
			for (ISubscriber tableProperty : tableGroup.getAllSubcriber())
			{
				if (tableProperty instanceof TableProperty)
					return (TableProperty) tableProperty;
			}
		}
		return null;
	}

	@Override
	public void processWindowEvent(WindowEvent e)
	{
		// Closing the window goes through Cancel so that backed-up values and original members are
		// put back.
		if (WindowEvent.WINDOW_CLOSING == e.getID())
		{
			mBtnCancel.doClick();
		}
		

	}
}
