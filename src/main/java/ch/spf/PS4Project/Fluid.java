/*
 * Models a two-component liquid mixture as a GUI element. Property settings read through
 * getFloatBaseUnit hold polynomial coefficients for each component and for mixing terms, and
 * computeLookupTables turns them into per-degree tables between a freezing and a boiling
 * temperature. The property getters read those tables by a clamped whole-degree index.
 * computeSpecificEnergy and computeTemperature convert between temperature and volumetric energy,
 * adding latent-heat jumps and linear ice and vapour branches outside the liquid range. All tables
 * and derived constants are transient, so after deserialization computeLookupTables must run again
 * before any lookup, and setFluidDomain must be called before actualise or createGuiWrapper.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Gui.ElementGui.ElementGui;
import ch.spf.PS4Gui.ElementGui.FluidLoopElementGui;
import ch.spf.PS4Project.fluid.FluidDomain;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.GuiElement.GuiElement;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.Serializable;

import static java.lang.Math.abs;
import static java.lang.Math.max;
import static java.lang.Math.min;

public class Fluid extends GuiElement implements Serializable {

    static final long serialVersionUID = 42L;

    /**
     * Added to Celsius values to get Kelvin; the code mostly uses the reciprocal form 1 / (T +
     * offset).
     */
    public static final float CELSIUS_OFFSET        = 273.15f;

    /**
     * Serialized, unlike the tables; these initial values hold until computeLookupTables replaces
     * them with the freezing temperature and the whole-degree distance to the boiling temperature.
     */
    private int mBaseTemperature = -100;     //  [°C]
    private int mTemperatureRange = 1000;    //  [K]

    private float mFreezingTemperature = -100;  //  [°C]
    private float mBoilingTemperature = -100;  //  [°C]

    /**
     * Transient, so null after deserialization until setFluidDomain is called; actualise
     * dereferences it.
     */
    private transient FluidDomain   mFluidDomain;
    /**
     * Written by computeSpecificEnergy and computeTemperature to record whether their last
     * argument fell in the liquid range.
     */
    private transient boolean       mIsLiquid;

    /**
     * Ice and vapour constants feed only the non-liquid branches of the energy and temperature
     * conversions.
     */
    private transient float         mIceDensity;                    //  [kg/m^3]
    private transient float         mIceConductivity;               //  [W/m/K]
    private transient float         mVapourDensity;                 //  [kg/m^3]
    private transient float         mSpecificFreezingEnthalpy;           //  [kJ/m^3]
    private transient float         mSpecificIceHeatCapacity;            //  [kJ/(m^3 K)]
    private transient float         mSpecificBoilingEnthalpy;          //  [kJ/m^3]
    private transient float         mSpecificVapourHeatCapacity;       //  [kJ/(m^3 K)]
    private transient float         mSpecificMaxLiquidEnergy;          //  [kJ/m^3]

    /**
     * Each table has mTemperatureRange + 1 entries, entry i holding the value at mBaseTemperature
     * + i degrees Celsius.
     */
    private transient float[]   mLookupTableDensity;                    //  [kg/m^3]
    private transient float[]   mLookupTableConductivity;               //  [W/m/K]
    private transient float[]   mLookupTableHeatCapacity;               //  [kJ/(m^3 K)]
    /**
     * Entry i is the sum of the first i per-degree energy steps, so entry 0 is zero.
     */
    private transient float[]   mLookupTableSpecificEnergy;             //  [kJ/m^3]
    private transient float[]   mLookupTableViscosity;                  //  [Pa s]
    private transient float[]   mLookupTablePrandtlNumber;              //  [-]
    private transient float[]   mLookupTableGrashofFactor;              //  [m^^-3 K^-1]

    /**
     * Maps slot k, covering energy k * mSpecificEnergyStep, to a temperature interval;
     * computeTemperature starts its search there.
     */
    private transient int[]     mLookupTableSpecificEnergyIndex;
    /**
     * Smallest per-degree energy increment found; stays positive infinity when the table has a
     * single entry.
     */
    private transient float     mSpecificEnergyStep;                    //  [kJ/m^3]


    /**
     * Stores the domain and loop type, then picks a default concentration: loop type 1 gives 0, 2
     * gives 0.333, any other value 0.4. Tables are not built here; computeLookupTables must be
     * called separately.
     */
    public Fluid(FluidDomain fluidDomain, long loopType) throws ValidationUserException {

        super("", "Fluid", "Fluid");

        mFluidDomain = fluidDomain;

        this.setLong("Fluid",loopType);
        this.setFloatBaseUnit("Concentration", loopType == 1 ? 0 : loopType == 2 ? 0.333f : 0.4f);
    }


    public int getBaseTemperature() {

        return mBaseTemperature;
    }


    public int getTemperatureRange() {

        return mTemperatureRange;
    }


    public FluidDomain getFluidDomain() {

        return mFluidDomain;
    }


    public void setFluidDomain(FluidDomain fluidDomain) {

        mFluidDomain = fluidDomain;
    }


    public boolean getIsLiquid(float temperature) {

        // Inclusive at both ends, so the freezing and boiling temperatures themselves count as
        // liquid.
        return (mBaseTemperature <= temperature) && (temperature <= mBaseTemperature + mTemperatureRange);
    }


    public float getIceConductivity() {

        return mIceConductivity;
    }


    public float getSpecificFreezingEnthalpy() {

        return mSpecificFreezingEnthalpy;
    }


    public float getSpecificIceHeatCapacity() {

        return mSpecificIceHeatCapacity;
    }


    public float getSpecificBoilingEnthalpy() {

        return mSpecificBoilingEnthalpy;
    }


    public float getSpecificVapourHeatCapacity() {

        return mSpecificVapourHeatCapacity;
    }


    public float getSpecificMaxLiquidEnergy() {

        return mSpecificMaxLiquidEnergy;
    }


    public float[] getLookupTableSpecificEnergy() {

        return mLookupTableSpecificEnergy;
    }


    @Override
    public ElementGui createGuiWrapper() throws ValidationUserException {

        super.createGuiWrapper();

        FluidLoopElementGui gui = new FluidLoopElementGui(this);

        // Runs after the wrapper is built so DomainVolume reflects the current loop elements.
        actualise();

        return gui;
    }


    @Override
    public void actualise() throws ValidationUserException {

        float volume = 0.0f;
        // Sums the volume of every loop variant element in the domain; an empty domain gives zero.
        for (FluidLoopVariantElement variantElement : mFluidDomain.getLoopVariantElements())
            volume += variantElement.getVolume();

        this.setFloatBaseUnit("DomainVolume", volume * 1e3f);
    }


    public float getDensity(float temperature) {

        // Truncates to whole degrees and clamps to the table, so values outside the liquid range
        // return the end entries; with base -20 and range 120, 35.7 reads entry 55 and -30 reads
        // entry 0. The other table getters below index the same way.
        return mLookupTableDensity[min(max(0, ((int) temperature) - mBaseTemperature), mTemperatureRange)];
    }


    public float getConductivity(float temperature) {

        return mLookupTableConductivity[min(max(0, ((int) temperature) - mBaseTemperature), mTemperatureRange)];
    }


    public float getHeatCapacity(float temperature) {

        return mLookupTableHeatCapacity[min(max(0, ((int) temperature) - mBaseTemperature), mTemperatureRange)];
    }


    public float getViscosity(float temperature) {

        return mLookupTableViscosity[min(max(0, ((int) temperature) - mBaseTemperature), mTemperatureRange)];
    }


    public float getPrandtlNumber(float temperature) {

        return mLookupTablePrandtlNumber[min(max(0, ((int) temperature) - mBaseTemperature), mTemperatureRange)];
    }


    public float computeGrashofFluidFactor(float temperatureWall, float temperatureFluid) {

        // Takes the fourth root of the table factor times the absolute wall-to-fluid difference,
        // floored at 2.4: a product of 100 gives about 3.16, while 16 gives 2 and is raised to
        // 2.4.
        return (float) max(2.4, Math.pow(mLookupTableGrashofFactor[min(max(0, ((int) temperatureFluid) - mBaseTemperature), mTemperatureRange)] * abs(temperatureFluid - temperatureWall), 0.25));
    }


    public float computeMixTerms(float[] percentCoeffs, float percentFluid2, float tempKelvin) {

        // Returns x(1 - x) times a quadratic in x and t, so the mixing contribution vanishes when
        // x is 0 or 1. Callers pass either Celsius or inverse Kelvin as t, matching how each
        // coefficient set is expressed.
        return percentFluid2 * (1.f - percentFluid2) * (percentCoeffs[0] + percentCoeffs[1] * percentFluid2 + percentCoeffs[2] * tempKelvin
                + percentCoeffs[3] * percentFluid2 * percentFluid2 + percentCoeffs[4] * percentFluid2 * tempKelvin + percentCoeffs[5] * tempKelvin * tempKelvin);
    }


    @Override
    public String toString() {

        return getString("Fluid.Name");
    }


    public void computeLookupTables() {

        //  The tables are only computed for the liquid phase, with a spacing of 1 degree.


        float temperatureWall = 0;
        float pressureFluid = 0;

        // Scales the vapour density below and is the target pressure of the boiling search.
        float pressureOnTop = getFloatBaseUnit("PressureOnTop");

        mIceDensity = getFloatBaseUnit("Fluid.IceDensity");
        mIceConductivity = getFloatBaseUnit("Fluid.IceConductivity");
        mVapourDensity = getFloatBaseUnit("Fluid.VapourDensity") * pressureOnTop;
        // Per-volume latent and sensible heats are the per-mass values times the density of that
        // phase.
        mSpecificFreezingEnthalpy = getFloatBaseUnit("Fluid.MeltingEnthalpy") * mIceDensity;                       //  [kJ/m^3]
        mSpecificIceHeatCapacity = getFloatBaseUnit("Fluid.IceHeatCapacity") * mIceDensity;                        //  [kJ/(m^3 K)]
        mSpecificBoilingEnthalpy = getFloatBaseUnit("Fluid.EvaporationEnthalpy") * mVapourDensity;                 //  [kJ/m^3]
        mSpecificVapourHeatCapacity = getFloatBaseUnit("Fluid.VapourHeatCapacity") * mVapourDensity;               //  [kJ/(m^3 K)]

        float densityRatio = getFloatBaseUnit("Fluid.(SimpleFluid)Fluid1.Density20C") / getFloatBaseUnit("Fluid.(SimpleFluid)Fluid2.Density20C");
        float molarWeightRatio = getFloatBaseUnit("Fluid.(SimpleFluid)Fluid2.MolarWeight") / getFloatBaseUnit("Fluid.(SimpleFluid)Fluid1.MolarWeight");
        float percentFluid2ByMass;
        float percentFluid2ByMoles;
        float percentFluid2ByVolume;

        float fluidInputConcentration = getFloatBaseUnit("Concentration");
        int concentrationType = getInt("ConcentrationType");
        // Converts the input concentration to a mass fraction of the second component: type 0 uses
        // it as is, type 1 rescales by densityRatio, and any other type also by molarWeightRatio.
        // With type 1 and densityRatio 1, input 0.4 gives 0.4 / (0.4 + 0.6) = 0.4.
        percentFluid2ByMass = fluidInputConcentration / ((concentrationType == 0) ? 1 : (fluidInputConcentration + (1 - fluidInputConcentration) / densityRatio / ((concentrationType == 1) ? 1 : molarWeightRatio)));
        // Volume and mole fractions are derived in turn from the mass fraction; each property
        // below weights its components by one of these three.
        percentFluid2ByVolume = percentFluid2ByMass / ((1 - percentFluid2ByMass) * densityRatio + percentFluid2ByMass);
        percentFluid2ByMoles = percentFluid2ByVolume / ((1 - percentFluid2ByVolume) * molarWeightRatio + percentFluid2ByVolume);

        //  The boiling point is determined to a resolution of 1 degree by increasing the temperature until the vapour pressure reaches the pressure on top.
        float[] coeffsFreeze = new float[6];
        float[] coeffsVapourF1 = new float[6];
        float[] coeffsVapourF2 = new float[6];
        float[] coeffsVapourM = new float[6];

        for (int i = 0; i < coeffsFreeze.length; i++) {

            coeffsFreeze[i] = getFloatBaseUnit("Fluid.Freeze" + i);
            coeffsVapourF1[i] = getFloatBaseUnit("Fluid.(SimpleFluid)Fluid1.Vappres" + i) * 1e5f;
            coeffsVapourF2[i] = getFloatBaseUnit("Fluid.(SimpleFluid)Fluid2.Vappres" + i) * 1e5f;
            coeffsVapourM[i] = getFloatBaseUnit("Fluid.VaprMix" + i) * 1e5f;
        }

        // Rounded up to a whole degree so every table entry sits on an integer Celsius value.
        mFreezingTemperature = (float) Math.ceil(MathLibrary.computePolynomial(coeffsFreeze, percentFluid2ByMoles));
        mBoilingTemperature = mFreezingTemperature;
        // Outside this pressure window no search runs and boiling equals freezing, leaving
        // single-entry tables whose Grashof factor stays at the array default 0.
        if ((0.1 < pressureOnTop) && (pressureOnTop < 50)) {

            float currentVapourPressure = 0;
            while (currentVapourPressure < pressureOnTop) {

                // Steps before evaluating, so the result is the first whole degree above freezing
                // whose vapour pressure reaches pressureOnTop. tempKelvin here holds the inverse
                // absolute temperature, as the mixing term expects.
                mBoilingTemperature += 1;
                float tempKelvin = 1.f / (mBoilingTemperature + CELSIUS_OFFSET);
                currentVapourPressure = (float) Math.exp((1 - percentFluid2ByMoles) * MathLibrary.computeArrhenius(coeffsVapourF1, mBoilingTemperature)
                        + percentFluid2ByMoles * MathLibrary.computeArrhenius(coeffsVapourF2, mBoilingTemperature)
                        + computeMixTerms(coeffsVapourM, percentFluid2ByMoles, tempKelvin));
            }
        }

        //  The computation of density and conductivity can be accelerated by introducing a lookup table with a spacing of 1 degree.
        //  The smallest specific energy step is used to discretise the fluid's specific energy.
        mBaseTemperature = (int) mFreezingTemperature;
        mTemperatureRange = ((int) mBoilingTemperature) - mBaseTemperature;

        mLookupTableDensity = new float[mTemperatureRange + 1];
        mLookupTableConductivity = new float[mTemperatureRange + 1];
        mLookupTableHeatCapacity = new float[mTemperatureRange + 1];
        mLookupTableViscosity = new float[mTemperatureRange + 1];
        mLookupTableSpecificEnergy = new float[mTemperatureRange + 1];
        mLookupTablePrandtlNumber = new float[mTemperatureRange + 1];
        mLookupTableGrashofFactor = new float[mTemperatureRange + 1];

        // Starts at infinity so the first per-degree step becomes the minimum.
        mSpecificEnergyStep = Float.POSITIVE_INFINITY;

        float[] coeffsDensF1 = new float[6];            //  Coefficients expressed in [kg/m^3]
        float[] coeffsDensF2 = new float[6];
        float[] coeffsDensM = new float[6];
        float[] coeffsCondF1 = new float[6];            //  Coefficients expressed in [W/m/K]
        float[] coeffsCondF2 = new float[6];
        float[] coeffsCondM = new float[6];
        float[] coeffsCapF1 = new float[6];             //  Coefficients expressed in [kJ/m^3/K]
        float[] coeffsCapF2 = new float[6];
        float[] coeffsCapM = new float[6];
        float[] coeffsViscosF1 = new float[6];          //  Coefficients expressed in [Pa s], the polynomial is a function of the inverse temperature in [K]
        float[] coeffsViscosF2 = new float[6];
        float[] coeffsViscosM = new float[6];

        for (int i = 0; i < coeffsDensF1.length; i++) {

            coeffsDensF1[i] = getFloatBaseUnit("Fluid.(SimpleFluid)Fluid1.Density" + i);
            coeffsDensF2[i] = getFloatBaseUnit("Fluid.(SimpleFluid)Fluid2.Density" + i);
            coeffsDensM[i] = getFloatBaseUnit("Fluid.DensMix" + i);

            coeffsCondF1[i] = getFloatBaseUnit("Fluid.(SimpleFluid)Fluid1.Conduct" + i);
            coeffsCondF2[i] = getFloatBaseUnit("Fluid.(SimpleFluid)Fluid2.Conduct" + i);
            coeffsCondM[i] = getFloatBaseUnit("Fluid.CondMix" + i);

            coeffsCapF1[i] = getFloatBaseUnit("Fluid.(SimpleFluid)Fluid1.Capacity" + i);
            coeffsCapF2[i] = getFloatBaseUnit("Fluid.(SimpleFluid)Fluid2.Capacity" + i);
            coeffsCapM[i] = getFloatBaseUnit("Fluid.CapaMix" + i);

            coeffsViscosF1[i] = getFloatBaseUnit("Fluid.(SimpleFluid)Fluid1.Viscos" + i);
            coeffsViscosF2[i] = getFloatBaseUnit("Fluid.(SimpleFluid)Fluid2.Viscos" + i);
            coeffsViscosM[i] = getFloatBaseUnit("Fluid.ViscMix" + i);
        }

        // Walks every whole degree from freezing to boiling inclusive; within one pass density,
        // conductivity, heat capacity and viscosity must be stored before the Prandtl number and
        // energy step read them at the same index.
        for (int tempDegCelcius = mBaseTemperature; tempDegCelcius <= mBaseTemperature + mTemperatureRange; tempDegCelcius++) {

            float tempKelvin = 1.f / (tempDegCelcius + CELSIUS_OFFSET);

            mLookupTableDensity[tempDegCelcius - mBaseTemperature] = (1 - percentFluid2ByMass) * MathLibrary.computePolynomial(coeffsDensF1, tempDegCelcius)
                    + percentFluid2ByMass * MathLibrary.computePolynomial(coeffsDensF2, tempDegCelcius)
                    + computeMixTerms(coeffsDensM, percentFluid2ByMass, tempDegCelcius);            //  Kg/m^3

            // Conductivity weights by volume fraction, and its mixing term is scaled by the
            // difference between the two component conductivities.
            mLookupTableConductivity[tempDegCelcius - mBaseTemperature] = (1 - percentFluid2ByVolume) * MathLibrary.computePolynomial(coeffsCondF1, tempDegCelcius)
                    + percentFluid2ByVolume * MathLibrary.computePolynomial(coeffsCondF2, tempDegCelcius)
                    + computeMixTerms(coeffsCondM, percentFluid2ByVolume, tempDegCelcius)
                    * (MathLibrary.computePolynomial(coeffsCondF1, tempDegCelcius) - MathLibrary.computePolynomial(coeffsCondF2, tempDegCelcius));     //  W/(m*K)

            mLookupTableHeatCapacity[tempDegCelcius - mBaseTemperature] = (1 - percentFluid2ByMass) * MathLibrary.computePolynomial(coeffsCapF1, tempDegCelcius)
                    + percentFluid2ByMass * MathLibrary.computePolynomial(coeffsCapF2, tempDegCelcius)
                    + computeMixTerms(coeffsCapM, percentFluid2ByMass, tempDegCelcius);             //  kJ/(m^3*K)

            // Viscosity weights by mole fraction against inverse Kelvin; the weighted sum is
            // multiplied by 1e6 before exponentiation and the result divided by 1e6.
            mLookupTableViscosity[tempDegCelcius - mBaseTemperature] = (float) (Math.exp(1e6 * ((1 - percentFluid2ByMoles) * MathLibrary.computePolynomial(coeffsViscosF1, tempKelvin)
                    + percentFluid2ByMoles * MathLibrary.computePolynomial(coeffsViscosF2, tempKelvin)
                    + computeMixTerms(coeffsViscosM, percentFluid2ByMoles, tempKelvin))) / 1e6);                            //  Pa * s

            // Prandtl number is viscosity times density times heat capacity over conductivity at
            // the same degree.
            mLookupTablePrandtlNumber[tempDegCelcius - mBaseTemperature] = mLookupTableViscosity[tempDegCelcius - mBaseTemperature] * mLookupTableDensity[tempDegCelcius - mBaseTemperature]
                    * mLookupTableHeatCapacity[tempDegCelcius - mBaseTemperature] / mLookupTableConductivity[tempDegCelcius - mBaseTemperature];

            //  The last entry is extrapolated linearly from the two previous ones, or repeats the previous one when only one exists.
            if (tempDegCelcius < mBaseTemperature + mTemperatureRange)
                mLookupTableGrashofFactor[tempDegCelcius - mBaseTemperature] = (float) (Math.pow(mLookupTableConductivity[tempDegCelcius - mBaseTemperature], 4)
                        * abs(1 - mLookupTableDensity[tempDegCelcius + 1 - mBaseTemperature] / mLookupTableDensity[tempDegCelcius - mBaseTemperature])
                        * mLookupTablePrandtlNumber[tempDegCelcius - mBaseTemperature] / Math.pow(mLookupTableViscosity[tempDegCelcius - mBaseTemperature], 2));       //  [m^^-3 K^-1 kg^-1]
            else if (tempDegCelcius - mBaseTemperature >= 2)
                mLookupTableGrashofFactor[tempDegCelcius - mBaseTemperature] = 2 * mLookupTableGrashofFactor[tempDegCelcius - mBaseTemperature - 1] - mLookupTableGrashofFactor[tempDegCelcius - mBaseTemperature - 2];
            else if (tempDegCelcius > mBaseTemperature)
                mLookupTableGrashofFactor[tempDegCelcius - mBaseTemperature] = mLookupTableGrashofFactor[tempDegCelcius - mBaseTemperature - 1];

            // Energy is measured from the freezing point, so computeSpecificEnergy returns 0 at
            // mBaseTemperature.
            if (tempDegCelcius == mBaseTemperature)
                mLookupTableSpecificEnergy[0] = 0;
            else {

                float heatCapacityN = mLookupTableHeatCapacity[tempDegCelcius - mBaseTemperature - 1];
                float heatCapacityNNext = mLookupTableHeatCapacity[tempDegCelcius - mBaseTemperature];
                float densityN = mLookupTableDensity[tempDegCelcius - mBaseTemperature - 1];
                float densityNNext = mLookupTableDensity[tempDegCelcius - mBaseTemperature];

                // Exact integral over one degree of the product of linearly interpolated density
                // and heat capacity. For density 1000 to 990 and heat capacity 4 to 4.1: (4000 +
                // 4059 + (4100 + 3960) / 2) / 3 = 4029.67.
                float specificEnergyStep = (densityN * heatCapacityN + densityNNext * heatCapacityNNext + (densityN * heatCapacityNNext + densityNNext * heatCapacityN) / 2) / 3;
                if (specificEnergyStep < mSpecificEnergyStep)
                    mSpecificEnergyStep = specificEnergyStep;

                mLookupTableSpecificEnergy[tempDegCelcius - mBaseTemperature] = mLookupTableSpecificEnergy[tempDegCelcius - mBaseTemperature - 1] + specificEnergyStep;
            }
        }

        // Energy at the boiling temperature; the liquid test in computeTemperature and the vapour
        // branch both start from it.
        mSpecificMaxLiquidEnergy = mLookupTableSpecificEnergy[mTemperatureRange];

        //  Index lookup table mapping multiples of the smallest specific energy step to temperature indices.
        int sLUT2Index = 0;
        int indexCt = 0;

        // One slot per whole step up to the maximum energy, plus two so the slot for the maximum
        // itself exists; a maximum of 400 with step 3.9 gives 102 + 2 = 104 slots. With a single
        // entry the step stays infinite, 0 / infinity is 0, and the size is 2.
        int lookupTableSize = ((int) (mLookupTableSpecificEnergy[mTemperatureRange] / mSpecificEnergyStep)) + 2;
        mLookupTableSpecificEnergyIndex = new int[lookupTableSize];

        while (sLUT2Index < lookupTableSize) {

            // Because the step is the smallest degree interval, each slot crosses at most one
            // table boundary, so a single increment per slot keeps pace. Each slot maps to the
            // interval holding its lower energy bound.
            if ((indexCt < mTemperatureRange) && ((sLUT2Index * mSpecificEnergyStep) > mLookupTableSpecificEnergy[indexCt + 1])) indexCt++;
            // For energies [0, 4, 9] and step 4 the four slots map to 0, 0, 1, 2: slot 1 at energy
            // 4 does not exceed entry 1, slot 2 at 8 does, and slot 3 at 12 exceeds entry 2.
            mLookupTableSpecificEnergyIndex[sLUT2Index] = indexCt;
            sLUT2Index++;
        }
    }


    public float computeSpecificEnergy(float temperature) {

        float specificEnergy = 0;

        mIsLiquid = (mBaseTemperature <= temperature) && (temperature <= (mBaseTemperature + mTemperatureRange));
        // Below freezing the energy starts at minus the freezing enthalpy and falls with ice heat
        // capacity. Above boiling it starts at the liquid maximum plus the boiling enthalpy and
        // rises with vapour heat capacity, so each phase change is a jump in energy.
        if (mIsLiquid) {

            // At the boiling temperature the index drops by one so index + 1 stays in the table
            // and the fraction becomes 1; with base -20 and range 120, 100 degrees gives index 119
            // and returns entry 120 exactly.
            int index = ((int) temperature) - mBaseTemperature - ((temperature >= mBaseTemperature + mTemperatureRange) ? 1 : 0);
            specificEnergy = mLookupTableSpecificEnergy[index] + (temperature - mBaseTemperature - index) * (mLookupTableSpecificEnergy[index + 1] - mLookupTableSpecificEnergy[index]);
        }
        else if (temperature < mBaseTemperature)
            specificEnergy = -mSpecificFreezingEnthalpy + mSpecificIceHeatCapacity * (temperature - mBaseTemperature);
        else
            specificEnergy = mSpecificBoilingEnthalpy + mSpecificMaxLiquidEnergy + mSpecificVapourHeatCapacity * (temperature - mBaseTemperature - mTemperatureRange);

        return specificEnergy;
    }


    public float computeTemperature(float specificEnergy) {

        //  The index lookup table gives the starting temperature interval for the interpolation.

        float temperature = 0;

        // Energies between -mSpecificFreezingEnthalpy and 0, or between the liquid maximum and
        // that maximum plus the boiling enthalpy, fall on the phase-change plateaus and map to the
        // freezing or boiling temperature.
        mIsLiquid = (0 <= specificEnergy) && (specificEnergy <= mSpecificMaxLiquidEnergy);
        if (mIsLiquid) {

            // Slot is the energy divided by the step, truncated and clamped into the index table.
            int indexDefault = mLookupTableSpecificEnergyIndex[((int) max(0, min(specificEnergy / mSpecificEnergyStep, mLookupTableSpecificEnergyIndex.length - 1)))];
            // The slot may lag by one interval, so one comparison against the next entry corrects
            // it. With energies [0, 4, 9], step 4 and energy 6: slot 1 gives 0, 6 exceeds 4 so the
            // index becomes 1, and the result is base + 1 + (6 - 4) / (9 - 4) = base + 1.4.
            int index = ((indexDefault < mTemperatureRange) && (specificEnergy > mLookupTableSpecificEnergy[indexDefault + 1])) ? indexDefault + 1 : indexDefault;
            // Keeps index + 1 within the energy table for the interpolation.
            index = max(0, min(index, mLookupTableSpecificEnergy.length - 2));
            temperature = mBaseTemperature + index + (specificEnergy - mLookupTableSpecificEnergy[index]) / (mLookupTableSpecificEnergy[index + 1] - mLookupTableSpecificEnergy[index]);
        } else {

            if (specificEnergy < 0) {

                // With freezing enthalpy 300000 and ice heat capacity 1900, energy -319000 lies
                // 19000 past the plateau and gives base - 10 degrees. The vapour branch mirrors
                // this above mSpecificMaxLiquidEnergy + mSpecificBoilingEnthalpy.
                temperature = mBaseTemperature + ((specificEnergy < -mSpecificFreezingEnthalpy) ? (specificEnergy + mSpecificFreezingEnthalpy) / mSpecificIceHeatCapacity : 0);
            } else
                temperature = mBaseTemperature + mTemperatureRange + ((mSpecificBoilingEnthalpy + mSpecificMaxLiquidEnergy < specificEnergy) ? (specificEnergy - mSpecificBoilingEnthalpy - mSpecificMaxLiquidEnergy) / mSpecificVapourHeatCapacity : 0);
        }

        return temperature;
    }
}
