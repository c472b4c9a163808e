package ch.spf.PS4Gui.HorizonEditor;

import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Project.ProjectElement.Horizon;
import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

/**
 * A data model for the charts on "Horizont"-page. <br>
 * It stores the data and passes it for example to the Horizon panel.
 */
public class HorizonChartModel 
{
	/**
	 * Data model for the horizon Table
	 */
	HorizonModel mHorizonModel;
	/**
	 * Data model for the plan view
	 */
	TrajectoryModel mTrajectoryModel;
	/**
	 * Horizon object connected to the models
	 */
	Horizon mHorizon;
	
	public HorizonChartModel(Horizon pHorizon)
	{
		init(pHorizon);
	}
	
	/**
	 * Initializes the object with properties and data (models)
	 * 
	 * @param pHorizon	Horizon object the chart model should be connected with
	 */
	protected void init(Horizon pHorizon)
	{
		// Build failures are shown to the user but not rethrown, so the models below are still
		// created from the horizon as it stands.
		try {
			pHorizon.build();
		} catch (CatalogUserException ex) {
			Swinger.showErrorMessage(null, ex, "##1120");
		} catch (ValidationUserException ex) {
			Swinger.showErrorMessage(null, ex, "##1120");
		}
		mHorizon = pHorizon;
		mHorizonModel = new HorizonModel(mHorizon);
		mTrajectoryModel = new TrajectoryModel(mHorizon);
		// Cleared last, after the models are built, so a freshly loaded horizon starts out
		// unchanged.
		mHorizon.setHasChanged(false);
	}
	
	public Horizon getHorizon() 
	{
		return mHorizon;
	}
	public HorizonModel getHorizonModel() 
	{
		return mHorizonModel;
	}
	public TrajectoryModel getTrajectoryModel() 
	{
		return mTrajectoryModel;
	}
}
