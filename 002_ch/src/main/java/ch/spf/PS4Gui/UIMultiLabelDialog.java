/*
 * A modal dialog edits a multi-label element: which table properties it shows, its displayed text
 * and an editable flag. The constructor copies the given group into the widgets and backs up its
 * members' values. Clicking the table-property field opens a property selection dialog; an
 * accepted selection refills the same TablePropertyGroup object and rebuilds the layout around a
 * value panel. OK hands group, text, flag, selection and shadow group to the UIMultiLabel and
 * marks the selected variant changed. Cancel, Escape and window closing all run one path that
 * restores backed-up values and, after a refill, the group's original members and update strategy.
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

public class UIMultiLabelDialog extends JDialog {

	private JPanel							mPnlMain;
	private ProjectPropertyGroupPanel		mPnlValue;
	private ButtonBar						mButtonBar;
	private JButton							mBtnOK;
	private JButton							mBtnCancel;
	private JLabel							mLblTableProperty;
	private JTextField						mTxfTableProperty;
	private JLabel							mLblDispText;					// Displayed text
	private JTextField						mTxfDispText;
	private JLabel							mLblEditable;
	private JCheckBox						mChbEditable;

	/**
	 * Selection from the selection dialog, or the one given on opening; when null the selection
	 * dialog opens with nothing preselected.
	 */
	private List<TableProperty>				mSelectedProperty;

	private UIMultiLabel					mUIMultiLabel;

	private TablePropertyGroup				mTablePropertyGroup;
	/**
	 * Non-null only while the selection is of collectors; it then holds one AreaReferenceType
	 * property per selected element and is passed to the UIMultiLabel on OK.
	 */
	private TablePropertyGroup				mShadowPropertyGroup;

	// Members and update strategy of the group given on opening, put back on Cancel if the group
	// was refilled
	private List<TableProperty>				mOriginalProperties;
	private IUpdateStrategy					mOriginalUpdateStrategy;
	/**
	 * Set only when a selection is accepted, telling Cancel to rebuild the group from
	 * mOriginalProperties.
	 */
	private boolean							mGroupRefilled;

	// Attribute that indicate, if the values can be restored or not
	private boolean							mCanBeRestored;

	/**
	 * The steps must run in this order: setValues fills widgets created by initializeComponents,
	 * buildLayout places the mPnlValue that setValues creates, and writeTexts reads the group for
	 * the title.
	 */
	public UIMultiLabelDialog(Frame parent, UIMultiLabel uiMultiLabel, TablePropertyGroup tablePropertyGroup,
			String dispText, boolean editable, List<TableProperty> pSelectedProperty) {
		super(parent, true);
		initializeComponents();
		setValues(uiMultiLabel, tablePropertyGroup, dispText, editable, pSelectedProperty);
		registerListeners();
		buildLayout();
		writeTexts();
		parametrizeContainer();
	}

	private void initializeComponents() {
		setName("UILabelDialog");
		mPnlMain = new JPanel();
		mPnlValue = null;
		mButtonBar = new ButtonBar();
		// The button fields are still null here; the returned buttons are kept so the shared
		// action listener can tell OK from Cancel by event source.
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
		// Not editable, so the property is only chosen through the mouse-click selection dialog.
		mTxfTableProperty.setEditable(false);
		mTxfTableProperty.setName("TxfTableProperty");
		mTxfDispText = new JTextField("");
		mTxfDispText.setName("TxfDispText");
		mChbEditable = new JCheckBox();
		mChbEditable.setName("ChbEditable");
	}

	private void registerListeners() {
		// Add event-listener to buttons
		mButtonBar.addActionListenerAllButtons(new ActionListener() {
			public void actionPerformed(ActionEvent evte) {
				// Values of the group's current members are restored first; after a refill the
				// original members and strategy are put back and restored too. mOriginalProperties
				// is set only when a group was given on opening, so a group created in this dialog
				// is not undone.
				if (evte.getSource() == mBtnCancel) {
					if (mTablePropertyGroup != null && mCanBeRestored)
						restoreGroup(mTablePropertyGroup);
					if (mGroupRefilled && mOriginalProperties != null) {
						// Clears the refilled members before the originals are added back.
						mTablePropertyGroup.unbuild();
						mTablePropertyGroup.setUpdateStrategy(mOriginalUpdateStrategy);
						for (final TableProperty model : mOriginalProperties)
							mTablePropertyGroup.add(model);
						restoreGroup(mTablePropertyGroup);
					}
					dispose();
				}
				if (evte.getSource() == mBtnOK) {
					// Send the values to UIMultiLabel to change it after "oK"
					mUIMultiLabel.setValues(mTablePropertyGroup, mTxfDispText.getText(), mChbEditable.isSelected(),
							mSelectedProperty, mShadowPropertyGroup);
					// The variant comes from the main frame's navigator, not from the label; its
					// project is marked changed and its values are flagged invalid.
					Variant variant = PS4Gui.getMainframe().getNavigator()
							.getSelectedVariant();
					if (variant != null) {
						if (variant.getProject() != null)
							variant.getProject().getProjectInfo().markAsChanged();
						variant.setVariantValuesValid(false, false, false);
					}
					dispose();
				}
			}
		});

		// MouseListener on the text field, that is needed for the table
		// property
		mTxfTableProperty.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evte) {
				// Built anew on every click, parented to this dialog so it stays on top while
				// modal.
				final MultiplePropertySelectionGui propGui = new MultiplePropertySelectionGui(UIMultiLabelDialog.this,
						mUIMultiLabel.getVariant());
				propGui.setModal(true);
				propGui.addActionListener(new ActionListener() {
					// Takes over the selection when the selection dialog is closed
					public void actionPerformed(ActionEvent e) {
						// Only a true dispose state takes the selection; null or false leave group
						// and fields unchanged but still repaint below.
						if (propGui.getDisposeState() != null) {
							if (propGui.getDisposeState() == true) {
								mSelectedProperty = propGui.getSelectedTableProperties();
								updateTablePropertyGroup(mSelectedProperty);
								mGroupRefilled = true;
								mCanBeRestored = true;
								// Backs up the new members so a later Cancel can restore the
								// values they had at selection time.
								backupGroup(mTablePropertyGroup);
								if (mTxfTableProperty != null && mTablePropertyGroup != null) {
									// Set the new label-text
									mTxfTableProperty
											.setText(getFirstTableProperty(mTablePropertyGroup).getFullName());
									// Empty the displayed-text-field
									mTxfDispText.setText("");
									// Add a new panel for the value (remove the
									// old one)
									mPnlValue = new ProjectPropertyGroupPanel(
											getFirstTableProperty(mTablePropertyGroup).getProjectElement(),
											getFirstTableProperty(mTablePropertyGroup),
											ProjectPropertyGroupPanel.BorderType.LRTB,
											ProjectPropertyGroupPanel.LayoutType.HORIZONTAL);
									// A single selected property gets a read-only value panel.
									if (mSelectedProperty.size() == 1)
										mPnlValue.setEditable(false);
									// Rebuilds the content pane so the new value panel replaces
									// the old one.
									buildLayout();
								}
							}
						}
						update(getGraphics());
					}
				});
				// Passes the current selection so the dialog opens with it preselected.
				if (mSelectedProperty != null)
					propGui.showSelectTableProperties(mSelectedProperty);
				else
					propGui.setVisible(true);
			}
		});

		// Escape goes through the Cancel button so it takes the same restore path.
		this.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent keyEvent) {
				if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
					mBtnCancel.doClick();
				}
			}

			public void keyTyped(KeyEvent keyEvent) {
			}

			public void keyReleased(KeyEvent keyEvent) {
			}
		});
	}

	/**
	 * Reads only pModels.get(0) to decide collector handling, so the list must not be empty and is
	 * treated as all of one kind. The same group object is cleared and refilled rather than
	 * replaced, keeping the instance handed in on opening; a rejected add is shown by turning the
	 * table-property label red.
	 */
	private void updateTablePropertyGroup(List<TableProperty> pModels) {
		if (mShadowPropertyGroup != null)
			mShadowPropertyGroup.unbuild();

		// Collectors get a shadow group of their area reference types
		if (isCollector(pModels.get(0)))
			mShadowPropertyGroup = buildShadowTablePropertyGroupForCollector(pModels,
					new DefaultTablePropertyGroupUpdateModel());
		else
			mShadowPropertyGroup = null;

		IUpdateStrategy updateModel;

		if (isCollector(pModels.get(0)))
			updateModel = new NumberOfCollectorTablePropUpdateModel();
		else
			updateModel = new DefaultTablePropertyGroupUpdateModel();

		// An existing group is cleared and refilled, and takes the strategy of the new selection.
		if (mTablePropertyGroup == null)
			mTablePropertyGroup = new TablePropertyGroup(new DefaultTablePropertyGroupValidation(), updateModel);
		mTablePropertyGroup.unbuild();
		mTablePropertyGroup.setUpdateStrategy(updateModel);
		for (final TableProperty model : pModels)
			if (!mTablePropertyGroup.add(model))
				mLblTableProperty.setForeground(Color.red);
	}

	private boolean isCollector(TableProperty model) {
		// Collector means the element's catalog text contains "Collector" anywhere, not only as an
		// exact match.
		if (model.getProjectElement().getCatalog().contains("Collector"))
			return true;
		else
			return false;
	}

	/**
	 * Adds one AreaReferenceType property per element, in selection order, then sends an INTEGER
	 * notification from the first selected property.
	 */
	private TablePropertyGroup buildShadowTablePropertyGroupForCollector(List<TableProperty> pModel,
			IUpdateStrategy updateStrategy) {
		TablePropertyGroup tempPropertyGroup = new TablePropertyGroup(new DefaultTablePropertyGroupValidation(),
				updateStrategy);
		for (TableProperty value : pModel)
			tempPropertyGroup.add(value.getProjectElement().getTableProperty("AreaReferenceType"));
		pModel.get(0).sendNotification(PropertyTyp.INTEGER);
		return tempPropertyGroup;
	}

	/**
	 * Both grids are 439 pixels wide to fill the single 439PX content column: 12+200+15+200+12
	 * with labels, 12+415+12 without. With labels the rows hold property, text and checkbox at
	 * rows 2, 4 and 6, and the value panel spans columns 2 to 4 in row 8; without labels only the
	 * value panel is placed.
	 */
	private void buildLayout() {
		final CellConstraints cc = new CellConstraints();
		FormLayout layout = null;
		final boolean labelEnabled = AppearanceFactory.getInstance().getAppearanceCharacteristic().isLabelEnabled();

		if (labelEnabled)
			layout = new FormLayout("12PX, 200PX, 15PX, 200PX, 12PX", "12PX, pref, 12PX, pref, 12PX, pref, 12PX, pref, 12PX");
		else
			layout = new FormLayout("12PX, 415PX, 12PX", "12PX, pref, 12PX");

		// 1. Panel - MainPanel
		mPnlMain = new JPanel();
		mPnlMain.setLayout(layout);
		// Fill the panel with the parts if label is enabled
		if (labelEnabled) {
			mPnlMain.add(mLblTableProperty, cc.xy(2, 2));
			mPnlMain.add(mLblDispText, cc.xy(2, 4));
			mPnlMain.add(mLblEditable, cc.xy(2, 6));
			mPnlMain.add(mTxfTableProperty, cc.xy(4, 2));
			mPnlMain.add(mTxfDispText, cc.xy(4, 4));
			mPnlMain.add(mChbEditable, cc.xy(4, 6));
		}
		if (mPnlValue != null) {
			if (labelEnabled)
				mPnlMain.add(mPnlValue, cc.xyw(2, 8, 3));
			else
				mPnlMain.add(mPnlValue, cc.xy(2, 2));
		}

		// 2. Panel - Add to ContentPane
		final FormLayout mainLayout = new FormLayout("439PX", "pref, pref");
		// Clearing first lets this run again after a selection without stacking old panels.
		getContentPane().removeAll();
		getContentPane().setLayout(mainLayout);
		getContentPane().setBackground(Color.WHITE);
		getContentPane().add(mPnlMain, cc.xy(1, 1));
		getContentPane().add(mButtonBar, cc.xy(1, 2));
		pack();
	}

	private void writeTexts() {
		// Title is "element-property" of the group's first table property, each part passed
		// through Trans.v, or "Label" when there is none.
		if (mTablePropertyGroup != null && getFirstTableProperty(mTablePropertyGroup) != null)
			super.setTitle(Trans.v(getFirstTableProperty(mTablePropertyGroup).getProjectElement().getName())
					+ "-"
					+ Trans.v(getFirstTableProperty(mTablePropertyGroup).getName()));
		else
			super.setTitle(Trans.v("Label"));
		mLblTableProperty.setText(Trans.v("Table_property"));
		mLblDispText.setText(Trans.v("Displayed_text"));
		mLblEditable.setText(Trans.v("Editable"));
	}

	private void parametrizeContainer() {
		setIconImage(Swinger.loadImage("Polysun.png"));
		pack();
		setResizable(false);
		setLocationRelativeTo(PS4Gui.getMainframe());
		// Default focus on Cancel, so Enter-free closing keeps the data unchanged.
		mBtnCancel.requestFocus();
	}

	// Set the values
	private void setValues(UIMultiLabel uiMultiLabel, TablePropertyGroup tablePropertyGroup, String dispText,
			boolean editable, List<TableProperty> pSelectedProperty) {

		// The general settings for the gui and the classes
		mUIMultiLabel = uiMultiLabel;
		mTablePropertyGroup = tablePropertyGroup;
		mSelectedProperty = pSelectedProperty;

		// Set the table property text
		if (mTablePropertyGroup != null) {
			// Make a backup of the tablepropertygroup that can get restored if
			// the cancel button is executed
			mCanBeRestored = true;
			// Originals are captured in the group's subscriber order and only TableProperty
			// subscribers are kept.
			mOriginalProperties = new ArrayList<TableProperty>();
			mOriginalUpdateStrategy = mTablePropertyGroup.getUpdateStrategy();
			for (final ISubscriber key : mTablePropertyGroup.getAllSubcriber())
				if (key instanceof TableProperty)
					mOriginalProperties.add((TableProperty) key);
			// Taken before any edit so Cancel restores the values as they were on opening.
			backupGroup(mTablePropertyGroup);
			// First line
			mTxfTableProperty.setText(getFirstTableProperty(mTablePropertyGroup).getFullName());
			mPnlValue = new ProjectPropertyGroupPanel(getFirstTableProperty(mTablePropertyGroup).getProjectElement(),
					getFirstTableProperty(mTablePropertyGroup), ProjectPropertyGroupPanel.BorderType.LRTB,
					ProjectPropertyGroupPanel.LayoutType.HORIZONTAL);
			// Uses <= 1 here, so an empty selection also gives a read-only panel.
			if (mSelectedProperty.size() <= 1)
				mPnlValue.setEditable(false);
		} else {
			mCanBeRestored = false;
			mTxfTableProperty.setText("");
			mPnlValue = null;
		}

		// Set the Displayed Text
		mTxfDispText.setText(dispText);

		// Set the Editable Checkbox
		mChbEditable.setSelected(editable);
	}

	/**
	 * Only TableProperty subscribers are backed up; other subscriber types are skipped.
	 */
	private void backupGroup(TablePropertyGroup pGroup) {
		if (pGroup != null) {
			for (final ISubscriber key : pGroup.getAllSubcriber())
				if (key instanceof TableProperty) {
					((TableProperty) key).backup();
				}
		}
	}

	/**
	 * Counterpart of backupGroup, restoring the same TableProperty subscribers in the same order.
	 */
	private void restoreGroup(TablePropertyGroup pGroup) {
		if (pGroup != null) {
			for (final ISubscriber key : pGroup.getAllSubcriber())
				if (key instanceof TableProperty) {
					((TableProperty) key).restore();
				}
		}
	}

	/**
	 * Returns the first TableProperty in subscriber order, or null for a null group or one without
	 * table properties; callers at the field text and value panel call it without a null check.
	 */
	private TableProperty getFirstTableProperty(TablePropertyGroup pGroup) {
		if (pGroup != null) {
			for (final ISubscriber key : pGroup.getAllSubcriber())
				if (key instanceof TableProperty) {
					return (TableProperty) key;
				}
			return null;
		}
		return null;
	}

	// Closing the window acts like pressing the cancel button
	@Override
	public void processWindowEvent(WindowEvent evt) {
		// Only WINDOW_CLOSING is handled, routing the close box through the Cancel button.
		if (evt.getID() == WindowEvent.WINDOW_CLOSING)
			mBtnCancel.doClick();
	}
}
