package com.telralix.commons.photovoltaic.validation;

/**
 * Enum that defines the different components of a pv system.
 *
 * The component type is used for classification.
 *
 */
public enum ValidationComponentType {

    /**
     * toString() yields these keys, so printing a constant gives a translation key rather than the
     * enum name.
     */
    Module("W2_PhotovoltaicValidation_Module"),
    Inverter("Inverter"),
    Grid("W2_PhotovoltaicValidation_Grid");

    private String mTranslationKey;

    private ValidationComponentType(String translationKey) {
        mTranslationKey = translationKey;
    }

    @Override
    public String toString() {
        return this.mTranslationKey;
    }

}
