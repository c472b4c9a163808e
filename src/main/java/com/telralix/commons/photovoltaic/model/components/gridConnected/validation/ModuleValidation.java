/*
 * Base for checks whose subject is a PV module: it fixes the component type to Module and reports
 * the name of the module type in the generator field chosen by the generator field index.
 */
package com.telralix.commons.photovoltaic.model.components.gridConnected.validation;

import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import com.telralix.commons.photovoltaic.validation.ValidationComponentType;

//--------------------------------------------------------------------
public abstract class ModuleValidation extends PvGridConnectedValidation {

  // *****************************************************************
  public ModuleValidation(PvGridConnectedValidator validator) {
    super(validator);
  }

  // ------------------------------------------------------------
  @Override
  public ValidationComponentType getComponentType() {
    return ValidationComponentType.Module;
  }

  // ------------------------------------------------------------
  @Override
  public String getComponentName() {
    // The name follows the current generator field index, so each field reports its own module
    // type.
    return getGeneratorField().getModule().getTypeParams().getName();
  }
}
