package ch.spf.PS4Project;

import ch.spf.PS4Gui.PS4Gui;
import ch.spf.PS4Gui.ResultGui.EconomyResultGui.EconomyVersion;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Gui.UnitModel;
import ch.spf.PS4Gui.WorkingGui.FuelPrice;
import ch.spf.PS4Project.ProjectElement.ProjectElement;
import ch.spf.PS4Project.Property.FloatDisplayProperty;
import ch.spf.database.HSQLDatabaseConnector;
import ch.spf.util.Pair;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Calculates all values related to economy for a variant.
 * 
 * Loads the fuel data (names, prices, energy content) from the database and
 * computes the economic results (capital cost, savings, payback period,
 * present worth and net present value). The specific values per fuel are
 * provided by the specialized subclasses.
 */

public class Economy extends ProjectElement implements Serializable {

	/**
	 * This is the upper bound in years for the payback search, which makes at most this many net
	 * present value calculations.
	 */
	protected static int UPPER_AMORTISATION_TIME = 100;

	/**
	 * Unique ID number required by java.io.Serializable.
	 */
	static final long serialVersionUID = 42L;

	/**
	 * list which holds stored data of all possible fuels in database
	 */
	protected ArrayList<FuelPrice> mFuelPriceData = null;

	/**
	 * list which holds the computed results incl. displayed values
	 **/
	protected ArrayList<EconomyResult> mResultData = null;

	/**
	 * This field is transient and therefore null after deserialization.
	 */
	protected transient ArrayList<ProjectElement> componentList = null;

	/**
	 * constructor calls loadFuelData() to retrieve the stored data of the fuels
	 * (energy carrier)
	 * 
	 * @param parentVariant
	 *            - variant this economy calculation belongs to
	 */
	public Economy(Variant parentVariant) {
		super("", "", "Economy");
		mVariant = parentVariant;

		// Construction queries the database, so HSQLDatabaseConnector must already be usable.
		loadFuelData();
	}

	/**
	 * this method loads the all fuel costs as well as the energy content once
	 * as well as stores them in an array list
	 * 
	 * @param - void
	 * @return - void
	 */
	protected void loadFuelData() {
		// Both lists are replaced, so any prices set earlier are discarded.
		mFuelPriceData = new ArrayList<FuelPrice>();

		// create empty result data
		mResultData = new ArrayList<EconomyResult>();

		try {
			// get all fuels
			ResultSet rs = HSQLDatabaseConnector.getInstance().executeQuery(
					sql);

			while (rs.next()) {
				float fuelPricePerUnit = rs.getFloat("EnergyPrice");
				float fuelPricePerkWh = rs.getFloat("HeatingValueM");
				// The price per kWh is EnergyPrice divided by HeatingValueM/3600, rounded to 3
				// decimals. For example, a price of 0.9 and a heating value of 36000 give 0.9 / 10
				// = 0.09. A heating value of 0 makes the quotient infinite, and Math.round then
				// yields Integer.MAX_VALUE.
				fuelPricePerkWh = Math.round(fuelPricePerUnit
						/ (fuelPricePerkWh / 3600) * 1000);
				fuelPricePerkWh = fuelPricePerkWh / 1000;

				// The Unit column is read as text and parsed as a long. A non-numeric value throws
				// a NumberFormatException, which the SQLException handler does not catch.
				Long unitId = new Long(rs.getString("Unit"));

				String sqlQuery = "SELECT * FROM Unit WHERE Id="
						+ unitId.toString();

				ResultSet rs2 = HSQLDatabaseConnector.getInstance()
						.executeQuery(sqlQuery);
				// The unit name is taken from the first row of the Unit lookup.
				rs2.first();

				float maxPrice = Float.MAX_VALUE;
				// Float.MIN_VALUE is the smallest positive float, not the most negative one. The
				// lower bound is therefore just above 0.
				float minPrice = Float.MIN_VALUE;

				mFuelPriceData.add(new FuelPrice(rs.getString("Name"), rs
						.getLong("ID"), rs2.getString("Unit"), fuelPricePerUnit,
						fuelPricePerkWh, minPrice, maxPrice, rs.getBoolean("IsElectricity")));
			}
		} catch (SQLException e) {

			// On a database error, the fuels read so far stay in the list and the result list
			// stays empty.
			e.printStackTrace();
		}
	}

	/**
	 * if a fuel that already exists was updated this method will identify and
	 * add it to the FuelData (which displays the value in InputDispPanelEconomy
	 * ). The prices already set for an existing fuel are kept.
	 */
	public void updateFuelData() {
		
		boolean isUpdatedFuel, isNewFuel;
		isUpdatedFuel = false;
		isNewFuel = true;
		int index_of_updated_fuel = -1;

		try {
			// get all fuels
			ResultSet rs = HSQLDatabaseConnector.getInstance().executeQuery(
					sql);

			// iterate through all fuels
			while (rs.next()) {

				// set flags if fuel has alread been added or is new
				isNewFuel = true;
				isUpdatedFuel = false;
				index_of_updated_fuel = -1;

				// iterate through all fuelPrices already loaded ...
				for (int i = 0; i < mFuelPriceData.size(); i++) {
					// ... and check if they match with fuel at database (over
					// fuel ID)
					if (mFuelPriceData.get(i).getFuelId() == rs
							.getLong("ID")) {
						// if so, set flags (new/updated fuel) and save at which
						// list index
						isNewFuel = false;
						isUpdatedFuel = true;
						index_of_updated_fuel = i;
					}
				}

				// fuel exists, so it was updated (updated fuel price in the
				// database)
				if (isUpdatedFuel == true && index_of_updated_fuel != -1) {
					// keep the prices already set for this fuel
					float value_to_interpolate = mFuelPriceData.get(
							index_of_updated_fuel).getPricePerUnit()
							.getValueInBaseUnit();
					float interpolated_value = mFuelPriceData.get(
							index_of_updated_fuel).getPricePerConsumption()
							.getValueInBaseUnit();

					Long unitId = new Long(rs.getString("Unit"));

					String sqlQuery = "SELECT * FROM Unit WHERE Id="
							+ unitId.toString();

					ResultSet rs2 = HSQLDatabaseConnector.getInstance()
							.executeQuery(sqlQuery);
					rs2.first();

					float maxValue = Float.MAX_VALUE;
					float minValue = Float.MIN_VALUE;

					// Remove old entry, Build new entry with new values
					mFuelPriceData.remove(index_of_updated_fuel);
					mFuelPriceData.add(new FuelPrice(rs.getString("Name"), rs
							.getLong("ID"), rs2.getString("Unit"),
							value_to_interpolate, interpolated_value,
							minValue, maxValue, rs.getBoolean("IsElectricity")));
				}
				
				// if its a new Fuel (not in Fuellist yet), add complete entry
				if (isNewFuel == true) {
					float value_to_interpolate = rs.getFloat("EnergyPrice");
					float interpolated_value = rs.getFloat("HeatingValueM");
					interpolated_value = Math.round(value_to_interpolate
							/ (interpolated_value / 3600) * 1000);
					interpolated_value = interpolated_value / 1000;

					Long unitId = new Long(rs.getString("Unit"));

					String sqlQuery = "SELECT * FROM Unit WHERE Id="
							+ unitId.toString();

					ResultSet rs2 = HSQLDatabaseConnector.getInstance()
							.executeQuery(sqlQuery);
					rs2.first();

					float maxPrice = Float.MAX_VALUE;
					float minPrice = Float.MIN_VALUE;

					mFuelPriceData.add(new FuelPrice(rs.getString("Name"), rs
							.getLong("ID"), rs2.getString("Unit"),
							value_to_interpolate, interpolated_value,
							minPrice, maxPrice, rs.getBoolean("IsElectricity")));

				}
			}
		} catch (SQLException e) {

			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @return a list of all FuelPrices (fuel names, prices, energycontent)
	 */
	public ArrayList<FuelPrice> getFuelPriceDataList() {
		// This returns the live list, so changes made by callers alter the stored prices.
		return mFuelPriceData;
	}

	/**
	 * 
	 * @return - the fuelPrices/fuelproperties for the selected boiler version,
	 *         polymorphic
	 */
	public ArrayList<FuelPrice> getFuelPricesForEconomyVersion() {
		// The base class returns all fuels. Backup, restore, user settings and the report all use
		// this list, so a narrower subclass list limits all of them.
		return mFuelPriceData;
	}

	/**
	 * 
	 * @return the content of the result list (properties with value and unit)
	 */
	public ArrayList<EconomyResult> getResults() {
		return mResultData;
	}

	/**
	 * Calculates the economic results of the variant with the given fuel
	 * prices and fills the result list.
	 */
	public void calcEconomy(List<FuelPrice> pricedata) {
		float yearlyFuelSaving = 0;
		float annualBenefitDueToFuelSaving = 0;
		float annualEnergyGenerationBenefit = 0;
		float annualEnergyProduced = 0;
		// The results are cleared first so that repeated calls do not accumulate rows.
		mResultData.clear();

		ArrayList listEconomicData = mVariant
				.getEcoDataBean().getEconomyData();

		String unitName = UnitModel.getInstance().getCurrencyShortName();
		float totalGrossArea = calculateTotalGrossArea(mVariant);

		// Percentages are entered as whole numbers and divided by 100, so 5 becomes 0.05.
		isFinancePekWh = getBoolean("IsFinancePerkWh");
		isFinanceGenerationTarifPerkWh = getBoolean("IsFinanceGenerationTarifPerkWh");
		isFinanceFixAmount = getBoolean("IsFinanceFixAmount");
		isFinancePerSurface = getBoolean("IsFinancePerSurface");
		isFinancePercentaged = getBoolean("IsFinancePercentaged");
		
		mCapitalInvestement = getFloatBaseUnit("TotalCost");
		mFixAmountonCapitalInvestment = getFloatBaseUnit("FinanceFixAmount");
		mFinancePerSurface = getFloatBaseUnit("FinancePerSurface");
		mFractionofCapitalInvestment = getFloatBaseUnit("FinancePercentaged") / 100.0f;
		mAnnualFixMaintenanceCost = getFloatBaseUnit("FixMaintenanceCost");
		mAnnualFractionOnInvestment = getFloatBaseUnit("PercentagedMaintenanceCost") / 100.0f;
		// or age of building, collector life time or system
		mLifeTime = getFloatBaseUnit("LifeSpan");
		mFuelEscalationPerYear = getFloatBaseUnit("FuelEscalation") / 100.0f;
		mInterestRate = getFloatBaseUnit("Interest") / 100.0f;
		mInflation = getFloatBaseUnit("Inflation") / 100.0f;
		mSalvageValue = getFloatBaseUnit("SalvageValue");
		mFeedInTarifPerkWh = getFloatBaseUnit("FinancePerkWh");
		mGenerationTarifPerkWh = getFloatBaseUnit("FinanceGenerationTarifPerkWh");

		// without feed in tarif the tarif is zero, with it no fuel escalation
		// is applied
		if (!isFinancePekWh) {
			mFeedInTarifPerkWh = 0.0f;
		} else {
			mFuelEscalationPerYear = 0.0f;
		}

		if (!isFinanceFixAmount) {
			mFixAmountonCapitalInvestment = 0.0f;
		}
		if (!isFinancePerSurface) {
			mFinancePerSurface = 0.0f;
		}
		if (!isFinancePercentaged) {
			mFractionofCapitalInvestment = 0.0f;
		}
		if (!isFinanceGenerationTarifPerkWh) {
			mGenerationTarifPerkWh = 0.0f;
		}

		for (int i = 0; i < listEconomicData.size(); i++) {
			// Loop inside could instead check all available other fuel prices
			// that are available
			for (int j = 0; j < pricedata.size(); j++) {
				float currentFuelPricePerUnit;
				float currentFuelPricePerkWh;

				// The fuel id of an EconomyData entry is a String and must parse as a long;
				// otherwise a NumberFormatException is thrown. If a fuel id occurs more than once
				// in pricedata, its saving is added once per match.
				if (Long.parseLong(((EconomyData) listEconomicData.get(i)).getFuelId()) == pricedata
						.get(j).getFuelId()) {
					currentFuelPricePerUnit = pricedata.get(j)
							.getPricePerUnit().getValueInBaseUnit();
					currentFuelPricePerkWh = pricedata.get(j)
							.getPricePerConsumption().getValueInBaseUnit();

					// Only fuels with a positive price per unit add energy and cost savings.
					if (currentFuelPricePerUnit > 0) {
						yearlyFuelSaving = yearlyFuelSaving
								+ getEnergySaving((EconomyData) listEconomicData.get(i));

						annualBenefitDueToFuelSaving = annualBenefitDueToFuelSaving
								+ getCostSaving((EconomyData) listEconomicData.get(i),
										isFinancePekWh, mFeedInTarifPerkWh,
										currentFuelPricePerkWh);
					} else {
						// fuels without price add no saving
						float noSaving = 0;
					}
				}
			}
			// Produced energy is summed for every entry, whether or not its fuel was found in
			// pricedata.
			annualEnergyProduced = annualEnergyProduced
					+ getEnergyProduced((EconomyData) listEconomicData.get(i));
		}

		mResultBenefitkWh = yearlyFuelSaving;
		mResultBenefit = annualBenefitDueToFuelSaving;
		mResultBenefitGenerationTarif = getCostSavingGenerationTarif(
				annualEnergyProduced, isFinanceGenerationTarifPerkWh,
				mGenerationTarifPerkWh);

		// total cost of the system
		float surfaceBasedFinanceCost = 0;
		// The base class area is 0, so per-surface finance has no effect here.
		surfaceBasedFinanceCost = mFinancePerSurface * totalGrossArea;

		// For example, interest 0.05 and inflation 0.02 give (0.05 - 0.02) / 1.02 ≈ 0.0294.
		float realInterest = calcTimeValueOfMoney(mInterestRate, mInflation);

		float totalCost = 0;
		// For example, an investment of 10000, fraction 0.2, fix amount 1000 and surface amount
		// 500 give 10000 * 0.8 - 1000 - 500 = 6500. The result can go negative when the subsidies
		// exceed the investment.
		totalCost = calcCapitalCost(mCapitalInvestement,
				mFractionofCapitalInvestment, mFixAmountonCapitalInvestment,
				surfaceBasedFinanceCost);
		float totalAnnualMaintenanceCost = 0;
		// Maintenance is based on the gross investment, not on the cost after subsidies. For
		// example, 0.01 * 10000 + 50 = 150 per year.
		totalAnnualMaintenanceCost = calcAnnualMaintenanceCost(
				mCapitalInvestement, mAnnualFractionOnInvestment,
				mAnnualFixMaintenanceCost);

		// economy results
		mResultTotalCost = totalCost;

     mResultPresentWorthValue = calcPresentWorthValue(mResultBenefit,
          mResultBenefitGenerationTarif, mFuelEscalationPerYear,
          realInterest, totalAnnualMaintenanceCost, mSalvageValue,
          mLifeTime);
     
     mResultSolarEnergyPricePerkWh = calcUnitCostofSolarEnergy(totalCost,
     totalAnnualMaintenanceCost, annualEnergyProduced,
     mFeedInTarifPerkWh, mGenerationTarifPerkWh, realInterest,
     mLifeTime);
          
     mResultNetPresentValue = calcNetPresentValue(totalCost,
     mCapitalInvestement, mResultBenefit,
     mResultBenefitGenerationTarif, mFuelEscalationPerYear,
     realInterest, totalAnnualMaintenanceCost, mSalvageValue,
     mLifeTime);
          
     mResultPaybackPeriod = calcPayBackPeriod(totalCost, mCapitalInvestement,
     mResultBenefit, mResultBenefitGenerationTarif,
     mFuelEscalationPerYear, realInterest,
     totalAnnualMaintenanceCost, mSalvageValue);

		// The money results are shown and reported in the chosen currency, converted as the money
		// fields are.
		float currencyFactor = UnitModel.getInstance().getCurrencyFactor();
		mResultTotalCost /= currencyFactor;
		mResultBenefit /= currencyFactor;
		mResultBenefitGenerationTarif /= currencyFactor;
		mResultSolarEnergyPricePerkWh /= currencyFactor;
		mResultPresentWorthValue /= currencyFactor;
		mResultNetPresentValue /= currencyFactor;

		// Each result carries the set of economy versions in which it is shown. Negative benefits
		// are shown as 0, while payback, present worth and net present value are shown as they
		// are.
		mResultData.add(new EconomyResult(Trans
				.v("Effektive_Anschaffungskosten_nach_Unterstuetzung"), "",
				unitName, mResultTotalCost, EnumSet.of(EconomyVersion.BOILER)));

		mResultData.add(new EconomyResult(
				Trans.v("Jaehliche_Brennstoffkosten_Einsparung"), "", unitName,
				((mResultBenefit > 0) ? mResultBenefit : 0), EnumSet.of(
						EconomyVersion.PV, EconomyVersion.SOLAR,
						EconomyVersion.HEATPUMP)));
		// The generation tarif income row exists only when that finance type is selected.
		if (isFinanceGenerationTarifPerkWh) {

			mResultData
					.add(new EconomyResult(
							Trans.v("Annual_income_from_generation_tarif"),
							"",
							unitName,
							((mResultBenefitGenerationTarif > 0) ? mResultBenefitGenerationTarif
									: 0), EnumSet.of(EconomyVersion.SOLAR,
									EconomyVersion.HEATPUMP)));
		}
		mResultData.add(new EconomyResult(
				Trans.v("Solarenenergiekosten_pro_kWh"), "", unitName,
				((mResultSolarEnergyPricePerkWh > 0) ? mResultSolarEnergyPricePerkWh
						: 0), EnumSet.of(EconomyVersion.PV,
						EconomyVersion.SOLAR)));

		// payback time in years
		mResultData.add(new EconomyResult(Trans.v("Amortisationszeit"), "",
				Trans.v("Jahr"), mResultPaybackPeriod,
				EnumSet.of(EconomyVersion.PV, EconomyVersion.SOLAR,
						EconomyVersion.HEATPUMP)));
		mResultData.add(new EconomyResult(
				Trans.v("Gegenwaertiger_Wert_der_Anlage"), "", unitName,
				mResultPresentWorthValue, EnumSet.of(EconomyVersion.PV,
						EconomyVersion.SOLAR, EconomyVersion.HEATPUMP)));
		mResultData
				.add(new EconomyResult(Trans.v("Netto_Barwert"), "", unitName,
						mResultNetPresentValue, EnumSet.of(EconomyVersion.PV,
								EconomyVersion.SOLAR, EconomyVersion.HEATPUMP)));

		// savings for each economy data entry
		for (int i = 0; i < listEconomicData.size(); i++) {
			EconomyData ecoDataBeanInterface = (EconomyData) listEconomicData.get(i);

			// The fuel saving row is added only for a positive saving. The CO2 and energy rows are
			// always added.
			if (getFuelSaving((EconomyData) listEconomicData.get(i)) > 0) {
				FloatDisplayProperty fuelSavingsProperty = new FloatDisplayProperty(
						Trans.v("Jaehrliche_Brennstoffeinsparung"),
						roundValue(getFuelSaving(ecoDataBeanInterface)),
						ecoDataBeanInterface.getFuelUnit());
				mResultData.add(new EconomyResult(fuelSavingsProperty.getName(),
						Trans.v(ecoDataBeanInterface.getHeaterName()),
						fuelSavingsProperty.getDispUnit(), fuelSavingsProperty
								.getValueInDispUnit(), ecoDataBeanInterface
								.getEconomyVersion()));
			}
			FloatDisplayProperty c02SavingsProperty = new FloatDisplayProperty(
					Trans.v("Jaehrlich_vermiedene_CO2-Emission"),
					roundValue(getCO2Saving(ecoDataBeanInterface)),
					ecoDataBeanInterface.getCO2Unit());
			mResultData
					.add(new EconomyResult(c02SavingsProperty.getName(), Trans
							.v(ecoDataBeanInterface.getHeaterName()),
							c02SavingsProperty.getDispUnit(), c02SavingsProperty
									.getValueInDispUnit(), ecoDataBeanInterface
									.getEconomyVersion()));

			FloatDisplayProperty energySavingsProperty = new FloatDisplayProperty(
					Trans.v("Yearly_energy_saving"),
					roundValue(getEnergySaving(ecoDataBeanInterface)), "kWh");

			mResultData.add(new EconomyResult(energySavingsProperty.getName(),
					Trans.v(ecoDataBeanInterface.getHeaterName()),
					energySavingsProperty.getDispUnit(),
					energySavingsProperty.getValueInDispUnit(),
					ecoDataBeanInterface.getEconomyVersion()));
		}
	}

	/**
	 * total collector area of the variant, has implementations in the
	 * specialized classes
	 * 
	 * @param variant
	 * @return total surface area of the variant (0 in this base class)
	 */
	protected float calculateTotalGrossArea(Variant variant) {
		float totalArea = 0;
		return totalArea;
	}

	/**
	 * returns a specific energy value for a variant, e.g. yearly energy saving
	 * for one fuel; has implementations in the specialized classes
	 * 
	 * @param economyDataBean
	 *            for one fuel
	 * @return float value which represents the yearly energy saving for one fuel
	 */
	protected float getEnergySaving(EconomyData economyDataBean) {
		return 0.0f;
	}

	/**
	 * returns the energy produced in one year, used to estimate the income due
	 * to the generation tarif
	 * 
	 * @param economyDataBean
	 *            for one fuel
	 * @return float value which represents the annual energy produced in kWh
	 */
	protected float getEnergyProduced(EconomyData economyDataBean) {
		return 0.0f;
	}

	/**
	 * cost saving for one fuel
	 * 
	 * @param economyDataBean
	 *            fuel related data (annual generated energy)
	 * @param isFinanceTypeFeedInTarif
	 *            finance type (feed in tarif) flag
	 * @param feedInTarif
	 *            feed in tarif value per kWh
	 * @param fuelPrice
	 *            fuel price per kWh
	 * @return float, returns cost saved
	 */
	protected float getCostSaving(EconomyData economyDataBean,
			boolean isFinanceTypeFeedInTarif, float feedInTarif,
			float fuelPrice) {
		return 0;
	}

	/**
	 * one input per total annual 'energy generation' in kWh for a variant
	 */
	protected float getCostSavingGenerationTarif(float annualEnergyProduced,
			boolean isFinanceTypeGeneration, float generationTarif) {
		return 0;
	}

	/**
	 * returns a specific Fuel value for a variant e.g. yearly fuel saving for
	 * one fuel
	 * 
	 * @param economyDataBean
	 *            for one fuel
	 * @return float value which represents the yearlyFuelSaving for one fuel
	 */
	protected float getFuelSaving(EconomyData economyDataBean) {
		return 0.0f;
	}

	/**
	 * has implementations in the specialized classes
	 * 
	 * @return - the result properties (names, values, ...) for the selected
	 *         version (e.g. solar, pv,...), null in this base class
	 */
	protected ArrayList<EconomyResult> getEconomyResult(
			EconomyData economyDataBean) {
		// The base class returns null, not an empty list.
		return null;
	}

	/**
	 * returns the CO2 saving of a variant, has implementations in the
	 * specialized classes
	 */
	protected float getCO2Saving(EconomyData economyDataBean) {
		return 0.0f;
	}

	/**
	 * 
	 * @param capitalInvestement
	 *            initial cost in the moment of instalation to implement the
	 *            solution in the building
	 * @param mFractionofCapitalInvestment
	 *            fraction of the capital investment that is financed
	 * @param mFixAmountonCapitalInvestment
	 *            fixed amount financed on the capital investment
	 * @param surfaceBasedFinanceCost
	 *            amount financed depending on the collector area
	 * @return total capital investment incl. subsidies deduction
	 */
	protected float calcCapitalCost(float capitalInvestement,
			float mFractionofCapitalInvestment,
			float mFixAmountonCapitalInvestment, float surfaceBasedFinanceCost) {
		float totalCapitalCost = 0;
		totalCapitalCost = capitalInvestement
				* (1 - mFractionofCapitalInvestment)
				- mFixAmountonCapitalInvestment - surfaceBasedFinanceCost;
		return totalCapitalCost;
	}

	/**
	 * 
	 * @param totalCapitalCost
	 *            initial capital investement
	 * @param mAnnualFractionOnInvestment
	 *            fraction of capital investment for the annual maintenance cost
	 * @param mAnnualFixMaintenanceCost
	 *            fix annual maintenance cost
	 * @return annual maintenance cost
	 */
	protected float calcAnnualMaintenanceCost(float totalCapitalCost,
			float mAnnualFractionOnInvestment, float mAnnualFixMaintenanceCost) {
		float annualMaintenanceCost = 0;
		annualMaintenanceCost = mAnnualFractionOnInvestment * totalCapitalCost
				+ mAnnualFixMaintenanceCost;
		return annualMaintenanceCost;
	}

	/**
	 * using inflation and interest rates according to the user
	 * 
	 * @param interestRate
	 *            rate set by the user
	 * @param inflation
	 *            rate set by the user
	 * @return real interest rate
	 */
	protected float calcTimeValueOfMoney(float interestRate, float inflation) {
		float realInterest = 0;
		// This is the real interest rate: nominal interest corrected for inflation.
		realInterest = (interestRate - inflation) / (1 + inflation);
		return realInterest;
	}

	/**
	 * solar energy price, always 0 in this class
	 * 
	 * @param totalCapitalCost
	 *            initial capital investment
	 * @param annualMaintenanceCost
	 *            annual maintenance cost for the system
	 * @param annualEnergyProduced
	 * @param feedInTarif
	 * @param generationTarif
	 * @param realInterest
	 *            real interest
	 * @param lifeTime
	 *            life time of the system
	 * @return unit cost per kWh of the solar energy production
	 */
	protected float calcUnitCostofSolarEnergy(float totalCapitalCost,
			float annualMaintenanceCost, float annualEnergyProduced,
			float feedInTarif, float generationTarif, float realInterest,
			float lifeTime) {
		float solarEnergyPrice = 0;
		return solarEnergyPrice;
	}

	protected float calcPresentWorthValue(double benefit,
			double generationBenefit, double fuelEscalation, double interest,
			double annualMaintenanceCost, double saveValue, double lifeTime) {
		double presentWorthValue = 0;
		if (fuelEscalation - interest != 0) {
			// The benefit grows by fuelEscalation each year and is discounted by interest, which
			// is a geometric series. For example, with benefit 1000, escalation 0.02, interest
			// 0.03 and n = 1, this gives 1000 / 1.03 = 970.87.
			presentWorthValue = (benefit / (fuelEscalation - interest))
					* (Math.pow(((1 + fuelEscalation) / (1 + interest)),
							lifeTime) - 1)
					- annualMaintenanceCost
					* presentWorthFactor(interest, lifeTime)
					+ saveValue / Math.pow((1 + interest), lifeTime);
		} else {
			// This is the limit of the series when escalation equals interest, where the other
			// branch would divide by zero. For example, n = 10, benefit 1000 and interest 0.03
			// give 9708.74.
			presentWorthValue = (lifeTime * benefit / (1 + interest))
					- annualMaintenanceCost
					* presentWorthFactor(interest, lifeTime)
					+ saveValue / Math.pow((1 + interest), lifeTime);
		}
		// The double result is narrowed to float and then rounded to 3 decimals.
		return roundValue((float) presentWorthValue);
	}

	protected float calcNetPresentValue(double costs, double capitalInvestment,
			double benefit, double generationBenefit, double fuelEscalation,
			double interest, double annualMaintenanceCost, double saveValue,
			double lifeTime) {
		double netPresentValue = 0;
		if (fuelEscalation - interest != 0) {
			// Same terms as calcPresentWorthValue, with the capital cost subtracted at year 0.
			netPresentValue = (benefit / (fuelEscalation - interest))
					* (Math.pow(((1 + fuelEscalation) / (1 + interest)),
							lifeTime) - 1)
					- annualMaintenanceCost
					* presentWorthFactor(interest, lifeTime) - costs + saveValue
					/ Math.pow((1 + interest), lifeTime);
		} else {
			netPresentValue = (lifeTime * benefit / (1 + interest))
					- annualMaintenanceCost
					* presentWorthFactor(interest, lifeTime) - costs + saveValue
					/ Math.pow((1 + interest), lifeTime);
		}
		return roundValue((float) netPresentValue);
	}

	/**
	 * present worth of a constant annual amount of 1 over lifeTime years
	 */
	protected static double presentWorthFactor(double interest, double lifeTime) {
		if (interest == 0) {
			return lifeTime;
		}
		return (Math.pow((1 + interest), lifeTime) - 1)
				/ (interest * Math.pow((1 + interest), lifeTime));
	}

	/**
	 * first year in which the net present value turns from negative to
	 * positive, 0 if not reached within UPPER_AMORTISATION_TIME years
	 */
	protected int calcPayBackPeriod(double costs, double capitalInvestment,
			double benefit, double generationBenefit, double fuelEscalation,
			double interest, double annualMaintenanceCost, double saveValue) {

		int payBackPeriod = 0;
		double valueA = 0;
		double valueB = 0;

		// The net present value is recomputed for each life time n from 1 up, so the salvage value
		// is always discounted over the same n years as the benefits.
		for (int n = 1; n <= UPPER_AMORTISATION_TIME; n++) {
			valueB = calcNetPresentValue(costs, capitalInvestment, benefit,
					generationBenefit, fuelEscalation, interest,
					annualMaintenanceCost, saveValue, n);

			// valueA starts at 0, so a sign change can only be detected from n = 2 on. The result
			// is therefore 0 or a year between 2 and UPPER_AMORTISATION_TIME. A year whose value
			// is exactly 0 also never counts as a crossing, because both comparisons are strict.
			if (valueA < 0 & valueB > 0) {
				payBackPeriod = n;
				break;
			}
			valueA = valueB;
		}
		return payBackPeriod;

	}

	/**
	 * rounds value to 3 digits
	 * 
	 * @param value
	 *            receives a float value (3,1415926535897931)
	 * @return returns a value with 3 digits only (like 3,142)
	 */
	protected float roundValue(float value) {
		// Math.round(float) returns an int, so the result saturates for magnitudes above about
		// 2147483.647. For example, 3.14159 becomes 3141.59, then 3142, then 3.142.
		float resultvalue = Math.round(value * 1000);
		resultvalue = resultvalue / 1000;
		return resultvalue;
	}

	/**
	 * query for all fuels in the database
	 */
	static protected String sql = "Select * from Fuel ORDER BY Id";

	/**
	 * These inputs and results are transient. They are recomputed on each calcEconomy call and are
	 * not serialized.
	 */
	protected transient boolean isFinancePekWh;
	protected transient boolean isFinancePercentaged;
	protected transient boolean isFinanceFixAmount;
	protected transient boolean isFinancePerSurface;
	protected transient boolean isFinanceGenerationTarifPerkWh;
	protected transient float mCapitalInvestement;
	protected transient float mFixAmountonCapitalInvestment;
	protected transient float mFractionofCapitalInvestment;
	protected transient float mFeedInTarifPerkWh;
	protected transient float mGenerationTarifPerkWh;
	protected transient float mFuelEscalationPerYear;
	protected transient float mInterestRate;
	protected transient float mInflation;
	protected transient float mSalvageValue;

	protected transient float mFinancePerSurface;
	protected transient float mAnnualFixMaintenanceCost;
	protected transient float mAnnualFractionOnInvestment;
	protected transient float mLifeTime;

	protected transient float mResultTotalCost;
	protected transient float mResultBenefitkWh;
	protected transient float mResultBenefit;
	protected transient float mResultBenefitGenerationTarif;
	protected transient float mResultSolarEnergyPricePerkWh;
	protected transient float mResultPaybackPeriod;
	protected transient float mResultPresentWorthValue;
	protected transient float mResultNetPresentValue;

	/**
	 * variant this economy calculation belongs to
	 */
	protected Variant mVariant = null;

	/**
	 * Backs up the economy input properties and the fuel prices.
	 */
	public void makeBackup() {
		// Only these twelve inputs are backed up. Per-surface, per-kWh and generation-tarif
		// finance inputs are not included.
		getTableProperty("TotalCost").backup();
		getTableProperty("LifeSpan").backup();
		getTableProperty("Inflation").backup();
		getTableProperty("Interest").backup();
		getTableProperty("FixMaintenanceCost").backup();
		getTableProperty("PercentagedMaintenanceCost").backup();
		getTableProperty("SalvageValue").backup();
		getTableProperty("FuelEscalation").backup();
		getTableProperty("IsFinancePercentaged").backup();
		getTableProperty("IsFinanceFixAmount").backup();
		getTableProperty("FinancePercentaged").backup();
		getTableProperty("FinanceFixAmount").backup();
		
		List<FuelPrice> fuelPrices = getFuelPricesForEconomyVersion();
		for (FuelPrice price : fuelPrices)
		{
			price.makeBackup();
		}
	}
	
	/**
	 * Restores the economy input properties and the fuel prices from the
	 * backup.
	 */
	public void restoreBackup() {
		// This restores the same twelve properties that makeBackup saves.
		getTableProperty("TotalCost").restore();
		getTableProperty("LifeSpan").restore();
		getTableProperty("Inflation").restore();
		getTableProperty("Interest").restore();
		getTableProperty("FixMaintenanceCost").restore();
		getTableProperty("PercentagedMaintenanceCost").restore();
		getTableProperty("SalvageValue").restore();
		getTableProperty("FuelEscalation").restore();
		getTableProperty("FinancePercentaged").restore();
		getTableProperty("FinanceFixAmount").restore();
		getTableProperty("IsFinancePercentaged").restore();
		getTableProperty("IsFinanceFixAmount").restore();
		
		List<FuelPrice> fuelPrices = getFuelPricesForEconomyVersion();
		for (FuelPrice price : fuelPrices)
		{
			price.restoreBackup();
		}
	}
	
	/**
	 * Stores the economic data (specifically: total cost, life span,
	 * inflation, interest, fixed maintenance costs,
	 * percentage of maintenance cost, salvage value, fuel price escalation rate,
	 * finance percentage, finance fix amount, fuel prices) for the specific
	 * class to the user.ini.
	 */
	public void setUserDefinedEconomyInfo() {
		// The keys are prefixed with the runtime simple class name, so each subclass keeps its own
		// settings. Fuel prices are keyed by class, fuel id and price type, in base units.
		String className = this.getClass().getSimpleName();
		PS4Gui.getUserSettings().setFloat(className + ".TotalCost",
				getFloatBaseUnit("TotalCost"));
		PS4Gui.getUserSettings().setFloat(className + ".LifeSpan",
				getFloatBaseUnit("LifeSpan"));
		PS4Gui.getUserSettings().setFloat(className + ".Inflation",
				getFloatBaseUnit("Inflation"));
		PS4Gui.getUserSettings().setFloat(className + ".Interest",
				getFloatBaseUnit("Interest"));
		PS4Gui.getUserSettings().setFloat(className + ".FixMaintenanceCost",
				getFloatBaseUnit("FixMaintenanceCost"));
		PS4Gui.getUserSettings().setFloat(className + ".PercentagedMaintenanceCost",
				getFloatBaseUnit("PercentagedMaintenanceCost"));
		PS4Gui.getUserSettings().setFloat(className + ".SalvageValue",
				getFloatBaseUnit("SalvageValue"));
		PS4Gui.getUserSettings().setFloat(className + ".FuelEscalation",
				getFloatBaseUnit("FuelEscalation"));
		PS4Gui.getUserSettings().setFloat(className + ".FinancePercentaged",
				getFloatBaseUnit("FinancePercentaged"));
		PS4Gui.getUserSettings().setFloat(className + ".FinanceFixAmount",
				getFloatBaseUnit("FinanceFixAmount"));

		PS4Gui.getUserSettings().setBoolean(className + ".IsFinancePercentaged",
				getBoolean("IsFinancePercentaged"));
		PS4Gui.getUserSettings().setBoolean(className + ".IsFinanceFixAmount",
				getBoolean("IsFinanceFixAmount"));
		for (FuelPrice price : getFuelPricesForEconomyVersion())
		{
			PS4Gui.getUserSettings().setFloat(className + "." + price.getFuelId() + "." + "PricePerUnit", price.getPricePerUnit().getValueInBaseUnit());
			PS4Gui.getUserSettings().setFloat(className + "." + price.getFuelId() + "." + "PricePerKWh", price.getPricePerConsumption().getValueInBaseUnit());
		}
	}

	/**
	 * Loads the economic data (specifically: total cost, life span,
	 * inflation, interest, fixed maintenance costs,
	 * percentage of maintenance cost, salvage value, fuel price escalation rate,
	 * finance percentage, finance fix amount, fuel prices) for the specific
	 * class from the user.ini.
	 */
	public void loadUserDefinedEconomyInfo()
	{
		String className = this.getClass().getSimpleName();
		try
		{
			// The current value is used as the default, so a missing key leaves the property
			// unchanged.
			this.setFloatBaseUnit("TotalCost",
					PS4Gui.getUserSettings().getFloat(className +
					".TotalCost", this.getFloatBaseUnit("TotalCost")));
			this.setFloatBaseUnit("LifeSpan",
					PS4Gui.getUserSettings().getFloat(className +
					".LifeSpan", this.getFloatBaseUnit("LifeSpan")));
			this.setFloatBaseUnit("Inflation",
					PS4Gui.getUserSettings().getFloat(className +
					".Inflation", this.getFloatBaseUnit("Inflation")));
			this.setFloatBaseUnit("Interest",
					PS4Gui.getUserSettings().getFloat(className +
					".Interest", this.getFloatBaseUnit("Interest")));
			this.setFloatBaseUnit("FixMaintenanceCost",
					PS4Gui.getUserSettings().getFloat(className +
					".FixMaintenanceCost", this.getFloatBaseUnit("FixMaintenanceCost")));
			this.setFloatBaseUnit("PercentagedMaintenanceCost",
					PS4Gui.getUserSettings().getFloat(className +
					".PercentagedMaintenanceCost", this.getFloatBaseUnit("PercentagedMaintenanceCost")));
			this.setFloatBaseUnit("SalvageValue",
					PS4Gui.getUserSettings().getFloat(className +
					".SalvageValue", this.getFloatBaseUnit("SalvageValue")));
			this.setFloatBaseUnit("FuelEscalation",
					PS4Gui.getUserSettings().getFloat(className +
					".FuelEscalation", this.getFloatBaseUnit("FuelEscalation")));
			this.setFloatBaseUnit("FinancePercentaged",
					PS4Gui.getUserSettings().getFloat(className +
					".FinancePercentaged", this.getFloatBaseUnit("FinancePercentaged")));
			this.setFloatBaseUnit("FinanceFixAmount",
					PS4Gui.getUserSettings().getFloat(className +
					".FinanceFixAmount", this.getFloatBaseUnit("FinanceFixAmount")));
			
			this.setBoolean("IsFinancePercentaged",
					PS4Gui.getUserSettings().getBoolean(className +
					".IsFinancePercentaged", this.getBoolean("IsFinancePercentaged")));
			this.setBoolean("IsFinanceFixAmount",
					PS4Gui.getUserSettings().getBoolean(className +
					".IsFinanceFixAmount", this.getBoolean("IsFinanceFixAmount")));
			
			for (FuelPrice price : getFuelPricesForEconomyVersion())
			{
				price.getPricePerUnit().setValueInBaseUnit(PS4Gui.getUserSettings().getFloat(className + "." + price.getFuelId() + "." + "PricePerUnit", price.getPricePerUnit().getValueInBaseUnit()));
				price.getPricePerConsumption().setValueInBaseUnit(PS4Gui.getUserSettings().getFloat(className + "." + price.getFuelId() + "." + "PricePerKWh", price.getPricePerConsumption().getValueInBaseUnit()));
			}
		}
		catch (Exception e)
		{
			// Any failure stops loading at that point. Values set before the failure stay applied.
			sLog.severe("user.ini contains corrupt data about the economy");
		}
	}
	
	/**
	 * Builds the name/value pairs of the economy inputs and fuel prices for
	 * the report.
	 * @return list of name/value pairs
	 */
	public List<Pair<String, String>> getReportStrings()
	{
		List<Pair<String, String>> data = new ArrayList<Pair<String,String>>();
		String suffix = " " + UnitModel.getInstance().getCurrencyShortName();
		String percentageOfAmount = "0";
		String costs = "0";
		
		// A finance value is reported as "0" when its finance type is not selected.
		if (getBoolean("IsFinancePercentaged"))
		{
			percentageOfAmount = getTableProperty("FinancePercentaged").getTranslatedValue();	
		}
		
		if (getBoolean("IsFinanceFixAmount"))
		{
			costs = getTableProperty("FinanceFixAmount").getTranslatedValue();
		}
		
		data.add(new Pair<String, String>(getTableProperty("TotalCost").getName(), getTableProperty("TotalCost").getTranslatedValue() + suffix));
		
		// A life span above 1 uses the plural year label; 1 or less uses the singular.
		if (getTableProperty("LifeSpan").getFloatBaseUnit() > 1)
		{
			data.add(new Pair<String, String>(getTableProperty("LifeSpan").getName(), getTableProperty("LifeSpan").getTranslatedValue() + " " + Trans.v("Jahre")));	
		}
		else
		{
			data.add(new Pair<String, String>(getTableProperty("LifeSpan").getName(), getTableProperty("LifeSpan").getTranslatedValue() + " " + Trans.v("Jahr")));			
		}
				
		data.add(new Pair<String, String>(getTableProperty("FinancePercentaged").getName(), percentageOfAmount + " %"));
		data.add(new Pair<String, String>(getTableProperty("FinanceFixAmount").getName(), costs + suffix));
		data.add(new Pair<String, String>(getTableProperty("Inflation").getName(), getTableProperty("Inflation").getTranslatedValue() + " %"));
		data.add(new Pair<String, String>(getTableProperty("Interest").getName(), getTableProperty("Interest").getTranslatedValue() + " %"));
		data.add(new Pair<String, String>(getTableProperty("FuelEscalation").getName(), getTableProperty("FuelEscalation").getTranslatedValue() + " %"));
		
		for (FuelPrice price : getFuelPricesForEconomyVersion())
		{
			String value = UnitModel.getInstance().formatValue(price.getPricePerUnit().getValueInDispUnit(), 3) + suffix + "/" + price.getPricePerUnit().getDispUnit();
			// The price per consumption is added only when its base unit differs from the unit
			// price's base unit.
			if (!price.getPricePerUnit().getBaseUnit().equalsIgnoreCase(price.getPricePerConsumption().getBaseUnit()))
			{
				value += "; " + UnitModel.getInstance().formatValue(price.getPricePerConsumption().getValueInDispUnit(), 3) + suffix + "/" + price.getPricePerConsumption().getDispUnit();
			}
			data.add(new Pair<String, String>(price.getFuelName(), value));
		}
		
		// mResultTotalCost comes from the last calcEconomy run and is 0 before any run.
		data.add(new Pair<String, String>("Effektive_Anschaffungskosten_nach_Unterstuetzung", UnitModel.getInstance().formatValue(mResultTotalCost, 3) + suffix));
		
		return data;
	}
	
	@Override
	public String getCatalogFilterStatement(String spaceType)
	{
		String str = "";
		// The filter is always the power price level profile, whatever the space type.
		return Profile.getCatalogFilter(Profile.ProfileType.PowerPriceLevel);
	}

	private void readObject(ObjectInputStream in) throws IOException,
	ClassNotFoundException {
		
		
		in.defaultReadObject();
		
		// reload the fuel data if it is missing after deserialization
		if (mFuelPriceData == null || mResultData == null ) {
			// loadFuelData replaces both lists with fresh database data. All transient fields,
			// including the last results, are back at their defaults after deserialization until
			// calcEconomy runs again.
			loadFuelData ();
		}
	}
	
	
}
