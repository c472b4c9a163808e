/*
 * Shows a modal dialog that steps through a variant's simulation time steps with a slider and
 * pushes the chosen step into the main window's designer draw area. The constructor builds the
 * date format, then creates the components, wires the listeners, lays them out and sets their
 * texts, in that order, since each step uses the fields made by the one before. Every slider
 * change updates both labels and redraws the draw area. OK and Cancel both set the draw area's
 * time step back to -1 and dispose the dialog; only OK also stores the dialog bounds for the next
 * opening.
 */
package ch.spf.PS4Gui;

import ch.spf.PS4Gui.WorkingGui.DesignerGui;
import ch.spf.PS4Project.Variant;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AnalyseSimulationGui extends JDialog{
	
	// Definition of attributes
	
		private Variant mVariant = null;
	
		private JSlider mSldStep = null;
		
		private JLabel mLblStep = null;
		private JLabel mLblTime = null;
		
		private JButton mBtnNextStep = null;
		private JButton mBtnPrevStep = null;
		
		protected ButtonBar mButtonBar;
		protected JButton mBtnOk;
		protected JButton mBtnCancel;
		
		private Date mDate = null;
		private SimpleDateFormat mDateFormat = null;
	
	// Definition of constructor and initialize

		public AnalyseSimulationGui(JFrame pParent, Variant pVariant) {
			super(pParent, true);
			mVariant = pVariant;
			
			mDate = new Date();
			// The cast assumes the date-time instance of the default locale is a SimpleDateFormat;
			// every "u" in the localized pattern is then removed before the pattern is applied
			// again.
			mDateFormat = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG, SimpleDateFormat.MEDIUM);
			
			String sLocalizedPattern = mDateFormat.toLocalizedPattern();
			sLocalizedPattern = sLocalizedPattern.replaceAll("u", "");
			mDateFormat.applyLocalizedPattern(sLocalizedPattern);

			initializeComponents();
			registerListeners();
			buildLayout();
			writeTexts();
			assignHelp();
			parametrizeContainer();
			// Setting the value fires the slider's change listener whenever the value actually
			// changes, which fills both labels and moves the draw area to step 0.
			mSldStep.setValue(0);
		}
		
		private void parametrizeContainer() {
			// These bounds are the ones the OK handler stores under the same key; when
			// Swinger.boundsVisible rejects them, the packed size is kept and the dialog is
			// centred on the main frame.
			Rectangle r = PS4Gui.getUserSettings().getRectangle("Gui.AnalyseSimulationGui", null);
			if (!Swinger.boundsVisible(r)) {
				setLocationRelativeTo(PS4Gui.getMainframe());
			} else {
				setBounds(r);
			}
			mSldStep.requestFocus();
		}

		private void assignHelp() {
		}

		private void writeTexts() {
			this.setTitle(Trans.translate("Variant")+" "+mVariant.toString()+" - "+Trans.translate("Analyse_simulation"));
		}

		private void buildLayout() {
			// Build layout
			CellConstraints cc = new CellConstraints();
			FormLayout layout = null;
			
			// Panel
			layout = new FormLayout(
			"12PX, 20PX, 2PX, 300PX:grow, 300PX:grow, 2PX, 20PX, 12PX", 
			"12PX, pref, 12PX, pref, 12PX, pref");
			
			// Eight columns and six rows: labels in row 2, the minus button, slider (columns 4 and
			// 5) and plus button in row 4, and the button bar across all columns in row 6.
			getContentPane().setLayout(layout);
			
			getContentPane().add(mBtnPrevStep,		cc.xy(2,4));
			getContentPane().add(mBtnNextStep,		cc.xy(7,4));
			getContentPane().add(mLblTime,			cc.xy(4,2));
			getContentPane().add(mLblStep,			cc.xy(5,2));
			getContentPane().add(mSldStep,			cc.xyw(4,4,2));
			getContentPane().add(mButtonBar,		cc.xyw(1,6,8));
			
			pack();
		}

		private void registerListeners() {
			// Next Time Step
			mBtnNextStep.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent pEvent) {
					int iCount = 1;
					// Step size is 1, 10 with Ctrl or 100 with Shift; Shift is tested last, so
					// Ctrl+Shift gives 100. JSlider clamps the new value to its range.
					if((pEvent.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK) {
						iCount = 10;
					}
					if((pEvent.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK) {
						iCount = 100;
					}
					mSldStep.setValue(mSldStep.getValue()+iCount);
				}
			});
			
			// Arrow keys on either step button click the matching button, so Right always steps
			// forward and Left back.
			mBtnNextStep.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent pEvent) {
					if (pEvent.getKeyCode() ==	KeyEvent.VK_RIGHT) {
						mBtnNextStep.doClick();
					}
					if (pEvent.getKeyCode() ==	KeyEvent.VK_LEFT) {
						mBtnPrevStep.doClick();
					}
				}
			});
			
			// Previous Time Step
			mBtnPrevStep.addActionListener(new ActionListener() {
				
				public void actionPerformed(ActionEvent pEvent) {
					int iCount = 1;
					if((pEvent.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK) {
						iCount = 10;
					}
					if((pEvent.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK) {
						iCount = 100;
					}
					mSldStep.setValue(mSldStep.getValue()-iCount);
				}
			});
			
			mBtnPrevStep.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent pEvent) {
					if (pEvent.getKeyCode() ==	KeyEvent.VK_RIGHT) {
						mBtnNextStep.doClick();
					}
					if (pEvent.getKeyCode() ==	KeyEvent.VK_LEFT) {
						mBtnPrevStep.doClick();
					}
				}
			});
			
			// KeyListener for the JSlider 'mSldStep', speed up changing the value by ctrl or shift key
			mSldStep.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent pEvent) {
					// Plain arrow keys are left to the slider; only with Ctrl or Shift held are
					// they turned into clicks on the step buttons.
					if ((pEvent.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK || 
						 (pEvent.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK ){
						if (pEvent.getKeyCode() ==	KeyEvent.VK_RIGHT) {
							mBtnNextStep.doClick();
						}
						if (pEvent.getKeyCode() ==	KeyEvent.VK_LEFT) {
							mBtnPrevStep.doClick();
						}
					}
				}
			});
			
			mSldStep.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent pEvent) {
					int iValue = ((JSlider) pEvent.getSource()).getValue();
					// The slider value is an index into the variant's time steps; that step's
					// value is multiplied by 1000 into milliseconds and added to a fixed base
					// before formatting.
					mDate.setTime(978303600000L+(Integer)mVariant.getTimesteps().get(iValue)*1000L);
					mLblTime.setText(Trans.translate("Simulation_Step")+": "+mDateFormat.format(mDate));
					mLblStep.setText(Trans.translate("Simulation_Time")+": "+iValue);
					((DesignerGui)PS4Gui.getMainframe().getNavigator().getWorkingGui()).getDrawArea().setTimestep(iValue);
					((DesignerGui)PS4Gui.getMainframe().getNavigator().getWorkingGui()).getDrawArea().update();
				}
			});
			
			// Register the listeners to respond to all buttons
			mButtonBar.addActionListenerAllButtons(new ActionListener() {
				public void actionPerformed(ActionEvent pEvent) {
					// Cancel and OK share the reset to -1, so leaving the dialog by either path
					// clears the draw area's selected step.
					if (pEvent.getSource() == mBtnCancel) {
						((DesignerGui)PS4Gui.getMainframe().getNavigator().getWorkingGui()).getDrawArea().setTimestep(-1);
						dispose();
					}
					if (pEvent.getSource() == mBtnOk) {
						((DesignerGui)PS4Gui.getMainframe().getNavigator().getWorkingGui()).getDrawArea().setTimestep(-1);
						PS4Gui.getUserSettings().setRectangle("Gui.AnalyseSimulationGui", getBounds());
						dispose();
					}
				}
			});
			
			// Listener to prevent the dialog from shrinking below its minimum size
			addComponentListener(new ComponentAdapter() {
				public void componentResized(ComponentEvent pEvent) {
					// Each dimension is checked on its own, so a dialog too narrow and too short
					// gets two setSize calls.
					if (getWidth()<getMinimumSize().getWidth()) {
						setSize(new Dimension((int)getMinimumSize().getWidth(),getHeight()));
					}
					if (getHeight()<getMinimumSize().getHeight()) {
						setSize(new Dimension(getWidth(),(int)getMinimumSize().getHeight()));
					}
				}
			});
			
			/** Assign key combination to close the window (ESCAPE and Shift+ESCAPE). */
			mBtnCancel.getInputMap(JButton.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "closeWindow");
			// buildPanel already bound ESCAPE for the Cancel button; this binds it again and adds
			// Shift+Escape to the same action name.
			mBtnCancel.getInputMap(JButton.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("shift ESCAPE"), "closeWindow");
			mBtnCancel.getActionMap().put("closeWindow", new AbstractAction("closeWindow"){
				public void actionPerformed(ActionEvent pEvent){
					mBtnCancel.doClick();
				}
			});
		}

		private void initializeComponents() {
			mSldStep = new JSlider();
			mSldStep.setMinimum(0);
			// With five time steps the range is 0 to 3, so the slider never selects the last
			// entry.
			mSldStep.setMaximum(mVariant.getTimesteps().size()-2);
			
			mLblTime = new JLabel();
			mLblStep = new JLabel();
			mBtnNextStep = new JButton("+");
			mBtnNextStep.setMargin(new Insets(1,1,1,1));
			mBtnPrevStep = new JButton("-");
			mBtnPrevStep.setMargin(new Insets(1,1,1,1));

			
			mButtonBar = new ButtonBar();
			// mBtnOk and mBtnCancel are still null here, so addStandardButton creates the buttons
			// and returns them; OK becomes the bar's Enter button and Cancel its Escape button.
			mBtnOk = mButtonBar.addStandardButton(mBtnOk, ButtonBar.STANDARD_OK_BUTTON);
			mBtnCancel = mButtonBar.addStandardButton(mBtnCancel, ButtonBar.STANDARD_CANCEL_BUTTON);
			// The root pane is passed so that buildPanel can make OK the default button for Enter.
			mButtonBar.buildPanel(getRootPane());
			
		}
		
		@Override
		public void processWindowEvent(WindowEvent pEvent) {
			// Closing the window from its title bar goes through the Cancel click, so it gets the
			// same reset and dispose.
			if (pEvent.getID() == WindowEvent.WINDOW_CLOSING) {
				mBtnCancel.doClick();
			}
		};
		
}
