package com.telralix.commons.photovoltaic.model.components.gridConnected.validation;

import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnected;
import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import com.telralix.commons.photovoltaic.model.components.gridConnected.PvTrackedGeneratorField;
import com.telralix.commons.photovoltaic.validation.Validation;

/**
 * The base class for all validations related to grid-connected PV systems
 */
public abstract class PvGridConnectedValidation extends Validation {

  // *****************************************************************
  private PvGridConnectedValidator mValidator;
  // *****************************************************************

  public PvGridConnectedValidation(PvGridConnectedValidator validator) {
    mValidator = validator;
  }

  /**
   * This replaces the validator. Model and generator field lookups read it on every call, so later
   * results follow the new validator.
   */
  public void setValidator(PvGridConnectedValidator mValidator) {
    this.mValidator = mValidator;
  }

  public PvGridConnectedValidator getValidator() {
    return mValidator;
  }

  public PvGridConnected getModel() {
    return mValidator.getModel();
  }

  public PvTrackedGeneratorField getGeneratorField()
  {
    // The field is looked up afresh on each call from getGeneratorFieldIndex, and nothing is
    // cached here.
    return mValidator.getModel().getGeneratorField(getGeneratorFieldIndex());
  }

  /**
   * Check if the grid-connected PV system uses thin-film modules
   * @return true if the grid-connected PV system uses thin-film modules
   */
  public boolean isThinFilm() {
    // Thin-film status comes from the current generator field's module type, so it can differ from
    // field to field.
    return getGeneratorField().getModule().getTypeParams().getType().isThinFilm();
  }
}
