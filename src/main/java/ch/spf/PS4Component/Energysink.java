package ch.spf.PS4Component;

import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Project.GuiElement.UserVariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.fluid.SimulationTime;

/**
 * A solid energy sink with its own thermal mass. It takes heat from the fluid through the tube
 * wall and exchanges heat with a room at mTRoom.
 */
public class Energysink extends UserVariantElement {
    static final long serialVersionUID = 42L;

    // for material properties
    private transient float mTubeLength;
    private transient float mTubeInnerdiam;
    private transient float mFluidThermalConductivity;
    private transient float mInertial;
    private transient float mSurface;
    private transient float mThickness;
    /**
     * These material values are transient and re-read from the properties in build().
     */
    private transient float mThermalCapacity;
    private transient float mThermalConductivity;

    // for definition
    private transient float mTRoom = 20;

    // energysink
    private transient float mTEnergysink;
    private DisplayProperty dpTEnergysink;
    private transient float mThermalEnergy;
    private DisplayProperty dpThermalEnergy;
    private transient float mInternalPowerConduct;
    private DisplayProperty dpInternalPowerConduct;
    private transient float mExternalPowerConduct;
    private DisplayProperty dpExternalPowerConduct;

    

    public Energysink() {
        super("", "Energysink", "Energysink");
    }

    @Override
    public void build() {

        build(1, false, false);
        attachPort(0, new int[] { 0, 1 });

        // Build Energy Sink
        mTubeLength = getFloatBaseUnit("Energysink.TubeLength");
        mTubeInnerdiam = getFloatBaseUnit("Energysink.TubeInnerdiam");
        mFluidThermalConductivity = getFloatBaseUnit("Energysink.FluidThermalConductivity");
        mInertial = getFloatBaseUnit("Energysink.Inertial");
        mSurface = getFloatBaseUnit("Energysink.Surface");
        mThickness = getFloatBaseUnit("Energysink.Thickness");
        mThermalCapacity = getFloatBaseUnit("Energysink.ThermalCapacity");
        mThermalConductivity = getFloatBaseUnit("Energysink.ThermalConductivity");
        mTRoom = 20;
        mTEnergysink = mTRoom + 273.0F;
        mThermalEnergy = mTEnergysink * mInertial * mThermalCapacity;

        float tubefactor = (float) 1.0;
        // Add Flow Conductance for the energysink tube
        mFluidElement[0].initGeometry(mTubeLength, mTubeInnerdiam, tubefactor);

        // tbe energysink temperature
        dpTEnergysink = new DisplayProperty("TEnergysink", "Tsink", "K", this);
        dpTEnergysink.setTimeAverage(false);
        // Energysink
        dpThermalEnergy = new DisplayProperty("ThermalEnergy", "Jsink", "J", this);
        dpThermalEnergy.setTimeAverage(false);
        // the power exchange by the external convection (energysink - ambient) in W
        dpExternalPowerConduct = new DisplayProperty("ExternalPowerConduct", "Pex", "W", this);
        dpExternalPowerConduct.setTimeAverage(false);
        // the convected power by the tube inner side in W
        dpInternalPowerConduct = new DisplayProperty("InternalPowerConduct", "Pin", "W", this);
        dpInternalPowerConduct.setTimeAverage(false);
    }

    @Override
    public void initialiseTimestep() throws SimulationUserException, ValidationUserException {

        // set temerature
        float Tmed = mFluidElement[0].temperature;
        // tub d inner area
        float di_Surface = mTubeInnerdiam * 3.1415927F * mTubeLength;
        // the cross heat conductance Heat conductance = material conductivity multiplied with surface area diveded
        // with the distance
        // heat conduction through thick rectangular wall = heat conductivity multiplied with surface area divided with
        // thickness
        // radius of the tube conductance
        float r = (mTubeInnerdiam / 2 + mThickness / 2);
        // The sink temperature is kept with a 273 offset and compared with the fluid temperature
        // after subtracting it. This uses the sink temperature from the previous step.
        mInternalPowerConduct = mFluidThermalConductivity * di_Surface / r * (Tmed - (mTEnergysink - 273.0F));
        // add the cross power conductance:
        mFluidElement[0].addConductance(-mInternalPowerConduct, 0);

        // ActualEnergy + Pinside
        mThermalEnergy = mThermalEnergy + mInternalPowerConduct * SimulationTime.timestep;
        float lAreaSurface = mSurface;
        float lThickness =  mThickness;
        // The temperature is derived from the energy only after the internal exchange has been
        // added, and before the room exchange is computed.
        mTEnergysink = mThermalEnergy / mInertial / mThermalCapacity;
        mExternalPowerConduct = mThermalConductivity * lAreaSurface / lThickness * (mTEnergysink - 273.0F - mTRoom);
        // power convect energysink to ambient
        // actual energy - conector
        mThermalEnergy = mThermalEnergy - mExternalPowerConduct * SimulationTime.timestep;

        super.initialiseTimestep();
    }

    @Override
    public void terminateTimestep() {
        // write energysink
        dpTEnergysink.writeValue(mTEnergysink);
        dpThermalEnergy.writeValue(mThermalEnergy);
        // convections
        dpExternalPowerConduct.writeValue(mExternalPowerConduct);
        dpInternalPowerConduct.writeValue(mInternalPowerConduct);

        super.terminateTimestep();
    }

    @Override
    public void terminateSimulation() {
        for (int i = 0; i <= 365; i++) {
        }
    }

    @Override
    public boolean isUsableWithCurrentVersion() {

        return AppearanceFactory.getInstance().getAppearanceCharacteristic().isEnergyComponentEnabled();
    }
}
