/*
 * Base for checks whose subject is the system's inverter: it fixes the component type to Inverter
 * and reports the inverter type's name from the validator's model, so each subclass only supplies
 * its limit and its actual value.
 */
package com.telralix.commons.photovoltaic.model.components.gridConnected.validation;

import com.telralix.commons.photovoltaic.model.components.gridConnected.PvGridConnectedValidator;
import com.telralix.commons.photovoltaic.validation.ValidationComponentType;

/**
 * Inverter-related validations
 */
public abstract class InverterValidation extends PvGridConnectedValidation {

    public InverterValidation(PvGridConnectedValidator validator) {
        super(validator);
    }

    @Override
    public ValidationComponentType getComponentType() {
        return ValidationComponentType.Inverter;
    }

    @Override
    public String getComponentName() {
        return getValidator().getModel().getInverter().getTypeParams().getName();
    }
}
