/*
 * A non-modal dialog that steps through the simulated timesteps of the navigator's current variant
 * with a slider and +/- buttons, showing the simulated time and step number and pushing each step
 * into the designer's draw area. showDialog keeps at most one open instance in a static field. The
 * constructor first runs controlSimulationAnalysis, which picks the variant and asks the
 * AnalyseSimulatable to simulate it, and builds components only when that succeeds or no variant
 * exists. Each time the window regains focus the same method runs again and re-simulates when the
 * variant changed or its timestep values are no longer valid. While the dialog drives a variant it
 * switches that variant's labels off, and it restores the earlier setting from a remembered set
 * when focus is lost.
 */
package ch.spf.PS4Designer.AnalyseSimulation;

import ch.spf.PS4Designer.AnalyseSimulation.LabelArrangement.LabelArrangerFactory;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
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
import java.awt.event.WindowFocusListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AnalyseSimulationGui extends JDialog
{
	private Variant mVariant = null;
	private JSlider mSldStep = null;
	private JLabel mLblStep = null;
	private JLabel mLblTime = null;
	private JButton mBtnNextStep = null;
	private JButton mBtnPrevStep = null;
	protected ButtonBar mButtonBar;
	
	protected JButton mBtnClose;

	private Date mDate = null;
	private SimpleDateFormat mDateFormat = null;

	/**
	 * Variants whose labels were on when this dialog took them over; it is used to put the label
	 * flag back on focus loss or after a failed start.
	 */
	private Set<Variant> mShowLabelVariants = null;
	
	private AnalyseSimulatable mSimulatable;

	/**
	 * The single open dialog; it is set only after a successful build and cleared by the close
	 * handler, so the next showDialog builds a fresh one.
	 */
	private static AnalyseSimulationGui sAnalyseSimulationGui;

	/**
	 * True after the last simulation succeeded or an unchanged variant was accepted; it matches
	 * the enabled state of the slider and step buttons.
	 */
	private boolean mValidState = false;

	
	/**
	 * Nur ein Fenster erlaubt!
	 */	
	public static AnalyseSimulationGui showDialog(JFrame owner, AnalyseSimulatable simulatable)
	{
		if (sAnalyseSimulationGui == null)
		{
			AnalyseSimulationGui gui = new AnalyseSimulationGui(owner, simulatable);
			// A failed first simulation leaves the dialog unbuilt; it is not shown nor kept.
			if (gui.mBtnClose == null)
				return gui;
			sAnalyseSimulationGui = gui;
			sAnalyseSimulationGui.setVisible(true);
		}
		return sAnalyseSimulationGui;
	}

	private AnalyseSimulationGui(JFrame owner, AnalyseSimulatable simulatable)
	{
		super(owner, false);

		mDate = new Date();
		mDateFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM);
		// Every 'u' is removed from the localized pattern, and the result is applied as a
		// localized pattern again, so its letters are read the way they were written.
		String pattern = mDateFormat.toLocalizedPattern().replaceAll("u", "");
		mDateFormat.applyLocalizedPattern(pattern);
		mShowLabelVariants = new HashSet<Variant>();
		mSimulatable = simulatable;

		// This runs before the components exist, which is why setValidState, the close button and
		// the slider block check for null. A failed simulation stops the building here; otherwise
		// initializeComponents sizes the slider from the variant chosen here.
		controlSimulationAnalysis();
		if (mVariant != null && mValidState == false)
		{
			mVariant.setShowLabels(mShowLabelVariants.contains(mVariant));
			return;
		}

		initializeComponents();
		registerListeners();
		buildLayout();
		writeTexts();
		assignHelp();
		parametrizeContainer();
		// The change listener turns this into setStep(0), which fills the labels and the draw area
		// for step 0 when the value actually changes.
		mSldStep.setValue(0);
	}

	private void parametrizeContainer()
	{
		// Reads the bounds the close handler stores under the same key; missing or off-screen
		// bounds fall back to centring on the main frame.
		Rectangle bounds = PS4Gui.getUserSettings().getRectangle("Gui.AnalyseSimulationGui", null);
		if (Swinger.boundsVisible(bounds))
			setBounds(bounds);
		else
			setLocationRelativeTo(PS4Gui.getMainframe());
		setResizable(false);
		mSldStep.requestFocus();
	}

	private void assignHelp()
	{
	}

	private void writeTexts()
	{
		setTitle(Trans.v("Variant") + " " + (mVariant != null ? mVariant.toString() : "-") + " - " + Trans.v("Analyse_simulation"));
		mBtnNextStep.setToolTipText(Trans.v("tt_SimulationAnalysisForwardBackward"));
		mBtnPrevStep.setToolTipText(Trans.v("tt_SimulationAnalysisForwardBackward"));
	}

	private void buildLayout()
	{
		CellConstraints cc = new CellConstraints();
		FormLayout layout = null;
		// Under Nimbus the step buttons take their preferred width, otherwise the side columns are
		// fixed at 30 pixels; row 2 holds the labels, row 4 the buttons and the slider across
		// columns 4 and 5, and row 6 the button bar across all columns.
		if (AppearanceFactory.getInstance().getAppearanceTheme().isNimbusLoaded())
		{
			layout =
				new FormLayout
					("12PX, pref, 2PX, 300PX:grow, 300PX:grow, 2PX, pref, 12PX",
						"12PX, pref, 12PX, pref, 12PX, pref");
		}
		else
		{
			layout =
				new FormLayout
					("12PX, 30PX, 2PX, 300PX:grow, 300PX:grow, 2PX, 30PX, 12PX",
						"12PX, pref, 12PX, pref, 12PX, pref");
		}

		getContentPane().setLayout(layout);
		getContentPane().add(mBtnPrevStep, cc.xy(2, 4));
		getContentPane().add(mBtnNextStep, cc.xy(7, 4));
		getContentPane().add(mLblTime,     cc.xyw(4, 2, 1));
		getContentPane().add(mLblStep,     cc.xyw(5, 2, 1, "right,top"));
		getContentPane().add(mSldStep,     cc.xyw(4, 4, 2));
		getContentPane().add(mButtonBar,   cc.xyw(1, 6, 8));
		this.pack();
	}

	private void registerListeners()
	{
		mBtnNextStep.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Ctrl gives 10 and Shift gives 100; with both held Shift wins because it is
					// tested last. JSlider clamps the value, so from 95 with a maximum of 98 a
					// Shift click ends at 98.
					int increment = 1;
					if ((e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK)
					{
						increment = 10;
					}
					if ((e.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK)
					{
						increment = 100;
					}
					mSldStep.setValue(mSldStep.getValue() + increment);
				}
			}
		);

		// Arrow keys pressed while a step button has focus click the matching button.
		mBtnNextStep.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					if (e.getKeyCode() == KeyEvent.VK_RIGHT)
						mBtnNextStep.doClick();
					if (e.getKeyCode() == KeyEvent.VK_LEFT)
						mBtnPrevStep.doClick();
				}
			}
			);

		mBtnPrevStep.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					int increment = 1;
					if ((e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK)
					{
						increment = 10;
					}
					if ((e.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK)
					{
						increment = 100;
					}
					mSldStep.setValue(mSldStep.getValue() - increment);
				}
			}
		);

		mBtnPrevStep.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					if (e.getKeyCode() == KeyEvent.VK_RIGHT)
						mBtnNextStep.doClick();
					if (e.getKeyCode() == KeyEvent.VK_LEFT)
						mBtnPrevStep.doClick();
				}
			}
			);

		// Plain arrow keys are left to the slider's own handling; only with Ctrl or Shift are they
		// routed through the step buttons.
		mSldStep.addKeyListener(new KeyAdapter()
			{
				public void keyPressed(KeyEvent e)
				{
					if ((e.getModifiers() & ActionEvent.CTRL_MASK) == ActionEvent.CTRL_MASK ||
							(e.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK)
					{
						if (e.getKeyCode() == KeyEvent.VK_RIGHT)
							mBtnNextStep.doClick();
						if (e.getKeyCode() == KeyEvent.VK_LEFT)
							mBtnPrevStep.doClick();
					}
				}
			}
			);

		// Every value change, whether from dragging, keys or the buttons, ends in setStep.
		mSldStep.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					setStep((((JSlider)e.getSource()).getValue()));
				}
			}
		);
		
		mButtonBar.addActionListenerAllButtons(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (e.getSource() == mBtnClose)
					{
						// Before disposing, the draw area is reset to timestep -1 and the bounds
						// are saved; clearing the static field lets showDialog build a new dialog
						// next time.
						if (PS4Gui.getMainframe().getNavigator().getWorkingGui() instanceof DesignerGui)
							((DesignerGui) PS4Gui.getMainframe().getNavigator()
									.getWorkingGui()).getDrawArea().setTimestep(-1);
						PS4Gui.getUserSettings().setRectangle("Gui.AnalyseSimulationGui", getBounds());
						dispose();
						sAnalyseSimulationGui = null;
						PS4Gui.getMainframe().repaintWorkingArea();
					}
				}
			}
		);
		
		this.addComponentListener(new ComponentAdapter()
			{
				public void componentResized(ComponentEvent e)
				{
					// Width and height are checked separately, so the window is pushed back to its
					// minimum size in either direction.
					if (getWidth() < getMinimumSize().getWidth())
						setSize(new Dimension((int) getMinimumSize().getWidth(), getHeight()));
					if (getHeight() < getMinimumSize().getHeight())
						setSize(new Dimension(getWidth(), (int) getMinimumSize().getHeight()));
				}
			});

		// WHEN_IN_FOCUSED_WINDOW makes Escape and Shift+Escape work wherever focus is in the
		// window, and both go through the close button so its cleanup runs.
		mBtnClose.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "closeWindow");
		mBtnClose.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("shift ESCAPE"), "closeWindow");
		mBtnClose.getActionMap().put("closeWindow", new AbstractAction("closeWindow")
			{
				public void actionPerformed(ActionEvent e)
				{
					mBtnClose.doClick();
				}
			}
		);
		
		this.addWindowFocusListener(new WindowFocusListener()
			{
				@Override
				public void windowGainedFocus(WindowEvent e)
				{
					// Re-reads the navigator's selection, so a variant chosen in the main window
					// meanwhile is simulated and shown.
					controlSimulationAnalysis();
				}
				
				@Override
				public void windowLostFocus(WindowEvent e)
				{
					// The variant's own label setting is put back while the dialog is not in
					// front.
					if (mVariant != null)
						mVariant.setShowLabels(mShowLabelVariants.contains(mVariant));
				}
			}
		);
	}

	private void controlSimulationAnalysis()
	{
		// The controls stay disabled until a variant is accepted or simulated; with no variant at
		// all they stay disabled and mVariant becomes null.
		setValidState(false);
		LabelArrangerFactory.reset();
		Variant var = PS4Gui.getMainframe().getNavigator().getSelectedVariant() == null
			? PS4Gui.getMainframe().getNavigator().getTreeProject().getTheLastSelectedVariant()
			: PS4Gui.getMainframe().getNavigator().getSelectedVariant();
		if (var != null)
		{
			// The label flag is recorded only when a new variant is taken over, before it is
			// switched off below, so the set keeps the user's setting and not the dialog's.
			if (var != mVariant)
			{
				if (var.getShowLabels())
					mShowLabelVariants.add(var);
				else
					mShowLabelVariants.remove(var);
			}
			if (var != mVariant || var.getTimestepValuesValid() == false)
			{
				mVariant = var;
				setValidState(mSimulatable.simulateForSimulationAnalysis(var));
				// During construction mBtnClose is still null, so a failure skips this and the
				// constructor stops instead.
				if (mValidState == false && mBtnClose != null)
					mBtnClose.doClick();
				if (mSldStep != null)
				{
					// setStep is called directly because setValue fires no change event when the
					// slider already sits at 0.
					setStep(0);
					mSldStep.setValue(0);
				}
			}
			else
			{
				setValidState(true);
			}
			mVariant.setShowLabels(false);
		}
		else
			mVariant = null;
		PS4Gui.getMainframe().repaintWorkingArea();
	}

	private void setValidState(boolean isValid)
	{
		mValidState = isValid;
		if (mSldStep != null)
			mSldStep.setEnabled(isValid);
		if (mBtnNextStep != null)
			mBtnNextStep.setEnabled(isValid);
		if (mBtnPrevStep != null)
			mBtnPrevStep.setEnabled(isValid);
	}

	private void initializeComponents()
	{
		mSldStep = new JSlider();
		mSldStep.setMinimum(0);
		// The slider covers indexes 0 to size-2: a variant with 10 timesteps gives steps 0 to 8,
		// and no variant gives 0.
		mSldStep.setMaximum((mVariant != null ? mVariant.getTimesteps().size() - 2 : 0));
		mLblTime = new JLabel();
		mLblStep = new JLabel();
		mBtnNextStep = new JButton("+");
		mBtnNextStep.setMargin(new Insets(1, 1, 1, 1));
		mBtnPrevStep = new JButton("-");
		mBtnPrevStep.setMargin(new Insets(1, 1, 1, 1));
		mButtonBar = new ButtonBar();
		mBtnClose = mButtonBar.addStandardButton(mBtnClose, 2);
		mButtonBar.buildPanel(getRootPane());
	}

	private void setStep(int step)
	{
		if (mVariant != null)
		{
			// The time is a fixed base in milliseconds plus the timestep value taken as seconds; a
			// value of 3600 lands one hour after the base.
			mDate.setTime(978303600000L + mVariant.getTimesteps().get(step) * 1000L);
			// The maximum is refreshed because a re-simulation may have changed the number of
			// timesteps.
			mSldStep.setMaximum((mVariant != null ? mVariant.getTimesteps().size() - 2 : 0));
		}
		mLblTime.setText(Trans.v("Simulation_Time") + ": " + mDateFormat.format(mDate));
		mLblStep.setText(Trans.v("Simulation_Step") + ": " + step);
		if (PS4Gui.getMainframe().getNavigator().getWorkingGui() instanceof DesignerGui)
		{
			((DesignerGui) PS4Gui.getMainframe().getNavigator().getWorkingGui()).getDrawArea().setTimestep(step);
			((DesignerGui) PS4Gui.getMainframe().getNavigator().getWorkingGui()).getDrawArea().update();
		}
	}

	public void processWindowEvent(WindowEvent windowEvent)
	{
		// Closing the window by its frame goes through the close button, so the same cleanup runs.
		if (windowEvent.getID() == WindowEvent.WINDOW_CLOSING)
			mBtnClose.doClick();
	}
}
