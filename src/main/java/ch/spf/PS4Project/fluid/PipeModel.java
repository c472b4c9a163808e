package ch.spf.PS4Project.fluid;

import ch.spf.PS4Project.Fluid;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;

/**
 * Modell class for the hydraulic and thermal performance of a pipe.
 */
public class PipeModel {
    private float length;                    // pipe length
    private float diameter;                // inner diameter
    private float density;                // material density [kg/m^3]
    private float circumference;            // inner circumference or wetted perimeter
    private float area;                        // flow area
    private float volume;                    // internal volume
    private float mass;                    // pipe weight
    private float meanVelocity = 0f;            // average fluid velocity [m/s]
    private float correctionFactor = 1.f;
    private float localLossCoefficient = 0.f;
    private float roughness = 1e-4f;
    private float transitionReynolds = 2320f;
    private float specificVelocity = 0.f;
    private float reynoldsNumber = 0.f;
    private float height = 0f;
    private float hydrostaticPressure = 0f;
    private float pressureGradient = 0f;
    private float pressureDrop = 0f;
    private float heatTransferCoefficient = 0f;
    private float wallLength = 0f;            // tank wall length faced by a coil segment
    private float outerDiameter = 0f;         // outer diameter of a coil segment

    /**
     * Create a new instance using the pipe data
     *
     * @param len  pipe length
     * @param diam inner diameter
     * @param dens material density
     */
    public PipeModel(float len, float diam, float dens) {
        length = len;
        diameter = diam;
        density = dens;

        // pipe data
        circumference = (float) Math.PI * diameter;
        // This is pi*d*d/4, e.g. d = 0.02 gives a circumference of 0.0628 and an area of 3.14e-4.
        area = circumference * diameter / 4f;
        volume = length * circumference * density;
        mass = length * area * density;
    }

    public PipeModel(float len, float diam, float dens, float aMass) {
        this(len, diam, dens);
        // Replaces the mass derived from the dimensions; the volume stays derived.
        mass = aMass;
    }

    public float getLength() {
        return length;
    }

    public void setArea(float aReportedArea) {
        area = aReportedArea;
        // The diameter is rederived from the current circumference, so calling order against
        // setCircumference changes the result. Volume and mass are not updated.
        diameter = 4 * area / circumference;
    }

    public void setCircumference(float aReportedCircumference) {
        circumference = aReportedCircumference;
        // Uses the current area; for a circle 4A/C gives back the diameter.
        diameter = 4 * area / circumference;
        volume = length * circumference * density;
    }

    public float getVolume() {
        return volume;
    }

    public float getArea() {
        return area;
    }

    /**
     * Wall dimensions of a coil segment: the length of tank wall it faces and its outer diameter.
     */
    public void setDimensions(float aWallLength, float anOuterDiameter) {
        wallLength = aWallLength;
        outerDiameter = anOuterDiameter;
    }

    public void setHeight(float pipeHeight) {
        height = pipeHeight;
    }

    public float getMass() {
        return mass;
    }

    public void computeHeatTransfer(float thermalLength, float deltaTemperature) {
        // deltaTemperature must not be negative: a negative cube makes Math.pow return NaN.
        heatTransferCoefficient = (float) (1.6964600329384885 * thermalLength * Math.pow(deltaTemperature * deltaTemperature * deltaTemperature * ExteriorEnvironment.GRAVITATIONAL_ACCELERATION, 1d / 4d));
    }

    /**
     * Set the flow resistance of the pipe.
     *
     * @param energyCorrection  kinetic energy on flow section
     * @param lossCoefficient   local loss coefficient
     * @param materialRoughness wall roughness
     */
    public void setFrictionParameters(float energyCorrection, float lossCoefficient, float materialRoughness) {
        correctionFactor = energyCorrection;
        localLossCoefficient = lossCoefficient;
        roughness = materialRoughness;
    }

    public void setFlowRate(float targetVolumeFlow, float projectiveArea) {
        // A zero projectiveArea makes the velocity infinite or NaN.
        meanVelocity = targetVolumeFlow / projectiveArea;

        // update flow parameters
        transitionReynolds = (float) (2320d * (1d + 3.6d * Math.pow(diameter * meanVelocity, 0.45)));
        // This overwrites the energy correction from setFrictionParameters, so whichever setter
        // runs last decides the value.
        correctionFactor = (float) (1d + (38.6 * diameter * meanVelocity + 12.1) * diameter * meanVelocity);
    }

    // retrieve a partial pressure drop for the actually lifted portion of the mass flow rate
    public void updatePressureDrop(Fluid workingFluid, float temperature, float massFlow) {

        // Zero or reverse flow, or a fluid that is not liquid, zeroes every result, including the
        // Reynolds number used by computeThermalResistance.
        if (massFlow > 0 && workingFluid.getIsLiquid(temperature)) {
            // flow parameters
            specificVelocity = massFlow / density / area;
            // 4A/C is the hydraulic diameter.
            reynoldsNumber = specificVelocity * (4f * area / circumference) / workingFluid.getViscosity(temperature);
            hydrostaticPressure = workingFluid.getDensity(temperature) * ExteriorEnvironment.GRAVITATIONAL_ACCELERATION * height;
            // The friction factor depends on the Reynolds number set just above, so these two
            // lines must keep their order.
            pressureGradient = 0.5f * workingFluid.getDensity(temperature) * specificVelocity * specificVelocity * (computeFrictionFactor() * length / (4f * area / circumference) * correctionFactor + localLossCoefficient) + hydrostaticPressure;

            // actual pressure drop entirely based on mass flow ratio
            pressureDrop = pressureGradient * massFlow;
        } else {
            specificVelocity = reynoldsNumber = pressureGradient = pressureDrop = 0;
        }
    }

    // correlative interrelation between the friction factor and the Reynolds number
    private float computeFrictionFactor() {
        float result = 0.f;
        float upperLimit = 0f;
        float lowerLimit = 0f;
        float transitionCoefficient = 0f;

        // This constant is ln 10 and turns natural logarithms into base-10 ones.
        final float log10 = 2.3025851f;
        int maxIterations = 5;

        // A zero or negative Reynolds number gives a friction factor of 0.
        if (reynoldsNumber > 0) {
            // The laminar and turbulent bands overlap between 0.9 and 1.1 times the threshold, so
            // both branches run there.
            if (reynoldsNumber < 1.1 * transitionReynolds) {
                // laminar
                result = 64f / reynoldsNumber;
            }
            if (reynoldsNumber > 0.9 * transitionReynolds) {
                // turbulent
                float substCoefficient = (float) (0.3090d / Math.pow(Math.log(reynoldsNumber / 7f) / log10, 2d));
                boolean converged = false;
                float newCoefficient = substCoefficient;
                float previousCoefficient;

                // At most five fixed-point steps, stopping once the relative change is at most
                // 1e-6.
                do {
                    previousCoefficient = newCoefficient;
                    newCoefficient = (float) (1d / Math.pow(2d * Math.log(
                            2.51 / reynoldsNumber / Math.sqrt(newCoefficient)
                                    + roughness / circumference / 1.18) / log10, 2d));
                    maxIterations--;
                    converged = !(Math.abs(previousCoefficient - newCoefficient) > newCoefficient * 1e-6);

                } while (!converged && maxIterations > 0);

                // If the iteration ran out and moved more than 100% away from the start estimate,
                // the start estimate is kept.
                if (maxIterations == 0 && Math.abs(newCoefficient - substCoefficient) > substCoefficient) {
                    newCoefficient = substCoefficient;
                }

                // transitional regime (intermediate states between 1.1*Re,thres and 0.9*Re,thres are interpolated)
                if (reynoldsNumber < 1.1 * transitionReynolds) {
                    lowerLimit = result;
                    upperLimit = newCoefficient;
                    transitionCoefficient = 1.1f - reynoldsNumber / transitionReynolds;
                    // The weights (1.1 - r)/0.2 and (r - 0.9)/0.2 add up to 1, e.g. r = 1.0 weighs
                    // laminar and turbulent 0.5 each.
                    result = lowerLimit * transitionCoefficient / 0.2f /*up-interp*/ + upperLimit * (reynoldsNumber / transitionReynolds - 0.9f) / 0.2f /*down-interp*/;
                } else {
                    result = newCoefficient;
                }
            }
        }
        return result;
    }

    public float computeThermalResistance(FluidElement elem) {
        float zusseltNumber = 3.66f;

        // both zones construed to follow similar concepts as utilized in heat exchangers
        if (elem.getFluid().getIsLiquid(elem.temperature)) {
            // With zero Reynolds number the value stays at the initial 3.66.
            if (reynoldsNumber != 0) {
                float auxCoefficient1 = 0.f;
                float auxCoefficient2 = 0.f;
                float prandtlNumber = elem.getFluid().getPrandtlNumber(elem.temperature);

                // The laminar limit here is the threshold itself, not the 0.9 to 1.1 band used for
                // friction.
                if (reynoldsNumber < transitionReynolds) {  // laminar flow
                    // Sieder-Tate lead
                    auxCoefficient1 = reynoldsNumber * diameter / length;
                    zusseltNumber = (float) (3.66 + 0.0677 * Math.pow(prandtlNumber * auxCoefficient1, 1.33d) / (1d + 0.1 * prandtlNumber * Math.pow(auxCoefficient1, 0.83d)));

                } else {    // turbulent flow
                    auxCoefficient1 = (float) (1d / (0.79d * Math.log(reynoldsNumber) - 1.64d));
                    zusseltNumber = (float) ((auxCoefficient1 * auxCoefficient1 / 8f) * (reynoldsNumber - 1000f) * prandtlNumber / (1d + 4.49 * auxCoefficient1 * (Math.pow(prandtlNumber, 0.66666666) - 1d)) * (1d + Math.pow(diameter / length, 0.66666666)));
                }
                // add a small effect of free convection (Petukov)
                zusseltNumber = zusseltNumber * elem.getFluid().getConductivity(elem.temperature) / diameter * (1f + 21f * meanVelocity * diameter / (float) Math.pow(reynoldsNumber, 0.14));
            }
        } else {
            // conservative underestimation of contact resistance by reducing
            // the zusselt number to 4 (fully conductive barrier)
            zusseltNumber = 4f * elem.getFluid().getIceConductivity() / diameter;
        }
        // A non-positive result gives 0 instead of dividing by zero.
        return zusseltNumber > 0 ? 1f / (zusseltNumber * volume) : 0f;
    }

    // getters
    public float getReynoldsNumber() {
        return reynoldsNumber;
    }

    public float getHeatTransferCoefficient() {
        return heatTransferCoefficient;
    }

    public float getPressureDrop() {
        return pressureDrop;
    }
}
