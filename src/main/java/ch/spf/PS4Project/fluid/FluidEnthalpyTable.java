/*
 * Converts an energy content into a temperature. initialise must run first: it scales the fluid's
 * per-degree specific energy table by the mass and adds the extra liquid heat capacity. It also
 * builds an index table, so getTemperature finds a row in constant time and then interpolates
 * linearly.
 */
package ch.spf.PS4Project.fluid;

import ch.spf.PS4Project.Fluid;

public class FluidEnthalpyTable {

  private float liquidHeatCapacity;
  private int baseTemperature = -100;
  private int temperatureRange = 1000;
  private float freezingEnthalpy = 0;
  private float iceHeatCapacity = 0;
  private float boilingEnthalpy = 0;
  private float vapourHeatCapacity = 0;
  private float maxLiquidEnergy = 0;
  private float minEnergyStep = 0;
  private boolean inRange = true;
  private float[] energyTable;
  private int[] indexTable;

  public FluidEnthalpyTable(float heatCapacity) {
    liquidHeatCapacity = heatCapacity;
  }

  public float getLiquidHeatCapacity() {
    return liquidHeatCapacity;
  }

  /**
   * Row i holds the energy that reaches baseTemperature plus i degrees. minEnergyStep is the
   * smallest rise between neighbouring rows and sets the size of the index table.
   */
  public void initialise(float mass, Fluid fluid) {

    baseTemperature = fluid.getBaseTemperature();
    temperatureRange = fluid.getTemperatureRange();
    freezingEnthalpy = mass * fluid.getSpecificFreezingEnthalpy();
    iceHeatCapacity = mass * fluid.getSpecificIceHeatCapacity() + liquidHeatCapacity;
    boilingEnthalpy = mass * fluid.getSpecificBoilingEnthalpy();
    vapourHeatCapacity = mass * fluid.getSpecificVapourHeatCapacity() + liquidHeatCapacity;
    maxLiquidEnergy = mass * fluid.getSpecificMaxLiquidEnergy() + liquidHeatCapacity * temperatureRange;
    energyTable = new float[temperatureRange + 1];
    minEnergyStep = Float.POSITIVE_INFINITY;
    for (int i = 0; i <= temperatureRange; i++) {
      energyTable[i] = mass * fluid.getLookupTableSpecificEnergy()[i] + liquidHeatCapacity * i;
      if (i > 0) {
        minEnergyStep = Math.min(minEnergyStep, energyTable[i] - energyTable[i - 1]);
      }
    }

    // maps multiples of the smallest energy step to the matching row of the energy table
    indexTable = new int[(int) (energyTable[temperatureRange] / minEnergyStep) + 2];
    int index = 0;
    // The index rises at most one row per slot, and rows are at least one step apart. With rows 0,
    // 4, 10 and step 4, the slots come out as 0, 0, 1, 2.
    for (int i = 0; i < indexTable.length; i++) {
      if (i * minEnergyStep > energyTable[index + 1]) {
        index++;
      }
      indexTable[i] = index;
    }

  }

  public float getTemperature(float energy) {
    float t = 0;
    inRange = ((0 <= energy) && (energy <= (maxLiquidEnergy)));
    if (inRange) {
      int index = indexTable[(int) (Math.max(0, Math.min(energy / minEnergyStep, indexTable.length - 1)))];
      // Energy 6 with rows 0, 4, 10 and step 4 reads slot 1, which gives row 0. Since 6 exceeds 4
      // it moves to row 1, and the result is baseTemperature + 1 + 2/6.
      if ((index < temperatureRange) && (energy > energyTable[index + 1])) {
        index++;
      }
      index = Math.max(0, Math.min(index, energyTable.length - 2));
      t = baseTemperature + index + (energy - energyTable[index]) / (energyTable[index + 1] - energyTable[index]);
    } else if (energy < 0) {
      t = baseTemperature + (energy < -freezingEnthalpy ?
        (energy + freezingEnthalpy) / iceHeatCapacity : 0);
    } else {
      t = baseTemperature + temperatureRange + (boilingEnthalpy + (maxLiquidEnergy) < energy ?
        (energy - boilingEnthalpy - maxLiquidEnergy) / vapourHeatCapacity : 0);
    }
    return t;
  }

}
