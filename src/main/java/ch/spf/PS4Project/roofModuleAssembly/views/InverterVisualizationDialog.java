/*
 * Non-modal dialog over the main frame that shows an inverter tree in a scroll pane above an OK
 * button. init stores the tree and strategy and switches the strategy into manual string
 * manipulation mode before building the UI. OK lets the strategy handle modules left outside
 * strings, switches it back to select mode, and disposes the dialog. Closing the window also
 * deselects the inverter string entry in the symbol bar.
 */
package ch.spf.PS4Project.roofModuleAssembly.views;

import ch.spf.PS4Designer.Symbolbar;
import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.roofModuleAssembly.GeneratorField;
import ch.spf.PS4Project.roofModuleAssembly.externalInterface.IVisualizationStrategy;
import ch.spf.PS4Project.roofModuleAssembly.externalInterface.SolarGeo3DTypesMapping;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JScrollPane;

public class InverterVisualizationDialog extends JDialog {
	private static final long serialVersionUID = 254998953208397760L;

	/**
	 * Set only by init and placed as the scroll pane's view in buildLayout.
	 */
	private InverterVisualizationTree mTree = null;

	private IVisualizationStrategy mVisualizationStrategy = null;

	private ToolBar mToolBar = null;
	private ButtonBar mButtonBar = null;
	private JButton mBtnOk = null;

	private JScrollPane mScrollPane = null;

	private Symbolbar mSymbolBar = null;

	/**
	 * Builds only the empty window with no title; init must run before the dialog is shown, since
	 * every field stays null until then.
	 */
	public InverterVisualizationDialog() {
		super(PS4Gui.getMainframe(), false);
	}

	public InverterVisualizationDialog(final InverterVisualizationTree pTree, final GeneratorField pField, final IVisualizationStrategy pStrategy) {
		super(PS4Gui.getMainframe(), Trans.v("W2_PV_InverterLayout"), false);

		init(pTree, pField, pStrategy);
	}

	public void init(final InverterVisualizationTree pTree, final GeneratorField pField, final IVisualizationStrategy pStrategy) {
		mTree = pTree;
		// Taken from the field's draw area so that the window listeners can deselect its entry
		// later.
		mSymbolBar = pField.getDrawArea().getSymbolbar();
		mVisualizationStrategy = pStrategy;
		// Manual mode stays active until OK switches to select mode; closing the window without OK
		// does not switch it back.
		mVisualizationStrategy.setMode(SolarGeo3DTypesMapping.ManualStringsTypesMapping.MANUAL_STRING_MANIPULATION.getCommand());

		setResizable(false);

		// The order matters: initializeComponents creates the button bar, OK button and scroll
		// pane that registerListeners and buildLayout dereference.
		initializeComponents();
		registerListeners();
		buildLayout();
		writeTexts();
		parametrizeContainer();
	}

	protected void initializeComponents() {
		mToolBar = new ToolBar(false);
		mScrollPane = new JScrollPane();
		mScrollPane.setPreferredSize(new Dimension(200, 600));

		mButtonBar = new ButtonBar();

		// mBtnOk is still null when passed in, so the returned button is stored; the listener's
		// identity check depends on it.
		mBtnOk = mButtonBar.addStandardButton(mBtnOk, 0);

		mButtonBar.buildPanel(getRootPane());
	}

	protected void registerListeners() {
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(final WindowEvent pWindowEvent) {
				super.windowClosed(pWindowEvent);
				// Both callbacks deselect: a close through the window frame fires windowClosing,
				// and the dispose after OK fires windowClosed.
				mSymbolBar.deselect("InverterStringPV");
			}

			@Override
			public void windowClosing(final WindowEvent pWindowEvent) {
				super.windowClosing(pWindowEvent);
				mSymbolBar.deselect("InverterStringPV");
			}
		});

		mButtonBar.addActionListenerAllButtons(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent pEvent) {
				// Only the OK button is handled; any other button added to the bar does nothing
				// here.
				if (pEvent.getSource() == mBtnOk) {
					// Runs while manual mode is still set, before the mode is switched back to
					// select.
					mVisualizationStrategy.handleRemainingModulesNotInString();

					mVisualizationStrategy.setMode(SolarGeo3DTypesMapping.SelectTypesMapping.SELECT_MODE.getCommand());
					dispose();
				}
			}
		});
	}

	protected void buildLayout() {
		this.getContentPane().setLayout(new BorderLayout());

		this.getContentPane().add(mToolBar, BorderLayout.NORTH);
		// Clears any previous view so the tree becomes the viewport's only child.
		mScrollPane.getViewport().removeAll();
		mScrollPane.getViewport().add(mTree);
		this.getContentPane().add(mScrollPane, BorderLayout.CENTER);

		this.getContentPane().add(mButtonBar, BorderLayout.SOUTH);
	}

	/**
	 * Empty hooks; init calls writeTexts and parametrizeContainer, but never calls assignHelp.
	 */
	protected void writeTexts() {
	}

	protected void assignHelp() {
	}

	protected void parametrizeContainer() {
	}
}
