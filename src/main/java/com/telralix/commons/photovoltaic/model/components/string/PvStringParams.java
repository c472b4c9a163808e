package com.telralix.commons.photovoltaic.model.components.string;

/**
 * Both fields are private and have no accessors, so nothing outside this class can read or set
 * them.
 */
public class PvStringParams {

    // number of modules in series connection
    // TODO not used yet
    private float mNumberOfModules;

    // Maximum power loss due to mismatches.
    // (0,01: Loss due to mismatches leads to 1% loss on max power)
    private float mMissMatchFactor;

}
