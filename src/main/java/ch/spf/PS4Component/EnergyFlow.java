package ch.spf.PS4Component;

import java.util.ArrayList;

/**
 * An element that exchanges heat with partners through EnergyFlowProxy links.
 */
public interface EnergyFlow {

    public enum EnergyFlowType {
        Convector, Building, ExteriorZone, BuildingZoneEnhanced
    }

    public float getTemperature();

    /**
     * Return the power exchanged (W) between an EnergyFlow and
     * the power exchange partner with the material constant UA
     * (W/K) and the difference between the temperature of the partner
     * and the own temperature in the form of: government equation P =
     * UA(T - Tb)
     * 
     */

    public float getPower(float tb, float UA);

    @Override
    public String toString();

    public float getArea();

    public float getUValue();

    public float getInspectionPower();

    public float getDeltaT();

    public EnergyFlowType getType();

    public ArrayList<EnergyFlowProxy> getEnergyFlowProxys();

    public float getBuildingSurfaceArea();

    public float getNumberOfModules();

    public float getUAValue();

    public float getBuildingHeatingSetpointTemp();

    public float getBuildingEnergyDemand();

    public float getBuildingEnergyDeficit();

}
