/*
 * Wizard page that lays out ground and borehole inputs, runs the borehole length estimation and
 * lets the user pick one estimated result. The page is built once, on the first call to update,
 * and each call also re-estimates. Input fields write through the shared ValueChangeBroker, and
 * broker listeners on the same adapter keys, plus a listener on the earth layers table, call
 * updateResults. That re-estimates, refreshes the result table, shows warnings and reports
 * completion. The page counts as complete only while the borehole's data adapter holds a selected
 * result, and that result is set by the result table's selection listener.
 */
package ch.spf.PS4Gui.Wizard2.TemplateWizard.Pages;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CFormattedTextField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CatalogField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.ListTable.EditableListTable;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.SubSectionPanel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TextArea;
import ch.spf.PS4Gui.Wizard2.Model.Adapters.BoreholeAdapter;
import ch.spf.PS4Gui.Wizard2.Model.ValueChangeBroker;
import ch.spf.PS4Gui.Wizard2.Model.WizardObjects.WizardBorehole;
import ch.spf.PS4Gui.Wizard2.SIA384GUIElements.BoreholeResultsTableModel;
import ch.spf.PS4Gui.Wizard2.SIA384GUIElements.EarthLayersTableModel;
import ch.spf.PS4Gui.Wizard2.TemplateWizard.TemplateWizardPage;
import ch.spf.PS4Gui.Wizard2.Wizard;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.telralix.commons.estimator.borehole.AbstractBoreholeEstimator;
import com.telralix.commons.estimator.borehole.EarthProbeType;
import com.telralix.commons.estimator.borehole.SIA384.SIA384BoreholeEstimator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.commons.lang.StringUtils;

/**
 * <h3>EstimatorGroundLoopPage </h3>
 * 
 * This class uses the Jgoodies FormBuilder framework
 */

public class EstimatorGroundLoopPage extends TemplateWizardPage {

	public static final String VERSION = "@(#) $Revision$";

	private static Logger sLog = Logger.getLogger(EstimatorGroundLoopPage.class.getName());

	// First Panel: Ground Parameter
		private SectionPanel mGeologyPanel;
		private CFormattedTextField mTemperatureGradientField;
	
		private SubSectionPanel mEarthLayersSubPanel;
		private EditableListTable mEarthLayersTable;
		private ToolBar mEarthLayersEditBar;
	
	//Second Panel: Borehole Geometry	
		private SectionPanel mBoreholePanel;
		private CatalogField mBoreholeTypeField;
		private CFormattedTextField mDesignTemperature;
		private CFormattedTextField mProbeDistance;

	//Second Panel: Results	
		private SubSectionPanel mResultSubPanel;
		private EditableListTable mResultTable;
		private BoreholeResultsTableModel mResultTableModel;
		
		/**
		 * Source of every value shown on this page. Estimation, warnings and the selected result
		 * are all read from or stored in this borehole and its SIA384 data adapter.
		 */
		private WizardBorehole mWizardBorehole;
		/**
		 * Makes update build the components only once. Later updates only recompute results.
		 */
		private boolean mBuilt = false;
	
	//additional
		private EarthLayersTableModel mEarthLayersModel;
		private JLabel mLblAddEarthLayer;
		private JLabel mLblDeleteEarthLayer;
		/**
		 * Shared width of the label column in both sections and their sub panels, so that labels
		 * line up across the page.
		 */
		private static final String labelColumnSize = "160dlu";
		private TLabel mEarthLayersWarningsLabel;
		private TLabel mEstimationWarningsLabel;
		/**
		 * True until an estimation first yields at least one result row. While true, updateResults
		 * selects the first row automatically.
		 */
		private boolean firstEstimation;
		
	/**
	 * Stores the borehole but creates no components; build runs lazily from update.
	 */
	public EstimatorGroundLoopPage(Wizard wizard, WizardBorehole wizardBorehole) {
		super(wizard);
		mWizardBorehole = wizardBorehole;
		setName(Trans.v("W2_GroundLoop_TabName"));
		firstEstimation = true;
	}

	// Implementation ---------------------------------------------------------

	private void build() {
		// Three columns: the header spans all of them in row 1, the input sections sit in column 1
		// of row 2, and the icon panel fills column 3 across all three rows.
		setLayout(new FormLayout("pref,fill:pref:grow,pref"/*
															 * columns
															 */, "top:pref,top:pref,fill:pref:grow"/*
																								 * rows
																								 */));
		CellConstraints cc = new CellConstraints();

		JPanel panel = new JPanel();
		panel.setLayout(new FormLayout(//
				"5dlu," //
						+ "fill:100dlu:grow," //
						+ "10dlu",
				//
				"10dlu," // title
						+ "pref," // title text
						+ "3dlu," // gap
						+ "pref,"// action text
						+ "3dlu"// gap
		));
		JLabel title = new JLabel(Trans.v("W2_GroundLoop_PageTitle"));
		title.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		panel.add(title, cc.xy(2, 2));
		
		// The explanation text depends on SIA384 compliance, so a compliant borehole shows the
		// SIA384-specific instructions.
		String tekst = (mWizardBorehole.isSIA384Compliant())? "W2_SIA384_EstimationGroundLoop_PageAction" : "W2_EstimationGroundLoop_PageAction";
		TextArea actionExplainer = new TextArea(Trans.v(tekst));
		actionExplainer.setBackground(getBackground());
		panel.add(actionExplainer, cc.xy(2, 4));
		add(panel, cc.xywh(1, 1, 3, 1));

		JPanel panel2 = new JPanel();
		panel2.setLayout(new FormLayout("5dlu,pref", "7dlu,pref,6dlu,pref,6dlu,pref"));
		add(panel2, cc.xy(1, 2));

		// Fields, tables and listeners are created only for a borehole. Without one, updateResults
		// would find no result table model.
		if(mWizardBorehole != null){
			ValueChangeBroker broker = getWizard().getModel().getValueChangeBroker();

			// First Section: Geology
			mGeologyPanel = new SectionPanel(Trans.v("W2_SIA384_category_ground_geology"), 2);
			mGeologyPanel.setLabelLayoutColumn(EstimatorGroundLoopPage.labelColumnSize);
			panel2.add(mGeologyPanel, cc.xy(2, 2));
			// TemperatureGradient
			SubSectionPanel temperaturePanel = new SubSectionPanel(1);
			mGeologyPanel.add(temperaturePanel);
	
			TLabel tGLabel = new TLabel(mWizardBorehole.getSIA384DataAdapter().getTemperatureGradient());
			// Bound to the adapter's temperature gradient key through the broker. With auto save
			// on, edits are written back, and that key's broker listener then triggers
			// re-estimation.
			mTemperatureGradientField = new CFormattedTextField(mWizardBorehole.getSIA384DataAdapter().getTemperatureGradient(), getNumberFormat(3), broker);
			mTemperatureGradientField.setAutoSave(true);
			
			temperaturePanel.add(tGLabel, mTemperatureGradientField);
			
			
			// Layers
			initGeologyTableSubpanel();
			mGeologyPanel.add(mEarthLayersSubPanel);
	
			// Second Section
			mBoreholePanel = new SectionPanel(Trans.v("Borehole"), 2);
			mBoreholePanel.setLabelLayoutColumn(EstimatorGroundLoopPage.labelColumnSize);
			panel2.add(mBoreholePanel, cc.xy(2, 4));
	
			// Borhole Geometry/Type
	
			SubSectionPanel boreholeGeometrySubPanel = new SubSectionPanel(4);
			mBoreholePanel.add(boreholeGeometrySubPanel);
			
	
			TLabel tLabel2 = new TLabel("Borehole");
			ArrayList<?> allStaticSIA384ProbeTypes = EarthProbeType.getAllSIA384ProbeTypePsIds();
			// Restricts the catalog to the static SIA384 probe type ids. For ids 3 and 7 the
			// filter becomes "ID IN(3,7)".
			String filter = "ID IN(" + StringUtils.join(allStaticSIA384ProbeTypes, ",") + ")";
			// The catalog field is keyed by the borehole id, which is also the key
			// registerListeners watches, so choosing a probe type re-estimates.
			mBoreholeTypeField = new CatalogField(mWizardBorehole.getId(), filter, broker); // ProbeTypes
			//Add Catalog Field
			boreholeGeometrySubPanel.add(tLabel2, mBoreholeTypeField);
	
			//design temperature
			TLabel tLabel3 = new TLabel(mWizardBorehole.getSIA384DataAdapter().getDesignTemperature());
			mDesignTemperature = new CFormattedTextField(mWizardBorehole.getSIA384DataAdapter().getDesignTemperature(),
					getNumberFormat(1), broker);
			mDesignTemperature.setAutoSave(true);
			
			//Add Text Field
			boreholeGeometrySubPanel.add(tLabel3, mDesignTemperature);
			
			//probe Distance
			TLabel tLabel4 = new TLabel(mWizardBorehole.getSIA384DataAdapter().getProbeDistance());
			mProbeDistance = new CFormattedTextField(mWizardBorehole.getSIA384DataAdapter().getProbeDistance(),
					getNumberFormat(2), broker);
			
			//Add Text Field
			boreholeGeometrySubPanel.add(tLabel4, mProbeDistance);
	
			//Create the Result Output Area
			initResultTableSubpanel();
			mBoreholePanel.add(mResultSubPanel);
	
			// Must run after both sub panels exist, because the table listener is attached to
			// mEarthLayersModel.
			registerListeners();
		}
		
		// Add a dummy component to push certain components down
		JPanel panel3 = new JPanel();
		// The growing first row pushes the icon, placed in row 2, to the bottom of the page.
		panel3.setLayout(new FormLayout("right:pref,17dlu", "fill:pref:grow,bottom:pref,17dlu"));

		String pathToIcon = AppearanceFactory.getInstance().getAppearanceCharacteristic().getWizardVersionIconName();
		JLabel imageLabel = new JLabel();
		// A missing icon name leaves the label empty and only logs the problem; building goes on.
		if (pathToIcon != null) {
			imageLabel.setIcon(new ImageIcon(Swinger.loadImage(pathToIcon)));
		} else {
			sLog.severe("WizardImage for Appearance: "
					+ AppearanceFactory.getInstance().getAppearanceCharacteristic().getClass().getSimpleName() + " is not valid!");
		}
		panel3.add(imageLabel, cc.xy(1, 2));
		add(panel3, cc.xywh(3, 1, 1, 3));
	}

	/**
	 * Routes every input change to one estimation path. Each of the four watched broker keys and
	 * every earth layers table change call updateResults.
	 */
	private void registerListeners() {
		ValueChangeBroker broker = getWizard().getModel().getValueChangeBroker();

		ActionListener estimtateListener = new ActionListener() {

			public void actionPerformed(ActionEvent aE) {
				updateResults();
			}
		};
		
		broker.addValueChangeListener(mWizardBorehole.getSIA384DataAdapter().getTemperatureGradient(),
				estimtateListener);
		broker.addValueChangeListener(mWizardBorehole.getId(), estimtateListener);
		broker.addValueChangeListener(mWizardBorehole.getSIA384DataAdapter().getDesignTemperature(),
				estimtateListener);
		broker.addValueChangeListener(mWizardBorehole.getSIA384DataAdapter().getProbeDistance(), estimtateListener);

		// Table edits do not go through the broker, so the table model gets its own listener.
		mEarthLayersModel.addTableModelListener(new TableModelListener() {

			public void tableChanged(TableModelEvent event) {
				// An edit in column 1 of the earth layers table first updates that layer row, so
				// the estimate that follows uses the changed layer.
				if((event.getSource() instanceof EarthLayersTableModel) && (event.getColumn() == 1)){
					mEarthLayersModel.updateEarthLayerAt(event.getFirstRow());
				}
				updateResults();
			}
		});
	}

	/**
	 * Builds the earth layers table, its warning label and the add and delete toolbar. It stores
	 * mEarthLayersModel, which registerListeners needs later.
	 */
	private void initGeologyTableSubpanel() {
		CellConstraints cc = new CellConstraints();
		mEarthLayersSubPanel = new SubSectionPanel(2); //Sub Section Panel with Spanned Panel
		mEarthLayersSubPanel.setLabelLayoutColumnSize(EstimatorGroundLoopPage.labelColumnSize);

		mEarthLayersModel = new EarthLayersTableModel(mWizardBorehole);
		mEarthLayersTable = new EditableListTable(mEarthLayersModel); //One Table

		JScrollPane pane = new JScrollPane();
		pane.setName("EarthLayers");
		pane.getViewport().add(mEarthLayersTable);
		pane.setPreferredSize(new Dimension(530, 90));
		
		mEarthLayersTable.prepareScrollPane();
		mEarthLayersTable.setName("EarthLayersTable");
		
		JPanel innerPanel = new JPanel();
		// The middle row has a fixed height of 90, matching the scroll pane's preferred height.
		innerPanel.setLayout(new FormLayout("1dlu,left:pref,1dlu"/* columns */, "4dlu,90,1dlu"/* rows */));
		
		//add pane
		innerPanel.add(pane, cc.xy(2,2));
		mEarthLayersSubPanel.addSpanned(innerPanel);
		// Registering the pane, the table and later the two toolbar labels hands these components
		// to the sub panel as its own.
		mEarthLayersSubPanel.register(pane);
		mEarthLayersSubPanel.register(mEarthLayersTable);

		JPanel warningsAndToolBarPanel = new JPanel();
		warningsAndToolBarPanel.setLayout(new FormLayout("left:pref,right:pref:grow,5dlu"/* columns */, "pref"/* rows */));
		
		mEarthLayersWarningsLabel = new TLabel("",60);
		mEarthLayersWarningsLabel.setForeground(Color.RED);
		warningsAndToolBarPanel.add(mEarthLayersWarningsLabel, cc.xy(1, 1));
		
		// EditBar
		mEarthLayersEditBar = new ToolBar(false);
	
		// addItem receives null as its first argument, and the label it returns is stored and used
		// from here on.
		mLblAddEarthLayer = null;
		mLblDeleteEarthLayer = null;
		mLblAddEarthLayer = mEarthLayersEditBar.addItem(mLblAddEarthLayer,
		        		"Hinzufügen", "Neue_Zeile_hinzufuegen", Swinger.loadImageIcon("Add.gif"));
		mLblAddEarthLayer.addMouseListener(new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
		            	// Acts only while the label is enabled, so presses on a label disabled by
		            	// updateEarthLayerTableButtonsState do nothing.
		            	if (e.getSource() instanceof JLabel && ((JLabel)e.getSource()).isEnabled()) {
		            		mEarthLayersTable.addNewRow();
		            		updateEarthLayerTableButtonsState();
		            	}
		        }
		});
	
		mLblDeleteEarthLayer = mEarthLayersEditBar.addItem(mLblDeleteEarthLayer,
					        		"Loeschen", "Markierte_Zeile_loeschen", Swinger.loadImageIcon("Delete.gif"));
		mLblDeleteEarthLayer.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
		            	if (e.getSource() instanceof JLabel && ((JLabel)e.getSource()).isEnabled()) {
		            		mEarthLayersTable.deleteSelectedRow();
		            		updateEarthLayerTableButtonsState();
		            	}
		        }
		});
	
		mEarthLayersEditBar.setBorder(BorderFactory.createEmptyBorder());
		mEarthLayersSubPanel.register(mLblAddEarthLayer);
		mEarthLayersSubPanel.register(mLblDeleteEarthLayer);
		
		// Add Bar to Panel
		mEarthLayersEditBar.setAlignmentX(Component.RIGHT_ALIGNMENT);
		warningsAndToolBarPanel.add(mEarthLayersEditBar,cc.xy(2, 1));
		mEarthLayersSubPanel.addSpanned(warningsAndToolBarPanel);
		// Sets the initial button state from the row count the model starts with.
		updateEarthLayerTableButtonsState();
	}

	/**
	 * Ties the buttons to the row count: delete is disabled at exactly one row and add at exactly
	 * ten. Any other count, for example 4, enables both, so the buttons alone keep the table
	 * between 1 and 10 rows.
	 */
	private void updateEarthLayerTableButtonsState() {
		if(mEarthLayersModel.getRowCount() == 1){
			mLblDeleteEarthLayer.setEnabled(false);
		}else{
			mLblDeleteEarthLayer.setEnabled(true);
		}
		if(mEarthLayersModel.getRowCount() == 10){
			mLblAddEarthLayer.setEnabled(false);
		}else{
			mLblAddEarthLayer.setEnabled(true);
		}
	}

	/**
	 * Builds the result table with its warning label, and makes selecting a row the way a result
	 * is chosen.
	 */
	private void initResultTableSubpanel() {
		CellConstraints cc = new CellConstraints();
		mResultSubPanel = new SubSectionPanel(2);
		
		mResultSubPanel.setLabelLayoutColumnSize(EstimatorGroundLoopPage.labelColumnSize);
		mResultTableModel = new BoreholeResultsTableModel(mWizardBorehole.getSIA384DataAdapter());
		mResultTable = new EditableListTable(mResultTableModel);

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setName("Results");
		scrollPane.getViewport().add(mResultTable);
		scrollPane.setPreferredSize(new Dimension(530, 110));

		mResultTable.prepareScrollPane();
		mResultTable.setName("ResultsTable");

		JPanel innerPanel = new JPanel();
		innerPanel.setLayout(new FormLayout("1dlu,left:pref,1dlu"/* columns */, "4dlu,pref,1dlu"/* rows */));
		
		//add warnings label
		mEstimationWarningsLabel = new TLabel("", 90);
		mEstimationWarningsLabel.setForeground(Color.RED);
		// The estimation warnings label is added before the table, so warnings appear above the
		// results.
		mResultSubPanel.addSpanned(mEstimationWarningsLabel);
		//add pane
		innerPanel.add(scrollPane, cc.xy(2,2));
		mResultSubPanel.addSpanned(innerPanel);
		mResultSubPanel.register(scrollPane);
		mResultSubPanel.register(mResultTable);

		ListSelectionModel listSelectionModel = mResultTable.getSelectionModel();
		// Single selection, so the minimum selected index is the only selected row.
		listSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listSelectionModel.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				int index =  lsm.getMinSelectionIndex();
				// An empty selection reports -1 and is ignored, so clearing the table selection
				// leaves the stored result unchanged.
				if (index != -1) {
					mWizardBorehole.getSIA384DataAdapter().setSelectedResult(mResultTableModel.getResultEntryAt(index));
					// A stored selection always completes the page, whatever isCompleted returned
					// before.
					notifyCompletion(true);
				}
			}
		});
	}

	/**
	 * Entry point for showing the page: builds the components on the first call, then re-estimates
	 * every time.
	 */
	public void update() {
		if (!mBuilt) {
			build();
			mBuilt = true;
		}
		
		updateResults();
	}

	/**
	 * Re-estimates, reloads the result table and decides the selected result.
	 */
	private void updateResults() {
		
		mWizardBorehole.estimateBoreholeLenght();
		mResultTableModel.updateResults();
		// Only the first estimation that yields rows selects row 0. The result itself is stored by
		// the selection listener.
		if(mResultTableModel.getRowCount()>0 && firstEstimation){
			mResultTable.setSelectedModelRow(0);
			firstEstimation = false;
		}else{
			// Every other pass clears the stored result, including any later re-estimate after an
			// input change, so the user must pick a row again. If the first estimation has no
			// rows, firstEstimation stays true.
			mWizardBorehole.getSIA384DataAdapter().setSelectedResult(null);
		}
		
		writeWarnings();
		// Runs last, so completion reflects the selection decided above.
		notifyCompletion(isCompleted());
	}

	/**
	 * Each label shows at most one warning. For estimation, the general operating-time warning
	 * wins. Only for SIA384-compliant boreholes are the not-SIA, then SIA over-time, then SIA
	 * under-time warnings checked, in that order. The earth layers label is set or cleared on its
	 * own.
	 */
	public void writeWarnings() {
		Map<String, String> warnings = mWizardBorehole.getEstimationWarnings();
		mEstimationWarningsLabel.setText("");
		mEstimationWarningsLabel.setToolTipText("");
		// Clearing first means that a pass with no matching warning leaves the label empty.
		if(warnings.containsKey(AbstractBoreholeEstimator.WarningMsg.borehole_warning_op_time_exceeded.name())){
			setWarning(warnings, AbstractBoreholeEstimator.WarningMsg.borehole_warning_op_time_exceeded.name(), mEstimationWarningsLabel, "");
		}else if(mWizardBorehole.isSIA384Compliant()){
			if(warnings.containsKey(BoreholeAdapter.AdditionalWarningsEstimator.borehole_warning_not_sia.name())){
				setWarning(warnings, BoreholeAdapter.AdditionalWarningsEstimator.borehole_warning_not_sia.name(), mEstimationWarningsLabel, "");
			//Check SIA384 Estimator Warnings
			}else if(warnings.containsKey(SIA384BoreholeEstimator.SIAWarningMsg.borehole_warning_sia384_op_time_exceeded.name())){
				// The SIA limits go into #2, so the message can show the maximum or minimum
				// operating time next to the estimated value.
				setWarning(warnings, SIA384BoreholeEstimator.SIAWarningMsg.borehole_warning_sia384_op_time_exceeded.name(), mEstimationWarningsLabel, String.valueOf(SIA384BoreholeEstimator.MAX_SIA_OPERATION_TIME_HP));
			}else if(warnings.containsKey(SIA384BoreholeEstimator.SIAWarningMsg.borehole_warning_sia384_op_time_underrun.name())){
				setWarning(warnings, SIA384BoreholeEstimator.SIAWarningMsg.borehole_warning_sia384_op_time_underrun.name(), mEstimationWarningsLabel, String.valueOf(SIA384BoreholeEstimator.MIN_SIA_OPERATION_TIME_HP));
			}
		}
		
		if(warnings.containsKey(AbstractBoreholeEstimator.WarningMsg.borehole_warning_not_enough_earth_layers.name())){
			setWarning(warnings, AbstractBoreholeEstimator.WarningMsg.borehole_warning_not_enough_earth_layers.name(), mEarthLayersWarningsLabel, "");
		}else{
			mEarthLayersWarningsLabel.setText("");
			mEarthLayersWarningsLabel.setToolTipKey("");
		}
		
	}
	
	/**
	 * Fills a translated template. For the text "got #1, limit #2", the map value "2400" and the
	 * additional value "2300", the label reads "got 2400, limit 2300". The tooltip key is the
	 * warning key. Callers check containsKey before calling, so the key is in the map.
	 */
	private void setWarning(Map<String, String> warnings, String warnTextKey, TLabel lbLabel, String additionalvalue){
		String string = Trans.v(warnTextKey);
		string = string.replace("#1", warnings.get(warnTextKey));
		string = string.replace("#2", additionalvalue);
		lbLabel.setText(string);
		lbLabel.setToolTipKey(warnTextKey);
	}
	
	/**
	 * A refresh with false is ignored. With true, it runs update, which also builds the page on
	 * first use.
	 */
	@Override
	public void refresh(boolean state) {
		if (!state) {
			return;
		}
		update();
	}

	/**
	 * Complete exactly while the adapter holds a selected result. Any re-estimate after the first
	 * clears it.
	 */
	@Override
	public boolean isCompleted() {
		return (mWizardBorehole.getSIA384DataAdapter().getSelectedResult() != null);
	}
}
