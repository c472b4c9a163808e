/*
 * Shows the calculation results of one Variant in a modal dialog: tabs of result tables above a
 * monthly bar chart, a tool bar for help, screenshot printing and export, and a button bar with a
 * close button. The constructor builds the empty frame in a fixed order. A subclass then fills it
 * through addTabbedPane, the addResultTab and addResultTabOverview variants and addChartPanel.
 * Every table created is appended to mResultTableList, which the text and XML exporters walk in
 * insertion order and removeAllTabs clears together with the tabs. A glass pane paints a
 * translucent diagonal warning whenever the variant reports an uncovered energy demand.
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
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.Variant;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.eclipse.birt.report.engine.api.EngineException;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisSpace;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

/**
 * Abstract base: concrete result dialogs extend it and add their content after super(variant)
 * returns. Because the constructor calls the overridable generateButtonBar and registerListeners,
 * overrides of these run before the subclass's own field initializers.
 */
public abstract class ResultGui extends JDialog{

/** CVS version of this java file */
    static final String    VERSION = "@(#) $Revision$";
    
    /**
     * Receives the stack traces of failed print rendering and failed text export.
     */
    static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.ResultGui.ResultGui");

    /**
     * Vertical box that holds the tabbed pane and the chart panel in the order they are added. Its
     * width and height also size and place the glass-pane warning, and its root pane is what the
     * print action renders.
     */
    protected JPanel             mPnlWork;
    /**
     * Chart currently shown under the tabs. It starts as an empty panel so the first addChartPanel
     * has something harmless to remove, and each later call swaps in a new one.
     */
    private JPanel             mPnlChart;
    private JScrollPane        mChartScroller;
    /**
     * Wraps mPnlWork so tables and chart scroll while the tool bar (north) and button bar (south)
     * stay in place.
     */
    protected JScrollPane        mFrameScroller;
    // ButtonBar
    protected ButtonBar          mButtonBar;
    protected ToolBar            mToolBar;
    /**
     * Null until generateButtonBar stores the button returned by addStandardButton; the button-bar
     * listener and the shift+Escape action both rely on this exact instance.
     */
    protected JButton            mBtnClose;

    /**
     * The tool-bar entries are labels rather than buttons, so the listeners react to mouse presses
     * and check isEnabled themselves.
     */
    protected JLabel             mLblHelp;
    protected JLabel           mLblPrint;
    protected JLabel           mLblExport;
    
    // Tabbed pane
    protected JTabbedPane      mTdpResults;
    
    // Reporting
    protected ScreenshotReportGenerator mScreenshotReportGenerator = null;
    
    // Table Result
    private ArrayList<ResultTable> mResultTableList = new ArrayList<ResultTable>();
    /**
     * Preferred size of every ChartPanel built by createChartPanel; set to 485 by 210 pixels in
     * the constructor and visible to subclasses.
     */
    protected Dimension		mChartDimension;
      
    /**
     * Read by the glass pane on every repaint and handed to the screenshot report generator, so it
     * must be non-null before the dialog is painted.
     */
    protected Variant mVariant = null;
  
    //////////////////////////////////////////////////////////////////////////////
    // Methods
    //

  public ResultGui(Variant variant) {
      // Modal and owned by the main frame, so the main frame takes no input while this dialog is
      // visible.
      super(PS4Gui.getMainframe(), true);
     
      // Set mouse cursor to "working" symbol
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // Both windows show the wait cursor during the setup that follows; the print failure handler
      // restores the default cursor on the main frame.
      PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // Set before initializeComponents installs the glass pane that reads it.
      mVariant = variant;
      
      mChartDimension = new Dimension(485,210);
      
      // Must run first: it creates mPnlWork, mFrameScroller and mTdpResults, which buildLayout and
      // the listeners use, and it installs the glass pane.
      initializeComponents();
      generateButtonBar();
      // Depends on generateButtonBar having created mButtonBar, mBtnClose, mLblPrint and
      // mLblExport; an override of generateButtonBar must still set them, or this call fails with
      // a NullPointerException.
      registerListeners();
      
      // Runs after both bars exist because it puts them into the content pane's north and south
      // regions.
      buildLayout();
      writeTexts();
      parametrizeContainer();
  }
  
  //
  // Methods required by subclasses
  //
  
  public ButtonBar getButtonBar() {
    return mButtonBar;
  }
  
  public void setButtonBar(ButtonBar buttonBar) {
    mButtonBar = buttonBar;
  }
  
  public ToolBar getToolBar() {
    return mToolBar;
  }
  
  public void setToolBar(ToolBar toolBar) {
    mToolBar = toolBar;
  }
  
  public ArrayList<ResultTable> getResultTableList() {
    // Returns the live list rather than a copy, so additions or removals by a caller change what
    // the exports write.
    return mResultTableList;
  }
  
  /**
   * Tabs and the table list are cleared together so that a later export does not include tables
   * whose tabs are gone; the chart panel is left as it is.
   */
  public void removeAllTabs() {
    mTdpResults.removeAll();
    mResultTableList.clear();
  }
  
  /**
   * Returns number of tables per tab.
   * Default=1: one table per tab.
   * Override for more than one table per tab.
   * @return number of tables per tab
   */
  protected int getNumberOfTablesPerTab() {
	  return 1;
  }
  
  /**
   * Creates the containers and the report generator and installs the warning glass pane; it does
   * not lay them out or add them to the dialog, which buildLayout and the add methods do.
   */
  private void initializeComponents() {
    // Tabbed pane with embedded tabs
    mTdpResults = new JTabbedPane();
    mTdpResults.setBackground(AppearanceFactory.getInstance().getAppearanceTheme().getButtonBarColor());
    // Client property read by the JGoodies look and feel to draw the tabs in its embedded style.
    mTdpResults.putClientProperty("jgoodies.embeddedTabs", Boolean.TRUE);
    
    // Main ChartPanel
    mPnlChart = new JPanel();
    
    // Working panel
    mPnlWork = new JPanel();
    
    // Everything except the button bar and the tool bar is in the scroller
    mFrameScroller = new JScrollPane();
    
    // Reports
    mScreenshotReportGenerator = ReportFactory.getInstance().getScreenshotGenerator();

    // Glass pane drawing a diagonal warning when an energy demand is not met
    setGlassPane(new JComponent() {
    	  // Called on every repaint of the glass pane, so the warning follows both resizing and
    	  // changes of the variant's coverage flags.
    	  public void paintComponent(Graphics g) {
    	    super.paintComponent(g);
            // Nothing is drawn unless at least one of the four coverage flags is false.
            if(!mVariant.getEnergyDemandHotwaterCovered() || 
                !mVariant.getEnergyDemandBuildingCovered() || 
                !mVariant.getEnergyDemandBuildingZoneEnhancedCovered() ||
                !mVariant.getCoolingEnergyDemandBuildingZoneEnhancedCovered()){
                
                // The message key is picked so that several uncovered demands get one combined
                // text instead of only the last single one.
                String strMessage = ""; 
                // Hot water and building heating (either building flag) uncovered while cooling is
                // covered.
                if(!mVariant.getEnergyDemandHotwaterCovered() && 
                    (!mVariant.getEnergyDemandBuildingCovered() || 
                    	!mVariant.getEnergyDemandBuildingZoneEnhancedCovered()) && 
                    	mVariant.getCoolingEnergyDemandBuildingZoneEnhancedCovered()){
                	strMessage = Trans.v("Energiebedarf_Gebaeude_und_Warmwasser_nicht_gedeckt");
                }
                else if(!mVariant.getEnergyDemandHotwaterCovered() && 
                		!mVariant.getCoolingEnergyDemandBuildingZoneEnhancedCovered() && 
                		mVariant.getEnergyDemandBuildingZoneEnhancedCovered()){
                	strMessage = Trans.v("Cooling_EnergyDemand_of_Building_and_HotWater_EnergyDemand_Not_Met");
                }
                else if(!mVariant.getEnergyDemandBuildingZoneEnhancedCovered() && 
                		!mVariant.getCoolingEnergyDemandBuildingZoneEnhancedCovered() &&
                		mVariant.getEnergyDemandHotwaterCovered()){
                	strMessage = Trans.v("Heating_Cooling_EnergyDemand_of_Building_Not_Met");
                }
                else if(!mVariant.getEnergyDemandHotwaterCovered() && 
                		!mVariant.getEnergyDemandBuildingZoneEnhancedCovered() && 
                		!mVariant.getCoolingEnergyDemandBuildingZoneEnhancedCovered()){
                	strMessage = Trans.v("Heating_Cooling_EnergyDemand_of_Building_and_HotWater_EnergyDemand_Not_Met");
                }
                else{
                    if(!mVariant.getEnergyDemandBuildingCovered())
                            strMessage = Trans.v("Energiebedarf_Gebaeude_nicht_gedeckt");
                    if(!mVariant.getEnergyDemandHotwaterCovered())
                            strMessage = Trans.v("Energiebedarf_Warmwasser_nicht_gedeckt");
                    if (!mVariant.getEnergyDemandBuildingZoneEnhancedCovered())
                    	strMessage = Trans.v("Energiebedarf_Gebaeude_nicht_gedeckt");
                    if (!mVariant.getCoolingEnergyDemandBuildingZoneEnhancedCovered())
                    	strMessage = Trans.v("Cooling_EnergyDemand_of_Building_Not_Met");
                }
                
                // Text length is 70% of the work panel's diagonal; for a 400 by 300 panel the
                // diagonal is 500, giving 350.
                double endHypotenuse = Math.sqrt(Math.pow((double)mPnlWork.getHeight(),2.0)+Math.pow((double)mPnlWork.getWidth(),2.0)) * 0.70;
                // Angle of that diagonal above the horizontal: atan(300/400), about 0.64 radians,
                // for the same panel.
                double angleRadian = Math.atan((double)mPnlWork.getHeight()/(double)mPnlWork.getWidth());
              
                // The cast applies to endHypotenuse alone and the division is integer, so 350
                // gives 350*15/403 = 13 points.
                int fontsize = (int)endHypotenuse*15/403;
                float transparency = 0.30f;
                Graphics2D gComp = (Graphics2D)g;
                gComp.setFont(new Font("Dialog", Font.BOLD, fontsize));
                // Width and ascent are measured after the font is set so that centring uses the
                // final glyph size.
                int strWidth = gComp.getFontMetrics().stringWidth(strMessage);
                int strHeight = gComp.getFontMetrics().getAscent();
                // Moves the origin to a point half the work panel's width and height from the
                // glass pane's top-left corner. Rotating by the negative angle then makes the text
                // rise from lower left to upper right, since y grows downward.
                gComp.transform(AffineTransform.getTranslateInstance (mPnlWork.getWidth()/2, mPnlWork.getHeight()/2));
                gComp.transform(AffineTransform.getRotateInstance(-angleRadian));
                // 30% opacity keeps the tables readable beneath the watermark.
                gComp.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency));
                // Offsetting by half the width and half the ascent centres the string on the
                // rotated origin.
                gComp.drawString(strMessage, -strWidth/2, strHeight/2);
              }
    	  }});
    // The pane stays visible for the dialog's lifetime; paintComponent alone decides whether a
    // warning appears.
    getGlassPane().setVisible(true);
  }
  
  /**
   * Creates ButtonBar and ToolBar instances and adds their items.
   */
  protected void generateButtonBar() {
    // Create ButtonBar
    mButtonBar = new ButtonBar();

    // Add standard buttons
    mBtnClose = mButtonBar.addStandardButton(mBtnClose, 2);
	mButtonBar.buildPanel(this.getRootPane());
	
    // Create ToolBar
    mToolBar = new ToolBar(false);

    // Add standard labels
    mLblHelp = mToolBar.addStandardItem(mLblHelp, ToolBar.TBItemType.Help);
    mLblPrint = mToolBar.addStandardItem(mLblPrint, ToolBar.TBItemType.Print);
    // The enabled state comes from the appearance characteristic; the print listener ignores
    // presses on a disabled label.
    mLblPrint.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isPrintEnabled());
    // Unlike help and print, export is a custom item with its own icon loaded by Swinger.
    mLblExport = mToolBar.addItem(mLblExport, "Export", "Resultate_exportieren", Swinger.loadImageIcon("Export.gif"));
    // Same gating for export; when the label is disabled, the export listener does nothing.
    mLblExport.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isResultExportEnabled());
  }
  
  /**
   * Wires close, print, export and shift+Escape; every component it touches is created by
   * generateButtonBar.
   */
  protected void registerListeners() {
	  
    // ActionListener
    mButtonBar.addActionListenerAllButtons(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
            // The listener is attached to every button on the bar, so buttons a subclass adds
            // reach it too, but only the close button is handled here.
            if (ae.getSource() == mBtnClose) {
              dispose();
            }
        }
    });  
    
    mLblPrint.addMouseListener(new MouseAdapter(){            
        public void mousePressed(MouseEvent e){
			// Only react on enabled labels
			if (e.getSource() instanceof JLabel && ((JLabel)e.getSource()).isEnabled()) {
	            // The report data is prepared before asking for a file, so it is generated even if
	            // the chooser is then cancelled.
	            mScreenshotReportGenerator.generateXMLData(PS4Gui.getProject(), mVariant);
	            // Choose filepath.
	            if (mScreenshotReportGenerator.showFileChooser()) {
	                try{
	                	// Passes the dialog's root pane, the one containing mPnlWork, as the
	                	// component to capture; the target file was chosen in the generator's own
	                	// chooser.
	                	mScreenshotReportGenerator.startRendering(mPnlWork.getRootPane(), null);
	                }
	                catch(EngineException ee)
	                {
	                    // Resets the owner's cursor before reporting, so a failed rendering does
	                    // not leave it on the wait symbol.
	                    PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
	                    sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(ee));
	                    // The user sees an error dialog with a fixed code; the full trace goes
	                    // only to the log.
	                    Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR),"##2170");
	                }
	            } 
			}
        }
    });
      
    mLblExport.addMouseListener(new MouseAdapter(){
        public void mousePressed(MouseEvent e){
        	// Only react on enabled labels
			if (e.getSource() instanceof JLabel && ((JLabel)e.getSource()).isEnabled()) {
				// XML export is offered only in debug mode; otherwise the chooser lists the text
				// filter alone.
				boolean exportXMLEnabled = AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled();
	            JFileChooser chooser = new JFileChooser();    
	            chooser.setFileHidingEnabled(false);   
	            chooser.setDialogTitle(Trans.v("Resultate_exportieren"));
	            // Starts in the last saved export location, or the default directory when none is
	            // stored. The stored value is a file path, and JFileChooser uses the parent of a
	            // non-directory.
	            chooser.setCurrentDirectory(new File(PS4Gui.getUserSettings().getPath("Path.ExportResults", "")));
	            FileChooserFilter filterTXT = new FileChooserFilter("txt", Trans.v("Text") + " (*.txt)");
	            chooser.addChoosableFileFilter(filterTXT);
	            if (exportXMLEnabled) chooser.addChoosableFileFilter(new FileChooserFilter("xml", Trans.v("Text") + " (*.xml)"));
	            chooser.setFileFilter(filterTXT);
	            // With the accept-all filter turned off, only the listed types can be browsed.
	            chooser.setAcceptAllFileFilterUsed(false);	            
	            if (chooser.showSaveDialog(PS4Gui.getMainframe()) == JFileChooser.APPROVE_OPTION){
	            	File exportFile = chooser.getSelectedFile();
	            	// save the path
	            	PS4Gui.getUserSettings().setPath("Path.ExportResults", exportFile.getAbsolutePath());
	            	// Text after the last dot, or empty if there is none: "results.XML" gives
	            	// "XML", "results" gives "". The chosen filter adds no extension.
	            	String extension = (exportFile.getName().lastIndexOf(".") == -1) ? "" : exportFile.getName().substring(exportFile.getName().lastIndexOf(".") + 1, exportFile.getName().length());
	            	// choose the export file
	            	if (exportXMLEnabled && extension.equalsIgnoreCase("xml")) {
	            		exportAsXML(exportFile);
	            	}
	            	else {
	            		exportAsTXT(exportFile);
	            	}
	            }
			}
        }
    });

    // AbstractAction for escape
    mBtnClose.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
          KeyStroke.getKeyStroke("shift ESCAPE"), "closeWindow");
    // Shift+Escape anywhere in the focused dialog clicks the close button, so it goes through the
    // same listener and ends in dispose.
    mBtnClose.getActionMap().put("closeWindow", new AbstractAction("closeWindow"){
    	public void actionPerformed(ActionEvent e){
        	// doClick fires the button's action listeners just as a mouse click would.
        	mBtnClose.doClick();
    	}
    });  
  }
  
  /**
   * Creates overall layout.
   */
  private void buildLayout() {
    // Tool bar north, scroller centre, button bar south; only the centre stretches when the dialog
    // is resized.
    getContentPane().setLayout(new BorderLayout());

    // 'mPnlWork'
    mPnlWork.setLayout(new BoxLayout(mPnlWork, BoxLayout.Y_AXIS));
    // 12 pixels top, left and bottom, 17 on the right.
    mPnlWork.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 17));

    // 'mFrameScroller'
    mFrameScroller.setViewportView(mPnlWork);
    // mPnlWork is the scroller's view, so its preferred size decides when scroll bars appear.
    getContentPane().add(mFrameScroller, BorderLayout.CENTER);
    
    // ButtonBar panel
    getContentPane().add(mButtonBar, BorderLayout.SOUTH);
    
    // ToolBarPanel
    getContentPane().add(mToolBar, BorderLayout.NORTH);
  }
  
  /**
   * Writes all texts.
   */
  private void writeTexts() {

  }
  
  /**
   * Parametrizes container.
   */
  private void parametrizeContainer() {
    setResizable(true);
  }

  /**
   * Creates a tab panel.
   */
  protected JPanel createResultPanel(String tableName, String reportName, String title, List<DisplayProperty> displayProperties, boolean brennwertEnabled, String legislation, boolean complete) {
	  // Delegates with no second property list.
	  return createResultPanel(tableName, reportName, title, displayProperties, null, brennwertEnabled, complete);
  }
  
  /**
   * Creates a tab panel.
   */
  protected JPanel createResultPanel(String tableName, String reportName, String title, List<DisplayProperty> displayProperties, List<DisplayProperty> displayProperties2, boolean brennwertEnabled, boolean complete) {
    // Both lists feed one model; complete and brennwertEnabled are handed to ResultModel as they
    // are.
    ResultModel resultModel = new ResultModel(displayProperties, displayProperties2, complete, brennwertEnabled);
    // Do not create empty tables.
    if ((resultModel.getRowCount() > 0)) {
        // Only reached when the model has at least one row; with no rows the method returns null
        // and the caller has to cope with it.
        JPanel pnlTab = new JPanel();
        pnlTab.setLayout(new BorderLayout());
        
        // First part of customized containers: title
        JLabel title1 = new JLabel(title);
        title1.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
        title1.setForeground(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackColor());
        pnlTab.add(title1, BorderLayout.NORTH);
        
        // Registered here so both exporters include it; tables are exported in the order they are
        // created.
        ResultTable table = new ResultTable(resultModel, title1.getText(), this);
        mResultTableList.add(table);
      
        // Wrap table in a scrollbar.
        JScrollPane tableContainer = new JScrollPane();
        tableContainer.getViewport().add(table);
        table.prepareScrollPane();
        
        // Table titles
        table.setName(reportName);
        
        // Calculate dimension for 'JScrollPane'
        Dimension tableSize = table.getOptimalTableSize();

        // Height is capped at 430 pixels so a long table scrolls inside its tab: an optimal size
        // of 600 by 520 becomes 600 by 430, while 600 by 300 is kept.
        tableContainer.setPreferredSize((tableSize.getHeight() < 430) ? tableSize: new Dimension((int)tableSize.getWidth(), 430));
        pnlTab.add(tableContainer, BorderLayout.CENTER);
        
        return pnlTab;  
    }
    else
    	return null;
  }
  
  protected String getTableTitle(String tableName) {
	  // Translated prefix, untranslated table name, separated by one space.
	  return Trans.v("Resultate") + " " + tableName;
  }

  /**
   * Creates the chart panel
   */
  private JPanel createChartPanel(DisplayProperty displayProperty, int index) {
    // Single-series chart without a reference variant.
    return createChartPanel(displayProperty, null, index);
  }
  
  
  /**
   * Builds a horizontal box holding either a bar chart of a property's monthly values for the
   * given index, optionally paired with a reference series, or a text label when the property is
   * not valid.
   */
  private JPanel createChartPanel(DisplayProperty displayProperty, DisplayProperty displayPropertyComparison, int index) {
    JPanel pnlChart = new JPanel();
    pnlChart.setLayout(new BoxLayout(pnlChart, BoxLayout.X_AXIS));
    
    // An invalid property yields a bold label instead of a chart, with its name quoted in place of
    // "#1".
    if (displayProperty.getIsValid()) {
    	
    	String propertyName = displayProperty.toString();
    	// Second series name, so the two bar colours can be told apart in the legend.
    	String propertyNameComparison = propertyName + " " + Trans.v("Referenz-Variante");
    	
    	// Create dataset.
    	DefaultCategoryDataset dataset = new DefaultCategoryDataset( );
        // Thirteen categories, keys 0 to 12 via getShortMonthName. For a property that is not
        // time-averaged, category 0 of index 0 is forced to zero and only the others read
        // getMonthlyFloatDispUnit. Both series share category keys, so their bars sit side by
        // side.
        for (int i = 0; i <= 12; i++) {
        	dataset.addValue(new Double((!displayProperty.getTimeAverage() && (i <= 0) && (index <= 0)) ? 0 : displayProperty.getMonthlyFloatDispUnit(i, index)), propertyName, Swinger.getShortMonthName(i)); 
        	if (displayPropertyComparison != null)
                dataset.addValue(new Double((!displayPropertyComparison.getTimeAverage() && (i <= 0) && (index <= 0)) ? 0 : displayPropertyComparison.getMonthlyFloatDispUnit(i, index)), propertyNameComparison, Swinger.getShortMonthName(i)); 
        }
    	  
        // Create chart.
        JFreeChart chart = ChartFactory.createBarChart(propertyName, null, displayProperty.getFloatProperty().getTranslatedMonthlyUnit(index), dataset, PlotOrientation.VERTICAL, false, true, false);
        // The title uses the same font and colour as the table titles and is aligned left.
        chart.getTitle().setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
        chart.getTitle().setPaint(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackColor());
        chart.getTitle().setHorizontalAlignment(HorizontalAlignment.LEFT);
        chart.getTitle().setMargin(new RectangleInsets(10, 0, 10, 0));        
        ((NumberAxis)chart.getCategoryPlot().getRangeAxis()).setStandardTickUnits(NumberAxis.createIntegerTickUnits());
        // Limit the range for percentages from 0 to 110%
        if ((displayProperty.getFloatProperty().getUnit().equals("")) && (displayProperty.getFloatProperty().getFactor() == (float) 0.01)) {
            ((NumberAxis)chart.getCategoryPlot().getRangeAxis()).setRange(0, 110);
        }
        // Set BarRenderer
        BarRenderer barRenderer = ((BarRenderer)chart.getCategoryPlot().getRenderer());
        barRenderer.setDrawBarOutline(false);
        // Series 0 is the variant and series 1 the reference, matching the order the values were
        // added.
        barRenderer.setSeriesPaint(0, AppearanceFactory.getInstance().getAppearanceTheme().getChartColor());
        barRenderer.setSeriesPaint(1, AppearanceFactory.getInstance().getAppearanceTheme().getComparisonBarsChartColor());
        // 3% gap between the two bars of one category.
        barRenderer.setItemMargin(0.03);
        // Small margins before the first and after the last category
        CategoryAxis domainAxis = chart.getCategoryPlot().getDomainAxis();
        domainAxis.setLowerMargin(0.01);
        domainAxis.setUpperMargin(0.01);
        // Set uniform panel background
        chart.setBackgroundPaint(pnlChart.getBackground());
        // Zero plot insets and an outline in the panel's background colour make the chart blend
        // into the dialog.
        chart.getPlot().setInsets(new RectangleInsets(0, 0, 0, 0));
        chart.getCategoryPlot().setOutlinePaint(pnlChart.getBackground());
        // Align Y axes with other panels by setting a fixed value for range axis
        AxisSpace axisSpace = new AxisSpace();
        // A fixed 80-pixel left axis area keeps the y axes of charts stacked in the dialog
        // aligned, whatever the width of their tick labels.
        axisSpace.ensureAtLeast(80, RectangleEdge.LEFT);
        chart.getCategoryPlot().setFixedRangeAxisSpace(axisSpace);
        // Fixed space below the chart for the domain axis
        axisSpace = new AxisSpace();
        // Likewise a fixed 30 pixels for the category labels at the bottom.
        axisSpace.ensureAtLeast(30, RectangleEdge.BOTTOM);
        chart.getCategoryPlot().setFixedDomainAxisSpace(axisSpace);
        // Legend
        if (displayPropertyComparison != null) {
        	// createBarChart was asked for no legend, so one is added only when there are two
        	// series to tell apart.
        	LegendTitle legend = new LegendTitle(chart.getPlot());
        	legend.setPosition(RectangleEdge.BOTTOM);
        	chart.addLegend(legend);
        }
        
        ChartPanel chartPanel = new ChartPanel(chart);
        // All charts get the dimension held in mChartDimension.
        chartPanel.setPreferredSize(mChartDimension);
        
        // Add graphic.
        pnlChart.add(Box.createHorizontalGlue());
        // The glue added first pushes the chart to the right edge of the box.
        pnlChart.add(chartPanel);
    }
    else {
        JLabel label = new JLabel(Swinger.replaceString(Trans.v("Monatswerte_von_#1_koennen_nicht_angezeigt_werden"), "#1", "'" + displayProperty.toString() + "'"));
        label.setFont(AppearanceFactory.getInstance().getAppearanceTheme().getTitleBlackFont());
        pnlChart.add(label);
    }
    // Never null: either the chart or the label is inside.
    return pnlChart;
  }
  
  // Public methods for including a tabbed pane and a chart panel.
  
  /**
   * Adds a tabbed pane.
   */
  protected void addTabbedPane() {
    // BoxLayout stacks in add order, so calling this before addChartPanel puts the tabs above the
    // chart.
    mPnlWork.add(mTdpResults);
    mTdpResults.setName("TdpResults");
  }
  
  /**
   * Adds a tab with result data.
   */
  protected void addResultTab(String tabName, List<DisplayProperty> displayProperties, boolean brennwertEnabled, String legislation) {
	// Only the visible tab title is translated; the table name and report name use tabName as
	// given. A table with no rows makes createResultPanel return null, which is passed straight to
	// addTab.
	mTdpResults.addTab(Trans.v(tabName), createResultPanel(tabName, tabName, getTableTitle(tabName), displayProperties, brennwertEnabled, legislation, true));
  }
  
  /**
   * Adds a tab with result data.
   */
  protected void addResultTab(String tabName, String title1, String title2, List<DisplayProperty> displayProperties, List<DisplayProperty> displayProperties2, boolean brennwertEnabled, String legislation) {
		// Two tables stacked vertically
		JPanel pnlFill = new JPanel();
		// One column; rows 1 and 3 hold the tables, with a 10 dialog-unit gap in row 2.
		pnlFill.setLayout(new FormLayout("pref", "pref,10dlu,pref"));
		CellConstraints cc = new CellConstraints();  

		// Row 1
		JPanel pnlRow1 = createResultPanel(tabName, tabName + ": " + title1, title1, displayProperties, brennwertEnabled, legislation, true);
		// A list without rows produces no panel and leaves its row empty; the tab is added even
		// when both lists are empty.
		if (pnlRow1 != null) pnlFill.add(pnlRow1, cc.xy(1, 1));
		
		// Row 3
		JPanel pnlRow3 = createResultPanel(tabName, tabName + ": " + title2, title2, displayProperties2, brennwertEnabled, legislation, true);
		if (pnlRow3 != null) pnlFill.add(pnlRow3, cc.xy(1, 3));

		mTdpResults.addTab(Trans.v(tabName), pnlFill);
  }
  
  /**
   * Adds a tab with result data.
   */
  protected void addResultTabOverview(String tabName, ArrayList<DisplayProperty> displayProperties, boolean brennwertEnabled, String legislation) {
    // Overview tabs build their model with complete set to false and use tabName untranslated as
    // the tab title.
    mTdpResults.addTab(tabName, createResultPanel(tabName, tabName, getTableTitle(tabName), displayProperties, brennwertEnabled, legislation, false));
  }
  
  /**
   * Adds a tab with result data and ToolTip
   */
  protected void addResultTabOverview(String tabName, ArrayList<DisplayProperty> displayProperties, boolean brennwertEnabled, String legislation, String tip) {
	// No icon; tip becomes the tab's tooltip.
	mTdpResults.addTab(tabName, null, createResultPanel(tabName, tabName, getTableTitle(tabName), displayProperties, brennwertEnabled, legislation, false), tip);
  }

  /**
   * Adds a tab with result data of two display property lists and ToolTip.
   */
  protected void addResultTabOverview(String tabName, ArrayList<DisplayProperty> displayProperties, ArrayList<DisplayProperty> displayProperties2, boolean brennwertEnabled, String legislation, String tip) {
	// Both lists go into one table model rather than into two stacked tables.
	mTdpResults.addTab(tabName, null, createResultPanel(tabName, tabName, getTableTitle(tabName), displayProperties, displayProperties2, brennwertEnabled, false), tip);
  }
  
  /**
   * Adds a chart panel.
   */
  protected void addChartPanel(DisplayProperty displayProperty, int index) {
    addChartPanel(displayProperty, null, index);
}
  
  protected void addChartPanel(DisplayProperty displayProperty, DisplayProperty displayPropertyComparison, int index) {
    // Removing a component that is not a child does nothing, so the first call is harmless; the
    // new chart is added last, below the tabs.
    mPnlWork.remove(mPnlChart);
    mPnlChart = createChartPanel(displayProperty, displayPropertyComparison, index);
    mPnlWork.add(mPnlChart);
    // Revalidates so the new chart is laid out before the next paint.
    validate();
  }
  
  protected void selectTab(int index){
      // The index must be that of an existing tab; JTabbedPane throws otherwise, except for -1,
      // which clears the selection.
      mTdpResults.setSelectedIndex(index);
  }
  
  protected void loadLocation(String dialogName) {
    // dialogName is the user-settings key; with no stored point, the dialog is centred over the
    // main frame.
    Point location = PS4Gui.getUserSettings().getPoint(dialogName, null);
    
     // Center dialog
    if (location == null) {
        setLocationRelativeTo(PS4Gui.getMainframe());
    }
    else {
        setLocation(location);
    }
  }
  
  protected void saveLocation(String dialogName) {
    // Stores the current position under the same key that loadLocation reads.
    PS4Gui.getUserSettings().setPoint(dialogName, getLocation());
  }
  
  /**
   * Exports the result tables as tab separated text (*.txt)
   * @param exportFile target file
   */
  private void exportAsTXT(File exportFile){
      BufferedWriter out;
      
      try{
          // FileWriter writes in the platform default charset and replaces any existing file.
          out = new BufferedWriter(new FileWriter(exportFile));
   
          JTable resultTable;
          
          for(Iterator<ResultTable> itr = mResultTableList.iterator();itr.hasNext();)
          {
        	  resultTable = itr.next();
        	  // Each table starts with its name between double asterisks; there is no header row
        	  // of column names.
        	  out.write("**" + resultTable.getName() + "**");
        	  out.newLine();
              for(int rowcount= 0;resultTable.getRowCount()>rowcount;rowcount++)
              {
              	for(int colcount=0;resultTable.getColumnCount()>colcount;colcount++)
              	{
              		// Every cell, the last included, is followed by a tab: a 2-by-2 table "A"
              		// gives "**A**", "a\tb\t", "c\td\t". Null cells print as "null".
              		out.write(resultTable.getValueAt(rowcount, colcount) + "\t");
              	}
              	out.newLine();
              }
          }
          // Marker after the last table; an empty table list gives just this line.
          out.write("**END***");
          out.close();
      }
      catch(Exception e){
          // Failures are only logged; the user gets no message.
          sLog.severe("Feler beim öffnen des Resultate-File: " + Swinger.getStackTraceString(e));
      }
      
  }
    
  /**
   * Exports the result tables as XML (*.xml)
   * @param exportFile target file
   */
  private void exportAsXML(File exportFile) {
		
		// The dialog's component name becomes an element name, so it must be valid as an XML name.
		String dialogName = this.getName();
	
		// Start with the document
		Document doc = DocumentHelper.createDocument();
	
		Element dataexport_root = doc.addElement("DataExportFile");
		
		Element exportedData_Info = dataexport_root.addElement("Info");
			// Application name and version come from two calls to the same method with different
			// flags.
			exportedData_Info.addAttribute("Application", PS4Gui.getApplicationNameVersion(true, false, false));			
			exportedData_Info.addAttribute("ApplicationVersion", PS4Gui.getApplicationNameVersion(false, false, true));
			exportedData_Info.addAttribute("UserVersionLevel", AppearanceFactory.getInstance().getAppearanceCharacteristic().getVersionLevelName());
			exportedData_Info.addAttribute("Date", new Date().toString());				
			exportedData_Info.addAttribute("OperatingSystem", System.getProperty("os.name"));
			// Read from the environment variable "Computername".
			exportedData_Info.addAttribute("ComputerName", System.getenv("Computername"));
			
			exportedData_Info.addComment("Exported data of result GUI in XML format");			
			
		// Holds one Tab element per registered table, in creation order.
		Element exportedData_Tabs = dataexport_root.addElement(dialogName);
		
		JTable resultTable;				

		for(Iterator<ResultTable> itr = mResultTableList.iterator();itr.hasNext();)
      	{
			resultTable = itr.next();			
			
			Element exportedData_Tab = exportedData_Tabs.addElement("Tab");
			exportedData_Tab.addAttribute("Name", resultTable.getName());				
			
			// Remembers the last row whose name contains neither "Mini" nor "Maxi".
			String preName = "";
			for(int rowcount= 0;resultTable.getRowCount()>rowcount;rowcount++)
			{
				// Column 0 holds the row label used as the element name.
				String rowName = resultTable.getValueAt(rowcount, 0).toString();
				
				if((rowName.contains("Mini")))
				{
					// Rows such as "Minimum" after "Temperatur" become "TemperaturMin"; a
					// following "Maximum" row becomes "TemperaturMax".
					rowName = preName + "Min";		
				}
				else if((rowName.contains("Maxi")))
				{
					rowName = preName + "Max";
				}
				else
						preName = rowName;
				
				// remove blanks and replace dashes
				rowName = rowName.replace(" ", "_");
				// Characters not allowed in XML names are turned into underscores: "Heizung
				// (kWh/m2)" becomes "Heizung__kWh_m2_".
				rowName = rowName.replace("/", "_");
				rowName = rowName.replace("(", "_").replace(")", "_");				
				rowName = rowName.replace("-", "_");
				
				// replace also double-points (e.g. time)
				rowName = rowName.replace(":", "_");
				
				// set the third character of CO terms to '2'
				if(rowName.startsWith("CO"))
					rowName = rowName.substring(0, 2) + "2" + rowName.substring(3);
																
				// By here a name starting with "CO" has its third character set to "2", so
				// "COX_total" becomes "CO2_total". Rows that end with the same name become sibling
				// elements with equal names.
				Element exportedData_Value = exportedData_Tab.addElement(rowName);	
				
				for(int colcount= 1;resultTable.getColumnCount()>colcount;colcount++)
				{				
					// Columns from 1 on become attributes named after their column header, each
					// holding the cell's string value.
					exportedData_Value.addAttribute(resultTable.getColumnName(colcount), 						resultTable.getValueAt(rowcount, colcount).toString());									
				}
			}					
      	}		
		 // Write to the file
		 OutputFormat outformat = OutputFormat.createPrettyPrint();        
		 // The output is pretty-printed and declares ISO-8859-1 as its encoding.
		 outformat.setEncoding("ISO-8859-1");	        
		  
				  
		 try {
			 // Replaces any existing file at the chosen path.
			 XMLWriter writer = new XMLWriter(new BufferedWriter(new FileWriter(exportFile)), outformat);
			 writer.write(doc);
			 	        
			 writer.flush();
			 writer.close();
		         
		  } catch (Exception e1) {
			  // Errors go to standard error only; nothing is logged or shown to the user.
			  System.err.print(e1.toString());
		 }
  }
    
}
