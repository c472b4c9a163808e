/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.telralix.commons.battery.model.api;

public interface IBatteryComputationModel
{
    
}
