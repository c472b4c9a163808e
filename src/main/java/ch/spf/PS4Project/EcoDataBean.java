package ch.spf.PS4Project;

import ch.spf.PS4Component.Burner;
import ch.spf.PS4Component.Collector;
import ch.spf.PS4Component.InternalHeater;
import ch.spf.PS4Component.PVTCollector;
import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Component.WWHeatPump;
import ch.spf.PS4Gui.ResultGui.EconomyResultGui;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.DisplayProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the heat generators and solar components of one variant and computes their savings once,
 * in the constructor. Results are written into the arrays returned by each component's
 * getMonthlyFloatBaseUnit(), so the components themselves carry the figures afterwards. The lists
 * are stored as given, not copied, and none of them may be null.
 */
public class EcoDataBean implements Serializable
{
    public static final String VERSION = "@(#) $Revision$";
    public static final long serialVersionUID = 42L;

    /** Burners in current variant. */
    private List<Burner> mExternalBurnersInVariant;

    /** Domestic hot water heat pump. */
    private List<WWHeatPump> mExternalWWHeatPump;

    /** Internal heaters in current variant. */
    private List<InternalHeater> mInternalHeatersInVariant;

    /** Photovoltaics in current variant. */
    private List<Photovoltaic> mPhotovoltaicsInVariant;

    /** PVT Collectors in current variant. */
    private List<PVTCollector> mPVTCollectorsInVariant;

    /** Collectors in current variant. */
    private List<Collector> mCollectorsInVariant;

    private VariantResultSummary mVariantResultSummary = null;

    private String mReportStringCO2ST = "";
    private String mReportStringFuelSaving = "";
    private String mReportEnergySaving = "";

    public EcoDataBean( List<Burner> burnersInVariant,
                        List<WWHeatPump> externalWWHeatPump,
                        List<InternalHeater> heatersInVariant,
                        List<Photovoltaic> photovoltaicsInVariant,
                        List<PVTCollector> PVTCollectorsInVariant,
                        List<Collector> collectorsInVariant,
                        VariantResultSummary variantResultSummary )
    {
        mExternalBurnersInVariant   = burnersInVariant;
        mExternalWWHeatPump         = externalWWHeatPump;
        mInternalHeatersInVariant   = heatersInVariant;
        mPhotovoltaicsInVariant     = photovoltaicsInVariant;
        mPVTCollectorsInVariant     = PVTCollectorsInVariant;
        mCollectorsInVariant        = collectorsInVariant;
        mVariantResultSummary       = variantResultSummary;

        // Order matters: validate() checks values that calculateEcoData() has just written, and
        // the report strings read the annual sums at index 0, which only exist once
        // calculateYearlyValues() has run at the end of calculateEcoData().
        calculateEcoData();
        validate();

        // Precalculate report text string
        generateSavingReportStrings();
    }

    /**
     * Runs the validity check on the computed CO2 and energy saving values of burners, hot water
     * heat pumps and internal heaters, and on the CO2 value of photovoltaics. PVT collectors and
     * collectors are not checked here.
     */
    private void validate()
    {
        Iterator<Burner> itBurner              = mExternalBurnersInVariant.iterator();
        Iterator<WWHeatPump> itHeatPump        = mExternalWWHeatPump.iterator();
        Iterator<InternalHeater> itHeatersInVariant       = mInternalHeatersInVariant.iterator();
        Iterator<Photovoltaic> itPhotovoltaics = mPhotovoltaicsInVariant.iterator();

        // check validity of CO2 and energy saving data
        while ( itBurner.hasNext() )
        {
            Burner burner = itBurner.next();
            burner.getImpededCO2ST().checkValidity();
            burner.getEnergySavingST().checkValidity();
            burner.getImpededCO2ST().setShowMinMax(false); // No min / max validation within UI!
            burner.getEnergySavingST().setShowMinMax(false); // No min / max validation within UI!
        }
        while (itHeatPump.hasNext())
        {
            WWHeatPump heatpump = itHeatPump.next();
            heatpump.getImpededCO2ST().checkValidity();
            heatpump.getEnergySavingST().checkValidity();
            heatpump.getImpededCO2ST().setShowMinMax(false); // No min / max validation within UI!
            heatpump.getEnergySavingST().setShowMinMax(false); // No min / max validation within UI!
        }
        while ( itHeatersInVariant.hasNext() )
        {
            InternalHeater heater = itHeatersInVariant.next();
            heater.getImpededCO2().checkValidity();
            heater.getEnergySaving().checkValidity();
            heater.getImpededCO2().setShowMinMax(false); // No min / max validation within UI!
            heater.getEnergySaving().setShowMinMax(false); // No min / max validation within UI!
        }

        while ( itPhotovoltaics.hasNext() )
        {
            Photovoltaic photovoltaic = itPhotovoltaics.next();
            photovoltaic.getImpededCO2().checkValidity();
            photovoltaic.getImpededCO2().setShowMinMax(false); // No min / max validation within UI!
        }
    }

    /**
     * Calculate all ecological data
     */
    private void calculateEcoData()
    {
        // Both series are taken from entry 8 of the summary arrays. The power portion is only
        // meaningful if qaux and qsol come from the same entry.
        float[] qauxMonthly = mVariantResultSummary.getQaux()[8].getMonthlyFloatBaseUnit();
        float[] qsolMonthly = mVariantResultSummary.getQsol()[8].getMonthlyFloatBaseUnit();

        // The loop includes month 0. The value it writes at index 0 is later overwritten by the
        // January to December sum for the ST and internal heater values, but not for the HP
        // values, which keep this month-0 result.
        for (int month = 0; month <= 12; month++)
        {
            // Get new iterators
            Iterator<Burner> itBurner        = mExternalBurnersInVariant.iterator();
            Iterator<WWHeatPump> itHeatPump  = mExternalWWHeatPump.iterator();
            Iterator<InternalHeater> itHeaterInVariant = mInternalHeatersInVariant.iterator();

            // calculate and save fuel, CO2 and energy saving data
            while (itBurner.hasNext())
            {
                Burner burner = itBurner.next();

                float releasedEnergy        = burner.getDisplayProperty("ReleasedEnergy").getMonthlyFloatBaseUnit()[month];
                float endEnergy             = burner.getDisplayProperty("EndEnergy").getMonthlyFloatBaseUnit()[month];

                float currentPowerPortion;
                // A non-positive qaux would make the share undefined or negative, so the stored
                // portion is 0 in that case. Example: released 300, qaux 1200 gives a portion of
                // 0.25.
                if ( qauxMonthly[month] <= 0.0f )
                {
                    currentPowerPortion = 0.0f;
                }
                else
                {
                    currentPowerPortion = releasedEnergy / qauxMonthly[month];
                }
                // The stored portion stays 0 for a month without qaux. The fallback below only
                // affects the solar energy computed for this month.
                burner.setPowerPortion(month, currentPowerPortion);

                // obtain the last non zero power portion if qaux is 0
                if ( currentPowerPortion == 0.0f && qauxMonthly[month] <= 0.0f )
                {
                    // Without this fallback, solar gain in a month with no auxiliary energy would
                    // be attributed to no heater at all.
                    currentPowerPortion = burner.getLastNonZeroPowerPortion(month);
                }

                // Example: portion 0.25 and qsol 800 give solarEnergy 200.
                float solarEnergy = currentPowerPortion * qsolMonthly[month];

                // Final solar energy saving for boiler is calculated according to burners efficiency
                float fnuEfficientcy = 1.0f;
                // Comparing ordinals here gives the same result as comparing the enum constants
                // directly.
                if( burner.getHeaterModel().ordinal() == Burner.HeaterModel.Burner.ordinal() )
                {
                    // efficiency defined in catalog, limited to 1
                    fnuEfficientcy = Math.min( burner.getTableProperty("Burner.Efficiency").getFloatBaseUnit(), 1.0f );
                }
                else  if( burner.getHeaterModel().ordinal() == Burner.HeaterModel.AdvancedBurner.ordinal() )
                {
                    // use calculated efficiency, but not below 0.7
                    fnuEfficientcy = Math.max(
                            burner.getDisplayProperty("ReleasedEnergy").getMonthlyFloatBaseUnit()[0] /
                            burner.getDisplayProperty("EndEnergy").getMonthlyFloatBaseUnit()[0],
                            0.7f );
                }
                // check for valid values
                if( Float.isNaN( fnuEfficientcy ) )
                {
                    // A NaN efficiency would turn every saving below into NaN. Falling back to 1
                    // counts the solar energy without any conversion loss.
                    fnuEfficientcy = 1.0f;
                }

                //
                // Heating system efficiency
                //
                burner.getTotalBurnerEfficiency().getMonthlyFloatBaseUnit()[month] = endEnergy != 0 ? Math.max(0.0f, releasedEnergy / endEnergy) : 0.0f;

                //
                // Energy saving
                //
                burner.getEnergySavingST().getMonthlyFloatBaseUnit()[month] = Math.max(0.0f, solarEnergy/fnuEfficientcy);

                //
                // Fuel Saving
                //
                burner.getFuelSavingST().getMonthlyFloatBaseUnit()[month] = Math.max(0.0f, solarEnergy / fnuEfficientcy / 1e3f /
                        burner.getFloatBaseUnit(burner.getName() + ".Fuel.HeatingValueM"));

                //
                // CO2 emission
                //
                burner.getImpededCO2ST().getMonthlyFloatBaseUnit()[month] = Math.max(0.0f, solarEnergy / 1e9f / fnuEfficientcy *
                        burner.getFloatBaseUnit(burner.getName() + ".Fuel.CO2Emission"));

                //
                // Heat pump boiler: Energy Saving
                //
                burner.getEnergySavingHP().getMonthlyFloatBaseUnit()[month] = 0.0f;

                //
                // Heat pump boiler: Fuel Saving
                //
                burner.getFuelSavingHP().getMonthlyFloatBaseUnit()[month] = 0.0f;

                //
                // Heat pump boiler: CO2 emission
                //
                burner.getImpededCO2HP().getMonthlyFloatBaseUnit()[month] = 0.0f;

                // For a heat pump the saved energy is released energy minus end energy, clamped at
                // 0. Example: released 4000, end 1000 gives 3000. The CO2 value is computed from
                // the unclamped difference, and that result is then clamped at 0.
                if ( burner.getHeaterModel() == Burner.HeaterModel.HeatPump )
                {
                    //
                    // Heat pump boiler: Energy Saving
                    //
                    float energySavingPerMonth = burner.getDisplayProperty("ReleasedEnergy").getMonthlyFloatBaseUnit()[month] -
                             burner.getDisplayProperty("EndEnergy").getMonthlyFloatBaseUnit()[month];
                    burner.getEnergySavingHP().getMonthlyFloatBaseUnit()[month] = Math.max(0.0f, energySavingPerMonth);

                    //
                    // Only heat pump boiler: CO2 emission
                    //
                    burner.getImpededCO2HP().getMonthlyFloatBaseUnit()[month] = Math.max(0.0f, energySavingPerMonth / 1e9f *
                            burner.getFloatBaseUnit(burner.getName() + ".Fuel.CO2Emission"));
                }
            }

            // calculate WWHeatPump
            while (itHeatPump.hasNext())
            {
                WWHeatPump heatpump = itHeatPump.next();

                float releasedEnergy = heatpump.getDisplayProperty("ReleasedEnergy").getMonthlyFloatBaseUnit()[month];

                float currentPowerPortion;
                // Same share rule and same qaux fallback as for the burners above.
                if ( qauxMonthly[month] <= 0.0f )
                {
                    currentPowerPortion = 0.0f;
                }
                else
                {
                    currentPowerPortion = releasedEnergy / qauxMonthly[month];
                }
                heatpump.setPowerPortion(month, currentPowerPortion);

                // obtain the last non zero power portion if qaux is 0
                if ( currentPowerPortion == 0.0f && qauxMonthly[month] <= 0.0f )
                {
                    currentPowerPortion = heatpump.getLastNonZeroPowerPortion(month);
                }

                float solarEnergy = currentPowerPortion * qsolMonthly[month];

                // calculate and save fuel, CO2 and energy saving data

                // Efficiency of heating system
                float efficiency = heatpump.getDisplayProperty("ReleasedEnergy").getMonthlyFloatBaseUnit()[0] / heatpump.getDisplayProperty("EndEnergy").getMonthlyFloatBaseUnit()[0];

                if( Float.isNaN( efficiency ) )
                {
                    efficiency = 1.0f;
                }

                //
                // Energy saving
                //
                heatpump.getEnergySavingST().getMonthlyFloatBaseUnit()[month] = Math.max(0.0f, solarEnergy/ efficiency );

                //
                // Fuel Saving
                //
                heatpump.getFuelSavingST().getMonthlyFloatBaseUnit()[month] = Math.max(0.0f, solarEnergy / efficiency / 1e3f /
                        heatpump.getFloatBaseUnit(heatpump.getName() + ".Fuel.HeatingValueM") );

                //
                // CO2 emission
                //
                heatpump.getImpededCO2ST().getMonthlyFloatBaseUnit()[month] = Math.max(0.0f, solarEnergy / 1e9f / efficiency *
                        heatpump.getFloatBaseUnit( heatpump.getName() + ".Fuel.CO2Emission"));

                //
                // Heat pump boiler: Energy saving
                //
                float energySaving = heatpump.getDisplayProperty("ReleasedEnergy").getMonthlyFloatBaseUnit()[month] -
                        heatpump.getDisplayProperty("EndEnergy").getMonthlyFloatBaseUnit()[month];
                heatpump.getEnergySavingHP().getMonthlyFloatBaseUnit()[month] = Math.max( 0.0f,energySaving );

                //
                // Heat pump boiler: Fuel saving
                //
                heatpump.getFuelSavingHP().getMonthlyFloatBaseUnit()[month] = 0.0f;

                //
                // Only heat pump boiler: CO2 emission
                //
                heatpump.getImpededCO2HP().getMonthlyFloatBaseUnit()[month] = Math.max(0.0f, energySaving/1e9f *
                        heatpump.getFloatBaseUnit( heatpump.getName() + ".Fuel.CO2Emission" ));

            }

            while (itHeaterInVariant.hasNext())
            {
                InternalHeater heater = itHeaterInVariant.next();

                float releasedEnergy        = heater.getDisplayProperty("ReleasedEnergy").getMonthlyFloatBaseUnit()[month];
                float endEnergy             = heater.getDisplayProperty("EndEnergy").getMonthlyFloatBaseUnit()[month];

                float currentPowerPortion;
                // Same share rule and same qaux fallback as for the burners above.
                if ( qauxMonthly[month] <= 0.0f )
                {
                    currentPowerPortion = 0.0f;
                }
                else
                {
                    currentPowerPortion = releasedEnergy / qauxMonthly[month];
                }
                heater.setPowerPortion(month, currentPowerPortion);

                // obtain the last non zero power portion if qaux is 0
                if ( currentPowerPortion == 0.0f && qauxMonthly[month] <= 0.0f )
                {
                    currentPowerPortion = heater.getLastNonZeroPowerPortion(month);
                }

                float solarEnergy = currentPowerPortion * qsolMonthly[month];

                // Final solar energy saving for heater is calculated according to heaters efficiency
                float fnuEfficientcy = Math.min(
                        heater.getCatalogTrunk().getFloatBaseUnit( heater.getCatalogVariable() + "." + "Efficiency" ),
                        1.0f );

                // check for valid values
                if( Float.isNaN( fnuEfficientcy ) )
                {
                    fnuEfficientcy = 1.0f;
                }

                //
                // Heating system efficiency
                //
                heater.getTotalHeaterEfficiency().getMonthlyFloatBaseUnit()[month] = endEnergy != 0 ? Math.max(0.0f, releasedEnergy / endEnergy) : 0.0f;

                //
                // Energy saving
                //
                heater.getEnergySaving().getMonthlyFloatBaseUnit()[month] = Math.max(0.0f, solarEnergy/fnuEfficientcy);

                //
                // Fuel Saving
                //
                heater.getFuelSaving().getMonthlyFloatBaseUnit()[month] = Math.max(0.0f, solarEnergy / fnuEfficientcy / 1e3f /
                        heater.getCatalogTrunk().getFloatBaseUnit(heater.getCatalogVariable() + ".Fuel.HeatingValueM"));

                //
                // CO2 emission
                //
                heater.getImpededCO2().getMonthlyFloatBaseUnit()[month] = Math.max(0.0f, solarEnergy / 1e9f / fnuEfficientcy *
                        heater.getCatalogTrunk().getFloatBaseUnit(heater.getCatalogVariable() + ".Fuel.CO2Emission"));
            }
        }

        // -----------------------------------------------------------------------------------------
        // Compute annual values by adding all the computed saving values from January to December
        // -----------------------------------------------------------------------------------------

        calculateYearlyValues();
    }


    /**
     * Compute annual values by adding all the computed saving values from January to December
     */
    private void calculateYearlyValues()
    {
        Iterator<Burner> itBurner               = mExternalBurnersInVariant.iterator();
        Iterator<WWHeatPump> itHeatPump         = mExternalWWHeatPump.iterator();
        Iterator<InternalHeater> itHeaterInVariant   = mInternalHeatersInVariant.iterator();

        // Compute summation of saving data for current burner
        while ( itBurner.hasNext() )
        {
            Burner currentBurner = itBurner.next();

            // Resetting index 0 first is required: otherwise the month-0 value computed earlier
            // would be added into the annual sum.
            currentBurner.getFuelSavingST().getMonthlyFloatBaseUnit()[0] = 0.0f;
            currentBurner.getImpededCO2ST().getMonthlyFloatBaseUnit()[0] =0.0f;
            currentBurner.getEnergySavingST().getMonthlyFloatBaseUnit()[0] = 0.0f;
            for ( int j = 1; j <= 12; j++ )
            {
                currentBurner.getFuelSavingST().getMonthlyFloatBaseUnit()[0] +=
                    currentBurner.getFuelSavingST().getMonthlyFloatBaseUnit()[j];

                currentBurner.getEnergySavingST().getMonthlyFloatBaseUnit()[0] +=
                    currentBurner.getEnergySavingST().getMonthlyFloatBaseUnit()[j];

                currentBurner.getImpededCO2ST().getMonthlyFloatBaseUnit()[0] +=
                    currentBurner.getImpededCO2ST().getMonthlyFloatBaseUnit()[j];
            }
        }

        // Compute summation of saving data for current domestic hot water heat pump (going for each month, adding the value to the previous one)
        while (itHeatPump.hasNext() )
        {
            WWHeatPump currentHeatPump = itHeatPump.next();

            currentHeatPump.getFuelSavingST().getMonthlyFloatBaseUnit()[0] = 0.0f;
            currentHeatPump.getImpededCO2ST().getMonthlyFloatBaseUnit()[0] =0.0f;
            currentHeatPump.getEnergySavingST().getMonthlyFloatBaseUnit()[0] = 0.0f;
            for ( int j = 1; j <= 12; j++ )
            {
                currentHeatPump.getFuelSavingST().getMonthlyFloatBaseUnit()[0] +=
                    currentHeatPump.getFuelSavingST().getMonthlyFloatBaseUnit()[j];

                currentHeatPump.getEnergySavingST().getMonthlyFloatBaseUnit()[0] +=
                    currentHeatPump.getEnergySavingST().getMonthlyFloatBaseUnit()[j];

                currentHeatPump.getImpededCO2ST().getMonthlyFloatBaseUnit()[0] +=
                    currentHeatPump.getImpededCO2ST().getMonthlyFloatBaseUnit()[j];
            }
        }

        // Compute summation of saving data for internal heater
        while (itHeaterInVariant.hasNext())
        {
            InternalHeater currentHeater = itHeaterInVariant.next();

            currentHeater.getFuelSaving().getMonthlyFloatBaseUnit()[0] = 0.0f;
            currentHeater.getImpededCO2().getMonthlyFloatBaseUnit()[0] = 0.0f;
            currentHeater.getEnergySaving().getMonthlyFloatBaseUnit()[0] = 0.0f;
            for ( int j = 1; j <= 12; j++ )
            {
                currentHeater.getFuelSaving().getMonthlyFloatBaseUnit()[0] +=
                    currentHeater.getFuelSaving().getMonthlyFloatBaseUnit()[j];

                currentHeater.getEnergySaving().getMonthlyFloatBaseUnit()[0] +=
                    currentHeater.getEnergySaving().getMonthlyFloatBaseUnit()[j];

                currentHeater.getImpededCO2().getMonthlyFloatBaseUnit()[0] +=
                    currentHeater.getImpededCO2().getMonthlyFloatBaseUnit()[j];
            }
        }
    }

    /**
     * Provides the data required by the table shown within the heat generator - economy count section
     *
     * @return data A list of all solar components with all required data
     */

    public ArrayList<EconomyData> getEconomyData()
    {
        String description = "";
        float fuelSavingST = 0.0f;
        float CO2Emission_ST = 0.0f;
        float energySavingST = 0.0f;
        float fuelSavingHP = 0.0f;
        float CO2Emission_HP = 0.0f;
        float energySavingHP = 0.0f;
        float energySavingP = 0.0f;
        float CO2Emission_PV = 0.0f;
        float electricalEnergy_PV = 0.0f;
        int fuelId = 0;
        float releasedEnergyHP = 0.0f;
        ArrayList<EconomyData> data = new ArrayList<EconomyData>();
        String fuelSavingUnit = "";
        String CO2EmissionUnit = "";
        String translatableElectricalEnergy_PV = "";

        if (mExternalBurnersInVariant.size() > 0)
        {
            for (Burner currentBurner : mExternalBurnersInVariant)
            {
                // get description of component
                description = getDescriptionName(currentBurner);

                // get id of component
                fuelId = currentBurner.getInt(currentBurner.getName() + ".Fuel.Id");

                // get values stored for the current component
                fuelSavingST = currentBurner.getFuelSavingST().getMonthlyFloatBaseUnit()[0];

                CO2Emission_ST = currentBurner.getImpededCO2ST().getMonthlyFloatBaseUnit()[0];

                energySavingST = currentBurner.getEnergySavingST().getMonthlyFloatBaseUnit()[0];

                fuelSavingUnit = currentBurner.getFuelSavingST().getFloatProperty().getUnit();
                CO2EmissionUnit = currentBurner.getImpededCO2ST().getFloatProperty().getUnit();

                // Every heat generator row gets BOILER. Burner and AdvancedBurner also get SOLAR,
                // HeatPump gets SOLAR and HEATPUMP, and any other model gets BOILER only.
                EnumSet<EconomyResultGui.EconomyVersion> set = EnumSet.of(EconomyResultGui.EconomyVersion.BOILER);

                if (   currentBurner.getHeaterModel() == Burner.HeaterModel.Burner
                    || currentBurner.getHeaterModel() == Burner.HeaterModel.AdvancedBurner )
                {
                    set.add(EconomyResultGui.EconomyVersion.SOLAR);
                }

                if( currentBurner.getHeaterModel() == Burner.HeaterModel.HeatPump )
                {
                    set.add(EconomyResultGui.EconomyVersion.SOLAR);
                    set.add(EconomyResultGui.EconomyVersion.HEATPUMP);

                    // get values stored for the current heat pump
                    fuelSavingHP = currentBurner.getFuelSavingHP().getMonthlyFloatBaseUnit()[0];

                    CO2Emission_HP = currentBurner.getImpededCO2HP().getMonthlyFloatBaseUnit()[0];

                    energySavingHP = currentBurner.getEnergySavingHP().getMonthlyFloatBaseUnit()[0];

                    // Total heat pump energy, used for displaying if user decides to use only heat pump.
                    releasedEnergyHP = currentBurner.getReleasedEnergy().getMonthlyFloatBaseUnit()[0] ;
                }
                else
                {
                    fuelSavingHP = 0.0f;
                    CO2Emission_HP = 0.0f;
                    energySavingHP = 0.0f;
                    // The PV fields are reset here only because the same constructor call is used
                    // for burner rows.
                    energySavingP = 0;
                    CO2Emission_PV = 0;
                    electricalEnergy_PV = 0;
                }

                // add data to list
                EconomyData calculationData = new EconomyData(
                                    description,
                                    fuelSavingST,
                                    CO2Emission_ST,
                                    energySavingST,
                                    fuelSavingHP,
                                    CO2Emission_HP,
                                    energySavingHP,
                                    energySavingP,
                                    CO2Emission_PV,
                                    electricalEnergy_PV,
                                    releasedEnergyHP,
                                    0.0f,
                                    fuelSavingUnit,
                                    CO2EmissionUnit,
                                    String.valueOf(fuelId),
                                    set);

                data.add(calculationData);
            }
        }

        // energySavingP, CO2Emission_PV and electricalEnergy_PV are still 0 at this point, because
        // only the PV and PVT loops further down assign non-zero values to them.
        if (mExternalWWHeatPump.size() > 0)
        {
            for (WWHeatPump currentHeatPump: mExternalWWHeatPump )
            {
                // get description of component
                description = getDescriptionName(currentHeatPump);

                // get id of component
                fuelId = currentHeatPump.getInt(currentHeatPump.getName() + ".Fuel.Id");

                // get values stored for the current component
                fuelSavingST = currentHeatPump.getFuelSavingST().getMonthlyFloatBaseUnit()[0];

                CO2Emission_ST = currentHeatPump.getImpededCO2ST().getMonthlyFloatBaseUnit()[0];

                energySavingST = currentHeatPump.getEnergySavingST().getMonthlyFloatBaseUnit()[0];

                // get values stored for the current heat pump
                fuelSavingHP = currentHeatPump.getFuelSavingHP().getMonthlyFloatBaseUnit()[0];

                CO2Emission_HP = currentHeatPump.getImpededCO2HP().getMonthlyFloatBaseUnit()[0];

                energySavingHP = currentHeatPump.getEnergySavingHP().getMonthlyFloatBaseUnit()[0];

                fuelSavingUnit = currentHeatPump.getFuelSavingST().getFloatProperty().getUnit();
                CO2EmissionUnit = currentHeatPump.getImpededCO2ST().getFloatProperty().getUnit();

                // Total heat pump energy, used for displaying if user decides to use only heat pump.
                float releasedEnergyWWHP = currentHeatPump.getReleasedEnergy().getMonthlyFloatBaseUnit()[0] ;

                // set boiler, solar and heat pump (water-water heat pump)
                EnumSet<EconomyResultGui.EconomyVersion> set = EnumSet.of(EconomyResultGui.EconomyVersion.BOILER);
                set.add(EconomyResultGui.EconomyVersion.SOLAR);
                set.add(EconomyResultGui.EconomyVersion.HEATPUMP);

                // add data to list
                EconomyData calculationData = new EconomyData(
                                    description,
                                    fuelSavingST,
                                    CO2Emission_ST,
                                    energySavingST,
                                    fuelSavingHP,
                                    CO2Emission_HP,
                                    energySavingHP,
                                    energySavingP,
                                    CO2Emission_PV,
                                    electricalEnergy_PV,
                                    releasedEnergyWWHP,
                                    0.0f,
                                    fuelSavingUnit,
                                    CO2EmissionUnit,
                                    String.valueOf(fuelId),
                                    set );

                data.add(calculationData);
            }
        }

        if ( mInternalHeatersInVariant.size() > 0)
        {
            for ( InternalHeater heater : mInternalHeatersInVariant )
            {
                // get description of component
                description = getDescriptionName(heater);

                // get id of component
                fuelId = heater.getCatalogTrunk().getInt(heater.getCatalogVariable() + ".Fuel.Id");

                // get values stored for the current component
                fuelSavingST = heater.getFuelSaving().getMonthlyFloatBaseUnit()[0];

                CO2Emission_ST = heater.getImpededCO2().getMonthlyFloatBaseUnit()[0];

                energySavingST = heater.getEnergySaving().getMonthlyFloatBaseUnit()[0];

                fuelSavingUnit = heater.getFuelSaving().getFloatProperty().getUnit();
                CO2EmissionUnit = heater.getImpededCO2().getFloatProperty().getUnit();

                EnumSet<EconomyResultGui.EconomyVersion> set = EnumSet.of(EconomyResultGui.EconomyVersion.BOILER);
                set.add(EconomyResultGui.EconomyVersion.SOLAR);

                // add data to list
                EconomyData calculationData = new EconomyData(
                                    description,
                                    fuelSavingST,
                                    CO2Emission_ST,
                                    energySavingST,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    fuelSavingUnit,
                                    CO2EmissionUnit,
                                    String.valueOf(fuelId),
                                    set);

                data.add(calculationData);
            }
        }

        // PV
        if ( mPhotovoltaicsInVariant.size() > 0)
        {
            for ( Photovoltaic photovoltaic : mPhotovoltaicsInVariant )
            {
                // get description of component
                description = getDescriptionName(photovoltaic);

                // get id of component
                fuelId = photovoltaic.getCatalogTrunk().getInt( "Fuel.Id" );

                CO2Emission_PV = photovoltaic.getImpededCO2().getMonthlyFloatBaseUnit()[0];
                electricalEnergy_PV = photovoltaic.getInverterEnergy().getMonthlyFloatBaseUnit()[0];

                // empty strings for PV, not used here.
                translatableElectricalEnergy_PV = "";
                CO2EmissionUnit = photovoltaic.getImpededCO2().getFloatProperty().getUnit();

                // add data to list
                EnumSet<EconomyResultGui.EconomyVersion> set = EnumSet.of(EconomyResultGui.EconomyVersion.BOILER);
                set.add(EconomyResultGui.EconomyVersion.PV);

                // PV rows leave all thermal savings at 0. The fuel unit slot receives the empty
                // translatable string.
                EconomyData calculationData = new EconomyData(
                                    description,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    CO2Emission_PV,
                                    electricalEnergy_PV,
                                    0.0f,
                                    0.0f,
                                    translatableElectricalEnergy_PV,
                                    CO2EmissionUnit,
                                    String.valueOf(fuelId),
                                    set );

                data.add(calculationData);
            } // for all variant PV's
        } // there are PV's in variant

        // PVT
        if ( mPVTCollectorsInVariant.size() > 0)
        {
            for ( PVTCollector collector : mPVTCollectorsInVariant )
            {
                // get description of component
                description = getDescriptionName(collector);

                // get id of component
                fuelId = collector.getCatalogTrunk().getInt( "Fuel.Id" );

                CO2Emission_PV = collector.getImpededCO2().getMonthlyFloatBaseUnit()[0];  // Use annual sum.
                electricalEnergy_PV = collector.getInverterEnergy().getMonthlyFloatBaseUnit()[0];

                // empty strings for PV, not used here.
                translatableElectricalEnergy_PV = "";
                CO2EmissionUnit = collector.getImpededCO2().getFloatProperty().getUnit();

                // add data to list
                EnumSet<EconomyResultGui.EconomyVersion> set = EnumSet.of(EconomyResultGui.EconomyVersion.BOILER);
                set.add(EconomyResultGui.EconomyVersion.PV);
                // PVT rows get SOLAR in addition to PV, while their thermal saving columns stay 0.
                set.add(EconomyResultGui.EconomyVersion.SOLAR);

                EconomyData calculationData = new EconomyData(
                                    description,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    CO2Emission_PV,
                                    electricalEnergy_PV,
                                    0.0f,
                                    0.0f,
                                    translatableElectricalEnergy_PV,
                                    CO2EmissionUnit,
                                    String.valueOf(fuelId),
                                    set );

                data.add ( calculationData );
            }
        }

        if ( mCollectorsInVariant.size() > 0 )
        {
            for ( Collector collector: mCollectorsInVariant )
            {
                // The collector's annual released energy goes into the 12th value of the row. The
                // row has no units, a fuel id of "-1" and an empty EconomyVersion set.
                float energySaving = collector.getReleasedEnergy().getMonthlyFloatBaseUnit()[0]; // Use annual sum.

                // add data to list
                EconomyData calculationData = new EconomyData(
                                    getDescriptionName(collector),
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    0.0f,
                                    energySaving,          // Savings for collector are in fact gains!
                                    "",
                                    "",
                                    String.valueOf("-1"),
                                    EnumSet.noneOf(EconomyResultGui.EconomyVersion.class) );

                data.add(calculationData);
            }
        }
        return data;
    }

    /**
     * Generates the report strings that show the calculated CO2, fuel and energy savings (tab economy result)
     */
    private void generateSavingReportStrings()
    {
        float energySavingTotal = 0.0f;
        String electricityKey  = "";
        String energyUnit = "";
        float tempEnergySaving;

        HashMap<String, Float> fuelSavingMap = new HashMap<String, Float>();

        float tempCO2FuelSaving;

        // Get Saving Total for Periods Jan to Dec
        DisplayProperty dpCO2SavingTotal = mVariantResultSummary.getSolarThermalImpededCo2();

        if ( mExternalBurnersInVariant.size() > 0 )
        {
            for ( Burner burner : mExternalBurnersInVariant )
            {
                String fuelSaving =   burner.getFuelSavingST().getTranslatedMonthlyUnit(0) + ": [" +
                    Trans.v(burner.getString( burner.getCatalogVariable() + ".Fuel.Name")) + "] ";

                tempCO2FuelSaving = 0;

                // The first component with a given key starts from 0. Later components add to the
                // running total stored in the map.
                if ( !fuelSavingMap.containsKey(fuelSaving) )
                {
                    // it is the first time, the key is added to the list
                }
                else
                {
                    tempCO2FuelSaving = fuelSavingMap.get(fuelSaving);
                }
                tempCO2FuelSaving += burner.getFuelSavingST().getMonthlyFloatDispUnit(0, 0);
                fuelSavingMap.put(fuelSaving, new Float(tempCO2FuelSaving));

                // store the electricity fuel saving string
                if ( 1 == burner.getInt( burner.getCatalogVariable() + ".Fuel.IsElectricity" )  )
                {
                    electricityKey = fuelSaving;
                }

                // The energy unit of the last component read is the one used for the total, so all
                // summed values are expected to share a unit.
                energyUnit = burner.getEnergySavingST().getTranslatedMonthlyUnit(0);
                tempEnergySaving = burner.getEnergySavingST().getMonthlyFloatDispUnit(0,0);
                energySavingTotal += tempEnergySaving;

                // add the co2 fuel saving value to global data
                dpCO2SavingTotal.addMonthly( burner.getImpededCO2ST() );
            } // for all burners
        } // There are burners in variant

        if ( mExternalWWHeatPump.size() > 0 )
        {
            for ( WWHeatPump heatPump : mExternalWWHeatPump )
            {
                String fuelSaving =   heatPump.getFuelSavingST().getTranslatedMonthlyUnit(0) + ": [" +
                        Trans.v(heatPump.getString( heatPump.getCatalogVariable() + ".Fuel.Name") ) + "] ";

                tempCO2FuelSaving = 0;

                if ( !fuelSavingMap.containsKey(fuelSaving) )
                {
                    // it is the first time, the key is added to the list
                }
                else
                {
                    tempCO2FuelSaving = fuelSavingMap.get(fuelSaving);
                }
                tempCO2FuelSaving += heatPump.getFuelSavingST().getMonthlyFloatDispUnit(0, 0);
                fuelSavingMap.put(fuelSaving, new Float(tempCO2FuelSaving));

                // store the electricity fuel saving string
                if ( 1 == heatPump.getInt( heatPump.getCatalogVariable() + ".Fuel.IsElectricity" )  )
                {
                    electricityKey = fuelSaving;
                }

                energyUnit = heatPump.getEnergySavingST().getTranslatedMonthlyUnit(0);
                tempEnergySaving = heatPump.getEnergySavingST().getMonthlyFloatDispUnit(0,0);
                energySavingTotal += tempEnergySaving;

                // add the co2 fuel saving value to global data
                dpCO2SavingTotal.addMonthly( heatPump.getImpededCO2ST() );
            } // for all heat pumps
        } // There are heat pumps in variant

        if ( mInternalHeatersInVariant.size() > 0 )
        {
            for ( InternalHeater heater : mInternalHeatersInVariant )
            {
                String fuelSaving =   heater.getFuelSaving().getTranslatedMonthlyUnit(0) + ": [" +
                    Trans.v(heater.getCatalogTrunk().getString( heater.getCatalogVariable() + ".Fuel.Name") ) + "] ";

                tempCO2FuelSaving = 0;

                if ( !fuelSavingMap.containsKey(fuelSaving) )
                {
                    // it is the first time, the key is added to the list
                }
                else
                {
                    tempCO2FuelSaving = fuelSavingMap.get(fuelSaving);
                }
                tempCO2FuelSaving += heater.getFuelSaving().getMonthlyFloatDispUnit(0, 0);
                fuelSavingMap.put(fuelSaving, new Float(tempCO2FuelSaving));

                // store the electricity fuel saving string
                if ( 1 == heater.getCatalogTrunk().getInt( heater.getCatalogVariable() + ".Fuel.IsElectricity" )  )
                {
                    electricityKey = fuelSaving;
                }

                energyUnit = heater.getEnergySaving().getTranslatedMonthlyUnit(0);
                tempEnergySaving = heater.getEnergySaving().getMonthlyFloatDispUnit(0,0);
                energySavingTotal += tempEnergySaving;

                // add the co2 fuel saving value to global data
                dpCO2SavingTotal.addMonthly( heater.getImpededCO2() );
            } // for all heaters
        } // There are heaters in variant

        // get the inverter energy
        if ( mPhotovoltaicsInVariant.size() > 0 )
        {
            // Inverter energy from PV and PVT is added to the same energy saving total as the heat
            // generator savings.
            for ( Photovoltaic photovoltaic : mPhotovoltaicsInVariant )
            {
                energyUnit = photovoltaic.getInverterEnergy().getTranslatedMonthlyUnit(0);
                energySavingTotal += photovoltaic.getInverterEnergy().getMonthlyFloatDispUnit(0,0);
            }
        }
        if ( mPVTCollectorsInVariant.size() > 0 )
        {
            for ( PVTCollector collector : mPVTCollectorsInVariant )
            {
                energyUnit = collector.getInverterEnergy().getTranslatedMonthlyUnit(0);
                energySavingTotal += collector.getInverterEnergy().getMonthlyFloatDispUnit(0,0);
            }
        }

        // now get the complete sum string and the sum value for the savings

        mReportStringCO2ST = "-";
        // "-" is the default shown when a value cannot be reported. mReportStringFuelSaving gets
        // its value in the branches below.
        mReportEnergySaving = "-";

        // save the string for solar thermal co2 saving
        mVariantResultSummary.getSolarThermalImpededCo2().checkValidity();

        // getIsValid() is read right after checkValidity(), so the result reflects the totals just
        // added.
        if (mVariantResultSummary.getSolarThermalImpededCo2().getIsValid())
        {
            mReportStringCO2ST = dpCO2SavingTotal.getReportValueUnit();
        }

        // save the string for fuel savings, create an empty string if there are no savings (fuels are defined but no savings existing)
        if( this.validateFuelSavings( fuelSavingMap, electricityKey ) )
        {
            mReportStringFuelSaving = "";
            for ( Map.Entry<String, Float> entry : fuelSavingMap.entrySet() )
            {
                // only savings of at least 1 are shown in the report string
                if ( entry.getValue() >= 1.0f )
                {
                    mReportStringFuelSaving += UnitModel.getInstance().formatValue( entry.getValue().floatValue(), 1)  + " " +
                                        entry.getKey() + ", ";
                }
            }

            if (mReportStringFuelSaving.length() > 1)
            {
                // Removes the trailing ", " added after the last entry.
                mReportStringFuelSaving = mReportStringFuelSaving.substring(0, mReportStringFuelSaving.length()-2);
            }
        }
        else
        {
            // report strings when fuels have been defined but no savings, or when no fuels have defined (of course no savings)
            // we put "-"
            mReportStringFuelSaving = "-";
        }

        // save the string for Energy Saving
        if ( 0 != energySavingTotal )
        {
            mReportEnergySaving =  UnitModel.getInstance().formatValue(energySavingTotal, 1) + " " + energyUnit;
        }
    }


    /**
     * Checks if the current fuel saving map contains fuel savings
     * After fuel savings calculation, we should check if there are savings or not
     * @param fuelSavingMap The map with the fuel savings
     * @param electricityKey The eletricity fuel key
     * @return false if the map is empty or only contains the electricity fuel
     */
    private boolean validateFuelSavings( HashMap<String, Float> fuelSavingMap, String electricityKey )
    {
        if(fuelSavingMap.isEmpty())
        {
            return false; // no savings
        }
        else
        {
            if(fuelSavingMap.containsKey( electricityKey ) && fuelSavingMap.size() == 1)
            {
                return false; // no savings
            }
            else
            {
                return true;
            }
        }
    }

    /**
     * Accessor for ImpededCO2 SAVING report string.
     */
    public String getImpededCO2ReportString()
    {
        return mReportStringCO2ST;
    }

    /**
     * Accessor for Fuel Saving report string.
     */
    public String getFuelSavingReportString()
    {
        return mReportStringFuelSaving;
    }

    /**
     * Accessor for Energy Saving report string.
     */
    public String getEnergySavingReportString()
    {
        return mReportEnergySaving;
    }

    /**
     * Creates description to a element which is visible to the user.
     * A project user can save a new description for an element within a variant.
     *
     * @param currentElement element of which the description will be generated
     * @return a user readable description of this element
     */
    private String getDescriptionName(ProjectElement currentElement)
    {
        final String description = currentElement.getCatalogTrunk().getString( "Description" );
        final String name = currentElement.getCatalogTrunk().getString( currentElement.getCatalogVariable() + ".Name" );

        String usedDescription = "";

        // check for a specific description name
        if ( description != null && description.length() > 0 )
        {
            usedDescription = Trans.v( description ) + ", " + Trans.v( name );
        }
        else
        {
            // if no name is specific just use the name from catalog
            usedDescription =  Trans.v( name );
        }

        return usedDescription;
    }
}
