/*
 * Builds a page for domestic hot water demand. It asks for the number of persons, the hot water
 * temperature and the daily demand, plus an absences catalog field and a version icon. When the
 * appearance enables profile hot water, a yearly-or-daily radio choice is added. That choice
 * switches between the daily and yearly demand sub panels and writes the answer into the module's
 * has-profile flag. refresh() calls update(), and update() calls build() once, guarded by mBuilt;
 * build() ends with setEnableFlags() to set the initial panel visibility. Edits to the persons
 * field are written back only after mBuilt is true.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages;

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
import ch.spf.PS4Gui.Wizard2.GuiComponents.WizardDisplayProperty;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardDomesticHotWater;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardPage;
import ch.spf.PS4Gui.Wizard2.Wizard;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class HotWaterPage extends TemplateWizardPage {
        public static final String VERSION =
                "@(#) $Revision$";

        /**
         * Used only to report a missing wizard version icon name.
         */
        private static Logger sLog = Logger.getLogger(HotWaterPage.class.getName());

        // row title=>units
        private WizardDisplayProperty mDailyHotWaterDemandProperty = 
                                new WizardDisplayProperty("W2_Demand_DailyDemand", "l");

        // domestic hotwater demand panels
        private SectionPanel mHotWaterPanel;
        // number of persons/temperature and persons
        private CFormattedTextField mPersonsField;      
        /**
         * Unlike the persons field, the temperature field is wired to the model's value change
         * broker rather than to a local listener.
         */
        private CFormattedTextField mHotWaterTempField;
        
        // yearly or daily hotwater demand
        private JRadioButton mYearlyHotWaterButton;
        /**
         * The daily answer starts selected, so the daily demand panel is the one shown at first.
         */
        private JRadioButton mDailyHotWaterButton;

                // daily hotwater demand
        private SubSectionPanel mDailyHotWaterPanel;
        private CFormattedTextField mDailyDemandField;
                // yearly hotwater demand
        private SubSectionPanel mYearlyHotWaterPanel;
        /**
         * The yearly panel, yearly field and profile field are created only when profile hot water
         * is enabled; otherwise they stay null.
         */
        private CFormattedTextField mYearlyDemandField;
        private CatalogField     mProfileField;

        // estimated hotwater demand
        private SubSectionPanel mEstimatedHotWaterDemandPanel;
        private CFormattedTextField mEstimatedHotWaterDemandField;
        private CatalogField     mHotWaterAbsencesField;
        
        // wizard module for domestic hotwater
        private WizardDomesticHotWater mWizardDomesticHotWater;

        // auxiliary flags
        private boolean mBuilt = false;

        /**
         * Stores the module for later; build() dereferences it directly, so it must not be null.
         * No components are created until the first refresh.
         */
        public HotWaterPage(Wizard wizard, WizardDomesticHotWater wizardDomesticHotWater) {
                super(wizard);
                mWizardDomesticHotWater = wizardDomesticHotWater;
                this.setName(Trans.v("W2_HotWater_TabName"));
        }

        /**
         * Uses the same three-column page grid as the header/data layout: header across row 1,
         * data in row 2 column 1, and the version icon down column 3.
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

                JLabel pageName = new JLabel(Trans.v("W2_HotWater_PageTitle"));
                pageName.setFont(AppearanceFactory.getInstance()
                                                .getAppearanceTheme().getTitleBlackFont());
                headerPanel.add(pageName, cc.xy(2, 2));
                TextArea pageTextArea = new TextArea(Trans.v("W2_HotWater_PageAction"));
                pageTextArea.setBackground(this.getBackground());
                headerPanel.add(pageTextArea, cc.xy(2, 4));

                this.add(headerPanel, cc.xywh(       1, 1, 3, 1));

                // create sample data panel with all the labels and textfields
                AppearanceCharacteristic appearanceCharacteristic = 
                                                AppearanceFactory.getInstance().getAppearanceCharacteristic();
                JPanel samplePanel = new JPanel();
                samplePanel.setLayout(new FormLayout("5dlu,pref",
                		"7dlu,pref,6dlu,pref,6dlu,pref"));
                // The hot water section goes in row 2 of this panel; rows 4 and 6 of its layout
                // are left empty here.
                this.add(samplePanel, cc.xy(1, 2));

                mHotWaterPanel = new SectionPanel(Trans.v("W2_Category_HotWater"), 4);
                samplePanel.add(mHotWaterPanel, cc.xy(2, 2));
                // number of persons/temperature
                SubSectionPanel subPanel = new SubSectionPanel(3);
                mHotWaterPanel.add(subPanel);
                // number of persons
                TLabel label = new TLabel("W2_Demand_NumberOfPersons");
                
                mPersonsField = new CFormattedTextField(mWizardDomesticHotWater.getNumberOfPersons(),
                                getNumberFormat(0));
                // Reacts to the field's "value" property. Before mBuilt becomes true, which
                // happens only after build() returns, changes are not written to the module. The
                // value is read as a Number and cut to an int, for example 3.0 becomes 3.
                mPersonsField.addPropertyChangeListener("value", new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent pce) { 
                    	if (mBuilt) {
                    		mWizardDomesticHotWater.setNumberOfPersons(((Number)mPersonsField.getValue()).intValue());
                    	}
                    	}
                });
                subPanel.add(label, mPersonsField);
                // hotwater temperature
                label = new TLabel(mWizardDomesticHotWater.getTemperature());
                mHotWaterTempField = new CFormattedTextField(mWizardDomesticHotWater.getTemperature(),
                                getNumberFormat(1), getWizard().getModel().getValueChangeBroker());
                subPanel.add(label, mHotWaterTempField);

                // panel with hotwater question
                label = new TLabel("W2_Demand_YearlyOrDailyQuestion");
                // Radio answers are always created, even when the question is not shown, because
                // setEnableFlags() and the listener below read their selection.
                mYearlyHotWaterButton = new JRadioButton(Trans.v("W2_Demand_YearlyAnswer"));
                mYearlyHotWaterButton.setSelected(false);
                mDailyHotWaterButton = new JRadioButton(Trans.v("W2_Demand_DailyAnswer"));
                mDailyHotWaterButton.setSelected(true);
                // One listener serves both buttons. After a click on yearly, the daily panel
                // hides, the yearly panel shows and the has-profile flag is set to true; a click
                // on daily does the reverse.
                ActionListener l = new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent ae) {
                                mDailyHotWaterPanel.setVisible(mDailyHotWaterButton.isSelected());
                                mYearlyHotWaterPanel.setVisible(mYearlyHotWaterButton.isSelected());
                                mWizardDomesticHotWater.getHasProfile().setBoolean(mYearlyHotWaterButton.isSelected());
                        }
                };
                mDailyHotWaterButton.addActionListener(l);
                mYearlyHotWaterButton.addActionListener(l);
                // The group keeps the two answers mutually exclusive, so one click always leaves
                // exactly one selected.
                ButtonGroup group = new ButtonGroup();
                group.add(mYearlyHotWaterButton);
                group.add(mDailyHotWaterButton);
                JPanel myRadioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                myRadioPanel.add(mYearlyHotWaterButton);
                myRadioPanel.add(mDailyHotWaterButton);
                // When profile hot water is disabled, the question never appears and daily stays
                // selected, so only the daily panel is ever visible.
                if (appearanceCharacteristic.isProfileHotwaterEnabled()) {
                        subPanel.add(label, myRadioPanel);
                        subPanel.register(mYearlyHotWaterButton);
                        subPanel.register(mDailyHotWaterButton);
                }
                // yearly or daily hotwater demand
                // daily hotwater demand
                mDailyHotWaterPanel = new SubSectionPanel(2);
                mHotWaterPanel.add(mDailyHotWaterPanel);
                label = new TLabel(mDailyHotWaterDemandProperty);
                mDailyDemandField = new CFormattedTextField(mWizardDomesticHotWater.getDailyHotWaterDemand(),
                                getNumberFormat(0), getWizard().getModel().getValueChangeBroker());
                mDailyDemandField.setAutoSave(true);
                mDailyHotWaterPanel.add(label, mDailyDemandField);

                if (appearanceCharacteristic.isProfileHotwaterEnabled()) {
                        // yearly hotwater demand
                        mYearlyHotWaterPanel = new SubSectionPanel(2);
                        mHotWaterPanel.add(mYearlyHotWaterPanel);
                        label = new TLabel(mWizardDomesticHotWater.getAnnuallyHotWaterDemand());
                        mYearlyDemandField = new CFormattedTextField(mWizardDomesticHotWater.getAnnuallyHotWaterDemand(),
                                        getNumberFormat(0), getWizard().getModel().getValueChangeBroker());
                        mYearlyHotWaterPanel.add(label, mYearlyDemandField);
                        // hotwater profile
                        label = new TLabel("W2_Demand_HotWaterProfile");
                        mProfileField = new CatalogField(mWizardDomesticHotWater.getProfile(), "ProfileType=0");
                        mYearlyHotWaterPanel.add(label, mProfileField);
                }

                // insert estimated hotwater demand panels
                mEstimatedHotWaterDemandPanel = new SubSectionPanel(2);
                mHotWaterPanel.add(mEstimatedHotWaterDemandPanel);
                
                // hotwater absences
                mHotWaterAbsencesField  = new CatalogField(mWizardDomesticHotWater.getHotWaterAbsences());    // (HotWaterAbsences)
                mEstimatedHotWaterDemandPanel.add(new TLabel(mWizardDomesticHotWater.getHotWaterAbsences()),
                                                                                    mHotWaterAbsencesField);
                
                
                // Column 3 spans rows 1 to 3; the icon sits bottom-right with a 17dlu margin to
                // the right and below.
                JPanel falcoImage = new JPanel();
                falcoImage.setLayout(new FormLayout("right:pref,17dlu",
                         "fill:pref:grow,bottom:pref,17dlu"));
                String iconName = AppearanceFactory.getInstance().getAppearanceCharacteristic().getWizardVersionIconName();
                JLabel versionLabel = new JLabel();
                // A null icon name leaves the label empty and logs a severe message with the
                // appearance class name instead of failing.
                if (iconName != null) {
                        versionLabel.setIcon(new ImageIcon(Swinger.loadImage(iconName)));
                } else {
                        // no version information defined
                        sLog.severe("WizardImage for Appearance: " 
                        			+ AppearanceFactory.getInstance().getAppearanceCharacteristic().getClass().getSimpleName() 
                        			+ " is not valid!");
                }
                falcoImage.add(versionLabel, cc.xy(1, 2));
                this.add(falcoImage, cc.xywh(3, 1, 1, 3));
                
                // set initial visibility of optional panels
                setEnableFlags();
        } // build

        /**
         * Lazy entry point: the first call builds the page and sets mBuilt, and later calls do
         * nothing.
         */
        public void update() {
                // add data from wizard module to layout panel
                if (!mBuilt) {
                        // first time entering this wizard panel
                	build();
                        mBuilt = true;
                }             
        } // update 

        /**
         * Builds even when visible is false, because the flag is not checked here.
         */
        @Override
        public void refresh(boolean visible) {
                update();
        } // refresh
        
        /**
         * Shows the panel that matches the selected radio answer. Right after build() the daily
         * panel is visible and the yearly panel, if it exists, is hidden.
         */
        private void setEnableFlags() {
                // set layout group panels for hotwater visible/ not visible depending on gui definitions
                mDailyHotWaterPanel.setVisible(mDailyHotWaterButton.isSelected());
                if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isProfileHotwaterEnabled()) {
                        mYearlyHotWaterPanel.setVisible(mYearlyHotWaterButton.isSelected());
                }
        } // setEnableFlags
} // class HotWaterPage
