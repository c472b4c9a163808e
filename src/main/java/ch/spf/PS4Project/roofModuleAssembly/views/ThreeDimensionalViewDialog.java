/*
 * Shows a 3D view in a modal dialog owned by the main frame. A toolbar of clickable icon labels
 * sits above the view and an OK button bar sits below it. Each label forwards a mouse press to the
 * matching handler of the view, so the dialog only routes input and changes nothing in the scene
 * itself. On construction it looks up the symbol bar of the selected generator field's draw area,
 * and it deselects that bar's Show3D entry when the dialog closes.
 */
package ch.spf.PS4Project.roofModuleAssembly.views;

import ch.spf.PS4Designer.Symbolbar;
import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.support.Help;

import com.telralix.commons.solarGeo3D.Impl.ThreeDView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class ThreeDimensionalViewDialog extends JDialog {

	private static final long serialVersionUID = -8566766623916293829L;

	private ThreeDView mThreeDView = null;

	private JLabel mLblHelp = null;
	private JLabel mLblReset = null;
	private JLabel mLblRotateLeft = null;
	private JLabel mLblRotateRight = null;
	private JLabel mLblTransformUp = null;
	private JLabel mLblTransformDown = null;
	private JLabel mLblTransformLeft = null;
	private JLabel mLblTransformRight = null;
	private JLabel mLblZoomIn = null;
	private JLabel mLblZoomOut = null;
	private ToolBar mToolBar = null;

	private ButtonBar mButtonBar = null;
	private JButton mBtnOk = null;

	/**
	 * Symbol bar whose Show3D entry is deselected whenever this dialog closes.
	 */
	private Symbolbar mSymbolBar = null;

	/**
	 * Creates the dialog without a title and without a view.
	 */
	public ThreeDimensionalViewDialog() {
		super(PS4Gui.getMainframe(), true);
		init(null);
	}

	public ThreeDimensionalViewDialog(ThreeDView view) {
		super(PS4Gui.getMainframe(), Trans.v("PV_3D_VIEW"), true);
		init(view);
	}

	public ThreeDimensionalViewDialog(ThreeDView view, GraphicsConfiguration g) {
		super(PS4Gui.getMainframe(), Trans.v("PV_3D_VIEW"), true, g);
		init(view);
	}

	/**
	 * The symbol bar is fetched first because the window listeners use it. The labels and OK
	 * button must exist before listeners are attached to them, and the layout places the
	 * components built in the first step.
	 */
	protected void init(ThreeDView projektView) {
		mSymbolBar = PS4Gui.getMainframe().getNavigator().getTreeProject().getSelectedGeneratorField().getDrawArea()
				.getSymbolbar();
		this.mThreeDView = projektView;
		initializeComponents();
		registerListeners();
		buildLayout();
		writeTexts();
		parametrizeContainer();
	}

	protected void initializeComponents() {
		mToolBar = new ToolBar(false);

		// addItem receives the still-null field and returns the label that is stored; each label
		// used in registerListeners is assigned in this method.
		mLblReset = mToolBar.addItem(mLblReset, "Reset", "Show_Reset", Swinger.loadImageIcon("reset.jpg"));
		mLblRotateLeft = mToolBar.addItem(mLblRotateLeft, "Rotiere links", "Show_Rotate_Left",
				Swinger.loadImageIcon("links_drehen.jpg"));
		mLblRotateRight = mToolBar.addItem(mLblRotateRight, "Rotiere rechts", "Show_Rotate_Right",
				Swinger.loadImageIcon("rechts_drehen.jpg"));
		mLblTransformDown = mToolBar.addItem(mLblTransformDown, "Nach unten", "Show_Transform_Down",
				Swinger.loadImageIcon("nach_unten.jpg"));
		mLblTransformUp = mToolBar.addItem(mLblTransformUp, "Nach oben", "Show_Transform_Down",
				Swinger.loadImageIcon("nach_oben.jpg"));
		mLblTransformLeft = mToolBar.addItem(mLblTransformLeft, "Nach links", "Show_Transform_Left",
				Swinger.loadImageIcon("nach_links.jpg"));
		mLblTransformRight = mToolBar.addItem(mLblTransformRight, "Nach rechts", "Show_Transform_Right",
				Swinger.loadImageIcon("nach_rechts.jpg"));
		mLblZoomIn = mToolBar.addItem(mLblZoomIn, "Hinein Zoomen", "Show_Zoom_In", Swinger.loadImageIcon("zoom_in.jpg"));
		mLblZoomOut = mToolBar.addItem(mLblZoomOut, "Heraus Zoomen", "Show_Zoom_Out",
				Swinger.loadImageIcon("zoom_out.jpg"));

		mButtonBar = new ButtonBar();
		// 0 selects the OK standard button
		mBtnOk = mButtonBar.addStandardButton(mBtnOk, 0);
		mButtonBar.buildPanel(getRootPane());

	}

	protected void registerListeners() {
		// The toolbar items are labels and only produce mouse events, so this one shared event (a
		// plain Object source, id -1, no command string) is handed to every view handler.
		final ActionEvent dummyActionEvent = new ActionEvent(new Object(), -1, null);

		// Closing via the title bar triggers windowClosing, while dispose from the OK button
		// triggers only windowClosed, so both callbacks deselect Show3D; deselect can run twice
		// when both fire.
		this.addWindowListener(new WindowAdapter() {

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void windowClosed(WindowEvent e) {
				super.windowClosed(e);
				mSymbolBar.deselect("Show3D");
			}

			@Override
			public void windowClosing(WindowEvent e) {
				super.windowClosing(e);
				mSymbolBar.deselect("Show3D");
			}
		});

		// Only the OK button disposes the dialog; events from any other button in the bar are
		// ignored.
		mButtonBar.addActionListenerAllButtons(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == mBtnOk) {
					dispose();
				}
			}
		});

		// Actions fire on mousePressed, so each click runs a step once at press time, and holding
		// the mouse button does not repeat it.
		mLblReset.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				mThreeDView.jButton_reset_actionPerformed(dummyActionEvent);
			}
		});

		mLblRotateLeft.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				mThreeDView.jButton_rotateLinks_actionPerformed(dummyActionEvent);
			}
		});

		mLblRotateRight.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				mThreeDView.jButton_rotateRechts_actionPerformed(dummyActionEvent);
			}
		});

		mLblTransformDown.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				mThreeDView.jButton_transformUnten_actionPerformed(dummyActionEvent);
			}
		});

		mLblTransformUp.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				mThreeDView.jButton_transformOben_actionPerformed(dummyActionEvent);
			}
		});

		mLblTransformLeft.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				mThreeDView.jButton_transformLinks_actionPerformed(dummyActionEvent);
			}
		});

		mLblTransformRight.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				mThreeDView.jButton_transformRechts_actionPerformed(dummyActionEvent);
			}
		});

		mLblZoomIn.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				mThreeDView.jButton_zoomIn_actionPerformed(dummyActionEvent);
			}
		});

		mLblZoomOut.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				mThreeDView.jButton_zoomOut_actionPerformed(dummyActionEvent);
			}
		});
	}

	protected void buildLayout() {
		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(mToolBar, BorderLayout.NORTH);
		// The view fills the center space left by the toolbar and button bar; the cast throws
		// ClassCastException at runtime if the view is not an AWT Component.
		this.getContentPane().add((Component) (Object) mThreeDView, BorderLayout.CENTER);
		this.getContentPane().add(mButtonBar, BorderLayout.SOUTH);
	}

	/**
	 * Empty, and called at the end of init, so a subclass override runs after the layout is built.
	 */
	protected void writeTexts() {
	}

	protected void assignHelp() {
		Help.attachHelp(mLblHelp, Help.Chapter.ResultsGraphic);
	}

	protected void parametrizeContainer() {
	}

}
