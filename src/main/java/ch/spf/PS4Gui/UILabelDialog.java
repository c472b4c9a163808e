/*
 * Modal dialog that assigns a table property to a UILabel, together with the label's displayed
 * text and editable flag, and lets the user edit the chosen property's value in an embedded
 * ProjectPropertyPanel. The constructor creates the widgets, loads the initial values, wires the
 * listeners, and then lays out and captions the dialog; the layout and captions are rebuilt each
 * time the selection changes. Each table property shown in the dialog is backed up once and
 * remembered in mBackedUpProperties. Cancel, Escape and closing the window all restore every
 * remembered property, while OK writes the values to the label and invalidates the selected
 * variant's values.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Designer.Elements.UILabel;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PropertySelectionGui.PropertySelectionGui;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.Variant;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class UILabelDialog extends JDialog {
	private JPanel mPnlMain;
	private ProjectPropertyPanel mPnlValue;
	private ButtonBar mButtonBar;
	private JButton mBtnOK;
	private JButton mBtnCancel;
	private JLabel mLblTableProperty;
	private JTextField mTxfTableProperty;
	private JLabel mLblDispText;
	private JTextField mTxfDispText;
	private JLabel mLblEditable;
	private JCheckBox mChbEditable;

	// UILabel
	private UILabel mUILabel;
	// TableProperty
	private TableProperty mTableProperty;

	// backup
	private final List<TableProperty> mBackedUpProperties = new ArrayList<TableProperty>();

	/**
	 * Dialog to choose a table property for a label.
	 * 
	 * @param frame the parent frame
	 * @param pTableProperty the table property to set
	 */
	public UILabelDialog(Frame frame, UILabel label, TableProperty pTableProperty, String dispText, boolean editable) {
		// The order matters: setValues writes into fields that initializeComponents creates, and
		// buildLayout relies on mPnlValue, which setValues sets or clears.
		super(frame, true);
		initializeComponents();
		this.setValues(label, pTableProperty, dispText, editable);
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
		// Both fields are still null here; the returned buttons are the ones the action listener
		// later compares event sources against.
		this.mBtnOK = mButtonBar.addStandardButton(this.mBtnOK, 9);
		this.mBtnCancel = mButtonBar.addStandardButton(this.mBtnCancel, 1);
		mButtonBar.buildPanel(this.getRootPane());

		mLblTableProperty = new JLabel();
		mLblTableProperty.setName("LblTableProperty");
		mLblDispText = new JLabel();
		mLblDispText.setName("LblDispText");
		mLblEditable = new JLabel();
		mLblEditable.setName("LblEditable");
		mTxfTableProperty = new JTextField() {
			// On every paint the list icon is read and drawn at the right edge, and the right
			// margin is widened so text never runs under it. For example, a width of 200, a right
			// border inset of 3 and a 16 px icon give xStart 181 and a right margin of 19. Any
			// exception, such as a missing image, is swallowed and leaves a plain field.
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);

				BufferedImage scaledImg;
				try {
					scaledImg = ImageIO.read(Swinger.loadFile("List.gif"));
					final Border b = UIManager.getBorder("TextField.border");
					// This throwaway field only serves as the component whose border insets are
					// queried.
					final JTextField tf = new JTextField();
					final int xStart = this.getWidth() - b.getBorderInsets(tf).right - (int) scaledImg.getWidth();
					this.setMargin(new Insets(2, // top
							2, // left
							2, // bottom
							getWidth() - xStart)); // right (image's width + border inset)
					g.drawImage(scaledImg, xStart, (this.getHeight() - scaledImg.getHeight()) / 2, this);
				}
				catch (Exception e) {
				}
			}
		};
		mTxfTableProperty.setEditable(false); // value is chosen via the selection dialog
		mTxfTableProperty.setName("TxfTableProperty");
		mTxfDispText = new JTextField();
		mTxfDispText.setName("TxfDispText");
		mChbEditable = new JCheckBox();
		mChbEditable.setName("ChbEditable");
	}

	private void registerListeners() {
		mButtonBar.addActionListenerAllButtons(new ActionListener() {
			public void actionPerformed(ActionEvent _evt) {
				// Restoring each backed-up property undoes edits made in any value panel shown
				// during this session, including panels for properties that were later deselected.
				if (_evt.getSource() == mBtnCancel) {
					// restore is only valid after backup, which mBackedUpProperties tracks.
					for (TableProperty property : mBackedUpProperties) {
						property.restore();
					}
					dispose();
				}
				if (_evt.getSource() == mBtnOK) {
					// With no property selected, OK closes the dialog without changing the label.
					if (mTableProperty != null) {
						// write the new value
						mUILabel.setValues(mTableProperty, mTxfDispText.getText(), mChbEditable.isSelected());

						// update variant
						Variant variant = PS4Gui.getMainframe().getNavigator().getSelectedVariant();
						if (variant != null) {
							if (variant.getProject() != null) {
								variant.getProject().getProjectInfo().markAsChanged();
							}
							variant.setVariantValuesValid(false, false, false);
						}
					}
					dispose();
				}
			}
		});
		mTxfTableProperty.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent _evt) {
				// Clicking the read-only field opens the modal property selector, scoped to the
				// label's variant.
				final PropertySelectionGui propGui = new PropertySelectionGui(UILabelDialog.this, mUILabel
						.getVariant());
				propGui.setModal(true);
				propGui.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent _evt) {
						// The dispose state is a Boolean; null or false counts as no selection and
						// clears the property, the field and the value panel.
						if (propGui.getDisposeState() != null && propGui.getDisposeState()) {
							mTableProperty = propGui.getSelectedTableProperty();
							// keep a backup so that cancel can restore it
							// Taking a backup of the newly chosen property lets Cancel roll back
							// edits made in its value panel.
							if (!mBackedUpProperties.contains(mTableProperty)) {
								mTableProperty.backup();
								mBackedUpProperties.add(mTableProperty);
							}
							if (mTxfTableProperty != null) {
								mTxfTableProperty.setText(Trans.v(mTableProperty.getFullName()));
								// Choosing a property resets the displayed text to empty.
								mTxfDispText.setText("");
								mPnlValue = new ProjectPropertyPanel(mTableProperty.getProjectElement(),
										mTableProperty, ProjectPropertyPanel.BorderType.LRTB,
										ProjectPropertyPanel.LayoutType.HORIZONTAL);
							}
						}
						else {
							mTxfTableProperty.setText("");
							mTableProperty = null;
							mPnlValue = null;
						}
						// The value panel may have appeared, changed or vanished, so the grid and
						// title are rebuilt and the dialog repainted right away.
						buildLayout();
						writeTexts();
						update(getGraphics());
					}
				});
				// preselect the current table property, if any
				if (mTableProperty != null) {
					propGui.showSelectTP(mTableProperty);
				}
				else {
					propGui.setVisible(true);
				}
			}
		});
		addKeyListener(new KeyListener() {
			public void keyTyped(KeyEvent _evt) {
			}

			public void keyReleased(KeyEvent _evt) {
			}

			public void keyPressed(KeyEvent _evt) {
				// Escape goes through the Cancel button so that the backups are restored before
				// disposal.
				if (_evt.getKeyCode() == KeyEvent.VK_ESCAPE) mBtnCancel.doClick();
			}
		});
	}

	private void buildLayout() {
		// labelEditable takes precedence: with it the developer grid also shows the editable
		// checkbox; with only labelEnabled the designer grid omits it; with neither only the value
		// panel is shown.
		boolean labelEnabled = AppearanceFactory.getInstance().getAppearanceCharacteristic().isLabelEnabled();
		boolean labelEditable = AppearanceFactory.getInstance().getAppearanceCharacteristic().isLabelEditable();

		// A new panel is built on each call and the content pane is cleared, so repeated rebuilds
		// never stack old components.
		mPnlMain = new JPanel();
		if (labelEditable) {
			buildDeveloperGui();
		}
		else if (labelEnabled) {
			buildDesignerGui();
		}
		else {
			buildEditGui();
		}
		getContentPane().setLayout(new BorderLayout());
		getContentPane().removeAll();
		getContentPane().add(mPnlMain, BorderLayout.CENTER);
		getContentPane().add(mButtonBar, BorderLayout.SOUTH);
		pack();
	}

	private void buildEditGui() {
		CellConstraints cc = new CellConstraints();
		// 12PX - top padding
		// 12PX - bottom padding
		final String colSpecs = "12PX, 415PX, 12PX";
		final String rowSpecs = "12PX, pref, 12PX";
		FormLayout layout = new FormLayout(colSpecs, rowSpecs);
		mPnlMain.setLayout(layout);

		// layout the components
		if (mPnlValue != null) mPnlMain.add(mPnlValue, cc.xy(2, 2));
	}

	private void buildDesignerGui() {
		CellConstraints cc = new CellConstraints();
		// 12PX - top padding
		// 12PX - padding between rows
		// 12PX - bottom padding
		final String colSpecs = "12PX, 200PX, 15PX, 200PX, 12PX";
		final String rowSpecs = "12PX, pref, 12PX, pref, 12PX, pref, 12PX";
		FormLayout layout = new FormLayout(colSpecs, rowSpecs);

		mPnlMain.setLayout(layout);

		// layout the components
		mPnlMain.add(mLblTableProperty, cc.xy(2, 2));
		mPnlMain.add(mLblDispText, cc.xy(2, 4));
		mPnlMain.add(mTxfTableProperty, cc.xy(4, 2));
		mPnlMain.add(mTxfDispText, cc.xy(4, 4));
		// The value panel spans three columns, from 2 through 4 (label, gap, field), in the third
		// content row.
		if (mPnlValue != null) mPnlMain.add(mPnlValue, cc.xyw(2, 6, 3));
	}

	private void buildDeveloperGui() {
		CellConstraints cc = new CellConstraints();
		// 12PX - top padding
		// 12PX - padding between rows
		// 12PX - bottom padding
		final String colSpecs = "12PX, 200PX, 15PX, 200PX, 12PX";
		final String rowSpecs = "12PX, pref, 12PX, pref, 12PX, pref, 12PX, pref, 12PX";
		FormLayout layout = new FormLayout(colSpecs, rowSpecs);

		mPnlMain.setLayout(layout);

		// layout the components
		mPnlMain.add(mLblTableProperty, cc.xy(2, 2));
		mPnlMain.add(mLblDispText, cc.xy(2, 4));
		mPnlMain.add(mLblEditable, cc.xy(2, 6));
		mPnlMain.add(mTxfTableProperty, cc.xy(4, 2));
		mPnlMain.add(mTxfDispText, cc.xy(4, 4));
		mPnlMain.add(mChbEditable, cc.xy(4, 6));
		// As in the designer grid, but one row lower to make room for the editable checkbox.
		if (mPnlValue != null) mPnlMain.add(mPnlValue, cc.xyw(2, 8, 3));
	}

	private void writeTexts() {
		// title from the selected table property, if any
		if (mTableProperty != null) {
			setTitle(Trans.v(mTableProperty.getProjectElement().getName()) + "-"
					+ Trans.v(mTableProperty.getName()));
		}
		else {
			setTitle(Trans.v("Label"));
		}
		mLblTableProperty.setText(Trans.v("Table_property"));
		mLblTableProperty.setToolTipText(Trans.v("LabelTablePropertyHint"));
		mLblDispText.setText(Trans.v("Displayed_text"));
		mLblDispText.setToolTipText(Trans.v("LabelTextHint"));
		mLblEditable.setText(Trans.v("Editable"));
		mLblEditable.setToolTipText(Trans.v("LabelEditable"));
		// Because this runs after setValues and after each selection, the field ends up showing
		// the translated short name instead of the full name written there earlier.
		if (mTableProperty != null) this.mTxfTableProperty.setText(Trans.v(mTableProperty.getName()));
	}

	private void parametrizeContainer() {
		this.setIconImage(Swinger.loadImage("Polysun.png"));
		this.pack();
		this.setResizable(false);
		this.setLocationRelativeTo(PS4Gui.getMainframe());
		// Cancel gets the initial focus.
		mBtnCancel.requestFocus();
	}

	/**
	 * @param pUILabel
	 * @param pTableProperty
	 * @param dispText
	 * @param editable
	 */
	private void setValues(UILabel pUILabel, TableProperty pTableProperty, String dispText, boolean editable) {
		mUILabel = pUILabel;
		mTableProperty = pTableProperty;
		if (mTableProperty != null) {
			// The initial property is backed up on entry so that Cancel can undo edits made in its
			// value panel.
			this.mTableProperty.backup();
			mBackedUpProperties.add(mTableProperty);
			mTxfTableProperty.setText(pTableProperty.getFullName());
			mPnlValue = new ProjectPropertyPanel(mTableProperty.getProjectElement(), mTableProperty,
					ProjectPropertyPanel.BorderType.LRTB, ProjectPropertyPanel.LayoutType.HORIZONTAL);
		}
		else {
			mTxfTableProperty.setText("");
			mPnlValue = null;
		}
		mTxfDispText.setText(dispText);
		mChbEditable.setSelected(editable);
	}

	/**
	 * @param _evt
	 */
	public void processWindowEvent(WindowEvent _evt) {
		// The close box acts like Cancel, restoring the backups and disposing the dialog.
		if (_evt.getID() == WindowEvent.WINDOW_CLOSING) {
			mBtnCancel.doClick();
			return;
		}
	}
}
