/*
 * A Swing panel on which a variant's UI elements (components, pipes, labels, ports and corners)
 * are drawn, selected, dragged, connected, parametrised and deleted. The element list and the
 * connection list live in the Variant; this panel keeps only transient interaction state: the
 * selected components and corners, a pending port, the last drag position and the corner-insertion
 * flags. init() must be called after construction: it registers a DrawEvents handler built from
 * this panel as key, mouse and wheel listener, clears every selection and gives each element its
 * back-reference. Painting scales by the variant's zoom. The overridden getWidth/getHeight are
 * derived from the element extents, and update() revalidates the ancestors when that size changes.
 */
package ch.spf.PS4Designer;

import ch.spf.PS4Component.Battery;
import ch.spf.PS4Component.Borehole;
import ch.spf.PS4Component.BuildingZoneEnhanced;
import ch.spf.PS4Component.Burner;
import ch.spf.PS4Component.Collector;
import ch.spf.PS4Component.DomesticHotWater;
import ch.spf.PS4Component.FlowrateMultiplier;
import ch.spf.PS4Component.GroundWaterProbe;
import ch.spf.PS4Component.HeatDrivenChiller;
import ch.spf.PS4Component.PVTCollector;
import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Component.Pool;
import ch.spf.PS4Component.Recooler;
import ch.spf.PS4Component.Tank;
import ch.spf.PS4Component.ThermalDemand;
import ch.spf.PS4Component.WWHeatPump;
import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Designer.ControllerLines.ControllerLinesPainter;
import ch.spf.PS4Designer.Elements.UILabel;
import ch.spf.PS4Designer.Elements.UIMultiLabel;
import ch.spf.PS4Designer.Elements.UIPipe;
import ch.spf.PS4Designer.Symbols.ISolarGeo3DSymbols;
import ch.spf.PS4Designer.Symbols.LabelSymbol;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Mainframe;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.GuiElement.Controller;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.Variant;
import ch.spf.PS4Project.roofModuleAssembly.GeneratorField;
import ch.spf.PS4Project.roofModuleAssembly.SolarGeo3DGeneratorFieldBinder;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * DrawArea ist der Teil im Hauptframe, in welchem die Komponenten angeordnet
 * werden.
 *
 */
public class DrawArea extends javax.swing.JPanel implements Printable {

	private static final long serialVersionUID = 42L;
	/**
	 * -1 in both coordinates means no drag is in progress. mouseDragged stores the first drag
	 * position, moveElementsCorners measures each later step from it and advances it, and
	 * mouseReleased resets both back to -1.
	 */
	private float mLastMouseXPosition = -1; 
	private float mLastMouseYPosition = -1;
	/**
	 * Panel size at the last update call. Both update variants compare the current
	 * getWidth/getHeight with it to choose between a plain repaint and a full revalidation of the
	 * ancestors.
	 */
	private int mLastWidth, mLastHeight;
	private static Logger sLog = Logger.getLogger("ch.spf.PS4Designer.DrawArea");
	/**
	 * When false, moving, connecting, disconnecting, deleting, element creation and dragging are
	 * ignored, and mouseMoved shows only the default cursor.
	 */
	private boolean mIsEditable = true;
	private Symbolbar mSymbolbar = null;
	private Variant mVariant = null;
	private Mainframe mMainframe = null;
	private DrawPopUp mDrawPopUp = null;
	/**
	 * First port of a two-click connection. mousePressed sets it when an unconnected port is
	 * clicked, and the next port click consumes and clears it.
	 */
	private UIPort mSelectedPort = null;
	/**
	 * Selected pipe or connection corners. Corner flags are kept on the corners themselves, so
	 * this list and those flags are maintained separately; deselectAll clears both.
	 */
	private List<Corner> mSelectedCorner = new ArrayList<Corner>();
	/**
	 * Shared by reference: getSelectedComponents hands out this list and setSelectedComponents
	 * replaces it, so callers and this panel see the same list.
	 */
	private List<UIElement> mSelectedComponent = new ArrayList<UIElement>();
	/**
	 * Set in mousePressed to true only when nothing was selected before that press cleared the
	 * selection. mouseClicked creates a new element on empty space only while it is true, so a
	 * click that just clears a selection does not also drop a component. A port connection sets it
	 * to false.
	 */
	private boolean mAllowNewComponent = true;
	/**
	 * mousePressed sets it to false when it has just selected an element or corner, so the
	 * mouseClicked of that same press keeps the selection. mouseClicked then sets it to true, so a
	 * later separate click on the selected item deselects it.
	 */
	private boolean mAllowDeselect = false;
	/**
	 * Armed when a pipe is pressed. The next drag inserts a corner at mCornerX/mCornerY on
	 * mCornerPipe and disarms it. Otherwise a double click on a pipe opens its parameter dialog.
	 */
	private boolean mAddCorner = false;
	/**
	 * Set to false only while getScaledImage renders, then restored; read through
	 * getPaintDefaultPorts.
	 */
	private boolean mPaintDefaultPorts = true;
	/**
	 * Press position in screen pixels. mouseDragged divides it by the zoom before placing the new
	 * corner.
	 */
	private float mCornerX = 0;
	private float mCornerY = 0;
	private UIPipe mCornerPipe = null; // Pipe, an welcher beim Ziehen ein Corner eingefuegt wird
	/**
	 * -1 means no analysis time step is shown. Values of 0 or more make paint draw simulation
	 * values and make getToolTipText look up label tooltips.
	 */
	private int mTimestep = -1;
	
	//values for update refresh area
	private float mMinX;
	/**
	 * Accumulators for the refresh box in model coordinates. calculateRefreshArea resets them, and
	 * addRefreshArea/addRefreshPoint only widen them.
	 */
	private float mMinY;
	private float mMaxX;
	private float mMaxY;

	/**
	 * Created in init only when the appearance enables controller lines. While it is null, paint
	 * draws no controller lines and mouseMoved tracks no hovered controller.
	 */
	private ControllerLinesPainter mControllerLinesPainter = null;
	/**
	 * Controller element currently under the mouse. paint draws its input and output lines in
	 * addition to the general controller lines.
	 */
	private UIElement mPointedUIController = null;
	/**
	 * Instance copy made during the last createElement call that copied a generator field. It is
	 * reset to null whenever createElement runs with a symbol selected.
	 */
	private GeneratorField mCopiedGenField = null;
	/**
	 * Bound to the variant in the constructor; createElement uses it to create or copy the
	 * generator field of Photovoltaic elements.
	 */
	private SolarGeo3DGeneratorFieldBinder mSolarGeo3DBinder = null;

	private boolean mIsModuleAssemblyGui = false;

	/**
	 * Konstruktor mit Angabe, ob die DrawArea in der Modulassembly-GUI verwendet wird.
	 *
	 * @param pollGui
	 * @param variant
	 * @param symbolBar
	 * @param isModuleAssemblyGui
	 *
	 */
	public DrawArea(Mainframe pollGui, Variant variant, Symbolbar symbolBar, boolean isModuleAssemblyGui) {
		// All shared setup runs in the three-argument constructor first. The flag is read later in
		// init, so it has to be stored before init is called.
		this( pollGui, variant, symbolBar);
		setIsModuleAssemblyGui(isModuleAssemblyGui);
		
		
	}

	/**
	 * diese Klasse dient als Container, welcher alle anderen Guielemente
	 * beinhaltet.
	 *
	 *
	 * @param pollGui
	 *            Guielement, welches DrawArea in GUI enthaelt
	 * @param variant
	 *            Referenz auf Variant Objekt.
	 * @param symbolBar
	 *            Referenz auf Symbolbar
	 */
	public DrawArea(Mainframe pollGui, Variant variant, Symbolbar symbolBar) {
		super();

		mMainframe = pollGui;
		mVariant = variant;
		// Binder created with this variant; used for Photovoltaic generator fields in
		// createElement.
		mSolarGeo3DBinder = new SolarGeo3DGeneratorFieldBinder(mVariant);
		setName("DrawArea");
		// A non-null tooltip text registers the panel with Swing's tooltip manager, so
		// getToolTipText(MouseEvent) is queried while the mouse hovers.
		setToolTipText("");
		setBackground(Color.WHITE);
		// No layout manager is used: elements are drawn by paint() at their own coordinates, not
		// placed as Swing children.
		setLayout(null);
		// The getPreferredSize override below ignores this value and returns the extent-based size
		// instead.
		setPreferredSize(new java.awt.Dimension(850, 560));
		setFocusable(true);
		requestFocus();

		mSymbolbar = symbolBar;
		// Back-reference so the symbol bar can reach this panel.
		mSymbolbar.setDrawArea(this);
	}

	/**
	 * Wird erst nach dem Erstellen aufgerufen. Setzt dynamische Data.
	 */
	public void init() {
		
		// Bei einer Template-Variante (ausser in der Modulassembly-GUI) werden keine Listener registriert.
		if (mVariant.getTemplate() && !isModuleAssemblyGui()){
			DrawEvents eventHandler = null;
			mDrawPopUp = null;
						
		} else{
			// Instantiieren des DrawEvents Objektes
			DrawEvents eventHandler = new DrawEvents(this);
			// The popup menu belongs to the handler; triggerPopup shows it and actionPerformed
			// compares event sources against its menu items.
			mDrawPopUp = eventHandler.getDrawPopUp();
			
			// DrawArea werden alle Listener addiert die noetig sind.
			addKeyListener(eventHandler);
			addMouseListener(eventHandler);
			addMouseWheelListener(eventHandler);
			addMouseMotionListener(eventHandler);
			// The symbol bar buttons report to the same handler as the panel itself.
			mSymbolbar.registerListeners(eventHandler);
			
		}
		

		// Abwaehlen aller Komponenten.
		selectAllComponents(false);

		selectAllPorts(false);

		selectAllCorners(false);

		// DrawArea bei allen UIElementen setzen.
		Iterator<UIElement> it = getComponentListIterator();

		// Elements loaded with the variant receive their back-reference here; destroy() sets it
		// back to null.
		while (it.hasNext()) {
			it.next().setDrawArea(this);
		}
		
		AppearanceCharacteristic ac = AppearanceFactory.getInstance().getAppearanceCharacteristic();
		// The painter exists only when the feature is enabled. The label option is read from the
		// user settings and defaults to true when no setting is stored.
		if (ac.isControllerLinesFeatureEnabled()) {
			mControllerLinesPainter = new ControllerLinesPainter();
			if (ac.isControllerLinesLabelsSupported()) {
				mControllerLinesPainter.setWithLabel(PS4Gui.getUserSettings().getBoolean("ControllerLines.WithLabel", true));
			}
		}
	}

	/**
	 * @param pIsModuleAssemblyGui
	 *            true, wenn die DrawArea in der Modulassembly-GUI verwendet wird
	 */
	public void setIsModuleAssemblyGui(boolean pIsModuleAssemblyGui) {
		mIsModuleAssemblyGui = pIsModuleAssemblyGui;
		
	}
	
	public boolean isModuleAssemblyGui() {
		return mIsModuleAssemblyGui;
	}

	public void setSelectedComponents(List<UIElement> selectedComponent) {
		mSelectedComponent = selectedComponent;
	}

	public boolean getIsEditable() {
		return mIsEditable;
	}

	public void setIsEditable(boolean isEditable) {
		mIsEditable = isEditable;
	}

	public Symbolbar getSymbolbar() {
		return mSymbolbar;
	}

	public Variant getVariant() {
		return mVariant;
	}

	public Mainframe getMainframe() {
		return mMainframe;
	}

	public DrawPopUp getDrawPopUp() {
		return mDrawPopUp;
	}

	public List<UIElement> getSelectedComponents() {
		return mSelectedComponent;
	}

	public List<Corner> getSelectedCorners() {
		return mSelectedCorner;
	}

	/**
	 * Entfernt die Referenz auf die DrawArea aus allen UIElementen.
	 */
	public void destroy() {
		Iterator<UIElement> it = getComponentListIterator();

		while (it.hasNext()) {
			it.next().setDrawArea(null);
		}
	}

	/**
	 * Zeichnet Rasterpunkte und JComponentes.
	 */
	@Override
	public void paint(Graphics g) {
		// super.paint fills the background first, so the grid and elements are drawn over it.
		super.paint(g);
		g.setColor(Color.BLACK);

		// Malt das Raster
		if (mVariant.getGrid() > 0) {
			int step = mVariant.getGrid();
			int w = getWidth();
			int h = getHeight();

			for (int x = step; x < w - step; x += step) {
				for (int y = step; y < h - step; y += step) {
					g.drawLine(x, y, x, y);
				}
			}
		}

		// Zoomfaktor anwenden
		Graphics2D g2D = (Graphics2D) g;
		// The current transform is copied and scaled, so everything drawn after this point uses
		// model coordinates times zoom. At zoom 0.5, an element at x = 200 appears at pixel 100.
		AffineTransform transform = g2D.getTransform();
		transform.scale(mVariant.getZoom(), mVariant.getZoom());

		g2D.setTransform(transform);
		g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		// alle UIElemente nochmals zeichnen.
		Iterator<UIElement> it = getComponentListIterator();

		// Each element's painted flag is cleared first and set right after that element is drawn,
		// so during the pass the flag tells which elements have already been drawn.
		while (it.hasNext()) {
			it.next().setIsPainted(false);
		}

		try {
			it = getComponentListIterator();

			// Elements are drawn in the variant's list order, so later elements cover earlier
			// ones. Connections come after all elements, and time-step values are drawn on top of
			// everything.
			while (it.hasNext()) {
				UIElement element = it.next();
				element.paint(g2D, mTimestep);
				element.setIsPainted(true);
			}

			// zeichnen der Verbindunsglinien
			Iterator<UIConnection> connectionIterator = getUIConnectionList()
					.iterator();

			while (connectionIterator.hasNext()) {
				connectionIterator.next().paint(g2D);
			}

			// zeichnen der Analyse Simulations Resultate an den Elementen

			if (mTimestep >= 0) {
				it = getComponentListIterator();
				while (it.hasNext()) {
					UIElement element = it.next();
					element.paintTimestepValues(g2D, mTimestep);
				}
			}
		} catch (NullPointerException ex) { 	
			if (!PS4Gui.isInBatchMode()){
				throw ex;
			} 	
		} // zeichnen der ControllerLines
		// Controller lines are rebuilt from the variant on every paint. The hovered controller's
		// input and output lines are drawn before the painter's general pass.
		if (mControllerLinesPainter != null) {
			mControllerLinesPainter.build(mVariant);
			if (mPointedUIController != null) {
				mControllerLinesPainter.paintInputLines(g2D, mPointedUIController);
				mControllerLinesPainter.paintOutputLines(g2D, mPointedUIController);
			}
			mControllerLinesPainter.paint(g2D, mVariant);
		}
	}

	/**
	 * Vairable mTimeStep wird gesetzt. Ab diesem Zeitpunkt werden
	 * Analyse simulations Resultate Labels tize sprechend angezeigt.
	 *
	 * @param pTimeStep
	 */
	public void setTimestep(int pTimeStep) {
		// Takes effect on the next paint or tooltip request; -1 switches the simulation values off
		// again.
		mTimestep = pTimeStep;
	}

	public void save() {
	}

	public void load() {
	}

	/**
	 * Wird fuer den Druck Benutzt
	 *
	 * @param pGraphics
	 * @param pPageFormat
	 * @return
	 * @throws PrinterException
	 */
	public int print(Graphics pGraphics, PageFormat pPageFormat, int pPageIndex)
			throws PrinterException {
		// Everything fits on page 0, and any other index reports no page. The selection is cleared
		// first so that highlighting is not printed.
		if (pPageIndex == 0) {
			// Abwaehlen aller Komponenten.
			selectAllComponents(false);

			selectAllPorts(false);

			selectAllCorners(false);

			float xFactor = (float) pPageFormat.getImageableWidth() / getWidth();
			float yFactor = (float) pPageFormat.getImageableHeight() / getHeight();
			// The smaller factor fits both dimensions while keeping the aspect ratio. For example,
			// an imageable area of 500x700 and a panel of 1000x560 give 0.5 and 1.25, so the
			// drawing is scaled by 0.5.
			float factor = (xFactor < yFactor) ? xFactor : yFactor; // factor = min(xFactor, yFactor);

			((Graphics2D) pGraphics).translate(pPageFormat.getImageableX(),
					pPageFormat.getImageableY());
			((Graphics2D) pGraphics).scale(factor, factor);

			this.paint(pGraphics);

			return Printable.PAGE_EXISTS;
		} else {
			return Printable.NO_SUCH_PAGE;
		}
	}

	/**
	 * Vergroessert das Bild.
	 *
	 * @param pZoomFactor
	 */
	public void zoom(float pZoomFactor) {
		// The zoom is stored in the variant, not in the panel. update() is needed because
		// getWidth/getHeight scale with the zoom, so the scroll area changes size.
		mVariant.setZoom(pZoomFactor);
		update();
	}

	/**
	 * Togled zwischen den 2 Grössen 0.5 und 1
	 */
	public void toggleZoom() {
		// Any zoom other than exactly 1 jumps to 1; for example, 0.75 becomes 1 and 1 becomes 0.5.
		zoom(mVariant.getZoom() == 1 ? 0.5f : 1f);
	}

	public int getGrid() {
		return mVariant.getGrid();
	}

	/**
	 * @param pGrid
	 */
	public void grid(int pGrid) {
		// The grid spacing is stored in the variant; 0 turns the grid off because paint draws it
		// only for values above 0.
		mVariant.setGrid(pGrid);
		update();
	}

	/**
	 * Richtet die selektierten Komponenten aus.
	 *
	 * @param pAlign
	 */
	public void alignElements(int pAlign) {
		// First pass: bounding box of the selection, with sentinels 999999 and 0. Second pass: the
		// edge chosen by pAlign (0 left, 1 right, 2 top, 3 bottom); other codes move nothing. For
		// example, elements at x = 10 (width 40) and x = 100 (width 20) give maxx = 120, and
		// aligning right moves the first to x = 80 while the second stays at 100. An empty
		// selection moves nothing.
		float minx = 999999;
		float miny = 999999;
		float maxx = 0;
		float maxy = 0;

		Iterator<UIElement> it = mSelectedComponent.iterator();

		while (it.hasNext()) {
			UIElement e = it.next();
			minx = Math.min(minx, e.getXPosition());
			miny = Math.min(miny, e.getYPosition());
			maxx = Math.max(maxx, e.getXPosition() + e.getWidth());
			maxy = Math.max(maxy, e.getYPosition() + e.getHeight());
		}

		it = mSelectedComponent.iterator();

		while (it.hasNext()) {
			UIElement e = it.next();

			if (pAlign == 0) {
				e.setXPosition(minx);
			} else if (pAlign == 1) { // rechts
				e.setXPosition(maxx - e.getWidth()); // 1
			} else if (pAlign == 2) {
				e.setYPosition(miny); // 2
			} else if (pAlign == 3) { // unten
				e.setYPosition(maxy - e.getHeight()); // 3
			}
		}
		update();
	}

	/**
	 * Ordnet die Ports in der richtige Flucht an.
	 *
	 * @param pAlign
	 */
	public void alignPorts(int pAlign) {
		// Like alignElements, but it lines up each selected element's selected port instead of the
		// element's edge. It therefore needs a selected port on every selected element, which
		// alignPortsElements checks. For example, left alignment with minx = 10 moves an element
		// at x = 20 whose port sits at x = 30 to x = 0.
		float minx = 999999;
		float miny = 999999;
		float maxx = 0;
		float maxy = 0;

		Iterator<UIElement> it = mSelectedComponent.iterator();

		while (it.hasNext()) {
			UIElement e = it.next();

			float x = e.getSelectedUIPort().getXPosition();
			float y = e.getSelectedUIPort().getYPosition();
			// The port size constants make the right and bottom edges of a port box, used for
			// right and bottom alignment.
			float xx = x + UIPort.sWIDTH;
			float yy = y + UIPort.sHEIGHT;

			if (x < minx) {
				minx = x;
			}

			if (y < miny) {
				miny = y;
			}

			if (xx > maxx) {
				maxx = xx;
			}

			if (yy > maxy) {
				maxy = yy;
			}
		}

		if (pAlign == 0) {
			it = mSelectedComponent.iterator();

			while (it.hasNext()) {
				UIElement e = it.next();
				e.setXPosition(e.getXPosition() - (e.getSelectedUIPort().getXPosition() - minx));
			}
		} else if (pAlign == 1) { // rechts
			it = mSelectedComponent.iterator();

			while (it.hasNext()) {
				UIElement e = it.next();
				e.setXPosition(e.getXPosition() + (maxx - (e.getSelectedUIPort().getXPosition() + UIPort.sWIDTH))); // 1
			}
		} else if (pAlign == 2) {
			it = mSelectedComponent.iterator();

			while (it.hasNext()) {
				UIElement e = it.next();
				e.setYPosition(e.getYPosition() - (e.getSelectedUIPort().getYPosition() - miny)); // 2
			}
		} else if (pAlign == 3) { // unten
			it = mSelectedComponent.iterator();

			while (it.hasNext()) {
				UIElement e = it.next();
				e.setYPosition(e.getYPosition() + (maxy - (e.getSelectedUIPort().getYPosition() + UIPort.sHEIGHT))); // 3
			}
		}
		update();
	}

	/**
	 * Richtet nach Ports aus, wenn jede selektierte Komponente einen selektierten
	 * Port hat, sonst nach Komponenten.
	 *
	 * @param pAlign
	 */
	public void alignPortsElements(int pAlign) {
		// getSelectedUIPorts collects ports from selected elements only. Equal counts lead to port
		// alignment; any mismatch falls back to aligning the element edges.
		if (getSelectedUIPorts().size() == mSelectedComponent.size()) {
			alignPorts(pAlign);
		} else {
			alignElements(pAlign);
		}
	}

	/**
	 * Dreht ein UI Element.
	 *
	 * @param pRotation
	 * @param pX
	 * @param pY
	 */
	public void rotateUIElement(int pRotation, float pX, float pY) {
		// The hit test uses the popup position. Codes 0 to 3 come from the rotate menu items and 4
		// and 5 from the horizontal and vertical items in actionPerformed. Contained elements
		// receive the same rotation code.
		UIElement pointedElement = getPointedComponent(pX, pY);

		if (pointedElement != null) {
			pointedElement.setRotation(pRotation);

			if (pointedElement.getContainedUIElementList().size() > 0) {
				// fuer Container mitdrehen
				for (UIElement e : pointedElement.getContainedUIElementList()) {
					e.setRotation(pRotation);
				}
			}
			update();
		}
	}

	/**
	 * Gibt groesse von allen Elementen zurueck.
	 */
	@Override
	public Dimension getSize() {
		// Builds the size from the overridden getWidth/getHeight, so Swing sees the content-based
		// size, not the bounds the panel was laid out with.
		return new Dimension(getWidth(), getHeight());
	}

	/**
	 * Gibt groesse von allen Elementen zurueck.
	 */
	@Override
	public int getWidth() {
		// Starts from the minimum width and widens it to the rightmost element edge, using getXMax
		// for pipes. It then scales by zoom and adds a 10 px margin. For example, a rightmost edge
		// at 600 at zoom 1.25 gives 750 + 10 = 760. getSize, getPreferredSize and update all rely
		// on this value.
		float w = (float) getMinimumSize().getWidth();

		Iterator<UIElement> it = getComponentListIterator();

		while (it.hasNext()) {
			UIElement e = it.next();
			if (e instanceof UIPipe) {
				w = Math.max(w, ((UIPipe) e).getXMax());
			} else {
				w = Math.max(w, (e.getXPosition() + e.getWidth()));
			}
		}
		return Math.max(((int) (w * mVariant.getZoom())) + 10, 0);
	}

	/**
	 * Gibt groesse von allen Elementen zurueck.
	 */
	@Override
	public int getHeight() {
		// Same derivation as getWidth, vertically: a bottom edge at 400 at zoom 0.5 gives 200 + 10
		// = 210.
		float h = (float) getMinimumSize().getHeight();

		Iterator<UIElement> it = getComponentListIterator();

		while (it.hasNext()) {
			UIElement e = it.next();
			if (e instanceof UIPipe) {
				h = Math.max(h, ((UIPipe) e).getYMax());
			} else {
				h = Math.max(h, (e.getYPosition() + e.getHeight()));
			}
		}
		return Math.max(((int) (h * mVariant.getZoom())) + 10, 0);
	}

	/**
	 * Gibt groesse von allen Elementen zurueck.
	 */
	@Override
	public Dimension getPreferredSize() {
		// Returning the content size lets an enclosing scroll pane grow and scroll as elements are
		// moved beyond the visible area.
		return getSize();
	}

	/**
	 * updatet die gesamte Drawarea.
	 */
	public void update() {
		// If the content size is unchanged, only a repaint is needed. Otherwise the new size is
		// stored and the panel invalidated, and the grandparent, or the parent when there is no
		// grandparent, is validated and repainted so it picks up the new preferred size.
		int w = getWidth();
		int h = getHeight();
		Container parent = getParent();
		Container parentOfParent = null;
		if (parent != null) {
			parentOfParent = parent.getParent();
		}

		if ((w == mLastWidth) && (h == mLastHeight)) {
			repaint();
		} else {
			mLastWidth = w;
			mLastHeight = h;
			invalidate();
			if (parentOfParent != null) {
				parentOfParent.validate();
				parentOfParent.repaint();
			} else if (parent != null) {
				parent.validate();
				parent.repaint();
			}
		}
	}

	/**
	 * Updatet nur den Bereich, welcher uebergeben wird.
	 */
	public void update(int x, int y, int w, int h) {
		// Repaints only the given region while the content size is unchanged. Unlike update(), it
		// requires a grandparent to exist when the size has changed.
		int w2 = getWidth();
		int h2 = getHeight();

		if ((w2 == mLastWidth) && (h2 == mLastHeight)) {
			repaint(x, y, w, h);
		} else {
			mLastWidth = w2;
			mLastHeight = h2;
			invalidate();
			getParent().getParent().validate();
			getParent().getParent().repaint();
		}
	}

	/**
	 * Gibt Bild als bufferedImage zurueck.
	 *
	 * @return
	 */
	public Image getImage() {
		// Abwaehlen aller Komponenten.
		selectAllComponents(false);

		selectAllPorts(false);

		selectAllCorners(false);

		float ymax = 0;
		float xmax = 0;
		// Sentinels: positions of 9999 or more never lower the minimum. The minimum for pipes also
		// comes from the element position taken below the branch.
		float xmin = 9999;
		float ymin = 9999;

		Iterator<UIElement> it = getComponentListIterator();

		while (it.hasNext()) {
			UIElement e = it.next();

			if (e instanceof UIPipe) {
				xmax = Math.max(xmax, ((UIPipe) e).getXMax());
				xmin = Math.min(xmin, ((UIPipe) e).getXMin());
				ymax = Math.max(ymax, ((UIPipe) e).getYMax());
				ymin = Math.min(ymin, ((UIPipe) e).getYMin());
			} else {
				xmax = Math.max(xmax, e.getXPosition() + e.getWidth());
				ymax = Math.max(ymax, e.getYPosition() + e.getHeight());
			}
			xmin = Math.min(xmin, e.getXPosition());
			ymin = Math.min(ymin, e.getYPosition());
		}
		int grid = getGrid();
		// The grid is switched off through grid(), which also stores 0 in the variant; the
		// original value is put back at the end.
		grid(0);

		int space = 10;
		// The image is 2*space larger than the panel so a crop that includes the right and bottom
		// margin stays inside the image.
		BufferedImage img = new BufferedImage(getWidth() + 2 * space,
				getHeight() + 2 * space, BufferedImage.TYPE_INT_RGB);

		Graphics g = img.getGraphics();
		g.setColor(Color.WHITE);

		paint(g);

		float sy = 0;
		float sx = 0;

		// The crop starts space units before the topmost element, but never below 0. For example,
		// elements spanning x = 50..400 at zoom 1 give sx = 40 and a crop width of 400 + 10 - 40 =
		// 370.
		if (ymin > space) {
			sy = ymin - space;
		}

		if (xmin > space) {
			sx = xmin - space;
		}

		// The model bounds are multiplied by zoom here because paint drew the elements scaled.
		BufferedImage imgneu = img
				.getSubimage((int) (sx * mVariant.getZoom()), (int) (sy * mVariant.getZoom()),
						(int) ((xmax + space - sx) * mVariant.getZoom()),
						(int) ((ymax + space - sy) * mVariant.getZoom()));

		grid(grid);

		return imgneu;
	}


	/**
	 * liefert das unscaliertes Image der Zeichenfläche
	 * @return
	 */
	public Image getDrawAreaImage() {
		// Abwaehlen aller Komponenten.
		selectAllComponents(false);

		selectAllPorts(false);

		selectAllCorners(false);
				
		// Unlike getImage, this keeps the grid, the zoom and the full panel size with its 10 px
		// margin, and does no cropping.
		Image img = new BufferedImage(getWidth(),getHeight(), BufferedImage.TYPE_INT_RGB);
		this.paint(img.getGraphics());
		return img;
	}									

	/**
	 * Liefert das Image der Zeichenfläche skaliert zurück
	 * @param scale
	 * @return
	 */
	public BufferedImage getScaledImage(double scale) {

		// Default ports are hidden during the rendering and the previous setting is restored
		// afterwards. update() runs on both sides so the change is applied to what is shown.
		boolean paintDefaultPorts = mPaintDefaultPorts;
		mPaintDefaultPorts = false;
		update();

		Image img = getImage();
		// The dimensions are divided by scale: 2.0 halves both sides, and values below 1 enlarge
		// the image.
		img = img.getScaledInstance((int) (img.getWidth(null) / scale), (int) (img.getHeight(null) / scale), Image.SCALE_SMOOTH);


		int w = img.getWidth(null);
		int h = img.getHeight(null);

		// Drawing into an indexed-colour image reduces the result to a palette of colours.
		BufferedImage after = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED);

		Graphics2D g = after.createGraphics();
		g.drawImage(img, 0, 0, null);
		g.dispose();

		mPaintDefaultPorts = paintDefaultPorts;
		update();

		return after;
	}

	/**
	 * @param pMouseEvent
	 */
	@Override
	public String getToolTipText(MouseEvent pMouseEvent) {
		// With a time step shown, the first element whose simulation label under the mouse has a
		// non-empty tooltip wins. Otherwise the type description of the element under the mouse is
		// used, and null means no tooltip is shown.
		if (mTimestep >= 0) {
			Iterator<UIElement> it = getComponentListIterator();
			while (it.hasNext()) {
				UIElement element = it.next();

				LabelData labelData = element.getPointedAnalyseSimulationLabel(
						pMouseEvent.getX(), pMouseEvent.getY());

				if (labelData != null) {
					if (labelData.getTooltip().length() > 0) {
						return labelData.getTooltip();
					}
				}
			}
		}

		UIElement element = getPointedComponent(pMouseEvent.getX(),
				pMouseEvent.getY());
		if (element != null){
			if (element.getGuiElement() != null){
				return element.getGuiElement().getTypeDescritptionName();
			}
		}
		return null;
	}

	/**
	 * Rechnet minimales Refresh Rechteck aus
	 *
	 * @param pUIElementList
	 *            Liste der UIElemente, die verschoben werden
	 * @return Rectangle minimales Refresh Rechteck
	 */
	private Rectangle calculateRefreshArea(ArrayList<UIElement> pUIElementList, float dx, float dy) {
		// Computes the screen area a move of dx/dy affects, covering both the old and the new
		// positions. Pipes add their extents and every selected corner. Other elements add both
		// box corners, their ports and their connected neighbours, including those of contained
		// elements. The result has a 10-unit margin on each side and is scaled: a box x = 100..200
		// at zoom 2 gives x = 180 and width 240.
		mMinX = Integer.MAX_VALUE;
		mMinY = Integer.MAX_VALUE;
		mMaxX = Integer.MIN_VALUE;
		mMaxY = Integer.MIN_VALUE;

		for (UIElement element : pUIElementList) {
			if (element instanceof UIPipe) {
				UIPipe pipeElement = (UIPipe) element;
				addRefreshPoint(pipeElement.getXMin(), pipeElement.getYMin());
				addRefreshPoint(pipeElement.getXMax(), pipeElement.getYMax());
				// The whole corner selection is added for every pipe in the list, not just the
				// corners of that pipe.
				for (Corner c : mSelectedCorner) {
					addRefreshArea(c.getXPosition(), c.getYPosition(), dx, dy);
				}
			} else {
				addRefreshArea(element.getXPosition(), element.getYPosition(), dx, dy);
				addRefreshArea(element.getXPosition() + element.getWidth(), element.getYPosition()
						+ element.getHeight(), dx, dy);
				addConnectedElementsToRefresh(element, dx, dy);
				if (element.getContainedUIElementList().isEmpty() == false) {
					for (UIElement containedElement : element.getContainedUIElementList()) {
						addConnectedElementsToRefresh(containedElement, dx, dy);
					}
				}
			}
		}

		float factor = mVariant.getZoom();

		Rectangle refreshRectangle = new Rectangle(
				(int) (mMinX * factor) - (int) (10.0f * factor),
				(int) (mMinY * factor) - (int) (10.0f * factor),
				(int) ((mMaxX - mMinX) * factor) + (int) (20.0f * factor),
				(int) ((mMaxY - mMinY) * factor) + (int) (20.0f * factor));

		return refreshRectangle;
	}

	/**
	 * @param pElement
	 */
	private void addConnectedElementsToRefresh(UIElement pElement, float dx, float dy) {
		// For each port, it adds the port's centre and position at the old and shifted locations.
		// It then looks for the first connection that names an opposite port and adds that
		// neighbour. A neighbouring pipe's extents are added without the shift; another element's
		// box is added with it.
		for (UIPort port : pElement.getUIPortList()) {
			UIPort connectedPort = null;

			addRefreshArea(port.getXCentrePosition(), port.getYCentrePosition(), dx, dy);
			addRefreshArea(port.getXPosition(), port.getYPosition(), dx, dy);

			Iterator<UIConnection> connectionIter = getUIConnectionList().iterator();
			// Stops at the first connection for which getOtherUIPort returns a port, so at most
			// one neighbour is added per port.
			while (connectionIter.hasNext() && connectedPort == null) {
				UIConnection connection = connectionIter.next();
				connectedPort = connection.getOtherUIPort(port);
			}
			if (connectedPort != null) {
				UIElement connectedElement = connectedPort.getUIElement();
				if (connectedElement instanceof UIPipe) {
					UIPipe pipe = (UIPipe) connectedElement;
					addRefreshPoint(pipe.getXMin(), pipe.getYMin());
					addRefreshPoint(pipe.getXMax(), pipe.getYMax());
				} else {
					addRefreshArea(connectedElement.getXPosition(), connectedElement.getYPosition(), dx, dy);
					addRefreshArea(connectedElement.getXPosition() + connectedElement.getWidth(),
							connectedElement.getYPosition() + connectedElement.getHeight(), dx, dy);
				}
			}
		}
	}

	/**
	 * addiert Element zum Refresh Rectangle hinzu
	 *
	 * @param pX
	 *            absolute x-Position
	 * @param pY
	 *            absolute y-Position
	 */
	private void addRefreshArea(float pX, float pY, float dx, float dy) {
		// Each point widens the box twice, at its current position and at the position after the
		// shift. For example, (50,50) with dx = 5 and dy = -3 adds both (50,50) and (55,47).
		mMinX = Math.min(mMinX, pX);
		mMinY = Math.min(mMinY, pY);
		mMaxX = Math.max(mMaxX, pX);
		mMaxY = Math.max(mMaxY, pY);

		mMinX = Math.min(mMinX, pX + dx);
		mMinY = Math.min(mMinY, pY + dy);
		mMaxX = Math.max(mMaxX, pX + dx);
		mMaxY = Math.max(mMaxY, pY + dy);
	}

	/**
	 * Addiert virtuelles Element zum Refresh Rectangle hinzu
	 *
	 * @param pX
	 *            absolute x-Position
	 * @param pY
	 *            absolute y-Position
	 */
	private void addRefreshPoint(float pX, float pY) {
		// Adds the point as it is, without the move offset; used for pipe extents.
		mMinX = Math.min(mMinX, pX);
		mMinY = Math.min(mMinY, pY);
		mMaxX = Math.max(mMaxX, pX);
		mMaxY = Math.max(mMaxY, pY);
	}

	/**
	 * Verschiebt die UIElemente und Corners und setzt die richtige Postion des
	 * gezogenen UIElementes.
	 *
	 * @param pMouseDraggedEvent
	 */
	public void moveElementsCorners(MouseEvent pMouseDraggedEvent) {
		// Moves the selection by the mouse delta converted to model units. For example, 10 px at
		// zoom 2 moves 5 units. While no last position is known (-1), nothing moves and
		// mouseDragged records the start.
		if (mIsEditable) {
			setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			if ((mLastMouseXPosition != -1.0) && (mLastMouseYPosition != -1.0)) {
				float xdiff = (pMouseDraggedEvent.getX() - mLastMouseXPosition) / mVariant.getZoom();
				float ydiff = (pMouseDraggedEvent.getY() - mLastMouseYPosition) / mVariant.getZoom();

				// The ±2 direction values only enter the edge test below. A move whose refresh box
				// would start left of or above -10 px is refused, and the last mouse position is
				// not advanced.
				int autoscrollDirectionX = 0, autoscrollDirectionY = 0;

				if (xdiff > 0) {
					autoscrollDirectionX = +2;
				} else if (xdiff < 0) {
					autoscrollDirectionX = -2;
				}

				if (ydiff > 0) {
					autoscrollDirectionY = +2;
				} else if (ydiff < 0) {
					autoscrollDirectionY = -2;
				}

				ArrayList<UIElement> elementList = new ArrayList<UIElement>();
				elementList.addAll(mSelectedComponent);
				// Null entries are dropped from the copy before it is used for the refresh box;
				// the next step falls back to the corner's pipe.
				elementList.remove(null);
				
				if (elementList.isEmpty()){
					// ohne selektierte Elemente wird die Pipe des Corners fuer den Refresh-Bereich verwendet
					elementList.add(mCornerPipe);
				}
				
				// Rechnet das minimale Refresh Rechteck aus
				elementList.remove(null);

				Rectangle refreshArea = calculateRefreshArea(elementList, xdiff,
						ydiff);
				if ((refreshArea.x + autoscrollDirectionX >= -10)
						&& (refreshArea.y + autoscrollDirectionY >= -10)) {
					// Verschiebt die selektierten UIElemente
					Iterator<UIElement> it = mSelectedComponent.iterator();

					while (it.hasNext()) {
						UIElement element = it.next();

						element.setXPosition(element.getXPosition() + xdiff);
						element.setYPosition(element.getYPosition() + ydiff);
					}

					// Verschiebt die selektierten UICorners
					Iterator<Corner> it2 = mSelectedCorner.iterator();

					while (it2.hasNext()) {
						Corner c = it2.next();
						c.setXPosition(c.getXPosition() + xdiff);
						c.setYPosition(c.getYPosition() + ydiff);
					}

					mLastMouseXPosition = pMouseDraggedEvent.getX();
					mLastMouseYPosition = pMouseDraggedEvent.getY();
				} 
				// With no element and no corner pipe, the whole panel is updated; otherwise only
				// the computed region.
				if (elementList.isEmpty()) {
					update();
				} else {
					update(refreshArea.x, refreshArea.y, refreshArea.x
							+ refreshArea.width, refreshArea.y
							+ refreshArea.height);
				}				
			}		
		}
	}

	/**
	 * Verschiebt die UIElemente und Corners ueber die Pfeiltasten.
	 *
	 * @param pKeyCode
	 *            Pfeiltasten taste
	 * @param pVariation
	 *            Schrittweite
	 *
	 */
	public void moveElementsCorners(int pKeyCode, float pVariation) {
		// Keypad and main arrow keys act the same. pVariation is applied in model units without
		// dividing by the zoom. Other keys leave every position unchanged but still trigger
		// update().
		if (mIsEditable) {

			// Verschiebt die selektierten UIElemente
			Iterator<UIElement> it = mSelectedComponent.iterator();

			while (it.hasNext()) {
				UIElement element = it.next();

				switch (pKeyCode) {
				case KeyEvent.VK_KP_LEFT:
				case KeyEvent.VK_LEFT:
					element.setXPosition(element.getXPosition() - pVariation);

					break;

				case KeyEvent.VK_KP_UP:
				case KeyEvent.VK_UP:
					element.setYPosition(element.getYPosition() - pVariation);

					break;

				case KeyEvent.VK_KP_RIGHT:
				case KeyEvent.VK_RIGHT:
					element.setXPosition(element.getXPosition() + pVariation);

					break;

				case KeyEvent.VK_KP_DOWN:
				case KeyEvent.VK_DOWN:
					element.setYPosition(element.getYPosition() + pVariation);

					break;
				}

			}

			// Verschiebt die selektierten UICorners
			Iterator<Corner> it2 = mSelectedCorner.iterator();

			while (it2.hasNext()) {
				Corner c = it2.next();

				switch (pKeyCode) {
				case KeyEvent.VK_KP_LEFT:
				case KeyEvent.VK_LEFT:
					c.setXPosition(c.getXPosition() - pVariation);

					break;

				case KeyEvent.VK_KP_UP:
				case KeyEvent.VK_UP:
					c.setYPosition(c.getYPosition() - pVariation);

					break;

				case KeyEvent.VK_KP_RIGHT:
				case KeyEvent.VK_RIGHT:
					c.setXPosition(c.getXPosition() + pVariation);

					break;

				case KeyEvent.VK_KP_DOWN:
				case KeyEvent.VK_DOWN:
					c.setYPosition(c.getYPosition() + pVariation);

					break;
				}

			}

			update();
		}
	}

	/**
	 * Ueberschriebene Methoden von MouseListener.
	 *
	 * @param pMouseEvent
	 */
	public void mouseClicked(MouseEvent pMouseEvent) {
		// Nur wenn nicht die rechte Maustaste gedrückt wurde
		if (!SwingUtilities.isRightMouseButton(pMouseEvent)) {
			// koordinaten fuer genauigkeit bestimmen.
			float x = (float) pMouseEvent.getX();
			float y = (float) pMouseEvent.getY();

			UIElement pointedElement = getPointedComponent(x, y);
			Corner pointedCorner = getPointedCorner(x, y);
			UIPort pointedPort = getPointedPort(x, y);

			// A single click on a port does nothing here, because mousePressed already handled it.
			// On a corner or element it only deselects when mAllowDeselect permits it, and on
			// empty space it may create the symbol bar's current element.
			if (pMouseEvent.getClickCount() == 1) {
				// einfacher klick
				if (pointedPort == null) {
					if (pointedCorner == null) {
						if (pointedElement != null) {
							if (mAllowDeselect) {
								pointedElement.setSelected(false);
								mSelectedComponent.remove(pointedElement);
							}
							
							// Klick mit Modifier-Taste => Labels erzeugen.
							if (pMouseEvent.getModifiers() != 0){
								if (mSymbolbar.getSelectedSymbol() instanceof LabelSymbol
									&& AppearanceFactory.getInstance().getAppearanceCharacteristic().isLabelEnabled() ){

									pointedElement.setSelected(false);
									mSelectedComponent.remove(pointedElement);
									createLabels(pointedElement);
								}
							}
						} else {
							// Es wird an einer leeren Stelle Geklickt
							if (mAllowNewComponent && mIsEditable) {
								createElement(false, null, x, y);
							}
						}
					} else {
						// es wird ein Corner selektiert
						if (mAllowDeselect) {
							pointedCorner.setSelected(false);
							mSelectedCorner.remove(pointedCorner);
						}
					}
				}
				// Set after every single click, so the next separate click on a selected item
				// deselects it.
				mAllowDeselect = true;
			} else if ((pointedPort != null) && (getUIConnection(pointedPort) != null) && mIsEditable) {
				// Doppel klick bei port: Connection loeschen
				disconnectPort(pointedPort);
			} else {
				// Doppel klick bei element oder Corner.
				if (pointedCorner != null && mIsEditable && pointedElement instanceof UIPipe
						&& ((UIPipe) pointedElement).getCornerList().contains(pointedCorner)) {
					deleteCorner((UIPipe) pointedElement, pointedCorner);
				}

				// Non-pipe elements open their parameter dialog. Pipes do so only while mAddCorner
				// is still armed, that is, after a press on the pipe that was not followed by a
				// drag.
				if (pointedElement != null && !pointedElement.getIsPipe()){
					parametrizeElement(pointedElement);

					deselectAll();
				} else if (pointedElement != null && pointedElement.getIsPipe() && mAddCorner){
					parametrizeElement(pointedElement);

					deselectAll();
				}
			}
			// update the image

			update();

			requestFocus();
		}
	}

	/**
	 * Erzeugt Labels mit den wichtigsten Kennwerten neben dem Element.
	 *
	 * @param pSelectedElement
	 *
	 */
	private void createLabels(UIElement pSelectedElement) {

		// Each supported element type has a list of table property names and a matching list of
		// vertical offsets. Each label is placed 20 units right of the element's right edge, at
		// its top plus the offset, added to the variant and selected, so the new labels can be
		// dragged right away. For example, a Tank at x = 100 (width 60), y = 50 gets labels at
		// (180,50), (180,70) and (180,90).
		if (pSelectedElement.getGuiElement() instanceof Collector) {
			String labelsToCreate[] = {"Collector", "NumberOfModules", "GrossTotalArea" , "Orientation" , "Inclination"};
			int offset[] = {0, 20, 40, 60, 80};
			for (int i = 0; i < labelsToCreate.length; i++) {	
				// The label is created before setValues assigns its property, and is added to the
				// variant before its values are set.
				UILabel label = new UILabel(this, pSelectedElement.getXPosition()+pSelectedElement.getWidth() + 20, pSelectedElement.getYPosition()+offset[i]);
				addUIElementToVariant(label);
				
				label.setValues(pSelectedElement.getGuiElement().getTableProperty(labelsToCreate[i]), "", true);
				label.setSelected(true);
				mSelectedComponent.add(label);
			}
		}
		
		if (pSelectedElement.getGuiElement() instanceof Tank) {
			String labelsToCreate[] = {"Tank.Volume", "Tank.Height", "Tank"};
			int offset[] = {0, 20, 40};
			for (int i = 0; i < labelsToCreate.length; i++) {	
				UILabel label = new UILabel(this, pSelectedElement.getXPosition()+pSelectedElement.getWidth() + 20, pSelectedElement.getYPosition()+offset[i]);
				addUIElementToVariant(label);
				
				label.setValues(pSelectedElement.getGuiElement().getTableProperty(labelsToCreate[i]), "", true);
				label.setSelected(true);
				mSelectedComponent.add(label);
			}
		}
		
		if (pSelectedElement.getGuiElement() instanceof Burner) {
			// Several entries share the same offset, so those labels are placed on top of each
			// other. Here the first three are at 0 and the last three at 20.
			String labelsToCreate[] = {"Burner", "BurnerAdvanced", "HeatPump", "COPAtA2W35", "Burner.Power", "BurnerAdvanced.Power"};
			int offset[] = {0, 0, 0, 20, 20, 20};
			for (int i = 0; i < labelsToCreate.length; i++) {	
				UILabel label = new UILabel(this, pSelectedElement.getXPosition()+pSelectedElement.getWidth() + 20, pSelectedElement.getYPosition()+offset[i]);
				addUIElementToVariant(label);
				
				label.setValues(pSelectedElement.getGuiElement().getTableProperty(labelsToCreate[i]), "", true);
				label.setSelected(true);
				mSelectedComponent.add(label);
			}
		}
		
		if (pSelectedElement.getGuiElement() instanceof DomesticHotWater) {
			String labelsToCreate[] = {"Temperature", "AverageWithdrawVolume", "AnnuallyHotWaterDemand", "Profile"};
			int offset[] = {0, 20, 40, 60};
			for (int i = 0; i < labelsToCreate.length; i++) {	
				UILabel label = new UILabel(this, pSelectedElement.getXPosition()+pSelectedElement.getWidth() + 20, pSelectedElement.getYPosition()+offset[i]);
				addUIElementToVariant(label);
				
				label.setValues(pSelectedElement.getGuiElement().getTableProperty(labelsToCreate[i]), "", true);
				label.setSelected(true);
				mSelectedComponent.add(label);
			}
		}
		
		if (pSelectedElement.getGuiElement() instanceof BuildingZoneEnhanced) {
			// Sixteen property names with sixteen offsets. The first seven labels share offset 0,
			// so they are stacked at the element's top edge.
			String labelsToCreate[] = {"AnnualOilConsumption", "AnnualGasConsumption", "AnnualPelletConsumption", "AnnualFireWoodConsumption", "AnnualElectricityConsumption",
									   "YearlyEnergyDemand", "BuildingZoneEnhanced", "YearlyEnergyLoss", "BurnerType", "HeatedLivingArea", "IndoorTemperatureSetPoint", "LengthOfBuilding",
									   "WidthOfBuilding", "NumberofFloors", "IndoorSetPointTempHeating", "IndoorSetPointTempCooling"};
			int offset[] = {0, 0, 0, 0, 0, 0, 0, 20, 20, 20, 40, 40, 60, 80, 100, 120};
			for (int i = 0; i < labelsToCreate.length; i++) {	
				UILabel label = new UILabel(this, pSelectedElement.getXPosition()+pSelectedElement.getWidth() + 20, pSelectedElement.getYPosition()+offset[i]);
				addUIElementToVariant(label);
				
				label.setValues(pSelectedElement.getGuiElement().getTableProperty(labelsToCreate[i]), "", true);
				label.setSelected(true);
				mSelectedComponent.add(label);
			}
		}
		
		if (pSelectedElement.getGuiElement() instanceof Borehole) {
			String labelsToCreate[] = {"Borehole", "BoreholeLength", "(LayerOfEarth)LayerOfEarth1", "(LayerOfEarth)LayerOfEarth2"};
			int offset[] = {0, 20, 40, 60};
			for (int i = 0; i < labelsToCreate.length; i++) {	
				UILabel label = new UILabel(this, pSelectedElement.getXPosition()+pSelectedElement.getWidth() + 20, pSelectedElement.getYPosition()+offset[i]);
				addUIElementToVariant(label);
				
				label.setValues(pSelectedElement.getGuiElement().getTableProperty(labelsToCreate[i]), "", true);
				label.setSelected(true);
				mSelectedComponent.add(label);
			}
		}
		
		if (pSelectedElement.getGuiElement() instanceof GroundWaterProbe) {
			String labelsToCreate[] = {"AverageTemperature", "UserAverageTemperature"};
			int offset[] = {0, 0};
			for (int i = 0; i < labelsToCreate.length; i++) {	
				UILabel label = new UILabel(this, pSelectedElement.getXPosition()+pSelectedElement.getWidth() + 20, pSelectedElement.getYPosition()+offset[i]);
				addUIElementToVariant(label);
				
				label.setValues(pSelectedElement.getGuiElement().getTableProperty(labelsToCreate[i]), "", true);
				label.setSelected(true);
				mSelectedComponent.add(label);
			}
		}
		
		if (pSelectedElement.getGuiElement() instanceof Pool) {
			String labelsToCreate[] = {"DesignTemperature", "PoolLength", "PoolWidth", "AverageDepth"};
			int offset[] = {0, 20, 40, 60};
			for (int i = 0; i < labelsToCreate.length; i++) {	
				UILabel label = new UILabel(this, pSelectedElement.getXPosition()+pSelectedElement.getWidth() + 20, pSelectedElement.getYPosition()+offset[i]);
				addUIElementToVariant(label);
				
				label.setValues(pSelectedElement.getGuiElement().getTableProperty(labelsToCreate[i]), "", true);
				label.setSelected(true);
				mSelectedComponent.add(label);
			}
		}
		
		if (pSelectedElement.getGuiElement() instanceof WWHeatPump) {
			String labelsToCreate[] = {"WWHeatPump", "COPAtB0W35", "COPAtW10W35", "WWHeatPumpCooling.W2W38HeatingPower",
												"WWHeatPumpCooling.COPHeatingAtW2W38", "WWHeatPumpCooling.W24W5CoolingPower",
											    "WWHeatPumpCooling.COPCoolingAtW24W5"};
			int offset[] = {0, 20, 20, 20, 40, 60, 80};
			for (int i = 0; i < labelsToCreate.length; i++) {	
				UILabel label = new UILabel(this, pSelectedElement.getXPosition()+pSelectedElement.getWidth() + 20, pSelectedElement.getYPosition()+offset[i]);
				addUIElementToVariant(label);
				
				label.setValues(pSelectedElement.getGuiElement().getTableProperty(labelsToCreate[i]), "", true);
				label.setSelected(true);
				mSelectedComponent.add(label);
			}
		}
		
		if (pSelectedElement.getGuiElement() instanceof PVTCollector) {
			String labelsToCreate[] = {"PVTCollector", "PvNumberOfModules", "PvTotalNominalPower", "PvOrientation", "PvInclination"};
			int offset[] = {0, 20, 40, 60, 80};
			for (int i = 0; i < labelsToCreate.length; i++) {	
				UILabel label = new UILabel(this, pSelectedElement.getXPosition()+pSelectedElement.getWidth() + 20, pSelectedElement.getYPosition()+offset[i]);
				addUIElementToVariant(label);
				
				label.setValues(pSelectedElement.getGuiElement().getTableProperty(labelsToCreate[i]), "", true);
				label.setSelected(true);
				mSelectedComponent.add(label);
			}
		}
		
		if (pSelectedElement.getGuiElement() instanceof Photovoltaic) {
			String labelsToCreate[] = {"Photovoltaic", "PvNumberOfModules", "PvTotalNominalPower", "PvOrientation", "PvInclination"};
			int offset[] = {0, 20, 40, 60, 80};
			for (int i = 0; i < labelsToCreate.length; i++) {	
				UILabel label = new UILabel(this, pSelectedElement.getXPosition()+pSelectedElement.getWidth() + 20, pSelectedElement.getYPosition()+offset[i]);
				addUIElementToVariant(label);
				
				label.setValues(pSelectedElement.getGuiElement().getTableProperty(labelsToCreate[i]), "", true);
				label.setSelected(true);
				mSelectedComponent.add(label);
			}
		}
		
		if (pSelectedElement.getGuiElement() instanceof Battery) {
			String labelsToCreate[] = {"Battery", "NumberOfBatteries", "NominalCapacityDisplay", "TotalNominalCapacityDisplay", "Battery.TechnologyType"};
			int offset[] = {0, 20, 40, 60, 80};
			for (int i = 0; i < labelsToCreate.length; i++) {	
				UILabel label = new UILabel(this, pSelectedElement.getXPosition()+pSelectedElement.getWidth() + 20, pSelectedElement.getYPosition()+offset[i]);
				addUIElementToVariant(label);
				
				label.setValues(pSelectedElement.getGuiElement().getTableProperty(labelsToCreate[i]), "", true);
				label.setSelected(true);
				mSelectedComponent.add(label);
			}
		}
		
		if (pSelectedElement.getGuiElement() instanceof FlowrateMultiplier) {
			String labelsToCreate[] = {"MultiplicationFactor"};
			int offset[] = {0};
			for (int i = 0; i < labelsToCreate.length; i++) {	
				UILabel label = new UILabel(this, pSelectedElement.getXPosition()+pSelectedElement.getWidth() + 20, pSelectedElement.getYPosition()+offset[i]);
				addUIElementToVariant(label);
				
				label.setValues(pSelectedElement.getGuiElement().getTableProperty(labelsToCreate[i]), "", true);
				label.setSelected(true);
				mSelectedComponent.add(label);
			}
		}
		
		if (pSelectedElement.getGuiElement() instanceof ThermalDemand) {
			String labelsToCreate[] = {"NominalInletTemperature", "NominalOutletTemperature", "Power", "Profile", "DesignFlowrate"};
			// Power and Profile share offset 40, so their labels are placed at the same spot.
			int offset[] = {0, 20, 40, 40, 60};
			for (int i = 0; i < labelsToCreate.length; i++) {	
				UILabel label = new UILabel(this, pSelectedElement.getXPosition()+pSelectedElement.getWidth() + 20, pSelectedElement.getYPosition()+offset[i]);
				addUIElementToVariant(label);
				
				label.setValues(pSelectedElement.getGuiElement().getTableProperty(labelsToCreate[i]), "", true);
				label.setSelected(true);
				mSelectedComponent.add(label);
			}
		}
		
		if (pSelectedElement.getGuiElement() instanceof HeatDrivenChiller) {
			String labelsToCreate[] = {"AbsorptionChiller", "AbsorptionChiller.DesignCoolingPower", "AbsorptionChiller.DesignCoolingCOP"};
			int offset[] = {0, 20, 40};
			for (int i = 0; i < labelsToCreate.length; i++) {	
				UILabel label = new UILabel(this, pSelectedElement.getXPosition()+pSelectedElement.getWidth() + 20, pSelectedElement.getYPosition()+offset[i]);
				addUIElementToVariant(label);
				
				label.setValues(pSelectedElement.getGuiElement().getTableProperty(labelsToCreate[i]), "", true);
				label.setSelected(true);
				mSelectedComponent.add(label);
			}
		}
		
		if (pSelectedElement.getGuiElement() instanceof Recooler) {
			String labelsToCreate[] = {"WetRecooler", "WetRecooler.CoolingCapacity", "WetRecooler.DesignApproachTemp"};
			int offset[] = {0, 20, 40};
			for (int i = 0; i < labelsToCreate.length; i++) {	
				UILabel label = new UILabel(this, pSelectedElement.getXPosition()+pSelectedElement.getWidth() + 20, pSelectedElement.getYPosition()+offset[i]);
				addUIElementToVariant(label);
				
				label.setValues(pSelectedElement.getGuiElement().getTableProperty(labelsToCreate[i]), "", true);
				label.setSelected(true);
				mSelectedComponent.add(label);
			}
		}

		// The type checks are independent ifs, not else-ifs, so an element matching several types
		// gets the labels of each.
		update();
	}

	/**
	 * Ueberschriebene Methoden von MouseListener.
	 *
	 * @param pMouseEvent
	 */
	public void mousePressed(MouseEvent pMouseEvent) {
		// Only a single press without the right button is handled here; other presses only check
		// for the popup trigger. Because Swing platforms report the popup trigger on press or on
		// release, mouseReleased checks it too.
		float x = (float) pMouseEvent.getX();
		float y = (float) pMouseEvent.getY();

		// einfacher klick, nicht mit der rechten Maustaste
		if (!SwingUtilities.isRightMouseButton(pMouseEvent) && (pMouseEvent.getClickCount() == 1)) {
			// Corner insertion is disarmed on every press and re-armed only when a pipe is
			// pressed.
			mAddCorner = false;
			UIElement pointedElement = getPointedComponent(x, y);

			UIPort port = getPointedPort(x, y);
			Corner corner = getPointedCorner(x, y);

			if (port != null) {
				// port geklickt
				if (mSelectedPort == null) {
					if (getUIConnection(port) != null) {
						// es geht um verbindungen

						selectAllComponents(false);
						mSelectedComponent.add(port.getUIElement());
						mSelectedComponent.add(getUIConnection(port).getOtherUIPort(port).getUIElement());
					} else {
						// selektieren von Port
						mSelectedPort = port;
						mSelectedPort.setSelected(true);
					}
				} else {
					// linienverbinung

					if ((getUIConnection(port) == null)
							&& (mSelectedPort.getUIElement() != port.getUIElement())) {
						connectSecondPort(mSelectedPort, port, x, y);
						mAllowNewComponent = false;
					}
					mSelectedPort.setSelected(false);
					mSelectedPort = null;
				}
			} else {
				// es ist keinen Port geklickt also entweder component
				// oder corner

				if ((pMouseEvent.getModifiers() != InputEvent.BUTTON1_MASK + InputEvent.SHIFT_MASK) &&
						((pointedElement == null) || !pointedElement.getSelected() || 
								pointedElement.getIsPipe()) && 
						((corner == null) || !corner.getSelected())) {
					// Computed before deselectAll clears the lists, so it records whether anything
					// was selected before this press.
					mAllowNewComponent = (mSelectedPort == null) && (mSelectedCorner.size() == 0) && (mSelectedComponent.size() == 0);
					deselectAll();
				}
				// A corner hit takes precedence over the element under it.
				if (corner != null) {
					if (!corner.getSelected()) {
						mSelectedCorner.add(corner);
						corner.setSelected(true);
						mAllowDeselect = false;
					}
				} else {
					if (pointedElement != null) {
						// The press position is recorded in screen pixels; mouseDragged converts
						// it to model units when it inserts the corner.
						if (pointedElement.getIsPipe()) {
							// für Cornerhinzufügen
							mAddCorner = true;
							mCornerX = x;
							mCornerY = y;
							mCornerPipe = (UIPipe) pointedElement; 
						}
						if (!pointedElement.getSelected()) {
							mSelectedComponent.add(pointedElement);
							pointedElement.setSelected(true);
							mAllowDeselect = false;
						}
					}
				}
			}
		} else if (pMouseEvent.isPopupTrigger()) {
			triggerPopup(pMouseEvent, x, y);
		}
		update();
	}

	/**
	 * Ueberschriebene Methoden von MouseMotionListener.
	 *
	 * @param pMouseEvent
	 */
	public void mouseDragged(MouseEvent pMouseEvent) {
		if (mIsEditable) {

			// A corner is inserted only when both ends of the pipe (ports 0 and 1) are connected.
			// It goes into the corner list at the index of the segment under the press, offset 3
			// units up and left. It is then selected alone, so the rest of the drag moves it, and
			// insertion is disarmed so that one drag adds one corner.
			if (mAddCorner) {
				// wenn ueber Pipe mit mouse pressed geht neuer Corner
				// hinzufuegen
				if ((getUIConnection(mCornerPipe.getUIPortList().get(0)) != null)
						&& (getUIConnection(mCornerPipe.getUIPortList().get(1)) != null)) {
					deselectAll();

					Corner corner = new Corner(mCornerX / mVariant.getZoom() - 3,
							mCornerY / mVariant.getZoom() - 3);

					mCornerPipe.getCornerList().add(
							mCornerPipe.getPointedSegment(mCornerX / mVariant.getZoom(),
									mCornerY / mVariant.getZoom()), corner);
					mSelectedCorner.add(corner);
					corner.setSelected(true);
					mAddCorner = false;
				}
			}

			// On the first drag event no previous position exists, so moveElementsCorners does
			// nothing and the position is recorded afterwards. Later events move the selection by
			// their delta.
			moveElementsCorners(pMouseEvent);
			if ((mLastMouseXPosition == -1) && (mLastMouseYPosition == -1)) {
				mLastMouseXPosition = pMouseEvent.getX();
				mLastMouseYPosition = pMouseEvent.getY();
			}
			requestFocus();
		}
	}

	/**
	 * Ueberschriebene Methoden von MouseMotionListener.
	 *
	 * @param pMouseEvent
	 */
	public void mouseMoved(MouseEvent pMouseEvent) {
		// The cursor shows what a press would hit: a crosshair over ports and corners, a move
		// cursor over elements, and the default cursor elsewhere.
		if (mIsEditable) {
			float x = (float) pMouseEvent.getX();
			float y = (float) pMouseEvent.getY();

			UIPort port = getPointedPort(x, y);

			Corner corner = getPointedCorner(x, y);

			UIElement pointedElemet = getPointedComponent(x, y);

			if ((port != null) || (corner != null)) {
				setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			} else {
				if (pointedElemet != null) {
					setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
				} else {
					setCursor(Cursor.getDefaultCursor());
				}
			}
			
			// Controller lines painting:
			if (mControllerLinesPainter != null) 	{
				// Every move over a controller triggers a repaint. Leaving the controller repaints
				// once more and clears the hover state.
				if (pointedElemet!= null && pointedElemet.getGuiElement() instanceof Controller) {
					mPointedUIController = pointedElemet;
					repaint();
				} else if (mPointedUIController != null) { // clear
					mPointedUIController = null;
					repaint();
				}
			}
		} else{
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

	}

	/**
	 * Ueberschriebene Methoden von MouseListener.
	 *
	 * @param pMouseEvent
	 */
	public void mouseReleased(MouseEvent pMouseEvent) {
		if (mIsEditable) {
			float x = (float) pMouseEvent.getX();
			float y = (float) pMouseEvent.getY();

			// End of a drag: the drag state is reset, and every corner a pipe lists as bad is
			// removed from that pipe and from the selection. update() redraws the result.
			if ((mLastMouseXPosition != -1) && (mLastMouseYPosition != -1)) {
				mLastMouseXPosition = -1;
				mLastMouseYPosition = -1;
				
	            Iterator<UIElement> it0 = getComponentListIterator();
				while (it0.hasNext()){
					UIElement e = it0.next();
					if (e.getIsPipe()){
						UIPipe pipe = (UIPipe)e;
						ArrayList<Corner> badList = pipe.getBadCornerList();

						// The bad list comes from getBadCornerList, separate from the corner list
						// it is removed from.
						for (Corner c : badList){
							pipe.getCornerList().remove(c);
							c.setSelected(false);
							mSelectedCorner.remove(c);
						}
					}
				}
				update();
			}

			if (pMouseEvent.isPopupTrigger()) {
				triggerPopup(pMouseEvent, x, y);
			}

			requestFocus();
		}
	}

	/**
	 * Trigger popup menu
	 * @param pMouseEvent
	 * @param pX
	 * @param pY
	 */
	private void triggerPopup(MouseEvent pMouseEvent, float pX, float pY) {
		UIElement element = getPointedComponent(pX, pY);

		// Right-clicking an unselected element with a GuiElement turns it instead of opening the
		// menu. The menu opens for empty space, a selected element or an element without one.
		if ((element != null) && !element.getSelected() && (element.getGuiElement() != null)) {
			String elementName = element.getGuiElement().getName();

			//Bekannte Techniken, welche nur gespiegelt werden.
			if (elementName.equals("Collector") ||
				elementName.equals("PVTCollector") ||
				elementName.equals("CollectorAshrae") ||
				elementName.equals("PVTCollectorAshrae") ||	
				elementName.equals("Burner") ||
				elementName.equals("HeatPump") ||
				elementName.equals("WWHeatPump") ||
				elementName.equals("Borehole") ||
				elementName.equals("PlateHeatExchanger") ||
				elementName.equals("ColdWaterSupply") ||
				elementName.equals("HotWaterDemand") ||
				elementName.equals("DomesticHotWater") ||
				elementName.equals("BuildingDemand") || 
				elementName.equals("BuildingZoneEnhanced") ||				
				elementName.equals("Pool")||
				elementName.equals("Photovoltaic") ||
				elementName.equals("HeatDrivenChiller") ||
				elementName.equals("Recooler")) {
				
				element.setRotation(((element.getRotation() > 0)) ? 0 : 5);
			} else if ( elementName.equals("Pipe") 
						|| elementName.equals("Tank")
						|| elementName.endsWith("Controller")){
				//Keine Rotation bei Pipe, Tank und Controllern.
			} else {
				//Rotation steppenweise im Kreis.
				int rot = element.getRotation();
				int rot1 = (rot+1)%4;
				element.setRotation(rot1);
			}
			update();
		} else {
			// The popup receives the pointed element, which may be null for empty space, together
			// with the pixel position that the rotate items read back later.
			mDrawPopUp.show(pMouseEvent.getComponent(), element, pX, pY);
		}
	}

	/**
	 * Ueberschriebene Methoden von ActionListener. Löst Events aus, welche
	 * durch das Drawpopup entstehen.
	 *
	 * @param pActionEvent
	 */
	public void actionPerformed(ActionEvent pActionEvent) {
		// mDrawPopUp must exist, meaning init took the listener branch, because the first
		// comparison dereferences it. Menu sources are matched by identity and each runs one
		// action: align codes 0 to 3, rotation codes 0 to 5, fixed zoom steps and grid spacings. A
		// symbol bar toggle button selects the symbol named after the button.
		if (pActionEvent.getSource() == mDrawPopUp.getMniSelectAll()) {
			// alles Auswaehlen
			selectAllComponents(true);
			selectAllCorners(true);
			update();
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniDelete()) {
			deleteSelectedComponents();
			update();
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniAlignLeft()) {
			alignPortsElements(0);
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniAlignRight()) {
			alignPortsElements(1);
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniAlignTop()) {
			alignPortsElements(2);
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniAlignBottom()) {
			alignPortsElements(3);
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniRotate0()) {
			rotateUIElement(0, mDrawPopUp.getXPosition(), mDrawPopUp.getYPosition());
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniRotate90()) {
			rotateUIElement(1, mDrawPopUp.getXPosition(), mDrawPopUp.getYPosition());
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniRotate180()) {
			rotateUIElement(2, mDrawPopUp.getXPosition(), mDrawPopUp.getYPosition());
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniRotate270()) {
			rotateUIElement(3, mDrawPopUp.getXPosition(), mDrawPopUp.getYPosition());
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniRotateHorizontal()) {
			rotateUIElement(4, mDrawPopUp.getXPosition(), mDrawPopUp.getYPosition());
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniRotateVertical()) {
			rotateUIElement(5, mDrawPopUp.getXPosition(), mDrawPopUp.getYPosition());
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniZoom50()) {
			zoom(0.5f);
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniZoom75()) {
			zoom(0.75f);
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniZoom100()) {
			zoom(1.0f);
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniZoom125()) {
			zoom(1.25f);
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniZoom150()) {
			zoom(1.5f);
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniZoom200()) {
			zoom(2.0f);
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniGrid0()) {
			grid(0);
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniGrid5()) {
			grid(5);
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniGrid10()) {
			grid(10);
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniGrid15()) {
			grid(15);
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniBringFront()) {
			mVariant.getGuiPriorities().bringToFront(mDrawPopUp.getUIElement());
			update();
		} else if (pActionEvent.getSource() == mDrawPopUp.getMniSendBack()) {
			mVariant.getGuiPriorities().sendToBack(mDrawPopUp.getUIElement());
			update();
		} else if (mIsEditable && pActionEvent.getSource() instanceof JToggleButton) {
			// The button's component name is the symbol key, the same kind of key keyPressed
			// passes, such as "Tank".
			mSymbolbar.setSelectedSymbol(
					((JToggleButton) pActionEvent.getSource()).getName());
			deselectAll();
			update();
			if (pActionEvent.getSource() instanceof ISolarGeo3DSymbols) {
				((ISolarGeo3DSymbols) pActionEvent.getSource()).executeExternalFunctionality();
			}
		}

		requestFocus();
	}

	/**
	 * Ueberschriebene Methoden von KeyListener.
	 *
	 * @param pKeyEvent
	 */
	public void keyPressed(KeyEvent pKeyEvent) {
		// Modifiers are compared exactly, so only plain Ctrl and Ctrl+Shift reach the Ctrl branch;
		// any other combination is handled by the shortcut branch.
		if (mIsEditable) {
				if ((pKeyEvent.getModifiers() != InputEvent.CTRL_MASK)
						&& (pKeyEvent.getModifiers() != (InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK))) {
					switch (pKeyEvent.getKeyCode()) {
					case KeyEvent.VK_DELETE:
						// Corners are deleted first because deleteSelectedCorners reads
						// mSelectedCorner, and deleteSelectedComponents ends in deleteComponents,
						// which clears it.
						deleteSelectedCorners();
						deleteSelectedComponents();
						break;

					case KeyEvent.VK_C:
						mSymbolbar.setSelectedSymbol("Collector");
						break;

					case KeyEvent.VK_T:
						mSymbolbar.setSelectedSymbol("Tank");
						break;

					case KeyEvent.VK_V:
						mSymbolbar.setSelectedSymbol("ThreeWayValve");
						break;
						
					case KeyEvent.VK_J:
						mSymbolbar.setSelectedSymbol("ThreeWayJoin");
						break;

					case KeyEvent.VK_P:
						mSymbolbar.setSelectedSymbol("Pump");
						break;

					case KeyEvent.VK_X:
						mSymbolbar.setSelectedSymbol("PlateHeatExchanger");
						break;

					case KeyEvent.VK_B:
						mSymbolbar.setSelectedSymbol("Burner");
						break;

					case KeyEvent.VK_S:
						mSymbolbar.setSelectedSymbol("Controller");
						break;
					}

					update();
				} else {
					if ((pKeyEvent.getKeyCode() == KeyEvent.VK_A)
							&& (pKeyEvent.getModifiers() == InputEvent.CTRL_MASK)) { // Strg + a
						// Select all
						selectAllComponents(true);
						selectAllCorners(true);
						update();
					} else {
						int keyCode = pKeyEvent.getKeyCode();
						// The step is in model units. For example, Ctrl+Shift+Left moves the
						// selection 10 units left, and Ctrl+Left moves it by 1.
						int step = (pKeyEvent.getModifiers() == (InputEvent.CTRL_MASK + InputEvent.SHIFT_MASK)) ? 10 : 1;
						moveElementsCorners(keyCode, step);
					}
					// CTRL + ARROW KEYS => move elements by one pixel in direction
					// SHIFT + CTRL + ARROW KEYS => move elements by ten pixel in direction
				}
				requestFocus();
			}
	}

	/**
	 * Zoomt das Bild mit dem Mausrad.
	 *
	 * @param pMouseWheelEvent
	 */
	public void mouseWheelMoved(MouseWheelEvent pMouseWheelEvent) {
		// Ctrl+wheel changes the zoom by rotation/20, clamped to 0.5..2.0. For example, at zoom 1
		// one notch of -1 gives 0.95. Without Ctrl, the panel must sit three container levels
		// below a JScrollPane, whose vertical scroll bar receives the event.
		if (pMouseWheelEvent.isControlDown()) {
			zoom((float) Math.max(0.5, Math.min(mVariant.getZoom()
					+ (pMouseWheelEvent.getWheelRotation() / 20f), 2.0)));
		} else {
			// Make main scrollpane scroll
			JScrollPane sp = (JScrollPane) getParent().getParent().getParent();
			sp.getVerticalScrollBar().dispatchEvent(pMouseWheelEvent);
		}
	}

	/**
	 * Muss die Komponenten abwaehlen.
	 *
	 */
	public void deselectAll() {
		// selectAllComponents and selectAllCorners clear the flags of elements in the variant. The
		// explicit clears then drop any list entries those calls did not remove, including
		// corners, whose list selectAllCorners never touches.
		if (mSelectedPort != null) {
			mSelectedPort.setSelected(false);
			mSelectedPort = null;
		}

		selectAllCorners(false);

		selectAllComponents(false);

		mSelectedCorner.clear();
		mSelectedComponent.clear();
	}

	/**
	 * @param pElement
	 */
	public void parametrizeElement(UIElement pElement) {
		// Opens the element's dialog if it has one. A ValidationUserException with code 16 shows a
		// catalog error and then tries once more; other validation errors are shown directly. Any
		// other exception resets the main frame cursor, logs the stack trace and shows a generic
		// GUI error.
		try {
			JDialog guiWrapper = pElement.createGuiWrapper();
			if (guiWrapper != null) {
				guiWrapper.setVisible(true);
			}
		} catch (ValidationUserException vue3) {
			/*
			 * Wenn GUI geoffnet werden kann im Zellenkatalog aber eine Auswahl nicht
			 * möglich ist.
			 */
			if (vue3.getErrorCode() == 16) {
				Swinger.showErrorMessage(null, new CatalogUserException(16, pElement.getGuiElement().toString(), null, null), "##1003");
				try {
					JDialog guiWrapper = pElement.createGuiWrapper();
					if (guiWrapper != null) {
						guiWrapper.setVisible(true);
					}					
				} catch (ValidationUserException vue2) {
					Swinger.showErrorMessage(null, vue2, "##1004");
				}
			} else {
				Swinger.showErrorMessage(null, vue3, "##1000");
			}
		} catch (Exception e) {
			mMainframe.setCursor(Cursor.getDefaultCursor());
			sLog.severe("Fehler beim \u00f6ffnen des Gui: " + Swinger.getStackTraceString(e));
			Swinger.showErrorMessage(null, new GuiUserException(2), "##2000");
		}
	}

	/**
	 * @param pCopy
	 * @param pCopiedGenField
	 * @param pX
	 * @param pY
	 */
	public void createElement(boolean pCopy, GeneratorField pCopiedGenField, float pX, float pY) {
		// The pixel position is divided by the zoom into model units; a click at (300,200) at zoom
		// 1.5 becomes (200, 133.3). When pCopy is true, pCopiedGenField must be non-null. Elements
		// backed by a GuiElement get a UUID, a random one if none is set, and are added to both
		// the UI list and the variant. Labels without a GuiElement go only to the UI list.
		if (mIsEditable) {
			if (mSymbolbar.getSelectedSymbol() != null) {
				mCopiedGenField = null;
				pX = pX / mVariant.getZoom();
				pY = pY / mVariant.getZoom();
				Symbol selectedSymbol = mSymbolbar.getSelectedSymbol();
				UIElement newUIElement = null;
				boolean isSolarGeo3DSymbol = selectedSymbol instanceof ISolarGeo3DSymbols;

				newUIElement = selectedSymbol.createUIElement(this, pX, pY);
				// A solar-geo 3D symbol may return no element; when copying, the copied generator
				// field's element is used instead.
				if (newUIElement == null && isSolarGeo3DSymbol && pCopy) {
					newUIElement = pCopiedGenField.getUIElement();
				}
				if (newUIElement != null) {
					// Only GuiElements are added to project, labels are not.
					if (newUIElement.getGuiElement() != null) {
						if (pCopy) {
							pCopiedGenField.setIsUIElementDeepCopy(isSolarGeo3DSymbol);
							if (!isSolarGeo3DSymbol) {
								// neues UIElement im urspruenglichen GeneratorField setzen
								pCopiedGenField.setNewUIElement(newUIElement);
							}
							// For solar-geo 3D symbols, the element of the instance copy replaces
							// the new one and is moved to the click position. In both cases the
							// GuiElement takes the copy's ID, which is what getComponentsToDelete
							// and getComponentByUUID match on.
							mCopiedGenField = pCopiedGenField.getInstanceCopy();
							
							if (isSolarGeo3DSymbol) {
								newUIElement = mCopiedGenField.getUIElement(); 
								newUIElement.setXPosition(pX);
								newUIElement.setYPosition(pY);
							}
							newUIElement.getGuiElement().setUUID(mCopiedGenField.getID());
						}
						
						if (newUIElement.getGuiElement().getUUID() == null) {
							newUIElement.getGuiElement().setUUID(UUID.randomUUID());
						}

						sLog.severe("THE UIELEMENT ID: " + newUIElement.getGuiElement().getUUID());
						addUIElementToVariant(newUIElement);
						try {
							mVariant.addGuiElement(newUIElement.getGuiElement());
						} catch (CatalogUserException e) {
							Swinger.showErrorMessage(null, e, "##1001");
						}

						// Managing GeneratorField
						if (newUIElement.getGuiElement().getName().equals("Photovoltaic") 
								&& 	AppearanceFactory.getInstance().getAppearanceCharacteristic().isGeneratorFieldEnabled()) {
							mSolarGeo3DBinder.createOrCopyPhotovoltaicGeneratorField(pCopy, mCopiedGenField, newUIElement);
							mSolarGeo3DBinder.setAppropriateDescriptorOnGeneratorField(pCopy, mCopiedGenField, pCopiedGenField);

						}
						update();
					}
					
					if (newUIElement instanceof UILabel) {
						addUIElementToVariant(newUIElement);
						update();
					}

					if (newUIElement instanceof UIMultiLabel) {						
						addUIElementToVariant(newUIElement);
						update();
					}
				}
			}
		}
	}

	/**
	 * Verbindet 2 Ports. Es muss uberprueft werden, dass diese ueberhaupt
	 * verbunden werden können. Dies wird mit der Methode getPointedPort in MouseEvent
	 * geprueft
	 *
	 * @param pPort1
	 *            : UIPort
	 * @param pPort2
	 *            : UIPort
	 * @param pX
	 *            X Position
	 * @param pY
	 *            Y Position
	 */
	public void connectSecondPort(UIPort pPort1, UIPort pPort2, float pX, float pY) {
		// Both ports' GuiElements are cast to FluidLoopVariantElement, and each port's index in
		// its element's port list is the connection slot. Two non-pipe ports get a new pipe joined
		// through its ports 0 and 1, with two UIConnections. Otherwise the ports are joined
		// directly. Both the model connection and the UIConnection are recorded, because
		// getUIConnection checks both.
		if (mIsEditable) {
			// Verbinden
			FluidLoopVariantElement le1 = (FluidLoopVariantElement) pPort1.getUIElement().getGuiElement();
			int a = pPort1.getUIElement().getUIPortList().indexOf(pPort1);
			FluidLoopVariantElement le2 = (FluidLoopVariantElement) pPort2.getUIElement().getGuiElement();
			int b = pPort2.getUIElement().getUIPortList().indexOf(pPort2);

			// Pipe einfuegen, wenn keiner der beiden Ports zu einer Pipe gehoert
			if ((pPort1.getUIElement().getIsPipe() == false) && (pPort2.getUIElement().getIsPipe() == false)) {			

				// Create a pipe to connect two ports of existing gui elements.
				UIElement newUIElement = mSymbolbar.getPipeSymbol().createUIElement(this, pX + 46, pY + 23);
				addUIElementToVariant(newUIElement);

				try {
					mVariant.addGuiElement(newUIElement.getGuiElement());
					mVariant.connectVariantElements(
							le1,
							a,
							(FluidLoopVariantElement) newUIElement.getGuiElement(),
							0);
					mVariant.connectVariantElements(
							(FluidLoopVariantElement) newUIElement.getGuiElement(),
							1,
							le2,
							b);
					getUIConnectionList().add(new UIConnection(pPort1,
							newUIElement.getUIPortList().get(0)));
					getUIConnectionList().add(new UIConnection(
							newUIElement.getUIPortList().get(1), pPort2));

				} catch (CatalogUserException e) {
					// A catalog error is only printed here, after the pipe has already been added
					// to the UI list.
					e.printStackTrace();
				}
			} else {
				mVariant.connectVariantElements(
					le1,
					a,
					le2,
					b);

				getUIConnectionList().add(new UIConnection(pPort1, pPort2));
			}

			pPort2.setSelected(false);
			pPort1.setSelected(false);

		}
	}

	/**
	 * Trennt eine Verbindung.
	 *
	 * @param uiPort
	 *            Visueller port, welcher eine Verbindung besitzt
	 */
	public void disconnectPort(UIPort uiPort) {
		// The model connection is removed first. The scan that follows then finds every
		// UIConnection whose model connection is gone and destroys it, so the order of these two
		// steps matters.
		if (mIsEditable) {
			FluidLoopVariantElement le = (FluidLoopVariantElement) uiPort.getUIElement().getGuiElement();
			int a = uiPort.getUIElement().getUIPortList().indexOf(uiPort);

			mVariant.disconnectVariantElements(le, a);

			// Loescht die Verbindungslinie.
			Iterator<UIElement> it = getComponentListIterator();

			while (it.hasNext()) {
				UIElement element = it.next();

				// Es wird eine neue Liste erstellt, alle
				// Verbindungen, die nicht mehr
				// exsitieren, werden dort drauf platziert.
				ArrayList<UIConnection> deleteUIConnectionList = getDeletedUIConnections(element);

				Iterator<UIConnection> it2 = deleteUIConnectionList.iterator();

				while (it2.hasNext()) {
					UIConnection delconnection2 = it2.next();
					delconnection2.destroy();
					getUIConnectionList().remove(delconnection2);
				}
			}
		}
	}

	/**
	 * Bestimmt aufgrund einer Pixelkoordinate, welches UIElement markiert wurde
	 * => Ergebnis kann Null sein.
	 *
	 * @param pX
	 * @param pY
	 * @return
	 */
	public UIElement getPointedComponent(float pX, float pY) {
		// Every element is tested and the last hit wins, so among overlapping elements the one
		// drawn last, on top, is returned. A pipe also counts as hit when one of its corners is
		// pointed. Returns null when nothing is hit.
		Iterator<UIElement> it = getComponentListIterator();

		UIElement returnElement = null;
		
		while (it.hasNext()) {
			UIElement element = it.next();
			// getPointed may return another element than the one asked, such as a label. Hits
			// without an image are ignored.
			UIElement pointedElement = element.getPointed(pX, pY);

			// Bei Labels wird das UIlabel und nicht UIPort zurueckgegeben.
			// Nur ein UIElement mit einem gueltigen Image wird als selektiert
			// gewaehlt.
			if ((pointedElement != null) && (pointedElement.getImage() != null))
				returnElement = pointedElement;

			// getPointedCorner liefert korrektes return.
			if (element.getIsPipe()) {
				UIPipe pipeElement = (UIPipe) element;

				Corner c = pipeElement.getPointedCorner(pX, pY);

				if (c != null) {
					returnElement = pipeElement;
				}
			}
		}
		return returnElement;
	}

	/**
	 * Gibt Dap Corner zurueck auf welchem es geklickt wurde.
	 *
	 * @param pX
	 * @param pY
	 * @return
	 */
	public Corner getPointedCorner(float pX, float pY) {
		// The first hit wins: pipe corners are searched before connection corners. Returns null
		// when nothing is hit.
		Iterator<UIElement> it = getComponentListIterator();

		Corner corner = null;

		while (it.hasNext() && (corner == null)) {
			UIElement element = it.next();

			if (element.getIsPipe()) {
				UIPipe pipeElement = (UIPipe) element;
				corner = pipeElement.getPointedCorner(pX, pY);
			}
		}

		// Corners der Verbindungen pruefen.
		Iterator<UIConnection> itt = getUIConnectionList().iterator();

		while (itt.hasNext() && (corner == null)) {
			UIConnection connection = itt.next();
			corner = connection.getPointedCorner(pX, pY);
		}

		return corner;
	}

	/**
	 * Bestimmt Port unter den Mauskoordinaten => Eventuell null.
	 *
	 * @param pX
	 * @param pY
	 * @return
	 */
	public UIPort getPointedPort(float pX, float pY) {
		Iterator<UIElement> it = getComponentListIterator();
		UIPort port = null;

		// The static distance state in UIElement is initialised once per lookup, before any
		// element is asked. The first element that reports a port ends the scan.
		UIElement.initialiseSquaredDistance();

		while (it.hasNext() && (port == null)) {
			UIElement element = it.next();
			port = element.getPointedUIPort(pX, pY);
		}
		return port;
	}

	/**
	 * Waehlt alle Komponenten aus. Elemente werden entweder selektiert oder deselektiert
	 *
	 * @param pIsSelected
	 */
	public void selectAllComponents(boolean pIsSelected) {
		// Sets the flag on every element in the variant and keeps mSelectedComponent in step,
		// adding without duplicates or removing.
		Iterator<UIElement> it = getComponentListIterator();

		while (it.hasNext()) {
			UIElement element = it.next();
			element.setSelected(pIsSelected);
			if (pIsSelected == true) {
				// add to selctedComponents
				if (mSelectedComponent.contains(element) == false){
					mSelectedComponent.add(element);
				}
			
			} else {
				// remove from selectedComponents
				if (mSelectedComponent.contains(element) == true){
					mSelectedComponent.remove(element);
				}
			}
		}
	}

	/**
	 * Waehlt alle Ports aus.
	 *
	 * @param pIsSelected
	 */
	public void selectAllPorts(boolean pIsSelected) {
		Iterator<UIElement> it = getComponentListIterator();

		while (it.hasNext()) {
			it.next().selectAllUIPorts(pIsSelected);
		}
	}

	/**
	 * Waehlt alle Corner aus.
	 *
	 * @param pIsSelected
	 */
	public void selectAllCorners(boolean pIsSelected) {
		// Sets only the corner flags, on pipes and on connections; mSelectedCorner is not changed
		// here.
		Iterator<UIElement> it = getComponentListIterator();

		while (it.hasNext()) {
			UIElement element = it.next();
			if (element.getIsPipe()) {
				UIPipe pipeElement = (UIPipe) element;
				pipeElement.selectAllCorners(pIsSelected);
			}
		}

		// Corners der Verbindungen.
		Iterator<UIConnection> itt = getUIConnectionList().iterator();

		while (itt.hasNext()) {
			UIConnection connection = itt.next();
			connection.selectAllCorners(pIsSelected);
		}
	}

	/**
	 * Loescht alle selektieren elemente mittels entf-taste.
	 */
	public void deleteSelectedComponents() {
		// First collects the GuiElements of the selection, skipping entries without one such as
		// plain labels. It then destroys single labels showing a property of a doomed element, and
		// removes such properties from multi-labels. Finally deleteComponents removes the elements
		// and their connections.
		if (mIsEditable) {

			//1. Labels add to listToDelete which are defined in shown table of components to be delete
			ArrayList<GuiElement> elementListToDelete = new ArrayList<GuiElement>();
			for (UIElement uiElementToDelete : mSelectedComponent) {
				GuiElement guiElementToDelete = uiElementToDelete.getGuiElement();
				if (guiElementToDelete == null) {
					continue;
				}
				elementListToDelete.add(guiElementToDelete);
			}

			//Single Label
			ArrayList<UIElement> labelListToDelete = new ArrayList<>();
			Iterator<UIElement> itLabel = getComponentListIterator();
			UIElement pointedElement;
			while (itLabel.hasNext()) {
				pointedElement = itLabel.next();
				if (pointedElement instanceof UILabel) {

					TableProperty property = ((UILabel) pointedElement).getTableProperty();
					if (property != null) {
						if (elementListToDelete.contains(property.getProjectElement())) {
							labelListToDelete.add(pointedElement);
						}
					}
				}
			}
			// The labels are destroyed in a second pass, after the iteration over the element list
			// has finished.
			for (UIElement uiLabel : labelListToDelete){
				uiLabel.destroy();
			}


			//MultiLabel
			ArrayList<UIMultiLabel> multiLabelListToShow = new ArrayList<UIMultiLabel>();
			UIMultiLabel multiLabel;
			Iterator<UIElement> itMultiLabel = getComponentListIterator();
			
			while (itMultiLabel.hasNext()) {
				pointedElement = itMultiLabel.next();
				if (pointedElement instanceof UIMultiLabel) {
					multiLabel = (UIMultiLabel) pointedElement;
					multiLabelListToShow.add(multiLabel);
				}
			}
			
			for (UIMultiLabel uiMultiLabel: multiLabelListToShow) {
				List<TableProperty> propertyList = uiMultiLabel.getTablePropertyList();
				if (propertyList != null) {
					
					// Iterating over a copy keeps the loop independent of removals from the
					// label's own property list.
					for (TableProperty property : new ArrayList<TableProperty>(propertyList)){
						if (property != null && elementListToDelete.contains(property.getProjectElement())) {
							uiMultiLabel.removeTablePropertyFromSubscriber(property);
						}
					}
				}
			}


			// 2. all components are deleted
			deleteComponents(elementListToDelete);
		}

	}

	/**
	 * 
	 * @param pGenerationField
	 * @return
	 */
	public List<UIElement> getComponentsToDelete(GeneratorField pGenerationField) {

		// Returns every UI element whose GuiElement UUID equals that of the generator field's
		// element; several elements are returned when they share that UUID.
		UIElement solarGeo3DUIE = pGenerationField.getUIElement();
		UIElement pointedElement = null;
		Iterator<UIElement> it = getComponentListIterator();
		List<UIElement> uiComponentsToDeleteList = new ArrayList<UIElement>();
		
		while (it.hasNext()) {	
			pointedElement = it.next();
			if ((pointedElement.getGuiElement() != null)
				&& (pointedElement.getGuiElement().getUUID().equals(solarGeo3DUIE.getGuiElement().getUUID()))) {
				uiComponentsToDeleteList.add(pointedElement);
			}
		}
		return uiComponentsToDeleteList;
	}


	/**
	 * 
	 * @param pID
	 * @return
	 */
	public UIElement getComponentByUUID(UUID pID){

		// Returns the first element whose GuiElement has the given UUID, or null. Elements without
		// a GuiElement are skipped.
		Iterator<UIElement> it = getComponentListIterator();
		UIElement pointedElement = null;

		while (it.hasNext()) {
			pointedElement = it.next();
			if (pointedElement.getGuiElement() != null) {

				if (pointedElement.getGuiElement().getUUID().equals(pID)) { 
					return pointedElement;
				}
			}

		}
		return null;
	}

	/**
	 * Order: remove the elements from the variant model, drop the generator field entries of
	 * Photovoltaic elements, and refresh the project tree. The UI elements then destroyed are the
	 * current selection, not pElementList, so the caller must have them selected.
	 */
	public void deleteComponents(List<GuiElement> pElementList) {
		
		//1. removeGuiElement
		mVariant.removeGuiElements(pElementList);
		//2. removeGeneratorField
		for (GuiElement ge : pElementList) {
			if (ge.getName().equals("Photovoltaic")) {
				UUID id = ge.getUUID();
				mVariant.removeGeneratorFieldEntry(id);
			}
		}
		
		PS4Gui.getMainframe().getNavigator().getTreeProject().updateModel();
		PS4Gui.getMainframe().getNavigator().getTreeProject().selectVariant(mVariant, true);


		//4. Loescht die Elemente.
		sLog.fine("Loop ID31: Elemente l\u00f6schen");
		Iterator<UIElement> it = mSelectedComponent.iterator();

		while (it.hasNext()) {
			UIElement element = it.next();
			element.destroy();
		}

		// Loescht die Verbindungslinie.
		Iterator<UIElement> it2 = getComponentListIterator();

		while (it2.hasNext()) {
			UIElement element = it2.next();

			// Es wird eine neue Liste erstellt, alle Verbindungen, die
			// nicht mehr
			// exsitieren, werden dort drauf plaziert.
			ArrayList<UIConnection> deleteUIConnectionList = getDeletedUIConnections(element);

			// Damit ConcurrentModificationException nicht auftritt.
			Iterator<UIConnection> it3 = deleteUIConnectionList.iterator();

			// Entfernt die Verbindungen aus Mengen.
			while (it3.hasNext()) {
				UIConnection delconnection = it3.next();
				delconnection.destroy();
				getUIConnectionList().remove(delconnection);
			}
		}

		// entfernt geloeschte Verbindungen aus UIConnectionsList

		ArrayList<UIConnection> ucl = new ArrayList<UIConnection>(mVariant.getUIConnectionList());

		for (UIConnection c : ucl) {
			if (c.getUIPort1() == null || c.getUIPort2() == null || //
					c.getUIPort1() != null && c.getUIPort1().getUIElement() == null || //
					c.getUIPort2() != null && c.getUIPort2().getUIElement() == null) {
				c.destroy();
				mVariant.getUIConnectionList().remove(c);
			}
		}

		// The selection refers to destroyed objects, so it is cleared entirely.
		mSelectedComponent.clear();
		mSelectedCorner.clear();
		mSelectedPort = null;
		update();

		
	}

	/**
	 * loescht selectierten Port.
	 */
	public void resetSelectedPort() {
		mSelectedPort = null;
	}

	/**
	 * Loescht Corners mittels entf-taste.
	 */
	public void deleteSelectedCorners() {
		// The pipe is found by hit-testing the first selected corner's position, and every
		// selected corner is removed from that pipe. The loop runs backwards because deleteCorner
		// removes entries from mSelectedCorner, so the lower indices stay valid: with three
		// corners, i = 2, 1, 0.
		if (mSelectedCorner.size() > 0) {
			Corner corner = mSelectedCorner.get(0);
			UIElement element = getPointedComponent(corner.getXPosition(),
					corner.getYPosition());

			UIPipe pipeElement = (UIPipe) element;

			for (int i = mSelectedCorner.size() - 1; i > -1; i--) {
				deleteCorner(pipeElement, mSelectedCorner.get(i));
			}
			mSelectedCorner.clear();
		}
	}

	/**
	 * Loescht einzelnen Corner.
	 *
	 * @param pipeElement
	 * @param corner
	 */
	public void deleteCorner(UIPipe pipeElement, Corner corner) {
		// The corner is removed from the pipe and from the selection, unselected, and then
		// destroyed.
		if (mIsEditable) {
			pipeElement.getCornerList().remove(corner);
			mSelectedCorner.remove(corner);
			corner.setSelected(false);
			corner.destroy();
		}
	}

	/**
	 * liefert Iterator auf die von Drawarea verwaltete UI Elementliste
	 *
	 * @return Iterator
	 */
	public Iterator<UIElement> getComponentListIterator() {
		// All element access goes through the variant; this panel keeps no copy of the element
		// list.
		return mVariant.getUIElementListIterator();
	}

	/**
	 * Fuegt ein UI Element mit Hilfe des Variant Rootknotens zur UI Elementliste
	 * hinzu
	 */
	public void addUIElementToVariant(UIElement pUIElement) {
		// The variant owns the element list, so the element becomes visible with the next paint.
		mVariant.addUIElement(pUIElement);
	}

	/**
	 * liefert Liste von UI Verbindungen
	 *
	 * @return List
	 */
	public List<UIConnection> getUIConnectionList() {
		return mVariant.getUIConnectionList();
	}

	/**
	 * Gibt alle Ports, die selektiert sind, zurueck.
	 *
	 * @return
	 */
	public ArrayList<UIPort> getSelectedUIPorts() {
		// Ports are collected only from selected elements.
		ArrayList<UIPort> selectedUIPortList = new ArrayList<UIPort>();
		Iterator<UIElement> it = getComponentListIterator();

		while (it.hasNext()) {
			UIElement element = it.next();
			if (element.getSelected()) {
				selectedUIPortList.addAll(element.getSelectedUIPorts());
			}
		}
		return selectedUIPortList;
	}

	/**
	 * Gibt die Verbindungslinie zurueck ansonsten Null.
	 *
	 * @param pUIFluidPort
	 *            Port der Verbindung
	 * @return
	 */
	public UIConnection getUIConnection(UIPort pUIFluidPort) {
		// Finds the UIConnection that references the port, but returns it only while the variant
		// still has a model connection at the port's index. A UIConnection whose model connection
		// is gone is a zombie and yields null. It also returns null when the port's element has no
		// GuiElement.
		Iterator<UIConnection> it = getUIConnectionList().iterator();
		boolean found = false;
		boolean connected = false;
		UIConnection returnValue = null;
		UIConnection connection = null;
		int a = pUIFluidPort.getUIElement().getUIPortList().indexOf(pUIFluidPort);
		FluidLoopVariantElement le = (FluidLoopVariantElement) pUIFluidPort.getUIElement().getGuiElement();

		if (le != null) {
			while (it.hasNext() && !found) {
				connection = it.next();

				if ((connection.getUIPort1() == pUIFluidPort)
						|| (connection.getUIPort2() == pUIFluidPort)) {
					found = true;
				}
			}
			// Darf kein zombie sein
			connected = (mVariant.getVariantElementConnection(le, a) != null);
			if (connected) {
				returnValue = connection;
			}
		}

		return returnValue;
	}

	/**
	 * The inverse of getUIConnection: it returns the UIConnection for the port only when that
	 * connection exists but the variant has no model connection at the port's index, that is, when
	 * it is stale.
	 */
	public UIConnection getDeletedUIConnection(UIPort pUIFluidPort) {
		Iterator<UIConnection> it = getUIConnectionList().iterator();
		boolean found = false;
		boolean connected = false;
		UIConnection returnValue = null;
		UIConnection connection = null;
		int a = pUIFluidPort.getUIElement().getUIPortList().indexOf(pUIFluidPort);
		FluidLoopVariantElement le = (FluidLoopVariantElement) pUIFluidPort.getUIElement().getGuiElement();

		while (it.hasNext() && !found) {
			connection = it.next();

			if ((connection.getUIPort1() == pUIFluidPort)
					|| (connection.getUIPort2() == pUIFluidPort)) {
				found = true;
			}
		}
		// Darf kein zombie sein
		connected = (mVariant.getVariantElementConnection(le, a) != null);
		if (!connected && found) {
			returnValue = connection;
		}
		return returnValue;
	}

	// Alle nicht mehr existeintende Verbindungen;
	public ArrayList<UIConnection> getDeletedUIConnections(UIElement pUIElement) {

		// Checks the element's own ports plus those of its contained elements, and collects every
		// stale connection found.
		ArrayList<UIPort> al = new ArrayList<UIPort>(pUIElement.getUIPortList());

		if (pUIElement.getContainedUIElementList() != null) {
			for (UIElement uie : pUIElement.getContainedUIElementList()) {
				al.addAll(uie.getUIPortList());
			}
		}

		Iterator<UIPort> it = al.iterator();
		ArrayList<UIConnection> returnValue = new ArrayList<UIConnection>();
		UIConnection deletedUIConnection = null;

		while (it.hasNext()) {
			deletedUIConnection = getDeletedUIConnection(it.next());

			if (deletedUIConnection != null) {
				returnValue.add(deletedUIConnection);
			}
		}
		return returnValue;
	}
	/**
	 * Reads false only while getScaledImage renders.
	 */
	public boolean getPaintDefaultPorts(){
		return mPaintDefaultPorts;
	}
}
