/*
 * Provides the heat-pump form of the economy calculation. It picks the fuel prices used by the
 * variant's burners, air heat pumps and water heat pumps. It maps the heat-pump fields of an
 * EconomyData onto the inherited saving hooks. It turns the financing properties and the inherited
 * result fields into label/value pairs for a report. Energy and cost savings divide the stored
 * energy by 3,600,000, while fuel and CO2 savings pass through unchanged.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Component.Burner;
import ch.spf.PS4Component.WWHeatPump;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Gui.WorkingGui.FuelPrice;
import ch.spf.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <code>EconomyyHeatPump</code> manages the economic properties and calculations of heat pump projects.
 */
public class EconomyyHeatPump extends Economy implements Serializable {

    static final long serialVersionUID = 42L;

    /**
     * Creates a new <code>EconomyyHeatPump</code> object.
     * 
     * @param variant The project variant.
     */
    public EconomyyHeatPump(Variant variant) {
        super(variant);
        
    }
    
    @Override
    public ArrayList<FuelPrice> getFuelPricesForEconomyVersion() {
        // Rows follow component order: burners and air heat pumps first, then water heat pumps.
        // The report later prints the price rows in this same order.
        ArrayList<FuelPrice> fuelPrices = new ArrayList<FuelPrice>();

        for (Burner burner : this.mVariant.getBurnersAirHeatpumps()) {

            for (FuelPrice fuelPrice : this.getFuelPriceDataList()) {
                // A price matches when its fuel id equals the long stored under the component's
                // own name plus ".Fuel.Id". The contains check uses FuelPrice equality, so a fuel
                // shared by several components is listed only once.
                if ((fuelPrice.getFuelId() == burner.getLong(burner.getName() + ".Fuel.Id")) && !fuelPrices.contains(fuelPrice)) {
                    fuelPrices.add(fuelPrice);
                }
            }
        }

        // Water heat pumps are matched the same way. A price already collected from a burner is
        // not added again.
        for (WWHeatPump heatPump : this.mVariant.getWaterHeatpumps())
        {
            for (FuelPrice fuelPrice : this.getFuelPriceDataList()) 
            {
                if ((fuelPrice.getFuelId() == heatPump.getLong(heatPump.getName() + ".Fuel.Id")) && !fuelPrices.contains(fuelPrice))
                {
                    fuelPrices.add(fuelPrice);
                }
            }
        }

        return fuelPrices;
    }
    
    @Override
    protected float getEnergySaving(EconomyData economyData)
    {
        // Scales the stored heat-pump energy saving down by 3,600,000, so 7,200,000 becomes 2.
        return economyData.getEnergySavingHP() / 3600000;
    }
    
    @Override
    protected float getCostSaving(EconomyData economyData, boolean isElectricBased, float electricPrice, float moneyPricePerEnergy)
    {
        // Always prices the scaled heat-pump energy with moneyPricePerEnergy; isElectricBased and
        // electricPrice are not read here. A saving of 3,600,000 at a price of 0.2 gives 0.2
        // whatever the flag.
        return (economyData.getEnergySavingHP() / 3600000) * moneyPricePerEnergy;
    }
    
    @Override
    protected float getFuelSaving(EconomyData economyData)
    {
        // Fuel and CO2 savings are returned as stored, without the scaling applied to energy.
        return economyData.getFuelSavingHP();
    }
    
    @Override
    protected float getCO2Saving(EconomyData economyData)
    {
        return economyData.getCO2SavingHP();
    }

    @Override
    public List<Pair<String, String>> getReportStrings() {
        List<Pair<String, String>> reportStrings = new ArrayList<Pair<String, String>>();

        // The leading space lets the currency be appended straight after a formatted number.
        String currency = " " + UnitModel.getInstance().getCurrencyShortName();

        // Each subsidy is shown as "0" unless its switch property is set, so a stored amount stays
        // hidden while its switch is off.
        String financePercentaged = "0";
        String financeFixAmount = "0";


        if (this.getBoolean("IsFinancePercentaged")) {
            financePercentaged = this.getTableProperty("FinancePercentaged").getTranslatedValue();
        }
        if (this.getBoolean("IsFinanceFixAmount")) {
            financeFixAmount = this.getTableProperty("FinanceFixAmount").getTranslatedValue();
        }

        // These input rows are labelled with the table property's name; the result rows further
        // down use fixed key strings instead.
        reportStrings.add(new Pair<String, String>(this.getTableProperty("TotalCost").getName(), this.getTableProperty(
                "TotalCost").getTranslatedValue() + currency));
        
        // Singular or plural is chosen from the base-unit value, so 1 gives "Jahr" while 1.5 or 20
        // give "Jahre", each passed through Trans.v.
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
        
        // sponsoring
        reportStrings.add(new Pair<String, String>(
                this.getTableProperty("FinancePercentaged").getName(), financePercentaged + " %"));
        
        reportStrings.add(new Pair<String, String>(
                this.getTableProperty("FinanceFixAmount").getName(), financeFixAmount + currency));
        
        // Inflation
        reportStrings.add(new Pair<String, String>(this.getTableProperty("Inflation").getName(), this.getTableProperty(
                "Inflation").getTranslatedValue() + " %"));
        
        // Interest
        reportStrings.add(new Pair<String, String>(this.getTableProperty("Interest").getName(), this.getTableProperty(
                "Interest").getTranslatedValue() + " %"));
        
        // Escalation
        reportStrings.add(new Pair<String, String>(this.getTableProperty("FuelEscalation").getName(), this.getTableProperty(
                "FuelEscalation").getTranslatedValue() + " %"));

        // Current prices
        for (FuelPrice currentPrice : this.getFuelPricesForEconomyVersion()) {

            // Formats the price per unit in its display unit with three decimals, followed by the
            // currency and that unit.
            String pricePerUnit = UnitModel.getInstance().formatValue(currentPrice.getPricePerUnit().getValueInDispUnit(),
                    3)
                    + currency + "/" + currentPrice.getPricePerUnit().getDispUnit();

            // When the per-unit and per-consumption prices use different base units, the second
            // price is appended after "; ". One row can then show both, such as a price per mass
            // and a price per energy.
            if (!currentPrice.getPricePerUnit().getBaseUnit().equalsIgnoreCase(currentPrice.getPricePerConsumption().getBaseUnit())) {
                // Z.B. für Masseeinheit Holz (Euro/kg) - Heizwert (kWh/kg)
                pricePerUnit = pricePerUnit + "; "
                        + UnitModel.getInstance().formatValue(currentPrice.getPricePerConsumption().getValueInDispUnit(), 3)
                        + currency + "/" + currentPrice.getPricePerConsumption().getDispUnit();
            }

            reportStrings.add(new Pair<String, String>(currentPrice.getFuelName(), pricePerUnit));
        }

        // Total cost
        reportStrings.add(new Pair<String, String>("Effektive_Anschaffungskosten_nach_Unterstuetzung", UnitModel.getInstance()
                .formatValue(this.mResultTotalCost, 3)
                + currency));

        // Fuel cost saving
        reportStrings.add(new Pair<String, String>("Jaehliche_Brennstoffkosten_Einsparung", UnitModel.getInstance()
                .formatValue((mResultBenefit > 0) ? mResultBenefit : 0, 3)
                + currency));

        // Pay back time
        if (mResultPaybackPeriod > 1)
        {
            // Payback is formatted with no decimals, while the singular/plural choice uses the
            // unrounded value; anything up to 1 takes the singular.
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

        // Rows run from inputs through one row per matched fuel to results, which are read from
        // the inherited fields as they stand. A negative annual benefit is shown as 0.
        return reportStrings;
    }
}
