package ch.spf.PS4Gui.Report.designer;

import ch.spf.PS4Component.FlowrateMultiplierAnalyzer;
import ch.spf.PS4Component.OutflowMultiplier;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.fluid.SimulationTime;
import ch.spf.PS4Project.GuiElement.FluidLoopVariantElement;
import ch.spf.PS4Project.GuiElement.VariantElement;
import ch.spf.PS4Project.ProjectElement.ExteriorEnvironment;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.FloatProperty;
import ch.spf.PS4Project.Variant;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * A data wrapper used to write and retrieve quantities linked with the EnEV
 * report and align with the export project data utility.
 */

public class EnEVDataWrapper {

	/** key for weather profile parameter */
	private static final String	ENEV_WEATHER_PROFILE					= "EnEV_weatherProfile";
	/** key for room temperature set point */
	private static final String	ENEV_ROOM_SETPOINT_TEMP					= "EnEV_setpointTempRoom";
	/** key for total demand of the space heating */
	private static final String	ENEV_BUILDING_QDEM						= "EnEV_QdemBuilding";
	/** key for DHW set point */
	private static final String	ENEV_DHW_SETPOINT					= "EnEV_dhwSetpoint";
	/** key for total demand of the DHW */
	private static final String	ENEV_DHW_QDEM					= "EnEV_QdemDhw";
	/** key for total DHW withdraw */
	private static final String	ENEV_DHW_WITHDRAW_VOLUME		= "EnEV_dhwWithdrawVolume";
	/** key for absolute primary energy savings */
	private static final String	ENEV_ABSOLUTE_SAVINGS				= "EnEV_absoluteSavings";
	/** key for total percent savings */
	private static final String	ENEV_RELATIVE_SAVINGS					= "EnEV_relativeSavings";
	/** key for total percent savings of the DHW */
	private static final String	ENEV_RELATIVE_SAVINGS_DHW		= "EnEV_relativeSavingsDhw";
	/** key for total percent savings of the space hesting */
	private static final String	ENEV_RELATIVE_SAVINGS_HEATING		= "EnEV_relativeSavingsHeating";
	/** key for total tank heat loss */
	private static final String	ENEV_TANK_HEATLOSS					= "EnEV_tankHeatLoss";
	/** key for total pumps consumption */
	private static final String	ENEV_PUMP_CONSUMPTION					= "EnEV_pumpConsumption";
	/** Hour at which the heating period ends in spring */
	private static final int	SPRING_HP_END_HOUR							= (SimulationTime.CUMULATIVE_MONTH_DAYS[3] + 15) * 24;
	/** Hour at which the heating period starts in fall */
	private static final int FALL_HP_START_HOUR = (SimulationTime.CUMULATIVE_MONTH_DAYS[9] + 12) * 24;
	
	/** The variant of the project */
	Variant mVariant = null;
	
	/**
     * Constructor variant.
     * 
     * @param variant
     * 		the currently simulated variant
     */
    public EnEVDataWrapper(Variant variant) {
    	// Every getter below dereferences mVariant without a null check, so a Variant is required.
    	mVariant = variant;
    }

	/** Retrieve (hardcoded) the weather data file information */
	protected Hashtable<String, String> getWeatherProfileInfo() {
		
		// Stays empty unless the weather data comes from a file, so callers must handle a missing
		// ENEV_WEATHER_PROFILE key.
		Hashtable<String, String> out = new Hashtable<String, String>();

		ExteriorEnvironment env = mVariant.getExteriorZone().getExteriorEnvironment();
		if(env.getWeatherDataType() == ExteriorEnvironment.WeatherDataType.FromFile){
			String weather = Trans.translate("Reference_Climate") + ": " + env.getString("Profile.Name");
			out.put(ENEV_WEATHER_PROFILE, weather);
		}
		
		return out;
	}

	/** Retrieve Set point temperature and Qdem of the building */
	protected Hashtable<String, String> getOverviewBuildingResults() {
		
		Hashtable<String, String> out = new Hashtable<String, String>();
		String setpoint = "";
		String req = "";

		// Find Building element
		ArrayList<VariantElement> ibde = getComponentList(mVariant, "BuildingZoneEnhanced");
		// Only the first BuildingZoneEnhanced element is reported; any further buildings are
		// ignored here.
		Iterator<VariantElement> itbz = ibde.iterator();
		if(!itbz.hasNext()){
			setpoint = Trans.translate("No_Building");
			req = Trans.translate("No_Building");
		}
		else{
			VariantElement ze = (VariantElement)itbz.next();
			setpoint = getYearlyValueWithUnitFor(ze, "Indoor_Setpoint_Temperature");
			req = getYearlyValueWithUnitFor(ze, "Heating_Energy_Demand");
		}
		
		// Each value is stored as the translated label, an "@", then the value text.
		out.put(ENEV_ROOM_SETPOINT_TEMP, Trans.translate("EnEV_setpointTempRoom") + "@" + setpoint);
		out.put(ENEV_BUILDING_QDEM, Trans.translate("EnEV_QdemBuilding") + "@" + req);
		
		return out;
	}

	/** Retrieve Set point temperature, Qdem and volume withdraw of all DHW */
	protected Hashtable<String, String> getOverviewDHWResults() {
		
		Hashtable<String, String> out = new Hashtable<String, String>();
		String setpoint = "";
		String req = "";
		String wd = "";
		
		ArrayList<VariantElement> ibde = getComponentList(mVariant, "DomesticHotWater");
		Iterator<VariantElement> itdh = ibde.iterator();
		if(!itdh.hasNext()){
			setpoint = Trans.translate("No_DHW_Demand");
			req = Trans.translate("No_DHW_Demand");
			wd = Trans.translate("No_DHW_Demand");
		}
		else{
			VariantElement ze = (VariantElement)itdh.next();
			setpoint = getYearlyValueWithUnitFor(ze, "DesignTemperature");
			req = getYearlyValueWithUnitFor(ze, "EnergyDemand");
			wd = getYearlyValueWithUnitFor(ze, "WithdrawVolume");
		}
		// Checked after the first element is taken. A second DHW element replaces all three values
		// with the "Multiple_DHW_Demands" text, so figures are shown only for exactly one DHW
		// element.
		if(itdh.hasNext()){
			setpoint = Trans.translate("Multiple_DHW_Demands");
			req = Trans.translate("Multiple_DHW_Demands");
			wd = Trans.translate("Multiple_DHW_Demands");
		}
		
		out.put(ENEV_DHW_SETPOINT, Trans.translate("EnEV_dhwSetpoint") + "@" + setpoint);
		out.put(ENEV_DHW_QDEM, Trans.translate("EnEV_QdemDhw") + "@" + req);
		out.put(ENEV_DHW_WITHDRAW_VOLUME, Trans.translate("EnEV_dhwWithdrawVolume") + "@" + wd);
		
		return out;
	}
	
	/** Retrieve absolute, percentage and sub-percentage savings */
	protected Hashtable<String, String> getOverviewSavingsResults() {
		
		Hashtable<String, String> out = new Hashtable<String, String>();
		
		out.put(ENEV_ABSOLUTE_SAVINGS, Trans.translate("EnEV_absoluteSavings") + "@" + mVariant.getVariantResultSummary().getEss().getReportValueUnit());
		out.put(ENEV_RELATIVE_SAVINGS, Trans.translate("EnEV_relativeSavings") + "@" + mVariant.getVariantResultSummary().getFss().getReportValueUnit());
		out.put(ENEV_RELATIVE_SAVINGS_DHW, Trans.translate("EnEV_relativeSavingsDhw") + "@" + mVariant.getVariantResultSummary().getSFnHotwater().getReportValueUnit());
		out.put(ENEV_RELATIVE_SAVINGS_HEATING, Trans.translate("EnEV_relativeSavingsHeating") + "@" + mVariant.getVariantResultSummary().getSFnBuilding().getReportValueUnit());
		
		return out;
	}
	
	/** Retrieve solar tank heat losses and pumps consumption */
	protected Hashtable<String, String> getOverviewTankPumps() {
		
		Hashtable<String, String> out = new Hashtable<String, String>();

		out.put(ENEV_PUMP_CONSUMPTION, Trans.translate("EnEV_pumpConsumption") + "@" + mVariant.getVariantResultSummary().getEpar().getReportValueUnit());

		// Find Solar tank(s) element(s)
		ArrayList<VariantElement> ite = getComponentList(mVariant, "Tank");
		Iterator<VariantElement> it = ite.iterator();
		
		// With no OutflowMultiplier every tank counts once. Otherwise each tank's losses are
		// scaled by its multiplication factor.
		OutflowMultiplier om = OutflowMultiplier.findOutflowMultiplier(mVariant.getVariantElementList());
		ArrayList<FluidLoopVariantElement> aMultipliedElementList = new ArrayList<FluidLoopVariantElement>();
		if(om != null){
			new FlowrateMultiplierAnalyzer().findMultipliedElements(om, aMultipliedElementList);		
		}
		float totalHeatLoss = 0.0f;
		String heatLossUnit = "";
		while(it.hasNext()){
			VariantElement ve = (VariantElement)it.next();
				int nMultiplicationFactor = 1;
				// The cast to FluidLoopVariantElement happens only in this branch.
				if(null != om){
					nMultiplicationFactor = om.getMultiplicationFactor((FluidLoopVariantElement)ve, aMultipliedElementList);				
				}
				DisplayProperty energy = ve.getDisplayProperty("HeatLoss");
				// Both the storage heat loss and the connection losses are added. Both are read
				// from the (0, 0) entry, the same one getYearlyValueWithUnitFor reads.
				totalHeatLoss += nMultiplicationFactor * energy.getMonthlyFloatDispUnit(0, 0);
				totalHeatLoss += nMultiplicationFactor * ve.getDisplayProperty("ConnectionLosses").getMonthlyFloatDispUnit(0, 0);
				// The unit comes from the last tank's HeatLoss property. With no tanks it stays
				// empty and the total is 0.
				heatLossUnit = energy.getTranslatedMonthlyUnit(0);
		}
		
		// The total is divided by 365 and "/d" is appended to the unit, e.g. a total of 730
		// becomes 2 per day.
		out.put(ENEV_TANK_HEATLOSS, Trans.translate("EnEV_tankHeatLoss") + "@" + FloatProperty.formatValue(totalHeatLoss / 365f, 3) + " " + heatLossUnit + "/d");
		
		return out;
	}
	
	/** Sums the hourly heating energy demand of all buildings, split into inside [0] and outside [1] the heating period */
	private float[] getResultsPartionedByHeatingPeriod(Variant variant, String heatingSystemName, String heatingElementName) {
		
		ArrayList<VariantElement> ibde = getComponentList(mVariant, "BuildingZoneEnhanced");
		VariantElement ve = null;
		float[] monthResults = null;
		float[] movedResults = new float[] { 0.0f, 0.0f };
		
		// START calculations
		Iterator<VariantElement> i = ibde.iterator();
		
		// Sum over all existing buildings
		while(i.hasNext()){
			
			// Compute VARIANT-level results
			ve = (VariantElement)i.next();		
			DisplayProperty energy = ve.getDisplayProperty("Heating_Energy_Demand");
			monthResults = energy.getHourlyFloatBaseUnit();
			
			// Add Heating energy demand
			for(int h = 0; h < monthResults.length - 1; h++){
				
				// h + 1 is the 1-based hour. Hours from SPRING_HP_END_HOUR to FALL_HP_START_HOUR,
				// both inclusive, go to [1] and all others go to [0]. For example, a day offset of
				// 90 gives SPRING_HP_END_HOUR = (90 + 15) * 24 = 2520.
				if(h + 1 >= SPRING_HP_END_HOUR && h + 1 <= FALL_HP_START_HOUR)
					movedResults[1] += monthResults[h];
				else
					movedResults[0] += monthResults[h];
			}
		}
		
		return movedResults;
	}

	/** Returns the yearly value of a display property followed by its unit, "-" for a zero value */
	private String getYearlyValueWithUnitFor(VariantElement ve, String displayPropertyName){
		
		DisplayProperty disp = ve.getDisplayProperty(displayPropertyName);
		String result = disp.getTranslatedMonthlyValue(0, 0);
		// Only an exact "0" after trimming becomes "-"; a formatted zero such as "0.0" is kept.
		// The unit is appended in both cases.
		if(result.trim().equalsIgnoreCase("0")){
			result = "-";
		}
		result += " " + disp.getTranslatedMonthlyUnit(0);
		
		return result;
	}
	
	/** Retrieve a list of components from a given variant */
	protected ArrayList<VariantElement> getComponentList(Variant variant, String displayName) {
		
		ArrayList<VariantElement> aElementCollector = new ArrayList<VariantElement>();
		ListIterator<VariantElement> ilve = variant.getVariantElementList().listIterator();
		
		while (ilve.hasNext()) {
			
			VariantElement ve = (VariantElement) ilve.next();
			// Matches the element name ignoring case and keeps list order. Returns an empty list
			// when nothing matches.
			if(ve.getName().equalsIgnoreCase(displayName))
				aElementCollector.add(ve);
		}
		
		return aElementCollector;
	}
}
