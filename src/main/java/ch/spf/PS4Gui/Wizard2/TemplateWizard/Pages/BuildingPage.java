/*
 * Builds the wizard page where the user describes a building's heat demand, with labels and input
 * fields tied to properties of the shared WizardBuildingZoneEnhanced and, optionally, a catalog
 * field for the WizardConvector. The constructor only stores the two model objects. Widgets are
 * created lazily by the first refresh(true), which calls update() and then build(). The mBuilt
 * flag stays false until build() returns and keeps listeners inert until then. A computation-base
 * combo switches the model between simple and comprehensive types, and
 * setComputationBaseVisibility and setFuelVisibility then show only the sub-panels and fields that
 * fit the model's current choices.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages;

import ch.spf.PS4Component.BuildingZoneEnhanced.BuildingModelTypes;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CFormattedTextField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CatalogField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SubSectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TextArea;
import ch.spf.PS4Gui.Wizard2.GuiComponents.WizardDisplayProperty;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardBuildingZoneEnhanced;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardConvector;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardPage;
import ch.spf.PS4Gui.Wizard2.Wizard;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Keeps one field per widget so that the visibility methods and listeners can reach them after
 * build() has run. All of these fields stay null until the first build.
 */
public class BuildingPage extends TemplateWizardPage {
	public static final String VERSION = "@(#) $Revision$";
	/**
	 * Used only to report a missing wizard image for the current appearance.
	 */
	private static Logger sLog = Logger.getLogger(BuildingPage.class.getName());
	private SectionPanel mBuildingPanel;
	private SubSectionPanel mComputationBaseSubPanel;
	private JComboBox mComputationBaseComboBox;
	private SubSectionPanel mFuelSubPanel;
	private JComboBox mFuelTypeComboBox;
	private CFormattedTextField mAnnualOilConsumptionField;
	private CFormattedTextField mAnnualGasConsumptionField;
	private CFormattedTextField mAnnualPelletConsumptionField;
	private CFormattedTextField mAnnualFireWoodConsumptionField;
	private CFormattedTextField mAnnualElectricityConsumptionField;
	private TLabel mAnnualOilConsumptionLabel;
	private TLabel mAnnualGasConsumptionLabel;
	private TLabel mAnnualPelletConsumptionLabel;
	private TLabel mAnnualFireWoodConsumptionLabel;
	private TLabel mAnnualElectricityConsumptionLabel;
	private JComboBox mBurnerTypeComboBox;
	private SubSectionPanel mYearlyEnergyDemandSubPanel;
	private CFormattedTextField mYearlyEnergyDemandField;
	private CFormattedTextField mYearlyEnergyLossField;
	private SubSectionPanel mComprehensiveSubPanel;
	private CatalogField mBuildingTypeField;
	private CFormattedTextField mLengthOfBuildingField;
	private CFormattedTextField mWidthOfBuildingField;
	private CFormattedTextField mNumberOfFloorsField;
	private CFormattedTextField mHeatedAreaComprehensiveField;
	private CFormattedTextField mIndoorSetPointTempHeatingField;
	private SubSectionPanel mPowerDemandSubPanel;
	private CFormattedTextField mPowerDemandField;
	private SubSectionPanel mHeatedAreaSubPanel;
	private CFormattedTextField mIndoorTempSetPointField;
	private CFormattedTextField mTotalHeatedAreaField;
	private SectionPanel mHeatingloopPanel;
	private SubSectionPanel mHeatingloopTypeSubPanel;
	private CatalogField mHeatingloopTypeComboBox;
	private WizardBuildingZoneEnhanced mWizardBuildingZoneEnhanced;
	private WizardConvector mWizardConvector;
	/**
	 * Set only in update(), after build() returns. Each listener that checks it therefore ignores
	 * events raised while widgets are still being created and wired.
	 */
	private boolean mBuilt = false;
	private WizardDisplayProperty mHeatedAreaHeliosProperty = new WizardDisplayProperty("W2_Demand_HeatedArea", "m2");

	/**
	 * Constructor.
	 * 
	 * @param wizard
	 *            a wizard pane
	 * 
	 * @param wizardBuildingZone
	 *            a wizard building zone
	 * @param wizardConvector
	 *            a wizard convector
	 */

	public BuildingPage(Wizard wizard, WizardBuildingZoneEnhanced wizardBuildingZone,
	        WizardConvector wizardConvector) {
		super(wizard);

		// memorize Wizard Objects
		mWizardBuildingZoneEnhanced = wizardBuildingZone;
		mWizardConvector = wizardConvector;
		// The tab name is set here so the tab has a title before the page content is built.
		// build() sets it again.
		setName(Trans.v("W2_Building_TabName"));
	}

	/**
	 * Build all the components.
	 */
	private void build() {
		setName(Trans.v("W2_Building_TabName"));
		// Three columns: the header spans all of them in row 1, the form panel sits in column 1 of
		// row 2, and the image fills column 3 across all three rows. Column 2 and row 3 take up
		// spare space.
		setLayout(new FormLayout("pref,fill:pref:grow,pref", "top:pref,top:pref,top:pref:grow"));
		CellConstraints cellCon = new CellConstraints();

		// add informations about the page
		JPanel headerPanel = new JPanel();
		headerPanel.setLayout(new FormLayout("5dlu,fill:100dlu:grow,10dlu", "10dlu,pref,3dlu,pref,3dlu"));
		JLabel lbl = new JLabel(Trans.v("W2_Building_PageTitle"));
		lbl.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		headerPanel.add(lbl, cellCon.xy(2, 2));
		TextArea textArea = new TextArea(Trans.v("W2_Building_PageAction"));
		// Matches the page background so the explanation reads as plain text rather than an input
		// box.
		textArea.setBackground(getBackground());
		headerPanel.add(textArea, cellCon.xy(2, 4));

		add(headerPanel, cellCon.xywh(1, 1, 3, 1));

		// panel with all widgets

		JPanel panel = new JPanel();
		// Gap rows alternate with pref rows 2, 4, 6, 8 and 10. The building section goes in row 4
		// and the optional heating-loop section in row 6.
		panel.setLayout(new FormLayout("5dlu,pref",
		        "7dlu,pref,6dlu,pref,6dlu,pref,6dlu,pref,6dlu,pref"));
		add(panel, cellCon.xy(1, 2));

		// max width of the labels
		String widthOfLabels = "160dlu";

		// section Building
		mBuildingPanel = new SectionPanel(Trans.v("W2_Category_Building"), 6);
		mBuildingPanel.setLabelLayoutColumn(widthOfLabels);
		panel.add(mBuildingPanel, cellCon.xy(2, 4));

		// sub section computation base
		mComputationBaseSubPanel = new SubSectionPanel(1);
		// Each sub-panel gets the same label column width so fields line up across sub-panels. The
		// count passed to each SubSectionPanel here matches the number of label/field pairs added
		// to it.
		mComputationBaseSubPanel.setLabelLayoutColumnSize(widthOfLabels);
		mComputationBaseComboBox = new JComboBox<>(Trans.v(new String[] { "W2_ComputationBase_YearlyEnergyDemand",
		        "W2_ComputationBase_Fuel", "W2_ComputationBase_HeatingPower", "W2_ComputationBase_Building" }));
		// Combo positions 0 to 2 match the energyDemandKnownAs values, and position 3 stands for
		// the comprehensive model. For example, a Simple model with known-as 1 selects "Fuel",
		// while any Comprehensive model selects index 3. The listener is added afterwards, so this
		// preselection writes nothing back.
		mComputationBaseComboBox
		        .setSelectedIndex(mWizardBuildingZoneEnhanced.getModelType().getInt() == BuildingModelTypes.Comprehensive
		                .ordinal() ? 3 : mWizardBuildingZoneEnhanced.getEnergyDemandKnownAs().getInt());
		mComputationBaseComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (mBuilt) {
					boolean isComprehensive = mComputationBaseComboBox.getSelectedIndex() == 3;
					// Index 3 maps to Comprehensive and every other index to Simple.
					mWizardBuildingZoneEnhanced.getModelType()
					        .setInt(isComprehensive ? BuildingModelTypes.Comprehensive.ordinal()
					                : BuildingModelTypes.Simple.ordinal());
					// In comprehensive mode the previous known-as value is left in the model. It
					// is overwritten again when the user switches back to a simple base.
					if (!isComprehensive) {
						mWizardBuildingZoneEnhanced.getEnergyDemandKnownAs()
						        .setInt(mComputationBaseComboBox.getSelectedIndex());
					}
					// Selecting index 2 stores Simple with known-as 2, which leaves only the
					// power-demand and heated-area sub-panels visible.
					setComputationBaseVisibility();
				}
			}
		});
		mComputationBaseSubPanel.add(new TLabel("W2_ComputationBase"), mComputationBaseComboBox);

		mBuildingPanel.add(mComputationBaseSubPanel);

		// sub section fuel
		mFuelSubPanel = new SubSectionPanel(7);
		mFuelSubPanel.setLabelLayoutColumnSize(widthOfLabels);
		mBuildingPanel.add(mFuelSubPanel);

		mFuelTypeComboBox = new JComboBox<>(mWizardBuildingZoneEnhanced.getFuelTypeOptions());
		// The fuel type is stored as the combo index, so the order of getFuelTypeOptions must
		// match the 0 to 4 mapping used by setFuelVisibility.
		mFuelTypeComboBox.setSelectedIndex(mWizardBuildingZoneEnhanced.getFuelType().getInt());
		mFuelTypeComboBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (mBuilt) {
					mWizardBuildingZoneEnhanced.getFuelType().setInt(mFuelTypeComboBox.getSelectedIndex());
					setFuelVisibility();
				}
			}
		});
		mFuelSubPanel.add(new TLabel(mWizardBuildingZoneEnhanced.getFuelType()), mFuelTypeComboBox);

		mAnnualOilConsumptionLabel = new TLabel(mWizardBuildingZoneEnhanced.getAnnualOilConsumption());
		mAnnualOilConsumptionField = new CFormattedTextField(mWizardBuildingZoneEnhanced.getAnnualOilConsumption(),
		        getNumberFormat(0));
		mAnnualOilConsumptionField.setAutoSave(true);
		mFuelSubPanel.add(mAnnualOilConsumptionLabel, mAnnualOilConsumptionField);

		mAnnualGasConsumptionLabel = new TLabel(mWizardBuildingZoneEnhanced.getAnnualGasConsumption());
		mAnnualGasConsumptionField = new CFormattedTextField(mWizardBuildingZoneEnhanced.getAnnualGasConsumption(),
		        getNumberFormat(0));
		mAnnualGasConsumptionField.setAutoSave(true);
		mFuelSubPanel.add(mAnnualGasConsumptionLabel, mAnnualGasConsumptionField);

		mAnnualPelletConsumptionLabel = new TLabel(mWizardBuildingZoneEnhanced.getAnnualPelletConsumption());
		mAnnualPelletConsumptionField = new CFormattedTextField(
		        mWizardBuildingZoneEnhanced.getAnnualPelletConsumption(), getNumberFormat(0));
		mAnnualPelletConsumptionField.setAutoSave(true);
		mFuelSubPanel.add(mAnnualPelletConsumptionLabel, mAnnualPelletConsumptionField);

		mAnnualFireWoodConsumptionLabel = new TLabel(mWizardBuildingZoneEnhanced.getAnnualFireWoodConsumption());
		mAnnualFireWoodConsumptionField = new CFormattedTextField(
		        mWizardBuildingZoneEnhanced.getAnnualFireWoodConsumption(), getNumberFormat(0));
		mAnnualFireWoodConsumptionField.setAutoSave(true);
		mFuelSubPanel.add(mAnnualFireWoodConsumptionLabel, mAnnualFireWoodConsumptionField);

		mAnnualElectricityConsumptionLabel = new TLabel(
		        mWizardBuildingZoneEnhanced.getAnnualElectricityConsumption());
		mAnnualElectricityConsumptionField = new CFormattedTextField(
		        mWizardBuildingZoneEnhanced.getAnnualElectricityConsumption(), getNumberFormat(0));
		mAnnualElectricityConsumptionField.setAutoSave(true);
		mFuelSubPanel.add(mAnnualElectricityConsumptionLabel, mAnnualElectricityConsumptionField);

		// Runs only once all five consumption labels and fields exist, because setFuelVisibility
		// dereferences every one of them.
		setFuelVisibility();

		mBurnerTypeComboBox = new JComboBox<>(mWizardBuildingZoneEnhanced.getBurnerTypeOptions());
		mBurnerTypeComboBox.setSelectedIndex(mWizardBuildingZoneEnhanced.getBurnerType().getInt());
		mBurnerTypeComboBox.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Unlike the other combo listeners, this one is not gated by mBuilt. It only
				// stores the index and touches no other widget.
				mWizardBuildingZoneEnhanced.getBurnerType().setInt(mBurnerTypeComboBox.getSelectedIndex());
			}
		});
		mFuelSubPanel.add(new TLabel(mWizardBuildingZoneEnhanced.getBurnerType()), mBurnerTypeComboBox);

		// sub section yearly energy demand
		mYearlyEnergyDemandSubPanel = new SubSectionPanel(2);
		mYearlyEnergyDemandSubPanel.setLabelLayoutColumnSize(widthOfLabels);
		mBuildingPanel.add(mYearlyEnergyDemandSubPanel);

		mYearlyEnergyDemandField = new CFormattedTextField(mWizardBuildingZoneEnhanced.getYearlyEnergyDemand(),
		        getNumberFormat(0));
		mYearlyEnergyDemandField.setAutoSave(true);
		mYearlyEnergyDemandSubPanel.add(new TLabel(mWizardBuildingZoneEnhanced.getYearlyEnergyDemand()),
		        mYearlyEnergyDemandField);

		mYearlyEnergyLossField = new CFormattedTextField(mWizardBuildingZoneEnhanced.getYearlyEnergyLoss(),
		        getNumberFormat(0));
		mYearlyEnergyLossField.setAutoSave(true);
		mYearlyEnergyDemandSubPanel.add(new TLabel(mWizardBuildingZoneEnhanced.getYearlyEnergyLoss()),
		        mYearlyEnergyLossField);

		// sub section power demand
		mPowerDemandSubPanel = new SubSectionPanel(1);
		mBuildingPanel.add(mPowerDemandSubPanel);

		mPowerDemandField = new CFormattedTextField(mWizardBuildingZoneEnhanced.getMaxPowerDemand(),
		        getNumberFormat(0));
		mPowerDemandField.setAutoSave(true);
		mPowerDemandSubPanel.add(new TLabel(mWizardBuildingZoneEnhanced.getMaxPowerDemand()),
		        mPowerDemandField);

		// sub section heated area
		mHeatedAreaSubPanel = new SubSectionPanel(2);
		mHeatedAreaSubPanel.setLabelLayoutColumnSize(widthOfLabels);
		mBuildingPanel.add(mHeatedAreaSubPanel);

		mIndoorTempSetPointField = new CFormattedTextField(
		        mWizardBuildingZoneEnhanced.getIndoorTemperatureSetPoint(), getNumberFormat(1));
		mIndoorTempSetPointField.setAutoSave(true);
		mHeatedAreaSubPanel.add(new TLabel(mWizardBuildingZoneEnhanced.getIndoorTemperatureSetPoint()),
		        mIndoorTempSetPointField);

		mTotalHeatedAreaField = new CFormattedTextField(mWizardBuildingZoneEnhanced.getTotalHeatedLivingArea(),
		        getNumberFormat(1));
		mTotalHeatedAreaField.setAutoSave(true);
		mHeatedAreaSubPanel.add(new TLabel(mWizardBuildingZoneEnhanced.getTotalHeatedLivingArea()),
		        mTotalHeatedAreaField);

		// sub section Comprehensive
		mComprehensiveSubPanel = new SubSectionPanel(6);
		mComprehensiveSubPanel.setLabelLayoutColumnSize(widthOfLabels);
		mBuildingPanel.add(mComprehensiveSubPanel);

		// The building type is picked from a catalog keyed by the zone's id property.
		mBuildingTypeField = new CatalogField(mWizardBuildingZoneEnhanced.getId());
		mComprehensiveSubPanel.add(new TLabel(mWizardBuildingZoneEnhanced.getId()), mBuildingTypeField);

		// listener responding to changes in the dimension fields by recomputing the heated area
		PropertyChangeListener pcl = new PropertyChangeListener() {

			// Guarding on mBuilt also matters because this listener is attached to the dimension
			// fields before mHeatedAreaComprehensiveField is created. An event fired during build
			// would otherwise hit a null field.
			public void propertyChange(PropertyChangeEvent evt) {
				if (mBuilt) {
					// Heated area is length × width × floors, for example 12 × 8 × 2 = 192. The
					// listener is registered without a property name, so any property change on
					// the three fields triggers the recomputation.
					Float area = mLengthOfBuildingField.getFloatValue() * mWidthOfBuildingField.getFloatValue() *
					        mNumberOfFloorsField.getFloatValue();
					mHeatedAreaComprehensiveField.setValue(area);
				}
			}
		};

		mLengthOfBuildingField = new CFormattedTextField(mWizardBuildingZoneEnhanced.getLengthofBuilding(),
		        getNumberFormat(1));
		mLengthOfBuildingField.setAutoSave(true);
		// The same listener instance is shared by length, width and floors, so a change in any of
		// them recomputes the area.
		mLengthOfBuildingField.addPropertyChangeListener(pcl);

		mComprehensiveSubPanel.add(new TLabel(mWizardBuildingZoneEnhanced.getLengthofBuilding()),
		        mLengthOfBuildingField);

		mWidthOfBuildingField = new CFormattedTextField(mWizardBuildingZoneEnhanced.getWidthOfBuilding(),
		        getNumberFormat(1));
		mWidthOfBuildingField.setAutoSave(true);
		mWidthOfBuildingField.addPropertyChangeListener(pcl);
		mComprehensiveSubPanel.add(new TLabel(mWizardBuildingZoneEnhanced.getWidthOfBuilding()),
		        mWidthOfBuildingField);

		mNumberOfFloorsField = new CFormattedTextField(mWizardBuildingZoneEnhanced.getNumberOfFloors(),
		        getNumberFormat(0));
		mNumberOfFloorsField.setAutoSave(true);
		mNumberOfFloorsField.addPropertyChangeListener(pcl);
		mComprehensiveSubPanel.add(new TLabel(mWizardBuildingZoneEnhanced.getNumberOfFloors()),
		        mNumberOfFloorsField);

		mIndoorSetPointTempHeatingField = new CFormattedTextField(
		        mWizardBuildingZoneEnhanced.getIndoorSetPointTempHeating(), getNumberFormat(1));
		mIndoorSetPointTempHeatingField.setAutoSave(true);
		mComprehensiveSubPanel.add(
		        new TLabel(mWizardBuildingZoneEnhanced.getIndoorSetPointTempHeating()),
		        mIndoorSetPointTempHeatingField);

		mHeatedAreaComprehensiveField = new CFormattedTextField(mWizardBuildingZoneEnhanced.getHeatedLivingArea(),
		        getNumberFormat(1));
		// Read-only because its value comes from the dimension listener. Auto-save is still
		// enabled on it, as on the editable fields.
		mHeatedAreaComprehensiveField.setEditable(false);
		mHeatedAreaComprehensiveField.setAutoSave(true);
		mComprehensiveSubPanel.add(new TLabel(mWizardBuildingZoneEnhanced.getHeatedLivingArea()),
		        mHeatedAreaComprehensiveField);

		// add wizzard image
		JPanel imagePanel = new JPanel();
		imagePanel.setLayout(new FormLayout("right:pref,17dlu", "fill:pref:grow,bottom:pref,17dlu"));
		String wizzardPicturefilename = AppearanceFactory.getInstance().getAppearanceCharacteristic()
		        .getWizardVersionIconName();
		JLabel imageLabel = new JLabel();
		// Without a configured icon name, the label stays empty and only a severe log entry is
		// written. The page still builds.
		if (wizzardPicturefilename != null) {
			imageLabel.setIcon(new ImageIcon(Swinger.loadImage(wizzardPicturefilename)));
		} else {
			sLog.severe("WizardImage for Appearance: "
			        + AppearanceFactory.getInstance().getAppearanceCharacteristic().getClass().getSimpleName()
			        + " is not valid!");
		}

		imagePanel.add(imageLabel, cellCon.xy(1, 2));

		// Column 3, spanning all three rows, keeps the image beside both the header and the form.
		add(imagePanel, cellCon.xywh(3, 1, 1, 3));

		// set initial visibility
		setComputationBaseVisibility();

		// add Heatingloop Panel if needed
		// decide by means of the appearance parameter
		if (AppearanceFactory.getInstance().getAppearanceCharacteristic()
		        .isWizard2HeatingLoopSelectionEnabled()) {
			mHeatingloopPanel = new SectionPanel(Trans.v("W2_Category_Heatingloop"), 1);
			mHeatingloopPanel.setVisible(true);
			mHeatingloopPanel.setLabelLayoutColumn(widthOfLabels);
			panel.add(mHeatingloopPanel, cellCon.xy(2, 6));

			// heating loop sub panel
			mHeatingloopTypeSubPanel = new SubSectionPanel(1);
			mHeatingloopTypeSubPanel.setLabelLayoutColumnSize(widthOfLabels);
			mHeatingloopPanel.add(mHeatingloopTypeSubPanel);
			// This catalog field is bound to the convector's id rather than to the building zone.
			mHeatingloopTypeComboBox = new CatalogField(mWizardConvector.getId());
			mHeatingloopTypeSubPanel.add(new TLabel("W2_Heating_Loop_Type"), mHeatingloopTypeComboBox);
		}
	}

	/**
	 * Set visibility of the consumption fields depending on the fuel type.
	 */

	private void setFuelVisibility() {
		// Read from the model rather than the combo, so the method also works during build before
		// any user selection.
		int fuelType = mWizardBuildingZoneEnhanced.getFuelType().getInt();

		// Fuel types 0 to 4 show exactly one consumption label/field pair (oil, gas, pellet,
		// firewood or electricity). Any other value hides all five. The fuel type and burner type
		// rows stay visible in every case.
		mAnnualOilConsumptionField.setVisible(fuelType == 0);
		mAnnualGasConsumptionField.setVisible(fuelType == 1);
		mAnnualPelletConsumptionField.setVisible(fuelType == 2);
		mAnnualFireWoodConsumptionField.setVisible(fuelType == 3);
		mAnnualElectricityConsumptionField.setVisible(fuelType == 4);
		mAnnualOilConsumptionLabel.setVisible(fuelType == 0);
		mAnnualGasConsumptionLabel.setVisible(fuelType == 1);
		mAnnualPelletConsumptionLabel.setVisible(fuelType == 2);
		mAnnualFireWoodConsumptionLabel.setVisible(fuelType == 3);
		mAnnualElectricityConsumptionLabel.setVisible(fuelType == 4);
	}

	/**
	 * Set visibility of sub panels depending on user selection.
	 */

	private void setComputationBaseVisibility() {
		// With the comprehensive model, only the comprehensive sub-panel is shown, besides the
		// computation-base sub-panel, which is never hidden.
		boolean isComprehensive = mWizardBuildingZoneEnhanced.getModelType().getInt() == BuildingModelTypes.Comprehensive
		        .ordinal();
		// With the simple model, heated area is always shown, plus exactly one of fuel (known-as
		// 1), yearly energy demand (0) or power demand (2). For example, Simple with known-as 0
		// shows yearly demand and heated area. A known-as value outside 0 to 2 leaves only heated
		// area.
		mFuelSubPanel.setVisible(!isComprehensive
		        && mWizardBuildingZoneEnhanced.getEnergyDemandKnownAs().getInt() == 1);
		mYearlyEnergyDemandSubPanel.setVisible(!isComprehensive
		        && mWizardBuildingZoneEnhanced.getEnergyDemandKnownAs().getInt() == 0);
		mComprehensiveSubPanel.setVisible(isComprehensive);
		mPowerDemandSubPanel.setVisible(!isComprehensive
		        && mWizardBuildingZoneEnhanced.getEnergyDemandKnownAs().getInt() == 2);
		mHeatedAreaSubPanel.setVisible(!isComprehensive);
	}

	/**
	 * Build the components if not done yet.
	 */
	public void update() {
		// Builds only once. The flag is set after build() so that listeners fired during
		// construction see mBuilt as false.
		if (!mBuilt) {
			build();
			mBuilt = true;
		}
	}

	@Override
	public void refresh(boolean rebuild) {
		// refresh(false) does nothing. refresh(true) builds the page on its first call, and later
		// calls find mBuilt true, so existing widgets are kept rather than recreated.
		if (!rebuild) {
			return;
		}

		update();
	}
}
