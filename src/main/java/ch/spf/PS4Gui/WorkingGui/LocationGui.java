/*
 * Working screen for a project's location. It builds one child panel for each location element
 * (exterior and interior environment, cold water, horizon, electric grid) and stacks the enabled
 * ones vertically. The horizon panel is built first, because the exterior environment panel
 * receives its chart model's trajectory model. As an Observer of LocaleSubject, the screen
 * forwards each locale change to all five children and retitles itself. saveValues turns the
 * elements' changed flags into a project-level change, and destroy removes the observer
 * registration.
 */
package ch.spf.PS4Gui.WorkingGui;

import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.LocaleSubject;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Report.ReportFactory;
import ch.spf.PS4Gui.Report.ScreenshotReportGenerator;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.Project;
import ch.spf.PS4Project.ProjectElement.ColdWater;
import ch.spf.PS4Project.ProjectElement.ElectricGrid;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.ProjectElement.Horizon;
import ch.spf.PS4Project.ProjectElement.InteriorEnvironment;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

public class LocationGui extends WorkingGui implements Observer
	{
	
	/** Obtain a Logger for this class */
	static Logger sLog = Logger.getLogger("ch.spf.PS4Gui.LocationGui.LocationGui");
	
	// The connected project
	private Project mProject;
	/**
	 * These references are taken from the project's location once, in the constructor. saveValues
	 * checks and resets their changed flags.
	 */
	private ExteriorEnvironment mExteriorEnvironment;
	private InteriorEnvironment mInteriorEnvironment;
	private ColdWater mColdWater;
	private Horizon mHorizon;
	private ElectricGrid mElectricGrid;
	
	// Child WorkingGuis
	private ExteriorEnvironmentGui mExteriorEnvironmentGui;
	private InteriorEnvironmentGui mInteriorEnvironmentGui;
	private ColdWaterGui mColdWaterGui;
	private HorizonGui mHorizonGui;
	private ElectricGridGui mElectricGridGui;
	
	// Meteoreport
	protected ScreenshotReportGenerator mScreenshotReportGenerator = null;
	
	/**
	 * @param pProject the container project
	 * */
	public LocationGui(Project pProject)
		{
		mProject = pProject;
		
		mHorizon = mProject.getLocation().getHorizon();
		mExteriorEnvironment = mProject.getLocation().getExteriorEnvironment();
		mInteriorEnvironment = mProject.getLocation().getInteriorEnvironment();
		mColdWater = mProject.getLocation().getColdWater();
		mElectricGrid = mProject.getLocation().getElectricGrid();
		
		setName("LocationGui");
		// The horizon panel must exist before the exterior environment panel, which is given this
		// panel's trajectory model.
		mHorizonGui = new HorizonGui(mHorizon);
		mExteriorEnvironmentGui = new ExteriorEnvironmentGui(mProject.getLocation(), mHorizonGui.getHorizonChartModel()
				.getTrajectoryModel());
		mInteriorEnvironmentGui = new InteriorEnvironmentGui(mInteriorEnvironment);
		mColdWaterGui = new ColdWaterGui(mColdWater);
		mElectricGridGui = new ElectricGridGui(mElectricGrid);
		mScreenshotReportGenerator = ReportFactory.getInstance().getScreenshotGenerator();
		
		CellConstraints lCC = new CellConstraints();
		// Rows alternate between a pref row for a panel and a 20px gap, which leaves room for up
		// to five stacked panels.
		getWorkingPanel().setLayout(
				new FormLayout("10PX, pref", "pref, 20PX, pref, 20PX, pref, 20PX, pref, " + "20PX, pref"));
		// The exterior panel always takes row 1, and each enabled panel takes the next free pref
		// row by lLine += 2. For example, with domestic water disabled and the tank enabled, the
		// interior panel lands in row 3.
		int lLine = 1;
		AppearanceCharacteristic lAppearanceCharacteristic = AppearanceFactory.getInstance().getAppearanceCharacteristic(); 
		getWorkingPanel().add(mExteriorEnvironmentGui, lCC.xy(2, lLine));
		if(lAppearanceCharacteristic.isDomesticWaterEnabled())
			getWorkingPanel().add(mColdWaterGui, lCC.xy(2, lLine += 2));
		if(lAppearanceCharacteristic.isTankEnabled()) 
			getWorkingPanel().add(mInteriorEnvironmentGui, lCC.xy(2, lLine += 2));
		if(lAppearanceCharacteristic.isHorizonEnabled()) 
			getWorkingPanel().add(mHorizonGui, lCC.xy(2, lLine += 2));
		if(lAppearanceCharacteristic.isElectricGridEnabled()) 
			getWorkingPanel().add(mElectricGridGui, lCC.xy(2, lLine += 2));
		writeTexts();
		// Because the singleton keeps this observer, destroy has to be called to unregister it
		// when the screen is discarded.
		LocaleSubject.getInstance().addObserver(this);
		}
	
	/** Gets exterior environment gui */
	public ExteriorEnvironmentGui getExteriorEnvironmentGui()
		{
		return mExteriorEnvironmentGui;
		}
	
	/** Gets interior environment gui */
	public InteriorEnvironmentGui getInteriorEnvironmentGui()
		{
		return mInteriorEnvironmentGui;
		}
	
	/** Gets cold water gui */
	public ColdWaterGui getColdWaterGui()
		{
		return mColdWaterGui;
		}
	
	/** Gets horizon gui */
	public HorizonGui getHorizonGui()
		{
		return mHorizonGui;
		}
	
	/**
	 * Updates this class according to language selection.
	 */
	private void writeTexts()
		{
		mLblTitle.setText(mProject.toString() + " - " + Trans.v("Standort-Angaben"));
		}
	
	/**
	 * Observes the LocaleSubject and updates its display
	 * information according to it.
	 *
	 * @param o Observable
	 * @param arg Object
	 */
	public void update(Observable o, Object arg)
		{
		// All five children are updated, including those the appearance settings kept off the
		// panel.
		mExteriorEnvironmentGui.update(o, arg);
		mColdWaterGui.update(o, arg);
		mInteriorEnvironmentGui.update(o, arg);
		mHorizonGui.update(o, arg);
		mElectricGridGui.update(o, arg);
		writeTexts();
		}
	
	@Override
	public void saveValues()
		{
		// A change to any one of the five elements is enough to mark the project.
		if(mInteriorEnvironment.getHasChanged() || mExteriorEnvironment.getHasChanged() || mColdWater.getHasChanged()
			|| mHorizon.getHasChanged() || mElectricGrid.getHasChanged())
			{
			mProject.getProjectInfo().markAsChanged();
			// The project's variant values are marked invalid whenever any location element has
			// changed.
			mProject.setVariantValuesValid(false, false);
			// Only a change to the exterior environment invalidates its meteo data.
			if(mExteriorEnvironment.getHasChanged())
				mExteriorEnvironment.setMeteoDataInvalid();
			// Set HasChanged of all specific ProjectElements to false
			mInteriorEnvironment.setHasChanged(false);
			// The flags are reset after handling, so a second saveValues with no new edits does
			// nothing.
			mColdWater.setHasChanged(false);
			mExteriorEnvironment.setHasChanged(false);
			mHorizon.setHasChanged(false);
			mElectricGrid.setHasChanged(false);
			}
		}
	
	/**
	 * Destroys this <code>WorkingGUI</code>: clears the default button of the
	 * main frame and stops observing the locale.
	 */
	public void destroy()
		{
		// The main frame's default button is cleared so that it no longer points at a button on
		// this screen.
		PS4Gui.getMainframe().getRootPane().setDefaultButton(null);
		LocaleSubject.getInstance().deleteObserver(this);
		}
	}
