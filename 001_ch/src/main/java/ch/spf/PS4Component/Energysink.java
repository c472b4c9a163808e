/*
 * Models a thermal mass coupled to one fluid element. build reads the geometry and material values
 * and starts the mass at room temperature. Each initialiseTimestep moves heat from the fluid into
 * the mass and then from the mass to the room, and terminateTimestep publishes the results. The
 * stored energy is the state carried between steps, and the temperature is recomputed from it each
 * step. The inputs are transient, so build must run before any timestep, including after
 * deserialization.
 */
package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.A.G;
import ch.spf.PS4Project.GuiElement.UserVariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;

public class Energysink extends UserVariantElement
{
  static final long serialVersionUID = 42L;
  /**
   * These inputs are transient and are refilled only by build; the DisplayProperty fields below
   * are the ones that get serialized.
   */
  private transient float mTubeLength;
  private transient float mTubeInnerdiam;
  private transient float mFluidThermalConductivity;
  private transient float mInertial;
  private transient float mSurface;
  private transient float mThickness;
  private transient float mThermalCapacity;
  private transient float mThermalConductivity;
  private transient float mTRoom = 20f; // °C: Raumtemperatur

  private transient float mTEnergysink; // K:
  private DisplayProperty dpTEnergysink; // K:

  private transient float mThermalEnergy; // J:
  private DisplayProperty dpThermalEnergy; // J:

  private transient float mInternalPowerConduct; // W:
  private DisplayProperty dpInternalPowerConduct; // W:

  private transient float mExternalPowerConduct; // W:
  private DisplayProperty dpExternalPowerConduct; // W:

  public Energysink()
  {
    super("", "Energysink", "Energysink");
  }

  public void build()
  {
    build(1, false, false);

    attachPort(0, new int[]
            {
                    0, 1
            }
    );

    mTubeLength = getFloatBaseUnit("Energysink.TubeLength");
    mTubeInnerdiam = getFloatBaseUnit("Energysink.TubeInnerdiam");
    mFluidThermalConductivity = getFloatBaseUnit("Energysink.FluidThermalConductivity");
    mInertial = getFloatBaseUnit("Energysink.Inertial");

    mSurface = getFloatBaseUnit("Energysink.Surface");
    mThickness = getFloatBaseUnit("Energysink.Thickness");

    mThermalCapacity = getFloatBaseUnit("Energysink.ThermalCapacity");
    mThermalConductivity = getFloatBaseUnit("Energysink.ThermalConductivity");

    mTRoom = 20f; // °C: Raumtemperatur, set again after deserialization
    mTEnergysink = mTRoom + 273; // K: the sink starts at room temperature
    // Energy is counted in J from 0 K, so dividing by mInertial and mThermalCapacity later gives
    // the temperature back in K.
    mThermalEnergy = mTEnergysink * mInertial * mThermalCapacity; // J:

    mFluidElement[0].A(mTubeLength, mTubeInnerdiam, 1f);

    dpTEnergysink = new DisplayProperty("TEnergysink", "Tsink", "K", this);
    dpTEnergysink.setTimeAverage(false);

    dpThermalEnergy = new DisplayProperty("ThermalEnergy", "Jsink", "J", this);
    dpThermalEnergy.setTimeAverage(false);

    dpExternalPowerConduct = new DisplayProperty("ExternalPowerConduct", "Pex", "W", this);
    dpExternalPowerConduct.setTimeAverage(false);

    dpInternalPowerConduct = new DisplayProperty("InternalPowerConduct", "Pin", "W", this);
    dpInternalPowerConduct.setTimeAverage(false);
  }

  public void initialiseTimestep() throws SimulationUserException, ValidationUserException
  {
    float T = mFluidElement[0].è; // °C:

    float A = mTubeInnerdiam * (float) Math.PI * mTubeLength;
    float d = mTubeInnerdiam / 2f + mThickness / 2f;
    // The power is positive when the fluid is warmer than the sink. Example: 0.02 m diameter, 10 m
    // length, 0.004 m thickness and 0.6 W/mK give A ≈ 0.628 m² and d = 0.012 m, so a 10 K
    // difference gives about 314 W.
    mInternalPowerConduct = mFluidThermalConductivity * A / d * (T - (mTEnergysink - 273)); // W:
    // The fluid element gets the negated value, the opposite sign of what the sink gains.
    mFluidElement[0].A(-mInternalPowerConduct, 0f);

    // The gain is scaled by G.D and added before the temperature update, so the external loss
    // below works from the already heated sink.
    mThermalEnergy += mInternalPowerConduct * G.D;

    A = mSurface;
    d = mThickness;
    // This temperature is the value written in terminateTimestep, taken before the external loss
    // is subtracted two lines below.
    mTEnergysink = mThermalEnergy / mInertial / mThermalCapacity; // K:
    // The sink loses heat to the room through mSurface across mThickness; the power goes negative
    // when the sink is colder than mTRoom.
    mExternalPowerConduct = mThermalConductivity * A / d * (mTEnergysink - 273 - mTRoom); // W:
    mThermalEnergy -= mExternalPowerConduct * G.D;


    super.initialiseTimestep();
  }

  public void terminateTimestep()
  {
    dpTEnergysink.writeValue(mTEnergysink);
    dpThermalEnergy.writeValue(mThermalEnergy);

    dpExternalPowerConduct.writeValue(mExternalPowerConduct);

    dpInternalPowerConduct.writeValue(mInternalPowerConduct);

    super.terminateTimestep();
  }

  public void terminateSimulation()
  {
    for (int i = 0; i <= 365; ++i)
    {
    }
  }

  public boolean isUsableWithCurrentVersion()
  {
    return AppearanceFactory.getInstance().getAppearanceCharacteristic().isEnergyComponentEnabled();
  }
}
