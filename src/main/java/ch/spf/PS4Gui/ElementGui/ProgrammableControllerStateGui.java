package ch.spf.PS4Gui.ElementGui;

import ch.spf.PS4Controller.ProgrammableController;
import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Wizard2.GuiComponents.TLabel;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.Property.TablePropertyClassProgrammableControllerState;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

@SuppressWarnings("serial")
public class ProgrammableControllerStateGui extends JDialog {
	
	// Die ControllerState
	private TableProperty mTableProperty;
	
	// Die Buttons
	private ButtonBar mButtonBar;
	private JButton mBtnOk;
	private JButton mBtnCancel;
	
	// Das Label mit dem Link zur Toolbar mit dem Hilfe-Dialog des Managers darin
	private ToolBar mToolBar; 
	private JLabel mLblHelp;
	
	// Label und Eingabe für: Description
	private TLabel mLblDescription;
	private JTextField mTxfDescription;
	
	// Label und Eingabe für: Condition
	private TLabel mLblCondition;
	private JTextArea mTarCondition;
	private JScrollPane mScpCondition;
	
	// Labels und Eingaben für: Outputs
	private TLabel[] mLblOutputs; 
	private JTextArea[] mTarOutputs; 
	private JScrollPane[] mScpOutputs; 
	
	/**     
	 * Dialog, um die Controller State Parameter
	 * eines ProgrammableControllerState-Objektes
	 * eingeben zu können. Konstruktor.
	 * 
	 * @param pJDialog := Der Parent-Dialog
	 * @param pTableProperty := Das Speicherobjekt des Dialoges
	 */
	public ProgrammableControllerStateGui(JDialog pJDialog, TableProperty pTableProperty) {
		
		// Mit dem Konstruktor der Super-Klasse erzeugen:
		// Es wird ein modaler Dialog mit Parent erzeugt.
		super(pJDialog, true);
		
		// Daten
		mTableProperty = pTableProperty;
						
		// Folgende Schritte werden zur Ergonomie der Klasse ausgeführt:
		initializeComponents();
		// Listeners reference the components, so they must exist first.
		registerListeners();
		buildLayout();
		writeTexts();
		loadValues();
		// Runs last, because pack() needs the finished layout and texts to compute the size.
		parametrizeContainer();
	}
	
	/**
	 * Erzeugt alle enthaltenen Komponenten
	 *
	 */
	private void initializeComponents() {

		// Eigener Name, damit man eine Kontrolle über offene Fenster hat
		setName("ControllerStateGui");
		
		// Die Buttons
		mButtonBar = new ButtonBar();
		// The field is still null here, so the field holds the button that is returned. Index 0 is
		// OK and index 1 is Cancel.
		mBtnOk = mButtonBar.addStandardButton(mBtnOk, 0);
		mBtnCancel = mButtonBar.addStandardButton(mBtnCancel, 1);
		mButtonBar.buildPanel(getRootPane());
		
		// Toolbar mit der Hilfeinformation
		mToolBar = new ToolBar(false);
		mLblHelp = mToolBar.addStandardItem(mLblHelp, ToolBar.TBItemType.Tutorial);
		mLblHelp.setBorder(BorderFactory.createRaisedBevelBorder()); 
				
		// Label und Eingabe für Description
		mLblDescription = new TLabel();
		mTxfDescription = new JTextField();
		mTxfDescription.setColumns(30);
		
		// Label und Eingabe für Condition
		mLblCondition = new TLabel();
		mTarCondition = new JTextArea();
		mTarCondition.setColumns(30);
		mTarCondition.setRows(4);
		mScpCondition = new JScrollPane();
		mScpCondition.getViewport().add(mTarCondition);
		
		// Labels und Eingaben für Outputs
		TablePropertyClassProgrammableControllerState lTPCS = (TablePropertyClassProgrammableControllerState) mTableProperty.getTablePropertyClass(); 
		// Every output gets components, including unused ones that are never laid out. Those still
		// get loaded and saved, so hidden outputs keep their text.
		mLblOutputs = new TLabel[lTPCS.getNumberOfOutputs()]; 
		mTarOutputs = new JTextArea[lTPCS.getNumberOfOutputs()]; 
		mScpOutputs = new JScrollPane[lTPCS.getNumberOfOutputs()]; 
		for (int i=0; i<mLblOutputs.length; i++) {
			mLblOutputs[i] = new TLabel();
			mTarOutputs[i] = new JTextArea();
			mTarOutputs[i].setColumns(30);
			mTarOutputs[i].setRows(2);
			mScpOutputs[i] = new JScrollPane();
			mScpOutputs[i].getViewport().add(mTarOutputs[i]);
		}
	}
	
	/**
	 * Registriert alle Event Listener
	 *
	 */
	private void registerListeners() {
		
		/**
		 * Listener für das Help Label
		 * 
		 */
		mLblHelp.addMouseListener(new MouseAdapter() {
			
			/**
			 * Wenn die Maus nicht mehr über dem Label ist,
			 * wird der Rand wieder auf "raised" geändert.
			 * 
			 */
			public void mouseExited(MouseEvent e) {
				mLblHelp.setBorder(BorderFactory.createRaisedBevelBorder()); 
			}
			
			/**
			 * Wenn auf das Label geklickt wird,
			 * wird das Tutorial angezeigt.
			 * 
			 */
			public void mousePressed(MouseEvent e) {
				// A press on a disabled label does nothing.
				if (!(e.getSource() instanceof JLabel)) return;
				JLabel lLbl = (JLabel) e.getSource();	
				if (!lLbl.isEnabled()) return;
				
				// Cursor ändern
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
				// Die Hilfe wird über den Menu-Eintrag angezeigt,
				// weshalb nur ein Klick ausgeführt werden muss
				PS4Gui.getMainframe().getMainmenu().getMniTutorial().doClick();
				
				// Cursor ändern
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}	
		});
		
		/**
		 * Listener für die Buttons
		 * 
		 */
		mButtonBar.addActionListenerAllButtons(new ActionListener() {
			public void actionPerformed(ActionEvent pActionEvent) {
				
				// Abbrechen
				if (pActionEvent.getSource() == mBtnCancel) dispose();
				
				// OK
				if (pActionEvent.getSource() == mBtnOk) {
					
					// Speichern der Bounds
					PS4Gui.getUserSettings().setRectangle("Gui.ProgrammableControllerStateGuiBounds",getBounds());
					
					// Speichern der Daten
					saveValues();
					
					// Fenster schliessen
					dispose();
				}
			}
		});
		
		// Minimalgrösse im Resize-Event setzen
		this.addComponentListener( new ComponentAdapter() {
			// Width and height are checked separately, so only the dimension that is too small
			// gets enlarged.
			public void componentResized(ComponentEvent e) {

				// Check Width
				if (getWidth() < getMinimumSize().getWidth()) {
					// The check above ensures the width is never smaller than the minimum size.
					setSize(new Dimension((int)getMinimumSize().getWidth(),getHeight()));
				}

				// Check Height
				if (getHeight() < getMinimumSize().getHeight()) {
					setSize(new Dimension(getWidth(),(int)getMinimumSize().getHeight()));
				}
			}
		});
		
		/**
		 * Shortcut: closeWindow (ESCAPE + shift ESCAPE)
		 * 
		 */
		String lId = "closeWindow";
		// Both keys fire from anywhere in the focused dialog and end in a Cancel click, so they
		// follow the same path as the button.
		mBtnCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), lId);
		mBtnCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("shift ESCAPE"), lId);
		mBtnCancel.getActionMap().put(lId, new AbstractAction(lId) { 
			public void actionPerformed(ActionEvent anActionEvent) {
				mBtnCancel.doClick();
			}
		});
	}
	
	/**
	 * Baut das Layout des Panels zusammen.
	 * 
	 * ImportBatch 1: FormLayout
	 * ImportBatch 2: CellConstraints
	 * 
	 */
	private void buildLayout() {
		
		// ImportBatch 2:
		CellConstraints cc = new CellConstraints();
		
		// Das Panel, das sich vergrössert
		JPanel lPnlMain = new JPanel();
		
		// Spacing für die Outputs
		String lVariableSpacing = "";
		// Adds one grown row and one 5PX gap per output in use, and must skip the same outputs as
		// the placement loop below. With three outputs and output 1 unused, this appends
		// "pref:grow, 5PX," twice.
		for (int i=0; i<mLblOutputs.length; i++) {
			if (
				!((ProgrammableController)mTableProperty.getProjectElement()).getOutputUsed(i)
			) continue;
			lVariableSpacing += "pref:grow, 5PX,"; 
		}
		
		// ImportBatch 1:
		lPnlMain.setLayout(new FormLayout(
				
				// Spaltenbreite
				"12PX, " +
				"140PX, 7PX, " +
				"pref:grow, " +
				"12PX",
				
				// Zeilenhöhe
				"12PX, " +
				"pref, 5PX, " +
				"pref:grow, " +
				"11PX, " +
				lVariableSpacing +
				"7PX"
		));
		
		// Label und Eingabe für Description
		int lRow = 2;
		lPnlMain.add(mLblDescription,	cc.xy(2, 	lRow, "left, top"));
		lPnlMain.add(mTxfDescription,	cc.xy(4, 	lRow));
		
		// Label und Eingabe für Condition
		lRow = lRow + 2;
		lPnlMain.add(mLblCondition,	cc.xy(2, 	lRow, "left, top"));
		lPnlMain.add(mScpCondition,	cc.xy(4, 	lRow, "fill, fill"));
		
		// Labels und Eingaben für Outputs
		for (int i=0; i<mLblOutputs.length; i++) {
			// Rows advance by two only for used outputs, so the first one lands on row 6 (after
			// the 11PX gap in row 5) and the next on row 8. These must line up with the specs
			// built above.
			if (
				!((ProgrammableController)mTableProperty.getProjectElement()).getOutputUsed(i)
			) continue;
			lRow = lRow + 2;
			lPnlMain.add(mLblOutputs[i],	cc.xy(2, 	lRow, "left, top"));
			lPnlMain.add(mScpOutputs[i],	cc.xy(4, 	lRow, "fill, fill"));
		}
		
		// Container Layout
		this.getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mToolBar,BorderLayout.NORTH);
		getContentPane().add(lPnlMain,BorderLayout.CENTER);
		getContentPane().add(mButtonBar,BorderLayout.SOUTH);
	}
	
	/**
	 * Schreibt alle Texte in die zugehörigen Elemente
	 * 
	 */
	private void writeTexts() {
		// The title combines the project element and the property, separated by " - ".
		setTitle(mTableProperty.getProjectElement().toString() + " - " + mTableProperty.toString());
		mLblDescription.setTextKey("ProgrammableControllerState_Description");
		mLblCondition.setTextKey("ProgrammableControllerState_Entry_Condition");
		// Keys are numbered from 1, so output index 0 uses
		// "ProgrammableControllerState_Formula_Output_1".
		for (int i=0; i<mLblOutputs.length; i++) 
			mLblOutputs[i].setTextKey("ProgrammableControllerState_Formula_Output_"+(i+1));
	}
	
	/**
	 * Setzt den Container auf die richtige Grösse
	 * 
	 */
	private void parametrizeContainer() {

		// Grösse berechnen
		setResizable(true);
		pack();
		pack();

		// Laden der Grössendaten
		Rectangle lRect = PS4Gui.getUserSettings().getRectangle("Gui.ProgrammableControllerStateGuiBounds",null);
		// Stored bounds replace the packed size. When nothing has been stored yet (null default),
		// the dialog is centered on the main frame instead.
		if (Swinger.boundsVisible(lRect)) {
			setBounds(lRect);
		} else {

			// Anzeigen mittig
			setLocationRelativeTo(PS4Gui.getMainframe());
		}
	}
	
	/*
	 * Overrides the default processWindowEvent: closing the window
	 * acts like a click on the cancel button.
	 */
	public void processWindowEvent(WindowEvent e) {
		// Closing the window goes through the Cancel button, so neither data nor bounds are saved.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) mBtnCancel.doClick();
	}
	
	
	// ---------------------------- Data I/O ---------------------------- //
	
	/**
	 * Alle Daten aus dem Speicher Objekt in die GUI Komponenten laden.
	 * 
	 */
	private void loadValues() {
		TablePropertyClassProgrammableControllerState lTMTPCS = (TablePropertyClassProgrammableControllerState)mTableProperty.getTablePropertyClass();
		mTxfDescription.setText(lTMTPCS.getDescriptionTranslated());
		mTarCondition.setText(lTMTPCS.getCondition());
		for (int i=0; i<mLblOutputs.length; i++) {
			mTarOutputs[i].setText(lTMTPCS.getOutput(i));
		}
	}
	
	/**
	 * Alle Daten aus den GUI Komponenten in das Speicher Objekt schreiben
	 * 
	 */
	private void saveValues()  {
		TablePropertyClassProgrammableControllerState lTMTPCS = (TablePropertyClassProgrammableControllerState)mTableProperty.getTablePropertyClass();
		lTMTPCS.setDescriptionKey(mTxfDescription.getText());
		lTMTPCS.setCondition(mTarCondition.getText());
		// Writes all outputs, including hidden ones, which hold the text they were loaded with.
		for (int i=0; i<mLblOutputs.length; i++) {
			lTMTPCS.setOutput(i, mTarOutputs[i].getText());
		}
	}
}
