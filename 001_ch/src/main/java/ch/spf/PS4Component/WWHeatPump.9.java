package ch.spf.PS4Component;

import ch.spf.PS4Component.ComponentAdapter.HeatPumpAdapter;
import ch.spf.PS4Designer.AnalyseSimulation.LabelData;
import ch.spf.PS4Gui.Appearance.AppearanceCharacteristic;
import ch.spf.PS4Gui.Appearance.AppearanceFactory;
import ch.spf.PS4Gui.Swinger;
import ch.spf.PS4Gui.Trans;
import ch.spf.PS4Project.GuiElement.SourceVariantElement;
import ch.spf.PS4Project.Property.DisplayProperty;
import ch.spf.PS4Project.Property.TableProperty;
import ch.spf.PS4Project.UserException.ValidationUserException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Heat pump component with a heating, cooling or combined operation mode. Its editable fields
 * depend on that mode and on the heat pump type. Results are exposed as display properties.
 */
public class WWHeatPump extends SourceVariantElement implements Serializable {

	private static final String HeatpumpTypeText = "WWHeatPump.HeatpumpType";
	private static final String CoolingSpfNrText = "WWHeatPumpCooling.SpfNr";
	private static final String HeatingSpfNrText = "WWHeatPump.SpfNr";
	private static final String HeatingNameText = "WWHeatPump.Name";
	private static final String CoolingNameText = "WWHeatPumpCooling.Name";

	private static final String HeatingPowerAtB0W35Text = "HeatingPowerAtB0W35";
	private static final String ElectricalPowerAtB0W35Text = "WWHeatPump.B0W35ElectricalPower";
	private static final String COPAtB0W35Text = "COPAtB0W35"; 
	private static final String HeatingPowerAtW10W35Text = "HeatingPowerAtW10W35";
	private static final String COPAtW10W35Text = "COPAtW10W35";
	private static final String COPAtW24W5Text = "WWHeatPumpCooling.COPCoolingAtW24W5";
	private static final String W24W5CoolingPowerText = "WWHeatPumpCooling.W24W5CoolingPower";
	private static final String W2W38HeatingPowerText = "WWHeatPumpCooling.W2W38HeatingPower";
	private static final String COPAtW2W38Text = "WWHeatPumpCooling.COPHeatingAtW2W38";	

	private DisplayProperty mDesignFlowrate;
	private DisplayProperty mCOPofWWHeatPump;
	private DisplayProperty mEmissionCO2;
	private DisplayProperty mEnergySavingST;
	private DisplayProperty mFuelSavingST;
	private DisplayProperty mImpededCO2ST;
	private DisplayProperty mEnergySavingHP;
	private DisplayProperty mFuelSavingHP;
	private DisplayProperty mImpededCO2HP;
	private DisplayProperty mOperationTime;
	private DisplayProperty mWWHeatPumpPulsing;
	private DisplayProperty mStatusCooling;
	private DisplayProperty mEnergyFromToSystem;
	
	/**
	 * Transient values are not saved and revert to false or 0 after deserialization.
	 */
	private transient boolean mIsFlowGenerator;
	private transient float mCOPValue;
	private transient float mElectricalPower;
	private transient float mHeatingPower0W35;
	private transient float mHeatingPower10W35;
	private transient float mHeatPumpFlowRate;
	
	private DisplayProperty mElectricalHeating;
	private DisplayProperty mElectricalCooling;
	private DisplayProperty mCoolingEnergy;
	private DisplayProperty mHeatingEnergy;
	
	private DisplayProperty mHeatingEnergyOnly;
	private DisplayProperty mCoolingEnergyOnly;
	private DisplayProperty mElectricalHeatingEnergyOnly;
	private DisplayProperty mElectricalCoolingEnergyOnly;
	
	private DisplayProperty mCoolingCOPofWWHeatPump;

	/**
	 * Serialized; readObject replaces a null list from older saved states.
	 */
	private ArrayList<Float> mPowerPortionList = new ArrayList<Float>();

	private transient HeatPumpAdapter mHeatpumpModel;
	private transient HeatPumpDataSource mHeatPumpDataSource;

	public float getCOPValue() {
		return mCOPValue;
	}

	public void setCOPValue(float pCOPValue) {
		mCOPValue = pCOPValue;
	}

	public DisplayProperty getCOPofWWHeatPump() {
		return mCOPofWWHeatPump;
	}

	public float getElectricalPower() {
		return mElectricalPower;
	}

	public void setElectricalPower(float pElectricalPower) {
		mElectricalPower = pElectricalPower;
	}

	public DisplayProperty getEnergySavingST() {
		return mEnergySavingST;
	}

	public DisplayProperty getFuelSavingST() {
		return mFuelSavingST;
	}

	public DisplayProperty getEmissionCO2() {
		return mEmissionCO2;
	}

	public DisplayProperty getImpededCO2ST() {
		return mImpededCO2ST;
	}

	public DisplayProperty getEnergySavingHP() {
		return mEnergySavingHP;
	}
	
	public DisplayProperty getFuelSavingHP() {
		return mFuelSavingHP;
	}

	public DisplayProperty getImpededCO2HP() {
		return mImpededCO2HP;
	}

	public void setPowerPortion(int pElementIndex, float pPowerPortion) {
		// ArrayList.add(index, value) inserts and shifts later entries up; it does not replace.
		// The index must lie between 0 and the current size. Setting the same index twice leaves
		// two entries.
		mPowerPortionList.add(pElementIndex, pPowerPortion);
	}

	public float getPowerPortion(int pElementIndex) {
		return mPowerPortionList.get(pElementIndex).floatValue();
	}

	public float getLastNonZeroPowerPortion(int pWWHeatPumpElementIndex) {
		float mNonZeroPowerPortion = 0.0f;

		// Indexes 0 and 1 are never read: the walk goes down from the given index and stops at 2.
		// It returns 0 if every portion in that range is zero, or if the index is 1 or less. An
		// index at or past the list size throws IndexOutOfBoundsException.
		for (int m = pWWHeatPumpElementIndex; m > 1 && mNonZeroPowerPortion == 0.0f; m--)
			mNonZeroPowerPortion = mPowerPortionList.get(m);
		return mNonZeroPowerPortion;
	}

	@Override
	public List<TableProperty> getTablePropertiesToHide() {
		List<TableProperty> tTablePropertiesToHide;

		tTablePropertiesToHide = super.getTablePropertiesToHide();

		// With cooling disabled the mode selector is hidden, but the fields are still filtered by
		// the stored mode below.
		if (!AppearanceFactory.getInstance().getAppearanceCharacteristic()
				.isCoolingEnabled()) {
			tTablePropertiesToHide.add(getTableProperty("HeatPumpOperationMode"));
		}
		
		TableProperty tOperationMode = getTableProperty("HeatPumpOperationMode");
		int tOperationModeValue = tOperationMode.getInt();
		// The mode values match the HeatPumpOperationMode ordinals. Type 0 hides the W10W35 fields
		// and type 1 hides the B0W35 fields.
		if (tOperationModeValue == 0) {
			// Heating
			int tTypeValue = getInt(HeatpumpTypeText);
			if (tTypeValue == 0) {
				tTablePropertiesToHide.add(getTableProperty(COPAtW10W35Text));
				tTablePropertiesToHide.add(getTableProperty(HeatingPowerAtW10W35Text));
			}
			if (tTypeValue == 1) {
				tTablePropertiesToHide.add(getTableProperty(COPAtB0W35Text));
				tTablePropertiesToHide.add(getTableProperty(HeatingPowerAtB0W35Text));
			}
			tTablePropertiesToHide.add(getTableProperty("TemperatureSinkHighPressureFailure"));
			tTablePropertiesToHide.add(getTableProperty("TemperatureInflowLowPressureFailure"));
			tTablePropertiesToHide.add(getTableProperty(W24W5CoolingPowerText));
			tTablePropertiesToHide.add(getTableProperty(W2W38HeatingPowerText));
			tTablePropertiesToHide.add(getTableProperty(COPAtW24W5Text));
			tTablePropertiesToHide.add(getTableProperty(COPAtW2W38Text));
			tTablePropertiesToHide.add(getTableProperty("WWHeatPumpCooling"));
			tTablePropertiesToHide.add(getTableProperty(CoolingSpfNrText));
		}
		if (tOperationModeValue == 1) {
			// Cooling
			tTablePropertiesToHide.add(getTableProperty(COPAtW2W38Text));
			tTablePropertiesToHide.add(getTableProperty(W2W38HeatingPowerText));

			tTablePropertiesToHide.add(getTableProperty(COPAtB0W35Text));
			tTablePropertiesToHide.add(getTableProperty("WWHeatPump"));
			tTablePropertiesToHide.add(getTableProperty(HeatingSpfNrText));
			tTablePropertiesToHide.add(getTableProperty(HeatingPowerAtB0W35Text));
			tTablePropertiesToHide.add(getTableProperty("TemperatureSourceLowPressureFailure"));
			tTablePropertiesToHide.add(getTableProperty("TemperatureSourceHighPressureFailure"));
			tTablePropertiesToHide.add(getTableProperty("TemperatureInflowHighPressureFailure"));
			tTablePropertiesToHide.add(getTableProperty(COPAtW10W35Text));
			tTablePropertiesToHide.add(getTableProperty(HeatingPowerAtW10W35Text));
		}
		if (tOperationModeValue == 2) {
			// HeatingCooling
			int tTypeValue = getInt(HeatpumpTypeText);
			if (tTypeValue == 0) {
				tTablePropertiesToHide.add(getTableProperty(COPAtW10W35Text));
				tTablePropertiesToHide.add(getTableProperty(HeatingPowerAtW10W35Text));
			}
			if (tTypeValue == 1) {
				tTablePropertiesToHide.add(getTableProperty(COPAtB0W35Text));
				tTablePropertiesToHide.add(getTableProperty(HeatingPowerAtB0W35Text));
			}
			// In HeatingCooling mode the B0W35 and W10W35 fields are hidden whatever the type.
			tTablePropertiesToHide.add(getTableProperty(COPAtW10W35Text));
			tTablePropertiesToHide.add(getTableProperty(HeatingPowerAtW10W35Text));
			tTablePropertiesToHide.add(getTableProperty(COPAtB0W35Text));
			tTablePropertiesToHide.add(getTableProperty(HeatingPowerAtB0W35Text));
			tTablePropertiesToHide.add(getTableProperty("WWHeatPump"));
			tTablePropertiesToHide.add(getTableProperty(HeatingSpfNrText));
		}
		return tTablePropertiesToHide;
	}

	@Override
	public void actualise() throws ValidationUserException {

		super.actualise();

		float tCOPAtB0W35 = 0.0f;
		float tHeatingPowerAtB0W35_W = 0.0f;
		float tElectricalPowerAtB0W35_W = 0.0f;
		float tCOPAtW10W35 = 0.0f;
		float tHeatingPowerAtW1035_W = 0.0f;
		float tElectricalPowerAtW1035_W = 0.0f;

		// The data source is transient, so after deserialization it is null and the model branch
		// below is taken.
		if (mHeatPumpDataSource == HeatPumpDataSource.DBAsSource) {
			tHeatingPowerAtB0W35_W = getFloatBaseUnit("WWHeatPump.B0W35HeatingPower");
			tElectricalPowerAtB0W35_W = getFloatBaseUnit(ElectricalPowerAtB0W35Text);
			tHeatingPowerAtW1035_W = getFloatBaseUnit("WWHeatPump.W10W35HeatingPower");
			tElectricalPowerAtW1035_W = getFloatBaseUnit("WWHeatPump.W10W35ElectricalPower");
		} else {

			// The model is transient and built lazily, so it is null on first use and again after
			// deserialization.
			if (mHeatpumpModel == null) {
				initHeatpumpModel();
			}

			// Each getter reads the result of the latest interpolate call, so both powers must be
			// read before the next point is interpolated. If an exception occurs, the values read
			// so far stay and the rest remain 0; for example, a failure at the second point gives
			// a W10W35 COP of 0.
			try {
				// The arguments are the source and sink temperatures of the B0W35 rating point;
				// the second call below uses 10 and 35 for W10W35.
				mHeatpumpModel.interpolate(new double[] {0.0, 35.0});

				tHeatingPowerAtB0W35_W = (float) mHeatpumpModel.getHeatingPower();
				tElectricalPowerAtB0W35_W = (float) mHeatpumpModel.getElectricalPower();

				mHeatpumpModel.interpolate(new double[] {10.0, 35.0});

				tHeatingPowerAtW1035_W = (float) mHeatpumpModel.getHeatingPower();
				tElectricalPowerAtW1035_W = (float) mHeatpumpModel.getElectricalPower();

			} catch (Exception e) {
				e.printStackTrace();			
			} 
		}

	
		// COP calculation
		if (tHeatingPowerAtB0W35_W != 0.0f && tElectricalPowerAtB0W35_W != 0.0f) {
			tCOPAtB0W35 = tHeatingPowerAtB0W35_W / tElectricalPowerAtB0W35_W;
			setFloatBaseUnit(COPAtB0W35Text, tCOPAtB0W35);
			setFloatBaseUnit(HeatingPowerAtB0W35Text, tHeatingPowerAtB0W35_W);
		} else {
			setFloatBaseUnit(COPAtB0W35Text, 0.0f);
			setFloatBaseUnit(HeatingPowerAtB0W35Text, 0.0f);
		}
		if (tHeatingPowerAtW1035_W != 0.0f && tElectricalPowerAtW1035_W != 0.0f) {
			tCOPAtW10W35 = tHeatingPowerAtW1035_W / tElectricalPowerAtW1035_W;
			setFloatBaseUnit(COPAtW10W35Text, tCOPAtW10W35);
			setFloatBaseUnit(HeatingPowerAtW10W35Text, tHeatingPowerAtW1035_W);
		} else {
			setFloatBaseUnit(COPAtW10W35Text, 0.0f);
			setFloatBaseUnit(HeatingPowerAtW10W35Text, 0.0f);
		}
	}

	public boolean isFlowGenerator() {
		return mIsFlowGenerator;
	}

	/**
	 * The B0W35 power takes precedence, the W10W35 power is the fallback, and a non-positive value
	 * gives 0.
	 */
	public float getHeatingPower() {
		if (mHeatingPower0W35 > 0.0f)
			return mHeatingPower0W35;
		else if (mHeatingPower10W35 > 0.0f)
			return mHeatingPower10W35;
		else
			return 0.0f;
	}

	/**
	 * @return the heat pump flowrate
	 */
	public float getHeatPumpFlowrate() {
		return mHeatPumpFlowRate;
	}	
	
	/**
	 * Fills in display properties that older saved states lack, and removes obsolete ones.
	 * Transient fields come back as false, 0 or null and are not restored here.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();

		if (mPowerPortionList == null) {
			mPowerPortionList = new ArrayList<Float>();
		}
		if (mEmissionCO2 == null) {
			mEmissionCO2 = new DisplayProperty("EmissionCO2", "", "kg", this);
			mEmissionCO2.setSummable(true);
			mEmissionCO2.setTimeAverage(false);
			mEmissionCO2.setIsVisibleInGraph(false);
		}
		if (mDisplayPropertyList != null) {
			// drop obsolete or duplicate display properties from older saved states
			for (DisplayProperty element : new ArrayList<DisplayProperty>(mDisplayPropertyList)) {
				if (element.getName().equalsIgnoreCase("EnergySaving")
						&& element.getFloatProperty().getUnit()
								.equalsIgnoreCase("kWh")) {
					mDisplayPropertyList.remove(element);
				}
				if (element.getName().equalsIgnoreCase("EERofWWHeatPump")) {
					mDisplayPropertyList.remove(element);
				}
				// Only same-named entries other than the one the field holds are removed. If the
				// field is still null here, every entry with that name is dropped and a fresh
				// property is created below.
				if (element.getName().equalsIgnoreCase("Heating_Energy_of_WWHeatPump") && !(mHeatingEnergy == element)) {
					mDisplayPropertyList.remove(element);
				}
				if (element.getName().equalsIgnoreCase("Cooling_Energy_of_WWHeatPump") && !(mCoolingEnergy == element)) {
					mDisplayPropertyList.remove(element);
				}
				if (element.getName().equalsIgnoreCase("Heating_Electrical_Energy_Consumption_of_WWHeatPump") && !(mElectricalHeating == element)) {
					mDisplayPropertyList.remove(element);
				}
				if (element.getName().equalsIgnoreCase("Cooling_Electrical_Energy_Consumption_of_WWHeatPump") && !(mElectricalCooling == element)) {
					mDisplayPropertyList.remove(element);
				}
				if (element.getName().equalsIgnoreCase("HeatingCOPofWWHeatPump")) {
					mDisplayPropertyList.remove(element);
				}				
			}
		}

		if (mEnergySavingST == null) {
			mEnergySavingST = new DisplayProperty("EnergySavingST", "", "W",
					this);
			mEnergySavingST.setTimeAverage(false);
		}

		if (mImpededCO2ST == null) {
			mImpededCO2ST = new DisplayProperty("ImpededCO2ST", "", "kg", this);
			mImpededCO2ST.setTimeAverage(false);
		}
		if (mFuelSavingST == null) {
			mFuelSavingST = new DisplayProperty("FuelSavingST", "", "kWh", this);
			mFuelSavingST.setTimeAverage(false);
		} else {
			// Existing instances are forced to kWh so older saved units are replaced.
			mFuelSavingST.getFloatProperty().setUnit("kWh", 0);
		}
		
		if (mEnergySavingHP == null) {
			mEnergySavingHP = new DisplayProperty("EnergySavingHP", "", "W",
					this);
			mEnergySavingHP.setTimeAverage(false);
		}

		if (mImpededCO2HP == null) {
			mImpededCO2HP = new DisplayProperty("ImpededCO2HP", "", "kg", this);
			mImpededCO2HP.setTimeAverage(false);
		}
		if (mFuelSavingHP == null) {
			mFuelSavingHP = new DisplayProperty("FuelSavingHP", "", "kWh", this);
			mFuelSavingHP.setTimeAverage(false);
		} else {
			mFuelSavingHP.getFloatProperty().setUnit("kWh", 0);
		}		

		if (mWWHeatPumpPulsing == null) {
			mWWHeatPumpPulsing = new DisplayProperty("HeaterSwitching", "", "-",
					this);
			mWWHeatPumpPulsing.setTimeAverage(false);
			mWWHeatPumpPulsing.setIsVisible(true);
		}
		// The name is reset even on existing instances, so saved states get the current name.
		mWWHeatPumpPulsing.setName("HeaterSwitching");

		if (mDesignFlowrate == null) {
			mDesignFlowrate = new DisplayProperty("DesignFlowrate", "l/h", this);
		}
		if (mCoolingCOPofWWHeatPump == null) {
			mCoolingCOPofWWHeatPump = new DisplayProperty("CoolingCOPofWWHeatPump", "", " ",
					this);
		}
		if (mStatusCooling == null) {
			mStatusCooling = new DisplayProperty("StatusCooling", "%", this);
			mStatusCooling.setInput(false);
			mStatusCooling.setAnalog(false);
		}
		if (mHeatingEnergy == null) {
			mHeatingEnergy = new DisplayProperty("Heating_Energy_of_WWHeatPump", "Qaux", "W", this);
			mHeatingEnergy.setTimeAverage(false);
		}
		if (mElectricalHeating == null) {
			mElectricalHeating = new DisplayProperty("Heating_Electrical_Energy_Consumption_of_WWHeatPump", "Eaux", "W", this);
			mElectricalHeating.setTimeAverage(false);
		}
		if (mElectricalCooling == null) {
			mElectricalCooling = new DisplayProperty("Cooling_Electrical_Energy_Consumption_of_WWHeatPump", "Eaux", "W", this);
			mElectricalCooling.setTimeAverage(false);
		}
		if (mOperationTime == null) {
			mOperationTime = new DisplayProperty("OperationTime", "", "h",
					this);
			mOperationTime.setSummable(true);
			mOperationTime.setTimeAverage(false);
		}
		if (mCoolingEnergy == null) {
			mCoolingEnergy = new DisplayProperty("Cooling_Energy_of_WWHeatPump", "Qaux", "W", this);
			mCoolingEnergy.setTimeAverage(false);
		}
		if (mEnergyFromToSystem == null) {
			mEnergyFromToSystem = new DisplayProperty("Energy_From_To_System", "W", this);
			mEnergyFromToSystem.setTimeAverage(false);
			mEnergyFromToSystem.setShowMinMax(false);
		}
		if (mHeatingEnergyOnly == null) {
			mHeatingEnergyOnly = new DisplayProperty("Heating_Energy_Only_of_WWHeatPump", "Qaux", "W", this);
			mHeatingEnergyOnly.setTimeAverage(false);
		}
		if (mCoolingEnergyOnly == null) {
			mCoolingEnergyOnly = new DisplayProperty("Cooling_Energy_Only_of_WWHeatPump", "Qaux", "W", this);
			mCoolingEnergyOnly.setTimeAverage(false);
		}
		if (mElectricalHeatingEnergyOnly == null) {
			mElectricalHeatingEnergyOnly = new DisplayProperty("Heating_Electrical_Energy_Only_Consumption_of_WWHeatPump", "Eaux", "W", this);
			mElectricalHeatingEnergyOnly.setTimeAverage(false);
		}
		if (mElectricalCoolingEnergyOnly == null) {
			mElectricalCoolingEnergyOnly = new DisplayProperty("Cooling_Electrical_Energy_Only_Consumption_of_WWHeatPump", "Eaux", "W", this);
			mElectricalCoolingEnergyOnly.setTimeAverage(false);
		}		
	}

	@Override
	public List<LabelData> collectAnalyseSimulationData(final int pDecimalCount) {
		List<LabelData> mLabelDataList = new ArrayList<LabelData>();
		mLabelDataList.add(new LabelData(33, 33, mReleasedEnergy,
				pDecimalCount));
		// The COP label is added only when that property is visible.
		if (mCOPofWWHeatPump.getIsVisible())
			mLabelDataList.add(new LabelData(33, 50, mCOPofWWHeatPump,
				pDecimalCount));
		return mLabelDataList;
	}

	@Override
	public boolean isUsableWithCurrentVersion() {
		AppearanceCharacteristic appCaps = AppearanceFactory.getInstance()
				.getAppearanceCharacteristic();
		if (!appCaps.isWwHeatPumpEnabled()) {
			return false;
		}
		// Heating needs only the heat pump feature; both modes that involve cooling also need
		// cooling enabled.
		switch (getOperationMode()) {
		case Cooling:
			return appCaps.isCoolingEnabled();
		case HeatingCooling:
			return appCaps.isCoolingEnabled();
		default:
			return true;
		}
	}

	@Override
	public String getTypeDescritptionName() {
		final String mDescription = Trans.v(getString("Description"));
		String mPumpName = "";
		try {
			HeatPumpOperationMode mHeatPumpOperationMode = getOperationMode();
			if (mHeatPumpOperationMode != null) {
				switch (mHeatPumpOperationMode) {
				case Heating:
					mPumpName = Trans.v(getString(HeatingNameText));
					break;
				case Cooling:
					mPumpName = Trans.v(getString(CoolingNameText));
					break;
				// HeatingCooling shows the cooling name.
				case HeatingCooling:
					mPumpName = Trans.v(getString(CoolingNameText));
					break;
				}
			} else {
				mPumpName = Trans.v(getString(HeatingNameText));
			}
		} catch (Exception ex) {
			sLog.severe("Could not get WWHeatpump tooltip "
					+ Swinger.getStackTraceString(ex));
		}
		// The description is added only when it is non-empty.
		return Trans.v(mName)
				+ (mDescription != null && mDescription.length() > 0 ? " "
						+ mDescription : "") + ": " + mPumpName;
	}

	public HeatPumpOperationMode getOperationMode() {
		// The stored int is used as the enum ordinal (0 Heating, 1 Cooling, 2 HeatingCooling). A
		// value outside 0..2 throws ArrayIndexOutOfBoundsException. Reordering the constants
		// changes the meaning of saved values.
		return HeatPumpOperationMode.values()[getInt("HeatPumpOperationMode")];
	}

	private enum HeatPumpDataSource {
		DBAsSource, FileAsSource;
	};

	public enum HeatPumpOperationMode {
		Heating, Cooling, HeatingCooling;
	}

	public enum HeatPumpOperationStatus {
		Off, On;
	}

}
