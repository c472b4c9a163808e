/*
 * Builds, on first activation, a wizard page of Swing fields for a solar thermal collector and its
 * storage tanks, binding each field to a model value through the wizard's value change broker.
 * refresh(true) runs build once, guarded by mBuilt, and then fires a value change for the
 * collector on every activation; refresh(false) returns at once. build lays out a title block, a
 * content panel holding one section whose subsections each depend on an AppearanceCharacteristic
 * flag, and an optional illustration. Listeners write user choices (collector norm, solar
 * fraction, auto component selection) back into the WizardCollector or the wizard model and fire
 * value changes so bound fields can update.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages;

import ch.spf.PS4Component.Collector;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CFormattedTextField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CatalogField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SubSectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TextArea;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardCollector;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardCollectorNorm;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardTank;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardPage;
import ch.spf.PS4Gui.Wizard2.Wizard;
import ch.spf.PS4Project.Templates.Template;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.telralix.commons.estimator.EstimationType;
import com.telralix.commons.estimator.TankVolume.TankSizingType;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class SolarThermalPage extends TemplateWizardPage
{
	static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.TemplateWizard.SetupPage");
	
	/**
	 * Section that holds every collector and tank subsection; it stays null when build skips the
	 * solar thermal section.
	 */
	private SectionPanel mSolarThermalPanel;
	private SubSectionPanel mCollectorTypePanel;
	private TLabel mCollectorTypeLabel;
	private CatalogField mCollectorTypeField;
	private CFormattedTextField mOrientationField;
	private CFormattedTextField mTiltAngleField;
	private ButtonGroup mSolarFractionGroup;
	private JRadioButton mSolarFractionLowButton, mSolarFractionMediumButton, mSolarFractionHighButton;
	private CFormattedTextField mModulesField;
	private CFormattedTextField mCollectorAreaField;
	/**
	 * Created only when the collector norm combo flag is on, so it is null otherwise.
	 */
	JComboBox mCollectorNormComboBox;
	
	/**
	 * Model object that the collector fields read from and write to; when it is null, build adds
	 * no solar thermal section at all.
	 */
	private WizardCollector mWizardCollector;
	
	private Template mTemplate;
	/**
	 * Guards build so the components and their listeners are created only once, however often the
	 * page is activated.
	 */
	private boolean mBuilt = false;

	/**
	 * Only stores the collector and sets the tab name; no component is created until the first
	 * refresh(true).
	 */
	public SolarThermalPage(Wizard wizard, WizardCollector wizardTemplate)
	{
		super(wizard);
		
		mWizardCollector = wizardTemplate;
		setName(Trans.v("W2_Setup_TabName"));
	}


	/**
	 * Adds components in a fixed order: title, content panel, then illustration. Every feature
	 * block inside the solar thermal section is gated by its own appearance flag, so the set of
	 * subsections can differ between setups.
	 */
	private void build()
	{
		// Three columns and three rows: the title spans all columns in row 1, the content panel
		// sits in column 1 of row 2 and the illustration in column 2 of row 2.
		setLayout(new FormLayout("pref,fill:pref:grow,pref", "top:pref,top:pref,fill:pref:grow"));
	
		CellConstraints cc = new CellConstraints();
		
		JPanel titlePanel = new JPanel();
		titlePanel.setLayout(new FormLayout("5dlu,fill:100dlu:grow,10dlu", "10dlu,pref,3dlu,pref,3dlu"));
		
		JLabel titleActionLabel = new JLabel(Trans.v("W2_Setup_PageTitle"));
		titleActionLabel.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		titlePanel.add(titleActionLabel, cc.xy(2, 2));
		
		TextArea labelTextArea = new TextArea(Trans.v("W2_Setup_PageAction"));
		// The text area takes the page background so the action text reads like a plain label
		// rather than an input box.
		labelTextArea.setBackground(getBackground());
		titlePanel.add(labelTextArea, cc.xy(2, 4));
		
		add(titlePanel, cc.xywh(1, 1, 3, 1));
		
		
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new FormLayout("5dlu,pref", "7dlu,pref,6dlu,pref"));
		add(contentPanel, cc.xy(1, 2));
		
		
		AppearanceCharacteristic appearance = AppearanceFactory.getInstance().getAppearanceCharacteristic();

		// The section needs both a feature flag (collector or photovoltaic thermal) and a non-null
		// collector. If either is missing the content panel stays empty, while the illustration
		// below still depends only on isCollectorEnabled.
		if ((appearance.isCollectorEnabled() || appearance.isPhotovolaicThermalEnabled()) && mWizardCollector != null)
		{
			mSolarThermalPanel = new SectionPanel(Trans.v("W2_Category_SolarThermal"), 7);
			mSolarThermalPanel.setLabelLayoutColumn("120dlu");
			contentPanel.add(mSolarThermalPanel, cc.xy(2, 2));
			{
				//Collector norm
				if (appearance.isWizard2CollectorNormComboEnabled())
				{
					SubSectionPanel standardTypePanel = new SubSectionPanel(1);
					mSolarThermalPanel.add(standardTypePanel);
					
					TLabel collectorNormLabel = new TLabel("W2_Setup_Standards");
					
					// The combo's initial selection is the stored norm int used as a list index,
					// and the listener stores the selected norm's ordinal back. The round trip
					// holds only if the item at index i carries the norm with ordinal i.
					mCollectorNormComboBox = new JComboBox(new DefaultComboBoxModel(mWizardCollector.getWizardCollectorNorms()));
					// The selection is set before the listener is attached, so this initial choice
					// does not write to the model or fire a change.
					mCollectorNormComboBox.setSelectedIndex(mWizardCollector.getCollectorNorm().getInt());
					
					mCollectorNormComboBox.addActionListener(new ActionListener()
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							// Stores the chosen norm's ordinal in the collector's norm value and
							// fires a change for it. It then re-reads the collector's module and
							// catalog name so the catalog field and its label follow the new norm.
							// The listener can only run after build has finished, so both fields
							// exist by then.
							WizardCollectorNorm wizardCollectorNorm = (WizardCollectorNorm) mCollectorNormComboBox.getSelectedItem();
							Collector.CollectorNorm collectorNorm = wizardCollectorNorm.getCollectorNorm();
							
							mWizardCollector.getCollectorNorm().setInt(collectorNorm.ordinal());
							getWizard().getModel().getValueChangeBroker().fireValueChange(mWizardCollector.getCollectorNorm());

							//Update catalog table
							mCollectorTypeField.setTableProperty(mWizardCollector.getModule());
							mCollectorTypeLabel.setText(Trans.v("W2_Catalog_" + mWizardCollector.getCatalogName()));
						}
					});
					
					
					if (mWizardCollector.getPipesPerPanel() > 1)
					{
						//Disabled if the collector has more than one pipe per panel
						mCollectorNormComboBox.setEnabled(false);
					}
						
					standardTypePanel.add(collectorNormLabel, mCollectorNormComboBox);
				}
				//Collector Type
				{
					mCollectorTypePanel = new SubSectionPanel(1);
					mSolarThermalPanel.add(mCollectorTypePanel);
					
					// The label key is the catalog name prefixed with W2_Catalog_; the norm
					// listener rebuilds the same key when the norm changes.
					mCollectorTypeLabel = new TLabel("W2_Catalog_" + mWizardCollector.getCatalogName());
					
					mCollectorTypeField = new CatalogField(mWizardCollector.getModule(), getWizard().getModel().getValueChangeBroker());

					if (mWizardCollector.getPipesPerPanel() > 1)
					{
						//Disabled if the collector has more than one pipe per panel
						mCollectorTypeField.setEnabled(false);
					}
					
					mCollectorTypePanel.add(mCollectorTypeLabel, mCollectorTypeField);
				}
				
				//Orientation / tilt angle
				{
					SubSectionPanel panel = new SubSectionPanel(2);
					mSolarThermalPanel.add(panel);

					TLabel orientationLabel = new TLabel("W2_Setup_Orientation");
					
					mOrientationField = new CFormattedTextField(mWizardCollector.getOrientation(), getNumberFormat(0), getWizard().getModel().getValueChangeBroker());
					// On each committed value the location may correct the orientation. Setting
					// the corrected value fires this listener again, and writing back only when
					// the two differ stops that second event from looping once the correction
					// returns the value unchanged.
					mOrientationField.addPropertyChangeListener("value", new PropertyChangeListener()
					{
						@Override
						public void propertyChange(PropertyChangeEvent evt)
						{
							float orientation = mOrientationField.getFloatValue();
							float correctedOrientation = getWizard().getModel().getWizardLocation().getCorrectedOrientation(orientation);
							if (orientation != correctedOrientation)
							{
								mOrientationField.setValue(correctedOrientation);
							}
						}
					});
					
					panel.add(orientationLabel, mOrientationField);
					
					TLabel tiltAngleLabel = new TLabel("W2_Setup_TiltAngle");
					
					// Tilt angle is shown with no decimals and has no correction listener, unlike
					// orientation.
					mTiltAngleField = new CFormattedTextField(mWizardCollector.getTiltAngle(), getNumberFormat(0), getWizard().getModel().getValueChangeBroker());
					
					panel.add(tiltAngleLabel, mTiltAngleField);
				}
				
				//Solar Fraction, Number of modules, Collector area
				{
					// Three rows: solar fraction choice, number of modules, and a read-only
					// collector area.
					SubSectionPanel panel = new SubSectionPanel(3);
					mSolarThermalPanel.add(panel);
					
					TLabel solarFractionLabel = new TLabel("W2_Setup_SolarFraction");
				
					// The buttons map Low to MINIMUM, Medium to OPTIMUM and High to MAXIMUM
					// estimation. Medium starts selected here whatever estimation type the
					// collector already holds.
					mSolarFractionLowButton = new JRadioButton(Trans.v("W2_Setup_Low"));
					mSolarFractionLowButton.setSelected(false);
					mSolarFractionLowButton.setToolTipText(getToolTipText("W2_Setup_Low", 60));
					mSolarFractionLowButton.addActionListener(new ActionListener()
					{
						
						@Override
						public void actionPerformed(ActionEvent arg0)
						{
							// Only the button that ends up selected writes its estimation type and
							// fires a change for the whole collector rather than for a single
							// value.
							if (mSolarFractionLowButton.isSelected())
							{
								mWizardCollector.setEstimationType(EstimationType.MINIMUM);
								getWizard().getModel().getValueChangeBroker().fireValueChange(mWizardCollector);
							}
						}
					});
					
					mSolarFractionMediumButton = new JRadioButton(Trans.v("W2_Setup_Medium"));
					mSolarFractionMediumButton.setSelected(true);
					mSolarFractionMediumButton.setToolTipText(getToolTipText("W2_Setup_Medium", 60));
					mSolarFractionMediumButton.addActionListener(new ActionListener()
					{
						
						@Override
						public void actionPerformed(ActionEvent arg0)
						{
							if (mSolarFractionMediumButton.isSelected())
							{
								mWizardCollector.setEstimationType(EstimationType.OPTIMUM);
								getWizard().getModel().getValueChangeBroker().fireValueChange(mWizardCollector);
							}
						}
					});
					
					mSolarFractionHighButton = new JRadioButton(Trans.v("W2_Setup_High"));
					mSolarFractionHighButton.setSelected(false);
					mSolarFractionHighButton.setToolTipText(getToolTipText("W2_Setup_High", 60));
					mSolarFractionHighButton.addActionListener(new ActionListener()
					{
						
						@Override
						public void actionPerformed(ActionEvent arg0)
						{
							if (mSolarFractionHighButton.isSelected())
							{
								mWizardCollector.setEstimationType(EstimationType.MAXIMUM);
								getWizard().getModel().getValueChangeBroker().fireValueChange(mWizardCollector);
							}
						}
					});
					
					// The group makes the three buttons mutually exclusive, so at most one of the
					// three listeners writes an estimation type per click.
					mSolarFractionGroup = new ButtonGroup();
					mSolarFractionGroup.add(mSolarFractionLowButton);
					mSolarFractionGroup.add(mSolarFractionMediumButton);
					mSolarFractionGroup.add(mSolarFractionHighButton);
					
					JPanel solarFractionFlowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
					solarFractionFlowPanel.add(mSolarFractionLowButton);
					solarFractionFlowPanel.add(mSolarFractionMediumButton);
					solarFractionFlowPanel.add(mSolarFractionHighButton);
					
					panel.add(solarFractionLabel, solarFractionFlowPanel);
					panel.register(mSolarFractionLowButton);
					panel.register(mSolarFractionMediumButton);
					panel.register(mSolarFractionHighButton);
					
					TLabel modulesLabel = new TLabel("W2_Setup_NumberOfModules");
					
					// Number of modules is an editable integer field bound to the collector's
					// module count value.
					mModulesField = new CFormattedTextField(mWizardCollector.getNumberOfModules(), getNumberFormat(0), getWizard().getModel().getValueChangeBroker());
					
					panel.add(modulesLabel, mModulesField);
					
					// The area row shows either the total absorber area or the total gross area,
					// both with one decimal. The field is not editable and takes the panel
					// background so it reads as a derived value.
					if (appearance.isWizard2ShowsAbsorberArea())
					{
						// This label is built from the model value itself instead of a translation
						// key.
						TLabel collectorAreaLabel = new TLabel(mWizardCollector.getTotalAbsorberArea());
						
						mCollectorAreaField = new CFormattedTextField(mWizardCollector.getTotalAbsorberArea(), getNumberFormat(1), getWizard().getModel().getValueChangeBroker());
						mCollectorAreaField.setEditable(false);
						mCollectorAreaField.setBackground(panel.getBackground());
						
						panel.add(collectorAreaLabel, mCollectorAreaField);
					}
					else
					{
						TLabel collectorAreaLabel = new TLabel(mWizardCollector.getTotalGrossArea());
						
						mCollectorAreaField = new CFormattedTextField(mWizardCollector.getTotalGrossArea(), getNumberFormat(1), getWizard().getModel().getValueChangeBroker());
						mCollectorAreaField.setEditable(false);
						mCollectorAreaField.setBackground(panel.getBackground());
						
						panel.add(collectorAreaLabel, mCollectorAreaField);
					}
				}
				
				if (appearance.isTankEnabled())
				{
					// Looks up one tank per sizing type; null means the model has no tank of that
					// type, and the checks below choose a layout from these nulls.
					WizardTank tank = getWizard().getModel().getTank(TankSizingType.NotSpecified);
					
					WizardTank solarTank = getWizard().getModel().getTank(TankSizingType.SolarTank);
					WizardTank hotwaterTank = getWizard().getModel().getTank(TankSizingType.HotwaterTank);
					WizardTank hotwaterHeatpumpTank = getWizard().getModel().getTank(TankSizingType.HotwaterHeatpumpTank);
					
					WizardTank solarHotwaterTank = getWizard().getModel().getTank(TankSizingType.SolarHotwaterTank);
					WizardTank solarHotwaterHeatpumpTank = getWizard().getModel().getTank(TankSizingType.SolarHotwaterHeatpumpTank);
					
					WizardTank combinedTank = getWizard().getModel().getTank(TankSizingType.CombinedTank);
					
					WizardTank bufferTank = getWizard().getModel().getTank(TankSizingType.BufferTank);
					
					// The layouts are tried in order. First: a separate solar tank plus a
					// hot-water or heat pump hot-water tank gives a six-row panel. Otherwise a
					// solar hot-water tank plus a buffer tank gives a six-row panel. Otherwise a
					// two-row panel uses the first non-null of solar hot-water, solar hot-water
					// heat pump, combined, then unspecified. If none exists, no tank rows are
					// added. Example: a solar tank and a heat pump hot-water tank with no plain
					// hot-water tank take the first layout, and the heat pump tank fills the
					// hot-water rows.
					if (solarTank != null && (hotwaterTank != null || hotwaterHeatpumpTank != null))
					{
						SubSectionPanel tankPanel = new SubSectionPanel(6);
						mSolarThermalPanel.add(tankPanel);
					
						// Header row with a label and no component; the volume and catalog rows
						// follow under it.
						tankPanel.add(new TLabel("W2_Solar_SolarTank"), null);
						
						TLabel solarTankLabel = new TLabel(solarTank.getEstimatedVolume());
						
						// Volumes are display-only integers; the tank type is the only tank value
						// the user can change on this page, through the catalog field.
						CFormattedTextField solarTankField = new CFormattedTextField(solarTank.getEstimatedVolume(), getNumberFormat(0), getWizard().getModel().getValueChangeBroker());
						solarTankField.setEditable(false);
						solarTankField.setBackground(tankPanel.getBackground());
						
						tankPanel.add(solarTankLabel, solarTankField);
						
						tankPanel.add(new TLabel("W2_Setup_TankType"),  new CatalogField(solarTank.getId(), solarTank.getCatalogFilterStatement(), getWizard().getModel().getValueChangeBroker()));
						
						tankPanel.add(new TLabel("W2_Solar_HotWaterTank"), null);
						// The hot-water volume row appears only when the model has domestic hot
						// water, but the hot-water tank type row below is added either way.
						if (getWizard().getModel().getDomesticHotWater() != null)
						{
							// The plain hot-water tank is preferred; the branch condition
							// guarantees that, when it is null, the heat pump hot-water tank is
							// not.
							TLabel hotwaterTankLabel = new TLabel(hotwaterTank != null ? hotwaterTank.getEstimatedVolume() : hotwaterHeatpumpTank.getEstimatedVolume());
							
							JFormattedTextField hotwaterTankField = new CFormattedTextField(hotwaterTank != null ? hotwaterTank.getEstimatedVolume() : hotwaterHeatpumpTank.getEstimatedVolume(), getNumberFormat(0), getWizard().getModel().getValueChangeBroker());
							hotwaterTankField.setEditable(false);
							hotwaterTankField.setBackground(tankPanel.getBackground());
							
							tankPanel.add(hotwaterTankLabel, hotwaterTankField);
						}
						
						if (hotwaterTank != null)
						{
							tankPanel.add(new TLabel("W2_Setup_TankType"),  new CatalogField(hotwaterTank.getId(), hotwaterTank.getCatalogFilterStatement(), getWizard().getModel().getValueChangeBroker()));
						}
						else
						{
							tankPanel.add(new TLabel("W2_Setup_TankType"),  new CatalogField(hotwaterHeatpumpTank.getId(), hotwaterHeatpumpTank.getCatalogFilterStatement(), getWizard().getModel().getValueChangeBroker()));
						}
					}
					else if (solarHotwaterTank != null && bufferTank != null)
					{
						SubSectionPanel tankPanel = new SubSectionPanel(6);
						mSolarThermalPanel.add(tankPanel);
					
						tankPanel.add(new TLabel("W2_Setup_TankType"), null);
						
						TLabel solarTankLabel = new TLabel(solarHotwaterTank.getEstimatedVolume());
						
						CFormattedTextField solarTankField = new CFormattedTextField(bufferTank.getEstimatedVolume(), getNumberFormat(0), getWizard().getModel().getValueChangeBroker());
						solarTankField.setEditable(false);
						solarTankField.setBackground(tankPanel.getBackground());
						
						tankPanel.add(solarTankLabel, solarTankField);
						
						tankPanel.add(new TLabel("W2_Setup_TankType"),  new CatalogField(bufferTank.getId(), bufferTank.getCatalogFilterStatement(), getWizard().getModel().getValueChangeBroker()));
						
						tankPanel.add(new TLabel("W2_Solar_HotWaterTank2"), null);

						// As in the first layout, only the volume row depends on domestic hot
						// water; the catalog row is always added.
						if (getWizard().getModel().getDomesticHotWater() != null)
						{
							TLabel hotwaterTankLabel = new TLabel(solarHotwaterTank.getEstimatedVolume());

							JFormattedTextField hotwaterTankField = new CFormattedTextField(solarHotwaterTank.getEstimatedVolume(), getNumberFormat(0), getWizard().getModel().getValueChangeBroker());
							hotwaterTankField.setEditable(false);
							hotwaterTankField.setBackground(tankPanel.getBackground());
							
							tankPanel.add(hotwaterTankLabel, hotwaterTankField);
						}
						
						tankPanel.add(new TLabel("W2_Setup_TankType"),  new CatalogField(solarHotwaterTank.getId(), solarHotwaterTank.getCatalogFilterStatement(), getWizard().getModel().getValueChangeBroker()));
					}
					else
					{
						// Fallback for single-tank setups. Only the first non-null tank in this
						// chain is shown, so a combined or unspecified tank is ignored whenever a
						// solar hot-water tank exists.
						if (solarHotwaterTank != null)
						{
							SubSectionPanel tankPanel = new SubSectionPanel(2);
							mSolarThermalPanel.add(tankPanel);
							
							TLabel tankLabel = new TLabel(solarHotwaterTank.getEstimatedVolume());
							
							CFormattedTextField tankField = new CFormattedTextField(solarHotwaterTank.getEstimatedVolume(), getNumberFormat(0), getWizard().getModel().getValueChangeBroker());
							tankField.setEditable(false);
							tankField.setBackground(tankPanel.getBackground());
							
							tankPanel.add(tankLabel, tankField);
							
							tankPanel.add(new TLabel("W2_Setup_TankType"),  new CatalogField(solarHotwaterTank.getId(), solarHotwaterTank.getCatalogFilterStatement(), getWizard().getModel().getValueChangeBroker()));
						}
						else if (solarHotwaterHeatpumpTank != null)
						{
							SubSectionPanel tankPanel = new SubSectionPanel(2);
							mSolarThermalPanel.add(tankPanel);
							
							TLabel tankLabel = new TLabel(solarHotwaterHeatpumpTank.getEstimatedVolume());
							
							CFormattedTextField tankField = new CFormattedTextField(solarHotwaterHeatpumpTank.getEstimatedVolume(), getNumberFormat(0), getWizard().getModel().getValueChangeBroker());
							tankField.setEditable(false);
							tankField.setBackground(tankPanel.getBackground());
							
							tankPanel.add(tankLabel, tankField);
							
							tankPanel.add(new TLabel("W2_Setup_TankType"),  new CatalogField(solarHotwaterHeatpumpTank.getId(), solarHotwaterHeatpumpTank.getCatalogFilterStatement(), getWizard().getModel().getValueChangeBroker()));
						}
						else if (combinedTank != null)
						{
							SubSectionPanel tankPanel = new SubSectionPanel(2);
							mSolarThermalPanel.add(tankPanel);
							
							TLabel tankLabel = new TLabel(combinedTank.getEstimatedVolume());
							
							CFormattedTextField tankField = new CFormattedTextField(combinedTank.getEstimatedVolume(), getNumberFormat(0), getWizard().getModel().getValueChangeBroker());
							tankField.setEditable(false);
							tankField.setBackground(tankPanel.getBackground());
							
							tankPanel.add(tankLabel, tankField);
							
							tankPanel.add(new TLabel("W2_Setup_TankType"),  new CatalogField(combinedTank.getId(), combinedTank.getCatalogFilterStatement(), getWizard().getModel().getValueChangeBroker()));
						}
						else if (tank != null)
						{
							SubSectionPanel tankPanel = new SubSectionPanel(2);
							mSolarThermalPanel.add(tankPanel);
							
							TLabel tankLabel = new TLabel(tank.getEstimatedVolume());
							
							CFormattedTextField tankField = new CFormattedTextField(tank.getEstimatedVolume(), getNumberFormat(0), getWizard().getModel().getValueChangeBroker());
							tankField.setEditable(false);
							tankField.setBackground(tankPanel.getBackground());
							
							tankPanel.add(tankLabel, tankField);
							
							tankPanel.add(new TLabel("W2_Setup_TankType"),  new CatalogField(tank.getId(), tank.getCatalogFilterStatement(), getWizard().getModel().getValueChangeBroker()));
						}
					}
				}
				
				if (appearance.isWizard2AutoComponentSelectionEnabled())
				{
					// Four rows are reserved for this subsection; it gets one checkbox per name
					// from the model's auto component selection.
					SubSectionPanel autoSelectionPanel = new SubSectionPanel(4);
					mSolarThermalPanel.add(autoSelectionPanel);
					
					TLabel autoSelectionLabel = new TLabel("W2_Solar_AutoSelection");
					
					JPanel floatingPanel = new JPanel();
					floatingPanel.setLayout(new FormLayout(
							"0dlu,pref,5dlu",
							"pref,pref,pref"));
					
					String[] names = getWizard().getModel().getAutoComponentSelection().getNames();
					
					for (int i = 0; i < names.length; i++)
					{
						JCheckBox checkBox = new JCheckBox(" " + Trans.v(names[i]));
						// Each checkbox starts from the model's enabled state for the same index,
						// so names and enabled flags are matched by position.
						checkBox.setSelected(getWizard().getModel().getAutoComponentSelection().isEnabled(i));
						// The action command carries the checkbox's index so the listener can map
						// the event back to the model entry without keeping a reference to the
						// loop variable.
						checkBox.setActionCommand("" + i);
						checkBox.addActionListener(new ActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent e)
							{
								// Parses the index that was stored as the action command. The
								// source checkbox's new state is then written to the model, and no
								// value change is fired for it.
								int index = new Integer(e.getActionCommand());
								
								getWizard().getModel().getAutoComponentSelection().setEnabled(index, ((JCheckBox)e.getSource()).isSelected());
							}
						});
						// Checkbox i is placed in row i + 1 of the second column, so the first
						// name sits in row 1.
						floatingPanel.add(checkBox, cc.xy(2, i + 1));
					}
					
					autoSelectionPanel.add(autoSelectionLabel, floatingPanel);
				}

				// Adds an editable integer field for the collector's solar loop length, labelled
				// from the model value itself.
				if (appearance.isWizard2SolarPipeLengthFieldEnabled())
				{
					SubSectionPanel subPanel = new SubSectionPanel(1);
					mSolarThermalPanel.add(subPanel);
					
					TLabel solarLoopLengthLabel = new TLabel(mWizardCollector.getSolarLoopLength());

					CFormattedTextField solarLoopLengthField = new CFormattedTextField(mWizardCollector.getSolarLoopLength(), getNumberFormat(0), getWizard().getModel().getValueChangeBroker());
					
					subPanel.add(solarLoopLengthLabel, solarLoopLengthField);
				}
			}
		}
		
		
		// The illustration depends only on the collector flag, so it can appear even when the
		// solar thermal section was skipped for a null collector.
		if (appearance.isCollectorEnabled())
		{
			JPanel illustrationPanel = new JPanel();
		
			// HTML lets the tooltip break into one line for each letter marked on the image: A
			// collector area, B orientation, C tilt angle.
			String toolTip = "<html>" +
					"A: " + Trans.v("W2_Setup_CollectorArea") + "<br>" +
					"B: " + Trans.v("W2_Setup_Orientation") + "<br>" +
					"C: " + Trans.v("W2_Setup_TiltAngle") + "</html>";
			illustrationPanel.setLayout(new FormLayout("35dlu,right:pref",
					"20dlu,fill:pref:grow,top:pref"));
			illustrationPanel.setToolTipText(toolTip);
	
	
			// The image is loaded by name through Swinger and wrapped in an ImageIcon for the
			// label.
			JLabel illustrationLabel = new JLabel(new ImageIcon(Swinger.loadImage("CollectorWizard.png")));
			
			illustrationPanel.add(illustrationLabel, cc.xy(2, 3));
			
			// Placed beside the content panel in row 2, anchored to the left and top of its cell
			// instead of stretched.
			add(illustrationPanel, cc.xy(2, 2, "left,top"));
		}
	}
	
	/**
	 * Inactive pages do no work. An active page builds its components once and then fires a change
	 * for the collector each time, so fields bound through the broker can pick up values that
	 * other pages changed.
	 */
	@Override
	public void refresh(boolean active)
	{
		if (!active)
		{
			return;
		}
		
		if (!mBuilt)
		{
			build();
			mBuilt = true;
		}
		
		// This fires on every activation, including the first right after build, so newly built
		// fields also receive the current collector state.
		getWizard().getModel().getValueChangeBroker().fireValueChange(mWizardCollector);
	}
	
}
