package ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages;

import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CFormattedTextField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SubSectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TextArea;
import ch.spf.PS4Gui.Wizard2.GuiComponents.WizardDisplayProperty;
import ch.spf.PS4Gui.Wizard2.Model.ValueChangeBroker;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardPhotovoltaic;
import ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.LayoutTree.CombinedLayoutTree;
import ch.spf.PS4Gui.Wizard2.PhotovoltaicGuis.LayoutTree.CombinedLayoutTreeModel;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardPage;
import ch.spf.PS4Gui.Wizard2.Wizard;
import ch.spf.PS4Project.Location;
import ch.spf.util.TranslatedTerm;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.telralix.commons.photovoltaic.layout.InverterSelectionFilter;
import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayout;
import com.telralix.commons.photovoltaic.layout.PhotovoltaicLayoutCombination;
import com.telralix.commons.photovoltaic.model.components.gridConnectedSeries.PvGridConnectedSeries;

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
import java.text.NumberFormat;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * The Wizard Page managing the Photovoltaic layout options
 */
public class PhotovoltaicLayoutPage extends TemplateWizardPage implements Serializable
{
	/** The serialVersionUID. */
	private static final long serialVersionUID	= 1742838820818655388L;

	/** the logger */
	protected static Logger sLog							= Logger.getLogger("ch.spf.PS4Gui.Wizard2.TemplateWizard.PhotovoltaicPage");

	/** The minimun ratio between nominal PV power (including losses) and inverter rated power */
	private CFormattedTextField mMinPowerRatioField;

	/** The maximum ratio between nominal PV power (including losses) and inverter rated power */
	private CFormattedTextField mMaxPowerRatioField;

	/** The power ratio calculation method */
	private JCheckBox mPowerRatioCheckBox;

	/** The layout filter allowed unbalanced load threshold */
	private CFormattedTextField mUnbalancedField;

	/** The layout filter allowed unbalanced load options */
	private JCheckBox mUnbalancedCheckBox;

	/** The cosPhi label */
	private TLabel mCosPhiLabel;

	/** The cosPhi field */
	private CFormattedTextField mCosPhiField;

	/** The inverter producer combo box */
	private JComboBox mProducerComboBox;
	
	/** The max number of sub layouts filter option */
	private JComboBox mMaxNumberOfSubLayoutsComboBox;

	/** The label explaining the list of possible layouts */
	private TLabel mListExplanationLabel;
	
	/** The scroll panel containing the possible layouts */
	private JScrollPane mLayoutsScrollPane;

	/** The layout selection */
	private CombinedLayoutTree mLayoutOptionsTree;

	/** The layout calculation button */
	private JButton mCalculateLayoutsButton;

	/** The label displaying the current layout setting */
	private JLabel mCurrentSelectionLabel;

	/** The "show favorite inverter" label */
	private TLabel mFavoriteInverterLabel;

	/** The "show favorite inverter" checkbox */
	private JCheckBox mFavoriteInverterCheckBox;
	
	/** the last selected producer, used to restore it when switching back to producer specific selection */
	private Object mLastSelectedProducer = null;

	/** The property for the min ratio between PV power and inverter power */
	private WizardDisplayProperty mMinPowerRatioProperty = new WizardDisplayProperty("W2_PhotovoltaicLayout_MinPowerRatio", "", 0.5f, 2.0f, 0, 1);

	/** The property for the max ratio between PV power and inverter power */
	private WizardDisplayProperty mMaxPowerRatioProperty = new WizardDisplayProperty("W2_PhotovoltaicLayout_MaxPowerRatio", "", 0.5f, 2.0f, 0, 1);

	/** A flag telling whether we got results from last layout options thread calculation */
	private boolean mHasLayoutOptionsResults	= false;

	/** A flag telling whether we are in the original layout selection situation */
	private boolean mOriginalLayout				= true;

	/** A flag telling whether layout calculation should be skipped because the convenience calculation of ratio was used */
	private boolean mLayoutCalculationSkipped	= false;

	/** The flag telling whether photovoltaics result dialogs are shown */
	private boolean mShowPhotovoltaicMessages	= true;

	/** The layout selection filter */
	private InverterSelectionFilter mFilter		= new InverterSelectionFilter();

	/** The layout options */
	private PhotovoltaicLayoutCombination[] mLayoutOptions;

	/** The pv model */
	private PvGridConnectedSeries mPvModel;

	/** The worker thread calculating the layout options */
	private SwingWorker<PhotovoltaicLayoutCombination[], Void> mLayoutOptionsThread	= null;
	
	/** The stop layout calculation flag */
	private boolean mStopLayoutCalculation	= false;
	
	/** A storage place for the originally specified number of modules */
	private float mInitialNumberOfModules	= 0.0f;

	/** The currently selected layout combination */
	private PhotovoltaicLayoutCombination mSelectedCombination;

	/** The index of the current selection */
	private int mSelectionIndex	= -1;
	
	/** The Wizard Photovoltaic model */
	private WizardPhotovoltaic mWizardPhotovoltaic;

	/** The built flag */
	private boolean mBuilt		= false;

	/** The wizard shadow location at the first refresh */
	private Location mLayoutPageLocation;

	/**
	 * The Constructor
	 * 
	 * @param wizard The wizard
	 * @param wizardPhotovoltaic The Wizard Photovoltaic model
	 */
	public PhotovoltaicLayoutPage(Wizard wizard, WizardPhotovoltaic wizardPhotovoltaic)
	{
		super(wizard);
		
		setName(Trans.v("W2_PhotovoltaicLayout_TabName"));
		mWizardPhotovoltaic = wizardPhotovoltaic;

		// create the layout tree
		mLayoutOptionsTree = new CombinedLayoutTree();
		// announce the tree to the wizard photovoltaic object
		mWizardPhotovoltaic.setLayoutTree(mLayoutOptionsTree);

		// create and apply an empty tree model
		CombinedLayoutTreeModel model = new CombinedLayoutTreeModel(new PhotovoltaicLayoutCombination[0]);
		// An empty model gives the tree a valid state before the first calculation.
		mLayoutOptionsTree.setModel(model);
	}

	/**
	 * Returns the combination filter
	 * 
	 * @return the combination filter
	 */
	public InverterSelectionFilter getFilter()
	{
		return mFilter;
	}

	/**
	 * Build the page
	 */
	public void build()
	{
		setLayout(new FormLayout("pref,fill:pref:grow,pref", "top:pref,top:pref,fill:pref:grow"));
		CellConstraints cc = new CellConstraints();

		// the header
		JPanel headerPanel = new JPanel();
		headerPanel.setLayout(new FormLayout("5dlu,fill:100dlu:grow,10dlu", "10dlu,pref,3dlu,pref,5dlu"));

		JLabel label = new JLabel(getIndexedTitle(Trans.v("W2_PhotovoltaicLayout_PageTitle"), mWizardPhotovoltaic.getName()));
		label.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		headerPanel.add(label, cc.xy(2, 2));
		
		final TextArea textArea = new TextArea(Trans.v("W2_PhotovoltaicLayout_PageAction"));
		textArea.setBackground(getBackground());
		headerPanel.add(textArea, cc.xy(2, 4));
		add(headerPanel, cc.xywh(1, 1, 3, 1));

		// the body
		JPanel bodyPanel = new JPanel();
		bodyPanel.setLayout(new FormLayout("5dlu,pref", "2dlu,pref,4dlu,pref,4dlu,pref,4dlu,pref"));
		add(bodyPanel, cc.xy(1, 2));

		// the filter panel; allow within a certain range
		SectionPanel filterSection = new SectionPanel(Trans.v("W2_Filter"), 1);
		filterSection.setLabelLayoutColumn("110dlu");
		bodyPanel.add(filterSection, cc.xy(2, 4));

		final SubSectionPanel filterPanel = new SubSectionPanel(6);
		filterPanel.setLabelLayoutColumnSize(1, "right:15dlu");
		filterPanel.setComponentLayoutColumnSize(1, "left:pref");
		filterSection.add(filterPanel);
		
		// the cosPhi filter
		final AppearanceCharacteristic characteristic = AppearanceFactory.getInstance().getAppearanceCharacteristic();
		if (mWizardPhotovoltaic.getCosPhiFilter() != null)
		{
			mCosPhiLabel = new TLabel(mWizardPhotovoltaic.getCosPhiFilter());
			mCosPhiField = new CFormattedTextField(mWizardPhotovoltaic.getCosPhiFilter(), getNumberFormat(2), mWizardPhotovoltaic.getModel().getValueChangeBroker());
			if (characteristic.isWizard2CosPhiFilterVisible())
			{
				filterPanel.add(mCosPhiLabel, mCosPhiField);
				
				// The power ratio depends on cos phi, so a change refreshes the ratio fields
				// before recalculating.
				mCosPhiField.addPropertyChangeListener("value", new PropertyChangeListener()
				{
					public void propertyChange(PropertyChangeEvent evt)
					{
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

						// the power ratio is dependent on the cos phi - hence update the fields
						updatePowerRatioFilterFields();
						
						calculateLayoutOptions(true);
						setCursor(Cursor.getDefaultCursor());
					}
				});
			}
		}

		// the min power ratio filter
		final TLabel minPowerRatioLabel = new TLabel("W2_PhotovoltaicLayout_MinPowerRatio");
		mMinPowerRatioField = new CFormattedTextField(mMinPowerRatioProperty, getNumberFormat(2));
		mMinPowerRatioField.addPropertyChangeListener("value", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				// Values set by code while the fields are not editable, such as a calculated
				// optimum range, are neither stored as the user ratio nor trigger a calculation.
				if (mMinPowerRatioField.isEditable())
				{
					mWizardPhotovoltaic.setUserMinPowerRatio(mMinPowerRatioField.getFloatValue());
					if (!mLayoutCalculationSkipped)
					{
						mMinPowerRatioField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						calculateLayoutOptions(true);
						mMinPowerRatioField.setCursor(Cursor.getDefaultCursor());
					}
				}
			}
		});

		// the max power ratio filter
		final TLabel maxPowerRatioLabel = new TLabel("W2_PhotovoltaicLayout_MaxPowerRatio");
		mMaxPowerRatioField = new CFormattedTextField(mMaxPowerRatioProperty, getNumberFormat(2));
		mMaxPowerRatioField.addPropertyChangeListener("value", new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				if (mMaxPowerRatioField.isEditable())
				{
					mWizardPhotovoltaic.setUserMaxPowerRatio(mMaxPowerRatioField.getFloatValue());
					if (!mLayoutCalculationSkipped)
					{
						mMaxPowerRatioField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						calculateLayoutOptions(true);
						mMaxPowerRatioField.setCursor(Cursor.getDefaultCursor());
					}
				}
			}
		});
		// the option to calculate the power ratio from the meteo data
		mPowerRatioCheckBox = new JCheckBox();
		mPowerRatioCheckBox.setSelected(mWizardPhotovoltaic.isPowerRatioCalculated());
		mPowerRatioCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Set while the fields are refreshed so that each field's value listener skips its
				// own calculation; exactly one calculation runs afterwards.
				mLayoutCalculationSkipped = true;
				// Editability is changed before the fields are updated, so while the ratio is
				// calculated, the value listeners ignore the new values and the user ratios are
				// kept.
				mMinPowerRatioField.setEditable(!mPowerRatioCheckBox.isSelected());
				mMaxPowerRatioField.setEditable(!mPowerRatioCheckBox.isSelected());
				mWizardPhotovoltaic.setPowerRatioCalculated(mPowerRatioCheckBox.isSelected());

				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				updatePowerRatioFilterFields();
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				mLayoutCalculationSkipped = false;
				calculateLayoutOptions(true);
			}
		});
		mMaxPowerRatioField.setEditable(!mPowerRatioCheckBox.isSelected());
		mMinPowerRatioField.setEditable(!mPowerRatioCheckBox.isSelected());

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		updatePowerRatioFilterFields();
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		filterPanel.add(new JComponent[] { minPowerRatioLabel, mPowerRatioCheckBox }, new JComponent[] { mMinPowerRatioField, new TLabel("W2_PhotovoltaicLayout_CalculateFromMeteoData") });
		filterPanel.add(maxPowerRatioLabel, mMaxPowerRatioField);

		 // the phase unbalance filter
		final TLabel unbalancedLabel = new TLabel(mWizardPhotovoltaic.getValidationMaxPhaseUnbalance());
		mUnbalancedField = new CFormattedTextField(mWizardPhotovoltaic.getValidationMaxPhaseUnbalance(), getNumberFormat(1));
		// The threshold is saved only when the field fires its action, and only then is a
		// calculation started.
		mUnbalancedField.setAutoSave(false);
		mUnbalancedField.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mUnbalancedField.saveValue();
				mUnbalancedField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				calculateLayoutOptions(true);
				mUnbalancedField.setCursor(Cursor.getDefaultCursor());
			}
		});
		// Method 1 shows the threshold field and method 0 hides it; the checkbox is selected
		// exactly when the method is 0.
		boolean unlimited = mWizardPhotovoltaic.getValidationMaxPhaseUnbalanceMethod().getInt() == 1;
		final TLabel unbalancedUnlimitedLabel = new TLabel("W2_PhotovoltaicLayout_Unlimited");
		mUnbalancedCheckBox = new JCheckBox();
		mUnbalancedCheckBox.setSelected(!unlimited);
		mUnbalancedCheckBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				mUnbalancedField.setVisible(!mUnbalancedCheckBox.isSelected());
				mUnbalancedField.setEnabled(!mUnbalancedCheckBox.isSelected());
				mUnbalancedField.setEditable(!mUnbalancedCheckBox.isSelected());
				// Selecting the checkbox stores method 0, deselecting it stores method 1.
				mWizardPhotovoltaic.getValidationMaxPhaseUnbalanceMethod().setInt(mUnbalancedCheckBox.isSelected() ? 0 : 1);
				calculateLayoutOptions(true);
			}
		});
		mUnbalancedField.setVisible(unlimited);
		mUnbalancedField.setEnabled(unlimited);
		mUnbalancedField.setEditable(unlimited);
		if(characteristic.isWizard2PhaseLoadFilterVisible())
		{
			filterPanel.add(new JComponent[] { unbalancedLabel, mUnbalancedCheckBox }, new JComponent[] { mUnbalancedField, unbalancedUnlimitedLabel });
		}
		
		// the inverter producer filter
		TLabel producerLabel = new TLabel("Producer");
		final TranslatedTerm[] producers = mWizardPhotovoltaic.getInverterProducerNamesAll();
		mProducerComboBox = new JComboBox(new DefaultComboBoxModel(producers));
		mProducerComboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
		mProducerComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mWizardPhotovoltaic.setInverterProducer((TranslatedTerm) ((JComboBox) evt.getSource()).getSelectedItem());
				// A fresh filter drops every earlier filter setting, so a reference obtained
				// earlier from getFilter() no longer affects the calculation.
				mFilter = new InverterSelectionFilter();
				// switch off the favorite filter
				mFilter.setIsFavoriteInverterOnly(false);
				calculateLayoutOptions(true);
			}
		});
		// select the stored inverter producer by default
		for (int i = 0; i < producers.length; i++)
		{
			// The action listener is already attached, so this selection also runs it; when build
			// runs from refresh, mBuilt is still false and its calculation returns at once.
			if (producers[i].equals(mWizardPhotovoltaic.getInverterProducer()))
			{
				mProducerComboBox.setSelectedIndex(i);
			}
		}
		// the "filter only favorites" option
		mFavoriteInverterLabel = new TLabel("W2_Show_Favorites");
		mFavoriteInverterLabel.setVisible(AppearanceFactory.getInstance().getAppearanceCharacteristic().isFavoriteFeatureEnabled());
		mFavoriteInverterCheckBox = new JCheckBox();
		mFavoriteInverterCheckBox.setVisible(AppearanceFactory.getInstance().getAppearanceCharacteristic().isFavoriteFeatureEnabled());
		mFavoriteInverterCheckBox.setToolTipText("<html>" + Trans.v("W2_tt_Show_Favorites")+"</html>");
		mFavoriteInverterCheckBox.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent evt)
			{
				boolean selected = evt.getStateChange() == ItemEvent.SELECTED;
				mProducerComboBox.setEnabled(selected == false);
				if (selected)
				{
					mLastSelectedProducer = mProducerComboBox.getSelectedItem();
					// The selection must change before the favorite flag is set: the producer
					// combo's action listener replaces mFilter with a new filter that has
					// favorites switched off, so setting the flag first would be lost.
					mProducerComboBox.setSelectedIndex(0);
					mFilter.setIsFavoriteInverterOnly(true);
				}
				else
				{
					mFilter.setIsFavoriteInverterOnly(false);
					if (mLastSelectedProducer != null)
					{
						// Restoring the producer runs the producer action listener, which installs
						// a fresh filter and recalculates.
						mProducerComboBox.setSelectedItem(mLastSelectedProducer);
					}
				}
			}
		});
		filterPanel.add(new JComponent[] { producerLabel, mFavoriteInverterCheckBox }, new JComponent[] { mProducerComboBox, mFavoriteInverterLabel });
		
		// the sub layouts filter
		TLabel maxSubLayoutsLabel = new TLabel("W2_MaxNumberOfSubLayouts");
		mMaxNumberOfSubLayoutsComboBox = new JComboBox(new Integer[] { 1, 2, 3 });
		// The stored maximum must lie between 1 and 3, since index = value - 1.
		mMaxNumberOfSubLayoutsComboBox.setSelectedIndex(mWizardPhotovoltaic.getFilterMaxNumberOfSubLayouts() - 1);
		mMaxNumberOfSubLayoutsComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				mWizardPhotovoltaic.setFilterMaxNumberOfSubLayouts((Integer) ((JComboBox) evt.getSource()).getSelectedItem());
				calculateLayoutOptions(true);
			}
		});
		// Disabled unless multi inverter type layouts are enabled; the stored value is still
		// shown.
		mMaxNumberOfSubLayoutsComboBox.setEnabled(characteristic.isWizard2MultiInverterTypeLayoutEnabled());
		filterPanel.add(maxSubLayoutsLabel, mMaxNumberOfSubLayoutsComboBox);
		
		// the layouts section
		SectionPanel layoutsSection = new SectionPanel(Trans.v("W2_PhotovoltaicLayout_Layouts"), 5);
		// set a similar layout column as upstairs to get a nicely aligned table below
		layoutsSection.setLabelLayoutColumn("110dlu");
		bodyPanel.add(layoutsSection, cc.xy(2, 6));

		final SubSectionPanel explanationSubPanel = new SubSectionPanel(1);
		mListExplanationLabel = new TLabel("W2_PhotovoltaicLayout_ListExplanation");
		explanationSubPanel.addSpanned(mListExplanationLabel);
		layoutsSection.add(explanationSubPanel);

		// the layouts list
		mLayoutsScrollPane = new JScrollPane();
		mLayoutsScrollPane.setName("PhotovoltaicLayouts");
		mLayoutsScrollPane.getViewport().add(mLayoutOptionsTree);
		// don't allow too large size
		mLayoutsScrollPane.setPreferredSize(new Dimension(700, 118));

		mLayoutOptionsTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent event)
			{
				// -1 stands for no usable layout selection.
				int selectionIndex = -1;
				if (event.getNewLeadSelectionPath() != null)
				{
					Object selection = event.getNewLeadSelectionPath().getLastPathComponent();
					if (selection != null && selection instanceof CombinedLayoutTreeModel.CombinedLayoutNode)
					{
						selectionIndex = ((CombinedLayoutTreeModel.CombinedLayoutNode) selection).getSelectionIndex();
					}
				}
				applyLayoutSelection(selectionIndex);
			}
		});
		
		JPanel scrollPanel = new JPanel();
		scrollPanel.setLayout(new FormLayout("1dlu,left:pref,1dlu", "4dlu,pref,6dlu"));
		scrollPanel.add(mLayoutsScrollPane, cc.xy(2, 2));
		
		layoutsSection.add(scrollPanel);
		
		mLayoutsScrollPane.setBorder(BorderFactory.createLineBorder(Color.gray));
		
		// the (re-)calculate button panel
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FormLayout("1dlu,left:pref,2dlu,left:pref", "1dlu,pref,1dlu"));
		mCalculateLayoutsButton = new JButton(Trans.v("W2_CalculateLayoutsButton"));
		mCalculateLayoutsButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				calculateLayoutOptions(true);
			}
		});
		buttonPanel.add(mCalculateLayoutsButton, cc.xy(2, 2));
		layoutsSection.add(buttonPanel);
		
		// the current selection panel
		SectionPanel currentSelectionSection = new SectionPanel(Trans.v("W2_PhotovoltaicLayout_CurrentSelection"), 2);
		mCurrentSelectionLabel = new JLabel(mWizardPhotovoltaic.getLayoutAsString());
		JPanel selectionPanel = new JPanel();
		selectionPanel.setLayout(new FormLayout("1dlu,left:pref,2dlu,left:pref", "1dlu,pref,1dlu"));
		selectionPanel.add(mCurrentSelectionLabel, cc.xy(2, 2));
		currentSelectionSection.add(selectionPanel);
		bodyPanel.add(currentSelectionSection, cc.xy(2, 8));
	}

	/**
	 * Called when the wizard page gets selected
	 * 
	 * @param force forced update in the wizard screen
	 */
	@Override
	public void refresh(boolean force)
	{
		// Recorded on the first refresh, even a non-forced one, and renewed on each forced refresh;
		// later refreshes compare the current shadow location against this one.
		if (mLayoutPageLocation == null)
		{
			mLayoutPageLocation = mWizardPhotovoltaic.getModel().getWizardLocation().getShadowLocation();
		}

		// A non-forced refresh only records the location.
		if (!force)
		{
			return;
		}
		
		boolean layoutChanged = !mLayoutPageLocation.equals(mWizardPhotovoltaic.getModel().getWizardLocation().getShadowLocation()) || mWizardPhotovoltaic.isModelChanged();
		mLayoutPageLocation = mWizardPhotovoltaic.getModel().getWizardLocation().getShadowLocation();
		
		// refresh the ratio when the layout screen gets selected and already currently displayed
		if (layoutChanged && mBuilt)
		{
			updatePowerRatioFilterFields();
			// force re-calculation
			mWizardPhotovoltaic.setModelChanged(true);
		}
		
		// lazy build to ensure model is set correctly
		if (!mBuilt)
		{
			build();
		}

		// On the first forced refresh mBuilt is still false here, so the first calculation always
		// runs even when the model is unchanged.
		if (mWizardPhotovoltaic.isModelChanged() || !mBuilt)
		{
			// Must be set before calculateLayoutOptions, which returns without doing anything
			// while mBuilt is false.
			mBuilt = true;
			// Calculations started by a page refresh show no result dialogs; those started by user
			// actions pass true.
			calculateLayoutOptions(false);
			if (mCurrentSelectionLabel != null)
			{
				mCurrentSelectionLabel.setText(mWizardPhotovoltaic.getLayoutAsString());
			}

			if (mWizardPhotovoltaic.isModelChanged())
			{
				// After a model change the previous layout no longer counts, so isCompleted needs
				// a new selection.
				mOriginalLayout = false;
			}
			mWizardPhotovoltaic.setModelChanged(false);
		}
	}

	/**
	 * Starts the calculation of the list of layouts
	 */
	private void calculateLayoutOptions(boolean showMessages)
	{
		if(!mBuilt)
		{
			return;
		}

		mShowPhotovoltaicMessages = showMessages;
		if (mLayoutOptionsThread != null && !mLayoutOptionsThread.isDone())
		{
			mStopLayoutCalculation = true;
			try
			{
				// cancel(false) does not interrupt the running thread. The stop flag makes done()
				// skip showing results while it stays set.
				mLayoutOptionsThread.cancel(false);
			}
			catch (CancellationException ce)
			{
				// no more reaction required when running job gets killed
			}
		}
		startLayoutOptionsThread();
	}
	
	/**
	 * Start the thread doing the actual calculation
	 */
	private synchronized void startLayoutOptionsThread()
	{
		mLayoutOptionsThread = new SwingWorker<PhotovoltaicLayoutCombination[], Void>()
		{
			@Override
			public PhotovoltaicLayoutCombination[] doInBackground()
			{
				// Runs on a worker thread; mPvModel and mInitialNumberOfModules are written here
				// and read in done() on the event dispatch thread.
				mPvModel = mWizardPhotovoltaic.createPvModel();
				// Kept so that done() can tell whether the layout calculation changed the target
				// number of modules of mPvModel.
				mInitialNumberOfModules = mPvModel.getTargetNumberOfModules();
				// The ratio bounds are read once, when the worker starts; later edits only take
				// effect through a new calculation. Before the fields exist, the property base
				// values are used.
				return mWizardPhotovoltaic.calculateLayoutOptions(mPvModel, mFilter, mMinPowerRatioField != null ? mMinPowerRatioField.getFloatValue() : mMinPowerRatioProperty.getFloatBaseUnit(), mMaxPowerRatioField != null ? mMaxPowerRatioField.getFloatValue() : mMaxPowerRatioProperty.getFloatBaseUnit(), mStopLayoutCalculation);
			}

			@Override
			public void done()
			{
				try
				{
					// If get() fails, mLayoutOptions keeps the previous result, and the code below
					// shows it again.
					mLayoutOptions = get();
				}
				catch (InterruptedException ignore)
				{
				}
				catch (ExecutionException e)
				{
					String why = null;
					Throwable cause = e.getCause();
					if (cause != null)
					{
						why = cause.getMessage();
					}
					else
					{
						why = e.getMessage();
					}
					e.printStackTrace();
					System.err.println("Error after execution of layout options worker thread: " + why);
				}
				// Resets the wait cursor set when the worker was started.
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

				if (mLayoutOptions != null && !mStopLayoutCalculation)
				{
					// create the tree model
					CombinedLayoutTreeModel model = new CombinedLayoutTreeModel(mLayoutOptions);
					mLayoutOptionsTree.setModel(model);
					// An empty result leaves the page incomplete, whatever is selected.
					mHasLayoutOptionsResults = mLayoutOptions.length > 0;
					if (!mHasLayoutOptionsResults)
					{
						if (mShowPhotovoltaicMessages)
						{
							showEmptyResultsMessage();
						}
					}
					else
					if (mInitialNumberOfModules != mPvModel.getTargetNumberOfModules())
					{
						if (showModuleAdaptionMessage(mPvModel.getTargetNumberOfModules()) != JOptionPane.YES_OPTION)
						{
							// Declining empties the list and restores the target number of modules
							// from the wizard value.
							mLayoutOptions = new PhotovoltaicLayoutCombination[0];
							mPvModel.setTargetNumberOfModules(mWizardPhotovoltaic.getNumberOfModules().getFloatBaseUnit());
							model = new CombinedLayoutTreeModel(mLayoutOptions);
							mLayoutOptionsTree.setModel(model);
						}
						else
						{
							// Accepting stores the adapted number in the wizard and announces the
							// change to listeners.
							mWizardPhotovoltaic.getNumberOfModules().setFloatBaseUnit(mPvModel.getTargetNumberOfModules());
							getWizard().getModel().getValueChangeBroker().fireValueChange(mWizardPhotovoltaic.getNumberOfModules());
						}
					}
				}
			}
		};
		
		// Cleared before execute so that the new worker's done() applies its results.
		mStopLayoutCalculation = false;
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		mLayoutOptionsThread.execute();
	}
	
	/**
	 * Displays the message telling that no convenient Inverters have been found
	 * 
	 * @return the selected dialog option
	 */
	public int showEmptyResultsMessage()
	{
		String message = "<html>" + Trans.v("W2_PhotovoltaicLayout_NoSolution") + "<br/><br/>" + Trans.v("W2_PhotovoltaicLayout_NoSolutionExplanation") + "<br/></html>";
		return JOptionPane.showOptionDialog(PS4Gui.getMainframe(), message, Trans.v("W2_PhotovoltaicLayout_NoSolutionTitle"), JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, null, null);
	}

	/**
	 * Displays the message asking to adapt the number of modules to the new number of modules required
	 * 
	 * @param numberOfModules the number of modules to get to a convenient solution
	 * @return YES for adapting the number of modules to the proposed number
	 */
	public int showModuleAdaptionMessage(float numberOfModules)
	{
		// The number is formatted for the default locale and replaces the "#1" placeholder.
		String numberOfModulesString = NumberFormat.getNumberInstance().format(numberOfModules);
		String message = "<html>" + Trans.v("W2_PhotovoltaicLayout_NoSolution") + "<br/><br/>" + Swinger.replaceString(Trans.v("W2_PhotovoltaicLayout_AdaptNumberOfModulesProposal"), "#1", numberOfModulesString) + "</html>";
		return JOptionPane.showOptionDialog(PS4Gui.getMainframe(), message, Trans.v("Settings_AdaptNumberOfModules"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
	}

	/**
	 * Sets the number of inverters, number of module/inverter and series/inverter according to the current selection.
	 * 
	 * @param index the selected index
	 */
	private void applyLayoutSelection(int index)
	{
		mSelectionIndex = index;
		// Covers a cleared selection or a node that is not a layout node (index -1). Nothing is
		// applied, and completion follows mOriginalLayout.
		if (index < 0 || index >= mLayoutOptions.length)
		{
			notifyCompletion(mOriginalLayout);
			return;
		}
		
		mSelectedCombination = mLayoutOptions[index];

		int layoutCount = mSelectedCombination.getLayouts().length;
		// The wizard arrays are indexed by layout, so the number of layouts in a combination must
		// not exceed their length.
		mWizardPhotovoltaic.getNumberOfLayouts().setInt(layoutCount);
		for (int i = 0; i < layoutCount; i++)
		{
			PhotovoltaicLayout layout = mSelectedCombination.getLayouts()[i];

			mWizardPhotovoltaic.getInverter()[i].setLong(layout.getInverterId());
			mWizardPhotovoltaic.getNumberOfInverters()[i].setFloatBaseUnit(layout.getNumberOfInverters());
			if (mWizardPhotovoltaic.getCosPhiFilter() != null)
			{
				// save the cosPhi as well
				mWizardPhotovoltaic.getCosPhi()[i].setFloatBaseUnit(mWizardPhotovoltaic.getCosPhiFilter().getFloatBaseUnit());
			}
			ValueChangeBroker valueChangeBroker = mWizardPhotovoltaic.getModel().getValueChangeBroker();
			valueChangeBroker.fireValueChange(mWizardPhotovoltaic.getInverter()[i]);
			valueChangeBroker.fireValueChange(mWizardPhotovoltaic.getNumberOfInverters()[i]);

			int numberOfTrackers = layout.getNumberOfModules().length;
			for (int j = 0; j < numberOfTrackers; j++)
			{
				mWizardPhotovoltaic.getNumberOfStrings()[i][j].setFloatBaseUnit(layout.getNumberOfStrings()[j]);
				// Example: 24 modules on 2 strings give 12 modules per string.
				float numberOfModulesPerString = layout.getNumberOfModules()[j] / layout.getNumberOfStrings()[j];
				mWizardPhotovoltaic.getNumberOfModulesPerString()[i][j].setFloatBaseUnit(numberOfModulesPerString);
				valueChangeBroker.fireValueChange(mWizardPhotovoltaic.getNumberOfStrings()[i][j]);
				valueChangeBroker.fireValueChange(mWizardPhotovoltaic.getNumberOfModulesPerString()[i][j]);
			}
			// Trackers not used by this layout are zeroed up to the maximum, so that values from
			// an earlier selection do not remain.
			for (int j = numberOfTrackers; j < Photovoltaic.MAX_NUMBER_OF_MPP_TRACKERS; j++)
			{
				mWizardPhotovoltaic.getNumberOfStrings()[i][j].setFloatBaseUnit(0.0f);
				mWizardPhotovoltaic.getNumberOfModulesPerString()[i][j].setFloatBaseUnit(0.0f);
				valueChangeBroker.fireValueChange(mWizardPhotovoltaic.getNumberOfStrings()[i][j]);
				valueChangeBroker.fireValueChange(mWizardPhotovoltaic.getNumberOfModulesPerString()[i][j]);
			}
		}
		if (mCurrentSelectionLabel != null)
		{
			mCurrentSelectionLabel.setText(mWizardPhotovoltaic.getLayoutAsString());
		}
		
		pointUpLayoutSelection(false);
		mWizardPhotovoltaic.setModelChanged(false);
		// An applied selection counts as the current layout, so isCompleted only further needs
		// results.
		mOriginalLayout = true;
		notifyCompletion(true);
	}

	/**
	 * Updates the min Max Power Ratio fields
	 */
	public void updatePowerRatioFilterFields()
	{
		// When the ratio is calculated, the optimum range supplies [0] as minimum and [1] as
		// maximum; otherwise the stored user ratios are shown.
		if (mPowerRatioCheckBox.isSelected())
		{
			float[] powerRatioRange = mWizardPhotovoltaic.getOptimumPowerRatioRange();
			mMinPowerRatioField.setValue(Float.valueOf(powerRatioRange[0]));
			mMaxPowerRatioField.setValue(Float.valueOf(powerRatioRange[1]));
		}
		else
		{
			mMinPowerRatioField.setValue(Float.valueOf(mWizardPhotovoltaic.getUserMinPowerRatio()));
			mMaxPowerRatioField.setValue(Float.valueOf(mWizardPhotovoltaic.getUserMaxPowerRatio()));
		}
	}

	/**
	 * Tells whether this wizard page should get displayed in the wizard TOC
	 * 
	 * @return true if no layout mode is set or the layout mode is 1
	 */
	@Override
	public boolean isApplicable()
	{
		// With no layout mode the page is always shown.
		return mWizardPhotovoltaic.getLayoutMode() == null || mWizardPhotovoltaic.getLayoutMode().getInt() == 1;
	}

	/**
	 * Tells whether this wizard page has all required conditions to allow the layout to be calculated.
	 * 
	 * @return true if valid
	 */
	@Override
	public boolean isCompleted()
	{
		// completed as soon as we have results and a selected one
		boolean completed = (mOriginalLayout || mSelectionIndex >= 0) && mHasLayoutOptionsResults;
		if(!completed)
		{
			// completed is always false here, so the list is always highlighted.
			pointUpLayoutSelection(!completed);
		}
		return completed;
	}
	
	/**
	 * Highlights the layout list
	 * 
	 * @param pointUp true if highlight to be done
	 */
	private void pointUpLayoutSelection(boolean pointUp)
	{
		// isCompleted can run before build, when the label and scroll pane do not exist yet.
		if(mListExplanationLabel == null)
		{
			return;
		}
		
		if(pointUp)
		{
			Color highlightColor = Color.red;
			mListExplanationLabel.setForeground(highlightColor);
			mLayoutsScrollPane.setBorder(BorderFactory.createLineBorder(highlightColor));
		}
		else
		{
			mListExplanationLabel.setForeground(Color.black);
			mLayoutsScrollPane.setBorder(BorderFactory.createLineBorder(Color.gray));
		}
		mListExplanationLabel.repaint();
	}
}
