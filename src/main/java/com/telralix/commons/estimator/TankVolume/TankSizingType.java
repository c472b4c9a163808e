/*
 * Kinds of tank to size. Each carries a psIndex that currently equals its declaration order, 0 to
 * 8, and getPsIndex returns it.
 */
package com.telralix.commons.estimator.TankVolume;

public enum TankSizingType {

    NotSpecified(0), SolarTank(1), HotwaterTank(2), HeatingTank(3), CombinedTank(
            4), HotwaterHeatpumpTank(5), SolarHotwaterTank(6), SolarHotwaterHeatpumpTank(
            7), BufferTank(8);

    private int psIndex;

    TankSizingType(int psIndex) {
        this.psIndex = psIndex;
    }

    public int getPsIndex() {
        return psIndex;
    }
}
