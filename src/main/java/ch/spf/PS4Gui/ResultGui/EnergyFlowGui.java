/*
 * Shows one variant's energy flow as a modal dialog. Input energies are drawn as arrows on the
 * left that run into a dark central bar, and output energies leave it as arrows on the right, each
 * labelled with its value and unit. The static paintDiagram does all the drawing and appends each
 * arrow outline with its description key to a caller-supplied list. The dialog's canvas paints
 * through it into mPolygons, which the mouse-motion listener scans to set the tooltip line above
 * the diagram. The diagram panel can be captured as an image to save as PNG, to print through a
 * screenshot report, or to return from getImage.
 */
package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.FileChooserFilter;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Report.ReportFactory;
import ch.spf.PS4Gui.Report.ScreenshotReportGenerator;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Gui.support.Help;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.util.Pair;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import org.eclipse.birt.report.engine.api.EngineException;

public class EnergyFlowGui extends JDialog
{
	private static Logger sLog = Logger.getLogger(EnergyFlowGui.class.getName());

	
	/**
	 * Default drawing area in pixels, used by paintDiagram when its size arguments are zero or
	 * negative; the canvas is sized to exactly this area.
	 */
	public static final int MAX_WIDTH  = 1000;
	public static final int MAX_HEIGHT = 550;
	/**
	 * Minimum height of every coloured arrow whatever its value; half of it is also the offset of
	 * each arrow's second label line.
	 */
	public static final int MIN_ROW_HEIGHT = 24;
	
	private JPanel mPnlDiagram;
	private Canvas mDiagramCanvas;
	
	private JPanel  mPnlTooltip;
	private JLabel  mLblTooltip;
	/**
	 * Translation key passed to Trans.v; its text shows whenever the mouse is over no arrow.
	 */
	private static final String TOOLTIP_TEXT = "Place_the_mouse_over_the_arrows_to_see_their_description";
	
	private ButtonBar mButtonBar;
	private JButton   mBtnClose;
	private ToolBar mToolbar;
	private JLabel  mLblHelp;
	private JLabel  mLblPrint;
	private JLabel  mLblImage;
	
	/**
	 * Appended to on every canvas paint; mouseMoved keeps the last matching entry, so list order
	 * decides which overlapping arrow wins.
	 */
	private ArrayList<Pair<Polygon, String>> mPolygons = new ArrayList<Pair<Polygon, String>>();
	private EnergyFlowModel mModel                     = null;
	
	public EnergyFlowGui(EnergyFlowModel inModel)
	{
		super(PS4Gui.getMainframe(), true);
		
		mModel = inModel;
		
		// In the normal mode the wait cursor shows on the dialog and the main frame while it is
		// built, and it is reset once parametrizeContainer has packed the dialog.
		if (!PS4Gui.isPolysunInsideMode()) {
			setCursor        (Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		
		// Components must exist before listeners and layout use them, and parametrizeContainer
		// packs last, once the content and preferred sizes are in place.
		initializeComponents();
		registerListeners  ();
		buildLayout        ();
		writeTexts         ();
		assignHelp         ();
		parametrizeContainer();
		
		if (!PS4Gui.isPolysunInsideMode()) {
			setCursor        (Cursor.getDefaultCursor());
			PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
		}
	}
	
	private void initializeComponents() 
	{
		mPnlDiagram = new JPanel();
		// Each repaint clears through super.paint and redraws the diagram at the default sizes.
		mDiagramCanvas = new Canvas()
		{
			public void paint(Graphics inWhere)
			{
				super.paint(inWhere);
				paintDiagram((Graphics2D)inWhere, mModel, mPolygons);
			}
		};
		mDiagramCanvas.setSize(MAX_WIDTH, MAX_HEIGHT);
		mDiagramCanvas.setPreferredSize(new Dimension(MAX_WIDTH, MAX_HEIGHT));
		
		mPnlTooltip   = new JPanel(new BorderLayout());
		mLblTooltip   = new JLabel(Trans.v(TOOLTIP_TEXT));
		mLblTooltip.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getButtonBarColor());
		mLblTooltip.setOpaque(true);
		
		mButtonBar = new ButtonBar();
		// The returned button is kept so the shared listener and the Escape binding can recognise
		// it.
		mBtnClose  = mButtonBar.addStandardButton(mBtnClose, 2);
		mButtonBar.buildPanel(getRootPane());
		
		mToolbar    = new ToolBar(false);
		mLblHelp    = mToolbar.addStandardItem(mLblHelp , ToolBar.TBItemType.Help);
		mLblPrint   = mToolbar.addStandardItem(mLblPrint, ToolBar.TBItemType.Print);
		mLblImage   = mToolbar.addItem(mLblImage, "Bild", "Diagramm_als_Bild_speichern", Swinger.loadImageIcon("SaveImage.gif"));
		// Both items are enabled from the appearance settings; their mouse listeners check
		// isEnabled, so a disabled item does nothing when pressed.
		mLblPrint.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isPrintEnabled());
		mLblImage.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isImageSaveEnabled());
	}
	
	private void registerListeners()
	{
		mButtonBar.addActionListenerAllButtons(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent inEvent)
					{
						// One listener serves all buttons, but only the close button acts; the
						// location stored under this key is read back in parametrizeContainer to
						// reopen the dialog in the same place.
						if (inEvent.getSource() == mBtnClose) {
							PS4Gui.getUserSettings().setPoint("Gui.EnergyFlowGui", getLocation());
							EnergyFlowGui.this.dispose();
						}
					}
				});
		mLblPrint.addMouseListener(new MouseAdapter() { public void mousePressed(MouseEvent e) {if (e.getSource() instanceof JLabel && ((JLabel)e.getSource()).isEnabled()) printDiagram();}});
		mLblImage.addMouseListener(new MouseAdapter() { public void mousePressed(MouseEvent e) {if (e.getSource() instanceof JLabel && ((JLabel)e.getSource()).isEnabled()) saveDiagram();}});
		
		mDiagramCanvas.addMouseMotionListener(
				new MouseMotionListener()
				{
					public void mouseDragged(MouseEvent e){}
					public void mouseMoved  (MouseEvent e)
					{
						// Starts from the default text on every move, so leaving all arrows
						// restores it; a later matching polygon overrides an earlier one.
						String newText = Trans.v(TOOLTIP_TEXT);
						
						// see if there is a mouse over a polygon and find the right description. Take the last found text
						for (Pair<Polygon, String> p : mPolygons)
							if (p.first().contains(e.getX(), e.getY()))
								newText = Trans.v(p.second());
						
						// The label is only changed and repainted when the text differs, ignoring
						// case, so small moves inside one arrow cause no repaints.
						if (!mLblTooltip.getText().equalsIgnoreCase(newText)) {
							mLblTooltip.setText(newText);
							mPnlTooltip.repaint();
						}
					}
				});
		
		// Escape and shift Escape work anywhere in the window and go through doClick, so they take
		// the same path as the button, including saving the location.
		mBtnClose.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"      ), "closeWindow");
		mBtnClose.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("shift ESCAPE"), "closeWindow");
		mBtnClose.getActionMap().put ("closeWindow",
				new AbstractAction("closeWindow")
				{
					public void actionPerformed(ActionEvent e)
					{
						mBtnClose.doClick();
					}
				});
	}
	
	private void buildLayout()
	{
		CellConstraints cc = new CellConstraints();
		
		mLblTooltip.setBorder(new EmptyBorder(3, 3, 3, 0));
		mPnlTooltip.add(mLblTooltip, BorderLayout.CENTER);
		
		mPnlDiagram.setLayout(new BorderLayout());
		
		mPnlDiagram.add(mDiagramCanvas, BorderLayout.CENTER);
		
		// One column with six rows, top to bottom: toolbar, tooltip line, separator, diagram,
		// separator, button bar.
		getContentPane().setLayout(new FormLayout(
				"pref",
				"pref , pref, pref, pref, pref, pref"));

		getContentPane().add(mToolbar,          cc.xy(1, 1));
		getContentPane().add(mPnlTooltip,       cc.xy(1, 2));
		getContentPane().add(new JSeparator(SwingConstants.HORIZONTAL), cc.xy(1, 3));
		getContentPane().add(mPnlDiagram,       cc.xy(1, 4));
		getContentPane().add(new JSeparator(SwingConstants.HORIZONTAL), cc.xy(1, 5));
		getContentPane().add(mButtonBar,        cc.xy(1, 6));
	}
	
	private void writeTexts()
	{
		setTitle(Trans.v("Variant") + " " + mModel.getVariant().toString() + " - " + Trans.v("Energieflussdiagramm_Titel"));
	}

    private void assignHelp()
    {
        Help.attachHelp(mLblHelp,  Help.Chapter.Results); 
    }
	
	private void parametrizeContainer()
	{
		setName("EnergyFlowGui");
		getContentPane().setBackground(Color.WHITE);
		// Content is 990 by 630 pixels at the default sizes; pack runs before positioning so
		// setLocationRelativeTo centres a dialog of known size.
		getContentPane().setPreferredSize(new Dimension(MAX_WIDTH-10, MAX_HEIGHT+80));
		pack();
		
		// Without a stored location the dialog is centred on the main frame.
		Point loc = PS4Gui.getUserSettings().getPoint("Gui.EnergyFlowGui", null);
		if (loc == null)
			setLocationRelativeTo(PS4Gui.getMainframe());
		else
			setLocation(loc);
		
		setResizable(false);
	}
	
	/**
	 * Paints the diagram with the default sizes.
	 * @param inG2D
	 * @param inModel
	 * @param inPolygons list to which the polygons and their mouse over texts are added
	 */
	public static void paintDiagram(Graphics2D inG2D, EnergyFlowModel inModel, ArrayList<Pair<Polygon, String>> inPolygons)
	{
		// Passing -1 for all three sizes selects MAX_WIDTH, MAX_HEIGHT and MIN_ROW_HEIGHT.
		paintDiagram(inG2D, inModel, inPolygons, -1, -1, -1);
	}
	
	/**
	 * @param inG2D
	 * @param inModel
	 * @param inPolygons list to which the polygons and their mouse over texts are added
	 * @param inMaxWidth 
	 * @param inMaxHeight
	 * @param inMinRowHeight
	 */
	public static void paintDiagram(Graphics2D inG2D, EnergyFlowModel inModel, ArrayList<Pair<Polygon, String>> inPolygons, int inMaxWidth, int inMaxHeight, int inMinRowHeight)
	{
		int maxWidth   = inMaxWidth   <= 0 ? MAX_WIDTH        : inMaxWidth;
		int maxHeight  = inMaxHeight  <= 0 ? MAX_HEIGHT       : inMaxHeight;
		int minRowHeight = inMinRowHeight <= 0 ? MIN_ROW_HEIGHT  : inMinRowHeight;
		
		// Each label column is as wide as the longest label text of its side, plus a 15 pixel
		// margin.
		int lblWidth1  = inG2D.getFontMetrics().stringWidth(getMaxText(inModel, inModel.getInputEnergiesNotNull ())) + 15;
		int lblWidth2  = inG2D.getFontMetrics().stringWidth(getMaxText(inModel, inModel.getOutputEnergiesNotNull())) + 15;
		// Width between the label columns is split into ten units: input arrows take units 0 to 4,
		// the central bar 4 to 6, output arrows 6 to 10. For example 1000 wide with label columns
		// of 185 and 215 gives (1000 - 400) / 10 - 1 = 59.
		int tiltWidth  = (maxWidth - lblWidth1 - lblWidth2) / 10 - 1;
		// Vertical budget for the gaps between rows and the top and bottom margins; 550 gives 55.
		int lblDistY   = maxHeight / 10;
		
		inG2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// input energies
		List<EFEnergy> inputEnergies = inModel.getInputEnergiesNotNull();
		int rows         = inputEnergies.size();
		// Assumes at least one entry, as the integer division by rows throws ArithmeticException
		// for an empty list.
		int spaceY       = lblDistY / rows;
		// Energy per pixel: the total spread over the height left after each row's minimum and the
		// gap budget. For example a total of 5000 over 3 rows at 550 high gives 5000 / (550 - 72 -
		// 55) ≈ 11.82, so a value of 2000 gets 24 + 169 = 193 pixels.
		double rowHeight = inModel.getInputTotal() / ((double)maxHeight  -  rows * minRowHeight - lblDistY);
		
		int y  = 0;
		// y is the top of each arrow's outer end and includes spaceY gaps; y2 is the top at the
		// central bar, starts half the gap budget down and has no gaps, so the inner ends stack
		// without gaps against the bar.
		int y2 = lblDistY / 2;
		for (int rr = 0; rr < rows; rr++)
		{
			EFEnergy efe= inputEnergies.get(rr);
			// A row without colour only gets its labels at the current y, adds no polygon and does
			// not advance y or y2.
			if (efe.getColor() != null)
			{
				inG2D.setColor(efe.getColor());
				int h = minRowHeight  +  (int)(efe.getValue() / rowHeight);
				// The last row, if coloured, is stretched or shrunk so the stack at the bar ends
				// one pixel above maxHeight - lblDistY / 2, which absorbs the rounding of the int
				// casts above.
				if (rr == rows-1) // last row -> align with bottom of max height
					h = maxHeight - lblDistY / 2  -  y2 - 1;
				
				// Nine points: a notch at the outer end reaching in to one unit at mid-height, a
				// flat part to two units, a slant from y to y2 between units two and three, then a
				// flat part to the bar at unit four; the arrow keeps height h throughout.
				int[] aX = new int[] {lblWidth1,  lblWidth1 + 2 * tiltWidth,             lblWidth1 + 3 * tiltWidth,          lblWidth1 + 4 * tiltWidth,          lblWidth1 + 4 * tiltWidth,             lblWidth1 + 3 * tiltWidth,            lblWidth1 + 2 * tiltWidth, lblWidth1, lblWidth1 + tiltWidth};
				int[] aY = new int[] {   y + 2,          y + 2,                          y2 + 2,                             y2 + 2,                             y2 + h,                           y2 + h,                               y + h,                      y + h,            y + h / 2};
			
				// The untranslated description is stored; mouseMoved translates it when showing
				// it.
				inPolygons.add(new Pair<Polygon, String>(new Polygon(aX, aY, aX.length), efe.getDescription()));
				
				inG2D.fillPolygon(aX, aY, aX.length);
				
				// The stroke is restored after outlining so the 2 pixel group border does not
				// carry over; without a group colour the outline uses the fill colour and the
				// current stroke.
				Stroke stroke = inG2D.getStroke();
				if (efe.getGroupColor() != null) {
					inG2D.setColor(efe.getGroupColor());
					inG2D.setStroke(new BasicStroke(2f));
				}
				inG2D.drawPolygon(aX, aY, aX.length);
				inG2D.setStroke(stroke);
				
				inG2D.setColor(Color.black);
				// The value is formatted with no decimals; both label lines are centred on the
				// arrow's outer end in the left margin.
				inG2D.drawString(Trans.v(efe.getShortName()) + " " + UnitModel.getInstance().formatValue(efe.getValue(), 0) + " " + inModel.getUnit(), 5, y + h / 2);
				inG2D.drawString(Trans.v(efe.getName()), 5, y + h / 2 + minRowHeight / 2);
				
				y  += h + spaceY;
				y2 += h;
			}
			else {
				inG2D.drawString(Trans.v(efe.getShortName()) + " " + UnitModel.getInstance().formatValue(efe.getValue(), 0) + " " + inModel.getUnit(), 5, y);
				inG2D.drawString(Trans.v(efe.getName()), 5, y + minRowHeight / 2);
			}
		}
		
		// central connection
		inG2D.setColor(new Color(45, 45, 45));
		// The bar fills the gap between the input arrows' ends and the output arrows' starts and
		// runs from lblDistY / 3 to about maxHeight - lblDistY / 3, past the stacks at both ends;
		// at 550 high that is 18 to 532 against 27 to 524.
		inG2D.fillRect(lblWidth1 + 4 * tiltWidth + 1, lblDistY / 3, 2 * tiltWidth - 1, maxHeight - 2 * lblDistY / 3);
		
		// output energies
		List<EFEnergy> outputEnergies = inModel.getOutputEnergiesNotNull();
		rows      = outputEnergies.size();
		spaceY    = lblDistY / rows;
		rowHeight = inModel.getOutputTotal() / ((double)maxHeight  -  rows * minRowHeight - lblDistY);
		
		// Mirror of the input side: y2 now tracks the packed end on the bar's right edge and y the
		// fanned-out end on the right.
		y2 = lblDistY / 2;
		y = 0;
		for (int rr = 0; rr < rows; rr++)
		{
			EFEnergy efe= outputEnergies.get(rr);
			if (efe.getColor() != null)
			{
				inG2D.setColor(efe.getColor());
				int h = minRowHeight + (int)(efe.getValue() / rowHeight);
				if (rr == rows-1) // last row -> align with bottom of max height
					h = maxHeight - lblDistY / 2  -  y2 - 1;
				
				int[] aX = new int[] {lblWidth1 + 6 * tiltWidth,  lblWidth1 + 6 * tiltWidth + tiltWidth, lblWidth1 + 6 * tiltWidth + 2 * tiltWidth, lblWidth1 + 6 * tiltWidth + 3 * tiltWidth, lblWidth1 + 6 * tiltWidth + 4 * tiltWidth, lblWidth1 + 6 * tiltWidth + 3*tiltWidth, lblWidth1 + 6 * tiltWidth + 2*tiltWidth,  lblWidth1 + 6 * tiltWidth + 1*tiltWidth,  lblWidth1 + 6 * tiltWidth};
				// The arrow leaves the bar at y2, slants to y between units eight and nine, and
				// comes to a point at unit ten at mid-height.
				int[] aY = new int[] {      y2 + 2,                y2 + 2,                           y + 2,                                 y + 2,                           y + h / 2,                                 y + h,                             y + h, y2 + h, y2 + h};
				
				inPolygons.add(new Pair<Polygon, String>(new Polygon(aX, aY, aX.length), efe.getDescription()));
				
				inG2D.fillPolygon(aX, aY, aX.length);
				Stroke stroke = inG2D.getStroke();
				if (efe.getGroupColor() != null) {
					inG2D.setColor(efe.getGroupColor());
					inG2D.setStroke(new BasicStroke(2f));
				}
				inG2D.drawPolygon(aX, aY, aX.length);
				inG2D.setStroke(stroke);
				
				inG2D.setColor(Color.black);
				// Output labels start 10 pixels into the right label column.
				inG2D.drawString(Trans.v(efe.getShortName()) + " " + UnitModel.getInstance().formatValue(efe.getValue(), 0) + " " + inModel.getUnit(), maxWidth - lblWidth2 + 10, y + h / 2);
				inG2D.drawString(Trans.v(efe.getName()), maxWidth - lblWidth2 + 10, y + h / 2 + minRowHeight / 2);
				
				y2 += h;
				y  += h + spaceY;
			}
			else {
				inG2D.drawString(Trans.v(efe.getShortName()) + " " + UnitModel.getInstance().formatValue(efe.getValue(), 0) + " " + inModel.getUnit(), maxWidth - lblWidth2 + 10, y);
				inG2D.drawString(Trans.v(efe.getName()), maxWidth - lblWidth2 + 10, y + minRowHeight / 2);
			}
		}
		
		if (inModel.shouldDisplayPrecision())
		{
			String txt = Trans.v("Genauigkeit") + " " + inModel.getPrecisionString();
			// The precision text is centred under the middle of the central bar, with its baseline
			// one pixel above the bottom.
			inG2D.drawString(txt, lblWidth1 + 5 * tiltWidth - inG2D.getFontMetrics().stringWidth(txt) / 2, maxHeight -1);
		}
	}
	
	/**
	 * @param inModel
	 * @param inEnergies
	 * @return the longest label text of the given energies
	 */
	private static String getMaxText(EnergyFlowModel inModel, List<EFEnergy> inEnergies)
	{
		// Compares by character count, not pixel width, and keeps the first of equally long texts;
		// an empty list gives the empty string.
		String maxString = "";
		
		for (EFEnergy efe : inEnergies)
		{
			String txt = UnitModel.getInstance().formatValue(efe.getValue(), 0) + "  " + inModel.getUnit() + " " + Trans.v(efe.getShortName());
			if (txt.length() > maxString.length())
				maxString = txt;
			txt = Trans.v(efe.getName());
			if (txt.length() > maxString.length())
				maxString = txt;
		}
		
		return maxString;
	}
	
	public Image getImage()
	{
		// Non-modal, so setVisible(true) below returns at once instead of blocking until the
		// dialog closes.
		setModal(false);
		// The panel already has its size from the pack in the constructor, so the image matches
		// the on-screen diagram.
		BufferedImage image = new BufferedImage(mPnlDiagram.getWidth(), mPnlDiagram.getHeight(), BufferedImage.TYPE_INT_RGB);

        Graphics2D g = image.createGraphics();
        setLocation(new Point(-3000, -3000));  // to allow save the diagram without pop up cast shadows, make the window invisible with the following moves

        setVisible(true);
        mPnlDiagram.paintAll(g);
        setVisible(false);
        g.dispose();
        
        // The dialog is disposed after capture, so getImage is meant as its last use.
        dispose();
        
		return image;
	}
	
	private void saveDiagram()
	{
        JFileChooser w = new JFileChooser();
        w.setFileHidingEnabled(false);
        w.setDialogType(JFileChooser.SAVE_DIALOG);
        w.setDialogTitle(Trans.v("Variant") + " " + mModel.getVariant().toString() + " - " + Trans.v("Energieflussdiagramm_speichern"));
        // The last saved path is preselected; with none stored the default is an empty path.
        w.setSelectedFile(new File(PS4Gui.getUserSettings().getPath("Path.EnergyFlow", "")));
        w.setFileFilter(new FileChooserFilter("png", Trans.v("PNG-Bild") + " (*.png)"));
        w.setAcceptAllFileFilterUsed(false);
        if (w.showSaveDialog(PS4Gui.getMainframe()) == JFileChooser.APPROVE_OPTION) {
        	// A null result means nothing is written and the stored path is left alone.
        	File selectedFile = Swinger.checkFileExtension(w.getSelectedFile(), "png", false);
        	if (selectedFile != null)
        	{
        		try {
                  // Paints the panel at its current size into a new RGB image.
                  Image image = new BufferedImage(mPnlDiagram.getWidth(), mPnlDiagram.getHeight(), BufferedImage.TYPE_INT_RGB);
                  mPnlDiagram.paintAll(image.getGraphics());
                  ImageIO.write((RenderedImage)image, "png", selectedFile);
               }
               catch(FileNotFoundException e) {Swinger.showErrorMessage(null, new PersistanceUserException(PersistanceUserException.WRITE_PERMISSION_ERROR),  "##3070");}
               catch(IOException           e) {Swinger.showErrorMessage(null, new PersistanceUserException(PersistanceUserException.WRITE_PERMISSION_ERROR),  "##3071");}
            
               // Runs after the catch blocks too, so the path is remembered even when writing
               // failed.
               PS4Gui.getUserSettings().setPath("Path.EnergyFlow", selectedFile.getAbsolutePath());
        	}
        }
	}
	
	private void printDiagram()
	{
		// The generator is prepared with null data and the diagram is captured before the file
		// chooser opens; rendering only starts if the chooser returns true.
		ScreenshotReportGenerator generator = ReportFactory.getInstance().getScreenshotGenerator();
		generator.generateXMLData(null, null);

		Image image = new BufferedImage(mPnlDiagram.getWidth(), mPnlDiagram.getHeight(), BufferedImage.TYPE_INT_RGB);
        mPnlDiagram.paintAll(image.getGraphics());
		if (generator.showFileChooser())
			try      {generator.startRendering(null, image);}
	        catch(EngineException engineEx) {
				// Resets the main frame cursor, logs the stack trace and shows a user error
				// instead of propagating the engine failure.
				PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
				sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(engineEx));
				Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2171");
	        }
	}
	
	/**
	 * @return the panel holding the diagram
	 */
	public JPanel getDiagramPanel()
	{
		return mPnlDiagram;
	}
}
