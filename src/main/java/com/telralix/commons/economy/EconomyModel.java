/*
 * Holds the financial inputs of a photovoltaic system, which are set one by one through setters,
 * and turns them into six results in calculateOutput. That method derives annual savings,
 * building-integration finance, a real discount rate, net capital cost and yearly maintenance,
 * then passes them to the present-worth, unit-cost, net-present-value and payback helpers. Results
 * stay in fields until the next call, so the getters return zeros or stale values until
 * calculateOutput runs.
 */
package com.telralix.commons.economy;

public class EconomyModel {
	
	//inputs
	private boolean isFinancePekWh;
	private float capitalInvestement;
	private float fixAmountonCapitalInvestment;
	private float financePerSurface;
	private float fractionofCapitalInvestment;
	private float annualFixMaintenanceCost;
	private float annualFractionOnInvestment; 
	private float lifeTime;
	/**
	 * Yearly growth rate of the energy price as a fraction, such as 0.02; it is compared with the
	 * real discount rate to choose a formula.
	 */
	private float fuelEscalationPerYear;
	private float interestRate;
	private float inflation;
	private float salvageValue; 
	/**
	 * Prices the savings when isFinancePekWh is false, and is always subtracted from the unit cost
	 * of solar energy.
	 */
	private float feedInTarifPerkWh;
	private float pricePerkWh; 
	private String currency;
	
	//additional inputs
	private float energySavingPV;
	private float totalGrossAreaPV;
	
	
	//outputs
	private float resultTotalCost;
	private float resultPresentWorthValue;
	private float resultSolarEnergyPricePerkWh;
	private float resultNetPresentValue;
	private float resultPaybackPeriod;
	private float resultBenefit;
	
	
	/**
	 * Only the currency is set here; every other input starts at zero or false until its setter
	 * runs.
	 */
	public EconomyModel(String currency) {
		this.currency = currency;
	}

	/**
	 * calculate the output variables based on the set scenario variables and the additional input variables
	 */
	void calculateOutput() {
		//initialze variables
		float annualSavings = 0.0f;
		float financialForBuildingIntegration = 0.0f;
		float timeValueOfMoney = 0.0f;
		float capitalCost = 0.0f;
		float annualMaintenanceCost = 0.0f;
		
		//calculate measures
		annualSavings = energySavingPV * (isFinancePekWh ? pricePerkWh : feedInTarifPerkWh);
		// Example: 50 per m² over 20 m² gives 1000, which is later subtracted from the capital
		// cost.
		financialForBuildingIntegration = financePerSurface * totalGrossAreaPV;
		// Example: interest 0.05 and inflation 0.02 give (0.05 − 0.02) / 1.02 ≈ 0.0294.
		timeValueOfMoney = calcTimeValueOfMoney(interestRate, inflation);
		capitalCost = calcCapitalCost(capitalInvestement, fractionofCapitalInvestment, fixAmountonCapitalInvestment, financialForBuildingIntegration);
		annualMaintenanceCost = calcAnnualMaintenanceCost(capitalInvestement, annualFractionOnInvestment, annualFixMaintenanceCost);
		
		this.resultTotalCost = capitalCost;
		this.resultPresentWorthValue = calcPresentWorthValue(annualSavings, fuelEscalationPerYear, timeValueOfMoney, annualMaintenanceCost, salvageValue, lifeTime);
		this.resultSolarEnergyPricePerkWh = calcUnitCostofSolarEnergy(capitalCost, annualMaintenanceCost, energySavingPV, feedInTarifPerkWh, timeValueOfMoney, lifeTime);
		this.resultNetPresentValue = calcNetPresentValue(capitalCost, capitalInvestement, annualSavings, fuelEscalationPerYear, timeValueOfMoney, annualMaintenanceCost, salvageValue, lifeTime);
		// Payback ignores lifeTime and searches up to 100 years instead.
		this.resultPaybackPeriod = calcPayBackPeriod(capitalCost, capitalInvestement, annualSavings, fuelEscalationPerYear, timeValueOfMoney, annualMaintenanceCost, salvageValue);
		// Benefit is the first-year savings, without escalation or discounting.
		this.resultBenefit = annualSavings;
	}
	
	/**
	 * Removes inflation from the nominal interest rate; an inflation of exactly −1 divides by
	 * zero.
	 */
	private float calcTimeValueOfMoney(float interestRate, float inflation) {
		return (interestRate - inflation) / (1 + inflation);
	}
	
	/**
	 * Example: investment 10000, fraction 0.1, fixed amount 500 and building finance 1000 give
	 * 10000 × 0.9 − 500 − 1000 = 7500.
	 */
	private float calcCapitalCost(float capitalInvestment, float fractionOfCapitalInvestment, float fixAmountonCapitalInvestment, float financialForBuildingIntegration){
		return capitalInvestment * (1 - fractionOfCapitalInvestment) - fixAmountonCapitalInvestment - financialForBuildingIntegration;
	}
	private float calcAnnualMaintenanceCost(float capitalInvestment, float annualFractionOnInvestment, float annualFixMaintenanceCost) {
		return annualFractionOnInvestment * capitalInvestment + annualFixMaintenanceCost;
	}
	/**
	 * Discounts the escalating savings over lifeTime, subtracts the discounted maintenance annuity
	 * and adds the discounted salvage value, with all arithmetic in double.
	 */
	private float calcPresentWorthValue(double annualSavings, double fuelEscalationPerYear, double timeValueOfMoney, double annualMaintenanceCost, double salvageValue, double lifeTime) {
		double presentWorthValue = 0;
		// When escalation equals the real rate, the growing-annuity term would divide by zero, so
		// the else branch uses its limit, lifeTime × savings / (1 + rate).
		if(fuelEscalationPerYear - timeValueOfMoney != 0) {
			// Example: for one year with savings 1000, escalation 0.02 and real rate 0.03, the
			// savings term is 1000 / 1.03 ≈ 970.87, and a maintenance of 200 subtracts 200 / 1.03
			// ≈ 194.17.
			presentWorthValue = ((annualSavings / (fuelEscalationPerYear - timeValueOfMoney)) * (Math.pow(((1+fuelEscalationPerYear)/(1+timeValueOfMoney)), lifeTime)-1)) 
					- annualMaintenanceCost * ((Math.pow(1+timeValueOfMoney , lifeTime)-1) / (timeValueOfMoney * Math.pow(1 + timeValueOfMoney , lifeTime))) 
					+ salvageValue / Math.pow(1 + timeValueOfMoney , lifeTime);
		}else {
			presentWorthValue = ((lifeTime * annualSavings) / (1 + timeValueOfMoney))
					- annualMaintenanceCost * ((Math.pow(1 + timeValueOfMoney , lifeTime)-1) / (timeValueOfMoney * Math.pow(1 + timeValueOfMoney , lifeTime))) 
					+ salvageValue / Math.pow(1 + timeValueOfMoney , lifeTime);
		}
		// A real rate of exactly zero makes the maintenance factor 0/0, so the sum is NaN, which
		// roundValue turns into 0.
		return roundValue((float)presentWorthValue);
	}
	/**
	 * Rounds to two decimals: 970.8738 × 100 = 97087.38, which rounds to 97087 and divides back to
	 * 970.87. Math.round(float) returns an int, so magnitudes above about 21,474,836 are clamped.
	 */
	private float roundValue(float value) {
		return Math.round(value * 100.0f) / 100.0f;
	}
	
	/**
	 * Annualizes the capital cost with the factor r(1+r)^n / ((1+r)^n − 1), adds maintenance,
	 * divides by the energy saved and subtracts the feed-in tariff.
	 */
	private float calcUnitCostofSolarEnergy(float capitalCost, float annualMaintenanceCost, float energySavingPV, float feedInTarifPerkWh, float timeValueOfMoney, float lifetime) {
		float solarEnergyPricePerkWh = 0.0f;
		// Example: capital 7500 at rate 0.03 over one year gives 7725; adding 200 gives 7925;
		// dividing by 4000 kWh gives 1.98125; subtracting a tariff of 0.1 and rounding gives 1.88.
		// Zero energy saved makes the quotient infinite.
		solarEnergyPricePerkWh = (float) (capitalCost * (timeValueOfMoney * Math.pow(1+timeValueOfMoney, lifetime) / (Math.pow(1+timeValueOfMoney, lifetime)-1)) + annualMaintenanceCost) / energySavingPV - feedInTarifPerkWh;
		return roundValue(solarEnergyPricePerkWh);
	}
	
	/**
	 * Example: the one-year present-worth terms 970.87 − 194.17 = 776.70, minus a capital cost of
	 * 7500, give −6723.30.
	 */
	private float calcNetPresentValue(double capitalCost, double capitalInvestment, double annualSavings, double fuelEscalationPerYear, double timeValueOfMoney, double annualMaintenanceCost, double salvageValue, double lifeTime) {
		double netPresentValue = 0;
		// Same branch rule and terms as present worth; this value also subtracts capitalCost.
		if(fuelEscalationPerYear - timeValueOfMoney != 0) {
			netPresentValue = ((annualSavings / (fuelEscalationPerYear - timeValueOfMoney)) * (Math.pow(((1+fuelEscalationPerYear)/(1+timeValueOfMoney)), lifeTime) - 1)) 
					- annualMaintenanceCost * ((Math.pow((1 + timeValueOfMoney) , lifeTime) - 1) / (timeValueOfMoney * Math.pow(1 + timeValueOfMoney , lifeTime))) - capitalCost 
					+ salvageValue/Math.pow(1 + timeValueOfMoney , lifeTime);
		}else {
			netPresentValue = ((lifeTime * annualSavings) / (1 + timeValueOfMoney)) 
					- annualMaintenanceCost * ((Math.pow((1 + timeValueOfMoney) , lifeTime) - 1) / (timeValueOfMoney * Math.pow(1 + timeValueOfMoney , lifeTime))) - capitalCost 
					+ salvageValue/Math.pow(1 + timeValueOfMoney , lifeTime);
		}
		return roundValue((float)netPresentValue);
	}
	
	/**
	 * Evaluates the net present value for each year from 1 to 100 and returns the first year in
	 * which it turns from negative to positive, or 0 if no year does.
	 */
	private int calcPayBackPeriod(double capitalCost, double capitalInvestment, double annualSavings, double fuelEscalationPerYear, double timeValueOfMoney, double annualMaintenanceCost, double salvageValue) {
		int payBackPeriod = 0;
		double netPresentValue = 0;
		// Because this starts at 0, which is not negative, the result is also 0 when year 1 is
		// already positive.
		double lastNetPresentValue = 0;
		boolean signchange;
		
		//test payback period for up to 100 years, stop at the first sign change of the net present value
		for(int i=1; i<=100;i++) {
			// Uses only the escalation formula; when escalation equals the real rate the first
			// term is NaN, so no crossing is found and the result is 0.
			netPresentValue = (annualSavings / (fuelEscalationPerYear - timeValueOfMoney)) * (Math.pow(((1+fuelEscalationPerYear)/(1+timeValueOfMoney)), i)-1) 
					- annualMaintenanceCost * ((Math.pow(1+timeValueOfMoney , i)-1) / (timeValueOfMoney * Math.pow(1 + timeValueOfMoney , i))) - capitalCost 
					+ salvageValue/Math.pow(1 + timeValueOfMoney , i);
			
			signchange = ((lastNetPresentValue < 0) & (netPresentValue > 0)) ? true : false;
			if(signchange) {
				payBackPeriod = i;
				break;
			}else {
				lastNetPresentValue = netPresentValue;
			}
		}
		return payBackPeriod;
	}

	
	
	public float getResultTotalCost() {
		return resultTotalCost;
	}

	public float getResultPresentWorthValue() {
		return resultPresentWorthValue;
	}

	public float getResultSolarEnergyPricePerkWh() {
		return resultSolarEnergyPricePerkWh;
	}

	public float getResultNetPresentValue() {
		return resultNetPresentValue;
	}

	public float getResultPaybackPeriod() {
		return resultPaybackPeriod;
	}

	public float getResultBenefit() {
		return resultBenefit;
	}

	public void setFinancePekWh(boolean isFinancePekWh) {
		this.isFinancePekWh = isFinancePekWh;
	}

	public void setCapitalInvestement(float capitalInvestement) {
		this.capitalInvestement = capitalInvestement;
	}

	public void setFixAmountonCapitalInvestment(float fixAmountonCapitalInvestment) {
		this.fixAmountonCapitalInvestment = fixAmountonCapitalInvestment;
	}

	public void setFinancePerSurface(float financePerSurface) {
		this.financePerSurface = financePerSurface;
	}

	public void setFractionofCapitalInvestment(float fractionofCapitalInvestment) {
		this.fractionofCapitalInvestment = fractionofCapitalInvestment;
	}

	public void setAnnualFixMaintenanceCost(float annualFixMaintenanceCost) {
		this.annualFixMaintenanceCost = annualFixMaintenanceCost;
	}

	public void setAnnualFractionOnInvestment(float annualFractionOnInvestment) {
		this.annualFractionOnInvestment = annualFractionOnInvestment;
	}

	public void setLifeTime(float lifeTime) {
		this.lifeTime = lifeTime;
	}

	public void setFuelEscalationPerYear(float fuelEscalationPerYear) {
		this.fuelEscalationPerYear = fuelEscalationPerYear;
	}

	public void setInterestRate(float interestRate) {
		this.interestRate = interestRate;
	}

	public void setInflation(float inflation) {
		this.inflation = inflation;
	}

	public void setSalvageValue(float salvageValue) {
		this.salvageValue = salvageValue;
	}

	public void setFeedInTarifPerkWh(float feedInTarifPerkWh) {
		this.feedInTarifPerkWh = feedInTarifPerkWh;
	}

	public void setPricePerkWh(float pricePerkWh) {
		this.pricePerkWh = pricePerkWh;
	}

	public void setEnergySavingPV(float energySavingPV) {
		this.energySavingPV = energySavingPV;
	}

	public void setTotalGrossAreaPV(float totalGrossAreaPV) {
		this.totalGrossAreaPV = totalGrossAreaPV;
	}
	
	public String getCurrency() {
		return currency;
	}
}
