/*
 * Builds the wizard page on which up to three inverter layouts of one photovoltaic object are
 * edited, each with an inverter chosen from a catalog, the number of inverters and the number of
 * strings. The constructor registers one listener with the model's value change broker for the
 * inverter, inverter count and string count of each layout and for the number of layouts. That
 * listener only raises a flag. Components are created by the first refresh call with aShown true.
 * Later shown refreshes, but only when the flag is set, copy the model values back into the fields
 * and show only as many layout sections as there are layouts.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CFormattedTextField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CatalogField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SubSectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TextArea;
import ch.spf.PS4Gui.Wizard2.Model.ValueChangeBroker;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardPhotovoltaic;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardPage;
import ch.spf.PS4Gui.Wizard2.Wizard;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class InverterPage extends TemplateWizardPage {

	protected static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.TemplateWizard.InverterPage");

	/**
	 * Each array has three slots, one per layout, and index i matches index i of the model's
	 * per-layout arrays.
	 */
	private SectionPanel[] mInverterPanel = new SectionPanel[3];
	private CatalogField[] mInverterTypeField = new CatalogField[3];
	private CFormattedTextField[] mNumberOfInvertersField = new CFormattedTextField[3];
	private CFormattedTextField[] mNumberOfMppTrackersUsedField = new CFormattedTextField[3];
	private TLabel[] mNumberOfMppTrackersUsedLabel = new TLabel[3];
	private CFormattedTextField[] mNumberOfStringsField = new CFormattedTextField[3];
	private int mLayoutIndex = -1;

	private WizardPhotovoltaic mWizardPhotovoltaic;

	private boolean mBuilt = false;
	/**
	 * Set by any registered model change and cleared in refresh, so the fields are re-read only
	 * after something actually changed.
	 */
	private boolean mModelChanged = false;

	/**
	 * Only records that a change happened; the UI work is deferred until the page is next shown.
	 */
	private ActionListener mModelChangedListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			mModelChanged = true;
		}
	};

	/**
	 * Listeners are registered here, before build, so changes made on other pages before this page
	 * is first shown also set the flag.
	 */
	public InverterPage(Wizard aWizard, WizardPhotovoltaic aWizardPhotovoltaic) {
		super(aWizard);
		this.setName(Trans.v("W2_Inverter_TabName"));
		mWizardPhotovoltaic = aWizardPhotovoltaic;
		addActionListeners(mWizardPhotovoltaic.getModel().getValueChangeBroker());
	}

	/**
	 * Registers the same listener for each of the three layout indices, whether or not that layout
	 * is currently in use, plus the layout count itself.
	 */
	private void addActionListeners(ValueChangeBroker aBroker) {
		for (int i = 0; i < 3; i++) {
			aBroker.addValueChangeListener(mWizardPhotovoltaic.getNumberOfInverters()[i], mModelChangedListener);
			aBroker.addValueChangeListener(mWizardPhotovoltaic.getNumberOfStrings()[i], mModelChangedListener);
			aBroker.addValueChangeListener(mWizardPhotovoltaic.getInverter()[i], mModelChangedListener);
		}
		aBroker.addValueChangeListener(mWizardPhotovoltaic.getNumberOfLayouts(), mModelChangedListener);
	}

	/**
	 * Lays out the title block, a column of three layout sections and an image panel on the right,
	 * spanning all rows.
	 */
	public void build() {
		FormLayout lFormLayout = new FormLayout("pref,fill:pref:grow,pref", // columns
		        "top:pref,top:pref,fill:pref:grow"); // rows
		setLayout(lFormLayout);
		CellConstraints cc = new CellConstraints();

		JPanel lTitlePanel = new JPanel();
		lTitlePanel.setLayout(new FormLayout("5dlu,fill:100dlu:grow,10dlu", "10dlu,pref,3dlu,pref,8dlu"));
		
		String lWindowTitle = Trans.v("W2_Inverter_PageTitle");
		JLabel lTitle = new JLabel(getIndexedTitle(lWindowTitle, mWizardPhotovoltaic.getName()));
		lTitle.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		lTitlePanel.add(lTitle, cc.xy(2, 2));

		TextArea lAction = new TextArea(Trans.v("W2_Inverter_PageAction"));
		lAction.setBackground(this.getBackground());
		lTitlePanel.add(lAction, cc.xy(2, 4));

		add(lTitlePanel, cc.xywh(1, 1, 3, 1));

		/**************************************************************************************************************
		 * InverterListPanel
		 **************************************************************************************************************/
		JPanel lInverterListPanel = new JPanel();
		// Four pref rows with 3dlu gaps; the layout sections go into rows 2, 4 and 6 through the
		// row formula 2 + 2 * i.
		FormLayout lInverterListPanelLayout = new FormLayout("5dlu,pref", "3dlu," + "pref,3dlu," + "pref,3dlu,"
		        + "pref,3dlu," + "pref");
		lInverterListPanel.setLayout(lInverterListPanelLayout);
		add(lInverterListPanel, cc.xy(1, 2));

		int i = 0;
		// Read once for the initial visibility: with 2 layouts, sections 1 and 2 are shown and
		// section 3 is hidden.
		int lNumberOfLayouts = mWizardPhotovoltaic.getNumberOfLayouts().getInt();
		for (i = 0; i < 3; i++) {
			// Sections are numbered from 1 in their titles, so index 0 is shown as Inverter 1.
			mInverterPanel[i] = new SectionPanel(Trans.v("Inverter") + " " + (i + 1), 2);
			mInverterPanel[i].setLabelLayoutColumn("110dlu");
			mInverterPanel[i].setVisible(i < lNumberOfLayouts);

			lInverterListPanel.add(mInverterPanel[i], cc.xy(2, 2 + 2 * i));

			ImageIcon lCatalogIcon = Swinger.loadImageIcon("Catalog.gif");

			SubSectionPanel lIntegrationModeSubSection = new SubSectionPanel(4);
			mInverterPanel[i].add(lIntegrationModeSubSection);

			TLabel lInverterTypeLabel = new TLabel("W2_PV_InverterType");
			mInverterTypeField[i] = new CatalogField(mWizardPhotovoltaic.getInverter()[i], mWizardPhotovoltaic.getModel()
			        .getValueChangeBroker());
			lIntegrationModeSubSection.add(lInverterTypeLabel, mInverterTypeField[i], lCatalogIcon);
			mInverterTypeField[i].addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
				}
			});

			TLabel lNumberOfInvertersLabel = new TLabel("W2_PV_NumberOfInverters");
			mNumberOfInvertersField[i] = new CFormattedTextField(mWizardPhotovoltaic.getNumberOfInverters()[i],
			        getNumberFormat(0), mWizardPhotovoltaic.getModel().getValueChangeBroker());
			mNumberOfInvertersField[i].setAutoSave(true);
			lIntegrationModeSubSection.add(lNumberOfInvertersLabel, mNumberOfInvertersField[i]);

			TLabel lNumberOfStringsLabel = new TLabel("W2_PV_NumberOfStrings");
			// Only the first entry of each layout's string array is edited on this page.
			mNumberOfStringsField[i] = new CFormattedTextField(mWizardPhotovoltaic.getNumberOfStrings()[i][0],
			        getNumberFormat(0), mWizardPhotovoltaic.getModel().getValueChangeBroker());
			mNumberOfStringsField[i].setAutoSave(true);
			lIntegrationModeSubSection.add(lNumberOfStringsLabel, mNumberOfStringsField[i]);
		}

		/**************************************************************************************************************
		 * ImagePanel
		 **************************************************************************************************************/
		JPanel lImagePanel = new JPanel();
		FormLayout lImagePanelLayout = new FormLayout("right:pref,17dlu", "fill:pref:grow,bottom:pref,17dlu"); //$NON-NLS-1$
		lImagePanel.setLayout(lImagePanelLayout);
		// The image comes from the current appearance characteristic.
		String lImageName = AppearanceFactory.getInstance().getAppearanceCharacteristic().getWizardVersionIconName();
		JLabel lImageLabel = new JLabel();
		// If no icon name is set, the problem is logged and the label stays without an image.
		if (lImageName != null) {
			lImageLabel.setIcon(new ImageIcon(Swinger.loadImage(lImageName)));
		}
		else {
			sLog.severe("WizardImage for Appearance: "
			        + AppearanceFactory.getInstance().getAppearanceCharacteristic().getClass().getSimpleName()
			        + " is not valid!");
		}
		lImagePanel.add(lImageLabel, cc.xy(1, 2));

		add(lImagePanel, cc.xywh(3, 1, 1, 3));

		/**************************************************************************************************************/
	}

	/**
	 * Does nothing when the page is being hidden. The first shown call builds the page; later
	 * shown calls refresh the fields only if a registered model value changed since the last
	 * refresh.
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
		else if (mModelChanged) {

			// Only the layouts in use are refreshed. Each field is given its model value in the
			// base unit as a Float.
			for (int i = 0; i < mWizardPhotovoltaic.getNumberOfLayouts().getInt(); i++) {

				mInverterTypeField[i].setTableProperty(mWizardPhotovoltaic.getInverter()[i]);

				mNumberOfInvertersField[i].setValue(Float.valueOf(mWizardPhotovoltaic.getNumberOfInverters()[i].getFloatBaseUnit()));

				// the MPP tracker field and label are not created in build()
				if (mNumberOfMppTrackersUsedField[i] != null) {
					mNumberOfMppTrackersUsedField[i]
					        .setEnabled(mWizardPhotovoltaic.getNumberOfMppTrackers(i) > 1);
				}
				if (mNumberOfMppTrackersUsedLabel[i] != null) {
					mNumberOfMppTrackersUsedLabel[i]
					        .setEnabled(mWizardPhotovoltaic.getNumberOfMppTrackers(i) > 1);
				}

				// Reads the same first string entry that build bound the field to.
				mNumberOfStringsField[i].setValue(Float.valueOf(mWizardPhotovoltaic.getNumberOfStrings()[i][0]
				        .getFloatBaseUnit()));

				mModelChanged = false;
			}
			// Visibility is recomputed for all three sections, so a drop from 3 to 1 layouts hides
			// sections 2 and 3.
			for (int i = 0; i < 3; i++) {
				mInverterPanel[i].setVisible(i < mWizardPhotovoltaic.getNumberOfLayouts().getInt());
			}
		}
	}

	/**
	 * Saving consists only of the call to saveToUserSettings.
	 */
	protected void save() {
		saveToUserSettings();
	}

	private void saveToUserSettings() {
	}

}
