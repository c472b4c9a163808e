/*
 * A modal dialog works out a seasonal performance factor (SPF) by the VDI method for one variant.
 * It shows editable input fields next to read-only values taken from the variant's simulation
 * results. The constructor runs a fixed chain of setup steps: it builds the widgets, wires the
 * listeners, lays them out, sets the title, help and position, loads the simulation values and
 * then computes the SPF. Each edit to an input field goes through an inline ValueChangeBroker,
 * which checks the supply/return temperature spread and recalculates. The copy toolbar item moves
 * the simulation column into the inputs, and the close button, Escape and the window close box all
 * end in one path that saves the checkbox states and the dialog position.
 */
package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Component.Borehole;
import ch.spf.PS4Component.Convector;
import ch.spf.PS4Component.DomesticHotWater;
import ch.spf.PS4Component.Pump;
import ch.spf.PS4Component.WWHeatPump;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Report.ReportFactory;
import ch.spf.PS4Gui.Report.ScreenshotReportGenerator;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.Wizard2.GuiComponents.CFormattedTextField;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;
import ch.spf.PS4Gui.Wizard2.Model.ValueChangeBroker;
import ch.spf.PS4Gui.support.Help;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Variant;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.eclipse.birt.report.engine.api.EngineException;

/**
 * This is the Container element of the SPF GUI.
 * 
 */
public class HeatpumpSpfVdiGui extends JDialog
{
	// Components
	private ButtonBar mButtonBar;
	/**
	 * Holds the button returned by addStandardButton in initializeComponents; the Escape bindings
	 * and processWindowEvent all route through this button, so every way of closing runs the same
	 * save-and-dispose code.
	 */
	private JButton mBtnClose;
	private ToolBar mToolBar;
	private JLabel mLblHelp;
	private JLabel mLblPrint;
	private JLabel mLblCopy;

	
	private JPanel mMainPanel;
	private JLabel mLblTitle;
	private JLabel mLblInputValues;
	private JLabel mLblVdiValues;
	private JLabel mLblSimulationValues;
	private TLabel mLblSupplyTempSpaceheating;
	private CFormattedTextField mCftSupplyTempSpaceheating;
	/**
	 * Each of the simulation TableProperty fields stands alone and is not attached to the variant;
	 * loadValues fills it from simulation results, its text field is read-only, and copyValues
	 * uses it as the source when copying into the matching input field.
	 */
	private TableProperty mTbpSupplyTempSpaceheatingSimulation;
	private CFormattedTextField mCftSupplyTempSpaceheatingSimulation;
	private TLabel mLblReturnTempSpaceheating;
	private CFormattedTextField mCftReturnTempSpaceheating;
	private TableProperty mTbpReturnTempSpaceheatingSimulation;
	private CFormattedTextField mCftReturnTempSpaceheatingSimulation;
	private TLabel mLblMinBrineTempAtHeatpumpInlet;
	private CFormattedTextField mCftMinBrineTempAtHeatpumpInlet;
	private TableProperty mTbpMinBrineTempAtHeatpumpInletSimulation;
	private CFormattedTextField mCftMinBrineTempAtHeatpumpInletSimulation;
	private TLabel mLblBrinePumpPower;
	private CFormattedTextField mCftBrinePumpPower;
	private TableProperty mTbpBrinePumpPowerSimulation;
	private CFormattedTextField mCftBrinePumpPowerSimulation;
	private TLabel mLblFractionalSpaceheatingDemand;
	private CFormattedTextField mCftFractionalSpaceheatingDemand;
	private TableProperty mTbpFractionalSpaceheatingDemandSimulation;
	private CFormattedTextField mCftFractionalSpaceheatingDemandSimulation;
	private JLabel mLblOutputValues;
	private TLabel mLblSpfVdiOverall;
	private CFormattedTextField mCftSpfVdiOverall;
	private TLabel mLblSpfVdiSpaceheating;
	private CFormattedTextField mCftSpfVdiSpaceheating;
	private TLabel mLblSpfVdiHotwater;
	private CFormattedTextField mCftSpfVdiHotwater;
	private TLabel mLblSpfSimulationOverall;
	private CFormattedTextField mCftSpfSimulationOverall;
	/**
	 * Mirrors the variant's ShowSpfInResults property; it is read in loadValues and written back
	 * in saveValues.
	 */
	private JCheckBox mCbxShowSpfVdiInResults;
	/**
	 * Inverted view of the user setting Gui.ShowSpfVdi: checked means the stored setting becomes
	 * false.
	 */
	private JCheckBox mCbxDontShowDialog;

	// Listeners
	private ValueChangeBroker mValueChangeBroker;
	
	// Variables
	private Variant mVariant = null;
	/**
	 * Used only to log a rendering failure when the dialog is printed.
	 */
	private static Logger sLog = Logger.getLogger(HeatpumpSpfVdiGui.class.getName());

	/**
	 * The constructor with the current Variant as argument
	 * 
	 * @param aVariant
	 */
	public HeatpumpSpfVdiGui(Variant aVariant)
	{
		// Modal with the main frame as owner, so the caller blocks while the dialog is shown.
		super(PS4Gui.getMainframe(), true);
		mVariant = aVariant;
		// The order matters: registerListeners needs the toolbar labels and the button created
		// here, the print handler needs mMainPanel from buildLayout, pack in parametrizeContainer
		// needs the finished layout, and calculateSpf comes after loadValues.
		initializeComponents();
		registerListeners();
		buildLayout();
		writeTexts();
		assignHelp();
		parametrizeContainer();
		loadValues();
		calculateSpf();
		// The flag is cleared before the copy is scheduled, so only the first opening for a
		// variant takes the simulation values as defaults.
		if (mVariant.getHeatpumpSpfVdi().getLoadDefaultValues()){
			mVariant.getHeatpumpSpfVdi().setLoadDefaultValues(false);
			// The copy and the second calculation run as a later event on the Swing event thread,
			// after this constructor has returned; calculateSpf is repeated because copyValues
			// itself does not recalculate.
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					copyValues();
					calculateSpf();
				}				
			});
		}
	}
	
	/**
	 * Creates, configures and adds the necessary components to this container.
	 */
	private void initializeComponents()
	{
		setName("SpfResultGui");
		
		// Only fireValueChange does any work; the add and remove methods are empty, so this broker
		// is a single callback that each of the five input fields invokes on an edit.
		mValueChangeBroker = new ValueChangeBroker()
		{
			@Override
			public void removeValueChangeListeners(){}

			@Override
			public void removeValueChangeListeners(Object aObject){}

			@Override
			public void fireValueChange(Object aObject)
			{
					// Reads the stored variant properties rather than the text fields, which
					// relies on the fields' autosave having written the edit first. Example:
					// supply 35, return 28 gives 7, so no message; supply 55, return 40 gives 15
					// (>10), so an error is shown. Values of exactly 3 and 10 pass.
					float deltaT = mVariant.getHeatpumpSpfVdi().getTableProperty("SupplyTempSpaceheating").getFloatBaseUnit() - mVariant.getHeatpumpSpfVdi().getTableProperty("ReturnTempSpaceheating").getFloatBaseUnit();
					if (deltaT > 10f || deltaT < 3f)
						Swinger.showErrorMessage(null, new ValidationUserException(ValidationUserException.TEMPERATURE_DIFFERENCE_ERROR), "##2389");
					// Runs even after the temperature error, so the outputs always follow the
					// latest input.
					calculateSpf();

			}

			@Override
			public void addValueChangeListener(Object aTarget, ActionListener aActionListener){}
		};

		// HTML lets the label break onto a second line for the subtitle.
		mLblTitle = new JLabel("<html>" + Trans.v("Caclculation_SPF_according_to_VDI") + "<br>("+Trans.v("Monovalent_Groundsource")+")</html>");
		mLblTitle.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		
		mLblInputValues = new JLabel(Trans.v("Input_values") + ":");
		mLblInputValues.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		
		mLblVdiValues = new JLabel("<html>"+Trans.v("Vdi_values") + ":"+"</html>");
		mLblSimulationValues = new JLabel("<html>"+Trans.v("Simulation_values") + ":"+"</html>");
		
		mLblSupplyTempSpaceheating = new TLabel(mVariant.getHeatpumpSpfVdi().getTableProperty("SupplyTempSpaceheating"));
		// Bound to the variant's SupplyTempSpaceheating property with autosave on, and given the
		// broker so each edit triggers validation and recalculation.
		mCftSupplyTempSpaceheating = new CFormattedTextField(mVariant.getHeatpumpSpfVdi().getTableProperty("SupplyTempSpaceheating"), getNumberFormat(0), mValueChangeBroker);
		mCftSupplyTempSpaceheating.setAutoSave(true);
		// Allowed range -1000 to 1000 °C; it starts at "0" until loadValues sets it.
		mTbpSupplyTempSpaceheatingSimulation = new TableProperty("","",TableProperty.FLOAT,"","0",-1000f,1000f,"°C",0,0);
		mCftSupplyTempSpaceheatingSimulation = new CFormattedTextField(mTbpSupplyTempSpaceheatingSimulation, getNumberFormat(0));
		mCftSupplyTempSpaceheatingSimulation.setEditable(false);
		
		mLblReturnTempSpaceheating = new TLabel(mVariant.getHeatpumpSpfVdi().getTableProperty("ReturnTempSpaceheating"));
		mCftReturnTempSpaceheating = new CFormattedTextField(mVariant.getHeatpumpSpfVdi().getTableProperty("ReturnTempSpaceheating"), getNumberFormat(0), mValueChangeBroker);
		mCftReturnTempSpaceheating.setAutoSave(true);
		mTbpReturnTempSpaceheatingSimulation = new TableProperty("","",TableProperty.FLOAT,"","0",-1000f,1000f,"°C",0,0);
		mCftReturnTempSpaceheatingSimulation = new CFormattedTextField(mTbpReturnTempSpaceheatingSimulation, getNumberFormat(0));
		mCftReturnTempSpaceheatingSimulation.setEditable(false);
		
		mLblMinBrineTempAtHeatpumpInlet = new TLabel(mVariant.getHeatpumpSpfVdi().getTableProperty("MinBrineTempAtHeatpumpInlet"));
		mCftMinBrineTempAtHeatpumpInlet = new CFormattedTextField(mVariant.getHeatpumpSpfVdi().getTableProperty("MinBrineTempAtHeatpumpInlet"), getNumberFormat(0), mValueChangeBroker);
		mCftMinBrineTempAtHeatpumpInlet.setAutoSave(true);
		mTbpMinBrineTempAtHeatpumpInletSimulation = new TableProperty("","",TableProperty.FLOAT,"","0",-1000f,1000f,"°C",0,1);
		// The brine temperature simulation column shows up to one decimal, while the other
		// temperatures show whole numbers.
		mCftMinBrineTempAtHeatpumpInletSimulation = new CFormattedTextField(mTbpMinBrineTempAtHeatpumpInletSimulation, getNumberFormat(1));
		mCftMinBrineTempAtHeatpumpInletSimulation.setEditable(false);
		
		mLblBrinePumpPower = new TLabel(mVariant.getHeatpumpSpfVdi().getTableProperty("BrinePumpPower"));
		mCftBrinePumpPower = new CFormattedTextField(mVariant.getHeatpumpSpfVdi().getTableProperty("BrinePumpPower"), getNumberFormat(2), mValueChangeBroker);
		mCftBrinePumpPower.setAutoSave(true);
		// Pump power allows up to 10000 W and shows up to two decimals.
		mTbpBrinePumpPowerSimulation = new TableProperty("","",TableProperty.FLOAT,"","0",-1000f,10000f,"W",0,0);
		mCftBrinePumpPowerSimulation = new CFormattedTextField(mTbpBrinePumpPowerSimulation, getNumberFormat(2));
		mCftBrinePumpPowerSimulation.setEditable(false);
		
		mLblFractionalSpaceheatingDemand = new TLabel(mVariant.getHeatpumpSpfVdi().getTableProperty("FractionalSpaceheatingDemand"));
		mCftFractionalSpaceheatingDemand = new CFormattedTextField(mVariant.getHeatpumpSpfVdi().getTableProperty("FractionalSpaceheatingDemand"), getNumberFormat(0), mValueChangeBroker);
		mCftFractionalSpaceheatingDemand.setAutoSave(true);
		// Holds a percentage: loadValues stores the energy share times 100, so a range of 0 to
		// 1000 covers it.
		mTbpFractionalSpaceheatingDemandSimulation = new TableProperty("","",TableProperty.FLOAT,"","0",0f,1000f,"",0,0);
		mCftFractionalSpaceheatingDemandSimulation = new CFormattedTextField(mTbpFractionalSpaceheatingDemandSimulation, getNumberFormat(0));
		mCftFractionalSpaceheatingDemandSimulation.setEditable(false);
		
		mLblOutputValues = new JLabel(Trans.v("Output_values") + ":");
		mLblOutputValues.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
		
		mLblSpfVdiOverall = new TLabel("SPF_VDI_Overall");
		// The output fields start as a plain Float 0 and are disabled; calculateSpf overwrites the
		// three VDI fields, and loadValues sets the simulation overall field.
		mCftSpfVdiOverall = new CFormattedTextField(new Float(0), getNumberFormat(2));
		mCftSpfVdiOverall.setEnabled(false);
		
		mLblSpfVdiSpaceheating = new TLabel("SPF_VDI_Spaceheating");
		mCftSpfVdiSpaceheating = new CFormattedTextField(new Float(0), getNumberFormat(2));
		mCftSpfVdiSpaceheating.setEnabled(false);
		
		mLblSpfVdiHotwater = new TLabel("SPF_VDI_Hotwater");
		mCftSpfVdiHotwater = new CFormattedTextField(new Float(0), getNumberFormat(2));
		mCftSpfVdiHotwater.setEnabled(false);
		
		mLblSpfSimulationOverall = new TLabel("SPF_Simulation_Overall");
		mCftSpfSimulationOverall = new CFormattedTextField(new Float(0), getNumberFormat(2));
		mCftSpfSimulationOverall.setEnabled(false);

		mCbxShowSpfVdiInResults = new JCheckBox(" " + Trans.v("ShowSpfInResults"));
		mCbxDontShowDialog = new JCheckBox(" " + Trans.v("Do_not_show_this_dialog_any_more_(can_be_enabled_by_the_settings_again).")); 		
		
		mButtonBar = new ButtonBar();
		mBtnClose = mButtonBar.addStandardButton(mBtnClose, 2);
		mButtonBar.buildPanel(getRootPane());
		mToolBar = new ToolBar(false);
		mLblHelp = mToolBar.addStandardItem(mLblHelp, ToolBar.TBItemType.Help);
		mLblPrint = mToolBar.addStandardItem(mLblPrint, ToolBar.TBItemType.Print);
		// Toolbar item whose mouse press runs copyValues.
		mLblCopy = mToolBar.addItem(mLblCopy, "Take_simulationvalues", "Take_values_from_Simulation", Swinger.loadImageIcon("CopyDataRightToLeft.gif"));
		// Printing can be switched off by the appearance settings; the print handler checks
		// isEnabled before it acts.
		mLblPrint.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isPrintEnabled());
		
	}

	/**
	 * Registers Listeners on components
	 */
	private void registerListeners()
	{
		mLblCopy.addMouseListener(new MouseAdapter(){
			@Override
			public void mousePressed(MouseEvent aEvent)
			{
				copyValues();
			}
		});
		mLblPrint.addMouseListener(new MouseAdapter(){
			@Override
			public void mousePressed(MouseEvent aEvent)
			{
				// Acts only when the pressed source is an enabled label.
				if(aEvent.getSource() instanceof JLabel && ((JLabel)aEvent.getSource()).isEnabled()){
					ScreenshotReportGenerator reportGenerator = ReportFactory.getInstance().getScreenshotGenerator();
					// The chosen file is rendered with a screenshot of mMainPanel; nothing is
					// rendered if showFileChooser returns false.
					reportGenerator.generateXMLData(null, null);
					if(reportGenerator.showFileChooser()){
						try
						{
							reportGenerator.startRendering(mMainPanel, null);
						}
						catch (EngineException e)
						{
							// Resets the main frame cursor to the default before reporting the
							// failure to the user.
							PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
							sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(e));
							Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2171" );
						}
					}
				}
			}
		});
		mButtonBar.addActionListenerAllButtons(new ActionListener()
		{
			public void actionPerformed(ActionEvent aActionEvent)
			{
				// Only the close button is handled; other ButtonBar buttons do nothing here.
				if (aActionEvent.getSource() == mBtnClose)
				{
					// Saved under the same key that parametrizeContainer reads, so the dialog
					// reopens where it was closed.
					PS4Gui.getUserSettings().setPoint("Gui.SpfResultGui", HeatpumpSpfVdiGui.this.getLocation());					
					// Only the checkboxes are saved here; the input fields write to the variant
					// themselves through autosave.
					saveValues();
					dispose();
				}
			}
		});
		// Escape and Shift+Escape work anywhere in the window and click the close button, so they
		// go through the same save path.
		mBtnClose.getInputMap(JButton.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "closeWindow");
		mBtnClose.getInputMap(JButton.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("shift ESCAPE"), "closeWindow");
		mBtnClose.getActionMap().put("closeWindow", new AbstractAction("closeWindow")
		{
			public void actionPerformed(ActionEvent aActionEvent)
			{
				mBtnClose.doClick();
			}
		});
	}

	private void buildLayout()
	{
		CellConstraints cc = new CellConstraints();
		mMainPanel = new JPanel();
		// Columns: 12px margin, 400px label column, 7px gap, 100px VDI/input column, 7px gap,
		// 100px simulation column, 12px margin. Widgets use the pref rows at even indices 2 to 30,
		// with fixed gap rows between them.
		FormLayout mLayout= new FormLayout
				   ("12PX, 400PX, 7PX, 100PX, 7PX, 100PX, 12PX",                 // colums
				    "12PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 17PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 5PX, pref, 50PX, pref, 5PX, pref, 17PX"); 	// rows
		mMainPanel.setLayout(mLayout);
		
		// Adding 2 each time skips the gap rows: title 2, headers 4, the five inputs 6 to 14,
		// output header 16 (after the 17px gap row 15), outputs 18 to 24. Row 26 stays empty and
		// row 27 adds a 50px space.
		int row = 0;
		mMainPanel.add(mLblTitle,					cc.xy	(2, row+=2));
		mMainPanel.add(mLblInputValues,				cc.xy   (2, row+=2,"left, bottom"));	
			mMainPanel.add(mLblVdiValues,				cc.xy   (4, row));	
			mMainPanel.add(mLblSimulationValues,				cc.xy   (6, row));	
		mMainPanel.add(mLblSupplyTempSpaceheating,	cc.xy	(2, row+=2));
			mMainPanel.add(mCftSupplyTempSpaceheating,	cc.xy	(4, row));
			mMainPanel.add(mCftSupplyTempSpaceheatingSimulation,	cc.xy	(6, row));
		mMainPanel.add(mLblReturnTempSpaceheating,	cc.xy	(2, row+=2));
			mMainPanel.add(mCftReturnTempSpaceheating,	cc.xy	(4, row));
			mMainPanel.add(mCftReturnTempSpaceheatingSimulation,	cc.xy	(6, row));
		mMainPanel.add(mLblMinBrineTempAtHeatpumpInlet,			cc.xy(2, row+=2));
			mMainPanel.add(mCftMinBrineTempAtHeatpumpInlet,		cc.xy(4, row));
			mMainPanel.add(mCftMinBrineTempAtHeatpumpInletSimulation,		cc.xy(6, row));
		mMainPanel.add(mLblBrinePumpPower,			cc.xy	(2, row+=2));
			mMainPanel.add(mCftBrinePumpPower,			cc.xy	(4, row));
			mMainPanel.add(mCftBrinePumpPowerSimulation,			cc.xy	(6, row));
		mMainPanel.add(mLblFractionalSpaceheatingDemand,			cc.xy(2, row+=2));
			mMainPanel.add(mCftFractionalSpaceheatingDemand,		cc.xy(4, row));
			mMainPanel.add(mCftFractionalSpaceheatingDemandSimulation,		cc.xy(6, row));
		mMainPanel.add(mLblOutputValues,				cc.xy   (2, row+=2,"left, bottom"));
		mMainPanel.add(mLblSpfVdiOverall,		cc.xy	(2, row+=2));
			mMainPanel.add(mCftSpfVdiOverall,	cc.xy	(4, row));
		mMainPanel.add(mLblSpfVdiSpaceheating,	cc.xy	(2, row+=2));
			mMainPanel.add(mCftSpfVdiSpaceheating,	cc.xy	(4, row));
		mMainPanel.add(mLblSpfVdiHotwater,	cc.xy	(2, row+=2));
			mMainPanel.add(mCftSpfVdiHotwater,	cc.xy	(4, row));
		mMainPanel.add(mLblSpfSimulationOverall,	cc.xy	(2, row+=2));
			mMainPanel.add(mCftSpfSimulationOverall,	cc.xy	(4, row));
		// The checkboxes sit at fixed rows 28 and 30 and span columns 2 to 6; a new row above them
		// needs these indices and the row spec to change together.
		mMainPanel.add(mCbxShowSpfVdiInResults,	cc.xyw	(2, 28, 5));
		mMainPanel.add(mCbxDontShowDialog,	cc.xyw	(2, 30, 5));
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mToolBar, BorderLayout.NORTH);
		getContentPane().add(mMainPanel, BorderLayout.CENTER);
		getContentPane().add(mButtonBar, BorderLayout.SOUTH);
	}

	/**
	 * Sets all necessary texts and labels
	 */
	private void writeTexts()
	{
		// The title names the variant through its toString.
		setTitle(Trans.v("Variant") + " " + mVariant.toString() + " - " +Trans.v("Calculation_SPF") );
	}
	
	/**
	 * Assigns help chapter
	 */
	private void assignHelp()
	{
		Help.attachHelp(mLblHelp, Help.Chapter.Results);
	}

	/**
	 * general setup
	 */
	private void parametrizeContainer()
	{
		setIconImage(Swinger.loadImage("Polysun.png"));
		setResizable(false);
		// pack must come before placement, because setLocationRelativeTo centres by the dialog's
		// size.
		pack();
		// A null result means no position has been saved yet, so the dialog is centred on the main
		// frame.
		Point aPoint = PS4Gui.getUserSettings().getPoint("Gui.SpfResultGui", null);
		if (aPoint == null)
			setLocationRelativeTo(PS4Gui.getMainframe());
		else
			setLocation(aPoint);		
	}
	
	/**
	 * Loads values for display.
	 */
	private void loadValues()
	{
		// Each value loads in its own try block, so a missing component (such as an empty list,
		// where get(0) throws) or a missing property sets only that value to 0.
		float value = 0;
		try
		{
		 // Space-heating share = first convector's released energy / (first hot water energy +
		 // that convector energy), read at the same (0, 0) indices. Example: 6000 and 2000 give
		 // 6000/8000 = 0.75, stored as 75 after the multiplication by 100 below.
		 value = mVariant.getAllConvectors().get(0).getDisplayProperty("ReleasedEnergy").getMonthlyFloatBaseUnit(0, 0);
		 value = value/(mVariant.getHotWater().get(0).getDisplayProperty("ReleasedEnergy").getMonthlyFloatBaseUnit(0, 0) + mVariant.getAllConvectors().get(0).getDisplayProperty("ReleasedEnergy").getMonthlyFloatBaseUnit(0, 0));
		}
		catch (Exception e)
		{
			value = 0;
		}
		mTbpFractionalSpaceheatingDemandSimulation.setFloatBaseUnit(value*100f);
		mCftFractionalSpaceheatingDemandSimulation.setValue(mTbpFractionalSpaceheatingDemandSimulation);
		try
		{
		 // The first borehole's outflow temperature, read at (0, 1), is shown as the minimum brine
		 // temperature.
		 value = mVariant.getBoreholes().get(0).getDisplayProperty("RunningProbeOutflowTemperature").getMonthlyFloatBaseUnit(0, 1);
		}
		catch (Exception e)
		{
			value = 0;
		}
		mTbpMinBrineTempAtHeatpumpInletSimulation.setFloatBaseUnit(value);
		mCftMinBrineTempAtHeatpumpInletSimulation.setValue(mTbpMinBrineTempAtHeatpumpInletSimulation);
		try
		{
		  value = 0;
		  // Takes the highest Level1 pump power over every pump in the variant. Example: pumps of
		  // 45 W and 120 W give 120; with no pumps the value stays 0.
		  for (Pump pump : mVariant.getPumps())
		  {
		    value = Math.max(value, pump.getFloatBaseUnit("Pump.(PumpLevel)Level1.Power"));
		  }
		}
		catch (Exception e)
		{
			value = 0;
		}
		mTbpBrinePumpPowerSimulation.setFloatBaseUnit(value);
		mCftBrinePumpPowerSimulation.setValue(mTbpBrinePumpPowerSimulation);
		try
		{
			// The terminal type of the first convector picks which inspection temperature
			// properties to read; any other type shows 0 for both.
			if (mVariant.getAllConvectors().get(0).getTerminalType() == Convector.TerminalTypes.Convector){
			  mTbpSupplyTempSpaceheatingSimulation.setFloatBaseUnit(mVariant.getAllConvectors().get(0).getFloatBaseUnit("Convector.InspectionInletTemperature"));
			  mTbpReturnTempSpaceheatingSimulation.setFloatBaseUnit(mVariant.getAllConvectors().get(0).getFloatBaseUnit("Convector.InspectionReturnTemperature"));
			}
			else if (mVariant.getAllConvectors().get(0).getTerminalType() == Convector.TerminalTypes.FanCoil){
				 mTbpSupplyTempSpaceheatingSimulation.setFloatBaseUnit(mVariant.getAllConvectors().get(0).getFloatBaseUnit("FanCoil.InspectionHotWaterInletTemperature"));
				 mTbpReturnTempSpaceheatingSimulation.setFloatBaseUnit(mVariant.getAllConvectors().get(0).getFloatBaseUnit("FanCoil.InspectionHotWaterReturnTemperature"));
				}
			else {
				 mTbpSupplyTempSpaceheatingSimulation.setFloatBaseUnit(0f);
				 mTbpReturnTempSpaceheatingSimulation.setFloatBaseUnit(0f);
				}
		}
		catch (Exception e)
		{
			  mTbpSupplyTempSpaceheatingSimulation.setFloatBaseUnit(0f);
			  mTbpReturnTempSpaceheatingSimulation.setFloatBaseUnit(0f);
		}
		mCftSupplyTempSpaceheatingSimulation.setValue(mTbpSupplyTempSpaceheatingSimulation);
		mCftReturnTempSpaceheatingSimulation.setValue(mTbpReturnTempSpaceheatingSimulation);
		try
		{
			// The first water heat pump's COP value at (0, 0) is shown as the simulation's overall
			// SPF; no calculation is made from it.
			value = mVariant.getWaterHeatpumps().get(0).getDisplayProperty("COPofWWHeatPump").getMonthlyFloatBaseUnit(0, 0);
		}
		catch (Exception e)
		{
			value = 0;
		}
		mCftSpfSimulationOverall.setValue(value);	
		mCbxShowSpfVdiInResults.setSelected(mVariant.getHeatpumpSpfVdi().getTableProperty("ShowSpfInResults").getBoolean());	
		// The setting defaults to true when absent, so the box starts unchecked.
		mCbxDontShowDialog.setSelected(!PS4Gui.getUserSettings().getBoolean("Gui.ShowSpfVdi", true));
		
	}

	/**
	 * Saves entered values
	 */
	private void saveValues()
	{
		// Writes the inverse of the "don't show" box, matching the inversion in loadValues.
		mVariant.getHeatpumpSpfVdi().getTableProperty("ShowSpfInResults").setBoolean(mCbxShowSpfVdiInResults.isSelected());		
		PS4Gui.getUserSettings().setBoolean("Gui.ShowSpfVdi", !mCbxDontShowDialog.isSelected());
	}

	/**
	 * Puts each simulation property into the matching editable field; it neither validates nor
	 * recalculates, so callers run calculateSpf afterwards.
	 */
	private void copyValues()
	{
			mCftSupplyTempSpaceheating.setValue(mTbpSupplyTempSpaceheatingSimulation);
			mCftReturnTempSpaceheating.setValue(mTbpReturnTempSpaceheatingSimulation);
			mCftMinBrineTempAtHeatpumpInlet.setValue(mTbpMinBrineTempAtHeatpumpInletSimulation);
			mCftBrinePumpPower.setValue(mTbpBrinePumpPowerSimulation);
			mCftFractionalSpaceheatingDemand.setValue(mTbpFractionalSpaceheatingDemandSimulation);
	}
	
	
	private void calculateSpf()
	{
		// The variant computes first; if any input field holds an invalid entry, the result is
		// then invalidated, so the outputs never show a value built from rejected input.
		mVariant.getHeatpumpSpfVdi().calcSpf();
		if (!mCftSupplyTempSpaceheating.getValueValid() || !mCftReturnTempSpaceheating.getValueValid()|| !mCftMinBrineTempAtHeatpumpInlet.getValueValid()|| !mCftBrinePumpPower.getValueValid()|| !mCftFractionalSpaceheatingDemand.getValueValid())
			mVariant.getHeatpumpSpfVdi().invalidateSpf();
		// Shows whatever the variant now reports, including the invalidated state.
		mCftSpfVdiOverall.setValue(mVariant.getHeatpumpSpfVdi().getOverallSpf());
		mCftSpfVdiSpaceheating.setValue(mVariant.getHeatpumpSpfVdi().getSpaceheatingSpf());
		mCftSpfVdiHotwater.setValue(mVariant.getHeatpumpSpfVdi().getHotwaterSpf());
	}
	
	/**
	 * Returns correct number format for label
	 * 
	 * @param aDecimals
	 *            number of decimals to display
	 * @return corresponding NumberFormat
	 */
	protected NumberFormat getNumberFormat(int aDecimals)
	{
		// Uses the default locale's number format and sets only the maximum fraction digits.
		// Example: with 0 decimals 35.6 shows as "36"; with 2 decimals 3.456 shows as "3.46".
		NumberFormat nf = NumberFormat.getNumberInstance();
		nf.setMaximumFractionDigits(aDecimals);
		return nf;

	}
	
	/**
	 * Simulates as close-triggered dispose.
	 */
	protected void processWindowEvent(WindowEvent aWindowEvent)
	{
		// Only WINDOW_CLOSING is acted on, and it is routed through the close button so the
		// position and settings are saved. The superclass method is never called, so the default
		// close operation does not run and other window events do not reach registered
		// WindowListeners.
		if (aWindowEvent.getID() == WindowEvent.WINDOW_CLOSING)
			mBtnClose.doClick();
	}

}
