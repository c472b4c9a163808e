/*
 * Builds the wizard page on which the cable losses of one photovoltaic object are set, either as a
 * single loss factor or as a list of cables in a table. A pair of radio buttons picks the method,
 * and the choice is written back to the object's cable loss method as 0 for the factor or 1 for
 * the list. The components are created lazily by the first refresh call with aShown true. Later
 * shown refreshes re-apply the rule that the list option is available only when the object has
 * exactly one layout. They then re-derive which controls are visible or enabled from the selected
 * radio button.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CFormattedTextField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SubSectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TextArea;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardPhotovoltaic;
import ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.CablesTable.PhotovoltaicCablesModel;
import ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.CablesTable.PhotovoltaicCablesTable;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardPage;
import ch.spf.PS4Gui.Wizard2.Wizard;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * Page component whose fields are null until build runs, so every method that touches them depends
 * on refresh having built the page first.
 */
public class PhotovoltaicCablesPage extends TemplateWizardPage {

	protected static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.TemplateWizard.PhotovoltaicCablePage");

	private WizardPhotovoltaic mWizardPhotovoltaic;

	private JRadioButton mFactorButton;
	private JRadioButton mListButton;

	private TLabel mLossFactorLabel;
	private CFormattedTextField mLossFactorField;

	private PhotovoltaicCablesTable mCablesTable;
	private ToolBar mToolBar;
	private JLabel mLblDelete;
	private JLabel mLblAdd;

	private SectionPanel mCableListPanel;

	/**
	 * Set by refresh after the first build, so that a later refresh only updates state and never
	 * adds a second set of components.
	 */
	private boolean mBuilt = false;

	/**
	 * Only stores the model object and sets the tab name; no Swing components exist yet.
	 */
	public PhotovoltaicCablesPage(Wizard aWizard, WizardPhotovoltaic aWizardPhotovoltaic) {
		super(aWizard);
		mWizardPhotovoltaic = aWizardPhotovoltaic;
		this.setName(Trans.v("W2_PvCables_TabName"));
	}

	/**
	 * Lays out a title block across all three columns, then the loss method section and the cable
	 * list section stacked in column 1, and ends by applying the layout rule and the visibility
	 * rule to the new components.
	 */
	public void build() {
		FormLayout lFormLayout = new FormLayout("pref,fill:pref:grow,pref", // columns
		        "top:pref,top:pref,fill:pref:grow"); // rows
		setLayout(lFormLayout);
		CellConstraints cc = new CellConstraints();

		JPanel lTitlePanel = new JPanel();
		lTitlePanel.setLayout(new FormLayout("5dlu,fill:100dlu:grow,10dlu", "10dlu,pref,3dlu,pref,8dlu"));
		
		String lWindowTitle = Trans.v("W2_PvCables_PageTitle");
		JLabel lTitle = new JLabel(getIndexedTitle(lWindowTitle, mWizardPhotovoltaic.getName()));
		lTitle.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		lTitlePanel.add(lTitle, cc.xy(2, 2));

		TextArea lAction = new TextArea(Trans.v("W2_PvCables_PageAction"));
		lAction.setBackground(this.getBackground());
		lTitlePanel.add(lAction, cc.xy(2, 4));

		add(lTitlePanel, cc.xywh(1, 1, 3, 1));

		/**************************************************************************************************************
		 * CableLossesPanel
		 **************************************************************************************************************/
		JPanel lCableLossesPanel = new JPanel();
		FormLayout lAktuellePanelLayout = new FormLayout("5dlu,pref", "5dlu," + "pref,2dlu," + "pref");
		lCableLossesPanel.setLayout(lAktuellePanelLayout);
		add(lCableLossesPanel, cc.xy(1, 2));

		SectionPanel lCableLossePanel = new SectionPanel(Trans.v("W2_PvCables_CableLosses"), 2);
		lCableLossePanel.setLabelLayoutColumn("150dlu");
		lCableLossesPanel.add(lCableLossePanel, cc.xy(2, 2));

		SubSectionPanel lCableLossePanelSubSection = new SubSectionPanel(2);
		lCableLossePanel.add(lCableLossePanelSubSection);

		TLabel lCableLossLabel = new TLabel("W2_PV_CableLossMethod");

		mFactorButton = new JRadioButton(Trans.v("W2_PvCables_Factor"));
		// The selection comes from the model value: 0 selects the factor button and any other
		// value selects the list button, so a stored 2 selects the list and is rewritten as 1 by
		// updateVisibleAndEnabledState at the end of build.
		mFactorButton.setSelected(mWizardPhotovoltaic.getCableLossMethod().getInt() == 0);
		mListButton = new JRadioButton(Trans.v("W2_PvCables_List"));
		mListButton.setSelected(mWizardPhotovoltaic.getCableLossMethod().getInt() != 0);
		// Both buttons share this listener, so a click on either one re-derives visibility and
		// stores the new method in the model.
		ActionListener lRadioListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateVisibleAndEnabledState();
			}
		};
		mListButton.addActionListener(lRadioListener);
		mFactorButton.addActionListener(lRadioListener);

		// The group keeps the two buttons mutually exclusive, which lets the rest of the page test
		// only one of them.
		ButtonGroup lRadioGroup = new ButtonGroup();
		lRadioGroup.add(mFactorButton);
		lRadioGroup.add(mListButton);

		JPanel lCableLossPanel = new JPanel(new FormLayout("1dlu,pref", "pref,0dlu," + "pref,8dlu"));
		lCableLossPanel.add(mFactorButton, cc.xy(2, 1));
		lCableLossPanel.add(mListButton, cc.xy(2, 3));

		lCableLossePanelSubSection.add(lCableLossLabel, lCableLossPanel);

		// The label and the field are bound to the same model value, the cable loss factor, shown
		// with one decimal place.
		mLossFactorLabel = new TLabel(mWizardPhotovoltaic.getCableLossFactor());
		mLossFactorField = new CFormattedTextField(mWizardPhotovoltaic.getCableLossFactor(), getNumberFormat(1));
		mLossFactorField.setAutoSave(true);
		lCableLossePanelSubSection.add(mLossFactorLabel, mLossFactorField);

		mCableListPanel = new SectionPanel(Trans.v("W2_PvCables_List"), 4);
		mCableListPanel.setLabelLayoutColumn("110dlu");
		lCableLossesPanel.add(mCableListPanel, cc.xy(2, 4));

		SubSectionPanel lCableListSubSection = new SubSectionPanel(2);
		lCableListSubSection.addSpanned(new TLabel("W2_PvCables_ListExplanation"));
		mCableListPanel.add(lCableListSubSection);

		// The table model wraps the same photovoltaic object, so rows added or deleted through the
		// table act on that object's cable data.
		PhotovoltaicCablesModel lCablesTableModel = new PhotovoltaicCablesModel(mWizardPhotovoltaic);

		mCablesTable = new PhotovoltaicCablesTable(lCablesTableModel);
		JScrollPane lScrollPane = new JScrollPane();
		lScrollPane.setName("CableLosses");
		lScrollPane.getViewport().add(mCablesTable);
		// A fixed preferred size of 800 by 90 pixels keeps the scroll pane at a few rows high no
		// matter how many cables there are.
		lScrollPane.setPreferredSize(new Dimension(800, 90));

		mCablesTable.prepareScrollPane();
		mCablesTable.setName("CableLossesTable");

		JPanel lTablePanel = new JPanel();
		FormLayout lTablePanelLayout = new FormLayout("1dlu,left:pref,1dlu", "4dlu,pref,1dlu");
		lTablePanel.setLayout(lTablePanelLayout);
		lTablePanel.add(lScrollPane, cc.xy(2, 2));
		mCableListPanel.add(lTablePanel);

		mCableListPanel.register(lScrollPane);
		mCableListPanel.register(mCablesTable);

		// ToolBar
		mToolBar = new ToolBar(false);

		// The label that addItem returns is the one stored and given the mouse listener.
		mLblAdd = mToolBar.addItem(mLblAdd, "Hinzufügen", "Neue_Zeile_hinzufuegen", Swinger
		        .loadImageIcon("Add.gif"));
		mLblAdd.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Presses act only while the label is enabled, so the add action follows the
				// enabled state of the cable list section.
				if ((e.getSource() instanceof JLabel) && ((JLabel)e.getSource()).isEnabled()) {
					mCablesTable.addNewRow();
				}
			}
		});

		mLblDelete = mToolBar.addItem(mLblDelete, "Loeschen", "Markierte_Zeile_loeschen", Swinger
		        .loadImageIcon("Delete.gif"));
		mLblDelete.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				if ((e.getSource() instanceof JLabel) && ((JLabel)e.getSource()).isEnabled()) {
					mCablesTable.deleteSelectedRow();
				}
			}
		});

		mToolBar.getJToolBar().setBorder(BorderFactory.createEmptyBorder());

		JPanel lToolBarPanel = new JPanel();
		// The tooltip is HTML so that the four translated texts for the letters A to D in the
		// cable image each appear on a separate line.
		String lToolTipText = "<html>A: " + Trans.v("W2_CableImage_A") + "<br>B: "
		        + Trans.v("W2_CableImage_B") + "<br>C: " + Trans.v("W2_CableImage_C") + "<br>D: "
		        + Trans.v("W2_CableImage_D") + "</html>";

		lToolBarPanel.setLayout(new FormLayout("2dlu,fill:pref:grow,right:pref,0dlu", "2dlu,top:pref,pref:grow")); //$NON-NLS-1$
		lToolBarPanel.setToolTipText(lToolTipText);
		lToolBarPanel.setPreferredSize(new Dimension(800, 175));

		JLabel lCableImg = new JLabel(new ImageIcon(Swinger.loadImage("WizardCables_175.png")));

		lToolBarPanel.add(mToolBar.getJToolBar(), cc.xy(2, 2));
		lToolBarPanel.add(lCableImg, cc.xy(3, 2));

		mCableListPanel.add(lToolBarPanel);
		mCableListPanel.register(mLblAdd);
		mCableListPanel.register(mLblDelete);

		/**************************************************************************************************************/

		controlCableListAppearance();
		updateVisibleAndEnabledState();

	}

	/**
	 * The list method is allowed only when the number of layouts is exactly 1; with 2 layouts the
	 * list button is disabled and the method is reset to the factor.
	 */
	private void controlCableListAppearance() {
		setCableListAppearance(mWizardPhotovoltaic.getNumberOfLayouts().getInt() == 1);

	}

	/**
	 * Disabling resets the model and the buttons to the factor method. Enabling leaves the current
	 * selection alone.
	 */
	private void setCableListAppearance(boolean enable) {
		if (!enable) {

			mWizardPhotovoltaic.getCableLossMethod().setInt(0);
			mListButton.setSelected(false);
			mFactorButton.setSelected(true);
		}
		mListButton.setEnabled(enable);
	}

	/**
	 * Everything is derived from the list button: the list section and table are shown and enabled
	 * only when it is selected, and the factor label and field are enabled only when the factor
	 * button is selected.
	 */
	private void updateVisibleAndEnabledState() {
		mCableListPanel.setEnabled(mListButton.isSelected());
		mCablesTable.setVisible(mListButton.isSelected());
		mCablesTable.setEnabled(mListButton.isSelected());
		mCableListPanel.setEnabled(mListButton.isSelected());
		mCableListPanel.setVisible(mListButton.isSelected());

		mLossFactorLabel.setEnabled(mFactorButton.isSelected());
		mLossFactorField.setEnabled(mFactorButton.isSelected());

		// Writing the method back keeps the model in step with the buttons, including after
		// setCableListAppearance changed them without firing the action listener.
		mWizardPhotovoltaic
		        .getCableLossMethod()
		        .setInt(
		                mListButton.isSelected() ? 1
		                        : 0);
	}

	/**
	 * Does nothing when the page is being hidden. The first shown call builds the page; later
	 * shown calls re-check the layout count, which may have changed on another page.
	 */
	@Override
	public void refresh(boolean aShown) {
		if (!aShown) {
			return;
		}
		if (!mBuilt) {
			build();
			mBuilt = true;
		}
		else {
			controlCableListAppearance();
			updateVisibleAndEnabledState();
		}
	}

}
