/*
 * Presents one photovoltaic array's inverter layout options in a wizard page, lets the user filter
 * them and writes the chosen layout back into the wizard model. The page is built lazily by the
 * first requested refresh, which also subscribes to six model values whose changes set
 * mModelChanged. Each filter control first stores its value in the WizardPhotovoltaic object and
 * then runs calculateLayoutOptions, which builds an InverterSelectionFilter, configures the
 * model's validator, computes the combinations and hands them to the tree on the event thread.
 * Selecting a tree node runs applyLayoutSelection, which copies inverters, string counts and
 * modules per string into the model and fires a value change for each. Completion depends on
 * mOriginalLayout and mSelectionIndex.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages;

import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CFormattedTextField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SubSectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TextArea;
import ch.spf.PS4Gui.Wizard2.GuiComponents.WizardDisplayProperty;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.PVTCollectorAdapter;
import ch.spf.PS4Gui.Wizard2.Model.ValueChangeBroker;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardPhotovoltaic;
import ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.LayoutTree.CombinedLayoutTree;
import ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.LayoutTree.CombinedLayoutTreeModel;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardPage;
import ch.spf.PS4Gui.Wizard2.Wizard;
import ch.spf.PS4Project.Location;
import ch.spf.photovoltaic.layout.InverterSelectionFilter;
import ch.spf.photovoltaic.layout.PhotovoltaicLayout;
import ch.spf.photovoltaic.layout.PhotovoltaicLayoutCombination;
import ch.spf.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;
import ch.spf.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeriesValidator;
import ch.spf.util.TranslatedTerm;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Keeps only page-local state; every filter value and the chosen layout are read from and written
 * to the WizardPhotovoltaic object passed to the constructor.
 */
public class PhotovoltaicLayoutPage extends TemplateWizardPage implements Serializable
{
	protected static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.Wizard2.TemplateWizard.PhotovoltaicPage");

	//
	// GUI COMPONENTS
	private CFormattedTextField mMinPowerRatioField;
	private CFormattedTextField mMaxPowerRatioField;
	private JCheckBox mPowerRatioCheckBox;
	private CFormattedTextField mUnbalancedField;
	private JCheckBox mUnbalancedCheckBox;
	private JComboBox mProducerComboBox;
	private JComboBox mMaxNumberOfSubLayoutsComboBox;
	private TLabel mListExplanationLabel;
	private JScrollPane mLayoutsScrollPane;
	private CombinedLayoutTree mLayoutOptionsTree;
	private JButton mCalculateLayoutsButton;
	private JButton mSelectLayoutButton;
	private JLabel mCurrentSelectionLabel;
	
	//
	// FILTER DATA
	private WizardDisplayProperty mMinPowerRatioProperty = new WizardDisplayProperty(
											"W2_PhotovoltaicLayout_MinPowerRatio", "", 0.5f, 2f, 0, 1);
	/**
	 * Together with the min property it is the value source for the power ratio fields, and
	 * calculateLayoutOptions reads its base unit instead when the field has not been created yet.
	 */
	private WizardDisplayProperty mMaxPowerRatioProperty = new WizardDisplayProperty(
											"W2_PhotovoltaicLayout_MaxPowerRatio", "", 0.5f, 2f, 0, 1);
	/**
	 * Compared against the key of the selected producer; when they match, no producer restriction
	 * is added to the filter.
	 */
	private static String FILTER_ALL_PRODUCERS = "W2_ALL_PRODUCERS";
	private static String FILTER_UNLIMITED = "W2_UNLIMITED";
	
	private String mFilterMaxUnbalanced = FILTER_UNLIMITED;

	//
	// SELECTION HANDLING
	private int mSelectionIndex = -1;
	/**
	 * True only while the power ratio checkbox handler refills both ratio fields, so the fields'
	 * value listeners store the new values without each starting a calculation; the handler then
	 * calculates once itself.
	 */
	private boolean mLayoutCalculationSkipped = false;

	//
	// REST OF DATA
	private PhotovoltaicLayoutCombination[] mLayoutOptions;
	/**
	 * The combination most recently written to the model, taken from mLayoutOptions at the index
	 * chosen in the tree.
	 */
	private PhotovoltaicLayoutCombination mSelectedCombination;
	private WizardPhotovoltaic mWizardPhotovoltaic;
	/**
	 * Stays false until the first requested refresh has built the page; until then
	 * calculateLayoutOptions returns immediately, so listeners fired during build do no work.
	 */
	private boolean mBuilt = false;
	/**
	 * Set by the value change broker and by refresh on a location change; consumed and cleared by
	 * the next requested refresh.
	 */
	private boolean mModelChanged = false;
	/**
	 * While true, the page counts as completed without a selection; it becomes false once a
	 * refresh finds that the model or location changed, and from then on a layout must be picked.
	 */
	private boolean mOriginalLayout = true;
	
	//
	// ACTIONS
	private ActionListener mModelChangedListener = new ActionListener()
	{
		// Only records the change; the layouts are recalculated when refresh is next called with a
		// request.
		public void actionPerformed(ActionEvent evt)
		{
			mModelChanged = true;
		}
	};
	
	///////////////////////////////////////////////////////////////////////////
	//
	//   Constructor
	//
	///////////////////////////////////////////////////////////////////////////

	public PhotovoltaicLayoutPage(Wizard parentWizard, WizardPhotovoltaic wizardPhotovoltaic)
	{
		// Only the tree is created here so it exists before build adds it to the scroll pane; the
		// rest of the page is built lazily by refresh.
		super(parentWizard);
		this.setName(Trans.v("W2_PhotovoltaicLayout_TabName"));
		mWizardPhotovoltaic = wizardPhotovoltaic;
		// The tree starts without layout data; calculateLayoutOptions later gives it a
		// CombinedLayoutTreeModel.
		mLayoutOptionsTree = new CombinedLayoutTree();
	}
	
	///////////////////////////////////////////////////////////////////////////
	//
	//   Method that adds action listeners to the model
	//
	///////////////////////////////////////////////////////////////////////////

	private void addActionListeners(ValueChangeBroker valueChangeBroker)
	{
		// Called once, right after build, so any later edit of the module, module count, tilt,
		// orientation or the two validation temperatures marks the layout options as stale.
		valueChangeBroker.addValueChangeListener(mWizardPhotovoltaic.getModule(), mModelChangedListener);
		valueChangeBroker.addValueChangeListener(mWizardPhotovoltaic.getNumberOfModules(), mModelChangedListener);
		valueChangeBroker.addValueChangeListener(mWizardPhotovoltaic.getTiltAngle(), mModelChangedListener);
		valueChangeBroker.addValueChangeListener(mWizardPhotovoltaic.getOrientation(), mModelChangedListener);
		valueChangeBroker.addValueChangeListener(mWizardPhotovoltaic.getValidationMinModuleTemperature(), mModelChangedListener);
		valueChangeBroker.addValueChangeListener(mWizardPhotovoltaic.getValidationMaxModuleTemperature(), mModelChangedListener);
	}
	
	///////////////////////////////////////////////////////////////////////////
	//
	//   Build up the page
	//
	///////////////////////////////////////////////////////////////////////////

    public void build()
	{
    	// global layout of the pane
    	setLayout(new FormLayout("pref, fill:pref:grow, pref", "top:pref, top:pref, fill:pref:grow"));
    	
        // One CellConstraints instance is reused throughout; each xy or xywh call reconfigures it
        // just before the add that consumes it.
        CellConstraints cc = new CellConstraints();                

        // Top Title
        JPanel topPanel = new JPanel();
        // Rows 2 and 4 hold the title and the explanation text, and the other rows are spacing.
        topPanel.setLayout(new FormLayout("5dlu, fill:100dlu:grow, 10dlu", "10dlu, pref, 3dlu, pref, 5dlu"));
        JLabel tabTitleLabel =
        	new JLabel(getIndexedTitle(Trans.v("W2_PhotovoltaicLayout_PageTitle"), mWizardPhotovoltaic.getName()));
        tabTitleLabel.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
        topPanel.add(tabTitleLabel, cc.xy(2, 2));
        TextArea explanationText = new TextArea(Trans.v("W2_PhotovoltaicLayout_PageAction"));
        explanationText.setBackground(this.getBackground());
        topPanel.add(explanationText, cc.xy(2,4));
        // The top panel spans all three columns of the first row of the page.
        add(topPanel, cc.xywh(1, 1, 3, 1));

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new FormLayout("5dlu, pref", "2dlu, pref, 4dlu, pref, 4dlu, pref, 4dlu, pref"));
        // The main panel's rows 4, 6 and 8 receive the filter, layout list and current selection
        // sections.
        add(mainPanel, cc.xy(1, 2));

        //
        // Filter and combination criteria

        // Filter section
        SectionPanel filterSectionPanel = new SectionPanel(Trans.v("W2_Filter"), 1);
        filterSectionPanel.setLabelLayoutColumn("110dlu");
        mainPanel.add(filterSectionPanel, cc.xy(2, 4));

        // Power Ratio field and check box
        SubSectionPanel minPowerRatioSubSection = new SubSectionPanel(5);
        minPowerRatioSubSection.setLabelLayoutColumnSize(1, "right:15dlu");
        minPowerRatioSubSection.setComponentLayoutColumnSize(1, "left:pref");
        filterSectionPanel.add(minPowerRatioSubSection);
        TLabel minPowerRatioLabel = new TLabel("W2_PhotovoltaicLayout_MinPowerRatio");
        mMinPowerRatioField = new CFormattedTextField(mMinPowerRatioProperty, getNumberFormat(2));
		mMinPowerRatioField.addPropertyChangeListener("value", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// The value is stored as a user ratio only while the field is editable, that is
				// while the meteo checkbox is cleared; values written in meteo mode are shown but
				// never saved as user values.
				if (mMinPowerRatioField.isEditable())
				{
					mWizardPhotovoltaic.setUserMinPowerRatio(mMinPowerRatioField.getFloatValue());
					if (! mLayoutCalculationSkipped)
					{
						mMinPowerRatioField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						// The calculation runs synchronously on the calling thread, hence the wait
						// cursor around it.
						calculateLayoutOptions();
						mMinPowerRatioField.setCursor(Cursor.getDefaultCursor());
					}
				}
			}
		});
        TLabel maxPowerRatioLabel = new TLabel("W2_PhotovoltaicLayout_MaxPowerRatio");
        mMaxPowerRatioField = new CFormattedTextField(mMaxPowerRatioProperty, getNumberFormat(2));
		mMaxPowerRatioField.addPropertyChangeListener("value", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				if (mMaxPowerRatioField.isEditable())
				{
					mWizardPhotovoltaic.setUserMaxPowerRatio(mMaxPowerRatioField.getFloatValue());
					if (! mLayoutCalculationSkipped)
					{
						mMaxPowerRatioField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						calculateLayoutOptions();
						mMaxPowerRatioField.setCursor(Cursor.getDefaultCursor());
					}
				}
			}
		});
        mPowerRatioCheckBox = new JCheckBox();
        // Initial checkbox state comes from the model, not from the previous state of the page.
        mPowerRatioCheckBox.setSelected(mWizardPhotovoltaic.isPowerRatioCalculated());
        mPowerRatioCheckBox.addActionListener(new ActionListener()
        {
			 public void actionPerformed(ActionEvent event)
			 {
				// Change state of boxes and fields
				mLayoutCalculationSkipped = true;
				// Fields become read-only when the ratios are derived from meteo data, which also
				// silences their value listeners.
				mMinPowerRatioField.setEditable(! mPowerRatioCheckBox.isSelected());
				mMaxPowerRatioField.setEditable(! mPowerRatioCheckBox.isSelected());
				mWizardPhotovoltaic.setPowerRatioCalculated(mPowerRatioCheckBox.isSelected());
				
				// Update power ratio fields
				PhotovoltaicLayoutPage.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// In meteo mode the fields receive the optimum range for the current location;
				// otherwise they get back the stored user ratios.
				updatePowerRatioFilterFields();
				PhotovoltaicLayoutPage.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				// Calculate layout options
				mLayoutCalculationSkipped = false;
				// Single recalculation after both fields hold their final values.
				calculateLayoutOptions();
			}
         });
        // Editability is set before the first fill below so the value listeners already follow the
        // checkbox state.
        mMaxPowerRatioField.setEditable(! mPowerRatioCheckBox.isSelected());
        mMinPowerRatioField.setEditable(! mPowerRatioCheckBox.isSelected());

        
        // Update display of power ratio fields
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // mBuilt is still false during build, so a calculation started by a field listener here
        // returns at once.
        updatePowerRatioFilterFields();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        
        minPowerRatioSubSection.add(new JComponent[]{minPowerRatioLabel, mPowerRatioCheckBox},
        							new JComponent[]{mMinPowerRatioField,
        											 new TLabel("W2_PhotovoltaicLayout_CalculateFromMeteoData")});
        minPowerRatioSubSection.add(maxPowerRatioLabel, mMaxPowerRatioField);
        
        // Local filter options
		TLabel maxUnbalancedLabel = new TLabel(mWizardPhotovoltaic.getValidationMaxPhaseUnbalance());
		// The field is bound to the model's max phase unbalance property; with auto save off the
		// value reaches the model only when the action at 267 saves it, just before recalculating.
		mUnbalancedField = new CFormattedTextField(mWizardPhotovoltaic.getValidationMaxPhaseUnbalance(), getNumberFormat(1));
		mUnbalancedField.setAutoSave(false);
		mUnbalancedField.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mUnbalancedField.saveValue();
				mUnbalancedField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				calculateLayoutOptions();
				mUnbalancedField.setCursor(Cursor.getDefaultCursor());
			}
		});
		
		// Method 1 limits the phase unbalance, method 0 ignores it
		boolean isUnbalancedLimited = mWizardPhotovoltaic.getValidationMaxPhaseUnbalanceMethod().getInt() == 1;
		TLabel unlimitedLabel = new TLabel("W2_PhotovoltaicLayout_Unlimited");
		mUnbalancedCheckBox = new JCheckBox();
		// The checkbox means unlimited, so it is selected when the method is 0.
		mUnbalancedCheckBox.setSelected(! isUnbalancedLimited);
		mUnbalancedCheckBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				// Hiding, disabling and making the field read-only keep it unusable while the
				// unbalance is not limited.
				mUnbalancedField.setVisible(! mUnbalancedCheckBox.isSelected());
				mUnbalancedField.setEnabled(! mUnbalancedCheckBox.isSelected());
				mUnbalancedField.setEditable(! mUnbalancedCheckBox.isSelected());
				// Selected writes method 0 (ignore unbalance), cleared writes method 1 (limit it),
				// which calculateLayoutOptions turns into the validator setting.
				mWizardPhotovoltaic.getValidationMaxPhaseUnbalanceMethod().setInt(mUnbalancedCheckBox.isSelected()
															? 0
															: 1);
				calculateLayoutOptions();
			}
		});
		// Initial field state mirrors the stored method, the same way the checkbox listener sets
		// it.
		mUnbalancedField.setVisible(isUnbalancedLimited);
		mUnbalancedField.setEnabled(isUnbalancedLimited);
		mUnbalancedField.setEditable(isUnbalancedLimited);
		
		// Max. phase unbalance filter (only if the appearance shows it)
		AppearanceCharacteristic appearanceCharacteristic = AppearanceFactory.getInstance().getAppearanceCharacteristic();
		// Only the display of this row depends on the appearance; the field, checkbox and their
		// listeners exist either way and the stored method still reaches the validator.
		if (appearanceCharacteristic.isWizard2PhaseLoadFilterVisible())
		{
			minPowerRatioSubSection.add(new JComponent[]{maxUnbalancedLabel, mUnbalancedCheckBox},
										new JComponent[]{mUnbalancedField,  unlimitedLabel});
		}
		
		// Inverter producer
        TLabel producerLabel = new TLabel("Producer");
        // The combo box lists every producer name the model offers.
        TranslatedTerm[] producerNames = mWizardPhotovoltaic.getInverterProducerNamesAll();
        mProducerComboBox = new JComboBox(new DefaultComboBoxModel(producerNames));
        mProducerComboBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mWizardPhotovoltaic.setInverterProducer((TranslatedTerm)((JComboBox)evt.getSource()).getSelectedItem());
                // Producer and sub layout changes run the calculation on a new thread, while the
                // other controls calculate on the calling thread.
                startCalculateLayoutOptionsThread();
            }
        });
        // Selecting the stored producer after the listener is attached can fire the listener,
        // which stores the same producer again and starts a calculation.
        for (int i=0; i<producerNames.length; i++)
        {
            if (producerNames[i].equals(mWizardPhotovoltaic.getInverterProducer()))
            {
            	mProducerComboBox.setSelectedIndex(i);
            }
        }
        minPowerRatioSubSection.add(producerLabel, mProducerComboBox);
        
        // Max number of sub layouts
        TLabel maxNumberOfSubLayoutsLabel = new TLabel("W2_MaxNumberOfSubLayouts");
        // Offers 1 to 3 sub layouts; the stored value maps to index value minus 1, e.g. a stored 2
        // selects index 1, and a stored value above 3 gives an index JComboBox rejects.
        mMaxNumberOfSubLayoutsComboBox = new JComboBox(new Integer[]{Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3)});
        mMaxNumberOfSubLayoutsComboBox.setSelectedIndex(mWizardPhotovoltaic.getFilterMaxNumberOfSubLayouts() - 1);
        mMaxNumberOfSubLayoutsComboBox.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
            	mWizardPhotovoltaic.setFilterMaxNumberOfSubLayouts((Integer)((JComboBox)evt.getSource()).getSelectedItem());
            	startCalculateLayoutOptionsThread();
            }
        });
        // The count can only be changed when the appearance enables multi inverter type layouts;
        // otherwise the stored value is just shown.
        mMaxNumberOfSubLayoutsComboBox.setEnabled(appearanceCharacteristic.isWizard2MultiInverterTypeLayoutEnabled());
        minPowerRatioSubSection.add(maxNumberOfSubLayoutsLabel, mMaxNumberOfSubLayoutsComboBox);

        //
        // Possible Layouts
        
        // Layouts
        SectionPanel possibleLayoutsSectionPanel = new SectionPanel(Trans.v("W2_PhotovoltaicLayout_Layouts"), 5);
        possibleLayoutsSectionPanel.setLabelLayoutColumn("110dlu");
        mainPanel.add(possibleLayoutsSectionPanel, cc.xy(2, 6));
        SubSectionPanel possibleLayoutsSubSection = new SubSectionPanel(1);
		mListExplanationLabel = new TLabel("W2_PhotovoltaicLayout_ListExplanation");
		possibleLayoutsSubSection.addSpanned(mListExplanationLabel);
		possibleLayoutsSectionPanel.add(possibleLayoutsSubSection);
        
		mLayoutsScrollPane = new JScrollPane();
		mLayoutsScrollPane.setName("PhotovoltaicLayouts");
		mLayoutsScrollPane.getViewport().add(mLayoutOptionsTree);
		// The preferred size sets the visible area of the tree; the scroll pane handles any
		// overflow.
		mLayoutsScrollPane.setPreferredSize(new Dimension(700, 118));
		// The new lead node is turned into an index into mLayoutOptions; a cleared selection or a
		// node that is not a CombinedLayoutNode gives -1, which applyLayoutSelection treats as no
		// selection.
		mLayoutOptionsTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent evt)
			{
				int selectionIndex = -1;
				if (evt.getNewLeadSelectionPath() != null)
				{
					Object lastElement = evt.getNewLeadSelectionPath().getLastPathComponent();
					if ((lastElement != null) && (lastElement instanceof CombinedLayoutTreeModel.CombinedLayoutNode))
					{
						selectionIndex = ((CombinedLayoutTreeModel.CombinedLayoutNode)lastElement).getSelectionIndex();
					}
				}
				applyLayoutSelection(selectionIndex);
			}
			
		});
		JPanel possibleLayoutsPanel = new JPanel();
        possibleLayoutsPanel.setLayout(new FormLayout("1dlu, left:pref, 1dlu", "4dlu, pref, 6dlu"));
		possibleLayoutsPanel.add(mLayoutsScrollPane, cc.xy(2, 2));
		possibleLayoutsSectionPanel.add(possibleLayoutsPanel);
		mLayoutsScrollPane.setBorder(BorderFactory.createLineBorder(Color.gray));
        
        // Calculate button
        JPanel calculateButtonPanel = new JPanel();
        calculateButtonPanel.setLayout(new FormLayout("1dlu, left:pref, 2dlu, left:pref", "1dlu, pref, 1dlu"));
        mCalculateLayoutsButton = new JButton(Trans.v("W2_CalculateLayoutsButton"));
        mCalculateLayoutsButton.addActionListener(new ActionListener()
        {
			 public void actionPerformed(ActionEvent e)
			 {
				// The button recalculates synchronously, on the event thread that delivers the
				// click.
				calculateLayoutOptions();
			}
         });
        calculateButtonPanel.add(mCalculateLayoutsButton, cc.xy(2, 2));
		possibleLayoutsSectionPanel.add(calculateButtonPanel);

		//
		// Current Selection
		SectionPanel currentSelectionSectionPanel = new SectionPanel(Trans.v("W2_PhotovoltaicLayout_CurrentSelection"), 2);
		// Shows the model's current layout; it is refreshed after each applied selection and after
		// each recalculation run by refresh.
		mCurrentSelectionLabel = new JLabel(mWizardPhotovoltaic.getLayoutAsString());
		JPanel currentSelectionPanel = new JPanel();
        currentSelectionPanel.setLayout(new FormLayout("1dlu, left:pref, 2dlu, left:pref", "1dlu, pref, 1dlu"));
        currentSelectionPanel.add(mCurrentSelectionLabel, cc.xy(2, 2));
        currentSelectionSectionPanel.add(currentSelectionPanel);
		mainPanel.add(currentSelectionSectionPanel, cc.xy(2, 8));
	}

  	/**
  	 * A call without a request only records the first location; a requested call detects changes,
  	 * builds the page once and recalculates when needed. On the first requested call mBuilt is
  	 * false, so the page is built, listeners are added, layouts are calculated and mOriginalLayout
  	 * stays true.
  	 */
  	public void refresh(boolean refreshRequested)
    {           
		//
		// Init
		if (mLayoutPageLocation == null)
		{
			// The shadow location is captured on the first refresh and renewed on each requested
			// one. Later refreshes compare the current shadow location against it.
			mLayoutPageLocation = mWizardPhotovoltaic.getModel().getWizardLocation().getShadowLocation();
		}
		
  		// Everything below runs only on an explicit refresh request.
  		if (! refreshRequested)
  		{
			return;
		}
		
		//
		// Investigate if the location or the model was changed in the mean time
		Location shadowShadowLocation = mWizardPhotovoltaic.getModel().getWizardLocation().getShadowLocation();
		// Fields exist only after build, hence the mBuilt check; a new shadow location changes the
		// meteo-derived power ratio range, so the fields are refilled and the change is treated
		// like a model change.
		if (((! mLayoutPageLocation.equals(shadowShadowLocation)) || mModelChanged) && mBuilt)
		{
			updatePowerRatioFilterFields();
			mModelChanged = true;
		}
		// The location just checked becomes the reference for the next requested refresh.
		mLayoutPageLocation = shadowShadowLocation;

		//
		// Init
        if (!mBuilt)
        {
            // Build and listener registration happen exactly once, guarded by mBuilt.
            build();
            addActionListeners(mWizardPhotovoltaic.getModel().getValueChangeBroker());
        }
		
		//
		// If there was a modification in the model directly, force the recalculation of the layout options
		if (mModelChanged || (! mBuilt))
		{
			// mBuilt must be true before the calculation, which otherwise returns at once.
			mBuilt = true;
	        calculateLayoutOptions();

	        if (mCurrentSelectionLabel != null)
	        {
	        	mCurrentSelectionLabel.setText(mWizardPhotovoltaic.getLayoutAsString());
	        }
	        
	        // Record change status
	        if (mModelChanged)
	        {
	        	// A detected change means the stored layout may no longer fit, so completion now
	        	// needs a selection from the new list.
	        	mOriginalLayout = false;
	        }
	        mModelChanged = false;
		}
    }
    
    private PhotovoltaicLayoutCombination getSelectedPhotovoltaicLayout()
    {
        return mSelectedCombination;
    }
    
	/**
	 * The synchronized modifier only covers starting the thread; the calculation itself is
	 * synchronized on the page, so concurrent calculations run one after another.
	 */
	public synchronized void startCalculateLayoutOptionsThread()
	{
		new Thread()
		{
			public void run()
			{
				calculateLayoutOptions();
			}
		}.start();
	}

    /**
     * Runs on the caller's thread and is synchronized on the page; only the hand-over of the
     * results to the tree is posted to the event thread.
     */
    private synchronized void calculateLayoutOptions()
    {
        //
        // Init
		if (! mBuilt)
		{
			return;
		}
        // The wait cursor is reset inside the Runnable posted below, once the tree has received
        // its results.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        //
        // Set up the filter
        InverterSelectionFilter filter = new InverterSelectionFilter();
        // Falls back to the display property when the field is not created yet.
        filter.setMinPowerRatio((mMinPowerRatioField != null) ? mMinPowerRatioField.getFloatValue() : mMinPowerRatioProperty.getFloatBaseUnit());
        filter.setMaxPowerRatio((mMaxPowerRatioField != null) ? mMaxPowerRatioField.getFloatValue() : mMaxPowerRatioProperty.getFloatBaseUnit());
        // Number of suggestions comes from the user settings with a default of 25; each flag
        // setting below defaults to 0 and is on only when set to 1.
        filter.setMaxLayouts(PS4Gui.getUserSettings().getInteger("Pv.Layout.NumberOfSuggestions", 25));
        filter.setMaxCombine(mWizardPhotovoltaic.getFilterMaxNumberOfSubLayouts());
        filter.setUnbalancedUnequalSuppressed(false);
        filter.setBalancedUnequalSuppressed(false);
        
        filter.setWithHistoricInverters(PS4Gui.getUserSettings().getInteger("Pv.Layout.HistoricInverters", 0) == 1);
        filter.setWithUnavailableInverters(PS4Gui.getUserSettings().getInteger("Pv.Layout.UnavailableInverters", 0) == 1);
        filter.setThinFilmWithoutTransformer(PS4Gui.getUserSettings().getInteger("Pv.Layout.ThinFilmAndTransformerless", 0) == 1);

        filter.setMaxMppTrackers(Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS);
        // An all-producers key adds no restriction; any other key restricts the filter to that
        // producer.
        if (! mWizardPhotovoltaic.getInverterProducer().getKey().equals(FILTER_ALL_PRODUCERS))
        {
        	filter.addProducer(mWizardPhotovoltaic.getInverterProducer().getKey());
        }
        
        //
        // Photovoltaic model
        PvGridConnectedSeries model = mWizardPhotovoltaic.getPvModel();
        if (mWizardPhotovoltaic instanceof PVTCollectorAdapter)
        {
        	// For PVT collector adapters the tolerance of the first layout's max inverter DC power
        	// validation is set to 0.4 on the model itself before calculating.
        	model.getLayout(0).getMaxInverterDcPowerValidation().setTolerance(0.4f);
        }
        
        //
        // Set up the model's validator (user module temperatures if method 0 is chosen)
        PvGridConnectedSeriesValidator validator = model.getValidator();
        // Method 0 uses the user's module temperatures; for any other method the validator's
        // temperatures are left as they are.
        if (mWizardPhotovoltaic.getValidationModuleTemperatureMethod().getInt() == 0)
        {        	
            validator.setUserMinModuleTemperature(mWizardPhotovoltaic.getValidationMinModuleTemperature().getFloatBaseUnit());
            validator.setUserMaxModuleTemperature(mWizardPhotovoltaic.getValidationMaxModuleTemperature().getFloatBaseUnit());
        }
        
        //
        // Max unbalanced power
        boolean limitUnbalancedPower = mWizardPhotovoltaic.getValidationMaxPhaseUnbalanceMethod().getInt() == 1;
        // Method 1 turns the unbalance check on and sets its limit; any other value turns it off.
        validator.setUnbalancedPowerChecked(limitUnbalancedPower);
        if (limitUnbalancedPower)
        {
        	validator.setMaxUnbalancedPower(mWizardPhotovoltaic.getValidationMaxPhaseUnbalance().getFloatBaseUnit());
        }
        
        //
        // Calculate layout options
        PhotovoltaicLayoutCombination[] combinations = PhotovoltaicLayoutCombination.getLayoutOptions(model, filter);
        
        //
        // Feed into the list, on the event thread, which reads the list and the tree
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Both the array and the tree model are replaced on the event thread, where the
                // tree selection listener reads the array, so the tree and the array that indexes
                // match.
                mLayoutOptions = combinations;
                
                setCursor(Cursor.getDefaultCursor());

                // 
                // Finally repaint the tree
                mLayoutOptionsTree.setModel(new CombinedLayoutTreeModel(mLayoutOptions));
            }
        });
    }
    
    /**
     * Writes the combination at the given tree index into the model and reports completion to the
     * wizard. The raw index is kept even when invalid, so isCompleted sees any negative index as
     * no selection.
     */
    private void applyLayoutSelection(int selectionIndex)
    {
    	mSelectionIndex = selectionIndex;
    	// An index of -1 or one beyond the current options writes nothing, and completion falls
    	// back to mOriginalLayout.
    	if ((selectionIndex >= 0) && (selectionIndex < mLayoutOptions.length))
    	{
	    	// Put the module combination to the model
	        mSelectedCombination = mLayoutOptions[selectionIndex];
	        
	        // Feed the layouts to the model
	        int numberOfLayouts = mSelectedCombination.getLayouts().length;
	        // Each layout in the combination fills one layout slot, its inverter and inverter
	        // count, and one row of per-tracker string values.
	        mWizardPhotovoltaic.getNumberOfLayouts().setInt(numberOfLayouts);
	        for (int i=0; i<numberOfLayouts; i++)
	        {
	        	PhotovoltaicLayout layout = mSelectedCombination.getLayouts()[i];
	        	
	        	// Inverter
				mWizardPhotovoltaic.getInverter()[i].setLong(layout.getInverter());
	        	mWizardPhotovoltaic.getNumberOfInverters()[i].setFloatBaseUnit(layout.getNumberOfInverters());
	            ValueChangeBroker valueChangeBroker = mWizardPhotovoltaic.getModel().getValueChangeBroker();
	            // Firing after each write lets registered model listeners react to every changed
	            // value.
	            valueChangeBroker.fireValueChange(mWizardPhotovoltaic.getInverter()[i]);
	            valueChangeBroker.fireValueChange(mWizardPhotovoltaic.getNumberOfInverters()[i]);
	        	
	        	// Strings
	        	int numberOfMppTrackers = layout.getNumberOfModules().length;
	        	// Modules per string are the tracker's modules divided by its string count, e.g.
	        	// 24 modules on 2 strings gives 12.
	        	for (int j=0; j<numberOfMppTrackers; j++)
	        	{
	        		mWizardPhotovoltaic.getNumberOfStrings()[i][j].setFloatBaseUnit(layout.getNumberOfStrings()[j]);
	        		mWizardPhotovoltaic.getNumberOfModulesPerString()[i][j].setFloatBaseUnit(layout.getNumberOfModules()[j] / layout.getNumberOfStrings()[j]);
		            valueChangeBroker.fireValueChange(mWizardPhotovoltaic.getNumberOfStrings()[i][j]);
		            valueChangeBroker.fireValueChange(mWizardPhotovoltaic.getNumberOfModulesPerString()[i][j]);
	        	}
	        	
	        	// Fill unused trackers with 0
	        	for (int j=numberOfMppTrackers; j<Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS; j++)
	        	{
	        		// Trackers past those used by the layout, up to the maximum, get 0 strings and
	        		// 0 modules so values from a layout with more trackers do not remain.
	        		mWizardPhotovoltaic.getNumberOfStrings()[i][j].setFloatBaseUnit(0);
	        		mWizardPhotovoltaic.getNumberOfModulesPerString()[i][j].setFloatBaseUnit(0);
		            valueChangeBroker.fireValueChange(mWizardPhotovoltaic.getNumberOfStrings()[i][j]);
		            valueChangeBroker.fireValueChange(mWizardPhotovoltaic.getNumberOfModulesPerString()[i][j]);
	        	}
	        }
	        
	        // Update the current selection label
	        if (mCurrentSelectionLabel != null)
	        {
	        	mCurrentSelectionLabel.setText(mWizardPhotovoltaic.getLayoutAsString());
	        }
	        
	        // Layout selected: remove the highlighting
	        pointUpLayoutSelection(false);
	        notifyCompletion(true);
    	}
    	else
    	{
    		notifyCompletion(mOriginalLayout);
    	}
    }
    
    //! Fills the power ratio fields from the meteo data or from the user values, according to the from meteo data checkbox
    public void updatePowerRatioFilterFields()
    {
        // Needs the checkbox and both fields, so it may only run from build onward. In meteo mode,
        // index 0 of the returned range is the minimum and index 1 the maximum ratio for the
        // current shadow location.
        if (mPowerRatioCheckBox.isSelected())
        {
        	Location currentLocation = mWizardPhotovoltaic.getModel().getWizardLocation().getShadowLocation();
        	float[] powerRatios = mWizardPhotovoltaic.getOptimumPowerRatioRange(currentLocation);
        	mMinPowerRatioField.setValue(Float.valueOf(powerRatios[0]));
        	mMaxPowerRatioField.setValue(Float.valueOf(powerRatios[1]));
        }
        else
        {
        	// Setting the value fires the fields' listeners, which store it back only when the
        	// field is editable.
        	mMinPowerRatioField.setValue(Float.valueOf(mWizardPhotovoltaic.getUserMinPowerRatio()));
        	mMaxPowerRatioField.setValue(Float.valueOf(mWizardPhotovoltaic.getUserMaxPowerRatio()));
        }
    }
    
    private String[] getUnbalancedNames()
    {
    	List unbalanced = new ArrayList();
    	unbalanced.add(FILTER_UNLIMITED);
    	unbalanced.add("4.8 kVA");
    	return	(String[])unbalanced.toArray(new String[0]);
    }
    
	public boolean isApplicable()
	{
		// The page applies when no layout mode is set or the mode is 1.
		return ((mWizardPhotovoltaic.getLayoutMode() == null)
					|| (mWizardPhotovoltaic.getLayoutMode().getInt() == 1));
	}
	
	/**
	 * Completed when the original layout is still valid or a non-negative index was selected;
	 * otherwise the layout list is highlighted in red as a side effect.
	 */
	public boolean isCompleted()
	{
		boolean completed = mOriginalLayout || (mSelectionIndex >= 0);
		if (! completed)
		{
			pointUpLayoutSelection(! completed);
		}
		return completed;
	}
	
	//
	// DATA FOR INDEXING THE LOCATION
	private Location mLayoutPageLocation;


	/**
	 * On turns the explanation text and the list border red; off restores black text and a gray
	 * border.
	 */
	private void pointUpLayoutSelection(boolean on)
	{
		if (on)
		{
			Color red = Color.red;
			mListExplanationLabel.setForeground(red);
			mLayoutsScrollPane.setBorder(BorderFactory.createLineBorder(red));
		}
		else
		{
			mListExplanationLabel.setForeground(Color.black);
			mLayoutsScrollPane.setBorder(BorderFactory.createLineBorder(Color.gray));
		}
		// Repaints the label so the new text color is shown.
		mListExplanationLabel.repaint();
	}
}
