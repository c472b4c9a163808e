/*
 * Builds, on the first active refresh, a page for choosing how photovoltaic cable losses are
 * entered: either a single loss factor or an editable cable table backed by
 * PhotovoltaicCablesModel. Two grouped radio buttons map to the model's CableLossMethod, with 0
 * for factor and 1 for list. updateVisibleAndEnabledState shows the table section or enables the
 * factor field to match, then writes the method back. controlCableListAppearance runs first, both
 * in build and in every later active refresh, so when the model has any number of layouts other
 * than one, the list choice is disabled and the method forced to factor before visibility is
 * applied.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CFormattedTextField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.ListTable.EditableListTable;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SubSectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TextArea;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardPhotovoltaic;
import ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.CablesTable.PhotovoltaicCablesModel;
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

public class PhotovoltaicCablesPage extends TemplateWizardPage
{
	protected static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.TemplateWizard.PhotovoltaicCablePage"); //$NON-NLS-1$

	private WizardPhotovoltaic mWizardPhotovoltaic;

	private JRadioButton mFactorButton;
	private JRadioButton mListButton;

	private TLabel mLossFactorLabel;
	private CFormattedTextField mLossFactorField;
	private EditableListTable mCablesTable;

	private ToolBar mToolBar;
	private JLabel mLblDelete;
	private JLabel mLblAdd;

	private SectionPanel mCableListPanel;

	/**
	 * Set by refresh after the first build; refresh uses it to choose between building and
	 * re-syncing, and build itself does not check it.
	 */
	private boolean mBuilt = false;

	/**
	 * Only stores the model and sets the tab name; every component stays null until build runs.
	 */
	public PhotovoltaicCablesPage(Wizard wizard, WizardPhotovoltaic model)
	{
		super(wizard);
		mWizardPhotovoltaic = model;
		setName(Trans.v("W2_PvCables_TabName")); //$NON-NLS-1$
	}

	/**
	 * Ends by applying the layout-count rule and then the visibility state, so the page never
	 * shows the list section for a model that does not allow it.
	 */
	public void build()
	{
		setLayout(new FormLayout("pref,fill:pref:grow,pref", "top:pref,top:pref,fill:pref:grow"));

		CellConstraints cc = new CellConstraints();

		/* Overall panel with PageTitle and PageAction */
		JPanel buttonBar = new JPanel();
		buttonBar.setLayout(new FormLayout("5dlu,fill:100dlu:grow,10dlu", "10dlu,pref,3dlu,pref,8dlu"));
		// Page title
		JLabel pageTitleLabel = new JLabel(getIndexedTitle(Trans.v("W2_PvCables_PageTitle"), mWizardPhotovoltaic.getName()));
		pageTitleLabel.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		buttonBar.add(pageTitleLabel, cc.xy(2, 2));
		// Text below the page title
		TextArea pageActionLabel = new TextArea(Trans.v("W2_PvCables_PageAction"));
		pageActionLabel.setBackground(getBackground());
		buttonBar.add(pageActionLabel, cc.xy(2, 4));
		add(buttonBar, cc.xywh(1, 1, 3, 1));

		// Content of the Cables page
		JPanel contentsPart1 = new JPanel();
		contentsPart1.setLayout(new FormLayout("5dlu,pref", "5dlu,pref,2dlu,pref"));
		add(contentsPart1, cc.xy(1, 2));

		// CableLosses
		SectionPanel cableLossesPanel = new SectionPanel(Trans.v("W2_PvCables_CableLosses"), 2);
		cableLossesPanel.setLabelLayoutColumn("150dlu");
		contentsPart1.add(cableLossesPanel, cc.xy(2, 2));

		// SubSection CableLossMethod AND CableLossFactor
		SubSectionPanel panelCableLossFactor = new SubSectionPanel(2);
		cableLossesPanel.add(panelCableLossFactor);

		// CableLossMethod
		TLabel cableLossesNumberOfLayoutsLabel = new TLabel("W2_PV_CableLossMethod");

		mFactorButton = new JRadioButton(Trans.v("W2_PvCables_Factor"));
		// Any non-zero stored method selects List; the first visibility update writes it back as
		// 1, so a stored 2 becomes 1.
		mFactorButton.setSelected(mWizardPhotovoltaic.getCableLossMethod().getInt() == 0);

		mListButton = new JRadioButton(Trans.v("W2_PvCables_List"));
		mListButton.setSelected(mWizardPhotovoltaic.getCableLossMethod().getInt() != 0);

		// Both buttons share this listener, so every switch reapplies visibility and stores the
		// new method in the model at once.
		ActionListener buttonListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent ev)
			{
				updateVisibleAndEnabledState();
			}
		};
		mListButton.addActionListener(buttonListener);
		mFactorButton.addActionListener(buttonListener);

		ButtonGroup sourceGroup = new ButtonGroup();
		sourceGroup.add(mFactorButton);
		sourceGroup.add(mListButton);
		JPanel buttonPanel = new JPanel(new FormLayout("1dlu,pref", "pref,0dlu,pref,8dlu"));
		buttonPanel.add(mFactorButton, cc.xy(2, 1));
		buttonPanel.add(mListButton, cc.xy(2, 3));
		panelCableLossFactor.add(cableLossesNumberOfLayoutsLabel, buttonPanel);

		mLossFactorLabel = new TLabel(mWizardPhotovoltaic.getCableLossFactor());
		mLossFactorField = new CFormattedTextField(mWizardPhotovoltaic.getCableLossFactor(), getNumberFormat(1));
		mLossFactorField.setAutoSave(true);
		panelCableLossFactor.add(mLossFactorLabel, mLossFactorField);

		// SubSection Cable Losses List

		mCableListPanel = new SectionPanel(Trans.v("W2_PvCables_List"), 4);
		mCableListPanel.setLabelLayoutColumn("110dlu");
		contentsPart1.add(mCableListPanel, cc.xy(2, 4));

		// Cable SubSection Text

		SubSectionPanel panelCableListText = new SubSectionPanel(2);
		panelCableListText.addSpanned(new TLabel("W2_PvCables_ListExplanation"));
		mCableListPanel.add(panelCableListText);

		// Loss Table
		PhotovoltaicCablesModel model = new PhotovoltaicCablesModel(mWizardPhotovoltaic);
		mCablesTable = new EditableListTable(model);
		JScrollPane tableScrollPane = new JScrollPane();
		tableScrollPane.setName("CableLosses");
		tableScrollPane.getViewport().add(mCablesTable);
		// Fixes the visible table area at 800 by 90 pixels, so longer lists scroll.
		tableScrollPane.setPreferredSize(new Dimension(800, 90));
		mCablesTable.prepareScrollPane();
		mCablesTable.setName("CableLossesTable");

		JPanel tablePanel = new JPanel();
		tablePanel.setLayout(new FormLayout("1dlu,left:pref,1dlu", "4dlu,pref,1dlu"));
		tablePanel.add(tableScrollPane, cc.xy(2, 2));
		mCableListPanel.add(tablePanel);
		mCableListPanel.register(tableScrollPane);
		mCableListPanel.register(mCablesTable);

		mToolBar = new ToolBar(false);

		// addItem returns the label that acts as the toolbar button; keeping it in the field lets
		// the listener and the register calls below refer to that same component.
		mLblAdd = mToolBar.addItem(mLblAdd, "Hinzufügen", "Neue_Zeile_hinzufuegen", Swinger.loadImageIcon("Add.gif"));
		mLblAdd.addMouseListener(new MouseAdapter()
		{
			// Acts on mouse press and only while the label is enabled, so a disabled toolbar item
			// neither adds nor, in the delete handler below, removes rows.
			public void mousePressed(MouseEvent e)
			{
				if (e.getSource() instanceof JLabel)
				{
					if (((JLabel) e.getSource()).isEnabled())
					{
						mCablesTable.addNewRow();
					}
				}
			}
		});

		mLblDelete = mToolBar.addItem(mLblDelete, "Loeschen", "Markierte_Zeile_loeschen", Swinger.loadImageIcon("Delete.gif"));
		mLblDelete.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				if (e.getSource() instanceof JLabel)
				{
					if (((JLabel) e.getSource()).isEnabled())
					{
						mCablesTable.deleteSelectedRow();
					}
				}
			}
		});

		mToolBar.setBorder(BorderFactory.createEmptyBorder());

		// Panel for toolbar and Cable lengths picture
		JPanel toolbarPanel = new JPanel();
		// Tooltips text in tooltip panel.
		String cablesTooltip = "<html>A: " + Trans.v("W2_CableImage_A") + "<br>B: " + Trans.v("W2_CableImage_B") + "<br>C: " + Trans.v("W2_CableImage_C") + "<br>D: " + Trans.v("W2_CableImage_D") + "</html>";

		toolbarPanel.setLayout(new FormLayout("2dlu,left:pref,right:pref:grow,0dlu", "2dlu,top:pref,pref:grow"));
		toolbarPanel.setToolTipText(cablesTooltip);
		toolbarPanel.setPreferredSize(new Dimension(800, 175));

		// Picture is only a READ-ONLY picture
		JLabel cableImageLabel = new JLabel(new ImageIcon(Swinger.loadImage("WizardCables_175.png")));

		toolbarPanel.add(mToolBar, cc.xy(3, 2));
		toolbarPanel.add(cableImageLabel, cc.xy(2, 2));
		mCableListPanel.add(toolbarPanel);
		mCableListPanel.register(mLblAdd);
		mCableListPanel.register(mLblDelete);

		controlCableListAppearance();
		updateVisibleAndEnabledState();
	}

	/**
	 * List entry is allowed only when the model has exactly one layout; for example, 2 layouts
	 * disable the List button and reset the method to factor.
	 */
	private void controlCableListAppearance()
	{
		setCableListAppearance(mWizardPhotovoltaic.getNumberOfLayouts().getInt() == 1);
	}

	/**
	 * When list entry is not allowed, the model is reset to 0 and the factor button is selected,
	 * which deselects the list button through their ButtonGroup. Callers still run
	 * updateVisibleAndEnabledState afterwards to hide the table section. When it is allowed, only
	 * the button is re-enabled and the current choice is kept.
	 */
	private void setCableListAppearance(boolean allowed)
	{
		if (!allowed)
		{
			mWizardPhotovoltaic.getCableLossMethod().setInt(0);
			mListButton.setSelected(false);
			mFactorButton.setSelected(true);
		}

		mListButton.setEnabled(allowed);
	}

	/**
	 * Derives everything from the list button. When it is selected, the table section is shown and
	 * enabled and the factor label and field are disabled; otherwise the reverse holds. The final
	 * write keeps the model in step, so each call also normalizes CableLossMethod to 0 or 1.
	 */
	private void updateVisibleAndEnabledState()
	{
		mCableListPanel.setEnabled(mListButton.isSelected());
		mCablesTable.setVisible(mListButton.isSelected());
		mCablesTable.setEnabled(mListButton.isSelected());
		mCableListPanel.setEnabled(mListButton.isSelected());
		mCableListPanel.setVisible(mListButton.isSelected());
		mLossFactorLabel.setEnabled(mFactorButton.isSelected());
		mLossFactorField.setEnabled(mFactorButton.isSelected());
		mWizardPhotovoltaic.getCableLossMethod().setInt(mListButton.isSelected() ? 1 : 0);
	}

	/**
	 * Inactive refreshes are ignored, so the page is built only on its first active refresh. Later
	 * active refreshes re-check the layout count before reapplying visibility, so a change in that
	 * count since the last visit takes effect.
	 */
	public void refresh(boolean active)
	{
		if (!active)
			return;

		if (!mBuilt)
		{
			build();
			mBuilt = true;
		}
		else
		{
			controlCableListAppearance();
			updateVisibleAndEnabledState();
		}
	}
}
