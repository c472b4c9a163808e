/*
 * Modal dialog that edits the settings of a programmable controller value stored in the class
 * object of a TableProperty. The constructor runs a fixed sequence: create widgets, attach
 * listeners, lay out, fill texts and combo items, load values, size and place the dialog, then set
 * which fields show. The type combo decides the visible fields, and the unit combo rebuilds the
 * constant field's TableProperty so it carries the chosen unit. OK stores the dialog bounds in
 * user settings, writes every field back and disposes; Cancel, Escape and closing the window
 * dispose without saving.
 */
package ch.spf.PS4Gui.ElementGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CFormattedTextField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.Property.TablePropertyClassProgrammableControllerValue;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class ProgrammableControllerValueGui extends JDialog {

	/**
	 * The edited property; load and save both cast its table property class to
	 * TablePropertyClassProgrammableControllerValue.
	 */
	private TableProperty mTableProperty;
	private ButtonBar mButtonBar;
	private JButton mBtnOk;
	private JButton mBtnCancel;
	private ToolBar mToolBar;
	private JLabel mLblHelp;
	private TLabel mLblDescription;
	private JTextField mTxfDescription;
	private TLabel mLblType;
	private JComboBox<String> mCobType;
	private TLabel mLblUnit;
	private JComboBox<String> mCobUnit;
	private TLabel mLblConstant;
	private CFormattedTextField mTxfConstant;
	private TLabel mLblDelay;
	private CFormattedTextField mTxfDelay;
	private TLabel mLblCondition;
	/**
	 * Wrapped in mScpCondition, so visibility is switched on the scroll pane rather than on the
	 * text area.
	 */
	private JTextArea mTarCondition;
	private JScrollPane mScpCondition;

	/**
	 * The order matters: listeners exist before loadValues, so selecting a unit there rebuilds the
	 * constant property, and writeTexts fills both combos before loadValues selects indices in
	 * them, since selecting an index in an empty combo throws.
	 */
	@SuppressWarnings("LeakingThisInConstructor")
	public ProgrammableControllerValueGui(JDialog parentDialog, TableProperty tableProperty) {
		// Modal, so the parent dialog is blocked until this one is disposed.
		super(parentDialog, true);
		mTableProperty = tableProperty;

		initializeComponents();
		registerListeners();
		buildLayout();
		writeTexts();
		loadValues();
		parametrizeContainer();
		setVisabilityOfComponents();
	}

	private void initializeComponents() {		// Note: texts are set in method writeTexts

		setName("ControllerStateGui");				//NON-NLS

		mButtonBar = new ButtonBar();
		// The returned buttons become the fields that the shared button listener compares event
		// sources against.
		mBtnOk = mButtonBar.addStandardButton(mBtnOk, 0);
		mBtnCancel = mButtonBar.addStandardButton(mBtnCancel, 1);
		mButtonBar.buildPanel(getRootPane());

		mToolBar = new ToolBar(false);
		mLblHelp = mToolBar.addStandardItem(mLblHelp, ToolBar.TBItemType.Tutorial);
		mLblHelp.setBorder(BorderFactory.createRaisedBevelBorder());

		mLblDescription = new TLabel();
		mTxfDescription = new JTextField();
		mTxfDescription.setColumns(30);
		mLblType = new TLabel();
		mCobType = new JComboBox<>();
		mLblUnit = new TLabel();
		mCobUnit = new JComboBox<>();
		mLblConstant = new TLabel();
		mTxfConstant = new CFormattedTextField();
		mTxfConstant.setColumns(30);
		mLblDelay = new TLabel();
		mTxfDelay = new CFormattedTextField();
		mTxfDelay.setColumns(30);
		mLblCondition = new TLabel();
		mTarCondition = new JTextArea();
		mTarCondition.setColumns(30);
		mTarCondition.setRows(4);
		mScpCondition = new JScrollPane();
		// The condition area is shown through the scroll pane's viewport so its four rows can
		// scroll.
		mScpCondition.getViewport().add(mTarCondition);

	}

	private void registerListeners() {
		mLblHelp.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseExited(MouseEvent e) {
				mLblHelp.setBorder(BorderFactory.createRaisedBevelBorder());
			}

			@Override
			public void mousePressed(MouseEvent e) {
				// Only an enabled help label opens the tutorial; the cursor shows waiting while
				// the main menu's tutorial item is clicked.
				if (e.getSource() instanceof JLabel)
					if (((JLabel)e.getSource()).isEnabled()) {
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						PS4Gui.getMainframe().getMainmenu().getMniTutorial().doClick();
						setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
			}

		});

		mButtonBar.addActionListenerAllButtons(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == mBtnCancel)
					dispose();

				if (e.getSource() == mBtnOk) {
					// Bounds are saved under the same key that parametrizeContainer reads when the
					// dialog is opened again.
					PS4Gui.getUserSettings().setRectangle("Gui.ProgrammableControllerValueGuiBounds", getBounds());
					saveValues();
					dispose();
				}
			}
		});

		mCobType.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Changing the type immediately re-applies field visibility and the minimum size.
				setVisabilityOfComponents();
			}
		});

		mCobUnit.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setTablePropertyForConstant();
			}
		});

		this.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent e) {
				// Each resize is clamped so the dialog cannot shrink below its minimum size.
				setMinimumDialogSize();
			}
		});
		
		// Escape and shift Escape anywhere in the window both click Cancel, so they go through the
		// same listener and discard edits.
		mBtnCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "closeWindow"); //NON-NLS
		mBtnCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("shift ESCAPE"), "closeWindow"); //NON-NLS
		mBtnCancel.getActionMap().put("closeWindow", new AbstractAction("closeWindow") { //NON-NLS

			@Override
			public void actionPerformed(ActionEvent e) {
				mBtnCancel.doClick();
			}
		});

	}

	private void buildLayout() {

		//Panel creation
		CellConstraints cc = new CellConstraints();
		JPanel pnlMainPanel = new JPanel();
		int iRow;

		// Panel settings
		pnlMainPanel.setLayout(new FormLayout(
				"12PX, 140PX, 7PX, pref:grow, 12PX",
				"12PX, pref, 5PX, pref, 5PX, pref, 5pX, pref, 5PX, pref, 5PX, pref:grow, 11PX"));
		iRow = 2;

		//Adding components to the panel
		pnlMainPanel.add(mLblDescription, cc.xy(2, iRow, "left, top"));
		pnlMainPanel.add(mTxfDescription, cc.xy(4, iRow));
		iRow += 2;
		pnlMainPanel.add(mLblType, cc.xy(2, iRow, "left, top"));
		pnlMainPanel.add(mCobType, cc.xy(4, iRow));
		iRow += 2;
		pnlMainPanel.add(mLblUnit, cc.xy(2, iRow, "left, top"));
		pnlMainPanel.add(mCobUnit, cc.xy(4, iRow));
		iRow += 2;
		pnlMainPanel.add(mLblConstant, cc.xy(2, iRow, "left, top"));
		pnlMainPanel.add(mTxfConstant, cc.xy(4, iRow));
		iRow += 2;
		pnlMainPanel.add(mLblDelay, cc.xy(2, iRow, "left, top"));
		pnlMainPanel.add(mTxfDelay, cc.xy(4, iRow));
		iRow += 2;
		pnlMainPanel.add(mLblCondition, cc.xy(2, iRow, "left, top"));
		pnlMainPanel.add(mScpCondition, cc.xy(4, iRow, "fill, fill"));

		//pnlMainPanel -> Container
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mToolBar, BorderLayout.NORTH);
		getContentPane().add(pnlMainPanel, BorderLayout.CENTER);
		getContentPane().add(mButtonBar, BorderLayout.SOUTH);


	}

	private void setTablePropertyForConstant() {
		// The combo index is used as the Units ordinal; this holds because writeTexts adds unit
		// items in Units.values() order, and it needs a unit to be selected.
		String strUnit = TablePropertyClassProgrammableControllerValue.getBasicUnitString(
				TablePropertyClassProgrammableControllerValue.Units.values()[mCobUnit.getSelectedIndex()]);
		// The constant is a float between -999999 and 999999 with default "0", shown in the base
		// unit string of the chosen unit.
		TableProperty taPrConstant = new TableProperty(
				"",
				"ProgrammableControllerValue_ConstantValue"/* NON-NLS */,
				TableProperty.FLOAT,
				"",
				"0",/* NON-NLS */
				-999999.0f, 999999.0f,
				strUnit,
				0,
				1);

		// The field and its label share the new property, so the label reflects the same unit.
		mTxfConstant.setTableProperty(taPrConstant);
		mLblConstant.setTableProperty(taPrConstant);
	}

	private void setVisabilityOfComponents() {
		// Indices follow the Types order used in writeTexts: index 0 shows unit and constant,
		// index 1 shows only the condition, and any other index shows delay and condition.
		switch (mCobType.getSelectedIndex()) {

		case 0:
			mLblUnit.setVisible(true);
			mCobUnit.setVisible(true);
			mLblConstant.setVisible(true);
			mTxfConstant.setVisible(true);
			mLblDelay.setVisible(false);
			mTxfDelay.setVisible(false);
			mLblCondition.setVisible(false);
			mScpCondition.setVisible(false);
			break;

		case 1:
			mLblUnit.setVisible(false);
			mCobUnit.setVisible(false);
			mLblConstant.setVisible(false);
			mTxfConstant.setVisible(false);
			mLblDelay.setVisible(false);
			mTxfDelay.setVisible(false);
			mLblCondition.setVisible(true);
			mScpCondition.setVisible(true);
			break;

		default:
			mLblUnit.setVisible(false);
			mCobUnit.setVisible(false);
			mLblConstant.setVisible(false);
			mTxfConstant.setVisible(false);
			mLblDelay.setVisible(true);
			mTxfDelay.setVisible(true);
			mLblCondition.setVisible(true);
			mScpCondition.setVisible(true);
			break;
		}
		
		// When the appearance marks the controller as not editable, description, type and unit are
		// hidden whatever the type, while the fields chosen by the switch stay as set.
		if (! AppearanceFactory.getInstance().getAppearanceCharacteristic().isProgrammableControllerEditable()) {
			mLblDescription.setVisible(false);
			mTxfDescription.setVisible(false);
			mLblType.setVisible(false);
			mCobType.setVisible(false);
			mLblUnit.setVisible(false);
			mCobUnit.setVisible(false);
		}
		
		// Hiding or showing fields changes the minimum size, so the current size is checked again.
		this.setMinimumDialogSize();
	}

	private void setMinimumDialogSize() {

		// Each axis is checked on its own; for example a width of 300 with a minimum of 420
		// becomes 420 while the height is kept, and the height check then uses that new width.
		if (this.getWidth() < this.getMinimumSize().getWidth())
			this.setSize(new Dimension((int)this.getMinimumSize().getWidth(), this.getHeight()));

		if (this.getHeight() < this.getMinimumSize().getHeight())
			this.setSize(new Dimension(this.getWidth(), (int)this.getMinimumSize().getHeight()));

	}

	private void writeTexts() {
		// The title joins the project element and the property, separated by " - ".
		this.setTitle(mTableProperty.getProjectElement().toString() +
				" - " + mTableProperty.toString());
		mLblDescription.setTextKey("ProgrammableControllerValue_Description");

		mLblType.setTextKey("ProgrammableControllerValue_Type");
		// Items are added in Types.values() order, so a combo index equals an enum ordinal, which
		// loadValues and saveValues rely on.
		for (int i = 0; i < TablePropertyClassProgrammableControllerValue.Types.values().length; i++)
			mCobType.addItem(Trans.v(
					TablePropertyClassProgrammableControllerValue.getKeyForType(
							TablePropertyClassProgrammableControllerValue.Types.values()[i])));

		mLblUnit.setTextKey("ProgrammableControllerValue_Unit");
		for (int i = 0; i < TablePropertyClassProgrammableControllerValue.Units.values().length; i++)
			mCobUnit.addItem(Trans.v(
					TablePropertyClassProgrammableControllerValue.getKeyForUnit(
							TablePropertyClassProgrammableControllerValue.Units.values()[i])));
		mLblConstant.setTextKey("ProgrammableControllerValue_ConstantValue");
		mLblDelay.setTextKey("ProgrammableControllerValue_DelayValue");
		mLblCondition.setTextKey("ProgrammableControllerValue_Condition");
	}

	private void parametrizeContainer() {
		this.setResizable(true);
		pack();
		pack();

		// The default null is returned when no bounds were stored yet.
		Rectangle rtb = PS4Gui.getUserSettings().getRectangle(
				"Gui.ProgrammableControllerValueGuiBounds",
				null);
		// Stored bounds are used only when Swinger reports them visible; otherwise the dialog is
		// centred over the main frame.
		if (!Swinger.boundsVisible(rtb))
			this.setLocationRelativeTo(PS4Gui.getMainframe());
		else
			setBounds(rtb);
	}

	@Override
	public void processWindowEvent(WindowEvent e) {
		// Closing the window is routed through the Cancel button, so it never saves.
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			mBtnCancel.doClick();
	}

	private void loadValues() {
		TablePropertyClassProgrammableControllerValue tpc =
				(TablePropertyClassProgrammableControllerValue) mTableProperty.getTablePropertyClass();

		mTxfDescription.setText(tpc.getDescriptionTranslated());
		// The enum ordinal is used directly as the combo index, matching the order of items added
		// in writeTexts.
		mCobType.setSelectedIndex(tpc.getType().ordinal());
		mTarCondition.setText(tpc.getCondition());
		// selecting the unit fires the listener that sets the constant's table property
		mCobUnit.setSelectedIndex(tpc.getUnit().ordinal());
		// The constant is filled only when a TableProperty has been attached to the field by the
		// unit listener.
		if (mTxfConstant.getTableProperty() != null) {
			mTxfConstant.getTableProperty().setFloatBaseUnit(tpc.getConstant());
			// The stored constant is set in the base unit first, then the field reads its display
			// value from the property.
			mTxfConstant.setValue(mTxfConstant.getTableProperty());
		}

		// The delay is a float in seconds from 60 to 999999 with default "900"; it is rebuilt on
		// each load, unlike the constant which depends on the unit.
		TableProperty taPrDelay = new TableProperty(
				"",
				"ProgrammableControllerValue_DelayValue"/* NON-NLS */,
				TableProperty.FLOAT,
				"",
				"900",
				60.0f,
				999999.0f,
				"s",
				0,
				1);

		mTxfDelay.setTableProperty(taPrDelay);
		mTxfDelay.getTableProperty().setFloatBaseUnit(tpc.getDelay());
		mTxfDelay.setValue(mTxfDelay.getTableProperty());
		mLblDelay.setTableProperty(taPrDelay);


	}

	private void saveValues() {
		TablePropertyClassProgrammableControllerValue tpc =
				(TablePropertyClassProgrammableControllerValue) mTableProperty.getTablePropertyClass();

		tpc.setDescriptionKey(mTxfDescription.getText());
		tpc.setType(TablePropertyClassProgrammableControllerValue.Types.values()[mCobType.getSelectedIndex()]);
		tpc.setCondition(mTarCondition.getText());
		// The unit is stored by combo index as the Units ordinal, the same mapping used when
		// loading.
		tpc.setUnit(TablePropertyClassProgrammableControllerValue.Units.values()[mCobUnit.getSelectedIndex()]);
		if (mTxfConstant.getTableProperty() != null) {
			// saveValue commits the edited text into the field's property before its base-unit
			// value is read.
			mTxfConstant.saveValue();
			tpc.setConstant(mTxfConstant.getTableProperty().getFloatBaseUnit());
		}
		mTxfDelay.saveValue();
		// The delay is kept as an int, so any fraction is cut off; for example 90.7 seconds is
		// saved as 90.
		tpc.setDelay((int) mTxfDelay.getTableProperty().getFloatBaseUnit());
	}

}
