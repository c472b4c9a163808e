/*
 * Builds a wizard page for choosing auxiliary heating, but only on the first refresh that makes
 * the page visible. The page shows a read-only estimated auxiliary power field when collectors are
 * enabled and the model has a primary collector. It also shows one catalog selector for each
 * non-null heat generator module: burner, air-water heat pump and water-water heat pump. The
 * constructor only stores the modules and fetches the primary collector from the wizard model.
 * refresh(true) then lays out the Swing components once, and mBuilt keeps later refreshes from
 * building again.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages;

import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CFormattedTextField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CatalogField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SubSectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TextArea;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardBurner;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardCollector;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardPage;
import ch.spf.PS4Gui.Wizard2.Wizard;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class HeatGeneratorPage extends TemplateWizardPage {
		/**
		 * Marked unused because nothing in this class logs through it.
		 */
		@SuppressWarnings("unused")                                                                    
		static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.TemplateWizard.SetupPage");

        // field with layout group
        private SectionPanel     mAuxHeatingPanel; 
        private SubSectionPanel  mAuxPowerSubPanel;
        /**
         * Created only when collectors are enabled and a primary collector exists; otherwise it
         * stays null.
         */
        private CFormattedTextField    mAuxPowerField;        // estimated auxiliary power
        /**
         * These sub panels and catalog fields stay null unless the matching module was passed to
         * the constructor.
         */
        private SubSectionPanel  mBurnerSubPanel;
        private SubSectionPanel  mAirWaterHeatPumpSubPanel;
        private SubSectionPanel  mWaterWaterHeatPumpSubPanel;
        private CatalogField     mBurnerTypeField;
        private CatalogField     mAirWaterHeatPumpTypeField;
        private CatalogField     mWaterWaterHeatPumpTypeField;

        // wizard modules for heat generators and collector data
        private WizardBurner mWizardBurner;
        private WizardBurner mWizardAirWaterHeatPump;
        private WizardBurner mWizardWaterWaterHeatPump;
        /**
         * Fetched once in the constructor and not looked up again, so build() uses whatever the
         * model returned at that time, possibly null.
         */
        private WizardCollector mWizardCollector;

        private float mRadiation = 1000.0F;
        private float mYearlyDemand;

        /**
         * Set by refresh() right after the first build(), so build() runs at most once per page.
         */
        private boolean mBuilt = false;
        private boolean mModelChanged = false;
        private ActionListener mModelChangedListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                        mModelChanged = true;
                }
        };

        /**
         * Any of the three modules may be null, and a null module simply gets no sub panel. No
         * components are created here; layout waits until the page is first shown.
         */
        public HeatGeneratorPage(Wizard wizard,
                                        WizardBurner wizardBurner,
                                        WizardBurner WizardAirWaterHeatPump,
                                        WizardBurner WizardWaterWaterHeatPump) {
                super(wizard);
                mWizardBurner = wizardBurner;
                mWizardAirWaterHeatPump = WizardAirWaterHeatPump;
                mWizardWaterWaterHeatPump = WizardWaterWaterHeatPump;
                mWizardCollector = this.getWizard().getModel().getPrimaryCollector();            
                this.setName(Trans.v("W2_HeatGenerator_TabName"));
        }

        /**
         * Page grid: row 1 holds the header across all three columns, row 2 column 1 holds the
         * data panel, and the grow row below takes the remaining height.
         */
        private void build() {
                // create layout and constraints
                this.setLayout(new FormLayout("pref,fill:pref:grow,pref",
                			"top:pref,top:pref,fill:pref:grow"));
                CellConstraints cc = new CellConstraints();


                // create and add the text panel for page description
                JPanel headerPanel = new JPanel();
                headerPanel.setLayout(new FormLayout("5dlu,fill:100dlu:grow,10dlu",
                        "10dlu,pref,3dlu,pref,3dlu"));

                JLabel pageName = new JLabel(Trans.v("W2_HeatGenerator_PageTitle"));
                pageName.setFont(AppearanceFactory.getInstance()
                                                .getAppearanceTheme().getTitleBlackFont());
                headerPanel.add(pageName, cc.xy(2, 2));
                TextArea pageTextArea = new TextArea(Trans.v("W2_HeatGenerator_PageAction"));
                pageTextArea.setBackground(this.getBackground());
                headerPanel.add(pageTextArea, cc.xy(2, 4));

                // Spans columns 1 to 3 so the title and description use the full page width.
                this.add(headerPanel, cc.xywh(       1, 1, 3, 1));

                // create data panel for this page
                JPanel dataPanel = new JPanel();
                dataPanel.setLayout(new FormLayout("5dlu,pref",
                        "7dlu,pref,6dlu,pref"));
                // The data panel sits in column 1 at preferred width, not in the growing column 2.
                this.add(dataPanel, cc.xy(1, 2));

                AppearanceCharacteristic appearanceCharacteristic = 
                                                AppearanceFactory.getInstance().getAppearanceCharacteristic();

                // panel with auxiliary heating
                mAuxHeatingPanel = new SectionPanel(Trans.v("W2_HeatGenerator_Heating"), 4);
                // Sets a fixed 110dlu label column, so labels of all sub panels in this section
                // line up.
                mAuxHeatingPanel.setLabelLayoutColumn("110dlu");
                // Placed in row 4 of the data panel; rows 1 to 3 stay empty and act as top
                // spacing.
                dataPanel.add(mAuxHeatingPanel, cc.xy(2,4));

                // insert heat generator panels
                mAuxPowerSubPanel = new SubSectionPanel(1);
                // This sub panel is always added, even when the collector condition below leaves
                // it without a field.
                mAuxHeatingPanel.add(mAuxPowerSubPanel);

                // estimated auxiliary power (read only)
                if (appearanceCharacteristic.isCollectorEnabled() && mWizardCollector != null) {
                	TLabel label = new TLabel(mWizardCollector.getEstimatedAuxPower());
                	mAuxPowerField = new CFormattedTextField(mWizardCollector.getEstimatedAuxPower(), 
                            getNumberFormat(0), getWizard().getModel().getValueChangeBroker());
                	// Read-only display of a derived value; its background is matched to the
                	// section so it does not look like an input.
                	mAuxPowerField.setEditable(false);
                	mAuxPowerField.setBackground(mAuxHeatingPanel.getBackground());
                	mAuxPowerSubPanel.add(label, mAuxPowerField);
                }

                // (WizardBurner)
                if (this.mWizardBurner!=null) {
                	mBurnerSubPanel  = new SubSectionPanel(1);
                	mAuxHeatingPanel.add(mBurnerSubPanel);
                	
                	mBurnerTypeField = new CatalogField(mWizardBurner.getId(), mWizardBurner.getCatalogFilterStatement());
                	mBurnerSubPanel.add(new TLabel("W2_Setup_BurnerType"), mBurnerTypeField);
                }
                // (WizardAirWaterHeatPump)
                if (mWizardAirWaterHeatPump != null) {
                	mAirWaterHeatPumpSubPanel  = new SubSectionPanel(1);
                	mAuxHeatingPanel.add(mAirWaterHeatPumpSubPanel);
                	TLabel airWaterHeatPumpLabel = new TLabel("W2_Setup_AirWaterHeatPumpType");
                	// The field is created from the module's id together with its catalog filter
                	// statement, as for the burner.
                	mAirWaterHeatPumpTypeField = new CatalogField(mWizardAirWaterHeatPump.getId(), mWizardAirWaterHeatPump.getCatalogFilterStatement());
                	mAirWaterHeatPumpSubPanel.add(airWaterHeatPumpLabel, mAirWaterHeatPumpTypeField);
                }
                // (WizardWaterWaterHeatPump)
                if (mWizardWaterWaterHeatPump != null) {
                	mWaterWaterHeatPumpSubPanel  = new SubSectionPanel(1);
                	mAuxHeatingPanel.add(mWaterWaterHeatPumpSubPanel);
                	TLabel waterWaterHeatPumpLabel = new TLabel("W2_Setup_WaterWaterHeatPumpType");
                	// This field is built from the module id alone, without a catalog filter
                	// statement.
                	mWaterWaterHeatPumpTypeField = new CatalogField(mWizardWaterWaterHeatPump.getId());
                	mWaterWaterHeatPumpSubPanel.add(waterWaterHeatPumpLabel, mWaterWaterHeatPumpTypeField);    
                }

        } // build
        
        /**
         * Does nothing while the page is hidden. The first visible call builds the components, and
         * later calls only reach the collector check below.
         */
        @Override
        public void refresh(boolean visible) {
            if (!visible) {
                return;
            }
            if (!mBuilt) {
                build();
                mBuilt = true;
            }
            if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isCollectorEnabled()) {
            }
        }   
} // class HeatGeneratorPage
