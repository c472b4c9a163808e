/*
 * Works out the yearly solar-related savings of each heat producer in a variant, then turns them
 * into rows for the economy result view and into short report strings. The constructor stores six
 * inputs and at once runs the monthly calculation, the validity check and the report-string build,
 * in that order. After that, the getters only read state that is already computed. The monthly
 * pass divides the released energy of each burner, water heat pump and internal heater by the
 * variant's Qaux value to get that element's share, applies the share to Qsol, and writes energy,
 * fuel and CO2 savings into the elements' own monthly arrays. Slot 0 of the solar-saving arrays is
 * then overwritten with the sum of slots 1 to 12, and getEconomyData reads slot 0 of the arrays.
 * Photovoltaic and PVT values are not calculated here; their slot 0 is read as it comes.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Component.Burner;
import ch.spf.PS4Component.Burner.HeaterModel;
import ch.spf.PS4Component.InternalHeater;
import ch.spf.PS4Component.PVTCollector;
import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Component.WWHeatPump;
import ch.spf.PS4Gui.ResultGui.EconomyResultGui;
import ch.spf.PS4Gui.ResultGui.EconomyResultGui.EconomyVersion;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Project.ProjectElement.ProjectElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

/**
 * Implements Serializable. The results are written into the element objects it was given, so
 * building one of these changes those elements.
 */
@SuppressWarnings("unchecked")
public class EcoDataBean implements Serializable
{    
    public static final String VERSION = "@(#) $Revision$";

    /**
     * Fixed serialization identifier: keep it while the field layout stays compatible, because
     * Java rejects a stream whose identifier differs.
     */
    public static final long serialVersionUID = 42L;
    
    /**
     * The five lists are kept by reference, not copied. Every method iterates them without null
     * checks, so none of them may be null; an empty list simply yields no rows and adds nothing to
     * the totals.
     */
    private List<Burner> mExternalBurnersInVariant;
    private List<WWHeatPump> mExternalWWHeatPump;
    private List<InternalHeater> mInternalHeatersInVariant;
    private List<Photovoltaic> mPhotovoltaicsInVariant;
    private List<PVTCollector> mPVTCollectorsInVariant;
    /**
     * Supplies the Qaux and Qsol series: Qaux is the divisor of each element's share and Qsol is
     * the gain that the share is applied to.
     */
    private VariantResultSummary mVariantResultSummary = null;
    
    /**
     * Stay empty until generateSavingReportStrings runs at the end of the constructor, and no
     * later call recomputes them.
     */
    private String mReportStringCO2 = "";
    private String mReportStringFuelSaving = "";
    private String mReportEnergySaving = "";
   
    public EcoDataBean(List<Burner> burnersInVariant, List<WWHeatPump> externalWWHeatPump, List<InternalHeater> heatersInVariant, List<Photovoltaic> photovoltaicInVariant, List<PVTCollector> pvtCollectorsInVariant, VariantResultSummary variantResultSummary)
    {
        mExternalBurnersInVariant = burnersInVariant;
        mExternalWWHeatPump = externalWWHeatPump;
        mInternalHeatersInVariant = heatersInVariant;
        mPhotovoltaicsInVariant = photovoltaicInVariant;
        mPVTCollectorsInVariant = pvtCollectorsInVariant;
        mVariantResultSummary = variantResultSummary;
        // Order matters: validate and the report strings both work on the values written here, and
        // calculateEcoData ends by filling slot 0 with the yearly sums. Swapping the calls would
        // check and report stale or zero data.
        calculateEcoData();
        validate();
        generateSavingReportStrings();
    }
    
    
    /**
     * Runs checkValidity on the CO2 and energy-saving properties of burners, water heat pumps and
     * internal heaters, and on the CO2 property of photovoltaics, then turns off their min/max
     * display. It does not touch PVT collectors or the fuel-saving properties.
     */
    private void validate()
    {
        Iterator<Burner> bIt = null;
        Iterator<WWHeatPump> wIt = null;
        Iterator<InternalHeater> iIt = null;
        Iterator<Photovoltaic> pIt = null;
        
        bIt = mExternalBurnersInVariant.iterator();
        wIt = mExternalWWHeatPump.iterator();
        iIt = mInternalHeatersInVariant.iterator();
        pIt = mPhotovoltaicsInVariant.iterator();
        
        while( bIt.hasNext() )
        {
            Burner b = bIt.next();
            b.getImpededCO2ST().checkValidity();
            b.getEnergySavingST().checkValidity();
            b.getImpededCO2ST().setShowMinMax( false );
            b.getEnergySavingST().setShowMinMax( false );
        }
        
        while( wIt.hasNext() )
        {
            WWHeatPump w = wIt.next();
            w.getImpededCO2ST().checkValidity();
            w.getEnergySavingST().checkValidity();
            w.getImpededCO2ST().setShowMinMax( false );
            w.getEnergySavingST().setShowMinMax( false );
            
        }
        while( iIt.hasNext() )
        {
            InternalHeater ih = iIt.next();
            ih.getImpededCO2().checkValidity();
            ih.getEnergySaving().checkValidity();
            ih.getImpededCO2().setShowMinMax( false );
            ih.getEnergySaving().setShowMinMax( false );
        }
        
        while( pIt.hasNext() )
        {
            Photovoltaic p = pIt.next();
            p.getImpededCO2().checkValidity();
            p.getImpededCO2().setShowMinMax( false );
        }
    }
    
      
    /**
     * Calculates the economy data of all heating element in the variant.
     *
     */
    private void calculateEcoData()
    {
        float helpMonthlyQaux[] = null;
        float helpMonthlyQsol[] = null;
       
        Iterator<Burner> bIt = null;
        Iterator<WWHeatPump> wIt = null;
        Iterator<InternalHeater> iIt = null;
        WWHeatPump w = null;
        
        
        // Both series are read once and shared by every element. Each must hold at least 13
        // entries, because slots 0 to 12 are indexed below.
        helpMonthlyQaux = mVariantResultSummary.getQaux()[8].getMonthlyFloatBaseUnit();
        helpMonthlyQsol = mVariantResultSummary.getQsol()[8].getMonthlyFloatBaseUnit();
        
        // Slot 0 goes through the same formulas as slots 1 to 12. calculateYearlyValues later
        // overwrites slot 0 of the solar-saving arrays, but the efficiency and HP arrays keep the
        // slot-0 result computed here.
        for( int ii = 0 ; ii <= 12 ; ++ii )
        {
            // Iterators cannot be rewound, so fresh ones are taken for every slot.
            bIt = mExternalBurnersInVariant.iterator();
            wIt = mExternalWWHeatPump.iterator();
            iIt = mInternalHeatersInVariant.iterator();
            
            while( bIt.hasNext() )
            {
                Burner b = bIt.next();
                float burnerReleasedEnergy = b.getDisplayProperty("ReleasedEnergy").getMonthlyFloatBaseUnit()[ii];
                float totalHeat = b.getDisplayProperty("EndEnergy").getMonthlyFloatBaseUnit()[ii];
                float burnerPowerPortion = Float.valueOf( 0.0F );
                float savedQSol = Float.valueOf( 0.0F );
    
                // Share of this element in the slot's Qaux. For example, released energy 300 with
                // Qaux 1200 gives 0.25. A zero or negative Qaux gives 0 instead of dividing by it.
                if( helpMonthlyQaux[ii] <= Float.valueOf( 0.0F ) )
                {
                    burnerPowerPortion = Float.valueOf( 0.0F );
                }
                else
                {
                    burnerPowerPortion = burnerReleasedEnergy / helpMonthlyQaux[ii];
                }
    
                // The share is stored before the fallback below, so a slot without Qaux is
                // recorded as 0 while the local share used for the savings may come from
                // getLastNonZeroPowerPortion.
                b.setPowerPortion( ii, burnerPowerPortion );
    
                // When Qaux is zero or negative, the share above is always 0, so this test reduces
                // to the Qaux check.
                if( burnerPowerPortion == Float.valueOf( 0.0F ) && helpMonthlyQaux[ii] <= Float.valueOf( 0.0F ) )
                {
                    burnerPowerPortion = b.getLastNonZeroPowerPortion( ii );
                }

                // Solar gain credited to this burner. For example, share 0.25 and Qsol 400 give
                // 100.
                savedQSol = burnerPowerPortion * helpMonthlyQsol[ii];
                 
                float burnerEfficiency = Float.valueOf( 1.0F );
               
                // Comparing ordinals is the same as comparing the enum constants. Models other
                // than Burner and AdvancedBurner keep efficiency 1.
                if( b.getHeaterModel().ordinal() == HeaterModel.Burner.ordinal() )
                {
                    burnerEfficiency = Math.min( b.getTableProperty( "Burner.Efficiency" ).getFloatBaseUnit(), Float.valueOf( 1.0F ) ); 
                }
                else if( b.getHeaterModel().ordinal() == HeaterModel.AdvancedBurner.ordinal() )
                {
                    // Always uses slot 0 (not slot ii) and has a floor of 0.7. For example,
                    // 900/1000 gives 0.9, while 600/1000 is raised to 0.7.
                    burnerEfficiency = Math.max( b.getDisplayProperty("ReleasedEnergy").getMonthlyFloatBaseUnit()[0] / b.getDisplayProperty("EndEnergy").getMonthlyFloatBaseUnit()[0], 0.7f );
                }

                // Math.min and Math.max pass NaN through, so a 0/0 ratio or a NaN table value is
                // caught only here and replaced by 1.
                if( new Float( burnerEfficiency ).isNaN() )
                {
                    burnerEfficiency = Float.valueOf( 1.0F );
                }

                // A zero end energy gives 0 rather than a division by zero, and a negative ratio
                // is clamped to 0.
                if( totalHeat != Float.valueOf( 0.0F ) )
                {
                    b.getTotalBurnerEfficiency().getMonthlyFloatBaseUnit()[ii] = Math.max( Float.valueOf( 0.0F ), burnerReleasedEnergy / totalHeat );
                }
                else
                {
                    b.getTotalBurnerEfficiency().getMonthlyFloatBaseUnit()[ii] = Float.valueOf( 0.0F );
                }
    
                // Example with savedQSol 100 and efficiency 0.8: energy saving 125, fuel saving
                // 125 / 1000 / heating value, CO2 100 / 1e9 / 0.8 × emission factor. All three are
                // clamped at 0. The fuel keys use getName() as their prefix.
                b.getEnergySavingST().getMonthlyFloatBaseUnit()[ii] = Math.max( Float.valueOf( 0.0F ), savedQSol / burnerEfficiency );
                b.getFuelSavingST().getMonthlyFloatBaseUnit()[ii] = Math.max( Float.valueOf( 0.0F ), savedQSol / burnerEfficiency / 1000 / b.getFloatBaseUnit( b.getName() + ".Fuel.HeatingValueM" ) );
                b.getImpededCO2ST().getMonthlyFloatBaseUnit()[ii] = Math.max( Float.valueOf( 0.0F ), savedQSol / 1000000000.0F / burnerEfficiency * b.getFloatBaseUnit( b.getName() + ".Fuel.CO2Emission" ) );
    
                // The HP slots are reset on every pass, so only HeatPump burners report HP
                // savings. FuelSavingHP stays 0 even for them.
                b.getEnergySavingHP().getMonthlyFloatBaseUnit()[ii] = Float.valueOf( 0.0F );
                b.getFuelSavingHP().getMonthlyFloatBaseUnit()[ii] = Float.valueOf( 0.0F );
                b.getImpededCO2HP().getMonthlyFloatBaseUnit()[ii] = Float.valueOf( 0.0F );
                if( b.getHeaterModel()== HeaterModel.HeatPump )
                {
                    // Ambient share is released minus end energy. For example, 1000 − 300 gives
                    // 700, which becomes the HP energy saving and, scaled by 1e9 and the emission
                    // factor, the HP CO2 value.
                    float qAmbHelp = b.getDisplayProperty("ReleasedEnergy").getMonthlyFloatBaseUnit()[ii] - b.getDisplayProperty("EndEnergy").getMonthlyFloatBaseUnit()[ii];
                    b.getEnergySavingHP().getMonthlyFloatBaseUnit()[ii] = Math.max( Float.valueOf( 0.0F ), qAmbHelp );
                    b.getImpededCO2HP().getMonthlyFloatBaseUnit()[ii] = Math.max( Float.valueOf( 0.0F ), qAmbHelp / 1000000000.0F * b.getFloatBaseUnit( b.getName() + ".Fuel.CO2Emission" ) );
                }
            }

            while( wIt.hasNext() )
            {
                w = wIt.next();
                // Uses the same share, storage and fallback rules as the burner loop above.
                float torageReleasedEnergy = w.getDisplayProperty("ReleasedEnergy").getMonthlyFloatBaseUnit()[ii];
                float wwPowerPortion = Float.valueOf(0.0F);
                float savedQSol = Float.valueOf(0.0F);

                if( helpMonthlyQaux[ii] <= Float.valueOf(0.0F) )
                {
                    wwPowerPortion = Float.valueOf(0.0F);
                }
                else
                {
                    wwPowerPortion = torageReleasedEnergy / helpMonthlyQaux[ii];
                }
    
                w.setPowerPortion( ii, wwPowerPortion );
    
                if( wwPowerPortion == Float.valueOf(0.0F) && helpMonthlyQaux[ii] <= Float.valueOf(0.0F) )
                {
                    wwPowerPortion = w.getLastNonZeroPowerPortion( ii );
                }

                savedQSol = wwPowerPortion * helpMonthlyQsol[ii];
                // Efficiency is the slot-0 ratio, with no cap or floor; only a NaN result (0/0) is
                // replaced by 1.
                float wwEfficiency = w.getDisplayProperty("ReleasedEnergy").getMonthlyFloatBaseUnit()[0] / w.getDisplayProperty("EndEnergy").getMonthlyFloatBaseUnit()[0];
                
                if( new Float( wwEfficiency ).isNaN() )
                {
                    wwEfficiency = 1.0f;
                }
    
                // Unlike the burner loop, every water heat pump gets HP values, whatever its
                // model.
                float hpQAmb = w.getDisplayProperty("ReleasedEnergy").getMonthlyFloatBaseUnit()[ii] - w.getDisplayProperty("EndEnergy").getMonthlyFloatBaseUnit()[ii];
                w.getEnergySavingST().getMonthlyFloatBaseUnit()[ii] = Math.max( Float.valueOf(0.0F), savedQSol / wwEfficiency );
                w.getFuelSavingST().getMonthlyFloatBaseUnit()[ii] = Math.max( Float.valueOf(0.0F), savedQSol / wwEfficiency / 1000 / w.getFloatBaseUnit( w.getName() + ".Fuel.HeatingValueM" ) );
                w.getImpededCO2ST().getMonthlyFloatBaseUnit()[ii] = Math.max( Float.valueOf(0.0F), savedQSol / 1000000000.0F / wwEfficiency * w.getFloatBaseUnit( w.getName() + ".Fuel.CO2Emission" ) );
                w.getEnergySavingHP().getMonthlyFloatBaseUnit()[ii] = Math.max( Float.valueOf(0.0F), hpQAmb );
                w.getFuelSavingHP().getMonthlyFloatBaseUnit()[ii] = Float.valueOf(0.0F);
                w.getImpededCO2HP().getMonthlyFloatBaseUnit()[ii] = Math.max( Float.valueOf(0.0F), hpQAmb / 1000000000.0F * w.getFloatBaseUnit( w.getName() + ".Fuel.CO2Emission" ) );
            }

            while( iIt.hasNext() )
            {
                InternalHeater h = iIt.next();
                float heaterReleasedEnergy = h.getDisplayProperty("ReleasedEnergy").getMonthlyFloatBaseUnit()[ii];
                float heaterPowerPortion = Float.valueOf(0.0F);
                float savedQSol = Float.valueOf(0.0F);
                // Internal heaters read efficiency, heating value and emission from their catalog
                // trunk, keyed by the catalog variable, and the efficiency is capped at 1.
                float heaterEfficiency = Float.valueOf(1.0F);
    
                float totalHeat = h.getDisplayProperty("EndEnergy").getMonthlyFloatBaseUnit()[ii];
    
                if( helpMonthlyQaux[ii] <= Float.valueOf(0.0F) )
                {
                    heaterPowerPortion = Float.valueOf(0.0F);
                }
                else
                {
                    heaterPowerPortion = heaterReleasedEnergy / helpMonthlyQaux[ii];
                }
    
                h.setPowerPortion( ii, heaterPowerPortion );
    
                if( heaterPowerPortion == Float.valueOf(0.0F) && helpMonthlyQaux[ii] <= Float.valueOf(0.0F) )
                {
                    heaterPowerPortion = h.getLastNonZeroPowerPortion( ii );
                }
    
                savedQSol = heaterPowerPortion * helpMonthlyQsol[ii];
    
                heaterEfficiency = Math.min( h.getCatalogTrunk().getFloatBaseUnit(h.getCatalogVariable()+"."+"Efficiency"), Float.valueOf(1) );
                if( new Float( heaterEfficiency ).isNaN() )
                {
                    heaterEfficiency = 1.0f;
                }
    
                // Ratio of released to end energy for this slot, with negative values clamped to
                // 0.
                h.getTotalHeaterEfficiency().getMonthlyFloatBaseUnit()[ii] = Math.max( Float.valueOf(0.0F), heaterReleasedEnergy / totalHeat );
                h.getEnergySaving().getMonthlyFloatBaseUnit()[ii] = Math.max( Float.valueOf(0.0F), savedQSol / heaterEfficiency );
                h.getFuelSaving().getMonthlyFloatBaseUnit()[ii] = Math.max( Float.valueOf(0.0F), savedQSol / heaterEfficiency / 1000 / h.getCatalogTrunk().getFloatBaseUnit( h.getCatalogVariable() + ".Fuel.HeatingValueM" ) );
                h.getImpededCO2().getMonthlyFloatBaseUnit()[ii] = Math.max( Float.valueOf(0.0F), savedQSol / 1000000000.0F / heaterEfficiency * h.getCatalogTrunk().getFloatBaseUnit( h.getCatalogVariable() + ".Fuel.CO2Emission" ) );
            }
        }
        
        // Must run after the monthly loop, because it sums slots 1 to 12 into slot 0.
        calculateYearlyValues();
    }
   
    /**
     * Calculates the Yearly values  of all heating element in the variant.
     *
     */
    private void calculateYearlyValues()
    {
        Iterator<Burner> bIt = null;
        Iterator<WWHeatPump> wIt = null;
        Iterator<InternalHeater> iIt = null;
        
        bIt = mExternalBurnersInVariant.iterator();
        wIt = mExternalWWHeatPump.iterator();
        iIt = mInternalHeatersInVariant.iterator();
        
        while( bIt.hasNext() )
        {
            Burner b = bIt.next();
            
            // Slot 0 still holds the result of the ii = 0 pass, so it is cleared before summing.
            // Otherwise that value would be added into the total. For example, twelve months of 10
            // give 120.
            b.getFuelSavingST().getMonthlyFloatBaseUnit()[0] = 0f;
            b.getImpededCO2ST().getMonthlyFloatBaseUnit()[0] = 0f;
            b.getEnergySavingST().getMonthlyFloatBaseUnit()[0] = 0.0f; 
            
            for( int ii = 1; ii <= 12; ii++ )
            {
                b.getFuelSavingST().getMonthlyFloatBaseUnit()[0] = b.getFuelSavingST().getMonthlyFloatBaseUnit()[0] + b.getFuelSavingST().getMonthlyFloatBaseUnit()[ii];
                b.getEnergySavingST().getMonthlyFloatBaseUnit()[0] = b.getEnergySavingST().getMonthlyFloatBaseUnit()[0] + b.getEnergySavingST().getMonthlyFloatBaseUnit()[ii];
                b.getImpededCO2ST().getMonthlyFloatBaseUnit()[0] = b.getImpededCO2ST().getMonthlyFloatBaseUnit()[0] + b.getImpededCO2ST().getMonthlyFloatBaseUnit()[ii];
            }
        }
        
        while( wIt.hasNext() )
        {
            WWHeatPump w = wIt.next();
            
            w.getFuelSavingST().getMonthlyFloatBaseUnit()[0] = 0f;
            w.getImpededCO2ST().getMonthlyFloatBaseUnit()[0] = 0f;
            w.getEnergySavingST().getMonthlyFloatBaseUnit()[0] = 0.0f;
            
            for( int ii = 1; ii <= 12; ii++ )
            {
                w.getFuelSavingST().getMonthlyFloatBaseUnit()[0] = w.getFuelSavingST().getMonthlyFloatBaseUnit()[0] + w.getFuelSavingST().getMonthlyFloatBaseUnit()[ii];
                w.getEnergySavingST().getMonthlyFloatBaseUnit()[0] = w.getEnergySavingST().getMonthlyFloatBaseUnit()[0] + w.getEnergySavingST().getMonthlyFloatBaseUnit()[ii];
                w.getImpededCO2ST().getMonthlyFloatBaseUnit()[0] = w.getImpededCO2ST().getMonthlyFloatBaseUnit()[0] + w.getImpededCO2ST().getMonthlyFloatBaseUnit()[ii];
            }
        }

        
        // Internal heaters use their own saving arrays. Photovoltaic and PVT arrays are not summed
        // here.
        while( iIt.hasNext() )
        {
            InternalHeater ih = iIt.next();
            
            ih.getFuelSaving().getMonthlyFloatBaseUnit()[0] = 0f;
            ih.getImpededCO2().getMonthlyFloatBaseUnit()[0] = 0f;
            ih.getEnergySaving().getMonthlyFloatBaseUnit()[0] = 0.0f;
            
            for( int ii = 1; ii <= 12; ii++ )
            {
                ih.getFuelSaving().getMonthlyFloatBaseUnit()[0] = ih.getFuelSaving().getMonthlyFloatBaseUnit()[0] + ih.getFuelSaving().getMonthlyFloatBaseUnit()[ii];
                ih.getEnergySaving().getMonthlyFloatBaseUnit()[0] = ih.getEnergySaving().getMonthlyFloatBaseUnit()[0] + ih.getEnergySaving().getMonthlyFloatBaseUnit()[ii];
                ih.getImpededCO2().getMonthlyFloatBaseUnit()[0] = ih.getImpededCO2().getMonthlyFloatBaseUnit()[0] + ih.getImpededCO2().getMonthlyFloatBaseUnit()[ii];
            }
        }
    }
    
    
    /**
     * Returns an ArrayList of {@link EconomyData} with all necessary values
     * for a readable output of the savings. The values have already be calculated
     * in {@link #calculateEcoData()}.
     * 
     * @return ArrayList of {@link EconomyData}
     * @see {@link #calculateEcoData()}
     */
    public ArrayList<EconomyData> getEconomyData()
    {
        // These locals are shared by all five loops, so each loop must set every value it passes
        // on.
        String name = "";
        String descriptionName = "";
        float edsSav = 0.0f;
        float edsImpl = 0.0f;
        float fuelSav = 0.0f;
        float edsSavHP = 0.0f;
        float edsImpSHP = 0.0f;
        float fuelSavHP = 0.0f;
        float inverterImpl = 0.0f;
        float inverterPV = 0.0f;
        int fuelID = 0;
        String fuelSavUnit = "";
        String edsImpUnit = "";
        // Rows are added in a fixed order: burners, water heat pumps, internal heaters,
        // photovoltaics, PVT collectors. Each element gives exactly one row.
        ArrayList<EconomyData> outputData = new ArrayList<EconomyData>();
       
        if( mExternalBurnersInVariant.size() > 0 )
        {
            for( Burner b : mExternalBurnersInVariant )
            {
                descriptionName = getDescriptionName( b );
                name = b.getName();
                fuelID = b.getInt( name + ".Fuel.Id" );
                // The values reach EconomyData by position: the fuel-saving total goes in through
                // edsSav and the energy-saving total through fuelSav, so the argument order, not
                // the local names, decides the mapping.
                edsSav = b.getFuelSavingST().getMonthlyFloatBaseUnit()[0];
                edsImpl = b.getImpededCO2ST().getMonthlyFloatBaseUnit()[0];
                fuelSav = b.getEnergySavingST().getMonthlyFloatBaseUnit()[0];
                // Reset for every burner so that HP values from an earlier heat-pump burner do not
                // carry into the next row.
                edsSavHP = 0.0f;
                edsImpSHP = 0.0f;
                fuelSavHP = 0.0f;
                fuelSavUnit = b.getFuelSavingST().getFloatProperty().getUnit();
                edsImpUnit = b.getImpededCO2ST().getFloatProperty().getUnit();
                // Every row gets BOILER. Burner and AdvancedBurner add SOLAR, HeatPump adds SOLAR
                // and HEATPUMP, and any other model stays BOILER only.
                EnumSet<EconomyResultGui.EconomyVersion> version = EnumSet.of( EconomyVersion.BOILER );
                
                if( b.getHeaterModel() == HeaterModel.Burner || b.getHeaterModel() == HeaterModel.AdvancedBurner )
                {
                    version.add(EconomyVersion.SOLAR);
                }

                if( b.getHeaterModel() == HeaterModel.HeatPump )
                {
                    // values for heat pump calculation
                    version.add(EconomyVersion.SOLAR);
                    version.add(EconomyVersion.HEATPUMP);
                    // The HP arrays are not summed by calculateYearlyValues, so slot 0 here is the
                    // value from the ii = 0 pass.
                    edsSavHP = b.getFuelSavingHP().getMonthlyFloatBaseUnit()[0];
                    edsImpSHP = b.getImpededCO2HP().getMonthlyFloatBaseUnit()[0];
                    fuelSavHP = b.getEnergySavingHP().getMonthlyFloatBaseUnit()[0];
                }
                
                // inverterImpl and inverterPV are never changed from 0, so heater rows always
                // carry zero PV figures.
                outputData.add( new EconomyData( descriptionName, edsSav, edsImpl, fuelSav, edsSavHP, edsImpSHP, fuelSavHP, inverterImpl, inverterPV, 0.0F, fuelSavUnit, edsImpUnit, String.valueOf( fuelID ), version ) );
                
            }
        }
        
        if( mExternalWWHeatPump.size() > 0 )
        {
            for( WWHeatPump w : mExternalWWHeatPump )
            {
                descriptionName = getDescriptionName( w );
                name = w.getName();
                // The fuel id key is prefixed with getName(). Every water heat pump row gets
                // BOILER, SOLAR and HEATPUMP.
                fuelID = w.getInt( name + ".Fuel.Id" );
                edsSav = w.getFuelSavingST().getMonthlyFloatBaseUnit()[0];
                edsImpl = w.getImpededCO2ST().getMonthlyFloatBaseUnit()[0];
                fuelSav = w.getEnergySavingST().getMonthlyFloatBaseUnit()[0];
                edsSavHP = w.getFuelSavingHP().getMonthlyFloatBaseUnit()[0];
                edsImpSHP = w.getImpededCO2HP().getMonthlyFloatBaseUnit()[0];
                fuelSavHP = w.getEnergySavingHP().getMonthlyFloatBaseUnit()[0];
                fuelSavUnit = w.getFuelSavingST().getFloatProperty().getUnit();
                edsImpUnit = w.getImpededCO2ST().getFloatProperty().getUnit();
                EnumSet<EconomyResultGui.EconomyVersion> version = EnumSet.of( EconomyVersion.BOILER );
                version.add(EconomyVersion.SOLAR);
                version.add(EconomyVersion.HEATPUMP);
                
                outputData.add( new EconomyData( descriptionName, edsSav, edsImpl, fuelSav, edsSavHP, edsImpSHP, fuelSavHP, inverterImpl, inverterPV, 0.0F, fuelSavUnit, edsImpUnit, String.valueOf( fuelID ), version ));
               
            }
        }
        
        if( mInternalHeatersInVariant.size() > 0 )
        {
            for( InternalHeater ih : mInternalHeatersInVariant )
            {
                // Internal heaters take both the name prefix and the fuel id from the catalog
                // trunk, and their HP arguments are literal zeros.
                descriptionName = getDescriptionName( ih );
                name = ih.getCatalogVariable();
                fuelID = ih.getCatalogTrunk().getInt( name + ".Fuel.Id" );
                edsSav = ih.getFuelSaving().getMonthlyFloatBaseUnit()[0];
                edsImpl = ih.getImpededCO2().getMonthlyFloatBaseUnit()[0];
                fuelSav = ih.getEnergySaving().getMonthlyFloatBaseUnit()[0];
                fuelSavUnit = ih.getFuelSaving().getFloatProperty().getUnit();
                edsImpUnit = ih.getImpededCO2().getFloatProperty().getUnit();
                EnumSet<EconomyResultGui.EconomyVersion> version = EnumSet.of( EconomyVersion.BOILER );
                version.add(EconomyVersion.SOLAR);
                
                outputData.add( new EconomyData( descriptionName, edsSav, edsImpl, fuelSav, 0, 0, 0, inverterImpl, inverterPV, 0.0F, fuelSavUnit, edsImpUnit, String.valueOf( fuelID ) , version));
                
            }
        }
        
        if( mPhotovoltaicsInVariant.size() > 0 )
        {
            for( Photovoltaic ph : mPhotovoltaicsInVariant )
            {
                descriptionName = getDescriptionName( ph );
                // For photovoltaics the fuel id key has no element prefix.
                fuelID = ph.getCatalogTrunk().getInt( "Fuel.Id" );
                fuelSav = 0.0f;
                edsImpl = 0.0f;
                edsSav = 0.0f;
                edsImpl = ph.getImpededCO2().getMonthlyFloatBaseUnit()[0];
                fuelSav = ph.getInverterEnergy().getMonthlyFloatBaseUnit()[0];
                edsSav = 0.0f;
                edsImpSHP = 0.0f;
                fuelSavHP = 0.0f;
                fuelSavUnit = "";
                edsImpUnit = ph.getImpededCO2().getFloatProperty().getUnit();
                EnumSet<EconomyResultGui.EconomyVersion> version = EnumSet.of( EconomyVersion.BOILER );
                version.add(EconomyVersion.PV);
                
                // For PV rows the first seven numeric arguments are zero. The CO2 value and the
                // inverter energy go into the two slots after them, and the fuel-saving unit is
                // empty.
                outputData.add( new EconomyData( descriptionName, 0, 0, 0, 0, 0, 0, 0.0F, edsImpl, fuelSav, fuelSavUnit, edsImpUnit, String.valueOf( fuelID ) , version) );
                
            }
        }
        
        if( mPVTCollectorsInVariant.size() > 0 )
        {
            for( PVTCollector pvt : mPVTCollectorsInVariant )
            {
                descriptionName = getDescriptionName( pvt );
                fuelID = pvt.getCatalogTrunk().getInt( "Fuel.Id" );
                fuelSav = 0.0f;
                edsImpl = 0.0f;
                edsSav = 0.0f;
                edsImpl = pvt.getImpededCO2().getMonthlyFloatBaseUnit()[0];
                fuelSav = pvt.getInverterEnergy().getMonthlyFloatBaseUnit()[0];
                edsSav = 0.0f;
                edsImpSHP = 0.0f;
                fuelSavHP = 0.0f;
                fuelSavUnit = "";
                edsImpUnit = pvt.getImpededCO2().getFloatProperty().getUnit();
                // PVT rows get SOLAR in addition to BOILER and PV.
                EnumSet<EconomyResultGui.EconomyVersion> version = EnumSet.of( EconomyVersion.BOILER );
                version.add(EconomyVersion.PV);
                version.add(EconomyVersion.SOLAR);

                outputData.add( new EconomyData( descriptionName, 0, 0, 0, 0, 0, 0, 0.0F, edsImpl, fuelSav, fuelSavUnit, edsImpUnit, String.valueOf( fuelID ), version ) );
                
            }
        }
        
        
        return outputData;
    }

    
    /**
     * Generates the report strings for the CO2, fuel and energy savings.
     * 
     */
    private void generateSavingReportStrings()
    {
        // Adds up the display-unit values of all elements into one CO2 total, one energy total and
        // one total per fuel. Each label takes the unit of the last element that sets it.
        float savedCO2 = 0.0f;
        float savedFuel = 0.0f;
        float savedEnergy = 0.0f;
        String editorCO2 = "";
        String editorFuel = "";
        String editorEnergy = "";
        
        // For Saved Fuel, each different fuel is saved in a Map: The Key is made of the unit and the fuel name and the value is a float of the amount saved.
        HashMap<String, Float> fuelsUsed = new HashMap<String, Float>();
        
        if( mExternalBurnersInVariant.size() > 0 )
        {
            for( Burner b : mExternalBurnersInVariant )
            {
                // Only fuels whose IsElectricity flag is 0 enter the fuel map; electric ones still
                // count toward CO2 and energy. These keys use getCatalogVariable() as their
                // prefix.
                if( b.getInt( b.getCatalogVariable() + ".Fuel.IsElectricity" ) == 0 )
                {
                    // The key joins the translated unit and the translated fuel name, so elements
                    // with the same unit and fuel merge. For example, unit U and fuel F give "U:
                    // [F] ".
                    String key = b.getFuelSavingST().getTranslatedMonthlyUnit( 0 ) + ": [" + Trans.v( b.getString( b.getCatalogVariable() + ".Fuel.Name" ) ) + "] ";
                    float sum = 0.0f;
                    if( fuelsUsed.containsKey( key ) )
                    {
                        sum = fuelsUsed.get( key );
                    }
                    sum += b.getFuelSavingST().getMonthlyFloatDispUnit( 0, 0 );
                    fuelsUsed.put( key, new Float( sum ) );
                }
                // Overwritten by every element, so the label printed comes from the last element
                // visited.
                editorCO2 = b.getImpededCO2ST().getTranslatedMonthlyUnit( 0 );
                editorEnergy = b.getEnergySavingST().getTranslatedMonthlyUnit( 0 );
                savedCO2 += b.getImpededCO2ST().getMonthlyFloatDispUnit( 0, 0 );
                savedEnergy += b.getEnergySavingST().getMonthlyFloatDispUnit( 0, 0 );
            }
        }
        
        if( mExternalWWHeatPump.size() > 0 )
        {
            for( WWHeatPump w : mExternalWWHeatPump )
            {
                if( w.getInt( w.getCatalogVariable() + ".Fuel.IsElectricity" ) == 0 )
                {
                    String key = w.getFuelSavingST().getTranslatedMonthlyUnit( 0 ) + ": [" + Trans.v( w.getString( w.getCatalogVariable() + ".Fuel.Name" ) ) + "] ";
                    float sum = 0.0f;
                    if( fuelsUsed.containsKey( key ) )
                    {
                        sum = fuelsUsed.get( key );
                    }
                    sum += w.getFuelSavingST().getMonthlyFloatDispUnit( 0, 0 );
                    fuelsUsed.put( key, new Float( sum ) );
                }
                editorCO2 = w.getImpededCO2ST().getTranslatedMonthlyUnit( 0 );
                editorEnergy = w.getEnergySavingST().getTranslatedMonthlyUnit( 0 );
                savedCO2 += w.getImpededCO2ST().getMonthlyFloatDispUnit( 0, 0 );
                savedEnergy += w.getEnergySavingST().getMonthlyFloatDispUnit( 0, 0 );
            }
        }
        
        if( mInternalHeatersInVariant.size() > 0 )
        {
            for( InternalHeater ih : mInternalHeatersInVariant )
            {
                if( ih.getCatalogTrunk().getInt( ih.getCatalogVariable() + ".Fuel.IsElectricity" ) == 0 )
                {
                    // This key has a space before the colon, so internal-heater entries never
                    // merge with burner or water-heat-pump entries, even for the same fuel and
                    // unit.
                    String key = ih.getFuelSaving().getTranslatedMonthlyUnit( 0 ) + " : [" + Trans.v( ih.getCatalogTrunk().getString( ih.getCatalogVariable() + ".Fuel.Name" ) ) + "] ";
                    float sum = 0.0f;
                    if( fuelsUsed.containsKey( key ) )
                    {
                        sum = fuelsUsed.get( key );
                    }
                    sum += ih.getFuelSaving().getMonthlyFloatDispUnit( 0, 0 );
                    fuelsUsed.put( key, new Float( sum ) );
                }
                editorCO2 = ih.getImpededCO2().getTranslatedMonthlyUnit( 0 );
                editorEnergy = ih.getEnergySaving().getTranslatedMonthlyUnit( 0 );
                savedCO2 += ih.getImpededCO2().getMonthlyFloatDispUnit( 0, 0 );
                savedEnergy += ih.getEnergySaving().getMonthlyFloatDispUnit( 0, 0 );
            }
        }
        
        // Photovoltaics add their inverter energy to the energy total. PVT collectors take no part
        // in the report strings.
        if( mPhotovoltaicsInVariant.size() > 0 )
        {
            for( Photovoltaic p : mPhotovoltaicsInVariant )
            {
                editorCO2 = p.getImpededCO2().getTranslatedMonthlyUnit( 0 );
                editorEnergy = p.getInverterEnergy().getTranslatedMonthlyUnit( 0 );
                savedCO2 += p.getImpededCO2().getMonthlyFloatDispUnit( 0, 0 );
                savedEnergy += p.getInverterEnergy().getMonthlyFloatDispUnit( 0, 0 );
            }
        }
        
        // These defaults stay when a total is exactly zero.
        mReportStringCO2 = "-";
        mReportEnergySaving = "-";
        
        // Generate Saved CO2 String for this Variant.
        if( savedCO2 != Float.valueOf( 0f ) )
        {
            mReportStringCO2 = UnitModel.getInstance().formatValue( savedCO2, 1 ) + " " + editorCO2;
        }
        
        // Generate Saved Fuel String for this Variant.
        if( !fuelsUsed.isEmpty() )
        {
            mReportStringFuelSaving = "";
            Iterator<Entry<String, Float>> it = fuelsUsed.entrySet().iterator();
            while( it.hasNext() )
            {
                Entry<String, Float> e = it.next();
                if( e.getValue() >= 1.0f )
                {
                    mReportStringFuelSaving += UnitModel.getInstance().formatValue( e.getValue(), 1 ) + " " + e.getKey();
                }
            }
        }
        else
        {
            // No non-electric fuel was found in the variant.
            mReportStringFuelSaving = "-";
        }
        
        // Generate Saved Energy String for this Variant.
        if( savedEnergy != Float.valueOf( 0f ) )
        {
            mReportEnergySaving = UnitModel.getInstance().formatValue( savedEnergy, 1 ) + " " + editorEnergy;
        }

    }
    
    
    /**
     * Returns the CO2 report string.
     * 
     * @return report string for CO2 savings.
     */
    public String getImpededCO2ReportString()
    {
        // Fixed at construction; changes to the elements afterwards are not reflected.
        return mReportStringCO2;
    }
    
    
    /**
     * Returns the fuel saving report string.
     * 
     * @return report string for the saved fuel.
     */
    public String getFuelSavingReportString()
    {
        return mReportStringFuelSaving;
    }
    
    
    /**
     * Returns the energy saving report string.
     * 
     * @return report string for the saved energy.
     */
    public String getEnergySavingReportString()
    {
        return mReportEnergySaving;
    }

    /**
     * Helper method to get the product name and description of a project element.
     * 
     * @param element - ProjectElement 
     * @returns String combined from the description and the element name.
     */
    private String getDescriptionName( ProjectElement element )
    {
        // Joins the translated description and the translated catalog name, for example "D', N'".
        // When the description is null or empty, only the translated name is returned.
        String desc = element.getCatalogTrunk().getString( "Description" );
        String name = element.getCatalogTrunk().getString( element.getCatalogVariable() + ".Name" );
        String descName = "";
        
        if( desc != null && desc.length() > 0 )
        {
            descName = Trans.v(  desc ) + ", " + Trans.v( name );
        }
        else
        {
            descName = Trans.v( name );
        }
        
        return descName;
    }
}
// vim: expandtab
