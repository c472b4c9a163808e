package ch.spf.PS4Project.fluid;

import ch.spf.PS4Component.AdvancedBurnerModel;
import ch.spf.PS4Component.Burner;
import ch.spf.PS4Component.Collector;
import ch.spf.PS4Component.HeatDrivenChiller;
import ch.spf.PS4Component.InternalHeater;
import ch.spf.PS4Component.PVTCollector;
import ch.spf.PS4Component.WWHeatPump;

/**
 * Heat connection between two loop elements.
 *
 * <p>
 *
 * At the start of each timestep the heat flow from the inlet element to the outlet element is computed from their temperature difference and the total
 * thermal resistance of the connection. How the resistance is obtained depends on the connection mode (default, Grashof convection, conditional, fixed
 * resistance, collector or PVT collector). Burners, advanced burner models and heat pumps attached in default mode override the heat flow with their own
 * loss terms.
 */

public class HeatConnection extends NodeConnection {

    /**
     * Mode values are stored in mode and select how initialiseTimestep obtains the total
     * resistance of the connection.
     */
    public static final int MODE_DEFAULT = 0;
    private static final int MODE_GRASHOF = 1;
    private static final int MODE_CONDITIONAL = 2;
    public static final int MODE_FIXED_RESISTANCE = 3;
    private static final int MODE_COLLECTOR = 4;
    private static final int MODE_PVT_COLLECTOR = 5;

    private int mode = MODE_DEFAULT;

    private transient float resistance;

    private Collector collector = null;

    private PVTCollector pvtCollector = null;

    private transient AdvancedBurnerModel advancedBurnerModel = null;

    private transient Burner burner = null;

    private transient WWHeatPump heatPump = null;

    /**
     * Mode stays default and resistance stays 0, so the inverse resistance term is dropped and
     * only the type-dependent terms remain.
     */
    public HeatConnection(LoopElement first, LoopElement second, float f) {
        super(first, second);
        thermalFactor = f;
    }

    public HeatConnection(LoopElement first, LoopElement second, float r, int mode1) {
        super(first, second);
        resistance = r;
        mode = mode1;
    }

    /**
     * A connection between two fluid elements defaults to Grashof convection.
     */
    public HeatConnection(FluidElement first, FluidElement second, float r) {
        super(first, second);
        resistance = r;
        mode = MODE_GRASHOF;
    }

    public void setFirstElement(LoopElement firstElement) {
        inletNode = firstElement;
    }

    /**
     * Overrides the heat flow of the step, e.g. with the losses of a source.
     */
    public void setHeatFlow(float heatFlow) {
        flowRate = heatFlow;
    }

    /**
     * The advanced model is cleared before each call, so it survives only while the given burner
     * uses the AdvancedBurner heater model. A null burner leaves the stored burner as it was.
     */
    public void setBurner(float r, Burner burner) {
        resistance = r;
        advancedBurnerModel = null;
        if (burner != null) {
            this.burner = burner;
            if (burner.getHeaterModel() == Burner.HeaterModel.AdvancedBurner)
                advancedBurnerModel = burner.getMAdvancedBurnerModel();
        }
    }

    public void setChiller(float r, HeatDrivenChiller chiller, boolean isConnected) {

    }

    /**
     * The loss value is stored on every call. The heat pump is kept only when it is connected and
     * non-null.
     */
    public void setHeatPump(float offTimeDefrostLoss, WWHeatPump heatPump, boolean isConnected) {
        resistance = offTimeDefrostLoss;
        if (isConnected && (heatPump != null)) {
            this.heatPump = heatPump;
        }
    }

    /**
     * This re-points both ends and switches to conditional mode.
     */
    public void setConnection(LoopElement firstElement, LoopElement secondElement, float r, float f) {
        inletNode = firstElement;
        outletNode = secondElement;
        resistance = r;
        mode = MODE_CONDITIONAL;
        thermalFactor = f;
    }

    public void setCollector(Collector c) {
        collector = c;
        mode = MODE_COLLECTOR;
    }

    public void setPvtCollector(PVTCollector c) {
        pvtCollector = c;
        mode = MODE_PVT_COLLECTOR;
    }

    @Override
    public void initialiseTimestep() {
        // connections between an internal heater and a lumped heat element are skipped entirely
        if (!((((inletNode.element instanceof InternalHeater) && (outletNode instanceof LumpedHeatElement)) || ((outletNode.element instanceof InternalHeater) && (inletNode instanceof LumpedHeatElement)))))
        {
            float totalResistance = 0;
            switch (mode) {
                case MODE_GRASHOF:
                case MODE_DEFAULT:
                    // Series terms are summed. The stored resistance is inverted before it is
                    // added, so it acts as a conductance: for example, 4 adds 0.25. Zero or
                    // negative adds nothing.
                    totalResistance = inletNode.getSourceResistance() + (resistance > 0 ? 1 / resistance : 0);
                    switch (outletNode.getType()) {
                        case LoopElement.TYPE_DEFAULT:
                            if ((mode == MODE_GRASHOF) || (mode == MODE_DEFAULT)) {
                                float grashof = ((FluidElement) inletNode).getGeometry().getHeatTransferCoefficient()
                                        * ((FluidElement) outletNode).getFluid().computeGrashofFluidFactor(
                                        inletNode.temperature, outletNode.temperature);
                                // A non-positive Grashof factor adds no convection term.
                                totalResistance += (grashof > 0) ? 1 / grashof : 0;
                            } else {
                                totalResistance += (inletNode.getCapacity() > 0) ? 1 / (3.66f * inletNode
                                        .getCapacity()) : 0;
                            }
                            break;
                        // add the inverse of five times the capacity to the resistance
                        case LoopElement.TYPE_SINK:
                            // For example, an inlet capacity of 2 adds 1 / (5 * 2) = 0.1. Zero
                            // capacity adds nothing.
                            totalResistance += (inletNode.getCapacity() > 0) ? 1 / (5.0f * inletNode
                                    .getCapacity()) : 0;
                            break;
                        // in case of phase change element, compute resistance from internal structure
                        case LoopElement.TYPE_SOURCE:
                            // A source-type outlet must be a PhaseChangeElement, or the cast
                            // throws. Its inner conductance is added as it is returned.
                            PhaseChangeElement p = (PhaseChangeElement) outletNode;

                            totalResistance += p.computeInnerConductance();
                            break;
                        default:
                            break;
                    }
                    break;
                case MODE_FIXED_RESISTANCE:
                case MODE_CONDITIONAL:
                    // Fixed mode always uses the inverted resistance. Conditional mode uses it
                    // only while the inlet has no positive flow; otherwise the total stays 0 and
                    // the heat flow below is 0.
                    if ((mode != MODE_CONDITIONAL) || (((FluidElement) inletNode).getFlowRate() <= 0)) {
                        totalResistance = resistance > 0 ? 1 / resistance : 0;
                    }
                    break;
                case MODE_COLLECTOR:
                    // In collector modes the outlet must be a LumpedHeatElement.
                    totalResistance = collector.getResistance((LumpedHeatElement) outletNode);
                    break;
                case MODE_PVT_COLLECTOR:
                    totalResistance = pvtCollector.getResistance((LumpedHeatElement) outletNode);
                    break;
            }

            // Heat flow equals the temperature difference divided by the total resistance. For
            // example, 60 and 20 degrees with 0.5 give 80. A total of 0 gives no flow.
            if (mode == MODE_COLLECTOR) {
                if (collector.getCollectorNorm() == Collector.CollectorNorm.En) {
                    flowRate = totalResistance > 0 ? (inletNode.temperature - outletNode.temperature)
                            / totalResistance : 0;
                } else {
                    // Norms other than En use the collector's last inflow temperature instead of
                    // the inlet node temperature. The inlet's element must be a Collector.
                    flowRate = totalResistance > 0
                            ? (((Collector) ((FluidElement) inletNode).getElement()).getLastInflowTemperature() - outletNode.temperature)
                            / totalResistance : 0;
                }
            } else {
                flowRate = totalResistance > 0 ? (inletNode.temperature - outletNode.temperature)
                        / totalResistance : 0;
            }
            // This replaces the value just set by the generic branch, so it must stay after it.
            // Ashrae uses the inlet's mixed temperature.
            if (mode == MODE_PVT_COLLECTOR) {
                switch (pvtCollector.getPVTCollectorNorm()) {
                    case En:
                        flowRate = totalResistance > 0 ? (inletNode.temperature - outletNode.temperature)
                                / totalResistance : 0;
                        break;

                    case Ashrae:
                        flowRate = totalResistance > 0
                                ? (((FluidElement) inletNode).computeMixedTemperature() - outletNode.temperature)
                                / totalResistance : 0;
                        break;
                }
            }

            // handle advanced burner model return in mode default
            if (mode == MODE_DEFAULT && advancedBurnerModel != null) {
                // This overrides every flow computed above, so it must stay after them. The UA
                // loss is negated.
                flowRate = -(float) advancedBurnerModel.getQ_UA_loss(
                        ((FluidElement) inletNode).computeMixedTemperature(),
                        ((FluidElement) inletNode).temperature);
            }
            // This applies only when the burner runs the HeatPump heater model.
            if (mode == MODE_DEFAULT && burner != null && burner.getHeaterModel() == Burner.HeaterModel.HeatPump) {
                // handle Burner return in mode default
                flowRate = 0.0f;  // default while the burner releases energy
                if (burner.getReleasedEnergy().getFloatBaseUnit() == 0f) {    // burner idle: loss towards ambient
                    // For example, 50 degrees inlet, 20 degrees ambient and capacity 100 give 30 *
                    // 100 * 0.5 = 1500.
                    flowRate = (((FluidElement) inletNode).temperature - burner.getAmbient().temperature)
                            * inletNode.getCapacity()
                            * 0.5f;
                }
            }
            // This runs after the burner case, so a stored heat pump wins when both are set.
            if (mode == MODE_DEFAULT && heatPump != null) {
                //handle WWHeatPump return in mode default
                flowRate = 0.0f;  // default while the heat pump releases energy
                if (heatPump.getReleasedEnergy().getFloatBaseUnit() == 0f) {    // heat pump idle: loss towards ambient
                    flowRate = (((FluidElement) inletNode).temperature - heatPump.getAmbient().temperature)
                            * inletNode.getCapacity()
                            * 0.5f;
                }
            }
            // The base timestep initialisation runs only for connections not skipped above.
            super.initialiseTimestep();
        }
    }
}
