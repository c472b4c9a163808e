package ch.spf.PS4Project.fluid;

import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.LicenseUserException;
import ch.spf.PS4Project.UserException.MeteoUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

/**
 * Interface for objects taking part in the dynamic simulation of a project.
 * Phases:<br>
 *	build / unbuild<br>
 *	initialiseSimulation / terminateSimulation for the entire simulation run<br>
 *	initialiseTimestep / terminateTimestep for each time step<br>
 *	initialisePreliminary / preliminaryTimestep / evaluatePreliminary for a preliminary time step<br>
 */
public interface Simulatable {

	/*************************************
	 * build and unbuild
	 ************************************/
	
	// build routine
	void build() 
			throws LicenseUserException, CatalogUserException, ValidationUserException, SimulationUserException, MeteoUserException;
	
	
	/*************************************
	 * for the entire simulation run
	 ************************************/
	
	/**
	 * Initalize the simulation of this entity.
	 */
	void initialiseSimulation(boolean aForOptimization) throws SimulationUserException;
	
	/**
	 * Terminate the simulation of the entity.
	 */
	void terminateSimulation();
	
	
	/*************************************
	 * for each step of a simulation
	 ************************************/
	
	void initialiseTimestep() throws SimulationUserException, ValidationUserException;
	
	/**
	 * The counterpart of initialiseTimestep, run at the end of each step. It declares no checked
	 * exception.
	 */
	void terminateTimestep();

	/*************************************
	 * preliminary time step
	 ************************************/

	void initialisePreliminary();

	/**
	 * The only phase that returns a result. Unlike initialisePreliminary, it may fail with a
	 * SimulationUserException.
	 */
	boolean preliminaryTimestep() throws SimulationUserException;

	/**
	 * Runs after preliminaryTimestep, in the preliminary phase order given above.
	 */
	void evaluatePreliminary() throws SimulationUserException;
	
	/*************************************
	 * unbuild
	 ************************************/
	
	/**
	 * Unbuild this entity.
	 */
	void unbuild();
}
