package ch.spf.PS4Component;

import ch.spf.PS4Component.ComponentAdapter.HeatPumpAdapter;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.GuiElement.SourceVariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.UserException.SimulationUserException;
import ch.spf.PS4Project.UserException.ValidationUserException;
import ch.spf.PS4Project.UserWarning.SimulationUserWarning;
import ch.spf.util.HeatPumpInputDataParser;
import ch.spf.util.ScatteredDataInterpolation.DataSet;
import ch.spf.util.ScatteredDataInterpolation.ExtrapolationStrategy.EmptyFinalizeStrategy;
import ch.spf.util.ScatteredDataInterpolation.ExtrapolationStrategy.GeneralHeatPumpFinalizeStrategy;
import ch.spf.util.ScatteredDataInterpolation.IllegalDimensionException;
import ch.spf.util.ScatteredDataInterpolation.NDimensionalPoint;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Brine/water or water/water heat pump. Runtime and model fields are transient and rebuilt on each
 * run. mBurnerFlowrate is not transient, so it is serialized with the element.
 */
public class WWHeatPump extends SourceVariantElement implements Serializable
{
	private DisplayProperty mCOPofWWHeatPump;

	// Runtime
	private transient boolean mWWHeatPumpExchangerReady;
	private transient float mHeatingPower;
	private transient float mCoolingPower = 0f;
	private transient float mCOPValue;
	private transient float mElectricalPower;
	private transient float mDeltaTemperature;
	private transient float mHeatPumpFlowRate;
	private transient float mHeatingPowerReference;
	private transient float mConstantReference;
	private transient float mCoolingElectricalPower;
	private transient float mCoolingCOP;

	// interpolation model
	private transient double bm5w35[];
	private transient double b0w35[];
	private transient double b5w35[];
	private transient double b5w45[];
	private transient double b0w45[];
	private transient double bm5w45[];
	private transient double b5w50[];
	private transient double b0w50[];
	private transient double bm5w50[];
	private transient double b5w55[];
	private transient double b0w55[];
	private transient double w15w35[];
	private transient double w10w35[];
	private transient double w10w45[];
	private transient double w15w45[];
	private transient double w15w50[];
	private transient double w10w50[];
	private transient double w15w55[];
	private transient double w10w55[];
	private transient int mNumberOfUsedSupportingPoints;

	private transient int mMinNumberOfSupportingPoints;

	private float mBurnerFlowrate;

	private transient HeatPumpAdapter mHeatpumpModel;

	public void initInterpolationModel()
	{
		// Reset so that calling this method again does not add to the previous count.
		mNumberOfUsedSupportingPoints = 0;
		// Fewer used points than this only raises a warning in initialiseSimulation and does not
		// stop the run.
		mMinNumberOfSupportingPoints = 6;

		// The arrays must be assigned before the puts below, because each map stores the array
		// reference it holds at put time.
		initSupportingPoint();
		GeneralHeatPumpFinalizeStrategy finalizeStrategy = new GeneralHeatPumpFinalizeStrategy(2, -100d, 100d);
		mHeatpumpModel = new HeatPumpAdapter(finalizeStrategy);

		// Each map groups the brine and water points that share one sink temperature (35, 45, 50,
		// 55) and becomes one 2-dimensional data set.
		Map<String, double[]> supportingPointsBMinus5W35 = new HashMap<String, double[]>();
		Map<String, double[]> supportingPointsBMinus5W45 = new HashMap<String, double[]>();
		Map<String, double[]> supportingPointsB5W55 = new HashMap<String, double[]>();
		Map<String, double[]> supportingPointsBMinus5W50 = new HashMap<String, double[]>();

		supportingPointsBMinus5W35.put("BMinus5W35", bm5w35);
		supportingPointsBMinus5W35.put("B0W35", b0w35);
		supportingPointsBMinus5W35.put("B5W35", b5w35);

		supportingPointsBMinus5W50.put("BMinus5W50", bm5w50);
		supportingPointsBMinus5W50.put("B0W50", b0w50);
		supportingPointsBMinus5W50.put("B5W50", b5w50);

		supportingPointsBMinus5W45.put("BMinus5W45", bm5w45);
		supportingPointsBMinus5W45.put("B0W45", b0w45);
		supportingPointsBMinus5W45.put("B5W45", b5w45);

		supportingPointsB5W55.put("B5W55", b5w55);
		supportingPointsB5W55.put("B0W55", b0w55);

		supportingPointsBMinus5W35.put("W10W35", w10w35);
		supportingPointsBMinus5W35.put("W15W35", w15w35);

		supportingPointsBMinus5W50.put("W15W50", w15w50);
		supportingPointsBMinus5W50.put("W10W50", w10w50);

		supportingPointsBMinus5W45.put("W10W45", w10w45);
		supportingPointsBMinus5W45.put("W15W45", w15w45);

		supportingPointsB5W55.put("W15W55", w15w55);
		supportingPointsB5W55.put("W10W55", w10w55);

		DataSet<NDimensionalPoint> heatingPowerBMinus5W35 = new DataSet<NDimensionalPoint>(2);
		DataSet<NDimensionalPoint> heatingPowerBMinus5W50 = new DataSet<NDimensionalPoint>(2);

		DataSet<NDimensionalPoint> electricPowerBMinus5W35 = new DataSet<NDimensionalPoint>(2);
		DataSet<NDimensionalPoint> electricPowerBMinus5W50 = new DataSet<NDimensionalPoint>(2);

		DataSet<NDimensionalPoint> heatingPowerBMinus5W45 = new DataSet<NDimensionalPoint>(2);
		DataSet<NDimensionalPoint> electricPowerBMinus5W45 = new DataSet<NDimensionalPoint>(2);

		DataSet<NDimensionalPoint> heatingPowerB5W55 = new DataSet<NDimensionalPoint>(2);
		DataSet<NDimensionalPoint> electricPowerB5W55 = new DataSet<NDimensionalPoint>(2);

		readDataSets(supportingPointsBMinus5W35, heatingPowerBMinus5W35, electricPowerBMinus5W35);
		readDataSets(supportingPointsBMinus5W50, heatingPowerBMinus5W50, electricPowerBMinus5W50);
		readDataSets(supportingPointsBMinus5W45, heatingPowerBMinus5W45, electricPowerBMinus5W45);
		readDataSets(supportingPointsB5W55, heatingPowerB5W55, electricPowerB5W55);

		// Heating and electric sets are added in the same order: 35, 45, 50, 55.
		mHeatpumpModel.addHeatingDataSet(heatingPowerBMinus5W35);
		mHeatpumpModel.addHeatingDataSet(heatingPowerBMinus5W45);
		mHeatpumpModel.addHeatingDataSet(heatingPowerBMinus5W50);
		mHeatpumpModel.addHeatingDataSet(heatingPowerB5W55);

		mHeatpumpModel.addElectricDataSet(electricPowerBMinus5W35);
		mHeatpumpModel.addElectricDataSet(electricPowerBMinus5W45);
		mHeatpumpModel.addElectricDataSet(electricPowerBMinus5W50);
		mHeatpumpModel.addElectricDataSet(electricPowerB5W55);

		mHeatpumpModel.prepareHeatPump();

		// heat pump type 0: brine/water, otherwise water/water
		if (getInt("WWHeatPump.HeatpumpType") == 0)
		{
			mDeltaTemperature = getFloatBaseUnit("WWHeatPump.DeltaTAtB0W35");
			mHeatingPowerReference = getFloatBaseUnit("WWHeatPump.B0W35HeatingPower");
		}
		else
		{
			mDeltaTemperature = getFloatBaseUnit("WWHeatPump.DeltaTAtW10W35");
			mHeatingPowerReference = getFloatBaseUnit("WWHeatPump.W10W35HeatingPower");
		}
	}


	private void initInterpolationFromProfile()
	{
		EmptyFinalizeStrategy finalizeStrategy = new EmptyFinalizeStrategy();
		mHeatpumpModel = new HeatPumpAdapter(finalizeStrategy);
		try
		{
			HeatPumpInputDataParser parser = new HeatPumpInputDataParser(getString("WWHeatPump.ProfileFile"));
			parser.readData();
			mHeatpumpModel.addHeatingDataSet(parser.getHeatingPower());
			mHeatpumpModel.addElectricDataSet(parser.getElectricalPower());
			mHeatpumpModel.addLossDataSet(parser.getCoolingPower());
		}
		catch (ValidationUserException e)
		{
			e.printStackTrace();
		}

		mHeatpumpModel.prepareHeatPump();

		try
		{
			// The reference heating power comes from the profile at the rating point, (0, 35) or
			// (10, 35), rather than from a property.
			if (getInt("WWHeatPump.HeatpumpType") == 0)
			{
				mHeatpumpModel.interpolate(new double[] { 0d, 35d });
				mDeltaTemperature = getFloatBaseUnit("WWHeatPump.DeltaTAtB0W35");
				mHeatingPowerReference = (float) mHeatpumpModel.getHeatingPower();
			}
			else
			{
				mHeatpumpModel.interpolate(new double[] { 10d, 35d });
				mDeltaTemperature = getFloatBaseUnit("WWHeatPump.DeltaTAtW10W35");
				mHeatingPowerReference = (float) mHeatpumpModel.getHeatingPower();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Each map key builds the property names, for example "B0W35" gives
	 * "WWHeatPump.B0W35HeatingPower". HashMap order is unspecified, so points enter the sets in no
	 * fixed order.
	 */
	private void readDataSets(Map<String, double[]> dataSet, DataSet<NDimensionalPoint> heatingPowerSet, DataSet<NDimensionalPoint> electricPowerSet)
	{
		for (Map.Entry<String, double[]> b0w35 : dataSet.entrySet())
		{
			NDimensionalPoint heatingPowerPoint = new NDimensionalPoint(2);
			NDimensionalPoint electricPowerPoint = new NDimensionalPoint(2);

			try
			{
				float heatingPower = getFloatBaseUnit("WWHeatPump." + b0w35.getKey() + "HeatingPower");
				float electricPower = getFloatBaseUnit("WWHeatPump." + b0w35.getKey() + "ElectricalPower");

				// only supporting points with both values defined are used
				if (electricPower > 0f && heatingPower > 0)
				{
					heatingPowerPoint.setPosition(b0w35.getValue());
					heatingPowerPoint.setValue(heatingPower);
					electricPowerPoint.setPosition(b0w35.getValue());
					electricPowerPoint.setValue(electricPower);

					heatingPowerSet.addDataPoint(heatingPowerPoint);
					electricPowerSet.addDataPoint(electricPowerPoint);
					// A point counts only after both sets received it. If
					// IllegalDimensionException is thrown first, the point is skipped and only
					// logged.
					mNumberOfUsedSupportingPoints++;
				}
			}
			catch (IllegalDimensionException e)
			{
				sLog.severe(Swinger.getStackTraceString(e));
			}
		}
	}

	// ************ SIMULATION ************

	@Override
	public void initialiseSimulation(boolean pSimulationInfo) throws SimulationUserException
	{
		super.initialiseSimulation(pSimulationInfo);

		mReleasedEnergy.setTimestepValues(pSimulationInfo);
		mCOPofWWHeatPump.setTimestepValues(pSimulationInfo);

		String nominalPower = "";
		String deltaT = "";

		// These values replace any set earlier by initInterpolationModel or
		// initInterpolationFromProfile.
		if (getInt("WWHeatPump.HeatpumpType") == 0)
		{
			mDeltaTemperature = getFloatBaseUnit("WWHeatPump.DeltaTAtB0W35");
			mHeatingPowerReference = getFloatBaseUnit("WWHeatPump.B0W35HeatingPower");
			nominalPower = Trans.v("B0W35HeatingPower");
			deltaT = Trans.v("DeltaTAtB0W35");
		}
		else
		{
			mDeltaTemperature = getFloatBaseUnit("WWHeatPump.DeltaTAtW10W35");
			mHeatingPowerReference = getFloatBaseUnit("WWHeatPump.W10W35HeatingPower");
			nominalPower = Trans.v("W10W35HeatingPower");
			deltaT = Trans.v("DeltaTAtW10W35");
		}
		float heatPumpFlowRate = getFloatBaseUnit("WWHeatPump.Flowrate");

		// The negated form also rejects NaN, which a plain "<= 0" test would let through.
		if (!(mHeatingPowerReference > 0 && heatPumpFlowRate > 0 && mDeltaTemperature > 0))
		{
			String flowRate = Trans.v("Flowrate");
			throw new SimulationUserException(10, createErrorMessage(nominalPower, deltaT, flowRate));
		}

		// per hour to per second
		mBurnerFlowrate = heatPumpFlowRate / 3600000;
		// Reference constant, for example 10000 / (2000 / 1000 * 5) = 1000. It relies on the check
		// above to keep the divisor above zero.
		mConstantReference = mHeatingPowerReference / (heatPumpFlowRate / 1000f * mDeltaTemperature);
		mHeatPumpFlowRate = heatPumpFlowRate / 3600000f;

		// The count is summed over all four groups in readDataSets and reset only in
		// initInterpolationModel.
		if (mNumberOfUsedSupportingPoints < mMinNumberOfSupportingPoints)
		{
			mVariant.getSimulationWarnings().add(
					new SimulationUserWarning(SimulationUserWarning.WarningCode.WWHeatPumpMissingSupportingPoint, this, String.valueOf(mMinNumberOfSupportingPoints)));
		}
	}

	/**
	 * The placeholders #1, #2 and #3 are replaced in turn in the translated text.
	 */
	private String createErrorMessage(String nominalPower, String deltaT, String flowRate)
	{
		String firstStep = Swinger.replaceString(Trans.v("One_or_more_of_the_follwing_values_are_not_defined_#1,_#2_or_#3"), "#1", nominalPower);
		String secondStep = Swinger.replaceString(firstStep, "#2", deltaT);
		String thirdStep = Swinger.replaceString(secondStep, "#3", flowRate);
		return thirdStep;
	}

	@Override
	public void initialisePreliminary()
	{
		// Clears the outputs of the previous run so the first timestep starts from zero.
		mHeatingPower = 0.0f;
		mCoolingPower = 0.0f;
		mCOPValue = 0.0f;
		mCoolingCOP = 0.0f;
		mElectricalPower = 0.0f;
		mCoolingElectricalPower = 0.0f;

		mWWHeatPumpExchangerReady = false;

		mFluidElement[0].C(false);
		mFluidElement[1].C(false);
	}
}
