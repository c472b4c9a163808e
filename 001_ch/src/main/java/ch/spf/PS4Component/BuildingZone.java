package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.A.G;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.UserException.SimulationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Simplified building zone model.
 */
@Deprecated
public class BuildingZone extends VariantElement implements Serializable, EnergyFlow {

  /** Version number for serialization. */
  static final long serialVersionUID = 42;

  private transient float mVolume;    // room volume [m^3]
  private transient float mArea;      // thermal active surface of the room [m^2]
  private transient float mHT;        // effective heat loss coefficient [W/K]
  private transient float mThermalMass; // heat capacity [J/K]

  // dynamic state variables:
  private transient float mZoneTemperature; // current room temperature [°C]
  private transient float mZoneTemperatureShiftet; // difference of zone temperature to previous timestep [°C]

  // references to parts of energy flow network:
  private transient ArrayList<EnergyFlowProxy> mEnergyFlowProxys; // include convectors and exterior zones


  /**
   * Constructor
   */
  public BuildingZone() {
    super("", "BuildingZone", "BuildingZone");

    mContainedVariantElementList.add(this);

    // Filled by build and emptied by terminateSimulation. readObject re-creates it because the
    // field is transient.
    mEnergyFlowProxys = new ArrayList<EnergyFlowProxy>();
  }


  /**
   * Reads the zone parameters and connects the convectors and exterior zones
   * of the variant through energy flow proxies.
   */
  @Override
  public void build() {
    // get parameters once for performance improvement:
    mVolume = getFloatBaseUnit("BuildingZone.Volume");
    // mArea must be read before mHT and mThermalMass, which both scale with it. Example: HTValue
    // 45, area 100 and norm ambient -10 give mHT = 40 * 100 / 40 = 100. HeatCapacity 50 gives
    // mThermalMass = 50 * 1000 * 100 = 5,000,000.
    mArea = getFloatBaseUnit("BuildingZone.LivingArea");

    // norm ambient temperature of the location
    float yearly_outdoor_temperature = mVariant.getProject().getLocation().getExteriorEnvironment().getNormAmbientTemperature();
    // heat loss coefficient
    mHT = (getFloatBaseUnit("BuildingZone.HTValue") - 5.f) * mArea / (20.f  - yearly_outdoor_temperature + 10.f);

    // set initial room temperature
    mZoneTemperature = 20;

    // calculate general room capacity
    mThermalMass = getFloatBaseUnit("BuildingZone.HeatCapacity") * 1000 * mArea;

    // find desired proxy objects:
    for( ProjectElement tElement : getVariant().getVariantElementList())
    {
        // Reset for each element. build does not clear the list, so a partner that already has a
        // proxy from an earlier build gets no second one.
        boolean tProxyRequired = true;

        if( tElement instanceof Convector)
        {
            for( int i=0; i<mEnergyFlowProxys.size(); i++)
            {
                // Matching uses equals on the partner as seen from this zone.
                if( mEnergyFlowProxys.get( i).getPowerExchangePartner( this).equals( tElement))
                {
                    tProxyRequired = false;
                }
            }

            if( tProxyRequired)
            {
                // Convectors and exterior zones pass opposite flag pairs to the proxy. The two
                // branches differ only there and in the cast.
                EnergyFlowProxy tProxy = new EnergyFlowProxy( this, false);
                tProxy.completeEnergyFlowProxy( (Convector)tElement, true);
                mEnergyFlowProxys.add( tProxy);
            }
        }

        if (tElement instanceof ExteriorZone) {
            for (int i = 0; i < mEnergyFlowProxys.size(); i++) {
                if (mEnergyFlowProxys.get(i).getPowerExchangePartner(this).equals(tElement)) {
                    tProxyRequired = false;
                }
            }

            if (tProxyRequired) {
                EnergyFlowProxy tProxy = new EnergyFlowProxy(this, true);
                tProxy.completeEnergyFlowProxy((ExteriorZone) tElement, false);
                mEnergyFlowProxys.add(tProxy);
            }
        }
    }
  }


    /**
     * Prepare zone energy balance for simulation.
     *
     * @param aClearstate passed on to the parent initialisation
     */
  public void initialiseSimulation(boolean aClearstate) throws SimulationUserException {
      // The parent runs first. The temperature is then reset to 20 whatever aClearstate is, so
      // every run starts from the same state.
      super.initialiseSimulation( aClearstate);

     // reset to design temperature
      mZoneTemperature = 20;
  }

  /**
   * Initialise Timestep.
   */
  public void initialiseTimestep() throws SimulationUserException {
  }


  /**
   * Calculate energy balance.
   */
  public void terminateTimestep() {
    // heat flows from the attached energy exchangepartners:
    float tHeatflow = 0;
    // calculate remaining heat flow to room
      for (int i = 0; i < mEnergyFlowProxys.size(); i++) {
        // get current power exchange partner:
          EnergyFlow tCurrentPowerExchangePartner = mEnergyFlowProxys.get(i).getPowerExchangePartner(this);
          // get mUAProperty of the Interface:
          float tUAInterface = mEnergyFlowProxys.get(i).getUValue();
          // get the power from this partner:
          tHeatflow += tCurrentPowerExchangePartner.getPower(mZoneTemperature, tUAInterface);
      }

      // calc delta room zone temperature from heat flow mHeatFlow
      mZoneTemperature = mZoneTemperature + tHeatflow * G.D / mThermalMass;

      // test zone temperature range
      mZoneTemperature = Math.min(30, Math.max(mZoneTemperature, 5));

    // Written after clamping, so recorded temperatures always lie between 5 and 30 °C. A positive
    // summed heat flow raises the zone temperature.
    mTemperature.writeValue(mZoneTemperature);
  }

    @Override
    public void terminateSimulation() {
        // Dropping the proxies lets the next build create them afresh instead of keeping links
        // from this run.
        mEnergyFlowProxys = new ArrayList<EnergyFlowProxy>();
    }

    /**
   * Get EnergyFlowProxys belonging to object.
   *
   * @return List<EnergyFlowProxy>
   */
  public ArrayList<EnergyFlowProxy> getEnergyFlowProxys() {
    // Returns the live list, so changes made by callers alter the zone's links.
    return mEnergyFlowProxys;
  }


  /**
   * Returns the temperature of the room zone.
   *
   * @return mZoneTemperature
   */
  public float getTemperature() {
    return mZoneTemperature;
  }


  /**
   * Convective heat flow from room to attached surface.
   *
   * @param aSurfaceTemperature temperature of the attached surface
   * @param aUValue heat transfer coefficient of the interface
   * @return float Heatflow
   */
  public float getPower(float aSurfaceTemperature, float aUValue) {
    // Positive when the zone is warmer than the surface. Example: aUValue 10, zone 20 °C and
    // surface 15 °C give 50.
    return aUValue * (mZoneTemperature - aSurfaceTemperature);
  }


  /**
   * Returns type of energy flow.
   * @return EnergyFlowType.Building
   */
  public EnergyFlowType getType() {
    return EnergyFlowType.Building;
  }

    /**
     * Get exchange area of the room.
     *
     * @return mArea
     */
    @Override
    public float getArea() {
        return mArea;
    }

    /**
     * Returns the HT value.
     *
     * @return mHT
     */
  public float getUValue() {
    // Returns mHT, the whole-zone heat loss coefficient, not a per-area value.
    return mHT;
  }


  // Unsupported methods:

  /**
   * Not supported.
   * @throws IllegalAccessError always
   */
  public float getInspectionPower() {
    throw new IllegalAccessError();
  }

  /**
   * Not supported.
   * @throws IllegalAccessError always
   */
  public float getDeltaT() {
        throw new IllegalAccessError();
  }

  /**
   * Not supported.
   * @throws IllegalAccessError always
   */
  public float getBuildingSurfaceArea() {
      throw new IllegalAccessError();
  }

  /**
   * Not supported.
   * @throws IllegalAccessError always
   */
  public float getNumberOfModules() {
        throw new IllegalAccessError();
  }

    /**
     * Not supported.
     * @throws IllegalAccessError always
     */
    public float getUAValue() {
        throw new IllegalAccessError();
    }

  /**
   * Not supported.
   * @throws IllegalAccessError always
   */
  public float getBuildingHeatingSetpointTemp() {
        throw new IllegalAccessError();
  }

    /**
     * Unlike the getters above, demand and deficit return zero rather than throwing. Callers that
     * sum them get no contribution from this zone.
     */
    @Override
    public float getBuildingEnergyDemand() {
        return 0;
    }

    @Override
    public float getBuildingEnergyDeficit() {
        return 0;
    }

  /**
   * Handle transient references after deserialisation.
   */
  private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
    // Transient fields are not read, so the floats stay zero until build runs again.
    ois.defaultReadObject();
    // restore catalog name
    mCatalog = "BuildingZone";
    mEnergyFlowProxys = new ArrayList<EnergyFlowProxy>();
  } 
  

    @Override
    public boolean isUsableWithCurrentVersion() {
        // Usable only when the building feature is enabled.
        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isBuildingEnabled();
    }
}
