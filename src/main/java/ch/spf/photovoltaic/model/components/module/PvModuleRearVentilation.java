/*
 * Ventilation grades; PvModule maps each one to a pair of heat-loss constants.
 */
package ch.spf.photovoltaic.model.components.module;

public enum PvModuleRearVentilation
{
    poor,
    medium,
    good
}
