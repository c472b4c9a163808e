/*
 * Main window of the multi-simulation parametrizing wizard: it takes the variant selected in the
 * main frame's navigator, hands it to a ParametrizingModel, and shows that model's input, output
 * and time sub-models in three tables. The add buttons make the input or output model's tree
 * visible, or append a default time entry. The remove buttons delete the selected row of their
 * table, and the start button copies the three result check boxes into the model before asking it
 * to run the multi-simulation. A single click in column 1 of the input table opens a modal
 * DisplayPropertyListGui for a controller entry.
 */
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
 * This class is the main gui for an parametrization process.
 * 
 */
public class ParametrizingGui extends JFrame {

	
	/** The one and only instance of the ParametrizingModel */
	private ParametrizingModel mModel;

	/**
	 * the tables to perform input-, output- and time-periods
	 */
	private InputTable mInputTable;
	private OutputTable mOutputTable;
	private TimeTable mTimeTable;

	private JScrollPane mScpInput;
	private JScrollPane mScpOutput;
	private JScrollPane mScpTime;

	private JButton mBtnAddInputproperties;
	private JButton mBtnAddOutputproperties;
	private JButton mBtnAddTimeproperties;
	private JButton mBtnRemoveInputproperties;
	private JButton mBtnRemoveOutputproperties;
	private JButton mBtnRemoveTimeproperties;
	private JButton mBtnStartParametrizedSimulation;
	JCheckBox mch;
	private JCheckBox mCbVariant;
	private JCheckBox mCbLoops;
	private JCheckBox mCbElements;

	/**
	 * Creates a new instance of this class.
	 */
	public ParametrizingGui() {
		// The steps run in this order because each uses what the one before created: buttons,
		// tables and scroll panes must exist before listeners are attached and the layout places
		// them, and the texts must be set before the frame is packed and positioned.
		super(Trans.v("Parametrierungs_Wizard"));

		initializeComponents();
		registerListeners();
		buildLayout();
		writeTexts();
		parametrizeContainer();

	}

	/**
	 * Sets the specific parameters of container.
	 */
	private void parametrizeContainer() {
		setName(this.getClass().getSimpleName());
		pack();
		// Positions the container in appropriate place
		Rectangle bounds = PS4Gui.getUserSettings().getRectangle(
				"Gui.ParametrizingGuiBounds", null);
		// When no stored bounds exist or they are not visible on screen, the frame keeps its
		// packed size and is centred on the main frame; otherwise the stored bounds are applied
		// and written back to the user settings under the same key.
		if (!Swinger.boundsVisible(bounds))
			setLocationRelativeTo(PS4Gui.getMainframe());
		else {
			this.setBounds(bounds);
			PS4Gui.getUserSettings().setRectangle("Gui.ParametrizingGuiBounds",
					bounds);
		}
		mBtnAddInputproperties.requestFocus();
	}

	/**
	 * Method to write the gui-objects text-labels
	 */
	private void writeTexts() {
		mBtnAddInputproperties.setText(Trans.v("Eingangsgroesse_hinzufuegen"));
		mBtnAddOutputproperties.setText(Trans.v("Ausgangsgroesse_hinzufuegen"));
		mBtnAddTimeproperties.setText(Trans.v("Zeitperiode_hinzufuegen"));
		mBtnRemoveInputproperties.setText(Trans.v("Markierter_Eintrag_loeschen"));
		mBtnRemoveOutputproperties.setText(Trans.v("Markierter_Eintrag_loeschen"));
		mBtnRemoveTimeproperties.setText(Trans.v("Markierte_Zeitperiode_loeschen"));
		mBtnStartParametrizedSimulation.setText(Trans.v("Mehrfachsimulation_starten"));
	}

	/**
	 * Builds the layout of this gui.
	 */
	private void buildLayout() {
		Container cp = getContentPane();
		// Six columns and 21 rows: rows 2, 6 and 10 hold the input, output and time scroll panes
		// across columns 2 to 5, and the row after each holds its remove button in column 3 and
		// its add button in column 5. Column 2 and row 10 are the only growing tracks, so a larger
		// window widens the tables and gives all extra height to the time table.
		cp.setLayout(new FormLayout("4PX, 326PX:grow, 210PX, 4PX, 210PX, 4PX",
				"4PX, 100PX, 4PX, pref, 4PX, 300PX, 4PX, pref, 4PX, 54PX:grow, 4PX, pref, 4PX, pref, 2PX, pref, 2PX, pref, 4PX, pref, 4PX"));
		CellConstraints cc = new CellConstraints();
		cp.add(mScpInput, cc.xywh(2, 2, 4, 1));
		cp.add(mScpOutput, cc.xywh(2, 6, 4, 1));
		cp.add(mScpTime, cc.xywh(2, 10, 4, 1));
		cp.add(mBtnAddInputproperties, cc.xywh(5, 4, 1, 1));
		cp.add(mBtnAddOutputproperties, cc.xywh(5, 8, 1, 1));
		cp.add(mBtnAddTimeproperties, cc.xywh(5, 12, 1, 1));
		cp.add(mBtnRemoveInputproperties, cc.xywh(3, 4, 1, 1));
		cp.add(mBtnRemoveOutputproperties, cc.xywh(3, 8, 1, 1));
		cp.add(mBtnRemoveTimeproperties, cc.xywh(3, 12, 1, 1));
		cp.add(mCbVariant, cc.xywh(2, 14, 4, 1));
		cp.add(mCbLoops, cc.xywh(2, 16, 4, 1));
		cp.add(mCbElements, cc.xywh(2, 18, 4, 1));
		// The start button spans columns 1 to 5, starting at the left border column, below the
		// three result check boxes in rows 14, 16 and 18.
		cp.add(mBtnStartParametrizedSimulation, cc.xywh(1, 20, 5, 1));

		mScpInput.getViewport().add(mInputTable);
		mInputTable.prepareScrollPane();
		mScpOutput.getViewport().add(mOutputTable);
		mOutputTable.prepareScrollPane();
		mScpTime.getViewport().add(mTimeTable);
		mTimeTable.prepareScrollPane();
	}

	/**
	 * Method to register gui-actions to their corresponding action-methods.
	 */
	private void registerListeners() {
		//action after pressing the "add input properties"-button
		mBtnAddInputproperties.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// Nothing is added to the table here; the button only makes the input model's tree
				// visible.
				mModel.getInputModel().getTree().setVisible(true);

			}

		});
		//action after pressing the "add output properties"-button
		mBtnAddOutputproperties.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				mModel.getOutputModel().getTree().setVisible(true);

			}

		});
		//action after pressing the "add time properties"-button
		mBtnAddTimeproperties.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// Unlike input and output, a time period is appended directly as a default entry
				// without any selection step.
				mTimeTable.getTimeModel().addDefaultEntry();

			}

		});
		//action after pressing the "remove input properties"-button
		//remove the selected entry
		mBtnRemoveInputproperties.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// getSelectedRow returns -1 when no row is selected, and then nothing is removed;
				// in both cases the selection is afterwards reset to the first row.
				int rowNumber = mInputTable.getSelectedRow();
				if (rowNumber != -1)
					mInputTable.getInputModel().removeInputEntry(rowNumber);
				mInputTable.getSelectionModel().setSelectionInterval(0, 0);
			}

		});
		//action after pressing the "remove output properties"-button
		//remove the selected entry
		mBtnRemoveOutputproperties.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// Same pattern as the input remove action, applied to the output model.
				int rowNumber = mOutputTable.getSelectedRow();
				if (rowNumber != -1)
					mOutputTable.getOutputModel().removeOutputEntry(rowNumber);
				mOutputTable.getSelectionModel().setSelectionInterval(0, 0);

			}

		});
		//action after pressing the "remove time properties"-button
		//remove the selected entry
		mBtnRemoveTimeproperties.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				// Same pattern again, applied to the time model.
				int rowNumber = mTimeTable.getSelectedRow();
				if (rowNumber != -1)
					mTimeTable.getTimeModel().removeTimeEntry(rowNumber);
				mTimeTable.getSelectionModel().setSelectionInterval(0, 0);

			}

		});
		//action after pressing the "start mulitsimulation"-button
		mBtnStartParametrizedSimulation.addActionListener(new ActionListener() {

			// The check box states are read on each click, before runMultiSimulation, so the run
			// uses the boxes as they are at that moment; by default only variant results are
			// selected.
			public void actionPerformed(ActionEvent arg0) {
				//set the Result visibility
				mModel.setVariantResult(mCbVariant.isSelected());
				mModel.setLoopResults(mCbLoops.isSelected());
				mModel.setElementResults(mCbElements.isSelected());
				//start the simulation
				mModel.runMultiSimulation();

			}

		});
		//Mouseadapter to open the input
//		Manual_to_Controller_Gui
		mInputTable.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e) {
				// Every single click is passed on with the row and column under the pointer;
				// openDispProListGui decides whether the click is relevant.
				if(e.getClickCount()==1){
					int col = mInputTable.columnAtPoint(e.getPoint());
					int row = mInputTable.rowAtPoint(e.getPoint());
					openDispProListGui(row,col);
				}

			}
		});
	}

	/**
	 * Initializes components
	 */
	private void initializeComponents() {
		// The model is obtained for this frame and the selected variant, then initialized with
		// that variant. The three tables are built on the model's sub-models, so the model must
		// exist before the tables.
		Variant v = PS4Gui.getMainframe().getNavigator().getSelectedVariant();
		
		mModel = ParametrizingModel.getUniqueInstance(this, v);
		mModel.initializeNewVariant(v);

		//init buttons
		mBtnAddInputproperties = new JButton();
		mBtnAddOutputproperties = new JButton();
		mBtnAddTimeproperties = new JButton();
		mBtnRemoveInputproperties = new JButton();
		mBtnRemoveOutputproperties = new JButton();
		mBtnRemoveTimeproperties = new JButton();
		mBtnStartParametrizedSimulation = new JButton();
		
		//init checkboxes
		mCbVariant = new JCheckBox(Trans.v("Varianten_Resultate"), true);
		// Variant results start selected; loop and element results start cleared.
		mCbLoops = new JCheckBox(Trans.v("Kreislauf_Resultate"), false);
		mCbElements = new JCheckBox(Trans.v("Komponenten_Resultate"), false);

		//init input-, output- and timetable with their corresponding models
		mInputTable = new InputTable(mModel.getInputModel());
		mOutputTable = new OutputTable(mModel.getOutputModel());
		mTimeTable = new TimeTable(mModel.getTimeModel());

		//init scrollpanes
		mScpInput = new JScrollPane();
		mScpOutput = new JScrollPane();
		mScpTime = new JScrollPane();
	}

	/**
	 * Overridden so that showing or hiding the window first re-initializes the model with the
	 * variant selected at that moment, not the one active at construction.
	 */
	public void setVisible(boolean b) {
		mModel.initializeNewVariant(PS4Gui.getMainframe().getNavigator()
				.getSelectedVariant());
		super.setVisible(b);
	}
	
	/**
	 * Only column 1 reacts, and only when the entry in that row is an InputControllerEntry.
	 * Constructing the DisplayPropertyListGui shows it as a modal dialog, so this call returns
	 * only after that dialog closes.
	 */
	private void openDispProListGui(int row, int column) {
		if(column==1){
			InputEntry ie = mInputTable.getInputModel().getInputEntry(row);
			if(ie instanceof InputControllerEntry){
					InputControllerEntry ice = (InputControllerEntry)ie;
					DisplayPropertyListGui dplg = new DisplayPropertyListGui(ParametrizingGui.this,ice);
			}
			
		}
		
	}
}
