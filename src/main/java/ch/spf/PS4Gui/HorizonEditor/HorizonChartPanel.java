package ch.spf.PS4Gui.HorizonEditor;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.UserException.ConnectionUserException;
import ch.spf.PS4Project.UserException.GuiUserException;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Observable;
import java.util.logging.Logger;

import javax.swing.JScrollPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.SeriesRenderingOrder;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYDotRenderer;

/**
 * The chart for the "Horizont"-page.<br> 
 * It plots the trajectory and the horizon line in one chart.
 */
@SuppressWarnings("serial")
public class HorizonChartPanel extends ChartPanel 
{
	static final String VERSION = "@(#) $Revision$";
	static Logger sLog = Logger.getLogger( "ch.spf.PS4Gui.WorkingGui.HorizonChart" );
	
    private JFreeChart mChart;
    private int mRowForInvokeLater;
    private JScrollPane mScpHorizonTable;
    private HorizonChartModel mHorizonChartModel;
    
    /**
     * Creates a Chart and sets its dataModels
     * 
     * @param pHorizonChartModel
     */
    public HorizonChartPanel(HorizonChartModel pHorizonChartModel)
    {
    	// The real chart is created and set with setChart in initializeComponents.
    	super(null); // constructor initializes with a null chart
    	mHorizonChartModel = pHorizonChartModel;
    	initializeComponents();
    	writeTexts();
    	// Runs after setChart, so the trajectory dataset is already attached to the chart when it
    	// refreshes.
    	mHorizonChartModel.getTrajectoryModel().locationChanged();
    }

    /**
     * Sets the properties and its components of the panel
     */
    private void initializeComponents()
    {
        // create components
    	mChart = ChartFactory.createXYLineChart(
    			null,      // chart title
    			"",               // x axis label
    			"",                 // y axis label
    			mHorizonChartModel.getTrajectoryModel(),
    			PlotOrientation.VERTICAL,
    			false,                     // include legend
    			true,                     // tooltips
    			false                     // urls
    	);
    	
    	// Inverted so that azimuth falls from left to right, matching the "Ost ... West" order of
    	// the label in writeTexts.
    	mChart.getXYPlot().getDomainAxis().setInverted(true);
    	// The fixed ranges match the bounds HorizonModel accepts: azimuth -180 to 180, elevation 0
    	// to 90.
    	mChart.getXYPlot().getDomainAxis().setRange(-180, 180);
    	mChart.getXYPlot().getRangeAxis().setRange(0, 90);
    	
    	mChart.setBackgroundPaint(Color.WHITE);
    	
    	// Dataset 0 (the trajectory) is drawn as 3-pixel dots, with its series 0 and 1 in
    	// different colours.
    	XYDotRenderer tRenderer = new XYDotRenderer();
    	tRenderer.setSeriesPaint(0, new Color(245, 245, 100));
    	tRenderer.setSeriesPaint(1, Color.ORANGE);
    	tRenderer.setDotHeight(3);
    	tRenderer.setDotWidth(3);
    	
    	mChart.getXYPlot().setRenderer(tRenderer);
    	
    	// add the dataset as second Dataset
    	mChart.getXYPlot().setDataset(1, mHorizonChartModel.getHorizonModel());
    	StandardXYItemRenderer tXYLineAndShapeRenderer = new StandardXYItemRenderer();
    	tXYLineAndShapeRenderer.setSeriesPaint(0, Color.RED);
        tXYLineAndShapeRenderer.setSeriesStroke(0, new BasicStroke((float)3));
    	mChart.getXYPlot().setRenderer(1, tXYLineAndShapeRenderer);
    	
    	
    	//place first item on top
    	mChart.getXYPlot().setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);
    	
    	setChart(mChart);
    	setName("PnlHorizonChart");
    	// With no popup menu and no mouse zoom, the user cannot change the fixed axis ranges.
    	setPopupMenu(null);
    	setMouseZoomable(false);
    }
    
    public void setBackground(Color color) 
    {
    	super.setBackground(color);
    	
    	// The Swing superclass constructor may call setBackground before mChart is assigned, so
    	// mChart can still be null here.
    	if(mChart != null)
    		mChart.setBackgroundPaint(color);
    }

    /**
     * Imports the horizon of Meteonorm. <br>
     * It calls the Horizon functions to get data from Meteonorm,
     * and resets the horizon when the import fails with error code 24
     */
    public void getFromMeteoNorm() throws ConnectionUserException, GuiUserException
    {
    	// On NO_LAT_LON_COVERAGE the horizon is reset and the exception rethrown.
    	// FLAT_HORIZON_WARNING counts as a success.
    	boolean tSaveToTopTable = false;
    	try{
    		tSaveToTopTable = mHorizonChartModel.getHorizon().getFromMeteonorm();
    		if (!tSaveToTopTable) {
    			sLog.severe("HorizonGui -> mModel.getHorizon().getFromMeteonorm() did not succeed for an unkown reason");
    			throw new GuiUserException(GuiUserException.UNDEFINED_ERROR);
    		}
    	} catch (ConnectionUserException ex) {
			sLog.severe(Swinger.getStackTraceString(ex));
			throw ex;
    	} catch (GuiUserException ex) {
    		if (ex.getErrorCode() == GuiUserException.NO_LAT_LON_COVERAGE){
    			mHorizonChartModel.getHorizonModel().resetHorizon();
    			throw ex;
    		} else if (ex.getErrorCode() == GuiUserException.FLAT_HORIZON_WARNING){
    			tSaveToTopTable = true;
    		} else {
    			throw ex;
    		}
		}
    	// Sorted and marked changed only on success or on code 25.
    	if (tSaveToTopTable) {
    		mHorizonChartModel.getHorizonModel().sortProjectProperties();
    		mHorizonChartModel.getHorizon().setHasChanged(true);
    	}
    }
    
    /**
     * Writes the text for the axes in the chart.
     */
    private void writeTexts()
    {
            // domain axis
            getChart().getXYPlot().getDomainAxis().setLabel(Trans.v("Ost")            
                    +"               "
                    +mHorizonChartModel.getHorizon().getTableProperty("Azimuth").toString()
                    + mHorizonChartModel.getHorizon().getTableProperty("Azimuth").getDressedDisplayUnit()
                    +"               "
                    +Trans.v("West"));
            // range axis
            getChart().getXYPlot().getRangeAxis().setLabel(mHorizonChartModel.getHorizon().getTableProperty("Elevation").toString()+
                    mHorizonChartModel.getHorizon().getTableProperty("Elevation").getDressedDisplayUnit());
    }
    
    /**
     * Update used to update the text when language has changed.
     */
    public void update(Observable obs, Object obj) 
    {
            writeTexts();// update the text when language has changed
    }

    /**
     * @return a Image of the Chart
     */
    public Image getHorizonImage()
    {
        // Resizes the panel itself to a fixed 480x220 so the image always has that size.
        // TYPE_INT_RGB has no alpha.
        this.setSize(480, 220);
        BufferedImage tBufferedImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = tBufferedImage.createGraphics();
        this.paint(g2);
        g2.dispose();
        return tBufferedImage;
    }

    /**
     * @return Returns the HorizonChartModel.
     */
    public HorizonChartModel getHorizonChartModel() 
    {
    	return mHorizonChartModel;
    }

    /**
     * @param pHorizonChartModel The HorizonChartModel to set.
     */
    public void setHorizonChartModel(HorizonChartModel pHorizonChartModel) 
    {
    	mHorizonChartModel = pHorizonChartModel;
    }
}
