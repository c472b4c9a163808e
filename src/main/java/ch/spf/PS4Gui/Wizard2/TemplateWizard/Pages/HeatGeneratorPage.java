/*
 * Builds a wizard page for choosing heat generators and, when the model enables the SIA384
 * borehole wizard, for reviewing energy demand and heat pump sizing. The constructor only stores
 * the generator model objects and reads the collector, hot water and building objects from the
 * wizard model. The Swing components are built lazily, the first time refresh is called with the
 * page visible. In SIA384 mode the page writes estimates into the SIA384 data adapter and
 * announces each write through the model's shared ValueChangeBroker, which its fields are tied to.
 * Listeners on that broker pass demand changes on to a new heat pump power estimate, and hot water
 * changes to a new demand estimate and then a new power estimate.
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
import ch.spf.PS4Gui.Wizard2.Model.Adapters.SIA384DataAdapter;
import ch.spf.PS4Gui.Wizard2.Model.ValueChangeBroker;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardBuildingZoneEnhanced;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardBurner;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardCollector;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardDomesticHotWater;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardPage;
import ch.spf.PS4Gui.Wizard2.Wizard;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Selection and quick configuration of heat generators.
 */
public class HeatGeneratorPage extends TemplateWizardPage
{

	static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.TemplateWizard.SetupPage");
	private SectionPanel mAuxHeatingPanel;
    private SubSectionPanel mAuxPowerSubPanel;
    private CFormattedTextField mAuxPowerField;
    private SubSectionPanel mBurnerSubPanel;
    private SubSectionPanel mAirWaterHeatPumpSubPanel;
    private SubSectionPanel mWaterWaterHeatPumpSubPanel;
    private CatalogField mBurnerTypeField;
    private CatalogField mAirWaterHeatPumpTypeField;
    private CatalogField mWaterWaterHeatPumpTypeField;
    private SectionPanel mEnergyDemandPanel;
    private SubSectionPanel mBuildingDemandSubPanel;
    private CFormattedTextField mBuildingDemandEstimationField;
    private CFormattedTextField mBuildingDemandUserField;
    private SubSectionPanel mAddDemandSubPanel;
    private CFormattedTextField mAddDemandEstimationField;
    private CFormattedTextField mAddDemandUserField;
    private SectionPanel mSIAWaterWaterHeatPumpPanel;
    private SubSectionPanel mHeatPumpSelectionSubPanel;
    private CFormattedTextField mTotPowerEstimationField;
    private SubSectionPanel mHeatPumpNormOpHoursSubPanel;
    private CFormattedTextField mHeatPumpNormOpHoursUserField;
    private WizardBurner mWizardBurner;
    private WizardBurner mWizardAirWaterHeatPump;
    private WizardBurner mWizardWaterWaterHeatPump;
    private WizardCollector mWizardCollector;
	private WizardDomesticHotWater mWizardDomesticHotWater;
	private WizardBuildingZoneEnhanced mWizardBuilding;
    private float mRadiation = 1000f;
    private float mYearlyDemand;
    /**
     * Set after the first build so that refresh builds the components only once; until then every
     * component field is null.
     */
    private boolean mBuilt = false;
    private boolean mModelChanged = false;
    /**
     * Only records that an event arrived, by setting mModelChanged.
     */
    private ActionListener mModelChangedListener = new ActionListener() {
    	@Override
    	public void actionPerformed(ActionEvent e) {
    		mModelChanged = true;
		}
    };
	/**
	 * Read from the model inside build, so it stays false until the page has been built; refresh
	 * checks it only after build has run.
	 */
	private boolean mWizardHasSIA384;
	private SIA384DataAdapter mSiaDataAdapter;
    
    /**
     * Any of the three generator objects may be null; build adds a catalog field only for the
     * non-null ones.
     */
    public HeatGeneratorPage(Wizard wizard,
                             WizardBurner burner,
                             WizardBurner airWaterHeatPump,
                             WizardBurner waterWaterHeatPump) {
        super(wizard);
        mWizardBurner = burner;
        mWizardAirWaterHeatPump = airWaterHeatPump;
        mWizardWaterWaterHeatPump = waterWaterHeatPump;
        mWizardCollector =
        	getWizard().getModel().getPrimaryCollector();
        mWizardDomesticHotWater =
        	getWizard().getModel().getDomesticHotWater();
        mWizardBuilding =
	    	getWizard().getModel().getBuildingZoneEnhanced();
        setName(Trans.v("W2_HeatGenerator_TabName"));
    }
    
    private void build() {
        // Three columns and three rows: the title panel spans all columns of row 1, and the
        // description panel sits in column 1 of row 2.
        setLayout(new FormLayout(
                      "pref,fill:pref:grow,pref",
                      "top:pref,top:pref,fill:pref:grow"));
        // One CellConstraints instance is reused for every add; each xy or xywh call sets it anew
        // just before the add.
        CellConstraints cc = new CellConstraints();
        
        JPanel titlePanel = new JPanel();
        // The title goes in row 2 and the instructions in row 4, below a 10dlu top margin.
        titlePanel.setLayout(new FormLayout(
                                 "5dlu,fill:100dlu:grow,10dlu",
                                 "10dlu,pref,3dlu,pref,3dlu"));
        JLabel title = new JLabel(Trans.v("W2_HeatGenerator_PageTitle"));
        title.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
        titlePanel.add(title, cc.xy(2,2));
        
        TextArea instructions = 
            new TextArea(Trans.v("W2_HeatGenerator_PageAction"));
        instructions.setBackground(getBackground());
        titlePanel.add(instructions, cc.xy(2,4));
        
        add(titlePanel, cc.xywh(1,1,3,1));
        
        JPanel descriptionPanel = new JPanel();
        // Sections go in rows 2, 4, 6 and 8, separated by gaps: row 4 holds the energy demand
        // panel in SIA384 mode and the heating panel otherwise, row 6 the SIA384 heat pump panel,
        // and row 8 the heating panel in SIA384 mode.
        descriptionPanel.setLayout(
            new FormLayout(
                "5dlu,pref",
                "7dlu,pref,6dlu,pref,6dlu,pref,6dlu,pref"));
        add(descriptionPanel, cc.xy(1,2));
        
        final AppearanceCharacteristic appearance = 
            AppearanceFactory.getInstance().getAppearanceCharacteristic();
    	mWizardHasSIA384 = getWizard().getModel().isSIA384BoreholeWizardEnabled();
        if (mWizardHasSIA384) {
        	// The adapter must be fetched before either SIA384 panel is built, because both
        	// builders read and write its values.
        	mSiaDataAdapter = getWizard().getModel().getBorehole().getSIA384DataAdapter();
		    buildSIA384EnergyPanel();
		    descriptionPanel.add(mEnergyDemandPanel, cc.xy(2,4));

		    buildSIA384HeatPumpPanel();
		    descriptionPanel.add(mSIAWaterWaterHeatPumpPanel, cc.xy(2,6));
		    
		    // Registered only after both panels exist, so the estimates written while the heat
		    // pump panel is being built do not yet trigger these listeners.
		    setSIAPanelsActionListeners();
        }
	    // In SIA384 mode the water/water heat pump is chosen in the SIA384 heat pump section, so
	    // it alone does not produce a heating section. For example, with only a water/water heat
	    // pump and SIA384 on, no heating section is shown.
	    if ((mWizardBurner != null) ||
	        (mWizardAirWaterHeatPump != null) ||
	        (mWizardWaterWaterHeatPump != null && !mWizardHasSIA384)) {
	        mAuxHeatingPanel = new SectionPanel(
	        		Trans.v("W2_HeatGenerator_Heating"), 4);
	        mAuxHeatingPanel.setLabelLayoutColumn("110dlu");
	        // Placed below both SIA384 sections when they exist, and otherwise takes their first
	        // row.
	        if (mWizardHasSIA384) {
	        	descriptionPanel.add(mAuxHeatingPanel, cc.xy(2,8));
	        } else {
	        	descriptionPanel.add(mAuxHeatingPanel, cc.xy(2,4));
	        }
	        
	        // Always added, even when it stays empty because the collector is disabled, absent or
	        // SIA384 mode is on.
	        mAuxPowerSubPanel = new SubSectionPanel(1);
	        mAuxHeatingPanel.add(mAuxPowerSubPanel);
	        if (appearance.isCollectorEnabled()){
	            // The estimated auxiliary power is shown only when the appearance enables
	            // collectors, a primary collector exists and SIA384 mode is off.
	            if ((mWizardCollector != null) && !mWizardHasSIA384) {
	                TLabel auxPowerLabel = 
	                    new TLabel(mWizardCollector.getEstimatedAuxPower());
	                // Displays the collector's estimate with no decimals; it is not editable, so
	                // the user only reads it.
	                mAuxPowerField = 
	                    new CFormattedTextField(
	                        mWizardCollector.getEstimatedAuxPower(),
	                        getNumberFormat(0),
	                        getWizard().getModel().getValueChangeBroker());
	                mAuxPowerField.setEditable(false);
	                mAuxPowerField.setBackground(
	                    mAuxHeatingPanel.getBackground());
	                mAuxPowerSubPanel.add(auxPowerLabel, mAuxPowerField);
	            }
	        }
	        if (mWizardBurner != null) {
	            mBurnerSubPanel = new SubSectionPanel(1);
	            mAuxHeatingPanel.add(mBurnerSubPanel);
	            mBurnerTypeField = 
	                new CatalogField(
	                	mWizardBurner.getId(),
	                    mWizardBurner.getCatalogFilterStatement());
	            mBurnerSubPanel.add(new TLabel("W2_Setup_BurnerType"),
	                                mBurnerTypeField);
	        }
	        if (mWizardAirWaterHeatPump != null) {
	            mAirWaterHeatPumpSubPanel = new SubSectionPanel(1);
	            mAuxHeatingPanel.add(mAirWaterHeatPumpSubPanel);
	            TLabel label = new TLabel("W2_Setup_AirWaterHeatPumpType");
	            mAirWaterHeatPumpTypeField = 
	                new CatalogField(
	                		mWizardAirWaterHeatPump.getId(),  
	                    	mWizardAirWaterHeatPump.getCatalogFilterStatement());
	            mAirWaterHeatPumpSubPanel.add(label, mAirWaterHeatPumpTypeField);
	        }
	        if (mWizardWaterWaterHeatPump != null && !mWizardHasSIA384) {
	            mWaterWaterHeatPumpSubPanel = new SubSectionPanel(1);
	            mAuxHeatingPanel.add(mWaterWaterHeatPumpSubPanel);
	            TLabel label = new TLabel("W2_Setup_WaterWaterHeatPumpType");
	            // Unlike the burner and air/water fields, this catalog field is built without a
	            // filter statement.
	            mWaterWaterHeatPumpTypeField = 
	                new CatalogField(
	                		mWizardWaterWaterHeatPump.getId());
	            mWaterWaterHeatPumpSubPanel.add(label, 
	                                            mWaterWaterHeatPumpTypeField);
	        }
	    }
    } // build
    
    /**
     * Builds two sub-panels, each pairing a read-only estimate with an editable user value. The
     * user fields save and load automatically, while the estimates only load. Building demand is
     * shown with one decimal and additional demand with none. The values themselves are filled in
     * later by refresh.
     */
    private void buildSIA384EnergyPanel() {
    	ValueChangeBroker broker = getWizard().getModel().getValueChangeBroker();
    	// A label column wider than the default, so the long SIA384 labels fit.
    	String nonDefaultLabelColumnSize = "200dlu";
	    mEnergyDemandPanel =
	    	new SectionPanel(Trans.v("W2_SIA384_Category_EnergyDemand"), 4);
	
	    mBuildingDemandSubPanel = new SubSectionPanel(2);
	    mBuildingDemandSubPanel.setLabelLayoutColumnSize(nonDefaultLabelColumnSize);		    
	    // Building demand estimation field
	    TLabel buildingDemandEstimationLabel =
	    	new TLabel(mSiaDataAdapter.getBuildingDemandEstimation());
	    mBuildingDemandEstimationField = 
	    	new CFormattedTextField(
	    		mSiaDataAdapter.getBuildingDemandEstimation(),
	            getNumberFormat(1), broker);
	    mBuildingDemandEstimationField.setEditable(false);
	    mBuildingDemandEstimationField.setAutoLoad(true);
	    mBuildingDemandEstimationField.setBackground(
	        mBuildingDemandSubPanel.getBackground());
	    mBuildingDemandSubPanel.add(buildingDemandEstimationLabel,
	    	mBuildingDemandEstimationField);
	    
	    // Building demand user field
        TLabel buildingDemandUserLabel =
        	new TLabel(mSiaDataAdapter.getBuildingDemandUser());
        mBuildingDemandUserField = 
        	new CFormattedTextField(mSiaDataAdapter.getBuildingDemandUser(),
        			getNumberFormat(1), broker);
        mBuildingDemandUserField.setAutoSave(true);
        mBuildingDemandUserField.setAutoLoad(true);
        mBuildingDemandSubPanel.add(buildingDemandUserLabel,
        	mBuildingDemandUserField);
	    mEnergyDemandPanel.add(mBuildingDemandSubPanel);
	
	    mAddDemandSubPanel = new SubSectionPanel(2);
	    mAddDemandSubPanel.setLabelLayoutColumnSize(nonDefaultLabelColumnSize);
        // Additional energy demand estimation field
        TLabel addDemandEstimationLabel =
        	new TLabel(mSiaDataAdapter.getAddDemandEstimation());
    	mAddDemandEstimationField = 
    		new CFormattedTextField(mSiaDataAdapter.getAddDemandEstimation(),
		        getNumberFormat(0), broker);
    	mAddDemandEstimationField.setEditable(false);
    	mAddDemandEstimationField.setAutoLoad(true);
    	mAddDemandEstimationField.setBackground(
	        mAddDemandSubPanel.getBackground());
    	mAddDemandSubPanel.add(addDemandEstimationLabel,
    	    mAddDemandEstimationField);
        
        // Additional energy demand user field
        TLabel addDemandUserLabel =
        	new TLabel(mSiaDataAdapter.getAddDemandUser());
        mAddDemandUserField = 
        	new CFormattedTextField(mSiaDataAdapter.getAddDemandUser(),
        			getNumberFormat(0), broker);
        mAddDemandUserField.setAutoSave(true);
        mAddDemandUserField.setAutoLoad(true);
        mAddDemandSubPanel.add(addDemandUserLabel, mAddDemandUserField);
	    mEnergyDemandPanel.add(mAddDemandSubPanel);
    }
    
    /**
     * Compares the building's new heating power estimate with the stored estimate before
     * overwriting it; if the comparison came after the store, the difference would always be zero
     * and the user value would never be reset.
     */
    private void setEstBuildingDemand() {
    	ValueChangeBroker broker = getWizard().getModel().getValueChangeBroker();
    	float estimatedBuildingDemand =
    		mWizardBuilding.getEstimatedHeatingPowerDemand();
    	// A gap above 1.0 base unit resets the user value to the estimate. For example, stored
    	// 10.0 and new 10.8 keeps the user's entry, while new 12.0 replaces it with 12.0. Firing
    	// on the user value runs demandChangedListener, which updates the heat pump power
    	// estimate.
    	if (Math.abs(estimatedBuildingDemand -
    			mSiaDataAdapter.getBuildingDemandEstimation().getFloatBaseUnit()) > 1.0f) {
    		// Initialize user input by estimation if values differ significantly
    		mSiaDataAdapter.getBuildingDemandUser().
    			setFloatBaseUnit(estimatedBuildingDemand);
    		broker.fireValueChange(mSiaDataAdapter.getBuildingDemandUser());
    	}
    	mSiaDataAdapter.getBuildingDemandEstimation().
	    	setFloatBaseUnit(estimatedBuildingDemand);
	    broker.fireValueChange(mSiaDataAdapter.getBuildingDemandEstimation());
    }
    
    /**
     * Same rule as setEstBuildingDemand, applied to the hot water demand estimate and the
     * additional demand user value.
     */
    private void setEstDhwDemand() {
    	ValueChangeBroker broker = getWizard().getModel().getValueChangeBroker();
    	float estDemand = 0;
    	if (mWizardDomesticHotWater != null) {
	    	// Recomputes the estimate first, so that the getter below returns a value based on the
	    	// current hot water inputs.
	    	mWizardDomesticHotWater.updateEstimatedHotWaterDemand();
	    	estDemand = mWizardDomesticHotWater.
	    			getEstimatedHotWaterDemand().getFloatBaseUnit();
	    	float previousDemandEstimation =
	    		mSiaDataAdapter.getAddDemandEstimation().getFloatBaseUnit();
	    	if (Math.abs(estDemand - previousDemandEstimation) > 1.0f) {
	    		// Initialize user input by estimation if values differ significantly
	    		mSiaDataAdapter.getAddDemandUser().setFloatBaseUnit(estDemand);
    			broker.fireValueChange(mSiaDataAdapter.getAddDemandUser());
	    	}
    	}
    	// Also runs when there is no hot water object, storing an estimate of 0 while leaving the
    	// user value unchanged.
    	mSiaDataAdapter.getAddDemandEstimation().setFloatBaseUnit(estDemand);
	    broker.fireValueChange(mSiaDataAdapter.getAddDemandEstimation());
    }
    
    /**
     * Builds the section with the read-only total power estimate and the water/water heat pump
     * catalog field, which is tied to the broker so that a selection fires a change on the heat
     * pump id. An editable operating hours field is added only for a borehole that is not SIA384
     * compliant.
     */
    private void buildSIA384HeatPumpPanel() {
    	ValueChangeBroker broker = getWizard().getModel().getValueChangeBroker();
    	String nonDefaultLabelColumnSize = "200dlu";
	    mSIAWaterWaterHeatPumpPanel =
		        new SectionPanel(Trans.v("W2_SIA384_Category_Heatpump"), 3);
	
	    mHeatPumpSelectionSubPanel = new SubSectionPanel(2);
	    mHeatPumpSelectionSubPanel.setLabelLayoutColumnSize(
	    		nonDefaultLabelColumnSize);		    
	    // Total heat pump power estimation field
	    TLabel totPowerEstimationLabel =
	    	new TLabel(mSiaDataAdapter.getTotPowerEstimation());
	    mTotPowerEstimationField = 
	    	new CFormattedTextField(mSiaDataAdapter.getTotPowerEstimation(),
	            getNumberFormat(1), broker);
	    mTotPowerEstimationField.setEditable(false);
	    mTotPowerEstimationField.setAutoLoad(true);
	    mTotPowerEstimationField.setBackground(
	        mHeatPumpSelectionSubPanel.getBackground());
	    mHeatPumpSelectionSubPanel.add(totPowerEstimationLabel,
	       	mTotPowerEstimationField);

	    // Water/Water heat pump selection
	    TLabel waterWaterHeatPumpSelectionLabel =
	        new TLabel("W2_Setup_WaterWaterHeatPumpType");
	    mWaterWaterHeatPumpTypeField = 
	        new CatalogField(mWizardWaterWaterHeatPump.getId(), broker);
		mHeatPumpSelectionSubPanel.add(waterWaterHeatPumpSelectionLabel,
	    	mWaterWaterHeatPumpTypeField);
	    mSIAWaterWaterHeatPumpPanel.add(mHeatPumpSelectionSubPanel);
	    
	    // Add operating hours user field only if the borehole is not SIA384 compliant
	    if (!getWizard().getModel().getBorehole().isSIA384Compliant()) {
		    // Heat pump operating hours
		    mHeatPumpNormOpHoursSubPanel = new SubSectionPanel(2);
		    mHeatPumpNormOpHoursSubPanel.setLabelLayoutColumnSize(
		    	nonDefaultLabelColumnSize);
	        TLabel hpNormOpHoursLabel =
	        	new TLabel(mSiaDataAdapter.getHpNormOpHours());
		    mHeatPumpNormOpHoursUserField =
		    	new CFormattedTextField(mSiaDataAdapter.getHpNormOpHours(),
		            getNumberFormat(0), broker);
		    mHeatPumpNormOpHoursUserField.setAutoSave(true);
		    mHeatPumpNormOpHoursUserField.setAutoLoad(true);
		    mHeatPumpNormOpHoursSubPanel.add(hpNormOpHoursLabel,
		    	mHeatPumpNormOpHoursUserField);
		    mSIAWaterWaterHeatPumpPanel.add(mHeatPumpNormOpHoursSubPanel);
	    }
	    // Fills the estimate fields once during the build, before setSIAPanelsActionListeners
	    // registers the demand listeners.
	    setEstHpPower();
	    setHeatPumpOpHours();
    }
    
    /**
     * Asks the model for a power estimate based on the SIA384 user inputs, stores it and fires it.
     * None of the listeners registered in this class watch the total power estimate, so firing it
     * does not start another round.
     */
    private void setEstHpPower() {
	    float estHpPower =
	    	getWizard().getModel().getEstimatedHpPowerForSIA384UserInputs();
    	mSiaDataAdapter.getTotPowerEstimation().setFloatBaseUnit(estHpPower);
    	getWizard().getModel().getValueChangeBroker().
    		fireValueChange(mSiaDataAdapter.getTotPowerEstimation());
    }
    
    /**
     * The model's estimate is an int and is stored as a float base value. It is written even when
     * the operating hours field was not created.
     */
    private void setHeatPumpOpHours() {
	    int estHpOpHours = 
    		getWizard().getModel().getEstimatedNormHpOpTimeSIA384();
    	mSiaDataAdapter.getHpNormOpHours().setFloatBaseUnit(estHpOpHours);
    	getWizard().getModel().getValueChangeBroker().
    		fireValueChange(mSiaDataAdapter.getHpNormOpHours());
    }
    
    /**
     * Connects the SIA384 values so that estimates follow user input; it must run after the
     * adapter is set, because it registers on the adapter's values.
     */
    private void setSIAPanelsActionListeners() {
	    // Whenever demands change, update heat pump power estimation
    	ValueChangeBroker broker = getWizard().getModel().getValueChangeBroker();
		ActionListener demandChangedListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setEstHpPower();
			}
		};
	    broker.addValueChangeListener(mSiaDataAdapter.getBuildingDemandUser(),
	    		demandChangedListener);
	    broker.addValueChangeListener(mSiaDataAdapter.getAddDemandUser(),
	    		demandChangedListener);

		// Whenever DHW profile changes, update dhw demand estimation
		// and update heat pump power estimation
		ActionListener dhwProfileChangedListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// If the new estimate differs by more than 1.0, setEstDhwDemand also fires on the
				// additional demand user value, which already runs demandChangedListener; the
				// power estimate is then computed once more here.
				setEstDhwDemand();
				setEstHpPower();
			}
		};
		// When the model has no hot water object, none of the hot water listeners are registered,
		// and the additional demand estimate changes only through refresh.
		WizardDomesticHotWater dhwPage = getWizard().getModel().getDomesticHotWater();
		if (dhwPage != null) {
		    // dhw hot water demand value change listener
		    broker.addValueChangeListener(
				dhwPage.getDailyHotWaterDemand(), dhwProfileChangedListener);
		    broker.addValueChangeListener(
				dhwPage.getTemperature(), dhwProfileChangedListener);
		    broker.addValueChangeListener(
				dhwPage.getAnnuallyHotWaterDemand(), dhwProfileChangedListener);
		    broker.addValueChangeListener(
				dhwPage.getHotWaterAbsences(), dhwProfileChangedListener);
		    broker.addValueChangeListener(
				dhwPage.getProfile(), dhwProfileChangedListener);
		}

	    // Whenever the water/water pump selection changes, notify the heat pump
		ActionListener heatPumpModelChangedListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Lets the heat pump model object react to the catalog field's new selection.
				mWizardWaterWaterHeatPump.selectionChanged();
			}
		};
		// Keyed by the same id value that the SIA384 catalog field was built on, so a choice in
		// that field reaches this listener.
		broker.addValueChangeListener(mWizardWaterWaterHeatPump.getId(),
				heatPumpModelChangedListener);
    }

    /**
     * Does nothing while the page is hidden. On the first visible refresh it builds the page, and
     * in SIA384 mode each visible refresh takes in new estimates from the building and hot water
     * models. Changes that alter a user value then update the power estimate through the
     * registered listeners.
     */
    @Override
    public void refresh(boolean visible) {
        if (!visible)
            return;
        if (!mBuilt) {
            build();
            mBuilt = true;
        }
        if (mWizardHasSIA384) {
            setEstBuildingDemand();
            setEstDhwDemand();
    	    setHeatPumpOpHours();
        }
    }
    
}
