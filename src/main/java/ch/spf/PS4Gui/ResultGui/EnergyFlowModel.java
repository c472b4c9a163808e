/*
 * Collects a variant's yearly energy figures from its result summary and its components into two
 * ordered lists of labelled, coloured entries: energy entering the system and energy leaving it.
 * The constructor fills both lists once, inputs first and then outputs, and then records the gap
 * between their totals; nothing rebuilds them afterwards. Each figure is summed over every
 * component of a kind, and some are found by subtraction, such as heat taken from a source, which
 * is released heat minus electrical end energy. A battery-backed internal grid adds several
 * electrical entries and replaces one. The public methods report totals, nonzero entries, the
 * balance gap and whether that gap is small enough to show the diagram or a precision figure.
 */
package ch.spf.PS4Gui.ResultGui;

import ch.spf.PS4Component.Battery;
import ch.spf.PS4Component.BuildingZoneEnhanced;
import ch.spf.PS4Component.Burner;
import ch.spf.PS4Component.DomesticHotWater;
import ch.spf.PS4Component.GroundWaterProbe;
import ch.spf.PS4Component.HeatDrivenChiller;
import ch.spf.PS4Component.InternalHeater;
import ch.spf.PS4Component.PVTCollector;
import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Component.Pool;
import ch.spf.PS4Component.ThermalDemand;
import ch.spf.PS4Component.WWHeatPump;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Project.Variant;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Model of the yearly input and output energies of a variant, used to feed components which represent the energy flow graphically.
 */
public class EnergyFlowModel {

    private Variant mVariant = null;
    private List<EFEnergy> mInput;
    private List<EFEnergy> mOutput;
    private String mUnit = "";
    /**
     * Output total minus input total, taken in init before any debug entry is added, so later
     * changes to the lists do not update it.
     */
    private float mAdditional = 0;

    /**
     * When no variant is given, the last variant selected in the main frame's project tree is
     * used, so a main frame must exist in that case. All model data is built here, once.
     */
    public EnergyFlowModel(Variant variant) {
        mInput = new ArrayList<EFEnergy>();
        mOutput = new ArrayList<EFEnergy>();
        if (variant == null) {
            variant = PS4Gui.getMainframe().getNavigator().getTreeProject().getTheLastSelectedVariant();
        }
        mVariant = variant;
        init();
    }

    /**
     * The order matters: mAdditional needs both lists to be complete. In debug mode, and only when
     * the GUI's inside-mode check is false, the gap is added to the smaller side. For example,
     * inputs of 1000 and outputs of 1200 give 200, which is added to the inputs so that the two
     * totals match.
     */
    private void init() {
        initInput();
        initOutput();

        // index 8 holds the yearly total
        mUnit = mVariant.getVariantResultSummary().getQsol()[8].getTranslatedMonthlyUnit(0);
        mAdditional = getOutputTotal() - getInputTotal();
        if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled() && !PS4Gui.isPolysunInsideMode()) {
            if (mAdditional > 0) {
                mInput.add(new EFEnergy(Math.abs(mAdditional), "Qadd", "Additional (Debug only)", "Additional (Debug only)", new Color(250, 250, 250)));
            } else if (mAdditional < 0) {
                mOutput.add(new EFEnergy(Math.abs(mAdditional), "Qadd", "Additional (Debug only)", "Additional (Debug only)", new Color(250, 250, 250)));
            }
        }
    }

    private void initInput() {

        // The yearly solar figure from the summary.
        float solar_energy = mVariant.getVariantResultSummary().getQsol()[8].getMonthlyFloatDispUnit(0, 0);

        String qSol = "QSol";

        // Burners of the heat-pump model are left out here. Air heat pumps are counted below,
        // under heat sources and electrical consumption.
        float qBurners = 0;
        List<Burner> burners = mVariant.getBurnersAirHeatpumps();
        for (Burner burner : burners) {
            if (burner.getHeaterModel() != Burner.HeaterModel.HeatPump) {
                qBurners += burner.getEndEnergy().getMonthlyFloatDispUnit(0, 0);
            }
        }

        for (InternalHeater internalHeater : mVariant.getInternalHeaters()) {
            qBurners += internalHeater.getEndEnergy().getMonthlyFloatDispUnit(0, 0);
        }

        float qThermalSource = 0;
        List<ThermalDemand> thermalDemands = mVariant.getThermalDemands();
        for (ThermalDemand thermalDemand : thermalDemands) {
            qThermalSource += thermalDemand.getReleasedEnergyHeating().getMonthlyFloatDispUnit(0, 0);
        }

        // For each heat pump, the heat taken from its source is its released energy minus its
        // electrical end energy. For example, 4000 released with 1000 of end energy adds 3000.
        float qHeatSources = 0;
        List<WWHeatPump> mHeatpumps = mVariant.getWaterHeatpumps();
        for (WWHeatPump waterHeatPump : mHeatpumps) {
            qHeatSources += waterHeatPump.getReleasedEnergy().getMonthlyFloatDispUnit(0, 0);
            qHeatSources -= waterHeatPump.getEndEnergy().getMonthlyFloatDispUnit(0, 0);
        }
        List<Burner> mAirHeatpumps = mVariant.getAirHeatpumps();
        for (Burner airHeatPump : mAirHeatpumps) {
            qHeatSources += airHeatPump.getReleasedEnergy().getMonthlyFloatDispUnit(0, 0);
            qHeatSources -= airHeatPump.getEndEnergy().getMonthlyFloatDispUnit(0, 0);
        }

        float qCool = 0;
        List<BuildingZoneEnhanced> mBuilding = mVariant.getBuildingZoneEnhanced();
        for (BuildingZoneEnhanced buildingZoneEnhanced : mBuilding) {
            qCool += buildingZoneEnhanced.getCoolingEnergyFromTerminal().getMonthlyFloatDispUnit(0, 0);
        }

        // The heat pumps' end energy appears again here as electrical input, so released heat is
        // counted once across the two entries.
        float electo_cons = 0;

        for (Burner airHeatPump : mAirHeatpumps) {
            electo_cons += airHeatPump.getEndEnergy().getMonthlyFloatDispUnit(0, 0);
        }

        for (WWHeatPump waterHeatPump : mHeatpumps) {
            electo_cons += waterHeatPump.getEndEnergy().getMonthlyFloatDispUnit(0, 0);
        }
        float ePar = mVariant.getVariantResultSummary().getEpar().getMonthlyFloatDispUnit(0, 0);

        float qPv = mVariant.getVariantResultSummary().getQpvfPv().getMonthlyFloatDispUnit(0, 0);

        // Only the first element of the internal grid list is read. Its presence alone decides
        // whether the grid entry is added.
        float Efeg = 0.f;
        boolean hasBattery = false;
        List<Battery> mInternalGrid = mVariant.getInternalGrid();
        if (mInternalGrid != null && mInternalGrid.size() >= 1) {
            hasBattery = true;
            Efeg = mInternalGrid.get(0).getFromExtGrid().getMonthlyFloatDispUnit(0, 0);
        }
        // Entries are appended in display order. Each takes a value, a key, name and description
        // keys, and a colour. Inputs use shades of red for heat and blue for electricity.
        mInput.add(new EFEnergy(solar_energy, qSol, "QSol_name", "QSol_desc", new Color(255 / 5, 0, 0)));
        mInput.add(new EFEnergy(qBurners, "EAux", "EGas_name", "EGas_desc", new Color(255 * 2 / 5, 0, 0)));
        mInput.add(new EFEnergy(qThermalSource, "QThermalSource", "QThermalSource_name", "QThermalSource_desc", new Color(255 / 2, 0, 0)));
        mInput.add(new EFEnergy(qHeatSources, "QHeatSource", "QHeatSource_name", "QHeatSource_desc", new Color(255 * 3 / 5, 0, 0)));
        mInput.add(new EFEnergy(qCool, "QCool", "QCool_name", "QCool_desc", new Color(255 * 4 / 5, 0, 0)));
        mInput.add(new EFEnergy(electo_cons, "EElektro", "EElektro_name", "EElektro_desc", new Color(15, 11, 128)));
        mInput.add(new EFEnergy(ePar, "EPar", "EPar_name", "EPar_desc", new Color(23, 26, 191)));
        if (hasBattery) {
            mInput.add(new EFEnergy(Efeg, "Efeg", "Efeg_name", "Efeg_desc", Color.GRAY));
        }
        mInput.add(new EFEnergy(qPv, "QPvf", "QPvf_name", "QPvf_desc", new Color(31, 34, 255)));
    }

    private void initOutput() {

        // Only zones of the Comprehensive or Simple model type count, and they use different
        // figures. Zones of any other type add nothing.
        float QUseBuilding = 0;
        List<BuildingZoneEnhanced> mBuilding = mVariant.getBuildingZoneEnhanced();
        for (BuildingZoneEnhanced buildingZoneEnhanced : mBuilding) {
            if (buildingZoneEnhanced.getBuildingModelType() == BuildingZoneEnhanced.BuildingModelTypes.Comprehensive) {
                QUseBuilding += buildingZoneEnhanced.getHeatingEnergyFromTerminal().getMonthlyFloatDispUnit(0, 0);
            } else if (buildingZoneEnhanced.getBuildingModelType() == BuildingZoneEnhanced.BuildingModelTypes.Simple) {
                QUseBuilding += buildingZoneEnhanced.getEnergyFromConvector().getMonthlyFloatDispUnit(0, 0);
            }
        }

        float QUseWarmWater = 0;
        List<DomesticHotWater> mHotWater = mVariant.getHotWater();
        for (DomesticHotWater domesticHotWater : mHotWater) {
            QUseWarmWater += domesticHotWater.getReleasedEnergy().getMonthlyFloatDispUnit(0, 0);
        }

        float QThermalDemand = 0;
        List<ThermalDemand> thermalDemands = mVariant.getThermalDemands();
        for (ThermalDemand thermalDemand : thermalDemands) {
            QThermalDemand += thermalDemand.getReleasedEnergy().getMonthlyFloatDispUnit(0, 0);
        }

        // QEarth starts from the summary's probe withdrawal, adds each groundwater probe, and then
        // removes each water heat pump's net source heat, released minus end energy. The output
        // entry is the negated sum, so with one pump, 3000 of net source heat raises the output
        // entry by 3000, matching its heat-source input.
        float QEarth = mVariant.getVariantResultSummary().getProbePowerWithdraw().getMonthlyFloatDispUnit(0, 0);
        List<GroundWaterProbe> mGroundWaterProbe = mVariant.getGroundWaterProbes();
        for (GroundWaterProbe groundWaterProbe : mGroundWaterProbe) {
            QEarth += groundWaterProbe.getProbePowerWithdrawal().getMonthlyFloatDispUnit(0, 0);
        }
        List<WWHeatPump> mWWHeatPump = mVariant.getWaterHeatpumps();
        for (WWHeatPump waterHeatPump : mWWHeatPump) {
            QEarth -= waterHeatPump.getReleasedEnergy().getMonthlyFloatDispUnit(0, 0);
            QEarth += waterHeatPump.getEndEnergy().getMonthlyFloatDispUnit(0, 0);
        }

        float QUsePool = 0;
        List<Pool> mPool = mVariant.getPools();
        for (Pool pool : mPool) {
            QUsePool += pool.getReleasedEnergy().getMonthlyFloatDispUnit(0, 0);
        }
        float QLoss = mVariant.getVariantResultSummary().getQext()[8].getMonthlyFloatDispUnit(0, 0);
        float QInt = mVariant.getVariantResultSummary().getQint()[8].getMonthlyFloatDispUnit(0, 0);
        float QRecooler = 0;
        // Each chiller's cooling energy and generator energy are both counted toward the recooler.
        for (HeatDrivenChiller heatDrivenChiller : mVariant.getHeatDrivenChillers()) {

            QRecooler += heatDrivenChiller.getCoolingEnergy().getMonthlyFloatDispUnit(0, 0);
            QRecooler += heatDrivenChiller.getGeneratorEnergy().getMonthlyFloatDispUnit(0, 0);
        }
        float QCables = 0;
        List<Photovoltaic> mPv = mVariant.getPhotovoltaics();
        for (Photovoltaic photovoltaic : mPv) {
            QCables += photovoltaic.getCableLosses().getMonthlyFloatDispUnit(0, 0);
        }

        // Inverter energy from plain PV modules and from PVT collectors is summed into a single
        // figure.
        float EPv = 0;//"Photovoltaic Inverter;" 
        for (Photovoltaic photovoltaic : mPv) {
            EPv += photovoltaic.getInverterEnergy().getMonthlyFloatDispUnit(0, 0);
        }

        List<PVTCollector> mPvt = mVariant.getPVTCollectors();
        for (PVTCollector collector : mPvt) {
            EPv += collector.getInverterEnergy().getMonthlyFloatDispUnit(0, 0);
        }

        float EPvFixed = mVariant.getVariantResultSummary().getQpvfPv().getMonthlyFloatDispUnit(0, 0);
        // Whatever the summary's PV figure holds beyond inverter energy and cable losses counts as
        // inverter loss. For example, 5000 − 4700 − 100 gives 200.
        float QInverterLoss = EPvFixed - EPv - QCables;
        float Efeg = 0;
        float Eteg = 0;
        float Eocs = 0;
        float EBatLoss = 0;

        float Econ = 0;

        boolean hasBattery = false;
        List<Battery> mInternalGrid = mVariant.getInternalGrid();
        if (mInternalGrid != null && mInternalGrid.size() >= 1) {
            hasBattery = true;
            Efeg = mInternalGrid.get(0).getFromExtGrid().getMonthlyFloatDispUnit(0, 0);
            Eteg = mInternalGrid.get(0).getToExtGrid().getMonthlyFloatDispUnit(0, 0);
            Eocs = mInternalGrid.get(0).getOwnConsumption().getMonthlyFloatDispUnit(0, 0);
            Econ = mInternalGrid.get(0).getConsumption().getMonthlyFloatDispUnit(0, 0);
            // If QInverterLoss is substituted, this reduces to EPv − Eocs − Eteg. For example,
            // 4700 − 2500 − 2000 gives 200.
            EBatLoss = EPvFixed - Eocs - QCables - QInverterLoss - Eteg;
        }

        mOutput.add(new EFEnergy(QUseBuilding, "QUseBuilding", "QUseBuilding_name", "QUseBuilding_desc", new Color(182, 72, 0)));
        mOutput.add(new EFEnergy(QUseWarmWater, "QUseWarmWater", "QUseWarmWater_name", "QUseWarmWater_desc", new Color(219, 87, 0)));
        mOutput.add(new EFEnergy(QThermalDemand, "QThermalDemand", "QThermalDemand_name", "QThermalDemand_desc", new Color(255, 102, 0)));
        mOutput.add(new EFEnergy(-QEarth, "QEarth", "QEarth_name", "QEarth_desc", new Color(255, 122, 34)));
        mOutput.add(new EFEnergy(QUsePool, "QUsePool", "QUsePool_name", "QUsePool_desc", new Color(255, 143, 68)));
        mOutput.add(new EFEnergy(QLoss, "QLoss", "QLoss_name", "QLoss_desc", new Color(255, 163, 102)));
        mOutput.add(new EFEnergy(QInt, "QInt", "QInt_name", "QInt_desc", new Color(255, 184, 136)));
        mOutput.add(new EFEnergy(QRecooler, "QRecooler", "QRecooler_name", "QRecooler_desc", new Color(255, 224, 204)));
        if (hasBattery) {
            // With a grid present, grid supply appears on both sides, so its effect on the balance
            // gap cancels out.
            mOutput.add(new EFEnergy(Efeg, "Efeg", "Efeg_name", "Efeg_desc", Color.GRAY));
            mOutput.add(new EFEnergy(Econ, "Ecs", "Econ_name", "Econ_desc", null, Color.BLACK));
            mOutput.add(new EFEnergy(Eocs, "Eocs", "Qown_name", "Qown_desc", new Color(210, 211, 255)));
        }

        mOutput.add(new EFEnergy(QCables, "QCables", "QCables_name", "QCables_desc", new Color(121, 122, 255)));
        mOutput.add(new EFEnergy(QInverterLoss, "QInverterLoss", "QInverterLoss_name", "QInverterLoss_desc", new Color(165, 167, 255)));
        // With a grid present, inverter energy is split into own consumption, battery loss and
        // feed-out. Without a grid, it appears as one QPv entry.
        if (hasBattery) {
            mOutput.add(new EFEnergy(EBatLoss, "EBatLoss", "QBatLoss_name", "QBatLoss_desc", new Color(123, 104, 238)));
            mOutput.add(new EFEnergy(Eteg, "Eteg", "Eteg_name", "Eteg_desc", new Color(255, 69, 0)));
        } else {
            mOutput.add(new EFEnergy(EPv, "QPv", "QPv_name", "QPv_desc", new Color(210, 211, 255)));
        }
    }

    /**
     * Entries whose getColor() returns null are left out of the sum.
     */
    public float getInputTotal() {
        float total = 0;
        for (EFEnergy energy : mInput) {
            if (energy.getColor() != null) {
                total += energy.getValue();
            }
        }
        return total;
    }

    public float getOutputTotal() {
        float total = 0;
        for (EFEnergy energy : mOutput) {
            if (energy.getColor() != null) {
                total += energy.getValue();
            }
        }
        return total;
    }

    /**
     * The value is cast to int, which truncates toward zero, so magnitudes below 1 are dropped.
     * For example, 0.7 and −0.9 are dropped, while 1.2 is kept.
     */
    public List<EFEnergy> getInputEnergiesNotNull() {
        List<EFEnergy> inputs = new ArrayList<EFEnergy>();
        for (EFEnergy energy : mInput) {
            if ((int) energy.getValue() != 0) {
                inputs.add(energy);
            }
        }
        return inputs;
    }

    /**
     * Filters output entries in the same way as the input entries above.
     */
    public List<EFEnergy> getOutputEnergiesNotNull() {
        List<EFEnergy> outputs = new ArrayList<EFEnergy>();
        for (EFEnergy energy : mOutput) {
            if ((int) energy.getValue() != 0) {
                outputs.add(energy);
            }
        }
        return outputs;
    }

    /**
     * Checks both lists, including any debug entry.
     */
    private boolean containsNegativeEnergies() {
        for (EFEnergy energy : mInput) {
            if (energy.getValue() < 0) {
                return true;
            }
        }
        for (EFEnergy energy : mOutput) {
            if (energy.getValue() < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The share is min/(min + |gap|). For example, with inputs of 1000, outputs of 1200 and no
     * debug entry, this gives 1000/1200 × 100 = 83.33%. In debug mode the added entry raises the
     * smaller total, so the same case reads 1200/1400, or about 85.71%.
     */
    public String getPrecisionString() {
        if (mAdditional == 0) {
            return "100%";
        } else {
            float lGreater = Math.min(getInputTotal(), getOutputTotal());
            float percent = ((lGreater / (lGreater + Math.abs(mAdditional))) * 100);
            return UnitModel.getInstance().formatValue(percent, 2) + "%";
        }
    }

    /**
     * Uses the same share as getPrecisionString and returns true only below 99.9%. A zero gap
     * returns false without computing it.
     */
    public boolean shouldDisplayPrecision() {
        if (mAdditional == 0) {
            return false;
        } else {
            float lGreater = Math.min(getInputTotal(), getOutputTotal());
            float percent = ((lGreater / (lGreater + Math.abs(mAdditional))) * 100);
            if (percent < 99.9f) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Debug mode always shows the diagram, even with negative entries. Otherwise any negative
     * entry hides it, and it is shown only when the share exceeds 98%. For example, a minimum of
     * 1000 with a gap of 15 gives about 98.52%, so the diagram is shown.
     */
    public boolean shouldDisplayDiagram() {
        if (AppearanceFactory.getInstance().getAppearanceCharacteristic().isDebugModeEnabled()) {
            return true;
        } else if (containsNegativeEnergies()) {
            return false;
        } else {
            float percentMinimalToDisplay = 98;
            float lGreater = Math.min(getInputTotal(), getOutputTotal());
            float percent = ((lGreater / (lGreater + Math.abs(mAdditional))) * 100);
            if (percent > percentMinimalToDisplay) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The gap is compared with exactly zero, so even a float rounding difference counts as
     * additional.
     */
    public boolean hasAdditional() {
        return (mAdditional != 0);
    }

    public float getAdditional() {
        return mAdditional;
    }

    /**
     * The unit label is taken in init from the yearly solar summary entry, so every value is taken
     * to share that unit.
     */
    public String getUnit() {
        return mUnit;
    }

    public Variant getVariant() {
        return mVariant;
    }

}
