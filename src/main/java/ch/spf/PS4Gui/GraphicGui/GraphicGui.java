/*
 * Builds a modal dialog that charts the visible display properties of a variant as time series,
 * with a left and a right value axis, beside a table of the shown curves and controls for
 * scrolling, autoscaling, choosing a week or month, and adding or removing curves. The constructor
 * reads the variant's display property list, prepares each graphic specification's gui values,
 * keeps the visible properties and splits them into a left and a right collection. It then builds
 * components, listeners, layout, texts, help and bounds in that order. Table model events rebuild
 * both collections and restyle the series, and domain axis changes recompute the horizontal
 * resolution of both collections. OK writes the axis ranges into the project's GraphicRange,
 * copies gui values back to values and stores the dialog bounds, while cancel only disposes.
 */
package ch.spf.PS4Gui.GraphicGui;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.ButtonBar;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.PropertySelectionGui.PropertySelectionGui;
import ch.spf.PS4Gui.Report.ReportFactory;
import ch.spf.PS4Gui.Report.ScreenshotReportGenerator;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.ToolBar;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.support.Help;
import ch.spf.PS4Project.GraphicGuiSpecification;
import ch.spf.PS4Project.GraphicRange;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserException.GuiUserException;
import ch.spf.PS4Project.UserException.PersistanceUserException;
import ch.spf.PS4Project.Variant;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.eclipse.birt.report.engine.api.EngineException;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.event.AxisChangeEvent;
import org.jfree.chart.event.AxisChangeListener;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.labels.XYSeriesLabelGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;

/**
 * Gui class to visualize results of variant computation
 *
 */
public class GraphicGui extends JDialog {
	private static final long serialVersionUID = 3483541601020484754L;

	/**
	 * Each scroll button shifts an axis by its visible length divided by this value, so a 20 day
	 * window moves by one day per click.
	 */
	private static final int sSCROLL_FACTOR = 20;

	/**
	 * Pattern shared by the domain tick labels, the domain axis title and the point tooltips.
	 */
	public final static String AXIS_DATE_RANGE_FORMAT = "HH:mm/dd.MMM";
	/**
	 * Created in the constructor before any chart code runs, because registerListeners,
	 * formatSeries and the scroll handlers all format with it.
	 */
	private SimpleDateFormat mSimpleDateFormatter = null;

	private JScrollPane mScpTable;
	private JLabel mLblMonth;
	private JComboBox mCobMonth;
	private JLabel mLblWeek;
	private JComboBox mCobWeek;
	private ChartPanel mChartPanel;
	private JButton mBtnAddProperty;
	private JButton mBtnRemoveProperty;

	private JButton mBtnScrollLeft;
	private JButton mBtnScrollRight;
	private JButton mBtnScrollLeftUp;
	private JButton mBtnScrollLeftDown;
	private JButton mBtnScrollRightUp;
	private JButton mBtnScrollRightDown;
	private JButton mBtnAutoscaleAll;
	private JButton mBtnAutoscaleVertical;
	private JButton mBtnAutoscaleHorizontal;

	private ButtonBar mButtonBar;
	private JButton mBtnCancel;
	private JButton mBtnOk;

	private ToolBar mToolBar;
	private JLabel mLblHelp;
	private JLabel mLblPrint;
	private JLabel mLblExport;

	private static Logger sLog = Logger.getLogger(GraphicGui.class.getName());

	/**
	 * Curves shown in the table, in row order; it is handed to the SeriesModel in
	 * initializeComponents, and the add and remove paths change it and then fire the matching
	 * table event.
	 */
	private ArrayList<DisplayProperty> mDisplayPropertyList; // for table
	// access

	private SeriesTable mSeriesTable = null;
	/**
	 * Built on the first add click and reused on later clicks, so its action listener is
	 * registered only once.
	 */
	private PropertySelectionGui mDisplayPropertyGui = null;

	private Variant mVariant = null;

	/**
	 * Dataset 0 of the plot, mapped to the left axis, and dataset 1, mapped to the right axis;
	 * both are refilled from mDisplayPropertyList by buildLeftAndRightLists.
	 */
	private DisplayPropertyCollection mDisplayPropertyCollectionLeft = null;
	private DisplayPropertyCollection mDisplayPropertyCollectionRight = null;

	/**
	 * Kept in fields so each combo box listener can detach the other combo's listener while it
	 * resets that combo to its first entry.
	 */
	private ActionListener mMonthDropDownAction = null;
	private ActionListener mWeekDropDownAction = null;

	/**
	 * Fetched in initializeComponents and used by the print label to render the chart panel into a
	 * report.
	 */
	protected ScreenshotReportGenerator mScreenshotReportGenerator = null;

	public GraphicGui(Variant variant) {
		super(PS4Gui.getMainframe(), true);
		mSimpleDateFormatter = new SimpleDateFormat();
		mSimpleDateFormatter.applyPattern(AXIS_DATE_RANGE_FORMAT);

		mVariant = variant;

		// Wait cursor on the dialog and the main frame while the property list is read and the
		// components are built; both are set back to the default at the end of the constructor.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		PS4Gui.getMainframe().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// build the current display property list of the variant to show
		// chart and table

		List lDisplayPropertyList = mVariant.generateDisplayPropertyList(null, null, null, null, null);
		Iterator lIteratorDisplayPropertyList = lDisplayPropertyList.iterator();

		mDisplayPropertyList = new ArrayList<DisplayProperty>();

		DisplayProperty lDisplayProperty;
		// fill displaypropertylist
		mDisplayPropertyCollectionLeft = new DisplayPropertyCollection();
		mDisplayPropertyCollectionRight = new DisplayPropertyCollection();

		// Properties without a graphic specification are skipped; every other one gets its gui
		// values prepared, visible or not, which matches the OK handler that copies gui values
		// back for every property with a specification.
		while (lIteratorDisplayPropertyList.hasNext()) {
			lDisplayProperty = (DisplayProperty) lIteratorDisplayPropertyList.next();
			if (lDisplayProperty.getGraphicGuiSpecification() != null) {
				// prepare the gui values
				lDisplayProperty.getGraphicGuiSpecification().copyValuesToGuiValues();

				// add values to displayproperty list
				if (lDisplayProperty.getGraphicGuiSpecification().getVisible()) {
					mDisplayPropertyList.add(lDisplayProperty);
				}
			}
		}
		// Must run before initializeComponents, because the chart is created over the two
		// collections and formatSeries reads their series counts and specifications.
		buildLeftAndRightLists();

		// Order matters: listeners use the buttons and chart panel built first, the layout places
		// components that already exist, and parametrizeContainer packs and positions only after
		// the layout and texts are set.
		initializeComponents();
		registerListeners();
		buildLayout();
		writeTexts();
		assignHelp();
		parametrizeContainer();

		setCursor(Cursor.getDefaultCursor());
		PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
	}

	private void initializeComponents() {
		// The project's stored ranges are applied to the axes below and written back on OK, so a
		// missing GraphicRange is created first.
		if (mVariant.getProject().getGraphicRange() == null) {
			mVariant.getProject().setGraphicRange(new GraphicRange());
		}

		mScreenshotReportGenerator = ReportFactory.getInstance().getScreenshotGenerator();

		// create chart to get components
		JFreeChart lTimeSeriesChart = ChartFactory.createTimeSeriesChart(null, // title
				Trans.v("Zeitachse"), // x title
				null, // y title
				this.mDisplayPropertyCollectionLeft, // shown dataset
				false, // legend
				true, false);

		// add right dataset
		lTimeSeriesChart.getXYPlot().setDataset(1, mDisplayPropertyCollectionRight);

		// set displaying axes
		NumberAxis lNumberAxisUnitsRight = new NumberAxis("");
		// createTimeSeriesChart puts the left collection in dataset 0 on range axis 0; the right
		// collection is dataset 1 and gets its own number axis at index 1 on the right edge, so
		// both sets of series scale independently.
		lTimeSeriesChart.getXYPlot().setRangeAxis(1, lNumberAxisUnitsRight);

		lTimeSeriesChart.getXYPlot().setRangeAxisLocation(1, AxisLocation.BOTTOM_OR_RIGHT);

		// set which axes belong to the datasets
		lTimeSeriesChart.getXYPlot().mapDatasetToRangeAxis(1, 1);

		// create the chart panel
		mChartPanel = new ChartPanel(lTimeSeriesChart);
		// set the chart panel properties
		mChartPanel.setDomainZoomable(true);
		// Mouse zoom stays on in both directions, while axis traces and the context menu are
		// turned off.
		mChartPanel.setHorizontalAxisTrace(false);
		mChartPanel.setRangeZoomable(true);
		mChartPanel.setVerticalAxisTrace(false);
		mChartPanel.setPopupMenu(null);

		// The chart blends into the dialog; print and export switch it to white for their output
		// and then set this background again.
		lTimeSeriesChart.setBackgroundPaint(getContentPane().getBackground());

		// Needs mChartPanel, so it can only run after the panel exists; it sets series colours,
		// strokes, axis labels and the visibility of the right axis.
		formatSeries();

		// set to last status
		((XYPlot) mChartPanel.getChart().getPlot()).getDomainAxis().setRange(mVariant.getProject().getGraphicRange()
				.getHorizontalRange());
		((XYPlot) mChartPanel.getChart().getPlot()).getRangeAxis().setRange(mVariant.getProject().getGraphicRange()
				.getLeftRange());
		((XYPlot) mChartPanel.getChart().getPlot()).getRangeAxis(1).setRange(mVariant.getProject().getGraphicRange()
				.getRightRange());

		// refresh horizontal resolution
		calulateHorizontalResolution();

		// create table
		mScpTable = new JScrollPane();
		// The table model is built over the same list the constructor filled with visible
		// properties.
		SeriesModel lSeriesModel = new SeriesModel(mDisplayPropertyList);
		mSeriesTable = new SeriesTable(lSeriesModel);
		mSeriesTable.setName("TabSeries");

		// No margins for buttons
		Insets lMargin = new Insets(0, 0, 0, 0);
		// Zero insets and an empty border let the icon buttons show only their images; the left
		// and right up and down buttons share the same icons.
		Border lBorder = BorderFactory.createEmptyBorder();

		// Scroll
		mBtnScrollLeft = new JButton();
		mBtnScrollLeft.setName("BtnScrollLeft");
		mBtnScrollLeft.setMargin(lMargin);
		mBtnScrollLeft.setBorder(lBorder);
		mBtnScrollLeft.setIcon(Swinger.loadImageIcon("ScrollLeftDefault.gif"));
		mBtnScrollLeft.setPressedIcon(Swinger.loadImageIcon("ScrollLeftPressed.gif"));

		mBtnScrollLeftUp = new JButton();
		mBtnScrollLeftUp.setName("BtnScrollLeftUp");
		mBtnScrollLeftUp.setMargin(lMargin);
		mBtnScrollLeftUp.setBorder(lBorder);
		mBtnScrollLeftUp.setIcon(Swinger.loadImageIcon("ScrollUpDefault.gif"));
		mBtnScrollLeftUp.setPressedIcon(Swinger.loadImageIcon("ScrollUpPressed.gif"));

		mBtnScrollRightUp = new JButton();
		mBtnScrollRightUp.setName("BtnScrollRightUp");
		mBtnScrollRightUp.setMargin(lMargin);
		mBtnScrollRightUp.setBorder(lBorder);
		mBtnScrollRightUp.setIcon(Swinger.loadImageIcon("ScrollUpDefault.gif"));
		mBtnScrollRightUp.setPressedIcon(Swinger.loadImageIcon("ScrollUpPressed.gif"));

		mBtnScrollLeftDown = new JButton();
		mBtnScrollLeftDown.setName("BtnScrollLeftDown");
		mBtnScrollLeftDown.setMargin(lMargin);
		mBtnScrollLeftDown.setBorder(lBorder);
		mBtnScrollLeftDown.setIcon(Swinger.loadImageIcon("ScrollDownDefault.gif"));
		mBtnScrollLeftDown.setPressedIcon(Swinger.loadImageIcon("ScrollDownPressed.gif"));

		mBtnScrollRightDown = new JButton();
		mBtnScrollRightDown.setName("BtnScrollRightDown");
		mBtnScrollRightDown.setMargin(lMargin);
		mBtnScrollRightDown.setBorder(lBorder);
		mBtnScrollRightDown.setIcon(Swinger.loadImageIcon("ScrollDownDefault.gif"));
		mBtnScrollRightDown.setPressedIcon(Swinger.loadImageIcon("ScrollDownPressed.gif"));

		mBtnScrollRight = new JButton();
		mBtnScrollRight.setName("BtnScrollRight");
		mBtnScrollRight.setMargin(lMargin);
		mBtnScrollRight.setBorder(lBorder);
		mBtnScrollRight.setIcon(Swinger.loadImageIcon("ScrollRightDefault.gif"));
		mBtnScrollRight.setPressedIcon(Swinger.loadImageIcon("ScrollRightPressed.gif"));

		// Autoscale
		mBtnAutoscaleAll = new JButton();
		mBtnAutoscaleAll.setName("BtnAutoscaleAll");
		mBtnAutoscaleAll.setMargin(lMargin);
		mBtnAutoscaleAll.setBorder(lBorder);
		mBtnAutoscaleAll.setIcon(Swinger.loadImageIcon("AutoscaleAllDefault.gif"));
		mBtnAutoscaleAll.setPressedIcon(Swinger.loadImageIcon("AutoscaleAllPressed.gif"));

		mBtnAutoscaleHorizontal = new JButton();
		mBtnAutoscaleHorizontal.setName("BtnAutoscaleHorizontal");
		mBtnAutoscaleHorizontal.setMargin(lMargin);
		mBtnAutoscaleHorizontal.setBorder(lBorder);
		mBtnAutoscaleHorizontal.setIcon(Swinger.loadImageIcon("AutoscaleHorizontalDefault.gif"));
		mBtnAutoscaleHorizontal.setPressedIcon(Swinger.loadImageIcon("AutoscaleHorizontalPressed.gif"));

		mBtnAutoscaleVertical = new JButton();
		mBtnAutoscaleVertical.setName("BtnAutoscaleVertical");
		mBtnAutoscaleVertical.setMargin(lMargin);
		mBtnAutoscaleVertical.setBorder(lBorder);
		mBtnAutoscaleVertical.setIcon(Swinger.loadImageIcon("AutoscaleVerticalDefault.gif"));
		mBtnAutoscaleVertical.setPressedIcon(Swinger.loadImageIcon("AutoscaleVerticalPressed.gif"));

		mLblWeek = new JLabel();
		mCobWeek = new JComboBox();
		mCobWeek.setName("CobWeek");
		// Fourteen rows show the thirteen month entries without a scroll bar, while the 53 week
		// entries scroll.
		mCobWeek.setMaximumRowCount(14);

		mLblMonth = new JLabel();
		mCobMonth = new JComboBox();
		mCobMonth.setName("CobMonth");
		mCobMonth.setMaximumRowCount(14);

		mBtnAddProperty = new JButton();
		mBtnAddProperty.setName("BtnAddProperty");

		mBtnRemoveProperty = new JButton();
		mBtnRemoveProperty.setName("mBtnRemoveProperty");

		// Instantiation of Button bar and add it to the content pane
		mButtonBar = new ButtonBar();
		// The returned button is kept in the field, and the button bar listener later compares
		// event sources against mBtnOk and mBtnCancel.
		mBtnOk = (JButton) mButtonBar.addStandardButton(mBtnOk, 0);
		mBtnCancel = (JButton) mButtonBar.addStandardButton(this.mBtnCancel, 1);
		mButtonBar.buildPanel(getRootPane());

		// Instantiation of toolbar and add it to the content pane
		mToolBar = new ToolBar(false);
		mLblHelp = (JLabel) mToolBar.addStandardItem(mLblHelp, ToolBar.TBItemType.Help);
		mLblPrint = (JLabel) mToolBar.addStandardItem(mLblPrint, ToolBar.TBItemType.Print);
		// Print and export are enabled from the appearance settings, and their mouse handlers act
		// only when the label is enabled.
		mLblPrint.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isPrintEnabled());
		mLblExport = (JLabel) mToolBar.addItem(mLblExport, "Speichern", "Grafik_speichern", Swinger
				.loadImageIcon("SaveImage.gif"));
		mLblExport.setEnabled(AppearanceFactory.getInstance().getAppearanceCharacteristic().isImageSaveEnabled());
	}

	/*
	 * Recalculates the resolution whenever the visibility changes
	 */
	@Override
	public void setVisible(boolean visibility) {
		// The resolution depends on the visible domain range, so it is recomputed whenever the
		// dialog is shown or hidden.
		super.setVisible(visibility);
		calulateHorizontalResolution();
	}

	private void registerListeners() {
		((DateAxis) ((XYPlot) mChartPanel.getChart().getPlot()).getDomainAxis())
				.setDateFormatOverride(mSimpleDateFormatter);
		((DateAxis) ((XYPlot) mChartPanel.getChart().getPlot()).getDomainAxis())
				.addChangeListener(new AxisChangeListener() {

					public void axisChanged(AxisChangeEvent pAE) {
						// Axis bounds are milliseconds since the epoch held as doubles and are
						// truncated to long for Date.
						Date lLowerDate = new Date((long) ((DateAxis) pAE.getAxis()).getRange().getLowerBound());
						Date lUpperDate = new Date((long) ((DateAxis) pAE.getAxis()).getRange().getUpperBound());
						// 24 * 3600 * 1000 is one day in milliseconds (86,400,000, within int
						// range); only a range longer than a day shows both bounds in the axis
						// title, a shorter one shows just its start. setLabel fires a change event,
						// so the label is set only when it changes.
						String lLabel;
						if (((DateAxis) pAE.getAxis()).getRange().getLength() > 24 * 3600 * 1000) {
							lLabel = Trans.v("Zeitachse") + ": " + mSimpleDateFormatter.format(lLowerDate) + " - "
									+ mSimpleDateFormatter.format(lUpperDate);
						} else {
							lLabel = Trans.v("Zeitachse") + ": " + mSimpleDateFormatter.format(lLowerDate);
						}
						if (!lLabel.equals(pAE.getAxis().getLabel())) {
							pAE.getAxis().setLabel(lLabel);
						}
						// Every domain change, whether from zooming, scrolling, autoscaling or the
						// dropdowns, updates the resolution of both collections.
						calulateHorizontalResolution();
					}
				});

		mSeriesTable.getModel().addTableModelListener(new TableModelListener() {

			@Override
			public void tableChanged(TableModelEvent e) {
				// Any model change, including the insert and delete events fired by
				// addDisplayProperty and removeDisplayProperty, rebuilds both collections from the
				// list and reapplies colours and strokes, since series indices may have shifted.
				buildLeftAndRightLists();
				formatSeries();
				mChartPanel.repaint();
			}
		});

		mSeriesTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent pMouseEvent) {
				// A double click on a table row acts like the remove button on the selected row.
				if (pMouseEvent.getClickCount() == 2) {
					mBtnRemoveProperty.doClick();
				}
			}
		});

		mScpTable.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent pMouseEvent) {
				// A double click that reaches the scroll pane instead of the table acts like the
				// add button.
				if (pMouseEvent.getClickCount() == 2) {
					mBtnAddProperty.doClick();
				}
			}
		});

		mBtnScrollLeft.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Raising both bounds moves the window later in time, so the curves slide left; a
				// 1st to 21st window becomes 2nd to 22nd.
				DateAxis lAxis = (DateAxis) ((XYPlot) mChartPanel.getChart().getPlot()).getDomainAxis();
				lAxis.setDateFormatOverride(mSimpleDateFormatter);
				double lLength = lAxis.getRange().getLength();
				lAxis.setRange(lAxis.getLowerBound() + lLength / sSCROLL_FACTOR,
						lAxis.getUpperBound() + lLength / sSCROLL_FACTOR);
				// The new window no longer matches the chosen week or month, so both dropdowns go
				// back to their first entry.
				resetSelectionDropDown();
			}

		});

		mBtnScrollLeftUp.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Lowering both bounds of the left axis moves its curves up; a range of 0 to 100
				// becomes -5 to 95.
				ValueAxis lAxis = ((XYPlot) mChartPanel.getChart().getPlot()).getRangeAxis();
				double lLength = lAxis.getRange().getLength();
				lAxis.setRange(lAxis.getLowerBound() - lLength / sSCROLL_FACTOR, lAxis.getUpperBound() - lLength
						/ sSCROLL_FACTOR);
			}

		});

		mBtnScrollRightUp.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Same shift for the right axis at index 1.
				ValueAxis lAxis = ((XYPlot) mChartPanel.getChart().getPlot()).getRangeAxis(1);
				double lLength = lAxis.getRange().getLength();
				lAxis.setRange(lAxis.getLowerBound() - lLength / sSCROLL_FACTOR, lAxis.getUpperBound() - lLength
						/ sSCROLL_FACTOR);
			}

		});

		mBtnScrollLeftDown.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Raising both bounds of the left axis moves its curves down; 0 to 100 becomes 5
				// to 105.
				ValueAxis lAxis = ((XYPlot) mChartPanel.getChart().getPlot()).getRangeAxis();
				double lLength = lAxis.getRange().getLength();
				lAxis.setRange(lAxis.getLowerBound() + lLength / sSCROLL_FACTOR, lAxis.getUpperBound() + lLength
						/ sSCROLL_FACTOR);
			}

		});

		mBtnScrollRightDown.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ValueAxis lAxis = ((XYPlot) mChartPanel.getChart().getPlot()).getRangeAxis(1);
				double lLength = lAxis.getRange().getLength();
				lAxis.setRange(lAxis.getLowerBound() + lLength / sSCROLL_FACTOR, lAxis.getUpperBound() + lLength
						/ sSCROLL_FACTOR);
			}

		});

		mBtnScrollRight.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Lowering both bounds moves the window earlier in time, so the curves slide
				// right.
				DateAxis lAxis = (DateAxis) ((XYPlot) mChartPanel.getChart().getPlot()).getDomainAxis();
				lAxis.setDateFormatOverride(mSimpleDateFormatter);
				double lLength = lAxis.getRange().getLength();
				lAxis.setRange(lAxis.getLowerBound() - lLength / sSCROLL_FACTOR, lAxis.getUpperBound() - lLength
						/ sSCROLL_FACTOR);
				resetSelectionDropDown();
			}

		});

		mBtnAutoscaleAll.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Sets the domain to the full horizontal range, lets the chart panel recompute the
				// auto bounds, then pads each value axis.
				XYPlot lXYPlot = (XYPlot) mChartPanel.getChart().getPlot();
				lXYPlot.getDomainAxis().setAutoRange(false);
				lXYPlot.getDomainAxis().setRange(GraphicRange.MAX_HORIZONTAL_RANGE);

				lXYPlot.getRangeAxis().setAutoRange(false);
				lXYPlot.getRangeAxis(1).setAutoRange(false);
				mChartPanel.restoreAutoBounds();

				// Padding is one fiftieth of the axis length on each side; 0 to 100 gives a delta
				// of 2 and becomes -2 to 102. The delta is taken before either bound moves.
				double delta = lXYPlot.getRangeAxis().getRange().getLength() * (1.0 / 50.0);
				lXYPlot.getRangeAxis().setUpperBound(lXYPlot.getRangeAxis().getUpperBound() + delta);
				lXYPlot.getRangeAxis().setLowerBound(lXYPlot.getRangeAxis().getLowerBound() - delta);
				if (lXYPlot.getRangeAxis(1) != null) {
					delta = lXYPlot.getRangeAxis(1).getRange().getLength() * (1.0 / 50.0);
					lXYPlot.getRangeAxis(1).setUpperBound(lXYPlot.getRangeAxis(1).getUpperBound() + delta);
					lXYPlot.getRangeAxis(1).setLowerBound(lXYPlot.getRangeAxis(1).getLowerBound() - delta);
				}
				resetSelectionDropDown();
				mChartPanel.repaint();
			}

		});

		mBtnAutoscaleVertical.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Same vertical autoscale and padding as the all button, but the domain axis and
				// the dropdowns stay as they are.
				XYPlot lXYPlot = (XYPlot) mChartPanel.getChart().getPlot();
				lXYPlot.getRangeAxis().setAutoRange(false);
				lXYPlot.getRangeAxis(1).setAutoRange(false);
				mChartPanel.restoreAutoRangeBounds();

				double delta = lXYPlot.getRangeAxis().getRange().getLength() * (1.0 / 50.0);
				lXYPlot.getRangeAxis().setUpperBound(lXYPlot.getRangeAxis().getUpperBound() + delta);
				lXYPlot.getRangeAxis().setLowerBound(lXYPlot.getRangeAxis().getLowerBound() - delta);
				if (lXYPlot.getRangeAxis(1) != null) {
					delta = lXYPlot.getRangeAxis(1).getRange().getLength() * (1.0 / 50.0);
					lXYPlot.getRangeAxis(1).setUpperBound(lXYPlot.getRangeAxis(1).getUpperBound() + delta);
					lXYPlot.getRangeAxis(1).setLowerBound(lXYPlot.getRangeAxis(1).getLowerBound() - delta);
				}
				mChartPanel.repaint();
			}

		});

		mBtnAutoscaleHorizontal.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Only the domain is reset to the full horizontal range, and the dropdowns are
				// cleared because no week or month is selected any more.
				XYPlot lXYPlot = (XYPlot) mChartPanel.getChart().getPlot();
				lXYPlot.getDomainAxis().setAutoRange(false);
				lXYPlot.getDomainAxis().setRange(GraphicRange.MAX_HORIZONTAL_RANGE);
				resetSelectionDropDown();
				mChartPanel.repaint();
			}

		});

		// The factory methods also store the listeners in fields, so each one can be removed and
		// re-added by the other dropdown.
		mCobMonth.addActionListener(createMonthDropDownListener());

		mCobWeek.addActionListener(createWeekDropDownListener());

		mBtnAddProperty.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent pE) {
				try {
					// The selection dialog reports through its action listener; a property is
					// added only when a selection exists and the dispose state is true, and a null
					// state counts as not confirmed.
					if (mDisplayPropertyGui == null) {
						mDisplayPropertyGui = new PropertySelectionGui(GraphicGui.this, mVariant, null, null, null,
								null, false);
						mDisplayPropertyGui.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent pE) {
								DisplayProperty lDisplayProperty = mDisplayPropertyGui.getSelectedDisplayProperty();
								Boolean lExitByOkButton = mDisplayPropertyGui.getDisposeState();
								if (lExitByOkButton != null && lDisplayProperty != null && lExitByOkButton) {
									addDisplayProperty(lDisplayProperty);
								}
							}
						});
					}
					mDisplayPropertyGui.show(null, false);

				} catch (Exception e) {
					// On any failure while opening, the main frame cursor is reset, the stack
					// trace is logged and a dialog error message is shown.
					PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
					sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(e));
					Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR), "##2060");
				}
			}

		});

		mBtnRemoveProperty.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent pE) {
				// getSelectedRow gives -1 when no row is selected, and that case shows the no-row
				// error instead of removing anything.
				int lReturn = mSeriesTable.getSelectedRow();
				if (lReturn >= 0) {
					removeDisplayProperty(lReturn);
				} else {
					Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.NO_ROW_SELECTED_ERROR),
							"##2061");

				}
			}

		});

		mButtonBar.addActionListenerAllButtons(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent pEvent) {
				// Cancel only disposes; it neither stores the axis ranges nor copies gui values
				// back to values.
				if (pEvent.getSource() == mBtnCancel) {
					dispose();
				}
				if (pEvent.getSource() == mBtnOk) {
					// save the graphical range of h, left, right axes
					mVariant.getProject()
							.getGraphicRange()
							.setHorizontalRange(
									((XYPlot) mChartPanel.getChart().getPlot()).getDomainAxis().getRange());
					// The three current axis ranges go into the project's GraphicRange, which the
					// next opening applies in initializeComponents.
					mVariant.getProject().getGraphicRange()
							.setLeftRange(((XYPlot) mChartPanel.getChart().getPlot()).getRangeAxis().getRange());
					mVariant.getProject().getGraphicRange()
							.setRightRange(((XYPlot) mChartPanel.getChart().getPlot()).getRangeAxis(1).getRange());

					// we must build a list to iterate through
					List lDisplayPropertyList = mVariant.generateDisplayPropertyList(null, null, null, null, null);
					// A fresh list is generated, so properties removed from the chart during this
					// session also get their gui values copied back.
					Iterator lIteratorDisplayPropertyList = lDisplayPropertyList.iterator();
					while (lIteratorDisplayPropertyList.hasNext()) {
						DisplayProperty lDisplayProperty = (DisplayProperty) lIteratorDisplayPropertyList.next();
						if (lDisplayProperty.getGraphicGuiSpecification() != null) {
							lDisplayProperty.getGraphicGuiSpecification().copyGuiValuesToValues();
						}
					}

					// Stored under the key parametrizeContainer reads on the next opening.
					PS4Gui.getUserSettings().setRectangle("Gui.GraphicGuiBounds", GraphicGui.this.getBounds());
					dispose();
				}
			}
		});

		mLblPrint.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent pE) {
				if (pE.getSource() instanceof JLabel && ((JLabel) pE.getSource()).isEnabled()) {
					// For the report the chart gets a white background and a legend at the bottom;
					// the XML data is generated before the file chooser, and rendering runs only
					// when the chooser returns true.
					mChartPanel.getChart().setBackgroundPaint(Color.white);
					LegendTitle legend = new LegendTitle(((XYPlot) mChartPanel.getChart().getPlot()));
					legend.setPosition(RectangleEdge.BOTTOM);
					mChartPanel.getChart().addLegend(legend);
					mScreenshotReportGenerator.generateXMLData(mVariant.getProject(), mVariant);
					if (mScreenshotReportGenerator.showFileChooser()) {
						try {
							mScreenshotReportGenerator.startRendering(mChartPanel, null);
						} catch (EngineException e) {
							PS4Gui.getMainframe().setCursor(Cursor.getDefaultCursor());
							sLog.severe("Fehler beim öffnen des Gui: " + Swinger.getStackTraceString(e));
							Swinger.showErrorMessage(null, new GuiUserException(GuiUserException.SHOW_DIALOG_ERROR),
									"##2174");
						}
					}
					// The legend, title and dialog background are put back after rendering,
					// whether it succeeded, failed or was cancelled in the chooser.
					mChartPanel.getChart().removeLegend();
					mChartPanel.getChart().setTitle((String) null);
					mChartPanel.getChart().setBackgroundPaint(getContentPane().getBackground());
				}
			}

		});

		mLblExport.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent pE) {
				if (pE.getSource() instanceof JLabel && ((JLabel) pE.getSource()).isEnabled()) {
					try {
						// For the saved image the chart gets a white background, a title of
						// project and variant names, and a bottom legend before the save dialog
						// opens.
						mChartPanel.getChart().setBackgroundPaint(Color.white);
						mChartPanel.getChart().setTitle(
								mVariant.getProject().toString() + " - " + mVariant.toString());
						LegendTitle legend = new LegendTitle(((XYPlot) mChartPanel.getChart().getPlot()));
						legend.setPosition(RectangleEdge.BOTTOM);
						mChartPanel.getChart().addLegend(legend);
						mChartPanel.doSaveAs();
					} catch (FileNotFoundException e) {
						// FileNotFoundException is a subclass of IOException, so it has to be
						// caught first to get its own message code.
						Swinger.showErrorMessage(null, new PersistanceUserException(PersistanceUserException.WRITE_PERMISSION_ERROR), "##3030");
					} catch (IOException e) {
						Swinger.showErrorMessage(null, new PersistanceUserException(PersistanceUserException.WRITE_PERMISSION_ERROR), "##3031");
					} finally {
						// Runs after success, cancel or error, so the on-screen chart always loses
						// the export legend and title again.
						mChartPanel.getChart().removeLegend();
						mChartPanel.getChart().setTitle((String) null);
						mChartPanel.getChart().setBackgroundPaint(getContentPane().getBackground());
					}
				}
			}

		});

		// guarantees minimal size of the dialog and so no spoiled
		// layout
		addComponentListener(new ComponentAdapter() {

			public void componentResized(ComponentEvent e) {
				// Each dimension smaller than the minimum size is set back to it on its own, so a
				// dialog dragged too narrow keeps its height.
				if (GraphicGui.this.getWidth() < GraphicGui.this.getMinimumSize().getWidth()) {
					GraphicGui.this.setSize(new Dimension((int) GraphicGui.this.getMinimumSize().getWidth(),
							GraphicGui.this.getHeight()));
				}
				if (GraphicGui.this.getHeight() < GraphicGui.this.getMinimumSize().getHeight()) {
					GraphicGui.this.setSize(new Dimension(GraphicGui.this.getWidth(), (int) GraphicGui.this.getMinimumSize()
							.getHeight()));
				}
			}
		});

		// close the dialog with escape
		mBtnCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "closeWindow");
		// Escape and Shift+Escape anywhere in the window click the cancel button, so they go
		// through the same button bar listener as cancel.
		mBtnCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("shift ESCAPE"),
				"closeWindow");
		mBtnCancel.getActionMap().put("closeWindow", new AbstractAction("closeWindow") {
			private static final long serialVersionUID = 4020537151505786757L;

			public void actionPerformed(ActionEvent e) {
				mBtnCancel.doClick();
			}
		});

	}

	private void buildLayout() {
		JPanel tmpPanelTable = new JPanel();
		// Seventeen columns and fifteen rows; column 16 (660px) and row 2 (360px) grow, so extra
		// space goes to the chart and the table.
		FormLayout formLayout = new FormLayout(
				"12PX, pref, 4PX, pref, 4PX, pref, 4PX, pref, 11PX, pref, 4PX, pref, 4PX, pref, 11PX, 660PX:grow, 12PX",
				"12PX, 360PX:grow, 11PX, 21PX, 4PX, 21PX, 11PX, pref, 5PX, pref, 11PX, pref, 5PX, pref, 17PX");
		tmpPanelTable.setLayout(formLayout);
		CellConstraints cc = new CellConstraints();

		// The chart spans columns 2 to 16 across the whole width above the controls.
		tmpPanelTable.add(mChartPanel, cc.xywh(2, 2, 15, 1, "fill, fill"));

		// The table sits in column 16, rows 4 to 14, to the right of all the buttons.
		tmpPanelTable.add(mScpTable, cc.xywh(16, 4, 1, 11));

		// The horizontal scroll buttons span rows 4 to 6, next to the stacked up and down pairs
		// for the left and right axes.
		tmpPanelTable.add(mBtnScrollLeft, cc.xywh(2, 4, 1, 3));
		tmpPanelTable.add(mBtnScrollLeftUp, cc.xy(4, 4));
		tmpPanelTable.add(mBtnScrollLeftDown, cc.xy(4, 6));

		tmpPanelTable.add(mBtnScrollRightUp, cc.xy(6, 4));
		tmpPanelTable.add(mBtnScrollRightDown, cc.xy(6, 6));
		tmpPanelTable.add(mBtnScrollRight, cc.xywh(8, 4, 1, 3));

		tmpPanelTable.add(mBtnAutoscaleAll, cc.xywh(10, 4, 1, 3));
		tmpPanelTable.add(mBtnAutoscaleHorizontal, cc.xywh(12, 4, 1, 3));
		tmpPanelTable.add(mBtnAutoscaleVertical, cc.xywh(14, 4, 1, 3));

		tmpPanelTable.add(mLblWeek, cc.xywh(2, 8, 7, 1));
		tmpPanelTable.add(mCobWeek, cc.xywh(10, 8, 5, 1));

		tmpPanelTable.add(mLblMonth, cc.xywh(2, 10, 7, 1));
		tmpPanelTable.add(mCobMonth, cc.xywh(10, 10, 5, 1));

		tmpPanelTable.add(mBtnAddProperty, cc.xywh(2, 12, 13, 1));
		tmpPanelTable.add(mBtnRemoveProperty, cc.xywh(2, 14, 13, 1));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(mToolBar, BorderLayout.NORTH);
		getContentPane().add(tmpPanelTable, BorderLayout.CENTER);
		getContentPane().add(mButtonBar, BorderLayout.SOUTH);

		// The table goes into the viewport after the scroll pane is placed, and prepareScrollPane
		// is called once it has a scroll pane.
		mScpTable.getViewport().add(mSeriesTable);
		mSeriesTable.prepareScrollPane();
	}

	private void writeTexts() {
		setTitle(mVariant.toString() + " - " + Trans.v("Grafische_Auswertung"));

		// Entry 0 is the "---" item that resetSelectionDropDown selects and that both dropdown
		// listeners ignore; entries 1 to 52 are the week numbers.
		String[] lWeekItems = new String[53];
		lWeekItems[0] = "---";
		for (int i = 1; i < lWeekItems.length; i++) {
			lWeekItems[i] = "" + i;
		}
		mCobWeek.setModel(new DefaultComboBoxModel(lWeekItems));
		mLblWeek.setText(Trans.v("Woche") + ":");

		// Entry 0 is "---", and entries 1 to 12 hold the month names, so the selected index equals
		// the month number.
		String[] lMonthItems = new String[13];
		lMonthItems[0] = "---";
		for (int i = 1; i < lMonthItems.length; i++) {
			lMonthItems[i] = Swinger.getMonthName(i);
		}
		mCobMonth.setModel(new DefaultComboBoxModel(lMonthItems));
		mLblMonth.setText(Trans.v("Monat") + ":");

		mBtnAddProperty.setText(Trans.v("Kurve_hinzufuegen"));
		mBtnRemoveProperty.setText(Trans.v("Kurve_loeschen"));

		// Tooltips are set only when the application's tooltip setting is on.
		if (PS4Gui.getShowToolTips()) {
			mBtnScrollLeft.setToolTipText(Trans.v("Kurven_nach_links_schieben"));
			mBtnScrollLeftUp.setToolTipText(Trans.v("Kurven_der_linken_Achse_nach_oben_schieben"));
			mBtnScrollRightUp.setToolTipText(Trans.v("Kurven_der_rechten_Achse_nach_oben_schieben"));
			mBtnScrollLeftDown.setToolTipText(Trans.v("Kurven_der_linken_Achse_nach_unten_schieben"));
			mBtnScrollRightDown.setToolTipText(Trans.v("Kurven_der_rechten_Achse_nach_unten_schieben"));
			mBtnScrollRight.setToolTipText(Trans.v("Kurven_nach_rechts_schieben"));
			mBtnAutoscaleAll.setToolTipText(Trans.v("Skalierung_horizontal_und_vertikal_optimieren"));
			mBtnAutoscaleHorizontal.setToolTipText(Trans.v("Skalierung_horizontal_optimieren"));
			mBtnAutoscaleVertical.setToolTipText(Trans.v("Skalierung_vertikal_optimieren"));
			mBtnAddProperty.setToolTipText(Trans.v("Kurve_hinzufuegen"));
			mBtnRemoveProperty.setToolTipText(Trans.v("Kurve_loeschen"));
		}
	}

	private void assignHelp() {
		Help.attachHelp(mLblHelp, Help.Chapter.ResultsGraphic);
	}

	private void parametrizeContainer() {
		setName("GraphicGui");
		// pack gives the preferred size first; saved bounds replace it only when
		// Swinger.boundsVisible accepts them, otherwise the dialog is placed relative to the main
		// frame.
		pack();
		Rectangle lBounds = PS4Gui.getUserSettings().getRectangle("Gui.GraphicGuiBounds", null);

		if (!Swinger.boundsVisible(lBounds)) {
			setLocationRelativeTo(PS4Gui.getMainframe());
		} else {
			setBounds(lBounds);
		}

		this.mBtnAddProperty.requestFocus();
	}

	private void formatSeries() {
		XYItemRenderer xyItemRenderer = null;
		// "{0}: {1}" shows the series name and the point's x value formatted as a date.
		StandardXYToolTipGenerator lToolTipGenerator = new StandardXYToolTipGenerator("{0}: {1}",
				mSimpleDateFormatter, mSimpleDateFormatter);
		// left axes
		for (int lSeries = 0; lSeries < mDisplayPropertyCollectionLeft.getSeriesCount(); lSeries++) {
			// Styles are set by series position in each collection, so they must be reapplied
			// after every rebuild of the collections.
			GraphicGuiSpecification ggs = mDisplayPropertyCollectionLeft.getDisplayProperty(lSeries)
					.getGraphicGuiSpecification();

			// Renderer 0 draws the left dataset and renderer 1 the right one; either is created
			// when the plot has none.
			xyItemRenderer = ((XYPlot) mChartPanel.getChart().getPlot()).getRenderer();
			if (xyItemRenderer == null) {
				xyItemRenderer = new StandardXYItemRenderer();
				((XYPlot) mChartPanel.getChart().getPlot()).setRenderer(xyItemRenderer);
			}
			xyItemRenderer.setSeriesPaint(lSeries, ggs.getGuiColor());
			xyItemRenderer.setSeriesStroke(lSeries, ggs.getGuiLine());
			// Each renderer gets a label generator bound to its own collection, so legend series
			// indices resolve to the right property.
			xyItemRenderer.setLegendItemLabelGenerator(new LegendLabelGenerator(mDisplayPropertyCollectionLeft));
		}
		// right axes
		for (int lSeries = 0; lSeries < mDisplayPropertyCollectionRight.getSeriesCount(); lSeries++) {
			GraphicGuiSpecification ggs = mDisplayPropertyCollectionRight.getDisplayProperty(lSeries)
					.getGraphicGuiSpecification();

			xyItemRenderer = ((XYPlot) mChartPanel.getChart().getPlot()).getRenderer(1);
			if (xyItemRenderer == null) {
				xyItemRenderer = new StandardXYItemRenderer();
				((XYPlot) mChartPanel.getChart().getPlot()).setRenderer(1, xyItemRenderer);
			}
			xyItemRenderer.setSeriesPaint(lSeries, ggs.getGuiColor());
			xyItemRenderer.setSeriesStroke(lSeries, ggs.getGuiLine());
			xyItemRenderer.setLegendItemLabelGenerator(new LegendLabelGenerator(mDisplayPropertyCollectionRight));
		}

		((XYPlot) mChartPanel.getChart().getPlot()).getRangeAxis().setLabel(
				mDisplayPropertyCollectionLeft.getUnitsString());
		// The right axis is shown, with the unit labels of its collection, only while it has at
		// least one series.
		if (mDisplayPropertyCollectionRight.getSeriesCount() > 0) {
			((XYPlot) mChartPanel.getChart().getPlot()).getRangeAxis(1).setLabel(
					mDisplayPropertyCollectionRight.getUnitsString());
			((XYPlot) mChartPanel.getChart().getPlot()).getRangeAxis(1).setVisible(true);
		} else {
			((XYPlot) mChartPanel.getChart().getPlot()).getRangeAxis(1).setVisible(false);
		}

		// The tooltip generator goes to the renderer fetched last in the loops: the right one when
		// the right axis has series, otherwise the left one; with no series at all none is set.
		if (xyItemRenderer != null) {
			xyItemRenderer.setBaseToolTipGenerator(lToolTipGenerator);
		}
	}

	private void addDisplayProperty(DisplayProperty pDisplayProperty) {
		if (pDisplayProperty != null) {
			// A property picked for the first time gets a specification; one picked again is made
			// visible.
			if (pDisplayProperty.getGraphicGuiSpecification() == null) {
				pDisplayProperty.defineGraphicGuiSpecification();
			} else {
				pDisplayProperty.getGraphicGuiSpecification().setVisible(Boolean.valueOf(true));
			}
			// A new property is appended as the last table row and added to the collection
			// matching its axis flag.
			if (!mDisplayPropertyList.contains(pDisplayProperty)) {
				mDisplayPropertyList.add(pDisplayProperty);
				if (pDisplayProperty.getGraphicGuiSpecification().getGuiLeftAxis()) {
					mDisplayPropertyCollectionLeft.addSeries(pDisplayProperty);
				} else {
					mDisplayPropertyCollectionRight.addSeries(pDisplayProperty);
				}
			} else {
				// already shown as last row: remove it
				if (pDisplayProperty == mDisplayPropertyList.get(mDisplayPropertyList.size() - 1)) {
					removeDisplayProperty(mSeriesTable.getModel().getRowCount() - 1);
				}
			}

			// refresh only added row
			formatSeries();
			((SeriesModel) mSeriesTable.getModel()).fireTableRowsInserted(mDisplayPropertyList.size() - 1,
					mDisplayPropertyList.size() - 1);
		}
	}

	private void removeDisplayProperty(int pRowIndex) {
		// The property is looked up by table row, removed from the list, marked invisible and
		// removed from both collections.
		DisplayProperty lDisplayProperty = ((SeriesModel) mSeriesTable.getModel()).getDisplayPropertyAt(pRowIndex);
		mDisplayPropertyList.remove(lDisplayProperty);
		lDisplayProperty.getGraphicGuiSpecification().setVisible(Boolean.valueOf(false));
		mDisplayPropertyCollectionLeft.removeSeries(lDisplayProperty);
		mDisplayPropertyCollectionRight.removeSeries(lDisplayProperty);

		// refresh only the removed row
		((SeriesModel) mSeriesTable.getModel()).fireTableRowsDeleted(pRowIndex, pRowIndex);
	}

	private void buildLeftAndRightLists() {
		// Both collections are cleared and refilled in list order, so series indices follow the
		// table rows; properties without a specification are left out.
		this.mDisplayPropertyCollectionLeft.removeAll();
		this.mDisplayPropertyCollectionRight.removeAll();

		Iterator iteratorDisplayPropertyList = mDisplayPropertyList.iterator();
		DisplayProperty displayProperty;

		while (iteratorDisplayPropertyList.hasNext()) {
			displayProperty = (DisplayProperty) iteratorDisplayPropertyList.next();
			if (displayProperty.getGraphicGuiSpecification() != null) {
				if (displayProperty.getGraphicGuiSpecification().getGuiLeftAxis()) {
					this.mDisplayPropertyCollectionLeft.addSeries(displayProperty);
				} else {
					this.mDisplayPropertyCollectionRight.addSeries(displayProperty);
				}
			}
		}
	}

	public void calulateHorizontalResolution() {
		// Both collections receive the visible domain range together with the resolution computed
		// below.
		Range lRange = ((XYPlot) mChartPanel.getChart().getPlot()).getDomainAxis().getRange();
		mDisplayPropertyCollectionLeft.setHorizontalRange(lRange);
		mDisplayPropertyCollectionRight.setHorizontalRange(lRange);
		// hours per point for about 360 points across the visible range,
		// rounded to 1, 2, 3, 4, 6, 12 or 24
		int lUpScalingHours = (int) ((((XYPlot) mChartPanel.getChart().getPlot()).getDomainAxis().getRange().getLength()
				/ 1000 / 3600 / 360) + 1);
		if (lUpScalingHours == 5) {
			lUpScalingHours = 4;
		} else if (lUpScalingHours > 6 && lUpScalingHours < 12) {
			lUpScalingHours = 6;
		} else if (lUpScalingHours > 12 && lUpScalingHours < 24) {
			lUpScalingHours = 12;
		} else if (lUpScalingHours > 24) {
			lUpScalingHours = 24;
		}

		// Written straight into the collections' field, with the same value for both.
		this.mDisplayPropertyCollectionLeft.mHorizontalResolution = lUpScalingHours;
		this.mDisplayPropertyCollectionRight.mHorizontalResolution = lUpScalingHours;
		sLog.fine("Auflösung für Chart = " + lUpScalingHours);
	}

	private void resetSelectionDropDown() {
		// Selecting index 0 fires both dropdown listeners; their index 0 branch leaves the axis
		// unchanged and only resets the other dropdown.
		mCobWeek.setSelectedIndex(0);
		mCobMonth.setSelectedIndex(0);
	}

	private ActionListener createWeekDropDownListener() {
		mWeekDropDownAction = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Week n shows the span from n - 1 to n weeks after the first day of the
				// hard-coded reference year; week 3 runs from day 14 to day 21 after it.
				DateAxis lAxis = (DateAxis) ((XYPlot) mChartPanel.getChart().getPlot()).getDomainAxis();
				int lIndexCobWeek = mCobWeek.getSelectedIndex();
				if (lIndexCobWeek > 0) {
					GregorianCalendar lCalendarStart = new GregorianCalendar(2001, Calendar.JANUARY, 1);
					GregorianCalendar lCalendarEnd = new GregorianCalendar(2001, Calendar.JANUARY, 1);
					lCalendarStart.add(Calendar.WEEK_OF_YEAR, lIndexCobWeek - 1);
					lCalendarEnd.add(Calendar.WEEK_OF_YEAR, lIndexCobWeek);
					lAxis.setRange(lCalendarStart.getTime(), lCalendarEnd.getTime());
				}
				// The month listener is detached while the month box is set to "---", so it
				// neither moves the axis nor resets this week box in turn.
				mCobMonth.removeActionListener(mMonthDropDownAction);
				mCobMonth.getModel().setSelectedItem(mCobMonth.getModel().getElementAt(0));
				mCobMonth.addActionListener(mMonthDropDownAction);
			}

		};
		return mWeekDropDownAction;
	}

	private ActionListener createMonthDropDownListener() {
		mMonthDropDownAction = new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Month index m maps to the zero-based calendar month m - 1 and spans from its
				// first day to the first day of the next month; index 2 gives the second month.
				DateAxis lAxis = (DateAxis) ((XYPlot) mChartPanel.getChart().getPlot()).getDomainAxis();
				int lIndexCobMonth = mCobMonth.getSelectedIndex();
				if (lIndexCobMonth > 0) {
					GregorianCalendar lCalendarStart = new GregorianCalendar(2001, lIndexCobMonth - 1, 1);
					GregorianCalendar lCalendarEnd = new GregorianCalendar(2001, lIndexCobMonth - 1, 1);
					lCalendarEnd.add(Calendar.MONTH, 1);
					lAxis.setRange(lCalendarStart.getTime(), lCalendarEnd.getTime());
				}
				// The week listener is detached while the week box is set to "---", so the two
				// listeners never call each other.
				mCobWeek.removeActionListener(mWeekDropDownAction);
				mCobWeek.getModel().setSelectedItem(mCobWeek.getModel().getElementAt(0));
				mCobWeek.addActionListener(mWeekDropDownAction);
			}

		};
		return mMonthDropDownAction;
	}

	/**
	 * Gives a renderer's legend items the table name of the property at the same series index in
	 * the bound collection.
	 */
	public class LegendLabelGenerator implements XYSeriesLabelGenerator {
		/**
		 * The collection whose series order matches the renderer this generator is attached to.
		 */
		DisplayPropertyCollection mDisplayProperties;

		public LegendLabelGenerator(DisplayPropertyCollection pDisplayPropertyCollection) {
			mDisplayProperties = pDisplayPropertyCollection;
		}

		public String generateLabel(XYDataset pDataset, int pSeries) {
			return mDisplayProperties.getDisplayProperty(pSeries).getNameForTable();
		}
	}
}
