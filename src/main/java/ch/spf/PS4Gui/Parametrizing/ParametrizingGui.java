package ch.spf.PS4Gui.Parametrizing;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Parametrizing.Input.InputControllerEntry;
import ch.spf.PS4Gui.Parametrizing.Input.InputEntry;
import ch.spf.PS4Gui.Parametrizing.Input.InputTable;
import ch.spf.PS4Gui.Parametrizing.Output.OutputTable;
import ch.spf.PS4Gui.Parametrizing.Time.TimeTable;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Variant;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * This class is the gui for parametrizing the variante. There set an
 * input change of an variant element. And of course you can see the results.
 * Furthermore you can change the time range for your simulation.
 * 
 */
@SuppressWarnings("serial")
public class ParametrizingGui extends JFrame {
	
	/** 
	 * the model for parametrizing
	 */
	private ParametrizingModel mModel;
	
	/**
	 * the three tables for showing the data
	 */
	private InputTable mInputTable;
	private OutputTable mOutputTable;
	private TimeTable mTimeTable;
	
	/**
	 * the scroll pane for the tables
	 */
	private JScrollPane mScpInput;
	private JScrollPane mScpOutput;
	private JScrollPane mScpTime;
	
	/**
	 * the corresponding button for adding and removing a row to the tables
	 */
	private JButton mBtnAddInputproperties;
	private JButton mBtnAddOutputproperties;
	private JButton mBtnAddTimeproperties;
	private JButton mBtnRemoveInputproperties;
	private JButton mBtnRemoveOutputproperties;
	private JButton mBtnRemoveTimeproperties;
	
	/**
	 * the button to start the simulation
	 */
	private JButton mBtnStartParametrizedSimulation;
	
	/** 
	 * the checkbox for decide what should be shown as result
	 */
	JCheckBox mch;
	private JCheckBox mCbVariant;
	private JCheckBox mCbLoops;
	private JCheckBox mCbElements;
	
	/**
	 * this is the constructor for {@link ParametrizingGui}
	 */
	public ParametrizingGui(){
		// name of the frame
		super(Trans.v("Parametrierungs_Wizard"));
		
		// define the methods to adjust them. first initialize all elements, than 
		// register a listener, after that display the elements and do all parametrize.
		// at the end give them the texts that they have
		initializeComponents();
		// The calls must run in this order. The listeners, layout and texts all use the buttons,
		// tables and model made by initializeComponents.
		registerListeners();
		buildLayout();
		writeTexts();
		// This runs last because pack() sizes the frame from the components and button texts set
		// above.
		parametrizeContainer();
	}
	
	/**
	 * This method parametrizes the container. It gives a name to the frame and sets the
	 * location of the frame. It decide if the bounds are visible.
	 */
	private void parametrizeContainer(){
		// name of the frame
		this.setName("ParametrizingGui");
		this.pack();
		
		// set location of the frame
		Rectangle rect = PS4Gui.getUserSettings().getRectangle("Gui.ParametrizingGuiBounds", null);
		// With no stored rectangle, or one that is not visible on screen, the frame is centred on
		// the main frame. Otherwise the stored bounds replace the packed size.
		if(!Swinger.boundsVisible(rect)) {
			this.setLocationRelativeTo(PS4Gui.getMainframe());
		} else {
			this.setBounds(rect);
			PS4Gui.getUserSettings().setRectangle("Gui.ParametrizingGuiBounds", rect);
		}
		
		// The focus is set on the first component.
		mBtnAddInputproperties.requestFocus();
	}
	
	/**
	 * this method gives the buttons their texts showing their uses.
	 */
	private void writeTexts(){
		mBtnAddInputproperties.setText(Trans.v("Eingangsgroesse_hinzufuegen"));
		
		mBtnAddOutputproperties.setText(Trans.v("Ausgangsgroesse_hinzufuegen"));
		
		mBtnAddTimeproperties.setText(Trans.v("Zeitperiode_hinzufuegen"));
		
		mBtnRemoveInputproperties.setText(Trans.v("Markierter_Eintrag_loeschen"));
		
		mBtnRemoveOutputproperties.setText(Trans.v("Markierter_Eintrag_loeschen"));
		
		mBtnRemoveTimeproperties.setText(Trans.v("Markierte_Zeitperiode_loeschen"));
		
		mBtnStartParametrizedSimulation.setText(Trans.v("Mehrfachsimulation_starten"));
		
	}
	
	/**
	 * In this method the ParametrizingGui gets its layout
	 */
	private void buildLayout(){
		Container contentPane = this.getContentPane();
		// There are six columns: gaps at 1, 4 and 6, the growing table column at 2, remove buttons
		// at 3 and add buttons at 5. The rows are the input table (2), output table (6) and time
		// table (10), each followed by its button row, then the three checkboxes (14, 16, 18) and
		// the start button (20).
		contentPane.setLayout(new FormLayout( // the number stands for pixel
				"4PX, 326PX:grow, 210PX, 4PX, 210PX, 4PX", 
				"4PX, 100PX, 4PX, pref, 4PX, 300PX, 4PX, pref, 4PX, 54PX:grow, " +
				"4PX, pref, 4PX, pref, 2PX, pref, 2PX, pref, 4PX, pref, 4PX"
		));
		CellConstraints cts = new CellConstraints();

		contentPane.add(mScpInput, cts.xywh((short) 2 , (short) 2, (short) 4, (short) 1));
		contentPane.add(mScpOutput, cts.xywh((short) 2 , (short) 6, (short) 4, (short) 1));
		contentPane.add(mScpTime, cts.xywh((short) 2, (short) 10, (short) 4, (short) 1));
		
		contentPane.add(mBtnAddInputproperties, cts.xywh((short) 5, (short) 4, (short)1, (short)1));
		contentPane.add(mBtnAddOutputproperties, cts.xywh((short) 5, (short) 8, (short)1, (short)1));
		contentPane.add(mBtnAddTimeproperties, cts.xywh((short) 5, (short) 12, (short)1, (short)1));
		contentPane.add(mBtnRemoveInputproperties, cts.xywh((short) 3, (short) 4, (short)1, (short)1));
		contentPane.add(mBtnRemoveOutputproperties, cts.xywh((short) 3, (short) 8, (short)1, (short)1));
		contentPane.add(mBtnRemoveTimeproperties, cts.xywh((short) 3, (short) 12, (short)1, (short)1));
		
		contentPane.add(mCbVariant, cts.xywh((short) 2, (short) 14, (short)4, (short)1));
		contentPane.add(mCbLoops, cts.xywh((short) 2, (short) 16, (short)4, (short)1));
		contentPane.add(mCbElements, cts.xywh((short) 2, (short) 18, (short)4, (short)1));
		
		contentPane.add(mBtnStartParametrizedSimulation, cts.xywh((short) 1, (short) 20, (short)5, (short)1));

		// assign the viewport to the scrollpane
		mScpInput.getViewport().add(mInputTable);
		// The table is put into the viewport first, so prepareScrollPane runs while the table
		// already sits in its scroll pane.
		mInputTable.prepareScrollPane();
		
		mScpOutput.getViewport().add(mOutputTable);
		mOutputTable.prepareScrollPane();
		
		mScpTime.getViewport().add(mTimeTable);
		mTimeTable.prepareScrollPane();
	}
	
	/**
	 * in this method all actionListeners are implemented. One listener for example displays the input tree, what you can see
	 * after pressing on add Inputproperties. Of course there are also listener for example after pressing values in the tables.
	 */
	private void registerListeners(){
		mBtnAddInputproperties.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Adding an input is done by choosing a leaf in the model's input selection tree,
				// not by adding a row here.
				mModel.getInputModel().getTree().setVisible(true);
			}
			
		});
		
		mBtnAddOutputproperties.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				mModel.getOutputModel().getTree().setVisible(true);;
			}
			
		});
		
		mBtnAddTimeproperties.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				mTimeTable.getTimeModel().addDefaultEntry();
			}
		});
		
		mBtnRemoveInputproperties.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				int row = mInputTable.getSelectedRow();
				// getSelectedRow gives -1 when nothing is selected; then nothing is removed.
				if(row != -1){
					mInputTable.getInputModel().removeInputEntry(row);
				}
				// Selection is moved to the first row whether or not a row was removed.
				mInputTable.getSelectionModel().setSelectionInterval(0, 0);
			}
		});
		
		mBtnRemoveOutputproperties.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				int row = mOutputTable.getSelectedRow();
				if(row != -1){
					mOutputTable.getOutputModel().removeOutputEntry(row);
				}
				mOutputTable.getSelectionModel().setSelectionInterval(0, 0);
			}
		});
		
		mBtnRemoveTimeproperties.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				int row = mTimeTable.getSelectedRow();
				if(row != -1){
					mTimeTable.getTimeModel().removeTimeEntry(row);
				}
				mTimeTable.getSelectionModel().setSelectionInterval(0, 0);
			}
		});
		
		mBtnStartParametrizedSimulation.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				// setting that specific results are showed
				mModel.setVariantResult(mCbVariant.isSelected());
				mModel.setLoopResults(mCbLoops.isSelected());
				mModel.setElementResults(mCbElements.isSelected());
				
				// run the simulation and show the results
				mModel.runMultiSimulation();
			}
		});
		
		mInputTable.addMouseListener(new MouseAdapter() {
			
			public void mouseClicked(MouseEvent me) {
		        // A click outside a cell gives -1 for row or column. openDispProListGui ignores
		        // every column but 1.
		        if (me.getClickCount() == 1) {
		            int column = mInputTable.columnAtPoint(me.getPoint());
		            int row = mInputTable.rowAtPoint(me.getPoint());
		            openDispProListGui(row, column);
		        }
		    }
		});
	}

	
	/**
	 * in this method all the components are initialized
	 */
	private void initializeComponents(){
		// Variant
		Variant var = null;
		// With no variant selected in the navigator, the last variant selected in the project tree
		// is used.
		if(PS4Gui.getMainframe().getNavigator().getSelectedVariant() == null) {
			var = PS4Gui.getMainframe().getNavigator().getTreeProject().getTheLastSelectedVariant();
		} else {
			var = PS4Gui.getMainframe().getNavigator().getSelectedVariant();
		}
		
		// model
		mModel = ParametrizingModel.getUniqueInstance(this, var);
		mModel.initializeNewVariant(var);
		
		// buttons
		mBtnAddInputproperties = new JButton();
		mBtnAddOutputproperties = new JButton();
		mBtnAddTimeproperties = new JButton();
		mBtnRemoveInputproperties = new JButton();
		mBtnRemoveOutputproperties = new JButton();
		mBtnRemoveTimeproperties = new JButton();
		mBtnStartParametrizedSimulation = new JButton();
		
		// checkboxes
		mCbVariant = new JCheckBox(Trans.v("Varianten_Resultate"), true);
		mCbLoops = new JCheckBox(Trans.v("Kreislauf_Resultate"), false);
		mCbElements = new JCheckBox(Trans.v("Komponenten_Resultate"), false);
		
		// tables
		mInputTable = new InputTable(mModel.getInputModel());
		mOutputTable = new OutputTable(mModel.getOutputModel());
		mTimeTable = new TimeTable(mModel.getTimeModel());
		
		// scrollpane
		mScpInput = new JScrollPane();
		mScpOutput = new JScrollPane();
		mScpTime = new JScrollPane();
		
	}
	
	/*
	 * Do any action the gui needs every time it is set visible, like in this case
	 * initialisation of the variant.
	 * @param visible
	 * @see javax.swing.Window#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		// Initialisation of the variant
		Variant var = null;
		// This runs on every call, including setVisible(false). The model is reinitialized before
		// the frame is shown or hidden.
		if(PS4Gui.getMainframe().getNavigator().getSelectedVariant() == null) {
			var = PS4Gui.getMainframe().getNavigator().getTreeProject().getTheLastSelectedVariant();
		} else {
			var = PS4Gui.getMainframe().getNavigator().getSelectedVariant();
		}
		mModel.initializeNewVariant(var);
		
		// Behavior of super class
		super.setVisible(visible);
	}
	
	/**
	 * This method displays the {@link DisplayPropertyListGui} if the mouse clicks in the input table
	 * in the coloum 1. Behind the cell after selecting there is a button to open the gui, in the following
	 * method the openButton is programmed
	 * @param rowIndex
	 * @param columnIndex
	 */
	private void openDispProListGui(int rowIndex, int columnIndex){
		// Column index 1 is the second column. A click there opens the list only for controller
		// entries; other entry types are ignored.
		int col1 = 1;
		
		if(columnIndex == col1){
			InputEntry entry = mInputTable.getInputModel().getInputEntry(rowIndex);
			if(entry instanceof InputControllerEntry){	
				@SuppressWarnings("unused")
				DisplayPropertyListGui dpListGui = new DisplayPropertyListGui(this, (InputControllerEntry)entry);
			}	
		}
	}

}
