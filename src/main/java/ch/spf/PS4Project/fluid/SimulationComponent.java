/*
 * Declares the hooks a simulation component implements on top of Simulatable: build and unbuild,
 * simulation start and end, per-step initialisation and termination, and the preliminary iteration
 * hooks in between; the checked exceptions show which hooks may fail with user-facing errors.
 */
package ch.spf.PS4Project.fluid;

import ch.spf.PS4Project.UserException.CatalogUserException;
import ch.spf.PS4Project.UserException.LicenseUserException;
import ch.spf.PS4Project.UserException.MeteoUserException;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

/**
 * These are the hooks driven by the simulation. preliminaryTimestep returning false asks for
 * another iteration of the current step.
 */
public interface SimulationComponent extends Simulatable {

  void build() throws LicenseUserException, CatalogUserException, ValidationUserException, SimulationUserException, MeteoUserException;

  void initialiseSimulation(boolean init) throws SimulationUserException;

  void initialiseTimestep() throws SimulationUserException, ValidationUserException;

  void initialisePreliminary();

  /**
   * In SimulationTime this returns true once the largest change is within tolerance, the step is
   * down to 1 s, or more than five iterations were made.
   */
  boolean preliminaryTimestep() throws SimulationUserException;

  void evaluatePreliminary() throws SimulationUserException;

  void terminateTimestep();

  void terminateSimulation();

  void unbuild();

}
