/*
 * Specializes the shared Economy calculation for heat pumps: it reads the heat-pump fields of
 * EconomyData and turns joules into kWh by dividing by 3,600,000. It adds one financing option, a
 * generation tariff per kWh with its on/off flag, to the backup/restore pair and to the
 * user-settings save/load pair, and each of these calls the base class first. The present-worth
 * and net-present-value results take the base result and add an annuity term. getReportStrings
 * builds label/value pairs from the table properties, from the fuel prices matched to the
 * variant's air heat pump burners and water heat pumps, and from the stored result fields.
 */
package ch.spf.PS4Project;

import ch.spf.PS4Component.Burner;
import ch.spf.PS4Component.WWHeatPump;
import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Gui.WorkingGui.FuelPrice;
import ch.spf.util.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes care of all heatpump economy specific calculations.
 */
public class EconomyyHeatPump extends Economy implements Serializable {

    static final long serialVersionUID = 42L;

    public EconomyyHeatPump(Variant variant) {
        super(variant);
    }

    /**
     * Backup and restore must cover the same two properties. Then restoring after an edit returns
     * the tariff and its flag to their earlier values, while the base class handles the shared
     * properties.
     */
    public void makeBackup() {
        super.makeBackup();
        getTableProperty("FinanceGenerationTarifPerkWh").backup();
        getTableProperty("IsFinanceGenerationTarifPerkWh").backup();
    }

    public void restoreBackup() {
        super.restoreBackup();
        getTableProperty("FinanceGenerationTarifPerkWh").restore();
        getTableProperty("IsFinanceGenerationTarifPerkWh").restore();
    }

    /**
     * Keys are prefixed with the simple class name, for example
     * "EconomyyHeatPump.FinanceGenerationTarifPerkWh", so each economy subclass keeps its own
     * entries. The tariff is stored in its base unit.
     */
    public void setUserDefinedEconomyInfo() {
        super.setUserDefinedEconomyInfo();
        String s = getClass().getSimpleName();
        PS4Gui.getUserSettings().setFloat(s + ".FinanceGenerationTarifPerkWh", getFloatBaseUnit("FinanceGenerationTarifPerkWh"));
        PS4Gui.getUserSettings().setBoolean(s + ".IsFinanceGenerationTarifPerkWh", getBoolean("IsFinanceGenerationTarifPerkWh"));
    }

    /**
     * The current values are passed as defaults, so a missing key leaves a property unchanged. An
     * exception is only logged, and a property set before the failure keeps its new value.
     */
    public void loadUserDefinedEconomyInfo() {
        super.loadUserDefinedEconomyInfo();
        String s = getClass().getSimpleName();
        try {
            setFloatBaseUnit("FinanceGenerationTarifPerkWh", PS4Gui.getUserSettings().getFloat(s + ".FinanceGenerationTarifPerkWh", getFloatBaseUnit("FinanceGenerationTarifPerkWh")));
            setBoolean("IsFinanceGenerationTarifPerkWh", PS4Gui.getUserSettings().getBoolean(s + ".IsFinanceGenerationTarifPerkWh", getBoolean("IsFinanceGenerationTarifPerkWh")));
        } catch (Exception e) {
            sLog.severe("user.ini contains corrupt data about the economy");
        }
    }

    /**
     * Collects each fuel price whose id matches the fuel id of an air heat pump burner or a water
     * heat pump. The id is read from the component's own key, its name followed by ".Fuel.Id". A
     * price is added at most once, by the list's contains check, and burners are scanned before
     * water heat pumps, so their matches come first.
     */
    public ArrayList<FuelPrice> getFuelPricesForEconomyVersion() {
        ArrayList<FuelPrice> alFuelPrices = new ArrayList<FuelPrice>();
        for (Burner burner : mVariant.getBurnersAirHeatpumps()) {
            for (FuelPrice fuelPrice : getFuelPriceDataList()) {
                if (fuelPrice.getFuelId() == burner.getLong(burner.getName() + ".Fuel.Id")) {
                    if (!alFuelPrices.contains(fuelPrice)) {
                        alFuelPrices.add(fuelPrice);
                    }
                }
            }
        }
        for (WWHeatPump wwHeatPump : mVariant.getWaterHeatpumps()) {
            for (FuelPrice fuelPrice : getFuelPriceDataList()) {
                if (fuelPrice.getFuelId() == wwHeatPump.getLong(wwHeatPump.getName() + ".Fuel.Id")) {
                    if (!alFuelPrices.contains(fuelPrice)) {
                        alFuelPrices.add(fuelPrice);
                    }
                }
            }
        }
        return alFuelPrices;
    }

    protected float getEnergySaving(EconomyData economyData) {
        // conversion to kWh
        return economyData.getEnergySavingHP() / 3600000f;
    }

    /**
     * Unlike getEnergySaving, this converts the energy produced rather than the energy saved from
     * J to kWh.
     */
    protected float getEnergyProduced(EconomyData economyData) {
        return economyData.getEnergyProducedHP() / 3600000f;
    }

    /**
     * The tariff arguments are ignored here, and the saving is the saved energy in kWh times the
     * cost of energy. For example, 7.2e9 J is 2000 kWh, and at 0.20 per kWh that gives 400.
     */
    protected float getCostSaving(EconomyData economyData, boolean isFinanceGenerationTarifPerkWh, float economys_generationTariff, float economys_costOfEnergy) {
        return (economyData.getEnergySavingHP() / 3600000f) * economys_costOfEnergy;
    }

    /**
     * Tariff income is counted only when the per-kWh tariff is enabled and is 0 otherwise. For
     * example, 2000 kWh at 0.10 gives 200.
     */
    protected float getCostSavingGenerationTarif(float energySaving, boolean isFinanceGenerationTarifPerkWh, float generationTariff) {
        return isFinanceGenerationTarifPerkWh ? energySaving * generationTariff : 0;
    }

    protected float calcPresentWorthValue(double totalCost, double benefit, double fuelEscalation, double interest, double paybackPeriod, double discountRate, double lifeSpan) {
        double value = super.calcPresentWorthValue(totalCost, benefit, fuelEscalation, interest, paybackPeriod, discountRate, lifeSpan);
        // The added term equals benefit times (1 - (1+i)^-n) / i, for example 100 at 5% over 20
        // years gives about 1246.2. With 0 interest the factor reduces to the life span.
        value += benefit * presentWorthFactor(interest, lifeSpan);
        return roundValue((float) value);
    }

    protected float calcNetPresentValue(double mDInvestitions, double subsidies, double fuelEscalation, double maintenance, double savings, double interest, double givenEscalation, double paybackPeriod, double lifeSpan) {
        double value = super.calcNetPresentValue(mDInvestitions, subsidies, fuelEscalation, maintenance, savings, interest, givenEscalation, paybackPeriod, lifeSpan);
        // Uses the same annuity factor for maintenance, for example 50 at 5% over 20 years adds
        // about 623.1. With 0 interest the factor reduces to the life span.
        value += maintenance * presentWorthFactor(interest, lifeSpan);
        return roundValue((float) value);
    }

    /**
     * The fuel saving and the CO2 saving are both returned as stored, with no unit conversion.
     */
    protected float getFuelSaving(EconomyData economyData) {
        return economyData.getFuelSavingHP();
    }

    protected float getCO2Saving(EconomyData economyData) {
        return economyData.getCO2SavingHP();
    }

    /**
     * A disabled percentage or fixed-amount financing is shown as "0". The life-span label uses
     * the plural "Jahre" only for values above 1.0.
     */
    public java.util.List<Pair<String, String>> getReportStrings() {
        List<Pair<String, String>> data = new ArrayList<Pair<String, String>>();

        String sCurrency = " " + UnitModel.getInstance().getCurrencyShortName();
        String sPer = "0";
        String sFix = "0";

        if (getBoolean("IsFinancePercentaged")) {
            sPer = getTableProperty("FinancePercentaged").getTranslatedValue();
        }
        if (getBoolean("IsFinanceFixAmount")) {
            sFix = getTableProperty("FinanceFixAmount").getTranslatedValue();
        }

        data.add(new Pair(getTableProperty("TotalCost").getName(), getTableProperty("TotalCost").getTranslatedValue() + sCurrency));
        if (getTableProperty("LifeSpan").getFloatBaseUnit() > 1.0f) {
            data.add(new Pair(getTableProperty("LifeSpan").getName(), getTableProperty("LifeSpan").getTranslatedValue() + " " + Trans.v("Jahre")));
        } else {
            data.add(new Pair(getTableProperty("LifeSpan").getName(), getTableProperty("LifeSpan").getTranslatedValue() + " " + Trans.v("Jahr")));
        }
        data.add(new Pair(getTableProperty("FinancePercentaged").getName(), sPer + " %"));
        data.add(new Pair(getTableProperty("FinanceFixAmount").getName(), sFix + sCurrency));
        // The field isFinanceGenerationTarifPerkWh decides whether the tariff input row appears,
        // and the same field gates the tariff income row further down.
        if (isFinanceGenerationTarifPerkWh) {
            data.add(new Pair(getTableProperty("FinanceGenerationTarifPerkWh").getName(), getTableProperty("FinanceGenerationTarifPerkWh").getTranslatedValue() + sCurrency));
        }
        data.add(new Pair(getTableProperty("Inflation").getName(), getTableProperty("Inflation").getTranslatedValue() + " %"));
        data.add(new Pair(getTableProperty("Interest").getName(), getTableProperty("Interest").getTranslatedValue() + " %"));
        data.add(new Pair(getTableProperty("FuelEscalation").getName(), getTableProperty("FuelEscalation").getTranslatedValue() + " %"));

        // Each fuel shows its unit price with three decimals. A price per consumption is appended
        // after "; " only when its base unit differs from that of the unit price, ignoring case.
        for (FuelPrice fuelPrice : getFuelPricesForEconomyVersion()) {
            String s = UnitModel.getInstance().formatValue(fuelPrice.getPricePerUnit().getValueInDispUnit(), 3) + sCurrency + "/" + fuelPrice.getPricePerUnit().getDispUnit();
            if (!(fuelPrice.getPricePerUnit().getBaseUnit().equalsIgnoreCase(fuelPrice.getPricePerConsumption().getBaseUnit()))) {
                s = s + "; " + UnitModel.getInstance().formatValue(fuelPrice.getPricePerConsumption().getValueInDispUnit(), 3) + sCurrency + "/" + fuelPrice.getPricePerConsumption().getDispUnit();
            }
            data.add(new Pair(fuelPrice.getFuelName(), s));
        }

        // The result fields are read as stored. A negative benefit or tariff income is shown as 0.
        data.add(new Pair("Effektive_Anschaffungskosten_nach_Unterstuetzung", UnitModel.getInstance().formatValue(mResultTotalCost, 3) + sCurrency));
        data.add(new Pair("Jaehliche_Brennstoffkosten_Einsparung", UnitModel.getInstance().formatValue((mResultBenefit > 0f) ? mResultBenefit : 0f, 3) + sCurrency));
        if (isFinanceGenerationTarifPerkWh) {
            data.add(new Pair("Annual_income_from_generation_tarif", UnitModel.getInstance().formatValue((mResultBenefitGenerationTarif > 0f) ? mResultBenefitGenerationTarif : 0f, 3) + sCurrency));
        }
        // The payback period is formatted with no decimals, and values of 1.0 or less get the
        // singular "Jahr".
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
