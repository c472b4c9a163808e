/*
 * Specializes the shared Economy calculation for photovoltaics and PVT collectors: it reads the PV
 * fields of EconomyData and turns joules into kWh. It adds per-surface and per-kWh financing, each
 * with its own flag, to the backup/restore and user-settings save/load pairs, and the base class
 * is always handled first. The cost saving values energy either at a generation tariff or at the
 * energy cost, and a levelized cost per kWh is derived from present worths and the annual
 * generation. getReportStrings lists the inputs, then the fuel prices of the variant's PV and PVT
 * components unless per-kWh financing is on, then the stored results.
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
 * Takes care of all pv economy specific calculations.
 *
 */
public class EconomyyPV extends Economy implements Serializable {

    static final long serialVersionUID = 42L;

    public EconomyyPV(Variant variant) {
        super(variant);
    }

    /**
     * All four added properties, two values and their two flags, are backed up here and restored
     * in the same set below. Leaving one out of either method would let an edit to it survive a
     * restore.
     */
    public void makeBackup() {
        super.makeBackup();
        getTableProperty("FinancePerSurface").backup();
        getTableProperty("FinancePerkWh").backup();
        getTableProperty("IsFinancePerSurface").backup();
        getTableProperty("IsFinancePerkWh").backup();
    }

    public void restoreBackup() {
        super.restoreBackup();
        getTableProperty("FinancePerSurface").restore();
        getTableProperty("FinancePerkWh").restore();
        getTableProperty("IsFinancePerSurface").restore();
        getTableProperty("IsFinancePerkWh").restore();
    }

    /**
     * Keys are prefixed with the simple class name, for example "EconomyyPV.FinancePerSurface",
     * and the float values are saved in their base units.
     */
    public void setUserDefinedEconomyInfo() {
        super.setUserDefinedEconomyInfo();
        String s = getClass().getSimpleName();
        PS4Gui.getUserSettings().setFloat(s + ".FinancePerSurface", getFloatBaseUnit("FinancePerSurface"));
        PS4Gui.getUserSettings().setFloat(s + ".FinancePerkWh", getFloatBaseUnit("FinancePerkWh"));
        PS4Gui.getUserSettings().setBoolean(s + ".IsFinancePerSurface", getBoolean("IsFinancePerSurface"));
        PS4Gui.getUserSettings().setBoolean(s + ".IsFinancePerkWh", getBoolean("IsFinancePerkWh"));
    }

    /**
     * The current values serve as defaults for missing keys. Any exception is logged, and a
     * property set before the failure keeps its new value.
     */
    public void loadUserDefinedEconomyInfo() {
        super.loadUserDefinedEconomyInfo();
        String s = getClass().getSimpleName();
        try {
            setFloatBaseUnit("FinancePerSurface", PS4Gui.getUserSettings().getFloat(s + ".FinancePerSurface", getFloatBaseUnit("FinancePerSurface")));
            setFloatBaseUnit("FinancePerkWh", PS4Gui.getUserSettings().getFloat(s + ".FinancePerkWh", getFloatBaseUnit("FinancePerkWh")));
            setBoolean("IsFinancePerSurface", PS4Gui.getUserSettings().getBoolean(s + ".IsFinancePerSurface", getBoolean("IsFinancePerSurface")));
            setBoolean("IsFinancePerkWh", PS4Gui.getUserSettings().getBoolean(s + ".IsFinancePerkWh", getBoolean("IsFinancePerkWh")));
        } catch (Exception e) {
            sLog.severe("user.ini contains corrupt data about the economy");
        }
    }

    /**
     * Unlike the heat-pump version, the fuel id is read from each component's catalog trunk under
     * "Fuel.Id". Photovoltaics are scanned before PVT collectors, and each matching price is added
     * only once.
     */
    public ArrayList<FuelPrice> getFuelPricesForEconomyVersion() {
        ArrayList<FuelPrice> alFuelPrices = new ArrayList<FuelPrice>();
        for (Photovoltaic photovoltaic : mVariant.getPhotovoltaics()) {
            for (FuelPrice fuelPrice : getFuelPriceDataList()) {
                if (fuelPrice.getFuelId() == photovoltaic.getCatalogTrunk().getLong("Fuel.Id")) {
                    if (!alFuelPrices.contains(fuelPrice)) {
                        alFuelPrices.add(fuelPrice);
                    }
                }
            }
        }
        for (PVTCollector pvtCollector : mVariant.getPVTCollectors()) {
            for (FuelPrice fuelPrice : getFuelPriceDataList()) {
                if (fuelPrice.getFuelId() == pvtCollector.getCatalogTrunk().getLong("Fuel.Id")) {
                    if (!alFuelPrices.contains(fuelPrice)) {
                        alFuelPrices.add(fuelPrice);
                    }
                }
            }
        }
        return alFuelPrices;
    }

    /**
     * Sums PvGrossTotalArea, in its base unit, over all elements of the types PVTCollector,
     * PVTCollectorAshrae and Photovoltaic. The first list is extended with the other two. For
     * example, two elements of 10 m² give 20, and with no elements the result is 0.
     */
    protected float calculateTotalGrossArea(Variant variant) {
        float totalArea = 0;
        ArrayList<ProjectElement> elementList = variant.getProjectElement("PVTCollector");
        elementList.addAll(variant.getProjectElement("PVTCollectorAshrae"));
        elementList.addAll(variant.getProjectElement("Photovoltaic"));
        for (int i = 0; i < elementList.size(); i++) {
            totalArea += elementList.get(i).getTableProperty("PvGrossTotalArea").getFloatBaseUnit();
        }
        return totalArea;
    }

    protected float getEnergySaving(EconomyData economyData) {
        // conversion to kWh
        return economyData.getEnergySavingPV() / 3600000f;
    }

    /**
     * EconomyData holds no produced-energy value for photovoltaic, so this returns the saved PV
     * energy in kWh, the same as getEnergySaving.
     */
    protected float getEnergyProduced(EconomyData economyData) {
        // conversion to kWh
        return economyData.getEnergySavingPV() / 3600000f;
    }

    /**
     * With the tariff flag on, each kWh saved is valued at the generation tariff; otherwise it is
     * valued at the cost of energy. For example, 3.6e9 J is 1000 kWh, and at 0.15 that gives 150.
     */
    protected float getCostSaving(EconomyData economyData, boolean isFinanceGenerationTarifPerkWh, float economys_generationTariff, float economys_costOfEnergy) {
        return isFinanceGenerationTarifPerkWh ? (economyData.getEnergySavingPV() / 3600000f) * economys_generationTariff : (economyData.getEnergySavingPV() / 3600000f) * economys_costOfEnergy;
    }

    protected float getFuelSaving(EconomyData economyData) {
        return economyData.getFuelSavingPV();
    }

    protected float getCO2Saving(EconomyData economyData) {
        return economyData.getCO2SavingPV();
    }

    /**
     * Gives a cost per generated kWh, rounded by roundValue. The present worth of the total costs
     * is turned into an annual amount with the annuity factor, and present_worth_of_fuel_savings
     * is added to it as given.
     */
    protected float calcUnitCostofSolarEnergy(float present_worth_of_total_costs, float present_worth_of_fuel_savings, float total_annual_energy_generated, float subsidies, float inflation, float interest_rate, float life_span) {
        float LevilizedCostOfSolarEnergy = 0;
        //Annual payment caused by total costs without subsidies
        float delta_A = (float) ((present_worth_of_total_costs / presentWorthFactor(interest_rate, life_span) + present_worth_of_fuel_savings));
        // This is the cost per kWh less the per-kWh subsidy, for example 802.4 / 4000 - 0.05 gives
        // about 0.151. An interest of 0 spreads the costs evenly over the life span; zero generated
        // energy gives infinity.
        LevilizedCostOfSolarEnergy = delta_A / total_annual_energy_generated - subsidies;

        return roundValue(LevilizedCostOfSolarEnergy);
    }

    /**
     * Each disabled financing option shows "0". The input rows come in a fixed order: total cost,
     * life span, percentage, per surface, fixed amount, per kWh, inflation and interest.
     */
    public java.util.List<Pair<String, String>> getReportStrings() {
        List<Pair<String, String>> data = new ArrayList<Pair<String, String>>();


        String sCurrency = " " + UnitModel.getInstance().getCurrencyShortName();
        String sPercentaged = "0";
        String sFixAmount = "0";
        String sPerSurface = "0";
        String sPerkWh = "0";

        if (getBoolean("IsFinancePercentaged")) {
            sPercentaged = getTableProperty("FinancePercentaged").getTranslatedValue();
        }
        if (getBoolean("IsFinanceFixAmount")) {
            sFixAmount = getTableProperty("FinanceFixAmount").getTranslatedValue();
        }
        if (getBoolean("IsFinancePerSurface")) {
            sPerSurface = getTableProperty("FinancePerSurface").getTranslatedValue();
        }
        if (getBoolean("IsFinancePerkWh")) {
            sPerkWh = getTableProperty("FinancePerkWh").getTranslatedValue();
        }

        data.add(new Pair(getTableProperty("TotalCost").getName(), getTableProperty("TotalCost").getTranslatedValue() + sCurrency));
        if (getTableProperty("LifeSpan").getFloatBaseUnit() > 1.0f) {
            data.add(new Pair(getTableProperty("LifeSpan").getName(), getTableProperty("LifeSpan").getTranslatedValue() + " " + Trans.v("Jahre")));
        } else {
            data.add(new Pair(getTableProperty("LifeSpan").getName(), getTableProperty("LifeSpan").getTranslatedValue() + " " + Trans.v("Jahr")));
        }
        data.add(new Pair(getTableProperty("FinancePercentaged").getName(), sPercentaged + " %"));
        data.add(new Pair(getTableProperty("FinancePerSurface").getName(), sPerSurface + sCurrency));
        data.add(new Pair(getTableProperty("FinanceFixAmount").getName(), sFixAmount + sCurrency));
        data.add(new Pair(getTableProperty("FinancePerkWh").getName(), sPerkWh + sCurrency));
        data.add(new Pair(getTableProperty("Inflation").getName(), getTableProperty("Inflation").getTranslatedValue() + " %"));
        data.add(new Pair(getTableProperty("Interest").getName(), getTableProperty("Interest").getTranslatedValue() + " %"));
        // When per-kWh financing is on, the fuel escalation row and all fuel price rows are left
        // out. Both checks read the same IsFinancePerkWh property.
        if (!getBoolean("IsFinancePerkWh")) {
            data.add(new Pair(getTableProperty("FuelEscalation").getName(), getTableProperty("FuelEscalation").getTranslatedValue() + " %"));
        }
        if (!getBoolean("IsFinancePerkWh")) {
            for (FuelPrice fuelPrice : getFuelPricesForEconomyVersion()) {
                // The unit price is shown with three decimals. A price per consumption follows
                // only when its base unit differs from that of the unit price, ignoring case.
                String s = UnitModel.getInstance().formatValue(fuelPrice.getPricePerUnit().getValueInDispUnit(), 3) + sCurrency + "/" + fuelPrice.getPricePerUnit().getDispUnit();
                if (!(fuelPrice.getPricePerUnit().getBaseUnit().equalsIgnoreCase(fuelPrice.getPricePerConsumption().getBaseUnit()))) {
                    s = s + "; " + UnitModel.getInstance().formatValue(fuelPrice.getPricePerConsumption().getValueInDispUnit(), 3) + sCurrency + "/" + fuelPrice.getPricePerConsumption().getDispUnit();
                }
                data.add(new Pair(fuelPrice.getFuelName(), s));
            }
        }

        // The result fields are read as stored. A negative benefit or solar energy price per kWh
        // is shown as 0.
        data.add(new Pair("Effektive_Anschaffungskosten_nach_Unterstuetzung", UnitModel.getInstance().formatValue(mResultTotalCost, 3) + sCurrency));
        data.add(new Pair("Jaehliche_Brennstoffkosten_Einsparung", UnitModel.getInstance().formatValue((mResultBenefit > 0f) ? mResultBenefit : 0f, 3) + sCurrency));
        data.add(new Pair("Solarenenergiekosten_pro_kWh", UnitModel.getInstance().formatValue((mResultSolarEnergyPricePerkWh > 0f) ? mResultSolarEnergyPricePerkWh : 0f, 3) + sCurrency));
        // The payback period is shown with no decimals, and values of 1.0 or less get the singular
        // "Jahr".
        if (mResultPaybackPeriod > 1.0f) {
            data.add(new Pair("Amortisationszeit", UnitModel.getInstance().formatValue(mResultPaybackPeriod, 0) + " " + Trans.v("Jahre")));
        } else {
            data.add(new Pair("Amortisationszeit", UnitModel.getInstance().formatValue(mResultPaybackPeriod, 0) + " " + Trans.v("Jahr")));
        }

        data.add(new Pair("Gegenwaertiger_Wert_der_Anlage", UnitModel.getInstance().formatValue(mResultPresentWorthValue, 3) + sCurrency));
        data.add(new Pair("Netto_Barwert", UnitModel.getInstance().formatValue(mResultNetPresentValue, 3) + sCurrency));

        return data;
    }
}
