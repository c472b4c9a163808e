package com.telralix.commons.photovoltaic.validation;

/**
 * Declaration order decides how Validation.compareTo sorts, and name() appears in the result text.
 * Reordering or renaming changes both.
 */
public enum ValidationType {
    MaxInverterDcPower, // Max. PV Array Power
    MaxInverterDcVoltage, // Open Circuit Voltage
    MinInverterMppVoltage, // Min. Voltage at MPPTracker
    MaxInverterMppVoltage, // Max. Voltage at MPPTracker
    MaxInverterDcCurrent, // Max. DC Current
    MaxInverterDcCurrent2, // Second max. DC current check
    MinInverterAcVoltage, // Min. AC voltage
    MaxInverterAcVoltage, // Max. AC voltage
    MaxModuleSystemVoltage, // Module system voltage
    MaxGridUnbalanced, // Grid unbalance per phase
    MaxAccumulatedUnbalanced // Accumulated grid unbalance
}
