/*
 * Models a thermal load on one fluid element that exchanges heat with a fixed ambient temperature
 * through a UA value. loadProperties takes the inlet and outlet temperature levels and the power
 * either from table properties or from an energy-sink profile. It sets the ambient temperature to
 * the outlet level and derives UA as power divided by half the temperature difference. build and
 * actualise load these values and derive a nominal flowrate. During a simulation,
 * initialiseTimestep refreshes profile values and imposes the heat flow, and terminateTimestep
 * records design and actual energies and schedules the next profile change. readObject migrates
 * older stored properties into the nominal ones.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.UserVariantElement;
import ch.spf.PS4Project.Profile;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class ThermalDemand extends UserVariantElement implements Serializable
{
  static final long serialVersionUID = 42L;
  // transient
  private transient float mInletTemperaturLevel;
  private transient float mDeltaT;
  private transient float mOutletTemperatureLevel;
  private transient float mPower;
  private transient float mTimeconstant;
  private transient float mAmbientTemperature;
  private transient float mUAvalue;
  private transient boolean mUseProfile;
  private transient Profile mEnergySinkProfile;
  /**
   * Set by setProfile so that loadProperties keeps the supplied profile instead of building one
   * from the Profile.* properties; readObject clears it again after loading.
   */
  private boolean mUseInsideProfile = false;
  private DisplayProperty mUAValue;
  private DisplayProperty mReleasedEnergyHeating;
  /**
   * Deserialisation skips field initialisers, so this is null when the stream lacks the field;
   * readObject uses that to run the property migration once and then stores false.
   */
  private Boolean mIsDeserialized = new Boolean(false);

  /**
   * Unqualified constructor.
   *
   */
  public ThermalDemand()
  {
    super("", "ThermalDemand", "ThermalDemand");

    // The inherited released-energy property is made controllable. Qaux is a separate display
    // property that holds the heat released when power is not negative, and it is written without
    // time averaging.
    mReleasedEnergy.setControllable(true);
    mUAValue = new DisplayProperty("UAValue", "UA", "W/K", this);
    mReleasedEnergyHeating = new DisplayProperty("ReleasedEnergy", "Qaux", "W", this);
    mReleasedEnergyHeating.setTimeAverage(false);
  }

  /**
   * Takes effect only while the UseProfile property is 1; otherwise loadProperties discards the
   * profile and sets it to null.
   */
  public void setProfile(Profile testProfile)throws ValidationUserException
    {
      mEnergySinkProfile = testProfile;
      mUseInsideProfile = true;
    }



  /**
   * Build the thermal demand element.
   * <p>
   * Compute the nominal flow rate.
   * Initialise non serial variables.
   *
   */
  public void build() throws ValidationUserException
  {
    // There is one fluid element, attached to port 0. Properties must be loaded before the
    // coupling and nominal flowrate are computed, because both use the temperature levels, power
    // and UA read there.
    build(1, false, false);
    attachPort(0, new int[] {0, 1});
    loadProperties();
    float A;
    float B;
    // Example: time constant 100, power 10000 and deltaT 20 give A = 10 and B =
    // 10000*5*10/(20*4180*1000), about 0.006.
    A = mTimeconstant/10; // [s]
    B = (mPower * 5 * A)/(mDeltaT * 4180 * 1000);
    mFluidElement[0].setAmbientCoupling(mAmbientTemperature, B);
    setNominalFlowrate();
    // Design and actual values start at zero; terminateTimestep fills them after each step.
    mInletTemperatureSetting = 0;
    mReturnTemperatureSetting = 0;

    mActualInletTemperatureValue = 0;
    mActualReturnTemperatureValue = 0;
    mDesignInletSpecificEnergy = 0;
    mDesignReturnSpecificEnergy = 0;
    mActualInletSpecificEnergy = 0;
    mActualReturnSpecificEnergy = 0;
  }
  private void loadProperties() throws ValidationUserException
  {
    // With UseProfile 1, the levels and power come from the profile's start values in columns 0, 1
    // and 2; otherwise they come from the nominal table properties.
    if (getInt("UseProfile") == 1)
    {
      mUseProfile = true;
      if (!mUseInsideProfile )
      {
        mEnergySinkProfile = new Profile(getLong("Profile.Id"),
                                         getString("Profile.ProfileFileName"),
                                         getLong("Profile.Checksum"),
                                         9,
                                         0F);
      }
    }
    else
    {
      mUseProfile = false;
      mEnergySinkProfile = null;
    }

    if (mUseProfile)
    {
      mInletTemperaturLevel = mEnergySinkProfile.getStartValue(0);
      mOutletTemperatureLevel = mEnergySinkProfile.getStartValue(1);
      mDeltaT = mOutletTemperatureLevel - mInletTemperaturLevel;
      // Adding deltaT back to the inlet level makes the ambient temperature equal to the outlet
      // level.
      mAmbientTemperature = mInletTemperaturLevel + mDeltaT;
      mPower = mEnergySinkProfile.getStartValue(2);

    }
    else
    {
      mInletTemperaturLevel = getFloatBaseUnit("NominalInletTemperature");
      mOutletTemperatureLevel = getFloatBaseUnit("NominalOutletTemperature");
      mDeltaT = mOutletTemperatureLevel - mInletTemperaturLevel;
      mAmbientTemperature = mInletTemperaturLevel + mDeltaT;
      mPower = getFloatBaseUnit("Power");
    }
    mTimeconstant   = getFloatBaseUnit("Timeconstant");
    // UA is power over half the temperature difference. For example, inlet 60 and outlet 40 give
    // deltaT -20, and with power -10000, UA = -10000 / -10 = 1000. A zero difference gives an
    // infinite or NaN float.
    mUAvalue =  mPower / (mDeltaT/2);
  }

  public void actualise()throws ValidationUserException
  {
    super.actualise();
    loadProperties();
    setNominalFlowrate();
    // The nominal flowrate is scaled by 3600 * 1000 before it is stored, which is the same factor
    // terminateTimestep applies to the displayed flowrates.
    setFloatBaseUnit("DesignFlowrate", mNominalFlowrate* (3600.0F * 1000.0F));
  }


  /**
   * Initialise for the simulation.
   *
   * @param fullSimulation <code>true</code> if full simulation else
   *     <code>false</code> if energy simulation
   */
  public void initialiseSimulation(boolean fullSimulation) throws SimulationUserException
  {
    super.initialiseSimulation(fullSimulation);
  }



  public void initialiseTimestep() throws SimulationUserException
{
   // Profile values are looked up by the current second of the year and are reloaded only when the
   // profile reports a change at that second.
   int mTimestep = SimulationTime.getSecondOfYear();
   if (mUseProfile)
   {
     if(mEnergySinkProfile.doesValueChange(mTimestep))
     {
       mInletTemperaturLevel = mEnergySinkProfile.getValue(mTimestep,0);
       mOutletTemperatureLevel = mEnergySinkProfile.getValue(mTimestep,1);
       mPower = mEnergySinkProfile.getValue(mTimestep,2);
       mDeltaT = mOutletTemperatureLevel - mInletTemperaturLevel;
       mAmbientTemperature = mInletTemperaturLevel + mDeltaT;
       mUAvalue =  mPower / (mDeltaT/2);
      }
     }


    // The nominal flowrate is recomputed every step because profile values may have changed. The
    // imposed heat flow follows the gap between the ambient and fluid temperatures; for example,
    // UA 1000, ambient 40 and fluid at 50 give -10000.
    setNominalFlowrate();
    float givenPower = mUAvalue * (mAmbientTemperature - mFluidElement[0].temperature);
    mFluidElement[0].setHeatFlow(givenPower, 0.0F);
    // The parent step runs only after the heat flow for this step has been set.
    super.initialiseTimestep();
  }
private void setNominalFlowrate()
  {
    // The heat capacity is evaluated at the inlet level minus half of deltaT, which is 70 for
    // inlet 60 and outlet 40. Any exception from the fluid falls back to 4180.
    float meanTemperature = (mInletTemperaturLevel + mOutletTemperatureLevel) * 0.5F;
    float outletTemperature = mOutletTemperatureLevel;
    float inletTemperature = mInletTemperaturLevel;
    mDeltaT = mOutletTemperatureLevel - mInletTemperaturLevel;
    float heatCapacity;

    // Compute a more accurate heat capacity.  If the heat capacity cannot be
    // computed, use the default.
    try
    {
      heatCapacity = mFluidElement[0].getFluid().getHeatCapacity(mInletTemperaturLevel -(mDeltaT/2));
    }
    catch (Exception e)
    {
      heatCapacity = 4180.0F;
    }

    // The mean minus the outlet is half of inlet minus outlet, so the flowrate reduces to UA / (2
    // * heat capacity) / 1000; UA 1000 and 4180 give about 0.00012. Equal levels or a zero heat
    // capacity yield 0 instead of a division by zero.
    if(((inletTemperature-outletTemperature)* heatCapacity) !=0)
    {
      mNominalFlowrate = ((meanTemperature-outletTemperature) * mUAvalue * 1) /((((inletTemperature-outletTemperature) * heatCapacity)))/1000;
    }
    else
    {
      mNominalFlowrate = 0;
    }
  }

public void terminateTimestep()
{

  // When the profile changes at this second, its next change is registered with SimulationTime as
  // a time step.
  int mTimestep = SimulationTime.getSecondOfYear();
  if (mUseProfile)
  {
      if(mEnergySinkProfile.doesValueChange(mTimestep))
      {
          SimulationTime.registerTimestep (
                   mEnergySinkProfile.getNextTimestep(
                   mTimestep));
      }
  }

  mActualInletTemperatureValue = mFluidElement[0].getInletTemperature();
  mActualInletSpecificEnergy = mFluid.computeSpecificEnergy(mActualInletTemperatureValue);
    mInletTemperatureSetting = mInletTemperaturLevel;
    // Design specific energies are computed only while mass flows and are 0 otherwise. The design
    // return temperature is the ambient level, which equals the outlet level.
    mDesignInletSpecificEnergy =
      (mFluidElement[0].getMassFlowrate() > 0) ?
      mFluid.computeSpecificEnergy(mInletTemperatureSetting) : 0;

    mActualReturnSpecificEnergy = mFluidElement[0].getReturnSpecificEnergy();
    mActualReturnTemperatureValue = mFluid.computeTemperature(mActualReturnSpecificEnergy);
    mReturnTemperatureSetting = mAmbientTemperature;
    mDesignReturnSpecificEnergy =
      (mFluidElement[0].getMassFlowrate() > 0) ?
      mFluid.computeSpecificEnergy(mReturnTemperatureSetting) : 0;


    mDesignFlowrate.writeValue(mNominalFlowrate * (3600.0F * 1000.0F));

    mUAValue.writeValue(mUAvalue);
    mTemperature.writeValue(mFluidElement[0].temperature);
    mFlowrate.writeValue(mFluidElement[0].getVolumeFlowrate() * (3600.0F * 1000.0F));
    mDesignInletTemperature.writeValue(mInletTemperatureSetting);
    mDesignReturnTemperature.writeValue(mReturnTemperatureSetting);
    mDesignFlowrate.writeValue(mNominalFlowrate * (3600.0F * 1000.0F));
    mActualInletTemperature.writeValue(mActualInletTemperatureValue);
    mActualReturnTemperature.writeValue(mActualReturnTemperatureValue);

    // With negative power, demand is the nominal flowrate times the design specific-energy drop,
    // released energy is the actual mass flow times the actual drop, and Qaux is 0. Otherwise
    // demand and released energy are 0, and Qaux holds the mass flow times the rise from inlet to
    // return.
    if(mPower < 0)
    {
      mEnergyDemand.writeValue(mNominalFlowrate * (mDesignInletSpecificEnergy -  mDesignReturnSpecificEnergy));
      mReleasedEnergy.writeValue(mFluidElement[0].getMassFlowrate() * (mActualInletSpecificEnergy - mActualReturnSpecificEnergy));
      mReleasedEnergyHeating.writeValue(0);
    }
    else
    {

      mEnergyDemand.writeValue(0);
      mReleasedEnergy.writeValue(0);
      mReleasedEnergyHeating.writeValue(mFluidElement[0].getMassFlowrate() * -(mActualInletSpecificEnergy -  mActualReturnSpecificEnergy));
    }
    // The deficit is clamped at zero, so releasing more than the demand never gives a negative
    // value.
    mEnergyDeficit.writeValue(Math.max(0, mEnergyDemand.getFloatBaseUnit() -
                                        mReleasedEnergy.getFloatBaseUnit()));
    mAvailability.writeValue(computeAvailability());

  }
  public DisplayProperty getReleasedEnergyHeating()
  {
    return( mReleasedEnergyHeating );
  }

  /**
   * Get those table properties that are to be hidden from the user.
   */
  public List<TableProperty> getTablePropertiesToHide()
  {
    // The ThermalDemand.* properties, whose values readObject copies into the nominal ones, and
    // the profile metadata are always hidden.
    List<TableProperty> propertyList = super.getTablePropertiesToHide();
    propertyList.add(getTableProperty("ThermalDemand"));
    propertyList.add(getTableProperty("ThermalDemand.SpfNr"));
    propertyList.add(getTableProperty("ThermalDemand.TemperatureLevel"));
    propertyList.add(getTableProperty("ThermalDemand.DeltaT"));
    propertyList.add(getTableProperty("ThermalDemand.Power"));
    propertyList.add(getTableProperty("ThermalDemand.Timeconstant"));

    propertyList.add(getTableProperty("Profile.SpfNr"));
    propertyList.add(getTableProperty("Profile.ProfileType"));
    propertyList.add(getTableProperty("Profile.ProfileFileName"));

    // Without a profile the profile selector is hidden; with a profile the nominal inlet, outlet
    // and power inputs are hidden because the profile supplies them.
    if (getInt("UseProfile") == 0)
    {
      propertyList.add(getTableProperty("Profile"));

    }
    else
    {
      propertyList.add(getTableProperty("NominalInletTemperature"));
      propertyList.add(getTableProperty("NominalOutletTemperature"));
      propertyList.add(getTableProperty("Power"));
    }
    return (propertyList);
  }

  /**
   * Override read object.
   *
   * @param stream the object input stream
   *
   * @exception IOException on input error
   * @exception ClassNotFoundException on object error
   */
  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
  {
    stream.defaultReadObject();

    // A stream without this field leaves it null, so it is rebuilt with the same settings as in
    // the constructor.
    if (mReleasedEnergyHeating == null)
    {
      mReleasedEnergyHeating = new DisplayProperty("ReleasedEnergy", "Qaux", "W", this);
      mReleasedEnergyHeating.setTimeAverage(false);
    }
    if (getLong("Profile") ==0)
    {
      setLong("Profile", (long)15);
    }
    if (mIsDeserialized == null)
    {
      mIsDeserialized = new Boolean(true);
    }
    if(mIsDeserialized)
    {
      // The inlet comes from the temperature level, the outlet from the level plus DeltaT, and
      // power and time constant are copied. The flag is then set false, so later saves skip this
      // step.
      setFloatBaseUnit("NominalInletTemperature", getFloatBaseUnit("ThermalDemand.TemperatureLevel"));
      setFloatBaseUnit("NominalOutletTemperature", getFloatBaseUnit("ThermalDemand.TemperatureLevel") + getFloatBaseUnit("ThermalDemand.DeltaT"));
      setFloatBaseUnit("Power",getFloatBaseUnit("ThermalDemand.Power"));
      setFloatBaseUnit("Timeconstant",getFloatBaseUnit("ThermalDemand.Timeconstant"));
      mIsDeserialized = new Boolean(false);
    }
    // The supplied-profile flag is not restored, so after loading the profile is built from the
    // Profile.* properties.
    mUseInsideProfile = false;
  }

  /**
    * Get the profile catalogue filter statement.
    *
    * @param filterVariable the catalogue filter variable
    *
    * @return the filter statement.
    */
   public String getCatalogFilterStatement(String filterVariable)
   {
     // Any variable other than "Profile", compared case-insensitively, returns this empty filter.
     String catalogFilterStatement = "";

     if (filterVariable.equalsIgnoreCase("Profile"))
     {
       catalogFilterStatement = Profile.getCatalogFilter(Profile.ProfileType.EnergySink);
     }
     return(catalogFilterStatement);
   }

   /**
    * Copy all properties from supplied thermal demand (except the description
    * and the design flowrate) into this.
    * Calls setStatusFlags at the end.
    *
    * @param thermalDemand the source element
    */
   public void copyProperties(ThermalDemand thermalDemand)
   {
     // The loop walks this element's own list and fetches each value by name from the source.
     // Description and DesignFlowrate keep their current values.
     Iterator tableIterator = mTablePropertyList.iterator();

     while (tableIterator.hasNext())
     {
       TableProperty tableProperty = (TableProperty)tableIterator.next();
       if(!tableProperty.getName().equals("Description") && !tableProperty.getName().equals("DesignFlowrate"))
       {
         TableProperty otherTableProperty = thermalDemand.getTableProperty(tableProperty.getName());
         TableProperty.copyValue(otherTableProperty, tableProperty);
       }
     }
     setStatusFlags();
   }
   public boolean isUsableWithCurrentVersion() {
		// Availability depends on whether the energy component is enabled in the current
		// appearance.
		return AppearanceFactory.getInstance().getAppearanceCharacteristic().isEnergyComponentEnabled();
	}
}
