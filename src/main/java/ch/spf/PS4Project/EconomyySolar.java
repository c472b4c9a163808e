/*
 * Extends the shared economy model with solar-specific inputs, a subsidy per collector surface and
 * a generation tariff per kWh. Each input has an on/off flag and takes part in backup, restore and
 * the saving and reloading of user settings. It supplies the hooks the base calculation calls:
 * collector gross area, the unit cost of solar energy, and energy, cost, fuel and CO2 savings read
 * from the solar-thermal fields of EconomyData. It also adds tariff income and adds the discounted
 * yearly cost to the present-worth and net-present-value results. getReportStrings then turns the
 * inputs, the fuel prices of the fuels the variant uses and the inherited result fields into label
 * and value pairs for the report.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Component.Burner;
import ch.spf.PS4Component.InternalHeater;
import ch.spf.PS4Component.WWHeatPump;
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
 * Model Economy for Solar
 * 
 */
public class EconomyySolar extends Economy implements Serializable {

    /**
     * Kept fixed so that saved instances of this class can still be read back after the class is
     * recompiled.
     */
    static final long serialVersionUID = 42;

    public EconomyySolar(Variant variant) {
        super(variant);
    }

    /**
     * Backs up the base properties first, then the four solar-only ones; restoreBackup must list
     * the same four, so a new solar property has to be added to both methods.
     */
    public void makeBackup() {
        super.makeBackup();
        this.getTableProperty("FinancePerSurface").backup();
        this.getTableProperty("IsFinancePerSurface").backup();
        this.getTableProperty("FinanceGenerationTarifPerkWh").backup();
        this.getTableProperty("IsFinanceGenerationTarifPerkWh").backup();
    }

    /**
     * Mirrors makeBackup property for property, so values edited since the last backup revert
     * together.
     */
    public void restoreBackup() {
        super.restoreBackup();
        this.getTableProperty("FinancePerSurface").restore();
        this.getTableProperty("IsFinancePerSurface").restore();
        this.getTableProperty("FinanceGenerationTarifPerkWh").restore();
        this.getTableProperty("IsFinanceGenerationTarifPerkWh").restore();
    }

    /**
     * {@inheritDoc}
     */
    public void setUserDefinedEconomyInfo() {
        super.setUserDefinedEconomyInfo();
        // Keys are prefixed with the class's simple name, e.g. "EconomyySolar.FinancePerSurface",
        // so each economy subclass keeps its own stored values; floats are stored in base units so
        // the display unit does not affect them.
        String myVersion = this.getClass().getSimpleName();
        PS4Gui.getUserSettings().setFloat(myVersion + "." + "FinancePerSurface",
                getFloatBaseUnit("FinancePerSurface"));
        PS4Gui.getUserSettings().setBoolean(myVersion + "." + "IsFinancePerSurface",
                getBoolean("IsFinancePerSurface"));
        PS4Gui.getUserSettings().setFloat(myVersion + "." + "FinanceGenerationTarifPerkWh",
                getFloatBaseUnit("FinanceGenerationTarifPerkWh"));
        PS4Gui.getUserSettings().setBoolean(myVersion + "." + "IsFinanceGenerationTarifPerkWh",
                getBoolean("IsFinanceGenerationTarifPerkWh"));
    }

    /**
     * {@inheritDoc}
     */
    public void loadUserDefinedEconomyInfo() {
        super.loadUserDefinedEconomyInfo();
        // Each stored value is read with the current value as default, so a key missing from the
        // settings leaves that property unchanged.
        String myVersion = this.getClass().getSimpleName();
        // An exception stops the remaining reads, but properties set before it keep their loaded
        // values; the failure is only logged.
        try {
            setFloatBaseUnit("FinancePerSurface", PS4Gui.getUserSettings().getFloat(myVersion + "." + "FinancePerSurface",
                    getFloatBaseUnit("FinancePerSurface")));
            setBoolean("IsFinancePerSurface", PS4Gui.getUserSettings().getBoolean(myVersion + "." + "IsFinancePerSurface",
                    getBoolean("IsFinancePerSurface")));
            setFloatBaseUnit("FinanceGenerationTarifPerkWh", PS4Gui.getUserSettings().getFloat(myVersion + "." + "FinanceGenerationTarifPerkWh",
                    getFloatBaseUnit("FinanceGenerationTarifPerkWh")));
            setBoolean("IsFinanceGenerationTarifPerkWh", PS4Gui.getUserSettings().getBoolean(myVersion + "." + "IsFinanceGenerationTarifPerkWh",
                    getBoolean("IsFinanceGenerationTarifPerkWh")));
        } catch (Exception e) {
            sLog.severe("user.ini contains corrupt data about the economy");
        }
    }

    /**
     * This method returns only a list with the fuel prices of the fuels used in
     * the current variant.
     */
    public ArrayList<FuelPrice> getFuelPricesForEconomyVersion() {

        // Walks three groups of components in turn and, for each, every known fuel price, keeping
        // prices whose id matches the component's fuel id; contains() skips a price already added,
        // so a fuel shared by several components appears once, in order of first use.
        ArrayList<FuelPrice> fuelPriceDataListExport = new ArrayList<FuelPrice>();

        for (InternalHeater myInternalheater : mVariant.getInternalHeaters()) {
            for (FuelPrice myFuelPrice : getFuelPriceDataList()) {
                // Internal heaters take their fuel id from their catalog trunk under the catalog
                // variable prefix, while burners and heat pumps below read it from their own
                // property named after the component.
                if (myFuelPrice.getFuelId() == myInternalheater.getCatalogTrunk().getInt(myInternalheater.getCatalogVariable() + "." + "Fuel.Id")) {
                    if (!fuelPriceDataListExport.contains(myFuelPrice)) {
                        fuelPriceDataListExport.add(myFuelPrice);
                    }
                }
            }
        }
        for (Burner myBurner: mVariant.getBurnersAirHeatpumps()) {
            for (FuelPrice myFuelPrice : getFuelPriceDataList()) {
                if (myFuelPrice.getFuelId() == myBurner.getLong(myBurner.getName() + "." + "Fuel.Id")) {
                    if (!fuelPriceDataListExport.contains(myFuelPrice)) {
                        fuelPriceDataListExport.add(myFuelPrice);
                    }
                }
            }
        }
        for (WWHeatPump myHeatpump: mVariant.getWaterHeatpumps()) {
            for (FuelPrice myFuelPrice : getFuelPriceDataList()) {
                if (myFuelPrice.getFuelId() == myHeatpump.getLong(myHeatpump.getName() + "." + "Fuel.Id")) {
                    if (!fuelPriceDataListExport.contains(myFuelPrice)) {
                        fuelPriceDataListExport.add(myFuelPrice);
                    }
                }
            }
        }
        return fuelPriceDataListExport;
    }

    /**
     * {@inheritDoc}
     */
    protected float calculateTotalGrossArea(Variant variant) {

        // Sums gross collector areas in base units, using GrossTotalArea for plain and Ashrae
        // collectors and PvGrossTotalArea for PVT types; e.g. collectors of 10 and 5 plus one PVT
        // of 3 give 18, and a variant with none gives 0.
        float totalGrossArea = 0.0f;
        ArrayList<ProjectElement> collectorElements = variant.getProjectElement("Collector");
        collectorElements.addAll(variant.getProjectElement("CollectorAshrae"));
        for (int i = 0; i < collectorElements.size(); i++) {
            totalGrossArea = totalGrossArea + collectorElements.get(i).getTableProperty("GrossTotalArea").getFloatBaseUnit();
        }
        ArrayList<ProjectElement> collectorPvtElements = variant.getProjectElement("PVTCollector");
        collectorPvtElements.addAll(variant.getProjectElement("PVTCollectorAshrae"));

        for (int i = 0; i < collectorPvtElements.size(); i++) {
            totalGrossArea = totalGrossArea + collectorPvtElements.get(i).getTableProperty("PvGrossTotalArea").getFloatBaseUnit();
        }

        return totalGrossArea;
    }

    /**
     * {@inheritDoc}
     */
    protected float calcUnitCostofSolarEnergy(float materialPrice, float yearlyCost, float annualEnergySaved, float fuelEscalation,
            float solarInvestiSubvention, float interest, float yearsSpan) {
        // Dividing materialPrice by the present worth factor spreads it into an equal yearly
        // amount: 10000 at 5 % over 20 years, factor about 12.462, gives about 802.4; adding 100
        // upkeep and dividing by 2000 kWh gives about 0.451, minus a 0.05 subsidy about 0.401.
        // Float division means an annualEnergySaved of zero gives an infinite or NaN result
        // instead of an exception.
        float unitCostofSolarEnergy = 0.0f;
        // ((ALL USD * Interest * (1 + Interest)^All Years) / ((1 + Interest)^All
        // Years - 1) + MaintenanceCosts) / kWh Saved/Year - Solar Invesment Subsidy
        unitCostofSolarEnergy = (float) (materialPrice / presentWorthFactor(interest, yearsSpan)
                + yearlyCost) / annualEnergySaved - solarInvestiSubvention;

        return roundValue(unitCostofSolarEnergy);
    }

    /**
     * {@inheritDoc}
     */
    protected float getEnergySaving(EconomyData myEconomyResult) {

        // The divisor 3,600,000 converts joules to kWh, e.g. 7.2e9 J of solar saving gives 2000
        // kWh.
        return myEconomyResult.getEnergySavingST() / 3600000.0f;
    }

    /**
     * {@inheritDoc}
     */
    protected float getEnergyProduced(EconomyData myEconomyResult) {
        return myEconomyResult.getEnergyProducedST() / 3600000.0f;// in kWh
    }

    /**
     * {@inheritDoc}
     */
    protected float getCostSaving(EconomyData myEconomyResult, boolean indirectEnergySaving,
            float fuelEfficiency, float pricePerKWh) {

        // Uses only the solar-thermal energy saving in kWh times the price, e.g. 2000 kWh at 0.20
        // per kWh gives a saving of 400.
        return myEconomyResult.getEnergySavingST() / 3600000.0f * pricePerKWh;
    }

    /**
     * {@inheritDoc}
     */
    protected float getCostSavingGenerationTarif(float myEnergySavingProduced, boolean financeGenerationTarifPerkWh,
            float generationTarifPerkWh) {
        // Tariff income counts only when the tariff flag is passed as true, e.g. 1500 kWh at 0.10
        // gives 150; otherwise it is 0.
        if (financeGenerationTarifPerkWh) {
            return myEnergySavingProduced * generationTarifPerkWh;
        } else {
            return 0.0f;
        }
    }

    /**
     * {@inheritDoc}
     */
    protected float calcPresentWorthValue(double materialPrice, double yearlyCost, double fuelSaving, double interest, double inflation,
            double fuelEscalation, double yearsSpan) {

        // Starts from the base present worth and then adds the discounted yearly cost.
        double presentWorthValue = super.calcPresentWorthValue(materialPrice, yearlyCost, fuelSaving, interest, inflation, fuelEscalation,
                yearsSpan);
        // This adds the present value of the yearly cost over the years,
        // yearlyCost*(1-(1+i)^-n)/i. For 100 a year at i = 0.05 over 20 years, (1/1.05)^20 is
        // about 0.3769, so it adds about 1246. With zero interest it is yearlyCost*n.
        presentWorthValue = presentWorthValue + yearlyCost * presentWorthFactor(interest, yearsSpan);
        return roundValue((float) presentWorthValue);
    }

    /**
     * {@inheritDoc}
     */
    protected float calcNetPresentValue(double materialPrice, double fuelSaving, double fuelEscalation, double yearlyCost, double yearsSpan,
            double interest,
            double inflation, double fuelEscalation_2, double yearsSpan_2) {

        double netPresentValue = super.calcNetPresentValue(materialPrice, fuelSaving, fuelEscalation, yearlyCost, yearsSpan, interest, inflation,
                fuelEscalation_2, yearsSpan_2);

        // Discounts the yearly cost over yearsSpan_2 in the same way calcPresentWorthValue does
        // over yearsSpan, e.g. 100 a year at 5 % over 20 years adds about 1246.
        netPresentValue = netPresentValue + yearlyCost * presentWorthFactor(interest, yearsSpan_2);

        return roundValue((float) netPresentValue);
    }

    /**
     * Fuel and CO2 savings come straight from the solar-thermal fields, with no kWh conversion as
     * applied to energy.
     */
    protected float getFuelSaving(EconomyData myEconomyResult) {
        return myEconomyResult.getFuelSavingST();
    }

    protected float getCO2Saving(EconomyData myEconomyResult) {
        return myEconomyResult.getCO2SavingST();
    }

    /**
     * Gives back the string which will be printed under the headline result in the
     * report
     */
    public List<Pair<String, String>> getReportStrings() {
        // Labels are either property names or fixed translation keys, each paired with its
        // formatted value and unit.
        List<Pair<String, String>> convertOut = new ArrayList<Pair<String, String>>();

        String unit = " " + UnitModel.getInstance().getCurrencyShortName();
        // Each stays "0" when its flag is off, so the financing rows are always listed; TotalCost
        // here holds the FinancePercentaged value, shown with a percent sign.
        String TotalCost = "0";
        String FinanceGrants = "0";
        String FinancePerSurface = "0";
        if (this.getBoolean("IsFinancePercentaged")) {
            TotalCost = this.getTableProperty("FinancePercentaged").getTranslatedValue();
        }
        if (this.getBoolean("IsFinanceFixAmount")) {
            FinanceGrants = this.getTableProperty("FinanceFixAmount").getTranslatedValue();
        }
        if (this.getBoolean("IsFinancePerSurface")) {
            FinancePerSurface = this.getTableProperty("FinancePerSurface").getTranslatedValue();
        }

        // Values user need to input
        convertOut.add(new Pair<String, String>(this.getTableProperty("TotalCost").getName(), this.getTableProperty("TotalCost").getTranslatedValue() + unit));
        // A life span above 1 gets the plural "Jahre"; 1 or less gets "Jahr".
        if (this.getTableProperty("LifeSpan").getFloatBaseUnit() > 1) {
            convertOut.add(new Pair<String, String>(this.getTableProperty("LifeSpan").getName(), this.getTableProperty("LifeSpan").getTranslatedValue() + " " + Trans.v("Jahre")));
        } else {
            convertOut.add(new Pair<String, String>(this.getTableProperty("LifeSpan").getName(), this.getTableProperty("LifeSpan").getTranslatedValue() + " " + Trans.v("Jahr")));
        }
        convertOut.add(new Pair<String, String>(this.getTableProperty("FinancePercentaged").getName(), TotalCost + " %"));
        convertOut.add(new Pair<String, String>(this.getTableProperty("FinancePerSurface").getName(), FinancePerSurface + unit));
        convertOut.add(new Pair<String, String>(this.getTableProperty("FinanceFixAmount").getName(), FinanceGrants + unit));
        // The tariff input row, like the tariff income row further down, is listed only when the
        // isFinanceGenerationTarifPerkWh field is set.
        if (isFinanceGenerationTarifPerkWh) {
            convertOut.add(new Pair<String, String>(this.getTableProperty("FinanceGenerationTarifPerkWh").getName(), this.getTableProperty("FinanceGenerationTarifPerkWh").getTranslatedValue() + unit));
        }
        convertOut.add(new Pair<String, String>(this.getTableProperty("Inflation").getName(), this.getTableProperty("Inflation").getTranslatedValue() + " %"));
        convertOut.add(new Pair<String, String>(this.getTableProperty("Interest").getName(), this.getTableProperty("Interest").getTranslatedValue() + " %"));
        convertOut.add(new Pair<String, String>(this.getTableProperty("FuelEscalation").getName(), this.getTableProperty("FuelEscalation").getTranslatedValue() + " %"));

        for (FuelPrice myFuelPriceData : getFuelPricesForEconomyVersion()) {
            // Shows the price per unit to three decimals in its display unit; the price per
            // consumption is appended after "; " only when its base unit differs, ignoring case,
            // from the per-unit one.
            String combinedFuelprice = UnitModel.getInstance().formatValue(myFuelPriceData.getPricePerUnit().getValueInDispUnit(), 3) + unit + "/" + myFuelPriceData.getPricePerUnit().getDispUnit();
            String fuel = myFuelPriceData.getFuelName();
            if (!(myFuelPriceData.getPricePerUnit().getBaseUnit().equalsIgnoreCase(myFuelPriceData.getPricePerConsumption().getBaseUnit()))) {
                combinedFuelprice += "; " + UnitModel.getInstance().formatValue(myFuelPriceData.getPricePerConsumption().getValueInDispUnit(), 3) + unit + "/" + myFuelPriceData.getPricePerConsumption().getDispUnit();
            }
            convertOut.add(new Pair<String, String>(fuel, combinedFuelprice));
        }

        // Calculated values
        convertOut.add(new Pair<String, String>("Effektive_Anschaffungskosten_nach_Unterstuetzung", UnitModel.getInstance().formatValue(mResultTotalCost, 3) + unit));
        // A negative benefit or solar energy price is shown as 0 instead of below zero, while
        // total cost, present worth and net present value are shown as computed.
        convertOut.add(new Pair<String, String>("Jaehliche_Brennstoffkosten_Einsparung", UnitModel.getInstance().formatValue((mResultBenefit > 0.0f ? mResultBenefit : 0), 3) + unit));
        convertOut.add(new Pair<String, String>("Solarenenergiekosten_pro_kWh", UnitModel.getInstance().formatValue((mResultSolarEnergyPricePerkWh > 0.0f ? mResultSolarEnergyPricePerkWh : 0), 3) + unit));
        if (isFinanceGenerationTarifPerkWh) {
            convertOut.add(new Pair<String, String>("Annual_income_from_generation_tarif", UnitModel.getInstance().formatValue((mResultBenefitGenerationTarif > 0.0f ? mResultBenefitGenerationTarif : 0), 3) + unit));
        }
        // The payback period is shown without decimals, with the plural year word only when it
        // exceeds 1.
        if (mResultPaybackPeriod > 1) {
            convertOut.add(new Pair<String, String>("Amortisationszeit", UnitModel.getInstance().formatValue(mResultPaybackPeriod, 0) + " " + Trans.v("Jahre")));
        } else {
            convertOut.add(new Pair<String, String>("Amortisationszeit", UnitModel.getInstance().formatValue(mResultPaybackPeriod, 0) + " " + Trans.v("Jahr")));
        }
        convertOut.add(new Pair<String, String>("Gegenwaertiger_Wert_der_Anlage", UnitModel.getInstance().formatValue(mResultPresentWorthValue, 3) + unit));
        convertOut.add(new Pair<String, String>("Netto_Barwert", UnitModel.getInstance().formatValue(mResultNetPresentValue, 3) + unit));

        return convertOut;
    }
}
