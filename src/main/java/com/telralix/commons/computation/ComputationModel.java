package com.telralix.commons.computation;

import com.telralix.commons.photovoltaic.model.exceptions.ComputationException;
import com.telralix.commons.photovoltaic.model.exceptions.InvalidParameterException;

/**
 * Describes the interface of a computation model. Besides the parameter
 * definitions a model computation model provides methods to validate the input
 * and run the computations.
 * 
 */
public interface ComputationModel {

	/**
	 * Validates the parameters after the value of a parameter has been changed.
	 * 
	 * @throws InvalidParameterException
	 *             if validation fails
	 */
	public void validateParameters() throws InvalidParameterException;

	/**
	 * Provides the implemented computation model with methods and infrastructure to initialize the subcomputation modules
	 * @throws ComputationException 
	 */
	public void initializeComputation() throws ComputationException;

	/**
	 * Computes the model for input time step. 
	 * @param timeStep time step for computation
	 * @throws ComputationException if computation fails
	 */
	public void computeTimeStep(int timeStep) throws ComputationException;
}
