/*
 * Provides the photovoltaic form of the economy calculation. Beyond the inherited financing
 * inputs, it adds two subsidy options, per surface and per kWh. These are included in
 * backup/restore and in the user settings store. It selects fuel prices from the variant's
 * photovoltaic and PVT components, sums their gross area and maps the PV fields of an EconomyData
 * onto the saving hooks. Its report rows leave out escalation and fuel prices whenever the per-kWh
 * subsidy is active.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Component.PVTCollector;
import ch.spf.PS4Component.Photovoltaic;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Gui.WorkingGui.FuelPrice;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <code>EconomyyPV</code> manages the economic properties and calculations of photovoltaic projects.
 */
public class EconomyyPV extends Economy implements Serializable {

    static final long serialVersionUID = 42L;

    /**
     * Creates a new <code>EconomyyPV</code> object.
     * 
     * @param variant The project variant.
     */
    public EconomyyPV(Variant variant) {
        super(variant);
    }

    @Override
    public void makeBackup() {
        // The parent backs up its own properties first, then the four PV-only subsidy properties
        // follow. Any property added here must also be added to restoreBackup so both cover the
        // same set.
        super.makeBackup();
        this.getTableProperty("FinancePerSurface").backup();
        this.getTableProperty("FinancePerkWh").backup();
        this.getTableProperty("IsFinancePerSurface").backup();
        this.getTableProperty("IsFinancePerkWh").backup();
    }

    @Override
    public void restoreBackup() {
        // Restores the same four properties backed up in makeBackup, after the parent's own.
        super.restoreBackup();
        this.getTableProperty("FinancePerSurface").restore();
        this.getTableProperty("FinancePerkWh").restore();
        this.getTableProperty("IsFinancePerSurface").restore();
        this.getTableProperty("IsFinancePerkWh").restore();
    }
    
    @Override
    public void setUserDefinedEconomyInfo() 
    {
        super.setUserDefinedEconomyInfo();
        
        // Keys are built from the runtime class name, such as "EconomyyPV.FinancePerkWh", so a
        // subclass would write under its own name.
        String prefix = this.getClass().getSimpleName();

        // Values are stored in base units, so reading them back does not depend on the display
        // unit chosen at the time.
        PS4Gui.getUserSettings().setFloat(
                prefix + ".FinancePerSurface",
                this.getFloatBaseUnit("FinancePerSurface"));
        
        PS4Gui.getUserSettings().setFloat(
                prefix + ".FinancePerkWh",
                this.getFloatBaseUnit("FinancePerkWh"));
        
        PS4Gui.getUserSettings().setBoolean(
                prefix + ".IsFinancePerSurface", 
                this.getBoolean("IsFinancePerSurface"));
        
        PS4Gui.getUserSettings().setBoolean(
                prefix + ".IsFinancePerkWh", 
                this.getBoolean("IsFinancePerkWh"));
        
    }
    
    @Override
    public void loadUserDefinedEconomyInfo() 
    {
        super.loadUserDefinedEconomyInfo();
        
        String prefix = this.getClass().getSimpleName();
        
        // The four reads run in order. If one throws, the reads after it are skipped, the earlier
        // ones stay applied, and the failure is only logged.
        try 
        {
            // Each read passes the current value as its default, so a missing key leaves the
            // property unchanged.
            this.setFloatBaseUnit("FinancePerSurface",
                    PS4Gui.getUserSettings().getFloat(
                            prefix + ".FinancePerSurface", 
                            this.getFloatBaseUnit("FinancePerSurface")));
            
            this.setFloatBaseUnit("FinancePerkWh",
                    PS4Gui.getUserSettings().getFloat(
                            prefix + ".FinancePerkWh", 
                            this.getFloatBaseUnit("FinancePerkWh")));
            
            this.setBoolean("IsFinancePerSurface",
                    PS4Gui.getUserSettings().getBoolean(
                            prefix + ".IsFinancePerSurface",
                            this.getBoolean("IsFinancePerSurface")));
            
            this.setBoolean("IsFinancePerkWh",
                    PS4Gui.getUserSettings().getBoolean(
                            prefix + ".IsFinancePerkWh",
                            this.getBoolean("IsFinancePerkWh")));
            
        }
        catch (Exception e) 
        {
            sLog.severe("user.ini contains corrupt data about the economy");
        }
    
           
    }

    
    @Override
    public ArrayList<FuelPrice> getFuelPricesForEconomyVersion() {
        // Photovoltaics are collected first and PVT collectors after them, which fixes the order
        // of the price rows in the report.
        ArrayList<FuelPrice> fuelPrices = new ArrayList<FuelPrice>();

        for (Photovoltaic pv : this.mVariant.getPhotovoltaics()) {
            for (FuelPrice fuelPrice : this.getFuelPriceDataList()) {
                // Photovoltaic ids come from the catalog entry's plain "Fuel.Id" key, not from a
                // name-prefixed key. The contains check keeps a price shared by several modules to
                // one entry.
                if ((fuelPrice.getFuelId() == pv.getCatalogTrunk().getLong("Fuel.Id")) && !fuelPrices.contains(fuelPrice))
                {
                    fuelPrices.add(fuelPrice);
                }
            }
        }
        
        // PVT collectors are matched the same way, and a price already taken from a photovoltaic
        // is skipped.
        for (PVTCollector pvt : this.mVariant.getPVTCollectors()) {
            for (FuelPrice fuelPrice : this.getFuelPriceDataList()) {
                if ((fuelPrice.getFuelId() == pvt.getCatalogTrunk().getLong("Fuel.Id")) && !fuelPrices.contains(fuelPrice))
                {
                    fuelPrices.add(fuelPrice);
                }
            }
        }

        return fuelPrices;
    }
    
    @Override
    protected float calculateTotalGrossArea(Variant variant)
    {
        // Sums the gross area over the given variant's elements, not over mVariant. For example,
        // collectors of 10 and 5 plus a photovoltaic of 20 give 35.
        float totalArea = 0.0F;
        
        // The lists for the Ashrae PVT collectors and for photovoltaics are appended to the list
        // returned for "PVTCollector", so a single loop covers all three kinds.
        ArrayList<ProjectElement> projectElements = variant.getProjectElement("PVTCollector");
        projectElements.addAll(variant.getProjectElement("PVTCollectorAshrae"));
        projectElements.addAll(variant.getProjectElement("Photovoltaic"));
        
        for (int i = 0; i < projectElements.size(); i++)
        {
            // Reads each element's PvGrossTotalArea in base units and adds it to the running
            // total.
            totalArea += ((ProjectElement) projectElements.get(i)).getTableProperty("PvGrossTotalArea").getFloatBaseUnit();
        }
        return totalArea;
    }    
    
    @Override
    protected float getEnergySaving(EconomyData economyData)
    {
        // Scaled down by 3,600,000, the same as in the cost saving below, so 1,800,000 becomes
        // 0.5.
        return economyData.getEnergySavingPV() / 3600000;
    }
    
    @Override
    protected float getCostSaving(EconomyData economyData, boolean isElectricBased, float electricPrice, float moneyPricePerEnergy)
    {
        // Electric-based savings are priced at electricPrice and all others at
        // moneyPricePerEnergy. A saving of 3,600,000 with electricPrice 0.25 gives 0.25.
        if (isElectricBased)
        {
            return (economyData.getEnergySavingPV() / 3600000) * electricPrice;
        }
        else
        {
            return (economyData.getEnergySavingPV() / 3600000) * moneyPricePerEnergy;
        }
    }

    @Override
    protected float getFuelSaving(EconomyData economyData)
    {
        // Fuel and CO2 values pass through unscaled.
        return economyData.getFuelSavingPV();
    }
    
    @Override
    protected float getCO2Saving(EconomyData economyData)
    {
        return economyData.getCO2SavingPV();
    }
    
    @Override
    public List<Pair<String, String>> getReportStrings() {
        List<Pair<String, String>> reportStrings = new ArrayList<Pair<String, String>>();

        String currency = " " + UnitModel.getInstance().getCurrencyShortName();

        // sponsoring
        String financePercentaged = "0";
        // All four subsidy values stay "0" unless their switch property is on, so a stored amount
        // with its switch off is not reported.
        String financeFixAmount = "0";
        String financePerSurface = "0";
        String financePerKWh = "0";

        if (this.getBoolean("IsFinancePercentaged")) {
            financePercentaged = this.getTableProperty("FinancePercentaged").getTranslatedValue();
        }
        if (this.getBoolean("IsFinanceFixAmount")) {
            financeFixAmount = this.getTableProperty("FinanceFixAmount").getTranslatedValue();
        }
        if (this.getBoolean("IsFinancePerSurface")) {
            financePerSurface = this.getTableProperty("FinancePerSurface").getTranslatedValue();
        }
        if (this.getBoolean("IsFinancePerkWh")) {
            financePerKWh = this.getTableProperty("FinancePerkWh").getTranslatedValue();
        }

        reportStrings.add(new Pair<String, String>(this.getTableProperty("TotalCost").getName(), this.getTableProperty(
                "TotalCost").getTranslatedValue() + currency));
        
        // Singular or plural is chosen from the base-unit value, so 1 gives "Jahr" and anything
        // above 1 gives "Jahre".
        if (this.getTableProperty("LifeSpan").getFloatBaseUnit() > 1)
        {
            reportStrings.add(new Pair<String, String>(this.getTableProperty("LifeSpan").getName(), this.getTableProperty(
                    "LifeSpan").getTranslatedValue() + " " + Trans.v("Jahre")));
        }
        else
        {
            reportStrings.add(new Pair<String, String>(this.getTableProperty("LifeSpan").getName(), this.getTableProperty(
                    "LifeSpan").getTranslatedValue() + " " + Trans.v("Jahr")));
        }
                
        // Subsidy rows come in the order percentage, per surface, fixed amount, per kWh. Only the
        // percentage carries " %"; the other three carry just the currency.
        reportStrings.add(new Pair<String, String>(
                this.getTableProperty("FinancePercentaged").getName(), financePercentaged + " %"));
        
        reportStrings.add(new Pair<String, String>(
                this.getTableProperty("FinancePerSurface").getName(), financePerSurface + currency));
        
        reportStrings.add(new Pair<String, String>(
                this.getTableProperty("FinanceFixAmount").getName(), financeFixAmount + currency));

        reportStrings.add(new Pair<String, String>(
                this.getTableProperty("FinancePerkWh").getName(), financePerKWh + currency));
        
        
        // Inflation
        reportStrings.add(new Pair<String, String>(this.getTableProperty("Inflation").getName(), this.getTableProperty(
                "Inflation").getTranslatedValue() + " %"));
        
        // Interest
        reportStrings.add(new Pair<String, String>(this.getTableProperty("Interest").getName(), this.getTableProperty(
                "Interest").getTranslatedValue() + " %"));
        
        // Escalation
        if (!this.getBoolean("IsFinancePerkWh"))
        {
            // The escalation row is written only while the per-kWh subsidy is off.
            reportStrings.add(new Pair<String, String>(this.getTableProperty("FuelEscalation").getName(), this.getTableProperty(
                    "FuelEscalation").getTranslatedValue() + " %"));
        }

        // With the per-kWh subsidy on, no fuel price rows are written either. Otherwise each
        // matched price gets one row, labelled with its fuel name.
        if (!this.getBoolean("IsFinancePerkWh"))
        {
            // Current prices
            for (FuelPrice currentPrice : this.getFuelPricesForEconomyVersion()) {
    
                String pricePerUnit = UnitModel.getInstance().formatValue(currentPrice.getPricePerUnit().getValueInDispUnit(),
                        3)
                        + currency + "/" + currentPrice.getPricePerUnit().getDispUnit();
    
                // When the two prices use different base units, the per-consumption price is
                // appended after "; ", so one row shows both.
                if (!currentPrice.getPricePerUnit().getBaseUnit().equalsIgnoreCase(currentPrice.getPricePerConsumption().getBaseUnit())) {
                    // Z.B. für Masseeinheit Holz (Euro/kg) - Heizwert (kWh/kg)
                    pricePerUnit = pricePerUnit + "; "
                            + UnitModel.getInstance().formatValue(currentPrice.getPricePerConsumption().getValueInDispUnit(), 3)
                            + currency + "/" + currentPrice.getPricePerConsumption().getDispUnit();
                }
    
                reportStrings.add(new Pair<String, String>(currentPrice.getFuelName(), pricePerUnit));
            }
        }
        
        // Total cost
        reportStrings.add(new Pair<String, String>("Effektive_Anschaffungskosten_nach_Unterstuetzung", UnitModel.getInstance()
                .formatValue(this.mResultTotalCost, 3)
                + currency));

        // Fuel cost saving
        reportStrings.add(new Pair<String, String>("Jaehliche_Brennstoffkosten_Einsparung", UnitModel.getInstance()
                .formatValue((mResultBenefit > 0) ? mResultBenefit : 0, 3)
                + currency));
        
        //solarenergiecosts
        reportStrings.add(new Pair<String, String>("Solarenenergiekosten_pro_kWh", UnitModel.getInstance()
                .formatValue((mResultSolarEnergyPricePerkWh > 0) ? mResultSolarEnergyPricePerkWh : 0, 3)
                + currency));
        
        // Pay back time
        if (mResultPaybackPeriod > 1)
        {
            // Payback is formatted with no decimals, while the singular/plural choice uses the raw
            // value; anything up to 1 takes the singular.
            reportStrings.add(new Pair<String, String>("Amortisationszeit", UnitModel.getInstance()
                    .formatValue(mResultPaybackPeriod, 0)
                    + " " + Trans.v("Jahre")));
        }
        else
        {
            reportStrings.add(new Pair<String, String>("Amortisationszeit", UnitModel.getInstance()
                    .formatValue(mResultPaybackPeriod, 0)
                    + " " + Trans.v("Jahr")));
        }
        // Nominal worth
        reportStrings.add(new Pair<String, String>("Gegenwaertiger_Wert_der_Anlage", UnitModel.getInstance()
                .formatValue(this.mResultPresentWorthValue, 3)
                + currency));

        // Net present value
        reportStrings.add(new Pair<String, String>("Netto_Barwert", UnitModel.getInstance()
                .formatValue(this.mResultNetPresentValue, 3)
                + currency));
        
        // Result rows are taken from the inherited fields as they stand at call time. A negative
        // annual benefit and a negative solar energy cost per kWh are both shown as 0.
        return reportStrings;
    }
}
